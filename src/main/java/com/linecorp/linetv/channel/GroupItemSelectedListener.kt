/*
 * Reacts to each new selection in the group pane and starts that group's video load. It empties
 * the video pane, hides any earlier empty-list error, shows the fragment's progress bar and asks
 * the view model for the group's videos. The result comes back through the fragment's
 * channelVideoList observer, which hides the spinner again.
 */
package com.linecorp.linetv.channel

import android.view.View
import android.widget.TextView
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.linecorp.linetv.R
import com.linecorp.linetv.model.linetv.channel.ChannelSeriesChannelModel

class GroupItemSelectedListener(
    private val gridFragment: VerticalGridSupportFragment,
    private val fragment: ChannelAllVideoListFragment
) : OnItemViewSelectedListener {

    override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        (fragment.listFragment.adapter as ArrayObjectAdapter?)?.apply {
            clear()
        }
        (item as ChannelSeriesChannelModel?)?.also {
            // For example, if focusingInfo names group ("A", "7") and the user selects ("A", "8"),
            // the pending focus restore is dropped. Selecting the named group keeps it.
            if (fragment.focusingInfo?.first != it.type || fragment.focusingInfo?.second != it.id) {
                fragment.focusingInfo = null
            }
            gridFragment.requireView().findViewById<TextView>(R.id._error_text)?.apply {
                visibility = View.GONE
            }
            fragment.progressBarManager.show()
            // Assumes every group has a non-null type and id. A null value throws here after the
            // spinner has already been shown.
            fragment.viewModel.requestVideoList(it.type!!, it.id!!)
        }
    }
}
