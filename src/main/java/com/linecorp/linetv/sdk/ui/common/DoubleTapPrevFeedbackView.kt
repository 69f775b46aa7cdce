/*
 * Shows a lazily inflated half-screen overlay that counts up seconds in steps of ten each time a
 * double tap is reported, while three arrows animate one after another. showDoubleTapFeedback
 * drives the flow: it inflates the stub on first use, then either passes the tap to the listener
 * when the overlay is not shown, or posts a text update and the arrow animation. The running total
 * in forwardSeconds is kept across taps and set back to zero when an arrow animation ends. visible
 * must be set to VISIBLE before the first tap, because inflation is skipped otherwise.
 */
package com.linecorp.linetv.sdk.ui.common

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil.ScreenOrientation

class DoubleTapPrevFeedbackView (private val parentView : View,  private val stubResId : Int) {

    interface DoubleTapListener {
        fun onDoubleTapComplete()
    }

    companion object {
        private const val TAG = "LVDoubleTapPrevFeedbackView"
    }

    /**
     * Array order sets each arrow's start delay by index, so thirdArrow starts first with no delay
     * and firstArrow starts last.
     */
    private val arrowViewIds = intArrayOf(
        R.id.thirdArrow,
        R.id.secondArrow,
        R.id.firstArrow
    )

    private var doubleTapListener : DoubleTapListener? = null
    private val stepSeconds = 10

    private var prevFeedbackView : View? = null
    private var prevFeedBackLayout : RelativeLayout? = null
    private var textView : TextView? = null
    /**
     * init replaces this with the string resource, which is then used as a format pattern with
     * forwardSeconds as its argument.
     */
    private var feedbackText : String = "${stepSeconds}"

    var forwardSeconds = 0
    var enabledDoubleTab = true

    /**
     * Before inflation the setter only records the value, and that value decides whether inflate()
     * proceeds; afterwards it also sets the layout's visibility.
     */
    var visible: Int = View.GONE
        set(value) {
            field = value

            prevFeedBackLayout?.visibility = value
        }

    init {
        feedbackText = parentView.context.getString(R.string._10_seconds)
    }

    private fun inflate() {
        // Inflation happens at most once, only when visible is VISIBLE and a stub id other than -1
        // was given; if the stub is not found, the views stay null.
        if(visible != View.VISIBLE) {
            return
        }

        if (stubResId == -1) {
            return
        }

        if (prevFeedbackView != null) {
            return
        }

        val stub = parentView.findViewById<ViewStub>(stubResId) ?: return
        prevFeedbackView = stub.inflate()
        prevFeedBackLayout = prevFeedbackView?.findViewById(R.id.VodPlayerController_PrevTextLayout)
        textView = prevFeedBackLayout?.findViewById(R.id.VodPlayerController_PrevTextView)

        val displayMetrics = DisplayMetrics()
        val windowManager = parentView.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Width is half the display width and height is the parent's measured height at inflation
        // time, until applySizeForOrientation resizes it.
        prevFeedBackLayout?.layoutParams?.width  = displayMetrics.widthPixels / 2
        prevFeedBackLayout?.layoutParams?.height  = parentView.measuredHeight
    }

    fun setOnDoubleTapCompleteListener(callback : () -> Unit) {
        doubleTapListener = object : DoubleTapListener {
            override fun onDoubleTapComplete() {
                callback.invoke()
            }
        }
    }

    fun applySizeForOrientation(parentHeight : Int) {
        val screenOrientation = ScreenOrientationUtil.getScreenOrientation(parentView.context)

        val displayMetrics = DisplayMetrics()
        val windowManager = parentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        prevFeedBackLayout?.layoutParams?.width  = displayMetrics.widthPixels / 2

        // Portrait uses the height passed in by the caller and landscape uses the full display
        // height; any other orientation keeps the previous height.
        when(screenOrientation) {
            ScreenOrientation.PORTRAIT -> {
                prevFeedBackLayout?.layoutParams?.height  = parentHeight
            }
            ScreenOrientation.LANDSCAPE -> {
                prevFeedBackLayout?.layoutParams?.height  = displayMetrics.heightPixels
            }

            else -> {

            }
        }

        LVAppLogManager.verbose(TAG, "renderViewSizeChanged($parentHeight ;;  ${displayMetrics.heightPixels})")
    }

    fun showDoubleTapFeedback() {
        if (!enabledDoubleTab) {
            return
        }

        inflate()

        // not visible prv double tap feedback view.
        if (prevFeedBackLayout?.visibility != View.VISIBLE) {
            // A hidden or never-inflated overlay hands the tap to the listener instead of showing
            // feedback.
            doubleTapListener?.onDoubleTapComplete()
            return
        }

        textView?.post {
            // For example, two taps before any arrow animation ends give 10 and then 20, so the
            // pattern is formatted with "20".
            forwardSeconds += stepSeconds
            textView?.text = String.format(feedbackText,  "$forwardSeconds")

            LVAppLogManager.verbose(TAG, "${textView?.text}")

            animateArrows()
        }
    }

    private fun animateArrows() {
        arrowViewIds.forEachIndexed{ index, id ->
            val animation = AnimationUtils.loadAnimation(parentView.context, R.anim.lv_sdk_player_double_tab_arrow)

            // With an animation duration d, the arrows start at 0, d and 2d, which staggers them
            // into a sweep.
            val delay = animation.duration * index
            val arrowView = prevFeedBackLayout?.findViewById<View>(id) as ImageView

            animation.startOffset = delay
            animation?.setAnimationListener(object: Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation) {
                }
                override fun onAnimationRepeat(animation: Animation) {
                }
                override fun onAnimationEnd(animation: Animation) {
                    // The end of each arrow's animation clears that arrow and resets the running
                    // total, so seconds add up only across taps that land before an arrow
                    // animation finishes.
                    arrowView.clearAnimation()

                    arrowView.visibility = View.INVISIBLE

                    forwardSeconds = 0
                }
            })

            arrowView.startAnimation(animation)
        }
    }

    private fun clearArrowAnimations() {
        arrowViewIds.forEach {
            prevFeedBackLayout?.findViewById<View>(it)?.clearAnimation()
        }
    }
}
