/*
 * Reads a single boolean switch from a JSON object. It starts as true, so a missing or non-boolean
 * "channel_push" entry leaves it enabled.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ChannelPushConfig extends JsonModel {
    public boolean channelPush = true; // channel_push

    public ChannelPushConfig() {}

    public ChannelPushConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        JsonToken ctoken;
        String cname;
        // Loops until this object's END_OBJECT and leaves the parser on that token, so an
        // enclosing parse resumes with its next key.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            cname = jp.getCurrentName();
            if (TextUtils.isEmpty(cname)) {
                continue;
            }
            ctoken = jp.nextToken();
            
            if ("channel_push".equals(cname)) {
                // Only JSON true or false is accepted. "channel_push": "false" or 0 keeps true and
                // is passed to parseValue instead.
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    channelPush = jp.getBooleanValue();
                    continue;
                }
            }
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ push_platform: " + channelPush + " }";
    }
}
