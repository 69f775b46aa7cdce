/*
 * Static helpers for Apache responses and URL or host strings; each one takes null without
 * throwing.
 */
package jp.quatenex.toybox.common.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.util.regex.Pattern;

public final class HttpUtils {

    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    private HttpUtils() {
    }

    /** Consumes what is left of the body, so the response's connection is freed. */
    public static void closeResponse(HttpResponse response) {
        HttpEntity entity = response != null ? response.getEntity() : null;
        if (entity == null) {
            return;
        }
        try {
            // Errors while draining are ignored, since the body is no longer wanted.
            entity.consumeContent();
        } catch (Exception e) {
            // nothing to do
        }
    }

    public static boolean isSecureUrl(String url) {
        return url != null && url.regionMatches(true, 0, "https://", 0, 8);
    }

    public static boolean isIpAddress(String host) {
        return host != null && (IPV4.matcher(host).matches() || host.indexOf(':') >= 0);
    }
}
