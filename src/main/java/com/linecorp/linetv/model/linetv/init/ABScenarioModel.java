/*
 * Reads one JSON object into two lists of A/B test entries, "scenario" and
 * "recommendAbTestGroups", passing each array to JsonModelList together with the element class to
 * build. Any other field is stepped over with skipChildren, and so is either of these two fields
 * when its value is not an array, so the parser ends on the object's closing brace.
 */
package com.linecorp.linetv.model.linetv.init;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.common.JsonModelList;

import java.io.IOException;

public class ABScenarioModel extends JsonModel {
    private static final String JSON_SCENARIO                       = "scenario";
    private static final String JSON_RECOMMEND_ABTEST_GROUPS        = "recommendAbTestGroups";

    public JsonModelList<ABTestModel>               scenario;
    public JsonModelList<RecommendAbTestModel>      recommendAbTestGroups;

    public ABScenarioModel() {
    }

    public ABScenarioModel(final JsonParser jp) throws IOException {
        loadJson(jp);
    }

    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if (jp == null) return;

        JsonToken jt;
        String field;

        // Expects the parser to stand just past the object's opening brace. Each pass reads one
        // name token and then its value token.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            field = jp.getCurrentName();
            if (TextUtils.isEmpty(field)) continue;

            jt = jp.nextToken();

            if (!TextUtils.isEmpty(field)) {
                if (JSON_SCENARIO.equals(field)) {
                    // A value that is not an array, such as "scenario": {}, leaves the list null,
                    // and skipChildren consumes the whole object.
                    if (jt == JsonToken.START_ARRAY)
                        scenario = new JsonModelList<>(jp, ABTestModel.class);
                    else
                        jp.skipChildren();
                } else if (JSON_RECOMMEND_ABTEST_GROUPS.equals(field)) {
                    if (jt == JsonToken.START_ARRAY) {
                        recommendAbTestGroups = new JsonModelList<>(jp, RecommendAbTestModel.class);
                    } else {
                        jp.skipChildren();
                    }
                } else {
                    jp.skipChildren();
                }
            }
        }
    }

}
