package com.linecorp.linetv.sdk.ui.util

import android.content.Context
import android.content.res.Configuration

/**
 * The screen orientation of the player's views, read from the context's configuration.
 */
object ScreenOrientationUtil {

    enum class ScreenOrientation {
        PORTRAIT, LANDSCAPE
    }

    /** Without a context: PORTRAIT. */
    fun getScreenOrientation(context: Context?): ScreenOrientation =
        if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenOrientation.LANDSCAPE
        } else {
            ScreenOrientation.PORTRAIT
        }

    fun getOrientation(context: Context): ScreenOrientation = getScreenOrientation(context)
}
