/*
 * Reads one push-subscription entry: a content number, a content type and an on/off push flag.
 * Each of the three known keys ends its loop pass whether or not the value had the expected type.
 * parseValue therefore sees only other keys.
 */
package com.linecorp.linetv.schedule;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class SchedulePushModel extends JsonModel {

    /**
     * Keeps its previous value, 0 on a new object, when the value is missing or not an integer.
     */
    public int contentsNo;
    public String contentsType;
    /**
     * False unless a true or false literal is read.
     */
    public boolean push;
    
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
            
            // string
            if("contentsType".equals(fieldname)){
                // A non-string value, such as null, leaves contentsType unchanged, and the
                // continue below still skips parseValue.
                if(token==JsonToken.VALUE_STRING){
                    this.contentsType = parser.getText();
                }
                continue;
            }

            // boolean
            if("push".equals(fieldname)){
                // A string "true" is not a boolean token, so push keeps its previous value.
                if(token==JsonToken.VALUE_TRUE || token==JsonToken.VALUE_FALSE){
                    this.push = parser.getBooleanValue();
                }
                continue;
            }

            if("contentsNo".equals(fieldname)){
                if(token==JsonToken.VALUE_NUMBER_INT){
                    try {
                        // Called only on integer tokens; any exception it raises is logged and
                        // contentsNo keeps its previous value.
                        this.contentsNo = parser.getValueAsInt();
                    } catch ( Exception e ) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    }
                }
                continue;
            }

            // Only keys other than contentsType, push and contentsNo reach this call.
            parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        // Quotes contentsType so that an empty value stays visible in logs.
        return "SchedulePushModel{" +
                "contentsNo=" + contentsNo +
                ", contentsType='" + contentsType + '\'' +
                ", push=" + push +
                '}';
    }
}
