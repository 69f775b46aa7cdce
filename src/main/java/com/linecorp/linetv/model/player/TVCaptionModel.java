/*
 * Describes one caption track from JSON: its source, locale parts, a label with an optional
 * sub-label, how it was registered and a contributor name. loadJson fills the fields one
 * name/value token pair at a time, and getDisplayLabel combines label and sub-label into the text
 * shown for the track.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo;

import java.io.IOException;

public class TVCaptionModel extends JsonModel {
    private static final String JSON_SOURCE                   = "source";
    private static final String JSON_LOCALE                   = "locale";
    private static final String JSON_LANGUAGE                 = "language";
    private static final String JSON_COUNTRY                  = "country";
    private static final String JSON_LABEL                    = "label";
    private static final String JSON_SUBLABEL                 = "subLabel";
    private static final String JSON_TYPE                     = "type";
    private static final String JSON_FAN_NAME                 = "fanName";
    
    public String source;
    public String locale;
    public String language;
    public String country;
    public String label;
    public String subLabel;
    public LVCaptionInfo.CaptionRegisterType type;
    public String fanName;

    /**
     * Adds the sub-label in parentheses only when it is non-empty: label "English" with subLabel
     * "CC" gives "English (CC)", and with subLabel null or "" gives just "English".
     */
    public String getDisplayLabel() {
        StringBuilder strbuf = new StringBuilder();
        strbuf.append(label);
        if (TextUtils.isEmpty(subLabel) == false) {
            strbuf.append(" (");
            strbuf.append(subLabel);
            strbuf.append(")");
        }
        return strbuf.toString();
    }

    public TVCaptionModel() {
    }
    
    public TVCaptionModel(JsonParser jp) throws IOException {
        loadJson(jp);
    }

    /**
     * Consumes tokens up to the END_OBJECT that closes the object, so the parser must already be
     * inside it; a null parser returns at once and leaves every field null.
     */
    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if(jp == null) {
            return ;
        }
        
        while(jp.nextToken() != JsonToken.END_OBJECT) {

            String fieldname = jp.getCurrentName();
            // Tokens that carry no name are skipped, so each pass starts from a field name and the
            // nextToken call below moves the parser onto that field's value.
            if (TextUtils.isEmpty(fieldname)) {
                continue;
            }
            JsonToken nextToken = jp.nextToken();

            // Every field accepts only a string token; a number, boolean, null or nested value
            // under a known name goes to ignoreUnknownField, and the field keeps its prior value.
            if(JSON_SOURCE.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    source = jp.getText();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if(JSON_LOCALE.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    locale = jp.getText();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_LANGUAGE.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    language = jp.getText();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_COUNTRY.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    country = jp.getText();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_LABEL.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    label = jp.getText();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_SUBLABEL.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    subLabel = jp.getText();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
			} else if (JSON_TYPE.equals(fieldname)) {
				if (nextToken == JsonToken.VALUE_STRING) {
                    // The registration type is not kept as text but converted through
                    // CaptionRegisterType.safeParseString.
                    type = LVCaptionInfo.CaptionRegisterType.safeParseString(jp.getText());
				} else {
					ignoreUnknownField(jp, nextToken);
				}
			} else if(JSON_FAN_NAME.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    fanName = jp.getText();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else {
                // Names not listed above are handed to ignoreUnknownField together with their
                // value token.
                ignoreUnknownField(jp, nextToken);
            }
        }
    }

    /**
     * Prints every field; a field that is still null shows as the text null.
     */
    @Override
    public String toString() {
        return "{" +
                " source: " + source +
                ", locale: " + locale +
                ", language: " + language +
                ", country: " + country +
                ", label: " + label +
                ", subLabel: " + subLabel +
                ", type: " + type +
                ", fanName: " + fanName +
                " }";
    }
}
