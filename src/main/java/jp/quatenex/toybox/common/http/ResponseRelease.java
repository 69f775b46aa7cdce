/*
 * Closes a stream and then drains its response when run. Each step skips null and swallows errors.
 */
package jp.quatenex.toybox.common.http;

import org.apache.http.HttpResponse;

import java.io.InputStream;

import jp.quatenex.toybox.common.io.CacheDirectories;

/** Closes a cancelled download's stream and response off the caller's thread. */
public class ResponseRelease implements Runnable {

    private final InputStream stream;
    private final HttpResponse response;

    public ResponseRelease(InputStream stream, HttpResponse response) {
        this.stream = stream;
        this.response = response;
    }

    @Override
    public void run() {
        CacheDirectories.closeQuietly(stream);
        HttpUtils.closeResponse(response);
    }
}
