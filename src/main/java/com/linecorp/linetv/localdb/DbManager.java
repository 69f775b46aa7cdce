/*
 * Gives the app one shared handle to the SQLite file myfanchannel.db, plus helpers that build and
 * run SQL on it. getInstance creates the singleton, and init must run with a Context before
 * getDatabase can return a database. Until then the table, query, insert and update methods log an
 * error and return false, null or 0. update combines an insert-or-ignore with an SQLite update to
 * give insert-or-update behavior.
 */
package com.linecorp.linetv.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.linecorp.linetv.common.log.LineLog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class DbManager {
    private static DbManager instance;
    private DbOpenHelper dbHelper;
    private SQLiteDatabase database = null;

    private static boolean initialized = false;

    private DbManager() {
    }

    /**
     * Returns this so calls can chain as getInstance().init(context). The database is opened
     * through a new DbOpenHelper, which runs onCreate or onUpgrade as needed. If that throws, the
     * same file is opened directly with openOrCreateDatabase, which skips the helper's table
     * setup.
     */
    public synchronized DbManager init(Context context) throws SQLException {
        dbHelper = new DbOpenHelper(context);

        if (dbHelper != null) {
            initialized = true;
        } else {
            LineLog.error("DB_DBManger", "mDbHelper가 initialize되어 있지 않습니다. null로 확인됨.", (Throwable) null);
        }

        synchronized (dbHelper) {
            try {
                database = dbHelper.getWritableDatabase();
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LOCAL_DB, e);
                LineLog.error("DB_DBManger", "db 객체를 가져오는 도중 오류 발생함.", e);
            }

            try {
                if (database == null) {
                    // Uses the same file name as DbOpenHelper, so either path opens the same file.
                    database = context.openOrCreateDatabase("myfanchannel.db", Context.MODE_PRIVATE, null);
                }
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LOCAL_DB, e);
                LineLog.error("DB_DBManger", "openOrCreateDatabase 메소드 호출중 오류 발생", e);
            }
        }
        return this;
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }

        return instance;
    }

    /**
     * Returns the database from init while it is open; otherwise it asks the helper again without
     * storing the result, and it returns null when init never ran.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (dbHelper != null) {
            synchronized (dbHelper) {
                if (database != null && database.isOpen()) {
                    return database;
                }
                return dbHelper.getWritableDatabase();
            }

        }

        return null;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "myfanchannel.db";
        private static final int DATABASE_VERSION = 1;

        DbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        /**
         * Drops myfanchannel_tbl_1 when the stored version is lower, then recreates
         * android_metadata; IF NOT EXISTS keeps that second step harmless.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < newVersion) {
                db.execSQL("DROP TABLE IF EXISTS myfanchannel_tbl_1");
            }

            // create table
            createTables(db);
        }

        private void createTables(SQLiteDatabase db) {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE TABLE IF NOT EXISTS android_metadata(");
            sb.append("locale TEXT DEFAULT 'ko_KR'");
            sb.append(")");
            db.execSQL(sb.toString());

        }
    }

    /**
     * Each entry maps a column name to its type text, so {id: "INTEGER", name: "TEXT"} gives
     * "CREATE TABLE IF NOT EXISTS t (id INTEGER,name TEXT);" in the ContentValues iteration order.
     * Each value must be a String, because the cast runs outside the try block. Returns true only
     * when the statement ran.
     */
    public boolean createTable(String tablename, ContentValues columns) {
        StringBuilder createSql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        createSql.append(tablename);
        createSql.append(" (");
        Iterator<Map.Entry<String, Object>> iter = columns.valueSet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            createSql.append(entry.getKey());
            createSql.append(" ");
            createSql.append((String) entry.getValue());
            if (iter.hasNext()) {
                createSql.append(",");
            }
        }

        createSql.append(");");

        try {
            SQLiteDatabase database = getDatabase();
            if (database != null) {
                database.execSQL(createSql.toString());
                return true;
            } else {
                String errorMsg = "createTable, mDbHelper가 null입니다. initiazlied :  " + initialized;
                LineLog.error("DB_DBManger", errorMsg, (Throwable) null);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LOCAL_DB, e);
            LineLog.error("DB_DBManger", "sql 실행도중 오류 발생 sql 구문 : " + createSql, e);
        }

        return false;
    }

    /**
     * condition is a raw WHERE clause without arguments, and null selects every row. Returns null
     * on failure, otherwise an open Cursor that the caller must close.
     */
    public Cursor query(String tablename, String[] columns, String condition) {
        Cursor result = null;
        try {
            SQLiteDatabase database = getDatabase();
            if (database != null) {
                result = database.query(tablename, columns, condition, null, null, null, null);
            } else {
                String errorMsg = "select, mDbHelper가 null입니다. initiazlied :  " + initialized;
                LineLog.error("DB_DBManger", errorMsg, (Throwable) null);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LOCAL_DB, e);
            LineLog.error("DB_DBManger", "select 도중 오류 발생, table name : " + tablename + ", columns : " + Arrays.asList(columns) + ", condition : " + condition, e);
        }
        return result;
    }

    /**
     * Builds a statement such as "INSERT OR IGNORE INTO t(a,b) VALUES ('x','O''Neil');", quoting
     * every value as text and doubling single quotes; the builder needs at least one pair. Returns
     * 1 once execSQL completes and 0 otherwise; with OR IGNORE, 1 does not prove a row was added.
     */
    public long insertWithCommand(String tableName, String command, QueryBuilder builder) {
        String columnsname = builder.join(",", "(", ")");

        StringBuffer sb = new StringBuffer(command);
        sb.append(" INTO ");
        sb.append(tableName);
        sb.append(columnsname);
        sb.append(" VALUES (");
        int i = 0;
        for (; i < builder.size() - 1; i++) {
            sb.append("'");
            String replaced = builder.getValue(i);
            // A null value becomes the empty string ''.
            if (replaced != null) {
                replaced = replaced.replaceAll("'", "''");
                sb.append(replaced);
            }
            sb.append("',");
        }
        sb.append("'").append(builder.getValue(i).replace("'", "''")).append("')");
        sb.append(';');

        long result = 0;
        try {
            SQLiteDatabase database = getDatabase();
            if (database != null) {
                database.execSQL(sb.toString());
                return 1;
            } else {
                String errorMsg = "insert, mDbHelper가 null입니다. initiazlied :  " + initialized;
                LineLog.error("DB_DBManger", errorMsg, (Throwable) null);
            }

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LOCAL_DB, e);
            LineLog.error("DB_DBManger", "insert 도중 오류 발생, table name : " + tableName + ", command : " + command, e);
        }
        return result;
    }

    public long insert(String tableName, QueryBuilder builder) {
        return insertWithCommand(tableName, "INSERT OR IGNORE", builder);
    }

    /**
     * The insert creates the row if it is missing. Every row matching whereClause is then updated
     * to the builder's values, and the updated count is returned; a null whereClause updates all
     * rows.
     */
    public long update(String tableName, QueryBuilder builder, String whereClause) {
        SQLiteDatabase database = getDatabase();
        if (database == null) {
            String errorMsg = "insertOrUpdate, mDbHelper가 null입니다. initiazlied :  " + initialized;
            LineLog.error("DB_DBManger", errorMsg, (Throwable) null);
            return 0;
        }

        insert(tableName, builder);
        ContentValues values = builder.toContentValues();
        int count = database.update(tableName, values, whereClause, null);
        return count;
    }
}
