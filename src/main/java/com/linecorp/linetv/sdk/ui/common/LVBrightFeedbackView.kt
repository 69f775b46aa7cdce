/*
 * Shows a brightness overlay with a number and a vertical bar, inflated once from a view stub the
 * first time it is made visible. Inflation sizes the text row and bar to half the screen width and
 * applies the stored max. Target values are kept only while the inflated view is visible, so
 * callers must show it before sending values.
 */
package com.linecorp.linetv.sdk.ui.common

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil as DeviceInfo
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.util.DpConverter

class LVBrightFeedbackView(private val parentView: View, private val viewStubResId: Int) {
    private var brightFeedbackView: View? = null
    private var verticalSeekBar: LVVerticalSeekBar? = null
    private var textView: TextView? = null
    private var brightIcon: View? = null
    private var brightTextLayout: LinearLayout? = null

    /**
     * -1 means no target, and it is set back to -1 whenever the view is hidden.
     */
    private var targetValue = -1
    private var maxValue = 100
    private var visibility = View.GONE

    private var brightnessEnabled = true

    private fun inflate() {
        // Runs at most once. It runs only before inflation, only after a visible state was
        // requested, and only for a stub id other than -1.
        if (brightFeedbackView == null && visibility == View.VISIBLE && viewStubResId != -1) {
            LVAppLogManager.verbose(TAG, "inflate()")
            val viewStub = parentView.findViewById<View>(viewStubResId) as ViewStub
            brightFeedbackView = viewStub.inflate()

            brightTextLayout = brightFeedbackView?.findViewById<View>(R.id.VodPlayerController_BrightTextLayout) as LinearLayout
            val displayMetrics = DisplayMetrics()
            val windowManager = parentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            display.getMetrics(displayMetrics)

            textView = brightFeedbackView?.findViewById<View>(R.id.VodPlayerController_BrightTextView) as TextView
            brightIcon = brightFeedbackView?.findViewById(R.id.VodPlayerController_BrightIcon)
            verticalSeekBar = brightFeedbackView?.findViewById<View>(R.id.VodPlayerController_BrightBar) as LVVerticalSeekBar

            // Both widths are half the display width in pixels; for example, a 1080 px wide
            // display gives 540.
            brightTextLayout?.layoutParams?.width = displayMetrics.widthPixels / 2
            verticalSeekBar?.layoutParams?.width = displayMetrics.widthPixels / 2
            // Pushes a max stored before inflation onto the new bar. brightFeedbackView is already
            // set, so the inflate call reached through setTargetValue returns at once.
            setMax(maxValue)

            // Larger text and icon on tablets
            if(DeviceInfo.isTablet()) {
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpConverter.dpToPx(75.2f).toFloat())
                (brightIcon?.layoutParams as LinearLayout.LayoutParams).height = DpConverter.dpToPx(65.0f)
                (brightIcon?.layoutParams as LinearLayout.LayoutParams).width = DpConverter.dpToPx(65.0f)
            }
        }
    }

    fun setVisibility(visibility: Int) {
        LVAppLogManager.verbose(TAG, "setVisibility($visibility)")
        // While disabled, every call is ignored, including GONE, so a view left visible stays
        // visible.
        if(brightnessEnabled == false) {
            return;
        }
        this.visibility = visibility
        inflate()
        brightFeedbackView?.visibility = visibility
        if (visibility == View.GONE) {
            targetValue = -1
        }
    }

    fun setBrightnessEnabled(enabled: Boolean) {
        this.brightnessEnabled = enabled
    }

    fun setMax(max: Int) {
        LVAppLogManager.verbose(TAG, "setMax($max)")
        this.maxValue = max
        // Before the first visible setVisibility call the bar is null; the stored max is pushed at inflation.
        verticalSeekBar?.max = max
        // Reapplies the current target so the text and bar follow the new max.
        setTargetValue(targetValue)
    }

    fun setTargetValue(targetValue: Int) {
        LVAppLogManager.verbose(TAG, "setTargetValue($targetValue)")
        inflate()

        // If the view is not visible, the value is dropped and targetValue keeps its old value.
        if (brightFeedbackView?.visibility == View.VISIBLE) {
            this.targetValue = targetValue
            // The posted block reads this.targetValue when it runs, so after several quick calls
            // only the latest stored value is shown.
            textView?.post {
                textView!!.text = "" + this.targetValue.toString()
                verticalSeekBar!!.progress = this.targetValue
            }
        }
    }

    companion object {
        private val TAG = "LVBrightFeedbackView"
    }
}
