package com.ixlatro.androidSDK.networking;

/**
 * The backend's request paths. DeviceInfo.getApiUrl puts the API address in front of each: the host
 * manifest's meta-data DeviceInfo.API_ADDRESS_KEY, or DEFAULT_API_ADDRESS. EndpointImpl appends
 * encoded parameters directly to the URL for GET and DELETE.
 */
public interface ApiEndpoints {

    String DEFAULT_API_ADDRESS = "https://playground.sdk.example";

    String RECORD_EVENT = "/api/v1/user/app-open";
    String CREATE_AND_UPDATE_USER_PROFILE = "/api/v1/user";
    String FETCH_CAMPAIGNS = "/api/v1/user/campaigns";

    /**
     * These two hold the same value, ending in a slash, so the caller decides what follows it.
     */
    String FETCH_SURVEY = "/api/v1/survey/user/";
    String SUBMIT_SURVEY_RESPONSE = "/api/v1/survey/user/";
    String COMPLETE_SURVEY = "/api/v1/survey/user/mark-complete";
    String DISMISS_SURVEY = "/api/v1/survey/user/dismiss";
    String UPDATE_USER_ATTRIBUTE = "/api/v1/user/attribute";
    String UPDATE_USER_NAME = "/api/v1/user/name";
    String UPDATE_USER_EMAIL = "/api/v1/user/email";
}
