/*
 * Checks which access ID initialisation stores in the sdkprefrence preferences. The unity platform
 * keeps the caller's ID, while init(app) takes the one SdkHost put in the manifest meta-data. The
 * Application's own bridge method stores its ID and starts WebViewActivity.
 */
package com.ixlatro.androidSDK;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.ixlatro.androidSDK.webView.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitialiseTest {

    @Rule
    public SdkHost host = new SdkHost();

    private String storedAccessId() {
        return host.app.getSharedPreferences("sdkprefrence", Context.MODE_PRIVATE).getString("ACCESS_ID", null);
    }

    @Test
    public void unityStoresTheGivenIdOtherPlatformsTheManifestId() {
        IxlaTroSDK.getSdkManager(host.app).initializeIxlaTroSDK(host.app, "unity-id", "unity");
        assertEquals("unity-id", storedAccessId());

        // init reads the manifest meta-data and is expected to overwrite the ID stored just
        // before.
        IxlaTroSDK.init(host.app);
        assertEquals(SdkHost.ACCESS_ID, storedAccessId());
    }

    @Test
    public void unityBridgeInitialisesAndOpensTheWebPage() {
        ((IxlaTroSDK) host.app).initializeIxlaTroSDK(host.app, "UNITY", "bridge-id");
        // The Application's method takes the platform before the ID, the reverse of SdkManager's
        // order, so bridge-id is the ID here.
        assertEquals("bridge-id", storedAccessId());
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }
}
