/*
 * Holds the state of a play area drawn through BoardView: many flags, timers, counters and index
 * fields, object pools for reusable pieces, scratch vectors, growable collections and fixed-size
 * arrays, plus wall and baseline geometry derived from the shared world size. The static
 * initializer fills the class-wide scales and anchor tables once. The constructor then allocates
 * the collections, copies six resource references out of Assets, places the walls around a centred
 * nine-unit span, and creates a BoardView whose origin sits on that span's baseline. The static
 * worldWidth and worldHeight must be set before an instance is built, because the constructor
 * reads them only once. The pools build objects lazily from the assets field, which the
 * constructor assigns.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.LinkedList;
import java.util.Random;

import support.engine.base.Extension;

/**
 * Package-private and final, so only this package can build it and no subclass can add state.
 * Implementing Pool.Poolable lets a libGDX Pool call reset() on an instance when it is freed, so
 * any field a reused instance must not carry over has to be cleared there.
 */
final class World implements Pool.Poolable {
    /**
     * Shared by every instance and read by the constructor to place the walls, baseline and view
     * origin. They default to 0 until set, and an instance built before they are set keeps
     * positions computed from zero, since nothing shown recomputes them.
     */
    protected static float worldWidth;
    protected static float worldHeight;
    protected static float viewLeft;
    protected static float viewBottom;
    /**
     * Each of the five padded scales is Layout.baseScale plus 0.03, computed once when this class
     * initialises. If Layout.baseScale changes later, these copies keep the old sum. Example: a
     * base scale of 1.0 gives 1.03 for all five.
     */
    protected static float paddedTileScale;
    protected static float paddedItemScale;
    protected static float paddedIconScale;
    protected static float paddedBadgeScale;
    protected static float paddedMarkScale;
    /**
     * Both anchor tables have nine entries, so code that reads them with one shared index needs
     * them to stay the same length. Final fixes only the array references; their contents can
     * still be written and would change for every instance.
     */
    protected static final float[] anchorFractionsX;
    protected static final float[] anchorFractionsY;
    /**
     * Holds two values, 1.0 and 0.4. Like the anchor tables it is shared and writable through any
     * index.
     */
    protected static final float[] defaultValues;
    /**
     * Unlike grid and cellGrid, this is not created by the constructor, so layerRows, pendingRows
     * and clearedRows are null on a new instance until assigned elsewhere.
     */
    Array<Array<Layout>> layerRows;
    /**
     * The constructor sets none of the primitive state fields, so a fresh instance starts with
     * every flag false and every counter, index and timer at zero.
     */
    protected boolean inputLocked;
    protected boolean boardReady;
    /**
     * The array fields declared among the flags, such as columnHeights, rowCounts, columnOffsets,
     * selectedLayouts and fallSpeeds, are not allocated by the constructor and stay null until
     * assigned.
     */
    protected int[] columnHeights;
    protected int[] rowCounts;
    protected float dropTimer;
    protected boolean dropPending;
    protected boolean swapAllowed;
    /**
     * None of the single Token or Layout references is assigned by the constructor, so each starts
     * null.
     */
    protected Token heldToken;
    protected boolean chainPending;
    int chainLength;
    Array<Array<Layout>> pendingRows;
    protected boolean refillPending;
    protected boolean boardDirty;
    protected boolean gravityEnabled;
    protected int[] columnOffsets;
    protected float refillTimer;
    protected int refillCount;
    protected boolean refillDone;
    private int cursorColumn;
    protected boolean cursorVisible;
    int cursorRow;
    Array<Array<Layout>> clearedRows;
    protected boolean clearPending;
    protected int clearCount;
    protected boolean clearDone;
    private int targetColumn;
    protected boolean targetLocked;
    Layout targetLayout;
    protected boolean scoreChanged;
    protected int scoreDelta;
    protected boolean bonusPending;
    protected int bonusCount;
    protected boolean bonusShown;
    protected boolean bonusDone;
    private int targetRow;
    protected float bonusTimer;
    Token bonusToken;
    protected int moveCount;
    protected boolean moveMade;
    protected boolean moveUndone;
    protected Layout[] selectedLayouts;
    protected boolean shuffleNeeded;
    protected boolean shuffleRunning;
    protected boolean shuffleDone;
    private int shuffleStep;
    protected float shuffleTimer;
    protected boolean levelStarted;
    protected boolean levelEnded;
    protected float levelTimer;
    protected Layout[] neighbourLayouts;
    protected boolean hintShown;
    protected boolean hintPending;
    protected boolean hintDone;
    private int hintIndex;
    protected float hintTimer;
    protected boolean tutorialActive;
    protected boolean tutorialDone;
    protected Layout[] hintLayouts;
    protected float tutorialTimer;
    protected int tutorialStep;
    protected boolean tutorialPaused;
    private boolean tutorialSkipped;
    protected float comboTimer;
    protected boolean comboActive;
    protected boolean comboEnded;
    protected boolean comboShown;
    protected boolean comboPending;
    protected boolean streakActive;
    protected boolean streakEnded;
    private boolean streakShown;
    protected float streakTimer;
    protected boolean gameOver;
    protected boolean gameWon;
    protected boolean gameLost;
    protected float resultTimer;
    protected boolean resultShown;
    protected boolean resultPending;
    private int resultStars;
    private int resultScore;
    int resultCoins;
    protected boolean pauseRequested;
    protected int pauseCount;
    protected boolean pausedByUser;
    protected float pauseTimer;
    protected boolean resumePending;
    protected boolean resumeDone;
    private int resumeCountdown;
    private int resumeStep;
    int lifeCount;
    protected boolean lifeLost;
    protected boolean lifeGained;
    protected int maxLives;
    protected boolean extraLifeShown;
    protected int extraLifeCount;
    protected boolean extraLifePending;
    protected boolean extraLifeUsed;
    private Layout lastPlacedLayout;
    private Layout lastRemovedLayout;
    private Layout lastMatchedLayout;
    protected boolean matchFound;
    protected int matchCount;
    protected float matchTimer;
    private int matchIndex;
    private float matchDelay;
    protected boolean matchShown;
    private int matchColumn;
    private Token matchToken;
    protected boolean fallActive;
    protected float[] fallSpeeds;
    protected boolean fallDone;
    protected PolygonRegion shapeRegion;
    protected Layout fallingLayout;
    protected float fallTimer;
    private int fallColumn;
    private int fallRow;
    private int fallDistance;
    protected boolean spawnActive;
    protected int spawnCount;
    protected float[] spawnTimes;
    protected boolean spawnDone;
    protected float spawnTimer;
    protected Layout spawnedLayout;
    protected boolean spawnPaused;
    private int spawnColumn;
    int spawnRow;
    private int spawnType;
    protected boolean launchActive;
    protected int launchCount;
    protected float[] launchAngles;
    protected boolean launchDone;
    protected int launchColumn;
    protected boolean launchPaused;
    private int launchRow;
    int launchType;
    private int launchPower;
    private Extension extension;
    protected boolean aimActive;
    protected float aimAngle;
    protected boolean[] aimMarks;
    protected boolean aimDone;
    protected float aimTimer;
    protected boolean aimLocked;
    private int aimColumn;
    Layout aimLayout;
    private Layout aimTarget;
    /**
     * The constructor also leaves settings, session, controller, tracker, effects, levelInfo and
     * extension unassigned. Code reading them on a fresh instance must allow for null.
     */
    protected Settings settings;
    protected int shotCount;
    protected float shotTimer;
    protected boolean shotPending;
    protected boolean shotDone;
    protected float shotSpeed;
    protected boolean shotMissed;
    int shotColumn;
    private float shotDelay;
    private Token shotToken;
    private Lamp shotLamp;
    protected boolean bounceActive;
    protected boolean bounceDone;
    protected float bounceTimer;
    protected boolean bouncePending;
    protected boolean bounceShown;
    protected boolean bounceLocked;
    int bounceCount;
    private int bounceColumn;
    private Layout bounceLayout;
    protected boolean popActive;
    protected boolean popDone;
    protected float popTimer;
    protected float popDelay;
    protected Layout poppedLayout;
    protected boolean popPending;
    private int popCount;
    private int popColumn;
    protected boolean fadeActive;
    protected boolean fadeDone;
    protected float fadeTimer;
    protected Layout fadingLayout;
    protected boolean fadePending;
    private boolean fadeLocked;
    private int fadeCount;
    private int fadeColumn;
    protected int waveCount;
    protected boolean waveActive;
    protected int[] waveSizes;
    private boolean waveDone;
    private int waveIndex;
    private Layout waveLayout;
    protected int stageIndex;
    protected boolean stageActive;
    protected int[] stageGoals;
    private boolean stageDone;
    private int stageStep;
    int stageCount;
    private boolean stageLocked;
    protected boolean goalReached;
    protected float goalTimer;
    protected float goalProgress;
    protected boolean goalShown;
    protected int[] goalCounts;
    protected int goalTarget;
    private int goalIndex;
    int goalTotal;
    private int goalStep;
    protected float shakeTimer;
    protected boolean shakeActive;
    protected int[] shakeOffsets;
    protected boolean shakeDone;
    private int shakeCount;
    private int shakeStep;
    private Layout shakingLayout;
    protected boolean flashActive;
    protected Layout flashingLayout;
    protected boolean flashDone;
    protected boolean flashPending;
    int flashCount;
    private int flashStep;
    private Token flashToken;
    protected boolean glowActive;
    protected float glowTimer;
    protected boolean glowDone;
    protected float glowLevel;
    protected boolean glowPending;
    protected boolean glowShown;
    protected boolean glowLocked;
    int glowCount;
    private Layout glowingLayout;
    private Layout glowTarget;
    protected boolean soundEnabled;
    protected boolean musicEnabled;
    private boolean vibrationEnabled;
    protected boolean soundPending;
    protected int soundId;
    protected int musicId;
    protected boolean soundPlayed;
    protected boolean musicPlayed;
    private int[] soundQueue;
    private Token soundToken;
    private int soundCount;
    protected Session session;
    protected boolean sessionStarted;
    protected float sessionTimer;
    protected int sessionCount;
    protected boolean sessionEnded;
    protected boolean sessionSaved;
    protected boolean sessionLoaded;
    protected boolean sessionPaused;
    protected int sessionLevel;
    protected int sessionScore;
    private Layout sessionLayout;
    private int sessionStep;
    protected Controller controller;
    protected boolean controlEnabled;
    protected float[] controlValues;
    protected boolean controlLocked;
    protected boolean controlPending;
    protected boolean controlDone;
    protected boolean controlShown;
    protected float controlTimer;
    private int controlStep;
    protected int controlCount;
    private Token controlToken;
    private float controlDelay;
    /**
     * The constructor passes its PolygonSpriteBatch only to BoardView and leaves this field
     * untouched, so it stays null until something else assigns it.
     */
    protected PolygonSpriteBatch batch;
    protected boolean drawEnabled;
    protected boolean drawPending;
    protected int[] drawOrder;
    protected boolean drawDone;
    protected float drawTimer;
    protected int drawCount;
    private int drawStep;
    Layout drawLayout;
    /**
     * Unlike the four scratch vectors, drawOffset and cellOffset are not allocated by the
     * constructor and are null until assigned.
     */
    private Vector2 drawOffset;
    private float drawScale;
    protected Tracker tracker;
    protected int trackedCount;
    protected boolean trackingActive;
    protected int[] trackedIds;
    protected boolean trackingDone;
    protected int trackedIndex;
    protected float trackingTimer;
    protected float trackingDelay;
    protected boolean trackingPending;
    Layout trackedLayout;
    private int trackedStep;
    private int trackedTotal;
    protected Effects effects;
    protected boolean effectsEnabled;
    protected boolean effectsPending;
    protected boolean effectsDone;
    protected boolean effectsShown;
    protected int[] effectIds;
    protected boolean effectsLocked;
    protected boolean effectsPaused;
    Token effectToken;
    private int effectStep;
    private int effectCount;
    protected boolean rowAdded;
    protected float rowTimer;
    protected float rowDelay;
    protected boolean rowPending;
    protected float rowOffset;
    protected int[] rowTypes;
    protected boolean rowDone;
    boolean rowShown;
    private int rowStep;
    Token rowToken;
    protected int columnCount;
    protected float columnWidth;
    protected int columnIndex;
    protected float columnOffset;
    protected float columnSpacing;
    protected int columnStep;
    protected boolean columnShifted;
    protected int[] columnTypes;
    protected boolean columnDone;
    Layout columnLayout;
    private int columnTotal;
    int columnLimit;
    protected int rowCount;
    protected boolean rowsShifted;
    protected int rowIndex;
    protected boolean rowsLocked;
    protected boolean rowsCleared;
    protected int rowLimit;
    protected boolean rowsPending;
    protected int rowTotal;
    protected int rowShift;
    protected boolean rowsDone;
    Token rowHeldToken;
    private int rowCursor;
    boolean rowsShown;
    protected float cellWidth;
    protected boolean cellsReady;
    protected int cellCount;
    protected boolean cellsLocked;
    protected boolean cellsDirty;
    protected float cellSpacing;
    protected boolean cellsShown;
    protected int cellIndex;
    protected boolean cellsDone;
    /**
     * References of pooled types (BouncingSprite, Lamp, Signal, FloatingSprite, SparkleParticle,
     * Marker, Projectile, ScoreDigits) start null. An object obtained from a pool returns to it
     * only through free() on that same pool, which calls reset() when the type implements
     * Pool.Poolable.
     */
    BouncingSprite bouncingSprite;
    private Vector2 cellOffset;
    boolean cellsPending;
    protected float cellHeight;
    protected float cellScale;
    protected float cellDelay;
    protected int[] cellTypes;
    protected boolean cellsMoved;
    protected boolean cellsPaused;
    protected float cellTimer;
    protected int cellStep;
    protected boolean cellsHidden;
    Lamp lamp;
    private int cellTotal;
    private Layout cellLayout;
    protected float boardX;
    protected boolean boardShown;
    protected boolean boardMoved;
    protected int[] boardValues;
    protected boolean boardLocked;
    protected boolean boardPaused;
    protected boolean boardDone;
    protected boolean boardPending;
    Signal signal;
    private int boardStep;
    private Token boardToken;
    protected float boardY;
    protected boolean boardScrolling;
    protected boolean boardScrolled;
    protected int[] boardRows;
    protected boolean boardHidden;
    protected int[] boardColumns;
    protected boolean boardFlipped;
    protected boolean boardCleared;
    FloatingSprite floatingSprite;
    private Layout boardLayout;
    private Token boardHeldToken;
    protected float boardWidth;
    protected boolean scrollActive;
    protected boolean scrollDone;
    protected int[] scrollSteps;
    protected int scrollCount;
    protected boolean scrollPending;
    protected boolean scrollLocked;
    protected int scrollIndex;
    protected int scrollTotal;
    protected float scrollSpeed;
    SparkleParticle sparkle;
    private Layout scrollLayout;
    private int scrollStep;
    protected float boardHeight;
    protected int ceilingRow;
    protected boolean ceilingMoved;
    protected int[] ceilingRows;
    protected boolean ceilingPending;
    protected int ceilingStep;
    protected boolean ceilingDone;
    Marker marker;
    private Token ceilingToken;
    private int ceilingCount;
    protected float scrollOffset;
    protected int dangerLevel;
    protected int dangerRow;
    protected boolean[] dangerColumns;
    protected LevelInfo levelInfo;
    protected boolean dangerShown;
    protected float dangerTimer;
    protected boolean dangerActive;
    protected int dangerCount;
    Projectile projectile;
    private int dangerStep;
    private int dangerTotal;
    protected float scrollTarget;
    protected int warningCount;
    protected boolean warningShown;
    protected boolean[] warningColumns;
    protected boolean warningPending;
    protected boolean warningDone;
    protected boolean warningActive;
    protected boolean warningLocked;
    protected boolean warningPaused;
    ScoreDigits scoreDigits;
    private int warningStep;
    int warningLimit;
    protected int[] colorCounts;
    protected boolean colorsChanged;
    protected float colorTimer;
    protected boolean[] colorsUsed;
    protected boolean colorsLocked;
    protected boolean colorsShown;
    protected Token colorToken;
    protected int colorIndex;
    int colorCount;
    private int colorStep;
    int colorLimit;
    protected int nextColor;
    protected boolean nextShown;
    protected int nextIndex;
    protected boolean[] nextAvailable;
    protected boolean nextPending;
    protected boolean nextSwapped;
    protected Layout nextLayout;
    protected boolean nextLocked;
    int nextCount;
    private int nextStep;
    Token nextToken;
    protected int currentColor;
    protected int currentIndex;
    protected boolean currentShown;
    protected float currentTimer;
    protected boolean currentPending;
    protected boolean currentSwapped;
    protected int currentCount;
    protected boolean currentLocked;
    int currentStep;
    private int currentTotal;
    int currentLimit;
    protected boolean trailActive;
    protected boolean trailShown;
    protected boolean trailDone;
    protected int trailLength;
    protected boolean trailPending;
    protected int trailIndex;
    int trailCount;
    private int trailStep;
    Layout trailLayout;
    protected boolean guideActive;
    protected boolean guideShown;
    protected boolean guideDone;
    protected int[] guidePoints;
    protected int guideLength;
    protected int guideIndex;
    protected int guideCount;
    int guideStep;
    private int guideTotal;
    Token guideToken;
    protected boolean swapActive;
    protected int swapCount;
    protected boolean swapDone;
    protected int[] swapOrder;
    protected int swapIndex;
    protected boolean swapPending;
    protected int[] swapColors;
    protected boolean swapLocked;
    int swapStep;
    private Layout swapLayout;
    int swapLimit;
    protected boolean dropActive;
    protected int dropCount;
    protected int dropIndex;
    protected int[] dropColumns;
    protected float dropSpeed;
    protected int[] dropRows;
    protected float dropDelay;
    int dropStep;
    private Layout dropLayout;
    int dropLimit;
    protected boolean linkActive;
    protected boolean linkShown;
    protected int linkCount;
    protected int[] linkIds;
    protected boolean linkPending;
    protected boolean linkDone;
    protected int linkIndex;
    int linkStep;
    private int linkTotal;
    int linkLimit;
    protected boolean chainStarted;
    protected boolean chainShown;
    protected boolean chainDone;
    protected int[] chainIds;
    protected boolean chainLocked;
    protected boolean chainPaused;
    protected boolean chainCleared;
    protected boolean chainBroken;
    boolean chainSaved;
    protected boolean chainReset;
    int chainIndex;
    /**
     * A pool builds a new object only when obtain() finds no free one. The Layout, Token,
     * BouncingSprite and ScoreDigits pools read World.this.assets at that moment, not when the
     * pool is created. These field initialisers therefore run before the constructor body yet
     * still see the assets assigned later in it. An obtain() before that assignment would hand
     * null to the new object.
     */
    protected final Pool<Layout> blockPool = new Pool<Layout>() {
        @Override
        protected Layout newObject() {
            return new Layout(World.this.assets);
        }
    };
    protected final Pool<Token> unitPool = new Pool<Token>() {
        @Override
        protected Token newObject() {
            return new Token(World.this.assets);
        }
    };
    protected final Pool<BouncingSprite> bulletPool = new Pool<BouncingSprite>() {
        @Override
        protected BouncingSprite newObject() {
            return new BouncingSprite(World.this.assets);
        }
    };
    /**
     * Lamp, Signal, SparkleParticle, FloatingSprite, Marker and Projectile are built with no
     * arguments, so these pools do not depend on assets at all.
     */
    protected final Pool<Lamp> effectPool = new Pool<Lamp>() {
        @Override
        protected Lamp newObject() {
            return new Lamp();
        }
    };
    protected final Pool<Signal> effectPool2 = new Pool<Signal>() {
        @Override
        protected Signal newObject() {
            return new Signal();
        }
    };
    protected final Pool<SparkleParticle> markerPool2 = new Pool<SparkleParticle>() {
        @Override
        protected SparkleParticle newObject() {
            return new SparkleParticle();
        }
    };
    protected final Pool<FloatingSprite> arrowPool = new Pool<FloatingSprite>() {
        @Override
        protected FloatingSprite newObject() {
            return new FloatingSprite();
        }
    };
    protected final Pool<Marker> markerPool = new Pool<Marker>() {
        @Override
        protected Marker newObject() {
            return new Marker();
        }
    };
    protected final Pool<Projectile> obstaclePool = new Pool<Projectile>() {
        @Override
        protected Projectile newObject() {
            return new Projectile();
        }
    };
    protected final Pool<ScoreDigits> moverPool = new Pool<ScoreDigits>() {
        @Override
        protected ScoreDigits newObject() {
            return new ScoreDigits(World.this.assets);
        }
    };
    /**
     * Final without an initializer, so the constructor must assign it exactly once; it does so
     * near its start.
     */
    protected final Pool<Sprite> spritePool;
    /**
     * Allocated once per instance in the constructor. Because a single object serves every user, a
     * value left in one of these vectors is overwritten by the next write to it.
     */
    private Vector2 scratchStart;
    private Vector2 scratchEnd;
    private Vector2 scratchDirection;
    private Vector2 scratchPoint;
    /**
     * Assigned in the constructor and read lazily by several pools. Replacing it later changes
     * what newly created pool objects receive. It does not affect objects already made, nor the
     * six resource fields copied from it at construction.
     */
    protected Assets assets;
    /**
     * grid and cellGrid start as empty outer arrays. Rows must be added before indexing, because
     * get on a libGDX Array throws when the index is not below its size.
     */
    protected Array<Array<Layout>> grid;
    /**
     * Created with the no-argument constructor, so each instance gets a different seed and its
     * sequence cannot be replayed.
     */
    protected Random random;
    protected Array<Array<Token>> cellGrid;
    protected Array<BouncingSprite> paths;
    protected Array<BouncingSprite> entityList;
    protected Array<Vector2> trajectoryPoints;
    protected Vector2 aimPoint;
    protected Array<Layout> layoutCells;
    protected Array<Token> activeTokens;
    protected Array<Token> removedTokens;
    protected Array<Layout> matchedLayouts;
    protected Array<Layout> floatingLayouts;
    protected Array<Vector2> outlinePoints;
    protected Array<Vector2> shadowPoints;
    protected Array<Vector2> glowPoints;
    protected Array<Vector2> sparkPoints;
    protected Array<Vector2> reflectPoints;
    protected Array<Vector2> bouncePoints;
    protected Array<Vector2> hitPoints;
    protected Array<Vector2> startPoints;
    /**
     * These Arrays hold boxed Integers. A libGDX lookup with identity set to true compares
     * references, which match reliably only for the small values Java caches.
     */
    protected Array<Integer> removedIds;
    protected Array<Integer> addedIds;
    protected Array<Integer> movedIds;
    protected Array<Integer> keptIds;
    /**
     * The one LinkedList among the collections. It offers queue operations at both ends, which the
     * surrounding libGDX Arrays do not.
     */
    protected LinkedList<Layout> layoutQueue;
    protected Array<Vector2> dropPoints;
    protected Array<Layout> connectedLayouts;
    protected Array<Layout> visitedLayouts;
    protected Array<Vector2> popPoints;
    protected Array<Layout> fallingLayouts;
    protected Array<Layout> landedLayouts;
    /**
     * lamps, litLamps, spareLamps, fadingLamps and queuedLamps are separate Arrays. One Lamp can
     * sit in several at once, and removing it from one leaves it in the others.
     */
    protected Array<Lamp> lamps;
    protected Array<Lamp> litLamps;
    protected Array<Lamp> spareLamps;
    protected Array<Signal> signals;
    protected Array<Signal> spareSignals;
    protected Array<Lamp> fadingLamps;
    protected Array<Marker> markers;
    protected Array<Marker> hitMarkers;
    protected Array<Marker> missMarkers;
    protected Array<Marker> scoreMarkers;
    protected Array<Marker> bonusMarkers;
    protected Array<Marker> spareMarkers;
    protected Array<Projectile> projectiles;
    protected Array<Lamp> queuedLamps;
    protected Array<Signal> queuedSignals;
    protected Array<FloatingSprite> floatingSprites;
    protected Array<SparkleParticle> sparkles;
    protected Array<ScoreDigits> scoreDigitList;
    protected Array<Integer> colorQueue;
    protected Array<Integer> colorHistory;
    protected Array<Sprite> sprites;
    protected Array<Layout> topLayouts;
    protected Array<Layout> sideLayouts;
    protected Array<Layout> bottomLayouts;
    /**
     * slotX through slotIds, and tokenSlots, are fixed at ten entries, so an index used across
     * them must stay in 0 to 9. slotTokens, by contrast, is a growable Array with no such cap.
     */
    protected float[] slotX;
    protected float[] slotY;
    protected float[] slotScale;
    protected float[] slotAlpha;
    protected boolean[] slotUsed;
    protected boolean[] slotVisible;
    protected int[] slotIds;
    protected Array<Token> slotTokens;
    protected Token[] tokenSlots;
    /**
     * A single row of seven PolygonRegion entries, all null after construction until filled.
     */
    protected PolygonRegion[][] regionGrid;
    /**
     * popX through popDoneSlots also hold exactly ten entries each, sized alike. A slot index of
     * 10 or more throws ArrayIndexOutOfBoundsException on any of them.
     */
    protected float[] popX;
    protected float[] popY;
    protected float[] popScale;
    protected float[] popAlpha;
    protected int[] popIds;
    protected boolean[] popActiveSlots;
    protected boolean[] popVisibleSlots;
    protected float[] popTimers;
    protected int[] popColors;
    protected boolean[] popDoneSlots;
    protected Array<Integer> pendingColumns;
    protected Array<Integer> pendingRowIds;
    protected Array<Integer> pendingTypes;
    protected Array<Layout> selectionChain;
    protected Counter counter;
    /**
     * bonusIds and bonusFlags share a length of six, so one index of 0 to 5 addresses both.
     */
    protected int[] bonusIds;
    protected boolean[] bonusFlags;
    /**
     * curveX and curveY hold 90 values each and are allocated once, so refilling them needs no
     * further allocation. A point count above 90 does not fit.
     */
    protected float[] curveX;
    protected float[] curveY;
    Array<Layout> dropLayouts;
    /**
     * References copied from Assets at construction. Later reassignment of the matching Assets
     * fields is not reflected in these six.
     */
    protected com.badlogic.gdx.p.b_2 resourceOne;
    protected com.badlogic.gdx.p.b_2 resourceTwo;
    protected com.badlogic.gdx.p.b_2 resourceThree;
    protected com.badlogic.gdx.p.b_2 resourceFour;
    protected com.badlogic.gdx.p.b_2 resourceFive;
    protected com.badlogic.gdx.p.b_2 resourceSix;
    /**
     * Wall, floor and baseline geometry, all fixed by the constructor from worldWidth and
     * worldHeight. Nothing shown updates these fields if the world size changes afterwards.
     */
    private float fullWidth;
    private float baseLineOffset;
    private float centerX;
    private float baseLineY;
    private float leftWallWidth;
    private float leftWallHeight;
    private float leftWallX;
    private float leftWallY;
    private float rightWallWidth;
    private float rightWallHeight;
    private float rightWallX;
    private float rightWallY;
    private float topWallWidth;
    private float topWallHeight;
    private float topWallX;
    private float topWallY;
    private float floorWidth;
    private float floorHeight;
    private float floorX;
    private float floorY;
    protected BoardView boardView;

    static {
        paddedTileScale = Layout.baseScale + 0.03F;
        paddedItemScale = Layout.baseScale + 0.03F;
        paddedIconScale = Layout.baseScale + 0.03F;
        paddedBadgeScale = Layout.baseScale + 0.03F;
        paddedMarkScale = Layout.baseScale + 0.03F;
        anchorFractionsX = new float[]{0.0F, 0.5F, 0.41875F, 0.0F, 0.25F, 0.4375F, 0.16875F, 0.5125F, 0.7875F};
        anchorFractionsY = new float[]{0.0F, 0.0F, 0.51875F, 0.4875F, 0.2F, 0.79375F, 0.5F, 0.15625F, 0.50625F};
        defaultValues = new float[]{1.0F, 0.4F};
    }

    /**
     * The order of steps matters. The sprite pool is assigned first, the collections and arrays
     * are allocated next, and the resource copies read assets. The geometry reads the static world
     * size, and BoardView is created last from values computed above. The app argument is used
     * only for its display and for attach.
     */
    World(final Assets assets, final PolygonSpriteBatch batch, final GameApp app) {
        new Pool<Chip>() {
            @Override
            protected Chip newObject() {
                return new Chip();
            }
        };
        // Sprite objects take no assets, so this pool works regardless of when assets is assigned.
        this.spritePool = new Pool<Sprite>() {
            @Override
            protected Sprite newObject() {
                return new Sprite();
            }
        };
        this.scratchStart = new Vector2();
        this.scratchEnd = new Vector2();
        this.scratchDirection = new Vector2();
        this.scratchPoint = new Vector2();
        this.assets = assets;
        this.grid = new Array<>();
        this.random = new Random();
        this.cellGrid = new Array<>();
        this.paths = new Array<>();
        this.entityList = new Array<>();
        this.trajectoryPoints = new Array<>();
        this.aimPoint = new Vector2();
        this.layoutCells = new Array<>();
        this.activeTokens = new Array<>();
        this.removedTokens = new Array<>();
        this.matchedLayouts = new Array<>();
        this.floatingLayouts = new Array<>();
        this.outlinePoints = new Array<>();
        this.shadowPoints = new Array<>();
        this.glowPoints = new Array<>();
        this.sparkPoints = new Array<>();
        this.reflectPoints = new Array<>();
        this.bouncePoints = new Array<>();
        this.hitPoints = new Array<>();
        this.startPoints = new Array<>();
        this.removedIds = new Array<>();
        this.addedIds = new Array<>();
        this.movedIds = new Array<>();
        this.keptIds = new Array<>();
        this.layoutQueue = new LinkedList<>();
        this.dropPoints = new Array<>();
        this.connectedLayouts = new Array<>();
        this.visitedLayouts = new Array<>();
        this.popPoints = new Array<>();
        this.fallingLayouts = new Array<>();
        this.landedLayouts = new Array<>();
        this.lamps = new Array<>();
        this.litLamps = new Array<>();
        this.spareLamps = new Array<>();
        this.signals = new Array<>();
        this.spareSignals = new Array<>();
        this.fadingLamps = new Array<>();
        this.markers = new Array<>();
        this.hitMarkers = new Array<>();
        this.missMarkers = new Array<>();
        this.scoreMarkers = new Array<>();
        this.bonusMarkers = new Array<>();
        this.spareMarkers = new Array<>();
        this.projectiles = new Array<>();
        this.queuedLamps = new Array<>();
        this.queuedSignals = new Array<>();
        this.floatingSprites = new Array<>();
        this.sparkles = new Array<>();
        this.scoreDigitList = new Array<>();
        this.colorQueue = new Array<>();
        this.colorHistory = new Array<>();
        this.sprites = new Array<>();
        this.topLayouts = new Array<>();
        this.sideLayouts = new Array<>();
        this.bottomLayouts = new Array<>();
        // The ten-entry arrays begin filled with Java defaults: 0, false or null.
        this.slotX = new float[10];
        this.slotY = new float[10];
        this.slotScale = new float[10];
        this.slotAlpha = new float[10];
        this.slotUsed = new boolean[10];
        this.slotVisible = new boolean[10];
        this.slotIds = new int[10];
        this.slotTokens = new Array<>();
        this.tokenSlots = new Token[10];
        this.regionGrid = new PolygonRegion[1][7];
        this.popX = new float[10];
        this.popY = new float[10];
        this.popScale = new float[10];
        this.popAlpha = new float[10];
        this.popIds = new int[10];
        this.popActiveSlots = new boolean[10];
        this.popVisibleSlots = new boolean[10];
        this.popTimers = new float[10];
        this.popColors = new int[10];
        this.popDoneSlots = new boolean[10];
        this.pendingColumns = new Array<>();
        this.pendingRowIds = new Array<>();
        this.pendingTypes = new Array<>();
        this.selectionChain = new Array<>();
        this.counter = new Counter();
        this.bonusIds = new int[6];
        this.bonusFlags = new boolean[6];
        this.curveX = new float[90];
        this.curveY = new float[90];
        this.dropLayouts = new Array<>();
        // All six values are read straight from the assets argument, so a null argument fails here
        // with a NullPointerException.
        this.resourceOne = assets.resourceOne;
        this.resourceTwo = assets.resourceTwo;
        this.resourceThree = assets.resourceThree;
        this.resourceFour = assets.resourceFour;
        this.resourceFive = assets.resourceFive;
        this.resourceSix = assets.resourceSix;
        // fullWidth snapshots worldWidth, and centerX is half of it. Example: a worldWidth of 9
        // gives a centerX of 4.5.
        this.fullWidth = worldWidth;
        this.baseLineOffset = 1.0F;
        this.centerX = this.fullWidth / 2.0F;
        // Subtracts 0.7 from worldHeight, scales the result by 5/15.3, then subtracts that and 1
        // from the full height. Example: a worldHeight of 16 gives (16 − 0.7) / 15.3 × 5 = 5, so
        // baseLineY = 16 − 5 − 1 = 10. A worldHeight still at 0 gives about −0.77.
        this.baseLineY = worldHeight - (worldHeight - 0.7F) / 15.3F * 5.0F - 1.0F;
        this.leftWallWidth = 1.0F;
        this.leftWallHeight = 20.0F;
        // The side walls sit 5.5 units either side of centerX. centerX − 4.5 equals the boardView
        // originX set below, and the extra 1 matches the wall width. Example: a worldWidth of 9
        // puts leftWallX at −1 and rightWallX at 10.
        this.leftWallX = this.centerX - 4.5F - 1.0F;
        // Both side walls use Y 16 and height 20, neither of which depends on worldHeight.
        this.leftWallY = 16.0F;
        this.rightWallWidth = 1.0F;
        this.rightWallHeight = 20.0F;
        this.rightWallX = 4.5F + this.centerX + 1.0F;
        this.rightWallY = 16.0F;
        // The top wall and the floor span the full width, centred on centerX. Their Y values of 30
        // and −0.9 are constants, not derived from worldHeight.
        this.topWallWidth = this.fullWidth;
        this.topWallHeight = 1.0F;
        this.topWallX = this.centerX;
        this.topWallY = 30.0F;
        this.floorWidth = this.topWallWidth;
        this.floorHeight = 1.0F;
        this.floorX = this.topWallX;
        this.floorY = -0.9F;
        // BoardView receives the same batch that was passed in, plus the display from app.
        // attach(app) runs before the origin fields are assigned.
        this.boardView = new BoardView(batch, app.display);
        this.boardView.attach(app);
        // originX centres a nine-unit span in the world width. Example: a worldWidth of 11 gives
        // 1.0, and any width below 9 gives a negative origin.
        this.boardView.originX = (worldWidth - 9.0F) / 2.0F;
        // originY adds baseLineOffset, which is 1.0, to baseLineY. Example: a worldHeight of 16
        // gives 10 + 1 = 11.
        this.boardView.originY = this.baseLineY + this.baseLineOffset;
    }
}
