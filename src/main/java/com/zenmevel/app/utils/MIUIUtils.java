/*
 * Detects MIUI by whether the MIUI version-name system property exists, and reports "MIUI" with
 * that name, or an empty string when it is absent.
 */
package com.zenmevel.app.utils;

public class MIUIUtils {
    private static final String KEY_VERSION_NAME = "ro.miui.ui.version.name";

    public static boolean isMiui() {
        return BuildProperties.getInstance().getProperty(KEY_VERSION_NAME, null) != null;
    }

    /**
     * {"MIUI", version name}
     */
    public static String[] getMiuiInfo() {
        return new String[]{"MIUI", BuildProperties.getInstance().getProperty(KEY_VERSION_NAME, "")};
    }
}
