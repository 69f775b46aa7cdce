package com.linecorp.linetv.search.before.ranking

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.linetv.R
import com.linecorp.linetv.search.before.SearchBeforeListItem

/**
 * The header of the search ranking: its title and the arrow that opens or folds it.
 */
class RankingHeaderViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

    val titleView: TextView? = itemView.findViewById(R.id.SearchRankingHeader_title)
    val toggleView: ImageView? = itemView.findViewById(R.id.SearchRankingHeader_toggle)

    fun bind(item: SearchBeforeListItem) {
        itemView.tag = item
    }
}
