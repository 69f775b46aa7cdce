package com.linecorp.linetv.model.linetv.channel

import com.linecorp.linetv.model.common.JsonMappingModel
import com.linecorp.linetv.model.common.VodPlaybackInfo

/**
 * How far a video of the channel was watched.
 */
class ChannelHomeVideoWatchmarkModel : JsonMappingModel() {
    var vodPlaybackInfo: VodPlaybackInfo? = null
    var watchTime: Int? = null
    var runtime: Int? = null
}
