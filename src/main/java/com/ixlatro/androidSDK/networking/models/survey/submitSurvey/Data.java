/*
 * Gson-mapped result of submitting survey answers, with two flags: recorded and valid_response. A
 * missing key leaves its flag false, so a response lacking both reads as neither recorded nor
 * valid.
 */
package com.ixlatro.androidSDK.networking.models.survey.submitSurvey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("recorded")
    @Expose
    private boolean recorded;
    @SerializedName("valid_response")
    @Expose
    private boolean validResponse;

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public boolean isValidResponse() {
        return validResponse;
    }

    public void setValidResponse(boolean validResponse) {
        this.validResponse = validResponse;
    }

}
