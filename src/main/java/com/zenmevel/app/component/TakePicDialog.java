/*
 * Dialog on the take-picture layout whose two buttons both finish the hosting Activity; the take
 * button first calls XApp.sendMessage(1900, 6).
 */
package com.zenmevel.app.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.component.dialog.XinDialog;
import com.zenmevel.app.component.dialog.XinDialog.DialogInfo;

public class TakePicDialog extends XinDialog {

    public TakePicDialog(Context context, DialogInfo info) {
        super(context, R.layout.dialog_take_pic, info);

        findViewById(R.id.take_pic_close).setOnClickListener(this);
        findViewById(R.id.take_pic_take).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.take_pic_take:
                // Both cases cast getContext() to Activity, so the dialog's context must be one.
                XApp.sendMessage(1900, 6);
                ((Activity) getContext()).finish();
                break;
            case R.id.take_pic_close:
                ((Activity) getContext()).finish();
                break;
        }
    }
}
