/*
 * Lets the user change the password through three fields that share one TextWatcher. Each edit
 * copies all three texts into string fields, and the submit view is enabled only while every field
 * is non-empty. Outside code reaches validation and the cached strings through the static
 * accessors at the bottom. The outcome arrives as UI event 1019 (success: toast and close) or 1020
 * (failure: toast for a known error code, then clear every field). Both events are listened for
 * from onCreate until onDestroy.
 */
package com.zenmevel.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.ToastUtil;

import unnamed.ModifyPasswordClickListener;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements TextWatcher, UIEventListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private View submitView;

    /**
     * Snapshots of the three fields, refreshed together by afterTextChanged. They stay null until
     * the first text change in any field.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        bindViews();
        bindListeners();
        // register UIEvent
        XApp.getInstance().getEventController().addUIEventListener(1019, this);
        XApp.getInstance().getEventController().addUIEventListener(1020, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregister UIEvent
        XApp.getInstance().getEventController().removeUIEventListener(1019, this);
        XApp.getInstance().getEventController().removeUIEventListener(1020, this);
    }

    /**
     * This has to run before bindListeners, which dereferences every field.
     */
    private void bindViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.modify_password_old);
        newPasswordEdit = (EditText) findViewById(R.id.modify_password_new);
        confirmPasswordEdit = (EditText) findViewById(R.id.modify_password_confirm);
        submitView = findViewById(R.id.modify_password_submit);
    }

    private void bindListeners() {
        oldPasswordEdit.addTextChangedListener(this);
        newPasswordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
        submitView.setOnClickListener(new ModifyPasswordClickListener(this));
    }

    /**
     * Checks the input. It is reached only after all three fields are non-empty, since the submit
     * view stays disabled until then. New passwords must have 8 to 16 characters, as the toast says.
     */
    private boolean validateInput() {
        boolean valid = false;
        // A short old password is rejected locally with the same toast as server error 4003. For
        // example, "abc1234" has 7 characters and fails here.
        if (oldPassword.length() < 8) {
            ToastUtil.show("密码不正确，请重新输入！");
        } else if ((newPassword.length() < 8) || (confirmPassword.length() < 8)
                || (newPassword.length() > 16) || (confirmPassword.length() > 16)) {
            ToastUtil.show("密码必须由8-16位字母或数字组成！");
        } else if (!TextUtils.equals(newPassword, confirmPassword)) {
            ToastUtil.show("您输入的两次新密码不一致");
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public long getPreTag() {
        return 156L;
    }

    @Override
    public void onUiEvent(Message msg) {
        XLog.log("handleUIEvent " + msg.what);
        switch (msg.what) {
            case 1019:
                ToastUtil.show("密码修改成功！");
                finish();
                break;
            case 1020:

                // err stays null when msg.obj is not an Integer. No toast is shown then, but the
                // fields are still cleared below.
                Integer err = null;
                if (msg.obj instanceof Integer) {
                    err = (Integer) msg.obj;
                }

                if (err != null) {
                    switch (err.intValue()) {
                        case 4002:
                            ToastUtil.show("密码输入累计3次，锁定一小时");
                            break;
                        case 2003:
                            ToastUtil.show("新密码不能旧密码一致！");
                            break;
                        case 4003:
                            ToastUtil.show("密码不正确，请重新输入！");
                            break;
                        // Other error codes show no toast and fall through to the field clearing.
                        default:
                            break;
                    }
                }

                // Each setText fires afterTextChanged, so once all three are empty the submit view
                // is disabled again.
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
                confirmPasswordEdit.setText("");
                break;
            default:
                break;
        }
    }

    //
    // TextWatcher
    //

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // All three fields are re-read whichever one changed, because this one watcher is attached
        // to every field.
        oldPassword = oldPasswordEdit.getText().toString();
        newPassword = newPasswordEdit.getText().toString();
        confirmPassword = confirmPasswordEdit.getText().toString();

        // An empty string and null both count as empty here, so one blank field keeps the submit
        // view disabled.
        submitView.setEnabled(!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword));
    }

    /**
     * Static bridges that let code outside the class run validateInput and read the strings cached
     * by afterTextChanged.
     */
    public static boolean isValid(ModifyPasswordActivity activity) {
        return activity.validateInput();
    }

    public static String getOldPassword(ModifyPasswordActivity activity) {
        return activity.oldPassword;
    }

    public static String getNewPassword(ModifyPasswordActivity activity) {
        return activity.newPassword;
    }

}
