/*
 * Stand-in for the ad SDK's per-network config entry of one ad format: the network code, its
 * weight ("-1" for none) and its play cap ("-1" for none), all as text.
 */
package com.drateno.advert.onlineconfig;

public class AdConfigItem {

    private final String code;
    private final String weight;
    private final String maxPlayCount;

    public AdConfigItem(String code, String weight, String maxPlayCount) {
        this.code = code;
        this.weight = weight;
        this.maxPlayCount = maxPlayCount;
    }

    public String getCode() {
        return code;
    }

    public String getWeight() {
        return weight;
    }

    public String getMaxPlayCount() {
        return maxPlayCount;
    }
}
