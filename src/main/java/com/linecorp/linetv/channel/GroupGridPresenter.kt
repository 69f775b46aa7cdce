/*
 * Lays out the group pane as a single column that reuses the fragment's own groupVerticalGridView,
 * so the fragment can focus it and set its selection directly. On each bind it sets item and
 * window alignment: the selected row is held at a percentage of the window read from a dimension
 * resource, and the grid also aligns to both edges.
 */
package com.linecorp.linetv.channel

import android.util.TypedValue
import android.view.ViewGroup
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import com.linecorp.linetv.R

class GroupGridPresenter(
    zoomIndex: Int,
    useFocusDimmer: Boolean,
    private val fragment: ChannelAllVideoListFragment
) : VerticalGridPresenter(zoomIndex, useFocusDimmer) {

    init {
        // The groups are one list; leanback's grid presenter needs the column count set.
        numberOfColumns = 1
    }

    override fun createGridViewHolder(parent: ViewGroup?): VerticalGridPresenter.ViewHolder {
        // Ignores the parent and returns the fragment's lazy grid, so only one group grid ever
        // exists per fragment instance.
        return VerticalGridPresenter.ViewHolder(fragment.groupVerticalGridView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        (viewHolder?.view as? VerticalGridView)?.apply {
            itemAlignmentOffset = 0
            setItemAlignmentOffsetPercent(-1f)
            setItemAlignmentOffsetWithPadding(true)
            // The dimension resource holds a raw float, read through TypedValue, and is used as
            // the window offset percent rather than as a pixel size.
            val alignPercent = TypedValue().run {
                resources.getValue(R.dimen.video_group_offset_percent, this, true)
                float
            }
            windowAlignmentOffset = 0
            windowAlignmentOffsetPercent = alignPercent
            windowAlignment = BaseGridView.WINDOW_ALIGN_BOTH_EDGE
        }
        super.onBindViewHolder(viewHolder, item)
    }

    /**
     * Returning false makes leanback skip its default card shadow for this grid.
     */
    override fun isUsingDefaultShadow(): Boolean = false
}
