/*
 * Exposes a native streaming library as an enum singleton whose public methods wrap private JNI
 * methods. The static initializer loads the library once and captures the application context.
 * Each wrapper then passes that context as the first argument to the native call. Load failures
 * are logged rather than thrown, so the class still initializes when the library is missing.
 */
package com.linecorp.linetv.proxy;

import android.content.Context;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DeviceInfo;

import java.util.ArrayList;

public enum LiveStreamerMgr {
	INSTANCE;
	
	public static final int LIVE_STATUS_OK = 0;
	public static final int LIVE_STATUS_ERROR_NETWORK = 1;
	public static final int LIVE_STATUS_ERROR_CONTENT = 2;

	private static final String TAG = "LiveStreamerMgr";
	private static final String TAG_LIB_LOAD = "NativeLibraryLoad";

	private static Context mContext = null;
	
	static {
		// Loading here links the native methods before any wrapper runs, and the error log
		// includes the device ABI.
		try {
			System.loadLibrary("LiveStreamer");
		} catch (UnsatisfiedLinkError e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
			String info = "Error - failed to load libLiveStreamer.so Device CPU/ABI : " + DeviceInfo.getCpuAbi();
			LineLog.error(TAG_LIB_LOAD, info, e);
		} catch (Exception e) {
			String info = "Error - failed to load libLiveStreamer.so Device CPU/ABI : " + DeviceInfo.getCpuAbi();
			LineLog.error(TAG_LIB_LOAD, info, e);
		}

		// Whatever context exists at class initialization is reused by every later native call.
		mContext = LineTvApplication.getAppContext();
	}

	public boolean startLive(final String id, final String pw, final int portNumber, int targetBand) {
		return startLive(mContext, id, pw, portNumber, targetBand);
	}
	
	public boolean startVOD(final String url, final String appType, final byte[] key, final boolean isHLS) {
		try {
			// If linking failed, the native call throws UnsatisfiedLinkError, and this wrapper
			// turns that into false.
			return startVOD(mContext, url, appType, key, isHLS);
		}
		catch (UnsatisfiedLinkError e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
		}
		return false;
	}
	
	public boolean stop(final int id) {
		return stop(mContext, id);
	}
	
	public void allStop(final ArrayList<Integer> sIdList) {
		final int size = sIdList.size();
		// Stops each id in list order, then empties the caller's list: [3, 5] stops 3, then 5, and
		// leaves the list empty.
		for(int i=0; i<size; i++) {
			stop(mContext, sIdList.get(i));
		}
		if(sIdList != null)
			sIdList.clear();
	}

	public void allDestroy(final ArrayList<Integer> sIdList) {
		final int size = sIdList.size();
		// Works like allStop but with native destroy, and the passed list is emptied afterward.
		for(int i=0; i<size; i++) {
			destroy(mContext, sIdList.get(i));
		}
		if(sIdList != null)
			sIdList.clear();
	}
	
	public boolean destroy(final int id) {
		return destroy(mContext, id);
	}
	
	public String getUrl(final int id) {
		return getUrl(mContext, id);
	}
	
	public void notifyHandOver(final int id) {
		notifyHandOver(mContext, id);
	}
	
	public int getEstimatedBandwidthKbps() {
		return getEstimatedBandwidthKbps(mContext);
	}
	
	public long getTraffic() {
		return getTraffic(mContext);
	}
	
	public void resetTraffic() {
		resetTraffic(mContext);
	}
	
	private native boolean startLive(Object ctx, final String id, final String pw, final int portNumber, int targetBand);
	private native boolean startVOD(Object ctx, final String url, final String appType, final byte[] key, final boolean isHLS);
	private native boolean stop(Object ctx, final int id);
	private native boolean destroy(Object ctx, final int id);
	private native String getUrl(Object ctx, final int id);
	private native void notifyHandOver(Object ctx, final int id);
	private native int getEstimatedBandwidthKbps(Object ctx);
	
	private native long getTraffic(Object ctx);
	private native void resetTraffic(Object ctx);
}
