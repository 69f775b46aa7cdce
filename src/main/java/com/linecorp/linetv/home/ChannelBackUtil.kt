/*
 * Builds a fixed-size channel background bitmap: black fill, the source image scaled into the
 * top-right corner, then a dim drawable over the top-right area. The sizes and the drawable are
 * read from app resources once, lazily, and reused on every call. Any failure is printed and
 * returned as null.
 */
package com.linecorp.linetv.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect

import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R

object ChannelBackUtil {
    /**
     * One drawable instance is shared by every call, and makeBGDrawable resets its bounds each
     * time before drawing it.
     */
    val mask by lazy {
        LineTvApplication.getAppResources().getDrawable(R.drawable.dim_home, null)
    }

    val bgbWidth by lazy {
        LineTvApplication.getAppResources().getDimensionPixelSize(R.dimen.channel_info_bg_width)
    }

    val bgHeight by lazy {
        LineTvApplication.getAppResources().getDimensionPixelSize(R.dimen.channel_info_bg_height)
    }

    val thumbWidth by lazy {
        LineTvApplication.getAppResources().getDimensionPixelSize(R.dimen.channel_info_bg_thumb_width)
    }

    val thumbHeight by lazy {
        LineTvApplication.getAppResources().getDimensionPixelSize(R.dimen.channel_info_bg_thumb_height)
    }

    val maskWidth by lazy {
        LineTvApplication.getAppResources().getDimensionPixelSize(R.dimen.channel_info_bg_mask_width)
    }

    val maskHeight by lazy {
        LineTvApplication.getAppResources().getDimensionPixelSize(R.dimen.channel_info_bg_mask_height)
    }

    fun makeBGDrawable(source: Bitmap): Bitmap? {
        try {
            val bgBitmap = Bitmap.createBitmap(bgbWidth, bgHeight, Bitmap.Config.ARGB_8888)
            bgBitmap.eraseColor(Color.BLACK)

            val canvas = Canvas(bgBitmap)
            val thumbRect = Rect(0, 0, thumbWidth, thumbHeight)
            // Right-aligns the thumbnail: a 1920 px canvas with a 1280 px thumbnail puts its left
            // edge at 640.
            thumbRect.offset(canvas.width - thumbWidth, 0)
            // A null source rect draws the whole source, stretched to thumbRect without keeping
            // its aspect ratio.
            canvas.drawBitmap(source, null, thumbRect, null)

            val maskRect = Rect(0, 0, maskWidth, maskHeight)
            maskRect.offset(bgbWidth - maskWidth, 0)
            mask.setBounds(maskRect)
            mask.draw(canvas)

            // The RGB_565 copy drops alpha and uses 2 bytes per pixel instead of 4. Only the copy
            // is returned, so the ARGB working bitmap is recycled.
            val result = bgBitmap.copy(Bitmap.Config.RGB_565, false)
            bgBitmap.recycle()
            return result
        }
        catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
}
