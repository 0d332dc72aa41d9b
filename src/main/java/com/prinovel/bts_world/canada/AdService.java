/*
 * Declares how the game shows reward-video and interstitial ads and checks whether each one is
 * loaded.
 */
package com.prinovel.bts_world.canada;

public interface AdService {

    void showRewardVideoAd(PlayerAnimator callback);
    void showInterstitialAd(final LevelEndPanel callback, final int index);
    boolean isRewardVideoAdLoaded();
    boolean isInterstitialAdLoaded();
}
