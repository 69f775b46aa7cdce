package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class BuildConfig extends JsonModel {
    public long buildDate;
    public String buildLabel;
    public PlayerConfig3 optionalConfig; // optional

    public BuildConfig() {}

    public BuildConfig(final JsonParser jp) throws IOException {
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
            
            if ("optional".equals(cname)) {
                if (ctoken == JsonToken.START_OBJECT) {
                    optionalConfig = new PlayerConfig3(jp);
                    continue;
                }
            } else if ("buildDate".equals(cname)) {
                if (ctoken == JsonToken.VALUE_NUMBER_INT) {
                    buildDate = jp.getLongValue();
                    continue;
                }
            } else if ("buildLabel".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    buildLabel = jp.getText();
                    continue;
                }
            }
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ optional: " + optionalConfig
                + ", buildDate: " + buildDate
                + " }";
    }
}
