/*
 * Reads a JSON object with a title, a subtitle and an array of playlist summaries from a Jackson
 * streaming parser, and renders the fields as text. Parsing runs to the object's closing token; a
 * field is stored only when its value token matches, a string for the two texts and an array start
 * for playlistList, and anything else is handed to the inherited parseValue.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.ClipSummary;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class PlaylistList extends JsonModel {
    public String title;
    public String subtitle;
    public JsonModelList<ClipSummary> playlistList;

    public PlaylistList() {

    }

    /**
     * Reads the whole object during construction; a null parser leaves every field null.
     */
    public PlaylistList(JsonParser jp) throws IOException {
        this.parse(jp);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }
            JsonToken token = jp.nextToken();
            if ("title".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    title = jp.getText();
                    continue;
                }
            } else if ("subtitle".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    subtitle = jp.getText();
                    continue;
                }
            } else if ("playlistList".equals(fieldName)) {
                // The same parser is handed on at the array's start token, and this loop carries
                // on from whatever token that constructor stops at.
                if (token == JsonToken.START_ARRAY) {
                    playlistList = new JsonModelList<ClipSummary>(jp, ClipSummary.class);
                    continue;
                }
            }
            parseValue(jp, token);
        }
    }

    /**
     * A field that was never parsed prints as the word null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        sb.append("title: ").append(title);
        sb.append(", subtitle: ").append(subtitle);
        sb.append(", playlistList: ").append(playlistList);
        sb.append(" }");
        return sb.toString();
    }
}
