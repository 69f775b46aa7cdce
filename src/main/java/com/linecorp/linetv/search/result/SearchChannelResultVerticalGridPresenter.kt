/*
 * Shows channel search results in a three-column vertical grid built on
 * SearchVerticalGridPresenter. Each constructor fixes the column count at 3 and stores the
 * listeners it is given. initializeGridViewHolder strips the grid's padding and spacing, anchors
 * it to the top end and installs onItemViewSelectedListener. On every selection that listener
 * forwards the item and position, records whether the grid holds focus, and works out rows from
 * the adapter size to call onLastLineVisible whenever the selection sits in the last row.
 */
package com.linecorp.linetv.search.result

import android.view.Gravity
import android.widget.FrameLayout
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.VerticalGridPresenter
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.search.SearchVerticalGridPresenter

class SearchChannelResultVerticalGridPresenter : SearchVerticalGridPresenter {

    companion object {
        private val TAG = SearchChannelResultVerticalGridPresenter::class.java.simpleName
    }

    /**
     * Updated at grid setup and after each selection; here it is read only in the selection log
     * line.
     */
    private var gridViewHasFocus = false

    constructor(
        lastLineVisibleListener: OnLastLineVisibleListener?
    ) : super() {
        @Suppress("IMPLICIT_CAST_TO_ANY")
        setNumberOfColumns(3)
        this.lastLineVisibleListener = lastLineVisibleListener
    }

    constructor(
        lastLineVisibleListener: OnLastLineVisibleListener?,
        focusZoomFactor: Int
    ) : super(focusZoomFactor) {
        @Suppress("IMPLICIT_CAST_TO_ANY")
        setNumberOfColumns(3)
        this.lastLineVisibleListener = lastLineVisibleListener
    }

    /**
     * Only this constructor accepts an item-selection callback; the other two leave
     * itemSelectedListener null.
     */
    constructor(
        lastLineVisibleListener: OnLastLineVisibleListener?,
        itemSelectedListener: OnItemSelectedListener?,
        focusZoomFactor: Int,
        useFocusDimmer: Boolean
    ) : super(focusZoomFactor, useFocusDimmer) {
        @Suppress("IMPLICIT_CAST_TO_ANY")
        setNumberOfColumns(3)
        this.lastLineVisibleListener = lastLineVisibleListener
        this.itemSelectedListener = itemSelectedListener
    }

    override fun initializeGridViewHolder(vh: VerticalGridPresenter.ViewHolder) {
        super.initializeGridViewHolder(vh)

        vh.gridView.apply {
            setPadding(0, 0, 0, 0)
            setItemSpacing(0)
            clipChildren = false
            // Copies the existing width and height into FrameLayout params so that gravity can be
            // set to top end.
            layoutParams = FrameLayout.LayoutParams(layoutParams)
                .apply { gravity = Gravity.END or Gravity.TOP }
        }

        setOnItemViewSelectedListener(onItemViewSelectedListener)

        gridViewHasFocus = vh.gridView.hasFocus()
    }

    /**
     * viewHolder is asserted non-null on every use, so a selection arriving before a grid view
     * holder exists throws.
     */
    internal var onItemViewSelectedListener = OnItemViewSelectedListener {
        itemViewHolder, item, rowViewHolder, row ->

        AppLogManager.v(TAG, "onItemViewSelectedListener.onItemSelected(itemViewHolder = $itemViewHolder, item = $item" +
            ", rowViewHolder = $rowViewHolder, row = $row ) - gridViewHasFocus before = $gridViewHasFocus" +
            ", gridViewHasFocus after = ${viewHolder!!.gridView.hasFocus()}" +
            ", selectedPosition = ${viewHolder!!.gridView.selectedPosition}")

        // The position comes from the grid's current selection, not from the item, and is
        // forwarded before focus is re-read.
        itemSelectedListener?.onItemSelected(item, viewHolder!!.gridView.selectedPosition)

        gridViewHasFocus = viewHolder!!.gridView.hasFocus()

        // Rounded-up division over the adapter's items: 7 items in 3 columns give totalLine 3, and
        // selectedPosition 4 gives currentLine 1.
        val itemCount = viewHolder!!.gridView.adapter?.itemCount ?: 0
        val totalLine = (itemCount + numberOfColumns - 1) / numberOfColumns
        val currentLine = viewHolder!!.gridView.selectedPosition / numberOfColumns
        AppLogManager.d(TAG, "totalLine = ${totalLine}, currentLine = ${currentLine}")

        // This fires on every selection anywhere in the last row, not just once. With 7 items,
        // positions 6 and later trigger it. With an empty adapter, totalLine is 0, so any
        // selection meets the condition.
        if (currentLine >= totalLine - 1) {
            lastLineVisibleListener?.onLastLineVisible()
        }
    }

    /**
     * Set only through the constructors; when it is null, reaching the last row does nothing
     * beyond logging.
     */
    private var lastLineVisibleListener: OnLastLineVisibleListener? = null

    private var itemSelectedListener: OnItemSelectedListener? = null

    interface OnLastLineVisibleListener {
        fun onLastLineVisible()
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: Any?, selectedPosition: Int)
    }

}
