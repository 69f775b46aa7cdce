/*
 * Fetches a home row page by page, starting at page 1, and merges every later page into the first
 * response that has a row body, stamping that body with rowId. After each page with a body, the
 * merged response so far goes to onEachPage. Paging stops on a failed result, no further pages, an
 * empty page or an inactive scope; if no page had a body, an E_FAIL response is returned.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.model.linetv.home.HomeRowModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import com.linecorp.linetv.network.client.parse.LVModelResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// If multiple responses are received, returns them as a single response for the initial content
internal suspend fun CoroutineScope.requestHomeRowPages(
    homeRowRequest: suspend ((pageIndex: Int, localHistoryList: List<LocalWatchHistoryModel>?) -> LVAPIResponse<HomeRowModel>),
    localHistoryList: List<LocalWatchHistoryModel>?,
    rowId: Long,
    onEachPage: ((resp: LVAPIResponse<HomeRowModel>) -> Unit)?
): LVAPIResponse<HomeRowModel> {
    var pageIndex = 1
    var homeRow: LVAPIResponse<HomeRowModel>? = null
    var resp = homeRowRequest(pageIndex++, localHistoryList)

    while (true) {
        if (resp.model?.body as? HomeRowModel != null) {
            if (homeRow == null) {
                homeRow = resp
                homeRow.model!!.body!!.id = rowId
            } else if (!resp.model!!.body!!.items.isNullOrEmpty()) {
                // Later pages append their items to the merged list and pass on their hasMore
                // flag, so the merged row reports whether more pages remain.
                homeRow.model!!.body!!.items =
                    homeRow.model!!.body!!.items!!.plus(resp.model!!.body!!.items!!)
                homeRow.model!!.body!!.hasMore = resp.model!!.body!!.hasMore
            }
            onEachPage?.invoke(homeRow)

        }

        // Tests only the latest page, so a successful page 2 with hasMore true and three items
        // leads to a request for page 3.
        if (
            resp.result.isSucceeded &&
            (resp.model?.body as? HomeRowModel)?.hasMore == true &&
            !(resp.model?.body as? HomeRowModel)?.items.isNullOrEmpty() &&
            isActive
        ) {
            resp = homeRowRequest(pageIndex++, localHistoryList)
        } else break
    }

    return homeRow ?: LVAPIResponse(LVModelResult.E_FAIL)
}
