package com.linecorp.linetv.sdk.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.linecorp.linetv.sdk.ads.AdsControllerFactoryChooser;
import com.linecorp.linetv.sdk.switchmap.LVPlayerController;
import com.linecorp.linetv.sdk.player.mobile.LVMobilePlayer;
import com.linecorp.linetv.sdk.mapping.TimerConfig;
import com.linecorp.linetv.sdk.core.player.Player;
import com.linecorp.linetv.sdk.core.listener.ErrorListener;
import com.linecorp.linetv.sdk.core.listener.LVAdsEventListener;
import com.linecorp.linetv.sdk.core.listener.OnTextOutput;
import com.linecorp.linetv.sdk.core.listener.PlaybackEventListener;
import com.linecorp.linetv.sdk.core.listener.StateChangedListener;
import com.linecorp.linetv.sdk.core.listener.VideoListener;
import com.linecorp.linetv.sdk.player.logger.BandwidthLogger;
import com.linecorp.linetv.sdk.core.player.logger.EventLogger;
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.player.quality.CaptionInfo;
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo;
import com.linecorp.linetv.sdk.core.player.type.LVType.ContentsType;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.util.AppContextHolder;
import com.linecorp.linetv.sdk.ui.util.VideoResolution;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@Metadata(mv = {1, 1, 13}, d1 = "\0L\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\0 \u00182\u00020\u0001:\u0001\u0018B\u0017\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0006J6\u0010\u0007\u001a\u0004\u0018\u00010\b2\b\u0010\t\u001a\u0004\u0018\u00010\u00052\u0006\u0010\n\u001a\u00020\u000b2\u0018\u0010\f\u001a\u0014\u0012\u0006\u0012\u0004\u0018\u00010\u000e\u0012\u0006\u0012\u0004\u0018\u00010\u000e\u0018\u00010\rH\u0016J@\u0010\u000f\u001a\u0010\u0012\u0004\u0012\u00020\u000b\u0012\u0004\u0012\u00020\u000b\u0018\u00010\r2\u0006\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0002\u001a\u00020\u00032\b\u0010\u0012\u001a\u0004\u0018\u00010\u00052\u000e\u0010\u0013\u001a\n\u0012\u0004\u0012\u00020\u0015\u0018\u00010\u0014H\u0016J\u0010\u0010\u0016\u001a\u00020\u00172\u0006\u0010\u0002\u001a\u00020\u0003H\u0016\u00a8\u0006\u0019", d2 = {"Lcom/linecorp/linetv/sdk/common/LVMPlayerHelper;", "Lcom/linecorp/linetv/sdk/common/CommonPlayerHelper;", "controller", "Lcom/linecorp/linetv/sdk/common/controller/LVPlayerController;", "userAgent", "", "(Lcom/linecorp/linetv/sdk/common/controller/LVPlayerController;Ljava/lang/String;)V", "createPlayer", "Lcom/linecorp/linetv/sdk/core/player/Player;", "adUrl", "qualityIndex", "", "playInfo", "Lkotlin/Pair;", "Lcom/linecorp/linetv/sdk/core/player/model/LVPlayInfo;", "getBitratePolicyBitrate", "contentsType", "Lcom/linecorp/linetv/sdk/core/player/type/LVType$ContentsType;", "adTagUrl", "qualityList", "", "Lcom/linecorp/linetv/sdk/core/player/model/vod/LVQualityInfo;", "retryVideo", "", "Companion", "lvplayer-common_mobileRelease"})
public final class LVMPlayerHelper extends CommonPlayerHelper {
    public static final Companion Companion = new Companion(null);

    @Metadata(mv = {1, 1, 13}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/linecorp/linetv/sdk/common/LVMPlayerHelper$Companion;", "", "()V", "TAG", "", "lvplayer-common_mobileRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public LVMPlayerHelper(LVPlayerController controller, String userAgent) {
        super(controller, userAgent);
    }

    @Override
    public Player createPlayer(String adUrl, int qualityIndex, Pair<? extends LVPlayInfo, ? extends LVPlayInfo> playInfo) {
        if (playInfo != null) {
            try {
                LVPlayInfo info = playInfo.getSecond();
                if (info == null) {
                    return null;
                }
                List<LVQualityInfo> qualityList = info.getQualityList();
                if (qualityList != null && qualityList.size() == 0) {
                    return null;
                }
                LVQualityInfo qualityInfo;
                Boolean isAutoQuality;
                if (qualityList != null && (qualityInfo = qualityList.get(qualityIndex)) != null) {
                    isAutoQuality = qualityInfo.isAutoQuality();
                } else {
                    isAutoQuality = null;
                }
                String[] playUrls;
                if (Intrinsics.areEqual(isAutoQuality, Boolean.valueOf(true))) {
                    playUrls = new String[1];
                    String playUrl;
                    if (qualityList != null && (qualityInfo = qualityList.get(qualityIndex)) != null) {
                        playUrl = qualityInfo.getPlayUrl();
                    } else {
                        playUrl = null;
                    }
                    playUrls[0] = playUrl;
                } else {
                    playUrls = info.getQualityNames();
                }
                boolean empty = playUrls.length == 0;
                if (empty) {
                    Toast.makeText(getController().getView().getContext(), (CharSequence) ("Error " + info.getMissionStickerUrl() + " Play Url is empty "), 1).show();
                    return null;
                }
                Integer height;
                if (qualityList != null && (qualityInfo = qualityList.get(qualityIndex)) != null) {
                    height = qualityInfo.getHeight();
                } else {
                    height = null;
                }
                LVAppLogManager.INSTANCE.verbose("LVMPlayerHelper", "playUrl : " + info.getQualityNames()[qualityIndex] + " \n height : " + height);
                // No ad is requested while ads are off, on prepare-on-resume or while locked.
                String adTagUrl;
                if (getController().isAdDisabled() || info.getToPrepareOnResume() || info.getLock()) {
                    adTagUrl = null;
                    if (info.getLock()) {
                        info.setKeepQuality(false);
                    }
                } else {
                    adTagUrl = adUrl;
                }
                if (adTagUrl != null && getController().getPlayer() == null) {
                    Context context = getController().getView().getContext();
                    FrameLayout frameLayout = new FrameLayout(context);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                    layoutParams.gravity = 17;
                    FrameLayout overlayLayout = getController().getAdOverlayLayout();
                    if (overlayLayout != null) {
                        frameLayout.setBackgroundColor(0);
                        overlayLayout.addView((View) frameLayout, (ViewGroup.LayoutParams) layoutParams);
                    }
                }
                Pair<String, String> queryParams;
                if (qualityList != null && (qualityInfo = qualityList.get(qualityIndex)) != null) {
                    queryParams = qualityInfo.getQuery();
                } else {
                    queryParams = null;
                }
                // Any quality but the first uses the first quality's query parameters.
                if (qualityIndex > 0) {
                    if (qualityList != null) {
                        qualityInfo = qualityList.get(0);
                        if (qualityInfo != null) {
                            queryParams = qualityInfo.getQuery();
                        } else {
                            queryParams = null;
                        }
                    } else {
                        queryParams = null;
                    }
                }
                List<CaptionInfo> captionList = info.getCaptionList();
                if (getController().getPlayer() == null) {
                    Pair<Integer, Integer> bitratePolicy = getBitratePolicyBitrate(ContentsType.Companion.fromValue(info.getMissionStickerUrl()), getController(), adTagUrl, qualityList);
                    LVAppLogManager.INSTANCE.verbose("LVMPlayerHelper", "contentsType : " + ContentsType.Companion.fromValue(info.getMissionStickerUrl()) + " ,initialBitrate: " + info.getCaptionSize() + ", MAX  Bitrate : " + (bitratePolicy != null ? bitratePolicy.getSecond() : null));
                    Context appContext = AppContextHolder.INSTANCE.getAppContext();
                    ContentsType contentsType = ContentsType.Companion.fromValue(info.getMissionStickerUrl());
                    LVMobilePlayer player = new LVMobilePlayer(appContext, contentsType);
                    String userAgent = getUserAgent();
                    int bitrate = info.getCaptionSize() == 0 ? TimerConfig.policy.getBitrateTable()[1][1] : info.getCaptionSize();
                    Integer maxBitrateValue;
                    int maxBitrate;
                    if (bitratePolicy != null && (maxBitrateValue = bitratePolicy.getSecond()) != null) {
                        maxBitrate = maxBitrateValue;
                    } else {
                        maxBitrate = 0;
                    }
                    int displayWidth = TimerConfig.INSTANCE.getDisplayWidth(getController().getView().getContext());
                    int displayHeight = TimerConfig.INSTANCE.getDisplayHeight(getController().getView().getContext());
                    int displayDensity = TimerConfig.INSTANCE.getDisplayDensity(getController().getView().getContext());
                    player.setPlayBackPolicy(userAgent, bitrate, maxBitrate, displayWidth, displayHeight, displayDensity);
                    player.setAutoPlay(info.getAutoPlay());
                    player.setPlayerAnalyticsEnabled(info.getKeepCaption());
                    player.setRePlay(info.getToPrepareOnResume());
                    player.setToPrepareOnResume(info.getQualityChangeable());
                    player.setPlayerListeners((PlaybackEventListener) getController(), (VideoListener) getController(), (ErrorListener) getController(), (StateChangedListener) getController(), (PlaybackEventListener.SeekingListener) getController(), (OnTextOutput) getController());
                    player.setPlayAnalytics(getController().getPlayAnalytics());
                    player.setUrls(Intrinsics.areEqual(isAutoQuality, Boolean.valueOf(true)) ? playUrls : new String[]{playUrls[qualityIndex]});
                    player.setCaptionList(captionList);
                    player.setQueryParameters(queryParams);
                    player.setInitialBitrate(getController().getInitialBitrate());
                    player.setTrackSelectionEnabled(false);
                    if (!TextUtils.isEmpty(adTagUrl)) {
                        AdsControllerFactoryChooser.Companion.setAdsPath(getController().getAdsPath());
                        AdsControllerFactoryChooser.Companion companion = AdsControllerFactoryChooser.Companion;
                        Context adContext = getController().getView().getContext();
                        ViewGroup adContainer = getController().getAdContainer();
                        Pair adViews = getController().getAdViews();
                        player.setAdsLoaderFactory(companion.getAdsControllerFactory(adContext, adTagUrl, (LVAdsEventListener) getController(), new Pair(adContainer, adViews)), adTagUrl, (com.google.android.exoplayer2.source.a.b_2.a_2) getController());
                    }
                    player.setEventLogger(new EventLogger((Player) player, (com.google.android.exoplayer2.k.e_2) player.getTrackSelector()));
                    Context bandwidthContext = getController().getView().getContext();
                    player.setBandwidthLogger(new BandwidthLogger(bandwidthContext, getController().getBandwidthListener()));
                    player.createPlayer(info.getAutoPlay());
                    return player;
                }
                LVAppLogManager.INSTANCE.verbose("LVMPlayerHelper", "Video getPlayer() is not null");
                return null;
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public Pair<Integer, Integer> getBitratePolicyBitrate(ContentsType contentsType, LVPlayerController controller, String adTagUrl, List<LVQualityInfo> qualityList) {
        if (qualityList != null) {
            // An ad tag means the advertisement bitrate policy applies.
            ContentsType mappingContentsType = !TextUtils.isEmpty(adTagUrl) ? ContentsType.ADVERTISEMENT : contentsType;
            int maxBitrate = TimerConfig.INSTANCE.getMaxBitrate(mappingContentsType, qualityList, qualityList, (Function1<Integer, Integer>) height -> VideoResolution.Companion.getNearHeight(height));
            if (maxBitrate == 0) {
                maxBitrate = TimerConfig.policy.getBitrateTable()[5][1];
            }
            return new Pair<>(0, maxBitrate);
        }
        return new Pair<>(TimerConfig.policy.getBitrateTable()[1][1], TimerConfig.policy.getBitrateTable()[5][1]);
    }
}
