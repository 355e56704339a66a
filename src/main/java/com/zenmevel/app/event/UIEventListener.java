/*
 * Callback EventController invokes for UI event codes 1001 through 1999.
 */
package com.zenmevel.app.event;

import android.os.Message;

public interface UIEventListener {
  /**
   * 事件接收方法
   */
  void onUiEvent(Message event);
}
