/*
 * A Leanback vertical grid for the home headers. When focus enters, it hands focus to the child
 * its layout manager holds as focused instead of searching its children.
 */
package com.linecorp.linetv.home

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView

class HomeHeaderVerticalGridView : VerticalGridView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val focusedView = layoutManager?.focusedChild
        return if (focusedView != null) {
            // If there is no such child, the method returns false and the grid does not take
            // focus.
            focusedView.requestFocus(direction, previouslyFocusedRect)
        } else {
            false
        }
    }
}
