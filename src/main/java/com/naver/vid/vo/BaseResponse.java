/*
 * Holds a server reply made of a result code, a message and an optional nested data object, filled
 * from JSON by reflection. Fields are matched to keys through SerialName. parse walks the class
 * chain so that a subclass's own fields are filled too, and toString renders the set values as a
 * JSON-like string for logs.
 */
package com.naver.vid.vo;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseResponse implements Serializable{

	@SerialName("rtn_cd")
	private String rtnCd;
	@SerialName("rtn_msg")
	private String rtnMsg;
	@SerialName("rtn_data")
	private RtnData rtnData;
	 
	
	public boolean isSuccess() {
		// Only the exact code "0" counts as success, and a null code is a failure.
		return "0".equals(getRtnCd());
	}
	
	/**
	 * 결과 코드
	 * @return rtnCd
	 */
	public String getRtnCd() {
		return rtnCd;
	}

	/**
	 * 에러시 결과 내용
	 * @return rtnMsg
	 */
	public String getRtnMsg() {
		return rtnMsg;
	}

	public RtnData getRtnData() {
		return rtnData;
	}
	
	/**
	 * Writes "name":"data" only when both are non-empty. It returns whether any pair has been
	 * written so far, and that value decides the leading comma for the next pair.
	 */
	private static boolean append(StringBuilder sb, String name, String data, boolean prev) {
		if(sb != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(data)) {
			if(prev) sb.append(", ");
			sb.append("\"").append(name).append("\"").append(":").append("\"").append(data).append("\"");
			return true;
		}
		return prev;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		boolean isMember = false;
		
		isMember = append(sb, "rtn_cd", getRtnCd(), false);
		// With code "0" and no message, this gives {"rtn_cd":"0"} before any data part.
		isMember = append(sb, "rtn_msg", getRtnMsg(), isMember);
		
		if(rtnData != null) {
			sb.append(rtnData.toString());
		}
		
		sb.append("}");		
		
		return sb.toString();
	}
	
	public static class RtnData implements Serializable {

		@SerialName("mid")
		private String mid;
		@SerialName("naveridno")
		private String naveridno;
		@SerialName("nickname")
		private String nickname;
		@SerialName("naverid")
		private String naverid;
		@SerialName("pictureUrl")
		private String pictureUrl;
		@SerialName("type")
		private String type;
		

		public String getMid() {
			return mid;
		}

		public String getNaverIdNo() {
			return naveridno;
		}

		public String getNickname() {
			return nickname;
		}

		public String getNaverid() {
			return naverid;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public String getType() {
			return type;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// Starts with a comma so it can follow the parent's pairs inside the same braces.
			sb.append(", \"rtn_data\"").append(":{");

			boolean isMember = false;
			isMember = append(sb, "mid", getMid(), false);
			isMember = append(sb, "naveridno", getNaverIdNo(), isMember);
			isMember = append(sb, "nickname", getNickname(), isMember);
			isMember = append(sb, "naverid", getNaverid(), isMember);
			isMember = append(sb, "pictureUrl", getPictureUrl(), isMember);
			isMember = append(sb, "type", getType(), isMember);
			
			sb.append("}");
			
			return sb.toString();
		}

	}
	
	public void parse(JSONObject json) {
		parse(getClass(), json);
	}
	
	// Parses superclass fields first, down to BaseResponse
	private void parse(Class<?> clazz, JSONObject json) {
		// Each level reads only its own declared fields, so the whole chain must be walked to fill
		// inherited ones.
		if(clazz == BaseResponse.class) {
			ReflectionConstructor.parse(clazz, this, json);
		} else {
			parse(clazz.getSuperclass(), json);
			ReflectionConstructor.parse(clazz, this, json);
		}
	}
}
