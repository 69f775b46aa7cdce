/*
 * Error recovery for the cover image load. It prints the failure and replaces it with a single 1×1
 * RGB_565 bitmap, so downstream still receives a bitmap.
 */
package com.linecorp.linetv.channel

import android.graphics.Bitmap

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object BackgroundFallback : Function<Throwable, SingleSource<out Bitmap>> {
    override fun apply(it: Throwable): SingleSource<out Bitmap> {
        it.printStackTrace()
        return Single.just(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565))
    }
}
