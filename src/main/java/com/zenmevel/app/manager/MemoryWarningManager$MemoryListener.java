package com.zenmevel.app.manager;

public interface MemoryWarningManager$MemoryListener {

    public void onLowMemory();
  }
