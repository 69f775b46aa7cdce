package com.linecorp.linetv.model.linetv.channel

import com.linecorp.linetv.model.common.JsonMappingModel
import com.linecorp.linetv.model.common.VodPlaybackInfo

/**
 * A video of a channel's video list; its clips' runtimes add up to its progress, and watchingModel is
 * set on the client from the watch marks.
 */
class ChannelHomeVideoModel : JsonMappingModel() {
    var title: String? = null
    var description: String? = null
    var imageUrl: String? = null
    var runtime: Int? = null
    var episodeNo: Long? = null
    var vodPlaybackInfo: VodPlaybackInfo? = null
    var clipRuntimes: List<ChannelHomeClipRuntimes>? = null
    var watchingModel: ChannelHomeVideoWatchmarkModel? = null
}
