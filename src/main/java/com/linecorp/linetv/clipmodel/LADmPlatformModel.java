package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * One platform of a LADm ad slot: the device type it serves ("PHONE" or "TABLET") and the ad unit
 * id the ad SDK loads for it. Each field stays null when the JSON omits it.
 */
public class LADmPlatformModel extends JsonModel {
    public String type;
    public String adUnitId;

    public LADmPlatformModel() {
    }

    public LADmPlatformModel(JsonParser parser) throws IOException {
        parse(parser);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String name = jp.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            final JsonToken token = jp.nextToken();
            if ("type".equals(name) && token == JsonToken.VALUE_STRING) {
                type = jp.getText();
                continue;
            } else if ("adUnitId".equals(name) && token == JsonToken.VALUE_STRING) {
                adUnitId = jp.getText();
                continue;
            }
            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        return "{ type: " + type + ", adUnitId: " + adUnitId + " }";
    }
}
