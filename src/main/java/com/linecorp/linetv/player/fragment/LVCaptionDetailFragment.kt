package com.linecorp.linetv.player.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidedAction
import com.linecorp.linetv.player.PlayerEndActivity
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo

/**
 * The caption choice of the TV player: one action per caption of the list, in list order. Picking
 * one returns its index to the player screen under PlayerEndActivity.CAPTION_SELECTED_INDEX; the
 * off entry returns -2, which the player's requestCaptionChange takes as off.
 */
class LVCaptionDetailFragment : GuidedStepSupportFragment() {
    companion object {
        @JvmStatic
        fun newInstance(captionInfoList: ArrayList<LVCaptionInfo>?): LVCaptionDetailFragment {
            val fragment = LVCaptionDetailFragment()
            fragment.captionInfoList = captionInfoList
            return fragment
        }
    }

    private var captionInfoList: List<LVCaptionInfo>? = null

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        captionInfoList?.forEachIndexed { index, info ->
            actions.add(GuidedAction.Builder(requireContext()).id(if (info.type == LVCaptionInfo.CaptionType.OFF) -2L else index.toLong()).title(info.displayName).build())
        }
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        val activity = activity ?: return
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(PlayerEndActivity.CAPTION_SELECTED_INDEX, action.id.toInt()))
        activity.finish()
    }
}
