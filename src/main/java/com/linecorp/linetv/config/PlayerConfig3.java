/*
 * Parses player settings from one JSON object. "play_bl" becomes a JsonModelList of
 * ApiLevelFilter, three string arrays fill lists, and "debug_mode" becomes a DebugModeConfig. Each
 * nested value is read from the same parser, and control returns to this loop once that value's
 * closing token is reached. Keys whose value has the wrong type go to the inherited parseValue.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;
import java.util.ArrayList;

public class PlayerConfig3 extends JsonModel {
    /**
     * Unlike the string lists below, this stays null unless "play_bl" holds an array.
     */
    public JsonModelList<ApiLevelFilter> playBlacklist; // play_bl
    /**
     * These lists start empty and only grow. A repeated key appends, so "play_sw": ["a"] followed
     * by "play_sw": ["b"] gives [a, b].
     */
    public ArrayList<String> playSwitches = new ArrayList<String>(); // play_sw
    public ArrayList<String> playTvList = new ArrayList<String>(); // play_tv
    public ArrayList<String> playNoFhdList = new ArrayList<String>(); // play_no_fhd
    public DebugModeConfig debugMode; // debug_mode

    public PlayerConfig3() {}

    public PlayerConfig3(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        JsonToken ctoken;
        String cname;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            cname = jp.getCurrentName();
            if (TextUtils.isEmpty(cname)) {
                continue;
            }
            ctoken = jp.nextToken();
            
            if ("play_bl".equals(cname)) {
                if (ctoken == JsonToken.START_ARRAY) {
                    // The parser sits on START_ARRAY here, and JsonModelList is given
                    // ApiLevelFilter.class as its element type.
                    playBlacklist = new JsonModelList<ApiLevelFilter>(jp, ApiLevelFilter.class);
                    continue;
                }
            } else if ("play_sw".equals(cname)) {
                if (ctoken == JsonToken.START_ARRAY) {
                    // Walks the array element by element until END_ARRAY. Only string elements are
                    // kept, so ["x", null, 3] adds just x.
                    while ((ctoken = jp.nextToken()) != JsonToken.END_ARRAY) {
                        if (ctoken == JsonToken.VALUE_STRING) {
                            try {
                                playSwitches.add(jp.getText());
                            } catch (Exception e) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            }
                        }
                    }
                    continue;
                }
            } else if ("play_tv".equals(cname)) {
                if (ctoken == JsonToken.START_ARRAY) {
                    while ((ctoken = jp.nextToken()) != JsonToken.END_ARRAY) {
                        if (ctoken == JsonToken.VALUE_STRING) {
                            try {
                                playTvList.add(jp.getText());
                            } catch (Exception e) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            }
                        }
                    }
                    continue;
                }
            } else if ("play_no_fhd".equals(cname)) {
                if (ctoken == JsonToken.START_ARRAY) {
                    while ((ctoken = jp.nextToken()) != JsonToken.END_ARRAY) {
                        if (ctoken == JsonToken.VALUE_STRING) {
                            try {
                                playNoFhdList.add(jp.getText());
                            } catch (Exception e) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            }
                        }
                    }
                    continue;
                }
            } else if ("debug_mode".equals(cname)) {
                // debugMode stays null unless "debug_mode" is an object. An array or string there
                // is handed to parseValue.
                if (ctoken == JsonToken.START_OBJECT) {
                    debugMode = new DebugModeConfig(jp);
                    continue;
                }
            }
            // Also receives any key not listed above, and leaves every field untouched.
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ play_bl: " + playBlacklist
                + ",{ play_sw: " + playSwitches
                + ",{ play_tv: " + playTvList
                + ",{ play_no_fhd: " + playNoFhdList
                + ",{ debug_mode: " + debugMode
                + " }";
    }
}
