/*
 * A single-column VerticalGridPresenter that hands back the fragment's own listVerticalGridView
 * instead of building a grid view. The click listener set in init turns a clicked video into an
 * intent for PlayerEndActivity.
 */
package com.linecorp.linetv.channel

import android.content.Intent
import android.view.ViewGroup
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideoModel
import com.linecorp.linetv.player.PlayerEndActivity

/**
 * The all-videos screen's video list: one column on the fragment's own list grid; a clicked video
 * plays in the player end screen.
 */
class ListGridPresenter(
    zoomIndex: Int,
    useFocusDimmer: Boolean,
    private val fragment: ChannelAllVideoListFragment
) : VerticalGridPresenter(zoomIndex, useFocusDimmer) {

    init {
        numberOfColumns = 1
        onItemViewClickedListener = object : OnItemViewClickedListener {
            override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
                // Clicks on other item types, or on a video without vodPlaybackInfo, do nothing.
                val playbackInfo = (item as? ChannelHomeVideoModel)?.vodPlaybackInfo ?: return
                fragment.startActivity(Intent(fragment.activity, PlayerEndActivity::class.java).apply {
                    // The playback info goes under the key "VIDEO_PLAYBACK_EXTRA", so any rename
                    // must match wherever the extra is read.
                    putExtra("VIDEO_PLAYBACK_EXTRA", playbackInfo)
                })
            }
        }
    }

    override fun createGridViewHolder(parent: ViewGroup?): VerticalGridPresenter.ViewHolder {
        // Each call wraps the same fragment-owned grid view rather than creating one, and parent
        // is not used.
        return VerticalGridPresenter.ViewHolder(fragment.listVerticalGridView)
    }

    /**
     * Turns off the grid's default item shadow.
     */
    override fun isUsingDefaultShadow(): Boolean = false
}
