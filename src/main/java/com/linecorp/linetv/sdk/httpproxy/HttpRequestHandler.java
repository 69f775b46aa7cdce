/*
 * Turns an HttpRequest into an HttpResponse, with start and stop hooks that receive a Uri.
 */
package com.linecorp.linetv.sdk.httpproxy;

import android.net.Uri;

public interface HttpRequestHandler {
    HttpResponse process(HttpRequest httpRequest);

    void start(Uri uri);

    void stop();
}
