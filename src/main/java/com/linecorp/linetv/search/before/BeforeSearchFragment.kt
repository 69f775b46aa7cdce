package com.linecorp.linetv.search.before

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.advertise.family.ad.content.model.AdContent
import com.linecorp.linetv.R
import com.linecorp.linetv.badge.KeywordRank
import com.linecorp.linetv.search.SearchActivity

/**
 * What the search screen shows before a query: the search ranking and the recent searches, which
 * can be deleted one by one or cleared. A tapped keyword is searched through the Callback, which
 * the hosting activity implements.
 */
class BeforeSearchFragment : Fragment() {

    interface Callback {
        fun onKeywordSelected(keyword: String, source: SearchActivity.SearchSource)
        fun onInputFocusRequested()
    }

    private var banner: AdContent? = null
    private var ranks: ArrayList<KeywordRank> = arrayListOf()
    private var keywords: ArrayList<String> = arrayListOf()
    private var suggestionsEmpty: Boolean = true

    private val itemClickListener = View.OnClickListener { v ->
        val item = v.tag as? SearchBeforeListItem ?: return@OnClickListener
        val keyword = item.text ?: return@OnClickListener
        val source = if (item.type == SearchBeforeListItem.ItemType.RANKING_CHILD) {
            SearchActivity.SearchSource.RANKING
        } else {
            SearchActivity.SearchSource.HISTORY
        }
        (activity as? Callback)?.onKeywordSelected(keyword, source)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            banner = it.getSerializable("banner") as AdContent?
            ranks = it.getSerializable("ranks") as ArrayList<KeywordRank>
            keywords = it.getStringArrayList("keywords") ?: arrayListOf()
            suggestionsEmpty = it.getBoolean("suggestionsEmpty", true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search_before, container, false)
        view.findViewById<RecyclerView>(R.id.SearchBeforeFragment_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SearchBeforeRecyclerViewAdapter(context, itemClickListener, ranks.toMutableList(), keywords, banner, false)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With nothing to suggest, the keyboard comes up at once.
        if (suggestionsEmpty) {
            (activity as? Callback)?.onInputFocusRequested()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(banner: AdContent?, ranks: ArrayList<KeywordRank>?, keywords: ArrayList<String>?, suggestionsEmpty: Boolean?): BeforeSearchFragment {
            // Handed in the arguments, which the fragment manager keeps when it builds the fragment
            // again after a rotation or a process restore.
            return BeforeSearchFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("banner", banner)
                    putSerializable("ranks", ranks ?: arrayListOf<KeywordRank>())
                    putStringArrayList("keywords", keywords ?: arrayListOf())
                    putBoolean("suggestionsEmpty", suggestionsEmpty ?: true)
                }
            }
        }
    }
}
