/*
 * Handles WebView browser-chrome events for one activity: page progress and titles are forwarded
 * to a WebChromeClientListener, geolocation requests become a yes or no dialog, and custom views
 * such as video are shown full screen. Full-screen mode is state held in customView,
 * fullscreenContainer, customViewCallback and originalOrientation; onShowCustomView fills it and
 * onHideCustomView clears it. The window's FLAG_FULLSCREEN bit and the requested orientation are
 * set on entry and restored on exit.
 */
package com.zenmevel.app.apilevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zenmevel.app.activity.BrowserActivity.WebChromeClientListener;
import com.zenmevel.app.utils.CommonUtil;

import java.lang.reflect.Method;

import unnamed.FullscreenContainer;

public class FullscreenableChromeClient extends WebChromeClient {

    private static final FrameLayout.LayoutParams FULL_SCREEN_LAYOUT_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private View customView;
    private CustomViewCallback customViewCallback;
    private FrameLayout contentContainer;
    private FrameLayout fullscreenContainer;
    private int originalOrientation;

    protected WebChromeClientListener listener = null;
    protected Activity activity = null;

    private String currentUrl;

    public FullscreenableChromeClient(WebChromeClientListener listener) {
        this.listener = listener;
        this.activity = listener.getActivity();
    }

    public void onProgressChanged(WebView view, int newProgress) {
        this.listener.onProgressChanged(view, newProgress);
    }

    /**
     * Each path answers the callback exactly once: a missing or finishing activity is refused at
     * once, OK grants, and Cancel or dismissing the dialog refuses; the third argument false means
     * the choice is not remembered for the origin.
     */
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        if (this.activity == null || this.activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(this.activity)
                .setTitle(origin)
                .setMessage("是否允许该网页获取您的位置信息？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    /**
     * The URL is read before the listener is called, so currentUrl already matches the page whose
     * title is being reported.
     */
    public void onReceivedTitle(WebView view, String title) {
        if (view != null) {
            this.currentUrl = view.getUrl();
        }
        this.listener.onReceivedTitle(view, title);
        if (view != null) {
            // Drop the searchBoxJavaBridge_ interface exposed by the WebView
            try {
                // Any reflection error here is caught and printed, so it never escapes this
                // callback.
                Method method = view.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
                if (method != null) {
                    method.invoke(view, "searchBoxJavaBridge_");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if (Build.VERSION.SDK_INT >= 14) {
            if (this.customView != null) {
                // Only one custom view is shown at a time; a second request is told right away
                // that its view is hidden.
                callback.onCustomViewHidden();
            } else {
                // The current orientation is saved before the requested one is applied, so
                // onHideCustomView can put it back.
                this.originalOrientation = this.activity.getRequestedOrientation();
                // The view is wrapped in a FullscreenContainer laid over the whole decor view,
                // which is cast to FrameLayout, so the page content stays underneath untouched.
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                this.fullscreenContainer = new FullscreenContainer(this.activity);
                this.fullscreenContainer.addView(view, FULL_SCREEN_LAYOUT_PARAMS);
                decorView.addView(this.fullscreenContainer, FULL_SCREEN_LAYOUT_PARAMS);
                this.customView = view;
                setFullscreenFlag(true);
                this.customViewCallback = callback;
                this.activity.setRequestedOrientation(requestedOrientation);
            }
        }
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Passing the activity's current orientation means this variant enters full screen without
        // rotating.
        onShowCustomView(view, this.activity.getRequestedOrientation(), callback);
    }

    public void onHideCustomView() {
        if (this.customView != null) {
            // The flag is cleared while customView is still set, so resetSystemUiVisibility acts
            // on the custom view before it is detached and the field nulled.
            setFullscreenFlag(false);
            ((FrameLayout) this.activity.getWindow().getDecorView()).removeView(this.fullscreenContainer);
            this.fullscreenContainer = null;
            this.customView = null;
            this.customViewCallback.onCustomViewHidden();
            this.activity.setRequestedOrientation(this.originalOrientation);
        }
    }

    private void setFullscreenFlag(boolean flag) {
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (flag) {
            // OR sets only the FLAG_FULLSCREEN bit and AND with its complement clears only that
            // bit, leaving every other window flag as it was.
            params.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN | params.flags);
        } else {
            params.flags = (~WindowManager.LayoutParams.FLAG_FULLSCREEN & params.flags);
            if (this.customView != null) {
                resetSystemUiVisibility(this.customView);
            } else {
                resetSystemUiVisibility(this.contentContainer);
            }
        }
        window.setAttributes(params);
    }

    private void resetSystemUiVisibility(View view) {
        if (CommonUtil.getSdkVersion() >= 14) {
            try {
                Method method = view.getClass().getMethod("setSystemUiVisibility", new Class[]{Integer.TYPE});
                // Zero is View.SYSTEM_UI_FLAG_VISIBLE, which shows the system bars again; any
                // reflection error is swallowed.
                method.invoke(view, new Object[]{Integer.valueOf(0)});
            } catch (Exception e) {
            }
        }
    }

}
