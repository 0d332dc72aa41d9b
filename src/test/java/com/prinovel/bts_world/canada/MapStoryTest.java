/*
 * The map's story dialog: shown at the first visit of map 1, a tap after a wait on a step gives the
 * next step its full idle time, tapped through to its end, and not shown again at the next launch.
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
public class MapStoryTest {

    @Test
    public void storyShowsOnceAndIsTappedThrough() {
        Host host = Journey.title();
        host.tap(360, 970);
        host.frames(120);
        host.tap(350, 638);
        host.framesUntil("LevelScreen", 900);
        host.frames(200);
        LevelScreen map = (LevelScreen) host.screen();
        assertTrue(map.statsOpen);
        assertFalse(AppContext.config.doneType0);
        // About 4 s on the first step, then a tap: the second step waits its own 5 s, so 2 s later
        // it still stands and the next tap turns to the third step instead of closing the story.
        host.frames(120);
        host.tap(360, 640);
        host.frames(120);
        host.tap(360, 640);
        host.frames(60);
        assertTrue(map.statsOpen);
        for (int i = 0; i < 30 && map.statsOpen; i++) {
            host.tap(360, 640);
            host.frames(60);
        }
        assertFalse(map.statsOpen);
        assertTrue(AppContext.config.doneType0);

        // A new process starts from the defaults, then reads the saved state.
        AppContext.config = new AppContext.Config();
        Host again = Journey.title();
        again.tap(360, 970);
        again.framesUntil("LevelScreen", 900);
        again.frames(200);
        assertFalse(((LevelScreen) again.screen()).statsOpen);
    }
}
