/*
 * A Robolectric test of the shake-to-share flow on HostActivity. It feeds fake accelerometer
 * readings through the shadow SensorManager and idles the main looper after each one. Declining
 * the consent dialog captures nothing. Accepting it makes ViewCrawler fill its static activityInfo
 * field with the screen's name, a PNG screenshot and per-view details, which the test reads by
 * reflection. Once the screen is paused, a shake shows no new dialog.
 */
package com.ixlatro.androidSDK.viewCrawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Base64;

import com.ixlatro.androidSDK.HostActivity;
import com.ixlatro.androidSDK.SdkHost;
import com.ixlatro.androidSDK.networking.models.viewCrawler.ActivityInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    @Rule
    public SdkHost host = new SdkHost();

    private SensorManager sensors;
    private Sensor accelerometer;

    /** Sends one accelerometer reading of the given strength, in units of gravity. */
    private void shake(float gravities) {
        // The strength is converted to m/s² and put entirely on the x axis, so for example 3g
        // sends about 29.4 on x and zero on the other axes.
        float value = gravities * SensorManager.GRAVITY_EARTH;
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{value, 0, 0}).build());
        // Idling runs whatever the sensor listener posted to the main thread, such as showing the
        // dialog, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the last screen capture recorded; nothing else reads it. */
    private static Field captured() throws Exception {
        // The field is static, which is why it is read and written with a null target below.
        Field field = ViewCrawler.class.getDeclaredField("activityInfo");
        field.setAccessible(true);
        return field;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shakeAsksConsentThenYesCapturesTheScreen() throws Exception {
        // The static capture is cleared first, so a value left from another test cannot satisfy
        // the checks.
        captured().set(null, null);
        ActivityController<HostActivity> screen = Robolectric.buildActivity(HostActivity.class).create();
        sensors = (SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added after create but before start and resume, so it already
        // exists when the screen is started and resumed.
        shadowOf(sensors).addSensor(accelerometer);
        screen.start().postCreate(null).resume().visible();

        // A reading of 2g shows no dialog, while 3g does, so the trigger lies between these two
        // strengths.
        shake(2f);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        shake(3f);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Would you like to share your screen with us?", shadowOf(ask).getMessage().toString());
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        // Declining leaves the capture empty.
        assertNull(captured().get(null));

        shake(3f);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        click(again, AlertDialog.BUTTON_POSITIVE);
        // The wait holds until all three views are recorded, because the capture finishes after
        // the click returns. Reflection errors are rethrown as assertion failures so they are not
        // swallowed.
        host.await(() -> {
            try {
                ActivityInfo info = (ActivityInfo) captured().get(null);
                return info != null && info.getViewInfo() != null && info.getViewInfo().length() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ActivityInfo info = (ActivityInfo) captured().get(null);
        assertEquals("HostActivity", info.getActivity_name());
        byte[] png = Base64.decode(info.getActivity_screenshot(), Base64.DEFAULT);
        // The decoded screenshot must start with the PNG file signature, byte 0x89 followed by
        // "PNG".
        assertTrue(Arrays.equals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4)));
        JSONObject button = info.getViewInfo().getJSONObject(0);
        assertEquals("button1", button.getString("view_id"));
        assertEquals("android.widget.Button", button.getString("view_name"));
        assertEquals("VISIBLE", button.getString("view_visibility"));
        // The view width is recorded as a string and must match the button's laid-out width.
        assertEquals(String.valueOf(screen.get().findViewById(android.R.id.button1).getWidth()), button.getString("view_width"));
        JSONObject text = info.getViewInfo().getJSONObject(1);
        assertEquals("text1", text.getString("view_id"));
        assertEquals("INVISIBLE", text.getString("view_visibility"));
        assertEquals("", info.getViewInfo().getJSONObject(2).getString("view_id"));

        // Counting the dialogs before the pause lets the check show that a shake on a paused
        // screen adds none.
        int shown = ShadowDialog.getShownDialogs().size();
        screen.pause();
        shake(3f);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
