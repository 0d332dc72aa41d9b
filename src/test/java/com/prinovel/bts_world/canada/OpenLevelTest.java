/*
 * Opening a level from the world map: the map pans under a drag and flings back, a tap on level 1
 * opens the level-start panel, and its Play button loads the level screen, whose board is built
 * from maps/map1/level1.png (one plain cell per pixel) and level1d.json. Two boosters bought on the
 * panel start the level with their special pieces. A level image's cells take the level's bT
 * entries one each, in scan order, and a lock cell builds one piece.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import device.Host;
import device.ShadowGpu;
import device.ShadowGpuSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;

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

        // A level image of one row: a 16728064 cell (state 101, special kind 259, no bT entry),
        // then a 16724787 cell, a pinned 9511749 cell and an 8388607 cell, which take bT's
        // entries one each in scan order.
        BufferedImage row = new BufferedImage(4, 1, BufferedImage.TYPE_INT_RGB);
        int[] colours = {16728064, 16724787, 9511749, 8388607};
        for (int c = 0; c < colours.length; c++) row.setRGB(c, 0, colours[c]);
        File image = File.createTempFile("level", ".png");
        image.deleteOnExit();
        ImageIO.write(row, "png", image);
        world.levelInfo.bT = new short[]{1, 2, 3, 4};
        world.cellGrid.clear();
        Files files = Gdx.files;
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class},
                (proxy, method, args) -> method.getName().equals("internal") && "test/level.png".equals(args[0])
                        ? new FileHandle(image) : method.invoke(files, args));
        try {
            world.loadLevel("test/level.png");
        } finally {
            Gdx.files = files;
        }
        Array<Unit> cells = world.cellGrid.get(0);
        assertEquals(259, cells.get(0).specialKind);
        assertEquals(4, world.activeSlots.size);
        assertTrue(world.activeSlots.contains(cells.get(0), true));
        assertEquals(1, cells.get(1).coverItem);
        assertEquals(2, cells.get(2).coverItem);
        assertEquals(3, cells.get(3).coverItem);
    }
}
