/*
 * Parses the inner init document, which holds a list of categories, a list of integer quality
 * values and a list of locale labels. Each list is built only when its field holds an array:
 * categories and locale labels through JsonModelList with the element class, qualities through
 * parseIntegerJsonArray. InitInfoModel creates this object from the text of its "json" field after
 * the opening brace has been consumed.
 */
package com.linecorp.linetv.model.linetv.init;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.common.JsonModelList;

import java.io.IOException;
import java.util.ArrayList;

public class InitInfoJsonModel extends JsonModel {
    private static final String JSON_CATEGORY_LIST      = "categoryList";
    private static final String JSON_QUALITY_LIST       = "qualityList";
    private static final String JSON_LOCALE_LABEL_LIST  = "localeLabelList";

    public JsonModelList<CategoryInfoModel> categoryList;
    /**
     * Stays null when "qualityList" is missing or is not an array, so readers must check for null
     * before iterating.
     */
    public ArrayList<Integer> qualityList;
    public JsonModelList<LocaleLabelModel> localeLabelList;

    public InitInfoJsonModel() {
    }

    public InitInfoJsonModel(final JsonParser jp) throws IOException {
        loadJson(jp);
    }

    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if (jp == null) return;

        JsonToken jt;
        String fieldName;

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            fieldName = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) continue;

            jt = jp.nextToken();

            // Name and token type are tested together, so "categoryList": null fails every branch,
            // ends in ignoreUnknownField and leaves categoryList null.
            if (JSON_CATEGORY_LIST.equals(fieldName) && jt == JsonToken.START_ARRAY) {
                categoryList = new JsonModelList<>(jp, CategoryInfoModel.class);
            } else if (JSON_QUALITY_LIST.equals(fieldName) && jt == JsonToken.START_ARRAY) {
                qualityList = parseIntegerJsonArray(jp);
            } else if (JSON_LOCALE_LABEL_LIST.equals(fieldName) && jt == JsonToken.START_ARRAY) {
                localeLabelList = new JsonModelList<>(jp, LocaleLabelModel.class);
            } else {
                ignoreUnknownField(jp, jt);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ categoryList: ");
        sb.append(categoryList);
        sb.append(", qualityList: ");
        sb.append(qualityList);
        sb.append(", localeLabelList: ");
        sb.append(localeLabelList);
        sb.append(" }");

        return sb.toString();
    }
}
