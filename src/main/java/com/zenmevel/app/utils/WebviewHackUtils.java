package com.zenmevel.app.utils;

/**
 * The place for WebView workarounds; the platforms this build supports (API 21+) need none, so
 * applyHacks does nothing.
 */
public class WebviewHackUtils {

    /**
     * Intentionally empty, so calling it costs nothing.
     */
    public static void applyHacks() {
    }
}
