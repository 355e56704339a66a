package com.zenmevel.app.manager;

public  interface SdCardMonitor$OnSdCardStateChangedListener {
    abstract void onUnmounted();
    abstract void onMounted();
  }
