/*
 * Playing level 1 of map 1: a drag swaps two neighbouring pieces into a run of three, the run is
 * cleared, new pieces fall in and the board is full and still again, ready for the next swap.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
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

    static void swap(Host host, World world, int[] s) {
        int[] a = screenOf(host, world, s[0], s[1]), b = screenOf(host, world, s[2], s[3]);
        host.drag(a[0], a[1], b[0], b[1]);
    }

    @Test
    public void swapMakesARunThatClears() throws Exception {
        Host host = Journey.title();
        Journey.guestMap(host);
        World world = Journey.level(host, 100, 1205).world;
        for (int i = 0; i < 600 && !world.autoplay; i++) host.frames(1);
        assertTrue(world.autoplay);
        int[] s = findSwap(world);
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
    }
}
