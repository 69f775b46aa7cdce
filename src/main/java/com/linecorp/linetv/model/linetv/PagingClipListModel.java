/*
 * Parses one page of clips: the clip array, whether more pages follow, and a timestamp. loadJson
 * reads the object's fields until END_OBJECT. It builds clipList from a "clipList" array through
 * JsonModelList and sets pageIndex to 1 when that array held any clips.
 */
package com.linecorp.linetv.model.linetv;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.common.JsonModelList;

import java.io.IOException;

public class PagingClipListModel extends JsonModel {
    private static final String JSON_CLIP_LIST = "clipList";
    private static final String JSON_MORE_Y_N = "moreYn";
    private static final String JSON_TIMESTAMP = "timestamp";

    public PagingClipListModel() {
    }

    public PagingClipListModel(JsonParser jp) throws IOException {
        loadJson(jp);
    }

    public JsonModelList<ClipModel> clipList;
    public boolean moreYn;
    public long timeStamp;

    /**
     * Not read from JSON. It stays 0 unless a non-empty clipList is parsed, then it becomes 1, and
     * toString leaves it out.
     */
    public int pageIndex;

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if (parser != null) {
            while( parser.nextToken() != JsonToken.END_OBJECT ) {
                
                String fieldName = parser.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                // Steps from the field name onto its value; tokens without a name were passed over
                // just above.
                JsonToken token = parser.nextToken();
                if (JSON_CLIP_LIST.equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        clipList = new JsonModelList<ClipModel>(parser, ClipModel.class);
                        if (clipList != null && clipList.size() > 0) {
                            pageIndex = 1;
                        }
                        continue;
                    }
                } else if (JSON_MORE_Y_N.equals(fieldName)) {
                    // Only JSON true or false is taken. A string such as "Y" goes to
                    // ignoreUnknownField and moreYn keeps its value.
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        moreYn = parser.getBooleanValue();
                        continue;
                    }
                } else if (JSON_TIMESTAMP.equals(fieldName)) {
                    // The JSON key is "timestamp", and its value is read as a long into timeStamp.
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        timeStamp = parser.getLongValue();
                        continue;
                    }
                }

                ignoreUnknownField(parser, token); 
            }
        }
    }

    @Override
    public String toString() {
        return "{ clipList: " + clipList
                + ", moreYn: " + moreYn
                + ", timestamp: " + timeStamp
                + " }";
    }
}
