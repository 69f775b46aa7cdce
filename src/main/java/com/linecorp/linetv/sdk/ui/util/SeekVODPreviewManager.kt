/*
 * Turns a VOD sprite sheet of seek-preview thumbnails into per-position crops for an ImageView.
 * The factory either reuses a manager built from the same thumbnail model or releases the old one
 * and builds a new one. Construction starts an asynchronous Glide load, whose callback cuts the
 * sheet into cell rectangles. applyPreview shows nothing until that callback has stored the
 * bitmap, then maps the cell for the current progress onto the view through an image matrix.
 * release() clears the bitmap, the cell list and the last view used.
 */
package com.linecorp.linetv.sdk.ui.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.linecorp.linetv.sdk.core.player.model.vod.LVPreviewThumbnailInfo
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil as DeviceInfo

internal class SeekVODPreviewManager private constructor(
    private val context: Context,
    private val previewUrl: String,
    width: Int,
    height: Int,
    private val previewCellCount: Int,
    panelWidth: Int
) : SeekPreviewManager() {

    companion object {
        private const val LOW_QUALITY_PANEL_WIDTH: Int = 1024
        private const val LOW_QUALITY_IMAGE_REQ_TYPE: String = "f1024_1008"

        /**
         * @return If null, seek preview is not supported.
         */
        fun newInstance(
            context: Context,
            model: LVPreviewThumbnailInfo?,
            oldPreviewManager: SeekPreviewManager?
        ): SeekPreviewManager? {
            // Reuse is checked before validation, so an old manager with a matching model is
            // returned as is. A non-matching one is released before the new model is even
            // validated, so a null return still leaves it released.
            if (oldPreviewManager is SeekVODPreviewManager) {
                if (oldPreviewManager.equalModel(model)) {
                    return oldPreviewManager
                }
                oldPreviewManager.release()
            }
            // Any missing URL or non-positive cell width, height or count means seek preview is
            // unsupported, and the caller receives null.
            if (TextUtils.isEmpty(model?.previewThumbnailUrl)
                || (model?.thumbnailWidth ?: 0) <= 0
                || (model?.thumbnailHeight ?: 0) <= 0
                || (model?.thumbnailCount ?: 0) <= 0
            ) {
                return null
            }

            val previewUrl = model?.previewThumbnailUrl ?: ""
            val previewCellWidth = model?.thumbnailWidth ?: 0
            val previewCellHeight = model?.thumbnailHeight ?: 0
            val previewCellCount = model?.thumbnailCount ?: 0
            // A missing panel width becomes 0, which never exceeds 1024, so the init block then
            // keeps the cell size unscaled.
            val width = model?.panelWidth ?: 0

            return SeekVODPreviewManager(
                context,
                previewUrl,
                previewCellWidth,
                previewCellHeight,
                previewCellCount,
                width
            )
        }
    }

    private val isHdpi: Boolean
    private val previewCellWidth: Int
    private val previewCellHeight: Int
    /**
     * The unscaled model sizes are kept apart from the possibly scaled preview cell sizes, so
     * equalModel compares against the model's own values.
     */
    private val modelCellWidth: Int = width
    private val modelCellHeight: Int = height
    private var previewBitmap: Bitmap? = null
    private var previewInfoLists: MutableList<RectF>? = null
    private var isReleased: Boolean = false
    private var imageView: ImageView? = null

    /**
     * The cell size must be settled before load(), because the Glide callback reads
     * previewCellWidth and previewCellHeight.
     */
    init {
        isHdpi = (DeviceInfo.getDensity(context) == DeviceInfo.DisplayDensity.HDPI)
        var previewW = width
        var previewH = height
        if (isHdpi && panelWidth > LOW_QUALITY_PANEL_WIDTH) {
            // On HDPI the cell size is scaled by 1024 / panelWidth, matching
            // the smaller sheet requested in load(). For example, panelWidth 2048 gives a ratio of
            // 2, so a 160x90 cell becomes 80x45.
            previewW = (width.toLong() * LOW_QUALITY_PANEL_WIDTH / panelWidth).toInt()
            previewH = (height.toLong() * LOW_QUALITY_PANEL_WIDTH / panelWidth).toInt()
        }
        previewCellWidth = previewW
        previewCellHeight = previewH

        load()
    }

    private fun load() {
        // The context is cast to Activity, so it must be one; a finishing activity gets no load,
        // and applyPreview keeps returning false.
        if ((context as Activity).isFinishing) {
            return
        }
        // The HDPI flag picks the URL query that requests the smaller sheet. Both disk and memory
        // caching are skipped, and the target's Int.MIN_VALUE sizes ask Glide for the image at its
        // original size.
        Glide.with(context)
            .load(
                previewUrl + (if (!isHdpi) {
                    ""
                } else {
                    "?type=$LOW_QUALITY_IMAGE_REQ_TYPE"
                })
            )
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(object : SimpleTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
                override fun onResourceReady(
                    resource: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap>
                ) {
                    // Split the sprite sheet into preview cells, row by row
                    val previewInfos = mutableListOf<RectF>()
                    if (resource != null) {
                        val w = resource.width
                        val h = resource.height
                        var y = 0
                        val ph = previewCellHeight
                        val pw = previewCellWidth
                        // Cells are inclusive rectangles ending at x + pw - 1. With a sheet 320
                        // wide and 160-wide cells, x = 0 and x = 160 fit (ends 159 and 319), while
                        // x = 320 (end 479) stops the row, giving two cells per row.
                        out@ while (y + ph - 1 <= h) {
                            var x = 0
                            while (x + pw - 1 <= w) {
                                previewInfos.add(
                                    RectF(
                                        x.toFloat(),
                                        y.toFloat(),
                                        (x + pw - 1).toFloat(),
                                        (y + ph - 1).toFloat()
                                    )
                                )
                                // Cells past the declared count are not added, even if the sheet
                                // has room for more.
                                if (previewInfos.size >= previewCellCount) {
                                    break@out
                                }
                                x += pw
                            }
                            y += ph
                        }
                    }
                    // A null resource still stores null and an empty list, so applyPreview keeps
                    // returning false.
                    previewBitmap = resource
                    previewInfoLists = previewInfos
                }
            })
    }

    /**
     * The flag makes a second call a no-op.
     */
    override fun release() {
        if (isReleased) {
            return
        }
        isReleased = true

        previewBitmap?.recycle()
        previewBitmap = null

        previewInfoLists?.clear()
        previewInfoLists = null

        imageView?.let {
            it.setImageDrawable(null)
            it.tag = null
        }
        imageView = null
    }

    /**
     * The cell index is the progress fraction of the last index, truncated. With 11 cells, curr 30
     * and max 60, the fraction is 0.5, so index 5.0 selects the sixth cell.
     */
    override fun applyPreview(imageView: ImageView?, curr: Long, max: Long): Boolean {
        val previewBitmap = previewBitmap ?: return false
        val prog = curr.toFloat() / max
        val index = (previewInfoLists!!.size - 1) * prog
        val pi = previewInfoLists!!.get(index.toInt())
        // The tag records which sheet the view already shows, so the bitmap is set only when the
        // view holds another sheet or none.
        if (imageView?.tag == null || !TextUtils.equals(imageView.tag as String, previewUrl)) {
            imageView?.setImageBitmap(previewBitmap)
            imageView?.tag = previewUrl
        }
        val mMatrix = Matrix()
        val params = imageView?.layoutParams as FrameLayout.LayoutParams
        mMatrix.reset()
        // CENTER scaling fits the whole cell inside the view's layout size, keeps its aspect ratio
        // and centres it.
        mMatrix.setRectToRect(
            pi, RectF(
                0f, 0f,
                params.width.toFloat(),
                imageView.layoutParams.height.toFloat()
            ), Matrix.ScaleToFit.CENTER
        )
        imageView.imageMatrix = mMatrix
        // The last view is remembered so that release() can clear its drawable and tag.
        this.imageView = imageView
        return true
    }

    private fun equalModel(model: Any?): Boolean {
        if (model !is LVPreviewThumbnailInfo) return false
        return previewUrl == model.previewThumbnailUrl
                && previewCellCount == model.thumbnailCount
                && modelCellWidth == model.thumbnailWidth
                && modelCellHeight == model.thumbnailHeight
    }
}
