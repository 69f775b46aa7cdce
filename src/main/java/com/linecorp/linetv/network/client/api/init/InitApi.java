/*
 * Declares the Retrofit endpoints used at app start-up: heartbeat and ping probes, the initialise
 * and configuration fetches, black-list data, the A/B-test scenario and ad user targeting. Each
 * method returns the raw response body as a String for the caller to parse.
 */
package com.linecorp.linetv.network.client.api.init;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface InitApi {
    /**
     * These fixed headers apply only to doHeartBit. Identity encoding asks the server for an
     * uncompressed body, and the cache directive asks that no stored copy be served.
     */
    @Headers({"Accept: text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8",
            "Accept-Encoding: identity",
            "Accept-Language: ko-KR,ko;q=0.8,en-US;q=0.6,en;q=0.4,en-gb;q=0.8,zh,zh-hk,zh-sg,zh-tw,ja,vi",
            "Accept-Charset: utf-8, euc-kr, iso-8859-5",
            "Cache-Control: no-cache, no-store, no-transform"}
    )
    @GET
    Call<String> doHeartBit(@Url String url);
    
    @GET
    Call<String> requestPing(@Url String url);
    
    /**
     * With encoded = true, Retrofit appends the json value exactly as given, so the caller must
     * URL-encode it first. The leading slash resolves the path from the host root, which drops any
     * path in the base URL.
     */
    @Retry(3)
    @GET("/linetv/linetv/initialize")
    Call<String> requestInitInfo(@Query(value = "json", encoded = true) String param);
    
    @Retry(3)
    @GET("/linetv/linetv/cch.json")
    Call<String> requestCCHInfo(@Query(value = "json", encoded = true) String param);
    
    @Retry(3)
    @GET
    Call<String> requestConInfo(@Url String url);
    
    @Retry(3)
    @GET
    Call<String> requestBlackListInfo(@Url String url);
    
    @Retry(3)
    @GET("/linetv/linetv/abtestScenario.json")
    Call<String> requestABTestInfo(@Query(value = "json", encoded = true) String json);
    
    @Retry(3)
    @GET("/linetv/linetv/advertiseUserTargeting.json")
    Call<String> requestAdvertiseUserTargeting(@Query(value = "json", encoded = true) String json);
}
