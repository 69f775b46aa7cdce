/*
 * Holds three string values, vcid, crossId2 and segB, read from a nested JSON object; unrecognized
 * keys go to the inherited parseValue.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class NielsenDcrMetadata extends JsonModel {
    public String vcid;
    public String crossId2;
    public String segB;

    /**
     * The only constructor parses immediately, so the parser must be on the object's START_OBJECT,
     * where LiveBroadcast leaves it after reading that token. A null parser yields an instance
     * with all three fields null.
     */
    public NielsenDcrMetadata(JsonParser in) throws IOException {
        this.parse(in);
    }

    @Override
    public void parse(JsonParser in) throws IOException {
        if (in == null)
            return;

        while (in.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = in.getCurrentName();
            if (TextUtils.isEmpty(fieldname)) {
                continue; // This is invalid state. Skip.
            }

            // Each field takes only a string value; numbers or null under these keys leave it
            // null.
            JsonToken token = in.nextToken();
            if ("vcid".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    vcid = in.getText();
                    continue;
                }
            } else if ("crossId2".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    crossId2 = in.getText();
                    continue;
                }
            } else if ("segB".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    segB = in.getText();
                    continue;
                }
            }
            parseValue(in, token);
        }
    }

    @Override
    public String toString() {
        return "{ vcid: " + vcid + ", crossId2: " + crossId2 + ", segB: " + segB + " }";
    }
}
