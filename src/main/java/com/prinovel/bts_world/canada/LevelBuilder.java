/*
 * Builds and lays out the parts of a level: it holds the textures, physics bodies, joints, touch
 * state and per-part tables a level needs, and attaches a second sprite to the body-backed game
 * objects of part kinds 2 to 4 (left-facing) and 12 to 14 (right-facing). Each kind maps to index
 * 0 to 2 of the offset and size tables, by subtracting 2 or 12. Right-facing parts reuse the
 * left-facing numbers with the horizontal sign flipped, and both sprites are mirrored through
 * negative widths. partRegions and gameVars must be assigned before any part setup runs, because
 * the setup methods read them without null checks.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.GeometryUtils;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Pool;
import com.prinovel.bts_world.canada.bridge.BridgeBuilder;
import com.prinovel.bts_world.canada.bridge.FixturePair;
import com.prinovel.bts_world.canada.bridge.PolygonClipper;
import app.common.util.helpers.GameUtils;
import java.util.HashMap;

public class LevelBuilder {

    /**
     * Body tables hold three entries, one per part index 0 to 2, while the head tables hold only
     * two, so a head lookup with index 2 would go out of bounds.
     */
    private static final float[] BODY_WIDTHS = {0.5F, 0.65F, 0.65F};
    private static final float[] BODY_HEIGHTS = {0.1F, 0.1F, 0.1F};
    private static final float[] HEAD_WIDTHS = {0.5F, 0.5F};
    private static final float[] HEAD_HEIGHTS = {0.5F, 0.5F};

    // Offsets and sizes of the part sprites attached to a body, one entry per part kind
    private static final float[] PULL_LEFT_X = {-0.46875F, -0.68125F, -0.49375F};
    private static final float[] PULL_LEFT_Y = {0.20625F, 0.2375F, 0.2375F};
    private static final float[] PULL_RIGHT_X = {0.46875F, 0.68125F, 0.49375F};
    private static final float[] PULL_RIGHT_Y = {0.20625F, 0.2375F, 0.2375F};
    private static final float[] PULL_WIDTHS = {0.625F, 0.7875F, 0.8F};
    private static final float[] PULL_HEIGHTS = {0.59375F, 0.66875F, 0.5625F};
    /**
     * Hold offsets mirror across the body's centre: each HOLD_RIGHT_X entry is the negation of the
     * matching HOLD_LEFT_X entry, and the Y values are equal.
     */
    private static final float[] HOLD_LEFT_X = {-0.375F, -0.58125F, -0.4125F};
    private static final float[] HOLD_LEFT_Y = {0.55625F, 0.55625F, 0.55625F};
    private static final float[] HOLD_RIGHT_X = {0.375F, 0.58125F, 0.4125F};
    private static final float[] HOLD_RIGHT_Y = {0.55625F, 0.55625F, 0.55625F};
    private static final float[] HOLD_WIDTHS = {0.625F, 0.7875F, 0.8F};
    private static final float[] HOLD_HEIGHTS = {0.59375F, 0.66875F, 0.5625F};
    /**
     * Tilt offsets have zero Y, so a tilt part sits level with the body's position and moves only
     * sideways from it; configureTiltSprite reads these tables.
     */
    private static final float[] TILT_LEFT_X = {-0.4125F, -0.625F, -0.44375F};
    private static final float[] TILT_LEFT_Y = {0.0F, 0.0F, 0.0F};
    private static final float[] TILT_RIGHT_X = {0.4125F, 0.625F, 0.44375F};
    private static final float[] TILT_RIGHT_Y = {0.0F, 0.0F, 0.0F};
    private static final float[] TILT_WIDTHS = {0.625F, 0.7875F, 0.8F};
    private static final float[] TILT_HEIGHTS = {0.59375F, 0.66875F, 0.5625F};
    /**
     * Unlike the other groups, RISE_LEFT_X is positive for indices 0 and 2 (0.15, 0.1) and
     * negative for index 1 (-0.06875); RISE_RIGHT_X is the negation of each entry; setupPartSprite
     * reads these tables.
     */
    private static final float[] RISE_LEFT_X = {0.15F, -0.06875F, 0.1F};
    private static final float[] RISE_LEFT_Y = {0.16875F, 0.16875F, 0.16875F};
    private static final float[] RISE_RIGHT_X = {-0.15F, 0.06875F, -0.1F};
    private static final float[] RISE_RIGHT_Y = {0.16875F, 0.16875F, 0.16875F};
    private static final float[] RISE_WIDTHS = {0.625F, 0.7875F, 0.8F};
    private static final float[] RISE_HEIGHTS = {0.59375F, 0.66875F, 0.5625F};

    protected Body leftClawBody;
    // texture region arrays
    protected TextureRegion[][][] pieceRegions;
    protected GameObject leftClaw;
    protected TextureRegion[][][] endRegions;
    protected boolean built;
    private Vector2 grabPoint;
    protected Body rightClawBody;
    /**
     * Block regions indexed as [bT - 20000][bST]; read only for subtypes 0 to 2.
     */
    protected TextureRegion[][] spriteFrames;
    /**
     * True once any block of subtype 2 has been built; it gates the spinner switch pass.
     */
    protected boolean hasSpinners;
    private Vector2 dragStart;
    protected GameObject rightClaw;
    protected TextureRegion[][] blueSpriteGrid;
    /**
     * True once any subtype-3 block is seen; it gates the pass over the nTD switch entries.
     */
    protected boolean hasBumpers;
    private Vector2 dragEnd;
    /**
     * hookBody and anchorBody2 are read right after createLeftHandle and createRightHandle for
     * chain pieces.
     */
    protected Body hookBody;
    protected TextureRegion[][] redSpriteGrid;
    /**
     * In collect mode, slow in-air or carrier actors touching a breakable actor are marked done.
     */
    protected boolean collectMode;
    private Vector2 launchPoint;
    protected GameObject hookState;
    protected TextureRegion[][] greenSpriteGrid;
    protected float elapsedTime;
    private Vector2 anchorPoint;
    /**
     * Source of the contact list and the object that each removed body is passed to through destroyBody().
     */
    protected com.badlogic.gdx.physics.box2d.World physicsWorld;
    protected TextureRegion[] iceRegions;
    /**
     * One of the round-state flags that LoadLevel sets to false before building. The others are
     * goalReached, playerDead, timeUp, resultShown, rewardGiven, crashed and levelEnded.
     */
    protected boolean rearFlipped;
    private Vector2 contactPoint;
    protected TextureRegion[] leafRegions;
    /**
     * True once any subtype-6 block is seen; it gates the nBTD switch pass.
     */
    protected boolean hasGroups;
    private Vector2 contactNormal;
    protected TextureRegion[] cableTextures;
    public float cameraZoom;
    /**
     * Read by the tilt and rise setups through obj.typeIndex and obj.riseIndex, so it must be
     * assigned, and those indices must be within its arrays, before either setup runs.
     */
    protected MiniGame1Vars gameVars;
    protected TextureRegion[] bridgeTextures;
    private Body grabbedBody;
    private int[] groupSizes;
    protected TextureRegion[] bumperTextures;
    private float grabDistance;
    private int[] groupOffsets;
    protected TextureRegion[] doorTextures;
    private float grabAngle;
    protected TextureRegion[] exitRegions;
    private Body magnetBody;
    private float drawOffsetY;
    private Sprite magnetSprite;
    private int thrusterCount;
    private Body ballBody;
    private int boulderCount;
    protected TextureRegion[] barRegions;
    private Sprite ballSprite;
    /**
     * Indexed 0 to 2 by the part setup methods, so it must hold at least three regions before
     * kinds 4 or 14 are configured.
     */
    protected TextureRegion[] partRegions;
    private Body carriedBody;
    protected boolean hasBoost;
    protected TextureRegion[] dustRegions;
    private GameObject magnetObject;
    protected int score;
    protected TextureRegion[] gearTextures;
    private boolean magnetActive;
    private int comboCount;
    protected TextureRegion railTexture;
    private Vector2 windVector;
    protected TextureRegion[] axleTextures;
    /**
     * The Actor of whichever body is being drawn; every pass overwrites it, so after a call it
     * still refers to the last body drawn.
     */
    private GameObject ballState;
    private Vector2 velocityHint;
    protected TextureRegion[] laserTextures;
    // position offsets
    /**
     * originX and originY are passed unchanged to every spawnAt call made by an explosive actor in
     * contact with a breakable one.
     *
     * Level offset added to every x coordinate read from gameVars, both for bodies and for sprites.
     *
     * World offset added to every x coordinate read from the level data; originY plays the same
     * role for y.
     */
    protected float originX;
    private Vector2 edgeStart;
    protected boolean hasShadow;
    protected TextureRegion[] bubbleFrames;
    /**
     * Level offset added to every y coordinate read from gameVars.
     */
    protected float originY;
    private Vector2 edgeEnd;
    // level feature flags
    /**
     * Turns on the curtain rules, which run after the drawExtras rules in the same contact.
     *
     * Set to true whenever any switch pass runs; the reset at the start of buildBodies leaves it
     * alone, so once true it stays true across rebuilds.
     */
    protected boolean comboEnabled;
    protected TextureRegion[] bumperActorStates;
    protected float zoomTarget;
    private Sprite carriedSprite;
    protected TextureRegion[] railRegions;
    private float swingAngle;
    private GameObject carriedData;
    protected boolean crashed;
    /**
     * Indexed 0 to 3 by the boosting loop, so it must hold at least four regions whenever boosting
     * is true.
     */
    protected TextureRegion[] bubbleStrips;
    private float swingSpeed;
    private GameObject activeObject;
    private WorldGame game;
    protected boolean finished;
    protected TextureRegion shadowRegion;
    private float shakeTime;
    private Vector2 shakeOffset;
    /**
     * Blink updates run only while both autoplay and hintsEnabled are true on this world.
     */
    protected World world;
    protected int levelIndex;
    private boolean paused;
    private float shakeStrength;
    protected boolean completed;
    private int frameIndex;
    private float frameTime;
    private int hitCount;
    protected boolean failed;
    private Vector2 touchPoint;
    private int missCount;
    protected OrthographicCamera camera;
    protected boolean started;
    private float touchTime;
    private Body targetBody;
    protected boolean tutorialShown;
    private Array<Contact> contacts;
    private float targetX;
    private Maps maps;
    protected int stageCount;
    private Contact currentContact;
    private float targetY;
    private boolean dragging;
    private Body contactBodyA;
    private Body platformBody;
    private float minX;
    private Body contactBodyB;
    private GameObject platformObject;
    private float maxX;
    private boolean contactBegan;
    private Sprite platformSprite;
    private float minY;
    private boolean contactEnded;
    private Vector3 currentPoint;
    private float maxY;
    private GameObject contactObjectA;
    private GameObject contactObjectB;
    protected boolean soundOn;
    protected float spinSpeed;
    private Vector2 impulse;
    protected float spinAngle;
    private Vector2 force;
    protected boolean slowMotion;
    protected float gravityScale;
    private float fallSpeed;
    protected float bounceScale;
    /**
     * Scratch reference to the fixture list of the body being set up; every body in buildBodies
     * overwrites it.
     *
     * Scratch reference to the fixture list of whichever body is being filtered; it is overwritten
     * for every body.
     */
    private Array<Fixture> fixtures;
    protected boolean hasCoins;
    protected float windStrength;
    private float rotateSpeed;
    protected int coinCount;
    protected float pushScale;
    private float rotateAngle;
    protected boolean hasTimer;
    protected float launchRatio;
    private GameObject touchedObject;
    protected int timerValue;
    protected float knockback;
    private Vector2 touchStart;
    protected boolean hasLasers;
    protected float hitWidth;
    private com.badlogic.gdx.physics.box2d.WorldManifold mousePick;
    protected int laserCount;
    protected float rangeScale;
    private Vector2 touchEnd;
    private boolean debugDraw;
    protected float speedScale;
    private Vector2 lastTouch;
    protected TextureRegion[] balloonRegions;
    protected float opacity;
    private Fixture grabbedFixture;
    protected TextureRegion[][][] frameRegions;
    protected float bobScale;
    private PolygonShape polygonShape;

    protected Array<GameObject> actors = new Array<>();

    /**
     * The raw Pool type means obtain() returns a plain Object reference, so callers cast it to
     * GameObject.
     *
     * Creates a fresh Actor whenever the pool has none free.
     *
     * Shared pool of GameObjects; when no free object is left, newObject makes a fresh one.
     *
     * Recycled GameObjects. A new one is built only when the pool has none free, and clearObjects
     * hands every entry of actors back here.
     *
     * Reuses Actor instances; newObject only runs when the pool has no free instance.
     */
    protected final Pool<GameObject> pool = new Pool() {
        @Override
        protected Object newObject() {
            // Runs only when the pool has no free object, so game objects are reused instead of
            // being allocated each time.
            return new GameObject();
        }
    };

    /**
     * Both 28-slot arrays are filled in the constructor, so every slot already holds a Vector3
     * that later code can overwrite in place.
     */
    Vector3[] startPoints = new Vector3[28];
    Vector3[] endPoints = new Vector3[28];
    /**
     * Written by computeOffset and reused there, so taking an offset never allocates a new vector.
     */
    private Vector2 grabOffset = new Vector2();
    private Vector2 tempVector = new Vector2();
    protected Vector2 spawnPoint = new Vector2();
    private Array<BridgeBuilder> bridges = new Array<>();
    /**
     * Ten parallel arrays of 25 slots each, zero when created; the same index in each array
     * describes the same slot.
     */
    private float[] startAngles = new float[25];
    private float[] endAngles = new float[25];
    private float[] swingAngles = new float[25];
    private float[] swingSpeeds = new float[25];
    private float[] riseAngles = new float[25];
    private float[] riseSpeeds = new float[25];
    private float[] tiltAngles = new float[25];
    private float[] tiltSpeeds = new float[25];
    private float[] holdAngles = new float[25];
    private float[] holdSpeeds = new float[25];
    private float scrollOffset = 0.0F;
    /**
     * Fade-in, fade-out and hold durations all default to 0.25.
     */
    private float fadeInTime = 0.25F;
    private float fadeOutTime = 0.25F;
    private float holdTime = 0.25F;
    private float maxForce = 2000.0F;
    private float brakeForce = 500.0F;

    /**
     * Empty at construction; later code fills these lists.
     */
    protected Array<Vector2> centerPath = new Array<>();
    protected Array<Vector2> clipVertices = new Array<>();
    protected Array<Vector2> clipOther = new Array<>();

    protected Vector2 centerPoint = new Vector2();
    protected Vector2 edgeMidpoint = new Vector2();
    protected Vector2 edgeDirection = new Vector2();

    private PolygonSpriteBatch batch;
    private ShapeRenderer shapeRenderer;
    private Json json;
    protected Maps.MapInfo levelData;
    protected Array<Body> bodies;
    /**
     * Holds only the sensors built above e bodies; the sensors below type-4 pp bodies are reached
     * through their actor's anchorBody instead.
     */
    protected Array<Body> anchorBodies;
    protected Array<Unit> tokens;
    // Box2D body containers
    /**
     * Each body in these lists must carry an Actor as user data; drawScene casts it without a
     * check and calls getSprite on it.
     */
    protected Array<Body> staticBodies;
    protected Array<Body> dynamicBodies;
    /**
     * Every entry must carry an Actor as its getUserData() object, because the body loop casts it without a
     * check.
     *
     * Collects the kinematic switch bodies of every kind.
     *
     * Receives pieces, hooks, shelves, segments, caps and switch bodies; the switch step searches
     * it for switchable pieces, so all pieces must be built before the switches.
     *
     * Holds the switch bodies.
     */
    protected Array<Body> activeBodies;
    protected Array<Joint> joints;
    /**
     * Every rider body is added here, whichever branch made it.
     *
     * Holds the dynamic r bodies.
     *
     * Spawned debris bodies; the cleanup loop in update destroys them once their actor is flagged
     * needsRedraw.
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
    protected Array<Body> wallBodies;
    /**
     * Holds every block body; each switch pass scans the whole list, including any bodies already
     * there before this call, to find its targets.
     *
     * Bodies whose actors run the mode timers and break into debris when flagged needsRedraw.
     */
    protected Array<Body> allBodies;
    /**
     * Switch actors built in the nTD pass, one per entry.
     */
    protected Array<GameObject> fireItems;
    protected Array<GameObject> activeItems;
    /**
     * Switch actors built in the nBTD pass.
     */
    protected Array<GameObject> bumperActors;
    protected Array<GameObject> itemActors;

    public PolygonClipper clipper;

    /**
     * The numbers passed to Array are starting capacities only; each Array grows when more items
     * are added.
     */
    protected LevelBuilder(PolygonSpriteBatch batch, ShapeRenderer shapeRenderer) {
        this.batch = batch;
        this.shapeRenderer = shapeRenderer;
        // Fills every slot of startPoints and endPoints so neither array holds a null entry after
        // construction.
        for (int index = 0; index < 28; index++) {
            startPoints[index] = new Vector3();
            endPoints[index] = new Vector3();
        }
        // OutputType.json makes the writer emit strict JSON with quoted names, rather than
        // libGDX's looser minimal format.
        json = new Json(JsonWriter.OutputType.json);
        levelData = new Maps.MapInfo();
        bodies = new Array<>(12);
        anchorBodies = new Array<>(5);
        bubbles = new Array<>(12);
        staticBodies = new Array<>(5);
        dynamicBodies = new Array<>(5);
        activeBodies = new Array<>(100);
        jointList = new Array<>(80);
        catBodies = new Array<>(50);
        bumperBodies = new Array<>(10);
        carBodies = new Array<>(50);
        bodiesB = new Array<>(50);
        allBodies = new Array<>(50);
        fireItems = new Array<>(20);
        activeData = new Array<>(10);
        bumperActors = new Array<>(20);
        itemActors = new Array<>(20);
        camera2 = clipper = new PolygonClipper();
        renderer = new ParticleSpawner();
    }

    /**
     * Calls setFixedRotation(true) on the body for every kind, including kinds outside 2 to 4 and 12 to 14, which
     * get no second sprite and no placement call.
     */
    private void configureSprite(int kind, Sprite sprite, GameObject obj, Body body) {
        body.setFixedRotation(true);
        // Kinds 2, 3 and 4 count as left-facing; subtracting 2 maps them to partRegions indices 0,
        // 1 and 2.
        boolean isLeft = kind == 2 || kind == 3 || kind == 4;
        if (isLeft) {
            obj.shadowSprite = new Sprite(partRegions[kind - 2]);
            placeLeftObject(kind, sprite, obj, body);
        } else if (kind >= 12 && kind <= 14) {
            // Subtracting 12 maps kinds 12 to 14 onto the same regions 0 to 2 that the left-facing
            // kinds use.
            obj.shadowSprite = new Sprite(partRegions[kind - 12]);
            placeRightObject(kind, sprite, obj, body);
        }
    }

    /**
     * Sets up a tilting part and flips it for right-facing kinds. For example, kind 13 gives idx
     * 1: the offset is (0.625, 0) from TILT_RIGHT_X and TILT_RIGHT_Y, the origin is (-0.625, 0),
     * and the attach size is (-0.7875, 0.66875). Any other kind leaves obj and sprite untouched.
     */
    private void configureTiltSprite(int kind, Sprite sprite, GameObject obj, Body body) {
        boolean isLeft = kind == 2 || kind == 3 || kind == 4;

        if (isLeft) {
            int idx = kind - 2;
            obj.shadowSprite = new Sprite(partRegions[idx]);
            // Math.abs is used because the sprite may already carry a negative width from an
            // earlier mirroring; the pivot is always half the width to the left and half the
            // height down.
            obj.launchRatio = -Math.abs(sprite.getWidth()) / 2.0F;
            obj.gravityFactor = -sprite.getHeight() / 2.0F;
            // Forcing a positive width makes the main sprite face its unflipped direction whatever
            // its earlier width was, and the origin is recomputed after the resize so it stays at
            // the centre.
            sprite.setSize(Math.abs(sprite.getWidth()), sprite.getHeight());
            sprite.setOrigin(sprite.getWidth() / 2.0F, sprite.getHeight() / 2.0F);
            if (gameVars.dBTAng == null) {
                // The right-facing branch uses 2.7052603, which is π minus this value, so the two
                // base angles mirror each other across the vertical axis.
                obj.baseAngle = 0.43633232F;
            } else {
                obj.baseAngle = 0.43633232F;
            }
            // atan2 of a positive y and a positive x gives an angle between 0 and π/2; the
            // right-facing branch passes -1.0875, giving π minus this angle.
            obj.armAngle = MathUtils.atan2(0.4875F, 1.0875F);
            float xOffset = obj.rangeScale = TILT_LEFT_X[idx];
            float yOffset = obj.shadowOffsetY = TILT_LEFT_Y[idx];
            // The origin is the negated offset, so once the sprite is positioned at body plus
            // offset, its rotation origin falls exactly on the body's position and the part turns
            // about the body.
            float originX = obj.opacity = -xOffset;
            float originY = obj.knockback = -yOffset;
            obj.shadowSprite.setOrigin(originX, originY);
            float attachX = obj.attachWidth = TILT_WIDTHS[idx];
            float attachY = obj.attachHeight = TILT_HEIGHTS[idx];
            obj.shadowSprite.setSize(attachX, attachY);
            // Adds the stored offset to the position returned by body.getPosition().
            obj.shadowSprite.setPosition(body.getPosition().x + obj.rangeScale, body.getPosition().y + obj.shadowOffsetY);
            // obj.typeIndex must be a valid index into gameVars.dBRT, or this line throws.
            obj.frameArrB = gameVars.dBRT[obj.typeIndex];
        } else if (kind >= 12 && kind <= 14) {
            int idx = kind - 12;
            obj.shadowSprite = new Sprite(partRegions[idx]);
            // The pivot offset is positive here, half the width to the right, mirroring the
            // left-facing branch.
            obj.launchRatio = Math.abs(sprite.getWidth()) / 2.0F;
            obj.gravityFactor = -sprite.getHeight() / 2.0F;
            // A negative width mirrors the sprite horizontally, and the origin computed next is
            // then negative in x, still the centre of the flipped sprite.
            sprite.setSize(-Math.abs(sprite.getWidth()), sprite.getHeight());
            sprite.setOrigin(sprite.getWidth() / 2.0F, sprite.getHeight() / 2.0F);
            if (gameVars.dBTAng == null) {
                obj.baseAngle = 2.7052603F;
            } else {
                obj.baseAngle = 2.7052603F;
            }
            obj.armAngle = MathUtils.atan2(0.4875F, -1.0875F);
            float xOffset = obj.rangeScale = TILT_RIGHT_X[idx];
            float yOffset = obj.shadowOffsetY = TILT_RIGHT_Y[idx];
            float originX = obj.opacity = -xOffset;
            float originY = obj.knockback = -yOffset;
            obj.shadowSprite.setOrigin(originX, originY);
            // A negative attach width flips the second sprite the same way the main sprite was
            // flipped.
            float attachX = obj.attachWidth = -TILT_WIDTHS[idx];
            float attachY = obj.attachHeight = TILT_HEIGHTS[idx];
            obj.shadowSprite.setSize(attachX, attachY);
            obj.shadowSprite.setPosition(body.getPosition().x + obj.rangeScale, body.getPosition().y + obj.shadowOffsetY);
            obj.frameArrB = gameVars.dBRT[obj.typeIndex];
        }
    }

    /**
     * Stores the negated difference from - to in grabOffset; for example from (3, 1) and to (5, 4)
     * give (-2, -3).
     */
    private void computeOffset(Vector2 from, Vector2 to) {
        float offsetX = (to.x - from.x) * -1.0F;
        float offsetY = (to.y - from.y) * -1.0F;
        grabOffset.set(offsetX, offsetY);
    }

    /**
     * Sets up a rising part using the same layout steps as the tilt setup but with the RISE
     * tables, and it takes its speed and duration from gameVars through obj.riseIndex. Any kind
     * outside 2 to 4 and 12 to 14 leaves obj and sprite untouched.
     */
    private void setupPartSprite(int kind, Sprite sprite, GameObject obj, Body body) {
        boolean isLeft = kind == 2 || kind == 3 || kind == 4;

        if (isLeft) {
            int idx = kind - 2;
            obj.shadowSprite = new Sprite(partRegions[idx]);
            obj.launchRatio = -Math.abs(sprite.getWidth()) / 2.0F;
            obj.gravityFactor = -sprite.getHeight() / 2.0F;
            sprite.setSize(Math.abs(sprite.getWidth()), sprite.getHeight());
            sprite.setOrigin(sprite.getWidth() / 2.0F, sprite.getHeight() / 2.0F);
            MiniGame1Vars vars = gameVars;
            int riseIndex = obj.hitPoints;
            // The speed is the negation of the table value, so a dTRV entry of 1.5 gives a
            // riseSpeed of -1.5; riseIndex must be valid for both dTRV and dTRDur.
            obj.riseSpeed = -vars.dTRV[riseIndex];
            obj.riseDuration = vars.dTRDur[riseIndex];
            // For kind 2 (idx 0) the offset is (0.15, 0.16875) and the origin is (-0.15,
            // -0.16875), which again places the rotation origin on the body's position.
            float xOffset = obj.rangeScale = RISE_LEFT_X[idx];
            float yOffset = obj.shadowOffsetY = RISE_LEFT_Y[idx];
            float originX = obj.opacity = -xOffset;
            float originY = obj.knockback = -yOffset;
            obj.shadowSprite.setOrigin(originX, originY);
            float attachX = obj.attachWidth = RISE_WIDTHS[idx];
            float attachY = obj.attachHeight = RISE_HEIGHTS[idx];
            obj.shadowSprite.setSize(attachX, attachY);
            obj.shadowSprite.setPosition(body.getPosition().x + obj.rangeScale, body.getPosition().y + obj.shadowOffsetY);
            // On the left-facing side partIndex and partKind are both the kind itself, 2 to 4.
            obj.partIndex = kind;
            obj.partKind = kind;
        } else if (kind >= 12 && kind <= 14) {
            int idx = kind - 12;
            obj.shadowSprite = new Sprite(partRegions[idx]);
            obj.launchRatio = Math.abs(sprite.getWidth()) / 2.0F;
            obj.gravityFactor = -sprite.getHeight() / 2.0F;
            sprite.setSize(-Math.abs(sprite.getWidth()), sprite.getHeight());
            sprite.setOrigin(sprite.getWidth() / 2.0F, sprite.getHeight() / 2.0F);
            MiniGame1Vars vars = gameVars;
            int riseIndex = obj.hitPoints;
            // Speed and duration do not depend on facing; both branches read the same entries for
            // a given riseIndex.
            obj.riseSpeed = -vars.dTRV[riseIndex];
            obj.riseDuration = vars.dTRDur[riseIndex];
            float xOffset = obj.rangeScale = RISE_RIGHT_X[idx];
            float yOffset = obj.shadowOffsetY = RISE_RIGHT_Y[idx];
            float originX = obj.opacity = -xOffset;
            float originY = obj.knockback = -yOffset;
            obj.shadowSprite.setOrigin(originX, originY);
            // The negative width mirrors the rise sprite; its offset RISE_RIGHT_X is already the
            // negated left-side value, so the whole attachment is reflected.
            float attachX = obj.attachWidth = -RISE_WIDTHS[idx];
            float attachY = obj.attachHeight = RISE_HEIGHTS[idx];
            obj.shadowSprite.setSize(attachX, attachY);
            obj.shadowSprite.setPosition(body.getPosition().x + obj.rangeScale, body.getPosition().y + obj.shadowOffsetY);
            // right-side kinds 12..14 share the part indices 2..4 of the left side
            obj.partIndex = kind - 10;
            obj.partKind = kind;
        }
    }

    /*
     * Advances every actor attached to a physics body for one frame, and then applies the game's rules
     * to each physics contact. The first pass reads each active body's getUserData() object as an Actor. It
     * positions and animates that actor according to its flags, and drops bodies whose actor has
     * needsRedraw set. The second pass takes the contact list from physicsWorld.getContactList(), pairs the two
     * actors of each contact and triggers attacks, spawns, frame advances or completion from the
     * squared length of a body's getLinearVelocity() vector. It also writes values into the contact through setFriction() and
     * setTangentSpeed(). Protected mode flags chosen by subclasses or callers decide which contact rules run.
     *
     * Holds the per-frame state of the body and contact passes in fields rather than locals, so the
     * same Body, Actor and Vector2 fields are reused on every iteration and across both loops.
     */

    /**
     * The body under processing in updateBodies; it is set to null as soon as that body is removed
     * so it never refers to a body passed to physicsWorld.destroyBody().
     *
     * currentBody, currentActor, bodyIndex and bodyCount are scratch fields shared by every loop in
     * update and draw; their values mean nothing between loops.
     */
    private Body currentBody;
    private int activeIndex;
    // set when the level contains chain pieces
    /**
     * When true, drawScene draws the four bubbleStrips pieces for each of the first index slots of
     * the parallel arrays.
     */
    private boolean boosting;
    /**
     * Turns on the hooked-contact rules that write a value into the contact through setTangentSpeed() and can
     * advance frames.
     *
     * True once any subtype-7 block is seen; it gates the spawnSwinger calls.
     */
    protected boolean drawExtras;
    private boolean bothActorsPresent;
    private boolean bActorPresent;
    private GameObject actorA;
    private GameObject actorB;
    private Vector2 originVector;
    // anchor points
    private Vector2 anchorOffset;
    private Fixture fixtureRef;
    /**
     * Required for the charged-against-exploding frame advance between two in-air actors.
     *
     * Set only when a type 13, subtype 10 piece is made static.
     */
    protected boolean attackEnabled;
    private float baseHeight;
    /**
     * When true, every contact that passes isTouching() is also handed to handleContact, whether or not it
     * joins two actors.
     *
     * Set true in LoadLevel only when the level has at least one pp body.
     */
    protected boolean debugContacts;
    /**
     * Gates every carrier attack that depends on the other body's getLinearVelocity() length reaching 3.
     */
    protected boolean needsTwist;
    /**
     * Holds the result of currentContact.getWorldManifold(); its getNormal() value is passed to the other body's getLocalVector() to
     * get the vector whose angle is tested.
     */
    private com.badlogic.gdx.physics.box2d.WorldManifold jointHandle;
    /**
     * When a body is removed while isPaused is true, each element drops its joints that involve
     * that body.
     *
     * Water areas of the current level, cleared and refilled by LoadLevel; each switch searches it
     * for areas with a matching stepCount.
     *
     * Bridge effects whose joints are cut when a body they hold is destroyed; they are only touched
     * while isPaused is true.
     */
    private Array<BridgeBuilder> effects = new Array<BridgeBuilder>();
    private float[] angles2 = new float[25];
    private float[] angleOffsets = new float[25];
    
    /**
     * bodyIndex and bodyCount are shared by the body loop and the contact loop, so the contact
     * loop overwrites them; nothing may rely on them after updateBodies returns.
     *
     * Loop counter and list size shared by every pass of drawScene; each pass resets both before
     * it starts.
     */
    private int bodyIndex;
    private int bodyCount;
    private float halfWidth;
    private Vector2 pathPoints;
    private Vector2 aimVector;
    /**
     * Despite its name, this holds the squared length of the last getLinearVelocity() vector tested in the contact
     * loop, never a time.
     */
    private float pathTimer;
    // chain and reference bodies
    private Body bodyA;
    private Body bodyB;
    /**
     * Decides whether a removed body's joints are also dropped from every element of effects.
     *
     * Set true in LoadLevel only when the level has at least one water area; the switch block runs
     * only while it is true.
     */
    protected boolean isPaused;
    private GameObject spawnState;
    private GameObject childActor;
    
    // Walks the active bodies, runs the actor update switches, removes bodies flagged for removal, then resolves the world's contact list.
    private void updateBodies(float deltaTime) {
        // The count is read once and then adjusted by hand at each removal, because the list
        // shrinks while it is being walked.
        bodyCount = activeBodies.size;
        for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex)
        {
            currentBody = activeBodies.get(bodyIndex);
            // The cast has no instanceof check here, unlike the contact loop, so a body holding a
            // BridgeBuilder in this list would throw.
            ballState = (GameObject)currentBody.getUserData();
            // Cleared every frame before contacts are resolved, so isSkipped is true only for
            // actors that the collect rule marked during this same call.
            ballState.isSkipped = false;
            // The branches are exclusive and tried in order: a charged actor never reaches the
            // trigger or frame updates, and among the frame flags only the first flag set is
            // updated.
            if (ballState.isCharged)
            {
                // The getPosition() vector of each body becomes its sprite's position, and the body's
                // rotation is applied to the sprite using the radians-to-degrees factor
                // 57.2957763671875.
                anchorOffset = currentBody.getPosition();
                ballState.getSprite().setPosition(anchorOffset.x, anchorOffset.y);
                GameUtils.rotateSpriteToBody(currentBody, (float)57.2957763671875, ballState.getSprite());
                // A charged actor also drives its partner body's actor, so partnerBody must be set
                // and must carry an Actor whenever isCharged is true.
                childActor = (GameObject)ballState.partnerBody.getUserData();
                anchorOffset = ballState.partnerBody.getPosition();
                childActor.getSprite().setPosition(anchorOffset.x, anchorOffset.y);
                GameUtils.rotateSpriteToBody(ballState.partnerBody, (float)57.2957763671875, childActor.getSprite());
                // computeJointEnds runs only after both sprites have been placed for this frame,
                // and the shake is applied after that.
                ballState.computeJointEnds();
                ballState.updateShake(currentBody, renderer.random, deltaTime);
            }
            else if (ballState.canTrigger)
            {
                // A trigger actor fades only while shown; otherwise it gets no update at all this
                // frame.
                if (ballState.isShown) {
                    ballState.updateFade(deltaTime);
                }
            }
            else if (ballState.hasFrames)
            {
                // Every frame flag except hasFrameThree passes the body to its update;
                // hasFrameThree only interpolates an angle from deltaTime.
                if (ballState.hasFrameZero)
                {
                    if (ballState.isAnimating) {
                        ballState.updateRotateAttack(currentBody, deltaTime);
                    }
                }
                else if (ballState.hasFrameOne)
                {
                    if (ballState.isAnimating) {
                        ballState.updateSlide(currentBody, deltaTime);
                    }
                }
                else if (ballState.hasFrameTwo)
                {
                    if (ballState.isAnimating) {
                        ballState.updateSpraySwing(currentBody, deltaTime);
                    }
                }
                else if (ballState.hasFrameThree)
                {
                    if (ballState.isAnimating) {
                        ballState.updateLerpAngle(deltaTime);
                    }
                }
                else if (ballState.hasFrameFive)
                {
                    // For frames five, six and seven the blink runs even when isAnimating is
                    // false, as long as the world has autoplay and hints enabled.
                    if (ballState.isAnimating) {
                        ballState.updateSweepAttack(currentBody, deltaTime);
                    }
                    if (world.autoplay && world.hintEnabled) {
                        ballState.updateBlink(deltaTime);
                    }
                }
                else if (ballState.hasFrameSix)
                {
                    if (ballState.isAnimating) {
                        ballState.updateSpin(currentBody, deltaTime);
                    }
                    if (world.autoplay && world.hintEnabled) {
                        ballState.updateBlink(deltaTime);
                    }
                }
                else if (ballState.hasFrameSeven)
                {
                    if (ballState.isAnimating) {
                        ballState.updateZap(currentBody, deltaTime);
                    }
                    if (world.autoplay && world.hintEnabled) {
                        ballState.updateBlink(deltaTime);
                    }
                }
            }
            
            // An actor flagged needsRedraw loses its body this frame; before that, its partner is
            // released and its joints may be dropped from effects.
            if (ballState.needsRedraw)
            {
                if (ballState.isFriendly)
                {
                    ballState.isFriendly = false;
                }
                
                // The partner handling runs when the actor is split, charged or using the
                // alternate atlas, and all three flags are cleared afterwards.
                if (ballState.isSplit || ballState.isCharged || ballState.useAltAtlas)
                {
                    // Each partner fixture receives its own new filter object with fields a and b
                    // set, passed through destroyBody().
                    int fixtureCount = (fixtures = ballState.partnerBody.getFixtureList()).size;
                    
                    com.badlogic.gdx.physics.box2d.Filter filter;
                    for (int filterIdx = 0; filterIdx < fixtureCount; ++filterIdx)
                    {
                        filter = new com.badlogic.gdx.physics.box2d.Filter();
                        filter.categoryBits = 16;
                        filter.maskBits = 28159;
                        fixtures.get(filterIdx).setFilterData(filter);
                    }
                    
                    // The partner actor is reset to newly spawned, not static, not blinking and
                    // not flickering, so it carries on as an independent actor.
                    hookState = (GameObject)ballState.partnerBody.getUserData();
                    hookState.isNewlySpawned = true;
                    hookState.isStatic = false;
                    hookState.isBlinking = false;
                    hookState.isFlickering = false;
                    
                    // Split and alternate-atlas actors pass half of their own getLinearVelocity() vector to the
                    // partner's setLinearVelocity(); a charged-only actor skips that call. Example: getLinearVelocity() of (4, -2)
                    // gives setLinearVelocity(2, -1).
                    if (ballState.isSplit)
                    {
                        halfWidth = currentBody.getLinearVelocity().x * (float)0.5;
                        baseHeight = currentBody.getLinearVelocity().y * (float)0.5;
                        ballState.partnerBody.setLinearVelocity(halfWidth, baseHeight);
                    }
                    else if (ballState.useAltAtlas)
                    {
                        halfWidth = currentBody.getLinearVelocity().x * (float)0.5;
                        baseHeight = currentBody.getLinearVelocity().y * (float)0.5;
                        ballState.partnerBody.setLinearVelocity(halfWidth, baseHeight);
                    }
                    
                    ballState.isSplit = false;
                    ballState.isCharged = false;
                    ballState.useAltAtlas = false;
                }
                
                // Joint removal happens before the body is handed to physicsWorld.destroyBody(), while its
                // getFixtureList() list can still be read.
                if (isPaused)
                {
                    int effectCount = effects.size;
                    
                    for (int efct = 0; efct < effectCount; ++efct) {
                        effects.get(efct).removeJointsWith(currentBody.getFixtureList());
                    }
                }
                
                // The body's user object is cleared through setUserData(null) before removal, so nothing
                // reading getUserData() later finds the removed actor.
                currentBody.setUserData(null);
                physicsWorld.destroyBody(currentBody);
                // After removeIndex the next element shifts down into this slot. Stepping both the
                // index and the count back keeps it from being skipped. Example: with 5 bodies,
                // removing index 2 moves the old index 3 to 2; the index drops to 1 and the loop's
                // increment returns it to 2.
                activeBodies.removeIndex(bodyIndex);
                --bodyIndex;
                --bodyCount;
                currentBody = null;
                ballState = null;
                
            }
            else if (ballState.isPending && ballState.isProcessed)
            {
                // While an actor is both pending and processed, attackCooldown grows by deltaTime
                // and isProcessed is cleared once it reaches 0.1. Example: with a deltaTime of
                // 0.03 the sums are 0.03, 0.06, 0.09 and 0.12, so the flag clears on the fourth
                // frame.
                ballState.attackCooldown += deltaTime;
                if (ballState.attackCooldown >= (float)0.1) {
                    ballState.isProcessed = false;
                    ballState.attackCooldown = 0.0F;
                }
            }
        }
        
        // The contact list is read after the body pass, so it is taken once the frame's removals
        // have been made.
        contacts = physicsWorld.getContactList();
        bodyCount = contacts.size;
        for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex)
        {
            currentContact = contacts.get(bodyIndex);
            // Only contacts for which isTouching() is true are handled; all others are skipped entirely,
            // including the debug hook.
            if (currentContact.isTouching())
            {
                // Both flags are reset for every contact, so stale actorA and actorB values left
                // over from an earlier contact are never used.
                bothActorsPresent = false;
                bActorPresent = false;
                bodyA = currentContact.getFixtureA().getBody();
                bodyB = currentContact.getFixtureB().getBody();
                // Bodies with no user object or with a BridgeBuilder are left out, which keeps the
                // Actor cast from failing on bridge bodies.
                if (bodyA.getUserData() != null && !(bodyA.getUserData() instanceof BridgeBuilder)) {
                    actorA = (GameObject)bodyA.getUserData();
                    bothActorsPresent = true;
                }
                
                if (bodyB.getUserData() != null && !(bodyB.getUserData() instanceof BridgeBuilder)) {
                    actorB = (GameObject)bodyB.getUserData();
                    bActorPresent = true;
                }
                
                // Every actor rule below needs an actor on both sides; the chains test the pair in
                // both orders, because either fixture can be getFixtureA() or getFixtureB().
                if (bothActorsPresent && bActorPresent)
                {
                    // In collect mode an in-air actor touching a breakable one is skipped, and it
                    // is marked done once the squared length of its getLinearVelocity() vector is at most
                    // 0.010000001. Example: (0.06, 0.08) gives 0.0036 + 0.0064 = 0.01, so it is
                    // done.
                    if (collectMode)
                    {
                        if (actorA.isInAir && actorB.isBreakable)
                        {
                            actorA.isSkipped = true;
                            pathPoints = bodyA.getLinearVelocity();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (pathTimer <= (float)(0.010000001f)) {
                                actorA.markDone();
                            }
                        }
                        else if (actorA.isBreakable && actorB.isInAir)
                        {
                            actorB.isSkipped = true;
                            pathPoints = bodyB.getLinearVelocity();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (pathTimer <= (float)(0.010000001f)) {
                                actorB.markDone();
                            }
                        }
                    }
                    else if (actorA.isInAir && actorB.isBreakable)
                    {
                        // Outside collect mode only a charging in-air actor can finish, under the
                        // tighter limit 0.0025, which is a length of 0.05. Example: (0.03, 0.04)
                        // gives 0.0025 and finishes.
                        if (actorA.isCharging)
                        {
                            pathPoints = bodyA.getLinearVelocity();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (pathTimer <= (float)(0.0025000002f)) {
                                actorA.markDone();
                            }
                        }
                    }
                    else if (actorA.isBreakable && actorB.isInAir && actorB.isCharging)
                    {
                        pathPoints = bodyB.getLinearVelocity();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (pathTimer <= (float)(0.0025000002f)) {
                            actorB.markDone();
                        }
                    }
                    
                    // This block is separate from the chain above, so it runs for any pair that
                    // has a timed actor: it passes 30 to setFriction() when the other actor is glowing, and
                    // 0 otherwise.
                    if (actorA.isTimed || actorB.isTimed)
                    {
                        if (actorA.isTimed && actorB.isGlowing)
                        {
                            currentContact.setFriction((float)30);
                        }
                        else if (actorB.isTimed && actorA.isGlowing)
                        {
                            currentContact.setFriction((float)30);
                        }
                        else
                        {
                            currentContact.setFriction(0.0F);
                        }
                    }
                    
                    // A carrier attacks at its own getPosition() position and at its body's angle in degrees
                    // once the other body's squared getLinearVelocity() length is at least 9, a length of 3, and
                    // only when needsTwist is set.
                    if (actorA.isCarrier && actorB.isRoot)
                    {
                        pathPoints = bodyB.getLinearVelocity();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (needsTwist && pathTimer >= (float)9)
                        {
                            contactPoint = bodyA.getPosition();
                            actorA.attackAt(contactPoint.x, contactPoint.y, bodyA.getAngle() * (float)57.2957763671875, false, false, false, null);
                        }
                    }
                    else if (actorA.isRoot && actorB.isCarrier)
                    {
                        pathPoints = bodyA.getLinearVelocity();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (needsTwist && pathTimer >= (float)9)
                        {
                            contactPoint = bodyB.getPosition();
                            actorB.attackAt(contactPoint.x, contactPoint.y, bodyB.getAngle() * (float)57.2957763671875, false, false, false, null);
                        }
                    }
                    else if (actorA.isCarrier && actorB.isInAir)
                    {
                        // For a carrier against an in-air actor, both sub-branches apply the same
                        // test, whether or not the in-air actor uses the alternate atlas.
                        if (actorB.useAltAtlas)
                        {
                            pathPoints = bodyB.getLinearVelocity();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (needsTwist && pathTimer >= (float)9)
                            {
                                contactPoint = bodyA.getPosition();
                                actorA.attackAt(contactPoint.x, contactPoint.y, bodyA.getAngle() * (float)57.2957763671875, false, false, false, null);
                            }
                        }
                        else
                        {
                            pathPoints = bodyB.getLinearVelocity();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (needsTwist && pathTimer >= (float)9)
                            {
                                contactPoint = bodyA.getPosition();
                                actorA.attackAt(contactPoint.x, contactPoint.y, bodyA.getAngle() * (float)57.2957763671875, false, false, false, null);
                            }
                        }
                    }
                    else if (actorA.isInAir && actorB.isCarrier)
                    {
                        if (actorA.useAltAtlas)
                        {
                            pathPoints = bodyA.getLinearVelocity();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (needsTwist && pathTimer >= (float)9)
                            {
                                contactPoint = bodyB.getPosition();
                                actorB.attackAt(contactPoint.x, contactPoint.y, bodyB.getAngle() * (float)57.2957763671875, false, false, false, null);
                            }
                        }
                        else
                        {
                            pathPoints = bodyA.getLinearVelocity();
                            pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                            if (needsTwist && pathTimer >= (float)9)
                            {
                                contactPoint = bodyB.getPosition();
                                actorB.attackAt(contactPoint.x, contactPoint.y, bodyB.getAngle() * (float)57.2957763671875, false, false, false, null);
                            }
                        }
                    }
                    else if (actorA.isCarrier && actorB.isBreakable)
                    {
                        // Against a breakable actor the carrier tests its own getLinearVelocity() vector: a
                        // squared length of at least 2.25 (length 1.5) attacks without needing
                        // needsTwist, and at most 0.010000001 in collect mode marks the carrier
                        // done. Example: (1.2, 0.9) gives 2.25 and attacks.
                        pathPoints = bodyA.getLinearVelocity();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (pathTimer >= (float)2.25)
                        {
                            contactPoint = bodyA.getPosition();
                            actorA.attackAt(contactPoint.x, contactPoint.y, bodyA.getAngle() * (float)57.2957763671875, false, false, false, null);
                        }
                        else if (pathTimer <= (float)(0.010000001f) && collectMode)
                        {
                            actorA.markDone();
                        }
                    }
                    else if (actorA.isBreakable && actorB.isCarrier)
                    {
                        pathPoints = bodyB.getLinearVelocity();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (pathTimer >= (float)2.25)
                        {
                            contactPoint = bodyB.getPosition();
                            actorB.attackAt(contactPoint.x, contactPoint.y, bodyB.getAngle() * (float)57.2957763671875, false, false, false, null);
                        }
                        else if (pathTimer <= (float)(0.010000001f) && collectMode)
                        {
                            actorB.markDone();
                        }
                    }
                    else if (actorA.isExplosive && actorB.isBreakable)
                    {
                        // An explosive actor spawns at its own position unless it already has
                        // needsRedraw set. The timed limit is a squared length of 0.25 (length
                        // 0.5) and the untimed limit is 0.010000001 (about 0.1). Example: a timed
                        // actor with (0.3, 0.4) gives 0.25 and spawns.
                        pathPoints = bodyA.getLinearVelocity();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (actorA.isTimed)
                        {
                            if (pathTimer <= (float)0.25 && !actorA.needsRedraw)
                            {
                                contactPoint = bodyA.getPosition();
                                actorA.spawnAt(contactPoint.x, contactPoint.y, bodyA.getAngle() * (float)57.2957763671875, originX, originY);
                            }
                        }
                        else if (pathTimer <= (float)(0.010000001f) && !actorA.needsRedraw)
                        {
                            contactPoint = bodyA.getPosition();
                            actorA.spawnAt(contactPoint.x, contactPoint.y, bodyA.getAngle() * (float)57.2957763671875, originX, originY);
                        }
                    }
                    else if (actorA.isBreakable && actorB.isExplosive)
                    {
                        pathPoints = bodyB.getLinearVelocity();
                        pathTimer = pathPoints.x * pathPoints.x + pathPoints.y * pathPoints.y;
                        if (actorB.isTimed)
                        {
                            if (pathTimer <= (float)0.25 && !actorB.needsRedraw)
                            {
                                contactPoint = bodyB.getPosition();
                                actorB.spawnAt(contactPoint.x, contactPoint.y, bodyB.getAngle() * (float)57.2957763671875, originX, originY);
                            }
                        }
                        else if (pathTimer <= (float)(0.010000001f) && !actorB.needsRedraw)
                        {
                            contactPoint = bodyB.getPosition();
                            actorB.spawnAt(contactPoint.x, contactPoint.y, bodyB.getAngle() * (float)57.2957763671875, originX, originY);
                        }
                    }
                    else if (actorA.isInAir && actorB.isInAir && attackEnabled)
                    {
                        // The other body's getLocalVector() of the contact's getWorldManifold().getNormal() value gives a vector whose
                        // atan2 angle must lie strictly between about -155 and -25 degrees before
                        // the charged actor advances a frame.
                        if (actorA.isCharged && actorB.isExploding)
                        {
                            jointHandle = currentContact.getWorldManifold();
                            aimVector = bodyB.getLocalVector(jointHandle.getNormal());
                            float aimAngle = MathUtils.atan2(aimVector.y, aimVector.x);
                            if ((float)-2.7052602767944336 < aimAngle && aimAngle < (float)-0.43633231520652771)
                            {
                                contactPoint = bodyA.getPosition();
                                actorA.advanceFrame(contactPoint.x, contactPoint.y, bodyA.getAngle() * (float)57.2957763671875);
                            }
                        }
                        else if (actorB.isCharged && actorA.isExploding)
                        {
                            jointHandle = currentContact.getWorldManifold();
                            aimVector = bodyA.getLocalVector(jointHandle.getNormal());
                            float aimAngle = MathUtils.atan2(aimVector.y, aimVector.x);
                            if ((float)-2.7052602767944336 < aimAngle && aimAngle < (float)-0.43633231520652771)
                            {
                                contactPoint = bodyB.getPosition();
                                actorB.advanceFrame(contactPoint.x, contactPoint.y, bodyB.getAngle() * (float)57.2957763671875);
                            }
                        }
                    }
                    
                    // These rules handle a ModeD actor against one that needsSetup; the hooked
                    // branch wakes both bodies through setAwake(true) before writing to the contact.
                    if (drawExtras)
                    {
                        if (actorA.isModeD && actorB.needsSetup)
                        {
                            if (actorA.isHooked)
                            {
                                bodyA.setAwake(true);
                                bodyB.setAwake(true);
                                // The ModeD actor's own fixture is chosen, and its getDensity() value,
                                // compared exactly, picks the rule: 4.5 writes a value into setTangentSpeed(),
                                // and 0.5 runs the angle test.
                                fixtureRef = currentContact.getFixtureA();
                                currentContact.getFixtureB();
                                if (fixtureRef.getDensity() == (float)4.5)
                                {
                                    if (actorA.isLeftward) {
                                        // The value is swingAngle times partnerY, with the sign
                                        // flipped for a leftward actor. Example: swingAngle 2 and
                                        // partnerY 3 give -6 when leftward and 6 otherwise.
                                        currentContact.setTangentSpeed(-actorA.swingAngle * actorA.partnerY);
                                    } else {
                                        currentContact.setTangentSpeed(actorA.swingAngle * actorA.partnerY);
                                    }
                                }
                                else if (fixtureRef.getDensity() == (float)0.5)
                                {
                                    com.badlogic.gdx.physics.box2d.WorldManifold contactInfo = currentContact.getWorldManifold();
                                    Vector2 localVector = bodyA.getLocalVector(contactInfo.getNormal());
                                    // The angle is in radians: a leftward actor needs it beyond
                                    // about ±115 degrees, and otherwise it must lie within about
                                    // ±65 degrees. Example: 2.5 radians passes only for a leftward
                                    // actor.
                                    float aimAngle = MathUtils.atan2(localVector.y, localVector.x);
                                    boolean atContact = actorA.isLeftward ? aimAngle < (float)-2.0071287155151367 || aimAngle > (float)2.0071287155151367 : (aimAngle > (float)-1.1344640254974365 && aimAngle < (float)1.1344640254974365);
                                    // checkReachedTarget is called last, so it runs only when the
                                    // angle test passes and the actor has no needsRedraw set.
                                    if (atContact && !actorA.needsRedraw && actorA.checkReachedTarget(bodyA))
                                    {
                                        originVector = bodyA.getPosition();
                                        actorA.advanceFrame(originVector.x, originVector.y, bodyA.getAngle() * (float)57.2957763671875);
                                        // After the ModeD actor advances, a carrier partner
                                        // attacks at its own position, and any other partner
                                        // advances a frame unless it has needsRedraw set.
                                        if (actorB.isCarrier)
                                        {
                                            originVector = bodyB.getPosition();
                                            actorB.attackAt(originVector.x, originVector.y, bodyB.getAngle() * (float)57.2957763671875, false, false, false, null);
                                        }
                                        else if (!actorB.needsRedraw)
                                        {
                                            originVector = bodyB.getPosition();
                                            actorB.advanceFrame(originVector.x, originVector.y, bodyB.getAngle() * (float)57.2957763671875);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // A ModeD actor that is not hooked writes 0 into setTangentSpeed() for this
                                // contact.
                                currentContact.setTangentSpeed(0.0F);
                            }
                        }
                        else if (actorB.isModeD && actorA.needsSetup)
                        {
                            // Mirror of the branch above with the two bodies swapped; the fixture
                            // tested here is getFixtureB(), because the ModeD actor is on that side.
                            if (actorB.isHooked)
                            {
                                bodyA.setAwake(true);
                                bodyB.setAwake(true);
                                fixtureRef = currentContact.getFixtureB();
                                currentContact.getFixtureA();
                                if (fixtureRef.getDensity() == (float)4.5)
                                {
                                    if (actorB.isLeftward) {
                                        currentContact.setTangentSpeed(-actorB.swingAngle * actorB.partnerY);
                                    } else {
                                        currentContact.setTangentSpeed(actorB.swingAngle * actorB.partnerY);
                                    }
                                }
                                else if (fixtureRef.getDensity() == (float)0.5)
                                {
                                    com.badlogic.gdx.physics.box2d.WorldManifold contactInfo = currentContact.getWorldManifold();
                                    Vector2 localVector = bodyB.getLocalVector(contactInfo.getNormal());
                                    float aimAngle = MathUtils.atan2(localVector.y, localVector.x);
                                    boolean atContact = actorB.isLeftward ? aimAngle < (float)-2.0071287155151367 || aimAngle > (float)2.0071287155151367 : (aimAngle > (float)-1.1344640254974365 && aimAngle < (float)1.1344640254974365);
                                    if (atContact && !actorB.needsRedraw && actorB.checkReachedTarget(bodyB))
                                    {
                                        originVector = bodyB.getPosition();
                                        actorB.advanceFrame(originVector.x, originVector.y, bodyB.getAngle() * (float)57.2957763671875);
                                        if (actorA.isCarrier)
                                        {
                                            originVector = bodyA.getPosition();
                                            actorA.attackAt(originVector.x, originVector.y, bodyA.getAngle() * (float)57.2957763671875, false, false, false, null);
                                        }
                                        else if (!actorA.needsRedraw)
                                        {
                                            originVector = bodyA.getPosition();
                                            actorA.advanceFrame(originVector.x, originVector.y, bodyA.getAngle() * (float)57.2957763671875);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                currentContact.setTangentSpeed(0.0F);
                            }
                        }
                    }
                    
                    // These rules run after the hook rules for the same contact, so any setTangentSpeed() value
                    // written here replaces the one written there.
                    if (comboEnabled)
                    {
                        // A shown trigger wakes the curtain body and writes swellScale times
                        // -delayScale into setTangentSpeed(). Example: 2 and 0.5 give -1.
                        if (actorA.canTrigger && actorB.hasCurtain)
                        {
                            if (actorA.isShown)
                            {
                                bodyB.setAwake(true);
                                currentContact.setTangentSpeed(actorA.swellScale * -actorA.delayScale);
                            }
                            else if (!actorB.isModeD || !actorB.isHooked)
                            {
                                // The zero is skipped when the curtain actor is a hooked ModeD
                                // actor, so the value the hook rules wrote for it is kept.
                                currentContact.setTangentSpeed(0.0F);
                            }
                        }
                        else if (actorB.canTrigger && actorA.hasCurtain)
                        {
                            if (actorB.isShown)
                            {
                                bodyA.setAwake(true);
                                currentContact.setTangentSpeed(actorB.swellScale * -actorB.delayScale);
                            }
                            else if (!actorA.isModeD || !actorA.isHooked)
                            {
                                currentContact.setTangentSpeed(0.0F);
                            }
                        }
                    }
                }
                
                // Runs for every contact that passed isTouching(), including those where the checks above
                // found fewer than two actors.
                if (debugContacts) {
                    handleContact(currentContact);
                }
            }
        }
    }

    /*
     * Builds level bodies and pushes bodies that overlap a selected spawner's fixture, much like
     * buoyancy with drag. spawnObject creates a body, places it relative to originX/originY, sets a
     * filter on every fixture, records it in bodies and attaches an Actor as user data. handleContact
     * reads that user data back from both bodies of a contact. When a selected spawner touches a boss,
     * it calls applyFluidForce with the spawner's fixture as reference. applyFluidForce works through
     * shared scratch arrays and vectors that the clipper fills, so each call overwrites the previous
     * call's intermediate results.
     */

    // Pushes the moving body along the overlap with the reference fixture, then applies drag on each overlap edge.
    private void applyFluidForce(int mode, Fixture referenceFixture, Fixture movingFixture) {
        // The scratch arrays are cleared first so that vertices from an earlier contact cannot
        // leak into this overlap's area or centroid.
        clipVertices.clear();
        clipOther.clear();
        centerPath.clear();
        // When clipping reports no overlap, the method returns and no force is applied.
        if (!clipper.clipPolygons(referenceFixture, movingFixture, clipVertices, clipOther, shapeRef, vertexCache, pointA, endPoint, centerPath, true)) {
            return;
        }

        float[] vertices = clipper.toFloatArray(clipVertices);
        int n = vertices.length;
        // vertices holds flat x,y pairs, so n is twice the vertex count; area and centroid
        // describe the overlap polygon.
        float area = GeometryUtils.polygonArea(vertices, 0, n);
        float density = this.density;
        GeometryUtils.polygonCentroid(vertices, 0, vertices.length, centroid);

        Body refBody = referenceFixture.getBody();
        Body movingBody = movingFixture.getBody();

        // The push scales with density times overlap area: area 4 with density 0.25 gives
        // dragScale 1, and mode 0 then yields (0, 15).
        float dragScale = density * area;
        // mode selects the push direction: 0 up, 1 down, 2 up-left, otherwise up-right
        if (mode == 0) {
            axisPoint.set(0.0F, dragScale * 10.0F * 1.5F);
        } else if (mode == 1) {
            axisPoint.set(0.0F, dragScale * -10.0F * 1.5F);
        } else if (mode == 2) {
            axisPoint.set(-10.0F * dragScale * 1.5F, dragScale * 10.0F * 1.5F);
        } else {
            // Mode 3, and any value other than 0 to 2 including negatives, gives equal x and y
            // components.
            float diagonal = dragScale * 10.0F * 1.5F;
            axisPoint.set(diagonal, diagonal);
        }

        // Passing the overlap centroid as the point means an off-centre overlap also turns the
        // body, not just moves it.
        movingFixture.getBody().applyForce(axisPoint, centroid, true);

        for (int i = 0; i < clipVertices.size; ++i) {
            Vector2 current = clipVertices.get(i);
            // The modulo wraps the last vertex back to the first, so the closing edge of the
            // polygon is included.
            Vector2 next = clipVertices.get((i + 1) % clipVertices.size);
            edgeMidpoint.set((current.x + next.x) / 2.0F, (current.y + next.y) / 2.0F);
            // The difference of the two bodies' k results at the edge midpoint is normalised; a
            // zero difference stays zero instead of dividing by zero, so every later product on
            // this edge is zero.
            contactNormal.set(movingBody.getLinearVelocityFromWorldPoint(edgeMidpoint).sub(refBody.getLinearVelocityFromWorldPoint(edgeMidpoint)));
            float normalLength = contactNormal.len();
            if (normalLength != 0.0F) {
                contactNormal.x /= normalLength;
                contactNormal.y /= normalLength;
            }

            edgeDirection.set(next.x - current.x, next.y - current.y);
            float edgeLength = edgeDirection.len();
            if (edgeLength != 0.0F) {
                edgeDirection.x /= edgeLength;
                edgeDirection.y /= edgeLength;
            }

            // This is the edge direction rotated by -90 degrees, (x, y) to (y, -x); alignment is
            // its cosine with contactNormal.
            hookPoint.set(edgeDirection.y, -edgeDirection.x);
            float alignment = hookPoint.dot(contactNormal);
            // Edges whose normal points away from contactNormal (negative alignment) get no drag.
            if (alignment >= 0.0F) {
                // Uses the length before normalising, squared: edge 2, density 0.25 and length 3
                // give 2 * 0.25 * 9 = 4.5.
                float massEstimate = edgeLength * density * normalLength * normalLength;
                // With gripB 0.25, alignment 1 and massEstimate 4.5 this is 1.125, far below the
                // maxForce cap of 2000; it is negated so it acts against contactNormal.
                float linearImpulse = Math.min(gripB * alignment * massEstimate, maxForce);
                centerAnchor.set(contactNormal.x * -linearImpulse, contactNormal.y * -linearImpulse);
                movingBody.applyForce(centerAnchor, edgeMidpoint, true);
                // Capped at maxAngularImpulse 500, then used to scale contactNormal rotated by +90
                // degrees, so it acts along the edge rather than across it.
                float torque = Math.min(edgeDirection.dot(contactNormal) * alignment * angularDrag * massEstimate, maxAngularImpulse);
                frictionImpulse.set(-contactNormal.y, contactNormal.x);
                movingBody.applyForce(frictionImpulse.scl(torque), edgeMidpoint, true);
                // This runs once per qualifying edge, so an overlap with more facing edges applies
                // it more times.
                movingBody.applyTorque(-movingBody.getAngularVelocity() / 100.0F, true);
            }
        }

    }

    private void handleContact(Contact contact) {
        // The flags are reset on every contact because actorA and actorB persist between calls;
        // otherwise an actor from an earlier contact would still count.
        bothActorsPresent = false;
        bActorPresent = false;
        bodyA = contact.getFixtureA().getBody();
        bodyB = contact.getFixtureB().getBody();

        // Only BridgeBuilder user data is excluded; any other non-null user data is cast to Actor.
        if (bodyA.getUserData() != null && !(bodyA.getUserData() instanceof BridgeBuilder)) {
            actorA = (GameObject) bodyA.getUserData();
            bothActorsPresent = true;
        }

        if (bodyB.getUserData() != null && !(bodyB.getUserData() instanceof BridgeBuilder)) {
            actorB = (GameObject) bodyB.getUserData();
            bActorPresent = true;
        }

        if (bothActorsPresent && bActorPresent) {
            // The spawner's fixture is always passed first, so the push always lands on the boss
            // body, and the spawner's index selects the mode.
            if (actorA.isSpawner && actorB.isBoss) {
                if (actorA.isSelected) {
                    applyFluidForce(actorA.index, contact.getFixtureA(), contact.getFixtureB());
                }
            } else if (actorB.isSpawner && actorA.isBoss) {
                if (actorB.isSelected) {
                    applyFluidForce(actorB.index, contact.getFixtureB(), contact.getFixtureA());
                }
            }
        }

    }

    private void spawnObject(int spawnType, int index, float worldX, float worldY) {
        currentBody = maps2.stage.createBody(GameUtils.join("a", spawnType), physicsWorld, cameraZoom, cameraZoom);

        // World position is offset by originX/originY and the angle starts at 0.
        currentBody.setTransform(originX + worldX, originY + worldY, 0.0F);
        currentBody.setActive(false);
        fixtures = currentBody.getFixtureList();
        int n = fixtures.size;
        for (int f = 0; f < n; ++f) {
            // Each fixture gets its own new filter object, all with identical values.
            com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
            filter.groupIndex = -1;
            filter.categoryBits = 2;
            filter.maskBits = 31999;
            fixtures.get(f).setFilterData(filter);
        }
        bodies.add(currentBody);
        // lastIndex always points at the body just appended.
        lastIndex = bodies.size - 1;
        // The modulo wraps a non-negative index over the frames: index 7 with 5 frames uses frame
        // 2.
        Sprite sprite = new Sprite(bubbleFrames[index % bubbleFrames.length]);
        GameUtils.scaleSprite(sprite.getHeight(), cameraZoom, sprite, sprite.getWidth() * cameraZoom, 0.0F, 0.0F);
        GameObject actor = obtainEntity(sprite, 0, 0, 0, false, null);
        // Spawn type 3 marks the actor stuck; every other type clears the flag explicitly.
        if (spawnType == 3) {
            actor.isStuck = true;
        } else {
            actor.isStuck = false;
        }
        currentBody.setUserData(actor);
    }
    private Json json2;
    protected Array<Body> bodiesB;
    /**
     * Highest index of bodies that draw walks; it is reset to bodies.size - 1 whenever a body leaves
     * bodies, so draw never reads past the end.
     */
    protected int lastIndex;
    private Vector2 centroid;
    private Vector2 frictionImpulse;
    protected Vector2 centerAnchor = new Vector2();
    private Vector2 hookPoint;
    private Vector2 axisPoint;
    private Vector2 pointA;
    /**
     * Tuning values read by applyFluidForce: density scales both the push and the edge mass, and
     * the two max fields cap each edge's impulses.
     */
    private float density = 0.25F;
    private float gripB = 0.25F;
    private float angularDrag = 0.25F;
    private float maxAngularImpulse = 500.0F;
    private Vector2[] vertexCache;
    private Vector2 endPoint;
    private PolygonShape shapeRef;
    /**
     * maps2.stage creates every body from a built name, the world and a size pair.
     */
    private Maps maps2;

    /*
     */

  /**
   * X offset from rBody.getPosition() to the shadow sprite of left-facing subtype-3 blocks, indexed by bTY -
   * 2, so only bTY 2, 3 and 4 read it; for example bTY 3 reads -0.68125.
   */
  private static final float LEFT_PX[]      = new float[] { -0.46875f, -0.68125f, -0.49375f };

  /**
   * Y offset paired with LEFT_PX, read with the same bTY - 2 index.
   */
  private static final float LEFT_PY[]      = new float[] {     0.20625f, 0.2375f,     0.2375f };

  /**
   * X offset for mirrored subtype-3 blocks, indexed by bTY - 12 (bTY 12, 13, 14); each entry is
   * the negation of LEFT_PX at the same index.
   */
  private static final float RIGHT_PX[]     = new float[] {      0.46875f, 0.68125f, 0.49375f };

  /**
   * Holds the same values as LEFT_PY, because the mirrored variant flips only along x.
   */
  private static final float RIGHT_PY[]     = new float[] {     0.20625f, 0.2375f,      0.2375f };

  /**
   * Shadow sprite width per rail index; the mirrored branch stores and applies it negated so the
   * shadow draws flipped.
   */
  private static final float FLIPPER_W[]    = new float[] {  0.625f, 0.7875f, 0.8f };

  /**
   * Shadow sprite height per rail index, used unchanged by both the left and the mirrored branch.
   */
  private static final float FLIPPER_H[]    = new float[] { 0.59375f, 0.66875f, 0.5625f };

  private static final float FLIPPER_HL[]   = new float[] {  0.625f, 0.7875f, 0.8f};

  private static final float BODY_W_HL[]    = new float[] { 0.5f, 0.65f, 0.65f };

  /**
   * Fraction of the block sprite width where the centre of mass is placed for subtypes 0 to 2,
   * indexed by bT - 20000; with two entries only bT 20000 and 20001 can be read.
   */
  private static final float BODY_HL[]      = new float[] { 0.5f, 0.5f };

  /**
   * Fraction of the block sprite height for the centre of mass, with the same index and range as
   * BODY_HL.
   */
  private static final float BODY_VAL[]     = new float[] { 0.5f, 0.5f };
  protected Body anchorBody;
  protected GameObject chassisState;
  protected TextureRegion exitRegionsB[];
  private float shadowDepth;
  private float magnitude;
  private int counterIndex;
  protected TextureRegion pieceRegionsA[];
  private Sprite spawnEffect;
  protected TextureRegion partTextures[];
  protected TextureRegion coinRegions[];
  private GameObject anchorState;
  /**
   * Set to false at the start of every callback and to true only when the hit body carries
   * usable user data, so it describes the current fixture alone.
   */
  private boolean hitFound;
  protected TextureRegion flagTexture;
  protected TextureRegion bumperRegionsB[];
  protected boolean jointMode;
  protected float dragMass;
  protected boolean landingDone;
  protected boolean starDone;
  private float offsetValue;
  private AnimatedSprite controller;
  protected World gameWorld;
  protected int starIndex;
  protected boolean hasLoad;
  private Vector2 groundNormal;
  private float specialTimer;
  /**
   * Number of subtype-3 blocks built in the latest pass.
   */
  protected int railCount;
  private boolean canBurst;
  private float speed;
  private Body tempBody;
  private float accel;
  private float torque;
  private float drag;
  private GameObject hitActor;
  protected boolean rotateEnabled;
  /**
   * Passed as both scale arguments to createBody for every switch body.
   *
   * bodySize sizes pieces, shelves, segments, caps and switch bodies; bodySize2 sizes every
   * rider body.
   */
  protected float bodySize;
  /**
   * True once any subtype-5 block is seen; it gates the nASD switch pass.
   */
  protected boolean hasBurst;
  /**
   * Number of subtype-5 blocks built in the latest pass.
   */
  protected int flipperCount;
  /**
   * Passed as both scale arguments to createBody for every block body.
   */
  // sprite scaling and body sizing defaults
  protected float spriteScale;
  /**
   * Multiplies the size of both sprites of every switch, before any mirroring by a negative scale.
   */
  protected float dotSpriteScale;
  /**
   * Number of subtype-6 blocks built in the latest pass.
   */
  protected int groupCount;
  protected float minSpeed;
  /**
   * Number of subtype-7 blocks built in the latest pass.
   */
  protected int jointCount;
  /**
   * Multiplies the size of every block sprite.
   */
  protected float blockSpriteScale;
  /**
   * Arc samples written by updateRope: corners gets the position with z fixed at -0.67, and
   * rightCorners gets only a heading in degrees in z.
   *
   * Unset slots stay null and are skipped when drawing.
   */
  Vector3 corners[] = new Vector3[28];
  private Vector2 velocity2 = new Vector2();
  protected Vector2 beforeMove = new Vector2();
  private float angles3[] = new float[25];
  private float angles4[] = new float[25];
  private float angles5[] = new float[25];
  private Vector2 dragDirection = new Vector2();
  private float accumulation = 0.0F;
  // support object references
  /**
   * Supplies the random source that updateShake uses for charged actors.
   */
  protected ParticleSpawner renderer;
  protected Array<Body> anchorBodies2;
  /**
   * Switch actors built in the nASD pass.
   */
  protected Array<GameObject> rotorActors;
  public com.prinovel.bts_world.canada.bridge.BridgeBuilder bridgeSystem;

  // Builds the block bodies first, then the switch bodies of each kind, which collect
  // the blocks of their matching group.
  private void buildBodies() {
    // Resets the subtype flags and counters so that they describe only the blocks of the current
    // gameVars; comboEnabled and the body lists are not reset here.
    hasSpinners = false;
    hasBumpers = false;
    railCount = 0;
    hasBurst = false;
    flipperCount = 0;
    hasGroups = false;
    groupCount = 0;
    drawExtras = false;
    jointCount = 0;

    // One pass per block entry; bT, bST, bX, bY, bTY, bGI and bTF must each hold at least nB
    // values.
    for (int i = 0, total = gameVars.nB; i < total; i++) {
      Body rBody;
      // For subtypes 0 to 2 the key is "b" + bT + "s" + bST, for example bT 20001 with bST 2 gives
      // "b20001s2"; every other subtype keys on bTY instead.
      if (gameVars.bST[i] < 3) {
        rBody = maps.stage.createBody(GameUtils.builder("b").append(gameVars.bT[i]).append("s")
            .append(gameVars.bST[i]).toString(), physicsWorld,
            spriteScale, spriteScale);
      } else if (gameVars.bST[i] == 3) {
        rBody = maps.stage.createBody(GameUtils.builder("b20000s3t").append(gameVars.bTY[i]).toString(), physicsWorld,
            spriteScale, spriteScale);
      } else if (gameVars.bST[i] == 5) {
        // Subtypes 5 and 6 build their key through appendWithSuffix with "e2" after bTY.
        rBody = maps.stage.createBody(GameUtils.appendWithSuffix(GameUtils.builder("b20000s5t"), gameVars.bTY[i], "e2"), physicsWorld,
            spriteScale, spriteScale);
      } else if (gameVars.bST[i] == 6) {
        rBody = maps.stage.createBody(GameUtils.appendWithSuffix(GameUtils.builder("b20000s6t"), gameVars.bTY[i], "e2"), physicsWorld,
            spriteScale, spriteScale);
      } else {
        // Any subtype that is not 0 to 3, 5 or 6 reaches this branch, so subtype 7 builds its key
        // here.
        rBody = maps.stage.createBody(GameUtils.builder("b20000s7t").append(gameVars.bTY[i]).toString(), physicsWorld,
            spriteScale, spriteScale);
      }

      // Made dynamic whatever type the stored definition had, so blocks respond to forces.
      rBody.setType(BodyDef.BodyType.DynamicBody);

      // Places the block at the level origin plus its grid position, with zero rotation.
      rBody.setTransform(originX + gameVars.bX[i],
          originY + gameVars.bY[i],
          0f);
      fixtures = rBody.getFixtureList();
      for (int j = 0, size3 = fixtures.size; j < size3; j++) {
        // Each fixture gets its own new Filter with category 128 and mask 28159; Box2D lets two
        // fixtures collide only when each one's mask contains the other's category.
        Filter filter3 = new Filter();
        filter3.categoryBits = 128;
        filter3.maskBits = 28159;
        fixtures.get(j).setFilterData(filter3);
      }

      // Must be added before any switch pass, because the switch passes find their targets only
      // through allBodies.
      allBodies.add(rBody);

      // Computed for every block, but used as an index only for subtypes 0 to 2 (spriteFrames,
      // BODY_HL, BODY_VAL).
      int scratch = gameVars.bT[i] - 20000;
      Sprite localSprite;
      
      if (gameVars.bST[i] < 3) {
        localSprite = new Sprite(this.spriteFrames[scratch][gameVars.bST[i]]);
        float localSpriteWid = (localSprite.getWidth()) * blockSpriteScale;
        float localSpriteHeight = (localSprite.getHeight());

        // The width is scaled before the call, while the height is passed unscaled together with
        // blockSpriteScale.
        GameUtils.scaleSprite(localSpriteHeight, blockSpriteScale, localSprite, localSpriteWid, 0, 0);
      } else if (gameVars.bST[i] == 3){
        // The other subtypes use region 1 of their own texture set, scaled, with the origin
        // centred so that rotation turns the sprite about its middle.
        localSprite = new Sprite(pieceRegionsA[1]);
        localSprite.setSize(localSprite.getWidth() * blockSpriteScale, localSprite.getHeight() * blockSpriteScale);
        localSprite.setOrigin(localSprite.getWidth() / 2, localSprite.getHeight() / 2);
      } else if (gameVars.bST[i] == 5) {
        localSprite = new Sprite(coinRegions[1]);
        localSprite.setSize(localSprite.getWidth() * blockSpriteScale, localSprite.getHeight() * blockSpriteScale);
        localSprite.setOrigin(localSprite.getWidth() / 2, localSprite.getHeight() / 2);
      } else if (gameVars.bST[i] == 6) {
        localSprite = new Sprite(leafRegions[1]);
        localSprite.setSize(localSprite.getWidth() * blockSpriteScale, localSprite.getHeight() * blockSpriteScale);
        localSprite.setOrigin(localSprite.getWidth() / 2, localSprite.getHeight() / 2);
      } else {
        localSprite = new Sprite(flagTexture);
        localSprite.setSize(localSprite.getWidth() * blockSpriteScale, localSprite.getHeight() * blockSpriteScale);
        localSprite.setOrigin(localSprite.getWidth() / 2, localSprite.getHeight() / 2);
      }

      GameObject actor = obtainEntity(localSprite, gameVars.bT[i], gameVars.bST[i], 0, false, null);

      // The actor is stored as user data so that the switch passes can reach it from the body.
      rBody.setUserData(actor);

      if (gameVars.bST[i] < 3) {
        // Moves the centre of mass only for subtypes 0 to 2; for example a sprite 1.2 wide and 0.8
        // high with bT 20000 puts it at (0.6, 0.4) in body coordinates.
        MassData massData = rBody.getMassData();
        massData.center.set((localSprite.getWidth()) * BODY_HL[scratch], (localSprite.getHeight()) * BODY_VAL[scratch]);
        rBody.setMassData(massData);
      }

      if (gameVars.bST[i] == 2) {
        this.hasSpinners = true;
        // The group number from bGI is what the spinner switch pass compares with its
        // frameArrOne[0].
        actor.frameCountD = gameVars.bGI[i];
      } else if (gameVars.bST[i] == 3) {
        this.hasBumpers = true;
        ++this.railCount;
        // The group number is kept in bodyType; the nTD switch pass matches against this field.
        actor.bodyType = gameVars.bGI[i]; 
        actor.shootSpeed = gameVars.bTF[i];
        // bTY 2 to 4 take the left-facing shadow set, and bTY 12 to 14 take the mirrored set
        // below; any other bTY gets no shadowSprite.
        if (gameVars.bTY[i] == 2 || 
            gameVars.bTY[i] == 3 ||
            gameVars.bTY[i] == 4) { 
          actor.launchRatio = (localSprite.getWidth() / 2) * -1f;
          actor.gravityFactor = (localSprite.getHeight() / 2) * -1f;
          actor.bobScale = 0.36651915f; //radians
          // The mirrored branch uses atan2(0.51125, -0.725), which equals π minus this value, just
          // as 2.7750735 equals π minus 0.36651915.
          actor.heightScale = MathUtils.atan2(0.51125f, 0.725f);

          // partTextures must hold at least three regions, indexed 0 to 2 by bTY - 2.
          actor.shadowSprite = new Sprite(partTextures[gameVars.bTY[i] - 2]);

          actor.rangeScale = LEFT_PX[gameVars.bTY[i] - 2];
          actor.shadowOffsetY = LEFT_PY[gameVars.bTY[i] - 2];

          // The origin is the negated offset, so after the sprite is placed at getPosition() plus the offset
          // its pivot falls back on getPosition(); for bTY 2 the position x is getPosition().x - 0.46875 and the
          // origin x is 0.46875.
          actor.opacity = -actor.rangeScale;
          actor.knockback = -actor.shadowOffsetY;
          actor.shadowSprite.setOrigin(actor.opacity, actor.knockback);
          actor.shadowWidth = FLIPPER_W[gameVars.bTY[i] - 2];
          actor.shadowHeight = FLIPPER_H[gameVars.bTY[i] - 2];
          actor.shadowSprite.setSize(actor.shadowWidth, actor.shadowHeight);
          float rotateX = rBody.getPosition().x + actor.rangeScale;
          float rotateY = rBody.getPosition().y + actor.shadowOffsetY;
          actor.shadowSprite.setPosition(rotateX,rotateY);

          // For left rails burstIndex equals bTY, from 2 to 4.
          actor.burstIndex = gameVars.bTY[i];
        }

        if (gameVars.bTY[i] == 12 || 
            gameVars.bTY[i] == 13 ||
            gameVars.bTY[i] == 14) { 
          // mirrored variant
          actor.launchRatio = (localSprite.getWidth() / 2);
          actor.gravityFactor = (localSprite.getHeight() / 2) * -1f;
          // A negative width flips the block sprite horizontally; the sprite must be sized here,
          // after launchRatio has read the positive width.
          localSprite.setSize(localSprite.getWidth() * -1f, localSprite.getHeight());
          actor.bobScale = 2.7750735f; //radians
          actor.heightScale = MathUtils.atan2(0.51125f, -0.725f);

          actor.shadowSprite = new Sprite(partTextures[gameVars.bTY[i] - 12]);

          actor.rangeScale = RIGHT_PX[gameVars.bTY[i] - 12];
          actor.shadowOffsetY = RIGHT_PY[gameVars.bTY[i] - 12];

          actor.opacity = -actor.rangeScale;
          actor.knockback = -actor.shadowOffsetY;
          actor.shadowSprite.setOrigin(actor.opacity, actor.knockback);
          // Negated width, so the shadow flips the same way as the block sprite.
          actor.shadowWidth = -FLIPPER_W[gameVars.bTY[i] - 12];
          actor.shadowHeight = FLIPPER_H[gameVars.bTY[i] - 12];
          actor.shadowSprite.setSize(actor.shadowWidth, actor.shadowHeight);
          float rotateX = rBody.getPosition().x + actor.rangeScale;
          float rotateY = rBody.getPosition().y + actor.shadowOffsetY;
          actor.shadowSprite.setPosition(rotateX,rotateY);

          // bTY - 10 maps 12, 13 and 14 onto 2, 3 and 4, so a mirrored rail shares burstIndex with
          // its left counterpart.
          actor.burstIndex = gameVars.bTY[i] - 10;
        }
      } else if (gameVars.bST[i] == 5) {
        this.hasBurst = true;
        // The group number goes to frameCountA, which the nASD pass matches; retryCount keeps the
        // block's index in gameVars.
        ++this.flipperCount;
        actor.frameCountA = gameVars.bGI[i];
        actor.retryCount = i;
        // Draws a value in [0.01, 0.05] from renderer.random, so renderer must already be set
        // before buildBodies runs.
        actor.jitterInterval = GameUtils.randomBetween(renderer.random, 0.01f, 0.05f);
        configureSprite(gameVars.bTY[i], localSprite, actor, rBody);
      } else if (gameVars.bST[i] == 6) {
        this.hasGroups = true;
        ++this.groupCount;
        // The group number goes to frameCountB for the nBTD pass; typeIndex keeps the block index.
        actor.frameCountB = gameVars.bGI[i];
        actor.launchSpeed = gameVars.bTF[i];
        actor.typeIndex = i;
        configureTiltSprite(gameVars.bTY[i], localSprite, actor, rBody);
      } else if (gameVars.bST[i] == 7) {
        this.drawExtras = true;
        ++this.jointCount;
        // The group number goes to frameCountC, and hitPoints keeps the block index; the swinger
        // pass below does no group matching of its own in this method.
        actor.frameCountC = gameVars.bGI[i];
        actor.partnerY = gameVars.bTF[i];
        actor.hitPoints = i;
        this.setupPartSprite(gameVars.bTY[i], localSprite, actor, rBody);
      }
    }

    if (this.hasSpinners) {
      // Runs only if at least one subtype-2 block exists; spinner switch entries are skipped
      // entirely when there are none.
      for (int i = 0, total = gameVars.nD; i < total; i++) {
        TextureRegion innerRegion;
        TextureRegion dotRegion;
        float midX;
        float midY;
        float scaleX;
        float scaleY;

        // Directions 0 and 1 sit 0.3875 to the right or left of their grid point, with 1 mirrored
        // in x; directions 2 and 3 sit 0.3875 below or above, with 2 mirrored in y. Any value
        // above 3 is treated as 3.
        if (gameVars.dST[i] == 0) {
          innerRegion = bumperTextures[0];
          dotRegion = exitRegionsB[0];
          midX = .3875f;
          midY = 0f;
          scaleX = 1f;
          scaleY = 1f;
        } else if (gameVars.dST[i] == 1) {
          innerRegion = bumperTextures[0];
          dotRegion = exitRegionsB[0];
          midX = -.3875f;
          midY = 0f;
          scaleX = -1f;
          scaleY = 1f;
        } else if (gameVars.dST[i] == 2) {
          innerRegion = bumperTextures[1];
          dotRegion = exitRegionsB[1];
          midX = 0f;
          midY = -.3875f;
          scaleX = 1f;
          scaleY = -1f;
        } else {
          innerRegion = bumperTextures[1];
          dotRegion = exitRegionsB[1];
          midX = 0f;
          midY = .3875f;
          scaleX = 1f;
          scaleY = 1f;
        }

        // The body shape comes from join("sw1s", direction), so each direction has its own
        // stored body.
        Body dotBody = maps.stage.createBody(GameUtils.join("sw1s", gameVars.dST[i]), physicsWorld,
                this.bodySize, this.bodySize);
        // A kinematic body moves only when code moves it; forces and collisions do not move it.
        dotBody.setType(BodyDef.BodyType.KinematicBody);
        dotBody.setTransform(originX + gameVars.dX[i] + midX,
            originY + gameVars.dY[i] + midY, 
                0f);
        fixtures = dotBody.getFixtureList();
        for (int j = 0, size3 = fixtures.size; j < size3; j++) {
          Filter filter3 = new Filter();
          // Category 4096 with mask 2, so switch fixtures can only touch fixtures of category 2.
          filter3.categoryBits = 4096;
          filter3.maskBits = 2;
          fixtures.get(j).setFilterData(filter3);
        }
        activeBodies.add(dotBody);

        Sprite innerRiveSprite = new Sprite(innerRegion);
        innerRiveSprite.setSize(innerRiveSprite.getWidth() * dotSpriteScale,
            innerRiveSprite.getHeight() * dotSpriteScale);
        Sprite localDotSprite = new Sprite(dotRegion);
        localDotSprite.setSize(localDotSprite.getWidth() * dotSpriteScale,
            localDotSprite.getHeight() * dotSpriteScale);

        float pivotX = 0;
        float pivotY = 0;
        float offsetX = 0;
        float offsetY = 0;
        float passthroughX = 0;
        float passthroughY = 0;
        // Horizontal switches pivot at half the inner sprite's height and vertical ones at half
        // its width, with a matching negative offset; a direction above 3 matches no case and
        // keeps all six values at zero.
        switch (gameVars.dST[i]) {
          case 0:
            pivotY = innerRiveSprite.getHeight() / 2;
            offsetY = innerRiveSprite.getHeight() / 2 * -1f;
            passthroughY = localDotSprite.getHeight() / 2 * -1f;
            break;
          case 1:
            pivotY = innerRiveSprite.getHeight() / 2;
            offsetY = innerRiveSprite.getHeight() / 2 * -1f;
            passthroughY = localDotSprite.getHeight() / 2 * -1f;
            break;
          case 2:
            pivotX = innerRiveSprite.getWidth() / 2;
            offsetX = innerRiveSprite.getWidth() / 2 * -1f;
            passthroughX = localDotSprite.getWidth() / 2 * -1f;
            break;
          case 3:
            pivotX = innerRiveSprite.getWidth() / 2;
            offsetX = innerRiveSprite.getWidth() / 2 * -1f;
            passthroughX = localDotSprite.getWidth() / 2 * -1f;
            break;
        }

        innerRiveSprite.setOrigin(pivotX, pivotY);
        
        GameObject actorA = obtainEntity(innerRiveSprite, 777, 0, 0, false, null);
        // Kind 1 with dT as the single group number; partnerX below is read back from frameArrOne
        // after this call.
        actorA.setFrames(1, new int[]{gameVars.dT[i]}, gameVars.dST[i], innerRiveSprite.getWidth(), 
            innerRiveSprite.getHeight(), scaleX, scaleY, offsetX, offsetY);
        
        localDotSprite.setOrigin(0f, 0f);
        // Multiplying the size by scaleX or scaleY mirrors the dot sprite around its zero origin
        // for directions 1 and 2.
        localDotSprite.setSize(localDotSprite.getWidth() * scaleX, localDotSprite.getHeight() * scaleY);
        // For direction 1 with originX 10 and dX 2, placeX is 12 (passthroughX stays zero for
        // horizontal switches), while the body sits at 12 - 0.3875 = 11.6125.
        float placeX = originX + gameVars.dX[i] + passthroughX;
        GameUtils.positionSprite(originY, gameVars.dY[i], passthroughY, localDotSprite, placeX);
        
        actorA.baseSprite = localDotSprite;
        
        dotBody.setUserData(actorA);
        
        int partnerX = actorA.frameArrOne[0];
        
        // 25 is only the starting capacity; the array grows if more blocks match.
        Array<GameObject> bodies2Targets = new Array<GameObject>(25);
         
        // Scans every block body for each switch, so the cost is switches times blocks.
        for (int j = 0, siz = allBodies.size; j < siz; j++) {
          Body rope = allBodies.get(j);
          if (rope.getUserData() != null) {
            GameObject actor = (GameObject) rope.getUserData();
            // Matches blocks of variant 2 whose group equals this switch's; several switches
            // sharing a group each collect the same blocks.
            if ((actor.variant == 2) && (actor.frameCountD == partnerX)) {
              actor.pilotBody = rope;
              bodies2Targets.add(actor);
            }
          }
        }
        actorA.pilotActors = bodies2Targets;
      }

      // Flags that at least one switch pass has run.
      comboEnabled = true;
    }

    if (this.hasBumpers) {
      // Runs only if at least one subtype-3 block exists; it mirrors the spinner pass, with door
      // and dust textures and setFrames kind 2.
      for (int i = 0, total = gameVars.nTD; i < total; i++) {
        TextureRegion masciRegion;
        TextureRegion dotRegion;
        float midX;
        float midY;
        float scaleX;
        float scaleY;

        if (gameVars.dTST[i] == 0) {
          midX = .3875f;
          midY = 0f;
          scaleX = 1f;
          scaleY = 1f;
          masciRegion = doorTextures[0];
          dotRegion = dustRegions[0];
        } else if (gameVars.dTST[i] == 1) {
          midX = -.3875f;
          midY = 0f;
          scaleX = -1f;
          scaleY = 1f;
          masciRegion = doorTextures[0];
          dotRegion = dustRegions[0];
        } else if (gameVars.dTST[i] == 2) {
          midX = 0f;
          midY = -.3875f;
          scaleX = 1f;
          scaleY = -1f;
          masciRegion = doorTextures[1];
          dotRegion = dustRegions[1];
        } else {
          midX = 0f;
          midY = .3875f;
          scaleX = 1f;
          scaleY = 1f;
          masciRegion = doorTextures[1];
          dotRegion = dustRegions[1];
        }

        Body dotBody = maps.stage.createBody(GameUtils.join("sw1s", gameVars.dTST[i]), physicsWorld,
                this.bodySize, this.bodySize);
        dotBody.setType(BodyDef.BodyType.KinematicBody);
        dotBody.setTransform(originX + gameVars.dTX[i] + midX,
            originY + gameVars.dTY[i] + midY, 
                0f);
        fixtures = dotBody.getFixtureList();
        for (int j = 0, size3 = fixtures.size; j < size3; j++) {
          Filter filter3 = new Filter();
          filter3.categoryBits = 4096;
          filter3.maskBits = 2;
          fixtures.get(j).setFilterData(filter3);
        }
        activeBodies.add(dotBody);

        Sprite masciSprite = new Sprite(masciRegion);
        masciSprite.setSize(masciSprite.getWidth() * dotSpriteScale,
            masciSprite.getHeight() * dotSpriteScale);
        Sprite localDotSprite = new Sprite(dotRegion);
        localDotSprite.setSize(localDotSprite.getWidth() * dotSpriteScale,
            localDotSprite.getHeight() * dotSpriteScale);

        float pivotX = 0;
        float pivotY = 0;
        float offsetX = 0;
        float offsetY = 0;
        float passthroughX = 0;
        float passthroughY = 0;
        switch (gameVars.dTST[i]) {
          case 0:
            pivotY = masciSprite.getHeight() / 2;
            offsetY = masciSprite.getHeight() / 2 * -1f;
            passthroughY = localDotSprite.getHeight() / 2 * -1f;
            break;
          case 1:
            pivotY = masciSprite.getHeight() / 2;
            offsetY = masciSprite.getHeight() / 2 * -1f;
            passthroughY = localDotSprite.getHeight() / 2 * -1f;
            break;
          case 2:
            pivotX = masciSprite.getWidth() / 2;
            offsetX = masciSprite.getWidth() / 2 * -1f;
            passthroughX = localDotSprite.getWidth() / 2 * -1f;
            break;
          case 3:
            pivotX = masciSprite.getWidth() / 2;
            offsetX = masciSprite.getWidth() / 2 * -1f;
            passthroughX = localDotSprite.getWidth() / 2 * -1f;
            break;
        }

        masciSprite.setOrigin(pivotX, pivotY);
        GameObject actorA = obtainEntity(masciSprite, 777, 0, 0, false, null);
        actorA.setFrames(2, new int[]{gameVars.dTT[i]}, 
            gameVars.dTST[i], masciSprite.getWidth(), masciSprite.getHeight(), scaleX, 
            scaleY, offsetX, offsetY);
        
        localDotSprite.setOrigin(0f, 0f);
        localDotSprite.setSize(localDotSprite.getWidth() * scaleX, localDotSprite.getHeight() * scaleY);
        float placeX = originX + gameVars.dTX[i] + passthroughX;
        GameUtils.positionSprite(originY, gameVars.dTY[i], passthroughY, localDotSprite, placeX);
        
        actorA.baseSprite = localDotSprite;
        
        dotBody.setUserData(actorA);
        
        // Read back from frameArrTwo after setFrames, then compared with the bodyType group stored
        // on subtype-3 block actors.
        int partnerX = actorA.frameArrTwo[0];
        
        Array<GameObject> bodies2Targets = new Array<GameObject>(25);
             
        for (int j = 0, siz = allBodies.size; j < siz; j++) {
          Body rope = allBodies.get(j);
          if (rope.getUserData() != null) {
            GameObject actor = (GameObject) rope.getUserData();
            if ((actor.variant == 3) && (actor.bodyType == partnerX)) {
              // Each matching block also gets its own body stored in sourceBody.
              actor.sourceBody = rope;
              bodies2Targets.add(actor);
            }
          }
        }
        actorA.sprayActors = bodies2Targets;
        
        // Unlike the spinner pass, each of these switch actors is also kept in fireItems.
        fireItems.add(actorA);

      }

      comboEnabled = true;
    }

    if (this.hasBurst) {
      // Runs only if at least one subtype-5 block exists; bodies sit 0.20 from the grid point
      // instead of 0.3875, and the key prefix is "sw0s".
      for (int i = 0, total = gameVars.nASD; i < total; i++) {
        TextureRegion fuelRegion;
        TextureRegion fuelRegion2;
        float midX;
        float midY;
        float scaleX;
        float scaleY;
        
        if (gameVars.dASST[i] == 0) {
          midX = 0.20f;
          midY = 0f;
          scaleX = 1f;
          scaleY = 1f;
          fuelRegion = bumperRegionsB[0];
          fuelRegion2 = barRegions[0];
        } else if (gameVars.dASST[i] == 1) {
          midX = -0.20f;
          midY = 0f;
          scaleX = -1f;
          scaleY = 1f;
          fuelRegion = bumperRegionsB[0];
          fuelRegion2 = barRegions[0];
        } else if (gameVars.dASST[i] == 2) {
          midX = 0f;
          midY = -0.20f;
          scaleX = 1f;
          scaleY = -1f;
          fuelRegion = bumperRegionsB[1];
          fuelRegion2 = barRegions[1];
        } else {
          midX = 0f;
          midY = 0.20f;
          scaleX = 1f;
          scaleY = 1f;
          fuelRegion = bumperRegionsB[1];
          fuelRegion2 = barRegions[1];
        }
        
        Body dotBody = maps.stage.createBody(GameUtils.join("sw0s", gameVars.dASST[i]), physicsWorld,
                this.bodySize, this.bodySize);
        dotBody.setType(BodyDef.BodyType.KinematicBody);
        dotBody.setTransform(originX + gameVars.dASX[i] + midX,
            originY + gameVars.dASY[i] + midY, 
                0f);
        fixtures = dotBody.getFixtureList();
        for (int j = 0, size3 = fixtures.size; j < size3; j++) {
          Filter filter3 = new Filter();
          filter3.categoryBits = 4096;
          filter3.maskBits = 2;
          fixtures.get(j).setFilterData(filter3);
        }
        activeBodies.add(dotBody);

        Sprite fuelSprite = new Sprite(fuelRegion);
        fuelSprite.setSize(fuelSprite.getWidth() * dotSpriteScale,
            fuelSprite.getHeight() * dotSpriteScale);
        Sprite fuelSprite2 = new Sprite(fuelRegion2);
        fuelSprite2.setSize(fuelSprite2.getWidth() * dotSpriteScale,
            fuelSprite2.getHeight() * dotSpriteScale);

        float pivotX = 0;
        float pivotY = 0;
        float offsetX = 0;
        float offsetY = 0;
        float passthroughX = 0;
        float passthroughY = 0;
        // The pivot and offset are also shifted 0.15 along the switch's own axis, in opposite
        // directions; for direction 0 the pivot x is 0.15 and the offset x is -0.15.
        switch (gameVars.dASST[i]) {
          case 0:
            pivotX = 0.15f;
            pivotY = fuelSprite.getHeight() / 2;
            offsetX = -0.15f;
            offsetY = fuelSprite.getHeight() / 2 * -1f;
            passthroughY =  fuelSprite2.getHeight() / 2 * -1f;
            break;
          case 1:
            pivotX = -0.15f;
            pivotY = fuelSprite.getHeight() / 2;
            offsetX = 0.15f;
            offsetY = fuelSprite.getHeight() / 2 * -1f;
            passthroughY =  fuelSprite2.getHeight() / 2 * -1f;
            break;
          case 2:
            pivotX = fuelSprite.getWidth() / 2;
            pivotY = -0.15f;
            offsetX = fuelSprite.getWidth() / 2 * -1f;
            offsetY = 0.15f;
            passthroughX =  fuelSprite2.getWidth() / 2 * -1f;
            break;
          case 3:
            pivotX = fuelSprite.getWidth() / 2;
            pivotY = 0.15f;
            offsetX = fuelSprite.getWidth() / 2 * -1f;
            offsetY = -0.15f;
            passthroughX =  fuelSprite2.getWidth() / 2 * -1f;
            break;
        }

        fuelSprite.setOrigin(pivotX, pivotY);
        
        GameObject targetActor = obtainEntity(fuelSprite, 777, 0, 0, false, null);
        targetActor.setFrames(5, new int[]{gameVars.dAST[i]}, 
            gameVars.dASST[i], fuelSprite.getWidth(), fuelSprite.getHeight(), scaleX, scaleY, offsetX, offsetY);
        fuelSprite2.setOrigin(0f, 0f);
        fuelSprite2.setSize(fuelSprite2.getWidth() * scaleX, fuelSprite2.getHeight() * scaleY);
        float placeX = originX + gameVars.dASX[i] + passthroughX;
        GameUtils.positionSprite(originY, gameVars.dASY[i], passthroughY, fuelSprite2, placeX);
        
        targetActor.baseSprite = fuelSprite2; 

        dotBody.setUserData(targetActor);
        // loadAssets receives the animator and the direction; animator must be set before
        // buildBodies runs.
        targetActor.loadAssets(animator, gameVars.dASST[i]); 

        // Read back from framesFive after setFrames kind 5, then matched against frameCountA on
        // variant-5 blocks.
        int rainbowX = targetActor.framesFive[0];
        
        Array<GameObject> bodies2Targets = new Array<GameObject>(15);
             
        for (int j = 0, siz = allBodies.size; j < siz; j++) {
          Body rope = allBodies.get(j);
          if (rope.getUserData() != null) {
            GameObject actor = (GameObject) rope.getUserData();
            if ((actor.variant == 5) && (actor.frameCountA == rainbowX)) {
              // Each matching block keeps its own body in hitData.
              actor.hitData = rope;
              bodies2Targets.add(actor);
            }
          }
        }
        targetActor.attachedActors = bodies2Targets;
        
        // These switch actors are collected in rotorActors.
        activeData.add(targetActor); 
      }

      comboEnabled = true;
    }

    if (this.hasGroups) {
      // Runs only if at least one subtype-6 block exists; it uses gear and ice textures, key
      // prefix "sw0s" with a 0.3875 offset, and setFrames kind 6.
      for (int i = 0, total = gameVars.nBTD; i < total; i++) {
        TextureRegion gearRegion;
        TextureRegion whithRegion;
        float midX;
        float midY;
        float scaleX;
        float scaleY;
        
        if (gameVars.dBTST[i] == 0) {
          midX = .3875f;
          midY = 0f;
          scaleX = 1f;
          scaleY = 1f;
          gearRegion = gearTextures[0];
          whithRegion = iceRegions[0];
        } else if (gameVars.dBTST[i] == 1) {
          midX = -.3875f;
          midY = 0f;
          scaleX = -1f;
          scaleY = 1f;
          gearRegion = gearTextures[0];
          whithRegion = iceRegions[0];
        } else if (gameVars.dBTST[i] == 2) {
          midX = 0f;
          midY = -.3875f;
          scaleX = 1f;
          scaleY = -1f;
          gearRegion = gearTextures[1];
          whithRegion = iceRegions[1];
        } else {
          midX = 0f;
          midY = .3875f;
          scaleX = 1f;
          scaleY = 1f;
          gearRegion = gearTextures[1];
          whithRegion = iceRegions[1];
        }
        
        Body dotBody = maps.stage.createBody(GameUtils.join("sw0s", gameVars.dBTST[i]), physicsWorld,
                this.bodySize, this.bodySize);
        dotBody.setType(BodyDef.BodyType.KinematicBody);
        dotBody.setTransform(originX + gameVars.dBTX[i] + midX,
            originY + gameVars.dBTY[i] + midY, 
                0f);
        fixtures = dotBody.getFixtureList();
        for (int j = 0, size3 = fixtures.size; j < size3; j++) {
          Filter filter3 = new Filter();
          filter3.categoryBits = 4096;
          filter3.maskBits = 2;
          fixtures.get(j).setFilterData(filter3);
        }
        activeBodies.add(dotBody);

        Sprite gearSprites = new Sprite(gearRegion);
        gearSprites.setSize(gearSprites.getWidth() * dotSpriteScale,
            gearSprites.getHeight() * dotSpriteScale);
        Sprite whithSprite = new Sprite(whithRegion);
        whithSprite.setSize(whithSprite.getWidth() * dotSpriteScale,
            whithSprite.getHeight() * dotSpriteScale);

        float pivotX = 0;
        float pivotY = 0;
        float offsetX = 0;
        float offsetY = 0;
        float passthroughX = 0;
        float passthroughY = 0;
        switch (gameVars.dBTST[i]) {
          case 0:
            pivotY = gearSprites.getHeight() / 2;
            offsetY = gearSprites.getHeight() / 2 * -1f;
            passthroughY =  whithSprite.getHeight() / 2 * -1f;
            break;
          case 1:
            pivotY = gearSprites.getHeight() / 2;
            offsetY = gearSprites.getHeight() / 2 * -1f;
            passthroughY =  whithSprite.getHeight() / 2 * -1f;
            break;
          case 2:
            pivotX = gearSprites.getWidth() / 2;
            offsetX = gearSprites.getWidth() / 2 * -1f;
            passthroughX =  whithSprite.getWidth() / 2 * -1f;
            break;
          case 3:
            pivotX = gearSprites.getWidth() / 2;
            offsetX = gearSprites.getWidth() / 2 * -1f;
            passthroughX =  whithSprite.getWidth() / 2 * -1f;
            break;
        }

        gearSprites.setOrigin(pivotX, pivotY);
        
        GameObject targetActor = obtainEntity(gearSprites, 777, 0, 0, false, null);
        targetActor.setFrames(6, new int[]{gameVars.dBTT[i]}, 
            gameVars.dBTST[i], gearSprites.getWidth(), gearSprites.getHeight(), scaleX, scaleY, offsetX, offsetY);
        
        whithSprite.setOrigin(0f, 0f);
        whithSprite.setSize(whithSprite.getWidth() * scaleX, whithSprite.getHeight() * scaleY);
        float placeX = originX + gameVars.dBTX[i] + passthroughX;
        GameUtils.positionSprite(originY, gameVars.dBTY[i], passthroughY, whithSprite, placeX);
        
        targetActor.baseSprite = whithSprite;
        
        dotBody.setUserData(targetActor);

        // Read back from framesSix, then matched against frameCountB on variant-6 blocks.
        int brainTrainX = targetActor.framesSix[0];
        
        Array<GameObject> bodies2Targets = new Array<GameObject>(20);
             
        for (int j = 0, siz = allBodies.size; j < siz; j++) {
          Body rope = allBodies.get(j);
          if (rope.getUserData() != null) {
            GameObject actor = (GameObject) rope.getUserData();
            if ((actor.variant == 6) && (actor.frameCountB == brainTrainX)) {
              // Each matching block keeps its own body in launchSpeedBody.
              actor.launchSpeedBody = rope;
              bodies2Targets.add(actor);
            }
          }
        }
        targetActor.spinActors = bodies2Targets;
        
        // Despite the list's name, it collects the switch actors of this pass, which target
        // subtype-6 blocks.
        bumperActors.add(targetActor); 
      }

      comboEnabled = true;
    }

    if (this.drawExtras) {
      // Runs only if at least one subtype-7 block exists; each of the nTRD entries is handed to
      // spawnSwinger with its direction and index.
      for (int i = 0, total = gameVars.nTRD; i < total; i++) {
        spawnSwinger(gameVars.dTRST[i], i);
      }
      comboEnabled = true;
    }
  }

    /*
     * Builds physics pieces for a level: kinematic handle bodies placed from per-piece tables in
     * gameVars, and static bars stretched between two existing bodies. Each body gets a GameObject as
     * its user data, taken from the pool or from obtainEntity, so game code can reach the sprite and
     * flags from the body. Every fixture made here gets category 1024 and mask 10426. Bar geometry is
     * also written into the 25-slot float arrays at the current index, and linked bodies are pushed
     * onto activeBodies. physicsWorld, activeBodies, maps2, gameVars and the texture arrays are
     * dereferenced directly, so they must be set before any builder method runs.
     */

    // per-chain position arrays (size 25)
    /**
     * These ten arrays hold one link per slot, all written at the same index, so index must stay
     * below 25.
     *
     * Parallel per-slot arrays: angles0/angles1 give x,y for strip 0, angles2/angles3 for strip 1,
     * endX/angleOffsets for strip 2, angles5/jointStiffness for strip 3, and angles gives the
     * rotation all four share.
     */
    private float[] angles0 = new float[25];
    /**
     * These nine arrays are written only for chain pieces with oCL 0, at slot index; with 25
     * slots, index must stay below 25.
     */
    private float[] angles1 = new float[25];
    private float[] endX = new float[25];
    private float[] jointStiffness = new float[25];
    private float[] angles = new float[25];
    private float[] jointRanges = new float[25];
    /**
     * Refilled from the world each time a shelf chain is finished.
     */
    protected Array<Joint> jointList;
    // current chain index
    /**
     * Number of filled slots in the 25-element arrays below; the boosting loop reads slots 0 to
     * index-1, so index must stay at or below 25 or the loop overruns the arrays.
     */
    private int index;
    private Sprite leftSprite;
    private Body anchorBody2;
    private Sprite anchorSprite;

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
        for(linkObject = this.pool.obtain(); linkObject.inUse; linkObject = this.pool.obtain()) {
        }

        // Active objects are skipped rather than freed back, so once the pool runs out of free
        // objects, obtain builds a new one and the loop ends.
        linkObject.init(linkSprite, 15, 0, 0, false, null, this);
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
        this.hookBody = this.maps2.stage.createBody(GameUtils.appendWithSuffix(GameUtils.builder("o15s"), this.gameVars.oST[pieceIndex], "e1"), this.physicsWorld, this.bodySize, this.bodySize);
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
        this.anchorBody2 = this.maps2.stage.createBody(GameUtils.appendWithSuffix(GameUtils.builder("o15s"), this.gameVars.oST[pieceIndex], "e1"), this.physicsWorld, this.bodySize, this.bodySize);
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

    /*
     * Turns the level description in gameVars into Box2D bodies, joints and scaled sprites.
     * buildBodies2 walks the nO entries once and picks a branch by type oT, subtype oST and the chain
     * fields. Each branch creates bodies through maps2.stage, gives every fixture a collision filter,
     * wraps the sprite in a GameObject from obtainEntity and stores that as the body's user data. New
     * bodies are collected in activeBodies and catBodies, and index, lastHitBody, lastX and lastY
     * carry over from one entry to the next, so entry order matters. Switches are built after the
     * loop, only when a chain piece was seen, and each is linked to already collected bodies.
     *
     * Builds the Box2D bodies, joints and sprites for a minigame level.
     */

    protected float bodySize2;
    protected float bodySize3;
    /**
     * Lower-left corner of the link bar, where the batch starts drawing it.
     */
    private float barX;
    /**
     * lastX, lastY and lastHitBody hold the position and body of the most recent shelf chain's
     * cap, which is the parent for the next shelf entry with oGMd 1.
     */
    private float lastX;
    private float lastY;

    // misc state
    protected float catSpriteScale;
    protected TextureRegion[][][] frontTextures;
    protected TextureRegion[] shellRegions;
    protected TextureRegion backgroundTexture;
    protected Array<GameObject> activeData;
    private Body lastHitBody;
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
                        GameUtils.appendWithSuffix(GameUtils.builder("o16s"), gameVars.oST[i], "e1"),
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
                    com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
                    filter.categoryBits = 2048;
                    filter.maskBits = (short)27899;
                    fixtures.get(f).setFilterData(filter);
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
                chargedData.swayRate = GameUtils.randomBetween(renderer.random, 0.01f, 0.05f);
                chargedBody.setUserData(chargedData);
                Body riderBody2 = maps2.stage.createBody(
                        GameUtils.builder("r1000s").append(gameVars.oCAT[i]).toString(),
                        physicsWorld, bodySize2, bodySize2);
                riderBody2.setType(BodyDef.BodyType.DynamicBody);
                fixtures = riderBody2.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
                    filter.categoryBits = 8192;
                    filter.maskBits = (short)27867;
                    fixtures.get(f).setFilterData(filter);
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
                chargedData.partnerBody = riderBody2;

                com.badlogic.gdx.physics.box2d.joints.DistanceJointDef prismaticJointDef = new com.badlogic.gdx.physics.box2d.joints.DistanceJointDef();
                // Both anchors are taken after the two bodies have their transforms: one a tenth
                // of the piece height up, the other eight tenths of the rider height up.
                Vector2 anchor1 = new Vector2(GameUtils.computeOffset(chargedSprite, 2f, chargedBody.getPosition().x),
                                              chargedBody.getPosition().y + chargedSprite.getHeight() * 0.1f);
                Vector2 anchor2 = new Vector2(GameUtils.computeOffset(riderSprite2, 2f, riderBody2.getPosition().x),
                                              riderBody2.getPosition().y + riderSprite2.getHeight() * 0.8f);
                prismaticJointDef.bodyA = chargedBody;
                prismaticJointDef.bodyB = riderBody2;
                prismaticJointDef.localAnchorA.set(chargedBody.getLocalPoint(anchor1));
                prismaticJointDef.localAnchorB.set(riderBody2.getLocalPoint(anchor2));
                // g takes the distance between the two anchors as they stand before the joint is
                // created.
                prismaticJointDef.length = anchor1.dst(anchor2);
                prismaticJointDef.frequencyHz = 1f;
                physicsWorld.createJoint(prismaticJointDef);
                chargedSprite.setPosition(chargedBody.getPosition().x, chargedBody.getPosition().y);
                riderSprite2.setPosition(riderBody2.getPosition().x, riderBody2.getPosition().y);

                // chain piece
            } else if (gameVars.oT[i] == 15) {
                // oCL gives a chain piece's role: 0 creates a left handle and records its hook in
                // slot index, 1 only creates a left handle, and 2 creates the right handle and
                // links hookBody to anchorBody2. index advances on 0 and on 2 but not on 1.
                if (gameVars.oCL[i] == 0) {
                    createLeftHandle(i);
                    // record the hook's position for this chain
                    Body hook = hookBody;
                    Vector2 hookPos = hook.getPosition();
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
                        GameUtils.builder("o").append(gameVars.oT[i]).append("s").append(gameVars.oST[i]).append("e")
                                .append(gameVars.oET[i]).toString(),
                        physicsWorld, bodySize, bodySize);
                obstacleBody.setType(BodyDef.BodyType.DynamicBody);
                obstacleBody.setTransform(originX + gameVars.oX[i], originY + gameVars.oY[i], 0f);
                fixtures = obstacleBody.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
                    filter.categoryBits = 8;
                    filter.maskBits = (short)28159;
                    fixtures.get(f).setFilterData(filter);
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
                        GameUtils.builder("r1000s").append(gameVars.oCAT[i]).toString(),
                        physicsWorld, bodySize2, bodySize2);
                riderBody.setType(BodyDef.BodyType.DynamicBody);
                fixtures = riderBody.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
                    // Riders inside pieces and on shelf caps share the a 512, b 1 filter, unlike
                    // the rope rider's.
                    filter.categoryBits = 512;
                    filter.maskBits = (short)1;
                    fixtures.get(f).setFilterData(filter);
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
                obstacleData.partnerBody = riderBody;

                // Two joints from the piece to the rider share the same x, one at the rider's y
                // and one a rider height higher, so the rider is held at two points.
                com.badlogic.gdx.physics.box2d.joints.WeldJointDef riderRev1 = new com.badlogic.gdx.physics.box2d.joints.WeldJointDef();
                riderRev1.initialize(obstacleBody, riderBody,
                        new Vector2(GameUtils.computeOffset(riderSprite, 2f, riderBody.getPosition().x), riderBody.getPosition().y));
                physicsWorld.createJoint(riderRev1);
                com.badlogic.gdx.physics.box2d.joints.WeldJointDef riderRev2 = new com.badlogic.gdx.physics.box2d.joints.WeldJointDef();
                riderRev2.initialize(obstacleBody, riderBody,
                        new Vector2(GameUtils.computeOffset(riderSprite, 2f, riderBody.getPosition().x),
                                riderBody.getPosition().y + riderSprite.getHeight()));
                physicsWorld.createJoint(riderRev2);

                // single piece
            } else if (gameVars.oST[i] != 100) {
                Body pieceBody = maps2.stage.createBody(
                        GameUtils.builder("o").append(gameVars.oT[i]).append("s").append(gameVars.oST[i]).append("e")
                                .append(gameVars.oET[i]).toString(),
                        physicsWorld, bodySize, bodySize);
                pieceBody.setType(BodyDef.BodyType.DynamicBody);
                pieceBody.setTransform(originX + gameVars.oX[i], originY + gameVars.oY[i], 0f);
                fixtures = pieceBody.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
                    filter.categoryBits = 8;
                    filter.maskBits = (short)28159;
                    fixtures.get(f).setFilterData(filter);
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
                        GameUtils.builder("o").append(gameVars.oT[i]).append("s101e").append(gameVars.oET[i]).toString(),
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
                    com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
                    filter.categoryBits = 8;
                    filter.maskBits = (short)28159;
                    fixtures.get(f).setFilterData(filter);
                }
                shelfBody.setBullet(false);
                activeBodies.add(shelfBody);

                if (gameVars.oGMd[i] == 1f) {
                    // Joins the new head to the previous chain's cap, with the anchor at the
                    // head's computed x and at its y plus its height.
                    com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef revJoint = new com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef();
                    revJoint.initialize(lastHitBody, shelfBody,
                            new Vector2(GameUtils.computeOffset(pieceShelf, 2f, shelfBody.getPosition().x),
                                    shelfBody.getPosition().y + pieceShelf.getHeight()));
                    revJoint.lowerAngle = -2.953097f;
                    revJoint.upperAngle = 2.953097f;
                    revJoint.enableLimit = true;
                    revJoint.motorSpeed = 10f;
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
                            GameUtils.builder("o").append(gameVars.oT[i]).append("s").append(segType).append("e")
                                    .append(gameVars.oET[i]).toString(),
                            physicsWorld, bodySize, bodySize);
                    segBody.setType(BodyDef.BodyType.DynamicBody);
                    // Each segment sits at initY plus the running finalOffset and is centred on
                    // initX.
                    segBody.setTransform(initX - pieceShelf1.getWidth() / 2F, initY + finalOffset, 0f);
                    segBody.setAngularDamping(1f);
                    fixtures = segBody.getFixtureList();
                    for (int f = 0, n = fixtures.size; f < n; f++) {
                        com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
                        filter.categoryBits = 8;
                        filter.maskBits = (short)28159;
                        fixtures.get(f).setFilterData(filter);
                    }
                    segBody.setBullet(false);
                    activeBodies.add(segBody);

                    com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef revJoint = new com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef();
                    revJoint.initialize(shelfBody, segBody,
                            new Vector2(GameUtils.computeOffset(pieceShelf1, 2f, segBody.getPosition().x),
                                    segBody.getPosition().y + pieceShelf1.getHeight()));
                    revJoint.lowerAngle = -2.953097f;
                    revJoint.upperAngle = 2.953097f;
                    revJoint.enableLimit = true;
                    revJoint.motorSpeed = 10f;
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
                        GameUtils.builder("oa").append(gameVars.oT[i]).append("s").append(gameVars.oST[i]).append("e")
                                .append(gameVars.oET[i]).toString(),
                        physicsWorld, bodySize, bodySize);
                capBody.setType(BodyDef.BodyType.DynamicBody);
                capBody.setTransform(initX - pieceBlock.getWidth() / 2F, initY + finalOffset, 0f);
                capBody.setAngularDamping(1f);
                fixtures = capBody.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
                    filter.categoryBits = 8;
                    filter.maskBits = (short)28159;
                    fixtures.get(f).setFilterData(filter);
                }
                capBody.setBullet(false);
                activeBodies.add(capBody);

                com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef capJoint = new com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef();
                capJoint.initialize(shelfBody, capBody,
                        new Vector2(GameUtils.computeOffset(pieceBlock, 2f, capBody.getPosition().x),
                                capBody.getPosition().y + pieceBlock.getHeight()));
                capJoint.lowerAngle = -2.953097f;
                capJoint.upperAngle = 2.953097f;
                capJoint.enableLimit = true;
                capJoint.motorSpeed = 10f;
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
                        GameUtils.builder("r1000s").append(gameVars.oCAT[i]).toString(),
                        physicsWorld, bodySize2, bodySize2);
                riderBody.setType(BodyDef.BodyType.DynamicBody);
                fixtures = riderBody.getFixtureList();
                for (int f = 0, n = fixtures.size; f < n; f++) {
                    com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
                    filter.categoryBits = 512;
                    filter.maskBits = (short)1;
                    fixtures.get(f).setFilterData(filter);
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
                capData.partnerBody = riderBody;

                com.badlogic.gdx.physics.box2d.joints.WeldJointDef riderRev1 = new com.badlogic.gdx.physics.box2d.joints.WeldJointDef();
                riderRev1.initialize(capBody, riderBody,
                        new Vector2(GameUtils.computeOffset(rider, 2f, riderBody.getPosition().x), riderBody.getPosition().y));
                physicsWorld.createJoint(riderRev1);
                com.badlogic.gdx.physics.box2d.joints.WeldJointDef riderRev2 = new com.badlogic.gdx.physics.box2d.joints.WeldJointDef();
                riderRev2.initialize(capBody, riderBody,
                        new Vector2(GameUtils.computeOffset(rider, 2f, riderBody.getPosition().x),
                                riderBody.getPosition().y + rider.getHeight()));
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
                            GameUtils.join("sw0s", orientation),
                            physicsWorld, bodySize, bodySize);
                    couplerBody.setType(BodyDef.BodyType.KinematicBody);
                    // Example: orientation 1 at oswX 2, oswY 3 places the body at (originX + 1.8,
                    // originY + 3).
                    couplerBody.setTransform(originX + gameVars.oswX[j] + leftOffset,
                            originY + gameVars.oswY[j] + bottomOffset, 0f);
                    fixtures = couplerBody.getFixtureList();
                    for (int k = 0, fixtureCount = fixtures.size; k < fixtureCount; k++) {
                        com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
                        filter.categoryBits = 4096;
                        filter.maskBits = (short)2;
                        fixtures.get(k).setFilterData(filter);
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
                    GameUtils.positionSprite(originY, gameVars.oswY[j], axleY, axleSprite, axleX);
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

    /*
     * Builds and resets a level's physics bodies and their sprites. init wires the asset regions into
     * fields and the renderer, returns pooled actors and contacts, and sizes the side shadow.
     * applyDifficulty picks the sprite scales, and the spawn methods create bodies, set fixture
     * filters, attach GameObjects and file them in the shared lists. attachContext must run before
     * init, because init reads the contact handler through the stored app, and renderer must already
     * be set, because init and clearObjects use it. emitParticle and updateRope share canSpawn:
     * updateRope does nothing unless the last emitParticle call allowed a spawn.
     */

    /**
     * spawnDynamicBox sets shape.b to the sprite's width and height times element 0, so a 0.4 by
     * 0.4 sprite gives 0.2 by 0.2.
     */
    // Relative position of the centre of mass within the sprite
    private static final float[] bodyScaleX = {0.5f, 0.5f};
    /**
     * Only index 0 of each array is read; 0.5 puts the mass centre at half the sprite's width and
     * height.
     */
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
    Vector3[] rightCorners = new Vector3[28];
    protected Body groundBody;
    protected Body carBody;
    /**
     * Asset holder that supplies the switch case and base regions and is handed to every water
     * area.
     */
    protected Assets animator;
    protected float dynamicSpriteScale;
    protected float kinematicBodyScale;
    protected float scaleC;
    protected float kinematicSpriteScale;
    protected float bodySpriteScale;
    protected float leanAngle;
    /**
     * Outside collect mode this list is kept index-aligned with bodies, which is why a release
     * removes the same index from both.
     */
    protected Array<Unit> bubbles;
    protected float dragDistance;
    protected GameObject leftObject;
    protected GameObject rightObject;
    private float shadowWidth;
    private float healthValue;
    private float pivotOffsetX;
    protected TextureRegion[][] ballRegions;
    protected TextureRegion[][] bubbleRegions;
    private TextureRegion shadowTexture;
    private TextureRegion barRegion;
    protected GameObject centerObject;
    /**
     * indexesB counts the spawns left in each slot, and indexesA maps a slot to its type index, read
     * with counterIndex modulo its length in collect mode.
     */
    private int[] indexesA;
    private int[] indexesB;
    /**
     * activeCount caps how many collectibles collect mode spawns; activeCount2 counts those spawned
     * so far and also indexes the gameVars anchor positions.
     */
    private int activeCount;
    private int activeCount2;
    protected boolean canSpawn;
    protected int selectedIndex;
    /**
     * Index in bodies of the body held for release, or -1 when none is held; it is only read while
     * releasePending is set.
     */
    private int currentIndex;
    private GameObject currentObject;
    private float dragTime;
    private Vector2 releasePoint;
    private Fixture currentFixture;
    private Vector2 bodyPosition = new Vector2();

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
        Body b1 = maps2.stage.createBody(GameUtils.join("sw0s", rotationType), physicsWorld, bodySize, bodySize);
        b1.setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody);
        b1.setTransform(originX + gameVars.dTRX[position] + swingerOffsetX, originY + gameVars.dTRY[position] + swingerOffsetY, 0f);
        fixtures = b1.getFixtureList();
        int aSize = fixtures.size;
        // Each fixture gets its own new filter object carrying the same two values.
        for (int i = 0; i < aSize; i++) {
            com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
            filter.categoryBits = 4096;
            filter.maskBits = 2;
            fixtures.get(i).setFilterData(filter);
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
        b1.setUserData(blueIns);
        blueIns.setFrame(animator, rotationType);
        // framesSeven[0] is read only after setFrames and setFrame, so it reflects the frame set
        // from dTRT[position].
        int frameIndex = blueIns.framesSeven[0];

        // Scans every body in allBodies for a GameObject with variant 7 and a frameCountC equal to
        // frameIndex. Each match records its own body in triggerBody, and the matches become this
        // swinger's linkedActors. Bodies whose getUserData() returns null are skipped.
        Array<GameObject> insertsType2 = new Array<GameObject>(20);
        int size = allBodies.size;
        for (int i = 0; i < size; i++) {
            Body b = allBodies.get(i);
            if (b.getUserData() == null) {
                continue;
            }
            GameObject blueIns2 = (GameObject) b.getUserData();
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
        block.setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody);
        block.setBullet(true);
        block.setTransform(boxX, boxY, 0f);
        fixtures = block.getFixtureList();
        int aSize = fixtures.size;
        for (int i = 0; i < aSize; i++) {
            com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
            filter.categoryBits = 128;
            filter.maskBits = 28159;
            fixtures.get(i).setFilterData(filter);
            // Every fixture gets the same filter values, and setSensor(true) is applied to each fixture
            // after its filter.
            fixtures.get(i).setSensor(true);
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
        block.setUserData(blockInstance);
        // The shape returned by getMassData() is resized to the scaled sprite and handed back through setMassData, so
        // the body follows the sprite size at the current scale.
        com.badlogic.gdx.physics.box2d.MassData shape = block.getMassData();
        shape.center.set(blockSprite.getWidth() * bodyScaleX[0], blockSprite.getHeight() * bodyScaleY[0]);
        block.setMassData(shape);
        block.setLinearVelocity(jumpX, jumpY);
    }

    /**
     * Stores the app and takes its physics world.
     */
    protected void attachContext(WorldGame cat1) {
        physicsWorld = cat1.physicsWorld;
        contactRecord = cat1;
    }

    /**
     * The order matters. clearObjects runs first, while the previous actors are still listed. Then
     * region arrays are cached, renderer particle lists are emptied, scratch vectors are allocated
     * and active contacts go back to their pool.
     */
    protected void init(Maps maps, Assets animator2, float timePassed, World world) {
        this.maps = this.maps2 = maps;
        this.animator = animator2;
        this.world = world;
        clearObjects();
        shadowTexture = animator2.maps.region;
        pieceRegions = animator2.oRegions;
        frontTextures = animator2.o100Regions;
        endRegions = animator2.oaRegions;
        ballRegions = animator2.e500Grid;
        blueSpriteGrid = animator2.r1000Grid;
        bubbleRegions = animator2.pairGrid;
        spriteFrames = animator2.b20000Grid;
        bubbleStrips = animator2.chbFrames;
        shellRegions = animator2.sw4Frames;
        axleTextures = animator2.swb4Frames;
        // bumperTextures, doorTextures and gearTextures all point at the same baseGrid[1] array,
        // so changing one changes all three.
        bumperTextures = animator2.swGrid[1];
        exitRegionsB = animator2.swbGrid[1];
        doorTextures = animator2.swGrid[1];
        dustRegions = animator2.swbGrid[2];
        barRegion = animator2.o16stRegion;
        barRegions = animator2.swGrid[0];
        bumperRegionsB = animator2.swbGrid[0];
        gearTextures = animator2.swGrid[1];
        iceRegions = animator2.swbGrid[2];
        bridgeTextures = animator2.swGrid[0];
        cableTextures = animator2.swbGrid[0];
        pieceRegionsA = animator2.animFrames;
        partRegions = partTextures = animator2.tkhFrames;
        coinRegions = animator2.b20000s5Frames;
        leafRegions = animator2.b20000s6Frames;
        flagTexture = animator2.b20000s7Region;
        backgroundTexture = animator2.lrwRegion;
        balloonRegions = animator2.ppFrames;

        // Only the particle lists are cleared here; clearObjects, called above, already ran
        // renderer.clearAll.
        ParticleSpawner renderer = this.renderer;
        renderer.activeParticles.clear();
        renderer.spawnedParticles.clear();
        renderer.lingeringParticles.clear();
        renderer.animRegions = animator2.pbAnim;
        renderer.animRegionsAlt = animator2.psAnim;
        renderer.tileRegions = animator2.pdAnim;
        renderer.sideRegions = animator2.bsFrames;
        renderer.topRegions = animator2.smFrames;
        renderer.shadowRegion = animator2.bspRegion;
        renderer.shadowPolygon = animator2.sh1clPolygon;
        renderer.shadowPolygonAlt = animator2.sh1rPolygon;
        renderer.glowRegions = animator2.r1000Grid[0];
        renderer.dustRegions = animator2.ssFrames;
        renderer.sparkRegions = animator2.arwFrames;
        renderer.smokeRegions = animator2.tkFrames;
        renderer.flashRegions = animator2.asbfFrames;
        renderer.dropRegions = animator2.btbfFrames;
        renderer.ringRegions = animator2.trbfFrames;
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
        if (shapeRef != null) {
            shapeRef.dispose();
        }
        shapeRef = new PolygonShape();
        vertexCache = new Vector2[4];
        vertexCache[0] = new Vector2();
        vertexCache[1] = new Vector2();
        vertexCache[2] = new Vector2();
        vertexCache[3] = new Vector2();
        centroid = new Vector2();
        pointA = new Vector2();
        endPoint = new Vector2();
        originVector = new Vector2();
        axisPoint = new Vector2();
        contactNormal = new Vector2();
        hookPoint = new Vector2();
        frictionImpulse = new Vector2();

        // Vectors held by camera2 are freed before the contacts, so nothing from the last level
        // survives.
        camera2.freePrimaryVectors();
        camera2.freeSecondaryVectors();
        BodyContactHandler contactHandler = contactRecord.contactHandler;
        contactHandler.level = this;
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
        contactRecord.physicsWorld.dispose();
        contactRecord.physicsWorld = new com.badlogic.gdx.physics.box2d.World(new Vector2(0, -10), true);
        contactRecord.physicsWorld.setContactListener(contactRecord.contactHandler);
        physicsWorld = contactRecord.physicsWorld;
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
        world.boardDirty = true;
    }

    /**
     * Higher difficulty raises the sprite scale and lowers elapsedTime2. For example, difficulty 5
     * gives multiplier 0.0125 and elapsedTime2 0.5. Values outside 0 to 10 fall back to the
     * settings of levels 0 and 1.
     */
    protected void applyDifficulty() {
        cameraZoom = 0.004166667f;
        float multiplier;
        switch (contactRecord.resolutionIndex) {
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
        spriteScale = dotSpriteScale = blockSpriteScale = scale;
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
        // obs.getPosition() while the sprite sits at that point plus the offset.
        s2.opacity = -s2.lifeTime;
        s2.knockback = -s2.speedScale;
        s2.shadowSprite.setOrigin(s2.opacity, s2.knockback);
        s2.pushScale = -flipperSizes[c - 12];
        s2.hitWidth = flipperSizesAlt[c - 12];
        s2.shadowSprite.setSize(s2.pushScale, s2.hitWidth);
        s2.shadowSprite.setPosition(obs.getPosition().x + s2.lifeTime, obs.getPosition().y + s2.speedScale);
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
        s2.shadowSprite.setPosition(obs.getPosition().x + s2.lifeTime, obs.getPosition().y + s2.speedScale);
        s2.frameArrA = gameVars.dASRT[s2.retryCount];
        s2.currentFrame = c;
    }

    /**
     * A token whose jumpCount is -1 is ignored. Otherwise the counter's budget in indexesB is
     * spent one at a time, and canSpawn records whether budget was left. The bubble is added only
     * while activeCount2 is below activeCount.
     */
    protected void emitParticle(Unit token) {
        counterIndex = token.markerIndex;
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
                    token.focusMarkerRegion = regions[counterIndex % regions.length];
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
        currentObject = (GameObject) currentBody.getUserData();
        currentObject.isInvulnerable = false;
        currentObject.isNoHit = false;
        currentObject.isCollectible = false;
        currentObject.isVisible = false;
        currentObject.timeSinceHit = -0.05f;

        // The start point is x from clampToRegion, raised by half the sprite's height and then
        // lowered by 0.05 through timeSinceHit.
        bodyPosition.set(currentBody.getPosition());
        bodyPosition.x = GameUtils.computeOffset(currentObject.sprite, 2.0f, bodyPosition.x);
        bodyPosition.y += currentObject.sprite.getHeight() / 2;
        bodyPosition.y += currentObject.timeSinceHit;

        computeOffset(bodyPosition, centerPoint);

        dragMass = currentBody.getMass();
        // dragMass comes from getMass() and must not be zero here. For example, grabOffset (6, 8) with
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
            float dy = GameUtils.mulDivAdd(fall, time, 2.0f, rise);
            Vector2 v = bodyPosition;
            if (corners[i] == null) {
                corners[i] = new Vector3();
            }
            if (rightCorners[i] == null) {
                rightCorners[i] = new Vector3();
            }
            corners[i].set(v.x + dx, v.y + dy, -0.67f);
            // The stored heading uses the launch direction with its y lowered by 10 per unit of
            // time, so it turns downward along the arc.
            rightCorners[i].set(0, 0, 57.295776f * (float) Math.atan2(dragDirection.y + fall, dragDirection.x));
            time += 0.02f;
        }
    }

    /*
     * Pushes physics bodies outward from a point and launches a chosen body with a capped velocity.
     * applyBlast casts 28 rays evenly around a centre through the Box2D world, and each fixture a ray
     * reports gets a push whose strength depends on the flags of the GameObject stored as the body's
     * user data. grabBody picks a body from bodies by index, only while canSpawn is set, then moves
     * it, measures an offset and sets its linear velocity. The ray callbacks pass their per-hit state
     * through the hitBody, hitData and hitFound fields, so these are overwritten on every reported
     * fixture.
     */

    protected Body constraintBody;
    private Body attachedBody;
    /**
     * Holds the body of the fixture most recently reported to an applyBlast callback; it is
     * overwritten on every report.
     */
    private Body hitBody;
    private GameObject hitData;
    /**
     * Lies in (0, 1]: it is 1 unless the drag vector is longer than 130, in which case it scales
     * the vector down to length 130.
     */
    private float dragScale;
    /**
     * Holds the x component of the velocity that grabBody sets, despite the name.
     */
    private float dampingValue;
    private float angleSpeed;
    private float offsetRatio;
    private Body latestBody;
    private Body startBody;
    private Body spawnBody;
    private GameObject latestObject;
    private boolean bodyGrabbed;
    protected float cameraOffset;
    Vector3[] points = new Vector3[28];
    protected Array<Body> spawnBodies;

    /**
     * Each ray runs from the centre to a point maxDistance away, and the flags choose the push
     * strength per body. The first true flag among allowLongRange, enableRepulsion and
     * useExplosionMode decides the strength. excludedObject is skipped only when useExplosionMode
     * is set.
     */
    protected void applyBlast(float centerX, float centerY, final float maxDistance, final boolean allowLongRange, final boolean enableRepulsion, final boolean useExplosionMode, final GameObject excludedObject) {
        int rayCount = 28;

        for (int i = 0; i < rayCount ; i++) {
            // Angles step by 360/28 degrees. Sine gives x and cosine gives y, so i = 0 points
            // along +y. At i = 7 the angle is 90°, and the end point is (centerX + maxDistance,
            // centerY).
            float angle = (i / (float) rayCount) * 360.0f;
            float rayCenterX =  centerX + MathUtils.sinDeg(angle) * maxDistance;
            float rayCenterY =  centerY + MathUtils.cosDeg(angle) * maxDistance;
            physicsWorld.rayCast(
                    new RayCastCallback() {
                        @Override
                        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                            hitFound = false;

                            hitBody = fixture.getBody();

                            // Only bodies with user data take part, and bodies whose user data is
                            // a BridgeBuilder are excluded. Any other user data is cast to
                            // GameObject.
                            if (hitBody.getUserData() != null && !(hitBody.getUserData() instanceof com.prinovel.bts_world.canada.bridge.BridgeBuilder)) {
                                hitData = (GameObject) hitBody.getUserData();
                                hitFound = true;

                                // The body must be active and have at least one of the listed role
                                // flags set. The excluded object is left out only in explosion
                                // mode.
                                boolean allowInteraction = (!useExplosionMode || excludedObject == null || excludedObject != hitData)
                                        && (hitData.inUse && (hitData.isRoot || hitData.isInAir || hitData.isOwnerless || hitData.isExplosive || hitData.isCarrier || hitData.isRunner || hitData.isModeA || hitData.isModeB || hitData.isModeC || hitData.isModeD));

                                if (allowInteraction) {
                                    // A dead ModeC object gets only the weakest push, 0.01,
                                    // whatever flags were passed.
                                    if (!(hitData.isModeC && hitData.isDead)) {
                                        if (allowLongRange) {
                                            // With long range, the strength is 0.7 for blinking
                                            // objects, 0.25 for alt-atlas or charging objects,
                                            // 0.24 for split objects and 0.57 for all others.
                                            if (hitData.isBlinking) {
                                                pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.7F);
                                            } else if (hitData.useAltAtlas || hitData.isCharging) {
                                                pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.25F);
                                            } else if (hitData.isSplit) {
                                                pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.24F);
                                            } else {
                                                pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.57F);
                                            }
                                        } else if (enableRepulsion) {
                                            pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.15F);
                                        } else if (useExplosionMode) {
                                            pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.1F);
                                        } else {
                                            pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.1F);
                                        }
                                    } else {
                                        pushBodyToward(hitBody, centerX, centerY, point.x, point.y, 0.01F);
                                    }

                                    if (hitData.isPending) {
                                        contactPoint = hitBody.getPosition();
                                        // 57.295776 is 180/π, so the body angle is passed in
                                        // degrees.
                                        hitData.advanceFrame(contactPoint.x, contactPoint.y, hitBody.getAngle() * 57.295776F);
                                    }
                                }
                            }

                            // Returning 1 makes Box2D carry the ray on over its full length, so
                            // breakable objects do not shield the bodies behind them.
                            if (hitFound && hitData.isBreakable) {
                                return 1.0F;
                            }
                            // Bouncing objects also let the ray through, but only during a
                            // long-range blast.
                            if (allowLongRange && hitFound && hitData.isBouncing) {
                                return 1.0F;
                            }
                            // Returning the fraction clips the ray at this hit, so fixtures
                            // farther along are not reported.
                            return fraction;
                        }
                    }, centerX, centerY, rayCenterX, rayCenterY);
        }

    }

    /**
     * currentIndex is recorded even when the index is out of range or spawning is disabled; in
     * that case nothing else changes.
     */
    protected void grabBody(int bodyIdx) {
        currentIndex = bodyIdx;

        if (canSpawn && bodyIdx >= 0 && bodyIdx < bodies.size) {
            crashed = true;
            built = false;
            bodyGrabbed = true;

            // Select body and associated object
            currentBody = bodies.get(bodyIdx);
            // The body's user data is assumed to be a GameObject.
            currentObject = (GameObject) currentBody.getUserData();

            // Adjust body position vertically by object's timeSinceHit and reset that value
            currentBody.setTransform(
                    currentBody.getPosition().x,
                    currentBody.getPosition().y + currentObject.timeSinceHit,
                    0.0f
            );
            // timeSinceHit is added to the body's height once and then cleared, so a second grab
            // does not add it again. The transform call also resets the body's angle to zero.
            currentObject.timeSinceHit = 0.0f;

            // Prepare position vector
            bodyPosition.set(currentBody.getPosition());

            // Horizontal adjustment from the object's sprite
            bodyPosition.x = GameUtils.computeOffset(currentObject.sprite, 2.0F, bodyPosition.x);

            // Offset position up by half the object's height
            bodyPosition.y += currentObject.sprite.getHeight() / 2.0F;

            // The body position, clamped horizontally and raised by half the sprite height, is
            // passed with centerPoint to computeOffset before grabOffset is read below.
            computeOffset(bodyPosition, centerPoint);

            // Get body's mass
            dragMass = currentBody.getMass();

            // Calculate drag vector based on grab offset and body's mass
            dragDirection.set(
                    grabOffset.x / dragMass,
                    grabOffset.y / dragMass
            );

            // Length of the drag vector
            dragDistance = (float) Math.sqrt(
                    dragDirection.y * dragDirection.y + dragDirection.x * dragDirection.x
            );

            // Calculate drag scale based on distance
            if (dragDistance > 130.0F) {
                // Caps the launch speed at 130 while keeping the direction. Continuing the
                // example, the length is 250, so the scale is 0.52 and the velocity is (78, 104),
                // whose length is 130.
                dragScale = 130.0F / dragDistance;
            } else {
                dragScale = 1.0F;
            }

            // Apply scaled drag velocity to the object
            dampingValue = dragDirection.x * dragScale;
            angleSpeed = dragScale * dragDirection.y;

            // The velocity is set outright, replacing any motion the body had. Waking the body
            // afterwards ensures the new velocity takes effect on the next step.
            currentBody.setLinearVelocity(dampingValue, angleSpeed);

            // Activate object
            currentBody.setAwake(true);
            currentObject.isReady=true;
            releasePending = true;
            animator.levelMusic.setVolume(0.8F);

        }
    }

    /*
     * Resets a level's state and then builds it from a JSON data file. LoadLevel clears every body and
     * actor list and reads the file into gameFx. It then walks gameFx's counts and parallel arrays
     * group by group, creating a Box2D body per entry, replacing its collision filter and attaching an
     * actor that holds a scaled sprite. Each group lands in its own list, such as catBodies,
     * bumperBodies, carBodies, anchorBodies or activeBodies. Switches are built last because each one
     * links to the water areas and pp sensors that share its index, so those must already exist.
     */
    // Holds the level state and builds the physics bodies and sprites for a level from its data file.

    // Mass center scale of the "rs" bodies, by type
    private static final float[] bodyWidthScale = {0.5f, 0.65f, 0.65f};
    /**
     * Vertical factor for the rs mass center, indexed like bodyWidthScale by rsT minus 10000, so
     * only types 0 to 2 are valid.
     */
    private static final float[] bodyHeightScale = {0.1f, 0.1f, 0.1f};
    protected boolean goalReached;
    protected boolean playerDead;
    protected TextureRegion[][] bumperRegions;
    protected boolean timeUp;
    protected boolean resultShown;
    protected boolean rewardGiven;
    /**
     * Parsed level data: per-group counts such as nR, nRS, nEA, nWtr, nWtrPp and nWtrSwch, plus
     * parallel arrays indexed by the loop counter, so each array needs at least count entries.
     */
    protected MiniGame1Vars gameFx;
    /**
     * The level frame's two static bodies and its sensor strip, and their user data; World's
     * setupLevel creates and assigns them.
     */
    protected Body frameObject, carFrame, textures;
    protected GameObject posTracker, spawnX, sensorData;
    protected boolean ready;
    /**
     * Its gameScreen is pointed at this builder before anything else in LoadLevel runs.
     */
    private WorldGame contactRecord;
    protected boolean levelEnded;
    private boolean spawnDone;
    private float[] xBuffer = new float[25];
    private float[] yBuffer = new float[25];

    /**
     * Stores the index arrays, the first grid count, the bubble frames and the mode flag, then
     * builds groups in a fixed order: r, rs, e, water areas, pp, switches. buildBodies2 runs
     * before the first group and buildBodies after the e group.
     */
    protected void LoadLevel(int[] levelIndexes, String jsonPath, int[] gridIndexes, int gridCount1, int gridCount2
            , TextureRegion[] bubbleRegions, boolean collectionMode) {
        this.contactRecord.animatedSprite.world.frame = this;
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
        FileHandle jsonFile = Gdx.files.internal(jsonPath);
        // The whole level description is parsed here, so every count and array read below comes
        // from this file.
        this.gameVars = this.gameFx = this.json.fromJson(MiniGame1Vars.class, jsonFile);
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
            String name = GameUtils.builder("r").append(this.gameFx.rT[i]).append("s").append(this.gameFx.rST[i]).toString();
            BodyFactory bodyFactory = maps2.stage;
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
                body.setAngularDamping(0.5f);
            }
            i++;
        }

        // Dynamic "rs" bodies with a shifted mass center
        int j = 0;
        int rowCount = this.gameFx.nRS;
        while (j < rowCount) {
            String name = GameUtils.builder("rs").append(this.gameFx.rsT[j]).append("s").append(this.gameFx.rsST[j]).toString();
            BodyFactory bodyFactory = maps2.stage;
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
            String name = GameUtils.builder("e").append(this.gameFx.eaT[m]).append("s").append(this.gameFx.eaST[m]).toString();
            BodyFactory bodyFactory = maps2.stage;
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
            GameObject entity = obtainEntity(sprite, gameFx.eaT[m], gameFx.eaST[m], 0, false, null);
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
                overlapStopBody.setTransform(GameUtils.computeOffset(sprite, 2.0f, originX + gameFx.eaX[m]), originY + gameFx.eaY[m] + sprite.getHeight(), 0.0f);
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
                String name = GameUtils.builder("pp").append(this.gameFx.wtrPpT[p]).toString();
                BodyFactory bodyFactory = maps2.stage;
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
                GameObject entity = obtainEntity(sprite, 502, 0, 0, false, null);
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
                    anchorBody.setTransform(GameUtils.computeOffset(sprite, 2.0f, originX + gameFx.wtrPpX[p] + densityRadio), originY + gameFx.wtrPpY[p] - 1.0f, 0.0f);
                    // The sensor's actor has no sprite.
                    GameObject actor0 = obtainEntity(null, 300000, 0, 0, false, null);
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
                    Assets assets = animator;
                    mainResource = assets.sw3Region;
                    frameRegion = assets.swb3Frames[0];
                    scale = 1.0f;
                    radio = 0.6125f;
                    sizeY = 1.0f;
                    sizeX = scale;
                    bodyOffsetY = 0.0f;
                } else if (switchType != 1) {
                    if (switchType == 2) {
                        Assets assets = animator;
                        mainResource = assets.sw3Region;
                        frameRegion = assets.swb3Frames[1];
                    } else {
                        Assets assets = animator;
                        mainResource = assets.sw3Region;
                        frameRegion = assets.swb3Frames[1];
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
                    Assets assets = animator;
                    mainResource = assets.sw3Region;
                    frameRegion = assets.swb3Frames[0];
                    sizeY = 1.0f;
                    sizeX = scale;
                    bodyOffsetY = 0.0f;
                }
                // The body name ends with the type, e.g. type 2 gives "sw3s2".
                String name = GameUtils.join("sw3s", switchType);
                BodyFactory bodyFactory = maps2.stage;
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
                GameObject entity = obtainEntity(caseSprite, 777, 0, 0, false, null);
                // The switch index from the level data goes in as a one-element array, together
                // with the type, the case size, the mirror factors and two offsets.
                entity.setFrames(3, new int[]{gameFx.wtrSwchI[s]}, switchType, caseSprite.getWidth(), caseSprite.getHeight(), sizeX, sizeY, offsetY, offsetX2);
                baseSprite0.setOrigin(0.0f, 0.0f);
                // A negative factor from the type trace above gives the base a negative size,
                // mirroring it.
                baseSprite0.setSize(baseSprite0.getWidth() * sizeX, baseSprite0.getHeight() * sizeY);
                float baseX = originX + gameFx.wtrSwchX[s] + offsetX3;
                GameUtils.positionSprite(originY, gameFx.wtrSwchY[s], offsetY3, baseSprite0, baseX);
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
                        GameObject userData = (GameObject) carBody.getUserData();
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

    /*
     * Runs one level's Box2D bodies, whose user data is always a pooled Actor, and draws them. update
     * works in a fixed order each frame: it animates the bounce offset of waiting bodies in bodies,
     * moves the held body at currentIndex into bodiesB once it slows, and destroys released bodies
     * that come to rest. It then steps the world at a fixed rate, removes actors flagged needsRedraw
     * from allBodies and catBodies (spawning debris bodies in their place), and finally updates bridge
     * effects, the renderer and queued sounds. draw renders bodiesB and the first lastIndex + 1
     * entries of bodies with a shadow pass, and clearWorld destroys every tracked body, joint and
     * effect.
     */

  /**
   * Category and mask bits are written into every fixture of a spawned debris body, so such bodies
   * collide only with the categories the mask allows.
   */
  private static final int BODY_CATEGORY = 16;
  private static final int BODY_MASK = 28159;
  protected boolean tapSoundPending;
  protected boolean dropSoundPending;
  protected boolean bounceSoundPending;
  protected boolean rewardSoundPending;
  protected boolean breakSoundPending;
  private Vector2 firePos;
  private Vector2 burstPos;
  private Vector2 leanVector;
  private Sprite drawSprite;
  private GameObject currentActor;
  private ParticleSpawner regionAtlas;
  protected boolean itemReleased;
  private Vector2 currentPos;
  private Vector2 velocity;
  private float distSq;
  private Body bridgeBody;
  private GameObject targetActor;
  private boolean releasePending;
  /**
   * Unsimulated time carried between update calls; after the stepping loop it always stays below
   * one 1/60 s step.
   */
  private float accumulator = 0.0F;

  /**
   * Order matters here: bodies leave bodies before the physics step, and flagged actors are
   * destroyed after it, so destroyBody is never called inside step and debris spawned this frame
   * starts moving on the next step.
   */
  protected void update(float delta) {
    // =============================================
    // Bounce offset of the waiting bodies
    // =============================================
    bodyCount = (int) bodies.size;
    // The bounce runs in three phases per invulnerable body. isNoHit lowers timeSinceHit at 2.5
    // per second to -0.2, then isCollectible raises it at 1.7 per second to 0.1, then isVisible
    // lowers it to -0.05, after which no flag is left and the offset stays put.
    for (bodyIndex = 0; bodyIndex < bodyCount; bodyIndex++) {
      currentBody = bodies.get(bodyIndex);
      currentActor = (GameObject) currentBody.getUserData();
      if (currentActor.isInvulnerable) {
        if (currentActor.isNoHit) {
          // At a delta of 1/60 each frame subtracts about 0.042, so starting from 0 the clamp at
          // -0.2 is reached on the fifth frame.
          currentActor.timeSinceHit += -2.5F * delta;
          if (currentActor.timeSinceHit <= -0.2F) {
            currentActor.timeSinceHit = -0.2F;
            currentActor.isNoHit = false;
            currentActor.isCollectible = true;
          }
        } else if (currentActor.isCollectible) {
          currentActor.timeSinceHit += 1.7F * delta;
          if (currentActor.timeSinceHit >= 0.1F) {
            currentActor.timeSinceHit = 0.1F;
            currentActor.isCollectible = false;
            currentActor.isVisible = true;
          }
        } else if (currentActor.isVisible) {
          currentActor.timeSinceHit += -2.5F * delta;
          if (currentActor.timeSinceHit <= -0.05F) {
            currentActor.timeSinceHit = -0.05F;
            currentActor.isVisible = false;
          }
        }
      }
    }

    // =============================================
    // Release of the current body once it is slow enough
    // =============================================
    if (currentIndex >= 0 && currentIndex < bodies.size && releasePending) {
      currentBody = bodies.get(currentIndex);
      currentActor = (GameObject) currentBody.getUserData();
      velocity = currentBody.getLinearVelocity();
      distSq = velocity.x * velocity.x + velocity.y * velocity.y;
      // A squared speed of 80 means a speed of about 8.94 units per second; an isReverse actor is
      // released at any speed.
      if (distSq <= 80.0F || currentActor.isReverse) {
        // removeIndex shifts the later bodies down, so lastIndex is refreshed at once to keep draw
        // in range.
        bodies.removeIndex(currentIndex);
        lastIndex = bodies.size - 1;
        if (!collectMode) {
          bubbles.removeIndex(currentIndex);
        }
        bodiesB.add(currentBody);
        // Clearing currentIndex and releasePending makes this branch run once per held body, until
        // another one is set.
        currentIndex = -1;
        currentActor.isBlocked = true;
        releasePending = false;
        built = true;
        crashed = false;
        if (collectMode) {
          int slotCount = indexesB.length;
          canSpawn = false;
          // Takes one spawn from the first slot that has any left, and break keeps counterIndex on
          // that slot. For example, indexesB {0, 2} leaves counterIndex at 1 and indexesB as {0,
          // 1}. When every slot is zero, canSpawn ends false.
          for (counterIndex = 0; counterIndex < slotCount; ++counterIndex) {
            if (indexesB[counterIndex] > 0) {
              --indexesB[counterIndex];
              canSpawn = true;
              break;
            } else if (counterIndex == slotCount - 1) {
              canSpawn = false;
            }
          }
          // activeCount2 both limits the spawns and picks the anchor, so the nth spawn uses
          // gameVars.anchorX[n] and anchorY[n].
          if (canSpawn && activeCount2 < activeCount) {
            int typeIndex = indexesA[counterIndex % indexesA.length];
            spawnObject(typeIndex, counterIndex, gameVars.aX[activeCount2], gameVars.aY[activeCount2]);
            ++activeCount2;
          }
        } else {
          itemReleased = true;
        }
      }
    }

    // =============================================
    // Removal of released bodies that came to rest
    // =============================================
    bodyCount = (int) bodiesB.size;
    for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex) {
      currentBody = bodiesB.get(bodyIndex);
      currentActor = (GameObject) currentBody.getUserData();
      if (currentActor.isBlocked) {
        velocity = currentBody.getLinearVelocity();
        distSq = velocity.x * velocity.x + velocity.y * velocity.y;
        // A body is removed when it has fully stopped, when it is slow (squared speed up to 0.8,
        // about 0.89 per second) at or below height 1.5, or when its actor is isReverse.
        if (distSq <= 0.0F || distSq <= 0.8F && currentBody.getPosition().y <= 1.5F || currentActor.isReverse) {
          if (isPaused) {
            // Joints that reference the body's fixtures are cut before destroyBody, so no effect
            // keeps a joint to a destroyed body.
            for (int effectIndex = 0, eSize = effects.size; effectIndex < eSize; ++effectIndex) {
              effects.get(effectIndex).removeJointsWith(currentBody.getFixtureList());
            }
          }
          bodiesB.removeIndex(bodyIndex);
          physicsWorld.destroyBody(currentBody);
          // Stepping the index and count back makes the loop revisit the slot that removeIndex
          // just refilled.
          --bodyIndex;
          --bodyCount;
        }
      }
    }

    // =============================================
    // Physics Integration
    // =============================================
    brakeForce = Math.min(delta, 0.25F);
    accumulator += brakeForce;
    while (accumulator >= 0.016666668F) {
      // A fixed 1/60 s step with 6 velocity and 2 position iterations keeps the simulation
      // independent of frame rate.
      physicsWorld.step(0.016666668F, 6, 2);
      accumulator -= 0.016666668F;
    }

    // updateBodies runs after stepping, so it sees this frame's positions.
    updateBodies(delta);

    // =============================================
    // Post-Physics Actor Removal and Updates
    // =============================================
    bodyCount = (int) allBodies.size;
    for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex) {
      currentBody = allBodies.get(bodyIndex);
      currentActor = (GameObject) currentBody.getUserData();
      // needsRedraw marks an actor for removal here.
      if (currentActor.needsRedraw) {
        // Detach the removed actor from the actors that reference it
        if (hasBumpers && currentActor.isModeA) {
          for (int fireIndex = 0, eSize = fireItems.size; fireIndex < eSize; ++fireIndex) {
            (fireItems.get(fireIndex)).sprayActors.removeValue(currentActor, true);
          }
          firePos = currentBody.getPosition();
        }
        if (hasBurst && currentActor.isModeB) {
          for (int dataIndex = 0, eSize = activeData.size; dataIndex < eSize; ++dataIndex) {
            (activeData.get(dataIndex)).attachedActors.removeValue(currentActor, true);
          }
          burstPos = currentBody.getPosition();
        }
        if (hasGroups && currentActor.isModeC) {
          for (int bumperIndex = 0, eSize = bumperActors.size; bumperIndex < eSize; ++bumperIndex) {
            (bumperActors.get(bumperIndex)).spinActors.removeValue(currentActor, true);
          }
          leanVector = currentBody.getPosition();
        }
        if (drawExtras && currentActor.isModeD) {
          for (int itemIndex = 0, eSize = itemActors.size; itemIndex < eSize; ++itemIndex) {
            (itemActors.get(itemIndex)).linkedActors.removeValue(currentActor, true);
          }
          windVector = currentBody.getPosition();
        }
        if (isPaused) {
          for (int bridgeIndex = 0, eSize = effects.size; bridgeIndex < eSize; ++bridgeIndex) {
            effects.get(bridgeIndex).removeJointsWith(currentBody.getFixtureList());
          }
        }
        // User data is cleared before destroyBody, so nothing that reaches the body afterward
        // finds the actor.
        currentBody.setUserData((Object) null);
        physicsWorld.destroyBody(currentBody);
        allBodies.removeIndex(bodyIndex);
        --bodyIndex;
        --bodyCount;
        // The flags isDamaged, isDelayed, isPulsing and hitDone make each actor's burst spawn
        // happen only once; the actor has already left allBodies by this point.
        if (hasBumpers && currentActor.isModeA && !currentActor.isDamaged) {
          currentActor.isDamaged = true;
          // The debris appears launchRatio to the side of, and 0.3875 below, where the body was.
          spawnDebris(currentActor.burstIndex, firePos.x + currentActor.launchRatio, firePos.y - 0.3875F);
        }
        if (hasBurst && currentActor.isModeB && !currentActor.isDelayed) {
          currentActor.isDelayed = true;
          // Three pieces spawn. The middle one gets a horizontal speed in [-2, 2) and 3 upward;
          // the lower-left piece drifts left and the lower-right piece drifts right, each by up to
          // 1.5, both with 5 upward.
          spawnWithVelocity(currentActor.frameArrA[0], burstPos.x, burstPos.y, (renderer.random.nextFloat() * 2.0F - 1.0F) * 2.0F, 3.0F);
          spawnWithVelocity(currentActor.frameArrA[1], burstPos.x - 0.5F, burstPos.y - 0.5F, -1.5F * renderer.random.nextFloat(), 5.0F);
          spawnWithVelocity(currentActor.frameArrA[2], burstPos.x + 0.5F, burstPos.y - 0.5F, renderer.random.nextFloat() * 1.5F, 5.0F);
        }
        if (hasGroups && currentActor.isModeC && !currentActor.isPulsing) {
          currentActor.isPulsing = true;
          // Same layout as the mode B burst but using frameArrB and slower: horizontal speeds
          // within 1, and 2 upward for all three pieces.
          spawnWithVelocity(currentActor.frameArrB[0], leanVector.x, leanVector.y, (renderer.random.nextFloat() * 2.0F - 1.0F) * 1.0F, 2.0F);
          spawnWithVelocity(currentActor.frameArrB[1], leanVector.x - 0.5F, leanVector.y - 0.5F, -1.0F * renderer.random.nextFloat(), 2.0F);
          spawnWithVelocity(currentActor.frameArrB[2], leanVector.x + 0.5F, leanVector.y - 0.5F, renderer.random.nextFloat() * 1.0F, 2.0F);
        }
        if (drawExtras && currentActor.isModeD && !currentActor.hitDone) {
          currentActor.hitDone = true;
          // The maxHits check only picks the x offset: either at the body's x or 0.5 to its left.
          if (currentActor.isRangedKind(currentActor.partKind)) {
            spawnDebris(currentActor.partIndex, windVector.x, windVector.y + 0.3F);
          } else {
            spawnDebris(currentActor.partIndex, windVector.x - 0.5F, windVector.y + 0.3F);
          }
        }
        currentBody = null;
        currentActor = null;
      } else {
        // =============================================
        // Active Collision Timers / Behaviors
        // =============================================
        if (currentActor.isModeA) {
          // While isPending, isProcessed clears 0.1 s after it was set, about six or seven frames
          // at 60 fps, so the actor can be processed again.
          if (currentActor.isPending && currentActor.isProcessed) {
            currentActor.attackCooldown += delta;
            if (currentActor.attackCooldown >= 0.1F) {
              currentActor.isProcessed = false;
              currentActor.attackCooldown = 0.0F;
            }
          }
          if (currentActor.isWandering) {
            currentActor.updateWander();
          }
        } else if (currentActor.isModeB) {
          if (currentActor.isPending && currentActor.isProcessed) {
            currentActor.attackCooldown += delta;
            if (currentActor.attackCooldown >= 0.1F) {
              currentActor.isProcessed = false;
              currentActor.attackCooldown = 0.0F;
            }
          }
          if (currentActor.isSwinging) {
            currentActor.updateRepeating(delta);
          }
          // renderer.random drives the jitter here, while the burst spawns draw from
          // regionAtlas.random.
          currentActor.updateJitter(currentBody, renderer.random, delta);
        } else if (currentActor.isModeC) {
          if (currentActor.isPending && currentActor.isProcessed) {
            currentActor.attackCooldown += delta;
            if (currentActor.attackCooldown >= 0.1F) {
              currentActor.isProcessed = false;
              currentActor.attackCooldown = 0.0F;
            }
          }
          if (currentActor.isWandering) {
            currentActor.updateWander();
          }
          // Turn the body back towards angle 0 while its bridge is intact
          if (currentActor != null && currentActor.isDead && currentActor.currentEffect != null && !currentActor.currentEffect.isBreaking) {
            float angleOffset = currentBody.getAngle() - 0.0F;
            // Correction starts at 30 degrees (0.5235988 rad): the angle times -0.2 is passed to
            // d, and below that nothing is applied.
            if (Math.abs(angleOffset) >= 0.5235988F) {
              currentBody.applyTorque(-angleOffset * 0.2F, true);
            }
          }
        } else if (currentActor.isModeD) {
          if (currentActor.isPending && currentActor.isProcessed) {
            currentActor.attackCooldown += delta;
            if (currentActor.attackCooldown >= 0.1F) {
              currentActor.isProcessed = false;
              currentActor.attackCooldown = 0.0F;
            }
          }
          if (currentActor.isHooked) {
            currentActor.updatePull(delta);
          }
        } else if (currentActor.isChained) {
          // Chained bodies call attackAt when they leave the x range 0.1875 to 8.9375 or the y
          // range originY + 0.1875 to 30. The x and y checks are separate, so one frame can call
          // it twice, each call guarded by needsRedraw.
          if ((currentBody.getPosition()).x < 0.1875F) {
            if (!currentActor.needsRedraw) {
              // attackAt gets the angle in degrees, which is the body angle in radians times
              // 57.295776.
              currentActor.attackAt((currentBody.getPosition()).x, (currentBody.getPosition()).y,
                  currentBody.getAngle() * 57.295776F, false, false, true, currentActor.targetActor);
            }
          } else if ((currentBody.getPosition()).x > 8.9375F) {
            if (!currentActor.needsRedraw) {
              currentActor.attackAt((currentBody.getPosition()).x, (currentBody.getPosition()).y,
                  currentBody.getAngle() * 57.295776F, false, false, true, currentActor.targetActor);
            }
          }
          if ((currentBody.getPosition()).y < originY + 0.1875F) {
            if (!currentActor.needsRedraw) {
              currentActor.attackAt((currentBody.getPosition()).x, (currentBody.getPosition()).y,
                  currentBody.getAngle() * 57.295776F, false, false, true, currentActor.targetActor);
            }
          } else if ((currentBody.getPosition()).y > 30.0F) {
            if (!currentActor.needsRedraw) {
              currentActor.attackAt((currentBody.getPosition()).x, (currentBody.getPosition()).y,
                  currentBody.getAngle() * 57.295776F, false, false, true, currentActor.targetActor);
            }
          }
        }
      }
    }

    // =============================================
    // Spawned Debris Cleanup
    // =============================================
    bodyCount = (int) catBodies.size;
    for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex) {
      currentBody = catBodies.get(bodyIndex);
      currentActor = (GameObject) currentBody.getUserData();
      // Same removal as for allBodies but with no burst; nulling currentActor makes the check
      // below skip the destroyed body.
      if (currentActor.needsRedraw) {
        if (isPaused) {
          for (int effectIndex = 0, eSize = effects.size; effectIndex < eSize; ++effectIndex) {
            effects.get(effectIndex).removeJointsWith(currentBody.getFixtureList());
          }
        }
        currentBody.setUserData((Object) null);
        physicsWorld.destroyBody(currentBody);
        catBodies.removeIndex(bodyIndex);
        --bodyIndex;
        --bodyCount;
        currentBody = null;
        currentActor = null;
      }
      // Repeating debris held by an intact bridge gets the same correction as mode C bodies, but
      // it starts at 10 degrees (0.17453292 rad).
      if (currentActor != null && currentActor.isRepeating && currentActor.isDead && currentActor.currentEffect != null && !currentActor.currentEffect.isBreaking) {
        float angleOffset = currentBody.getAngle() - 0.0F;
        if (Math.abs(angleOffset) >= 0.17453292F) {
          currentBody.applyTorque(-angleOffset * 0.2F, true);
        }
      }
    }

    // =============================================
    // Bridge Effects Update
    // =============================================
    if (isPaused) {
      bodyCount = (int) effects.size;
      for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex) {
        (effects.get(bodyIndex)).update(delta);
      }
    }

    renderer.update(delta);

    // Sound effects
    if (rearFlipped) {
      rearFlipped = false;
      animator.mg0Sound.play(0.5F);
    }
    if (tapSoundPending) {
      tapSoundPending = false;
      animator.mg1Sound.play(0.35F);
    }
    if (dropSoundPending) {
      dropSoundPending = false;
      animator.mg2Sound.play(1.0F);
    }
    if (bounceSoundPending) {
      elapsedTime += delta;
      // elapsedTime gathers delta before the bounce clip plays and is reset to 0 afterwards.
      if (elapsedTime >= 0.0F) {
        bounceSoundPending = false;
        elapsedTime = 0.0F;
        // nextFloat returns a value in [0, 1), so the first clip plays below 0.5 and the second
        // otherwise.
        float nextFloat = animator.game.random.nextFloat();
        if (nextFloat < 0.5F) {
          animator.fgSounds[0].play(0.7F);
        } else if (nextFloat < 1.0F) {
          animator.fgSounds[1].play(0.7F);
        } else {
          animator.fgSounds[2].play(0.7F);
        }
      }
    }
    if (rewardSoundPending) {
      rewardSoundPending = false;
      animator.mg3Sound.play(1.0F);
    }
    if (breakSoundPending) {
      breakSoundPending = false;
      animator.mg4Sound.play(1.0F);
    }
  }

  /**
   * Push strength falls off with distance. The vector (dx, dy) is scaled by force / lenSq, so its
   * length is force / distance. For example, from (0, 0) to (3, 4) with force 10 gives lenSq 25, a
   * factor of 0.4 and (1.2, 1.6), which has length 2. The vector and the point (toX, toY) are
   * passed to c.
   */
  protected void pushBodyToward(Body body, float fromX, float fromY, float toX, float toY, float force) {
    float dx = toX - fromX;
    float dy = toY - fromY;
    float lenSq = dx * dx + dy * dy;
    // Equal points would divide by zero, so nothing is applied.
    if (lenSq == 0.0F) {
      return;
    }
    float factor = (1.0F / lenSq) * force;
    body.applyLinearImpulse(factor * dx, factor * dy, toX, toY, true);
  }

  /**
   * Obtains a pooled Actor that is not marked isActive, initializes it with this builder as its
   * owner and adds it to actors, which holds every entity obtained here.
   */
  public GameObject obtainEntity(Sprite sprite, int layer, int frameCount, int maxHotspotCount, boolean hasFlag, Joint joint) {
    GameObject entity = pool.obtain();
    while (entity.inUse) {
      entity = pool.obtain();
    }

    entity.init(sprite, layer, frameCount, maxHotspotCount, hasFlag, joint, this);
    actors.add(entity);
    return entity;
  }

  /**
   * Creates a dynamic debris body at (tx, ty) with the sprite from row 0 of blueSpriteGrid at
   * typeIndex. It registers the body in catBodies for cleanup and throws it upward at 7 with a
   * horizontal speed in [-3, 3).
   */
  protected void spawnDebris(int typeIndex, float tx, float ty) {
    Body body = maps2.stage.createBody(
        "r1000s" + typeIndex,
        physicsWorld, bodySize2, bodySize2);
    body.setType(BodyDef.BodyType.DynamicBody);
    body.setBullet(true);
    body.setTransform(tx, ty, 0.0F);

    fixtures = body.getFixtureList();
    // A fresh Filter for each fixture gives every fixture of the body the same category and mask.
    for (int f = 0, fl = fixtures.size; f < fl; f++) {
      com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
      filter.categoryBits = BODY_CATEGORY;
      filter.maskBits = BODY_MASK;
      (fixtures.get(f)).setFilterData(filter);
    }

    catBodies.add(body);
    Sprite sprite = new Sprite(blueSpriteGrid[0][typeIndex]);
    float width = sprite.getWidth() * catSpriteScale;
    sprite.setSize(width, sprite.getHeight() * catSpriteScale);
    // The origin sits at the bottom-left corner, which matches how draw places a sprite at the
    // body position.
    sprite.setOrigin(0.0F, 0.0F);

    // Layer 1000 with typeIndex as the frame count, and no hotspots, flag or joint.
    body.setUserData(obtainEntity(sprite, 1000, typeIndex, 0, false, null));

    float randomX = (renderer.random.nextFloat() * 2.0F - 1.0F) * 3.0F;
    float fallSpeed = 7.0F;
    body.setLinearVelocity(randomX, fallSpeed);
  }

  /**
   * Same construction as spawnDebris, but with the velocity given by the caller; update uses it
   * for the three-piece bursts.
   */
  protected void spawnWithVelocity(int typeIndex, float tx, float ty, float vx, float vy) {
    Body body = maps2.stage.createBody(
        "r1000s" + typeIndex,
        physicsWorld, bodySize2, bodySize2);
    body.setType(BodyDef.BodyType.DynamicBody);
    body.setBullet(true);
    body.setTransform(tx, ty, 0.0F);

    fixtures = body.getFixtureList();
    for (int f = 0, fl = fixtures.size; f < fl; f++) {
      com.badlogic.gdx.physics.box2d.Filter filter = new com.badlogic.gdx.physics.box2d.Filter();
      filter.categoryBits = BODY_CATEGORY;
      filter.maskBits = BODY_MASK;
      (fixtures.get(f)).setFilterData(filter);
    }

    catBodies.add(body);
    Sprite sprite = new Sprite(blueSpriteGrid[0][typeIndex]);
    float width = sprite.getWidth() * catSpriteScale;
    sprite.setSize(width, sprite.getHeight() * catSpriteScale);
    sprite.setOrigin(0.0F, 0.0F);

    body.setUserData(obtainEntity(sprite, 1000, typeIndex, 0, false, null));
    body.setLinearVelocity(vx, vy);
  }

  /**
   * Destroys every tracked body, joint and bridge effect and empties their lists, while the Box2D
   * world itself stays. The mode reference lists fireItems, activeData, bumperActors and
   * itemActors are cleared first.
   */
  protected void clearWorld() {
    fireItems.clear();
    activeData.clear();
    bumperActors.clear();
    itemActors.clear();
    for (int i = 0; i < bodies.size; i++) {
      physicsWorld.destroyBody(bodies.get(i));
    }
    bodies.clear();
    for (int i = 0; i < bodiesB.size; i++) {
      physicsWorld.destroyBody(bodiesB.get(i));
    }
    bodiesB.clear();
    for (int i = 0; i < staticBodies.size; i++) {
      physicsWorld.destroyBody(staticBodies.get(i));
    }
    staticBodies.clear();
    for (int i = 0; i < dynamicBodies.size; i++) {
      physicsWorld.destroyBody(dynamicBodies.get(i));
    }
    dynamicBodies.clear();
    // Fills jointList with every joint of the world before destroying them
    physicsWorld.getJoints(jointList);
    for (int i = 0; i < jointList.size; i++) {
      physicsWorld.destroyJoint(jointList.get(i));
    }
    jointList.clear();
    for (int i = 0; i < activeBodies.size; i++) {
      physicsWorld.destroyBody(activeBodies.get(i));
    }
    activeBodies.clear();
    for (int i = 0; i < catBodies.size; i++) {
      physicsWorld.destroyBody(catBodies.get(i));
    }
    catBodies.clear();
    for (int i = 0; i < bumperBodies.size; i++) {
      physicsWorld.destroyBody(bumperBodies.get(i));
    }
    bumperBodies.clear();
    for (int i = 0; i < carBodies.size; i++) {
      Body carriedBody = carBodies.get(i);
      GameObject carriedData = (GameObject) carriedBody.getUserData();
      // Actors with spawnType 502 on layer 4 own an extra anchor body, which is destroyed together
      // with the carrying body.
      if (carriedData.spawnType == 502 && carriedData.layer == 4) {
        Body holdBody = carriedData.anchorBody;
        holdBody.setUserData((Object) null);
        physicsWorld.destroyBody(holdBody);
      }
      physicsWorld.destroyBody(carriedBody);
    }
    carBodies.clear();
    for (int i = 0; i < anchorBodies.size; i++) {
      physicsWorld.destroyBody(anchorBodies.get(i));
    }
    anchorBodies.clear();
    for (int i = 0; i < allBodies.size; i++) {
      physicsWorld.destroyBody(allBodies.get(i));
    }
    allBodies.clear();
    // Effects are disposed here rather than destroyed body by body.
    for (int i = 0; i < effects.size; i++) {
      effects.get(i).dispose();
    }
    effects.clear();
  }

  /**
   * Draws into batch, which must already be between begin and end because this method never calls
   * either. Each sprite is drawn twice: first as a black shadow at 0.4 alpha shifted 0.08 down,
   * then in white.
   */
  protected void draw() {
    // === Released bodies (bodiesB): shadow, then the sprite ===
    bodyCount = (int) bodiesB.size;
    for (bodyIndex = 0; bodyIndex < bodyCount; ++bodyIndex) {
      currentBody = bodiesB.get(bodyIndex);
      currentPos = currentBody.getPosition();
      currentActor = (GameObject) currentBody.getUserData();
      // Released isReverse bodies are not drawn.
      if (currentActor.isReverse) {
        continue;
      }
      drawSprite = currentActor.sprite;

      // Shadow: black, low alpha, slight downward offset
      drawSprite.setColor(0.0F, 0.0F, 0.0F, 0.4F);
      drawSprite.setRotation(currentBody.getAngle() * 57.295776F);
      drawSprite.setPosition(currentPos.x + 0.0F, currentPos.y + -0.08F);
      drawSprite.draw(batch);

      // Main sprite: white, full opacity
      drawSprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      drawSprite.setPosition(currentPos.x, currentPos.y);
      drawSprite.setRotation(currentBody.getAngle() * 57.295776F);
      drawSprite.draw(batch);
    }

    // === Waiting bodies (bodies): drawn with their bounce offset ===
    for (bodyIndex = 0; bodyIndex <= lastIndex; ++bodyIndex) {
      currentBody = bodies.get(bodyIndex);
      currentPos = currentBody.getPosition();
      currentActor = (GameObject) currentBody.getUserData();
      if (!currentActor.isReady) {
        continue;
      }
      drawSprite = currentActor.sprite;
      // The bounce offset from update moves both the shadow and the sprite vertically.
      drawOffsetY = currentActor.timeSinceHit;

      // Shadow first
      drawSprite.setColor(0.0F, 0.0F, 0.0F, 0.4F);
      drawSprite.setRotation(currentBody.getAngle() * 57.295776F);
      drawSprite.setPosition(currentPos.x + 0.0F, currentPos.y + -0.08F + drawOffsetY);
      drawSprite.draw(batch);

      // Main sprite
      if (currentActor.isSlowed) {
        drawSprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      } else {
        drawSprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      }
      drawSprite.setPosition(currentPos.x, currentPos.y + drawOffsetY);
      drawSprite.setRotation(currentBody.getAngle() * 57.295776F);
      drawSprite.draw(batch);
    }
  }

    /*
     * Draws one frame of a physics level into a PolygonSpriteBatch. drawScene walks several Box2D body
     * lists in a fixed order. For each body it reads the Actor stored as user data, picks a drawing
     * style from that Actor's flags, and places the Actor's sprite at the body's position and angle.
     * Because later batch draws cover earlier ones, the order of the passes decides what overlaps
     * what. The current body, its position, its sprite and the loop counters all live in fields that
     * every pass overwrites, so only one drawScene call may run at a time, and the batch must be
     * between begin and end while it runs.
     */

    private float barY;

    // Draws the level's bodies layer by layer; a body with a shadow is first drawn dark and translucent, slightly offset.
    protected void drawScene() {
        // Draws backgroundTexture twice at y 0 with the same width and height, once at x =
        // healthValue and once at x = offsetValue.
        if (this.hasShadow) {
            this.batch.draw(this.backgroundTexture, this.healthValue, 0.0f, this.shadowWidth, this.pivotOffsetX);
            this.batch.draw(this.backgroundTexture, this.offsetValue, 0.0f, this.shadowWidth, this.pivotOffsetX);
        }
        if (this.boosting) {
            this.bodyIndex = 0;
            while (this.bodyIndex < this.index) {
                // Each piece is 0.5 by 0.5 at scale 1, rotated by angles[i] degrees about a
                // different corner: strip 0 about its bottom-right (0.5,0), strip 1 its top-right
                // (0.5,0.5), strip 2 its bottom-left (0,0), strip 3 its top-left (0,0.5).
                this.batch.draw(this.bubbleStrips[0], this.angles0[this.bodyIndex], this.angles1[this.bodyIndex], 0.5f, 0.0f, 0.5f, 0.5f, 1.0f, 1.0f, this.angles[this.bodyIndex]);
                this.batch.draw(this.bubbleStrips[1], this.angles2[this.bodyIndex], this.angles3[this.bodyIndex], 0.5f, 0.5f, 0.5f, 0.5f, 1.0f, 1.0f, this.angles[this.bodyIndex]);
                this.batch.draw(this.bubbleStrips[2], this.endX[this.bodyIndex], this.angleOffsets[this.bodyIndex], 0.0f, 0.0f, 0.5f, 0.5f, 1.0f, 1.0f, this.angles[this.bodyIndex]);
                this.batch.draw(this.bubbleStrips[3], this.angles5[this.bodyIndex], this.jointStiffness[this.bodyIndex], 0.0f, 0.5f, 0.5f, 0.5f, 1.0f, 1.0f, this.angles[this.bodyIndex]);
                this.bodyIndex++;
            }
        }

        // Active bodies: an optional link bar, an optional shadow, then exactly one main style,
        // picked by the first matching flag in the chain below.
        this.bodyCount = this.activeBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.activeBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (GameObject) this.currentBody.getUserData();
            this.drawSprite = this.ballState.getSprite();
            // The bar starts 0.021875 below partnerY and is 0.04375 tall with its origin 0.021875
            // up, so it is centred on partnerY and pivots at (partnerX, partnerY). With
            // linkDistance 2 and linkAngle 90, it runs 2 units straight up from the partner point.
            if (this.ballState.isCharged && this.ballState.hasLinkage) {
                this.barX = this.ballState.partnerX;
                this.barY = this.ballState.partnerY - 0.021875f;
                this.batch.draw(this.barRegion, this.barX, this.barY, 0.0f, 0.021875f, this.ballState.linkDistance, 0.04375f, 1.0f, 1.0f, this.ballState.linkAngle);
            }
            // The frozen shadow centres the sprite on the body by subtracting half its size. The
            // skipped shadow puts the sprite's lower-left corner on the body instead. Both then
            // drop 0.08 in y. The sprite goes back to opaque white afterwards because the main
            // draw below reuses it.
            if (this.ballState.isSkipped || this.ballState.isFrozen) {
                if (this.ballState.isFrozen) {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    // 57.295776 is degrees per radian (180/π). It converts the body's Box2D angle,
                    // which is in radians, into the degrees that Sprite rotation uses.
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.setPosition(this.currentPos.x - this.drawSprite.getWidth() / 2.0f + 0.0f,
                            this.currentPos.y - this.drawSprite.getHeight() / 2.0f + -0.08f);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.setPosition(this.currentPos.x + 0.0f, this.currentPos.y + -0.08f);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
            // The flags are tested in this order: frozen, canTrigger, hasFrames, useAltAtlas, then
            // the plain default. A frozen body is drawn centred on its position, the same way as
            // its shadow.
            if (this.ballState.isFrozen) {
                this.drawSprite.setPosition(this.currentPos.x - this.drawSprite.getWidth() / 2.0f, this.currentPos.y - this.drawSprite.getHeight() / 2.0f);
                GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                this.drawSprite.draw(this.batch);
            } else if (this.ballState.canTrigger) {
                // The body's position is not used here. The sprite is drawn twice at x = lifeTime.
                // The first draw sits at y = accelRate + 0.29375 with an origin 0.29375 below it,
                // so its pivot is at y = accelRate. The second sits at accelRate - 0.5 with its
                // origin 0.5 up, so its pivot is again accelRate. Both copies therefore rotate by
                // reachScale about the same point (lifeTime, accelRate).
                this.drawSprite.setPosition(this.ballState.lifeTime, this.ballState.accelRate + 0.29375f);
                this.drawSprite.setOrigin(0.0f, -0.29375f);
                this.drawSprite.setRotation(this.ballState.reachScale);
                this.drawSprite.draw(this.batch);
                this.drawSprite.setPosition(this.ballState.lifeTime, this.ballState.accelRate - 0.5f);
                this.drawSprite.setOrigin(0.0f, 0.5f);
                this.drawSprite.setRotation(this.ballState.reachScale);
                this.drawSprite.draw(this.batch);
            } else if (this.ballState.hasFrames) {
                if (this.ballState.hasFrameZero) {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    // The size is set only during the shadow step, but the shared sprite keeps it,
                    // so the lit draw after the colour reset uses the same size.
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    // baseSprite is drawn last here, so it lies on top of both the shadow and the
                    // lit sprite.
                    this.ballState.baseSprite.draw(this.batch);
                } else if (this.ballState.hasFrameOne) {
                    // This branch never calls rotateSpriteToBody, so the sprite keeps whatever
                    // rotation it was last given.
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    this.ballState.baseSprite.draw(this.batch);
                } else if (this.ballState.hasFrameTwo) {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    this.ballState.baseSprite.draw(this.batch);
                } else if (this.ballState.hasFrameThree) {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    // Rotation comes from speedScale, converted from radians, not from the body
                    // angle. baseSprite is drawn between the shadow and the lit sprite, so the lit
                    // sprite covers it.
                    this.drawSprite.setRotation(this.ballState.speedScale * 57.295776f);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.ballState.baseSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                } else if (this.ballState.hasFrameFive) {
                    // baseSprite is drawn first here, so the shadow and the lit sprite both cover
                    // it.
                    this.ballState.baseSprite.draw(this.batch);
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    // The overlay is drawn only when the Actor's isPhaseActive flag and
                    // world.debugEnabled are both set.
                    if (this.ballState.isPhaseActive && this.world.debugMode) {
                        this.ballState.drawOverlay(this.batch);
                    }
                } else if (this.ballState.hasFrameSix) {
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    this.ballState.baseSprite.draw(this.batch);
                } else if (this.ballState.hasFrameSeven) {
                    // Same steps as the hasFrameFive branch: baseSprite first, then the shadow,
                    // the lit sprite and the conditional overlay.
                    this.ballState.baseSprite.draw(this.batch);
                    this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                    GameUtils.positionSprite(this.currentPos.y, this.ballState.gravityFactor, -0.05f, this.drawSprite, this.currentPos.x + this.ballState.launchRatio);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.setSize(this.ballState.launchX * this.ballState.launchDistance, this.ballState.launchY * this.ballState.trailLength);
                    this.drawSprite.draw(this.batch);
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.draw(this.batch);
                    if (this.ballState.isPhaseActive && this.world.debugMode) {
                        this.ballState.drawOverlay(this.batch);
                    }
                }
            } else if (this.ballState.useAltAtlas) {
                // If there is a partner body, its own sprite is drawn first, in opaque white, with
                // its lower-left corner at the partner's position, so this body's sprite lands on
                // top of it. A null partnerBody skips that step. ballBody and carriedData keep
                // pointing at the last partner drawn.
                Body body = this.ballState.partnerBody;
                if (body != null) {
                    this.ballBody = body;
                    this.carriedData = (GameObject) body.getUserData();
                    this.carriedSprite = this.carriedData.getSprite();
                    this.carriedSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.carriedSprite.setPosition(this.ballBody.getPosition().x, this.ballBody.getPosition().y);
                    GameUtils.rotateSpriteToBody(this.ballBody, 57.295776f, this.carriedSprite);
                    this.carriedSprite.draw(this.batch);
                }
                this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
                GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                this.drawSprite.draw(this.batch);
            } else {
                // Default style: the sprite's lower-left corner goes on the body position and the
                // sprite takes the body angle, with no shadow.
                this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
                GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                this.drawSprite.draw(this.batch);
            }
            this.bodyIndex++;
        }

        // Static bodies come after all active ones, so they cover them. They get no shadow and no
        // colour change.
        this.bodyCount = this.staticBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.staticBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (GameObject) this.currentBody.getUserData();
            this.drawSprite = this.ballState.getSprite();
            this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
            GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
            this.drawSprite.draw(this.batch);
            this.bodyIndex++;
        }

        // Cat bodies whose Actor is flickering are skipped entirely for this frame. The others get
        // a dark shadow 0.08 lower, then the lit sprite, which is half transparent when isStatic
        // is set.
        this.bodyCount = this.catBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.catBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (GameObject) this.currentBody.getUserData();
            if (!this.ballState.isFlickering) {
                this.drawSprite = this.ballState.getSprite();
                this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
                GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                this.drawSprite.setPosition(this.currentPos.x + 0.0f, this.currentPos.y + -0.08f);
                this.drawSprite.draw(this.batch);
                if (!this.ballState.isStatic) {
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                }
                this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
                GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                this.drawSprite.draw(this.batch);
                // Resets the colour to opaque white so that a half-transparent tint does not carry
                // over to the next draw of this shared sprite.
                this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
            this.bodyIndex++;
        }

        // Bumper bodies are drawn plainly at the body position and angle, above the static and cat
        // layers.
        this.bodyCount = this.bumperBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.bumperBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (GameObject) this.currentBody.getUserData();
            this.drawSprite = this.ballState.getSprite();
            this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
            GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
            this.drawSprite.draw(this.batch);
            this.bodyIndex++;
        }

        // Modes are tested in the order A, B, C, E, then a plain default. isModeD bodies are left
        // out of this pass and handled in the drawExtras pass below. The wander offsets are added
        // to both the main sprite and shadowSprite, so the two move together.
        this.bodyCount = this.allBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.allBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (GameObject) this.currentBody.getUserData();
            this.drawSprite = this.ballState.getSprite();
            if (!this.ballState.isModeD) {
                if (this.ballState.isModeA) {
                    // Mode A draws the main sprite, then shadowSprite, so shadowSprite ends up on
                    // top. shadowSprite is offset by (rangeScale, shadowOffsetY) and pivots at
                    // (opacity, knockback).
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio + this.ballState.wanderVelX, this.currentPos.y + this.ballState.gravityFactor + this.ballState.wanderVelY);
                    this.drawSprite.setOriginCenter();
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                    this.ballState.shadowSprite.setPosition(this.currentPos.x + this.ballState.rangeScale + this.ballState.wanderVelX, this.currentPos.y + this.ballState.shadowOffsetY + this.ballState.wanderVelY);
                    this.ballState.shadowSprite.setOrigin(this.ballState.opacity, this.ballState.knockback);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.ballState.shadowSprite);
                    this.ballState.shadowSprite.draw(this.batch);
                } else if (this.ballState.isModeB) {
                    // Mode B uses only the launchRatio and gravityFactor offsets, with no wander
                    // offset and no shadowSprite.
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio, this.currentPos.y + this.ballState.gravityFactor);
                    this.drawSprite.setOriginCenter();
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                } else if (this.ballState.isModeC) {
                    // Mode C draws shadowSprite first, so the main sprite covers it, which is the
                    // reverse of mode A.
                    this.ballState.shadowSprite.setPosition(this.currentPos.x + this.ballState.rangeScale + this.ballState.wanderVelX, this.currentPos.y + this.ballState.shadowOffsetY + this.ballState.wanderVelY);
                    this.ballState.shadowSprite.setOrigin(this.ballState.opacity, this.ballState.knockback);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.ballState.shadowSprite);
                    this.ballState.shadowSprite.draw(this.batch);
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio + this.ballState.wanderVelX, this.currentPos.y + this.ballState.gravityFactor + this.ballState.wanderVelY);
                    this.drawSprite.setOriginCenter();
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                } else if (this.ballState.isModeE) {
                    // Mode E follows the same steps and order as mode A.
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio + this.ballState.wanderVelX, this.currentPos.y + this.ballState.gravityFactor + this.ballState.wanderVelY);
                    this.drawSprite.setOriginCenter();
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                    this.ballState.shadowSprite.setPosition(this.currentPos.x + this.ballState.rangeScale + this.ballState.wanderVelX, this.currentPos.y + this.ballState.shadowOffsetY + this.ballState.wanderVelY);
                    this.ballState.shadowSprite.setOrigin(this.ballState.opacity, this.ballState.knockback);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.ballState.shadowSprite);
                    this.ballState.shadowSprite.draw(this.batch);
                } else {
                    this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                }
            }
            this.bodyIndex++;
        }

        // A second pass over allBodies draws only the isModeD bodies, in the mode A style, so they
        // land above every other allBodies entry. When drawExtras is false they are not drawn at
        // all.
        if (this.drawExtras) {
            this.bodyCount = this.allBodies.size;
            this.bodyIndex = 0;
            while (this.bodyIndex < this.bodyCount) {
                this.currentBody = this.allBodies.get(this.bodyIndex);
                this.currentPos = this.currentBody.getPosition();
                this.ballState = (GameObject) this.currentBody.getUserData();
                this.drawSprite = this.ballState.getSprite();
                if (this.ballState.isModeD) {
                    this.drawSprite.setPosition(this.currentPos.x + this.ballState.launchRatio + this.ballState.wanderVelX, this.currentPos.y + this.ballState.gravityFactor + this.ballState.wanderVelY);
                    this.drawSprite.setOriginCenter();
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
                    this.drawSprite.draw(this.batch);
                    this.ballState.shadowSprite.setPosition(this.currentPos.x + this.ballState.rangeScale + this.ballState.wanderVelX, this.currentPos.y + this.ballState.shadowOffsetY + this.ballState.wanderVelY);
                    this.ballState.shadowSprite.setOrigin(this.ballState.opacity, this.ballState.knockback);
                    GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.ballState.shadowSprite);
                    this.ballState.shadowSprite.draw(this.batch);
                }
                this.bodyIndex++;
            }
        }

        // The effects are rendered only while isPaused is true. They are rendered after the
        // allBodies layers and before the car layer.
        if (this.isPaused) {
            this.bodyCount = this.effects.size;
            this.bodyIndex = 0;
            while (this.bodyIndex < this.bodyCount) {
                this.effects.get(this.bodyIndex).render(this.camera);
                this.bodyIndex++;
            }
        }

        // Car bodies are drawn near the end, each with a dark shadow 0.08 lower and then the lit
        // sprite, so they cover everything drawn above except the particle renderer's output.
        this.bodyCount = this.carBodies.size;
        this.bodyIndex = 0;
        while (this.bodyIndex < this.bodyCount) {
            this.currentBody = this.carBodies.get(this.bodyIndex);
            this.currentPos = this.currentBody.getPosition();
            this.ballState = (GameObject) this.currentBody.getUserData();
            this.drawSprite = this.ballState.getSprite();
            this.drawSprite.setColor(0.0f, 0.0f, 0.0f, 0.4f);
            GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
            this.drawSprite.setPosition(this.currentPos.x + 0.0f, this.currentPos.y + -0.08f);
            this.drawSprite.draw(this.batch);
            this.drawSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            this.drawSprite.setPosition(this.currentPos.x, this.currentPos.y);
            GameUtils.rotateSpriteToBody(this.currentBody, 57.295776f, this.drawSprite);
            this.drawSprite.draw(this.batch);
            this.bodyIndex++;
        }
        // The particle renderer draws last, so its output lies on top of every body layer.
        this.renderer.draw(this.batch);
    }

    /*
     * Creates and tracks physics bodies and their game entities for a level, and draws debug markers
     * at corner points. spawnBody clamps the spawn position and takes a body from maps2.stage. It
     * makes every fixture a filtered sensor and adds the body to dynamicBodies. It then builds a
     * scaled sprite entity aimed at a target, stores it as the body's user data, moves the centre of
     * mass and sets an upward or downward speed. drawPoints and spawnBody both need batch, maps2,
     * physicsWorld and spriteFrames to be set beforehand.
     */

    protected Array<GameObject> entities;
    protected Array<GameObject> extraEntities;
    private GameObject currentEntity;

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

        Body b = this.maps2.stage.createBody("b" + "20000" + "s" + "4", this.physicsWorld, bodySize3, bodySize3);
        b.setType(BodyDef.BodyType.DynamicBody);
        b.setBullet(true);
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
