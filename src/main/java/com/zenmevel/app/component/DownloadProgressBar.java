/*
 * Shows a message above a RoundProgressBar and ties them to download events. Attaching registers
 * for event codes 1063 to 1066 and starts the download the first time, and detaching unregisters.
 * onUiEvent moves the ring on 1064, installs the file and closes on 1065, and shows a toast and
 * closes on 1066. close finishes the host only when the view's context is an Activity.
 */
package com.zenmevel.app.component;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.engine.APKDownloadEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.PhoneUtil;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.app.utils.ViewUtils;
import com.zenmevel.data.XDownloadResponse;
import com.zenmevel.data.entity.SelfUpdateInfo;
import com.zenmevel.data.struct.APKDownloadRequest;

import java.io.File;

/**
 * Progress view of the self-update, shown by PopupActivity once the update is confirmed. It starts
 * the APK download on its first attach, follows it through 1063-1066 and hands the finished file
 * to the installer. A refused download, a failure or a cancel closes the host popup.
 */
public class DownloadProgressBar extends LinearLayout implements UIEventListener {

    /**
     * Supplies the download URL and the version string for the request.
     */
    private final SelfUpdateInfo info;
    private final RoundProgressBar progressBar;
    private final TextView messageView;
    /**
     * Keeps a second attach, after the view was detached, from starting another download; the
     * listeners are still re-registered on every attach.
     */
    private boolean started = false;

    /**
     * @param mode the app only uses 1, a ring with the percentage under a message
     */
    public DownloadProgressBar(Context context, int mode, SelfUpdateInfo info) {
        super(context);
        this.info = info;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.popup_dialog_background));
        // The 20dp padding also serves as the ring's top margin below.
        int padding = ViewUtils.dip2px(context, 20);
        setPadding(padding, padding, padding, padding);

        messageView = new TextView(context);
        messageView.setText("正在下载更新");
        messageView.setTextColor(getResources().getColor(R.color.dialog_message));
        addView(messageView);

        progressBar = new RoundProgressBar(context, null);
        // The ring is an 80dp square.
        int size = ViewUtils.dip2px(context, 80);
        LayoutParams params = new LayoutParams(size, size);
        params.topMargin = padding;
        addView(progressBar, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 1063 matches no case in onUiEvent, so that event is ignored.
        for (int what = 1063; what <= 1066; what++) {
            XApp.getInstance().getEventController().addUIEventListener(what, this);
        }
        if (!started) {
            started = true;
            APKDownloadRequest request = new APKDownloadRequest(info.url, String.valueOf(info.version));
            // When the engine refuses the request, the popup closes at once without a toast.
            if (!APKDownloadEngine.getInstance().download(request)) {
                close();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that has left the window.
        for (int what = 1063; what <= 1066; what++) {
            XApp.getInstance().getEventController().removeUIEventListener(what, this);
        }
    }

    @Override
    public void onUiEvent(Message msg) {
        // Events whose obj is not an XDownloadResponse are dropped before the switch reads
        // response fields.
        if (!(msg.obj instanceof XDownloadResponse)) {
            return;
        }
        XDownloadResponse response = (XDownloadResponse) msg.obj;
        switch (msg.what) {
            case 1064:
                progressBar.setProgress(response.progress);
                break;
            case 1065:
                progressBar.setProgress(100);
                // The ring is set to full before the installer starts, then the popup closes.
                PhoneUtil.installApk(getContext(), new File(response.filePath));
                close();
                break;
            case 1066:
                // 121 is a failed download, 122 a cancelled one.
                ToastUtil.showToast(response.code == 122 ? "更新下载已取消" : "更新下载失败，请稍后重试");
                close();
                break;
        }
    }

    private void close() {
        // In a non-Activity context close does nothing, and the view stays where it is.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
