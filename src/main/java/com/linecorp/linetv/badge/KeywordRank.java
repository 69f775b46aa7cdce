/*
 * Models one keyword ranking entry: the keyword, its rank number and a movement status, filled
 * from a JSON object and compared by value. The status text becomes the nested enum, and any text
 * it cannot match falls back to NONE.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;
import java.io.Serializable;

public class KeywordRank extends JsonModel implements Serializable {
    
    public String keyword;
    public int rankNo;
    public RankStatus rankStatus; // UP, DOWN, NONE
    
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
            if ("keyword".equals(name) && t == JsonToken.VALUE_STRING) {
                keyword = p.getText();
            } else if ("rankNo".equals(name) && t == JsonToken.VALUE_NUMBER_INT) {
                // Only an integer token is taken, so a rank sent as a string or float leaves
                // rankNo at 0.
                rankNo = p.getIntValue();
            } else if ("rankStatus".equals(name) && t == JsonToken.VALUE_STRING) {
                rankStatus = RankStatus.fromString(p.getText());
            } else {
                parseValue(p, t);
            }
        }
        
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ keyword: ");
        sb.append(keyword);
        sb.append(", rankNo: ");
        sb.append(rankNo);
        sb.append(", rankStatus: ");
        sb.append(rankStatus);
        sb.append(" }");
        return sb.toString();
    }
    
    public enum RankStatus {
        UP, DOWN, NONE;
        /**
         * Upper-cases the text before the lookup, so "up" gives UP. A null input throws inside the
         * try, and unknown text such as "SAME" makes valueOf throw. Both are logged and mapped to
         * NONE.
         */
        public static RankStatus fromString(String rankStatusStr) {
            try {
                return valueOf(rankStatusStr.toUpperCase());
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            }
            return NONE;
        }
    }
    
    /**
     * Two entries are equal when keyword (null matching null), rankNo and rankStatus all match.
     * For any other type, null included, the method falls back to identity, which gives false.
     */
    @Override
    public boolean equals(Object o){
        if (o instanceof KeywordRank) {
            KeywordRank kw = (KeywordRank)o;
            if ( TextUtils.equals(keyword, kw.keyword) 
                    && rankNo == kw.rankNo 
                    && rankStatus == kw.rankStatus) {
                return true;
            } else {
                return false;
            }
        } else {
            return this == o;
        }
    }

}
