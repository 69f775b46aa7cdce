/*
 * Turns JSON response strings into model objects using Jackson's streaming parser, with one enum
 * instance holding a single JsonFactory that every build method reuses. Each typed build method
 * only picks a body class and delegates to buildLineTvApiResponseModel, which wraps that class in
 * a LineTvApiResponseModel and fills it through loadApiResponseJson; the like builders follow the
 * same path with their own response models. Every path requires the top-level JSON value to be an
 * object, and each turns a parse IOException into a logged null.
 */
package com.linecorp.linetv.network.client.parse;

import android.text.TextUtils;

import com.cyvevik.log.util.IoUtils;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.common.ApiResponseModel;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.conninfo.BlackListModel;
import com.linecorp.linetv.model.conninfo.ConnInfoModel;
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel;
import com.linecorp.linetv.model.linetv.SearchPagingContentListModel;
import com.linecorp.linetv.model.linetv.channel.fan.LikeAddApiResponseModel;
import com.linecorp.linetv.model.linetv.channel.fan.LikeAddResultModel;
import com.linecorp.linetv.model.linetv.channel.fan.LikeItApiResponseModel;
import com.linecorp.linetv.model.linetv.channel.fan.LikeItResultModel;
import com.linecorp.linetv.model.linetv.init.ABScenarioModel;
import com.linecorp.linetv.model.linetv.init.AdvertiseUserTargetingModel;
import com.linecorp.linetv.model.linetv.init.CCHModel;
import com.linecorp.linetv.model.linetv.init.InitModel;
import com.linecorp.linetv.model.player.TVContinuousPlayBack;
import com.linecorp.linetv.model.player.TVLIVEDetailModel;
import com.linecorp.linetv.model.player.TVLiveStatusModel;
import com.linecorp.linetv.model.player.TVPlayModel;
import com.linecorp.linetv.model.player.TVRecommendChannelList;
import com.linecorp.linetv.recommend.api.HomeRecommendModel;

import java.io.IOException;

public enum LVModelConverter {
    INSTANCE;
    private static final String TAG = "MODEL_ModelBuilder";
    /**
     * Created once in the constructor and shared by every call. Jackson factories can be used from
     * several threads, while each parser here stays local to a single call.
     */
    private JsonFactory mFactory;

    private LVModelConverter() {
        mFactory = new JsonFactory();
    }

    /**
     * Exposes the shared factory so other code can create parsers from the same instance.
     */
    public JsonFactory getFactory() {
        return mFactory;
    }

    /**
     * Parses the whole string as one object into a ConnInfoModel. Returns null when the first
     * token is not an object, such as a JSON array, or when parsing throws an IOException.
     */
    public ConnInfoModel buildConnInfoModel(String jsonString) {

        ConnInfoModel model = null;

        JsonParser parser = null;
        try {
            parser = mFactory.createParser(jsonString);

            if (parser.nextToken() == JsonToken.START_OBJECT) {
                model = new ConnInfoModel(parser);
            }

            // On success the parser is closed here. The catch branch closes it quietly instead, so
            // an error from close cannot replace the parse error.
            parser.close();
        } catch (IOException e) {
            IoUtils.closeQuietly(parser);
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, "ModelBuilder.buildConnInfoModel - IOException", e);
            AppLogManager.eToServer(TAG, "ModelBuilder.buildConnInfoModel - IOException", e);
            return null;
        }

        return model;
    }

    /**
     * Same steps as buildConnInfoModel, producing a BlackListModel or null.
     */
    public BlackListModel buildBlackListModel(String jsonString) {

        BlackListModel model = null;

        JsonParser parser = null;
        try {
            parser = mFactory.createParser(jsonString);

            if (parser.nextToken() == JsonToken.START_OBJECT) {
                model = new BlackListModel(parser);
            }

            parser.close();
        } catch (IOException e) {
            IoUtils.closeQuietly(parser);
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, "ModelBuilder.buildBlackListModel - IOException", e);
            AppLogManager.eToServer(TAG, "ModelBuilder.buildBlackListModel - IOException", e);
            return null;
        }
        return model;
    }

    /**
     * Each wrapper below only fixes the body class and follows buildLineTvApiResponseModel's
     * rules, including null for empty input.
     */
    public LineTvApiResponseModel<CCHModel> buildCCHModel(String jsonString) {
        return buildLineTvApiResponseModel(jsonString, CCHModel.class);
    }

    public LineTvApiResponseModel<InitModel> buildInitModel(String jsonString) {
        return buildLineTvApiResponseModel(jsonString, InitModel.class);
    }

    public LineTvApiResponseModel<ABScenarioModel> buildABTestModel(String jsonString) {
        return buildLineTvApiResponseModel(jsonString, ABScenarioModel.class);
    }

    public LineTvApiResponseModel<AdvertiseUserTargetingModel> buildAdvertiseUserTargetingModel(String jsonString) {
        return buildLineTvApiResponseModel(jsonString, AdvertiseUserTargetingModel.class);
    }

    public LineTvApiResponseModel<TVPlayModel> buildPlayModel(String jsonString) {
        return buildLineTvApiResponseModel(jsonString, TVPlayModel.class);
    }

    /**
     * Parses exactly like buildPlayModel, into the same TVPlayModel body type.
     */
    public LineTvApiResponseModel<TVPlayModel> buildLIVEPlayBack(String jsonString) {
        return buildLineTvApiResponseModel(jsonString, TVPlayModel.class);
    }

    public LineTvApiResponseModel<TVLIVEDetailModel> buildLIVEDetailModel(String jsonString) {
        return buildLineTvApiResponseModel(jsonString, TVLIVEDetailModel.class);
    }

    public LineTvApiResponseModel<TVContinuousPlayBack> buildContinuousPlayBack(String jsonString) {
        return buildLineTvApiResponseModel(jsonString, TVContinuousPlayBack.class);
    }

    public LineTvApiResponseModel<TVLiveStatusModel> buildOnAirLiveStatusModel(String jsonString) {
        return buildLineTvApiResponseModel(jsonString, TVLiveStatusModel.class);
    }

    public LineTvApiResponseModel<TVRecommendChannelList> buildChannelRecommendListModel(String jsonString) {
        return buildLineTvApiResponseModel(jsonString, TVRecommendChannelList.class);
    }

    public LineTvApiResponseModel<SearchPagingContentListModel> buildSearchContentModel(String jsonString) {
        return buildLineTvApiResponseModel(jsonString,SearchPagingContentListModel.class);
    }

    public LineTvApiResponseModel<HomeRecommendModel> buildHomeRecommendModel(String jsonString) {
        return buildLineTvApiResponseModel(jsonString,HomeRecommendModel.class);
    }

    /**
     * Parses exactly like buildHomeRecommendModel; only the method name differs.
     */
    public LineTvApiResponseModel<HomeRecommendModel> buildContinueWatchingModel(String jsonString) {
        return buildLineTvApiResponseModel(jsonString,HomeRecommendModel.class);
    }

    /**
     * Returns null for null or empty input without parsing. Otherwise it returns the new model
     * filled by loadApiResponseJson, or null if parsing failed. If the first token is not an
     * object, the model comes back unfilled rather than null.
     */
    public <BodyModelType extends JsonModel> LineTvApiResponseModel<BodyModelType> buildLineTvApiResponseModel(String jsonString, Class<BodyModelType> modelClass) {
        if(TextUtils.isEmpty(jsonString))
            return null;

        LineTvApiResponseModel<BodyModelType> lineTvApiResponseModel = new LineTvApiResponseModel<>(modelClass);
        return loadApiResponseJson(jsonString, lineTvApiResponseModel);
    }

    /**
     * Same flow for like-add responses: empty input gives null, and anything else gives a
     * LikeAddApiResponseModel typed by modelClass and filled from the JSON.
     */
    public <ResultModelType extends LikeAddResultModel> LikeAddApiResponseModel<ResultModelType>
    buildLikeAddApiResponseModel(String jsonString, Class<ResultModelType> modelClass) {
        if(TextUtils.isEmpty(jsonString))
            return null;

        LikeAddApiResponseModel<ResultModelType> LikeAddApiResponseModel = new LikeAddApiResponseModel<ResultModelType>(modelClass);
        return loadApiResponseJson(jsonString, LikeAddApiResponseModel);
    }

    /**
     * Like-it counterpart of the method above, with the same handling of null and empty input.
     */
    public <ResultModelType extends LikeItResultModel>
    LikeItApiResponseModel<ResultModelType> buildLikeItApiResponseModel(String jsonString, Class<ResultModelType> modelClass) {
        if (TextUtils.isEmpty(jsonString))
            return null;

        LikeItApiResponseModel<ResultModelType> likeItApiResponseModel = new LikeItApiResponseModel<ResultModelType>(modelClass);
        return loadApiResponseJson(jsonString, likeItApiResponseModel);
    }

    @SuppressWarnings("unused")
    private <BodyModelType extends JsonModel> LineTvApiResponseModel<BodyModelType> buildLineTvApiArrayResponseModel(String jsonString, Class<BodyModelType> modelClass) {
        if(TextUtils.isEmpty(jsonString))
            return null;

        LineTvApiResponseModel<BodyModelType> lineTvApiResponseModel = new LineTvApiResponseModel<>(modelClass);
        return loadApiArrayResponseJson(jsonString, lineTvApiResponseModel);
    }

    /**
     * Fills the given model in place from the string and returns that same instance. Only
     * IOException is caught, which covers Jackson's JsonParseException for malformed text, so
     * runtime exceptions thrown by the model's loadJson reach the caller.
     */
    private <ApiResponseModelType extends ApiResponseModel> ApiResponseModelType
    loadApiResponseJson(String jsonString, ApiResponseModelType apiResponseModel) {
        JsonParser parser = null;
        try {
            parser = mFactory.createParser(jsonString);

            // loadJson starts with the parser on the opening brace. A top-level array or scalar is
            // skipped, and the empty model is returned.
            if (parser.nextToken() == JsonToken.START_OBJECT) {
                apiResponseModel.loadJson(parser);
            }

            parser.close();
        } catch (IOException e) {
            IoUtils.closeQuietly(parser);
            // Malformed JSON is only logged locally here, and the partly filled model is discarded
            // by returning null.
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);

            StringBuilder builder = new StringBuilder();
            builder.append(apiResponseModel.getClass().getSimpleName());
            String bodyFullName = apiResponseModel.getBodyClassName();
            if (TextUtils.isEmpty(bodyFullName) == false) {
                builder.append('<');
                builder.append(bodyFullName);
                builder.append('>');
            }

            return null;
        }

        return apiResponseModel;
    }

    private <ApiResponseModelType extends ApiResponseModel> ApiResponseModelType
    loadApiArrayResponseJson(String jsonString, ApiResponseModelType apiResponseModel) {
        JsonParser parser = null;
        try {
            parser = mFactory.createParser(jsonString);
            if (parser.nextToken() == JsonToken.START_OBJECT) {
                apiResponseModel.loadJson(parser);
            }
            parser.close();
        } catch (IOException e) {
            IoUtils.closeQuietly(parser);
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);

            StringBuilder builder = new StringBuilder();
            builder.append(apiResponseModel.getClass().getSimpleName());

            String bodyFullName = apiResponseModel.getBodyClassName();
            if (!TextUtils.isEmpty(bodyFullName)) {
                builder.append('<');
                builder.append(bodyFullName);
                builder.append('>');
            }
            AppLogManager.eToServer(TAG,
                    "ModelBuilder.loadApiResponseJson - apiResponseModel: " + builder.toString() + ", json: " + jsonString,
                    e);

            return null;
        }

        return apiResponseModel;
    }
}
