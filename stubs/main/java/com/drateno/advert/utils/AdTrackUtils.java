/*
 * Stand-in for the ad SDK's ad-event tracker: instead of sending the event it logs it and counts
 * it in preferences under "<event>_<adType>_<result>".
 */
package com.drateno.advert.utils;

import android.app.Activity;

import com.drateno.sdk.kit.Logger;
import com.drateno.sdk.kit.PrefsUtils;

public class AdTrackUtils {

    public static void trackAd(Activity activity, String event, String advertCode, String result, String adType) {
        String key = event + "_" + adType + "_" + result;
        PrefsUtils.putInt(activity, key, PrefsUtils.getInt(activity, key) + 1);
        Logger.info("[AdTrackUtils] " + event + " " + adType + " " + advertCode + " " + result);
    }
}
