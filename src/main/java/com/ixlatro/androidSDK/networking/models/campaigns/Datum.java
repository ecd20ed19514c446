package com.ixlatro.androidSDK.networking.models.campaigns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of one campaign: the experiences whose triggers are matched against the screens.
 */
public class Datum {

    @SerializedName("experiences")
    @Expose
    private ArrayList<Experience> experiences = null;

    public ArrayList<Experience> getExperiences() {
        return experiences;
    }
}
