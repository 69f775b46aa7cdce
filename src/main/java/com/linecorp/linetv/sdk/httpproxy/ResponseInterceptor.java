/*
 * Logging subclass of TextResponseInterceptor. Text responses with a positive length go through
 * the base class's read-and-rebuild path, where the body text and the manifest are logged and
 * returned unchanged. Any other response is logged and returned as is.
 */
package com.linecorp.linetv.sdk.httpproxy;

import com.linecorp.linetv.sdk.logging.LVLogInfo;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

public class ResponseInterceptor extends TextResponseInterceptor {
    private final LVLogInfo logInfo;

    public ResponseInterceptor(String tag) {
        this(new LVLogInfo(tag));
    }

    public ResponseInterceptor(LVLogInfo logInfo) {
        this.logInfo = logInfo;
    }

    @Override
    public String intercept(HttpResponse httpResponse, String text) {
        LVAppLogManager.INSTANCE.debug(this.logInfo.getTag(), "in: " + httpResponse.toString() + "\n\n m3u8 :" + text, null);
        return text;
    }

    @Override
    public HttpResponse intercept(HttpResponse httpResponse) {
        // Repeats the base class's test so that responses the base would skip are still logged
        // here before passing through.
        if (httpResponse.isOk() && httpResponse.isText() && httpResponse.getContentLength() > 0) {
            return super.intercept(httpResponse);
        }
        LVAppLogManager.INSTANCE.debug("[HttpProxySDKLog]", httpResponse.toString());
        return httpResponse;
    }

    @Override
    protected String switchingManifest(String url, String manifest) {
        LVAppLogManager.INSTANCE.debug(this.logInfo.getTag(), "manifest : " + manifest);
        return manifest;
    }
}
