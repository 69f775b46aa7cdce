package com.linecorp.linetv.sdk.common;

import android.text.TextUtils;

import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.vod.VodPlayInfo;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

@kotlin.Metadata(mv = {1, 1, 13},
        k = 1, d1 = {"\0N\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\b&\u0018\0 \u001d2\u00020\u0001:\u0001\u001dB\u0017\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0006J6\u0010\u000b\u001a\u0004\u0018\u00010\f2\b\u0010\r\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u000e\u001a\u00020\u000f2\u0018\u0010\u0010\u001a\u0014\u0012\u0006\u0012\u0004\u0018\u00010\u0012\u0012\u0006\u0012\u0004\u0018\u00010\u0012\u0018\u00010\u0011H&J@\u0010\u0013\u001a\u0010\u0012\u0004\u0012\u00020\u000f\u0012\u0004\u0012\u00020\u000f\u0018\u00010\u00112\u0006\u0010\u0014\u001a\u00020\u00152\u0006\u0010\u0002\u001a\u00020\u00032\b\u0010\u0016\u001a\u0004\u0018\u00010\u00052\u000e\u0010\u0017\u001a\n\u0012\u0004\u0012\u00020\u0019\u0018\u00010\u0018H&J,\u0010\u001a\u001a\u0004\u0018\u00010\f2\u0018\u0010\u0010\u001a\u0014\u0012\u0006\u0012\u0004\u0018\u00010\u0012\u0012\u0006\u0012\u0004\u0018\u00010\u0012\u0018\u00010\u00112\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J\u0010\u0010\u001b\u001a\u00020\u001c2\u0006\u0010\u0002\u001a\u00020\u0003H&R\u0014\u0010\u0002\u001a\u00020\u0003X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR\u0016\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\n\u00a8\u0006\u001e"}, d2 = {"Lcom/linecorp/linetv/sdk/common/CommonPlayerHelper;", "", "controller", "Lcom/linecorp/linetv/sdk/common/controller/LVPlayerController;", "userAgent", "", "(Lcom/linecorp/linetv/sdk/common/controller/LVPlayerController;Ljava/lang/String;)V", "getController", "()Lcom/linecorp/linetv/sdk/common/controller/LVPlayerController;", "getUserAgent", "()Ljava/lang/String;", "createPlayer", "Lcom/linecorp/linetv/sdk/core/player/Player;", "adUrl", "qualityIndex", "", "playInfo", "Lkotlin/Pair;", "Lcom/linecorp/linetv/sdk/core/player/model/LVPlayInfo;", "getBitratePolicyBitrate", "contentsType", "Lcom/linecorp/linetv/sdk/core/player/type/LVType$ContentsType;", "adTagUrl", "qualityList", "", "Lcom/linecorp/linetv/sdk/core/player/model/vod/LVQualityInfo;", "getPlayer", "retryVideo", "", "Companion", "lvplayer-common_mobileRelease"})
public abstract class CommonPlayerHelper {
    @org.jetbrains.annotations.NotNull()
    private final com.linecorp.linetv.sdk.switchmap.LVPlayerController controller;
    @org.jetbrains.annotations.Nullable()
    private final java.lang.String userAgent;
    @org.jetbrains.annotations.NotNull()
    public static final com.linecorp.linetv.sdk.common.CommonPlayerHelper.Companion Companion = new com.linecorp.linetv.sdk.common.CommonPlayerHelper.Companion();
    
    @org.jetbrains.annotations.NotNull()
    public com.linecorp.linetv.sdk.switchmap.LVPlayerController getController() {
        return controller;
    }
    
    /**
     * @param adUrl AD Url
     * @param qualityIndex quality index
     * @return Player
     */
    @org.jetbrains.annotations.Nullable()
    public abstract com.linecorp.linetv.sdk.core.player.Player createPlayer(@org.jetbrains.annotations.Nullable()
    java.lang.String adUrl, int qualityIndex, @org.jetbrains.annotations.Nullable()
    kotlin.Pair<? extends com.linecorp.linetv.sdk.core.player.model.LVPlayInfo, ? extends com.linecorp.linetv.sdk.core.player.model.LVPlayInfo> playInfo);
    
    @org.jetbrains.annotations.Nullable()
    public java.lang.String getUserAgent() {
        return userAgent;
    }
    
    /** Uses the controller's ad tag url, or else the one of the first play info, to create the player. */
    @org.jetbrains.annotations.Nullable()
    public com.linecorp.linetv.sdk.core.player.Player getPlayer(@org.jetbrains.annotations.Nullable()
    kotlin.Pair<? extends com.linecorp.linetv.sdk.core.player.model.LVPlayInfo, ? extends com.linecorp.linetv.sdk.core.player.model.LVPlayInfo> playInfo, int qualityIndex) {
        LVAppLogManager logManager = LVAppLogManager.INSTANCE;
        StringBuilder builder = new StringBuilder().append("getPlayer(qualityIndex : ").append(qualityIndex)
                .append(" ,  playInfo : ").append(playInfo).append(" ,  controller AdTagUrl :  ").append(getController().getAdTagUrl())
                .append("  ,  adPlayInfo : ");
        String adUrl = null;
        LVPlayInfo firstPlayInfo = playInfo != null ? playInfo.getFirst() : null;
        VodPlayInfo vodPlayInfo = firstPlayInfo instanceof VodPlayInfo ? (VodPlayInfo) firstPlayInfo : null;
        logManager.log("CommonPlayerHelper", builder.append(vodPlayInfo != null ? vodPlayInfo.getAdTagUrl() : null).toString());
        if (!TextUtils.isEmpty(getController().getAdTagUrl())) {
            adUrl = getController().getAdTagUrl();
        } else {
            LVPlayInfo fallbackPlayInfo = playInfo != null ? playInfo.getFirst() : null;
            VodPlayInfo fallbackVodPlayInfo = fallbackPlayInfo instanceof VodPlayInfo ? (VodPlayInfo) fallbackPlayInfo : null;
            if (fallbackVodPlayInfo != null) {
                adUrl = fallbackVodPlayInfo.getAdTagUrl();
            }
        }
        return createPlayer(adUrl, qualityIndex, playInfo);
    }
    
    public CommonPlayerHelper(@org.jetbrains.annotations.NotNull()
    com.linecorp.linetv.sdk.switchmap.LVPlayerController controller, @org.jetbrains.annotations.Nullable()
    java.lang.String userAgent) {
        super();
        this.controller = controller;
        this.userAgent = userAgent;
    }
    
    @kotlin.Metadata(mv = {1, 1, 13}, k = 1, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"}, d2 = {"Lcom/linecorp/linetv/sdk/common/CommonPlayerHelper$Companion;", "", "()V", "TAG", "", "lvplayer-common_mobileRelease"})
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
