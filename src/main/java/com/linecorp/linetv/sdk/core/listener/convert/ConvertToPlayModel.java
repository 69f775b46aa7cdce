package com.linecorp.linetv.sdk.core.listener.convert;

import com.linecorp.linetv.sdk.core.player.model.ad.LVAdInfo;
import com.linecorp.linetv.sdk.player.quality.CaptionInfo;
import com.linecorp.linetv.sdk.player.quality.LVStreamInfo;
import com.linecorp.linetv.sdk.player.quality.QualityInfo;

import kotlin.Metadata;

import java.util.List;

@Metadata(mv = {1, 1, 13}, d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u000e\b\u0016\u0018\u00002\u00020\u0001B?\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u0012\u000e\u0010\u0004\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005\u0012\u000e\u0010\u0007\u001a\n\u0012\u0004\u0012\u00020\b\u0018\u00010\u0005\u0012\u000e\u0010\t\u001a\n\u0012\u0004\u0012\u00020\n\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u000bR\u001c\u0010\u0002\u001a\u0004\u0018\u00010\u0003X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\"\u0010\u0004\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u0011\"\u0004\b\u0012\u0010\u0013R\"\u0010\u0007\u001a\n\u0012\u0004\u0012\u00020\b\u0018\u00010\u0005X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0011\"\u0004\b\u0015\u0010\u0013R\"\u0010\t\u001a\n\u0012\u0004\u0012\u00020\n\u0018\u00010\u0005X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\u0011\"\u0004\b\u0017\u0010\u0013\u00a8\u0006\u0018"}, d2 = {"Lcom/linecorp/linetv/sdk/core/player/external/convert/ConvertToPlayModel;", "", "adInfo", "Lcom/linecorp/linetv/sdk/core/player/model/ad/LVAdInfo;", "captionList", "", "Lcom/linecorp/linetv/sdk/core/player/model/vod/LVCaptionInfo;", "qualityList", "Lcom/linecorp/linetv/sdk/core/player/model/vod/LVQualityInfo;", "streams", "Lcom/linecorp/linetv/sdk/core/player/model/vod/LVStreamInfo;", "(Lcom/linecorp/linetv/sdk/core/player/model/ad/LVAdInfo;Ljava/util/List;Ljava/util/List;Ljava/util/List;)V", "getAdInfo", "()Lcom/linecorp/linetv/sdk/core/player/model/ad/LVAdInfo;", "setAdInfo", "(Lcom/linecorp/linetv/sdk/core/player/model/ad/LVAdInfo;)V", "getCaptionList", "()Ljava/util/List;", "setCaptionList", "(Ljava/util/List;)V", "getQualityList", "setQualityList", "getStreams", "setStreams", "lvplayer-core_release"})
public class ConvertToPlayModel {
    private LVAdInfo adInfo;
    private List<CaptionInfo> captionList;
    private List<QualityInfo> qualityList;
    private List<LVStreamInfo> streams;

    public ConvertToPlayModel(LVAdInfo adInfo, List<CaptionInfo> captionList, List<QualityInfo> qualityList, List<LVStreamInfo> streams) {
        this.adInfo = adInfo;
        this.captionList = captionList;
        this.qualityList = qualityList;
        this.streams = streams;
    }

    public LVAdInfo getAdInfo() {
        return this.adInfo;
    }

    public void setCaptionList(List<CaptionInfo> list) {
        this.captionList = list;
    }

    public List<CaptionInfo> getCaptionList() {
        return this.captionList;
    }

    public List<QualityInfo> getQualityList() {
        return this.qualityList;
    }

    public List<LVStreamInfo> getStreams() {
        return this.streams;
    }
}
