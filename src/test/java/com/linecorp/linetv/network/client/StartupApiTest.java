/*
 * Calls InitApi through Retrofit against a BackendServer started fresh for each test.
 * PlainTextConverterFactory leaves each answer as a String, which read parses into a
 * LineTvApiResponseModel of the wanted body type. ParseUtil.checkApiResponseModelResult then turns
 * that model, or a null one, into an LVModelResult. The tests check a success case, JSON with
 * unread nested values, and gateway, service-error, headerless and unparsed answers. setUp and
 * tearDown pair each server start with its stop.
 */
package com.linecorp.linetv.network.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.conninfo.ConnInfoConnectionModel;
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel;
import com.linecorp.linetv.model.linetv.init.ABScenarioModel;
import com.linecorp.linetv.model.linetv.init.CCHModel;
import com.linecorp.linetv.model.linetv.init.InitModel;
import com.linecorp.linetv.network.client.api.init.InitApi;
import com.linecorp.linetv.network.client.api2.PlainTextConverterFactory;
import com.linecorp.linetv.network.client.parse.LVModelResult;
import com.linecorp.linetv.network.client.parse.ParseUtil;
import com.linecorp.linetv.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import retrofit2.Retrofit;

/**
 * The start-up calls of InitApi (country code, init info) against the backend stand-in on
 * localhost, read into the envelope and body models, and the outcome that ParseUtil gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartupApiTest {
    private BackendServer server;
    private InitApi api;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // startServer returns the base URL that Retrofit resolves each relative InitApi path
        // against.
        String base = server.startServer();
        api = new Retrofit.Builder().baseUrl(base)
                .addConverterFactory(new PlainTextConverterFactory()).build().create(InitApi.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The class argument tells the envelope which model to fill for body.
     */
    private static <T extends JsonModel> LineTvApiResponseModel<T> read(String json, Class<T> type) throws Exception {
        LineTvApiResponseModel<T> model = new LineTvApiResponseModel<>(type);
        JsonParser parser = new JsonFactory().createParser(json);
        // The parser is moved onto the root object's opening token before loadJson reads from it.
        parser.nextToken();
        model.loadJson(parser);
        return model;
    }

    @Test
    public void countryCodeAndInitInfoLoad() throws Exception {
        // The request parameter is a JSON object, URL-encoded so its braces, quotes and colons are
        // percent-encoded.
        String param = URLEncoder.encode("{\"locale\":\"zh_TW\",\"mcc\":\"520\"}", "UTF-8");
        LineTvApiResponseModel<CCHModel> cch = read(api.requestCCHInfo(param).execute().body(), CCHModel.class);
        assertEquals(LVModelResult.S_OK, ParseUtil.checkApiResponseModelResult("", cch, false));
        assertEquals("TW", cch.body.countryCode);

        LineTvApiResponseModel<InitModel> init = read(
                api.requestInitInfo(URLEncoder.encode("{\"mcc\":\"510\"}", "UTF-8")).execute().body(), InitModel.class);
        assertEquals(LVModelResult.S_OK, ParseUtil.checkApiResponseModelResult("", init, false));
        assertEquals("ID", init.body.countryCode);
        // Five quality entries and a non-empty encryption key are what this init answer carries.
        assertEquals(5, init.body.qualitys.size());
        assertTrue(init.body.encrypt.key.length() > 0);

        // requestConInfo is given a full URL rather than a relative path, so it reaches the
        // conninfo file on the same server.
        String conn = api.requestConInfo(server.baseUrl() + "/linetv/conninfo.json?serviceId=linetv").execute().body();
        JsonParser parser = new JsonFactory().createParser(conn);
        parser.nextToken();
        // nextToken enters the root object and nextValue moves past the first field name onto its
        // value, where ConnInfoConnectionModel's constructor is handed the parser.
        parser.nextValue();
        // The connection info points apis.url at the server's own base URL.
        assertEquals(server.baseUrl(), new ConnInfoConnectionModel(parser).apis.url);
    }

    @Test
    public void abTestScenarioReadsPastNestedValues() throws Exception {
        // a nested value beside the lists and inside an entry (fields this version does not read)
        LineTvApiResponseModel<ABScenarioModel> ab = read("{\"header\":{\"code\":0,\"message\":\"SUCCESS\"},\"body\":{"
                + "\"meta\":{\"rev\":2},\"scenario\":[{\"testName\":\"homeLayout\",\"period\":{\"from\":1},\"group\":\"B\"},"
                + "{\"testName\":\"player\",\"group\":\"A\"}],\"recommendAbTestGroups\":[{\"abTestName\":\"Recommend Test\"}]}}",
                ABScenarioModel.class);
        // Reaching both entries and their group and testName depends on each nested object, meta
        // and period, being skipped whole.
        assertEquals(2, ab.body.scenario.size());
        assertEquals("B", ab.body.scenario.get(0).group);
        assertEquals("player", ab.body.scenario.get(1).testName);
        assertEquals(1, ab.body.recommendAbTestGroups.size());
    }

    @Test
    public void errorAnswersReachTheOutcome() throws Exception {
        // an unknown path answers as the API gateway does
        String gateway = api.requestConInfo(server.baseUrl() + "/no/such/api").execute().errorBody().string();
        // The unknown path answers with an error status, so Retrofit's body() is null and the JSON
        // is in errorBody. read parses it like any answer, and ParseUtil maps it to
        // E_API_GATEWAY_ERROR.
        assertEquals(LVModelResult.E_API_GATEWAY_ERROR,
                ParseUtil.checkApiResponseModelResult("", read(gateway, CCHModel.class), false));
        // a service error code in the header
        String error = "{\"header\":{\"code\":-1020,\"message\":\"channel not found\"}}";
        LineTvApiResponseModel<CCHModel> model = read(error, CCHModel.class);
        // A negative header code with no body maps to E_API_RETURN_ERROR, and body stays null
        // because none was sent.
        assertEquals(LVModelResult.E_API_RETURN_ERROR, ParseUtil.checkApiResponseModelResult("", model, false));
        assertNull(model.body);
        // no header at all, and nothing parsed
        assertEquals(LVModelResult.E_API_INVALID_RESPONSE,
                ParseUtil.checkApiResponseModelResult("", read("{\"body\":{}}", CCHModel.class), false));
        // A null model, with true as the third argument, maps to E_HTML_PARSE_EXCEPTION.
        assertEquals(LVModelResult.E_HTML_PARSE_EXCEPTION, ParseUtil.checkApiResponseModelResult("", null, true));
    }
}
