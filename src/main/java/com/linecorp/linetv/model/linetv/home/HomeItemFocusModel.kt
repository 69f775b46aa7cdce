package com.linecorp.linetv.model.linetv.home

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonProperty
import com.linecorp.linetv.R
import com.linecorp.linetv.model.common.JsonMappingModel

/**
 * What the home screen shows about the focused item: its description, category, start date (as the
 * server writes it) and, for a channel, how many videos or episodes it holds.
 */
class HomeItemFocusModel : JsonMappingModel() {
    /**
     * The kind of channel, with the string (taking the count) that the channel info line shows.
     */
    enum class ChannelType(val stringResId: Int) {
        @JsonProperty("CHANNEL")
        CHANNEL(R.string.Home_ChannelInfo_Videos),

        @JsonProperty("SERIES")
        SERIES(R.string.Home_ChannelInfo_Episodes),

        @JsonEnumDefaultValue
        UNKNOWN(R.string.Home_ChannelInfo_Videos),
    }

    var description: String? = null
    var categoryName: String? = null
    var startDate: String? = null
    var channelType: ChannelType? = null
    var count: Int? = null
}
