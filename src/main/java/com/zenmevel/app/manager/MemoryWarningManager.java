/*
 * Fans a low-memory signal out to registered listeners held by weak references, so being
 * registered does not keep a listener alive; entries whose listener was collected are skipped.
 */
package com.zenmevel.app.manager;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemoryWarningManager {

  protected ReferenceQueue<MemoryListener> referenceQueue;
  protected ConcurrentLinkedQueue<WeakReference<MemoryListener>> listeners;

  protected MemoryWarningManager() {
    referenceQueue = new ReferenceQueue<MemoryListener>();
    listeners = new ConcurrentLinkedQueue<WeakReference<MemoryListener>>();
  }

  protected void notifyLowMemory() {
    for (WeakReference<MemoryListener> weakReferenceListener : listeners) {
      MemoryListener listener = weakReferenceListener.get();

      if (listener != null) {
        // Exceptions and OutOfMemoryError from one listener are printed and swallowed, so the
        // remaining listeners are still notified.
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

  public interface MemoryListener {

    public void onLowMemory();
  }
}
