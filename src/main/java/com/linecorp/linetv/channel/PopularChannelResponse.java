/*
 * Reads a response in which only the popularChannel key is kept, building a PopularChannelList
 * from that nested object with the same parser. Every other key, and a popularChannel value that
 * is not an object, goes to parseValue.
 */
package com.linecorp.linetv.channel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class PopularChannelResponse extends JsonModel {

    public PopularChannelList popularChannel;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if(parser==null){
            return;
        }
        
        // loop until token equal to "}"
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            
            // Nameless tokens, such as the outer START_OBJECT when parsing starts before it, are
            // skipped without reading a value.
            final String fieldname = parser.getCurrentName();
            if(TextUtils.isEmpty(fieldname)==true){
                continue;
            }
            
            // move to next
            JsonToken token = parser.nextToken();
            
            // object 
            if("popularChannel".equals(fieldname)){
                if(token==JsonToken.START_OBJECT){
                    // The nested constructor reads through its own closing brace, so the loop
                    // resumes at the next key of this object.
                    popularChannel = new PopularChannelList(parser);
                    continue;
                }
            }

            // popularChannel stays null if this is the only path the value takes.
            parseValue(parser, token);
        }
    }
    
    @Override
    public String toString() {
        return "{ popularChannel: "+popularChannel+" }";
    }
}
