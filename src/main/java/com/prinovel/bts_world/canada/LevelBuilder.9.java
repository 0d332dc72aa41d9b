/*
 * Resets a level's state and then builds it from a JSON data file. LoadLevel clears every body and
 * actor list and reads the file into gameFx. It then walks gameFx's counts and parallel arrays
 * group by group, creating a Box2D body per entry, replacing its collision filter and attaching an
 * actor that holds a scaled sprite. Each group lands in its own list, such as catBodies,
 * bumperBodies, carBodies, anchorBodies or activeBodies. Switches are built last because each one
 * links to the water areas and pp sensors that share its index, so those must already exist.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.prinovel.bts_world.canada.bridge.BridgeBuilder;
import common.util.sprite.helpers.GameUtils;
import physics.body.loader.BodyFactory;

// Holds the level state and builds the physics bodies and sprites for a level from its data file.
public class LevelBuilder {
    // Mass center scale of the "rs" bodies, by type
    private static final float[] bodyWidthScale = {0.5f, 0.65f, 0.65f};
    /**
     * Vertical factor for the rs mass center, indexed like bodyWidthScale by rsT minus 10000, so
     * only types 0 to 2 are valid.
     */
    private static final float[] bodyHeightScale = {0.1f, 0.1f, 0.1f};
    /**
     * Asset holder that supplies the switch case and base regions and is handed to every water
     * area.
     */
    protected BtsWorldUiAssets animator;
    /**
     * One of the round-state flags that LoadLevel sets to false before building. The others are
     * goalReached, playerDead, timeUp, resultShown, rewardGiven, crashed and levelEnded.
     */
    protected boolean rearFlipped;
    protected TextureRegion[][] ballRegions;
    protected boolean goalReached;
    protected TextureRegion[][] blueSpriteGrid;
    protected boolean playerDead;
    protected TextureRegion[][] bumperRegions;
    protected boolean timeUp;
    protected float elapsedTime;
    protected com.badlogic.gdx.physics.box2d.World physicsWorld;
    protected boolean resultShown;
    protected boolean rewardGiven;
    /**
     * Parsed level data: per-group counts such as nR, nRS, nEA, nWtr, nWtrPp and nWtrSwch, plus
     * parallel arrays indexed by the loop counter, so each array needs at least count entries.
     */
    protected MiniGame1Vars gameFx;
    private int[] indexesA;
    private int[] indexesB;
    private int activeCount;
    private int activeCount2;
    private boolean canSpawn;
    protected boolean ready;
    protected int lastIndex;
    private int currentIndex;
    protected boolean built;
    protected boolean crashed;
    protected boolean collectMode;
    /**
     * Its gameScreen is pointed at this builder before anything else in LoadLevel runs.
     */
    private WorldGame contactRecord;
    protected boolean levelEnded;
    protected boolean comboEnabled;
    private Array<Contact> contacts;
    private float barX;
    private Maps maps2;
    /**
     * Set true in LoadLevel only when the level has at least one water area; the switch block runs
     * only while it is true.
     */
    protected boolean isPaused;
    protected float bodySize;
    /**
     * Set true in LoadLevel only when the level has at least one pp body.
     */
    protected boolean debugContacts;
    protected float bodySize2;
    private TextureRegion[] balloonRegions;
    protected float dynamicSpriteScale;
    /**
     * Scratch reference to the fixture list of whichever body is being filtered; it is overwritten
     * for every body.
     */
    private Array<Fixture> fixtures;
    protected float kinematicBodyScale;
    protected float bodySize3;
    protected float spriteScale;
    protected float catSpriteScale;
    protected float scaleC;
    protected float kinematicSpriteScale;
    private boolean spawnDone;
    protected TextureRegion[] bubbleFrames;
    /**
     * World offset added to every x coordinate read from the level data; originY plays the same
     * role for y.
     */
    protected float originX;
    protected float originY;
    /**
     * Water areas of the current level, cleared and refilled by LoadLevel; each switch searches it
     * for areas with a matching stepCount.
     */
    private Array<BridgeBuilder> effects = new Array<>();
    private float[] xBuffer = new float[25];
    private float[] yBuffer = new float[25];
    private PolygonSpriteBatch batch;
    private ShapeRenderer shapeRenderer;
    private Json json2;
    protected ParticleSpawner renderer;
    protected Array<Body> bodies;
    protected Array<Body> bodiesB;
    protected Array<Token> bubbles;
    protected Array<Body> staticBodies;
    protected Array<Body> dynamicBodies;
    /**
     * Holds the switch bodies.
     */
    protected Array<Body> activeBodies;
    protected Array<Joint> jointList;
    /**
     * Holds the dynamic r bodies.
     */
    protected Array<Body> catBodies;
    /**
     * Holds the dynamic rs bodies with the shifted mass center.
     */
    protected Array<Body> bumperBodies;
    /**
     * Holds both the kinematic e bodies and the kinematic pp bodies, so code reading it must tell
     * them apart by their actor.
     */
    protected Array<Body> carBodies;
    /**
     * Holds only the sensors built above e bodies; the sensors below type-4 pp bodies are reached
     * through their actor's anchorBody instead.
     */
    protected Array<Body> anchorBodies;
    protected Array<Body> allBodies;
    protected Array<Actor> fireItems;
    protected Array<Actor> activeData;
    protected Array<Actor> bumperActors;
    protected Array<Actor> itemActors;

    /**
     * Stores the index arrays, the first grid count, the bubble frames and the mode flag, then
     * builds groups in a fixed order: r, rs, e, water areas, pp, switches. buildBodies2 runs
     * before the first group and buildBodies after the e group.
     */
    protected void LoadLevel(int[] levelIndexes, String jsonPath, int[] gridIndexes, int gridCount1, int gridCount2
            , TextureRegion[] bubbleRegions, boolean collectionMode) {
        this.contactRecord.gameScreen.levelBuilder = this;
        this.collectMode = collectionMode;
        // Marks the builder as built and clears every outcome flag, so a reused builder starts
        // each level with no result.
        this.built = true;
        this.crashed = false;
        this.levelEnded = false;
        this.rearFlipped = false;
        this.goalReached = false;
        this.playerDead = false;
        this.timeUp = false;
        this.resultShown = false;
        this.rewardGiven = false;
        this.elapsedTime = 0.0f;
        this.indexesA = levelIndexes;
        this.indexesB = gridIndexes;
        this.activeCount = gridCount1;
        this.bubbleFrames = bubbleRegions;
        this.spawnDone = false;
        // Clearing these arrays only drops the references; nothing here destroys bodies in
        // physicsWorld.
        this.bodies.clear();
        this.bodiesB.clear();
        this.bubbles.clear();
        this.staticBodies.clear();
        this.dynamicBodies.clear();
        this.activeBodies.clear();
        this.jointList.clear();
        this.catBodies.clear();
        this.bumperBodies.clear();
        this.carBodies.clear();
        this.anchorBodies.clear();
        this.allBodies.clear();
        this.fireItems.clear();
        this.activeData.clear();
        this.bumperActors.clear();
        this.itemActors.clear();
        //Config JSON file
        FileHandle jsonFile = ((com.badlogic.gdx.backends.android.h_2) Gdx.files).f(jsonPath);
        // The whole level description is parsed here, so every count and array read below comes
        // from this file.
        this.gameFx = this.json2.fromJson(MiniGame1Vars.class, jsonFile);
        this.canSpawn = false;
        this.ready = false;
        // -1 in lastIndex and currentIndex means no index has been chosen yet.
        this.lastIndex = -1;
        this.currentIndex = -1;
        this.activeCount2 = 0;
        // Runs after gameFx is loaded and before any of the groups below are created.
        buildBodies2();

        int i = 0;
        // Dynamic "r" bodies
        int mainCount = this.gameFx.nR;
        while (i < mainCount) {
            // The name joins the type and subtype, e.g. rT 1002 and rST 3 give "r1002s3", and
            // bodyFactory must know a body of that name.
            String name = GameUtils.newBuilder("r").append(this.gameFx.rT[i]).append("s").append(this.gameFx.rST[i]).toString();
            BodyFactory bodyFactory = maps2.bodyFactory;
            com.badlogic.gdx.physics.box2d.World world = this.physicsWorld;
            float f = this.bodySize2;
            // The same size is passed for both scale arguments, so the shape is scaled evenly.
            Body body = bodyFactory.createBody(name, world, f, f);
            BodyDef.BodyType type = BodyDef.BodyType.DynamicBody;
            body.setType(type);
            // Level coordinates are relative to the origin; e.g. originX 10 and rX 2.5 place the
            // body at x 12.5.
            float x = originX + this.gameFx.rX[i];
            float y = originY + this.gameFx.rY[i];
            body.setTransform(x, y, 0.0f);
            this.fixtures = body.getFixtureList();
            int index = 0;
            // Every fixture gets a fresh Filter. Box2D lets two fixtures collide only when each
            // one's category bit is set in the other's mask.
            for (int size = this.fixtures.size; index < size; size = size) {
                Fixture fixture = this.fixtures.get(index);
                Filter filterData = new Filter();
                filterData.categoryBits = 16;
                filterData.maskBits = 28159;
                fixture.setFilterData(filterData);
                index++;
            }
            catBodies.add(body);

            // The row is rT minus 1000, so r types start at 1000; e.g. rT 1002 reads row 2, column
            // rST.
            Sprite sprite = new Sprite(blueSpriteGrid[gameFx.rT[i] - 1000][gameFx.rST[i]]);
            float width = sprite.getWidth() * this.catSpriteScale;
            GameUtils.scaleSprite(sprite.getHeight(), this.catSpriteScale, sprite, width, 0.0f, 0.0f);
            // The actor built from the scaled sprite becomes the body's user data, which later
            // code reads back.
            body.setUserData(obtainEntity(sprite, this.gameFx.rT[i], this.gameFx.rST[i], 0, false, null));
            // Only subtypes above 20 take this extra step; e.g. rST 21 does, rST 20 does not.
            if (this.gameFx.rST[i] > 20) {
                body.y(0.5f);
            }
            i++;
        }

        // Dynamic "rs" bodies with a shifted mass center
        int j = 0;
        int rowCount = this.gameFx.nRS;
        while (j < rowCount) {
            String name = GameUtils.newBuilder("rs").append(this.gameFx.rsT[j]).append("s").append(this.gameFx.rsST[j]).toString();
            BodyFactory bodyFactory = maps2.bodyFactory;
            com.badlogic.gdx.physics.box2d.World world = this.physicsWorld;
            float f = this.dynamicSpriteScale;
            Body body = bodyFactory.createBody(name, world, f, f);
            BodyDef.BodyType type = BodyDef.BodyType.DynamicBody;
            body.setType(type);
            float x = originX + this.gameFx.rsX[j];
            float y = originY + this.gameFx.rsY[j];
            body.setTransform(x, y, 0.0f);
            this.fixtures = body.getFixtureList();
            int k = 0;
            for (int size = this.fixtures.size; k < size; size = size) {
                Fixture fixture = this.fixtures.get(k);
                Filter filterData = new Filter();
                filterData.categoryBits = 32;
                filterData.maskBits = 19967;
                fixture.setFilterData(filterData);
                k++;
            }
            this.bumperBodies.add(body);
            // Both the sprite grid row and the mass-center factors use this value, so rsT must be
            // 10000 to 10002 or the factor arrays are indexed out of range.
            int type2 = gameFx.rsT[j] - 10000;
            Sprite sprite = new Sprite(bumperRegions[type2][gameFx.rsST[j]]);
            float width = sprite.getWidth() * scaleC;
            GameUtils.scaleSprite(sprite.getHeight(), scaleC, sprite, width, 0.0f, 0.0f);
            body.setUserData(obtainEntity(sprite, gameFx.rsT[j], gameFx.rsST[j], 0, false, null));
            MassData bodyShape = body.getMassData();
            // The center comes from the already scaled sprite size; e.g. type2 1 with a 2.0 by 2.0
            // sprite gives a local center of (1.3, 0.2).
            bodyShape.center.set(sprite.getWidth() * bodyWidthScale[type2], sprite.getHeight() * bodyHeightScale[type2]);
            // Box2D recomputes mass data when a body's type changes, so this must follow setType
            // or the custom center would be lost.
            body.setMassData(bodyShape);
            j++;
        }

        // Kinematic "e" bodies
        int m = 0;
        int eagleCount = this.gameFx.nEA;
        while (m < eagleCount) {
            String name = GameUtils.newBuilder("e").append(this.gameFx.eaT[m]).append("s").append(this.gameFx.eaST[m]).toString();
            BodyFactory bodyFactory = maps2.bodyFactory;
            com.badlogic.gdx.physics.box2d.World world = this.physicsWorld;
            float f = this.kinematicBodyScale;
            Body body = bodyFactory.createBody(name, world, f, f);
            BodyDef.BodyType type = BodyDef.BodyType.KinematicBody;
            body.setType(type);
            float x = originX + this.gameFx.eaX[m];
            float y = originY + this.gameFx.eaY[m];
            body.setTransform(x, y, 0.0f);
            this.fixtures = body.getFixtureList();
            int k = 0;
            for (int size = this.fixtures.size; k < size; size = size) {
                Fixture fixture = this.fixtures.get(k);
                Filter filterData = new Filter();
                filterData.categoryBits = 64;
                filterData.maskBits = 10430;
                fixture.setFilterData(filterData);
                k++;
            }
            carBodies.add(body);
            // The row is eaT minus 500, so e types start at 500.
            Sprite sprite = new Sprite(ballRegions[gameFx.eaT[m] - 500][gameFx.eaST[m]]);
            float width = sprite.getWidth() * this.kinematicSpriteScale;
            GameUtils.scaleSprite(sprite.getHeight(), this.kinematicSpriteScale, sprite, width, 0.0f, 0.0f);
            Actor entity = obtainEntity(sprite, gameFx.eaT[m], gameFx.eaST[m], 0, false, null);
            // The eaSE flag is stored on the actor and decides whether a stop sensor is added.
            entity.paused = gameFx.eaSE[m];
            body.setUserData(entity);
            if (entity.paused) {
                // Static sensor above the body
                BodyDef bodyDef2 = new BodyDef();
                bodyDef2.type = BodyDef.BodyType.StaticBody;
                FixtureDef fixDef = new FixtureDef();
                PolygonShape shape = new PolygonShape();
                // The sensor is a 1 by 1 box, since setAsBox takes half extents.
                shape.setAsBox(0.5f, 0.5f);
                fixDef.shape = shape;
                fixDef.isSensor = true;
                Filter filterData = fixDef.filter;
                filterData.categoryBits = 64;
                filterData.maskBits = 10430;
                Body overlapStopBody = physicsWorld.createBody(bodyDef2);
                overlapStopBody.createFixture(fixDef);
                // The sensor sits at the sprite's top edge: its y is the body's y plus the sprite
                // height.
                overlapStopBody.setTransform(GameUtils.alignX(sprite, 2.0f, originX + gameFx.eaX[m]), originY + gameFx.eaY[m] + sprite.getHeight(), 0.0f);
                anchorBodies.add(overlapStopBody);
                // createFixture copies the shape into the fixture, so the native shape can be
                // freed right after.
                shape.dispose();
            }
            m++;
        }
        // Runs only after the r, rs and e groups exist.
        buildBodies();

        this.isPaused = false;
        this.effects.clear();
        // Water areas
        int waterCount = this.gameFx.nWtr;
        if (waterCount > 0) {
            // Any water area turns this on, which later allows the switch block to run.
            this.isPaused = true;
            for (int w = 0; w < waterCount; w++) {
                BridgeBuilder gate = new BridgeBuilder(this.batch, this.shapeRenderer, animator, this);
                int incIdx     = this.gameFx.wtrIncIdx[w];
                float incDur   = this.gameFx.wtrIncDur[w];
                float incH     = this.gameFx.wtrIncH[w];
                float maxLvl   = this.gameFx.wtrLvlMax[w];
                int decIdx     = this.gameFx.wtrDec[w];
                float decW     = this.gameFx.wtrDecW[w];
                float decDur   = this.gameFx.wtrDecDur[w];
                // The gate's fields are set before build; stepCount holds the switch index that
                // later links a switch to this area.
                gate.stepCount             = incIdx;
                gate.duration         = incDur;
                gate.riseHeight       = incH;
                gate.baseHeight       = maxLvl;
                effects.add(gate);
                // The area is added to effects before build, and build also receives this builder.
                gate.build(physicsWorld, originX + this.gameFx.wtrX[w], originY + this.gameFx.wtrY[w], this.gameFx.wtrW[w], this.gameFx.wtrH[w], this);
                gate.initWalkers(gameFx.hasWtrFall[w], originX + this.gameFx.wtrFallX[w], originY + this.gameFx.wtrFallY[w]);
                // The filter is replaced after build, so it overrides whatever build gave the
                // gate's own fixtures.
                Array<Fixture> fixtures = gate.getBody().getFixtureList();
                int k = 0;
                for (int size = fixtures.size; k < size; size = size) {
                    Fixture fixture = fixtures.get(k);
                    Filter filterData = new Filter();
                    filterData.categoryBits = 16384;
                    filterData.maskBits = 10430;
                    fixture.setFilterData(filterData);
                    k++;
                }
            }
        }
        this.debugContacts = false;
        // Kinematic "pp" bodies
        int popCount = this.gameFx.nWtrPp;
        if (popCount > 0) {
            this.debugContacts = true;
            int p = 0;
            int k = 0;
            while (p < popCount) {
                // Only type 4 is shifted 0.0625 to the left, and the same shift is applied to its
                // sensor so the two stay aligned.
                float densityRadio = 0.0f;
                if (this.gameFx.wtrPpT[p] == 4) {
                    densityRadio = -0.0625f;
                }
                // The name uses only the type, e.g. "pp4", with no subtype.
                String name = GameUtils.newBuilder("pp").append(this.gameFx.wtrPpT[p]).toString();
                BodyFactory bodyFactory = maps2.bodyFactory;
                com.badlogic.gdx.physics.box2d.World world = this.physicsWorld;
                float f = this.kinematicBodyScale;
                Body body = bodyFactory.createBody(name, world, f, f);
                BodyDef.BodyType type = BodyDef.BodyType.KinematicBody;
                body.setType(type);
                float x = originX + this.gameFx.wtrPpX[p] + densityRadio;
                float y = originY + this.gameFx.wtrPpY[p];
                body.setTransform(x, y, 0.0f);
                this.fixtures = body.getFixtureList();
                // k is declared outside the loop and reset to 0 after each body, so every body
                // starts filtering at its first fixture.
                for (int size = this.fixtures.size; k < size; size = size) {
                    Fixture fixture = this.fixtures.get(k);
                    Filter filterData = new Filter();
                    filterData.categoryBits = 64;
                    filterData.maskBits = 10430;
                    fixture.setFilterData(filterData);
                    k++;
                }
                carBodies.add(body);
                // The region array is indexed directly by the pp type.
                Sprite sprite = new Sprite(balloonRegions[gameFx.wtrPpT[p]]);
                float width = sprite.getWidth() * kinematicSpriteScale;
                GameUtils.scaleSprite(sprite.getHeight(), kinematicSpriteScale, sprite, width, 0.0f, 0.0f);
                // Every pp actor is created with 502, and the switch linking below matches on that
                // value together with layer 4.
                Actor entity = obtainEntity(sprite, 502, 0, 0, false, null);
                body.setUserData(entity);
                // The layer holds the pp type and is what the switch linking checks for 4.
                entity.layer = gameFx.wtrPpT[p];
                if (gameFx.wtrPpT[p] == 4) {
                    // Static sensor below the body, without a sprite
                    BodyDef bodyDef = new BodyDef();
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    FixtureDef fixtureDef = new FixtureDef();
                    PolygonShape shape = new PolygonShape();
                    // The half extents are a third of the sprite width times two by 1, so the box
                    // is 4/3 of the sprite wide and 2 units tall; e.g. a 1.5 wide sprite gives a
                    // 2.0 by 2.0 box.
                    shape.setAsBox(sprite.getWidth() / 1.5f, 1.0f);
                    fixtureDef.shape = shape;
                    fixtureDef.isSensor = true;
                    Filter filterData = fixtureDef.filter;
                    filterData.categoryBits = 64;
                    filterData.maskBits = 10430;
                    Body anchorBody = physicsWorld.createBody(bodyDef);
                    anchorBody.createFixture(fixtureDef);
                    // The sensor is centered one unit below the pp position.
                    anchorBody.setTransform(GameUtils.alignX(sprite, 2.0f, originX + gameFx.wtrPpX[p] + densityRadio), originY + gameFx.wtrPpY[p] - 1.0f, 0.0f);
                    // The sensor's actor has no sprite.
                    Actor actor0 = obtainEntity(null, 300000, 0, 0, false, null);
                    actor0.index = 1;
                    anchorBody.setUserData(actor0);
                    entity.anchorBody = anchorBody;
                    // Only type-4 bodies get a kind; it comes from wtrPpIdx and is matched against
                    // switch indexes.
                    entity.kind = gameFx.wtrPpIdx[p];
                    shape.dispose();
                }
                p++;
                k = 0;
            }
        }
        // Switches are built only when the level has water areas, because they exist to drive
        // those areas.
        if (this.isPaused) {
            // Water switches
            int switchCount = this.gameFx.nWtrSwch;
            for (int s = 0; s < switchCount; s++) {
                int switchType = this.gameFx.wtrSwchT[s];
                // These defaults are kept by type 1 and type 2. Type 0 and every other type flip
                // them to positive.
                float radio = -0.6125f;
                float scale = -1.0f;
                TextureRegion frameRegion;
                TextureRegion mainResource;
                float sizeY;
                float sizeX;
                float bodyOffsetY;
                // Trace by type: 0 shifts the body right by 0.6125 and uses base region 0; 1
                // shifts it left and mirrors the base in x (sizeX -1). 2 shifts it down and
                // mirrors the base in y (sizeY -1); 3 and above shift it up. Types 2 and up use
                // base region 1.
                if (switchType == 0) {
                    BtsWorldUiAssets assets = animator;
                    mainResource = assets.switchCaseRegion;
                    frameRegion = assets.switchBaseRegions[0];
                    scale = 1.0f;
                    radio = 0.6125f;
                    sizeY = 1.0f;
                    sizeX = scale;
                    bodyOffsetY = 0.0f;
                } else if (switchType != 1) {
                    if (switchType == 2) {
                        BtsWorldUiAssets assets = animator;
                        mainResource = assets.switchCaseRegion;
                        frameRegion = assets.switchBaseRegions[1];
                    } else {
                        BtsWorldUiAssets assets = animator;
                        mainResource = assets.switchCaseRegion;
                        frameRegion = assets.switchBaseRegions[1];
                        radio = 0.6125f;
                        scale = 1.0f;
                    }
                    // For types 2 and up the shift moves from x to y: bodyOffsetY takes radio and
                    // radio becomes 0.
                    sizeX = 1.0f;
                    sizeY = scale;
                    bodyOffsetY = radio;
                    radio = 0.0f;
                } else {
                    BtsWorldUiAssets assets = animator;
                    mainResource = assets.switchCaseRegion;
                    frameRegion = assets.switchBaseRegions[0];
                    sizeY = 1.0f;
                    sizeX = scale;
                    bodyOffsetY = 0.0f;
                }
                // The body name ends with the type, e.g. type 2 gives "sw3s2".
                String name = GameUtils.appendInt("sw3s", switchType);
                BodyFactory bodyFactory = maps2.bodyFactory;
                com.badlogic.gdx.physics.box2d.World world = this.physicsWorld;
                float f = this.bodySize;
                Body body = bodyFactory.createBody(name, world, f, f);
                BodyDef.BodyType type = BodyDef.BodyType.KinematicBody;
                body.setType(type);
                // E.g. type 1 at wtrSwchX 4 with originX 10 gives x 9.3875.
                float x = originX + this.gameFx.wtrSwchX[s] + radio;
                float y = originY + this.gameFx.wtrSwchY[s] + bodyOffsetY;
                body.setTransform(x, y, 0.0f);
                this.fixtures = body.getFixtureList();
                for (int k = 0, size = this.fixtures.size; k < size; k++) {
                    Fixture fixture = this.fixtures.get(k);
                    Filter filterData = new Filter();
                    // Category 4096 with mask 2 means switches react only to fixtures whose
                    // category has bit 2.
                    filterData.categoryBits = 4096;
                    filterData.maskBits = 2;
                    fixture.setFilterData(filterData);
                }
                this.activeBodies.add(body);
                Sprite caseSprite = new Sprite(mainResource);
                caseSprite.setSize(caseSprite.getWidth() * spriteScale, caseSprite.getHeight() * spriteScale);
                Sprite baseSprite0 = new Sprite(frameRegion);
                baseSprite0.setSize(baseSprite0.getWidth() * spriteScale, baseSprite0.getHeight() * spriteScale);
                float offsetY = -0.16875f;
                float offsetX2 = 0.16875f;
                float offsetX;
                float offsetY2;
                float offsetX3;
                float offsetY3;
                // The origin and frame offsets follow the same type split. Unlike the body shift
                // above, types above 3 get all-zero offsets here.
                if (switchType == 0) {
                    offsetX = caseSprite.getWidth() / 2.0f;
                    offsetY2 = caseSprite.getHeight() / 2.0f;
                    offsetX2 = -caseSprite.getHeight() / 2.0f;
                    offsetY3 = -baseSprite0.getHeight() / 2.0f;
                    offsetY = 0.16875f;
                    offsetX3 = 0.0f;
                } else if (switchType != 1) {
                    if (switchType == 2) {
                        offsetX = caseSprite.getWidth() / 2.0f;
                        offsetY2 = -caseSprite.getHeight() / 2.0f;
                        offsetY = -caseSprite.getWidth() / 2.0f;
                        offsetX3 = -baseSprite0.getWidth() / 2.0f;
                        offsetX2 = -0.16875f;
                        offsetY3 = 0.0f;
                    } else if (switchType != 3) {
                        offsetY3 = 0.0f;
                        offsetX = 0.0f;
                        offsetY2 = 0.0f;
                        offsetY = 0.0f;
                        offsetX3 = 0.0f;
                        offsetX2 = 0.0f;
                    } else {
                        offsetX = caseSprite.getWidth() / 2.0f;
                        offsetY2 = caseSprite.getHeight() / 2.0f;
                        offsetY = -caseSprite.getWidth() / 2.0f;
                        offsetX3 = -baseSprite0.getWidth() / 2.0f;
                        offsetY3 = 0.0f;
                    }
                } else {
                    offsetX = -caseSprite.getWidth() / 2.0f;
                    offsetY2 = caseSprite.getHeight() / 2.0f;
                    offsetX2 = -caseSprite.getHeight() / 2.0f;
                    offsetY3 = -baseSprite0.getHeight() / 2.0f;
                    offsetX3 = 0.0f;
                }
                // The case sprite rotates about this origin, which sits at a corner chosen by
                // type; e.g. type 1 uses (-w/2, h/2).
                caseSprite.setOrigin(offsetX, offsetY2);
                Actor entity = obtainEntity(caseSprite, 777, 0, 0, false, null);
                // The switch index from the level data goes in as a one-element array, together
                // with the type, the case size, the mirror factors and two offsets.
                entity.setFrames(3, new int[]{gameFx.wtrSwchI[s]}, switchType, caseSprite.getWidth(), caseSprite.getHeight(), sizeX, sizeY, offsetY, offsetX2);
                baseSprite0.setOrigin(0.0f, 0.0f);
                // A negative factor from the type trace above gives the base a negative size,
                // mirroring it.
                baseSprite0.setSize(baseSprite0.getWidth() * sizeX, baseSprite0.getHeight() * sizeY);
                float baseX = originX + gameFx.wtrSwchX[s] + offsetX3;
                GameUtils.placeSprite(originY, gameFx.wtrSwchY[s], offsetY3, baseSprite0, baseX);
                entity.baseSprite = baseSprite0;
                body.setUserData(entity);

                // Water areas that share this switch's index
                int switchIdx = entity.frameArrThree[0];
                Array<BridgeBuilder> linkedEffects = new Array<>(10);
                for (int n = 0, effectCount = effects.size; n < effectCount; n++) {
                    BridgeBuilder effect = effects.get(n);
                    if (effect.stepCount == switchIdx) linkedEffects.add(effect);
                }
                entity.effects = linkedEffects;

                // Sensors of the type-4 "pp" bodies that share this switch's index
                int targetKind = entity.frameArrThree[0];
                Array<Body> linkedCars = new Array<>(10);
                for (int n = 0, carCount = carBodies.size; n < carCount; n++) {
                    Body carBody = carBodies.get(n);
                    if (carBody.getUserData() != null) {
                        Actor userData = (Actor) carBody.getUserData();
                        // Keeps only type-4 pp bodies whose kind equals the switch index, and
                        // stores their sensors rather than the pp bodies themselves.
                        if (userData.spawnType == 502 && userData.layer == 4 && userData.kind == targetKind) {
                            linkedCars.add(userData.anchorBody);
                        }
                    }
                }
                entity.bodies = linkedCars;
            }
            // Set only after all switches are linked, and only on levels that have water areas.
            comboEnabled = true;
        }
    }

}
