/*
 * Connects JavaScript in a WebView to native code. A page calls in with a URL whose host is the
 * method name, whose first path segment is a sequence id and whose second is a callback name; a
 * "callBatch" call carries a JSON array that is expanded into one such URL per entry. Each method
 * name is checked with AuthrizeManger against the page URL stored by setUrl, then run by
 * reflection on a private method of this class with the same name. Handlers reply through
 * sendResult or sendError, which build a JSON object and pass it to the named callback by loading
 * a javascript: URL into the WebView. The bridge also forwards login events from the app's event
 * controller and activity state changes, and release must be called to stop receiving those
 * events.
 */
package com.zenmevel.app.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zenmevel.app.Global;
import com.zenmevel.app.XApp;
import com.zenmevel.app.activity.BrowserActivity;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.net.NetworkUtil;
import com.zenmevel.app.utils.TextUtil;
import com.zenmevel.app.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JS调用本地接口的控制类
 */
public class JsBridge implements UIEventListener {

    // ###########################公共部分##########################
    private String pendingCallback = null;

    /**
     * Held weakly so the bridge does not keep the activity alive; handlers that need the activity
     * cast the referent back to Activity.
     */
    private WeakReference activityRef;
    /**
     * Application context used for the key-value store and for starting external activities, so
     * neither depends on the activity still existing.
     */
    private Context appContext;
    private long createTime;
    private String currentUrl;
    private long lastActiveTime;
    private HashMap callbackMap;
    private WebView webView;

    @SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
    public JsBridge(Activity act, WebView webView) {
        activityRef = new WeakReference(act);
        appContext = XApp.getInstance();
        registerListeners();
        createTime = System.currentTimeMillis();
        this.webView = webView;

        if (null != this.webView) {
            try {
                // Looks the method up by reflection and removes the named JavaScript interface
                // when the WebView class provides it; any exception is printed and construction
                // continues.
                Method method = this.webView.getClass().getMethod(
                        "removeJavascriptInterface", String.class);
                if (null != method) {
                    method.invoke(this.webView, "searchBoxJavaBridge_");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当Activity Resume时回调
     */
    public void notifyResume() {
        // Sends "onResume" as the data field to activityStateCallback with seqid 0 and no method
        // name.
        sendResult("activityStateCallback", 0, null, "onResume");
    }

    /**
     * 当Activity Pause时回调
     */
    public void notifyPause() {
        sendResult("activityStateCallback", 0, null, "onPause");
    }

    private void unregisterListeners() {
        XApp app = XApp.getInstance();
        app.getEventController().removeUIEventListener(1011, this);
        app.getEventController().removeUIEventListener(1012, this);
        app.getEventController().removeUIEventListener(1013, this);
    }

    private void registerListeners() {
        XApp app = XApp.getInstance();
        app.getEventController().addUIEventListener(1011, this);
        app.getEventController().addUIEventListener(1012, this);
        app.getEventController().addUIEventListener(1013, this);
    }

    public void release() {
        // Unregisters the same three events that the constructor registered, so login events no
        // longer reach this bridge.
        unregisterListeners();
        if (null != callbackMap) {
            callbackMap.clear();
            callbackMap = null;
        }
    }

    private void callJs(String callback, String param) {
        final WebView webView = this.webView;
        // The callback name goes into the script, so only a plain (dotted) JS name is accepted.
        if (null != webView && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            StringBuffer js = new StringBuffer("javascript:");
            // Produces e.g. javascript:if(!!window.app.done){app.done({"result":0,...})}, so a
            // callback the page has not defined is skipped instead of raising a script error.
            js.append("if(!!").append("window." + callback).append("){")
                    .append(callback).append("(").append(param).append(")}");

            webView.loadUrl(js.toString());
        }
    }

    @SuppressWarnings({ "rawtypes" })
    private void sendResult(String callback, int seqid, String method,
            String result) {
        sendResult(callback, seqid, method, result, null);
    }

    @SuppressWarnings({ "rawtypes" })
    private void sendResult(String callback, int seqid, String method,
            String result, Map extras) {
        // An empty callback name means the caller asked for no reply, so nothing is sent.
        if (!TextUtils.isEmpty(callback)) {
            JSONObject json = new JSONObject();
            try {
                // A success reply always carries result 0, data, and seqid; method is added only
                // when non-empty, then every extra key is copied over the same object.
                json.put("result", 0);
                json.put("data", result);
                if (!TextUtils.isEmpty(method))
                    json.put("method", method);
                json.put("seqid", seqid);
                if (extras != null) {
                    Set entries = extras.keySet();
                    for (Iterator i = entries.iterator(); i.hasNext();) {
                        // Extra keys must be strings, and a key equal to a standard field such as
                        // "data" overwrites it.
                        String key = (String) i.next();
                        json.put(key, extras.get(key));
                    }
                }
                callJs(callback, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void sendFileChooserResult(String status, String path) {
        Map extras = new HashMap();
        // The status string goes in the data field and the path travels as an extra "path" field.
        extras.put("path", path);
        sendResult("fileChooserCallback", 0, null,
                status, extras);
    }

    private void sendError(String callback, int seqid, String method, int error) {
        if (!TextUtils.isEmpty(callback)) {
            JSONObject json = new JSONObject();
            try {
                // An error reply carries result -1 and a numeric code; codes used here are -5 for
                // a refused call, a bad batch or login event 1012, -3 for a failed invocation, and
                // -2 for login event 1013.
                json.put("result", -1);
                json.put("code", error);
                json.put("method", method);
                json.put("seqid", seqid);
                callJs(callback, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUiEvent(Message msg) {
        switch (msg.what) {
        case 1011:
            // loginCallback is in AuthrizeManger's free list, so this check passes for any current
            // URL.
            if (isAuthorized("loginCallback")) {
                sendResult("loginCallback", 0, null, "true");
            }
            break;
        case 1012:
            sendError("loginCallback", 0, null, -5);
            break;
        case 1013:
            sendError("loginCallback", 0, null, -2);
            break;
        }
    }

    public void setUrl(String url) {
        // An empty URL is ignored and the previous page URL stays in effect for later permission
        // checks.
        if (!TextUtils.isEmpty(url)) {
            currentUrl = url;
            if (AuthrizeManger.getInstance().isAuthorized(currentUrl)) {
            }
        }
    }

    public void dispatchUrl(String url) {
        Uri uri = Uri.parse(url);
        String method = uri.getHost();
        if (!TextUtils.isEmpty(method)) {
            List paths = uri.getPathSegments();
            int seqid = 0;
            String callback = null;
            if (paths != null && paths.size() > 0) {
                seqid = TextUtil.parseIntOrZero((String) (paths.get(0)));
                if (paths.size() > 1)
                    callback = (String) (paths.get(1));
            }

            if ("callBatch".equals(method)) {
                try {
                    String param = uri.getQueryParameter("param");
                    JSONArray array = new JSONArray(param);
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject json = array.getJSONObject(i);
                        // Each entry must have method, seqid and args, while callback is optional;
                        // a missing required field throws and ends the whole batch.
                        String batchMethod = json.getString("method");
                        int batchSeqid = json.getInt("seqid");
                        String batchCallback = json.optString("callback");
                        JSONObject args = json.getJSONObject("args");
                        StringBuilder sb = new StringBuilder();
                        String uricallback = "";
                        if (!TextUtils.isEmpty(batchCallback)) {
                            uricallback = batchCallback;
                        }
                        sb.append("jsb://").append(batchMethod).append("/")
                                .append(batchSeqid).append("/")
                                .append(uricallback).append("?");
                        if (args != null) {
                            Iterator keys = args.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                // Decoding and then encoding each value means both raw and
                                // already-encoded values end up encoded once in the rebuilt URL.
                                String value = args.getString(key);
                                value = Uri.decode(value);
                                sb.append(key).append("=")
                                        .append(Uri.encode(value)).append("&");
                            }
                        }

                        Uri batchUri = Uri.parse(sb.toString());
                        invokeMethod(batchUri, batchMethod, batchSeqid,
                                batchCallback);
                    }
                } catch (Exception e) {
                    // Entries before the failing one have already run; the error is reported once,
                    // on the outer callback with the outer seqid and method "callBatch".
                    if (!TextUtils.isEmpty(callback)) {
                        sendError(callback, seqid, method, -5);
                    }
                }
            } else {
                invokeMethod(uri, method, seqid, callback);
            }
        }
    }

    private void invokeMethod(Uri uri, String method, int seqid, String callback) {
        if (isAuthorized(method)) {
            try {
                // getDeclaredMethod also finds private methods, so every handler below must be
                // declared in this class with exactly this (Uri, int, String, String) signature.
                Method m = JsBridge.class.getDeclaredMethod(method, Uri.class,
                        int.class, String.class, String.class);
                m.invoke(this, uri, seqid, method, callback);
            } catch (Exception e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(callback)) {
                    // A name that passes the permission check but has no matching handler here, or
                    // a handler that throws, ends up in this branch and gets error -3.
                    sendError(callback, seqid, method, -3);
                }
            }
        } else {
            if (!TextUtils.isEmpty(callback)) {
                sendError(callback, seqid, method, -5);
            }
        }
    }

    private boolean isAuthorized(String method) {
        // Before setUrl has run, currentUrl is null, so only the free names and "isInterfaceReady"
        // pass.
        return AuthrizeManger.getInstance().isAllowed(currentUrl, method);
    }

    public void markActive() {
        lastActiveTime = System.currentTimeMillis();
    }

    public void notifyReady() {
        // Fires readyCallback with seqid 1 only when the current page URL matches a rule with a
        // non-zero mask.
        if (AuthrizeManger.getInstance().isAuthorized(currentUrl)) {
            sendResult("readyCallback", 1, null, "true");
        }
    }

    // ###########################JS可调用的方法##########################
    private void test(Uri uri, int seqid, String method, String callback) {
        sendResult(callback, seqid, method, "true");
    }

    private void isInterfaceReady(Uri uri, int seqid, String method, String callback) {
        sendResult(callback, seqid, method, "true");
    }

    private void toast(Uri uri, int seqid, String method, String callback) {
        ToastUtil.showToast(uri.getQueryParameter("text"));
        sendResult(callback, seqid, method, "true");
    }

    private void scrollToTop(Uri uri, int seqid, String method, String callback) {
        webView.scrollTo(0, 0);
        sendResult(callback, seqid, method, "true");
    }

    private void report(Uri uri, int seqid, String method, String callback) {
        IntentUtils.reportCid(uri);
        IntentUtils.reportPid(uri);
        sendResult(callback, seqid, method, "true");
    }

    private void closeWebView(Uri uri, int seqid, String method, String callback) {
        // The reply is queued into the WebView before the activity is finished, so the page gets
        // its callback first.
        sendResult(callback, seqid, method, "true");
        ((Activity) activityRef.get()).finish();
    }

    private void showErrorPage(Uri uri, int seqid, String method, String callback) {
        BrowserActivity.showErrorPage((BrowserActivity) activityRef.get(),
                TextUtil.parseIntOrDefault(uri.getQueryParameter("type"), 2));
        sendResult(callback, seqid, method, "true");
    }

    private void getVersion(Uri uri, int seqid, String method, String callback) {
        sendResult(callback, seqid, method, Global.getVersionName());
    }

    private void getNetInfo(Uri uri, int seqid, String method, String callback) {
        // Returns the constant name of the enum value from NetworkUtil.getApn() as the data
        // string.
        sendResult(callback, seqid, method, NetworkUtil.getApn().name());
    }

    private void getMobileInfo(Uri uri, int seqid, String method, String callback) {
        sendResult(callback, seqid, method, Global.getDeviceInfo());
    }

    private void openNewWindow(Uri uri, int seqid, String method, String callback) {
        IntentUtils.openLink((Activity) activityRef.get(), uri.getQueryParameter("url"));
        sendResult(callback, seqid, method, "true");
    }

    private void loadByAnotherWebBrowser(Uri uri, int seqid, String method, String callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.getQueryParameter("url")));
        // The activity is started from the application context, which Android requires to use
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
        sendResult(callback, seqid, method, "true");
    }

    private SharedPreferences getStore() {
        return appContext.getSharedPreferences("jsb_store", Context.MODE_PRIVATE);
    }

    private void store(Uri uri, int seqid, String method, String callback) {
        // apply() commits the change in memory at once and writes it to disk in the background.
        getStore().edit().putString(uri.getQueryParameter("key"), uri.getQueryParameter("value")).apply();
        sendResult(callback, seqid, method, "true");
    }

    private void getStoreByKey(Uri uri, int seqid, String method, String callback) {
        // A key that is not in the store comes back as an empty string.
        sendResult(callback, seqid, method, getStore().getString(uri.getQueryParameter("key"), ""));
    }

    private void getAllStore(Uri uri, int seqid, String method, String callback) {
        // Returns every stored pair as one JSON object string, e.g. {"a":"1","b":"2"}.
        sendResult(callback, seqid, method, new JSONObject(getStore().getAll()).toString());
    }

    public static class AuthrizationInfo {
    }

}
