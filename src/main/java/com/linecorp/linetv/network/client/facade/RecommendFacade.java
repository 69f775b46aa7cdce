package com.linecorp.linetv.network.client.facade;

import com.linecorp.linetv.channel.ChannelDetail;
import com.linecorp.linetv.channel.PopularChannelResponse;
import com.linecorp.linetv.channel.PopularClipResponse;
import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.network.client.api.StationHomeModel;
import com.linecorp.linetv.network.client.api2.ModelCallback;

public enum RecommendFacade {

    INSTANCE;

    private StationHomeModel recommendClient = new StationHomeModel();

    public Object fetchRecommendations(int mainOffset, int subOffset, ModelCallback<ChannelDetail> result) {
        return recommendClient.requestHome(mainOffset, subOffset, result);
    }

    public Object fetchRecommendationsPage(int offset, int endAt, ModelCallback<PopularChannelResponse> result) {
        return recommendClient.requestChannelList(offset, endAt, result);
    }

    public Object fetchRecommendationsExtra(int offset, int endAt, ModelCallback<PopularClipResponse> result) {
        return recommendClient.requestClipList(offset, endAt, result);
    }

    public Object fetchRecommendationsByKey(String groupName, ModelCallback<StationInfo> result) {
        return recommendClient.requestStationNo(groupName, result);
    }

    public void saveRecommendation(Object request) {
        recommendClient.cancel(request);
    }
}
