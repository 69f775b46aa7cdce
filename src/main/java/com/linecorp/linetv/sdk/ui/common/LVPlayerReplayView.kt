/*
 * Shows an overlay on top of a player view with play, replay, previous, next and rotate buttons
 * over a thumbnail background. The overlay's layout is inflated lazily from a ViewStub inside the
 * parent, and only the first time setVisibility is called with VISIBLE. Until that happens, every
 * button field is null, so calls to setControllerMode, setConfiguration and setPlayRotationButton
 * change nothing. A URL given to setClipThumbnailUrl is only stored; it is drawn on the next
 * setVisibility call, through inflate and then resetUi. Button clicks go to one shared click
 * listener, which passes them on to the registered OnReplayViewListener.
 */
package com.linecorp.linetv.sdk.ui.common

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil as DeviceInfo
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.util.DpConverter
import com.linecorp.linetv.sdk.ui.util.ImageLoader
import com.linecorp.linetv.sdk.ui.util.ViewUtils

// class -------------------------------------------------------
open class LVPlayerReplayView(parentView: View, replayViewResId: Int) {
    enum class ReplayControllerMode { BEFORE_PLAY, AFTER_PLAY }

    /**
     * Callbacks for the host player; every method is called from cListener, except
     * onVisibilityChanged, which comes from setVisibility.
     */
    interface OnReplayViewListener {
        fun onClickReplay()
        fun onVisibilityChanged(nowVisible: Boolean)
        fun onClickRotate(gestureRotate: Boolean)
        fun onClickPlay()
        fun onPrevClickPlay()
        fun onNextClickPlay()
    }

    // UI
    open var controllerMode: ReplayControllerMode? = null

    private val parentView: View = parentView

    open var replayView: View? = null
    open var playButton: Button? = null
    open var prevPlayButton: Button? = null
    open var nextPlayButton: Button? = null
    open var rePlayButton: Button? = null
    private var rotateButton: Button? = null
    private var retryButtonLayout: RelativeLayout? = null
    private var backgroundView: ImageView? = null
    /**
     * -1 means no stub id is known, and inflate never inflates while it stays -1; the init block
     * replaces it with the constructor argument.
     */
    private var replayViewPortraitResId = -1

    // LISTENER
    private val cListener = View.OnClickListener { v ->
        when (v.id) {
            // The rotate click always reports true as the gesture flag; this class never passes
            // false.
            R.id.ReplayView_RotationButton -> {
                onReplayViewListener?.onClickRotate(true)
            }

            R.id.ReplayView_PlayButton -> {
                // Hiding first means the listener gets onVisibilityChanged(false) before
                // onClickPlay, but only if the overlay was not already GONE.
                setVisibility(View.GONE)
                onReplayViewListener?.onClickPlay()
            }
            R.id.ReplayView_ReplayButton -> {
                setVisibility(View.GONE)
                onReplayViewListener?.onClickReplay()
            }
            // Unlike play and replay, the previous and next clicks leave the overlay visible.
            R.id.ReplayView_PrevPlayButton -> {
                onReplayViewListener?.onPrevClickPlay()
            }
            R.id.ReplayView_NextPlayButton -> {
                onReplayViewListener?.onNextClickPlay()
            }
        }
    }
    private var onReplayViewListener: OnReplayViewListener? = null

    // PROPERTY
    var replayThumbnailUrl: String? = null
    private var uiOrientation: Int? = 0

    /**
     * Only setVisibility writes this field, and it starts as GONE, matching the overlay's state
     * before inflation.
     */
    var visibility: Int? = View.GONE
        private set

    /**
     * Runs on every setVisibility call. The inflation step runs at most once, because replayView
     * stays non-null after it is set. resetUi runs every time, so the background is refreshed on
     * each call.
     */
    private fun inflate() {
        LVAppLogManager.verbose(TAG, "inflate replayView :   $replayView, parentView : $parentView, visibility : $visibility" +
                " ,  PlayerView_PlayFinishAreaStub_inflatedId : ${R.id.PlayerView_PlayFinishAreaStub_inflatedId} replayViewPortraitResId : $replayViewPortraitResId")
        // Inflation needs all three conditions: no view yet, a requested visibility of VISIBLE,
        // and a known stub id. Calls with GONE or INVISIBLE before the first VISIBLE call never
        // create the layout.
        if (replayView == null && visibility != null && visibility == View.VISIBLE && replayViewPortraitResId != -1) {
            val stub = parentView.findViewById<View>(replayViewPortraitResId)
            // A ViewStub can be inflated only once and then removes itself from the hierarchy. If
            // the stub is gone, the already inflated layout is looked up by its inflated id
            // instead. The safe cast leaves replayView null if that view is not a FrameLayout, and
            // then viewInitialize does nothing.
            if (stub is ViewStub) {
                replayView = stub.inflate()
            } else {
                // The stub has already been replaced by its inflated layout
                replayView = parentView.findViewById<View>(R.id.PlayerView_PlayFinishAreaStub_inflatedId) as? FrameLayout
            }
            viewInitialize()
        }
        resetUi()
    }

    private fun viewInitialize() {
        if (replayView != null) {
            // Each lookup uses a hard cast, so the inflated layout must contain all seven ids with
            // these exact widget types. If one is missing or has another type, the cast throws
            // here.
            rePlayButton = replayView?.findViewById<View>(R.id.ReplayView_ReplayButton) as Button
            playButton = replayView?.findViewById<View>(R.id.ReplayView_PlayButton) as Button
            prevPlayButton = replayView?.findViewById<View>(R.id.ReplayView_PrevPlayButton) as Button
            nextPlayButton = replayView?.findViewById<View>(R.id.ReplayView_NextPlayButton) as Button
            backgroundView = replayView?.findViewById<View>(R.id.ReplayView_ImageView) as ImageView
            rotateButton = replayView?.findViewById<View>(R.id.ReplayView_RotationButton) as Button
            retryButtonLayout = replayView?.findViewById<View>(R.id.ReplayView_ReplayButtonLayout) as RelativeLayout
            rotateButton?.setOnClickListener(cListener)
            rePlayButton?.setOnClickListener(cListener)
            playButton?.setOnClickListener(cListener)
            prevPlayButton?.setOnClickListener(cListener)
            nextPlayButton?.setOnClickListener(cListener)
            // Only the rotate button gets its touch area adjusted; the other buttons keep their
            // own bounds.
            ViewUtils.adjustTouchArea(rotateButton)
        }
    }

    fun setReplayViewListener(listener: OnReplayViewListener?) {
        onReplayViewListener = listener
    }

    private fun resetUi() {
        LVAppLogManager.verbose(TAG, "resetUi() :$replayThumbnailUrl")
        setBackgroundImage()
    }

    /**
     * Three cases: with a URL and an inflated background, the image is loaded, using the no-image
     * drawable as placeholder and on failure. With no URL, the image is cleared by passing
     * resource id 0. With a URL but no inflated background yet, nothing happens until a later
     * call.
     */
    private fun setBackgroundImage() {
        if (replayThumbnailUrl != null && backgroundView != null) {
            val view = replayView
            if (view != null) {
                ImageLoader.INSTANCE.displayImage(view.context, replayThumbnailUrl!!, backgroundView!!, R.drawable.lv_sdk_no_image_background, R.drawable.lv_sdk_no_image_background, ImageLoader.ImageType.FULL, true)
            }
        } else if (replayThumbnailUrl == null) {
            backgroundView?.setImageResource(0)
        }
    }

    /**
     * Values other than LANDSCAPE and PORTRAIT, including null, are stored but change no layout.
     */
    fun setConfiguration(orientation: Int?) {
        uiOrientation = orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onOrientationLandscape()
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            onOrientationPortrait()
        }
    }

    private fun onOrientationLandscape() {
        LVAppLogManager.verbose(TAG, "onOrientationLandscape()")
        // The try wraps only the tablet resizing. If the retry layout's params are not
        // LinearLayout.LayoutParams, the cast throws and the rest of the block is skipped. The
        // rotate button changes after the catch still run.
        try {
            if (DeviceInfo.isTablet()) {
                if (retryButtonLayout != null) {
                    // On tablets in landscape, the retry area gets asymmetric side margins of 98.5
                    // dp and 96.5 dp, a height of 69 dp, and a width that wraps its content.
                    val retryParam = retryButtonLayout!!.layoutParams as LinearLayout.LayoutParams
                    retryParam.setMargins(DpConverter.dpToPx(98.5f), 0, DpConverter.dpToPx(96.5f), 0)
                    retryParam.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    retryParam.height = DpConverter.dpToPx(69f)
                    retryButtonLayout!!.layoutParams = retryParam
                }
                if (rePlayButton != null) {
                    // The button sizes are changed on the existing layoutParams objects without
                    // assigning them back, unlike the retry layout and the rotate button.
                    rePlayButton!!.layoutParams.width = DpConverter.dpToPx(69f)
                    rePlayButton!!.layoutParams.height = DpConverter.dpToPx(69f)
                }
                if (playButton != null) {
                    playButton!!.layoutParams.width = DpConverter.dpToPx(69f)
                    playButton!!.layoutParams.height = DpConverter.dpToPx(69f)
                }
                if (prevPlayButton != null) {
                    prevPlayButton!!.layoutParams.width = DpConverter.dpToPx(69f)
                    prevPlayButton!!.layoutParams.height = DpConverter.dpToPx(69f)
                }
                if (nextPlayButton != null) {
                    nextPlayButton!!.layoutParams.width = DpConverter.dpToPx(69f)
                    nextPlayButton!!.layoutParams.height = DpConverter.dpToPx(69f)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (rotateButton != null) {
            // Margins are applied only when the rotate button's parent uses
            // FrameLayout.LayoutParams; otherwise params is null and setMargins is skipped.
            val params = rotateButton!!.layoutParams as? FrameLayout.LayoutParams
            params?.setMargins(0, 0, DpConverter.dpToPx(15f), DpConverter.dpToPx(16f))
            rotateButton!!.layoutParams = params
            rotateButton!!.setBackgroundResource(R.drawable.lv_sdk_player_conntract)
        }
    }

    private fun onOrientationPortrait() {
        LVAppLogManager.verbose(TAG, "onOrientationPortrait()")
        try {
            if (DeviceInfo.isTablet()) {
                if (retryButtonLayout != null) {
                    val retryParam = retryButtonLayout!!.layoutParams as LinearLayout.LayoutParams
                    // In portrait, tablet buttons shrink from 69 dp to 44 dp and the retry margins
                    // become symmetric at 70 dp. The height and width set in landscape are not
                    // reset here.
                    retryParam.setMargins(DpConverter.dpToPx(70f), 0, DpConverter.dpToPx(70f), 0)
                    retryButtonLayout!!.layoutParams = retryParam
                }
                if (rePlayButton != null) {
                    rePlayButton!!.layoutParams.width = DpConverter.dpToPx(44f)
                    rePlayButton!!.layoutParams.height = DpConverter.dpToPx(44f)
                }
                if (playButton != null) {
                    playButton!!.layoutParams.width = DpConverter.dpToPx(44f)
                    playButton!!.layoutParams.height = DpConverter.dpToPx(44f)
                    // Only the play button gets extra 70 dp side margins in portrait, which
                    // requires its parent to be a LinearLayout.
                    val TOPparam = playButton!!.layoutParams as LinearLayout.LayoutParams
                    TOPparam.setMargins(DpConverter.dpToPx(70f), 0, DpConverter.dpToPx(70f), 0)
                    playButton!!.layoutParams = TOPparam
                }
                if (prevPlayButton != null) {
                    prevPlayButton!!.layoutParams.width = DpConverter.dpToPx(44f)
                    prevPlayButton!!.layoutParams.height = DpConverter.dpToPx(44f)
                }
                if (nextPlayButton != null) {
                    nextPlayButton!!.layoutParams.width = DpConverter.dpToPx(44f)
                    nextPlayButton!!.layoutParams.height = DpConverter.dpToPx(44f)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (rotateButton != null) {
            rotateButton!!.setBackgroundResource(R.drawable.lv_sdk_player_rotation)
        }
    }

    /**
     * Returns before inflation, so calling this too early has no effect and is not remembered
     * later.
     */
    fun setPlayRotationButton(isFullScreen: Boolean) {
        if (rotateButton == null) return

        when (isFullScreen) {
            true -> {
                rotateButton?.setBackgroundResource(R.drawable.lv_sdk_bt_player_contract)
            }
            else -> {
                rotateButton?.setBackgroundResource(R.drawable.lv_sdk_player_rotation)
            }
        }
    }

    fun setClipThumbnailUrl(thumbnailUrl: String?) {
        LVAppLogManager.verbose(TAG, "thumbnailUrl : $thumbnailUrl")
        replayThumbnailUrl = thumbnailUrl
    }

    open fun setControllerMode(mode: ReplayControllerMode?, isEmptyData: Boolean, isPrev: Boolean, isNext: Boolean) {
        LVAppLogManager.verbose(TAG, "mode : $mode isEmptyData : $isEmptyData isPrev : $isPrev isNext : $isNext")
        // A null mode is ignored and the previous mode and button states stay in place.
        if (mode == null) return

        controllerMode = mode
        when (controllerMode ?: return) {
            // Worked example: BEFORE_PLAY with isEmptyData false, isPrev true and isNext false
            // shows play and previous, sets next to INVISIBLE, and hides replay with GONE.
            // INVISIBLE keeps the empty slot, so the remaining buttons do not shift.
            ReplayControllerMode.BEFORE_PLAY -> {
                playButton?.visibility = View.VISIBLE
                if (!isEmptyData) {
                    prevPlayButton?.visibility = if (isPrev) View.VISIBLE else View.INVISIBLE
                    nextPlayButton?.visibility = if (isNext) View.VISIBLE else View.INVISIBLE
                } else {
                    prevPlayButton?.visibility = View.INVISIBLE
                    nextPlayButton?.visibility = View.INVISIBLE
                }
                rePlayButton?.visibility = View.GONE
            }
            // AFTER_PLAY mirrors BEFORE_PLAY except that replay is shown and play is removed; prev
            // and next follow the same rules.
            ReplayControllerMode.AFTER_PLAY -> {
                playButton?.visibility = View.GONE
                if (!isEmptyData) {
                    prevPlayButton?.visibility = if (isPrev) View.VISIBLE else View.INVISIBLE
                    nextPlayButton?.visibility = if (isNext) View.VISIBLE else View.INVISIBLE
                } else {
                    prevPlayButton?.visibility = View.INVISIBLE
                    nextPlayButton?.visibility = View.INVISIBLE
                }
                rePlayButton?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Changing visibility is also what triggers lazy inflation, so this call must come before any
     * button setup.
     */
    fun setVisibility(v: Int) {
        LVAppLogManager.verbose(TAG, "setVisibility(setVisibility($v)")
        // The listener is told only when the value actually changes. It receives true only for
        // VISIBLE; INVISIBLE and GONE both report false. The first call with GONE does not notify,
        // because the initial value is already GONE.
        if (this.visibility == null || this.visibility!! != v) {
            onReplayViewListener?.onVisibilityChanged(v == View.VISIBLE)
        }
        // The new value must be stored before inflate(), because inflate checks this field to
        // decide whether to inflate.
        this.visibility = v
        inflate()
        if (replayView != null) {
            // Before inflation, replayView is null and only the stored value changes.
            replayView!!.visibility = v
        }
    }

    init {
        replayViewPortraitResId = replayViewResId
    }

    companion object {
        private const val TAG = "LVPlayerReplayView"
    }
}
