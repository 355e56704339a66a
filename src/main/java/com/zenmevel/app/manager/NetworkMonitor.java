/*
 * Tracks connectivity-change listeners and broadcasts connect, disconnect and network-switch
 * events to them. Constructing it registers a NetworkMonitorReceiver for connectivity broadcasts
 * with the application. Listeners are held weakly in a concurrent queue. The notify methods are
 * protected and called from SystemEventManager, which decides which event applies.
 */
package com.zenmevel.app.manager;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenmevel.app.XApp;
import com.zenmevel.app.net.APN;
import com.zenmevel.app.receiver.NetworkMonitorReceiver;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetworkMonitor {

  protected ReferenceQueue<ConnectivityChangeListener> referenceQueue;
  protected ConcurrentLinkedQueue<WeakReference<ConnectivityChangeListener>> listeners;
  private NetworkMonitorReceiver networkReceiver = new NetworkMonitorReceiver();


  protected NetworkMonitor() {
    referenceQueue = new ReferenceQueue<ConnectivityChangeListener>();
    listeners = new ConcurrentLinkedQueue<WeakReference<ConnectivityChangeListener>>();
    XApp.getInstance().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }
  
  protected void addListener(ConnectivityChangeListener listener) {
		
		if(listener != null) {
			// Purging enqueued references works only because every reference is created with
			// referenceQueue below. The identity check stops one listener from being registered
			// twice, so it gets one callback per event.
			Reference<? extends ConnectivityChangeListener> ref;
			
			// drop references whose listeners were already collected
			while((ref = referenceQueue.poll()) != null) {
				listeners.remove(ref);
			}
			
			for(WeakReference<ConnectivityChangeListener> weakRefListener : listeners) {
				if(weakRefListener.get() == listener) {
					return;
				}
			}
			
			listeners.add(new WeakReference<ConnectivityChangeListener>(listener, referenceQueue));
		}
	}
	
	protected void removeListener(ConnectivityChangeListener listener) {
		
		if(listener != null) {
			// Matching is by identity. Only the first match is removed, which suffices because
			// addListener keeps entries unique.
			for(WeakReference<ConnectivityChangeListener> weakRefListener : listeners) {
				if(weakRefListener.get() == listener) {
					listeners.remove(weakRefListener);
					return;
				}
			}
		}
	}

  protected void notifyConnected(APN networkType) {
    // The concurrent queue's iterator tolerates listeners being added or removed during a
    // callback. A listener that throws stops delivery to the ones after it.
    for (WeakReference<ConnectivityChangeListener> weakRefListener : listeners) {
      ConnectivityChangeListener listener = weakRefListener.get();

      if (listener != null) {
        listener.onConnected(networkType);
      }
    }
  }

  protected void notifyDisconnected(APN networkType) {
    for (WeakReference<ConnectivityChangeListener> weakRefListener : listeners) {
      ConnectivityChangeListener listener = weakRefListener.get();

      if (listener != null) {
        listener.onDisconnected(networkType);
      }
    }
  }

  protected void notifyNetworkChanged(APN networkFrom, APN networkTo) {
    for (WeakReference<ConnectivityChangeListener> weakRefListener : listeners) {
      ConnectivityChangeListener listener = weakRefListener.get();

      if (listener != null) {
        listener.onNetworkChanged(networkFrom, networkTo);
      }
    }
  }

  public interface ConnectivityChangeListener {

    public void onConnected(APN networkType);

    public void onDisconnected(APN networkType);

    public void onNetworkChanged(APN networkFrom, APN networkTo);
  }
}
