/*
 * Turns an autocomplete response string into two flat string lists, query and items. The string
 * constructor keeps the raw text, builds a Jackson parser and calls loadJson only when the first
 * token opens an object. loadJson replaces both lists and fills them through loadNestedJsonArray,
 * which recurses into nested arrays. The empty constructor instead gives an empty json string and
 * empty lists.
 */
package com.linecorp.linetv.model.linetv.etc;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;
import java.util.ArrayList;

public class SearchAutoCompleteModel extends JsonModel {
    private final static String TAG = "MODEL_" + SearchAutoCompleteModel.class.getSimpleName();

    private static final String JSON_QUERY = "query";
    private static final String JSON_ITEMS = "items";

    public String json;
    public ArrayList<String> query;
    public ArrayList<String> items;
    
    public SearchAutoCompleteModel(){
        this.json = "";
        this.query = new ArrayList<String>();
        this.items = new ArrayList<String>();
    }
    
    /**
     * query and items stay null here if the text does not start with an object or if parsing
     * throws before loadJson creates them.
     */
    public SearchAutoCompleteModel(String json) {
        this.json = json;
        parseSearchAutoCompleteJson(json);
    }
    
    private void parseSearchAutoCompleteJson(String jsonCompleteData) {
        JsonParser p;

        try {
            JsonFactory f = new JsonFactory();
            p = f.createParser(jsonCompleteData);

            JsonToken token = p.nextToken();
            if (token == JsonToken.START_OBJECT) {
                loadJson(p);
            }
            p.close();
        } catch (IOException e) {
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
        }
    }

    @Override
    public void loadJson(JsonParser p) throws IOException {
        if (p != null) {
            JsonToken token;
            // Fresh lists on every call, so loading twice replaces the earlier results instead of
            // appending to them.
            query = new ArrayList<String>();
            items = new ArrayList<String>();

            while (p.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = p.getCurrentName();

                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                token = p.nextToken();

                if (JSON_QUERY.equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        loadNestedJsonArray(p, query);
                        continue;
                    }
                } else if (JSON_ITEMS.equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        loadNestedJsonArray(p, items);
                        continue;
                    }
                }

                ignoreUnknownField(p, token);
            }
        }
    }
    
    // Nested arrays are flattened into the given list.
    private void loadNestedJsonArray(JsonParser p, ArrayList<String> list) throws IOException {
        if (p != null && list != null) {
            JsonToken token;
            while (true) {
                token = p.nextToken();
                // Each call stops at its own END_ARRAY, so after a nested call returns, the outer
                // loop continues with the next element of its array. For example
                // [["a",["b"]],"c",5] yields a, b, c, and 5 is passed to ignoreUnknownField.
                if (token == JsonToken.END_ARRAY) {
                    break;
                } else if (token == JsonToken.START_ARRAY) {
                    loadNestedJsonArray(p, list);
                } else if (token == JsonToken.VALUE_STRING) {
                    list.add(p.getText());
                } else {
                    ignoreUnknownField(p, token);
                }
            }
        }
    }
    
    @Override
    public String toString() {
        return "{ json: " + json + " }";
    }
}
