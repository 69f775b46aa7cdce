/*
 * Fetches one page of a tag home row through the loader's requester, sending the module link, page
 * index, tag id, page session and watch history.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.model.linetv.home.HomeLayoutItemModel
import com.linecorp.linetv.model.linetv.home.HomeRowModel
import com.linecorp.linetv.model.linetv.home.HomeTagModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse

internal class TagRowLoadLambda (
    private val loader: HomeContentsLoader,
    private val homeLayoutItemModel: HomeLayoutItemModel,
    private val rowId: Long,
    private val homeTagModel: HomeTagModel
) {
    suspend operator fun invoke(
        i: Int,
        watchHistoryList: List<LocalWatchHistoryModel>
    ): LVAPIResponse<HomeRowModel> {
        // A null pageSessionId is sent as an empty string, and the response is cast unchecked to a
        // row response.
        @Suppress("UNCHECKED_CAST")
        return loader.requester.requestHomeTagRowSuspend(
            homeLayoutItemModel.moduleApiLink!!.url!!,
            i,
            homeTagModel.tagId!!,
            loader.pageSessionId ?: "",
            homeLayoutItemModel.moduleApiLink!!.params!!,
            watchHistoryList
        ) as LVAPIResponse<HomeRowModel>
    }
}
