/*
 * Provides one shared SqliteHelper for basic.db at version 1, with SettingTable as its only listed
 * table class.
 */
package com.zenmevel.app.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenmevel.app.db.table.SettingTable;

public class BasicDbHelper extends SqliteHelper {
    private static final Class[] TABLESS = new Class[]{SettingTable.class};
    private static final String DB_NAME = "basic.db";
    private static final int DB_VERSION = 1;
    private static volatile SqliteHelper instance;

    /**
     * Synchronized so two threads cannot each create a helper; the Context from the first call is
     * the one used.
     */
    public static synchronized SqliteHelper get(Context context) {
        if (instance == null) {
            instance = new BasicDbHelper(context, DB_NAME, null, DB_VERSION);
        }
        return instance;
    }

    public BasicDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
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
