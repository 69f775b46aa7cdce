/*
 * Holds one live broadcast item and turns it into a ClipInfo for the player. The item is filled
 * either by its own parse or by LiveContentModel.toLiveItem. toPlayItem picks the clip to open,
 * either liveNo or movetoClipNo, under the conditions it checks.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.ui.item.card.ClipLargeLiveItem;
import com.linecorp.linetv.common.ui.item.card.ClipSmallItem;
import com.linecorp.linetv.badge.BannerType;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class LiveItemModel extends JsonModel implements ClipLargeLiveItem.ClipLargeLiveModel, ClipSmallItem.ClipSmallModel {
    /**
     * Defaults to LIVE and is never read from JSON by this class, so only toLiveItem or direct
     * assignment changes it.
     */
    public BannerType contentType = BannerType.LIVE;
    public String thumbnailUrl; // value : 썸네일 URL
    public String title; // value : 제목
    public String playCount; // value : 재생횟수
    public int liveNo; // value : LIVE No
    public LiveStatus liveStatus;
    public String likeitCount; // value : 좋아요 횟수
    public String liveStartDate; // value : 라이브 시작 시간
    public String liveEndDate; // value : 라이브 종료 시간
    /**
     * Default used when nothing assigns a navigation; this parse has no navigation key.
     */
    public NavigationType navigation = NavigationType.ON_AIR_TOP;
    /**
     * -1 marks no redirect clip; toPlayItem needs a value above 0 to use it.
     */
    public int movetoClipNo = -1;

    private static final String JSON_KEY_THUMBNAIL_URL = "thumbnailUrl";
    private static final String JSON_KEY_PLAY_COUNT = "playCount";
    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_LIVE_NO = "liveNo";
    private static final String JSON_KEY_LIVE_STATUS = "liveStatus";
    private static final String JSON_KEY_LIKEIT_COUNT = "likeitCount";
    private static final String JSON_KEY_LIVE_START_DATE = "liveStartDate";
    private static final String JSON_KEY_LIVE_END_DATE = "liveEndDate";
    private static final String JSON_KEY_MOVE_TO_CLIP_NO = "movetoClipNo";


    @Override
    public void parse(JsonParser input) throws IOException {
        if (input == null) {
            return;
        }

        // Assumes the parser is already on the item's START_OBJECT and reads name-value pairs
        // until the next END_OBJECT.
        for (JsonToken token = input.nextToken(); token != JsonToken.END_OBJECT; token = input.nextToken()) {
            final String fieldName = input.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }
            JsonToken type = input.nextToken();
            if (JSON_KEY_THUMBNAIL_URL.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.thumbnailUrl = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_PLAY_COUNT.equals(fieldName)) {
            	// Only string counts are accepted here; a numeric playCount reaches parseValue and
            	// the field stays null. ChannelLiveItemModel accepts both forms.
            	if (type == JsonToken.VALUE_STRING ) {
            		this.playCount = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_TITLE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.title = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_LIVE_NO.equals(fieldName)) {
            	if (type == JsonToken.VALUE_NUMBER_INT ) {
            		this.liveNo = input.getIntValue();
            		continue;
            	}
            } else if (JSON_KEY_LIVE_STATUS.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.liveStatus = LiveStatus.parse(input.getText());
            		continue;
            	}
            } else if (JSON_KEY_LIKEIT_COUNT.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.likeitCount = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_LIVE_START_DATE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.liveStartDate = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_LIVE_END_DATE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.liveEndDate = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_MOVE_TO_CLIP_NO.equals(fieldName)) {
                if (type == JsonToken.VALUE_NUMBER_INT) {
                    this.movetoClipNo = input.getIntValue();
                    continue;
                }
            }
            // Also receives values of known keys whose token type did not match.
            parseValue(input, type);
        }
    }

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// contentType, navigation and movetoClipNo are not in the log text.
		builder.append("{ thumbnailUrl: ").append(thumbnailUrl)
				.append(", playCount: ").append(playCount)
				.append(", title: ").append(title)
				.append(", liveNo: ").append(liveNo)
				.append(", liveStatus: ").append(liveStatus)
				.append(", likeitCount: ").append(likeitCount)
				.append(", liveStartDate: ").append(liveStartDate)
				.append(", liveEndDate: ").append(liveEndDate)
				.append(" }");
		return builder.toString();
	}

	public ClipInfo toPlayItem() {
	    ClipInfo playItem = new ClipInfo();
	    // All three conditions must hold. For example, contentType LIVE, liveStatus MOVE_TO_CLIP
	    // and movetoClipNo 57 give clipNo 57 with CHANNEL_TOP navigation. With movetoClipNo left
	    // at -1, the method falls back to liveNo and the stored navigation.
	    if (contentType == BannerType.LIVE && liveStatus == LiveStatus.MOVE_TO_CLIP && movetoClipNo > 0) {
            playItem.clipNo = movetoClipNo;
            playItem.navigation = NavigationType.CHANNEL_TOP;
        } else {
            playItem.clipNo = liveNo;
            playItem.navigation = navigation;
        }
		// Counts, dates and status are not copied into ClipInfo here.
		playItem.navigationTab = ContentSection.PLAYLIST;
		playItem.thumbnailUrl = thumbnailUrl;
		playItem.clipTitle = title;
		return playItem;
	}
}
