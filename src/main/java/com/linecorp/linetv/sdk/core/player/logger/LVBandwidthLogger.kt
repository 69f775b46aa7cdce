package com.linecorp.linetv.sdk.core.player.logger

import android.os.SystemClock
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.linecorp.linetv.sdk.logging.debug.DebugViewConfigutation
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

/**
 * 전송속도에 대한 리스너.
 * [DefaultBandwidthMeter]에 의해 제어되면 측정된 값을 전송함.
 */
class LVBandwidthLogger(private val eventListener: LVBandwidthLoggerEventListener? = null) : BandwidthMeter.EventListener {

    override fun onBandwidthSample(elapsedMs: Int, bytes: Long, bitrate: Long) {
        LVAppLogManager.debug(
            TAG,
            "onBandwidth Info (elapsedMs : $elapsedMs bytes : $bytes bitrate :$bitrate)")
        DebugViewConfigutation.onSendBandWidthChange(elapsedMs, bytes, bitrate)

        // 1. elapsedMs 값에 따라 스킵 한다. 50ms 이 더 작은 값들은 불 필요한 데이터
        // 2. bitrate 값은 bits/sec 단위이다. onTsDownloaded 에는 bytes 와 elapsedMs 로 계산한 bits/sec 를 보낸다.
        if (elapsedMs > 50) {
            // bitrate / 8 gives bytes/sec and is passed as meta, so uptimeMills takes its default.
            eventListener?.bandwidth(bitrate / 8) // DefaultBandwidthMeter 에서 값을 보낼때에 bps를 기준으로 보낸다.
            // Converts to bits/sec through Float so the division doesn't truncate, e.g. 125000
            // bytes in 500 ms gives 1000000 / 500 * 1000 = 2000000.
            eventListener?.onTsDownloaded(((bytes * 8).toFloat() / elapsedMs * 1000).toLong())
        }
    }


    interface LVBandwidthLoggerEventListener {
        /**
         * Default timestamps are read from elapsedRealtime at each call.
         */
        fun bandwidth(meta: Any? = null, uptimeMills: Long = SystemClock.elapsedRealtime())
        fun onTsDownloaded(meta: Any? = null, uptimeMills: Long = SystemClock.elapsedRealtime())
    }

    companion object {
        private const val TAG = "LVBandwidthEventListener"
    }
}
