package com.linecorp.linetv.network.client.facade;

import io.reactivex.Single;

import com.linecorp.linetv.clipmodel.ChannelListPage;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.main.response.BannerLiveResponse;
import com.linecorp.linetv.main.response.ClipMainResponse;
import com.linecorp.linetv.main.response.ContentsTagListResponse;
import com.linecorp.linetv.main.response.TagChannelResponse;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.channel.StationHomeList;
import com.linecorp.linetv.network.client.api.LiveModelApi;
import com.linecorp.linetv.network.client.api.MainCategoryApiRequestor;
import com.linecorp.linetv.network.client.api.MainChannelApiRequestor;
import com.linecorp.linetv.network.client.api.MainSpotlightRequestor;
import com.linecorp.linetv.network.client.api.MainTagCategoryClient;
import com.linecorp.linetv.network.client.api.StationHomeModel;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelCallback;

public enum ApiFacade {

    INSTANCE;


    private MainSpotlightRequestor mainClient = new MainSpotlightRequestor();
    private MainCategoryApiRequestor vodClient = new MainCategoryApiRequestor();
    private MainChannelApiRequestor liveClient = new MainChannelApiRequestor();
    private MainTagCategoryClient listClient = new MainTagCategoryClient();
    private StationHomeModel profileClient = new StationHomeModel();
    private LiveModelApi searchClient = new LiveModelApi();

    public Single requestMainSpotlight() {
        if(mainClient != null)
            return mainClient.requestMainSpotlight();
        else
            return null;
    }

    public Single requestMainSpotlightMore() {
        if(mainClient != null)
            return mainClient.requestMainSpotlightMore();
        else
            return null;
    }

    public Single requestSpotlightByGroup(String key) {
        if(mainClient != null)
            return mainClient.requestSpotlightByGroup(key);
        else
            return null;
    }

    public void sendRecommendExposureLog(long stationNo, String exposureId, String refererModule) {
        if(mainClient != null)
            mainClient.sendRecommendExposureLog(stationNo, exposureId, refererModule);
    }

    public void sendRecommendClickLog(long stationNo, String exposureId, String refererModule, int position) {
        if(mainClient != null)
            mainClient.sendRecommendClickLog(stationNo, exposureId, refererModule, position);
    }

    public void sendRecommendImpressionLog(long stationNo) {
        if(mainClient != null)
            mainClient.sendRecommendImpressionLog(stationNo);
    }

    public Object loadSpotlightMore(int offset, ModelCallback<ClipPage> result) {
        if(mainClient != null)
            return mainClient.loadSpotlightMore(offset, result);
        else
            return null;
    }

    public Object requestMainCategory(String key, ModelCallback<ClipMainResponse> result) {
        if(vodClient != null)
            return vodClient.requestMainCategory(key, result);
        else
            return null;
    }

    public Single<ApiResponse<TagChannelResponse>> requestMainTagCategory(String tagName) {
        if(listClient != null)
            return listClient.requestMainTagCategory(tagName);
        else
            return null;
    }

    public Single<ApiResponse<ChannelListResponse>> requestMainTagCategoryMore(String tagName, int offset) {
        if(listClient != null)
            return listClient.requestMainTagCategoryMore(tagName, offset);
        else
            return null;
    }

    public Object requestMainCategoryTagContentsMore(String key, int offset, String serviceType, String tagId, ModelCallback<ContentsTagListResponse> result) {
        if(vodClient != null)
            return vodClient.requestMainCategoryTagContentsMore(key, serviceType, tagId, offset, result);
        else
            return null;
    }

    public Object requestMainCategoryViewMore(String key, ClipMainResponse.ClipListType type, int offset, ModelCallback<ClipPage> result) {
        if(vodClient != null)
            return vodClient.requestMainCategoryViewMore(key, type, offset, result);
        else
            return null;
    }

    public Object requestMainChannel(String tabName, int offset, ModelCallback<ChannelListResponse> result) {
        if(liveClient != null)
            return liveClient.requestMainChannel(tabName, offset, result);
        else
            return null;
    }

    public Object requestAllChannels(int offset, ModelCallback<ChannelListResponse> result) {
        if(liveClient != null)
            return liveClient.requestAllChannels(offset, result);
        else
            return null;
    }

    public Object requestFanChannels(int offset, boolean isSupported, ModelCallback<ChannelListResponse> result) {
        if(liveClient == null)
            liveClient = new MainChannelApiRequestor();

        return liveClient.requestFanChannels(offset, isSupported, result);
    }

    public Object requestLeftList(ModelCallback<StationHomeList> result) {
        if(profileClient != null)
            return profileClient.requestLeftList(result);
        else
            return null;
    }

    public Object requestLiveMain(String category, int offset, ModelCallback<BannerLiveResponse> result) {
        if(searchClient != null)
            return searchClient.requestLiveMain(category, offset, result);
        else
            return null;
    }

    public Object requestLiveMainRecent(String term, int offset, ModelCallback<ChannelListPage> result) {
        if(searchClient != null)
            return searchClient.requestLiveMainRecent(term, offset, result);
        else
            return null;
    }

    public Single requestSpotlightLive() {
        if(searchClient != null)
            return searchClient.requestSpotlightLive();
        else
            return null;
    }

    public void disposeSpotlightRequest(Object request) {
        if(mainClient != null)
            mainClient.disposeRequest(request);
    }

    public void cancelMainCategoryRequest(Object request) {
        if(vodClient != null)
            vodClient.cancelRequest(request);
    }

    public void cancelMainChannelRequest(Object request) {
        if(liveClient != null)
            liveClient.cancelRequest(request);
    }

    public void cancelStationHomeRequest(Object request) {
        if(profileClient != null)
            profileClient.cancel(request);
    }
}
