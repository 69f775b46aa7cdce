/*
 * Reads an object whose livePushList array becomes a list of SchedulePushModel entries. Every
 * other key, and a livePushList value that is not an array, goes to the inherited parseValue.
 */
package com.linecorp.linetv.schedule;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class LivePushList extends JsonModel {

    /**
     * Stays null if the response has no livePushList array, so callers must check it before use.
     */
    public JsonModelList<SchedulePushModel> livePushList;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if(parser==null){
            return;
        }
        
        // loop until token equal to "}"
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            
            final String fieldname = parser.getCurrentName();
            // Skips nameless tokens, such as a leading START_OBJECT, without reading a value.
            if(TextUtils.isEmpty(fieldname)==true){
                continue;
            }
            
            // move to next
            JsonToken token = parser.nextToken();
            
            // array 
            if("livePushList".equals(fieldname)){
                if(token==JsonToken.START_ARRAY){
                    // Each array element is read as a SchedulePushModel through the same parser.
                    livePushList = new JsonModelList<SchedulePushModel>(parser, SchedulePushModel.class);
                    continue;
                }
            }

            // Reached for every key other than a livePushList array.
            parseValue(parser, token);
        }
    }

}
