/*
 * Holds an optional filter effector and a list of video decorations, and reports whether there is
 * anything to render. Decorations added through addVideoDecorationList are dropped when their file
 * path is empty.
 */
package com.linecorp.multimedia.transcoding.decoration

import com.linecorp.recorder.effect.IYukiFilterEffector
import com.linecorp.recorder.effect.Video2dAnimatedDecoration
import com.linecorp.recorder.effect.VideoDecoration

data class VideoDecorationRenderInfo(
        private var yukiFilterEffector: IYukiFilterEffector? = null,
        private var videoDecorations: ArrayList<VideoDecoration> = ArrayList()) {

    fun addVideoDecorationList(videoDecorationList: Collection<VideoDecoration>?) {
        // A null collection adds nothing.
        if (videoDecorationList != null) {
            for (videoDecoration in videoDecorationList) {
                addDecoration(videoDecoration)
            }
        }
    }

    // Decorations without a file path are ignored.
    private fun addDecoration(videoDecoration: VideoDecoration) {
        if(videoDecoration.filePath.isNotEmpty()) {
            videoDecorations.add(videoDecoration)
        }
    }

    /**
     * True when a filter effector is set or at least one decoration is held, even if only one of
     * them is present.
     */
    fun isRenderable() = (yukiFilterEffector != null || videoDecorations.isNotEmpty())

    fun hasDecorations() = videoDecorations.isNotEmpty()

    /**
     * True if any held decoration is a Video2dAnimatedDecoration.
     */
    fun hasAnimatedDecoration() = videoDecorations
            .filter { it is Video2dAnimatedDecoration }
            .isNotEmpty()

    fun getVideoDecorations(): Collection<VideoDecoration> = videoDecorations

    fun getYukiFilterEffector() = yukiFilterEffector

    fun setYukiFilterEffector(yukiFilterEffector: IYukiFilterEffector?) {
        this.yukiFilterEffector = yukiFilterEffector
    }
}
