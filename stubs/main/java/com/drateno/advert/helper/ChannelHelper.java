/*
 * Stand-in for the ad SDK's channel set-up (same package as AdvertHelper): records the channel
 * code in the SDK's preferences.
 */
package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.utils.AdUtils;
import com.drateno.sdk.kit.Logger;
import com.drateno.sdk.kit.PrefsUtils;

public class ChannelHelper {

    public static void initChannel(Activity activity) {
        String channel = AdUtils.getChannelCode(activity);
        PrefsUtils.putString(activity, "DRATENO_CHANNEL", channel);
        Logger.info("[ChannelHelper] channel: " + channel);
    }
}
