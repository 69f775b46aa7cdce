package com.linecorp.linetv.sdk.ui.util

import android.content.res.Resources
import android.util.TypedValue

/**
 * Converts dp to pixels with the screen's display metrics. The player views call it under
 * several names (dpToPx, toPixel, convertDpToPixel, toPx); all give the same rounded pixel size.
 */
object DpConverter {

    @JvmStatic
    fun dpToPx(dp: Float): Int =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics))

    @JvmStatic
    fun toPixel(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun convertDpToPixel(dp: Float): Int = dpToPx(dp)

    fun toPx(dp: Float): Int = dpToPx(dp)
}
