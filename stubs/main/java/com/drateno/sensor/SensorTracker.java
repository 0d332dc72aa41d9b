/*
 * Stand-in for the ad SDK's analytics ("sensor") tracker: instead of sending an event it writes
 * it to the log, and counts it in preferences under "sensor_<event>" once start has run.
 */
package com.drateno.sensor;

import android.app.Activity;
import android.content.Context;

import com.drateno.sdk.kit.Logger;
import com.drateno.sdk.kit.PrefsUtils;

import org.json.JSONObject;

public class SensorTracker {

    private static Context context;

    public static void start(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static void track(String event, JSONObject properties) {
        Logger.debug("[SensorTracker] " + event + " " + properties);
        if (context != null) {
            PrefsUtils.putInt(context, "sensor_" + event, PrefsUtils.getInt(context, "sensor_" + event) + 1);
        }
    }
}
