/*
 * Shows a skip-forward overlay inside a parent view in response to double taps. The overlay is
 * inflated once, from a ViewStub whose id comes from the constructor, and sized to half the screen
 * width. Each setFeedBackAction call adds ten seconds to a running counter, writes it into the
 * label and replays the staggered arrow animations. An arrow animation ending resets the counter
 * to zero. setVisibility must be given VISIBLE before the stub inflates; while it holds any other
 * value, setFeedBackAction calls the completion listener instead.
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

class LVDoubleTapNextFeedbackView(
    private val parentView: View,
    feedbackViewFeedbackResId: Int
) {

    companion object {
        private const val TAG = "LVDoubleTapNextFeedbackView"
    }

    interface DoubleTapListener {
        fun onDoubletapComplete()
    }

    /**
     * Id of the ViewStub to inflate; -1 makes inflate skip inflation.
     */
    private var nextFeedbackViewFeedbackResId: Int = feedbackViewFeedbackResId
    private var nextFeedbackView: View? = null
    private var nextFeedBackLayout: RelativeLayout? = null
    private lateinit var textView: TextView
    /**
     * Seconds shown in the label; grows by ten per accepted tap until an arrow animation ends.
     */
    var forwardSeconds = 0
    var doubletabNextListenr: DoubleTapListener? = null

    private val arrowViewIds = intArrayOf(
        R.id.firstArrow,
        R.id.secondArrow,
        R.id.thirdArrow
    )

    private val tenSeconds = 10

    /**
     * Last value passed to setVisibility; inflate checks this field, not the inflated view's own
     * visibility.
     */
    var visible: Int = View.GONE

    private val feedbackFormat: String

    var enabledDoubleTab = true

    init {
        // Filled in setFeedBackAction with forwardSeconds as its only argument.
        feedbackFormat =
            parentView.context.getString(R.string._10_seconds)
    }

    /**
     * Stored even before inflation so that a later inflate sees it, and applied at once if the
     * overlay already exists.
     */
    fun setVisibility(visibility: Int) {
        visible = visibility
        nextFeedbackView?.visibility = visibility
    }

    fun setEnableDoubleTabNext(enabled: Boolean) {
        enabledDoubleTab = enabled
    }

    // Inflates the feedback stub once when visible; otherwise reports completion to the listener.
    private fun inflate() {
        if (visible == View.VISIBLE) {
            nextFeedbackViewFeedbackResId.takeIf {
                // The null check keeps inflation to one time, since a ViewStub can be inflated
                // only once and leaves the hierarchy afterwards.
                it != -1 && nextFeedbackView == null
            }?.let {
                parentView.findViewById<ViewStub>(it)?.let { stub ->
                    nextFeedbackView = stub.inflate()

                    // The inflated layout must contain both ids, because a cast of a missing view
                    // throws.
                    nextFeedBackLayout = nextFeedbackView?.findViewById<View>(
                        R.id.VodPlayerController_NextTextLayout
                    ) as RelativeLayout
                    textView = nextFeedbackView?.findViewById<View>(
                        R.id.VodPlayerController_NextTextView
                    ) as TextView

                    val metrics = DisplayMetrics()
                    val mWm =
                        parentView.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    mWm.defaultDisplay.getMetrics(metrics)
                    // With a 1080 px wide display the overlay is 540 px wide; the height is 0 if
                    // the parent has not been measured yet.
                    nextFeedBackLayout?.layoutParams?.width = metrics.widthPixels / 2
                    nextFeedBackLayout?.layoutParams?.height = parentView.measuredHeight
                }
            }
        } else {
            doubletabNextListenr?.onDoubletapComplete()
        }
    }

    /**
     * Replaces any listener set earlier.
     */
    internal fun setOnDoubleTapCompleteListener(callback: () -> Unit) {
        val listener = object : DoubleTapListener {
            override fun onDoubletapComplete() {
                callback()
            }
        }
        doubletabNextListenr = listener
    }

    /**
     * Has no effect before inflation, because nextFeedBackLayout is still null then.
     */
    fun screenOrientionSize(height: Int) {
        val orientation = ScreenOrientationUtil.getScreenOrientation(parentView.context)
        val metrics = DisplayMetrics()
        val mWm =
            parentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mWm.defaultDisplay.getMetrics(metrics)
        nextFeedBackLayout?.layoutParams?.width = metrics.widthPixels / 2

        // Landscape fills the display height and portrait uses the given height; any other
        // orientation value leaves the height unchanged.
        when (orientation) {
            ScreenOrientationUtil.ScreenOrientation.LANDSCAPE -> {
                nextFeedBackLayout?.layoutParams?.height = metrics.heightPixels
            }
            ScreenOrientationUtil.ScreenOrientation.PORTRAIT -> {
                nextFeedBackLayout?.layoutParams?.height = height
            }
        }
        LVAppLogManager.verbose(TAG, "renderViewSizeChanged($height ;;  ${metrics.heightPixels})")
    }

    fun setFeedBackAction(currentTime: Int, duration: Int) {
        // When disabled, nothing is inflated, shown or reported to the listener.
        if (!enabledDoubleTab) {
            return
        }
        inflate()
        nextFeedbackView?.let {
            // This check also ensures textView was set, since textView is assigned only during
            // inflation.
            if (it.visibility == View.VISIBLE) {
                // The update is posted to the view's message queue rather than run inline.
                textView.post {
                    // Converts milliseconds to seconds for logging only; duration and currentTime
                    // do not affect the label.
                    val totalDurationSeconds = duration / 1000
                    // Two taps before any animation ends show 10 and then 20; once an arrow
                    // finishes, the next tap shows 10 again.
                    forwardSeconds += tenSeconds
                    val time = String.format(feedbackFormat, forwardSeconds.toString())
                    textView.text = time
                    LVAppLogManager.verbose(TAG, forwardSeconds.toString())
                    startDoubleTapFeedBackAnimation()
                    LVAppLogManager.verbose(
                        TAG,
                        "totalDurationSeconds = $totalDurationSeconds, currentTime = ${currentTime / 1000}, forwardSeconds = $forwardSeconds"
                    )
                }
            }
        }
    }

    // Starts the arrow animations one after another, each offset by one animation duration.
    private fun startDoubleTapFeedBackAnimation() {
        val context = parentView.context
        for (i in arrowViewIds.indices) {
            val animation =
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.lv_sdk_player_double_tab_arrow
                )
            // If the animation lasts 300 ms, the arrows start at 0, 300 and 600 ms, so they light
            // up in sequence.
            val offset = (animation.duration * i)

            animation.startOffset = offset.toLong()
            val arrowView = nextFeedbackView?.findViewById<View>(arrowViewIds[i]) as ImageView
            animation.setAnimationListener(object : Animation.AnimationListener {
                // Each arrow clears its own animation when it finishes and resets the accumulated
                // seconds.
                override fun onAnimationEnd(animation: Animation) {
                    arrowView.clearAnimation()
                    // Hides each arrow after its animation, so arrows show only while animating.
                    arrowView.visibility = View.INVISIBLE
                    // Runs as soon as the first arrow finishes, while later arrows are still
                    // animating.
                    forwardSeconds = 0
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
            arrowView.startAnimation(animation)
        }
    }

    /**
     * Stops every arrow animation but leaves the counter and the arrows' visibility unchanged.
     */
    private fun clearDoubleTapEffectAnimation() {
        (0 until arrowViewIds.size).forEach {
            nextFeedbackView?.findViewById<View>(arrowViewIds[it])?.clearAnimation()
        }
    }

}
