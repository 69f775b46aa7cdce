/*
 * Derives an auth key from a timestamp as the Base64 of an HMAC-SHA1 over its decimal text, keyed
 * with a fixed string in the code. Failures are logged and give null.
 */
package com.linecorp.linetv.crypto;

import com.linecorp.linetv.common.log.LineLog;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LiveAuthKeyGenerator {

    public static String getAuthKey(long timeStamp) {
        try{
            SecretKeySpec signingKey = new SecretKeySpec("YOUR_LIVE_AUTH_SECRET".getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            // The timestamp is signed as its decimal digits, so 1500 becomes the bytes of "1500"
            // in the platform default charset.
            byte[] rawHmac = mac.doFinal(Long.toString(timeStamp).getBytes());

            // trim drops the newline that flag 0 appends, leaving 28 characters for the 20-byte
            // digest: seven 4-character groups, the last ending in one '='.
            return android.util.Base64.encodeToString(rawHmac, 0).trim();
        }catch (Exception e){
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            LineLog.error("MODEL_LiveAuthKeyGenerator","LiveAuthKeyGenerator.getAuthKey - Exception",e);
        }

        return null;
    }

}
