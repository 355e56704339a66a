package com.zenmevel.app;

import android.view.View;

/**
 * Two-button dialog settings, with an optional custom content view.
 */
public abstract class AppConst$TwoBtnDialogInfo extends AppConst$DialogInfo {
        public boolean cancelable = true;
        /**
         * Null means no custom view is supplied.
         */
        public View contentView = null;

    }
