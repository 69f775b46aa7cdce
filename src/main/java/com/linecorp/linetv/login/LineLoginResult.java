/*
 * Carries a login outcome type, a numeric code and a message as a Parcelable, so it can be put
 * into an Intent or Bundle and rebuilt from a Parcel through CREATOR.
 */
package com.linecorp.linetv.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LineLoginResult implements Parcelable {

    /**
     * Parcel.writeValue stores the type as a Serializable, which readValue restores with this
     * class's loader.
     */
    public enum ResultType implements Serializable {
        SUCCESS, FAILED, CANCELLED, NEED_NAVER_LOGIN
    }

    /**
     * FAILED is only a default; both constructors overwrite it.
     */
    private ResultType resultType = ResultType.FAILED;
    private int code;
    private String message;

    /**
     * Reads type, code and message in the order writeToParcel writes them, so changing one
     * requires the same change in the other.
     */
    protected LineLoginResult(Parcel in) {
        resultType = (ResultType) in.readValue(ResultType.class.getClassLoader());
        code = in.readInt();
        message = in.readString();
    }

    public LineLoginResult(ResultType resultType, int code, String message) {
        this.resultType = resultType;
        this.code = code;
        this.message = message;
    }

    public ResultType getType() {
        return resultType;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return "Type:" + resultType.name() + " code:" + code + " message:" + message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(resultType);
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LineLoginResult> CREATOR = new Creator<LineLoginResult>() {
        @Override
        public LineLoginResult createFromParcel(Parcel source) {
            return new LineLoginResult(source);
        }

        @Override
        public LineLoginResult[] newArray(int size) {
            return new LineLoginResult[size];
        }
    };

}
