/*
 * Fetches one page of a tag row through the view model's requester, sending the tag id, session id
 * and watch history.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.home.loader.RefreshRequiredTagRowInfo

internal class RecommendRowRefresh(private val viewModel: HomeContentsViewModel, private val rowInfo: RefreshRequiredTagRowInfo) {
    /**
     * Throws if the row's layout has no API link, url or params.
     */
    suspend operator fun invoke(page: Int, watchHistory: List<LocalWatchHistoryModel>) = viewModel.requester.requestHomeTagRowSuspend(rowInfo.layoutModel.moduleApiLink!!.url!!, page, rowInfo.tagId, viewModel.pageSessionId ?: "", rowInfo.layoutModel.moduleApiLink!!.params!!, watchHistory)
}
