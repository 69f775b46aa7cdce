/*
 * Reads a live status update object: the status, a numeric timestamp, viewer-count text, a
 * realtime-comment flag and an optional nested notice. loadJson pairs each field name with the
 * next token and stores the value only if its token type matches; other fields go to
 * ignoreUnknownField.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.linetv.etc.LiveNoticeModel;
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType;

import java.io.IOException;

public class TVLiveStatusModel extends JsonModel {
	public LiveStatusType liveStatus;
	/**
	 * Read with getLongValue and only from an integer token, so values beyond the int range are
	 * kept; a fractional timestamp is not read and the field stays 0.
	 */
	public long timeStamp;
	public String concurrent;
	public LiveNoticeModel liveNoticeModel;
	public boolean realTimeComment;
	
	
	private static final String JSON_LIVE_STATUS  = "liveStatus";
	private static final String JSON_TIME_STAMP = "timeStamp";
	private static final String JSON_CONCURRENT = "concurrent";
	private static final String JSON_NOTICE = "notice";
	private static final String JSON_REALTIME_COMMENT = "realTimeComment";
	private static final String JSON_PLAY_COUNT = "playCount";
	
	public TVLiveStatusModel() {
		
	}
	
	public TVLiveStatusModel(JsonParser parser) throws IOException {
		loadJson(parser);
	}
	
	@Override
	public void loadJson(JsonParser parser) throws IOException {
		// A null parser leaves every field at its default.
		if(parser==null) return;
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			if(TextUtils.isEmpty(fieldName)) continue;
			
			// Advances from the field name to its value; each branch below inspects that value
			// token.
			JsonToken token = parser.nextToken();
			
			if (JSON_LIVE_STATUS.equals(fieldName)) {
				if(token == JsonToken.VALUE_STRING) {
					liveStatus = LiveStatusType.safeParseString(parser.getText());
					continue;
				}
			} else if(JSON_TIME_STAMP.equals(fieldName)) {
				if(token == JsonToken.VALUE_NUMBER_INT) {
					timeStamp = parser.getLongValue();
					continue;
				}
			} else if(JSON_CONCURRENT.equals(fieldName)) {
				if(token == JsonToken.VALUE_STRING) {
					concurrent = parser.getText();
					continue;
				}
			} else if(JSON_NOTICE.equals(fieldName)) {
				if(token == JsonToken.START_OBJECT) {
					// LiveNoticeModel reads the object through its END_OBJECT before this loop
					// continues.
					liveNoticeModel = new LiveNoticeModel(parser);
					continue;
				}
			} else if(JSON_REALTIME_COMMENT.equals(fieldName)) {
				// A string "true" matches neither boolean token and is not converted.
				if(token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					realTimeComment = parser.getBooleanValue();
					continue;
				}
			}
			ignoreUnknownField(parser, token);
		}
	}
	
	@Override
	public String toString() {
		return "{ liveStatus: "+(liveStatus)+", timeStamp: "+(timeStamp)+", concurrent: "+(concurrent)+", notice: "+(liveNoticeModel)+", realTimeComment: "+(realTimeComment)+" }";
	}
}
