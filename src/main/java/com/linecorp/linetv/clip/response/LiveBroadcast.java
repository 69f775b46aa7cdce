/*
 * Reads a live broadcast's details from a JSON object. The data is split between a fresh ClipInfo
 * in the inherited currentClip, a ChannelInfo2 in the inherited info field, and this class's own
 * live, channel and recommendation fields. Each parse call first resets currentClip and marks its
 * navigation as ON_AIR_TOP, then fills it from the per-broadcast keys. After parsing, toLiveItem
 * turns the upcoming live list into a Playlist of play items, using the channel name and id read
 * here.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clipmodel.ChannelLiveItemModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class LiveBroadcast extends ClipDetailBase {
    public LiveStatus liveStatus;
    /**
     * concurrent is kept as the raw string the server sends, not as a number.
     */
    public String concurrent;
    /**
     * Boxed so that an explicit JSON null can be kept as null, distinct from any number.
     */
    public Integer movetoClipNo;
    public int trailerClipNo;
    public int cvInterval;

    public String channelId;
    public String channelName;
    public String channelEmblem;
    public String channelImageUrl;
    public String stationName;

    public OliveThumbnailModel oliveThumbnail;

    public ClipPage recommendClips;
    public NielsenDcrMetadata nielsenDcrMetadata;
    public JsonModelList<ChannelLiveItemModel> upcomingLives;

    public boolean timeMachine;

    JsonParser parser;


    @Override
    public void parse(JsonParser in) throws IOException {
        if (in == null)
            return;

        // A new ClipInfo is created on every parse, so values from a previous response never carry
        // over into currentClip. The navigation type is set before any key is read.
        currentClip = new ClipInfo();
        currentClip.navigation = NavigationType.ON_AIR_TOP;
        while (in.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = in.getCurrentName();
            if (TextUtils.isEmpty(fieldname)) {
                continue; // This is invalid state. Skip.
            }

            // The value token. Every branch checks its type first, and values of an unexpected
            // type drop to parseValue below, except for movetoClipNo.
            JsonToken token = in.nextToken();
            if ("upcomingLiveList".equals(fieldname)) {
                if (token == JsonToken.START_ARRAY) {
                    upcomingLives = new JsonModelList<>(in, ChannelLiveItemModel.class);
                    continue;
                }
            } else if ("liveStatus".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    // The status text is converted by LiveStatus.parse; the raw string itself is
                    // not kept.
                    liveStatus = LiveStatus.parse(in.getText());
                    continue;
                }
            } else if ("liveStartDate".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    currentClip.liveStartDate = in.getText();
                    continue;
                }
            } else if ("liveEndDate".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    currentClip.liveEndDate = in.getText();
                    continue;
                }
            } else if ("liveNo".equals(fieldname)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    // The liveNo key fills clipNo, and title and desc below fill clipTitle and
                    // clipDesc, so the live is represented through ClipInfo's clip fields.
                    currentClip.clipNo = in.getIntValue();
                    continue;
                }
            } else if ("title".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    currentClip.clipTitle = in.getText();
                    continue;
                }
            } else if ("desc".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    currentClip.clipDesc = in.getText();
                    continue;
                }
            } else if ("thumbnailUrl".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    currentClip.thumbnailUrl = in.getText();
                    continue;
                }
            } else if ("info".equals(fieldname)) {
                if (token == JsonToken.START_OBJECT) {
                    // The nested info object is parsed as a ChannelInfo2 while the parser sits on
                    // its START_OBJECT, which is the position that constructor expects.
                    info = new ChannelInfo2(in);
                    continue;
                }
            } else if ("concurrent".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    concurrent = in.getText();
                    continue;
                }
            } else if ("playCount".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    // playCount arrives as a string and is converted with Long.valueOf, so "1234"
                    // becomes 1234.
                    currentClip.playCount = Long.valueOf(in.getText());
                    continue;
                }
            } else if ("channelId".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    channelId = in.getText();
                    continue;
                }
            } else if ("channelName".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    channelName = in.getText();
                    continue;
                }
            } else if ("channelEmblem".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    channelEmblem = in.getText();
                    continue;
                }
            } else if ("channelRepresentImageUrl".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    channelImageUrl = in.getText();
                    continue;
                }
            } else if ("movetoClipNo".equals(fieldname)) {
                // An explicit null sets movetoClipNo back to null and an integer stores it. This
                // key always continues, so no value under it reaches parseValue.
                if (token == JsonToken.VALUE_NULL) {
                    movetoClipNo = null;
                } else if (token == JsonToken.VALUE_NUMBER_INT) {
                    movetoClipNo = in.getIntValue();
                }
                continue;
            } else if ("trailerClipNo".equals(fieldname)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    trailerClipNo = in.getIntValue();
                    continue;
                }
            } else if ("cvInterval".equals(fieldname)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    cvInterval = in.getIntValue();
                    continue;
                }
            } else if ("recommendClipList".equals(fieldname)) {
                if (token == JsonToken.START_OBJECT) {
                    // recommendClipList is an object, not an array, and is parsed whole into a
                    // ClipPage.
                    recommendClips = new ClipPage(in);
                    continue;
                }
            } else if ("nielsenDCRMetadata".equals(fieldname)) {
                if (token == JsonToken.START_OBJECT) {
                    nielsenDcrMetadata = new NielsenDcrMetadata(in);
                    continue;
                }
            } else if ("stationName".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    stationName = in.getText();
                    continue;
                }
            } else if ("oliveThumbnail".equals(fieldname)) {
                if (token == JsonToken.START_OBJECT) {
                    oliveThumbnail = new OliveThumbnailModel(in);
                    continue;
                }
            } else if ("timeMachine".equals(fieldname)) {
                // Only JSON true or false is accepted; otherwise timeMachine keeps its earlier
                // value, which is false on a new instance.
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    timeMachine = in.getBooleanValue();
                    continue;
                }
            }
            parseValue(in, token);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ liveStatus: ").append(liveStatus)
                .append(", concurrent: ").append(concurrent)
                .append(", movetoClipNo: ").append(movetoClipNo)
                .append(", trailerClipNo: ").append(trailerClipNo)
                .append(", cvInterval: ").append(cvInterval);
        // currentClip can be null, for example before any parse, so its fields are appended only
        // when it exists.
        if (currentClip != null) {
            sb.append(", liveNo: ").append(currentClip.clipNo)
                    .append(", title: ").append(currentClip.clipTitle)
                    .append(", desc: ").append(currentClip.clipDesc)
                    .append(", thumbnailUrl: ").append(currentClip.thumbnailUrl)
                    .append(", playCount: ").append(currentClip.playCount)
                    .append(", liveStartDate: ").append(currentClip.liveStartDate)
                    .append(", liveEndDate: ").append(currentClip.liveEndDate);
        }
        // When present, info contributes only its bannerInfo to this summary.
        if (info != null) {
            sb.append(", bannerInfo: ").append(info.bannerInfo);
        }
        sb.append(", recommendClipList: ").append(recommendClips)
                .append(", nielsenDCRMetadata: ").append(nielsenDcrMetadata)
                .append(", stationName: ").append(stationName)
                .append(", oliveThumbnail: ").append(oliveThumbnail)
                .append(", timeMachine: ").append(timeMachine)
                .append(" }");
        return sb.toString();
    }

    /**
     * Builds a single Playlist of upcoming lives, or returns null when upcomingLiveList was absent
     * or not an array. It reads the app context's resources for the title, so the application must
     * be initialized.
     */
    public Playlist toLiveItem() {
        if (upcomingLives == null) {
            return null;
        }

        Playlist livePlaylist = new Playlist();
        livePlaylist.title = LineTvApplication.getAppContext().getResources().getString(R.string.Clipend_Upcominglive);
        livePlaylist.channelName = this.channelName;
        livePlaylist.channelId = this.channelId;
        // clipCount is the number of upcoming lives and is set before any clip is converted; for
        // example, 3 entries give 3.
        livePlaylist.clipCount = upcomingLives.size();
        // The playlist is fixed as a single page with no more items, state 0 and number 1.
        livePlaylist.moreYn = false;
        livePlaylist.clipListState = 0;
        livePlaylist.playlistNo = 1;

        // An empty upcoming list builds no clip list here, so clipList keeps whatever the new
        // Playlist held.
        if (upcomingLives.size() > 0) {
            try {
                livePlaylist.clipList = new JsonModelList<>(parser, ClipInfo.class);
            } catch (IOException e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
            }
        }

        if (livePlaylist.clipList != null) {
            // Each upcoming live is converted with toPlayItem and appended in the order the server
            // listed them.
            for (int i = 0; i < upcomingLives.size(); i++) {
                livePlaylist.clipList.add(upcomingLives.get(i).toPlayItem());
            }
        }


        // Returned even when clipList could not be built, still carrying the title, channel fields
        // and count.
        return livePlaylist;
    }
}
