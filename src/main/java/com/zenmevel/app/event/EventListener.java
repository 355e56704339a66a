/*
 * Single callback through which EventDispatcher passes each handled Message onward.
 */
package com.zenmevel.app.event;

import android.os.Message;

public interface EventListener {
  void onMessage(Message msg);
}
