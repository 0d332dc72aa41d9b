/*
 * Buying hearts with gems from the world map's lives button (HeartPowerUpView): the five-heart
 * offer with too few gems opens the shop and buys nothing; the one-heart offer takes its 8 gems
 * and adds the heart when it lands in the HUD.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class HeartPurchaseTest {

    @Test
    public void heartIsBoughtWithGemsOnlyWhenTheyAreEnough() {
        Host host = Journey.title();
        LevelScreen map = Journey.guestMap(host);
        // Two levels lost: three hearts left.
        AppContext.config.hearts = 3;
        int gold = AppContext.config.gold;
        assertEquals(20, gold);
        Rectangle lives = map.livesBounds;
        host.tap((int) (lives.x + lives.width / 2), (int) (Host.HEIGHT - lives.y - lives.height / 2));
        host.frames(120);
        assertTrue(map.helpOpen);

        // Five hearts for 25 gems: too few, the shop opens instead and nothing is bought.
        host.tap(527, 945);
        host.frames(120);
        assertTrue(map.shopOpen);
        assertEquals(gold, AppContext.config.gold);
        assertEquals(3, AppContext.config.hearts);
        host.back();
        host.frames(120);
        assertTrue(map.helpOpen);

        // One heart for 8 gems.
        host.tap(527, 801);
        host.frames(400);
        assertFalse(map.helpOpen);
        assertEquals(gold - 8, AppContext.config.gold);
        assertEquals(4, AppContext.config.hearts);
    }
}
