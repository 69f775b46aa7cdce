/*
 * Holds a nullable list of ChannelHomeVideoModel items, with hasMore defaulting to false.
 */
package com.linecorp.linetv.model.linetv.channel

import com.linecorp.linetv.model.common.JsonMappingModel

class ChannelHomeVideosModel : JsonMappingModel() {
    var items: List<ChannelHomeVideoModel>? = null
    var hasMore = false
}
