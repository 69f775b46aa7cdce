/*
 * Issues GET requests over HttpURLConnection and hands back the response body as a stream. fetch
 * builds the query string with buildUrl, opens and configures one connection, sends it, and keeps
 * both the connection and the stream in fields. getStatusCode and close work on those same fields,
 * so the order is fetch, then reading and getStatusCode, then close. One instance holds one
 * connection at a time, so calling fetch again replaces the fields without closing the earlier
 * ones.
 */
package jp.quatenex.common.android.notice.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import jp.quatenex.common.android.notice.NoticeContext;

/**
 *  外部容るライブラリ使わず、HttpURLConnection使わせていく。
 */
public class CustomSimpleHttpClient implements Closeable {

    private static final TagLogger LOG = new TagLogger("CustomSimpleHttpClient");

    /**
     * Can be null or empty. In that case the first fetch replaces it with the platform default
     * User-Agent, and later requests reuse that value.
     */
    private String userAgent = null;
    /**
     * Only stored and returned through the getter and setter. Nothing in fetch reads it.
     */
    private RetryHandler retryHandler = null;
    private HttpURLConnection connection;
    private URL url;
    private InputStream inputStream;

    /**
     * constructor.
     */
    public CustomSimpleHttpClient(String userAgent) {
        this.userAgent = userAgent;
        LOG.info("user-agent:" + userAgent);
    }

    /**
     * URL を生成します。
     * 
     * @param url
     *            URL
     * @param params
     *            パラメータリスト
     * @return URL
     */
    protected static String buildUrl(final String url, final List<NameValuePair> params) {
        boolean includeParameterDelimiter = url.indexOf('?') > 0;
        // The capacity is only an estimate: about 30 characters per pair. The builder grows if the
        // estimate is too small.
        StringBuilder sb = new StringBuilder(url.length() + (params.size() * 30));
        sb.append(url);
        int size = params.size();
        for (int i = 0; i < size; i++) {
            NameValuePair nameValuePair = params.get(i);
            if (!includeParameterDelimiter) {
                sb.append('?');
                includeParameterDelimiter = true;
            } else {
                sb.append('&');
            }
            // Names are added as they are. Only values go through UrlUtils.encode, so names must
            // already be safe in a URL.
            sb.append(nameValuePair.getName());
            sb.append('=');
            sb.append(UrlUtils.encode(nameValuePair.getValue()));
        }
        return sb.toString();
    }

    /**
     * The returned buffered stream stays owned by this client, so the caller must call close() to
     * release both the stream and the connection. For an error status it is the error stream, so
     * the caller reads the server's error body.
     * The connect timeout comes from NoticeContext and the read timeout is 20 s.
     */
    public InputStream fetch(final String inputUrl, final List<NameValuePair> params) throws Exception {
        LOG.info("get before make url:" + inputUrl);
        
        final String requestUrl = buildUrl(inputUrl, params);
       
        LOG.info("get after make url:" + requestUrl);

        url = new URL(requestUrl);
        connection = (HttpURLConnection) url.openConnection();

        connection.setRequestMethod("GET");
        connection.setConnectTimeout(NoticeContext.getConnectTimeout());
        connection.setReadTimeout(20000);
        // Falls back to the platform default when no agent was given. If that is also empty, no
        // User-Agent header is set.
        if (StringUtils.isEmpty(userAgent)) {
            userAgent = HttpURLConnection.getDefaultRequestProperty("User-Agent");
        }
        if (!StringUtils.isEmpty(userAgent)) {
            connection.setRequestProperty("User-Agent", userAgent);
        }

        if (NoticeContext.isDebug()) {
            LOG.info("get confirm user-agent:" + connection.getRequestProperty("User-Agent"));
        }
        
        // getResponseCode sends the request and reads the status line. So even a 404 or 500
        // returns a readable stream, the error body, rather than throwing when getInputStream is
        // called.
        inputStream = new BufferedInputStream(connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream());
        
        return inputStream;
    }

    /**
     * Returns -1 when fetch has not run or close has already cleared the connection. An
     * IOException is logged and also yields -1.
     */
    public int getStatusCode() {
        int statusCode = -1;
        if (null != connection) {
            try {
                statusCode = connection.getResponseCode();
            } catch (IOException e) {
                Log.e("error", "getStatusCode e:", e);
            }
        }
        
        LOG.info("get status code:" + statusCode);
        return statusCode;
    }

    /**
     * The stream is closed before the connection is dropped. Each field is set to null in finally,
     * so a second close does nothing. Failures are logged and never thrown, even though the
     * signature declares IOException.
     */
    @Override
    public void close() throws IOException {
        
        if (null != inputStream) {
            try {
                LOG.info("close inputstream");
                inputStream.close();
            } catch (Exception e) {
                Log.e("error", "CustomSimpleHttpClient close e:" + e);
            } finally {
                inputStream = null;
            }
        }
        
        if (null != connection) {
            try {
                LOG.info("connection disconnect");
                connection.disconnect();
            } catch (Exception e) {
                Log.e("error", "CustomSimpleHttpClient close e1:" + e);
            } finally {
                connection = null;
            }
        }
    }

    public RetryHandler getRetryHandler() {
        return retryHandler;
    }

    public void setRetryHandler(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }
}
