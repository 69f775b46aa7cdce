/*
 * Renders each frame through an optional external effector: onRender passes the source texture to
 * yukiFilterEffector, and if that returns a positive texture id, renderWithNewTexture draws it
 * into the destination buffer with the source transform; otherwise the base filter renders as
 * usual.
 */
package com.linecorp.recorder.track

import android.opengl.GLES20
import android.util.Log
import com.linecorp.errorlog.DebugConfig
import com.linecorp.opengl.RenderTarget as FrameBuffer
import com.linecorp.opengl.filter.BasicMediaFilter
import com.linecorp.opengl.math.Matrix4 as Matrix4F
import com.linecorp.recorder.effect.IYukiFilterEffector

/**
 * [BasicMediaFilter] which provides the YUKI Filter.
 */
class ExternalEffectorMediaFilter : BasicMediaFilter() {
  /** Impl for external effect processing. */
  var yukiFilterEffector: IYukiFilterEffector? = null

  override fun onRender(
    dstFrameBuffer: FrameBuffer?,
    srcTextureTransformMatrix: Matrix4F?
  ) {
    if (dstFrameBuffer == null || srcTextureTransformMatrix == null) {
      throw Error("dstFrameBuffer or srcTextureTransformMatrix should not be null.")
    }

    // Override if the external yuki effector is available.
    val newTextureId = yukiFilterEffector?.let {
      // The aspect ratio is width divided by height, so a 1280x720 source passes about 1.78.
      it.applyEffect(srcTexture.textureId, srcTexture.width, srcTexture.height,
        srcTexture.width.toFloat() / srcTexture.height, false, false)
    } ?: -1
    if (DebugConfig.enabled) Log.d(TAG, "onRender newTextureId: $newTextureId")

    // An id of zero or below, including -1 when no effector is set, falls back to the base
    // rendering.
    when {
      newTextureId > 0 -> renderWithNewTexture(dstFrameBuffer, newTextureId, srcTextureTransformMatrix)
      else -> super.onRender(dstFrameBuffer, srcTextureTransformMatrix)
    }
  }

  private fun renderWithNewTexture(
    dstFrameBuffer: FrameBuffer,
    newTextureId: Int,
    srcTextureTransformMatrix: Matrix4F
  ) {
    // frame buffer binding w/ new surface id
    dstFrameBuffer.bind()
    // Clearing to transparent black first keeps earlier buffer contents from showing under the
    // effected frame.
    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, newTextureId)
    drawer.setMatrix(srcTextureTransformMatrix)
    drawer.draw(matrix)
  }

  companion object {
    private const val TAG = "ExternalEffectorMediaFilter"
  }
}
