/*
 * Turns the level description in gameVars into Box2D bodies, joints and scaled sprites.
 * buildBodies2 walks the nO entries once and picks a branch by type oT, subtype oST and the chain
 * fields. Each branch creates bodies through maps2.stage, gives every fixture a collision filter,
 * wraps the sprite in a GameObject from obtainEntity and stores that as the body's user data. New
 * bodies are collected in activeBodies and catBodies, and index, lastHitBody, lastX and lastY
 * carry over from one entry to the next, so entry order matters. Switches are built after the
 * loop, only when a chain piece was seen, and each is linked to already collected bodies.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import java.util.HashMap;

import shared.game.util.helpers.GameUtils;

/**
 * Builds the Box2D bodies, joints and sprites for a minigame level.
 */
public class LevelBuilder {

    // sprite scaling and body sizing defaults
    protected float spriteScale;
    /**
     * bodySize sizes pieces, shelves, segments, caps and switch bodies; bodySize2 sizes every
     * rider body.
     */
    protected float bodySize;
    protected float bodySize2;
    protected float bodySize3;
    // position offsets
    protected float originX;
    protected float originY;
    private float baseHeight;
    private float barX;
    /**
     * lastX, lastY and lastHitBody hold the position and body of the most recent shelf chain's
     * cap, which is the parent for the next shelf entry with oGMd 1.
     */
    private float lastX;
    private float lastY;

    // misc state
    protected float catSpriteScale;
    // support object references
    protected Renderer renderer;
    /**
     * maps2.stage creates every body from a built name, the world and a size pair.
     */
    private Maps maps2;
    protected MiniGame1Vars gameVars;
    protected World physicsWorld;
    // texture region arrays
    protected TextureRegion[][][] pieceRegions;
    protected TextureRegion[][] blueSpriteGrid;
    protected TextureRegion[][][] endRegions;
    protected TextureRegion[][][] frontTextures;
    protected TextureRegion[] axleTextures;
    protected TextureRegion[] shellRegions;
    protected TextureRegion backgroundTexture;
    // Box2D body containers
    protected Array<Body> staticBodies;
    protected Array<Body> dynamicBodies;
    /**
     * Receives pieces, hooks, shelves, segments, caps and switch bodies; the switch step searches
     * it for switchable pieces, so all pieces must be built before the switches.
     */
    protected Array<Body> activeBodies;
    /**
     * Refilled from the world each time a shelf chain is finished.
     */
    protected Array<Joint> jointList;
    /**
     * Every rider body is added here, whichever branch made it.
     */
    protected Array<Body> catBodies;
    protected Array<Body> bumperBodies;
    protected Array<GameObject> activeData;
    protected Array<GameObject> bumperActors;
    private Array<Fixture> fixtures;
    private Array<Contact> contacts;
    // per-chain position arrays (size 25)
    private float[] angles0 = new float[25];
    /**
     * These nine arrays are written only for chain pieces with oCL 0, at slot index; with 25
     * slots, index must stay below 25.
     */
    private float[] angles1 = new float[25];
    private float[] angles2 = new float[25];
    private float[] angles3 = new float[25];
    private float[] endX = new float[25];
    private float[] angleOffsets = new float[25];
    private float[] angles5 = new float[25];
    private float[] jointStiffness = new float[25];
    private Json json2;
    private float[] angles = new float[25];
    // level feature flags
    protected boolean comboEnabled;
    // set when the level contains chain pieces
    private boolean boosting;
    /**
     * Set only when a type 13, subtype 10 piece is made static.
     */
    protected boolean attackEnabled;
    // current chain index
    private int index;
    private boolean bothActorsPresent;
    private Fixture fixtureRef;
    // chain and reference bodies
    private Body bodyA;
    private Body bodyB;
    private GameObject carriedData;
    private Body ballBody;
    /**
     * hookBody and anchorBody2 are read right after createLeftHandle and createRightHandle for
     * chain pieces.
     */
    private Body hookBody;
    private Body anchorBody2;
    private Body lastHitBody;
    // anchor points
    private Vector2 anchorOffset;
    private static final float[] flipperHeights = {0.59375f, 0.66875f, 0.5625f};

    /**
     * Picks a branch by oT first (16 hanging piece, 15 chain part, 14 caged piece), then by oST
     * (anything but 100 is a single piece, 100 is a shelf chain), and builds switches afterwards.
     * It returns nothing; results are left in the body arrays, jointList and the flag fields.
     */
    private void buildBodies2() {
        // Flags and index start fresh on each call, so they describe only the level being built.
        attackEnabled = false;
        comboEnabled = false;
        boosting = false;
        index = 0;
        // loop through each body to create
        int totalBodies = gameVars.nO;
        for (int i = 0; i < totalBodies; i++) {
            // hanging piece with a rider on a distance joint
            if (gameVars.oT[i] == 16) {
                // The body name joins o16s, the subtype and e1, so every type 16 body uses end
                // type 1 in its name while its sprite below uses oET.
                Body chargedBody = maps2.stage.createBody(
                        GameUtils.joinParts(GameUtils.buildName("o16s"), gameVars.oST[i], "e1"),
                        physicsWorld, bodySize, bodySize);
                chargedBody.setType(BodyDef.BodyType.DynamicBody);
                // Level coordinates are offsets from originX and originY; every branch adds them
                // the same way.
                chargedBody.setTransform(originX + gameVars.oX[i], originY + gameVars.oY[i], 0f);
                fixtures = chargedBody.getFixtureList();
                // Each fixture receives its own filter object. The a and b pairs differ by kind of
                // body (piece, rope rider, caged rider, switch), so keep them matched across
                // branches when changing one.
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
                    filter.a = 2048;
                    filter.b = (short)27899;
                    fixtures.get(f).g(filter);
                }
                activeBodies.add(chargedBody);

                // Frames are indexed [oT - 10][oST][oET - 1], so oT must be at least 10 and oET at
                // least 1; for example oT 16, oST 2, oET 1 reads pieceRegions[6][2][0].
                TextureRegion chargedFrame = pieceRegions[gameVars.oT[i] - 10][gameVars.oST[i]][gameVars.oET[i] - 1];
                Sprite chargedSprite = new Sprite(chargedFrame);
                float scaledW3 = chargedSprite.getWidth() * spriteScale;
                GameUtils.scaleSprite(chargedSprite.getHeight(), spriteScale, chargedSprite, scaledW3, 0, 0);
                GameObject chargedData = obtainEntity(chargedSprite, gameVars.oT[i], gameVars.oST[i], gameVars.oET[i], false, null);
                chargedData.isCharged = true;
                // Each hanging piece draws its own swayRate between 0.01 and 0.05 from the shared
                // renderer random.
                chargedData.swayRate = GameUtils.randomInRange(renderer.random, 0.01f, 0.05f);
                chargedBody.setUserData(chargedData);
                Body riderBody2 = maps2.stage.createBody(
                        GameUtils.buildName("r1000s").append(gameVars.oCAT[i]).toString(),
                        physicsWorld, bodySize2, bodySize2);
                riderBody2.setType(BodyDef.BodyType.DynamicBody);
                fixtures = riderBody2.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
                    filter.a = 8192;
                    filter.b = (short)27867;
                    fixtures.get(f).g(filter);
                }
                catBodies.add(riderBody2);
                // Riders always use row 0 of blueSpriteGrid, with the column picked by oCAT.
                TextureRegion riderFrame3 = blueSpriteGrid[0][gameVars.oCAT[i]];
                Sprite riderSprite2 = new Sprite(riderFrame3);
                riderSprite2.setSize(riderSprite2.getWidth() * catSpriteScale, riderSprite2.getHeight() * catSpriteScale);
                riderSprite2.setOrigin(0f, 0f);
                // Centres the rider horizontally under the piece and sets it its own height plus
                // 0.3 below the piece's y: with piece width 1.0 and a rider 0.6 wide and 0.5 high,
                // rdx2 is 0.2 and the rider y is the piece y minus 0.8.
                float rdx2 = (chargedSprite.getWidth() - riderSprite2.getWidth()) / 2f;
                riderBody2.setTransform(originX + gameVars.oX[i] + rdx2,
                        originY + gameVars.oY[i] - riderSprite2.getHeight() + -0.3f, 0f);

                GameObject riderData2 = obtainEntity(riderSprite2, 1000, gameVars.oCAT[i], 0, false, null);
                riderData2.isDetached = false;
                riderData2.onRope = true;
                riderBody2.setUserData(riderData2);
                // heldBody lets the piece's GameObject reach its rider later.
                chargedData.heldBody = riderBody2;

                com.badlogic.gdx.physics.box2d.joints.a_2 prismaticJointDef = new com.badlogic.gdx.physics.box2d.joints.a_2();
                // Both anchors are taken after the two bodies have their transforms: one a tenth
                // of the piece height up, the other eight tenths of the rider height up.
                Vector2 anchor1 = new Vector2(GameUtils.computeOffset(chargedSprite, 2f, chargedBody.q().x),
                                              chargedBody.q().y + chargedSprite.getHeight() * 0.1f);
                Vector2 anchor2 = new Vector2(GameUtils.computeOffset(riderSprite2, 2f, riderBody2.q().x),
                                              riderBody2.q().y + riderSprite2.getHeight() * 0.8f);
                prismaticJointDef.b = chargedBody;
                prismaticJointDef.c = riderBody2;
                prismaticJointDef.e.set(chargedBody.m(anchor1));
                prismaticJointDef.f.set(riderBody2.m(anchor2));
                // g takes the distance between the two anchors as they stand before the joint is
                // created.
                prismaticJointDef.g = anchor1.dst(anchor2);
                prismaticJointDef.h = 1f;
                physicsWorld.createJoint(prismaticJointDef);
                chargedSprite.setPosition(chargedBody.q().x, chargedBody.q().y);
                riderSprite2.setPosition(riderBody2.q().x, riderBody2.q().y);

                // chain piece
            } else if (gameVars.oT[i] == 15) {
                // oCL gives a chain piece's role: 0 creates a left handle and records its hook in
                // slot index, 1 only creates a left handle, and 2 creates the right handle and
                // links hookBody to anchorBody2. index advances on 0 and on 2 but not on 1.
                if (gameVars.oCL[i] == 0) {
                    createLeftHandle(i);
                    // record the hook's position for this chain
                    Body hook = hookBody;
                    Vector2 hookPos = hook.q();
                    float x = hookPos.x;
                    // Worked example: a hook at (3, 4) gives angles0 and angles2 2.5, angles1 and
                    // angleOffsets 4, angles3 and jointStiffness 3.5, endX and angles5 3, and
                    // angles 0.
                    float left = angles0[index] = x - 0.5f;
                    float y = hookPos.y;
                    angles1[index] = y;
                    angles2[index] = left;
                    float bottom = angles3[index] = y - 0.5f;
                    endX[index] = x;
                    angleOffsets[index] = y;
                    angles5[index] = x;
                    jointStiffness[index] = bottom;
                    angles[index] = 0f;
                    // The hook is added here for oCL 0 entries, which lets the switch step find
                    // it.
                    activeBodies.add(hook);
                    index++;
                } else if (gameVars.oCL[i] == 1) {
                    createLeftHandle(i);
                } else if (gameVars.oCL[i] == 2) {
                    createRightHandle(i);
                    linkBodies(hookBody, anchorBody2);
                    index++;
                }
                // Any chain piece, whatever its oCL, enables the switch step after the loop.
                boosting = true;

                // if regular obstacle
            } else if (gameVars.oT[i] == 14) {
                // Caged piece: built like a single piece and marked isFrozen, with a rider centred
                // inside it.
                Body obstacleBody = maps2.stage.createBody(
                        GameUtils.buildName("o").append(gameVars.oT[i]).append("s").append(gameVars.oST[i]).append("e")
                                .append(gameVars.oET[i]).toString(),
                        physicsWorld, bodySize, bodySize);
                obstacleBody.setType(BodyDef.BodyType.DynamicBody);
                obstacleBody.setTransform(originX + gameVars.oX[i], originY + gameVars.oY[i], 0f);
                fixtures = obstacleBody.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
                    filter.a = 8;
                    filter.b = (short)28159;
                    fixtures.get(f).g(filter);
                }
                activeBodies.add(obstacleBody);

                TextureRegion obstacleFrame = pieceRegions[gameVars.oT[i] - 10][gameVars.oST[i]][gameVars.oET[i] - 1];
                Sprite obstacleSprite = new Sprite(obstacleFrame);
                float scaledW2 = obstacleSprite.getWidth() * spriteScale;
                GameUtils.scaleSprite(obstacleSprite.getHeight(), spriteScale, obstacleSprite, scaledW2, 0, 0);
                GameObject obstacleData = obtainEntity(obstacleSprite, gameVars.oT[i], gameVars.oST[i], gameVars.oET[i], false, null);
                obstacleData.isFrozen = true;
                obstacleBody.setUserData(obstacleData);
                Body riderBody = maps2.stage.createBody(
                        GameUtils.buildName("r1000s").append(gameVars.oCAT[i]).toString(),
                        physicsWorld, bodySize2, bodySize2);
                riderBody.setType(BodyDef.BodyType.DynamicBody);
                fixtures = riderBody.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
                    // Riders inside pieces and on shelf caps share the a 512, b 1 filter, unlike
                    // the rope rider's.
                    filter.a = 512;
                    filter.b = (short)1;
                    fixtures.get(f).g(filter);
                }
                catBodies.add(riderBody);

                TextureRegion riderFrame2 = blueSpriteGrid[0][gameVars.oCAT[i]];
                Sprite riderSprite = new Sprite(riderFrame2);
                riderSprite.setSize(riderSprite.getWidth() * catSpriteScale, riderSprite.getHeight() * catSpriteScale);
                riderSprite.setOrigin(0f, 0f);
                // Centres the rider in the piece both ways: a piece 1.0 by 1.0 and a rider 0.6 by
                // 0.4 give rdx 0.2 and rdy 0.3.
                float rdx = (obstacleSprite.getWidth() - riderSprite.getWidth()) / 2f;
                float rdy = (obstacleSprite.getHeight() - riderSprite.getHeight()) / 2f;
                riderBody.setTransform(originX + gameVars.oX[i] + rdx, originY + gameVars.oY[i] + rdy, 0f);

                GameObject riderData = obtainEntity(riderSprite, 1000, gameVars.oCAT[i], 0, false, null);
                riderData.isDetached = false;
                riderData.inObstacle = true;
                riderBody.setUserData(riderData);
                obstacleData.heldBody = riderBody;

                // Two joints from the piece to the rider share the same x, one at the rider's y
                // and one a rider height higher, so the rider is held at two points.
                com.badlogic.gdx.physics.box2d.joints.j riderRev1 = new com.badlogic.gdx.physics.box2d.joints.j();
                riderRev1.a(obstacleBody, riderBody,
                        new Vector2(GameUtils.computeOffset(riderSprite, 2f, riderBody.q().x), riderBody.q().y));
                physicsWorld.createJoint(riderRev1);
                com.badlogic.gdx.physics.box2d.joints.j riderRev2 = new com.badlogic.gdx.physics.box2d.joints.j();
                riderRev2.a(obstacleBody, riderBody,
                        new Vector2(GameUtils.computeOffset(riderSprite, 2f, riderBody.q().x),
                                riderBody.q().y + riderSprite.getHeight()));
                physicsWorld.createJoint(riderRev2);

                // single piece
            } else if (gameVars.oST[i] != 100) {
                Body pieceBody = maps2.stage.createBody(
                        GameUtils.buildName("o").append(gameVars.oT[i]).append("s").append(gameVars.oST[i]).append("e")
                                .append(gameVars.oET[i]).toString(),
                        physicsWorld, bodySize, bodySize);
                pieceBody.setType(BodyDef.BodyType.DynamicBody);
                pieceBody.setTransform(originX + gameVars.oX[i], originY + gameVars.oY[i], 0f);
                fixtures = pieceBody.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
                    filter.a = 8;
                    filter.b = (short)28159;
                    fixtures.get(f).g(filter);
                }
                activeBodies.add(pieceBody);
                // attach visual sprite to the piece
                TextureRegion pieceFrame = pieceRegions[gameVars.oT[i] - 10][gameVars.oST[i]][gameVars.oET[i] - 1];
                Sprite pieceSprite = new Sprite(pieceFrame);
                float scaledW = pieceSprite.getWidth() * spriteScale;
                GameUtils.scaleSprite(pieceSprite.getHeight(), spriteScale, pieceSprite, scaledW, 0, 0);
                GameObject pieceData = obtainEntity(pieceSprite, gameVars.oT[i], gameVars.oST[i], gameVars.oET[i], false, null);
                pieceBody.setUserData(pieceData);

                // a pivot piece is forced to static type
                if (gameVars.oT[i] == 13 && gameVars.oST[i] == 10) {
                    pieceBody.setType(BodyDef.BodyType.StaticBody);
                    pieceData.isExploding = true;
                    attackEnabled = true;
                }

                // hanging shelf chain with an end cap and rider
            } else {
                // The head shelf always uses frontTextures row 1 and the name part s101, whatever
                // segment pattern follows.
                TextureRegion shelfFrame = frontTextures[gameVars.oT[i] - 10][1][gameVars.oET[i] - 1];
                Sprite pieceShelf = new Sprite(shelfFrame);
                pieceShelf.setSize(pieceShelf.getWidth() * spriteScale, pieceShelf.getHeight() * spriteScale);
                pieceShelf.setOrigin(0f, 0f);
                // shelfOffset places the next part the head's height minus 0.125 below it, so
                // adjoining parts overlap by 0.125; a head 1.0 high gives -0.875.
                float shelfOffset = -pieceShelf.getHeight() + 0.125f;
                Body shelfBody = maps2.stage.createBody(
                        GameUtils.buildName("o").append(gameVars.oT[i]).append("s101e").append(gameVars.oET[i]).toString(),
                        physicsWorld, bodySize, bodySize);
                float initX = 0f;
                float initY = 0f;
                float finalOffset = shelfOffset;
                // a shelf without gravity is placed at its own position
                if (gameVars.oGMd[i] == 0f) {
                    initX = originX + gameVars.oX[i];
                    initY = originY + gameVars.oY[i];
                    shelfBody.setType(BodyDef.BodyType.KinematicBody);
                    shelfBody.setTransform(initX - pieceShelf.getWidth() / 2F, initY, 0f);
                    // a shelf with gravity hangs below the previous chain
                } else if (gameVars.oGMd[i] == 1f) {
                    // Reads the cap position stored at the end of the previous shelf chain, so a
                    // gravity shelf needs an earlier shelf chain in the entry list.
                    initX = lastX;
                    initY = lastY;
                    shelfBody.setType(BodyDef.BodyType.DynamicBody);
                    shelfBody.setTransform(initX - pieceShelf.getWidth() / 2F, finalOffset + initY, 0f);
                    finalOffset = -pieceShelf.getHeight() + 0.125f;
                }
                fixtures = shelfBody.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
                    filter.a = 8;
                    filter.b = (short)28159;
                    fixtures.get(f).g(filter);
                }
                shelfBody.B(false);
                activeBodies.add(shelfBody);

                if (gameVars.oGMd[i] == 1f) {
                    // Joins the new head to the previous chain's cap, with the anchor at the
                    // head's computed x and at its y plus its height.
                    com.badlogic.gdx.physics.box2d.joints.h_2 revJoint = new com.badlogic.gdx.physics.box2d.joints.h_2();
                    revJoint.a(lastHitBody, shelfBody,
                            new Vector2(GameUtils.computeOffset(pieceShelf, 2f, shelfBody.q().x),
                                    shelfBody.q().y + pieceShelf.getHeight()));
                    revJoint.i = -2.953097f;
                    revJoint.j = 2.953097f;
                    revJoint.h = true;
                    revJoint.k = 10f;
                    physicsWorld.createJoint(revJoint);
                }

                GameObject shelfData = obtainEntity(pieceShelf, gameVars.oT[i], gameVars.oST[i], gameVars.oET[i], false, null);
                shelfData.isSplit = true;
                shelfBody.setUserData(shelfData);
                // oCL counts the chain's parts including the head: oCL 3 adds two segments, and
                // oCL 0 or 1 adds none, so the cap hangs straight from the head.
                int shelfSegments = gameVars.oCL[i];
                // iterate over segments to build each piece of the shelf
                int segIndex = 0;
                for (int s = 1; s < shelfSegments; s++) {
                    // oST is 100 in this branch, so segType alternates 100, 101, 100 and so on,
                    // and segType - 100 selects frontTextures row 0 or 1.
                    int segType = segIndex % 2 + gameVars.oST[i];
                    TextureRegion segFrame = frontTextures[gameVars.oT[i] - 10][segType - 100][gameVars.oET[i] - 1];
                    Sprite pieceShelf1 = new Sprite(segFrame);
                    float scaledW1 = pieceShelf1.getWidth() * spriteScale;
                    GameUtils.scaleSprite(pieceShelf1.getHeight(), spriteScale, pieceShelf1, scaledW1, 0, 0);
                    Body segBody = maps2.stage.createBody(
                            GameUtils.buildName("o").append(gameVars.oT[i]).append("s").append(segType).append("e")
                                    .append(gameVars.oET[i]).toString(),
                            physicsWorld, bodySize, bodySize);
                    segBody.setType(BodyDef.BodyType.DynamicBody);
                    // Each segment sits at initY plus the running finalOffset and is centred on
                    // initX.
                    segBody.setTransform(initX - pieceShelf1.getWidth() / 2F, initY + finalOffset, 0f);
                    segBody.y(1f);
                    fixtures = segBody.getFixtureList();
                    for (int f = 0, n = fixtures.size; f < n; f++) {
                        com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
                        filter.a = 8;
                        filter.b = (short)28159;
                        fixtures.get(f).g(filter);
                    }
                    segBody.B(false);
                    activeBodies.add(segBody);

                    com.badlogic.gdx.physics.box2d.joints.h_2 revJoint = new com.badlogic.gdx.physics.box2d.joints.h_2();
                    revJoint.a(shelfBody, segBody,
                            new Vector2(GameUtils.computeOffset(pieceShelf1, 2f, segBody.q().x),
                                    segBody.q().y + pieceShelf1.getHeight()));
                    revJoint.i = -2.953097f;
                    revJoint.j = 2.953097f;
                    revJoint.h = true;
                    revJoint.k = 10f;
                    Joint jSeg = physicsWorld.createJoint(revJoint);

                    // Segments and the cap pass true and their joint to obtainEntity; the head and
                    // the riders pass false and null.
                    GameObject segData = obtainEntity(pieceShelf1, gameVars.oT[i], segType,
                            gameVars.oET[i], true, jSeg);
                    segData.isSplit = true;
                    segBody.setUserData(segData);
                    // The last segment leaves finalOffset unchanged, so the cap's step is measured
                    // from that segment's offset. Trace for a kinematic head at y 5, all parts 1.0
                    // high and oCL 3: the first segment sits at 4.125, finalOffset becomes -1.75,
                    // and the second segment sits at 3.25.
                    if (s < shelfSegments - 1) {
                        finalOffset -= pieceShelf1.getHeight() - 0.125f;
                        segIndex++;
                    }
                    // the next piece hangs from this one
                    shelfBody = segBody;
                }

                // attach end cap for this set of shelves
                TextureRegion capFrame = endRegions[gameVars.oT[i] - 10][gameVars.oST[i] - 100][gameVars.oET[i] - 1];
                Sprite pieceBlock = new Sprite(capFrame);
                pieceBlock.setSize(pieceBlock.getWidth() * spriteScale, pieceBlock.getHeight() * spriteScale);
                pieceBlock.setOrigin(0f, 0f);
                // Continuing the trace with a cap 0.5 high: finalOffset drops by 0.5 - 0.185 =
                // 0.315 to -2.065, so the cap sits at y 2.935.
                finalOffset -= pieceBlock.getHeight() - 0.125f - 0.06f;
                Body capBody = maps2.stage.createBody(
                        GameUtils.buildName("oa").append(gameVars.oT[i]).append("s").append(gameVars.oST[i]).append("e")
                                .append(gameVars.oET[i]).toString(),
                        physicsWorld, bodySize, bodySize);
                capBody.setType(BodyDef.BodyType.DynamicBody);
                capBody.setTransform(initX - pieceBlock.getWidth() / 2F, initY + finalOffset, 0f);
                capBody.y(1f);
                fixtures = capBody.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
                    filter.a = 8;
                    filter.b = (short)28159;
                    fixtures.get(f).g(filter);
                }
                capBody.B(false);
                activeBodies.add(capBody);

                com.badlogic.gdx.physics.box2d.joints.h_2 capJoint = new com.badlogic.gdx.physics.box2d.joints.h_2();
                capJoint.a(shelfBody, capBody,
                        new Vector2(GameUtils.computeOffset(pieceBlock, 2f, capBody.q().x),
                                capBody.q().y + pieceBlock.getHeight()));
                capJoint.i = -2.953097f;
                capJoint.j = 2.953097f;
                capJoint.h = true;
                capJoint.k = 10f;
                Joint jCap = physicsWorld.createJoint(capJoint);

                GameObject capData = obtainEntity(pieceBlock, gameVars.oT[i], gameVars.oST[i],
                        gameVars.oET[i], true, jCap);
                capData.isChainEnd = true;
                capBody.setUserData(capData);

                // getJoints refills jointList with the joints in the world at this point. The
                // rider joints made below and joints from later entries appear only if a later
                // shelf chain calls it again.
                physicsWorld.getJoints(jointList);

                // add the helper rider to the cap
                Body riderBody = maps2.stage.createBody(
                        GameUtils.buildName("r1000s").append(gameVars.oCAT[i]).toString(),
                        physicsWorld, bodySize2, bodySize2);
                riderBody.setType(BodyDef.BodyType.DynamicBody);
                fixtures = riderBody.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
                    filter.a = 512;
                    filter.b = (short)1;
                    fixtures.get(f).g(filter);
                }
                catBodies.add(riderBody);
                // attach rider sprite and set position
                TextureRegion riderFrame = blueSpriteGrid[0][gameVars.oCAT[i]];
                Sprite rider = new Sprite(riderFrame);
                rider.setSize(rider.getWidth() * catSpriteScale, rider.getHeight() * catSpriteScale);
                rider.setOrigin(0f, 0f);
                // rx centres the rider on the cap, which starts half a cap width left of initX:
                // with a cap 1.0 wide and a rider 0.6 wide, rx is 0.2 - 0.5 = -0.3. ry centres the
                // rider vertically in the cap height minus 0.1.
                float rx = (pieceBlock.getWidth() - rider.getWidth()) / 2F - pieceBlock.getWidth() / 2F;
                float ry = (pieceBlock.getHeight() - 0.1f - rider.getHeight()) / 2F;
                riderBody.setTransform(initX + rx, initY + (ry + finalOffset), 0f);

                GameObject riderData = obtainEntity(rider, 1000, gameVars.oCAT[i], 0, false, null);
                riderData.isDetached = false;
                riderData.onChain = true;
                riderBody.setUserData(riderData);
                capData.heldBody = riderBody;

                com.badlogic.gdx.physics.box2d.joints.j riderRev1 = new com.badlogic.gdx.physics.box2d.joints.j();
                riderRev1.a(capBody, riderBody,
                        new Vector2(GameUtils.computeOffset(rider, 2f, riderBody.q().x), riderBody.q().y));
                physicsWorld.createJoint(riderRev1);
                com.badlogic.gdx.physics.box2d.joints.j riderRev2 = new com.badlogic.gdx.physics.box2d.joints.j();
                riderRev2.a(capBody, riderBody,
                        new Vector2(GameUtils.computeOffset(rider, 2f, riderBody.q().x),
                                riderBody.q().y + rider.getHeight()));
                physicsWorld.createJoint(riderRev2);
                // These three values feed the next shelf entry with oGMd 1.
                lastHitBody = capBody;
                lastX = initX;
                lastY = initY + finalOffset;
            }
        }

        // build switch bodies for levels with chains
        if (boosting) {
            if (gameVars.oswT != null) {
                int effectCount = gameVars.oswT.length;
                // comboEnabled needs at least one switch entry, so an empty oswT array leaves it
                // false.
                if (effectCount > 0) {
                    comboEnabled = true;
                }
                // iterate over each switch
                for (int j = 0; j < effectCount; j++) {
                    int orientation = gameVars.oswT[j];
                    float leftOffset, bottomOffset, leftScale, bottomScale;
                    TextureRegion bottomFrame, rightFrame;

                    // Choose offsets and scales based on orientation
                    if (orientation == 0) {
                        bottomFrame = axleTextures[0];
                        rightFrame = shellRegions[0];
                        leftScale = 1f;
                        bottomOffset = 0f;
                        leftOffset = 0.2f;
                        bottomScale = 1f;
                    } else if (orientation == 1) {
                        bottomFrame = axleTextures[0];
                        rightFrame = shellRegions[0];
                        leftScale = -1f;
                        bottomOffset = 0f;
                        leftOffset = -0.2f;
                        bottomScale = 1f;
                    } else if (orientation == 2) {
                        bottomFrame = axleTextures[1];
                        rightFrame = shellRegions[1];
                        bottomOffset = -0.2f;
                        leftOffset = 0f;
                        bottomScale = -1f;
                        leftScale = 1f;
                    } else {
                        bottomFrame = axleTextures[1];
                        rightFrame = shellRegions[1];
                        bottomOffset = 0.2f;
                        leftOffset = 0f;
                        bottomScale = 1f;
                        leftScale = 1f;
                    }

                    // create kinematic body, set initial position and collision filter
                    Body couplerBody = maps2.stage.createBody(
                            GameUtils.formatIndexed("sw0s", orientation),
                            physicsWorld, bodySize, bodySize);
                    couplerBody.setType(BodyDef.BodyType.KinematicBody);
                    // Example: orientation 1 at oswX 2, oswY 3 places the body at (originX + 1.8,
                    // originY + 3).
                    couplerBody.setTransform(originX + gameVars.oswX[j] + leftOffset,
                            originY + gameVars.oswY[j] + bottomOffset, 0f);
                    fixtures = couplerBody.getFixtureList();
                    for (int k = 0, fixtureCount = fixtures.size; k < fixtureCount; k++) {
                        com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
                        filter.a = 4096;
                        filter.b = (short)2;
                        fixtures.get(k).g(filter);
                    }
                    activeBodies.add(couplerBody);
                    // build shell and set scale
                    Sprite coupleSprite = new Sprite(rightFrame);
                    coupleSprite.setSize(coupleSprite.getWidth() * spriteScale, coupleSprite.getHeight() * spriteScale);
                    // build axle sprite and set scale
                    Sprite axleSprite = new Sprite(bottomFrame);
                    axleSprite.setSize(axleSprite.getWidth() * spriteScale, axleSprite.getHeight() * spriteScale);
                    // For 0 and 1 the shell's origin is at its vertical middle, 0.15 in from the
                    // side (negative for 1); for 2 and 3 it is at its horizontal middle. Any other
                    // orientation gets all zeros here, though the block above gave it frame-1
                    // values.
                    float originLeft = 0.15f;
                    float originBottom;
                    float pivotOffsetX;
                    float pivotOffsetY;
                    float originBottomTwo;
                    float origin;

                    // based on orientation, compute origins
                    if (orientation == 0) {
                        originBottom = coupleSprite.getHeight() / 2F;
                        pivotOffsetY = -coupleSprite.getHeight() / 2F;
                        originBottomTwo = -axleSprite.getHeight() / 2F;
                        pivotOffsetX = -0.15f;
                        origin = 0f;
                    } else if (orientation == 1) {
                        originBottom = coupleSprite.getHeight() / 2F;
                        pivotOffsetY = -coupleSprite.getHeight() / 2F;
                        originBottomTwo = -axleSprite.getHeight() / 2F;
                        pivotOffsetX = 0.15f;
                        originLeft = -0.15f;
                        origin = 0f;
                    } else if (orientation == 2) {
                        pivotOffsetX = -coupleSprite.getWidth() / 2F;
                        origin = -axleSprite.getWidth() / 2F;
                        originBottom = -0.15f;
                        // pivotOffsetY reads originLeft while it still holds 0.15, before the next
                        // line overwrites it with half the shell width; swapping the two lines
                        // would change the pivot.
                        pivotOffsetY = originLeft;
                        originBottomTwo = 0f;
                        originLeft = coupleSprite.getWidth() / 2F;
                    } else if (orientation == 3) {
                        pivotOffsetX = -coupleSprite.getWidth() / 2F;
                        origin = -axleSprite.getWidth() / 2F;
                        originBottom = 0.15f;
                        pivotOffsetY = -0.15f;
                        originBottomTwo = 0f;
                        originLeft = coupleSprite.getWidth() / 2F;
                    } else {
                        originLeft = 0f;
                        originBottom = 0f;
                        originBottomTwo = 0f;
                        pivotOffsetX = 0f;
                        pivotOffsetY = 0f;
                        origin = 0f;
                    }
                    // now create pivot sprite and assign to the kinematic body
                    coupleSprite.setOrigin(originLeft, originBottom);
                    // 777 is passed as the type for every switch's GameObject, with subtype and
                    // end type 0.
                    GameObject coupleData = obtainEntity(coupleSprite, 777, 0, 0, false, null);
                    coupleData.setFrames(0, gameVars.oswGrs[j], orientation,
                            coupleSprite.getWidth(), coupleSprite.getHeight(),
                            leftScale, bottomScale, pivotOffsetX, pivotOffsetY);
                    // scale the axle and set position with pivot offsets
                    axleSprite.setOrigin(0f, 0f);
                    // A negative leftScale or bottomScale gives the axle a negative width or
                    // height, which draws it mirrored.
                    axleSprite.setSize(axleSprite.getWidth() * leftScale,
                            axleSprite.getHeight() * bottomScale);
                    // The axle's x adds origin, which is minus half the axle width for
                    // orientations 2 and 3 and 0 otherwise; its y offset originBottomTwo is minus
                    // half the axle height for 0 and 1.
                    float axleX = originX + gameVars.oswX[j] + origin;
                    float axleY = originBottomTwo;
                    GameUtils.placeSprite(originY, gameVars.oswY[j], axleY, axleSprite, axleX);
                    coupleData.baseSprite = axleSprite;
                    couplerBody.setUserData(coupleData);
                    // collect the pieces controlled by this switch
                    int[] connectionIndices = coupleData.frameArrZero;
                    Array<GameObject> linkedActors = new Array<>(20);
                    // Every listed layer index is matched against every active body, so the cost
                    // grows with indices times bodies. A repeated index adds the same actors to
                    // linkedActors twice, while attachedMap keys them only once.
                    for (int idx : connectionIndices) {
                        for (int k = 0, jointCount = activeBodies.size; k < jointCount; k++) {
                            Body candidate = activeBodies.get(k);
                            if (candidate.getUserData() != null) {
                                GameObject candidateData = (GameObject) candidate.getUserData();
                                // Bodies without user data are skipped, and only GameObjects
                                // flagged isSwitchable with a matching layerIndex are linked.
                                // Switch bodies built earlier in this loop are in activeBodies too
                                // and are checked the same way.
                                if (candidateData.isSwitchable && candidateData.layerIndex == idx) {
                                    linkedActors.add(candidateData);
                                }
                            }
                        }
                    }
                    coupleData.chainActors = linkedActors;
                    // Every linked actor is also put into attachedMap with Boolean.TRUE.
                    for (int k = 0, count = linkedActors.size; k < count; k++) {
                        ((HashMap) coupleData.attachedMap).put(linkedActors.get(k), Boolean.TRUE);
                    }
                }
            }
        }
    }

}
