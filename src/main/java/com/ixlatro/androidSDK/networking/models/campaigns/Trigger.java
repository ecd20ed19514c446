/*
 * Gson model for one entry of Experience.triggers: the JSON key "_id" maps to id, and the other
 * three snake_case keys map to string fields. Every field is @Expose-d and filled by field
 * reflection; absent keys stay null, and the plain accessors validate nothing.
 */
package com.ixlatro.androidSDK.networking.models.campaigns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Trigger {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("app_screen")
    @Expose
    private String appScreen;
    @SerializedName("app_element_id")
    @Expose
    private String appElementId;
    @SerializedName("image_object_url")
    @Expose
    private String imageObjectUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppScreen() {
        return appScreen;
    }

    public void setAppScreen(String appScreen) {
        this.appScreen = appScreen;
    }

    public String getAppElementId() {
        return appElementId;
    }

    public void setAppElementId(String appElementId) {
        this.appElementId = appElementId;
    }

    public String getImageObjectUrl() {
        return imageObjectUrl;
    }

    public void setImageObjectUrl(String imageObjectUrl) {
        this.imageObjectUrl = imageObjectUrl;
    }

}
