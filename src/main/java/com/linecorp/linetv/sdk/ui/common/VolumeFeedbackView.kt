/*
 * Shows a volume overlay (a vertical seek bar, a two-digit number and an icon) that is inflated
 * lazily from a ViewStub inside parentView. Inflation happens only after setVisibility has asked
 * for VISIBLE, and setTargetValue changes the widgets only while the inflated view is visible.
 * setMax stores the maximum, passes it to the seek bar and re-applies the current target. While
 * feedback is disabled, setVisibility returns early and changes nothing.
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
import java.util.Locale

class VolumeFeedbackView(private val parentView: View, private val stubResId: Int) {

    private var inflatedView: View? = null
    private var volumeSeekBar: LVVerticalSeekBar? = null
    private var volumeTextView: TextView? = null
    private var volumeIconView: View? = null
    private var volumeTextLayout: LinearLayout? = null

    /**
     * -1 means no target has been set yet; clamping turns it into 0, so re-applying it shows "00".
     */
    private var targetValue = -1
    private var maxValue = 15
    /**
     * The last requested visibility; inflate waits until this is VISIBLE.
     */
    private var visibility = View.GONE
    private var volumeEnabled = true

    companion object {
        private val logTag = "PLAYER_ControllerVolumeFeedbackView"
    }

    private fun inflate() {
        LVAppLogManager.verbose(logTag, "inflate()")
        // Inflates at most once, and only after a VISIBLE request; a stubResId of -1 turns
        // inflation off.
        if (inflatedView == null && visibility == View.VISIBLE) {
            if (stubResId == -1) return

            // stubResId must name a ViewStub in parentView, or this cast throws.
            inflatedView = (parentView.findViewById<View>(stubResId) as ViewStub).inflate()
            volumeTextLayout = inflatedView?.findViewById<View>(R.id.VodPlayerController_VollumeTextLayout) as LinearLayout

            val metrics = DisplayMetrics()
            val wm = parentView.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)

            volumeTextView = inflatedView?.findViewById<View>(R.id.VodPlayerController_VolumeTextView) as TextView
            volumeIconView = inflatedView?.findViewById(R.id.VodPlayerController_VollumeIcon)
            volumeSeekBar = inflatedView?.findViewById<View>(R.id.VodPlayerController_VolumeBar) as LVVerticalSeekBar

            // Both the text layout and the seek bar take half of the screen width
            volumeTextLayout?.layoutParams?.width = metrics.widthPixels / 2
            volumeSeekBar?.layoutParams?.width = metrics.widthPixels / 2

            // Must follow the seek bar lookup, so that setMax applies maxValue to volumeSeekBar.
            setMax(maxValue)
            // On tablets, the text size and the icon are set to fixed larger dp sizes, converted
            // to pixels.
            if (DeviceInfo.isTablet()) {
                volumeTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpConverter.dpToPx(75.2f).toFloat())
                val iconParams = volumeIconView?.layoutParams as LinearLayout.LayoutParams
                iconParams.height = DpConverter.dpToPx(65f)
                iconParams.width = DpConverter.dpToPx(65f)
            }
        }
    }

    fun setVisibility(visibility: Int) {
        LVAppLogManager.verbose(logTag, "setVisibility($visibility)")
        if (!volumeEnabled) return

        this.visibility = visibility
        inflate()
        inflatedView?.visibility = visibility
        // Hiding with GONE forgets the target value.
        if (visibility == View.GONE) targetValue = -1
    }

    fun setVolumeFeedbackEnabled(volume: Boolean) {
        volumeEnabled = volume
    }

    fun setMax(max: Int) {
        LVAppLogManager.verbose(logTag, "setMax($max)")
        maxValue = max
        volumeSeekBar?.max = max
        // Re-applies the target against the new maximum; for example, a target of 12 with a new
        // max of 10 shows 10.
        setTargetValue(targetValue)
    }

    fun setTargetValue(value: Int) {
        inflate()
        if (inflatedView?.visibility == View.VISIBLE) {
            // With max 15, a value of 20 becomes 15 and -1 becomes 0.
            targetValue = clamp(value, 0, maxValue)
            // The updates run later on the view's queue and read targetValue then, so the latest
            // call's value is the one shown.
            volumeTextView!!.post {
                if (targetValue == 0) {
                    volumeIconView?.background = volumeIconView!!.context.resources.getDrawable(R.drawable.lv_sdk_ic_player_volume_0)
                } else {
                    volumeIconView?.background = volumeIconView!!.context.resources.getDrawable(R.drawable.lv_sdk_ic_player_volume)
                }
                // Pads to two digits, so 7 shows as "07".
                volumeTextView?.text = String.format(Locale.US, "%02d", targetValue)
                volumeSeekBar?.progress = targetValue
            }
        }
    }

    fun clamp(value: Int, min: Int, max: Int): Int {
        // Returns value limited to the range min..max.
        return Math.min(Math.max(min, value), max)
    }
}
