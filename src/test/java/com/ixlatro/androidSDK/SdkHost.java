package com.ixlatro.androidSDK;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.ixlatro.androidSDK.common.SdkManagerImpl;
import com.ixlatro.androidSDK.utility.ActivityLifecycleCallback;
import com.ixlatro.androidSDK.utility.DeviceInfo;
import com.ixlatro.stub.SurveyBackendStub;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the host app around each test: the backend stand-in, the manifest's meta-data, the SDK initialised as a host's
 * Application does it, activities, and waiting for answers that arrive on the main looper. The
 * SDK keeps process-wide statics, which outlive a Robolectric test, so after() puts them back:
 * every Robolectric test class takes this rule, or the next IxlaTroSDK registers nothing.
 */
public class SdkHost extends ExternalResource {

    public static final String ACCESS_ID = "manifest-access-id";
    public Application app;
    public SurveyBackendStub stub = new SurveyBackendStub();
    private final Bundle metaData = new Bundle();
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Override
    protected void before() throws IOException {
        app = RuntimeEnvironment.getApplication();
        metaData.putString(DeviceInfo.ACCESS_ID_KEY, ACCESS_ID);
        metaData.putString(DeviceInfo.API_ADDRESS_KEY, stub.start());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        IxlaTroSDK.init(app);
        System.setOut(new PrintStream(printed, true));
    }

    @Override
    protected void after() {
        System.setOut(out);
        stub.stop();
        SdkManagerImpl.onActivityPaused(null);
        IxlaTroSDK.saveCampaignsData(null);
        ActivityLifecycleCallback.registered = false;
    }

    /**
     * What the SDK's callbacks printed during this test.
     */
    public String printed() {
        return printed.toString();
    }

    /**
     * Creates the user through the SDK and waits until the token the stub issued is stored.
     */
    public SurveyBackendStub.User createUser(String userId) {
        IxlaTroSDK.getSdkManager(app).createUser(userId);
        await(() -> stub.user(userId) != null && stub.user(userId).authToken.equals(storedAuthToken()));
        return stub.user(userId);
    }

    public String storedAuthToken() {
        return app.getSharedPreferences("sdkprefrence", Context.MODE_PRIVATE).getString("AUTH_TOKEN", "");
    }

    /**
     * The tooltips on screen, by their text.
     */
    public Map<String, PopupView> tooltips() {
        Map<String, PopupView> tooltips = new HashMap<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL && window.isShown()) {
                TextView text = (TextView) ((ViewGroup) window).getChildAt(0);
                tooltips.put(text.getText().toString(), new PopupView(text, params));
            }
        }
        return tooltips;
    }

    public static class PopupView {
        public final TextView text;
        public final WindowManager.LayoutParams params;

        PopupView(TextView text, WindowManager.LayoutParams params) {
            this.text = text;
            this.params = params;
        }
    }

    public <T extends Activity> ActivityController<T> start(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
