/*
 * Creates and binds autocomplete keyword rows: each row is a SearchAutoCompleteItemView with the
 * optional click listener attached, and binding writes string items into its title.
 */
package com.linecorp.linetv.search.autocomplete

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.linecorp.linetv.common.logging.AppLogManager

/**
 *
 * 자동완성 키워드 프레젠터 클래스
 *
 * @property itemClickListener 아이템 클릭 리스너
 *
 */
class SearchAutoCompletePresenter(internal var itemClickListener: View.OnClickListener? = null) : Presenter() {
    companion object {
        private val TAG = SearchAutoCompletePresenter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val context = parent.context
        return Presenter.ViewHolder(SearchAutoCompleteItemView(context).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            // The listener is read when the holder is created, so changing itemClickListener later
            // affects only holders created afterwards.
            itemClickListener?.let{
                setOnClickListener(it)
            }
        })
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items that are not String leave the view untouched, so a reused view keeps its earlier
        // text.
        when(item) {
            is String -> {
                AppLogManager.d(TAG, "onBindViewHolder - item is String : $item")
                (viewHolder.view as SearchAutoCompleteItemView).title!!.text = item
            }
            else -> {
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
