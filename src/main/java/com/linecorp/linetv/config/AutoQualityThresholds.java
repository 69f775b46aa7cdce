/*
 * Holds eight integer quality thresholds, split by network (3g, wifi) and by on-demand versus
 * live, and fills them from a JSON object read token by token with Jackson. Each field starts with
 * a default, and parse overwrites a field only when its key appears with an integer value, so a
 * partial or empty object leaves the rest unchanged. QualityConfig builds one of these when it
 * meets an object under its "and" key, passing a parser that already sits on that object's
 * START_OBJECT.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class AutoQualityThresholds extends JsonModel {
    /**
     * These defaults apply when a key is absent or not an integer; each live pair starts with
     * equal high and low values (270 and 270 on 3g, 480 and 480 on wifi).
     */
    public int auto3gHigh = 480;
    public int auto3gLow = 270;
    public int autoWifiHigh = 720;
    public int autoWifiLow = 480;
    public int auto3gLiveHigh = 270;
    public int auto3gLiveLow = 270;
    public int autoWifiLiveHigh = 480;
    public int autoWifiLiveLow = 480;

    public AutoQualityThresholds() {
    }

    /**
     * The parser must be on the object's START_OBJECT or one of its fields, because the loop stops
     * at the first END_OBJECT it reads.
     */
    public AutoQualityThresholds(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    /**
     * Each field costs two nextToken calls, one landing on the name and one on the value, and a
     * null parser leaves every default. Example: {"auto_3g_high": 360, "auto_wifi_low": "hd"} sets
     * auto3gHigh to 360, while the string token for auto_wifi_low fails the integer check and goes
     * to parseValue, so autoWifiLow stays 480.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    if ("auto_3g_high".equals(name)) {
                        // A repeated key overwrites the earlier value, so the last occurrence
                        // wins; getIntValue throws for integers outside int range, and that
                        // exception leaves parse.
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.auto3gHigh = parser.getIntValue();
                            continue;
                        }
                    } else if ("auto_3g_low".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.auto3gLow = parser.getIntValue();
                            continue;
                        }
                    } else if ("auto_wifi_high".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.autoWifiHigh = parser.getIntValue();
                            continue;
                        }
                    } else if ("auto_wifi_low".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.autoWifiLow = parser.getIntValue();
                            continue;
                        }
                    } else if ("auto_3g_live_high".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.auto3gLiveHigh = parser.getIntValue();
                            continue;
                        }
                    } else if ("auto_3g_live_low".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.auto3gLiveLow = parser.getIntValue();
                            continue;
                        }
                    } else if ("auto_wifi_live_high".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.autoWifiLiveHigh = parser.getIntValue();
                            continue;
                        }
                    } else if ("auto_wifi_live_low".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.autoWifiLiveLow = parser.getIntValue();
                            continue;
                        }
                    }

                    // Unknown keys, and known keys whose token has the wrong type, reach the
                    // inherited parseValue with the value token still current.
                    parseValue(parser, token);
                }
            }
        }
    }

    /**
     * Prints the four non-live thresholds under their JSON key names.
     */
    @Override
    public String toString() {
        return "{ auto_3g_high: " + auto3gHigh + ", auto_3g_low: " + auto3gLow + ", auto_wifi_high: " + autoWifiHigh + ", auto_wifi_low: " + autoWifiLow + " }";
    }
}
