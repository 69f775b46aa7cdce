/*
 * Loads the home screen's rows in coroutines and publishes them through LiveData. Layout and local
 * watch history are fetched on the IO dispatcher as Deferreds, and each row is paged through
 * requestHomeRow, where later pages wait on the blockRemainCall gate. Responses are collected in
 * an array indexed by row position. postHomeRowIfReadied posts the finished leading prefix of that
 * array to contents, and unblockRemainCallIfAllFails opens the gate when the leading rows come
 * back without content. Preloaded rows get a small page size, and rows flagged refreshRequired get
 * their original size back and are queued in refreshRequiredRows.
 */
package com.linecorp.linetv.home

import androidx.lifecycle.MutableLiveData
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.history.WatchingManager
import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.home.loader.ChannelInfoWrap
import com.linecorp.linetv.home.loader.RefreshRequiredRowInfo
import com.linecorp.linetv.model.linetv.home.HomeItemModel
import com.linecorp.linetv.model.linetv.home.HomeLayoutItemModel
import com.linecorp.linetv.model.linetv.home.HomeLayoutParamModel
import com.linecorp.linetv.model.linetv.home.HomeRowModel
import com.linecorp.linetv.model.linetv.home.HomeTagsModel
import com.linecorp.linetv.network.client.api.HomeApiRequester
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import com.linecorp.linetv.network.client.parse.LVModelResult
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

class HomeContentsLoader {
    val contents = MutableLiveData<List<HomeRowModel>>()

    var contentsTimestamp: Long = 0L
    var modelVersion: String? = null
    var pageSessionId: String? = null

    /**
     * Volatile so that a job stored on one thread is seen by code that checks or cancels it on
     * another.
     */
    @Volatile
    var contentsLoadJob: Job? = null

    @Volatile
    var channelLoadJob: Job? = null

    val channelInfo = MutableLiveData<ChannelInfoWrap>()

    val tagsModelInfo = MutableLiveData<HomeTagsModel>()

    /**
     * Filled by collectLoginRequiredRow with rows whose response asked to be refreshed later.
     */
    val refreshRequiredRows: MutableList<RefreshRequiredRowInfo> = mutableListOf()

    internal val requester: HomeApiRequester = HomeApiRequester()

    /**
     * Gate for every page after the first in requestHomeRow; while it is null, nothing waits.
     */
    var blockRemainCall: CompletableJob? = null

    internal suspend fun loadChannelData(
        item: HomeItemModel,
        logContext: HomeContenstsLoadingPerformanceLogContext? = null
    ) {
        // coroutineScope returns only after every child started by the block has finished, and a
        // failure in one child cancels the rest.
        coroutineScope {
            LoadChannelDataBlock(this@HomeContentsLoader, logContext, item).invoke(this)
        }
    }

    /**
     * Wrapping the caller's context makes the Deferred a child of the caller's Job, so cancelling
     * the caller cancels the request.
     */
    internal suspend fun homeLayoutAsync(): Deferred<List<HomeLayoutItemModel>> = CoroutineScope(coroutineContext).run {
        async(Dispatchers.IO) {
            val zoneId = ZoneId.systemDefault()
            val now = LocalDateTime.now()
            // Floors the time to the half hour: minute 44 gives (74 / 60) * 30 = 30, and minute 29
            // gives (59 / 60) * 30 = 0.
            val time = LocalTime.of(now.hour, (now.minute + 30) / 60 * 30)
            val day = now.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.US)
            val timestamp = ZonedDateTime.of(
                LocalDate.now(),
                time,
                zoneId
            ).toInstant().toEpochMilli()

            // Rows failing isValid are dropped, and a null response becomes an empty list.
            return@async inTime {
                requester.requestHomeLayoutWithDBFallback(day, timestamp)?.filter {
                    it.isValid
                }
            } ?: listOf()
        }
    }

    internal suspend fun homeWatchHistoryAsync(): Deferred<List<LocalWatchHistoryModel>> =
        CoroutineScope(coroutineContext).run {
            async(Dispatchers.IO) {
                inTime {
                    WatchingManager.getRecentWatchingRecordPerChannelDistintSuspned()
                }
            }
        }

    internal suspend fun homeTagsBlocking(tagCount: Int): HomeTagsModel? {
        return coroutineScope {
            lateinit var response: LVAPIResponse<HomeTagsModel?>

            // 성공하거나 스코프가 취소될 때까지 재요청한다
            do {
                // The result is not checked for null or error codes beyond isSucceeded, so the
                // loop ends as soon as the scope is cancelled and returns whatever the last
                // attempt carried.
                response = requester.requestHomeTagsSuspend(tagCount)
            } while (!response.result.isSucceeded && isActive)

            return@coroutineScope response.model?.body
        }
    }

    /**
     * 채널 정보가 필요한 첫번째 행의 채널정보를 로드한다
     */
    internal suspend fun loadHomeChannelDataIfFirstItemExist(
        rows: List<HomeRowModel>?,
        logContext: HomeContenstsLoadingPerformanceLogContext?
    ) {
        coroutineScope {
            with(LoadHomeChannelDataIfFirstItemExistBlock(this@HomeContentsLoader, rows, logContext)) { invoke() }
        }
    }

    internal fun collectLoginRequiredRow(
        rowId: Long,
        homeRowResponse: LVAPIResponse<HomeRowModel>,
        homeLayoutItemModel: HomeLayoutItemModel,
        originalCountPerPage: String? = null
    ) {
        // Only rows the server marks refreshRequired are recorded. Putting back the original
        // countPerPage undoes the preload shrink, so the later refresh asks for the full page.
        if (homeRowResponse.model?.body?.refreshRequired == true) {
            originalCountPerPage?.also { count ->
                homeLayoutItemModel.moduleApiLink!!.params!!.find { param ->
                    param.key == "countPerPage"
                }?.also { param ->
                    param.value = count
                }
            }
            refreshRequiredRows.add(
                RefreshRequiredRowInfo(rowId, homeLayoutItemModel)
            )
        }
    }

    internal fun replacePageCountIfIsPreload(
        index: Int,
        originalCountPerPage: String?,
        params: List<HomeLayoutParamModel>
    ) {
        // Only rows at index 0 to 3, and only when an original count exists, are reduced to a page
        // of 5 items.
        if (originalCountPerPage != null && index < PRELOAD_ROW_LIMIT) {
            params.find { param ->
                param.key == "countPerPage"
            }?.also { param ->
                param.value = PRELOAD_COUNT_PER_PAGE.toString()
            }
        }
    }

    suspend fun loadContents(
        isRefresh: Boolean = false,
        logContext: HomeContenstsLoadingPerformanceLogContext?
    ) {
        coroutineScope {
            LoadContentsCoroutine(this@HomeContentsLoader, logContext, isRefresh).run(this)
        }
    }

    internal fun postHomeRowIfReadied(
        homeRowResponseArray: Array<LVAPIResponse<HomeRowModel>?>,
        logContext: HomeContenstsLoadingPerformanceLogContext? = null,
        forcePost: Boolean = false
    ): List<HomeRowModel>? {
        // With no pending slot, the whole array counts as ready.
        val nullCheckIndex = homeRowResponseArray.indexOfFirst { it == null }.let {
            if (it == -1) homeRowResponseArray.size else it
        }

        // Keeps only the leading run of finished responses, so rows are never shown out of order.
        // For slots [ok, empty, ok, null, ok] the prefix is 0..2, and the empty row is then
        // dropped.
        val result = homeRowResponseArray.slice(0..nullCheckIndex - 1)
            .filterNotNull()
            .filterNot { it.model?.body?.items.isNullOrEmpty() }
            .map { it.model!!.body!! }

        var posted: List<HomeRowModel>? = null
        // Posts when the prefix has grown past what is already shown, or when forced. In the
        // example above, 3 - 1 = 2 > 0 triggers a first post. Assigning value instead of calling
        // postValue means callers must be on the main thread.
        if (result.isNotEmpty() && (nullCheckIndex - 1 > contents.value?.size ?: 0 || forcePost)) {
            posted = result
            contents.value = result

            if (logContext != null && logContext.firstRowRecvTime == null) {
                logContext.markFirstRowRecv()
            }
        }

        return posted
    }

    /**
     * indexOfFirst returns -1 when every response is done and none has content, and -1 never
     * passes the check below.
     */
    internal fun unblockRemainCallIfAllFails(responseArray: Array<LVAPIResponse<HomeRowModel>?>) {
        // 아직 응답이 없거나 내용이 있는 첫번째 행의 위치
        val rowCount = responseArray.indexOfFirst { response ->
            response == null
                || (response.result.isSucceeded && !response.model?.body?.items.isNullOrEmpty())
        }

        // The gate opens only when the first five rows (index 0 to 4) have all finished with a
        // failure or no items, so the remaining page requests are not held back for nothing.
        if (rowCount > PRELOAD_ROW_LIMIT) {
            blockRemainCall?.complete()
        }
    }

    internal suspend fun requestHomeRow(
        rowId: Long,
        homeRowRequest: suspend (Int, List<LocalWatchHistoryModel>?) -> LVAPIResponse<HomeRowModel>,
        localHistoryList: List<LocalWatchHistoryModel>? = null,
        onEachPage: (suspend (LVAPIResponse<HomeRowModel>) -> Unit)? = null
    ): LVAPIResponse<HomeRowModel> = coroutineScope {
        var result: LVAPIResponse<HomeRowModel>? = null
        // Pages are 1-based. It is incremented at the call, so the log below shows the next page
        // number.
        var requestPage = 1

        try {
            do {
                // blockRemainCall가 Complete되길 기다린다
                if (requestPage == 2) {
                    // Only the second page waits, and once the gate has completed, join returns at
                    // once for later rows.
                    blockRemainCall?.join()
                }

                val response = homeRowRequest(requestPage++, localHistoryList)
                if (response.model?.body != null) {
                    val backup = result
                    val isBackupExist = backup != null

                    when {
                        // The first page with a body becomes the accumulated result, stamped with
                        // the row id.
                        !isBackupExist -> {
                            response.model!!.body!!.id = rowId
                            result = response
                        }
                        // Later pages append their items to the first result and carry over its
                        // hasMore. Pages with no items leave it unchanged.
                        !response.model!!.body!!.items.isNullOrEmpty() -> {
                            backup!!.model!!.body!!.items =
                                backup.model!!.body!!.items!! + response.model!!.body!!.items!!
                            backup.model!!.body!!.hasMore = response.model!!.body!!.hasMore
                        }
                    }
                    // Receives the accumulated result, not just the newest page, after each page
                    // that had a body.
                    onEachPage?.invoke(result!!)
                }
            } while (response.result.isSucceeded &&
                response.model?.body?.hasMore == true &&
                !response.model?.body?.items.isNullOrEmpty() &&
                isActive
            )
        } catch (e: Exception) {
            // Errors are logged and swallowed, so pages already merged are still returned.
            AppLogManager.e(
                AppLogManager.ErrorType.NETWORK,
                "row fetch fail - rowId : $rowId, page : $requestPage",
                e
            )
        }

        // A row that never produced a body is reported as E_FAIL instead of null.
        result ?: LVAPIResponse(LVModelResult.E_FAIL)
    }

    companion object {
        private const val PRELOAD_ROW_LIMIT = 4
        private const val PRELOAD_COUNT_PER_PAGE = 5

        private const val PRELOAD_TIMEOUT = 10000L
    }
}

/**
 * Runs one loading step of the home screen and logs how long it took.
 */
private inline fun <T> inTime(block: () -> T): T {
    // elapsedRealtime is monotonic, so changes to the wall clock during the step do not affect the
    // measured time.
    val start = android.os.SystemClock.elapsedRealtime()
    try {
        return block()
    } finally {
        AppLogManager.d("HomeContentsLoader", "loaded in ${android.os.SystemClock.elapsedRealtime() - start} ms")
    }
}
