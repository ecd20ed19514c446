/*
 * Callback that EndpointImpl invokes once per request, for success or failure.
 */
package com.ixlatro.androidSDK.networking;

public interface EndpointCallback {

    void onSuccess(ApiResponse apiResponse);
    void onFailure(ApiResponse apiResponse);
}
