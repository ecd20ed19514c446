/*
 * Wraps android.util.Log with level gating and a fixed tag prefix, combining tags as LOG_TAG:tag.
 * It offers static d/i/v helpers and instance debug/info/verbose methods. Nearly every check reads
 * the shared level from Util.getDebugLevel(), so Util.setDebugLevel affects all callers at once.
 * Only the instance info methods use the level given to the constructor. With Util's levels (OFF
 * -1, INFO 0, DEBUG 2), info needs a level of at least 0, debug needs more than 0, and verbose
 * needs more than 2.
 */
package com.ixlatro.androidSDK.utility;

import android.util.Log;

public final class Logger {
    public static final String LOG_TAG = "Blitz Android";
    private final int debugLevel;


    /**
     * Debug output needs the shared level strictly above INFO (0); at Util's default of INFO
     * nothing is printed.
     */
    public static void d(String msg) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.INFO.intValue())
            Log.d(LOG_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.INFO.intValue())
            Log.d(LOG_TAG + ":" + tag, msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.INFO.intValue())
            Log.d(LOG_TAG + ":" + tag, msg, e);
    }

    public static void d(String msg, Throwable e) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.INFO.intValue())
            Log.d(LOG_TAG, msg, e);
    }

    /**
     * Info output passes at INFO and DEBUG and is suppressed only at OFF (-1) or lower.
     */
    public static void i(String msg) {
        if (Logger.getStaticDebugLevel() >= Util.LogLevel.INFO.intValue())
            Log.i(LOG_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (Logger.getStaticDebugLevel() >= Util.LogLevel.INFO.intValue())
            Log.i(LOG_TAG + ":" + tag, msg);
    }

    public static void i(String tag, String msg, Throwable e) {
        if (Logger.getStaticDebugLevel() >= Util.LogLevel.INFO.intValue())
            Log.i(LOG_TAG + ":" + tag, msg, e);
    }

    public static void i(String msg, Throwable e) {
        if (Logger.getStaticDebugLevel() >= Util.LogLevel.INFO.intValue())
            Log.i(LOG_TAG, msg, e);
    }

    /**
     * Strict comparison with DEBUG (2), so DEBUG itself does not enable verbose output: level 3
     * prints, level 2 does not, and no LogLevel constant exceeds 2.
     */
    public static void v(String msg) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.DEBUG.intValue())
            Log.v(LOG_TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.DEBUG.intValue())
            Log.v(LOG_TAG + ":" + tag, msg);
    }

    public static void v(String tag, String msg, Throwable e) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.DEBUG.intValue())
            Log.v(LOG_TAG + ":" + tag, msg, e);
    }

    public static void v(String msg, Throwable e) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.DEBUG.intValue())
            Log.v(LOG_TAG, msg, e);
    }

    /**
     * Package-private, so only classes in this package can create an instance; the level stored
     * here gates only the info methods.
     */
    Logger(int debugLevel) {
        this.debugLevel = debugLevel;
    }

    public void debug(String msg) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.INFO.intValue())
            Log.d(LOG_TAG, msg);
    }

    /**
     * Splits long messages into 4000-character pieces by recursion, keeping each entry within
     * Logcat's per-entry size; for example, a 9000-character message is written as 4000, 4000,
     * then 1000 characters. A null msg throws NullPointerException at the length check when debug
     * output is enabled.
     */
    public void debug(String tag, String msg) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.INFO.intValue()) {
            if (msg.length() > 4000) {
                int headLen = 4000;
                Log.d(LOG_TAG + ":" + tag, msg.substring(0, headLen));
                debug(tag, msg.substring(headLen));
            } else {
                Log.d(LOG_TAG + ":" + tag, msg);
            }
        }
    }

    public void debug(String tag, String msg, Throwable e) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.INFO.intValue())
            Log.d(LOG_TAG + ":" + tag, msg, e);
    }

    public void debug(String msg, Throwable e) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.INFO.intValue())
            Log.d(LOG_TAG, msg, e);
    }

    /**
     * Checked against this instance's own level, so an instance built with OFF stays silent even
     * when Util's level is raised.
     */
    public void info(String msg) {
        if (getDebugLevel() >= Util.LogLevel.INFO.intValue())
            Log.i(LOG_TAG, msg);
    }

    public void info(String tag, String msg) {
        if (getDebugLevel() >= Util.LogLevel.INFO.intValue())
            Log.i(LOG_TAG + ":" + tag, msg);
    }

    public void info(String tag, String msg, Throwable e) {
        if (getDebugLevel() >= Util.LogLevel.INFO.intValue())
            Log.i(LOG_TAG + ":" + tag, msg, e);
    }

    public void info(String msg, Throwable e) {
        if (getDebugLevel() >= Util.LogLevel.INFO.intValue())
            Log.i(LOG_TAG, msg, e);
    }

    public void verbose(String msg) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.DEBUG.intValue())
            Log.v(LOG_TAG, msg);
    }

    /**
     * Same 4000-character chunking as debug(tag, msg), applied only when verbose output is
     * enabled.
     */
    public void verbose(String tag, String msg) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.DEBUG.intValue()) {
            if (msg.length() > 4000) {
                int headLen = 4000;
                Log.v(LOG_TAG + ":" + tag, msg.substring(0, headLen));
                verbose(tag, msg.substring(headLen));
            } else {
                Log.v(LOG_TAG + ":" + tag, msg);
            }
        }
    }

    public void verbose(String tag, String msg, Throwable e) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.DEBUG.intValue())
            Log.v(LOG_TAG + ":" + tag, msg, e);
    }

    public void verbose(String msg, Throwable e) {
        if (Logger.getStaticDebugLevel() > Util.LogLevel.DEBUG.intValue())
            Log.v(LOG_TAG, msg, e);
    }

    private int getDebugLevel() {
        return debugLevel;
    }

    /**
     * Reads the shared level on every call, so changes through Util.setDebugLevel take effect
     * immediately.
     */
    private static int getStaticDebugLevel() {
        return Util.getDebugLevel();
    }

}
