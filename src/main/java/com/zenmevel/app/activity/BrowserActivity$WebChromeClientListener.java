package com.zenmevel.app.activity;

import android.app.Activity;
import android.webkit.WebView;

public interface BrowserActivity$WebChromeClientListener {
        Activity getActivity();

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(WebView view, String title);
    }
