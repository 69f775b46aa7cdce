/*
 * Turns each byte into two lowercase hex digits, so n bytes give 2n characters.
 */
package jp.quatenex.common.android.notice.support.codec;

/**
 * Lower-case hexadecimal encoding of bytes (used for digests).
 */
public final class HexCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexCodec() {
    }

    public static String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // High nibble first: byte 0xA5 gives 'a' then '5', and & 0x0f drops the sign bits that
            // the shift carries in.
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }
}
