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

import com.zenmevel.app.activity.BrowserActivity$WebChromeClientListener;
import com.zenmevel.app.utils.CommonUtil;

import java.lang.reflect.Method;

import unnamed.FullscreenContainer;

/**
 * Shows HTML5 fullscreen video by placing the custom view in a container over the decor view, and
 * restores the window flags and orientation afterwards.
 */
public class FullscreenableChromeClient extends WebChromeClient {

    private static final FrameLayout.LayoutParams FULL_SCREEN_LAYOUT_PARAMS = new FrameLayout.LayoutParams(-1, -1);
    private View customView;
    private CustomViewCallback customViewCallback;
    private FrameLayout contentContainer;
    private FrameLayout fullscreenContainer;
    private int originalOrientation;

    protected BrowserActivity$WebChromeClientListener listener = null;
    protected Activity activity = null;

    private String currentUrl;

    /**
     * The listener must be non-null; the activity comes from it once and is not refreshed later.
     */
    public FullscreenableChromeClient(BrowserActivity$WebChromeClientListener listener) {
        this.listener = listener;
        this.activity = listener.getActivity();
    }

    public void onProgressChanged(WebView paramWebView, int paramInt) {
        this.listener.onProgressChanged(paramWebView, paramInt);
    }

    public void onGeolocationPermissionsShowPrompt(final String paramString, final GeolocationPermissions.Callback paramCallback) {
        // Without a live activity no dialog can be shown, so location access is denied at once
        // rather than leaving the page waiting.
        if (this.activity == null || this.activity.isFinishing()) {
            paramCallback.invoke(paramString, false, false);
            return;
        }
        // Each way of closing the dialog, including cancel or back, invokes the callback, so the
        // request is always answered; the final false means the answer is not remembered.
        new AlertDialog.Builder(this.activity)
                .setTitle(paramString)
                .setMessage("是否允许该网页获取您的位置信息？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        paramCallback.invoke(paramString, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        paramCallback.invoke(paramString, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        paramCallback.invoke(paramString, false, false);
                    }
                })
                .show();
    }

    public void onReceivedTitle(WebView paramWebView, String paramString) {
        if (paramWebView != null) {
            // The URL is recorded whenever a title arrives, before the listener runs.
            this.currentUrl = paramWebView.getUrl();
        }
        this.listener.onReceivedTitle(paramWebView, paramString);
        if (paramWebView != null) {
            // Drop the searchBoxJavaBridge_ interface exposed by the WebView
            try {
                // Reflection keeps this working on API levels where the method is not declared,
                // where getMethod throws and the exception is caught.
                Method localMethod = paramWebView.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
                if (localMethod != null) {
                    localMethod.invoke(paramWebView, "searchBoxJavaBridge_");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only one custom view is shown at a time; a second request is refused through its own
     * callback.
     */
    public void onShowCustomView(View paramView, int paramInt, CustomViewCallback paramCustomViewCallback) {
        if (Build.VERSION.SDK_INT >= 14) {
            if (this.customView != null) {
                paramCustomViewCallback.onCustomViewHidden();
            } else {
                // The current orientation is saved first so that onHideCustomView can restore it.
                this.originalOrientation = this.activity.getRequestedOrientation();
                FrameLayout localFrameLayout = (FrameLayout) activity.getWindow().getDecorView();
                this.fullscreenContainer = new FullscreenContainer(this.activity);
                this.fullscreenContainer.addView(paramView, FULL_SCREEN_LAYOUT_PARAMS);
                localFrameLayout.addView(this.fullscreenContainer, FULL_SCREEN_LAYOUT_PARAMS);
                this.customView = paramView;
                // customView must be set before this call, because setFullscreenFlag reads it.
                setFullscreenFlag(true);
                this.customViewCallback = paramCustomViewCallback;
                // The orientation requested by the page is applied only after the fullscreen view
                // is in place.
                this.activity.setRequestedOrientation(paramInt);
            }
        }
    }

    public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
        onShowCustomView(paramView, this.activity.getRequestedOrientation(), paramCustomViewCallback);
    }

    public void onHideCustomView() {
        // Does nothing unless a custom view is showing, so repeated hide calls are harmless.
        if (this.customView != null) {
            // This runs while customView is still set, so the system UI reset targets the
            // fullscreen view.
            setFullscreenFlag(false);
            ((FrameLayout) this.activity.getWindow().getDecorView()).removeView(this.fullscreenContainer);
            this.fullscreenContainer = null;
            this.customView = null;
            // The WebView is told the view is hidden only after it has been removed from the decor
            // view.
            this.customViewCallback.onCustomViewHidden();
            this.activity.setRequestedOrientation(this.originalOrientation);
        }
    }

    private void setFullscreenFlag(boolean flag) {
        Window localWindow = this.activity.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        if (flag) {
            // 0x400 is FLAG_FULLSCREEN; -1025 below is its complement and clears only that bit.
            localLayoutParams.flags = (0x400 | localLayoutParams.flags);
        } else {
            localLayoutParams.flags = (-1025 & localLayoutParams.flags);
            if (this.customView != null) {
                resetSystemUiVisibility(this.customView);
            } else {
                resetSystemUiVisibility(this.contentContainer);
            }
        }
        localWindow.setAttributes(localLayoutParams);
    }

    private void resetSystemUiVisibility(View paramView) {
        if (CommonUtil.getSdkVersion() >= 14) {
            try {
                // Clears the system UI flags to 0; any failure is swallowed, so fullscreen exit
                // still finishes.
                Method localMethod = paramView.getClass().getMethod("setSystemUiVisibility", new Class[]{Integer.TYPE});
                localMethod.invoke(paramView, new Object[]{Integer.valueOf(0)});
            } catch (Exception localException) {
            }
        }
    }

}
