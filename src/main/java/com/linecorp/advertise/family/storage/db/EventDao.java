/*
 * Reads and deletes tracking entries in tblSendEvent through the shared helper. Loading returns
 * every row as a TrackingEntry, ordered by createdTime, and deleting removes one row by its ID.
 * Errors never reach the caller: loading then returns an empty list and deleting does nothing.
 */
package com.linecorp.advertise.family.storage.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.linecorp.advertise.family.orm.mapping.CursorMapper;
import com.linecorp.advertise.family.storage.AdDatabase;
import com.linecorp.advertise.family.storage.model.TrackingEntry;

import java.util.ArrayList;
import java.util.List;

public class EventDao {

    static String databaseName = "Advertise.db";
    private SQLiteOpenHelper helper;

    public EventDao(AdDatabase advertiseDB) {
        assert advertiseDB != null;
        helper = advertiseDB.getHelper();
        assert helper != null;
    }

    public List<TrackingEntry> loadEvents() {
        Cursor cursor = null;
        // The list is created before the try so that every exit, the catch included, returns a
        // non-null list.
        List<TrackingEntry> list = new ArrayList<TrackingEntry>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();

            assert db != null;
            if (db == null) {
                return list;
            }

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("tblSendEvent");
            // The oldest entries come first. Rows with equal createdTime come back in no set
            // order.
            cursor = builder.query(db, null, null, null, null, null,
                    "createdTime ASC");

            List<TrackingEntry> dataList = CursorMapper.fromCursor(cursor, TrackingEntry.class);
            if (dataList != null) {
                list.addAll(dataList);
            }

            return list;
        } catch (Exception e) {
            return list;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception ex) {
            }
        }
    }

    public void deleteEvent(TrackingEntry data) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            assert db != null;
            if (db == null) {
                return;
            }

            // A null entry returns only after the writable database has been opened.
            if (data == null) {
                return;
            }

            Long id = data.getId();
            String whereCause = "";
            // The ID is joined in as a number. A null ID gives "ID=null", which SQLite compares as
            // NULL, so no row is deleted.
            whereCause += "ID=" + id;

            db.delete("tblSendEvent", whereCause, null);
        } catch (Exception e) {
        }
    }
}
