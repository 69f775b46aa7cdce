/*
 * Reads one tab description: tabCode, tabId and displayName strings, plus a tabType converted by
 * TabType.parse. Each field is set only from a JSON string; any other field or type reaches
 * parseValue.
 */
package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class TabItem extends JsonModel {
    public String tabCode;
    public String tabId;
    public String displayName;
    public TabType tabType;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser == null) {
            return;
        }

        // A repeated field keeps the last string value seen.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            // token is the value's type; the branches below compare it before reading any text.
            JsonToken token = parser.nextToken();
            if ("tabCode".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    tabCode = parser.getText();
                    continue;
                }
            } else if ("tabId".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    tabId = parser.getText();
                    continue;
                }
            } else if ("displayName".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    displayName = parser.getText();
                    continue;
                }
            } else if ("tabType".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    // The enum is looked up by exact, case-sensitive name: "LIVE" gives LIVE,
                    // while "live" or an unknown code gives NOT_DEFINED. tabType stays null only
                    // when the field is missing or not a string.
                    tabType = TabType.parse(parser.getText());
                    continue;
                }
            }
            parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("{ ");
        buf.append("tabCode: ").append(tabCode);
        buf.append(", tabId: ").append(tabId);
        buf.append(", displayName: ").append(displayName);
        buf.append(", tabType: ").append(tabType);
        buf.append(" }");
        return buf.toString();
    }


}
