/*
 * Reads the system build.prop file into a Properties object and answers lookups from it. Each
 * getInstance call builds a new instance and rereads the file.
 */
package com.zenmevel.app.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class BuildProperties {

    private final Properties props;

    private BuildProperties() {
        props = new Properties();
        FileInputStream fis = null;
        // Any read failure is swallowed, leaving props empty or partly loaded, so getProperty then
        // falls back to the given default.
        try {
            File file = new File(Environment.getRootDirectory(), "build.prop");
            fis = new FileInputStream(file);
            props.load(fis);
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public String getProperty(String name, String defaultValue) {
        return props.getProperty(name, defaultValue);
    }

    public static BuildProperties getInstance() {
        return new BuildProperties();
    }
}
