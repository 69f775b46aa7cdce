/*
 * Selection listener that records whether the autocomplete grid has focus and passes the grid's
 * selected position to the presenter's item-selected listener.
 */
package com.linecorp.linetv.search.autocomplete

import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.linecorp.linetv.common.logging.AppLogManager

/**
 *
 * 그리드 포커스 클래스 - 검색 자동완성 키워드
 *
 * @property presenter 프레젠터 클래스
 */
internal class ItemViewSelectedListener(private val presenter: SearchAutoCompleteVerticalGridPresenter) : OnItemViewSelectedListener {
    override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?,
                                item: Any?,
                                rowViewHolder: RowPresenter.ViewHolder?,
                                row: Row?) {

        // Logged before the update so it shows the old and new focus state; viewHolder must be
        // set, which initializeGridViewHolder does before registering this listener.
        AppLogManager.v(SearchAutoCompleteVerticalGridPresenter.TAG, "onItemViewSelectedListener.onItemSelected(itemViewHolder = $itemViewHolder, item = $item, rowViewHolder = $rowViewHolder, row = $row ) - gridViewHasFocus before = ${presenter.gridViewHasFocus}, gridViewHasFocus after = ${presenter.viewHolder!!.gridView.hasFocus()}, selectedPosition = ${presenter.viewHolder!!.gridView.selectedPosition}")
        presenter.gridViewHasFocus = presenter.viewHolder!!.gridView.hasFocus()

        run {
            // With no listener set, the selection is only recorded, not forwarded.
            presenter.onItemSelectedListener?.let { listener ->
                listener.onItemSelected(presenter.viewHolder!!.gridView.selectedPosition)
            }
        }
    }
}
