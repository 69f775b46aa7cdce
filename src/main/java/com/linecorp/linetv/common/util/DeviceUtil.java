/*
 * Gathers device facts: free internal storage, the CPU ABI, the app version, a persistent hashed
 * device id, and CPU usage sampled from the kernel's /proc/stat and /proc/<pid>/stat text. Usage
 * is measured by reading a stat line, waiting, reading again, and dividing the growth in busy time
 * by the growth in a total. The sync methods run that sequence and block the calling thread while
 * waiting. The device id is built from the Android ID or a random UUID plus the model's hash,
 * hashed with MD5, and stored in preferences so later calls return the same value.
 */
package com.linecorp.linetv.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.linecorp.linetv.common.logging.AppLogManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtil {
    /** Whether the app runs on a tablet (decided by the application at start). */
    public static boolean isTablet() {
        return com.linecorp.linetv.LineTvApplication.isTablet();
    }

    /**
     * 내부저장장치 사용가능한 사이즈(MB)를 반환
     */
    public static long getInternalAvailableSpace() {
        // -1 is returned unchanged when querying the file system throws.
        long available = -1L;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            stat.restat(Environment.getDataDirectory().getPath());
            // Both operands are widened to long before multiplying so large volumes don't overflow
            // int. Dividing by 1048576 converts bytes to MB, e.g. 2147483648 bytes gives 2048.
            available = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

            return available / 1048576;
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
        }
        return available;
    }

    public String readSystemStat() {
        RandomAccessFile reader = null;
        String load = null;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            // Only the first line is read, which in /proc/stat is the aggregate line summing all
            // CPUs; null is returned when the file can't be read.
            load = reader.readLine();
        } catch (IOException ex) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, ex);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                AppLogManager.e(AppLogManager.ErrorType.ETC, ex);
            }
        }
        return load;
    }

    /* proc/stat*/
    public float getSystemCpuUsage(String before, String after) {
        //before
        String[] command = before.split(" ");
        long beforeIdleTime = getSystemIdleTime(command);
        long beforeTotalTime = getSystemUptime(command);

        //after
        command = after.split(" ");
        long afterIdleTime = getSystemIdleTime(command);
        long afterTotalTime = getSystemUptime(command);

        // Rejects failed parses (-1), a sampling gap with no elapsed ticks, which would divide by
        // zero, and busy time that went backwards.
        if (beforeIdleTime < 0
            || beforeTotalTime < 0
            || afterIdleTime < 0
            || afterTotalTime < 0
            || (afterTotalTime + afterIdleTime) <= (beforeTotalTime + beforeIdleTime)
            || afterTotalTime < beforeTotalTime) {
            return -1;
        }

        // getSystemUptime excludes idle, so it yields busy ticks and busy plus idle is all ticks;
        // the result is the busy share in percent. Example: busy 1000 to 1300 and idle 5000 to
        // 5700 gives 300 / 1000 * 100 = 30.
        return (float) (afterTotalTime - beforeTotalTime) / ((afterTotalTime + afterIdleTime) - (beforeTotalTime + beforeIdleTime)) * 100;
    }

    public long getSystemUptime(String[] command) {
        long totalTime = 0;
        // On the aggregate cpu line the label is followed by two spaces, so a single-space split
        // leaves an empty string at index 1 and puts the first counter at index 2 and idle at
        // index 5.
        for (int x = 2; x < command.length; x++) {
            // 인덱스 5(idle)를 제외한 나머지 시간을 모두 더해 시스템의 실행시간을 리턴한다.
            if (x != 5) {
                try {
                    totalTime += Long.parseLong(command[x]);
                } catch (NumberFormatException ex) {
                    AppLogManager.e(AppLogManager.ErrorType.ETC, ex);
                    // One non-numeric field makes the whole sum -1, which getSystemCpuUsage treats
                    // as failure.
                    return -1;
                }
            }
        }
        return totalTime;
    }

    public long getSystemIdleTime(String[] command) {
        // Only a non-numeric value is caught; a line with fewer than six fields throws
        // ArrayIndexOutOfBoundsException to the caller.
        try {
            // /proc/stat의 idle 시간을 리턴한다.
            return Long.parseLong(command[5]);
        } catch (NumberFormatException ex) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, ex);
        }
        return -1;
    }

    public String readProcessStat(int pid) {
        RandomAccessFile reader = null;
        String load = null;
        try {
            reader = new RandomAccessFile("/proc/" + pid + "/stat", "r");
            // Returns the process's single stat line, or null if the process no longer exists or
            // the file can't be read.
            load = reader.readLine();
        } catch (IOException ex) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, ex);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                AppLogManager.e(AppLogManager.ErrorType.ETC, ex);
            }
        }
        return load;
    }

    /* proc/pid/stat*/
    public float getProcessCpuUsage(String before, String after, long time) {

        String[] command = before.split(" ");
        long beforeTime = getProcessUptime(command);

        command = after.split(" ");
        long afterTime = getProcessUptime(command);

        // Rejects a process counter that went backwards and a zero or negative interval that would
        // divide by zero.
        if (beforeTime < 0
            || afterTime < 0
            || afterTime < beforeTime
            || time <= 0
            ) {
            return -1;
        }

        // time is the system's busy-tick growth over the same interval, supplied by
        // syncGetProcessCpuUsage, so the result is the process's share of busy CPU time. Example:
        // 30 process ticks against 300 system ticks gives 10.
        return (float) (afterTime - beforeTime) * 100 / (float) time;
    }

    public long getProcessUptime(String[] command) {
        // Sums the values at split indexes 13 and 14. Unlike the system-stat parsers, a short or
        // non-numeric line throws instead of returning -1.
        return (Long.parseLong(command[13]) + Long.parseLong(command[14]));
    }

    // jiffies
    public long getProcessIdleTime(String[] command) {
        // Sums the fields at indexes 16 and 17; like getProcessUptime, it throws on a short or
        // non-numeric line.
        return (Long.parseLong(command[16]) + Long.parseLong(command[17]));
    }

    public static String getDeviceABI() {
        String abi = null;
        try {
            // SUPPORTED_ABIS lists ABIs in preference order from API 21, and older builds only
            // have CPU_ABI. Null is returned if either lookup throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abi = Build.SUPPORTED_ABIS[0];
            }
            else {
                abi = Build.CPU_ABI;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return abi;
    }

    public float syncGetSystemCpuUsage(long sleepTime) {
        String arg1 = readSystemStat();
        if (arg1 == null) return -1.0f;

        try {
            // An interrupted sleep is only logged, and the second sample is still taken, possibly
            // after a shorter gap.
            Thread.sleep(sleepTime);
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
        }

        String arg2 = readSystemStat();
        if (arg2 == null) return -1.0f;

        return getSystemCpuUsage(arg1, arg2);
    }

    public float syncGetProcessCpuUsage(int pid, long sleepTime) {
        // The process and system lines are read together on each side of the sleep so both deltas
        // cover the same interval.
        String arg10 = readProcessStat(pid);
        String arg11 = readSystemStat();

        if(arg10 == null || arg11 == null) return -1.0f;

        try {
            Thread.sleep(sleepTime);
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
            // Unlike syncGetSystemCpuUsage, an interrupted sleep aborts with -1 here.
            return -1.0f;
        }

        String arg20 = readProcessStat(pid);
        String arg21 = readSystemStat();

        if(arg20 == null || arg21 == null) return -1.0f;

        // The system busy totals, idle excluded, serve as the elapsed-time base for the process
        // percentage.
        long time1 = getSystemUptime(arg11.split(" "));
        long time2 = getSystemUptime(arg21.split(" "));

        return getProcessCpuUsage(arg10, arg20, time2 - time1);
    }


	public static String appVersion(Context mContext){

		// "unknown" is returned if the package lookup fails.
		String versionName = "unknown";

		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppLogManager.e(AppLogManager.ErrorType.ETC, e);
		}

		return versionName;
	}

    private final static String DEVICE_ID_KEY = "DEVICE_ID";

    public static String getDeviceId(Context context) {

        String deviceId = PreferenceManager.getString(context, DEVICE_ID_KEY, null);

        // A stored id is reused. A new one is created and saved only when none is stored, it is
        // empty, or it equals the literal "deviceID".
        if (TextUtils.isEmpty(deviceId) || "deviceID".equals(deviceId)) {
            deviceId = createDeviceId(context);
            PreferenceManager.setString(context, DEVICE_ID_KEY, deviceId);
        }

        return deviceId;
    }
    private static String createDeviceId(Context context) {
        String type = Build.MODEL;

        // The model's hash is made non-negative with Math.abs and joined to the base id with an
        // underscore before hashing.
        String deviceID = getInternalDeviceId(context) + "_" + Math.abs(type.hashCode());

        String result = getHashedDeviceId(deviceID);
        // If hashing fails and returns "", the unhashed joined string is kept as the id.
        if (!TextUtils.isEmpty(result)) {
            deviceID = result;
        }

        return deviceID;
    }

    /////////////////////
    //internal funcion

    private static String getInternalDeviceId(Context context) {
        String id = getAndroidId(context);
        // Falls back to a random UUID when the Android ID is missing, listed as known bad, empty,
        // or all zeros. getDeviceId stores the result, so the random value is not regenerated
        // while a stored id exists.
        if (isValidDeviceId(id)) {
            return id;
        }
        id = getRandomId();
        return id;
    }

    private final static String KNOWN_FAKE_ANDROID_IDS[] = {"9774d56d682e549c"};

    private static String getAndroidId(Context context) {
        String androidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An Android ID matching any listed value is treated as absent and null is returned.
        for (String fake_id : KNOWN_FAKE_ANDROID_IDS) {
            if (fake_id.equals(androidDeviceId)) {
                return null;
            }
        }
        return androidDeviceId;
    }

    private static String getRandomId() {
        return UUID.randomUUID().toString();
    }

    private static boolean isValidDeviceId(String id) {
        if (TextUtils.isEmpty(id))
            return false;

        // Rejects all-digit ids whose value is zero: "0000" is invalid, while "a1" or "12" is
        // valid. An all-digit string too long for a long makes Long.valueOf throw.
        return !TextUtils.isDigitsOnly(id) || Long.valueOf(id) != 0L;
    }

    private static String getHashedDeviceId(String deviceID) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] data = deviceID.getBytes();
            md.update(data, 0, deviceID.length());
            byte[] md5Message = md.digest();
            BigInteger md5Number = new BigInteger(1, md5Message);
            // The signum-1 constructor keeps the digest positive. toString(16) drops leading
            // zeros, so the hex string can be shorter than 32 characters.
            String md5Str = md5Number.toString(16);

            return md5Str;

        } catch (NoSuchAlgorithmException e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
        }
        // "" tells createDeviceId that hashing failed.
        return "";
    }
}
