/*
 * Attaches a local watch history record to the wrap given at construction and returns that same
 * changed instance, so later steps see the field set.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.history.local.LocalWatchHistoryModel

import io.reactivex.functions.Function

internal class LoadChannelDataWrapMapper(
        private val wrap: ChannelHomeViewModel.ChannelHomeWrap) : Function<LocalWatchHistoryModel,
        ChannelHomeViewModel.ChannelHomeWrap> {

    override fun apply(it: LocalWatchHistoryModel): ChannelHomeViewModel.ChannelHomeWrap {
        wrap.localWatchHistoryModel = it
        return wrap
    }
}
