/*
 * Keeps one station's info together with its home detail and the accumulated popular-channel
 * response that StationDataController reads and writes. clear drops all three, after which the
 * controller treats the station as absent.
 */
package com.linecorp.linetv.station.data;

import com.linecorp.linetv.channel.ChannelDetail;
import com.linecorp.linetv.channel.PopularChannelResponse;
import com.linecorp.linetv.channel.StationInfo;

public class StationDataHolder {
    private ChannelDetail homeModel;
    private PopularChannelResponse channelModel;
    private StationInfo station;

    public StationDataHolder(StationInfo station) {
        this.station = station;
    }

    public StationInfo getStation() {
        return station;
    }

    public ChannelDetail getHomeModel() {
        return homeModel;
    }

    public PopularChannelResponse getChannelModel() {
        return channelModel;
    }

    public void clear() {
        station = null;
        homeModel = null;
        channelModel = null;
    }

    public void setHomeModel(ChannelDetail homeModel) {
        this.homeModel = homeModel;
    }

    /**
     * Only a page of 0 or more with a non-null channel list is accepted. Page 1 replaces the
     * stored model; any other page appends its channels and takes its hasMore flag, so page 1 must
     * be merged first.
     */
    public void mergeChannelModel(int page, PopularChannelResponse channelModel) {
        if (page >= 0 && channelModel != null && channelModel.popularChannel != null && channelModel.popularChannel.popularChannelList != null) {
            if (page == 1) {
                this.channelModel = channelModel;
            } else {
                this.channelModel.popularChannel.popularChannelList.addAll(channelModel.popularChannel.popularChannelList);
                this.channelModel.popularChannel.hasMore = channelModel.popularChannel.hasMore;
            }
        }
    }
}
