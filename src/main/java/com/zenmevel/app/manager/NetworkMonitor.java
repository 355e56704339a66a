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

  protected ReferenceQueue<NetworkMonitor$ConnectivityChangeListener> referenceQueue;
  protected ConcurrentLinkedQueue<WeakReference<NetworkMonitor$ConnectivityChangeListener>> listeners;
  private NetworkMonitorReceiver networkReceiver = new NetworkMonitorReceiver();


  protected NetworkMonitor() {
    referenceQueue = new ReferenceQueue<NetworkMonitor$ConnectivityChangeListener>();
    listeners = new ConcurrentLinkedQueue<WeakReference<NetworkMonitor$ConnectivityChangeListener>>();
    XApp.getInstance().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }
  
  protected void addListener(NetworkMonitor$ConnectivityChangeListener listener) {
		
		if(listener != null) {
			Reference<? extends NetworkMonitor$ConnectivityChangeListener> ref;
			
			// drop references whose listeners were already collected
			while((ref = referenceQueue.poll()) != null) {
				listeners.remove(ref);
			}
			
			for(WeakReference<NetworkMonitor$ConnectivityChangeListener> weakRefListener : listeners) {
				if(weakRefListener.get() == listener) {
					return;
				}
			}
			
			listeners.add(new WeakReference<NetworkMonitor$ConnectivityChangeListener>(listener, referenceQueue));
		}
	}
	
	protected void removeListener(NetworkMonitor$ConnectivityChangeListener listener) {
		
		if(listener != null) {
			for(WeakReference<NetworkMonitor$ConnectivityChangeListener> weakRefListener : listeners) {
				if(weakRefListener.get() == listener) {
					listeners.remove(weakRefListener);
					return;
				}
			}
		}
	}

  protected void notifyConnected(APN networkType) {
    for (WeakReference<NetworkMonitor$ConnectivityChangeListener> weakRefListener : listeners) {
      NetworkMonitor$ConnectivityChangeListener listener = weakRefListener.get();

      if (listener != null) {
        listener.onConnected(networkType);
      }
    }
  }

  protected void notifyDisconnected(APN networkType) {
    for (WeakReference<NetworkMonitor$ConnectivityChangeListener> weakRefListener : listeners) {
      NetworkMonitor$ConnectivityChangeListener listener = weakRefListener.get();

      if (listener != null) {
        listener.onDisconnected(networkType);
      }
    }
  }

  protected void notifyNetworkChanged(APN networkFrom, APN networkTo) {
    for (WeakReference<NetworkMonitor$ConnectivityChangeListener> weakRefListener : listeners) {
      NetworkMonitor$ConnectivityChangeListener listener = weakRefListener.get();

      if (listener != null) {
        listener.onNetworkChanged(networkFrom, networkTo);
      }
    }
  }
}
