/*
 * Losing level 1 of map 1: the last move is spent with the goals still open, so the continue
 * offer shows; 25 gold buy five more moves and play goes on; when those run out too, the offer's
 * other button leaves the level for the map and takes a heart: the last one, so the level panel's
 * Play then opens the hearts popup. With a heart again, the level is played once more and won: the
 * loss declined before does not keep its results from showing.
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
public class LevelLoseTest {

    /** The level's last move, made with a run of a colour no goal asks for, its goals out of reach of the cascades. */
    static void lastMove(Host host, AnimatedSprite level) {
        World world = level.world;
        int[] goals = level.levelMap.currentBoxes;
        LevelPlayTest.awaitPlay(host, level);
        java.util.Arrays.fill(level.levelMap.countdownValues, 99);
        world.movesLeft = 1;
        int[] swap = LevelPlayTest.findSwap(world, c -> c != goals[0] && c != goals[1]);
        LevelPlayTest.swap(host, world, swap != null ? swap : LevelPlayTest.findSwap(world));
        for (int i = 0; i < 900 && !level.continueOffer.ready; i++) host.frames(1);
    }

    @Test
    public void outOfMovesOffersToContinue() throws Exception {
        Host host = Journey.title();
        Journey.guestMap(host);
        AppContext.config.hearts = 1;
        AnimatedSprite level = Journey.level(host, 100, 1205);
        World world = level.world;
        lastMove(host, level);
        assertTrue(level.continueOffer.ready);
        assertTrue(world.gameOver);

        // A player with 25 gold buys five moves with the right button.
        AppContext.config.gold = 25;
        host.tap(520, 764);
        for (int i = 0; i < 900 && !world.autoplay; i++) host.frames(1);
        assertEquals(5, world.movesLeft);
        assertEquals(0, AppContext.config.gold);
        assertFalse(world.gameOver);
        assertFalse(level.continueOffer.visible);

        // Out of moves again: the left button leaves the level.
        lastMove(host, level);
        assertTrue(java.util.Arrays.toString(level.levelMap.countdownValues) + " moves " + world.movesLeft + " autoplay " + world.autoplay + " paused " + level.paused + " offer " + level.continueOffer.visible + " results " + level.levelCompletePanel.active, level.continueOffer.ready);
        host.tap(200, 764);
        LevelScreen map = Journey.map(host);
        assertEquals(0, AppContext.config.hearts);
        host.tap(100, 1205);
        host.frames(120);
        host.tap(360, 770);
        host.frames(60);
        assertTrue(map.helpOpen);
        assertEquals("LevelScreen", host.screenName());

        // With a heart again, the level played once more and won in the same run ends in its results.
        AppContext.config.hearts = 1;
        host.back();
        host.frames(120);
        host.tap(360, 770);
        host.framesUntil("AnimatedSprite", 300);
        LevelWinTest.win(host, (AnimatedSprite) host.screen());
    }
}
