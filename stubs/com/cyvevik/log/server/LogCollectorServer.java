package com.cyvevik.log.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the log collector that the log library (com.cyvevik.log) posts its JSON events to:
 * an HTTPS server on localhost with a self-signed certificate made by the JDK's keytool. It keeps
 * every event body it receives and answers 200, or 500 while set to refuse, so the library's retry
 * path can be followed. trustThisServer() makes this process's HttpsURLConnections trust it.
 */
public class LogCollectorServer {

    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile boolean refusing;
    private HttpsServer server;
    private SSLContext sslContext;

    public void start() throws Exception {
        File dir = Files.createTempDirectory("log-collector").toFile();
        File keyStore = new File(dir, "collector.p12");
        char[] password = "collector".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
                + File.separator + "keytool", "-genkeypair", "-alias", "collector", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            int status = refusing ? 500 : 200;
            if (!refusing) {
                received.add(body.toString(StandardCharsets.UTF_8.name()));
            }
            byte[] answer = (status == 200 ? "{\"result\":\"ok\"}" : "{\"result\":\"error\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    /** Makes HttpsURLConnection of this process trust this server's certificate for localhost. */
    public void trustThisServer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "localhost".equals(host));
    }

    public String getUrl() {
        return "https://localhost:" + server.getAddress().getPort() + "/_store";
    }

    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    public List<String> getReceived() {
        return received;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
