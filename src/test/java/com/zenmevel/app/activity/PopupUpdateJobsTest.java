/*
 * Drives PopupActivity through Robolectric while a local MerchantServer answers requests. The
 * scenarios are a self-update prompt that downloads an APK and hands it to an installer view
 * intent, the generic dialog's buttons, back key and outside tap, a new intent that replaces the
 * dialog's data, and update downloads confirmed on a mobile network or from a failing URL. Each
 * test builds a DialogInfo and passes it as the "pop_data" extra through start. It then checks the
 * "what:obj" strings that recorder writes into events for codes 1900, 1902, 1905 and 1906.
 * Background work is awaited with waitFor, which idles the main looper and polls. Started screens
 * are read back with nextStarted, which drains the application's queue of started intents.
 */
package com.zenmevel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.component.dialog.XinDialog.DialogInfo;
import com.zenmevel.app.engine.APKDownloadEngine;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.engine.SelfUpdateEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.link.LinkProxyActivity;
import com.zenmevel.data.XDownloadResponse;
import com.zenmevel.data.entity.SelfUpdateInfo;
import com.zenmevel.data.struct.APKDownloadRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.MerchantServer;

/** Job 11 (self-update) and the generic pop-ups' events, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PopupUpdateJobsTest {

    private MerchantServer server;
    /**
     * Filled in arrival order by recorder. JUnit builds a new test instance for each test method,
     * so the list starts empty in each test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Formats each message as its what, a colon, then its obj, so event 1905 carrying 7 is
     * recorded as "1905:7". That is the form the assertions compare against.
     */
    private final UIEventListener recorder = msg -> events.add(msg.what + ":" + msg.obj);

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the storage roots it first saw; Robolectric gives each test new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it has to be opened before get(null) can read it as
        // a static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = MerchantServer.start();
        // One recorder serves all four codes. Messages with any other code are not recorded.
        for (int what : new int[] {1900, 1902, 1905, 1906}) {
            XApp.getInstance().getEventController().addUIEventListener(what, recorder);
        }
    }

    @After
    public void tearDown() {
        // Stopped after every test, because setUp starts a fresh server each time.
        server.stop();
    }

    @Test
    public void updatePopupDownloadsTheApkAndHandsItToTheInstaller() {
        // Sets Wi-Fi as the active network before login and the update check. This is the network
        // type under which the confirm below goes on to download.
        network(ConnectivityManager.TYPE_WIFI);
        LoginEngine.getInstance().login("100001", "12345678");
        // waitFor only returns on a non-null value, so the boolean check is mapped to true or
        // null.
        waitFor(() -> LoginEngine.getInstance().isLoggedIn() ? true : null);
        // Opening MainActivity after login is what leads to the update popup being started. The
        // started intent is captured on the next line.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The intent that would start the popup is kept and used later to build the popup
        // activity.
        Intent opened = waitFor(() -> nextStarted(PopupActivity.class.getName()));
        List<Integer> replies = new ArrayList<>();
        UIEventListener onReply = msg -> replies.add(msg.what);
        XApp.getInstance().getEventController().addUIEventListener(1009, onReply);
        // Asks for the update a second time so that a reply for the same version arrives again.
        // The listener on 1009 shows when that reply has been handled.
        SelfUpdateEngine.getInstance().checkUpdate(true);
        waitFor(() -> replies.isEmpty() ? null : true);
        // After that second reply, no further PopupActivity start may be queued.
        assertNull("a later reply of the same version prompts again", nextStarted(PopupActivity.class.getName()));
        // The popup is built from the captured intent, so it shows the update info that came with
        // the first reply.
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, opened).setup().get();
        assertEquals("1. 优化下单流程\n2. 修复已知问题", ((TextView) popup.findViewById(R.id.dialogMessage)).getText().toString());
        assertNotNull(popup.findViewById(R.id.ndCancel));

        popup.findViewById(R.id.ndConfirm).performClick();
        // Confirm does not finish the popup at once; it stays open while the download runs.
        assertFalse(popup.isFinishing());
        // The installer is started with an ACTION_VIEW intent whose data URI ends in the
        // downloaded file's name.
        Intent install = waitFor(() -> nextStarted(Intent.ACTION_VIEW));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("xin_update_v2.apk", install.getData().getLastPathSegment());
        // The file must exist in external storage with some content.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "xin_update_v2.apk").length() > 0);
        // The popup finishes only after the install intent has been started.
        assertTrue(popup.isFinishing());
    }

    @Test
    public void buttonsBackKeyAndTapOutsideSendTheirEvents() {
        // The popup has both buttons and reports with eventCode 7. It is not cancelable, so the
        // back key must not close it, and autoDismiss is set, so an outside tap does.
        DialogInfo info = new DialogInfo();
        info.confirmText = "A";
        info.cancelText = "B";
        info.eventCode = 7;
        info.cancelable = false;
        info.autoDismiss = true;
        PopupActivity popup = open(info);
        // The back key leaves this popup open, yet it still records 1905:7 as the first entry of
        // the expected list.
        pressBack(popup);
        assertFalse(popup.isFinishing());
        // The tap on the full-screen container finishes the popup and records 1906:7.
        popup.findViewById(R.id.full_pop_container).performClick();
        assertTrue(popup.isFinishing());
        // A second popup is opened from the same info, and its cancel button records 1902:7.
        open(info).findViewById(R.id.ndCancel).performClick();
        // The info becomes cancelable and loses its cancel text. The back key then finishes the
        // popup and again records 1905:7.
        info.cancelable = true;
        info.cancelText = null;
        popup = open(info);
        pressBack(popup);
        assertTrue(popup.isFinishing());

        // With eventCode 1 and a first-button link, confirm records 1900:1 and starts
        // LinkProxyActivity with the link as its data.
        info.eventCode = 1;
        info.firstButtonLink = "zenmevel://account_info";
        open(info).findViewById(R.id.ndConfirm).performClick();
        // Runs posted work so that every event and the link start are in place before they are
        // read.
        idle();
        // There is one entry for each action above, in the order the actions were taken: back not
        // cancelable, outside tap, cancel, back cancelable, confirm.
        assertEquals(List.of("1905:7", "1906:7", "1902:7", "1905:7", "1900:1"), events);
        Intent link = nextStarted(LinkProxyActivity.class.getName());
        assertEquals("zenmevel://account_info", link.getDataString());
    }

    @Test
    public void aNewIntentMovesTheButtonListenersAndATypeFifteenTapOpensItsLink() {
        // The first intent carries only a cancel text, with eventCode 1.
        DialogInfo info = new DialogInfo();
        info.cancelText = "B";
        info.eventCode = 1;
        ActivityController<PopupActivity> popup = start(info);
        // The second DialogInfo has a confirm text and two links. It is delivered to the same
        // activity instance by way of onNewIntent.
        info = new DialogInfo();
        info.confirmText = "A";
        info.firstButtonLink = "zenmevel://account_info";
        info.secondButtonLink = "zenmevel://home";
        info.eventCode = 1;
        // The activity is paused before the new intent and resumed after it, in the order the
        // lifecycle delivers them.
        popup.pause().newIntent(new Intent(popup.get(), PopupActivity.class).putExtra("pop_data", info)).resume();
        // The confirm button from the new intent opens the first link.
        popup.get().findViewById(R.id.ndConfirm).performClick();
        idle();
        assertEquals("zenmevel://account_info", nextStarted(LinkProxyActivity.class.getName()).getDataString());
        // The popup is stopped before the event is sent by hand. The expected outcome is that no
        // LinkProxyActivity start follows.
        popup.pause().stop();
        XApp.sendMessage(1902, 1); // the first intent's button, which the new one has not
        idle();
        assertNull(nextStarted(LinkProxyActivity.class.getName()));

        // With eventCode 15, a tap on the container opens the first link without any button being
        // pressed.
        info.eventCode = 15;
        open(info).findViewById(R.id.full_pop_container).performClick();
        assertEquals("zenmevel://account_info", nextStarted(LinkProxyActivity.class.getName()).getDataString());
    }

    @Test
    public void refusedOrFailedDownloadsCloseThePopupAndLeaveNoErrorBehind() {
        // A mobile network is active for the first update popup.
        network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<PopupActivity> refused = openUpdate("http://app.example/files/merchant-v2.apk");
        // After confirm and one idle pass, close checks that the popup is already finishing.
        refused.get().findViewById(R.id.ndConfirm).performClick();
        idle();
        close(refused);

        // Wi-Fi is active again, and the URL points at a file that the server does not serve.
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<PopupActivity> failed = openUpdate("http://app.example/files/missing.apk");
        failed.get().findViewById(R.id.ndConfirm).performClick();
        // This download fails asynchronously, so the test polls until the popup has finished.
        waitFor(() -> failed.get().isFinishing() ? true : null);
        close(failed);
        // The failure is shown as a toast, and no install intent is queued.
        assertEquals("更新下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(Intent.ACTION_VIEW));

        // Downloads directly afterwards and waits for the 1065 reply.
        List<XDownloadResponse> finished = new ArrayList<>();
        UIEventListener onFinish = msg -> finished.add((XDownloadResponse) msg.obj);
        XApp.getInstance().getEventController().addUIEventListener(1065, onFinish);
        APKDownloadEngine.getInstance().download(new APKDownloadRequest("http://app.example/files/merchant-v2.apk", "2"));
        waitFor(() -> finished.isEmpty() ? null : true);
        // The reply's code must equal the code of a newly made XDownloadResponse, so the earlier
        // failure must not carry over into it.
        assertEquals(new XDownloadResponse().code, finished.get(0).code);
    }

    /**
     * Builds an update popup with eventCode 2. finishOnConfirm is false, so confirm alone does not
     * end it. extraData is parsed from a reply of code 0 that offers version 2 at the given URL.
     */
    private static ActivityController<PopupActivity> openUpdate(String url) {
        DialogInfo info = new DialogInfo();
        info.confirmText = "确定";
        info.eventCode = 2;
        info.finishOnConfirm = false;
        info.extraData = new SelfUpdateInfo("{\"code\":0,\"o_ret\":{\"version\":2,\"url\":\"" + url + "\"}}");
        return start(info);
    }

    private static PopupActivity open(DialogInfo info) {
        // Returns only the activity. The controller is dropped, so these popups are never taken
        // through destroy.
        return start(info).get();
    }

    private static ActivityController<PopupActivity> start(DialogInfo info) {
        // The DialogInfo travels as the "pop_data" extra, the same key that the newIntent call in
        // the third test uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class).putExtra("pop_data", info);
        // setup takes the activity through create, start and resume, so its views exist and its
        // listeners are set.
        return Robolectric.buildActivity(PopupActivity.class, intent).setup();
    }

    /** What the system does with a finished popup, which Robolectric leaves running. */
    private static void close(ActivityController<PopupActivity> popup) {
        // Only popups that the code under test has already finished are closed here; anything else
        // fails the assertion.
        assertTrue(popup.get().isFinishing());
        popup.pause().stop().destroy();
    }

    private static void pressBack(PopupActivity popup) {
        // Both key halves are sent, as a real press delivers them. A down event alone does not
        // complete a back press.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected, available network of the given type, with subtype 0, as the active
        // one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The next started activity's intent for the class name or action, skipping others. */
    private static Intent nextStarted(String classOrAction) {
        Intent intent;
        // Each call removes the intent from the queue. Intents skipped while searching are gone
        // for later calls too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Matches the action for implicit intents such as ACTION_VIEW. It matches the
            // component class name otherwise, checking for null first because implicit intents
            // have no component.
            if (classOrAction.equals(intent.getAction())
                    || intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Returns null once the queue is empty without a match.
        return null;
    }

    private static void idle() {
        // Runs every task already queued on the main looper, including replies posted from
        // background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T waitFor(Supplier<T> found) {
        // Allows up to 250 rounds with a 20 ms sleep each, about 5 s of sleeping in all. The
        // looper is idled before every check so that posted replies can make the supplier
        // non-null.
        for (int i = 0; i < 250; i++) {
            idle();
            T value = found.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // Reached only if the supplier gave null in all 250 rounds.
        throw new AssertionError("timed out");
    }
}
