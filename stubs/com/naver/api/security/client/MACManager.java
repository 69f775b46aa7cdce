package com.naver.api.security.client;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the API URL signing library (HMAC of the URL and a time stamp, added to the URL's
 * query), which no registry serves. It signs with a key of this build; the backend stand-in does
 * not check signatures. Only the member the app calls.
 */
public class MACManager {
    private static final byte[] KEY = "linetv-local-signing-key".getBytes();

    public static String getEncryptUrl(String url) throws Exception {
        long time = System.currentTimeMillis();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(KEY, "HmacSHA1"));
        byte[] digest = mac.doFinal((url + time).getBytes("UTF-8"));
        String signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        return url + (url.contains("?") ? "&" : "?") + "ts=" + time + "&sig=" + URLEncoder.encode(signature, "UTF-8");
    }
}
