/*
 * Loads one RECOMMEND_TAG row of the home layout and stores its response in the slot of the shared
 * response array that matches the row's layout position. Each loader takes the next tag from a
 * list shared by all tag-row loaders and requests the row through the contents loader. On the main
 * dispatcher it then stores the result, posts the rows that are ready and notes login-required
 * rows.
 */
package com.linecorp.linetv.home

import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.model.linetv.home.HomeLayoutItemModel
import com.linecorp.linetv.model.linetv.home.HomeRowModel
import com.linecorp.linetv.model.linetv.home.HomeTagModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import com.linecorp.linetv.network.client.parse.LVModelResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeLayoutItemRowLoader(
    val homeLayoutItemModel: HomeLayoutItemModel,
    val loader: LoadContentsCoroutine,
    val coroutineScope: CoroutineScope,
    val homeLayoutItemList: List<HomeLayoutItemModel>,
    val layoutObjectRef: Ref.ObjectRef<MutableList<HomeTagModel>>,
    val watchHistoryList: List<LocalWatchHistoryModel>,
    val tempList: Array<LVAPIResponse<HomeRowModel>?>
) {
    val contentsLoader = loader.loader

    suspend fun run() {
        val loader = loader
        val index = Ref.IntRef()
        // indexOf gives the position of the first equal entry in the layout; it sets both the gate
        // for waiting and the tempList slot written below.
        index.element = homeLayoutItemList.indexOf(homeLayoutItemModel)
        if (index.element >= 4) {
            // Rows from index 4 on wait until the remaining calls are unblocked
            contentsLoader.blockRemainCall?.join()
        }

        val rowIndex = Ref.LongRef()
        rowIndex.element = index.element.toLong()

        val homeRowResponse = Ref.ObjectRef<LVAPIResponse<HomeRowModel>>()
        // Each tag-row loader takes one tag from the shared list, in the order the coroutines
        // reach this call; once the list is empty, no request is made.
        layoutObjectRef.element.removeFirstOrNull()
            ?.let { tag ->
                homeRowResponse.element = contentsLoader.requestHomeRow(
                    rowIndex.element,
                    { page, history ->
                        TagRowLoadLambda(contentsLoader, homeLayoutItemModel, rowIndex.element, tag)(page, history ?: emptyList())
                    },
                    watchHistoryList
                )
            }

        // A row that found no tag left still gets an E_FAIL result, so its slot in tempList is
        // filled.
        homeRowResponse.element = homeRowResponse.element ?: LVAPIResponse<HomeRowModel>(LVModelResult.E_FAIL)

        // Store the result and post rows on the main thread
        withContext(Dispatchers.Main) {
            tempList[index.element] = homeRowResponse.element

            contentsLoader.postHomeRowIfReadied(tempList, loader.logContext)
            contentsLoader.collectLoginRequiredRow(
                rowIndex.element,
                homeRowResponse.element,
                homeLayoutItemModel
            )
        }

        contentsLoader.loadHomeChannelDataIfFirstItemExist(contentsLoader.contents.value, loader.logContext)

        // Runs after this row's slot is set, so the all-fail check sees this row's result.
        contentsLoader.unblockRemainCallIfAllFails(tempList)
    }

}
