/*
 * Base for background notice requests. doInBackground turns either a cached result or the
 * subclass's fetchData result into a NoticeCallbackResult. onPostExecute then passes it to
 * onResultReady first and the optional listener second.
 */
package jp.quatenex.common.android.notice.util;

import jp.quatenex.common.android.notice.api.NoticeApi;
import jp.quatenex.common.android.notice.NoticeCallback;
import jp.quatenex.common.android.notice.http.CustomAsyncTask;
import jp.quatenex.common.android.notice.http.TagLogger;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeException.ErrorCode;
import jp.quatenex.common.android.notice.model.NoticeResult;

public abstract class NoticeAsyncTask<T> extends CustomAsyncTask<Void, Void, NoticeCallbackResult<T>> {
	protected static TagLogger log = new TagLogger( "NoticeAsyncTask" );
	
	NoticeCallback<T> listener;

	public NoticeAsyncTask(NoticeCallback<T> listener) {
		this.listener = listener;
	}

	protected abstract NoticeResult<T> fetchData();

	@Override
	protected NoticeCallbackResult<T> doInBackground(Void... params) {
		// getContext is called only to see whether it throws; if it does, no request is made and
		// ILLEGAL_PARAMETER is returned.
		try {
			NoticeApi.getContext();
		} catch (Exception e) {
			log.error("NoticeAsyncTask context is null");
			NoticeException ex = new NoticeException(ErrorCode.ILLEGAL_PARAMETER, "context is null");
			return new NoticeCallbackResult<T>(ex);
		}

		// Subclasses override getCachedResult to skip fetchData; the default returns null, so
		// every run fetches.
		NoticeCallbackResult<T> cachedResult = getCachedResult();
		if (cachedResult != null) {
			return cachedResult;
		}

		NoticeResult<T> internalResult = fetchData();

		// A null from fetchData becomes UNKNOWN_ERROR, and a result with data takes precedence
		// over its error.
		if (internalResult == null) {
			return new NoticeCallbackResult<T>(new NoticeException(ErrorCode.UNKNOWN_ERROR, "api result null"));
		}

		if (internalResult.hasData()) {
			return new NoticeCallbackResult<T>(internalResult.getData());
		}
		return new NoticeCallbackResult<T>(internalResult.getError());
	}

	protected NoticeCallbackResult<T> getCachedResult() {
		return null;
	}

	protected void onResultReady(NoticeCallbackResult<T> result) {

	}

	@Override
	protected void onPostExecute(final NoticeCallbackResult<T> result) {
		super.onPostExecute(result);
		log.debug("Notice result : " + result.toString());
		onResultReady(result);
		if (listener != null) {
			// The first argument is the same hasData flag the result carries.
			listener.onResult(result.hasData(), result);
		}
	}

}
