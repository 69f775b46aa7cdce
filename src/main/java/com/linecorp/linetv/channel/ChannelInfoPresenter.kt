/*
 * A leanback Presenter for list items. onCreateViewHolder inflates the shared list-item layout
 * once per holder and wires its focus border and thumbnail hook. onBindViewHolder refills the
 * recycled view from a ChannelHomeVideoModel each time a row is bound.
 */
package com.linecorp.linetv.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.linecorp.linetv.R
import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideoModel
import com.linecorp.linetv.sdk.ui.util.TVImageLoader

/**
 * One video of the all-videos screen's list: its thumbnail, title and description, on the same
 * item layout as the similar channels list.
 */
class ChannelInfoPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The inflated root must be a ScaleHookLinearLayout, or the cast below throws
        // ClassCastException; its hookTo is then pointed at the thumbnail frame.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_channel_list_item, parent, false).apply {
            // The border tracks focus of the whole item and becomes INVISIBLE rather than GONE, so
            // the layout does not shift when focus moves.
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                v.findViewById<View>(R.id._channel_list_focus_border).visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            }
        }
        (view as ScaleHookLinearLayout).hookTo = view.findViewById<FrameLayout>(R.id._channel_list_item_thumb_frame)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items of any other type return early, leaving whatever the recycled view last showed.
        val model = item as? ChannelHomeVideoModel ?: return
        val view = viewHolder.view
        view.findViewById<TextView>(R.id._channel_list_item_title).text = model.title ?: ""
        // The point label is hidden for every video.
        view.findViewById<TextView>(R.id._channel_list_item_point).visibility = View.GONE
        // Trailing whitespace is trimmed first, so a description of "  \n" becomes "" and the
        // description view goes GONE, as it does for null.
        val description = model.description?.trimEnd()
        view.findViewById<TextView>(R.id._channel_list_item_desc).apply {
            visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
            text = description ?: ""
        }
        // Loads the image as a wide thumbnail into the item's image view, with the default
        // thumbnail drawable passed for both drawable arguments.
        TVImageLoader.displayImage(TVImageLoader.ImageLoaderParamClass(
            view.context,
            model.imageUrl,
            view.findViewById<ImageView>(R.id._channel_list_item_thumb),
            TVImageLoader.ImageType.WIDE_THUMB,
            R.drawable.img_thumbnail_default,
            R.drawable.img_thumbnail_default
        ))
    }

    /**
     * Nothing is released here; the next bind overwrites the texts and the image.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
