/*
 * Base for the engines. getEngine returns whatever SingleHolder.getInstance gives for the class,
 * and both XListener callbacks default to doing nothing, so subclasses override only what they
 * handle.
 */
package com.zenmevel.app.engine;

import com.zenmevel.app.xprotocol.SingleHolder;
import com.zenmevel.app.xprotocol.XListener;
import com.zenmevel.data.XRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

/**
 * UI控制管理类的抽象类
 */
public abstract class XEngine implements XListener {

  public static XEngine getEngine(Class tClass){
    return SingleHolder.getInstance(tClass);
  }

  @Override
  public void handleResponse(int what, XRequest request, Request nohttpRequest, Response response) {

  }

  @Override
  public void handleError(int what, XRequest request, Request nohttpRequest, int code) {

  }
}
