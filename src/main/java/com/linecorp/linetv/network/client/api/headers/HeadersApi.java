package com.linecorp.linetv.network.client.api.headers;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;
import retrofit2.Call;

public interface HeadersApi {
    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchCchInfo(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchBlackListInfo(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchConnInfo(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchInitInfo(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> fetchServiceInfo(@Url String url);

    /**
     * ServerInfoApi's calls are the five above (country code, black list, conn info, init info,
     * service info); NetworkUtil's captive check and heartbeat use the two below.
     * Unlike the five methods above, this one has no maxRetries setting.
     */
    @GET
    Call<String> checkCaptiveNetwork(@Url String url);

    /**
     * These fixed header lines apply only to this method, each written as name, colon, value. The
     * Cache-Control line asks that no cached or stored copy be used or transformed.
     */
    @Headers({
            "Accept: text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8",
            "Accept-Encoding: identity",
            "Accept-Language: ko-KR,ko;q=0.8,en-US;q=0.6,en;q=0.4,en-gb;q=0.8,zh,zh-hk,zh-sg,zh-tw,ja,vi",
            "Accept-Charset: utf-8, euc-kr, iso-8859-5",
            "Cache-Control: no-cache, no-store, no-transform"
    })
    @GET
    Call<String> sendHeartBeat(@Url String url);
}
