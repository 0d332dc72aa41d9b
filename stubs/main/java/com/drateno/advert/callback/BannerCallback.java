/*
 * Stand-in for the ad SDK's banner callback.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface BannerCallback {

    void onBannerShow();

    void onBannerClicked();

    void onBannerClosed();

    void onBannerShowFailed(AdErrorCode errorCode);
}
