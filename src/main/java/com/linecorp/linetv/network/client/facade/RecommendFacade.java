/*
 * Forwards station home, popular channel, popular clip and station-number lookups to one
 * StationHomeModel created with the enum singleton. Each request returns the client's Object
 * handle, which cancelRequest passes back to the same client. The field is private and set only at
 * declaration, so these methods have no null checks.
 */
package com.linecorp.linetv.network.client.facade;

import com.linecorp.linetv.channel.ChannelDetail;
import com.linecorp.linetv.channel.PopularChannelResponse;
import com.linecorp.linetv.channel.PopularClipResponse;
import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.network.client.api.StationHomeModel;
import com.linecorp.linetv.network.client.api2.ModelCallback;

public enum RecommendFacade {

    INSTANCE;

    private StationHomeModel stationHomeClient = new StationHomeModel();

    /**
     * homeNo and popularChannelCount go to the client unchanged.
     */
    public Object requestHome(int homeNo, int popularChannelCount, ModelCallback<ChannelDetail> result) {
        return stationHomeClient.requestHome(homeNo, popularChannelCount, result);
    }

    /**
     * The list calls take a page number, passed as is.
     */
    public Object requestChannelList(int kidsHomeNo, int page, ModelCallback<PopularChannelResponse> result) {
        return stationHomeClient.requestChannelList(kidsHomeNo, page, result);
    }

    public Object requestClipList(int kidsHomeNo, int page, ModelCallback<PopularClipResponse> result) {
        return stationHomeClient.requestClipList(kidsHomeNo, page, result);
    }

    public Object requestStationNo(String stationId, ModelCallback<StationInfo> result) {
        return stationHomeClient.requestStationNo(stationId, result);
    }

    public void cancelRequest(Object request) {
        stationHomeClient.cancel(request);
    }
}
