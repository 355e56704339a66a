package com.zenmevel.app.manager;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemoryWarningManager {

  protected ReferenceQueue<MemoryWarningManager$MemoryListener> referenceQueue;
  protected ConcurrentLinkedQueue<WeakReference<MemoryWarningManager$MemoryListener>> listeners;

  protected MemoryWarningManager() {
    referenceQueue = new ReferenceQueue<MemoryWarningManager$MemoryListener>();
    listeners = new ConcurrentLinkedQueue<WeakReference<MemoryWarningManager$MemoryListener>>();
  }

  protected void notifyLowMemory() {
    for (WeakReference<MemoryWarningManager$MemoryListener> weakReferenceListener : listeners) {
      MemoryWarningManager$MemoryListener listener = weakReferenceListener.get();

      if (listener != null) {
        try {
          listener.onLowMemory();
        } catch (Exception e) {
          e.printStackTrace();
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        }
      }
    }
  }
}
