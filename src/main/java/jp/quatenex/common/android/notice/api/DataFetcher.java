/*
 * Sends one API request and turns the reply into a NoticeResult that holds either parsed data or a
 * NoticeException. fetch first checks the global settings. It then loops: each pass builds a new
 * client and parameter list through addCommonParams, parses the body, and closes the client. Only
 * an IOException that the retry handler accepts starts another pass. The protected add* helpers
 * let subclasses append timestamps, new-mark terms and category lists.
 */
package jp.quatenex.common.android.notice.api;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import jp.quatenex.common.android.notice.api.NoticeApi;
import jp.quatenex.common.android.notice.board.BoardNavigator;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.http.CustomSimpleHttpClient;
import jp.quatenex.common.android.notice.http.DefaultRetryHandler;
import jp.quatenex.common.android.notice.http.NameValueList;
import jp.quatenex.common.android.notice.http.StringUtils;
import jp.quatenex.common.android.notice.http.TagLogger;
import jp.quatenex.common.android.notice.json.ErrorJsonConverter;
import jp.quatenex.common.android.notice.json.JsonMapper;
import jp.quatenex.common.android.notice.model.NoticeErrorDto;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeException.ErrorCode;
import jp.quatenex.common.android.notice.model.NoticeResult;
import jp.quatenex.common.android.notice.support.AppInfo;
import jp.quatenex.common.android.notice.support.PreferenceHelper;

import org.json.JSONException;

public class DataFetcher<T> {
    protected final TagLogger log = new TagLogger( "LAN-LineNoticeGetter" );
    /**
     * Must be set through setParser before fetch. A null parser makes the success branch throw,
     * which the generic catch reports as UNKNOWN_ERROR.
     */
    private JsonMapper<T> parser;
    /**
     * Static, so one error mapper serves every instance whatever T is.
     */
    private static JsonMapper<NoticeErrorDto> errorParser = new JsonMapper<NoticeErrorDto>(new ErrorJsonConverter());

    /**
     * Passed to shouldRetry and incremented on each accepted retry; nothing resets it, so a later
     * fetch on the same instance starts from the earlier count.
     */
    private int retryCount = 0;

	public void setParser(JsonMapper<T> parser) {
		this.parser = parser;
	}

	/**
	 * Returns ILLEGAL_PARAMETER with no network call when a required global setting is empty;
	 * otherwise returns whatever the last pass of the loop stored.
	 */
	public NoticeResult<T> fetch(String api) {
		log.debug(new StringBuilder().append("getData url : ").append(api).toString());

		NoticeResult<T> result = new NoticeResult<T>();

		if (!isValidParams()) {
			return new NoticeResult<T>(new NoticeException(ErrorCode.ILLEGAL_PARAMETER));
		}

		boolean breakWhile = false;
		// One pass unless the IOException branch clears breakWhile; every other outcome, success
		// included, ends the loop.
		do {
			long start_time = System.currentTimeMillis();
			// stop after this pass unless a retry is requested
			breakWhile = true;
			log.debug("getData while start breakWhile: " + breakWhile);
			log.debug("getData while start retryCount: " + retryCount);

			// A fresh client each pass, because the previous one was closed in the finally block.
			CustomSimpleHttpClient client = new CustomSimpleHttpClient(ApiSettings.getHttpSettings());
            client.setRetryHandler(new DefaultRetryHandler());

			NameValueList params = new NameValueList(10);
			addCommonParams(params);
			InputStream in = null;
            try
            {
				in = client.fetch(api, params);
            	int retCode = client.getStatusCode();
            	log.debug("getData return code:" + retCode);
            	// Any 2xx counts as success, so 204 still goes to the data parser; a null parse
            	// result becomes SERVER_ERROR.
            	if ((200 <= retCode) && (retCode < 300)) {
					T responseData = parser.fromStream(in);
					if (responseData != null) {
		            	result.setData(responseData);
            		} else {
            			result.setError(new NoticeException(ErrorCode.SERVER_ERROR, "api responseData null"));
            		}
            	} else {
            		// Other statuses are read as the error DTO and its message is carried in a
            		// SERVER_ERROR; a parse exception here goes to the matching catch below.
            		NoticeErrorDto errMessage = errorParser.fromStream(in);
            		result.setError(new NoticeException(ErrorCode.SERVER_ERROR, errMessage.getErrorMessage()));
            	}
            } catch(IOException e) {
            	log.error("IOException", e);
				// Example: retry enabled, retryCount 0, handler accepts, so retryCount becomes 1
				// and the loop repeats with no error set. Once the handler refuses, retry is off,
				// or no handler exists, NETWORK_ERROR is set and the loop ends.
				if (NoticeApi.isRetryEnabled()) {
	            	if (client.getRetryHandler() != null) {
		            	if (client.getRetryHandler().shouldRetry(e, retryCount)) {
		            		retryCount++;
		            		breakWhile = false;
		                } else {
		            		result.setError(new NoticeException(ErrorCode.NETWORK_ERROR, e));
		                    breakWhile = true;
		                }
		            } else {
	            		result.setError(new NoticeException(ErrorCode.NETWORK_ERROR, e));
		                breakWhile = true;
		            }
	            } else {
            		result.setError(new NoticeException(ErrorCode.NETWORK_ERROR, e));
	                breakWhile = true;
	            }
            } catch(JSONException e) {
            	log.error("JSONException", e);
				// A malformed body is reported as a server error and is never retried.
				result.setError(new NoticeException(ErrorCode.SERVER_ERROR, e));
                breakWhile = true;
            } catch(Exception e) {
            	log.error("Exception", e);
				result.setError(new NoticeException(ErrorCode.UNKNOWN_ERROR, e));
                breakWhile = true;
            } finally {
                try {
                	// Runs on every path, retries included; a close failure is only logged, so it
                	// cannot replace the result.
                	client.close();
                } catch(Exception e) {
                	Log.e("error", "getData e:" + e);
                }
            }
			log.debug("getData while end breakWhile: " + breakWhile);
			log.debug("getData while end time: " + (System.currentTimeMillis() - start_time));
		} while (!breakWhile);

		return result;
	}

	/**
	 * Checks six global values in this order and logs the first empty one; all must be non-empty.
	 */
	protected boolean isValidParams() {
		if(StringUtils.isEmpty(NoticeApi.getLanguage())) {
			log.debug("isValidParams language");
			return false;
		} else if(StringUtils.isEmpty(NoticeApi.getCountry())) {
			log.debug("isValidParams country");
			return false;
		} else if(StringUtils.isEmpty(AppInfo.getAppVersion())) {
			log.debug("isValidParams appVer");
			return false;
		} else if(StringUtils.isEmpty(AppInfo.getPlatformVersion())) {
			log.debug("isValidParams platformVer");
			return false;
		} else if(StringUtils.isEmpty(AppInfo.getDevice())) {
			log.debug("isValidParams device");
			return false;
		} else if(StringUtils.isEmpty(NoticeApi.getMarketCode())) {
			log.debug("isValidParams marketCode");
			return false;
		}
		return true;
	}

	protected void addCommonParams(NameValueList params) {
		addNewlyParam(params);
		addExtraParams(params);
	}

	protected void addNewlyParam(NameValueList params) {
		if (NoticeApi.isNewly()) {
			params.addParam("isNewly", "true");
		}
	}

	protected void addExtraParams(NameValueList params) {
		Map<String, String> extraParams = NoticeApi.getExtraParams();
		if (extraParams != null) {
			for (String key : extraParams.keySet()) {
				params.addParam(key, extraParams.get(key));
			}
		}
	}

	protected void addTimestampParam(NameValueList params, String category) {
		addTimestampParam(params, category, null);
	}

	/**
	 * Reads the value stored under board_request_timestamp_ plus category; 0, also the default
	 * when nothing is stored, adds no parameter. Example: notice with 1500 stored and a null name
	 * sends timestamp=1500.
	 */
	protected void addTimestampParam(NameValueList params, String category, String requestParamTimestamp) {
		long lastTimestamp = PreferenceHelper.getLong("board_request_timestamp_" + category, 0);
		if (lastTimestamp != 0) {
			params.addParam(requestParamTimestamp == null ? "timestamp" : requestParamTimestamp, lastTimestamp + "");
		}
	}

	protected void addNewTermParam(NameValueList params, String category, String requestParamNewTerm) {
		BoardInfo info = BoardNavigator.getBoardInfo(category);
		// Only a positive day count is sent, so the BoardInfo default of 3 sends newTerm=3 while 0
		// omits it.
		int newKeepDays = info.newMarkTerm;

		if (newKeepDays > 0) {
			params.addParam(requestParamNewTerm == null ? "newTerm" : requestParamNewTerm, newKeepDays + "");
		}
	}

	protected void addNewTermParam(NameValueList params, String category) {
		addNewTermParam(params, category, null);
	}

	/**
	 * Joins each non-empty category as name_timestamp plus a pipe, dropping _timestamp when the
	 * stored value is negative. Example: notice with 100 and help with -1 give notice_100|help|
	 * with the trailing pipe kept. If every name is empty, no parameter is added.
	 */
	protected void addCategoryParams(NameValueList params, ArrayList<String> categories) {
		if (categories != null && categories.size() > 0) {
			StringBuilder builder = new StringBuilder();

			int count = categories.size();
			boolean exist = false;
			for (int i = 0; i < count; i++) {
				String category = categories.get(i);
				if (!StringUtils.isEmpty(category)) {
					builder.append(category);
					long timestamp = PreferenceHelper.getBoardRequestTimestamp(category);
					if (timestamp >= 0) {
						builder.append("_").append(timestamp);
					}
					builder.append("|");
					exist = true;
				}
			}
			if (exist) {
				params.addParam("lgNoticeCategoryAndTimestamp", builder.toString());
				if (NoticeApi.isDebug()) {
					log.debug("setLgCategoryParameters " + builder.toString());
				}
			}
		} else {
			log.debug("lgCategorys not exits");
		}
	}

}
