/*
 * A Glide bitmap transformation that cuts one tile out of a thumbnail sprite sheet laid out in
 * rows and columns. The constructor maps the playback position to a tile index and then to a
 * column x and row y; transform divides the loaded sheet into maxColumn by maxLine cells and crops
 * cell (x, y). equals and getId depend only on x and y.
 */
package com.linecorp.linetv.sdk.ui.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops a single seek thumbnail out of a thumbnail
 * sprite sheet, choosing the tile from the playback position.
 */

public class GlideSeekThumbNailTransformation extends BitmapTransformation {
    private int x;
    private int y;
    private long position;

    public int maxLine = 14;
    public int maxColumn = 8;
    public int thumnailWidth = 256;
    public int thumnailHeight = 144;
    public double thumnailEach = 5834;
    public double thumbnailCount;
    public int panelWidth;
    private int getX() {
        return x;
    }

    private int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        try {
            if (o instanceof GlideSeekThumbNailTransformation) {
                GlideSeekThumbNailTransformation transformation = (GlideSeekThumbNailTransformation) o;
                return transformation.getX() == x && transformation.getY() == y;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getId() {
        String result = null;
        try {
            // The key is the hash of x and y written one after the other.
            result = "transformation : " + (String.valueOf(x) + String.valueOf(y)).hashCode();
        } catch (Exception e) {
        }
        return result;
    }

    public GlideSeekThumbNailTransformation(Context context) {
        super(context);
    }

    /**
     * Example: max 600000, point 120, position 123000, panelWidth 2048 and tile width 256 give
     * 5000 per tile, index 24.6, 8 columns, ceil(120 / 8) = 15 lines, x = 24 % 8 = 0 and y = 24 /
     * 8 = 3.
     */
    public GlideSeekThumbNailTransformation(Context context, long position, long max,
                                            int thumnailWidth, int thumnailHeight, int point, int panelWidth) {
        super(context);

        try {
            this.thumnailWidth = thumnailWidth;
            this.thumnailHeight = thumnailHeight;
            this.thumbnailCount = point;
            this.position = position;
            // Playback span covered by one tile, as in the 5000 of the class example.
            this.thumnailEach = max / (float) point;
            // Clamped so positions at or past max map to the last tile, point - 1.
            double index = Math.min(this.position / this.thumnailEach, point - 1);
            // Integer division; a panel narrower than a tile gives 0 columns, whose modulo below
            // throws and reaches the fallback.
            this.maxColumn = panelWidth / thumnailWidth;
            this.maxLine = (int) Math.ceil(point / (float) maxColumn);

            this.x = (int) index % maxColumn;

            if (this.y >= maxColumn && this.y < maxLine) {  /*line, column 마지막 뺀 부분*/
                this.y = (int) index / maxColumn + 1;
            } else {
                this.y = (int) index / maxColumn;
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.x = 0;
            this.y = 0;
            // With zero columns the fallback uses one column of point lines and shows tile (0, 0).
            if (this.maxColumn == 0) {
                this.maxColumn = 1;
                this.maxLine = point;
            }
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        // Tile size comes from the loaded sheet, not the constructor sizes: a 2048 x 2160 sheet
        // with 8 columns and 15 lines gives 256 x 144, and x = 0, y = 3 crops from (0, 432).
        int widthSpace = toTransform.getWidth() / this.maxColumn;
        int heightSpace = toTransform.getHeight() / this.maxLine;

        int startPositionX = widthSpace * this.x;
        int startPositionY = heightSpace * this.y;

        return Bitmap.createBitmap(toTransform, startPositionX, startPositionY, widthSpace, heightSpace);
    }
}
