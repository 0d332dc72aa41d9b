/*
 * Stand-in for the ad SDK's splash ad callback.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface SplashCallback {

    void onSplashShow();

    void onSplashClicked();

    void onSplashClosed();

    void onSplashShowFailed(AdErrorCode errorCode);
}
