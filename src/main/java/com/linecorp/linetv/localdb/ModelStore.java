/*
 * Base for stores that each keep one table in two database files, dbName and the same name
 * prefixed with "_". Each file is reached through its own lazily created ModelDatabaseHelper.
 * Subclasses pass the file name, version, table and CREATE statement to the constructor and open
 * their database through getHelper. clearAll empties the table in both files.
 */
package com.linecorp.linetv.localdb;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.linecorp.linetv.common.log.LineLog;

/**
 * ModelStore
 */
abstract class ModelStore {
    private ModelDatabaseHelper m_databaseHelper = null;
    private ModelDatabaseHelper m_prefixedHelper = null;
    private String m_dbName = null;
    private int m_dbVer = 0;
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
    public ModelStore(String dbName, int dbVer, String tableName, String createSql) {
        m_dbName = dbName;
        m_dbVer = dbVer;
        m_tableName = tableName;
        m_createSql = createSql;
    }

    public void clearAll() {

        try {
            //debug or dev db
            SQLiteDatabase db = getHelperFor(true).getWritableDatabase();
            if (db != null) {
                db.delete(m_tableName, null, null);
                db.close();
            }

            //real db
            db = getHelperFor(false).getWritableDatabase();
            if (db != null) {
                db.delete(m_tableName, null, null);
                db.close();
            }
        } catch (SQLException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LOCAL_DB, e);
            LineLog.error("MODEL_ModelDatabase", "ModelDatabase.cleanAll - SQLException", e);

        }

    }

    protected ModelDatabaseHelper getHelper() {
        // The two string constants differ, so isDev is true and the helper for the unprefixed
        // dbName is returned.
        boolean isDev = !"REAL".equals("DEV"); //REAL 환경이 아니면 debug db를 사용.
        return getHelperFor(isDev);
    }

    /**
     * Each helper is created on first request and then reused, one for dbName and one for "_" plus
     * dbName.
     */
    private ModelDatabaseHelper getHelperFor(boolean isDev) {
        if (isDev) {
            if (m_databaseHelper == null) {
                m_databaseHelper = new ModelDatabaseHelper(m_dbName, m_dbVer, m_tableName, m_createSql);
            }
            return m_databaseHelper;
        } else {
            if (m_prefixedHelper == null) {
                m_prefixedHelper = new ModelDatabaseHelper("_" + m_dbName, m_dbVer, m_tableName, m_createSql);
            }
            return m_prefixedHelper;
        }

    }

}
