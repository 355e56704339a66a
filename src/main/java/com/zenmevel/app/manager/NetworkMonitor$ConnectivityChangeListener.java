package com.zenmevel.app.manager;

import com.zenmevel.app.net.APN;

public interface NetworkMonitor$ConnectivityChangeListener {

    public void onConnected(APN networkType);

    public void onDisconnected(APN networkType);

    public void onNetworkChanged(APN networkFrom, APN networkTo);
  }
