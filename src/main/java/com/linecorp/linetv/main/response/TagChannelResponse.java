/*
 * Parses a tag channel response: a list of representative clips and a page of channels for the
 * tag, built by ChannelListResponse from a nested object.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class TagChannelResponse extends JsonModel {
    public JsonModelList<ClipInfo> representClipList;
    public ChannelListResponse tagChannelList;

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp != null) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                JsonToken token = jp.nextToken();
                if ("representClipList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        representClipList = new JsonModelList<>(jp, ClipInfo.class);
                        continue;
                    }
                } else if ("tagChannelList".equals(fieldName)) {
                    // The channel list must arrive as an object, and ChannelListResponse is
                    // constructed with the parser on its START_OBJECT. An array or null here is
                    // passed to parseValue instead.
                    if (token == JsonToken.START_OBJECT) {
                        tagChannelList = new ChannelListResponse(jp);
                        continue;
                    }
                }
                parseValue(jp, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ representClipList: " + representClipList + ", tagChannelList: " + tagChannelList + " }";
    }
}
