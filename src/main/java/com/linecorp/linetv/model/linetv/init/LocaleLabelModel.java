/*
 * Describes one selectable locale: locale, language and country strings, a checkCountry flag, and
 * a label with an optional sub-label. loadJson fills each member only when the token matches its
 * expected type. The two getters build the text shown for the entry from label and subLabel, and
 * InitInfoJsonModel reads a list of these from "localeLabelList".
 */
package com.linecorp.linetv.model.linetv.init;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class LocaleLabelModel extends JsonModel {
    private static final String JSON_LOCALE         = "locale";
    private static final String JSON_LANGUAGE       = "language";
    private static final String JSON_COUNTRY        = "country";
    private static final String JSON_CHECK_COUNTRY  = "checkCountry";
    private static final String JSON_LABEL          = "label";
    private static final String JSON_SUBLABEL       = "subLabel";

    public String locale;
    public String language;
    public String country;
    public boolean checkCountry;
    public String label;
    public String subLabel;

    /**
     * Joins label and subLabel as "label (subLabel)", so "English" and "US" give "English (US)".
     * An empty or null subLabel gives just the label, and a null label is appended as the text
     * "null".
     */
    public String getDisplayLabel() {
        final StringBuilder sb = new StringBuilder();
        sb.append(label);
        if (!TextUtils.isEmpty(subLabel)) {
            sb.append(" (");
            sb.append(subLabel);
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Returns label alone, ignoring subLabel, so the result may be null.
     */
    public String getSimpleLabel() {
        return label;
    }

    public LocaleLabelModel() {}

    public LocaleLabelModel(final JsonParser jp) throws IOException {
        loadJson(jp);
    }

    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if (jp == null) return;

        JsonToken jt;
        String field;
        // Each pass pairs a field-name token with the value token that follows it. An entry with
        // an empty name is not matched.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            field = jp.getCurrentName();
            if (TextUtils.isEmpty(field)) continue;

            jt = jp.nextToken();
            if (JSON_LOCALE.equals(field) && jt == JsonToken.VALUE_STRING) {
                locale = jp.getText();
            } else if (JSON_LANGUAGE.equals(field) && jt == JsonToken.VALUE_STRING) {
                language = jp.getText();
            } else if (JSON_COUNTRY.equals(field) && jt == JsonToken.VALUE_STRING) {
                country = jp.getText();
            } else if (JSON_CHECK_COUNTRY.equals(field) && ((jt == JsonToken.VALUE_TRUE) || (jt == JsonToken.VALUE_FALSE))) {
                checkCountry = jp.getBooleanValue();
            } else if (JSON_LABEL.equals(field) && jt == JsonToken.VALUE_STRING) {
                label = jp.getText();
            } else if (JSON_SUBLABEL.equals(field) && jt == JsonToken.VALUE_STRING) {
                subLabel = jp.getText();
            } else {
                ignoreUnknownField(jp, jt);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ locale: ");
        sb.append(locale);
        sb.append(", language: ");
        sb.append(language);
        sb.append(", country: ");
        sb.append(country);
        sb.append(", checkCountry: ");
        sb.append(checkCountry);
        sb.append(", label: ");
        sb.append(label);
        sb.append(", subLabel: ");
        sb.append(subLabel);
        sb.append(" }");

        return sb.toString();
    }
}
