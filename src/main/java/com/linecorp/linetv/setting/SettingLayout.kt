/*
 * A ConstraintLayout that lets a dispatcher, set through initialize, see key-down events before
 * normal view dispatch. A non-null answer from the dispatcher becomes the result. A null answer,
 * or no dispatcher at all, falls back to ConstraintLayout handling.
 */
package com.linecorp.linetv.setting

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.constraintlayout.widget.ConstraintLayout

class SettingLayout : ConstraintLayout {

    interface KeyEventDispatcher {
        fun dispatchKeyEvent(event: KeyEvent): Boolean?
    }

    private var keyEventDispatcher: KeyEventDispatcher? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun initialize(keyEventDispatcher: KeyEventDispatcher) {
        this.keyEventDispatcher = keyEventDispatcher
    }

    /**
     * For key-up and other actions, super runs inside the branch and its result is returned. For a
     * key-down with no dispatcher or a null answer, dispatched is null and super runs at the end.
     * Either way super handles each event at most once.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            // Key-down events go to the dispatcher first; others take the default path
            val dispatched = if (it.action == KeyEvent.ACTION_DOWN) {
                keyEventDispatcher?.dispatchKeyEvent(event)
            } else {
                super.dispatchKeyEvent(event)
            }

            if (dispatched != null) {
                return dispatched
            }
        }

        return super.dispatchKeyEvent(event)
    }
}
