/*
 * Contract for each SQLite table class: a schema version, a table name and a create statement,
 * plus upgrade and downgrade hooks.
 */
package com.zenmevel.app.db.table;

import android.database.sqlite.SQLiteDatabase;

public interface IBaseTable {

    int getVersion();
    String getTableName();
    String getCreateSql();
    String[] getUpgradeColumns(int oldVersion, int newVersion);
    void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db);
    void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db);
    String idColumns[] = {"_id"};
}
