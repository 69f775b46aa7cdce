/*
 * Routes the app's main-screen, tag, channel, station-home and live requests to six per-area
 * client objects held by one enum singleton, reached as ApiFacade.INSTANCE. Each method forwards
 * its arguments to the matching client and returns what that client returns. Spotlight, tag and
 * live-spotlight calls return an RxJava Single. The callback-based calls return an Object request
 * handle instead. A handle from an area's request method goes back to that area's cancel or
 * dispose method, which forwards it to the same client object. When a client field is null, query
 * methods return null and log or cancel methods do nothing.
 */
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

    /**
     * The only enum constant; the JVM creates it once when the class is first used, so the client
     * fields below are built then and shared by every caller.
     */
    INSTANCE;


    /**
     * Serves the spotlight queries, the three recommendation logs, loadSpotlightMore and
     * disposeSpotlightRequest.
     */
    private MainSpotlightRequestor spotlightClient = new MainSpotlightRequestor();
    /**
     * Serves the category, category tag-contents and category view-more calls and
     * cancelMainCategoryRequest.
     */
    private MainCategoryApiRequestor categoryClient = new MainCategoryApiRequestor();
    /**
     * The only field this class reassigns: requestFanChannels rebuilds it when null, while the
     * other channel methods return null instead.
     */
    private MainChannelApiRequestor channelClient = new MainChannelApiRequestor();
    private MainTagCategoryClient tagCategoryClient = new MainTagCategoryClient();
    /**
     * A separate instance from the StationHomeModel in RecommendFacade; cancelStationHomeRequest
     * forwards only to this one.
     */
    private StationHomeModel stationHomeClient = new StationHomeModel();
    private LiveModelApi liveClient = new LiveModelApi();

    /**
     * Returns a raw Single, so callers cast the emitted value themselves; the same holds for
     * requestMainSpotlightMore, requestSpotlightByGroup and requestSpotlightLive.
     */
    public Single requestMainSpotlight() {
        if(spotlightClient != null)
            return spotlightClient.requestMainSpotlight();
        else
            return null;
    }

    public Single requestMainSpotlightMore() {
        if(spotlightClient != null)
            return spotlightClient.requestMainSpotlightMore();
        else
            return null;
    }

    public Single requestSpotlightByGroup(String key) {
        if(spotlightClient != null)
            return spotlightClient.requestSpotlightByGroup(key);
        else
            return null;
    }

    /**
     * No result is returned, and nothing is sent when the spotlight client is null; the click and
     * impression logs below follow the same rule.
     */
    public void sendRecommendExposureLog(long stationNo, String exposureId, String refererModule) {
        if(spotlightClient != null)
            spotlightClient.sendRecommendExposureLog(stationNo, exposureId, refererModule);
    }

    public void sendRecommendClickLog(long stationNo, String exposureId, String refererModule, int position) {
        if(spotlightClient != null)
            spotlightClient.sendRecommendClickLog(stationNo, exposureId, refererModule, position);
    }

    public void sendRecommendImpressionLog(long stationNo) {
        if(spotlightClient != null)
            spotlightClient.sendRecommendImpressionLog(stationNo);
    }

    /**
     * The returned Object is the request handle from the spotlight client, the kind of value
     * disposeSpotlightRequest takes.
     */
    public Object loadSpotlightMore(int offset, ModelCallback<ClipPage> result) {
        if(spotlightClient != null)
            return spotlightClient.loadSpotlightMore(offset, result);
        else
            return null;
    }

    public Object requestMainCategory(String key, ModelCallback<ClipMainResponse> result) {
        if(categoryClient != null)
            return categoryClient.requestMainCategory(key, result);
        else
            return null;
    }

    public Single<ApiResponse<TagChannelResponse>> requestMainTagCategory(String tagName) {
        if(tagCategoryClient != null)
            return tagCategoryClient.requestMainTagCategory(tagName);
        else
            return null;
    }

    public Single<ApiResponse<ChannelListResponse>> requestMainTagCategoryMore(String tagName, int offset) {
        if(tagCategoryClient != null)
            return tagCategoryClient.requestMainTagCategoryMore(tagName, offset);
        else
            return null;
    }

    /**
     * The argument order differs from the client's: offset comes second here but is passed last,
     * after serviceType and tagId, so a change to either signature must keep this mapping in step.
     */
    public Object requestMainCategoryTagContentsMore(String key, int offset, String serviceType, String tagId, ModelCallback<ContentsTagListResponse> result) {
        if(categoryClient != null)
            return categoryClient.requestMainCategoryTagContentsMore(key, serviceType, tagId, offset, result);
        else
            return null;
    }

    public Object requestMainCategoryViewMore(String key, ClipMainResponse.ClipListType type, int offset, ModelCallback<ClipPage> result) {
        if(categoryClient != null)
            return categoryClient.requestMainCategoryViewMore(key, type, offset, result);
        else
            return null;
    }

    public Object requestMainChannel(String tabName, int offset, ModelCallback<ChannelListResponse> result) {
        if(channelClient != null)
            return channelClient.requestMainChannel(tabName, offset, result);
        else
            return null;
    }

    public Object requestAllChannels(int offset, ModelCallback<ChannelListResponse> result) {
        if(channelClient != null)
            return channelClient.requestAllChannels(offset, result);
        else
            return null;
    }

    /**
     * Unlike requestMainChannel and requestAllChannels, this creates the channel client when it is
     * null instead of returning null, so it returns the client's result in every case.
     */
    public Object requestFanChannels(int offset, boolean isSupported, ModelCallback<ChannelListResponse> result) {
        if(channelClient == null)
            channelClient = new MainChannelApiRequestor();

        return channelClient.requestFanChannels(offset, isSupported, result);
    }

    public Object requestLeftList(ModelCallback<StationHomeList> result) {
        if(stationHomeClient != null)
            return stationHomeClient.requestLeftList(result);
        else
            return null;
    }

    /**
     * Live requests have no matching cancel method in this class; the handle is only returned to
     * the caller.
     */
    public Object requestLiveMain(String category, int offset, ModelCallback<BannerLiveResponse> result) {
        if(liveClient != null)
            return liveClient.requestLiveMain(category, offset, result);
        else
            return null;
    }

    public Object requestLiveMainRecent(String term, int offset, ModelCallback<ChannelListPage> result) {
        if(liveClient != null)
            return liveClient.requestLiveMainRecent(term, offset, result);
        else
            return null;
    }

    public Single requestSpotlightLive() {
        if(liveClient != null)
            return liveClient.requestSpotlightLive();
        else
            return null;
    }

    /**
     * Passes the handle to the spotlight client's disposeRequest rather than a cancel method,
     * matching how the other areas pair request and cancel.
     */
    public void disposeSpotlightRequest(Object request) {
        if(spotlightClient != null)
            spotlightClient.disposeRequest(request);
    }

    public void cancelMainCategoryRequest(Object request) {
        if(categoryClient != null)
            categoryClient.cancelRequest(request);
    }

    public void cancelMainChannelRequest(Object request) {
        if(channelClient != null)
            channelClient.cancelRequest(request);
    }

    /**
     * The station-home client's cancel method is named cancel, unlike cancelRequest on the
     * category and channel clients.
     */
    public void cancelStationHomeRequest(Object request) {
        if(stationHomeClient != null)
            stationHomeClient.cancel(request);
    }
}
