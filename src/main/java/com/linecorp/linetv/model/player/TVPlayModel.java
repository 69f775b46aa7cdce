/*
 * Parses a playback-info JSON object into public fields that callers read directly. loadJson walks
 * the object one field at a time and matches each name against the JSON_ key constants. It stores
 * a value only when its token has the expected type. Lists and nested objects go to JsonModelList
 * and the nested model constructors, which read from the same parser. Some fields, such as
 * dashManifestModel, secureQueryParam and the clip and list indexes, are never filled by loadJson
 * and are left for other code to assign after parsing.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.common.JsonModelList;
import com.linecorp.linetv.model.linetv.ClipModel;
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType;
import com.linecorp.linetv.sdk.core.player.util.LVDashParser;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.Pair;

public class TVPlayModel extends JsonModel{
    private static final String TAG = "TVPlayModel";

    /**
     * Each constant is compared with the current field name in loadJson, so changing one changes
     * which response field feeds the matching member.
     */
    private static final String JSON_PLAY_INFO_LIST = "playInfoList";
    private static final String JSON_CAPTION_LIST = "captionList";
    private static final String JSON_MASTER_VIDEO_ID = "masterVideoId";
    private static final String JSON_LIVE_STATUS = "liveStatus";
    private static final String JSON_LIVE_MANAGER_SYSTEM_ID = "liveManagerSystemId";
    private static final String JSON_STREAMING = "streams";
    private static final String JSON_MOVE_CLIP_DETAIL = "moveClipDetail";
    private static final String JSON_ADULT_VIDEO = "adultVideo";
    private static final String JSON_DRM = "drm";
    private static final String JSON_META = "meta";
    private static final String JSON_EPISODE_CLIP_NOS = "clipNos";
    private static final String JSON_ENCODING_TYPE = "encodingType";
    private static final String JSON_TITLE = "title";
    private static final String JSON_PREVIEW_THUMBNAIL = "previewThumbnail";
    private static final String JSON_THUMBNAIL_IMAGE_URL = "thumbnailImageUrl";
    private static final String JSON_CHANNEL_ID = "channelId";
    private static final String JSON_TIMESTAMP = "timeStamp";
    private static final String JSON_TIMEMACHINE = "timeMachine";
    private static final String JSON_AD_PLAY_ENV = "adPlayEnv";
    private static final String JSON_CONTINUOUS = "continuous";
    private static final String JSON_DFP_AD_TAG_URL = "dfpAdTagUrl";
    private static final String JSON_HLS_TEMPLATE = "hlsTemplate";
    private static final String JSON_PLAY_FROM_BEGINNING = "playFromBeginning";

    /**
     * Stays null when the response has no playInfoList or it is not an array; captionList and
     * streams behave the same way, so readers must null-check them.
     */
    public JsonModelList<TVPlayInfoModel> playInfoList;
    public JsonModelList<TVCaptionModel> captionList;
    public String masterVideoId;
    /**
     * Filled from the liveStatus string through LiveStatusType.safeParseString; stays null when
     * the key is missing or not a string.
     */
    public LiveStatusType liveStatus;
    public String liveManagerSystemId;
    public JsonModelList<TVStreamsModel> streams;
    public ClipModel moveClipDetail;
    public boolean adultVideo;
    public String dfpAdTagUrl;
    public TVPlayMetaModel meta;
    public boolean drm;
    
    /**
     * Created with the object and only ever appended to by loadJson, so parsing twice into the
     * same instance accumulates clip numbers from both passes; empty when clipNos is absent.
     */
    public ArrayList<Long> clipNos = new ArrayList<Long>();

    public String encodingType;
    public String title;
    public TVClipPreviewThumbnailModel previewThumbnailInfo;
    public boolean isTrailerVideo = false;
    public String thumbnailUrl;
    public String channelId;
    /**
     * Only taken from an integer token; a fractional or quoted timeStamp is skipped and the field
     * stays 0.
     */
    public int timeStamp;
    public boolean timeMachine = false;
    public String adPlayEnv;
    public int calInitialBitrate = 456704;
    public boolean continuous = false;
    /**
     * Defaults to true, so a response without hlsTemplate reads as true; only an explicit JSON
     * false clears it.
     */
    public boolean hlsTemplate = true;
    /**
     * startOver and the fields after it, like isTrailerVideo and calInitialBitrate above, have no
     * JSON key and are never assigned by loadJson, so they hold their initializers (false, null,
     * 0, 456704) until other code sets them.
     */
    public boolean startOver = false;
    public boolean playFromBeginning = false;
    public LVDashParser dashManifestModel = null;
    public Pair<String, String> secureQueryParam = null;
    public int liveNo;
    public int playListNo;
    public int currentClipIndex;
    public long clipNo;
    public long episodeId;

    public TVPlayModel(){
        adultVideo = false;
    }

    /**
     * Field initializers run before loadJson, so defaults such as hlsTemplate = true and the empty
     * clipNos list are already in place and any parsed value overwrites them.
     */
    public TVPlayModel(JsonParser parser) throws IOException{
        loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        // A null parser leaves every field at its default instead of throwing.
        if(parser == null){
            return;
        }

        // Each pass reads one name/value pair and the loop stops at the END_OBJECT that closes
        // this object. Nested objects and arrays must be fully consumed inside the loop body, or
        // their closing token would end this loop early.
        while(parser.nextToken() != JsonToken.END_OBJECT){
            String fieldName = parser.getCurrentName();
            // Tokens with no current name are skipped without reading a value. When the parser is
            // handed over before the root object starts, the first token read is that
            // START_OBJECT, which has no name, and this skip steps past it.
            if(TextUtils.isEmpty(fieldName)){
                continue;
            }
            // Moves from the field name to its value, so every branch below sees the value's first
            // token in curToken.
            JsonToken curToken = parser.nextToken();

            // Every branch follows one rule: store only when the token type matches, otherwise
            // pass the value to ignoreUnknownField, so a wrongly typed field leaves the existing
            // value in place.
            if(JSON_PLAY_INFO_LIST.equals(fieldName)){
                if(curToken == JsonToken.START_ARRAY){
                    // JsonModelList reads the array elements from the same parser, building one
                    // TVPlayInfoModel per element.
                    playInfoList = new JsonModelList<TVPlayInfoModel>(parser, TVPlayInfoModel.class);
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_MASTER_VIDEO_ID.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    masterVideoId = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_CAPTION_LIST.equals(fieldName)){
                if(curToken == JsonToken.START_ARRAY){
                    captionList = new JsonModelList<TVCaptionModel>(parser, TVCaptionModel.class);
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_LIVE_MANAGER_SYSTEM_ID.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    liveManagerSystemId = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_LIVE_STATUS.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    liveStatus = LiveStatusType.safeParseString(parser.getText());
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_MOVE_CLIP_DETAIL.equals(fieldName)){
                if(curToken == JsonToken.START_OBJECT){
                    moveClipDetail = new ClipModel(parser);
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_ADULT_VIDEO.equals(fieldName)){
                // Booleans are taken only from true/false tokens; a quoted "true" or the number 1
                // is ignored, and adultVideo keeps false.
                if(curToken == JsonToken.VALUE_TRUE || curToken == JsonToken.VALUE_FALSE){
                    adultVideo = parser.getBooleanValue();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_DFP_AD_TAG_URL.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    dfpAdTagUrl = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_STREAMING.equals(fieldName)){
                if(curToken == JsonToken.START_ARRAY){
                    streams = new JsonModelList<TVStreamsModel>(parser, TVStreamsModel.class);
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_DRM.equals(fieldName)){
                if(curToken == JsonToken.VALUE_TRUE || curToken == JsonToken.VALUE_FALSE){
                    drm = parser.getBooleanValue();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_META.equals(fieldName)){
                if(curToken == JsonToken.START_OBJECT){
                    meta = new TVPlayMetaModel(parser);
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_TIMEMACHINE.equals(fieldName)){
                if(curToken == JsonToken.VALUE_TRUE || curToken == JsonToken.VALUE_FALSE){
                    timeMachine = parser.getBooleanValue();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_AD_PLAY_ENV.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    adPlayEnv = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_ENCODING_TYPE.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    encodingType = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_TITLE.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    title = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_PREVIEW_THUMBNAIL.equals(fieldName)){
                if(curToken == JsonToken.START_OBJECT){
                    previewThumbnailInfo = new TVClipPreviewThumbnailModel(parser);
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_THUMBNAIL_IMAGE_URL.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    thumbnailUrl = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_CHANNEL_ID.equals(fieldName)){
                if(curToken == JsonToken.VALUE_STRING){
                    channelId = parser.getText();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_TIMESTAMP.equals(fieldName)){
                if(curToken == JsonToken.VALUE_NUMBER_INT){
                    timeStamp = parser.getIntValue();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_CONTINUOUS.equals(fieldName)){
                if(curToken == JsonToken.VALUE_TRUE || curToken == JsonToken.VALUE_FALSE){
                    continuous = parser.getBooleanValue();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_HLS_TEMPLATE.equals(fieldName)){
                if(curToken == JsonToken.VALUE_TRUE || curToken == JsonToken.VALUE_FALSE){
                    hlsTemplate = parser.getBooleanValue();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_PLAY_FROM_BEGINNING.equals(fieldName)){
                if(curToken == JsonToken.VALUE_TRUE || curToken == JsonToken.VALUE_FALSE){
                    playFromBeginning = parser.getBooleanValue();
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else if(JSON_EPISODE_CLIP_NOS.equals(fieldName)){
                if(curToken == JsonToken.START_ARRAY){
                    if(parser != null){
                        // Reads element tokens until the closing END_ARRAY; each number is kept,
                        // and any other scalar such as a string or null is passed over without
                        // being stored.
                        while(true){
                            JsonToken cliptoken = parser.nextToken();
                            if(cliptoken == JsonToken.END_ARRAY){
                                break;
                            }
                            // A float such as 12.0 is accepted and converted by getLongValue, so
                            // clip numbers sent as decimals still land in the list as longs.
                            if(cliptoken == JsonToken.VALUE_NUMBER_FLOAT || cliptoken == JsonToken.VALUE_NUMBER_INT){
                                // If the conversion fails, for example for a value too large for a
                                // long, the stack trace is printed and only that element is
                                // dropped; the rest of the array is still read.
                                try {
                                    clipNos.add(parser.getLongValue());
                                } catch (Exception e){
                                    e.printStackTrace();
                                }  
                            } 
                        }
                    }
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            } else{
                // Keys with no matching constant are passed to ignoreUnknownField instead of being
                // stored.
                ignoreUnknownField(parser, curToken);
            }
        }
    }

    /**
     * Labels follow the JSON key names, such as previewThumbnail and thumbnailImageUrl, rather
     * than the field names. hlsTemplate and the fields not read from JSON are left out of the
     * string.
     */
    @Override
    public String toString() {
        return "{ masterVideoId: " + masterVideoId + ", playInfoList: " + playInfoList
                + ", captionList: " + captionList  + ", liveStatus: " + liveStatus + ", liveManagerSystemId: " + liveManagerSystemId
                + ", moveClipDetail: " + moveClipDetail + ", adultVideo: " + adultVideo + ", dfpAdTagUrl: " + dfpAdTagUrl
                + ", streams: " + streams + ", meta: " + meta + ", clipNos: " + clipNos
                + ", encodingType: " + encodingType + ", title: " + title + ", previewThumbnail: " + previewThumbnailInfo
                + ", timeMachine: " + timeMachine + ", adPlayEnv: " + adPlayEnv + ", thumbnailImageUrl: " + thumbnailUrl
                + ", channelId: " + channelId + ", timeStamp: " + timeStamp
                + ", drm: " + drm + ", continuous: " + continuous + ", playFromBeginning: " + playFromBeginning + " }";
    }
}
