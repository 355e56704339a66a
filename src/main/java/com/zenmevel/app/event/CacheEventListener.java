/*
 * Callback for messages EventController routes as cache events, codes 3001–3999.
 */
package com.zenmevel.app.event;

import android.os.Message;

public interface CacheEventListener {
  /**
   * 缓存事件接收方法
   */
  public void onCacheEvent(Message msg);
}
