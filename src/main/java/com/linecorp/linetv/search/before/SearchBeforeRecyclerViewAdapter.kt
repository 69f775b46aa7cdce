/*
 * Builds and binds the flat row list for the search screen before a query is typed: an optional ad
 * row at the top, then a keyword-ranking section, then a recent-search history section. Each
 * section has a refresh method that first filters its own rows out of `data` and then reinserts
 * them, so rerunning one replaces that section and leaves the others in place. The secondary
 * constructor runs the refreshes in order: ad first, then ranking, which places itself right after
 * the ad row, then history, which is appended at the end. None of the refresh methods notify the
 * RecyclerView; only the clear button handler and removeHistory call notifyDataSetChanged.
 */
package com.linecorp.linetv.search.before

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.advertise.family.ad.content.model.AdContent as LineAdvertiseContent
import com.linecorp.advertise.family.view.AdViewHelper
import com.linecorp.advertise.family.view.part.AdPart
import com.linecorp.linetv.R
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.common.util.DimensionUtils
import com.linecorp.linetv.common.util.ViewUtil
import com.linecorp.linetv.badge.KeywordRank
import com.linecorp.linetv.badge.KeywordRank.RankStatus
import com.linecorp.linetv.network.client.facade.SearchFacade
import com.linecorp.linetv.search.before.SearchBeforeListItem.ItemType
import com.linecorp.linetv.search.before.history.HistoryChildViewHolder
import com.linecorp.linetv.search.before.history.HistoryHeaderViewHolder
import com.linecorp.linetv.search.before.ladm.LadmViewHolder
import com.linecorp.linetv.search.before.ranking.RankingChildViewHolder
import com.linecorp.linetv.search.before.ranking.RankingHeaderViewHolder

/**
 * With only this primary constructor, `data` starts empty and stays so until a refresh method
 * runs.
 */
class SearchBeforeRecyclerViewAdapter(
    private val context: Context?,
    private val onItemClickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The order of the refresh calls matters: refreshRankingList looks up the LADM row to find its
     * insert position, and refreshHistoryList appends, so history lands after ranking.
     */
    constructor(context: Context?,
                onItemClickListener: View.OnClickListener,
                rankingList: MutableList<KeywordRank>,
                historyList: MutableList<String>,
                ladmData: LineAdvertiseContent?,
                isSearchRankingExpand: Boolean
    ):
            this(context, onItemClickListener) {
        this.rankingList = rankingList
        this.historyList = historyList
        this.ladmData = ladmData
        refreshLADmData()
        refreshRankingList(isSearchRankingExpand)
        refreshHistoryList()
    }

    /**
     * The rows the RecyclerView reads; positions in getItemViewType and onBindViewHolder index
     * into this list.
     */
    private var data: MutableList<SearchBeforeListItem> = mutableListOf()
    private var rankingList: MutableList<KeywordRank> = mutableListOf()
    private var historyList: MutableList<String> = mutableListOf()
    private var ladmData: LineAdvertiseContent? = null

    /**
     * create view holder
     * @param parent parent view
     * @param viewType viewType calculated by SearchBeforeListItem.ItemType
     * @return view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The int from getItemViewType is mapped back to an ItemType; any value not listed falls
        // to a RankingHeaderViewHolder built without a view.
        return when (ItemType.fromValue(viewType)) {
            ItemType.HISTORY_HEADER -> HistoryHeaderViewHolder(
                inflater.inflate(R.layout.view_search_history_header, parent, false)
            )
            ItemType.HISTORY_CHILD -> HistoryChildViewHolder(
                inflater.inflate(R.layout.view_search_history_child, parent, false)
            )
            ItemType.RANKING_HEADER -> RankingHeaderViewHolder(
                inflater.inflate(R.layout.view_search_ranking_header, parent, false)
            )
            ItemType.RANKING_CHILD -> RankingChildViewHolder(
                inflater.inflate(R.layout.view_search_ranking_child, parent, false)
            )
            ItemType.LADM -> {
                val view = inflater.inflate(R.layout.view_search_ladm, parent, false)
                val lp: ViewGroup.LayoutParams = view.layoutParams
                // Forces the ad row to 76dp converted to pixels, replacing the height from the
                // layout; the params exist because the view was inflated against the parent.
                lp.height = DimensionUtils.dpToPx(76f)
                view.layoutParams = lp
                LadmViewHolder(
                    view
                )
            }
            else -> RankingHeaderViewHolder(
                null
            )
        }
    }

    /**
     * bind view holder
     * @param holder view holder. it can be a history, ranking or LADM view holder
     * @param position position
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]

        when (item.type) {
            ItemType.HISTORY_HEADER -> {
                (holder as? HistoryHeaderViewHolder)?.apply {
                    bind(item)
                    clearView?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // With empty history the tap does nothing, so clearSearchHistory is
                            // not called.
                            if (historyList.isNotEmpty()) {
                                historyList.clear()
                                SearchFacade.INSTANCE.clearSearchHistory()
                                // History rows are always appended last, so keeping rows until the
                                // first history row drops exactly that section. For example,
                                // [LADM, RANKING_HEADER, three RANKING_CHILD, HISTORY_HEADER, two
                                // HISTORY_CHILD] keeps the first 5.
                                setData(data.takeWhile { it.type != ItemType.HISTORY_CHILD && it.type != ItemType.HISTORY_HEADER })
                                notifyDataSetChanged()
                            }
                        }
                    })
                }
            }
            ItemType.HISTORY_CHILD -> {
                (holder as? HistoryChildViewHolder)?.apply {
                    bind(item)
                    keywordView?.text = item.text
                    // The listener receives the holder, this adapter and the bound item;
                    // removeHistory deletes by the item's text.
                    deleteView?.setOnClickListener(HistoryDeleteListener(this, this@SearchBeforeRecyclerViewAdapter, item))
                    itemView.setOnClickListener(onItemClickListener)
                }
            }
            ItemType.RANKING_HEADER -> {
                (holder as? RankingHeaderViewHolder)?.apply {
                    bind(item)
                    titleView?.text = item.text
                    toggleView?.apply {
                        ViewUtil.expandTouchArea(this)
                        // refreshRankingList fills header.children only in its collapsed branch,
                        // so a non-empty list shows the down arrow and an expanded header shows
                        // the up arrow.
                        setImageResource(if (!item.children.isNullOrEmpty()) R.drawable.search_ranking_arrow_down else R.drawable.search_ranking_arrow_up)
                        setOnClickListener(RankingToggleListener(this, this@SearchBeforeRecyclerViewAdapter, item))
                    }
                }
            }
            ItemType.RANKING_CHILD -> {
                (holder as? RankingChildViewHolder)?.apply {
                    bind(item)
                    // Keywords longer than 30 characters show their first 30 plus "...", so a
                    // 35-character keyword shows 33 characters; a null text shows "".
                    keywordView?.text =
                        if ((data[position].text?.length ?: 0) > 30) ((data[position].text?.substring(0, 30) ?: "") + "...") else data[position].text
                            ?: ""
                    // `count` holds the keyword's rankNo, set in refreshRankingList.
                    rankView?.text = String.format("%d", data[position].count)

                    if (statusView != null) {
                        // Only UP and DOWN show an icon; any other status hides the view, so a
                        // recycled holder does not keep a previous arrow.
                        when (data[position].rankStatus) {
                            RankStatus.UP -> {
                                statusView?.visibility = View.VISIBLE
                                statusView?.setImageResource(R.drawable.ic_up)
                            }
                            RankStatus.DOWN -> {
                                statusView?.visibility = View.VISIBLE
                                statusView?.setImageResource(R.drawable.ic_down)
                            }
                            else -> {
                                statusView?.visibility = View.GONE
                            }
                        }
                    }

                    itemView.setOnClickListener(onItemClickListener)
                }
            }
            ItemType.LADM -> {
                (holder as? LadmViewHolder)?.apply {
                    // Binding happens only when adContent is present; inside this block `data` is
                    // the ad content, not the adapter's list.
                    item.adContent?.let { data ->
                        bind(data)
                        adView?.apply {
                            setAdContent(data)
                            AdViewHelper.bindClickListener(this, data, AdPart.IMAGE)
                        }

                        titleView?.apply {
                            // The title takes the thumbnail text and the description takes the
                            // cover image text, each defaulting to "".
                            text = data.thumbnail?.text ?: ""
                            AdViewHelper.bindClickListener(this, data, AdPart.TITLE)
                        }

                        descriptionView?.apply {
                            text = data.coverImage?.text ?: ""
                        }
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].type.value
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Stores a mutable copy so the refresh methods can add rows in place; it does not notify the
     * RecyclerView.
     */
    private fun setData(value: List<SearchBeforeListItem>) {
        LineLog.debug(TAG, "setData($value)")
        data = value.toMutableList()
    }

    /**
     * make rankingList to items
     * @param isExpand expand 10 ranking items or collapse 3 items
     */
    internal fun refreshRankingList(isExpand: Boolean) {
        // Existing ranking rows are removed first, so this method can be called again to switch
        // between expanded and collapsed.
        setData(data.filter { it.type != ItemType.RANKING_HEADER && it.type != ItemType.RANKING_CHILD })

        if (rankingList.isEmpty()) {
            return
        }

        // indexOfFirst gives -1 when there is no ad row, so the header goes to index 0; with the
        // ad at index 0 it goes to index 1.
        val searchRankingHeadeIndex = data.indexOfFirst { it.type == ItemType.LADM } + 1
        val insertIndex = if(searchRankingHeadeIndex in 0..data.size) searchRankingHeadeIndex else 0
        // Sorted with RankingComparator and cut to 10; rankingList itself is replaced, so later
        // refreshes work on at most 10 entries.
        val sortedList = rankingList.sortedWith(RankingComparator()).take(10)
        rankingList = sortedList.toMutableList()

        val header = SearchBeforeListItem(ItemType.RANKING_HEADER)
        header.text = context?.getString(R.string.Search_Ranking) ?: "Search Ranking"

        data.add(insertIndex, header)
        // Expanded inserts every kept keyword after the header; collapsed inserts only the first 3
        // but stores all of them in header.children.
        if (isExpand) {
            data.addAll(insertIndex + 1, rankingList.map {
                val item = SearchBeforeListItem(ItemType.RANKING_CHILD)
                item.text = it.keyword
                item.count = it.rankNo
                item.rankStatus = it.rankStatus
                item
            })
        } else {
            header.children = rankingList.map {
                val item = SearchBeforeListItem(ItemType.RANKING_CHILD)
                item.text = it.keyword
                item.count = it.rankNo
                item.rankStatus = it.rankStatus
                item
            }
            data.addAll(insertIndex + 1, rankingList.take(3).map {
                val item = SearchBeforeListItem(ItemType.RANKING_CHILD)
                item.text = it.keyword
                item.count = it.rankNo
                item.rankStatus = it.rankStatus
                item
            })
        }
    }

    /**
     * Drops one recent keyword, after its delete button was tapped.
     */
    internal fun removeHistory(item: SearchBeforeListItem) {
        // Removes the first entry equal to the item's text, then rebuilds the history section and
        // redraws all rows.
        historyList.remove(item.text)
        refreshHistoryList()
        notifyDataSetChanged()
    }

    private fun refreshHistoryList() {
        // The section is rebuilt at the end of `data`; with no history nothing is added, not even
        // the header.
        setData(data.filter { it.type != ItemType.HISTORY_HEADER && it.type != ItemType.HISTORY_CHILD })
        if (historyList.isNotEmpty()) {
            data.add(SearchBeforeListItem(ItemType.HISTORY_HEADER))
            data.addAll(historyList.map {
                val item = SearchBeforeListItem(ItemType.HISTORY_CHILD)
                item.text = it
                item
            })
        }
    }

    private fun refreshLADmData() {
        setData(data.filter { it.type != ItemType.LADM })
        // The ad row is added only when ladmData is not null, and always at index 0.
        val item = SearchBeforeListItem(ItemType.LADM)
        ladmData?.let {
            item.adContent = ladmData
            data.add(0, item)
        }
    }

    companion object {
        private const val TAG = "SearchBeforeRecyclerViewAdapter"
    }
}
