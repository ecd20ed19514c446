/*
 * Robolectric tests of utility behaviour. The first checks how the global debug level and a
 * Logger's own level decide which lines reach the log. The others check that showing a second
 * alert dialog replaces the first, and that the zone offset is reported in minutes. The debug
 * level and the default time zone are process-wide, so both are restored after use.
 */
package com.ixlatro.androidSDK.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.After;
import com.ixlatro.androidSDK.SdkHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Rule
    public SdkHost host = new SdkHost();

    @After
    public void restore() {
        // The debug level is global, so it is reset to INFO after each test to keep one test's
        // level from changing another's logging.
        Util.setDebugLevel(Util.LogLevel.INFO.intValue());
    }

    /** Logs one line at each level, statically and through an instance made at INFO, and returns the levels that printed. */
    private List<String> printedAt(int level) {
        // The log is cleared first, so each call returns only the lines logged for this level.
        ShadowLog.clear();
        Util.setDebugLevel(level);
        Logger.d("d");
        Logger.i("i");
        Logger.v("v");
        Logger logger = new Logger(Util.LogLevel.INFO.intValue());
        logger.debug("debug");
        logger.info("info");
        logger.verbose("verbose");
        List<String> printed = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.LOG_TAG)) {
            printed.add(item.msg);
        }
        return printed;
    }

    @Test
    public void debugLevelGatesLoggerOutput() {
        // At OFF only the INFO-level instance prints, and only its info line. At DEBUG the same
        // instance also prints its debug line. So an instance line shows when either its own level
        // or the global level allows it, while the static calls follow the global level alone.
        assertEquals(List.of("info"), printedAt(Util.LogLevel.OFF.intValue()));
        assertEquals(List.of("i", "info"), printedAt(Util.LogLevel.INFO.intValue()));
        assertEquals(List.of("d", "i", "debug", "info"), printedAt(Util.LogLevel.DEBUG.intValue()));
        // The raw level 3 is passed directly, and at that level every line, verbose included, is
        // expected.
        assertEquals(List.of("d", "i", "v", "debug", "info", "verbose"), printedAt(3));
    }

    @Test
    public void alertDialogKeepsOneOnScreen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The second call hides the first dialog, so only one is showing at a time.
        Util.showAlertDialog(activity, "first", "OK", "Back");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        Util.showAlertDialog(activity, "second", "OK", "Back");
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the dialog has closed by
        // the time of the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
    }

    @Test
    public void zoneOffsetIsInMinutes() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // Asia/Kolkata is five and a half hours ahead of UTC, which is 5 × 60 + 30 = 330
            // minutes. The result is a string, and the sign follows the direction, as the Caracas
            // case at -240 shows.
            assertEquals("330", Util.getCurrentZoneOffset());
            TimeZone.setDefault(TimeZone.getTimeZone("America/Caracas"));
            assertEquals("-240", Util.getCurrentZoneOffset());
        } finally {
            // The default time zone is JVM-wide, so it is put back even when an assertion fails.
            TimeZone.setDefault(saved);
        }
    }
}
