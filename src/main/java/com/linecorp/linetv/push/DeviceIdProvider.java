package com.linecorp.linetv.push;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Builds a device identifier from IMEI, else Android ID, else a random UUID. It appends the model
 * hash and then hashes the result with MD5.
 */
public class DeviceIdProvider {

    /**
     * Android IDs listed here are treated as absent. The match is exact and case-sensitive.
     */
    private static final String[] ignoredAndroidIds = new String[]{
        "9774d56d682e549c"
    };

    /**
     * When neither IMEI nor Android ID is usable, the random UUID makes the result differ on every
     * call.
     */
    public static String getDeviceId() {
        Context context = LineTvApplication.getAppContext();
        String resolvedId = resolveDeviceId(context);

        String deviceModel = android.os.Build.MODEL;
        // Math.abs keeps the suffix non-negative, except for Integer.MIN_VALUE, which stays
        // negative. For example, id "abc" with model code 123 becomes "abc_123" before hashing.
        int modelCode = Math.abs(deviceModel.hashCode());
        resolvedId += "_" + modelCode;
        // The MD5 value is the hex form of an unsigned number, so it has at most 32 characters. If
        // MD5 is unavailable, the unhashed id is returned instead.
        String md5Id = md5(resolvedId);
        if (!TextUtils.isEmpty(md5Id)) {
            return md5Id;
        } else {
            return resolvedId;
        }
    }

    private static String md5(String string) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes(), 0, string.length());
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
        return "";
    }


    /**
     * 단말 식별자를 계산합니다.
     * 단말 식별자 호출의 기본 방식은 아래와 같습니다.
     * 1. IMEI
     * 2. AndroidID
     * 3. UUID로 랜덤 생성된 값
     * <p/>
     * IMEI는 Telephony Manager 로 부터 얻어옵니다.
     */
    private static String resolveDeviceId(final Context context) {
        // Each source is used only if isValidId accepts it; otherwise the next source is tried.
        String Id = getImei(LineTvApplication.getAppContext());
        if (isValidId(Id)) {
            return Id;
        }
        Id = getAndroidId(context);
        if (isValidId(Id)) {
            return Id;
        }
        return randomUuid();
    }

    /**
     * 식별자가 유효한 값인지 확인합니다.
     */
    private static boolean isValidId(final String id) {

        // id가 비어있는 문자열일 경우
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        // id가 0/0000000000....00000 인 경우에 대한 처리
        if (TextUtils.isDigitsOnly(id) && Long.valueOf(id) == 0) {
            return false;
        }

        return true;

    }

    /**
     * IMEI를 얻습니다.
     * IMEI는 Telephony Manager 로 부터 얻어옵니다.
     *
     * @return IMEI 값을 반환합니다. 얻어오지 못하면 null을 반환합니다.
     */
    private static String getImei(final Context context) {

        // Android의 정책에 따라 M 버전 이후 부터는 IMEI 값을 얻을 수 없게 되었습니다.
        if (Build.VERSION.SDK_INT > 22) {
            return null;
        }
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm == null) {
            return null;
        }
        return tm.getDeviceId();
    }

    /**
     * AndroidId를 얻습니다. 단 버그가 있는 단말의 경우 무시합니다.
     *
     * @return AndroidID 를 반환합니다. 신뢰할만한 값이 아니면 null을 반환합니다.
     */
    private static String getAndroidId(final Context context) {

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // 버그가 있는 device인 경우 무시합니다.
        for (String ignoredId : ignoredAndroidIds) {
            if (ignoredId.equals(androidId)) {
                return null;
            }
        }

        return androidId;
    }

    /**
     * 랜덤한 UUID를 생성합니다.
     *
     * @return UUID 값을 반환합니다.
     */
    private static String randomUuid() {
        return UUID.randomUUID().toString();
    }

}
