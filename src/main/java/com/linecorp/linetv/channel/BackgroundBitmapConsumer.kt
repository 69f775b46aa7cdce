/*
 * Final step of the channel background load: turns each loaded bitmap into the background value
 * and stores it on the observer's view model.
 */
package com.linecorp.linetv.channel

import android.graphics.Bitmap

import io.reactivex.functions.Consumer

import com.linecorp.linetv.home.ChannelBackUtil

internal class BackgroundBitmapConsumer(private val observer: ChannelHomeBackgroundObserver) : Consumer<Bitmap> {


    override fun accept(bitmap: Bitmap) {
        observer.viewModel.channelHomeBgBitmap.value = ChannelBackUtil.makeBGDrawable(bitmap)
    }
}
