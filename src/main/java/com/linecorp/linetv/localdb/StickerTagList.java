/*
 * Wraps a list of sticker tags as a BaseModel and renders them as a bracketed, comma-separated
 * string.
 */
package com.linecorp.linetv.localdb;

import com.linecorp.linetv.model.BaseModel;

import java.util.ArrayList;

public class StickerTagList extends BaseModel {
    public ArrayList<String> keywords;
    public StickerTagList(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * For ["x","y"] this yields "[ x, y ]"; a null or empty list yields "[  ]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if(keywords != null) {
            for(String keyword : keywords) {
                if(sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(keyword);
            }
        }
        return "[ " + sb.toString() + " ]";
    }
}
