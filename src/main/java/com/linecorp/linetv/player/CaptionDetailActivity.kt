package com.linecorp.linetv.player

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import com.linecorp.linetv.player.control.LineTVPlayerController
import com.linecorp.linetv.player.fragment.LVCaptionDetailFragment

/**
 * Caption choice screen that LineTVPlayerController opens for a result. It lists the captions the
 * controller keeps in LineTVPlayerController.captionList; closing it with back returns no data,
 * which the player screen takes as the X button.
 */
class CaptionDetailActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val captions = LineTVPlayerController.captionList?.let { ArrayList(it) }
            GuidedStepSupportFragment.addAsRoot(this, LVCaptionDetailFragment.newInstance(captions), android.R.id.content)
        }
    }
}
