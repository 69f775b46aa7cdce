/*
 * Gets the bitmap out of a loaded drawable. Any other drawable type yields a 1×1 RGB_565 bitmap,
 * so the stream still emits a value.
 */
package com.linecorp.linetv.channel

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import io.reactivex.functions.Function

internal object BackgroundBitmapMapper : Function<Drawable, Bitmap> {
    override fun apply(it: Drawable): Bitmap {
        return if (it is BitmapDrawable) it.bitmap else {
            Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
        }
    }
}
