/*
 * A Handler that casts each message's obj to a VID API response and passes it to the subclass's
 * run method.
 */
package com.naver.vid;

import android.os.Handler;
import android.os.Message;

import com.naver.vid.data.NaverVIdApiResponse;

public abstract class NaverVIdHandler extends Handler{
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		run((NaverVIdApiResponse) msg.obj);
	}
	public abstract void run(NaverVIdApiResponse naverVIdApiResponse);
}
