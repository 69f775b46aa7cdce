/*
 * Carries loading, buffering, seeking and rendering timing values plus a play type string for a
 * speed report, as a Parcelable that AnalyticsSender broadcasts and AnalyticsReceiver passes to
 * OnAnalyticsListener. writeToParcel interleaves longs, ints and a string, so the Parcel
 * constructor must read the same types in the same order.
 */
package com.linecorp.linetv.analytics.container;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class SpeedTrackingInfo extends DeBugInfo implements Parcelable {

    public long initalLoadingTime;
    public long playBufferingTime;
    public int playBufferingCount;
    public int seekingBufferingTime;
    /**
     * Objects built with the no-argument constructor start as "VOD"; the Parcel constructor
     * replaces it with whatever string was written, including null.
     */
    public String playType = "VOD";
    public long initialTime;
    public long renderingTime;


    public SpeedTrackingInfo() {

    }


    public String adDataString() {
        StringBuilder adSpeedStr = new StringBuilder();


        return adSpeedStr.toString();
    }

    protected SpeedTrackingInfo(Parcel in) {
        initalLoadingTime = in.readLong();
        playBufferingTime = in.readLong();
        playBufferingCount = in.readInt();
        seekingBufferingTime = in.readInt();
        playType = in.readString();
        initialTime = in.readLong();
        renderingTime = in.readLong();
    }

    public static final Creator<SpeedTrackingInfo> CREATOR = new Creator<SpeedTrackingInfo>() {
        @Override
        public SpeedTrackingInfo createFromParcel(Parcel in) {
            return new SpeedTrackingInfo(in);

        }

        @Override
        public SpeedTrackingInfo[] newArray(int size) {
            return new SpeedTrackingInfo[size];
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
        dest.writeString(playType);
        dest.writeLong(initialTime);
        dest.writeLong(renderingTime);
    }

}
