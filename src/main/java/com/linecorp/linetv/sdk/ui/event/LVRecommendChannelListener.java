package com.linecorp.linetv.sdk.ui.event;

import com.linecorp.linetv.sdk.core.player.model.recommend.LVRecommendChannelListInfo;

import d.m;

@m(a = {1, 1, 13}, b = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u0010\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u0006H&\u00a8\u0006\u0007", c = {"Lcom/linecorp/linetv/sdk/ui/event/LVRecommendChannelListener;",
        "", "onDataFail", "", "onDataSuccessChannelRecommend", "channelModel",
        "Lcom/linecorp/linetv/sdk/core/player/model/recommend/LVRecommendChannelListInfo;",
        "lvplayer-ui-mobile_release"})
public interface LVRecommendChannelListener {
    void onDataFail();

    void onDataSuccessChannelRecommend(LVRecommendChannelListInfo channelModel);
}
