package com.zenmevel.app;

/**
 * List dialog settings. It can be dismissed by default.
 */
public abstract class AppConst$ListDialogInfo extends AppConst$DialogInfo {
        /**
         * Defaults to true, so the dialog can be cancelled.
         */
        public boolean cancelable = true;

    }
