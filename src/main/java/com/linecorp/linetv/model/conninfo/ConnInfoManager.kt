package com.linecorp.linetv.model.conninfo

import com.linecorp.linetv.BuildConfig
import com.linecorp.linetv.LineTvConstant
import com.linecorp.linetv.model.common.CountryLanguageSettings
import com.linecorp.linetv.model.linetv.init.InitModel
import com.linecorp.linetv.network.client.LVRetryPolicy
import com.linecorp.linetv.network.client.dispatcher.LVInitApiRequestDispatcher
import com.linecorp.linetv.network.client.parse.LVModelListener
import com.linecorp.linetv.network.client.parse.LVModelResult

/**
 * The connection info of the service: the API hosts and paths, the stat and log URLs, the network
 * policies and the device black list, as the conn-info and black-list answers give them (each
 * path keeps its model default until an answer sets it), plus the country and language settings
 * and the init answer that start-up leaves here. Relative paths are joined to the API host.
 *
 * The conn-info address is [connInfoUrl]; the black list is read from the same host.
 */
object ConnInfoManager {
    /** Java reaches this object as ConnInfoManager.INSTANCE; so does Kotlin code written that way. */
    val INSTANCE: ConnInfoManager
        get() = this

    interface ConnInfoInitListener {
        fun onInitComplete(success: Boolean)
    }

    /** Where the conn info is read; the server phase's host, set before start-up runs. */
    @JvmStatic
    var connInfoUrl: String = "http://localhost/linetv/conninfo.json"

    private var connInfo: ConnInfoModel = ConnInfoModel()
    private var blackList: BlackListModel = BlackListModel()

    val countryLanguageSettings: CountryLanguageSettings by lazy { CountryLanguageSettings() }

    var initModel: InitModel? = null

    /**
     * Reads the conn info, then the black list; the listener hears true once the conn info is
     * in (a failed black list keeps the defaults), false when the conn info fails.
     */
    fun init(listener: ConnInfoInitListener) {
        val cls = countryLanguageSettings
        LVInitApiRequestDispatcher.INSTANCE.requestConnInfo(
            connInfoUrl, connInfo.buildDate, cls.isoCountryCodeByMcc ?: "", cls.mobileNetworkCode ?: "",
            LineTvConstant.DEVICE_TYPE, BuildConfig.VERSION_NAME,
            object : LVModelListener<ConnInfoModel> {
                override fun onLoadModel(result: LVModelResult, model: ConnInfoModel?) {
                    if (result != LVModelResult.S_OK || model == null) {
                        listener.onInitComplete(false)
                        return
                    }
                    connInfo = model
                    LVInitApiRequestDispatcher.INSTANCE.requestBlackListInfo(
                        hostOf(connInfoUrl) + BLACK_LIST_PATH, blackList.buildDate, LineTvConstant.DEVICE_TYPE,
                        object : LVModelListener<BlackListModel> {
                            override fun onLoadModel(result: LVModelResult, model: BlackListModel?) {
                                if (result == LVModelResult.S_OK && model != null) {
                                    blackList = model
                                }
                                listener.onInitComplete(true)
                            }
                        })
                }
            })
    }

    private const val BLACK_LIST_PATH = "/linetv/blacklist.json"

    private fun hostOf(url: String): String {
        val scheme = url.indexOf("://")
        val slash = url.indexOf('/', if (scheme < 0) 0 else scheme + 3)
        return if (slash < 0) url else url.substring(0, slash)
    }

    /** The API host: the conn info's ssl address, else its plain one, else the conn-info host. */
    fun getApiBaseSSLUrl(): String {
        val apis = connInfo.connection?.apis
        return apis?.ssl?.takeIf { it.isNotEmpty() } ?: apis?.url?.takeIf { it.isNotEmpty() } ?: hostOf(connInfoUrl)
    }

    fun getAceHost(): String = getApiBaseSSLUrl()

    /** A path joined to the API host; a full URL is kept as it is, an empty one gives "". */
    private fun url(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        return getApiBaseSSLUrl().trimEnd('/') + (if (path.startsWith("/")) path else "/$path")
    }

    private val content: ConnInfoOptionalApiContentModel
        get() = connInfo.optional?.api?.content ?: ConnInfoOptionalApiContentModel()

    private val stats: ConnInfoOptionalApiStatsModel
        get() = connInfo.optional?.api?.stats ?: ConnInfoOptionalApiStatsModel()

    private val network: ConnInfoOptionalNetworkModel
        get() = connInfo.optional?.network ?: ConnInfoOptionalNetworkModel()

    private val proxy: ConnInfoOptionalProxyVodModel
        get() = connInfo.optional?.proxy ?: ConnInfoOptionalProxyVodModel()

    private val device: ConnInfoTVDeviceModel
        get() = blackList.optional?.blackListModel?.tvBlackModel ?: ConnInfoTVDeviceModel()

    // ---- content API URLs ----

    val lineTvLiveApiUrl: String get() = url(content.live)
    val isLineTvLiveApiUrl: Boolean get() = lineTvLiveApiUrl.isNotEmpty()
    val lineTvLiveStatusApiUrl: String get() = url(content.liveStatus)
    val isLineTvLiveStatusApiUrl: Boolean get() = lineTvLiveStatusApiUrl.isNotEmpty()
    val lineTvLiveUrlApiUrl: String get() = url(content.liveUrl)
    val isLineTvLiveUrlApiUrl: Boolean get() = lineTvLiveUrlApiUrl.isNotEmpty()
    val lineTvMyContinueWatchingMarkApiUrl: String get() = url(content.myContinueWatchingMark)
    val isLineTvMyContinueWatchingMarkApiUrl: Boolean get() = lineTvMyContinueWatchingMarkApiUrl.isNotEmpty()
    val lineTvMyHistoryAddApiUrl: String get() = url(content.myHistoryAdd)
    val isLineTvMyHistoryAddApiUrl: Boolean get() = lineTvMyHistoryAddApiUrl.isNotEmpty()
    val lineTvPlayUrlHLSApiUrl: String get() = url(content.playUrlTV)
    val isLineTvPlayUrlHLSApiUrl: Boolean get() = lineTvPlayUrlHLSApiUrl.isNotEmpty()
    val lineTvPlayContinuePlayBackApiUrl: String get() = url(content.playContinuousPlayback)
    val lineTvRecommendChannelListApiUrl: String get() = url(content.sumilarChannel)
    val lineTvHomeScreenRecommendedApiUrl: String get() = url(content.homeRecommended)
    val isLineTvHomeScreenRecommendedApiUrl: Boolean get() = lineTvHomeScreenRecommendedApiUrl.isNotEmpty()
    val lineTvHomeModuleApiUrl: String get() = url(content.tvHomeModule)
    val isLineTvHomeModuleApiUrl: Boolean get() = lineTvHomeModuleApiUrl.isNotEmpty()

    fun getLineTvLastAccessDate(): String = url(content.lastAccessDate)
    fun isLineTvLastAccessDateApiUrl(): Boolean = getLineTvLastAccessDate().isNotEmpty()
    fun getLineTvSearchChannelV2ApiUrl(): String = url(content.searchChannelV2)
    fun isLineTvSearchChannelV2ApiUrl(): Boolean = getLineTvSearchChannelV2ApiUrl().isNotEmpty()
    fun getLineTvWatchMarkBulkApiUrl(): String = url(content.watchMarkBulk)
    fun isLineTvWatchMarkBulkApiUrl(): Boolean = getLineTvWatchMarkBulkApiUrl().isNotEmpty()
    fun getLineTvSearchChannelPageSizeTV(): Int = content.searchChannelPageSizeTV
    fun getLineTvSearchChannelMaxSizeTV(): Int = content.searchChannelMaxSizeTV
    fun getLineTvLoadingPerformanceLogSendingRatio(): Int = content.loadingPerformanceSendingRatio
    fun getLineTVMainPerformanceLogApiUrl(): String = url(content.mainPerformanceLog)
    fun isLineTVMainPerformanceLogApiUrl(): Boolean = getLineTVMainPerformanceLogApiUrl().isNotEmpty()
    fun getAndroidLogUrl(): String = url(content.androidLog)

    // ---- stat URLs ----

    fun getStatsPlayCountApiUrl(): String = url(stats.playCount)
    fun isStatsPlayCountApiUrl(): Boolean = getStatsPlayCountApiUrl().isNotEmpty()
    fun getStatsPlayTimeApiUrl(): String = url(stats.playTime)
    fun isStatsPlayTimeApiUrl(): Boolean = getStatsPlayTimeApiUrl().isNotEmpty()
    fun getStatsLivePlayCountApiUrl(): String = url(stats.playLiveCount)
    fun isStatsLivePlayCountApiUrl(): Boolean = getStatsLivePlayCountApiUrl().isNotEmpty()
    fun getStatsLivePlayTimeApiUrl(): String = url(stats.playLiveTime)
    fun isStatsLivePlayTimeApiUrl(): Boolean = getStatsLivePlayTimeApiUrl().isNotEmpty()
    fun getStatsActiveUserApiUrl(): String = url(stats.activeUser)
    fun isStatsActiveUserApiUrl(): Boolean = getStatsActiveUserApiUrl().isNotEmpty()
    fun isSearchQueryApiUrl(): Boolean = url(stats.searchQuery).isNotEmpty()
    fun getStatsSearchResultLogApiUrl(): String = url(stats.searchResultLog)
    fun isStatsSearchResultLogApiUrl(): Boolean = getStatsSearchResultLogApiUrl().isNotEmpty()
    fun isPerformanceLogEnable(): Boolean = stats.performanceLogEnable

    // ---- network policies ----

    private fun policy(model: ConnInfoOptionalNetworkRetryPolicyModel) =
        LVRetryPolicy(model.timeout, model.retry, model.backoffmul)

    /** The API policy; without retry, the same timeout with no retries. */
    fun getLVApiRetryPolicyNetwork(retry: Boolean): LVRetryPolicy {
        val model = network.linetvapi
        return if (retry) policy(model) else LVRetryPolicy(model.timeout, 0, model.backoffmul)
    }

    fun getLVStatRetryPolicy(): LVRetryPolicy = policy(network.statsapi)
    fun getLVLikeItRetryPolicy(): LVRetryPolicy = policy(network.likeitapi)
    fun getLVLiveStatusRetryPolicy(): LVRetryPolicy = policy(network.linetvapi)

    fun getLineTVRetrofitCacheSize(): Long = 10L * 1024 * 1024
    fun getLineTVRetrofitCacheTime(): Int = 60
    fun getLineTVRetrofitMaxIdleConnection(): Int = 5
    fun getLineTVRetrofitKeepAliveDuration(): Int = 5

    // ---- player switches and the device black list ----

    @get:JvmName("getVODProxyEnabledEnabled")
    val vodProxyEnabledEnabled: Boolean get() = proxy.httpProxy
    val vodThumbNailSeekingEnabled: Boolean get() = proxy.thumbNailSeeking
    val thumbNailPreLoading: Boolean get() = proxy.thumbNailPreLoading

    fun getBlackListHttpProxy(): Boolean = device.httpProxy
    fun getBlackListPlayPreViewImage(): Boolean = device.preViewImage
    fun getBlackListKillProcess(): Boolean = device.processKill
    fun getLineTVKillProcess(): Boolean = device.processKill
    fun getBlackListThumbNailPreLoading(): Boolean = device.thumbnailPreLoading

    @get:JvmName("blackListThumbNailPreLoadingValue")
    val blackListThumbNailPreLoading: Boolean get() = device.thumbnailPreLoading
    val blackListThumbNailSeeking: Boolean get() = device.thumbnailSeeking

    /** The seeking thumbnails' URL in WebP when the black list allows seeking, else as it is. */
    fun getThumbNailSeekingWebPUrl(url: String?): String? =
        if (url != null && device.thumbnailSeeking && !url.contains("type=")) {
            url + (if (url.contains('?')) "&" else "?") + "type=webp"
        } else url
}
