/*
 * Binds channel search results into ChannelCardView cards for a leanback row or grid.
 * onCreateViewHolder gives each view holder a bare card, and onBindViewHolder fills it from a
 * SearchContentModel or hides it when the model has no contentId. Because cards are recycled,
 * every bind of a model sets visibility and focusability explicitly in both branches. Items that
 * are not SearchContentModel, including null, are skipped, so the card keeps whatever its previous
 * bind left.
 */
package com.linecorp.linetv.search.result

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.linecorp.linetv.R
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.sdk.ui.util.TVImageLoader
import com.linecorp.linetv.home.ChannelCardView
import com.linecorp.linetv.model.linetv.SearchContentModel
import com.linecorp.linetv.sdk.ui.util.DimenCalculator

class SearchChannelResultPresenter @JvmOverloads constructor(

    val context: Context,

    internal var itemClickListener: View.OnClickListener? = null
) : Presenter() {

    companion object {
        private val TAG = SearchChannelResultPresenter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = ChannelCardView(context)
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // takeIf yields null for null or any other item type, so the whole bind is skipped for
        // them.
        item.takeIf { it is SearchContentModel }?.let {
            AppLogManager.d(TAG, "SearchChannelResultPresenter onBindViewHolder - item is SearchContentModel : $it")
            val searchContentModel = item as SearchContentModel
            // An item without contentId is a placeholder: keep its slot but hide it
            if (searchContentModel.contentId == null) {
                val emptyChannelCardView: ChannelCardView = viewHolder.view as ChannelCardView
                emptyChannelCardView.visibility = View.INVISIBLE
                // With focus turned off as well, D-pad navigation passes over the hidden slot
                // instead of landing on an invisible card.
                emptyChannelCardView.isFocusable = false
                emptyChannelCardView.isFocusableInTouchMode = false
            } else {
                val channelCardView: ChannelCardView = viewHolder.view as ChannelCardView

                val title: TextView = channelCardView.findViewById<TextView>(R.id._title)
                title.text = searchContentModel.title

                // Adds 4dp of extra spacing between title lines while keeping the multiplier at 1,
                // then requests a redraw.
                title.setLineSpacing(DimenCalculator.INSTANCE.dpToPixel(4f).toFloat(), 1F)
                title.postInvalidate()

                // The same default thumbnail is passed twice, so it shows both while loading and
                // when loading fails.
                TVImageLoader.displayImage(TVImageLoader.ImageLoaderParamClass(context, searchContentModel.imageUrl,
                    channelCardView.findViewById<ImageView>(R.id._channel_thumb)
                    , TVImageLoader.ImageType.WIDE_THUMB, R.drawable.img_thumbnail_default, R.drawable.img_thumbnail_default))

                // Needed because a recycled card may last have been bound as a hidden, unfocusable
                // placeholder.
                channelCardView.visibility = View.VISIBLE
                channelCardView.isFocusable = true
                channelCardView.isFocusableInTouchMode = true
            }
        }
    }

    /**
     * Nothing is cleared on unbind, so the card keeps its last title and image until it is bound
     * again.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

}
