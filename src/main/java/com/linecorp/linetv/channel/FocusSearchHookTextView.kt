/*
 * Text view whose focus search result can be supplied by a callback, so code can choose where
 * D-pad focus goes from it.
 */
package com.linecorp.linetv.channel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class FocusSearchHookTextView : AppCompatTextView {
    var onFocusSearch: ((direction: Int) -> View)? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * When onFocusSearch is set, its view is always the result; the normal search runs only while
     * it is null.
     */
    override fun focusSearch(direction: Int): View =
        onFocusSearch?.let {
            it(direction)
        } ?: super.focusSearch(direction)
}
