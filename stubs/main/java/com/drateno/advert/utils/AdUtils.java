/*
 * Stand-in for the ad SDK's settings helper. Switches, placements and intervals are online
 * parameters (see OnlineConfigManager); test mode and the channel code are the app's manifest
 * meta-data DRATENO_TEST_MODE and DRATENO_CHANNEL_CODE. Defaults: every format on, every
 * placement allowed, no interstitial or native interval, banners rotate every 30 seconds, no
 * permission request, no test mode.
 */
package com.drateno.advert.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.drateno.advert.onlineconfig.OnlineAdConfig.AdPlatform;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.Arrays;
import java.util.Locale;

public class AdUtils {

    private static String param(String key, String defaultValue) {
        return OnlineConfigManager.getInstance().get(key, defaultValue);
    }

    private static String metaData(Context context, String name) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(name);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when ads are set for simplified-Chinese users only and this user is not one.
     */
    public static boolean isSimplifiedChineseOnly(Activity activity) {
        Locale locale = Locale.getDefault();
        return "on".equals(param("Platform_SimplifiedChineseOnly", "off"))
                && !("zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry()));
    }

    /**
     * Only from Android 6, where permissions are asked for at run time.
     */
    public static boolean needsPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "on".equals(param("Platform_RequestPermissions", "off"));
    }

    public static boolean isTestMode(Context context) {
        return "true".equals(metaData(context, "DRATENO_TEST_MODE"));
    }

    public static String getChannelCode(Context context) {
        return metaData(context, "DRATENO_CHANNEL_CODE");
    }

    /**
     * A device is a test device when its model is in the comma-separated parameter
     * "Platform_TestDevices".
     */
    public static boolean isTestDevice() {
        return Arrays.asList(param("Platform_TestDevices", "").split(",")).contains(Build.MODEL);
    }

    public static boolean isPlatformEnabled(AdPlatform platform) {
        return !"off".equals(param(platform.name() + "_Switch", "on"));
    }

    /**
     * An empty placement list allows every placement.
     */
    public static boolean isPlacementEnabled(AdPlatform platform, String placementId) {
        String placements = param(platform.name() + "_Placements", "");
        return placements.isEmpty() || Arrays.asList(placements.split(",")).contains(placementId);
    }

    /**
     * Intervals are given in seconds and answered in milliseconds.
     */
    public static long getInterstitialInterval() {
        return Long.parseLong(param("Platform_InterstitialAd_Interval", "0")) * 1000;
    }

    public static long getNativeInterval() {
        return Long.parseLong(param("Platform_NativeAd_Interval", "0")) * 1000;
    }

    public static long getBannerInterval() {
        return Long.parseLong(param("Platform_BannerAd_Interval", "30")) * 1000;
    }
}
