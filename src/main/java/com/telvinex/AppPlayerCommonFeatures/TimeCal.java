package com.telvinex.AppPlayerCommonFeatures;

import android.os.SystemClock;

import java.util.EnumMap;
import java.util.Map;

/**
 * Times CPlayer's engine calls: printStartTime marks the start of one kind of call,
 * printUsingTime logs how long it took (through voLog).
 */
public class TimeCal {
	private static final String TAG = "@@@TimeCal";

	public enum API_TIME_TYPE {
		RUN_TIME, PAUSE_TIME, STOP_TIME, SEEK_TIME
	}

	private static final Map<API_TIME_TYPE, Long> m_startTimes = new EnumMap<>(API_TIME_TYPE.class);

	public static synchronized void printStartTime(API_TIME_TYPE type) {
		m_startTimes.put(type, SystemClock.elapsedRealtime());
		voLog.d(TAG, type + " start");
	}

	public static synchronized void printUsingTime(API_TIME_TYPE type) {
		Long start = m_startTimes.remove(type);
		if (start != null) {
			voLog.d(TAG, type + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}
}
