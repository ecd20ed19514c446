/*
 * Carries the texts shown under the left and right ends of a rating row. Gson fills it from the
 * reply, and it can also be written to and rebuilt from a Parcel.
 */
package com.ixlatro.androidSDK.networking.models.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The texts under both ends of a rating row.
 */
public class Labels implements Parcelable {

    @SerializedName("left")
    @Expose
    private String left;
    @SerializedName("right")
    @Expose
    private String right;

    /**
     * Reads left and then right, the same order writeToParcel writes them. Swapping either side
     * would exchange the two labels.
     */
    protected Labels(Parcel in) {
        left = in.readString();
        right = in.readString();
    }

    public static final Creator<Labels> CREATOR = new Creator<Labels>() {
        @Override
        public Labels createFromParcel(Parcel in) {
            return new Labels(in);
        }

        @Override
        public Labels[] newArray(int size) {
            return new Labels[size];
        }
    };

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null label is written as a null string and read back as null, so a missing side survives
     * the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(left);
        dest.writeString(right);
    }
}
