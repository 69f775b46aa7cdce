/*
 * Carries the outcome of a login attempt (a result type, an integer code and a message) so it can
 * pass between Android components as a Parcelable. writeToParcel writes the three fields in a
 * fixed order. CREATOR rebuilds the object through the Parcel constructor, which reads them back
 * in that same order.
 */
package com.linecorp.linetv.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Result of a login attempt
 */
public class LoginResult implements Parcelable {

    public enum ResultType implements Serializable {
        SUCCESS,
        FAILED,
        CANCELLED;
    }

    private ResultType mResultType = ResultType.FAILED;
    private int resultCode;
    private String resultMessage;

    protected LoginResult(Parcel in) {
        // The reads must match the write order in writeToParcel (value, then int, then string).
        // Reordering either side would assign the parcel's data to the wrong fields.
        mResultType = (ResultType) in.readValue(ResultType.class.getClassLoader());
        resultCode = in.readInt();
        resultMessage = in.readString();
    }

    public LoginResult(ResultType resultType, int resultCode, String resultMessage) {
        this.mResultType = resultType;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public ResultType getResultType() {
        return mResultType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return resultMessage;
    }

    /**
     * Produces, for example, "Type:SUCCESS code:0 message:ok" for a result built with SUCCESS, 0
     * and "ok".
     */
    public String toString() {
        return "Type:" + mResultType.name()
                + " code:" + resultCode
                + " message:" + resultMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores the enum through its Serializable form, which readValue in the Parcel
        // constructor restores.
        dest.writeValue(mResultType);
        dest.writeInt(resultCode);
        dest.writeString(resultMessage);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<LoginResult> CREATOR = new Creator<LoginResult>() {
        @Override
        public LoginResult createFromParcel(Parcel in) {
            return new LoginResult(in);
        }

        @Override
        public LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };
}
