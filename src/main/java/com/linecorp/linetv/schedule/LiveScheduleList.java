/*
 * Reads a page of scheduled live shows: a ScheduleModel list, a flag from moreYn telling whether
 * more exist, and an int set during parsing that records whether the list had entries. Values with
 * an unexpected token type, and unknown keys, go to parseValue.
 */
package com.linecorp.linetv.schedule;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class LiveScheduleList extends JsonModel {

    public int hasLiveItems; // liveList Size > 0 : 1 , 0 no Items
    public boolean hasMore; // moreYn
    /**
     * Stays null if the response has no liveList array.
     */
    public JsonModelList<ScheduleModel> liveList;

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
            if("liveList".equals(fieldname)){
                if(token==JsonToken.START_ARRAY){
                    liveList = new JsonModelList<ScheduleModel>(parser, ScheduleModel.class);
                    // Set only for a non-empty list; an empty or absent liveList leaves the field
                    // at its earlier value, which is 0 on a new object.
                    if(liveList!=null && liveList.size()>0){
                        hasLiveItems =1;
                    }
                    continue;
                }
            }

            // boolean
            if( "moreYn".equals(fieldname) ){
                // A string such as "Y" is not a boolean token, so hasMore stays false and the
                // value goes to parseValue.
                if( token==JsonToken.VALUE_TRUE || token==JsonToken.VALUE_FALSE ){
                    this.hasMore = parser.getBooleanValue();
                    continue;
                }
            }

            parseValue(parser, token);
        }
    }
    
    @Override
    public String toString() {
        // hasLiveItems is left out of the printed text.
        return "{ liveList: "+liveList+", "
                + "moreYn: "+hasMore
                + " }";
    }
}
