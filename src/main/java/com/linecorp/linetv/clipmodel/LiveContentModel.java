/*
 * Parses a live or banner content entry from a JSON object and converts it into the LiveItemModel
 * used for display. parse fills the public fields, keeping the defaults for movetoClipNo and
 * navigation when their keys are absent or have the wrong type. toLiveItem copies the shared
 * fields across, turning numbers into strings where the target stores text.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.badge.BannerType;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class LiveContentModel extends JsonModel {
    public BannerType contentType;
    public int playTime; // value : 재생시간
	public String thumbnailUrl; // value : 썸네일 URL
	public String title; // value : 제목
	public LiveStatus liveStatus; // value : LIVE 상태
	public int playCount; // value : 재생횟수
	public int contentNo;
	public String liveStartDate; // value : 라이브 시작 시간
	public String liveEndDate; // value : 라이브 종료 시간
    public String subTitle;
    public String displayPlayTime;
    public int likeitPoint;
    /**
     * -1 means no redirect clip; LiveItemModel.toPlayItem switches to this number only when it is
     * above 0.
     */
    public int movetoClipNo = -1;
    /**
     * Kept when the JSON has no string navigation value.
     */
    public NavigationType navigation = NavigationType.ON_AIR_TOP;

	private static final String JSON_KEY_CONTENT_TYPE = "contentType";
	private static final String JSON_KEY_PLAY_TIME = "playTime";
	private static final String JSON_KEY_THUMBNAIL_URL = "thumbnailUrl";
	private static final String JSON_KEY_TITLE = "title";
	private static final String JSON_KEY_LIVE_STATUS = "liveStatus";
	private static final String JSON_KEY_PLAY_COUNT = "playCount";
	private static final String JSON_KEY_CONTENT_NO = "contentNo";
	private static final String JSON_KEY_LIVE_START_DATE = "liveStartDate";
	private static final String JSON_KEY_LIVE_END_DATE = "liveEndDate";
	private static final String JSON_KEY_SUB_TITLE = "subTitle";
	private static final String JSON_KEY_DISPLAY_PLAY_TIME = "displayPlayTime";
	private static final String JSON_KEY_LIKEIT_POINT = "likeitPoint";
	private static final String JSON_KEY_NAVIGATION = "navigation";
    private static final String JSON_KEY_MOVE_TO_CLIP_NO = "movetoClipNo";

    @Override
    public void parse(JsonParser input) throws IOException {
        if (input == null) {
            return;
        }

        // Assumes the parser is already on the entry's START_OBJECT; each pass reads a name, steps
        // to its value, and the loop ends at the next END_OBJECT.
        for (JsonToken token = input.nextToken(); token != JsonToken.END_OBJECT; token = input.nextToken()) {
            final String fieldName = input.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }
            JsonToken type = input.nextToken();
            if (JSON_KEY_CONTENT_TYPE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		// contentType stays null when the key is missing, and toLiveItem then copies
            		// that null over the target's LIVE default.
            		this.contentType = BannerType.parse(input.getText());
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
            } else if (JSON_KEY_TITLE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.title = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_LIVE_STATUS.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.liveStatus = LiveStatus.parse(input.getText());
            		continue;
            	}
            } else if (JSON_KEY_PLAY_COUNT.equals(fieldName)) {
            	// Counts must be integer tokens here; a quoted "1500" reaches parseValue and
            	// playCount stays 0.
            	if (type == JsonToken.VALUE_NUMBER_INT ) {
            		this.playCount = input.getIntValue();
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
            } else if (JSON_KEY_LIVE_END_DATE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.liveEndDate = input.getText();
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
            		this.likeitPoint = input.getIntValue();
            		continue;
            	}
            } else if (JSON_KEY_NAVIGATION.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.navigation = NavigationType.parseOrDefault(input.getText());
            		continue;
            	}
            } else if (JSON_KEY_MOVE_TO_CLIP_NO.equals(fieldName)) {
                if (type == JsonToken.VALUE_NUMBER_INT) {
                    this.movetoClipNo = input.getIntValue();
                    continue;
                }
            }
            // Also receives values whose key matched but whose token type did not.
            parseValue(input, type);
        }
    }

	@Override
	public String toString() {
		// The log text leaves out contentType, playTime, subTitle, displayPlayTime and navigation.
		StringBuilder builder = new StringBuilder();
		builder.append("{ thumbnailUrl: ").append(thumbnailUrl)
				.append(", playCount: ").append(playCount)
				.append(", title: ").append(title)
				.append(", contentNo: ").append(contentNo)
				.append(", liveStatus: ").append(liveStatus)
				.append(", likeitPoint: ").append(likeitPoint)
				.append(", liveStartDate: ").append(liveStartDate)
				.append(", liveEndDate: ").append(liveEndDate)
                .append(", movetoClipNo: ").append(movetoClipNo)
				.append(" }");
		return builder.toString();
	}

	/**
	 * playTime, subTitle and displayPlayTime have no counterpart in LiveItemModel and are dropped.
	 */
	public LiveItemModel toLiveItem() {
		LiveItemModel model = new LiveItemModel();
        model.contentType = contentType;
		model.title = title;
		model.thumbnailUrl = thumbnailUrl;
		// Counts become decimal text: playCount 1500 gives "1500", and a count never parsed gives
		// "0".
		model.playCount = Integer.toString(playCount);
		// contentNo becomes liveNo, the clip number that LiveItemModel.toPlayItem opens unless it
		// redirects to movetoClipNo.
		model.liveNo = contentNo;
		model.liveStatus = liveStatus;
		model.likeitCount = Integer.toString(likeitPoint);
		model.liveStartDate = liveStartDate;
		model.liveEndDate = liveEndDate;
        model.navigation = navigation; // 이동해야하는 타겟정보
        model.movetoClipNo = movetoClipNo;

        return model;
	}
}
