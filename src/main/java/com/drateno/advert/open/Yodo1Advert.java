/*
 * The game's entry points to the ad SDK: static calls that each hand the work to the one
 * AdvertHelper, which picks the network. Rewarded videos and interstitials are shown under the
 * "default" placement, as showDefaultBanner does for banners. initSDK must run first.
 */
package com.drateno.advert.open;

import android.app.Activity;

import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.helper.AdvertHelper;

public class Yodo1Advert {

	/**
	 * When false, rewarded videos are only loaded over Wi-Fi (AdvertHelper.loadVideoAd reads it).
	 */
	public static boolean loadAdForTypeMobile = false;

	/**
	 * The consent tag the app declared for its user: true means the user is under the age of
	 * consent.
	 */
	public static boolean tagForUnderAgeOfConsent = false;

	public static void initSDK(Activity activity, String appKey) {
		AdvertHelper.getInstance().initialize(activity, appKey);
	}

	public static void setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
		tagForUnderAgeOfConsent = underAgeOfConsent;
	}

	public static boolean videoIsReady(Activity activity) {
		return AdvertHelper.getInstance().isVideoAdLoaded(activity);
	}

	public static void showVideo(Activity activity, VideoCallback callback) {
		AdvertHelper.getInstance().showVideoAd(activity, "default", callback);
	}

	public static boolean interstitialIsReady(Activity activity) {
		return AdvertHelper.getInstance().isInterstitialAdLoaded(activity);
	}

	public static void showInterstitial(Activity activity, InterstitialCallback callback) {
		AdvertHelper.getInstance().showInterstitialAd(activity, "default", callback);
	}
}
