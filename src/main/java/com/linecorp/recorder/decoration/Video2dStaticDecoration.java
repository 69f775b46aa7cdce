/*
 * A Parcelable that holds only a file path, so the decoration can travel in a Parcel and be
 * rebuilt on the other side.
 */
package com.linecorp.recorder.decoration;

import android.os.Parcel;

import com.linecorp.recorder.effect.VideoDecoration;

/**
 * An image file drawn over every frame of the video.
 */
public class Video2dStaticDecoration implements VideoDecoration {
    private final String filePath;

    public Video2dStaticDecoration(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the path; CREATOR reads it back with readString, so the two must stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
    }

    /**
     * Parcelable's factory: rebuilds one decoration from a Parcel, and newArray makes typed arrays
     * of them.
     */
    public static final Creator<Video2dStaticDecoration> CREATOR = new Creator<Video2dStaticDecoration>() {
        @Override
        public Video2dStaticDecoration createFromParcel(Parcel in) {
            return new Video2dStaticDecoration(in.readString());
        }

        @Override
        public Video2dStaticDecoration[] newArray(int size) {
            return new Video2dStaticDecoration[size];
        }
    };
}
