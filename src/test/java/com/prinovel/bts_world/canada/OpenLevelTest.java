/*
 * Opening a level from the world map: the map pans under a drag and flings back, a tap on level 1
 * opens the level-start panel, and its Play button loads the level screen, whose board is built
 * from maps/map1/level1.png (one plain cell per pixel) and level1d.json.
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
    }
}
