/*
 * Reads a profile's name, id and profile string from a JSON object, each accepted only as a JSON
 * string; other keys and token kinds go to the inherited parseValue. The parser constructor parses
 * immediately, so the parser must already be on the object's START_OBJECT.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ProfileInfo extends JsonModel {
    public String name; // 프로파일 이름
    public String id; // 프로파일 아이디
    public String profile;

    public ProfileInfo() {

    }

    public ProfileInfo(JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            JsonToken token = jp.nextToken();
            if ("name".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    // this.name is needed because the loop variable name hides the field.
                    this.name = jp.getText();
                    continue;
                }
            } else if ("id".equals(name)) {
                // A numeric id is not accepted here; it is passed to parseValue, and id stays
                // null.
                if (token == JsonToken.VALUE_STRING) {
                    id = jp.getText();
                    continue;
                }
            } else if ("profile".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    profile = jp.getText();
                    continue;
                }
            }

            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        return "{ name: " + name + ", id: " + id + ", profile: " + profile + " }";
    }
}
