/*
 * Winning level 1 of map 1: swaps that clear the goal colours fill the goal boxes, the level ends
 * with its results panel, which saves the level's score and gives the stars it earns, and its
 * continue button leads back to the map with the level's stars kept and the next level open; the
 * won board takes no more swaps. Level 4, won next in the same run, ends the same way, though it is
 * won on the last of five moves bought when it ran out of moves: the run of that move meets the goals.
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
        win(host, Journey.level(host, 100, 1205));
        assertEquals(2, AppContext.config.maxLevel);
        assertTrue(AppContext.config.stars[0][0] >= 1);
        // A second win in the same run, on the pooled level screen and world: the map opens level
        // 2's panel, which the back key closes, and level 4, won by its goal boxes too, is played
        // (levels 2 and 3 won).
        LevelScreen map = Journey.map(host);
        assertTrue(map.pauseOpen);
        host.back();
        host.frames(120);
        AppContext.config.maxLevel = 4;
        AnimatedSprite level4 = Journey.level(host, 160, 995);
        assertEquals(4, AppContext.config.level);
        // Out of moves there, 25 gold buy five more, and the last of them is the one whose run
        // meets the goals (one piece short, of the colour of a run the board offers): the level is
        // won, not offered again, also when the piece lands in its box after the board has settled.
        LevelLoseTest.lastMove(host, level4);
        AppContext.config.gold = 25;
        host.tap(520, 764);
        World world = level4.world;
        for (int i = 0; i < 900 && !world.autoplay; i++) host.frames(1);
        int[] colour = new int[1];
        LevelPlayTest.findSwap(world, c -> (colour[0] = c) >= 0);
        level4.levelMap.currentBoxes[0] = colour[0];
        level4.levelMap.countdownValues[0] = level4.levelMap.boxCount = world.movesLeft = 1;
        level4.levelMap.countdownValues[1] = 0;
        win(host, level4);
        assertEquals(5, AppContext.config.maxLevel);
        assertTrue(AppContext.config.stars[0][3] >= 1);
    }

    /** Plays the open level until its goals are met, checks its results panel, and continues to the map. */
    static void win(Host host, AnimatedSprite level) {
        World world = level.world;
        int number = AppContext.config.level;
        int[] goals = level.levelMap.currentBoxes, counts = level.levelMap.countdownValues;
        for (int move = 0; move < 10 && !level.levelCompletePanel.ready; move++) {
            for (int i = 0; i < 900 && (!world.autoplay || level.paused) && level.levelMap.boxCount > 0; i++) host.frames(1);
            if (level.levelMap.boxCount == 0) break;
            int[] swap = LevelPlayTest.findSwap(world, c -> c == goals[0] && counts[0] > 0 || c == goals[1] && counts[1] > 0);
            LevelPlayTest.swap(host, world, swap != null ? swap : LevelPlayTest.findSwap(world));
        }
        // The won board, once settled, takes no more swaps: the dragged piece stays in its cell.
        for (int i = 0; i < 900 && (world.refillPending || world.matchResolvePending
                || LevelPlayTest.findSwap(world) == null); i++) host.frames(1);
        int[] swap = LevelPlayTest.findSwap(world);
        ActorSpriteView piece = world.grid.get(swap[0]).get(swap[1]);
        LevelPlayTest.swap(host, world, swap);
        assertSame(piece, world.grid.get(swap[0]).get(swap[1]));
        for (int i = 0; i < 600 && !level.levelCompletePanel.ready; i++) host.frames(1);
        assertEquals(0, level.levelMap.boxCount);
        assertTrue(level.levelCompletePanel.ready);
        // The level's score is saved, and its stars follow it: 2000 and 3000 (the level's rTS) earn the second and third.
        int score = ChainResolver.scoreTotal;
        assertTrue(score > 0);
        assertEquals(score, AppContext.game.gameServices.getLevelScore(number));
        assertEquals(score >= 3000 ? 3 : score >= 2000 ? 2 : 1, AppContext.config.stars[0][number - 1]);
        // The results panel's continue button (no interstitial is loaded, so the map follows at once).
        host.tap(360, 764);
        host.framesUntil("LevelScreen", 600);
        assertEquals("LevelScreen", host.screenName());
    }
}
