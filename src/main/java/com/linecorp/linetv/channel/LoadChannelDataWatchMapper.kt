/*
 * Stores the body of a channel watching response on the wrap given at construction and returns
 * that same wrap.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.model.linetv.channel.ChannelHomeWatchingModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse

import io.reactivex.functions.Function

internal class LoadChannelDataWatchMapper(
        private val wrap: ChannelHomeViewModel.ChannelHomeWrap) : Function<LVAPIResponse<ChannelHomeWatchingModel>,
        ChannelHomeViewModel.ChannelHomeWrap> {

    override fun apply(it: LVAPIResponse<ChannelHomeWatchingModel>): ChannelHomeViewModel.ChannelHomeWrap {
        // A null model or body throws IllegalStateException, turning the stream into an error.
        // Otherwise the wrap is changed in place, not copied.
        if (it.model?.body == null) {
            throw IllegalStateException("can not loaded")
        }

        wrap.channelHomeWatchModel = it.model.body
        return wrap
    }
}
