/*
 * Plain holder for a captured screen: device height and width kept as strings, a screenshot
 * string, the activity name and a JSONArray of views. It has no Gson annotations and is filled
 * through its setters.
 */
package com.ixlatro.androidSDK.networking.models.viewCrawler;

import org.json.JSONArray;

public class ActivityInfo {
    private String device_height;
    private String device_width;
    private String activity_screenshot;
    private String activity_name;
    /**
     * Exposed as getViewInfo and setViewInfo; the array is stored by reference, so later changes
     * to the caller's JSONArray show through here.
     */
    private JSONArray views;

    public String getActivity_screenshot() {
        return activity_screenshot;
    }

    public void setActivity_screenshot(String activity_screenshot) {
        this.activity_screenshot = activity_screenshot;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getDevice_height() {
        return device_height;
    }

    public String getDevice_width() {
        return device_width;
    }

    public void setDevice_height(String device_height) {
        this.device_height = device_height;
    }

    public void setDevice_width(String device_width) {
        this.device_width = device_width;
    }

    public JSONArray getViewInfo() {
        return views;
    }

    public void setViewInfo(JSONArray viewInfo) {
        this.views = viewInfo;
    }

}
