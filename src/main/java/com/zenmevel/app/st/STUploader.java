package com.zenmevel.app.st;

import android.text.TextUtils;

import com.zenmevel.app.Global;
import com.zenmevel.app.XLog;
import com.zenmevel.app.db.table.StatisticTable;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records statistics items in the statistics database (StatisticTable), one row each:
 * type 1 user behaviour (business events), 2 start-up (page views), 3 login (sessions). A row's
 * text is "deviceId|time|sessionStart|userId|channel|sessionId|item fields..." ; the device id is
 * "null" until it is known, and StatisticManager fills it in when it reads the rows back.
 * The app names no address to send rows to, so the rows stay in the database.
 */
public class STUploader {
    /**
     * Created when the class loads, so there is always exactly one.
     */
    private static final STUploader instance = new STUploader();

    public static STUploader getInstance() {
        return instance;
    }

    public void submitStartup(StartupStatisticItem item) {
        record(2, item.source);
    }

    public void submitLogin(LoginStatisticItem item) {
        record(3, item.resultCode, item.errorCode, item.userName, item.userType);
    }

    public void submitBusiness(BuissnesStatisticItem item) {
        record(1, item.eventId, item.eventValue, item.eventName);
    }

    /**
     * Hands over the rows read back for sending, by type name. With no address to send them to,
     * they are only logged and stay recorded.
     */
    public void submitCombinedEvents(HashMap<String, List<STItem>> events) {
        for (Map.Entry<String, List<STItem>> entry : events.entrySet()) {
            // Only the count per type is logged; the rows themselves are left untouched.
            XLog.log("statistics " + entry.getKey() + ": " + entry.getValue().size() + " recorded");
        }
    }

    private void record(int type, Object... fields) {
        String guid = Global.getCachedGuid();
        StringBuilder line = new StringBuilder()
                .append(TextUtils.isEmpty(guid) ? null : guid)
                .append('|').append(System.currentTimeMillis())
                .append('|').append(STGlobal.sessionStart)
                .append('|').append(STGlobal.userId)
                .append('|').append(STGlobal.channel)
                .append('|').append(STGlobal.sessionId);
        for (Object field : fields) {
            // Fields are joined as they are: null becomes "null", and a "|" inside a field is not
            // escaped. For example, a login row reads null|<time>|0|null|null|null|0|0|name|type.
            line.append('|').append(field);
        }
        if (STGlobal.logLevel > 0) {
            XLog.log("statistics type " + type + ": " + line);
        }
        List<byte[]> rows = new ArrayList<byte[]>();
        // Each call stores one row, as UTF-8 bytes, through a one-element batch.
        rows.add(line.toString().getBytes(Charset.forName("UTF-8")));
        StatisticTable.getInstance().insertBatch(type, rows);
    }
}
