/*
 * Stand-in for the ad SDK's network adapter and, behind it, for the ad networks themselves: one
 * plain network with the code "drateno". Every start and every load succeeds at once; a loaded ad
 * is used up by showing it. Showing reports through the listener the mediation engine passes:
 * shown then closed, and for a video shown, completed (the reward) then closed. A show with
 * nothing loaded reports an error instead.
 */
package com.drateno.advert;

import android.app.Activity;

import com.drateno.sdk.kit.KitBridge;

public class AdNetworkAdapter {

    public static final String CODE = "drateno";

    private static final int AD_CLOSED = 0;
    private static final int AD_SHOWED = 4;
    private static final int AD_COMPLETED = 5;

    private KitBridge kitBridge;
    private boolean interstitialInitialized, videoInitialized, bannerInitialized, nativeInitialized;
    private boolean interstitialReady, videoReady, nativeReady;
    private boolean bannerVisible;
    private int bannerAlign;
    private AdEventListener nativeListener;

    public void setKitBridge(KitBridge kitBridge, Activity activity) {
        this.kitBridge = kitBridge;
    }

    public String getNetworkVersion() {
        return "";
    }

    public String getDefaultVersion() {
        return "1.0";
    }

    public void initSdk(Activity activity, AdInitCallback callback) {
        callback.onInitSuccess(CODE);
    }

    public void initInterstitial(Activity activity, AdInitCallback callback) {
        interstitialInitialized = true;
        callback.onInitSuccess(CODE);
    }

    public void initVideo(Activity activity, AdInitCallback callback) {
        videoInitialized = true;
        callback.onInitSuccess(CODE);
    }

    public void initBanner(Activity activity, AdInitCallback callback) {
        bannerInitialized = true;
        callback.onInitSuccess(CODE);
    }

    public void initNative(Activity activity, AdInitCallback callback) {
        nativeInitialized = true;
        callback.onInitSuccess(CODE);
    }

    public boolean isInterstitialInitialized() {
        return interstitialInitialized;
    }

    public boolean isVideoInitialized() {
        return videoInitialized;
    }

    public boolean isBannerInitialized() {
        return bannerInitialized;
    }

    public boolean isNativeInitialized() {
        return nativeInitialized;
    }

    public boolean isInterstitialReady(Activity activity) {
        return interstitialReady;
    }

    public boolean isVideoReady(Activity activity) {
        return videoReady;
    }

    public boolean isNativeReady(Activity activity) {
        return nativeReady;
    }

    /**
     * The banner loads with its init.
     */
    public boolean isBannerCached() {
        return bannerInitialized;
    }

    public void loadInterstitial(Activity activity, AdLoadCallback callback) {
        interstitialReady = true;
        callback.onLoadSuccess(CODE);
    }

    public void loadVideo(Activity activity, AdLoadCallback callback) {
        videoReady = true;
        callback.onLoadSuccess(CODE);
    }

    public void reloadNative(Activity activity) {
        nativeReady = true;
    }

    public void showInterstitial(Activity activity, AdEventListener listener) {
        if (!interstitialReady) {
            listener.onAdError(1, "no interstitial ad loaded", CODE);
            return;
        }
        interstitialReady = false;
        listener.onEvent(AD_SHOWED, CODE);
        listener.onEvent(AD_CLOSED, CODE);
    }

    public void showVideo(Activity activity, AdEventListener listener) {
        if (!videoReady) {
            listener.onAdError(1, "no video ad loaded", CODE);
            return;
        }
        videoReady = false;
        listener.onEvent(AD_SHOWED, CODE);
        listener.onEvent(AD_COMPLETED, CODE);
        listener.onEvent(AD_CLOSED, CODE);
    }

    public void showSplash(Activity activity, AdEventListener listener) {
        listener.onEvent(AD_SHOWED, CODE);
        listener.onEvent(AD_CLOSED, CODE);
    }

    /**
     * The banner stays up until hidden or removed.
     */
    public void showBanner(Activity activity, AdEventListener listener) {
        bannerVisible = true;
        listener.onEvent(AD_SHOWED, CODE);
    }

    public void hideBanner(Activity activity) {
        bannerVisible = false;
    }

    public void removeBanner(Activity activity) {
        bannerVisible = false;
    }

    public void setBannerAlign(Activity activity, int align) {
        bannerAlign = align;
    }

    /**
     * A native ad stays up until destroyNative, which reports it closed.
     */
    public void showNative(Activity activity, float x, float y, float width, float height, AdEventListener listener) {
        if (!nativeReady) {
            listener.onAdError(1, "no native ad loaded", CODE);
            return;
        }
        nativeReady = false;
        nativeListener = listener;
        listener.onEvent(AD_SHOWED, CODE);
    }

    public void destroyNative(Activity activity) {
        if (nativeListener != null) {
            nativeListener.onEvent(AD_CLOSED, CODE);
            nativeListener = null;
        }
    }
}
