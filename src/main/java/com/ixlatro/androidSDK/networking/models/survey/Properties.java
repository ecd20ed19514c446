package com.ixlatro.androidSDK.networking.models.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A question's properties: the options of a select question and the labels of a rating row.
 * Either may be null. The Parcel constructor reads in the order writeToParcel writes.
 */
public class Properties implements Parcelable {

    @SerializedName("options")
    @Expose
    private ArrayList<Option> options = null;
    @SerializedName("labels")
    @Expose
    private Labels labels;

    protected Properties(Parcel in) {
        options = in.createTypedArrayList(Option.CREATOR);
        labels = in.readParcelable(Labels.class.getClassLoader());
    }

    public static final Creator<Properties> CREATOR = new Creator<Properties>() {
        @Override
        public Properties createFromParcel(Parcel in) {
            return new Properties(in);
        }

        @Override
        public Properties[] newArray(int size) {
            return new Properties[size];
        }
    };

    public ArrayList<Option> getOptions() {
        return options;
    }

    public Labels getLabels() {
        return labels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(options);
        dest.writeParcelable(labels, flags);
    }
}
