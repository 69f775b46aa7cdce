package com.linecorp.linetv.sdk.ui.util

import android.view.View
import android.view.ViewGroup

/**
 * Touch helpers for the player's small buttons.
 */
object ViewUtils {
    private const val MIN_TOUCH_DP = 40f

    /**
     * Grows the touch area of each view to at least 40dp. A parent holds one touch delegate, so
     * the views are grouped by parent and each parent gets one delegate for all of them; views
     * without a parent are skipped.
     */
    fun adjustTouchArea(vararg views: View?) {
        val slop = DpConverter.dpToPx(MIN_TOUCH_DP)
        views.filterNotNull().filter { it.parent is ViewGroup }.groupBy { it.parent as ViewGroup }
            .forEach { (parent, children) ->
                val delegate = ExpandedTouchDelegate(children[0], slop)
                children.forEach { delegate.addDelegate(it) }
                parent.touchDelegate = delegate
            }
    }
}
