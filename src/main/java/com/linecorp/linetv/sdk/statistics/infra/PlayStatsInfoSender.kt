/*
 * Declares how play statistics are saved and sent: play-time logs can be saved, checked and sent,
 * and play-count logs can be sent and tracked per stream type and content id.
 */
package com.linecorp.linetv.sdk.statistics.infra

import com.linecorp.linetv.sdk.core.player.model.statistics.PlayStatsInfo
import com.linecorp.linetv.sdk.statistics.infra.PlayStatsInfoCollector.StatsType

interface PlayStatsInfoSender {

    fun savePlayTimeLog(streamType: StatsType, playStatsInfo: PlayStatsInfo)
    fun sendPlayTimeLog(streamType: StatsType, playStatsInfo: PlayStatsInfo)
    fun isPlayTimeLogSendable(streamType: StatsType, playStatsInfo: PlayStatsInfo) : Boolean
    fun sendPlayCountLog(streamType: StatsType, playStatsInfo: PlayStatsInfo)
    /**
     * The content id may be null here, unlike in isPlayCountLogSended.
     */
    fun clearPlayCountMap(streamType: StatsType, contentId: String?)
    fun isPlayCountLogSended(streamType: StatsType, contentId: String) : Boolean
}
