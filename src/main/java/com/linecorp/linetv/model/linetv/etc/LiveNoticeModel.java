/*
 * Reads a live status's notice object from a streaming parser, field by field, into a message id
 * and its text. The constructor reads at once, so the parser must sit just after the notice's
 * START_OBJECT and is left on its END_OBJECT.
 */
package com.linecorp.linetv.model.linetv.etc;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

/**
 * The "notice" object of a live status: a message with its id (as the player's live notice holds it).
 * Reads through the object's END_OBJECT.
 */
public class LiveNoticeModel extends JsonModel {
    public int messageId;
    public String message;

    public LiveNoticeModel(JsonParser jp) throws IOException {
        loadJson(jp);
    }

    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldname)) {
                continue;
            }
            JsonToken nextToken = jp.nextToken();
            // A messageId that isn't an int or a message that isn't a string is skipped, and that
            // field keeps its default of 0 or null.
            if ("messageId".equals(fieldname) && nextToken == JsonToken.VALUE_NUMBER_INT) {
                messageId = jp.getIntValue();
            } else if ("message".equals(fieldname) && nextToken == JsonToken.VALUE_STRING) {
                message = jp.getText();
            } else {
                ignoreUnknownField(jp, nextToken);
            }
        }
    }

    @Override
    public String toString() {
        return "{ messageId: " + messageId + ", message: " + message + " }";
    }
}
