/*
 * Holds six comment permission flags, each starting true, and fills them from a JSON object with
 * Jackson. parse walks the object's fields up to its END_OBJECT and sets a flag only when its key
 * carries a JSON true or false, so an absent or malformed key leaves that flag true.
 * InteractionConfig builds one from the object under its "comment" key.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class CommentPermissionConfig extends JsonModel {
    /**
     * Because every flag starts true, only an explicit false in the JSON turns one off.
     */
    public boolean list = true;
    public boolean listByCtry = true;
    public boolean create = true;
    public boolean update = true;
    public boolean delete = true;
    public boolean report = true;

    public CommentPermissionConfig() {
    }

    public CommentPermissionConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    /**
     * Example: {"create": false, "delete": "no"} sets create to false, while "no" is a string
     * token that fails the boolean check and goes to parseValue, so delete stays true. A null
     * parser leaves all six flags true.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                // The value token is fetched right after the name so that getBooleanValue reads
                // the value rather than the field name.
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    if ("list".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.list = parser.getBooleanValue();
                            continue;
                        }
                    } else if ("list_by_ctry".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.listByCtry = parser.getBooleanValue();
                            continue;
                        }
                    } else if ("create".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.create = parser.getBooleanValue();
                            continue;
                        }
                    } else if ("update".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.update = parser.getBooleanValue();
                            continue;
                        }
                    } else if ("delete".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.delete = parser.getBooleanValue();
                            continue;
                        }
                    } else if ("report".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.report = parser.getBooleanValue();
                            continue;
                        }
                    }

                    // Keys not listed, and listed keys with non-boolean values such as null, are
                    // passed to the inherited parseValue.
                    parseValue(parser, token);
                }
            }
        }
    }

    /**
     * Lists all six flags under their JSON key names.
     */
    @Override
    public String toString() {
        return "{ list: " + list + ", list_by_ctry: " + listByCtry + ", create: " + create + ", update: " + update + ", delete: " + delete + ", report: " + report + " }";
    }
}
