/*
 * Groups the hls and vod stream settings, building an HlsConfig or a VodConfig from the same
 * Jackson parser when the "hls" or "vod" key holds an object. Each child reads its own fields
 * through its END_OBJECT, and this loop then continues with the next key. A section missing from
 * the JSON, or given a non-object value, leaves its field null.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class StreamConfig extends JsonModel {
    public HlsConfig hls;
    public VodConfig vod;

    public StreamConfig() {
    }

    public StreamConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    if ("hls".equals(name)) {
                        if (token == JsonToken.START_OBJECT) {
                            this.hls = new HlsConfig(parser);
                            continue;
                        }
                    } else if ("vod".equals(name)) {
                        if (token == JsonToken.START_OBJECT) {
                            this.vod = new VodConfig(parser);
                            continue;
                        }
                    }

                    parseValue(parser, token);
                }
            }
        }
    }

    /**
     * A null section prints as null inside the braces.
     */
    @Override
    public String toString() {
        return "{ hls: " + hls + ", vod: " + vod + " }";
    }
}
