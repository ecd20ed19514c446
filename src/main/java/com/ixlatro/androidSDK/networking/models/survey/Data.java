/*
 * Gson-mapped payload holding one survey's settings under the "survey" key and its question list
 * under "questions", with setters that let callers replace either part.
 */
package com.ixlatro.androidSDK.networking.models.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data {

    @SerializedName("survey")
    @Expose
    private Survey survey;
    @SerializedName("questions")
    @Expose
    private ArrayList<Datum> questions = null;

    public Survey getSurvey() {
        return survey;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    public ArrayList<Datum> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Datum> questions) {
        this.questions = questions;
    }


}
