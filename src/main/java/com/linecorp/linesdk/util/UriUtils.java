/*
 * Builds Android Uris from a base Uri plus path segments and query parameters. pathBuilder is the
 * shared starting point: buildPath adds segments to it, and buildUri calls it with no segments,
 * which just copies the base, then appends each map entry as a query parameter.
 */
package com.linecorp.linesdk.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UriUtils {
    public static Uri.Builder pathBuilder(Uri baseUri, String... path) {
        Uri.Builder uriBuilder = baseUri.buildUpon();
        for (String p : path) {
            // appendEncodedPath adds each segment as given, without percent-encoding it, so
            // callers must pass segments that are already encoded.
            uriBuilder.appendEncodedPath(p);
        }
        return uriBuilder;
    }

    public static Uri.Builder appendQueryParameters(Uri.Builder uriBuilder, Map<String, String> paramMap) {
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            // Parameters are appended in the map's iteration order; the LinkedHashMap from
            // toParamMap keeps argument order.
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uriBuilder;
    }

    public static Uri buildPath(Uri baseUri, String... path) {
        return pathBuilder(baseUri, path).build();
    }

    public static Uri buildUri(String url, Map<String, String> paramMap) {
        return buildUri(Uri.parse(url), paramMap);
    }

    public static Uri buildUri(Uri baseUri, Map<String, String> paramMap) {
        return appendQueryParameters(pathBuilder(baseUri), paramMap).build();
    }

    public static Map<String, String> toParamMap(String... keyValues) {
        // Keys and values alternate, so ("a","1","b") is rejected; a repeated key keeps its last
        // value.
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("Odd number of key and Value");
        }
        Map<String, String> paramMap = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            paramMap.put(keyValues[i], keyValues[i + 1]);
        }
        return paramMap;
    }
}
