/*
 * Builds and caches, for one Context, the helpers the manager needs: a four-thread executor, a
 * main-looper Handler and the preference store, each created on first request and then reused.
 * Token and access-ID calls delegate to that store, so it is not opened until first needed.
 */
package com.ixlatro.androidSDK.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixlatro.androidSDK.networking.EndpointImpl;
import com.ixlatro.androidSDK.networking.Endpoints;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class CompositionRoot {
    private final Context context;
    private ExecutorService executorService;
    private Handler mainThreadHandler;
    private SdkSharedPreference sharedPreference;

    protected CompositionRoot(Context context) {
        this.context = context;
    }


    protected ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(4);
        }

        return executorService;
    }

    protected Handler getHandler() {
        if (mainThreadHandler == null) {
            mainThreadHandler = new Handler(Looper.getMainLooper());
        }

        return mainThreadHandler;
    }

    protected SdkSharedPreference getSdkSharedPreference() {
        if (sharedPreference == null) {
            sharedPreference = new SdkSharedPreference(context);
        }

        return sharedPreference;
    }

    /**
     * Returns a new EndpointImpl on each call, but all of them share the one executor and handler
     * held here.
     */
    public Endpoints getEndpoints() {
        return new EndpointImpl(getExecutorService(), getHandler());
    }

    public void saveAuthToken(String authToken) {
        getSdkSharedPreference().saveAuthToken(authToken);
    }

    public String getAuthToken() {
        return getSdkSharedPreference().getAuthToken();
    }

    public void saveAccessID(String accessID) {
        getSdkSharedPreference().saveAccessID(accessID);
    }

    public String getAccessID() {
        return getSdkSharedPreference().getAccessID();
    }

}
