package jp.quatenex.toybox.common.http;

import org.apache.http.conn.scheme.HostNameResolver;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Wraps the app's host name resolver for the downloader, and remembers the host that the last
 * request was resolved for (null when it went out by its own name).
 */
@SuppressWarnings("deprecation")
public class DnsResolverAdapter {

    private final HostNameResolver resolver;
    private volatile String host;

    public DnsResolverAdapter(HostNameResolver resolver) {
        this.resolver = resolver;
    }

    public static boolean isAvailable(DnsResolverAdapter adapter) {
        return adapter != null && adapter.resolver != null;
    }

    public InetAddress resolve(String hostName) throws IOException {
        return resolver.resolve(hostName);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
