/*
 * Holds comment and reply tallies read from a JSON object, with every field defaulting to 0. The
 * parse loop reads name-value pairs until the object's END_OBJECT, stores each integer whose name
 * matches a field, and sends anything else, including a matching name with a non-integer value, to
 * the inherited parseValue. CommentResult builds it from the "count" object.
 */
package com.linecorp.linetv.d.comment;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class CommentCount extends JsonModel {
	public int blindCommentByUser = 0;
	public int blindReplyByUser = 0;
	public int comment = 0;
	public int delCommentByMon = 0;
	public int delCommentByUser = 0;
	public int exposeCount = 0;
	public int reply = 0;		
	public int total = 0;

	public CommentCount() {
	}

	/**
	 * Expects the parser just past START_OBJECT, as CommentResult leaves it after seeing the count
	 * key.
	 */
	public CommentCount(JsonParser jsonParser) throws IOException {
		this();
		parse(jsonParser);		
	}
	
	@Override
	public void parse(JsonParser jsonParser) throws IOException {
		// A null parser leaves all counts at 0.
		if (jsonParser != null) {
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String tag = jsonParser.getCurrentName();
				// A token without a current name is skipped before any value is read.
				if (TextUtils.isEmpty(tag)) {
					continue;
				}

				// Values are only taken as VALUE_NUMBER_INT, so a count sent as 3.0 or "3" keeps
				// its 0.
				JsonToken nextToken = jsonParser.nextToken();
				if ("blindCommentByUser".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						blindCommentByUser = jsonParser.getIntValue();
						continue;
					}
				} else if ("blindReplyByUser".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						blindReplyByUser = jsonParser.getIntValue();
						continue;
					}
				} else if ("comment".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						comment = jsonParser.getIntValue();
						continue;
					}
				} else if ("delCommentByMon".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						delCommentByMon = jsonParser.getIntValue();
						continue;
					}
				} else if ("delCommentByUser".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						delCommentByUser = jsonParser.getIntValue();
						continue;
					}
				} else if ("exposeCount".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						exposeCount = jsonParser.getIntValue();
						continue;
					}
				} else if ("reply".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						reply = jsonParser.getIntValue();
						continue;
					}
				} else if ("total".equals(tag)) {
					if (nextToken == JsonToken.VALUE_NUMBER_INT) {
						total = jsonParser.getIntValue();
						continue;
					}
				}
				// Reached for unknown names and for known names with non-integer values.
				parseValue(jsonParser, nextToken);
			}
		}
	}
	
	/**
	 * Prints all eight counts in declaration order.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{ blindCommentByUser: ")
				.append(blindCommentByUser);
		builder.append(", blindReplyByUser: ").append(blindReplyByUser);
		builder.append(", comment: ").append(comment);
		builder.append(", delCommentByMon: ").append(delCommentByMon);
		builder.append(", delCommentByUser: ").append(delCommentByUser);
		builder.append(", exposeCount: ").append(exposeCount);
		builder.append(", reply: ").append(reply);
		builder.append(", total: ").append(total);
		builder.append(" }");
		return builder.toString();		
	}
}
