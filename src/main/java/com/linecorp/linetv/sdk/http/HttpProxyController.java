/*
 * Runs a local NanoHTTPD server that answers GET requests by fetching from an upstream source and
 * streaming the replies back, and gives the player a local URL to play instead of the upstream
 * one. start() stores the source and filter lists under lock and queues START on a worker
 * HandlerThread. startServer() then picks a port, builds a ProxyHttpServer around a RequestHandler
 * and posts ON_PORT_READY or ON_FAILED_TO_START to mainHandler, which runs the source or error
 * callback. Inside the server, rewriteUri maps each requested path onto the upstream uri, and the
 * request passes through the request filters, the handler and the response filters before
 * StreamingResponse writes it. proxyHost, streamTypeName and secureKey are static, so every
 * instance shares them.
 */
package com.linecorp.linetv.sdk.http;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.player.error.ProxyException;
import com.linecorp.linetv.sdk.player.type.PlaybackTypes;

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
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import fi.iki.elonen.NanoHTTPD;
import kotlin.Pair;

public class HttpProxyController {
    /**
     * 8 seconds, expressed in milliseconds, as are both timeout fields.
     */
    public static final long defaultConnectTimeout = TimeUnit.SECONDS.toMillis(8);
    public static final long defaultReadTimeout = TimeUnit.SECONDS.toMillis(8);
    /**
     * Guards proxyUri, requestHandler and the two active filter lists, which the calling thread
     * writes and the worker thread reads in startServer() and stopServer().
     */
    private final Object lock = new Object();

    private Uri proxyUri;
    private RequestHandler requestHandler = null;
    private ProxyHttpServer proxyServer;

    /**
     * Filters collect here from the add*Filters methods; copy-on-write lists let server threads
     * iterate while the caller keeps adding.
     */
    private final List<Transformer<HttpRequest>> pendingRequestFilters = new CopyOnWriteArrayList<>();
    private final List<Transformer<HttpResponse>> pendingResponseFilters = new CopyOnWriteArrayList<>();

    /**
     * Set by start() to unmodifiable views of the pending lists, so filters added after start()
     * are still seen by the running server.
     */
    private List<Transformer<HttpRequest>> requestFilters;
    private List<Transformer<HttpResponse>> responseFilters;

    private Callback<Pair<String, String>, String> sourceCallback;
    private Pair<String, String> proxySource;
    private Callback<ProxyException, String> errorCallback;

    private long connectTimeout;
    private long readTimeout;
    /**
     * Zero means no server has reported a port for the current source; start() compares it with
     * zero to decide whether to reuse the running server.
     */
    private int port = 0;

    private HandlerThread handlerThread;
    private Handler workerHandler;
    private Handler mainHandler;

    private static int lastPort = 0;
    private static String streamTypeName;
    private static String proxyHost = "127.0.0.1";
    /**
     * Written by makeProxySource from the source's second element, then read by rewriteUri as the
     * query for .ts and .m3u8 segment requests.
     */
    private static String secureKey;

    public HttpProxyController() {
        setTimeouts(defaultConnectTimeout, defaultReadTimeout);
        // Handler(Callback) binds to the Looper of the constructing thread, so results are
        // delivered on that thread, and the controller must be built on a thread that has a
        // Looper.
        mainHandler = new Handler(this::handleMainMessage);
    }

    private static Pair<String, String> makeProxySource(Pair<String, String> proxySource, String streamTypeName, int port) {
        try {
            String playUrl = proxySource.getFirst();
            secureKey = proxySource.getSecond();
            LVAppLogManager.INSTANCE.verbose("[HttpProxySDKLog]", "makeProxySource(playUrl :" + playUrl + " secureKey : " + (TextUtils.isEmpty(secureKey) ? "<empty>" : "<hidden>") + ")", null);

            if (TextUtils.isEmpty(playUrl) || TextUtils.isEmpty(secureKey))
                return null;

            // Appending the key as the query means getQuery() below returns the key, together with
            // any query the play URL already had.
            Uri proxyPlayUri = Uri.parse(playUrl + "?" + secureKey);

            // rewriteUri recognises this name, with or without .m3u8 or .mpd, and sends such
            // requests to the base uri unchanged.
            String fileName = "lvplayer-master";
            String lastPath = proxyPlayUri.getLastPathSegment();

            // Keep the original file name when it already has the extension expected for the stream type
            switch (PlaybackTypes.StreamingType.parse(streamTypeName)) {
                case HLS:
                    if (lastPath != null && lastPath.toLowerCase().endsWith(".m3u8")) {
                        fileName = lastPath;
                    } else {
                        fileName = fileName + ".m3u8";
                    }
                    break;

                case DASH:
                    if (lastPath != null && lastPath.toLowerCase().endsWith(".mpd")) {
                        fileName = lastPath;
                    } else {
                        fileName = fileName + ".mpd";
                    }
                    break;
                // Other stream types keep the upstream last segment as it is, or the bare default
                // name with no extension when there is none.
                default:
                    if (lastPath != null) {
                        fileName = lastPath;
                    }
            }

            // No scheme is prepended, so proxyHost must hold whatever prefix the player expects.
            String proxyUrl = proxyHost + ":" + port + "/" + fileName;
            String query = proxyPlayUri.getQuery();
            if (!TextUtils.isEmpty(query)) {
                proxyUrl += "?" + proxyPlayUri.getQuery();
            }
            LVAppLogManager.INSTANCE.verbose("[HttpProxySDKLog]", "makeProxySource(query :" + proxyPlayUri.getQuery() + ")", null);
            return new Pair<>(proxyUrl, streamTypeName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void sendCommand(int commandId) {
        // Runs the command on the worker thread, starting that thread first if release() or
        // nothing has started it yet.
        getWorkerHandler().sendEmptyMessage(commandId);
    }

    private void postCommand(int commandId, Object data) {
        // Results travel back to mainHandler so callbacks run on the controller's owning thread,
        // not the worker.
        mainHandler.sendMessage(mainHandler.obtainMessage(commandId, data));
    }

    private void dispatchCommand(Message message) {
        switch (message.what) {
            case Commands.START:
                startServer();
                break;
            case Commands.STOP:
                stopServer();
                break;
            default:
                break;
        }
    }

    private void onFailedToStartServer(ProxyException error) {
        LVAppLogManager.INSTANCE.warn("[HttpProxySDKLog]", "onFailedToStartServer");
        // The field is read once into a local, so the null check and the call see the same
        // callback.
        Callback<ProxyException, String> errorCallback = this.errorCallback;
        if (errorCallback != null) {
            errorCallback.onResult(error, streamTypeName);
        }
    }

    // Maps a path requested from the local proxy onto the upstream uri
    private static Uri rewriteUri(Uri uri, String path, String query) {
        // Session paths begin with "/"; stripping it lets the name comparisons below and the
        // segment join work on a bare path.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        String fileName = "lvplayer-master";

        boolean isEqualsFileName = false;
        if (fileName.equals(path)) {
            isEqualsFileName = true;
        }

        if ((fileName + ".m3u8").equals(path)) {
            isEqualsFileName = true;
        }

        if ((fileName + ".mpd").equals(path)) {
            isEqualsFileName = true;
        }

        // Any other name is treated as a sibling of the base uri's last segment. For example, base
        // path a/b/index.m3u8 and request "/seg1.ts" give a/b/seg1.ts.
        if (!isEqualsFileName) {
            StringBuilder newPath = new StringBuilder();
            List<String> segments = uri.getPathSegments();
            if (segments != null) {
                // Stopping one short of size() drops the base uri's own file name and keeps only
                // its directory segments.
                for (int i = 0; i < segments.size() - 1; i++) {
                    newPath.append(segments.get(i)).append("/");
                }
            }

            newPath.append(path);
            Uri.Builder builder = uri.buildUpon();
            builder.encodedPath(newPath.toString());

            // A query sent by the client replaces the base uri's query as it is.
            if (!TextUtils.isEmpty(query)) {
                builder.encodedQuery(query);
            } else {
                // A path with no dot has no extension and goes out with no query.
                int dot = path.lastIndexOf(".");
                String extractedQuery = dot >= 0 ? path.substring(dot) : "";
                if (!TextUtils.isEmpty(query) || !(extractedQuery.contains(".ts") || extractedQuery.contains(".m3u8"))) {
                    builder.clearQuery();
                } else {
                    // With no client query, .ts and .m3u8 requests carry the key captured by the
                    // latest makeProxySource call, while every other extension goes out with no
                    // query.
                    builder.encodedQuery(secureKey);
                }
            }
            return builder.build();
        } else {
            // Master-playlist names return the base uri untouched, including its key query; the
            // client's query is not used.
            return uri;
        }

    }

    private Handler getWorkerHandler() {
        // Created lazily, so the first START after construction or after release() brings up a
        // fresh worker thread.
        if (workerHandler == null) {
            ensureWorkerThread();
        }
        return workerHandler;
    }

    private void onPortReady(int port) {
        this.port = port;
        // The port is stored first so a later start() with the same source can answer at once from
        // this port.
        Callback<Pair<String, String>, String> sourceCallback = this.sourceCallback;
        if (sourceCallback != null) {
            // makeProxySource can return null, and the callback then receives a null source.
            sourceCallback.onResult(makeProxySource(proxySource, streamTypeName, port), streamTypeName);
        }
    }

    private void dispatchResult(Message message) {
        switch (message.what) {
            case Results.ON_PORT_READY:
                // ON_PORT_READY carries the port boxed as an Integer, and ON_FAILED_TO_START
                // carries a ProxyException, as posted by startServer().
                onPortReady((Integer) message.obj);
                break;
            case Results.ON_FAILED_TO_START:
                onFailedToStartServer((ProxyException) message.obj);
                break;
            default:
                break;
        }
    }

    private void ensureWorkerThread() {
        if (handlerThread != null) {
            return;
        }
        // One worker thread runs START and STOP in the order they were queued, so a STOP sent
        // before a START finishes first.
        handlerThread = new HandlerThread("HttpProxyPlayer");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper(), this::handleWorkerMessage);
    }

    private boolean handleWorkerMessage(Message message) {
        dispatchCommand(message);
        return false;
    }

    private void stopWorkerThread() {
        if (handlerThread != null) {
            // quitSafely still delivers messages already due, such as a STOP queued by release()
            // just before, and then ends the looper.
            handlerThread.quitSafely();
            handlerThread = null;
            // Clearing both lets getWorkerHandler() build a new thread on the next command.
            workerHandler = null;
        }
    }

    private boolean handleMainMessage(Message message) {
        dispatchResult(message);
        return false;
    }

    /**
     * Runs on the worker thread; proxyServer is read and written only there, by this method and
     * stopServer().
     */
    private void startServer() {
        LVAppLogManager.INSTANCE.verbose("[HttpProxySDKLog]", "onStartServer...", null);
        int portToUse;
        try {
            // Let the system pick a free port
            ServerSocket socket = new ServerSocket(0);
            portToUse = socket.getLocalPort();
            // The port is freed before the server takes it, so something else can grab it first.
            // The IOException from server.start() then reports ON_FAILED_TO_START.
            socket.close();
        } catch (IOException e) {
            LVAppLogManager.INSTANCE.warn("[HttpProxySDKLog]", "onStartServer... fail! Failed to get available port");
            postCommand(Results.ON_FAILED_TO_START, new ProxyException(-999999, "not part"));
            return;
        }
        LVAppLogManager.INSTANCE.debug("[HttpProxySDKLog]", "onStartServer... with port= " + portToUse);
        ProxyHttpServer server;
        synchronized (lock) {
            // A START with no source configured ends here without posting any result, so neither
            // callback fires.
            if (proxyUri == null) {
                return;
            }
            // A handler given through setRequestHandler takes priority. Otherwise an http or https
            // source gets a URL-connection handler using the current timeouts, and any other
            // scheme is read through LocalFileDataSource.
            RequestHandler handler = this.requestHandler;
            if (handler == null) {
                if ("http".equalsIgnoreCase(proxyUri.getScheme()) || "https".equalsIgnoreCase(proxyUri.getScheme())) {
                    handler = new UrlConnectionRequestHandler(connectTimeout, readTimeout);
                } else {
                    handler = new LocalFileDataSource();
                }
            }
            handler.setUri(proxyUri);
            // The server keeps the filter views taken at this moment; a later start() assigns new
            // fields but does not change this server.
            server = new ProxyHttpServer(proxyUri, portToUse, handler, requestFilters, responseFilters);
        }
        try {
            server.start();
        } catch (IOException e) {
            LVAppLogManager.INSTANCE.warn("[HttpProxySDKLog]", "onStartServer... fail! e=" + e);
            postCommand(Results.ON_FAILED_TO_START, new ProxyException(-999999, e));
            return;
        }
        proxyServer = server;
        LVAppLogManager.INSTANCE.debug("[HttpProxySDKLog]", "onStartServer... done");
        // Only after start() succeeds is the port reported, so callers never receive a port with
        // no listener behind it.
        postCommand(Results.ON_PORT_READY, portToUse);
    }

    private void stopServer() {
        // Does nothing when no server started successfully.
        if (proxyServer != null) {
            LVAppLogManager.INSTANCE.verbose("[HttpProxySDKLog]", "onStopServer...", null);
            proxyServer.stop();
            proxyServer = null;
            synchronized (lock) {
                // Only a handler set through setRequestHandler is reached from here; handlers
                // built inside startServer() are held only by the server.
                if (requestHandler != null) {
                    requestHandler.close();
                }
            }
        }
    }

    /**
     * Stops a running server and quits the worker thread.
     */
    public void release() {
        // STOP is queued only when a worker exists; stopWorkerThread() then uses quitSafely, which
        // lets the queued STOP run before the thread ends.
        if (workerHandler != null) {
            sendCommand(Commands.STOP);
        }
        // Resetting the port makes the next start() treat any source as new and start a fresh
        // server.
        port = 0;
        stopWorkerThread();
    }

    public void setConnectTimeout(long timeout) {
        connectTimeout = timeout;
    }

    /**
     * Timeouts are read only when startServer() builds a URL-connection handler, so changes apply
     * from the next server start.
     */
    public void setTimeouts(long connectTimeout, long readTimeout) {
        setConnectTimeout(connectTimeout);
        setReadTimeout(readTimeout);
    }

    public void setRequestHandler(RequestHandler requestHandler) {
        // Set under lock because startServer() reads this field on the worker thread.
        synchronized (lock) {
            this.requestHandler = requestHandler;
        }
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Clears earlier callbacks first. If a server already has a port for the same source, the callback runs at once on
     * the calling thread and errorCallback is dropped. Otherwise START is queued and the callbacks
     * fire from mainHandler.
     */
    public void start(Pair<String, String> source, Callback<Pair<String, String>, String> callback,
                          String streamTypeName,
                          Callback<ProxyException, String> errorCallback, String hostStr) {

        LVAppLogManager.INSTANCE.debug("[HttpProxySDKLog]", "start: " + source);

        sourceCallback = null;
        this.errorCallback = null;

        // proxyHost is static and is read when makeProxySource builds the local URL.
        proxyHost = hostStr;

        HttpProxyController.streamTypeName = streamTypeName;

        // A null source returns after the callbacks are cleared, so results still pending from an
        // earlier start reach no one.
        if (source == null) {
            return;
        }

        // Server already running for this source: answer with the existing port
        if (this.port != 0 && source.equals(proxySource)) {
            if (callback != null) {
                callback.onResult(makeProxySource(source, streamTypeName, this.port), streamTypeName);
            }
        } else {
            if (this.port != 0) {
                // A different source needs a server with the new base uri
                this.port = 0;
                sendCommand(Commands.STOP);
            }

            proxySource = source;

            sourceCallback = callback;
            this.errorCallback = errorCallback;

            synchronized (lock) {
                // This is the same key-as-query form that makeProxySource uses; the result becomes
                // the base uri that rewriteUri resolves requests against.
                proxyUri = Uri.parse(source.getFirst() + "?" + source.getSecond());
                // unmodifiableList wraps the pending lists without copying them.
                requestFilters = Collections.unmodifiableList(pendingRequestFilters);
                responseFilters = Collections.unmodifiableList(pendingResponseFilters);
            }
            sendCommand(Commands.START);
        }
    }

    /**
     * Filters run in the order they were added, and each one receives the previous filter's
     * output.
     */
    public void addRequestFilters(List<Transformer<HttpRequest>> filters) {
        pendingRequestFilters.addAll(filters);
    }

    @SafeVarargs
    public final void addRequestFilters(Transformer<HttpRequest>... filters) {
        addRequestFilters(Arrays.asList(filters));
    }

    public void addResponseFilters(List<Transformer<HttpResponse>> filters) {
        pendingResponseFilters.addAll(filters);
    }

    @SafeVarargs
    public final void addResponseFilters(Transformer<HttpResponse>... filters) {
        addResponseFilters(Arrays.asList(filters));
    }

    /**
     * A NanoHTTPD server on the chosen port that turns each GET into a call to upstream, with all
     * other methods handled by NanoHTTPD's default serve().
     */
    private static class ProxyHttpServer extends NanoHTTPD {
        private final Uri baseUri;
        private final RequestHandler upstream;
        private final List<Transformer<HttpRequest>> requestFilters;
        private final List<Transformer<HttpResponse>> responseFilters;

        public ProxyHttpServer(Uri baseUri, int port, RequestHandler upstream, List<Transformer<HttpRequest>> requestFilters, List<Transformer<HttpResponse>> responseFilters) {
            super(port);
            try {
                // Silence the server's own logging
                Logger logger = Logger.getLogger(NanoHTTPD.class.getName());
                // A filter that returns false drops every record sent to that logger.
                logger.setFilter(HttpProxyController.ProxyHttpServer::rejectLog);
            } catch (Exception e) {
            }
            this.baseUri = baseUri;
            this.upstream = upstream;
            this.requestFilters = requestFilters;
            this.responseFilters = responseFilters;
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (session.getMethod() == Method.GET) {
                Response response = null;
                try {
                    response = buildResponse(session);
                } catch (Exception e) {

                }
                if (response == null) {
                    response = newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Internal Server Error");
                }


                return response;
            }
            return super.serve(session);
        }

        private static boolean rejectLog(LogRecord logRecord) {
            return false;
        }

        /**
         * Splits on both / and \ and trims each part. For example, "/a/../b" is true, while
         * "/a..b" is false because ".." must be a whole segment.
         */
        private static boolean hasParentSegment(String path) {
            for (String segment : path.split("[/\\\\]")) {
                if ("..".equals(segment.trim())) {
                    return true;
                }
            }
            return false;
        }

        private Response buildResponse(IHTTPSession session) {

            LVAppLogManager.INSTANCE.info("[HttpProxySDKLog]", "getUri() :" + session.getUri() + ", session.getQueryParameterString() : " + session.getQueryParameterString());

            String requestPath = session.getUri();
            // The decoded form is checked as well, so an encoded "%2e%2e" segment is refused like
            // a plain "..".
            if (requestPath == null || hasParentSegment(requestPath) || hasParentSegment(Uri.decode(requestPath))) {
                return newFixedLengthResponse(new ResponseStatus(403, "Forbidden"), "text/plain", "Forbidden");
            }

            Uri uri = rewriteUri(baseUri, requestPath, session.getQueryParameterString());

            LVAppLogManager.INSTANCE.info("[HttpProxySDKLog]", "getQuery:" + uri.getQuery() + ", getUri() : " + session.getUri());

            HttpRequest request = new HttpRequest(uri);
            Map<String, String> headers = session.getHeaders();
            for (String headerKey : headers.keySet()) {
                // These three keys are the local proxy's host and the client address entries that
                // NanoHTTPD adds to the session headers; none of them is sent upstream.
                if (headerKey.equals("host") || headerKey.equals("http-client-ip") || headerKey.equals("remote-addr")) {
                    continue;
                }
                request.putHeader(toHeaderCase(headerKey), headers.get(headerKey));
            }
            request = applyRequestFilters(request);
            if (request == null) {
                return null;
            }
            // A null request or reply, whether from a filter or from upstream, becomes a 500 in
            // serve().
            HttpResponse reply = upstream.handle(request);
            if (reply == null) {
                return null;
            }

            // On a failed reply, only the status and content type reach the client, with no body,
            // and the response filters are skipped.
            if (!reply.isSuccessful()) {
                LVAppLogManager.INSTANCE.warn("[HttpProxySDKLog]", reply.toString());
                return newFixedLengthResponse(new ResponseStatus(reply.getStatusCode(), reply.getStatusMessage()), reply.getContentType(), null);
            }

            reply = applyResponseFilters(reply);
            if (reply == null) {
                return null;
            }

            return new StreamingResponse(reply);
        }

        private HttpRequest applyRequestFilters(HttpRequest request) {
            if (requestFilters != null) {
                for (Transformer<HttpRequest> filter : requestFilters) {
                    // The null check comes before each filter, so a filter that returns null stops
                    // the chain. A null from the last filter is returned as is.
                    if (request == null) {
                        return null;
                    }
                    request = filter.transform(request);
                }
            }
            return request;
        }

        private HttpResponse applyResponseFilters(HttpResponse reply) {
            if (responseFilters != null) {
                for (Transformer<HttpResponse> filter : responseFilters) {
                    if (reply == null) {
                        return null;
                    }
                    reply = filter.transform(reply);
                }
            }
            return reply;
        }

        // Capitalizes the first letter and every letter after a dash
        private String toHeaderCase(String headerKey) {
            int dashIndex = headerKey.indexOf('-');
            StringBuilder key = new StringBuilder();
            boolean capitalize = true;
            for (int i = 0; i < headerKey.length(); i++) {
                char c = headerKey.charAt(i);
                if (capitalize) {
                    c = Character.toUpperCase(c);
                    key.append(c);
                } else {
                    key.append(c);
                }
                // Only the character right after a dash is raised, so "content-type" becomes
                // "Content-Type" and "x-forwarded-for" becomes "X-Forwarded-For".
                capitalize = c == '-';
            }

            return key.toString();
        }

        /**
         * Streams the upstream reply as the response body, passing the reply itself to Response as
         * its data stream.
         */
        private static class StreamingResponse extends Response {
            private final HttpResponse reply;
            /**
             * The flag passed to super is copied here because send() needs it when it writes the
             * Connection header.
             */
            private boolean keepAlive;

            public StreamingResponse(HttpResponse reply) {
                super(new ResponseStatus(reply.getStatusCode(), reply.getStatusMessage()),
                        reply.getContentType(), reply,
                        reply.getContentLength() == 0 ? -1 : reply.getContentLength());
                this.reply = reply;
            }

            @Override
            public void setKeepAlive(boolean useKeepAlive) {
                super.setKeepAlive(useKeepAlive);
                keepAlive = useKeepAlive;
            }

            @Override
            protected void send(OutputStream outputStream) {
                SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    if (getStatus() == null) {
                        throw new Error("sendResponse(): Status can't be null.");
                    }

                    // The writer uses the charset from the reply's content type and only carries
                    // the headers; the body goes straight to outputStream after pw.flush().
                    PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outputStream, new ContentType(getMimeType()).getEncoding())), false);
                    pw.append("HTTP/1.1 ").append(getStatus().getDescription()).append(" \r\n");
                    ChunkedOutputStream chunkedOutputStream = null;

                    Map<String, String> headers = reply.getHeaders();
                    for (String key : headers.keySet()) {
                        printHeader(pw, key, headers.get(key));
                    }

                    if (reply.getHeader("date") == null) {
                        printHeader(pw, "Date", gmtFrmt.format(new Date()));
                    }

                    // Looks at headers added to this Response object, not at the reply's headers,
                    // before adding the Connection header from the keep-alive flag.
                    if (getHeader("connection") == null) {
                        printHeader(pw, "Connection", keepAlive ? "keep-alive" : "close");
                    }

                    // Unknown length: send the body chunked
                    if (reply.getContentLength() == 0 && reply.getHeader("Transfer-Encoding") == null) {
                        printHeader(pw, "Transfer-Encoding", "chunked");
                        chunkedOutputStream = new ChunkedOutputStream(outputStream);
                        outputStream = chunkedOutputStream;
                    }

                    pw.append("\r\n");
                    pw.flush();
                    StreamUtils.copy(getData(), outputStream, reply.getContentLength());

                    if (chunkedOutputStream != null) {
                        // Writes the final zero-size chunk, without which the client keeps waiting
                        // for more chunks.
                        chunkedOutputStream.finish();
                    }
                    outputStream.flush();
                    getData().close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * Turns each write into one HTTP chunk: the length in hex, CRLF, the bytes, CRLF. For example,
     * a 26-byte write becomes "1a\r\n", the 26 bytes, then "\r\n".
     */
    private static class ChunkedOutputStream extends FilterOutputStream {
        public ChunkedOutputStream(OutputStream out) {
            super(out);
        }

        public void finish() throws IOException {
            // A zero-length chunk followed by an empty trailer line marks the end of the body.
            out.write("0\r\n\r\n".getBytes());
        }

        @Override
        public void write(int i) throws IOException {
            write(new byte[]{(byte) i}, 0, 1);
        }

        @Override
        public void write(byte[] b) throws IOException {
            write(b, 0, b.length);
        }

        @Override
        public void write(byte[] b, int offset, int len) throws IOException {
            // Empty writes are skipped because a zero-length chunk would tell the client the body
            // has ended.
            if (len == 0) return;
            out.write(String.format("%x\r\n", len).getBytes());
            out.write(b, offset, len);
            out.write("\r\n".getBytes());
        }
    }

    /**
     * The status text is status.getDescription() when status is set. Otherwise it is code and phrase, as in
     * "403 Forbidden", or the code alone.
     */
    static class ResponseStatus implements NanoHTTPD.Response.IStatus {
        private final int code;
        private final String phrase;
        private NanoHTTPD.Response.Status status;

        ResponseStatus(int code, String phrase) {
            this.code = code;
            this.phrase = phrase;
            // lookup returns null for codes NanoHTTPD has no constant for, and getDescription()
            // then builds the text from the code and phrase.
            this.status = NanoHTTPD.Response.Status.lookup(code);
        }

        @Override
        public String getDescription() {
            if (status != null) {
                return status.getDescription();
            } else if (phrase != null) {
                return "" + code + " " + phrase;
            } else {
                return "" + code;
            }
        }

        @Override
        public int getRequestStatus() {
            return code;
        }
    }

    /**
     * START and STOP go to the worker handler; the Results codes go to mainHandler, and the two
     * sets use separate numbers.
     */
    private static class Commands {
        private static final int START = 1;
        private static final int STOP = 2;
    }

    private static class Results {

        private static final int ON_PORT_READY = 100;
        private static final int ON_FAILED_TO_START = 101;
    }


}
