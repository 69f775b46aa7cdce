/*
 * Drives the overlay for rewindable live streams: it wires a seekbar, time labels, thumbnail
 * preview views and a one-time guide tooltip onto the live overlay it extends. A main-looper
 * Handler reposts message 1000 every 500 ms while the player is not paused, ended, closed or
 * stopped. Each message feeds onTimeUpdate, which sets the seekbar duration, position and on-air
 * flag and refreshes the buffer bar. Seekbar touch callbacks set isSeeking, which the separate 500
 * ms refresh chain checks before moving the thumb. Playlist and chunk callbacks pass data on to
 * the SeekLivePreviewManager that supplies seek thumbnails.
 */
package com.linecorp.linetv.sdk.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.linecorp.linetv.sdk.core.player.model.live.LVLivePlayInfo
import com.linecorp.linetv.sdk.player.type.LVState.PlaybackState
import com.linecorp.linetv.sdk.player.type.PlaybackTypes.ContentsType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.PreferenceManager2
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.type.ControlsUi.GestureType
import com.linecorp.linetv.sdk.ui.type.ControlsUi.LockState
import com.linecorp.linetv.sdk.ui.common.LVAnimateView
import com.linecorp.linetv.sdk.ui.common.LVSeekBarView
import com.linecorp.linetv.sdk.ui.util.GestureManager
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil
import com.linecorp.linetv.sdk.ui.util.SeekLivePreviewManager
import com.linecorp.linetv.sdk.ui.event.LVPlayerControlListener
import com.linecorp.linetv.sdk.ui.event.LVSeekBarListener

/**
 * The class has only this four-argument constructor, so the lint about missing standard View
 * constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
open class LiveTimeMachineOverlayView(
    context: Context,
    contentsType: ContentsType,
    lastScreenOrientation: ScreenOrientationUtil.ScreenOrientation?,
    playerControllerListener: LVPlayerControlListener
) : LVPlayerLiveOverlayView(context, contentsType, playerControllerListener) {

    /**
     * Both labels are assigned in onPlayerSetted and handed to the seekbar; reading them before
     * that call throws.
     */
    private lateinit var currentTimeTextView: TextView
    private lateinit var playDurationTextView: TextView


    /**
     * Seek preview views stay nullable and are passed to the seekbar in actionThumbnailPreView.
     */
    private var seekPreViewLayout: RelativeLayout? = null
    private var seekPreViewImageFrameLayout: FrameLayout? = null
    private var seekPreViewTimeText: TextView? = null
    private var seekPreViewImageView: ImageView? = null

    private var guideToolTipView: LVAnimateView? = null
    /**
     * Mirrors the stored tooltip preference; it becomes false once the tooltip has been shown.
     */
    private var isGuideToolTipVisible = false
    /**
     * True between onSeekStart and onSeekStop, and read by the periodic refresh so it does not
     * move the thumb under the user's finger.
     */
    private var isSeeking = false

    override fun onPlayerSetted(screenOrientation: ScreenOrientationUtil.ScreenOrientation) {
        super.onPlayerSetted(screenOrientation)

        // Each cast is non-null, so the inflated layout must contain every id here with the
        // matching view type, or the cast throws.
        seekbarView = findViewById<View>(R.id.LivePlayerController_SeekBar) as LVSeekBarView
        gestureView.setSeekBarView(seekbarView)

        guideToolTipView = findViewById<View>(R.id.LivePlayerController_tooltip) as LVAnimateView
        // The tooltip is hidden before the flag is read; a GONE request ignores the flag anyway.
        setVisibilityGuideToolTipView(View.GONE)
        // The preference defaults to true, so the tooltip is eligible on the first run until
        // setVisibilityGuideToolTipView stores false.
        isGuideToolTipVisible = PreferenceManager2.getBoolean(context, "PREF_KEY_TIMEMACHINE_GUIDE_TOOLTIP_VISIBLE", true)

        currentTimeTextView = findViewById<View>(R.id.ControllerSeekbar_PlayingText) as TextView
        playDurationTextView = findViewById<View>(R.id.ControllerSeekbar_DurationText) as TextView

        seekPreViewLayout = findViewById<View>(R.id.LiveController_SeekPreviewLayout) as RelativeLayout
        seekPreViewImageFrameLayout =
            findViewById<View>(R.id.LiveController_SeekPreviewImageFrameLayout) as FrameLayout
        seekPreViewImageView = findViewById<View>(R.id.LiveController_SeekPreviewImageView) as ImageView
        seekPreViewTimeText = findViewById<View>(R.id.LiveController_Thumb_Preview_TimeText) as TextView

        // Connects the seekbar to this view's touch listener, the gesture listener and the two
        // time labels.
        seekbarView?.let {
            it.setOnSeekbarChangeListener(this.seekBarChangeListener)
            it.setGestureListener(gestureListener)
            it.setPlayTimeTextView(currentTimeTextView, playDurationTextView)
            it.setProgressBarColor(true)
        }
    }

    /**
     * Reports the result of inflating the time-machine layout for the given orientation, with the
     * seekbar id passed along.
     */
    override fun isChanged(screenOrientation: ScreenOrientationUtil.ScreenOrientation): Boolean {
        return inflateLivePlayerController(
            screenOrientation,
            R.layout.lv_sdk_player_live_timemachine_view,
            R.id.LivePlayerController_SeekBar
        )
    }

    override fun onOrientationChanged(orientation: ScreenOrientationUtil.ScreenOrientation) {
        LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", "onOrientationChanged(${orientation.name})")
        super.onOrientationChanged(orientation)
        // After the parent handles the new orientation, thumbnail, caption and back-button state
        // are applied again.
        setThumbnailSeekingControllEnabled(true)
        setCaptionViewVisibility()
        setBackbuttonControllEnabled()
        seekbarView?.let {
            // With no player, both values fall back to 0, so the seekbar is reset to an empty
            // range.
            val current = player?.getCurrentTime() ?: 0
            val duration = player?.getDuration() ?: 0
            it.onGestureSeekingWithMax(false, current, duration)
        }
    }

    /**
     * 컨트롤러를 리셋한다.
     */
    override fun resetController() {

        LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", "resetController()")
        super.resetController()


        // Seekbar data is set before the update loop restarts, so the first tick starts from the
        // current duration and position.
        setSeekbarData()

        startVideoPeriod() // 비디오 진행 시작.
    }

    /**
     * 프로그레스바 갱신 Runnable
     */
    private val updateProgressRunnable: Runnable = Runnable {
        setNoticeBalloonVisibility()
    }

    /**
     * 프로그레스바를 즉시 갱신한다.
     */
    private fun setNoticesButtonEnabled() {

        LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", "updateProgressAtOnce() $isSeeking")

        // The refresh below posts a new runnable, and removeCallbacks then cancels every pending
        // instance, including that one, so one refresh runs now and the chain stops.
        setNoticeBalloonVisibility()

        // 예약된 갱신 제거
        removeCallbacks(updateProgressRunnable)
    }

    /**
     * 시크바의 재생 위치를 갱신하고 다음 갱신을 예약한다.
     */
    private fun setNoticeBalloonVisibility() {

        LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", "updateProgress() ${this.isSeeking}")

        // 플레이어의 duration 이 없는 경우에는 갱신하지 않음
        player?.let {
            // A missing or non-positive duration returns before the repost, which ends the chain;
            // with a null player, the check is skipped.
            if ((it.getDuration() ?: 0) <= 0) {
                return
            }
        }

        // 사용자가 시크바를 직접 조작하고 있는 경우 표시 처리하지 않음
        if (!this.isSeeking) {
            // The position is pushed only while the user is not dragging.
            seekbarView?.onGestureSeeking2(
                this.isSeeking,
                player?.getCurrentTime() ?: 0
            )
        }

        // Reschedules this refresh every 500 ms until a duration check fails or its callbacks are
        // removed.
        handler.postDelayed(updateProgressRunnable, 500)
    }

    private val seekBarChangeListener: LVSeekBarListener = object : LVSeekBarListener {

        // Progress captured at touch start and passed to onSeeking with the final progress; it
        // stays -1 until the first touch.
        var lastProgress = -1

        override fun onSeekStart(seekBar: SeekBar) {
            LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", " seekBarChangeListener.onStartTrackingTouch()")
            // Set before onSeeking runs, so the refresh chain already skips thumb updates during
            // the drag.
            isSeeking = true
            lastProgress = seekBar.progress
            onSeeking(
                true, false, lastProgress, seekBar.progress, seekBar.max
            )
        }

        override fun onSeekStop(seekBar: SeekBar) {
            LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", " seekBarChangeListener.onStopTrackingTouch()")
            // Cleared before the final onSeeking call, so refreshes resume moving the thumb
            // afterwards.
            isSeeking = false
            onSeeking(
                false, false, lastProgress, seekBar.progress, seekBar.max
            )
        }
    }

    /**
     * Controller 영역의 사용자 조작 발생 시 호출
     */
    override fun onSeeking2(seeking: Boolean, isFinished: Boolean, duration: Int, currentTime: Int, max: Int) {

        LVAppLogManager.verbose(
            "LVPlayerLIVETimeMachineOverlayView",
            "onSeeking($seeking, $isFinished, $duration, $currentTime, $max"
        )

        // Only an explicit false passes this check; a missing seekbar or a time-machine-live
        // answer of true leaves it untouched.
        if (seekbarView?.isTimemachineLive() == false) {
            // While the lock is on, the seek gesture is ignored and the seekbar keeps its
            // position.
            if (lockState != LockState.UNLOCK) {
                // 잠금 상태일 때 시크바 조작 방지
            } else {
                seekbarView?.onGestureSeekingWithMax(seeking, currentTime, max)
            }
        }
    }

    /**
     * 시킹이 완료된 후에 여기서 처리한다.
     */
    override fun onSeekProceed() {
        LVAppLogManager.verbose(
            "LVPlayerLIVETimeMachineOverlayView",
            "onSeekProceed() - player?.seeking = ${player?.isPlayerSeeking()}, player?.state = ${player?.getPlaybackState()}"
        )


        // A null player counts as still seeking. The else branch then compares a null state,
        // matches neither START nor PAUSE, and nothing happens.
        if (!(player?.isPlayerSeeking() ?: true)) // 시킹이 완료되었다면
        {
            setNoticesButtonEnabled() // 프로그레스바 즉시 갱신
        } else if (player?.getPlaybackState() == PlaybackState.START || player?.getPlaybackState() == PlaybackState.PAUSE) { // 시킹 중 재생 또는 일시정지 상태라면,
            // Playback is held while the player is still seeking from a playing or paused state.
            player?.setPlayWhenReady(false) // 비디오 플레이를 멈춘다.
        }
    }

    override fun setThumbnailSeekingControllEnabled(_show: Boolean) {
        LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", "setThumbnailSeekingControllEnabled(${playInfo?.getKeepQuality()})")

        // playInfo 가 없으면 썸네일 사용
        seekbarView?.setThumbNailEnabled(
            playInfo?.getKeepQuality() ?: true
        )
        // The preview manager is rebuilt each time this runs, for example after every orientation
        // change.
        actionThumbnailPreView()
    }

    /**
     * 제스처를 처리
     */
    override fun onGesture(gestureType: GestureType, doubleTapCount: Int) {

        LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", " onGesture($gestureType,$doubleTapCount)")
        when (gestureType) {
            // 탭한 경우
            GestureType.TAP -> {

                // The tooltip is dismissed on tap only when unlocked; under a lock it stays up
                // until its 4-second timer hides it.
                if (lockState == LockState.UNLOCK) {
                    // 터치 이벤트 발생시 툴팁은 먼저 숨김
                    if (guideToolTipView?.visibility == View.VISIBLE)
                        setVisibilityGuideToolTipView(View.GONE)
                }

                // 재생 준비 전이면 Controller 영역을 숨김
                if (playerState == PlaybackState.NONE
                    || playerState == PlaybackState.INIT
                    || playerState == PlaybackState.OPEN
                ) {
                    // Before the player is ready (NONE, INIT, OPEN), a tap forces the controller
                    // hidden.
                    GestureManager.applyAction(
                        GestureManager.GestureAction.INIT, View.GONE, false
                    )
                } else if (player?.isPlayerSeeking() == true) {
                    // 시킹 중에는 컨트롤러 동작 하지 않음.
                } else {
                    // The tap toggles the controller: visible becomes hidden, and hidden becomes
                    // visible.
                    if (GestureManager.getControllerState()) {

                        GestureManager.applyAction(
                            GestureManager.GestureAction.TAP, View.GONE, true
                        )
                    } else {
                        GestureManager.applyAction(
                            GestureManager.GestureAction.TAP, View.VISIBLE, true
                        )
                        // Showing the controller while unlocked hides the balloon layout when the
                        // notice badge is hidden or absent.
                        if (lockState == LockState.UNLOCK // 잠금 해제 상태
                            && (liveNoticeBadge?.visibility ?: View.GONE) == View.GONE
                        ) {
                            livePlayerControllerBalloonLayout?.visibility = View.GONE
                        }
                    }
                }
            }
            // During a drag, the controller is kept visible, and false is passed as the last
            // argument.
            GestureType.SEEKING ->
                // 시킹 중에는 컨트롤러 유지
                GestureManager.applyAction(
                    GestureManager.toGestureAction(gestureType),
                    View.VISIBLE,
                    false
                )
            // When a drag ends while paused, a TAP action with false is applied; otherwise, the
            // SEEKING_END action is applied with true.
            GestureType.SEEKING_END ->
                // 일시정지된 상태인 경우
                if (playerState == PlaybackState.PAUSE) {
                    GestureManager.applyAction(
                        GestureManager.GestureAction.TAP, View.VISIBLE, false
                    )
                } else {
                    GestureManager.applyAction(
                        GestureManager.toGestureAction(gestureType),
                        View.VISIBLE,
                        true
                    )
                }
            else -> {
                // Other gesture types, such as double taps, are handled by the parent overlay.
                super.onGesture(gestureType, doubleTapCount)
            }
        }
    }

    /**
     * 재생 시간에 맞춰 시크바와 버퍼 상태를 갱신한다.
     *
     * @param msec
     */
    override fun onTimeUpdate(msec: Int) {

        LVAppLogManager.verbose(
            "LVPlayerLIVETimeMachineOverlayView",
            "onTimeUpdate(msec :$msec) - player?.seeking = ${player?.isPlayerSeeking()}, isSeeking = $isSeeking, visibility = $visibility"
        )

        // Only positions inside the duration are applied: with a 60000 ms duration, 0 and 61000
        // are skipped. With a null player, the duration is 0, so nothing is applied.
        if (msec > 0 && msec <= (player?.getDuration() ?: 0)) {
            seekbarView?.let {
                LVAppLogManager.verbose(
                    "LVPlayerLIVETimeMachineOverlayView",
                    "[ setDuration() called ] onTimeUpdate()  // msec : ${msec} // duration : ${player?.getDuration()} // [ current > duration ] : ${msec > (player?.getDuration() ?: -1)}"
                )
                // 재생위치 설정, duration 이 -1 이면 0 으로 설정
                it.setDuration(if ((player?.getDuration() ?: -1) != -1) player?.getDuration()!! else 0)

                // The on-air flag is computed from the same msec, so the seekbar can mark the live
                // edge.
                it.setCurrentPlayTimeAtPosition(msec, isPlayingOnAirPosition2(msec))
            }
        }

        // A buffer failure is logged here rather than escaping into timeUpdater's own exception
        // handling.
        try {
            updateBuffer()
        } catch (t: Throwable) {
            LVAppLogManager.error("LVPlayerLIVETimeMachineOverlayView", "onTimeUpdate(${msec})", t)
        }
    }

    override fun onCaptionChanged(playbackState: PlaybackState?) {
        LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", " onPlayerStateChanged($playbackState)")

        playbackState?.let {
            if (it == PlaybackState.START) {
                // Previous and next double-tap seeking are disabled once playback starts.
                gestureView.setEnablePrevDoubleTap(false)
                gestureView.setEnableNextDoubleTap(false)

                // Guide Tooltip 노출
                setVisibilityGuideToolTipView(View.VISIBLE)

                // Each START restarts the time loop; startVideoPeriod first clears any pending
                // tick.
                startVideoPeriod()
            } else if (it == PlaybackState.STOP || it == PlaybackState.PAUSE || it == PlaybackState.END) {
                // STOP, PAUSE and END all stop the time loop. END returns at once, and only PAUSE
                // goes on to show the controller.
                removeMessage()

                // END 상태이면 시간 갱신을 멈추고 종료한다.
                if (it == PlaybackState.END) {
                    removeMessage()
                    return
                }

                if (playbackState == PlaybackState.PAUSE) {
                    GestureManager.applyAction(GestureManager.GestureAction.ETC, View.VISIBLE, true)
                }
            }
        }
    }

    override fun onDownloadProgressUpdate(bufferedPosition: Long?, bufferedPercentage: Int) {
        LVAppLogManager.verbose(
            "LVPlayerLIVETimeMachineOverlayView",
            " onDownloadProgressUpdate(bufferedPosition : $bufferedPosition, bufferedPercentage : $bufferedPercentage)"
        )

        // Only the second argument reaches the seekbar; bufferedPosition is logged only.
        seekbarView?.setDownloadProgress(bufferedPercentage)
    }

    /**
     * Runs on the main looper, and every message uses the what code 1000 that removeMessage
     * clears.
     */
    private val timeUpdater: Handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {

            try {
                // A null player ends the loop without a repost.
                if (player == null) {
                    removeMessage()
                    return
                }

                if (player?.isPrepared() == true) {
                    // A position of 0 or less is not applied, and any pending tick is removed.
                    val currentTime = player?.getCurrentTime() ?: -1
                    if (currentTime > 0) {
                        onTimeUpdate(currentTime)
                    } else {
                        removeMessage()
                    }
                } else {
                    removeMessage()
                }

                // The repost depends only on playback state, so even after removeMessage above,
                // the loop keeps polling while the state is, for example, START.
                if (player?.getPlaybackState() != PlaybackState.PAUSE
                    && player?.getPlaybackState() != PlaybackState.END
                    && !(player?.getPlaybackState() == PlaybackState.CLOSE || player?.getPlaybackState() == PlaybackState.STOP)
                ) {
                    // The what code is 1000, and 500 ms is the delay before the next tick.
                    sendEmptyMessageDelayed(1000, 500)
                }
            } catch (e: Exception) {
                LVAppLogManager.error("LVPlayerLIVETimeMachineOverlayView", "timeUpdater() : Error $e")
                // After an exception the loop reposts whatever the state is, so one failure does
                // not stop updates.
                sendEmptyMessageDelayed(1000, 500)
            }
        }
    }

    /**
     * The init block follows the listener, runnable and handler initializers, so all three are
     * already assigned when onPlayerSetted wires them.
     */
    init {
        onPlayerSetted(lastScreenOrientation ?: ScreenOrientationUtil.getScreenOrientation(context))
        setUiAdjustViewTouch()
    }

    /**
     * 재생 시간 갱신 메시지 루프를 시작한다.
     */
    override fun startVideoPeriod() {
        LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", "startVideoPeriod()")
        // Pending ticks are cleared first, so repeated starts never run two loops at once.
        removeMessage()
        timeUpdater.sendEmptyMessage(1000)
    }

    /**
     * 시간 갱신을 멈추고 제스처 상태를 초기화한다.
     */
    override fun clearOverlayView() {
        LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", "clearOverlayView()")
        // Stops time updates and resets the shared GestureManager state.
        removeMessage()
        GestureManager.reset()
    }

    private fun setSeekbarData() {

        LVAppLogManager.verbose(
            "LVPlayerLIVETimeMachineOverlayView",
            "setSeekbarData(duration : ${player?.getDuration()} currentTime : ${player?.getCurrentTime()})"
        )

        // The seekbar is shown only for VOD and time-machine live content; all other types hide
        // it.
        if (contentsType == ContentsType.VOD // 일반 VOD 경우
            || contentsType == ContentsType.LIVE_TIMEMACHINE // 라이브 재생시 타임머신 가능한 상황으로 판단
        )
            seekbarView?.visibility = View.VISIBLE
        else
            seekbarView?.visibility = View.GONE

        // A null duration or position is skipped on its own, and a null player is only logged.
        player?.let {
            it.getDuration()?.let { duration -> seekbarView?.setDuration(duration) }

            it.getCurrentTime()?.let { currentTime ->
                seekbarView?.setCurrentPlayTimeAtPosition(currentTime, isPlayingOnAirPosition2(currentTime))
            }
        } ?: LVAppLogManager.error("LVPlayerLIVETimeMachineOverlayView", "Player is null")
    }

    private fun removeMessage() {
        // Clears every pending tick that startVideoPeriod or timeUpdater has queued.
        timeUpdater.removeMessages(1000)
    }

    /**
     * Left empty so this overlay never creates the LIVE badge.
     */
    override fun setLiveBadgeView() {
        // 타임 머신의 경우 LIVE Badge 생성하지 않음.
    }

    private fun setVisibilityGuideToolTipView(visibility: Int) {
        guideToolTipView?.let {
            // Shows the tooltip only when the flag is still set; any other request, including a
            // later VISIBLE, hides it.
            if (visibility == View.VISIBLE && isGuideToolTipVisible) {
                it.visibility = View.VISIBLE
                // Hides the tooltip again after 4000 ms; the `!!` relies on guideToolTipView still
                // being set then.
                it.postDelayed({
                    guideToolTipView!!.visibility = View.GONE
                }, 4000)

                // The controller is shown with the tooltip, and false is stored so later sessions
                // skip it.
                GestureManager.applyAction(GestureManager.GestureAction.TAP, View.VISIBLE, true)
                PreferenceManager2.setBoolean(
                    context, "PREF_KEY_TIMEMACHINE_GUIDE_TOOLTIP_VISIBLE", false
                )
                isGuideToolTipVisible = false
            } else {
                it.visibility = View.GONE
            }

        }
    }

    private fun setUiAdjustViewTouch() {
    }

    /**
     * 라이브 재생 정보가 있으면 썸네일 미리보기를 설정한다.
     */
    private fun actionThumbnailPreView() {
        LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", "actionThumbnailPreView(thumbnailModel : ${(playInfo as? LVLivePlayInfo)?.getClipNo()})")

        // Thumbnails are set up only when playInfo is live play info with a clip number.
        if ((playInfo as? LVLivePlayInfo)?.getClipNo() != null) {
            // The previous manager is passed in; the result is then cast to
            // SeekLivePreviewManager, and that cast throws for any other type.
            seekPreviewManager = SeekLivePreviewManager.newInstance(context, (playInfo as? LVLivePlayInfo)?.getClipNo(), seekPreviewManager)

            seekbarView?.setThumbnailSeekingView(
                seekPreviewManager as SeekLivePreviewManager, seekPreViewLayout, seekPreViewImageView, seekPreViewTimeText, true
            )

            // seekBar 에 클립 정보를 전달
            seekbarView?.actionThumbNailPreView(playInfo?.getClip())
        }
    }

    /**
     * 다운로드 프로그레스바를 업데이트 한다.
     */
    private fun updateBuffer() {
        player?.let {
            // A missing percentage counts as 0, which gives a buffered position of 0.
            val percentage = it.getBufferedPercentage() ?: 0

            it.getDuration()?.let { duration ->
                val bufferedPosition = (duration * percentage) / 100
                onDownloadProgressUpdate(bufferedPosition.toLong(), bufferedPosition)
            }
        }
    }

    /**
     * 재생위치가 라이브 위치인지 확인한다.
     * 1. 재생타임이 라이브 전체 -10초 이내에 해당하면 true
     */
    private fun isPlayingOnAirPosition2(currentPlayTime: Int): Boolean {
        // A missing duration becomes -1, so any non-negative position gives a negative gap and
        // counts as on air.
        val duration = player?.getDuration() ?: -1
        LVAppLogManager.verbose(
            "LVPlayerLIVETimeMachineOverlayView",
            "isPlayingOnAirPosition($currentPlayTime) player?.duration = $duration, player?.duration?:-1 - currentPlayTime = ${duration - currentPlayTime}"
        )

        // A gap of 10000 ms or less counts as on air: a 3600000 duration at 3595000 gives 5000, so
        // true; at 3500000 the gap is 100000, so false.
        if (duration - currentPlayTime <= 10 * 1000) {
            LVAppLogManager.verbose(
                "LVPlayerLIVETimeMachineOverlayView", " is playing on-air. ${
                    currentPlayTime.toFloat() / (player?.getDuration() ?: -1) * 100
                }"
            )
            return true
        } else {
            LVAppLogManager.verbose("LVPlayerLIVETimeMachineOverlayView", " is NOT playing on-air. ")
        }
        return false
    }


    /**
     * 동영상 청크가 업데이트 될 때 마다 발생하는 콜백
     */
    fun callbackOnChunkDurationUpdate(onChunkDurationPerMillis: Long) {
        // The chunk duration is forwarded only when the current preview manager is a
        // SeekLivePreviewManager.
        LVAppLogManager.verbose(
            "LVPlayerLIVETimeMachineOverlayView", "callbackOnChunkDurationUpdate(durationMs = $onChunkDurationPerMillis)"
        )
        (seekPreviewManager as? SeekLivePreviewManager)?.setMediaChunkDuration(onChunkDurationPerMillis)
    }

    /**
     * 타임머신은 실시간으로 변경될 수 있는 URL 리스트 정보를 업데이트 해야 한다.
     */
    fun callbackOnMediaPlaylistUpdate(mediaSegmentUrls: List<String>) {
        // Segment URLs replace the preview manager's list so seek thumbnails follow the live
        // playlist.
        LVAppLogManager.verbose(
            "LVPlayerLIVETimeMachineOverlayView", "callbackOnMediaPlaylistUpdate(list = $mediaSegmentUrls)"
        )
        (seekPreviewManager as? SeekLivePreviewManager)?.setTsList(mediaSegmentUrls)
    }

    companion object {
    }
}
