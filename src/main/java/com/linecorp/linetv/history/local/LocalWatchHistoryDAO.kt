package com.linecorp.linetv.history.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single

/**
 * channel_id and clip_no are the primary key, so each channel has one row per clip. Inserting a
 * clip of a channel again replaces its row.
 */
@Dao
interface LocalWatchHistoryDAO {

    /**
     * 재생위치 및 시간 기록을 DB Insert
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: LocalWatchHistoryModel): Single<Long>

    /**
     * DB Delete
     */
    @Query("DELETE FROM " + LocalWatchHistoryDatabase.TABLE_NAME)
    fun deleteRecods(): Single<Int>

    /**
     * 모든 재생위치 및 시간 기록 취득
     */
    @Query("SELECT * FROM " + LocalWatchHistoryDatabase.TABLE_NAME)
    fun queryAll() : Single<List<LocalWatchHistoryModel>>

    /**
     * clipNo의 시간 기록 취득
     */
    @Query("SELECT * FROM " + LocalWatchHistoryDatabase.TABLE_NAME + " WHERE clipNo = :clipNo LIMIT 1")
    fun queryWatchTimeForClip(clipNo : Long) : LocalWatchHistoryModel?

    /**
     * channelNo의 모든 시간 기록 취득
     */
    @Query("SELECT * FROM " + LocalWatchHistoryDatabase.TABLE_NAME + " WHERE channelId in (:channelIds) ORDER BY clipNo")
    fun queryAllRecodeByChannel(channelIds: Array<String>) : Single<List<LocalWatchHistoryModel>>

    /**
     * channelNo의 최신 정보 1건 취득
     */
    @Query("SELECT * FROM " + LocalWatchHistoryDatabase.TABLE_NAME + " WHERE channelId in (:channelIds) ORDER BY recordedTime DESC limit 1")
    fun queryRecentByChannels(channelIds: Array<String>) : Single<LocalWatchHistoryModel>

    /**
     * 각 channelNo별 최신 정보를 취득
     */
    @Query("select * from " + LocalWatchHistoryDatabase.TABLE_NAME + " where clipNo in (select clipNo from " + LocalWatchHistoryDatabase.TABLE_NAME + " This where recordedTime =( select max( recordedTime) from " +
            LocalWatchHistoryDatabase.TABLE_NAME + " where channelId =This .channelId)) " + "order by recordedTime DESC limit 20")
    /**
     * Returns rows whose clipNo is a clip that holds its channel's latest recordedTime, newest
     * first, at most 20.
     */
    fun queryRecentRecordPerChannel(): Single<List<LocalWatchHistoryModel>>

    /**
     * Same query as above, but suspending, for callers running in coroutines.
     */
    @Query("select * from " +
            LocalWatchHistoryDatabase.TABLE_NAME + " where clipNo in (select clipNo from " + LocalWatchHistoryDatabase.TABLE_NAME +
            "   This where recordedTime =" + " (select max(recordedTime) from " +
            LocalWatchHistoryDatabase.TABLE_NAME +
            " where channelId =This .channelId)) " +
            "order by recordedTime DESC limit 20")
    /**
     * Has no Rx wrapper, so it must be called from a coroutine.
     */
    suspend fun queryRecentRecordPerChannelSuspend(): List<LocalWatchHistoryModel>?

}
