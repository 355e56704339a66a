/*
 * Tests the account flows: start from the splash screen, login with field checks, the SMS second
 * step, password change, logout, and forced logout by session loss or reply code. MerchantServer
 * runs for each test and replies arrive asynchronously, so the helpers poll. settle sleeps 50 ms
 * and runs the main looper; waitFor repeats settle until a condition holds; await drains started
 * intents until one of the wanted class appears. For PopupActivity, await can also match the
 * eventCode of the DialogInfo in "pop_data". UI events are collected into events through recorder.
 */
package com.zenmevel.app.activity;

import static com.zenmevel.app.JobTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenmevel.app.R;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.component.dialog.XinDialog.DialogInfo;
import com.zenmevel.app.engine.AppSettingEngine;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.data.XResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.MerchantServer;

/** Jobs 1-4: start, login, the SMS second step, password, logout and forced logout, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private MerchantServer server;
    /**
     * Holds the what code of each message recorder receives, in arrival order.
     */
    private final List<Integer> events = new ArrayList<>();
    private final UIEventListener recorder = msg -> events.add(msg.what);

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started server, stopped again in tearDown.
        server = MerchantServer.start();
        // The engines and Settings live as long as the JVM: start each test logged out with nothing remembered.
        LoginEngine.getInstance().logout();
        // Clearing the cached setting makes the next start fetch it again, so the splash test can
        // wait for that fetch.
        ReflectionHelpers.setStaticField(AppSettingEngine.class, "cachedSetting", null);
        Settings.getInstance().putValue("KEY_SAVE_PASSWORD", false);
        // An empty last user code means LoginActivity opens with blank fields, unless a test logs
        // in with remember on.
        Settings.getInstance().putValue("KEY_LAST_USER_CODE", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startShowsSplashFetchesSettingsThenHomeWhichOpensLoginOrLogsInQuietly() {
        // The listener is added before the splash is built so event 1023 cannot be missed.
        XApp.getInstance().getEventController().addUIEventListener(1023, recorder);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash content's first child is an image with a drawable set.
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        waitFor(() -> events.contains(1023));
        assertNotNull(AppSettingEngine.getInstance().getSetting());
        // Nothing is started while the splash waits, even after the setting has arrived.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Moving the looper clock 3 s ahead runs the splash's delayed start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, await(MainActivity.class)).setup().get();
        // With nobody logged in, MainActivity finishes itself and starts LoginActivity.
        waitFor(main::isFinishing);
        assertNotNull(await(LoginActivity.class));

        // A later start: the login token is saved, but no login was made in this run.
        loginAs("100001", "12345678");
        // With lastLoginTime reset, a new MainActivity logs in again on its own. That shows up as
        // event 1011, after which the activity stays open.
        LoginEngine.getInstance().lastLoginTime = 0;
        XApp.getInstance().getEventController().addUIEventListener(1011, recorder);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> events.contains(1011));
        settle();
        assertTrue(LoginEngine.getInstance().isLoggedIn());
        assertFalse(main.isFinishing());
    }

    @Test
    public void loginButtonFollowsTheFieldsWrongInputToastsSuccessOpensHomeAndPasswordIsRemembered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView code = login.findViewById(R.id.et_user_code);
        TextView password = login.findViewById(R.id.et_password);
        TextView button = login.findViewById(R.id.fl_login);
        code.setText("100001");
        // The login button is enabled only once both fields have text, and it is disabled while a
        // request is pending.
        assertFalse(button.isEnabled());
        password.setText("000000");
        assertTrue(button.isEnabled());
        button.performClick();
        assertFalse(button.isEnabled());
        // A wrong password gets a toast, and the button is enabled again once the reply is
        // handled.
        waitFor(() -> "密码或门店号不正确，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(button.isEnabled());

        code.setText("999999");
        password.setText("12345678");
        button.performClick();
        // An unknown store code gets its own toast.
        waitFor(() -> "门店号不存在，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("100001");
        // Turning remember on before a successful login is what makes the next LoginActivity open
        // pre-filled.
        login.findViewById(R.id.fl_remember_code).performClick();
        button.performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, await(MainActivity.class)).setup().get();
        assertTrue(login.isFinishing());
        ViewGroup tabs = main.findViewById(R.id.ll_bottom_bar);
        assertEquals(3, tabs.getChildCount());
        // Opening the other two tabs brings the fragment count from one to three.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(2).performClick();
        settle();
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("100001", text(again, R.id.et_user_code));
        assertEquals("12345678", text(again, R.id.et_password));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember_code)).isChecked());
        assertTrue(again.findViewById(R.id.fl_login).isEnabled());
    }

    @Test
    public void smsStepSendsCodeCountsDownAndLogsInWithTheCode() {
        // Account 100002 needs the SMS step, so login opens a pop-up of type 4 instead of home.
        // The login screen is paused so the pop-up is in front.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.et_user_code)).setText("100002");
        ((TextView) login.get().findViewById(R.id.et_password)).setText("87654321");
        login.get().findViewById(R.id.fl_remember_code).performClick();
        login.get().findViewById(R.id.fl_login).performClick();
        Intent intent = await(PopupActivity.class, 4);
        login.pause();
        ActivityController<PopupActivity> popupCtl = Robolectric.buildActivity(PopupActivity.class, intent).setup();
        PopupActivity popup = popupCtl.get();
        // The pop-up shows the phone number masked.
        assertEquals("139****0002", text(popup, R.id.dialogMessage));

        TextView send = popup.findViewById(R.id.rgdSendCode);
        send.performClick();
        // Sending the code starts a countdown and disables the button; its first text reads
        // "59S重新获取".
        waitFor(() -> !send.isEnabled() && "59S重新获取".equals(send.getText().toString()));
        String code = server.lastSmsCode("13900000002");
        TextView input = popup.findViewById(R.id.slCode);
        // Whatever code the server sent, this picks a six-digit code that differs from it.
        input.setText(code.equals("000000") ? "111111" : "000000");
        popup.findViewById(R.id.ndConfirm).performClick();
        waitFor(() -> "验证码错误，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));

        input.setText(code);
        popup.findViewById(R.id.ndConfirm).performClick();
        waitFor(popup::isFinishing);
        popupCtl.pause().stop().destroy(); // as the finished pop-up closes, its countdown stops
        // The right code finishes the pop-up, opens home and logs in.
        assertNotNull(await(MainActivity.class));
        assertTrue(LoginEngine.getInstance().isLoggedIn());
        // The password typed in the first step is the one remembered.
        assertEquals("87654321", text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.et_password));
    }

    @Test
    public void changePasswordChecksLocallyThenOnTheServer() {
        loginAs("100001", "12345678");
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        TextView submit = screen.findViewById(R.id.modify_password_submit);
        fill(screen, "12345678", "newpass1", "newpass2");
        submit.performClick();
        // A mismatch is caught locally, so the toast is already there with no wait.
        assertEquals("您输入的两次新密码不一致", ShadowToast.getTextOfLatestToast());

        fill(screen, "wrongpass", "newpass1", "newpass1");
        submit.performClick();
        waitFor(() -> "密码不正确，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password rejected by the server clears the old field and leaves submit
        // disabled.
        assertEquals("", text(screen, R.id.modify_password_old));
        assertFalse(submit.isEnabled());

        fill(screen, "12345678", "newpass1", "newpass1");
        submit.performClick();
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        LoginEngine.getInstance().logout();
        // Logging in with the new password shows the server stored it.
        loginAs("100001", "newpass1");
    }

    @Test
    public void logoutFromTheAccountTabAsksThenGoesBackToLogin() {
        loginAs("100001", "12345678");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(2).performClick();
        settle();
        main.findViewById(R.id.mm_exit).performClick();
        // The exit item opens a pop-up of type 3. Its ndCancel button is the one that logs out, as
        // the assertions after it show.
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, await(PopupActivity.class, 3)).setup().get();
        popup.findViewById(R.id.ndCancel).performClick();
        settle();
        assertNotNull(await(LoginActivity.class));
        assertTrue(popup.isFinishing() && main.isFinishing());
        assertFalse(LoginEngine.getInstance().isLoggedIn());
        // Logout also resets the stored xid to 0.
        assertEquals(0, Settings.getInstance().getXid());
    }

    @Test
    public void staleSessionLogsOutAndTheExitBroadcastClosesEveryScreen() {
        loginAs("100001", "12345678");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Home is paused behind the password screen, yet it still finishes when the session is
        // lost.
        main.pause();
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // After dropSessions, the next request is refused for its session. That logs the user out,
        // finishes every open screen and opens LoginActivity.
        server.dropSessions();
        fill(screen, "12345678", "newpass1", "newpass1");
        screen.findViewById(R.id.modify_password_submit).performClick();
        waitFor(() -> main.get().isFinishing() && screen.isFinishing());
        assertEquals(screen.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
        assertNotNull(await(LoginActivity.class));
        assertFalse(LoginEngine.getInstance().isLoggedIn());
    }

    @Test
    public void replyCodes1003And1004LogOutThroughTheErrorDialogOrAToast() {
        loginAs("100001", "12345678");
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // Handing a code 1004 reply straight to XResponse forces logout with a toast, with no
        // request made.
        XResponse.fillFrom(new XResponse(), JSON.parseObject("{\"code\":1004}"));
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.forced_logout), ShadowToast.getTextOfLatestToast());
        assertNotNull(await(LoginActivity.class));

        loginAs("100001", "12345678");
        screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // Code 1003 instead shows an alert on the current screen; its positive button logs out and
        // closes the screen.
        XResponse.fillFrom(new XResponse(), JSON.parseObject("{\"code\":1003}"));
        settle();
        AlertDialog dialog = BaseActivity.getAlertDialog(screen);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertFalse(LoginEngine.getInstance().isLoggedIn());
    }

    @Test
    public void splashOpensHomeOnceAfterAStopAndNeverAfterBack() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Stopping and restarting the splash still starts home exactly once. The queue is empty
        // after the 3 s delay.
        splash.pause().stop().start();
        assertNotNull(await(MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back finishes the splash, and no home screen starts even after the delay passes.
        splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.get().isFinishing());
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void loginAs(String code, String password) {
        LoginEngine.getInstance().login(code, password);
        // Login replies arrive asynchronously, so the method waits until the engine reports a
        // logged-in user.
        waitFor(() -> LoginEngine.getInstance().isLoggedIn());
    }

    private static void fill(Activity screen, String old, String fresh, String confirm) {
        ((TextView) screen.findViewById(R.id.modify_password_old)).setText(old);
        ((TextView) screen.findViewById(R.id.modify_password_new)).setText(fresh);
        ((TextView) screen.findViewById(R.id.modify_password_confirm)).setText(confirm);
    }

    private static Intent await(Class<?> cls) {
        // A popType of -1 matches any intent of the class.
        return await(cls, -1);
    }

    /** The next started activity of that class (and pop-up type), skipping others, waiting for replies as they come. */
    private static Intent await(Class<?> cls, int popType) {
        // Each of up to 200 rounds (about 10 s) drains the queue, then settles. Intents of other
        // classes are dropped for good and are not seen by later calls.
        for (int i = 0; i < 200; i++) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (cls.getName().equals(intent.getComponent().getClassName()) && (popType < 0
                        || ((DialogInfo) intent.getSerializableExtra("pop_data")).eventCode == popType)) {
                    return intent;
                }
            }
            settle();
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    private static void waitFor(BooleanSupplier condition) {
        // The loop stops as soon as the condition holds or after 200 rounds. The condition is then
        // checked once more so a timeout fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void settle() {
        try {
            // The sleep gives the server's reply time to arrive before the looper runs; an
            // interrupt is turned into a test failure.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
