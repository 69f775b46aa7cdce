/*
 * Makes a LinearLayout that can pass its horizontal and vertical scale on to another view. While
 * hookTo is set, scale writes keep this layout at 1.0 and go to the hooked view, and scale reads
 * report the hooked view's value.
 */
package com.linecorp.linetv.channel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class ScaleHookLinearLayout : LinearLayout {

    /**
     * While null, scaling acts on this layout itself. Setting it changes where later scale reads
     * and writes go.
     */
    var hookTo: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context,
            attrs,
            defStyleAttr,
            defStyleRes)

    override fun setScaleX(scaleX: Float) {
        if (hookTo == null) {
            super.setScaleX(scaleX)
        } else {
            // Resets this layout to 1.0 so that it is never scaled in addition to the hooked view.
            super.setScaleX(1.0f)
            hookTo?.scaleX = scaleX
        }
    }

    /**
     * Reports the hooked view's scale whenever hookTo is set, so a value written through setScaleX
     * reads back unchanged.
     */
    override fun getScaleX(): Float {
        return hookTo?.scaleX ?: super.getScaleX()
    }

    override fun setScaleY(scaleY: Float) {
        if (hookTo == null) {
            super.setScaleY(scaleY)
        } else {
            super.setScaleY(1.0f)
            hookTo?.scaleY = scaleY
        }
    }

    override fun getScaleY(): Float {
        return hookTo?.scaleY ?: super.getScaleY()
    }
}
