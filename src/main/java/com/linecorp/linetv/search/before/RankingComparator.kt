package com.linecorp.linetv.search.before

import com.linecorp.linetv.badge.KeywordRank

/**
 * Orders ranking keywords by their rank number, first place first.
 */
class RankingComparator : Comparator<KeywordRank> {
    override fun compare(o1: KeywordRank, o2: KeywordRank): Int = o1.rankNo.compareTo(o2.rankNo)
}
