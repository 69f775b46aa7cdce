/*
 * Builds a focusable card showing a recommended channel's title, match score and wide thumbnail.
 * The presenter creates it and calls updateUi on each bind, while the focus listener set in init
 * shows an outline, brightens the title and enlarges the thumbnail frame.
 */
package com.linecorp.linetv.sdk.ui.view

import android.content.Context
import android.graphics.Canvas
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import com.linecorp.linetv.sdk.core.player.model.recommend.LVTVRecommendChannelInfo
import com.linecorp.linetv.sdk.ui.R
import com.linecorp.linetv.sdk.ui.util.TVImageLoader

class LVRecommendChannelCardView(context: Context) : BaseCardView(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.lv_sdk_player_recommends_view, this)

        // Clearing the card's background and foreground leaves the inflated layout to draw the
        // whole look.
        background = null
        foreground = null

        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                val outLine: View = v.findViewById(R.id._channel_thumb_outline)
                outLine.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE

                val titleView = v.findViewById<TextView>(R.id.title)
                titleView.alpha = if (hasFocus) 1.0f else 0.6f

                // A focused card animates its thumbnail frame to 110% and back to 100% when focus
                // leaves; the outline and the 0.6 title alpha switch at once, without animation.
                val scale = if (hasFocus) 1.1f else 1f
                val frameLayout: FrameLayout? = findViewById(R.id._channel_thumb_frame)
                frameLayout?.animate()?.scaleX(scale)?.scaleY(scale)?.start()
            }
        }

        isFocusable = true
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
    }

    override fun isSelected(): Boolean {
        return super.isSelected()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    fun updateUi(item: LVTVRecommendChannelInfo?) {
        if (item == null) return

        val titleView = findViewById<TextView>(R.id.title)
        val scoreView = findViewById<TextView>(R.id.score)

        titleView.text = item.title
        // The score goes through the Matched string format and Html.fromHtml, so markup in that
        // resource is rendered rather than shown as text.
        scoreView.text = Html.fromHtml(resources.getString(R.string.Matched, item.score))

        TVImageLoader.displayImage(TVImageLoader.ImageLoaderParamClass(context, item.imageUrl!!, findViewById<ImageView>(R.id.channel_thumb), TVImageLoader.ImageType.WIDE_THUMB, R.drawable.img_thumbnail_default, R.drawable.img_thumbnail_default))
    }
}
