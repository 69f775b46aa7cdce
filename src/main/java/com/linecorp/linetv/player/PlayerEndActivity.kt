/*
 * Hosts the video player screen and drives playback from the intent it was started with. onCreate
 * marks the window secure, shows a loading fragment and reads admin test values. It then reads the
 * VodPlaybackInfo extra and calls requestPlay, which sends play API requests through tvPlay
 * according to the content group type. Responses come back to listener objects, several built with
 * this activity, that read and write the shared fields: the weakly held player fragment,
 * videoPlaybackInfo, watchTime and the playback flags. Errors push an error fragment over the
 * overlay container, and its retry button plays again. onDestroy calls clearPlayData, which resets
 * this state and the shared singletons and removes every fragment.
 */
package com.linecorp.linetv.player

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.leanback.app.VideoSupportFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.linecorp.linetv.R
import com.linecorp.linetv.common.activity.BaseActivity
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.common.GroupType
import com.linecorp.linetv.model.common.PerformanceLogParameter
import com.linecorp.linetv.model.common.VodPlaybackInfo
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel
import com.linecorp.linetv.model.player.TVContinuousPlayBack
import com.linecorp.linetv.model.player.TVLIVEDetailModel
import com.linecorp.linetv.model.player.TVPlayModel
import com.linecorp.linetv.network.GASender
import com.linecorp.linetv.network.client.dispatcher.LVPlayStatApiRequestDispatcher
import com.linecorp.linetv.network.client.parse.LVApiResponseModelListener
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.network.client.util.PlayStatsInfoCollector
import com.linecorp.linetv.player.control.LVErrorViewManager
import com.linecorp.linetv.player.fragment.LVPlayerErrorFragment
import com.linecorp.linetv.player.fragment.LVTPlayerFragment
import com.linecorp.linetv.player.util.GAVideoPlayback
import com.linecorp.linetv.player.util.PlayerFragmentManager
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.core.player.util.LVPlayInfoDataManager
import com.linecorp.linetv.sdk.logging.util.NetworkUtil
import com.linecorp.linetv.sdk.logging.util.PreferenceUtil
import java.lang.ref.WeakReference

/**
 * Most fields are internal so that the listener objects created below with this activity can read
 * and update the playback state.
 */
class PlayerEndActivity : BaseActivity() {

    companion object {

        /**
         * 화면을 종료시 Destroy 에 관련된 Log
         */
        const val PLAY_DESTROY_DEBUG: String = "@@PlayerBackDestroy"

        /**
         * 실행중 일때 Debug Log
         */
        const val PLAY_DEBUG: String = "@@PlayerBackDebug"

        /**
         * 자동재생 실행중일때 Debug Log
         */
        const val PLAY_AUTO_PLAY_DEBUG: String = "@@PlayerAUTOBackDebug"

        /**
         * Black List Debug
         */
        const val PLAY_BLACK_LIST: String = "@@PlayerBlackListDebug"

        /**
         * Timeout
         */
        const val PLAY_TIMEOUT_DEBUG: String = "@@PlayerBackTimeoutDebug"

        /**
         * VIDEO_PLAYBACK_EXTRA carries the Parcelable VodPlaybackInfo read in initData; the three
         * test keys are read in setTestIntentData.
         */
        const val VIDEO_PLAYBACK_EXTRA: String = "VIDEO_PLAYBACK_EXTRA"
        const val VIDEO_TEST_PLAYBACK_ADTAG_EXTRA: String = "VIDEO_TEST_PLAYBACK_ADTAG_EXTRA"
        const val VIDEO_TEST_PLAYBACK_TITLE_EXTRA: String = "VIDEO_TEST_PLAYBACK_TITLE_EXTRA"
        const val VIDEO_TEST_PLAYBACK_TIME_EXTRA: String = "VIDEO_TEST_PLAYBACK_TIME_EXTRA"
        const val TAG: String = "@@PlayerActivity"
        /**
         * CAPTION_SELECTED_INDEX is the int extra read from the result Intent in onActivityResult,
         * but only when requestCode equals CAPTION_REQUEST_CODE (1000).
         */
        const val CAPTION_SELECTED_INDEX: String = "CAPTION_SELECTED_INDEX"
        const val CAPTION_REQUEST_CODE: Int = 1000
    }

     /**
      * Set from videoPlaybackInfo.watchTime in requestPlay, with 0 when that is null, and passed
      * to requestRetry or requestAdultVideoRetry on retry; clearPlayData sets it back to 0.
      */
     internal var watchTime: Int = 0
     internal var videoPlaybackInfo: VodPlaybackInfo? = null
     internal var liveDetailModel: TVLIVEDetailModel? = null
     var tempCurrentIndex: Int = 0  // 최후의 방법으로 현재 Index 를 확인하는 더블체크방법
     var continuousPlay: Boolean = false
     internal var initActivity: Boolean = false
     var contentComplete: Boolean = false
    internal var mLoadingFragment: Fragment? = null
    /**
     * Held weakly, so get() can return null. Every use goes through ?.get() plus an
     * LVTPlayerFragment type check, and a null or other fragment skips the fragment-specific step.
     */
    internal var mPlaybackFragment: WeakReference<Fragment?>? = null
    /**
     * Built when the activity is constructed, with the HLS streaming type; every play API request
     * in this class goes through it.
     */
    internal val tvPlay = LTVPlayApis(this, LVType.StreamingType.HLS)
    /**
     * -1 is the reset value used by clearPlayData; onActivityResult stores the caption index
     * picked by the user here.
     */
    var captionIndex: Int = -1
    var isTimeoutRetry: Boolean = false

    // Admin 으로 실행했을때 관련 패러매터
    private var sampleTimeText: Long? = null
    private var sampleTitleText: String? = null
    private var noAd: Boolean? = null
    private var sampleAdTagUrl: String? = null
    private var proxyEnabled: Boolean? = null

    /**
     * Passed as the response listener to every play request that requestPlay and
     * requestPlayGroupTypeUnknown send.
     */
    internal val apiListener = PlayerEndActivityApiListener(this)

    /**
     * Attached to the error fragment in playErrorAction, so it runs when a button on the retry
     * error screen is clicked.
     */
    internal val errorRetryListener: LVPlayerErrorFragment.OnErrorMessageViewClickListener =
        object : LVPlayerErrorFragment.OnErrorMessageViewClickListener
        {
            override fun onClickView(action: LVPlayerErrorFragment.ErrorMessageTabAction) {
                AppLogManager.d(
                    PLAY_DEBUG,
                    " [error RetryListener onClickView] ($action) videoPlayBackFragment $mPlaybackFragment"
                )

                // Only RETRY and RETRY_ADULT do anything; every other action falls into the empty
                // else branch.
                when (action) {

                    LVPlayerErrorFragment.ErrorMessageTabAction.RETRY,
                    LVPlayerErrorFragment.ErrorMessageTabAction.RETRY_ADULT,

                    -> {
                        AppLogManager.d(PLAY_DEBUG, "error mPlaybackFragment : $mPlaybackFragment "
                            + "  [watchTime] : " + watchTime + ") ")
                        try
                        {
                            // The retry runs only on a Wi-Fi or wired connection; with neither,
                            // the click does nothing and the error fragment stays on screen.
                            if (NetworkUtil.isWifiConnected() || NetworkUtil.isWireConnected())
                            {
                                // The error fragment is removed before the player container is
                                // made visible and shown again, so the two do not overlap.
                                PlayerFragmentManager.getInstance().removeFragment(
                                    this@PlayerEndActivity,
                                    "LVPlayerErrorFragment"
                                )
                                val playbackFragment = mPlaybackFragment?.get()
                                // With a live player fragment, only the retry request is repeated,
                                // at watchTime. With no fragment, the whole request chain starts
                                // again through requestPlay.
                                if (playbackFragment is LVTPlayerFragment) {
                                    findViewById<FrameLayout>(R.id.video_fragment)?.visibility = View.VISIBLE // 초기화
                                    PlayerFragmentManager.getInstance().viewShowHideFragment(
                                        this@PlayerEndActivity,
                                        true,
                                        R.id.video_fragment,
                                        "LVTPlayerFragment",
                                        ""
                                    )
                                    // retry_adult 일때 retry api 를 한번더 요청 해야한다.
                                    if (action === LVPlayerErrorFragment.ErrorMessageTabAction.RETRY_ADULT) {
                                        playbackFragment.requestAdultVideoRetry(watchTime)
                                    } else {
                                        playbackFragment.requestRetry(watchTime)
                                    }
                                } else {
                                    requestPlay()
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    else -> {}
                }
            }
        }

    /**
     * 라이브 재생일때 필요한 API 를 로드함
     */
    private val liveDetailListenr: LVApiResponseModelListener<TVLIVEDetailModel> =
        object : LVApiResponseModelListener<TVLIVEDetailModel> {
            override fun onLoadModel(
                result: LVModelResult?,
                model: LineTvApiResponseModel<TVLIVEDetailModel>?
            ) {
                try {
                    // Success needs a non-null result that succeeded and a model that is not
                    // flagged as an error; otherwise only an error log is written. liveDetailModel
                    // is replaced only when body is non-null.
                    if (result != null && result!!.isSucceeded && model != null && !model!!.isError) {
                        if (model.body != null) liveDetailModel = model.body

                        val playbackFragment = mPlaybackFragment?.get()
                        if (playbackFragment is LVTPlayerFragment) {
                            // model.body is passed as it stands, so the fragment receives null
                            // when the response had no body.
                            playbackFragment!!.convertModelToLiveDetailInfo(model.body)
                        }
                    } else {
                        AppLogManager.e(TAG, "Error LivePlay Detail !!")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * 자동재생을 하기위해서 실행된 재생 리스트의 마지막 여부를 판별하고 다음 Episode 나 playList 가 있는지 검증한다.
     */
    internal val continousPlaybackListenr: LVApiResponseModelListener<TVContinuousPlayBack> = ContinuousPlaybackListener(this)

    /**
     * Sets the shared LVPlayInfoDataManager.hasMore flag from the check response. For EPISODE it
     * is true when nextEpisodeId is above 0; for PLAYLIST it is true when nextPlaylistNo is above
     * 0. For example, nextEpisodeId 0 gives false. Other group types, or a null group type, leave
     * the flag unchanged.
     */
    private val continousPlaybackCheckListenr: LVApiResponseModelListener<TVContinuousPlayBack> =
        object : LVApiResponseModelListener<TVContinuousPlayBack> {
            override fun onLoadModel(
                result: LVModelResult?,
                model: LineTvApiResponseModel<TVContinuousPlayBack>?
            ) {
                try {
                    if (result != null && result!!.isSucceeded && model != null && !model!!.isError) {
                        val type =
                            videoPlaybackInfo?.contentsGroupType
                        if (type != null) {
                            when (type) {
                                // If body is null, the !! throws; the catch below prints the stack
                                // trace and hasMore keeps its earlier value.
                                GroupType.EPISODE -> LVPlayInfoDataManager.hasMore = model.body!!.nextEpisodeId > 0L
                                GroupType.PLAYLIST -> LVPlayInfoDataManager.hasMore = model.body!!.nextPlaylistNo > 0
                                else -> {}
                            }
                        }
                        AppLogManager.d(
                            PLAY_AUTO_PLAY_DEBUG,
                            "다음 에피소드,플레이리스트가 있는지? : " + LVPlayInfoDataManager.hasMore
                        )
                    } else {
                        // A failed or error response sets hasMore to true rather than false.
                        LVPlayInfoDataManager.hasMore = true
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

    internal val listener: LineTVPlayerListener = PlayerEndActivityListener(this)


    /**
     * TVRcommendResponseModelListener
     */
    internal val tvRecommendResponseModelListener =
        TvRecommendResponseModelListener(this)

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays.
        window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_player)

        // 일반 로딩.
        mLoadingFragment = PlayerFragmentManager.getInstance().loadingProgress(this,
            R.id.video_fragment,
            "LVLoadingProgressFragment"
        )

        (mLoadingFragment as VideoSupportFragment).progressBarManager.show()

        // Set here and reset to false by clearPlayData.
        initActivity = true

        // The test values are read before initData, so they are already in the fields when
        // playback starts and setAdminTestData copies them into the player.
        setTestIntentData()
        initData()
    }

    /**
     * Test Mode 로 실행했을때 Admin 관련 데이타를 가지고 재생을 한다.
     */
    private fun setTestIntentData() {
        // With a null intent, all five admin fields stay null, and setAdminTestData falls back to
        // false for noAd and true for proxy.
        intent?.let {
            sampleAdTagUrl =
                it.getStringExtra(VIDEO_TEST_PLAYBACK_ADTAG_EXTRA)
            sampleTitleText =
                it.getStringExtra(VIDEO_TEST_PLAYBACK_TITLE_EXTRA)
            // getLongExtra returns 0L when the extra is missing, so this is never null once an
            // intent exists.
            sampleTimeText =
                it.getLongExtra(VIDEO_TEST_PLAYBACK_TIME_EXTRA, 0L)
            // noAd and proxyEnabled come from preferences, not from the intent, with defaults
            // false and true.
            noAd = PreferenceUtil.getBoolean(this, "PREF_KEY_NO_AD", false)
            proxyEnabled = PreferenceUtil.getBoolean(
                this,
                "PREF_KEY_RPOXY_ENABLED",
                true
            )
            AppLogManager.d(
                TAG, "sampleAdTagUrl : "
                        + sampleAdTagUrl
                        + " , sampleTitleText : "
                        + sampleTitleText
                        + " , sampleTimeText : "
                        + sampleTimeText
                        + " , noAd : "
                        + noAd
            )
        }
    }

    /**
     * Admin 관련된 정보를 셋팅한다.
     */
    internal fun setAdminTestData() {
        // The safe cast yields null when there is no player fragment or it is another type, and
        // then none of the setters run.
        val fragment: LVTPlayerFragment? = mPlaybackFragment?.get() as? LVTPlayerFragment
        fragment?.let {
            it.setAdTagUrl(sampleAdTagUrl)
            it.setNoAd(noAd ?: false)
            it.setProxyEnabled(proxyEnabled ?: true)
            it.setTParameterTime(sampleTimeText)
            it.setSampleTitle(sampleTitleText)
        }
    }

    override fun onResume() {
        super.onResume()
        AppLogManager.d(PLAY_DEBUG, "onResume()")
        // Runs on every resume. It sends an end tracking log with "liveend" for live content or
        // "clipend" otherwise, and passes clipNo as a string in both of the first two slots.
        // Without playback info, clipNo is 0 and the clip event is used.
        val clipNo = videoPlaybackInfo?.clipNo ?: 0L
        if (videoPlaybackInfo?.isLive == true) {
            LVPlayStatApiRequestDispatcher.INSTANCE.requestEndTrackingLogInfo(
                PerformanceLogParameter().performanceLogClipEndParameter(
                    clipNo.toString(), clipNo.toString(), "", "",
                    "liveend", "", "", "", "", ""
                )
            )
        } else {
            LVPlayStatApiRequestDispatcher.INSTANCE.requestEndTrackingLogInfo(
                PerformanceLogParameter().performanceLogClipEndParameter(
                    clipNo.toString(), clipNo.toString(), "", "",
                    "clipend", "", "", "", "", ""
                )
            )
        }
    }

    override fun onStop() {
        AppLogManager.d(PLAY_DESTROY_DEBUG, "onStop() Activity")
        (mPlaybackFragment?.get() as? LVTPlayerFragment)?.let {
            // onActivityStop on the player fragment decides whether the screen must close. Only
            // then are the fragments removed and the task finished before super.onStop runs. With
            // no player fragment, nothing extra happens.
            if (it.onActivityStop()) { // 화면이 꺼져야할때
                removeAllFragment()
                finishAndRemoveTask () // 최소화 및 Task 에서 제거( 최소화 화면에서 꺼짐 방지)
                releaseInstance() // 인스턴스 삭제.
            }
        }
        super.onStop()
    }

    override fun onDestroy() {
        AppLogManager.d(PLAY_DESTROY_DEBUG, "onDestroy() Activity")

        // Playback state is cleared before super.onDestroy, while the fragment manager is still
        // usable.
        clearPlayData()
        super.onDestroy()
    }

    /**
     * Activity 로 불려진 Intent Data 정보를 추출한다.
     */
    private fun initData() {
        intent?.let {
            // getParcelableExtra gives null when the extra is absent. requestPlay then does
            // nothing, because it runs only on a non-null videoPlaybackInfo.
            videoPlaybackInfo = it.getParcelableExtra(VIDEO_PLAYBACK_EXTRA)
            requestPlay()
        }
    }

    /**
     * 동영상 재생에 필요한 최소한의 정보를 요청한다.
     * 모든 비디오 정보가 포함되어 있지 않으므로, 별도의 요청이 반드시 필요하다.
     */
    internal fun requestPlay()
    {
        // Inside run, unqualified names refer to VodPlaybackInfo properties. That is why the
        // activity's watchTime needs the this@PlayerEndActivity qualifier to be assigned from the
        // info's own watchTime.
        videoPlaybackInfo?.run {
            val clipNo = clipNo ?: 0L
            this@PlayerEndActivity.watchTime = this.watchTime ?: 0
            val contentGroupType = contentsGroupType ?: GroupType.UNKNOWN
            val contentGroupId = this.contentsGroupId ?: 0L
            AppLogManager.d(
                PLAY_AUTO_PLAY_DEBUG,
                "[first onCreate requestPlay] : contentGroupType: " + contentGroupType.toString()
                    + "  clipNo : " + clipNo + "  contentGroupId: " + contentGroupId + "  isLive: " + isLive
                    + "  startBeginning :  " + playFromBeginning
            )
            val fragment = mPlaybackFragment?.get() as? LVTPlayerFragment
            // clipNo is narrowed to Int with toInt, which keeps only the low 32 bits of the Long.
            fragment?.loadContent(clipNo.toInt())

            // Routing by group type. PLAYLIST passes the group id as the first id argument,
            // EPISODE as the second, RELATED plays the clip by clipNo alone, and UNKNOWN takes the
            // live path. For example, EPISODE with contentGroupId 0 sends no request at all, and
            // types not listed send nothing.
            when (contentGroupType) {
                GroupType.PLAYLIST -> {
                    if (contentGroupId > 0) {
                        // The continuous playback check is sent before the play request; both
                        // answer through their own listeners, check first and play second.
                        tvPlay.requestContinuousPlayBackCheck(contentGroupId.toInt(), 0, 0, continousPlaybackCheckListenr)
                        tvPlay.requestPlayListOrEpiSode(clipNo, contentGroupId.toInt(), 0, 0, false, apiListener)
                    }
                }
                GroupType.EPISODE -> {
                    if (contentGroupId > 0) {
                        tvPlay.requestContinuousPlayBackCheck(0, contentGroupId, 0, continousPlaybackCheckListenr)
                        tvPlay.requestPlayListOrEpiSode(clipNo, 0, contentGroupId, 0, false, apiListener)
                    }
                }
                GroupType.RELATED -> {
                    if (clipNo > 0) {
                        tvPlay.requestClipPlayBack(clipNo, 0, false, apiListener)
                    }
                }
                GroupType.UNKNOWN -> {
                    requestPlayGroupTypeUnknown(clipNo)
                }
                else -> {}
            }
        }
    }

    /**
     * groupType 이 UNKNOWN 일때 재생
     * @param clipNo
     */
    private fun requestPlayGroupTypeUnknown(clipNo: Long) {
        // Only live content with a positive clipNo is requested; a non-live UNKNOWN item sends no
        // request.
        if (videoPlaybackInfo?.isLive == true && clipNo > 0) {
            tvPlay.requestLive(clipNo.toInt(), apiListener, liveDetailListenr)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogManager.d(PLAY_DEBUG, " activityResult requestCode :$requestCode" + "data :" + data)
        // With result data, the chosen index (default 0) is applied and stored only if the player
        // fragment exists. With null data, caption -1 is requested and the stored captionIndex is
        // left unchanged.
        if (requestCode == CAPTION_REQUEST_CODE) {
            val fragment = mPlaybackFragment?.get()
            data?.let {
                val captionIndex = it.getIntExtra(CAPTION_SELECTED_INDEX, 0)
                if (fragment is LVTPlayerFragment) {
                    fragment.requestCaptionChange(captionIndex)
                    this.captionIndex = captionIndex
                }
            } ?: run {
                // X Button 눌렀을때
                if (fragment is LVTPlayerFragment)
                {
                    fragment.requestCaptionChange(-1)
                    val currentCaptionIndex = LVPlayInfoDataManager.currentCaptionIndex
                    AppLogManager.d(
                        TAG, "isSubTitle activityResult requestCode :" +
                                requestCode + "captionIndex :" + captionIndex
                                + " LineTVPlayInfoDataManager.INSTANCE.currentCaptionIndex : "
                                + currentCaptionIndex
                                + " LineTVPlayInfoDataManager.INSTANCE.currentCaptionIndex : "
                                + LVPlayInfoDataManager.currentCaptionIndex
                    )
                }
            }
        }
    }

    /**
     * 자동재생시 다음 동영상이 없는 경우 Player 와 Seek 화면을 지운다.
     */
    internal fun continousPlaybackListenerPlayerFragmentNotNull() {
        // Removes the player fragment by its tag and drops the reference, so later ?.get() uses
        // skip the fragment.
        if (mPlaybackFragment != null) {
            PlayerFragmentManager.getInstance().removeFragment(
                this@PlayerEndActivity,
                "LVTPlayerFragment"
            )
            mPlaybackFragment = null
        }
    }

    /**
     * 원래의 Resources 를 감싼 Resources 를 사용함
     */
    private val hookedResource: Resources by lazy {
        // Built lazily on the first getResources call. It uses super.getResources(), because
        // calling the overridden getResources here would recurse into this same lazy value.
        val resource = super.getResources()
        val assets = resource.assets
        val dsm = resource.displayMetrics
        val config = resource.configuration
        HookedResources(resource, assets, dsm, config)
    }

    /**
     * Every resource lookup made through this activity goes to the HookedResources wrapper.
     */
    override fun getResources(): Resources {
        return hookedResource
    }

    /**
     * 재생 정보 요청 응답후 GA 를 호출 한다.
     * clip : VOD 의 clipNo
     * live : live 인 경우 채널 ID
     * playlistno : 재생중인 플레이 리스트 번호
     */
    internal fun sendGAPlayInfo(playModel: TVPlayModel?)
    {
        AppLogManager.d(PLAY_DEBUG, "sendGAPlayInfo()")
        // The branch is chosen from channelId and playListNo. For example, channelId "abc" with
        // playListNo 5 takes the first branch, an empty channelId with 5 takes the second, and
        // "abc" with 0 takes the third. An empty channelId with 0, or a negative playListNo, sends
        // nothing.
        videoPlaybackInfo?.let {
            if (!TextUtils.isEmpty(playModel?.channelId) && playModel!!.playListNo > 0) {
                setGAPlayInfoChannelIdNotNull(it, playModel)
            } else if (TextUtils.isEmpty(playModel?.channelId) && playModel!!.playListNo > 0) {
                setGAPlayInfoChannelIdNull(it, playModel)
            } else if (!TextUtils.isEmpty(playModel?.channelId) && playModel!!.playListNo == 0) {
                setGAPlayInfoChannelIdPlayListNoZero(it, playModel)
            }
        }
    }

    private fun setGAPlayInfoChannelIdNull(
        it: VodPlaybackInfo,
        playModel: TVPlayModel?
    ) {
        // Live and VOD get different screen types and labels; no channel id is sent, only the
        // playlist number.
        if (it.isLive) {
            GASender.sendPageView(
                GASender.Screen(GASender.ScreenType.VIDEOEND_LIVE, ""),
                GAVideoPlayback("live",
                    null,
                    playModel!!.playListNo)
            )
        } else {
            GASender.sendPageView(
                GASender.Screen(GASender.ScreenType.VIDEOEND_VOD, ""),
                GAVideoPlayback("vod", null, playModel!!.playListNo)
            )
        }
    }

    private fun setGAPlayInfoChannelIdPlayListNoZero(
        it: VodPlaybackInfo,
        playModel: TVPlayModel?
    ) {
        // Playlist number 0 is sent, matching the condition the caller checked.
        if (it.isLive) {
            GASender.sendPageView(
                GASender.Screen(GASender.ScreenType.VIDEOEND_LIVE,
                    playModel!!.channelId),
                GAVideoPlayback("live",
                    playModel.channelId,
                    0)
            )
        } else {
            GASender.sendPageView(
                GASender.Screen(GASender.ScreenType.VIDEOEND_VOD,
                    playModel!!.channelId),
                GAVideoPlayback("vod", playModel.channelId, 0)
            )
        }
    }

    private fun setGAPlayInfoChannelIdNotNull(
        it: VodPlaybackInfo,
        playModel: TVPlayModel
    ) {
        if (it.isLive) {
            // The caller already required a non-empty channelId, so for live content this check
            // always passes.
            if (!TextUtils.isEmpty(playModel.channelId))
                GASender.sendPageView(
                    GASender.Screen(
                        GASender.ScreenType.VIDEOEND_LIVE,
                        playModel.channelId
                    ),
                    GAVideoPlayback("live", playModel.channelId, playModel.playListNo)
                )

        } else GASender.sendPageView(
            GASender.Screen(
                GASender.ScreenType.VIDEOEND_VOD,
                playModel.channelId
            ), GAVideoPlayback("vod", playModel.channelId, playModel.playListNo)
        )

    }

    /**
     * 자동재생 실행시 clipNos 에서 현재 clipNo 의 위치를 찾는다.
     */
    internal fun findIndex(playModel: TVPlayModel) :Int{
        AppLogManager.d(PLAY_AUTO_PLAY_DEBUG,
            "clipNos Size  playModel.clipNos.size "
                    + playModel.clipNos.size
                    + "  clipNos "
                    + playModel.clipNos
        )
        // A linear scan that returns the first position whose clip number equals the current
        // clipNo, or -1 when none matches or videoPlaybackInfo is null. For example, clipNos [10,
        // 20, 30] with clipNo 20 returns 1.
        for (i in 0 until playModel.clipNos.size) {
            if (playModel.clipNos[i] == videoPlaybackInfo?.clipNo) {
                AppLogManager.d(PLAY_AUTO_PLAY_DEBUG,
                    "findIndex clipNo : "
                            + videoPlaybackInfo?.clipNo
                            + " clipNos index "
                            + i
                            + " : "
                            + playModel.clipNos[i]
                            + " playModel.clipNos.size "
                            + playModel.clipNos.size
                )

                return i
            }
        }
        return -1
    }

    /**
     * Seek 썸네일 이미지를 원본 크기로 미리 다운로드한다.
     */
    internal fun preLoadingThumbNailSeek(previewThumbnailUrl: String?) {
        // A null URL returns at once. Otherwise Glide only downloads the file, at original size,
        // into its cache, so a later load of the same URL can be served from there.
        if (previewThumbnailUrl == null) return
        val simpleTarget =
            PreLoadingThumbNailSeekTarget(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        Glide.with(this)
            .load(previewThumbnailUrl)
            .downloadOnly(simpleTarget)
    }

    /**
     * 동영상 재생시 에러에 관련된 값중 Retry 로 동작하는 로직
     */
    fun playErrorAction(e: Exception)
    {
        // The player fragment is hidden only when it is still added; a collected or detached
        // fragment is skipped.
        mPlaybackFragment?.let {
            if (it.get()?.isAdded == true) {
                PlayerFragmentManager.getInstance().viewShowHideFragment(
                    this@PlayerEndActivity, false, R.id.video_fragment, "LVTPlayerFragment", "")
            }
        }

        // The overlay container is made visible first, because the error fragment is pushed into
        // it.
        val overlayFragment = findViewById<FrameLayout>(R.id.overlay_fragment)
        overlayFragment?.let {
            it.visibility = View.VISIBLE
        }

        // The push is posted to the looper of the current thread, so it runs in a later message,
        // after the hide transaction above has been issued.
        Handler().post(object: Runnable {
            override fun run() {
                val fragment: LVPlayerErrorFragment? = PlayerFragmentManager.getInstance()
                    .pushFragment(
                        this@PlayerEndActivity,
                        R.id.overlay_fragment,
                        "LVPlayerErrorFragment",
                        LVPlayerErrorFragment.ErrorMessageType.RETRY_PLAYBACK,
                        e
                    ) as LVPlayerErrorFragment?
                fragment?.let {
                    // Wires the retry listener and hands the exception to LVErrorViewManager,
                    // which fills in the error view.
                    it.setButtonClickListener(errorRetryListener)
                    LVErrorViewManager.INSTANCE.playErrorViewing(it, e)
                }
            }
        })
    }

    /**
     * Activity onDestroy() 일때 재생 데이터를 정리한다
     */
    fun clearPlayData() =
        run {
        // Pending requests are cancelled and the play statistics are ended and cleared before the
        // fragments are torn down.
        tvPlay.clearRequest()
        PlayStatsInfoCollector.INSTANCE.onPlayEnded()
        PlayStatsInfoCollector.INSTANCE.clearData()
        PlayStatsInfoCollector.INSTANCE.clearPrevPlayStatsInfo()

        continuousPlay = false
        captionIndex = -1

        // The shared LVPlayInfoDataManager is process-wide, so it is wiped here, and its caption
        // index is set to 0 rather than -1.
        LVPlayInfoDataManager.clearAllData()
        LVPlayInfoDataManager.currentCaptionIndex = 0

        if (mPlaybackFragment != null) {
            val tr = supportFragmentManager.beginTransaction()
            val fragment1 =
                supportFragmentManager.findFragmentByTag("LVTPlayerFragment")
            if (fragment1 != null) {
                // commitAllowingStateLoss is used because onDestroy can run after the state was
                // saved, when a plain commit would throw IllegalStateException.
                tr.remove(fragment1).commitAllowingStateLoss()
            }
        }
        // The references are dropped even when no tagged fragment was found.
        mPlaybackFragment = null

        if (mLoadingFragment != null) {
            val tr = supportFragmentManager.beginTransaction()
            val fragment1 =
                supportFragmentManager.findFragmentByTag("LVLoadingProgressFragment")
            if (fragment1 != null) {
                tr.remove(fragment1).commitAllowingStateLoss()
            }
        }
        mLoadingFragment = null

        // Most of these fields are reset a second time here, together with the ones not reset
        // above, and tvPlay.clearRequest is called again.
        videoPlaybackInfo = null
        watchTime = 0
        tvPlay.clearRequest()
        liveDetailModel = null
        initActivity = false
        continuousPlay = false
        captionIndex = -1
        isTimeoutRetry = false
        tempCurrentIndex = 0
        contentComplete = false
        // PlayerFragmentManager's static state is cleared before removeAllFragment removes
        // whatever fragments remain.
        PlayerFragmentManager.clear()
        removeAllFragment()

        // Reading hookedResource creates the wrapper here if getResources was never called, and
        // then flushes it.
        hookedResource.flushLayoutCache()
    }

    /**
     * Removes every attached fragment in one transaction, commits it allowing state loss, then
     * pops the back stack. An empty list does nothing, and any Throwable is printed and swallowed,
     * so callers continue after a failure.
     */
    fun removeAllFragment() {
        try {
            val fragmentList = supportFragmentManager.getFragments()
            if (fragmentList.isNotEmpty()) {
                val tr = supportFragmentManager.beginTransaction()
                for (fragment in fragmentList) {
                    tr.remove(fragment)
                }
                tr.commitAllowingStateLoss()
                supportFragmentManager.popBackStack()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
