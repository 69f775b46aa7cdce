/*
 * Reads and writes watch records in the local_watch_record table, where each row holds a channel
 * id, a clip number, a play time and a recorded time. Writes run inside a database transaction.
 * Reads map each cursor row to a LocalWatchHistoryModel, passing the fields in the order channel,
 * clip, play time, recorded time. Most methods return an RxJava Single that does nothing until it
 * is subscribed and repeats its work on each subscription; one variant suspends through a Kotlin
 * Continuation and one runs synchronously on the calling thread. The constructor builds the
 * insertion adapter and the delete statement once, and every call reuses them.
 */
package com.linecorp.linetv.history.local;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class LocalWatchHistoryDAO_Impl implements LocalWatchHistoryDAO {
    /**
     * Database that every statement and query here runs against; it also owns the transactions
     * that the write methods begin and end.
     */
    private final RoomDatabase __db;

    /**
     * Binds one model into the insert-or-replace statement; it is built once and reused by every
     * insert call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfLocalWatchHistoryModel;

    /**
     * Shared delete-all statement; each deleteRecods run acquires it and releases it, so one
     * compiled statement serves every run.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteRecods;

    public LocalWatchHistoryDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocalWatchHistoryModel = new EntityInsertionAdapter<LocalWatchHistoryModel>(__db) {
            @Override
            public String createQuery() {
                // With the (channel_id, clip_no) primary key that the database class creates,
                // inserting a record for a pair already stored replaces the old row instead of
                // failing, so a clip's newest play time and recorded time overwrite the earlier
                // ones.
                return "INSERT OR REPLACE INTO `local_watch_record`(`channel_id`,`clip_no`,`play_time`,`recorded_time`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalWatchHistoryModel value) {
                // Parameters are 1-based and follow the column list order; an absent channel id is
                // bound as SQL NULL.
                if (value.getChannelId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getChannelId());
                }
                stmt.bindLong(2, value.getClipNo());
                stmt.bindLong(3, value.getPlayTime());
                stmt.bindLong(4, value.getRecordedTime());
            }
        };
        this.__preparedStmtOfDeleteRecods = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM local_watch_record";
                return _query;
            }
        };
    }

    @Override
    public Single<Long> insert(final LocalWatchHistoryModel content) {
        // Nothing runs until the Single is subscribed, and each subscription performs the insert
        // again.
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // insertAndReturnId gives the SQLite row id of the row just written.
                    long _result = __insertionAdapterOfLocalWatchHistoryModel.insertAndReturnId(content);
                    // Marking success before endTransaction makes the write commit; if the insert
                    // throws, this step is skipped and endTransaction rolls the write back.
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<Integer> deleteRecods() {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The statement is acquired inside call, so each subscription borrows it, and the
                // finally block hands it back after the transaction ends, even when the delete
                // throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecods.acquire();
                __db.beginTransaction();
                try {
                    // Emits the number of rows deleted, which is 0 for an empty table.
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteRecods.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<List<LocalWatchHistoryModel>> queryAll() {
        // Returns the newest records first, capped at 1000 rows; older rows stay stored but are
        // not returned.
        final String _sql = "SELECT * FROM local_watch_record ORDER BY recorded_time DESC LIMIT 1000";
        // Acquired once when the method is called, not on each subscription. It is therefore
        // released only in finalize, when the Callable is collected, which keeps it usable if the
        // Single is subscribed more than once.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<LocalWatchHistoryModel>>() {
            @Override
            public List<LocalWatchHistoryModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // Each column index is looked up by name once per run; a missing column throws
                    // instead of silently reading the wrong field.
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfClipNo = CursorUtil.getColumnIndexOrThrow(_cursor, "clip_no");
                    final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
                    final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recorded_time");
                    // getCount sizes the list up front; an empty table gives an empty list, not an
                    // error.
                    final List<LocalWatchHistoryModel> _result = new ArrayList<LocalWatchHistoryModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LocalWatchHistoryModel _item;
                        final String _tmpChannelId;
                        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        final long _tmpClipNo;
                        _tmpClipNo = _cursor.getLong(_cursorIndexOfClipNo);
                        final int _tmpPlayTime;
                        // play_time is read as an int, while clip_no and recorded_time are read as
                        // longs, matching the types passed to the model constructor.
                        _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
                        final long _tmpRecordedTime;
                        _tmpRecordedTime = _cursor.getLong(_cursorIndexOfRecordedTime);
                        _item = new LocalWatchHistoryModel(_tmpChannelId,_tmpClipNo,_tmpPlayTime,_tmpRecordedTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<LocalWatchHistoryModel> queryRecentByChannels(final String[] channelArr) {
        // Builds the IN list with one placeholder per array element; for a two-element array the
        // SQL ends in IN (?,?) ORDER BY recorded_time DESC LIMIT 1.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM local_watch_record WHERE channel_id IN (");
        final int _inputSize = channelArr.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY recorded_time DESC LIMIT 1");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Values are bound now, when the method is called, at 1-based indices in array order, so
        // changing the array afterwards does not change the query. A null entry is bound as NULL,
        // which an IN comparison never matches.
        for (String _item : channelArr) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        return Single.fromCallable(new Callable<LocalWatchHistoryModel>() {
            @Override
            public LocalWatchHistoryModel call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfClipNo = CursorUtil.getColumnIndexOrThrow(_cursor, "clip_no");
                    final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
                    final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recorded_time");
                    final LocalWatchHistoryModel _result;
                    // Only the first row is read: the newest record across all the given channels.
                    if(_cursor.moveToFirst()) {
                        final String _tmpChannelId;
                        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        final long _tmpClipNo;
                        _tmpClipNo = _cursor.getLong(_cursorIndexOfClipNo);
                        final int _tmpPlayTime;
                        _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
                        final long _tmpRecordedTime;
                        _tmpRecordedTime = _cursor.getLong(_cursorIndexOfRecordedTime);
                        _result = new LocalWatchHistoryModel(_tmpChannelId,_tmpClipNo,_tmpPlayTime,_tmpRecordedTime);
                    } else {
                        _result = null;
                    }
                    // A Single cannot emit null, so an empty result becomes an
                    // EmptyResultSetException error that carries the SQL text.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<LocalWatchHistoryModel>> queryAllRecodeByChannel(final String[] channelArr) {
        // Builds the same placeholder list as queryRecentByChannels but without a LIMIT, so every
        // record of the given channels comes back, newest first.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM local_watch_record WHERE channel_id IN (");
        final int _inputSize = channelArr.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY recorded_time DESC");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : channelArr) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        return Single.fromCallable(new Callable<List<LocalWatchHistoryModel>>() {
            @Override
            public List<LocalWatchHistoryModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfClipNo = CursorUtil.getColumnIndexOrThrow(_cursor, "clip_no");
                    final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
                    final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recorded_time");
                    final List<LocalWatchHistoryModel> _result = new ArrayList<LocalWatchHistoryModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LocalWatchHistoryModel _item_1;
                        final String _tmpChannelId;
                        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        final long _tmpClipNo;
                        _tmpClipNo = _cursor.getLong(_cursorIndexOfClipNo);
                        final int _tmpPlayTime;
                        _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
                        final long _tmpRecordedTime;
                        _tmpRecordedTime = _cursor.getLong(_cursorIndexOfRecordedTime);
                        _item_1 = new LocalWatchHistoryModel(_tmpChannelId,_tmpClipNo,_tmpPlayTime,_tmpRecordedTime);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<LocalWatchHistoryModel>> queryRecentRecordPerChannel() {
        // The inner query finds each channel's latest recorded_time and keeps the 40 channels
        // whose latest times are newest; the join then fetches the full rows matching those pairs.
        // If channel A has clips at times 5 and 9 and channel B has one at 7, the result is A's
        // time-9 row, then B's row. If two clips of one channel share the same latest time, both
        // appear.
        final String _sql = "SELECT source.* FROM local_watch_record AS source JOIN (SELECT channel_id, MAX(recorded_time) as recorded_time FROM local_watch_record GROUP BY channel_id ORDER BY recorded_time DESC LIMIT 40) AS recents ON source.channel_id = recents.channel_id AND source.recorded_time = recents.recorded_time ORDER BY recorded_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<LocalWatchHistoryModel>>() {
            @Override
            public List<LocalWatchHistoryModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfClipNo = CursorUtil.getColumnIndexOrThrow(_cursor, "clip_no");
                    final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
                    final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recorded_time");
                    final List<LocalWatchHistoryModel> _result = new ArrayList<LocalWatchHistoryModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LocalWatchHistoryModel _item;
                        final String _tmpChannelId;
                        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        final long _tmpClipNo;
                        _tmpClipNo = _cursor.getLong(_cursorIndexOfClipNo);
                        final int _tmpPlayTime;
                        _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
                        final long _tmpRecordedTime;
                        _tmpRecordedTime = _cursor.getLong(_cursorIndexOfRecordedTime);
                        _item = new LocalWatchHistoryModel(_tmpChannelId,_tmpClipNo,_tmpPlayTime,_tmpRecordedTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object queryRecentRecordPerChannelSuspend(
            Continuation<? super List<LocalWatchHistoryModel>> $completion) {
        // Runs the same query as queryRecentRecordPerChannel, but through CoroutinesRoom.execute,
        // which suspends the caller until the Callable finishes; the false argument means no
        // transaction is opened around it.
        final String _sql = "SELECT source.* FROM local_watch_record AS source JOIN (SELECT channel_id, MAX(recorded_time) as recorded_time FROM local_watch_record GROUP BY channel_id ORDER BY recorded_time DESC LIMIT 40) AS recents ON source.channel_id = recents.channel_id AND source.recorded_time = recents.recorded_time ORDER BY recorded_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.execute(__db, false, new Callable<List<LocalWatchHistoryModel>>() {
            @Override
            public List<LocalWatchHistoryModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
                    final int _cursorIndexOfClipNo = CursorUtil.getColumnIndexOrThrow(_cursor, "clip_no");
                    final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
                    final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recorded_time");
                    final List<LocalWatchHistoryModel> _result = new ArrayList<LocalWatchHistoryModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LocalWatchHistoryModel _item;
                        final String _tmpChannelId;
                        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        final long _tmpClipNo;
                        _tmpClipNo = _cursor.getLong(_cursorIndexOfClipNo);
                        final int _tmpPlayTime;
                        _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
                        final long _tmpRecordedTime;
                        _tmpRecordedTime = _cursor.getLong(_cursorIndexOfRecordedTime);
                        _item = new LocalWatchHistoryModel(_tmpChannelId,_tmpClipNo,_tmpPlayTime,_tmpRecordedTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Unlike in the Single variants, this Callable runs once, so the statement
                    // goes back to the pool right after the cursor closes.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public LocalWatchHistoryModel queryWatchTimeForClip(final long clipNo) {
        // Matches on clip_no alone. Because the key is (channel_id, clip_no), several channels can
        // hold rows for the same clip number, and only the first row the cursor yields is
        // returned.
        final String _sql = "SELECT * FROM local_watch_record WHERE clip_no == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, clipNo);
        // Room's guard against a blocking query while a suspending transaction is in progress on
        // this database; it throws in that case.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfClipNo = CursorUtil.getColumnIndexOrThrow(_cursor, "clip_no");
            final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
            final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recorded_time");
            final LocalWatchHistoryModel _result;
            if(_cursor.moveToFirst()) {
                final String _tmpChannelId;
                _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                final long _tmpClipNo;
                _tmpClipNo = _cursor.getLong(_cursorIndexOfClipNo);
                final int _tmpPlayTime;
                _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
                final long _tmpRecordedTime;
                _tmpRecordedTime = _cursor.getLong(_cursorIndexOfRecordedTime);
                _result = new LocalWatchHistoryModel(_tmpChannelId,_tmpClipNo,_tmpPlayTime,_tmpRecordedTime);
            } else {
                // A clip with no record yields null here rather than an exception, unlike
                // queryRecentByChannels.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement is released here because this query runs exactly once.
            _statement.release();
        }
    }
}
