/*
 * Turns player callbacks for a PlayerEndActivity into actions on that activity: API requests
 * through its tvPlay, fragment changes through PlayerFragmentManager, and writes to activity
 * fields such as watchTime, continuousPlay and tempCurrentIndex. Playback state is also read from
 * and written to LVPlayInfoDataManager (hasMore, currentClipIndex, seekingTime, vodChannelId). For
 * continuous play, onVideoEnd either requests the next clip in clipNos or, at the last index, goes
 * to onVideoEndCurrentClipLast, which asks for more clips or shows the end recommendation screen.
 * Fragment pushes that follow a fragment removal are posted through a Handler, so they run on a
 * later pass of the message loop.
 */
package com.linecorp.linetv.player

import android.os.Handler
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.linecorp.linetv.R
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.common.GroupType
import com.linecorp.linetv.model.player.TVLiveStatusModel
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener
import com.linecorp.linetv.network.client.util.PlayStatsInfoCollector
import com.linecorp.linetv.player.control.LineTVPlayerController
import com.linecorp.linetv.player.fragment.LVPlayEndRecommendFragment
import com.linecorp.linetv.player.fragment.LVPlayStatusFragment
import com.linecorp.linetv.player.fragment.LVTPlayerFragment
import com.linecorp.linetv.player.util.PlayerFragmentManager
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.core.player.util.LVPlayInfoDataManager

import java.lang.ref.WeakReference

class PlayerEndActivityListener(val activity: PlayerEndActivity) : LineTVPlayerListener {
    override fun onTimeoutRetry(resumeTime: Long?, noAd: Boolean) {
        // Integer division truncates, so 93500 becomes 93, and a null resumeTime gives 0.
        activity.watchTime = resumeTime?.div(1000)?.toInt() ?: 0
        AppLogManager.d("@@PlayerBackDebug", "onTimeoutRetry(${activity.videoPlaybackInfo?.clipNo}  resumeTime : ${activity.watchTime} noAd : ${noAd})")
        // When ads are allowed, the whole play request is redone; otherwise the existing player
        // fragment retries from watchTime.
        if (!noAd) {
            activity.requestPlay()
        } else {
            // The fragment is held weakly and may be gone or detached; if any check fails, the
            // retry is skipped and nothing else happens.
            if (activity.mPlaybackFragment is WeakReference<*> && activity.mPlaybackFragment?.get() is LVTPlayerFragment && activity.mPlaybackFragment?.get() != null && activity.mPlaybackFragment?.get()?.isAdded ?: false) {
                (activity.mPlaybackFragment?.get() as LVTPlayerFragment?)?.requestRetry(activity.watchTime)
            }
        }
    }

    override fun onVideoHistoryAdd(clipNo: Long) {
        // History is recorded only for logged-in users; for guests the call does nothing.
        if (LoginManager.isLoginState())
            activity.tvPlay.requestVideoHistoryAdd(clipNo)
    }

    override fun onRequestLIVEStatus(liveNo: Int, liveStatusListener: LVApiResponseModelListener<TVLiveStatusModel>) {
        // The result is delivered to liveStatusListener, not to this class.
        activity.tvPlay.requestLiveStatus(liveNo, liveStatusListener)
    }

    override fun onNextPlayHasMore(hasMore: Boolean, thumnailUrl: String, channelId: String) {
        AppLogManager.d("@@PlayerAUTOBackDebug", "onNextPlayHasMore hasMore : $hasMore")
        if (!hasMore) {
            // With no more clips, the player fragment is replaced by the recommendation fragment
            // in the overlay container, which is made visible first.
            PlayerFragmentManager.getInstance().removeFragment(activity, "LVTPlayerFragment")
            (activity.findViewById<View>(R.id.overlay_fragment) as FrameLayout?)?.setVisibility(View.VISIBLE)
            PlayerFragmentManager.getInstance().pushFragment(activity, R.id.overlay_fragment, "LVPlayEndRecommendFragment"
                , thumnailUrl, channelId, LVType.ContentsType.VOD
            ).let { fragment ->
                Handler().post(NextPlayHasMoreRunnable(this, fragment))
            }
        }
        LVPlayInfoDataManager.hasMore = true

    }

    override fun onVideoStart(currentClipNo: Long) {
        AppLogManager.d("@@PlayerAUTOBackDebug", "onVideoStart(clipNo = $currentClipNo)")
    }

    override fun onVideoEnd(currentIndex: Int, clipNos: List<Long?>) {
        @Suppress("UNCHECKED_CAST") val clipNos = clipNos as List<Long>?
        AppLogManager.d("@@PlayerBackDebug", "activity (onVideoEnd) Auto play Start Video current Video No current Index $currentIndex next Index : ${currentIndex + 1}  episodeNos size : ${clipNos?.size}")
        try {

            // Stats for the finished clip are closed before the next clip is chosen, so this
            // happens even if a later step throws.
            PlayStatsInfoCollector.INSTANCE.endQualityPlay()
            PlayStatsInfoCollector.INSTANCE.onPlayEnded()
            // A null list leaves continuousPlay unchanged, while an empty list turns continuous
            // play off. With size 3, index 2 counts as the last clip and index 0 leads to
            // clipNos[1].
            if (clipNos != null) {
                if (clipNos.isNotEmpty()) {
                    activity.continuousPlay = true
                    if (currentIndex == clipNos.size - 1) {
                        onVideoEndCurrentClipLast()
                    } else {
                        AppLogManager.d("@@PlayerAUTOBackDebug", "activity (onVideoEnd) before  currentIndex : $currentIndex currentClipNo : ${LVPlayInfoDataManager.currentClipNo}  request clipNo  ${activity.videoPlaybackInfo?.clipNo} currentClipIndex : ${LVPlayInfoDataManager.currentClipIndex} tempCurrentIndex ${activity.tempCurrentIndex} clipNosSize : ${LVPlayInfoDataManager.clipNos?.size}")
                        // Leaves without removing the caption view when this clip was already handled
                        if (activity.contentComplete && activity.tempCurrentIndex == LVPlayInfoDataManager.currentClipIndex)
                            return
                        // A negative index skips the request, but the caption fragment is still
                        // removed below.
                        if (currentIndex >= 0) {
                            // Recording the index lets the contentComplete check above catch a
                            // repeated end event for the same clip.
                            activity.tempCurrentIndex = currentIndex
                            // The next clip starts from the beginning because its watch time is
                            // reset.
                            activity.videoPlaybackInfo?.clipNo = clipNos[currentIndex + 1]
                            activity.videoPlaybackInfo?.watchTime = 0
                            AppLogManager.d("@@PlayerAUTOBackDebug", "activity (onVideoEnd) after currentIndex $currentIndex  request clipNo  ${activity.videoPlaybackInfo?.clipNo}")
                            // For these group types, the player fragment also loads the next clip
                            // directly by number, converted to Int, in addition to the request
                            // below.
                            if (
                                    arrayOf(GroupType.PLAYLIST, GroupType.EPISODE, GroupType.RELATED)?.contains(activity.videoPlaybackInfo?.contentsGroupType) == true
                            ) {
                                (activity.mPlaybackFragment?.get() as? LVTPlayerFragment)?.loadContent(clipNos[currentIndex + 1].toInt())
                            }
                            // The response for the next clip goes to activity.apiListener.
                            activity.tvPlay.requestPlays(activity.videoPlaybackInfo, clipNos, currentIndex, activity.apiListener)
                        }
                    }
                } else {
                    activity.continuousPlay = false
                }
            }
            // Runs after every end event except the early return above; any throwable in this
            // block is caught and printed, so the callback never throws.
            PlayerFragmentManager.getInstance().removeFragment(activity, "LVCaptionViewFragment")
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


    /**
     * Handles the end of the last clip in the list. It resets the fragment's next-data parameters
     * and zeroes the watch time. It then requests a further batch from offset 0 if hasMore is set,
     * or otherwise shows the end screen.
     */
    private fun onVideoEndCurrentClipLast() {
        AppLogManager.d("@@PlayerAUTOBackDebug", "activity (onVideoEnd)  next playList 요청 hasmore :" + LVPlayInfoDataManager.hasMore)
        if (activity.mPlaybackFragment != null && activity.mPlaybackFragment?.get() as Fragment? != null && activity.mPlaybackFragment?.get() as Fragment? is LVTPlayerFragment) {
            (activity.mPlaybackFragment?.get() as Fragment? as LVTPlayerFragment?)?.resetNextDataParameter()
        }
        activity.videoPlaybackInfo?.watchTime = 0
        if (LVPlayInfoDataManager.hasMore)
            activity.tvPlay.requestContinuousPlayBack(activity.videoPlaybackInfo, 0, activity.continousPlaybackListenr)
        else
            onNextPlayHasMore(false, LVPlayInfoDataManager.thumbNailUrl ?: "", LVPlayInfoDataManager.vodChannelId!!)
    }

    private fun onVideoEndCurrentClipNotLast(currentIndex: Int, clipNos: List<Long>) {
        AppLogManager.d("@@PlayerAUTOBackDebug", "activity (onVideoEnd) before  currentIndex : $currentIndex currentClipNo : ${LVPlayInfoDataManager.currentClipNo}  request clipNo  ${activity.videoPlaybackInfo?.clipNo} currentClipIndex : ${LVPlayInfoDataManager.currentClipIndex} tempCurrentIndex ${activity.tempCurrentIndex} clipNosSize : ${LVPlayInfoDataManager.clipNos?.size}")
        if (activity.contentComplete && activity.tempCurrentIndex == LVPlayInfoDataManager.currentClipIndex)
            return
        if (currentIndex >= 0) {
            activity.tempCurrentIndex = currentIndex
            activity.videoPlaybackInfo?.clipNo = clipNos[currentIndex + 1]
            activity.videoPlaybackInfo?.watchTime = 0
            AppLogManager.d("@@PlayerAUTOBackDebug", "activity (onVideoEnd) after currentIndex $currentIndex  request clipNo  ${activity.videoPlaybackInfo?.clipNo}")
            activity.tvPlay.requestPlays(activity.videoPlaybackInfo, clipNos, currentIndex, activity.apiListener)
        }
    }

    override fun onPlayError(e: Exception?) {
        // The seek position is saved as the watch time before the error is handled, so a later
        // retry can resume from it; a null exception stops after this save.
        activity.watchTime = LVPlayInfoDataManager.seekingTime
        AppLogManager.d("@@PlayerBackDebug", " onPlayError watchTime : {${activity.watchTime}}")
        activity.playErrorAction(e ?: return)
    }

    override fun onLiveStatus(liveStatus: String) {
        AppLogManager.d("@@PlayerActivity", "onLiveStatus(liveStatus : $liveStatus)")
    }

    override fun onCreateSubTitleView(currentCaptionIndex: Int) {
        AppLogManager.d("@@PlayerActivity", "onCreateSubTitleView : $currentCaptionIndex")
        // The caption index is stored before the caption fragment is pushed with the controller's
        // captionList.
        activity.captionIndex = currentCaptionIndex
        PlayerFragmentManager.getInstance().pushFragment(activity, R.id.caption_fragment, "LVCaptionViewFragment", LineTVPlayerController.captionList)
    }

    override fun onActionSubTitleShowHide(onOff: Boolean) {
        AppLogManager.d("@@PlayerActivity", "onActionSubTitleShowHide")
        // Uses an empty text, so this call only changes visibility.
        PlayerFragmentManager.getInstance().viewShowHideFragment(activity, onOff, R.id.caption_fragment, "LVCaptionViewFragment","")
    }

    override fun onSendSubTitle(text: String) {
        AppLogManager.d("@@PlayerActivity", "onSendSubTitle $text")
        // Each subtitle line forces the caption fragment visible while passing the new text.
        PlayerFragmentManager.getInstance().viewShowHideFragment(activity, true, R.id.caption_fragment, "LVCaptionViewFragment", text)
    }

    override fun onCreateLivePlayStatusView(liveStatus: String, backgroundThumbnailUrl: String, channelId: String, moveToClipNo: Int) {
        try {
            AppLogManager.d("@@PlayerActivity", "liveStatus : $liveStatus, backgroundThumbnailUrl : $backgroundThumbnailUrl, channelId : $channelId")
            // Only statuses other than LIVE and UPCOMMING replace the player with the status
            // screen; for those two, nothing changes.
            if (liveStatus != null && liveStatus != LVPlayStatusFragment.LIVE && liveStatus != LVPlayStatusFragment.UPCOMMING) {
                PlayerFragmentManager.getInstance().removeFragment(activity, "LVTPlayerFragment")
                // The status fragment push is posted so it runs after the player fragment removal
                // has been handled.
                Handler().post(LivePlayStatusRunnable(this, backgroundThumbnailUrl, channelId))
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Shows the overlay container, then pushes LVPlayStatusFragment with the thumbnail and channel
     * captured when the runnable was created.
     */
    class LivePlayStatusRunnable(private val onPlayerEndActivityListener: PlayerEndActivityListener, private val backgroundThumbnailUrl: String?, private val channelId: String?) : Runnable {
        override fun run() {
            (onPlayerEndActivityListener.activity.findViewById<View>(R.id.overlay_fragment) as FrameLayout?)?.setVisibility(View.VISIBLE)
            PlayerFragmentManager.getInstance().pushFragment(onPlayerEndActivityListener.activity, R.id.overlay_fragment, "LVPlayStatusFragment", backgroundThumbnailUrl, channelId)
        }
    }

}
