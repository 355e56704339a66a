/*
 * Drives BrowserActivity under Robolectric by calling the WebView's client, chrome client and
 * download listener by hand, then reads each bridge answer from ShadowWebView's last loaded URL,
 * where the bridge writes a javascript: call. The open and browserIntent helpers build the
 * activity from the BROWSER_URL extra and an optional BROWSER_TYPE extra. The answer helper parses
 * the JSON argument of a callback, and canBeOpened registers a resolver for an intent. The
 * nextStarted helper takes started intents in order, and idle runs the main looper's pending work.
 */
package com.zenmevel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.Global;
import com.zenmevel.app.R;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.link.LinkProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import stubserver.MerchantServer;
import unnamed.FullscreenContainer;

/**
 * Job 12, the in-app browser and its JS bridge. WebView renders no page under Robolectric, so its
 * clients are called here as the WebView calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    /**
     * Only this test logs in. Settings then holds the xid and session key that the loaded URL must
     * carry.
     */
    @Test
    public void linkOpensThePageForTheUserWithTitleFooterBridgeErrorPageAndDownloads() throws Exception {
        MerchantServer server = MerchantServer.start();
        try {
            LoginEngine.getInstance().login("100001", "12345678");
            // Each round runs the main looper and sleeps 20 ms, giving up after 250 rounds (about
            // 5 s). If no login arrives, the xid assertion below fails.
            for (int i = 0; i < 250 && !LoginEngine.getInstance().isLoggedIn(); i++) {
                idle();
                Thread.sleep(20);
            }
        } finally {
            // The server is stopped in finally even if login throws; the browser steps after this
            // point make no server calls.
            server.stop();
        }
        assertTrue(Settings.getInstance().getXid() > 0);
        // The link goes through LinkProxyActivity. Building that activity from its started intent
        // makes it start BrowserActivity, whose intent nextStarted takes next.
        IntentUtils.openLinkProxy(RuntimeEnvironment.getApplication(), "http://app.vendor.example/act?mode=1");
        Robolectric.buildActivity(LinkProxyActivity.class, nextStarted()).setup();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, nextStarted()).setup().get();
        idle();
        WebView web = BrowserActivity.getWebView(activity);
        ShadowWebView page = shadowOf(web);
        // The page's own query already has "?", so uid and sessionkey are appended with "&". For
        // example, xid 5 and session "s" give "...?mode=1&uid=5&sessionkey=s".
        String url = "http://app.vendor.example/act?mode=1&uid=" + Settings.getInstance().getXid()
                + "&sessionkey=" + Settings.getInstance().getSession();
        assertEquals(url, page.getLastLoadedUrl());

        // The calls follow the WebView's own order: page started, title received, then page
        // finished. setCanGoBack comes before onPageFinished so the footer reads back history at
        // that point.
        WebViewClient client = page.getWebViewClient();
        client.onPageStarted(web, url, null);
        page.getWebChromeClient().onReceivedTitle(web, "分期活动");
        page.setCanGoBack(true);
        client.onPageFinished(web, url);
        LinearLayout actionBar = activity.findViewById(R.id.activity_browser_actionbar);
        // The received title appears in the action bar's second child.
        assertEquals("分期活动", ((TextView) actionBar.getChildAt(1)).getText().toString());
        assertEquals("true", answer(page, "readyCallback").getString("data"));
        assertTrue(client.shouldOverrideUrlLoading(web, "jsb://getVersion/7/onVersion"));
        JSONObject version = answer(page, "onVersion");
        assertEquals(0, version.getIntValue("result"));
        assertEquals(7, version.getIntValue("seqid"));
        assertEquals(Global.getVersionName(), version.getString("data"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_browser_footer).getVisibility());
        // Back is enabled because setCanGoBack(true) was set before the page finished; forward has
        // no history and stays disabled.
        assertTrue(activity.findViewById(R.id.webview_footer_back).isEnabled());
        assertFalse(activity.findViewById(R.id.webview_footer_forward).isEnabled());
        activity.findViewById(R.id.webview_footer_back).performClick();
        activity.findViewById(R.id.webview_footer_reload).performClick();
        // Each footer click reaches the WebView exactly once.
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(1, page.getReloadInvocations());

        // With a network present, a load error swaps the page for the error view with the
        // load-failed message.
        client.onReceivedError(web, -2, "net::ERR_FAILED", url);
        View errorPage = activity.findViewById(R.id.browsererror);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals("页面加载失败", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        activity.findViewById(R.id.btn_action).performClick();
        // The action button reloads, taking the reload count from 1 to 2. It also hides the error
        // view (INVISIBLE, not GONE) and shows the WebView again.
        assertEquals(2, page.getReloadInvocations());
        assertEquals(View.INVISIBLE, errorPage.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        String file = "http://app.vendor.example/files/list.xls";
        // Registered first so that an app exists to open the file's ACTION_VIEW intent. The
        // download listener then starts that intent with the file URL as its data.
        canBeOpened(new Intent(Intent.ACTION_VIEW, Uri.parse(file)));
        page.getDownloadListener().onDownloadStart(file, "UA", "attachment", "application/vnd.ms-excel", 100);
        assertEquals(file, nextStarted().getDataString());
    }

    /**
     * With no active network, the same load error shows the offline message. The action button
     * then opens the system settings instead of reloading.
     */
    @Test
    public void offlineErrorPageOpensTheNetworkSettings() {
        BrowserActivity activity = open("http://app.vendor.example/a", null).get();
        WebView web = BrowserActivity.getWebView(activity);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network info to null is how the shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", "http://app.vendor.example/a");
        assertEquals("网络未连接，请检查网络设置", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        canBeOpened(new Intent("android.settings.SETTINGS"));
        activity.findViewById(R.id.btn_action).performClick();
        assertEquals("android.settings.SETTINGS", nextStarted().getAction());
        assertEquals(0, shadowOf(web).getReloadInvocations());
    }

    /**
     * onPageStarted sets the page address that the bridge checks. The test moves between hosts
     * this way without loading anything.
     */
    @Test
    public void bridgeChecksThePagesHostAndAnswersEachFault() {
        BrowserActivity activity = open("http://other.example/p", null).get();
        WebView web = BrowserActivity.getWebView(activity);
        ShadowWebView page = shadowOf(web);
        // A page on another host is loaded exactly as given, with no uid or session key appended.
        assertEquals("another site gets no session key", "http://other.example/p", page.getLastLoadedUrl());
        WebViewClient client = page.getWebViewClient();
        client.onPageStarted(web, "http://other.example/p", null);
        client.onPageFinished(web, "http://other.example/p");
        // Finishing a page on another host does not call readyCallback.
        assertFalse(page.getLastLoadedUrl().contains("readyCallback"));
        client.shouldOverrideUrlLoading(web, "jsb://getVersion/1/cb");
        assertEquals(-5, answer(page, "cb").getIntValue("code"));
        client.shouldOverrideUrlLoading(web, "jsb://test/2/cb");
        // The test method answers result 0 even on another host, where getVersion was refused with
        // code -5.
        assertEquals(0, answer(page, "cb").getIntValue("result"));
        client.shouldOverrideUrlLoading(web, "jsb://test/2/on-done");
        // A callback name with a hyphen is not called. The last loaded URL is still the earlier
        // answer to cb.
        assertTrue("a callback that is no JS name is not run", page.getLastLoadedUrl().startsWith("javascript:if(!!window.cb)"));
        client.onPageStarted(web, "http://192.168.1.11/p", null);
        client.shouldOverrideUrlLoading(web, "jsb://getVersion/1/cb");
        assertEquals("the dev address has no rights outside a dev build", -5, answer(page, "cb").getIntValue("code"));

        client.onPageStarted(web, "http://app.vendor.example/p", null);
        // On the app's own host, gray answers code -3 and an unknown method answers code -5.
        client.shouldOverrideUrlLoading(web, "jsb://gray/3/cb");
        assertEquals(-3, answer(page, "cb").getIntValue("code"));
        client.shouldOverrideUrlLoading(web, "jsb://nosuch/4/cb");
        assertEquals(-5, answer(page, "cb").getIntValue("code"));
        // callBatch takes a URL-encoded JSON array in param. Each entry is run as its own call
        // with its own seqid and callback, so getNetInfo answers on net.
        client.shouldOverrideUrlLoading(web, "jsb://callBatch/5/cb?param=" + Uri.encode("[{\"method\":\"getNetInfo\",\"seqid\":6,\"callback\":\"net\",\"args\":{}}]"));
        assertEquals("MOBILE", answer(page, "net").getString("data"));
        // A param that is not a JSON array makes the whole batch answer code -5 on its own
        // callback.
        client.shouldOverrideUrlLoading(web, "jsb://callBatch/7/cb?param=oops");
        assertEquals(-5, answer(page, "cb").getIntValue("code"));
    }

    @Test
    public void loginAndActivityStateReachThePage() {
        ActivityController<BrowserActivity> controller = open("http://app.vendor.example/a", null);
        ShadowWebView page = shadowOf(BrowserActivity.getWebView(controller.get()));
        // Messages sent through XApp reach the page only after the main looper runs. Message 1011
        // answers loginCallback with data "true"; message 1012 answers it with code -5.
        XApp.sendMessage(1011);
        idle();
        assertEquals("true", answer(page, "loginCallback").getString("data"));
        XApp.sendMessage(1012);
        idle();
        assertEquals(-5, answer(page, "loginCallback").getIntValue("code"));
        // Pausing the activity reports "onPause" to activityStateCallback.
        controller.pause();
        assertEquals("onPause", answer(page, "activityStateCallback").getString("data"));
    }

    @Test
    public void appLinksNewIntentsAndFullscreenVideoAreHandled() {
        ActivityController<BrowserActivity> controller = open("http://app.vendor.example/a", null);
        BrowserActivity activity = controller.get();
        WebView web = BrowserActivity.getWebView(activity);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zenmevel://modify_password"));
        assertEquals(ModifyPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());

        assertEquals(View.GONE, activity.findViewById(R.id.activity_browser_footer).getVisibility());
        // The new intent with BROWSER_TYPE "1" turns the footer on. It also swaps the WebView: the
        // container keeps one child and the old view is destroyed.
        controller.newIntent(browserIntent("http://app.vendor.example/b", "1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_browser_footer).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.web_container)).getChildCount());
        assertTrue(shadowOf(web).wasDestroyCalled());
        XApp.sendMessage(1011);
        idle();
        // After the swap, the bridge messages no longer reach the old WebView.
        assertFalse("the old page's bridge still answers", shadowOf(web).getLastLoadedUrl().contains("loginCallback"));

        // The WebView is fetched again because the new intent replaced it.
        WebChromeClient chrome = shadowOf(BrowserActivity.getWebView(activity)).getWebChromeClient();
        View video = new View(activity);
        // A one-element array lets the lambda record the call.
        boolean[] hidden = {false};
        // Showing a custom view wraps it in a FullscreenContainer and sets the window's
        // FLAG_FULLSCREEN. Hiding it detaches the container and runs the callback that was passed
        // in.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(video.getParent() instanceof FullscreenContainer);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        chrome.onHideCustomView();
        assertNull(((View) video.getParent()).getParent());
        assertTrue(hidden[0]);
    }

    private static ActivityController<BrowserActivity> open(String url, String type) {
        // setup takes the activity through create, start and resume; idle then runs the work they
        // posted.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, browserIntent(url, type)).setup();
        idle();
        return controller;
    }

    private static Intent browserIntent(String url, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("BROWSER_URL", url);
        // BROWSER_TYPE is added only when a type is given, so null leaves the extra absent.
        return type == null ? intent : intent.putExtra("BROWSER_TYPE", type);
    }

    /** The argument of the last call of the page's callback. */
    private static JSONObject answer(ShadowWebView page, String callback) {
        String js = page.getLastLoadedUrl();
        // A call looks like "javascript:if(!!window.cb){cb(" followed by the JSON and two closing
        // characters. The helper cuts off the prefix and the last two characters, leaving only the
        // JSON to parse.
        String prefix = "javascript:if(!!window." + callback + "){" + callback + "(";
        assertTrue(js, js.startsWith(prefix));
        return JSON.parseObject(js.substring(prefix.length(), js.length() - 2));
    }

    /** The device has an app that opens the intent. */
    private static void canBeOpened(Intent intent) {
        // The package and activity names are made up; only their presence lets the intent resolve.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "system.app";
        info.activityInfo.name = "system.app.Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static Intent nextStarted() {
        // Takes the oldest intent not yet read, or returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
