/*
 * Search endpoints: a stats log sent by GET, plus auto-complete and content queries. The two
 * queries return RxJava Singles that wrap the full Retrofit Response, so callers can read the HTTP
 * status as well as the body.
 */
package com.linecorp.linetv.network.client.api.search;

import com.linecorp.linetv.network.client.Retry;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface SearchApi {
    @Retry(3)
    @GET
    Call<ResponseBody> sendStatsSearchResultLog(@Url String url);

    // 참고! RxJava로 리턴하도록 한다.
    @GET
    Single<Response<String>> requestSearchAutoCompleteInfo(@Url String url);

    // 참고! RxJava로 리턴하도록 한다.
    @Retry(3)
    @GET
    Single<Response<String>> requestSearchContentModel(@Url String url);
}
