/*
 * Buying coins on the world map through the store: the store answers unpaid, so the purchase is
 * cancelled and no coins are added.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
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
public class CoinPurchaseTest {

    @Test
    public void unpaidPurchaseAddsNoCoins() {
        Host host = Host.start();
        host.framesUntil("GameScreen", 1500);
        host.frames(300);
        host.tap(360, 970);
        host.frames(120);
        host.tap(350, 638);
        host.framesUntil("LevelScreen", 900);
        WorldGame game = (WorldGame) host.activity.getApplicationListener();
        int gold = AppContext.config.gold;
        assertTrue(game.purchaseManager.purchaseSystem.isPurchaseManagerInstalled());
        game.purchaseManager.purchaseSystem.purchase("coins25_thdrudtjr");
        host.frames(10);
        assertEquals(gold, AppContext.config.gold);
        assertTrue(host.newLog().contains("PurchaseManager: handlePurchaseCanceled: Purchase cancelled..."));
    }
}
