/*
 * Checks how the SDK's Application hands activity lifecycle events to the SDK, and what
 * SdkManagerImpl reports by toast when it is constructed. The first test caches campaigns and
 * starts HostActivity. It then expects the cached tooltip on start, one sensor listener after
 * resume and none after pause. The other tests construct SdkManagerImpl under different manifest
 * application classes and preference states, and read the toast each one shows.
 */
package com.ixlatro.androidSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.SensorManager;

import com.google.gson.Gson;
import com.ixlatro.androidSDK.common.SdkManagerImpl;
import com.ixlatro.androidSDK.networking.models.campaigns.GetCampaigns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /**
     * Must equal the manager's toast text character for character, including the line break,
     * because showedToast compares whole strings.
     */
    private static final String NOT_REGISTERED = "Activity Lifecycle Callback not registered. Either set the android:name in your AndroidManifest.xml application tag to com.ixlatro.androidSDK.IxlaTroSDK, \n or, if you have a custom Application class, call ActivityLifecycleCallback.register(this); before super.onCreate() in your class";

    @Rule
    public SdkHost host = new SdkHost();

    @Test
    public void sdkApplicationHandsActivityEventsToTheSdk() {
        assertTrue(host.app instanceof IxlaTroSDK);
        assertFalse(ShadowToast.showedToast(NOT_REGISTERED));
        // The campaigns are cached before the activity starts. Their trigger names HostActivity
        // and button1, so the tooltip can come from this cache when the screen starts.
        IxlaTroSDK.saveCampaignsData(new Gson().fromJson("{\"data\":[{\"experiences\":[{\"experience_name\":\"Cached tip\","
                + "\"bg_color\":\"#000000\",\"triggers\":[{\"app_screen\":\"HostActivity\",\"app_element_id\":\"button1\"}]}]}]}",
                GetCampaigns.class));
        ActivityController<HostActivity> controller = host.start(HostActivity.class);
        // Start matched the cached campaigns against the screen.
        host.await(() -> host.tooltips().containsKey("Cached tip"));
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        // Resume set up the shake listener, pause takes it down.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // The count of one rules out a second registration on resume. After pause the list must be
        // empty again.
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    @Config(application = Application.class)
    public void withoutRegistrationTheManagerWarnsByToast() {
        // Under a plain Application no lifecycle callback was registered, so constructing the
        // manager alone is expected to show the warning.
        new SdkManagerImpl(host.app);
        assertTrue(ShadowToast.showedToast(NOT_REGISTERED));
    }

    @Test
    public void reportsTheManifestApplicationClassByToast() {
        // Each construction below reads the manifest's application class: first none, then the
        // SDK's own, then a host's own class.
        host.app.getApplicationInfo().className = null;
        new SdkManagerImpl(host.app);
        assertEquals("Unable to determine Application Class", ShadowToast.getTextOfLatestToast());

        host.app.getApplicationInfo().className = IxlaTroSDK.class.getName();
        new SdkManagerImpl(host.app);
        assertEquals("AndroidManifest.xml uses the IxlaTro Application class, be sure you have properly added the Game ID to your AndroidManifest.xml",
                ShadowToast.getTextOfLatestToast());

        host.app.getApplicationInfo().className = "com.host.HostApplication";
        new SdkManagerImpl(host.app);
        assertEquals("Application Class is com.host.HostApplication", ShadowToast.getTextOfLatestToast());

        // With the preferences cleared, the expected toast is the missing access ID one, even
        // though a class name is still set.
        host.app.getSharedPreferences("sdkprefrence", Context.MODE_PRIVATE).edit().clear().commit();
        new SdkManagerImpl(host.app);
        assertEquals("Access ID Tag missing from Manifest", ShadowToast.getTextOfLatestToast());
    }
}
