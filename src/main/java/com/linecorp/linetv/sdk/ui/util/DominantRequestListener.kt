/*
 * Extracts a palette once Glide has loaded an image. When the loaded drawable wraps a bitmap, the
 * same URL is loaded a second time into a PaletteBitmapTarget. That target generates the Palette,
 * and PaletteGenerateListener passes it to the shared color cache and to the caller's listener.
 */
package com.linecorp.linetv.sdk.ui.util

import android.content.Context

import androidx.palette.graphics.Palette

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class DominantRequestListener(private val context: Context, val url: String, val paletteAsyncListener: Palette.PaletteAsyncListener) : RequestListener<String, GlideDrawable> {
    override fun onResourceReady(resource: GlideDrawable, model: String, target: Target<GlideDrawable>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
        if (resource is GlideBitmapDrawable) {
            // The second load skips transformations, so the palette comes from the untransformed
            // image, and it asks Glide to keep the source data in the disk cache.
            Glide.with(context).load(url).dontTransform().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(PaletteBitmapTarget(this))
        }
        // Returning false lets Glide still deliver the resource to the original target.
        return false
    }

    override fun onException(e: Exception, model: String, target: Target<GlideDrawable>, isFirstResource: Boolean): Boolean {
        return false
    }
}
