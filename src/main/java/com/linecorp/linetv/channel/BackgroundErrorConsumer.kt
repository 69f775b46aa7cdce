/*
 * Error handler for the background subscription. It prints the throwable and, only when it is
 * non-null, sets a 1×1 RGB_565 bitmap as the background.
 */
package com.linecorp.linetv.channel

import android.graphics.Bitmap

import io.reactivex.functions.Consumer

internal class BackgroundErrorConsumer(private val observer: ChannelHomeBackgroundObserver) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        e?.printStackTrace()

        e?.let {
            observer.viewModel.channelHomeBgBitmap.value = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
        }
    }
}
