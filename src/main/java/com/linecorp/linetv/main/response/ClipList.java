/*
 * Reads a JSON object holding a title, a subtitle and an array of clips from a Jackson streaming
 * parser into public fields, and prints them back as text. The parse loop takes one field name,
 * then one value token, and keeps a known field only when its value has the expected token type;
 * every other value goes to the inherited parseValue.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

/**
 * 클립 리스트
 */
public class ClipList extends JsonModel {

    public String title;
    public String subtitle;
    public JsonModelList<ClipInfo> clipList;

    public ClipList() {

    }

    /**
     * Parses at once; with a null parser nothing is read and all three fields stay null.
     */
    public ClipList(JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // A token with no current name is skipped, and no value token is consumed for it.
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }
            // Moves from the field name to its value; for example a title sent as JSON null is not
            // stored but reaches parseValue.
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
            } else if ("clipList".equals(fieldName)) {
                if (token == JsonToken.START_ARRAY) {
                    clipList = new JsonModelList<ClipInfo>(jp, ClipInfo.class);
                    continue;
                }
            }

            parseValue(jp, token);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        sb.append("title: ").append(title);
        sb.append(", subtitle: ").append(subtitle);
        sb.append(", clipList: ").append(clipList);
        sb.append(" }");
        return sb.toString();
    }

}
