/*
 * Rewrites text responses such as playlists or manifests. The whole body is read into a string,
 * passed to the intercept(HttpResponse, String) hook and then to switchingManifest, and the result
 * becomes the body of a new response. Subclasses supply switchingManifest and may override the
 * text hook. Once a response passes the guard in intercept, the original is closed on every path.
 */
package com.linecorp.linetv.sdk.httpproxy;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import kotlin.text.Charsets;

public abstract class TextResponseInterceptor implements Interceptor<HttpResponse> {
    private static final String TAG = "TextResponseInterceptor";

    /**
     * Reads the response to its end, decompressing first when Content-Encoding is gzip. Returns
     * null if the gzip stream cannot be read or Utils.toString fails, so the hooks can receive
     * null text.
     */
    private String gZipInput(HttpResponse httpResponse) {
        if ("gzip".equalsIgnoreCase(httpResponse.getHeaderField("Content-Encoding"))) {
            try {
                return Utils.toString(new GZIPInputStream(httpResponse));
            } catch (IOException e) {
                return null;
            }
        }
        return Utils.toString(httpResponse);
    }

    /**
     * Receives the response Uri as a string and the body text, which may be null; returning null
     * makes intercept close the response and return null.
     */
    protected abstract String switchingManifest(String url, String manifest);

    @Override
    public HttpResponse intercept(HttpResponse httpResponse) {
        // Only 2xx responses with a text MIME type and a known positive length are rewritten;
        // anything else, including a length of UNSET, passes through untouched and unread.
        if (!httpResponse.isOk() || !httpResponse.isText() || httpResponse.getContentLength() <= 0) {
            return httpResponse;
        }
        String intercept = intercept(httpResponse, gZipInput(httpResponse));
        String switchingManifest = switchingManifest(httpResponse.getUri().toString(), intercept);
        if (switchingManifest == null) {
            try {
                httpResponse.close();
            } catch (IOException e) {
                LVAppLogManager.INSTANCE.error(TAG, "", e);
            }
            return null;
        }
        // The length is counted in UTF-8 bytes, not characters; e.g. "é" adds 2.
        byte[] bytes = switchingManifest.getBytes(Charsets.UTF_8);
        try (InputStream byteArrayInputStream = new ByteArrayInputStream(bytes)) {
            // Copies status, message, Uri and headers from the original; the body is the rewritten
            // text.
            HttpResponse textResponse = new HttpResponse(httpResponse.getResponseCode(), httpResponse.getResponseMessage(), httpResponse.getUri(), byteArrayInputStream, httpResponse.getHeaders());
            // The new body is no longer gzip-encoded, so the header would misdescribe it.
            textResponse.removeHeader("Content-Encoding");
            textResponse.setContentLength(bytes.length);
            return textResponse;
        } catch (Exception e) {
            LVAppLogManager.INSTANCE.vervose(TAG, "ignored :" + e);
        } finally {
            try {
                httpResponse.close();
            } catch (IOException e) {
                LVAppLogManager.INSTANCE.vervose(TAG, "ignored :" + e);
            }
        }
        return httpResponse;
    }

    /**
     * Default text hook: logs the response and returns the text unchanged.
     */
    public String intercept(HttpResponse httpResponse, String text) {
        LVAppLogManager.INSTANCE.vervose(TAG, "in :" + httpResponse);
        return text;
    }
}
