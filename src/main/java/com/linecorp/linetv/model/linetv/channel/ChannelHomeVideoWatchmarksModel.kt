/*
 * Holds a nullable list of ChannelHomeVideoWatchmarkModel items, with hasMore defaulting to false.
 */
package com.linecorp.linetv.model.linetv.channel

import com.linecorp.linetv.model.common.JsonMappingModel

class ChannelHomeVideoWatchmarksModel : JsonMappingModel() {
    var items: List<ChannelHomeVideoWatchmarkModel>? = null
    var hasMore = false
}
