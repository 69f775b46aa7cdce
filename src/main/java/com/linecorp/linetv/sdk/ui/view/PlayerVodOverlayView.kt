/*
 * Runs the on-screen controls for video-on-demand playback: it inflates the controller layout,
 * binds its buttons, seekbar and gesture callbacks, and keeps them in step with the player. A
 * main-looper Handler polls the player about every 500 ms while it is playing. Each tick feeds the
 * seekbar, the buffer display and the next-clip preview. Taps and gestures become GestureManager
 * actions that show or hide the top, center and bottom areas. The flags isSeeking,
 * isDoubleTabSeeking and playStartAfterDoubleTab carry state between seek callbacks, double-tap
 * handling and player state changes. init must succeed first because it assigns the lateinit views
 * that the other methods use.
 */
package com.linecorp.linetv.sdk.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton
import com.linecorp.linetv.sdk.core.player.util.PlayInfoHolder
import com.linecorp.linetv.sdk.playinfo.PlayInfo
import com.linecorp.linetv.sdk.player.quality.CaptionInfo
import com.linecorp.linetv.sdk.player.type.LVState
import com.linecorp.linetv.sdk.player.type.PlaybackTypes
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil as DeviceInfo
import com.linecorp.linetv.sdk.logging.util.LVPreferenceManager
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.type.ControlsUi
import com.linecorp.linetv.sdk.ui.common.CaptionView
import com.linecorp.linetv.sdk.ui.common.DoubleTapNextFeedbackView
import com.linecorp.linetv.sdk.ui.common.DoubleTapPrevFeedbackView
import com.linecorp.linetv.sdk.ui.common.LVAnimateView
import com.linecorp.linetv.sdk.ui.common.LVOverlayPreviewView
import com.linecorp.linetv.sdk.ui.common.LVSeekBarView
import com.linecorp.linetv.sdk.ui.common.TutorialView
import com.linecorp.linetv.sdk.ui.util.DpConverter
import com.linecorp.linetv.sdk.ui.util.GestureManager
import com.linecorp.linetv.sdk.ui.util.SeekVodPreviewManager
import com.linecorp.linetv.sdk.ui.event.LVPlayerControlListener
import com.linecorp.linetv.sdk.ui.event.SeekbarEventListener
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil
import com.linecorp.linetv.sdk.ui.util.ViewUtils

/**
 * The only constructor takes extra arguments beyond Context, so the standard view constructors are
 * absent; the lint check for that is suppressed.
 */
@SuppressLint("ViewConstructor")
open class PlayerVodOverlayView : LVPlayerOverlayView {
     companion object {
          const val TAG = "LVPlayerVODOverlayView"
          /**
           * Preference key that records whether the landscape tutorial has been shown.
           * setTutorialViewVisibility sets it to true once it runs for landscape; init and
           * onOrientationChanged read it to decide whether to show the tutorial on its own.
           */
          private const val IS_EXPOSED_TUTORIAL_VOD_VIEW = "is_exposed_tutorial_vod_view"
          /**
           * Same as the landscape key, but for the tutorial shown in portrait when the video is
           * vertical and full screen.
           */
          private const val IS_EXPOSED_TUTORIAL_VERTICAL_VOD_VIEW = "is_exposed_tutorial_vertical_vod_view"
     }

     /**
      * Delay in milliseconds between reposts of updateProgressRunnable.
      */
     private val UPDATE_PROGRESS_TIME_INTERVAL = 500L

     /**
      * True from seekbar onStartTrackingTouch until onStopTrackingTouch or onSeekComplete. While
      * it is set, updateProgress does not push the player position into the seekbar, so the player
      * does not move the thumb out from under the user's finger.
      */
     private var isSeeking: Boolean = false
     /**
      * Set by double-tap gestures and by onSeeking; cleared by onSeekComplete and on START. While
      * it is true, a PAUSE state change does not restore the controller, so the pause sent by a
      * double-tap seek leaves the controls hidden.
      */
     private var isDoubleTabSeeking: Boolean = false
     /**
      * Makes resetController call GestureManager.initController only once; clearOverlayView clears
      * it so the next reset initialises again.
      */
     private var firstViewInit: Boolean = false
     /**
      * Set when a double-tap seek paused a video that was playing. onDoubleTabEnd then sends PLAY
      * to resume it, and the next START clears the flag.
      */
     private var playStartAfterDoubleTab: Boolean = false

     private var backButton: ImageButton? = null
     private var lockButton: Button? = null
     private var unlockButton: Button? = null
     private var unlockButtonArea: LVAnimateView? = null
     private var moreButton: Button? = null
     /**
      * Assigned only in init when inflation succeeds; setPlayButtonImage and getPlayButtonType
      * read its selected state as the playing flag.
      */
     private lateinit var playButton: Button
     private var rotationButton: Button? = null
     private var rotationButtonLayout: LinearLayout? = null
     /**
      * Public so that outside code can reach the clip navigation buttons; both are bound in init
      * and hidden by setPrevNextButtonVisibility.
      */
     lateinit var prevButton: Button
     lateinit var nextButton: Button
     private var seekbarPreViewLayout: RelativeLayout? = null
     private var seekPreViewImageView: ImageView? = null
     private var seekPreViewTimeText: TextView? = null
     private var topTitleView: TextView? = null
     /**
      * Wraps the caption ViewStub. Its visibility follows the selected caption in
      * setCaptionViewVisibility, and its size follows renderViewSizeChanged.
      */
     protected var captionView: CaptionView? = null

     private lateinit var currentTimeTextView: TextView
     private lateinit var playDurationTextView: TextView

     // tutorial
     private var tutorialView: TutorialView? = null

     /**
      * Registers the control listener before init runs, because init reports the next-clip preview
      * through lvPlayerControlListener. When no last orientation is passed, the current device
      * orientation is read from the context.
      */
     constructor(context: Context, contentsType: PlaybackTypes.ContentsType, lastScreenOrientation: ScreenOrientationUtil.ScreenOrientation?,
                 playerControllerListener: LVPlayerControlListener) : super(context, contentsType) {
          setPlayerControllerListener(playerControllerListener)
          init(lastScreenOrientation ?: ScreenOrientationUtil.getScreenOrientation(context))
     }

     /**
      * The next three views are found with safe casts, so they stay null when the layout has no
      * matching view or the view has another type.
      */
     protected var fullPlayListButton: Button? = null
     var mediaCastingButton: MediaRouteButton? = null
          private set
     var nextClipPreView: LVOverlayPreviewView? = null


     /**
      * Passed to GestureManager.initGestureAnimation, which animates them when controller actions
      * show or hide the overlay.
      */
     private lateinit var centerArea: LVAnimateView
     private lateinit var bottomArea: LVAnimateView

     private lateinit var topArea: LVAnimateView


     /**
      * Inflates the VOD layout and, only on success, binds views and listeners. resetController
      * runs in either case. Listener fields declared further down already exist here, because
      * property initializers run before the constructor body that calls init.
      */
     override fun init(screenOrientation: ScreenOrientationUtil.ScreenOrientation) {
          LVAppLogManager.verbose(TAG, " init( $screenOrientation )")
          val result = super.inflateLayout(screenOrientation = screenOrientation, layout = R.layout.lv_sdk_player_vod_view,
            targetId = R.id.ControllerSeekbar_Seekbar)
          LVAppLogManager.verbose(TAG, " init( $result )")
          if (result) {
               // inflate 성공시에만 수행
               // 클릭 리스너 설정
               seekbarView = findViewById<View>(R.id.VodPlayerController_SeekBar) as LVSeekBarView
               topArea = findViewById<View>(R.id.VodPlayerController_TopArea) as LVAnimateView
               topTitleView = findViewById(R.id.VodPlayerController_TitleTextView)
               backButton = findViewById(R.id.VodPlayerController_BackButton)
               lockButton = findViewById(R.id.VodPlayerController_LockButton)
               unlockButton = findViewById(R.id.VodPlayerController_UnLockButton)
               unlockButtonArea = findViewById(R.id.VodPlayerController_UnLockButtonArea)
               moreButton = findViewById<View>(R.id.VodPlayerController_MoreButton_Button) as Button
               fullPlayListButton = findViewById<View>(R.id.VodPlayerController_FullPlayerButton) as? Button
               mediaCastingButton = findViewById<View>(R.id.PlayerController_Cast) as? MediaRouteButton
               nextClipPreView = findViewById<View>(R.id.VodPlayerController_NextClipPreView) as? LVOverlayPreviewView
               centerArea = findViewById<View>(R.id.VodPlayerController_CenterArea) as LVAnimateView
               playButton = findViewById<View>(R.id.VodPlayerController_CenterPlayButton) as Button
               rotationButton = findViewById<View>(R.id.VodPlayerController_RotationButton) as Button
               rotationButtonLayout = findViewById<View>(R.id.VodPlayerController_RotationButtonLayout) as LinearLayout
               prevButton = findViewById<View>(R.id.VodPlayerController_PrevPlayButton) as Button
               nextButton = findViewById<View>(R.id.VodPlayerController_NextPlayButton) as Button
               captionView = CaptionView(this, R.id.VodPlayerController_CaptionViewStub)

               // On the first landscape launch, the tutorial is shown automatically; after that,
               // the preference keeps it hidden unless a coach mark asks for it.
               when {
                    screenOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE -> {
                         if (!LVPreferenceManager.getBoolean(context, IS_EXPOSED_TUTORIAL_VOD_VIEW, false)) {
                              setTutorialViewVisibility(screenOrientation, false)
                         }
                    }
               }

               seekbarPreViewLayout = findViewById<View>(R.id.VodController_SeekPreviewLayout) as RelativeLayout
               seekPreViewImageView = findViewById<View>(R.id.VodController_SeekPreviewImageView) as ImageView
               seekPreViewTimeText = findViewById<View>(R.id.VodController_Thumb_Preview_TimeText) as TextView
               currentTimeTextView = findViewById<View>(R.id.ControllerSeekbar_PlayingText) as TextView
               playDurationTextView = findViewById<View>(R.id.ControllerSeekbar_DurationText) as TextView
               bottomArea = findViewById<View>(R.id.VodPlayerController_BottomArea) as LVAnimateView


               // The gesture view and the seekbar share the seek state. The seekbar also writes
               // the current and total time labels and reports touch tracking to
               // seekbarEventListener.
               gestureView.setSeekBarView(seekbarView)
               seekbarView?.setGestureListener(gestureListener)
               seekbarView?.setPlayTimeTextView(currentTimeTextView, playDurationTextView)
               seekbarView?.setOnSeekbarChangeListener(seekbarEventListener)

               // One shared listener handles every control and maps it by view id to a ButtonType.
               backButton?.setOnClickListener(controllerClickListener)
               lockButton?.setOnClickListener(controllerClickListener)
               unlockButton?.setOnClickListener(controllerClickListener)
               moreButton?.setOnClickListener(controllerClickListener)
               playButton.setOnClickListener(controllerClickListener)
               rotationButton?.setOnClickListener(controllerClickListener)
               rotationButtonLayout?.setOnClickListener(controllerClickListener)
               prevButton.setOnClickListener(controllerClickListener)
               nextButton.setOnClickListener(controllerClickListener)

               // Registers the animated areas before resetController, whose first run calls
               // GestureManager.initController.
               initGestureAnimation(this, topArea, centerArea, bottomArea, unlockButtonArea)
               nextClipPreView?.setOnNextClipViewChangeListener(playerPreViewLayerListener)
               lvPlayerControlListener?.onNextClipPreViewCreated(nextClipPreView)
               // Treats the player as EXO at inflate time, which switches captions to the DEFAULT
               // type.
               onPlayerSetted(PlaybackTypes.PlayerType.EXO)

               // On tablets in landscape, the center play, previous and next buttons are enlarged
               // to 69 dp squares, with 98.5 dp and 96.5 dp margins around the play button. This
               // check reads uiOrientation, not the screenOrientation argument.
               if (DeviceInfo.isTablet() && uiOrientation != null && uiOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
                    val lp: LinearLayout.LayoutParams = playButton.layoutParams as LinearLayout.LayoutParams
                    val prevLp: LinearLayout.LayoutParams = prevButton.layoutParams as LinearLayout.LayoutParams
                    val nextLp: LinearLayout.LayoutParams = nextButton.layoutParams as LinearLayout.LayoutParams
                    lp.width = DpConverter.toPixel(69f)
                    lp.height = DpConverter.toPixel(69f)
                    lp.setMargins(DpConverter.toPixel(98.5f), 0, DpConverter.toPixel(96.5f), 0)

                    prevLp.width = DpConverter.toPixel(69f)
                    prevLp.height = DpConverter.toPixel(69f)

                    nextLp.width = DpConverter.toPixel(69f)
                    nextLp.height = DpConverter.toPixel(69f)
                    prevButton.layoutParams = prevLp
                    nextButton.layoutParams = nextLp
                    playButton.layoutParams = lp
               }
          }
          resetController()
     }

     /**
      * Reads whether the controller is currently visible and reapplies that same visibility
      * through the ORIENTATION_CHANGE action, so a rotation keeps the controls shown or hidden as
      * they were.
      */
     override fun prevStateController() {
          isControllerState = GestureManager.getControllerState()
          LVAppLogManager.verbose(TAG, "isControllerState : $isControllerState")
          GestureManager.applyAction(GestureManager.GestureAction.ORIENTATION_CHANGE, if (isControllerState) View.VISIBLE else View.GONE, true)
     }


     /**
      * Re-evaluates every orientation-dependent control: title, lock, thumbnail preview, captions,
      * back button and rotation icon. It then shows the matching tutorial the first time, resyncs
      * the seekbar to the player position, and keeps the overlay hidden while a next-clip preview
      * is on screen.
      */
     override fun onOrientationChanged(orientation: ScreenOrientationUtil.ScreenOrientation) {
          LVAppLogManager.verbose(TAG, "onOrientationChanged($orientation)")
          setTitle()
          setLockButtonControllEnabled()
          // Rebuilds the seek preview manager, which is needed because the preview views belong to
          // the current layout.
          setThumbnailSeekingControllEnabled(false)
          setCaptionViewVisibility()
          setBackbuttonControllEnabled()
          setPlayRotationButton(isFullScreen, isVertical)
          when {
               orientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE -> {
                    if (!LVPreferenceManager.getBoolean(context, IS_EXPOSED_TUTORIAL_VOD_VIEW, false)) {
                         setTutorialViewVisibility(orientation, false)
                    }
               }
               // The vertical tutorial applies only when a vertical video fills a portrait screen;
               // other portrait cases show no tutorial.
               isFullScreen && isVertical && orientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT -> {
                    if (!LVPreferenceManager.getBoolean(context, IS_EXPOSED_TUTORIAL_VERTICAL_VOD_VIEW, false)) {
                         setTutorialViewVisibility(orientation, false)
                    }
               }
          }
          // With false as the seeking flag, this pushes the player position (0 with no player)
          // into the seekbar, as updateProgress does.
          seekbarView?.onGestureSeeking(false, player?.getCurrentPosition() ?: 0)

          if (nextClipPreView?.isPreviewShowing() ?: false) {
               GestureManager.applyAction(GestureManager.GestureAction.OVERLAY, View.GONE, true)
          }
     }

     /**
      * Brings every control in line with the current playInfo and player state, then restarts the
      * time polling loop. onSetPlayInfo and onCaptionChanged call it, and so does init.
      */
     override fun resetController() {
          LVAppLogManager.verbose(TAG, "resetController()")

          setPlayButtonImage(playerState)
          setCaptionViewVisibility()
          setPrevNextButtonVisibility()
          setSeekbarData()
          startVideoPeriod()

          setTitle()
          setLockButtonControllEnabled()

          setUiAdjustViewTouch()

          if (!firstViewInit) {
               GestureManager.initController()
               firstViewInit = true
          }
     }


     /**
      * Only lock, unlock, overlay and more buttons change the overlay here; other types fall
      * through. The result is always true. For LOCK and UNLOCK, the third action argument is true
      * only while the state is START.
      */
     override fun onClick(buttonType: ControlsUi.ButtonType, playInfo: PlayInfo?): Boolean {
          LVAppLogManager.verbose(TAG, "onClick() : $buttonType")

          when (buttonType) {
               ControlsUi.ButtonType.LOCK -> {
                    lockState = ControlsUi.LockState.LOCK
                    GestureManager.applyAction(GestureManager.GestureAction.LOCK, View.VISIBLE, playerState == LVState.PlaybackState.START)
               }
               ControlsUi.ButtonType.UNLOCK -> {
                    lockState = ControlsUi.LockState.UNLOCK
                    GestureManager.applyAction(GestureManager.GestureAction.UNLOCK, View.VISIBLE, playerState == LVState.PlaybackState.START)
               }
               ControlsUi.ButtonType.OVERLAY_TAB, ControlsUi.ButtonType.OVERLAY_CLOSE ->
                    GestureManager.applyAction(GestureManager.GestureAction.OVERLAY, View.GONE, false)
               ControlsUi.ButtonType.MORE ->
                    GestureManager.applyAction(GestureManager.GestureAction.MOREVIEW, View.GONE, false)
               else -> {
               }
          }
          return true
     }

     /**
      * Seeks from gestures are ignored for time-machine live content and while the controls are
      * locked. Otherwise the double-tap flag is stored and the seekbar moves to currentPosition,
      * for example 20000 after a previous double tap from 30000.
      */
     override fun onSeeking(nowSeeking: Boolean, doubleTab: Boolean, startPosition: Int, currentPosition: Int, duration: Int) {
          LVAppLogManager.verbose(TAG, "onSeeking($nowSeeking,$doubleTab,$startPosition,$currentPosition,$duration")
          seekbarView?.let {
               if (!it.isTimemachineLive() && lockState == ControlsUi.LockState.UNLOCK) {
                    this@PlayerVodOverlayView.isDoubleTabSeeking = doubleTab
                    seekbarView?.onGestureSeeking(nowSeeking, currentPosition)
               }
          }
     }

     /**
      * If the player is not mid-seek, progress is refreshed right away. If it is still seeking
      * while started or paused, setPlayWhenReady(false) holds playback until the seek settles.
      */
     override fun onSeekProceed() {
          LVAppLogManager.verbose(TAG, "onSeekProceed() - player?.seeking = ${player?.isSeeking()}")
          if (player != null && !player!!.isSeeking()) {
               updateProgressAtOnce()
          } else {
               if(player?.getState() == LVState.PlaybackState.START || player?.getState() == LVState.PlaybackState.PAUSE) {
                    player?.setPlayWhenReady(false)
               }
          }
     }

     /**
      * The ad group times go to the seekbar together with the duration as a Long, or 0 when there
      * is no player.
      */
     override fun onAdInfo(adGroupTimesMs: LongArray, playedAdGroups: BooleanArray, totalAdGroupCount: Int) {
          LVAppLogManager.verbose(TAG, "totalAdGroupCount : $totalAdGroupCount playedAdGroups.size ${playedAdGroups.size}")
          seekbarView?.setAdInfo(adGroupTimesMs, playedAdGroups, totalAdGroupCount, player?.getDuration()?.toLong() ?: 0L)
     }
     /**
      * Open and internal so that a subclass in the module can replace the animation setup; the
      * default hands everything to GestureManager.
      */
     internal open fun initGestureAnimation(overlay: LVPlayerOverlayView, top: LVAnimateView?, center: LVAnimateView?, bottom: LVAnimateView?, unlock: LVAnimateView?) {
          LVAppLogManager.verbose(TAG, "initGestureAnimation($overlay,$top $center $bottom $unlock)")
          GestureManager.initGestureAnimation(overlay, top, center, bottom, unlock)
     }

     /**
      * Replaces the bottom area's layout params each time with a full-width, 80 dp high frame
      * pinned to the bottom. The double-tap feedback views and captions are then resized to the
      * new render height and mode.
      */
     override fun renderViewSizeChanged(width: Int, height: Int, isFullScreen: Boolean) {
          LVAppLogManager.verbose(TAG, "renderViewSizeChanged(orientation : $uiOrientation view width : $width, view height : $height, isFullScreen : $isFullScreen)")
          this.isFullScreen = isFullScreen
          this.bottomArea.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DpConverter.toPixel(80f))
          (this.bottomArea.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM

          doubleTabPrevFeedbackView?.setVisibleSize(height)
          doubleTabNextFeedbackView?.setVisibleSize(height)

          captionView?.onPlayerViewSizeChanged(width, height, isFullScreen)
     }

     /**
      * Ends the repost chain when the duration is 0 or less, because the early return skips
      * postDelayed. With no player, it still reposts every 500 ms. While the user drags the
      * seekbar, only the repost happens.
      */
     private fun updateProgress() {
          LVAppLogManager.verbose(TAG, "updateProgress() $isSeeking")
          player?.let {
               if ((it.getDuration() ?: 0) <= 0) return
          }
          if (!isSeeking) seekbarView?.onGestureSeeking(isSeeking, player?.getCurrentPosition() ?: 0)
          handler.postDelayed(updateProgressRunnable, UPDATE_PROGRESS_TIME_INTERVAL)
     }

     /**
      * Runs updateProgress once, then calls removeCallbacks on updateProgressRunnable, the
      * runnable that updateProgress has just posted.
      */
     private fun updateProgressAtOnce() {
          LVAppLogManager.verbose(TAG, "updateProgressAtOnce() $isSeeking")
          updateProgress()
          removeCallbacks(updateProgressRunnable)
     }


     /**
      * Property initializers run in declaration order before the constructor body, so this
      * runnable exists before init or any update can post it.
      */
     private val updateProgressRunnable = Runnable { this.updateProgress() }

     /**
      * Thumbnails are enabled from playInfo.keepQuality, or true when it is absent. The seek
      * preview manager is then rebuilt for the current clip.
      */
     override fun setThumbnailSeekingControllEnabled(timeMachine: Boolean) {
          LVAppLogManager.verbose(TAG, "setThumbnailSeekingControllEnabled(${playInfo?.keepQuality})")
          seekbarView?.let {
               it.setThumbNailEnabled(playInfo?.keepQuality ?: true)
          }
          actionThumbnailPreView()
     }


     /**
      * Clears both seek flags so that polling resumes moving the seekbar and a later PAUSE may
      * restore the controller.
      */
     override fun onSeekComplete(currentPosition: Int, duration: Int) {
          LVAppLogManager.verbose(TAG, "onSeekComplete($currentPosition, $duration)")
          isSeeking = false
          isDoubleTabSeeking = false
     }


     /**
      * Turns gesture events into GestureManager actions. Before the player reaches a state past
      * OPEN, a tap only sends INIT with GONE. Volume, brightness and coach-mark gestures hide a
      * visible controller and remember that it was shown, and the matching END event restores it
      * only when that memory is set.
      */
     override fun onGesture(gestureType: ControlsUi.GestureType, deltaValue: Int) {
          LVAppLogManager.verbose(TAG, "onGesture($gestureType, $deltaValue , $playerState , isTracking : ${seekbarView?.getNowSeeking()})")

          when (gestureType) {
               ControlsUi.GestureType.TAP -> {
                    if ((playerState == LVState.PlaybackState.NONE
                            || playerState == LVState.PlaybackState.INIT
                            || playerState == LVState.PlaybackState.OPEN)) {
                         GestureManager.applyAction(GestureManager.GestureAction.INIT, View.GONE, false)
                         return
                    }

                    // Taps are ignored while the player is seeking. Otherwise the controller
                    // toggles: hidden when visible, shown when hidden.
                    if (player != null && player!!.isSeeking()) return
                    if (GestureManager.getControllerState()) GestureManager.applyAction(GestureManager.GestureAction.TAP, View.GONE, true) // 투명화 영역 터치시 화면 사라지게
                    else GestureManager.applyAction(GestureManager.GestureAction.TAP, View.VISIBLE, true)
               }
               ControlsUi.GestureType.SEEKING -> {
                    GestureManager.applyAction(GestureManager.toGestureAction(gestureType), View.VISIBLE, false)
               }
               // When paused, the end of a seek shows the controller through a TAP action, so it
               // stays up; otherwise the SEEKING_END action is used.
               ControlsUi.GestureType.SEEKING_END -> {
                    when (playerState == LVState.PlaybackState.PAUSE) {
                         true -> GestureManager.applyAction(GestureManager.GestureAction.TAP, View.VISIBLE, false)
                         else -> GestureManager.applyAction(GestureManager.toGestureAction(gestureType), View.VISIBLE, true)
                    }
               }
               ControlsUi.GestureType.VOLUME, ControlsUi.GestureType.BRIGHTNESS -> {
                    when (GestureManager.getControllerState()) {
                         true -> {
                              GestureManager.setPrevState(GestureManager.getControllerState())
                              GestureManager.applyAction(GestureManager.toGestureAction(gestureType), View.GONE, false)
                         }
                    }
               }
               ControlsUi.GestureType.VOLUME_END, ControlsUi.GestureType.BRIGHTNESS_END -> {
                    when (GestureManager.isPrevControllerVisible()) {
                         true -> {
                              GestureManager.applyAction(GestureManager.toGestureAction(gestureType), View.VISIBLE, true)
                              GestureManager.setPrevState(false)
                         }
                    }
               }
               // forwardSeconds is 0 only on the first tap of a series, so the controller
               // visibility is remembered once, before the double-tap action changes it.
               ControlsUi.GestureType.DOUBLE_TAB_PREV -> {
                    this.isDoubleTabSeeking = true
                    if (doubleTabPrevFeedbackView?.getForwardSeconds() == 0) {
                         GestureManager.setPrevState(GestureManager.getControllerState())
                    }
                    GestureManager.applyAction(GestureManager.toGestureAction(gestureType), View.VISIBLE, true)
               }
               ControlsUi.GestureType.DOUBLE_TAB_NEXT -> {
                    this.isDoubleTabSeeking = true
                    if (doubleTabNextFeedbackView?.getForwardSeconds() == 0) {
                         GestureManager.setPrevState(GestureManager.getControllerState())
                    }
                    GestureManager.applyAction(GestureManager.toGestureAction(gestureType), View.VISIBLE, true)
               }
               ControlsUi.GestureType.PAUSE -> {
                    GestureManager.applyAction(GestureManager.toGestureAction(gestureType), View.GONE, true)
               }
               ControlsUi.GestureType.COACH_MARK -> {
                    when (GestureManager.getControllerState()) {
                         true -> {
                              GestureManager.setPrevState(GestureManager.getControllerState())
                              GestureManager.applyAction(GestureManager.toGestureAction(gestureType), View.GONE, false)
                         }
                    }
               }
               else -> {
               }
          }
     }

     /**
      * Handles one double tap in either direction. When the accumulated jump still fits in the
      * clip, it pauses a playing video, shows feedback and moves the seekbar by 10000 from its
      * progress. Otherwise it caps the jump and calls onDoubleTabEnd to perform the actual seek.
      */
     override fun onDoubleTabAction(feedbackType: ControlsUi.FeedbackType) {
          LVAppLogManager.verbose(TAG, "onDoubleTabAction($feedbackType)")

          if (gestureView.isPrevEnableDoubleTap() || gestureView.isNextEnableDoubleTap()) {
               val playTime: Int = player?.getCurrentPosition() ?: 0
               val endTime: Int = player?.getDuration() ?: 0
               if (feedbackType == ControlsUi.FeedbackType.DOUBLE_TAB_PREV) {
                    // The position must be between 501 and endTime - 1 and still positive after
                    // subtracting the accumulated seconds in milliseconds. For example, 30000 with
                    // 10 s gives 20000, so it proceeds. With no feedback view, endTime is
                    // subtracted instead, which fails the test.
                    if (500 + 1 <= playTime && playTime <= endTime - 1 && playTime - (doubleTabPrevFeedbackView?.getForwardSeconds()?.times(1000) ?: endTime) > 0) {
                         if (playerState != LVState.PlaybackState.PAUSE) {
                              lvPlayerControlListener?.onControllerClick(ControlsUi.ButtonType.PAUSE, playInfo)
                              this.playStartAfterDoubleTab = true
                         }

                         onDoubleTabStart(ControlsUi.GestureType.DOUBLE_TAB_PREV)
                         setFeedBackAction(feedbackType, View.VISIBLE)
                         doubleTabPrevFeedbackView?.showDoubleTapFeedback()
                         val playedTime = player?.getCurrentPosition() ?: 0
                         var seekPosition = seekbarView?.getProgress() ?: player?.getCurrentPosition()
                         onSeeking(false, true, playedTime, (seekPosition
                                 ?: 0) - 10000, player?.getDuration() ?: 0)
                         return // double tab seeking 시 정해진 시간으로 seeking
                    } else {
                         doubleTabPrevFeedbackView?.setForwardSeconds(playTime / 1000)
                         onDoubleTabEnd(ControlsUi.GestureType.DOUBLE_TAB_PREV)
                    }
               } else if (feedbackType == ControlsUi.FeedbackType.DOUBLE_TAB_NEXT) {
                    // The jump must end before endTime. For example, 40000 + 10 s = 50000, which
                    // is below a 60000 duration, so it proceeds.
                    if (playTime >= 0 && endTime - playTime > 0 && (playTime + (doubleTabNextFeedbackView?.getForwardSeconds()?.times(1000) ?: endTime)) < endTime) {
                         if (playerState != LVState.PlaybackState.PAUSE) {
                              lvPlayerControlListener?.onControllerClick(ControlsUi.ButtonType.PAUSE, playInfo)
                              this.playStartAfterDoubleTab = true
                         }

                         onDoubleTabStart(ControlsUi.GestureType.DOUBLE_TAB_NEXT)
                         setFeedBackAction(feedbackType, View.VISIBLE)
                         doubleTabNextFeedbackView?.setFeedBackAction(playTime, endTime)
                         val playedTime = player?.getCurrentPosition() ?: 0
                         var seekPosition = seekbarView?.getProgress() ?: player?.getCurrentPosition()
                         onSeeking(false, true, playedTime, (seekPosition
                                 ?: 0) + 10000, player?.getDuration() ?: 0)
                         return // double tab seeking 시 정해진 시간으로 seeking
                    } else {
                         doubleTabNextFeedbackView?.setForwardSeconds(doubleTabNextFeedbackView?.getForwardSeconds()!! + 10)
                         onDoubleTabEnd(ControlsUi.GestureType.DOUBLE_TAB_NEXT)
                    }
               }
          }
     }

     /**
      * Registers completeDoubleTap as the feedback view's completion callback for the tapped
      * direction; other gesture types register nothing.
      */
     open fun onDoubleTabStart(feedbackType: ControlsUi.GestureType) {
          LVAppLogManager.verbose(TAG, "onDoubleTabStart($feedbackType)")
          when (feedbackType) {
               ControlsUi.GestureType.DOUBLE_TAB_PREV -> doubleTabPrevFeedbackView?.setOnDoubleTapCompleteListener { completeDoubleTap() }
               ControlsUi.GestureType.DOUBLE_TAB_NEXT -> doubleTabNextFeedbackView?.setOnDoubleTapCompleteListener { completeDoubleTap() }
          }

     }


     /**
      * Performs the accumulated double-tap seek only when the player is seekable and not already
      * seeking. The target is the current position minus (prev) or plus (next) forwardSeconds ×
      * 1000, clamped to [0, duration - 200]. The counter is then reset, and playback resumes if
      * the double tap paused it.
      */
     override fun onDoubleTabEnd(feedbackType: ControlsUi.GestureType) {
          when (feedbackType) {
               ControlsUi.GestureType.DOUBLE_TAB_PREV -> {
                    LVAppLogManager.verbose(TAG, "onDoubleTabEnd(feedbackType : $feedbackType) - player?.seeking = ${player?.isSeeking()}")
                    if (player != null && player!!.isSeekable() && !player!!.isSeeking()) {
                         player?.let { currentPlayer ->
                              val position = currentPlayer.getCurrentPosition()?.let {
                                   (it - (doubleTabPrevFeedbackView?.getForwardSeconds()
                                           ?: 0) * 1000L).coerceAtLeast(0).coerceAtMost(currentPlayer.getDuration()!! - 200L)
                              }
                              currentPlayer.seekTo(position!!)
                              doubleTabPrevFeedbackView?.setForwardSeconds(0)
                              if (playStartAfterDoubleTab) {
                                   lvPlayerControlListener?.onControllerClick(ControlsUi.ButtonType.PLAY, playInfo)
                              }
                         }
                    }
               }
               ControlsUi.GestureType.DOUBLE_TAB_NEXT -> {
                    LVAppLogManager.verbose(TAG, "onDoubleTabEnd(feedbackType : $feedbackType) - player?.seeking = ${player?.isSeeking()}")
                    if (player != null && player!!.isSeekable() && !player!!.isSeeking()) {
                         player?.let { currentPlayer ->
                              val position = currentPlayer.getCurrentPosition()?.let {
                                   (it + (doubleTabNextFeedbackView?.getForwardSeconds()
                                           ?: 0) * 1000L).coerceAtLeast(0).coerceAtMost(currentPlayer.getDuration()!! - 200L)
                              }
                              currentPlayer.seekTo(position!!)
                              doubleTabNextFeedbackView?.setForwardSeconds(0)
                              if (playStartAfterDoubleTab) {
                                   lvPlayerControlListener?.onControllerClick(ControlsUi.ButtonType.PLAY, playInfo)
                              }
                         }
                    }
               }
               else -> {
               }
          }
     }

     /**
      * Rebuilds all control state from the playInfo that is now current.
      */
     override fun onSetPlayInfo(playInfo: PlayInfo?) {
          LVAppLogManager.verbose(TAG, "onSetPlayInfo($playInfo)")
          resetController()
     }

     override fun onCaptionUpdate(text: String) {
          LVAppLogManager.verbose(TAG, " onCaptionUpdate($text)")
          captionView?.setText(text)
     }

     /**
      * Seekbar time is updated only for positions above 0 and no later than the duration. The
      * next-clip preview runs only when next clips are allowed, prev/next navigation is not
      * hidden, and playInfo.nextClipPreview is true. Exceptions from the preview or buffer update
      * are logged here and do not reach the caller.
      */
     open fun onTimeUpdate(msec: Int) {
          if(msec > 0 && msec <= (player?.getDuration() ?: 0)) {
               seekbarView?.setCurrentPlayTime(msec)
               seekbarView?.setDuration(player?.getDuration() ?: 0)
          }
          try {
               if (playInfo?.nextClipDisabled == false && PlayInfoHolder.getPrevNextHidden() == false && playInfo?.nextClipPreview == true) {
                    updateClipOverlayView(msec, player?.getDuration() ?: 0)
               }
               updateBuffer()
          } catch (e: Exception) {
               LVAppLogManager.error(TAG, e.toString())
          }
     }

     /**
      * Shows a next-clip card during the last 10000 of playback and hides it otherwise. The clip
      * count is the size of the current playlist's entry in the clip map, or 0 when absent, in
      * which case no card is offered. For example, 112000 of 120000 leaves 8000 remaining, which
      * is inside the window.
      */
     open fun updateClipOverlayView(currentTime: Int, duration: Int) {
          val remainingTime: Int = duration - currentTime
          try {
               val playlistId: Int = PlayInfoHolder.getCurrentPlaylistId()
               val clipIndex: Int = PlayInfoHolder.getCurrentClipIndex()
               val maxClipCount: Int = when {
                    PlayInfoHolder.getClipMap() != null && PlayInfoHolder.getClipMap()!![playlistId] != null -> PlayInfoHolder.getClipMap()!![playlistId]!!.size
                    else -> 0
               }
               when {
                    remainingTime in 1..10000 -> { // 썸네일 프리뷰 표시
                         nextClipPreView?.apply {
                              if (!isPreviewShowing()) {
                                   // A card is prepared only when a clip exists after the current
                                   // index; the controller overlay is hidden first so it does not
                                   // cover the card.
                                   if ((clipIndex + 1) < maxClipCount) {
                                        GestureManager.applyAction(GestureManager.GestureAction.OVERLAY, View.GONE, false)
                                        nextClipPreView?.prepareNext()
                                        val clip = PlayInfoHolder.getClipAt(clipIndex + 1)
                                        if (clip != null) {
                                             nextClipPreView?.setVisibility(View.VISIBLE)
                                             // Title and thumbnail are set only when the clip has
                                             // a thumbnail URL; a missing title becomes an empty
                                             // string.
                                             clip.thumbnailUrl?.let {
                                                  nextClipPreView?.setClipInfo(clip.title ?: "", it)
                                             }
                                             nextClipPreView?.setOnceClipPreview(true)
                                        } else {
                                             nextClipPreView?.setVisibility(View.GONE)
                                        }
                                   } else {
                                        nextClipPreView?.setVisibility(View.GONE)
                                   }
                              }
                         }
                    }
                    else -> {
                         // Outside the window, the once-shown mark is cleared, and the card is
                         // hidden during ads or when another clip follows. At or after the end (0
                         // or less remaining), the card shows only when autoPlay is explicitly
                         // false.
                         nextClipPreView?.apply {
                              if (isPreviewShowing()) nextClipPreView?.setOnceClipPreview(false)
                              if (player != null && player!!.isAdPlaying()) nextClipPreView?.setVisibility(View.GONE)
                              if ((clipIndex + 1) < maxClipCount) nextClipPreView?.setVisibility(View.GONE)
                              if (remainingTime <= 0) {
                                   if (playInfo != null && playInfo!!.autoPlay == false) {
                                        nextClipPreView?.setVisibility(View.VISIBLE)
                                   } else {
                                        nextClipPreView?.setVisibility(View.GONE)
                                   }
                              }
                         }
                    }
               }
          } catch (e: Exception) {
               LVAppLogManager.error(TAG, "updateClipOverlayView(${e})")
          }

     }

     /**
      * Updates the play button for every state, then handles state-specific work. Pausing stops
      * the poll and restores a previously visible controller unless a double-tap seek caused the
      * pause. STOP and END stop the poll, and END with autoPlay also hides the next-clip card.
      */
     override fun onPlayerStateChanged(state: LVState.PlaybackState?) {
          LVAppLogManager.verbose(TAG, "onPlayerStateChanged($state)")


          setPlayButtonImage(state)
          state?.let {
               when (state) {
                    LVState.PlaybackState.PAUSE -> {
                         removeMessage()
                         LVAppLogManager.verbose(TAG, "onPlayerStateChanged - isDoubleTabSeeking = $isDoubleTabSeeking, controller prev = ${GestureManager.isPrevControllerVisible()}")
                         if (!isDoubleTabSeeking && GestureManager.isPrevControllerVisible()) {
                              GestureManager.applyAction(GestureManager.GestureAction.ETC, View.VISIBLE, true)
                         }
                    }
                    LVState.PlaybackState.STOP, LVState.PlaybackState.END -> {
                         removeMessage()
                         when (state) {
                              LVState.PlaybackState.END -> {
                                   playInfo?.let { playInfo ->
                                        if (playInfo.autoPlay == true) {
                                             nextClipPreView?.setVisibility(View.GONE)
                                        }
                                   }
                                   removeMessage()
                                   return
                              }
                         }
                    }
                    // A new START ends any double-tap cycle. It re-enables double taps in the
                    // gesture view from each feedback view, true when absent, restarts polling and
                    // restores a controller that was visible earlier.
                    LVState.PlaybackState.START -> {
                         playStartAfterDoubleTab = false
                         isDoubleTabSeeking = false
                         gestureView.setEnablePrevDoubleTap(doubleTabPrevFeedbackView?.getEnabledDoubleTab()
                                 ?: true)
                         gestureView.setEnableNextDoubleTap(doubleTabNextFeedbackView?.getEnabledDoubleTab()
                                 ?: true)
                         startVideoPeriod()
                         if (GestureManager.isPrevControllerVisible()) {
                              GestureManager.applyAction(GestureManager.GestureAction.ETC, View.VISIBLE, true)
                         }
                    }
                    else -> {
                    }
               }
          }
     }


     open fun onDownloadProgressUpdate(bufferedPosition: Long?, bufferedPercentage: Int) {
          seekbarView?.setDownloadProgress(bufferedPercentage)
     }

     /**
      * Converts the buffered percentage into a position: a 200000 duration at 25 percent gives
      * 50000. That value is passed as both arguments of onDownloadProgressUpdate. Nothing happens
      * without a player or duration.
      */
     open fun updateBuffer() {
          player?.let {
               val percent = it.getBufferedPercentage() ?: 0
               it.getDuration()?.let { duration ->
                    val bufferedPosition = duration * percent / 100
                    onDownloadProgressUpdate(bufferedPosition.toLong(), bufferedPosition)
               }
          }
     }

     /**
      * Any caption change re-runs the full reset, which re-evaluates caption visibility and
      * language.
      */
     override fun onCaptionChanged(captionState: ControlsUi.CaptionState) {
          resetController()
     }

     override fun onVisibilityChangedVolumeBrightFeedback(feedbackType: ControlsUi.FeedbackType, visibility: Int) {
          LVAppLogManager.verbose(TAG, "onVisibilityChangedVolumeBrightFeedback($feedbackType,$visibility")
     }

     /**
      * Only TELVINEX and EXO switch captions to DEFAULT; other player types leave the caption type
      * as it was.
      */
     override fun onPlayerSetted(playerType: PlaybackTypes.PlayerType) {
          LVAppLogManager.verbose(TAG, "onPlayerSetted($playerType)")
          when (playerType) {
               PlaybackTypes.PlayerType.TELVINEX, PlaybackTypes.PlayerType.EXO ->
                    // Media컨텐츠에서는 자막 기본 표시
                    captionView?.setCaptionType(CaptionView.CaptionType.DEFAULT)
          }
     }

     /**
      * The title shows only for a vertical video in full screen or in landscape UI. The text is
      * still updated when hidden, and becomes null when there is no playInfo.
      */
     override fun setTitle() {
          LVAppLogManager.verbose(TAG, "setTitle(isVertical $isVertical ,  ${playInfo?.title} , topTitleView $topTitleView)")
          if ((isVertical && isFullScreen) || uiOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
               topTitleView?.visibility = View.VISIBLE
          } else {
               topTitleView?.visibility = View.GONE
          }

          topTitleView?.text = playInfo?.title
     }

     /**
      * Uses the caption at playInfo.captionIndex, or 0 when unset. An OFF type hides the caption
      * view; any other type shows it and sets its language. An empty or absent list changes
      * nothing, and an index out of range lands in the catch, which hides the view.
      */
     open fun setCaptionViewVisibility() {
          LVAppLogManager.verbose(TAG, "setCaptionViewVisibility()")
          try {
               captionView?.let {
                    playInfo?.let {
                         playInfo?.captionList?.let {
                              if (playInfo?.captionList!!.size > 0) {
                                   captionView?.setVisibility(if (playInfo?.captionList!![playInfo?.captionIndex
                                                   ?: 0].type != CaptionInfo.Type.OFF) View.VISIBLE else View.GONE)
                                   if (playInfo?.captionList!![playInfo?.captionIndex
                                           ?: 0].type != CaptionInfo.Type.OFF) {
                                        captionView?.setCaptionLanguage(playInfo?.captionList!![playInfo?.captionIndex
                                                ?: 0].language)
                                   }
                              }
                         }
                    }
               }
          } catch (e: Exception) {
               LVAppLogManager.error(TAG, "setCaptionViewVisibility() catch block", e)
               captionView?.setVisibility(View.GONE)
          }

     }

     /**
      * Creates the tutorial lazily from its ViewStub on the first call. Its vertical flag is read
      * only at that moment. Each matching call shows it when coachMark is set or its preference is
      * still false, and then sets the preference to true, so automatic display happens once per
      * orientation mode.
      */
     override fun setTutorialViewVisibility(orientation: ScreenOrientationUtil.ScreenOrientation, coachMark: Boolean) {
          LVAppLogManager.verbose(TAG, "setTutorialViewVisibility(orientation = ${orientation} , isVertical : $isVertical , isFull : ${isFullScreen} , Tut vertical : ${LVPreferenceManager.getBoolean(context, IS_EXPOSED_TUTORIAL_VERTICAL_VOD_VIEW, false)}, tut , ${LVPreferenceManager.getBoolean(context, IS_EXPOSED_TUTORIAL_VOD_VIEW, false)} coachMark : $coachMark)")

          if (tutorialView == null) {
               tutorialView = TutorialView(this, R.id.VodPlayerController_TutorialViewStub)
               tutorialView?.setIsVertical(isVertical)
               tutorialView?.setCloseButtonOnClickListener(View.OnClickListener {
                    tutorialView?.setVisibility(View.GONE)
               })
          }

          tutorialView?.let {
               when {
                    orientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE -> {
                         it.setVisibility(if (!coachMark && LVPreferenceManager.getBoolean(context, IS_EXPOSED_TUTORIAL_VOD_VIEW, false)) View.GONE else View.VISIBLE)
                         LVPreferenceManager.setBoolean(context, IS_EXPOSED_TUTORIAL_VOD_VIEW, true)
                    }
                    orientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT && isVertical && isFullScreen -> {
                         it.setVisibility(if (!coachMark && LVPreferenceManager.getBoolean(context, IS_EXPOSED_TUTORIAL_VERTICAL_VOD_VIEW, false)) View.GONE else View.VISIBLE)
                         LVPreferenceManager.setBoolean(context, IS_EXPOSED_TUTORIAL_VERTICAL_VOD_VIEW, true)
                    }
               }
          }
     }

     /**
      * Hidden buttons become INVISIBLE, keeping their layout space. This method never sets them
      * back to VISIBLE.
      */
     override fun setPrevNextButtonVisibility() {
          LVAppLogManager.verbose(TAG, "setPrevNextButtonVisibility()");
          if (true == PlayInfoHolder.getPrevNextHidden()) {
               prevButton.visibility = View.INVISIBLE
               nextButton.visibility = View.INVISIBLE
          }
          else {
               if (!PlayInfoHolder.isPrevAvailable()) {
                    prevButton.visibility = View.INVISIBLE
               }

               if (!PlayInfoHolder.isNextAvailable()) {
                    nextButton.visibility = View.INVISIBLE
               }
          }
     }

     /**
      * A playInfo.lock of false hides both lock controls and passes false to
      * GestureManager.setLockState. Otherwise landscape shows the lock button. Portrait vertical
      * full screen shows either the lock button or the unlock area according to lockState. Any
      * other portrait layout hides both and forces UNLOCK.
      */
     override fun setLockButtonControllEnabled() {
          LVAppLogManager.verbose(TAG, "setLockButtonVisiibility(playInfo?.lock : ${playInfo?.lock} , lockButton : ${lockButton?.visibility} , unlockButtonArea : ${unlockButtonArea?.visibility} , uiOrientation : ${ScreenOrientationUtil.getScreenOrientation(context)} isVertical and isFull ${isVertical && isFullScreen}")
          when {
               playInfo?.lock == false -> {
                    lockButton?.visibility = View.GONE
                    unlockButtonArea?.visibility = View.GONE
                    GestureManager.setLockState(playInfo?.lock ?: true)
               }
               uiOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE -> {
                    lockButton?.visibility = View.VISIBLE
               }
               uiOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT -> {
                    when {
                         isVertical && isFullScreen -> {
                              if (lockState == ControlsUi.LockState.LOCK) {
                                   unlockButtonArea?.visibility = View.VISIBLE
                                   lockButton?.visibility = View.GONE
                              } else {
                                   lockButton?.visibility = View.VISIBLE
                                   unlockButtonArea?.visibility = View.GONE
                              }
                         }
                         else -> {
                              lockButton?.visibility = View.GONE
                              unlockButtonArea?.visibility = View.GONE
                              lockState = ControlsUi.LockState.UNLOCK
                         }
                    }
               }
               else -> {
                    lockButton?.visibility = View.GONE
                    unlockButtonArea?.visibility = View.GONE
               }
          }
     }

     /**
      * Brightness feedback and the brightness gesture both follow playInfo.brightness, and stay
      * enabled when it is absent.
      */
     override fun setBrightnessControllEnabled() {
          LVAppLogManager.verbose(TAG, "setBrightnessControllEnabled(${playInfo?.brightness})")
          brightnessfeedbackView.setBrightnessEnabled(playInfo?.brightness
                  ?: true)
          gestureView.setEnabledBrightness(playInfo?.brightness ?: true)
     }

     /**
      * Only an explicit false for data3Plan changes anything; it then disables both volume
      * feedback and the volume gesture.
      */
     override fun setVolumeControllEnabled() {
          LVAppLogManager.verbose(TAG, "setVolumeControllEnabled(${playInfo?.data3Plan})")
          if (playInfo?.data3Plan == false) {
               volumefeedbackView.setVolumeFeedbackEnabled(playInfo?.data3Plan
                       ?: true)
               gestureView.setEnabledVolume(playInfo?.data3Plan ?: true)
          }
     }

     /**
      * The previous-direction double tap is enabled from playInfo.doubletapNext, or true when it
      * is absent.
      */
     override fun setDoubletapPrevControllEnabled() {
          LVAppLogManager.verbose(TAG, "setDoubletapPrevControllEnabled(${playInfo?.doubletapNext})")
          doubleTabPrevFeedbackView?.let {
               it.setEnabledDoubleTab(playInfo?.doubletapNext ?: true)
          }
     }

     /**
      * The next-direction double tap is enabled from playInfo.isReplay, or true when it is absent.
      */
     override fun setDoubletapNextControllEnabled() {
          LVAppLogManager.verbose(TAG, "setDoubletapNextControllEnabled(${playInfo?.isReplay})")
          doubleTabNextFeedbackView?.let {
               it.setEnabledDoubleTab(playInfo?.isReplay ?: true)
          }
     }

     /**
      * The back button is only ever hidden here, when playInfo.backbutton is false.
      */
     override fun setBackbuttonControllEnabled() {
          LVAppLogManager.verbose(TAG, "setBackbuttonControllEnabled(${playInfo?.backbutton})")
          if (playInfo?.backbutton == false) {
               backButton?.visibility = View.GONE
          }
     }

     /**
      * Clearing pending ticks before sending an immediate one keeps a single polling chain
      * running.
      */
     open fun startVideoPeriod() {
          LVAppLogManager.verbose(TAG, "startVideoPeriod()")
          removeMessage()
          timeUpdater?.sendEmptyMessage(1000)
     }

     /**
      * Polling loop on the main looper with message code 1000. Each tick reports positions above 0
      * to onTimeUpdate. It reposts after 500 ms unless the state is PAUSE, END, CLOSE or STOP, so
      * it keeps ticking at position 0 during start-up. With no player the chain stops; after an
      * exception it reposts.
      */
     private val timeUpdater: Handler? = object : Handler(Looper.getMainLooper()) {
          override fun handleMessage(msg: Message) {
               try {
                    if (player != null) {
                         if (player?.isPrepared() == true) {
                              if ((player?.getCurrentPosition() ?: -1) > 0) {
                                   onTimeUpdate(player?.getCurrentPosition() ?: -1)
                              } else {
                                   removeMessage()
                              }
                         } else {
                              removeMessage()
                         }

                         when {
                              player?.getState() != LVState.PlaybackState.PAUSE
                                      && player?.getState() != LVState.PlaybackState.END
                                      && (player?.getState() != LVState.PlaybackState.CLOSE && player?.getState() != LVState.PlaybackState.STOP) -> {
                                   sendEmptyMessageDelayed(1000, 500L)
                              }
                         }
                    } else {
                         removeMessage()
                    }
               } catch (e: Exception) {
                    LVAppLogManager.error(TAG, "timeUpdater() : Error $e")
                    sendEmptyMessageDelayed(1000, 500L)
               }
          }
     }

     override fun setLiveBadgeView() {
     }

     /**
      * Stops polling, resets gesture and preview state and hides the card. Clearing firstViewInit
      * makes the next resetController initialise GestureManager again.
      */
     override fun clearOverlayView() {
          LVAppLogManager.verbose(TAG, "clearOverlayView()")
          timeUpdater?.removeMessages(1000)

          GestureManager.reset()
          nextClipPreView?.reset()
          nextClipPreView?.setVisibility(View.GONE)
          firstViewInit = false
     }

     /**
      * Full screen shows the contract drawables and normal size shows the rotation drawables, each
      * with a vertical variant. The button and time row are resized through
      * setRotationButtonLayout.
      */
     override fun setPlayRotationButton(isFullScreen: Boolean, isVertical: Boolean) {
          super.setPlayRotationButton(isFullScreen, isVertical)
          LVAppLogManager.verbose(TAG, "VOD OVerlay View setPlayRotationButton(isFullScreen : $isFullScreen ,isVertical $isVertical)")
          when {
               isFullScreen -> {
                    when {
                         isVertical -> {
                              setRotationButtonLayout(isVertical)
                              rotationButton?.setBackgroundResource(R.drawable.lv_sdk_bt_player_contract_2)
                         }
                         else -> {
                              setRotationButtonLayout(isVertical)
                              rotationButton?.setBackgroundResource(R.drawable.lv_sdk_bt_player_contract)
                         }
                    }
               }
               else -> {
                    when {
                         isVertical -> {
                              setRotationButtonLayout(isVertical)
                              rotationButton?.setBackgroundResource(R.drawable.lv_sdk_player_vod_vertical_rotation_button)
                         }
                         else -> {
                              setRotationButtonLayout(isVertical)
                              rotationButton?.setBackgroundResource(R.drawable.lv_sdk_player_vod_rotation_button)
                         }
                    }
               }
          }
     }


     private fun removeMessage() {
          timeUpdater?.removeMessages(1000)
     }

     private fun setUiAdjustViewTouch() {
          ViewUtils.adjustTouchArea(lockButton, unlockButton, backButton, moreButton, rotationButton)
     }

     /**
      * A selected play button means START was the last state, so a click maps to PAUSE; an
      * unselected one maps to PLAY.
      */
     private fun getPlayButtonType(): ControlsUi.ButtonType {
          LVAppLogManager.verbose(TAG, "getPlayButtonType()")
          when {
               !playButton.isSelected -> {
                    return ControlsUi.ButtonType.PLAY
               }
               else -> {
                    return ControlsUi.ButtonType.PAUSE
               }
          }
     }

     /**
      * Forwards the feedback view's completion to completeDoubleTap; a sibling object does the
      * same for the next direction.
      */
     private val doubleTapPrevListener = object : DoubleTapPrevFeedbackView.DoubleTapListener {
          override fun onDoubleTapComplete() {
               LVAppLogManager.verbose(TAG, "doubleTapPrevListener onDoubletapComplete()")
               this@PlayerVodOverlayView.completeDoubleTap()
          }
     }

     private val doubleTapNextListener = object : DoubleTapNextFeedbackView.DoubleTapListener {
          override fun onDoubletapComplete() {
               LVAppLogManager.verbose(TAG, "doubleTapNextListener onDoubletapComplete()")
               this@PlayerVodOverlayView.completeDoubleTap()
          }
     }

     private fun completeDoubleTap() {
     }

     /**
      * The seekbar is visible only for VOD contents. Duration and current time are copied from the
      * player, and a missing player is logged as an error.
      */
     private fun setSeekbarData() {
          LVAppLogManager.verbose(TAG, "setSeekbarData(duration : ${player?.getDuration()} currentTime : ${player?.getCurrentPosition()})")

          seekbarView?.visibility = if (contentsType == PlaybackTypes.ContentsType.VOD) View.VISIBLE else View.GONE
          player?.let {
               it.getDuration()?.let {
                    seekbarView?.setDuration(it)
               }

               it.getCurrentPosition()?.let {
                    seekbarView?.setCurrentPlayTime(it)
               }
          } ?: LVAppLogManager.error(TAG, "Player is null")
     }

     /**
      * Only START selects the button. PAUSE, STOP, a null state or any other state leave it
      * unselected.
      */
     private fun setPlayButtonImage(playerState: LVState.PlaybackState?) {
          LVAppLogManager.verbose(TAG, "setPlayButtonImage($playerState)")
          playerState?.let {
               when (playerState) {
                    LVState.PlaybackState.PAUSE, LVState.PlaybackState.STOP -> {
                         playButton.isSelected = false
                         return
                    }
                    LVState.PlaybackState.START -> {
                         playButton.isSelected = true
                         return
                    }
               }
          }
          playButton.isSelected = false
     }

     /**
      * Vertical videos get a 20 × 25 dp rotation button and a 35 dp time row; others get 16 × 16
      * dp and 30 dp. The sizes are written into the existing layout params.
      */
     private fun setRotationButtonLayout(isVertical: Boolean) {
          if (isVertical) {
               rotationButton?.layoutParams?.height = DpConverter.toPixel(25f)
               rotationButton?.layoutParams?.width = DpConverter.toPixel(20f)
               var layout = findViewById<LinearLayout>(R.id.Controller_Time_Layout_Root)
               layout.layoutParams.height = DpConverter.toPixel(35f)
          } else {
               rotationButton?.layoutParams?.height = DpConverter.toPixel(16f)
               rotationButton?.layoutParams?.width = DpConverter.toPixel(16f)
               var layout = findViewById<LinearLayout>(R.id.Controller_Time_Layout_Root)
               layout.layoutParams.height = DpConverter.toPixel(30f)

          }
     }

     /**
      * Holds the seekbar progress captured at touch start and reports it as the start position in
      * both notifications, alongside the live progress and max. The isSeeking flag brackets the
      * drag.
      */
     private val seekbarEventListener = object : SeekbarEventListener {
          private var progress = -1
          override fun onStopTrackingTouch(seekBar: SeekBar) {
               LVAppLogManager.verbose(TAG, "mSeekBarChangeListener.onStopTrackingTouch()")
               isSeeking = false
               notifySeeking(false, false, progress, seekBar.progress, seekBar.max)
          }

          override fun onStartTrackingTouch(seekBar: SeekBar) {
               LVAppLogManager.verbose(TAG, "mSeekBarChangeListener.onStartTrackingTouch()")
               isSeeking = true
               progress = seekBar.progress
               notifySeeking(true, false, progress, seekBar.progress, seekBar.max)
          }
     }

     /**
      * Creates a fresh preview manager from the current clip, passing in the previous one. It then
      * binds the manager to the preview layout, image and time text, and triggers the seekbar's
      * thumbnail preview.
      */
     private fun actionThumbnailPreView() {
          LVAppLogManager.verbose(TAG, "actionThumbnailPreView(thumbnailModel : ${playInfo?.clip})")
          seekPreviewManager = SeekVodPreviewManager.newInstance(context, playInfo?.clip, seekPreviewManager)
          seekbarView?.let {
               it.setThumbnailSeekingView(seekPreviewManager as SeekVodPreviewManager, seekbarPreViewLayout, seekPreViewImageView, seekPreViewTimeText)
          }
          seekbarView?.let {
               it.actionThumbNailPreView(playInfo?.clip)
          }
     }

     /**
      * Maps each control's view id to a ButtonType for onButtonClick; the center button uses
      * getPlayButtonType so it toggles. Ids not listed are ignored.
      */
     private val controllerClickListener = object : View.OnClickListener {
          override fun onClick(view: View) {
               when (view.id) {
                    R.id.VodPlayerController_CenterPlayButton -> {
                         LVAppLogManager.verbose(TAG, "OnClickListener : getPlayButtonType(${getPlayButtonType()})")
                         onButtonClick(getPlayButtonType())
                    }
                    R.id.VodPlayerController_RotationButton, R.id.VodPlayerController_RotationButtonLayout -> {
                         onButtonClick(ControlsUi.ButtonType.SCREEN_ROTATE)
                    }
                    R.id.VodPlayerController_BackButton -> {
                         onButtonClick(ControlsUi.ButtonType.BACK)
                    }
                    R.id.VodPlayerController_UnLockButton -> {
                         onButtonClick(ControlsUi.ButtonType.UNLOCK)
                    }
                    R.id.VodPlayerController_LockButton -> {
                         onButtonClick(ControlsUi.ButtonType.LOCK)
                    }
                    R.id.VodPlayerController_MoreButton_Button -> {
                         onButtonClick(ControlsUi.ButtonType.MORE)
                    }
                    R.id.VodPlayerController_PrevPlayButton -> {
                         onButtonClick(ControlsUi.ButtonType.CLIP_PREV)
                    }
                    R.id.VodPlayerController_NextPlayButton -> {
                         onButtonClick(ControlsUi.ButtonType.CLIP_NEXT)
                    }
               }
          }
     }

     /**
      * Taps on the next-clip card and its close control are sent as OVERLAY_TAB and OVERLAY_CLOSE,
      * the types that onClick maps to an OVERLAY action with GONE.
      */
     private val playerPreViewLayerListener = object : LVOverlayPreviewView.ClipPreviewListener {
          override fun onViewClick(clickView: View) {
               LVAppLogManager.verbose(TAG, "onViewClick()")
               onButtonClick(ControlsUi.ButtonType.OVERLAY_TAB)
          }

          override fun onClose() {
               LVAppLogManager.verbose(TAG, "onClose()")
               onButtonClick(ControlsUi.ButtonType.OVERLAY_CLOSE)
          }
     }
}
