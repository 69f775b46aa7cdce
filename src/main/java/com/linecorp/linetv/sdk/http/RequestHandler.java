/*
 * Upstream source contract: setUri gives the base, handle answers requests, close releases it.
 */
package com.linecorp.linetv.sdk.http;

import android.net.Uri;

public interface RequestHandler {

    HttpResponse handle(HttpRequest request);

    void setUri(Uri uri);

    void close();
}
