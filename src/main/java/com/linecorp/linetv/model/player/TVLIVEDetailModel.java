/*
 * Reads the details of a live broadcast from one JSON object: status, start and end date strings,
 * numbers, title, thumbnail URL, viewer-count text, channel id, a time-machine flag and a nested
 * olive thumbnail. loadJson moves the parser from each field name to its value, stores the value
 * only when its token type matches the field, and sends mismatched or unrecognised fields to
 * ignoreUnknownField. Fields whose key is absent keep their Java defaults: null, 0 or false.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType;

import java.io.IOException;

public class TVLIVEDetailModel extends JsonModel {
	/**
	 * Set from a string through LiveStatusType.safeParseString; a non-string status value leaves
	 * it null.
	 */
	public LiveStatusType liveStatus;
	public String liveStartDate;
	public String liveEndDate;
	public int liveNo;
	public String title;
	public String thumbnailUrl;
	/**
	 * Kept as text and accepted only when the JSON value is a string; a numeric concurrent value
	 * is not read.
	 */
	public String concurrent;
	public int trailerClipNo;
	public int cvInterval;
	public TVOliveThumbnailModel oliveThumbnail;
	public boolean timeMachine;
	public String channelId;
	public Integer movetoClipNo;
	/**
	 * Holds the parser given to the parsing constructor; the no-argument constructor and direct
	 * loadJson calls leave it unset.
	 */
	JsonParser mParser;

	private static final String JSON_LIVE_STATUS =  "liveStatus";
	private static final String JSON_LIVE_START_DATE = "liveStartDate";
	private static final String JSON_LIVE_END_DATE = "liveEndDate";
	private static final String JSON_LIVE_NO = "liveNo";
	private static final String JSON_CHANNEL_ID = "channelId";
	private static final String JSON_TITLE = "title";
	private static final String JSON_THUMBNAIL_URL = "thumbnailUrl";
	private static final String JSON_LIVE_CONCURRENT = "concurrent";
	private static final String JSON_TRAILER_CLIP_NO = "trailerClipNo";
	private static final String JSON_CV_INTERVAL = "cvInterval";
	private static final String JSON_OLIVE_THUMBNAIL = "oliveThumbnail";
	private static final String JSON_TIMEMACHINE = "timeMachine";
	
	public TVLIVEDetailModel() {
		
	}
	
	public TVLIVEDetailModel(JsonParser parser) throws IOException {
		// Stored before parsing, so once the constructor returns it refers to the same parser, now
		// positioned past this object.
		mParser = parser;
		loadJson(parser);
	}
	
	@Override
	public void loadJson(JsonParser parser) throws IOException {
		if(parser==null) return;
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			if(TextUtils.isEmpty(fieldName)) continue;
			
			JsonToken token = parser.nextToken();
			
			if (JSON_LIVE_STATUS.equals(fieldName)) {
				if(token == JsonToken.VALUE_STRING) {
					liveStatus = LiveStatusType.safeParseString(parser.getText());
					continue;
				}
			} else if(JSON_LIVE_START_DATE.equals(fieldName)) {
				if(token == JsonToken.VALUE_STRING) {
					liveStartDate = parser.getText();
					continue;
				}
			} else if(JSON_LIVE_END_DATE.equals(fieldName)) {
				if(token == JsonToken.VALUE_STRING) {
					liveEndDate = parser.getText();
					continue;
				}
			} else if (JSON_LIVE_NO.equals(fieldName)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					liveNo = parser.getIntValue();
					continue;
				}
			} else if (JSON_TITLE.equals(fieldName)) {
				if (token == JsonToken.VALUE_STRING) {
					title = parser.getText();
					continue;
				}
			} else if (JSON_THUMBNAIL_URL.equals(fieldName)) {
				if (token == JsonToken.VALUE_STRING) {
					thumbnailUrl = parser.getText();
					continue;
				}
			} else if (JSON_LIVE_CONCURRENT.equals(fieldName)) {
				if (token == JsonToken.VALUE_STRING) {
					concurrent = parser.getText();
					continue;
				}
			} else if (JSON_TRAILER_CLIP_NO.equals(fieldName)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					trailerClipNo = parser.getIntValue();
					continue;
				}
			} else if (JSON_CV_INTERVAL.equals(fieldName)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					cvInterval = parser.getIntValue();
					continue;
				}
			} else if (JSON_OLIVE_THUMBNAIL.equals(fieldName)) {
				// TVOliveThumbnailModel is given the shared parser positioned at the thumbnail's
				// START_OBJECT.
				if (token == JsonToken.START_OBJECT) {
					oliveThumbnail = new TVOliveThumbnailModel(parser);
					continue;
				}
			} else if (JSON_TIMEMACHINE.equals(fieldName)) {
				// Only JSON true or false sets the flag; a string such as "true" or a 0/1 number
				// is not converted.
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					timeMachine = parser.getBooleanValue();
					continue;
				}
			} else if (JSON_CHANNEL_ID.equals(fieldName)) {
				if(token == JsonToken.VALUE_STRING) {
					channelId = parser.getText();
					continue;
				}
			}
			// A JSON null for any known field also fails its type check and lands here, so the
			// field keeps whatever value it already had.
			ignoreUnknownField(parser, token);
		}
	}
	
	@Override
	public String toString() {
		return "{ liveStatus: "+(liveStatus)+", concurrent: "+(concurrent)
				 +", trailerClipNo: "+(trailerClipNo)+", cvInterval: "+(cvInterval)+", oliveThumbnail: "+oliveThumbnail
				 +", timeMachine: "+ timeMachine + ", channelId: "+ channelId + ", thumbnailUrl: "+ thumbnailUrl
				 + ", liveStartDate: "+ liveStartDate + ", liveEndDate: " + liveEndDate + " }";
	}
}
