/*
 * Loads one home row: it may wait on the loader's shared gate job, requests the row page by page,
 * stores the result in the shared response array, then posts ready rows, collects login-required
 * rows, loads channel data and may release the gate.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.model.linetv.home.HomeLayoutItemModel
import com.linecorp.linetv.model.linetv.home.HomeRowModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RowLoadLambda (
    private val homeLayoutItemModel: HomeLayoutItemModel,
    internal val block: LoadContentsCoroutine,
    private val scope: CoroutineScope,
    private val homeLayoutItemList: List<HomeLayoutItemModel>,
    private val watchHistoryList: List<LocalWatchHistoryModel>,
    internal val responseList: Array<LVAPIResponse<HomeRowModel>?>
){
    suspend fun run() {
        block.loader.run {
            // This index is also the row's slot in responseList, so results are stored in layout
            // order whatever order rows finish in.
            var rowId = homeLayoutItemList.indexOf(homeLayoutItemModel)
            // Rows from the fifth on wait until the remaining calls are released
            if (rowId >= 4) {
                // A null job means no wait; rowId 3 requests at once, while rowId 4 suspends until
                // blockRemainCall completes.
                blockRemainCall?.join()
            }
            val currentRow = rowId.toLong()
            var limitList = homeLayoutItemModel.moduleApiLink!!.params!!
            val countPerPage = limitList.find { it.key == "countPerPage" }?.value
            // limitList is the same params object that each page request below passes to
            // requestHomeRowSuspend.
            replacePageCountIfIsPreload(rowId, countPerPage, limitList)
            val rowLoadResponse = requestHomeRow(
                currentRow,
                { index, params ->
                    @Suppress("UNCHECKED_CAST")
                    requester.requestHomeRowSuspend(
                        homeLayoutItemModel.moduleApiLink!!.url!!,
                        index,
                        limitList,
                        params
                    ) as LVAPIResponse<HomeRowModel>
                },
                watchHistoryList,
                onEachPage = { HomeRowLoadBlock(this@RowLoadLambda, rowId)(it) }
            )
            // The slot write and the readiness check share the main thread, so
            // postHomeRowIfReadied sees this row's response.
            withContext(Dispatchers.Main) {
                responseList[rowId] = rowLoadResponse
                postHomeRowIfReadied(
                    responseList
                )
                collectLoginRequiredRow(
                    currentRow,
                    rowLoadResponse,
                    homeLayoutItemModel,
                    countPerPage
                )
            }
            loadHomeChannelDataIfFirstItemExist(
                contents.value,
                block.logContext
            )
            // Runs after each row with the whole array, so the check covers every slot filled so
            // far.
            unblockRemainCallIfAllFails(responseList)
        }
    }
}
