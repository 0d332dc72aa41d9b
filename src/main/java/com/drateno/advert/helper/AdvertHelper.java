/*
 * Runs ad display for interstitial, rewarded video, banner, native and splash formats across a set
 * of network adapters, all kept in one shared instance. After an online config result arrives,
 * initialize builds a weighted play list of network codes for each format and then starts every
 * adapter SDK. Each SDK that starts then sets up only the formats whose list holds its code, and
 * interstitial and video are preloaded at that point. A show call tries the codes in list order
 * and moves to the next one on error, and successful displays re-rank the list so networks below
 * their weight move to the front. initialize must run before any show call, and initSplashAds must
 * run before showSplashAd.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdEventListener;
import com.drateno.advert.AdInitCallback;
import com.drateno.advert.AdLoadCallback;
import com.drateno.advert.AdNetworkAdapter;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.onlineconfig.AdConfigItem;
import com.drateno.advert.onlineconfig.OnlineAdConfig;
import com.drateno.advert.onlineconfig.OnlineAdConfig.AdPlatform;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.AdTrackUtils;
import com.drateno.advert.utils.AdUtils;
import com.drateno.onlineconfig.OnlineConfigListener;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.plugin.dmp.drateno.open.DmpTracker;
import com.drateno.sdk.kit.KitBridge;
import com.drateno.sdk.kit.Logger;
import com.drateno.sdk.kit.NetworkUtils;
import com.drateno.sdk.kit.PermissionUtils;
import com.drateno.sdk.kit.PrefsUtils;
import com.drateno.sensor.SensorTracker;
import app.common.util.helpers.GameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All mutable state lives in the single instance returned by getInstance. The code lists are
 * cleared and refilled in place by sortAdvertList, so a show sequence that indexes into a list
 * while it runs sees the new order after any re-sort.
 */
public class AdvertHelper {

	// 广告事件码
	private static final int AD_FAILED = -1;
	/**
	 * Event codes exchanged with adapters through AdEventListener.onEvent. AD_FAILED is never sent
	 * by an adapter; it is only passed to appendImpressionAction to record a failed attempt.
	 */
	private static final int AD_CLOSED = 0;
	private static final int AD_CLICKED = 2;
	private static final int AD_SHOWED = 4;
	/**
	 * Inside the banner chain AD_SHOWED has a second meaning: showBannerAdByChannel sends it to
	 * its caller once the rotation interval has passed, and sends AD_LOADED when the banner first
	 * appears.
	 */
	private static final int AD_COMPLETED = 5;
	private static final int AD_LOADED = 6;

	/**
	 * One weighted entry of a play list. percentage is this network's weight divided by the sum of
	 * all valid weights, or -1 when the config weight is -1. maxCount -1 means no cap, and
	 * playCount counts displays reported through onAdShown.
	 */
	public class AdvertItem{
		String code;
		float percentage;
		int maxCount;
		int playCount = 0;
	}
	
	/**
	 * Codes in the order showInterstitialAd tries them, with index 0 tried first. The list is
	 * filled once by initAdvertList and then rebuilt by sortAdvertList after each counted display.
	 */
	private ArrayList<String> interstitialCodes = new ArrayList<String>();
	private ArrayList<AdvertItem> interstitialItems = new ArrayList<AdvertItem>();
	/**
	 * Total counted interstitial displays. It is the denominator sortAdvertList uses to compare
	 * each network's share of displays against its weight.
	 */
	private int interstitialPlayCount = 0;
	/**
	 * Epoch millis of the last AD_SHOWED. It starts at 0, so the first interstitial always passes
	 * the interval check.
	 */
	private long lastInterstitialShowTime = 0l;
	
	private ArrayList<String> videoCodes = new ArrayList<String>();
	private ArrayList<AdvertItem> videoItems = new ArrayList<AdvertItem>();
	private int videoPlayCount = 0;
	
	private ArrayList<String> bannerCodes = new ArrayList<String>();
	private ArrayList<AdvertItem> bannerItems = new ArrayList<AdvertItem>();
	private int bannerPlayCount = 0;
	
	private ArrayList<String> nativeCodes = new ArrayList<String>();
	private ArrayList<AdvertItem> nativeItems = new ArrayList<AdvertItem>();
	private int nativePlayCount = 0;
	/**
	 * Set only when a native ad reports AD_SHOWED and read by showNativeAd's interval check. The
	 * starting value of 0 lets the first call through.
	 */
	private long lastNativeShowTime = 0l;

	/**
	 * Splash order built by loadSplashAdList. Networks shown less often than their weight come
	 * first, then the rest. Splash has no AdvertItem list and is never re-sorted after a display.
	 */
	private ArrayList<String> splashCodes = new ArrayList<String>();
	/**
	 * Persisted total of splash displays, read from preferences when the splash list is built. A
	 * value of 0 means no share can be computed yet.
	 */
	private int splashShowAllCount = 0;
	
	/**
	 * Keeps initPlayLists to a single run, so the lists are never filled twice and list indices
	 * stay in line with item indices.
	 */
	private boolean advertListsLoaded = false;

	/**
	 * Set before the online config arrives, so a second initialize call returns at once even if
	 * the first config request never answers.
	 */
	private boolean coreInitialized = false;
	
	/**
	 * Handed to every adapter before its SDK starts. setKitBridge must therefore be called before
	 * the online config result arrives to reach them.
	 */
	private KitBridge kitBridge = new KitBridge();

	/**
	 * True after suppressBanner or destroyBanner. It stops the banner rotation that pending
	 * delayed callbacks would otherwise continue. showBannerAdByCode clears it.
	 */
	private boolean bannerHidden = false;

	/**
	 * Outcome written into init and request events, turned into text by getAdResultName.
	 */
	private enum AdResult{
		SUCCESS,
		FAIL
	}
	
	private AdvertHelper() {
	}

	/**
	 * Uses the holder idiom. The instance is created when InstanceHolder is first loaded, and JVM
	 * class initialization makes that happen exactly once.
	 */
	public static AdvertHelper getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		private static AdvertHelper instance = new AdvertHelper();
	}

	/**
	 * A null bridge is stored as is, and initializeAllSdks then skips calling setKitBridge on the
	 * adapters.
	 */
	public void setKitBridge(KitBridge kitBridge){
		this.kitBridge = kitBridge;
	}

	/**
	 * Starts every adapter known to the factory, not only those on a play list. Each success
	 * callback hands its advert code to initAdvertChannels, which sets up only the formats listing
	 * that code. SDK failures are ignored here. The loop sits inside one try, so an exception from
	 * any adapter ends the loop for all adapters after it.
	 */
	private void initializeAllSdks(final Activity activity) {
		try {
			for (Map.Entry<String, AdNetworkAdapter> entry : AdapterFactory.getInstance().getAdapters().entrySet()) {
				if (entry.getValue() != null) {
					final AdNetworkAdapter adapter = entry.getValue();
					if (kitBridge != null) {
						adapter.setKitBridge(kitBridge, activity);
					}
					// The code passed to onInitSuccess, not the map key, is what
					// initAdvertChannels matches against the play lists.
					adapter.initSdk(activity, new AdInitCallback() {
						@Override
						public void onInitSuccess(String advertCode) {
							initAdvertChannels(activity, adapter, advertCode);
						}
						@Override
						public void onInitFailed(int code, int errorCode, String errorMsg, String advertCode) {
						}
					});
				}
			}
		} catch (Exception e) {
			Logger.error("[Yodo1AdvertHelper] initializeAllSdks exception");
		}
	}

	/**
	 * Rejects a null activity or empty app key without setting coreInitialized, so a later valid
	 * call can still proceed. Everything past the listener registration happens asynchronously
	 * when the online config reports back.
	 */
	public void initialize(final Activity activity, final String appKey) {
		
		if(coreInitialized){
			Logger.info("[Yodo1AdvertHelper] Drateno Ad core has been initialized");
			return;
		}
		
		if(activity == null || TextUtils.isEmpty(appKey)){
			Logger.warn("[Yodo1AdvertHelper] Drateno Ad initialization failed, activity is null or appKey is null, please check your code.");
			return;
		}
		// Marked before the asynchronous work starts. A config result that never arrives therefore
		// still blocks any retry through initialize.
		coreInitialized = true;
		
		// 记录当前主Activity名字
		PrefsUtils.putString(activity, "DRATENO_MAIN_CLASS", activity.getClass().getName());
		
		// 初始化在线配置，并且请求在线参数配置
		OnlineConfigManager.getInstance().init(activity, appKey);
		
		// Runs once config is available. It reports the result, stops on the
		// simplified-Chinese-only setting, asks for permissions, starts tracking, builds the play
		// lists, and only then starts the SDKs. The lists must exist before SDK callbacks arrive,
		// because initAdvertChannels looks codes up in them.
		OnlineConfigManager.getInstance().addListener(new OnlineConfigListener() {
			@Override
			public void onResult(int code, String error) {

				Logger.info("[Yodo1AdvertHelper] getOnlineConfig code: " + code);
				// 上传是否获取在线参数成功
				uploadOnlineConfigResult(code);
				// Stops only when the request reported an error; an empty error means the
				// parameters arrived and setup goes on.
				if (!TextUtils.isEmpty(error)) {
					Logger.info("[Yodo1AdvertHelper] 在线参数没拿到");
					return;
				}

				// Returning here leaves every play list empty. Every later show call then fails
				// with the no-list error code.
				if (AdUtils.isSimplifiedChineseOnly(activity)) {
					Logger.error("[Yodo1AdvertHelper] Drateno ad have been configured for simplified Chinese users only.");
					return;
				}

				if (AdUtils.needsPermissions()) {
					Logger.error("[Yodo1AdvertHelper] Drateno Ad will request the necessary permissions");
					PermissionUtils.requestPermissions(activity);
				}
				
				initSensorTracker(activity, appKey);

				// 初始化SDK
				AdTracker.getInstance().init(activity, appKey);
				
				// Channel setup runs only when test mode is on and the channel code is "PA". Both
				// conditions must hold.
				if(AdUtils.isTestMode(activity) && "PA".equals(AdUtils.getChannelCode(activity))){
					ChannelHelper.initChannel(activity);
				}

				// Must come before initializeAllSdks. An SDK whose init succeeds before its code
				// is on a list would set up no formats at all.
				initPlayLists(activity);

				initializeAllSdks(activity);
			}
		});
	}
	
	/**
	 * Starts SensorTracker for this activity. The adInit, adRequest and adImpression events below
	 * are sent through it.
	 */
	private void initSensorTracker(Activity activity, final String appKey){
		SensorTracker.start(activity);
	}
	
	/**
	 * 上传是否成功获取在线参数的结果
	 * 
	 * @param code
	 *            获取在线参数的结果码，0和10视为成功，其余视为失败。
	 */
	private void uploadOnlineConfigResult(int code) {
		// Both values are stored as strings. For example, code 10 gives errorCode "10" and result
		// "success", while code 3 gives errorCode "3" and result "fail".
		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("errorCode", "" + code);
			if (code != 0 && code != 10) {
				paramObject.put("result", "fail");
			} else {
				paramObject.put("result", "success");
			}
			SensorTracker.track("onlineParameter", paramObject);
		} catch (JSONException e) {
			Logger.info("[Yodo1AdvertHelper] getOnlineConfig upload sensor : " + e.getMessage());
		}
	}

	/**
	 * Builds the four weighted lists after the factory has registered its adapters. The total play
	 * counters are reset so the first sort starts from zero. Splash is not built here;
	 * initSplashAds handles it.
	 */
	private void initPlayLists(Context activity){
		if(advertListsLoaded){
			Logger.info("[Yodo1AdvertHelper] Drateno Ad list have been loaded");
			return;
		}
		advertListsLoaded = true;

		Logger.info("[Yodo1AdvertHelper] Initialize play list...");
		// Must run before the initAdvertList calls, because their filtering looks each code up in
		// getAdapters and drops any code with no adapter.
		AdapterFactory.getInstance().init(activity);
		interstitialPlayCount = 0;
		videoPlayCount = 0;
		bannerPlayCount = 0;
		nativePlayCount = 0;
		initAdvertList(activity, AdPlatform.Platform_InterstitialAd);
		initAdvertList(activity, AdPlatform.Platform_VideoAd);
		initAdvertList(activity, AdPlatform.Platform_BannerAd);
		initAdvertList(activity, AdPlatform.Platform_NativeAd);
	}

	/**
	 * Turns the config items for one format into AdvertItems and codes, appended to that format's
	 * fields in config order. A format whose switch is off keeps an empty list, and every show
	 * call for it then fails with the no-list error. Any type other than the four list formats is
	 * rejected after filtering.
	 */
	private void initAdvertList(final Context activity, AdPlatform advertType) {
		Logger.info("[Yodo1AdvertHelper] initAdvertList call ...");
		
		if(!AdUtils.isPlatformEnabled(advertType)){
			Logger.error("[Yodo1AdvertHelper] Initialize " + ("" + advertType).replace("Platform_", "") + " failed, the switch is turn off.");
			return;
		}
		
		List<AdConfigItem> adverts = OnlineAdConfig.getAdConfigItems(advertType);

		// Walks backwards so that removing index i does not shift items not yet visited. For
		// example, removing index 1 from [a, b, c] still leaves a at index 0 to be checked.
		for(int i=adverts.size() - 1; i>=0; i--){

			String adConfigItemCode = adverts.get(i).getCode();
			AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(adConfigItemCode);
			if(adapter == null){
				adverts.remove(i);
			}

		}
		
		ArrayList<AdvertItem> playItems = null;
		ArrayList<String> playCodes = null;
		switch (advertType) {
		case Platform_InterstitialAd:
			playItems = interstitialItems;
			playCodes = interstitialCodes;
			break;
		case Platform_VideoAd:
			playItems = videoItems;
			playCodes = videoCodes;
			break;
		case Platform_BannerAd:
			playItems = bannerItems;
			playCodes = bannerCodes;
			break;
		case Platform_NativeAd:
			playItems = nativeItems;
			playCodes = nativeCodes;
			break;
		default:
			Logger.error("[Yodo1AdvertHelper] 初始化播放列表异常， 传入的AdvertType不正确, advertType: " + advertType);
			return;
		}
		
		// In test mode on a test device the list holds only "drateno", with no cap. Its percentage
		// keeps the default 0.0, so sortAdvertList always puts it at the front.
		if (AdUtils.isTestMode(activity) && AdUtils.isTestDevice()) {
			AdvertItem bean = new AdvertItem();
			bean.code = "drateno";
			bean.maxCount = -1;
			playCodes.add("drateno");
			Logger.info("[Yodo1AdvertHelper] 初始化 Test Mode [" + advertType + "]播放列表：" + playCodes.toString());
			playItems.add(bean);
			return;
		}

		// Only weights that are neither empty nor "-1" count toward the sum. For example, weights
		// 3, 1 and -1 give a total of 4.
		float total = 0;
		for(int i=0; i<adverts.size(); i++){
			String percentage = adverts.get(i).getWeight();
			if(TextUtils.isEmpty(percentage) || "-1".equals(percentage)) continue;
			total += Float.parseFloat(percentage);
		}

		// Each percentage is the item's share of the total. With the weights above, the first item
		// gets 3/4 = 0.75, the second 1/4 = 0.25, and the -1 item keeps -1, as an empty weight
		// does, which sortAdvertList always places in the tail group.
		for(int idx = 0; idx < adverts.size(); idx++){
			AdvertItem bean = new AdvertItem();
			bean.code = adverts.get(idx).getCode();
			bean.maxCount = Integer.parseInt(adverts.get(idx).getMaxPlayCount());

			float ratio = TextUtils.isEmpty(adverts.get(idx).getWeight()) ? -1 : Float.parseFloat(adverts.get(idx).getWeight());
			if(ratio != -1){
				bean.percentage =  ratio / total;
				Logger.info("[Yodo1AdvertHelper] ratio: " + ratio + ", total: " + total);
			}else{
				bean.percentage = -1;
			}
			Logger.info("[Yodo1AdvertHelper] bean: " + bean.code + ", percentage: " + bean.percentage);
			
			playItems.add(bean);
			// Reads back by idx, which assumes the item list was empty when this loop started.
			// advertListsLoaded guarantees that, since the lists are filled only once.
			playCodes.add(playItems.get(idx).code);

			GameUtils.logAppended(new StringBuilder().append("[Yodo1AdvertHelper] 初始化[").append(advertType).append("]播放列表, 序列").append(idx + 1).append(":"), playCodes.get(idx));
		}
		Logger.info("[Yodo1AdvertHelper] 初始化[" + advertType + "]播放列表：" + playCodes.toString());
	}
	
	/**
	 * 按广告渠道所在的播放列表，初始化该渠道对应的广告类型
	 * 
	 * @param activity 当前Activity
	 * @param advertCode  初始化完成的广告渠道Code
	 */
	private void initAdvertChannels(final Activity activity, final AdNetworkAdapter adapter, String advertCode){
		// The code is lowercased before matching, so list codes must be lowercase to match. One
		// adapter can serve several formats, and each format starts on its own. After a successful
		// start, interstitial and video preload, native reloads, and banner only reports the init.
		if(interstitialCodes.contains(advertCode.toLowerCase())){
			DmpTracker.track("InterstitialAdInitChannel", advertCode, "");
			adapter.initInterstitial(activity, new AdInitCallback() {
				@Override
				public void onInitSuccess(String advertCode) {
					loadInterstitialAd(adapter, activity, advertCode);
					trackAdInit(advertCode, AdvertType.Interstitial, AdResult.SUCCESS);
				}
				@Override
				public void onInitFailed(int code, int errorCode, String errorMsg, String advertCode) {
					AdTracker.getInstance().trackFailure(activity, advertCode, code, errorCode, errorMsg, AdvertType.Interstitial);
					trackAdInit(advertCode, AdvertType.Interstitial, AdResult.FAIL);
				}
			});
		}

		if(videoCodes.contains(advertCode.toLowerCase())){
			DmpTracker.track("VideoAdInitChannel", advertCode, "");
			adapter.initVideo(activity, new AdInitCallback() {
				@Override
				public void onInitSuccess(String advertCode) {
					loadVideoAd(adapter, activity, advertCode);
					trackAdInit(advertCode, AdvertType.Video, AdResult.SUCCESS);
				}
				@Override
				public void onInitFailed(int code, int errorCode, String errorMsg, String advertCode) {
					AdTracker.getInstance().trackFailure(activity, advertCode, code, errorCode, errorMsg, AdvertType.Video);
					trackAdInit(advertCode, AdvertType.Video, AdResult.FAIL);
				}
			});
		}

		// The native branch sends no adInit event, and getAdTypeName has no name for Native
		// anyway.
		if(nativeCodes.contains(advertCode.toLowerCase())){
			DmpTracker.track("NativeAdInitChannel", advertCode, "");
			adapter.initNative(activity, new AdInitCallback() {
				@Override
				public void onInitSuccess(String advertCode) {
					reloadNativeAd(adapter, activity, advertCode);
				}
				@Override
				public void onInitFailed(int code, int errorCode, String errorMsg, String advertCode) {
					AdTracker.getInstance().trackFailure(activity, advertCode, code, errorCode, errorMsg, AdvertType.Native);
				}
			});
		}
		
		if(bannerCodes.contains(advertCode.toLowerCase())){
			DmpTracker.track("BannerAdInitChannel", advertCode, "");
			adapter.initBanner(activity, new AdInitCallback() {
				@Override
				public void onInitSuccess(String advertCode) {
					trackAdInit(advertCode, AdvertType.Banner, AdResult.SUCCESS);
				}
				@Override
				public void onInitFailed(int code, int errorCode, String errorMsg, String advertCode) {
					AdTracker.getInstance().trackFailure(activity, advertCode, code, errorCode, errorMsg, AdvertType.Banner);
					trackAdInit(advertCode, AdvertType.Banner, AdResult.FAIL);
				}
			});
		}
	}
	
	/**
	 * Each failed check returns error 11 through the listener instead of throwing. That drives the
	 * caller's fallback to the next code. A close counts the display, and both close and error
	 * preload the next interstitial on the same adapter.
	 */
	private void showInterstitialAdByChannel(final Activity activity, final String advertCode, final AdEventListener listener){
		Logger.info("[Yodo1AdvertHelper] showInterstitialAdByChannel call ... advertCode:" + advertCode);
		AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
		if(adapter == null){
			Logger.error("[Yodo1AdvertHelper] Try to show [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
			listener.onAdError(11, "the network adapter is not exist", advertCode);
			return;
		}

		if(!adapter.isInterstitialInitialized()){
			Logger.error("[Yodo1AdvertHelper] Try to show [" + advertCode + "] interstitial ad failed, tThe interstitial ad initialization is not complete.");
			listener.onAdError(11, "The interstitial ad initialization is not complete", advertCode);
			return;
		}

		if(!adapter.isInterstitialReady(activity)){
			Logger.error("[Yodo1AdvertHelper] Try to show [" + advertCode + "] interstitial ad failed, The interstitial ad has not been cached.");
			listener.onAdError(11, "The interstitial ad has not been cached", advertCode);
			return;
		}

		try {
			DmpTracker.track("InterstitialAdShowChannel", advertCode, "");
			adapter.showInterstitial(activity, new AdEventListener() {
				@Override
				public void onEvent(int code, String advertCode) {
					Logger.info("[Yodo1AdvertHelper] showInterstitialAdByChannel onEvent, event code: " + code + ", ad code: "+ advertCode);
					listener.onEvent(code, advertCode);
					// The close event, not AD_SHOWED, is what counts this network's display and
					// re-sorts interstitialCodes. The outer listener has already been told about
					// the close by this point.
					if (code == AD_CLOSED) {
						GameUtils.logConcat("[Yodo1AdvertHelper] Show [" , advertCode , "] interstitial ad successfully, will preloading it again");
						DmpTracker.track("InterstitialAdShowResultChannel", advertCode, "close");
						onAdShown(AdvertType.Interstitial, advertCode);
						loadInterstitialAd(adapter, activity, advertCode);
					} else if (code == AD_CLICKED) {
						DmpTracker.track("InterstitialAdShowResultChannel", advertCode, "click");
					}
				}
				@Override
				public void onAdError(int code, String errorMsg, String advertCode) {
					GameUtils.logAppended(new StringBuilder().append("[Yodo1AdvertHelper] showInterstitialAdByChannel onAdError, [").append(advertCode).append("] interstitial ad failed, ErrorCode: ").append(code).append(", ErrorMessage: "), errorMsg);
					listener.onAdError(code, errorMsg, advertCode);
					DmpTracker.track("InterstitialAdShowResultChannel", advertCode, "fail");
					loadInterstitialAd(adapter, activity, advertCode);
				}
			});
		}catch (Exception e){
			// An exception thrown by showInterstitial becomes error 11, so the caller moves on to
			// its next code just as for a reported failure.
			listener.onAdError(11, "try catch",advertCode);
		}

	}
	
	/**
	 * Skips loading when there is no network at all. The initialized and ready checks are repeated
	 * inside the runnable because it runs later on the UI thread, and loading only when not ready
	 * avoids a duplicate request for an ad already cached.
	 */
	private void loadInterstitialAd(final AdNetworkAdapter adapter, final Activity activity, final String advertCode){
		
		if(!NetworkUtils.isNetworkAvailable(activity)){
			Logger.error("[Yodo1AdvertHelper] Load interstitial ad failed, the network is unavailable.");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 如果不是初始化完成的状态，直接返回
				if(!adapter.isInterstitialInitialized()) return;
				
				if(!adapter.isInterstitialReady(activity)){
					Logger.info("[Yodo1AdvertHelper] loading [" + advertCode + "] interstitial ad");
					DmpTracker.track("InterstitialAdReloadChannel", advertCode, "");
					adapter.loadInterstitial(activity, new AdLoadCallback() {
						@Override
						public void onLoadSuccess(String advertCode) {
							DmpTracker.track("InterstitialAdReloadResultChannel", advertCode, "success");
							trackAdRequest(advertCode, AdvertType.Interstitial, AdResult.SUCCESS);
							GameUtils.logConcat("[Yodo1AdvertHelper] Load [" , advertCode , "] interstitial ad successfully");
						}
						
						@Override
						public void onLoadFailed(int code, int errorCode, String errorMsg, String advertCode) {
							Logger.info("[Yodo1AdvertHelper] Load [" + advertCode + "] interstitial ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
							DmpTracker.track("InterstitialAdReloadResultChannel", advertCode, "fail");
							AdTracker.getInstance().trackFailure(activity, advertCode, code, errorCode, errorMsg, AdvertType.Interstitial);
							trackAdRequest(advertCode, AdvertType.Interstitial, AdResult.FAIL);
						}
					});
				}else{
					Logger.info("[Yodo1AdvertHelper] [" + advertCode + "] interstitial ad has been loaded, don't need to reload it again.");
				}
			}
		});
	}
	
	/**
	 * Returns true at the first initialized adapter whose interstitial is ready. Codes before it
	 * that are initialized but not ready get a reload as a side effect. Codes after it are not
	 * checked. Missing and uninitialized adapters are skipped with no reload.
	 */
	public boolean isInterstitialAdLoaded(Activity activity){
		if(interstitialCodes.size() == 0){
			Logger.error("[Yodo1AdvertHelper] No cached interstitial ads, ad list is empty.");
			return false;
		}
		
		for(int i=0; i<interstitialCodes.size(); i++){
			String interstitialCode = interstitialCodes.get(i);
			AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(interstitialCode);
			if(adapter == null){
				GameUtils.logConcat("[Yodo1AdvertHelper] Try to load [" , interstitialCode , "] interstitial ad failed, the network adapter is not exist.");
				continue;
			}
			
			if(!adapter.isInterstitialInitialized()) continue;
			
			if(adapter.isInterstitialReady(activity)){
				GameUtils.logConcat("[Yodo1AdvertHelper] [" , interstitialCode , "] interstitial ad has been loaded");
				return true;
			}else{
				GameUtils.logConcat("[Yodo1AdvertHelper] [" , interstitialCode , "] interstitial ad preloading failed, will reload it again.");
			}
			
			loadInterstitialAd(adapter, activity, interstitialCode);
		}
		
		return false;
	}
	
	/**
	 * Video events reach showVideoAd's handler unchanged. A close counts the display and
	 * preloads the next video on the same adapter; an error is passed on with no reload.
	 */
	private void showVideoAdByChannel(final Activity activity, final String advertCode, final AdEventListener listener){
		Logger.info("[Yodo1AdvertHelper] showVideoAdByChannel call ...");
		AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
		if(adapter == null){
			GameUtils.logConcat("[Yodo1AdvertHelper] Try to show [" , advertCode , "] rewarded video ad failed, the network adapter is not exist.");
			listener.onAdError(11, "the network adapter is not exist", advertCode);
			return;
		}

		if(!adapter.isVideoInitialized()){
			listener.onAdError(11, "The video ad initialization is not complete", advertCode);
			return;
		}
		
		if(!adapter.isVideoReady(activity)){
			listener.onAdError(11, "The video ad has not been cached", advertCode);
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.showVideo(activity, new AdEventListener() {
					@Override
					public void onEvent(int code, String advertCode) {
						listener.onEvent(code, advertCode);
						if (code == AD_CLOSED) {
							onAdShown(AdvertType.Video, advertCode);
							loadVideoAd(adapter, activity, advertCode);
						}
					}
					@Override
					public void onAdError(int code, String errorMsg, String advertCode) {
						listener.onAdError(code, errorMsg, advertCode);
					}
				});
			}
		});
	}

	/**
	 * Besides needing a network, a video load is skipped on any non-Wi-Fi connection unless the
	 * loadAdForTypeMobile flag is set. That applies to both the init-time preload and reloads from
	 * isVideoAdLoaded.
	 */
	private void loadVideoAd(final AdNetworkAdapter adapter, final Activity activity, final String advertCode){
		
		if(!NetworkUtils.isNetworkAvailable(activity)){
			Logger.error("[Yodo1AdvertHelper] Load rewarded video ad failed, the network is unavailable.");
			return;
		}
		
		if(!Yodo1Advert.loadAdForTypeMobile && NetworkUtils.getNetworkType(activity) != ConnectivityManager.TYPE_WIFI){
			Logger.error("[Yodo1AdvertHelper] Load rewarded video ad failed, ads are no longer requested in non-wifi state.");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// 如果不是初始化完成的状态，直接返回
				if(!adapter.isVideoInitialized()) return;
				
				if(!adapter.isVideoReady(activity)){
					DmpTracker.track("VideoAdReloadChannel", advertCode, "");
					adapter.loadVideo(activity, new AdLoadCallback() {
						@Override
						public void onLoadSuccess(String advertCode) {
							GameUtils.logConcat("[Yodo1AdvertHelper] Load [" , advertCode , "] rewarded video ad successfully");
							DmpTracker.track("VideoAdReloadResultChannel", advertCode, "success");
							trackAdRequest(advertCode, AdvertType.Video, AdResult.SUCCESS);
						}
						
						@Override
						public void onLoadFailed(int code, int errorCode, String errorMsg, String advertCode) {
							Logger.info("[Yodo1AdvertHelper] Load [" + advertCode + "] rewarded video ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
							DmpTracker.track("VideoAdReloadResultChannel", advertCode, "fail");
							AdTracker.getInstance().trackFailure(activity, advertCode, code, errorCode, errorMsg, AdvertType.Video);
							trackAdRequest(advertCode, AdvertType.Video, AdResult.FAIL);
						}
					});
				}else{
					Logger.info("[Yodo1AdvertHelper] [" + advertCode + "] rewarded video ad has been loaded, don't need to reload it again.");
				}
			}
		});
	}
	
	/**
	 * Works like isInterstitialAdLoaded and also returns false right away without a network. Each
	 * initialized but not ready adapter before the first ready one gets a reload request.
	 */
	public boolean isVideoAdLoaded(Activity activity){
		Logger.info("[Yodo1AdvertHelper] videoAdIsLoaded call ...");
		
		if(!NetworkUtils.isNetworkAvailable(activity)){
			Logger.error("[Yodo1AdvertHelper] No cached rewarded video ads, the network is unavailable.");
			return false;
		}
		
		if(videoCodes.size() == 0){
			Logger.error("[Yodo1AdvertHelper] No cached rewarded video ads, ad list is empty.");
			return false;
		}
		
		for(int i=0; i<videoCodes.size(); i++){
			String videoCode = videoCodes.get(i);
			Logger.info("[Yodo1AdvertHelper] adverts_video advertCode :  " + videoCode);
			
			AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(videoCode);
			if(adapter == null){
				GameUtils.logConcat("[Yodo1AdvertHelper] Try to load [" , videoCode , "] rewarded video ad failed, the network adapter is not exist.");
				continue;
			}
			
			if(!adapter.isVideoInitialized()) continue;
			
			if(adapter.isVideoReady(activity)){
				GameUtils.logConcat("[Yodo1AdvertHelper] [" , videoCode , "] rewarded video ad has been loaded");
				return true;
			}else{
				GameUtils.logConcat("[Yodo1AdvertHelper] [" , videoCode , "] rewarded video ad preloading failed, will reload it again.");
			}
			
			loadVideoAd(adapter, activity, videoCode);
		}
		
		return false;
	}
	
	/**
	 * Passes the adapter's banner events on in a new form. The first display counts the play and
	 * sends AD_LOADED at once, and after interval ms it sends AD_SHOWED so the caller rotates.
	 * Every failure reaches the caller as error code 0, which moves the chain to the next code.
	 */
	private void showBannerAdByChannel(final Activity activity, final String advertCode, final long interval, final AdEventListener listener) {
		Logger.info("[Yodo1AdvertHelper] showBannerAdByChannel call ..." + advertCode);
		DmpTracker.track("BannerAdShowChannel", advertCode, "");

		AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
		if(adapter == null){
			GameUtils.logConcat("[Yodo1AdvertHelper] Try to show [" , advertCode , "] banner ad failed, the network adapter is not exist.");
			DmpTracker.track("BannerAdShowChannel", advertCode, "fail");
			listener.onAdError(0, "the network adapter is not exist", advertCode);
			return;
		}

		if(!adapter.isBannerInitialized()){
			listener.onAdError(0, "The banner ad initialization is not complete", advertCode);
			return;
		}

		if (!isBannerAdCached(advertCode)) {
			GameUtils.logConcat("[Yodo1AdvertHelper] Try to show [" , advertCode , "] banner ad failed, no cached ads.");
			DmpTracker.track("BannerAdShowChannel", advertCode, "fail");
			listener.onAdError(0, "no cached banner ads", advertCode);
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.showBanner(activity, new AdEventListener() {
					@Override
					public void onEvent(int code, String advertCode) {
						Logger.info("[Yodo1AdvertHelper] onEvent, event code: " + code + ", ad code: " + advertCode);
						
						switch (code) {
						case AD_CLOSED:
							listener.onEvent(AD_CLOSED, advertCode);
							break;
						case AD_SHOWED:
							onAdShown(AdvertType.Banner, advertCode);
							DmpTracker.track("BannerAdShowChannel", advertCode, "success");
							listener.onEvent(AD_LOADED, advertCode);
							Logger.info("[Yodo1AdvertHelper] showBannerAdByChannel 切换时间 = " + interval);
							// 展示满切换时间后通知外层切换到下一个Banner
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									listener.onEvent(AD_SHOWED, advertCode);
								}
							}, interval);

							break;
						case AD_CLICKED:
							DmpTracker.track("BannerAdShowChannel", advertCode, "click");
							listener.onEvent(AD_CLICKED, advertCode);
							break;
						default:
							break;
						}
					}

					@Override
					public void onAdError(int code, String errorMsg, String advertCode) {
						Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] banner ad failed, ErrorCode: " + code + ", ErrorMessage: " + errorMsg);
						DmpTracker.track("BannerAdShowChannel", advertCode, "fail");
						listener.onAdError(0, errorMsg, advertCode);
					}
				});
			}
		});
	}
	
	/**
	 * Returns false when no adapter exists for the code. Otherwise it asks the adapter whether a
	 * banner is cached.
	 */
	private boolean isBannerAdCached(String advertCode) {
		AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
		if(adapter != null){
			return adapter.isBannerCached();
		}
		return false;
	}

	/**
	 * Read-only check. Unlike the interstitial and video checks, it never starts a load. It
	 * returns true at the first initialized adapter with a cached banner.
	 */
	public boolean isBannerAdLoaded(Activity activity){
		if(bannerCodes.size() == 0){
			Logger.error("[Yodo1AdvertHelper] No cached banner ads, ad list is empty.");
			return false;
		}

		for(int i=0; i<bannerCodes.size(); i++){
			String bannerCode = bannerCodes.get(i);
			AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(bannerCode);
			if(adapter == null){
				GameUtils.logConcat("[Yodo1AdvertHelper] Try to load [" , bannerCode , "] banner ad failed, the network adapter is not exist.");
				continue;
			}

			if(!adapter.isBannerInitialized()){
				GameUtils.logConcat("[Yodo1AdvertHelper] [" , bannerCode , "] banner ad not been initialized");
				continue;
			}

			if(adapter.isBannerCached()){
				GameUtils.logConcat("[Yodo1AdvertHelper] [" , bannerCode , "] banner ad has been loaded");
				return true;
			}
			GameUtils.logConcat("[Yodo1AdvertHelper] [" , bannerCode , "] banner ad not been cached");
		}

		return false;
	}
	
	/**
	 * The event is tracked right away. The initialized check runs later on the UI thread, so a
	 * reload requested before native init finishes does nothing.
	 */
	private void reloadNativeAd(final AdNetworkAdapter adapter, final Activity activity, final String advertCode) {
		DmpTracker.track("NativeAdReloadResultChannel", advertCode, "");
		Logger.info("[Yodo1AdvertHelper] reloadNativeAdvert: " + advertCode);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!adapter.isNativeInitialized()) return;
				adapter.reloadNative(activity);
			}
		});
	}
	
	/**
	 * Checks every native code instead of stopping at the first ready one. It asks each present
	 * but not ready adapter to reload, and it returns true if any adapter was ready.
	 */
	public boolean isNativeAdCached(Activity activity){
		if(nativeCodes.size() == 0){
			Logger.error("[Yodo1AdvertHelper] No cached native ads, ad list is empty.");
			return false;
		}
		
		boolean nativeAdCached = false;
		
		for(int i=0; i<nativeCodes.size(); i++){
			String nativeCode = nativeCodes.get(i);
			AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(nativeCode);
			if(adapter != null){
				if(adapter.isNativeReady(activity)){
					nativeAdCached = true;
					GameUtils.logConcat("[Yodo1AdvertHelper] [" , nativeCode , "] native(原生广告) ad has been loaded, don't need to reload it again.");
				}else{
					GameUtils.logConcat("[Yodo1AdvertHelper] [" , nativeCode , "] native(原生广告) ad preloading failed, will reload it again.");
					reloadNativeAd(adapter, activity, nativeCode);
				}
			}
		}
		
		return nativeAdCached;
	}

	/**
	 * No initialized or ready check is made here; readiness is left to the adapter's showNative. A
	 * missing adapter reports error 2, and event codes other than shown, closed and clicked are
	 * dropped.
	 */
	private void showNativeAdByChannel(final Activity activity, final String advertCode, final float x, final float y, final float width, final float height, final AdEventListener listener) {
		AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
		if(adapter == null){
			GameUtils.logConcat("[Yodo1AdvertHelper] Try to show [" , advertCode , "] native ad failed, the network adapter is not exist.");
			listener.onAdError(2, "the network adapter is not exist", advertCode);
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DmpTracker.track("NativeAdShowChannel", advertCode, "");
				adapter.showNative(activity, x, y, width, height, new AdEventListener() {
					@Override
					public void onEvent(int code, String advertCode) {
						Logger.info("[Yodo1AdvertHelper] showNativeAdByChannel onEvent, event code: " + code + ", ad code: " + advertCode);
						switch (code) {
						case AD_SHOWED:
							DmpTracker.track("NativeAdShowResultChannel", advertCode, "success");
							onAdShown(AdvertType.Native, advertCode);
							listener.onEvent(AD_SHOWED, advertCode);
							break;
						case AD_CLOSED:
							DmpTracker.track("NativeAdShowResultChannel", advertCode, "close");
							listener.onEvent(AD_CLOSED, advertCode);
							break;
						case AD_CLICKED:
							DmpTracker.track("NativeAdShowResultChannel", advertCode, "click");
							listener.onEvent(AD_CLICKED, advertCode);
							break;
						}
					}
					@Override
					public void onAdError(int code, String errorMsg, String advertCode) {
						Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] native ad failed, ErrorCode: " + code + ", ErrorMessage: " + errorMsg);
						DmpTracker.track("NativeAdShowResultChannel", advertCode, "fail");
						listener.onAdError(code, errorMsg, advertCode);
					}
				});

			}
		});
	}
	
	/**
	 * Checks in order: placement, network, list not empty, then the minimum interval since the
	 * last native display. Returning true means a show attempt has started; the outcome arrives
	 * through the callback.
	 */
	public boolean showNativeAd(final Activity activity, String placementId, final float x, final float y, final float width, final float height, final NativeCallback callback) {
		DmpTracker.track("NativeAdShow", "", "");
		
		if(!AdUtils.isPlacementEnabled(AdPlatform.Platform_NativeAd, placementId)){
			DmpTracker.track("InterstitialAdShow", "", "fail");
			callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
			return false;
		}
		
		if(!NetworkUtils.isNetworkAvailable(activity)){
			Logger.error("[Yodo1AdvertHelper] Show native ad failed, the network is unavailable.");
			DmpTracker.track("NativeAdShow", "", "fail");
			callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
			return false;
		}
		
		if(nativeCodes.size() == 0){
			Logger.error("[Yodo1AdvertHelper] Show native ad failed, native ad list is null.");
			DmpTracker.track("NativeAdShow", "", "fail");
			callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
			return false;
		}
		
		long nativeInterval = AdUtils.getNativeInterval();
		if (System.currentTimeMillis() - lastNativeShowTime < nativeInterval) {
			Logger.error("Show native ad failed, ad interval not completed.");
			DmpTracker.track("NativeAdShow", "", "fail");
			callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
			return false;
		}
		
		// The first attempt uses the head of the list. Later attempts read nativeCodes by
		// retryIndex at the moment each error arrives.
		final String nativeCode = nativeCodes.get(0);
		Logger.info("[Yodo1AdvertHelper] The native ads list: " + nativeCodes.toString() + ", first ad code: " + nativeCode);
		showNativeAdByChannel(activity, nativeCode, x, y, width, height, new AdEventListener() {
			
			// Per-call fallback position. With three codes, errors on the first and second move
			// the index to 1 and then 2. A third error finds 2 == size - 1 and reports
			// ADVERT_ERROR_LOADED_FAILED.
			private int retryIndex = 0;
			
			@Override
			public void onEvent(int code, String advertCode) {
				Logger.info("showNativeAd onEvent, event code: " + code + ", advert code: " + advertCode);
				
				switch (code) {
				case AD_CLOSED:
					callback.onNativeClosed();
					DmpTracker.track("NativeAdShow", "", "close");
					break;
				case AD_CLICKED:
					callback.onNativeClicked();
					DmpTracker.track("NativeAdShow", "", "click");
					break;
				case AD_SHOWED:
					// The interval clock restarts only on an actual display. Failed or closed
					// attempts do not delay the next showNativeAd.
					lastNativeShowTime = System.currentTimeMillis();
					callback.onNativeShow();
					Logger.info("[Yodo1AdvertHelper] Display [" + advertCode + "] native(原生广告) ad successfully");
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onAdError(int code, String errorMsg, String advertCode) {
				if(retryIndex < nativeCodes.size() - 1){
					String advertCode_bak = nativeCodes.get(++retryIndex);
					Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] native(原生广告) ad failed, will try to play [" + advertCode_bak + "] native ad.");
					showNativeAdByChannel(activity, advertCode_bak, x, y, width, height, this);
				}else{
					Logger.debug("[Yodo1AdvertHelper] No cached native ads successfully");
					DmpTracker.track("NativeAdShowChannel", "", "fail");
					if(callback != null){
						callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
					}
				}
			}
		});
		
		return true;
	}
	/**
	 * Must run before showSplashAd, since it fills splashCodes. Every call also counts as one
	 * launch in the persisted launch counter.
	 */
	public void initSplashAds(Context activity){
		// 配置初始化
		loadSplashAdList(activity);
	}
	/**
	 * Filters the splash config to networks with adapters and applies the first-launches rule. It
	 * then orders the codes by comparing each network's persisted share of displays with its
	 * weight. Codes are appended to splashCodes, which is never cleared here.
	 */
	private void loadSplashAdList(Context activity){
		AdPlatform advertType = AdPlatform.Platform_SplashAd;

		if(!AdUtils.isPlatformEnabled(advertType)){
			Logger.info("[Yodo1AdvertHelper] Init splash ad failed, the switch is trun off.");
			return;
		}

		List<AdConfigItem> adverts = OnlineAdConfig.getAdConfigItems(advertType);
		for(int i=adverts.size() - 1; i>=0; i--){
			String adConfigItemCode = adverts.get(i).getCode();
			AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(adConfigItemCode);
			if(adapter == null){
				adverts.remove(i);
			}
		}
		if(adverts.size() == 0){
			Logger.info("[Yodo1AdvertHelper] Init splash ad failed, SplashAdControl is empty.");
			return;
		}

		// 开屏广告可配置前N次启动不展示
		int startTimes = PrefsUtils.getInt(activity, "Platform_SplashAdShowFirstTimes") + 1;
		// Both the config value and the persisted count are parsed as ints. With the default "1",
		// the check passes from the first launch.
		int showFirstTimes = Integer.parseInt(OnlineConfigManager.getInstance().get("Platform_SplashAdShowFirstTimes", "1"));
		// The launch count is saved before the check, so launches that show no splash still count.
		// For example, with the setting at 3, launches 1 and 2 return early and launch 3 builds
		// the list.
		PrefsUtils.putInt(activity, "Platform_SplashAdShowFirstTimes", startTimes);

		if(showFirstTimes > startTimes){ // 如果启动次数还没达到配置的启动次数, 就不展示开屏广告
			Logger.info("[Yodo1AdvertHelper] 第" + showFirstTimes + "次启动开始展示开屏广告");
			return;
		}
		
		ArrayList<String> codes_failed = new ArrayList<String>();
		ArrayList<String> codes_forward = new ArrayList<String>();

		// 获取开屏广告展示总次数，每当开屏广告成功展示1次，总次数+1
		splashShowAllCount = PrefsUtils.getInt(activity, "Platform_SplashAdShowAllTimes");
		
		// Weights are parsed as ints here, unlike the float parsing in initAdvertList.
		int ratioTotal = 0;
		for(int idx = 0; idx < adverts.size(); idx++){
			// 获取权重
			ratioTotal += Integer.parseInt(adverts.get(idx).getWeight());
		}

		for(int idx = 0; idx < adverts.size(); idx++){

			// With no recorded displays no share can be computed, so every code keeps its config
			// order in the first group. This also avoids dividing by zero below.
			if(splashShowAllCount == 0){
				codes_failed.add(adverts.get(idx).getCode());
				continue;
			}
			String code = adverts.get(idx).getCode();
			// 开屏广告每个渠道展示的次数
			int showTimes = PrefsUtils.getInt(activity,adverts.get(idx).getCode().toLowerCase());

			// Compares the share of displays with the share of weight. For example, with 10 total
			// displays, a network shown 2 times with weight 3 of 5 has 0.2 < 0.6 and goes in
			// front. One shown 8 times with weight 2 has 0.8 >= 0.4 and goes behind.
			float cur = (float)showTimes / splashShowAllCount;
			float base = (float) Integer.parseInt(adverts.get(idx).getWeight()) / ratioTotal;

			if(cur < base){
				codes_failed.add(code);
			}else{
				codes_forward.add(code);
			}
		}

		// Networks below their share come first, then the rest. Each group keeps its config order.
		splashCodes.addAll(codes_failed);
		splashCodes.addAll(codes_forward);
		
		Logger.info("[Yodo1AdvertHelper] The Splash ads list: " + splashCodes.toString());
	}
	/**
	 * Makes no initialized or ready check; the adapter's showSplash decides. Only a missing
	 * adapter is reported here, with error 11.
	 */
	private void showSplashAdByChannel(final Activity activity, final String advertCode, final AdEventListener listener) {
		Logger.info("[Yodo1AdvertHelper] showSplashAdByChannel call ...");
		
		AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
		if(adapter == null){
			GameUtils.logConcat("[Yodo1AdvertHelper] Try to show [" , advertCode , "] splash ad failed, the network adapter is not exist.");
			listener.onAdError(11, "the network adapter is not exist", advertCode);
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.showSplash(activity, listener);
			}
		});
	}
	/**
	 * Starts with the first splash code and falls back through the rest in order. Returning true
	 * means an attempt started; an empty list fails at once with ADVERT_ERROR_NO_ADLIST.
	 */
	public boolean showSplashAd(final Activity activity, final SplashCallback callback){
		
		Logger.info("[Yodo1AdvertHelper] showSplashAd call ...");
		
		if(splashCodes.size() == 0){
			Logger.error("[Yodo1AdvertHelper] Show splash ads is failed, ad list is empty.");
			callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
			return false;
		}
		
		final String advertCode = splashCodes.get(0);
		Logger.info("[Yodo1AdvertHelper] showSplashAdByChannel: " + advertCode);
		showSplashAdByChannel(activity, advertCode, new AdEventListener() {
			
			private int index = 0;
			
			@Override
			public void onEvent(int code, String advertCode) {
				
				switch (code) {
				case AD_CLOSED:
					callback.onSplashClosed();
					break;
				case AD_CLICKED:
					callback.onSplashClicked();
					break;
				// On display, the per-network count is stored under the lowercased code, the key
				// loadSplashAdList reads. The total is stored as splashShowAllCount + 1, using the
				// value loaded when the list was built.
				case AD_SHOWED:
					GameUtils.logConcat("[Yodo1AdvertHelper] Show [" , advertCode , "] Splash ad successfully");
					callback.onSplashShow();
					
					// 开屏广告的成功展示情况
					int showTimes = PrefsUtils.getInt(activity,advertCode.toLowerCase());
					// 开屏广告每个渠道成功展示后次数+1
					PrefsUtils.putInt(activity, advertCode.toLowerCase(), showTimes + 1);
					PrefsUtils.putInt(activity,"Platform_SplashAdShowAllTimes", splashShowAllCount + 1);
					break;
				default:
					break;
				}
			}
			@Override
			public void onAdError(int code, String errorMsg, String advertCode) {
				// Every failed network is reported to AdTracker with errorCode 0 before the next
				// code is tried.
				AdTracker.getInstance().trackFailure(activity, advertCode, code, 0, errorMsg, AdvertType.Splash);
				if(index < splashCodes.size() - 1){
					String advertCode_backup = splashCodes.get(++index);
					Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] Splash ad failed, will try to play [" + advertCode_backup + "] interstitial ad.");
					showSplashAdByChannel(activity, advertCode_backup, this);
				}else{
					Logger.info("[Yodo1AdvertHelper] Show all Splash ads failed...");
					callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
				}
			}
		});
		
		return true;
	}

	/**
	 * Gated in the same order as native: placement, network, list, then interval since the last
	 * AD_SHOWED. Attempts walk interstitialCodes by retryIndex. All attempts for this call share
	 * one impression JSON.
	 */
	public boolean showInterstitialAd(final Activity activity, final String placementId, final InterstitialCallback callback){
		
		Logger.info("[Yodo1AdvertHelper] showInterstitialAd call ... placementId: " + placementId);
		DmpTracker.track("InterstitialAdShow", "", "");
		
		if(!AdUtils.isPlacementEnabled(AdPlatform.Platform_InterstitialAd, placementId)){
			DmpTracker.track("InterstitialAdShow", "", "fail");
			callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
			return false;
		}
		
		if(!NetworkUtils.isNetworkAvailable(activity)){
			Logger.error("[Yodo1AdvertHelper] Show interstitial ad failed, the network is unavailable.");
			DmpTracker.track("InterstitialAdShow", "", "fail");
			callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
			return false;
		}
		
		if(interstitialCodes.size() == 0){
			Logger.error("[Yodo1AdvertHelper] Show interstitial ad failed, ad list is empty");
			DmpTracker.track("InterstitialAdShow", "", "fail");
			callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
			return false;
		}
		
		long interval = AdUtils.getInterstitialInterval();
		if(System.currentTimeMillis() - lastInterstitialShowTime < interval){
			Logger.error("[Yodo1AdvertHelper] Show interstitial ad failed, ad interval not completed.");
			DmpTracker.track("InterstitialAdShow", "", "fail");
			callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
			return false;
		}

		final String interstitialCode = interstitialCodes.get(0);
		Logger.info("[Yodo1AdvertHelper] The interstitial ads list: " + interstitialCodes.toString() + ", first ad code: " + interstitialCode);
		
		// One object per call, carried through every fallback attempt and event. Fields written by
		// earlier events, such as adResult from a failure, stay in it when later events are sent.
		final JSONObject impressionJson = new JSONObject();
		
		showInterstitialAdByChannel(activity, interstitialCode, new AdEventListener() {
			
			private int retryIndex = 0;
			
			@Override
			public void onEvent(int code, String advertCode) {
				Logger.info("[Yodo1AdvertHelper] showInterstitialAd onEvent, event code: " + code + ", advert code: " + advertCode);
				
				switch (code) {
				case AD_CLOSED:
					callback.onInterstitialClosed();
					DmpTracker.track("InterstitialAdShow", "", "close");
					AdTrackUtils.trackAd(activity, "Ad_Monetized", advertCode, "close", "interstitial");
					
					appendImpressionAction(advertCode, AdvertType.Interstitial, code, placementId, impressionJson);
					break;
				case AD_CLICKED:
					callback.onInterstitialClicked();
					appendImpressionAction(advertCode, AdvertType.Interstitial, code, placementId, impressionJson);
					break;
				case AD_SHOWED:
					GameUtils.logConcat("[Yodo1AdvertHelper] Display [" , advertCode , "] interstitial ad successfully");
					// The interval clock is set on display, not on close, so the gap is measured
					// from the start of the previous ad.
					lastInterstitialShowTime = System.currentTimeMillis();
					callback.onInterstitialShowSucceeded();
					
					appendImpressionAction(advertCode, AdvertType.Interstitial, code, placementId, impressionJson);
					break;
				case AD_COMPLETED:
					appendImpressionAction(advertCode, AdvertType.Interstitial, code, placementId, impressionJson);
					break;
				
				default:
					break;
				}
			}
			
			@Override
			public void onAdError(int code, String errorMsg, String advertCode) {
				GameUtils.logAppended(new StringBuilder().append("[Yodo1AdvertHelper] showInterstitialAd onEvent, error code: ").append(code).append(",errorMsg:").append(errorMsg).append(", advert code: "), advertCode);
				
				// Each failed network sends its own fail impression before the next code is tried.
				// The same object is then reused for the next attempt.
				appendImpressionAction(advertCode, AdvertType.Interstitial, AD_FAILED, placementId, impressionJson);

				if(retryIndex < interstitialCodes.size() - 1){
					Logger.debug("[Yodo1AdvertHelper] onAdError,播放下一顺位的广告");
					String advertCode_bak = interstitialCodes.get(++retryIndex);
					Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] interstitial ad failed,will try to play [" + advertCode_bak + "] interstitial ad.");
					showInterstitialAdByChannel(activity, advertCode_bak, this);
				}else{
					Logger.debug("[Yodo1AdvertHelper] onAdError,callback onInterstitialShowFailed.");
					DmpTracker.track("InterstitialAdShow", "", "fail");
					if(callback != null){
						callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
					}
				}
			}
		});
		return true;
	}

	/**
	 * Uses the placement id "default".
	 */
	public void showDefaultBanner(Activity activity,BannerCallback callback){
		showBannerAdByCode(activity,"default",callback);
	}

	/**
	 * Hides every banner and clears bannerHidden before showing, so a banner suppressed earlier
	 * can rotate again. The placement check runs first, and an invalid placement leaves the
	 * current banner visible.
	 */
	public void showBannerAdByCode(final Activity activity, String placementId, final BannerCallback callback){

		if(!AdUtils.isPlacementEnabled(AdPlatform.Platform_BannerAd, placementId)){
			DmpTracker.track("InterstitialAdShow", "", "fail");
			callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
			return;
		}

		Logger.info("[Yodo1AdvertHelper] showBannerAd call ...");
		hideBanner(activity);

		DmpTracker.track("BannerAdShow", "", "");
		bannerHidden = false;

		if(!NetworkUtils.isNetworkAvailable(activity)){
			Logger.error("[Yodo1AdvertHelper] Show banner ad failed, the network is unavailable.");
			DmpTracker.track("BannerAdShow", "", "fail");
			callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
			return;
		}

		if(bannerCodes.size() == 0){
			Logger.error("[Yodo1AdvertHelper] Show banner ad failed, ad list is empty.");
			DmpTracker.track("BannerAdShow", "", "fail");
			callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
			return;
		}

		final long interval = AdUtils.getBannerInterval();

		final String bannerCode = bannerCodes.get(0);
		Logger.info("[Yodo1AdvertHelper] The banner ads list: " + bannerCodes.toString() + ", first ad code: " + bannerCode);
		// Listener state for this banner chain: the current list position, the time of the last
		// display, and whether at least one rotation has happened.
		showBannerAdByChannel(activity, bannerCode, interval,new AdEventListener() {

			private int index = 0;
			private long lastShownTime = 0;
			private boolean reloaded = false;
			JSONObject impressionJson = new JSONObject();
			
			@Override
			public void onEvent(int code, String advertCode) {
				Logger.info("[Yodo1AdvertHelper] ShowBanner onEvent, event code: " + code + ", ad code: " + advertCode);

				switch (code) {
					case AD_CLOSED:
						callback.onBannerClosed();
						hideBanner(activity);

						appendImpressionAction(advertCode, AdvertType.Banner, code, placementId, impressionJson);
						break;
					case AD_CLICKED:
						callback.onBannerClicked();

						appendImpressionAction(advertCode, AdvertType.Banner, code, placementId, impressionJson);
						break;
					// Rotation point, reached after a banner has been visible for the interval. It
					// stops when banners were suppressed or only one code exists. Otherwise it
					// moves to the next code, wrapping to index 0 after the last, then hides
					// everything and shows that code with this same listener.
					case AD_SHOWED:
						// 当前Banner展示时间已满，轮换到列表中的下一个
						if(bannerHidden){
							Logger.info("[Yodo1AdvertHelper] Banner广告隐藏或者关闭  中止循环");
							return;
						}
						if(bannerCodes.size() == 1){
							Logger.info("[Yodo1AdvertHelper] Banner列表唯一  中止循环");
							return;
						}

						// Marks that a rotation has happened. onAdError can then restart the chain
						// from the head instead of reporting failure.
						reloaded = true;
						Logger.info("[Yodo1AdvertHelper] Time2 == " + System.currentTimeMillis() + "   " +advertCode );
						Logger.info("[Yodo1AdvertHelper] Time3 == " + (System.currentTimeMillis() - lastShownTime) + "   " +advertCode);

						Logger.info("[Yodo1AdvertHelper] Banner正常播放  advertCode == " + advertCode );
						String advertCode_bak ="";
						if(index < bannerCodes.size() - 1){
							advertCode_bak = bannerCodes.get(++index);
							Logger.info("[Yodo1AdvertHelper] [" + advertCode + "] banner ad has been shown, will try to play [" + advertCode_bak + "] banner ad.");
						}else{
							index = 0;
							advertCode_bak = bannerCodes.get(index);
							GameUtils.logPrefixed("[Yodo1AdvertHelper] All banner ads are played finish, in one loop, the ad code: ", advertCode_bak);
						}

						hideBanner(activity);
						showBannerAdByChannel(activity, advertCode_bak, interval, this);

						appendImpressionAction(advertCode, AdvertType.Banner, code, placementId, impressionJson);
						break;
					case AD_COMPLETED:
						appendImpressionAction(advertCode, AdvertType.Banner, code, placementId, impressionJson);
						break;
					// Real first display of a banner, translated from the adapter's shown event by
					// showBannerAdByChannel.
					case AD_LOADED:
						GameUtils.logConcat("[Yodo1AdvertHelper] Show [" , advertCode , "] banner ad successfully");
						DmpTracker.track("BannerAdShow", "", "success");

						lastShownTime = System.currentTimeMillis();
						Logger.info("[Yodo1AdvertHelper] Time1 == " +lastShownTime+"   "+advertCode);
						callback.onBannerShow();
						break;

					default:
						break;
				}
			}
			
			@Override
			public void onAdError(int code, String errorMsg, String advertCode) {

				appendImpressionAction(advertCode, AdvertType.Banner, AD_FAILED, placementId, impressionJson);
				AdTracker.getInstance().trackFailure(activity, advertCode, code, 0, errorMsg, AdvertType.Banner);

				// Fallback for a failed banner. Take codes [a, b, c]: a failure on a moves to b. A
				// failure on c, the last, restarts at a if any rotation has happened, and
				// otherwise reports ADVERT_ERROR_LOADED_FAILED.
				if(index < bannerCodes.size() - 1){
					String advertCode_bak = bannerCodes.get(++index);
					Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] banner ad failed, will try to play [" + advertCode_bak + "] banner ad.");
					showBannerAdByChannel(activity, advertCode_bak, interval, this);
				}else{
					Logger.info("[Yodo1AdvertHelper] Show all banner ads failed...");
					if(reloaded){
						reloaded = false;
						index=0;
						final String bannerCode_tmp = bannerCodes.get(index);
						hideBanner(activity);
						Logger.info("[Yodo1AdvertHelper] Will try to play [" + bannerCode_tmp + "] banner ad.");
						showBannerAdByChannel(activity, bannerCode_tmp, interval, this);
					}else{
						DmpTracker.track("BannerAdShow", "", "fail");
						callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
					}
				}
			}
		});
	}

	/**
	 * Acts on every code in the banner list, not just the banner showing now. Adapters are called
	 * on the calling thread.
	 */
	public void removeBanner(Activity activity){
		Logger.info("[Yodo1AdvertHelper] removeBannerAd call ...");

		for(int i=0; i<bannerCodes.size(); i++){
			String bannerCode = bannerCodes.get(i);
			AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(bannerCode);
			if(adapter != null){
				adapter.removeBanner(activity);
			}
		}
	}
	
	/**
	 * Destroys native ads on every listed network that has an adapter, whether or not any was
	 * shown.
	 */
	public void destroyNativeAds(Activity activity){
		for(int i=0; i<nativeCodes.size(); i++){
			String nativeCode = nativeCodes.get(i);
			AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(nativeCode);
			if(adapter != null){
				adapter.destroyNative(activity);
			}
		}
	}
	
	/**
	 * Hides banners on all listed adapters. The rotation chain uses this so only the new banner
	 * stays visible.
	 */
	public void hideBanner(Activity activity){
		Logger.info("[Yodo1AdvertHelper] hideBanner call ...");
		for(int i=0; i<bannerCodes.size(); i++){
			String bannerCode = bannerCodes.get(i);
			AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(bannerCode);
			if(adapter != null){
				adapter.hideBanner(activity);
			}
		}
	}

	/**
	 * The flag is set before hiding, so a rotation callback that fires afterwards stops instead of
	 * showing the next banner.
	 */
	public void suppressBanner(Activity activity) {
		bannerHidden = true;
		hideBanner(activity);
	}
	
	/**
	 * Like suppressBanner, but it removes the banners instead of hiding them. Rotation stops too.
	 */
	public void destroyBanner(Activity activity) {
		bannerHidden = true;
		removeBanner(activity);
	}
	
	/**
	 * Only adapters whose banner has finished initializing get the alignment, each posted to the
	 * UI thread. Adapters initialized later do not receive an earlier alignment.
	 */
	public void setBannerAlign(final Activity activity, final int align) {
		Logger.info("[Yodo1AdvertHelper] setBannerAlign call ...");
		for(int i=0; i<bannerCodes.size(); i++){
			String bannerCode = bannerCodes.get(i);
			final AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(bannerCode);
			if(adapter == null){
				GameUtils.logConcat("[Yodo1AdvertHelper] Try to set [", bannerCode, "] banner ad align failed, the network adapter is not exist.");
				continue;
			}
			
			if(!adapter.isBannerInitialized()) continue;

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.setBannerAlign(activity, align);
				}
			});
		}
	}

	/**
	 * Same as setBannerAlign.
	 */
	public void alignBanner(Activity activity,int alignCode) {
		setBannerAlign(activity,alignCode);
	}

	/**
	 * Same as suppressBanner: rotation stops and banners are hidden.
	 */
	public void stopBanner(Activity activity){
		suppressBanner(activity);
	}

	/**
	 * Same as showDefaultBanner, with the "default" placement.
	 */
	public void showBannerAd(Activity activity,BannerCallback callback){
		showDefaultBanner(activity,callback);
	}

	/**
	 * Same as destroyBanner.
	 */
	public void releaseBanner(Activity activity){
		destroyBanner(activity);
	}

	/**
	 * Has no interval check, unlike interstitial and native. Attempts walk videoCodes by
	 * retryIndex. The reward outcome comes from whether AD_COMPLETED arrived before the close was
	 * handled.
	 */
	public boolean showVideoAd(final Activity activity, final String placementId, final VideoCallback callback){

		DmpTracker.track("VideoAdShow", "", "");
			
		boolean ret = false;
		if(!AdUtils.isPlacementEnabled(AdPlatform.Platform_VideoAd, placementId)){
			DmpTracker.track("InterstitialAdShow", "", "fail");
			callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
			return ret;
		}

		if(!NetworkUtils.isNetworkAvailable(activity)){
			Logger.error("[Yodo1AdvertHelper] Show rewarded video ad failed, the network is unavailable.");
			DmpTracker.track("VideoAdShow", "", "fail");
			callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
			return ret;
		}

		if(videoCodes.size() == 0){
			Logger.error("[Yodo1AdvertHelper] Show rewarded video ad failed, ads list is empty.");
			DmpTracker.track("VideoAdShow", "", "fail");
			callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
			return ret;
		}

		final String videoCode = videoCodes.get(0);
		Logger.info("[Yodo1AdvertHelper] The rewarded video ads list: " + videoCodes.toString() + ", first ad code: " + videoCode);
		showVideoAdByChannel(activity, videoCode, new AdEventListener() {
			
			private int retryIndex = 0;
			// Set by AD_COMPLETED and read by the delayed close handler to decide the reward flag
			// passed to onVideoClosed.
			private boolean completed = false;
			JSONObject impressionJson = new JSONObject();
			@Override
			public void onEvent(int code, final String advertCode) {
				Logger.info("[Yodo1AdvertHelper] showVideoAd onEvent, event code: " + code + ", ad code: " + advertCode);
				switch (code) {
				case AD_CLOSED:
					// Delays the reward decision by 500 ms, so an AD_COMPLETED that arrives
					// shortly after AD_CLOSED still counts as a finished view.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (completed) {
								Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] rewarded video ad completely");
								callback.onVideoClosed(true);
								DmpTracker.track("VideoAdShow", "", "finish");
								AdTrackUtils.trackAd(activity, "Ad_Monetized", advertCode, "finish", "video");

							} else {
								Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] rewarded video ad incompletely, the ad is skiped");
								callback.onVideoClosed(false);
								DmpTracker.track("VideoAdShow", "", "close");
								AdTrackUtils.trackAd(activity, "Ad_Monetized", advertCode, "close", "video");

							}
						}
					}, 500);

					// Sent at once, before the delayed handler runs. If no completion was recorded
					// yet, the impression gets the default adComplete value of true.
					appendImpressionAction(advertCode, AdvertType.Video, code, placementId, impressionJson);
					break;
				case AD_CLICKED:
					callback.onVideoClicked();
					appendImpressionAction(advertCode, AdvertType.Video, code, placementId, impressionJson);

					break;
				case AD_SHOWED:
					GameUtils.logConcat("[Yodo1AdvertHelper] Display [" , advertCode , "] rewarded video ad successfully");
					callback.onVideoShow();
					appendImpressionAction(advertCode, AdvertType.Video, code, placementId, impressionJson);

					break;
				case AD_COMPLETED:
					completed = true;
					appendImpressionAction(advertCode, AdvertType.Video, code, placementId, impressionJson);

					break;

				default:
					break;
				}
			}
			
			@Override
			public void onAdError(int code, String errorMsg, String advertCode) {
				appendImpressionAction(advertCode, AdvertType.Video, AD_FAILED, placementId, impressionJson);
				if(retryIndex < videoCodes.size() - 1){
					String advertCode_bak = videoCodes.get(++retryIndex);
					Logger.info("[Yodo1AdvertHelper] Show [" + advertCode + "] rewarded video ad failed, will try to play [" + advertCode_bak + "] rewarded video ad.");
					showVideoAdByChannel(activity, advertCode_bak, this);
				}else{
					Logger.debug("[Yodo1AdvertHelper] No cached rewarded video ads successfully");
					DmpTracker.track("VideoAdShow", "", "fail");
					if(callback != null){
						callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
					}
				}
			}
		});
			
		return true;
			
	}
	
	/**
	 * Lowercases the code, then adds one to the format's total and to every item whose code equals
	 * it. Item codes must therefore be stored in lowercase to be counted. The list is re-sorted
	 * with the new total. The banner and native branches do not skip empty codes the way the
	 * others do.
	 */
	private void onAdShown(AdvertType advertType, String advertCode){
		Logger.info("[Yodo1AdvertHelper] showEnd call ...");
		advertCode = advertCode.toLowerCase();
		if (advertType == AdvertType.Interstitial) {
			interstitialPlayCount++;
			Logger.info("[Yodo1AdvertHelper] Interstitial总共播放了" + interstitialPlayCount + "次");

			for(int i=0; i<interstitialItems.size(); i++){
				if(!TextUtils.isEmpty(interstitialItems.get(i).code)){
					if(interstitialItems.get(i).code.equals(advertCode)){
						interstitialItems.get(i).playCount++;
						Logger.info("[Yodo1AdvertHelper] 当前[" + advertCode + "]播放了" + interstitialItems.get(i).playCount +"次");
					}
				}
			}

			sortAdvertList(interstitialItems, interstitialCodes, interstitialPlayCount);
			
		} else if (advertType == AdvertType.Video) {
			videoPlayCount++;
			Logger.info("[Yodo1AdvertHelper] Video总共播放了" + videoPlayCount + "次");
			for(int i=0; i<videoItems.size(); i++){
				if(!TextUtils.isEmpty(videoItems.get(i).code)){
					if(videoItems.get(i).code.equals(advertCode)) {
						videoItems.get(i).playCount++;
						Logger.info("[Yodo1AdvertHelper] 当前[" + advertCode + "]播放了" + videoItems.get(i).playCount + "次");
					}
				}
			}

			sortAdvertList(videoItems, videoCodes, videoPlayCount);
			
		}else if (advertType == AdvertType.Banner) {
			bannerPlayCount++;
			Logger.info("[Yodo1AdvertHelper] Banner总共播放了" + bannerPlayCount + "次");
			for(int i=0; i<bannerItems.size(); i++){
				if(bannerItems.get(i).code.equals(advertCode)){
					bannerItems.get(i).playCount++;
					Logger.info("[Yodo1AdvertHelper] 当前[" + advertCode + "]播放了" + bannerItems.get(i).playCount +"次");
				}
			}
			
			sortAdvertList(bannerItems, bannerCodes, bannerPlayCount);
			
		}else if(advertType == AdvertType.Native){
			nativePlayCount++;
			Logger.info("[Yodo1AdvertHelper] Native总共播放了" + nativePlayCount + "次");
			for(int i=0; i<nativeItems.size(); i++){
				if(nativeItems.get(i).code.equals(advertCode)){
					nativeItems.get(i).playCount++;
					Logger.info("[Yodo1AdvertHelper] 当前[" + advertCode + "]播放了" + nativeItems.get(i).playCount +"次");
				}
			}
			
			sortAdvertList(nativeItems, nativeCodes, nativePlayCount);
		}
	}

	/**
	 * Rebuilds the codes list in place from the items. Items at their cap are left out of the
	 * list, so show calls stop trying them. Items with percentage 0.0 go first, then items below
	 * their share, then the rest, each group keeping item order. When codes is null the result
	 * goes to a local list that is then discarded.
	 */
	private void  sortAdvertList(ArrayList<AdvertItem> items, ArrayList<String> codes, int totalPlayCount){
		Logger.info("[Yodo1AdvertHelper] sortAdvert call ...");

		ArrayList<String> list;
		if(codes != null){
			codes.clear();
			list = codes;
		}else {
			list = new ArrayList<String>();
		}

		ArrayList<String> tmp = new ArrayList<String>();
		ArrayList<String> tmp_out = new ArrayList<String>();
		ArrayList<AdvertItem> tmp_queue = new ArrayList<AdvertItem>();

		for(int index = 0; index < items.size(); index++){
			AdvertItem bean = items.get(index);

			Logger.info("[Yodo1AdvertHelper] " + bean.code + "   播放次数为 : " + bean.playCount);
			Logger.info("[Yodo1AdvertHelper] " + bean.code + "   最大播放次数为 : " + bean.maxCount);

			// A cap of -1 never excludes an item. Otherwise the item drops out once playCount
			// reaches maxCount, while its counts stay in the items list.
			if(bean.maxCount != -1 && bean.playCount >= bean.maxCount){

				tmp_out.add(bean.code);
				Logger.info("[Yodo1AdvertHelper] " + bean.code + " 已播放至最大播放次数  播放次数为 : " + bean.maxCount);

			}else if(bean.percentage == 0.0f){

				list.add(bean.code);
				Logger.info("[Yodo1AdvertHelper] " + bean.code + " 放入对首 ");

			}else{
				Logger.info("[Yodo1AdvertHelper] " + bean.code + " 需进入排序队列 ");
				tmp_queue.add(bean);
			}
		}

		for(int index = 0; index < tmp_queue.size(); index++){
			AdvertItem bean = tmp_queue.get(index);

			// Share of all counted displays. onAdShown always increments the total first, so it is
			// at least 1 here. For example, a at 0.75 and b at 0.25, each shown 2 of 4 times, both
			// have 0.5: a comes before b, since 0.5 < 0.75, and b, at 0.5 >= 0.25, goes in the
			// tail group.
			float percentage_played = (float) bean.playCount / totalPlayCount;
			Logger.info("[Yodo1AdvertHelper] " + bean.code + " percentage_played : " + percentage_played);
			Logger.info("[Yodo1AdvertHelper] " + bean.code + " bean.percentage : " + bean.percentage);

			if((percentage_played < bean.percentage)){
				list.add(bean.code);
			}else{
				tmp.add(bean.code);
			}

		}

		if(tmp.size() > 0) list.addAll(tmp);

		if(tmp_out.size() > 0) Logger.info("[Yodo1AdvertHelper] 超过最大播放次数的广告列表 : " + tmp_out.toString());

		Logger.info("[Yodo1AdvertHelper] 排序后 playList : " + list.toString());

	}

	/**
	 * Reports the network, format, adapter version and outcome of a per-format init. The
	 * JSONException from put is logged rather than thrown.
	 */
	private void trackAdInit(String advertCode, AdvertType advertType, AdResult adResult){
		JSONObject data = new JSONObject();
		try {
			data.put("adNetwork", advertCode);
			data.put("adType", getAdTypeName(advertType));
			data.put("networkVersion", getAdapterVersion(advertCode));
			data.put("adResult", getAdResultName(adResult));
			Logger.info("[Yodo1AdvertHelper] track event : adInit");
			SensorTracker.track("adInit", data);
		} catch (JSONException e) {
			Logger.info("[Yodo1AdvertHelper] track trackAdInit error to sensor: " + e.getMessage());
		}
	}
	
	/**
	 * Same as trackAdInit but without the version, and it is sent for each interstitial or video
	 * load result.
	 */
	private void trackAdRequest(String advertCode, AdvertType advertType, AdResult adResult){
		JSONObject data = new JSONObject();
		try {
			data.put("adNetwork", advertCode);
			data.put("adType", getAdTypeName(advertType));
			data.put("adResult", getAdResultName(adResult));
						
			Logger.info("[Yodo1AdvertHelper] track event : adRequest");
			SensorTracker.track("adRequest", data);
		} catch (JSONException e) {
			Logger.info("[Yodo1AdvertHelper] track trackAdRequest error to sensor: " + e.getMessage());
		}
	}

	/**
	 * Sends the accumulated impression object. A null object is only logged.
	 */
	private void trackAdImpression(JSONObject impressionJsonObj){
		
		if(impressionJsonObj != null){
			Logger.info("[Yodo1AdvertHelper] track event : adImpression");
			SensorTracker.track("adImpression", impressionJsonObj);
		}else{
			Logger.info("[Yodo1AdvertHelper] track trackAdImpression error to sensor: " + "impressionJsonObj is null");
		}
	}

	/**
	 * Returns null for Native and Splash. org.json's put with a null value removes the key, so
	 * those events carry no adType.
	 */
	private String getAdTypeName(AdvertType advertType){
		return advertType == AdvertType.Interstitial? "interstitialAd" :
				advertType == AdvertType.Video ? "videoAd" :
						advertType == AdvertType.Banner? "bannerAd" : null;
	}
	
	/**
	 * Maps the two AdResult values to "success" and "fail". The null branch is reached only for a
	 * null argument.
	 */
	private String getAdResultName(AdResult val){
		return val == AdResult.SUCCESS ? "success" :
				val == AdResult.FAIL ? "fail" : null;
	}
	
	/**
	 * Returns null for an empty code or one missing from the adapter map, and "" when the key maps
	 * to null. Otherwise it returns the network's version, falling back to the adapter's default
	 * version when that is empty.
	 */
	private String getAdapterVersion(String adNetwork){
		if(TextUtils.isEmpty(adNetwork) || !AdapterFactory.getInstance().getAdapters().containsKey(adNetwork.toLowerCase())){
			return null;
		}
		
		AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(adNetwork.toLowerCase());
		if(adapter == null) return "";
		
		String version = adapter.getNetworkVersion();
		
		return TextUtils.isEmpty(version) ? adapter.getDefaultVersion() : version;
	}
	
	/**
	 * Records one event into the impression object shared by a show call. Failure and close always
	 * send it, completion only sets a flag, and shown or clicked send it only for banners. For
	 * interstitial and video, the shown and clicked flags are sent with the close event. In the
	 * banner chain AD_SHOWED is the rotation signal, so a banner impression goes out at each
	 * rotation.
	 */
	private void appendImpressionAction(String advertCode, AdvertType advertType, int event, String placementId, JSONObject impressionJsonObject){
		
		if(impressionJsonObject == null){
			Logger.info("[Yodo1AdvertHelper] appendImpressionAction4Sensor error : impressionJsonObject is null");
			return;
		}
		
		Logger.info("[Yodo1AdvertHelper] appendImpressionAction4Sensor impressionJsonObject : " + impressionJsonObject.toString());
		
		try {
			switch (event) {
			case AD_FAILED:
				impressionJsonObject.put("adResult", "fail");
				impressionJsonObject.put("adNetwork", advertCode);
				impressionJsonObject.put("adType", getAdTypeName(advertType));
				impressionJsonObject.put("adPlacement", placementId);
				trackAdImpression(impressionJsonObject);
				break;
			case AD_COMPLETED:
				impressionJsonObject.put("adComplete", true);
				break;
			case AD_CLOSED:
				// 已有点击标识和完成标识时, 不再写入默认值
				if(!impressionJsonObject.has("adClick")){
					impressionJsonObject.put("adClick", false); //默认值false
				}
				if(!impressionJsonObject.has("adComplete")){
					impressionJsonObject.put("adComplete", true); //默认值true
				}
				// A close always sets adClose and restates network, type and placement. Those
				// values come from whichever network closed, even if earlier fallback attempts
				// wrote different ones.
				impressionJsonObject.put("adClose", true);
				impressionJsonObject.put("adNetwork", advertCode);
				impressionJsonObject.put("adType", getAdTypeName(advertType));
				impressionJsonObject.put("adPlacement", placementId);
				trackAdImpression(impressionJsonObject);
				break;
				
			case AD_SHOWED:
				impressionJsonObject.put("adResult", "success");
				if(advertType == AdvertType.Banner)
					trackAdImpression(impressionJsonObject);
				break;
			case AD_CLICKED:
				impressionJsonObject.put("adClick", true);
				if(advertType == AdvertType.Banner)
					trackAdImpression(impressionJsonObject);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
