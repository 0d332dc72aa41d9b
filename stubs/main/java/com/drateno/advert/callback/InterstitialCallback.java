/*
 * Stand-in for the ad SDK's interstitial callback: what the game hears about an interstitial it
 * asked for.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface InterstitialCallback {

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialShowFailed(AdErrorCode errorCode);

    void onInterstitialShowSucceeded();
}
