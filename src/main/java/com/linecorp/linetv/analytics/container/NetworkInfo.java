/*
 * Bundles a connect-server type, a network type and an IP string into a Parcelable that
 * AnalyticsSender fills and broadcasts for both the network action and the network-change action.
 */
package com.linecorp.linetv.analytics.container;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class NetworkInfo extends DeBugInfo implements Parcelable {

    public String mConnectServerType;
    public String mNetworkType;
    public String mConnectIp;


    public NetworkInfo() {
    }

    /**
     * Being private, this constructor is reached only through CREATOR; it reads the three strings
     * in writeToParcel order, and null fields come back as null.
     */
    private NetworkInfo(Parcel in) {
        mConnectServerType = in.readString();
        mNetworkType = in.readString();
        mConnectIp = in.readString();
    }

    public static final Creator<NetworkInfo> CREATOR = new Creator<NetworkInfo>() {
        public NetworkInfo createFromParcel(Parcel source) {
            return new NetworkInfo(source);
        }

        public NetworkInfo[] newArray(int size) {
            return new NetworkInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mConnectServerType);
        dest.writeString(mNetworkType);
        dest.writeString(mConnectIp);
    }
}
