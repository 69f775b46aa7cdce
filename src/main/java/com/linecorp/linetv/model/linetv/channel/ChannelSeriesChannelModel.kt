package com.linecorp.linetv.model.linetv.channel

import com.linecorp.linetv.model.common.JsonMappingModel

/**
 * A video group of a channel (series or channel), picked by type and id.
 */
class ChannelSeriesChannelModel : JsonMappingModel() {
    var type: String? = null
    var id: String? = null
    var title: String? = null
}
