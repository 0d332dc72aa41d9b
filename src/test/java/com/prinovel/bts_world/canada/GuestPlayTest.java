/*
 * Playing as a guest: Play on the title screen, the privacy notice accepted, an anonymous sign-in,
 * and the world map.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class GuestPlayTest {

    @Test
    public void playAcceptAndReachTheMap() {
        Host host = Journey.title();
        host.tap(360, 970);
        host.frames(120);
        host.tap(350, 638);
        host.framesUntil("LevelScreen", 900);
        assertEquals("LevelScreen", host.screenName());
    }
}
