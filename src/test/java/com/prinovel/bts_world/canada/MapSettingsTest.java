/*
 * The map's settings page: the privacy and support buttons hand over to the browser and the mail
 * app, and music switched off stays off at the next launch.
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
public class MapSettingsTest {

    @Test
    public void settingsOpenLinksAndKeepMusicOff() {
        Host host = Journey.title();
        LevelScreen map = Journey.guestMap(host);
        host.tap(295, 1237);
        host.frames(120);
        assertTrue(map.dialogOpen);

        host.tap(360, 487);
        host.frames(60);
        Intent privacy = Shadows.shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        host.tap(360, 583);
        host.frames(60);
        Intent support = Shadows.shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) support.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        assertTrue(AppContext.config.musicOn);
        host.tap(360, 391);
        host.frames(60);
        assertFalse(AppContext.config.musicOn);
        // A new process starts from the defaults, then reads the saved settings.
        AppContext.config = new AppContext.Config();
        Host.start().framesUntil("GameScreen", 1500);
        assertFalse(AppContext.config.musicOn);
    }
}
