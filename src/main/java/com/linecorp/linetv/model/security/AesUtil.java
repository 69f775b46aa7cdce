/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The caller's key string
 * supplies both the key bytes (UTF-8) and, through its first 16 characters, the IV. encryptString
 * returns Base64 text that decryptString turns back into the plain string when given the same key.
 * Both methods log any failure locally and to the server and return null instead of throwing.
 */
package com.linecorp.linetv.model.security;

import android.util.Base64;

import com.linecorp.linetv.common.logging.AppLogManager;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final String TAG = "MODEL_AesUtil";

    private static final String AES_ENCODING = "UTF-8";
    private static final String AES_ALGORITHM = "AES";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encryptString(String key, String str) {
        try {
            // AES accepts only 16, 24 or 32 key bytes, so keys of other UTF-8 lengths fail in init
            // and end in the null return.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(AES_ENCODING), AES_ALGORITHM);
            // A key shorter than 16 characters throws here and is caught; these characters must
            // also encode to exactly 16 bytes to form a valid IV.
            String cipherIV = key.substring(0, 16);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(cipherIV.getBytes(AES_ENCODING)));
            return Base64.encodeToString(cipher.doFinal(str.getBytes(AES_ENCODING)), Base64.DEFAULT);
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
            AppLogManager.eToServer(TAG, "AesUtil.encryptString - Exception", e);
        }
        return null;
    }

    public static String decryptString(String key, String str) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(AES_ENCODING), AES_ALGORITHM);
            String cipherIV = key.substring(0, 16);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(cipherIV.getBytes(AES_ENCODING)));
            return new String(cipher.doFinal(Base64.decode(str, Base64.DEFAULT)), AES_ENCODING);
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
            AppLogManager.eToServer(TAG, "AesUtil.decryptString - Exception", e);
        }
        return null;
    }
}
