/*
 * Receives the second, untransformed load started by DominantRequestListener. When its bitmap is
 * present, it starts asynchronous palette generation, and PaletteGenerateListener then reads this
 * target's owner for the URL and the listener.
 */
package com.linecorp.linetv.sdk.ui.util

import androidx.palette.graphics.Palette

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

class PaletteBitmapTarget(val owner: DominantRequestListener) : SimpleTarget<GlideDrawable>() {
    override fun onResourceReady(resource: GlideDrawable, glideAnimation: GlideAnimation<in GlideDrawable>) {
        (resource as GlideBitmapDrawable).bitmap?.also {
            Palette.from(it).generate(PaletteGenerateListener(this))
        }
    }
}
