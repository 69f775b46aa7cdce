/*
 * Holds live broadcast playback state on top of the shared play info, passing the live content
 * type up to the superclass. Identity depends only on clip number and title, so the many mutable
 * status fields can change without affecting equality or hashing.
 */
package com.linecorp.linetv.sdk.core.player.model.live

import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType

import java.util.Date

data class LVLIVEPlayInfo(
        val clipNumber: Int,
        override var title: String?
) : LVPlayInfo(clipNumber, title, LVType.ContentsType.LIVE) {
    var isLiveTimeMachine : Boolean = false
    var liveStatus : LiveStatusType? = null
    var trailer : LVLIVETrailerInfo? = null
    var oliveThumbnailModel : LVOliveThumbnailInfo? = null
    var noticeModel : LVLiveNoticeInfo? = null
    /**
     * Kept as text, starting at "0".
     */
    var playCount : String = "0"
    /**
     * Defaults to the moment the object is created.
     */
    var liveStartDate : Date = Date()
    var liveThumbnailUrl : String? = null
    var moveToClipNo : Int = 0
    var resolutionTemplate : String? = null
    var liveComment : Boolean = false
    var realTimeComment : Boolean = true



    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is LVLIVEPlayInfo) {
            if (this.clipNumber == other.clipNumber && this.title == other.title) return true
        }

        return false
    }

    /**
     * Combines the same two fields used by equals; for clip 5 with a null title the result is 31 *
     * 5 + 0 = 155.
     */
    override fun hashCode(): Int {
        var result = clipNumber
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Lists the live fields, then the superclass text on a new line.
        return "LVLIVEPlayInfo(clipNumber=$clipNumber, title=$title, isLiveTimeMachine=$isLiveTimeMachine, liveStatus=$liveStatus, trailer=$trailer, oliveThumbnailModel=$oliveThumbnailModel, noticeModel=$noticeModel, playCount=$playCount, liveStartDate=$liveStartDate, liveThumbnailUrl=$liveThumbnailUrl, moveToClipNo=$moveToClipNo, resolutionTemplate=$resolutionTemplate, liveComment=$liveComment, realTimeComment=$realTimeComment)\n${super.toString()}"
    }
}
