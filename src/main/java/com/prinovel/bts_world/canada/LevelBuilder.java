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

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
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
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Pool;
import com.prinovel.bts_world.canada.bridge.BridgeBuilder;
import com.prinovel.bts_world.canada.bridge.PolygonClipper;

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
    protected TextureRegion[][][] pieceRegions;
    protected LevelEffect effect;
    private Vector2[] pathPoints;
    protected GameObject leftClaw;
    protected TextureRegion[][][] endRegions;
    protected boolean built;
    private Vector2 grabPoint;
    protected Body rightClawBody;
    protected TextureRegion[][] spriteFrames;
    protected boolean hasSpinners;
    private Vector2 dragStart;
    protected GameObject rightClaw;
    protected TextureRegion[][] blueSpriteGrid;
    protected boolean hasBumpers;
    private Vector2 dragEnd;
    protected Body hookBody;
    protected TextureRegion[][] redSpriteGrid;
    protected boolean collectMode;
    private Vector2 launchPoint;
    protected GameObject hookState;
    protected TextureRegion[][] greenSpriteGrid;
    protected float elapsedTime;
    private Vector2 anchorPoint;
    protected com.badlogic.gdx.physics.box2d.World physicsWorld;
    protected TextureRegion[] iceRegions;
    protected boolean rearFlipped;
    private Vector2 contactPoint;
    protected TextureRegion[] leafRegions;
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
    private int groupCount;
    protected TextureRegion[] exitRegions;
    private Body magnetBody;
    private float drawOffsetY;
    private TextureRegion flagTexture;
    private Sprite magnetSprite;
    private int thrusterCount;
    private TextureRegion backgroundTexture;
    private Body ballBody;
    private int boulderCount;
    protected TextureRegion[] barRegions;
    private Sprite ballSprite;
    private boolean hasBurst;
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
    private GameObject ballState;
    private Vector2 velocityHint;
    protected TextureRegion[] laserTextures;
    protected float originX;
    private Vector2 edgeStart;
    protected boolean hasShadow;
    protected TextureRegion[] bubbleFrames;
    protected float originY;
    private Vector2 edgeEnd;
    protected boolean comboEnabled;
    protected TextureRegion[] bumperActorStates;
    protected float zoomTarget;
    private Sprite carriedSprite;
    protected TextureRegion[] railRegions;
    private float swingAngle;
    private GameObject carriedData;
    protected boolean crashed;
    protected TextureRegion[] bubbleStrips;
    private float swingSpeed;
    private GameObject activeObject;
    private GameController game;
    protected boolean finished;
    protected TextureRegion shadowRegion;
    private float shakeTime;
    private Vector2 shakeOffset;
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
    private TextureRegion[] coinRegions;
    protected float bounceScale;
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
    private com.badlogic.gdx.physics.box2d.i mousePick;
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
    private Vector2 centerAnchor = new Vector2();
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
    protected LevelData levelData;
    protected Array<Body> bodies;
    protected Array<Body> anchorBodies;
    protected Array<Token> tokens;
    protected Array<Body> staticBodies;
    protected Array<Body> dynamicBodies;
    protected Array<Body> activeBodies;
    protected Array<Joint> joints;
    protected Array<Body> catBodies;
    protected Array<Body> bumperBodies;
    protected Array<Body> carBodies;
    protected Array<Body> wallBodies;
    protected Array<Body> allBodies;
    protected Array<GameObject> fireItems;
    protected Array<GameObject> activeItems;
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
        levelData = new LevelData();
        bodies = new Array<>(12);
        anchorBodies = new Array<>(5);
        tokens = new Array<>(12);
        staticBodies = new Array<>(5);
        dynamicBodies = new Array<>(5);
        activeBodies = new Array<>(100);
        joints = new Array<>(80);
        catBodies = new Array<>(50);
        bumperBodies = new Array<>(10);
        carBodies = new Array<>(50);
        wallBodies = new Array<>(50);
        allBodies = new Array<>(50);
        fireItems = new Array<>(20);
        activeItems = new Array<>(10);
        bumperActors = new Array<>(20);
        itemActors = new Array<>(20);
        clipper = new PolygonClipper();
    }

    /**
     * Calls C(true) on the body for every kind, including kinds outside 2 to 4 and 12 to 14, which
     * get no second sprite and no placement call.
     */
    private void configureSprite(int kind, Sprite sprite, GameObject obj, Body body) {
        body.C(true);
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
            obj.pivotOffsetX = -Math.abs(sprite.getWidth()) / 2.0F;
            obj.pivotOffsetY = -sprite.getHeight() / 2.0F;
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
            float xOffset = obj.attachOffsetX = TILT_LEFT_X[idx];
            float yOffset = obj.attachOffsetY = TILT_LEFT_Y[idx];
            // The origin is the negated offset, so once the sprite is positioned at body plus
            // offset, its rotation origin falls exactly on the body's position and the part turns
            // about the body.
            float originX = obj.attachOriginX = -xOffset;
            float originY = obj.attachOriginY = -yOffset;
            obj.shadowSprite.setOrigin(originX, originY);
            float attachX = obj.attachWidth = TILT_WIDTHS[idx];
            float attachY = obj.attachHeight = TILT_HEIGHTS[idx];
            obj.shadowSprite.setSize(attachX, attachY);
            // Adds the stored offset to the position returned by body.q().
            obj.shadowSprite.setPosition(body.q().x + obj.attachOffsetX, body.q().y + obj.attachOffsetY);
            // obj.typeIndex must be a valid index into gameVars.dBRT, or this line throws.
            obj.routeTime = gameVars.dBRT[obj.typeIndex];
        } else if (kind >= 12 && kind <= 14) {
            int idx = kind - 12;
            obj.shadowSprite = new Sprite(partRegions[idx]);
            // The pivot offset is positive here, half the width to the right, mirroring the
            // left-facing branch.
            obj.pivotOffsetX = Math.abs(sprite.getWidth()) / 2.0F;
            obj.pivotOffsetY = -sprite.getHeight() / 2.0F;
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
            float xOffset = obj.attachOffsetX = TILT_RIGHT_X[idx];
            float yOffset = obj.attachOffsetY = TILT_RIGHT_Y[idx];
            float originX = obj.attachOriginX = -xOffset;
            float originY = obj.attachOriginY = -yOffset;
            obj.shadowSprite.setOrigin(originX, originY);
            // A negative attach width flips the second sprite the same way the main sprite was
            // flipped.
            float attachX = obj.attachWidth = -TILT_WIDTHS[idx];
            float attachY = obj.attachHeight = TILT_HEIGHTS[idx];
            obj.shadowSprite.setSize(attachX, attachY);
            obj.shadowSprite.setPosition(body.q().x + obj.attachOffsetX, body.q().y + obj.attachOffsetY);
            obj.routeTime = gameVars.dBRT[obj.typeIndex];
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
            obj.pivotOffsetX = -Math.abs(sprite.getWidth()) / 2.0F;
            obj.pivotOffsetY = -sprite.getHeight() / 2.0F;
            sprite.setSize(Math.abs(sprite.getWidth()), sprite.getHeight());
            sprite.setOrigin(sprite.getWidth() / 2.0F, sprite.getHeight() / 2.0F);
            MiniGame1Vars vars = gameVars;
            int riseIndex = obj.riseIndex;
            // The speed is the negation of the table value, so a dTRV entry of 1.5 gives a
            // riseSpeed of -1.5; riseIndex must be valid for both dTRV and dTRDur.
            obj.riseSpeed = -vars.dTRV[riseIndex];
            obj.riseDuration = vars.dTRDur[riseIndex];
            // For kind 2 (idx 0) the offset is (0.15, 0.16875) and the origin is (-0.15,
            // -0.16875), which again places the rotation origin on the body's position.
            float xOffset = obj.attachOffsetX = RISE_LEFT_X[idx];
            float yOffset = obj.attachOffsetY = RISE_LEFT_Y[idx];
            float originX = obj.attachOriginX = -xOffset;
            float originY = obj.attachOriginY = -yOffset;
            obj.shadowSprite.setOrigin(originX, originY);
            float attachX = obj.attachWidth = RISE_WIDTHS[idx];
            float attachY = obj.attachHeight = RISE_HEIGHTS[idx];
            obj.shadowSprite.setSize(attachX, attachY);
            obj.shadowSprite.setPosition(body.q().x + obj.attachOffsetX, body.q().y + obj.attachOffsetY);
            // On the left-facing side partIndex and partKind are both the kind itself, 2 to 4.
            obj.partIndex = kind;
            obj.partKind = kind;
        } else if (kind >= 12 && kind <= 14) {
            int idx = kind - 12;
            obj.shadowSprite = new Sprite(partRegions[idx]);
            obj.pivotOffsetX = Math.abs(sprite.getWidth()) / 2.0F;
            obj.pivotOffsetY = -sprite.getHeight() / 2.0F;
            sprite.setSize(-Math.abs(sprite.getWidth()), sprite.getHeight());
            sprite.setOrigin(sprite.getWidth() / 2.0F, sprite.getHeight() / 2.0F);
            MiniGame1Vars vars = gameVars;
            int riseIndex = obj.riseIndex;
            // Speed and duration do not depend on facing; both branches read the same entries for
            // a given riseIndex.
            obj.riseSpeed = -vars.dTRV[riseIndex];
            obj.riseDuration = vars.dTRDur[riseIndex];
            float xOffset = obj.attachOffsetX = RISE_RIGHT_X[idx];
            float yOffset = obj.attachOffsetY = RISE_RIGHT_Y[idx];
            float originX = obj.attachOriginX = -xOffset;
            float originY = obj.attachOriginY = -yOffset;
            obj.shadowSprite.setOrigin(originX, originY);
            // The negative width mirrors the rise sprite; its offset RISE_RIGHT_X is already the
            // negated left-side value, so the whole attachment is reflected.
            float attachX = obj.attachWidth = -RISE_WIDTHS[idx];
            float attachY = obj.attachHeight = RISE_HEIGHTS[idx];
            obj.shadowSprite.setSize(attachX, attachY);
            obj.shadowSprite.setPosition(body.q().x + obj.attachOffsetX, body.q().y + obj.attachOffsetY);
            // right-side kinds 12..14 share the part indices 2..4 of the left side
            obj.partIndex = kind - 10;
            obj.partKind = kind;
        }
    }
}
