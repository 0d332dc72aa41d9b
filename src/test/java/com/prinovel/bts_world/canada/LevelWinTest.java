/*
 * Winning level 1 of map 1: swaps that clear the goal colours fill the goal boxes, the level ends
 * with its results panel, which saves the level's score and gives the stars it earns, and its
 * continue button leads back to the map with the level's stars kept and the next level open; the
 * won board takes no more swaps.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
public class LevelWinTest {

    @Test
    public void goalsMetShowTheResultsAndOpenTheNextLevel() throws Exception {
        Host host = Journey.title();
        Journey.guestMap(host);
        AnimatedSprite level = Journey.level(host, 100, 1205);
        World world = level.world;
        int[] goals = level.levelMap.currentBoxes;
        for (int move = 0; move < 10 && !level.effectTertiary.ready; move++) {
            for (int i = 0; i < 900 && !world.autoplay && level.levelMap.boxCount > 0; i++) host.frames(1);
            if (level.levelMap.boxCount == 0) break;
            int[] swap = LevelPlayTest.findSwap(world, c -> c == goals[0] || c == goals[1]);
            LevelPlayTest.swap(host, world, swap != null ? swap : LevelPlayTest.findSwap(world));
        }
        // The won board, once settled, takes no more swaps: the dragged piece stays in its cell.
        for (int i = 0; i < 900 && (world.refillPending || world.matchResolvePending
                || LevelPlayTest.findSwap(world) == null); i++) host.frames(1);
        int[] swap = LevelPlayTest.findSwap(world);
        ActorSpriteView piece = world.grid.get(swap[0]).get(swap[1]);
        LevelPlayTest.swap(host, world, swap);
        assertSame(piece, world.grid.get(swap[0]).get(swap[1]));
        for (int i = 0; i < 600 && !level.effectTertiary.ready; i++) host.frames(1);
        assertEquals(0, level.levelMap.boxCount);
        assertTrue(level.effectTertiary.ready);
        // The level's score is saved, and its stars follow it: 2000 and 3000 (the level's rTS) earn the second and third.
        int score = ChainResolver.scoreTotal;
        assertTrue(score > 0);
        assertEquals(score, AppContext.game.gameServices.getLevelScore(1));
        assertEquals(score >= 3000 ? 3 : score >= 2000 ? 2 : 1, AppContext.config.stars[0][0]);
        // The results panel's continue button (no interstitial is loaded, so the map follows at once).
        host.tap(360, 764);
        host.framesUntil("LevelScreen", 600);
        assertEquals("LevelScreen", host.screenName());
        assertEquals(2, AppContext.config.maxLevel);
        assertTrue(AppContext.config.stars[0][0] >= 1);
    }
}
