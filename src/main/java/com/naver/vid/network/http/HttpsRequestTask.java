/*
 * Runs an HttpsRequest on a background thread and passes its outcome to an OnRawResponseListener
 * on the UI thread. doInBackground copies the error code, message and cookies out of the request
 * object. onPostExecute then calls onSuccess with the response and cookies when a response exists,
 * or onError otherwise. Both setters take effect only if called before the task is executed.
 */
package com.naver.vid.network.http;

import android.os.AsyncTask;

import com.naver.vid.network.request.Request;
import com.naver.vid.network.response.OnRawResponseListener;
import com.naver.vid.vo.BaseResponse;

import java.util.List;

public class HttpsRequestTask<T extends BaseResponse> extends AsyncTask<Request, Void, T> {

    private static final String TAG = "HttpsRequestTask";

    private int errorCode = -1;
    private String errorMsg = null;
    private List<String> postCookies = null;

    private OnRawResponseListener<T> listener;
    private Class<T> classOfResponse;

    public void setClassOfResponse(Class<T> classOfResponse) {
        this.classOfResponse = classOfResponse;
    }

    public void setOnRawResponseListener(OnRawResponseListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected T doInBackground(Request... params) {

        // Only the first Request is used; executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        Request request = params[0];

        HttpsRequest<T> connection = new HttpsRequest<T>();
        connection.setClassOfResponse(classOfResponse);

        T response = connection.request(request);

        // Errors are copied only when no response came back. A null response with code -1 means
        // the reply was 200 but no response class was set.
        if (null == response) {
            errorCode = connection.getErrorCode();
            errorMsg = connection.getErrorMsg();
        }

        postCookies = connection.getPostCookies();

        return response;
    }

    @Override
    protected void onPostExecute(T response) {
        super.onPostExecute(response);

        // Without a listener, the outcome is dropped.
        if (null != listener) {
            if (null != response) {
                listener.onSuccess(response, postCookies);
            } else {
                listener.onError(errorCode, errorMsg);
            }
        }
    }

}
