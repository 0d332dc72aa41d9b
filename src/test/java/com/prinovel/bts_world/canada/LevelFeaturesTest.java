/*
 * The levels of map 1 that turn on level features (3 rotators, 4 moving lines and a path goal, 5
 * switches and bonus tiles, 7 walls): each opens from the map with its features built (level 4's
 * path sprites on its path's cells, with their picture, and given back when it is left) and takes a
 * move; a wall's piece
 * stays out of the runs beside it; after every eTL moves level 3's region takes a quarter turn (its
 * pieces change cells as the turn maps them) once the last move's run through the region has
 * cleared, and the board then takes a swap, and each cell of the region takes a drag; after every
 * eTL moves level 7's walls move from their start cells, whose pieces take a drag again, to their
 * end cells and back (no drag is taken while they are in the air, nor one onto a wall), and the
 * board then takes a swap; level 4's line slides after a count-ending move that fired a colour
 * special, and the board then takes a swap. Level 7 left while its walls are in the air leaves no
 * step under way on the next level: level 1 takes a swap and clears its run. Nor does level 1 left
 * in the second after a bomb + bomb swap: opened again, it clears and scores nothing before a move.
 * Level 4's board takes a row and a column slide and keeps its rows; level 7 left with a segment
 * effect up hands that effect back to the pool once; the freeze step with no piece to freeze stops.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class LevelFeaturesTest {

    @Test
    public void featureLevelsTakeAMove() {
        Host host = Journey.title();
        // levels 1 to 6 won
        AppContext.config.maxLevel = 7;
        Journey.guestMap(host);
        int[][] buttons = {{100, 1065}, {160, 995}, {100, 925}, {100, 785}};
        for (int[] b : buttons) {
            AnimatedSprite screen = Journey.level(host, b[0], b[1]);
            World world = screen.world;
            String level = "level " + AppContext.config.level;
            assertTrue(level, world.hasRotators || world.hasConveyors || world.hasWalls || world.hasSwitches && world.hasBonusTiles);
            // The extras count runs on the levels with an eTL (3, 4, 5 and 7).
            assertEquals(level, world.levelInfo.eTL > 0, world.extrasActive);
            // level7d.json: wB1X {0, 6}, wB1Y {3, 3}
            if (world.hasWalls) assertEquals(level, 109, world.cellGrid.get(3).get(6).state);
            // level4d.json, a path goal (tO 2): tCX {1, 2, 3, 4, 5}, tCY {3, 3, 3, 3, 3}
            if (world.hasConveyors) {
                assertTrue(level, world.pathGoal && world.sprites.size == 5);
                for (int c = 1; c < 6; c++) {
                    com.badlogic.gdx.graphics.g2d.Sprite path = world.sprites.get(c - 1);
                    assertTrue(level + " path cell " + c, path.getTexture() == world.assets.trailRegion.getTexture()
                            && path.getU() == world.assets.trailRegion.getU() && path.getX() == world.cellGrid.get(3).get(c).position.x);
                }
            } else {
                // the pooled World gave level 4's path sprites back when that level was left
                assertEquals(level, 0, world.sprites.size);
            }
            // the goal card that opens the level goes by itself
            for (int i = 0; i < 900 && (screen.paused || !world.autoplay); i++) host.frames(1);
            assertTrue(level, !screen.paused && world.autoplay);
            // The goals are set out of reach, so that the runs (and what falls in after them) cannot win the level.
            java.util.Arrays.fill(screen.levelMap.countdownValues, 99);
            int[] swap = LevelPlayTest.findSwap(world);
            // On the walls level the swap makes a run of three down to the wall at row 3, column 6,
            // of a colour no goal asks for: the wall's piece, of that colour too, stays out of it.
            if (world.hasWalls) {
                for (int r = 3; r < 7; r++) world.grid.get(r).get(6).morphTo(1, 2);
                world.grid.get(5).get(5).morphTo(1, 2);
                world.grid.get(5).get(6).morphTo(1, 3);
                swap = new int[]{5, 5, 5, 6};
            }
            LevelPlayTest.swap(host, world, swap);
            host.frames(5);
            assertFalse(level, world.autoplay);
            for (int i = 0; i < 900 && !world.autoplay; i++) host.frames(1);
            assertTrue(level + "\n" + LevelPlayTest.colours(world), world.autoplay);
            assertEquals(level, world.levelInfo.mTOL - 1, world.movesLeft);
            if (world.hasWalls) assertTrue(level + "\n" + LevelPlayTest.colours(world), world.grid.get(3).get(6).state == 100 && !world.grid.get(3).get(6).charged);
            // Level 3's region (rows and columns 1 and 2, RCC true) turns a quarter after eTL moves:
            // the last of them is laid out on a board with no other run, a run of three down column
            // 2 (rows 0 to 2, two of its pieces in the region), which clears (score up, its pieces
            // gone from their cells) before the turn starts; the turn then moves the piece of row
            // 2, column 1 into row 1, column 1. The board then takes a swap, and the count starts
            // again.
            if (world.hasRotators) {
                while (world.extraLevel > 1) {
                    LevelPlayTest.awaitPlay(host, screen);
                    LevelPlayTest.swap(host, world, LevelPlayTest.findSwap(world));
                }
                int[] goals = screen.levelMap.currentBoxes;
                int[] free = java.util.stream.IntStream.range(0, 6).filter(c -> c != goals[0] && c != goals[1]).toArray();
                LevelPlayTest.layOut(host, world, free, new int[]{1, 2}, new int[]{2, 2}, new int[]{0, 3});
                LevelPlayTest.awaitPlay(host, screen);
                ActorSpriteView turned = world.grid.get(2).get(1);
                ActorSpriteView[] run = {world.grid.get(1).get(2), world.grid.get(2).get(2), world.grid.get(0).get(3)};
                int moves = world.movesLeft, score = ChainResolver.scoreTotal;
                LevelPlayTest.swap(host, world, new int[]{0, 2, 0, 3});
                boolean[] taken = new boolean[run.length];
                for (int i = 0; i < 900 && !world.isMoving; i++) {
                    for (int k = 0; k < run.length; k++) taken[k] |= run[k].charged;
                    host.frames(1);
                }
                assertTrue(level, world.isMoving && world.rotation == 0f);
                assertTrue(level, taken[0] && taken[1] && taken[2] && ChainResolver.scoreTotal > score);
                for (int r = 0; r < 3; r++) assertTrue(level + "\n" + LevelPlayTest.colours(world), world.grid.get(r).get(2).color != free[3]);
                LevelPlayTest.awaitPlay(host, screen);
                assertEquals(level, moves - 1, world.movesLeft);
                assertEquals(level, 90f, world.rotation, 0f);
                assertSame(level + "\n" + LevelPlayTest.colours(world), turned, world.grid.get(1).get(1));
                assertTrue(level, turned.row == 1 && turned.column == 1 && turned.position.equals(world.cellGrid.get(1).get(1).position));
                assertEquals(level, world.extraLevelMax, world.extraLevel);
                LevelPlayTest.swap(host, world, LevelPlayTest.findSwap(world));
                LevelPlayTest.awaitPlay(host, screen);
                assertEquals(level, moves - 2, world.movesLeft);
            }
            // Level 4's line (row 1, columns 0 to 4) slides a cell after eTL moves also when a colour
            // special has fired (its move leaves phase 999): five in row 2 leave one at row 2, column
            // 2, swapped with its neighbour on the count-ending move; the line slides, its settle
            // releases the board and the board takes the next swap. (Specials the first move's
            // cascades left are made plain, so that none joins or fires into the laid-out five.)
            if (world.hasConveyors) {
                int[] goals = screen.levelMap.currentBoxes;
                int[] free = java.util.stream.IntStream.range(0, 6).filter(c -> c != goals[0] && c != goals[1]).toArray();
                LevelBoosterTest.plainStrays(host, world);
                LevelPlayTest.layOut(host, world, free, new int[]{2, 0}, new int[]{2, 1}, new int[]{2, 3}, new int[]{2, 4}, new int[]{1, 2});
                LevelPlayTest.awaitPlay(host, screen);
                LevelPlayTest.swap(host, world, new int[]{1, 2, 2, 2});
                LevelPlayTest.awaitPlay(host, screen);
                assertTrue(level + "\n" + LevelPlayTest.colours(world), world.grid.get(2).get(2).state == 402 && world.extraLevel == 1);
                LevelPlayTest.layOut(host, world, free);
                int moves = world.movesLeft;
                LevelPlayTest.swap(host, world, new int[]{2, 2, 2, 3});
                for (int i = 0; i < 900 && !world.isMoving; i++) host.frames(1);
                assertTrue(level, world.isMoving && world.phase == 999);
                LevelPlayTest.awaitPlay(host, screen);
                assertTrue(level + "\n" + LevelPlayTest.colours(world), world.autoplay && world.indicesA.get(0) == 1);
                assertEquals(level, moves - 1, world.movesLeft);
                LevelPlayTest.swap(host, world, LevelPlayTest.findSwap(world));
                LevelPlayTest.awaitPlay(host, screen);
                assertEquals(level, moves - 2, world.movesLeft);
                // A row slide and a column slide (columns and rows 0 to 4 of row and column 5) move
                // the pieces they take round: the board keeps its rows, no second board is built.
                world.levelInfo.mMRT = new int[]{1};
                world.levelInfo.mSPT = new int[]{0};
                world.levelInfo.mEPT = new int[]{4};
                world.lineC.add(new com.badlogic.gdx.math.Vector2(5, 1));
                world.carOffsets.add(0);
                world.lineD.add(new com.badlogic.gdx.math.Vector2(5, 1));
                world.indicesD.add(0);
                ActorSpriteView last = world.grid.get(5).get(4);
                world.spreadCarsToRoute(screen.mapLayer);
                world.applyPathMoves(screen.mapLayer);
                world.lineC.clear();
                world.lineD.clear();
                assertEquals(level, world.rows2, world.grid.size);
                assertSame(level, last, world.grid.get(5).get(0));
            }
            // Level 7's walls (start cells row 3, columns 0 and 6; end cells row 3, columns 2 and 4)
            // take their step after eTL moves: the start cells are freed and their pieces take a
            // drag, the end cells are walls; after the next eTL moves the walls are back on the start
            // cells. Each count-ending move is laid out at the top, away from the walls; a drag made
            // while the walls are in the air (a run laid out at the bottom) is not taken, nor one
            // onto a wall, and the board then takes a swap.
            if (world.hasWalls) {
                int[] goals = screen.levelMap.currentBoxes;
                int[] free = java.util.stream.IntStream.range(0, 6).filter(c -> c != goals[0] && c != goals[1]).toArray();
                for (int step = 0; step < 2; step++) {
                    while (world.extraLevel > 1) {
                        LevelPlayTest.awaitPlay(host, screen);
                        LevelPlayTest.swap(host, world, LevelPlayTest.findSwap(world));
                    }
                    LevelPlayTest.layOut(host, world, free, new int[]{6, 0}, new int[]{6, 1}, new int[]{5, 2}, new int[]{0, 0}, new int[]{0, 1}, new int[]{1, 2});
                    LevelPlayTest.awaitPlay(host, screen);
                    int moves = world.movesLeft;
                    LevelPlayTest.swap(host, world, new int[]{5, 2, 6, 2});
                    for (int i = 0; i < 900 && !world.hasAura; i++) host.frames(1);
                    LevelPlayTest.swap(host, world, new int[]{1, 2, 0, 2});
                    assertTrue(level, world.hasAura);
                    LevelPlayTest.awaitPlay(host, screen);
                    assertEquals(level, moves - 1, world.movesLeft);
                    String board = level + " step " + step + "\n" + LevelPlayTest.colours(world);
                    int wall = step == 0 ? 4 : 6, freed = step == 0 ? 6 : 4;
                    assertEquals(board, 109, world.cellGrid.get(3).get(wall).state);
                    assertFalse(board, world.grid.get(3).get(wall).canSwap || world.grid.get(3).get(wall).drawable);
                    assertEquals(board, 100, world.cellGrid.get(3).get(freed).state);
                    assertTrue(board, world.grid.get(3).get(freed).canSwap && world.grid.get(3).get(freed).drawable);
                    if (step == 0) {
                        TileSwapController drag = screen.mapLayer.uiState;
                        ActorSpriteView a = world.grid.get(3).get(6);
                        drag.draggedTile = null;
                        LevelPlayTest.swap(host, world, new int[]{3, 6, 4, 6});
                        assertTrue(board, drag.draggedTile == a || world.movesLeft == moves - 2);
                        LevelPlayTest.awaitPlay(host, screen);
                        // A drag onto the wall at row 3, column 4 is not taken, though the dragged
                        // piece would make a run there.
                        ActorSpriteView hidden = world.grid.get(3).get(4);
                        for (int r = 4; r < 6; r++) world.grid.get(r).get(4).morphTo(1, world.grid.get(3).get(5).color);
                        LevelPlayTest.swap(host, world, new int[]{3, 5, 3, 4});
                        LevelPlayTest.awaitPlay(host, screen);
                        assertSame(board, hidden, world.grid.get(3).get(4));
                    }
                }
                int moves = world.movesLeft;
                LevelPlayTest.swap(host, world, LevelPlayTest.findSwap(world));
                LevelPlayTest.awaitPlay(host, screen);
                assertEquals(level, moves - 1, world.movesLeft);
            }
            // Each cell of level 3's rotating region (rows and columns 1 and 2) takes a drag: its
            // piece is seen dragged, or the swap made a run and took a move.
            if (world.hasRotators) {
                TileSwapController drag = screen.mapLayer.uiState;
                for (int r = 1; r < 3; r++) for (int c = 1; c < 3; c++) {
                    ActorSpriteView a = world.grid.get(r).get(c);
                    int moves = world.movesLeft;
                    drag.draggedTile = null;
                    LevelPlayTest.swap(host, world, new int[]{r, c, r, c + 1});
                    assertTrue(level + " cell " + r + ", " + c, drag.draggedTile == a || world.movesLeft == moves - 1);
                    LevelPlayTest.awaitPlay(host, screen);
                }
            }
            host.tap(61, 1227);
            host.frames(120);
            host.tap(360, 834);
            host.framesUntil("LevelScreen", 900);
        }
        // Level 7 left while its walls are in the air: level 1, on the same World, takes a swap and
        // clears its run.
        AnimatedSprite screen = Journey.level(host, 100, 785);
        World world = screen.world;
        LevelPlayTest.awaitPlay(host, screen);
        java.util.Arrays.fill(screen.levelMap.countdownValues, 99);
        while (world.extraLevel > 0) {
            LevelPlayTest.awaitPlay(host, screen);
            LevelPlayTest.swap(host, world, LevelPlayTest.findSwap(world));
        }
        for (int i = 0; i < 900 && !(world.hasAura && world.pendingCount > 0); i++) host.frames(1);
        assertTrue(world.hasAura);
        // A segment effect (listed in activeEffects and leftLamps) is still up when the level is
        // left: the freed World hands it back to its pool once, so two effects obtained after are two.
        world.cellGrid.get(0).get(0).isActive = true;
        world.spawnSegment((short) 0, (short) 0, (short) 0);
        world.cellGrid.get(0).get(0).isActive = false;
        host.tap(61, 1227);
        host.frames(120);
        host.tap(360, 834);
        host.framesUntil("LevelScreen", 900);
        BaseEffect one = world.effectPool.obtain(), two = world.effectPool.obtain();
        assertTrue(one != two);
        world.effectPool.free(two);
        world.effectPool.free(one);
        screen = Journey.level(host, 100, 1205);
        assertSame(world, screen.world);
        LevelPlayTest.awaitPlay(host, screen);
        int score = ChainResolver.scoreTotal;
        LevelPlayTest.swap(host, world, LevelPlayTest.findSwap(world));
        LevelPlayTest.awaitPlay(host, screen);
        assertTrue(LevelPlayTest.colours(world), world.autoplay && world.movesLeft == 9 && ChainResolver.scoreTotal > score);
        // Two bombs (made at row 2 and row 3, column 2, by two Ls) swapped, and level 1 left before
        // the pair's second blast: opened again, for the two seconds after its goal card no cell is
        // cleared and the score stays 0.
        java.util.Arrays.fill(screen.levelMap.countdownValues, 99);
        int[] goals = screen.levelMap.currentBoxes;
        int[] free = java.util.stream.IntStream.range(0, 6).filter(c -> c != goals[0] && c != goals[1]).toArray();
        LevelBoosterTest.twoBombs(host, world, free);
        assertTrue(LevelPlayTest.colours(world), world.grid.get(2).get(2).state == 502 && world.grid.get(3).get(2).state == 502);
        LevelBoosterTest.plainStrays(host, world, new int[]{2, 2}, new int[]{3, 2});
        LevelPlayTest.layOut(host, world, free);
        LevelPlayTest.swap(host, world, new int[]{3, 2, 2, 2});
        host.frames(15);
        assertTrue(world.isDeferred);
        host.tap(61, 1227);
        host.frames(120);
        host.tap(360, 834);
        host.framesUntil("LevelScreen", 900);
        screen = Journey.level(host, 100, 1205);
        LevelPlayTest.awaitPlay(host, screen);
        for (int i = 0; i < 120; i++) {
            host.frames(1);
            boolean still = ChainResolver.scoreTotal == 0;
            for (Array<ActorSpriteView> r : world.grid) for (ActorSpriteView p : r) still &= !p.charged;
            assertTrue(i + "\n" + LevelPlayTest.colours(world), still);
        }
        // The freeze step, with no car and a frozen piece (row 0, column 0) whose neighbours' cells
        // no longer take a freeze, freezes nothing and stops.
        world.cellGrid.get(0).get(1).state = 109;
        world.cellGrid.get(1).get(0).state = 109;
        world.frozenCars.add(world.grid.get(0).get(0));
        world.hasSpawned = true;
        world.updateWorld(world.speedMultiplier + 1);
        assertFalse(world.hasSpawned || world.grid.get(0).get(0).frozen);
    }
}
