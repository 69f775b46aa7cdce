/*
 * Maps one JSON object into a page of ClipItemModel entries, a more-pages flag and an order type.
 * The parser constructor calls parse, which reads key/value pairs until the object's END_OBJECT.
 * The caller must already have read the object's opening brace. Each key is stored only when its
 * value has the expected token type; any other value leaves the field at its Java default.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class ChannelListPage extends JsonModel {
    public JsonModelList<ClipItemModel> items;
    public boolean hasMore;
    public String orderType;

    public ChannelListPage() {
    }

    public ChannelListPage(JsonParser jsonParser) throws IOException {
        parse(jsonParser);
    }

    @Override // com.linecorp.linetv.model.JsonModel
    public void parse(JsonParser jsonParser) throws IOException {
        if (jsonParser == null) {
            return;
        }
        while (true) {
            // Returning here leaves the parser on this object's END_OBJECT, so an enclosing parse
            // loop resumes with its own next key.
            if (jsonParser.nextToken() == JsonToken.END_OBJECT) {
                return;
            }
            String currentName = jsonParser.getCurrentName();
            if (!TextUtils.isEmpty(currentName)) {
                JsonToken nextToken = jsonParser.nextToken();
                if ("list".equals(currentName)) {
                    if (nextToken == JsonToken.START_ARRAY) {
                        this.items = new JsonModelList<>(jsonParser, ClipItemModel.class);
                        continue;
                    }
                } else if ("moreYn".equals(currentName)) {
                    // Only JSON true/false literals are read; a quoted "Y" goes to parseValue and
                    // hasMore keeps false on a new instance.
                    if (nextToken == JsonToken.VALUE_TRUE || nextToken == JsonToken.VALUE_FALSE) {
                        this.hasMore = jsonParser.getBooleanValue();
                        continue;
                    }
                } else if ("orderType".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.orderType = jsonParser.getText();
                        continue;
                    }
                }
                // Unknown keys and unexpected token types are skipped
                parseValue(jsonParser, nextToken);
            }
        }
    }

    public String toString() {
        return "{ list:" + this.items + ", moreYn: " + this.hasMore + ", orderType: " + this.orderType + " }";
    }
}
