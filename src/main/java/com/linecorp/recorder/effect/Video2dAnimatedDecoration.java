/*
 * A Parcelable value holding the sticker's folder path plus its placement, timing and size arrays,
 * which callers read back through getters. Parceling writes and reads the five fields in one fixed
 * order.
 */
package com.linecorp.recorder.effect;

import android.os.Parcel;

/**
 * A sticker drawn over the video: the frames are the image files of the folder at filePath, each
 * shown for its duration, placed at translationCoords, turned by rotationRadian and scaled to
 * resolution.
 */
public class Video2dAnimatedDecoration implements VideoDecoration {
    private final String filePath;
    private final float[] translationCoords;
    private final float rotationRadian;
    private final long[] frameDurationsUs;
    private final float[] resolution;

    public Video2dAnimatedDecoration(String filePath, float[] translationCoords, float rotationRadian, long[] frameDurationsUs, float[] resolution) {
        // The arrays are stored as given, not copied, and the getters return those same arrays, so
        // a change made through either side shows up here.
        this.filePath = filePath;
        this.translationCoords = translationCoords;
        this.rotationRadian = rotationRadian;
        this.frameDurationsUs = frameDurationsUs;
        this.resolution = resolution;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public float[] getTranslationCoords() {
        return translationCoords;
    }

    public float getRotationRadian() {
        return rotationRadian;
    }

    public long[] getFrameDurationsUs() {
        return frameDurationsUs;
    }

    public float[] getResolution() {
        return resolution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must match the reads in createFromParcel: string, float array, float,
        // long array, float array.
        dest.writeString(filePath);
        dest.writeFloatArray(translationCoords);
        dest.writeFloat(rotationRadian);
        dest.writeLongArray(frameDurationsUs);
        dest.writeFloatArray(resolution);
    }

    public static final Creator<Video2dAnimatedDecoration> CREATOR = new Creator<Video2dAnimatedDecoration>() {
        @Override
        public Video2dAnimatedDecoration createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in the constructor's
            // parameter order, which is also the write order above.
            return new Video2dAnimatedDecoration(in.readString(), in.createFloatArray(), in.readFloat(), in.createLongArray(), in.createFloatArray());
        }

        @Override
        public Video2dAnimatedDecoration[] newArray(int size) {
            return new Video2dAnimatedDecoration[size];
        }
    };
}
