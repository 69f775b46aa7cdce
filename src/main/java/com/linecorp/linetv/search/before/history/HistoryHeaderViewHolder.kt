package com.linecorp.linetv.search.before.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.linetv.R
import com.linecorp.linetv.search.before.SearchBeforeListItem

/**
 * The header of the recent searches, with its clear-all button.
 */
class HistoryHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val clearView: View? = view.findViewById(R.id.SearchHistoryHeader_clear)

    fun bind(item: SearchBeforeListItem) {
        itemView.tag = item
    }
}
