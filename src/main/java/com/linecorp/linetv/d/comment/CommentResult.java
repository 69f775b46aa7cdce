/*
 * Holds the payload of a comment API result: a single comment, its counts, the exposure setting, a
 * page of comments and paging data. Parsing dispatches each known key to the matching model's
 * parser when the value opens the expected object or array, so those models read on from the same
 * stream position; any other key goes to parseValue. Fields stay null when their key is absent.
 */
package com.linecorp.linetv.d.comment;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class CommentResult extends JsonModel {	
	public Comment comment = null;
	public CommentCount count = null;
	public ExposureConfig exposureConfig = null;
	public JsonModelList<Comment> commentList = null;
	public PageModel pageModel = null;
	
	
	public CommentResult() {
		
	}

	public CommentResult(JsonParser jsonParser) throws IOException {
		this();
		parse(jsonParser);		
	}
	
	@Override
	public void parse(JsonParser jsonParser) throws IOException {
		if (jsonParser != null) {
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				String tag = jsonParser.getCurrentName();
				if (TextUtils.isEmpty(tag)) {
					continue;
				}

				JsonToken nextToken = jsonParser.nextToken();
				if ("comment".equals(tag)) {
					if (nextToken == JsonToken.START_OBJECT) {
						// Comment's constructor consumes the object through its END_OBJECT, so
						// this loop resumes at the next key.
						comment = new Comment(jsonParser);
						continue;
					}
				} else if ("count".equals(tag)) {
					if (nextToken == JsonToken.START_OBJECT) {
						count = new CommentCount(jsonParser);
						continue;
					}
				} else if ("commentList".equals(tag)) {
					// commentList is the only array here; JsonModelList is given Comment.class to
					// build its elements.
					if (nextToken == JsonToken.START_ARRAY) {					
						commentList = new JsonModelList<Comment>(jsonParser, Comment.class);
						continue;
					}
				} else if ("exposureConfig".equals(tag)) {
					if (nextToken == JsonToken.START_OBJECT) {
						exposureConfig = new ExposureConfig(jsonParser);
						continue;
					}
				} else if ("pageModel".equals(tag)) {
					if (nextToken == JsonToken.START_OBJECT) {
						pageModel = new PageModel(jsonParser);
						continue;
					}
				}
				parseValue(jsonParser, nextToken);
			}
		}
	}
	
	/**
	 * exposureConfig is left out of the printed text.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{ comment: ").append(comment);
		builder.append("{ count: ").append(count);
		builder.append(", commentList: ").append(commentList);
		builder.append(", pageModel: ").append(pageModel);
		builder.append(" }");		
		return builder.toString();
	}

}
