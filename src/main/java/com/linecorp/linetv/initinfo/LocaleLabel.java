/*
 * Describes one locale entry: locale, language and country strings, a checkCountry flag, and a
 * label with an optional subLabel that getDisplayLabel joins. parse fills each field only from a
 * value of its JSON type, strings for text and true or false for checkCountry, and passes anything
 * else to parseValue.
 */
package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class LocaleLabel extends JsonModel {

    public String locale;
    public String language;
    public String country;
    public boolean checkCountry;
    public String label;
    public String subLabel;

    /**
     * Builds the text as label, plus " (subLabel)" when subLabel is non-empty: label "English"
     * with subLabel "US" gives "English (US)", and an empty or null subLabel gives "English". A
     * null label is appended by StringBuilder as the text "null".
     */
    public String getDisplayLabel() {
        StringBuilder buf = new StringBuilder();
        buf.append(label);

        if(!TextUtils.isEmpty(subLabel)) {
            buf.append(" (");
            buf.append(subLabel);
            buf.append(")");
        }

        return buf.toString();
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser == null) {
            return;
        }

        // Runs until this object's END_OBJECT. A field not listed below, or one listed with the
        // wrong type, reaches parseValue.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            JsonToken token = parser.nextToken();
            if ("locale".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    locale = parser.getText();
                    continue;
                }

            } else if ("language".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    language = parser.getText();
                    continue;
                }

            } else if ("country".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    country = parser.getText();
                    continue;
                }

            } else if ("checkCountry".equals(field)) {
                // checkCountry stays false when absent or when sent as a string such as "true".
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    checkCountry = parser.getBooleanValue();
                    continue;
                }

            } else if ("label".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    label = parser.getText();
                    continue;
                }

            } else if ("subLabel".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    subLabel = parser.getText();
                    continue;
                }

            }
            // Reached only when no branch above took the value with continue.
            parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("{ ");
        buf.append("locale: ").append(locale);
        buf.append(", language: ").append(language);
        buf.append(", country: ").append(country);
        buf.append(", checkCountry: ").append(checkCountry);
        buf.append(", label: ").append(label);
        buf.append(", subLabel: ").append(subLabel);
        buf.append(" }");
        return buf.toString();
    }


}
