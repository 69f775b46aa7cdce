/*
 * Player callbacks for creation, preparation, tracks, state, buffering, loading, timeline, seeking
 * and release. Each method has an empty default, so implementers override only what they need. The
 * nested interfaces cover narrower needs: two lambda-compatible ones for live status and seek
 * completion, and SeekingListener, which pairs seek start with seek completion.
 */
package com.linecorp.linetv.sdk.core.player.external

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.linecorp.linetv.sdk.core.player.model.live.LVLiveStatusInfo
import com.linecorp.linetv.sdk.core.player.type.LVState

interface LVPlayerListener {
    fun createPlayerReady(isToPrepare: Boolean){}
    fun contentLoadingStarted(){}
    fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {}
    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int){}
    fun detachHost(){}
    fun preparePlayer(){}
    fun bufferingStateChanged(bufferingState: LVState.BufferingState, percent: Int) {}
    fun firstFrame(){}
    fun onLoadingChanged(isLoading: Boolean, bufferedPosition: Long?, bufferedPercentage: Int){}
    fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {}
    fun onPositionDiscontinuity(reason: Int){}
    /**
     * Reports whether an ad was playing at release and the last playback position in milliseconds.
     */
    fun onPlayerRelease(isAdPlaying: Boolean, lastPositionMs: Long){}
    fun onSeekProcessed(){}

    fun interface LVLiveStatusApiListener{
        fun onLiveStatusModel(openApiLiveStatusModel: LVLiveStatusInfo)
    }

    fun interface OnSeekProceedListener{
        fun onSeekProceed()
    }

    interface SeekingListener{
        fun seekStart(time:Long)
        fun seekCompletion(seekTo:Long)
    }
}
