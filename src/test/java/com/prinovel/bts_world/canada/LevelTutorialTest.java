/*
 * The tutorial panel that opens a tutorial level (map 1, level 6, stage 3 of two pictures): the level
 * waits under it, each tap shows the next picture, and after the last it slides out and play begins.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class LevelTutorialTest {

    @Test
    public void tapThroughTheTutorial() {
        Host host = Journey.title();
        Journey.guestMap(host);
        // a player who has reached level 6
        AppContext.config.maxLevel = 6;
        AnimatedSprite level = Journey.level(host, 160, 855);
        host.frames(120);
        assertTrue(level.tutorialShown);
        assertTrue(level.paused);

        host.tap(360, 640);
        host.frames(60);
        assertTrue(level.tutorialShown);
        host.tap(360, 640);
        host.frames(120);
        assertFalse(level.tutorialShown);
        assertFalse(level.paused);
    }
}
