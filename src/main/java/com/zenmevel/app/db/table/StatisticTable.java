/*
 * Queues statistic records as typed blobs in a SQLite table reached through the statistics helper,
 * so callers can read back the oldest rows and then delete them by row id. insertBatch, queryItems
 * and deleteByIds are synchronized, so calls on the shared instance from getInstance do not
 * interleave. Rows are read in ascending _id order, which follows insertion order under
 * AUTOINCREMENT. Each blob is decoded as UTF-8 text into an STItem that carries its row id, and
 * the caller can pass those ids to deleteByIds.
 */
package com.zenmevel.app.db.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.zenmevel.app.XApp;
import com.zenmevel.app.db.helper.SQLiteDatabaseWrapper;
import com.zenmevel.app.db.helper.SqliteHelper;
import com.zenmevel.app.db.helper.StatDbHelper;
import com.zenmevel.app.st.STItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics table
 */
public class StatisticTable implements IBaseTable {
	private static final String TABLE_NAME = "statistic_data";
    private static volatile StatisticTable sIntance = null;

    public StatisticTable() {
    }

    public StatisticTable(Context context) {
    }
    
    /**
     * Creates the instance on first use; because the method is synchronized, concurrent first
     * calls cannot create two.
     */
    public static synchronized StatisticTable getInstance() {
        if (sIntance == null) {
            sIntance = new StatisticTable(XApp.getInstance());
        }
        return sIntance;
    }
    
    /**
     * Insert statistical data
     * 
     * @param type      Data type
     * @param dataList  Data list
     * @return false when the batch was rolled back
     */
    public synchronized boolean insertBatch(int type, List<byte[]> dataList) {
        SQLiteDatabaseWrapper db = getDbHelper().getWritableDatabaseWrapper();
        // All rows of the batch share one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls everything back,
        // so the method returns false and no partial batch is kept.
        db.beginTransaction();
        try {
            // The statement is compiled once and rebound for each element; binding both parameters
            // on every pass replaces the previous values.
            SQLiteStatement insertStatement = db.compileStatement("INSERT INTO statistic_data (type, data) values (?, ?)");
            // An empty list commits nothing and still returns true.
            for (byte[] data : dataList) {
                insertStatement.bindLong(1, type);
                insertStatement.bindBlob(2, data);
                insertStatement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }
    
    /**
     * Query data sources list
     * 
     * @param limit  Limit number
     * @return data sources list, or null on failure
     */
    public synchronized List<STItem> queryItems(int limit) {
        List<STItem> resultList = new ArrayList<>();
        // SQLite reads the LIMIT clause as "offset,count". A limit of 50 gives "0,50", which is
        // the first 50 rows; zero or a negative limit passes null, which returns every row.
        String limitString = limit > 0 ? ("0," + limit) : null;
        SQLiteDatabaseWrapper db = getDbHelper().getReadableDatabaseWrapper();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{"_id", "type", "data"}, null, null, null, null, "_id asc", limitString);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    int type = cursor.getInt(1);
                    byte[] binary = cursor.getBlob(2);
                    // Any exception here, including a NullPointerException from a null blob,
                    // discards the partial list and makes the method return null.
                    resultList.add(new STItem(id, type, new String(binary, "UTF-8")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return null;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }
    
    /**
     * Delete data by ids
     */
    public synchronized boolean deleteByIds(List<Long> ids) {
        if(ids == null || ids.size() == 0) {
            return false;
        }
        // Builds a literal SQL list: ids 3, 7 and 9 become "(3,7,9)". The trailing comma is
        // removed only when at least one id was appended.
        StringBuffer idsSb = new StringBuffer("(");
        for(Long id : ids) {
            idsSb.append(id).append(",");
        }
        if(idsSb.length() > 1) {
            idsSb.deleteCharAt(idsSb.length() - 1);
        }
        idsSb.append(")");
        SQLiteDatabaseWrapper db = getDbHelper().getWritableDatabaseWrapper();
        // Returns true for any non-empty list, whatever number of rows the delete removed.
        db.delete(TABLE_NAME, "_id in " + idsSb.toString(), null);
        return true;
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
                + "type" + " INTEGER,"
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
        return StatDbHelper.get(XApp.getInstance());
    }

    public static class DataWrapper {
    }
}
