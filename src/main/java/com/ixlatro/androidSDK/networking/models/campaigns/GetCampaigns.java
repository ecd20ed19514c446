package com.ixlatro.androidSDK.networking.models.campaigns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the campaigns reply: {"data":[campaign, ...]}. data stays null when the key is
 * absent.
 */
public class GetCampaigns {

    @SerializedName("data")
    @Expose
    private ArrayList<Datum> data = null;

    public ArrayList<Datum> getData() {
        return data;
    }
}
