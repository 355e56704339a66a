/*
 * Keeps the sales summary, the most recent transaction list and per-order detail and filter
 * results, serving each from memory or a local file while sending a server request in the
 * background when the copy is missing or old. Getters return whatever is cached at call time,
 * which is often null. Fresh data arrives later in handleResponse, which stores it, saves it to a
 * file under the same name the getters read, and posts an app message. Timestamps of the last
 * successful summary and recent-list requests persist in Settings, so the 15-second throttle
 * survives restarts. Synchronized getters and the synchronized blocks in handleResponse guard the
 * shared fields.
 */
package com.zenmevel.app.engine;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.xprotocol.CallServer;
import com.zenmevel.data.XRequest;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.AppSetting;
import com.zenmevel.data.entity.TransactionDetail;
import com.zenmevel.data.entity.TransactionHistory;
import com.zenmevel.data.entity.TransactionSaleSummary;
import com.zenmevel.data.struct.RecentTransactionHistoryRequest;
import com.zenmevel.data.struct.ReturnGoodsRequest;
import com.zenmevel.data.struct.TransactionDetailRequest;
import com.zenmevel.data.struct.TransactionFilterRequest;
import com.zenmevel.data.struct.TransactionSummaryRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易流水查询处理类
 */
public class TransactionEngine extends XEngine {

  /**
   * Static, yet reassigned from Settings by every constructor call; handleResponse sets them only
   * after a successful reply, and clearCache resets them to 0.
   */
  private static long lastSaleSummaryTime = 0L, lastRecentHistoryTime = 0L;
  private TransactionSaleSummary saleSummary;
  private TransactionDetail detail = null;
  /**
   * Starts empty and is replaced wholesale by handleResponse; clearCache sets it to null, so
   * readers must handle null as well as an empty list.
   */
  private List recentHistory = new ArrayList();

  public TransactionEngine() {
    //销售汇总的请求时间在上次应用运行时持久化保存,以备下次启动时读取
    lastSaleSummaryTime = Settings.getInstance().getLong("LastSaleSummaryRequestTime", 0L);
    //最近一笔流水的请求时间在上次应用运行时持久化保存,以备下次启动时读取
    lastRecentHistoryTime = Settings.getInstance().getLong("LastRecentTransHistoryReqTime", 0L);
  }

  /**
   * Returns the instance XEngine.getEngine hands back for this class, cast to this type.
   */
  public static TransactionEngine getTransactionEngine() {
    return (TransactionEngine) getEngine(TransactionEngine.class);
  }


  public synchronized TransactionSaleSummary getSaleSummary() {
    return fetchSaleSummary(false);
  }

  /**
   * Returns the cached summary at once and only queues a request; the reply replaces the field and
   * posts 1025. Example with lastSaleSummaryTime = t: a call at t+10s returns the cache and sends
   * no request, while a call at t+16s also sends one. When nothing is cached, the file is read and
   * a request is sent whatever the timer says, so the first call may return null.
   */
  public synchronized TransactionSaleSummary fetchSaleSummary(boolean refreshNow) {
    if (saleSummary == null) {//缓存中不存在时获取本地文件
      JSONObject json = XResponse.loadFromFile("saleSum");
      if (json != null) {
        saleSummary = new TransactionSaleSummary(json);
      }
      requestSaleSummary();
    } else {//已有缓存时,强制刷新或超过15秒才重新请求
      if (refreshNow || System.currentTimeMillis() - lastSaleSummaryTime > 15000) {
        requestSaleSummary();
      }
    }

    return saleSummary;
  }

  private void requestSaleSummary() {
    TransactionSummaryRequest request = new TransactionSummaryRequest();
    CallServer.getInstance().add(request, this);
  }

  /**
   * 获取缓存中的最近一笔流水
   */
  public synchronized List getCachedRecentHistory() {
    return recentHistory;
  }

  /**
   * 获取最近一笔流水
   */
  public synchronized List getRecentHistory() {
    return fetchRecentHistory(false);
  }

  /**
   * Same scheme as fetchSaleSummary. A null or empty list reloads from the file and always
   * requests; otherwise a request goes out only when forced or more than 15 seconds after the last
   * success. The reply posts 1026.
   */
  public synchronized List fetchRecentHistory(boolean refreshNow) {
    if (recentHistory == null || recentHistory.size() == 0) {
      JSONObject json = XResponse.loadFromFile("RecentTransHistory");
      if (json != null) {
        recentHistory = TransactionHistory.parseItems(json, new XResponse());
      }
      requestRecentHistory();
    } else {
      if (refreshNow || System.currentTimeMillis() - lastRecentHistoryTime > 15000) {
        requestRecentHistory();
      }
    }

    return recentHistory;
  }


  private void requestRecentHistory() {
    RecentTransactionHistoryRequest request = new RecentTransactionHistoryRequest();
    CallServer.getInstance().add(request, this);
  }

  /**
   * Synchronized, as detail is shared by the calls. Returns null when no file exists for the order.
   */
  public synchronized TransactionDetail getTransactionDetail(String orderNo, boolean refreshNow) {
    // The file name is "detail" plus the order number, the same name handleResponse saves
    // order.detail replies under via the request tag.
    JSONObject json = XResponse.loadFromFile("detail" + orderNo);
    detail = json != null ? new TransactionDetail(json) : null;
    // Without refreshNow, a request is sent only when the cache time for this key is more than 30
    // minutes (1,800,000 ms) old; any new detail still arrives later through message 1203.
    if (refreshNow) {
      requestTransactionDetail(orderNo);
    } else {
      long lastDetailRequestTime = AppSetting.getCacheTime("detail" + orderNo);
      if (System.currentTimeMillis() - lastDetailRequestTime > 30 * 60 * 1000) {
        requestTransactionDetail(orderNo);
      }
    }

    return detail;
  }

  /**
   * Returns a cached page only when the stored cache time is after the app's first install and at
   * most 30 minutes old. Every other path returns null, and the page comes later with message
   * 1201, or 1202 on failure. Not synchronized, and touches no instance field.
   */
  public TransactionHistory queryTransactionHistory(int orderType, int pageSize,
      long lastId, String keyword,
      int pageNo, int state,
      boolean refreshNow) {
    TransactionHistory history = null;
    if (refreshNow) {
      requestTransactionHistory(orderType, pageSize, lastId, keyword, pageNo, state);
    } else {
      // Every filter argument, pageNo included, forms the cache key, so each filter-and-page
      // combination has its own file and timestamp.
      String historyKey = buildHistoryKey(orderType, pageSize, lastId, keyword, pageNo, state);
      long lastFilterRequestTime = AppSetting.getCacheTime(historyKey);
      boolean cacheValid = isCacheValid(lastFilterRequestTime);

      if (cacheValid) {
        //读取本地最后一次的缓存
        JSONObject json = XResponse.loadFromFile(historyKey);
        if (json != null) {
          history = new TransactionHistory(json);
        }

        //缓存不超过半小时,则不刷新
        if (System.currentTimeMillis() - lastFilterRequestTime > 30 * 60 * 1000) {
          history = null; // the reply brings this page, so the stale copy is not shown as well
          requestTransactionHistory(orderType, pageSize, lastId, keyword, pageNo, state);
        }
      } else {//缓存时间不晚于安装时间,直接重新请求
        requestTransactionHistory(orderType, pageSize, lastId, keyword, pageNo, state);
      }
    }

    return history;
  }

  /**
   * True only when the time is strictly later than the package's first install time. If the
   * package lookup throws, the stack trace is printed and false is returned, which makes the
   * caller request again.
   */
  private boolean isCacheValid(long lastFilterRequestTime) {
    boolean cacheValid = false;

    try {
      long firstInstallTime =
          XApp.getInstance().getPackageManager().getPackageInfo(XApp.getInstance().getPackageName(), 0)
              .firstInstallTime;
      if (lastFilterRequestTime > firstInstallTime) {
        cacheValid = true;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return cacheValid;
  }

  @NonNull
  private String buildHistoryKey(int orderType, int pageSize, long lastId, String keyword,
      int pageNo, int state) {
    // Example: (1, 20, 0, "", 1, 0) gives history_1_20_0_1_0, and keyword abc gives
    // history_1_20_0_abc_1_0; an empty or null keyword adds no segment.
    return "history_" + orderType + "_" + pageSize + "_" + lastId + "_"
        + (TextUtils.isEmpty(keyword) ? "" : keyword + "_") + pageNo + "_" + state;
  }

  private void requestTransactionHistory(int orderType, int pageSize,
      long lastId, String keyword,
      int pageNo, int state) {
    // pageNo is not passed to the request; it only enters the tag, which handleResponse uses as
    // the file name for the reply.
    TransactionFilterRequest request =
        new TransactionFilterRequest(orderType, pageSize, lastId, keyword, state);
    request.tag = buildHistoryKey(orderType, pageSize, lastId, keyword, pageNo, state);
    CallServer.getInstance().add(request, this);
  }

  private void requestTransactionDetail(String orderNo) {
    TransactionDetailRequest request = new TransactionDetailRequest(orderNo);
    // The tag carries the order number to handleResponse, so the reply is saved as "detail" plus
    // that number.
    request.tag = orderNo;
    CallServer.getInstance().add(request, this);
  }


  /**
   * Returns at once; the outcome arrives as message 1205 on success, or as 1206 with a text
   * otherwise.
   */
  public void returnGoods(String orderNo, String captcha, String reason) {
    ReturnGoodsRequest returnGoodsRequest = new ReturnGoodsRequest(orderNo, captcha, reason);
    CallServer.getInstance().add(returnGoodsRequest, this);
  }

  /**
   * Dispatches on the request's cmd and parses the response body as a JSON string. This runs
   * outside the instance lock, so only the field writes take it, pairing with the synchronized
   * getters.
   */
  @Override public void handleResponse(int what, XRequest request, Request nohttpRequest,
      Response response) {
    // Requests without a cmd cannot be routed and are ignored.
    if (request == null || TextUtils.isEmpty(request.cmd)) {
      return;
    }

    switch (request.cmd) {
      case "mer.summary":
        TransactionSaleSummary summary = new TransactionSaleSummary(JSONObject.parseObject((String) response.get()));
        if (summary.code == 0) {
          synchronized (this) {
            saleSummary = summary;
          }
          // The file is written under the same name fetchSaleSummary loads. The field is set
          // before 1025 is posted, so a listener that re-reads getSaleSummary sees the new value.
          summary.saveToFile("saleSum");
          //请求成功,记录时间
          lastSaleSummaryTime = System.currentTimeMillis();
          //持久化记录销售汇总的请求时间
          Settings.getInstance()
              .putValue("LastSaleSummaryRequestTime", Long.valueOf(lastSaleSummaryTime));
          XApp.sendMessage(1025);
          XLog.log("TransactionEngine TransactionSummaryRequest success " + summary.toString());
        } else {
          handleError(what, request, nohttpRequest, summary.code);
        }
        break;
      case "order.lastorder":
        XResponse xresponse = new XResponse();
        ArrayList histories =
            TransactionHistory.parseItems(JSONObject.parseObject((String) response.get()), xresponse);
        // Success is judged from the code parseItems fills into xresponse, and xresponse is what
        // gets saved, as the file fetchRecentHistory later passes to parseItems.
        if (xresponse.code == 0) {
          synchronized (this) {
            recentHistory = histories;
          }
          xresponse.saveToFile("RecentTransHistory");
          //请求成功,记录时间
          lastRecentHistoryTime = System.currentTimeMillis();
          //持久化记录最近一笔交易的请求时间
          Settings.getInstance()
              .putValue("LastRecentTransHistoryReqTime", Long.valueOf(lastRecentHistoryTime));
          XApp.sendMessage(1026);
          XLog.log("TransactionEngine RecentTransactionHistoryRequest success " +
              xresponse.toString());
        } else {
          handleError(what, request, nohttpRequest, xresponse.code);
        }
        break;
      case "order.detail":
        TransactionDetail orderDetail = new TransactionDetail(JSONObject.parseObject((String) response.get()));
        if (orderDetail.code == 0) {
          // Without a tag the detail is still posted, but it is not cached.
          if (!TextUtils.isEmpty(request.tag)) {
            orderDetail.saveToFile("detail" + request.tag);
          }
          XApp.sendMessage(1203, orderDetail);
        } else {
          handleError(what, request, nohttpRequest, orderDetail.code);
        }
        break;
      case "order.search":
        TransactionHistory history = new TransactionHistory(JSONObject.parseObject((String) response.get()));
        if (history.code == 0) {
          if (!TextUtils.isEmpty(request.tag)) {
            history.saveToFile(request.tag);
          }
          XApp.sendMessage(1201, history);
        } else {
          XApp.sendMessage(1202, history.message);
        }
        break;
      case "order.doreturn":
        XResponse result = XResponse.fromJson(JSONObject.parseObject((String) response.get()));
        if (result.code == 0) {
          XApp.sendMessage(1205);
        } else if (result.code == 4005) {
          XApp.sendMessage(1206, "\u9a8c\u8bc1\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
        } else {
          XApp.sendMessage(1206, result.message);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void handleError(int what, XRequest request, Request nohttpRequest, int code) {
    if (request == null || TextUtils.isEmpty(request.cmd)) {
      return;
    }

    switch (request.cmd) {
      case "mer.summary":
        XLog.log("TransactionEngine TransactionSummaryRequest failed " + code);
        break;
      case "order.lastorder":
        XLog.log("TransactionEngine RecentTransactionHistoryRequest failed " + code);
        break;
      case "order.detail":
        XApp.sendMessage(1204, Integer.valueOf(code));
        break;
      case "order.search":
        XApp.sendMessage(1202, Integer.valueOf(code));
        break;
      case "order.doreturn":
        XApp.sendMessage(1206, "\u7f51\u7edc\u9519\u8bef,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        break;
      default:
        break;
    }
  }

  /**
   * Deletes both files, nulls both fields and persists zero timestamps, so the next fetch finds
   * nothing, reads no file and requests at once. Per-order detail and filter caches are left as
   * they are.
   */
  public synchronized void clearCache() {
    XResponse.deleteFile("saleSum");
    saleSummary = null;
    lastSaleSummaryTime = 0L;
    Settings.getInstance().putValue("LastSaleSummaryRequestTime", Long.valueOf(lastSaleSummaryTime));
    XResponse.deleteFile("RecentTransHistory");
    recentHistory = null;
    lastRecentHistoryTime = 0L;
    Settings.getInstance().putValue("LastRecentTransHistoryReqTime", Long.valueOf(lastRecentHistoryTime));
  }
}
