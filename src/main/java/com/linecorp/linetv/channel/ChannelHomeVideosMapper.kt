package com.linecorp.linetv.channel

import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideoModel
import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideosModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse

import io.reactivex.functions.Function

/**
 * Returns an empty list when the response has no model, body or items, as a reactive map takes no null.
 */
object ChannelHomeVideosMapper : Function<LVAPIResponse<ChannelHomeVideosModel>, List<ChannelHomeVideoModel>?> {
    override fun apply(it: LVAPIResponse<ChannelHomeVideosModel>): List<ChannelHomeVideoModel>? = it.model?.body?.items ?: emptyList()
}
