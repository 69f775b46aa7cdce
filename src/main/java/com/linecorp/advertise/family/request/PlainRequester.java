/*
 * Sends a text/plain request to a full URL through AdFetcher, with compression turned on for the
 * request. All response handling is left to the caller's callback. Only httpClient is checked for
 * null in the constructor.
 */
package com.linecorp.advertise.family.request;

import com.linecorp.advertise.family.device.DeviceInfo;
import com.linecorp.advertise.family.model.AdInfo;
import com.linecorp.advertise.family.network.AdFetcher;
import com.linecorp.advertise.family.network.NetworkClient;
import com.linecorp.advertise.family.network.Request2;
import com.linecorp.advertise.family.sdk.SdkInfo;

import java.util.HashMap;
import java.util.Map;

public class PlainRequester {

    private DeviceInfo deviceInfo;
    private AdInfo userInfo;
    private AdFetcher httpClient;
    private SdkInfo appInfo;

    public PlainRequester(AdFetcher httpClient, SdkInfo appInfo, DeviceInfo deviceInfo, AdInfo userInfo) {
        assert httpClient != null;

        this.httpClient = httpClient;
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.userInfo = userInfo;
    }

    /**
     * Any exception from building, compressing or fetching the request reaches the caller directly
     * instead of going to the callback.
     */
    public void sendPlain(String url,
                          NetworkClient.ResponseCallback callback) throws Exception {
        assert url != null;

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "text/plain");
        headers.put("Accept", "application/json");

        // The whole URL is passed as the host, with null path and null params.
        Request2 request = new Request2(url, null, headers, null, null);
        // compress is called before fetch, since fetch hands the request off.
        request.compress();

        httpClient.fetch(request, callback);
    }


}
