/*
 * Error recovery that ignores the throwable and re-emits the wrap it was built with, leaving the
 * fields already on that wrap unchanged.
 */
package com.linecorp.linetv.channel

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class LoadChannelDataFallback(
        private val wrap: ChannelHomeViewModel.ChannelHomeWrap) : Function<Throwable,
        SingleSource<out ChannelHomeViewModel.ChannelHomeWrap>> {

    override fun apply(it: Throwable): SingleSource<out ChannelHomeViewModel.ChannelHomeWrap> {
        return Single.just(wrap)
    }
}
