/*
 * Decides what the player overlay shows when a video ends. startVideoEndProcess sends each end
 * type either to the replay view, which applyReplaySetting configures from the current
 * PlayInfoHolder entry, or to the next-clip preview. The preview is filled from fields stored
 * earlier by setClipInfo, so setClipInfo must run before a CONTINUE_PLAY_OFF end. Both replay
 * paths first clear toPrepareOnResume on the current play info. They finish by matching the
 * rotation button to the full-screen state.
 */
package com.linecorp.linetv.player.helper

import android.view.View
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.player.view.AppPlayerReplayView
import com.linecorp.linetv.sdk.animation.FadeController
import com.linecorp.linetv.sdk.player.quality.ClipItem
import com.linecorp.linetv.sdk.core.player.model.live.LVLivePlayInfo
import com.linecorp.linetv.sdk.core.player.util.PlayInfoHolder
import com.linecorp.linetv.sdk.ui.common.LVPlayerReplayView
import com.linecorp.linetv.sdk.ui.util.EndVideoActionManager

class LineTVEndVideoActionManager(replayView: AppPlayerReplayView?) : EndVideoActionManager(replayView) {

    /**
     * Cached preview details, which stay false or null until setClipInfo runs.
     */
    private var isNextClip = false
    private var clipTitle: String? = null
    private var thumbnailUrl: String? = null
    private var currentImageUrl: String? = null

    fun setClipInfo(isNextClip: Boolean, currentImageUrl: String, clipTitle: String?, thumbnailUrl: String?) {
        this.isNextClip = isNextClip
        this.clipTitle = clipTitle
        this.currentImageUrl = currentImageUrl
        this.thumbnailUrl = thumbnailUrl
    }

    /**
     * Replay setup used for trailers. It always uses AFTER_PLAY and the preview thumbnail, with
     * setConfiguration flags that differ from the clip path. It does nothing when there is no
     * current play info.
     */
    internal fun trailerContentProcess() {
        val playInfo = PlayInfoHolder.currentPlayInfo()
        playInfo?.second?.toPrepareOnResume = false

        playInfo?.second?.let { newPlayInfo ->
            this.replayView?.apply {
                clipThumbnailUrl = newPlayInfo.previewThumbnail?.thumbnailUrl
                viewVisibility = View.VISIBLE
            }
            this.replayView?.setConfiguration(LVPlayerReplayView.ReplayControllerMode.AFTER_PLAY, true, false, false)
            this.replayView?.setPlayRotationButton(FadeController.isFullScreenEnabled())
        }
    }

    override fun startVideoEndProcess(modeType: EndVideoActionManager.EndVideoType) {
        when (modeType) {
            EndVideoActionManager.EndVideoType.REPLAY_BEFORE_MODE, EndVideoActionManager.EndVideoType.REPLAY_AFTER_MODE, EndVideoActionManager.EndVideoType.NEXT_CLIP_REPLAY -> {
                // Only REPLAY_BEFORE_MODE gives BEFORE_PLAY; REPLAY_AFTER_MODE and
                // NEXT_CLIP_REPLAY both give AFTER_PLAY.
                val replayMode = if (modeType == EndVideoActionManager.EndVideoType.REPLAY_BEFORE_MODE) {
                    LVPlayerReplayView.ReplayControllerMode.BEFORE_PLAY
                } else {
                    LVPlayerReplayView.ReplayControllerMode.AFTER_PLAY
                }
                applyReplaySetting(replayMode)
            }
            EndVideoActionManager.EndVideoType.CONTINUE_PLAY_OFF -> {
                LineLog.debug("LineTVEndVideoActionManager", "overlayPreView : $overlayPreView isNextClip $isNextClip ,  currentImageUrl : $currentImageUrl , clipTitle : $clipTitle , thumbnailUrl : $thumbnailUrl")
                // A null currentImageUrl is passed as an empty string. Nothing is shown if no
                // overlayPreView is attached.
                overlayPreView?.setPreviewInfo(isNextClip, currentImageUrl.orEmpty(), clipTitle, thumbnailUrl)
            }
            else -> {

            }
        }
    }

    /**
     * Picks the thumbnail source by play-info type. A ClipItem uses its preview thumbnail, an
     * LVLivePlayInfo uses its own thumbnailUrl, and any other type hides the replay view. With no
     * current play info, nothing is changed.
     */
    override fun applyReplaySetting(replayControllerMode: LVPlayerReplayView.ReplayControllerMode) {
        val playInfo = PlayInfoHolder.currentPlayInfo()

        // setting toPrepareOnResume false
        playInfo?.second?.toPrepareOnResume = false

        LineLog.debug("LineTVEndVideoActionManager", "playRePlaySetting thumbnail url : {${playInfo?.second?.previewThumbnail?.thumbnailUrl}" +
                "  playInfo : ${playInfo?.second}" +
                "  replayView : $replayView ,fullScreenEnabled : ${FadeController.isFullScreenEnabled()}")

        playInfo?.second?.let { newPlayInfo ->
            if (newPlayInfo is ClipItem) {

                this.replayView?.apply {
                    clipThumbnailUrl = newPlayInfo.previewThumbnail?.thumbnailUrl
                    viewVisibility = View.VISIBLE
                }

                this.replayView?.setConfiguration(replayControllerMode, false, true, true)


            } else if (newPlayInfo is LVLivePlayInfo) {
                // Live info is configured only when replayView is an AppPlayerReplayView, with
                // true as the first flag. Any other view type keeps its thumbnail and visibility
                // but gets no configuration.
                this.replayView?.apply {
                    clipThumbnailUrl = newPlayInfo.thumbnailUrl
                    viewVisibility = View.VISIBLE
                }

                (this.replayView as? AppPlayerReplayView)?.setConfiguration(replayControllerMode, true, true, true)
            } else {
                this.replayView?.viewVisibility = View.GONE
            }

            // Runs for every play-info type, including the case where the view was just hidden.
            this.replayView?.setPlayRotationButton(FadeController.isFullScreenEnabled())
        }
    }
}
