package com.ixlatro.androidSDK.networking;

/**
 * Every URL is absolute and passed as is to EndpointImpl, which appends encoded parameters
 * directly to it for GET and DELETE.
 */
public interface ApiEndpoints {

    String RECORD_EVENT = "https://playground.survey-sdk.example/api/v1/user/app-open";
    String CREATE_AND_UPDATE_USER_PROFILE = "https://playground.survey-sdk.example/api/v1/user";
    String FETCH_CAMPAIGNS = "https://playground.survey-sdk.example/api/v1/user/campaigns";

    /**
     * These two hold the same value, ending in a slash, so the caller decides what follows it.
     */
    String FETCH_SURVEY = "https://playground.survey-sdk.example/api/v1/survey/user/";
    String SUBMIT_SURVEY_RESPONSE = "https://playground.survey-sdk.example/api/v1/survey/user/";
    String COMPLETE_SURVEY = "https://playground.survey-sdk.example/api/v1/survey/user/mark-complete";
    String DISMISS_SURVEY = "https://playground.survey-sdk.example/api/v1/survey/user/dismiss";
    String UPDATE_USER_ATTRIBUTE = "https://playground.survey-sdk.example/api/v1/user/attribute";
    String UPDATE_USER_NAME = "https://playground.survey-sdk.example/api/v1/user/name";
    String UPDATE_USER_EMAIL = "https://playground.survey-sdk.example/api/v1/user/email";
}
