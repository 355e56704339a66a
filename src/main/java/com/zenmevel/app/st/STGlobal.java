package com.zenmevel.app.st;

/**
 * The statistics context that every recorded item carries: the session's entry tag and the
 * user, channel and session named by the link that opened the app.
 */
public class STGlobal {
    /**
     * These are package-private and volatile, so STUploader reads the latest values from any
     * thread. Because each value is read separately, a row may mix old and new values.
     */
    static volatile byte logLevel = 0;
    static volatile long sessionStart = 0;
    /**
     * userId, channel and sessionId are written as "null" until they are set.
     */
    static volatile String userId;
    static volatile String channel;
    static volatile String sessionId;

    /**
     * Above 0, each recorded item is also written to the log.
     */
    public static void setLogLevel(byte level) {
        logLevel = level;
    }

    public static void setSessionStart(long tag) {
        sessionStart = tag;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setChannel(String name) {
        channel = name;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }
}
