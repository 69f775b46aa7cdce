/*
 * Holds DRM settings (license URL, scheme UUID, security level, content URI, ID values) and turns
 * them into an ExoPlayer DefaultDrmSessionManager that fetches licenses over HTTP. Builder makes
 * one DrmManager in its init block and forwards each chained call to it. Because
 * createDrmSessionManager reads the stored fields when it runs, the license URL, scheme UUID,
 * security level and source URI must be set on the builder before createDrmSessionManager is
 * called. wVDrmEventListener logs ExoPlayer DRM session events and relays them to the registered
 * LVDrmEventListener; release frees the session manager, then notifies and drops that listener.
 */
package com.linecorp.linetv.sdk.core.player.drm

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.linecorp.linetv.sdk.core.player.external.LVDrmEventListener
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.StoreData
import java.util.UUID

/**
 * Drm Manager
 * DRM 컨텐츠 조회시 필요한 라이센스를 획득하기 위한 기능 관리
 *
 * @param context Activity Context 값
 */
class DrmManager(
    val context: Context,
) {

    /**
     * Shared constants and a device capability probe that need no DrmManager instance.
     */
    companion object {
        private const val TAG = "DrmManager"

        /**
         * MediaDrm property name that is read in isWidevineDRMAvailable and written in
         * createDrmSessionManager.
         */
        private const val SECURITY_LEVEL_PROPERTY = "securityLevel"
        /**
         * L1 and L3 are the values setDrmSecurityLevel accepts and that isWidevineDRMAvailable can
         * report back.
         */
        const val WIDEVINE_SECURITY_LEVEL_1 = "L1"
        const val WIDEVINE_SECURITY_LEVEL_3 = "L3"

        /**
         * Check Widevine DRM Available
         *
         * @param mimeType Media Mime Type
         * @return Supported Widevine Security Level, otherwise null
         */
        @JvmStatic
        fun isWidevineDRMAvailable(mimeType: String): String? =
            if (Util.SDK_INT >= 18) {
                // Asks for a secure decoder (secure true, tunneling false); the run block is
                // reached only when one exists, otherwise the whole result is null.
                try {
                    MediaCodecUtil.getDecoderInfo(mimeType, true, false)?.run {
                        val mediaDrm = FrameworkMediaDrm.newInstance(
                            C.WIDEVINE_UUID
                        )
                        // The finally releases the temporary MediaDrm even when reading the
                        // property throws.
                        try {
                            mediaDrm.getPropertyString(
                                SECURITY_LEVEL_PROPERTY
                            )
                        } finally {
                            mediaDrm.release()
                        }
                    }
                } catch (ex: MediaCodecUtil.DecoderQueryException) {
                    // Both catch branches log and return null, so a failed probe looks the same to
                    // the caller as an unsupported device.
                    LVAppLogManager.error(TAG, "isWidevineDRMAvailable", ex); null
                } catch (ex: Exception) {
                    LVAppLogManager.error(TAG, "isWidevineDRMAvailable", ex); null
                }
            } else null
    }

    class Builder(var context: Context) {

        /**
         * Always set by the init block below; it is nullable only in its type, so every builder
         * method reaches it with a safe call.
         */
        var drmManager: DrmManager? = null

        init {
            if (drmManager == null)
                drmManager = DrmManager(context)
        }

        /**
         * Create DRM Manager
         *
         * @return DrmManager Instance
         */
        fun createDrmManager(): DrmManager? = drmManager

        /**
         * Create DrmSessionManager
         *
         * @param multiSession Use multiple DRM sessions.
         * @param keyRequestPropertiesArray Header Values
         * @return DrmManager Builder
         */
        fun createDrmSessionManager(
            multiSession: Boolean = false,
            keyRequestPropertiesArray: Array<String>? = null
        ) = apply {
                // Builds the session manager at once from whatever fields are already set; the
                // result is not returned here but stays in drmManager.drmSessionManager.
                drmManager?.setDrmSessionManager(
                    multiSession = multiSession,
                    keyRequestPropertiesArray = keyRequestPropertiesArray
                )
            }

        /**
         * Init Drm Manager
         *
         * @return DrmManager Builder
         */
        fun init() = apply {
                // Only writes a debug log; no state changes.
                drmManager?.init()
            }

        /**
         * Set Drm Manager Event Listener
         *
         * @param drmEventListener LVDrmEventListener
         * @return DrmManager Builder
         */
        fun setDrmCallbackListener(drmEventListener: LVDrmEventListener?) =
            apply {
                    drmManager?.setDrmCallbackListener(drmEventListener)
                }

        /**
         * Set DRM ID Values
         *
         * @return DrmManager Builder
         */
        fun setDrmID(
            cid: String?,
            userId: String? = null,
            oid: String? = null
        ) = apply {
                // Stores all three IDs; only cid is echoed to the log.
                drmManager?.setDrmID(cid, userId, oid)

                LVAppLogManager.info(
                    TAG,
                    "setDrmID "
                            + drmManager?.cid
                )
            }

        /**
         * Set DRM License Url
         *
         * @param drmLicenseUrl DRM license server url
         * @return DrmManager Builder
         */
        fun setDrmLicenseUrl(drmLicenseUrl: String?) =
            apply {
                    LVAppLogManager.info(TAG, "setDrmLicenseUrl $drmLicenseUrl")

                    // Without a license URL, a later createDrmSessionManager builds nothing and
                    // returns null.
                    drmManager?.setDrmLicenseUrl(drmLicenseUrl)
                }

        /**
         * Set Drm Scheme UUID values
         *
         * @param uuId UUID Value. example) input String, Widevine Value is "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"
         * @return DrmManager Builder
         */
        fun setDrmSchemeUUId(uuId: String) = apply {
                // Stored as a plain string; it is parsed with UUID.fromString only when the
                // session manager is built, so a malformed value makes that build fail and return
                // null.
                drmManager?.uuId = uuId
                LVAppLogManager.info(
                    TAG,
                    "setDrmSchemeUUId "
                            + drmManager?.uuId
                )
            }

        /**
         * Set Drm SecurityLevel
         *
         * @param level WIDEVINE_SECURITY_LEVEL_1, WIDEVINE_SECURITY_LEVEL_3
         * @return DrmManager Builder
         */
        fun setDrmSecurityLevel(level: String) = apply {
                // Applied to MediaDrm only by a createDrmSessionManager call made after this one.
                drmManager?.setDrmSecurityLevel(level)
            }

        /**
         * Set DRM Source Url
         *
         * @param contentUri drm content url
         * @return DrmManager Builder
         */
        fun setDrmSourceUrl(contentUri: Uri?) = apply {
                LVAppLogManager.info(TAG, "setDrmSourceUrl $contentUri")
                // When set, createDrmSessionManager first asks for storage read permission for
                // this URI.
                drmManager?.setDrmSourceUrl(contentUri)
            }
    }

    private var drmLicenseUrl: String? = null // drm LicenseUrl
    private var contentUri: Uri? = null // drm Content Url
    /**
     * Set by createDrmSessionManager when a license URL exists and cleared by release; it is the
     * only place the built manager is kept when the builder path is used.
     */
    var drmSessionManager: DefaultDrmSessionManager? = null
    private var drmEventListener: LVDrmEventListener? = null // drm r Event Listener 관리
    /**
     * Defaults to the Widevine scheme, so leaving setDrmSchemeUUId out selects Widevine.
     */
    private var uuId: String =
        C.WIDEVINE_UUID.toString() // DRM 컨텐츠에 대한 UUID
    private var cid: String? = null
    private var userId: String? = null
    private var oid: String? = null
    /**
     * Defaults to L3 unless setDrmSecurityLevel changes it before the session manager is built.
     */
    private var securityLevel = WIDEVINE_SECURITY_LEVEL_3
    /**
     * Event Listener 등록
     *
     * @param drmEventListener LVDrmEventListener
     */
    fun setDrmCallbackListener(drmEventListener: LVDrmEventListener?) {
        this.drmEventListener = drmEventListener
    }

    /**
     * Create MediaDrmCallback Url
     *
     * @param url
     * @param keyRequestPropertiesArray alternating key and value entries
     * @return MediaDrmCallback
     */
    private fun createMediaDrmCallback(
        url: String,
        keyRequestPropertiesArray: Array<String>?
    ): MediaDrmCallback {
        // Every license request made through this callback carries the user agent taken from
        // StoreData.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(StoreData.userAgent)
        val drmCallback = HttpMediaDrmCallback(url, httpDataSourceFactory)
        if (keyRequestPropertiesArray != null) {
            var i = 0
            // Reads the array as key, value pairs and stops before a lone last entry:
            // ["A","1","B"] sets only A=1 and drops B.
            while (i < keyRequestPropertiesArray.size - 1) {
                drmCallback.setKeyRequestProperty(
                    keyRequestPropertiesArray[i],
                    keyRequestPropertiesArray[i + 1]
                )
                i += 2
            }
        }

        return drmCallback
    }

    /**
     * Create DRM SessionManager
     *
     * @param multiSession
     * @param keyRequestPropertiesArray alternating key and value entries
     * @return DefaultDrmSessionManager<ExoMediaCrypto>
     */
    fun createDrmSessionManager(
        multiSession: Boolean,
        keyRequestPropertiesArray: Array<String>?
    ): DefaultDrmSessionManager? {

        // Runs only when a content URI is set. The context must then be an Activity, and this cast
        // is outside the try, so any other context type throws here. If a permission request is
        // raised, null is returned and nothing is built.
        contentUri?.let {
            if (Util.maybeRequestReadExternalStoragePermission(
                    context as Activity,
                    it
                )
            ) {
                return null
            }
        }

        try {
            // With no license URL nothing is built, null is returned and any earlier
            // drmSessionManager is left as it was.
            if (drmLicenseUrl != null) {

                // One MediaDrm instance is created up front and shared by the provider below and
                // the security level call.
                val mediaDrm = FrameworkMediaDrm
                    .newInstance(UUID.fromString(uuId))

                drmSessionManager = DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(
                        UUID.fromString(uuId),
                        object : ExoMediaDrm.Provider {
                            override fun acquireExoMediaDrm(uuid: UUID): ExoMediaDrm {
                                // Each acquire call raises the shared instance's reference count,
                                // so the session manager's later releases balance it and the
                                // instance outlives each single session.
                                mediaDrm.acquire()
                                return mediaDrm
                            }
                        }).setMultiSession(multiSession)
                    .build(createMediaDrmCallback(drmLicenseUrl!!, keyRequestPropertiesArray))

                // Sets the level on the same instance the provider returns, so sessions the
                // manager opens later use it.
                mediaDrm.setPropertyString(SECURITY_LEVEL_PROPERTY, securityLevel)

                return drmSessionManager
            }
            return null

        } catch (ex: Exception) {
            // Any failure, such as an unsupported scheme, a malformed UUID string or a rejected
            // property value, is logged and turned into a null result.
            LVAppLogManager.error(TAG, message = "DRM UnSupport", ex)
            return null
        }
    }

    /**
     * init
     */
    fun init() {
        LVAppLogManager.debug(
            TAG,
            "init DRM"
        )
    }

    /**
     * Release
     */
    fun release() {
        // The session manager is released before the listener hears onDrmRelease; the listener is
        // then cleared, so later relayed events reach no one.
        drmSessionManager?.release()
        drmSessionManager = null

        drmEventListener?.onDrmRelease()

        drmEventListener = null

        LVAppLogManager.debug(TAG, "release")
    }

    /**
     * Set Drm ID
     */
    internal fun setDrmID(cid: String?, userId: String?, oid: String?) {
        this.cid = cid
        this.userId = userId
        this.oid = oid
    }

    internal fun setDrmLicenseUrl(drmLicenseUrl: String?) {
        this.drmLicenseUrl = drmLicenseUrl
    }

    /**
     * Set DRM Security Level
     * @param level DRM SecurityLevlel
     */
    fun setDrmSecurityLevel(level: String) {
        securityLevel = level
    }

    internal fun setDrmSessionManager(
        multiSession: Boolean,
        keyRequestPropertiesArray: Array<String>?
    ) {
        // The return value is dropped; callers reach the result through drmSessionManager.
        createDrmSessionManager(multiSession, keyRequestPropertiesArray)
    }

    fun setDrmSourceUrl(contentUri: Uri?) {
        this.contentUri = contentUri
    }

    // private
    val wVDrmEventListener = object : DrmSessionEventListener {
        // Each callback logs and then forwards to drmEventListener without the window index and
        // period id; nothing is forwarded when no listener is set or after release.
        override fun onDrmKeysLoaded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
            LVAppLogManager.debug(
                TAG,
                "onDrmKeysLoaded"
            )

            drmEventListener?.onDrmKeysLoaded()
        }

        override fun onDrmKeysRemoved(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
            LVAppLogManager.debug(
                TAG,
                "onDrmKeysRemoved"
            )

            drmEventListener?.onDrmKeysRemoved()
        }

        override fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
            LVAppLogManager.debug(
                TAG,
                "onDrmKeysRestored"
            )

            drmEventListener?.onDrmKeysRestored()
        }

        // The session state argument is logged nowhere and is not forwarded.
        override fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, state: Int) {
            LVAppLogManager.debug(
                TAG,
                "onDrmSessionAcquired"
            )

            drmEventListener?.onDrmSessionAcquired()
        }

        // Logged at debug level with the exception's text, and the same exception object is passed
        // to the listener.
        override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, e: java.lang.Exception) {
            LVAppLogManager.debug(
                TAG,
                "onDrmSessionManagerError "
                        + e
            )

            drmEventListener?.onDrmSessionManagerError(e)
        }

        override fun onDrmSessionReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
            LVAppLogManager.debug(
                TAG,
                "onDrmSessionReleased"
            )

            drmEventListener?.onDrmSessionReleased()
        }
    }
}
