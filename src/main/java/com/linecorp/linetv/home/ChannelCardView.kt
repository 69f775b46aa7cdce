/*
 * Card for one home item that inflates its layout into itself and reacts to focus changes. On
 * focus, it shows the thumbnail outline, brightens the title and scales up the thumbnail frame.
 * updateUi fills in the title, progress, image and badge from the model. Cards are recycled by the
 * presenter, so every branch sets visibility explicitly rather than relying on the previous state.
 */
package com.linecorp.linetv.home

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.leanback.widget.BaseCardView

import com.linecorp.linetv.R
import com.linecorp.linetv.sdk.ui.util.TVImageLoader
import com.linecorp.linetv.model.linetv.home.HomeItemModel

class ChannelCardView(context: Context) : BaseCardView(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_channel_card, this)

        // With no card background or foreground, all drawing comes from the inflated layout.
        setBackground(null)
        setForeground(null)

        onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            findViewById<View>(R.id._channel_thumb_outline).visibility = when (hasFocus) {
                true -> View.VISIBLE
                else -> View.INVISIBLE
            }

            findViewById<TextView>(R.id._title).alpha = when (hasFocus) {
                true -> 1.0f
                else -> 0.6f
            }

            // Focus enlarges the thumbnail frame by 10%, and losing focus animates it back to
            // normal size.
            val targetScaleValue = when (hasFocus) {
                true -> 1.1f
                else -> 1f
            }

            val frameLayout = findViewById<FrameLayout>(R.id._channel_thumb_frame)
            frameLayout?.animate()?.scaleX( targetScaleValue )?.scaleY( targetScaleValue )?.start()
        }

        // Without this, D-pad navigation could not land on the card or trigger the listener above.
        isFocusable = true
    }

    fun updateUi(itemData: HomeItemModel) {
        findViewById<TextView>(R.id._title).text = itemData.title
        // Progress is shown only when both values exist: runtime 600 and watchTime 150 fill a
        // quarter of the bar. INVISIBLE keeps the row's space so card heights stay equal.
        if (itemData.runtime != null && itemData.watchTime != null) {
            findViewById<ProgressBar>(R.id._channel_progress).run {
                max = itemData.runtime as Int
                progress = itemData.watchTime as Int
            }
            findViewById<LinearLayout>(R.id._channel_progress_layout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id._channel_progress_layout).visibility = View.INVISIBLE
        }

        // The default thumbnail is used both as the placeholder while loading and as the error
        // image.
        TVImageLoader.displayImage(TVImageLoader.ImageLoaderParamClass(context,
                itemData.imageUrl,
                findViewById<ImageView>(R.id._channel_thumb),
                TVImageLoader.ImageType.WIDE_THUMB,
                defaultImageResId = R.drawable.img_thumbnail_default,
                errorImageResId = R.drawable.img_thumbnail_default))

        val badge: HomeItemModel.Badge? = itemData.badge
        // An ID of 0 is treated as no badge, since 0 is never a valid resource ID.
        if (badge != null && badge.badgeDrawableId != 0) {
            findViewById<ImageView>(R.id._channel_badge).run {
                setImageResource(badge.badgeDrawableId)
                visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id._channel_badge).visibility = View.INVISIBLE
        }
    }

    override fun isSelected(): Boolean {
        return super.isSelected()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
    }
}
