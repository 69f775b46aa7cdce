/*
 * On any error, emits the wrap given at construction, so the refresh completes with the data it
 * already had rather than failing.
 */
package com.linecorp.linetv.channel

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class RefreshWatchingFallback(
        private val wrap: ChannelHomeViewModel.ChannelHomeWrap) : Function<Throwable,
        SingleSource<out ChannelHomeViewModel.ChannelHomeWrap>> {

    override fun apply(it: Throwable): SingleSource<out ChannelHomeViewModel.ChannelHomeWrap> {
        return Single.just(wrap)
    }
}
