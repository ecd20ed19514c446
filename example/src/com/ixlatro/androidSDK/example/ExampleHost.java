package com.ixlatro.androidSDK.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlatro.androidSDK.IxlaTroSDK;
import com.ixlatro.androidSDK.R;
import com.ixlatro.androidSDK.SdkManager;
import com.ixlatro.androidSDK.utility.DeviceInfo;
import com.ixlatro.stub.SurveyBackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The example host app, run under Robolectric as its device: its Application is IxlaTroSDK, its one
 * screen is ExampleActivity, and the survey backend stand-in from stubs/ plays the backend. It uses
 * the SDK as a host app does and prints what happened. Run: mvn -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IxlaTroSDK.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SurveyBackendStub backend = new SurveyBackendStub();
        // The host manifest's meta-data: the access ID, and the API address of the stand-in.
        Bundle metaData = new Bundle();
        metaData.putString(DeviceInfo.ACCESS_ID_KEY, "example-access-id");
        metaData.putString(DeviceInfo.API_ADDRESS_KEY, backend.start());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        Robolectric.buildActivity(ExampleActivity.class).setup();

        SdkManager sdk = IxlaTroSDK.getSdkManager(app);
        sdk.initializeIxlaTroSDK(app, "", "ANDROID");
        sdk.createUser("example-user");
        waitFor(() -> !token(app).isEmpty());
        say("auth token stored: " + token(app));

        sdk.setUserEmail("ada@example.com");
        sdk.setUserName("Ada Lovelace");
        sdk.setUserAttribute("plan", "gold");
        SurveyBackendStub.User user = backend.user("example-user");
        waitFor(() -> user.email != null && user.name != null && !user.attributes.isEmpty());
        say("backend's record of the user: " + user);

        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow tooltip = shadowOf(app).getLatestPopupWindow();
        say("tooltip shown on button1: " + ((TextView) tooltip.getContentView()).getText());

        sdk.fetchSurveyQuestions("onboarding");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog survey = ShadowDialog.getLatestDialog();
        say("survey dialog's first question: " + ((TextView) survey.findViewById(R.id.tvHeading)).getText());
        backend.stop();
    }

    private static String token(Application app) {
        return app.getSharedPreferences("sdkprefrence", Context.MODE_PRIVATE).getString("AUTH_TOKEN", "");
    }

    private static void say(String line) {
        System.out.println("example> " + line);
    }

    /** Runs the main looper, where the SDK's answers arrive, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the example host waited in vain");
        }
    }
}
