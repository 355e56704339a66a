package com.zenmevel.app.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenmevel.app.XApp;
import com.zenmevel.app.component.dialog.XinDialog;
import com.zenmevel.app.component.dialog.XinDialog.DialogInfo;

/**
 * Dialog with two buttons; both close the host activity, one sends a message first.
 */
public class TakePicDialog extends XinDialog {

    public TakePicDialog(Context context, DialogInfo info) {
        super(context, 2130903062, info);

        findViewById(2131296409).setOnClickListener(this);
        findViewById(2131296330).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296330:
                XApp.sendMessage(1900, 6);
                ((Activity) getContext()).finish();
                break;
            case 2131296409:
                ((Activity) getContext()).finish();
                break;
        }
    }
}
