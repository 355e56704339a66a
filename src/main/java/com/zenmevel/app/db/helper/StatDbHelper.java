/*
 * Provides one shared SqliteHelper for stat.db at version 1, with StatisticTable as its only
 * listed table class.
 */
package com.zenmevel.app.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenmevel.app.db.table.StatisticTable;

public class StatDbHelper extends SqliteHelper {
    private static final String TAG = StatDbHelper.class.getSimpleName();
    private static final Class[] TABLESS = new Class[]{StatisticTable.class};
    private static final String DB_NAME = "stat.db";
    private static final int DB_VERSION = 1;
    /**
     * Separate from BasicDbHelper's instance, so each database keeps its own helper.
     */
    private static volatile SqliteHelper instance;

    /**
     * Synchronized so two threads cannot each create a helper; the Context from the first call is
     * the one used.
     */
    public static synchronized SqliteHelper get(Context context) {
        if (instance == null) {
            instance = new StatDbHelper(context, DB_NAME, null, DB_VERSION);
        }
        return instance;
    }

    public StatDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The name and factory arguments are not passed on; DB_NAME and a null factory are always
        // sent to the superclass.
        super(context, DB_NAME, null, version);
    }

    @Override
    public Class[] getTables() {
        return TABLESS;
    }

    @Override
    public int getDBVersion() {
        return DB_VERSION;
    }

}
