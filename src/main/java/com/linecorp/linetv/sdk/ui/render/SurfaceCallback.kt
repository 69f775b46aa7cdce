package com.linecorp.linetv.sdk.ui.render

import android.view.Surface

/**
 * What LVRenderContainer tells about its texture's surface: a new surface, a size change (no
 * surface then) and its end.
 */
interface SurfaceCallback {
    fun surfaceCreated(surface: Surface)

    fun surfaceChanged(surface: Surface?, width: Int, height: Int)

    fun surfaceDestroyed()
}
