/*
 * Buying a coin pack in the world map's shop through the store: while the store answers unpaid the
 * purchase is cancelled and no coins are added; once test code sets the store to paid, the pack's
 * coins are credited through handlePurchase and the shop's reward.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;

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
public class CoinPurchaseTest {

    @Test
    public void coinPackIsCreditedOnlyWhenPaid() throws Exception {
        Host host = Journey.title();
        LevelScreen map = Journey.guestMap(host);
        host.tap(245, 60);
        host.frames(120);
        assertTrue(map.shopOpen);
        int gold = AppContext.config.gold;

        host.tap(535, 445);
        host.frames(400);
        assertEquals(gold, AppContext.config.gold);
        assertTrue(host.newLog().contains("PurchaseManager: handlePurchaseCanceled: Purchase cancelled..."));

        Field paid = PurchaseManagerGoogleBilling.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        host.tap(535, 445);
        host.frames(400);
        assertEquals(gold + 25, AppContext.config.gold);
    }
}
