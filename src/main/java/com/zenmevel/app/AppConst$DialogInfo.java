package com.zenmevel.app;

/**
 * Base for dialog settings. The timeout is in milliseconds, with a default of 10 seconds.
 */
public abstract class AppConst$DialogInfo {
        /**
         * 10000 ms = 10 s.
         */
        public long timeout = 10000;
    }
