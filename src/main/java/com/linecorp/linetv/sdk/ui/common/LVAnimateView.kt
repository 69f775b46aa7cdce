package com.linecorp.linetv.sdk.ui.common

import android.content.Context
import android.util.AttributeSet

/**
 * The player's fading area (top, center, bottom and unlock areas of the overlay). The fade itself
 * is the app's [com.linecorp.linetv.lvplayer.view.component.LVAnimateView]: setVisibility fades,
 * getVisibility already reports the target while the fade runs.
 */
open class LVAnimateView(context: Context, attrs: AttributeSet?) :
        com.linecorp.linetv.lvplayer.view.component.LVAnimateView(context, attrs) {
    companion object {
        /** Listener of the end of a fade: the app view's AnimationAdapter. */
        abstract class AnimationLayoutListener :
                com.linecorp.linetv.lvplayer.view.component.LVAnimateView.AnimationAdapter()
    }
}
