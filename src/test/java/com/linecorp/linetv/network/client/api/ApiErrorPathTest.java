package com.linecorp.linetv.network.client.api;

import static org.junit.Assert.assertEquals;

import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.main.response.ClipMainResponse;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.model.linetv.home.HomeLayoutParamModel;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;
import com.linecorp.linetv.network.client.parse.LVAPIResponse;
import com.linecorp.linetv.network.client.parse.LVModelResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * A failing or malformed answer reaches the caller as a result code, in each form the screens
 * call: the home rows' Rx and suspend requests, and a facade's callback.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ApiErrorPathTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void failingAndMalformedAnswersReachTheCallerAsResultCodes() throws Exception {
        StandInServers.loadConnInfo();
        HomeApiRequester home = new HomeApiRequester();
        List<HomeLayoutParamModel> none = Collections.emptyList();

        // Rx: an HTTP error, and an answer without the envelope, each arrive as a result, not as an error
        assertEquals(LVModelResult.E_FAIL, home.requestHomeRow("/linetv/linetv/no/such/row", 1, none, null).blockingGet().result);
        assertEquals(LVModelResult.E_API_INVALID_RESPONSE, home.requestHomeRow("/linetv/conninfo.json", 1, none, null).blockingGet().result);
        // suspend: the same HTTP error, whose body Retrofit leaves empty
        LVAPIResponse<?> suspended = (LVAPIResponse<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> home.requestHomeRowSuspend("/linetv/linetv/no/such/row", 1, none, null, continuation));
        assertEquals(LVModelResult.E_API_EMPTY_RESPONSE, suspended.result);

        // callback: the service's error code for an unknown clip
        final Object[] answer = new Object[2];
        PlaybackFacade.INSTANCE.requestClipEndTopInfo(9999, (ResultCode code, ApiResponseModel<ChannelInfo2> model) -> {
            answer[0] = code;
            answer[1] = model;
        });
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            StandInServers.drive(100);
        }
        assertEquals(ResultCode.E_API_RETURN_ERROR, answer[0]);
    }

    @Test
    public void anHttpErrorWithoutBodyReachesTheCallback() throws Exception {
        StandInServers.loadConnInfo();
        // the category's "view more" page, which the stand-in answers 404: Retrofit gives no body
        final ResultCode[] answer = new ResultCode[1];
        new MainCategoryApiRequestor().requestMainCategoryViewMore("DRAMA", ClipMainResponse.ClipListType.RANK, 2,
                (code, model) -> answer[0] = code);
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            StandInServers.drive(100);
        }
        assertEquals(ResultCode.E_FAIL, answer[0]);
    }
}
