package com.linecorp.linetv.clip.response;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * One entry of a channel's accountInfoList. No screen reads its fields, so parsing only walks the
 * object through to its end.
 */
public class AccountInfo extends JsonModel {
    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser == null) {
            return;
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            if (parser.getCurrentName() == null) {
                continue;
            }
            parseValue(parser, parser.nextToken());
        }
    }
}
