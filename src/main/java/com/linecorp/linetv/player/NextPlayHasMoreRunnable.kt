/*
 * Sends the same recommend-channel request as the live end path, but for a fragment that already
 * exists. Nothing happens unless it is an LVPlayEndRecommendFragment with a non-null channelId.
 */
package com.linecorp.linetv.player

import androidx.fragment.app.Fragment
import com.linecorp.linetv.player.fragment.LVPlayEndRecommendFragment

/**
 * Requests the recommended channels for the given end recommendation fragment.
 */
internal class NextPlayHasMoreRunnable(
    private val listener: PlayerEndActivityListener,
    private val fragment: Fragment?
) : Runnable {
    override fun run() {
        // A null fragment also fails the is check, so the runnable does nothing for it.
        if (fragment is LVPlayEndRecommendFragment) {
            fragment.channelId?.let {
                listener.activity.tvPlay.requestRecommendChannelList(
                    it,
                    listener.activity.tvRecommendResponseModelListener
                )
            }
        }
    }
}
