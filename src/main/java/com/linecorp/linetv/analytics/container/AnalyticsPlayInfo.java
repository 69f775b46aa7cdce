/*
 * Carries six playback description strings (player, content, streaming and proxy types, current
 * quality and a quality-change string) as a Parcelable, so AnalyticsSender can put it in a
 * broadcast Intent and AnalyticsReceiver can rebuild it. The Parcel constructor reads the strings
 * in exactly the order writeToParcel writes them.
 */
package com.linecorp.linetv.analytics.container;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class AnalyticsPlayInfo  extends DeBugInfo implements Parcelable {

    public String mPlayerType;
    public String mContentType;
    public String mStreamingType;
    public String mProxyServerType;
    public String mCurrentQuality;
    public String mABSQualityChangeString;

    public AnalyticsPlayInfo() {
    }


    /**
     * A Parcel carries no field names, so reading out of order would shift every later string into
     * the wrong field.
     */
    public AnalyticsPlayInfo(Parcel in) {
        mPlayerType = in.readString();
        mContentType = in.readString();
        mStreamingType = in.readString();
        mProxyServerType = in.readString();
        mCurrentQuality = in.readString();
        mABSQualityChangeString = in.readString();
    }

    public static final Creator<AnalyticsPlayInfo> CREATOR = new Creator<AnalyticsPlayInfo>() {
        public AnalyticsPlayInfo createFromParcel(Parcel source) {
            return new AnalyticsPlayInfo(source);
        }

        public AnalyticsPlayInfo[] newArray(int size) {
            return new AnalyticsPlayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlayerType);
        dest.writeString(mContentType);
        dest.writeString(mStreamingType);
        dest.writeString(mProxyServerType);
        dest.writeString(mCurrentQuality);
        dest.writeString(mABSQualityChangeString);
    }

}
