package jp.quatenex.toybox.common.http;

import org.apache.http.HttpResponse;

/** Hands the downloader the response it reads from, as the client gave it. */
public final class ResponseWrapper {

    private ResponseWrapper() {
    }

    public static HttpResponse wrap(HttpResponse response) {
        return response;
    }
}
