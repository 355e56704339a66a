package com.zenmevel.app.st;

/**
 * A page view / start: how the page was opened ("1" normally, "2" by a host app, "3" from outside).
 */
public class StartupStatisticItem {
    /**
     * This is written as the row's only field after the common prefix.
     */
    public String source;

    public StartupStatisticItem(String source) {
        this.source = source;
    }
}
