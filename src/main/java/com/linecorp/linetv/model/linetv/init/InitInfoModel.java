/*
 * Unwraps an init response whose "json" field carries a second JSON document as a string. loadJson
 * picks out that string, and parseJson runs a fresh parser over it, handing that parser to
 * InitInfoJsonModel once the opening brace has been read. Other fields go to ignoreUnknownField.
 */
package com.linecorp.linetv.model.linetv.init;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class InitInfoModel extends JsonModel {
    private static final String TAG = "MODEL_InitInfoModel";
    private static final String JSON_JSON   = "json";

    public InitInfoJsonModel initInfoJson;

    public InitInfoModel() {
    }

    public InitInfoModel(final JsonParser jp) throws IOException {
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

            if (JSON_JSON.equals(fieldName) && jt == JsonToken.VALUE_STRING) {
                String jsonString = jp.getText();
                // An empty string gives null at once, without starting a parser.
                initInfoJson = (TextUtils.isEmpty(jsonString) ? null : parseJson(jsonString));
            } else {
                ignoreUnknownField(jp, jt);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ json: ");
        sb.append(initInfoJson);
        sb.append(" }");

        return sb.toString();
    }

    /**
     * Returns null when the text does not start with an object, for example "[1,2]", or when
     * reading throws an IOException. That exception is passed to both AppLogManager.e and
     * AppLogManager.eToServer.
     */
    private InitInfoJsonModel parseJson(String jsonString) {
        InitInfoJsonModel initInfoJsonModel = null;
        try {
            JsonFactory jsonFactory = new JsonFactory();
            JsonParser jp = jsonFactory.createParser(jsonString);

            // The first token must be START_OBJECT because InitInfoJsonModel.loadJson begins by
            // reading field names.
            JsonToken jt = jp.nextToken();
            if (jt == JsonToken.START_OBJECT) {
                initInfoJsonModel = new InitInfoJsonModel(jp);
            }

            jp.close();
        } catch (IOException e) {
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, "InitInfoModel.parseJson - IOException", e);
            AppLogManager.eToServer(TAG, "InitInfoModel.parseJson - IOException", e);
        }
        return initInfoJsonModel;
    }

}
