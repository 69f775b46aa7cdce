/*
 * Retrofit GET calls for topic, artist, genre, album and track data; the caller builds each
 * complete URL, as no path is fixed here, and gets a String body.
 */
package com.linecorp.linetv.network.client.service.text;

import com.linecorp.linetv.network.client.Retry;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface TextApi {
    @GET @Retry(maxRetries = 3) Call<String> fetchTopic(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> fetchArtist(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> fetchGenre(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> fetchAlbum(@Url String url);
    @GET @Retry(maxRetries = 3) Call<String> fetchTrack(@Url String url);
}
