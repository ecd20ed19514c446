/*
 * Hooks the host Application's activity lifecycle into SdkManagerImpl, forwarding created,
 * started, resumed, paused and destroyed events for each activity and logging each one. A static
 * flag and synchronized methods ensure only one listener is installed, however often register or
 * registerCallback is called. Stopped events are logged but not forwarded. Saved-instance-state
 * events are ignored.
 */
package com.ixlatro.androidSDK.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.ixlatro.androidSDK.common.SdkManagerImpl;

@SuppressWarnings({"WeakerAccess"})
public final class ActivityLifecycleCallback {
    public static boolean registered = false;

    // Returns early on a null Application without setting the flag, so a later call with a real
    // instance can still register.
    public static synchronized void registerCallback(Application application) {
        if (application == null) {
            Logger.i("Application instance is null/system API is too old");
            return;
        }

        if (registered) {
            Logger.v("Lifecycle callbacks have already been registered");
            return;
        }

        // Set before registering; because the method is synchronized, a concurrent caller waits
        // and then takes the already-registered branch.
        registered = true;

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                SdkManagerImpl.onActivityCreated(activity);
                // Uses android.util.Log directly, so these lines are not gated by the level checks
                // in Logger.
                Log.v("onActivityCreated", activity.getLocalClassName() + " onActivityCreated");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                SdkManagerImpl.onActivityResumed(activity);
                Log.v("onActivityResumed", activity.getLocalClassName() + " onActivityResumed");
            }


            // Left empty, so no state is saved on the SDK's behalf.
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                SdkManagerImpl.onActivityStarted(activity);
                Log.v("onActivityStarted", activity.getLocalClassName() + " onActivityStarted");
            }

            // Only logged; SdkManagerImpl receives no stop notification.
            @Override
            public void onActivityStopped(Activity activity) {
                Log.v("onActivityStopped", activity.getLocalClassName() + " onActivityStopped");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                SdkManagerImpl.onActivityPaused(activity);
                Log.v("onActivityPaused", activity.getLocalClassName() + " onActivityPaused");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                SdkManagerImpl.onActivityDestroy(activity);
                Log.v("onActivityDestroyed", activity.getLocalClassName() + " onActivityDestroyed");
            }
        });

        Logger.i("Activity Lifecycle Callback successfully registered");
    }

    // Alias for registerCallback; the annotation marks API level 14, where Application activity
    // lifecycle callbacks were introduced.
    @TargetApi(14)
    public static synchronized void register(Application application) {
        registerCallback(application);
    }
}
