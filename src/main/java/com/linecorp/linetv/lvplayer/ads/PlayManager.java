/*
 * Builds and walks the play list for one clip: an optional ad placeholder followed by one VOD or
 * live entry made from the clip and its play model. setPlayModel must run first; it fills the list
 * and puts the cursor at 0, and until then no item can be played. requestPlayItem turns the item
 * at the cursor into a playable URL and reports it through ContentLoadListener.onContentLoaded.
 * Ads get a tag URL. Live and VOD entries go through a Runnable posted to the main looper and play
 * directly, through the local streamer or through the HTTP proxy SDK. The player moves the cursor
 * with onComplete, increaseContentIndex or skipContentIndex and then asks again. Shared state
 * includes the player settings stored on the PlayType constants, the static streamer listener
 * registry and the proxy fields used by the two SDK callbacks.
 */
package com.linecorp.linetv.lvplayer.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags.LogProcessTag;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.util.NativeNeloReport;
import com.linecorp.linetv.debug.DebugSettings;
import com.linecorp.linetv.quality.QualityTable;
import com.linecorp.linetv.lvplayer.ContentLoadListener;
import com.linecorp.linetv.lvplayer.ContentLoadListener.LoadResult;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.RendererType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.StreamType;
import com.linecorp.linetv.lvplayer.info.AdvertisementInfo;
import com.linecorp.linetv.lvplayer.info.LiveInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.info.VodInfo;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerType;
import com.linecorp.linetv.lvplayer.util.VideoResolutionUtil;
import com.linecorp.linetv.lvplayer.config.PlayerViewHelper;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.badge.AdInfo;
import com.linecorp.linetv.badge.PlayModel;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.player.params.StreamInfo2;
import com.linecorp.linetv.player.params.TrackOption;
import com.linecorp.linetv.player.params.TrackingPoint;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.network.dcr.DcrClientManager;
import com.linecorp.linetv.proxy.LiveStreamerListener;
import com.linecorp.linetv.proxy.LiveStreamerMgr;
import com.linecorp.linetv.proxy.LVProxyDelegate;
import com.linecorp.linetv.sdk.player.error.ProxyException;
import com.linecorp.linetv.sdk.core.player.util.ManifestCache;
import com.linecorp.linetv.sdk.http.HttpProxyController;
import com.linecorp.linetv.sdk.http.Callback;
import com.linecorp.linetv.setting.LanguageManager;
import com.linecorp.linetv.setting.LineTvSettings;

import kotlin.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

public class PlayManager {


    //region variables
    private ArrayList<PlayInfo> playList = null;

    /**
     * -1 until setPlayModel succeeds, which sets it to 0. It only moves forward through
     * increaseContentIndex, skipContentIndex and onComplete, or back to 0 on replay. It may run
     * past the end of the list; hasPlayContent then turns false.
     */
    private int currentItemIndex = -1;
    /**
     * Kept by setPlayModel so resetIndexForReplay can rebuild the list; requestPlayItem reads its
     * title when an item has no content name.
     */
    private ClipInfo clipModel = null;
    /**
     * Also set by setPlayModel; its replay flag decides whether the ad entry is skipped, and its
     * autoPlay flag makes requestAdPlayInfo resume at once.
     */
    private PlayModel playModel = null;

    /**
     * Used only on the restricted ABS path of requestVodPlayInfo; stop and sdkErrorCallback
     * release it, and with it null that path only logs an error.
     */
    public HttpProxyController sdkRequester = null;
    public boolean sdkReady = false;
    /**
     * Replaced by a new delegate on each restricted ABS request; the two SDK callbacks read the
     * VodInfo and listener stored on whichever delegate is current.
     */
    public LVProxyDelegate proxyServer = null;


    /**
     * Filled by the streamer start listener. onComplete stops every id in it for ABS VOD and does
     * not clear it.
     */
    public ArrayList<Integer> streamerIds = new ArrayList<Integer>();
    public ArrayList<Object> tags = new ArrayList<Object>();

    /**
     * May be null; every use falls back, to null end data for the DCR report or to ABS as the
     * retry stream type.
     */
    private PlayerViewHelper playerViewHelper = null;
    private CustomAlertDialog alertDialog = null;

    /**
     * Answer of the HTTP proxy SDK started in requestVodPlayInfo. The first value of the pair
     * becomes the play URL of the selected quality of the VodInfo held by proxyServer. Success is
     * then reported to the listener held there. Nothing happens until proxyServer carries a
     * VodInfo.
     */
    private Callback<Pair<String, String>, String> proxyCallback = new Callback<Pair<String, String>, String>() {
        @Override
        public void onResult(Pair<String, String> data, String message) {
            LineLog.debug("PlayManager", "proxy return :data.getFirst() : " + data.getFirst() + " data.getSecond() : " + data.getSecond() + " mCurrentItemIndex :" + currentItemIndex);
            if (proxyServer != null && proxyServer.getVodInfo() != null) {
                // The pair's first value overwrites the play URL of the entry at qualityIndex. For
                // example, with qualityIndex 2 only qualityInfos[2].playUrl changes.
                proxyServer.getVodInfo().qualityInfos.get(proxyServer.getVodInfo().qualityIndex).playUrl = data.getFirst();
                callbackRequestResult(proxyServer.getPlayInfoListener(), LoadResult.SUCCESS, proxyServer.getVodInfo(), true);
            }
        }
    };

    /**
     * On any proxy error the requester is released and the shared session state cleared. The
     * listener held by proxyServer is then told of the error.
     */
    private Callback<ProxyException, String> sdkErrorCallback = new Callback<ProxyException, String>() {
        @Override
        public void onResult(ProxyException error, String message) {
            if (sdkRequester != null) {
                // Released before the cache eviction, so a failed session drops both the requester
                // and its cached manifests; with no requester the cache is left as is.
                sdkRequester.release();
                ManifestCache.getInstance().getEntries().evictAll();
            }
            if (proxyServer != null && proxyServer.getVodInfo() != null) {
                callbackRequestResult(proxyServer.getPlayInfoListener(), LoadResult.UNKNOWN_ERROR, proxyServer.getVodInfo(), false);
            }
        }
    };
    //endregion

    //region start & stop
    public PlayManager(PlayerViewHelper helper) {
        // The helper may be null; the code that reads it checks for that.
        this.playerViewHelper = helper;
    }

    public void stop() {
        // The listener registry is static, so this removes every registered streamer listener, and
        // a start that is still pending in startVodProxyAndPlay will then never report back.
        LiveStreamerListener.removeAllLiveStreamerManagerListener();

        if (this.sdkRequester != null) {
            this.sdkRequester.release();
        }
    }

    /**
     * Returns false, and leaves the list, cursor and stored models unchanged, when either model is
     * null or no entry can be built from them.
     */
    public boolean setPlayModel(ClipInfo aClipModel, PlayModel aPlayModel, boolean isContinueWatch, boolean isLowQualityForJump, boolean noDrm) {

        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "setPlayModel() : model=" + aPlayModel + " , clipModel=" + aClipModel);

        if (aPlayModel == null || aClipModel == null) {
            LineLog.warnMessage("PlayManager", "setPlayModel() : model=" + aPlayModel + " , clipModel=" + aClipModel);
            return false;
        }

        // Returns null when the model has no stream list and the clip is not ON_AIR_TOP; the false
        // result for that case comes after the settings block.
        PlayInfo playInfo = generatePlayInfo(aClipModel, aPlayModel, isContinueWatch, isLowQualityForJump);

        final String ADMEL_TEST = "pd";
        try {
            // Each endpoint value is compared by name below, ignoring case. A null value throws,
            // and the catch then leaves the remaining settings as they were.
            String adPlayer = ApiEndpoints.INSTANCE.getPlayerName();
            ApiEndpoints.INSTANCE.getPlayerProfile();
            String vodPlayer = ApiEndpoints.INSTANCE.getPlayerDefault();
            String vodStreamingMethod = ApiEndpoints.INSTANCE.getAbsBaseUrl();
            String livePlayer = ApiEndpoints.INSTANCE.getTelviNexBaseUrl();
            String liveStreamingMethod = ApiEndpoints.INSTANCE.getLiveBaseUrl();

            // the player settings are shared by every play info of the same type
            if (adPlayer.equalsIgnoreCase(RendererType.TELVINEX.name())) {
                playInfo.playType.ADVERTISEMENT.renderer = RendererType.TELVINEX;
            }
            playInfo.playType.ADVERTISEMENT.playerType = ControllerType.ADVERTISEMENT;

            if (ADMEL_TEST.equals("pd")) {
                playInfo.playType.ADVERTISEMENT.streamType = StreamType.PD;
            } else if (ADMEL_TEST.equals("hls")) {
                playInfo.playType.ADVERTISEMENT.streamType = StreamType.ABS;

                if (noDrm) {
                    playInfo.playType.ADVERTISEMENT.streamType = StreamType.PD;
                }
            }

            if (vodPlayer.equalsIgnoreCase(RendererType.TELVINEX.name())) {
                playInfo.playType.VOD.renderer = RendererType.TELVINEX;
            }
            playInfo.playType.VOD.playerType = ControllerType.VOD;

            // VOD stream type, traced: an endpoint value "pd" gives PD. "abs" with two model
            // streams gives ABS, and "abs" with none gives PD. noDrm makes it ABS whenever the
            // endpoint says ABS.
            if (vodStreamingMethod.equalsIgnoreCase(StreamType.PD.name())) {
                playInfo.playType.VOD.streamType = StreamType.PD;
            } else if (vodStreamingMethod.equalsIgnoreCase(StreamType.ABS.name())) {
                if (aPlayModel != null && aPlayModel.streams.size() > 0) {
                    playInfo.playType.VOD.streamType = StreamType.ABS;
                } else {
                    playInfo.playType.VOD.streamType = StreamType.PD;
                }
                if (noDrm) {
                    playInfo.playType.VOD.streamType = StreamType.ABS;
                }
            }

            if (livePlayer.equalsIgnoreCase(RendererType.TELVINEX.name())) {
                playInfo.playType.LIVE.renderer = RendererType.TELVINEX;
            }


            // The controller type follows the model's timeMachine flag; the stream type changes
            // only when the endpoint says ABS, otherwise the stored live stream type is left as it
            // was.
            playInfo.playType.LIVE.playerType = aPlayModel.timeMachine ? ControllerType.LIVE_TIMEMACHINE : ControllerType.LIVE;
            if (liveStreamingMethod.equalsIgnoreCase(StreamType.ABS.name())) {
                playInfo.playType.LIVE.streamType = StreamType.ABS;
            }

        } catch (Exception e) {
            // A null playInfo fails on its first playType access inside the try, lands here and is
            // then caught by the null check below.
            LineLog.logCategory(LineLog.LogCategory.ETC, "PlayerController", e);
        }

        if (playInfo == null) {
            return false;
        }

        clipModel = aClipModel;
        playModel = aPlayModel;
        // The list object is kept and cleared rather than replaced, so the list is emptied before
        // the new entries are added.
        if (playList == null) {
            playList = new ArrayList<PlayInfo>();
        } else {
            playList.clear();
        }
        // The cursor goes back to 0 before any entry is added, so the ad placeholder, when
        // present, is the first item requested.
        currentItemIndex = 0;
        // Read only for the log line below; it does not change what is added.
        int advertisementPlayState = DebugSettings.getAdvertisementPlayState();
        LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), " adPlayState  : " + advertisementPlayState + " model.getPreAdInfo()  :" + aPlayModel.findPlayableAd() + " model.getPostadInfo()  :" + aPlayModel.findSkippableAd());

        // Continue-watch leaves out the ad placeholder. A new play gives [ad, content];
        // continue-watch gives [content].
        if (!isContinueWatch) {
            LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "PlayManager :(setPlayModel) model.dfpAdTagUrl : " + aPlayModel.dfpAdTagUrl);

            playList.add(createDummyAdPlayInfo(aPlayModel, new AdInfo()));
        }

        playList.add(playInfo);

        // Only VOD and live entries are reported to DCR, with the helper's end data when a helper
        // exists.
        if (playInfo instanceof VodInfo || playInfo instanceof LiveInfo) {
            DcrClientManager.INSTANCE.sendPlayInfo(playInfo, playerViewHelper != null ? playerViewHelper.endData : null);
        }

        return true;
    }

    /**
     * Builds the ad entry from the policy only. Its tag URL is not set here; requestAdPlayInfo
     * sets it when the entry is requested.
     */
    private AdvertisementInfo createDummyAdPlayInfo(PlayModel aPlayModel, AdInfo dfp) {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "generateAdPlayInfoDummy()");
        // The ad entry always takes index 0 and the type from the policy passed in; setPlayModel
        // passes a fresh AdInfo, so these are that object's values.
        AdvertisementInfo adPlayInfo = new AdvertisementInfo(0, dfp.type);
        adPlayInfo.showControls = dfp.exposure;
        adPlayInfo.enabled = dfp.replayExposure;

        // requestAdPlayInfo returns without doing anything when drmInfo is null, so the model must
        // be attached here.
        adPlayInfo.drmInfo = aPlayModel;
        adPlayInfo.adPolicy = dfp;
        return adPlayInfo;
    }

    /**
     * Builds the single content entry with its quality list, extra quality list, caption tracks
     * and end position; the model's source URLs may be changed in place along the way.
     */
    private PlayInfo generatePlayInfo(ClipInfo aClipModel, PlayModel aPlayModel, boolean isContinueWatch, boolean isLowQualityForJump) {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "generatePlayInfo()");



        PlayInfo playInfo = null;

        StreamInfo2 queuedStreamInfo = null;

        ArrayList<StreamInfo2> playInfoList = new ArrayList<>();
        ArrayList<StreamInfo2> playInfoCopyList = new ArrayList<>();
        ArrayList<TrackOption> captionList = new ArrayList<>();
        // Any other combination returns null, which makes setPlayModel fail.
        if ((aPlayModel.playInfoList != null && aPlayModel.playInfoList.size() != 0) || aClipModel.navigation == NavigationType.ON_AIR_TOP) {
            LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "PlayerManager:generatePlayInfo:timestamp" + aPlayModel.timeStamp);

            // base stream info built from the first stream's base url and secure key
            try {
                StreamInfo2 baseStreamInfo = new StreamInfo2();
                // With no streams the base entry is still added, with no base URL and no secure
                // fields set.
                if (aPlayModel.streams != null && aPlayModel.streams.size() > 0) {
                    baseStreamInfo.baseUrl = aPlayModel.streams.get(0).source;
                    if (aPlayModel.streams.get(0).key != null) {
                        baseStreamInfo.secureKey = aPlayModel.streams.get(0).key.name;
                        baseStreamInfo.secureParam = aPlayModel.streams.get(0).key.value;
                    } else {
                        // A first stream without a key gives empty secure fields, so the later
                        // "?key=param" step adds nothing.
                        baseStreamInfo.secureKey = "";
                        baseStreamInfo.secureParam = "";
                    }
                    LineLog.debug("PlayManager", "securekey = " + baseStreamInfo.secureKey + "/ secureParam = " + baseStreamInfo.secureParam);
                }
                // Added to both lists before the per-quality entries; their final order comes from
                // the sort below.
                playInfoList.add(baseStreamInfo);
                playInfoCopyList.add(baseStreamInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; aPlayModel.playInfoList != null && aPlayModel.playInfoList.size() > i; i++) {

                queuedStreamInfo = new StreamInfo2(aPlayModel.playInfoList.get(i));

                // Appends the first stream's key as a query when the source URL lacks the key
                // name. For example "a.m3u8" with key k and value v becomes "a.m3u8?k=v". The
                // change is written back into the model's own entry, so a second call finds the
                // key name and adds nothing.
                if (aPlayModel.streams != null && aPlayModel.streams.size() > 0 && aPlayModel.streams.get(0).key != null && !TextUtils.isEmpty(aPlayModel.streams.get(0).key.name) && !TextUtils.isEmpty(aPlayModel.streams.get(0).key.value) && !aPlayModel.playInfoList.get(i).sourceUrl.contains(aPlayModel.streams.get(0).key.name)) {
                    String secureParam = "?" + aPlayModel.streams.get(0).key.name + "=" + aPlayModel.streams.get(0).key.value;
                    aPlayModel.playInfoList.get(i).sourceUrl = aPlayModel.playInfoList.get(i).sourceUrl + secureParam;
                    LineLog.debug("PlayManager", "고정 화질 m3u8 secure key 누락 보정");
                }
                queuedStreamInfo.url = aPlayModel.playInfoList.get(i).sourceUrl;
                queuedStreamInfo.playUrl = aPlayModel.playInfoList.get(i).sourceUrl;
                // Kbps are turned into bps by multiplying by 1024, then cut to an int. For example
                // 1500 video plus 128 audio gives 1628 × 1024 = 1667072.
                queuedStreamInfo.bitrate = (int) ((aPlayModel.playInfoList.get(i).bitrate.videoBitrate + aPlayModel.playInfoList.get(i).bitrate.audioBitrate) * 1024.0);
                queuedStreamInfo.quality = aPlayModel.playInfoList.get(i).encodingOption.name;
                playInfoList.add(queuedStreamInfo);
            }

            // The copy list gets the same fields but no secure-key fix, and it becomes the entry's
            // extra qualities.
            for (int i = 0; aPlayModel.playInfoListCopy != null && aPlayModel.playInfoListCopy.size() > i; i++) {

                queuedStreamInfo = new StreamInfo2(aPlayModel.playInfoListCopy.get(i));
                queuedStreamInfo.url = aPlayModel.playInfoListCopy.get(i).sourceUrl;
                queuedStreamInfo.playUrl = aPlayModel.playInfoListCopy.get(i).sourceUrl;
                queuedStreamInfo.bitrate = (int) ((aPlayModel.playInfoListCopy.get(i).bitrate.videoBitrate + aPlayModel.playInfoListCopy.get(i).bitrate.audioBitrate) * 1024.0);
                queuedStreamInfo.quality = aPlayModel.playInfoListCopy.get(i).encodingOption.name;
                playInfoCopyList.add(queuedStreamInfo);
            }
            // Both lists are ordered by StreamInfo2's natural order before the entry takes them.
            Collections.sort(playInfoList);
            Collections.sort(playInfoCopyList);

            // An empty TrackOption goes first whenever captions exist, which is why
            // selectQualityIndex starts its scan at index 1. Invalid captions are dropped, so the
            // placeholder can be followed by nothing.
            if (aPlayModel.captionList != null && aPlayModel.captionList.size() > 0) {
                captionList.add(new TrackOption());
            }
            for (int i = 0; aPlayModel.captionList != null && aPlayModel.captionList.size() > i; i++) {
                if (TrackOption.isValid(aPlayModel.captionList.get(i)))
                    captionList.add(new TrackOption(aPlayModel.captionList.get(i)));
            }

            // An ON_AIR_TOP clip becomes a VodInfo on replay and a LiveInfo otherwise; other clips
            // are VodInfo with tracking points.
            if (aClipModel.navigation == NavigationType.ON_AIR_TOP) {
                boolean isReplay = aPlayModel.replay;
                playInfo = new VodInfo(aClipModel.clipNo, aClipModel.clipTitle);
                if (isReplay) {
                    playInfo = new VodInfo(aClipModel.clipNo, aClipModel.clipTitle);
                } else {
                    playInfo = new LiveInfo(aClipModel.clipNo, aClipModel.clipTitle);
                }
            } else {
                playInfo = new VodInfo(aClipModel.clipNo, aClipModel.clipTitle);
                playInfo.timedEvents = TrackingPoint.createTrackingPoints();
            }

            // The chosen caption index is an index into captionList, placeholder included.
            playInfo.setTracks(selectQualityIndex(captionList), captionList);
            // Quality 0 is the initial selection; requestPlayItem keeps it whenever it is asked
            // for quality -1.
            playInfo.setQualities(0, playInfoList);
            playInfo.setExtraQualityInfos(playInfoCopyList);
            checkStreamingType(playInfoList, playInfo, playInfo.qualityIndex);

            int localPosition = MyListFacade.INSTANCE.getTimeStamp(aClipModel.clipNo);
            // The time stamp from MyListFacade is used as the end position only for a low-quality jump
            // that is not continue-watch; otherwise it is 0.
            playInfo.endPosition = isContinueWatch || !isLowQualityForJump ? 0 : localPosition;
            // The model is kept on the entry so requestAdPlayInfo and later steps can reach it
            // from the entry alone.
            playInfo.drmInfo = aPlayModel;
            playInfo.clipInfo = aClipModel;

        }

        return playInfo;
    }


    /**
     * Despite its name, it returns an index into the caption list. It scans only when the setting
     * shows subtitles, and the shared title can then override the result.
     */
    public static int selectQualityIndex(ArrayList<TrackOption> aCaptionList) {
        boolean showSubtitles = LineTvSettings.isShowSubtitles();
        int initIndex = 0;
        int qualityIndex = 0;

        // With subtitles on and captions present the scan starts at 1, past the placeholder. With
        // an empty list the loop never runs and the result is 0.
        if (showSubtitles) {
            if (showSubtitles && aCaptionList.size() > 0) {
                initIndex = 1;
            } else {
                initIndex = 0;
            }

            // Holds the country ISO code, which is matched against caption display names.
            String userId = ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso();
            for (int i = initIndex; i < aCaptionList.size(); i++) {
                // The first caption whose option equals the app language wins, or one whose
                // display name contains the country code, but the second test runs only when the
                // scan starts at 1. For example, with [placeholder, en, th] and language th, the
                // scan stops at 2; with no match the result stays at the start index.
                if ((aCaptionList.get(i).option != null && aCaptionList.get(i).option.equals(LanguageManager.getLanguage())) || (initIndex == 1 && aCaptionList.get(i).option != null && aCaptionList.get(i).option.getDisplayName() != null && aCaptionList.get(i).option.getDisplayName().contains(userId))) {
                    qualityIndex = i;
                    break;
                } else {
                    qualityIndex = initIndex;
                }
            }
        } else {
            qualityIndex = initIndex;
        }

        // 원래 자막
        try {
            // A shared title that equals a caption option's tag replaces any earlier choice; a
            // thrown exception keeps the earlier choice.
            String intentValue = PlayerViewHelper.getSharedTitle();

            if (intentValue != null && aCaptionList != null && aCaptionList.size() > 0) {
                for (int i = 0; i < aCaptionList.size(); i++) {
                    if (intentValue.equals(aCaptionList.get(i).option.getTag())) {
                        qualityIndex = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qualityIndex;
    }

    private void checkStreamingType(ArrayList<StreamInfo2> aPlayInfoList, PlayInfo aPlayInfo, int aQualityIndex) {
        if (aPlayInfoList.get(aQualityIndex).tokenized) {
            if (aPlayInfo.playType.streamType == StreamType.PD) {
                // the streaming type is left unchanged
            }
        }
    }


    /**
     * Every result reaches the player through this method; with a null listener the result is
     * dropped with no error.
     */
    private void callbackRequestResult(ContentLoadListener playerController, LoadResult result, PlayInfo aPlayInfo, boolean addContinueWatchModel) {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "callbackRequestResult()");
        if (playerController != null) {
            // playModel can be null here; the try keeps a failed log line from blocking the
            // listener call.
            try {
                LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "callbackRequestResult -> onPrepared start" + aPlayInfo + " mPlayModel.continueWatchingTimeStamp :" + playModel.timeStamp);
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            }
            playerController.onContentLoaded(result, aPlayInfo, addContinueWatchModel);
        }
    }



    /**
     * Forwards the item to onContentLoadError. requestPlayItem calls it for every item it goes on
     * to load.
     */
    private void notifyPlayInfo(ContentLoadListener playerController, PlayInfo aPlayInfo) {
        if (playerController != null) {
            playerController.onContentLoadError(aPlayInfo);
        }
    }

    /**
     * Callers here always pass a Runnable, so the error branch runs only for a null item.
     * Otherwise the work runs later on the main looper, even when called from the main thread.
     */
    private void checkUrlExpired(final PlayInfo aPlayInfo, Runnable onExpire, ContentLoadListener playerController) {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "checkUrlExpired() : playInfo=" + aPlayInfo);
        if (aPlayInfo != null && onExpire != null) {
            new Handler(Looper.getMainLooper()).post(onExpire);
        } else {
            callbackRequestResult(playerController, LoadResult.UNKNOWN_ERROR, aPlayInfo, false);
        }
    }
    //endregion

    //region preload
    public boolean isEqualWithCurrentContent(PlayInfo aPlayInfo) {
        LineLog.debug("PlayManager", "isEqualWithCurrentContent :" + currentItemIndex + " hasPlayContent()  :" + hasPlayContent());
        // Compares with equals against the item at the cursor; with no current item it is false.
        if (hasPlayContent()) {
            if (playList.get(currentItemIndex).equals(aPlayInfo)) {
                return true;
            }
        }
        return false;
    }
    //endregion

    //region load playinfo

    public void requestPlayItem(boolean isContinueWatch, int qualityIndex, boolean isLowQualityForJump, boolean isOnErrorContinue, ContentLoadListener playerController) {
        try {
            LineLog.debug("PlayManager", "requestPlayItem() Start : qualityIndex=" + qualityIndex + " , mCurrentItemIndex=" + currentItemIndex + " , hasPlayContent()=" + hasPlayContent() + ", mplaySize : " + (playList != null ? "" + playList.size() : "mPlayList null, isRetry = " + isOnErrorContinue));
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }

        // Before setPlayModel the cursor is -1 and the list is null, so this is false and the else
        // branch reports an empty model.
        if (hasPlayContent()) {
            PlayInfo playInfo = playList.get(currentItemIndex);
            // The clip title fills in a missing content name; this needs clipModel, which
            // setPlayModel stores.
            if (playInfo.contentName == null) {
                playInfo.contentName = clipModel.clipTitle;
            }
            LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "Info Type  : " + playInfo.playType);

            if (playInfo != null && playInfo.qualityInfos != null) {
                // A quality index past the end returns with no callback, so the listener hears
                // nothing for this request.
                if (qualityIndex >= playInfo.qualityInfos.size()) {
                    return;
                }
            }

            //----- 오류 재호출시
            if (isOnErrorContinue) {
                LineLog.debug("PlayManager", "requestPlayItem() isRetry == true - setStreamingType to lvPlayerViewHelper.getStreamingType() = " + (playerViewHelper != null ? playerViewHelper.getStreamingType() : "null"));

                // The stream type lives on the PlayType constant, so a retry changes it for every
                // item of that type, not only this one.
                playInfo.playType.streamType = playerViewHelper != null ? playerViewHelper.getStreamingType() : StreamType.ABS;
            }

            // Any negative request keeps the item's current quality. For example -1 with a current
            // quality of 3 requests 3.
            if (qualityIndex <= -1) {
                qualityIndex = playInfo.qualityIndex;
            }
            LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "qualityIndex : " + qualityIndex + " playInfo.qualityIndex :" + playInfo.qualityIndex);
            // Switching quality without reloading is tried only for PD items and ABS ads; every
            // other case goes on to a full request below.
            if (playInfo.qualityIndex != -1) {
                if (playInfo.playType.streamType == StreamType.PD) {

                    StreamInfo2 prevStreamInfo = playInfo.qualityInfos.get(playInfo.qualityIndex);
                    StreamInfo2 newStreamInfo = playInfo.qualityInfos.get(qualityIndex);

                    // A tokenized target takes its URL fields from the lowest quality on a jump,
                    // otherwise from the closest one. The entry in qualityInfos is overwritten in
                    // place.
                    if (newStreamInfo.tokenized) {
                        StreamInfo2 requestInfo = null;

                        if (isLowQualityForJump) {
                            requestInfo = VideoResolutionUtil.selectLowestQuality(playInfo);
                        } else {
                            requestInfo = VideoResolutionUtil.selectClosestQuality(playInfo);
                        }
                        newStreamInfo.secureKey = requestInfo.secureKey;
                        newStreamInfo.secureParam = requestInfo.secureParam;
                        newStreamInfo.url = requestInfo.url;
                        newStreamInfo.playUrl = requestInfo.playUrl;
                        newStreamInfo.fileName = requestInfo.fileName;
                    }
                    // When the index changes but the URL does not, only the index moves and
                    // SUCCESS is reported. For example, going from quality 1 to 2 when both now
                    // hold the same URL needs no new load. With the same index, or a different
                    // URL, a full request follows.
                    if (playInfo.qualityIndex != qualityIndex && prevStreamInfo.url.equals(newStreamInfo.url)) {
                        playInfo.qualityIndex = qualityIndex;
                        callbackRequestResult(playerController, LoadResult.SUCCESS, playInfo, false);
                        return;
                    }

                } else if (playInfo.playType.streamType == StreamType.ABS && playInfo.playType.playerType == ControllerType.ADVERTISEMENT) {
                    // 광고인경우는  PD 와 같이 화질복원

                    StreamInfo2 prevStreamInfo = playInfo.qualityInfos.get(playInfo.qualityIndex);
                    StreamInfo2 newStreamInfo = playInfo.qualityInfos.get(qualityIndex);

                    if (newStreamInfo.tokenized) {
                        StreamInfo2 requestInfo = null;

                        if (isLowQualityForJump) {
                            requestInfo = VideoResolutionUtil.selectLowestQuality(playInfo);
                        } else {
                            requestInfo = VideoResolutionUtil.selectClosestQuality(playInfo);
                        }
                        newStreamInfo.secureKey = requestInfo.secureKey;
                        newStreamInfo.secureParam = requestInfo.secureParam;
                        newStreamInfo.url = requestInfo.url;
                        newStreamInfo.playUrl = requestInfo.playUrl;
                        newStreamInfo.fileName = requestInfo.fileName;
                    }

                    if (playInfo.qualityIndex != qualityIndex) {
                        if (prevStreamInfo.url.equals(newStreamInfo.url)) {
                            playInfo.qualityIndex = qualityIndex;
                            callbackRequestResult(playerController, LoadResult.SUCCESS, playInfo, false);
                            return;
                        }
                    }
                }
            }

            LineLog.debug("PlayManager", "requestPlayItem() End : qualityIndex=" + qualityIndex + " , mCurrentItemIndex=" + currentItemIndex + " , hasPlayContent()=" + hasPlayContent() + " mplaySize : " + playList.size());
            // Called before each full request, so the listener sees onContentLoadError for the
            // item before any onContentLoaded.
            notifyPlayInfo(playerController, playInfo);

            // Ads, live and VOD each take their own request path; any other type is reported as
            // loaded at once.
            switch (playInfo.playType) {
                case ADVERTISEMENT:
                    // An ad is requested only for a model that is not a replay; a null model or a
                    // replay skips it.
                    if (playModel != null && !playModel.replay) {
                        // On a retry the ad is skipped: onComplete advances the cursor and the
                        // next item is requested, still flagged as a retry. Each step advances by
                        // one, so the recursion ends at the first non-ad item or at the no-content
                        // result.
                        if (isOnErrorContinue) {
                            onComplete((AdvertisementInfo) playInfo);
                            LineLog.debug("ContinueWatchModel", "[LVPlayDataController] Retry");
                            requestPlayItem(false, qualityIndex, false, isOnErrorContinue, playerController);
                        } else {
                            playInfo.preloaded = isContinueWatch;
                            LineLog.debug("ContinueWatchModel", "[LVPlayDataController] requestPlayItem() AD : playInfo.isContinueWatching = " + playInfo.preloaded);
                            requestAdPlayInfo((AdvertisementInfo) playInfo, qualityIndex, playerController);
                        }
                    } else {
                        // A missing model or a replay consumes the ad and requests the next item
                        // at once, with the retry flag cleared.
                        onComplete((AdvertisementInfo) playInfo);
                        LineLog.debug("ContinueWatchModel", "[LVPlayDataController] requestPlayItem Call  trailer Clip ");
                        requestPlayItem(false, qualityIndex, false, false, playerController);
                    }
                    break;
                case LIVE:
                    requestLivePlayInfo((LiveInfo) playInfo, isLowQualityForJump, qualityIndex, playerController);
                    break;
                case VOD:
                    LineLog.debug("ContinueWatchModel", "[LVPlayDataController]  VOD qualityIndex = " + qualityIndex + " ,  이어보기 여부 : " + isContinueWatch + ", streamingType = " + playInfo.playType.streamType);
                    playInfo.preloaded = isContinueWatch;
                    requestVodPlayInfo((VodInfo) playInfo, isLowQualityForJump, qualityIndex, playerController);
                    break;
                default:
                    callbackRequestResult(playerController, LoadResult.SUCCESS, playInfo, false);
                    break;
            }
        } else {
            LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "has no content");
            // A cursor of 0 or less means nothing from this model was ever played, which gives the
            // empty-model result. A cursor past the end means the list was played through.
            callbackRequestResult(playerController, (currentItemIndex <= 0 ? LoadResult.HAS_NO_CONTENT_EMPTY_MODEL : LoadResult.HAS_NO_CONTENT), null, false);
        }
    }


    /**
     * Stores the requested quality first, so the posted Runnable reads it from the item rather
     * than from this call.
     */
    private void requestLivePlayInfo(final LiveInfo liveInfo, boolean isLowQualityForJump, int qualityIndex, final ContentLoadListener playerController) {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "requestLivePlayInfo()");

        liveInfo.qualityIndex = qualityIndex;

        checkUrlExpired(liveInfo, new Runnable() {
            @Override
            public void run() {

                String livePath = "";

                // With playback enabled, quality 0 plays the base URL with the secure query, for
                // example "live.m3u8" with key k and value v gives "live.m3u8?k=v". Higher
                // qualities play their stored URL.
                if (ApiEndpoints.INSTANCE.isPlaybackEnabled()) {
                    if (liveInfo.qualityIndex == 0) {
                        String secureParam = "";
                        //secureKey 처리
                        if (!TextUtils.isEmpty(liveInfo.qualityInfos.get(liveInfo.qualityIndex).secureKey) && !TextUtils.isEmpty(liveInfo.qualityInfos.get(liveInfo.qualityIndex).secureParam)) {
                            secureParam = "?" + liveInfo.qualityInfos.get(liveInfo.qualityIndex).secureKey + "=" + liveInfo.qualityInfos.get(liveInfo.qualityIndex).secureParam;
                        }

                        String requestUrl = liveInfo.qualityInfos.get(liveInfo.qualityIndex).baseUrl;
                        requestUrl += secureParam;

                        liveInfo.qualityInfos.get(liveInfo.qualityIndex).playUrl = requestUrl;
                        livePath = liveInfo.qualityInfos.get(liveInfo.qualityIndex).baseUrl;
                    }
                    else {
                        liveInfo.qualityInfos.get(liveInfo.qualityIndex).playUrl = liveInfo.qualityInfos.get(liveInfo.qualityIndex).url;
                        livePath = liveInfo.qualityInfos.get(liveInfo.qualityIndex).url;
                    }

                    // Success is reported before the play log is written, so a logging failure
                    // cannot hold back the player.
                    callbackRequestResult(playerController, LoadResult.SUCCESS, liveInfo, true);

                    LineLog.debug("PlayManager", "live url without proxy : " + liveInfo.qualityInfos.get(liveInfo.qualityIndex).playUrl);
                }
                else {

                    // With playback disabled, every quality plays its stored URL, including
                    // quality 0.
                    liveInfo.qualityInfos.get(liveInfo.qualityIndex).playUrl = liveInfo.qualityInfos.get(liveInfo.qualityIndex).url;

                    callbackRequestResult(playerController, LoadResult.SUCCESS, liveInfo, true);

                    livePath = liveInfo.qualityInfos.get(liveInfo.qualityIndex).url;
                }
                try {
                    // The live path goes into the log's play URL field with an empty proxied URL;
                    // any throwable from logging is only printed.
                    logPlayInfo(true
                            , liveInfo.contentId
                            , livePath
                            , "");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, playerController);
    }

    /**
     * ABS items are prepared on the main looper. Index 0 uses the base URL with "?key=param" built
     * from the stored key and param. Higher indices split the stored URL at the first '?', so
     * "b.m3u8?k=v" gives "b.m3u8" and "?k=v". A URL without '?' is used whole with empty secure
     * params. Depending on the endpoint flags, the result then goes to the local
     * streamer, the proxy SDK or straight to the player. PD items play their stored URL directly.
     */
    private void requestVodPlayInfo(final VodInfo aPlayInfo, boolean isLowQualityForJump, int qualityIndex, final ContentLoadListener playerController) {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "requestVodPlayInfo() - qualityIndex = " + qualityIndex + ", streamingType = " + aPlayInfo.playType.streamType);

        // Stored before the Runnable is posted; the Runnable reads the index from the entry.
        aPlayInfo.qualityIndex = qualityIndex;

        checkUrlExpired(aPlayInfo, new Runnable() {
            @Override
            public void run() {

                if (aPlayInfo.playType.streamType == StreamType.ABS) {
                    String requestUrl = "";
                    String secureKeyParams = "";
                    // Only index 0 is built from the base URL and stored key; every other index
                    // takes its query from its stored URL.
                    if (aPlayInfo.qualityIndex > 0) {
                        // split the server url into the url and its secure query
                        try {
                            String orgRequestUrl = aPlayInfo.qualityInfos.get(aPlayInfo.qualityIndex).url;
                            int urlIdx = orgRequestUrl.indexOf("?");
                            // For example "b.m3u8?k=v" gives "b.m3u8" and "?k=v". A thrown
                            // exception leaves both strings empty.
                            requestUrl = urlIdx < 0 ? orgRequestUrl : orgRequestUrl.substring(0, urlIdx);
                            secureKeyParams = urlIdx < 0 ? "" : "?" + orgRequestUrl.substring(urlIdx + 1, orgRequestUrl.length());
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                        }
                    } else {
                        requestUrl = aPlayInfo.qualityInfos.get(aPlayInfo.qualityIndex).baseUrl;
                        secureKeyParams = "";

                        //secureKey 처리
                        if (!TextUtils.isEmpty(aPlayInfo.qualityInfos.get(aPlayInfo.qualityIndex).secureKey) && !TextUtils.isEmpty(aPlayInfo.qualityInfos.get(aPlayInfo.qualityIndex).secureParam)) {
                            secureKeyParams = "?" + aPlayInfo.qualityInfos.get(aPlayInfo.qualityIndex).secureKey + "=" + aPlayInfo.qualityInfos.get(aPlayInfo.qualityIndex).secureParam;
                        }
                    }
                    LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "PlayManager requestVodPlayInfo() orgRequestUrl = " + requestUrl + secureKeyParams);

                    // Allowed and not restricted goes to the local streamer; allowed and
                    // restricted goes to the HTTP proxy SDK.
                    if (ApiEndpoints.INSTANCE.isPlaybackAllowed()) {

                        if (!ApiEndpoints.INSTANCE.isPlaybackRestricted()) {
                            startVodProxyAndPlay(aPlayInfo, requestUrl, secureKeyParams, playerController);
                        }
                        else {
                            try {
                                if (aPlayInfo.playType.streamType == StreamType.PD) {
                                    return;
                                }

                                // A fresh delegate is created for each request; the SDK callbacks
                                // use it for the listener and the entry.
                                proxyServer = new LVProxyDelegate(true, PlayManager.this);
                                proxyServer.createProxyServer();
                                LineLog.debug("PlayManager", "url :" + requestUrl);
                                // substring(1) drops the leading '?'; an empty query makes it
                                // throw, the catch below logs the error and the listener is not
                                // called.
                                LineLog.debug("PlayManager", "secureParm :" + secureKeyParams.substring(1));
                                if (sdkRequester != null) {
                                    // The URL and query are sent as a pair with the stream type
                                    // name, both callbacks and the device's Wi-Fi address from the
                                    // delegate.
                                    sdkRequester.start(new Pair<String, String>(requestUrl, secureKeyParams.substring(1)), proxyCallback, aPlayInfo.playType.streamType.name(), sdkErrorCallback, proxyServer.wifiIpAddress(LineTvApplication.getAppContext()));

                                    // The listener and the entry are stored only after start
                                    // returns; both callbacks do nothing until the entry is set.
                                    proxyServer.setPlayInfoListener(playerController);
                                    proxyServer.setVodInfo(aPlayInfo);
                                } else {
                                    // With no requester there is only this log line, and the
                                    // player gets no callback.
                                    LineLog.error("[HttpProxySDKLog]", "http proxyError url : " + requestUrl + " secureParm :" + secureKeyParams, (Throwable) null);
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                LineLog.error("[HttpProxySDKLog]", "http proxyError url : " + requestUrl + " secureParm :" + secureKeyParams, e);
                            }
                        }

                    } else {

                        // When playback is not allowed, the server URL built above is played without a proxy.
                        aPlayInfo.qualityInfos.get(aPlayInfo.qualityIndex).playUrl = requestUrl + secureKeyParams;

                        callbackRequestResult(playerController, LoadResult.SUCCESS, aPlayInfo, true);
                    }
                } else {

                    // PD plays the stored URL of the selected quality, with no proxy and no secure
                    // query built here.
                    aPlayInfo.qualityInfos.get(aPlayInfo.qualityIndex).playUrl = aPlayInfo.qualityInfos.get(aPlayInfo.qualityIndex).url;

                    callbackRequestResult(playerController, LoadResult.SUCCESS, aPlayInfo, true);
                }
            }

        }, playerController);
    }

    /**
     * An entry that already has a tag URL, or a model flagged for auto play (set on replay),
     * resumes at once with AD_RESUME. Otherwise the tag URL comes from QualityTable when it is
     * available, or from the model's server value. QualityTable gives the user default name when
     * non-empty, else the fallback quality, else the "PRE_ROLL_NO_SKIP" entry. The URL is written
     * to both the entry (its label, and its adUrl, which the player hands its ad controller) and
     * its model. Success is reported only when a tag URL was found; otherwise the listener hears
     * nothing.
     */
    private void requestAdPlayInfo(final AdvertisementInfo aPlayInfo, int qualityIndex, ContentLoadListener playerController) {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "requestAdPlayInfo() requestAD 요청 adPlayInfo.vastAdModel=" + aPlayInfo.adPolicy.vastList + ", adPlayInfo.exposure=" + aPlayInfo.showControls);
        aPlayInfo.adPolicy.vastList.size();
        LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "requestAD 요청");


        if (aPlayInfo == null || aPlayInfo.drmInfo == null) {
            return;
        }

        LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "requestAdPlayInfo() : ,adPlayInfo.dfpTagUrl : " + aPlayInfo.label);
        // A tag URL already on the entry, or the auto-play flag set by resetIndexForReplay, means
        // the ad can resume without a new tag URL.
        if (!TextUtils.isEmpty(aPlayInfo.label) || playModel.autoPlay) {
            LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "DFPResume 정보를 이미 받았기에,바로 재생하면 되는 경우. ");

            aPlayInfo.qualityIndex = qualityIndex;
            callbackRequestResult(playerController, LoadResult.AD_RESUME, aPlayInfo, true);
            return;
        }

        // The table wins over the server value whenever it is available; the server value is used
        // only when it is not.
        if (QualityTable.isAvailable()) {
            String userDefault = QualityTable.getDefaultName();
            if (TextUtils.isEmpty(userDefault)) {
                if (QualityTable.getFallbackQuality() != null) {
                    aPlayInfo.label = QualityTable.getFallbackQuality().getLabel();
                    aPlayInfo.drmInfo.dfpAdTagUrl = QualityTable.getFallbackQuality().getLabel();
                } else {
                    aPlayInfo.label = QualityTable.findQuality("PRE_ROLL_NO_SKIP").getLabel();
                    aPlayInfo.drmInfo.dfpAdTagUrl = QualityTable.findQuality("PRE_ROLL_NO_SKIP").getLabel();
                }
            } else {
                aPlayInfo.label = userDefault;
                aPlayInfo.drmInfo.dfpAdTagUrl = userDefault;
            }
        } else {
            //---- 서버에서 내려온 값 사용.
            aPlayInfo.label = playModel.dfpAdTagUrl;
            aPlayInfo.drmInfo.dfpAdTagUrl = playModel.dfpAdTagUrl;
        }
        // The player hands adUrl to its ad controller, so it must hold the same tag URL as the
        // label.
        aPlayInfo.adUrl = aPlayInfo.label;

        LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "requestAdPlayInfo() dfp tag url  : " + aPlayInfo.label);
        // Puts this entry at the cursor position in place of the item stored there, keeping the
        // list length the same.
        if (aPlayInfo != null && currentItemIndex != -1 && playList.size() > currentItemIndex) {
            playList.remove(currentItemIndex);
            playList.add(currentItemIndex + 0, aPlayInfo);
        }
        aPlayInfo.qualityIndex = qualityIndex;
        if (aPlayInfo.label != null) {
            LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "requestAdPlayInfo() requestAdPlayInfo -> callbackRequestResult()");
            callbackRequestResult(playerController, LoadResult.SUCCESS, aPlayInfo, true);
        }
    }
    //endregion

    //region helper
    public boolean hasFollowingContent(PlayInfo aPlayInfo) {
        // Starts true, so an item that is last in the list has following content by this method's
        // rule.
        boolean result = true;

        try {
            // An item not in the list, or a null list, which throws and is caught, gives false.
            int index = playList.indexOf(aPlayInfo);
            if (index != -1) {
                if (index + 1 < playList.size()) {
                    // For a non-last item, an ad gives false. Any other item gives true only when
                    // exactly one item follows it. For example, in a list of three items, the item
                    // at 1 gives true and the item at 0 gives false.
                    result = aPlayInfo instanceof AdvertisementInfo ? false : index + 2 < playList.size() ? false : true;
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            result = false;
        }

        return result;
    }

    /**
     * True only when the cursor is a valid index. A cursor of -1 passes the size test, get throws
     * and the result is false; a null list also ends in false.
     */
    public boolean hasPlayContent() {
        try {
            if (currentItemIndex < playList.size()) {
                PlayInfo playInfo = playList.get(currentItemIndex);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
        return false;
    }

    public boolean hasNextContent() {
        try {
            // The test checks the cursor but reads the next index, so a cursor on the last item
            // throws at get, is caught, and gives false. For example, with two items, a cursor at
            // 0 gives true and a cursor at 1 gives false.
            if (currentItemIndex < playList.size()) {
                PlayInfo playInfo = playList.get(currentItemIndex + 1);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
        return false;
    }

    /**
     * No bounds check; the cursor may pass the end, and hasPlayContent then reports no content.
     */
    public void increaseContentIndex() {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "contentIndexPlus : " + currentItemIndex);
        currentItemIndex += 1;
    }

    /**
     * Moves past the current item and the one after it.
     */
    public void skipContentIndex() {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "contentIndexPlus : " + currentItemIndex);
        currentItemIndex += 2;
    }

    public void onComplete(PlayInfo playInfo) {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "onComplete(PlayInfo playInfo) streamingType : " + playInfo.playType + ",mCurrentItemIndex : " + currentItemIndex);
        // The cursor moves before the type check, so every call consumes one item whatever its
        // type.
        currentItemIndex += 1;


        if (playInfo != null) {
            switch (playInfo.playType) {
                case VOD:
                    if (playInfo.playType.streamType == StreamType.PD) {
                        // nothing to stop for PD streaming
                    } else if (playInfo.playType.streamType == StreamType.ABS) {
                        LiveStreamerMgr.INSTANCE.allStop(streamerIds);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Restores each ad's play list from its copy, drops its streamer ids and sets auto play, so a
     * later ad request resumes at once. The list is rebuilt as continue-watch, which means no ad
     * placeholder: [content]. The result of setPlayModel is ignored. With a null model it returns
     * false and leaves the old list, while the cursor is already 0.
     */
    public void resetIndexForReplay() {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "resetIndexForReplay()");
        currentItemIndex = 0;

        if (playModel != null) {
            // Each ad's stream list goes back to its saved copy so the ads can start again from
            // their original streams.
            if (playModel.findPlayableAd() != null) {
                playModel.findPlayableAd().streamerIds = null;
                playModel.findPlayableAd().playInfoList = playModel.findPlayableAd().playInfoListCopy;
            }
            if (playModel.findSkippableAd() != null) {
                playModel.findSkippableAd().streamerIds = null;
                playModel.findSkippableAd().playInfoList = playModel.findSkippableAd().playInfoListCopy;
            }
            playModel.autoPlay = true;
        }

        // Passes continue-watch as true with no low-quality jump and no DRM override; the stream
        // settings are recomputed from the endpoints as on a first load.
        setPlayModel(clipModel, playModel, true, false, false);

    }

    public void checkAndStartPrefetch(PlayInfo currentPlayInfo) {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "checkAndStartPrefatch(" + currentPlayInfo.playType + ") hasNextContent()=" + hasNextContent());

        if (ApiEndpoints.INSTANCE.isPlaybackAllowed() && currentPlayInfo.playType == PlayInfo.PlayType.ADVERTISEMENT && hasNextContent()) {
            PlayInfo nextPlayInfo = playList.get(currentItemIndex + 1);
            // Nothing is done when there is no next item or the next item has an end position set.
            if (nextPlayInfo == null || nextPlayInfo.endPosition > 0) {
                return;
            }
            switch (nextPlayInfo.playType) {
                case LIVE:
                case VOD:
                    if (ApiEndpoints.INSTANCE.isPlaybackAllowed()) {
                        if (nextPlayInfo.playType.streamType == StreamType.PD) {
                            // no prefetch is started
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Starts a VOD session on the local streamer and reports the streamer URL to the player once
     * the streamer says it has started.
     */
    private void startVodProxyAndPlay(final VodInfo aPlayInfo, final String aUrl, final String aSecureKeyParams, final ContentLoadListener playerController) {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "startVodProxyAndPlay()");


        // The listener is static and removes itself on its first start or error, so it handles at
        // most one event. It is registered before startVOD, so an event raised during that call
        // still reaches it.
        LiveStreamerListener.addLiveStreamerManagerListener(new LiveStreamerListener.Listener() {
            @Override
            public void onStart3(int streamerId, boolean isStartedHere) {
                // The id is kept so onComplete can stop this streamer.
                streamerIds.add(streamerId);
                removeSelf();

                // The player is given the streamer's local URL for this quality rather than the
                // server URL.
                aPlayInfo.qualityInfos.get(aPlayInfo.qualityIndex).playUrl = LiveStreamerMgr.INSTANCE.getUrl(streamerId);
                LineLog.debugTagged("PlayManager", "startVodProxyAndPlay()", "LiveStreamerMgr:start = " + LiveStreamerMgr.INSTANCE.getUrl(streamerId));
                callbackRequestResult(playerController, LoadResult.SUCCESS, aPlayInfo, true);
                try {
                    logPlayInfo(false
                            , aPlayInfo.contentId
                            , aUrl
                            , LiveStreamerMgr.INSTANCE.getUrl(streamerId));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError3(int streamerId, int errorStreamType) {
                // On error the listener is removed first, then UNKNOWN_ERROR is reported and an
                // empty play log is written.
                removeSelf();
                callbackRequestResult(playerController, LoadResult.UNKNOWN_ERROR, aPlayInfo, false);
                try {
                    logPlayInfo(false
                            , 0
                            , ""
                            , "");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            private void removeSelf()
            {
                LiveStreamerListener.removeLiveStreamerManagerListener(this);
            }

            @Override
            public void onStop3(int streamerId) {
            }
        });
        // Gets the URL and its query as separate arguments; the query string still begins with '?'
        // when it is not empty.
        LiveStreamerMgr.INSTANCE.startVOD(aUrl, aSecureKeyParams, null, false);
    }

    public int getCurrentItemIndex() {
        return currentItemIndex;
    }


    /**
     * The argument is only logged. With a next item present the list is reordered before the
     * current item is returned.
     */
    public PlayInfo getCurrentPlayInfo(boolean Changed) {
        LineLog.debugTagged("PlayManager", LogProcessTag.LOG_METHODS_TAG.getTag(), "mCurrentItemIndex :" + currentItemIndex + " isChangeIndex :" + Changed + " mPlayList.size() :" + playList.size());
        if (playList != null && playList.size() > 1 && hasNextContent()) {
            // move the next item in front of the current one and drop the last item
            PlayInfo nextPlayInfo = playList.get(currentItemIndex + 1);
            // The next item is inserted at the cursor and the last item removed, so the size stays
            // the same. For example, [ad, vod] at cursor 0 becomes [vod, ad, vod] and then [vod,
            // ad], and vod is returned.
            playList.add(currentItemIndex, nextPlayInfo);
            playList.remove(playList.size() - 1);
        }
        // Returns null once the cursor has run past the end.
        if (playList != null && playList.size() - 1 >= currentItemIndex) {
            LineLog.debugTagged("PlayManager", LogProcessTag.IMA_PROCESS.getTag(), "dfpchangePlayListOrder 리턴 : type  : " + playList.get(currentItemIndex).playType + ", current Index : " + currentItemIndex);
            return playList.get(currentItemIndex);
        }

        return null;
    }

    private void logPlayInfo(boolean aIsLive, int aClipNo, String aProxySessionId, String aUrl) {

        // The pattern gives the local time with a numeric zone offset, such as +0900.
        final String DATE_FORMAT_NOW = "yyyy-MM-dd-HH:mm:ssZ";

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String dateTime = sdf.format(date);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isLive", aIsLive);
            jsonObject.put("clipNo", aClipNo);
            // The playUrl field holds the path passed as aProxySessionId, and proxiedPlayUrl the
            // streamer URL, which is empty for live.
            jsonObject.put("playUrl", aProxySessionId);
            jsonObject.put("proxiedPlayUrl", aUrl);
            jsonObject.put("time", dateTime);

            // Backslashes are removed only for the debug log; the report below gets the unmodified
            // JSON string.
            LineLog.debug("PlayManager_log", " logPlayInfo() - json:" + jsonObject.toString().replaceAll("\\\\", "").trim());
            // Any failure while building or reporting is logged and printed, and never reaches the
            // caller.
            NativeNeloReport.putPlayInfo(jsonObject.toString());
        } catch (Throwable e) {
            LineLog.debug("PlayManager_log", " logPlayInfo() - FAILED:" + e.getMessage());
            e.printStackTrace();
        }
    }


}
