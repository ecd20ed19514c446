/*
 * Robolectric tests of the SDK's user calls against the in-process backend through the SdkHost
 * rule. They check user creation and its device details, the refresh of the stored auth token, the
 * profile setters and their rejection of empty values, and the web page URL before and after
 * sign-in.
 */
package com.ixlatro.androidSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.ixlatro.androidSDK.utility.Util;
import com.ixlatro.androidSDK.webView.WebViewActivity;
import com.ixlatro.stub.SurveyBackendStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Rule
    public SdkHost host = new SdkHost();

    @Test
    public void createUserStoresTheIssuedTokenAndGetUserRefreshesIt() {
        SurveyBackendStub.User user = host.createUser("user-1");
        assertEquals("android", user.details.get("platform"));
        // The time zone offset is sent in the same string form that Util.getCurrentZoneOffset()
        // returns.
        assertEquals(Util.getCurrentZoneOffset(), user.details.get("time_zone_offset"));

        // The request carries the stored token; what comes back is stored again.
        IxlaTroSDK.getSdkManager(host.app).getUser();
        // The stored token is cleared right after getUser is issued, so the wait below passes only
        // when the reply writes the token back.
        host.app.getSharedPreferences("sdkprefrence", Context.MODE_PRIVATE).edit().remove("AUTH_TOKEN").commit();
        host.await(() -> user.authToken.equals(host.storedAuthToken()));
    }

    @Test
    public void profileSettersUpdateTheUserAndAnEmptyValueFails() {
        SurveyBackendStub.User user = host.createUser("user-2");
        SdkManager sdk = IxlaTroSDK.getSdkManager(host.app);
        sdk.setUserEmail("ada@example.com");
        sdk.setUserName("Ada Lovelace");
        // The value holds spaces and an ampersand, so it survives only if the form body encodes
        // values, because the stub splits the body on "&".
        sdk.setUserAttribute("plan", "gold & more");
        host.await(() -> "ada@example.com".equals(user.email) && "Ada Lovelace".equals(user.name)
                && "gold & more".equals(user.attributes.get("plan")));

        sdk.setUserEmail("");
        sdk.setUserAttribute("tier", "");
        // In multiline mode each pattern matches a printed line that starts with the call's name
        // and ends in ===400. That status is the stub's answer to a missing or empty value.
        host.await(() -> Pattern.compile("(?m)^UPDATE_USER_EMAIL.*===400$").matcher(host.printed()).find()
                && Pattern.compile("(?m)^updateUserAttribute.*===400$").matcher(host.printed()).find());
        // Each failed update leaves the earlier email in place and never adds the tier key.
        assertEquals("ada@example.com", user.email);
        assertNull(user.attributes.get("tier"));
    }

    @Test
    public void launchWebViewOpensThePageAndRecordsAppOpenOnceSignedIn() {
        IxlaTroSDK.getSdkManager(host.app).launchWebView();
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // With no user yet, nothing follows key= in the URL, and the test does not wait for an app
        // open here.
        assertEquals("https://m.sdk.example/?key=", page.getStringExtra("url"));

        SurveyBackendStub.User user = host.createUser("user-3");
        // Creating a user records no app open by itself. The second launchWebView, made after
        // sign-in, appends the token and is counted exactly once.
        assertEquals(0, host.stub.appOpens());
        IxlaTroSDK.getSdkManager(host.app).launchWebView();
        assertEquals("https://m.sdk.example/?key=" + user.authToken,
                shadowOf(host.app).getNextStartedActivity().getStringExtra("url"));
        host.await(() -> host.stub.appOpens() == 1);
    }
}
