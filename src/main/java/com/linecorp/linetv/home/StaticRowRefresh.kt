/*
 * Fetches one page of a static home row through the view model's requester, using the row's API
 * link, its params and the optional watch history.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.home.loader.RefreshRequiredRowInfo

internal class StaticRowRefresh(private val viewModel: HomeContentsViewModel, private val rowInfo: RefreshRequiredRowInfo) {
    suspend operator fun invoke(page: Int, watchHistory: List<LocalWatchHistoryModel>?) = viewModel.requester.requestHomeRowSuspend(rowInfo.layoutModel.moduleApiLink!!.url!!, page, rowInfo.layoutModel.moduleApiLink!!.params!!, watchHistory)
}
