/*
 * A FrameLayout that inflates a seek bar layout and keeps its LVGestureSeekBar, two
 * caller-supplied time labels and an optional thumbnail preview in step with playback. Playback
 * pushes position, duration and buffered progress in through the setters. User drags come back
 * through the SeekBar listener callbacks, which fan out to the registered
 * LVOnSeekBarChangeListener, the preview manager and the gesture listener. While a gesture seek is
 * flagged, incoming play positions are ignored so the thumb stays where the user put it.
 * setPlayTimeTextView must run before any time update, because the lateinit labels are read on
 * every one.
 */
package com.linecorp.linetv.sdk.ui.common

import android.content.Context
import android.graphics.Paint
import android.graphics.Point
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.linecorp.linetv.sdk.core.player.model.vod.LVPreviewThumbnailInfo
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.StringUtils
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.type.LVControllerType
import com.linecorp.linetv.sdk.ui.event.LVOnSeekBarChangeListener
import com.linecorp.linetv.sdk.ui.util.DpConverter
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil
import com.linecorp.linetv.sdk.ui.util.SeekPreviewManager
import kotlin.math.ceil

/**
 * 재생 바 컨트롤 클래스로, 재생 시간 표시 및 dvr 라이브의 진행 정도를 표시하고, 사용자로 부터의 조절을 입력받는다.
 */
class LVSeekBarView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    private var vodControllerSeekBarArea: FrameLayout? = null
    private var seekBar: LVGestureSeekBar? = null

    /**
     * When false, the next setPlayTimeText remeasures label widths even if the text length class
     * is unchanged; setDuration clears it when the duration text changes length class.
     */
    private var playTimeTextMeasured = false
    /**
     * Set by onGestureSeeking; while true, setCurrentPlayTime leaves progress and text untouched
     * and setDuration does not change the bar's max.
     */
    private var nowGestureSeeking = false
    private var onSeekbarChanged: LVOnSeekBarChangeListener? = null
    private val mIsTracking = false
    private var max = 0
    /**
     * Last value given to setDuration and the upper clamp in onGestureSeeking; it starts at 0, so
     * before setDuration every gesture position clamps to 0.
     */
    private var duration = 0
    private lateinit var playTimeTextView: TextView
    private lateinit var durationTextView: TextView

    private var seekPreViewImageView: ImageView? = null//thumbNailPreView
    private var seekPreViewTimeText: TextView? = null//thumbNail time text preView
    private var seekPreViewLayout: RelativeLayout? = null
    /**
     * Decided by actionThumbNailPreView; it only decides whether the preview is shown when a
     * gesture seek starts.
     */
    private var thumbnailVisible = false
    private var previewManager: SeekPreviewManager? = null
    /**
     * Holds the isLiveTimemachine flag from setThumbnailSeekingView and changes how
     * onProgressChanged refreshes the thumbnail.
     */
    private var produceThumbNailPreView = false

    private var isThumbNailEnabled = false
    private var gestureListener: LVGestureView.GestureListener? = null
    /**
     * X of the latest ACTION_DOWN, kept so that the following move and up events are judged by
     * where the touch began.
     */
    private var startX = 0f
    private val TAG = "LVSeekBarView"
    private val mode = Mode.NONE
    /**
     * Tracks the length class of the play time text (used in setPlayTimeText); the next field
     * tracks the duration text (used in setDuration).
     */
    private var mDurationTextType = TimeTextType.MMSS
    private var playTimeTextType = TimeTextType.MMSS
    /**
     * -1 means init falls back to the default seek bar layout.
     */
    private var layoutResId = -1
    /**
     * Cached secondary progress, so setSecondary can skip repeated values.
     */
    private var secondProgress: Int? = 0
    private val lock = Any()

    init {
        init()
    }

    /**
     * The listener is told first, then the preview manager, then the gesture listener gets SEEKING
     * with zeroed arguments.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        onSeekbarChanged?.onStartTrackingTouch(seekBar)
        previewManager?.onSeekStart(seekBar, seekPreViewImageView)
        gestureListener?.onGesture(LVControllerType.GestureType.SEEKING, 0f, 0)
    }

    /**
     * On release the preview manager finishes before the listener is told, then SEEKING_END is
     * sent.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        previewManager?.onSeekStop(seekBar)
        onSeekbarChanged?.onStopTrackingTouch(seekBar)
        gestureListener?.onGesture(LVControllerType.GestureType.SEEKING_END, 0f, 0)
    }

    /**
     * Called for both user drags and programmatic progress changes, including the ones made by
     * setCurrentPlayTime.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        try {
            // In live timemachine mode only user drags refresh the thumbnail; otherwise every
            // progress change does.
            if (produceThumbNailPreView) {
                if (fromUser) {
                    previewManager?.applyPreview(seekPreViewImageView, seekBar.progress.toLong(), seekBar.max.toLong())
                }
            } else {
                previewManager?.applyPreview(seekPreViewImageView, progress.toLong(), seekBar.max.toLong())
            }
            // If the preview views were never set, the casts in getPreviewX throw; the exception
            // is caught here, so the time text below is still updated.
            seekPreViewLayout?.x = getPreviewX()
        } catch (e1: java.lang.Exception) {
            e1.printStackTrace()
        }

        setPlayTimeText(seekBar.progress)
    }

    fun onGestureSeeking(nowSeeking: Boolean, msec: Int) {
        LVAppLogManager.verbose(TAG, "onGestureSeeking($nowSeeking, $msec) mDuration = $duration, $seekPreViewLayout $thumbnailVisible")
        nowGestureSeeking = nowSeeking

        val adjustProgress: Int
        // Clamps into 0..duration; with duration 60000, msec 75000 becomes 60000 and -300 becomes
        // 0.
        adjustProgress = if (msec < 0)
            0
        else if (msec > duration)
            duration
        else
            msec

        seekBar?.progress = adjustProgress

        if (nowSeeking) {
            // The bar is drawn at full height while seeking and shrinks back to two thirds when
            // seeking ends.
            seekBar?.scaleY = 1.0f

            if (thumbnailVisible) {
                seekPreViewLayout?.visibility = View.VISIBLE
            }
        } else {
            seekBar?.scaleY = 0.6666667f
            // Hidden at gesture end regardless of thumbnailVisible.
            seekPreViewLayout?.visibility = View.GONE
        }

        setPlayTimeText(adjustProgress)
    }

    /**
     * Sets the bar's max first, but the duration field is not updated, so the clamp still uses the
     * value from setDuration.
     */
    fun onGestureSeeking(nowSeeking: Boolean, msec: Int, duration: Int) {
        seekBar?.max = duration
        onGestureSeeking(nowSeeking, msec)
    }

    fun setThumbNailEnabled(thumbEnabled: Boolean) {
        isThumbNailEnabled = thumbEnabled
    }

    /**
     * @desc 현재재생시간 및 재상시간 표시 TextView 설정함
     */
    fun setPlayTimeTextView(currentPlayTimeTextView: TextView, playDurationTimeView: TextView) {
        playTimeTextView = currentPlayTimeTextView
        durationTextView = playDurationTimeView
    }

    /**
     * @desc 미리보기 썸네일 표시 뷰 설정
     */
    fun setThumbnailSeekingView(previewManager: SeekPreviewManager?, seekPreViewLayout: RelativeLayout?, seekPreViewImageView: ImageView?, seekPreViewTimeText: TextView?, isLiveTimemachine: Boolean = false) {
        // Call this before actionThumbNailPreView, which reads previewManager and the live
        // timemachine flag stored here.
        this.previewManager = previewManager
        this.seekPreViewLayout = seekPreViewLayout
        this.seekPreViewImageView = seekPreViewImageView
        this.seekPreViewTimeText = seekPreViewTimeText
        this.produceThumbNailPreView = isLiveTimemachine
    }

    fun isTracking(): Boolean {
        return mIsTracking
    }

    fun getNowSeeking(): Boolean {
        return nowGestureSeeking
    }

    fun setOnSeekbarChangeListener(onSeekBarChangeListener: LVOnSeekBarChangeListener) {
        onSeekbarChanged = onSeekBarChangeListener
    }

    /**
     * @desc gesture 정보를 전달함
     */
    fun setGestureListener(listener: LVGestureView.GestureListener) {
        gestureListener = listener
    }

    /**
     * seek bar secondary progress
     * @param msec seek bar secondary progress
     */
    fun setDownloadProgress(msec: Int) {

        setSecondary(msec)
    }

    /**
     * @desc 현재시간 표시
     * @param msec 현재시간
     */
    fun setCurrentPlayTime(msec: Int) {
        LVAppLogManager.verbose(TAG, "setCurrentPlayTime(" + nowGestureSeeking + ")")
        // Only moves the thumb when no seek is in progress; otherwise it returns before the text
        // update, so the label keeps showing the seek target.
        if (!nowGestureSeeking && !mIsTracking) {
            seekBar?.progress = msec
        } else if (nowGestureSeeking || mIsTracking) {
            return
        }

        setPlayTimeText(msec)
    }

    fun setCurrentPlayTime(msec: Int, isPlayingOnAirPosition: Boolean) {
        LVAppLogManager.verbose(TAG, "setCurrentPlayTime($nowGestureSeeking, $isPlayingOnAirPosition)")
        if (!nowGestureSeeking && !mIsTracking) {
            // At the live edge the thumb is pinned to max once max is known, while the label still
            // shows msec.
            if (isPlayingOnAirPosition && getMax() != 0) {
                seekBar?.progress = getMax()
            } else {
                seekBar?.progress = msec
            }

        } else if (nowGestureSeeking || mIsTracking) {
            return
        }

        setPlayTimeText(msec)
    }

    /**
     * @desc 썸네일 미리보기 표시 여부 설정
     */
    fun actionThumbNailPreView(thumbnailModel: LVPreviewThumbnailInfo?) {
        try {
            LVAppLogManager.verbose(TAG, "thumbnailModel:$thumbnailModel $previewManager")
            // In live timemachine mode the model is not required, but execution falls through to
            // the assignment below, which overwrites the true set here.
            if (produceThumbNailPreView) {
                thumbnailVisible = true
            } else if (thumbnailModel == null || previewManager == null) {
                thumbnailVisible = false
                seekPreViewLayout?.visibility = GONE
                return
            }
            // Example: with a model, a manager and thumbnails enabled on API 21 or later, the flag
            // is true; with thumbnails disabled, it is false.
            thumbnailVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isThumbNailEnabled
        } catch (e: java.lang.Exception) {
            LVAppLogManager.error(TAG, e.toString())
        }
    }

    /**
     * @desc 라이브 시 시크바 , 재생시간 표시 color 수정
     */
    fun setProgressBarColor(isTimemachineLive: Boolean) {
        // Swaps both the progress drawable and the current time colour, so both change together
        // between live and normal styling.
        if (isTimemachineLive) {
            seekBar?.progressDrawable = resources.getDrawable(R.drawable.lv_sdk_seek_progress_live)
            playTimeTextView.setTextColor(resources.getColor(R.color.lv_live_player_current_time_color))
        } else {
            seekBar?.progressDrawable = resources.getDrawable(R.drawable.lv_sdk_seek_progress)
            playTimeTextView.setTextColor(resources.getColor(R.color.lv_player_current_time_color))
        }
    }

    /**
     * Label widths are recomputed only when the text leaves its length class or a remeasure is
     * forced. A 5-character text under MMSS skips it, and a text of 8 or more characters switches
     * to HHMMSS. A text of any other length keeps MMSS and is remeasured on every call.
     */
    private fun setPlayTimeText(msec: Int) {

        val timeText = StringUtils.getColonSeperatedTimeStringMsec(msec.toLong())
        if (!mDurationTextType.checkLength(timeText) || !playTimeTextMeasured) {
            val paint: Paint = playTimeTextView.paint
            val paintThumb = seekPreViewTimeText?.paint
            // Rounded up so the label fits the measured text and does not reflow on each tick.
            val maxWidth = ceil(paint.measureText(timeText).toDouble()).toInt()
            val thumbWidth = ceil((paintThumb?.measureText(timeText) ?: 0f).toDouble()).toInt()
            val params: ViewGroup.LayoutParams = playTimeTextView.layoutParams
            params.width = maxWidth
            playTimeTextView.layoutParams = params
            val thumbParams = seekPreViewTimeText?.layoutParams
            thumbParams?.width = thumbWidth
            // Pins the preview time text to the bottom centre with 5dp of padding under it.
            seekPreViewTimeText?.setPadding(0, 0, 0, DpConverter.dpToPx(5.0f))
            seekPreViewTimeText?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            seekPreViewTimeText?.layoutParams = thumbParams
            mDurationTextType = TimeTextType.getTextType(timeText)
            playTimeTextMeasured = true
        }
        playTimeTextView.text = timeText
        seekPreViewTimeText?.text = timeText//thumbNail time text preView
    }

    fun setAdInfo(
        adGroupTimesMs: LongArray,
        playedAdGroups: BooleanArray,
        adGroupCount: Int,
        duration: Long
    ) {
        seekBar?.setAdInfo(adGroupTimesMs, playedAdGroups, adGroupCount, duration)
    }

    /**
     * @desc 출려할 재상시간 세팅
     */
    fun setDuration(duration: Int) {

        // Stored even when the bar's max already matches, so gesture clamping always uses the
        // latest duration.
        this.duration = duration

        if (seekBar?.max != duration) {
            // During a seek, max is left alone but the duration text still updates. A later call
            // with the same value then applies max, because max still differs.
            if (!nowGestureSeeking && !mIsTracking) {
                seekBar?.max = duration
            }
            val timeText = StringUtils.getColonSeperatedTimeStringMsec(duration.toLong())
            if (!playTimeTextType.checkLength(timeText)) {
                playTimeTextType = TimeTextType.getTextType(timeText)
                var maxWidth = ceil(
                    durationTextView.paint.measureText(timeText).toDouble()
                ).toInt()
                var params: ViewGroup.LayoutParams = durationTextView.layoutParams
                params.width = maxWidth
                durationTextView.layoutParams = params
                maxWidth = ceil(
                    durationTextView.paint.measureText(timeText).toDouble()
                ).toInt()
                params = durationTextView.layoutParams
                params.width = maxWidth
                durationTextView.layoutParams = params
                // Forces setPlayTimeText to remeasure, since the duration's length class changed.
                playTimeTextMeasured = false
            }

            durationTextView.text = timeText
        }
    }

    fun getProgress(): Int {
        return seekBar?.progress ?: 0
    }

    /**
     * 시크바 총 max(시간) 값
     *
     * @desc 재상시간 return
     * @return 시크바 duration 값
     */
    fun getMax(): Int {
        // Falls back to 100, which matches the default max of an Android SeekBar, when the bar is
        // missing.
        return seekBar?.max ?: 100
    }

    /**
     * SeekBar internal secondaryProgress 설정
     */
    fun setSecondary(secondaryProgress: Int) {
        // Negative values are ignored and repeated values are skipped; postInvalidate can also be
        // called from a non-UI thread.
        if (secondaryProgress < 0) {
            return
        }

        if (secondProgress == null || secondProgress != secondaryProgress) {
            secondProgress = secondaryProgress
            seekBar?.setSecondaryProgress(secondaryProgress)
            postInvalidate()
        }
    }

    /**
     * Forwards the event to the bar's own gesture handling when the touch began left of the screen
     * height (portrait) or width (landscape). The event is always passed on to super.
     */
    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        LVAppLogManager.verbose(TAG, "nowGestureSeeking :" + nowGestureSeeking)
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            startX = motionEvent.x
        }

        if (ScreenOrientationUtil.getScreenOrientation(context) == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
            if (startX < getScreenHeight()) {
                seekBar?.runGesture(motionEvent)
            }
        } else if (ScreenOrientationUtil.getScreenOrientation(context) == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE
            && startX < getScreenWidth()
        ) {
            seekBar?.runGesture(motionEvent)
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    internal fun getScreenHeight(): Int {
        // Size of the default display as reported by Display.getSize; only its height is returned.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y
    }

    internal fun getScreenWidth(): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x
    }

    internal fun getWidthOffset(progress: Int): Float {
        // Fraction of the bar covered by progress; 30000 of max 60000 gives 0.5. It throws if the
        // bar is missing.
        return progress.toFloat() / seekBar?.max!!
    }

    /**
     * Slides the preview image across its container. With layout width 300, image width 100 and
     * fraction 0.5, x is 200 * 0.5 = 100. Both widths are measured sizes, so they are 0 before the
     * first layout pass.
     */
    fun getPreviewX(): Float {
        val layoutWidth = (seekPreViewLayout as View).measuredWidth
        val imageWidth = (seekPreViewImageView as View).measuredWidth
        val diff = (layoutWidth - imageWidth).toFloat()
        val x = getWidthOffset(seekBar?.progress!!)
        return diff * x
    }

    /**
     * 내부에서 사용되는 SeekBar의 설정을 변경하거나 정보를 얻고자 하는 경우에만 호출
     *
     */
    fun getSeekBar(): LVGestureSeekBar? {
        return seekBar
    }

    private enum class Mode {
        NONE, DRAG, ZOOM
    }

    /**
     * Inflates into this view, looks the bar up inside its area, and sets the gesture factor and
     * horizontal direction. The current secondary progress is cached so setSecondary compares
     * against it. The listener is registered last, after the bar is configured.
     */
    private fun init() {
        if (layoutResId == -1) {
            layoutResId = R.layout.lv_sdk_player_seekbar_view
        }
        View.inflate(context, layoutResId, this)
        vodControllerSeekBarArea = findViewById<View>(R.id.VodController_SeekBar_Area) as FrameLayout
        seekBar = vodControllerSeekBarArea!!.findViewById<View>(R.id.ControllerSeekbar_Seekbar) as LVGestureSeekBar

        seekBar?.factor = 0.7f
        max = seekBar?.max ?: 0
        seekBar?.setDirection(com.linecorp.linetv.lvplayer.view.component.LVGestureSeekBar.Orientation.HORIZONTAL)//require for dragging gesture

        secondProgress = seekBar?.secondaryProgress
        seekBar?.setOnSeekBarChangeListener(this)
    }

    /**
     * Length classes of formatted time text, used to decide when the labels must be resized.
     */
    private enum class TimeTextType {
        MMSS, HHMMSS;

        fun checkLength(timeText: String): Boolean {
            return when (this) {
                MMSS -> timeText.length == 5
                HHMMSS -> timeText.length >= 8
            }
        }

        companion object {
            /**
             * 8 or more characters map to HHMMSS; every other length maps to MMSS.
             */
            fun getTextType(text: String): TimeTextType {
                if (text.length >= 8) return HHMMSS
                return if (text.length == 5) MMSS else MMSS
            }
        }
    }
}
