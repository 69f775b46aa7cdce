/*
 * Carries the app's name, version name, version code and super-admin flag as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * is how the platform rebuilds an instance from a parcel.
 */
package com.linecorp.linetv.analytics.container;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's name, version and admin flag, sent to the analytics view with the app-info action.
 */
@SuppressWarnings("unused")
public class AppInfo extends DeBugInfo implements Parcelable {

    public String appName;
    public String appVersionName;
    public int appVersionCode;
    public boolean superAdmin;

    public AppInfo() {
    }

    public AppInfo(String appName, String appVersionName, int appVersionCode, boolean superAdmin) {
        this.appName = appName;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.superAdmin = superAdmin;
    }

    /**
     * Reads in the exact order writeToParcel writes: two strings, then two ints. Reordering either
     * side shifts every later value.
     */
    public AppInfo(Parcel in) {
        appName = in.readString();
        appVersionName = in.readString();
        appVersionCode = in.readInt();
        // The flag travels as an int, 1 or 0, and any nonzero value reads back as true.
        superAdmin = in.readInt() != 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(appVersionName);
        dest.writeInt(appVersionCode);
        dest.writeInt(superAdmin ? 1 : 0);
    }
}
