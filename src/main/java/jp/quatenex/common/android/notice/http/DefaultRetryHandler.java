/*
 * Decides whether a request that failed with an IOException may be tried again, using the settings
 * in NoticeContext. It answers false when retries are turned off or the attempt count has reached
 * the limit. Otherwise it retries only exception classes found in the retry list.
 */
package jp.quatenex.common.android.notice.http;

import android.util.Log;

import java.io.IOException;

import jp.quatenex.common.android.notice.NoticeContext;

/**
 * 自動リトライ判定クラス
 */
public class DefaultRetryHandler implements RetryHandler{
	
	@Override
	public boolean shouldRetry(IOException exception, int executionCount) {
		
		if (NoticeContext.isDebug()) {
		    Log.e("retry", "arg0:" + exception);
		    Log.e("retry", "arg1:" + executionCount);
		    Log.e("retry", "isUseRetryPolicy:" + NoticeContext.isUseRetryPolicy());
		    Log.e("retry", "getRetryCount:" + NoticeContext.getRetryCount());
		}
        
        // リトライを使用しない場合
        if (!NoticeContext.isUseRetryPolicy()) {
            return false;
        }
        // リトライの最大回数を上回った場合
        if (executionCount >= NoticeContext.getRetryCount()) {
            return false;
        }
        // 無効と指定された例外は発生した場合
        if (NoticeContext.getNonRetryExceptions().contains(exception.getClass())) {
            return false;
        }
        // 有効と指定された例外は発生した場合
        if (NoticeContext.getRetryExceptions().contains(exception.getClass())) {
            return true;
        }
        
        return false;
	}

}
