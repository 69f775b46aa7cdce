package com.linecorp.linetv.sdk.player.quality;

import android.text.TextUtils;

import com.linecorp.linetv.sdk.core.R;
import com.linecorp.linetv.sdk.core.player.model.hls.HlsInfo;
import com.linecorp.linetv.sdk.core.player.model.hls.HlsPlaylist;
import com.linecorp.linetv.sdk.core.player.model.list.PlayListInfo;
import com.linecorp.linetv.sdk.core.player.util.SdkSession;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.util.AppContextHolder;

import d.f.b.g_2;
import d.f.b.l;
import d.m;
import d.p;

import java.util.ArrayList;
import java.util.List;

@m(a = {1, 1, 13}, b = "\0N\n\u0002\u0018\u0002\n\u0002\u0010\u000f\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0006\n\u0002\b\u0015\n\u0002\u0010\u000b\n\u0002\b\u000e\n\u0002\u0010!\n\u0002\u0010\u0007\n\u0002\b:\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 s2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001sB\u0007\b\u0016\u00a2\u0006\u0002\u0010\u0002B+\b\u0016\u0012\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u0012\u0018\u0010\u0005\u001a\u0014\u0012\u0006\u0012\u0004\u0018\u00010\u0004\u0012\u0006\u0012\u0004\u0018\u00010\u0004\u0018\u00010\u0006\u00a2\u0006\u0002\u0010\u0007B1\b\u0016\u0012\u0006\u0010\b\u001a\u00020\t\u0012\u0006\u0010\n\u001a\u00020\t\u0012\b\u0010\u000b\u001a\u0004\u0018\u00010\f\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\r\u001a\u00020\t\u00a2\u0006\u0002\u0010\u000eJ\u0011\u0010n\u001a\u00020\t2\u0006\u0010o\u001a\u00020\0H\u0096\u0002J,\u0010p\u001a\u001c\u0012\u0016\u0012\u0014\u0012\u0006\u0012\u0004\u0018\u00010\u0004\u0012\u0006\u0012\u0004\u0018\u00010\u0004\u0018\u00010\u0006\u0018\u00010q2\b\u0010R\u001a\u0004\u0018\u00010\u0004H\u0002J\b\u0010r\u001a\u00020\u0004H\u0016R\u001a\u0010\u000f\u001a\u00020\u0010X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0014R\u001c\u0010\u0015\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\u0017\"\u0004\b\u0018\u0010\u0019R\u001a\u0010\u001a\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001b\u0010\u001c\"\u0004\b\u001d\u0010\u001eR\u001a\u0010\u001f\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b \u0010\u001c\"\u0004\b!\u0010\u001eR\u001a\u0010\"\u001a\u00020\u0010X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b#\u0010\u0012\"\u0004\b$\u0010\u0014R\u001a\u0010%\u001a\u00020&X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b'\u0010(\"\u0004\b)\u0010*R\u001a\u0010+\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b,\u0010\u001c\"\u0004\b-\u0010\u001eR\u001a\u0010.\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b/\u0010\u001c\"\u0004\b0\u0010\u001eR\u001a\u00101\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b2\u0010\u001c\"\u0004\b3\u0010\u001eR$\u00104\u001a\f\u0012\u0006\u0012\u0004\u0018\u000106\u0018\u000105X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b7\u00108\"\u0004\b9\u0010:R\u001c\u0010;\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b<\u0010\u0017\"\u0004\b=\u0010\u0019R\u001a\u0010>\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b?\u0010\u001c\"\u0004\b@\u0010\u001eR\u001a\u0010A\u001a\u00020&X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bB\u0010(\"\u0004\bC\u0010*R\u001a\u0010D\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bE\u0010\u0017\"\u0004\bF\u0010\u0019R\u001c\u0010G\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bH\u0010\u0017\"\u0004\bI\u0010\u0019R\u001c\u0010J\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bK\u0010\u0017\"\u0004\bL\u0010\u0019R\u001a\u0010M\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bN\u0010\u001c\"\u0004\bO\u0010\u001eR\u001a\u0010P\u001a\u00020&X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bP\u0010(\"\u0004\bQ\u0010*R\u001c\u0010R\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bS\u0010\u0017\"\u0004\bT\u0010\u0019R\u001c\u0010U\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bV\u0010\u0017\"\u0004\bW\u0010\u0019R\u001c\u0010X\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bY\u0010\u0017\"\u0004\bZ\u0010\u0019R\u001c\u0010[\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\\\u0010\u0017\"\u0004\b]\u0010\u0019R,\u0010\u0005\u001a\u0014\u0012\u0006\u0012\u0004\u0018\u00010\u0004\u0012\u0006\u0012\u0004\u0018\u00010\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b^\u0010_\"\u0004\b`\u0010aR\u001c\u0010b\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bc\u0010\u0017\"\u0004\bd\u0010\u0019R\u001a\u0010e\u001a\u00020\u0010X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bf\u0010\u0012\"\u0004\bg\u0010\u0014R\u001a\u0010h\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bi\u0010\u001c\"\u0004\bj\u0010\u001eR\u001a\u0010k\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bl\u0010\u001c\"\u0004\bm\u0010\u001e\u00a8\u0006t", c = {"Lcom/linecorp/linetv/sdk/core/player/model/vod/LVQualityInfo;",
        "", "()V", "adaptiveUrl", "", "query", "Lkotlin/Pair;", "(Ljava/lang/String;Lkotlin/Pair;)V", "index", "",
        "size", "playInfoModel", "Lcom/linecorp/linetv/sdk/core/player/model/list/LVPlayListInfo;", "initalBandWidth",
        "(IILcom/linecorp/linetv/sdk/core/player/model/list/LVPlayListInfo;Ljava/lang/String;I)V", "audioBitrate", "",
        "getAudioBitrate", "()D", "setAudioBitrate", "(D)V", "autoAdoptiveStreamingUrl", "getAutoAdoptiveStreamingUrl",
        "()Ljava/lang/String;", "setAutoAdoptiveStreamingUrl", "(Ljava/lang/String;)V", "autoQualityPlayHeight",
        "getAutoQualityPlayHeight", "()I", "setAutoQualityPlayHeight", "(I)V", "bandwidth", "getBandwidth",
        "setBandwidth", "duration", "getDuration", "setDuration", "enable", "", "getEnable", "()Z", "setEnable", "(Z)V",
        "height", "getHeight", "setHeight", "heightForLog", "getHeightForLog", "setHeightForLog", "hlsBandWidth",
        "getHlsBandWidth", "setHlsBandWidth", "hlsExtInfos", "", "", "getHlsExtInfos", "()Ljava/util/List;",
        "setHlsExtInfos", "(Ljava/util/List;)V", "hlsFormat", "getHlsFormat", "setHlsFormat", "hlsMediasequence",
        "getHlsMediasequence", "setHlsMediasequence", "hlsTemplate", "getHlsTemplate", "setHlsTemplate", "hlsVersion",
        "getHlsVersion", "setHlsVersion", "hlscodec", "getHlscodec", "setHlscodec", "hlsresolution", "getHlsresolution",
        "setHlsresolution", "hlstargetDuration", "getHlstargetDuration", "setHlstargetDuration", "isAutoQuality",
        "setAutoQuality", "playUrl", "getPlayUrl", "setPlayUrl", "profile", "getProfile", "setProfile",
        "qualityEncodingOptionName", "getQualityEncodingOptionName", "setQualityEncodingOptionName", "qualityName",
        "getQualityName", "setQualityName", "getQuery", "()Lkotlin/Pair;", "setQuery", "(Lkotlin/Pair;)V", "resolution",
        "getResolution", "setResolution", "videoBitrate", "getVideoBitrate", "setVideoBitrate", "width", "getWidth",
        "setWidth", "widthForLog", "getWidthForLog", "setWidthForLog", "compareTo", "other", "getQuereryList",
        "Ljava/util/ArrayList;", "toString", "Companion", "lvplayer-core_release"})
public final class QualityInfo implements Comparable<QualityInfo> {
    public static final Companion Companion = new Companion(null);
    private int resolution;
    private String hlscodec;
    private boolean hlsEnabled;
    private boolean isAutoQuality;
    private String hlsVersion;
    private boolean enable;
    private String playUrl;
    private String autoAdoptiveStreamingUrl;
    private String qualityName;
    private String profile;
    private double audioBitrate;
    private double videoBitrate;
    private int width;
    private int widthForLog;
    private int height;
    private double duration;
    private int heightForLog;
    private String qualityEncodingOptionName;
    private p<String, String> query;
    private int hlsBandWidth;
    private String hlsresolution;
    private String hlsFormat;
    private int hlsMediasequence;
    private List<Float> hlsExtInfos;
    private int bandwidth;
    private int hlstargetDuration;

    public final String getPlayUrl() {
        return this.playUrl;
    }

    public final void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public final String getQualityName() {
        return this.qualityName;
    }

    public final void setQualityName(String qualityName) {
        this.qualityName = qualityName;
    }

    public final String getQualityEncodingOptionName() {
        return this.qualityEncodingOptionName;
    }

    public final String getProfile() {
        return this.profile;
    }

    public final void setProfile(String profile) {
        this.profile = profile;
    }

    public QualityInfo() {
        this.hlsEnabled = true;
        this.isAutoQuality = true;
        this.hlsVersion = "3";
        this.enable = true;
        String noUrl = null;
        this.playUrl = noUrl;
        this.autoAdoptiveStreamingUrl = noUrl;
        String autoName = AppContextHolder.INSTANCE.getContext().getString(R.string.Setting_Auto);
        this.qualityName = autoName;
        this.profile = this.qualityName;
        this.isAutoQuality = true;
        this.qualityEncodingOptionName = "adaptive";
        this.query = null;
        this.hlsVersion = "3";
        this.hlsExtInfos = (List) new ArrayList();
    }

    public QualityInfo(String adaptiveUrl, p<String, String> query) {
        this.hlsEnabled = true;
        this.isAutoQuality = true;
        this.hlsVersion = "3";
        this.enable = true;
        this.qualityName = AppContextHolder.INSTANCE.getContext().getString(R.string.Setting_Auto);
        // The query is kept only when both its key and value are present
        this.query = (query != null ? query.a() : null) != null && (query != null ? query.b() : null) != null ? query : null;
        String url = adaptiveUrl;
        if (query != null) {
            StringBuilder append = new StringBuilder().append(adaptiveUrl);
            Object suffix = "";
            if (!(TextUtils.isEmpty((CharSequence) query.a()) || TextUtils.isEmpty((CharSequence) query.b()))) {
                suffix = "?" + query.a() + "=" + query.b();
            }
            url = append.append(suffix).toString();
        }
        this.playUrl = url;
        this.autoAdoptiveStreamingUrl = this.playUrl;
        this.profile = this.qualityName;
        this.isAutoQuality = true;
        this.qualityEncodingOptionName = "adaptive";
        this.hlsVersion = "3";
        this.hlsExtInfos = (List) new ArrayList();
    }

    public final void setAutoQuality(boolean autoQuality) {
        this.isAutoQuality = autoQuality;
    }

    public final boolean isAutoQuality() {
        return this.isAutoQuality;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final double getDuration() {
        return this.duration;
    }

    public final void setAutoAdoptiveStreamingUrl(String autoAdoptiveStreamingUrl) {
        this.autoAdoptiveStreamingUrl = autoAdoptiveStreamingUrl;
    }

    public final String getAutoAdoptiveStreamingUrl() {
        return this.autoAdoptiveStreamingUrl;
    }

    public final void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    public final int getBandwidth() {
        return this.bandwidth;
    }

    public final void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public final int getResolution() {
        return this.resolution;
    }

    public final p<String, String> getQuery() {
        return this.query;
    }

    public QualityInfo(int index, int size, PlayListInfo playListInfo, String adaptiveUrl, int initialBandwidth) {
        l.b(adaptiveUrl, "adaptiveUrl");
        this.hlsEnabled = true;
        this.isAutoQuality = true;
        this.hlsVersion = "3";
        this.enable = true;
        if (playListInfo != null) {
            this.playUrl = playListInfo.getPlayUrl();
            EncodingOption encoding = playListInfo.getEncodingOption();
            this.qualityName = encoding != null ? encoding.getName() : null;
            EncodingOption encoding2 = playListInfo.getEncodingOption();
            this.qualityEncodingOptionName = encoding2 != null ? encoding2.getEncodingOptionName() : null;
            EncodingOption encoding3 = playListInfo.getEncodingOption();
            this.profile = encoding3 != null ? encoding3.getProfile() : null;
            BitrateInfo bitrate = playListInfo.getBitrate();
            if (bitrate != null) {
                Double audio = bitrate.getAudioBitrate();
                this.audioBitrate = audio != null ? audio.doubleValue() : 0.0d;
                Double video = bitrate.getVideoBitrate();
                this.videoBitrate = video != null ? video.doubleValue() : 0.0d;
                this.bandwidth = (int) ((this.videoBitrate + this.audioBitrate) * 1024);
            }
            this.width = playListInfo.getWidth();
            this.height = playListInfo.getHeight();
            this.duration = playListInfo.getDuration();
            this.isAutoQuality = false;
            HlsInfo hlsInfo = playListInfo.getHlsInfo();
            HlsPlaylist playlist = hlsInfo != null ? hlsInfo.getPlaylist() : null;
            this.hlsExtInfos = playlist != null ? playlist.getExtInfos() : null;
            HlsInfo hlsInfo2 = playListInfo.getHlsInfo();
            HlsPlaylist playlist2 = hlsInfo2 != null ? hlsInfo2.getPlaylist() : null;
            this.hlsMediasequence = playlist2 != null ? playlist2.getMediaSequence() : 0;
            HlsInfo hlsInfo3 = playListInfo.getHlsInfo();
            HlsPlaylist playlist3 = hlsInfo3 != null ? hlsInfo3.getPlaylist() : null;
            this.hlsBandWidth = playlist3 != null ? playlist3.getBandWidth() : 0;
            HlsInfo hlsInfo4 = playListInfo.getHlsInfo();
            HlsPlaylist playlist4 = hlsInfo4 != null ? hlsInfo4.getPlaylist() : null;
            String hlsResolutionValue;
            if (playlist4 == null || (hlsResolutionValue = playlist4.getResolution()) == null) {
                hlsResolutionValue = "";
            }
            this.hlsresolution = hlsResolutionValue;
            HlsInfo hlsInfo5 = playListInfo.getHlsInfo();
            HlsPlaylist playlist5 = hlsInfo5 != null ? hlsInfo5.getPlaylist() : null;
            String hlsVersionValue;
            if (playlist5 == null || (hlsVersionValue = playlist5.getVersion()) == null) {
                hlsVersionValue = "";
            }
            this.hlsVersion = hlsVersionValue;
            HlsInfo hlsInfo6 = playListInfo.getHlsInfo();
            HlsPlaylist playlist6 = hlsInfo6 != null ? hlsInfo6.getPlaylist() : null;
            this.hlsFormat = playlist6 != null ? playlist6.getFormat() : null;
            HlsInfo hlsInfo7 = playListInfo.getHlsInfo();
            HlsPlaylist playlist7 = hlsInfo7 != null ? hlsInfo7.getPlaylist() : null;
            this.hlstargetDuration = playlist7 != null ? playlist7.getTargetDuration() : 0;
            LVAppLogManager logManager = LVAppLogManager.INSTANCE;
            StringBuilder append = new StringBuilder().append("index : ").append(index).append(" , size : ").append(size).append(" ,  hlsBandWidth : ").append(this.hlsBandWidth).append(" ,  hlsresolution : ").append(this.hlsresolution).append(" ,  hlsVersion : ").append(this.hlsVersion).append(" , hlsFormat : ").append(this.hlsFormat).append(" ,  hlsMediasequence : ").append(this.hlsMediasequence).append(" ,  hlstargetDuration : ").append(this.hlstargetDuration).append(" , hlsExtInfos exsist : ");
            List<Float> list = this.hlsExtInfos;
            logManager.verbose("[HttpProxySDKLog]", append.append((list != null ? list.size() : 0) > 0).toString());
            // Only a complete HLS description can be handed to the proxy
            this.enable = (playListInfo.getHlsInfo() == null || this.hlsBandWidth <= 0 || TextUtils.isEmpty(this.hlsresolution) || TextUtils.isEmpty(this.hlsVersion) || TextUtils.isEmpty(this.hlsFormat) || size <= 0) ? false : true;
            if (this.enable) {
                SdkSession.INSTANCE.registerQuality(this, adaptiveUrl, index, size, initialBandwidth);
            }
        }
    }

    @Override
    public String toString() {
        return "\nplayUrl = " + this.playUrl + "\nautoAdoptiveStreamingUrl = " + this.autoAdoptiveStreamingUrl + "\nqualityName = " + this.qualityName + "\nqualityEncodingOptionName = " + this.qualityEncodingOptionName + "\nwidth = " + this.width + "\nheight = " + this.height + "\naudioBitrate = " + this.audioBitrate + "\nvideoBitrate = " + this.videoBitrate + "\nbandwidth = " + this.bandwidth + '\n';
    }

    @Override
    public int compareTo(QualityInfo qualityInfo) {
        return compareByHeight(qualityInfo);
    }

    public final int compareByHeight(QualityInfo qualityInfo) {
        l.b(qualityInfo, "other");
        return this.height - qualityInfo.height;
    }

    @m(a = {1, 1, 13}, b = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0004H\u0007\u00a8\u0006\u0006", c = {"Lcom/linecorp/linetv/sdk/core/player/model/vod/LVQualityInfo$Companion;",
            "", "()V", "clone", "Lcom/linecorp/linetv/sdk/core/player/model/vod/LVQualityInfo;", "source",
            "lvplayer-core_release"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }

    public final boolean getEnable() {
        return this.enable;
    }

    public final int getHlsBandWidth() {
        return this.hlsBandWidth;
    }

    public final String getHlsresolution() {
        return this.hlsresolution;
    }

    public final String getHlsVersion() {
        return this.hlsVersion;
    }

    public final String getHlsFormat() {
        return this.hlsFormat;
    }

    public final String getHlscodec() {
        return this.hlscodec;
    }

    public final int getHlsMediasequence() {
        return this.hlsMediasequence;
    }

    public final int getHlstargetDuration() {
        return this.hlstargetDuration;
    }

    public final List<Float> getHlsExtInfos() {
        return this.hlsExtInfos;
    }
}
