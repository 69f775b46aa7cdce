/*
 * Builds and sends Google Analytics screen views and events, tagging each hit with common custom
 * dimensions, screen-path dimensions and, when a GAVideoPlayback is given, video-end dimensions.
 * Screen and Event turn an enum template plus caller values into concrete strings by filling each
 * VALUE_FIELD slot in order. Before each hit, getMID encrypts the logged-in member id with the key
 * from setGAKeyInfo; without that key, or when encryption fails, the hit carries a state marker
 * instead, and when logged out it carries no id. A pending AppLinkLanding briefly suppresses
 * events and screen views of other types, and the next page view that is not skipped clears it,
 * attaching its URI as campaign data if it is still within its lifetime. loadADIDSuspend stores
 * the advertising id in preferences, where applyCommonCustomDimension later reads it.
 */
package com.linecorp.linetv.network

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.analytics.HitBuilders
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.auth.LoginManager
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.PreferenceManager
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.player.util.GAVideoPlayback
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object GASender {

    /**
     * Advertising id cached in memory; applyCommonCustomDimension fills it from preferences only
     * while it is null, so once set it is kept for the life of the process.
     */
    var adid: String? = null


    /**
     * Pending deep-link landing; while valid it drops events and screen views of other types, and
     * sendPageView clears it.
     */
    var temporaryAppLinkLanding: AppLinkLanding? = null

    /**
     * Encryption key and version for the member id; set only by setGAKeyInfo, and getMID checks
     * isInitialized before reading either.
     */
    private lateinit var gaKeyValue: String
    private lateinit var gaKeyVersion: String

    /**
     * Page views are sent to both trackers, events only to SAMPLERATE_TRACKER.
     */
    enum class TrackerType(val id: String, val sampleRate: Double) {
        FULLRATE_TRACKER("UA-XXXXXXXX-10", 100.0),
        SAMPLERATE_TRACKER("UA-XXXXXXXX-11", 5.0)
    }

    /**
     * Screen path template of up to four segments; a VALUE_FIELD segment is a slot that Screen
     * fills from caller values, and a null segment ends the path.
     */
    enum class ScreenType(depth1: String, depth2: String? = null, depth3: String? = null, depth4: String? = null) {
        SPLASH(CONSTANT_SPLASH),
        HOME(CONSTANT_HOME),
        SEARCH(CONSTANT_SEARCH),
        SETTINGS(CONSTANT_SETTINGS),

        CHANNEL_HOME(CONSTANT_CHANNELHOME, VALUE_FIELD),
        /**
         * Two slots, so Screen(CHANNEL_HOME_ALLVIDEOLIST, "c1", "v2") yields screenName
         * channelhome/c1/allvideolist/v2.
         */
        CHANNEL_HOME_ALLVIDEOLIST(CONSTANT_CHANNELHOME, VALUE_FIELD, CONSTANT_CHANNELHOME_ALLVIDEOLIST, VALUE_FIELD),
        CHANNEL_HOME_SIMILARCHANNEL(CONSTANT_CHANNELHOME, VALUE_FIELD, CONSTANT_CHANNELHOME_SIMILARCHANNEL),

        VIDEOEND_VOD(CONSTANT_VIDEOEND, CONSTANT_VIDEOEND_VOD, VALUE_FIELD),
        VIDEOEND_LIVE(CONSTANT_VIDEOEND, CONSTANT_VIDEOEND_LIVE, VALUE_FIELD),

        LOGIN(CONSTANT_LOGIN);

        val depthValues = listOf(depth1, depth2, depth3, depth4)
    }

    /**
     * Fills the type's slots left to right with screenValues and joins the segments with slashes
     * into cumulative depths.
     */
    class Screen(val type: ScreenType, vararg screenValues: String) {
        val depth1: String
        val depth2: String?
        val depth3: String?
        val depth4: String?
        val screenName: String

        init {
            // The number of values must equal the number of slots exactly, or construction throws;
            // CHANNEL_HOME needs one value and SPLASH none.
            val valueFieldCount = type.depthValues.filter { it == VALUE_FIELD }.size
            if (valueFieldCount != screenValues.size) throw IllegalArgumentException("screen depth field not matched")

            val screenValueList = type.depthValues.toMutableList()
            var scValueIdx = 0
            for (i in screenValueList.indices) {
                if (screenValueList[i] == VALUE_FIELD) {
                    screenValueList[i] = screenValues[scValueIdx++]
                }
            }

            depth1 = screenValueList[0]!!// depth1 is not null
            // A depth exists only if the previous one does and its own segment is non-blank, so a
            // blank caller value cuts the path there; CHANNEL_HOME with "" gives depth2 null and
            // screenName channelhome.
            depth2 = if (depth1.isNotBlank() && !screenValueList[1].isNullOrBlank()) "$depth1/${screenValueList[1]}" else null
            depth3 = if (!depth2.isNullOrBlank() && !screenValueList[2].isNullOrBlank()) "$depth2/${screenValueList[2]}" else null
            depth4 = if (!depth3.isNullOrBlank() && !screenValueList[3].isNullOrBlank()) "$depth3/${screenValueList[3]}" else null
            // screenName is the deepest depth that is non-null.
            screenName = depth4 ?: depth3 ?: depth2 ?: depth1
        }

        override fun toString() = screenName
    }

    /**
     * Category, action, label template; VALUE_FIELD marks a slot that Event fills from caller
     * values in category, action, label order, and a null label means the hit has no label.
     */
    enum class EventType(val category: String, val action: String, val label: String? = null) {
        HOME_ROW(CONSTANT_HOME, VALUE_FIELD, VALUE_FIELD),

        CHANNEL_HOME_FAN_BTN(CONSTANT_CHANNELHOME, CONSTANT_CHANNELHOME_FAN_BTN),
        CHANNEL_HOME_PLAY_BTN(CONSTANT_CHANNELHOME, CONSTANT_CHANNELHOME_PLAY_BTN),
        CHANNEL_HOME_STARTFROM_BTN(CONSTANT_CHANNELHOME, CONSTANT_CHANNELHOME_STARTFROM_BTN),
        CHANNEL_HOME_ALLVIDEOLIST_BTN(CONSTANT_CHANNELHOME, CONSTANT_CHANNELHOME_ALLVIDEOLIST_BTN),
        CHANNEL_HOME_SIMILARCHANNEL_BTN(CONSTANT_CHANNELHOME, CONSTANT_CHANNELHOME_SIMILARCHANNEL_BTN),
        CHANNEL_HOME_ALLVIDEOLIST_VIDEO(CONSTANT_CHANNELHOME, CONSTANT_CHANNELHOME_ALLVIDEOLIST, VALUE_FIELD),
        CHANNEL_HOME_ALLVIDEOLIST_RELATED(CONSTANT_CHANNELHOME, CONSTANT_CHANNELHOME_ALLVIDEOLIST, VALUE_FIELD),
        CHANNEL_HOME_SIMILARCHANNEL_CHANNEL(CONSTANT_CHANNELHOME, CONSTANT_CHANNELHOME_SIMILARCHANNEL, VALUE_FIELD),

        END_SUBTITLE(CONSTANT_CLIPEND, CONSTANT_CLIPEND_SUBTITLE, VALUE_FIELD),
        END_PLAY(CONSTANT_CLIPEND, CONSTANT_CLIPEND_PLAY, "play"),
        END_VDOFINISHED(CONSTANT_CLIPEND, CONSTANT_VDOFINISHED, VALUE_FIELD),

        LOGIN(CONSTANT_LOGIN, "success"),

        SETTINGS_LOGIN(CONSTANT_SETTINGS, "login"),
        SETTINGS_LOGOUT(CONSTANT_SETTINGS, "logout"),
        SETTINGS_LANGUAGE(CONSTANT_SETTINGS, "language", VALUE_FIELD),

        SEARCH_CHANNEL(CONSTANT_SEARCH, VALUE_FIELD, null),
        HOME_FOCUS(CONSTANT_HOME_FOCUS, VALUE_FIELD, VALUE_FIELD),
    }

    class Event(type: EventType, vararg eventValues: String) {
        val category: String
        val action: String
        val label: String?

        init {
            // Value count must equal slot count; HOME_ROW takes two values, action then label, and
            // LOGIN takes none.
            val valueFieldCount = listOf(type.category, type.action, type.label).filter { it == VALUE_FIELD }.size
            if (valueFieldCount != eventValues.size) throw IllegalArgumentException("event value field not matched")

            var eventValueIdx = 0
            this.category = if (type.category == VALUE_FIELD) eventValues[eventValueIdx++] else type.category
            this.action = if (type.action == VALUE_FIELD) eventValues[eventValueIdx++] else type.action
            // No increment here because label is the last slot.
            this.label = if (type.label == VALUE_FIELD) eventValues[eventValueIdx] else type.label
        }

        /**
         * A null label prints as empty, so SETTINGS_LOGIN prints as settings-login-.
         */
        override fun toString() = "$category-$action-${label?: ""}"
    }

        /**
         * Index numbers passed to setCustomDimension by applyCommonCustomDimension,
         * applyVideoEndCustomDimension and applyScreenDepth.
         */
        private const val CUSTOM_DIMENSION_INDEX_MID = 1
        private const val CUSTOM_DIMENSION_INDEX_CLIENTD_ID = 2
        private const val CUSTOM_DIMENSION_INDEX_ADID = 3
        private const val CUSTOM_DIMENSION_INDEX_LOGIN_YN = 4
        private const val CUSTOM_DIMENSION_INDEX_PLATFORM = 5
        private const val CUSTOM_DIMENSION_INDEX_COUNTRY = 6

        private const val CUSTOM_DIMENSION_INDEX_PLAY_LOCATION = 7
        private const val CUSTOM_DIMENSION_INDEX_VIDEOTYPE = 8
        private const val CUSTOM_DIMENSION_INDEX_CATEGORY = 9 //FIXME 구현 필요
        private const val CUSTOM_DIMENSION_INDEX_PARTNER_ID = 10 //FIXME 구현 필요
        private const val CUSTOM_DIMENSION_INDEX_STATION_ID = 11 //FIXME 구현 필요
        private const val CUSTOM_DIMENSION_INDEX_CHANNEL_ID = 12
        private const val CUSTOM_DIMENSION_INDEX_PLAYLIST_ID = 13
        private const val CUSTOM_DIMENSION_INDEX_CLIP_NO = 14 //FIXME 구현 필요
        private const val CUSTOM_DIMENSION_INDEX_PARTNER_NAME = 15 //FIXME 구현 필요
        private const val CUSTOM_DIMENSION_INDEX_STATION_NAME = 16 //FIXME 구현 필요
        private const val CUSTOM_DIMENSION_INDEX_CHANNEL_NAME = 17 //FIXME 구현 필요
        private const val CUSTOM_DIMENSION_INDEX_PLAYLIST_NAME = 18 //FIXME 구현 필요
        private const val CUSTOM_DIMENSION_INDEX_CLIP_NAME = 19 //FIXME 구현 필요

        private const val CUSTOM_DIMENSION_INDEX_SCREEN_1DEPTH = 20
        private const val CUSTOM_DIMENSION_INDEX_SCREEN_2DEPTH = 21
        private const val CUSTOM_DIMENSION_INDEX_SCREEN_3DEPTH = 22
        private const val CUSTOM_DIMENSION_INDEX_SCREEN_4DEPTH = 23

        /**
         * Custom metric indices; PAGEVIEW is set to 1 on every page view, PLAYVIEW only on the two
         * video-end screen types.
         */
        private const val CUSTOM_MATRIX_INDEX_PAGEVIEW = 1
        private const val CUSTOM_MATRIX_INDEX_PLAYVIEW = 2

        /**
         * Placeholder that Screen and Event find by string equality to locate the slots to fill.
         */
        private const val VALUE_FIELD = "[[VALUE]]"
        private const val CONSTANT_SPLASH = "splash"
        private const val CONSTANT_HOME = "home"
        private const val CONSTANT_CHANNELHOME = "channelhome"
        private const val CONSTANT_CHANNELHOME_ALLVIDEOLIST = "allvideolist"
        private const val CONSTANT_CHANNELHOME_SIMILARCHANNEL = "similarchannel"

        private const val CONSTANT_CHANNELHOME_FAN_BTN = "fan_btn"
        private const val CONSTANT_CHANNELHOME_PLAY_BTN = "play_btn"
        private const val CONSTANT_CHANNELHOME_STARTFROM_BTN = "startfromep1_btn"
        private const val CONSTANT_CHANNELHOME_ALLVIDEOLIST_BTN = "allvideolist_btn"
        private const val CONSTANT_CHANNELHOME_SIMILARCHANNEL_BTN = "similarchannel_btn"
        val CONSTANT_CHANNELHOME_ALLVIDEOLIST_VIDEO = "video_"
        val CONSTANT_CHANNELHOME_ALLVIDEOLIST_RELATED = "related_"

        private const val CONSTANT_VIDEOEND = "videoend"
        private const val CONSTANT_CLIPEND = "clipend"
        private const val CONSTANT_VIDEOEND_VOD = "vod"
        private const val CONSTANT_VIDEOEND_LIVE = "live"
        private const val CONSTANT_CLIPEND_SUBTITLE = "clipend_subtitle"
        private const val CONSTANT_CLIPEND_PLAY = "clipend_play"
        private const val CONSTANT_VDOFINISHED = "vdofinished"
        private const val CONSTANT_LOGIN = "login"
        private const val CONSTANT_SEARCH = "search"
        private const val CONSTANT_SETTINGS = "settings"

        private const val CONSTANT_HOME_FOCUS = "home_Focus"

    /**
     * Outcome of getMID; NO_KEY and ENCRYPT_FAIL are sent in the member id dimension as
     * "#STATE||", while NO_MID sends nothing.
     */
    enum class MIDEncryptState {
        DONE, NO_MID, NO_KEY, ENCRYPT_FAIL,
    }

    /**
     * Stores the advertising id (empty when absent) and the limit-ad-tracking flag in preferences,
     * then refreshes ad targeting. It does not touch the in-memory adid field, which picks up the
     * stored value on the next hit only while still null.
     */
    suspend fun loadADIDSuspend(context: Context) {
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).apply {
                PreferenceManager.setString(LineTvApplication.getContext(), "advertising_id", this.id ?: "")
                PreferenceManager.setBoolean(LineTvApplication.getContext(), "advertising_block", this.isLimitAdTrackingEnabled)

                LoginManager.refreshAdvertiseUserTargetingSuspend()
            }
        } catch (throwable: Throwable) {
            // Rethrown so coroutine cancellation still propagates; every other failure is only
            // logged.
            if (throwable is CancellationException) throw throwable
            AppLogManager.e("GAv4 adid gain fail.", throwable)
        }
    }

    /**
     * JvmOverloads lets Java callers omit endTopModel.
     */
    @JvmOverloads
    fun sendPageView(screen: Screen, endTopModel: GAVideoPlayback? = null) {
        // The member id is computed once and shared by both trackers' hits.
        val (mid, state) = getMID()
        // While a landing is valid, screen views whose type differs from the landing's are dropped
        // entirely.
        if (temporaryAppLinkLanding?.skipScreenView(screen) == true) return
        // also runs for any non-null landing, valid or not, so the field is cleared on every page
        // view that reaches here; takeIf keeps the landing only while within its TTL.
        val landing = temporaryAppLinkLanding?.takeIf { it.isValid()?.also { temporaryAppLinkLanding = null } ?: false }

        val trackerTypes = arrayOf(TrackerType.FULLRATE_TRACKER, TrackerType.SAMPLERATE_TRACKER)
        trackerTypes.forEach { trackerType ->
            val tracker = LineTvApplication.getTracker(trackerType)
            // The client id is read from each tracker, so each hit carries its own tracker's
            // value.
            val clientId = tracker.get("&cid")
            val screenViewBuilder = HitBuilders.ScreenViewBuilder().apply {
                // With no key set while logged in, the member id dimension becomes "#NO_KEY||";
                // when logged out it is omitted.
                val actualMID = mid ?: if (state != MIDEncryptState.NO_MID) "#$state||" else null
                applyCommonCustomDimension(actualMID, clientId, this)
                endTopModel?.let { applyVideoEndCustomDimension(it, this) }
                applyScreenDepth(this, screen)
                // Campaign parameters are parsed from the landing URI.
                landing?.let { setCampaignParamsFromUrl(it.uri.toString()) }

                setCustomMetric(CUSTOM_MATRIX_INDEX_PAGEVIEW, 1.0f)
                if (screen.type in arrayOf(ScreenType.VIDEOEND_VOD, ScreenType.VIDEOEND_LIVE)) {
                    setCustomMetric(CUSTOM_MATRIX_INDEX_PLAYVIEW, 1.0f)
                }
            }

            // uid is the encrypted id, or null when there is no login or encryption did not
            // complete.
            tracker.set("&uid", mid)
            tracker.setScreenName(screen.screenName)
            tracker.send(screenViewBuilder.build())
        }
    }

    @JvmOverloads
    fun sendEvent(event: Event, screen: Screen, endTopModel: GAVideoPlayback? = null) {
        // Events are dropped entirely while a landing is valid, and go only to the sampled
        // tracker.
        if(temporaryAppLinkLanding?.isValid() == true)
            return
        val tracker = LineTvApplication.getTracker(TrackerType.SAMPLERATE_TRACKER)
        // The screen name is set on the tracker before sending so the event is tied to that
        // screen.
        tracker.setScreenName(screen.screenName)
        val (mid, state) = getMID()
        val clientId = tracker.get("&cid")
        tracker.set("&uid", mid)

        val eventBuilder = HitBuilders.EventBuilder().apply {
            setCategory(event.category)
            setAction(event.action)
            event.label?.let { setLabel(it) }
            val actualMID = mid ?: if (state != MIDEncryptState.NO_MID) "#$state||" else null
            applyCommonCustomDimension(actualMID, clientId, this)
            endTopModel?.let { applyVideoEndCustomDimension(it, this) }
            applyScreenDepth(this, screen)
        }
        tracker.send(eventBuilder.build())
    }

    /**
     * A free-form event (category, action, label) of the screens that name their own values
     * (slide menu, fan channels, fan banner, player: tracking.Tracker), with the common dimensions.
     */
    fun sendEvent(category: String, action: String, label: String?) {
        if(temporaryAppLinkLanding?.isValid() == true)
            return
        val tracker = LineTvApplication.getTracker(TrackerType.SAMPLERATE_TRACKER)
        val (mid, state) = getMID()
        val clientId = tracker.get("&cid")
        tracker.set("&uid", mid)

        // Unlike the typed overload, no screen name, screen depth or video-end dimensions are set
        // here.
        val eventBuilder = HitBuilders.EventBuilder().apply {
            setCategory(category)
            setAction(action)
            label?.let { setLabel(it) }
            val actualMID = mid ?: if (state != MIDEncryptState.NO_MID) "#$state||" else null
            applyCommonCustomDimension(actualMID, clientId, this)
        }
        tracker.send(eventBuilder.build())
    }

    /**
     * Checks in order: a null or blank login id gives NO_MID, a missing key or version gives
     * NO_KEY, and any throwable during encryption is logged and gives ENCRYPT_FAIL.
     */
    private fun getMID(): Pair<String?, MIDEncryptState> {
        val mid = LoginManager.mid
        if(mid.isNullOrBlank())
            return null to MIDEncryptState.NO_MID
        if(!::gaKeyValue.isInitialized || !::gaKeyVersion.isInitialized)
            return null to MIDEncryptState.NO_KEY

        return try { doEncryption(mid, gaKeyValue, gaKeyVersion) to MIDEncryptState.DONE } catch (tr: Throwable) { AppLogManager.e(AppLogManager.ErrorType.ETC, "ga mid encrypt fail", tr); null to MIDEncryptState.ENCRYPT_FAIL }
    }

    /**
     * Login flag is y or n and platform is fixed to androidtv; member id, client id, adid and
     * country are each set only when non-null.
     */
    private fun applyCommonCustomDimension(mid: String?, clientId: String?, hitBuilder: HitBuilders.HitBuilder<*>) {
        val loginState = run { if (LoginManager.isLoginState()) "y" else "n" }
        val serverCountryCode = ConnInfoManager.INSTANCE.countryLanguageSettings.serverCountryCode
        adid = adid ?: PreferenceManager.getString(LineTvApplication.getContext(), "advertising_id", null)
        mid?.apply { hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_MID, this) }
        clientId?.apply { hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_CLIENTD_ID, this) }
        adid?.apply { hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_ADID, this) }
        hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_LOGIN_YN, loginState)
        hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_PLATFORM, "androidtv")
        serverCountryCode?.apply { hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_COUNTRY, this) }
    }

    /**
     * Depths 2 to 4 may be null and are passed through as is.
     */
    private fun applyScreenDepth(hitBuilder: HitBuilders.HitBuilder<*>, screen: Screen) {
        hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_SCREEN_1DEPTH, screen.depth1)
        hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_SCREEN_2DEPTH, screen.depth2)
        hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_SCREEN_3DEPTH, screen.depth3)
        hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_SCREEN_4DEPTH, screen.depth4)
    }

    /**
     * Play location is always internal, and playListNo is converted to a string.
     */
    private fun applyVideoEndCustomDimension(endTopModel: GAVideoPlayback, hitBuilder: HitBuilders.HitBuilder<*>) {
        hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_PLAY_LOCATION, "internal")
        hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_VIDEOTYPE, endTopModel.videoType)
        hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_CHANNEL_ID, endTopModel.channelId)
        hitBuilder.setCustomDimension(CUSTOM_DIMENSION_INDEX_PLAYLIST_ID, endTopModel.playListNo.toString())
    }

    /**
     * copyOf truncates or zero-pads the UTF-8 key bytes to 16, giving an AES-128 key; a 10-byte
     * key gets 6 zero bytes appended. The result is "#", the version, "||", then the Base64
     * ciphertext without line breaks.
     */
    private fun doEncryption(plain:String, key: String, ver: String): String {
        val charset = Charset.forName("utf-8")
        val concreteKeySpec = key.toByteArray(charset).copyOf(16)
        val aesCipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(concreteKeySpec, "AES")) }
        return "#$ver||${Base64.encodeToString(aesCipher.doFinal(plain.toByteArray(charset)), Base64.NO_WRAP)}"
    }

    /**
     * Reverses the doEncryption format: splits on "||", Base64-decodes the second part and
     * decrypts with the first 16 characters of key. Empty ciphertext, or any exception, including
     * a key shorter than 16 characters, returns the input unchanged.
     */
    private fun doDecryption(enc:String, key: String): String {
        return try {
            val keyStr = key.substring(0, 16)
            val encoding = "utf-8"

            val targetEnc = enc.split("||")
            val objectEnc = Base64.decode(targetEnc[1], Base64.DEFAULT)
            if (objectEnc.isEmpty()) return enc
            Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(keyStr.toByteArray(Charset.forName(encoding)), "AES")) }.run { String(doFinal(objectEnc), Charset.forName(encoding)) }
        } catch (e: Exception) {
            e.printStackTrace()
            enc
        }
    }

    /**
     * Records uptime at construction and counts as valid for 3000 ms after it.
     */
    class AppLinkLanding(val uri: Uri, val screenType: ScreenType) {
        private val uptimeMills = SystemClock.uptimeMillis()
        companion object {
            private const val TTL = 3000L
        }
        fun isValid() = SystemClock.uptimeMillis() < uptimeMills + TTL
        /**
         * Skips only while valid and only for screens whose type differs from the landing's;
         * identity comparison works because enum constants are singletons.
         */
        fun skipScreenView(screen: Screen): Boolean = isValid() && screen.type !== screenType
    }


    /**
     * Until this is called, getMID returns NO_KEY for every logged-in user, so hits carry the
     * marker instead of an encrypted id.
     */
    fun setGAKeyInfo(version: String, value: String) {
        this@GASender.gaKeyValue = value
        this@GASender.gaKeyVersion = version
    }
}
