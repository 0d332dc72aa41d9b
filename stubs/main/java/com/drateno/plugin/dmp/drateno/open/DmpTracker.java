/*
 * Stand-in for the ad SDK's data-platform (DMP) event tracker: instead of sending an event it
 * writes it to the log.
 */
package com.drateno.plugin.dmp.drateno.open;

import com.drateno.sdk.kit.Logger;

public class DmpTracker {

    public static void track(String event, String advertCode, String result) {
        Logger.debug("[DmpTracker] " + event + " " + advertCode + " " + result);
    }
}
