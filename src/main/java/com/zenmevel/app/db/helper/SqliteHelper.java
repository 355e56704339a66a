/*
 * Subclasses name their table classes in getTables(). On every create, upgrade or downgrade those
 * classes are instantiated again by reflection and walked in that order. onCreate runs each
 * table's create SQL, and onUpgrade runs it again before the table's own onUpgrade. onDowngrade
 * leaves all of the work to the tables.
 */
package com.zenmevel.app.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenmevel.app.db.table.IBaseTable;

/**
 * Base of BasicDbHelper and StatDbHelper: creates and upgrades the tables that getTables() names
 * and hands the tables their database through SQLiteDatabaseWrapper.
 */
public abstract class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Each class must implement IBaseTable and have an accessible no-argument constructor, since
     * createTables instantiates it by reflection.
     */
    public abstract Class[] getTables();

    public abstract int getDBVersion();

    public SQLiteDatabaseWrapper getWritableDatabaseWrapper() {
        // Every call builds a new wrapper around the helper's writable database.
        return new SQLiteDatabaseWrapper(getWritableDatabase());
    }

    public SQLiteDatabaseWrapper getReadableDatabaseWrapper() {
        return new SQLiteDatabaseWrapper(getReadableDatabase());
    }

    private IBaseTable[] createTables() {
        Class[] classes = getTables();
        IBaseTable[] tables = new IBaseTable[classes.length];
        for (int i = 0; i < classes.length; i++) {
            try {
                tables[i] = (IBaseTable) classes[i].newInstance();
            } catch (Exception e) {
                // The unchecked exception names the class that failed and aborts the create,
                // upgrade or downgrade in progress.
                throw new IllegalStateException(classes[i].getName(), e);
            }
        }
        return tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (IBaseTable table : createTables()) {
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (IBaseTable table : createTables()) {
            // Running the create SQL again creates tables added in a newer version; execSQL throws
            // if that SQL fails on a table that already exists.
            db.execSQL(table.getCreateSql());
            table.onUpgrade(oldVersion, newVersion, db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (IBaseTable table : createTables()) {
            table.onDowngrade(oldVersion, newVersion, db);
        }
    }
}
