/*
 * FrameLayout whose requestFocus can be switched off through blockFocus. This lets a caller stop
 * focus requests through this method from landing on the layout or its children.
 */
package com.linecorp.linetv.home

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout

class FocusControllableFrameLayout : FrameLayout {
    var blockFocus = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Returning false reports that focus was not taken; otherwise the normal handling runs.
        return if (blockFocus) false else super.requestFocus(direction, previouslyFocusedRect)
    }
}
