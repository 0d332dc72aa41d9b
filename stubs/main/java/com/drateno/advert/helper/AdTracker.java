/*
 * Stand-in for the ad SDK's failure tracker (same package as AdvertHelper): instead of reporting
 * a network's failure it logs it and counts it in preferences under
 * "failure_<AdvertType>_<code>".
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.Logger;
import com.drateno.sdk.kit.PrefsUtils;

public class AdTracker {

    private static final AdTracker instance = new AdTracker();

    private String appKey;

    public static AdTracker getInstance() {
        return instance;
    }

    public void init(Activity activity, String appKey) {
        this.appKey = appKey;
    }

    public void trackFailure(Activity activity, String advertCode, int code, int errorCode, String errorMsg, AdvertType advertType) {
        String key = "failure_" + advertType + "_" + advertCode;
        PrefsUtils.putInt(activity, key, PrefsUtils.getInt(activity, key) + 1);
        Logger.error("[AdTracker] " + appKey + " " + advertType + " [" + advertCode + "] failed, code " + code + ", error " + errorCode + ": " + errorMsg);
    }
}
