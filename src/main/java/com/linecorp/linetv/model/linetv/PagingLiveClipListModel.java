/*
 * Parses one page of live clips: the "list" array of LiveClipItemModel entries, whether more pages
 * follow, and the order type string. loadJson reads the object's fields until END_OBJECT and keeps
 * a field only when its JSON type matches. Anything else goes to ignoreUnknownField.
 */
package com.linecorp.linetv.model.linetv;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.common.JsonModelList;

import java.io.IOException;

public class PagingLiveClipListModel extends JsonModel {
    private static final String JSON_ORDER_TYPE = "orderType";
    private static final String JSON_LIST = "list";
    private static final String JSON_MORE_Y_N = "moreYn";

    public PagingLiveClipListModel() {
    }

    public PagingLiveClipListModel(JsonParser jp) throws IOException {
        loadJson(jp);
    }

    /**
     * Filled from the JSON key "list". It stays null when that key is absent or its value is not
     * an array.
     */
    public JsonModelList<LiveClipItemModel> liveClipItemList;
    public boolean moreYn;
    /**
     * Kept as the raw string; nothing here checks its value.
     */
    public String orderType;

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if (parser != null) {
            while( parser.nextToken() != JsonToken.END_OBJECT ) {
                
                String fieldName = parser.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                JsonToken token = parser.nextToken();
                if (JSON_LIST.equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        liveClipItemList = new JsonModelList<LiveClipItemModel>(parser, LiveClipItemModel.class);
                        continue;
                    }
                } else if (JSON_MORE_Y_N.equals(fieldName)) {
                    // Accepts only JSON booleans; other value types leave moreYn unchanged.
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        moreYn = parser.getBooleanValue();
                        continue;
                    }
                } else if (JSON_ORDER_TYPE.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        orderType = parser.getText();
                        continue;
                    }
                }

                ignoreUnknownField(parser, token); 
            }
        }
    }

    @Override
    public String toString() {
        // Labels the list with its JSON key, "list", not the field name.
        return "{ list:" + liveClipItemList
                + ", moreYn: " + moreYn
                + ", orderType: " + orderType
                + " }";
    }
}
