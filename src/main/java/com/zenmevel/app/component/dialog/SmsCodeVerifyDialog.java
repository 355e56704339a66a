/*
 * Second login step that collects an SMS or voice code sent to the phone carried in
 * CheckLoginInfo. The constructor reads that info from DialogInfo.extraData, binds the code input
 * and send-code button, and wires their listeners. Attaching registers for send-code and login
 * events and creates the countdown timer; detaching unregisters them and releases the timer.
 * Typing keeps code current and enables confirm only when it is non-empty, and confirm clicks go
 * to SmsCodeVerifyClickListener, which is handed this dialog; the static accessors expose
 * checkInfo and code to such outside code. Login success finishes the host activity, and failures
 * show toasts.
 */
package com.zenmevel.app.component.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.app.utils.business.TimerHelper;
import com.zenmevel.app.utils.business.TimerHelper.OnTimerTaskGapListener;

import java.io.Serializable;

import unnamed.SmsCodeResendCallback;
import unnamed.SmsCodeVerifyClickListener;

/**
 * Second-step login dialog: the user enters an SMS or voice code sent to the phone that
 * CheckLoginInfo carries with the login token.
 */
public class SmsCodeVerifyDialog extends XinDialog implements UIEventListener, OnTimerTaskGapListener {

    /**
     * Null when extraData is not a CheckLoginInfo; requestCode reads its phone.
     */
    private CheckLoginInfo checkInfo;

    private EditText codeInput;
    private TextView sendCodeButton;

    public static class CheckLoginInfo implements Serializable {
        public String loginToken;
        public String phone;
    }

    private String code;
    private TimerHelper timer;

    /**
     * initData only stores data, so running it before bindViews is harmless, but bindListeners
     * must follow bindViews because it attaches to the views that bindViews finds.
     */
    public SmsCodeVerifyDialog(@NonNull Context context, DialogInfo info) {
        super(context, R.layout.dialog_sms_code_verify, info);
        initData(info);
        bindViews();
        bindListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // send-code success / failure
        XApp.getInstance()
            .getEventController()
            .registerListener(1021, this);
        XApp.getInstance()
            .getEventController()
            .registerListener(1022, this);

        // login success / failure
        XApp.getInstance()
            .getEventController()
            .registerListener(1011, this);
        XApp.getInstance()
            .getEventController()
            .registerListener(1012, this);
        // Keeps an existing timer, so a second attach without a detach does not replace a
        // countdown in progress.
        if (timer == null) {
            timer = new TimerHelper("LOGIN_VERIFY");
            // The timer's task always requests a voice code for the login purpose.
            timer.setTask(() -> requestCode(true));
            timer.setOnTimerTaskGapListener(this);
            timer.setHistoryListener(new SmsCodeResendCallback(this));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors the four registrations made on attach, so no UI events reach a detached dialog.
        XApp.getInstance()
            .getEventController()
            .unregisterListener(1021, this);
        XApp.getInstance()
            .getEventController()
            .unregisterListener(1022, this);

        XApp.getInstance()
            .getEventController()
            .unregisterListener(1011, this);
        XApp.getInstance()
            .getEventController()
            .unregisterListener(1012, this);
        if (timer != null) {
            // Nulling after release lets the next attach build a new timer.
            timer.release();
            timer = null;
        }
    }

    private void initData(DialogInfo info) {
        if (info.extraData instanceof CheckLoginInfo) {
            checkInfo = (CheckLoginInfo) info.extraData;
        }
    }

    private void bindViews() {
        codeInput = (EditText) findViewById(R.id.slCode);
        sendCodeButton = (TextView) findViewById(R.id.rgdSendCode);
    }

    private void bindListeners() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty edit stores null rather than an empty string, and confirm is enabled
                // exactly when something has been typed.
                if (TextUtils.isEmpty(s)) {
                    code = null;
                } else {
                    code = s.toString();
                }
                confirmButton.setEnabled(!TextUtils.isEmpty(code));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A countdown still running from an earlier send only shows its seconds left.
        sendCodeButton.setOnClickListener(v -> timer.start(this));
        // Replaces the listener that XinDialog.bindViews set, so confirm clicks no longer reach
        // XinDialog.onClick and post no confirm event or activity finish from there.
        confirmButton.setOnClickListener(new SmsCodeVerifyClickListener(this));
    }

    /**
     * These static accessors give code outside the class, once handed a dialog, read access to its
     * private login info and typed code.
     */
    public static CheckLoginInfo getCheckInfo(SmsCodeVerifyDialog dialog) {
        return dialog.checkInfo;
    }

    public static String getCode(SmsCodeVerifyDialog dialog) {
        return dialog.code;
    }

    public static void requestCodeFor(SmsCodeVerifyDialog dialog, boolean voice) {
        dialog.requestCode(voice);
    }

    /**
     * Requests a code under the merlogin purpose for checkInfo.phone; the result comes back to
     * onUiEvent as event 1021 or 1022.
     */
    private void requestCode(boolean voice) {
        LoginEngine.getInstance()
            .sendSmsCode(checkInfo.phone, "merlogin", voice ? "voice" : "sms");
    }

    @Override
    public void onUiEvent(Message msg) {
        XLog.log("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 1011:
                // After a login success, finishes the host activity when the context is one.
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }
                break;
            case 1012:
                // Only an Integer payload is inspected. Each of the two known codes shows its own
                // toast, and any other value shows nothing; the dialog stays open for another try
                // either way.
                if (msg.obj instanceof Integer) {
                    switch ((int) msg.obj) {
                        case 4001:
                            ToastUtil.showToast("验证码错误，请重新输入！");
                            break;
                        case 4002:
                            ToastUtil.showToast("验证码已失效，请重新获取！");
                            break;
                    }
                }
                break;

            case 1021:
                XLog.log("UI_EVENT_SEND_SMS_SUCCESS");
                // The button is disabled with its countdown label right away, and restarting with
                // stop then start resets a countdown that is already running.
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText("60S重新获取");
                if (timer != null) {
                    timer.stop();
                    timer.start();
                }
                break;
            case 1022:
                if (msg.obj instanceof String) {
                    ToastUtil.showToast((String) msg.obj);
                }
                // A failed send re-enables the button at once, so the user need not wait for a
                // countdown.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("获取验证码");
                break;
        }
    }

    @Override
    public void onTaskGap(int seconds) {
        // Zero or below ends the countdown and re-enables sending; a positive value such as 37
        // shows 37 followed by the retry suffix.
        if (seconds <= 0) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
        } else {
            sendCodeButton.setText(seconds + "S重新获取");
        }
    }
}
