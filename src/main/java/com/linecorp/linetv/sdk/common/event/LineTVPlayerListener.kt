/*
 * Declares the callbacks the player reports to the host app: playback start and end, error
 * reports, authentication and playback errors, live status, the loaded option lists (speed,
 * quality, caption, ratio), and playlist start and end. The outer interface holds every callback,
 * and each nested interface holds a subset for clip, playlist or live use.
 */
package com.linecorp.linetv.sdk.common.event

import com.linecorp.linetv.sdk.common.meta.LineTVMoreMeta
import com.linecorp.linetv.sdk.common.meta.LineTVPlayMeta

interface LineTVPlayerListener {

    fun onVideoStart(no: Int)
    fun onVideoEnd()

    fun onErrorReport(lineTVPlayMeta: LineTVPlayMeta)
    fun onAuthError(lineTVPlayMeta: LineTVPlayMeta)
    fun onPlayError(lineTVPlayMeta: LineTVPlayMeta)

    fun onLiveStatus(liveStatus: String)

    fun onMoreDataReadySpeed(speedList: List<LineTVMoreMeta>)
    fun onMoreDataReadyQuality(qualityList: List<LineTVMoreMeta>)
    fun onMoreDataReadyCaption(captionList: List<LineTVMoreMeta>)
    fun onMoreDataReadyRatio(ratioList: List<LineTVMoreMeta>)

    fun onPlayListEnd(playListNo: Int, startTrackIndex: Int)
    fun onPlayListStart(playListNo: Int, startTrackIndex: Int)

    /**
     * The nested interfaces extend neither LineTVPlayerListener nor each other. An object
     * implementing one of them cannot be passed where another is expected.
     */
    interface LineTVPlayerClipListener {

        fun onVideoStart(no: Int)

        fun onVideoEnd()

        fun onErrorReport(lineTVPlayMeta: LineTVPlayMeta)

        fun onAuthError(lineTVPlayMeta: LineTVPlayMeta)

        fun onPlayError(lineTVPlayMeta: LineTVPlayMeta)
    }

    interface LineTVPlayerPlayListListener {
        fun onVideoStart(no: Int)

        fun onVideoEnd()

        fun onErrorReport(lineTVPlayMeta: LineTVPlayMeta)

        fun onAuthError(lineTVPlayMeta: LineTVPlayMeta)

        fun onPlayError(lineTVPlayMeta: LineTVPlayMeta)

        fun onPlayListEnd(playListNo: Int, startTrackIndex: Int)

        fun onPlayListStart(playListNo: Int, startTrackIndex: Int)
    }

    interface LineTVPlayerLIVEListener {

        fun onVideoStart(no: Int)

        fun onVideoEnd()

        fun onErrorReport(lineTVPlayMeta: LineTVPlayMeta)

        fun onAuthError(lineTVPlayMeta: LineTVPlayMeta)

        fun onPlayError(lineTVPlayMeta: LineTVPlayMeta)

        fun onLiveStatus(liveStatus: String)
    }
}
