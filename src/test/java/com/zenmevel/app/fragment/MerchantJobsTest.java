/*
 * Drives the account tab of MainActivity through Robolectric, against a MerchantServer that is
 * started before each test and stopped after it, with a new login each time. Tests click views and
 * answer the activities those clicks start with receiveResult. They record UI events into the
 * shared events list through listen, then poll with waitFor, which idles the main looper between
 * short sleeps so background work and posted callbacks can finish. An event is stored as the
 * message's obj when it has one, otherwise as its what code, so a test can wait for either kind.
 * Listeners must be registered before the action whose events a test expects.
 */
package com.zenmevel.app.fragment;

import static com.zenmevel.app.JobTests.next;
import static com.zenmevel.app.JobTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.activity.MainActivity;
import com.zenmevel.app.activity.MerchantInfoActivity;
import com.zenmevel.app.activity.ModifyPasswordActivity;
import com.zenmevel.app.activity.QRCodeActivity;
import com.zenmevel.app.engine.FileEngine;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.engine.MerchantEngine;
import com.zenmevel.app.event.UIEventListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.MerchantServer;

/** Job 10: the account tab, its avatar, account info and QR code, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    private MerchantServer server;
    /**
     * Filled by the recorder callbacks with Integer codes or message objects; JUnit 4 builds a new
     * test instance per test method, so the list starts empty in each test.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Holds the last listener built by listen or by the QR test; one listen call registers this
     * same instance for every code it is given.
     */
    private UIEventListener recorder;

    @Before
    public void setUp() throws Exception {
        server = MerchantServer.start();
        // FileProvider keeps the roots of the first test's folders; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Grants the camera and image-read permissions on the shadow application before any screen
        // is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES");
        // Logout runs before login so each test starts from a new login; login completes
        // asynchronously, so setUp polls isLoggedIn instead of reading it once.
        LoginEngine.getInstance().logout();
        LoginEngine.getInstance().login("100001", "12345678");
        waitFor(() -> LoginEngine.getInstance().isLoggedIn());
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next setUp can start its own server.
        server.stop();
    }

    @Test
    public void accountTabShowsSettingsChangesAvatarAndOpensAccountInfoAndPassword() throws Exception {
        MainActivity main = accountTab();
        // The name text is filled in only after the merchant data arrives, so it is polled rather
        // than read once.
        waitFor(() -> "800800800".equals(text(main, R.id.tv_name)));
        assertEquals("zenmevel_service", text(main, R.id.mm_version));
        assertTrue(text(main, R.id.mm_current_version).length() > 0);

        // Avatar: camera, then crop; the upload is saved with mer.saveMerPic.
        ImageView avatar = main.findViewById(R.id.img_head);
        // Keeps the old drawable object so the final check can tell, by identity, that a new image
        // was set.
        Object before = avatar.getDrawable();
        avatar.performClick();
        popup().getContentView().findViewById(R.id.ll_camere).performClick();
        IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The loop keeps the last MerchantManageFragment among the manager's fragments; if none is
        // attached it stays null and getCameraUri is called with null.
        MerchantManageFragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            fragment = f instanceof MerchantManageFragment ? (MerchantManageFragment) f : fragment;
        }
        // Writes a real 8x8 JPEG at the path of the fragment's camera URI, so a readable image
        // exists there when the capture result is handled.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(MerchantManageFragment.getCameraUri(fragment).getPath()));
        // RESULT_OK with null data, as from a camera that wrote only to the EXTRA_OUTPUT location;
        // the fragment then starts the crop activity checked next.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Listeners go in before the crop result is delivered; events fired before registration
        // would be missed.
        listen(1219, 1217, 1220);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> events.contains(1219));
        MerchantEngine.getInstance().saveStoresPic(""); // refused by the server: a failure comes back
        // The refusal is awaited before the picture is requested, so the later String check is not
        // satisfied by this failure.
        waitFor(() -> events.contains(1220));
        MerchantEngine.getInstance().requestMerPic(); // the store's picture is now the upload's URL
        // Only message objects end up as non-Integer values, so any String here means a reply
        // carried a String obj.
        waitFor(() -> events.stream().anyMatch(e -> e instanceof String));
        // Reference inequality is enough: a newly set drawable is a different object from the one
        // saved earlier.
        waitFor(() -> avatar.getDrawable() != before);

        // Account info with its QR code, enlarged on a tap.
        main.findViewById(R.id.mm_item_accountinfo).performClick();
        // The activity is built from the intent next gives for MerchantInfoActivity, and setup
        // runs it through to the resumed state.
        MerchantInfoActivity info = Robolectric.buildActivity(MerchantInfoActivity.class,
                next(MerchantInfoActivity.class)).setup().get();
        // Both the title and the QR image must hold in the same check before the other fields are
        // read.
        waitFor(() -> "王建国".equals(text(info, R.id.tv_title))
                && ((ImageView) info.findViewById(R.id.iv_qr_code)).getDrawable() != null);
        assertEquals("100001", text(info, R.id.tv_subtitle));
        assertEquals("010-62000001", text(info, R.id.tv_contact));
        // The tap should start QRCodeActivity, which is then built from its intent and must show
        // an image.
        info.findViewById(R.id.fl_qr_code).performClick();
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, next(QRCodeActivity.class)).setup().get();
        assertNotNull(((ImageView) qr.findViewById(R.id.code_image)).getDrawable());

        // Only the start of ModifyPasswordActivity is checked; that screen is never built here.
        main.findViewById(R.id.mm_item_password).performClick();
        assertNotNull(next(ModifyPasswordActivity.class));
    }

    @Test
    public void eachAvatarChoiceStartsItsOwnProgram() {
        MainActivity main = accountTab();
        View avatar = main.findViewById(R.id.img_head);

        avatar.performClick();
        // The popup is read once; the same PopupWindow object is clicked into again after the
        // second avatar tap.
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ll_album).performClick();
        // getNextStartedActivityForResult removes the intent it returns, so the camera check below
        // sees only the second start.
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        avatar.performClick();
        popup.getContentView().findViewById(R.id.ll_camere).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void albumPickFromDownloadsOfANewerSystemUploadsTheAvatar() throws Exception {
        MainActivity main = accountTab();
        // A downloads documents provider is registered with the shadow package manager so the URI
        // built below is recognised as a document URI.
        String authority = "com.android.providers.downloads.documents";
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = authority;
        provider.name = authority + ".Provider";
        provider.authority = authority;
        shadowOf(main.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(main.getPackageManager()).addIntentFilterForProvider(new ComponentName(authority, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        File picked = File.createTempFile("album", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        listen(1219);
        main.findViewById(R.id.img_head).performClick();
        popup().getContentView().findViewById(R.id.ll_album).performClick();
        // The downloads id carries the file's path after "raw:".
        Uri uri = DocumentsContract.buildDocumentUri(authority, "raw:" + picked.getPath());
        // The album result carries the document URI as its data; the resulting upload is seen as
        // event code 1219.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> events.contains(1219));
    }

    @Test
    public void merchantQrCodeIsAskedOnceWhileFreshAndDroppedOnLogout() {
        // As MerchantInfoActivity does, each new QR code reads the code again.
        recorder = msg -> {
            // Each 1230 event records its code and calls getQrCode again, so a repeated fetch
            // would show up as a second event.
            events.add(msg.what);
            MerchantEngine.getInstance().getQrCode();
        };
        XApp.getInstance().getEventController().addUIEventListener(1230, recorder);
        // The first call returns null and starts the request whose reply fires the event.
        assertNull(MerchantEngine.getInstance().getQrCode());
        waitFor(() -> !events.isEmpty());
        // Waits a further 1.5 s so a repeated fetch, if any, has time to add a second event before
        // the count is checked.
        settle(1500);
        assertEquals(1, events.size());
        assertNotNull(MerchantEngine.getInstance().getQrCode());

        // After logout the stored code is no longer returned.
        LoginEngine.getInstance().logout();
        assertNull(MerchantEngine.getInstance().getQrCode());
    }

    @Test
    public void anotherScreensFailedUploadIsNoAvatarFailure() throws Exception {
        accountTab();
        // With the server stopped, the upload below fails.
        server.stop();
        listen(1062);
        // This upload goes straight through FileEngine, not through the avatar flow.
        FileEngine.getInstance().upload(File.createTempFile("goods", ".jpg"));
        waitFor(() -> !events.isEmpty());
        // The avatar screen must not show its failure toast for an upload it did not start.
        assertFalse(ShadowToast.showedToast("头像上传失败"));
    }

    /**
     * Builds MainActivity through setup, taps the third child of the bottom bar, and idles the
     * main looper so pending work from the tab switch runs before views are looked up.
     */
    private static MainActivity accountTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Registers one recorder for every given code; a later call replaces the field, and this code
     * never removes earlier listeners from the controller.
     */
    private void listen(int... whats) {
        recorder = msg -> events.add(msg.obj != null ? msg.obj : msg.what);
        for (int what : whats) {
            XApp.getInstance().getEventController().addUIEventListener(what, recorder);
        }
    }

    /**
     * Returns the most recent popup the app has shown; call it only after the click that opens
     * one.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Polls up to 300 times, each settle lasting at least 50 ms, so it waits roughly 15 s or more;
     * the final assert re-evaluates the condition and fails the test if it still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            settle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Idles the main looper at least once, then every 20 ms until the time has passed; for 50 ms
     * that means idling at about 0, 20 and 40 ms, three rounds in all. An interrupt is rethrown as
     * an AssertionError.
     */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
