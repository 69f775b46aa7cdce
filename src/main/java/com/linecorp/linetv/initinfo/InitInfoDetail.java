/*
 * Parses the object carried inside the info JSON string: the category list, the quality list and
 * the locale label list. The object arrays are built by JsonModelList with CategoryItem or
 * LocaleLabel as the element type, and qualityList by parseIntList. Each is set only when its
 * value is an array; otherwise it stays null and the value goes to parseValue.
 */
package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;
import java.util.ArrayList;

public class InitInfoDetail extends JsonModel {

    public JsonModelList<CategoryItem> categoryList;                                // 카테고리 타입 가져오기
    public ArrayList<Integer> qualityList;              // 화질 선택 가져오기
    public JsonModelList<LocaleLabel> localeLabelList;

    public InitInfoDetail() {
    }

    /**
     * Used by InitInfoJson after it has read the START_OBJECT from a fresh parser over the inner
     * text, so parse starts at the first field name.
     */
    public InitInfoDetail(JsonParser parser) throws IOException {
        parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser == null) {
            return;
        }

        // Stops on the END_OBJECT that closes this object; a repeated list field replaces the
        // earlier list.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            JsonToken token = parser.nextToken();
            if ("categoryList".equals(field)) {
                if (token == JsonToken.START_ARRAY) {
                    categoryList = new JsonModelList<>(parser, CategoryItem.class);
                    continue;
                }
            } else if ("qualityList".equals(field)) {
                if (token == JsonToken.START_ARRAY) {
                    qualityList = parseIntList(parser);
                    continue;
                }
            } else if ("localeLabelList".equals(field)) {
                if (token == JsonToken.START_ARRAY) {
                    localeLabelList = new JsonModelList<>(parser, LocaleLabel.class);
                    continue;
                }
            }
            parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("{ ");
        buf.append("categoryList: ").append(categoryList);
        buf.append(", qualityList: ").append(qualityList);
        buf.append(", localeLabelList: ").append(localeLabelList);
        buf.append(" }");
        return buf.toString();
    }


}
