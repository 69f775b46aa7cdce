package com.linecorp.linetv.common.dns;

import android.app.ActivityManager;
import android.content.Context;

import com.cyvevik.log.NeloLog;

/**
 * The memory figures that the reports carry. An instance holds this process's heap in MB (total,
 * used, free, max), as the admin screen shows it; getMemoryMb gives the device's memory in MB
 * ({total, available, used}), and sendMemoryInfo sends both to the quality log after a report.
 */
public class MemoryInfo {
    private static final long MB = 1024L * 1024L;

    public final long totalMemory;
    public final long usedMemory;
    public final long freeMemory;
    public final long maxMemory;

    public MemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        totalMemory = runtime.totalMemory() / MB;
        freeMemory = runtime.freeMemory() / MB;
        usedMemory = totalMemory - freeMemory;
        maxMemory = runtime.maxMemory() / MB;
    }

    public static long[] getMemoryMb(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        long total = info.totalMem / MB;
        long available = info.availMem / MB;
        return new long[]{total, available, total - available};
    }

    public static void sendMemoryInfo(Context context) {
        long[] device = getMemoryMb(context);
        MemoryInfo heap = new MemoryInfo();
        NeloLog.logEvent("quality_android", "LineTV", "MemoryInfo",
                "device total " + device[0] + " MB, available " + device[1] + " MB, used " + device[2] + " MB; heap total "
                        + heap.totalMemory + " MB, used " + heap.usedMemory + " MB, free " + heap.freeMemory + " MB, max "
                        + heap.maxMemory + " MB");
    }
}
