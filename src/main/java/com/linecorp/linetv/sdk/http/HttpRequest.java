/*
 * Holds one request bound upstream: a target uri and a header map whose lookups ignore case. The
 * proxy fills it from client headers, runs it through filters, then hands it to a RequestHandler.
 */
package com.linecorp.linetv.sdk.http;

import android.net.Uri;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private Uri uri;
    private Map<String, String> headers;

    public HttpRequest(Uri uri) {
        this.uri = uri;
        this.headers = new HashMap<>();
    }

    /**
     * Returns (start, end) from a single "bytes=" range. No header gives (0, contentLength);
     * "bytes=100-" gives (100, contentLength); "bytes=100-199" gives (100, 199). "bytes=-500"
     * fails to parse its empty start and returns null, as do multi-range values and other units.
     */
    public Pair<Long, Long> parseRange(long contentLength) {
        String rangeHeader = getHeader("Range");
        if (rangeHeader == null) {
            return Pair.create(0L, contentLength);
        }
        rangeHeader = rangeHeader.trim().toLowerCase();
        if (!rangeHeader.startsWith("bytes=")) {
            return null;
        }
        String[] range = rangeHeader.substring("bytes=".length()).split("-");
        try {
            if (range.length == 1) {
                return Pair.create(Long.parseLong(range[0]), contentLength);
            } else if (range.length == 2) {
                return Pair.create(Long.parseLong(range[0]), Long.parseLong(range[1]));
            }
        } catch (NumberFormatException ex) {
            return null;
        }
        return null;
    }

    public String getHeader(String headerKey) {
        Map<String, String> headers = this.headers;
        // Linear scan because putHeader keeps keys case-sensitive, so "range" and "Range" can both
        // be stored, and which one wins then depends on HashMap order.
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(headerKey)) {
                return headers.get(key);
            }
        }
        return null;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("HttpRequest: " + uri);
        // The request line always reads "GET /"; the real path appears only in the uri on the
        // first line.
        s.append("\nGET / HTTP/1.1");
        s.append("\nHost: ").append(uri.getHost());
        Map<String, String> headers = this.headers;
        for (String key : headers.keySet()) {
            s.append("\n").append(key).append(": ").append(headers.get(key));
        }
        return s.toString();
    }
}
