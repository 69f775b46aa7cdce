package com.linecorp.linetv.search.before.ranking

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.linetv.R
import com.linecorp.linetv.search.before.SearchBeforeListItem

/**
 * A ranking keyword: its rank, the keyword and an arrow when it moved up or down.
 */
class RankingChildViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val rankView: TextView? = view.findViewById(R.id.SearchRankingChild_rank)
    val keywordView: TextView? = view.findViewById(R.id.SearchRankingChild_keyword)
    val statusView: ImageView? = view.findViewById(R.id.SearchRankingChild_status)

    fun bind(item: SearchBeforeListItem) {
        itemView.tag = item
    }
}
