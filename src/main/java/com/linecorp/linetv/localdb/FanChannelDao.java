/*
 * Persists cached fan-channel entries in the my_fan_channels_tbl table through DbManager. The
 * column map from getColumns is the single schema source: createTable builds the table from it and
 * getColumnNames projects the same keys for lookups. save writes a CacheEntry keyed by channelId
 * and stamps it with the current time. The query methods hand back raw cursors, and
 * deleteByChannelId reports whether any row went. Query failures are logged and yield a null
 * cursor, so callers must check for null and close whatever cursor they receive.
 */
package com.linecorp.linetv.localdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.main.fanchannel.CacheEntry;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FanChannelDao {

    /**
     * Maps each column name to its SQL type text. A new ContentValues is built on every call, so
     * callers can alter the result without affecting later calls.
     */
    public static ContentValues getColumns() {
        ContentValues column = new ContentValues();
        column.put("_id", "INTEGER");
        column.put("channelId", "STRING PRIMARY KEY ");
        column.put("channelName", "TEXT");
        column.put("channelRepresentImageUrl", "INTEGER");
        column.put("clipNo", "INTEGER");
        column.put("channelRepresentClipNo", "TEXT");
        column.put("exclusive", "TEXT");
        column.put("new", "TEXT");
        column.put("navigation", "TEXT");
        column.put("cacheTime", "LONG");
        return column;
    }

    public static boolean createTable() {
        ContentValues listColumns = FanChannelDao.getColumns();
        DbManager.getInstance().createTable("my_fan_channels_tbl", listColumns);
        return true;
    }

    /**
     * Names come out in the ContentValues iteration order, which follows its internal hash map
     * rather than the order of the put calls above. Look columns up by name, never by position in
     * this array.
     */
    public static String[] getColumnNames() {
        ContentValues contentColumns = FanChannelDao.getColumns();
        Set<Map.Entry<String, Object>> valueSet = contentColumns.valueSet();
        int columnCount = contentColumns.size();
        String[] columnNames = new String[columnCount];
        int k = 0;

        // k advances in the loop header, once per entry, so exactly columnCount slots are filled.
        for (Iterator iterator = valueSet.iterator(); iterator.hasNext();  k++) {
            Map.Entry me = (Map.Entry) iterator.next();
            columnNames[k] = (String) me.getKey();
        }

        return columnNames;
    }

    /**
     * Returns true whatever the update does, since its outcome is not read.
     */
    public static boolean save(CacheEntry fanChannel) {

        QueryBuilder qbuilder = new QueryBuilder();
        qbuilder.add("channelId", fanChannel.channelId);
        qbuilder.add("channelName", fanChannel.channelName);
        qbuilder.add("channelRepresentImageUrl", fanChannel.imageUrl);
        // fanCount is stored as text in channelRepresentClipNo, and closed becomes "Y" or "N" in
        // the exclusive column.
        qbuilder.add("channelRepresentClipNo", String.valueOf(fanChannel.fanCount));
        qbuilder.add("exclusive", fanChannel.closed ? "Y" : "N");
        // Stores the enum constant's name, so renaming a constant changes what later reads of this
        // column find.
        qbuilder.add("navigation", fanChannel.channelType.name());
        qbuilder.add("cacheTime", String.valueOf(System.currentTimeMillis()));
        // channelId is quoted through sqlEscapeString, so a value like o'k becomes 'o''k' in the
        // where clause.
        DbManager.getInstance().update("my_fan_channels_tbl", qbuilder, "channelId=" + DatabaseUtils.sqlEscapeString(String.valueOf(fanChannel.channelId)));
        return true;
    }

    public static Cursor queryAll() {
        // Returns every column of every row, or null if rawQuery throws.
        String sql = "select *" + "from " + "my_fan_channels_tbl";
        Cursor cursor = null;
        try {
            cursor = DbManager.getInstance().getDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LOCAL_DB, e);
        }
        return cursor;
    }

    public static Cursor queryByChannelId(String header) {

        String[] columns = getColumnNames();
        Cursor cursor = null;
        try {
            // header is matched against channelId after sqlEscapeString quoting. String.valueOf
            // turns a null header into the text null, which is then matched as 'null'.
            cursor = DbManager.getInstance().query("my_fan_channels_tbl", columns, "channelId" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(header)));
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LOCAL_DB, e);
        }
        return cursor;
    }

    public static boolean deleteByChannelId(String channelId) {
        int count = 0;
        try {
            // The id is bound as a parameter and count is the number of deleted rows. True
            // therefore means at least one row matched, while false covers both no match and a
            // caught exception.
            count = DbManager.getInstance().getDatabase().delete("my_fan_channels_tbl", "channelId" + "=?", new String[]{channelId});
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LOCAL_DB, e);
            return false;
        }
        if (count > 0)
            return true;
        else
            return false;
    }


}
