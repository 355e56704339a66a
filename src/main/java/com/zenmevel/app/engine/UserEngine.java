/*
 * Holds a merchant info object and a refresh time, and overrides both XListener callbacks with
 * empty bodies, so every response and error it receives is ignored.
 */
package com.zenmevel.app.engine;

import com.zenmevel.data.XRequest;
import com.zenmevel.data.entity.MerchantInfo;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

public class UserEngine extends XEngine {

  private volatile MerchantInfo merchantInfo = new MerchantInfo();
  private long lastRefreshTime = 0L;

  @Override public void handleResponse(int what, XRequest request, Request nohttpRequest,
      Response response) {

  }

  @Override public void handleError(int what, XRequest request, Request nohttpRequest, int code) {
  }
}
