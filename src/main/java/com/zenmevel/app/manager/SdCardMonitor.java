package com.zenmevel.app.manager;

import com.zenmevel.app.receiver.SdCardEventReceiver;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SdCardMonitor {

  protected ReferenceQueue<SdCardMonitor$OnSdCardStateChangedListener> referenceQueue;
  protected ConcurrentLinkedQueue<WeakReference<SdCardMonitor$OnSdCardStateChangedListener>> listeners;
  private SdCardEventReceiver sdCardReceiver = new SdCardEventReceiver();


  protected SdCardMonitor() {
    referenceQueue = new ReferenceQueue<SdCardMonitor$OnSdCardStateChangedListener>();
    listeners = new ConcurrentLinkedQueue<WeakReference<SdCardMonitor$OnSdCardStateChangedListener>>();
  }

  /* INTERNAL */
  protected void notifyUnmounted() {
    for (WeakReference<SdCardMonitor$OnSdCardStateChangedListener> weakListener : listeners) {
      SdCardMonitor$OnSdCardStateChangedListener listener = weakListener.get();
      if (listener != null) {
        listener.onUnmounted();
      }
    }
  }

  ;

  protected void notifyMounted() {
    for (WeakReference<SdCardMonitor$OnSdCardStateChangedListener> weakListener : listeners) {
      SdCardMonitor$OnSdCardStateChangedListener listener = weakListener.get();
      if (listener != null) {
        listener.onMounted();
      }
    }
  }

  ;
}
