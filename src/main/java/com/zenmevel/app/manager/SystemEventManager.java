/*
 * Lazily created singleton that owns the network, SD card and memory monitors and turns system
 * signals into their notifications. The first getInstance call builds the monitors, and building
 * them registers their broadcast receivers with the application.
 */
package com.zenmevel.app.manager;

import android.net.NetworkInfo;

import com.zenmevel.app.net.APN;
import com.zenmevel.app.net.NetworkUtil;

public class SystemEventManager {

  private NetworkMonitor networkMonitor;
  private SdCardMonitor sdCardMonitor;
  private MemoryWarningManager memoryWarningManager;

  private static SystemEventManager instance = null;

  private SystemEventManager() {
    networkMonitor = new NetworkMonitor();
    sdCardMonitor = new SdCardMonitor();
    memoryWarningManager = new MemoryWarningManager();
  }

  public synchronized static SystemEventManager getInstance() {
    if (instance == null) {
      instance = new SystemEventManager();
    }

    return instance;
  }

  public void addNetworkListener(NetworkMonitor.ConnectivityChangeListener listener) {
    networkMonitor.addListener(listener);
  }

  public void removeNetworkListener(NetworkMonitor.ConnectivityChangeListener listener) {
    networkMonitor.removeListener(listener);
  }

  public void trimMemory() {
    memoryWarningManager.notifyLowMemory();
    // notifyLowMemory runs first so listeners can drop references before System.gc, which only
    // requests a collection.
    System.gc();
  }

  public void onNetworkStateChanged(NetworkInfo networkInfo) {
    // A null NetworkInfo is ignored; apart from that check, its content is not read.
    if (networkInfo != null) {

      // compare the network type before and after refreshing the cached state
      APN apnPre = NetworkUtil.getApn();
      NetworkUtil.refreshNetwork();
      APN apn = NetworkUtil.getApn();

      // If the type is unchanged, nothing is sent. Example: NO_NETWORK to another type calls
      // notifyConnected with the new type, the reverse calls notifyDisconnected with the old type,
      // and any other change calls notifyNetworkChanged with the old and new types.
      if (apnPre != apn) {
        if (apnPre == APN.NO_NETWORK) {
          networkMonitor.notifyConnected(apn);
        } else if (apn == APN.NO_NETWORK) {
          networkMonitor.notifyDisconnected(apnPre);
        } else {
          networkMonitor.notifyNetworkChanged(apnPre, apn);
        }
      }
    }
  }

  /**
   * process SD card mounted / unmounted
   */
  public void dispatchSdCardState(boolean hasStorage) {

    if (hasStorage) {
      sdCardMonitor.notifyMounted();
    } else {
      sdCardMonitor.notifyUnmounted();
    }
  }
}
