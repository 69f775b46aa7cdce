/*
 * Wraps one AutoQualityThresholds, built from the object under the "and" key of a JSON object read
 * with Jackson. The field stays null until that key arrives with an object value, and any other
 * key, or a non-object value under "and", goes to parseValue. PlayerConfig2 builds one from its
 * "quality" object.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class QualityConfig extends JsonModel {
    public AutoQualityThresholds autoQuality;

    public QualityConfig() {
    }

    public QualityConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    if ("and".equals(name)) {
                        if (token == JsonToken.START_OBJECT) {
                            this.autoQuality = new AutoQualityThresholds(parser);
                            continue;
                        }
                    }

                    parseValue(parser, token);
                }
            }
        }
    }

    /**
     * Prints null for autoQuality when it was never set.
     */
    @Override
    public String toString() {
        return "{ and: " + autoQuality + " }";
    }
}
