/*
 * Holds one playlist page: its clips, a more-pages flag, counts, channel details and the current
 * track index, with pageIndex starting at 1.
 */
package com.linecorp.linetv.sdk.core.player.external.convert

import com.linecorp.linetv.sdk.core.player.model.vod.LVClipInfo

data class ConvertToPlayListModel(
    var clipList: MutableList<LVClipInfo>? = null,
    var moreYn: Boolean = false,
    var playlistNo: Int = 0,
    var channelId: String? = null,
    var title: String? = null,
    var clipCount: Int = 0,
    var channelName: String? = null,
    var pageIndex: Int = 1,
    var currentTrackIndex: Int = 0
)
