/*
 * Stand-in for the ad SDK's ad config reader. The networks of a format come from the online
 * parameter named after the format (for example "Platform_VideoAd"), a JSON array of
 * {"code", "weight", "maxPlayCount"}. Without that parameter a format has the SDK's own network
 * "drateno" alone, with weight 1 and no cap.
 */
package com.drateno.advert.onlineconfig;

import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.sdk.kit.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAdConfig {

    public enum AdPlatform {
        Platform_InterstitialAd,
        Platform_VideoAd,
        Platform_BannerAd,
        Platform_NativeAd,
        Platform_SplashAd
    }

    private static final String DEFAULT_ITEMS = "[{\"code\":\"drateno\",\"weight\":\"1\",\"maxPlayCount\":\"-1\"}]";

    /**
     * A new list on each call, so the caller may remove entries.
     */
    public static List<AdConfigItem> getAdConfigItems(AdPlatform platform) {
        List<AdConfigItem> items = new ArrayList<AdConfigItem>();
        try {
            JSONArray array = new JSONArray(OnlineConfigManager.getInstance().get(platform.name(), DEFAULT_ITEMS));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(new AdConfigItem(item.getString("code"), item.optString("weight", "1"), item.optString("maxPlayCount", "-1")));
            }
        } catch (JSONException e) {
            Logger.error("[OnlineAdConfig] " + platform + " config unreadable: " + e.getMessage());
        }
        return items;
    }
}
