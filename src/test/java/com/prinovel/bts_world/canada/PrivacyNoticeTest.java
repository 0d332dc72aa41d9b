/*
 * The privacy and terms notice shown before the first play: its link opens the policy page in the
 * browser, and declining closes the app.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class PrivacyNoticeTest {

    @Test
    public void linkOpensThePolicyAndDeclineCloses() {
        Host host = Journey.title();
        host.tap(360, 970);
        host.frames(120);
        host.tap(420, 475);
        host.frames(60);
        Intent link = Shadows.shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(null, host.exitStatus);
        host.tap(556, 638);
        host.frames(120);
        assertEquals(Integer.valueOf(0), host.exitStatus);
    }
}
