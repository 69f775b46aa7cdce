/*
 * Backs the home screen by exposing the row list and focused-channel info held by
 * HomeContentsLoader, running the coroutines that load, fully refresh or partly refresh those
 * rows, and sending recommendation and loading-performance logs. Contents and channel info are the
 * loader's own LiveData objects, so anything the loader posts is what observers see. A full
 * refresh runs when refreshAll is called directly or when the login state flips. refreshRows first
 * checks isTimeToRefresh and then hands the work to RowsRefresh. The starting log context passed
 * to the constructor is reported once, when the initial load job ends normally, while each
 * refreshAll builds and reports its own context.
 */
package com.linecorp.linetv.home

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.linetv.AppInitializer
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.auth.LoginResult
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.history.WatchingManager
import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.home.loader.ChannelInfoWrap
import com.linecorp.linetv.home.loader.RefreshRequiredRowInfo
import com.linecorp.linetv.home.loader.RefreshRequiredTagRowInfo
import com.linecorp.linetv.model.linetv.home.HomeItemModel
import com.linecorp.linetv.model.linetv.home.HomeRowModel
import com.linecorp.linetv.network.client.api.HomeApiRequester
import com.linecorp.linetv.network.client.api.LoadingPerformanceLogApiRequester
import com.linecorp.linetv.network.client.api.RecommendApiRequester
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class HomeContentsViewModel(
    internal val loader: HomeContentsLoader,
    private var homeStartingLogContext: HomeStartingLogContext?
) : ViewModel() {
    // FIXME 맘에 안드는데 리펙토링
    val contents: MutableLiveData<List<HomeRowModel>> = loader.contents
    val channelInfo: MutableLiveData<ChannelInfoWrap> = loader.channelInfo
    /**
     * Seeded from the current login state so that the listener below only reacts to a real change,
     * not to the first callback.
     */
    val loggedIn: MutableLiveData<Boolean> = MutableLiveData(LoginManager.isLoginState())

    val isLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Compared against stored preference timestamps in isTimeToRefresh; starting at 0 means any
     * nonzero stored time triggers a refresh on the first check.
     */
    var lastWatchHistoryMills = 0L
    var lastFanChangedMills = 0L
    /**
     * Set at construction, so a fresh view model waits 30 seconds before a time-based row refresh
     * unless another trigger fires first.
     */
    var lastRefreshedMills =
        SystemClock.elapsedRealtime() // 볼 이력이 있는지가 중요하지 절대 시간은 안중요. 걍 같은 클럭이면 상관없음.
    /**
     * These copy the loader's job references once at construction; reassigning them here later
     * does not change the loader's own fields.
     */
    var channelLoadJob: Job? = loader.channelLoadJob
    var contentsLoadJob: Job? = loader.contentsLoadJob
    var refreshRowsJob: Job? = null

    internal val requester = HomeApiRequester()
    private val recommendLogRequester = RecommendApiRequester() // 추천 로그 전송용 Requester
    private val loadingPerformanceLogApiRequester = LoadingPerformanceLogApiRequester()

    /**
     * Read through the loader on every access, so a value logged after a reload reflects the
     * loader's latest response, not a snapshot.
     */
    internal val pageSessionId: String?
        get() = loader.pageSessionId
    private val modelVersion: String?
        get() = loader.modelVersion
    val contentTimestamp: Long
        get() = loader.contentsTimestamp

    companion object {
        const val MILLS_DELAY_CHANNEL_INFO_REQ = 400L
        const val MILLS_DELAY_CHANNEL_INFO_SHOW = 400L
    }

    // 임프레션 로그를 보냈던 row를 가려내기 위함
    // 리프레시 된 것과 아닌 것을 구분해야하기 때문에 SharedViewModel이 아닌
    // ViewModel에서 관리.
    private val impressedRowIds = mutableSetOf<Long>()

    internal val refreshRequiredRows
        get() = loader.refreshRequiredRows
    /**
     * Set to true by refreshAll so other code can tell that the current contents came from a
     * refresh rather than from the initial load.
     */
    var refreshed = false

    var afterShowLive = false

    var schemeLaunched = false

    private val loginListener: LoginManager.LoginListener = object : LoginManager.LoginListener {
        override fun onLoginResult(result: LoginResult, isLoginState: Boolean) {
            // Refreshing only when the flag actually changes avoids reloading everything on
            // repeated callbacks with the same state; loggedIn is updated first because the
            // row-refresh helpers read it to decide whether to send local history.
            if (loggedIn.value != isLoginState) {
                loggedIn.value = isLoginState
                refreshAll(forceAppInitializeAgain = true)
            }
        }
    }

    init {
        // Only the loader's initial job is watched here; if it is null, the starting log context
        // is never reported.
        contentsLoadJob?.invokeOnCompletion {
            logOnComplete(it)
        }
        LoginManager.addLoginListener(loginListener)
    }

    fun loadChannelData(item: HomeItemModel) {
        // Items with no usable type or id cannot be looked up, so nothing is loaded and the
        // previous channel info stays in place.
        if (item.contentType == null || item.contentType == HomeItemModel.ContentType.UNKNOWN || item.contentId.isNullOrBlank()
        ) return

        val channelInfo = channelInfo.value
        // Skips the request when the same content is already shown with its focus model applied,
        // so re-focusing an item does not reload it.
        if (channelInfo != null &&
            channelInfo.itemModel.contentId == item.contentId &&
            channelInfo.homeItemFocusModel != null &&
            channelInfo.focusModelApplied
        ) return

        // Cancelling before launching ensures only the most recently focused item can finish
        // loading and post channel info.
        channelLoadJob?.cancel()
        val wrap = ChannelInfoWrap(item)
        channelLoadJob = viewModelScope.launch {
            loader.loadChannelData(item)
        }
    }

    fun refreshAll(forceAppInitializeAgain: Boolean = false) {
        // Every running job is cancelled and the LiveData cleared before the new load starts, so
        // results from an older load cannot land in the emptied list.
        channelLoadJob?.cancel()
        contentsLoadJob?.cancel()
        channelLoadJob = null
        contentsLoadJob = null
        refreshRowsJob?.cancel()
        refreshRowsJob = null
        refreshRequiredRows?.clear()
        contents.value = emptyList()
        channelInfo.value = null
        refreshed = true

        // A new context typed as HOME_REFRESH keeps refresh timings apart from the initial launch
        // context held in homeStartingLogContext.
        val context = HomeStartingLogContext(LoadingPerformanceLogApiRequester.LogType.HOME_REFRESH)
        contentsLoadJob = viewModelScope.launch(Dispatchers.IO) {
            refreshAllBlock(forceAppInitializeAgain, context)
        }
        // invokeOnCompletion also fires when the job is cancelled or fails, so this log is sent
        // however the refresh ends.
        contentsLoadJob?.invokeOnCompletion {
            context.markDone()
            loadingPerformanceLogApiRequester.sendInitialLoadingPerformanceLog(context)
        }
    }

    fun refreshRows() {
        if (!isTimeToRefresh()) return

        // afterShowLive is one of the refresh triggers, so it is reset once used to keep it from
        // forcing every later call.
        afterShowLive = false

        refreshRowsJob?.cancel()
        // Any earlier row refresh is cancelled first, so only one RowsRefresh runs at a time.
        refreshRowsJob = viewModelScope.launch() {
            with(RowsRefresh(this@HomeContentsViewModel)) { refreshRows() }
        }
    }

    private fun isTimeToRefresh(): Boolean {
        val updateWatchingHistory =
            PreferenceManager.getLong(
                LineTvApplication.getContext(),
                "PREF_KEY_WATCHINGHISTORY_UPDATE", 0L
            )
        val modifiedMyInfo =
            PreferenceManager.getLong(
                LineTvApplication.getContext(),
                "PREF_KEY_MY_INFO_MODIFY_TIME", 0L
            )
        // For example, with lastRefreshedMills at 100000, the time trigger fires once
        // elapsedRealtime passes 130000.
        val triggerMills = lastRefreshedMills + 30 * 1000L

        // Any single condition is enough: 30 seconds elapsed, a newer watch-history write, a newer
        // my-info change, a pending live flag, or rows the loader marked as needing refresh.
        if (triggerMills < SystemClock.elapsedRealtime() ||
            updateWatchingHistory > lastWatchHistoryMills ||
            modifiedMyInfo > lastFanChangedMills ||
            afterShowLive ||
            refreshRequiredRows?.isNotEmpty() == true
        ) {
            return true
        }
        return false
    }

    override fun onCleared() {
        super.onCleared()
        channelLoadJob?.cancel()
        contentsLoadJob?.cancel()
        refreshRowsJob?.cancel()
        // Unregisters the listener added in init so login changes no longer call refreshAll on a
        // cleared view model.
        LoginManager.removeLoginListener(loginListener)
    }

    // ## Recommended APIS
    internal suspend fun requestHomeRow(
        rowId: Long,
        homeRowRequest: suspend (startKey: Int, localHistoryList: List<LocalWatchHistoryModel>?) -> LVAPIResponse<HomeRowModel>,
        localHistoryList: List<LocalWatchHistoryModel>? = null,
        onEachPage: ((LVAPIResponse<HomeRowModel>) -> Unit)? = null
    ) = coroutineScope {
        // coroutineScope makes this call wait for every coroutine started while paging, and a
        // failure in one of them cancels the others.
        requestHomeRowPages(homeRowRequest, localHistoryList, rowId, onEachPage)
    }

    /**
     * 홈 화면 진입 또는 row가 보일 때 임프레션 로그 전송
     *
     * @param rowId 임프레션 로그를 전송할 row의 id
     * @param rowIndex row의 화면상 순서
     */
    fun sendRecommendImpressionLog(rowId: Long, rowIndex: Int) {
        // A row missing from the current contents, for example after refreshAll emptied them, is
        // skipped without logging.
        val row = contents.value?.firstOrNull { it.id == rowId } ?: return
        // Each row id is logged once per view model; later calls for the same id return here.
        if (!impressedRowIds.contains(rowId)) {
            impressedRowIds.add(rowId)
        } else {
            return
        }

        // Rows marked recommended send their own modelVersion and isRecommend, while other rows
        // use the loader's modelVersion plus an area taken from moduleType, or "RecommendTag" when
        // it is null.
        if (row.recommended == true) {
            // 전체 추천 모듈
            recommendLogRequester.sendHomeChannelRecommendLog(
                logType = RecommendApiRequester.LogType.IMPRESSION,
                areaOrder = rowIndex,
                contentId = null,
                contentType = null,
                contentIndex = null,
                contentTypes = row.items.orEmpty().mapNotNull { it.contentType }
                    .joinToString(","),
                contentIds = row.items.orEmpty().mapNotNull { it.contentId }.joinToString(","),
                sessindId = row.sessionId ?: "",
                pageSessionId = pageSessionId ?: "",
                modelVersion = row.modelVersion ?: "",
                isRecommend = true
            )
        } else {
            recommendLogRequester.sendHomeChannelRecommendLog(
                logType = RecommendApiRequester.LogType.IMPRESSION,
                areaOrder = rowIndex,
                contentId = null,
                contentType = null,
                contentIndex = null,
                contentTypes = row.items.orEmpty().mapNotNull { it.contentType }
                    .joinToString(","),
                contentIds = row.items.orEmpty().mapNotNull { it.contentId }.joinToString(","),
                sessindId = row.sessionId ?: "",
                pageSessionId = pageSessionId ?: "",
                modelVersion = modelVersion ?: "",
                area = row.moduleType ?: "RecommendTag"
            )
        }
    }

    /**
     * row에서 아이템 포커싱 될 때 포커스 로그 전송
     *
     * @param rowId 포커스 로그를 전송할 row의 id
     * @param rowIndex row의 화면상 순서
     * @param homeItemModel 포커스된 아이템 model object
     */
    fun sendRecommendFocusLog(rowId: Long, rowIndex: Int, homeItemModel: HomeItemModel) {
        val row = contents.value?.firstOrNull { it.id == rowId } ?: return
        val isRecommended = row.recommended == true
        // indexOfFirst gives -1 when no item matches on both type and id, and the elvis operator
        // also gives -1 when the row has no items.
        val focusedItemIdx =
            row.items?.indexOfFirst { it.contentType == homeItemModel.contentType && it.contentId == homeItemModel.contentId }
                ?: -1
        if (isRecommended) {
            // 전체 추천 모듈
            recommendLogRequester.sendHomeChannelRecommendLog(
                logType = RecommendApiRequester.LogType.FOCUS,
                areaOrder = rowIndex,
                contentId = homeItemModel.contentId,
                contentType = homeItemModel.contentType,
                contentIndex = focusedItemIdx,
                contentTypes = null,
                contentIds = null,
                sessindId = row.sessionId ?: "",
                pageSessionId = pageSessionId ?: "",
                modelVersion = row.modelVersion ?: "",
                isRecommend = true
            )
        } else {
            recommendLogRequester.sendHomeChannelRecommendLog(
                logType = RecommendApiRequester.LogType.FOCUS,
                areaOrder = rowIndex,
                contentId = homeItemModel.contentId,
                contentType = homeItemModel.contentType,
                contentIndex = focusedItemIdx,
                contentTypes = null,
                contentIds = null,
                sessindId = row.sessionId ?: "",
                pageSessionId = pageSessionId ?: "",
                modelVersion = modelVersion ?: "",
                area = row.moduleType ?: "RecommendTag"
            )
        }
    }

    /**
     * row에서 아이템 선택 됐을 때 클릭 로그 전송.
     *
     * @param rowId 클릭 로그를 전송할 row의 id
     * @param rowIndex row의 화면상 순서
     * @param homeItemModel 선택된 아이템 model object
     */
    fun sendRecommendClickLog(rowId: Long, rowIndex: Int, homeItemModel: HomeItemModel) {
        val row = contents.value?.firstOrNull { it.id == rowId } ?: return
        val isRecommended = row.recommended == true
        // The index is found the same way as for focus logs, so a clicked item missing from the
        // row is logged at index -1.
        val focusedItemIdx =
            row.items?.indexOfFirst { it.contentType == homeItemModel.contentType && it.contentId == homeItemModel.contentId }
                ?: -1
        if (isRecommended) {
            // 전체 추천 모듈
            recommendLogRequester.sendHomeChannelRecommendLog(
                logType = RecommendApiRequester.LogType.CLICK,
                areaOrder = rowIndex,
                contentId = homeItemModel.contentId,
                contentType = homeItemModel.contentType,
                contentIndex = focusedItemIdx,
                contentTypes = null,
                contentIds = null,
                sessindId = row.sessionId ?: "",
                pageSessionId = pageSessionId ?: "",
                modelVersion = row.modelVersion ?: "",
                isRecommend = true
            )
        } else {
            recommendLogRequester.sendHomeChannelRecommendLog(
                logType = RecommendApiRequester.LogType.CLICK,
                areaOrder = rowIndex,
                contentId = homeItemModel.contentId,
                contentType = homeItemModel.contentType,
                contentIndex = focusedItemIdx,
                contentTypes = null,
                contentIds = null,
                sessindId = row.sessionId ?: "",
                pageSessionId = pageSessionId ?: "",
                modelVersion = modelVersion ?: "",
                area = row.moduleType ?: "RecommendTag"
            )
        }
    }

    // ## Refresh APIs

    /**
     * staticRow 재요청.
     * 로그아웃 상태이고 watchingHistory 파라미터가 있는 row는 로컬 시청 이력을 함께 전달함.
     * */
    internal suspend fun RefreshRequiredRowInfo.refreshStaticRow(): LVAPIResponse<HomeRowModel> {
        // Local history is attached only when logged out and the row's API link declares a
        // watchingHistory parameter; a logged-in user gets null and the server supplies history
        // instead.
        val localWatchingHistory =
            if (loggedIn.value == false &&
                layoutModel.moduleApiLink?.params?.any { it.key == "watchingHistory" } == true
            ) {
                WatchingManager.getRecentWatchingRecordPerChannelDistintSuspned()
            } else {
                null
            }
        return requestHomeRow(rowId, staticRowRequest(this), localWatchingHistory)
    }

    internal suspend fun RefreshRequiredTagRowInfo.refreshRecommendRow(): LVAPIResponse<HomeRowModel> {
        val localWatchingHistory =
            if (loggedIn.value == false &&
                layoutModel.moduleApiLink?.params?.any { it.key == "watchingHistory" } == true
            ) {
                WatchingManager.getRecentWatchingRecordPerChannelDistintSuspned()
            } else {
                null
            }
        return requestHomeRow(rowId, recommendRowRequest(this), localWatchingHistory)
    }

    /**
     * Each page request builds a new StaticRowRefresh for this row and invokes it with the page
     * key and history, then casts the result to the row response type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun staticRowRequest(rowInfo: RefreshRequiredRowInfo): suspend (Int, List<LocalWatchHistoryModel>?) -> LVAPIResponse<HomeRowModel> =
        { page, watchHistory -> StaticRowRefresh(this, rowInfo)(page, watchHistory) as LVAPIResponse<HomeRowModel> }

    /**
     * A null history is turned into an empty list here, so RecommendRowRefresh always receives a
     * list.
     */
    @Suppress("UNCHECKED_CAST")
    private fun recommendRowRequest(rowInfo: RefreshRequiredTagRowInfo): suspend (Int, List<LocalWatchHistoryModel>?) -> LVAPIResponse<HomeRowModel> =
        { page, watchHistory -> RecommendRowRefresh(this, rowInfo)(page, watchHistory ?: emptyList()) as LVAPIResponse<HomeRowModel> }

    // Initializes the app again when asked to (or when it is not initialized), then reloads the contents.
    private suspend fun refreshAllBlock(forceAppInitializeAgain: Boolean, logContext: HomeStartingLogContext) {
        // If isInitialized holds null rather than false, the comparison is false and
        // initialization is skipped unless forced.
        if (forceAppInitializeAgain || AppInitializer.isInitialized.value == false) {
            AppInitializer.loadDefaultConfig(logContext.appInitializeLogContext)
        }
        loader.loadContents(true, logContext.homeContentsLoadingLogContext)
    }

    fun notifyOnPostResume() {
        // Completing blockRemainCall releases whatever in the loader is waiting on it, tying that
        // remaining work to the screen being resumed.
        loader.blockRemainCall?.complete()
        homeStartingLogContext?.markIsShown()
    }

    private fun logOnComplete(t: Throwable?) {
        // A null cause means the initial load finished normally; cancellation or failure passes a
        // throwable, and nothing is logged then.
        if (t == null) {
            homeStartingLogContext?.let {
                // The final row count and markDone are set before printing and sending, so both
                // see the finished timings and the row count.
                it.homeContentsLoadingLogContext.finalRowCount = contents.value?.size ?: 0
                it.markDone()
                LineTvApplication.printMills(
                    "mesured" +
                            " - showing " + it.showingTIme +
                            " / splashFull " + it.homeLaunchTime +
                            " / contentsLoading " + it.loadingTime +
                            " / cch " + it.appInitializeLogContext.cchTime +
                            " / init " + it.appInitializeLogContext.sequenceTime +
                            " / contentLoadToShow " + it.homeContentsLoadingLogContext.firstRowRecvTime +
                            " / channelLoad " + it.homeContentsLoadingLogContext.channelInfoLoadingTime
                )
                loadingPerformanceLogApiRequester.sendInitialLoadingPerformanceLog(it)
            }

        }
    }
}
