/*
 * Mutable holder of channel watching fields, where every field starts null except watchTime.
 */
package com.linecorp.linetv.model.linetv.channel

import com.linecorp.linetv.model.common.JsonMappingModel
import com.linecorp.linetv.model.common.VodPlaybackInfo

class ChannelHomeWatchingModel : JsonMappingModel() {
    var title: String? = null
    var vodPlaybackInfo: VodPlaybackInfo? = null
    /**
     * Starts at 0 rather than null, so an unset watch time reads as zero.
     */
    var watchTime: Int? = 0
    var episodeNo: Long? = null
    var runtime: Int? = null
    var focusingMenuType: String? = null
    var focusingMenuId: String? = null
    var description: String? = null
}
