package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * The "content" entry of the interaction settings (InteractionConfig), beside the like, comment
 * and stats permissions. Nothing reads a content permission yet, so its keys are read past and
 * the parser is left on this object's END_OBJECT, as its parent expects.
 */
public class ContentPermissionConfig extends JsonModel {

    public ContentPermissionConfig() {
    }

    public ContentPermissionConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();
                    parseValue(parser, token);
                }
            }
        }
    }
}
