/*
 * Fetches the home layout and then one of its rows through HomeApi. Retrofit's RxJava2 adapter
 * makes each call an Rx value read with blockingGet, and the plain-text converter leaves the body
 * as a String for read to parse. The second request is built from the first: the row URL comes
 * from the first layout item's module API link. A BackendServer is started for each test and
 * stopped after it.
 */
package com.linecorp.linetv.network.client.api.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel;
import com.linecorp.linetv.model.linetv.home.HomeItemModel;
import com.linecorp.linetv.model.linetv.home.HomeLayoutItemModel;
import com.linecorp.linetv.model.linetv.home.HomeLayoutModel;
import com.linecorp.linetv.model.linetv.home.HomeRowModel;
import com.linecorp.linetv.network.client.api2.PlainTextConverterFactory;
import com.linecorp.linetv.stub.BackendServer;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/** Home sections: the layout and a row through the project's HomeApi, read into the home models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeSectionsApiTest {
    private BackendServer server;
    private HomeApi api;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // The Rx call adapter is what lets HomeApi's methods return Rx types; without it Retrofit
        // would reject those return types.
        api = new Retrofit.Builder().baseUrl(server.startServer())
                .addConverterFactory(new PlainTextConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(HomeApi.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends JsonModel> LineTvApiResponseModel<T> read(String json, Class<T> type) throws Exception {
        LineTvApiResponseModel<T> model = new LineTvApiResponseModel<>(type);
        JsonParser parser = new JsonFactory().createParser(json);
        // Moves the parser onto the root object's opening token before loadJson reads it.
        parser.nextToken();
        model.loadJson(parser);
        return model;
    }

    @Test
    public void layoutThenRowLoad() throws Exception {
        String json = URLEncoder.encode("{\"page\":1}", "UTF-8");
        LineTvApiResponseModel<HomeLayoutModel> layout =
                read(api.requestHomeLayout(json).blockingGet().body(), HomeLayoutModel.class);
        assertTrue(layout.isValidContent());
        // Four layout items. The first item's link lists countPerPage as its first parameter,
        // which the row request below fills in.
        assertEquals(4, layout.body.getItems().size());
        HomeLayoutItemModel first = layout.body.getItems().get(0);
        assertEquals("countPerPage", first.getModuleApiLink().getParams().get(0).getKey());

        // countPerPage 2 asks for two items; the answer's hasMore then says more items remain
        // beyond them.
        String rowJson = URLEncoder.encode("{\"page\":1,\"countPerPage\":2}", "UTF-8");
        LineTvApiResponseModel<HomeRowModel> row = read(
                api.requestHomeRow(first.getModuleApiLink().getUrl(), rowJson).blockingGet().body(), HomeRowModel.class);
        // The row fetched through the layout item's link carries the same title as that item.
        assertEquals(first.getTitle(), row.body.getTitle());
        assertEquals(2, row.body.getItems().size());
        assertTrue(row.body.getHasMore());
        HomeItemModel item = row.body.getItems().get(0);
        assertFalse(item.getContentId().isEmpty());
        // The item's content type must be recognised rather than fall back to UNKNOWN.
        assertTrue(item.getContentType() != HomeItemModel.ContentType.UNKNOWN);
    }
}
