/*
 * Decides, from the IOException and the number of attempts so far, whether a request should be
 * sent again.
 */
package jp.quatenex.common.android.notice.http;

import java.io.IOException;

public interface RetryHandler {

    boolean shouldRetry(IOException exception, int executionCount);
}
