/*
 * Represents one comment, either text or sticker, built locally for the signed-in user or filled
 * from a streamed JSON object. Parsing walks the object's field names, stores each recognised
 * value of the expected token type and sends every other field to the inherited parseValue. The
 * result can also be printed as text.
 */
package com.linecorp.linetv.d.comment;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.end.display.DateUtils2;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * Used both as an element of the comment list and as the single comment in CommentResult.
 */
public class Comment extends JsonModel {
	/**
	 * Only these two names are accepted by CommentType.valueOf in parse.
	 */
	public static enum CommentType {
		txt, stk
	};

	public String ticket;
	public String objectId;
	public String categoryId;
	/**
	 * Stays 0 until a numeric commentNo is parsed, so a locally composed comment has number 0.
	 */
	public int commentNo = 0;
	/**
	 * Chooses which of contents or stickerId carries the body; parse falls back to txt on an
	 * unknown name.
	 */
	public CommentType commentType;
	public String stickerId;
	public String contents;
	public String userIdNo;
	public String lang = null;
	public String country = null;
	public boolean virtual = false;
	public String idType;
	public String idProvider;
	public String userName;
	public String userProfileImage;
	public String modTime;
	public String modTimeGmt;
	public boolean expose = false;
	public boolean deleted = false;
	/**
	 * Holds the JSON status integer as sent; 0 when absent.
	 */
	public int status;
	public boolean blind = false;
	
	/**
	 * Filled from the JSON key "mine", and set to true by the composing constructor.
	 */
	public boolean mineFlag;


	/**
	 * For txt, contentsOrStickerId becomes contents; for any other type, null included, it becomes stickerId. The
	 * comment is marked as the user's own and gets the current time in modTimeGmt.
	 */
	public Comment(CommentType commentType, String contentsOrStickerId) {
		super();
		this.commentType = commentType;
		if (commentType == CommentType.txt) {
			this.contents = contentsOrStickerId;
		} else {
			this.stickerId = contentsOrStickerId;
		}
		
		// Author name and profile image come from the current login, not from a server response.
		this.userName = LoginManager.getDisplayName();
		this.userProfileImage = LoginManager.getProfileImageUrl();
		this.modTimeGmt = DateUtils2.currentTimeString();
		this.mineFlag = true;
	}

	/**
	 * Leaves every field at its default, for parse to fill.
	 */
	public Comment() {
	}

	/**
	 * The parser must sit just past the object's START_OBJECT, as CommentResult leaves it; reading
	 * stops at the object's END_OBJECT.
	 */
	public Comment(JsonParser jsonParser) throws IOException {
		this();
		parse(jsonParser);
	}

	@Override
	public void parse(JsonParser jsonParser) throws IOException {

		// A null parser leaves the comment unchanged.
		if (jsonParser != null) {
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String tag = jsonParser.getCurrentName();
				// A token with no current name is skipped without reading a value.
				if (TextUtils.isEmpty(tag)) {
					continue;
				}

				// Moves to the value; each branch below stores it only when the token type
				// matches, so for example commentNo sent as the string "12" falls through to
				// parseValue and commentNo stays 0.
				JsonToken nextToken = jsonParser.nextToken();
				if ("ticket".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						ticket = jsonParser.getText();
						continue;
					}
				} else if ("objectId".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						objectId = jsonParser.getText();
						continue;
					}
				} else if ("categoryId".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						categoryId = jsonParser.getText();
						continue;
					}
				} else if ("commentNo".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						commentNo = jsonParser.getIntValue();
						continue;
					}
				} else if ("commentType".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						try {
							// valueOf throws for a name outside txt and stk, for example "img",
							// which the catch below maps to txt.
							commentType = CommentType.valueOf(jsonParser.getText());
							continue;
						} catch (RuntimeException e) {
							LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
							commentType = CommentType.txt;	// 예외 발생 시 기본으로 처리하게 한다.
							continue;
						}
					}
				} else if ("stickerId".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						stickerId = jsonParser.getText();
						continue;
					}
				} else if ("contents".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						contents = jsonParser.getText();
						continue;
					}
				} else if ("userIdNo".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						userIdNo = jsonParser.getText();
						continue;
					}
				} else if ("lang".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						lang = jsonParser.getText();
						continue;
					}
				} else if ("country".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						country = jsonParser.getText();
						continue;
					}
				} else if ("virtual".equals(tag)) {
					if (nextToken == JsonToken.VALUE_TRUE
							|| nextToken == JsonToken.VALUE_FALSE) {
						virtual = jsonParser.getBooleanValue();
						continue;
					}
				} else if ("idType".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						idType = jsonParser.getText();
						continue;
					}
				} else if ("idProvider".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						idProvider = jsonParser.getText();
						continue;
					}
				} else if ("userName".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						userName = jsonParser.getText();
						continue;
					}
				} else if ("userProfileImage".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						userProfileImage = jsonParser.getText();
						// A URL ending in /line_noimg.png is stored as an empty string, so
						// ".../line_noimg.png" becomes "" while ".../a.png" is kept.
						if (!TextUtils.isEmpty(userProfileImage) && userProfileImage.endsWith("/line_noimg.png")) {
							userProfileImage = "";
						}
						continue;
					}
				} else if ("modTime".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						modTime = jsonParser.getText();
						continue;
					}
				} else if ("modTimeGmt".equals(tag)) {
					if (nextToken == JsonToken.VALUE_STRING) {
						modTimeGmt = jsonParser.getText();
						continue;
					}
				} else if ("expose".equals(tag)) {
					if (nextToken == JsonToken.VALUE_TRUE
							|| nextToken == JsonToken.VALUE_FALSE) {
						expose = jsonParser.getBooleanValue();
						continue;
					}
				} else if ("deleted".equals(tag)) {
					if (nextToken == JsonToken.VALUE_TRUE
							|| nextToken == JsonToken.VALUE_FALSE) {
						deleted = jsonParser.getBooleanValue();
						continue;
					}
				} else if ("status".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						status = jsonParser.getIntValue();
						continue;
					}
				} else if ("blind".equals(tag)) {
					if (nextToken == JsonToken.VALUE_TRUE
							|| nextToken == JsonToken.VALUE_FALSE) {
						blind = jsonParser.getBooleanValue();
						continue;
					}
				} else if ("mine".equals(tag)) {
					if (nextToken == JsonToken.VALUE_TRUE
							|| nextToken == JsonToken.VALUE_FALSE) {
						// The JSON key is "mine" while the field is mineFlag.
						mineFlag = jsonParser.getBooleanValue();
						continue;
					}
				}
				// Reached for any tag not listed above and for a listed tag whose value has the
				// wrong token type.
				parseValue(jsonParser, nextToken);
			}
		}
	}

	/**
	 * Lists every field except userIdNo, printing mineFlag under the name mine.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{ ticket: ").append(ticket);
		builder.append(", objectId: ").append(objectId);		
		builder.append(", categoryId: ").append(categoryId);				
		builder.append(", commentNo: ").append(commentNo);
		builder.append(", commentType: ").append(commentType);
		builder.append(", stickerId: ").append(stickerId);
		builder.append(", contents: ").append(contents);
		builder.append(", lang: ").append(lang);
		builder.append(", country: ").append(country);
		builder.append(", virtual: ").append(virtual);
		builder.append(", idType: ").append(idType);
		builder.append(", idProvider: ").append(idProvider);
		builder.append(", userName: ").append(userName);
		builder.append(", userProfileImage: ").append(userProfileImage);
		builder.append(", modTime: ").append(modTime);
		builder.append(", modTimeGmt: ").append(modTimeGmt);		
		builder.append(", expose: ").append(expose);
		builder.append(", deleted: ").append(deleted);
		builder.append(", status: ").append(status);
		builder.append(", blind: ").append(blind);
		builder.append(", mine: ").append(mineFlag);
		builder.append(" }");		
		return builder.toString();
	}
}
