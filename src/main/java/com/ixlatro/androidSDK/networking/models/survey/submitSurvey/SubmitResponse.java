/*
 * Holds the submit-survey reply's data object, which Gson fills from the "data" key and getData
 * hands back.
 */
package com.ixlatro.androidSDK.networking.models.survey.submitSurvey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the submit-survey reply: {"data":{"recorded":...,"valid_response":...}}.
 */
public class SubmitResponse {

    /**
     * Stays null when the reply has no "data" key, so readers check before using it.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
