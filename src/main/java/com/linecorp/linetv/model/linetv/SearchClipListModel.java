/*
 * Parses one page of clip search results from a JSON object into a clip list, a paging flag, two
 * counts and a nested recommendation page. loadJson walks the object's fields until its
 * END_OBJECT, hands the array and the nested object to their own model constructors at their
 * opening token, and passes anything unmatched or wrongly typed to ignoreUnknownField.
 */
package com.linecorp.linetv.model.linetv;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.common.JsonModelList;

import java.io.IOException;

public class SearchClipListModel extends JsonModel {

    private static final String JSON_CLIP_LIST = "clipList";
    private static final String JSON_MORE_Y_N = "moreYn";
    private static final String JSON_TOTAL = "total";
    private static final String JSON_TOTAL_COUNT = "totalCount";
    private static final String JSON_RECOMMEND_CLIP_LIST = "recommendClipList";

    public JsonModelList<ClipModel> clipList;
    public boolean moreYn;
    public int total;
    public int totalCount;
    public PagingClipListModel recommendClipList;

    public SearchClipListModel() {}

    public SearchClipListModel(JsonParser jp) throws IOException {
        loadJson(jp);
    }

    @Override
    public void loadJson(JsonParser jp) throws IOException {

        if (jp == null) {
            return;
        }

        String fieldName = null;
        JsonToken token = null;

        // The loop ends at the first END_OBJECT it reads, so the list and nested-model
        // constructors must consume up to their own closing token before control returns here.
        while (jp.nextToken() != JsonToken.END_OBJECT) {

            fieldName = jp.getCurrentName();

            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            token = jp.nextToken();

            // @formatter:off

            if (JSON_CLIP_LIST.equals(fieldName)) {
                // Taken only from a JSON array; a missing or null clipList leaves the field null,
                // so callers see null rather than an empty list.
                if (token == JsonToken.START_ARRAY) { clipList = new JsonModelList<>(jp, ClipModel.class); continue; }
            }
            else if (JSON_MORE_Y_N.equals(fieldName)) {
                // Only JSON true or false is accepted; a string such as "Y" leaves moreYn false.
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) { moreYn = jp.getBooleanValue(); continue; }
            }
            else if (JSON_TOTAL.equals(fieldName)) {
                if (token == JsonToken.VALUE_NUMBER_INT) { total = jp.getIntValue(); continue; }
            }
            else if (JSON_TOTAL_COUNT.equals(fieldName)) {
                if (token == JsonToken.VALUE_NUMBER_INT) { totalCount = jp.getIntValue(); continue; }
            }
            else if (JSON_RECOMMEND_CLIP_LIST.equals(fieldName)) {
                // Built only when the value is an object, with the parser on its START_OBJECT
                // token.
                if (token == JsonToken.START_OBJECT) { recommendClipList = new PagingClipListModel(jp); continue; }
            }

            // @formatter:on

            ignoreUnknownField(jp, token);
        }

    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("{ ");

        result.append("clipList: ").append(clipList).append(", ");
        result.append("moreYn: ").append(moreYn).append(", ");
        result.append("total: ").append(total).append(", ");
        result.append("totalCount: ").append(totalCount).append(", ");
        result.append("recommendClipList: ").append(recommendClipList);

        result.append(" }");

        return result.toString();
    }

}
