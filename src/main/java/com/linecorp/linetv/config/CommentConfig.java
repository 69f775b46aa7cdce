/*
 * Holds the comment endpoint paths and list page size, starting from built-in defaults that a JSON
 * object can override key by key. Field initializers run before the parsing constructor's body, so
 * every field keeps its default unless parse meets its key with a value of the expected type. The
 * JSON keys differ from the field names; for example, list_by_ctry sets listByCountryUrl.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class CommentConfig extends JsonModel {
    /**
     * Defaults are relative paths, and a JSON string replaces one whole, with no joining or
     * checking here.
     */
    public String listUrl = "/linetv/cbox/v1_naver_list_json.json";
    public String listByCountryUrl = "/linetv/cbox/v1_naver_list_by_country_json.json";
    /**
     * Number of comments per list request; only an integer JSON token replaces it.
     */
    public int listPageSize = 20;
    public String createUrl = "/linetv/cbox/v1_naver_create_json.json";
    public String updateUrl = "/linetv/cbox/v1_naver_update_json.json";
    public String deleteUrl = "/linetv/cbox/v1_naver_delete_json.json";
    public String reportUrl = "/linetv/cbox/v1_naver_report_json.json";

    public CommentConfig() {
    }

    public CommentConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        // Loops until the END_OBJECT that closes this object, so the caller must position jp on
        // its START_OBJECT first.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            // An empty or missing current name skips the iteration without advancing to a value.
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            final JsonToken token = jp.nextToken();
            if ("list".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    listUrl = jp.getText();
                    continue;
                }
            } else if ("list_by_ctry".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    listByCountryUrl = jp.getText();
                    continue;
                }
            } else if ("list_page_size".equals(fieldName)) {
                // Only VALUE_NUMBER_INT is accepted: {"list_page_size": 30} sets 30, while 30.5 or
                // "30" falls through to parseValue and leaves 20 in place.
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    listPageSize = jp.getIntValue();
                    continue;
                }
            } else if ("create".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    createUrl = jp.getText();
                    continue;
                }
            } else if ("update".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    updateUrl = jp.getText();
                    continue;
                }
            } else if ("delete".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    deleteUrl = jp.getText();
                    continue;
                }
            } else if ("report".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    reportUrl = jp.getText();
                    continue;
                }
            }
            // Receives unknown keys and known keys with a mistyped value; the matching field keeps
            // its default.
            parseValue(jp, token);
        }
    }

    /**
     * Labels use the JSON key names rather than the field names.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append(" list: ").append(listUrl);
        sb.append(", list_by_ctry: ").append(listByCountryUrl);
        sb.append(", list_page_size: ").append(listPageSize);
        sb.append(", create: ").append(createUrl);
        sb.append(", update: ").append(updateUrl);
        sb.append(", delete: ").append(deleteUrl);
        sb.append(", report: ").append(reportUrl);

        sb.append(" }");
        return sb.toString();
    }
}
