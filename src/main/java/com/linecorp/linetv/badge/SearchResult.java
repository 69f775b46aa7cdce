/*
 * Wraps a raw search response text. The constructor keeps the text and parses it at once into two
 * string lists: queries from the "query" array and items from the "items" array. A recursive
 * helper flattens nested arrays inside either one into the same list.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;
import java.util.ArrayList;

/**
 * response text params : 
 * {
 *     "query": ["..."],
 *     "items": ["..."]
 * }
 */
public class SearchResult extends JsonModel {
    
    public String json;
    
    public ArrayList<String> queries;
    
    public ArrayList<String> items;
    
    public SearchResult(String json) {
        this.json = json;        
        parseJson(json);
    }
    
    /**
     * Parses only when the first token is START_OBJECT; for any other start, queries and items
     * stay null. An IOException is logged here instead of thrown, so the constructor does not
     * throw it.
     */
    private void parseJson(String json) {
        try {
            JsonFactory f = new JsonFactory();
            JsonParser p = f.createParser(json);

            if (p.nextToken() == JsonToken.START_OBJECT) {
                parse(p); 
            }
            p.close();
        } catch (IOException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
        }
    }
    
    @Override
    public void parse(JsonParser p) throws IOException {
        if (p == null) {
            return;
        }
        // Both lists are recreated on every parse. After a parse they are non-null, even empty
        // when the keys are missing, and a repeated parse drops earlier values.
        queries = new ArrayList<String>();
        items = new ArrayList<String>();
        
        while (p.nextToken() != JsonToken.END_OBJECT) {
            final String name = p.getCurrentName();
            if(TextUtils.isEmpty(name)){
                continue;
            }
            JsonToken t = p.nextToken();
            if ("query".equals(name) && t == JsonToken.START_ARRAY) {                
                parseStringList(p, queries);
            } else if ("items".equals(name) && t == JsonToken.START_ARRAY) {                
                parseStringList(p, items);
            } else {
                parseValue(p, t);
            }
        }

    }
    
    /**
     * Appends string values until the matching END_ARRAY. A nested START_ARRAY recurses into the
     * same list, so [["a","b"],"c"] yields a, b, c. Numbers, objects and nulls go to parseValue.
     */
    private void parseStringList(JsonParser p, ArrayList<String> list) throws IOException {
        while(p != null && list != null){
            JsonToken t = p.nextToken();
            if (t == JsonToken.END_ARRAY) {
                break;
            } else if (t == JsonToken.START_ARRAY) {
                parseStringList(p, list);
            } else if (t == JsonToken.VALUE_STRING){                
                list.add(p.getText());
            } else {
                parseValue(p, t);
            }
        }
    }

    @Override
    public String toString() {        
        StringBuilder sb = new StringBuilder();
        sb.append("{ json: ");
        sb.append(json);
        sb.append(" }");
        return sb.toString();
    }

}
