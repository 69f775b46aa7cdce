/*
 * Glide target that requests a File at the given width and height; its ready callback takes no
 * action on the file.
 */
package com.linecorp.linetv.player

import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

import java.io.File

class PreLoadingThumbNailSeekTarget(width: Int, height: Int) : SimpleTarget<File>(width, height) {

    override fun onResourceReady(resource: File?, glideAnimation: GlideAnimation<in File>?) {
    }
}
