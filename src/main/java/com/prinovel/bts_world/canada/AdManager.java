/*
 * Holds one AdService supplied from outside; getAdService returns null until setAdService is
 * called.
 */
package com.prinovel.bts_world.canada;

public class AdManager {

    private AdService adService;

    public AdService getAdService() {
        return adService;
    }

    public void setAdService(AdService adService) {
        this.adService = adService;
    }
}
