/*
 * Adapts a RecommendChannelModel to the channel poster card by deriving the title, label, badge
 * and image from the bound item. Channels marked notExposure show a closed-channel text and a
 * delete placeholder poster instead of their own name and image. When showPoint is true, the
 * styled title becomes a formatted match string built from the item's score; otherwise the
 * superclass styling applies. Clicks pass the position and item to clickCallback, which the owner
 * sets.
 */
package com.linecorp.linetv.end.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import com.linecorp.linetv.R
import com.linecorp.linetv.common.ui.item.BadgeType.ItemBadges.ItemBadge
import com.linecorp.linetv.common.ui.item.card.ChannelPosterItem
import com.linecorp.linetv.common.util.ImageUtil
import com.linecorp.linetv.clip.response.RecommendChannelModel

class RecommendChannelViewModel(context: Context) : ChannelPosterItem<RecommendChannelModel>(context) {
    private val TAG = "ENDUI_RecommendChannelViewModel"

    var clickCallback : ((position: Int, item : RecommendChannelModel)->Unit)? = null
    val context: Context

    var showPoint : Boolean = true

    /**
     * Returns an empty span when no item is bound, and the closed-channel string instead of the
     * name for a hidden channel.
     */
    override fun getSpannedTitle(): Spanned {
        return item?.let {
            if (it.notExposure) {
                SpannableString(context.resources.getText(R.string.My_ClosedChannel))
            } else {
                SpannableString(it.channelName ?: "")
            }
        } ?: SpannableString("")
    }

    override fun getLabel(): String? {
        return item?.channelRepresentImageUrl
    }

    /**
     * The badge order is exclusive, then new, then update; for example, an item that is both new
     * and updated shows NEW.
     */
    override fun getBadge(): ItemBadge {
        return item?.let {
            if(it.exclusive) {
                ItemBadge.EXCLUSIVE
            } else if(it.isNew) {
                ItemBadge.NEW
            } else if(it.update) {
                ItemBadge.UPDATE
            } else ItemBadge.NONE
        } ?: ItemBadge.NONE
    }

    /**
     * For a hidden channel the early return shows the delete placeholder and skips imageSrc; a
     * null imageSrc loads nothing.
     */
    override fun loadImage(imageView: ImageView, imageSrc: String?) {
        item?.let {
            if(it.notExposure) {
                ImageUtil.displayResource(imageView, R.drawable.default_poster_delete)
                return
            }
        }
        imageSrc?.let {
            ImageUtil.loadImage(imageView.context, it, imageView
                , R.drawable.channel_poster_default
                , R.drawable.channel_poster_default
                , ImageUtil.ImageType.VHALF, true)
        }
    }

    init {
        this.context = context
    }

    /**
     * Does nothing when no callback has been assigned.
     */
    override fun onClick(view: View) {
        clickCallback?.invoke(position, item)
    }

    fun isPointVisible(): Boolean {
        return showPoint
    }

    /**
     * For example, with showPoint true and a score of 87, the matched string is formatted with 87;
     * a null item or score gives 0.
     */
    override fun getStyledTitle(): Spannable {
        if(showPoint && context != null) {
            return SpannableString(context.getString(R.string.Clipend_Matched,this.item?.score ?: 0))
        }
        return super.getStyledTitle()
    }

    override fun isFlagged(): Boolean {
        return true
    }
}
