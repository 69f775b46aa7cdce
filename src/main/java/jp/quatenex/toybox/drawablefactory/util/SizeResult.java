package jp.quatenex.toybox.drawablefactory.util;

/** The size of an image read without decoding it. */
public class SizeResult {

    public final int width;
    public final int height;

    public SizeResult(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
