/*
 * Loads an image URL with Glide synchronously and emits it as the one Drawable of an RxJava
 * Single. Only after that does it record in ImageLoadingLRU which loaded URL served the caller's
 * requested URL.
 */
package com.linecorp.linetv.sdk.ui.util

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class DrawableSingleOnSubscribe(private val context: Context,
                                         private val url: String,
                                         private val originalImage: Boolean,
                                         private val requestImageUrl: String) : SingleOnSubscribe<Drawable> {
    override fun subscribe(emitter: SingleEmitter<Drawable>) {
        val requestManager = Glide.with(context).load(url)

        // originalImage decides whether the source data is written to the disk cache.
        if (originalImage) {
            requestManager.diskCacheStrategy(DiskCacheStrategy.SOURCE)
        } else {
            requestManager.diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        // get() blocks until the bitmap is decoded at its original size, and
        // TVImageLoader.loadImage moves this work onto the io scheduler. A failed load throws
        // here, so the Single errors and no URL mapping is saved.
        val drawable = BitmapDrawable(context.resources,
                requestManager
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get())
        emitter.onSuccess(drawable)
        ImageLoadingLRU.getInstance().saveImageUrlMap(requestImageUrl, url)
    }
}
