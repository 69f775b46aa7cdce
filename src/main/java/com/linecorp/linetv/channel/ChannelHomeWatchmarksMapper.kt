/*
 * Turns a watch-mark API response into its list of items. A missing model, body or item list
 * becomes an empty list, so the mapped stream never receives null.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideoWatchmarkModel
import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideoWatchmarksModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse

import io.reactivex.functions.Function

object ChannelHomeWatchmarksMapper : Function<LVAPIResponse<ChannelHomeVideoWatchmarksModel>, List<ChannelHomeVideoWatchmarkModel>> {
    override fun apply(it: LVAPIResponse<ChannelHomeVideoWatchmarksModel>): List<ChannelHomeVideoWatchmarkModel> = it.model?.body?.items ?: emptyList()
}
