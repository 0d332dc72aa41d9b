/*
 * In-level boosters (map 1, level 1), after the goal card that opens the level has gone by itself:
 * a booster slot with none left offers three for gold (the resources strip shows over the offer),
 * buying spends 30 gold, and a booster used on a tile sends a striker that takes the piece off; the
 * board is refilled and playable again. A swap that makes only a square clears it; the specials
 * that four and five in a row leave clear their row and, swapped with a neighbour, every piece of
 * the neighbour's colour (a second colour special in the level too); swapped with a line special,
 * it fires the line specials of that colour and the board settles; a line special swapped with a
 * bomb clears, and the board, handed back once it has settled, takes the next drag; so does a
 * bomb swapped with a bomb and a colour special with a colour special, handed back only after the
 * pair's later stage has settled; spiral bolts turn only a plain piece and list it once. Quit and
 * played again, the level takes its swaps. The level-start panel's bomb clears the block around it
 * and its row and column arms; the level opened after it without a purchase has no booster piece;
 * there a colour special that a line special's sweep meets goes, clears a colour (the sixth in a
 * run too) and leaves no charged piece, and the move after a colour special that meets the goals
 * shows the results. The colour cycle holds the level's colours from the level's start.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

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
        // The colour cycle holds the level's colours before any colour special fires.
        int[] cycle = java.util.Arrays.copyOf(level.world.colorIndices, level.world.score), order = level.world.columnOrder.clone();
        java.util.Arrays.sort(cycle);
        java.util.Arrays.sort(order);
        assertArrayEquals(order, cycle);
        // The resources strip and the booster slots' count badges have their sizes.
        assertTrue(level.counterWidth > 0);
        Field badgeWidths = AnimatedSprite.class.getDeclaredField("drawHeight");
        badgeWidths.setAccessible(true);
        assertTrue(((float[]) badgeWidths.get(level))[0] > 0);
        assertTrue(level.goalCardShown);
        host.frames(300);
        assertFalse(level.goalCardShown);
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
        // (a special the refill brings may fire and clear more before the board settles)
        for (int i = 0; i < 900 && !level.world.autoplay; i++) host.frames(1);
        assertTrue(level.world.autoplay);

        // Squares and specials, on boards laid out in colours no goal asks for.
        World world = level.world;
        // The refills draw on the world's random source: seeded, the cascades that follow the
        // laid-out swaps are the same on every run (unseeded, one now and then fired a laid-out special).
        world.random.setSeed(1);
        int[] goals = level.levelMap.currentBoxes;
        int[] free = java.util.stream.IntStream.range(0, 6).filter(c -> c != goals[0] && c != goals[1]).toArray();
        // The goals ask for more, so that what the specials' cascades bring does not win the level
        // (a won board takes no more swaps) before the test is done with it.
        level.levelMap.countdownValues[0] = level.levelMap.countdownValues[1] = 50;
        // A swap that makes only a square (rows 2 and 3, columns 0 and 1) clears it; the piece
        // dragged into it may stay as its special.
        plainStrays(host, world);
        LevelPlayTest.layOut(host, world, free, new int[]{2, 0}, new int[]{2, 1}, new int[]{3, 0}, new int[]{4, 1});
        Array<ActorSpriteView> square = new Array<>();
        for (int[] p : new int[][]{{2, 0}, {2, 1}, {3, 0}}) square.add(world.grid.get(p[0]).get(p[1]));
        ActorSpriteView dragged = world.grid.get(4).get(1);
        boolean[] taken = LevelPlayTest.swapAndWatch(host, world, new int[]{4, 1, 3, 1}, square);
        assertTrue(LevelPlayTest.colours(world), taken[0] && taken[1] && taken[2] && dragged.state != 100);

        // Four in a row leave a line special at row 2, column 2; in a run, it clears its whole row.
        plainStrays(host, world);
        LevelPlayTest.layOut(host, world, free, new int[]{2, 0}, new int[]{2, 1}, new int[]{2, 3}, new int[]{3, 2});
        LevelPlayTest.swapAndWatch(host, world, new int[]{3, 2, 2, 2}, new Array<>());
        assertEquals(LevelPlayTest.colours(world), 400, world.grid.get(2).get(2).state);
        plainStrays(host, world, new int[]{2, 2});
        LevelPlayTest.layOut(host, world, free, new int[]{2, 0}, new int[]{3, 1});
        Array<ActorSpriteView> swept = new Array<>(world.grid.get(2));
        swept.set(1, world.grid.get(3).get(1));
        taken = LevelPlayTest.swapAndWatch(host, world, new int[]{3, 1, 2, 1}, swept);
        for (boolean t : taken) assertTrue(LevelPlayTest.colours(world), t);

        // Five in a row leave a colour special there; swapped with its right neighbour, it clears
        // every piece of that neighbour's colour, and the board settles. So does a second one in
        // the same level (the slot of the colour cycle that the first one took does not stop it).
        for (int special = 0; special < 2; special++) {
            plainStrays(host, world);
            LevelPlayTest.layOut(host, world, free, new int[]{2, 0}, new int[]{2, 1}, new int[]{2, 3}, new int[]{2, 4}, new int[]{3, 2});
            LevelPlayTest.swapAndWatch(host, world, new int[]{3, 2, 2, 2}, new Array<>());
            assertEquals(LevelPlayTest.colours(world), 402, world.grid.get(2).get(2).state);
            plainStrays(host, world, new int[]{2, 2});
            LevelPlayTest.layOut(host, world, free);
            Array<ActorSpriteView> colour = new Array<>();
            for (Array<ActorSpriteView> r : world.grid) for (ActorSpriteView p : r) if (p.color == free[2]) colour.add(p);
            taken = LevelPlayTest.swapAndWatch(host, world, new int[]{2, 2, 2, 3}, colour);
            for (boolean t : taken) assertTrue(special + "\n" + LevelPlayTest.colours(world), t);
            assertTrue(LevelPlayTest.colours(world), !world.busy && !world.refillPending && !world.matchResolvePending);
        }
        // (the level gets back the two moves the second one took, which the swaps below need)
        world.movesLeft += 2;

        // A colour special swapped with a line special (made at row 2 and row 3, column 2, by four
        // and five in a row) fires the line specials of that colour; the board fills and settles,
        // and takes the next swap.
        java.util.Arrays.fill(level.levelMap.countdownValues, 99);
        plainStrays(host, world);
        LevelPlayTest.layOut(host, world, free, new int[]{2, 0}, new int[]{2, 1}, new int[]{2, 3}, new int[]{3, 2});
        LevelPlayTest.swapAndWatch(host, world, new int[]{3, 2, 2, 2}, new Array<>());
        plainStrays(host, world, new int[]{2, 2});
        LevelPlayTest.layOut(host, world, free, new int[]{3, 0}, new int[]{3, 1}, new int[]{3, 3}, new int[]{3, 4}, new int[]{4, 2});
        LevelPlayTest.swapAndWatch(host, world, new int[]{4, 2, 3, 2}, new Array<>());
        assertTrue(LevelPlayTest.colours(world), world.grid.get(2).get(2).state == 400 && world.grid.get(3).get(2).state == 402);
        plainStrays(host, world, new int[]{2, 2}, new int[]{3, 2});
        LevelPlayTest.layOut(host, world, free);
        int left = world.movesLeft;
        LevelPlayTest.swapAndWatch(host, world, new int[]{2, 2, 3, 2}, new Array<>());
        LevelPlayTest.awaitPlay(host, level);
        String board = LevelPlayTest.colours(world);
        for (Array<ActorSpriteView> r : world.grid) for (ActorSpriteView p : r) assertTrue(board, p.state != 102 && !p.charged);
        LevelPlayTest.swap(host, world, LevelPlayTest.findSwap(world));
        for (int i = 0; i < 900 && (i < 60 || !world.autoplay); i++) host.frames(1);
        assertEquals(LevelPlayTest.colours(world), left - 2, world.movesLeft);

        // A row special swapped with a bomb (made at row 3 and row 2, column 2, by four in a row and
        // an L) clears, and the board is handed back once it has settled: a drag made as soon as it
        // takes one clears its run, and the board settles.
        world.movesLeft += 4;
        plainStrays(host, world);
        LevelPlayTest.layOut(host, world, free, new int[]{3, 2}, new int[]{4, 2}, new int[]{2, 3}, new int[]{2, 4}, new int[]{2, 1});
        LevelPlayTest.swapAndWatch(host, world, new int[]{2, 1, 2, 2}, new Array<>());
        plainStrays(host, world, new int[]{2, 2});
        LevelPlayTest.layOut(host, world, free, new int[]{3, 1}, new int[]{3, 3}, new int[]{3, 4}, new int[]{4, 2});
        LevelPlayTest.swapAndWatch(host, world, new int[]{4, 2, 3, 2}, new Array<>());
        assertTrue(LevelPlayTest.colours(world), world.grid.get(2).get(2).state == 502 && world.grid.get(3).get(2).state == 400);
        plainStrays(host, world, new int[]{2, 2}, new int[]{3, 2});
        LevelPlayTest.layOut(host, world, free);
        LevelPlayTest.swap(host, world, new int[]{3, 2, 2, 2});
        LevelPlayTest.awaitPlay(host, level);
        left = world.movesLeft;
        int score = ChainResolver.scoreTotal;
        LevelPlayTest.swap(host, world, LevelPlayTest.findSwap(world));
        for (int i = 0; i < 900 && (i < 60 || !world.autoplay); i++) host.frames(1);
        board = LevelPlayTest.colours(world);
        assertTrue(board, world.autoplay && world.movesLeft == left - 1 && ChainResolver.scoreTotal > score);
        for (Array<ActorSpriteView> r : world.grid) for (ActorSpriteView p : r) assertTrue(board, p.drawable && !p.moving);

        // Two bombs (made at row 2 and row 3, column 2, by two Ls), then two colour specials (by
        // five in a row each), swapped: the board is not handed back till the pair's later stage
        // has run and its refill has settled, and a drag made as soon as it takes one clears its
        // run, and the board settles.
        for (int pair = 502; pair >= 402; pair -= 100) {
            world.movesLeft += 4;
            plainStrays(host, world);
            if (pair == 502) {
                twoBombs(host, world, free);
            } else {
                LevelPlayTest.layOut(host, world, free, new int[]{2, 0}, new int[]{2, 1}, new int[]{2, 3}, new int[]{2, 4}, new int[]{3, 2});
                LevelPlayTest.swapAndWatch(host, world, new int[]{3, 2, 2, 2}, new Array<>());
                plainStrays(host, world, new int[]{2, 2});
                LevelPlayTest.layOut(host, world, free, new int[]{3, 0}, new int[]{3, 1}, new int[]{3, 3}, new int[]{3, 4}, new int[]{4, 2});
                LevelPlayTest.swapAndWatch(host, world, new int[]{4, 2, 3, 2}, new Array<>());
            }
            assertTrue(pair + "\n" + LevelPlayTest.colours(world), world.grid.get(2).get(2).state == pair && world.grid.get(3).get(2).state == pair);
            plainStrays(host, world, new int[]{2, 2}, new int[]{3, 2});
            LevelPlayTest.layOut(host, world, free);
            LevelPlayTest.swap(host, world, new int[]{3, 2, 2, 2});
            for (int i = 0; i < 900 && (i < 120 || !world.autoplay); i++) {
                host.frames(1);
                boolean still = !world.busy;
                for (Array<ActorSpriteView> r : world.grid) for (ActorSpriteView p : r) still &= !p.moving && p.position.equals(p.target);
                assertTrue(pair + " " + i + "\n" + LevelPlayTest.colours(world), still || !world.autoplay);
            }
            left = world.movesLeft;
            score = ChainResolver.scoreTotal;
            LevelPlayTest.swap(host, world, LevelPlayTest.findSwap(world));
            for (int i = 0; i < 900 && (i < 60 || !world.autoplay); i++) host.frames(1);
            board = LevelPlayTest.colours(world);
            assertTrue(board, world.autoplay && world.movesLeft == left - 1 && ChainResolver.scoreTotal > score);
            for (Array<ActorSpriteView> r : world.grid) for (ActorSpriteView p : r) assertTrue(board, p.drawable && !p.moving);
        }

        // Spiral bolts, fired as a colour special's follow-up fires them, turn only a plain piece:
        // one sent to turn a line special (four in a row at row 2, column 2) into the other line
        // special leaves it as it is, and two that hit one plain piece list it once among the
        // live units. (A run the refill brings may fire or move the line special: it is then made
        // again.)
        for (int i = 0; i < 5 && (i == 0 || world.grid.get(2).get(2).state != 400); i++) {
            world.movesLeft += 2;
            plainStrays(host, world);
            LevelPlayTest.layOut(host, world, free, new int[]{2, 0}, new int[]{2, 1}, new int[]{2, 3}, new int[]{3, 2});
            LevelPlayTest.swapAndWatch(host, world, new int[]{3, 2, 2, 2}, new Array<>());
            plainStrays(host, world, new int[]{2, 2});
        }
        LevelPlayTest.layOut(host, world, free);
        ActorSpriteView line = world.grid.get(2).get(2), plain = world.grid.get(world.rows2 - 1).get(world.columns2 - 1);
        assertTrue(LevelPlayTest.colours(world), line.state == 400 && plain.state == 100);
        java.util.function.IntSupplier listed = () -> { int n = 0; for (ActorSpriteView p : ChainResolver.activeUnits) if (p == plain) n++; return n; };
        int before = listed.getAsInt();
        Vector2 from = world.grid.get(0).get(world.columns2 - 1).position;
        BaseEffect[] bolts = new BaseEffect[3];
        for (int b = 0; b < 3; b++) {
            bolts[b] = world.effectPool.obtain();
            while (bolts[b].active) bolts[b] = world.effectPool.obtain();
            bolts[b].initBolt(b == 0 ? line : plain, from.x, from.y, 0F, world.assets, world, false, b == 0 ? 0 : 1, 2);
            world.activeEffects.add(bolts[b]);
            world.shotCount++;
        }
        for (int i = 0; i < 600 && !(bolts[0].impactTriggered && bolts[1].impactTriggered && bolts[2].impactTriggered); i++) host.frames(1);
        assertTrue(bolts[0].impactTriggered && bolts[1].impactTriggered && bolts[2].impactTriggered);
        assertEquals(400, line.state);
        assertTrue(listed.getAsInt() + " " + before, listed.getAsInt() <= Math.max(before, 1));
        LevelPlayTest.awaitPlay(host, level);

        // Quit for the map and played again on the same world, the level takes one swap after another.
        host.tap(61, 1227);
        host.frames(120);
        host.tap(360, 834);
        host.framesUntil("LevelScreen", 900);
        level = Journey.level(host, 100, 1205);
        level.levelMap.countdownValues[0] = level.levelMap.countdownValues[1] = 50;
        for (int move = 0; move < 3; move++) {
            for (int i = 0; i < 900 && (!level.world.autoplay || level.paused); i++) host.frames(1);
            if (move < 2) LevelPlayTest.swap(host, level.world, LevelPlayTest.findSwap(level.world));
        }
        assertEquals(8, level.world.movesLeft);

        // The level-start panel's bomb (its third booster, bought for gold) starts the level at
        // row 5, column 5 (level1d.json sIX, sIY), and fired in a run it clears the 3x3 block
        // around it and the cells two away along its row and column, not an X of diagonals.
        host.tap(61, 1227);
        host.frames(120);
        host.tap(360, 834);
        host.framesUntil("LevelScreen", 900);
        // (the map scrolls back to where it was, and the panel's buttons move with it till it stops)
        LevelScreen map = (LevelScreen) host.screen();
        float x = Float.NaN;
        for (int i = 0; i < 100 && x != map.camera.position.x; i++, host.frames(10)) x = map.camera.position.x;
        AppContext.config.gold = 100;
        host.tap(100, 1205);
        host.frames(120);
        host.tap(535, 621);
        host.frames(30);
        assertEquals(92, AppContext.config.gold);
        host.tap(360, 770);
        host.framesUntil("AnimatedSprite", 300);
        level = (AnimatedSprite) host.screen();
        world = level.world;
        ActorSpriteView bomb = world.grid.get(5).get(5);
        assertEquals(LevelPlayTest.colours(world), 502, bomb.state);
        LevelPlayTest.awaitPlay(host, level);
        int[] boxes = level.levelMap.currentBoxes;
        int[] others = java.util.stream.IntStream.range(0, 6).filter(c -> c != boxes[0] && c != boxes[1]).toArray();
        level.levelMap.countdownValues[0] = level.levelMap.countdownValues[1] = 50;
        LevelPlayTest.layOut(host, world, others, new int[]{5, 6}, new int[]{4, 4});
        bomb.color = others[3];
        Array<ActorSpriteView> blast = new Array<>();
        for (int[] p : new int[][]{{4, 5}, {4, 6}, {6, 4}, {6, 5}, {6, 6}, {5, 3}, {3, 5}}) blast.add(world.grid.get(p[0]).get(p[1]));
        taken = LevelPlayTest.swapAndWatch(host, world, new int[]{4, 4, 5, 4}, blast);
        for (boolean t : taken) assertTrue(LevelPlayTest.colours(world), t);

        // Opened again with nothing bought, the level has no booster piece.
        host.tap(61, 1227);
        host.frames(120);
        host.tap(360, 834);
        host.framesUntil("LevelScreen", 900);
        level = Journey.level(host, 100, 1205);
        world = level.world;
        for (int c = 1; c < 6; c += 2) assertEquals(LevelPlayTest.colours(world), 100, world.grid.get(5).get(c).state);

        // A colour special that a line special's sweep meets plays its move before the board is
        // still again: it goes, and leaves no charged piece out of the runs. It comes after five
        // (the colour cycle as they leave it, every slot taken), and clears a colour all the same.
        LevelPlayTest.awaitPlay(host, level);
        level.levelMap.countdownValues[0] = level.levelMap.countdownValues[1] = 50;
        java.util.Arrays.fill(world.shuffledFlags, 0, world.score, true);
        world.cycleCounter = 0;
        world.cycleComplete = true;
        LevelPlayTest.layOut(host, world, free, new int[]{2, 0}, new int[]{2, 1}, new int[]{2, 3}, new int[]{2, 4}, new int[]{3, 2});
        LevelPlayTest.swapAndWatch(host, world, new int[]{3, 2, 2, 2}, new Array<>());
        plainStrays(host, world, new int[]{2, 2});
        LevelPlayTest.layOut(host, world, free, new int[]{2, 3}, new int[]{2, 4}, new int[]{2, 6}, new int[]{3, 5});
        LevelPlayTest.swapAndWatch(host, world, new int[]{3, 5, 2, 5}, new Array<>());
        assertTrue(LevelPlayTest.colours(world), world.grid.get(2).get(2).state == 402 && world.grid.get(2).get(5).state == 400);
        plainStrays(host, world, new int[]{2, 2}, new int[]{2, 5});
        LevelPlayTest.layOut(host, world, free, new int[]{2, 3}, new int[]{3, 4});
        Array<ActorSpriteView> outside = new Array<>();
        for (int r = 0; r < world.rows2; r++) if (r != 2) for (ActorSpriteView p : world.grid.get(r)) if (p.state == 100) outside.add(p);
        int[] colourOf = new int[outside.size];
        for (int k = 0; k < outside.size; k++) colourOf[k] = outside.get(k).color;
        taken = LevelPlayTest.swapAndWatch(host, world, new int[]{3, 4, 2, 4}, outside);
        board = LevelPlayTest.colours(world);
        boolean cleared = false;
        for (int f = 0; f < 3; f++) {
            int c = free[f];
            boolean all = true;
            for (int k = 0; k < outside.size; k++) all &= colourOf[k] != c || taken[k];
            cleared |= all && java.util.Arrays.stream(colourOf).anyMatch(o -> o == c);
        }
        assertTrue(board, cleared);
        LevelPlayTest.awaitPlay(host, level);
        board = LevelPlayTest.colours(world);
        for (Array<ActorSpriteView> r : world.grid) for (ActorSpriteView p : r) assertTrue(board, !p.charged);

        // A colour special swapped, the next move's run meets the goals: the results show.
        plainStrays(host, world);
        LevelPlayTest.layOut(host, world, free, new int[]{2, 0}, new int[]{2, 1}, new int[]{2, 3}, new int[]{2, 4}, new int[]{3, 2});
        LevelPlayTest.swapAndWatch(host, world, new int[]{3, 2, 2, 2}, new Array<>());
        plainStrays(host, world, new int[]{2, 2});
        LevelPlayTest.layOut(host, world, free);
        LevelPlayTest.swapAndWatch(host, world, new int[]{2, 2, 2, 3}, new Array<>());
        for (int i = 0; i < 900 && !world.autoplay; i++) host.frames(1);
        int[] goal = new int[1];
        int[] swap = LevelPlayTest.findSwap(world, c -> (goal[0] = c) >= 0);
        level.levelMap.currentBoxes[0] = goal[0];
        level.levelMap.countdownValues[0] = level.levelMap.boxCount = 1;
        level.levelMap.countdownValues[1] = 0;
        LevelPlayTest.swap(host, world, swap);
        for (int i = 0; i < 1500 && !level.levelCompletePanel.ready; i++) host.frames(1);
        assertTrue(level.levelCompletePanel.ready);
    }

    /**
     * Makes two bombs, at row 2 and row 3, column 2, by two Ls laid out in free[3]; the first bomb
     * takes another colour, so that the second one's L does not run into it. The refills after the
     * Ls are random, and now and then a run they bring fires or moves a bomb: the Ls are then made
     * again, each pair with two more moves.
     */
    static void twoBombs(Host host, World world, int[] free) {
        for (int i = 0; i < 5 && !(world.grid.get(2).get(2).state == 502 && world.grid.get(3).get(2).state == 502); i++) {
            world.movesLeft += 2;
            plainStrays(host, world);
            LevelPlayTest.layOut(host, world, free, new int[]{3, 2}, new int[]{4, 2}, new int[]{2, 3}, new int[]{2, 4}, new int[]{2, 1});
            LevelPlayTest.swapAndWatch(host, world, new int[]{2, 1, 2, 2}, new Array<>());
            plainStrays(host, world, new int[]{2, 2});
            world.grid.get(2).get(2).color = free[0];
            LevelPlayTest.layOut(host, world, free, new int[]{3, 1}, new int[]{3, 3}, new int[]{3, 4}, new int[]{4, 2}, new int[]{5, 2});
            LevelPlayTest.swapAndWatch(host, world, new int[]{3, 1, 3, 2}, new Array<>());
        }
    }

    /**
     * Once the board has settled, makes plain (for layOut to recolour) the specials that earlier
     * cascades left, all but those at the kept cells: none of them joins or fires into the runs
     * that the next layout makes.
     */
    static void plainStrays(Host host, World world, int[]... kept) {
        for (int i = 0; i < 900 && !world.autoplay; i++) host.frames(1);
        for (int r = 0; r < world.rows2; r++) for (int c = 0; c < world.columns2; c++) {
            int row = r, column = c;
            ActorSpriteView p = world.grid.get(r).get(c);
            if (p.state != 100 && java.util.Arrays.stream(kept).noneMatch(k -> k[0] == row && k[1] == column)) p.morphTo(1, 0);
        }
    }
}
