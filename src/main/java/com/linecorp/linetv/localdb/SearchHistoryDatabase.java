/*
 * Keeps the user's recent search keywords in a single SQLite table whose autoincrement id orders
 * entries by insertion. add first deletes any earlier copy of the keyword through remove and then
 * inserts it, so a repeated search moves to the newest position instead of appearing twice. remove
 * also trims the table to the ten newest rows via limitRowCount, and loadHistory reads at most
 * ten, newest first. Each method opens the database from the ModelStore helper, closes it before
 * returning, and logs and swallows SQLException.
 */
package com.linecorp.linetv.localdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;

import java.util.ArrayList;

public class SearchHistoryDatabase extends ModelStore {
    
    private final static String LOG_TAG = "MODEL_SearchHistoryDatabase";
    private final static String DB_NAME = "search";
    private final static String TABLE_NAME = "searchHistory";
    /**
     * AUTOINCREMENT never reuses ids, so a higher id always means a later insertion, which the id
     * DESC ordering below depends on.
     */
    private final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT, searchKeyword TEXT)";
    
    public SearchHistoryDatabase() {
        super(DB_NAME, 1, TABLE_NAME, CREATE_TABLE);
    }

    /**
     * Returns null both when the table is empty and on SQLException. Otherwise it returns up to
     * ten keywords, newest first.
     */
    public ArrayList<String> loadHistory() {
        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            if(db != null) {
                Cursor c = db.query(TABLE_NAME, null, null, null, null, null, "id DESC");
                ArrayList<String> keywords = null;
                if(c != null && c.moveToFirst()) {
                    keywords = new ArrayList<String>();
                    while(true) {
                        if(c.isAfterLast()) {
                            break;
                        }
                        // Stops at ten entries even if the table holds more rows.
                        if(keywords.size() >= 10) {
                            break;
                        }
                        int columnIndex = c.getColumnIndex("searchKeyword");
                        keywords.add(c.getString(columnIndex));
                        if(c.moveToNext() == false) {
                            break;
                        }
                    }
                }

                c.close();
                db.close();
                return keywords;
            }
        } catch (SQLException e) {
            LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "SearchHistoryDatabase.load - SQLException", e);
            LineLog.error(LOG_TAG, "SearchHistoryDatabase.load - SQLException", e);
        }
        return null;
    }

    /**
     * Null or empty keywords are neither removed nor inserted. Trimming runs inside remove, before
     * the insert, so the table can hold eleven rows until the next remove. loadHistory still
     * returns only ten of them.
     */
    public void add(String keyword) {
        remove(keyword);
        if(TextUtils.isEmpty(keyword) == false) {
            try {
                SQLiteDatabase db = getHelper().getWritableDatabase();
                if(db != null) {
                    ContentValues values = new ContentValues();
                    values.put("searchKeyword", keyword);
                    db.insert(TABLE_NAME, null, values);
                    db.close();
                }
            } catch (SQLException e) {
                LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "SearchHistoryDatabase.add - SQLException", e);
                LineLog.error(LOG_TAG, "SearchHistoryDatabase.add - SQLException", e);
            }
        }
    }

    /**
     * Deletes every row with exactly this keyword and then trims the table. Both steps run only
     * for a non-empty keyword.
     */
    public void remove(String keyword) {
        if(TextUtils.isEmpty(keyword) == false) {
            try {
                SQLiteDatabase db = getHelper().getWritableDatabase();
                if(db != null) {
                    db.delete(TABLE_NAME, "searchKeyword=?", new String[]{keyword});
                    db.close();
                }
            } catch (SQLException e) {
                LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "SearchHistoryDatabase.delete - SQLException", e);
                LineLog.error(LOG_TAG, "SearchHistoryDatabase.delete - SQLException", e);
            }
            limitRowCount();
        }
    }

    /**
     * Deletes all rows. SQLite keeps the AUTOINCREMENT counter, so new ids continue above the old
     * ones and ordering stays correct.
     */
    public void clear() {
        try {
            SQLiteDatabase db = getHelper().getWritableDatabase();
            if(db != null) {
                db.delete(TABLE_NAME, null, null);
                db.close();
            }
        } catch (SQLException e) {
            LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "SearchHistoryDatabase.deleteAll - SQLException", e);
            LineLog.error(LOG_TAG, "SearchHistoryDatabase.deleteAll - SQLException", e);
        }
    }

    /**
     * Worked case: 12 rows sorted id DESC sit at positions 0 to 11. Positions 10 and 11, the two
     * oldest, are collected and deleted, leaving ten.
     */
    public void limitRowCount() {
        try {
            final int MAX_ROW_COUNT = 10;
            SQLiteDatabase db = getHelper().getWritableDatabase();
            if(db != null) {
                // id DESC로 쿼리하여 먼저 삽입된 레코드가 뒤에 위치하도록
                Cursor cur = db.query(TABLE_NAME, null, null, null, null, null, "id DESC");
                ArrayList<Integer> idsToDelete = null;
                if (cur != null && cur.moveToFirst()) {
                    // rowCount is incremented only after a successful move, so it always equals
                    // the cursor position of the current row.
                    int rowCount = 0;
                    idsToDelete = new ArrayList<Integer>();
                    while (true) {
                        if (cur.isAfterLast()) {
                            break;
                        }

                        if (rowCount >= MAX_ROW_COUNT) {
                            // 10개 이상의 레코드는 삭제 대상
                            int columnIndex = cur.getColumnIndex("id");
                            int id = cur.getInt(columnIndex);
                            idsToDelete.add(id);
                        }

                        if (cur.moveToNext() == false) {
                            break;
                        }
                        rowCount++;
                    }
                }

                if (idsToDelete != null && idsToDelete.size() > 0) {
                    for (int id : idsToDelete) {
                        // Each collected id is deleted with its own statement. The id comes from
                        // an int, so the quoted literal holds only an optionally signed number.
                        db.delete(TABLE_NAME, "id = '" + id + "'", null);
                    }
                }

                cur.close();
                db.close();
            }
        } catch (SQLException e) {
            LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "SearchHistoryDatabase.limitMaxRowCount - SQLException", e);
            LineLog.error(LOG_TAG, "SearchHistoryDatabase.limitMaxRowCount - SQLException", e);
        }
    }
}
