/*
 * Carries the data needed to start one playback, read from a JSON object: video id, renditions,
 * ads, captions, live status, stream sources, meta paths and flags. Nested values are parsed by
 * handing the parser to JsonModelList or to the nested type's constructor. The exception is the ad
 * list, which arrives as a JSON string and is parsed again from that text by parseAdInfo. A block
 * of fields is never read from JSON and holds play state with fixed starting values. The two find
 * methods pick ads from the parsed list.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clip.response.OliveThumbnailModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class PlayModel extends JsonModel {

    public String masterVideoId;

    public JsonModelList<PlayInfo> playInfoList;
    
    /**
     * A second list made from playInfoList in the same parse step. It stays null when the response
     * has no playInfoList array.
     */
    public JsonModelList<PlayInfo> playInfoListCopy;
    
    public JsonModelList<AdInfo> adInfoList;

    public String adUrl;

    public JsonModelList<SubtitleTrack> captionList;

    public LiveStatus liveStatus;

    public String liveManagerSystemId;
    
    public String resolutionTemplate;

    // 움직이는 클립정보
    public ClipInfo moveClipDetail;

    public boolean adultVideo;

    /**
     * Starts at 0 and changes only when timeStamp arrives as an integer token.
     */
    public int timeStamp = 0;

    public String stickerUrl;

    public String dfpAdTagUrl;

    public JsonModelList<StreamSource> streams;

    public PlayMeta meta;

    /**
     * parse never sets autoPlay, muted, qualityLevel or sortOrder, nor the fields from replay down
     * to enabled. They keep these initial values unless assigned outside parse.
     */
    public boolean autoPlay = false;

    public boolean muted = false;

    public boolean timeMachine = false;
    
    public int qualityLevel;

    public String adPlayEnv;

    public OliveThumbnailModel oliveThumbnail = null;
    
    public int sortOrder;

    /** Play state the player keeps on the model: replayed, closed, last item, ended content or ad. */
    public boolean replay = false;
    public boolean closed = false;
    public boolean lastContent = false;
    public boolean contentEnded = false;
    public boolean adEnded = false;
    public boolean isPreview = false;
    public String eventUrl;
    public boolean seekAllowed = true;
    public boolean enabled = true;
    
    @Override
    public void parse(JsonParser p) throws IOException {
        if (p == null) {
            return;
        }
        while (p.nextToken() != JsonToken.END_OBJECT) {
            final String name = p.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            JsonToken t = p.nextToken();
            if ("masterVideoId".equals(name) && t == JsonToken.VALUE_STRING) {
                masterVideoId = p.getText();
            } else if ("playInfoList".equals(name) && t == JsonToken.START_ARRAY) {
                // JsonModelList receives the parser on the array's START_ARRAY token. The copy is
                // created immediately after, so both lists exist together whenever the array was
                // present.
                playInfoList = new JsonModelList<PlayInfo>(p, PlayInfo.class);
                playInfoListCopy = new JsonModelList<PlayInfo>(playInfoList);
            } else if ("adInfo".equals(name) && t == JsonToken.VALUE_STRING) {
                // adInfo is a string holding JSON text, not an embedded array. An empty string
                // sets adInfoList to null, which also clears any list from an earlier adInfo key
                // in the same object.
                String adInfoStr = p.getText();
                adInfoList = TextUtils.isEmpty(adInfoStr) ? null : parseAdInfo(adInfoStr);
            } else if ("adUrl".equals(name) && t == JsonToken.VALUE_STRING) {
                adUrl = p.getText();
            } else if ("captionList".equals(name) && t == JsonToken.START_ARRAY) {
                captionList = new JsonModelList<SubtitleTrack>(p, SubtitleTrack.class);
            } else if ("liveManagerSystemId".equals(name) && t == JsonToken.VALUE_STRING) {
                liveManagerSystemId = p.getText();
            } else if ("resolutionTemplate".equals(name) && t == JsonToken.VALUE_STRING) {
                resolutionTemplate = p.getText();
            } else if ("liveStatus".equals(name) && t == JsonToken.VALUE_STRING) {
                // liveStatus comes from LiveStatus.parse on the raw text. moveClipDetail, meta and
                // oliveThumbnail below are built by constructors that take the parser on
                // START_OBJECT.
                liveStatus = LiveStatus.parse(p.getText());
            } else if ("moveClipDetail".equals(name) && (t == JsonToken.START_OBJECT)) {
                moveClipDetail = new ClipInfo(p);
            } else if ("adultVideo".equals(name) && (t == JsonToken.VALUE_TRUE || t == JsonToken.VALUE_FALSE)) {
                adultVideo = p.getBooleanValue();
            } else if ("timeStamp".equals(name) && (t == JsonToken.VALUE_NUMBER_INT)) {
                timeStamp = p.getIntValue();
            } else if ("stickerUrl".equals(name) && (t == JsonToken.VALUE_STRING)) {
                stickerUrl = p.getText();
            } else if ("dfpAdTagUrl".equals(name) && (t == JsonToken.VALUE_STRING)) {
                dfpAdTagUrl = p.getText();
            } else if ("streams".equals(name) && t == JsonToken.START_ARRAY) {
                streams = new JsonModelList<StreamSource>(p, StreamSource.class);
            } else if ("meta".equals(name) && t == JsonToken.START_OBJECT) {
                meta = new PlayMeta(p);
            } else if ("timeMachine".equals(name) && (t == JsonToken.VALUE_TRUE || t == JsonToken.VALUE_FALSE)) {
                timeMachine = p.getBooleanValue();
            } else if ("adPlayEnv".equals(name) && (t == JsonToken.VALUE_STRING)) {
                adPlayEnv = p.getText();
            } else if ("oliveThumbnail".equals(name) && (t == JsonToken.START_OBJECT)) {
                oliveThumbnail = new OliveThumbnailModel(p);
            } else {
                parseValue(p, t);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ masterVideoId: ").append(masterVideoId)
                .append(", playInfoList: ").append(playInfoList)
                .append(", adInfo: ").append(adInfoList)
                .append(", adUrl: ").append(adUrl)
                .append(", captionList: ").append(captionList)
                .append(", liveStatus: ").append(liveStatus)
                .append(", liveManagerSystemId: ").append(liveManagerSystemId)
                .append(", resolutionTemplate: ").append(resolutionTemplate)
                .append(", moveClipDetail: ").append(moveClipDetail)
                .append(", adultVideo: ").append(adultVideo)
                .append(", timeStamp: ").append(timeStamp)
                .append(", stickerUrl: ").append(stickerUrl)
                .append(", dfpAdTagUrl: ").append(dfpAdTagUrl)
                .append(", streams: ").append(streams)
                .append(", meta: ").append(meta)
                .append(", timeMachine: ").append(timeMachine)
                .append(", adPlayEnv: ").append(adPlayEnv)
                .append(" }");
        return sb.toString();
    }

    /**
     * Scans in list order and returns the first non-null entry whose isPre() is true. Returns null
     * when adInfoList is null or nothing matches.
     */
    public AdInfo findPlayableAd() {
        if (adInfoList != null) {
            for (AdInfo ai : adInfoList) {
                if (ai != null && ai.isPre()) {
                    return ai;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as findPlayableAd, but selects the first entry whose isPost() is true, or null.
     */
    public AdInfo findSkippableAd() {
        if (adInfoList != null) {
            for (AdInfo ai : adInfoList) {
                if (ai != null && ai.isPost()) {
                    return ai;
                }
            }
        }
        return null;
    }

    /**
     * Creates a fresh JsonFactory and parser for the text and accepts it only when the first token
     * is START_ARRAY. For example, "[{...}]" gives a list, while text starting with an object
     * returns null.
     */
    private JsonModelList<AdInfo> parseAdInfo(String adInfoStr) {
        JsonModelList<AdInfo> result = null;

        try {
            JsonFactory f = new JsonFactory();
            JsonParser p = f.createParser(adInfoStr);

            if (p.nextToken() == JsonToken.START_ARRAY) {
                result = new JsonModelList<AdInfo>(p, AdInfo.class);
            }

            p.close();
        } catch (IOException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
            LineLog.error("MODEL_PlayModel", "PlayModel.parseAdInfo - IOException", e);
        }

        return result;

    }
}
