/*
 * FrameLayout that wraps each home header view. It ignores requested visibility and always stays
 * visible, and it reports no overlapping rendering, so alpha fades need no offscreen layer.
 */
package com.linecorp.linetv.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class HomeHeadersNonOverlappingLinearLayout : FrameLayout {

    override fun setVisibility(visibility: Int) {
        super.setVisibility(View.VISIBLE)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun hasOverlappingRendering(): Boolean {
        return false
    }
}
