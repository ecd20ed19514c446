/*
 * Gson-mapped survey settings: whether to show a closing thanks card and its title and
 * description, a logo flag, survey and group identifiers, a theme type string, and nested CTA and
 * theme objects. Values come only from deserialization, since there are no setters. A missing
 * boolean reads as false, and a missing string or object reads as null.
 */
package com.ixlatro.androidSDK.networking.models.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Survey {

    @SerializedName("show_thanks_card")
    @Expose
    private boolean showThanksCard;
    @SerializedName("show_blitz_logo")
    @Expose
    private boolean show_blitz_logo;
    @SerializedName("thanks_card_title")
    @Expose
    private String thanksCardTitle;

    @SerializedName("survey_id")
    @Expose
    private String survey_id;

    @SerializedName("group_id")
    @Expose
    private String group_id;

    @SerializedName("thanks_card_desc")
    @Expose
    private String thanksCardDesc;
    /**
     * Null when the response omits survey_cta, so callers reading nested CTA fields need a null
     * check.
     */
    @SerializedName("survey_cta")
    @Expose
    private SurveyCta surveyCta;
    @SerializedName("survey_theme")
    @Expose
    private SurveyTheme surveyTheme;

    @SerializedName("theme_type")
    @Expose
    private String theme_type;


    public boolean isShowThanksCard() {
        return showThanksCard;
    }

    public String getThanksCardTitle() {
        return thanksCardTitle;
    }

    public String getThanksCardDesc() {
        return thanksCardDesc;
    }

    public SurveyCta getSurveyCta() {
        return surveyCta;
    }

    public SurveyTheme getSurveyTheme() {
        return surveyTheme;
    }

    public String getSurvey_id() {
        return survey_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getTheme_type() {
        return theme_type;
    }

    public boolean isShow_blitz_logo() {
        return show_blitz_logo;
    }
}
