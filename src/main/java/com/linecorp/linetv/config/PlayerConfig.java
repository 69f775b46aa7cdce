/*
 * Groups the ad, VOD, live and network configs, parsed from one JSON object whose keys "ad",
 * "vod", "live" and "network_type" each hold a nested object. Each nested object is handed to its
 * class's parser constructor. That constructor reads up to its own END_OBJECT and leaves the
 * parser there, so this loop continues with the next key.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class PlayerConfig extends JsonModel {

    /**
     * Each of these stays null when its key is absent or its value is not an object. toString then
     * prints "null" for it.
     */
    public AdPlayerConfig adConfig;
    public VodPlayerConfig vodConfig;
    public LivePlayerConfig liveConfig;
    public NetworkConfig networkConfig;

    public PlayerConfig() {
    }

    public PlayerConfig(JsonParser parser) throws IOException {
        parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        JsonToken token;
        String field;

        if (parser == null) return;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            field = parser.getCurrentName();
            if (TextUtils.isEmpty(field)) continue;
            token = parser.nextToken();
            // The START_OBJECT check makes sure the nested parse begins at the position it
            // requires.
            if ("ad".equals(field)
                    && (token == JsonToken.START_OBJECT)) {
                adConfig = new AdPlayerConfig(parser);
            }
            else if ("vod".equals(field)
                    && (token == JsonToken.START_OBJECT) ) {
                vodConfig = new VodPlayerConfig(parser);
            }
            else if ("live".equals(field)
                    && (token == JsonToken.START_OBJECT) ) {
                liveConfig = new LivePlayerConfig(parser);
            }
            else if ("network_type".equals(field)
                    && (token == JsonToken.START_OBJECT) ) {
                networkConfig = new NetworkConfig(parser);
            }
            else
                parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        return "{ ad: " + adConfig
                + ", vod: " + vodConfig
                + ", live: " + liveConfig
                + ", network_type: " + networkConfig
                + " }";
    }
}
