/*
 * Android Handler that forwards every message it handles to one EventListener, then runs the base
 * Handler processing. getInstance builds the instance on its first call and ignores its argument
 * afterwards, so setListener is the way to swap the receiver.
 */
package com.zenmevel.app.event;

import android.os.Handler;
import android.os.Message;

public class EventDispatcher extends Handler {

  private static EventDispatcher instance = null;

  private EventListener listener = null;

  private EventDispatcher(EventListener listener) {
    this.listener = listener;
  }

  public static synchronized EventDispatcher getInstance(EventListener listener) {
    if (null == instance) {
      instance = new EventDispatcher(listener);
    }
    return instance;
  }

  @Override public void handleMessage(Message msg) {
    if (listener != null) {
      listener.onMessage(msg);
    }
    super.handleMessage(msg);
  }

  public void setListener(EventListener listener) {
    this.listener = listener;
  }

}
