package com.linecorp.linetv.player.params;

import com.linecorp.linetv.network.client.api2.RequestUtil;

import org.json.JSONObject;

public class AdRequest {
	/** 광고 위치 */
	public enum AdPosition {
		/** 프리롤 */
		AD_PRE(1),
		/** 미드롤 */
		AD_MID(2),
		/** 포스트롤 */
		AD_POST(3);

		/** queryString 을 위한 숫자 */
		public int code;

		AdPosition(final int code) {
			this.code = code;
		}
	}

	/** 광고 위치 */
	public AdPosition position;

	/** 광고 재생 지원 여부 */
	public boolean adSupported;

	/** 현재 재생중인 동영상이 라이브 동영상인 경우 true */
	public boolean adLive;

	public AdRequest(final AdPosition position, final boolean adSupported, final boolean adLive) {
		this.position = position;
		this.adSupported = adSupported;
		this.adLive = adLive;
	}

	/**
	 * Every value is sent as a string. AD_MID, supported, not live gives adt "2", ads "1", adl
	 * "0".
	 */
	public JSONObject toJson() {
		final JSONObject obj = new JSONObject();
		// A null position is sent as "0".
		RequestUtil.putParam(obj, "adt", position == null ? 0 + "" : position.code + "");
		RequestUtil.putParam(obj, "ads", adSupported ? 1 + "" : 0 + "");
		RequestUtil.putParam(obj, "adl", adLive ? 1 + "" : 0 + "");
		return obj;
	}

}
