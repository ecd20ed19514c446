package com.ixlatro.androidSDK.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ixlatro.androidSDK.networking.ApiEndpoints;

import java.util.HashMap;

/**
 * Reads the host app's manifest meta-data and describes this device to the backend.
 */
public class DeviceInfo {

    /**
     * The meta-data key, in the host manifest's application tag, that holds the access ID.
     */
    public static final String ACCESS_ID_KEY = "com.ixlatro.androidSDK.ACCESS_ID";
    /**
     * The meta-data key that holds the API address (scheme, host and port), e.g.
     * "http://127.0.0.1:8080". Without it requests go to ApiEndpoints.DEFAULT_API_ADDRESS.
     */
    public static final String API_ADDRESS_KEY = "com.ixlatro.androidSDK.API_ADDRESS";
    private static final String PLATFORM_ANDROID = "android";
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Returns the access ID from the host manifest's meta-data, or "" when it is missing.
     */
    public String fetchAccessIdFromManifest() {
        Object accessId = getManifestMetaData(ACCESS_ID_KEY);
        return accessId == null ? "" : accessId.toString();
    }

    /**
     * The URL of one of ApiEndpoints' paths under the API address.
     */
    public String getApiUrl(String endpoint) {
        Object apiAddress = getManifestMetaData(API_ADDRESS_KEY);
        return (apiAddress == null ? ApiEndpoints.DEFAULT_API_ADDRESS : apiAddress.toString()) + endpoint;
    }

    /**
     * Headers of every request made after a user exists; the token is sent as a bearer token.
     */
    public HashMap<String, String> getHeaderMap(String authToken) {
        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + authToken);
        return header;
    }

    /**
     * The create-user body: the user id and the device's model, OS version, platform and time
     * zone offset in minutes.
     */
    public HashMap<String, String> getCreateUserHashMap(String userId) {
        HashMap<String, String> body = new HashMap<>();
        body.put("user_id", userId);
        body.put("device_model", Build.MODEL);
        body.put("os_version", Build.VERSION.RELEASE);
        body.put("platform", PLATFORM_ANDROID);
        body.put("time_zone_offset", Util.getCurrentZoneOffset());
        return body;
    }

    private Object getManifestMetaData(String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
