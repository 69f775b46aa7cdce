/*
 * Logs each request's text form at verbose level under the given tag, then returns the same
 * request. It can therefore sit in a Transformer chain without changing what flows through.
 */
package com.linecorp.linetv.sdk.http;

import com.linecorp.linetv.sdk.logging.Logger2;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

public class RequestLogger implements Transformer<HttpRequest> {

    private final Logger2 logger;
    private final String tag;

    public RequestLogger(Logger2 logger, String tag) {
        this.logger = logger;
        this.tag = tag;
    }

    public RequestLogger(String tag) {
        this(new Logger2(tag), tag);
    }

    @Override
    public HttpRequest transform(HttpRequest in) {
        LVAppLogManager.INSTANCE.verbose(tag, "request : " + in.toString(), null);
        return in;
    }
}
