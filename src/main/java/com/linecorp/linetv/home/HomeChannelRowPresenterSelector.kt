/*
 * Supplies one ListRowPresenter for every row of the home content list. Rows are single-line grids
 * with no item spacing, no shadows or rounded corners, a custom header layout and padding only at
 * the start and end. Row view holders are tracked by row id: bound and deselected rows are stored,
 * while selected and unbound rows are removed. When a row attaches to the window, positionFinder
 * turns its id into a position and the view model sends a recommend impression log.
 */
package com.linecorp.linetv.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowPresenter
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R

class HomeChannelRowPresenterSelector(private val viewModel: HomeContentsViewModel) : PresenterSelector() {

    /**
     * Maps a row id to its position; it must be assigned before any row attaches, or reading it
     * throws.
     */
    lateinit var positionFinder: (Long) -> Int

    private val viewHolderMap = HashMap<Long, RowPresenter.ViewHolder>()
    /**
     * ZOOM_FACTOR_NONE disables the focus zoom on items, and false turns off the focus dimmer.
     */
    private val mRowPresenter = object: ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false) {

        override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {

            val vh = super.createRowViewHolder(parent) as ListRowPresenter.ViewHolder

            vh.gridView.apply {
                setItemSpacing(0)
            }
            return vh
        }

        override fun onRowViewSelected(holder: RowPresenter.ViewHolder, selected: Boolean) {
            super.onRowViewSelected(holder, selected)

            (holder as ListRowPresenter.ViewHolder).apply {
               // Padding is reapplied after super runs, so the row keeps start and end padding
               // with zero top and bottom padding, whatever super set.
               removeTopBottomPadding(this)
                val row = row ?: return
                val rowId = row.id
                // A selected row leaves the map and a deselected row is stored; the else-if branch
                // is always taken when reached.
                if (selected) {
                    viewHolderMap.remove(rowId)
                } else if (!selected) {
                    viewHolderMap[rowId] = holder
                }
            }
        }

        override fun onRowViewExpanded(holder: RowPresenter.ViewHolder, expanded: Boolean) {
            super.onRowViewExpanded(holder, expanded)
            removeTopBottomPadding(holder as ListRowPresenter.ViewHolder)
        }

        override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, item: Any?) {
            super.onBindRowViewHolder(holder, item)
            if (holder?.row == null) return
            viewHolderMap[holder.row!!.id] = holder
        }

        override fun onRowViewAttachedToWindow(vh: RowPresenter.ViewHolder?) {
            super.onRowViewAttachedToWindow(vh)
            // Runs on every attach to the window, so a row that re-attaches logs again; for
            // example, row id 42 at position 3 sends (42, 3).
            viewModel.sendRecommendImpressionLog(vh!!.row.id, positionFinder(vh.row.id))
        }

        override fun onUnbindRowViewHolder(holder: RowPresenter.ViewHolder?) {
            if (holder?.row != null) {
                // The entry is removed before super unbinds, so the map never holds a holder past
                // its unbind.
                viewHolderMap.remove(holder.row.id)
            }
            super.onUnbindRowViewHolder(holder)
        }

        private fun removeTopBottomPadding(viewHolder: ListRowPresenter.ViewHolder) {
            viewHolder.gridView.setPadding(sRowPadding, 0, sRowPaddingEnd, 0)
        }
    }.apply {
        // Each ListRow is laid out as a single horizontal line.
        setNumRows(1)
        headerPresenter = object: RowHeaderPresenter() {

            override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
                return RowHeaderPresenter.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_home_content_row_header, parent, false))
            }

            override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
                super.onBindViewHolder(viewHolder, item)
            }
        }
        shadowEnabled = false
        enableChildRoundedCorners(false)
    }

    /**
     * Every item gets the same presenter, whatever its type.
     */
    override fun getPresenter(item: Any): Presenter {
        return mRowPresenter
    }

    override fun getPresenters(): Array<Presenter> {
        return arrayOf(mRowPresenter)
    }

    companion object {
        /**
         * Pixel sizes are read once, when the companion object is first used.
         */
        val sRowPadding = LineTvApplication.getAppResources().getDimensionPixelSize(R.dimen.browse_row_padding_start)
        val sRowPaddingEnd = LineTvApplication.getAppResources().getDimensionPixelSize(R.dimen.browse_row_padding_end)
    }
}
