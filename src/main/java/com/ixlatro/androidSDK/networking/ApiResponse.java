package com.ixlatro.androidSDK.networking;

/**
 * The outcome of one request: the body text, the status code and the status message. The code
 * starts at HttpResponseCode.DEFAULT, so a request that throws before a status arrives is reported
 * through onFailure.
 */
public class ApiResponse {

    private String response;
    private int responseCode = HttpResponseCode.DEFAULT;
    private String responseMessage;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
