package com.linecorp.linetv.search.before

import android.view.View
import android.widget.ImageView

/**
 * The arrow of the ranking header: a collapsed ranking (the header holds its keywords) opens to
 * all of them, an open one folds back to the first three.
 */
class RankingToggleListener(
    private val toggleView: ImageView,
    private val adapter: SearchBeforeRecyclerViewAdapter,
    private val item: SearchBeforeListItem
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.refreshRankingList(!item.children.isNullOrEmpty())
        adapter.notifyDataSetChanged()
    }
}
