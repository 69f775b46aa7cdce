/*
 * Parses one page of mixed search content: the searchResult array becomes a list of
 * SearchContentModel, and hasMore is copied as a boolean. The loop reads fields until the object's
 * END_OBJECT and passes unmatched or wrongly typed ones to ignoreUnknownField.
 */
package com.linecorp.linetv.model.linetv;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.common.JsonModelList;

import java.io.IOException;

public class SearchPagingContentListModel extends JsonModel {

    private static final String JSON_SEARCH_RESULT = "searchResult";
    private static final String JSON_HAS_MORE = "hasMore";

    /**
     * Filled from the JSON key searchResult, not contentList; toString prints it under that JSON
     * name.
     */
    public JsonModelList<SearchContentModel> contentList;
    public boolean hasMore;

    public SearchPagingContentListModel() {}

    public SearchPagingContentListModel(JsonParser jp) throws IOException {
        loadJson(jp);
    }

    @Override
    public void loadJson(JsonParser jp) throws IOException {

        if (jp == null) {
            return;
        }

        String fieldName = null;
        JsonToken token = null;

        while (jp.nextToken() != JsonToken.END_OBJECT) {

            fieldName = jp.getCurrentName();

            if (TextUtils.isEmpty(fieldName) == true) {
                continue;
            }

            token = jp.nextToken();

            // @formatter:off

            if (JSON_SEARCH_RESULT.equals(fieldName) == true) {
                if (token == JsonToken.START_ARRAY) { contentList = new JsonModelList<>(jp, SearchContentModel.class); continue; }
            }
            else if (JSON_HAS_MORE.equals(fieldName) == true) {
                // Accepted only as JSON true or false; if it is absent or has another type,
                // hasMore stays false.
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) { hasMore = jp.getBooleanValue(); continue; }
            }

            // @formatter:on

            ignoreUnknownField(jp, token);
        }

    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("{ ");

        result.append("searchResult: ").append(contentList);

        result.append(", ");

        result.append("hasMore: ").append(hasMore);

        result.append(" }");

        return result.toString();
    }

}
