/*
 * Wraps a Surface so it can cross a binder call: writeToParcel writes the surface as a Parcelable,
 * and the Parcel constructor reads it back through CREATOR, which is how the service Stub rebuilds
 * the addTask argument.
 */
package com.linecorp.multimedia.transcoding;

import android.graphics.SurfaceTexture;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

public class SurfaceContainer implements Parcelable {
    public Surface surface;

    public SurfaceContainer() {
        this.surface = new Surface(new SurfaceTexture(0));
    }

    protected SurfaceContainer(Parcel in) {
        // readParcelable needs Surface's class loader to rebuild the object, and the cast throws
        // ClassCastException if anything other than a Surface was written.
        surface = Surface.class.cast(in.readParcelable(Surface.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(surface, flags);
    }

    public static final Creator<SurfaceContainer> CREATOR = new Creator<SurfaceContainer>() {
        @Override
        public SurfaceContainer createFromParcel(Parcel in) {
            return new SurfaceContainer(in);
        }

        @Override
        public SurfaceContainer[] newArray(int size) {
            return new SurfaceContainer[size];
        }
    };
}
