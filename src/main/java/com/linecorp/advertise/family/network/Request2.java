/*
 * Holds the target URL, headers and either form parameters or a raw body for one request. compress
 * builds the body stream from the parameters, or from the raw bytes when there are none. Once that
 * body reaches the threshold it is deflated and a Content-Encoding header is added to the shared
 * headers map.
 */
package com.linecorp.advertise.family.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import org.apache.commons.io.IOUtils;

public class Request2 {

    /**
     * Default threshold in bytes, copied into each request at construction; changing it later
     * affects only requests built afterwards.
     */
    static int COMPRESS_THRESHOLD = 1024;

    private final String url;
    private final String path;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final byte[] rawBody;

    private long compressThreshold;
    private InputStream body;
    private long bodyLength;

    public Request2(String url, String path, Map<String, String> headers, Map<String, String> params, byte[] rawBody) {
        assert url != null;
        assert headers != null;

        this.url = url;
        this.path = path;
        this.headers = headers;
        this.params = params;
        this.rawBody = rawBody;

        compressThreshold = COMPRESS_THRESHOLD;
    }

    /**
     * Params win over rawBody; with neither, body stays null and bodyLength stays 0, so nothing is
     * deflated.
     */
    private void prepareBody() throws IOException {
        if (params != null) {
            byte[] bytes = encodeParams(params).getBytes("UTF-8");
            this.body = new ByteArrayInputStream(bytes);
            this.bodyLength = bytes.length;
        } else if (rawBody != null) {
            this.body = new ByteArrayInputStream(rawBody);
            this.bodyLength = rawBody.length;
        }
    }

    public String getUrl() {
        if (path == null) {
            return url;
        }
        return url + path;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Rebuilds the body from its source on each call, so repeating it never deflates twice; the
     * headers map must accept put.
     */
    public void compress() throws IOException {
        prepareBody();
        // Deflate bodies at or above the threshold
        if (bodyLength >= compressThreshold) {
            byte[] compressed;
            InputStream input = this.body;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DeflaterOutputStream compressor = new DeflaterOutputStream(baos, true);
            IOUtils.copy(input, compressor);
            // Closing the deflater writes the final block before the bytes are copied out.
            IOUtils.closeQuietly(compressor);
            compressed = baos.toByteArray();
            IOUtils.closeQuietly(baos);
            this.body = new ByteArrayInputStream(compressed);
            this.bodyLength = compressed.length;
            this.headers.put("Content-Encoding", "deflate");
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Form-encodes each key and value as UTF-8 and joins pairs with "&" in map iteration order,
     * e.g. {"a b": "x&y"} gives "a+b=x%26y".
     */
    private String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                encodedParams.append("&");
            }
            encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            encodedParams.append("=");
            encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return encodedParams.toString();
    }

}
