/*
 * Applies a successful fan state response to the view model: the fan flag, the like token and the
 * timestamp. It then clears fanDisposable.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.model.linetv.channel.fan.LikeItCountListResultModel
import com.linecorp.linetv.network.client.parse.LVLikeAPIResponse

import io.reactivex.functions.Consumer

internal class FanStateSuccessConsumer(
        private val observer: ChannelHomeFanObserver) : Consumer<LVLikeAPIResponse<LikeItCountListResultModel>> {

    override fun accept(response: LVLikeAPIResponse<LikeItCountListResultModel>) {
        // The three fields are set only when result is present, but fanDisposable is cleared in
        // either case.
        response.model?.result?.let {
            // Only the first entry of contents counts. A null or empty list, or a null likeItYn,
            // sets the fan state to false.
            observer.viewModel
                    .channelFanState
                    .value = it.contents?.let { list ->
                list.getOrNull(0)
            }?.likeItYn ?: false

            observer.viewModel
                    .likeItToken = it.likeItToken

            observer.viewModel
                    .likeItTimestamp = it.timestamp
        }

        observer.viewModel
                .fanDisposable = null
    }
}
