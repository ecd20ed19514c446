/*
 * Implements the SDK manager: it stores the access ID, registers the user, fetches campaigns and
 * surveys, and sends survey and profile updates through Endpoints, each request built from a
 * DeviceInfo URL and a header map carrying the stored auth token. The main chain is createUser or
 * getUser, then the returned token is saved, then fetchCampaigns stores the campaigns on
 * IxlaTroSDK and fetchTriggers walks them to show tooltips. Static lifecycle hooks keep the
 * foreground flag and the current Activity in static fields shared by all instances; tooltips and
 * survey dialogs are shown on that Activity.
 */
package com.ixlatro.androidSDK.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.ixlatro.androidSDK.IxlaTroSDK;
import com.ixlatro.androidSDK.SdkManager;
import com.ixlatro.androidSDK.networking.ApiEndpoints;
import com.ixlatro.androidSDK.networking.ApiResponse;
import com.ixlatro.androidSDK.networking.EndpointCallback;
import com.ixlatro.androidSDK.networking.Endpoints;
import com.ixlatro.androidSDK.networking.models.campaigns.Datum;
import com.ixlatro.androidSDK.networking.models.campaigns.Experience;
import com.ixlatro.androidSDK.networking.models.campaigns.GetCampaigns;
import com.ixlatro.androidSDK.networking.models.survey.GetSurveyQuestions;
import com.ixlatro.androidSDK.networking.models.survey.submitSurvey.SubmitResponse;
import com.ixlatro.androidSDK.utility.ActivityLifecycleCallback;
import com.ixlatro.androidSDK.utility.DeviceInfo;
import com.ixlatro.androidSDK.utility.Logger;
import com.ixlatro.androidSDK.utility.Util;
import com.ixlatro.androidSDK.viewCrawler.ViewCrawler;
import com.ixlatro.androidSDK.viewCrawler.surveyForms.SurveyFormDialog;
import com.ixlatro.androidSDK.webView.WebViewActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SdkManagerImpl implements SdkManager {
    /**
     * Compared case-insensitively, so "unity" or "Unity" also selects the caller-supplied access
     * ID.
     */
    private static final String PLATFORM_UNITY = "UNITY";
    private final Context context;
    private final DeviceInfo deviceInfo;
    private CompositionRoot compositionRoot;

    /**
     * Static, so shared by every instance; set true on start and false on pause, and read by
     * showToolTip and the lifecycle validation.
     */
    private static boolean appForeground = false;
    /**
     * Matched against the manifest's application class name in checkApplicationClass.
     */
    private static final String ourApplicationClassName = "com.ixlatro.androidSDK.IxlaTroSDK";

    /**
     * The last started Activity, host for tooltips and survey dialogs; onActivityPaused and
     * onActivityDestroy leave it in place.
     */
    private static Activity mActivity;


    /**
     * Validation runs on every construction, so each new manager can show the registration and
     * application-class toasts again.
     */
    public SdkManagerImpl(Context context) {
        this.context = context;
        this.deviceInfo = new DeviceInfo(context);
        validationApplicationLifecycleCallback(context);

    }

    /**
     * One CompositionRoot per manager instance; separate instances still see the same token and
     * access ID because the preference file name is fixed.
     */
    public CompositionRoot getCompositionRoot() {
        if (compositionRoot == null) {
            compositionRoot = new CompositionRoot(context);
        }
        return compositionRoot;
    }

    private void saveAccessId(String accessID) {
        getCompositionRoot().saveAccessID(accessID);
    }

    public static void onActivityCreated(Activity activity) {

    }

    /**
     * Flag and Activity are set before fetchTriggers because showToolTip checks both; replaying
     * the saved campaigns shows their tooltips again on each started Activity.
     */
    public static void onActivityStarted(Activity activity) {
        setAppForeground(true);
        mActivity = activity;
        fetchTriggers(IxlaTroSDK.getCampaigns());
    }

    public static void onActivityResumed(Activity activity) {
        findViewHierarchy(activity);
    }


    private static void findViewHierarchy(Activity activity) {
        ViewCrawler.initViewCrawler(activity);
    }

    /**
     * Clearing the foreground flag makes showToolTip skip any campaigns that arrive while paused;
     * they are shown on the next start through the replay.
     */
    public static void onActivityPaused(Activity activity) {
        ViewCrawler.stopGestureTracking();
        setAppForeground(false);
    }

    public static void onActivityDestroy(Activity activity) {

    }

    private static boolean isAppForeground() {
        return appForeground;
    }

    private static void setAppForeground(boolean appForeground) {
        SdkManagerImpl.appForeground = appForeground;
    }

    /**
     * Warns when the activity lifecycle callbacks have not been registered, either through
     * the SDK's Application class or by calling ActivityLifecycleCallback.register from a
     * custom Application class.
     * */


    private void validationApplicationLifecycleCallback(Context mContext) {

        // Warns only when registration is missing and no start has been seen, since a true
        // foreground flag means the hooks are running.
        if (!ActivityLifecycleCallback.registered && !isAppForeground()) {
            Log.v("validation", "\"Activity Lifecycle Callback not registered. Either set the android:name in your AndroidManifest.xml application tag to com.ixlatro.androidSDK.IxlaTroSDK, \\n or, \"\n                            +\n                            \"if you have a custom Application class, call ActivityLifecycleCallback.register(this); before super.onCreate() in your class\");");
            Util.showToast(mContext, "Activity Lifecycle Callback not registered. Either set the android:name in your AndroidManifest.xml application tag to com.ixlatro.androidSDK.IxlaTroSDK, \n or, if you have a custom Application class, call ActivityLifecycleCallback.register(this); before super.onCreate() in your class");
        }

        checkApplicationClass(mContext);
    }

    /**
     * Reports which Application class the manifest declares and whether an access ID
     * has been stored.
     */


    private void checkApplicationClass(Context mContext) {
        // Null when the manifest declares no Application class, which falls into the first branch
        // below.
        final String foundClass = mContext.getApplicationInfo().className;


        if (foundClass == null || foundClass.isEmpty()) {
            Util.showToast(mContext, "Unable to determine Application Class");
            Logger.i("Unable to determine Application Class");
        } else {
            // When the SDK's own Application class is used the stored access ID is not checked;
            // otherwise an empty stored ID, the preference default, triggers the missing-tag
            // toast.
            if (foundClass.equals(ourApplicationClassName)) {

                Util.showToast(mContext, "AndroidManifest.xml uses the IxlaTro Application class, be sure you have properly added the Game ID to your AndroidManifest.xml");
                Logger.i("\"AndroidManifest.xml uses the IxlaTro Application class, \" +\n" +
                        "                    \"be sure you have properly added the Game ID to your AndroidManifest.xml\"");
            } else if (getCompositionRoot().getAccessID().isEmpty()) {
                Util.showToast(mContext, "Access ID Tag missing from Manifest");
            } else {
                Util.showToast(mContext, "Application Class is " + foundClass);
                Logger.i("Application Class is " + foundClass);
            }
        }
    }

    @Override
    public void initializeIxlaTroSDK(Context mContext, String accessID, String platform) {

        Util.showToast(mContext, "IxlaTroSDK initialization in progress...");

        // Example: IxlaTroSDK.init passes "" and "ANDROID", so the access ID is read from the
        // manifest via DeviceInfo and the empty string is discarded.
        if (platform.equalsIgnoreCase(PLATFORM_UNITY)) {
            saveAccessId(accessID);
        } else {
            saveAccessId(deviceInfo.fetchAccessIdFromManifest());
        }

    }

    @Override
    public void createUser(String userId) {

        Log.v("createuser",deviceInfo.getCreateUserHashMap(userId).toString());
        CompositionRoot compositionRoot = getCompositionRoot();
        Endpoints endpoints = compositionRoot.getEndpoints();
        // No headers, because no auth token exists yet. On success, data.auth_token is stored and
        // the campaigns are fetched with it. A parse failure is only printed and leaves any earlier
        // token in place.
        endpoints.post(deviceInfo.getApiUrl(ApiEndpoints.CREATE_AND_UPDATE_USER_PROFILE), null, deviceInfo.getCreateUserHashMap(userId), new EndpointCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                System.out.println("createuser" + data.getResponse());

                try {
                    // getString on "data" returns the nested object's JSON text, which is parsed
                    // again to read auth_token; a missing key throws and is caught below.
                    JSONObject jsonObject = new JSONObject(data.getResponse());
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    String authToken = dataObject.getString("auth_token");
                    compositionRoot.saveAuthToken(authToken);
                    // Called only after the token is saved because fetchCampaigns reads it back
                    // from preferences; apply updates the in-memory value at once, so that read
                    // sees the new token.
                    fetchCampaigns();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ApiResponse e) {
                System.out.println("createuser" + e.getResponse() + "===" + e.getResponseCode());
            }
        });
    }

    private void fetchCampaigns() {

        Log.v("FETCH_CAMPAIGNS",deviceInfo.getHeaderMap(getCompositionRoot().getAuthToken()).toString());
        CompositionRoot compositionRoot = getCompositionRoot();
        Endpoints endpoints = compositionRoot.getEndpoints();
        // GET with the token headers and no body.
        endpoints.get(deviceInfo.getApiUrl(ApiEndpoints.FETCH_CAMPAIGNS), deviceInfo.getHeaderMap(compositionRoot.getAuthToken()), null, new EndpointCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                Log.v("FETCH_CAMPAIGNS",data.getResponse());
                Gson gson = new Gson();
                // Gson returns null for an empty response, which fetchTriggers treats as no
                // campaigns.
                GetCampaigns campaigns = gson.fromJson(data.getResponse(),GetCampaigns.class);
                // Saved before walking so that onActivityStarted can replay the same campaigns on
                // later Activities.
                IxlaTroSDK.saveCampaignsData(campaigns);
                fetchTriggers(campaigns);
            }

            @Override
            public void onFailure(ApiResponse e) {
                System.out.println("FETCH_CAMPAIGNS" + e.getResponse() + "===" + e.getResponseCode());
            }

        });
    }

    @Override
    public void fetchSurveyQuestions(String trigger) {

        Log.v("FETCH_SURVEY_QUESTIONS", trigger + " "+deviceInfo.getHeaderMap(getCompositionRoot().getAuthToken()).toString());
        CompositionRoot compositionRoot = getCompositionRoot();
        Endpoints endpoints = compositionRoot.getEndpoints();
        // The trigger is appended directly to the survey path before getApiUrl builds the full
        // URL.
        endpoints.get(deviceInfo.getApiUrl(ApiEndpoints.FETCH_SURVEY + trigger), deviceInfo.getHeaderMap(compositionRoot.getAuthToken()), null, new EndpointCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                Log.v("FETCH_SURVEY_QUESTIONS", data.getResponse());
                Gson gson = new Gson();
                GetSurveyQuestions questionsModel = gson.fromJson(data.getResponse(),GetSurveyQuestions.class);
                setSurveyFormsUI(trigger, questionsModel);

            }

            @Override
            public void onFailure(ApiResponse e) {
                System.out.println("FETCH_SURVEY_QUESTIONS" + e.getResponse() + "===" + e.getResponseCode());
            }


        });
    }

    private void setSurveyFormsUI(String trigger, GetSurveyQuestions model) {

        // A dialog opens only when questions came back, and it is shown on the last started
        // Activity, not necessarily the one that raised the trigger.
        if (model != null && model.getData() != null) {
            SurveyFormDialog.show(mActivity, trigger, model);
        }
    }

    /**
     * Static so the lifecycle hooks can call it; every experience of every campaign is passed to
     * showToolTip, and null or empty campaigns do nothing.
     */
    private static void fetchTriggers(GetCampaigns campaigns) {
        if(campaigns != null && campaigns.getData() != null && !campaigns.getData().isEmpty()){
            ArrayList<Datum> campaignData = campaigns.getData();
            for (int i = 0; i < campaignData.size(); i++){
                Datum data = campaignData.get(i);
                ArrayList<Experience> experiences = data.getExperiences();
                for(int j=0; j<experiences.size();j++){
                    showToolTip(experiences.get(j));
                }
            }
        }
    }

    private static void showToolTip(Experience experience) {

        // Skips the tooltip while backgrounded or before any Activity has started.
        if(isAppForeground() && mActivity != null ){
            ViewCrawler.findViewAndShowToolTip(mActivity,experience);
        }

    }


    @Override
    public void launchWebView() {
        // The stored token goes in as the key query value; with no token the preference default
        // makes it an empty key.
        WebViewActivity.openWebPage(context, "https://m.sdk.example/?key=" + getCompositionRoot().getAuthToken());

        // The app-open event is sent only when a token is stored, since its header carries the
        // token.
        if (getCompositionRoot().getAuthToken() != null && !getCompositionRoot().getAuthToken().isEmpty()) {
            //call record event.
            recordEvent();
        }
    }

    @Override
    public void recordEvent() {
        CompositionRoot compositionRoot = getCompositionRoot();
        Endpoints endpoints = compositionRoot.getEndpoints();
        // POST with the token headers and no body.
        endpoints.post(deviceInfo.getApiUrl(ApiEndpoints.RECORD_EVENT), deviceInfo.getHeaderMap(compositionRoot.getAuthToken()), null, new EndpointCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                System.out.println("recordEvent" + data.getResponse());
            }

            @Override
            public void onFailure(ApiResponse e) {
                System.out.println("recordEvent" + e.getResponse() + "===" + e.getResponseCode());
            }

        });
    }

    @Override
    public void submitSurveyResponse(HashMap<String, String> body, Dialog mDialog) {
        Log.v("submitSurveyResponse",body.toString());
        CompositionRoot compositionRoot = getCompositionRoot();
        Endpoints endpoints = compositionRoot.getEndpoints();
        // The caller's map is sent unchanged as the request body.
        endpoints.post(deviceInfo.getApiUrl(ApiEndpoints.SUBMIT_SURVEY_RESPONSE), deviceInfo.getHeaderMap(compositionRoot.getAuthToken()), body, new EndpointCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                Log.v("submitSurveyResponse",data.getResponse());
                Gson gson = new Gson();
                // Parsed with Gson so the nested data object's valid-response flag can be read.
                SubmitResponse response = gson.fromJson(data.getResponse(),SubmitResponse.class);
                // An empty body or one without a data object counts as not valid. The validity
                // flag is global, so the last submission wins.
                IxlaTroSDK.saveValidResponse(response != null && response.getData() != null && response.getData().isValidResponse());
                // Runs after the flag is saved, so the dialog update happens only once the global
                // flag reflects this response.
                SurveyFormDialog.updateDialog(mDialog);
            }

            @Override
            public void onFailure(ApiResponse e) {
                System.out.println("submitSurveyResponse" + e.getResponse() + "===" + e.getResponseCode());
            }

        });
    }

    @Override
    public void completeSurvey(String surveyId, String groupId) {

        // Both IDs are sent under group_id and survey_id; a null ID is put into the map as is.
        HashMap<String, String> body = new HashMap<>();
        body.put("group_id", groupId);
        body.put("survey_id", surveyId);

        Log.v("completeSurvey",body.toString());

        CompositionRoot compositionRoot = getCompositionRoot();
        Endpoints endpoints = compositionRoot.getEndpoints();
        // Success and failure are only printed; no dialog or stored state changes.
        endpoints.post(deviceInfo.getApiUrl(ApiEndpoints.COMPLETE_SURVEY), deviceInfo.getHeaderMap(compositionRoot.getAuthToken()), body, new EndpointCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                System.out.println("completeSurvey" + data.getResponse());
            }

            @Override
            public void onFailure(ApiResponse e) {
                System.out.println("completeSurvey" + e.getResponse() + "===" + e.getResponseCode());
            }

        });
    }

    @Override
    public void dismissSurvey(String surveyId, String groupId, Dialog mDialog) {

        HashMap<String, String> body = new HashMap<>();
        body.put("group_id", groupId);
        body.put("survey_id", surveyId);
        // Same body shape as completeSurvey.
        Log.v("dismissSurvey",body.toString());
        CompositionRoot compositionRoot = getCompositionRoot();
        Endpoints endpoints = compositionRoot.getEndpoints();
        endpoints.post(deviceInfo.getApiUrl(ApiEndpoints.DISMISS_SURVEY), deviceInfo.getHeaderMap(compositionRoot.getAuthToken()), body, new EndpointCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                System.out.println("dismissSurvey" + data.getResponse());
                // The dialog is closed only on success; on failure it stays open.
                mDialog.dismiss();
            }

            @Override
            public void onFailure(ApiResponse e) {
                System.out.println("dismissSurvey" + e.getResponse() + "===" + e.getResponseCode());
            }

        });

    }

    @Override
    public void getUser() {
        CompositionRoot compositionRoot = getCompositionRoot();
        Endpoints endpoints = compositionRoot.getEndpoints();

        // Same endpoint as createUser but with the token headers and no body; on success it
        // likewise replaces the stored token and fetches campaigns again.
        endpoints.post(deviceInfo.getApiUrl(ApiEndpoints.CREATE_AND_UPDATE_USER_PROFILE), deviceInfo.getHeaderMap(compositionRoot.getAuthToken()), null, new EndpointCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                System.out.println("createuser" + data.getResponse());

                try {
                    JSONObject jsonObject = new JSONObject(data.getResponse());
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    String authToken = dataObject.getString("auth_token");
                    compositionRoot.saveAuthToken(authToken);
                    fetchCampaigns();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ApiResponse e) {
                System.out.println("createuser" + e.getResponse() + "===" + e.getResponseCode());
            }
        });
    }

    @Override
    public void setUserEmail(String email) {
        HashMap<String, String> body = new HashMap<>();
        body.put("email", email);
        CompositionRoot compositionRoot = getCompositionRoot();
        Endpoints endpoints = compositionRoot.getEndpoints();
        // PUT with the token headers; success and failure are only printed.
        endpoints.put(deviceInfo.getApiUrl(ApiEndpoints.UPDATE_USER_EMAIL), deviceInfo.getHeaderMap(compositionRoot.getAuthToken()), body, new EndpointCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                System.out.println("UPDATE_USER_EMAIL" + data.getResponse());
            }

            @Override
            public void onFailure(ApiResponse e) {
                System.out.println("UPDATE_USER_EMAIL" + e.getResponse() + "===" + e.getResponseCode());
            }

        });
    }

    @Override
    public void setUserName(String name) {

        HashMap<String, String> body = new HashMap<>();
        // Sent under the key "name".
        body.put("name", name);

        CompositionRoot compositionRoot = getCompositionRoot();
        Endpoints endpoints = compositionRoot.getEndpoints();
        endpoints.put(deviceInfo.getApiUrl(ApiEndpoints.UPDATE_USER_NAME), deviceInfo.getHeaderMap(compositionRoot.getAuthToken()), body, new EndpointCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                System.out.println("updateUserProfile" + data.getResponse());
                System.out.println("updateUserName" + data.getResponse());
            }

            @Override
            public void onFailure(ApiResponse e) {
                System.out.println("updateUserProfile" + e.getResponse() + "===" + e.getResponseCode());
                System.out.println("updateUserName" + e.getResponse() + "===" + e.getResponseCode());
            }

        });
    }

    @Override
    public void setUserAttribute(String key, String value) {
        HashMap<String, String> body = new HashMap<>();
        // The attribute key is sent as "filter" and its value as "filter_value".
        body.put("filter", key);
        body.put("filter_value", value);

        CompositionRoot compositionRoot = getCompositionRoot();
        Endpoints endpoints = compositionRoot.getEndpoints();
        // PUT with the token headers; the response is only printed.
        endpoints.put(deviceInfo.getApiUrl(ApiEndpoints.UPDATE_USER_ATTRIBUTE), deviceInfo.getHeaderMap(compositionRoot.getAuthToken()), body, new EndpointCallback() {
            @Override
            public void onSuccess(ApiResponse data) {
                System.out.println("updateUserAttribute" + data.getResponse());
            }

            @Override
            public void onFailure(ApiResponse e) {
                System.out.println("updateUserAttribute" + e.getResponse() + "===" + e.getResponseCode());
            }

        });
    }

}
