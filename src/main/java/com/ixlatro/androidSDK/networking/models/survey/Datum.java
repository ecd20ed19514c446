/*
 * Describes one survey question as parsed by Gson from JSON, and lets it pass between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle fields in the
 * same order: text, id, type, description, properties, order, CTA link, then CTA text. Parcel data
 * carries no field names, and CREATOR rebuilds instances through that constructor. Values are read
 * through getters only, since the class has no setters.
 */
package com.ixlatro.androidSDK.networking.models.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum implements Parcelable {

    @SerializedName("properties")
    @Expose
    private Properties properties;
    @SerializedName("question_text")
    @Expose
    private String questionText;
    @SerializedName("question_id")
    @Expose
    private String questionId;
    @SerializedName("question_type")
    @Expose
    private String questionType;
    @SerializedName("question_desc")
    @Expose
    private String questionDesc;
    /**
     * Left at 0 when the JSON omits question_order, because it is a primitive int.
     */
    @SerializedName("question_order")
    @Expose
    private int questionOrder;
    @SerializedName("cta_link")
    @Expose
    private String ctaLink;
    @SerializedName("cta_text")
    @Expose
    private String ctaText;

    /**
     * Reads values in exactly the order writeToParcel writes them; reordering either side without
     * the other shifts every later field into the wrong slot.
     */
    protected Datum(Parcel in) {
        questionText = in.readString();
        questionId = in.readString();
        questionType = in.readString();
        questionDesc = in.readString();
        // The class loader of Properties is passed so the nested Parcelable's creator can be found
        // when unparcelling.
        properties = in.readParcelable(Properties.class.getClassLoader());
        questionOrder = in.readInt();
        ctaLink = in.readString();
        ctaText = in.readString();
    }

    public static final Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };

    public Properties getProperties() {
        return properties;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public int getQuestionOrder() {
        return questionOrder;
    }

    public String getCtaLink() {
        return ctaLink;
    }

    public String getCtaText() {
        return ctaText;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionText);
        dest.writeString(questionId);
        dest.writeString(questionType);
        dest.writeString(questionDesc);
        // The flags argument is handed on to the nested object's own writeToParcel.
        dest.writeParcelable(properties, flags);
        dest.writeInt(questionOrder);
        dest.writeString(ctaLink);
        dest.writeString(ctaText);
    }
}
