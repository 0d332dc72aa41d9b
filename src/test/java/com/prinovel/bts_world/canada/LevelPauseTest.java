/*
 * The pause menu in a level (map 1, level 1): the HUD's pause button opens it; music off is kept in
 * the settings, the privacy button opens the policy page, resume goes back to the board. The back key
 * first asks before quitting (dismissed with "no"), and closes the pause menu when it is open;
 * "quit" leads back to the world map.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class LevelPauseTest {

    @Test
    public void pauseMenuAndBackKey() {
        Host host = Journey.title();
        Journey.guestMap(host);
        AnimatedSprite level = Journey.level(host, 100, 1205);
        host.frames(300);
        assertFalse(level.paused);

        host.tap(61, 1227);
        host.frames(120);
        assertTrue(level.pauseMenuShown);
        assertTrue(AppContext.config.musicOn);
        host.tap(474, 470);
        host.frames(30);
        assertFalse(AppContext.config.musicOn);
        host.tap(360, 722);
        host.frames(30);
        Intent privacy = Shadows.shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        host.tap(650, 320);
        host.frames(90);
        assertFalse(level.paused);

        host.back();
        host.frames(90);
        assertTrue(level.busy);
        host.tap(520, 764);
        host.frames(90);
        assertFalse(level.busy);
        assertFalse(level.paused);

        host.tap(61, 1227);
        host.frames(120);
        host.back();
        host.frames(90);
        assertFalse(level.pauseMenuShown);
        assertFalse(level.paused);

        host.tap(61, 1227);
        host.frames(120);
        host.tap(360, 834);
        host.framesUntil("LevelScreen", 900);
        assertEquals("LevelScreen", host.screenName());
        assertFalse(AppContext.config.musicOn);
    }
}
