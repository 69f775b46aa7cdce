/*
 * Holds one page of popular channels read from a JSON object: a ChannelInfo list and a flag
 * telling whether more entries exist. The parser constructor runs parse at once, so an enclosing
 * model can build it while its parser sits on this object's START_OBJECT. The no-argument
 * constructor leaves both fields at their defaults.
 */
package com.linecorp.linetv.channel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class PopularChannelList extends JsonModel {

    public JsonModelList<ChannelInfo> popularChannelList;

    /**
     * Filled from the JSON key moreYn, not from a key named hasMore.
     */
    public boolean hasMore;

    public PopularChannelList(){}

    /**
     * Returns only after the parser has moved past this object's END_OBJECT.
     */
    public PopularChannelList(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if(parser==null){
            return;
        }
        
        // loop until token equal to "}"
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            
            final String fieldname = parser.getCurrentName();
            // Skips nameless tokens, such as a START_OBJECT read before the first key.
            if(TextUtils.isEmpty(fieldname)==true){
                continue;
            }
            
            // move to next
            JsonToken token = parser.nextToken();
            
            // array 
            if("popularChannelList".equals(fieldname)){
                if(token==JsonToken.START_ARRAY){
                    popularChannelList = new JsonModelList<ChannelInfo>(parser, ChannelInfo.class);
                    continue;
                }
            }

            // boolean
            if( "moreYn".equals(fieldname) ){
                // Only true and false literals count; a string such as "Y" or a number goes to
                // parseValue and hasMore stays false.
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
        // Prints hasMore under the label moreYn, matching the JSON key.
        return "{ popularChannelList: "+popularChannelList+", "
                + "moreYn: "+hasMore
                + " }";
    }
}
