/*
 * Holds a nullable list of ChannelSeriesChannelModel items, null until assigned.
 */
package com.linecorp.linetv.model.linetv.channel

import com.linecorp.linetv.model.common.JsonMappingModel

class ChannelSeriesChannelsModel : JsonMappingModel() {
    var items: List<ChannelSeriesChannelModel>? = null
}
