/*
 * Turns JSON strings into model objects through one shared Jackson JsonFactory, held by the single
 * enum instance. Each build path opens a streaming parser over the string and reads the first
 * token. Only when that token opens an object does it hand the parser to the model, which reads
 * its own fields; otherwise the result stays null. The API-response path first creates an empty
 * wrapper typed by its body class, then fills it through loadJson. On an IOException the failure
 * is logged locally and to the server and null is returned, so callers must treat null as either
 * bad or non-object input.
 */
package com.linecorp.linetv.model;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.common.ApiResponseModel;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.conninfo.BlackListModel;
import com.linecorp.linetv.model.conninfo.ConnInfoModel;
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel;
import com.linecorp.linetv.model.linetv.init.CCHModel;
import com.linecorp.linetv.model.linetv.init.InitModel;

import java.io.IOException;

public enum ModelBuilder {
    INSTANCE;

    private static final String TAG = "MODEL_ModelBuilder";

    /**
     * Created once in the constructor and shared by every build call; each call creates and closes
     * its own parser from it.
     */
    private JsonFactory mFactory;

    private ModelBuilder() {
        mFactory = new JsonFactory();
    }

    public ConnInfoModel buildConnInfoModel(String json) {
        ConnInfoModel model = null;
        try {
            JsonParser jp = mFactory.createParser(json);

            // Any other first token, such as the start of a top-level array, skips model creation
            // without an exception, so null is returned.
            if (jp.nextToken() == JsonToken.START_OBJECT) {
                model = new ConnInfoModel(jp);
            }

            jp.close();
        } catch (IOException e) {
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
            AppLogManager.eToServer(TAG, "ModelBuilder.buildConnInfoModel - IOException", e);
            // Null is returned here even if the model constructor had already consumed part of the
            // input.
            return null;
        }

        return model;
    }

    public BlackListModel buildBlackListModel(String json) {
        BlackListModel model = null;
        try {
            JsonParser jp = mFactory.createParser(json);

            if (jp.nextToken() == JsonToken.START_OBJECT) {
                model = new BlackListModel(jp);
            }

            jp.close();
        } catch (IOException e) {
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
            AppLogManager.eToServer(TAG, "ModelBuilder.buildBlackListModel - IOException", e);
            return null;
        }

        return model;
    }

    public LineTvApiResponseModel<CCHModel> buildCCHModel(String json) {
        return buildLineTvApiResponseModel(json, CCHModel.class);
    }

    public LineTvApiResponseModel<InitModel> buildInitModel(String json) {
        return buildLineTvApiResponseModel(json, InitModel.class);
    }

    private <BodyModelType extends JsonModel>
    LineTvApiResponseModel<BodyModelType> buildLineTvApiResponseModel(String json, Class<BodyModelType> bodyModelType) {
        // Null or empty input returns null before any parser is made; the ConnInfo and BlackList
        // builders have no such check.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // The wrapper starts empty with only its body class. loadApiResponseJson fills it in place
        // and returns the same instance, or null on failure.
        LineTvApiResponseModel<BodyModelType> model = new LineTvApiResponseModel<>(bodyModelType);
        return loadApiResponseJson(json, model);
    }

    private <BodyModelType extends JsonModel>
    LineTvApiResponseModel<BodyModelType> buildLineTvApiArrayResponseModel(String json, Class<BodyModelType> bodyModelType) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        LineTvApiResponseModel<BodyModelType> model = new LineTvApiResponseModel<>(bodyModelType);
        // This path differs from buildLineTvApiResponseModel only in the loader it calls, and that
        // loader runs the same steps.
        return loadApiArrayResponseJson(json, model);
    }

    private <ApiResponseModelType extends ApiResponseModel>
    ApiResponseModelType loadApiResponseJson(String json, ApiResponseModelType apiResponseModel) {
        try {
            JsonParser jp = mFactory.createParser(json);

            if (jp.nextToken() == JsonToken.START_OBJECT) {
                apiResponseModel.loadJson(jp);
            }

            jp.close();
        } catch (IOException e) {
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);

            // Builds a log label from the wrapper's simple class name. The body class name is
            // appended in angle brackets, as Name<Body>, only when getBodyClassName returns a
            // non-empty value.
            StringBuilder modelName = new StringBuilder();
            modelName.append(apiResponseModel.getClass().getSimpleName());

            String bodyClassName = apiResponseModel.getBodyClassName();
            if (!TextUtils.isEmpty(bodyClassName)) {
                modelName.append('<');
                modelName.append(bodyClassName);
                modelName.append('>');
            }

            // The full raw JSON is included in the server log next to the model label.
            AppLogManager.eToServer(TAG, "ModelBuilder.loadApiResponseJson - apiResponseModel: " + modelName.toString() + ", json: " + json, e);
            return null;
        }

        return apiResponseModel;
    }

    private <ApiResponseModelType extends ApiResponseModel>
    ApiResponseModelType loadApiArrayResponseJson(String json, ApiResponseModelType apiResponseModel) {
        try {
            JsonParser jp = mFactory.createParser(json);

            if (jp.nextToken() == JsonToken.START_OBJECT) {
                apiResponseModel.loadJson(jp);
            }

            jp.close();
        } catch (IOException e) {
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);

            StringBuilder modelName = new StringBuilder();
            modelName.append(apiResponseModel.getClass().getSimpleName());

            String bodyClassName = apiResponseModel.getBodyClassName();
            if (!TextUtils.isEmpty(bodyClassName)) {
                modelName.append('<');
                modelName.append(bodyClassName);
                modelName.append('>');
            }

            AppLogManager.eToServer(TAG, "ModelBuilder.loadApiResponseJson - apiResponseModel: " + modelName.toString() + ", json: " + json, e);
            return null;
        }

        return apiResponseModel;
    }
}
