/*
 * Public entry points for opening app links. A URI string is parsed and sent to dispatchUri, which
 * passes zenmevel URIs to BaseIntentUtils.handleUri and http or https URIs to the web view path,
 * then records any cid parameter. Other helpers launch LinkProxyActivity or PopupActivity, route a
 * bare host, and parse pid and cid values for StatisticManager.
 */
package com.zenmevel.app.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenmevel.app.activity.BaseActivity;
import com.zenmevel.app.activity.PopupActivity;
import com.zenmevel.app.st.StatisticManager;

import java.io.Serializable;

/**
 *  Intent相关帮助类
 *
 */
public class IntentUtils {

  /**
   *
   * Open a URI directly with context and intent extras.
   */
  public static final void openLinkWithExtras(Context context, String uriString, Bundle extras) {

    // A null or empty string is ignored without error.
    if (!TextUtils.isEmpty(uriString)) {
      Uri uri = Uri.parse(uriString);

      dispatchUri(context, uri, extras);
    }

  }

  public static final void openLink(Context context, String uriString) {
    openLinkWithExtras(context, uriString, null);
  }

  public static final void dispatchUri(Context context, Uri uri,
                                       Bundle extras) {
    String scheme = uri.getScheme();

    // A URI with another scheme launches nothing but still reports its cid; a URI without a scheme
    // does neither.
    if (scheme != null) {
      if (scheme.equals("zenmevel")) {
        handleZenmevelScheme(context, uri, extras);
      } else if (scheme.equals("http") || scheme.equals("https")) {
        handleHttpScheme(context, uri, extras);
      }
      // 保存统计数据服务端下发的cid参数
      IntentUtils.reportCid(uri);
    }

  }

  /**
   * Open a uri link with LinkProxyActivity, the LinkProxyActivity will parse the uri to IntentUtils
   * and open the next activity.
   */
  public static final void openLinkProxy(Context context, String uriString) {

    Uri uri = Uri.parse(uriString);

    Intent intent = new Intent();
    intent.setClass(context, LinkProxyActivity.class);
    intent.setData(uri);

    // BaseActivity callers pass their pre_tag on. Any other Activity context gets neither the
    // extra nor a flag, and a non-Activity context needs NEW_TASK to start an activity.
    if(context instanceof BaseActivity){
      BaseActivity act = (BaseActivity) context;
      intent.putExtra("pre_tag",act.getPreTag());
    }else if (!(context instanceof Activity)){
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
    // 保存统计数据服务端下发的cid参数
    IntentUtils.reportCid(uri);
  }

  public static final void openZenmevelLink(Context context, String host) {
    Uri uri = Uri.parse("zenmevel://" + host);
    // Calls routeHost directly, so the ext and statistics handling of handleUri is not applied,
    // and an unknown host starts nothing.
    BaseIntentUtils.routeHost(context, uri, host);
  }

  public static final void openPopup(Context context, Serializable data){

    Intent intent = new Intent();
    intent.setClass(context, PopupActivity.class);

    if(context instanceof BaseActivity){
      BaseActivity act = (BaseActivity) context;
      intent.putExtra("pre_tag",act.getPreTag());
    }

    intent.putExtra("pop_data",data);
    context.startActivity(intent);
  }

  // 保存统计参数,以便StatisticManager 获取使用
  public static final void reportCid(Uri uri) {
    // Only a positive number is reported. cid=42 reports 42, while cid=abc fails to parse and
    // stays 0, and cid=-5 is not positive, so neither reaches StatisticManager.
    String cid = uri.getQueryParameter("cid");

    if (!TextUtils.isEmpty(cid)) {
      long cidLong = 0;
      try {
        cidLong = Long.parseLong(cid);
      } catch (Throwable e) {
      }

      if (cidLong > 0) {
        StatisticManager.reportLong(cidLong);
      }
    }
  }

  /**
   * Returns 0 when pid is missing, empty or not a valid long, so 0 also means no pid. reportPid
   * relies on this by reporting only values above 0.
   */
  public static final long getPid(Uri uri){
    long pidLong = 0;

    String pid = uri.getQueryParameter("pid");

    if (!TextUtils.isEmpty(pid)) {
      try {
        pidLong = Long.parseLong(pid);
      } catch (Throwable e) {
      }
    }

    return pidLong;
  }

  public static void reportPid(Uri uri){
    long pid = getPid(uri);

    if (pid > 0) {
      StatisticManager.reportLong(pid);
    }
  }

  private static boolean handleZenmevelScheme(Context context, Uri uri,
                                            Bundle extras) {
    return BaseIntentUtils.handleUri(context, uri, extras);
  }

  private static boolean handleHttpScheme(Context context, Uri uri,
                                          Bundle extras) {
    return BaseIntentUtils.openWebView(context, uri, extras);
  }

  /**
   * 判断Intent 是否能被处理
   */
  public static boolean canHandleIntent(Context context,Intent intent){

    // Both branches delegate to BaseIntentUtils.canHandleIntent, which does its own zenmevel
    // check.
    Uri uri = intent.getData();
    if (uri != null) {
      String scheme = uri.getScheme();
      if (scheme != null) {
        if (scheme.equals("zenmevel")) {
          return BaseIntentUtils.canHandleIntent(context,intent);
        }
      }
    }
    return BaseIntentUtils.canHandleIntent(context,intent);
  }

}
