/*
 * Holds one video clip read field by field from a JSON object and copies it into a ClipInfo for
 * playback. parse fills the public fields, toString renders them for logs, and toPlayItem maps
 * them onto ClipInfo.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ClipItemModel extends JsonModel {
    public int playTime;             // value : 재생시간
    public String thumbnailUrl;      // value : 썸네일 URL
    public String title;             // value : 제목
    public int playCount;            // value : 조회수
    public String startDate;         // value : 시작일
    public int clipNo;               // value : 클립 번호
    public String displayPlayTime;   // value : 재생시간
    public long likeitPoint;         // value : 좋아요 포인트


    private static final String JSON_KEY_PLAY_TIME = "playTime";
    private static final String JSON_KEY_THUMBNAIL_URL = "thumbnailUrl";
    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_PLAY_COUNT = "playCount";
    private static final String JSON_KEY_START_DATE = "startDate";
    private static final String JSON_KEY_CLIP_NO = "clipNo";
    private static final String JSON_KEY_DISPLAY_PLAY_TIME = "displayPlayTime";
    private static final String JSON_KEY_LIKEIT_POINT = "likeitPoint";

    @Override
    public void parse(JsonParser input) throws IOException {
        if (input == null) {
            return;
        }

        // Assumes the caller has already moved the parser onto the clip's START_OBJECT, as
        // ApiResponseModel.parse does before body.parse; pairs are read until the next END_OBJECT.
        for (JsonToken token = input.nextToken(); token != JsonToken.END_OBJECT; token = input.nextToken()) {
            final String fieldName = input.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }
            JsonToken type = input.nextToken();
            if (JSON_KEY_PLAY_TIME.equals(fieldName)) {
            	// Numeric fields are taken only from integer tokens. A quoted "120" or a float
            	// falls through to parseValue and the field keeps 0. Jackson's getIntValue throws
            	// if the integer does not fit in an int.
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
            } else if (JSON_KEY_PLAY_COUNT.equals(fieldName)) {
            	if (type == JsonToken.VALUE_NUMBER_INT ) {
            		this.playCount = input.getIntValue();
            		continue;
            	}
            } else if (JSON_KEY_START_DATE.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.startDate = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_DISPLAY_PLAY_TIME.equals(fieldName)) {
            	if (type == JsonToken.VALUE_STRING ) {
            		this.displayPlayTime = input.getText();
            		continue;
            	}
            } else if (JSON_KEY_CLIP_NO.equals(fieldName)) {
            	if (type == JsonToken.VALUE_NUMBER_INT ) {
            		this.clipNo = input.getIntValue();
            		continue;
            	}
            } else if (JSON_KEY_LIKEIT_POINT.equals(fieldName)) {
            	if (type == JsonToken.VALUE_NUMBER_INT ) {
            		// Read as a long, so values above the int range are kept.
            		this.likeitPoint = input.getLongValue();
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
		// playTime is left out of this log text.
		builder.append("{ displayPlayTime: ").append(displayPlayTime)
				.append(", thumbnailUrl: ").append(thumbnailUrl)
				.append(", title: ").append(title)
				.append(", playCount: ").append(playCount)
				.append(", startDate: ").append(startDate)
				.append(", clipNo: ").append(clipNo)
				.append(", displayPlayTime: ").append(displayPlayTime)
				.append(", likeitPoint: ").append(likeitPoint)
				.append(" }");
		return builder.toString();
	}

	/**
	 * title fills both clipTitle and title, and startDate goes into liveStartDate. displayPlayTime
	 * is not carried over, and the tab is always PLAYLIST.
	 */
	public ClipInfo toPlayItem() {
		ClipInfo playItem = new ClipInfo();
		playItem.clipNo = clipNo;
		playItem.thumbnailUrl = thumbnailUrl;
		playItem.clipTitle = title;
		playItem.title = title;
		playItem.likeitPoint = likeitPoint;
		playItem.playTime = playTime;
		playItem.playCount = playCount;
		playItem.liveStartDate = startDate;
		playItem.navigationTab = ContentSection.PLAYLIST;
		return playItem;
	}
}
