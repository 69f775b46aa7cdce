/*
 * Turns decoded video frames arriving on a SurfaceTexture into output frames, with optional
 * effects and decorations applied. createSurface builds the GL objects in a fixed order and wires
 * them into a VideoTrackMediaFilterForCruiser tree. Each drawFrame then renders that tree into an
 * offscreen framebuffer at source size and copies the result, stretched and rotated, into a main
 * framebuffer at output size. All methods make GL calls, so they need a current GL context. After
 * release, drawFrame and createSurface throw.
 */
package com.linecorp.multimedia.transcoding.engine

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log
import com.linecorp.errorlog.DebugConfig
import com.linecorp.multimedia.transcoding.decoration.VideoDecorationRenderInfo
import com.linecorp.multimedia.transcoding.lib.cruiser.engine.renderer.TextureRenderingData
import com.linecorp.opengl.MainFrameBuffer
import com.linecorp.opengl.Texture
import com.linecorp.opengl.TextureFrameBuffer
import com.linecorp.opengl.TextureParams
import com.linecorp.opengl.Textures
import com.linecorp.opengl.math.Matrix4
import com.linecorp.opengl.render.BaseRenderer
import com.linecorp.opengl.e.ScaleType
import com.linecorp.opengl.util.FrameBufferSwapper
import com.linecorp.opengl.f.TextureOrientation
import com.linecorp.recorder.track.ExternalEffectorMediaFilter
import com.linecorp.recorder.track.Texture2dMediaFilter
import com.linecorp.recorder.core.TextureAnimated2dMediaFilter
import com.linecorp.recorder.core.VideoTrackMediaFilterForCruiser
import com.linecorp.recorder.decoration.Texture2dDecoration
import com.linecorp.recorder.effect.Video2dAnimatedDecoration
import java.io.File

class TextureRenderer {

    companion object {
        private const val TAG = "TextureRender"
    }

    /**
     * External OES texture at source size; its id is what getTextureId returns, and the filter
     * tree attaches to and detaches from it.
     */
    private var dstFrameBuffer: Texture? = null

    /**
     * Offscreen 2D framebuffer at source size that the filter tree renders into; its texture is
     * the swapper's input.
     */
    private var srcTexture: TextureFrameBuffer? = null

    private var mainFrameBuffer: MainFrameBuffer? = null

    /**
     * Kept alongside the filter tree so drawFrame can step each animated decoration to the current
     * timestamp; null when no decorations exist or after release.
     */
    private var animatedTextureList: ArrayList<TextureAnimated2dMediaFilter>? = null

    private var frameBufferSwapper: FrameBufferSwapper? = null

    /**
     * Created eagerly and set to null only by release, so any later call that needs it throws
     * Error.
     */
    private var videoTrackMediaFilter: VideoTrackMediaFilterForCruiser? = VideoTrackMediaFilterForCruiser()

    /**
     * Reused every frame to hold the 4x4 column-major transform read from the SurfaceTexture.
     */
    private val stMatrix = FloatArray(16)

    private val srcWidth: Int
    private val srcHeight: Int

    private val dstWidth: Int
    private val dstHeight: Int

    // source video rotation degrees.
    private val srcRotationDegrees: Int

    // output video rotation degrees.
    private val dstRotationDegrees: Int

    private val videoDecorationRenderInfo: VideoDecorationRenderInfo?

    private val textureRenderingData: TextureRenderingData

    constructor(textureRenderingData: TextureRenderingData, decorationRenderInfo: VideoDecorationRenderInfo?) {
        this.textureRenderingData = textureRenderingData
        this.videoDecorationRenderInfo = decorationRenderInfo

        srcWidth = textureRenderingData.srcWidth
        srcHeight = textureRenderingData.srcHeight
        dstWidth = textureRenderingData.dstWidth
        dstHeight = textureRenderingData.dstHeight
        dstRotationDegrees = textureRenderingData.dstRotationDegrees
        srcRotationDegrees = textureRenderingData.srcRotationDegrees
    }

    /**
     * Returns -1 before createSurface or after release.
     */
    fun getTextureId(): Int {
        return dstFrameBuffer?.textureId ?: -1
    }

    fun drawFrame(st: SurfaceTexture, presentationTimeUs: Long) {
        val videoTrackMediaFilterForCruiser = videoTrackMediaFilter
            ?: throw Error("videoTrackMediaFilterForCruiser should not be null.")

        st.getTransformMatrix(stMatrix)

        val transMatrix = Matrix4()
        transMatrix.set(stMatrix)
        transMatrix.premultiply(TextureOrientation.VERTICAL_FLIP)

        // Animated decorations advance before render, so this frame shows their image for
        // presentationTimeUs.
        checkNextFrameOfChildFilter(presentationTimeUs)

        videoTrackMediaFilterForCruiser.render(srcTexture, transMatrix)
        checkGlError("drawFrame")
        // Copies srcTexture into mainFrameBuffer, stretched to dstWidth by dstHeight (FIT_XY) and
        // rotated by srcRotationDegrees.
        frameBufferSwapper?.draw()
        checkGlError("drawFrame swap")
        // glFinish blocks until all queued GL work completes, so the frame is finished when
        // drawFrame returns.
        GLES20.glFinish()
    }

    fun createSurface() {
        if (DebugConfig.enabled) {
            Log.d(
                TAG,
                "createSurface: " + "dstWidth=" + dstWidth +
                        ",dstHeight=" + dstHeight +
                        ",srcWidth=" + srcWidth +
                        ",srcHeight=" + srcHeight +
                        "renderData=" + textureRenderingData
            )
        }

        // The order matters: the swapper needs srcTexture and mainFrameBuffer,
        // setChildMediaFilters needs srcTexture and dstFrameBuffer, and children are added only
        // after the filter has been prepared and attached.
        createDstFrameBuffer()
        createMainFrameBuffer()
        createSrcTexture()
        createFrameBufferSwapper()
        checkGlError("createSurface init")
        setChildMediaFilters()
        createVideoTrackMediaFilter()
        checkGlError("createSurface init mediafilter")

    }

    fun release() {
        // Detach receives the same two textures that attach received, so it runs before those
        // references are cleared.
        videoTrackMediaFilter?.also {
            it.detach(srcTexture, dstFrameBuffer)
            it.release()
        }
        srcTexture = null
        dstFrameBuffer = null
        mainFrameBuffer = null
        videoTrackMediaFilter = null
        animatedTextureList = null
    }

    fun checkGlError(op: String) {
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            if (DebugConfig.enabled) {
                Log.e(TAG, "$op: glError $error")
            }
            // Any GL error aborts the caller; each glGetError call reports only one pending flag.
            throw RuntimeException("$op: glError $error")
        }
    }

    private fun setChildMediaFilters() {
        videoTrackMediaFilter?.also {
            it.prepare(srcTexture, true)
            it.attach(srcTexture, dstFrameBuffer)
            // The filter tree rotates by dstRotationDegrees, while the swapper rotates by
            // srcRotationDegrees.
            it.setRotationDegrees(dstRotationDegrees)
        } ?: throw Error("videoTrackMediaFilterForCruiser should not be null.")
    }

    private fun createMainFrameBuffer() {
        mainFrameBuffer = MainFrameBuffer(dstWidth, dstHeight)
    }

    /**
     * Create a 2D texture frame buffer
     */
    private fun createSrcTexture() {
        srcTexture = TextureFrameBuffer(
            TextureParams().also {
                it.target = GLES20.GL_TEXTURE_2D
                it.width = srcWidth
                it.height = srcHeight
                it.minFilter = GLES20.GL_LINEAR
                it.magFilter = GLES20.GL_LINEAR
            }
        )
    }

    private fun createFrameBufferSwapper() {
        // Throws if srcTexture or its texture is null, so createSrcTexture must run first.
        frameBufferSwapper = srcTexture?.texture?.let { srctextureId ->
            FrameBufferSwapper(
                srctextureId, mainFrameBuffer, null, ScaleType.FIT_XY,
                srcRotationDegrees, true, true
            )
        } ?: throw Error("dstFrameBuffer should not be null")
    }

    /**
     * External texture to Texture2D
     */
    private fun createDstFrameBuffer() {
        // No storage is allocated, because an external OES texture gets its images from a
        // SurfaceTexture; it is sized to the source, not the output.
        dstFrameBuffer = Textures.createUnallocated(
            TextureParams().also {
                it.target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                it.width = srcWidth
                it.height = srcHeight
                it.minFilter = GLES20.GL_LINEAR
                it.magFilter = GLES20.GL_LINEAR
            }
        )
    }

    private fun createVideoTrackMediaFilter() {
        val videoTrackMediaFilterForCruiser = videoTrackMediaFilter
            ?: throw Error("videoTrackMediaFilterForCruiser should not be null.")

        // With null render info, no children are added.
        videoDecorationRenderInfo?.run {
            // The external effector is added first, so it comes before every decoration child.
            if (isRenderable()) {
                //extract for render media filter tree
                val externalEffectorMediaFilter = ExternalEffectorMediaFilter()
                externalEffectorMediaFilter.attachThread(getFilterEffector())
                videoTrackMediaFilterForCruiser.addChild(
                    externalEffectorMediaFilter
                )
            }
            if (hasDecorations()) {
                animatedTextureList = arrayListOf()
                getVideoDecorations().forEach { decoration ->
                    val mediaFilter: BaseRenderer? = when (decoration) {
                        is Texture2dDecoration -> {
                            Texture2dMediaFilter(decoration.getFilePath())
                        }
                        is Video2dAnimatedDecoration -> {
                            // An animated decoration whose path is not a directory yields null and
                            // is skipped.
                            if (File(decoration.getFilePath()).isDirectory()) {
                                TextureAnimated2dMediaFilter(decoration)
                            } else {
                                null
                            }
                        }
                        else -> throw Error("This case isn't included.")
                    }
                    mediaFilter?.apply {
                        // Animated filters are also recorded so drawFrame can advance them.
                        if (this is TextureAnimated2dMediaFilter) {
                            animatedTextureList?.add(this)
                        }
                        videoTrackMediaFilterForCruiser.addChild(this)
                    }
                }
            }
        }
    }

    private fun checkNextFrameOfChildFilter(presentationTimeUs: Long) {
        animatedTextureList?.forEach {
            it.changeToNextFrame(presentationTimeUs)
        }
    }
}
