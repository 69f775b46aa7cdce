/*
 * Parses a sticker like reply into the legacy status model: a string status code, a like count, a
 * sticker URL and a liked flag kept as raw text, each stored only when its JSON type matches.
 */
package com.linecorp.linetv.like.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class LikeItStickerModel extends LikeItBaseResponse {
	public int likeItCount;
	public String stickerUrl;
    public String likeItContentsYn;

	@Override
	public void parse(JsonParser jp) throws IOException {
		if (jp == null) {
			return;
		}
		String key;
		JsonToken token;
		while (JsonToken.END_OBJECT != jp.nextToken()) {
			key = jp.getCurrentName();
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			token = jp.nextToken();
			if ("resultStatusCode".equals(key)) {
				// Here the status arrives as a string; parseStatus throws NumberFormatException on
				// non-numeric text, which propagates out of parse.
				if (token == JsonToken.VALUE_STRING) {
					this.resultStatus = LegacyResultStatus.parseStatus(jp
							.getText());
					continue;
				}
			} else if ("likeItContentsYn".equals(key)) {
				if (token == JsonToken.VALUE_STRING) {
					// Kept as the raw text; no Y comparison is made here, unlike
					// LikeItUserStatusResult.isLikeItContentsYn.
					this.likeItContentsYn = jp.getText();
					continue;
				}
			} else if ("likeItCount".equals(key)) {
				if (token == JsonToken.VALUE_NUMBER_INT) {
					this.likeItCount = jp.getIntValue();
					continue;
				}
			} else if ("stickerUrl".equals(key)) {
				if (token == JsonToken.VALUE_STRING) {
					this.stickerUrl = jp.getText();
					continue;
				}
			}
			parseValue(jp, token);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{ resultStatusCode: ");
		// The legacy status prints as its numeric code, e.g. 1001.
		if (this.resultStatus != null) {
			sb.append(this.resultStatus);
		} else {
			sb.append("null");
		}
        sb.append(", likeItContentsYn: ").append(this.likeItContentsYn);
		sb.append(", likeItCount: ").append(this.likeItCount);
		sb.append(", stickerUrl: ").append(this.stickerUrl);
		sb.append(" }");
		return sb.toString();
	}

}
