/*
 * Feeds JSON text through a Jackson parser into a LikeItResponse typed with
 * LikeItContentsListResult, then checks what isSuccess, isError, getErrorMessage and toString
 * report.
 */
package com.linecorp.linetv.like.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A like-it answer is read as success only with success true and code 0; an error code is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LikeItResponseTest {
    /**
     * Builds the response with its result class, then hands it a parser already moved onto the
     * answer's opening brace.
     */
    private static LikeItResponse<LikeItContentsListResult> parse(String json) throws Exception {
        LikeItResponse<LikeItContentsListResult> response = new LikeItResponse<>(LikeItContentsListResult.class);
        JsonParser parser = new JsonFactory().createParser(json);
        parser.nextToken();
        response.parse(parser);
        return response;
    }

    @Test
    public void successAndErrorAnswers() throws Exception {
        LikeItResponse<LikeItContentsListResult> ok = parse(
                "{\"success\":true,\"code\":\"0\",\"result\":{\"likeItToken\":\"t\",\"contents\":[]}}");
        assertTrue(ok.isSuccess());
        assertNotNull(ok.result);

        LikeItResponse<LikeItContentsListResult> denied = parse(
                "{\"success\":true,\"code\":\"9001\",\"message\":\"unauthorized\"}");
        assertTrue(denied.isError());
        assertFalse(denied.isSuccess());
        // The error message is the answer's code, "9001", and not its message text "unauthorized".
        assertEquals("9001", denied.getErrorMessage());
    }

    @Test
    public void errorAnswerWhoseResultHasNoStatusPrints() throws Exception {
        // the like callbacks log a failed answer through toString
        LikeItResponse<LikeItContentsListResult> failed = parse(
                "{\"success\":false,\"code\":\"9003\",\"result\":{\"likeItToken\":\"t\",\"contents\":[]}}");
        assertTrue(failed.isError());
        // This result carries no resultStatusCode, and toString still prints the field, as null,
        // instead of failing.
        assertTrue(failed.toString().contains("resultStatusCode: null"));
    }
}
