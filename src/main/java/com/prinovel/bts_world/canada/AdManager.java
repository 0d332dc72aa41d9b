/*
 * Holds one AdService supplied from outside; getAdService returns null until setAdService is
 * called.
 */
package com.prinovel.bts_world.canada;

public class AdManager {

    private AdService adService;

    /**
     * Whether a reward video was loaded when isAdAvailable last asked.
     */
    public boolean rewardLoaded;

    public AdService getAdService() {
        return adService;
    }

    public void setAdService(AdService adService) {
        this.adService = adService;
    }

    /**
     * The ad service the game's callers show ads through; the same object as getAdService.
     */
    public AdService getAdLoader() {
        return adService;
    }

    /**
     * Whether an interstitial is loaded; also refreshes rewardLoaded. False while no service is set.
     */
    public boolean isAdAvailable() {
        if (adService == null) return false;
        rewardLoaded = adService.isRewardVideoAdLoaded();
        return adService.isInterstitialAdLoaded();
    }
}
