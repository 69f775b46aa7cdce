/*
 * Records ad loading and playback timings, buffering counts, descriptive strings, per-server
 * response times and the ad request type, and ships them as a Parcelable through the ad speed
 * broadcast. Primitive fields go in first, then the strings, then the map, and finally the enum as
 * its name; the Parcel constructor mirrors that sequence.
 */
package com.linecorp.linetv.analytics.container;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class SpeedAdTrackingInfo extends DeBugInfo implements Parcelable {
    public SpeedAdTrackingInfo() {

    }

    public enum AdRequesType {
        NO_AD, DFP, VIDEOLOGY
    }

    // 광고 요청 시작
    public long adInitalTime;
    // 광고 플레이 시작
    public long playStartTime;

    // 광고 플레이 시작 버퍼링 시간.
    public int playBufferTime;
    public int playbufferCount;

    public String adTitle;
    public String contentType;
    public String networkType;
    // 광고 서버 리스폰스 시간
    public Map<String, Long> adServerLodingTime = new HashMap<>();

    /**
     * Stored in the Parcel as its name() string, with null for an unset value, so renaming a
     * constant stops older written data from being read back.
     */
    public AdRequesType adRequesType;


    /**
     * Reads two longs, two ints, three strings, the map and then the ad request type name, in writeToParcel order.
     */
    protected SpeedAdTrackingInfo(Parcel in) {
        adInitalTime = in.readLong();
        playStartTime = in.readLong();
        playBufferTime = in.readInt();
        playbufferCount = in.readInt();
        adTitle = in.readString();
        contentType = in.readString();
        networkType = in.readString();
        // readHashMap returns an untyped HashMap, and a map written as null comes back as null
        // here, replacing the empty default map.
        adServerLodingTime = in.readHashMap(getClass().getClassLoader());
        String requesType = in.readString();
        // valueOf throws IllegalArgumentException for any name that is not one of the three
        // AdRequesType constants.
        adRequesType = requesType == null ? null : AdRequesType.valueOf(requesType);
    }

    public static final Creator<SpeedAdTrackingInfo> CREATOR = new Creator<SpeedAdTrackingInfo>() {
        @Override
        public SpeedAdTrackingInfo createFromParcel(Parcel in) {
            return new SpeedAdTrackingInfo(in);
        }

        @Override
        public SpeedAdTrackingInfo[] newArray(int size) {
            return new SpeedAdTrackingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(adInitalTime);
        dest.writeLong(playStartTime);

        dest.writeInt(playBufferTime);
        dest.writeInt(playbufferCount);

        dest.writeString(adTitle);
        dest.writeString(contentType);
        dest.writeString(networkType);
        dest.writeMap(adServerLodingTime);
        dest.writeString(adRequesType == null ? null : adRequesType.name());
    }


    public enum Type {NO_AD, DFP, VIDEOLOGY}


}
