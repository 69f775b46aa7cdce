/*
 * Builds a form-encoded ad request for one placement from SDK, device and user info, and sends it
 * through AdFetcher to the endpoint's /api/v1/ads path. The caller gets a Response through
 * AdRequestCallback in either case. It comes from the network, or, when the device reports
 * connection type 0, as an immediate FAIL_2002 with no network call.
 */
package com.linecorp.advertise.family.request;

import android.os.Build;

import com.linecorp.advertise.family.ad.model.AdPlacement;
import com.linecorp.advertise.family.core.ResultCode;
import com.linecorp.advertise.family.device.DeviceInfo;
import com.linecorp.advertise.family.model.AdInfo;
import com.linecorp.advertise.family.network.AdFetcher;
import com.linecorp.advertise.family.network.NetworkClient;
import com.linecorp.advertise.family.network.Request2;
import com.linecorp.advertise.family.network.Response;
import com.linecorp.advertise.family.sdk.SdkInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AdRequester {

    private DeviceInfo deviceInfo;
    private AdInfo userInfo;
    private AdFetcher httpClient;
    private SdkInfo appInfo;

    public AdRequester(AdFetcher httpClient, DeviceInfo deviceInfo, SdkInfo appInfo, AdInfo userInfo) {
        assert httpClient != null;
        assert deviceInfo != null;
        assert appInfo != null;
        assert userInfo != null;

        this.httpClient = httpClient;
        this.deviceInfo = deviceInfo;
        this.appInfo = appInfo;
        this.userInfo = userInfo;
    }

    public void requestAds(AdPlacement placement, final AdRequestCallback callback) {
        assert placement != null;
        assert callback != null;

        // The host comes from the endpoint config and the path is fixed: String.format with "v1"
        // gives "/api/v1/ads".
        String host = appInfo.getEndpointConfig().getUrl();
        String path = String.format("/api/%s/ads", "v1");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Accept", "application/json");
        headers.put("Accept-Encoding", "gzip,deflate");

        // Required keys are put as the getters return them, even null, since HashMap allows null
        // values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("inv", placement.getPlacementId());
        params.put("sdk", appInfo.getSdkName());
        params.put("sdkv", appInfo.getSdkVersion());
        params.put("app", appInfo.getAppPackageName());

        // Optional fields are sent only when StringUtils.isNotEmpty accepts the value; otherwise the key is left
        // out of the form.
        if (StringUtils.isNotEmpty(userInfo.getImageUrl())) {
            params.put("appv", userInfo.getImageUrl());
        }

        if (StringUtils.isNotEmpty(userInfo.getBody())) {
            params.put("uco", userInfo.getBody());
        }

        if (StringUtils.isNotEmpty(deviceInfo.getSimCountry())) {
            params.put("nco", deviceInfo.getSimCountry());
        }

        // From here on the device fields are sent unconditionally. Numbers become strings through
        // String.valueOf, so a screen width of 1080 is sent as "1080". Build.BRAND and Build.MODEL
        // come from the Android platform.
        params.put("dco", deviceInfo.getCountry());
        params.put("lang", deviceInfo.getLanguageTag());
        params.put("lmt", deviceInfo.getLimitAdTracking());
        params.put("os", appInfo.getPlatform());
        params.put("osv", deviceInfo.getOsVersion());
        params.put("mak", Build.BRAND);
        params.put("mdl", Build.MODEL);
        params.put("scrw", String.valueOf(deviceInfo.getScreenWidth()));
        params.put("scrh", String.valueOf(deviceInfo.getScreenHeight()));
        params.put("pxr", String.valueOf(deviceInfo.getScreenDensity()));
        params.put("isp", deviceInfo.getOperatorName());
        params.put("nct", String.valueOf(deviceInfo.getConnectionType()));
        params.put("ifa", deviceInfo.getAdId());

        String uuid = userInfo.getTitle();
        if (StringUtils.isNotEmpty(uuid)) {
            params.put("mid", uuid);
        }

        // The same label is sent under both "ctid" and "rsid".
        if (StringUtils.isNotEmpty(placement.getLabel())) {
            params.put("ctid", placement.getLabel());
            params.put("rsid", placement.getLabel());
        }

        String ctwd = userInfo.getLandingUrl();
        if (StringUtils.isNotEmpty(ctwd)) {
            params.put("ctwd", ctwd);
        }

        String ctlang = userInfo.getTrackingUrl();
        if (StringUtils.isNotEmpty(ctlang)) {
            params.put("ctlang", ctlang);
        }

        // Visible placements send test=1 and others send test=0. "max" is added only for a visible
        // placement with a positive duration: duration 5 gives max=5, while 0 or below leaves the
        // key out.
        if (placement.isVisible()) {
            params.put("test", String.valueOf(1));

            if (placement.getDuration() > 0) {
                params.put("max", String.valueOf(placement.getDuration()));
            }
        } else {
            params.put("test", String.valueOf(0));
        }

        Request2 request = new Request2(host, path, headers, params, null);

        // When getConnectionType returns 0, nothing is sent and the callback gets a FAIL_2002
        // Response built around the unsent request, synchronously on the caller's thread. Any
        // other value goes through httpClient.fetch, whose callback forwards only the response.
        if (deviceInfo.getConnectionType() != 0) {
            httpClient.fetch(request, new NetworkClient.ResponseCallback() {
                @Override
                public void onResponse(Request2 request, Response response) {
                    callback.onResponse(response);
                }
            });
        } else {
            callback.onResponse(new Response(request, ResultCode.FAIL_2002));
        }

    }

    /**
     * Receives the Response of a requestAds call, whether it came from the network or from the
     * connection-type-0 shortcut.
     */
    public interface AdRequestCallback {

        public void onResponse(Response response);

    }
}
