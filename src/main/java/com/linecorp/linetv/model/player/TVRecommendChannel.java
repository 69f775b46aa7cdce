/*
 * Parses one recommended-channel JSON object into public string fields and an integer score, using
 * the same field-by-field loop as the other player models. A value is stored only when its token
 * type matches, and everything else is handed to ignoreUnknownField. toString prints the parsed
 * values, labelled with their JSON key names.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class TVRecommendChannel extends JsonModel{

    public String contentId = null;
    public String contentType = null;
    public String imageUrl = null;
    public String description = null;
    public String title = null;
    public int score = 0;
    
    /**
     * Has no JSON key and is never set by loadJson; it stays 0 until other code assigns it.
     */
    public int position;
    
    /**
     * These key names are instance fields, not static ones, but their initializers run before the
     * constructor body, so they are set by the time the parsing constructor calls loadJson.
     */
    private String JSON_CONTENT_ID = "contentId";
    private String JSON_CONTENT_TYPE = "contentType";
    private String JSON_IMAGE_URL = "imageUrl";
    private String JSON_DESCRIPTION = "description";
    private String JSON_TITLE = "title";
    private String JSON_SCORE = "score";


    public TVRecommendChannel(){
    }

    public TVRecommendChannel(JsonParser parser) throws IOException{
        loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if(parser == null){
            return;
        }

        // Stops on the END_OBJECT closing this item, leaving the parser on that token for whatever
        // code is reading the enclosing array.
        while(parser.nextToken() != JsonToken.END_OBJECT){
            String fieldName = parser.getCurrentName();
            if(TextUtils.isEmpty(fieldName)){
                continue;
            }
            JsonToken curToken = parser.nextToken();

            if(JSON_CONTENT_ID.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    contentId = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_CONTENT_TYPE.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    contentType = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_DESCRIPTION.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    description = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_IMAGE_URL.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    imageUrl = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_TITLE.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    title = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_SCORE.equals(fieldName)){
                // Only integer tokens are accepted: a score of 4.5 arrives as VALUE_NUMBER_FLOAT
                // and is skipped, leaving score at 0.
                if(curToken == JsonToken.VALUE_NUMBER_INT){
                	score = parser.getIntValue();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            }else {
                ignoreUnknownField(parser, curToken);
            }
        }
    }

    @Override
    public String toString() {
        return "{" + JSON_CONTENT_ID + ":" + contentId
                + ", " + JSON_CONTENT_TYPE + ":" +  contentType 
                + ", " + JSON_DESCRIPTION + ":" + description 
                + ", " + JSON_IMAGE_URL + ":" +  imageUrl 
                + ", " + JSON_TITLE + ":" + title 
                + ", " + JSON_SCORE + ":" + score + " }";
    }

}
