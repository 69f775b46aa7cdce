/*
 * Reacts to each channel home response by loading its cover image as the channel background. The
 * chain maps the loaded drawable to a bitmap and replaces any load failure with a 1×1 placeholder.
 * It then moves to the main thread and hands the result to BackgroundBitmapConsumer or
 * BackgroundErrorConsumer, both of which write to viewModel.
 */
package com.linecorp.linetv.channel

import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.sdk.ui.util.TVImageLoader
import com.linecorp.linetv.model.linetv.channel.ChannelHomeModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

internal class ChannelHomeBackgroundObserver(val viewModel: ChannelHomeViewModel)
    : Consumer<LVAPIResponse<ChannelHomeModel>> {

    override fun accept(response: LVAPIResponse<ChannelHomeModel>) {
        // When the model, body or cover URL is null, no load starts and the background value is
        // left as it was.
        response.model?.body?.coverImageUrl?.let {
            TVImageLoader.loadImage(LineTvApplication.getContext(), it, TVImageLoader.ImageType.MIDDLE_BG)
                    .map(BackgroundBitmapMapper)
                    .onErrorResumeNext(BackgroundFallback)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(BackgroundBitmapConsumer(this), BackgroundErrorConsumer(this))
        }

    }
}
