/*
 * Stand-in for Google Mobile Ads' AdListener: the banner's event listener, of which the game
 * overrides onAdLoaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
