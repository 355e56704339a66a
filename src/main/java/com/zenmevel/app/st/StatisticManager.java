/*
 * Gathers pending statistic records from a local table, groups them by type and hands them to an
 * uploader, and queues report tasks on a shared single-thread executor. flushStatistics does the
 * upload on the caller's thread, while the other public methods only hand runnables to
 * StatisticThreadManager, most with a 15-second delay.
 */
package com.zenmevel.app.st;

import com.zenmevel.app.Global;
import com.zenmevel.app.db.table.StatisticTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BusinessStatisticRunnable;
import unnamed.LoginStatisticRunnable;
import unnamed.StartupStatisticRunnable;
import unnamed.StatisticFlushRunnable;
import unnamed.StatisticReportRunnable;

public class StatisticManager {

    /**
     * Runs synchronously on the calling thread; no executor is involved.
     */
    public static void flushStatistics() {
        uploadStatistics();
    }

    public static void submitStartupReport() {
        // Runs as soon as the executor thread is free, unlike the delayed reports below.
        StatisticThreadManager.getInstance().submit(
                new StatisticFlushRunnable());
    }

    public static void scheduleUserReport() {
        // The delay is in milliseconds, so the report runs about 15 seconds later.
        StatisticThreadManager.getInstance().schedule(
                new StatisticReportRunnable(),
                15000);
    }

    private static void uploadStatistics() {
        List<STItem> items = StatisticTable.getInstance()
                .queryItems(25);
        List<STItem> list_ub = new ArrayList<STItem>();
        List<STItem> list_st = new ArrayList<STItem>();
        List<STItem> list_ul = new ArrayList<STItem>();
        String device = Global.getDeviceId();
        // With an empty device ID the method returns and nothing is uploaded, even though items
        // were already fetched above.
        if (device.length() == 0) {
            return;
        }
        for (STItem item : items) {
            String content = item.content;
            // 记录以"null"开头时用设备ID替换该前缀
            if (content.startsWith("null")) {
                // substring(4) drops exactly the four characters of "null", so "null|x" becomes
                // the device ID followed by "|x".
                item.content = device + content.substring(4);
            }
            // Types 1, 2 and 3 map to the three event lists; an item of any other type is left out
            // of this upload.
            if (item.type == 1) {
                list_ub.add(item);
            } else if (item.type == 2) {
                list_st.add(item);
            } else if (item.type == 3) {
                list_ul.add(item);
            }
        }
        // Only non-empty groups get a key, so the map holds between zero and three entries.
        HashMap<String, List<STItem>> evets = new HashMap<String, List<STItem>>();
        if (list_ub.size() > 0) {
            evets.put("userbehaviour", list_ub);
        }
        if (list_st.size() > 0) {
            evets.put("staticstart", list_st);
        }
        if (list_ul.size() > 0) {
            evets.put("userlogin", list_ul);
        }

        // When no fetched item had a known type, the uploader is not called.
        if (evets.size() > 0) {
            STUploader.getInstance().submitCombinedEvents(evets);
        }
    }

    public static void reportLong(long value) {
        // The number becomes the area argument, with null where and to values.
        reportEvent(String.valueOf(value), null, null);
    }

    public static void reportLongDelayed(long value) {
        reportEvent(String.valueOf(value), null, null);
    }

    public static void reportEvent(String area, String where, String to) {
        // The arguments reach the runnable in the order area, to, where.
        StatisticThreadManager.getInstance().schedule(
                new BusinessStatisticRunnable(area, to, where),
                15000);
    }

    public static void reportPageView(String where) {
        StatisticThreadManager.getInstance().schedule(
                new StartupStatisticRunnable(where),
                15000);
    }

    public static void reportSession(int resultCode, int errorCode, String userName, String userType) {
        StatisticThreadManager.getInstance().schedule(
                new LoginStatisticRunnable(resultCode, errorCode, userName, userType),
                15000);
    }
}
