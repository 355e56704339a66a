package com.zenmevel.app;

/**
 * Loading dialog settings. It uses only the inherited timeout.
 */
public class AppConst$LoadingDialogInfo extends AppConst$DialogInfo {

    }
