/*
 * Background task that requests the URL NoticeApi.buildSendLogUrl builds from the app id and
 * version, keeping the response body as a raw string. getCachedResult only checks that
 * NoticeContext can supply a context. fetchData performs the request through a DataFetcher whose
 * parser passes the text through unchanged, and onResultReady just logs the result.
 */
package jp.quatenex.common.android.notice.task;

import jp.quatenex.common.android.notice.NoticeCallback;
import jp.quatenex.common.android.notice.NoticeContext;
import jp.quatenex.common.android.notice.api.DataFetcher;
import jp.quatenex.common.android.notice.api.NoticeApi;
import jp.quatenex.common.android.notice.util.NoticeAsyncTask;
import jp.quatenex.common.android.notice.http.TagLogger;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeResult;
import jp.quatenex.common.android.notice.json.JsonMapper;
import jp.quatenex.common.android.notice.json.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLogTask extends NoticeAsyncTask<String>
{
    private static TagLogger logger = new TagLogger("LAN-SendLogTask");
    private String appId;
    private String appVersion;

    public SendLogTask(String appId, String appVersion, NoticeCallback<String> callback)
    {
        super(callback);
        this.appId = appId;
        this.appVersion = appVersion;
    }

    // NoticeAsyncTask

    @Override
    protected NoticeCallbackResult<String> getCachedResult()
    {
        // Returns null when NoticeContext.getContext() succeeds and an ILLEGAL_PARAMETER error
        // result when it throws; nothing is ever cached here.
        try {
            NoticeContext.getContext();
            return null;
        }
        catch (Exception e) {
            logger.error("AppInfoTask context is null");

            NoticeException ne = new NoticeException(NoticeException.ErrorCode.ILLEGAL_PARAMETER,
                                                 "context is null");
            return new NoticeCallbackResult(ne);
        }
    }

    @Override
    protected NoticeResult<String> fetchData()
    {
        DataFetcher<String> fetcher = new DataFetcher<String>();
        // The anonymous serializer makes fromJson return the response text as is, so the result
        // data is the raw body. Its toJson parses the string into a JSONObject and throws
        // JSONException if the text is not a JSON object.
        JsonMapper<String> converter = new JsonMapper<String>(new JsonSerializer()
        {
            @Override
            public JSONObject toJson(Object object) throws JSONException
            {
                return toJson((String) object);
            }

            @Override
            public Object fromJson(String json) throws JSONException
            {
                return identity(json);
            }

            public JSONObject toJson(String json) throws JSONException
            {
                return new JSONObject(json);
            }

            public String identity(String object) throws JSONException
            {
                return object;
            }
        });
        fetcher.setParser(converter);
        return fetcher.fetch(NoticeApi.buildSendLogUrl(appId, appVersion));
    }

    @Override
    protected void onResultReady(NoticeCallbackResult<String> result)
    {
        // The result, whether data or error, is only written to the debug log here.
        logger.debug(result);
    }
}
