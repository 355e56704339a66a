/*
 * Drives the app through Robolectric from SplashActivity, building each activity the app asks to
 * start, for up to ten hops. Between steps, settle alternates real sleeps with main-looper idling
 * so that replies from MerchantServer can post back. show prints the visible texts, with a hint in
 * parentheses where the text is empty, and writes a numbered PNG. The server is stopped in finally
 * even when a step throws.
 */
package com.zenmevel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmevel.app.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import stubserver.MerchantServer;

/**
 * Starts the app as a user would: the stand-in server, then the launcher activity under XApp in
 * Robolectric. Waits out the splash, follows each activity the app opens, prints its class and
 * visible texts and saves a screenshot of it under target/screens/. Not part of the test run:
 * `mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  /**
   * Numbers the screenshot files so that they sort in the order the screens were visited.
   */
  private int screens = 0;

  @Test
  public void start() throws Exception {
    // Started before any activity so that requests made at startup reach it.
    MerchantServer server = MerchantServer.start();
    try {
      Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
      show(activity);
      // Three seconds of looper time let the splash's delayed work and replies run before the
      // first started activity is checked.
      settle(Duration.ofSeconds(3));
      // Caps the walk at ten activities in case the app keeps opening screens.
      for (int hops = 0; hops < 10; hops++) {
        // getNextStartedActivity consumes the intent, so each started activity is built only once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
          // Gives a late start one more second; two empty checks in a row end the walk.
          settle(Duration.ofSeconds(1));
          next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
          if (next == null) {
            break;
          }
        }
        // Loads the class named by the intent's component; it is built with the same intent so
        // that its extras reach it.
        Class<? extends Activity> type =
            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume; the previous activity is left as it was.
        activity = Robolectric.buildActivity(type, next).setup().get();
        settle(Duration.ofSeconds(1));
        show(activity);
      }
    } finally {
      server.stop();
    }
  }

  /** Lets the main looper run for the given time while requests finish on their worker threads. */
  private static void settle(Duration time) throws InterruptedException {
    // At least one step; 3 seconds gives 30 steps of 100 ms.
    long steps = Math.max(1, time.toMillis() / 100);
    for (long i = 0; i < steps; i++) {
      // The real sleep gives worker threads wall-clock time; idleFor then advances the main
      // looper's clock by the same amount.
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  private void show(Activity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    List<String> texts = new ArrayList<>();
    collectTexts(root, texts);
    System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
    for (String text : texts) {
      System.out.println("   " + text);
    }
    // Falls back to 480x800 when no layout pass has given the decor view a size.
    int width = root.getWidth() > 0 ? root.getWidth() : 480;
    int height = root.getHeight() > 0 ? root.getHeight() : 800;
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    dir.mkdirs();
    // The pre-increment numbers files from 01, so the third screen, if it were a SplashActivity,
    // would become 03-SplashActivity.png.
    File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("   screenshot: " + file.getPath());
  }

  private static void collectTexts(View view, List<String> texts) {
    // An invisible or gone view is skipped together with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      CharSequence hint = ((TextView) view).getHint();
      // The text takes precedence; the hint is listed only when the text is empty.
      if (text != null && text.length() > 0) {
        texts.add(text.toString());
      } else if (hint != null && hint.length() > 0) {
        texts.add("(" + hint + ")");
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collectTexts(group.getChildAt(i), texts);
      }
    }
  }
}
