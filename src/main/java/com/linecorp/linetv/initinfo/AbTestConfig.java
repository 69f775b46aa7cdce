/*
 * Reads an object holding two lists, built by JsonModelList from the scenario and
 * recommendAbTestGroups arrays, with AbTestGroup and AbTestOption as element types. Each list
 * stays null unless its field arrives as an array. A field of any other type, and any unknown
 * field, goes to skipChildren, which drops a nested object or array whole and does nothing for a
 * plain value.
 */
package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class AbTestConfig extends JsonModel {

    public JsonModelList<AbTestOption> recommendAbTestGroups;    // Json에 recommendAbTestGroups 필드가 없으면 null
    public JsonModelList<AbTestGroup> scenario;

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

            // nextToken moves from the field name onto its value, so token holds the value's type
            // and the parser sits on it for the list build or skip that follows.
            JsonToken token = parser.nextToken();
            if (!TextUtils.isEmpty(field)) {
                 if ("scenario".equals(field)) {
                    if (token == JsonToken.START_ARRAY) {
                        scenario = new JsonModelList<>(parser, AbTestGroup.class);
                    } else {
                        parser.skipChildren();
                    }
                } else if ("recommendAbTestGroups".equals(field)) {
                    if (token == JsonToken.START_ARRAY) {
                        recommendAbTestGroups = new JsonModelList<>(parser, AbTestOption.class);
                    } else {
                        parser.skipChildren();
                    }
                } else {
                    parser.skipChildren();
                }
            }
        }
    }

}
