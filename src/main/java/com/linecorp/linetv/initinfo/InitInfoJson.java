/*
 * Reads an object whose json field holds a second JSON document as a string. That string is parsed
 * with a new JsonFactory parser into an InitInfoDetail, which is stored in data. The outer parser
 * is only read for the string; the inner parser is opened and closed within parseJson.
 */
package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class InitInfoJson extends JsonModel {

    public InitInfoDetail data;

    public InitInfoJson() {
    }

    public InitInfoJson(JsonParser parser) throws IOException {
        parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser == null) {
            return;
        }

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            JsonToken token = parser.nextToken();
            if ("json".equals(field) && token == JsonToken.VALUE_STRING) {
                String json = parser.getText();
                // An empty or null string gives null without any parsing, and a later json field
                // replaces an earlier result.
                data = TextUtils.isEmpty(json) ? null : parseJson(json);
            } else {
                parseValue(parser, token);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("{ ");
        buf.append("json: ").append(data);
        buf.append(" }");
        return buf.toString();
    }

    /**
     * Returns null when the text does not start with an object, e.g. "[1,2]", or when reading
     * throws IOException, which Jackson's parse errors extend. The error is logged and not
     * rethrown.
     */
    private InitInfoDetail parseJson(String json) {
        InitInfoDetail item = null;
        try (JsonParser parser = new JsonFactory().createParser(json)) {
            if (parser.nextToken() == JsonToken.START_OBJECT) {
                item = new InitInfoDetail(parser);
            }

        } catch (IOException e) {
            LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "InitInfoModel.parseJson - IOException", e);
            LineLog.error("MODEL_InitInfoModel", "InitInfoModel.parseJson - IOException", e);
        }
        return  item;
    }


}
