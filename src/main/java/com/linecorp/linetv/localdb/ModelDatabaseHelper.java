/*
 * Opens one SQLite database file for a single table, using the application context and the table
 * name and CREATE statement given by the caller. onCreate runs that statement when the file is
 * new. When the version passed in is higher than the stored one, onUpgrade drops the table and
 * recreates it, discarding its rows.
 */
package com.linecorp.linetv.localdb;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;

/**
 * ModelDatabase helper
 */
public class ModelDatabaseHelper extends SQLiteOpenHelper {
    private String m_tableName = null;
    private String m_createSql = null;

    /**
     * ModelDatabase
     *
     * @param dbName
     * @param dbVer
     * @param tableName
     * @param createSql
     */
    public ModelDatabaseHelper(String dbName, int dbVer, String tableName, String createSql) {
        super(LineTvApplication.getAppContext(), dbName, null, dbVer);
        m_tableName = tableName;
        m_createSql = createSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // SQL errors are logged and not rethrown, so opening the database still succeeds even
            // if the table could not be created.
            db.execSQL(m_createSql);
        } catch (SQLException e) {
            LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "ModelDatabase.onCreate - SQLException", e);
            LineLog.error("MODEL_ModelDatabaseHelper", "ModelDatabase.onCreate - SQLException", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + m_tableName);
        } catch (SQLException e) {
            LineLog.logCategory(LineLog.LogCategory.LOCAL_DB, "ModelDatabase.onUpgrade - SQLException", e);
            LineLog.error("MODEL_ModelDatabaseHelper", "ModelDatabase.onUpgrade - SQLException", e);
        }
        onCreate(db);
    }
}
