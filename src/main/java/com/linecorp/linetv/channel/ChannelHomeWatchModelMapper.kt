/*
 * Turns a channel home response into a one-item stream of ChannelHomeWrap, for use with a
 * flatMap-style operator.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.model.linetv.channel.ChannelHomeModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object ChannelHomeWatchModelMapper : Function<LVAPIResponse<ChannelHomeModel>,
        ObservableSource<out ChannelHomeViewModel.ChannelHomeWrap>> {

    override fun apply(it: LVAPIResponse<ChannelHomeModel>): ObservableSource<out ChannelHomeViewModel.ChannelHomeWrap> {
        // A missing model or body throws IllegalStateException, which RxJava delivers downstream
        // as onError rather than as an empty stream. This check is what makes the !! below hold.
        if (it.model?.body == null) {
            throw IllegalStateException("can not loaded")
        }

        return Observable
                .just(ChannelHomeViewModel.ChannelHomeWrap(it.model.body!!))
    }
}
