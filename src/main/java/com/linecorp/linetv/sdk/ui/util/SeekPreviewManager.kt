package com.linecorp.linetv.sdk.ui.util

import android.widget.ImageView
import android.widget.SeekBar

/**
 * A seek-bar thumbnail source (VOD sprite sheet or live segment thumbnails): told when seeking
 * starts and stops, asked for the preview of a position, released when the clip changes.
 */
abstract class SeekPreviewManager {
    open fun onSeekStart(seekBar: SeekBar, imageView: ImageView?) {
    }

    open fun onSeekStop(seekBar: SeekBar) {
    }

    /** @return false while no preview can be shown yet. */
    abstract fun applyPreview(imageView: ImageView?, curr: Long, max: Long): Boolean

    abstract fun release()
}
