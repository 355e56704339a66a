/*
 * Web page screen. Each incoming intent's URL gets the user's id and session key when its host is
 * one of the app's own; then the activity rebuilds its WebView, JavaScript bridge, action bar,
 * footer and error page. It configures WebView settings, many through reflection so older API
 * levels still run, and posts the page load to the main thread. Helper client and listener objects
 * reach back into private state through static accessors. Lifecycle callbacks forward pause,
 * resume and teardown to the WebView and bridge, and activity results complete file picks for the
 * page.
 */
package com.zenmevel.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.zenmevel.app.AppConst;
import com.zenmevel.app.R;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XLog;
import com.zenmevel.app.apilevel.FullscreenableChromeClient;
import com.zenmevel.app.component.ActionBar;
import com.zenmevel.app.component.NormalErrorPage;
import com.zenmevel.app.component.WebViewFooter;
import com.zenmevel.app.component.WebViewFooter.IWebViewFooterListener;
import com.zenmevel.app.js.AuthrizeManger;
import com.zenmevel.app.js.JsBridge;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.app.utils.DeviceUtils;
import com.zenmevel.app.utils.FileUtil;
import com.zenmevel.app.utils.HandlerUtils;
import com.zenmevel.app.utils.Uri2Path;
import com.zenmevel.app.utils.ViewUtils;
import com.zenmevel.app.utils.WebviewHackUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.BrowserWebViewClient;
import unnamed.BackButtonListener;
import unnamed.EmptyClickListener;
import unnamed.RetryClickListener;
import unnamed.FooterNavigationListener;
import unnamed.BrowserChromeListener;
import unnamed.DownloadListenerImpl;
import unnamed.LoadUrlTask;
import unnamed.BrowserChromeClient;

public class BrowserActivity extends BaseActivity {

    /**
     * Device models for which configureWebView skips wide viewport, overview mode and zoom-button
     * setup; matched by exact model name.
     */
    private static ArrayList blockedModels = new ArrayList<>();
    public WebViewFooter footer;
    private JsBridge jsBridge;
    private ActionBar actionBar;
    private WebView webView;
    private String url;
    private FrameLayout container;
    private Context context;
    // 进度指示
    private ProgressBar progressBar;
    private RelativeLayout contentLayout;
    private NormalErrorPage errorPage;
    /**
     * When true, or when isFlash is set, updateFooterVisibility hides the footer. It becomes false
     * when the intent carries a BROWSER_TYPE other than "0".
     */
    private boolean showFooter = true;
    /**
     * True when the URL contains ".swf" anywhere, query included; it also hides the footer.
     */
    private boolean isFlash = false;
    /**
     * Appended to the WebView's default user agent in configureWebView.
     */
    private String userAgentSuffix = "";
    /**
     * When true, getPreTag yields 201 and the user agent gets the external suffix.
     */
    private boolean isExternal = false;

    static {
        blockedModels.add("MT870");
        blockedModels.add("XT910");
        blockedModels.add("XT928");
        blockedModels.add("MT917");
        blockedModels.add("Lenovo A60");
    }

    /**
     * These static accessors give code outside this class access to the private views, URL, bridge
     * and helper methods.
     */
    public static WebView getWebView(BrowserActivity activity) {
        return activity.webView;
    }

    public static void showErrorPage(BrowserActivity activity, int errorType) {
        activity.showErrorPage(errorType);
    }

    public static void setContentVisible(BrowserActivity activity, boolean visible) {
        activity.setContentVisible(visible);
    }

    public static ActionBar getActionBar(BrowserActivity activity) {
        return activity.actionBar;
    }

    public static void setZoomSupport(BrowserActivity activity, boolean support) {
        activity.setZoomSupport(support);
    }

    public static NormalErrorPage getErrorPage(BrowserActivity activity) {
        return activity.errorPage;
    }

    public static ProgressBar getProgressBar(BrowserActivity activity) {
        return activity.progressBar;
    }

    public static String getUrl(BrowserActivity activity) {
        return activity.url;
    }

    public static void refreshNavigation(BrowserActivity activity) {
        activity.updateFooterButtons();
    }

    public static JsBridge getJsBridge(BrowserActivity activity) {
        return activity.jsBridge;
    }

    public static Context getContext(BrowserActivity activity) {
        return activity.context;
    }

    /**
     * Status strings sent with the page's file chooser result: "1" with a path, "0" with an empty
     * path.
     */
    private String uploadTypeOk = "1";
    private String uploadTypeFail = "0";
    /**
     * Starts at 1000. That is not above the base threshold of 10000, so hasPreTag stays false
     * until loadIntentData replaces the value from the URL.
     */
    private long preTag = 1000;

    @Override
    public long getPreTag() {
        // The tag is refined only while it is still 1000 and a URL is known. A URL matching the
        // pattern gives 200, and isExternal, checked second, overrides that with 201. Both stay
        // below 10000, so hasPreTag remains false for them.
        if (preTag == 1000 && url != null) {
            if (url.matches("app.sampleapp.example")) {
                preTag = 200;
            }
            if (isExternal) {
                preTag = 201;
            }
        }
        return preTag;
    }

    public View.OnClickListener backClickListener = new EmptyClickListener(this);

    private WebChromeClient chromeClient = new BrowserChromeClient(this);

    private IWebViewFooterListener footerListener = new FooterNavigationListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first while url is still null, so its getPreTag call returns 1000
        // here.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_browser);
        // onCreate and onNewIntent share one path, so a new intent rebuilds the whole page.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the passed intent is used; getIntent() still returns the one the activity was
        // created with.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent.hasExtra("BROWSER_URL")) {
            String temporaryUrl = intent.getStringExtra("BROWSER_URL");
            // The incoming URL is compared after the user parameters are appended, because url is
            // stored in that form. The same page arriving again returns early and keeps the
            // current WebView. On the first intent url is null, so this branch cannot return.
            if (!TextUtils.isEmpty(temporaryUrl) && appendUserParams(temporaryUrl).equals(url)) {
                return;
            }
        }
        // Order matters. loadIntentData sets url, showFooter and isFlash, which initViews and the
        // footer read. The user agent suffix must exist before configureWebView appends it. The
        // load is posted last, once the new WebView is configured.
        loadIntentData(intent);
        initViews();
        initUserAgentSuffix();
        configureWebView();
        reloadPage();
    }

    private static String appendUserParams(String url) {
        // Only the app's own pages get the user's id and session key: the hosts the bridge trusts,
        // the own-page host and the server's host.
        String host = Uri.parse(url).getHost();
        // A URL without a host yields null, which matches neither host check, so it is returned
        // unchanged unless the bridge authorizes it. activeUrls must hold at least one entry.
        if (!AuthrizeManger.getInstance().isAuthorized(url) && !"app.sampleapp.example".equals(host)
                && !Uri.parse(AppConst.activeUrls[0]).getHost().equals(host)) {
            return url;
        }
        if (url.contains("?")) {
            url += "&uid=" + Settings.getInstance().getXid();
            url += "&sessionkey=" + Settings.getInstance().getSession();
        } else if (!url.endsWith("/")) {
            url += "?uid=" + Settings.getInstance().getXid();
            url += "&sessionkey=" + Settings.getInstance().getSession();
        }
        return url;
    }


    private void loadIntentData(Intent intent) {
        if (intent.hasExtra("BROWSER_URL")) {
            url = intent.getStringExtra("BROWSER_URL");
            url = appendUserParams(url);
            isFlash = url.contains(".swf");
            if (url.matches("app.sampleapp.example")) {
                showFooter = true;
            }
            // The statistics tag comes from the URL through IntentUtils.getPid; getPreTag only
            // refines it if this yields 1000.
            preTag = IntentUtils.getPid(Uri.parse(url));
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Any BROWSER_TYPE other than "0" sets showFooter false, which makes the footer
            // visible; without the key the earlier value stays.
            if (extras.containsKey("BROWSER_TYPE") && !"0".equals(extras.getString("BROWSER_TYPE"))) {
                showFooter = false;
            }
        }
        XLog.log("initData " + showFooter);

        // Uploaded here rather than in the base onCreate, which skips this class, because the tag
        // is only known once the URL has been read.
        if (hasPreTag()) {
            uploadStatistic();
        }
    }

    private void initUserAgentSuffix() {
        // The external variant adds "/external" to the same suffix.
        if (isExternal) {
            userAgentSuffix = "/sampleapp/1/external";
        } else {
            userAgentSuffix = "/sampleapp/1";
        }
        if (TextUtils.isEmpty(url)) {
        }
    }

    private void afterResume() {
    }

    @SuppressLint("NewApi")
    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.activity_browser_actionbar);
        contentLayout = (RelativeLayout) findViewById(R.id.activity_browser_content);
        container = (FrameLayout) findViewById(R.id.web_container);
        // On a repeat intent the old WebView is removed and destroyed before a new one is created.
        // The old bridge is released before a new bridge is bound to the new view.
        container.removeAllViews();
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(context);
        // Software layering is applied on every device except one manufacturer and model pair.
        if (!("OPPO_X909".equals(Build.MANUFACTURER + "_" + Build.MODEL))) {
            setSoftwareLayerType(webView);
        }
        container.addView(webView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        if (jsBridge != null) {
            jsBridge.release();
        }
        jsBridge = new JsBridge(this, webView);
        initActionBar();
        initFooter();
        initErrorPage();
    }

    public static void setSoftwareLayerType(View view) {
        // setLayerType is looked up by reflection and only above SDK 10, where it exists. Any
        // failure is logged and the view keeps its default layer.
        if (view != null && Build.VERSION.SDK_INT > 10) {
            try {
                Method method = view.getClass().getMethod("setLayerType", Integer.TYPE, Paint.class);
                method.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initActionBar() {
        // Starts with an empty title; setActionBarTitle ignores null, so only a non-null page
        // title replaces it.
        setActionBarTitle("");
        actionBar.setOnBackClickListener(new BackButtonListener(this));
    }

    private void initErrorPage() {
        errorPage = (NormalErrorPage) findViewById(R.id.browsererror);
        errorPage.setActionListener(new RetryClickListener(this));
    }

    public void initFooter() {
        footer = (WebViewFooter) findViewById(R.id.activity_browser_footer);
        footer.setListener(footerListener);
        // Buttons are set from the new WebView's history, which is empty, so both start disabled.
        updateFooterButtons();
        updateFooterVisibility(showFooter);
    }

    public void updateFooterVisibility(boolean showFooter) {
        // The two branches are exclusive and cover every case. Example: BROWSER_TYPE "1" with a
        // normal page leaves showFooter and isFlash false, so the footer shows and the content
        // gets a 50 dp bottom margin. A .swf URL always hides the footer with margin 0. Missing
        // layout params are replaced by full-size ones before the margin is set.
        if (showFooter || isFlash) {
            footer.setVisibility(View.GONE);
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            if (contentParams == null) {
                contentParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            }
            contentParams.bottomMargin = 0;
            contentLayout.setLayoutParams(contentParams);
        }
        if (!showFooter && !isFlash) {
            footer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            if (contentParams == null) {
                contentParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            }
            contentParams.bottomMargin = ViewUtils.dip2px(getApplicationContext(), 50.0F);
            contentLayout.setLayoutParams(contentParams);
        }
    }

    public void setActionBarTitle(String str) {
        if (actionBar != null) {
            if (str != null) {
                actionBar.setTitle(str);
            }
        }
    }

    @Override
    public void setTitleColor(int colorId) {
        if (actionBar != null) {
            actionBar.setTitleColor(colorId);
        }
    }

    private void setContentVisible(boolean visible) {
        if (errorPage != null) {
            // The error page and the WebView always get opposite visibility; INVISIBLE keeps their
            // layout space.
            errorPage.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
        if (webView != null) {
            webView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void updateFooterButtons() {
        // Needs footer to be assigned; initFooter sets it before its first call here.
        if (webView != null) {
            if (webView.canGoBack()) {
                footer.setBackEnabled(true);
            } else {
                footer.setBackEnabled(false);
            }
            if (webView.canGoForward()) {
                footer.setForwardEnabled(true);
            } else {
                footer.setForwardEnabled(false);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        int sdk_version = CommonUtil.getSdkVersion();
        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(true);
        // The suffix goes onto the current user agent, and configureWebView runs on a fresh
        // WebView each time, so it is added once per view.
        ws.setUserAgentString(ws.getUserAgentString() + userAgentSuffix);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // Caching is turned off only for URLs matching the own-page pattern.
        if (url != null) {
            if (url.matches("app.sampleapp.example")) {
                ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }
        ws.setSavePassword(false);

        // Each reflective call sits in its own try, so a method missing on one API level only
        // skips that one setting.
        Class<?> clazz = ws.getClass();
        Method method;
        try {
            method = clazz.getMethod("setPluginsEnabled", boolean.class);
            if (method != null) {
                method.invoke(ws, true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
			/* HTML5 API flags */
            method = ws.getClass()
                    .getMethod("setDomStorageEnabled", boolean.class);
            if (method != null) {
                method.invoke(ws, true);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        try {
            // Removes any JavaScript interface registered under this name. The method is found
            // reflectively because it is missing on older API levels, and failures are logged.
            Method m = webView.getClass().getMethod("removeJavascriptInterface", String.class);
            if (m != null) {
                m.invoke(webView, "searchBoxJavaBridge_");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** HTML5 API flags */
        ws.setAppCachePath(FileUtil.getWebViewCacheDir());
        /* HTML5 database flags */
        ws.setDatabasePath(FileUtil.getWebViewCacheDir());
        /** HTML5 configuration flags **/
        ws.setDatabaseEnabled(true);
        ws.setAppCacheEnabled(true);
        // Wide viewport, overview mode and zoom-button hiding are all skipped for blocked models.
        if (isWideViewportSupported()) {
            ws.setUseWideViewPort(true);
            if (sdk_version >= 7) {
                try {
                    Method m = ws.getClass().getMethod("setLoadWithOverviewMode", boolean.class);
                    m.invoke(ws, true);
                } catch (Exception e) {
                }
            }
            if (DeviceUtils.multiTouchSupported) {
                // With built-in zoom on, below SDK 11 the private zoom controller field is
                // replaced by one whose controls are hidden. From SDK 11 on,
                // setDisplayZoomControls(false) hides them, so pinch zoom stays without on-screen
                // buttons.
                if (sdk_version < 11) {
                    try {
                        Field zoomControls = android.webkit.WebView.class.getDeclaredField("mZoomButtonsController");
                        zoomControls.setAccessible(true);
                        ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);
                        mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
                        try {
                            zoomControls.set(webView, mZoomButtonsController);
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        Method m = webView.getSettings().getClass().getMethod("setDisplayZoomControls", boolean.class);
                        m.invoke(webView.getSettings(), false);
                    } catch (Exception e) {
                    }
                }
            }
        }


        // Below SDK 14 the chromeClient field is used; from 14 on, a fullscreen-capable client
        // wraps a listener that is given this activity.
        if (sdk_version < 14) {
            webView.setWebChromeClient(chromeClient);
        } else {
            webView.setWebChromeClient(new FullscreenableChromeClient(new BrowserChromeListener(this)));
        }
        // Navigation and downloads are delegated to helper objects that receive this activity.
        webView.setWebViewClient(new BrowserWebViewClient(this, null));
        webView.setDownloadListener(new DownloadListenerImpl(this));
        WebviewHackUtils.applyHacks();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history. Screens opened from outside skip this and fall
        // through to BaseActivity, which finishes them.
        if (keyCode == KeyEvent.KEYCODE_BACK && !fromOutside
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void reloadPage() {
        // Shows the WebView and resets progress to 0, then posts the load so it runs after the
        // current lifecycle callback returns.
        setContentVisible(true);
        progressBar.setProgress(0);
        HandlerUtils.getMainHandler().post(new LoadUrlTask(this));
    }


    /**
     * Delivered at most once by onActivityResult for request 100, then cleared, so a second result
     * finds nothing to call.
     */
    private ValueCallback<Uri> filePathCallback;

    private void setZoomSupport(boolean support) {
        if (webView != null) {
            webView.getSettings().setSupportZoom(support);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // enablePlatformNotifications is static, so it is invoked with a null receiver. It is
        // reached by reflection, and any failure is only logged.
        if (webView != null) {
            try {
                Method method = android.webkit.WebView.class.getMethod(
                        "enablePlatformNotifications", new Class[] {});
                if (method != null) {
                    method.invoke(null, new Object[] {});
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // WebView.onResume is also called reflectively, and the bridge is notified after the view
        // resumes.
        invokeWebViewMethod("onResume");
        if (jsBridge != null) {
            jsBridge.notifyResume();
        }
        afterResume();
    }

    private void invokeWebViewMethod(String name) {
        // Calls a public no-argument WebView method by name; a missing method or a failed call is
        // silently ignored.
        if (webView != null) {
            try {
                Method method = android.webkit.WebView.class.getMethod(name);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Mirrors onResume: platform notifications off, the WebView paused, then the bridge
            // told.
            try {
                Method method = android.webkit.WebView.class.getMethod(
                        "disablePlatformNotifications", new Class[] {});
                if (method != null) {
                    method.invoke(null, new Object[] {});
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        invokeWebViewMethod("onPause");
        if (jsBridge != null) {
            jsBridge.notifyPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The bridge and error page are released and cleared before the base class unregisters its
        // receiver; the WebView itself is torn down in onDetachedFromWindow.
        if (jsBridge != null) {
            jsBridge.release();
            jsBridge = null;
        }
        if (errorPage != null) {
            errorPage.unregister();
            errorPage = null;
        }
        backClickListener = null;
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        // The view is detached from its container before destroy(), and the field is nulled so
        // later null checks skip it. A failure during teardown is logged, and the field is still
        // cleared.
        if (webView != null) {
            webView.setDownloadListener(null);
            container.removeAllViews();
            webView.removeAllViews();
            try {
                webView.setVisibility(View.GONE);
                webView.stopLoading();
                webView.clearHistory();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView = null;
        }
        super.onDetachedFromWindow();
    }

    private boolean isWideViewportSupported() {
        // False for a model name containing a fixed lowercase substring or exactly matching an
        // entry in blockedModels.
        String model = Build.MODEL;
        return !model.contains("vivo") && !blockedModels.contains(model);
    }

    private void showErrorPage(int errorType) {
        // Hides the WebView, then sets the error type on the now-visible error page.
        setContentVisible(false);
        errorPage.setErrorType(errorType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 100: a cancelled pick or a missing intent yields a null Uri. Without a pending
        // callback the result is dropped.
        if (requestCode == 100) {
            if (filePathCallback == null) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent
                    .getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
        // Request 101 reports through the bridge. A resolved local path sends ("1", path); no
        // intent, no data Uri or an unresolvable path all send ("0", ""). Nothing is sent once the
        // bridge has been released.
        if (requestCode == 101) {
            if (intent == null) {
                if (jsBridge != null) {
                    jsBridge.sendFileChooserResult(uploadTypeFail, "");
                }
            } else {
                Uri data = intent.getData();
                if (data != null) {
                    String path = Uri2Path.getPath(context, data);
                    if (path == null) {
                        if (jsBridge != null) {
                            jsBridge.sendFileChooserResult(uploadTypeFail, "");
                        }
                    } else {
                        if (jsBridge != null) {
                            jsBridge.sendFileChooserResult(uploadTypeOk, path);
                        }
                    }
                } else if (jsBridge != null) {
                    jsBridge.sendFileChooserResult(uploadTypeFail, "");
                }
            }
        }
    }

    /**
     * Its methods mirror WebChromeClient's progress and title callbacks and add access to the
     * hosting Activity.
     */
    public interface WebChromeClientListener {
        Activity getActivity();

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(WebView view, String title);
    }

}
