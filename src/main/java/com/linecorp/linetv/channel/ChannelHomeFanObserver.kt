/*
 * Requests whether the user is a fan of the channel in a channel home response, but only while
 * logged in. The request is keyed by channel id and observed on the main thread. Its results go to
 * FanStateSuccessConsumer or FanStateErrorConsumer, and the subscription is kept in
 * viewModel.fanDisposable until one of them clears it.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.model.linetv.channel.ChannelHomeModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

internal class ChannelHomeFanObserver(
        val viewModel: ChannelHomeViewModel) : Consumer<LVAPIResponse<ChannelHomeModel>> {

    override fun accept(response: LVAPIResponse<ChannelHomeModel>) {
        if (!LoginManager.isLoginState) {
            return
        }

        // A null model, body or channel id ends the safe-call chain, so no request is made and
        // fanDisposable is not touched.
        response.model
                ?.body
                ?.channelId
                ?.let {
                    viewModel.requester.requestFanState(it)
                }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(FanStateSuccessConsumer(this), FanStateErrorConsumer(this))
                ?.let {
                    viewModel.fanDisposable = it
                }
    }
}
