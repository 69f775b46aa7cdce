/*
 * Holds one ad slot's settings read from a JSON object, together with playback state for that ad.
 * parse walks the object field by field and fills only type, exposure and replayExposure, each
 * only when its value has the expected token kind; anything else goes to the inherited parseValue.
 * The other fields keep their initial values until they are assigned directly. isPre and isPost
 * classify the slot by comparing type with fixed strings.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.advertise.family.ad.model.VastAd;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;
import java.util.ArrayList;

public class AdInfo extends JsonModel {
	public String type = null;
	public boolean exposure = false;
	public boolean replayExposure = false;
	public ArrayList<VastAd> vastList = new ArrayList<VastAd>();
	public int count;
	public int order = 0;

	public boolean active;
	public VastAd ad;

	/**
	 * The ad's own streams: PlayManager.resetIndexForReplay drops the streamer ids and restores
	 * playInfoList from playInfoListCopy before a replay.
	 */
	public ArrayList<Integer> streamerIds;
	public JsonModelList<PlayInfo> playInfoList;
	public JsonModelList<PlayInfo> playInfoListCopy;
	
	public AdInfo() {
		
	}

	@Override
	public void parse(JsonParser jp) throws IOException {
		if (jp == null) {
			return;
		}
		
		// The caller must already have consumed the object's START_OBJECT, because the loop
		// advances first and stops at the matching END_OBJECT.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String name = jp.getCurrentName();
			if (TextUtils.isEmpty(name)) {
				continue;
			}

			JsonToken token = jp.nextToken();
			if ("type".equals(name)) {
				if (token == JsonToken.VALUE_STRING) {
					type = jp.getText();
					continue;
				}

			} else if ("exposure".equals(name)) {
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					exposure = jp.getBooleanValue();
					continue;
				}

			} else if ("replayExposure".equals(name)) {
				if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
					replayExposure = jp.getBooleanValue();
					continue;
				}

			}

			parseValue(jp, token);
		}
	}
	
	@Override
	public String toString() {
		return "{ type: " + type + ", exposure: " + exposure + ", replayExposure: " + replayExposure + ", vast: " + vastList + " }";
	}
	
	/**
	 * A null type, or any spelling other than exactly pre, gives false; isPost applies the same
	 * rule with post.
	 */
	public boolean isPre() {
		return "pre".equals(type);
	}

	public boolean isPost() {
    	return "post".equals(type);
    }
}
