/*
 * Reads a list of stations with a total count from a JSON object. The stationHomeList array
 * becomes a JsonModelList of StationInfo, and the integer total is copied as sent. Other keys, and
 * values of the wrong token type, go to parseValue.
 */
package com.linecorp.linetv.channel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

/**
 * station home list
 */
public class StationHomeList extends JsonModel {

    /**
     * Taken as sent; nothing checks it against the number of entries in stationHomeList.
     */
    public int total;
    /**
     * Stays null if the response has no stationHomeList array.
     */
    public JsonModelList<StationInfo> stationHomeList;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if(parser==null){
            return;
        }
        
        // loop until token equal to "}"
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            
            final String fieldname = parser.getCurrentName();
            // Skips nameless tokens, such as a leading START_OBJECT.
            if(TextUtils.isEmpty(fieldname)==true){
                continue;
            }
            
            // move to next
            JsonToken token = parser.nextToken();
            
            // array 
            if("stationHomeList".equals(fieldname)){
                if(token==JsonToken.START_ARRAY){
                    stationHomeList = new JsonModelList<StationInfo>(parser, StationInfo.class);
                    continue;
                }
            }

            // int
            if("total".equals(fieldname)){
                // A total sent as a string or a fraction is not stored, so total stays 0.
                if(token==JsonToken.VALUE_NUMBER_INT){
                    this.total = parser.getIntValue();
                    continue;
                }
            }

            // Reached for unknown keys and for known keys whose value has an unexpected type.
            parseValue(parser, token);
        }
    }
    
    @Override
    public String toString() {
        return "{ stationHomeList: "+stationHomeList+", "
                + "total: "+total
                + " }";
    }
}
