/*
 * Reads the keyword ranking response shown in the class comment into a list of KeywordRank entries
 * and prints it as a bracketed, comma-separated string. The array is handed to JsonModelList
 * together with KeywordRank.class.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

/***
 * Response json format: {
 *     "keywordRankList": [
 *         {
 *             "keyword": "test",
 *             "rankNo": 2,
 *             "rankStatus": "NONE"
 *         },
 *         {
 *             "keyword": "테스트",
 *             "rankNo": 5,
 *             "rankStatus": "UP"
 *         }
 *     ]
 * }
 *
 */
public class KeywordRankList extends JsonModel {
    
    public JsonModelList<KeywordRank> keywordRanks;
    @Override
    public void parse(JsonParser p) throws IOException {
        
        if(p == null) {
            return;
        }
        
        while (p.nextToken() != JsonToken.END_OBJECT) {
            final String name = p.getCurrentName();
            if(TextUtils.isEmpty(name)){
                continue;
            }
            JsonToken t = p.nextToken();
            // Only an array under keywordRankList is kept. An object or null there goes to
            // parseValue, and keywordRanks stays null.
            if ("keywordRankList".equals(name) && t == JsonToken.START_ARRAY) {
                keywordRanks = new JsonModelList<KeywordRank>(p, KeywordRank.class);
            } else {
                parseValue(p, t);
            }
        }
        
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ keywordRankList: ");
        sb.append("[");
        if (keywordRanks != null) {
            int index = 0;
            for(KeywordRank kw : keywordRanks){
                sb.append(kw);
                // A separator follows every entry except the last, so two ranks print as "[a, b]".
                // A null list prints "{ keywordRankList: []}", with no space before the closing
                // brace.
                if (index < keywordRanks.size() -1) {
                    sb.append(", ");
                }
                index++;
            }
        }
        sb.append("]");
        sb.append("}");
        return sb.toString();
    }
}
