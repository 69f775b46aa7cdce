/*
 * Forms the top of the parsed configuration tree: parse reads the root JSON object and hands each
 * nested object to the config class for its key. One pass fills api, network, cache, player,
 * proxy, settings and end. Each child constructor reads through its own END_OBJECT, which lets
 * this loop resume at the next root key. Child references stay null when their key is missing or
 * holds a non-object, and cookieDomainCheck stays false unless the JSON says true.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class RootConfig extends JsonModel {
    public ApiConfig2 api;
    public ServiceConfig network;
    public EmptyModel cache;
    public PlayerConfig2 player;
    public StreamConfig proxy;
    public FeatureConfig settings;
    public EndConfig end;
    public boolean cookieDomainCheck = false;

    public RootConfig() {
    }

    /**
     * Call with jp on the root START_OBJECT; parse then advances key by key until the matching
     * END_OBJECT.
     */
    public RootConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            // An empty or missing name skips the iteration before any value is read.
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            final JsonToken token = jp.nextToken();
            if ("api".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    api = new ApiConfig2(jp);
                    continue;
                }
            } else if ("network".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    network = new ServiceConfig(jp);
                    continue;
                }
            } else if ("cache".equals(fieldName)) {
                // The cache object is passed to EmptyModel rather than to a typed config class.
                if (token == JsonToken.START_OBJECT) {
                    cache = new EmptyModel(jp);
                    continue;
                }
            } else if ("player".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    player = new PlayerConfig2(jp);
                    continue;
                }
            } else if ("proxy".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    proxy = new StreamConfig(jp);
                    continue;
                }
            } else if ("settings".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    settings = new FeatureConfig(jp);
                    continue;
                }
            } else if ("end".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    end = new EndConfig(jp);
                    continue;
                }
            } else if ("cookieDomainCheck".equals(fieldName)) {
                // Only a true literal sets the flag; {"cookieDomainCheck": false} goes to
                // parseValue and the field keeps its default false, which gives the same result.
                if (token == JsonToken.VALUE_TRUE) {
                    cookieDomainCheck = jp.getBooleanValue();
                    continue;
                }
            }
            // Unknown root keys, and known keys whose value has an unexpected type, go to
            // parseValue with their value token.
            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(" api: ").append(api);
        sb.append(", network: ").append(network);
        sb.append(", cache: ").append(cache);
        sb.append(", player: ").append(player);
        sb.append(", proxy: ").append(proxy);
        sb.append(", settings: ").append(settings);
        sb.append(", end: ").append(end);
        sb.append(", cookieDomainCheck: ").append(cookieDomainCheck);
        sb.append(" }");
        return sb.toString();
    }
}
