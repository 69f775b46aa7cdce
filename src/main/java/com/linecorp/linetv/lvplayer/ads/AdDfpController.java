/*
 * Connects the IMA SDK to the app's own player, so ads and content share one AbstractLVPlayer.
 * requestAds builds a display container, a loader and a request for adTagUrl. AdsLoadedHandler
 * takes the AdsManager that comes back, starts it on LOADED and turns its events into calls on the
 * AdPlaybackListener, MoatClientManager and AdTracker. IMA drives playback through the
 * VideoAdPlayer built in the constructor, which loads URLs into the player and plays through
 * LVPlayerView, while the app reports player events back through the notify methods. Shared state
 * such as adDisplayed, adIndex and adEntries links these paths; setPlayer, setPlayInfo,
 * setControlViews and setAdTagUrl come before requestAds, and destroyDfp resets everything.
 */
package com.linecorp.linetv.lvplayer.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.playback.AdTracker;
import com.linecorp.linetv.common.util.NativeNeloReport;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.AdPlaybackListener;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.info.AdvertisementInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.LVPlayerView;
import com.linecorp.linetv.network.MoatClientManager;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.network.dcr.DcrClientManager;
import com.ixdenor.analytics.mobile.lin.MoatAdEventType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * IMA SDK(DFP) 광고 요청과 재생을 관리하는 컨트롤러.
 */
public class AdDfpController {
    /**
     * activity is stored by requestAds and passed to MoatClientManager with each ad playback
     * stage; context is used for the IMA loader and for reading the device locale.
     */
    Activity activity = null;
    Context context = null;

    /**
     * Replaced on each requestAds, because a loader is created around whatever adDisplayContainer
     * exists at that moment; releaseAdsManager and destroyDfp set it to null, and the next
     * requestAds makes a new one.
     */
    private AdsLoader adsLoader;
    private AdDisplayContainer adDisplayContainer;
    private String adTagUrl;
    /**
     * Set by AdsLoadedHandler when IMA delivers a manager, and set back to null after
     * ALL_ADS_COMPLETED, expire or destroyDfp; most uses check it for null first.
     */
    private AdsManager adsManager;
    private CompanionAdSlot companionSlot;
    /**
     * Set when a single ad is loaded into the player and cleared by destroyDfp.
     */
    private boolean adLoaded;
    private AbstractLVPlayer player;

    /**
     * Holds the callbacks IMA registers through addCallback; the notify methods walk this list to
     * report the player's play, pause, resume, error and end for currentAdMediaInfo. destroyDfp
     * clears it.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);
    /**
     * True once IMA has handed an ad to loadAd or playAd while a player is set; pause,
     * savePosition, the notify methods and both progress providers use it to tell ad playback from
     * content. ALL_ADS_COMPLETED also sets it, and only destroyDfp and setAdDisplayed clear it.
     */
    private boolean adDisplayed;
    /**
     * Set true by pauseContent and the RESUMED event, false by PAUSED and destroyDfp; other code
     * reads it through isAdPlaying and in log text.
     */
    private boolean adPlaying;

    private ViewGroup adContainer;

    private AdPlaybackListener callbackListener;

    private ImaSdkFactory imaSdkFactory;
    /**
     * Built once in the constructor and handed to every new display container in requestAds, so
     * all requests share its state.
     */
    private VideoAdPlayer videoAdPlayer;
    /** The ad IMA loaded last; the player callbacks report on it. */
    private AdMediaInfo currentAdMediaInfo;
    /**
     * Built once in the constructor and attached to each AdsRequest in requestAds.
     */
    private ContentProgressProvider contentProgressProvider;
    private AdsRequest adsRequest;
    /**
     * Set by the ALL_ADS_COMPLETED event before the listener hears onAllAdsComplete, so the
     * listener can already read it; destroyDfp clears it.
     */
    public boolean allAdsCompleted;
    private RelativeLayout controlsLayout;
    private ImageButton controlsButton;

    /**
     * Filled by savePosition according to adDisplayed; savedContentPosition is what resumeContent
     * hands to the view as the last play time.
     */
    private int savedAdPosition;
    private int savedContentPosition;
    /**
     * Captured by saveAdDuration and saveContentDuration; destroyContent reports them as the
     * finished position.
     */
    private int adDuration;
    private int contentDuration;
    /**
     * Each keeps the time of the previous progress report before the provider replaces it.
     */
    private int contentPosition;
    private int adPosition;
    /**
     * Play info of the current item: loadAd writes the ad ID into its extraInfo, getAdProgress
     * reads and resets its endPosition, and its playType decides which duration destroyContent and
     * the duration savers use.
     */
    public PlayInfo playInfo;
    /**
     * Set on SKIPPED before onSkipClick, and passed to playerView.resumeContent so the view knows
     * the ad was skipped.
     */
    private boolean skipped = false;
    /**
     * The last progress reported to IMA; requestAds seeds both from the player, each poll replaces
     * the matching one, and destroyContent sets one of them to its end.
     */
    private VideoProgressUpdate contentProgress;
    private VideoProgressUpdate adProgress;
    /**
     * The view that owns the content player; the VideoAdPlayer routes play, pause and stop through
     * it, and pauseContent and resumeContent switch it between content and ads.
     */
    private LVPlayerView playerView = null;
    /**
     * Set by resume() just before adsManager.resume(), cleared by pause() and by the first
     * getAdProgress call that follows, which may report playInfo.endPosition in its place.
     */
    private boolean resumePending = false;
    /**
     * Set by pauseAd and refreshed after each multi-ad playAd; while true, playAd skips
     * prepareAsync so a resumed ad continues instead of being prepared again.
     */
    private boolean adPaused = false;
    private ViewGroup controlsContainer;
    private boolean adError = false;
    /**
     * True while an ADVERTISEMENT item's current ad belongs to a pod of more than one ad; playAd
     * then loads the URL from adEntries at adIndex instead of relying on the one loadAd set.
     */
    private boolean doublePreRolling = false;
    /**
     * Position in a multi-ad pod: 0 for the first ad, raised by COMPLETED and by a SKIPPED at 0;
     * it picks the adEntries entry that playAd loads and STARTED tracks.
     */
    public int adIndex = 0;
    /**
     * True after destroyDfp, false again once requestAds starts.
     */
    private boolean destroyed = false;
    private boolean adMoreClicked = false;
    /**
     * Holds at most two entries for a multi-ad pod: LOADED adds one with the ad and an empty URL,
     * loadAd fills in the URL and, while at the first ad, adds the second entry early. A single-ad
     * load and destroyDfp clear it.
     */
    private ArrayList<AdEntry> adEntries = new ArrayList<>(2);

    /**
     * Builds the VideoAdPlayer and ContentProgressProvider that every later request shares. Both
     * read player and playInfo at call time, so until setPlayer is called loadAd ignores ads and
     * getAdProgress reports VIDEO_TIME_NOT_READY.
     */
    public AdDfpController(Context context, LVPlayerView playerView) {
        LineLog.debugTagged("LVADDFPController", LogProcessTags.LogProcessTag.LOG_CLASS_TAG.getTag(),
                "CREATE()");
        LineLog.debugTagged("LVADDFPController",
                LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                "AdDFPPlayController(Context context, PlayerView playerView) Create AdDFPPlayController");
        this.context = context;
        this.playerView = playerView;
        adPlaying = false;
        adIndex = 0;
        // Runs before any display container exists, so this first loader is built with a null
        // container; requestAds releases it and builds another.
        initImaSdk(context);
        adIndex = 0;
        // 광고 플레이어를 생성
        videoAdPlayer = new VideoAdPlayer() {
            // IMA calls loadAd with each ad's media. A single ad goes straight into the content
            // player, while for a multi-ad pod only the URL is recorded in adEntries and playAd
            // loads it later.
            @Override
            public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
                currentAdMediaInfo = adMediaInfo;
                String playUrl = adMediaInfo.getUrl();
                LineLog.debugTagged("LVADDFPController",
                        LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                        "[VideoAdPlayer Callback] DFP LoadAd playUrl : " + playUrl);
                // With no player set, nothing is loaded and adDisplayed keeps its value.
                if (player != null) {
                    adDisplayed = true;
                    try {
                        // A pod with more than one ad takes the entry-recording path; an ad that
                        // stands alone, or a pod without pod info, takes the single-ad path below.
                        if (adsManager != null
                                && adsManager.getCurrentAd() != null
                                && adsManager.getCurrentAd().getAdPodInfo() != null
                                && adsManager.getCurrentAd().getAdPodInfo().getTotalAds() > 1) {
                            // When LOADED has already added entry 0 (ad, empty URL), size is 1
                            // here: entry 0 gets index 0 and this URL, and entry 1 is added with
                            // the same ad and URL. On the next loadAd the size is 2, so entry 1
                            // gets index 1 and the second URL.
                            if (adEntries.size() > 0) {
                                adEntries.get(adEntries.size() - 1).index = adEntries.size() - 1;
                                adEntries.get(adEntries.size() - 1).videoUrl = playUrl;
                                if (adEntries.size() == 1
                                        && adsManager.getCurrentAd() != null
                                        && adsManager.getCurrentAd().getAdPodInfo() != null
                                        && adsManager.getCurrentAd().getAdPodInfo().getTotalAds() > 1
                                        && adIndex == 0) {
                                    adEntries.add(new AdEntry(adEntries.size(), adsManager
                                            .getCurrentAd(), playUrl));
                                }
                            } else {
                                // No entry was recorded by LOADED, so there is nothing for playAd
                                // to load and content resumes instead.
                                resumeContent();
                            }
                        } else {
                            // Single-ad path: the ad ID is stored in playInfo.extraInfo and logged
                            // with the URL, DcrClientManager is switched on, and the URL is loaded
                            // into the player at once.
                            Ad ad = adsManager.getCurrentAd();
                            adLoaded = true;
                            if (playInfo != null && ad != null) {
                                DcrClientManager.INSTANCE.setActive(true);
                                playInfo.extraInfo = ad.getAdId();
                                try {
                                    logAdInfo(ad.getAdId(), ad.getAdvertiserName(),
                                            ad.getCreativeId(), ad.getDealId(), ad.getTitle(),
                                            playUrl);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Without playInfo or a current ad, only the URL is logged, with
                                // every other field empty.
                                logAdInfo("", "", "", "", "", playUrl); // no ad
                                                                        // info
                            }
                            player.setDataSource(playUrl);
                            // Entries from an earlier pod are dropped so STARTED tracks the
                            // manager's current ad instead of a stale entry.
                            if (adEntries.size() > 0) {
                                adEntries.clear();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception on either path hands playback back to content.
                        e.printStackTrace();
                        resumeContent();
                    }
                }
            }

            // playAd starts or resumes the ad. For a multi-ad pod it loads the entry at adIndex
            // into the player first; for a single ad the URL is already in the player from loadAd,
            // so only play is called.
            @Override
            public void playAd(AdMediaInfo adMediaInfo) {
                LineLog.debugTagged("LVADDFPController",
                        LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                        "[VideoAdPlayer Callback] DFP PlayAd");
                if (playerView != null) {
                    adDisplayed = true;
                    if (playInfo != null) {
                        boolean isAdvertisement = playInfo instanceof AdvertisementInfo;
                    }
                    LineLog.debug("LVADDFPController",
                            " mAdBumperOrDoublePreRolling :" + doublePreRolling + " playerAdPause :"
                                    + adPaused + " adMoreClick :" + adMoreClicked);

                    if (doublePreRolling) {
                        try {
                            // The bound check skips loading when adIndex has run past the recorded
                            // entries, for example adIndex 2 with two entries; the view is still
                            // told to play.
                            if (adEntries.size() > 0 && adIndex < adEntries.size()) {
                                try {
                                    Ad ad = adEntries.get(adIndex).ad;
                                    if (ad != null) {

                                        logAdInfo(ad.getAdId(), ad.getAdvertiserName(),
                                                ad.getCreativeId(), ad.getDealId(),
                                                ad.getTitle(), adEntries.get(adIndex).videoUrl);
                                    } else {

                                        logAdInfo("", "", "", "", "", adEntries.get(adIndex).videoUrl);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                                player.setDataSource(adEntries.get(adIndex).videoUrl);

                            }
                            LineLog.debug("LVADDFPController", " playerAdPause :" + adPaused
                                    + " adMoreClick :" + adMoreClicked);
                            // player.prepareAsync() is skipped while the ad is paused, and once after a
                            // "learn more" click. The click flag is consumed here, so only one
                            // play call is suppressed per click.
                            if (!adPaused && !adMoreClicked) {
                                player.prepareAsync();
                            }
                            if (adMoreClicked) {
                                adMoreClicked = false;
                            }
                            // adPaused is refreshed from player.isLooping() after each play. It
                            // gates the next player.prepareAsync() call above.
                            adPaused = player.isLooping();
                            playerView.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        playerView.play();
                    }
                }
            }

            // Stopping is skipped once the view's state is END, so an ad that already ended is not
            // stopped a second time.
            @Override
            public void stopAd(AdMediaInfo adMediaInfo) {
                LineLog.debugTagged("LVADDFPController",
                        LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                        "[VideoAdPlayer Callback] DFP StopAd : state = " + playerView.getPlayState());
                if (playerView != null) {
                    if (playerView.getPlayState() == PlayerStatus.PlayerState.END) {
                        return;
                    }
                    playerView.stop();
                }
            }

            // Setting adPaused lets the later playAd that resumes this ad skip prepareAsync and go
            // on from where it paused.
            @Override
            public void pauseAd(AdMediaInfo adMediaInfo) {
                if (playerView != null) {
                    LineLog.debugTagged("LVADDFPController",
                            LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                            "[VideoAdPlayer Callback] DFP PauseAd : state = "
                                    + playerView.getPlayState());
                    playerView.pause();
                    adPaused = true;
                }
            }

            /**
             * IMA resumes an ad through playAd; this stays for a resume of the current ad.
             */
            public void resumeAd() {
                if (playerView != null) {
                    LineLog.debugTagged("LVADDFPController",
                            LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                            "[VideoAdPlayer Callback] DFP ResumeAd : state ="
                                    + playerView.getPlayState());
                    playAd(currentAdMediaInfo);
                }
            }

            /**
             * The ads play on the content player, which LVPlayerView owns and releases.
             */
            @Override
            public void release() {
            }

            // IMA registers its callbacks here; the list keeps a duplicate if the same callback is
            // added twice, and removeCallback drops one occurrence.
            @Override
            public void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
                LineLog.debugTagged("LVADDFPController",
                        LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                        "VideoAdPlayer() [VideoAdPlayer Callback] DFP addCallback : state ="
                                + playerView.getPlayState());
                adCallbacks.add(videoAdPlayerCallback);
            }

            @Override
            public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
                LineLog.debugTagged("LVADDFPController",
                        LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                        "VideoAdPlayer() [VideoAdPlayer Callback] DFP removeCallback : state ="
                                + playerView.getPlayState());
                adCallbacks.remove(videoAdPlayerCallback);
            }

            // IMA polls this while an ad shows. Before an ad is displayed, or while the player has
            // no positive duration, it reports VIDEO_TIME_NOT_READY; otherwise it reports the
            // player's position against its duration, with the end-position adjustments below.
            @Override
            public VideoProgressUpdate getAdProgress() {
                try {
                    boolean adFlag = true;
                    if (player == null) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    } else {
                        if (adDisplayed) {
                            if (player != null) {
                                if (!(player.getDuration() > 0)) {
                                    adFlag = false;
                                }
                            }
                            if (adFlag) {
                                // adProgress is seeded in requestAds; its previous time goes into
                                // adPosition before it is replaced, and if it is still null the
                                // exception path returns VIDEO_TIME_NOT_READY.
                                adPosition = (int) adProgress.getCurrentTime();
                                if (player != null) {
                                    long currPosition = player.getCurrentPosition();
                                    // After resume(), the first poll may report
                                    // playInfo.endPosition instead of the player position; the
                                    // flag is consumed whether or not the end position applied.
                                    if (resumePending) {
                                        if (playerView != null
                                                && playInfo.endPosition > 0) {
                                            currPosition = playInfo.endPosition;
                                        }
                                        resumePending = false;
                                    }
                                    if (playInfo != null) {
                                        // A stored end position ahead of the player wins once and
                                        // is then reset to -1: with the player at 3000 and
                                        // endPosition 5000 this poll reports 5000, and the next
                                        // reports the real position.
                                        if (playInfo.endPosition > 0
                                                && playInfo.endPosition > currPosition) {
                                            currPosition = playInfo.endPosition;
                                            playInfo.endPosition = -1;
                                        }
                                    }
                                    adProgress = new VideoProgressUpdate(currPosition,
                                            player.getDuration());
                                    return adProgress;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
                }
                // Reached after an exception, or when the player has no positive duration or no ad
                // is displayed.
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }

            // IMA reads a volume of 0 from this player whatever the device volume is.
            @Override
            public int getVolume() {
                return 0;
            }
        };

        contentProgressProvider = new ContentProgressProvider() {
            // IMA polls content progress to decide when an ad break is due. While an ad is
            // displayed, or before the player knows a positive duration, it reports
            // VIDEO_TIME_NOT_READY so ad time is never taken as content time.
            @Override
            public VideoProgressUpdate getContentProgress() {
                try {
                    boolean conentFlag = true;
                    if (contentProgress != null) {
                        LineLog.debugTagged("LVADDFPController",
                                LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                                "getContentProgress : currentTime : "
                                        + contentProgress.getCurrentTime() + " , duration : "
                                        + contentProgress.getDuration());
                    } else {
                        LineLog.releaseMessage("LVADDFPController", "getContentProgres is null");
                    }
                    if (adDisplayed) {
                        conentFlag = false;
                    } else if (!(player.getDuration() > 0)) {
                        conentFlag = false;
                    }
                    if (!conentFlag) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    } else {
                        // The previous report's time goes into contentPosition before
                        // contentProgress is replaced with the player's current position and
                        // duration.
                        contentPosition = (int) contentProgress.getCurrentTime();
                        contentProgress = new VideoProgressUpdate(player.getCurrentPosition(),
                                player.getDuration());
                        return contentProgress;
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
                }
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
        };
    }

    /**
     * IMA SDK에 설정할 언어를 리턴한다. 태국어 기기는 기기 설정 언어를, 그 외에는 서버 세션의 locale 언어를
     * 사용한다.
     * 
     * @return IMA SDK Locale String
     */
    @SuppressWarnings("deprecation")
    private String resolveLanguage() {
        try {
            Locale locale = Locale.getDefault();

            // When a context exists, the app's resource configuration takes precedence over the
            // JVM default locale.
            if (context != null) {
                locale = context.getResources().getConfiguration().locale;
            }

            // THAI 인 경우는 폰의 기기 설정 언어를 따른다.
            if (locale.getLanguage().equals("th")) {
                return locale.getLanguage();
            }

            // For every other language the server session's locale decides, not the device
            // setting.
            return ClientLifecycle.INSTANCE.getLocaleInfo().getLocale().getLanguage();
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
        // Reached only when reading either locale throws; the JVM default language is the
        // fallback.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Runs from the constructor and again from requestAds, which makes a new loader for each
     * request's display container. Failures are only logged and leave adsLoader as it was.
     */
    private void initImaSdk(Context context) {
        LineLog.debugTagged("LVADDFPController",
                LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "initIMASDK()");
        try {
            imaSdkFactory = ImaSdkFactory.getInstance();
            // Settings are rebuilt on each call, so a language change in the session reaches the
            // next requestAds.
            ImaSdkSettings imaSdkSettings = imaSdkFactory.createImaSdkSettings();
            imaSdkSettings.setDebugMode(false); // release mode :false, debug mode:true

            String convertedLang = resolveLanguage();
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(), "convertedLang :"
                            + convertedLang);
            imaSdkSettings.setLanguage(convertedLang);
            // IMA follows at most 4 VAST wrapper redirects per ad tag.
            imaSdkSettings.setMaxRedirects(4);

            // Ima Version info.
            imaSdkSettings.setPlayerType("TelviNexPlayer");
            // IMA is told the app's version name as the player version, or an empty string when
            // none is found.
            imaSdkSettings.setPlayerVersion(StringUtil.nullToEmpty(VersionUtil
                    .getVersionName(LineTvApplication.getAppContext())));

            // The loader binds to adDisplayContainer as it stands when this line runs, which is
            // why requestAds calls this again only after building the new container.
            adsLoader = imaSdkFactory.createAdsLoader(context, imaSdkSettings, adDisplayContainer);
            // A load failure flags adError and returns to content, so playback falls back to
            // content when IMA cannot load the ad tag.
            adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent event) {
                    LineLog.releaseTagged(
                            "LVADDFPController",
                            LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                            "initIMASDK(Context context) event    :   Ad Error  : "
                                    + event.getError().getMessage());
                    LineLog.error(
                            LogProcessTags.LogProcessTag.DFP_ERROR_TRACKING.getTag(),
                            "\n initIMASDK(Context context) event    :  "
                                    + "Ad Error  : " + event.getError().getMessage() + " Mid : "
                                    + LoginManager.getSocialUserId(), (Throwable) null);
                    setAdError(true);
                    resumeContent();
                }
            });
            // AdsLoadedHandler receives the AdsManager once the request succeeds and attaches the
            // per-ad listeners.
            adsLoader.addAdsLoadedListener(new AdsLoadedHandler());
            LineLog.info("LVADDFPController", "initIMASDK(Context context)"
                    , "convertedLang str, " + convertedLang);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * Ad 태그 URL을 설정함.
     * 
     * @param adTagUrl
     *            : Ad Request Tag URL
     */
    public void setAdTagUrl(String adTagUrl) {
        LineLog.debugTagged("LVADDFPController",
                LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                "Setting Ad Request Url : " + adTagUrl);
        this.adTagUrl = adTagUrl;
    }

    /**
     * Most ad events reach the app only through this listener; with none set, ALL_ADS_COMPLETED
     * does not set allAdsCompleted or adDisplayed and CLICKED does not set adMoreClicked.
     */
    public void setCallbackListener(AdPlaybackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    public void setAdPlaying(boolean value) {
        adPlaying = value;
    }

    /**
     * Read by the app to tell whether the shared player currently holds an ad.
     */
    public boolean isAdDisplayed() {
        return adDisplayed;
    }

    public void setAdDisplayed(boolean value) {
        adDisplayed = value;
    }

    /**
     * These views are registered with IMA as video control overlays on each requestAds, so they
     * must be set before it; adContainer is where IMA draws its own ad interface.
     */
    public void setControlViews(ViewGroup adContainer, ViewGroup controlsContainer,
            RelativeLayout controlsLayout, ImageButton controlsButton) {
        this.adContainer = adContainer;
        this.controlsLayout = controlsLayout;
        this.controlsContainer = controlsContainer;
        this.controlsButton = controlsButton;
    }

    /**
     * The same AbstractLVPlayer plays both ads and content; loadAd, playAd and both progress
     * providers read it.
     */
    public void setPlayer(AbstractLVPlayer player) {
        this.player = player;
    }

    /**
     * Needed before ads load: loadAd, getAdProgress, pauseContent and the duration savers read its
     * fields.
     */
    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public boolean isAllAdsCompleted() {
        return allAdsCompleted;
    }

    public void setAllAdsCompleted(boolean val) {
        allAdsCompleted = val;
    }

    /**
     * Tears down the previous manager, builds a new display container and loader for this request,
     * then asks IMA to fetch adTagUrl. The result arrives later in AdsLoadedHandler or the
     * loader's error listener; exceptions here are only logged.
     */
    public void requestAds(Activity activity, ViewGroup companionAdView) {
        // Cleared first, so isDestroyed reports false for this request even when the tag is empty
        // and content resumes at once.
        this.destroyed = false;
        try {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                    "requestAdDfp(Activity activity) mCurrentAdTagUrl : " + adTagUrl);

            // 0. VAST 태그 유무 확인
            if (adTagUrl == null || adTagUrl.isEmpty()) {
                LineLog.releaseTagged("LVADDFPController",
                        LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                        "requestAdDfp(Activity activity) No VAST ad tag URL specified");
                resumeContent();
                return;
            }

            this.activity = activity;

            // The previous manager is destroyed and the old loader is told content is complete, so
            // nothing from the earlier item keeps running.
            if (adsManager != null) {
                adsManager.destroy();
            }
            if (adsLoader != null) {
                adsLoader.contentComplete();
            }

            // After expire or destroyDfp the loader is null, so one is made here; another replaces
            // it below once the new container exists.
            if (adsLoader == null) {
                initImaSdk(context);
            }

            adDisplayContainer = imaSdkFactory.createAdDisplayContainer();
            // Registering the control views as overlays tells IMA's viewability measurement that
            // they are part of the player, not something covering the ad.
            adDisplayContainer.registerVideoControlsOverlay(controlsContainer);
            adDisplayContainer.registerVideoControlsOverlay(controlsLayout);
            adDisplayContainer.registerVideoControlsOverlay(controlsButton);

            // Set player and ad container
            adDisplayContainer.setPlayer(videoAdPlayer);
            adDisplayContainer.setAdContainer(adContainer);

            // companion ad view 설정
            if (companionAdView != null) {
                // Old companion content is removed before a new 320 by 65 slot is attached;
                // without a companion view no slot is registered.
                if (companionAdView.getChildCount() > 0) {
                    companionAdView.removeAllViews();
                }
                companionSlot = imaSdkFactory.createCompanionAdSlot();
                companionSlot.setContainer(companionAdView);
                companionSlot.setSize(320, 65);
                List<CompanionAdSlot> companionAdSlots = new ArrayList<CompanionAdSlot>();
                companionAdSlots.add(companionSlot);
                adDisplayContainer.setCompanionSlots(companionAdSlots);
            }

            // A loader is bound to the display container it is made with, so this request's
            // container gets a new loader with both listeners.
            if (adsLoader != null) {
                adsLoader.release();
            }
            initImaSdk(context);

            // Create an ad request and load the ad
            adsRequest = imaSdkFactory.createAdsRequest();
            LineLog.debug("LVADDFPController", "mCurrentAdTagUrl : " + adTagUrl);
            adsRequest.setAdTagUrl(adTagUrl);

            // Both progress values start at the player's current position and duration; without a
            // player they keep their earlier values.
            if (player != null) {
                adProgress = new VideoProgressUpdate(player.getCurrentPosition(),
                        player.getDuration());
                contentProgress = new VideoProgressUpdate(player.getCurrentPosition(),
                        player.getDuration());
            }
            // The provider lets IMA see how far content has played, which decides when a cue point
            // is reached.
            adsRequest.setContentProgressProvider(contentProgressProvider);

            // The VAST load timeout follows the app's network connect timeout.
            adsRequest.setVastLoadTimeout(ApiEndpoints.INSTANCE.getConnectTimeout());

            // 3. Request the ad.
            adsLoader.requestAds(adsRequest);

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * Only one of the two saved positions changes per call, chosen by adDisplayed: pausing at
     * 42000 during content sets savedContentPosition to 42000 and leaves savedAdPosition as it
     * was.
     */
    public void savePosition() {
        try {
            if (player != null) {
                if (adDisplayed) {
                    savedAdPosition = player.getCurrentPosition();
                } else {
                    savedContentPosition = player.getCurrentPosition();
                }
                LineLog.debugTagged("LVADDFPController",
                        LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                        "savePosition() mIsAdDisplayed : " + adDisplayed + ",mSavedAdPosition :"
                                + savedAdPosition + ",mSavedContentPosition : "
                                + savedContentPosition);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    public void restorePosition() {
        try {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                    "restorePosition mIsAdDisplayed" + adDisplayed + ",mSavedAdPosition :"
                            + savedAdPosition + ",mSavedContentPosition : "
                            + savedContentPosition);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * Runs on CONTENT_PAUSE_REQUESTED, before an ad break. With drmInfo present it clears the
     * controller, pauses content, and stops and closes the view when the player is at START or
     * END, so the player is free for the ad.
     */
    public void pauseContent() {
        try {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                    "DFP pauseContent() : call pauseContent ,type :" + playInfo.playType
                            + ",mIsAdPlaying : " + adPlaying + ",mIsAdDisplayed : " + adDisplayed
                            + ",controllType  : " + playInfo.playType.playerType + ",type :"
                            + playInfo.playType + ",streamingType : "
                            + playInfo.playType.streamType);

            // Without playInfo or drmInfo only a release log is written, but adPlaying is still
            // set below.
            if (playInfo != null && playInfo.drmInfo != null) {
                if (playerView.getController() != null) {
                    playerView.getController().removeAllViews();
                }
                if (playerView != null) {
                    // 4. pause our content video.
                    playerView.pauseContent();
                }
                LineLog.debugTagged("LVADDFPController",
                        LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(), "state : "
                                + player.getState());

                if (player != null && playerView != null) {
                    if (player.getState() == PlayerStatus.PlayerState.START) {
                        playerView.stop();
                        playerView.close();
                    } else if (player.getState() == PlayerStatus.PlayerState.END) {
                        LineLog.debugTagged("LVADDFPController",
                                LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(), "end content !! ");
                        playerView.stop();
                        playerView.close();
                    }
                }

                // contentPlayEnded is set by notifyComplete before adsLoader.contentComplete, so
                // this holds for a break that comes after content has finished.
                if (playInfo != null && playerView.contentPlayEnded && callbackListener != null) {
                    callbackListener.onAdStateChanged(true, true);
                }
            } else {
                LineLog.releaseTagged("LVADDFPController", "pauseContent()",
                        "call pauseContent,mPlayInfo or mPlayInfo.playModel is null");
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
        // Outside the try, so adPlaying becomes true even when the body throws.
        adPlaying = true;
    }

    /**
     * The common way back from ads: CONTENT_RESUME_REQUESTED, the loader and manager error
     * listeners, an empty tag and a failed loadAd all land here. It restores content at
     * savedContentPosition, passes skipped so the view knows whether the ad was skipped, then
     * rebuilds the controller.
     */
    public void resumeContent() {
        LineLog.debugTagged(
                "LVADDFPController",
                LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                "DFP resumeContent() :call resumeContentmIsAdPlaying : " + adPlaying
                        + " mIsAdDisplayed " + adDisplayed + ",mSavedContentPosition : "
                        + savedContentPosition + " type :" + (playInfo != null ? playInfo.playType : null));
        try {
            if (playerView != null) {
                playerView.setLastPlaytime(savedContentPosition);
                playerView.resumeContent(skipped);
                if (playInfo != null) {
                    changeController(playInfo);
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * Does nothing unless the play info has drmInfo; otherwise the view rebuilds its controller
     * for that play info.
     */
    public void changeController(PlayInfo mPlayInfo) {
        try {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                    "setChangeController()");
            if (mPlayInfo == null || mPlayInfo.drmInfo == null) {
                return;
            }
            LineLog.releaseTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                    "setChangeController() playInfo.type : " + mPlayInfo.playType
                            + " playInfo.playModel.liveStatus :" + mPlayInfo.drmInfo.liveStatus);

            if (playerView != null) {
                playerView.resumeControllerView(mPlayInfo);
            }

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * Saves the position first, then pauses through IMA while an ad shows, which leads IMA to call
     * pauseAd; otherwise the content view is paused directly.
     */
    public void pause() {
        try {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                    "DFP pause() : mIsAdDisplayed  " + adDisplayed);
            savePosition();

            if (adsManager != null && adDisplayed) {
                // A pause cancels any resume still waiting for its first progress poll.
                resumePending = false;
                adsManager.pause();
            } else if (playerView != null) {
                playerView.pause();
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * During an ad, resumes through IMA with resumePending set, so the first progress IMA sees
     * afterwards can be the stored end position; during content it only logs.
     */
    public void resume() {
        try {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                    "DFP resume() : mIsAdDisplayed" + adDisplayed);

            restorePosition();
            if (adsManager != null && adDisplayed) {
                resumePending = true;
                adsManager.resume();
            } else {
                LineLog.debugTagged("LVADDFPController", "resume()", "Relay !! "
                        + playInfo.playType + ",mIsAdPlaying :" + adDisplayed + ",replayExpourse : "
                        + playInfo.drmInfo.replay);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * Player events are forwarded to IMA only while an ad is displayed, so content playback does
     * not feed ad tracking; notifyPause and notifyResume follow the same rule.
     */
    public void notifyPlay() {
        try {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "onPlay()"
                            + " mIsAdDisplayed : " + adDisplayed + ",mAdCallbacks.size() : "
                            + adCallbacks.size() + " issSkipped() :" + isSkipped());

            if (adDisplayed) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onPlay(currentAdMediaInfo);
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    public void notifyPause() {
        try {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                    "onPause() mIsAdDisplayed : " + adDisplayed + ",mAdCallbacks.size() : "
                            + adCallbacks.size());

            if (adDisplayed) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onPause(currentAdMediaInfo);
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    public void notifyResume() {
        try {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                    "onResume() mIsAdDisplayed : " + adDisplayed + ",mAdCallbacks.size() : "
                            + adCallbacks.size());
            if (adDisplayed) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onResume(currentAdMediaInfo);
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * Unlike the other notify methods this forwards regardless of adDisplayed, and logs an error
     * line once per registered callback; with no callbacks only the debug line is written.
     */
    public void notifyError() {
        try {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                    "onError() mIsAdDisplayed : " + adDisplayed + ",mAdCallbacks.size() : "
                            + adCallbacks.size());
            for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                LineLog.releaseMessage(LogProcessTags.LogProcessTag.DFP_ERROR_TRACKING.getTag(),
                        "\n AD PLAY ON ERROR EVENT :" + LoginManager.getSocialUserId());
                LineLog.error(LogProcessTags.LogProcessTag.DFP_ERROR_TRACKING.getTag(),
                        "\n AD PLAY ON ERROR EVENT :" + LoginManager.getSocialUserId(), (Throwable) null);
                callback.onError(currentAdMediaInfo);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * End of playback means one of two things: during an ad each callback hears onEnded; during
     * content, contentPlayEnded is marked and adsLoader.contentComplete lets IMA play any
     * post-roll.
     */
    public void notifyComplete() {
        try {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "DFP onComplete() : "
                            + adDisplayed + ",mAdCallbacks.size() : " + adCallbacks.size());
            if (adDisplayed) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    LineLog.debugTagged("LVADDFPController",
                            LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                            "DFP onEnded() : " + adDisplayed + ",mAdCallbacks.size() : "
                                    + adCallbacks.size());
                    callback.onEnded(currentAdMediaInfo);
                }
            } else if (adsLoader != null) {
                LineLog.debugTagged("LVADDFPController",
                        LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                        "DFP contentComplete(), contentComplete : " + adDisplayed
                                + ",mAdCallbacks.size() : " + adCallbacks.size());
                if (playerView != null) {
                    playerView.contentPlayEnded = true;
                }
                adsLoader.contentComplete();
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * VOD, LIVE 재생시 contentDuration에 현재 content duration을 저장한다.
     */
    public void saveContentDuration() {
        try {
            boolean featureFlag = playInfo != null && playInfo.playType != null
                    && playInfo.playType == PlayInfo.PlayType.VOD || playInfo.playType == PlayInfo.PlayType.LIVE;
            if (featureFlag) {
                contentDuration = player.getDuration();
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * 광고 재생시 adDuration에 현재 ad duration을 저장한다.
     */
    public void saveAdDuration() {
        try {
            if (playInfo != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                adDuration = player.getDuration();
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }

    }

    /**
     * VOD와 LIVE 는 content progress를, 그 외에는 광고 progress를 저장해 둔 duration의 끝 위치로
     * 설정한다.
     */
    public void destroyContent() {
        LineLog.debugTagged("LVADDFPController",
                LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
                "DFP destroyContent() : dfp destroyContent");
        try {
            // A play info without a type leaves both progress values as they are.
            if (playInfo != null && playInfo.playType == null) {
                return;
            }
            boolean featureFlag = playInfo != null && playInfo.playType == PlayInfo.PlayType.VOD
                    || playInfo.playType == PlayInfo.PlayType.LIVE;
            if (featureFlag) {// vod, live
                contentProgress = null;
                // Reporting the duration as both time and length marks the end: contentDuration
                // 600000 gives a progress of 600000 out of 600000.
                contentProgress = new VideoProgressUpdate(contentDuration, contentDuration);
            } else { // ad only
                adProgress = null;
                adProgress = new VideoProgressUpdate(adDuration, adDuration);

            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    /**
     * Set by the loader and manager error listeners and cleared by destroyDfp.
     */
    public boolean isAdError() {
        return adError;
    }

    public void setAdError(boolean value) {
        adError = value;
    }

    /**
     * Drops the ads loaded for the current item, so a stale ad is not played again when the
     * item's data is requested anew; the next requestAds loads fresh ones.
     */
    public void expire() {
        LineLog.debug("LVADDFPController", "DFP expire()");
        releaseAdsManager();
    }

    /**
     * Destroys the manager, then tells the loader content is complete before releasing it; both
     * end up null, and requestAds builds a new loader.
     */
    public void releaseAdsManager() {
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }

        if (adsLoader != null) {
            adsLoader.contentComplete();
            adsLoader.release();
            adsLoader = null;
        }

    }

    /**
     * Full reset for leaving the item: detaches overlays, destroys manager and loader, clears the
     * view's end and expiry marks and resets the flags and lists. Afterwards isDestroyed is true
     * until the next requestAds.
     */
    public void destroyDfp() {
        LineLog.debug("LVADDFPController", "DFP destroyDfp() :clear dfp");
        if (adDisplayContainer != null) {
            adDisplayContainer.unregisterAllVideoControlsOverlays();
        }
        if (adLoaded) {
            adLoaded = false;
        }
        if (adsManager != null) {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(), "destroy()");
            adsManager.destroy();
            adsManager = null;
        }

        if (adsLoader != null) {
            LineLog.debugTagged("LVADDFPController",
                    LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(), "contentComplete()");
            adsLoader.contentComplete();
            adsLoader.release();
            adsLoader = null;
        }

        if (playerView != null) {
            playerView.contentPlayEnded = false;
            playerView.setExpiredoutVideo(false);
        }

        adDisplayed = false;
        adPlaying = false;
        allAdsCompleted = false;
        adError = false;
        doublePreRolling = false;
        // 데이터 초기화
        adEntries.clear();
        // IMA's callbacks are dropped too, so the notify methods reach nobody until IMA registers
        // again through addCallback.
        adCallbacks.clear();
        adIndex = 0;
        destroyed = true;
    }

    /**
     * Only ADVERTISEMENT items change the flag; for other types it keeps its last value. A pod of
     * 2 with a player set turns it on, while a pod of 1, a null ad or a missing player turns it
     * off.
     */
    public void updateDoublePreRolling(Ad mAd) {
        if (playInfo != null && playInfo.playType != null
                && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
            if (player != null && mAd != null && mAd.getAdPodInfo() != null
                    && mAd.getAdPodInfo().getTotalAds() > 1) {
                doublePreRolling = true;
            } else {
                doublePreRolling = false;
            }
        }
    }

    /**
     * This is the ad loaded callback handler.
     */
    private class AdsLoadedHandler implements AdsLoader.AdsLoadedListener {
        /**
         * Stores the new manager, reports its number of cue points, attaches the error and event
         * listeners, then initializes it; ads begin only when the LOADED event calls
         * adsManager.start().
         */
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            adsManager = adsManagerLoadedEvent.getAdsManager();
            LineLog.info(
                    "LVADDFPController",
                    LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                    "onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent),mAdsManager is"
                            + (adsManager != null ? "mAdsManager is not null"
                            : "mAdsManager is null"));

            if (adsManager == null) {
                return;
            }

            // AD_GROUP_COUNT is tracked with the cue point count, or 0 when the list is null.
            AdTracker.INSTANCE.track(
                    AdTracker.AdTrackingEvent.AD_GROUP_COUNT,
                    (Integer) ((adsManager.getAdCuePoints() != null) ? adsManager.getAdCuePoints()
                            .size() : 0), SystemClock.elapsedRealtime());

            // An error from the manager is tracked as AD_ERROR and, like a loader error, flags
            // adError and returns to content.
            adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    LineLog.releaseTagged("LVADDFPController",
                            LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                            "[Ad Error event] : " + adErrorEvent.getError().getMessage());
                    LineLog.error(
                            LogProcessTags.LogProcessTag.DFP_ERROR_TRACKING.getTag(),
                            "\n onAdError() ERROR :\n" + adErrorEvent.getError().getMessage()
                                    + "\n MID :" + LoginManager.getSocialUserId(), (Throwable) null);
                    AdTracker.INSTANCE.track(AdTracker.AdTrackingEvent.AD_ERROR, null,
                            SystemClock.elapsedRealtime());
                    setAdError(true);
                    resumeContent();
                }
            });

            // Every IMA ad event arrives here and drives the controller's state; most branches
            // forward to the listener, MoatClientManager or both.
            adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    {
                        LineLog.releaseMessage("LVADDFPController",
                                "onAdEvent(AdEvent adEvent),[DFP AD Event]   :  " + adEvent.getType());

                        switch (adEvent.getType()) {
                            // On each LOADED, leftover companion views are cleared, the pod flag
                            // and controller view are updated for the ad count, and the manager is
                            // started; with no current ad, content resumes and handling of this
                            // event stops there.
                            case LOADED:
                                // 사용하지 않는 companion view는 제거한다.
                                if (companionSlot != null) {
                                    ViewGroup adCompanion = companionSlot.getContainer();
                                    if (adCompanion != null) {
                                        adCompanion.removeAllViews();
                                    }
                                }

                                if (adsManager != null) {
                                    // playAd reads doublePreRolling to decide whether to load the
                                    // URL from adEntries, and this sets it from the current ad.
                                    updateDoublePreRolling(adsManager.getCurrentAd());
                                    if (playerView != null) {
                                        if (adsManager.getCurrentAd() != null
                                                && adsManager.getCurrentAd().getAdPodInfo() != null) {
                                            // The view is given the pod's total ad count, or 1
                                            // when the ad has no pod info.
                                            playerView.pauseControllerView(adsManager
                                                    .getCurrentAd().getAdPodInfo().getTotalAds());
                                        } else {
                                            if (adsManager.getCurrentAd() == null) {
                                                resumeContent();
                                                return;
                                            }
                                            playerView.pauseControllerView(1);
                                        }
                                    }
                                    adsManager.start();

                                    LineLog.info("LVADDFPController",
                                            "onAdEvent(AdEvent adEvent)" , ",mDfpCallbackListener :"
                                                    + callbackListener + ",state : " + player.getState());
                                    Ad ad = adsManager.getCurrentAd();
                                    if (ad != null) {
                                        try {
                                            if (ad.getAdPodInfo() != null) {
                                                LineLog.debug(
                                                        "LVADDFPController",
                                                        "getAds() :"
                                                                + ad.getAdId()
                                                                + "\ngetTotalAds() :"
                                                                + ad.getAdPodInfo().getTotalAds()
                                                                + "\ngetAdPosition() :"
                                                                + ad.getAdPodInfo().getAdPosition()
                                                                + "\ngetTotalAds() :"
                                                                + ad.getAdPodInfo().getTotalAds()
                                                                + "\ngetMaxDuration() :"
                                                                + ad.getAdPodInfo().getMaxDuration()
                                                                + "\ngetTimeOffset() :"
                                                                + ad.getAdPodInfo().getTimeOffset()
                                                                + "\ngetPodIndex() :"
                                                                + ad.getAdPodInfo().getPodIndex()
                                                                + "\nadList() : "
                                                                + adEntries.size()
                                                                + "\ngetSurveyUrl"
                                                                + ad.getSurveyUrl());
                                                // For a pod of more than one ad, the first LOADED
                                                // records entry 0 with this ad and an empty URL,
                                                // which loadAd later fills. Once two entries exist,
                                                // a later LOADED replaces entry 1's ad with the
                                                // current one.
                                                if (ad.getAdPodInfo() != null
                                                        && ad.getAdPodInfo().getTotalAds() > 1) {
                                                    if (adEntries.size() < 2) {
                                                        LineLog.debug("LVADDFPController", " size : " + adEntries.size());
                                                        adEntries.add(new AdEntry(adIndex, ad, ""));
                                                    }
                                                    if (ad.getAdPodInfo().getTotalAds() > 1) {
                                                        if (adEntries.size() == 2) {
                                                            adEntries.get(adEntries.size() - 1).ad = ad;
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } // end if !null mAdsManager
                                break;

                            case CONTENT_PAUSE_REQUESTED:
                                // This event fires when an ad is about to play.
                                LineLog.debug("LVADDFPController", "DFP EVENT CONTENT_PAUSE_REQUESTED");
                                pauseContent();
                                break;

                            case CONTENT_RESUME_REQUESTED:
                                LineLog.debug("LVADDFPController", "DFP EVENT CONTENT_RESUME_REQUESTED");
                                resumeContent();
                                break;

                            // adPlaying follows IMA's own pause and resume state here.
                            case PAUSED:
                                adPlaying = false;
                                break;

                            case RESUMED:
                                adPlaying = true;
                                break;

                            // The listener is told through onAllAdsComplete, with allAdsCompleted and
                            // adDisplayed set first. With zero cue points the loop below sends no
                            // onAdComplete.
                            case ALL_ADS_COMPLETED:
                                if (callbackListener != null) {
                                    setAllAdsCompleted(true);
                                    setAdDisplayed(true);
                                    callbackListener.onAllAdsComplete();
                                }

                                // cue point 수만큼 광고 종료를 알리고, 실패시 두 번 알린다.
                                try {
                                    // Three cue points give three onAdComplete calls; an exception
                                    // while reading them gives exactly two instead.
                                    if (adsManager != null) {
                                        if (adsManager.getAdCuePoints() != null
                                                && adsManager.getAdCuePoints().size() > 0) {
                                            int adTotalCount = adsManager.getAdCuePoints().size();
                                            for (int idx = 0; idx < adTotalCount; idx++) {
                                                if (callbackListener != null) {
                                                    callbackListener.onAdComplete();
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    for (int index = 0; index < 2; index++) {
                                        if (callbackListener != null) {
                                            callbackListener.onAdComplete();
                                        }
                                    }
                                }

                                // With the manager gone, later pause calls go to the content view
                                // instead of through IMA.
                                if (adsManager != null) {
                                    adsManager.destroy();
                                    adsManager = null;
                                }
                                break;

                            // adMoreClicked is set only when a listener exists. playAd consumes it
                            // to skip one player.prepareAsync() call.
                            case CLICKED: // on click more detail
                                LineLog.info("LVADDFPController",
                                        "onAdEvent(AdEvent adEvent)" , ",learn more click!!");
                                if (callbackListener != null) {
                                    callbackListener.onAdMoreClick();
                                    adMoreClicked = true;
                                }
                                break;

                            case STARTED:
                                try {
                                    // With two recorded entries the tracked ad is the one at
                                    // adIndex, for example the second ad once a COMPLETED has
                                    // raised adIndex to 1; otherwise it is the manager's current
                                    // ad.
                                    if (adEntries.size() > 1) {
                                        if (callbackListener != null) {
                                            callbackListener.onAdTrackingStart(adEntries.get(adIndex).ad);
                                            LineLog.debugTagged("LVADDFPController",
                                                    "onAdEvent(STARTED)",
                                                    "광고 2개일 때 adTrackingStart(), adIndex = "
                                                            + adIndex);
                                        }
                                    } else {
                                        if (adsManager != null) {
                                            Ad ad = adsManager.getCurrentAd();
                                            if (ad != null) {
                                                if (callbackListener != null) {
                                                    callbackListener.onAdTrackingStart(ad);
                                                    LineLog.debugTagged("LVADDFPController",
                                                            "onAdEvent(STARTED)",
                                                            "광고 1개일 때 adTrackingStart()");
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each playback stage of the ad is reported to MoatClientManager
                                // with the player's current position.
                                MoatClientManager.INSTANCE.dispatchAdEvent(activity,
                                        player.getCurrentPosition(), MoatAdEventType.AD_EVT_START);
                                break;
                            case FIRST_QUARTILE:
                                MoatClientManager.INSTANCE.dispatchAdEvent(activity,
                                        player.getCurrentPosition(),
                                        MoatAdEventType.AD_EVT_FIRST_QUARTILE);
                                break;
                            case MIDPOINT:
                                MoatClientManager.INSTANCE.dispatchAdEvent(activity,
                                        player.getCurrentPosition(), MoatAdEventType.AD_EVT_MID_POINT);
                                break;
                            case THIRD_QUARTILE:
                                MoatClientManager.INSTANCE.dispatchAdEvent(activity,
                                        player.getCurrentPosition(),
                                        MoatAdEventType.AD_EVT_THIRD_QUARTILE);
                                break;
                            case COMPLETED:
                                // Raising adIndex here is what moves playAd and STARTED on to the
                                // next entry of a two-ad pod.
                                adIndex += 1;
                                MoatClientManager.INSTANCE.dispatchAdEvent(activity,
                                        player.getCurrentPosition(), MoatAdEventType.AD_EVT_COMPLETE);

                                if (callbackListener != null) {
                                    LineLog.debug("LVADDFPController", "COMPLETED");
                                    callbackListener.onAdComplete();
                                }
                                break;
                            case SKIPPED:
                                // Either branch marks skipped and tells the listener when one is
                                // set; a skip at the first ad also moves adIndex from 0 to 1,
                                // while at 1 or above adIndex is left as it is.
                                LineLog.info("LVADDFPController",
                                        LogProcessTags.LogProcessTag.SDK_PROCESS.getTag(),
                                        ",SKIPPED Click!!!!");
                                LineLog.debug("LVADDFPController", "adIndex : " + adIndex);
                                // 단일 광고후 바로 스킵 skip시 콘텐트로 넘어가도록..
                                if (adIndex == 1) {
                                    if (callbackListener != null) {
                                        setSkipped(true);
                                        callbackListener.onSkipClick(playInfo);
                                    }
                                } else {
                                    if (adIndex == 0) {
                                        adIndex = 1;
                                    }
                                    if (callbackListener != null) {
                                        setSkipped(true);
                                        callbackListener.onSkipClick(playInfo);
                                    }
                                }
                                break;
                            case LOG:
                                try {
                                    // errorCode is read from the event's ad data; every code
                                    // except 1009 is also sent to the DFP error tracking log.
                                    String errorCode = (String) adEvent.getAdData().get("errorCode");
                                    LineLog.releaseMessage("LVADDFPController", "ad Log Debuging : " + adEvent.getAdData());
                                    if(!"1009".equals(errorCode)) {
                                        LineLog.error(LogProcessTags.LogProcessTag.DFP_ERROR_TRACKING.getTag(),
                                                "\n LOG EVENT : ad Log Debuging :\n" + adEvent.getAdData() + "\n MID : " + LoginManager.getSocialUserId(), (Throwable) null);
                                    }

                                } catch (Exception e) {
                                    LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
                                }
                            default:
                                break;
                        }
                    }
                }
            });

            // Call adsManager.init() to finish configuration, then adsManager.start() to start the
            // first ad.
            AdsRenderingSettings adsRenderingSettings = ImaSdkFactory.getInstance()
                    .createAdsRenderingSettings();
            // Only HLS and MP4 media are accepted, capped at the app's configured bitrate, and IMA
            // is told not to preload the next ad.
            ArrayList<String> mimeTypeList = new ArrayList<>();
            mimeTypeList.add("application/x-mpegURL");
            mimeTypeList.add("video/mp4");
            adsRenderingSettings.setMimeTypes(mimeTypeList);
            adsRenderingSettings.setBitrateKbps(ApiEndpoints.INSTANCE.getBitrateKbps());
            adsRenderingSettings.setEnablePreloading(false);
            adsManager.init(adsRenderingSettings);
        }
    }

    /**
     * 광고 정보를 JSON으로 만들어 로그와 NELO 리포트에 남긴다.
     */
    private void logAdInfo(String adId, String advertiserName, String creativeId, String dealId,
            String title, String videoUrl) {

        Date date = new Date();
        // The time is formatted with the device's default locale and includes the numeric zone
        // offset.
        String todayDate = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ssZ").format(date);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adId", adId);
            jsonObject.put("advertiserName", advertiserName);
            jsonObject.put("creativeId", creativeId);
            jsonObject.put("dealId", dealId);
            jsonObject.put("title", title);
            jsonObject.put("videoUrl", videoUrl);
            jsonObject.put("time", todayDate);
            LineLog.debug("LVADDFPController_log",
                    " logAdInfo() - json:" + jsonObject.toString().replaceAll("\\\\", "").trim());
            NativeNeloReport.putADInfo(jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True after destroyDfp and until the next requestAds.
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * One ad of a multi-ad pod, filled in two stages: the ad from LOADED and the media URL from
     * loadAd.
     */
    public class AdEntry {

        /**
         * Position within adEntries; loadAd rewrites it to the entry's list position.
         */
        public int index;
        public Ad ad;
        /**
         * Empty until loadAd fills it; playAd loads this URL into the player and logs it.
         */
        public String videoUrl;

        public AdEntry(int index, Ad ad, String videoUrl) {
            this.index = index;
            this.ad = ad;
            this.videoUrl = videoUrl;
        }
    }

}
