/*
 * Login screen: takes a store user code and a password, sends them through LoginEngine and reacts
 * to the result events. The userCode and password fields mirror the two inputs through
 * onTextChange. canLogin combines them with loggingIn, and each path that changes any of the three
 * recomputes the login button's enabled state. Success opens the "home" link and finishes. Failure
 * re-enables the button and shows a toast for known error codes. When SMS verification is
 * required, a popup carrying the phone and login token opens. The saved user code, the remember
 * choice and, if that choice is on, the password are restored from Settings at creation. Dev
 * builds also show a network-environment switch.
 */
package com.zenmevel.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenmevel.app.AppConst;
import com.zenmevel.app.Global;
import com.zenmevel.app.R;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.component.SwitchButton;
import com.zenmevel.app.component.dialog.SmsCodeVerifyDialog;
import com.zenmevel.app.component.dialog.XinDialog.DialogInfo;
import com.zenmevel.app.component.edit.OnTextChangeListener;
import com.zenmevel.app.component.edit.XEditText;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.utils.FormatUtils;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.data.entity.LoginInfo;

import unnamed.ExternalNetToggleListener;
import unnamed.SavePasswordListener;

public class LoginActivity extends BaseActivity implements View.OnClickListener, OnTextChangeListener,
        UIEventListener {
    private XEditText userCodeInput;
    private XEditText passwordInput;

    private View rememberRow;
    private CheckBox rememberCheck;
    private View loginButton;

    /**
     * Copies of the two inputs, written only by onTextChange. They stay null until the first
     * change callback, and canLogin treats null as empty.
     */
    private String userCode;
    private String password;
    /**
     * Read by canLogin(); while it is true the login button stays disabled.
     */
    private boolean loggingIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_login);

        // findViews() must run first because bindListeners() and restoreLastLogin() use the views it
        // binds.
        findViews();
        bindListeners();
        restoreLastLogin();
    }

    /**
     * Both values fall back to defaults when nothing is stored: an empty user code and
     * save-password off. The password is read back only when the save flag is true; otherwise the
     * field is left as it is.
     */
    private void restoreLastLogin() {
        userCodeInput.setText(Settings.getInstance().getString(
                "KEY_LAST_USER_CODE", ""));
        boolean savePassword = Settings.getInstance().getBoolean(
                "KEY_SAVE_PASSWORD", false);
        rememberCheck.setChecked(savePassword);
        if (savePassword) {
            passwordInput.setText(Settings.getInstance().getString(
                    "KEY_LAST_PASSWORD", ""));
        }
    }

    /**
     * 1011, 1014 and 1017 are handled from onStart to onStop, while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        XApp.getInstance().getEventController()
                .addUIEventListener(1011, this);
        XApp.getInstance().getEventController()
                .addUIEventListener(1014, this);
        XApp.getInstance().getEventController()
                .addUIEventListener(1017, this);
    }

    /**
     * 1012 is handled only between onResume and onPause, so a failure event that arrives while the
     * screen is not in the foreground gets no toast and does not re-enable the button here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        XApp.getInstance().getEventController()
                .addUIEventListener(1012, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        XApp.getInstance().getEventController()
                .removeUIEventListener(1012, this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        XApp.getInstance().getEventController()
                .removeUIEventListener(1011, this);
        XApp.getInstance().getEventController()
                .removeUIEventListener(1014, this);
        XApp.getInstance().getEventController()
                .removeUIEventListener(1017, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findViews() {
        // Bind XML views
        userCodeInput = (XEditText) findViewById(R.id.et_user_code);
        passwordInput = (XEditText) findViewById(R.id.et_password);
        rememberRow = findViewById(R.id.fl_remember_code);
        rememberCheck = (CheckBox) findViewById(R.id.cb_remember_code);
        loginButton = findViewById(R.id.fl_login);

        // The environment switch exists only in dev builds. Its label is chosen once, from
        // AppConst.isLocalServer() at bind time, and toggling is delegated to
        // ExternalNetToggleListener with the label view.
        View logHostsButton = findViewById(R.id.fl_log_hosts);
        if (Global.isDevBuild()) {
            logHostsButton.setVisibility(View.VISIBLE);
            boolean isLocalServer = AppConst.isLocalServer();
            SwitchButton netSw = (SwitchButton) findViewById(R.id.sw_net);
            TextView netDesc = (TextView) findViewById(R.id.tv_net_desc);
            if (isLocalServer) {
                netDesc.setText("切换到外网环境");
            } else {
                netDesc.setText("切换到内网");
            }
            netSw.setImageResource(R.drawable.icon_c);
            netSw.setOnSwitchButtonClickListener(new ExternalNetToggleListener(LoginActivity.this, netDesc));
        } else {
            logHostsButton.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        loginButton.setOnClickListener(this);
        rememberRow.setOnClickListener(this);

        userCodeInput.setOnTextChangeListener(this);
        passwordInput.setOnTextChangeListener(this);

        // Changes to the checkbox are handled by SavePasswordListener. Taps on the surrounding row
        // are routed through onClick instead.
        rememberCheck.setOnCheckedChangeListener(new SavePasswordListener(LoginActivity.this));
    }

    @Override
    public long getPreTag() {
        return 154L;
    }

    @Override
    public void onUiEvent(Message msg) {
        XLog.log("handleUIEvent " + msg.what);

        switch (msg.what) {
            // loggingIn is left true after finish(), so the button stays disabled while the
            // activity closes.
            case 1011: { // login succeeded
                XLog.log("EventDispatcherEnum.UI_EVENT_LOGIN_SUCCESS : "
                        + XApp.getCurrentActivity() + " > " + this);
                IntentUtils.openZenmevelLink(LoginActivity.this,
                        "home");
                finish();

                loggingIn = true;
                loginButton.setEnabled(canLogin());
                break;
            }
            case 1012: { // login failed
                loggingIn = false;
                loginButton.setEnabled(canLogin());
                // Only 4002 and 4010 produce a message. Any other code, or a payload that is not
                // an Integer, just re-enables the button.
                if (msg.obj instanceof Integer) {
                    switch ((Integer) msg.obj) {
                        case 4002: {
                            ToastUtil.showToast("密码或门店号不正确，请重新输入");
                            break;
                        }
                        case 4010: {
                            ToastUtil.showToast("门店号不存在，请重新输入");
                            break;
                        }
                    }
                }
                break;
            }
            case 1014: { // SMS verification required
                loggingIn = false;
                loginButton.setEnabled(canLogin());
                // The popup is not cancelable and shows the phone only in masked form. The phone
                // and token travel as extraData with event code 4 for the dialog to use.
                if (msg.obj instanceof LoginInfo) {
                    LoginInfo loginInfo = (LoginInfo) msg.obj;
                    SmsCodeVerifyDialog.CheckLoginInfo checkInfo = new SmsCodeVerifyDialog.CheckLoginInfo();
                    checkInfo.phone = loginInfo.phone;
                    checkInfo.loginToken = loginInfo.loginToken;

                    DialogInfo dialog = new DialogInfo();
                    dialog.title = "手机验证";
                    dialog.content = FormatUtils.maskPhone(loginInfo.phone);
                    dialog.confirmText = "确  认";
                    dialog.showCloseButton = true;
                    dialog.cancelable = false;
                    dialog.extraData = checkInfo;
                    dialog.eventCode = 4;

                    IntentUtils.openPopup(LoginActivity.this, dialog);
                }
                break;
            }
            case 1017: {
                ToastUtil.showToast(getResources().getString(R.string.error_network));
                loggingIn = false;
                loginButton.setEnabled(canLogin());
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The new checked state is the inverse of the stored KEY_SAVE_PASSWORD flag, not of
            // the checkbox's current state.
            case R.id.fl_remember_code: {
                rememberCheck.setChecked(!Settings.getInstance().getBoolean(
                        "KEY_SAVE_PASSWORD", false));
                break;
            }
            case R.id.fl_login: {
                // loggingIn disables the button until one of the 1011, 1012, 1014 or 1017 handlers
                // sets it again.
                LoginEngine.getInstance().login(userCode, password);
                loggingIn = true;
                loginButton.setEnabled(canLogin());
                break;
            }
            case R.id.tv_forget_password: {
                ToastUtil.showToast("请联系总店管理员进行重置！");
                break;
            }

            default:
                break;
        }
    }

    /**
     * For example, user code "A1" with an empty password gives false. Both fields filled while
     * loggingIn is false gives true, and true again only after a result event clears loggingIn.
     */
    private boolean canLogin() {
        return (!TextUtils.isEmpty(userCode) && !TextUtils.isEmpty(password) && !loggingIn);
    }

    @Override
    public void onTextChange(View view, String text) {
        switch (view.getId()) {
            case R.id.et_user_code: {
                userCode = text;
                // Emptying the user code also clears the password field.
                if (TextUtils.isEmpty(userCode)) {
                    passwordInput.setText("");
                }
                break;
            }
            case R.id.et_password: {
                password = text;
                break;
            }

            default:
                break;
        }

        // Recomputed after every change to either field, including changes the code did not route
        // to a case.
        loginButton.setEnabled(canLogin());
    }
}
