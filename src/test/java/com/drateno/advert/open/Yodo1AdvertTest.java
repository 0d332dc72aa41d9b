/*
 * A rewarded video asked for through Yodo1Advert goes through AdvertHelper to the stand-in
 * network, and its shown, closed and reward events come back to the caller's callback; the close
 * counts the play against the network's cap and loads the next video.
 */
package com.drateno.advert.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AdvertTest {

    @Test
    public void videoEventsReachTheCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Online parameters: the video network may play once; the interstitial one has an empty
        // weight, which counts as no weight.
        Files.write(new File(activity.getFilesDir(), OnlineConfigManager.FILE_NAME).toPath(), (
                "{\"Platform_VideoAd\": [{\"code\": \"drateno\", \"weight\": \"1\", \"maxPlayCount\": \"1\"}],"
                + " \"Platform_InterstitialAd\": [{\"code\": \"drateno\", \"weight\": \"\", \"maxPlayCount\": \"-1\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        // Videos load over Wi-Fi only (loadAdForTypeMobile is off).
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Yodo1Advert.initSDK(activity, "test-app-key");
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
        assertTrue(Yodo1Advert.videoIsReady(activity));

        final List<String> events = new ArrayList<String>();
        Yodo1Advert.showVideo(activity, new VideoCallback() {
            public void onVideoClicked() { events.add("clicked"); }
            public void onVideoShow() { events.add("shown"); }
            public void onVideoClosed(boolean playSuccess) { events.add(playSuccess ? "closed, rewarded" : "closed"); }
            public void onVideoShowFailed(AdErrorCode errorCode) { events.add("failed " + errorCode); }
        });
        // AdvertHelper decides the reward 500 ms after the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(Arrays.asList("shown", "closed, rewarded"), events);
        // The close loaded the network stand-in's next video and counted the play, which reached
        // the network's cap of one. (Asking videoIsReady first would load it as a side effect.)
        assertTrue(AdapterFactory.getInstance().getAdapters().get("drateno").isVideoReady(activity));
        assertFalse(Yodo1Advert.videoIsReady(activity));
    }
}
