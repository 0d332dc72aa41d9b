/*
 * Opening a level from the world map: the map pans under a drag and flings back, a tap on level 1
 * opens the level-start panel, and its Play button loads the level screen, whose board is built
 * from maps/map1/level1.png (one plain cell per pixel) and level1d.json. Two boosters bought on the
 * panel start the level with their special pieces.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGpu.class, ShadowGpuSurfaceView.class})
public class OpenLevelTest {

    @Test
    public void tapLevelOneAndPlay() throws Exception {
        Host host = Journey.title();
        LevelScreen map = Journey.guestMap(host);

        float left = map.camera.position.x;
        host.drag(600, 640, 200, 640);
        assertTrue(map.camera.position.x > left + 300);
        host.drag(200, 640, 600, 640);
        host.frames(120);
        assertEquals(left, map.camera.position.x, 0.01f);

        host.tap(100, 1205);
        host.frames(120);
        assertTrue(map.pauseOpen);
        host.tap(185, 621);
        host.frames(30);
        host.tap(360, 621);
        host.frames(30);
        assertEquals(4, AppContext.config.gold);
        host.tap(360, 770);
        host.framesUntil("AnimatedSprite", 300);
        assertEquals("AnimatedSprite", host.screenName());

        World world = ((AnimatedSprite) host.screen()).world;
        BufferedImage png = ImageIO.read(new File("src/main/assets/maps/map1/level1.png"));
        assertEquals(png.getHeight(), world.rows2);
        assertEquals(png.getWidth(), world.columns2);
        for (Array<Unit> row : world.cellGrid) {
            assertEquals(png.getWidth(), row.size);
            for (Unit cell : row) assertEquals(100, cell.state);
        }
        // map1d.json sIT {0, 1, 2}, level1d.json sIX {1, 3, 5}, sIY {5, 5, 5}: the first two bought
        assertEquals(400, world.grid.get(5).get(1).state);
        assertEquals(401, world.grid.get(5).get(3).state);
        assertEquals(100, world.grid.get(5).get(5).state);
    }
}
