/*
 * Builds and resets a level's physics bodies and their sprites. init wires the asset regions into
 * fields and the renderer, returns pooled actors and contacts, and sizes the side shadow.
 * applyDifficulty picks the sprite scales, and the spawn methods create bodies, set fixture
 * filters, attach GameObjects and file them in the shared lists. attachContext must run before
 * init, because init reads the contact handler through the stored app, and renderer must already
 * be set, because init and clearObjects use it. emitParticle and updateRope share canSpawn:
 * updateRope does nothing unless the last emitParticle call allowed a spawn.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Pool;
import com.prinovel.bts_world.canada.bridge.FixturePair;
import com.prinovel.bts_world.canada.bridge.PolygonClipper;
import game.shared.common.util.GameUtils;

public class LevelBuilder {
    /**
     * spawnDynamicBox sets shape.b to the sprite's width and height times element 0, so a 0.4 by
     * 0.4 sprite gives 0.2 by 0.2.
     */
    private static final float[] bodyScaleX = {0.5f, 0.5f};
    private static final float[] bodyScaleY = {0.5f, 0.5f};
    /**
     * placeLeftObject indexes these with c - 2, so c must be 2 to 4. The right arrays below mirror
     * them in x and are indexed with c - 12, so c must be 12 to 14 there.
     */
    private static final float[] leftOffsetX = {-0.375f, -0.58125f, -0.4125f};
    private static final float[] leftOffsetY = {0.55625f, 0.55625f, 0.55625f};
    private static final float[] rightOffsetX = {0.375f, 0.58125f, 0.4125f};
    private static final float[] rightOffsetY = {0.55625f, 0.55625f, 0.55625f};
    /**
     * Shadow sprite width and height for both sides, indexed the same way as the offsets;
     * placeRightObject negates the width to mirror the shadow.
     */
    private static final float[] flipperSizes = {0.625f, 0.7875f, 0.8f};
    private static final float[] flipperSizesAlt = {0.59375f, 0.66875f, 0.5625f};
    public float elapsedTime2;
    public PolygonClipper camera2;
    /**
     * Arc samples written by updateRope: corners gets the position with z fixed at -0.67, and
     * rightCorners gets only a heading in degrees in z.
     */
    Vector3[] corners = new Vector3[28];
    Vector3[] rightCorners = new Vector3[28];
    protected boolean isPaused;
    protected World world;
    protected MiniGame1Vars gameVars;
    protected float cameraZoom;
    protected float originX;
    protected float originY;
    protected Renderer renderer;
    protected Body groundBody;
    protected Body anchorBody;
    protected Body carBody;
    private Maps maps2;
    protected Assets animator;
    protected boolean hasBurst;
    protected float bodySize;
    protected float bodySize2;
    protected float dynamicSpriteScale;
    protected float kinematicBodyScale;
    protected float bodySize3;
    protected boolean hasGroups;
    protected float spriteScale;
    protected float catSpriteScale;
    protected boolean drawExtras;
    protected float scaleC;
    protected float kinematicSpriteScale;
    protected float bodySpriteScale;
    protected float leanAngle;
    private GameApp contactRecord;
    protected Array<Body> bodies;
    protected Array<Body> anchorBodies;
    protected Array<Body> bodiesB;
    protected Array<Joint> jointList;
    protected Array<Token> bubbles;
    protected Array<Body> dynamicBodies;
    protected Array<Body> activeBodies;
    protected Array<Body> allBodies;
    protected Array<GameObject> activeData;
    protected Array<GameObject> bumperActors;
    protected Array<GameObject> itemActors;
    protected float minSpeed;
    protected float dragDistance;
    protected GameObject leftObject;
    protected GameObject rightObject;
    private Vector2 pointA;
    private Vector2 endPoint;
    private boolean hasShadow;
    private float shadowWidth;
    private float healthValue;
    private float offsetValue;
    private GameObject carriedData;
    private float barX;
    private Body bodyB;
    private float pivotOffsetX;
    private float dragMass;
    private Vector2 dragDirection = new Vector2();
    private Vector2 axisPoint;
    private Vector2 contactNormal;
    private Vector2 hookPoint;
    private Vector2 frictionImpulse;
    private Vector2 originVector;
    private Array<FixturePair> effects = new Array<>();
    private float[] angles0 = new float[25];
    private float[] angles1 = new float[25];
    private float[] angles2 = new float[25];
    private float[] angles3 = new float[25];
    private float[] angleOffsets = new float[25];
    private float[] angles5 = new float[25];
    protected TextureRegion[][][] pieceRegions;
    protected TextureRegion[][][] frontTextures;
    protected TextureRegion[][][] endRegions;
    protected TextureRegion[][] ballRegions;
    protected TextureRegion[][] blueSpriteGrid;
    protected TextureRegion[][] bubbleRegions;
    protected TextureRegion[][] spriteFrames;
    protected TextureRegion[] bubbleStrips;
    protected TextureRegion[] shellRegions;
    protected TextureRegion[] axleTextures;
    protected TextureRegion[] bumperTextures;
    protected TextureRegion[] exitRegionsB;
    protected TextureRegion[] doorTextures;
    protected TextureRegion[] dustRegions;
    private TextureRegion shadowTexture;
    private TextureRegion barRegion;
    protected TextureRegion[] pieceRegionsA;
    protected TextureRegion[] partTextures;
    protected TextureRegion[] coinRegions;
    protected TextureRegion[] leafRegions;
    protected TextureRegion flagTexture;
    protected TextureRegion[] barRegions;
    protected TextureRegion[] bumperRegionsB;
    protected TextureRegion[] gearTextures;
    protected TextureRegion[] iceRegions;
    protected TextureRegion[] bridgeTextures;
    protected TextureRegion[] cableTextures;
    protected TextureRegion backgroundTexture;
    private TextureRegion[] balloonRegions;
    protected TextureRegion[] bubbleFrames;
    private Vector2[] vertexCache;
    protected GameObject centerObject;
    protected com.badlogic.gdx.physics.box2d.World physicsWorld;
    private int[] indexesA;
    private int[] indexesB;
    private int activeCount;
    private int counterIndex;
    private int activeCount2;
    private boolean canSpawn;
    protected int selectedIndex;
    private int currentIndex;
    private GameObject currentObject;
    private Body currentBody;
    private Vector2 touchPoint;
    private float dragTime;
    private Array<Contact> contacts;
    private Contact currentContact;
    private Array<Fixture> fixtures;
    private Vector2 releasePoint;
    private Fixture currentFixture;
    private PolygonShape shapeRef;
    protected Array<GameObject> actors = new Array<>();
    /**
     * Recycled GameObjects. A new one is built only when the pool has none free, and clearObjects
     * hands every entry of actors back here.
     */
    protected final Pool<GameObject> pool = new Pool<GameObject>() {
        @Override
        protected GameObject newObject() {
            return new GameObject();
        }
    };
    private Vector2 grabOffset = new Vector2();
    protected Vector2 centerPoint = new Vector2();
    private Vector2 bodyPosition = new Vector2();
    private Json json;

    /**
     * rotationType 0 to 3 picks a texture pair, a flip and a 0.2 offset from the anchor point read
     * from gameVars at position; the sprite pair is then attached, and variant 7 actors with a
     * matching frame are linked to it.
     */
    private void spawnSwinger(int rotationType, int position) {
        float swingerOffsetX = 0;
        float swingerOffsetY = 0;
        float swingerScaleX = 0;
        float swingerScaleY = 0;

        TextureRegion blueData = null;
        TextureRegion blueData2 = null;

        // Types 0 and 1 use texture index 0 and shift in x, with 1 mirrored; types 2 and 3 use
        // index 1 and shift in y, with 2 mirrored. Any value above 3 falls into the last branch
        // and gets the textures of type 3.
        if (rotationType == 0) {
            blueData = bridgeTextures[0];
            blueData2 = cableTextures[0];
            swingerScaleX = 1;
            swingerScaleY = 1;
            swingerOffsetX = 0.2f;
            swingerOffsetY = 0f;
        } else if (rotationType == 1) {
            blueData = bridgeTextures[0];
            blueData2 = cableTextures[0];
            swingerScaleX = -1; //flip x
            swingerScaleY = 1;
            swingerOffsetX = -0.2f;
            swingerOffsetY = 0f;
        } else if (rotationType == 2) {
            blueData = bridgeTextures[1];
            blueData2 = cableTextures[1];
            swingerScaleX = 1;
            swingerScaleY = -1; //flip y
            swingerOffsetX = 0f;
            swingerOffsetY = -0.2f;
        } else {
            blueData = bridgeTextures[1];
            blueData2 = cableTextures[1];
            swingerScaleX = 1;
            swingerScaleY = 1;
            swingerOffsetX = 0f;
            swingerOffsetY = 0.2f;
        }
        // The body name carries rotationType, so type 2 asks the stage for "sw0s" formatted with
        // 2.
        Body b1 = maps2.stage.createBody(GameUtils.formatName("sw0s", rotationType), physicsWorld, bodySize, bodySize);
        b1.G(com.badlogic.gdx.physics.box2d.a_2.a_3.KinematicBody);
        b1.F(originX + gameVars.dTRX[position] + swingerOffsetX, originY + gameVars.dTRY[position] + swingerOffsetY, 0f);
        fixtures = b1.i();
        int aSize = fixtures.size;
        // Each fixture gets its own new filter object carrying the same two values.
        for (int i = 0; i < aSize; i++) {
            com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
            filter.a = 4096;
            filter.b = 2;
            fixtures.get(i).g(filter);
        }
        activeBodies.add(b1);
        Sprite blueS = new Sprite(blueData);
        blueS.setSize(blueS.getWidth() * spriteScale, blueS.getHeight() * spriteScale);
        Sprite blueS2 = new Sprite(blueData2);
        blueS2.setSize(blueS2.getWidth() * spriteScale, blueS2.getHeight() * spriteScale);
        // origin of the swinging sprite
        float pivotX = -0.15f, pivotY = 0.15f;
        // offsets handed to the frame setup
        float sAngX, sAngY;
        // offsets of the second sprite
        float sX, sY;
        // Pivot and offsets depend on the sprite's own size, so they are computed only after
        // spriteScale is applied. Values above 3 get all zeros here, even though they got type 3
        // textures above.
        if (rotationType == 0) {
            pivotX = 0.15f;
            pivotY = blueS.getHeight() / 2.0f;
            sAngX = -0.15f;
            sAngY = -blueS.getHeight() / 2.0f;
            sX = 0;
            sY = -blueS2.getHeight() / 2.0f;
        } else if (rotationType == 1) {
            pivotY = blueS.getHeight() / 2.0f;
            sAngX = 0.15f;
            sAngY = -blueS.getHeight() / 2.0f;
            sX = 0;
            sY = -blueS2.getHeight() / 2.0f;
        } else if (rotationType == 2) {
            pivotX = blueS.getWidth() / 2.0f;
            pivotY = -0.15f;
            sAngX = -blueS.getWidth() / 2.0f;
            sAngY = 0.15f;
            sX = -blueS2.getWidth() / 2.0f;
            sY = 0;
        } else if (rotationType == 3) {
            pivotX = blueS.getWidth() / 2.0f;
            sAngX = -blueS.getWidth() / 2.0f;
            sAngY = -0.15f;
            sX = -blueS2.getWidth() / 2.0f;
            sY = 0;
        } else {
            pivotX = 0;
            pivotY = 0;
            sAngX = 0;
            sAngY = 0;
            sX = 0;
            sY = 0;
        }
        blueS.setOrigin(pivotX, pivotY);
        GameObject blueIns = obtainEntity(blueS, 777, 0, 0, false, null);
        blueIns.setFrames(7, new int[]{gameVars.dTRT[position]}, rotationType, blueS.getWidth(), blueS.getHeight(), swingerScaleX, swingerScaleY, sAngX, sAngY);
        blueS2.setOrigin(0, 0);
        // A swingerScale of -1 makes the width or height negative, which mirrors the second sprite
        // about its zero origin.
        blueS2.setSize(blueS2.getWidth() * swingerScaleX, blueS2.getHeight() * swingerScaleY);
        GameUtils.positionSprite(originY, gameVars.dTRY[position], sY, blueS2, originX + gameVars.dTRX[position] + sX);
        blueIns.baseSprite = blueS2;
        b1.H(blueIns);
        blueIns.setFrame(animator, rotationType);
        // framesSeven[0] is read only after setFrames and setFrame, so it reflects the frame set
        // from dTRT[position].
        int frameIndex = blueIns.framesSeven[0];

        // Scans every body in allBodies for a GameObject with variant 7 and a frameCountC equal to
        // frameIndex. Each match records its own body in triggerBody, and the matches become this
        // swinger's linkedActors. Bodies whose s() returns null are skipped.
        Array<GameObject> insertsType2 = new Array<GameObject>(20);
        int size = allBodies.size;
        for (int i = 0; i < size; i++) {
            Body b = allBodies.get(i);
            if (b.s() == null) {
                continue;
            }
            GameObject blueIns2 = (GameObject) b.s();
            if (blueIns2.variant == 7 && blueIns2.frameCountC == frameIndex) {
                blueIns2.triggerBody = b;
                insertsType2.add(blueIns2);
            }
        }
        blueIns.linkedActors = insertsType2;
        itemActors.add(blueIns);
    }

    /**
     * The position is clamped before the body is made. For example, boxX 9.5 becomes 8.8125, and
     * boxY below originY + 0.1875 is raised to that value. jumpX and jumpY are passed to D last,
     * after the shape is replaced.
     */
    protected void spawnDynamicBox(float boxX, float boxY, float jumpX, float jumpY) {
        // keep the box inside the horizontal bounds
        if (boxX < 0.1875f) {
            boxX = 0.1875f;
        } else if (boxX > 8.8125f) {
            boxX = 8.8125f;
        }
        // keep the box above the floor
        if (boxY < originY + 0.1875f) {
            boxY = originY + 0.1875f;
        }
        // All dynamic boxes share the "b20000s4" body name and are sized by bodySize3, which
        // applyDifficulty sets.
        Body block = maps2.stage.createBody("b20000s4", physicsWorld, bodySize3, bodySize3);
        block.G(com.badlogic.gdx.physics.box2d.a_2.a_3.DynamicBody);
        block.B(true);
        block.F(boxX, boxY, 0f);
        fixtures = block.i();
        int aSize = fixtures.size;
        for (int i = 0; i < aSize; i++) {
            com.badlogic.gdx.physics.box2d.c_2 filter = new com.badlogic.gdx.physics.box2d.c_2();
            filter.a = 128;
            filter.b = 28159;
            fixtures.get(i).g(filter);
            // Every fixture gets the same filter values, and i(true) is applied to each fixture
            // after its filter.
            fixtures.get(i).i(true);
        }
        allBodies.add(block);
        Sprite blockSprite = new Sprite(spriteFrames[0][4]);
        blockSprite.setSize(blockSprite.getWidth() * bodySpriteScale, blockSprite.getHeight() * bodySpriteScale);
        blockSprite.setOriginCenter();
        GameObject blockInstance = obtainEntity(blockSprite, 20000, 4, 0, false, null);
        // launchRatio and gravityFactor store minus half the sprite's width and height, the corner
        // offset from the centred origin.
        blockInstance.launchRatio = -blockSprite.getWidth() / 2.0f;
        blockInstance.gravityFactor = -blockSprite.getHeight() / 2.0f;
        block.H(blockInstance);
        // The shape returned by p() is resized to the scaled sprite and handed back through E, so
        // the body follows the sprite size at the current scale.
        com.badlogic.gdx.physics.box2d.g_2 shape = block.p();
        shape.b.set(blockSprite.getWidth() * bodyScaleX[0], blockSprite.getHeight() * bodyScaleY[0]);
        block.E(shape);
        block.D(jumpX, jumpY);
    }

    /**
     * Stores the app and takes its physics world.
     */
    protected void attachContext(GameApp cat1) {
        physicsWorld = cat1.box2dWorld;
        contactRecord = cat1;
    }

    /**
     * The order matters. clearObjects runs first, while the previous actors are still listed. Then
     * region arrays are cached, renderer particle lists are emptied, scratch vectors are allocated
     * and active contacts go back to their pool.
     */
    protected void init(Maps maps, Assets animator2, float timePassed, World world) {
        this.maps2 = maps;
        this.animator = animator2;
        this.world = world;
        clearObjects();
        shadowTexture = animator2.maps.region;
        pieceRegions = animator2.pieceCubes;
        frontTextures = animator2.frontCubes;
        endRegions = animator2.endCubes;
        ballRegions = animator2.e500Grid;
        blueSpriteGrid = animator2.r1000Grid;
        bubbleRegions = animator2.bubbleGrid;
        spriteFrames = animator2.b20000Grid;
        bubbleStrips = animator2.chbFrames;
        shellRegions = animator2.shellFrames;
        axleTextures = animator2.axleFrames;
        // bumperTextures, doorTextures and gearTextures all point at the same baseGrid[1] array,
        // so changing one changes all three.
        bumperTextures = animator2.baseGrid[1];
        exitRegionsB = animator2.overlayGrid[1];
        doorTextures = animator2.baseGrid[1];
        dustRegions = animator2.overlayGrid[2];
        barRegion = animator2.barTexture;
        barRegions = animator2.baseGrid[0];
        bumperRegionsB = animator2.overlayGrid[0];
        gearTextures = animator2.baseGrid[1];
        iceRegions = animator2.overlayGrid[2];
        bridgeTextures = animator2.baseGrid[0];
        cableTextures = animator2.overlayGrid[0];
        pieceRegionsA = animator2.pieceFrames;
        partTextures = animator2.partFrames;
        coinRegions = animator2.b20000s5Frames;
        leafRegions = animator2.b20000s6Frames;
        flagTexture = animator2.b20000s7Region;
        backgroundTexture = animator2.lrwRegion;
        balloonRegions = animator2.balloonFrames;

        // Only the particle lists are cleared here; clearObjects, called above, already ran
        // renderer.clearAll.
        Renderer renderer = this.renderer;
        renderer.activeParticles.clear();
        renderer.spawnedParticles.clear();
        renderer.lingeringParticles.clear();
        renderer.animRegions = animator2.pbParts;
        renderer.animRegionsAlt = animator2.psParts;
        renderer.tileRegions = animator2.pdParts;
        renderer.sideRegions = animator2.bsFrames;
        renderer.topRegions = animator2.topFrames;
        renderer.shadowRegion = animator2.bspRegion;
        renderer.shadowPolygon = animator2.shadowShape;
        renderer.shadowPolygonAlt = animator2.shadowShapeAlt;
        renderer.glowRegions = animator2.r1000Grid[0];
        renderer.dustRegions = animator2.dustFrames;
        renderer.sparkRegions = animator2.sparkFrames;
        renderer.smokeRegions = animator2.smokeFrames;
        renderer.flashRegions = animator2.asbfFrames;
        renderer.dropRegions = animator2.btbfFrames;
        renderer.ringRegions = animator2.ringFrames;
        renderer.time = timePassed;
        renderer.world = world;

        hasShadow = false;
        // A side shadow is used only on screens wider than 9 units, with the extra width split
        // evenly. For example, screenWidth 11 gives a margin of 1, healthValue 0.5 and offsetValue
        // 10.
        if (World.screenWidth > 9.0f) {
            hasShadow = true;
            shadowWidth = 0.5f;
            pivotOffsetX = World.screenHeight;
            float margin = (World.screenWidth - 9.0f) / 2.0f;
            healthValue = margin - 0.5f;
            offsetValue = margin + 9.0f;
        }
        // Scratch objects are allocated once per init and reused, so they are replaced on every
        // level load.
        shapeRef = new PolygonShape();
        vertexCache = new Vector2[4];
        vertexCache[0] = new Vector2();
        vertexCache[1] = new Vector2();
        vertexCache[2] = new Vector2();
        vertexCache[3] = new Vector2();
        pointA = new Vector2();
        endPoint = new Vector2();
        originVector = new Vector2();
        axisPoint = new Vector2();
        contactNormal = new Vector2();
        hookPoint = new Vector2();
        frictionImpulse = new Vector2();

        // Vectors held by camera2 are freed before the contacts, so nothing from the last level
        // survives.
        camera2.freePrimaryVectors2();
        camera2.freeSecondaryVectors();
        BodyContactHandler contactHandler = contactRecord.contactHandler;
        int aSize = contactHandler.activeContacts.size;
        // each step is done by returnRange, which yields the next index
        for (int i = 0; i < aSize; i = GameUtils.returnRange(contactHandler.activeContacts, i, contactHandler.contactPool, i, 1)) {
        }
        // The list is emptied only after each entry has been handed to contactPool by the loop
        // above.
        contactHandler.activeContacts.clear();
    }

    /**
     * Needs renderer and bubbles to be non-null, because both are cleared after the actors go back
     * to the pool.
     */
    protected void clearObjects() {
        int size = actors.size;
        // each step is done by returnRange, which yields the next index
        for (int i = 0; i < size; i = GameUtils.returnRange(actors, i, pool, i, 1)) {
        }
        actors.clear();
        renderer.clearAll();
        bubbles.clear();
    }

    /**
     * The old Box2D world is disposed before the new one is built, with gravity (0, -10) and
     * sleeping allowed. The app and physicsWorld both switch to it, so later spawns create bodies
     * in the new world.
     */
    protected void resetWorld() {
        contactRecord.box2dWorld.dispose();
        contactRecord.box2dWorld = new com.badlogic.gdx.physics.box2d.World(new Vector2(0, -10), true);
        contactRecord.box2dWorld.o(contactRecord.contactHandler);
        physicsWorld = contactRecord.box2dWorld;
    }

    /**
     * Each group resets its phase state only when its flag is set: activeData with hasBurst,
     * bumperActors with hasGroups and itemActors with drawExtras.
     */
    protected void renderAll() {
        int size;
        if (hasBurst) {
            size = activeData.size;
            for (int i = 0; i < size; i++) {
                activeData.get(i).resetPhaseState();
            }
        }
        if (hasGroups) {
            size = bumperActors.size;
            for (int i = 0; i < size; i++) {
                bumperActors.get(i).resetPhaseState();
            }
        }
        if(drawExtras) {
            size = itemActors.size;
            for(int i = 0; i < size; i++){
                itemActors.get(i).resetPhaseState();
            }
        }
        // The world is marked for update even when no flag is set.
        world.needsUpdate = true;
    }

    /**
     * Higher difficulty raises the sprite scale and lowers elapsedTime2. For example, difficulty 5
     * gives multiplier 0.0125 and elapsedTime2 0.5. Values outside 0 to 10 fall back to the
     * settings of levels 0 and 1.
     */
    protected void applyDifficulty() {
        cameraZoom = 0.004166667f;
        float multiplier;
        switch (contactRecord.difficulty) {
            case 0:
            case 1:
                elapsedTime2 = 1.0f;
                multiplier = 0.00625f;
                break;
            case 2:
            case 3:
                multiplier = 0.008333334f;
                elapsedTime2 = 0.75f;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                multiplier = 0.0125f;
                elapsedTime2 = 0.5f;
                break;
            case 8:
            case 9:
            case 10:
                multiplier = 0.015151516f;
                elapsedTime2 = 0.41666666f;
                break;
            default:
                elapsedTime2 = 1.0f;
                multiplier = 0.00625f;
                break;
        }

        // Body sizes stay fixed at 0.00625 at every difficulty; only the sprite scales below
        // follow the multiplier.
        bodySize = 0.00625f;
        bodySize2 = 0.00625f;
        dynamicSpriteScale = 0.00625f;
        kinematicBodyScale = 0.00625f;
        bodySize3 = 0.00625f;
        // All five sprite scales get the same value, so changing one of them means splitting this
        // assignment.
        float scale = multiplier * 1.0f;
        spriteScale = scale;
        catSpriteScale = scale;
        scaleC = scale;
        kinematicSpriteScale = scale;
        bodySpriteScale = scale;
    }

    /**
     * Mirrors placeLeftObject for c = 12 to 14. The sprite width is forced negative, and
     * launchRatio is set from the absolute width first, so it stays positive. For example, c = 13
     * gives lifeTime 0.58125, speedScale 0.55625, pushScale -0.7875 and hitWidth 0.66875.
     */
    protected void placeRightObject(int c, Sprite s, GameObject s2, Body obs) {
        s2.launchRatio = Math.abs(s.getWidth()) / 2.0f;
        s2.gravityFactor = -s.getHeight() / 2.0f;
        s.setSize(-Math.abs(s.getWidth()), s.getHeight()); //flip here in x-Axis
        s.setOrigin(s.getWidth() / 2.0f, s.getHeight() / 2.0f);
        // dashSpeed, maxLoops, totalDuration and frameArrA come from the gameVars rows selected by
        // retryCount, which must already be set on s2.
        s2.dashSpeed = gameVars.dASV[s2.retryCount];
        s2.maxLoops = gameVars.dASMNB[s2.retryCount];
        s2.totalDuration = gameVars.dASDur[s2.retryCount];
        s2.lifeTime = rightOffsetX[c - 12];
        s2.speedScale = rightOffsetY[c - 12];
        // The shadow origin is the negated offset, which puts the origin back on the point of
        // obs.q() while the sprite sits at that point plus the offset.
        s2.opacity = -s2.lifeTime;
        s2.knockback = -s2.speedScale;
        s2.shadowSprite.setOrigin(s2.opacity, s2.knockback);
        s2.pushScale = -flipperSizes[c - 12];
        s2.hitWidth = flipperSizesAlt[c - 12];
        s2.shadowSprite.setSize(s2.pushScale, s2.hitWidth);
        s2.shadowSprite.setPosition(obs.q().x + s2.lifeTime, obs.q().y + s2.speedScale);
        s2.frameArrA = gameVars.dASRT[s2.retryCount];
        s2.currentFrame = c;
    }

    /**
     * Same setup as placeRightObject for c = 2 to 4, but the width is forced positive and
     * launchRatio is negative. For example, c = 2 gives offsets -0.375, 0.55625 and a shadow of
     * 0.625 by 0.59375.
     */
    protected void placeLeftObject(int c, Sprite s, GameObject s2, Body obs) {
        s2.launchRatio = -Math.abs(s.getWidth()) / 2.0f;
        s2.gravityFactor = -s.getHeight() / 2.0f;
        s.setSize(Math.abs(s.getWidth()), s.getHeight());
        s.setOrigin(s.getWidth() / 2.0f, s.getHeight() / 2.0f);
        s2.dashSpeed = gameVars.dASV[s2.retryCount];
        s2.maxLoops = gameVars.dASMNB[s2.retryCount];
        s2.totalDuration = gameVars.dASDur[s2.retryCount];
        s2.lifeTime = leftOffsetX[c - 2];
        s2.speedScale = leftOffsetY[c - 2];
        s2.opacity = -s2.lifeTime;
        s2.knockback = -s2.speedScale;
        s2.shadowSprite.setOrigin(s2.opacity, s2.knockback);
        s2.pushScale = flipperSizes[c - 2];
        s2.hitWidth = flipperSizesAlt[c - 2];
        s2.shadowSprite.setSize(s2.pushScale, s2.hitWidth);
        s2.shadowSprite.setPosition(obs.q().x + s2.lifeTime, obs.q().y + s2.speedScale);
        s2.frameArrA = gameVars.dASRT[s2.retryCount];
        s2.currentFrame = c;
    }

    /**
     * A token whose jumpCount is -1 is ignored. Otherwise the counter's budget in indexesB is
     * spent one at a time, and canSpawn records whether budget was left. The bubble is added only
     * while activeCount2 is below activeCount.
     */
    protected void emitParticle(Token token) {
        counterIndex = token.jumpCount;
        // counterIndex indexes indexesB directly, but wraps by modulo into indexesA and
        // bubbleFrames. For example, counter 5 with three patterns uses indexesA[2].
        if (counterIndex != -1) {
            if (indexesB[counterIndex] > 0) {
                indexesB[counterIndex]--;
                canSpawn = true;
            } else {
                canSpawn = false;
            }
            if (canSpawn) {
                if (activeCount2 < activeCount) { //If can make more bubbles
                    bubbles.add(token);
                    int[] idx = indexesA;
                    int pattern = idx[counterIndex % idx.length];
                    Vector2 pos = token.position;
                    // The spawn point is the token position moved by 0.5 right and 0.65 up,
                    // measured from originX and originY.
                    spawnObject(pattern, counterIndex, pos.x + 0.5f - originX, pos.y + 0.65f - originY);
                    TextureRegion[] regions = bubbleFrames;
                    token.pressedRegion = regions[counterIndex % regions.length];
                    activeCount2++;
                }
            }
        }
    }

    /**
     * Does nothing unless canSpawn was set by the last emitParticle call and counter indexes
     * bodies. It clears the body's GameObject flags and derives a launch vector as grabOffset
     * divided by dragMass. It then samples 28 points of the resulting arc.
     */
    protected void updateRope(int counter) {
        currentIndex = counter;
        if (!canSpawn || counter < 0 || counter >= bodies.size) {
            return;
        }
        currentBody = bodies.get(counter);
        currentObject = (GameObject) currentBody.s();
        currentObject.isInvulnerable = false;
        currentObject.isNoHit = false;
        currentObject.isCollectible = false;
        currentObject.isVisible = false;
        currentObject.timeSinceHit = -0.05f;

        // The start point is x from clampToRegion, raised by half the sprite's height and then
        // lowered by 0.05 through timeSinceHit.
        bodyPosition.set(currentBody.q());
        bodyPosition.x = GameUtils.clampToRegion(currentObject.sprite, 2.0f, bodyPosition.x);
        bodyPosition.y += currentObject.sprite.getHeight() / 2;
        bodyPosition.y += currentObject.timeSinceHit;

        computeOffset(bodyPosition, centerPoint);

        dragMass = currentBody.o();
        // dragMass comes from o() and must not be zero here. For example, grabOffset (6, 8) with
        // dragMass 2 gives direction (3, 4), a speed of 5 and a leanAngle of about 53.13 degrees.
        dragDirection.set(grabOffset.x / dragMass, grabOffset.y / dragMass);
        dragDistance = (float) Math.sqrt(dragDirection.x * dragDirection.x + dragDirection.y * dragDirection.y);
        minSpeed = (float) Math.sqrt((double) (dragDirection.x * dragDirection.x) + dragDirection.y * dragDirection.y);
        leanAngle = 57.295776f * (float) Math.atan2(dragDirection.y, dragDirection.x);

        // sample the flight path under gravity -10
        float time = 0;
        // Samples run at 0.02 steps, so the arc covers times 0 to 0.54. The horizontal part grows
        // linearly with speed times time.
        for (int i = 0; i < 28; ++i) {
            float distance = minSpeed * time;
            float dx = MathUtils.cosDeg(leanAngle) * distance;
            float rise = MathUtils.sinDeg(leanAngle) * distance;
            float fall = -10.0f * time;
            float dy = GameUtils.scaleAndOffset(fall, time, 2.0f, rise);
            Vector2 v = bodyPosition;
            corners[i].set(v.x + dx, v.y + dy, -0.67f);
            // The stored heading uses the launch direction with its y lowered by 10 per unit of
            // time, so it turns downward along the arc.
            rightCorners[i].set(0, 0, 57.295776f * (float) Math.atan2(dragDirection.y + fall, dragDirection.x));
            time += 0.02f;
        }
    }
}
