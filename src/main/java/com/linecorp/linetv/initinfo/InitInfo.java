/*
 * Parses a top-level object into a set of settings: region and ad platform strings, search
 * auto-complete values, a live tab flag, the tab list, the quality list, the encryption info and a
 * nested info object. Nested objects and arrays are handed to their own parsers (InitInfoJson,
 * EncryptInfo, JsonModelList of TabItem, parseIntList) while the parser is still on their opening
 * token. Each field is taken only when its JSON type matches. A match ends its step with continue,
 * and every other case falls through to parseValue.
 */
package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;
import java.util.ArrayList;

public class InitInfo extends JsonModel {

    /**
     * Wraps a JSON string field that InitInfoJson parses a second time into an InitInfoDetail.
     */
    public InitInfoJson info;

    public String countryCode;    // 지역
    public String adPlatform;

    public boolean searchAutoComplete;                              // 자동완성 활성화 여부
    public String searchAutoCompleteUrl;                            // 자동완성 URL
    public String searchAutoCompleteParam;

    public boolean liveTabExposure;
    public JsonModelList<TabItem> tabList;                               // 메인 탭 리스트

    /**
     * Filled by parseIntList only when qualityList arrives as an array; null otherwise.
     */
    public ArrayList<Integer> qualityList;              // 화질 선택 가져오기

    public EncryptInfo encrypt;                     // 암호화 키값 가져오기


    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser == null) {
            return;
        }

        // Expects the parser to sit just past the root START_OBJECT; reading stops at the matching
        // END_OBJECT.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            // Moves from the field name onto its value, so token tells the branches below which
            // type arrived.
            JsonToken token = parser.nextToken();
            if ("info".equals(field)) {
                // The nested parser starts on this START_OBJECT and returns on its END_OBJECT, so
                // the next nextToken here reads the following field of this object.
                if (token == JsonToken.START_OBJECT) {
                    info = new InitInfoJson(parser);
                    continue;
                }
            } else if ("countryCode".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    countryCode = parser.getText();
                    continue;
                }
            } else if ("searchAutoComplete".equals(field)) {
                // Booleans stay false when missing or sent as another type, e.g.
                // "searchAutoComplete": "true" as a string falls to parseValue.
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    searchAutoComplete = parser.getBooleanValue();
                    continue;
                }
            } else if ("searchAutoCompleteUrl".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    searchAutoCompleteUrl = parser.getText();
                    continue;
                }
            } else if ("searchAutoCompleteParam".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    searchAutoCompleteParam = parser.getText();
                    continue;
                }
            } else if ("liveTabExposure".equals(field)) {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    liveTabExposure = parser.getBooleanValue();
                    continue;
                }
            } else if ("adPlatform".equals(field)) {
                if (token == JsonToken.VALUE_STRING) {
                    adPlatform = parser.getText();
                    continue;
                }
            } else if ("tabList".equals(field)) {
                // Example: "tabList": null gives VALUE_NULL, so tabList stays null and the token
                // goes to parseValue.
                if (token == JsonToken.START_ARRAY) {
                    tabList = new JsonModelList<>(parser, TabItem.class);
                    continue;
                }
            } else if ("qualityList".equals(field)) {
                if (token == JsonToken.START_ARRAY) {
                    qualityList = parseIntList(parser);
                    continue;
                }
            } else if ("encrypt".equals(field)) {
                if (token == JsonToken.START_OBJECT) {
                    encrypt = new EncryptInfo(parser);
                    continue;
                }
            }
            parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("{ ");
        buf.append("info: ").append(info);
        buf.append(", countryCode: ").append(countryCode);
        buf.append(", searchAutoComplete: ").append(searchAutoComplete);
        buf.append(", searchAutoCompleteUrl: ").append(searchAutoCompleteUrl);
        buf.append(", searchAutoCompleteParam: ").append(searchAutoCompleteParam);
        buf.append(", adPlatform: ").append(adPlatform);
        buf.append(", liveTabExposure: ").append(liveTabExposure);
        buf.append(", tabList: ").append(tabList);
        buf.append(", qualityList: ").append(qualityList);
        buf.append(", encrypt: ").append(encrypt);
        buf.append(" }");
        return buf.toString();
    }

}
