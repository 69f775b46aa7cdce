/*
 * Maps a JSON object describing a tag: its id, name, type and type code, service type, country
 * code, image URL, description and channel count. There is only the implicit no-argument
 * constructor, so a caller creates an instance and calls parse after reading the opening brace.
 * TagSearchResult gets its related tags by passing TagInfo.class to JsonModelList. Every value is
 * stored as received, and no field is checked against or derived from a related one.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class TagInfo extends JsonModel {
    public String countryCode;
    /**
     * Read only from its own "countryCodeAsString" key; parse never derives it from countryCode,
     * so either may be null while the other is set.
     */
    public String countryCodeAsString;
    public String description;
    /**
     * Zero both when the key is missing and when the JSON sends 0, so those two cases cannot be
     * told apart.
     */
    public int numOfChannels;
    public String serviceType;
    /**
     * Like countryCodeAsString, filled only from its own key and never from serviceType.
     */
    public String serviceTypeAsString;
    public int tagId;
    public String tagImageUrl;
    /**
     * Like every String field here, stays null when the key is missing, is not a string, or is
     * JSON null, since a null value arrives as VALUE_NULL rather than VALUE_STRING.
     */
    public String tagName;
    public String tagType;
    public String tagTypeCode;

    @Override // com.linecorp.linetv.model.JsonModel
    public void parse(JsonParser jsonParser) throws IOException {
        if (jsonParser == null) {
            return;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String currentName = jsonParser.getCurrentName();
            if (!TextUtils.isEmpty(currentName)) {
                JsonToken nextToken = jsonParser.nextToken();
                if ("tagId".equals(currentName)) {
                    // Numeric fields accept only integer tokens, so a quoted "12" goes to
                    // parseValue and tagId stays 0. An integer beyond int range makes getIntValue
                    // throw.
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.tagId = jsonParser.getIntValue();
                        continue;
                    }
                } else if ("tagName".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.tagName = jsonParser.getText();
                        continue;
                    }
                } else if ("tagType".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.tagType = jsonParser.getText();
                        continue;
                    }
                } else if ("serviceType".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.serviceType = jsonParser.getText();
                        continue;
                    }
                } else if ("countryCode".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.countryCode = jsonParser.getText();
                        continue;
                    }
                } else if ("tagImageUrl".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.tagImageUrl = jsonParser.getText();
                        continue;
                    }
                } else if ("description".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.description = jsonParser.getText();
                        continue;
                    }
                } else if ("numOfChannels".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.numOfChannels = jsonParser.getIntValue();
                        continue;
                    }
                } else if ("tagTypeCode".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.tagTypeCode = jsonParser.getText();
                        continue;
                    }
                } else if ("serviceTypeAsString".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.serviceTypeAsString = jsonParser.getText();
                        continue;
                    }
                } else if ("countryCodeAsString".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.countryCodeAsString = jsonParser.getText();
                        continue;
                    }
                }
                // Unknown keys and unexpected token types are skipped
                parseValue(jsonParser, nextToken);
            }
        }
    }

    public String toString() {
        return "{ tagId: " + this.tagId + ", tagName: " + this.tagName + ", tagType: " + this.tagType + ", serviceType: " + this.serviceType + ", countryCode: " + this.countryCode + ", tagImageUrl: " + this.tagImageUrl + ", description: " + this.description + ", numOfChannels: " + this.numOfChannels + ", tagTypeCode: " + this.tagTypeCode + ", serviceTypeAsString: " + this.serviceTypeAsString + ", countryCodeAsString: " + this.countryCodeAsString + " }";
    }
}
