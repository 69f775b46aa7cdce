/*
 * Holds preview thumbnail settings read from one JSON object: the image URL, the image width and
 * height, how many thumbnails one image holds, and the panel width. Its constructor parses
 * straight from the given parser, so an instance is filled as soon as it is created.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class PreviewThumbnail extends JsonModel {
	/** 프리뷰 썸네일 이미지 url */
	public String previewThumbnailUrl;
	/** 프리뷰 썸네일 이미지 가로 길이 */
	public int thumbnailWidth;
	/** 프리뷰 썸네일 이미지 세로 길이 */
	public int thumbnailHeight;
	/** 프리뷰 썸네일 이미지 하나에 속하는 개별 썸네일 개수 */
	public int thumbnailCount;
	/** 패널 가로 길이 */
	public int panelWidth;

	/**
	 * Runs parse at once, which reads until it meets an END_OBJECT; a null parser gives an object
	 * whose fields stay null and 0.
	 */
	public PreviewThumbnail(JsonParser parser) throws IOException {
		super();
		parse(parser);
	}

	@Override
	public void parse(JsonParser parser) throws IOException {
		if (parser != null) {
			String currentName;
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				currentName = parser.getCurrentName();
				if (TextUtils.isEmpty(currentName)) {
					continue;
				}

				JsonToken token = parser.nextToken();
				if ("previewThumbnailUrl".equals(currentName) && token == JsonToken.VALUE_STRING) {
					previewThumbnailUrl = parser.getText();
				} else if ("thumbnailWidth".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
					// The four sizes are taken only from JSON integers; a value like 160.0 or
					// "160" leaves the field at 0 on a new object.
					thumbnailWidth = parser.getIntValue();
				} else if ("thumbnailHeight".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
					thumbnailHeight = parser.getIntValue();
				} else if ("thumbnailCount".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
					thumbnailCount = parser.getIntValue();
				} else if ("panelWidth".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
					panelWidth = parser.getIntValue();
				}	else {
					parseValue(parser, token);
				}
			} //	while
		}
	}

	@Override
	public String toString() {
		return "{ previewThumbnailUrl: " + previewThumbnailUrl + ", thumbnailWidth: " + thumbnailWidth + ", thumbnailHeight: " + thumbnailHeight
				+ ", thumbnailCount: " + thumbnailCount + ", panelWidth: " + panelWidth + " }";
	}
}
