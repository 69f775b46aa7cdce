/*
 * Builds a list of JSON model objects by reading a Jackson token stream. The parser should already
 * be inside an array, because each constructor reads tokens until the matching END_ARRAY. For
 * every START_OBJECT it creates a new model through the type's no-argument constructor and hands
 * the parser to that model's loadJson, which must consume the whole object so the loop resumes at
 * the next element. If reflection fails, the error is logged locally and to the server, and that
 * element is skipped.
 */
package com.linecorp.linetv.model.common;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.logging.AppLogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class JsonModelList<ModelType extends JsonModel> extends ArrayList<ModelType> {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "MODEL_JsonModelList";

    public JsonModelList() {
        super();
    }

    public JsonModelList(Collection<? extends ModelType> collection) {
        super(collection);
    }

    /**
     * A null parser leaves the list empty; tokens other than START_OBJECT and END_ARRAY, such as
     * bare strings or numbers in the array, are skipped.
     */
    public JsonModelList(JsonParser parser, Class<ModelType> clazz) throws IOException {
        if (parser != null) {
            while (true) {
                JsonToken token = parser.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    break;
                }
                if (token == JsonToken.START_OBJECT) {
                    try {
                        ModelType model = clazz.newInstance();
                        model.loadJson(parser);
                        add(model);
                    } catch (InstantiationException e) {
                        AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                        AppLogManager.eToServer(TAG, "JsonModelList - InstantiationException", e);
                    } catch (IllegalAccessException e) {
                        AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                        AppLogManager.eToServer(TAG, "JsonModelList - IllegalAccessException", e);
                    }
                }
            }
        }
    }

    /**
     * Reads the array with exactly the same loop as the two-argument constructor.
     */
    public JsonModelList(JsonParser parser, Class<ModelType> clazz, int type) throws IOException {
        if (parser != null) {
            while (true) {
                JsonToken token = parser.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    break;
                }
                if (token == JsonToken.START_OBJECT) {
                    try {
                        ModelType model = clazz.newInstance();
                        model.loadJson(parser);
                        add(model);
                    } catch (InstantiationException e) {
                        AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                        AppLogManager.eToServer(TAG, "JsonModelList - InstantiationException", e);
                    } catch (IllegalAccessException e) {
                        AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                        AppLogManager.eToServer(TAG, "JsonModelList - IllegalAccessException", e);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // Joins the elements' own toString output with ", "; an empty list prints "[  ]" and two
        // elements print "[ a, b ]".
        StringBuilder string = new StringBuilder();
        for (JsonModel json : this) {
            if (string.length() > 0) {
                string.append(", ");
            }
            string.append(json);
        }
        return "[ " + string.toString() + " ]";
    }
}
