package com.linecorp.linetv.network

import android.net.Uri
import com.linecorp.linetv.common.log.LineLog

/**
 * Screen and event tracking of the mobile screens (missing from the first commit; written from its
 * callers, with only the members they call). Each call composes one hit, "screen" or
 * "screen|event|ids", keeps it as [lastHit] and logs it. The data objects the callers pass along
 * (end page data, clip details, live data) belong to other parts and are taken as Any; their
 * toString is not used, only whether they are there.
 * GASender (network/GASender.kt) is still excluded from the build; when it comes in, [send] is the
 * one place to hand the hit on.
 */
object AnalyticsTracker {

    private const val TAG = "AnalyticsTracker"

    enum class ScreenType { VIDEOEND_VOD, VIDEOEND_LIVE, OTHER }

    enum class ScreenName(val screenName: String, val screenType: ScreenType = ScreenType.OTHER) {
        ALLCHANNELS_ALL("allchannels_all"),
        ALLCHANNELS_CATEGORY("allchannels_category"),
        LIVESCHEDULE("liveschedule"),
        MAIN_CATEGORY("main_category"),
        MAIN_TAG("main_tag"),
        MY_FANCHANNEL("my_fanchannel"),
        MY_HISTORY("my_history"),
        MY_UPDATED("my_updated"),
        MY_WATCHLATER("my_watchlater"),
        SEARCH_INPUT("search_input"),
        SEARCH_RESULT_ALL("search_result_all"),
        SEARCH_RESULT_CHANNELS("search_result_channels"),
        SEARCH_RESULT_NONE("search_result_none"),
        SEARCH_RESULT_VIDEOS("search_result_videos"),
        STATION_CHANNELS("station_channels"),
        STATION_HOME("station_home"),
        STATION_VIDEOS("station_videos"),
        TAG_RESULT_ALL("tag_result_all"),
        TAG_RESULT_CHANNELS("tag_result_channels"),
        TAG_RESULT_PLAYLISTS("tag_result_playlists"),
        TAG_RESULT_VIDEOS("tag_result_videos"),
        VIDEOEND_LIVE("videoend_live", ScreenType.VIDEOEND_LIVE),
        VIDEOEND_VOD("videoend_vod", ScreenType.VIDEOEND_VOD)
    }

    /** Screens named by the settings page. */
    enum class Screen(val screenName: String) { SETTINGS("settings") }

    enum class ScreenTarget(val target: String) { END_YOUMAYLIKE("end_youmaylike") }

    enum class ScreenEventType(val action: String) {
        END_FAN("fan"), END_UNFAN("unfan"), END_COMMENT("comment")
    }

    enum class EventCode(val action: String) {
        END_LIKE("like"), END_UNLIKE("unlike"), END_COMMENT("comment"), END_COMMENT_SUCCESS("comment_success")
    }

    enum class EventType(val action: String) {
        END_LIKE("like"), END_UNLIKE("unlike"), END_SHARE("share"), END_COMMENT("comment"),
        END_COMMENT_SUCCESS("comment_success"), END_VDO_START("vdo_start"), END_VDO_25_WATCH("vdo_25_watch"),
        END_VDO_50_WATCH("vdo_50_watch"), END_VDO_75_WATCH("vdo_75_watch"), END_VDO_100_WATCH("vdo_100_watch")
    }

    /** One screen with the values that complete its name (category title, channel id, clip no). */
    class ScreenEvent private constructor(val name: String, val screenType: ScreenType, vararg values: String?) {
        val values: List<String> = values.filterNotNull()

        constructor(screenName: ScreenName, vararg values: String?) : this(screenName.screenName, screenName.screenType, *values)
        constructor(screen: Screen) : this(screen.screenName, ScreenType.OTHER)

        override fun toString() = (listOf(name) + values).joinToString("_")
    }

    class ScreenEventInfo(val type: ScreenEventType)

    /** An event: an action, or an app link that opened a screen. */
    class Event private constructor(val action: String, val uri: Uri?, val screenName: ScreenName?) {
        constructor(code: EventCode) : this(code.action, null, null)
        constructor(type: EventType) : this(type.action, null, null)
        constructor(uri: Uri?, screenName: ScreenName?) : this("applink", uri, screenName)

        override fun toString() =
            if (uri != null) "$action|${screenName?.screenName ?: ""}|$uri" else action
    }

    /** Told the adapter position of an item that came into view. */
    interface PositionCallback {
        fun onPosition(position: Int)
        fun onPositionChanged(position: Int) = onPosition(position)
    }

    /**
     * Asked for the ids on screen and the screen they are seen on; [track] sends an impression of the
     * ids not sent yet since the last [reset].
     */
    abstract class VisibleItemsCallback {
        private val sentIds = HashSet<String>()

        abstract fun getVisibleIds(): Array<String>
        abstract fun getTrackingRequest(): Pair<ScreenEvent, ScreenTarget>?

        fun reset() {
            sentIds.clear()
        }

        fun track() {
            val request = getTrackingRequest() ?: return
            val newIds = getVisibleIds().filter { sentIds.add(it) }
            if (newIds.isNotEmpty()) {
                send("${request.first}|${request.second.target}|${newIds.joinToString(",")}")
            }
        }
    }

    /** The last hit sent. */
    @Volatile
    var lastHit: String? = null
        private set

    private var encryptKey: String? = null
    private var encryptKeyId: String? = null

    fun setEncryptKey(key: String?, keyId: Any?) {
        encryptKey = key
        encryptKeyId = keyId?.toString()
    }

    fun track(screen: ScreenEvent?) {
        if (screen != null) send(screen.toString())
    }

    fun sendScreen(screen: ScreenEvent?) = track(screen)

    /** Screen shown for a content (end page data, clip detail). */
    fun track(screen: ScreenEvent?, content: Any?) {
        if (screen != null && content != null) send(screen.toString())
    }

    fun trackView(screen: ScreenEvent?, content: Any?) = track(screen, content)

    fun trackPlayback(screen: ScreenEvent?, content: Any?) {
        if (screen != null && content != null) send("$screen|playback")
    }

    /** An event on a screen of a content; on the end pages, the screen is the tracking request. */
    fun track(event: Event?, screen: Any?, content: Any?) {
        if (event == null) return
        send((if (screen != null) "$screen|" else "") + event)
    }

    fun sendEvent(event: Event?, screen: ScreenEvent?, content: Any?) = track(event, screen, content)

    /** The search pages send a screen as an event. */
    fun sendEvent(screen: ScreenEvent?) = track(screen)

    fun trackEvent(event: Event?) {
        if (event != null) send(event.toString())
    }

    fun sendScreenEvent(info: ScreenEventInfo?, screen: ScreenEvent?, content: Any?) {
        if (info != null && screen != null) send("$screen|${info.type.action}")
    }

    private fun send(hit: String) {
        lastHit = hit
        LineLog.debugTagged(TAG, "send", hit)
    }
}
