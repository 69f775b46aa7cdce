/*
 * Parses one playlist entry from a JSON object and maps it to a ClipInfo that opens on the
 * playlist tab. parse fills the public fields by key and token type. In toPlayItem, contentType,
 * liveStatus and movetoClipNo decide, by the same rule LiveItemModel.toPlayItem uses, whether
 * contentNo or movetoClipNo is opened.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem;
import com.linecorp.linetv.badge.BannerType;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class PlaylistItemModel extends JsonModel implements ClipImageFlowItem.ClipImageFlowModel {
    /**
     * Null until a string contentType is read, and the LIVE redirect in toPlayItem depends on it.
     */
    public BannerType contentType;
    public String channelId; // value : 채널 아이디
    public int playTime; // value : 재생시간
    public String thumbnailUrl; // value : 썸네일 URL
    public String linkUrl;      // value : 컨텐츠에 링크할 웹페이지 주소
    public int playCount;
    public int contentNo;
    public LiveStatus liveStatus;
    public String liveStartDate;
    public String title;
    public String subTitle;
    public String displayPlayTime;
    public long likeitPoint;
    /**
     * No default, so it stays null unless a string navigation value is parsed, and toPlayItem
     * passes that null on.
     */
    public NavigationType navigation;
    /**
     * Read only from true/false tokens; a string "true" is not accepted and the flag stays false.
     */
    public boolean musicUIExposure;
    /**
     * -1 marks no redirect clip; toPlayItem uses it only when it is above 0.
     */
    public int movetoClipNo = -1;

	private static final String JSON_KEY_CONTENT_TYPE = "contentType";
	private static final String JSON_KEY_CHANNEL_ID = "channelId";
	private static final String JSON_KEY_PLAY_TIME = "playTime";
	private static final String JSON_KEY_THUMBNAIL_URL = "thumbnailUrl";
	private static final String JSON_KEY_LINK_URL = "linkUrl";
	private static final String JSON_KEY_PLAY_COUNT = "playCount";
	private static final String JSON_KEY_CONTENT_NO = "contentNo";
	private static final String JSON_KEY_LIVE_STATUS = "liveStatus";
	private static final String JSON_KEY_LIVE_START_DATE = "liveStartDate";
	private static final String JSON_KEY_TITLE = "title";
	private static final String JSON_KEY_SUB_TITLE = "subTitle";
	private static final String JSON_KEY_DISPLAY_PLAY_TIME = "displayPlayTime";
	private static final String JSON_KEY_LIKEIT_POINT = "likeitPoint";
	private static final String JSON_KEY_NAVIGATION = "navigation";
	private static final String JSON_KEY_MUSIC_UI_EXPOSURE = "musicUIExposure";
    private static final String JSON_KEY_MOVE_TO_CLIP_NO = "movetoClipNo";

    @Override
    public void parse(JsonParser input) throws IOException {
        if (input == null) {
            return;
        }

        // Assumes the parser is already on the entry's START_OBJECT and reads name-value pairs
        // until the next END_OBJECT.
        for (JsonToken token = input.nextToken(); token != JsonToken.END_OBJECT; token = input.nextToken()) {
            final String fieldName = input.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }
            JsonToken type = input.nextToken();
            if (JSON_KEY_CONTENT_TYPE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		// With no such key, contentType stays null.
            		this.contentType = BannerType.parse(input.getText());
            		continue;
            	}
            } else if (JSON_KEY_CHANNEL_ID.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.channelId = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_PLAY_TIME.equals(fieldName)) {
            	if (type == JsonToken.VALUE_NUMBER_INT ) {
            		this.playTime = input.getIntValue();
            		continue;
            	}
            } else if (JSON_KEY_THUMBNAIL_URL.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.thumbnailUrl = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_LINK_URL.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.linkUrl = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_PLAY_COUNT.equals(fieldName)) {
            	// Integer tokens only; a quoted count reaches parseValue and playCount stays 0.
            	if (type == JsonToken.VALUE_NUMBER_INT ) {
            		this.playCount = input.getIntValue();
            		continue;
            	}
            } else if (JSON_KEY_LIVE_STATUS.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.liveStatus = LiveStatus.parse(input.getText());
            		continue;
            	}
            } else if (JSON_KEY_CONTENT_NO.equals(fieldName)) {
            	if (type == JsonToken.VALUE_NUMBER_INT ) {
            		this.contentNo = input.getIntValue();
            		continue;
            	}
            } else if (JSON_KEY_LIVE_START_DATE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.liveStartDate = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_TITLE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.title = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_SUB_TITLE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.subTitle = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_DISPLAY_PLAY_TIME.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.displayPlayTime = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_LIKEIT_POINT.equals(fieldName)) {
            	if (type == JsonToken.VALUE_NUMBER_INT ) {
            		// Read as a long, so a likeitPoint beyond the int range survives.
            		this.likeitPoint = input.getLongValue();
            		continue;
            	}
            } else if (JSON_KEY_NAVIGATION.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
                    this.navigation = NavigationType.parseOrDefault(input.getText());
                    continue;
            	}
            } else if (JSON_KEY_MUSIC_UI_EXPOSURE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_TRUE || type == JsonToken.VALUE_FALSE) {
            		this.musicUIExposure= input.getBooleanValue();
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
		// contentType, channelId, liveStatus and navigation are not part of the log text.
		builder.append("{ playTime: ").append(playTime)
				.append(", thumbnailUrl: ").append(thumbnailUrl)
				.append(", linkUrl: ").append(linkUrl)
				.append(", playCount: ").append(playCount)
				.append(", contentNo: ").append(contentNo)
				.append(", liveStartDate: ").append(liveStartDate)
				.append(", title: ").append(title)
				.append(", subTitle: ").append(subTitle)
				.append(", displayPlayTime: ").append(displayPlayTime)
				.append(", likeitPoint: ").append(likeitPoint)
				.append(", musicUIExposure: ").append(musicUIExposure)
                .append(", movetoClipNo: ").append(movetoClipNo)
				.append(" }");
		return builder.toString();
	}

	public ClipInfo toPlayItem() {
        ClipInfo playItem = new ClipInfo();
        // Example: contentType LIVE, liveStatus MOVE_TO_CLIP and movetoClipNo 88 open clip 88 with
        // CHANNEL_TOP. The same entry with movetoClipNo -1, or with a null contentType, opens
        // contentNo with the parsed navigation.
        if (contentType == BannerType.LIVE && liveStatus == LiveStatus.MOVE_TO_CLIP && movetoClipNo > 0) {
            playItem.clipNo = movetoClipNo;
            playItem.navigation = NavigationType.CHANNEL_TOP;
        } else {
            playItem.clipNo = contentNo;
            playItem.navigation = navigation;
        }
		// channelId, linkUrl, playTime, playCount, likeitPoint and liveStartDate are not carried
		// into ClipInfo.
		playItem.navigationTab = ContentSection.PLAYLIST;
		playItem.clipTitle = title;
		playItem.clipSubtitle = subTitle;
		playItem.thumbnailUrl = thumbnailUrl;
		// Copied as is, so a missing key gives false.
		playItem.musicUiExposure = musicUIExposure;
		return playItem;
	}
}
