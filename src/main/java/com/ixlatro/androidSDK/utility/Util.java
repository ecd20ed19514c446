/*
 * Static helpers shared across the SDK: the process-wide log level read by Logger, the device's
 * current UTC offset in minutes, toast display, and one alert dialog. The dialog is kept in a
 * static field so that showing a new one first dismisses any dialog still visible.
 */
package com.ixlatro.androidSDK.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import java.util.Date;
import java.util.TimeZone;

public class Util {
    /**
     * Starts at INFO (0), so by default Logger prints info lines but not debug or verbose lines.
     */
    private static int debugLevel = LogLevel.INFO.intValue();
    private static AlertDialog mAlertDialog;

    public enum LogLevel {
        OFF(-1),
        INFO(0),
        DEBUG(2);

        private final int value;

        LogLevel(int newValue) {
            value = newValue;
        }

        public int intValue() { return value; }
    }
    public static int getDebugLevel() {
        return debugLevel;
    }

    /**
     * Takes a raw int, so any value is accepted, not only LogLevel constants.
     */
    public static void setDebugLevel(int debugLevel) {
        Util.debugLevel = debugLevel;
    }

    /**
     * TimeZone.getOffset returns milliseconds, including daylight saving in effect now; dividing
     * by 60000 gives minutes, for example UTC+5:30 gives 19800000 / 60000 = "330".
     */
    public static String getCurrentZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        return String.valueOf((tz.getOffset(now.getTime())) / 60000);
    }


    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both buttons only dismiss the stored dialog; keeping it in mAlertDialog lets dismissDialog
     * close it later from anywhere.
     */
    public static void showAlertDialog(Activity activity, String message, String okButton, String btnBack) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton(okButton, (dialog, id) -> mAlertDialog.dismiss())
                .setNegativeButton(btnBack, (dialog, id) -> mAlertDialog.dismiss());
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden; the reference itself is
     * kept after dismissal.
     */
    public static void dismissDialog() {
        if ((mAlertDialog != null) && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }
}
