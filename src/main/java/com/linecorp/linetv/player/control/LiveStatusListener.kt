/*
 * Handles each live-status API response by forwarding the status name to the fragment's listener
 * and storing it on the play info, which must be a live play info. When built for the after-live
 * timer and the status shows the broadcast is over, it tears down playback through the
 * controller's live glue. It then stops the status timer, closes the play statistics and asks for
 * a live status view. Failed results, error models and a missing status end the handling early.
 */
package com.linecorp.linetv.player.control

import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel
import com.linecorp.linetv.model.player.TVLiveStatusModel
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.network.client.util.PlayStatsInfoCollector
import com.linecorp.linetv.player.fragment.LVPlayStatusFragment
import com.linecorp.linetv.sdk.common.manager.LVLIVEStatusTimerManager
import com.linecorp.linetv.sdk.common.player.LVTPlayer
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType
import kotlin.math.abs

class LiveStatusListener(
    private val playInfo: LVPlayInfo,
    private val controller: LineTVPlayerController,
    private val timerType: LVLIVEStatusTimerManager.TimerType?
) :
    LVApiResponseModelListener<TVLiveStatusModel> {
    override fun onLoadModel(
        result: LVModelResult?,
        model: LineTvApiResponseModel<TVLiveStatusModel>?
    ) {
        // Either check failing ends the call silently, leaving the listener and the play info
        // untouched.
        if (result == null || !result.isSucceeded) {
            return
        }
        if (model == null || model.isError) {
            return
        }
        // A null body skips this update. With the after-live timer, the call then reaches the
        // check below and returns because the status is null.
        if (model.body != null) {
            // The listener hears the status name before the play info changes. The play info falls
            // back to LIVE_END when the body carries no status.
            val liveStatus = model.body?.liveStatus
            if (liveStatus != null) {
                controller.videoFragment.allListener?.onLiveStatus(
                    liveStatus.name
                )
            }

            (playInfo as LVLIVEPlayInfo).liveStatus = LiveStatusType.valueOf(
                model.body?.liveStatus?.name ?: LiveStatusType.LIVE_END.name
            )

            AppLogManager.d(
                TAG,
                "onLiveStatusModel(" + model.body?.liveStatus + ')'
            )
        }

        when (timerType) {
            // Only the after-live timer can end playback here. A null status returns, and statuses
            // outside the four listed below do nothing more.
            LVLIVEStatusTimerManager.TimerType.AFTER_LIVE -> when (model.body?.liveStatus ?: return) {
                LiveStatusType.LIVE_END,
                LiveStatusType.PREPARE_CLIP,
                LiveStatusType.MOVE_TO_CLIP,
                LiveStatusType.NOT_AVAILABLE_LIVE -> {
                    // Because run is inline, the returns inside it leave onLoadModel itself.
                    run {
                        AppLogManager.d(
                            TAG,
                            "LIVE -> " + model.body?.liveStatus
                                .toString() + ", (it as LVLIVEPlayInfo).liveStatus = " + (playInfo as LVLIVEPlayInfo).liveStatus
                                .toString() + ", currentPosition = " + controller.player?.getCurrentPosition()
                                .toString() + ", duration = " + controller.player?.getDuration()
                                .toString()
                        )
                        // In time-machine mode, keep playing while the position is far from the live edge
                        if ((playInfo as LVLIVEPlayInfo).isLiveTimeMachine) {
                            // Example: a position of 50000 ms and a duration of 70000 ms differ by
                            // 20000, which is over 10000, so playback continues. A 5000 ms gap
                            // proceeds to teardown. A missing player counts as 0 for both values.
                            if (abs(
                                    (controller.player?.getCurrentPosition() ?: 0) -
                                            (controller.player?.getDuration() ?: 0)
                                ) > 10000
                            ) {
                                return
                            }
                        }

                        // Teardown runs in order: ads loader, then player, then the adapter
                        // callback's onPlayCompleted. Each step re-reads the glue and runs only
                        // when its adapter is an LVTPlayer.
                        var playerGlue =
                            controller.liveMediaPlayerGlue
                        if (playerGlue?.getPlayerAdapter() is LVTPlayer) {
                            (playerGlue.getPlayerAdapter() as LVTPlayer).releaseAdsLoader()
                        }
                        playerGlue =
                            controller.liveMediaPlayerGlue
                        if (playerGlue?.getPlayerAdapter() is LVTPlayer) {
                            (playerGlue.getPlayerAdapter() as LVTPlayer).releasePlayer()
                        }
                        playerGlue =
                            controller.liveMediaPlayerGlue
                        if (playerGlue?.getPlayerAdapter() is LVTPlayer) {
                            val playCallback =
                                (playerGlue.getPlayerAdapter() as LVTPlayer).getCallback()
                            playCallback?.onPlayCompleted(
                                controller.liveMediaPlayerGlue?.getPlayerAdapter()
                            )
                        }
                        LVLIVEStatusTimerManager.INSTANCE.stopLiveTimer()

                        // After the timer stops, statistics are closed in this order: play time
                        // log, quality play, then play end.
                        PlayStatsInfoCollector.INSTANCE.maybeSavePlayTimeLog(playInfo)
                        PlayStatsInfoCollector.INSTANCE.endQualityPlay()
                        PlayStatsInfoCollector.INSTANCE.onPlayEnded()

                        // The view mode is derived from the status stored above. A missing
                        // thumbnail URL or channel id is passed as an empty string.
                        val liveThumbnailUrl =
                            (playInfo as LVLIVEPlayInfo).liveThumbnailUrl
                        controller.videoFragment.allListener?.onCreateLivePlayStatusView(
                            LVPlayStatusFragment.LiveStatusMode.convertLiveStatusToLiveStatusViewMode(
                                (playInfo as LVLIVEPlayInfo).liveStatus ?: LiveStatusType.LIVE_END
                            ),
                            liveThumbnailUrl ?: "",
                            controller.channelId ?: "",
                            0
                        )
                        return
                    }
                }

                else -> {}
            }

            else -> {}
        }
    }

    companion object {
        private const val TAG = "LineTVPlayerController"
    }
}
