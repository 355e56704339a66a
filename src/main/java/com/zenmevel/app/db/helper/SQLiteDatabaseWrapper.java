/*
 * Wraps an SQLiteDatabase so that no call throws: each method catches any Throwable, prints its
 * stack trace and returns a fallback value. Callers learn of a failure only through that value: -1
 * from insert, 0 from delete and update, and null from both query overloads and compileStatement.
 * The transaction methods give no sign of failure at all.
 */
package com.zenmevel.app.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SQLiteDatabaseWrapper {
    private SQLiteDatabase database;

    public SQLiteDatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // -1 is also what SQLiteDatabase.insert returns on error, so a caught exception and an
        // ordinary failed insert look the same.
        long result = -1;
        try {
            result = database.insert(table, nullColumnHack, values);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        // A result of 0 cannot tell an exception apart from a where clause that matched no rows.
        int result = 0;
        try {
            result = database.delete(table, whereClause, whereArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        // Callers must check the cursor for null before use, and close it when it is not null.
        Cursor result = null;
        try {
            result = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        int result = 0;
        try {
            // As with delete, 0 covers both a caught exception and an update that changed no rows.
            result = database.update(table, values, whereClause, whereArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The usual order still applies: beginTransaction, then the writes, then
     * setTransactionSuccessful, then endTransaction, with endTransaction reached even when a step
     * fails.
     */
    public void beginTransaction() {
        try {
            database.beginTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public SQLiteStatement compileStatement(String sql) {
        // null when the SQL fails to compile, so the statement must be checked before binding or
        // executing.
        SQLiteStatement result = null;
        try {
            result = database.compileStatement(sql);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setTransactionSuccessful() {
        try {
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void endTransaction() {
        try {
            database.endTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {
        Cursor result = null;
        try {
            // Same as the first query overload but with a limit clause; it also returns null on
            // failure.
            result = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

}
