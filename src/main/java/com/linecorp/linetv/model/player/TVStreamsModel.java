/*
 * Parses one stream entry into its type, source and duration, plus two nested models. The key
 * object becomes a TVStreamsKeyModel and the template object a TVHlsTemplateModel, each reading
 * its object from the same parser. Values are stored only when their token type matches; others go
 * to ignoreUnknownField.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class TVStreamsModel extends JsonModel {
    private static final String JSON_TYPE = "type";
    private static final String JSON_SOURCE = "source";
    private static final String JSON_KEY = "key";
    private static final String JSON_TEMPLATE = "template";
    private static final String JSON_DURATION = "duration";
    public String type;
    public String source;
    public TVStreamsKeyModel streamKeyModel;
    /**
     * Stays null unless the entry carries a template object, so null here means the stream came
     * with no template.
     */
    public TVHlsTemplateModel hlsTemplateModel = null;
    public float duration;

    public TVStreamsModel(){
    }

    public TVStreamsModel(JsonParser parser) throws IOException {
        loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if(parser == null){
            return;
        }

        while(parser.nextToken() != JsonToken.END_OBJECT){
            String fieldName = parser.getCurrentName();
            if(TextUtils.isEmpty(fieldName)){
                continue;
            }
            JsonToken curToken = parser.nextToken();

            if(JSON_TYPE.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    type = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_SOURCE.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    source = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_KEY.equals(fieldName)){
                if(curToken == JsonToken.START_OBJECT){
                    streamKeyModel = new TVStreamsKeyModel(parser);
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_TEMPLATE.equals(fieldName)){
                if(curToken == JsonToken.START_OBJECT){
                    hlsTemplateModel = new TVHlsTemplateModel(parser);
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_DURATION.equals(fieldName)){
                // Taken only from a floating-point token: 30.5 is stored, but a whole number
                // written as 30 is VALUE_NUMBER_INT and is skipped, leaving duration at 0.0.
                if(curToken == JsonToken.VALUE_NUMBER_FLOAT){
                    duration = parser.getFloatValue();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else{
                ignoreUnknownField(parser, curToken);
            }
        }
    }

    @Override
    public String toString() {
        // The nested models are labelled with their JSON keys, key and template, rather than their
        // field names.
        return "{ type: " + type + ", source: " + source + ", key: " + streamKeyModel  + ", template: " + hlsTemplateModel + ", duration: " + duration + " }";
    }
}
