/*
 * Single-column grid presenter for autocomplete keywords. initializeGridViewHolder styles the grid
 * and registers an ItemViewSelectedListener, which updates gridViewHasFocus and forwards the
 * selected position to the listener given through setOnItemSelectedListener. onBindViewHolder sets
 * alignment so the selected item sits at a fixed share of the window.
 */
package com.linecorp.linetv.search.autocomplete

import android.util.TypedValue
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import com.linecorp.linetv.R
import com.linecorp.linetv.sdk.ui.util.DimenCalculator
import com.linecorp.linetv.search.SearchVerticalGridPresenter

/**
 *
 * 자동완성 키워드 그리드 프레젠터 클래스
 *
 */
class SearchAutoCompleteVerticalGridPresenter : SearchVerticalGridPresenter {
    companion object {
        val TAG = SearchAutoCompleteVerticalGridPresenter::class.java.simpleName
    }

    /**
     * Focus state of the grid, first taken at initialization and refreshed on every selection.
     */
    internal var gridViewHasFocus = false
    internal var onItemViewSelectedListener: OnItemViewSelectedListener = ItemViewSelectedListener(this)
    internal var onItemSelectedListener: OnItemSelectedListener? = null

    constructor() : super() {
        // Every constructor forces one column, so keywords stack in a single list.
        this.numberOfColumns = 1
    }

    constructor(focusZoomFactor: Int) : super(focusZoomFactor) {
        this.numberOfColumns = 1
    }

    constructor(focusZoomFactor: Int, useFocusDimmer: Boolean) : super(focusZoomFactor, useFocusDimmer) {
        this.numberOfColumns = 1
    }

    override fun initializeGridViewHolder(vh: VerticalGridPresenter.ViewHolder) {
        super.initializeGridViewHolder(vh)

        vh.gridView.let { gridView ->
            gridView.setPadding(0, 0, 0, 0)
            gridView.setItemSpacing(DimenCalculator.INSTANCE.dpToPixel(3f))

            this.onItemViewSelectedListener.let {
                setOnItemViewSelectedListener(onItemViewSelectedListener)
            }

            gridViewHasFocus = gridView.hasFocus()
        }
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        (viewHolder?.view as VerticalGridView?)?.also { view ->
            view.itemAlignmentOffset = 0
            // -1 disables the percent offset, so items align by their edge at the 0 pixel offset,
            // padding included.
            view.itemAlignmentOffsetPercent = -1.0f
            view.isItemAlignmentOffsetWithPadding = true

            val typedValue = TypedValue()
            // The dimen is read as a raw float through TypedValue and used as a 0 to 100 window
            // percentage; with 50 the selected item would sit at mid-height.
            view.resources.getValue(R.dimen.video_group_offset_percent, typedValue, true)
            val percent = typedValue.float

            view.windowAlignmentOffset = 0
            view.windowAlignmentOffsetPercent = percent
            // Both-edge alignment keeps that position except near the first and last items, where
            // the grid stops scrolling instead of leaving empty space.
            view.windowAlignment = BaseGridView.WINDOW_ALIGN_BOTH_EDGE
        }
        super.onBindViewHolder(viewHolder, item)
    }

    override fun isUsingDefaultShadow(): Boolean {
        return false
    }

    /**
     *
     * 아이템 선택 리스너
     *
     */
    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        onItemSelectedListener = listener
    }

    /**
     *
     * 아이템 선택 리스너 인터페이스
     *
     */
    interface OnItemSelectedListener {
        fun onItemSelected(selectedPosition: Int)
    }
}
