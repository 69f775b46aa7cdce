package com.linecorp.linetv.network.client.facade;

import com.linecorp.linetv.initinfo.AbTestConfig;
import com.linecorp.linetv.initinfo.AdTargetingInfo;
import com.linecorp.linetv.initinfo.CountryCode;
import com.linecorp.linetv.initinfo.InitInfo;
import com.linecorp.linetv.config.BuildConfig;
import com.linecorp.linetv.config.ServerConfig;
import com.linecorp.linetv.model.CarrierLocale;
import com.linecorp.linetv.network.client.RetryPolicy;
import com.linecorp.linetv.network.client.api.ServerInfoApi;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ModelCallback2;

/**
 * Enum singleton; unlike the other facades, it creates its ServerInfoApi in the constructor rather
 * than on first use.
 */
public enum ClientLifecycle {

	INSTANCE;

    private ServerInfoApi feedService;

    ClientLifecycle(){
        feedService = new ServerInfoApi();
    }
    public void requestCchModel(ModelCallback<CountryCode> countryCodeModelCallback) {
        if (feedService != null)
            feedService.requestCchModel(countryCodeModelCallback);
    }
    /**
     * All arguments pass through unchanged to requestConnInfo; both branches make the same call.
     */
    public void requestConnInfo(String endPoint, String serviceId, long buildDate, String regionCode, String carrierCode, String deviceType, String appVersion, RetryPolicy retryPolicy, boolean primaryMode, ModelCallback2<ServerConfig> serverConfigModelCallback2) {
        if (feedService == null) {
            feedService = new ServerInfoApi();
            feedService.requestConnInfo(endPoint, serviceId, buildDate, regionCode, carrierCode, deviceType, appVersion, retryPolicy, primaryMode, serverConfigModelCallback2);
        } else {
            feedService.requestConnInfo(endPoint, serviceId,
                    buildDate, regionCode, carrierCode, deviceType, appVersion, retryPolicy, primaryMode, serverConfigModelCallback2);
        }
    }

    public void requestBlackListInfo(String endPoint, String serviceId, long buildDate, String deviceType, ModelCallback2<BuildConfig> buildConfigModelCallback2) {
        if (feedService == null) {
            feedService = new ServerInfoApi();
            feedService.requestBlackListInfo(endPoint, serviceId, buildDate, deviceType, buildConfigModelCallback2);
        }
        else {
            feedService.requestBlackListInfo(endPoint, serviceId, buildDate, deviceType, buildConfigModelCallback2);
        }
    }
    public void requestInitInfo(ModelCallback<InitInfo> initInfoModelCallback) {
        if (feedService == null) {
            feedService = new ServerInfoApi();
            feedService.requestInitInfo(initInfoModelCallback);
        } else {
            feedService.requestInitInfo(initInfoModelCallback);
        }
    }
    public void requestAbTestInfo(ModelCallback<AbTestConfig> abTestConfigModelCallback) {
        if (feedService == null) {
            feedService = new ServerInfoApi();
            feedService.requestAbTestInfo(abTestConfigModelCallback);
        } else {
            feedService.requestAbTestInfo(abTestConfigModelCallback);
        }
    }
    public void requestAdTargetingInfo(ModelCallback<AdTargetingInfo> adTargetingInfoModelCallback) {
        if (feedService == null) {
            feedService = new ServerInfoApi();
            feedService.requestAdTargetingInfo(adTargetingInfoModelCallback);
        }
        else {
            feedService.requestAdTargetingInfo(adTargetingInfoModelCallback);
        }
    }
    /**
     * No null check: this relies on feedService having been set in the constructor.
     */
    public CarrierLocale getLocaleInfo() {
        return feedService.getLocaleInfo();
    }
    /**
     * If feedService is null, the value is written through a new ServerInfoApi that is not kept.
     */
    public void setInitInfo(InitInfo initInfo) {
        if (feedService != null)
            feedService.setInitInfo(initInfo);
        else
            (new ServerInfoApi()).setInitInfo(initInfo);
    }
    /**
     * Reading has the same fallback: a throwaway ServerInfoApi when feedService is null.
     */
    public InitInfo getInitInfo() {
        if (feedService != null) {
            return feedService.getInitInfo();
        }
        return (new ServerInfoApi()).getInitInfo();
    }
    /**
     * Clears the lists, then the comment session store, then the search cache. Referencing each
     * enum initializes it, and VideoFacade first creates its CommentApi if it has none.
     */
    public static void reset() {
        MyListFacade.INSTANCE.clearAllLists();
        VideoFacade.INSTANCE.clearStickerHistory();
        SearchFacade.INSTANCE.clearSearchCache();
    }
}
