package com.linecorp.linetv.network.client.api.form;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;

/**
 * ChannelFanApi's calls (become / stop being a fan, fan counts, fan friends), named as
 * ChannelFanApi calls them. All five methods have identical annotations and signatures, so only
 * the method name tells them apart.
 */
public interface FormSimpleApi {
        @Retry(maxRetries = 3)
        @GET
        Call<String> beFanOfChannel(@Url String url);

        @Retry(maxRetries = 3)
        @GET
        Call<String> beNotFanOfChannel(@Url String url);

        @Retry(maxRetries = 3)
        @GET
        Call<String> getChannelFanCountList(@Url String url);

        @Retry(maxRetries = 3)
        @GET
        Call<String> getChannelFanFriendList(@Url String url);

        @Retry(maxRetries = 3)
        @GET
        Call<String> getFanChannelCount(@Url String url);
}
