/*
 * Groups feature settings from one JSON object. "push" becomes a ChannelPushConfig, "video" a
 * VideoPlayConfig and "caption" an EmptyModel, each built from the same parser so it consumes its
 * own object through the closing brace. A sub-config stays null when its key is absent or not an
 * object, so readers must null-check these fields rather than rely on the sub-classes' defaults.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class FeatureConfig extends JsonModel {
    public ChannelPushConfig push; // push
    public VideoPlayConfig video; // video
    public EmptyModel caption; // caption

    public FeatureConfig() {}

    public FeatureConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        JsonToken ctoken;
        String cname;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            cname = jp.getCurrentName();
            if (TextUtils.isEmpty(cname)) {
                continue;
            }
            ctoken = jp.nextToken();
            
            if ("push".equals(cname)) {
                if (ctoken == JsonToken.START_OBJECT) {
                    push = new ChannelPushConfig(jp);
                    continue;
                }
            } else if ("video".equals(cname)) {
                if (ctoken == JsonToken.START_OBJECT) {
                    video = new VideoPlayConfig(jp);
                    continue;
                }
            } else if ("caption".equals(cname)) {
                if (ctoken == JsonToken.START_OBJECT) {
                    caption = new EmptyModel(jp);
                    continue;
                }
            }
            // Handles unknown keys and known keys that hold a non-object, e.g. "video": false,
            // which leaves video null.
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ push: " + push
                + ", video: " + video
                + ", caption: " + caption
                + " }";
    }
}
