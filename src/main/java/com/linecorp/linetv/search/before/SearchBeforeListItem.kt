package com.linecorp.linetv.search.before

import com.linecorp.advertise.family.ad.content.model.AdContent as LineAdvertiseContent
import com.linecorp.linetv.badge.KeywordRank.RankStatus

/**
 * One row of the list shown before a search: a header or a keyword of the search ranking or of the
 * recent searches, or the ad row.
 */
class SearchBeforeListItem(val type: ItemType) {

    /** The keyword, or the title of a header. */
    var text: String? = null

    /** The rank number of a ranking keyword. */
    var count: Int = 0
    var rankStatus: RankStatus? = null

    /** On a collapsed ranking header: all its keywords, of which only the first rows show. */
    var children: List<SearchBeforeListItem>? = null
    var adContent: LineAdvertiseContent? = null

    enum class ItemType(val value: Int) {
        HISTORY_HEADER(0),
        HISTORY_CHILD(1),
        RANKING_HEADER(2),
        RANKING_CHILD(3),
        LADM(4);

        companion object {
            fun fromValue(value: Int): ItemType? = values().firstOrNull { it.value == value }
        }
    }
}
