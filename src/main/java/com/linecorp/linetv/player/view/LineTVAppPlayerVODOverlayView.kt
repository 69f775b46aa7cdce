/*
 * Extends the SDK VOD overlay with app-specific behaviour. It hides the prev/next and
 * full-playlist controls for locked content and always shows the cast button. It drives a
 * next-clip preview in the last ten seconds of a clip and sets caption visibility from the
 * selected caption entry. Controller, gesture, cast and play-time events go to an optional app
 * listener. The methods share the superclass state playInfo, player, nextClipPreView and
 * uiOrientation. The preview's once flag carries across successive onTimeUpdate ticks. Context is
 * cast to EndActivity wherever the player fragment or activity is needed.
 */
package com.linecorp.linetv.player.view

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.linecorp.linetv.R
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.end.pages.EndActivity
import com.linecorp.linetv.player.event.LineTVAppPlayerControlListener
import com.linecorp.linetv.player.helper.MakeFragment
import com.linecorp.linetv.sdk.player.quality.CaptionInfo
import com.linecorp.linetv.sdk.player.type.LVState
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.logging.core.LVAppLogManager
import com.linecorp.linetv.sdk.ui.event.LVPlayerControlListener
import com.linecorp.linetv.sdk.ui.type.LVControllerType
import com.linecorp.linetv.sdk.ui.util.DpConverter
import com.linecorp.linetv.sdk.ui.util.GestureManager
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil
import com.linecorp.linetv.sdk.ui.view.LVPlayerVODOverlayView

class LineTVAppPlayerVODOverlayView(context: Context, contentsType: LVType.ContentsType, lastScreenOrientation: ScreenOrientationUtil.ScreenOrientation?, playerControllerListener: LVPlayerControlListener)
    : LVPlayerVODOverlayView(context, contentsType, lastScreenOrientation, playerControllerListener) {
    /**
     * Null until setAppPlayerControlListener is called; every use is a safe call, so events are
     * silently skipped while it is unset.
     */
    private var appPlayerControlListener: LineTVAppPlayerControlListener? = null


    override fun init(screenOrientation: ScreenOrientationUtil.ScreenOrientation) {
        super.init(screenOrientation)
    }


    override fun setPrevNextButtonVisibility() {
        LineLog.debug(TAG, "setPrevNextButtonVisibility() activity :  ${context as EndActivity} trailerContent : ${playInfo?.lock}")
        // Locked content uses INVISIBLE, so the buttons keep their layout space; a null or false
        // lock shows both.
        if (playInfo?.lock == true) {
            prevButton?.visibility = View.INVISIBLE
            nextButton?.visibility = View.INVISIBLE
        } else {
            prevButton?.visibility = View.VISIBLE
            nextButton?.visibility = View.VISIBLE
        }
    }


    override fun resetController() {
        super.resetController()

        // Without play info or a play model, the playlist button is hidden and its click handler
        // is removed so it cannot fire.
        if (playInfo == null || playInfo?.playModel == null) {
            fullPlayListButton?.let { view ->
                view.visibility = View.GONE
            }
            fullPlayListButton?.setOnClickListener(null)
        } else {
            // Even with a play model, locked content keeps the playlist button GONE.
            fullPlayListButton?.let { view ->
                view.visibility = if(playInfo?.lock == true) View.GONE else View.VISIBLE
            }
            fullPlayListButton?.setOnClickListener(appExtraClickListener)
        }

        // view.visibility = View.VISIBLE이어야 media route chooser가 노출 됨.
        mediaCastingButton?.visibility = View.VISIBLE
        // Cast clicks go through appExtraClickListener, which reports whether the player is in a
        // landscape-style view.
        mediaCastingButton?.setOnClickListener(appExtraClickListener)
        // Repositioning runs on every reset; resizeMediaCastLayout changes nothing outside
        // portrait.
        resizeMediaCastLayout()
    }


    override fun onTimeUpdate(msec: Int) {
        LineLog.infoMessage(TAG, "msec :" + msec + " , duration : " + player?.duration)
        // A null player counts as duration 0, so the seekbar is never updated then; e.g. msec 5000
        // with duration 3000 is also skipped.
        if (msec > 0 && msec <= (player?.duration ?: 0)) {
            seekbarView?.setCurrentPlayTime(msec)
            seekbarView?.setDuration(player?.duration ?: 0)
        }
        // Failures in the preview, progress or listener call are logged, not thrown, and the
        // remaining calls in the block are skipped for that tick.
        try {
            // The next-clip preview is only managed for unlocked content whose backbutton flag is
            // true.
            if (playInfo?.lock != true && playInfo?.backbutton == true) {
                updateClipOverlayView(msec, player?.duration ?: 0)
            }
            updateProgress()
            appPlayerControlListener?.onPlayTimeUpdate(msec)
        } catch (e: Exception) {
            LVAppLogManager.error(TAG, e.toString())
        }
    }


    override fun updateClipOverlayView(currentTime: Int, duration: Int) {
        try {
            val nextClip = MakeFragment.findPlayerFragment(context as EndActivity)?.nextClipModel
            LVAppLogManager.verbose(TAG, "currentTime : " + currentTime + " , duration : " + duration + "  , isOnceClipPreview : " + nextClipPreView?.isOnceClipPreview() + " , nextClipPreView isVisiable : " + nextClipPreView?.visibility)

            // With no next clip, the preview is hidden and the once flag set true, so the
            // countdown branch below keeps it hidden.
            if(null == nextClip) {
                nextClipPreView?.visibility = View.GONE
                nextClipPreView?.setOnceClipPreview(true)
                nextClipPreView?.resetPreview()
                return
            }

            // Remaining milliseconds; e.g. duration 60000 and currentTime 52000 give 8000, inside
            // the 10000 ms window.
            val time = duration - currentTime
            if (time > 0 && time <= 10000) {
                // Inside the window the preview is shown only while the once flag is false; this
                // method clears that flag outside the window and sets it only in the no-next-clip
                // branch.
                if (nextClipPreView?.isOnceClipPreview() == false) {
                    // The gesture overlay is hidden first so the controls do not sit over the
                    // preview.
                    GestureManager.changeVisibility(GestureManager.GestureAction.OVERLAY, View.GONE, false)
                    nextClipPreView?.resetPreview()
                    nextClipPreView?.visibility = View.VISIBLE
                    nextClip.thumbnailUrl?.let { thumbnailUrl ->
                        nextClipPreView?.setNextClipInfo(nextClip.clipTitle ?: "", thumbnailUrl)
                    } ?: run {
                        // A next clip without a thumbnail gets no preview.
                        nextClipPreView?.visibility = View.GONE
                    }
                } else {
                    nextClipPreView?.visibility = View.GONE
                }
            } else {
                // Leaving the window clears the flag, so a later entry into the last ten seconds
                // (e.g. after seeking back) shows the preview again.
                if (nextClipPreView?.isOnceClipPreview() == true) {
                    nextClipPreView?.setOnceClipPreview(false)
                }
                if (player?.isPlaying == true) {
                    nextClipPreView?.visibility = View.GONE
                }
                // time <= 0 covers reaching the end, a current time past the duration, or a
                // missing player. The preview shows only when keepCaption is exactly false; null
                // hides it.
                if (time <= 0) {
                    nextClipPreView?.visibility = if (playInfo?.keepCaption == false) View.VISIBLE else View.GONE
                }
            }
        } catch (e: Throwable) {
            LVAppLogManager.error("LVPlayerVODOverlayView", "updateClipOverlayView($e)")
        }
    }


    override fun setCaptionViewVisibility() {
        LineLog.debug(TAG, "setCaptionViewVisibility(captionSize : " + playInfo?.proxyMode + ')')
        try {
            // Nothing changes when the caption list is null or empty.
            if (captionView != null && playInfo != null && playInfo!!.captionList != null && playInfo!!.captionList!!.size > 0) {
                captionView!!.setCaptionSize(playInfo!!.proxyMode)
                // The entry at captionIndex picks visibility: type OFF hides the view, and any
                // other type shows it and loads its URL. An out-of-range index throws and lands in
                // the catch, which hides the captions.
                captionView!!.setCaptionVisibility(if (playInfo!!.captionList!!.get(playInfo!!.captionIndex).type !== CaptionInfo.CaptionType.OFF) View.VISIBLE else View.GONE)
                if (playInfo!!.captionList!!.get(playInfo!!.captionIndex).type !== CaptionInfo.CaptionType.OFF) {
                    captionView!!.setCaptionUrl(playInfo!!.captionList!!.get(playInfo!!.captionIndex).url)
                }
            }
        } catch (e: Exception) {
            LVAppLogManager.exception("LVPlayerVODOverlayView", "setCaptionViewVisibility() catch block", e)
            captionView?.setCaptionVisibility(View.GONE)
        }

    }


    override fun resizeMediaCastLayout() {
        // Only portrait is handled; in landscape the cast button keeps its current layout params.
        if (uiOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
            if(!isHorizontalContent()) {
                // Vertical content uses a 22 dp square anchored right, with a 15 dp top margin, a
                // 55 dp right margin and 85% scale.
                val params = RelativeLayout.LayoutParams(DpConverter.dpToPx(22.0f), DpConverter.dpToPx(22.0f))
                params.setMargins(0, DpConverter.dpToPx(15.0f), DpConverter.dpToPx(55.0f), 0)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

                mediaCastingButton?.let { button ->
                    button.scaleX = 0.85F
                    button.scaleY = 0.85F
                    button.layoutParams = params
                }
            } else {
                // Horizontal content has no top margin, uses a 75 dp right margin, and is centred
                // in the parent while aligned right.
                val params = RelativeLayout.LayoutParams(DpConverter.dpToPx(22.0f), DpConverter.dpToPx(22.0f))
                params.setMargins(0, 0, DpConverter.dpToPx(75.0f), 0)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params.addRule(RelativeLayout.CENTER_IN_PARENT)

                mediaCastingButton?.let { button ->
                    button.scaleX = 0.85F
                    button.scaleY = 0.85F
                    button.layoutParams = params
                }
            }
        }
    }


    override fun onDoubleTabAction(feedbackType: LVControllerType.FeedbackType) {
        super.onDoubleTabAction(feedbackType)
        // The second argument is always false here.
        appPlayerControlListener?.onControllerEvent(
                feedbackType.name
                , false
                // 가로 화면이거나, 세로 화면에서 전체화면이면서 가로형 컨텐츠일 때만 true
                , uiOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT && isFullScreen() && isHorizontalContent() || uiOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE)
    }


    override fun onGesture(gestureType: LVControllerType.GestureType, deltaValue: Int) {
        super.onGesture(gestureType, deltaValue)
        // Only gesture endings and the coach mark are reported, not every intermediate volume or
        // brightness delta.
        if(gestureType == LVControllerType.GestureType.VOLUME_END || gestureType == LVControllerType.GestureType.BRIGHTNESS_END || gestureType == LVControllerType.GestureType.COACH_MARK) {
            appPlayerControlListener?.onControllerEvent(
                    gestureType.name
                    , false
                    , uiOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT && isFullScreen() && isHorizontalContent() || uiOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE)
        }
    }


    override fun onOrientationChanged(orientation: ScreenOrientationUtil.ScreenOrientation) {
        super.onOrientationChanged(orientation)
        // After a rotation while stopped, the end-of-clip preview is rebuilt for the new layout if
        // keepCaption is exactly false and the preview is hidden.
        if(playInfo?.keepCaption == false && nextClipPreView?.visibility == View.GONE && playerState === LVState.PlaybackState.STOP) {
            nextPreViewLayout()
        }
    }

    private val appExtraClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Clicks from any other view id are ignored.
            when(v.id) {
                R.id.PlayerController_Cast -> {
                    appPlayerControlListener?.onCastButtonClick(
                            uiOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT && isFullScreen() && isHorizontalContent()
                            || uiOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE, false)
                }
                R.id.VodPlayerController_FullPlayerButton -> showFullPlayList(LVControllerType.ButtonType.FULL_PLAY_LIST)
            }
        }
    }


    /**
     * True only for VISIBLE; INVISIBLE, GONE or a missing preview view yield false.
     */
    fun isNextClipPreViewVisibile(): Boolean {
        var isPreviewClip: Boolean = nextClipPreView?.visibility == View.VISIBLE
        return isPreviewClip
    }


    private fun nextPreViewLayout() {
        val nextClip = MakeFragment.findPlayerFragment(context as EndActivity)?.nextClipModel
        val currentClip = MakeFragment.findPlayerFragment(context as EndActivity)?.currentClipModel
        // The current clip's thumbnail is passed as an empty string when missing; with no next
        // clip the preview is hidden.
        if(null != nextClip) {
            nextClipPreView?.visibility = View.VISIBLE
            nextClipPreView?.showNextClipInfo(true, currentClip?.thumbnailUrl ?: "", nextClip.clipTitle, nextClip.thumbnailUrl)
        } else {
            nextClipPreView?.visibility = View.GONE
        }
    }


    fun setAppPlayerControlListener(listener: LineTVAppPlayerControlListener) {
        LineLog.debug(TAG, "setAppPlayerControlListener($listener)")
        // Replaces any earlier listener; there is no way to clear it back to null.
        appPlayerControlListener = listener
    }

    companion object {
        const val TAG = "LineTVAppPlayerVODOverlayView"
    }
}
