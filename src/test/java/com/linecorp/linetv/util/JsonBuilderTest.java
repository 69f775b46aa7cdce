/*
 * Checks that two JsonBuilder classes escape a text holding a quote, a backslash and a newline.
 * Each builds a two-pair object that org.json parses back.
 */
package com.linecorp.linetv.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flat JSON object text built pair by pair. */
@RunWith(RobolectricTestRunner.class)
public class JsonBuilderTest {

    @Test
    public void textWithQuoteBackslashAndNewlineStaysOneStringValue() throws Exception {
        String title = "Say \"hi\" C:\\clips\nnext line";

        JSONObject parsed = new JSONObject(new JsonBuilder().append("title", title).append("clipNo", 1001).toString());

        // A count of 2 shows the quote did not end the string early and start a stray key.
        assertEquals(2, parsed.length());
        assertEquals(title, parsed.getString("title"));
        assertEquals(1001, parsed.getInt("clipNo"));
    }

    @Test
    public void playerParamsBuilderKeepsTextWithQuoteBackslashAndNewlineOneStringValue() throws Exception {
        String tagName = "Say \"hi\" C:\\clips\nnext line";

        JSONObject parsed = new JSONObject(new com.linecorp.linetv.support.JsonBuilder()
                .addString("tagName", tagName).addInt("clipNo", 1001).toString());

        assertEquals(2, parsed.length());
        assertEquals(tagName, parsed.getString("tagName"));
    }
}
