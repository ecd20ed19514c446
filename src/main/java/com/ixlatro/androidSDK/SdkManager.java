/*
 * Public contract of the SDK: setup, user registration and profile updates, survey fetch and
 * submission, and web view launch; submit and dismiss take the survey dialog, which the
 * implementation updates or closes after the request returns.
 */
package com.ixlatro.androidSDK;

import android.app.Dialog;
import android.content.Context;

import java.util.HashMap;

public interface SdkManager {

    void initializeIxlaTroSDK(Context mContext, String accessID,String platform);
    void createUser(String userId);

    void fetchSurveyQuestions(String trigger);

    void launchWebView();
    void recordEvent();

    void submitSurveyResponse(HashMap<String, String> request, Dialog mDialog);
    void completeSurvey(String surveyId, String groupId);
    void dismissSurvey(String surveyId, String groupId,Dialog mDialog);

    void getUser();

    void setUserEmail(String email);
    void setUserName(String name);
    void setUserAttribute(String key, String value);


}
