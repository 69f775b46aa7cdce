/*
 * Base for response transformers that edit playlist text. A successful playlist response with a
 * positive length has its body read, and gunzipped when Content-Encoding says gzip. The text then
 * passes through rewriteManifest and then processManifest, and is served again from memory as
 * UTF-8 bytes in a new response. Other responses pass through with their body unread. A gzip read
 * error, or a null result from processManifest, yields null.
 */
package com.linecorp.linetv.sdk.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public abstract class ManifestRewriter implements Transformer<HttpResponse> {
    @Override
    public HttpResponse transform(HttpResponse in) {
        // An unknown length (-1) also skips rewriting.
        if (!in.isSuccessful() || !in.isPlaylist() || in.getContentLength() <= 0) {
            return in;
        }

        String manifest;
        if ("gzip".equalsIgnoreCase(in.getHeader("Content-Encoding"))) {
            try {
                manifest = StreamUtils.readString(new GZIPInputStream(in));
            } catch (IOException e) {
                try { in.close(); } catch (IOException ignored) { }
                return null;
            }
        } else {
            manifest = StreamUtils.readString(in);
        }

        // rewriteManifest runs first and gets the whole response. processManifest then sees only
        // the URI string and the output of rewriteManifest.
        manifest = rewriteManifest(in, manifest);
        manifest = processManifest(in.getUri().toString(), manifest);

        // The original stream is closed before returning null, so it is released even though no
        // response is returned.
        if (manifest == null) {
            try { in.close(); } catch (IOException ignored) { }
            return null;
        }

        try {
            byte[] manifestBytes = manifest.getBytes("UTF-8");
            InputStream data = new ByteArrayInputStream(manifestBytes);
            HttpResponse newResponse =
                    new HttpResponse(in.getStatusCode(), in.getStatusMessage(), in.getUri(), data, in.getHeaders());
            // The body is now plain text, so the encoding header is dropped. Content-Length
            // becomes the UTF-8 byte count, so "é" counts as 2.
            newResponse.removeHeader("Content-Encoding");
            newResponse.setContentLength(manifestBytes.length);
            return newResponse;
        } catch (Exception ignored) {
            return in;
        } finally {
            try { in.close(); } catch (IOException ignored) {}
        }
    }

    protected abstract String processManifest(String requestUri, String manifest);

    public String rewriteManifest(HttpResponse response, String manifest) {
        return manifest;
    }
}
