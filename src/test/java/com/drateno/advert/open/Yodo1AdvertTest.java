/*
 * A rewarded video asked for through Yodo1Advert goes through AdvertHelper to the stand-in
 * network, and its shown, closed and reward events come back to the caller's callback.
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
    public void videoEventsReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Videos load over Wi-Fi only (loadAdForTypeMobile is off).
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Yodo1Advert.initSDK(activity, "test-app-key");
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
        // The network stand-in served it: its loaded video is used up.
        assertFalse(AdapterFactory.getInstance().getAdapters().get("drateno").isVideoReady(activity));
    }
}
