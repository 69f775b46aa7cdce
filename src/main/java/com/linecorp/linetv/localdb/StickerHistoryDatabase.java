/*
 * Keeps recently used sticker tags in one SQLite table, where the newest tag has the highest
 * autoincrement id. add removes any earlier row with the same tag, inserts the tag anew and then
 * trims the table to the 32 newest rows, so a reused tag moves to the front without duplicates.
 * loadHistory returns those tags newest first, capped at 32. Each call opens the database from the
 * ModelStore helper, closes it before returning, and logs and swallows SQLException.
 */
package com.linecorp.linetv.localdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.linecorp.linetv.common.log.LineLog;

import java.util.ArrayList;

public class StickerHistoryDatabase extends ModelStore {

    private final static String LOG_TAG = "MODEL_StickerHistoryDatabase";
    private final static String DB_NAME = "sticker";
    private final static String TABLE_NAME = "stickerHistory";
    private final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT, stickerTag TEXT)";
    
    public StickerHistoryDatabase() {
        super(DB_NAME, 1, TABLE_NAME, CREATE_TABLE);
    }
    
    /**
     * Returns null when the table is empty or a SQLException occurs. Otherwise it returns at most
     * 32 tags in descending id order.
     */
    public ArrayList<String> loadHistory() {
        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            if(db != null) {
                Cursor c = db.query(TABLE_NAME, null, null, null, null, null, "id DESC");
                ArrayList<String> tags = null;
                if(c != null && c.moveToFirst()) {
                    tags = new ArrayList<String>();
                    while(true) {
                        if(c.isAfterLast()) {
                            break;
                        }
                        if(tags.size() >= 32) {
                            break;
                        }
                        int idx = c.getColumnIndex("stickerTag");
                        tags.add(c.getString(idx));
                        if(c.moveToNext() == false) {
                            break;
                        }
                    }
                }

                c.close();
                db.close();
                return tags;
            }
        } catch (SQLException e) {
            LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "StickerHistoryDatabase.load - SQLException", e);
            LineLog.error(LOG_TAG, "StickerHistoryDatabase.load - SQLException", e);
        }
        
        return null;
    }

    /**
     * Only non-empty tags are inserted. Unlike the search history, trimming here runs after the
     * insert, so the new tag counts toward the 32 and the oldest row beyond that limit is removed.
     */
    public void add(String tag) {
        remove(tag);
        if(TextUtils.isEmpty(tag) == false) {
            try {
                SQLiteDatabase db = getHelper().getWritableDatabase();
                if(db != null) {
                    ContentValues values = new ContentValues();
                    values.put("stickerTag", tag);
                    db.insert(TABLE_NAME, null, values);
                    db.close();
                }
            } catch (SQLException e) {
                LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "StickerHistoryDatabase.add - SQLException", e);
                LineLog.error(LOG_TAG, "StickerHistoryDatabase.add - SQLException", e);
            }
            limitRowCount();
        }
    }

    /**
     * Deletes all rows matching the tag exactly; no trimming happens here.
     */
    public void remove(String tag) {
        if(TextUtils.isEmpty(tag) == false) {
            try {
                SQLiteDatabase db = getHelper().getWritableDatabase();
                if(db != null) {
                    db.delete(TABLE_NAME, "stickerTag" + " = ?", new String[]{tag});
                    db.close();
                }
            } catch (SQLException e) {
                LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "StickerHistoryDatabase.delete - SQLException", e);
                LineLog.error(LOG_TAG, "StickerHistoryDatabase.delete - SQLException", e);
            }
        }
    }

    /**
     * Worked case: with 33 rows in descending id order, the row at position 32, the oldest, is
     * collected and deleted, leaving 32.
     */
    private void limitRowCount() {
        try {
            final int MAX_ROW_COUNT = 32;
            SQLiteDatabase db = getHelper().getWritableDatabase();
            if(db != null) {
                Cursor cur = db.query(TABLE_NAME, null, null, null, null, null, "id DESC");
                ArrayList<Integer> idsToDelete = null;
                if (cur != null && cur.moveToFirst()) {
                    int rowCount = 0;
                    idsToDelete = new ArrayList<Integer>();
                    while (true) {
                        if (cur.isAfterLast()) {
                            break;
                        }

                        if (rowCount >= MAX_ROW_COUNT) {
                            // 32개 이상의 레코드는 삭제 대상
                            int columnIndex = cur.getColumnIndex("id");
                            int id = cur.getInt(columnIndex);
                            idsToDelete.add(id);
                        }

                        if (cur.moveToNext() == false) {
                            break;
                        }
                        // rowCount tracks the cursor position, rising only after moveToNext
                        // succeeds.
                        rowCount++;
                    }
                }

                if (idsToDelete != null && idsToDelete.size() > 0) {
                    for (int id : idsToDelete) {
                        db.delete(TABLE_NAME, "id = '" + id + "'", null);
                    }
                }

                cur.close();
                db.close();
            }
        } catch (SQLException e) {
            LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "StickerHistoryDatabase.limitMaxRowCount - SQLException", e);
            LineLog.error(LOG_TAG, "StickerHistoryDatabase.limitMaxRowCount - SQLException", e);
        }
    }
}
