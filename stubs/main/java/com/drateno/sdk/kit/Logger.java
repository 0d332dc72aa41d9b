/*
 * Stand-in for the ad SDK kit's logger: writes to the Android log under the tag "Drateno".
 */
package com.drateno.sdk.kit;

import android.util.Log;

public class Logger {

    private static final String TAG = "Drateno";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
