/*
 * Static helpers that choose a software or hardware decoder, report free internal storage in
 * megabytes, return the primary CPU ABI and tell whether the Java heap is near its limit.
 */
package com.linecorp.linetv.common.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;

public class DeviceInfo {

	/**
	 * Decoder 종류를 반환(H/W or S/W)
	 */
	public static PlayerConstants.CodecType getDecoderType() {
		// Software decoding is chosen when the model is on the software list or
		// ScreenUtils.setEnabled(false) has been called.
		if (ApiEndpoints.INSTANCE.isModelInSwList() || !ScreenUtils.getEnabled()) {
			return PlayerConstants.CodecType.SW;
		}
		else {
			return PlayerConstants.CodecType.HW;
		}
	}

	public static boolean isCodecEnabled() {
		return ApiEndpoints.INSTANCE.isModelInHwList();
	}
	
	/**
	* Returns the available storage memory size
	* @return Available Size MB
	*/
	public static long getFreeStorageMb() {
		long available = 0;
		
	    // Stays -1 when StatFs throws, so callers receive -1 rather than 0 on error.
	    long sdCardAvailSize = -1L; 
	    StatFs stat = null;

		try {
			stat = new StatFs(Environment.getDataDirectory().getPath());
			stat.restat(Environment.getDataDirectory().getPath());
			
		    // Both factors are cast to long before multiplying; e.g. 2,000,000 blocks of 4096
		    // bytes give 8,192,000,000 bytes, which integer division turns into 7812 MB.
		    sdCardAvailSize = (long)stat.getAvailableBlocks() * (long)stat.getBlockSize()/(1024*1024);
		}
		catch (Exception ae) {
			LineLog.releaseWithThrowable(LineLog.Category.ETC, ae);
		}

		available = sdCardAvailSize;
		return available; //MB
	}
	
	public static  String getCpuAbi() {
		String ret = null;

		try {
			// On API 21 and later the first SUPPORTED_ABIS entry is used; null is returned if
			// either lookup throws.
			if(Build.VERSION.SDK_INT >= 21) {
				ret = Build.SUPPORTED_ABIS[0];
			} else {
				ret = Build.CPU_ABI;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * low Memory 인지 확인
	 */
	public static boolean isLowMemory() {
		final Runtime runtime = Runtime.getRuntime();
		final long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
		final long maxHeapSizeInMB = runtime.maxMemory() / 1048576L;
		final long availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB;

		// Headroom is the max heap minus the heap in use; e.g. max 256 MB with 200 MB used leaves
		// 56 MB, which is under 65, so this returns true.
		if (availHeapSizeInMB < 65 /* check memory limit */)
			return true;

		return false;
	}
}
