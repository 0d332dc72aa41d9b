/*
 * Physics levels: level 8 of map 1 opens from the map, and its Box2D layer holds the bodies that
 * maps/map1/zzz8.json lists (two "r1000" bodies), shaped as maps/map1/afb.xml gives them; the layer
 * steps as the level runs, and the board below it takes a swap on its bottom row. Its clipper finds
 * the overlap of two circles' squares, and a small special coin spirals to the move counter without
 * shrinking past nothing.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.GeometryUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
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
public class PhysicsLevelTest {

    @Test
    public void physicsLevelBuildsItsBodies() throws Exception {
        Host host = Journey.title();
        // levels 1 to 7 won
        AppContext.config.maxLevel = 8;
        LevelScreen map = Journey.guestMap(host);
        host.tap(160, 715);
        host.frames(120);
        assertTrue(map.pauseOpen);
        host.tap(360, 770);
        host.framesUntil("AnimatedSprite", 300);
        assertEquals("AnimatedSprite", host.screenName());
        assertEquals(8, AppContext.config.level);

        LevelBuilder layer = ((AnimatedSprite) host.screen()).world.frame;
        Array<Body> all = new Array<>();
        layer.physicsWorld.getBodies(all);
        // zzz8.json: nR 2, rX {1, 3}, rY {2, 2}
        assertEquals(2, layer.catBodies.size);
        for (int i = 0; i < 2; i++) {
            Body body = layer.catBodies.get(i);
            assertTrue(all.contains(body, true));
            assertEquals(BodyDef.BodyType.DynamicBody, body.getType());
            assertEquals(layer.originX + 1 + 2 * i, body.getPosition().x, 1e-4f);
            // afb.xml's r1000s<i>: one 32 px box, friction 0.5, scaled by 0.00625 to 0.2 units
            Fixture fixture = body.getFixtureList().first();
            assertEquals(0.5f, fixture.getFriction(), 1e-6f);
            PolygonShape box = (PolygonShape) fixture.getShape();
            assertEquals(4, box.getVertexCount());
            Vector2 corner = new Vector2(), max = new Vector2();
            for (int v = 0; v < 4; v++) {
                box.getVertex(v, corner);
                max.set(Math.max(max.x, corner.x), Math.max(max.y, corner.y));
            }
            assertEquals(0.2f, max.x, 1e-5f);
            assertEquals(0.2f, max.y, 1e-5f);
        }
        // The layer steps with the level: the bodies fall onto the ground under them.
        AnimatedSprite level = (AnimatedSprite) host.screen();
        World world = level.world;
        float y = layer.catBodies.get(0).getPosition().y;
        // (the goal card that opens the level goes by itself, then the board takes drags)
        LevelPlayTest.awaitPlay(host, level);
        assertTrue(layer.catBodies.get(0).getPosition().y < y - 0.5f);
        // The board lies on the screen: a drag on its bottom row swaps two pieces there, which swap
        // back at once on a board laid out with no run (a random board may make one, and the run
        // takes the pieces off).
        LevelPlayTest.layOut(host, world, new int[]{0, 1, 2});
        ActorSpriteView a = world.grid.get(0).get(0), b = world.grid.get(0).get(1);
        LevelPlayTest.swap(host, world, new int[]{0, 0, 0, 1});
        TileSwapController swap = level.mapLayer.uiState;
        for (int i = 0; i < 300 && !(swap.draggedTile == a && swap.partnerTile == b); i++) host.frames(1);
        assertTrue(swap.draggedTile == a && swap.partnerTile == b);

        // The layer's clipper cuts a circle of radius 1 by a circle of radius 0.5 whose centre is
        // 1.2 to its right: each is taken as its bounding square, and the overlap is the strip from
        // x 0.7 to 1 and y -0.5 to 0.5, of area 0.3 (to Box2D's float precision so far out).
        BodyDef def = new BodyDef();
        def.position.set(100, 100);
        Body subject = layer.physicsWorld.createBody(def);
        def.position.set(101.2f, 100);
        Body clip = layer.physicsWorld.createBody(def);
        CircleShape circle = new CircleShape();
        circle.setRadius(1);
        Fixture water = subject.createFixture(circle, 0);
        circle.setRadius(0.5f);
        Fixture piece = clip.createFixture(circle, 0);
        circle.dispose();
        PolygonShape square = new PolygonShape();
        Array<Vector2> overlap = new Array<>();
        assertTrue(layer.clipper.clipPolygons(water, piece, overlap, new Array<>(), square, new Vector2[]{new Vector2(), new Vector2(), new Vector2(), new Vector2()}, new Vector2(), new Vector2(), new Array<>(), false));
        assertEquals(0.3f, GeometryUtils.polygonArea(layer.clipper.toFloatArray(overlap), 0, overlap.size * 2), 0.005f);
        layer.clipper.freePrimaryVectors();
        square.dispose();
        layer.physicsWorld.destroyBody(subject);
        layer.physicsWorld.destroyBody(clip);

        // A small special coin (kind 8, 0.85 wide when it hands over) pops 6 right of and 6 below
        // the move counter, then spirals to it: its width never goes below 0, and it slides (the
        // shrink to nothing over a quarter turn) on the way.
        ParticleSpawner sparks = layer.renderer;
        Rectangle counter = world.game.counterPanel;
        sparks.addLingering(counter.x + counter.width / 2 + 6, counter.y + counter.height / 2 - 6, 0, 0, 8);
        SpriteEffect coin = sparks.lingeringParticles.peek();
        java.lang.reflect.Field width = SpriteEffect.class.getDeclaredField("width");
        width.setAccessible(true);
        for (int i = 0; i < 600 && !coin.isStatic; i++) host.frames(1);
        assertTrue(coin.isStatic && coin.decelerating);
        boolean slid = false;
        for (int i = 0; i < 600 && coin.phaseActive; i++) {
            host.frames(1);
            slid |= coin.sliding;
            assertTrue(i + ": " + width.getFloat(coin), width.getFloat(coin) >= 0);
        }
        assertTrue(slid && coin.phaseDone);
    }
}
