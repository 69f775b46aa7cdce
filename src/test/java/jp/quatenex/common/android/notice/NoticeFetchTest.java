/*
 * Tests DataFetcher against a real HTTP server that listens on a free localhost port. setUp
 * registers two handlers. `/api/notifications` answers with a one-notice list and records the
 * query it received. `/api/missing` answers 404 with an error body. Next, NoticeApi is initialised
 * with the Robolectric application, the app and platform versions are set, the server URL is
 * pointed at this server and an `appId` extra parameter is added. Each test builds a fetcher with
 * a notification-list JSON parser and checks either the parsed data and the query sent, or the
 * error reported.
 */
package jp.quatenex.common.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

import jp.quatenex.common.android.notice.api.DataFetcher;
import jp.quatenex.common.android.notice.api.NoticeApi;
import jp.quatenex.common.android.notice.json.JsonMapper;
import jp.quatenex.common.android.notice.json.NotificationListConverter;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeResult;
import jp.quatenex.common.android.notice.notification.model.NotificationListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notices fetched from a notice server on localhost (the address comes from the app's setting). */
@RunWith(RobolectricTestRunner.class)
public class NoticeFetchTest {

    private HttpServer server;
    /**
     * Volatile because the handler runs on the server's dispatcher thread, while the test thread
     * reads the field after fetch returns.
     */
    private volatile String query;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() when the
        // server URL is built; the second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/notifications", exchange -> {
            // getQuery gives the raw text after '?', or null when there is none; the first test
            // expects exactly "appId=LineVOD", so the fetcher must add the extra parameters and
            // nothing else.
            query = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"result\":{\"lastRv\":3,\"count\":1,\"timestamp\":5,\"notifications\":[{\"id\":9,"
                    + "\"revision\":3,\"status\":\"OPENED\",\"open\":0,\"close\":1,\"type\":\"system\",\"format\":1}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length given here must equal the bytes written below; closing the stream in the
            // try ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/api/missing", exchange -> {
            byte[] body = "{\"error\":{\"errorCode\":\"404\",\"errorMessage\":\"no such api\",\"timestamp\":0}}".getBytes(StandardCharsets.UTF_8);
            // The error body has the shape {"error":{errorCode, errorMessage, timestamp}};
            // serverErrorCarriesTheServersMessage expects errorMessage to become the error's
            // message.
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        NoticeApi.init(RuntimeEnvironment.getApplication());
        jp.quatenex.common.android.notice.support.AppInfo.setAppVersion("2.0.0");
        jp.quatenex.common.android.notice.support.AppInfo.setPlatformVersion("10");
        NoticeApi.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The map returned by getExtraParams is held by NoticeApi and changed in place; its
        // entries end up in the request query, which the first test checks.
        NoticeApi.getExtraParams().put("appId", "LineVOD");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // NoticeApi is static, so clearing the map keeps appId from reaching other tests that run
        // in the same JVM.
        NoticeApi.getExtraParams().clear();
    }

    @Test
    public void notificationsAreFetchedAndParsed() {
        DataFetcher<NotificationListResponse> fetcher = new DataFetcher<NotificationListResponse>();
        fetcher.setParser(new JsonMapper<NotificationListResponse>(new NotificationListConverter()));
        NoticeResult<NotificationListResponse> result = fetcher.fetch(NoticeApi.getServerUrl() + "/api/notifications");

        // The cast through Object compiles whatever type getError is declared with, and fails at
        // run time only if the error is not a NoticeException.
        NoticeException error = (NoticeException) (Object) result.getError();
        // The message is built only when there is an error, so a failing run shows the fetch
        // error's message and cause.
        assertNull(error == null ? null : error.getMessage() + " " + error.getCause(), error);
        // Id 9 is the single notice in the handler's body.
        assertEquals(9, result.getData().getNotifications().get(0).getId());
        assertEquals("appId=LineVOD", query);
    }

    @Test
    public void serverErrorIsReported() {
        DataFetcher<NotificationListResponse> fetcher = new DataFetcher<NotificationListResponse>();
        fetcher.setParser(new JsonMapper<NotificationListResponse>(new NotificationListConverter()));
        NoticeResult<NotificationListResponse> result = fetcher.fetch(NoticeApi.getServerUrl() + "/api/missing");

        assertNotNull(result.getError());
        assertNull(result.getData());
    }

    @Test
    public void serverErrorCarriesTheServersMessage() {
        DataFetcher<NotificationListResponse> fetcher = new DataFetcher<NotificationListResponse>();
        fetcher.setParser(new JsonMapper<NotificationListResponse>(new NotificationListConverter()));
        NoticeResult<NotificationListResponse> result = fetcher.fetch(NoticeApi.getServerUrl() + "/api/missing");

        // The text comes from the errorMessage field of the 404 body, not from the HTTP status.
        assertEquals("no such api", result.getError().getMessage());
    }
}
