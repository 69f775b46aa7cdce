/*
 * Reads the channel push flag from a JSON object; every other key goes to parseValue.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ChannelPushSetting extends JsonModel {
    /** 채널 푸쉬설정 여부 */
    public boolean channelPush = false;

    @Override
    public void parse(JsonParser parser) throws IOException {
        // A null parser reads nothing, so the flag stays as it was.
        if (parser != null) {
            String currentName;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser.getCurrentName();
                if (TextUtils.isEmpty(currentName)) {
                    continue;
                }

                JsonToken token = parser.nextToken();
                // Only a JSON true or false is taken; a missing key, null, or a string like "true"
                // leaves channelPush unchanged, which is false on a new object.
                if ("channelPush".equals(currentName) && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE)) {
                    channelPush = parser.getBooleanValue();
                } else {
                    parseValue(parser, token);
                }
            } //	while
        }
    }


    @Override
    public String toString() {
        return "{ channelPush: " + channelPush + " }";
    }
}
