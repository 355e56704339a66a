package com.zenmevel.app.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenmevel.app.activity.BrowserActivity;
import com.zenmevel.app.activity.LoginActivity;
import com.zenmevel.app.activity.MainActivity;
import com.zenmevel.app.activity.MerchantInfoActivity;
import com.zenmevel.app.activity.ModifyPasswordActivity;
import com.zenmevel.app.st.STGlobal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Base intentUtils class for intent related utils and Uri handling.
 *
 */
public class BaseIntentUtils {

  protected static boolean handleUri(final Context context, Uri uri, Bundle extras) {
    boolean handled = false;
    try {
      //Fire action if ext params are exist
      String action = uri.getQueryParameter("ext");
      if(!TextUtils.isEmpty(action)){
        IntentUtils.openLink(context, action);
        handled = true;
      } else {
        if(isStatisticUri(uri)){

          //构造Bundle参数,设置pretag值为后台唤醒标识
          if(extras == null){
            extras = new Bundle();
          }
          extras.putSerializable("pre_tag", -1000);

          recordStatParams(uri);
        }
        // Bookkeeping runs before routing, so an unknown host still has its parameters recorded
        // while handleUri returns false.
        handled = routeHost(context, uri, uri.getHost());
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
      handled = false;
    }
    return handled;
  }

  /**
   * Matches exact, case-sensitive host strings; an unknown host returns false. A null host throws
   * inside the try and also yields false.
   */
  public static boolean routeHost(Context context, Uri uri, String host) {
    boolean handled = true;
    try {
      if (host.equals("login")) {
        openLoginPage(context, uri);
      } else if (host.equals("home")) {
        openHomePage(context, uri);
      } else if (host.equals("account_info")) {
        openAccountInfoPage(context, uri);
      } else if (host.equals("modify_password")) {
        openModifyPasswordPage(context, uri);
      } else {
        handled = false;
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
      handled = false;
    }
    return handled;
  }

//------ 内部跳转页面 ------------

  private static void openLoginPage(Context context, Uri uri) {
    // Each open*Page helper builds the same intent. CLEAR_TOP brings an existing instance of the
    // target forward and finishes the activities above it, and PAGE_FROM carries the caller's
    // simple class name. A non-Activity context must add NEW_TASK to start an activity.
    Intent intent = new Intent(context, LoginActivity.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("com.xinnuor.key.PAGE_FROM", context.getClass().getSimpleName());
    if(!(context instanceof Activity)){
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  public static void openHomePage(Context context, Uri uri){
    Intent intent = new Intent(context, MainActivity.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("com.xinnuor.key.PAGE_FROM", context.getClass().getSimpleName());
    if(!(context instanceof Activity)){
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  private static void openAccountInfoPage(Context context, Uri uri){
    Intent intent = new Intent(context, MerchantInfoActivity.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("com.xinnuor.key.PAGE_FROM", context.getClass().getSimpleName());
    if(!(context instanceof Activity)){
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  private static void openModifyPasswordPage(Context context, Uri uri){
    Intent intent = new Intent(context, ModifyPasswordActivity.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("com.xinnuor.key.PAGE_FROM", context.getClass().getSimpleName());
    if(!(context instanceof Activity)){
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /**
   * canHandleIntent accepts zenmevel URIs by this list alone, so it has to stay in step with
   * routeHost. A null host gives false.
   */
  protected static boolean isHostSupported(String host) {
    return "login".equals(host) || "home".equals(host) || "account_info".equals(host) || "modify_password".equals(host);
  }

//------ 统计参数处理 ------------

  private static boolean isStatisticUri(Uri uri){
    // Example: a URI with neither s nor sd gives true; s=abc alone gives false; s=abc&sd=1 gives
    // true. An empty value such as s= counts as missing.
    String s = uri.getQueryParameter("s");
    String sd = uri.getQueryParameter("sd");

    if(!TextUtils.isEmpty(sd) || TextUtils.isEmpty(s)) {//sd 非空或 s 为空都表示后台唤醒
      return true;
    } else {
      return false;
    }
  }

  private static void recordStatParams(Uri uri){
    String hostPackageName = uri.getQueryParameter("hostpname");
    if(!TextUtils.isEmpty(hostPackageName)){
    }

    STGlobal.setUserId(uri.getQueryParameter("cfr"));
    STGlobal.setChannel(uri.getQueryParameter("via"));
    STGlobal.setSessionId(uri.getQueryParameter("u"));
  }

//------  H5 页面(WebView或Browser) ------------

  protected static Uri buildUri(String scheme, String authority, HashMap<String, String> parameters) {
    StringBuffer sb = new StringBuffer();
    sb.append(scheme);
    sb.append("://");
    sb.append(authority);

    if (parameters != null && parameters.size() > 0) {
      sb.append("?");
      Set<Map.Entry<String, String>> entrySet = parameters.entrySet();
      Iterator<Map.Entry<String, String>> itor = entrySet.iterator();
      while (itor.hasNext()) {
        Map.Entry<String, String> entry = itor.next();
        String key = entry.getKey();
        String value = entry.getValue();
        sb.append(key);
        sb.append("=");
        sb.append(value);
        sb.append("&");
      }
    }

    if (sb.toString().endsWith("&")) {
      sb.deleteCharAt(sb.length() - 1);
    }
    return Uri.parse(sb.toString());
  }

  protected static boolean openWebView(Context context, Uri uri, Bundle extras) {
    HashMap<String, String> params = new HashMap<String, String>();
    try {
      params.put("url", URLEncoder.encode(uri.toString(), "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    String mode = uri.getQueryParameter("mode");
    if (mode != null) {
      params.put("mode", mode);
    }

    Uri newUri = buildUri("http", "webview", params);
    return openBrowser(context, newUri, extras);
  }

  private static boolean openBrowser(Context context, Uri uri, Bundle extras) {
    // Without a non-empty url nothing starts and false is returned. mode becomes BROWSER_TYPE only
    // when it is exactly 0 or 1. The extras are added after BROWSER_URL, so an extras entry with
    // the same name replaces it.
    Intent intent = new Intent(context, BrowserActivity.class);
    intent.putExtra("com.xinnuor.key.PAGE_FROM", context.getClass().getSimpleName());
    String urlKey = "url";
    String url = uri.getQueryParameter(urlKey);
    boolean handled;
    if (!TextUtils.isEmpty(url)) {
      intent.putExtra("BROWSER_URL", url);
      if (extras != null) {
        intent.putExtras(extras);
      }
      String type = uri.getQueryParameter("mode");
      if (!TextUtils.isEmpty(type) && (type.equals("0") || type.equals("1"))) {
        intent.putExtra("BROWSER_TYPE", type);
      }
      // setFlags replaces any earlier flags with NEW_TASK, which allows the start from any context
      // type.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      handled = true;
    } else {
      handled = false;
    }
    return handled;
  }

  /**
   * 判断Intent 是否能被处理
   */
  protected static boolean canHandleIntent(Context context,Intent intent){

    // zenmevel URIs are judged by host alone; other intents count when the PackageManager resolves
    // at least one activity for them.
    Uri uri = intent.getData();
    if (uri != null) {
      String scheme = uri.getScheme();
      if (scheme != null) {
        if (scheme.equals("zenmevel")) {
          return isHostSupported(uri.getHost());
        }
      }
    }

    //使用PackageManager的queryIntentActivities,获取能响应的Intent数目
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
        PackageManager.GET_META_DATA);
    return activities != null && activities.size() > 0;
  }

}
