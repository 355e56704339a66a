/*
 * Notifies weakly held listeners when external storage is mounted or unmounted. The constructor
 * registers an SdCardEventReceiver with the application for the mount, unmount and removal
 * broadcasts. SystemEventManager.dispatchSdCardState picks which notify method runs.
 */
package com.zenmevel.app.manager;

import android.content.Intent;
import android.content.IntentFilter;

import com.zenmevel.app.XApp;
import com.zenmevel.app.receiver.SdCardEventReceiver;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SdCardMonitor {

  protected ReferenceQueue<OnSdCardStateChangedListener> referenceQueue;
  protected ConcurrentLinkedQueue<WeakReference<OnSdCardStateChangedListener>> listeners;
  private SdCardEventReceiver sdCardReceiver = new SdCardEventReceiver();


  protected SdCardMonitor() {
    referenceQueue = new ReferenceQueue<OnSdCardStateChangedListener>();
    listeners = new ConcurrentLinkedQueue<WeakReference<OnSdCardStateChangedListener>>();
    IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
    filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    filter.addAction(Intent.ACTION_MEDIA_REMOVED);
    // The media broadcasts carry a file: data URI, and a filter with no data scheme matches only
    // intents without data, so without this line none of them would be received.
    filter.addDataScheme("file");
    XApp.getInstance().registerReceiver(sdCardReceiver, filter);
  }

  /* INTERNAL */
  protected void notifyUnmounted() {
    for (WeakReference<OnSdCardStateChangedListener> weakListener : listeners) {
      OnSdCardStateChangedListener listener = weakListener.get();
      if (listener != null) {
        listener.onUnmounted();
      }
    }
  }

  ;

  protected void notifyMounted() {
    for (WeakReference<OnSdCardStateChangedListener> weakListener : listeners) {
      OnSdCardStateChangedListener listener = weakListener.get();
      if (listener != null) {
        listener.onMounted();
      }
    }
  }

  ;

  public interface OnSdCardStateChangedListener {
    abstract void onUnmounted();
    abstract void onMounted();
  }
}
