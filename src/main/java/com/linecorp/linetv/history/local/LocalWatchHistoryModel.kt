/*
 * Room entity for one watch record, stored in the table named by LocalWatchHistoryDatabase. The
 * no-argument constructor sets an empty channel and zero numbers. The other constructor sets every
 * column from its arguments.
 */
package com.linecorp.linetv.history.local

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = LocalWatchHistoryDatabase.TABLE_NAME, primaryKeys = ["channel_id", "clip_no"])
class LocalWatchHistoryModel {
    constructor() {
        this.channelId = ""
        this.clipNo = 0
        this.playTime = 0
        this.recordedTime = 0
    }

    constructor(channelId: String, clipNo: Long, playTime: Int, recordedTime: Long) {
        this.channelId = channelId
        this.clipNo = clipNo
        this.playTime = playTime
        this.recordedTime = recordedTime
    }

    /**
     * Rows are keyed by channel and clip, so one channel holds a row for each clip watched.
     */
    @ColumnInfo(name = "channel_id")
    var channelId: String

    @ColumnInfo(name = "clip_no")
    var clipNo: Long

    @ColumnInfo(name = "play_time")
    var playTime: Int

    /**
     * WatchMarkApiRequestor.buildJsonRequestBody sends this as the "date" field, and the DAO
     * orders records newest first by it.
     */
    @ColumnInfo(name = "recorded_time")
    var recordedTime: Long
}
