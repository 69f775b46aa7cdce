/*
 * Holds six network settings and overwrites them from one JSON object, using the same token loop
 * as the player configs. PlayerConfig hands it the parser under its "network_type" key. Each field
 * changes only when both its key and its JSON type match.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class NetworkConfig extends JsonModel {

    public boolean retrofit = true;
    public long cacheTime = 0;
    /**
     * 20 * 1024 * 1024 = 20971520, computed in int and widened to long.
     */
    public long cacheSize = 20 * 1024 * 1024;
    public int keepaliveDuration = 5;
    public int maxIdleConnection = 5;
    public String adStreamType = "pd";

    public NetworkConfig() {
    }

    public NetworkConfig(JsonParser parser) throws IOException {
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
            if ("retrofit".equals(field)
                    && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE))
                retrofit = parser.getBooleanValue();
            else if ("chache_time".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT))
                cacheTime = parser.getLongValue();
            else if ("chache_size".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT))
                cacheSize = parser.getIntValue();
            else if ("keepalive_duration".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT))
                keepaliveDuration = parser.getIntValue();
            else if ("maxIdle_connection".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT))
                maxIdleConnection = parser.getIntValue();
            else if ("ad_stream_type".equals(field)
                    && (token == JsonToken.VALUE_STRING))
                adStreamType = parser.getText();
            else
                parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        return "{ retrofit: " + retrofit
                + ", chache_time: " + cacheTime
                + ", chache_size: " + cacheSize
                + ", keepalive_duration: " + keepaliveDuration
                + ", maxIdle_connection: " + maxIdleConnection
                + ", ad_stream_type: " + adStreamType
                + " }";
    }
}
