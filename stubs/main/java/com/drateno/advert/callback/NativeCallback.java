/*
 * Stand-in for the ad SDK's native ad callback.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface NativeCallback {

    void onNativeShow();

    void onNativeClicked();

    void onNativeClosed();

    void onNativeShowFailed(AdErrorCode errorCode);
}
