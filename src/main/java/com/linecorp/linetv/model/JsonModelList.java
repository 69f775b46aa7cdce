/*
 * List of models read from a JSON array. The parser must sit just inside the array; each
 * START_OBJECT creates a new instance of the given type through its no-argument constructor, which
 * reads its own fields with parse before it is added. Other tokens add nothing, and reading stops
 * at END_ARRAY.
 */
package com.linecorp.linetv.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.common.log.LineLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * JsonModel의 배열을 나타내는 클래스
 */
@SuppressWarnings("serial")
public class JsonModelList<ModelType extends JsonModel> extends ArrayList<ModelType> {

    public JsonModelList() {
        super();
    }

    public JsonModelList(Collection<? extends ModelType> collection) {
        super(collection);
    }

    public JsonModelList(JsonParser jp, Class<ModelType> type) throws IOException {
        super();

        // A null parser leaves an empty list.
        if (jp == null) return;

        JsonToken token;

        while (true) {
            token = jp.nextToken();

            if (token == JsonToken.END_ARRAY) {
                break;
            } else if (token == JsonToken.START_OBJECT) {
                ModelType model;
                try {
                    // Needs an accessible no-argument constructor; if reflection fails, the error
                    // is logged and the element is left out.
                    model = type.newInstance();
                    // parse must consume through the object's END_OBJECT so that the next token
                    // read here belongs to the array.
                    model.parse(jp);
                    this.add(model);
                } catch (InstantiationException e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    LineLog.error("MODEL_JsonModelList", "JsonModelList - InstantiationException", e);
                } catch (IllegalAccessException e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    LineLog.error("MODEL_JsonModelList", "JsonModelList - IllegalAccessException", e);
                }

            }
        }
    }

    @SuppressWarnings("unused")
    public JsonModelList(JsonParser jp, Class<ModelType> type, int models) throws IOException {
        super();

        if (jp == null) return;

        JsonToken token;

        while (true) {
            token = jp.nextToken();

            if (token == JsonToken.END_ARRAY) {
                break;
            } else if (token == JsonToken.START_OBJECT) {
                ModelType model;
                try {
                    // Parsing is the same as in the two-argument constructor.
                    model = type.newInstance();
                    model.parse(jp);
                    this.add(model);
                } catch (InstantiationException e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    LineLog.error("MODEL_JsonModelList", "JsonModelList - InstantiationException",e);
                } catch (IllegalAccessException e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    LineLog.error("MODEL_JsonModelList", "JsonModelList - IllegalAccessException",e);
                }

            }
        }
    }

    /**
     * Joins elements with ", " inside "[ " and " ]", so two models give "[ a, b ]" and an empty
     * list gives "[  ]".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (ModelType model : this) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(model);
        }
        sb.insert(0, "[ ");
        sb.append(" ]");
        return sb.toString();
    }

}
