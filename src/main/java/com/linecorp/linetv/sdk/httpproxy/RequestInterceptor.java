/*
 * Logs each HttpRequest at debug level under the tag it was built with and returns the same
 * request unchanged, so it only observes the requests passing through.
 */
package com.linecorp.linetv.sdk.httpproxy;

import com.linecorp.linetv.sdk.logging.LVLogInfo;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

public class RequestInterceptor implements Interceptor<HttpRequest> {
    private final LVLogInfo logInfo;

    public RequestInterceptor(String tag) {
        this(new LVLogInfo(tag));
    }

    public RequestInterceptor(LVLogInfo logInfo) {
        this.logInfo = logInfo;
    }

    @Override
    public HttpRequest intercept(HttpRequest httpRequest) {
        LVAppLogManager.INSTANCE.debug(this.logInfo.getTag(), "request : " + httpRequest.toString(), null);
        return httpRequest;
    }
}
