/*
 * Logs HTTP traffic without changing it. A successful playlist response with a positive length
 * goes through ManifestRewriter, which reads the body; the manifest text is logged with the
 * response and again on its own, then comes back unchanged inside the rebuilt response. Any other
 * response is logged as a whole and passed back untouched.
 */
package com.linecorp.linetv.sdk.http;

import com.linecorp.linetv.sdk.logging.Logger2;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

public class ManifestLogger extends ManifestRewriter {

    private final Logger2 logger;
    private final String tag;

    public ManifestLogger(Logger2 logger, String tag) {
        this.logger = logger;
        this.tag = tag;
    }

    public ManifestLogger(String tag) {
        this(new Logger2(tag), tag);
    }

    @Override
    public HttpResponse transform(HttpResponse in) {
        if (in.isSuccessful() && in.isPlaylist() && in.getContentLength() > 0) {
            return super.transform(in);
        } else {
            LVAppLogManager.INSTANCE.verbose("[HttpProxySDKLog]", in.toString(), null);
            return in;
        }
    }

    @Override
    public String rewriteManifest(HttpResponse response, String manifest) {

        LVAppLogManager.INSTANCE.verbose("[HttpProxySDKLog]", "in: " + response.toString() + "\n\n" + " m3u8 :" + manifest, null);

        return manifest;
    }

    @Override
    protected String processManifest(String requestUri, String manifest) {
        LVAppLogManager.INSTANCE.verbose("[HttpProxySDKLog]", "manifest : " + manifest);
        return manifest;
    }
}
