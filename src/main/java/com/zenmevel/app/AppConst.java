package com.zenmevel.app;

import android.view.View;

import com.zenmevel.app.engine.LoginEngine;

/**
 * Holds the server address sets and the active pair chosen by setDebugMode. The static block picks
 * a pair the first time the class is used.
 */
public class AppConst {
    // Base server configurations
    // 本地测试地址
    public static final String[] localUrls = new String[]{
            "http://192.168.1.11/mapp/m1"};
    public static final String[] localApiUrls = new String[]{
            "http://192.168.1.11/mapp/m1"};
    // 生产服务器地址
    public static final String[] officialUrls = new String[]{
            "http://app.example/mapp/m1",};
    public static final String[] officialSecureUrls = new String[]{
            "https://app.example/mapp/m1"};
    // 上传URL
    public static final String[] uploadUrls = new String[]{
            "http://app.example/app/upload",
            "http://app.example/app/upload2",};

// App URL configurations
    public static volatile String[] activeUrls;

    public static volatile String[] activeFileUrls;
    /**
     * @return whether the server of current working environment is using the local one;
     */
    public static boolean isLocalServer(){
        // Compares array references, not contents, so this is true only while activeUrls holds the
        // localApiUrls instance that setDebugMode assigns.
        return localApiUrls.equals(activeUrls);
    }

    static {
        // A missing "is_debug" setting defaults to true, but local servers are still used only in
        // a dev build.
        boolean isDebugEnv = Settings.getInstance().getBoolean("is_debug", true);
        // On this first call activeUrls is still null, so no logout or exit broadcast happens.
        setDebugMode(isDebugEnv);
    }

    /**
     * Calling this again after the first setup logs the user out and tells open screens to exit,
     * because the active server changes. The chosen flag is stored even when it is overridden in a
     * non-dev build.
     */
    public static void setDebugMode(boolean newValue) {
        // Switching an already configured environment forces the app to exit
        if (activeUrls != null) {
            // First, logout current user
            LoginEngine.getInstance().logout();
            // Then close everything that is opened
            XApp.getInstance().sendExitBroadcast();
        }

        // Do change working mode
        if (Global.isDevBuild() && newValue) {
            // The API and file sets point to the same local address here.
            activeUrls = localApiUrls;
            activeFileUrls = localUrls;
        } else {
            // In production, file requests use the https set and API requests use the http set.
            activeUrls = officialUrls;
            activeFileUrls = officialSecureUrls;
        }
        // Save to persistence
        Settings.getInstance().putValue("is_debug", newValue);
    }

    /**
     * Base for dialog settings. The timeout is in milliseconds, with a default of 10 seconds.
     */
    public static abstract class DialogInfo {
        /**
         * 10000 ms = 10 s.
         */
        public long timeout = 10000;
    }

    /**
     * List dialog settings. It can be dismissed by default.
     */
    public static abstract class ListDialogInfo extends DialogInfo {
        /**
         * Defaults to true, so the dialog can be cancelled.
         */
        public boolean cancelable = true;

    }

    /**
     * Loading dialog settings. It uses only the inherited timeout.
     */
    public static class LoadingDialogInfo extends DialogInfo {

    }

    /**
     * Single-button dialog settings. It can be dismissed by default.
     */
    public static abstract class OneBtnDialogInfo extends DialogInfo {
        /**
         * Defaults to true, so the dialog can be cancelled.
         */
        public boolean cancelable = true;
    }

    /**
     * Two-button dialog settings, with an optional custom content view.
     */
    public static abstract class TwoBtnDialogInfo extends DialogInfo {
        public boolean cancelable = true;
        /**
         * Null means no custom view is supplied.
         */
        public View contentView = null;

    }
}
