/*
 * Derives an auth key for a clip number. It signs the clip number's decimal text with HMAC-SHA1
 * under a fixed built-in key and returns the Base64 form of the 20-byte digest. Any failure is
 * logged locally and to the server and yields null.
 */
package com.linecorp.linetv.model.security;

import android.util.Base64;

import com.linecorp.linetv.common.logging.AppLogManager;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LiveAuthKeyGenerator {
    private static final String TAG = "MODEL_LiveAuthKeyGenerator";

    private static final String HMAC_SHA1_KEY = "YOUR_HMAC_SHA1_KEY";
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    public static String getAuthKey(long clipNo) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(HMAC_SHA1_KEY.getBytes(), HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            // For example, clip 123 signs the bytes of "123"; trim drops the line break that
            // Base64.DEFAULT appends.
            return Base64.encodeToString(mac.doFinal(Long.toString(clipNo).getBytes()), Base64.DEFAULT).trim();
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
            AppLogManager.eToServer(TAG, "LiveAuthKeyGenerator.getAuthKey - Exception", e);
        }
        return null;
    }
}
