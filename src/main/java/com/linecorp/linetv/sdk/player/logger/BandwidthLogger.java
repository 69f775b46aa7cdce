package com.linecorp.linetv.sdk.player.logger;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.debug.DebugViewConfiguration;

import d.f.b.g_2;
import d.f.b.l;
import d.m;

@m(a = {1, 1, 13}, b = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\t\n\u0002\b\u0004\u0018\0 \u000e2\u00020\u0001:\u0002\u000e\u000fB\u0019\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0006J \u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\fH\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0010", c = {"Lcom/linecorp/linetv/sdk/core/player/logger/LVBandwidthLogger;", "Lcom/google/android/exoplayer2/upstream/BandwidthMeter$EventListener;", "context", "Landroid/content/Context;", "eventListener", "Lcom/linecorp/linetv/sdk/core/player/logger/LVBandwidthLogger$LVBandwidthLoggerEventListener;", "(Landroid/content/Context;Lcom/linecorp/linetv/sdk/core/player/logger/LVBandwidthLogger$LVBandwidthLoggerEventListener;)V", "onBandwidthSample", "", "elapsedMs", "", "bytes", "", "bitrate", "Companion", "LVBandwidthLoggerEventListener", "lvplayer-core_release"})
public final class BandwidthLogger implements BandwidthMeter.EventListener {
    public static final Companion Companion = new Companion();
    private static String tag = "LVBandwidthEventListener";
    private final Context context;
    private final EventListener eventListener;

    @m(a = {1, 1, 13}, b = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u001e\u0010\u0002\u001a\u00020\u00032\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0006\u001a\u00020\u0007H&J\u001e\u0010\b\u001a\u00020\u00032\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0006\u001a\u00020\u0007H&\u00a8\u0006\t", c = {"Lcom/linecorp/linetv/sdk/core/player/logger/LVBandwidthLogger$LVBandwidthLoggerEventListener;", "", "bandwidth", "", "meta", "Ljava/lang/Object;", "uptimeMills", "", "onTsDownloaded", "lvplayer-core_release"})
    public interface EventListener {

        // Default-argument helpers: a missing meta is null, a missing time is the current uptime.
        @m(a = {1, 1, 13})
        final class DefaultImpls {
            public static void bandwidth$default(EventListener listener, Object meta, long uptimeMills, int mask, Object superMarker) {
                if (superMarker != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bandwidth");
                }
                listener.bandwidth((mask & 1) != 0 ? null : meta, (mask & 2) != 0 ? SystemClock.elapsedRealtime() : uptimeMills);
            }

            public static void onTsDownloaded$default(EventListener listener, Object meta, long uptimeMills, int mask, Object superMarker) {
                if (superMarker != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onTsDownloaded");
                }
                listener.onTsDownloaded((mask & 1) != 0 ? null : meta, (mask & 2) != 0 ? SystemClock.elapsedRealtime() : uptimeMills);
            }
        }

        void bandwidth(Object meta, long uptimeMills);

        void onTsDownloaded(Object meta, long uptimeMills);
    }

    @m(a = {1, 1, 13}, b = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", c = {"Lcom/linecorp/linetv/sdk/core/player/logger/LVBandwidthLogger$Companion;", "", "()V", "TAG", "", "lvplayer-core_release"})
    public static final class Companion {
        private Companion() {
        }
    }

    public BandwidthLogger(Context context, EventListener eventListener) {
        l.b(context, "context");
        this.context = context;
        this.eventListener = eventListener;
    }

    // Default-argument constructor: bit 2 of the mask leaves the listener out.
    public BandwidthLogger(Context context, EventListener eventListener, int mask, g_2 marker) {
        this(context, (mask & 2) != 0 ? null : eventListener);
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onBandwidth Info (elapsedMs : ");
        stringBuilder.append(elapsedMs);
        stringBuilder.append(" bytes : ");
        stringBuilder.append(bytes);
        stringBuilder.append(" bitrate :");
        stringBuilder.append(bitrate);
        stringBuilder.append(')');
        LVAppLogManager.INSTANCE.verbose(tag, stringBuilder.toString());
        DebugViewConfiguration.INSTANCE.onSendBandWidthChange(elapsedMs, bytes, bitrate);
        if (elapsedMs > 50) {
            EventListener eventListener = this.eventListener;
            if (eventListener != null) {
                eventListener.bandwidth(Long.valueOf(bitrate / 8), SystemClock.elapsedRealtime());
            }
            eventListener = this.eventListener;
            if (eventListener != null) {
                eventListener.onTsDownloaded(Long.valueOf((long) ((((float) (8 * bytes)) / ((float) elapsedMs)) * 1000)), SystemClock.elapsedRealtime());
            }
        }
    }
}
