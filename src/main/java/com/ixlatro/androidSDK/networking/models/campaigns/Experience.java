/*
 * Gson model of one experience: @SerializedName maps each snake_case JSON key to a field, and
 * triggers holds nested Trigger objects. Every field is @Expose-d, so it is kept even by a Gson
 * built with excludeFieldsWithoutExposeAnnotation. The accessors only read and write fields, with
 * no checks. Keys missing from the JSON leave the strings and the list null and the booleans
 * false.
 */
package com.ixlatro.androidSDK.networking.models.campaigns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Experience {

    /**
     * Gson fills fields by reflection, not through these setters, so logic added to a setter does
     * not run during parsing. The boolean getters are named isIsRecurring and so on, so bean tools
     * report properties named isRecurring, isActive and isComplete.
     */
    @SerializedName("is_recurring")
    @Expose
    private boolean isRecurring;
    @SerializedName("is_active")
    @Expose
    private boolean isActive;
    @SerializedName("is_complete")
    @Expose
    private boolean isComplete;
    @SerializedName("experience_name")
    @Expose
    private String experienceName;
    @SerializedName("activity_id")
    @Expose
    private String activityId;
    @SerializedName("activity_tag")
    @Expose
    private String activityTag;
    @SerializedName("app_id")
    @Expose
    private String appId;
    @SerializedName("stage_name")
    @Expose
    private String stageName;
    /**
     * Direction and colour stay raw strings; nothing in this class parses or checks their values.
     */
    @SerializedName("pointer_direction")
    @Expose
    private String pointerDirection;
    @SerializedName("bg_color")
    @Expose
    private String bgColor;
    @SerializedName("variant")
    @Expose
    private String variant;
    /**
     * startTrigger and endTrigger are plain strings; nothing in this class ties them to the
     * Trigger objects in triggers.
     */
    @SerializedName("start_trigger")
    @Expose
    private String startTrigger;
    @SerializedName("end_trigger")
    @Expose
    private String endTrigger;
    @SerializedName("event_recurring")
    @Expose
    private String eventRecurring;
    @SerializedName("experience_id")
    @Expose
    private String experienceId;
    @SerializedName("member_id")
    @Expose
    private String memberId;
    /**
     * The null initializer equals the default; if the key is absent the list stays null, so
     * iterate only after a null check.
     */
    @SerializedName("triggers")
    @Expose
    private ArrayList<Trigger> triggers = null;

    public boolean isIsRecurring() {
        return isRecurring;
    }

    public void setIsRecurring(boolean isRecurring) {
        this.isRecurring = isRecurring;
    }

    public boolean isIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isIsComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityTag() {
        return activityTag;
    }

    public void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getPointerDirection() {
        return pointerDirection;
    }

    public void setPointerDirection(String pointerDirection) {
        this.pointerDirection = pointerDirection;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getStartTrigger() {
        return startTrigger;
    }

    public void setStartTrigger(String startTrigger) {
        this.startTrigger = startTrigger;
    }

    public String getEndTrigger() {
        return endTrigger;
    }

    public void setEndTrigger(String endTrigger) {
        this.endTrigger = endTrigger;
    }

    public String getEventRecurring() {
        return eventRecurring;
    }

    public void setEventRecurring(String eventRecurring) {
        this.eventRecurring = eventRecurring;
    }

    public String getExperienceId() {
        return experienceId;
    }

    public void setExperienceId(String experienceId) {
        this.experienceId = experienceId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object.
     */
    public ArrayList<Trigger> getTriggers() {
        return triggers;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy.
     */
    public void setTriggers(ArrayList<Trigger> triggers) {
        this.triggers = triggers;
    }

}
