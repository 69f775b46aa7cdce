package com.linecorp.linetv.player.fragment

import androidx.leanback.app.VideoSupportFragment

/**
 * Empty video surface that PlayerEndActivity puts in video_fragment before any play request is
 * sent; the activity shows its progress bar until the player fragment replaces it.
 */
class LVLoadingProgressFragment : VideoSupportFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): LVLoadingProgressFragment = LVLoadingProgressFragment()
    }
}
