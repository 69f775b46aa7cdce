/*
 * Stores one playback timestamp integer per clip number in a table keyed by clipNo. getTimeStamp
 * reads the value, and queryOrCreate reads it and creates a zero row when none exists.
 * insertTimeStamp resets the row to zero and deleteTimeStamp removes it. Each call opens its own
 * database from the ModelStore helper and closes it before returning, and a SQLException is logged
 * and turned into a default result.
 */
package com.linecorp.linetv.localdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.linecorp.linetv.common.log.LineLog;

public class TimeStampDatabase extends ModelStore {
    
    private final static String LOG_TAG = "MODEL_TimeStampDatabase";
    private final static String DB_NAME = "timestamp";
    private final static String TABLE_NAME = "lastPlayTimeStamp";
    /**
     * Because clipNo is the INTEGER PRIMARY KEY, the table holds at most one row per clip.
     */
    private final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(clipNo INTEGER PRIMARY KEY, timeStamp INTEGER)";

    public TimeStampDatabase() {
        super(DB_NAME, 1, TABLE_NAME, CREATE_TABLE);
    }

    /**
     * Returns 0 both for a missing row and for a SQLException, so 0 cannot tell an unsaved clip
     * from a stored zero.
     */
    public int getTimeStamp(int clipNo) {
        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            if(db != null) {
                // clipNo is an int, so the quoted literal holds only an optionally signed number.
                Cursor cur = db.query(TABLE_NAME, null, "clipNo" + " = '" + clipNo + "'", null, null, null, null);
                int timeStamp = 0;
                if(cur != null && cur.moveToFirst()) {
                    int columnIndex = (cur.getColumnIndex("timeStamp"));
                    timeStamp = cur.getInt(columnIndex);
                }
                cur.close();
                db.close();
                return timeStamp;
            }
        } catch (SQLException e) {
            LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "TimeStampDatabase.query - SQLException", e);
            LineLog.error(LOG_TAG, "TimeStampDatabase.query - SQLException", e);
        }

        return 0;
    }

    /**
     * Opens the writable database because it may insert. When the clip has no row, it adds one
     * with timestamp 0 and returns 0, so a second call finds the row and reads it.
     */
    public int queryOrCreate(int clipNo) {
        try {
            SQLiteDatabase db = getHelper().getWritableDatabase();
            if(db != null) {
                Cursor cur = db.query(TABLE_NAME, null, "clipNo" + " = '" + clipNo + "'", null, null, null, null);
                int timeStamp = 0;
                if(cur != null && cur.moveToFirst()) {
                    int columnIndex = (cur.getColumnIndex("timeStamp"));
                    timeStamp = cur.getInt(columnIndex);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("clipNo", clipNo);
                    values.put("timeStamp", 0);
                    db.insert(TABLE_NAME, null, values);
                }

                cur.close();
                db.close();
                return timeStamp;
            }
        } catch (SQLException e) {
            LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "TimeStampDatabase.queryOrInsert - SQLException", e);
            LineLog.error(LOG_TAG, "TimeStampDatabase.queryOrInsert - SQLException", e);
        }

        return 0;
    }

    /**
     * CONFLICT_REPLACE overwrites an existing row for the clip, so this also resets a stored
     * timestamp to 0. The result is the row id, which equals clipNo because clipNo is the rowid
     * alias, or -1 when the insert reports failure or a SQLException is caught.
     */
    public long insertTimeStamp(int clipNo) {
        try {
            SQLiteDatabase db = getHelper().getWritableDatabase();
            if(db != null) {
                ContentValues values = new ContentValues();
                values.put("clipNo", clipNo);
                values.put("timeStamp", 0);
                long ret = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                db.close();
                return ret;
            }
        } catch (SQLException e) {
            LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "TimeStampDatabase.insert - SQLException", e);
            LineLog.error(LOG_TAG, "TimeStampDatabase.insert - SQLException", e);
        }

        return -1;
    }

    /**
     * Removes the clip's row if present. Nothing is returned, so a missing row goes unnoticed.
     */
    public void deleteTimeStamp(int clipNo) {
        try {
            SQLiteDatabase db = getHelper().getWritableDatabase();
            if(db != null) {
                db.delete(TABLE_NAME, "clipNo" + " = '" + clipNo + "'", null);
                db.close();
            }
        } catch (SQLException e) {
            LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "TimeStampDatabase.delete - SQLException", e);
            LineLog.error(LOG_TAG, "TimeStampDatabase.delete - SQLException", e);
        }
    }
}
