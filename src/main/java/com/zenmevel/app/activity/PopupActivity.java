/*
 * Shows a dialog described by the DialogInfo in the Intent's "pop_data" extra, inside a container
 * that fills the window. The dialog class and its styling are chosen from the info's eventCode,
 * stored as popType. Button presses come back as UI events 1900, 1902, 1903 or 1904, and an
 * Integer in msg.obj picks the action. Back presses and container taps are broadcast as 1905 and
 * 1906 with popType. Listener registration follows the button flags and is held from onStart to
 * onStop. showView can replace the dialog with another view.
 */
package com.zenmevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.component.DownloadProgressBar;
import com.zenmevel.app.component.TakePicDialog;
import com.zenmevel.app.component.dialog.ReturnGoodsDialog;
import com.zenmevel.app.component.dialog.SmsCodeVerifyDialog;
import com.zenmevel.app.component.dialog.XinDialog;
import com.zenmevel.app.component.dialog.XinDialog.DialogInfo;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.st.StatisticManager;
import com.zenmevel.app.utils.PhoneUtil;
import com.zenmevel.data.entity.SelfUpdateInfo;

import java.io.Serializable;

public class PopupActivity extends Activity implements View.OnClickListener, UIEventListener {

    /**
     * A static counter shared by all instances. nextId increments before returning, so the first
     * call gives 100001.
     */
    private static int idSeed = 100000;

    private RelativeLayout container;
    /**
     * Set only for popType 1 (the DialogInfo itself) and popType 2 (its extraData). onUiEvent
     * checks its runtime type before using it.
     */
    private Object data;
    private int popType = 0;
    private String url = null;
    private boolean hasConfirmButton = false;
    private boolean hasCancelButton = false;
    private boolean hasThirdButton = false;
    /**
     * hasFourthButton is never set, so event 1904 is never registered.
     */
    private boolean hasFourthButton = false;
    private boolean dismissOnBack = false;
    private boolean finishOnClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The old buttons' listeners go before handleIntent changes the button flags, and the new
        // buttons' come after it, so onStop removes what is registered.
        setButtonListeners(false);
        handleIntent(intent);
        setButtonListeners(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These two ids are the ones this class sends itself on back and container taps. onUiEvent
        // has no case for them, so here they are only logged.
        XApp.getInstance().getEventController().addUIEventListener(1905, this);
        XApp.getInstance().getEventController().addUIEventListener(1906, this);
        // Registration depends on flags set in handleIntent, which runs earlier in onCreate.
        // onStop must see the same flags so it removes exactly what was added; onNewIntent keeps
        // the registrations in step when it changes them.
        setButtonListeners(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XApp.getInstance().getEventController().removeUIEventListener(1905, this);
        XApp.getInstance().getEventController().removeUIEventListener(1906, this);
        setButtonListeners(false);
    }

    /** Adds or removes the listeners of the buttons whose flags are set. */
    private void setButtonListeners(boolean add) {
        // The two arrays are parallel: events[i] is registered only when buttons[i] is true. For
        // example, confirm and third buttons register 1900 and 1903, and no path registers 1901.
        int[] events = {1900, 1902, 1903, 1904};
        boolean[] buttons = {hasConfirmButton, hasCancelButton, hasThirdButton, hasFourthButton};
        for (int i = 0; i < events.length; i++) {
            if (!buttons[i]) {
                continue;
            }
            if (add) {
                XApp.getInstance().getEventController().addUIEventListener(events[i], this);
            } else {
                XApp.getInstance().getEventController().removeUIEventListener(events[i], this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {
        // The layout is set again on every call, so on onNewIntent a fresh container replaces the
        // previous dialog.
        setContentView(R.layout.activity_popup);
        (getWindow()).setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        container = (RelativeLayout) findViewById(R.id.full_pop_container);
        container.setOnClickListener(this);
        Serializable inData = intent.getSerializableExtra("pop_data");
        // Without DialogInfo no dialog is built. Only pop_type is read, and the button flags keep
        // their previous values.
        if (inData instanceof DialogInfo) {
            DialogInfo dataObj = (DialogInfo) inData;
            hasConfirmButton = !TextUtils.isEmpty(dataObj.confirmText);
            hasCancelButton = !TextUtils.isEmpty(dataObj.cancelText);
            hasThirdButton = !TextUtils.isEmpty(dataObj.thirdButtonText);
            dismissOnBack = dataObj.cancelable;
            finishOnClick = dataObj.autoDismiss;
            popType = dataObj.eventCode;
            // The link a type 15 popup opens when its container is tapped.
            url = dataObj.firstButtonLink;
            // createDialog branches on popType, which is why popType is assigned above before this
            // call.
            XinDialog dialog = createDialog(dataObj);
            container.addView(dialog);
        } else {
            popType = intent.getIntExtra("pop_type", 0);
        }
    }

    private XinDialog createDialog(DialogInfo dialogInfo) {
        XinDialog dialog;
        // Only types 1 and 2 fill data, so only those can act on button ops 1 and 2 in onUiEvent.
        // Types 4, 5 and 6 use dialog subclasses, and any other type gets a plain XinDialog.
        if (popType == 2) {
            data = dialogInfo.extraData;
            dialog = new XinDialog(this, dialogInfo);
        } else if (popType == 1) {
            data = dialogInfo;
            dialog = new XinDialog(this, dialogInfo);
        } else if (popType == 3) {
            dialog = new XinDialog(this, dialogInfo);
            // Type 3 keeps the plain XinDialog but restyles its message size and its title,
            // message, confirm and cancel colours.
            dialog.setMessageSize(2, 14f);
            dialog.setTitleColor(getResources().getColor(R.color.dialog_accent));
            dialog.setMessageColor(getResources().getColor(R.color.dialog_message));
            dialog.setConfirmColor(getResources().getColor(R.color.dialog_accent));
            dialog.setCancelColor(getResources().getColor(R.color.dialog_accent));
        } else if (popType == 4) {
            dialog = new SmsCodeVerifyDialog(this, dialogInfo);
        } else if (popType == 5) {
            dialog = new ReturnGoodsDialog(this, dialogInfo);
        } else if (popType == 6) {
            dialog = new TakePicDialog(this, dialogInfo);
        } else {
            dialog = new XinDialog(this, dialogInfo);
        }
        return dialog;
    }

    public void showView(View v) {
        if (v != null) {
            // The new view replaces everything in the container, including the dialog, and is
            // wrapped to its own size. A null view closes the popup instead.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            container.removeAllViews();
            container.addView(v, params);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defaults to consumed, so MENU is swallowed, and so is BACK when popType is 2, without
        // sending any message.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popType != 2) {
                // Both branches send 1905. The key goes on to the default handling only when the
                // dialog is cancelable; otherwise back is consumed and the popup stays.
                if (dismissOnBack) {
                    XApp.sendMessage(1905, Integer.valueOf(popType));
                    handled = super.onKeyDown(keyCode, event);
                } else {
                    XApp.sendMessage(1905, Integer.valueOf(popType));
                    handled = true;
                }
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.full_pop_container:
                // The tap on the container opens url, the first link of the popup's DialogInfo.
                if (popType == 15) {
                    IntentUtils.openLinkProxy(PopupActivity.this, url);
                    StatisticManager.reportLong(5010200000000L);
                }
                // finish() only schedules the close, so the 1906 message below is still sent after
                // it.
                if (finishOnClick) {
                    finish();
                }
                XApp.sendMessage(1906, Integer.valueOf(popType));
                break;
            case R.id.complete:
                if (popType == 15) {
                    StatisticManager.reportLong(5010300000000L);
                }
                finish();
                break;
        }
    }

    @Override
    public void onUiEvent(Message msg) {
        XLog.log("handleUIEvent " + msg.what);
        // op stays -1 when msg.obj is not an Integer, which matches no inner case, so the event
        // does nothing.
        int op = -1;
        if (msg.obj instanceof Integer) {
            op = (Integer) msg.obj;
        }
        switch (msg.what) {
            case 1900:
                switch (op) {
                    case 1:
                        // Op 1 opens the first button link. data is a DialogInfo only for popType
                        // 1, and an empty link is skipped.
                        if (data instanceof DialogInfo) {
                            String linkA = ((DialogInfo) data).firstButtonLink;
                            if (!TextUtils.isEmpty(linkA)) {
                                IntentUtils.openLinkProxy(PopupActivity.this, linkA);
                            }
                        }

                        break;
                    case 2:
                        // Op 2 needs a SelfUpdateInfo, which can only come from a type 2 popup's
                        // extraData. It replaces the dialog with a download progress bar.
                        if (data instanceof SelfUpdateInfo) {
                            DownloadProgressBar progressBar = new DownloadProgressBar(this, 1, (SelfUpdateInfo) data);
                            showView(progressBar);
                        }
                        break;
                    case 8:
                        // Op 8 opens the app's permission settings page, regardless of popType.
                        PhoneUtil.openAppPermissionSettings(PopupActivity.this);
                        break;

                }
                break;
            case 1902:
                String linkB;
                switch (op) {
                    case 1:
                        if (data instanceof DialogInfo) {
                            // Op 1 on 1902 mirrors 1900 but opens the second button link.
                            linkB = ((DialogInfo) data).secondButtonLink;
                            if (!TextUtils.isEmpty(linkB)) {
                                IntentUtils.openLinkProxy(PopupActivity.this, linkB);
                            }
                        }

                        break;
                    case 3:
                        // Op 3 opens the login link, logs out, then finishes whatever activity
                        // XApp reports as current.
                        IntentUtils.openZenmevelLink(PopupActivity.this, "login");
                        LoginEngine.getInstance().logout();
                        XApp.getCurrentActivity().finish();
                        break;

                }
                break;


        }
    }

    public static int nextId() {
        idSeed += 1;
        return idSeed;
    }

}
