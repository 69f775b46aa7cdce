/*
 * Loads a channel's home data and hands it to the UI through LiveData fields. loadChannelData
 * chains the channel home request, a lookup of local watching records for signed-out users, and
 * the watching request, then posts the result and starts the fan state and video group loads.
 * Video group lists are loaded page by page and cached in videoGroupMap, and their progress comes
 * from server watch marks when signed in or from local records when signed out. Each request keeps
 * its Disposable in a field or map, so repeat calls can be skipped while one runs and onCleared
 * can dispose them all.
 */
package com.linecorp.linetv.channel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.history.WatchingManager
import com.linecorp.linetv.history.local.LocalWatchHistoryModel
import com.linecorp.linetv.model.common.VodPlaybackInfo
import com.linecorp.linetv.model.linetv.channel.ChannelHomeModel
import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideoModel
import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideoWatchmarkModel
import com.linecorp.linetv.model.linetv.channel.ChannelHomeWatchingModel
import com.linecorp.linetv.model.linetv.channel.ChannelSeriesChannelModel
import com.linecorp.linetv.model.linetv.channel.ChannelSimilarChannelModel
import com.linecorp.linetv.model.linetv.channel.fan.AddLikeResultModel
import com.linecorp.linetv.model.linetv.channel.fan.LikeItCountListResultModel
import com.linecorp.linetv.model.linetv.channel.fan.LikeItUnlikeResultModel
import com.linecorp.linetv.network.client.api.ChannelApiRequester
import com.linecorp.linetv.network.client.api.LoadingPerformanceLogApiRequester
import com.linecorp.linetv.network.client.parse.LVLikeAPIResponse
import com.linecorp.linetv.network.client.parse.LVLikeAddAPIResponse
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChannelHomeViewModel : ViewModel() {

    /**
     * Carries the home model through the load chain; each step fills one of the mutable fields on
     * the same object before it is posted to channelHomeWrap.
     */
    class ChannelHomeWrap(val channelHomeModel: ChannelHomeModel) {
        var channelHomeWatchModel: ChannelHomeWatchingModel? = null
        var localWatchHistoryModel: LocalWatchHistoryModel? = null
        var bitmap: Bitmap? = null
    }

    private val requester = ChannelApiRequester()
    private val loadingPerformanceLogApiRequester = LoadingPerformanceLogApiRequester()
    /**
     * The running refreshWatching chain; a new refresh disposes it before starting another.
     */
    private var channelWatchingDisposable: Disposable? = null
    val channelHomeWrap = MutableLiveData<ChannelHomeWrap?>()
    var channelFanState = MutableLiveData<Boolean>()
    var channelHomeBgBitmap = MutableLiveData<Bitmap?>()
    var channelVideoGroups = MutableLiveData<List<ChannelSeriesChannelModel>>()
    var channelVideoList = MutableLiveData<List<ChannelHomeVideoModel>?>()
    var channelVideoWatchingList = MutableLiveData<List<ChannelHomeVideoModel>>()
    var channelSimilarChannelList = MutableLiveData<List<ChannelSimilarChannelModel>?>()
    /**
     * Groups from loadAllVideoGroup, each mapped to null until requestVideoList caches its videos;
     * once it is non-empty, loadAllVideoGroup returns early, so groups are fetched once per view
     * model.
     */
    private val videoGroupMap = HashMap<ChannelSeriesChannelModel, List<ChannelHomeVideoModel>?>()
    private var fanDisposable: Disposable? = null
    private var channelHomeDisposable: Disposable? = null
    private var channelHomeBgDisposable: Disposable? = null
    private var videoGroupDisposable: Disposable? = null
    /**
     * Video list loads in flight, keyed by group; both callbacks remove their entry, so an entry
     * means that group is still loading.
     */
    private val videoGroupDisposableMap = HashMap<ChannelSeriesChannelModel, Disposable>()
    /**
     * The group most recently asked for; only its result is written to channelVideoList, so a
     * slower answer for an earlier group does not replace the list on screen.
     */
    private var lastRequestedVideoListPair: Pair<ChannelSeriesChannelModel, Disposable>? = null
    private var similarChannelDisposable: Disposable? = null
    /**
     * likeItToken and likeItTimestamp are set by refreshFan; fan and unfan do nothing until both
     * are present.
     */
    private var likeItToken: String? = null
    private var likeItTimestamp: Long? = null
    /**
     * Local watch records keyed by clip number, refilled for signed-out users by refreshWatching
     * and loadAllVideoGroup and read by requestVideoList to build progress marks.
     */
    private val localWatchingRecordMap = HashMap<Long, LocalWatchHistoryModel>()

    fun initializeApp() {
        // The fully qualified name calls the package-level function; an unqualified call would
        // resolve to this member and recurse. It runs on the IO dispatcher and is cancelled with
        // viewModelScope.
        viewModelScope.launch(Dispatchers.IO) {
            com.linecorp.linetv.channel.initializeApp()
        }
    }

    /**
     * The channel home answer as the wrap that the rest of the chain fills; a failed answer or one
     * without a body ends the chain with an error.
     */
    private fun requestChannelAutoSelectData(response: LVAPIResponse<ChannelHomeModel>): Observable<ChannelHomeWrap> {
        val channelHomeModel = response.model?.body
        return if (response.result.isSucceeded && channelHomeModel != null) {
            Observable.just(ChannelHomeWrap(channelHomeModel))
        } else {
            Observable.error(IllegalStateException("channel home not loaded: " + response.result))
        }
    }

    /**
     * On success, posts the wrap, then starts the fan refresh when signed in and the video group
     * load. Any error along the chain, including a null channel id hit by the not-null assertions,
     * ends in onError and posts null.
     */
    fun loadChannelData(contentType: String, contentId: String) {
        channelHomeDisposable =
            requester.requestChannelHome(contentType, contentId)
                .doOnSuccess {
                }.doOnSuccess {
                }
                .toObservable()
                .concatMap {
                    // A failed home answer becomes an error here, so no later request runs.
                    requestChannelAutoSelectData(it)
                }.let { observable ->

                    if (!LoginManager.isLoginState()) {
                        // Signed out: local records are looked up for the series channels plus the
                        // channel itself, e.g. series [A, B] and channel A give [A, B, A], reduced
                        // by distinct to [A, B]. The first record returned is stored as the wrap's
                        // local record.
                        observable.concatMap { wrap ->
                            val channelSeriesChannelIds = wrap.channelHomeModel.seriesChannelIds
                            (channelSeriesChannelIds ?: mutableListOf()).let {
                                val newList = it.toMutableList()
                                newList.add(wrap.channelHomeModel.channelId!!)
                                WatchingManager.getWatchingRecordsInChannels(newList.filterNotNull().distinct())
                                    .map {
                                        val latestRecord = it.firstOrNull()
                                        wrap.localWatchHistoryModel = latestRecord
                                        return@map wrap
                                    }
                                    .onErrorResumeNext {
                                        wrap.localWatchHistoryModel = null
                                        return@onErrorResumeNext Single.just(wrap)
                                    }
                            }.toObservable()
                        }
                    } else {
                        // Signed in: no local lookup, so the wrap's local record stays null.
                        observable
                    }

                    .concatMap { wrap ->
                        requester.requestChannelHomeWatching(
                            wrap.channelHomeModel.channelId!!,
                            wrap.localWatchHistoryModel?.clipNo,
                            wrap.localWatchHistoryModel?.playTime,
                            wrap.localWatchHistoryModel?.channelId
                        )
                            .map(LoadChannelDataWatchMapper(wrap)).toObservable()
                    }
                }.observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    {
                        // Posted first because refreshFan asserts channelHomeWrap.value is
                        // non-null and loadAllVideoGroup reads its series channel ids.
                        channelHomeWrap.value = it
                        // A signed-in user's fan state, with the token that fan() and unfan() need.
                        if (LoginManager.isLoginState()) refreshFan()
                        loadAllVideoGroup(it.channelHomeModel.channelId!!)
                    },
                    {
                        it.printStackTrace()
                        // Null tells observers the home failed to load.
                        channelHomeWrap.value = null
                    }, /*onError*/
                    {

                    } /*onComplete*/
                )
    }

    /**
     * Needs a loaded home, as the not-null assertion on channelHomeWrap.value throws otherwise. It
     * builds a fresh wrap from the current home model, re-reads watch data and replaces the posted
     * wrap only when the watching answer has a body; otherwise, or on error, onFailed runs.
     */
    fun refreshWatching(onFailed: () -> Unit) {
        if (channelWatchingDisposable?.isDisposed == false) {
            channelWatchingDisposable?.dispose()
            channelWatchingDisposable = null
        }

        val oldWrap = channelHomeWrap.value!!
        val channelModel = oldWrap.channelHomeModel
        val newWrap = ChannelHomeWrap(channelModel)
        val observal = if (!LoginManager.isLoginState()) {
            // With no series channels, only the channel's own id is looked up; with series [B, C],
            // only B and C are, without the channel id that loadChannelData adds.
            val channelSeriesChannelIds = newWrap.channelHomeModel.seriesChannelIds.let {
                if (it.isNullOrEmpty()) {
                    listOf(newWrap.channelHomeModel.channelId!!)
                } else {
                    it
                }
            }
            WatchingManager.getWatchingRecordsInChannels(channelSeriesChannelIds.filterNotNull().distinct())
                .map {
                    // The map is cleared and refilled so progress marks follow the latest records;
                    // a record with a null clip number throws, and onErrorResumeNext then
                    // continues with no local record.
                    localWatchingRecordMap.clear()
                    it.forEach {
                        localWatchingRecordMap[it.clipNo!!] = it
                    }
                    val latestRecord = it.firstOrNull()
                    newWrap.localWatchHistoryModel = latestRecord
                    return@map newWrap
                }
                .onErrorResumeNext {
                    newWrap.localWatchHistoryModel = null
                    return@onErrorResumeNext Single.just(newWrap)
                }
                .toObservable()
        } else {
            // Signed in: the watching request gets null clip number, play time and channel.
            newWrap.localWatchHistoryModel = null
            Observable.just(newWrap)
        }
        channelWatchingDisposable = observal
            .concatMap {
                requester.requestChannelHomeWatching(
                    it.channelHomeModel.channelId!!,
                    it.localWatchHistoryModel?.clipNo,
                    it.localWatchHistoryModel?.playTime,
                    it.localWatchHistoryModel?.channelId
                )
                    .map {
                        // A missing body leaves channelHomeWatchModel null, which the success
                        // callback treats as a failure.
                        newWrap.channelHomeWatchModel = it.model?.body
                        newWrap
                    }.toObservable()
            }.observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(
                {
                    if (newWrap.channelHomeWatchModel != null) {
                        channelHomeWrap.value = it
                    } else {
                        onFailed.invoke()
                    }

                    // When a list is on screen, the last requested group is reloaded so its
                    // progress matches the refreshed records; a null list, as set by
                    // clearVideoList, skips this.
                    channelVideoList.value?.let {
                        refreshVideoList()
                    }
                },
                {
                    onFailed.invoke()
                } /*onError*/
            )
    }

    /**
     * Needs a loaded home. The fan state is the first content's likeItYn, or false when the
     * contents list is null or empty; the token and timestamp saved here are what fan and unfan
     * send. An error leaves state and token unchanged.
     */
    fun refreshFan() {
        val channelModel = channelHomeWrap.value!!.channelHomeModel
        fanDisposable = requester.requestFanState(channelModel.channelId!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { fanResponse: LVLikeAPIResponse<LikeItCountListResultModel>? ->
                    fanResponse?.let { fr ->
                        fr.model?.let { frochm ->
                            frochm.result?.let { frochmr ->
                                channelFanState.value =
                                    frochmr.contents?.let {
                                        if (it.isEmpty()) null else it[0]
                                    }?.likeItYn ?: false
                                likeItToken = frochmr.likeItToken
                                likeItTimestamp = frochmr.timestamp
                            }
                        }
                    }
                    // Clearing the field lets fan and unfan start, since they only skip while it
                    // holds an undisposed request.
                    fanDisposable = null
                },
                {
                    fanDisposable = null
                }
            )
    }

    /**
     * True only while the group menu request runs; both callbacks reset the field to null.
     */
    fun isAllVideoGroupLoading(): Boolean {
        return videoGroupDisposable != null && videoGroupDisposable?.isDisposed == false
    }

    /**
     * Signed out, the menu is zipped with local records for the channel and its series channels,
     * so the record map is filled before the groups are posted; a failed record lookup becomes an
     * empty list and the menu still loads.
     */
    fun loadAllVideoGroup(channelId: String) {
        if (videoGroupMap.isNotEmpty()) {
            return
        }
        if (videoGroupDisposable?.isDisposed == false) {
            return
        }
        videoGroupDisposable = null
        val singleChannelVideosMenus = requester.requestChannelHomeAllVideosMenu(channelId)
        videoGroupDisposable = (if (LoginManager.isLoginState()) {
            singleChannelVideosMenus
        } else {
            val seriesChannelIdsFromLineTV =
                channelHomeWrap.value?.channelHomeModel?.seriesChannelIds ?: listOf()
            // Channel A with series [B, C] gives [A, B, C]; nulls are dropped but duplicates are
            // kept.
            val allChannelIds = listOf(
                channelId,
                *seriesChannelIdsFromLineTV.toTypedArray()
            )
            singleChannelVideosMenus.zipWith(
                WatchingManager.getWatchingRecordsInChannels(allChannelIds.filterNotNull())
                    .onErrorResumeNext {
                        return@onErrorResumeNext Single.just(mutableListOf())
                    },
                { menus, records ->
                    localWatchingRecordMap.clear()
                    // Records replace the map, a later record with the same clip number
                    // overwriting an earlier one; a null clip number throws, failing the zip and
                    // posting an empty group list.
                    records.forEach {
                        localWatchingRecordMap[it.clipNo!!] = it
                    }
                    menus
                }
            )
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    try {
                        // No groups posts an empty list and caches nothing, so a later call
                        // requests the menu again.
                        if (response.model?.body?.items.isNullOrEmpty()) {
                            channelVideoGroups.value = emptyList()
                        } else {
                            channelVideoGroups.value = response.model?.body?.items
                            response.model?.body?.items?.forEach {
                                // Registers each group with no videos yet; requestVideoList only
                                // serves groups present here.
                                videoGroupMap[it] = null
                            }
                        }
                    } finally {
                        // Cleared in finally so a throwing observer cannot leave the load marked
                        // as running.
                        videoGroupDisposable = null
                    }
                },
                {
                    channelVideoGroups.value = emptyList()
                    videoGroupDisposable = null
                }
            )
    }

    /**
     * A group not returned by loadAllVideoGroup yields an empty list. A group already loading is
     * only marked as the latest request, so its pending result is shown when it arrives.
     */
    fun requestVideoList(groupType: String, groupId: String) {
        val groupModel = videoGroupMap.keys.find {
            it.type == groupType && it.id == groupId
        }
        if (groupModel == null) {
            channelVideoList.postValue(emptyList())
            return
        }
        if (videoGroupDisposableMap.contains(groupModel)) {
            val videoListDisposable = videoGroupDisposableMap[groupModel]!!
            lastRequestedVideoListPair = Pair(groupModel, videoListDisposable)
            return
        }

        val logRequest = LoadingPerformanceLogApiRequester.LoadingPerformanceLogContext(
            LoadingPerformanceLogApiRequester.LogType.ALL_VIDEO
        )
        // A cached non-empty list is reused and only its progress marks rebuilt. Otherwise pages
        // are fetched from page 1, and the highest page reached is recorded for the loading log.
        val serverRequest = if (!videoGroupMap[groupModel].isNullOrEmpty()) {
            Single.just(videoGroupMap[groupModel]!!).subscribeOn(Schedulers.io())
        } else {
            ChannelApiRequester.pagingVideoList(1) { page ->
                logRequest.longestPaging = page
                requester.requestChannelHomeAllVideosVideos(groupType, groupId, page).toObservable()
            }.reduce({ merged, nextPage ->
                val items = merged?.model?.body?.items
                // Each page's items are appended to the first page's list, e.g. 20 then 5 items
                // give 25; when the first page has no items, later pages are not appended.
                if (!items.isNullOrEmpty()) {
                    val nextItems = nextPage?.model?.body?.items
                    if (!nextItems.isNullOrEmpty()) {
                        merged?.model?.body?.items = merged?.model?.body?.items?.plus(nextPage?.model?.body?.items!!)
                    }
                }
                merged
            }).map { it.model?.body?.items ?: emptyList() }.toSingle()
        }
        // Signed in: the group's watch marks are paged the same way and zipped with the videos, so
        // both must succeed.
        val observal = if (LoginManager.isLoginState()) {
            val watchingRecordsRequest = ChannelApiRequester.pagingVideoWatchingList(1) { page ->
                requester.requestChannelHomeAllVideosWatchmark(groupType, groupId, page).toObservable()
            }.reduce({ merged, nextPage ->
                val items = merged?.model?.body?.items
                if (!items.isNullOrEmpty()) {
                    val nextItems = nextPage?.model?.body?.items
                    if (!nextItems.isNullOrEmpty()) {
                        merged?.model?.body?.items = merged?.model?.body?.items?.plus(nextPage?.model?.body?.items!!)
                    }
                }
                merged
            }).map { it.model?.body?.items ?: emptyList() }.toSingle()
            serverRequest.zipWith(
                watchingRecordsRequest,
                object : BiFunction<List<ChannelHomeVideoModel>, List<ChannelHomeVideoWatchmarkModel>, List<ChannelHomeVideoModel>> {
                    override fun apply(
                        videos: List<ChannelHomeVideoModel>,
                        watchmarks: List<ChannelHomeVideoWatchmarkModel>
                    ): List<ChannelHomeVideoModel> {
                        // Each video takes the first watch mark with the same contents group id;
                        // videos without a match keep their current mark. The list is changed in
                        // place, so a cached list carries the marks too.
                        videos.forEach { video ->
                            // attach the server-side watch mark of the same contents group
                            watchmarks.find {
                                it.vodPlaybackInfo?.contentsGroupId == video.vodPlaybackInfo?.contentsGroupId
                            }?.let {
                                video.watchingModel = it
                            }
                        }
                        return videos
                    }
                })
        } else {
            // Signed out: marks are rebuilt from local records, and only when there are any.
            serverRequest.map { list ->
                if (localWatchingRecordMap.isNotEmpty()) {
                    list.forEach {
                        // Records for this video's clips, the newest by recorded time being the
                        // one used; a null clip list or recorded time throws and the load ends
                        // with an empty list.
                        val records = it.clipRuntimes!!.map {
                            localWatchingRecordMap[it.clipNo]
                        }.filterNotNull()
                        val latestRecord = records.maxByOrNull { it.recordedTime!! }
                        if (latestRecord != null) {
                            // Runtimes of clips before the recorded one are summed and its play
                            // time added: clips [600, 500, 400] with a record of 120 on the second
                            // give 600 + 120 = 720.
                            val previousClipTotalPlayTime =
                                it.clipRuntimes!!.takeWhile {
                                    it.clipNo != latestRecord.clipNo
                                }.map {
                                    it.runtime ?: 0
                                }.sum()
                            val totalWatchingTime =
                                previousClipTotalPlayTime + latestRecord.playTime!!
                            // The final VodPlaybackInfo argument is true only when watch time
                            // exceeds 95% of the runtime, e.g. 1430 / 1500 = 0.953.
                            it.watchingModel = ChannelHomeVideoWatchmarkModel(
                            ).apply {
                                runtime = it.runtime
                                watchTime = totalWatchingTime
                                vodPlaybackInfo = VodPlaybackInfo(
                                    it.vodPlaybackInfo?.contentsGroupId,
                                    it.vodPlaybackInfo?.contentsGroupType,
                                    latestRecord.clipNo,
                                    totalWatchingTime,
                                    false,
                                    it.runtime != null && it.runtime!! > 0 && totalWatchingTime / it.runtime!!.toFloat() > 0.95f
                                )
                            }
                        }
                    }
                }
                list
            }
        }
        // A non-empty result is cached and shown only if this group is still the latest request;
        // an empty result is shown as an empty list and is not cached.
        videoGroupDisposableMap[groupModel] = observal
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    try {
                        if (!it.isNullOrEmpty()) {
                            if (lastRequestedVideoListPair?.first?.type == groupType &&
                                lastRequestedVideoListPair?.first?.id == groupId
                            ) {
                                channelVideoList.value = it
                            }
                            videoGroupMap[groupModel] = it
                            // The performance log is sent only after a non-empty load, with the
                            // item count and the type and id joined by a bar.
                            logRequest.markDone()
                            logRequest.longestCount = it.size
                            logRequest.longestInfo = "$groupType|$groupId"
                            loadingPerformanceLogApiRequester.sendLoadingPerformanceLog(logRequest)
                        } else {
                            channelVideoList.value = emptyList()
                        }
                    } finally {
                        // Removing the entry lets the next request for this group start a new
                        // load.
                        videoGroupDisposableMap.remove(groupModel)
                    }
                },
                {
                    videoGroupDisposableMap.remove(groupModel)
                    channelVideoList.value = emptyList()
                }
            )
        // Results arrive through observeOn on the main thread, posted later, so the entry just
        // stored is still present here.
        lastRequestedVideoListPair = Pair(groupModel, videoGroupDisposableMap[groupModel]!!)
    }

    /**
     * Reloads the last requested group; with no group requested yet, nothing happens.
     */
    private fun refreshVideoList() {
        val groupModel = lastRequestedVideoListPair?.first ?: return
        requestVideoList(groupModel.type!!, groupModel.id!!)
    }

    /**
     * Skips while a request runs and needs a loaded home with a channel id. After success the
     * Single's disposable reports disposed, so a later call loads again.
     */
    fun requestSimilarChannelList() {
        if (similarChannelDisposable?.isDisposed == false) {
            return
        }
        val logRequest = LoadingPerformanceLogApiRequester.LoadingPerformanceLogContext(
            LoadingPerformanceLogApiRequester.LogType.SIMILAR_CHANNEL
        )
        val channelModel = channelHomeWrap.value?.channelHomeModel ?: return
        val channelId = channelModel.channelId ?: return
        similarChannelDisposable = requester.requestChannelSimilar(channelId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    logRequest.markDone()
                    logRequest.longestCount = it.model?.body?.items?.size ?: 0
                    logRequest.longestInfo = channelId
                    loadingPerformanceLogApiRequester.sendLoadingPerformanceLog(logRequest)
                    channelSimilarChannelList.value = it.model?.body?.items ?: emptyList()
                }, /*onSuccess*/
                {
                    channelSimilarChannelList.value = emptyList()
                    similarChannelDisposable = null
                } /*onError*/
            )
    }

    /**
     * Skips while any fan request runs or before refreshFan has stored a token and timestamp; the
     * state is set from isLikeYes, and errors leave it unchanged.
     */
    fun fan() {
        if (fanDisposable?.isDisposed == false) {
            return
        }

        if (likeItToken.isNullOrBlank() || likeItTimestamp == null) {
            return
        }

        val channelModel = channelHomeWrap.value?.channelHomeModel ?: return
        val channelId = channelModel.channelId ?: return

        fanDisposable = requester.requestBeFan(channelId, likeItTimestamp!!, likeItToken!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { res: LVLikeAddAPIResponse<AddLikeResultModel> ->
                    res.model?.result?.let {
                        channelFanState.value = it.isLikeYes
                    }
                    fanDisposable = null
                }, { throwable: Throwable? ->
                    fanDisposable = null
                }
            )
    }

    /**
     * The state becomes false only when the call succeeded and the model reports no error; any
     * other answer leaves it unchanged.
     */
    fun unfan() {
        if (fanDisposable?.isDisposed == false) {
            return
        }

        if (likeItToken.isNullOrBlank() || likeItTimestamp == null) {
            return
        }

        val channelModel = channelHomeWrap.value?.channelHomeModel ?: return
        val channelId = channelModel.channelId ?: return

        fanDisposable = requester.requestCancelFan(channelId, likeItTimestamp!!, likeItToken!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { res: LVLikeAPIResponse<LikeItUnlikeResultModel> ->
                    res?.let {
                        if (it.result?.isSucceeded == true) {
                            if (res.model?.isError == false) {
                                channelFanState.value = false
                            }
                        }
                    }
                    fanDisposable = null
                }, { throwable: Throwable? ->
                    fanDisposable = null
                }
            )
    }

    /**
     * Null, unlike an empty list, marks that no list is shown, which makes refreshWatching skip
     * reloading it.
     */
    fun clearVideoList() {
        channelVideoList.value = null
    }

    /**
     * Disposes every stored request, including each in-flight group load, and drops the background
     * bitmap from LiveData only when it has not been recycled.
     */
    override fun onCleared() {
        super.onCleared()
        channelHomeDisposable?.dispose()
        channelWatchingDisposable?.dispose()
        fanDisposable?.dispose()
        channelHomeBgDisposable?.dispose()
        videoGroupDisposable?.dispose()
        videoGroupDisposableMap.values.forEach { it.dispose() }
        similarChannelDisposable?.dispose()
        val bmp = channelHomeBgBitmap.value
        if (bmp != null && !bmp.isRecycled) {
            channelHomeBgBitmap.value = null
        }
    }
}
