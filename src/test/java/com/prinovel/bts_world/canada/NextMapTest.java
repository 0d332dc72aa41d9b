/*
 * Winning the newest map's last level: map 1's level 8 won opens map 2, and the results panel's
 * continue leads through the intro to map 2; the app started again from the settings saved right
 * after the win opens on map 2 with map 2's own level table, and map 2's level 1 opens. Map 2 is
 * the last map among the game files: its level won shows its results and leads back to map 2.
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
public class NextMapTest {

    @Test
    public void lastLevelWonLeadsThroughTheIntroToTheNextMap() throws Exception {
        Host host = Journey.title();
        // levels 1 to 7 of map 1 won
        AppContext.config.maxLevel = 8;
        Journey.guestMap(host);
        AnimatedSprite level = Journey.level(host, 160, 715);
        assertEquals(8, AppContext.config.level);
        win(host, level);
        // The settings as saved on the results, for a relaunch below.
        String saved = AppContext.config.saveData.readString();

        // The results panel's continue: the intro, then map 2 with its level 1 open.
        host.tap(360, 764);
        host.framesUntil("IntroScreen", 600);
        assertEquals("IntroScreen", host.screenName());
        Journey.map(host);
        assertEquals(2, AppContext.config.map);
        assertEquals(2, AppContext.config.maxMap);
        assertEquals(1, AppContext.config.maxLevel);

        // The app closed on the results and started again, in a new process (the settings at their
        // defaults until read): the saved settings and the map table are map 2's (one level).
        AppContext.config.saveData.writeString(saved, false);
        AppContext.config = new AppContext.Config();
        host = Journey.title();
        assertEquals(2, AppContext.config.map);
        assertEquals(1, AppContext.owner.maps.mapInfo.nL);
        // The returning guest's Play, and map 2's level 1.
        host.tap(360, 970);
        Journey.map(host);
        level = Journey.level(host, 100, 1205);
        assertEquals("AnimatedSprite", host.screenName());
        assertEquals(2, AppContext.config.map);
        assertEquals(1, AppContext.config.level);

        // Map 2's level won: its results, and continue leads back to map 2, as no map 3 is shipped.
        win(host, level);
        host.tap(360, 764);
        Journey.map(host);
        assertEquals("LevelScreen", host.screenName());
        assertEquals(2, AppContext.config.map);
        assertEquals(2, AppContext.config.maxMap);
    }

    /**
     * Wins the level with one swap, whatever the random board: the goals are left at one piece of
     * the first colour and the top rows are set for a run of it; then the results panel is up.
     */
    private static void win(Host host, AnimatedSprite level) {
        World world = level.world;
        LevelPlayTest.awaitPlay(host, level);
        int goal = level.levelMap.currentBoxes[0], top = world.rows2 - 1;
        level.levelMap.countdownValues[0] = 1;
        level.levelMap.countdownValues[1] = 0;
        level.levelMap.boxCount = 1;
        // A piece's colour and the goal box it counts for (animCode).
        for (int[] cell : new int[][]{{top, 0, goal}, {top, 1, goal}, {top - 1, 2, goal}, {top, 2, goal == 0 ? 1 : 0}}) {
            ActorSpriteView piece = world.grid.get(cell[0]).get(cell[1]);
            piece.color = piece.animCode = cell[2];
        }
        LevelPlayTest.swap(host, world, new int[]{top - 1, 2, top, 2});
        for (int i = 0; i < 900 && !level.levelCompletePanel.ready; i++) host.frames(1);
        assertTrue(LevelPlayTest.colours(world) + java.util.Arrays.toString(level.levelMap.countdownValues), level.levelCompletePanel.ready);
    }
}
