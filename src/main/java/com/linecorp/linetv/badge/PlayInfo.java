/*
 * Describes one playable rendition read from a JSON object: media id, source URL, pixel size,
 * duration, and nested encoding, bitrate and template objects. Two JSON keys differ from their
 * fields: "id" fills mediaId and "source" fills sourceUrl. Nested objects are built by handing the
 * parser to their own constructors.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class PlayInfo extends JsonModel {

    public String mediaId;

    public String sourceUrl;

    public int width;

    public int height;

    public double duration;

    public ProfileInfo encodingOption;

    public VideoAudioBitrate bitrate;

    /**
     * Stays null unless the JSON carries a template object.
     */
    public TypedBody template = null;

    @Override
    public void parse(JsonParser p) throws IOException {
        if (p == null) {
            return;
        }
        while (p.nextToken() != JsonToken.END_OBJECT) {
            final String name = p.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            JsonToken t = p.nextToken();
            if ("id".equals(name) && t == JsonToken.VALUE_STRING) {
                mediaId = p.getText();
            } else if ("source".equals(name) && t == JsonToken.VALUE_STRING) {
                sourceUrl = p.getText();
            } else if ("width".equals(name) && t == JsonToken.VALUE_NUMBER_INT) {
                width = p.getIntValue();
            } else if ("height".equals(name) && t == JsonToken.VALUE_NUMBER_INT) {
                height = p.getIntValue();
            } else if ("duration".equals(name) && t == JsonToken.VALUE_NUMBER_FLOAT) {
                duration = p.getDoubleValue();
            } else if ("encodingOption".equals(name) && (t == JsonToken.START_OBJECT)) {
                encodingOption = new ProfileInfo(p);
            } else if ("bitrate".equals(name) && t == JsonToken.START_OBJECT) {
                bitrate = new VideoAudioBitrate(p);
            } else if ("template".equals(name) && (t == JsonToken.START_OBJECT)) {
                template = new TypedBody(p);
            } else {
                parseValue(p, t);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ id: ").append(mediaId).append(", source: ").append(sourceUrl).append(", width: ").append(width)
                .append(", height: ").append(height).append(", duration: ").append(duration)
                .append(", encodingOption: ").append(encodingOption).append(", bitrate: ").append(bitrate)
                .append(", template: ").append(template).append(" }");
        return sb.toString();
    }
}
