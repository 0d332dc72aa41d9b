/*
 * Playing level 1 of map 1: a drag swaps two neighbouring pieces into a run of three, the run is
 * cleared and scores, new pieces fall in and the board is full and still again, ready for the next
 * swap; an L of two runs leaves a bomb; a board with no move is shuffled and takes a swap. Level 2's
 * holes under its obstacles fill after each move, and runs through the pieces its chain, lock and
 * cover hold break them and leave no removed piece; after those slides a colour special clears its colour,
 * and its shot at a chained piece of that colour breaks a link and leaves no hole. A character's shot,
 * fired from either side of a cell, points along its path as it flies.
 * The helpers lay a board out for LevelBoosterTest's squares and specials.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;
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
public class LevelPlayTest {

    static String colours(World world) {
        StringBuilder s = new StringBuilder();
        for (int r = world.rows2 - 1; r >= 0; r--) {
            for (ActorSpriteView p : world.grid.get(r)) s.append(p.state == 100 ? Integer.toString(p.color) : "#");
            s.append('\n');
        }
        return s.toString();
    }

    /** A swap of two plain cells' pieces, at (row, column) and its right (dx 1) or upper (dy 1) neighbour, that makes a run of three. */
    static int[] findSwap(World world) {
        return findSwap(world, c -> true);
    }

    /** The same, for a run whose colour passes the test. */
    static int[] findSwap(World world, java.util.function.IntPredicate colour) {
        int rows = world.rows2, cols = world.columns2;
        int[][] g = new int[rows][cols];
        for (int r = 0; r < rows; r++) for (int c = 0; c < cols; c++) g[r][c] = world.cellGrid.get(r).get(c).state == 100 ? world.grid.get(r).get(c).color : -1 - r * cols - c;
        for (int r = 0; r < rows; r++) for (int c = 0; c < cols; c++) for (int d = 0; d < 2; d++) {
            int r2 = r + d, c2 = c + 1 - d;
            if (r2 >= rows || c2 >= cols || g[r][c] < 0 || g[r2][c2] < 0) continue;
            int t = g[r][c]; g[r][c] = g[r2][c2]; g[r2][c2] = t;
            boolean run = runAt(g, r, c) && colour.test(g[r][c]) || runAt(g, r2, c2) && colour.test(g[r2][c2]);
            g[r2][c2] = g[r][c]; g[r][c] = t;
            if (run) return new int[]{r, c, r2, c2};
        }
        return null;
    }

    static boolean runAt(int[][] g, int r, int c) {
        int k = g[r][c], h = 1, v = 1;
        for (int i = c - 1; i >= 0 && g[r][i] == k; i--) h++;
        for (int i = c + 1; i < g[r].length && g[r][i] == k; i++) h++;
        for (int i = r - 1; i >= 0 && g[i][c] == k; i--) v++;
        for (int i = r + 1; i < g.length && g[i][c] == k; i++) v++;
        return h >= 3 || v >= 3;
    }

    /** The screen pixel (y down) of a cell's centre. */
    static int[] screenOf(Host host, World world, int row, int column) {
        Vector3 v = new Vector3(world.elapsed3 + (column + 0.5f) * Unit.tileWidth, world.originY + (row + 0.5f) * Unit.tileHeight, 0);
        ((AnimatedSprite) host.screen()).mapLayer.camera.project(v);
        return new int[]{Math.round(v.x), Host.HEIGHT - Math.round(v.y)};
    }

    /** Runs frames until the level takes a drag: its board has settled (autoplay), no card or panel pauses it and its camera stands still. */
    static void awaitPlay(Host host, AnimatedSprite level) {
        Vector3 at = new Vector3(Float.NaN, 0, 0);
        for (int i = 0; i < 3000 && (!level.world.autoplay || level.paused || !at.equals(level.mapLayer.camera.position)); i++) {
            at.set(level.mapLayer.camera.position);
            host.frames(1);
        }
    }

    static void swap(Host host, World world, int[] s) {
        int[] a = screenOf(host, world, s[0], s[1]), b = screenOf(host, world, s[2], s[3]);
        host.drag(a[0], a[1], b[0], b[1]);
    }

    /** Once the board has settled, recolours it in free[0..2] with no run (specials keep theirs) and the given cells in free[3]. */
    static void layOut(Host host, World world, int[] free, int[]... cells) {
        for (int i = 0; i < 900 && !world.autoplay; i++) host.frames(1);
        for (int r = 0; r < world.rows2; r++) for (int c = 0; c < world.columns2; c++) {
            ActorSpriteView p = world.grid.get(r).get(c);
            if (p.state == 100) p.morphTo(1, free[(r + c) % 3]);
        }
        for (int[] p : cells) world.grid.get(p[0]).get(p[1]).morphTo(1, free[3]);
    }

    /** Makes the swap and tells which of the watched pieces were taken off while the board settled. */
    static boolean[] swapAndWatch(Host host, World world, int[] swap, Array<ActorSpriteView> watched) {
        swap(host, world, swap);
        boolean[] taken = new boolean[watched.size];
        for (int i = 0; i < 900 && (i < 300 || world.busy || world.refillPending || world.matchResolvePending); i++, host.frames(1)) {
            for (int k = 0; k < watched.size; k++) taken[k] |= watched.get(k).charged;
        }
        return taken;
    }

    @Test
    public void swapMakesARunThatClears() throws Exception {
        Host host = Journey.title();
        Journey.guestMap(host);
        AnimatedSprite level = Journey.level(host, 100, 1205);
        World world = level.world;
        awaitPlay(host, level);
        assertTrue(world.autoplay);
        assertEquals(0, ChainResolver.scoreTotal);
        // The moves clear colours the goals do not ask for, so that the level is not won (and then
        // takes no more swaps) before the test is done with it.
        int[] goals = level.levelMap.currentBoxes;
        int[] free = java.util.stream.IntStream.range(0, 6).filter(c -> c != goals[0] && c != goals[1]).toArray();
        int[] s = findSwap(world, c -> c != goals[0] && c != goals[1]);
        if (s == null) s = findSwap(world);
        ActorSpriteView a = world.grid.get(s[0]).get(s[1]);
        swap(host, world, s);
        // The dragged piece holds its neighbour's cell, and the run it made is being removed.
        assertEquals(s[2], a.row);
        assertEquals(s[3], a.column);
        assertSame(a, world.grid.get(s[2]).get(s[3]));
        host.frames(5);
        int removed = 0;
        for (Array<ActorSpriteView> row : world.grid) for (ActorSpriteView p : row) if (p.charged || p.state == 102) removed++;
        assertTrue(colours(world), removed >= 3);
        for (int i = 0; i < 900 && !world.autoplay; i++) host.frames(1);
        assertTrue(colours(world), world.autoplay);
        for (int r = 0; r < world.rows2; r++) for (int c = 0; c < world.columns2; c++) {
            ActorSpriteView p = world.grid.get(r).get(c);
            assertTrue(colours(world), p.state != 102 && p.drawable && !p.charged && !p.moving && world.cellGrid.get(r).get(c).state == 100);
        }
        // The run scored.
        int score = ChainResolver.scoreTotal;
        assertTrue(score > 0);

        // A run of three across a run of three (an L, its corner at row 2, column 2) leaves a bomb
        // there: the board is recoloured with no run, a fourth colour laid out so the swap makes the L.
        for (int r = 0; r < world.rows2; r++) for (int c = 0; c < world.columns2; c++) world.grid.get(r).get(c).morphTo(1, free[(r + c) % 3]);
        for (int[] p : new int[][]{{2, 0}, {2, 1}, {3, 2}, {4, 2}, {2, 3}}) world.grid.get(p[0]).get(p[1]).morphTo(1, free[3]);
        ActorSpriteView corner = world.grid.get(2).get(3);
        swap(host, world, new int[]{2, 2, 2, 3});
        host.frames(1);
        assertEquals(502, corner.state);
        // The run's other pieces go and new ones fall in; the bomb keeps its cell.
        boolean removing = true;
        for (int i = 0; i < 300 && removing; i++) {
            host.frames(1);
            removing = false;
            for (Array<ActorSpriteView> row : world.grid) for (ActorSpriteView p : row) removing |= p.charged;
        }
        assertSame(colours(world), corner, world.grid.get(2).get(2));
        assertTrue(!corner.charged && corner.state == 502);
        // The second move scored too, and the level's counter climbs to the score.
        for (int i = 0; i < 900 && !world.autoplay; i++) host.frames(1);
        assertTrue(ChainResolver.scoreTotal > score);
        java.lang.reflect.Field shown = LevelRenderer.class.getDeclaredField("displayedScore");
        shown.setAccessible(true);
        for (int i = 0; i < 600 && shown.getInt(level.levelMap) != ChainResolver.scoreTotal; i++) host.frames(1);
        assertEquals(ChainResolver.scoreTotal, shown.getInt(level.levelMap));

        // A board with no move left (four colours in blocks of two by two) is shuffled, and then
        // takes a swap.
        for (int i = 0; i < 900 && !world.autoplay; i++) host.frames(1);
        java.util.Arrays.fill(level.levelMap.countdownValues, 99);
        for (int r = 0; r < world.rows2; r++) for (int c = 0; c < world.columns2; c++) world.grid.get(r).get(c).morphTo(1, free[r % 2 * 2 + c % 2]);
        assertNull(findSwap(world));
        world.matchResolvePending = true;
        for (int i = 0; i < 900 && (world.matchResolvePending || world.endPending || findSwap(world) == null); i++) host.frames(1);
        int left = world.movesLeft;
        swap(host, world, findSwap(world));
        for (int i = 0; i < 900 && (i < 60 || !world.autoplay); i++) host.frames(1);
        assertEquals(colours(world), left - 1, world.movesLeft);

        // Quit to the map (pause, quit) and play level 2, as if level 1 were won: after each move
        // every cell under and beside its chains, covers, locks and stones holds a piece again.
        for (int i = 0; i < 900 && !world.autoplay; i++) host.frames(1);
        host.tap(61, 1227);
        host.frames(120);
        host.tap(360, 834);
        host.framesUntil("LevelScreen", 900);
        host.frames(60);
        AppContext.config.maxLevel = 2;
        level = Journey.level(host, 160, 1135);
        world = level.world;
        assertEquals(2, AppContext.config.level);
        // Each move clears a cell no piece can fall straight into, under the chain at row 4, column 1
        // and under the stone at row 2, column 3: a run of a colour none of the cells around has,
        // from the left, its last piece moved up from below. Then runs through the pieces the chain
        // (its second hit), the lock at row 4, column 5 and the cover at row 4, column 3 hold.
        int[][][] moves = {{{3, 0}, {3, 1}, {2, 2}, {3, 2}, {4, 1}, {2, 1}, {3, 3}, {4, 2}, {4, 0}},
                {{1, 1}, {1, 2}, {0, 3}, {1, 3}, {1, 0}, {1, 4}, {2, 2}, {2, 4}},
                {{4, 0}, {4, 1}, {3, 2}, {4, 2}, {5, 0}, {5, 1}, {5, 2}, {3, 0}, {3, 1}, {4, 3}},
                {{4, 6}, {4, 5}, {3, 4}, {4, 4}, {5, 6}, {5, 5}, {5, 4}, {3, 6}, {3, 5}, {4, 3}},
                {{4, 2}, {4, 3}, {3, 4}, {4, 4}, {5, 2}, {5, 3}, {5, 4}, {3, 2}, {3, 3}, {4, 1}, {4, 5}}};
        for (int move = 0; ; move++) {
            // (the goal card that opens the level goes by itself)
            for (int i = 0; i < 900 && (!world.autoplay || level.paused); i++) host.frames(1);
            StringBuilder states = new StringBuilder(move + "\n" + colours(world));
            for (Array<ActorSpriteView> row : world.grid) for (ActorSpriteView p : row) states.append(p.state).append(p.charged ? "c " : " ");
            assertEquals(states.toString(), 10 - move, world.movesLeft);
            // the level opens with no run (nothing scored), and its goals are set out of reach, so
            // that cascades cannot win it before the last move
            if (move == 0) assertEquals(0, ChainResolver.scoreTotal);
            java.util.Arrays.fill(level.levelMap.countdownValues, 99);
            // the board's four corners are no cells, a stone's cell holds no piece, and no removed
            // piece is left on the board
            for (int r = 0; r < world.rows2; r++) for (int c = 0; c < world.columns2; c++) {
                Unit cell = world.cellGrid.get(r).get(c);
                ActorSpriteView p = world.grid.get(r).get(c);
                assertTrue(states.toString(), cell.state == 102 || (cell.blocking || p.state != 102) && p.state != 200);
            }
            if (move == moves.length) break;
            int[][] m = moves[move];
            java.util.List<Integer> near = new java.util.ArrayList<>();
            for (int k = 4; k < m.length; k++) near.add(world.grid.get(m[k][0]).get(m[k][1]).color);
            // the lowest such colour that no goal asks for, if there is one
            int x = -1;
            for (int c = 5; c >= 0; c--) if (!near.contains(c) && (x < 0 || c != level.levelMap.currentBoxes[0] && c != level.levelMap.currentBoxes[1])) x = c;
            for (int c = 5; x < 0; c--) if (c != level.levelMap.currentBoxes[0] && c != level.levelMap.currentBoxes[1]) x = c;
            for (int k = 0; k < 3; k++) world.grid.get(m[k][0]).get(m[k][1]).morphTo(1, x);
            // the piece moved up takes a colour none of its neighbours has, so that it makes no run
            // where it stands (the board may still be scanned after the level's opening)
            java.util.Set<Integer> around = new java.util.HashSet<>(java.util.List.of(x));
            for (int[] d : new int[][]{{0, 1}, {1, 0}, {0, -1}, {-1, 0}}) {
                int r = m[3][0] + d[0], c = m[3][1] + d[1];
                if (r >= 0 && r < world.rows2 && c >= 0 && c < world.columns2) around.add(world.grid.get(r).get(c).color);
            }
            int y = 0;
            while (around.contains(y)) y++;
            world.grid.get(m[3][0]).get(m[3][1]).morphTo(1, y);
            // (with every colour about, a cell around of the run's colour takes one its neighbours have not)
            for (int k = 4; k < m.length; k++) {
                ActorSpriteView p = world.grid.get(m[k][0]).get(m[k][1]);
                java.util.Set<Integer> by = new java.util.HashSet<>(java.util.List.of(x));
                for (int[] d : new int[][]{{0, 1}, {1, 0}, {0, -1}, {-1, 0}}) {
                    int r = m[k][0] + d[0], c = m[k][1] + d[1];
                    if (r >= 0 && r < world.rows2 && c >= 0 && c < world.columns2) by.add(world.grid.get(r).get(c).color);
                }
                for (int c = 0; c < 6 && p.color == x && p.state == 100; c++) if (!by.contains(c)) p.morphTo(1, c);
            }
            swap(host, world, new int[]{m[2][0], m[2][1], m[3][0], m[3][1]});
        }
        // The chain and the lock broke and let their cells go; the cover lost a layer at least.
        Unit chain = world.cellGrid.get(4).get(1), lock = world.cellGrid.get(4).get(5);
        assertTrue(chain.chainLevel == 0 && chain.state == 100 && !world.grid.get(4).get(1).chained);
        assertTrue(lock.lockLevel == 0 && lock.state == 100 && !world.grid.get(4).get(5).locked);
        assertTrue(world.cellGrid.get(4).get(3).coverLevel < 2);

        // After these slides, five in a row on row 3 leave a colour special; swapped with its right
        // neighbour, it clears every piece of that neighbour's colour, and the board settles.
        int[] goals2 = level.levelMap.currentBoxes;
        int[] free2 = java.util.stream.IntStream.range(0, 6).filter(c -> c != goals2[0] && c != goals2[1]).toArray();
        // (the specials the slides left are made plain, and the refills' source is seeded, so that
        // nothing the earlier moves left joins the five or fires into it)
        for (int i = 0; i < 900 && !world.autoplay; i++) host.frames(1);
        for (Array<ActorSpriteView> r : world.grid) for (ActorSpriteView p : r) if (p.state >= 400) p.morphTo(1, 0);
        world.random.setSeed(1);
        layOut(host, world, free2, new int[]{3, 0}, new int[]{3, 1}, new int[]{3, 3}, new int[]{3, 4}, new int[]{2, 2});
        swapAndWatch(host, world, new int[]{2, 2, 3, 2}, new Array<>());
        assertEquals(colours(world), 402, world.grid.get(3).get(2).state);
        layOut(host, world, free2);
        Array<ActorSpriteView> colour = new Array<>();
        for (Array<ActorSpriteView> r : world.grid) for (ActorSpriteView p : r) if (p.state == 100 && p.color == world.grid.get(3).get(3).color) colour.add(p);
        // The piece the chain at row 2, column 5 holds, if the cascades have left it, takes that colour
        // too: the special's shot breaks a link, and no hole is left.
        Unit link = world.cellGrid.get(2).get(5);
        boolean held = link.state == 104;
        int links = link.chainLevel;
        world.grid.get(2).get(5).morphTo(1, world.grid.get(3).get(3).color);
        boolean[] taken = swapAndWatch(host, world, new int[]{3, 2, 3, 3}, colour);
        for (boolean t : taken) assertTrue(colours(world), t);
        assertTrue(colours(world), !world.busy && !world.refillPending && !world.matchResolvePending);
        String board = colours(world);
        assertTrue(board, !held || link.chainLevel < links);
        for (Array<ActorSpriteView> r : world.grid) for (ActorSpriteView p : r) assertTrue(board, !p.charged);

        // A character's shot (Effect kind 17) at the cell of row 3, column 3, fired from its left and
        // from its right as a shooter fires it: on every frame of its flight the quad's nose (its
        // drawn angle in degrees, turned a half turn for the unmirrored quad heading left) points
        // where the shot moved, from steep at the start to flat at the end.
        Unit token = world.cellGrid.get(3).get(3);
        for (boolean right : new boolean[]{true, false}) {
            Effect shot = world.markerPool.obtain();
            while (shot.alive) shot = world.markerPool.obtain();
            float x = right ? token.position.x - 3 : token.position.x + Unit.tileWidth + 3;
            shot.initTokenEffect(x, token.position.y + 0.83125f, world.grid.get(0).get(0), token, 0, world.assets, world, new StationaryEffect(), right);
            world.particles.add(shot);
            for (int i = 0, flights = 0; i < 300 && shot.flying; i++) {
                float x0 = shot.position.x, y0 = shot.position.y;
                host.frames(1);
                if (!shot.flying || shot.position.x == x0) continue;
                double moved = Math.toDegrees(Math.atan2(shot.position.y - y0, shot.position.x - x0));
                double off = ((shot.spinAngle + (right ? 0 : 180) - moved) % 360 + 540) % 360 - 180;
                assertEquals((right ? "right" : "left") + " frame " + flights++, 0, off, 2);
            }
            assertTrue(!shot.flying);
        }
    }
}
