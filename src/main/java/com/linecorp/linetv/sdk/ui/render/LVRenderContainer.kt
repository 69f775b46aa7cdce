/*
 * Hosts one TextureView for video output and sizes itself to the video under the current zoom
 * mode. insertRenderView swaps in a fresh texture view whose surface events go to surfaceCallback.
 * requestLayout(width, height) stores the video size, passes it to the child when that child is a
 * ResizableView and starts a layout pass. In that pass, onMeasure turns contentWidth,
 * contentHeight and scaleMode into an exact size that the match-parent child fills.
 */
package com.linecorp.linetv.sdk.ui.render

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.PreferenceUtil
import com.linecorp.linetv.sdk.core.player.type.LVVideoZoomModeType as ScaleMode
import com.linecorp.linetv.sdk.ui.R
import kotlin.math.abs

open class LVRenderContainer @JvmOverloads constructor(
        context: Context,
        private val attributes: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attributes, defStyleAttr), ResizableView {
    var surfaceCallback : SurfaceCallback ?= null

    /**
     * Video size in pixels; onMeasure acts only when both are above zero.
     */
    open var contentWidth = 0

    open var contentHeight = 0

    /**
     * Loaded from and saved to preferences, so the last chosen mode carries over to containers
     * built later; each change remeasures.
     */
    var scaleMode = PreferenceUtil.getInt(context, "PLAYER_ZOOM_MODE", ScaleMode.ORIGINAL.value)
        set(mode) {
            field = mode
            PreferenceUtil.setInteger(context, "PLAYER_ZOOM_MODE", mode)
            requestLayout()
        }

    fun insertRenderView(){
        val textureView = LVTextureView(context, attributes)
        textureView.surfaceTextureListener = textureViewCallback
        textureView.id = R.id.lv_player_texture_id
        LVAppLogManager.verbose("LVRenderContainer", "add TextureView")
        addTextureView(textureView)
    }

    private fun addTextureView(view: View) {
        LVAppLogManager.verbose("LVRenderContainer", "addTextureView(contentHeight) ${contentHeight}")
        // Leaves the texture view as the only child, which getChildView relies on.
        removeAllViews()
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER

        addView(view, params)


        // The cast requires the container to sit in a FrameLayout and throws otherwise.
        val containerParams = layoutParams as FrameLayout.LayoutParams
        containerParams.gravity = Gravity.CENTER

        // A size with only one positive side still gets here, but onMeasure ignores it.
        if(contentWidth <= 0 && contentHeight <= 0){
            return
        }
        requestLayout(contentWidth , contentHeight)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    // Forwards the texture's surface lifecycle to the surface callback
    private val textureViewCallback: TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            surfaceCallback?.surfaceChanged(null, width, height)
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            surface?.release()
            surfaceCallback?.surfaceDestroyed()
            // True tells the TextureView that the texture is released here.
            return true
        }

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            surfaceCallback?.surfaceCreated(Surface(surface))
        }
    }

    /**
     * Stored first so the next onMeasure sees the new size.
     */
    override fun requestLayout(contentWidth: Int, contentHeight: Int) {
        this.contentWidth = contentWidth
        this.contentHeight = contentHeight

        val childView = getChildView()
        if(childView != null && childView is ResizableView){
            childView.requestLayout(contentWidth, contentHeight)
        }
        requestLayout()
    }

    internal fun getChildView(): View? {
        return this.getChildAt(0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (contentWidth > 0 && contentHeight > 0) {
            var scaleRate = 0.0
            var width = measuredWidth
            var height = measuredHeight
            // ORIGINAL fits the whole video inside and keeps its ratio: a 1000x1000 container with
            // 2000x1000 content has ratios 0.5 and 1.0, the smaller wins, and the result is
            // 1000x500. When the two ratios are within 0.01 of each other, the measured size is
            // kept.
            if (scaleMode == ScaleMode.ORIGINAL.value) {
                if(abs((width.toDouble()/contentWidth) - (height.toDouble()/contentHeight)) >= 0.01) {
                    scaleRate = Math.min(width.toDouble() / contentWidth.toDouble(), height.toDouble() / contentHeight.toDouble())
                    width = (contentWidth * scaleRate).toInt()
                    height = (contentHeight * scaleRate).toInt()
                    LVAppLogManager.verbose("LVRenderContainer", "0.scaleRate ${scaleRate} width : $width contentWidth: $contentWidth  height ; $height contentHeight : $contentHeight")
                }
            } else if (scaleMode == ScaleMode.FIT_TO_SCREEN.value) {
                // FIT_TO_SCREEN takes the larger ratio so the video covers the container: the same
                // case gives 1.0 and a size of 2000x1000.
                scaleRate = Math.max(width.toDouble() / contentWidth.toDouble(), height.toDouble() / contentHeight.toDouble())
                width = (contentWidth * scaleRate).toInt()
                height = (contentHeight * scaleRate).toInt()
                LVAppLogManager.verbose("LVRenderContainer", "1.scaleRate ${scaleRate}  scaleMode ${scaleMode} width : $width contentWidth: $contentWidth  height ; $height contentHeight : $contentHeight")
            } else if (scaleMode == ScaleMode.STRETCH.value) {
                // STRETCH keeps the measured width and multiplies the measured height by
                // SCALE_RATIO, which is the content's width-to-height ratio when the content is
                // landscape and 1.0 otherwise: the same case gives 1000x2000.
                val widthScale = width.toDouble() / contentWidth
                val heightScale = height.toDouble() / contentHeight
                width = (contentWidth * widthScale).toInt()

                if (contentWidth >= contentHeight) {
                    SCALE_RATIO = contentWidth.toDouble() / contentHeight
                } else {
                    SCALE_RATIO = 1.0
                }
                height = (contentHeight * heightScale * SCALE_RATIO).toInt()
                LVAppLogManager.verbose("LVRenderContainer", "2.SCALE_RATIO $SCALE_RATIO  widthScale $widthScale heightScale $heightScale width : $width contentWidth: $contentWidth  height ; $height contentHeight : $contentHeight")
            }

            // EXACTLY specs fix the container at the computed size and remeasure the child to
            // match.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))

        }
    }

    companion object {
        /**
         * Shared by all instances; STRETCH assigns it before each read.
         */
        private var SCALE_RATIO = 1.09
    }

}
