/*
 * Holds on-demand stream settings (an enabled flag, two prefetch integers and an httpProxy flag),
 * each with a default, and overwrites them from a JSON object read with Jackson. The flags accept
 * only true or false tokens and the integers only integer tokens. Any other value, and any key not
 * listed, goes to parseValue and leaves the field as it was. StreamConfig builds one from its
 * "vod" object.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class VodConfig extends JsonModel {
    /**
     * enabled is read from the "and" key and httpProxy from "httpproxy"; enabled starts true and
     * httpProxy starts false.
     */
    public boolean enabled = true;
    public int prefetchDuration = 60000;
    public int prefetchStartTime = 3000;
    public boolean httpProxy = false;

    public VodConfig() {
    }

    public VodConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    /**
     * Example: {"and": false, "prefetch_duration": 30000, "prefetch_start_time": 1.5} sets enabled
     * to false and prefetchDuration to 30000, while 1.5 is a float token, so prefetchStartTime
     * keeps 3000.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    if ("and".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.enabled = parser.getBooleanValue();
                            continue;
                        }
                    } else if ("prefetch_duration".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.prefetchDuration = parser.getIntValue();
                            continue;
                        }
                    } else if ("prefetch_start_time".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.prefetchStartTime = parser.getIntValue();
                            continue;
                        }
                    } else if ("httpproxy".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.httpProxy = parser.getBooleanValue();
                            continue;
                        }
                    }

                    parseValue(parser, token);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "{ and: " + enabled + ", prefetch_duration: " + prefetchDuration + ", prefetch_start_time: " + prefetchStartTime + ", httpproxy: " + httpProxy + " }";
    }
}
