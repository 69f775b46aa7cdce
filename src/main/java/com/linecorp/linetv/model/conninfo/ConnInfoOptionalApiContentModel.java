/*
 * Holds API paths and a few integer settings, each starting at a built-in default that a matching
 * JSON key may override. loadJson walks the keys of one object from a parser placed after its
 * START_OBJECT. It copies a string or integer only when the value token has the expected type, so
 * missing, null or mistyped values keep the default. Several fields have no key in loadJson and
 * keep their defaults.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalApiContentModel extends JsonModel
{
	/**
	 * Defaults are set by field initializers, so a model built with a null parser, or from an
	 * empty object, holds exactly these values.
	 */
	public String live = "/linetv/linetv/live_top.json";
	public String liveStatus = "/linetv/linetv/live_status.json";
	public String liveUrl = "linetv/linetv/live_url.json";
	public String myContinueWatchingMark = "/linetv/linetv/my_watch_mark.json";
	public String myHistoryAdd = "/linetv/linetv/history_add.json";
	public String mainPerformanceLog = "/linetv/linetv/main_performance_log.json";
	public String androidLog = "/linetv/linetv/android_log.json";
	public String playUrlTV = "/linetv/linetv/vod/playback";
	public String playContinuousPlayback = "/linetv/linetv/vod/continuous/playback";
	public String sumilarChannel = "/linetv/linetv/channel/home/similar";
	/**
	 * The three int fields are read with getIntValue only from VALUE_NUMBER_INT tokens. For
	 * example, "search_chl_page_size_tv": "15" is a string and leaves the value at 10.
	 */
	public int searchChannelPageSizeTV = 10;
	public int searchChannelMaxSizeTV = 20;
	/**
	 * lastAccessDate, searchChannelV2, watchMarkBulk, homeRecommended and tvHomeModule have no
	 * JSON key below, so loadJson never changes them.
	 */
	public String lastAccessDate = "/linetv/linetv/lastAccess.json";	
	public String searchChannelV2 = "/linetv/linetv/channelSearch";
	public String watchMarkBulk = "/linetv/linetv/watchMarkBulk";
	public String homeRecommended = "/linetv/linetv/homeScreenRecommended";
	public String tvHomeModule = "/linetv/linetv/home/module";
	public int loadingPerformanceSendingRatio = 100;

	private static final String JSON_LIVE_TOP = "live_top";
	private static final String JSON_LIVE_STATUS = "live_status";
	private static final String JSON_LIVE_URL = "live_url";
	private static final String JSON_MY_HISTORY_ADD= "my_history_add";
	private static final String JSON_MY_CONTINUE_WATCHING_MARK= "my_watch_mark";
	private static final String JSON_MAIN_PERFORMANCE_LOG = "main_performance_log";
	private static final String JSON_ANDROID_LOG ="android_log";
	/**
	 * Key names differ from field names: "play_url_tv" sets playUrlTV, "play_continue_url" sets
	 * playContinuousPlayback and "similar_url" sets sumilarChannel.
	 */
	private static final String JSON_PLAY_URL_HLS = "play_url_tv";
	private static final String JSON_CONTINUE_PLAY_URL = "play_continue_url";
	private static final String JSON_SIMILAR_CHANNEL_URL = "similar_url";
	private static final String JSON_SEARCH_CHANNEL_PAGE_SIZE_TV = "search_chl_page_size_tv";
	private static final String JSON_SEARCH_CHANNEL_MAX_SIZE_TV = "search_chl_max_size_tv";
	private static final String JSON_LOADING_PERFORMANCE_SENDING_RATIO = "loading_performance_sending_ratio";
	public ConnInfoOptionalApiContentModel()
	{
		
	}
	
	public ConnInfoOptionalApiContentModel( JsonParser jp ) throws IOException
	{
		loadJson( jp )         ;
	}
	
	@Override
	public void loadJson(JsonParser jp) throws IOException 
	{
		if( jp != null )
		{
			String jname      = null;
			JsonToken jtoken = null;
			do
			{
				// Each pass reads one key/value pair. A token with no name is skipped without
				// advancing to a value.
				jtoken = jp.nextToken();
				if (jtoken == JsonToken.END_OBJECT)
				{
					break;
				}

				jname = jp.getCurrentName();
				if (TextUtils.isEmpty(jname))
				{
					continue;
				}
				
				// Move to the value. The chain below compares the key with each constant; a key
				// matching none, or a matching key with the wrong value type, reaches
				// ignoreUnknownField.
				jtoken = jp.nextToken();
				if( JSON_LIVE_TOP.equals(jname) )
				{
					// A JSON null arrives as VALUE_NULL, so "live_top": null leaves live at its
					// default path.
					if (jtoken == JsonToken.VALUE_STRING)
					{
						live    = jp.getText();
						continue;
					}
				}
				else if( JSON_LIVE_STATUS.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						liveStatus = jp.getText();
						continue;
					}
				}
				else if( JSON_LIVE_URL.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						liveUrl = jp.getText();
						continue;
					}
				}
				else if( JSON_MY_HISTORY_ADD.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						myHistoryAdd = jp.getText();
						continue;
					}
				}
				else if( JSON_MY_CONTINUE_WATCHING_MARK.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						myContinueWatchingMark = jp.getText();
						continue;
					}
				}
				else if( JSON_MAIN_PERFORMANCE_LOG.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						mainPerformanceLog = jp.getText();
						continue;
					}
				}
				else if( JSON_ANDROID_LOG.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						androidLog = jp.getText();
						continue;
					}
				}
				else if( JSON_PLAY_URL_HLS.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						playUrlTV = jp.getText();
						continue;
					}
				}
				else if( JSON_CONTINUE_PLAY_URL.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						playContinuousPlayback = jp.getText();
						continue;
					}
				}
				else if( JSON_SIMILAR_CHANNEL_URL.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_STRING)
					{
						sumilarChannel = jp.getText();
						continue;
					}
				}
				else if( JSON_SEARCH_CHANNEL_PAGE_SIZE_TV.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_NUMBER_INT)
					{
						searchChannelPageSizeTV = jp.getIntValue();
						continue;
					}
				}
				else if( JSON_SEARCH_CHANNEL_MAX_SIZE_TV.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_NUMBER_INT)
					{
						searchChannelMaxSizeTV = jp.getIntValue();
						continue;
					}
				}				
				else if( JSON_LOADING_PERFORMANCE_SENDING_RATIO.equals(jname) )
				{
					if (jtoken == JsonToken.VALUE_NUMBER_INT)
					{
						// Jackson throws if the number is outside the int range, and that
						// exception leaves loadJson. No bounds are checked, so 0 or a negative
						// value is stored as is.
						loadingPerformanceSendingRatio = jp.getIntValue();
						continue;
					}
				}
				
				ignoreUnknownField(jp, jtoken);
			} while (true);
		}
	}

	@Override
	public String toString()
	{
		// Lists only some fields: androidLog, the search sizes and the fields without a JSON key
		// are left out.
		return "{ "                    + 
				"live_top: "    + live     + 
				", live_status: "    + liveStatus      +
				", live_url: " + liveUrl +
				", my_history_add: "    + myHistoryAdd + 
				", my_watch_mark: "    + myContinueWatchingMark      +
				", main_performance_log: "    + mainPerformanceLog + 
				", play_url_tv: "    + playUrlTV     +
				", play_continue_url: "    + playContinuousPlayback     +
				", similar_url: " + sumilarChannel +
				", loading_performance_sending_ratio: " + loadingPerformanceSendingRatio +
				" }"                   ;
	}
}
