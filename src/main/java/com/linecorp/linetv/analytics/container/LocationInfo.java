/*
 * Holds an address string plus latitude and longitude as a Parcelable, so a location can travel in
 * a broadcast Intent to AnalyticsReceiver. The three-argument constructor fills the fields
 * directly, and the Parcel constructor restores them from the string followed by two doubles that
 * writeToParcel produces.
 */
package com.linecorp.linetv.analytics.container;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class LocationInfo extends DeBugInfo implements Parcelable {

    public String currentAddress;
    public double latitude;
    public double longitude;

    public LocationInfo() {
    }

    public LocationInfo(String currentAddress, double latitude, double longitude) {
        this.currentAddress = currentAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Latitude must be read before longitude because both are doubles, and swapping the reads
     * would silently exchange the coordinates.
     */
    public LocationInfo(Parcel in) {
        currentAddress = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        public LocationInfo createFromParcel(Parcel source) {
            return new LocationInfo(source);
        }

        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currentAddress);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

}
