package com.linecorp.linetv.search.before.history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.linetv.R
import com.linecorp.linetv.search.before.SearchBeforeListItem

/**
 * A recent search: its keyword and a delete button. The row carries its item as its tag, so a
 * click tells which keyword was chosen.
 */
class HistoryChildViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val keywordView: TextView? = view.findViewById(R.id.SearchHistoryChild_keyword)
    val deleteView: View? = view.findViewById(R.id.SearchHistoryChild_delete)

    fun bind(item: SearchBeforeListItem) {
        itemView.tag = item
    }
}
