package jp.quatenex.toybox.common.http;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.Closeable;
import java.util.regex.Pattern;

public final class HttpUtils {

    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    private HttpUtils() {
    }

    /** Consumes what is left of the body and closes the response, so its connection is freed. */
    public static void closeResponse(HttpResponse response) {
        if (response == null) {
            return;
        }
        try {
            EntityUtils.consume(response.getEntity());
        } catch (Exception e) {
            // nothing to do
        }
        if (response instanceof Closeable) {
            try {
                ((Closeable) response).close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    public static boolean isSecureUrl(String url) {
        return url != null && url.regionMatches(true, 0, "https://", 0, 8);
    }

    public static boolean isIpAddress(String host) {
        return host != null && (IPV4.matcher(host).matches() || host.indexOf(':') >= 0);
    }
}
