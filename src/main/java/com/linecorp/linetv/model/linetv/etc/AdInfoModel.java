/*
 * Reads an ad descriptor from one JSON object and answers whether it is a pre or post ad. loadJson
 * walks the object's fields with a Jackson streaming parser and fills type, exposure and
 * replayExposure only when the value has the expected token kind; anything else goes to
 * ignoreUnknownField. isPreAd and isPostAd then test the parsed type.
 */
package com.linecorp.linetv.model.linetv.etc;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class AdInfoModel extends JsonModel {
    public static final String AD_TYPE_PRE = "pre";
    public static final String AD_TYPE_POST = "post";

    private static final String JSON_TYPE = "type";
    private static final String JSON_EXPOSURE = "exposure";
    private static final String JSON_REPLAY_EXPOSURE = "replayExposure";

    /**
     * Stays null when no string "type" arrives, so isPreAd and isPostAd both return false; the
     * match is case-sensitive, so "PRE" counts as neither.
     */
    public String type = null;
    public boolean exposure = false;
    public boolean replayExposure = false;

    public int fmid;
    public String campainid;
    public int clientId;
    public int pid;
    public String adId;
    public boolean skip;
    public int adDuration;
    public int adPlayTime;

    @Override
    public void loadJson(JsonParser p) throws IOException {
        if (p != null) {
            JsonToken token;
            // Expects the parser to sit on the object's START_OBJECT; each pass reads a field
            // name, and the loop stops at the object's closing brace.
            while (p.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = p.getCurrentName();

                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                token = p.nextToken();

                if (JSON_TYPE.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        type = p.getText();
                        continue;
                    }
                } else if (JSON_EXPOSURE.equals(fieldName)) {
                    // getBooleanValue is read only for a true or false token; a string "true" or
                    // the number 1 falls through and exposure keeps its false default.
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        exposure = p.getBooleanValue();
                        continue;
                    }
                } else if (JSON_REPLAY_EXPOSURE.equals(fieldName)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        replayExposure = p.getBooleanValue();
                        continue;
                    }
                }

                ignoreUnknownField(p, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ type: " + type + ", exposure: " + exposure + ", replayExposure: " + replayExposure + " }";
    }

    public boolean isPreAd() {
        return AD_TYPE_PRE.equals(type);
    }

    public boolean isPostAd() {
        return AD_TYPE_POST.equals(type);
    }
}
