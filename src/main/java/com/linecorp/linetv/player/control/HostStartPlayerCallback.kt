/*
 * Starts playback once the glue reports it is prepared, then records the play start for
 * statistics.
 */
package com.linecorp.linetv.player.control

import androidx.leanback.media.PlaybackGlue
import com.linecorp.linetv.network.client.util.PlayStatsInfoCollector

internal class HostStartPlayerCallback
    /**
     * Automatically starts playback of the player if it becomes prepared.
     */
    : PlaybackGlue.PlayerCallback() {
    override fun onPreparedStateChanged(glue: PlaybackGlue?) {
        if (glue != null && glue.isPrepared()) {
            // Detaching before play() makes this callback fire a single time, even if the prepared
            // state changes again.
            glue.removePlayerCallback(this)
            glue.play()
            PlayStatsInfoCollector.INSTANCE.onPlayStarted()
        }
    }
}
