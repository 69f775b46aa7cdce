/*
 * Gives the older network clients and the player one place to read API addresses, retry policies,
 * switches, sizes and names. Each address getter joins a fixed /linetv/linetv/<name>.json path to
 * the API base read from ConnInfoManager at that moment, so nothing is cached and a changed
 * connection info shows up on the next read. The retry-policy getters all go through
 * getRetryPolicy and build a new RetryPolicy per call. A few values read ServerConfigManager or a
 * new LivePlayerConfig on each access; most others are fixed constants behind getters.
 */
package com.linecorp.linetv.config

import com.linecorp.linetv.model.config.ServerConfigManager
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.network.client.RetryPolicy

/**
 * The API addresses, switches and sizes that the older network clients and the player read. The
 * addresses are paths on the API host that the connection info gives (ConnInfoManager); reading
 * the connection info is ConnInfoManager's job too. The other values are the app's defaults.
 */
object ApiEndpoints {
    /** Java reaches this object as ApiEndpoints.INSTANCE; so does Kotlin code written that way. */
    val INSTANCE: ApiEndpoints
        get() = this

    /**
     * Callback for requestConnInfo; onInitComplete receives the same success flag that
     * ConnInfoManager reports to its own listener, unchanged.
     */
    interface ResultCallback {
        fun onInitComplete(success: Boolean)
    }

    /** A time limit, for the clients that read it as an object. */
    class Timeout(val value: Int)

    /**
     * Computed on every access, not stored. trimEnd('/') removes all trailing slashes, so a base
     * ending in one or two slashes still joins a path that begins with '/' with exactly one slash
     * between them.
     */
    private val base: String
        get() = ConnInfoManager.getApiBaseSSLUrl().trimEnd('/')

    /** Reads the connection info (see ConnInfoManager.init). */
    fun requestConnInfo(callback: ResultCallback) {
        // Adapts the caller's ResultCallback to ConnInfoManager's listener type; completion and
        // its flag pass straight through, and when completion comes is up to ConnInfoManager.init.
        ConnInfoManager.init(object : ConnInfoManager.ConnInfoInitListener {
            override fun onInitComplete(success: Boolean) = callback.onInitComplete(success)
        })
    }

    /**
     * host and aceHost call the same ConnInfoManager.getAceHost, so they can never differ.
     */
    val host: String get() = ConnInfoManager.getAceHost()
    val aceHost: String get() = ConnInfoManager.getAceHost()

    /** The API policy; without retry (false), the same timeout with no retries. */
    fun getRetryPolicy(retry: Boolean): RetryPolicy = RetryPolicy(10000, if (retry) 1 else 0, 1f)
    /**
     * The named policy getters from here to getPlayQualityLogBaseUrl only delegate to
     * getRetryPolicy: with retry true the second argument is 1, with false it is 0, and the 10000
     * and 1f stay the same. Each call returns a new RetryPolicy.
     */
    fun getApiConfig(retry: Boolean): RetryPolicy = getRetryPolicy(retry)
    fun getServerConfig(retry: Boolean): RetryPolicy = getRetryPolicy(retry)
    fun getServerInfo(retry: Boolean): RetryPolicy = getRetryPolicy(retry)
    /**
     * Retry policies that the older clients hand to ApiClient.createService under these names (the
     * address itself comes with each request's @Url).
     */
    @JvmOverloads
    fun getApiBaseUrl(retry: Boolean = false): RetryPolicy = getRetryPolicy(retry)
    @JvmOverloads
    fun getBaseUrl(retry: Boolean = false): RetryPolicy = getRetryPolicy(retry)
    /**
     * The no-argument policies here always pass false and so always get zero retries.
     */
    fun getSecondaryBaseUrl(): RetryPolicy = getRetryPolicy(false)
    fun getDefaultBaseUrl(): RetryPolicy = getRetryPolicy(false)
    fun getAltBaseUrl(): RetryPolicy = getRetryPolicy(false)
    fun getSecureBaseUrl(): RetryPolicy = getRetryPolicy(false)
    fun getServiceConfig(retry: Boolean): RetryPolicy = getRetryPolicy(retry)
    /**
     * getUploadUrl lets the caller choose retry, while getSandboxUploadUrl below always gets the
     * no-retry policy.
     */
    fun getUploadUrl(retry: Boolean): RetryPolicy = getRetryPolicy(retry)
    fun getSandboxUploadUrl(): RetryPolicy = getRetryPolicy(false)
    fun getPlayQualityLogBaseUrl(): RetryPolicy = getRetryPolicy(false)

    /** The filter of this device's model: none listed, so every API level passes. */
    val matchingModelEntry: ApiLevelFilter get() = ApiLevelFilter()
    /**
     * A new Timeout holding 15000 is built on each read; 15000 is 1.5 times the 10000 that
     * requestTimeout and getRetryPolicy use.
     */
    val thumbnailTimeout: Timeout get() = Timeout(15000)
    fun shouldStoreSetCookie(): Boolean = false

    /**
     * 10 × 1024 × 1024 = 10,485,760.
     */
    val httpCacheSize: Long get() = 10L * 1024 * 1024
    /**
     * The timeouts here are tied by ratio: longTimeout 30000 is three times requestTimeout 10000,
     * streamTimeout 20000 is twice it, and streamRetryInterval 5000 is a quarter of streamTimeout.
     */
    val longTimeout: Long get() = 30000L
    val requestTimeout: Long get() = 10000L
    val streamTimeout: Long get() = 20000L
    val streamRetryInterval: Long get() = 5000L
    val isPrefetchEnabled: Boolean get() = true

    // ---- API and stat URLs: paths on the API host ----
    val abTestUrl: String get() = base + "/linetv/linetv/abTest.json"
    /** PlayManager reads it as the VOD streaming method: the server player settings' VOD stream type. */
    val absBaseUrl: String get() = ServerConfigManager.INSTANCE.defaultStreamType
    /**
     * absBaseUrl just above is not an address: it reads
     * ServerConfigManager.INSTANCE.defaultStreamType on each access. The getters from here on are
     * addresses built as base + "/linetv/linetv/" + name + ".json"; for example, with base B,
     * activeUserUrl gives B/linetv/linetv/activeUser.json.
     */
    val activeUserUrl: String get() = base + "/linetv/linetv/activeUser.json"
    val allChannelUrl: String get() = base + "/linetv/linetv/allChannel.json"
    val androidLogUrl: String get() = base + "/linetv/linetv/androidLog.json"
    val beFanOfChannelUrl: String get() = base + "/linetv/linetv/beFanOfChannel.json"
    val beNotFanOfChannelUrl: String get() = base + "/linetv/linetv/beNotFanOfChannel.json"
    val cancelLikeItUrl: String get() = base + "/linetv/linetv/cancelLikeIt.json"
    val categoryViewMoreUrl: String get() = base + "/linetv/linetv/categoryViewMore.json"
    val cchUrl: String get() = base + "/linetv/linetv/cch.json"
    val channelFanCountListUrl: String get() = base + "/linetv/linetv/channelFanCountList.json"
    val channelFanFriendListUrl: String get() = base + "/linetv/linetv/channelFanFriendList.json"
    val channelListUrl: String get() = base + "/linetv/linetv/channelList.json"
    val channelPushAddUrl: String get() = base + "/linetv/linetv/channelPushAdd.json"
    val channelPushInfoUrl: String get() = base + "/linetv/linetv/channelPushInfo.json"
    val channelPushRemoveUrl: String get() = base + "/linetv/linetv/channelPushRemove.json"
    val channelRepresentClipUrl: String get() = base + "/linetv/linetv/channelRepresentClip.json"
    val clipCommentCreateUrl: String get() = base + "/linetv/linetv/clipCommentCreate.json"
    val clipCommentDeleteUrl: String get() = base + "/linetv/linetv/clipCommentDelete.json"
    val clipCommentListUrl: String get() = base + "/linetv/linetv/clipCommentList.json"
    /**
     * Each clip end address and its switch further down are separate getters, so setting a switch
     * to false does not stop a caller from reading the address.
     */
    val clipEndInfoUrl: String get() = base + "/linetv/linetv/clipEndInfo.json"
    val clipEndPlaylistClipMoreUrl: String get() = base + "/linetv/linetv/clipEndPlaylistClipMore.json"
    val clipEndPlaylistMoreUrl: String get() = base + "/linetv/linetv/clipEndPlaylistMore.json"
    val clipEndRelatedUrl: String get() = base + "/linetv/linetv/clipEndRelated.json"
    val clipEndTopUrl: String get() = base + "/linetv/linetv/clipEndTop.json"
    val clipListUrl: String get() = base + "/linetv/linetv/clipList.json"
    val clipNoByThumbNailUrl: String get() = base + "/linetv/linetv/clipNoByThumbNail.json"
    val commentReportUrl: String get() = base + "/linetv/linetv/commentReport.json"
    val doLikeItUrl: String get() = base + "/linetv/linetv/doLikeIt.json"
    val fanChannelCountUrl: String get() = base + "/linetv/linetv/fanChannelCount.json"
    val fanChannelUrl: String get() = base + "/linetv/linetv/fanChannel.json"
    /** The heartbeat request's retry policy (NetworkUtil hands it to ApiClient.createService; the ping address is pingUrl): no retry. */
    val heartbeatUrl: RetryPolicy get() = getRetryPolicy(false)
    /**
     * heartbeatUrl just above returns a RetryPolicy, not an address; from historyAddUrl on, the
     * getters are addresses again.
     */
    val historyAddUrl: String get() = base + "/linetv/linetv/historyAdd.json"
    val historyMoreUrl: String get() = base + "/linetv/linetv/historyMore.json"
    val historyRemoveUrl: String get() = base + "/linetv/linetv/historyRemove.json"
    val historyUrl: String get() = base + "/linetv/linetv/history.json"
    /**
     * hlsPlayApiUrl and pdPlayApiUrl below are separate paths, and each has its own *Enabled
     * switch, both true.
     */
    val hlsPlayApiUrl: String get() = base + "/linetv/linetv/hlsPlayApi.json"
    val initUrl: String get() = base + "/linetv/linetv/init.json"
    val lastAccessUrl: String get() = base + "/linetv/linetv/lastAccess.json"
    val leftListUrl: String get() = base + "/linetv/linetv/leftList.json"
    val likeItCountUrl: String get() = base + "/linetv/linetv/likeItCount.json"
    /** PlayManager reads it as the live streaming method (the live player settings' stream type). */
    val liveBaseUrl: String get() = LivePlayerConfig().streamingType
    /**
     * liveBaseUrl just above builds a new LivePlayerConfig on each read and returns its
     * streamingType, not an address; the live getters from here are addresses on the API base like
     * the rest.
     */
    val liveCommentCreateUrl: String get() = base + "/linetv/linetv/liveCommentCreate.json"
    val liveCommentDeleteUrl: String get() = base + "/linetv/linetv/liveCommentDelete.json"
    val liveCommentListUrl: String get() = base + "/linetv/linetv/liveCommentList.json"
    val liveHomeRecentLiveUrl: String get() = base + "/linetv/linetv/liveHomeRecentLive.json"
    val liveHomeUrl: String get() = base + "/linetv/linetv/liveHome.json"
    val liveInfoUrl: String get() = base + "/linetv/linetv/liveInfo.json"
    val livePcUrl: String get() = base + "/linetv/linetv/livePc.json"
    val livePlaybackUrl: String get() = base + "/linetv/linetv/livePlayback.json"
    val livePtUrl: String get() = base + "/linetv/linetv/livePt.json"
    val liveRelatedUrl: String get() = base + "/linetv/linetv/liveRelated.json"
    val liveScheduleUrl: String get() = base + "/linetv/linetv/liveSchedule.json"
    val liveStatusUrl: String get() = base + "/linetv/linetv/liveStatus.json"
    val liveTopUrl: String get() = base + "/linetv/linetv/liveTop.json"
    val mainCategoryTagContentsUrl: String get() = base + "/linetv/linetv/mainCategoryTagContents.json"
    val mainCategoryUrl: String get() = base + "/linetv/linetv/mainCategory.json"
    val mainChannelUrl: String get() = base + "/linetv/linetv/mainChannel.json"
    val mainSpotlightMoreUrl: String get() = base + "/linetv/linetv/mainSpotlightMore.json"
    val mainSpotlightUrl: String get() = base + "/linetv/linetv/mainSpotlight.json"
    val mainTrackingUrl: String get() = base + "/linetv/linetv/mainTracking.json"
    val musicUiExposureUrl: String get() = base + "/linetv/linetv/musicUiExposure.json"
    val musicUiInfoUrl: String get() = base + "/linetv/linetv/musicUiInfo.json"
    val mySchedulePushUrl: String get() = base + "/linetv/linetv/mySchedulePush.json"
    val myUpdatedMoreUrl: String get() = base + "/linetv/linetv/myUpdatedMore.json"
    val myUpdatedUrl: String get() = base + "/linetv/linetv/myUpdated.json"
    val myWatchLaterAddUrl: String get() = base + "/linetv/linetv/myWatchLaterAdd.json"
    val myWatchLaterListUrl: String get() = base + "/linetv/linetv/myWatchLaterList.json"
    val myWatchLaterMoreUrl: String get() = base + "/linetv/linetv/myWatchLaterMore.json"
    val myWatchLaterRemoveUrl: String get() = base + "/linetv/linetv/myWatchLaterRemove.json"
    val myWatchListUrl: String get() = base + "/linetv/linetv/myWatchList.json"
    val myWatchMarkUrl: String get() = base + "/linetv/linetv/myWatchMark.json"
    val pdPlayApiUrl: String get() = base + "/linetv/linetv/pdPlayApi.json"
    val pingUrl: String get() = base + "/linetv/linetv/ping.json"
    val playCountUrl: String get() = base + "/linetv/linetv/playCount.json"
    /**
     * playQualityLogUrl and playQualityUrl are two different paths, playQualityLog.json and
     * playQuality.json; swapping them sends to the other endpoint.
     */
    val playQualityLogUrl: String get() = base + "/linetv/linetv/playQualityLog.json"
    val playQualityUrl: String get() = base + "/linetv/linetv/playQuality.json"
    val playTimeUrl: String get() = base + "/linetv/linetv/playTime.json"
    val playUrl: String get() = base + "/linetv/linetv/play.json"
    val pushRegisterUrl: String get() = base + "/linetv/linetv/pushRegister.json"
    val pushUnregisterUrl: String get() = base + "/linetv/linetv/pushUnregister.json"
    val recommendClickUrl: String get() = base + "/linetv/linetv/recommendClick.json"
    val recommendExposureUrl: String get() = base + "/linetv/linetv/recommendExposure.json"
    val recommendImpressionUrl: String get() = base + "/linetv/linetv/recommendImpression.json"
    val recommendUrl: String get() = base + "/linetv/linetv/recommend.json"
    val relatedChannelsUrl: String get() = base + "/linetv/linetv/relatedChannels.json"
    val schedulePushUrl: String get() = base + "/linetv/linetv/schedulePush.json"
    val searchChannelUrl: String get() = base + "/linetv/linetv/searchChannel.json"
    val searchClipUrl: String get() = base + "/linetv/linetv/searchClip.json"
    val searchLadmUrl: String get() = base + "/linetv/linetv/searchLadm.json"
    val searchLiveUrl: String get() = base + "/linetv/linetv/searchLive.json"
    val searchLogUrl: String get() = base + "/linetv/linetv/searchLog.json"
    val searchQueryUrl: String get() = base + "/linetv/linetv/searchQuery.json"
    val searchRankingUrl: String get() = base + "/linetv/linetv/searchRanking.json"
    val searchStationUrl: String get() = base + "/linetv/linetv/searchStation.json"
    val searchTagTypeUrl: String get() = base + "/linetv/linetv/searchTagType.json"
    val searchTagUrl: String get() = base + "/linetv/linetv/searchTag.json"
    val settingGetInfoUrl: String get() = base + "/linetv/linetv/settingGetInfo.json"
    val settingSetInfoUrl: String get() = base + "/linetv/linetv/settingSetInfo.json"
    val spotlightGroupUrl: String get() = base + "/linetv/linetv/spotlightGroup.json"
    val spotlightLiveUrl: String get() = base + "/linetv/linetv/spotlightLive.json"
    val spotlightMoreUrl: String get() = base + "/linetv/linetv/spotlightMore.json"
    val stationHomeUrl: String get() = base + "/linetv/linetv/stationHome.json"
    val stationNoUrl: String get() = base + "/linetv/linetv/stationNo.json"
    val tagCategoryMoreUrl: String get() = base + "/linetv/linetv/tagCategoryMore.json"
    val tagCategoryUrl: String get() = base + "/linetv/linetv/tagCategory.json"
    /** PlayManager reads it as the live player (the live player settings' player). */
    val telviNexBaseUrl: String get() = LivePlayerConfig().player
    /**
     * telviNexBaseUrl just above reads the player field of a new LivePlayerConfig, so it names a
     * player rather than an address; updatedBadgeUrl and the two after it are addresses.
     */
    val updatedBadgeUrl: String get() = base + "/linetv/linetv/updatedBadge.json"
    val userTargetingUrl: String get() = base + "/linetv/linetv/userTargeting.json"
    val watchLaterUrl: String get() = base + "/linetv/linetv/watchLater.json"

    // ---- switches ----
    val isAceHttps: Boolean get() = false
    /**
     * Each switch here returns a constant except isPlaybackAllowed, which reads
     * ConnInfoManager.vodProxyEnabledEnabled on every access; changing a constant switch means
     * editing its getter, since nothing sets them.
     */
    val isActiveUserEnabled: Boolean get() = true
    val isAdEnabled: Boolean get() = true
    val isAdRestricted: Boolean get() = false
    /**
     * Every *Secure switch in this list returns false, as do isAceHttps above and isHttpsEnabled
     * below.
     */
    val isAllChannelSecure: Boolean get() = false
    val isAndroidLogEnabled: Boolean get() = true
    /**
     * Every *DefaultHost switch in this list returns true.
     */
    val isBeFanOfChannelDefaultHost: Boolean get() = true
    val isBeNotFanOfChannelDefaultHost: Boolean get() = true
    val isCacheEnabled: Boolean get() = true
    val isCancelLikeItDefaultHost: Boolean get() = true
    val isCategoryViewMoreSecure: Boolean get() = false
    val isChannelFanCountListDefaultHost: Boolean get() = true
    val isChannelFanFriendListDefaultHost: Boolean get() = true
    val isChannelListSecure: Boolean get() = false
    val isChannelPushAddDefaultHost: Boolean get() = true
    val isChannelPushInfoDefaultHost: Boolean get() = true
    val isChannelPushRemoveDefaultHost: Boolean get() = true
    val isChannelRepresentClipDefaultHost: Boolean get() = true
    val isClipEndInfoEnabled: Boolean get() = true
    val isClipEndPlaylistClipMoreEnabled: Boolean get() = true
    val isClipEndPlaylistMoreEnabled: Boolean get() = true
    val isClipEndRelatedEnabled: Boolean get() = true
    val isClipEndTopEnabled: Boolean get() = true
    val isClipListSecure: Boolean get() = false
    val isClipNoByThumbNailEnabled: Boolean get() = true
    val isCommentCreateEnabled: Boolean get() = true
    val isCommentDeleteEnabled: Boolean get() = true
    val isCommentListDefaultHost: Boolean get() = true
    val isCommentReportEnabled: Boolean get() = true
    val isDoLikeItDefaultHost: Boolean get() = true
    val isFanChannelCountDefaultHost: Boolean get() = true
    val isFanChannelSecure: Boolean get() = false
    val isHistoryAddDefaultHost: Boolean get() = true
    val isHistoryDefaultHost: Boolean get() = true
    val isHistoryMoreDefaultHost: Boolean get() = true
    val isHistoryRemoveDefaultHost: Boolean get() = true
    val isHlsPlayApiEnabled: Boolean get() = true
    val isHttpsEnabled: Boolean get() = false
    val isInitSecure: Boolean get() = false
    val isLastAccessSecure: Boolean get() = false
    val isLeftListSecure: Boolean get() = false
    val isLikeItCountDefaultHost: Boolean get() = true
    val isLiveHomeEnabled: Boolean get() = true
    val isLiveHomeRecentEnabled: Boolean get() = true
    val isLiveInfoEnabled: Boolean get() = true
    val isLivePcEnabled: Boolean get() = true
    val isLivePlaybackEnabled: Boolean get() = true
    val isLivePtEnabled: Boolean get() = true
    val isLiveRelatedEnabled: Boolean get() = true
    val isLiveScheduleEnabled: Boolean get() = true
    val isLiveStatusEnabled: Boolean get() = true
    val isLiveTopEnabled: Boolean get() = true
    val isMainCategorySecure: Boolean get() = false
    val isMainCategoryTagContentsSecure: Boolean get() = false
    val isMainChannelSecure: Boolean get() = false
    val isMainSpotlightMoreSecure: Boolean get() = false
    val isMainSpotlightSecure: Boolean get() = false
    val isMainTrackingSecure: Boolean get() = false
    /**
     * isMoatEnabled and isHttpsEnabled are the only *Enabled switches here that return false;
     * every other *Enabled switch returns true.
     */
    val isMoatEnabled: Boolean get() = false
    /**
     * The block, hardware and software model lists all return false, whatever the device model.
     */
    val isModelInBlockList: Boolean get() = false
    val isModelInHwList: Boolean get() = false
    val isModelInSwList: Boolean get() = false
    val isMusicUiExposureEnabled: Boolean get() = true
    val isMusicUiInfoEnabled: Boolean get() = true
    val isMySchedulePushEnabled: Boolean get() = true
    val isMyUpdatedEnabled: Boolean get() = true
    val isMyUpdatedMoreEnabled: Boolean get() = true
    val isMyWatchLaterAddEnabled: Boolean get() = true
    val isMyWatchLaterListEnabled: Boolean get() = true
    val isMyWatchLaterMoreEnabled: Boolean get() = true
    val isMyWatchLaterRemoveEnabled: Boolean get() = true
    val isMyWatchListEnabled: Boolean get() = true
    val isMyWatchMarkEnabled: Boolean get() = true
    val isPdPlayApiEnabled: Boolean get() = true
    val isPingEnabled: Boolean get() = true
    val isPlayCountEnabled: Boolean get() = true
    val isPlayQualityLogEnabled: Boolean get() = true
    val isPlayStatsEnabled: Boolean get() = true
    val isPlayTimeEnabled: Boolean get() = true
    val isPlayUrlEnabled: Boolean get() = true
    /** The conn info's VOD proxy switch (optional.proxy.httpproxy): VODs play through the local streamer. */
    val isPlaybackAllowed: Boolean get() = ConnInfoManager.vodProxyEnabledEnabled
    /**
     * Of the playback switches only isPlaybackAllowed can change: isPlaybackEnabled is fixed at
     * true and isPlaybackRestricted at false, as are isStreamingAllowed and isStreamingRestricted
     * below.
     */
    val isPlaybackEnabled: Boolean get() = true
    val isPlaybackRestricted: Boolean get() = false
    val isPushRegisterDefaultHost: Boolean get() = true
    val isPushUnregisterDefaultHost: Boolean get() = true
    val isRecommendClickEnabled: Boolean get() = true
    val isRecommendEnabled: Boolean get() = true
    val isRecommendExposureEnabled: Boolean get() = true
    val isRecommendImpressionEnabled: Boolean get() = true
    val isRelatedChannelsEnabled: Boolean get() = true
    val isSchedulePushEnabled: Boolean get() = true
    val isSearchChannelDefaultHost: Boolean get() = true
    val isSearchLadmEnabled: Boolean get() = true
    val isSearchLogEnabled: Boolean get() = true
    val isSearchQueryEnabled: Boolean get() = true
    val isSearchRankingEnabled: Boolean get() = true
    val isSearchStationEnabled: Boolean get() = true
    val isSearchTagEnabled: Boolean get() = true
    val isSettingGetInfoEnabled: Boolean get() = true
    val isSettingSetInfoEnabled: Boolean get() = true
    val isSpotlightGroupSecure: Boolean get() = false
    val isSpotlightLiveEnabled: Boolean get() = true
    val isSpotlightMoreSecure: Boolean get() = false
    val isStationHomeSecure: Boolean get() = false
    val isStationListEnabled: Boolean get() = true
    val isStationNoSecure: Boolean get() = false
    val isStreamingAllowed: Boolean get() = true
    val isStreamingRestricted: Boolean get() = false
    val isTagCategoryEnabled: Boolean get() = true
    val isTagCategoryMoreEnabled: Boolean get() = true
    val isUpdatedBadgeEnabled: Boolean get() = true
    val isUseWebP: Boolean get() = false
    val isWatchLaterEnabled: Boolean get() = true

    // ---- sizes, counts, heights (px), times (ms), bitrates (kbps) ----
    val absBufferSize: Int get() = 1080
    /**
     * The abs heights rise 144, 270, 360, 480, 720 from absMinHeight to absHighHeight;
     * absBufferSize above and absMaxSize below are both 1080, above every height.
     */
    val absHighHeight: Int get() = 720
    val absLowHeight: Int get() = 360
    val absMaxSize: Int get() = 1080
    val absMidHeight: Int get() = 480
    val absMinHeight: Int get() = 144
    val absSmallHeight: Int get() = 270
    /**
     * Ad, live and VOD share the same start values: 1000 kbps initial bitrate and 2500 ms for each
     * of the initial, max and playback buffering times; bitrateKbps is also 1000.
     */
    val adInitialBitrate: Int get() = 1000
    val adInitialBufferingTime: Int get() = 2500
    val adMaxBufferingTime: Int get() = 2500
    val adPlaybackBufferingTime: Int get() = 2500
    /**
     * Every *PageSize and *PerPage value in this list is 10.
     */
    val adaptivePageSize: Int get() = 10
    val bitrateKbps: Int get() = 1000
    val cacheMaxAge: Int get() = 60
    /**
     * callTimeout, connectTimeout, idleTimeout, keepAliveTimeout, readTimeout and writeTimeout are
     * each 10000 ms, the same as requestTimeout and the RetryPolicy's first argument.
     */
    val callTimeout: Int get() = 10000
    val channelCountPerPage: Int get() = 10
    val clipCommentListPageSize: Int get() = 10
    val clipCountPerPage: Int get() = 10
    val clipEndPlaylistClipPerPage: Int get() = 10
    val clipEndRelatedClipPerPage: Int get() = 10
    val connectRetryCount: Int get() = 3
    val connectTimeout: Int get() = 10000
    /**
     * connectionKeepAliveMinutes counts minutes, unlike the ms timeouts: 5 minutes is 300000 ms,
     * thirty times keepAliveTimeout's 10000.
     */
    val connectionKeepAliveMinutes: Int get() = 5
    val countPerPage: Int get() = 10
    val defaultImageWidth: Int get() = 640
    val drmHighHeight: Int get() = 720
    val drmLowHeight: Int get() = 360
    val drmMidHeight: Int get() = 480
    val fanChannelCountPerPage: Int get() = 10
    val fullClipPlayListClipPerPage: Int get() = 10
    val historyPageSize: Int get() = 10
    val hotChannelCount: Int get() = 10
    val idleTimeout: Int get() = 10000
    val keepAliveTimeout: Int get() = 10000
    val liveCommentListPageSize: Int get() = 10
    val liveInitialBitrate: Int get() = 1000
    val liveInitialBufferingTime: Int get() = 2500
    val liveMaxBufferingTime: Int get() = 2500
    val livePlaybackBufferingTime: Int get() = 2500
    val mainSpotlightCount: Int get() = 10
    val mainSpotlightMoreCount: Int get() = 10
    val maxIdleConnections: Int get() = 5
    /**
     * maxRetries, maxRetryCount2, retryCount and connectRetryCount are each 3, while maxRetryCount
     * is 100; reading maxRetryCount where a 3 was meant gives over thirty times as many retries.
     */
    val maxRetries: Int get() = 3
    val maxRetryCount: Int get() = 100
    val maxRetryCount2: Int get() = 3
    val myUpdatedMorePageSize: Int get() = 10
    val myWatchLaterPageSize: Int get() = 10
    val onAirRelatedClipPerPage: Int get() = 10
    val onAirTopClipPerPage: Int get() = 10
    val phonePageSize: Int get() = 10
    /**
     * pingInterval 5000 ms equals streamRetryInterval, five seconds.
     */
    val pingInterval: Int get() = 5000
    /**
     * playbackDefaultHeight equals playbackMidHeight (480); the playback and drm heights share
     * 360, 480 and 720.
     */
    val playbackDefaultHeight: Int get() = 480
    val playbackHighHeight: Int get() = 720
    val playbackLowHeight: Int get() = 360
    val playbackMidHeight: Int get() = 480
    val readTimeout: Int get() = 10000
    val recommendClipPerPage: Int get() = 10
    val retryCount: Int get() = 3
    val scheduleCountPerPage: Int get() = 10
    val searchChannelLimit: Int get() = 10
    val searchChannelPageSize: Int get() = 10
    val searchClipPageSize: Int get() = 10
    val spotlightGroupCount: Int get() = 10
    /**
     * Phone and tablet station counts are both 10, as are phonePageSize and tabletPageSize.
     */
    val stationChannelCountPhone: Int get() = 10
    val stationChannelCountTablet: Int get() = 10
    val tabletPageSize: Int get() = 10
    val tagCount: Int get() = 10
    /**
     * The telviNex heights match the abs heights of the same names: 270, 360, 480 and 720.
     */
    val telviNexHighHeight: Int get() = 720
    val telviNexLowHeight: Int get() = 360
    val telviNexMidHeight: Int get() = 480
    val telviNexSmallHeight: Int get() = 270
    val vodInitialBitrate: Int get() = 1000
    val vodInitialBufferingTime: Int get() = 2500
    val vodMaxBufferingTime: Int get() = 2500
    val vodPlaybackBufferingTime: Int get() = 2500
    val writeTimeout: Int get() = 10000

    // ---- image types and player names ----
    val adProfile: String get() = "default"
    /**
     * Each *Webp image type here is its plain name with "Webp" appended, e.g. half gives halfWebp.
     */
    val blurImageType: String get() = "blur"
    val blurWebpImageType: String get() = "blurWebp"
    val fullImageType: String get() = "full"
    val fullWebpImageType: String get() = "fullWebp"
    val halfImageType: String get() = "half"
    val halfWebpImageType: String get() = "halfWebp"
    /**
     * playerDefault and playerName are both "exo", and adProfile and playerProfile are both
     * "default".
     */
    val playerDefault: String get() = "exo"
    val playerName: String get() = "exo"
    val playerProfile: String get() = "default"
    val quarterImageType: String get() = "quarter"
    val quarterWebpImageType: String get() = "quarterWebp"
    val stationImageType: String get() = "station"
    val stationWebpImageType: String get() = "stationWebp"
    val tabletStationImageType: String get() = "tabletStation"
    val tabletStationWebpImageType: String get() = "tabletStationWebp"
    /**
     * vHalfImageType is the only image type here with no *Webp counterpart.
     */
    val vHalfImageType: String get() = "vHalf"
}
