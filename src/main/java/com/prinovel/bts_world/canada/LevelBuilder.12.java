/*
 * Creates and tracks physics bodies and their game entities for a level, and draws debug markers
 * at corner points. spawnBody clamps the spawn position and takes a body from maps2.stage. It
 * makes every fixture a filtered sensor and adds the body to dynamicBodies. It then builds a
 * scaled sprite entity aimed at a target, stores it as the body's user data, moves the centre of
 * mass and sets an upward or downward speed. drawPoints and spawnBody both need batch, maps2,
 * physicsWorld and spriteFrames to be set beforehand.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.utils.Array;

public class LevelBuilder {

    // Relative position of the centre of mass within the sprite
    private static final float[] bodyScaleX = { .5f, .5f };
    /**
     * Only index 0 of each array is read; 0.5 puts the mass centre at half the sprite's width and
     * height.
     */
    private static final float[] bodyScaleY = { .5f, .5f };

    protected Array<Body> allBodies;
    protected Array<Body> dynamicBodies;
    protected Array<GameObject> entities;
    protected Array<GameObject> extraEntities;

    private TextureRegion shadowTexture;
    private Maps maps2;
    private GameObject currentEntity;
    private Vector3 currentPoint;
    private Array<Fixture> fixtures;

    protected TextureRegion[][] spriteFrames;
    /**
     * Unset slots stay null and are skipped when drawing.
     */
    Vector3[] corners = new Vector3[28];
    protected float bodySize3;
    protected float bodySpriteScale;
    protected float originY;


    private PolygonSpriteBatch batch;
    private float[]                         angleOffsets = new float[25];
    protected com.badlogic.gdx.physics.box2d.World physicsWorld;

    private int bodyIndex;

    // Draws a small marker at each set corner point
    protected void drawPoints() {
        // The counter is the field bodyIndex, so its value is shared with other code in the class.
        for (bodyIndex = 0; bodyIndex < 28; bodyIndex++) {
            if (corners[bodyIndex] != null) {
                currentPoint = corners[bodyIndex];
                // A 0.25-wide marker is shifted by half its size, 0.125, so it is centred on the
                // point.
                batch.draw(shadowTexture, currentPoint.x - .125f, currentPoint.y - .125f, .25f, .25f);
            }
        }
    }

    protected void spawnBody(float xPos, float yPos, float rot, GameObject target) {
        float trueX;
        // x is clamped to 0.1875–8.8125; for example, 9 becomes 8.8125 and 0.05 becomes 0.1875.
        if (xPos < 0.1875f) {
            trueX = 0.1875f;
        } else if (xPos > 8.8125f) {
            trueX = 8.8125f;
        } else {
            trueX = xPos;
        }
        // y has only a lower bound; with originY 2, a yPos of 1 becomes 2.1875.
        float trueY = originY + 0.1875f;
        if (yPos < trueY) {
            yPos = trueY;
        }

        Body b = this.maps2.stage.a("b" + "20000" + "s" + "4", this.physicsWorld, bodySize3, bodySize3);
        b.setType(BodyDef.BodyType.DynamicBody);
        b.B(true);
        b.setTransform(trueX, yPos, 0f);
        fixtures = b.getFixtureList();
        int fixtureCount = fixtures.size;
        // Each fixture gets a fresh Filter and becomes a sensor, so it reports contacts but gets
        // no collision response.
        for (int z = 0; z < fixtureCount; z++) {
            Filter filter = new Filter();
            filter.categoryBits = 0x0080;
            filter.maskBits = 0x6DFF;
            fixtures.get(z).setFilterData(filter);
            fixtures.get(z).setSensor(true);
        }

        dynamicBodies.add(b);
        Sprite lifeSprite = new Sprite(spriteFrames[0][4]);
        lifeSprite.setSize(lifeSprite.getWidth() * bodySpriteScale, lifeSprite.getHeight() * bodySpriteScale);
        lifeSprite.setOriginCenter();
        GameObject entity = obtainEntity(lifeSprite, 20000, 4, 0, false, null);
        entity.launchRatio = -lifeSprite.getWidth() / 2f;
        entity.gravityFactor = -lifeSprite.getHeight() / 2f;
        entity.useTarget = true;
        entity.targetActor = target;

        b.setUserData(entity);

        MassData shape = b.getMassData();
        // For a 1×2 sprite the centre becomes (0.5, 1).
        shape.center.set((lifeSprite.getWidth() * bodyScaleX[0]), (lifeSprite.getHeight() * bodyScaleY[0]));
        b.setMassData(shape);

        // rot is used as the vertical speed, and the horizontal speed is zero.
        b.setLinearVelocity(0f, rot);
    }
}
