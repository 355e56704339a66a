/*
 * Checks how LinkProxyActivity routes a link: an app-scheme link starts ModifyPasswordActivity and
 * finishes the proxy, and an https link starts BrowserActivity, carrying the full URL as
 * BROWSER_URL and "1" as BROWSER_TYPE for this link.
 */
package com.zenmevel.app.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.zenmevel.app.activity.BrowserActivity;
import com.zenmevel.app.activity.ModifyPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkProxyActivityTest {

  /**
   * Only create runs, so the routing has to happen in onCreate for these assertions to see the
   * started activity.
   */
  private static LinkProxyActivity open(String link) {
    Intent intent = new Intent().setData(Uri.parse(link));
    return Robolectric.buildActivity(LinkProxyActivity.class, intent).create().get();
  }

  @Test
  public void appLinksOpenTheirScreenAndWebLinksTheBrowser() {
    LinkProxyActivity proxy = open("zenmevel://modify_password");
    Intent next = shadowOf(proxy).getNextStartedActivity();
    assertEquals(ModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(proxy.isFinishing());

    proxy = open("https://app.example/help?mode=1");
    next = shadowOf(proxy).getNextStartedActivity();
    assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("https://app.example/help?mode=1", next.getStringExtra("BROWSER_URL"));
    assertEquals("1", next.getStringExtra("BROWSER_TYPE"));
  }
}
