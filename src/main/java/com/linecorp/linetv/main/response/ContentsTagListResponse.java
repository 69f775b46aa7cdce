/*
 * Parses a page of contents tags together with a flag that says whether more entries exist.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class ContentsTagListResponse extends JsonModel {

    public JsonModelList<ContentsTag> list;
    public boolean hasMore;

    /**
     * Leaves list null and hasMore false until parse is called.
     */
    public ContentsTagListResponse() {};

    /**
     * Parses at once. Callers such as ClipMainResponse pass the parser sitting on this object's
     * START_OBJECT, so the loop stops at its matching END_OBJECT.
     */
    public ContentsTagListResponse(JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp != null) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                JsonToken token = jp.nextToken();
                if ("list".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        list = new JsonModelList<>(jp, ContentsTag.class);
                        continue;
                    }
                } else if ("moreYn".equals(fieldName)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        hasMore = jp.getBooleanValue();
                        continue;
                    }
                }
                parseValue(jp, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ list: " + list + ", moreYn: " + hasMore + " }";
    }
}
