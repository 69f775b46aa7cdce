/*
 * Each run makes the overlay container visible and pushes the recommendation fragment into it.
 * Only when that fragment is an LVPlayEndRecommendFragment with a channel id does it send the
 * recommend-channel request, whose reply goes to the activity's tvRecommendResponseModelListener.
 */
package com.linecorp.linetv.player

import android.view.View
import android.widget.FrameLayout
import com.linecorp.linetv.R
import com.linecorp.linetv.player.fragment.LVPlayEndRecommendFragment
import com.linecorp.linetv.player.util.PlayerFragmentManager
import com.linecorp.linetv.sdk.core.player.type.LVType

/**
 * Shows the live end recommendation overlay and requests the recommended channels.
 */
internal class LivePlayStatusRunnable(
    private val listener: PlayerEndActivityListener,
    private val backgroundThumbnailUrl: String? = null,
    private val channelId: String? = null
) : Runnable {

    override fun run() {
        val fragmentOverlay =
            listener.activity.findViewById<FrameLayout>(R.id.overlay_fragment)
        // findViewById returns null when the layout has no such view. The safe call then skips the
        // visibility change, but the fragment push below still runs.
        fragmentOverlay?.visibility = View.VISIBLE

        // Constructor values take priority. When either is null, the activity's liveDetailModel
        // supplies it, and both can still end up null if that model is absent.
        PlayerFragmentManager.getInstance().pushFragment(
            listener.activity,
            R.id.overlay_fragment,
            "LVPlayEndRecommendFragment",
            backgroundThumbnailUrl ?: listener.activity.liveDetailModel?.thumbnailUrl,
            channelId ?: listener.activity.liveDetailModel?.channelId,
            LVType.ContentsType.LIVE
        ).also { fragment ->
            if (fragment is LVPlayEndRecommendFragment) {
                // The request uses the fragment's own channelId, not the constructor argument, so
                // a fragment without a channel id sends nothing.
                fragment.channelId?.let {
                    listener.activity.tvPlay.requestRecommendChannelList(
                        it,
                        listener.activity.tvRecommendResponseModelListener
                    )
                }
            }
        }
    }
}
