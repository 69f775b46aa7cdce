/*
 * Sends the player screen's playback-related API calls through the shared dispatcher singleton and
 * keeps a handle to each request so that it can be cancelled later. Each request method stores the
 * handle returned by the dispatcher in its own field and in requestedTagMap, under a fixed tag
 * string. Storing a new handle under a tag replaces the previous one, so only the latest handle of
 * each kind is tracked. The VOD and live entry points reset playback statistics and performance
 * logging before they dispatch. clearRequest cancels every tracked handle, then empties the map
 * and the fields.
 */
package com.linecorp.linetv.player

import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.common.GroupType
import com.linecorp.linetv.model.common.VodPlaybackInfo
import com.linecorp.linetv.model.player.TVContinuousPlayBack
import com.linecorp.linetv.model.player.TVLIVEDetailModel
import com.linecorp.linetv.model.player.TVLiveStatusModel
import com.linecorp.linetv.model.player.TVPlayModel
import com.linecorp.linetv.model.player.TVRecommendChannelList
import com.linecorp.linetv.network.client.dispatcher.LVPlayApiRequestDispatcher
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener
import com.linecorp.linetv.network.client.util.PlayStatsInfoCollector
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.statistics.performance.PerformanceLoggingHelper
import io.reactivex.disposables.Disposable

class LTVPlayApis (val activity: PlayerEndActivity, val steamingType: LVType.StreamingType) {
    companion object {
        const val TAG = "LTVPlayApis"
        /**
         * Keys into requestedTagMap, one per kind of request.
         */
        const val requestVODPlayBack = "requestVODPlayBack"
        const val requestLIVEPlayBack = "requestLIVEPlayBack"
        const val requestLIVEStatusPlayBack = "requestLIVEStatusPlayBack"
        const val requestLIVEDetail = "requestLIVEDetail"
        const val requestContinueousPlayBack = "requestContinueousPlayBack"
        const val requestContinueousPlayBackCheck = "requestContinueousCheckPlayBack"
        const val requestRecommendChannelList = "requestRecommendChannelList"
        const val requestVideoHistoryAdd = "requestVideoHistoryAdd"
    }
    /**
     * These are typed Any? because a handle is either an Rx Disposable or some other object that
     * clearRequest passes to the dispatcher's cancelPlayRequest.
     */
    private var vodRequest: Any? =null
    private var liveRequest: Any? =null
    private var liveDetail: Any? =null
    private var liveStatusRequest: Any? =null
    private var continuousRequest: Any? =null
    private var continuousRequestCheck: Any? =null
    private var recommendChannelLists: Any? =null
    private var videohistoryAdd: Any? =null

    /**
     * This map is the only thing clearRequest walks to cancel work, so a handle that is stored
     * only in a field is never cancelled.
     */
    private val requestedTagMap: HashMap<String, Any?> = hashMapOf()

    /**
     * Passes 0 for both the episode number and the playlist number, the same zero that
     * requestPlays uses for the unused group number.
     */
    fun requestClipPlayBack(
        clipNo: Long,
        currentClipIndex: Int,
        continuous: Boolean,
        apiListener: LVApiResponseModelListener<TVPlayModel>
    ) {
        AppLogManager.d(TAG, "requestClip : ${clipNo} currentClipIndex $currentClipIndex  continuous : $continuous")
        // Must run before the dispatch so that the collector's data is cleared and a new
        // play-model request is marked as started before any response can arrive.
        resetStatistics()
        vodRequest = LVPlayApiRequestDispatcher.INSTANCE.requestVODPlayBack(
            steamingType,
            clipNo, 0, 0, currentClipIndex, continuous, apiListener
        )
        requestedTagMap.put(requestVODPlayBack, vodRequest)
    }

    /**
     * Sends the same dispatcher call as requestPlayListOrEpiSode, with the same argument order, so
     * a caller can use either one.
     */
    fun requestClip(
        clipNo: Long,
        playListNo: Int,
        episodeNo:Long,
        currentClipIndex: Int,
        continuous: Boolean,
        apiListener: LVApiResponseModelListener<TVPlayModel>
    ) {
        AppLogManager.d(TAG, "requestClip : ${clipNo}  currentClipIndex : ${currentClipIndex}  playListNo : $playListNo continuous : $continuous")
        resetStatistics()
        vodRequest = LVPlayApiRequestDispatcher.INSTANCE.requestVODPlayBack(
            steamingType,
            clipNo, episodeNo, playListNo, currentClipIndex, continuous, apiListener
        )
        requestedTagMap.put(requestVODPlayBack, vodRequest)
    }

    /**
     * Callers set one of playlistNo or episodeNo and pass 0 for the other, as requestPlays does.
     */
    fun requestPlayListOrEpiSode(
        clipNo: Long,
        playlistNo: Int,
        episodeNo: Long,
        currentClipIndex: Int,
        continuous: Boolean,
        apiListener: LVApiResponseModelListener<TVPlayModel>
    ) {
        AppLogManager.d(TAG, "requestClip :$clipNo currentClipIndex : $currentClipIndex   continuous :$continuous")
        resetStatistics()
        vodRequest = LVPlayApiRequestDispatcher.INSTANCE.requestVODPlayBack(
            steamingType,
            clipNo,
            episodeNo,
            playlistNo,
            currentClipIndex,
            continuous,
            apiListener
        )
        requestedTagMap.put(requestVODPlayBack, vodRequest)
    }

    /**
     * Always requests HLS, whatever streaming type the constructor received. It then issues a
     * second request for the live detail, and tracks both under separate tags so that clearRequest
     * cancels both.
     */
    fun requestLive(liveNo: Int, apiListener: LVApiResponseModelListener<TVPlayModel>, liveDetailListenr: LVApiResponseModelListener<TVLIVEDetailModel>) {
        AppLogManager.d(TAG, "requestLive(liveNo : $liveNo)")
        resetStatistics()
        liveRequest = LVPlayApiRequestDispatcher.INSTANCE.requestLIVEPlayBack(
            LVType.StreamingType.HLS,
            liveNo, apiListener
        )
        requestedTagMap.put(requestLIVEPlayBack, liveRequest)
        liveDetail = LVPlayApiRequestDispatcher.INSTANCE.requestLiveDetail(liveNo, liveDetailListenr)
        requestedTagMap.put(requestLIVEDetail, liveDetail)
    }

    /**
     * Unlike the VOD and live requests, this does not reset the statistics, so collected play
     * stats survive the call.
     */
    fun requestContinuousPlayBack(
        playlistNo: Int,
        episodeNo: Long,
        currentClipIndex: Int,
        continousPlaybackListenr: LVApiResponseModelListener<TVContinuousPlayBack>
    ) {
        AppLogManager.d(TAG, "requestContinuousPlayBack :$playlistNo currentClipIndex :$currentClipIndex episodeNo :$episodeNo")
        continuousRequest = LVPlayApiRequestDispatcher.INSTANCE.requestContinuousPlayback(
            episodeNo,
            playlistNo,
            currentClipIndex,
            continousPlaybackListenr
        )
        requestedTagMap.put(requestContinueousPlayBack, continuousRequest)
    }

    /**
     * Makes the same dispatcher call as requestContinuousPlayBack but stores the handle under its
     * own tag. This lets a check and a real continuous request be tracked at the same time without
     * one replacing the other.
     */
    fun requestContinuousPlayBackCheck(
        playlistNo: Int,
        episodeNo: Long,
        currentClipIndex: Int,
        continousPlaybackCheckListenr: LVApiResponseModelListener<TVContinuousPlayBack>
    ) {
        AppLogManager.d(TAG, "requestContinuousPlayBackCheck : playlistNo $playlistNo currentClipIndex :$currentClipIndex episodeNo :$episodeNo")
        continuousRequestCheck = LVPlayApiRequestDispatcher.INSTANCE.requestContinuousPlayback(
            episodeNo,
            playlistNo,
            currentClipIndex,
            continousPlaybackCheckListenr
        )
        requestedTagMap.put(requestContinueousPlayBackCheck, continuousRequestCheck)
    }

    fun requestLiveStatus(liveNo: Int, livestatusApiListener: LVApiResponseModelListener<TVLiveStatusModel>) {
        AppLogManager.d(TAG, "requestLiveStatus : liveNo $liveNo")
        liveStatusRequest = LVPlayApiRequestDispatcher.INSTANCE.requestOnAirLiveStatusModel(liveNo, 0, livestatusApiListener)
        requestedTagMap.put(requestLIVEStatusPlayBack, liveStatusRequest)
    }

    fun requestRecommendChannelList(contentId: String, recommendChannelList: LVApiResponseModelListener<TVRecommendChannelList>) {
        AppLogManager.d(TAG, "requestRecommendChannelList : contentId$contentId")
        recommendChannelLists = LVPlayApiRequestDispatcher.INSTANCE.requestRecommendChannelList(contentId, recommendChannelList)
        requestedTagMap.put(requestRecommendChannelList, recommendChannelLists)
    }

    fun requestVideoHistoryAdd(clipNo: Long) {
        AppLogManager.d(TAG, "requestVideoHistoryAdd : clipNo$clipNo")
        if(clipNo > 0) {
            // The empty handlers drop both the result and any error. The Disposable returned by
            // subscribe is what clearRequest later disposes.
            videohistoryAdd = LVPlayApiRequestDispatcher.INSTANCE.requestAddHistory(clipNo).subscribe({}, {})
            requestedTagMap.put(requestVideoHistoryAdd, videohistoryAdd)
        }
    }

    /**
     * Requests the clip after currentIndex, so currentIndex + 1 must be a valid index into clipNos
     * or the lookup throws. For example, with clipNos [11, 22, 33], currentIndex 0 and a PLAYLIST
     * group whose id is 7, it calls requestPlayListOrEpiSode(22, 7, 0, 1, ...).
     */
    fun requestPlays(
        vodPlaybackInfo: VodPlaybackInfo?, clipNos: List<Long>?, currentIndex: Int, apiListener: LVApiResponseModelListener<TVPlayModel>
    ) {
        if(clipNos != null) {
            // Returns without sending anything if vodPlaybackInfo or its group type is null.
            when(vodPlaybackInfo?.contentsGroupType ?:return) {
                GroupType.PLAYLIST -> {
                    if((vodPlaybackInfo?.contentsGroupId?:0) > 0) {
                        // Playlist numbers are Int, so the group id is narrowed with toInt. The
                        // episode branch below passes the id unchanged as the episode number.
                        requestPlayListOrEpiSode(clipNos[currentIndex + 1], vodPlaybackInfo?.contentsGroupId?.toInt()?:0, 0, currentIndex + 1, activity.continuousPlay, apiListener)
                    }
                }
                GroupType.EPISODE -> {
                    if((vodPlaybackInfo?.contentsGroupId?:0) > 0) {
                        requestPlayListOrEpiSode(clipNos[currentIndex + 1], 0, vodPlaybackInfo?.contentsGroupId?:0, currentIndex + 1, activity.continuousPlay, apiListener)
                    }
                }
                GroupType.RELATED -> {
                    // RELATED checks the info's own clipNo instead of the group id, but the clip
                    // it requests still comes from clipNos.
                    if((vodPlaybackInfo?.clipNo?:0) > 0) {
                        requestClipPlayBack(clipNos[currentIndex + 1], currentIndex + 1, activity.continuousPlay, apiListener)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Turns the group type into the playlist or episode argument. There is no check for a positive
     * group id here, so a null id is sent as 0. RELATED and any other type send nothing.
     */
    fun requestContinuousPlayBack(
        vodPlaybackInfo: VodPlaybackInfo?, currentIndex: Int, continousPlaybackListenr: LVApiResponseModelListener<TVContinuousPlayBack>
    ) {
        when(vodPlaybackInfo?.contentsGroupType ?:return) {
            GroupType.PLAYLIST -> {
                AppLogManager.d(TAG, "playListNo : ${vodPlaybackInfo?.contentsGroupId?.toInt()} currentIndex :$currentIndex")
                requestContinuousPlayBack(vodPlaybackInfo?.contentsGroupId?.toInt()?:0, 0, currentIndex, continousPlaybackListenr)
            }
            GroupType.EPISODE -> {
                requestContinuousPlayBack(0, vodPlaybackInfo?.contentsGroupId?:0, currentIndex, continousPlaybackListenr)
            }
            else -> {}
        }
    }

    private fun resetStatistics() {
        // clearData has to come before startRequestPlayModel, or the start mark would be wiped
        // straight away.
        PlayStatsInfoCollector.INSTANCE.clearData()
        PlayStatsInfoCollector.INSTANCE.startRequestPlayModel()
        PerformanceLoggingHelper.initContent()
    }

    fun clearRequest() {
        requestedTagMap.forEach {
            val request = it.value
            if(request !=null){
                // A Disposable that is already disposed is left alone. Any other non-null handle
                // goes to the dispatcher to be cancelled.
                if (request is Disposable) {
                    val disp = request as Disposable
                    if(!disp.isDisposed){
                        disp.dispose()
                    }
                } else {
                    LVPlayApiRequestDispatcher.INSTANCE.cancelPlayRequest(request)
                }
            }
        }

        // Emptying the map and nulling the fields leaves no handle behind, so a second
        // clearRequest call does nothing.
        requestedTagMap.clear()
        vodRequest = null
        liveRequest = null
        liveDetail = null
        liveStatusRequest = null
        continuousRequest = null
        continuousRequestCheck = null
        recommendChannelLists = null
        videohistoryAdd = null
    }

}
