package com.linecorp.linetv.search.before

import android.view.View
import com.linecorp.linetv.network.client.facade.SearchFacade
import com.linecorp.linetv.search.before.history.HistoryChildViewHolder

/**
 * The delete button of a recent search: forgets the keyword and takes its row out of the list.
 */
class HistoryDeleteListener(
    private val holder: HistoryChildViewHolder,
    private val adapter: SearchBeforeRecyclerViewAdapter,
    private val item: SearchBeforeListItem
) : View.OnClickListener {

    override fun onClick(v: View?) {
        item.text?.let { SearchFacade.INSTANCE.deleteSearchKeyword(it) }
        adapter.removeHistory(item)
    }
}
