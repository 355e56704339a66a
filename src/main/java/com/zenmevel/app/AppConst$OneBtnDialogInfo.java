package com.zenmevel.app;

/**
 * Single-button dialog settings. It can be dismissed by default.
 */
public abstract class AppConst$OneBtnDialogInfo extends AppConst$DialogInfo {
        /**
         * Defaults to true, so the dialog can be cancelled.
         */
        public boolean cancelable = true;
    }
