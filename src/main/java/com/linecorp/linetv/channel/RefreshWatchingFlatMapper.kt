/*
 * Flat-maps a channel-home wrap into a watching request. Clip number, play time and channel id are
 * read from the incoming wrap's local watch history, and each is null when that history is absent.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.model.linetv.channel.ChannelHomeModel

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class RefreshWatchingFlatMapper<T, R> constructor(
        private val viewModel: ChannelHomeViewModel,
        private val channelHomeModel: ChannelHomeModel,
        private val wrap: ChannelHomeViewModel.ChannelHomeWrap
) : Function<ChannelHomeViewModel.ChannelHomeWrap, ObservableSource<out ChannelHomeViewModel.ChannelHomeWrap>> {
    override fun apply(it: ChannelHomeViewModel.ChannelHomeWrap): ObservableSource<out ChannelHomeViewModel.ChannelHomeWrap> {
        val clipNo = it.localWatchHistoryModel?.clipNo
        val playTime = it.localWatchHistoryModel?.playTime
        val watchChannelId = it.localWatchHistoryModel?.channelId
        // channelId must not be null, or this throws. The reply body goes onto the constructor's
        // wrap, and that wrap is emitted instead of the incoming one.
        return viewModel.requester.requestChannelHomeWatching(channelHomeModel.channelId!!, clipNo, playTime, watchChannelId).map {
            wrap.channelHomeWatchModel = it.model?.body
            wrap
        }.toObservable()
    }
}
