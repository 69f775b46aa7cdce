/*
 * Mutable holder of channel home fields, where every reference field starts null and
 * similarChannelMenuExposure starts false.
 */
package com.linecorp.linetv.model.linetv.channel

import com.linecorp.linetv.model.common.JsonMappingModel

class ChannelHomeModel : JsonMappingModel() {
    var channelId: String? = null
    var channelName: String? = null
    var categoryName: String? = null
    var similarChannelMenuExposure = false
    /**
     * Both the list and its entries may be null.
     */
    var seriesChannelIds: List<String?>? = null
    var description: String? = null
    var coverImageUrl: String? = null
    var backgroundClipNo: String? = null
    var channelTitleImage: String? = null
}
