package com.linecorp.recorder.track

import android.graphics.BitmapFactory
import android.opengl.GLES20
import com.linecorp.opengl.RenderTarget as FrameBuffer
import com.linecorp.opengl.Texture
import com.linecorp.opengl.Textures
import com.linecorp.opengl.filter.BasicMediaFilter
import com.linecorp.opengl.math.Matrix4 as Matrix4F

/**
 * [BasicMediaFilter] which draws an image file as a texture on the top layer.
 */
class Texture2dMediaFilter(private val filePath: String) : BasicMediaFilter() {
  /** Overlay image texture. */
  private var texture: Texture? = null

  override fun onAvailableSrcTexture(dstFrameBuffer: FrameBuffer?, srcTexture: Texture?) {
    super.onAvailableSrcTexture(dstFrameBuffer, srcTexture)

    // The overlay loads only once, until the source becomes unavailable and clears it.
    if (texture == null) {
      loadTexture(filePath)
    }
  }

  override fun onUnavailableSrcTexture(dstFrameBuffer: FrameBuffer?, srcTexture: Texture?) {
    super.onUnavailableSrcTexture(dstFrameBuffer, srcTexture)
    // Deleting the GL texture and dropping the reference makes the next availability reload the
    // image from filePath.
    texture?.delete()
    texture = null
  }

  override fun onRender(
    dstFrameBuffer: FrameBuffer?,
    srcTextureTransformMatrix: Matrix4F?
  ) {
    if (dstFrameBuffer == null || srcTextureTransformMatrix == null) {
      throw Error("dstFrameBuffer or srcTextureTransformMatrix should not be null.")
    }

    // Without an overlay texture nothing is drawn, and the frame buffer is not bound.
    if (texture == null) return

    dstFrameBuffer.bind()

    // Apply gl-blending.
    GLES20.glEnable(GLES20.GL_BLEND)
    // Blending uses result = src + dst * (1 - srcAlpha), so the overlay is drawn over the existing
    // frame content.
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

    texture?.bind()
    drawer.draw(scaler.createDrawCall())
    drawer.draw(matrix)
  }

  private fun loadTexture(filePath: String) {
    val bitmap = BitmapFactory.decodeFile(filePath) ?: return
    texture = Textures.createFromBitmap(GLES20.GL_TEXTURE_2D, bitmap)
    bitmap.recycle()
  }
}
