/*
 * Defines the database that holds the single local_watch_record table at schema version 1, and
 * supplies the DAO that reads and writes it. createOpenHelper wires up a RoomOpenHelper whose
 * delegate creates, drops and validates the table and forwards create and open events to the
 * registered callbacks. The invalidation tracker watches that one table. clearAllTables empties
 * the table and compacts the file, and dao lazily builds one shared LocalWatchHistoryDAO_Impl.
 */
package com.linecorp.linetv.history.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class LocalWatchHistoryDatabase_Impl extends LocalWatchHistoryDatabase {
    /**
     * Declared volatile so that the double-checked read in dao sees a fully built instance
     * published by another thread.
     */
    private volatile LocalWatchHistoryDAO _localWatchHistoryDAO;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 is the schema version the helper compares with the stored one to decide
        // whether to create, migrate or simply open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The composite primary key on (channel_id, clip_no) is what lets the DAO's INSERT
                // OR REPLACE overwrite an earlier record for the same channel and clip.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `local_watch_record` (`channel_id` TEXT NOT NULL, `clip_no` INTEGER NOT NULL, `play_time` INTEGER NOT NULL, `recorded_time` INTEGER NOT NULL, PRIMARY KEY(`channel_id`, `clip_no`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema hash in the master table; the helper checks it against the
                // values passed to RoomOpenHelper when the database opens.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '896f078a47e575fbf1759bc7ea1ef9f4')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `local_watch_record`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised and the callbacks run, so
                // both see the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes full-text-search sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The last Column argument is the primary key position: 1 for channel_id, 2 for
                // clip_no and 0 for columns outside the key.
                final HashMap<String, TableInfo.Column> _columnsLocalWatchRecord = new HashMap<String, TableInfo.Column>(4);
                _columnsLocalWatchRecord.put("channel_id", new TableInfo.Column("channel_id", "TEXT", true, 1));
                _columnsLocalWatchRecord.put("clip_no", new TableInfo.Column("clip_no", "INTEGER", true, 2));
                _columnsLocalWatchRecord.put("play_time", new TableInfo.Column("play_time", "INTEGER", true, 0));
                _columnsLocalWatchRecord.put("recorded_time", new TableInfo.Column("recorded_time", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocalWatchRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocalWatchRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocalWatchRecord = new TableInfo("local_watch_record", _columnsLocalWatchRecord, _foreignKeysLocalWatchRecord, _indicesLocalWatchRecord);
                final TableInfo _existingLocalWatchRecord = TableInfo.read(_db, "local_watch_record");
                // After a migration, any difference in columns, types, nullability, key order,
                // foreign keys or indices stops the open and puts both table descriptions in the
                // message.
                if (! _infoLocalWatchRecord.equals(_existingLocalWatchRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle local_watch_record(com.linecorp.linetv.history.local.LocalWatchHistoryModel).\n"
                            + " Expected:\n" + _infoLocalWatchRecord + "\n"
                            + " Found:\n" + _existingLocalWatchRecord);
                }
            }
        }, "896f078a47e575fbf1759bc7ea1ef9f4", "74dea27ac8c577574ff0873d867fad57");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only local_watch_record is tracked; the empty maps mean there are no shadow tables and
        // no views that depend on it.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "local_watch_record");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
        // all block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `local_watch_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The write-ahead-log checkpoint and the vacuum run only after the transaction ends.
            // SQLite rejects VACUUM inside a transaction, so the vacuum is skipped while an outer
            // transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LocalWatchHistoryDAO dao() {
        // Fast path without locking; the second null check, under the lock, stops two threads from
        // each building a separate DAO instance.
        if (_localWatchHistoryDAO != null) {
            return _localWatchHistoryDAO;
        } else {
            synchronized(this) {
                if(_localWatchHistoryDAO == null) {
                    _localWatchHistoryDAO = new LocalWatchHistoryDAO_Impl(this);
                }
                return _localWatchHistoryDAO;
            }
        }
    }
}
