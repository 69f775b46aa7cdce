/*
 * Draws one frame of an animated sticker over the destination frame buffer, where the frames are
 * image files in a directory sorted by name. changeToNextFrame moves currentIdx forward once the
 * presentation time passes the summed frame durations. The next onRender decodes that file into a
 * new texture, deletes the old one, and draws it with the decoration's rotation, scale and
 * translation.
 */
package com.linecorp.recorder.core

import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.util.Log
import com.linecorp.opengl.RenderTarget as FrameBuffer
import com.linecorp.opengl.Texture
import com.linecorp.opengl.Textures
import com.linecorp.opengl.filter.BasicMediaFilter
import com.linecorp.opengl.math.Matrix4 as Matrix4F
import com.linecorp.opengl.e.Basic2DTransform
import com.linecorp.recorder.effect.Video2dAnimatedDecoration
import java.io.File
import java.util.Arrays

class TextureAnimated2dMediaFilter(video2dAnimatedDecoration: Video2dAnimatedDecoration) : BasicMediaFilter() {
    private var currentIdx = 0
    /**
     * Sum of the durations of all frames already passed, which is the start time of the current
     * frame; it keeps growing across loops.
     */
    private var totalStickerDurationUs = 0L
    private var frameTexture: Texture? = null

    private val textureFilePaths = File(video2dAnimatedDecoration.filePath).listFiles() ?: throw Error("This case shouldn't happen.")
    private val translationCoords: FloatArray = video2dAnimatedDecoration.translationCoords
    private val rotationRadian: Float = video2dAnimatedDecoration.rotationRadian
    private val frameDurationsUs = video2dAnimatedDecoration.frameDurationsUs
    private val resolution = Pair(video2dAnimatedDecoration.resolution[0], video2dAnimatedDecoration.resolution[1])

    init {
        // Sorting puts frames in file-name order, so index 0 is the first name.
        Arrays.sort(textureFilePaths)
    }

    override fun onRender(dstFrameBuffer: FrameBuffer?, srcTextureTransformMatrix: Matrix4F?) {
        if (dstFrameBuffer == null || srcTextureTransformMatrix == null) {
            throw Error("dstFrameBuffer or srcTextureTransformMatrix should not be null.")
        }

        // Returns before the buffer is bound or the blend state is changed.
        if (textureFilePaths.isEmpty()) {
            Log.d(TAG, "textureFilePaths is empty. It will never draw it.")
            return
        }

        dstFrameBuffer.bind()

        // Premultiplied-alpha blending
        GLES20.glEnable(GLES20.GL_BLEND)
        // The destination is scaled by one minus source alpha, so transparent sticker pixels leave
        // the video visible.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        // If decoding fails, this frame is skipped and frameTexture stays unchanged.
        val bitmap = BitmapFactory.decodeFile(textureFilePaths[currentIdx].absolutePath) ?: return
        Log.d(TAG, "onRender currentIdx=$currentIdx absolutePath=${textureFilePaths[currentIdx].absolutePath}")
        // Every render decodes and uploads the image again, so the previous texture is deleted
        // before it is replaced.
        frameTexture?.delete()
        frameTexture = Textures.createFromBitmap(GLES20.GL_TEXTURE_2D, bitmap)
        bitmap.recycle()

        frameTexture?.let {
            it.bind()

            drawer.setMatrix(
                Basic2DTransform(transform.getMatrix())
                    .apply {
                        setRotation(rotationRadian)
                        setScale(resolution.first, resolution.second)
                        setTranslate(translationCoords[0], translationCoords[1])
                    }
                    .updateMatrix()
            )
            drawer.draw(srcTextureTransformMatrix)
        }
    }

    fun changeToNextFrame(presentationTimeUs: Long) {
        // With durations [40000, 40000]: at 39999 nothing happens; at 40000 the total becomes
        // 40000 and the index becomes 1. Each call moves at most one frame.
        if (!canDrawNextFrame(presentationTimeUs, totalStickerDurationUs, frameDurationsUs[currentIdx])) {
            return
        }
        this.totalStickerDurationUs += frameDurationsUs[currentIdx]
        this.currentIdx += 1
        this.currentIdx %= textureFilePaths.size // 반복을 구현하기 위함.
    }

    companion object {
        private const val TAG = "T_Anim2dMediaFilter"

        /**
         * True once the time reaches the end of the current frame.
         */
        private fun canDrawNextFrame(presentationTimeUs: Long, totalStickerDurationUs: Long, currentFramePtsUs: Long): Boolean =
            presentationTimeUs >= totalStickerDurationUs + currentFramePtsUs
    }
}
