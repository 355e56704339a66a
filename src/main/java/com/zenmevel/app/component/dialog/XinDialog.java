/*
 * Base popup view: a FrameLayout configured by a Serializable DialogInfo, whose context may be a
 * host Activity. One constructor picks one of four stock layouts by whether a title and cancel
 * text are present, and the other inflates a layout the caller gives. Both then look up the title,
 * message, confirm and cancel views by shared ids and fill them from info. Clicking confirm or
 * cancel posts an app event carrying info.eventCode and may finish the host activity; subclasses
 * reuse the confirm button and override onClick to add their own handling.
 */
package com.zenmevel.app.component.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;

import java.io.Serializable;

public class XinDialog extends FrameLayout implements View.OnClickListener {

    /**
     * This class reads only title, content, confirmText, cancelText, eventCode and the two finish
     * flags; extraData carries a subclass's own payload such as ReturnGoodInfo or CheckLoginInfo.
     */
    public static class DialogInfo implements Serializable {

        public String title;
        public String content;
        public String tipText;
        public String confirmText;
        public String cancelText;
        public String thirdButtonText;
        public String firstButtonLink;
        public String secondButtonLink;
        public String hintText;
        public String remark;
        public Object extraObject;
        public Serializable extraData;

        /**
         * Both finish flags default to true, so a click closes the host activity unless the caller
         * clears the flag.
         */
        public boolean finishOnConfirm = true;
        public boolean finishOnCancel = true;
        public boolean autoDismiss = false;
        /**
         * Whether the back key closes the popup; defaults to true as in AppConst's dialog infos.
         */
        public boolean cancelable = true;
        public boolean showCloseButton = false;

        public boolean keepOpen = false;

        /**
         * Sent as the argument of the confirm or cancel event; it is 0 unless the caller sets it.
         */
        public int eventCode = 0;
    }

    protected DialogInfo info;

    protected TextView titleView;
    protected TextView messageView;
    /**
     * Public, unlike the other views, and null when the inflated layout has no confirm id.
     */
    public  TextView confirmButton;
    protected TextView cancelButton;

    public XinDialog(@NonNull Context context, DialogInfo info) {
        super(context);
        this.info = info;
        // With a null info nothing is inflated, so every view field stays null; the setters below
        // and onClick each check for that.
        if (this.info != null) {
            // layout depends on whether a title and a cancel button are shown
            if (TextUtils.isEmpty(info.title)) {
                // For example, an empty title with cancelText "No" inflates dialog_confirm_cancel,
                // while a title with empty cancelText inflates dialog_title_confirm.
                if (TextUtils.isEmpty(info.cancelText)) {
                    inflate(getContext(), R.layout.dialog_confirm, this);
                } else {
                    inflate(getContext(), R.layout.dialog_confirm_cancel, this);
                }
            } else {
                if (TextUtils.isEmpty(info.cancelText)) {
                    inflate(getContext(), R.layout.dialog_title_confirm, this);
                } else {
                    inflate(getContext(), R.layout.dialog_title_confirm_cancel, this);
                }
            }
            bindViews();
        }
    }

    public XinDialog(@NonNull Context context, @LayoutRes int layout, DialogInfo info) {
        super(context);
        this.info = info;
        if (this.info != null) {
            inflate(getContext(), layout, this);
            bindViews();
        }
    }

    /**
     * Private, so the same-named bindViews methods in subclasses do not override it and the
     * constructors always run this one. Each lookup may return null, because a custom layout need
     * not contain these ids.
     */
    private void bindViews() {
        titleView = findViewById(R.id.dialogTitle);
        if (titleView != null) {
            titleView.setText(info.title);
        }

        messageView = findViewById(R.id.dialogMessage);
        if (messageView != null) {
            messageView.setText(info.content);
        }

        confirmButton = findViewById(R.id.ndConfirm);
        if (confirmButton != null) {
            // Empty text keeps the label defined in the layout.
            if (!TextUtils.isEmpty(info.confirmText)) {
                confirmButton.setText(info.confirmText);
            }
            confirmButton.setOnClickListener(this);
        }

        cancelButton = findViewById(R.id.ndCancel);
        if (cancelButton != null) {
            if (!TextUtils.isEmpty(info.cancelText)) {
                cancelButton.setText(info.cancelText);
            }
            cancelButton.setOnClickListener(this);
        }
    }

    public void setTitleColor(@ColorInt int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setMessageColor(@ColorInt int color) {
        if (messageView != null) {
            messageView.setTextColor(color);
        }
    }

    public void setMessageSize(int unit, float size) {
        if (messageView != null) {
            messageView.setTextSize(unit, size);
        }
    }

    public void setConfirmColor(@ColorInt int color) {
        if (confirmButton != null) {
            confirmButton.setTextColor(color);
        }
    }

    public void setCancelColor(@ColorInt int color) {
        if (cancelButton != null) {
            cancelButton.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel posts event 1902 and confirm posts 1900, each with eventCode. Any other view id,
        // including send-code clicks that a subclass passes on through super.onClick, falls
        // through with no effect.
        if (info != null) {
            switch (v.getId()) {
                case R.id.ndCancel://取消
                    XApp.sendMessage(1902, info.eventCode);
                    if (info.finishOnCancel && getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        activity.finish();
                    }
                    break;

                case R.id.ndConfirm://确认
                    XApp.sendMessage(1900, info.eventCode);
                    if (info.finishOnConfirm && getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        activity.finish();
                    }
                    break;
            }
        }
    }
}
