/*
 * Holds the fields of one performance log event as public mutable strings, each starting out
 * empty. The two filler methods set a subset of the fields on this same object and return it so
 * the calls can be chained; fields a method does not touch keep whatever value they had before.
 * The screen and action are lowercased with Locale.ENGLISH so their text does not depend on the
 * device locale, and svc is always set to the Android channel constant.
 */
package com.linecorp.linetv.model.common;

import java.util.Locale;

public class PerformanceLogParameter {

	public static final int INVALID_VALUE = -1;

	/**
	 * 이벤트에 대한 고유 ID
	 */
	public String pid = "";

	/**
	 * 클립 고유 번호
	*/
	public String cid = "";

	/**
	 * 클립 사용된 영역
	 */
	public String area = "";

	/**
	 * 클립의 영역내 순서
	 */
	public String orderNO = "";

	/**
	 * 액션 종류
	 * (예) play, view, click
	 */
	public String action = "";

	/**
	 * 로그속성
	 */
	public String logType = "";

	/**
	 * 서비스 채널
	 * (예) APP.ANDROID
	 */
	public String svc = "";

	/**
	 * 화면 View
	 * 화면 고유 명
	 */
	public String screen = "";

	public String rctp = "";

	public String rcts = "";

	/**
	 * ABtest 시나리오
	 */
	public String abtScenario = "";

	/**
	 * AB 테스트 그룹
	 */
	public String abtGroup = "";
			
	/**
	 * 클립 종료 시 이전클립 아이디
	 */
	public String beforeClipNo = "";
	
	/**
	 * 재생될 플레이리스트 아이디
	 */
	public String playlistNo = "";
	
	
	// action type
	public static final String CLICK="click";
	public static final String VIEW="view";
	public static final String PLAY_ACTION = "play";
	
	
	public static final String SVC_ANDROID = "APP.ANDROID";

	/**
	 * Fills the fields for a clip end event; screen and actionType must be non-null because they
	 * are lowercased. Neither this method nor performanceLogABtestParameter sets logType, rctp or
	 * rcts.
	 */
	public PerformanceLogParameter performanceLogClipEndParameter(String videoId, String clipNo, String playlistId, String beforeClipNo, String screen, String area, String orderNo, String actionType, String abtScenario, String abtGroup)
	{
		this.pid = videoId;
		this.cid = clipNo;
		this.playlistNo = playlistId;
		this.beforeClipNo = beforeClipNo;
		this.screen = screen.toLowerCase(Locale.ENGLISH);
		this.area = area;
		this.orderNO = orderNo;
		
		this.action=actionType.toLowerCase(Locale.ENGLISH);
		this.svc = PerformanceLogParameter.SVC_ANDROID;
		
		this.abtScenario = abtScenario;
		this.abtGroup = abtGroup;
		
		return this;
	}	
	/**
	 * Leaves orderNO, playlistNo and beforeClipNo unchanged, so on a reused instance they still
	 * hold values from an earlier call.
	 */
	public PerformanceLogParameter performanceLogABtestParameter(String eventId, String clipNo, String screen, String area, String actionType, String abtScenario, String abtGroup)
	{
		this.pid = eventId;
		this.cid = clipNo;
		this.screen = screen.toLowerCase(Locale.ENGLISH);
		this.area = area;
		this.action=actionType.toLowerCase(Locale.ENGLISH);
		this.svc = PerformanceLogParameter.SVC_ANDROID;
		
		this.abtScenario = abtScenario;
		this.abtGroup = abtGroup;
		
		return this;
	}
	
	
	@Override
	public String toString()
	{
		// Prints every field as "name = value" joined by " / " and ends with a newline, so
		// consecutive log entries appear on separate lines.
		StringBuilder sb = new StringBuilder();
		sb.append("pid = " + pid);
		sb.append(" / cid = " + cid);
		sb.append(" / area = " + area);
		sb.append(" / orderNO = " + orderNO);
		sb.append(" / action = " + action);
		sb.append(" / logType = " + logType);
		sb.append(" / svc = " + svc);
		sb.append(" / screen = " + screen);
		sb.append(" / rctp = " + rctp);
		sb.append(" / rcts = " + rcts);
		sb.append(" / abtScenario = " + abtScenario);
		sb.append(" / abtGroup = " + abtGroup);
		sb.append(" / beforeClipNo = " + beforeClipNo);
		sb.append(" / playlistNo = " + playlistNo);
		sb.append("\n");
		return sb.toString();
	}
	

}
