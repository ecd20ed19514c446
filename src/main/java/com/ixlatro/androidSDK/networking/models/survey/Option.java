/*
 * One answer a select question offers: its text, its _id and its position, filled by Gson from
 * option_text, _id and order. It is rebuilt from a Parcel in the same field order that
 * writeToParcel writes.
 */
package com.ixlatro.androidSDK.networking.models.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One answer a select question offers.
 */
public class Option implements Parcelable {

    @SerializedName("option_text")
    @Expose
    private String optionText;
    @SerializedName("_id")
    @Expose
    private String id;
    /**
     * Stays 0 when the reply omits order, since Gson leaves a primitive field at its default.
     */
    @SerializedName("order")
    @Expose
    private int order;

    /**
     * Must read text, id and then an int, exactly as writeToParcel writes them. A mismatch would
     * read the id into the text or misplace the int.
     */
    protected Option(Parcel in) {
        optionText = in.readString();
        id = in.readString();
        order = in.readInt();
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    public String getOptionText() {
        return optionText;
    }

    public String getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(optionText);
        dest.writeString(id);
        dest.writeInt(order);
    }
}
