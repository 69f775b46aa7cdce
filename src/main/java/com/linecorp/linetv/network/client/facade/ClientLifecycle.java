/*
 * Enum singleton that routes startup requests (country code, connection and blacklist config, init
 * info, A/B test and ad targeting) to one ServerInfoApi, and passes the stored InitInfo and locale
 * through it. Results come back only through the callbacks each caller supplies; the methods
 * themselves return nothing. The constructor creates the service when INSTANCE is first touched,
 * so the lazy creation branches in the request methods only matter if the field is null. The
 * static reset clears user data held by three other facade singletons.
 */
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

public enum ClientLifecycle {

	INSTANCE;

    /**
     * Set in the constructor; apart from the lazy branches below, no shown code reassigns it, so
     * every request shares this one instance.
     */
    private ServerInfoApi serverInfoService;

    ClientLifecycle(){
        serverInfoService = new ServerInfoApi();
    }
    public void requestCchModel(ModelCallback<CountryCode> countryCodeModelCallback) {
        // Unlike the other request methods, a null service here means no request is sent and the
        // callback is never called from this method.
        if (serverInfoService != null)
            serverInfoService.requestCchModel(countryCodeModelCallback);
    }
    /**
     * Arguments go to ServerInfoApi.requestConnInfo unchanged and in the same order; both branches
     * issue the same call, and the first only creates the service before it.
     */
    public void requestConnInfo(String endPoint, String serviceId, long buildDate, String regionCode, String carrierCode, String deviceType, String appVersion, RetryPolicy retryPolicy, boolean primaryMode, ModelCallback2<ServerConfig> serverConfigModelCallback2) {
        if (serverInfoService == null) {
            serverInfoService = new ServerInfoApi();
            serverInfoService.requestConnInfo(endPoint, serviceId, buildDate, regionCode, carrierCode, deviceType, appVersion, retryPolicy, primaryMode, serverConfigModelCallback2);
        } else {
            serverInfoService.requestConnInfo(endPoint, serviceId,
                    buildDate, regionCode, carrierCode, deviceType, appVersion, retryPolicy, primaryMode, serverConfigModelCallback2);
        }
    }

    /**
     * Same pattern as requestConnInfo with a shorter argument list (endpoint, service id, build
     * date and device type); the result arrives as a BuildConfig.
     */
    public void requestBlackListInfo(String endPoint, String serviceId, long buildDate, String deviceType, ModelCallback2<BuildConfig> buildConfigModelCallback2) {
        if (serverInfoService == null) {
            serverInfoService = new ServerInfoApi();
            serverInfoService.requestBlackListInfo(endPoint, serviceId, buildDate, deviceType, buildConfigModelCallback2);
        }
        else {
            serverInfoService.requestBlackListInfo(endPoint, serviceId, buildDate, deviceType, buildConfigModelCallback2);
        }
    }
    public void requestInitInfo(ModelCallback<InitInfo> initInfoModelCallback) {
        if (serverInfoService == null) {
            serverInfoService = new ServerInfoApi();
            serverInfoService.requestInitInfo(initInfoModelCallback);
        } else {
            serverInfoService.requestInitInfo(initInfoModelCallback);
        }
    }
    public void requestAbTestInfo(ModelCallback<AbTestConfig> abTestConfigModelCallback) {
        if (serverInfoService == null) {
            serverInfoService = new ServerInfoApi();
            serverInfoService.requestAbTestInfo(abTestConfigModelCallback);
        } else {
            serverInfoService.requestAbTestInfo(abTestConfigModelCallback);
        }
    }
    public void requestAdTargetingInfo(ModelCallback<AdTargetingInfo> adTargetingInfoModelCallback) {
        if (serverInfoService == null) {
            serverInfoService = new ServerInfoApi();
            serverInfoService.requestAdTargetingInfo(adTargetingInfoModelCallback);
        }
        else {
            serverInfoService.requestAdTargetingInfo(adTargetingInfoModelCallback);
        }
    }
    /**
     * No null check: this relies on serverInfoService having been set in the constructor.
     */
    public CarrierLocale getLocaleInfo() {
        return serverInfoService.getLocaleInfo();
    }
    /**
     * If serverInfoService is null, the value is written through a new ServerInfoApi that is not kept.
     */
    public void setInitInfo(InitInfo initInfo) {
        if (serverInfoService != null)
            serverInfoService.setInitInfo(initInfo);
        else
            (new ServerInfoApi()).setInitInfo(initInfo);
    }
    /**
     * Reading has the same fallback: a throwaway ServerInfoApi when serverInfoService is null.
     */
    public InitInfo getInitInfo() {
        if (serverInfoService != null) {
            return serverInfoService.getInitInfo();
        }
        // The new ServerInfoApi is discarded after the read, so the value returned is whatever
        // ServerInfoApi gives for a freshly constructed instance.
        return (new ServerInfoApi()).getInitInfo();
    }
    /**
     * Clears the lists, then the sticker history, then trims the search history. Referencing each
     * enum initializes it, and VideoFacade first creates its CommentApi if it has none.
     */
    public static void reset() {
        MyListFacade.INSTANCE.clearAllLists();
        VideoFacade.INSTANCE.clearStickerHistory();
        SearchFacade.INSTANCE.trimSearchHistory();
    }
}
