/*
 * In-level boosters (map 1, level 1), after the goal card that opens the level has gone by itself:
 * a booster slot with none left offers three for gold (the resources strip shows over the offer),
 * buying spends 30 gold, and a booster used on a tile sends a striker that takes the piece off; the
 * board is refilled and playable again.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class LevelBoosterTest {

    @Test
    public void buyABoosterAndUseItOnATile() throws Exception {
        Host host = Journey.title();
        Journey.guestMap(host);
        AnimatedSprite level = Journey.level(host, 100, 1205);
        // The resources strip and the booster slots' count badges have their sizes.
        assertTrue(level.counterWidth > 0);
        Field badgeWidths = AnimatedSprite.class.getDeclaredField("drawHeight");
        badgeWidths.setAccessible(true);
        assertTrue(((float[]) badgeWidths.get(level))[0] > 0);
        assertTrue(level.secondaryShown);
        host.frames(300);
        assertFalse(level.secondaryShown);
        assertFalse(level.paused);
        host.frames(180);

        AppContext.config.gold = 100;
        host.tap(160, 1220);
        host.frames(120);
        assertTrue(level.attackShown);
        // The booster popup raises the resources strip over itself.
        assertTrue(level.resetPending);
        host.tap(360, 860);
        host.frames(300);
        assertEquals(70, AppContext.config.gold);
        assertEquals(3, AppContext.config.tier1Reward);
        assertFalse(level.paused);

        host.tap(160, 1220);
        host.frames(30);
        assertTrue(level.slotSelected);
        host.tap(360, 784);
        host.frames(480);
        assertEquals(2, AppContext.config.tier1Reward);
        // The struck piece was taken off and scored (no swap was made before it).
        assertTrue(ChainResolver.scoreTotal > 0);
        assertTrue(level.world.autoplay);
    }
}
