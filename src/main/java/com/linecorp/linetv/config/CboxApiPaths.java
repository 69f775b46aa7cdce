/*
 * Holds relative paths for the list, create, update, delete and report calls, plus a list page
 * size, each preset to a built-in default. Parsing one JSON object replaces a default only when
 * its key is present with the matching token type. Otherwise the default stays and the value is
 * handed to the inherited parseValue.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class CboxApiPaths extends JsonModel {
    /**
     * Every path below keeps its initializer unless the server sends a string for the matching
     * key. A JSON null or a number leaves it unchanged.
     */
    public String listUrl = "/linetv/cbox/v2_naver_list_advanced_json.json"; // list 
    public String listByCountryUrl = "/linetv/cbox/v2_naver_list_by_country_advanced_json.json"; // list_by_ctry
    /**
     * Replaced only by a JSON integer. "list_page_size": "20" or 20.5 leaves 10, since those
     * arrive as VALUE_STRING or VALUE_NUMBER_FLOAT.
     */
    public int listPageSize = 10; // list_page_size 
    public String createUrl = "/linetv/cbox/v2_naver_create_json.json"; // create 
    public String updateUrl = "/linetv/cbox/v2_naver_update_json.json"; // update 
    public String deleteUrl = "/linetv/cbox/v2_naver_delete_json.json"; // delete 
    public String reportUrl = "/linetv/cbox/v2_naver_report_json.json"; // report 
    
    public CboxApiPaths() {}

    public CboxApiPaths(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        // With no parser, every field keeps its default.
        if (jp == null) {
            return;
        }

        JsonToken ctoken;
        String cname;
        // Keys are matched in any order. If a key repeats, the later valid value wins, e.g.
        // "list": "/a" then "list": "/b" leaves "/b".
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            cname = jp.getCurrentName();
            if (TextUtils.isEmpty(cname)) {
                continue;
            }
            // Advances to the value, so each branch below reads it from the parser's current
            // token.
            ctoken = jp.nextToken();
            
            if ("list".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    listUrl = jp.getText();
                    continue;
                }
            } else if ("list_by_ctry".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    listByCountryUrl = jp.getText();
                    continue;
                }
            } else if ("list_page_size".equals(cname)) {
                if (ctoken == JsonToken.VALUE_NUMBER_INT) {
                    listPageSize = jp.getIntValue();
                    continue;
                }
            } else if ("create".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    createUrl = jp.getText();
                    continue;
                }
            } else if ("update".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    updateUrl = jp.getText();
                    continue;
                }
            } else if ("delete".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    deleteUrl = jp.getText();
                    continue;
                }
            } else if ("report".equals(cname)) {
                if (ctoken == JsonToken.VALUE_STRING) {
                    reportUrl = jp.getText();
                    continue;
                }
            }
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ list: " + listUrl
                + ", list_by_ctry: " + listByCountryUrl
                + ", list_page_size: " + listPageSize
                + ", create: " + createUrl
                + ", update: " + updateUrl
                + ", delete: " + deleteUrl
                + ", report: " + reportUrl
                + " }";
    }
}
