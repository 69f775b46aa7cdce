/*
 * Reads one ad slot object from a Jackson token stream: its type string and a platforms array that
 * JsonModelList builds with LADmPlatformModel as the element class.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

/**
 * One LADm ad slot of a page: its type (e.g. SPOTLIGHT_BANNER) and the platforms it is served on.
 * platforms is empty, not null, when the JSON has none.
 */
public class LADmListItemModel extends JsonModel {
    public String type;
    public JsonModelList<LADmPlatformModel> platforms = new JsonModelList<>();

    public LADmListItemModel() {
    }

    public LADmListItemModel(JsonParser parser) throws IOException {
        parse(parser);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        // Loops until this object's END_OBJECT; a token without a field name is skipped without
        // reading a value.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String name = jp.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            final JsonToken token = jp.nextToken();
            if ("type".equals(name) && token == JsonToken.VALUE_STRING) {
                type = jp.getText();
                continue;
            } else if ("platforms".equals(name) && token == JsonToken.START_ARRAY) {
                // A platforms array replaces the list held so far; a platforms value that is not
                // an array goes to parseValue and the held list stays.
                platforms = new JsonModelList<>(jp, LADmPlatformModel.class);
                continue;
            }
            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        return "{ type: " + type + ", platforms: " + platforms + " }";
    }
}
