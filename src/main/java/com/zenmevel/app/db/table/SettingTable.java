/*
 * Stores settings in a SQLite table where each row is scoped by an id and a key, with an optional
 * binary data column. Writes go through update or insert, and each opens the writable wrapper from
 * getDbHelper. loadAll reads every row into a map the caller supplies, keyed by id and key joined
 * with an underscore. Neither write checks whether the other should have been used: update changes
 * nothing when no row matches, and insert adds a row without looking for an existing one.
 */
package com.zenmevel.app.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenmevel.app.XApp;
import com.zenmevel.app.db.helper.BasicDbHelper;
import com.zenmevel.app.db.helper.SQLiteDatabaseWrapper;
import com.zenmevel.app.db.helper.SqliteHelper;

import java.util.Map;

/**
 * Setting table
 */
public class SettingTable implements IBaseTable {

	static final String TABLE_NAME = "setting";
    
    public SettingTable(Context context) {}
    
    public SettingTable() {}


    /**
     * Save setting
     */
    public boolean update(String id, String key, String value) {
        return update(id, key, value, null);
    }
    
    /**
     * Only value is always written, and data only when non-null, so a null data leaves the stored
     * blob as it was. Returns true when at least one row matched both id and key.
     */
    public boolean update(String id, String key, String value, byte[] data) {
        SQLiteDatabaseWrapper db = getDbHelper().getWritableDatabaseWrapper();
        ContentValues values = new ContentValues();
        values.put("value", value);
        if(data != null) {
            values.put("data", data);
        }
        int updated = db.update(TABLE_NAME, values, "id=? and key=?", new String[]{id, key});
        return updated > 0 ? true : false;
    }
    
    public boolean insert(String id, String key, String value) {
        return insert(id, key, value, null);
    }
    
    /**
     * Any positive result from the wrapper's insert counts as success. Nothing in the schema is
     * unique, so repeated calls with the same id and key add more rows.
     */
    public boolean insert(String id, String key, String value, byte[] data) {
        SQLiteDatabaseWrapper db = getDbHelper().getWritableDatabaseWrapper();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("key", key);
        values.put("value", value);
        if(data != null) {
            values.put("data", data);
        }
        long result = db.insert(TABLE_NAME, null, values);
        return  result > 0 ? true : false;
    }
    
    /**
     * Load all settings
     * 
     * @param resultMap
     */
    public void loadAll(Map<String, String> resultMap) {
        SQLiteDatabaseWrapper db = getDbHelper().getReadableDatabaseWrapper();
        Cursor cursor = null;
        try {
            // The single projection entry names all three columns, and the indexes read below
            // assume the order id, key, value; the data column is never read here.
            cursor = db.query(TABLE_NAME, new String[]{"id, key, value"}, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String key;
                String value;
                String id;
                do {
                	id = cursor.getString(0);
                    key = cursor.getString(1);
                    value = cursor.getString(2);
                    // Example: id "u1" with key "sound" becomes the map key "u1_sound". A later
                    // row with the same pair overwrites the earlier value in the map.
                    resultMap.put(id +"_" + key, value);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        return "CREATE TABLE if not exists " + TABLE_NAME
                + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id" + " TEXT,"
                + "key" + " TEXT,"
                + "value" + " TEXT,"
                + "data" + " BLOB" 
                + ");";
    }

    @Override
    public String[] getUpgradeColumns(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {
    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {
        
    }
    
    public SqliteHelper getDbHelper() {
        return BasicDbHelper.get(XApp.getInstance());
    }
}
