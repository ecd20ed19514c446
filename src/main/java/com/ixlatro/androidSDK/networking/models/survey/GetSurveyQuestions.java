/*
 * Holds the parsed survey reply; getData returns null when the reply has no data key, since Gson
 * leaves the field unset.
 */
package com.ixlatro.androidSDK.networking.models.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the survey reply: {"data":{"survey":{...},"questions":[...]}}.
 */
public class GetSurveyQuestions {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
