/*
 * Wraps one SQLite file with two tables: notices keyed by id, holding their JSON and last-shown
 * time, and banner images keyed by URL along with the owning notice's id. Every instance shares
 * one static open helper, rebuilt only when a different application context arrives, so making a
 * NoticeDatabase for each use reopens nothing. insertNotice updates in place where it can, so a
 * notice's shown time survives a refetch. deleteNotice also removes that notice's images, while
 * deleteRecord touches only the notice table.
 */
package jp.quatenex.common.android.notice.notification.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice library's local store: each notice received (as its JSON) with the time it was last
 * shown, and the downloaded banner images by URL.
 */
public class NoticeDatabase {

    private static final String NAME = "line_notice.db";
    private static final String NOTICE = "notice";
    private static final String IMAGE = "notice_image";

    /** One stored notice. */
    public static class NoticeRecord {
        public long id;
        public String jsonData;
        /** When the notice was last shown (millis); 0 when never. */
        public long shownTimestamp;
    }

    /** One open database a process (callers make a NoticeDatabase for each use). */
    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // shown defaults to 0, meaning never shown; image rows carry notice_id so that
            // deleteNotice can remove them by notice.
            db.execSQL("CREATE TABLE " + NOTICE + " (id INTEGER PRIMARY KEY, json TEXT, shown INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE " + IMAGE + " (url TEXT PRIMARY KEY, notice_id INTEGER, data BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public NoticeDatabase(Context context) {
        // The application context is kept when there is one, so the shared helper does not hold on
        // to an activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (NoticeDatabase.class) {
            // Contexts are compared by identity: a different context closes the old helper and
            // opens a new one, while the same context reuses it.
            if (helper == null || helper.context != app) {
                if (helper != null) {
                    helper.close();
                }
                helper = new Helper(app);
            }
        }
    }

    private static SQLiteDatabase getWritableDatabase() {
        // Relies on the static helper, so a NoticeDatabase must have been constructed in this
        // process first, otherwise helper is null.
        return helper.getWritableDatabase();
    }

    private static SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    /** Stores a notice's JSON; a notice already stored keeps its shown time. */
    public boolean insertNotice(long id, String jsonData, long shownTimestamp) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("json", jsonData);
        // The update touches only json, so an existing row keeps its shown time and the passed
        // shownTimestamp is ignored. For example, if notice 5 was shown at 1000, insertNotice(5,
        // json, 0) leaves shown at 1000. Only when no row matches is a new row inserted with id
        // and shown.
        if (db.update(NOTICE, values, "id = ?", new String[] {String.valueOf(id)}) > 0) {
            return true;
        }
        values.put("id", id);
        values.put("shown", shownTimestamp);
        // insert returns -1 on failure, which becomes false here.
        return db.insert(NOTICE, null, values) != -1;
    }

    public List<NoticeRecord> getNoticeRecords() {
        List<NoticeRecord> records = new ArrayList<NoticeRecord>();
        // Records come back ordered by id, ascending.
        Cursor cursor = getReadableDatabase().query(NOTICE, new String[] {"id", "json", "shown"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                records.add(toRecord(cursor));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** The stored notice, or null. */
    public NoticeRecord getRecord(long id) {
        Cursor cursor = getReadableDatabase().query(NOTICE, new String[] {"id", "json", "shown"}, "id = ?",
                new String[] {String.valueOf(id)}, null, null, null);
        try {
            // id is the primary key, so at most one row can match.
            return cursor.moveToFirst() ? toRecord(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Sets the shown time, and the JSON unless jsonData is null. */
    public boolean updateRecord(long id, String jsonData, long shownTimestamp) {
        ContentValues values = new ContentValues();
        // A null jsonData leaves the stored JSON unchanged, while shown is always written. The
        // method returns false when no row has this id.
        if (jsonData != null) {
            values.put("json", jsonData);
        }
        values.put("shown", shownTimestamp);
        return getWritableDatabase().update(NOTICE, values, "id = ?", new String[] {String.valueOf(id)}) > 0;
    }

    /** Removes the notice's record (its shown time goes with it). */
    public void deleteRecord(long id) {
        // Images stay; deleteNotice removes them as well.
        getWritableDatabase().delete(NOTICE, "id = ?", new String[] {String.valueOf(id)});
    }

    /** Removes the notice and its banner images. */
    public void deleteNotice(long id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(NOTICE, "id = ?", new String[] {String.valueOf(id)});
        // Images are matched by notice_id, so an image last stored under another notice's id is
        // kept.
        db.delete(IMAGE, "notice_id = ?", new String[] {String.valueOf(id)});
    }

    public byte[] getImage(String url) {
        if (url == null) {
            return null;
        }
        // Lookup needs an exact URL match; no row gives null.
        Cursor cursor = getReadableDatabase().query(IMAGE, new String[] {"data"}, "url = ?", new String[] {url}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean putImage(String url, long noticeId, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("notice_id", noticeId);
        values.put("data", data);
        // URL is the key, so a replace overwrites the whole row including notice_id. An image
        // shared by two notices therefore belongs to whichever stored it last.
        return getWritableDatabase().insertWithOnConflict(IMAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        // Both tables are emptied, but the helper and the file stay open.
        db.delete(NOTICE, null, null);
        db.delete(IMAGE, null, null);
    }

    private static NoticeRecord toRecord(Cursor cursor) {
        NoticeRecord record = new NoticeRecord();
        // The column indexes follow the id, json, shown projection used by both queries; changing
        // one requires changing the other.
        record.id = cursor.getLong(0);
        record.jsonData = cursor.getString(1);
        record.shownTimestamp = cursor.getLong(2);
        return record;
    }
}
