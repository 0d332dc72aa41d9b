/*
 * Builds physics pieces for a level: kinematic handle bodies placed from per-piece tables in
 * gameVars, and static bars stretched between two existing bodies. Each body gets a GameObject as
 * its user data, taken from the pool or from obtainEntity, so game code can reach the sprite and
 * flags from the body. Every fixture made here gets category 1024 and mask 10426. Bar geometry is
 * also written into the 25-slot float arrays at the current index, and linked bodies are pushed
 * onto activeBodies. physicsWorld, activeBodies, maps2, gameVars and the texture arrays are
 * dereferenced directly, so they must be set before any builder method runs.
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import base.app.core.util.GameUtils;

public class LevelBuilder {
    protected com.badlogic.gdx.physics.box2d.World physicsWorld;

    /**
     * Shared pool of GameObjects; when no free object is left, newObject makes a fresh one.
     */
    protected final Pool<GameObject> pool = new Pool<GameObject>() {
        @Override
        protected GameObject newObject() {
            return new GameObject();
        }
    };
    /**
     * These ten arrays hold one link per slot, all written at the same index, so index must stay
     * below 25.
     */
    private float[] angles0 = new float[25];
    private float[] angles1 = new float[25];
    private float[] angles2 = new float[25];
    private float[] angles3 = new float[25];
    private float[] endX = new float[25];
    private float[] angleOffsets = new float[25];
    private float[] angles5 = new float[25];
    private float[] jointStiffness = new float[25];
    private float[] angles = new float[25];
    private float[] jointRanges = new float[25];
    protected Array<Body> staticBodies;
    protected Array<Body> dynamicBodies;
    protected Array<Body> activeBodies;
    protected Array<Joint> jointList;
    protected MiniGame1Vars gameVars;
    protected float bodySize;
    protected TextureRegion[] bubbleStrips;
    protected TextureRegion[][][] pieceRegions;
    protected float originX;
    protected float originY;
    protected float spriteScale;
    private int index;
    private Maps maps2;
    private GameObject carriedData;
    private Body hookBody;
    private Sprite leftSprite;
    private Body anchorBody2;
    private Sprite anchorSprite;
    private Array<Fixture> fixtures;

    /**
     * Makes a static bar body between a and d, sized and rotated to span their centres, and
     * records its endpoints and length. For example, a at (4,5) and d at (1,1) gives left (1,1)
     * and right (4,5), stretch (3,4), length 5, angle about 53.13 degrees, and a box 5 long and 1
     * high centred at (2.5,3).
     */
    private void linkBodies(Body a, Body d) {
        Vector2 v = a.getPosition();
        Vector2 v2 = d.getPosition();
        Body b;
        Body d2;
        // order the two bodies from left to right
        if (v.x < v2.x) {
            b = a;
            d2 = d;
        } else {
            b = d;
            d2 = a;
        }
        v = b.getPosition();
        v2 = d2.getPosition();
        // The left end is stored shifted 0.5 left, and both ends also get a copy 0.5 lower. With
        // the example above this gives (0.5,1), (0.5,0.5), (4,5) and (4,4.5).
        this.angles0[this.index] = v.x - 0.5F;
        this.angles1[this.index] = v.y;
        this.angles2[this.index] = v.x - 0.5F;
        this.angles3[this.index] = v.y - 0.5F;
        this.endX[this.index] = v2.x;
        this.angleOffsets[this.index] = v2.y;
        this.angles5[this.index] = v2.x;
        this.jointStiffness[this.index] = v2.y - 0.5F;
        float stretchX = v2.x - v.x;
        float stretchY = v2.y - v.y;
        float stretchDist = (float)Math.sqrt((double)(stretchY * stretchY + stretchX * stretchX));
        float stretchAngleDeg = MathUtils.atan2(stretchY, stretchX) * 57.295776F;
        this.angles[this.index] = stretchAngleDeg;
        this.jointRanges[this.index] = stretchDist;
        // Reads the object of a, not of the left body, so the density and the link both go to
        // whichever body was passed first.
        GameObject dat = (GameObject)a.getUserData();
        float midX = stretchX / 2.0F + v.x;
        float midY = stretchY / 2.0F + v.y;
        float halfLength = this.jointRanges[this.index] / 2.0F;
        float authoredDensity = dat.delayScale;
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        FixtureDef fd1 = new FixtureDef();
        PolygonShape ps1 = new PolygonShape();
        // box spanning the two bodies, rotated along the line between them
        ps1.setAsBox(halfLength, 0.5F, new Vector2(midX, midY), 0.017453292F * stretchAngleDeg);
        fd1.shape = ps1;
        // Same collision filter as the handle fixtures, so bars and handles collide with the same
        // categories.
        fd1.filter.categoryBits = 1024;
        fd1.filter.maskBits = 10426;
        fd1.density = 10.0F;
        fd1.restitution = 0.0F;
        fd1.friction = 70.0F;
        Body linkB = this.physicsWorld.createBody(bd);
        linkB.createFixture(fd1);
        this.activeBodies.add(linkB);
        Sprite linkSprite = new Sprite(this.bubbleStrips[4]);
        // The first setSize applies the global scale; the second keeps the scaled height but
        // stretches the width to the bar length.
        linkSprite.setSize(linkSprite.getWidth() * this.spriteScale, linkSprite.getHeight() * this.spriteScale);
        linkSprite.setSize(this.jointRanges[this.index], linkSprite.getHeight());
        GameObject linkObject;
        // take a pooled object that is not already active
        for(linkObject = this.pool.obtain(); linkObject.isActive; linkObject = this.pool.obtain()) {
        }

        // Active objects are skipped rather than freed back, so once the pool runs out of free
        // objects, obtain builds a new one and the loop ends.
        linkObject.initFromSpawn(linkSprite, 15, 0, 0, false, null, this);
        linkObject.canTrigger = true;
        linkObject.lifeTime = this.angles0[this.index] + 0.5F;
        linkObject.accelRate = this.angles1[this.index];
        linkObject.reachScale = stretchAngleDeg;
        linkObject.delayScale = authoredDensity;
        linkObject.isSkipped = true;
        linkB.setUserData(linkObject);
        ps1.dispose();
        // The first body keeps a reference to its bar and is flagged stunned. Both original bodies
        // are then listed as active along with the bar.
        dat.attachBody = linkB;
        dat.isStunned = true;
        this.activeBodies.add(a);
        this.activeBodies.add(d);
    }

    /**
     * Builds one kinematic handle at origin plus the piece's oX/oY offset. Its body comes from
     * maps2.stage, named from a looked-up key, the piece's oST and "e1", and is sized bodySize
     * square.
     */
    private void createLeftHandle(int pieceIndex) {
        this.hookBody = this.maps2.stage.createBody(GameUtils.buildName(GameUtils.lookup("o15s"), this.gameVars.oST[pieceIndex], "e1"), this.physicsWorld, this.bodySize, this.bodySize);
        this.hookBody.setType(BodyDef.BodyType.KinematicBody);
        this.hookBody.setTransform(this.originX + this.gameVars.oX[pieceIndex], this.originY + this.gameVars.oY[pieceIndex], 0.0F);
        // The fixture list is kept in the shared fixtures field, which the right-handle builder
        // overwrites.
        this.fixtures = this.hookBody.getFixtureList();
        int fl = this.fixtures.size;

        // Each fixture gets a fresh Filter, replacing whatever filter the stage-built body had.
        for(int f = 0; f < fl; ++f) {
            Filter shadowFilter = new Filter();
            shadowFilter.categoryBits = 1024;
            shadowFilter.maskBits = 10426;
            this.fixtures.get(f).setFilterData(shadowFilter);
        }

        // oT is taken as starting at 10 and oET at 1, so both are shifted to zero-based indices
        // into pieceRegions.
        this.leftSprite = new Sprite(this.pieceRegions[this.gameVars.oT[pieceIndex] - 10][this.gameVars.oST[pieceIndex]][this.gameVars.oET[pieceIndex] - 1]);
        this.leftSprite.setSize(this.leftSprite.getWidth() * this.spriteScale, this.leftSprite.getHeight() * this.spriteScale);
        // A centred origin makes the sprite rotate about its middle, matching the body position.
        this.leftSprite.setOrigin(this.leftSprite.getWidth() / 2.0F, this.leftSprite.getHeight() / 2.0F);
        GameObject lseg1obj = this.obtainEntity(this.leftSprite, this.gameVars.oT[pieceIndex], this.gameVars.oST[pieceIndex], this.gameVars.oET[pieceIndex], false, null);
        lseg1obj.isFrozen = true;
        lseg1obj.pivotBody = this.hookBody;
        lseg1obj.layerIndex = this.gameVars.oCAT[pieceIndex];
        lseg1obj.delayScale = this.gameVars.oGMd[pieceIndex];
        this.hookBody.setUserData(lseg1obj);
    }

    /**
     * Same steps as createLeftHandle, but the body and sprite are stored in anchorBody2 and
     * anchorSprite, so building either handle twice replaces the earlier reference.
     */
    private void createRightHandle(int pieceIndex) {
        this.anchorBody2 = this.maps2.stage.createBody(GameUtils.buildName(GameUtils.lookup("o15s"), this.gameVars.oST[pieceIndex], "e1"), this.physicsWorld, this.bodySize, this.bodySize);
        this.anchorBody2.setType(BodyDef.BodyType.KinematicBody);
        this.anchorBody2.setTransform(this.originX + this.gameVars.oX[pieceIndex], this.originY + this.gameVars.oY[pieceIndex], 0.0F);
        this.fixtures = this.anchorBody2.getFixtureList();
        int fl = this.fixtures.size;

        for(int f = 0; f < fl; ++f) {
            Filter shadowFilter = new Filter();
            shadowFilter.categoryBits = 1024;
            shadowFilter.maskBits = 10426;
            this.fixtures.get(f).setFilterData(shadowFilter);
        }

        this.anchorSprite = new Sprite(this.pieceRegions[this.gameVars.oT[pieceIndex] - 10][this.gameVars.oST[pieceIndex]][this.gameVars.oET[pieceIndex] - 1]);
        this.anchorSprite.setSize(this.anchorSprite.getWidth() * this.spriteScale, this.anchorSprite.getHeight() * this.spriteScale);
        this.anchorSprite.setOrigin(this.anchorSprite.getWidth() / 2.0F, this.anchorSprite.getHeight() / 2.0F);
        GameObject lseg1obj = this.obtainEntity(this.anchorSprite, this.gameVars.oT[pieceIndex], this.gameVars.oST[pieceIndex], this.gameVars.oET[pieceIndex], false, null);
        lseg1obj.isFrozen = true;
        lseg1obj.pivotBody = this.anchorBody2;
        lseg1obj.layerIndex = this.gameVars.oCAT[pieceIndex];
        lseg1obj.delayScale = this.gameVars.oGMd[pieceIndex];
        this.anchorBody2.setUserData(lseg1obj);
    }
}
