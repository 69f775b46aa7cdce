/*
 * Holds end-screen settings, a nested comment-settings object and a blockPIP flag, read from one
 * JSON object.
 */
package com.linecorp.linetv.config;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class EndConfig extends JsonModel {
    /**
     * Null unless the JSON gives a comment object, in which case CommentSettings parses it through
     * its END_OBJECT.
     */
    public CommentSettings comment;
    public boolean blockPip = false;

    public EndConfig() {
    }

    public EndConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        // Unlike the sibling parsers, no empty-name check comes before the value step, so every
        // iteration advances to a value token.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            final JsonToken token = jp.nextToken();
            if ("comment".equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    comment = new CommentSettings(jp);
                    continue;
                }
            } else if ("blockPIP".equals(fieldName)) {
                // Only a true literal is applied; a false literal goes to parseValue and blockPip
                // stays at its default false, so both literals end with the same value.
                if (token == JsonToken.VALUE_TRUE) {
                    blockPip = jp.getBooleanValue();
                    continue;
                }
            }
            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(" comment: ").append(comment);
        sb.append(", blockPIP: ").append(blockPip);
        sb.append(" }");
        return sb.toString();
    }
}
