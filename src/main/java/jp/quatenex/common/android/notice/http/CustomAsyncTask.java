/*
 * Lets a subclass of AsyncTask be started so that several tasks can run at once. executeParallel
 * uses the shared pool executor on API 11 and later, and plain execute() on older releases. It
 * returns the task itself, so the call can be chained.
 */
package jp.quatenex.common.android.notice.http;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import jp.quatenex.common.android.notice.NoticeLogs;

/**
 * Runs the task on the thread pool executor from Android 3.0 on, otherwise with execute().
 */
public abstract class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final CustomAsyncTask<Params, Progress, Result> executeParallel(final Params... params) {
        // The runtime check is what keeps executeOnExecutor, added in API 11, from being reached
        // on older devices. The annotation only quiets the lint warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	NoticeLogs.LOG.debug("CustomAsyncTask executeParallel executeOnExecutor");
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } else {
        	NoticeLogs.LOG.debug("CustomAsyncTask executeParallel execute");
            execute(params);
        }
        return this;
    }
}
