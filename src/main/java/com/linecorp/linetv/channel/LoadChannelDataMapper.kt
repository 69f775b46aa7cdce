/*
 * Adds the most recent local watching record across a channel and its series channels to a channel
 * home wrap. If the lookup fails, the wrap passes through unchanged.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.history.WatchingManager

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object LoadChannelDataMapper : Function<ChannelHomeViewModel.ChannelHomeWrap,
        ObservableSource<out ChannelHomeViewModel.ChannelHomeWrap>> {

    override fun apply(it: ChannelHomeViewModel.ChannelHomeWrap):
            ObservableSource<out ChannelHomeViewModel.ChannelHomeWrap> {

        // channelId must be non-null here, or !! throws. The channel id goes first, then the
        // series ids, and distinct drops repeats. For example, channel 7 with series [7, 9]
        // queries [7, 9].
        val channelId = it.channelHomeModel.channelId!!
        val seriesChannels = it.channelHomeModel.seriesChannelIds.orEmpty()
        val channelList = listOf(channelId) + seriesChannels

        return WatchingManager.getRecentWatchingRecordInChannels(channelList.distinct())
                .map(LoadChannelDataWrapMapper(it))
                .onErrorResumeNext(LoadChannelDataFallback(it))
                .toObservable()
    }
}
