/*
 * Holds six like-related flags, each starting true, and fills them from a JSON object with
 * Jackson, setting a flag only when its key carries a JSON true or false. Missing keys and
 * non-boolean values leave the defaults in place. InteractionConfig builds one from its "like"
 * object.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class LikePermissionConfig extends JsonModel {
    /**
     * likeAdd and add are separate flags, read from "like_add" and "add"; setting one never
     * changes the other.
     */
    public boolean likeAdd = true;
    public boolean add = true;
    public boolean remove = true;
    public boolean count = true;
    public boolean list = true;
    public boolean unlike = true;

    public LikePermissionConfig() {
    }

    public LikePermissionConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    /**
     * Example: {"unlike": false, "count": 0} sets unlike to false, while 0 is a number token that
     * fails the boolean check and is handed to parseValue, so count stays true. For a duplicate
     * key the last value wins.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    if ("add".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.add = parser.getBooleanValue();
                            continue;
                        }
                    } else if ("like_add".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.likeAdd = parser.getBooleanValue();
                            continue;
                        }
                    } else if ("remove".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.remove = parser.getBooleanValue();
                            continue;
                        }
                    } else if ("count".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.count = parser.getBooleanValue();
                            continue;
                        }
                    } else if ("list".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.list = parser.getBooleanValue();
                            continue;
                        }
                    } else if ("unlike".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.unlike = parser.getBooleanValue();
                            continue;
                        }
                    }

                    // Reached for unknown keys and for listed keys with the wrong token type.
                    parseValue(parser, token);
                }
            }
        }
    }

    /**
     * Prints add, remove, count, list and like_add under their JSON key names.
     */
    @Override
    public String toString() {
        return "{ add: " + add + ", remove: " + remove + ", count: " + count + ", list: " + list + ", like_add: " + likeAdd + " }";
    }
}
