/*
 * Builds and configures an LVTPlayer from a pair of play infos. The first element can carry an ad
 * tag URL, and the second decides between the VOD and live paths. getPlayer is the entry point: it
 * settles the ad URL, then hands off to createVODPlayer or createLivePlayer. Each of those returns
 * a player only when the controller has none yet. Both paths choose stream URLs, compute a bitrate
 * window and apply ads, playback policy, proxy, listeners and URLs to the new player in one apply
 * block, calling createPlayer last. The controller serves throughout as the configuration source
 * and as the listener for player, ad and DRM callbacks.
 */
package com.linecorp.linetv.sdk.common

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.util.Util
import com.linecorp.linetv.sdk.common.controller.LVPlayerController
import com.linecorp.linetv.sdk.common.player.LVTPlayer
import com.linecorp.linetv.sdk.common.view.LineTVPlayerSupportFragment
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.player.drm.DrmManager
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.ad.LVADPlayInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVVODPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVType.ContentsType
import com.linecorp.linetv.sdk.core.player.type.LVType.ContentsType.Companion.convertStringToContentType
import com.linecorp.linetv.sdk.ima.AdsControllerFactoryChooser
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.StoreData
import com.linecorp.linetv.sdk.ui.util.VideoResolutionUtil
import kotlin.math.max
import kotlin.text.Regex

/**
 * videoFragment supplies the context for new players and error toasts, and playInfo is read only
 * by getPlayer, so a null pair always yields no player.
 */
class LVTPlayerHelper(private val controller: LVPlayerController,
                      var videoFragment: LineTVPlayerSupportFragment,
                      private val playInfo: Pair<LVPlayInfo, LVPlayInfo>?) {

    /**
     * Does nothing for a null or empty tag, so the player gets no ads loader at all; otherwise it
     * first writes controller.localAds into the shared static adsPath, before the factory is
     * obtained.
     */
    private fun adSetting(videoPlayer: LVTPlayer, adTagUrl: String?) {
        if (!TextUtils.isEmpty(adTagUrl)) {
            AdsControllerFactoryChooser.adsPath = controller.localAds
            videoPlayer.setAdsLoaderFactory(AdsControllerFactoryChooser.getAdsControllerFactory(controller.view.context, adTagUrl, controller, Pair(controller.adCompanionUiGroup, controller.adCompanionUiGroupSize)), adTagUrl, controller)
        }
    }

    /**
     * Returns null unless the info is a VOD play info flagged as DRM content; callers pass that
     * null straight to the player as its session manager.
     */
    private fun createDrmManager(context: Context, playInfo: LVPlayInfo?): DrmManager? {
        LVAppLogManager.debug(TAG, "helper demo drm : " + controller.drm)
        if (playInfo == null || !playInfo.isDrmContent || playInfo !is LVVODPlayInfo) {
            return null
        }

        // All three values come from the drmInfo of the quality at qualityIndex, and any null link
        // in that chain yields null here rather than an exception.
        val masterVideoId = playInfo.qualityList?.get(playInfo.qualityIndex)?.drmInfo?.contentId
        val licenseUrl = playInfo.qualityList?.get(playInfo.qualityIndex)?.drmInfo?.licenseUrl
        val contentUrl = playInfo.qualityList?.get(playInfo.qualityIndex)?.drmInfo?.source

        LVAppLogManager.debug(TAG, "qualityIndex : ${playInfo.qualityIndex}")
        LVAppLogManager.debug(TAG, "licenseUrl : ${licenseUrl}")
        LVAppLogManager.debug(TAG, "masterVideoId : $masterVideoId")
        LVAppLogManager.debug(TAG, "contentUrl : $contentUrl")
        LVAppLogManager.debug(TAG, "is drm sample : " + controller.drm)

        // Builds a Widevine session with the controller as DRM callback listener and the
        // controller's security level.
        return DrmManager.Builder(context)
                .setDrmID(masterVideoId, "", "")
                .setDrmLicenseUrl(licenseUrl)
                .setDrmSchemeUUId(C.WIDEVINE_UUID.toString())
                .setDrmSourceUrl(Uri.parse(contentUrl))
                .setDrmSecurityLevel(controller.securityLevel)
                .setDrmCallbackListener(controller)
                .createDrmSessionManager()
                .createDrmManager()
    }

    /**
     * Returns a new player only for a non-null info with at least one URL while the controller
     * holds no player; it sets no DRM and no captions, unlike the VOD path.
     */
    private fun createLivePlayer(controller: LVPlayerController, adUrl: String?, playInfo: LVLIVEPlayInfo?): LVTPlayer? {
        if (playInfo != null) {
            // Replays never get ads, whatever the caller passed.
            val adTagUrl = if (playInfo.isReplay) null else adUrl
            val sourceType = playInfo.clip?.sourceType
            // An auto-quality entry at qualityIndex narrows playback to that entry's single
            // playUrl; any other entry uses the full playUrlList.
            val videoUrlArray = if (playInfo.qualityList?.get(playInfo.qualityIndex) != null && playInfo.qualityList?.get(playInfo.qualityIndex)!!.isAutoQuality == true) arrayOf(playInfo.qualityList?.get(playInfo.qualityIndex)?.playUrl) else playInfo.playUrlList
            val querySecureParam = playInfo.qualityList?.get(playInfo.qualityIndex)?.querySecureParam
            val subtitlePatheArray = playInfo.captionList


            if (videoUrlArray.isEmpty()) {
                Toast.makeText(videoFragment.context, "Error VOD Play Url is empty!", Toast.LENGTH_LONG).show()
                return null
            }

            val renewUrl = if (TextUtils.isEmpty(adTagUrl)) null else adTagUrl

            // Empty tags were already turned into null above, so this condition always holds and
            // controller.noAd alone decides: noAd true with tag "x" gives null.
            val finalUrl = if ((renewUrl == null || renewUrl.isNotEmpty()) && controller.noAd) null else renewUrl


            // An existing controller player is never replaced; this path only logs and ends with
            // null.
            if (controller.player == null) {

                val playerBitrate = getBitratePolicyBitrate(controller.view.context, convertStringToContentType(sourceType), finalUrl, playInfo.qualityList)

                // Settings go in before createPlayer, which runs last inside apply; null URLs are
                // filtered out of the array first.
                val videoPlayer = LVTPlayer(VideoResolutionUtil.getApiContext(videoFragment)!!, convertStringToContentType(sourceType))!!.apply {
                    adSetting(this, finalUrl)
                    setAutoPlay(playInfo.autoPlay)
                    setPlayPolicySetting(this, playerBitrate, playInfo)
                    setProxyEnabled(controller.httpProxyEnabled)
                    setPlayEventSetting(this)
                    setUrls(videoUrlArray.filterNotNull().toTypedArray())
                    querySecureParam?.let { setQueryParameter(it) }
                    setBandwidthLogger(controller.bandwidthLogger)

                    setPlayerAnalyticsModeEnabled(false)
                    createPlayer(playInfo.autoPlay)
                }
                return videoPlayer
            } else {
                LVAppLogManager.debug(TAG, "LIVE Quality is null")
            }
        }
        return null
    }

    /**
     * Any throwable raised while building is caught and printed, and the method then returns null,
     * as it does when a player already exists.
     */
    private fun createVODPlayer(controller: LVPlayerController, adUrl: String?, proxyEnabled: Boolean, playInfo: LVVODPlayInfo?): LVTPlayer? {
        try {

            if (playInfo != null) {
                val sourceType = playInfo.clip?.sourceType

                // A null or empty quality list logs an error and yields no player.
                if (playInfo.qualityList?.size ?: 0 > 0) {

                    val videoUrlArray = if (playInfo.qualityList?.get(playInfo.qualityIndex) != null && playInfo.qualityList?.get(playInfo.qualityIndex)!!.isAutoQuality == true) arrayOf(playInfo.qualityList?.get(playInfo.qualityIndex)?.playUrl) else playInfo.playUrlList
                    val querySecureParam = playInfo.qualityList?.get(playInfo.qualityIndex)?.querySecureParam
                    val subtitlePathArray = playInfo.captionList
                    val isReplay = playInfo.isReplay
                    val autoPlay = playInfo.autoPlay
                    // Asserts the URL array is non-null; a null array throws and lands in the
                    // catch below.
                    val qualityRange = videoUrlArray!!.size

                    var renewUrl = if (TextUtils.isEmpty(adUrl)) null else adUrl

                    // renewUrl가 null 인데 sdk로 부터 '없음'이 설정된 경우는 null로 유지하고
                    // renewUrl가 비디오 태그를 가지고 있고 sdk로 부터 '없음'이 설정된 경우 null로 한다.
                    renewUrl = if ((renewUrl == null || renewUrl.isNotEmpty()) && controller.noAd) null else renewUrl

                    if (controller.player == null) {

                        // 예고편인 경우는 광고 없이 예고편 재생
                        if (playInfo.trailerContent) {
                            controller.adUiGroup?.removeAllViews()
                            // This mutates the shared play info, so thumbnail seeking stays off
                            // for this info after the call.
                            playInfo.thumbnailSeek = false
                            renewUrl = null
                        }

                        val playerBitrate = getBitratePolicyBitrate(VideoResolutionUtil.getApiContext(videoFragment)!!, convertStringToContentType(sourceType), renewUrl, playInfo.qualityList)

                        // DRM is configured before ads and captions, and createPlayer runs only
                        // after all of them.
                        val videoPlayer = LVTPlayer(VideoResolutionUtil.getApiContext(videoFragment)!!, convertStringToContentType(sourceType))!!.apply {
                            setDrmSetting(controller.view.context, this, playInfo)
                            adSetting(this, renewUrl)
                            setAutoPlay(autoPlay)
                            setPlayPolicySetting(this, playerBitrate, playInfo)
                            setProxyEnabled(controller.httpProxyEnabled)
                            setPlayEventSetting(this)
                            setUrls(videoUrlArray.filterNotNull().toTypedArray())
                            querySecureParam?.let { setQueryParameter(it) }
                            setBandwidthLogger(controller.bandwidthLogger)
                            setPlayerAnalyticsModeEnabled(false)
                            setCaptionInfo(subtitlePathArray)
                            createPlayer(autoPlay)
                        }
                        return videoPlayer
                    }
                } else {
                    LVAppLogManager.error(TAG, "VOD Quality is  is null")
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return null
    }

    /**
     * Returns null only for a null quality list; otherwise a (min, max) pair, where max stays
     * Integer.MAX_VALUE unless the loop below finds a match.
     */
    private fun getBitratePolicyBitrate(context: Context, contentsType: ContentsType?, adTagUrl: String?, qualityList: List<LVQualityInfo>?): Pair<Int, Int>? {
        qualityList ?: return null
        // The minimum always comes from the shared policy table, with no per-device adjustment.
        var minBitrate = LVPlayerPolicy.hlsBandwithList[3][1]
        var maxBitrate = Integer.MAX_VALUE


        var maxScreen = 0

        // below API 23, the max bitrate follows the quality matching the display height
        try {
            // On API 23 and above this block is skipped and max is left unbounded.
            if (Util.SDK_INT < 23) {
                val disPlaySize = Util.getCurrentDisplayModeSize(context)

                for (i: Int in 0 until qualityList.size) {
                    val videoBitrate = qualityList[i].bandwidth
                    val qualityName = qualityList[i].qualityName ?: null
                    val regex = Regex("[A-Za-z]")
                    // Letters are stripped, so "720P" becomes "720" for the numeric compare.
                    val qurlityNameText = qualityName?.replace(regex, "")

                    if (videoBitrate > 0) {
                        // When a quality with a positive bandwidth fits within the display height,
                        // maxScreen becomes the display height itself, since that height is never
                        // smaller here.
                        if (disPlaySize.y >= (qurlityNameText?.let { Integer.parseInt(it) } ?: 0)) {
                            maxScreen = max(disPlaySize.y, max(disPlaySize.y, qurlityNameText?.let { Integer.parseInt(it) } ?: 0))
                        }
                    }

                    // A quality caps the bitrate only when its number equals the display height:
                    // on a 1080-high display, "480P" sets maxScreen to 1080 but fails this test,
                    // while "1080P" sets maxBitrate to its bandwidth; on a 1200-high display
                    // nothing matches.
                    if (!TextUtils.isEmpty(qurlityNameText) && maxScreen == (qurlityNameText?.let { Integer.parseInt(it) } ?: 0)) {
                        maxBitrate = qualityList[i].bandwidth
                    }

                    LVAppLogManager.debug(TAG, "videoBitrate : ${qualityList[i].bandwidth}  maxScreen : $maxScreen  maxBitrate : $maxBitrate  ${disPlaySize.x}" +
                            "  ${disPlaySize.y}  qualityName : ${qualityList[i].qualityName}")
                }
            }
            LVAppLogManager.debug(TAG, "getBitratePolicyBitrate() : $minBitrate maxBitrate : $maxBitrate ")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return Pair(minBitrate, maxBitrate)
    }

    private fun setDrmSetting(context: Context, videoPlayer: LVTPlayer, playInfo: LVPlayInfo?) {
        // The session manager may be null while the enabled flag still follows the info's DRM
        // marker.
        videoPlayer.setDrmSessionManager(createDrmManager(context, playInfo))
        videoPlayer.setDrmContentEnabled(playInfo?.isDrmContent ?: false)
    }

    private fun setPlayEventSetting(player: LVTPlayer) {
        // The controller fills all six listener slots.
        player.setPlayerEventListener(controller, controller, controller, controller, controller, controller)
    }

    private fun setPlayPolicySetting(videoPlayer: LVTPlayer, playerBitrate: Pair<Int, Int>?, playInfo: LVPlayInfo) {
        // A nonzero initialBitrate from the play info overrides the policy minimum; a null policy
        // pair falls back to 0 for both values, and the remaining four arguments are fixed values.
        videoPlayer.setPlayBackPolicy(
                StoreData.userAgent,
                if (playInfo.initialBitrate == 0) (playerBitrate?.first?.toLong() ?: 0L) else playInfo.initialBitrate.toLong(),
                playerBitrate?.second ?: 0, 2000, 15000, 240000, 2000)
    }

    fun getPlayer(proxyEnabled: Boolean): LVTPlayer? {
        LVAppLogManager.debug(TAG, "getPlayer() noAd : " + controller.noAd)
        // A non-empty controller tag takes precedence over the tag carried by the first play info.
        val adTagUrl = if (!TextUtils.isEmpty(controller.adTagUrl)) {
            controller.adTagUrl
        } else {
            (playInfo?.first as LVADPlayInfo?)?.adTagUrl
        }

        val finalAdUrl = if (controller.noAd) null else adTagUrl

        playInfo?.run {
            second?.let { lvPlayInfo ->
                when (lvPlayInfo.type) {
                    ContentsType.VOD -> return createVODPlayer(controller, finalAdUrl, proxyEnabled, second as LVVODPlayInfo)
                    ContentsType.LIVE, ContentsType.LIVE_TIMEMACHINE ->
                        return createLivePlayer(controller, finalAdUrl, second as LVLIVEPlayInfo)
                    else -> LVAppLogManager.error(TAG, "getPlayer() is null")
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Log tag shared by every debug and error message here.
         */
        private const val TAG = "LVTPlayMetaDelegate"
    }

}
