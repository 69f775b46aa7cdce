/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The UTF-8 bytes of the
 * key string serve as the AES key, and the ciphertext is carried as Base64 text. The two methods
 * mirror each other, so the output of encryptString decrypts with decryptString under the same
 * key. Any exception is logged and the method returns null.
 */
package com.linecorp.linetv.crypto;

import com.linecorp.linetv.common.log.LineLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String encryptString(String key, String initVector) {
        try{
            // AES needs the key's UTF-8 bytes to number 16, 24 or 32. Other lengths make init
            // throw, and a key shorter than 16 characters already fails at substring, so the
            // result is null.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            // the IV is the first 16 characters of the key
            String ivString = key.substring(0,16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(ivString.getBytes("UTF-8")));
            // The argument named initVector is the text that gets encrypted, as UTF-8 bytes.
            byte[] encrypted = cipher.doFinal(initVector.getBytes("UTF-8"));
            // Flag 0 is Base64.DEFAULT, which wraps long output and ends it with a newline.
            return android.util.Base64.encodeToString(encrypted, 0);


        }catch (Exception e){
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            LineLog.error("MODEL_AesUtil","AesUtil.encryptString - Exception",e);
        }
        // Reached after any exception, including one from a null argument.
        return null;
    }

    public static String decryptString(String key, String encrypted) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            // the IV is the first 16 characters of the key
            String ivString = key.substring(0,16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(ivString.getBytes("UTF-8")));
            // Input that is not valid Base64, or whose decoded length is not a whole number of
            // 16-byte blocks, throws here and the result is null.
            byte[] original = cipher.doFinal(android.util.Base64.decode(encrypted, 0));
            return new String(original,"UTF-8");


        }catch (Exception e){
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            LineLog.error("MODEL_AesUtil","AesUtil.decryptString - Exception",e);
        }
        return null;
    }

}
