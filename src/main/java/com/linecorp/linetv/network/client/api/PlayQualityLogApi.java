/*
 * Uploads one playback quality record per call as a form POST whose single field p holds a JSON
 * object listing query-string entries. sendPlayQualityLog resets the shared pendingInfos list,
 * adds the request's query string, serialises the list with buildInfosJson and enqueues the post.
 * The response is only logged, and nothing is reported back to the caller.
 */
package com.linecorp.linetv.network.client.api;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.util.JsonUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.player.params.PlaybackRequest;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.service.upload.FormApi;
import com.linecorp.linetv.network.client.util.RequestTag;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayQualityLogApi extends AccessLogger {

    /**
     * Reused buffer: cleared at the start of each send, so it holds one entry while the body is
     * built, and it is read synchronously before enqueue.
     */
    private ArrayList<String> pendingInfos = new ArrayList<>();

    private boolean cacheEnabled = false;
    private boolean forceRefresh = false;
    private boolean retryEnabled = true;

    /**
     * A new FormApi is built per send against the quality-log base URL, carrying the current
     * access token.
     */
    public FormApi buildService(boolean useHttps) {
        return ApiClient.INSTANCE.createService(
                FormApi.class,
                ApiEndpoints.INSTANCE.getPlayQualityLogBaseUrl(),
                cacheEnabled,
                retryEnabled,
                forceRefresh,
                useHttps,
                LoginManager.getAccessToken());
    }

    public void sendPlayQualityLog(PlaybackRequest playbackRequest, String apiUrl) {
        if (playbackRequest == null) {
            return;
        }

        final RequestTag tag = new RequestTag("sendStatsPlayQualityLog");

        // A null URL falls back to the configured quality-log endpoint.
        if (apiUrl == null) {
            apiUrl = ApiEndpoints.INSTANCE.getPlayQualityLogUrl();
        }
        boolean useHttps = ApiEndpoints.INSTANCE.isPlayQualityLogEnabled();

        pendingInfos.clear();

        pendingInfos.add(playbackRequest.toQueryString());

        String infosParam = buildInfosJson(pendingInfos);

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("p", infosParam);

        // The key only identifies this video in log lines; it is not part of the request.
        final String key = "VOD_" + playbackRequest.videoId;

        LineLog.debugTagged("sendStatsPlayQualityLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendingKey  : " + key + " sendStatsPlayQualityLog Parameter : " + infosParam);

        // toSortedMap orders the form fields by key; with only p present the order has no effect.
        Call<ResponseBody> call = buildService(useHttps)
                .postForm(apiUrl, JsonUtil.toSortedMap(postParams));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Success and HTTP error both just log and remove the tag; there is no retry
                    // and no caller notification.
                    if (response.isSuccessful()) {
                        LineLog.debugTagged("sendStatsPlayQualityLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsPlayQualityLog : isSuccess removeString  " + key);
                    } else {
                        LineLog.debugTagged("sendStatsPlayQualityLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsPlayQualityLog : fail removeString  " + key);
                    }
                    tag.remove("sendStatsPlayQualityLog");
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    LineLog.debugTagged("sendStatsPlayQualityLog", LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "sendStatsPlayQualityLog : onFailure removeString  " + key);
                    tag.remove("sendStatsPlayQualityLog");
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.NETWORK, e);
                }
            }
        });
    }

    /**
     * Entries are copied verbatim between commas, without quotes or escaping. Example: entries x
     * and y give {"infos":[x,y]}, and a null or empty list gives {"infos":[]}.
     */
    private String buildInfosJson(ArrayList<String> clipList) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"infos\":[");
        if (clipList != null) {
            for (int i = 0; i < clipList.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(clipList.get(i));
            }
        }
        sb.append("]}");
        return sb.toString();
    }
}
