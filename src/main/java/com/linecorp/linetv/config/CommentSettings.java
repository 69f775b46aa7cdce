/*
 * Holds comment switches and a template id, each with a default that a JSON object can override.
 * parse reads one object's keys: a boolean field is taken from either a true or a false literal,
 * and template_id only from a string.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class CommentSettings extends JsonModel {
    /**
     * Defaults are tab shown, text input off, stickers on and template "default"; a key missing
     * from the JSON keeps these.
     */
    public boolean tabVisible = true;
    public boolean textEnable = false;
    public boolean stickerEnable = true;
    public String templateId = "default";

    public CommentSettings() {
    }

    public CommentSettings(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            final JsonToken token = jp.nextToken();
            if ("tab_visible".equals(fieldName)) {
                // Both literals are checked because Jackson reports true and false as distinct
                // token types; a quoted "false" is a string token and is not applied.
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    tabVisible = jp.getBooleanValue();
                    continue;
                }
            } else if ("text_enable".equals(fieldName)) {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    textEnable = jp.getBooleanValue();
                    continue;
                }
            } else if ("sticker_enable".equals(fieldName)) {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    stickerEnable = jp.getBooleanValue();
                    continue;
                }
            } else if ("template_id".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    templateId = jp.getText();
                    continue;
                }
            }
            // Keys that match nothing, or values of the wrong type, are passed to parseValue,
            // leaving the field unchanged.
            parseValue(jp, token);
        }
    }

    /**
     * Prints the JSON key names with their current values, defaults included.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append(" tab_visible: ").append(tabVisible);
        sb.append(", text_enable: ").append(textEnable);
        sb.append(", sticker_enable: ").append(stickerEnable);
        sb.append(", template_id: ").append(templateId);

        sb.append(" }");
        return sb.toString();
    }
}
