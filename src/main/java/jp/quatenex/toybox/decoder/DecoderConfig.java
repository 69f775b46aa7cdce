/*
 * Holds the decode settings shared between Java and native code, plus a process-wide flag that
 * records whether the native libraries are loaded.
 */
package jp.quatenex.toybox.decoder;

public class DecoderConfig {

    /**
     * Decode options.
     * <ul>
     * <li>[0] of the pixel buffer is a dirty bit
     * </ul>
     */
    public static class DecodeOptions {

        /**
         * Each flag is a distinct bit, so flags combine with bitwise OR: FLAG_ARGB | FLAG_MUTABLE
         * is 0x09.
         */
        public static int FLAG_ARGB = 0x01;
        public static int FLAG_RGB  = 0x02;
        public static int FLAG_PREMULTIPLIED = 0x04;
        public static int FLAG_MUTABLE = 0x08;
        public static int FLAG_INTERNAL = 0x10;
        public static int DEFAULT_FLAGS;

        public String    mimeType;
        public int sampleSize;

        public int outWidth;
        public int outHeight;

        private byte[] pixelBuffer;

        public void markDirty() {
            pixelBuffer[0] = 1;
        }
    }

    /**
     * Set to true by NBitmapFactoryJNI's static initializer after loading.
     */
    public static volatile boolean nativeLoaded = false;
}
