package com.linecorp.linetv.history.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = LocalWatchHistoryDatabase.TABLE_NAME)
class LocalWatchHistoryModel {
    /**
     * Defaults are an empty channelId and zero for the clip, play time and recorded time.
     */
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
     * Rows are keyed by channel, not by clip, so one channel cannot hold rows for two clips at
     * once.
     */
    @PrimaryKey
    var channelId: String

    @ColumnInfo(name = "clip_no")
    var clipNo: Long

    @ColumnInfo(name = "play_time")
    var playTime: Int

    @ColumnInfo(name = "recorded_time")
    var recordedTime: Long
}
