package com.linecorp.linetv.player.util

/**
 * Holds the broadcast type, optional channel and current playlist position.
 */
data class GAVideoPlayback(
        // 방송타입
        var videoType: String,
        var channelId: String?,
        // 재생 중 VOD PlayList 번호 (재생위치)
        var playListNo: Int
) {

}
