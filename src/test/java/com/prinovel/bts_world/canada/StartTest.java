/*
 * The start: AndroidLauncher brings the game through the logo and the loading screens to the title.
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
public class StartTest {

    @Test
    public void launcherReachesTheTitleScreen() {
        Host host = Host.start();
        host.framesUntil("GameScreen", 1500);
        assertEquals("GameScreen", host.screenName());
    }
}
