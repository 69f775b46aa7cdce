/*
 * Holds seven integer timeouts, covering start-up and buffering for ads, on-demand and live
 * playback plus automatic quality changes, each with a default. parse overwrites them from a JSON
 * object read with Jackson, and PlayerConfig2 builds one from its "common" object. Only integer
 * tokens are accepted, so a key sent as a string or a float keeps its default, as does any key
 * missing from the JSON.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class PlayerTimeoutConfig extends JsonModel {
    /**
     * Both ad timeouts default to 10000, the four on-demand and live timeouts to 60000, and the
     * quality change timeout to 20000.
     */
    public int adInitTimeout = 10000;
    public int adBufferingTimeout = 10000;
    public int vodInitTimeout = 60000;
    public int vodBufferingTimeout = 60000;
    public int liveInitTimeout = 60000;
    public int liveBufferingTimeout = 60000;
    public int autoQualityChangeTimeout = 20000;

    public PlayerTimeoutConfig() {
    }

    public PlayerTimeoutConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    /**
     * Example: {"vod_init_timeout": 30000, "live_buffering_timeout": "45000", "extra": 1} sets
     * vodInitTimeout to 30000; the quoted 45000 is a string token, so liveBufferingTimeout stays
     * 60000, and "extra" goes to parseValue. When a key repeats, the last integer wins.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    if ("ad_init_timeout".equals(name)) {
                        // getIntValue throws for integers beyond int range, such as 3000000000,
                        // and the exception ends parse with the earlier fields already set.
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.adInitTimeout = parser.getIntValue();
                            continue;
                        }
                    } else if ("ad_buffering_timeout".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.adBufferingTimeout = parser.getIntValue();
                            continue;
                        }
                    } else if ("vod_init_timeout".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.vodInitTimeout = parser.getIntValue();
                            continue;
                        }
                    } else if ("vod_buffering_timeout".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.vodBufferingTimeout = parser.getIntValue();
                            continue;
                        }
                    } else if ("live_init_timeout".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.liveInitTimeout = parser.getIntValue();
                            continue;
                        }
                    } else if ("live_buffering_timeout".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.liveBufferingTimeout = parser.getIntValue();
                            continue;
                        }
                    } else if ("auto_quality_change_timeout".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.autoQualityChangeTimeout = parser.getIntValue();
                            continue;
                        }
                    }

                    parseValue(parser, token);
                }
            }
        }
    }

    /**
     * Lists all seven timeouts under their JSON key names.
     */
    @Override
    public String toString() {
        return "{ ad_init_timeout: " + adInitTimeout + ", ad_buffering_timeout: " + adBufferingTimeout
                + ", vod_init_timeout: " + vodInitTimeout + ", vod_buffering_timeout: " + vodBufferingTimeout
                + ", live_init_timeout: " + liveInitTimeout + ", live_buffering_timeout: " + liveBufferingTimeout
                + ", auto_quality_change_timeout: " + autoQualityChangeTimeout + " }";
    }
}
