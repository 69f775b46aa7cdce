/*
 * Wraps one private shared-preferences file for the notice library: typed get and put helpers,
 * where each put commits immediately, plus cached app info and board new-document counts saved
 * together with the time they were written. Readers given isChecking return nothing once that time
 * falls outside a cache window in minutes. Board counts use two key families: new_document_count_
 * with getBoardNoticeInfo and saveBoardNoticeInfo, and lg_new_document_count_ with loadBoardCounts
 * and saveLgNewDocumentCounts.
 */
package jp.quatenex.common.android.notice.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;

import jp.quatenex.common.android.notice.NoticeContext;
import jp.quatenex.common.android.notice.app.ServerTime;
import jp.quatenex.common.android.notice.appinfo.model.AppConverter;
import jp.quatenex.common.android.notice.board.BoardTimeUtil;
import jp.quatenex.common.android.notice.board.model.BoardList;
import jp.quatenex.common.android.notice.board.model.BoardList.Item;
import jp.quatenex.common.android.notice.http.StringUtils;
import jp.quatenex.common.android.notice.json.JsonMapper;
import jp.quatenex.common.android.notice.json.VersionJsonConverter;

public class PreferenceHelper {

	public static boolean getBoolean(String name, boolean defaultValue) {
		
		SharedPreferences preferences = getPreferences();
		return preferences.getBoolean(name, defaultValue);
		
	}
	
	public static String getString(String name, String defaultValue) {
		SharedPreferences preferences = getPreferences();
		return preferences.getString(name, defaultValue);
	}
	
	public static long getLong(String name, long defaultValue) {
		
		SharedPreferences preferences = getPreferences();
		return preferences.getLong(name, defaultValue);
	}
	
	public static int getInt(String name, int defaultValue) {
		SharedPreferences preferences = getPreferences();
		return preferences.getInt(name, defaultValue);
	}
	
	
	
	
	public static void putBoolean(String name, boolean value) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean(name, value);
		
		// commit writes synchronously; its success result is ignored.
		editor.commit();
	}
	
	public static void putString(String name, String value) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString(name, value);
		editor.commit();
	}
	
	public static void putLong(String name, long value) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putLong(name, value);
		editor.commit();
	}
	
	public static void putInt(String name, int value) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt(name, value);
		editor.commit();
	}

	
	
	/**
	 * Every reader and writer goes through here, so all of them throw RuntimeException while
	 * NoticeContext has no context.
	 */
	private static SharedPreferences getPreferences() {
		
		Context context = NoticeContext.getContext();

		if (context != null) {
			return context.getSharedPreferences(
					"line_notice_pref", Context.MODE_PRIVATE);
		} else {
			throw new RuntimeException("getSharedPreferences context is null");
		}
		
	}
	
	
	/**
	 * Removes every key in the file, including notice revisions, cached app info and board counts.
	 */
	public static void clear() {
	
		if(NoticeContext.isDebug()) {
			Log.v("Lan-NoticePreferce", "share preferences clear");
		}
			
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();

	}
	
	public static AppConverter getAppInfo(boolean isChecking) {
		final String PREF_APP_INFO = "app_info";
		final String PREF_APPINFO_TIMESTAMP = "appInfo_timestamp";
		
		String jsonData = getString(PREF_APP_INFO, "");
		
		// Nothing stored means no cached app info.
		if (StringUtils.isEmpty(jsonData)) {
			return null;
		}
		
		// The window is ServerTime.getCacheMinutes minutes from the save time; a missing timestamp
		// reads as 0, the epoch.
		if (isChecking) {
			long timestamp = getLong(PREF_APPINFO_TIMESTAMP, 0);
			long currTimestamp = ServerTime.getCacheMinutes();
			if (AppStateUtil.isWithinMinutes(timestamp, currTimestamp) == false) {
				return null;
			}
		}
		
		JsonMapper<AppConverter> appInfoJsonMapper = new JsonMapper<AppConverter>(new VersionJsonConverter());
		AppConverter appInfo = null;
		
		// A parse failure is swallowed, so bad stored JSON also yields null.
		try {
			appInfo = appInfoJsonMapper.fromJsonString(jsonData);
			
		} catch (JSONException e) {
			
		}
		
		return appInfo;
	}
	
	public static BoardList getBoardNoticeInfo(String boardId, boolean isChecking) {
		
		String boardNewCountDocument = "new_document_count_";
		String boardNewCountTimestamp = "new_count_timestamp_";
		// -1 marks a board with no saved count, and such a board yields null.
		int newDocumentCount = getInt(boardNewCountDocument + boardId, -1);
		if(newDocumentCount < 0) { 
			return null;
		}
		
		if (isChecking) {
			long timestamp = getLong(boardNewCountTimestamp + boardId, 0);
			long currTimestamp = BoardTimeUtil.getCacheMinutes();
			if (AppStateUtil.isWithinMinutes(timestamp, currTimestamp) == false) {
				return null;
			}
		}
		
		// Only the count is set on the returned object.
		BoardList noticeBoardData = new BoardList();
		noticeBoardData.setCount(newDocumentCount);
		
		return noticeBoardData;
	}
	
	
	public static void saveAppInfo(AppConverter info) {
		final String PREF_APP_INFO = "app_info";
		final String PREF_APPINFO_TIMESTAMP = "appInfo_timestamp";
		
		JsonMapper<AppConverter> appInfoJsonMapper = new JsonMapper<AppConverter>(new VersionJsonConverter());
		
		try {
			String appInfoJsonData = appInfoJsonMapper.toJsonString(info);
			PreferenceHelper.putString(PREF_APP_INFO, appInfoJsonData);

		} catch (JSONException e) {
			
		}
		
		// Written after the try block, so the save time is refreshed even when serialization
		// throws.
		PreferenceHelper.putLong(PREF_APPINFO_TIMESTAMP, System.currentTimeMillis());
	}
	
	
	
	public static void saveBoardNoticeInfo(String boardId, BoardList data) {
		
		String boardNewCountDocument = "new_document_count_";
		String boardNewCountTimestamp = "new_count_timestamp_";
		
		PreferenceHelper.putInt(boardNewCountDocument + boardId, data.getCount());
		// Count and save time share the board id suffix that getBoardNoticeInfo reads back.
		PreferenceHelper.putLong(boardNewCountTimestamp + boardId, System.currentTimeMillis());
	}
	
	
	
	public static long getBoardRequestTimestamp(String boardId) {
		SharedPreferences preferences = getPreferences();
		String key = "lg_board_request_timestamp_" + boardId;

		// Returns -1 when no request time is stored for the board.
		return preferences.getLong(key, -1);
	}
	
	
	public static boolean loadBoardCounts(ArrayList<String> boardIdList,
			BoardList outData, boolean isChecking) {
		/*
		 * 저장된 값이 있고 유효한 경우에는 outData에 게시판별 새글 수 목록을 채운다
		 */
		if (boardIdList == null || boardIdList.size() <= 0 || outData == null) {
			// Null or empty input returns true without touching outData.
			return true;
		}

		/*
		 * isChecking이 true이면 저장된 게시물 새글 수 유효성 검사. 저장된 값이 하나라도 만료되면 false 반환
		 */
		if (isChecking) {
			// The window is computed once; the load fails as soon as any non-empty board id has a
			// stale or missing save time.
			final long currTimestamp = BoardTimeUtil.getCacheMinutes();
			for (String boardId : boardIdList) {
				if (StringUtils.isEmpty(boardId)) {
					continue;
				}
				long timestamp = getLgNewCountTimestamp(boardId, 0);
				boolean isValidTimestamp = AppStateUtil.isWithinMinutes(timestamp,
						currTimestamp);
				if (isValidTimestamp == false) {
					return false;
				}
			}
		}

		
		final int boardLen = boardIdList.size();
		ArrayList<Item> itemList = new ArrayList<Item>(boardLen);
		Item item = null;
		// Empty ids are skipped; a board with no stored count (-1) returns false before outData is
		// set, so outData changes only on full success. Example: ids a, empty, b with counts 3 and
		// 5 give items a=3 and b=5.
		for (int i = 0; i < boardLen; i++) {
			String boardId = boardIdList.get(i);
			item = new Item();
			item.name = boardId;
			if(StringUtils.isNotEmpty(boardId)) {
				item.size = getLgNewDocumentCount(boardId);
				if (item.size < 0) {
					return false;
				}
				
				itemList.add(item);
			} 
		}
		
		outData.setItems(itemList);

		return true;
	}
	
	public static void saveLgNewDocumentCounts(BoardList boardListData) {
		
		if(boardListData == null) {
			return;
		}
		
		ArrayList<Item> itemList = boardListData.getItems();
		if(itemList == null) {
			return;
		}
		
		
		// One timestamp is taken for the batch, so every saved board gets the same save time; null
		// items, empty names and negative sizes are skipped.
		long currTimestamp = System.currentTimeMillis();
		for (int i = 0; i < itemList.size(); i++) {
			Item item = itemList.get(i);
			
			if(item == null || StringUtils.isEmpty(item.name) || item.size < 0 ) { 
				continue;
			}
			
			saveLgNewDocumentCount(item.name, item.size, currTimestamp);
		}
	}


	private static int getLgNewDocumentCount(String boardId) {
		SharedPreferences preferences = getPreferences();

		final String boardNewCountDocument = "lg_new_document_count_";

		// -1 is the missing marker loadBoardCounts checks for.
		return preferences.getInt(boardNewCountDocument + boardId, -1);

	}

	private static void saveLgNewDocumentCount(String boardId, int count,
			long currTimestamp) {
		final String boardNewCountDocument = "lg_new_document_count_";
		final String boardNewCountTimestamp = "lg_new_count_timestamp_";

		putInt(boardNewCountDocument + boardId, count);
		putLong(boardNewCountTimestamp + boardId, currTimestamp);

	}
	
	private static long getLgNewCountTimestamp(String boardId, long defValue) {
		
		final String boardNewCountTimestamp = "lg_new_count_timestamp_";

		SharedPreferences preferences = getPreferences();

		return preferences.getLong(boardNewCountTimestamp + boardId, defValue);

	}
	
}
