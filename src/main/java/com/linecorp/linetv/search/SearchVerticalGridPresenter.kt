/*
 * Vertical grid presenter that keeps the grid view holder it last initialized, so other code can
 * reach its grid view.
 */
package com.linecorp.linetv.search

import androidx.leanback.widget.VerticalGridPresenter

open class SearchVerticalGridPresenter : VerticalGridPresenter {
    companion object {
        private val TAG = SearchVerticalGridPresenter::class.java.simpleName
    }

    var viewHolder: VerticalGridPresenter.ViewHolder? = null
       internal set

    constructor() : super()

    constructor(focusZoomFactor: Int) : super(focusZoomFactor)

    constructor(focusZoomFactor: Int, useFocusDimmer: Boolean) : super(focusZoomFactor, useFocusDimmer)

    override fun initializeGridViewHolder(vh: VerticalGridPresenter.ViewHolder) {
        super.initializeGridViewHolder(vh)

        // Stored after super so the holder's grid view is already set up.
        viewHolder = vh
    }
}
