package com.nhn.android.navervid;

import android.os.Handler;
import android.os.Message;

import com.nhn.android.navervid.data.NaverVIdApiResponse;

/**
 *  각 분기마다 다른 Handler가 필요할 경우, Core에서는 Handler로 리턴을 하고, Caller에서 run 함수로 대응합니다.
 *  run 함수가 리턴하는 response를 처리하면 됩니다.
 */
public abstract class NaverVIdHandler extends Handler{

    /**
     * Subclasses receive each result on this handler's thread through run.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The cast is unchecked, so every message sent here must carry a NaverVIdApiResponse in
        // obj. obj may be null when the request threw.
        run((NaverVIdApiResponse)msg.obj);
    }

    public abstract void run(NaverVIdApiResponse naverVIdApiResponse);
}
