/*
 * Turns single-finger touches on a player overlay into GestureListener events: taps, double taps
 * on the left or right half of the display, vertical drags reported as volume steps on the right
 * half or brightness steps on the left half, and horizontal drags that switch into a seeking
 * state. onTouch passes each single-pointer event to doSingleTouchHandling, which keeps the
 * current gesture in gestureType from ACTION_DOWN to ACTION_UP, so a drag stays in the mode it
 * first entered. The seeking itself happens in dispatchTouchEvent, which forwards raw events to
 * the LVSeekBarView's seek bar. Single taps are delayed through ClickHandler so that a quick
 * second tap can cancel them.
 */
package com.linecorp.linetv.sdk.ui.common

import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.type.LVControllerType
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil.ScreenOrientation

class LVGestureView : RelativeLayout, View.OnTouchListener {
    /**
     * Time of the last ACTION_UP that ended with no gesture, in System.currentTimeMillis; it
     * starts at 0, so the first tap is always treated as a single tap.
     */
    private var lastClickTime: Long = 0

    /**
     * Milliseconds a single tap waits in ClickHandler before it is reported, which gives a double
     * tap time to cancel it.
     */
    private val DELAY = 300
    /**
     * X of the latest ACTION_DOWN seen by dispatchTouchEvent, used to decide whether the whole
     * touch is forwarded to the seek bar.
     */
    private var startX = 0f

    /**
     * Cumulative step counts already reported in the current drag, so each onGesture call carries
     * only the new steps since the previous move.
     */
    private var prevVolumeDelta = 0
    private var prevBrightnessDelta = 0
    /**
     * Where the current touch went down; null between ACTION_UP and the next ACTION_DOWN, and
     * every gesture check returns false while it is null.
     */
    private var touchPoint0: PointF? = null
    private var gestureListener: GestureListener? = null
    private var enableSeeking = false
    internal var isEnableVolume = true
    internal var isEnableBright = true
    /**
     * Effective flags copied from isEnableVolume and isEnableBright by enableGestureSeeking; they
     * only gate starting a drag, while the is-prefixed flags are checked again before each event
     * is sent.
     */
    private var enableVolume = true
    private var enableBright = true
    internal var isPrevEnableDoubleTap = false
    internal var isNextEnableDoubleTap = false
    private var clickHandler: ClickHandler? = null
    /**
     * Stays IDEL until a move passes a start threshold, then keeps SEEKING, VOLUME or BRIGHTNESS
     * until the next ACTION_DOWN resets it.
     */
    private var gestureType: LVControllerType.GestureType = LVControllerType.GestureType.IDEL
    private var gestureSeekBarView: LVSeekBarView? = null


    interface GestureListener {
        fun onGesture(gestureType: LVControllerType.GestureType, posX: Float, delta: Int)
    }

    /**
     * Created lazily on the first single tap from the touch thread, so it runs on that thread's
     * Looper; arg1 carries the tap x truncated to an int and obj the gesture type.
     */
    private inner class ClickHandler : Handler() {
        override fun handleMessage(msg: Message) {
            val gesture = msg.obj as LVControllerType.GestureType
            LVAppLogManager.verbose(TAG, "onGesture Handler " + msg.arg1.toFloat())
            gestureListener?.onGesture(gesture, msg.arg1.toFloat(), 0)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isClickable = true
        isEnabled = true
        setOnTouchListener(this)
        // The thresholds live in the companion object, so every instance shares them and each
        // constructor overwrites them with its dimension values in pixels.
        SEEKING_SENSITIVITY_START = resources.getDimension(R.dimen.lv_player_gesture_seeking_start).toInt()
        SEEKING_GESTURE_SENSITIVITY = resources.getDimension(R.dimen.lv_player_gesture_seeking).toInt()
        VOLUME_SENSITIVITY_START = resources.getDimension(R.dimen.lv_player_gesture_volume_start).toInt()
        VOLUME_GESTURE_SENSITIVITY = resources.getDimension(R.dimen.lv_player_gesture_volume).toInt()
        BRIGHTNESS_SENSITIVITY_START = resources.getDimension(R.dimen.lv_player_gesture_brightness_start).toInt()
        BRIGHTNESS_GESTURE_SENSITIVITY = resources.getDimension(R.dimen.lv_player_gesture_brightness).toInt()
    }

    /**
     * Outside landscape, including a null orientation, all three drag modes are turned off; in
     * landscape the volume and brightness flags are copied at call time, so later setEnabledVolume
     * or setEnabledBrightness calls take effect on drags only after this is called again.
     */
    fun enableGestureSeeking(seeking: Boolean, orientation: ScreenOrientation?) {
        LVAppLogManager.verbose(TAG, "enableGestureSeeking($enableSeeking , $orientation)")
        if (orientation != null && orientation == ScreenOrientation.LANDSCAPE) {
            enableSeeking = seeking
            enableVolume = isEnableVolume
            enableBright = isEnableBright
        } else {
            enableSeeking = false
            enableVolume = false
            enableBright = false
        }
    }

    fun setSeekBarView(lvGestureSeekBarView: LVSeekBarView?) {
        gestureSeekBarView = lvGestureSeekBarView
    }

    fun setEnablePrevDoubleTap(enableDoubleTap: Boolean) {
        LVAppLogManager.verbose(TAG, "setEnablePrevDoubleTap($enableDoubleTap)")
        isPrevEnableDoubleTap = enableDoubleTap
    }

    fun setEnableNextDoubleTap(enableDoubleTap: Boolean) {
        LVAppLogManager.verbose(TAG, "setEnableNextDoubleTap($enableDoubleTap)")
        isNextEnableDoubleTap = enableDoubleTap
    }

    fun setEnabledVolume(volume: Boolean) {
        isEnableVolume = volume
    }

    fun setEnabledBrightness(bright: Boolean) {
        isEnableBright = bright
    }

    fun setGestureListener(listener: GestureListener) {
        gestureListener = listener
    }

    /**
     * Always returns false, so the touch is not consumed here and the view's own click handling
     * still runs.
     */
    override fun onTouch(v: View, e: MotionEvent): Boolean {
        if (!isEnabled) {
            LVAppLogManager.verbose(TAG, "onTouch() : isEnabled() is false")
            return false
        }
        if (e.pointerCount == 1 && checkCurrentState(
                LVControllerType.GestureType.IDEL,
                LVControllerType.GestureType.BRIGHTNESS,
                LVControllerType.GestureType.SEEKING,
                LVControllerType.GestureType.VOLUME
            )
        ) {
            doSingleTouchHandling(e)
        } else if (e.pointerCount == 0) {
            LVAppLogManager.verbose(TAG, "onTouch() : e.getPointerCount() is 0")
            gestureType = LVControllerType.GestureType.IDEL
        }
        return false
    }

    private fun checkCurrentState(vararg gestureTypes: LVControllerType.GestureType): Boolean {
        if (gestureTypes.isNotEmpty()) {
            for (e in gestureTypes) {
                if (gestureType == e) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True once the horizontal distance from touchPoint0 reaches SEEKING_SENSITIVITY_START while
     * idle, or on every later move once already seeking, as long as seeking is enabled.
     */
    private fun checkGestureSeekingCondition(xPos: Float, yPos: Float): Boolean {
        return touchPoint0 != null && enableSeeking && ((checkGestureStart(
            xPos,
            touchPoint0!!.x,
            SEEKING_SENSITIVITY_START
        )
                && checkCurrentState(LVControllerType.GestureType.IDEL)) || checkCurrentState(LVControllerType.GestureType.SEEKING))
    }

    private fun checkGestureBrightnessControlCondition(xPos: Float, yPos: Float): Boolean {
        return touchPoint0 != null && ((enableBright && checkGestureStart(
            yPos,
            touchPoint0!!.y,
            BRIGHTNESS_SENSITIVITY_START
        )
                && checkCurrentState(LVControllerType.GestureType.IDEL)) || checkCurrentState(LVControllerType.GestureType.VOLUME))
    }

    private fun checkGestureVOLUMEControlCondition(xPos: Float, yPos: Float): Boolean {
        return touchPoint0 != null && ((enableVolume && checkGestureStart(
            yPos,
            touchPoint0!!.y,
            VOLUME_SENSITIVITY_START
        ) && checkCurrentState(LVControllerType.GestureType.IDEL)) || checkCurrentState(
            LVControllerType.GestureType.BRIGHTNESS
        ))
    }

    /**
     * Double-tap side is taken from the current touch-down point against the display center, not
     * the view width: positive distance means the left half (previous), negative the right half
     * (next), and exactly the center matches neither.
     */
    private fun checkGestureDoubleTabPrevControlCondition(): Boolean {
        return touchPoint0 != null && (checkSeekMoveDistance(touchPoint0!!.x) > 0 && checkCurrentState(
            LVControllerType.GestureType.IDEL
        ))
    }

    private fun checkGestureDoubleTabNextontrolCondition(): Boolean {
        return touchPoint0 != null && (checkSeekMoveDistance(touchPoint0!!.x) < 0 && checkCurrentState(
            LVControllerType.GestureType.IDEL
        ))
    }

    // Distance from the horizontal screen center to the given x position
    private fun checkSeekMoveDistance(startPosX: Float): Float {
        // Example: a display 1080 pixels wide has its center at 540, so x = 200 gives 340 and x =
        // 900 gives -360.
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        return (displayMetrics.widthPixels / 2 - startPosX)
    }

    private fun doSingleTouchHandling(e: MotionEvent) {
        val x = e.x
        val y = e.y
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                LVAppLogManager.verbose(TAG, "doSingleTouchHandling() : ACTION_DOWN")
                // Each new touch starts a fresh gesture with no steps reported yet.
                prevVolumeDelta = 0
                prevBrightnessDelta = 0
                gestureType = LVControllerType.GestureType.IDEL
                touchPoint0 = PointF(x, y)
            }
            MotionEvent.ACTION_MOVE -> {
                val width = width
                if (touchPoint0 != null) {
                    // Seeking is tested first, so a horizontal drag that qualifies never becomes
                    // volume or brightness; the seeking state only records the mode, and the seek
                    // bar gets the events from dispatchTouchEvent.
                    if (checkGestureSeekingCondition(x, y)) {
                        gestureType = LVControllerType.GestureType.SEEKING
                    } else if (checkGestureBrightnessControlCondition(x, y) || checkGestureVOLUMEControlCondition(
                            x,
                            y
                        )
                    ) {
                        // Side is chosen only while idle: with a view 1080 pixels wide, x = 700
                        // starts volume and x = 540 or less starts brightness, and the chosen mode
                        // then sticks even if the finger crosses the middle.
                        if ((checkCurrentState(LVControllerType.GestureType.IDEL) && x > width / 2) || checkCurrentState(
                                LVControllerType.GestureType.VOLUME
                            )
                        ) {
                            if (isEnableVolume) {
                                // 비디오 Volume 조절
                                gestureType = LVControllerType.GestureType.VOLUME
                                // Example with sensitivity 20: going down at y 500, cumulative
                                // steps are 3 at y 440 and 5 at y 400, so the listener receives 3
                                // and then 2.
                                val volumeDelta = checkMoveDistance(y, touchPoint0?.y ?: 0f, VOLUME_GESTURE_SENSITIVITY)
                                gestureListener?.onGesture(gestureType, x, volumeDelta - prevVolumeDelta)
                                prevVolumeDelta = volumeDelta
                            }
                        } else if ((checkCurrentState(LVControllerType.GestureType.IDEL) && x <= width / 2) || checkCurrentState(
                                LVControllerType.GestureType.BRIGHTNESS
                            )
                        ) {
                            // 브라이트니스 조절
                            if (isEnableBright) {
                                gestureType = LVControllerType.GestureType.BRIGHTNESS
                                // Brightness uses a quarter of its sensitivity, giving finer steps
                                // than volume; the minimum of 1 keeps checkMoveDistance from
                                // dividing by zero when the dimension is below 4 pixels.
                                var brightnessGestureSensitivityDiv4 = BRIGHTNESS_GESTURE_SENSITIVITY / 4
                                if (brightnessGestureSensitivityDiv4 == 0) {
                                    brightnessGestureSensitivityDiv4 = 1
                                }
                                val brightnessDelta =
                                    checkMoveDistance(y, touchPoint0?.y ?: 0f, brightnessGestureSensitivityDiv4)
                                gestureListener?.onGesture(
                                    gestureType,
                                    x,
                                    brightnessDelta - prevBrightnessDelta
                                )
                                prevBrightnessDelta = brightnessDelta
                            }
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                LVAppLogManager.verbose(
                    TAG,
                    "doSingleTouchHandling() : ACTION_UP :$gestureType isPrevEnableDoubleTap : $isPrevEnableDoubleTap isNextEnableDoubleTap : $isNextEnableDoubleTap"
                )
                // Without a listener nothing is reported and only touchPoint0 is cleared.
                if (gestureListener != null) {
                    val clickTime = System.currentTimeMillis()
                    if (checkCurrentState(LVControllerType.GestureType.IDEL)) {
                        LVAppLogManager.verbose(TAG, "lastClickTime $lastClickTime")
                        // A second idle release within 300 ms is a double tap; if neither side
                        // condition holds, no double tap is sent and the earlier delayed tap is
                        // still delivered.
                        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                            if (isPrevEnableDoubleTap && checkGestureDoubleTabPrevControlCondition()
                            ) {
                                doubleClickEvent(LVControllerType.GestureType.DOUBLE_TAB_PREV, e.x)
                            }
                            if (isNextEnableDoubleTap && checkGestureDoubleTabNextontrolCondition()
                            ) {
                                doubleClickEvent(LVControllerType.GestureType.DOUBLE_TAB_NEXT, e.x)
                            }
                        } else {
                            // Every idle release outside the double-tap window posts a delayed
                            // TAP, and lastClickTime is then updated either way.
                            singleClickEvent(LVControllerType.GestureType.TAP, e.x)
                        }
                        lastClickTime = clickTime
                    }
                    // Drag modes get an END event before the final IDEL one, so the listener can
                    // finish a volume or brightness change; seeking gets only IDEL.
                    when (gestureType) {
                        LVControllerType.GestureType.BRIGHTNESS -> if (isEnableBright) {
                            gestureListener?.onGesture(LVControllerType.GestureType.BRIGHTNESS_END, e.x, 0)
                        }
                        LVControllerType.GestureType.VOLUME -> if (isEnableVolume) {
                            gestureListener?.onGesture(LVControllerType.GestureType.VOLUME_END, e.x, 0)
                        }
                        else -> {
                        }
                    }
                    gestureListener?.onGesture(LVControllerType.GestureType.IDEL, e.x, 0)
                }
                // Clearing this makes every gesture check fail until the next ACTION_DOWN.
                touchPoint0 = null
            }
        }
    }

    /**
     * Forwarding happens before the normal dispatch and does not change its result, so the seek
     * bar and onTouch both see the same events.
     */
    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            startX = motionEvent.x
        }
        if (ScreenOrientationUtil.getOrientation(context) == ScreenOrientation.LANDSCAPE) {
            gestureSeekBarView?.let {
                // startX is set only on ACTION_DOWN, so every event of a touch is forwarded or
                // skipped together depending on where it began.
                if (enableSeeking && startX < it.getScreenWidth()) {
                    it.run {
                        getSeekBar()?.run {
                            handleTouchEvent(motionEvent)
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    private fun singleClickEvent(gestureType: LVControllerType.GestureType, posX: Float) {
        LVAppLogManager.verbose(TAG, "singleClickEvent($gestureType,$posX)")
        if (this@LVGestureView.clickHandler == null) {
            this@LVGestureView.clickHandler = ClickHandler()
        }
        clickHandler?.run {
            // Message what is 0 and arg2 is unused; the tap x is truncated to an int.
            val singleClick = obtainMessage(0, posX.toInt(), 0, gestureType)
            sendMessageDelayed(singleClick, DELAY.toLong())
        }
    }

    /**
     * Removes every pending message of the handler, which drops the delayed single tap so only the
     * double tap is reported.
     */
    private fun doubleClickEvent(gestureType: LVControllerType.GestureType, posX: Float) {
        clickHandler?.run {
            removeCallbacksAndMessages(null)
        }
        gestureListener?.onGesture(gestureType, posX, 0)
    }

    /**
     * Upward movement gives positive steps; downward results are shifted by one before truncation,
     * e.g. sensitivity 20, start 500, current 530 gives -1.5 - 1 = -2.5, truncated to -2, so even
     * a small downward move yields at least -1.
     */
    private fun checkMoveDistance(curPos: Float, startPos: Float, sensitivity: Int): Int {
        val distance = (startPos - curPos) / sensitivity
        val result = if (distance < 0) distance - 1 else distance
        return result.toInt()
    }

    /**
     * True once the distance reaches one full sensitivity in either direction: with 25, a 24-pixel
     * move truncates to 0 and returns false, while 25 gives 1 and returns true.
     */
    private fun checkGestureStart(curPos: Float, startPos: Float, sensitivity: Int): Boolean {
        val ng = ((startPos - curPos) / sensitivity).toInt()
        return ng != 0
    }

    /**
     * Defaults in pixels apply only until the first constructor replaces them from resources.
     */
    companion object {
        private var TAG = "LVGestureView"
        private var DOUBLE_CLICK_TIME_DELTA: Long = 300
        private val SEEKING_INTERVER_WITH_TOUCH = 1000
        private var SEEKING_SENSITIVITY_START = 25
        private var SEEKING_GESTURE_SENSITIVITY = 10
        private var BRIGHTNESS_SENSITIVITY_START = 25
        private var BRIGHTNESS_GESTURE_SENSITIVITY = 20
        private var VOLUME_SENSITIVITY_START = 25
        private var VOLUME_GESTURE_SENSITIVITY = 20
    }
}
