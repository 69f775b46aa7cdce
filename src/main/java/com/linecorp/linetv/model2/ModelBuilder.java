/*
 * Turns JSON response strings into model objects with one shared Jackson JsonFactory. Each build
 * creates its own streaming parser, reads the first token and, only when it opens an object, lets
 * the model consume the parser; the parser is then closed. Config and blacklist builds return null
 * for non-object input, while API responses go through parseBodyResponse and parseApiResponse. An
 * IOException is logged and gives null.
 */
package com.linecorp.linetv.model2;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.model2.config.BlackListModel;
import com.linecorp.linetv.model2.ConfigRoot;
import com.linecorp.linetv.model.ApiResponse;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public enum ModelBuilder {
    INSTANCE;
    private JsonFactory jsonFactory = new JsonFactory();

    public ConfigRoot buildConnInfoModel(String response) {
        try {
            JsonParser parser = jsonFactory.createParser(response);
            JsonToken startToken = parser.nextToken();
            ConfigRoot result = null;
            // Any other start, such as a top-level array, leaves the result null but still closes
            // the parser.
            if (startToken == JsonToken.START_OBJECT) {
                result = new ConfigRoot(parser);
            }
            parser.close();
            return result;
        } catch (IOException e) {
            LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
            LineLog.error("MODEL_ModelBuilder", "ModelBuilder.buildConnInfoModel - IOException", e);
        }
        return null;
    }

    public BlackListModel buildBlackListModel(String response) {
        try {
            JsonParser parser = jsonFactory.createParser(response);
            JsonToken startToken = parser.nextToken();
            BlackListModel result = null;
            if (startToken == JsonToken.START_OBJECT) {
                result = new BlackListModel(parser);
            }
            parser.close();
            return result;
        } catch (IOException e) {
            LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
            LineLog.error("MODEL_ModelBuilder", "ModelBuilder.buildBlackListModel - IOException", e);
        }
        return null;
    }

    public ApiResponseModel<EmptyModel> buildBodyResponse(String response) {
        return parseBodyResponse(response, EmptyModel.class);
    }

    private <BodyModelType extends JsonModel> ApiResponseModel<BodyModelType> parseBodyResponse(String response, Class<BodyModelType> bodyModelClass) {
        // A null or empty response returns null before any parsing; the body type is handed to the
        // ApiResponseModel constructor.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        return parseApiResponse(response, new ApiResponseModel<BodyModelType>(bodyModelClass));
    }

    private <ApiResponseModelType extends ApiResponse> ApiResponseModelType parseApiResponse(String response, ApiResponseModelType apiResponseModel) {
        try {
            JsonParser parser = jsonFactory.createParser(response);
            JsonToken startToken = parser.nextToken();
            // Unlike the builders above, a non-object start still returns the model, just left
            // unparsed.
            if (startToken == JsonToken.START_OBJECT) {
                apiResponseModel.parseJson(parser);
            }
            parser.close();
            return apiResponseModel;
        } catch (IOException e) {
            LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
            // The log names the model class and, when it reports one, its model name in angle
            // brackets, e.g. ApiResponseModel<Name>, followed by the full response text.
            StringBuilder msg = new StringBuilder();
            msg.append(apiResponseModel.getClass().getSimpleName());
            String modelName = apiResponseModel.getModelName();
            if (!TextUtils.isEmpty(modelName)) {
                msg.append('<');
                msg.append(modelName);
                msg.append('>');
            }
            LineLog.error("MODEL_ModelBuilder", "ModelBuilder.loadApiResponseJson - apiResponseModel: " + msg.toString() + ", json: " + response, e);
        }

        return null;
    }


}
