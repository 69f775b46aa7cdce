/*
 * Supplies one shared list-row presenter for every row, set up for single-line rows with no
 * shadow, no rounded corners, no zoom and no item spacing. Row padding and an alignment line are
 * read once from dimension resources. Rows at or below that line fade with their select level.
 * Each time a row is expanded or selected, its padding is reset to start and end only. Every
 * header is inflated from one fixed layout.
 */
package com.linecorp.linetv.sdk.ui.common

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowPresenter
import com.linecorp.linetv.sdk.logging.util.StoreData
import com.linecorp.linetv.sdk.ui.R

/**
 * Presenter selector that supplies a single customized ListRowPresenter for every row.
 */
class LVChannelRowPresenterSelector : PresenterSelector() {

    /**
     * These values are read once, when the class is first used. Each is null if
     * StoreData.application is null at that moment, and the callers then use 0.
     */
    companion object {
        val sRowPadding: Int?
        val sRowPaddingEnd: Int?
        val sRowAlignmentY: Int?

        init {
            sRowPadding = StoreData.application?.resources?.getDimensionPixelSize(R.dimen.lv_sdk_browse_row_padding_start)
            sRowPaddingEnd = StoreData.application?.resources?.getDimensionPixelSize(R.dimen.lv_sdk_browse_row_padding_end)
            sRowAlignmentY = StoreData.application?.resources?.getDimensionPixelSize(R.dimen.lv_sdk_browse_rows_alignment_y)
        }
    }

    private val mRowPresenter = object : ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE) {

        private fun removeTopBottomPadding(viewHolder: ViewHolder) {
            // Sets top and bottom padding to 0 and takes the sides from the stored dimensions,
            // replacing any padding the grid already had.
            viewHolder.gridView.setPadding(sRowPadding ?: 0, 0, sRowPaddingEnd ?: 0, 0)
        }

        // Sets row and header alpha from the select level. Rows whose visible top is at or below
        // the alignment line get the blended alpha: level 0 gives 0.4, level 0.5 gives 0.7 and
        // level 1 gives 1. Rows above the line use the raw level, so an unselected row there is
        // fully transparent. childView is not used.
        override fun applySelectLevelToChild(rowViewHolder: ViewHolder, childView: View?) {
            var selectLevel: Float = rowViewHolder.selectLevel
            val unselectedAlpha = 0.4f
            // Alpha rises from the unselected value to 1 with the select level
            val alpha = unselectedAlpha + selectLevel * (1f - unselectedAlpha)

            val rect = Rect()
            // Compares the grid's on-screen top, in pixels, with the alignment value.
            rowViewHolder.gridView.getGlobalVisibleRect(rect)
            if (rect.top >= (sRowAlignmentY ?: 0)) {
                selectLevel = alpha
            }
            rowViewHolder.gridView.alpha = selectLevel
            rowViewHolder.headerViewHolder?.view?.alpha = selectLevel
        }


        override fun createRowViewHolder(parent: ViewGroup?): RowPresenter.ViewHolder {
            val holder = super.createRowViewHolder(parent) as ViewHolder
            holder.gridView.setItemSpacing(0)
            // Gives a new row its alpha straight away, without waiting for a select-level change.
            applySelectLevelToChild(holder, null)
            return holder
        }

        override fun onRowViewExpanded(holder: RowPresenter.ViewHolder, expanded: Boolean) {
            // The superclass runs first, so the padding set here is the last one applied.
            super.onRowViewExpanded(holder, expanded)
            removeTopBottomPadding(holder as ViewHolder)
        }

        override fun onRowViewSelected(holder: RowPresenter.ViewHolder, selected: Boolean) {
            super.onRowViewSelected(holder, selected)
            removeTopBottomPadding(holder as ViewHolder)
        }

        override fun onSelectLevelChanged(holder: RowPresenter.ViewHolder?) {
            super.onSelectLevelChanged(holder)
        }
    }

    init {
        // Shows one line of items per row.
        mRowPresenter.setNumRows(1)
        mRowPresenter.headerPresenter = object : RowHeaderPresenter() {

            override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
                super.onBindViewHolder(viewHolder, item)
            }

            override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
                val vg = LayoutInflater.from(parent.context).inflate(R.layout.lv_sdk_play_live_end_view, parent, false)
                return ViewHolder(vg)
            }
        }
        mRowPresenter.shadowEnabled = false
        mRowPresenter.enableChildRoundedCorners(false)
    }

    override fun getPresenter(item: Any): Presenter? {
        // Ignores the item, so every row gets the same presenter.
        return mRowPresenter
    }

    override fun getPresenters(): Array<Presenter>? {
        return arrayOf(mRowPresenter)
    }
}
