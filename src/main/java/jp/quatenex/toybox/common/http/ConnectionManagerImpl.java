package jp.quatenex.toybox.common.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A pooled Apache HTTP client. Redirects are left to the downloader, which follows them itself.
 * TLS goes through the platform's socket factory and host name check, since Android's own copy
 * of the old org.apache.http.conn.ssl classes stands in the way of the client's.
 */
public class ConnectionManagerImpl implements ConnectionManager {

    private static final int TIMEOUT_MS = 15000;

    private final DnsResolverAdapter resolver;
    private CloseableHttpClient client;

    public ConnectionManagerImpl(DnsResolverAdapter resolver) {
        this.resolver = resolver;
    }

    @Override
    public synchronized HttpResponse execute(HttpUriRequest request) throws IOException {
        if (client == null) {
            RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
                    .setSocketTimeout(TIMEOUT_MS).setRedirectsEnabled(false).build();
            PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .register("https", new PlatformTlsSocketFactory()).build());
            client = HttpClients.custom().setConnectionManager(pool).setDefaultRequestConfig(config).build();
        }
        return client.execute(request);
    }

    @Override
    public synchronized void reset() {
        if (client != null) {
            try {
                client.close();
            } catch (IOException e) {
                // dropped anyway
            }
            client = null;
        }
    }

    private static class PlatformTlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                InetSocketAddress local, HttpContext context) throws IOException {
            Socket plain = socket != null ? socket : createSocket(context);
            if (local != null) {
                plain.bind(local);
            }
            plain.connect(remote, timeout);
            return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            ssl.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                ssl.close();
                throw new IOException("host name doesn't match the certificate: " + target);
            }
            return ssl;
        }
    }
}
