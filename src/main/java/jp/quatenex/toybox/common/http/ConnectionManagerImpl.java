/*
 * Runs HTTP requests through one lazily built Apache client with 15-second connect and read
 * timeouts, redirects turned off, and http on port 80 and https on port 443. Both methods lock the
 * instance, so execute builds the client at most once between resets. reset shuts the connection
 * pool down and clears the field, and the next execute then builds a fresh client.
 */
package jp.quatenex.toybox.common.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;

/**
 * A pooled Apache HTTP client (the platform's legacy one). Redirects are left to the downloader,
 * which follows them itself.
 */
@SuppressWarnings("deprecation")
public class ConnectionManagerImpl implements ConnectionManager {

    private static final int TIMEOUT_MS = 15000;

    private final DnsResolverAdapter resolver;
    private DefaultHttpClient client;

    public ConnectionManagerImpl(DnsResolverAdapter resolver) {
        this.resolver = resolver;
    }

    @Override
    public synchronized HttpResponse execute(HttpUriRequest request) throws IOException {
        if (client == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
            // A redirect answer comes back to the caller as it is.
            HttpClientParams.setRedirecting(params, false);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // ThreadSafeClientConnManager pools connections across threads, and reset shuts it
            // down.
            client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        }
        // The request runs while the lock is held, so calls on one instance go out one at a time
        // and reset waits for a running request; the body is left unread, and
        // HttpUtils.closeResponse frees the connection.
        return client.execute(request);
    }

    @Override
    public synchronized void reset() {
        if (client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
    }
}
