package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * One entry of the recommendAbTestGroups array: the name of a recommendation test and the group
 * (the value) this user is in. Both stay null when a field is absent or not a string.
 */
public class AbTestOption extends JsonModel {

    public String abTestName;
    public String abTestGroupName;

    public String getTestName() {
        return abTestName;
    }

    public String getValue() {
        return abTestGroupName;
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser == null) {
            return;
        }

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            JsonToken token = parser.nextToken();
            if ("abTestName".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    abTestName = parser.getText();
                }
            } else if ("abTestGroupName".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    abTestGroupName = parser.getText();
                }
            } else {
                parseValue(parser, token);
            }
        }
    }
}
