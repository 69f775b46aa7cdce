/*
 * Starts one asynchronous HTTP request per call by creating a fresh HttpsRequestTask, giving it
 * the caller's listener and response class, and running it with the request. On Honeycomb and
 * later the task runs on AsyncTask's shared thread pool; on earlier versions it uses plain
 * execute.
 */
package com.naver.vid.network;

import android.os.AsyncTask;
import android.os.Build;

import com.naver.vid.network.http.HttpsRequestTask;
import com.naver.vid.network.request.Request;
import com.naver.vid.network.response.OnRawResponseListener;
import com.naver.vid.vo.BaseResponse;

import java.util.concurrent.Executor;

/**
 * 네트워크 요청을 보내는 매니저.
 */
public class RequestManager<T extends BaseResponse> {

    /**
     * Stays null below Honeycomb, and request() then falls back to execute().
     */
    private Executor executor;

    public RequestManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executor = AsyncTask.THREAD_POOL_EXECUTOR;
        }
    }

    /**
     * 요청을 보내는 메소드.
     * 
     * @param request
     *            요청 모델
     * @param callback
     *            Response callback
     * @param classOfResponse
     *            요청 응답 시 파싱될 모델 클래스
     */
    public void request(Request request, OnRawResponseListener<T> callback, Class<T> classOfResponse) {

        // A new task is built for every call because an AsyncTask instance can be executed only
        // once.
        HttpsRequestTask<T> httpsRequestTask = new HttpsRequestTask<T>();
        httpsRequestTask.setOnRawResponseListener(callback);
        httpsRequestTask.setClassOfResponse(classOfResponse);

        if (null != executor)
            httpsRequestTask.executeOnExecutor(executor, request);
        else
            httpsRequestTask.execute(request);
    }

}
