/*
 * Stand-in for the ad SDK's ad format names.
 */
package com.drateno.advert.entity;

public enum AdvertType {
    Interstitial,
    Video,
    Banner,
    Native,
    Splash
}
