/*
 * Collects a refund reason and an SMS or voice verification code, then submits a goods-return
 * request for the refund id passed in DialogInfo.extraData. The constructor inflates the layout,
 * fills in the store title and the reason list, and wires the text-change listeners. Attaching to
 * a window registers for send-code and refund events and creates the countdown timer, and
 * detaching undoes both. Each reason or code edit recomputes whether confirm is enabled, and a
 * confirm click hands refundId, code and reason to TransactionEngine. Refund results either show
 * an inline error or open ResultActivity and finish the host activity.
 */
package com.zenmevel.app.component.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.activity.ResultActivity;
import com.zenmevel.app.component.CustomizedSpinner;
import com.zenmevel.app.component.edit.OnTextChangeListener;
import com.zenmevel.app.component.edit.XEditText;
import com.zenmevel.app.engine.AppSettingEngine;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.engine.TransactionEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.app.utils.business.TimerHelper;
import com.zenmevel.app.utils.business.TimerHelper.OnTimerTaskGapListener;
import com.zenmevel.data.entity.AppSetting;

import java.io.Serializable;
import java.util.List;

import unnamed.ReturnGoodsResendCallback;

public class ReturnGoodsDialog extends XinDialog implements OnTextChangeListener, UIEventListener, OnTimerTaskGapListener {

    /**
     * Serializable so it can travel inside DialogInfo.extraData; refundId is what the confirm
     * click submits, and title is shown as the store name.
     */
    public static class ReturnGoodInfo implements Serializable {
        public String refundId;
        public String title;
    }


    /**
     * Stays null when extraData is not a ReturnGoodInfo, and is then passed to returnGoods as
     * null.
     */
    private String refundId;
    ReturnGoodInfo returnGoodInfo;

    private TextView storeNameView;
    private CustomizedSpinner reasonSpinner;
    private XEditText codeInput;
    private TextView errorText;
    private TextView sendCodeButton;

    private CustomizedSpinner.SpinnerAdapter reasonAdapter;

    /**
     * reason and code mirror the latest spinner and input text and start as null, which
     * updateSubmitState treats as empty.
     */
    private String reason;
    private String code;
    /**
     * Built in onAttachedToWindow, then released and nulled on detach, so it is null before the
     * first attach and after each detach.
     */
    private TimerHelper timer;

    /**
     * bindViews must run before initData, which writes the title into storeNameView; bindListeners
     * runs last so no text-change callback fires before the views and adapter exist.
     */
    public ReturnGoodsDialog(@NonNull Context context, DialogInfo info) {
        super(context, R.layout.dialog_return_goods, info);

        bindViews();
        initData(info);
        bindListeners();
    }


    private void bindViews() {
        storeNameView = (TextView) findViewById(R.id.rgdStoreName);
        reasonSpinner = (CustomizedSpinner) findViewById(R.id.rgdReason);
        codeInput = (XEditText) findViewById(R.id.rgdVerifyCode);
        sendCodeButton = (TextView) findViewById(R.id.rgdSendCode);
        errorText = (TextView) findViewById(R.id.rgdError);
    }

    /**
     * If there is no AppSetting or no refund reason list, the spinner gets no adapter; if
     * extraData has another type, the title and refundId stay unset.
     */
    private void initData(DialogInfo info) {
        if (info.extraData instanceof ReturnGoodInfo) {
            returnGoodInfo = (ReturnGoodInfo) info.extraData;
            storeNameView.setText(returnGoodInfo.title);
            refundId = returnGoodInfo.refundId;
        }

        AppSetting setting = AppSettingEngine.getInstance()
            .getSetting();
        if (setting != null) {
            List<String> reasons = setting.getRefundReasons();
            if (reasons != null) {
                reasonAdapter = new CustomizedSpinner.SpinnerAdapter(reasons, getContext(),
                    R.layout.item_spinner_row);
                reasonSpinner.setAdapter(reasonAdapter);
            }
        }
    }

    /**
     * The dialog itself listens to both the spinner and the code input, and onTextChange tells
     * them apart by view id.
     */
    private void bindListeners() {
        reasonSpinner.setOnTextChangeListener(this);
        codeInput.setOnTextChangeListener(this);
        sendCodeButton.setOnClickListener(this);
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

        // refund success / failure
        XApp.getInstance()
            .getEventController()
            .registerListener(1205, this);
        XApp.getInstance()
            .getEventController()
            .registerListener(1206, this);
        // The null check stops a second attach without a detach in between from replacing a timer
        // that may still be counting down.
        if (timer == null) {
            timer = new TimerHelper("RETURN_GOOD");
            // The timer's task always asks for a voice code, while the static requestCodeFor lets
            // outside callers pick either channel.
            timer.setTask(() -> requestCode(true));
            timer.setOnTimerTaskGapListener(this);
            timer.setHistoryListener(new ReturnGoodsResendCallback(this));
        }
    }

    /**
     * Static entry point that lets code outside this class, once handed the dialog, trigger the
     * private requestCode.
     */
    public static void requestCodeFor(ReturnGoodsDialog dialog, boolean voice) {
        dialog.requestCode(voice);
    }

    private void requestCode(boolean voice) {
        // Sends the code to the phone stored in Settings under the RefundConfirm purpose; true
        // selects voice and false selects SMS. The outcome arrives later in onUiEvent as event
        // 1021 or 1022.
        LoginEngine.getInstance()
            .sendSmsCode(Settings.getInstance().getPhone(), "RefundConfirm", voice ? "voice" : "sms");
    }

    @Override
    public void onClick(View v) {
        // XinDialog.bindViews makes this dialog the confirm button's click listener, so confirm
        // clicks arrive here as well as send-code clicks.
        switch (v.getId()) {
            case R.id.ndConfirm:
                TransactionEngine.getTransactionEngine().returnGoods(refundId, code, reason);
                break;

            case R.id.rgdSendCode:
                // A countdown still running from an earlier send only shows its seconds left.
                timer.start(this);
                break;
        }
        // Runs after either branch, so a confirm click also posts XinDialog's confirm event and
        // finishes the host activity when info.finishOnConfirm is true, which is its default.
        super.onClick(v);
    }

    @Override
    public void onUiEvent(Message msg) {
        XLog.log("handleUIEvent " + msg.what);
        switch (msg.what) {
            // After a sent code the button is disabled and the timer is restarted with stop then
            // start, so the countdown begins fresh even if one was running; onTaskGap re-enables
            // the button when the countdown reaches zero.
            case 1021:
                XLog.log("UI_EVENT_SEND_SMS_SUCCESS");
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText("获取验证码");
                if (timer != null) {
                    timer.stop();
                    timer.start();
                }
                break;

            // A failed send shows the server message when there is one and re-enables the button
            // at once so the user can retry.
            case 1022:
                if (msg.obj instanceof String) {
                    ToastUtil.showToast((String) msg.obj);
                }
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("获取验证码");
                break;

            // A refund success opens ResultActivity with result 1 and closes the host activity;
            // this is skipped when the context is not an Activity.
            case 1205:
                if (getContext() instanceof Activity) {
                    errorText.setText("");
                    Activity activity = (Activity) getContext();
                    Intent intent = new Intent(activity, ResultActivity.class);
                    intent.putExtra("result", 1);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case 1206:
                if (msg.obj instanceof String) {
                    // Only this exact message is shown inline, which leaves the dialog open for
                    // another code. Any other String opens ResultActivity with result 0 and
                    // finishes the activity, and a payload that is not a String does nothing.
                    if (TextUtils.equals((String) msg.obj, "验证码错误，请重新输入！")) {
                        errorText.setText((String) msg.obj);
                    } else {
                        Activity activity = (Activity) getContext();
                        Intent intent = new Intent(activity, ResultActivity.class);
                        intent.putExtra("result", 0);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the same four events registered on attach, so a detached dialog no longer
        // receives UI events.
        super.onDetachedFromWindow();
        XApp.getInstance()
            .getEventController()
            .unregisterListener(1021, this);
        XApp.getInstance()
            .getEventController()
            .unregisterListener(1022, this);

        XApp.getInstance()
            .getEventController()
            .unregisterListener(1205, this);
        XApp.getInstance()
            .getEventController()
            .unregisterListener(1206, this);
        if (timer != null) {
            // Nulling after release lets the next onAttachedToWindow build a fresh timer.
            timer.release();
            timer = null;
        }
    }

    @Override
    public void onTextChange(View v, String text) {
        switch (v.getId()) {
            case R.id.rgdReason:
                reason = text;
                break;
            case R.id.rgdVerifyCode:
                code = text;
                break;
        }
        updateSubmitState();
    }

    /**
     * Confirm is enabled only when reason and code are both non-empty. For example, reason
     * "damaged" with code "" disables it, and typing "1234" into the code then enables it.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(reason)) {
            confirmButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            confirmButton.setEnabled(false);
            return;
        }
        confirmButton.setEnabled(true);
    }

    @Override
    public void onTaskGap(int seconds) {
        // A value of zero or below restores the idle label and re-enables sending. Any positive
        // value shows the seconds left, so 42 shows 42 followed by the seconds unit.
        if (seconds <= 0) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
        } else {
            sendCodeButton.setText(seconds + "秒");
        }
    }
}
