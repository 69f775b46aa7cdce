/*
 * Turns JSON response text into model objects through a single shared Jackson JsonFactory. Each
 * public parse method chooses a response wrapper (ApiResponseModel, LikeItResponse,
 * LikeItBodyResponse or CommentResponse) and, where the wrapper takes one, the class of its body.
 * The private helpers then return null for null or empty text, open a streaming parser and let the
 * wrapper read itself when the root token is a JSON object. An IOException during parsing turns
 * into a null result, so callers get null both for empty input and for text the parser rejects.
 * The two build methods at the top skip the wrapper and hand the parser directly to a config
 * model's constructor.
 */
package com.linecorp.linetv.network.client.api2;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.ApiResponse;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ChannelListPage;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.clipmodel.ClipResult;
import com.linecorp.linetv.main.response.ContentsTagListResponse;
import com.linecorp.linetv.clipmodel.LADmListModel;
import com.linecorp.linetv.clipmodel.TagSearchResult;
import com.linecorp.linetv.badge.BadgeConfig;
import com.linecorp.linetv.clip.response.ChannelPushSetting;
import com.linecorp.linetv.badge.ClipListResponse;
import com.linecorp.linetv.badge.KeywordRankList;
import com.linecorp.linetv.badge.LiveStatusInfo;
import com.linecorp.linetv.badge.PlayModel;
import com.linecorp.linetv.badge.ShareStatus;
import com.linecorp.linetv.badge.WatchLaterResponse;
import com.linecorp.linetv.main.response.BannerLiveResponse;
import com.linecorp.linetv.main.response.ChannelRecommendResponse;
import com.linecorp.linetv.main.response.ClipMainResponse;
import com.linecorp.linetv.main.response.LiveListResponse;
import com.linecorp.linetv.main.response.RecommendClipResponse;
import com.linecorp.linetv.main.response.SpotlightResponse;
import com.linecorp.linetv.main.response.TagChannelResponse;
import com.linecorp.linetv.main.response.WatchListResponse;
import com.linecorp.linetv.initinfo.AbTestConfig;
import com.linecorp.linetv.initinfo.AdTargetingInfo;
import com.linecorp.linetv.initinfo.CountryCode;
import com.linecorp.linetv.initinfo.InitInfo;
import com.linecorp.linetv.clip.response.ChannelDetail;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.clip.response.LiveBroadcast;
import com.linecorp.linetv.clip.response.MorePlayListWrapper;
import com.linecorp.linetv.clip.response.MusicUiSetting;
import com.linecorp.linetv.clip.response.PlayListPaging;
import com.linecorp.linetv.clip.response.RecommendResponse;
import com.linecorp.linetv.clip.response.TagResponse;
import com.linecorp.linetv.d.comment.CommentResponse;
import com.linecorp.linetv.config.BuildConfig;
import com.linecorp.linetv.config.ServerConfig;
import com.linecorp.linetv.like.response.LikeItBaseResponse;
import com.linecorp.linetv.like.response.LikeItBaseResult;
import com.linecorp.linetv.like.response.LikeItBodyResponse;
import com.linecorp.linetv.like.response.LikeItContentsListResult;
import com.linecorp.linetv.like.response.LikeItCountResult;
import com.linecorp.linetv.like.response.LikeItResponse;
import com.linecorp.linetv.like.response.LikeItStickerModel;
import com.linecorp.linetv.like.response.LikeItUserStatusResult;
import com.linecorp.linetv.schedule.LivePushList;
import com.linecorp.linetv.schedule.LiveScheduleList;
import com.linecorp.linetv.channel.PopularChannelResponse;
import com.linecorp.linetv.channel.PopularClipResponse;
import com.linecorp.linetv.channel.StationHomeList;
import com.linecorp.linetv.channel.StationInfo;

import java.io.IOException;

/**
 * An enum with one constant gives the process a single instance, so every caller shares the same
 * factory below.
 */
public enum ModelBuilder {
    INSTANCE;

    /**
     * Every parser in this class comes from this factory, and getJsonFactory exposes it. A Jackson
     * factory can be shared across threads once it is configured.
     */
    private JsonFactory jsonFactory = new JsonFactory();

    /**
     * Gives null when the root token is not an object or when reading fails. Otherwise the
     * ServerConfig constructor reads the rest of the object from the parser.
     */
    public ServerConfig buildConnInfoModel(String jsonStr) {
        ServerConfig model = null;

        try {
            JsonParser parser = jsonFactory.createParser(jsonStr);

            // An empty string yields no first token, and an array or scalar root fails this test.
            // In both cases no model is built.
            if (parser.nextToken() == JsonToken.START_OBJECT) {
                model = new ServerConfig(parser);
            }

            parser.close();
        } catch (IOException ex) {
            // Each failure is written twice: once to the DATA_PARSE log category and once as an
            // error under the class tag.
            LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "ModelBuilder.buildConnInfoModel - IOException", ex);
            LineLog.error("MODEL_ModelBuilder", "ModelBuilder.buildConnInfoModel - IOException", ex);
        }

        return model;
    }

    /**
     * Works like buildConnInfoModel, but the object is read into a BuildConfig.
     */
    public BuildConfig buildBlackListModel(String jsonStr) {
        BuildConfig model = null;
        try {
            JsonParser parser = jsonFactory.createParser(jsonStr);
            if (parser.nextToken() == JsonToken.START_OBJECT) {
                model = new BuildConfig(parser);
            }

            parser.close();
        } catch (IOException ex) {
            LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "ModelBuilder.buildBlackListModel - IOException", ex);
            LineLog.error("MODEL_ModelBuilder", "ModelBuilder.buildBlackListModel - IOException", ex);
        }

        return model;
    }


    /**
     * The parse methods from here on differ only in the body class they pass to parseModel.
     * Several endpoints share a body type; for example, parseTagCategoryChannelList,
     * parseMainChannelList and parseChannelList all yield ChannelListResponse, and three methods
     * yield ClipPage.
     */
    public ApiResponseModel<CountryCode> parseCountryCode(String json) {
        return parseModel(json, CountryCode.class);
    }

    public ApiResponseModel<InitInfo> parseInitInfo(String json) {
        return parseModel(json, InitInfo.class);
    }
    public ApiResponseModel<AbTestConfig> parseAbTestConfig(String json) {
        return parseModel(json, AbTestConfig.class);
    }
    public ApiResponseModel<AdTargetingInfo> parseAdTargetingInfo(String json) {
        return parseModel(json, AdTargetingInfo.class);
    }

    public ApiResponseModel<SpotlightResponse> parseSpotlightResponse(String json) {
        return parseModel(json, SpotlightResponse.class);
    }
    public ApiResponseModel<RecommendClipResponse> parseRecommendClipResponse(String json) {
        return parseModel(json, RecommendClipResponse.class);
    }
    public ApiResponseModel<ChannelRecommendResponse> parseChannelRecommendResponse(String json) {
        return parseModel(json, ChannelRecommendResponse.class);
    }

    public ApiResponseModel<BannerLiveResponse> parseBannerLiveResponse(String json) {
        return parseModel(json, BannerLiveResponse.class);
    }
    public ApiResponseModel<ChannelListPage> parseChannelListPage(String json) {
        return parseModel(json, ChannelListPage.class);
    }
    public ApiResponseModel<LiveListResponse> parseLiveListResponse(String json) {
        return parseModel(json, LiveListResponse.class);
    }

    public ApiResponseModel<TagChannelResponse> parseTagChannelResponse(String json) {
        return parseModel(json, TagChannelResponse.class);
    }

    public ApiResponseModel<ChannelListResponse> parseTagCategoryChannelList(String json) {
        return parseModel(json, ChannelListResponse.class);
    }

    public ApiResponseModel<ChannelListResponse> parseMainChannelList(String json) {
        return parseModel(json, ChannelListResponse.class);
    }

    public ApiResponseModel<ClipMainResponse> parseClipMainResponse(String json) {
        return parseModel(json, ClipMainResponse.class);
    }

    public ApiResponseModel<ClipPage> parseViewMoreClipPage(String json) {
        return parseModel(json, ClipPage.class);
    }
    public ApiResponseModel<ChannelDetail> parseChannelDetail(String json) {
        return parseModel(json, ChannelDetail.class);
    }

    public ApiResponseModel<PlayListPaging> parsePlayListPaging(String json) {
        return parseModel(json, PlayListPaging.class);
    }
    public ApiResponseModel<MorePlayListWrapper> parseMorePlayListWrapper(String json) {
        return parseModel(json, MorePlayListWrapper.class);
    }

    public ApiResponseModel<TagResponse> parseTagResponse(String json) {
        return parseModel(json, TagResponse.class);
    }

    public ApiResponseModel<MusicUiSetting> parseMusicUiSetting(String json) {
        return parseModel(json, MusicUiSetting.class);
    }

    public ApiResponseModel<ChannelInfo2> parseChannelInfo2(String json) {
        return parseModel(json, ChannelInfo2.class);
    }

    public ApiResponseModel<ClipPage> parseOnAirRelatedClipPage(String json) {
        return parseModel(json, ClipPage.class);
    }

    public ApiResponseModel<LiveBroadcast> parseLiveBroadcast(String json) {
        return parseModel(json, LiveBroadcast.class);
    }

    public ApiResponseModel<ClipPage> parseClipEndRelatedClipPage(String json) {
        return parseModel(json, ClipPage.class);
    }

    public ApiResponseModel<LiveStatusInfo> parseStatusInfo(String json) {
        return parseModel(json, LiveStatusInfo.class);
    }

    public ApiResponseModel<PlayModel> parsePlayModel(String json) {
        return parseModel(json, PlayModel.class);
    }

    public ApiResponseModel<PlayModel> parseMovePlayModel(String json) {
        return parseModel(json, PlayModel.class);
    }

    public ApiResponseModel<ClipListResponse> parseClipList(String json) {
        return parseModel(json, ClipListResponse.class);
    }

    public ApiResponseModel<BadgeConfig> parseBadgeConfig(String json) {
        return parseModel(json, BadgeConfig.class);
    }

    public ApiResponseModel<WatchLaterResponse> parseWatchLater(String json) {
        return parseModel(json, WatchLaterResponse.class);
    }

    /**
     * Many methods, including parseKeywordRank, pass EmptyModel as the body class. Their callers
     * get an ApiResponseModel whose body type is EmptyModel rather than a typed body.
     */
    public ApiResponseModel<EmptyModel> parseEmpty(String json) {
        return parseModel(json, EmptyModel.class);
    }

    public ApiResponseModel<EmptyModel> parseEmptyAlt(String json) {
        return parseModel(json, EmptyModel.class);
    }

    /**
     * This is the only method routed through parseModelLogged. On a parse error it also logs the
     * wrapper label and the whole JSON text.
     */
    public ApiResponseModel<WatchListResponse> parseWatchList(String json) {
        return parseModelLogged(json, WatchListResponse.class);
    }
    public ApiResponseModel<EmptyModel> parseKeywordRank(String json) {
        return parseModel(json, EmptyModel.class);
    }

    public ApiResponseModel<EmptyModel> parseSharedEmpty(String json) {
        return parseModel(json, EmptyModel.class);
    }

    public ApiResponseModel<EmptyModel> parseShareEmpty(String json) {
        return parseModel(json, EmptyModel.class);
    }
    public ApiResponseModel<ChannelListResponse> parseChannelList(String json) {
        return parseModel(json, ChannelListResponse.class);
    }

    public ApiResponseModel<StationHomeList> parseStationHomeList(String json) {
        return parseModel(json, StationHomeList.class);
    }
    public ApiResponseModel<StationInfo> parseStationInfo(String json) {
        return parseModel(json, StationInfo.class);
    }

    public ApiResponseModel<ClipResult> parseClipResult(String json) {
        return parseModel(json, ClipResult.class);
    }
    public ApiResponseModel<ClipInfo> parseClipInfoResult(String json) {
        return parseModel(json, ClipInfo.class);
    }
    public ApiResponseModel<KeywordRankList> parseKeywordRankList(String json) {
        return parseModel(json, KeywordRankList.class);
    }
    public ApiResponseModel<TagSearchResult> parseTagSearch(String json) {
        return parseModel(json, TagSearchResult.class);
    }
    public ApiResponseModel<LADmListModel> parseLADmList(String json) {
        return parseModel(json, LADmListModel.class);
    }
    public ApiResponseModel<EmptyModel> parseClipInfo(String json) {
        return parseModel(json, EmptyModel.class);
    }

    public ApiResponseModel<EmptyModel> parseChannelInfoModel(String json) {
        return parseModel(json, EmptyModel.class);
    }

    public ApiResponseModel<RecommendResponse> parseRecommendResponse(String json) {
        return parseModel(json, RecommendResponse.class);
    }

    public ApiResponseModel<ChannelPushSetting> parseChannelPushSetting(String json) {
        return parseModel(json, ChannelPushSetting.class);
    }

    /**
     * Like-related responses use their own wrappers. Sticker data goes into a LikeItBodyResponse,
     * while count, contents and user status go into a LikeItResponse.
     */
    public LikeItBodyResponse<LikeItStickerModel> parseLikeSticker(String json) {
        return parseLikeItBodyResponse(json, LikeItStickerModel.class);
    }
    public LikeItResponse<LikeItCountResult> parseLikeCount(String json) {
        return parseLikeItResponse(json, LikeItCountResult.class);
    }

    public LikeItResponse<LikeItContentsListResult> parseLikeContents(String json) {
        return parseLikeItResponse(json, LikeItContentsListResult.class);
    }
    public LikeItResponse<LikeItUserStatusResult> parseLikeUserStatus(String json) {
        return parseLikeItResponse(json, LikeItUserStatusResult.class);
    }

    public ApiResponseModel<ContentsTagListResponse> parseContentsTagList(String json) {
        return parseModel(json, ContentsTagListResponse.class);
    }

    public ApiResponseModel<ShareStatus> parseShareStatus(String json) {
        return parseModel(json, ShareStatus.class);
    }

    /**
     * CommentResponse takes no body class and goes straight to parseResponse. Null or empty text
     * returns null before any parser is created.
     */
    public CommentResponse parseCommentResponse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        CommentResponse apiResponseModel = new CommentResponse();
        return parseResponse(json, apiResponseModel);
    }
    public ApiResponseModel<ChannelInfo> parseChannelInfo(String json) {
        return parseModel(json, ChannelInfo.class);
    }

    public ApiResponseModel<LiveScheduleList> parseLiveScheduleList(String json) {
        return parseModel(json, LiveScheduleList.class);
    }
    public ApiResponseModel<EmptyModel> parseMeta(String json) {
        return parseModel(json, EmptyModel.class);
    }
    public ApiResponseModel<LivePushList> parseLivePushList(String json) {
        return parseModel(json, LivePushList.class);
    }
    /**
     * The fully qualified name is needed because the imported ChannelDetail comes from the
     * clip.response package. This method returns the one from the channel package.
     */
    public ApiResponseModel<com.linecorp.linetv.channel.ChannelDetail> parseStationHomeDetail(String json) {
        return parseModel(json, com.linecorp.linetv.channel.ChannelDetail.class);
    }
    public ApiResponseModel<PopularClipResponse> parsePopularClipResponse(String json) {
        return parseModel(json, PopularClipResponse.class);
    }
    public ApiResponseModel<PopularChannelResponse> parsePopularChannelResponse(String json) {
        return parseModel(json, PopularChannelResponse.class);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", and either one returns null at once.
     * Otherwise the wrapper receives the body class so that its own parse can build the body, and
     * parseResponse fills it in place.
     */
    private <BodyModelType extends JsonModel> ApiResponseModel<BodyModelType> parseModel(String json, Class<BodyModelType> bodyModelClass) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        ApiResponseModel<BodyModelType> apiResponseModel = new ApiResponseModel<BodyModelType>(bodyModelClass);
        return parseResponse(json, apiResponseModel);
    }

    /**
     * Same steps as parseModel, but failures go through parseResponseLogged, which adds the raw
     * JSON to the error log.
     */
    private <BodyModelType extends JsonModel> ApiResponseModel<BodyModelType> parseModelLogged(String json, Class<BodyModelType> bodyModelClass) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        ApiResponseModel<BodyModelType> apiResponseModel = new ApiResponseModel<BodyModelType>(bodyModelClass);
        return parseResponseLogged(json, apiResponseModel);
    }

    /**
     * Result classes must extend LikeItBaseResult. The LikeItResponse wrapper is built with that
     * class and filled by parseResponse.
     */
    private <ResultModelType extends LikeItBaseResult> LikeItResponse<ResultModelType> parseLikeItResponse(String json, Class<ResultModelType> resultModelClass) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        LikeItResponse<ResultModelType> apiResponseModel = new LikeItResponse<>(resultModelClass);
        return parseResponse(json, apiResponseModel);
    }

    /**
     * Same as parseLikeItResponse, but the type must extend LikeItBaseResponse and the wrapper is
     * a LikeItBodyResponse.
     */
    private <ResultModelType extends LikeItBaseResponse> LikeItBodyResponse<ResultModelType> parseLikeItBodyResponse(String json, Class<ResultModelType> resultModelClass) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        LikeItBodyResponse<ResultModelType> apiResponseModel = new LikeItBodyResponse<>(resultModelClass);
        return parseResponse(json, apiResponseModel);
    }


    /**
     * Fills the wrapper the caller passes in and returns that same instance on success. The
     * try-with-resources closes the parser on both paths. Only IOException is caught, so a runtime
     * exception thrown from the wrapper's parse reaches the caller.
     */
    private <ApiResponseModelType extends ApiResponse> ApiResponseModelType parseResponse(String json, ApiResponseModelType apiResponseModel) {
        try (JsonParser parser = jsonFactory.createParser(json)) {

            // If the root is not an object, parse is never called and the unparsed wrapper is
            // returned instead of null. For example, "[]" gives an unfilled wrapper, while text
            // that makes the parser throw gives null. Callers therefore need the wrapper's own
            // validity checks.
            if (parser.nextToken() == JsonToken.START_OBJECT) {
                apiResponseModel.parse(parser);
            }

            parser.close();
        } catch (IOException ex) {
            // The throwable is logged under DATA_PARSE, and the null return is how the caller
            // learns that parsing failed.
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, ex);

            StringBuilder sb = new StringBuilder(apiResponseModel.getClass().getSimpleName());

            String typeTag = apiResponseModel.getTypeTag();
            if (!TextUtils.isEmpty(typeTag)) {
                sb.append('<').append(typeTag).append('>');
            }

            return null;
        }

        return apiResponseModel;
    }

    /**
     * Follows the same flow and results as parseResponse; only the error handling below adds a
     * detailed log line.
     */
    private <ApiResponseModelType extends ApiResponse> ApiResponseModelType parseResponseLogged(String json, ApiResponseModelType apiResponseModel) {
        try {
            JsonParser parser = jsonFactory.createParser(json);

            if (parser.nextToken() == JsonToken.START_OBJECT) {
                apiResponseModel.parse(parser);
            }

            parser.close();
        } catch (IOException ex) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, ex);

            // The label is the wrapper's simple class name, with the type tag in angle brackets
            // when one is set. For example, an ApiResponseModel with tag T gives
            // "ApiResponseModel<T>".
            StringBuilder sb = new StringBuilder(apiResponseModel.getClass().getSimpleName());

            String typeTag = apiResponseModel.getTypeTag();
            if (!TextUtils.isEmpty(typeTag)) {
                sb.append('<').append(typeTag).append('>');
            }

            // The log line holds the entire response text, so it grows with the size of the
            // response.
            LineLog.error("MODEL_ModelBuilder", "ModelBuilder.loadApiResponseJson - apiResponseModel: " + sb.toString() + ", json: " + json, ex);
            return null;
        }

        return apiResponseModel;
    }

    /**
     * Lets other code create parsers from the same shared factory instead of building its own.
     */
    public JsonFactory getJsonFactory() {
        return jsonFactory;
    }

}
