/*
 * Runs one full home-contents load. It clears the state left on the shared HomeContentsLoader by
 * the previous load, requests the layout and watch history concurrently, and then launches one
 * coroutine per layout row. Ordinary rows start as soon as the layout arrives, while RECOMMEND_TAG
 * rows start only after the tag request returns. All rows write into one response array indexed by
 * layout position, and on a non-refresh load a fresh blockRemainCall job holds back rows at index
 * 4 and later.
 */
package com.linecorp.linetv.home

import android.os.SystemClock
import com.linecorp.linetv.model.linetv.home.HomeRowModel
import com.linecorp.linetv.model.linetv.home.HomeTagModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LoadContentsCoroutine(
    val loader: HomeContentsLoader,
    val logContext: HomeContenstsLoadingPerformanceLogContext?,
    val isRefresh: Boolean
) {

    suspend fun run(coroutineScope: CoroutineScope) {
        loader.pageSessionId = null
        loader.modelVersion = null
        loader.channelLoadJob?.cancel()
        loader.channelLoadJob = null
        loader.refreshRequiredRows.clear()

        loader.contentsTimestamp = SystemClock.uptimeMillis()

        logContext?.start()

        // On a refresh this stays null, so the tag-row loaders skip their join and no row waits.
        loader.blockRemainCall = null

        if (!isRefresh) {
            loader.blockRemainCall = Job()
            coroutineScope.launch { BlockRemainCallBlock(this@LoadContentsCoroutine)(this) }
        }

        logContext?.markLayoutCalled()
        val layoutAsync = loader.homeLayoutAsync()
        val watchHistoryAsync = loader.homeWatchHistoryAsync()

        val layout = layoutAsync.await()
        logContext?.markLayoutDone()
        logContext?.layoutRowCount = layout.size

        layout.count { it.loginRequired ?: false }.let { logContext?.loginRequiredFiltedCount = it }

        val watchHistoryList = watchHistoryAsync.await()

        // There is one slot per layout entry, tag rows included; a slot stays null until its row's
        // loader stores a response.
        val tempList: Array<LVAPIResponse<HomeRowModel>?> = arrayOfNulls(layout.size)

        layout.filterNot {
            it.moduleType == "RECOMMEND_TAG"
        }.forEach {
            coroutineScope.launch {
                RowLoadLambda(
                    homeLayoutItemModel = it,
                    block = this@LoadContentsCoroutine,
                    scope = coroutineScope,
                    homeLayoutItemList = layout,
                    watchHistoryList = watchHistoryList,
                    responseList = tempList
                ).run()
            }
        }

        // For example, a layout of 10 items with 3 RECOMMEND_TAG entries has already launched 7
        // row loaders above and asks here for 3 tags.
        val tagRowCount = layout.count { it.moduleType == "RECOMMEND_TAG" }
        logContext?.reqTagRowCount = tagRowCount
        logContext?.markTagsCalled()
        val tagsModelInfo = loader.homeTagsBlocking(tagRowCount)
        logContext?.markTagsDone()
        logContext?.recvTagRowCount = tagsModelInfo?.tags?.size ?: 0
        loader.tagsModelInfo.postValue(tagsModelInfo)

        val layoutObject = Ref.ObjectRef<MutableList<HomeTagModel>>()
        // All tag-row loaders share this one mutable list; when no tags are returned it is empty,
        // and every tag row stores E_FAIL.
        layoutObject.element = tagsModelInfo?.tags?.toMutableList() ?: mutableListOf()

        layout.filter { it.moduleType == "RECOMMEND_TAG" }.forEach {
            coroutineScope.launch {
                HomeLayoutItemRowLoader(
                    homeLayoutItemModel = it,
                    loader = this@LoadContentsCoroutine,
                    coroutineScope = coroutineScope,
                    homeLayoutItemList = layout,
                    layoutObjectRef = layoutObject,
                    watchHistoryList = watchHistoryList,
                    tempList = tempList
                ).run()
            }
        }
    }

}
