package com.linecorp.linetv.sdk.ui.util

import android.content.Context
import android.util.TypedValue
import android.view.WindowManager
import com.linecorp.linetv.sdk.logging.util.StoreData
import com.linecorp.linetv.sdk.ui.R

/**
 * Utility for dimension value processing.
 */
enum class DimenCalculator {
    INSTANCE;

    /**
     * -1 means not yet computed. Once set, the rate is kept for the life of the process, even if
     * the display width changes later.
     */
    private var rate = -1.0f
    private fun init(context: Context) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // ratio of the display width to the reference screen width
        rate = display.width / context.resources.getDimension(R.dimen.default_sceen_width)
    }

    /**
     *
     *
     * Return calculated with rate dimension value
     *
     * context Activity context
     * dimenResId   dimension resource id
     * return calculated dimenstion value
     *
     *
     */
    fun calculate(context: Context, dimenResId: Int): Int {
        // The rate is computed lazily from the first context passed to any calculate call.
        if (rate == -1.0f) {
            init(context)
        }
        return (context.resources.getDimension(dimenResId) * rate).toInt()
    }

    /**
     *
     *
     * Return calculated with rate dimension double value
     *
     * context Activity context
     * dimenResId   dimension resource id
     * return calculated dimenstion value
     *
     *
     */
    fun calculateDouble(context: Context, dimenResId: Int): Double {
        if (rate == -1.0f) {
            init(context)
        }
        return (context.resources.getDimension(dimenResId) * rate).toDouble()
    }

    /**
     *
     *
     * Return calculated with specific width rate dimension double value
     *
     * context Activity context
     * ordinalWidthResId   기준 width 크기
     * currentWidthPx   현재 width 크기
     * dimenResId   dimension resource id
     * return calculated dimenstion value
     *
     *
     */
    fun calculateWithWidthDouble(
        context: Context,
        ordinalWidthResId: Int,
        currentWidthPx: Double,
        dimenResId: Int
    ): Double {
        if (rate == -1.0f) {
            init(context)
        }

        // The rate cancels out, so this equals current * dimen / reference, truncated. For
        // example, current 540, reference 360 and dimen 20 give 30.0.
        return ((currentWidthPx / calculateDouble(context, ordinalWidthResId)) * calculateDouble(
            context,
            dimenResId
        )).toInt().toDouble()
    }

    /**
     * Uses the application context from StoreData. For example, 10dp at density 2.0 gives 20 px,
     * with any fraction dropped.
     */
    fun dpToPixel(dp: Float): Int {
        val res = StoreData.getApplicationContext().resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.displayMetrics)
            .toInt()
    }

    fun dpToPixel(context: Context, dp: Float): Int {
        val res = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.displayMetrics)
            .toInt()
    }
}
