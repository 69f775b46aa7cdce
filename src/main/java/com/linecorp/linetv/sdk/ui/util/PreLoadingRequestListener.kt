package com.linecorp.linetv.sdk.ui.util

import android.graphics.Bitmap
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Hands a pre-loaded bitmap (or null when loading failed) to the caller's listener; returning
 * false lets Glide still put the image into the view.
 */
class PreLoadingRequestListener(private val listener: TVImageLoader.ImageUtilListener?) : RequestListener<String, Bitmap> {
    override fun onResourceReady(resource: Bitmap, model: String, target: Target<Bitmap>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
        listener?.onResponse(resource)
        return false
    }

    override fun onException(e: Exception?, model: String, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        listener?.onResponse(null)
        return false
    }
}
