/*
 * Declares a static shared HashMap plus per-instance name and timestamp fields.
 */
package com.zenmevel.app;

import java.util.HashMap;

public class DevSettings {
    private static HashMap cachedMap = new HashMap();
    private String name = "";
    private long timestamp = 0;
}
