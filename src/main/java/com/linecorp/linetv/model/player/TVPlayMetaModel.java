/*
 * Reads a list of API endpoints for playback statistics and sharing, then copies each entry's
 * source path into a named field. The mapping runs at the end of loadJson, so these fields reflect
 * apiList only as it was when parsing finished.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.common.JsonModelList;
import com.linecorp.linetv.model.linetv.etc.ApiListModel;

import java.io.IOException;

public class TVPlayMetaModel extends JsonModel {
	public JsonModelList<ApiListModel> apiList;
	/**
	 * These are the default paths used when apiList is missing or has no matching entry; share and
	 * playQuality default to empty strings.
	 */
	public String playCount = "/rmcnmv/rmcnmv/PlayCount.json";
	public String playTime = "/videostat/videostat/PlayTime.json";
	public String share = "";
	public String playQuality = "";

	private static final String JSON_APILIST = "apiList";
	
	public TVPlayMetaModel() {
		
	}
	
	public TVPlayMetaModel(JsonParser parser) throws IOException {
		loadJson(parser);
	}
	
	@Override
	public void loadJson(JsonParser parser) throws IOException {
		if(parser==null) return;
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			if(TextUtils.isEmpty(fieldName)) continue;
			
			JsonToken token = parser.nextToken();
			
			// Any other field, or an apiList value that is not an array, is passed to
			// ignoreUnknownField.
			if (JSON_APILIST.equals(fieldName) && token == JsonToken.START_ARRAY) {
				apiList = new JsonModelList<ApiListModel>(parser, ApiListModel.class);
			} else {
				ignoreUnknownField(parser, token);
			}
		}

		// map the API paths delivered in the list onto the known endpoints
		if (apiList != null) {
			for (ApiListModel model : apiList) {
				// Names match exactly and case-sensitively, and other names are ignored. A later
				// entry with the same name overwrites an earlier one, so count:/a followed by
				// count:/b leaves playCount as /b.
				switch (model.name) {
					case "count":
						playCount = model.source;
						break;
					case "playTime":
						playTime = model.source;
						break;
					case "share":
						share = model.source;
						break;
					case "playQuality":
						playQuality = model.source;
						break;
				}
			}
		}
	}
	
	@Override
	public String toString() {
		return "{ apiList: "+(apiList)+" }";
	}
}
