package com.linecorp.linetv.model.linetv.channel

import com.linecorp.linetv.model.common.JsonMappingModel

/**
 * A channel like the one shown, with its match score.
 */
class ChannelSimilarChannelModel : JsonMappingModel() {
    var contentType: String? = null
    var contentId: String? = null
    var title: String? = null
    var score: Int? = null
    var description: String? = null
    var imageUrl: String? = null
}
