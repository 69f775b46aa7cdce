/*
 * Holds initial loading time, play buffering time and count, and seeking buffering time as a
 * Parcelable; unlike the other speed containers it does not extend DeBugInfo. The fields are
 * written as two longs then two ints, and the Parcel constructor must read them in that same order
 * and width.
 */
package com.linecorp.linetv.analytics.container;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeedContentsTrackingInfo implements Parcelable {

    public long initalLoadingTime;
    public long playBufferingTime;
    public int playBufferingCount;
    public int seekingBufferingTime;

    /**
     * Java would already give these fields the same zero defaults without these assignments.
     */
    public SpeedContentsTrackingInfo() {
        initalLoadingTime = 0;
        playBufferingTime = 0;
        playBufferingCount = 0;
        seekingBufferingTime = 0;
    }


    protected SpeedContentsTrackingInfo(Parcel in) {
        initalLoadingTime = in.readLong();
        playBufferingTime = in.readLong();
        playBufferingCount = in.readInt();
        // seekingBufferingTime is an int, so it is read with readInt, not readLong like the two
        // times above.
        seekingBufferingTime = in.readInt();
    }

    public static final Creator<SpeedContentsTrackingInfo> CREATOR = new Creator<SpeedContentsTrackingInfo>() {
        @Override
        public SpeedContentsTrackingInfo createFromParcel(Parcel in) {
            return new SpeedContentsTrackingInfo(in);
        }

        @Override
        public SpeedContentsTrackingInfo[] newArray(int size) {
            return new SpeedContentsTrackingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(initalLoadingTime);
        dest.writeLong(playBufferingTime);
        dest.writeInt(playBufferingCount);
        dest.writeInt(seekingBufferingTime);
    }

}
