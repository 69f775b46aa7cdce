/*
 * Root layout that routes key-down events to a dispatcher supplied through initialize, and falls
 * back to normal view dispatch for other actions or when the dispatcher gives no answer.
 */
package com.linecorp.linetv.search

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.LinearLayout

class SearchFrameLinearLayout : LinearLayout  {
    companion object {
        private val TAG: String = SearchFrameLinearLayout::class.java.simpleName
    }

    private var keyEventDispatcher: KeyEventDispatcher? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    /**
     * Until this is called, every key event takes the default path.
     */
    fun initialize(keyEventDispatcher: KeyEventDispatcher) {
        this.keyEventDispatcher = keyEventDispatcher
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            // Only a null result falls back to the default dispatch; a false from the dispatcher
            // is returned as is, so children never receive that key-down.
            val handled = if(event.action == KeyEvent.ACTION_DOWN) {
                keyEventDispatcher?.dispatchKeyEvent(event)
            } else {
                super.dispatchKeyEvent(event)
            }

            handled?.let{
                return handled
            }
        }
        return super.dispatchKeyEvent(event)
    }

    interface KeyEventDispatcher {
        fun dispatchKeyEvent(event: KeyEvent): Boolean?
    }
}
