/*
 * Serves as the SDK's Application class and keeps process-wide state in static fields: one
 * SdkManager, the last campaigns response and the last survey-validity flag. SdkManagerImpl writes
 * the campaigns and the flag after its network calls and reads the campaigns again when activities
 * start.
 */
package com.ixlatro.androidSDK;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixlatro.androidSDK.common.SdkManagerImpl;
import com.ixlatro.androidSDK.networking.models.campaigns.GetCampaigns;
import com.ixlatro.androidSDK.utility.ActivityLifecycleCallback;

public class IxlaTroSDK extends Application {

    private static SdkManager sdkManager;
    private static GetCampaigns campaigns;
    private static boolean isValidResponse = false;

    /**
     * Passes an empty access ID with the platform "ANDROID", so the manager reads the access ID
     * from the manifest instead.
     */
    protected static void init(Context context) {
        sdkManager = new SdkManagerImpl(context);
        sdkManager.initializeIxlaTroSDK(context,"", "ANDROID");
    }

    /**
     * Takes platform before accessID but hands them to the manager in the opposite order, matching
     * its (context, accessID, platform) signature; each call replaces the shared manager.
     */
    public void initializeIxlaTroSDK(Context mContext, String platform, String accessID) {
        Toast.makeText(mContext,platform, Toast.LENGTH_LONG).show();
        Log.v("Log message", "IxlaTroSDK UNITY");
        Log.v("Log message", platform);
        Log.v("Log message", accessID);
        sdkManager = new SdkManagerImpl(mContext);
        sdkManager.initializeIxlaTroSDK(mContext,accessID, platform);
        sdkManager.launchWebView();
    }

    /**
     * Creates the manager only on first use, so the context of later calls is ignored until an
     * initialize call replaces it.
     */
    public static SdkManager getSdkManager(Context context) {
        if (sdkManager == null) {
            sdkManager = new SdkManagerImpl(context);
        }
        return sdkManager;
    }

    @Override
    public void onCreate() {
        // Registers before super.onCreate, the order the manager's validation message asks for.
        ActivityLifecycleCallback.register(this);
        super.onCreate();
    }

    public static void saveCampaignsData(GetCampaigns getCampaigns){
        campaigns = getCampaigns;
    }

    public static GetCampaigns getCampaigns(){
        return campaigns;
    }

    public static void saveValidResponse(boolean isValid){
        isValidResponse = isValid;
    }

    public static boolean getValidResponse(){
        return isValidResponse;
    }
}
