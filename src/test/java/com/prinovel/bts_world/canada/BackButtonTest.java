/*
 * The back key on the world map: it closes the open overlay (the coin shop), asks for the quit
 * confirmation, which "no" dismisses, and "yes" closes the app.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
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
public class BackButtonTest {

    @Test
    public void backClosesTheShopThenAsksBeforeQuitting() {
        Host host = Journey.title();
        LevelScreen map = Journey.guestMap(host);
        host.tap(245, 60);
        host.frames(120);
        assertTrue(map.shopOpen);
        host.back();
        host.frames(120);
        assertFalse(map.shopOpen);

        host.back();
        host.frames(120);
        assertTrue(map.busy);
        host.tap(520, 765);
        host.frames(120);
        assertFalse(map.busy);
        assertEquals(null, host.exitStatus);

        host.back();
        host.frames(120);
        host.tap(200, 765);
        host.frames(120);
        assertEquals(Integer.valueOf(0), host.exitStatus);
    }
}
