/*
 * Declares four Retrofit GET calls, including the history add and remove actions, each sent to the
 * caller's full url with the same maxRetries = 3 marker.
 */
package com.linecorp.linetv.network.client.api.extra.nested.alpha;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;

public interface ExtraAlphaApi {
    @Retry(maxRetries = 3)
    @GET
    Call<String> requestMyHistory(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> requestMyHistoryMore(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> addToHistory(@Url String url);

    @Retry(maxRetries = 3)
    @GET
    Call<String> removeFromHistory(@Url String url);

}
