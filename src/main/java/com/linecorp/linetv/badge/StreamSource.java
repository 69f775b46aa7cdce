/*
 * Describes one stream entry read from a JSON object: a type and source string, an optional key as
 * a KeyValue and an optional template. toString renders them as text.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class StreamSource extends JsonModel {

    public String type;

    public String source;

    public KeyValue key;

    public TypedBody template = null;

    @Override
    public void parse(JsonParser p) throws IOException {
        if (p == null) {
            return;
        }

        while (p.nextToken() != JsonToken.END_OBJECT) {
            final String name = p.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            JsonToken t = p.nextToken();
            // type and source accept only string tokens, so a null or numeric value leaves them
            // null.
            if ("type".equals(name) && t == JsonToken.VALUE_STRING) {
                type = p.getText();
            } else if ("source".equals(name) && t == JsonToken.VALUE_STRING) {
                source = p.getText();
            } else if ("key".equals(name) && t == JsonToken.START_OBJECT) {
                // KeyValue's parser constructor gets the parser on the nested START_OBJECT, and
                // KeyValue.parse then reads tokens up to an END_OBJECT.
                key = new KeyValue(p);
            } else if ("template".equals(name) && t == JsonToken.START_OBJECT) {
                template = new TypedBody(p);
            } else {
                parseValue(p, t);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ type: ").append(type).append(", source: ").append(source).append(", key: ").append(key)
                .append(", template: ").append(template).append(" }");
        return sb.toString();
    }
}
