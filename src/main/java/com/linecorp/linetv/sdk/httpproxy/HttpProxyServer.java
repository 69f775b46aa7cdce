/*
 * Runs a local HTTP proxy on NanoHTTPD so a player can fetch a stream through a loopback (or
 * given) address. start() records the source and builds the upstream uri (play url plus "?" plus
 * secure key), then posts a start message to a background HandlerThread. That thread probes a free
 * port, picks a request handler by scheme and starts the Daemon, then posts back to the
 * constructing thread, where onSuccess receives the proxy url built by makeProxySource. Each GET
 * the Daemon serves is mapped back to an upstream uri by makeRealUri, passed through the request
 * interceptors, the handler and the response interceptors, and streamed out, chunked when its
 * length is unknown. The static fields (source list, stream type, proxy host, secure key) are
 * shared by every instance, and lock guards the state both threads touch.
 */
package com.linecorp.linetv.sdk.httpproxy;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.linecorp.linetv.sdk.core.exception.LVPlayerException;
import com.linecorp.linetv.sdk.core.player.type.LVType;
import com.linecorp.linetv.sdk.logging.LVLoggingType;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedWriter;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import kotlin.Pair;

/**
 * Simple HTTP Server that proxies http request to another server.
 *
 */
@SuppressWarnings("WeakerAccess")
public class HttpProxyServer {

    static final int MAX_REDIRECTS = 20;
    /**
     * Eight seconds each (8000 ms); the constructor applies them, and onStartServer reads them
     * only when it builds a URLConnectionRequestHandler.
     */
    public static final long DEFAULT_CONNECT_TIMEOUT = TimeUnit.SECONDS.toMillis(8);
    public static final long DEFAULT_READ_TIMEOUT = TimeUnit.SECONDS.toMillis(8);

    static int qualityIndex = 0;
    /**
     * Static, so the last start() call on any instance decides it; read from server threads by
     * getQualityByUrlPath.
     */
    private static Map<Integer, String> sourceList;
    private static String streamType;
    /**
     * Host part of the proxy url handed to the player and the address the Daemon binds; it may
     * carry a scheme, which the Daemon strips.
     */
    private static String proxyIp = "127.0.0.1";
    /**
     * Query of the original play url, set by makeProxySource and appended by makeRealUri to
     * segment and playlist requests that arrive without a query; resetResource clears it.
     */
    private static String secureKey;
    /**
     * Requests for these three names are forwarded to the original media uri unchanged.
     */
    private static final String DEFAULT_MASTER_PATH = "lvplayer-master";
    private static final String DEFAULT_MASTER_M3U8 = "lvplayer-master.m3u8";
    private static final String DEFAULT_MASTER_MPD = "lvplayer-master.mpd";
    static final String DEFAULT_HLS_TS = "lvplayer-master.ts";
    private static final String M3U8 = ".m3u8";
    /**
     * Guards uri, requestHandler and the interceptor views, which the caller thread writes and the
     * server thread reads.
     */
    private final Object lock = new Object();
    /**
     * Touched only on the server thread, in onStartServer and onStopServer.
     */
    private Daemon daemon;

    //http request/response interceptors
    private final List<Interceptor<HttpRequest>> requestInterceptors = new ArrayList<>();
    private final List<Interceptor<HttpResponse>> responseInterceptors = new ArrayList<>();
    /**
     * Unmodifiable views over the two lists above, taken at start; being views, interceptors added
     * later still reach a running Daemon.
     */
    private List<Interceptor<HttpRequest>> unmodRequestInterceptors;
    private List<Interceptor<HttpResponse>> unmodResponseInterceptors;
    /**
     * Optional override; when null, onStartServer picks a handler from the uri scheme.
     */
    private HttpRequestHandler requestHandler;

    private long connectTimeoutMs;
    private long readTimeoutMs;

    //param
    private Pair<String, String> source;
    /**
     * source is non-null while a start is pending or running; port stays 0 until a server has
     * started, and start() uses that to decide whether to reuse it.
     */
    private Callback<Pair<String, String>, String> onSuccess;
    private Callback<LVPlayerException, String> onFailure;
    private Uri uri;
    private int port;

    //server thread
    private static final int MSG_START_SERVER = 1;
    private static final int MSG_STOP_SERVER = 2;
    private static final int MSG_STOP_SERVER_AND_RELEASE = 3;
    private static final int MSG_SERVER_STARTED = 100;
    private static final int MSG_FAILED_TO_START_SERVER = 101;

    private Handler mainHandler;
    private HandlerThread serverThread;
    private Handler serverHandler;

    /**
     * Handler(Callback) binds to the current thread's Looper, so the object must be built on a
     * thread that has one, and onSuccess and onFailure run on that thread.
     */
    public HttpProxyServer() {
        setTimeoutMs(DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);

        mainHandler = new Handler(message -> {
            handleMessageOnMainThread(message);
            return false;
        });

    }

    /**
     * Picks the source uri of the quality whose index is given in the query ("key=index").
     * Returns the given uri if there is no source list or no query.
     */
    static Uri getQualityByUrlPath(Uri uri, String query) {
        // With no source list every request keeps the media uri, so segments resolve against its
        // own directory.
        if (sourceList == null) {
            return uri;
        }
        LVAppLogManager.INSTANCE.debug(LVLoggingType.HTTPPROXY.name(), "query!!!! : " + query);
        if (!TextUtils.isEmpty(query)) {
            // Only the text after the first '=', up to any '&', is read as an integer key into
            // sourceList, and the parameter name is ignored. For example, "q=2" picks entry 2. A
            // query without '=', with a non-numeric index, or with an unknown index keeps the
            // given uri.
            String[] splicedQuery = query.split("[=&]");
            try {
                String selected = sourceList.get(Integer.parseInt(splicedQuery[1]));
                if (selected != null) {
                    uri = Uri.parse(selected);
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // Not a quality index; the given uri is kept.
            }
        }
        return uri;

    }

    /**
     * Lazily creates the thread; since stopThread nulls serverHandler, the next message after a
     * release starts a fresh thread.
     */
    private Handler getServerHandler() {
        if (serverHandler == null) {
            startThread();
        }
        return serverHandler;
    }

    private void handleMessageOnMainThread(Message message) {
        switch (message.what) {
            case MSG_SERVER_STARTED:
                // obj is the port Integer boxed by onStartServer.
                onServerStarted((int) message.obj);
                break;
            case MSG_FAILED_TO_START_SERVER:
                onFailedToStartServer((LVPlayerException) message.obj);
                break;
        }
    }

    /**
     * Runs on the server thread, so start and stop requests are handled one at a time in the order
     * they were sent.
     */
    private void handleMessageOnServerThread(Message message) {
        switch (message.what) {
            case MSG_START_SERVER:
                onStartServer();
                break;
            case MSG_STOP_SERVER:
                onStopServer();
                break;
            // The server is stopped before the looper quits; any later message goes to a new
            // thread created by getServerHandler.
            case MSG_STOP_SERVER_AND_RELEASE:
                onStopServer();
                stopThread();
                break;
        }
    }


    /**
     * Make new proxy uri
     *
     * @param source        play url and secure key
     * @param streamingType streaming type of the source
     * @param port          local port
     * @return Pair of the proxy url and the streaming type, or null on failure
     */
    private static Pair<String, String> makeProxySource(Pair<String, String> source, String streamingType, int port) {

        try {
            String playUrl = source.getFirst();
            secureKey = source.getSecond();
            if (TextUtils.isEmpty(playUrl)) {
                return null;
            }

            // The key becomes the query of the parsed uri, which is copied onto the proxy url
            // below.
            Uri originUri = Uri.parse(playUrl + "?" + secureKey);
            String lastPath = originUri.getLastPathSegment();

            LVAppLogManager.INSTANCE.debug(LVLoggingType.HTTPPROXY.name(), "makeProxySource(lastPath : " + lastPath + " playUrl :" + playUrl + " streamingType :" + streamingType + ")", null);
            switch (LVType.StreamingType.convertStringToStreamingType(streamingType)) {
                case HLS: {
                    // A last segment not ending in ".m3u8" (any case), such as "playlist", is
                    // replaced by the fixed master name, which makeRealUri later maps back to the
                    // original uri.
                    lastPath = (lastPath == null || !lastPath.toLowerCase().endsWith(M3U8) ? DEFAULT_MASTER_M3U8 : lastPath);
                    break;
                }
                case DASH: {
                    lastPath = (lastPath == null || !lastPath.toLowerCase().endsWith(".mpd") ? DEFAULT_MASTER_MPD : lastPath);
                    break;
                }
                default: {
                    // Other stream types keep any last segment; only a missing one becomes the
                    // fixed name.
                    lastPath = (lastPath == null ? DEFAULT_MASTER_PATH : lastPath);
                    break;
                }

            }

            String getUri = proxyIp + ":" + port + "/" + lastPath;
            if (!TextUtils.isEmpty(originUri.getQuery())) {
                getUri = getUri + "?" + originUri.getQuery();
            }
            return new Pair<>(getUri, streamingType);
        } catch (Exception e) {
            LVAppLogManager.INSTANCE.error(LVLoggingType.HTTPPROXY.name(), "", e);
        }
        return null;
    }

    static Uri makeRealUri(Uri mediaUri, String path, String query) {


        // NanoHTTPD hands over the path with a leading "/", which must go before it can equal the
        // master names.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // The check runs on the decoded path, so an encoded "%2E%2E" is caught too; the exception
        // becomes a 500 in serve.
        if (containsParentSegment(path)) {
            throw new IllegalArgumentException("Invalid request path");
        }
        Uri realUri = mediaUri;
        // Master names return the media uri as is, keeping its original query and ignoring the
        // request's.
        if (!DEFAULT_MASTER_PATH.equals(path)
                && !DEFAULT_MASTER_M3U8.equals(path)
                && !DEFAULT_MASTER_MPD.equals(path)
                ) {
            StringBuilder realPath = new StringBuilder();
            // The request query may pick another quality, whose directory then becomes the base
            // for the path.
            Uri quality = getQualityByUrlPath(mediaUri, query);
            List<String> qualityPaths = quality.getPathSegments();
            if (null != qualityPaths) {
                // Stops one short of the end to drop the file name, keeping only directories; an
                // empty segment list adds nothing.
                for (int i = 0; i < qualityPaths.size() - 1; i++) {
                    realPath.append(qualityPaths.get(i));
                    realPath.append("/");
                }
            }
            realPath.append(path);

            Uri.Builder builder = mediaUri.buildUpon();
            builder.encodedPath(realPath.toString());
            // A query sent by the player is forwarded verbatim and the secure key is not added.
            if (!TextUtils.isEmpty(query)) {
                builder.encodedQuery(query);
            } else {
                // A path without a '.' has no extension and goes out with no query.
                int dot = path.lastIndexOf('.');
                String lastPath = dot >= 0 ? path.substring(dot) : "";
                // For example "seg1.ts" gives ".ts" and gets the key, while "init.mp4" gives
                // ".mp4" and goes out with no query.
                if (TextUtils.isEmpty(query) && (lastPath.contains(".ts") || lastPath.contains(M3U8))) {
                    builder.encodedQuery(secureKey);
                } else {
                    // buildUpon copied the media uri's query, so it has to be cleared explicitly.
                    builder.clearQuery();
                }
            }
            realUri = builder.build();
        }
        return realUri;
    }

    /**
     * Example: "a/%2E%2E/b" decodes to "a/../b" and is rejected, while "a..b/c" passes because no
     * whole segment is "..".
     */
    private static boolean containsParentSegment(String path) {
        for (String segment : Uri.decode(path).split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the constructing thread; streamType is the static value from the most recent
     * start().
     */
    private void onFailedToStartServer(LVPlayerException e) {
        LVAppLogManager.INSTANCE.warn("[HttpProxySDKLog]", "onFailedToStartServer");
        if (onFailure != null) {
            onFailure.onCallback(e, streamType);
        }
    }

    private void onServerStarted(int port) {
        // A null source means stop() ran after the server started; its stop message shuts it down.
        if (source == null) {
            return;
        }
        // Recorded so a later start() reuses this server instead of starting another.
        this.port = port;
        if (onSuccess != null) {
            onSuccess.onCallback(makeProxySource(source, streamType, port), streamType);
        }
    }

    /**
     * Opening a ServerSocket on port 0 makes the OS assign a free port; it is closed at once so
     * the Daemon can bind that number itself.
     */
    private void onStartServer() {
        LVAppLogManager.INSTANCE.debug("[HttpProxySDKLog]", "onStartServer...", null);
        int port;
        try {
            ServerSocket socket = new ServerSocket(0);
            port = socket.getLocalPort();
            socket.close();
        } catch (IOException e) {
            LVAppLogManager.INSTANCE.warn("[HttpProxySDKLog]", "onStartServer... fail! Failed to get available port");
            sendMessageToMainThread(MSG_FAILED_TO_START_SERVER, new LVPlayerException(-999999, "not part"));
            return;
        }

        LVAppLogManager.INSTANCE.vervose("[HttpProxySDKLog]", "onStartServer... with port= " + port);

        Daemon daemon;
        synchronized (lock) {
            // A null uri means stop or release reset the state before this message ran; nothing is
            // started and no callback fires.
            if (uri == null) {
                return;
            }

            // Read into a local under the lock so a concurrent setRequestHandler can't swap it
            // midway.
            HttpRequestHandler requestHandler = this.requestHandler;
            if (requestHandler == null) {
                if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                    requestHandler = new URLConnectionRequestHandler(connectTimeoutMs, readTimeoutMs);
                } else {
                    requestHandler = new FileRequestHandler();
                }
            }

            // The handler is started with the upstream uri before the Daemon begins accepting
            // requests.
            requestHandler.start(uri);
            daemon = new Daemon(uri, port, requestHandler, unmodRequestInterceptors, unmodResponseInterceptors);
        }

        try {
            daemon.start();
        } catch (IOException e) {
            LVAppLogManager.INSTANCE.warn("[HttpProxySDKLog]", "onStartServer... fail! e=" + e);
            sendMessageToMainThread(MSG_FAILED_TO_START_SERVER, new LVPlayerException(-999999, e));
            return;
        }

        // Assigned only after a successful start, so onStopServer only ever stops a running
        // Daemon.
        this.daemon = daemon;

        LVAppLogManager.INSTANCE.vervose("[HttpProxySDKLog]", "onStartServer... done");
        sendMessageToMainThread(MSG_SERVER_STARTED, port);
    }

    /**
     * Stops the Daemon first so no new requests reach the handler, then stops the handler under
     * the lock.
     */
    private void onStopServer() {
        if (daemon != null) {
            LVAppLogManager.INSTANCE.debug("[HttpProxySDKLog]", "onStopServer...", null);
            daemon.stop();
            HttpRequestHandler handler = daemon.requestHandler;
            daemon = null;
            synchronized (lock) {
                if (handler != null) {
                    handler.stop();
                }
            }
        }
    }

    /**
     * Clears per-session state, and port 0 makes the next start() launch a server again. It does
     * not stop the Daemon, which is left to the stop message sent afterwards, and leaves
     * sourceList, streamType and proxyIp as they are.
     */
    private void resetResource() {
        source = null;
        onSuccess = null;
        onFailure = null;
        port = 0;
        synchronized (lock) {
            uri = null;
            unmodRequestInterceptors = null;
            unmodResponseInterceptors = null;
            if(secureKey != null){
                secureKey = null;
            }
            if (source != null){
                source = null;
            }
        }
    }

    private void sendMessageToMainThread(int what, Object obj) {
        mainHandler.sendMessage(mainHandler.obtainMessage(what, obj));
    }

    private void sendMessageToServerThread(int what) {
        getServerHandler().sendEmptyMessage(what);
    }

    private void startThread() {
        if (serverThread != null) {
            return;
        }

        serverThread = new HandlerThread("HttpProxyPlayer");
        serverThread.start();
        serverHandler = new Handler(serverThread.getLooper(), message -> {
            handleMessageOnServerThread(message);
            return false;
        });
    }

    private void stopThread() {
        if (serverThread != null) {
            serverThread.quit();
            serverThread = null;
            serverHandler = null;
        }
    }

    @SafeVarargs
    public final void addRequestInterceptors(Interceptor<HttpRequest>... interceptors) {
        addRequestInterceptors(Arrays.asList(interceptors));
    }

    @SafeVarargs
    public final void addResponseInterceptors(Interceptor<HttpResponse>... interceptors) {
        addResponseInterceptors(Arrays.asList(interceptors));
    }


    /**
     * If no server thread was ever created there is nothing to stop; otherwise the release message
     * queues behind any pending start message on the same looper.
     */
    public void release() {
        resetResource();
        if (serverHandler != null) {
            serverHandler.sendEmptyMessage(MSG_STOP_SERVER_AND_RELEASE);
        } else {
            stopThread();
        }
    }

    public void releaseSafely() {
        stopSafely();
    }

    /**
     * Takes effect only for a server started afterwards, since onStartServer reads it when
     * building the handler.
     */
    public void setConnectTimeout(long ms) {
        connectTimeoutMs = ms;
    }

    public void setReadTimeout(long ms) {
        readTimeoutMs = ms;
    }

    public void setRequestHandler(HttpRequestHandler requestHandler) {
        synchronized (lock) {
            this.requestHandler = requestHandler;
        }
    }

    public void setTimeoutMs(long connectTimeoutMs, long readTimeoutMs) {
        setConnectTimeout(connectTimeoutMs);
        setReadTimeout(readTimeoutMs);
    }

    /**
     * Passes a null source list and no failure callback, so it also clears the shared source list,
     * and it keeps the current static proxy host.
     */
    public void start(Pair<String, String> source, Callback<Pair<String, String>, String> onSuccess, String streamType) {
        start(source, null, onSuccess, streamType, null, proxyIp);
    }

    /**
     * Stops the server but keeps the thread, creating one first if none exists.
     */
    public void stop() {
        LVAppLogManager.INSTANCE.vervose("[HttpProxySDKLog]", "stop: ");
        resetResource();
        sendMessageToServerThread(MSG_STOP_SERVER);
    }

    /**
     * Unlike stop(), also quits the server thread.
     */
    public void stopSafely() {
        LVAppLogManager.INSTANCE.vervose("[HttpProxySDKLog]", "stopSafely: ");
        resetResource();
        sendMessageToServerThread(MSG_STOP_SERVER_AND_RELEASE);
    }

    /**
     * Reaches a running Daemon too, since it holds a view of this list.
     */
    public void addRequestInterceptors(List<Interceptor<HttpRequest>> interceptors) {
        requestInterceptors.addAll(interceptors);
    }

    public void addResponseInterceptors(List<Interceptor<HttpResponse>> interceptors) {
        responseInterceptors.addAll(interceptors);
    }

    /**
     * When a server is already running (port non-zero) it is reused: onSuccess is called
     * synchronously on the caller's thread, and the Daemon keeps the uri it was built with; only
     * the returned url and secureKey reflect the new source.
     */
    public void start(Pair<String, String> source, Map<Integer, String> sourceList, Callback<Pair<String, String>, String> onSuccess, String streamType, Callback<LVPlayerException, String> onFailure, String proxyIp) {
        LVAppLogManager.INSTANCE.vervose(LVLoggingType.HTTPPROXY.name(), "source" + source + " sourceList :" + sourceList + " StreamingType : " + streamType);
        // Cleared before the early return, so a null source leaves no callbacks from an earlier
        // call.
        this.onSuccess = null;
        this.onFailure = null;
        HttpProxyServer.proxyIp = proxyIp;
        HttpProxyServer.streamType = streamType;
        HttpProxyServer.sourceList = sourceList;
        // The statics above are already updated; no server starts and no callback fires.
        if (source == null) {
            return;
        }

        if (port != 0) {
            if (onSuccess != null) {
                onSuccess.onCallback(makeProxySource(source, streamType, port), streamType);
            }
        } else {

            this.source = source;
            this.onSuccess = onSuccess;
            this.onFailure = onFailure;
            synchronized (lock) {
                // Built the same way as in makeProxySource, so the Daemon's base uri carries the
                // key as its query.
                this.uri = Uri.parse(source.getFirst() + "?" + source.getSecond());
                this.unmodRequestInterceptors = Collections.unmodifiableList(requestInterceptors);
                this.unmodResponseInterceptors = Collections.unmodifiableList(responseInterceptors);
            }
            sendMessageToServerThread(MSG_START_SERVER);
        }
    }

    /**
     * Http Server
     */
    private static class Daemon extends NanoHTTPD {
        /**
         * NanoHTTPD server that turns each GET into an upstream request through the shared handler
         * and interceptors.
         */
        private static final String TAG = "HTTPD";
        private final Uri uri;
        private final HttpRequestHandler requestHandler;
        private final List<Interceptor<HttpRequest>> requestInterceptors;
        private final List<Interceptor<HttpResponse>> responseInterceptors;

        public Daemon(Uri uri, int port, HttpRequestHandler requestHandler, List<Interceptor<HttpRequest>> requestInterceptors, List<Interceptor<HttpResponse>> responseInterceptors) {
            // Bound to the host that makeProxySource hands the player (loopback unless given the
            // Wi-Fi address), so other hosts on the network can't reach the proxy.
            super(proxyIp.contains("://") ? Uri.parse(proxyIp).getHost() : proxyIp, port);
            try {
                // Rejecting every record silences NanoHTTPD's java.util.logging output; the logger
                // is global by name, so this affects every NanoHTTPD server in the process.
                Logger.getLogger(NanoHTTPD.class.getName()).setFilter(record -> false);
            } catch (Exception e) {
                LVAppLogManager.INSTANCE.error(TAG, "", e);
            }
            this.uri = uri;
            this.requestHandler = requestHandler;
            this.requestInterceptors = requestInterceptors;
            this.responseInterceptors = responseInterceptors;
        }

        /**
         * Restores the usual header casing after NanoHTTPD lowercases names: "content-type"
         * becomes "Content-Type" and "x-playback-session-id" becomes "X-Playback-Session-Id".
         */
        private String camelCase(String s) {
            StringBuilder sb = new StringBuilder();
            boolean capitalizeNext = true;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);

                if (capitalizeNext) {
                    sb.append(Character.toUpperCase(c));
                } else {
                    sb.append(c);
                }

                capitalizeNext = c == '-';
            }

            return sb.toString();
        }

        /**
         * Returns null for any failure, which serve turns into a 500.
         */
        private Response httpGet(IHTTPSession request) {
            LVAppLogManager.INSTANCE.info("[HttpProxySDKLog]", "getUri() :" + request.getUri() + ", session.getQueryParameterString() : " + request.getQueryParameterString());
            Uri uri = makeRealUri(this.uri, request.getUri(), request.getQueryParameterString());
            LVAppLogManager.INSTANCE.info("[HttpProxySDKLog]", "getQuery:" + uri.getQuery() + ", getUri() : " + request.getUri());
            HttpRequest httpRequest = new HttpRequest(uri);

            Map<String, String> requestHeaders = request.getHeaders();
            Set<Map.Entry<String, String>> entries = requestHeaders.entrySet();

            for (Map.Entry<String, String> entry : entries) {
                // "host" names the proxy, not the upstream server, and NanoHTTPD adds the other
                // two itself with the client's address.
                if (!entry.getKey().equals("host") && !entry.getKey().equals("http-client-ip") && !entry.getKey().equals("remote-addr")) {
                    httpRequest.setHeaders(camelCase(entry.getKey()), requestHeaders.get(entry.getKey()));
                }
            }

            httpRequest = processRequest(httpRequest);
            if (httpRequest == null) {
                return null;
            }

            HttpResponse response = requestHandler.process(httpRequest);
            if (response == null) {
                return null;
            }

            // When the handler reports failure, its status and content type are passed on with an
            // empty body, and the response interceptors are skipped.
            if (!response.isOk()) {
                LVAppLogManager.INSTANCE.warn("[HttpProxySDKLog]", response.toString());
                return NanoHTTPD.newFixedLengthResponse(
                        new ResponseStatus(response.getResponseCode(), response.getResponseMessage()),
                        response.getContentType(),
                        null);
            }

            response = processResponse(response);
            if (response == null) {
                return null;
            }

            return new ProxyResponse(response);
        }

        /**
         * Interceptors run in list order, each getting the previous one's output; a null stops the
         * chain, and a null from the last one is returned to the caller.
         */
        private HttpRequest processRequest(HttpRequest request) {
            if (requestInterceptors != null) {
                for (Interceptor<HttpRequest> interceptor : requestInterceptors) {
                    if (request == null) {
                        return null;
                    }
                    request = interceptor.intercept(request);
                }
            }
            return request;
        }

        private HttpResponse processResponse(HttpResponse response) {
            if (responseInterceptors != null) {
                for (Interceptor<HttpResponse> interceptor : responseInterceptors) {
                    if (response == null) {
                        return null;
                    }
                    response = interceptor.intercept(response);
                }
            }
            return response;
        }

        /**
         * Only GET is proxied; other methods fall back to NanoHTTPD's default handling.
         */
        @Override
        public Response serve(IHTTPSession session) {
            if (session.getMethod() == Method.GET) {
                Response response = null;
                try {
                    response = httpGet(session);
                } catch (Exception e) {
                }

                return response != null ? response :
                        newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Internal Server Error");
            } else {
                return super.serve(session);
            }
        }

        /**
         * Uses the HttpResponse itself as the body stream; a content length of 0 is passed to
         * NanoHTTPD as -1, meaning unknown.
         */
        private static class ProxyResponse extends Response {
            private final HttpResponse response;
            private boolean keepAlive;

            public ProxyResponse(HttpResponse response) {
                super(new ResponseStatus(response.getResponseCode(), response.getResponseMessage()),
                        response.getContentType(), response, response.getContentLength() == 0 ? -1 : response.getContentLength());
                this.response = response;
            }

            @Override
            protected void send(OutputStream outputStream) {
                // Built on each call, since SimpleDateFormat is not thread-safe; it yields the
                // HTTP date format in GMT.
                SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    if (getStatus() == null) {
                        LVAppLogManager.INSTANCE.error(TAG, "", new Error("sendResponse(): Status can't be null."));
                        return;
                    }
                    PrintWriter pw = new PrintWriter(
                            new BufferedWriter(new OutputStreamWriter(outputStream, new ContentType(getMimeType()).getEncoding())), false);

                    // For 200 the enum description gives "HTTP/1.1 200 OK \r\n".
                    pw.append("HTTP/1.1 ").append(getStatus().getDescription()).append(" \r\n");
                    Map<String, String> headers = response.getHeaders();
                    boolean chunked = false;
                    // Upstream headers are copied as is; entries with a null key are skipped.
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        if (entry != null && entry.getKey() != null) {
                            printHeader(pw, entry.getKey(), headers.get(entry.getKey()));
                        }
                    }

                    if (response.getHeaderField("date") == null) {
                        printHeader(pw, "Date", gmtFrmt.format(new Date()));
                    }
                    // Checks NanoHTTPD's own header map, not the upstream headers.
                    if (getHeader("connection") == null) {
                        printHeader(pw, "Connection", (keepAlive ? "keep-alive" : "close"));
                    }
                    // With no known length and no upstream Transfer-Encoding, chunking is the only
                    // way the client can find the end of the body.
                    if (response.getContentLength() == 0 && response.getHeaderField("Transfer-Encoding") == null) {
                        printHeader(pw, "Transfer-Encoding", "chunked");
                        chunked = true;
                    }

                    pw.append("\r\n");
                    // Headers must be flushed now, because the body goes straight to the raw
                    // stream, bypassing the writer's buffer.
                    pw.flush();

                    ChunkedOutputStream chunkedOutputStream = null;
                    OutputStream bodyStream = outputStream;
                    if (chunked) {
                        chunkedOutputStream = new ChunkedOutputStream(bodyStream);
                        bodyStream = chunkedOutputStream;
                    }
                    // Copies the body, passing the upstream content length, which is 0 when
                    // unknown.
                    Utils.copy(getData(), bodyStream, response.getContentLength());

                    if (null != chunkedOutputStream) {
                        chunkedOutputStream.finish();
                    }
                    bodyStream.flush();
                    getData().close();
                } catch (IOException e) {
                    LVAppLogManager.INSTANCE.error(TAG, "", e);
                }
            }

            @Override
            public void setKeepAlive(boolean useKeepAlive) {
                super.setKeepAlive(useKeepAlive);
                keepAlive = useKeepAlive;
            }
        }
    }

    /**
     * {@link NanoHTTPD.Response.Status} does not allow direct creation from a int value.
     * This work-around allows us to create {@link NanoHTTPD.Response} from Http proxy requests.
     */
    static class ResponseStatus implements NanoHTTPD.Response.IStatus {
        private final int responseCode;
        private final String message;
        private NanoHTTPD.Response.Status status;

        ResponseStatus(int responseCode, String message) {
            this.responseCode = responseCode;
            this.message = message;
            // lookup returns null for codes missing from NanoHTTPD's enum.
            status = NanoHTTPD.Response.Status.lookup(responseCode);
        }

        @Override
        public String getDescription() {
            // A known code uses the enum text, such as "404 Not Found"; an unknown 499 with
            // message "Client Closed" gives "499 Client Closed", and with no message just "499".
            if (status != null) {
                return status.getDescription();
            } else if (message != null) {
                return responseCode + " " + message;
            }
            return "" + responseCode;
        }

        @Override
        public int getRequestStatus() {
            return responseCode;
        }
    }

    /**
     * Wraps each write as one HTTP/1.1 chunk: a hex size line, the data, then CRLF.
     */
    private static class ChunkedOutputStream extends FilterOutputStream {

        public ChunkedOutputStream(OutputStream out) {
            super(out);
        }

        /**
         * A zero-size chunk and an empty trailer end the body; it must be written once, after all
         * data.
         */
        public void finish() {
            try {
                out.write("0\r\n\r\n".getBytes());
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }

        @Override
        public void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b) {
            write(b, 0, b.length);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            try {
                // Skipped because an empty chunk would end the body early.
                if (len == 0) return;
                // For example 4096 bytes produce the size line "1000\r\n".
                out.write(String.format("%x\r\n", len).getBytes());
                out.write(b, off, len);
                out.write("\r\n".getBytes());
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }

        // Rethrows the checked exception unchanged without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The return type exists only so callers can write "throw sneakyThrow(e)" and satisfy
            // the compiler.
            throw (T) thrown;
        }
    }
}
