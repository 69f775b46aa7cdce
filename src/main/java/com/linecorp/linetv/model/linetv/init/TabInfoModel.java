/*
 * Reads one tab's code, id, display name and type from a JSON object, keeping each only when its
 * value is a string. The type string goes through TabType.safeParseString, so an unknown name
 * becomes NOT_DEFINED instead of throwing. An absent or non-string "tabType" leaves tabType null,
 * and other entries go to ignoreUnknownField.
 */
package com.linecorp.linetv.model.linetv.init;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class TabInfoModel extends JsonModel {
    private static final String JSON_TAB_CODE       = "tabCode";
    private static final String JSON_TAB_ID         = "tabId";
    private static final String JSON_DISPLAY_NAME   = "displayName";
    private static final String JSON_TAB_TYPE       = "tabType";

    public String tabCode;
    public String tabId;
    public String displayName;
    /**
     * Holds one of three states: null when the field was missing, NOT_DEFINED when its text
     * matched no constant, or an actual tab kind.
     */
    public TabType tabType;

    public TabInfoModel() {
    }

    public TabInfoModel(final JsonParser jp) throws IOException {
        loadJson(jp);
    }

    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if (jp == null) return;

        JsonToken jt;
        String fieldName;

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            fieldName = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) continue;

            jt = jp.nextToken();

            if (JSON_TAB_CODE.equals(fieldName) && jt == JsonToken.VALUE_STRING) {
                tabCode = jp.getText();
            } else if (JSON_TAB_ID.equals(fieldName) && jt == JsonToken.VALUE_STRING) {
                tabId = jp.getText();
            } else if (JSON_DISPLAY_NAME.equals(fieldName) && jt == JsonToken.VALUE_STRING) {
                displayName = jp.getText();
            } else if (JSON_TAB_TYPE.equals(fieldName) && jt == JsonToken.VALUE_STRING) {
                // "spotlight" in lower case yields NOT_DEFINED, because the match is exact and
                // case-sensitive.
                tabType = TabType.safeParseString(jp.getText());
            } else {
                ignoreUnknownField(jp, jt);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ tabCode: ");
        sb.append(tabCode);
        sb.append(", tabId: ");
        sb.append(tabId);
        sb.append(", displayName: ");
        sb.append(displayName);
        sb.append(", tabType: ");
        sb.append(tabType);
        sb.append(" }");

        return sb.toString();
    }
}
