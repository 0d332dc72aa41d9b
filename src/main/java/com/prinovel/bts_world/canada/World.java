/*
 * Holds the state of a play area drawn through BoardView: many flags, timers, counters and index
 * fields, object pools for reusable pieces, scratch vectors, growable collections and fixed-size
 * arrays, plus wall and baseline geometry derived from the shared world size. The static
 * initializer fills the class-wide scales and anchor tables once. The constructor then allocates
 * the collections, copies six resource references out of Assets, places the walls around a centred
 * nine-unit span, and creates a BoardView whose origin sits on that span's baseline. The static
 * screenWidth and screenHeight must be set before an instance is built, because the constructor
 * reads them only once. The pools build objects lazily from the assets field, which the
 * constructor assigns.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import support.engine.base.Extension;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.LinkedList;
import java.util.Objects;
import java.util.Random;

import app.common.util.helpers.GameUtils;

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
    Array<Array<ActorSpriteView>> layerRows = new Array<>();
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
    protected Unit heldToken;
    protected boolean chainPending;
    int chainLength;
    Array<Array<ActorSpriteView>> pendingRows = new Array<>();
    protected boolean refillPending;
    protected boolean boardDirty;
    protected boolean gravityEnabled;
    protected float refillTimer;
    protected int refillCount;
    protected boolean refillDone;
    private int cursorColumn;
    protected boolean cursorVisible;
    int cursorRow;
    Array<Array<ActorSpriteView>> clearedRows = new Array<>();
    protected boolean clearPending;
    protected int clearCount;
    protected boolean clearDone;
    private int targetColumn;
    protected boolean targetLocked;
    ActorSpriteView targetLayout;
    protected boolean scoreChanged;
    protected int scoreDelta;
    protected boolean bonusPending;
    protected int bonusCount;
    protected boolean bonusShown;
    protected boolean bonusDone;
    protected int targetRow;
    protected float bonusTimer;
    Unit bonusToken;
    protected int moveCount;
    protected boolean moveMade;
    protected boolean moveUndone;
    protected ActorSpriteView[] selectedLayouts;
    protected boolean shuffleNeeded;
    protected boolean shuffleRunning;
    protected boolean shuffleDone;
    private int shuffleStep;
    protected float shuffleTimer;
    protected boolean levelStarted;
    protected boolean levelEnded;
    protected float levelTimer;
    protected ActorSpriteView[] neighbourLayouts;
    protected boolean hintShown;
    protected boolean hintPending;
    protected boolean hintDone;
    private int hintIndex;
    protected float hintTimer;
    protected boolean tutorialActive;
    protected boolean tutorialDone;
    protected ActorSpriteView[] hintLayouts;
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
    private ActorSpriteView lastPlacedLayout;
    private ActorSpriteView lastRemovedLayout;
    private ActorSpriteView lastMatchedLayout;
    protected boolean matchFound;
    protected int matchCount;
    protected float matchTimer;
    private int matchIndex;
    private float matchDelay;
    protected boolean matchShown;
    private int matchColumn;
    private Unit matchToken;
    protected boolean fallActive;
    protected float[] fallSpeeds;
    protected boolean fallDone;
    protected PolygonRegion shapeRegion;
    protected ActorSpriteView fallingLayout;
    protected float fallTimer;
    private int fallColumn;
    private int fallRow;
    private int fallDistance;
    protected boolean spawnActive;
    protected int spawnCount;
    protected float[] spawnTimes;
    protected boolean spawnDone;
    protected float spawnTimer;
    protected ActorSpriteView spawnedLayout;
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
    ActorSpriteView aimLayout;
    private ActorSpriteView aimTarget;
    protected int shotCount;
    protected float shotTimer;
    protected boolean shotPending;
    protected boolean shotDone;
    protected float shotSpeed;
    protected boolean shotMissed;
    int shotColumn;
    private float shotDelay;
    private Unit shotToken;
    private BaseEffect shotLamp;
    protected boolean bounceActive;
    protected float bounceTimer;
    protected boolean bouncePending;
    protected boolean bounceShown;
    protected boolean bounceLocked;
    private int bounceColumn;
    private ActorSpriteView bounceLayout;
    protected boolean popActive;
    protected boolean popDone;
    protected float popTimer;
    protected float popDelay;
    protected ActorSpriteView poppedLayout;
    protected boolean popPending;
    private int popCount;
    private int popColumn;
    protected boolean fadeActive;
    protected boolean fadeDone;
    protected float fadeTimer;
    protected ActorSpriteView fadingLayout;
    protected boolean fadePending;
    private boolean fadeLocked;
    private int fadeCount;
    private int fadeColumn;
    protected int waveCount;
    protected boolean waveActive;
    protected int[] waveSizes;
    private boolean waveDone;
    protected int waveIndex;
    private ActorSpriteView waveLayout;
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
    private ActorSpriteView shakingLayout;
    protected boolean flashActive;
    protected ActorSpriteView flashingLayout;
    protected boolean flashDone;
    protected boolean flashPending;
    int flashCount;
    private int flashStep;
    private Unit flashToken;
    protected boolean glowActive;
    protected float glowTimer;
    protected boolean glowDone;
    protected float glowLevel;
    protected boolean glowPending;
    protected boolean glowShown;
    protected boolean glowLocked;
    int glowCount;
    private ActorSpriteView glowingLayout;
    private ActorSpriteView glowTarget;
    protected boolean soundEnabled;
    protected boolean musicEnabled;
    private boolean vibrationEnabled;
    protected boolean soundPending;
    protected int soundId;
    protected int musicId;
    protected boolean soundPlayed;
    protected boolean musicPlayed;
    private int[] soundQueue;
    private Unit soundToken;
    private int soundCount;
    protected boolean sessionStarted;
    protected float sessionTimer;
    protected int sessionCount;
    protected boolean sessionEnded;
    protected boolean sessionSaved;
    protected boolean sessionLoaded;
    protected boolean sessionPaused;
    protected int sessionLevel;
    protected int sessionScore;
    private ActorSpriteView sessionLayout;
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
    private Unit controlToken;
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
    ActorSpriteView drawLayout;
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
    ActorSpriteView trackedLayout;
    private int trackedStep;
    private int trackedTotal;
    protected boolean effectsEnabled;
    protected boolean effectsPending;
    protected boolean effectsDone;
    protected boolean effectsShown;
    protected int[] effectIds;
    protected boolean effectsLocked;
    protected boolean effectsPaused;
    Unit effectToken;
    private int effectStep;
    private int effectCount;
    protected boolean rowAdded;
    protected float rowTimer;
    protected static float rowDelay, clearDelay, columnDelay, areaDelay;
    /**
     * State the board classes (BoardLogic, ChainResolver, TileSwapController, Unit and the effects)
     * keep on the world under these names; no field of the joined pieces was found to match them.
     */
    protected boolean bombFired, beamTriggered, blastTriggered, blitzMode, boardComboRunning, boardIdle, boardMissilesDone;
    protected boolean bombsPending, bonusEnabled, boostedColorCombo, bossLevel, bossSelected, chainGoalActive, chainTracking, clearFailed;
    protected boolean colorCombo, colorComboRunning, comboQueued, comboRunning, coverBroken;
    protected boolean crossComboPlain, dashMode, doubleBombCombo, doubleColorCombo, editorMode, extraShotsEnabled;
    protected boolean fallFinished, fighterMissilesDone, finishShown, firstLockMode, flashMode, forcedMatch, forcedSpecialMatch, hasAlarm;
    protected boolean hasBottomAnchors, hasExtraPassA, hasPendingFlagB, hudRefreshPending, lockBroken, lockGoalActive, locksEnabled;
    protected boolean missileSoundPlaying, mixedComboPlaying, movesLimited, pairComboPlaying, pairComboStarted, pendingFinish, quickMode;
    protected boolean rapidMode, running, rushMode, secondLockMode, showHealthBar, signalActive, sweepTriggered;
    protected boolean swiftMode, turboMode, unitsFalling, variantsEnabled;
    protected int activeBombs, bossBodyIndex, brokenCovers, chainMode, chainVariant, collectedCount, comboPhase, debrisVariant;
    protected int dragTicks, explosionVariant, fallingCount, finishTimer, iconIndex, movesLeft, pendingFighterMissiles;
    protected int shardVariant, spawnCycle, spawnerCount;
    protected int[] levelIds;
    protected boolean[] spawnerBlocked;
    protected float pairComboTime, dragFactor, gridOffsetX;
    protected PolygonRegion[][] bossRegions;
    protected Array<ActorSpriteView> bonusEntities = new Array<>(), lockedPieces = new Array<>(), unlockedPieces = new Array<>();
    protected Array<ActorSpriteView> matchQueue = new Array<>(), fallingPieces = new Array<>(), firstLocked = new Array<>();
    protected Array<ActorSpriteView> secondLocked = new Array<>(), variantEntities = new Array<>(), removedUnits = new Array<>();
    protected Array<ActorSpriteView> doneList = new Array<>(), trackedTiles = new Array<>(), pendingLayouts = new Array<>();
    protected Array<ActorSpriteView> trackedChains = new Array<>(), pendingClears = new Array<>();
    protected Array<Unit> coveredUnits = new Array<>(), lockedUnits = new Array<>(), bosses = new Array<>(), specialCells = new Array<>();
    // The level scene (LevelRenderer) sets these per stage; no piece of World names them.
    protected boolean tutorialMode, hasLockedBox, levelChanged, stageChanged, currentBLCMS4E, currentSBLCM;
    protected boolean challengeActive, altModeActive, eventActive, replayActive, rushActive, hudVisible = true;
    protected float currentMP, currentRP, currentBLBP, currentWBBP;
    // Pieces the renderer draws after the grid; no piece of World fills them yet.
    protected Array<ActorSpriteView> extraSprites = new Array<>(), extraSprites2 = new Array<>();
    // The level screen (AnimatedSprite) sets and reads these; no piece of World names them.
    protected boolean isTimedOut, hasRoute, standardMode, bonusLevel, showBanner, skipResults, resultsReady, bonusPhase;
    protected int bonusStep, bonusTarget, eligibleTileCount;
    // The level reset (loadLevel) and updateTrigger set these; no other piece names them.
    protected boolean moveLocked, collectGoal, matching, hintUp, streakTwo, actionPending, refreshNeeded;
    protected int wallBreakLimit;
    protected float extraTimer, triggerDelay;
    protected Array<ActorSpriteView> matchedPieces = new Array<>(), chosenPieces = new Array<>(), queuedPieces = new Array<>();
    protected Array<ActorSpriteView> entities = new Array<>();
    // Box2D bodies of the boss units, parallel to bosses (their user data is BodyData).
    protected Array<Body> bossBodies = new Array<>();
    protected boolean bossDefeated;
    // The flat list of cells the rotation and hint code of two pieces call cells (the grid is cellGrid).
    protected Array<Unit> regionCells = new Array<>();
    // The boss cell the focus marker is drawn on.
    protected Unit selectedCell;
    protected boolean rowPending;
    protected float rowOffset;
    protected int[] rowTypes;
    protected boolean rowDone;
    boolean rowShown;
    private int rowStep;
    Unit rowToken;
    protected float columnWidth;
    protected int columnIndex;
    protected float columnOffset;
    protected float columnSpacing;
    protected int columnStep;
    protected boolean columnShifted;
    protected int[] columnTypes;
    protected boolean columnDone;
    ActorSpriteView columnLayout;
    private int columnTotal;
    int columnLimit;
    protected boolean rowsShifted;
    protected int rowIndex;
    protected boolean rowsLocked;
    protected boolean rowsCleared;
    protected int rowLimit;
    protected boolean rowsPending;
    protected int rowTotal;
    protected int rowShift;
    protected boolean rowsDone;
    Unit rowHeldToken;
    /**
     * Row position walked through the column window during a vertical shift.
     */
    protected int rowCursor;
    boolean rowsShown;
    /**
     * Distance between neighbouring columns; each moved tile's target.x changes by exactly this
     * much, and the wrapped tile jumps by a multiple of it.
     */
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
    /**
     * Distance between neighbouring rows, used the same way as cellWidth for target.y and the
     * wrapped tile's jump in vertical mode.
     */
    protected float cellHeight;
    protected float cellScale;
    protected float cellDelay;
    protected int[] cellTypes;
    protected boolean cellsMoved;
    protected boolean cellsPaused;
    protected float cellTimer;
    protected int cellStep;
    protected boolean cellsHidden;
    BaseEffect lamp;
    private int cellTotal;
    private ActorSpriteView cellLayout;
    protected float boardX;
    protected boolean boardShown;
    protected boolean boardMoved;
    protected int[] boardValues;
    protected boolean boardLocked;
    protected boolean boardPaused;
    protected boolean boardDone;
    protected boolean boardPending;
    StationaryEffect signal;
    private int boardStep;
    private Unit boardToken;
    protected float boardY;
    protected boolean boardScrolling;
    protected boolean boardScrolled;
    protected int[] boardRows;
    protected boolean boardHidden;
    protected int[] boardColumns;
    protected boolean boardFlipped;
    protected boolean boardCleared;
    FloatingSprite floatingSprite;
    private ActorSpriteView boardLayout;
    private Unit boardHeldToken;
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
    private ActorSpriteView scrollLayout;
    private int scrollStep;
    protected float boardHeight;
    protected int ceilingRow;
    protected boolean ceilingMoved;
    protected int[] ceilingRows;
    protected boolean ceilingPending;
    protected int ceilingStep;
    protected boolean ceilingDone;
    Effect marker;
    private Unit ceilingToken;
    private int ceilingCount;
    protected float scrollOffset;
    protected int dangerLevel;
    protected int dangerRow;
    protected boolean[] dangerColumns;

    /**
     * Supplies hIBT, which switches between fixed and random colors, iBT, the fixed colors
     * consumed in cell order, and iRT, the values cycled through by rotator blocks.
     */

    /**
     * Its per-entry arrays are indexed like lineC and carOffsets.
     */
    /**
     * Supplies the window bounds used by shiftLines: nEFL, mSPO and mEPO place the window, mMRO
     * caps the offset going up, and mMLO places the window when a line bounces at the lower end.
     */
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
    protected Unit colorToken;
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
    protected ActorSpriteView nextLayout;
    protected boolean nextLocked;
    int nextCount;
    private int nextStep;
    Unit nextToken;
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
    ActorSpriteView trailLayout;
    protected boolean guideActive;
    protected boolean guideShown;
    protected boolean guideDone;
    protected int[] guidePoints;
    protected int guideLength;
    protected int guideIndex;
    protected int guideCount;
    int guideStep;
    private int guideTotal;
    Unit guideToken;
    protected boolean swapActive;
    protected int swapCount;
    protected boolean swapDone;
    protected int[] swapOrder;
    protected int swapIndex;
    protected boolean swapPending;
    protected int[] swapColors;
    protected boolean swapLocked;
    int swapStep;
    private ActorSpriteView swapLayout;
    int swapLimit;
    protected boolean dropActive;
    protected int dropCount;
    protected int dropIndex;
    protected int[] dropColumns;
    protected float dropSpeed;
    protected int[] dropRows;
    protected float dropDelay;
    int dropStep;
    private ActorSpriteView dropLayout;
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
    /**
     * Recycles Token objects across loads; newObject builds a Token with whatever assets holds at
     * the moment the pool runs empty, so assets must be set before the first obtain.
     */
	/**
	 * A token made here is built with whatever assets holds at that moment, so assets must be set
	 * before the first obtain.
	 */
    /**
     * Each pool builds new objects on demand. The Token, BouncingSprite and ScoreDigits pools pass
     * World.this.assets as it is at creation time, so assets must be set before such an object is
     * first created.
     */
    protected final Pool<Unit> unitPool = new Pool<Unit>() {
        @Override
        protected Unit newObject() {
            return new Unit(World.this.assets);
        }
    };
    /**
     * newObject reads the assets field when an object is created, not when the pool is built, so
     * assets must be set before the first obtain.
     */
    /**
     * newObject reads World.this.assets at the moment a new sprite is created, so assets must be
     * set before the pool first has to create one.
     */
    protected final Pool<BouncingSprite> bulletPool = new Pool<BouncingSprite>() {
        @Override
        protected BouncingSprite newObject() {
            return new BouncingSprite(World.this.assets);
        }
    };
    /**
     * Same reuse scheme as effectPool, for SparkleParticle instances.
     */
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

    /**
     * obtain() returns a freed Projectile when the pool holds one and otherwise builds one through
     * newObject, so bursts reuse objects instead of allocating new ones.
     */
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
    /**
     * Final with no initializer, so every constructor must assign it.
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
    /**
     * Set to null by reset, so it must be assigned again before the pools create new Tokens,
     * BouncingSprites or ScoreDigits.
     */
    protected Assets assets;
    /**
     * Created with the no-argument constructor, so each instance gets a different seed and its
     * sequence cannot be replayed.
     */
    /**
     * Source of every random pick here: tile choice, pulse angles and the shuffle.
     */
    protected Random random;
    /**
     * Source tokens for the build. Each token supplies type, position, column, row and the flags
     * that choose which kind of block is made.
     */
    /**
     * Tiles indexed like grid; the train head's tile is swapped along with the head, other slides
     * move tiles and blocks in pairs.
     */


	/**
	 * Indexed as cellGrid.get(row).get(col) throughout; grid is read at the same indices, so both
	 * grids must share the same shape.
	 */
    /**
     * Per-cell tile records indexed the same way as grid; cellGrid.get(y).get(x) maps a point to
     * its tile.
     */
    /**
     * Indexed as cellGrid.get(row).get(col), so the outer array holds rows and each inner array
     * holds the columns of one row.
     */
    protected Array<Array<Unit>> cellGrid;
    protected Array<BouncingSprite> paths;
    protected Array<BouncingSprite> entityList;
    protected Array<Vector2> trajectoryPoints;
    protected Vector2 aimPoint;
    protected Array<ActorSpriteView> layoutCells;
    protected Array<Unit> activeTokens;
    protected Array<Unit> removedTokens;
    protected Array<ActorSpriteView> matchedLayouts;
    protected Array<ActorSpriteView> floatingLayouts;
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
    protected Array<Vector2> dropPoints;
    protected Array<ActorSpriteView> connectedLayouts;
    protected Array<ActorSpriteView> visitedLayouts;
    protected Array<Vector2> popPoints;
    protected Array<ActorSpriteView> fallingLayouts;
    protected Array<ActorSpriteView> landedLayouts;
    /**
     * lamps, litLamps, spareLamps, fadingLamps and queuedLamps are separate Arrays. One Lamp can
     * sit in several at once, and removing it from one leaves it in the others.
     */
    protected Array<BaseEffect> lamps;
    protected Array<BaseEffect> litLamps;
    protected Array<BaseEffect> spareLamps;
    protected Array<StationaryEffect> signals;
    protected Array<StationaryEffect> spareSignals;
    protected Array<BaseEffect> fadingLamps;
    protected Array<Effect> markers;
    protected Array<Effect> hitMarkers;
    protected Array<Effect> missMarkers;
    protected Array<Effect> scoreMarkers;
    protected Array<Effect> bonusMarkers;
    protected Array<Effect> spareMarkers;
    protected Array<Projectile> projectiles;
    protected Array<BaseEffect> queuedLamps;
    protected Array<StationaryEffect> queuedSignals;
    protected Array<FloatingSprite> floatingSprites;
    protected Array<SparkleParticle> sparkles;
    protected Array<ScoreDigits> scoreDigitList;
    protected Array<Integer> colorQueue;
    protected Array<Integer> colorHistory;
    protected Array<Sprite> sprites;
    protected Array<ActorSpriteView> topLayouts;
    protected Array<ActorSpriteView> sideLayouts;
    protected Array<ActorSpriteView> bottomLayouts;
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
    protected Array<Unit> slotTokens;
    protected Unit[] tokenSlots;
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
    protected Array<ActorSpriteView> selectionChain;
    protected ChainResolver counter;
    /**
     * bonusIds and bonusFlags share a length of six, so one index of 0 to 5 addresses both. They
     * are the colour cycle's colorIndices and shuffledFlags, created here under both names.
     */
    protected int[] bonusIds;
    protected boolean[] bonusFlags;
    /**
     * curveX and curveY hold 90 values each and are allocated once, so refilling them needs no
     * further allocation. A point count above 90 does not fit.
     */
    protected float[] curveX;
    protected float[] curveY;
    Array<ActorSpriteView> dropLayouts;
    /**
     * References copied from Assets at construction. Later reassignment of the matching Assets
     * fields is not reflected in these six.
     */
    protected com.badlogic.gdx.audio.Sound resourceOne;
    protected com.badlogic.gdx.audio.Sound resourceTwo;
    protected com.badlogic.gdx.audio.Sound resourceThree;
    protected com.badlogic.gdx.audio.Sound resourceFour;
    protected com.badlogic.gdx.audio.Sound resourceFive;
    protected com.badlogic.gdx.audio.Sound resourceSix;
    /**
     * Wall, floor and baseline geometry, all fixed by the constructor from screenWidth and
     * screenHeight. Nothing shown updates these fields if the world size changes afterwards.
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

    static {
        paddedTileScale = ActorSpriteView.baseWidth + 0.03F;
        paddedItemScale = ActorSpriteView.baseWidth + 0.03F;
        paddedIconScale = ActorSpriteView.baseWidth + 0.03F;
        paddedBadgeScale = ActorSpriteView.baseWidth + 0.03F;
        paddedMarkScale = ActorSpriteView.baseWidth + 0.03F;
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
    World(final Assets assets, final PolygonSpriteBatch batch, final WorldGame app) {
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
        // the pieces that fly apart at the level's end, reset with the world when it is freed
        this.game2 = new Debris();
        this.game2.batch = batch;
        this.grid = new Array<>();
        this.random = new Random();
        this.cellGrid = new Array<>();
        this.paths = new Array<>();
        this.entityList = new Array<>();
        this.trajectoryPoints = new Array<>();
        this.aimPoint = new Vector2();
        this.cameraPos = new Vector2();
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
        this.actionQueue = new LinkedList<>();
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
        this.scoreDigitList = this.entries = new Array<>();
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
        this.tokenSlots = new Unit[10];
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
        this.counter = new ChainResolver();
        this.bonusIds = this.colorIndices = new int[6];
        this.bonusFlags = this.shuffledFlags = new boolean[6];
        this.curveX = new float[90];
        this.curveY = new float[90];
        this.dropLayouts = new Array<>();
        // All six values are read straight from the assets argument, so a null argument fails here
        // with a NullPointerException.
        this.resourceOne = this.sound1 = assets.m0Sound;
        this.resourceTwo = this.sound2 = assets.m1Sound;
        this.resourceThree = this.sound3 = assets.m2Sound;
        this.resourceFour = this.sound4 = assets.m3Sound;
        this.resourceFive = this.sound5 = assets.m4Sound;
        this.resourceSix = this.sound6 = assets.m5Sound;
        // fullWidth snapshots screenWidth, and centerX is half of it. Example: a screenWidth of 9
        // gives a centerX of 4.5. The twenty values are the coordN boxes setup gives the physics
        // layer (coord0..3 the ground under it, then the side walls, the top wall and the floor).
        this.coord0 = this.fullWidth = screenWidth;
        this.coord1 = this.baseLineOffset = 1.0F;
        this.coord2 = this.centerX = this.fullWidth / 2.0F;
        // Subtracts 0.7 from screenHeight, scales the result by 5/15.3, then subtracts that and 1
        // from the full height. Example: a screenHeight of 16 gives (16 − 0.7) / 15.3 × 5 = 5, so
        // baseLineY = 16 − 5 − 1 = 10, the height a fixed layout centres its rows in.
        this.maxHeight = this.coord3 = this.baseLineY = screenHeight - (screenHeight - 0.7F) / 15.3F * 5.0F - 1.0F;
        this.coord8 = this.leftWallWidth = 1.0F;
        this.coord9 = this.leftWallHeight = 20.0F;
        // The side walls sit 5.5 units either side of centerX. centerX − 4.5 equals the boardView
        // originX set below, and the extra 1 matches the wall width. Example: a screenWidth of 9
        // puts leftWallX at −1 and rightWallX at 10.
        this.coord10 = this.leftWallX = this.centerX - 4.5F - 1.0F;
        // Both side walls use Y 16 and height 20, neither of which depends on screenHeight.
        this.coord11 = this.leftWallY = 16.0F;
        this.coord12 = this.rightWallWidth = 1.0F;
        this.coord13 = this.rightWallHeight = 20.0F;
        this.coord14 = this.rightWallX = 4.5F + this.centerX + 1.0F;
        this.coord15 = this.rightWallY = 16.0F;
        // The top wall and the floor span the full width, centred on centerX. Their Y values of 30
        // and −0.9 are constants, not derived from screenHeight.
        this.coord4 = this.topWallWidth = this.fullWidth;
        this.coord5 = this.topWallHeight = 1.0F;
        this.coord6 = this.topWallX = this.centerX;
        this.coord7 = this.topWallY = 30.0F;
        this.coord16 = this.floorWidth = this.topWallWidth;
        this.coord17 = this.floorHeight = 1.0F;
        this.coord18 = this.floorX = this.topWallX;
        this.coord19 = this.floorY = -0.9F;
        // BoardView receives the same batch that was passed in, plus the display from app.
        // attach(app) runs before the origin fields are assigned.
        this.batch = batch;
        this.frame = new LevelBuilder(batch, app.shapeRenderer);
        this.frame.attachContext(app);
        // originX centres a nine-unit span in the world width. Example: a screenWidth of 11 gives
        // 1.0, and any width below 9 gives a negative origin.
        this.frame.originX = (screenWidth - 9.0F) / 2.0F;
        // originY adds baseLineOffset, which is 1.0, to baseLineY. Example: a screenHeight of 16
        // gives 10 + 1 = 11.
        this.frame.originY = this.baseLineY + this.baseLineOffset;
    }

    /*
     * Holds one puzzle level's board: a grid of ActorSpriteView blocks (grid) over a matching grid of
     * Token cells (cellGrid), plus pools that recycle blocks and short-lived effect sprites.
     * updatePhase accumulates frame time and, once a full second has passed, completes the pending
     * move chosen by moveMode: sliding blocks, rotating regions, or resetting the flags for other
     * modes. Rotating regions are parallel arrays in levelInfo (rSX/rSY start inclusive, rEX/rEY end
     * exclusive, RCC direction), and buildPathPoints gives each region one pivot and stamps it onto
     * every cell and block inside. initTileData and applyTileEvent copy level data into cells and into
     * the WorldRenderer's arrays, while findNeighbourBlock and isNearTile query both grids by
     * position.
     */
    /**
     * Each pool builds a new object through newObject only when it has no freed one to hand out;
     * blocks read the assets field at that moment, so assets must be set before the first block is
     * obtained.
     */

    //pool


    /**
     * newObject reads the assets field when it is called, not when the pool is built, so assets
     * must be set before the first obtain on an empty pool.
     */

    /**
     * newObject reads assets when the pool first needs a new view, not when the pool is built, so
     * assets must be set before the first obtain.
     */
    protected final Pool<ActorSpriteView> blockPool = new Pool() {
        @Override
        protected Object newObject() {
            return new ActorSpriteView(assets);
        }
    };
    protected final Pool<BouncingSprite> bouncingSpritePool = new Pool() {
        @Override
        protected Object newObject() {
            return new BouncingSprite(assets);
        }
    };

    /**
     * Both grids are indexed row first, as grid.get(row).get(col), and kept in step, so the block
     * at a given row and column sits over the Token at the same indices.
     */
    /**
     * grid and cellGrid start as empty outer arrays. Rows must be added before indexing, because
     * get on a libGDX Array throws when the index is not below its size.
     */
    /**
     * One row of blocks per cellGrid row, built in the same order, so grid.get(i).get(j) is the
     * block made from cellGrid.get(i).get(j) when grid starts empty.
     */

    /**
     * Indexed row first, then column, with the same coordinates as cellGrid, so grid.get(r).get(c)
     * and cellGrid.get(r).get(c) refer to the same cell.
     */
    /**
     * Blocks indexed as grid.get(row).get(column); each block's row and column fields are kept
     * equal to its slot here.
     */
    /**
     * Indexed grid.get(row).get(column); applyPathMoves moves a view and the token at the same
     * index of cellGrid together so the two stay paired.
     */
	/**
	 * grid and cellGrid are indexed [row][column]; the regrid keeps each view's and token's row
	 * and column fields equal to its slot.
	 */
    /**
     * Both grids are indexed [row][column] and must share the dimensions rows2 by columns2.
     */
    /**
     * grid[row][column] holds the Layout tiles; cellGrid mirrors it with Layout2 cells, and every
     * move in shiftLines updates both at the same indices and rewrites the moved object's own row
     * and column.
     */
    /**
     * Layout objects indexed by row first, then column; the explosion code reads it with
     * grid.get(row).get(col).
     */
    /**
     * Indexed as grid.get(row).get(column), with the same shape as cellGrid; the methods read the
     * view and the Token of a cell from the same row and column.
     */
    protected Array<Array<ActorSpriteView>> grid;
    /**
     * Valid indices run from 0 to columns2 - 1 and 0 to rows2 - 1 in both grids.
     */
    /**
     * Row and column counts of the grid, taken from the pixmap's height and width; every grid
     * position satisfies 0 <= col < columns2 and 0 <= gridY < rows2.
     */
    /**
     * Board bounds used in the freeze step so that neighbour lookups stay inside cellGrid.
     */
    /**
     * Scan bounds for the tile loops; grid and cellGrid are indexed get(row).get(column) and must
     * be at least rows2 by columns2.
     */
    /**
     * Loop bounds for the column and row passes of updateTileLinks and clearTokenFlags.
     */
    protected int columns2;

    /**
     * Loop bounds for initCollisionGrid. cellGrid must hold at least rows2 rows, each at least
     * columns2 long, or the libGDX Array.get calls throw IndexOutOfBoundsException.
     */
    protected int rows2;
    /**
     * elapsed3 and originY act as the board origin in isNearTile, where a block's column is
     * round((x - elapsed3) / Token.width).
     */
    /**
     * X of the left edge of column 0; every cell's x is elapsed3 + col * cellWidth, and rightEdge
     * adds the full grid width to it.
     */
    protected float elapsed3;
    /**
     * Y of the bottom grid row (gridY 0); every cell's y is originY + gridY * cellHeight.
     */
    protected float originY;
    protected AnimatedSprite config;
    protected LevelRenderer game;
    protected CharacterActor animator;
    protected WorldRenderer gameState;
    /**
     * rotationAngles and targetPositions are indexed by rotation region; updatePhase loops over
     * rotationFinished.length, so both arrays and levelInfo.RCC must be at least that long.
     */
    protected float cameraTable[], rotationAngles[], targetPositions[];

    protected boolean isReady;
    protected boolean active3;
    protected boolean alive2;
    protected boolean active5;
    /**
     * One-shot guards for the second and third phases of advanceStages; while set, those phases
     * are skipped.
     */
    protected boolean rollbackPending;
    protected boolean rollbackDone;
    protected boolean canEscape;
    protected boolean resetFlagC;
    protected boolean cameraReady;
    protected boolean hasSpawned2;
    protected boolean useAltMatch;
    protected boolean boardSettled;
    protected boolean hasAura;
    protected boolean bonusLocked;
    protected boolean bonusActive2;
    protected boolean delayPending;
    protected boolean bounded;
    protected boolean hasBorderX;
    protected boolean hasRefilled;
    protected boolean hasLoaded;
    protected boolean hasAlternateMode;
    protected boolean delayEnabled;

    /**
     * pathPoints2 holds one pivot per rotation region in levelInfo.RCC order; cells store
     * references to these same Vector2 objects as their pivot.
     */
    protected Array<Vector2> pathPoints2 = new Array<>();
    protected Array<Vector2> endPoints = new Array<>();
    /**
     * spawnSegment adds each new effect both here and to leftLamps, so the same instance sits in
     * both lists.
     */
    protected Array<BaseEffect> activeEffects = new Array<>();

    /**
     * X of the right edge of the grid, columns2 * cellWidth + elapsed3; with elapsed3 this bounds
     * the grid horizontally.
     */
    protected float rightEdge;
	/**
	 * Seconds counted since inputLocked was set; it is reset to zero both when the lock is taken and
	 * after each commit.
	 */
    protected float stepTimer;
    /**
     * Set to ActorSpriteView.defaultSpeed by the phase 2 and 3 releases, and to 0 when an aborted
     * ranged move is unwound.
     */
    /**
     * Reset to Layout.DEFAULT_SPEED at the end of every shiftLines call, together with speedReset.
     */
    protected float speed;
    protected float musicTimer;

    protected int actionType;
    protected int moveMode;
    protected int activeIndex, activeFrame;
    protected int cooldown;
    protected int resetCounter;
    protected int turnCount2;
    protected int extraCount;

	/**
	 * locked is the switch step's pending start (updatePhaseDelay), which the extras count raises.
	 */
    protected boolean doubled, animating, locked, isMoving;
    /**
     * Seconds accumulated by updatePhase; the pending move completes once it reaches 1.
     */
    protected float moveTimer;

    /**
     * Besides any outside use, initTileData uses these fields as its loop counters, so calling it
     * changes them.
     */

    //--------------------//

    int col, row;

    /**
     * idleState keeps the last animation looked up by isIdlePlaying; loopIndex2 and loopCount are
     * the loop counters of updatePhase's rotation step.
     */
    private com.esotericsoftware.spine.Animation idleState;
    private float rotationTimer;
    private int loopIndex2;
    int loopCount;

    protected boolean freeze;

    protected boolean alternate;

    /**
     * Nothing happens until moveTimer reaches 1; the timer then drops to 0 and any overshoot is
     * lost, so 0.98 plus a 0.05 frame gives 1.03 and restarts at 0, not 0.03.
     */
    private void updatePhase(float deltaTime) {
        moveTimer += deltaTime;

        if (moveTimer >= 1) {
            isMoving = false;
            moveTimer = 0;
            // The step is taken: the extras count starts again from the level's eTL.
            extraLevel = extraLevelMax;
            gameState.iconIndex = extraLevel;
            gameState.iconOffsetX = 1.03125F - WorldRenderer.textureWidths[extraLevel] / 2.0F;

            // A moveMode of 2, or any value outside 0, 1, 3 and 4, matches no case, so the call
            // only clears isMoving and the timer.
            switch (moveMode) {
                case 0:
                {
                    // resetCounter is cleared before slideBlocks runs.
                    resetCounter = 0;
                    shiftLines();
                }
                break;
                case 1: { // rotate

                    WorldRenderer renderer = gameState;

                    hasAlternateMode = true;

                    assets.ev0Sound.stop();
                    assets.ev0Sound.play(0.5f);

                    // Re-stamps each region's pivot, direction and region index onto its cells and
                    // blocks, the same pass as the second loop of buildPathPoints.
                    int n = levelInfo.RCC.length;

                    for (int i = 0; i < n; i++) {
                        int sizex = levelInfo.rEX[i];
                        int sizey = levelInfo.rEY[i];
                        boolean ft = levelInfo.RCC[i];

                        for (int ix = levelInfo.rSX[i]; ix < sizex; ix++) {
                            for (int iy = levelInfo.rSY[i]; iy < sizey; iy++) {
                                cellGrid.get(iy).get(ix).pivot = pathPoints2.get(i);

                                cellGrid.get(iy).get(ix).isFlipped = ft;
                                cellGrid.get(iy).get(ix).colorIndex = i;
                                grid.get(iy).get(ix).rotationGroup = i;
                            }
                        }
                    }

                    // Any highlighted tile is cleared and the selection emptied, so no selection
                    // carries over past the rotation.
                    TileSwapController selection = renderer.uiState;
                    ActorSpriteView selectedTile = selection.selectedTile;
                    if (selectedTile != null) {
                        selectedTile.highlighted = false;
                    }
                    selection.selectedTile = null;

                    rotationTimer = 0;

                    // Each region's current angle restarts at 0 and its target moves a quarter
                    // turn: RCC true adds 90, false subtracts 90. For example 270 with RCC true
                    // becomes 360 and then 0, and -270 with RCC false becomes -360 and then 0.
                    loopCount = rotationFinished.length;

                    for (loopIndex2 = 0; loopIndex2 < loopCount; loopIndex2++) {
                        rotationFinished[loopIndex2] = false;

                        rotationAngles[loopIndex2] = 0;

                        // a full turn wraps the target angle back to zero
                        if (levelInfo.RCC[loopIndex2]) {
                            targetPositions[loopIndex2] = targetPositions[loopIndex2] + 90;
                            if (targetPositions[loopIndex2] >= 360) {
                                targetPositions[loopIndex2] = 0;
                            }
                        } else {
                            targetPositions[loopIndex2] = targetPositions[loopIndex2] - 90;
                            if (targetPositions[loopIndex2] <= -360) {
                                targetPositions[loopIndex2] = 0;
                            }
                        }
                    }

                    // Cases 1, 3 and 4 end with the same tail: clearState, then isReady and
                    // active5 set, speed back to ActorSpriteView.baseSpeed and hasBorderX set.
                    inputLocked = false;
                    boardSettled = false;
                    clearState();

                    isReady = true;
                    active5 = true;
                    speed = ActorSpriteView.refillDelay;

                    hasBorderX = true;

                }
                break;
                case 3: {
                    // Turns hasAura on and clears the rollback and escape flags before the shared
                    // tail.
                    hasAura = true;
                    resetFlagC = false;
                    rollbackPending = false;
                    rollbackDone = false;
                    canEscape = false;
                    clearState();

                    isReady = true;
                    active5 = true;
                    speed = ActorSpriteView.refillDelay;

                    hasBorderX = true;

                }
                break;
                case 4: {
                    // Turns bonusActive2 on (the reveal's pending end, updateReveal's revealPending)
                    // and clears the other bonus flags, delayPending, extraCount and doubled.
                    revealPending = bonusActive2 = true;
                    bonusLocked = false;
                    bonusDone = false;
                    delayPending = false;

                    clearState();

                    isReady = true;
                    active5 = true;
                    speed = ActorSpriteView.refillDelay;

                    hasBorderX = true;
                    extraCount = 0;
                    doubled = false;
                }
                break;
            }

        }


    }

    /**
     * Rebuilds pathPoints2 from scratch, then stamps the pivots onto the cells; cells must already
     * have positions, and it should run before anything reads a cell's pivot.
     */
    private void buildPathPoints() {

        pathPoints2.clear();

        int n = levelInfo.RCC.length;

        for (int i = 0; i < n; i++) {
            Unit startCell = cellGrid.get(levelInfo.rSY[i]).get(levelInfo.rSX[i]);
            // End indices are exclusive, hence the -1 to reach the region's last cell; with rSX 2
            // and rEX 4 the region covers columns 2 and 3, so endCell is in column 3.
            Unit endCell = cellGrid.get(levelInfo.rEY[i] - 1).get(levelInfo.rEX[i] - 1);

            // GameUtils.centerOffset is given the far edge of the last cell (its position plus one
            // Token width or height) and the first cell's position, one call per axis.
            float x = GameUtils.centerOffset(endCell.position.x + Unit.tileWidth, startCell.position.x, 2, startCell.position.x);
            float y = GameUtils.centerOffset(endCell.position.y + Unit.tileHeight, startCell.position.y, 2, startCell.position.y);

            pathPoints2.add(new Vector2(x, y));
        }

        n = levelInfo.RCC.length;
        // Tags every cell and block in each region with that region's pivot, RCC value and index,
        // looping columns from rSX up to rEX and rows from rSY up to rEY.
        for (int i2 = 0; i2 < n; i2++) {
            int sizex = levelInfo.rEX[i2];
            int sizey = levelInfo.rEY[i2];
            boolean ft = levelInfo.RCC[i2];


            for (int ix = levelInfo.rSX[i2]; ix < sizex; ix++) {
                for (int iy = levelInfo.rSY[i2]; iy < sizey; iy++) {
                    cellGrid.get(iy).get(ix).pivot = pathPoints2.get(i2);

                    cellGrid.get(iy).get(ix).isFlipped = ft;
                    cellGrid.get(iy).get(ix).colorIndex = i2;
                    grid.get(iy).get(ix).rotationGroup = i2;
                }
            }


        }

    }

    /**
     * Only when the character's index is 5 is "Magic" passed to its animController; config is
     * moved to 3.5 units above the character on every call.
     */
    private void updateMagicHint() {
        if (game.currentCreature.characterIndex == 5) {
            game.currentCreature.animController.setAnimation(0, "Magic", false);
        }
        config.setStartPosition(game.currentCreature.posX, game.currentCreature.posY + 3.5f);
    }

    /**
     * Looks up "Idle", "Idle2" and "Idle3" in turn and returns true at the first one that equals
     * the animation read from animController.getCurrent(0); if none matches it returns false, leaving
     * idleState at "Idle3".
     */
    private boolean isIdlePlaying() {

        idleState = animator.skeletonPose.getData().findAnimation("Idle");
        if (animator.animController.getCurrent(0).getAnimation() == idleState) {
            return true;
        }

        idleState = animator.skeletonPose.getData().findAnimation("Idle2");
        if (animator.animController.getCurrent(0).getAnimation() == idleState) {
            return true;
        }

        idleState = animator.skeletonPose.getData().findAnimation("Idle3");
        if (animator.animController.getCurrent(0).getAnimation() == idleState) {
            return true;
        }

        return false;
    }

    private boolean isNearTile(ActorSpriteView block) {

        boolean near = false;

        // Rounds the block's offset from the origin to the nearest cell; with Token.width 1 and
        // elapsed3 0, x 2.4 gives column 2 and x 2.6 gives column 3.
        int col = Math.round((block.position.x - elapsed3) / Unit.tileWidth);
        int row = Math.round((block.position.y - originY) / Unit.tileHeight);

        // A block that rounds to a cell outside the board is never near, and this check also keeps
        // the lookups below within range.
        if (col < 0 || col > columns2 - 1 || row < 0 || row > rows2 - 1) {
            return false;
        }

        Unit dest = cellGrid.get(row).get(col);

        // A block counts as near when it is within 0.15 on both axes of the rounded cell or of any
        // of its four neighbours that exist; each neighbour check is bounds-guarded.
        if (Math.abs(block.position.x - dest.position.x) < 0.15f && Math.abs(block.position.y - dest.position.y) < 0.15f) {
            near = true;
        }

        if (row < rows2 - 1) {
            dest = cellGrid.get(row + 1).get(col);

            if (Math.abs(block.position.x - dest.position.x) < 0.15f && Math.abs(block.position.y - dest.position.y) < 0.15f) {
                near = true;
            }
        }

        if (row > 0) {
            dest = cellGrid.get(row - 1).get(col);

            if (Math.abs(block.position.x - dest.position.x) < 0.15f && Math.abs(block.position.y - dest.position.y) < 0.15f) {
                near = true;
            }
        }

        if (col < columns2 - 1) {
            dest = cellGrid.get(row).get(col + 1);

            if (Math.abs(block.position.x - dest.position.x) < 0.15f && Math.abs(block.position.y - dest.position.y) < 0.15f) {
                near = true;
            }
        }

        if (col > 0) {
            dest = cellGrid.get(row).get(col - 1);

            if (Math.abs(block.position.x - dest.position.x) < 0.15f && Math.abs(block.position.y - dest.position.y) < 0.15f) {
                near = true;
            }
        }

        return near;

    }

    /**
     * Replaces all five WorldRenderer arrays with new zeroed ones sized to levelInfo.tFX.length,
     * so tFY, tRFX and tRFY must be at least that long.
     */
    private void initTileData(boolean init) {

        int itfSize = levelInfo.tFX.length;

        gameState.tileScales = new float[itfSize];
        gameState.tileAlphas = new float[itfSize];
        gameState.tileYs = new float[itfSize];
        gameState.tileXs = new float[itfSize];
        gameState.flags = new boolean[itfSize];

        // Without init, isHeld flags set by an earlier call stay set and new ones are added.
        if (init) {
            for (row = 0; row < rows2; row++) {
                for (col = 0; col < columns2; col++) {

                    cellGrid.get(row).get(col).isHeld = false;
                }

            }

        }


        // For entry i, the cell at (tFY[i], tFX[i]) is marked held and supplies tileScales and
        // labelHeights (0.385 below it); the cell at (tRFY[i], tRFX[i]) supplies tileYs and tileXs
        // (0.385 above its top edge). Both cells get pieceCount i.
        for (int i = 0; i < itfSize; i++) {
            Unit cell = cellGrid.get(levelInfo.tFY[i]).get(levelInfo.tFX[i]);
            cell.isHeld = true;
            cell.row = levelInfo.tRFY[i];
            cell.column = levelInfo.tRFX[i];
            gameState.tileScales[i] = cell.position.x;
            gameState.tileAlphas[i] = cell.position.y - 0.385f;
            cell.pieceCount = i;

            Unit cell2 = cellGrid.get(levelInfo.tRFY[i]).get(levelInfo.tRFX[i]);

            gameState.tileYs[i] = cell2.position.x;
            gameState.tileXs[i] = cell2.position.y + Unit.tileHeight + 0.385f;
            cell2.pieceCount = i;

        }

    }

    /**
     * Flags 0 to 3 mark the cell at (sIY[tileIndex], sIX[tileIndex]) finished with gridRow 16, 17,
     * 18 or 20; flag 4 adds three moves and refreshes the count; flags 5 to 8 queue effect types 0
     * to 3 on config. tileIndex is read only for flags 0 to 3, and other flags do nothing.
     */
    private void applyTileEvent(int tileIndex, int flag) {
        Unit cell;
        switch (flag) {
            case 0:
                cell = cellGrid.get(levelInfo.sIY[tileIndex]).get(levelInfo.sIX[tileIndex]);
                cell.isSpecial = true;
                cell.specialKind = 16;
                break;
            case 1:
                cell = cellGrid.get(levelInfo.sIY[tileIndex]).get(levelInfo.sIX[tileIndex]);
                cell.isSpecial = true;
                cell.specialKind = 17;
                break;
            case 2:
                cell = cellGrid.get(levelInfo.sIY[tileIndex]).get(levelInfo.sIX[tileIndex]);
                cell.isSpecial = true;
                cell.specialKind = 18;
                break;
            case 3:
                cell = cellGrid.get(levelInfo.sIY[tileIndex]).get(levelInfo.sIX[tileIndex]);
                cell.isSpecial = true;
                cell.specialKind = 20;
                break;
            case 4:
                movesLeft += 3;
                break;
            case 5:
                config.dialogPending = true;
                config.pendingDialogType = 0;
                break;
            case 6:
                config.dialogPending = true;
                config.pendingDialogType = 1;
                break;
            case 7:
                config.dialogPending = true;
                config.pendingDialogType = 2;
                break;
            case 8:
                config.dialogPending = true;
                config.pendingDialogType = 3;
                break;
        }
    }

    /**
     * Returns the block to blockPool for reuse; grid is not changed here, so the caller must drop
     * its own references.
     */
    protected void freeBlock(ActorSpriteView item) {
        blockPool.free(item);
    }


    // Checks the four neighbours, starting at direction ad % 4, for one standing on a normal frame.
    protected ActorSpriteView findNeighbourBlock(int ad, ActorSpriteView block) {
        // Directions are 0 column - 1, 1 column + 1, 2 row - 1 and 3 row + 1, tried from j onward
        // with wrap-around; ad 6 gives j 2, so the order is row - 1, row + 1, column - 1, column +
        // 1.
        int j = ad % 4;

        ActorSpriteView finding = null;
        int i = 0;

        Unit cel;

        while (i < 4) {
            switch (j) {
                case 0:
                    finding = null;
                    if (block.column > 0) {
                        finding = grid.get(block.row).get(block.column - 1);
                        cel = cellGrid.get(block.row).get(block.column - 1);


                        // A neighbour qualifies only when its Token type is 100, 101 or 103, and
                        // the block at that position in grid is returned.
                        if (cel.state == 100 || cel.state == 101 || cel.state == 103) {
                            return finding;
                        }

                    }

                    break;
                case 1:
                    finding = null;
                    if (block.column < columns2 - 1) {
                        finding = grid.get(block.row).get(block.column + 1);

                        cel = cellGrid.get(block.row).get(block.column + 1);

                        if (cel.state == 100 || cel.state == 101 || cel.state == 103)
                            return finding;
                    }
                    break;
                case 2:
                    finding = null;
                    if (block.row > 0) {
                        finding = grid.get(block.row - 1).get(block.column);
                        cel = cellGrid.get(block.row - 1).get(block.column);
                        if (cel.state == 100 || cel.state == 101 || cel.state == 103)
                            return finding;
                    }
                    break;
                case 3:
                    finding = null;
                    if (block.row < rows2 - 1) {
                        finding = grid.get(block.row + 1).get(block.column);
                        cel = cellGrid.get(block.row + 1).get(block.column);
                        if (cel.state == 100 || cel.state == 101 || cel.state == 103)
                            return finding;
                    }
                    break;
            }

            j++;
            j = j % 4;
            i++;
        }

        // Reached when no direction qualifies, including directions skipped at the board edges;
        // the method then prints a message and returns null.
        System.out.println("This block has no normal frame at the surroundings");

        return null;
    }

    /*
     * Resets and rebuilds per-level state for a tile-grid level, then drives a one-second fade timer.
     * setupLevel does most of the work. It clears queues and view lists, returns the sprites in stack2
     * to poolBaselines, parses a LevelInfo from levelPath, and copies per-level options from it and
     * from the level tables in assets.maps.levelData. When the level's fixedLayout entry is set, the
     * LevelBuilder in frame also rebuilds its Box2D world: two static bodies carrying five box
     * fixtures, plus a sensor body, followed by the terrain and the tile map. setupLevel clears paths,
     * actionQueue, stack2 and the view lists rather than creating them, so those fields must already
     * be non-null.
     */
    /**
     * Holds board, timing and phase state for one level. Because it implements Pool.Poolable,
     * instances can live in a libGDX Pool, which calls reset on them when they are freed.
     */
    protected float elapsed;
    Array<Array<ActorSpriteView>> viewGrid = new Array<>();
    protected boolean redoMode;
    /**
     * Gates the melee move in the phase 999 branch and is set back to defaultPaused whenever an
     * aborted move is unwound.
     */
    protected boolean active;
    /**
     * When set, resetShake is skipped in phases 2 and 3, the ranged move skips applyWideScale, and
     * the phase 3 release leaves active5 false.
     */
    protected boolean boosted;
    protected boolean hasTargetMode;
    protected float savedAngle;
    protected boolean enableComboPreview;
    protected boolean dirty;
    protected boolean hasActive;
    private int spriteIndex;
    protected boolean secondaryActive;
    private int spriteCount;
    protected boolean keyLocked;
    protected boolean hasLock;
    protected boolean blinking;
    protected boolean shakeEnabled;
    protected boolean hasCurtain;
    protected boolean hasCheer;
    protected boolean specialQueued;
    protected boolean resetRequested;
    protected boolean comboStep;
    protected boolean isSpecialPhase;
    protected boolean phaseFinished;
    private boolean firstFlag;
    private boolean secondFlag;
    private boolean thirdFlag;
    protected int phaseCounter;
    protected boolean hasEffectX;
    protected boolean hasEffectY;
    protected boolean hasPendingEvent;
    protected boolean bonusGiven;
    protected boolean busy;
    protected boolean ready;
    /**
     * Incremented once per type 108 cell. It is not reset here, so it counts across repeated
     * builds unless reset elsewhere.
     */
    protected int specialCount;
    protected boolean hasPreview;
    /**
     * Copied from levelData.bMOAT for the current level; each entry is an index into
     * assets.maps.tileRegions, and the array is passed unchanged to loadMap.
     */
    private int[] activeTileRefreshRate;
    protected int comboLevel;
    protected boolean isRelay;
    protected boolean isFinalPhase;
    protected boolean hasExtraRow;
    protected int tileTypeCount;
    protected boolean unitRemoved;
    protected boolean tutorialShown;
    protected boolean introShown;
    protected boolean explodeAtLowerBound;
    protected int[] blockTypes;
    protected boolean winShown;
    protected boolean loseShown;
    Unit selectedToken;
    protected boolean gravityOn;
    protected float particleEffect;
    /**
     * Chooses the vertical placement in loadLevel: true centres the rows within maxHeight; false
     * fits them into the screen height left after the header and the game's insets.
     */
    protected boolean fixedLayout;
    protected int hitCount;
    protected boolean hasParticles;
    protected boolean needsRedraw;
    protected int missCount;
    protected boolean animationStarted;
    protected int colCount;
    protected boolean roundFinished;
    Unit swapToken;
    protected float particleSpeed;
    protected int rotationIndex;
    protected boolean hasPendingSwap;
    protected boolean hasSpeed;
    protected boolean isSwapping;
    protected boolean exploded;
    protected boolean debugMode;
    protected boolean hidden;
    protected boolean stalled;
    protected boolean hasQueuedSwap;
    protected float intervalTimer;
    protected boolean hasNext;
    protected float halfCellWidth;
    protected boolean notifyOnMove;
    protected float halfCellHeight;
    protected boolean isFrozenBoard;
    /**
     * Color indices that random picks are drawn from. Only the first score entries are ever
     * chosen, because score is the exclusive bound passed to Random.nextInt.
     */
    /**
     * Source order that resetCounters copies into colorIndices. resetCounters only reads it, so
     * its order is the same before and after every shuffle.
     */
    protected int[] columnOrder;
    protected boolean edgesVisible;

    /**
     * Used here only as the bound for random.nextInt, so it must be positive and at most
     * columnOrder.length whenever a random color is drawn. For example, with score 4 the draw
     * yields indices 0 to 3 and the color comes from columnOrder[0] through columnOrder[3].
     */
    protected int score;
    protected boolean autoPlay;
    protected boolean[] rowCleared;
    protected boolean skipAnimation;
    protected boolean keepAlive;
    /**
     * Anonymous raw Pool that builds a new PooledItem whenever obtain finds no free instance.
     */
    /**
     * obtain() builds a new Item only when the pool has none free.
     */
    protected final Pool<PooledItem> itemPool = new Pool() {
        @Override
        protected Object newObject() {
            return new PooledItem();
        }
    };
    /**
     * Receives every sprite held in stack2 at the start of setupLevel.
     */
    protected final Pool<Sprite> poolBaselines = new Pool<Sprite>() {
        @Override
        protected Sprite newObject() {
            return new Sprite();
        }
    };
    protected Array<Array<ActorSpriteView>> waveCellsC;
    protected Array<Vector2> movingObjects = new Array<>();
    /**
     * Only its size is checked here. If it is empty when a tile resolves, the board is frozen and
     * pauseTimer restarts at zero.
     */
    /**
     * prioritize adds units at the head and enqueue at the tail; the melee abort path checks
     * whether it is empty.
     */
    protected LinkedList<ActorSpriteView> actionQueue;
    protected Array<ActorSpriteView> pendingViews = new Array<>();
    protected Array<ActorSpriteView> clearedViews = new Array<>();
    protected Array<Sprite> stack2 = new Array<>();
    protected Array<ActorSpriteView> matchedViews = new Array<>();
    protected Array<ActorSpriteView> fallingViews = new Array<>();
    protected Array<ActorSpriteView> spawnedViews = new Array<>();
    protected Array<Unit> pooledCells = new Array<>();
    protected Array<ActorSpriteView> activeCreatures = new Array<>();
    /**
     * The twenty coordN fields are read only in the fixed-layout branch, gathered into an array in
     * numeric order. Each group of four gives one box as half-width, half-height, centre x, centre
     * y: coord0..3 is the first box, coord4..7 the second, and so on up to coord16..19.
     */
    private float coord0;
    private float coord1;
    private float coord2;
    private float coord3;
    private float coord8;
    private float coord9;
    private float coord10;
    private float coord11;
    private float coord12;
    private float coord13;
    private float coord14;
    private float coord15;
    private float coord4;
    private float coord5;
    private float coord6;
    private float coord7;
    private float coord16;
    private float coord17;
    private float coord18;
    private float coord19;
    protected LevelBuilder frame;

    /**
     * Per-level setup. levelIndex is treated as 1-based, so level 1 reads entry 0 of bMO, bMOAT,
     * bMOAN and s4e. The three trailing booleans are stored unchanged in firstFlag, secondFlag and
     * thirdFlag.
     */
    protected void setup(Assets uiAssets, String levelPath, AnimatedSprite cfg, int[] order, boolean first, boolean second, boolean third) {
        this.assets = uiAssets;
        this.config = cfg;
        this.camera = cfg.effectHost;
        paths.clear();
        movingObjects.clear();
        actionQueue.clear();
        unitRemoved = false;
        phaseCounter = phase = 0;
        savedAngle = -12F;
        pauseTimer = 0F;
        isFrozenBoard = cameraReady = false;
        active = true;
        fadeTimer = 0F;
        // No pair's later stage waits on the fade timer (isDeferred, which beginFade raises).
        edgesVisible = isDeferred = false;
        dirty = false;
        redoMode = false;
        busy = true;
        elapsed = 0F;
        boosted = false;
        exploded = false;
        stalled = false;
        specialQueued = false;
        resetRequested = false;
        isSpecialPhase = false;
        phaseFinished = false;
        comboLevel = 0;
        extraCount = 0;
        columnOrder = order;
        // score starts at the number of entries in order, e.g. an order of six columns gives a
        // score of 6; the board checks (BoardLogic) read the same count as colorCount.
        score = colorCount = order.length;
        specialCount = 0;
        pendingViews.clear();
        clearedViews.clear();
        matchedViews.clear();
        fallingViews.clear();
        spawnedViews.clear();
        pooledCells.clear();
        // The count is taken before the loop and stack2 is cleared afterwards, so each sprite goes
        // back to poolBaselines once and is not freed again on the next setup.
        spriteCount = stack2.size;
        for (spriteIndex = 0; spriteIndex < spriteCount; ++spriteIndex) {
            poolBaselines.free(stack2.get(spriteIndex));
        }
        stack2.clear();
        intervalTimer = 0F;
        roundFinished = false;
        hasPendingSwap = false;
        // The first scan of the new board ends with the first turn armed.
        matchResolvePending = true;
        needsRedraw = true;
        comboStep = true;
        isSwapping = false;
        hidden = false;
        hasQueuedSwap = false;
        boolean[] bMO = uiAssets.maps.mapInfo.bMO;
        int levelNumber = AppContext.config.level;
        int idx = levelNumber - 1;
        fixedLayout = bMO[idx];
        activeTileRefreshRate = assets.maps.mapInfo.bMOAT[idx];
        // LevelInfo is parsed before the fixedLayout branch because the code after the branch
        // reads eT, pEF, pSF and the option flags for every level.
        levelInfo = AppContext.json.fromJson(LevelInfo.class, Gdx.files.internal(levelPath));
        if (fixedLayout) {
            // The previous physics world is reset before any new bodies are created in it.
            frame.resetWorld();
            float[] coords = {coord0, coord1, coord2, coord3, coord4, coord5, coord6, coord7, coord8, coord9,
                    coord10, coord11, coord12, coord13, coord14, coord15, coord16, coord17, coord18, coord19};
            LevelBuilder builder = frame;
            // Two static bodies share one definition: the first fixture goes on carFrame, the other four on frameObject
            BodyDef bd = new BodyDef();
            bd.type = BodyDef.BodyType.StaticBody;
            FixtureDef fixDef = new FixtureDef();
            PolygonShape shape = new PolygonShape();
            shape.setAsBox(coords[0], coords[1], new Vector2(coords[2], coords[3]), 0);
            fixDef.shape = shape;
            fixDef.density = 2f;
            fixDef.friction = .7f;
            fixDef.restitution = .6f;
            Filter filter = fixDef.filter;
            // In Box2D, fixtures that share the same negative group index never collide with each
            // other; only this first fixture, on carFrame, sets one.
            filter.groupIndex = -1;
            filter.categoryBits = 0x0001;
            filter.maskBits = 0x2AFF;

            FixtureDef fixDef2 = new FixtureDef();
            PolygonShape shape2 = new PolygonShape();
            shape2.setAsBox(coords[4], coords[5], new Vector2(coords[6], coords[7]), 0);
            fixDef2.shape = shape2;
            fixDef2.density = 2f;
            fixDef2.friction = .7f;
            fixDef2.restitution = .6f;
            filter = fixDef2.filter;
            filter.categoryBits = 0x0001;
            filter.maskBits = 0x2AFF;

            FixtureDef fixDef3 = new FixtureDef();
            PolygonShape shape3 = new PolygonShape();
            shape3.setAsBox(coords[8], coords[9], new Vector2(coords[10], coords[11]), 0);
            fixDef3.shape = shape3;
            fixDef3.density = 2f;
            fixDef3.friction = .7f;
            fixDef3.restitution = .6f;
            filter = fixDef3.filter;
            filter.categoryBits = 0x0001;
            filter.maskBits = 0x2AFF;

            FixtureDef fixDef4 = new FixtureDef();
            PolygonShape shape4 = new PolygonShape();
            shape4.setAsBox(coords[12], coords[13], new Vector2(coords[14], coords[15]), 0);
            fixDef4.shape = shape4;
            fixDef4.density = 2f;
            fixDef4.friction = .7f;
            fixDef4.restitution = .6f;
            filter = fixDef4.filter;
            filter.categoryBits = 0x0001;
            filter.maskBits = 0x2AFF;

            FixtureDef fixDef5 = new FixtureDef();
            PolygonShape shape5 = new PolygonShape();
            shape5.setAsBox(coords[16], coords[17], new Vector2(coords[18], coords[19]), 0);
            fixDef5.shape = shape5;
            fixDef5.density = 2f;
            // The fifth box uses higher friction (1) and lower restitution (0.1) than the other
            // four boxes.
            fixDef5.friction = 1.f;
            fixDef5.restitution = .1f;
            filter = fixDef5.filter;
            filter.categoryBits = 0x0001;
            filter.maskBits = 0x2AFF;

            builder.frameObject = builder.physicsWorld.createBody(bd);
            builder.carFrame = builder.physicsWorld.createBody(bd);
            builder.carFrame.createFixture(fixDef);
            builder.frameObject.createFixture(fixDef2);
            builder.frameObject.createFixture(fixDef3);
            builder.frameObject.createFixture(fixDef4);
            builder.frameObject.createFixture(fixDef5);
            // Each shape is disposed only after its fixture exists, because Box2D copies the shape
            // into the fixture on createFixture and the native shape is then no longer needed.
            shape.dispose();
            shape2.dispose();
            shape3.dispose();
            shape4.dispose();
            shape5.dispose();

            // Skip pooled entries that are still in use
            builder.posTracker = builder.pool.obtain();
            while (builder.posTracker.inUse)
                builder.posTracker = builder.pool.obtain();
            // Each of the three bodies gets its own pooled user-data object, initialised with a
            // different integer and this builder. carFrame gets 200000, frameObject 400000, and
            // the sensor body 100000.
            builder.posTracker.init(null, 200000, 0, 0, false, null, builder);
            builder.carFrame.setUserData(builder.posTracker);
            builder.spawnX = builder.pool.obtain();
            while (builder.spawnX.inUse)
                builder.spawnX = builder.pool.obtain();
            builder.spawnX.init(null, 400000, 0, 0, false, null, builder);
            builder.frameObject.setUserData(builder.spawnX);

            // The sensor box keeps the first box's half-width and centre x, has a half-height of
            // 0.1, and sits with its centre at coord3 + coord1 + 0.1. Example: coord1 = 0.5 and
            // coord3 = 2 put the first box's top at 2.5, and the sensor then spans 2.5 to 2.7, a
            // thin strip resting on that top edge.
            float x = coord0;
            float y = .1f;

            float carWidth = coord2;
            float carHeight = coord3 + coord1;

            float[] larr = {x, y, carWidth, carHeight + 0.1f};
            builder = frame;

            // Static sensor body
            BodyDef sensorBodyDef = new BodyDef();
            sensorBodyDef.type = BodyDef.BodyType.StaticBody;
            FixtureDef sensorFixDef = new FixtureDef();
            PolygonShape shapeD = new PolygonShape();
            shapeD.setAsBox(larr[0], larr[1], new Vector2(larr[2], larr[3]), 0);
            sensorFixDef.shape = shapeD;
            // A sensor fixture reports overlaps but produces no collision response.
            sensorFixDef.isSensor = true;
            filter = sensorFixDef.filter;
            filter.categoryBits = 0x0100;
            filter.maskBits = 0x01B8;
            builder.textures = builder.physicsWorld.createBody(sensorBodyDef);
            builder.textures.createFixture(sensorFixDef);
            builder.sensorData = builder.pool.obtain();
            while (builder.sensorData.inUse)
                builder.sensorData = builder.pool.obtain();
            builder.sensorData.init(null, 100000, 0, 0, false, null, builder);
            builder.textures.setUserData(builder.sensorData);
            shapeD.dispose();

            // applyDifficulty runs once all three bodies exist, and before the terrain is
            // initialised.
            frame.applyDifficulty();

            builder = frame;
            builder.init(assets.maps, assets, 0F, this);

            // Builds the path "maps/map<worldId>/zzz<levelNumber>.json", e.g. world 2, level 5
            // gives "maps/map2/zzz5.json".
            final String map = GameUtils.builder("maps/map")
                    .append(AppContext.config.map)
                    .append("/zzz")
                    .append(levelNumber)
                    .append(".json")
                    .toString();

            int[] activeTileAmount = assets.maps.mapInfo.bMOAN[idx];

            // tempSize is the sum of the bMOAN entries for this level, e.g. {3, 4} gives 7, and is
            // passed to loadMap along with the array itself.
            int tempSize = 0;
            for (int i = 0, n = activeTileAmount.length; i < n; ++i)
                tempSize += activeTileAmount[i];

            int activeTileSize = activeTileRefreshRate.length;
            // gridImages runs parallel to activeTileRefreshRate: entry i is
            // tileRegions[activeTileRefreshRate[i]], so {2, 5} yields tileRegions[2] then
            // tileRegions[5].
            TextureRegion[] gridImages = new TextureRegion[activeTileSize];
            for (int i = 0; i < activeTileSize; ++i)
                gridImages[i] = assets.maps.regions[activeTileRefreshRate[i]];

            this.frame.LoadLevel(activeTileRefreshRate, map, activeTileAmount, tempSize, 0, gridImages, false);
        }
        animationStarted = false;
        hasParticles = false;
        hasSpeed = false;
        enableComboPreview = false;
        hasActive = false;
        secondaryActive = false;
        hasLock = false;
        blinking = false;
        shakeEnabled = false;
        keyLocked = false;
        hasCurtain = false;
        hasCheer = false;

        // Only the first row of eT, pEF and pSF is read; levelInfo must supply at least one row of
        // each, or these lines throw ArrayIndexOutOfBoundsException.
        tileTypeCount = levelInfo.eT[0].length;
        blockTypes = levelInfo.eT[0];
        particleEffect = spawnX = levelInfo.pEF[0];
        // Only a positive value turns particles on; zero or a negative value leaves hasParticles
        // as false, as reset a few lines above. The same holds for particleSpeed and hasSpeed.
        if (particleEffect > 0f)
            hasParticles = true;
        particleSpeed = spawnY = levelInfo.pSF[0];
        if (particleSpeed > 0f)
            hasSpeed = true;

        // ChainResolver.world is static, so after several setups it points at whichever World ran
        // setupLevel most recently.
        ChainResolver.world = this;
        cellWidth = Unit.tileWidth;
        cellHeight = Unit.tileHeight;
        // Cell sizes come from the static Token dimensions; the halves are cached, e.g. a width of
        // 64 gives a halfCellWidth of 32.
        halfCellWidth = cellWidth / 2f;
        halfCellHeight = cellHeight / 2f;
        debugMode = false;
        hasPendingEvent = false;
        colCount = 0;
        rotationIndex = 0;
        rowCursor = 0;
        activeCreatures.clear();
        hasNext = hasConveyors = bounceEnabled = levelInfo.MOO;
        notifyOnMove = swayEnabled = levelInfo.MTO;
        ready = hasBonusTiles = glowEnabled = levelInfo.BLBMO;
        hasLoaded = hasWalls = levelInfo.WBCMO;
        hasTargetMode = hasRotators = pulseEnabled = levelInfo.RMO;
        delayEnabled = hasSwitches = levelInfo.SCMO[0];
        firstFlag = slotOneEnabled = first;
        secondFlag = slotTwoEnabled = second;
        thirdFlag = slotThreeEnabled = third;
        isRelay = false;
        isFinalPhase = false;
        hasExtraRow = false;
        hasEffectX = false;
        hasEffectY = false;
        bonusGiven = false;
        hasPreview = false;
        explodeAtLowerBound = false;
        gravityOn = false;
        // New arrays are allocated on every setup instead of being cleared, so references to the
        // previous grids still point at the old contents.
        waveCellsC = new Array<>();
        cellGrid = new Array<>();
        // A positive s4e value is decremented before use, so both 0 and 1 map to region index 0,
        // and 3 maps to 2.
        int index = uiAssets.maps.mapInfo.s4e[AppContext.config.level - 1];
        if (index > 0)
            index--;
        uiAssets.applyPolygonRegions(this, index);
    }

    /**
     * Adds the frame delta to fadeTimer and acts only once the total exceeds 1. It then clears
     * edgesVisible, sets the timer back to 0, and takes exactly one action, checked in order:
     * skipAnimation, then keepAlive, then resetShake. Example: with deltas of 0.4, the third call
     * reaches 1.2, fires, and the extra 0.2 is discarded.
     */
    protected void updateFadeTimer(float fadeTime) {
        fadeTimer += fadeTime;
        if (skipAnimation) {
            if (fadeTimer > 1f) {
                edgesVisible = false;
                fadeTimer = 0f;
                // skipAnimation is checked first, so when both flags are set only command 2 is
                // issued.
                applyCommand(2);
            }
        } else if (keepAlive) {
            if (fadeTimer > 1f) {
                edgesVisible = false;
                fadeTimer = 0f;
                // Reached only when skipAnimation is false and keepAlive is true.
                applyCommand(3);
            }
        } else if (fadeTimer > 1f) {
            edgesVisible = false;
            fadeTimer = 0f;
            // With neither flag set, the shake state is reset instead of issuing a command.
            resetShake();
        }
    }

    /*
     * Prepares and holds all per-level state of a grid board: setupLevel rebuilds it from levelInfo,
     * settings, assets, the renderer and the current map, and updateTrigger later fires a pending turn
     * start once a timer runs out. The two methods share many fields, including the package-private
     * counters loopIndex and loopCount. They also write static state in Spawner, Piece, CameraBounds
     * and ScrollBounds that every instance sees. levelInfo, settings, assets and the three slot flags
     * must be set before setupLevel runs, and updateTrigger only acts on triggerPending, which
     * setupLevel clears.
     */
    /**
     * Implementing libGDX Pool.Poolable lets instances be kept in a Pool, whose free() calls reset on
     * them, so an instance may carry one level's values into the next; setupLevel reassigns most
     * fields for that reason.
     */
    /**
     * Static and shared by every instance; setupLevel uses it as the right-hand clamp for both
     * camera and scroll bounds.
     */
    protected static float worldMaxX;
    protected boolean winPending;
    /**
     * Assigned straight from levelInfo.mMLO in setupLevel, so it is the level's own array, not a
     * copy.
     */
    protected int[] firstMoveLimits;
    protected boolean collectLimited;
    protected boolean streakThree;
    protected boolean hintDown;
    protected boolean hasUpperPoints;
    /**
     * Assigned straight from levelInfo.mMLT alongside firstMoveLimits.
     */
    protected int[] secondMoveLimits;
    protected int collectTarget;
    protected boolean streakFour;
    protected boolean hintLeft;
    protected int collectStep;
    protected boolean streakFive;
    protected boolean hintRight;
    protected boolean losePending;
    protected boolean collectDone;
    protected boolean streakSix;
    protected boolean dropping;
    protected boolean streakSeven;
    protected float dragTime;
    protected boolean streakEight;
    protected boolean hasRotators;
    protected boolean streakNine;
    protected boolean wallHit;
    protected boolean hasMovingObjects;
    protected boolean streakTen;
    protected boolean wallBroken;
    protected boolean bonusActive;
    protected float dragX;
    protected boolean swapStarted;
    protected boolean streakEleven;
    protected int extraIndex;
    protected boolean bonusAvailable;
    protected float dragY;
    protected boolean swapReturning;
    protected boolean streakTwelve;
    protected boolean extraHeld;
    protected boolean hasCheckpoints;
    protected boolean swapFinished;
    protected boolean streakThirteen;
    protected int refillLimit;
    protected float scrollAmount;
    /**
     * Private frame counter for a swap, zeroed by setupLevel together with the other swap flags.
     */
    private int swapFrame;
    protected boolean scrollUp;
    protected boolean scrollDown;
    protected boolean leftGoal;
    protected boolean scrollLeft;
    protected boolean rightGoal;
    protected boolean scrollRight;
    protected boolean sideGoal;
    protected boolean rotating;
    protected boolean paused;
    protected float breakTimer;
    protected boolean acceptingInput;
    protected float scrollSpeedX;
    protected boolean triggerActive;
    protected float scrollSpeedY;
    /**
     * The three private slot flags decide which of the current map level's three sIT entries
     * setupLevel passes to applySlot, as slots 0, 1 and 2.
     */
    private boolean slotOneEnabled;
    private boolean slotTwoEnabled;
    private boolean slotThreeEnabled;
    protected boolean canSelect;
    protected float idleTimer;
    protected float scrollTargetX;
    protected float actionDelay;
    protected boolean pieceSelected;
    protected ActorSpriteView selectedPiece;
    protected boolean overlayActive;
    protected float triggerTimer;
    protected float scrollTargetY;
    protected boolean levelFinished;
    protected boolean started;
    protected boolean hasBonusTiles;
    /**
     * True only when levelInfo.tSEX1 is non-empty, matching the renderer's sideEffectsEnabled.
     */
    private boolean hasSideEffects;
    protected boolean moved;
    protected boolean scrollQueued;
    protected boolean hasGoal;
    protected WorldRenderer renderer;
    protected boolean cascaded;
    /**
     * Assigned only when hasBonusTiles is set, so otherwise it keeps whatever array it already
     * held.
     */
    protected float[] bonusTileValues;
    protected boolean hasSwitches;
    protected boolean cellsLoaded;
    protected boolean cascading;
    protected boolean turnStarted;
    protected int[] switchColumns;
    /**
     * The constructor also leaves settings, session, controller, tracker, effects, levelInfo and
     * extension unassigned. Code reading them on a fresh instance must allow for null.
     */
    protected int eventCount;
    protected boolean triggerPending;
    protected int[] switchRows;
    protected float overlayHeight;
    protected boolean matched;
    protected boolean shaking;
    protected boolean exitPending;
    protected boolean firstTurn;
    protected float shakeAmount;
    protected float spawnX;
    /**
     * Filled only for goal type 9, from tCCX and tCCY at matching indices.
     */
    protected int[] goalCellColumns;
    protected boolean trackCells;
    protected float cameraShake;
    protected float hintDelay;
    protected int scoreStep;
    protected int[] goalCellRows;
    protected boolean cameraMoving;
    protected boolean hasWalls;
    protected boolean breaking;
    protected int scoreIndex;
    protected int goalType;
    protected float gridMinX;
    protected boolean markersEnabled;
    protected boolean wallsUp;
    protected boolean chainActive;
    protected float spawnY;
    protected boolean goalFailed;
    protected float gridMinY;
    protected float markerCooldown;
    /**
     * Walls use two coordinate sets: start cells come from wB1X/wB1Y and end cells from wB2X/wB2Y.
     */
    protected int[] wallStartColumns;
    protected float gridMaxY;
    protected boolean selectable;
    protected int[] wallStartRows;
    protected boolean pathGoal;
    protected float gridMaxX;
    protected boolean selecting;
    protected int[] wallEndColumns;
    protected boolean pathCanCross;
    protected float gridCenterX;
    protected boolean released;
    protected int[] wallEndRows;
    protected boolean canMove;
    protected boolean switchPressed;
    protected int pathMoveCount;
    protected float gridCenterY;
    protected boolean tapped;
    /**
     * The saved* arrays store each wall start cell's state before setupLevel turns it into a wall;
     * entry i belongs to wall start i.
     */
    protected int[] savedCellTypes;
    protected boolean hasConveyors;
    protected int pathStep;
    protected float gridWidth;
    protected int tapCount;
    protected boolean[] savedMovable;
    protected float gridHeight;
    protected boolean settling;
    protected boolean[] savedSwappable;
    protected boolean hasMarkers;
    protected boolean dragging;
    protected boolean pathComplete;
    protected boolean restartPending;
    protected int[] rowValues;
    protected float settleTimer;
    protected boolean[] savedSolid;
    protected boolean refillActive;
    /**
     * Package-private loop counters shared by setupLevel's wall loop and updateTrigger's entity
     * loop; they keep their last values after either method returns.
     */
    int loopIndex;
    protected boolean swapping;
    protected int settleCount;
    protected boolean[] savedMatchable;
    protected boolean refillAllowed;
    protected boolean starOne;
    protected boolean idle;
    protected boolean starTwo;
    protected int pathProgress;
    protected boolean extrasActive;
    protected boolean settled;
    protected boolean starThree;
    protected int extraLevel;
    protected boolean inputLeft;
    protected boolean refilling;
    protected boolean breakerActive;

    /**
     * Incremented at the start of every collectReadyUnits call before it is tested.
     */
    protected int turnCount;
    protected int extraLevelMax;
    protected boolean inputRight;
    protected int idleCount;
    protected boolean breakerAllowed;
    protected boolean starsShown;
    protected boolean extraChanged;
    protected boolean inputDown;
    protected int actionCount;
    protected int wallBreakCount;

    /**
     * Resets every gameplay, input, goal, scroll and camera field for a new level. The steps run
     * in a fixed order: the layout is loaded before marker cells are looked up, and the board is
     * built and placed before the path goal flags pieces and walls overwrite cell state.
     * AppContext.config.level must be at least 1, because it indexes the map arrays as level - 1.
     */
    protected void loadLevel(WorldRenderer newRenderer, String layoutName) {
        // Read from the renderer first because the marker block below depends on it.
        markersEnabled = newRenderer.showLabels;
        renderer = newRenderer;
        // The other pieces call the same layer gameState.
        gameState = newRenderer;
        int cellIndex = 0;
        started = false;
        turnCount = 0;
        batch = newRenderer.batch;
        LevelInfo info = this.levelInfo;
        Array hMO0 = info.hMO0;
        int size = hMO0.size;
        boolean enabled = true;
        // Moving objects are present exactly when levelInfo.hMO0 has at least one entry.
        horizontalMode = hasMovingObjects = size > 0;
        fillPathLists(hMO0, info.vMO0, info.hMT0, info.vMT0);
        LevelInfo limitInfo = this.levelInfo;
        minSteps = firstMoveLimits = limitInfo.mMLO;
        secondMoveLimits = limitInfo.mMLT;
        // No line's settle is under way (completed, by which BoardInputHandler refuses touches).
        moveLocked = completed = false;
        this.swapping = false;
        swapCount = 0;
        swapIndex = 0;
        // The spawner (ChainResolver) keeps its counters in statics, so they are cleared here or
        // counts from the previous level would carry over.
        ChainResolver.activeGems.clear();
        ChainResolver.countA = 0;
        ChainResolver.countB = 0;
        ChainResolver.countC = 0;
        ChainResolver.countD = 0;
        LevelInfo targetInfo = this.levelInfo;
        // The target count is chosen per game mode by indexing nBET with settings.modeIndex.
        ActorSpriteView.targetCount = targetInfo.nBET[game.stage];
        ActorSpriteView.targetInterval = targetInfo.iBET;
        // Must run before the marker lookup, which reads cells by row and column.
        loadLevel(layoutName);
        if (markersEnabled) {
            LevelInfo markerInfo = this.levelInfo;
            markerCooldown = markerInfo.sCD;
            fillPoints(markerInfo.s0);
            // The marker arrays are only built when loadMarkerPositions produced at least one
            // position.
            hasMarkers = points.size > 0;
            Objects.requireNonNull(renderer);
            if (hasMarkers) {
                WorldRenderer markerTarget = renderer;
                markerTarget.overlayWidth = 1.1F;
                markerTarget.overlayHeight = 0.25875F;
                overlayHeight = 0.25875F;
                int markerCount = points.size;
                markerTarget.labelXs = new float[markerCount];
                markerTarget.labelYs = new float[markerCount];
                markerTarget.flags = new boolean[markerCount];
                for (int index = 0; index < markerCount; index++) {
                    // Positions are floats, so 1e-05 is added before the int cast to keep a value
                    // such as 1.99999 from truncating to 1; y picks the row and x the column, so
                    // (2.0, 1.99999) gives row 2, column 2.
                    Unit cell = cellGrid.get((int) (points.get(index).y + 1e-05F)).get((int) (points.get(index).x + 1e-05F));
                    WorldRenderer markerRenderer = renderer;
                    float[] markerX = markerRenderer.labelXs;
                    Vector2 position = cell.position;
                    markerX[index] = position.x;
                    // The marker sits 0.129375 below the cell's position, and cell.markerIndex
                    // links the cell back to its marker slot.
                    markerRenderer.labelYs[index] = position.y - 0.129375F;
                    cell.markerIndex = index;
                }
            }
        }
        // This runs after the marker block, so when both apply, the overlay height 0.35 replaces
        // the marker value 0.25875 on the renderer and here.
        if (this.levelInfo.TO) {
            overlayActive = true;
            Objects.requireNonNull(renderer);
            WorldRenderer overlayTarget = renderer;
            overlayTarget.overlayWidth = 1.1F;
            overlayTarget.overlayHeight = 0.35F;
            overlayHeight = 0.35F;
            initTileData(false);
        } else {
            overlayActive = false;
            Objects.requireNonNull(renderer);
            Objects.requireNonNull(renderer);
            Objects.requireNonNull(renderer);
        }
        Maps.MapInfo mapInfo = assets.maps.mapInfo;
        int[] tO = mapInfo.tO;
        int level = AppContext.config.level;
        // The map's tO array is indexed from zero, so level 1 reads tO[0]; this value drives the
        // goal branches below.
        this.goalType = tO[level - 1];
        // The moves are set before the slots, so a bought +3 (kind 4) adds to them.
        movesLeft = levelInfo.mTOL;
        if (slotOneEnabled) {
            // Each enabled slot applies the entry at the same position in the level's sIT row, so
            // slot 0 reads sIT[level - 1][0].
            applyTileEvent(0, mapInfo.sIT[level - 1][0]);
        }
        if (slotTwoEnabled) {
            applyTileEvent(1, assets.maps.mapInfo.sIT[AppContext.config.level - 1][1]);
        }
        if (slotThreeEnabled) {
            applyTileEvent(2, assets.maps.mapInfo.sIT[AppContext.config.level - 1][2]);
        }
        // The spawn queue is emptied before initBoard so the new board starts with no queued
        // spawns.
        ChainResolver.spawnQueue.clear();
        initCollisionGrid();
        if (hasBonusTiles) {
            this.bonusTileValues = this.levelInfo.bTP[game.stage];
        }
        // Pieces are placed first, then cells, then the two are linked; later steps that change
        // pieces and cells by row and column rely on all three having run.
        BoardLogic.breakSquareMatches(grid, cellGrid, this, assets, random, game, false);
        BoardLogic.breakHorizontalRuns(grid, cellGrid, this, assets, random, game, false);
        BoardLogic.breakVerticalRuns(grid, cellGrid, this, assets, random, game, false);
        int goalType = this.goalType;
        // Type 0 means no goal: every goal flag is cleared and initGoal is skipped.
        if (goalType == 0) {
            hasGoal = false;
            pathGoal = false;
            collectGoal = false;
            leftGoal = false;
            rightGoal = false;
            sideGoal = false;
        } else {
            // The labelled block lets the type 9 branch leave with break goalSetup without
            // reaching the type 12 check; every non-zero type then falls through to hasGoal = true
            // and initGoal.
            goalSetup: {
                // Type 2 is a path goal: progress starts at step 1 with zero progress, and the
                // move count and crossing rule come from nTM and tMCC.
                if (goalType == 2) {
                    leftGoal = false;
                    rightGoal = false;
                    sideGoal = false;
                    collectGoal = false;
                    pathGoal = true;
                    pathComplete = false;
                    LevelInfo pathInfo = this.levelInfo;
                    pathMoveCount = pathInfo.nTM;
                    pathStep = 1;
                    pathProgress = 0;
                    pathCanCross = pathInfo.tMCC;
                    // Both lists are cleared before refilling, so a reused instance does not keep
                    // the previous level's path.
                    scores.clear();
                    trailRows.clear();
                    Array tCX = this.levelInfo.tCX;
                    for (int index = 0; index < tCX.size; index++) {
                        ((Array) scores).add(tCX.get(index));
                    }
                    Array tCY = this.levelInfo.tCY;
                    for (int index = 0; index < tCY.size; index++) {
                        ((Array) trailRows).add(tCY.get(index));
                    }
                    LevelInfo routeInfo = this.levelInfo;
                    colIndices = routeInfo.tRCX;
                    routeRows = routeInfo.tRCY;
                    // The first path cell is the start, the rest are stops on the path
                    grid.get(trailRows.get(0).intValue()).get(scores.get(0).intValue()).burning = true;
                    // Index 0 was marked as the start, so only entries from index 1 are flagged
                    // onPath; pieces are indexed by row, then column.
                    for (int index = 1; index < scores.size; index++) {
                        grid.get(trailRows.get(index).intValue()).get(scores.get(index).intValue()).animating2 = true;
                    }
                    // Each route coordinate is looked up once; an out-of-range index or a null
                    // cell entry throws here, during setup, instead of later in play.
                    for (int index = 0; index < colIndices.length; index++) {
                        Objects.requireNonNull(cellGrid.get(routeRows[index]).get(colIndices[index]));
                    }
                    // One sprite per path cell is taken from spritePool, so pathSprites gains as
                    // many entries as pathColumns has.
                    for (int index = 0; index < scores.size; index++) {
                        this.sprites.add(spritePool.obtain());
                    }
                    TextureRegion region = (Sprite) this.sprites.get(0);
                    Objects.requireNonNull(assets);
                    region.setRegion(assets.trailRegion);
                    // Every path sprite starts at rotation 0 before updatePathSprites sets its
                    // final look.
                    this.sprites.get(0).setRotation(0.0F);
                    int index = 1;
                    while (true) {
                        Array<Sprite> sprites = this.sprites;
                        if (index >= sprites.size) {
                            break;
                        }
                        TextureRegion spriteRegion = (Sprite) sprites.get(index);
                        Objects.requireNonNull(assets);
                        spriteRegion.setRegion(assets.trailRegion);
                        this.sprites.get(index).setRotation(0.0F);
                        index++;
                    }
                    syncSprites();
                } else if (goalType == 7) {
                    leftGoal = true;
                    rightGoal = false;
                    sideGoal = true;
                    pathGoal = false;
                    collectGoal = false;
                } else if (goalType == 8) {
                    leftGoal = false;
                    rightGoal = true;
                    sideGoal = true;
                    pathGoal = false;
                    collectGoal = false;
                } else {
                    if (goalType == 9) {
                        leftGoal = false;
                        rightGoal = false;
                        sideGoal = false;
                        pathGoal = false;
                        collectGoal = false;
                        // Both arrays are sized from tCCX, and rows are read from tCCY at the same
                        // index, so tCCY needs at least as many entries.
                        int length = this.levelInfo.tCCX.length;
                        this.goalCellColumns = new int[length];
                        goalCellRows = new int[length];
                        int index = 0;
                        while (true) {
                            int[] columns = this.goalCellColumns;
                            if (index >= columns.length) {
                                break goalSetup;
                            }
                            LevelInfo cellInfo = this.levelInfo;
                            columns[index] = cellInfo.tCCX[index];
                            goalCellRows[index] = cellInfo.tCCY[index];
                            index++;
                        }
                    }
                    // Type 12 is a collect goal: the step starts at 1, the target and limit come
                    // from nCM and cML, and prepareCollect runs before spawnCollectables.
                    if (goalType == 12) {
                        leftGoal = false;
                        rightGoal = false;
                        sideGoal = false;
                        pathGoal = false;
                        collectGoal = true;
                        collectStep = 1;
                        collectDone = false;
                        LevelInfo collectInfo = this.levelInfo;
                        collectTarget = collectInfo.nCM;
                        collectLimited = collectInfo.cML;
                        initTileEffects();
                        refreshTileRegions();
                    } else {
                        // Any other non-zero type clears every goal flag but still reaches hasGoal
                        // = true and initGoal.
                        leftGoal = false;
                        rightGoal = false;
                        sideGoal = false;
                        pathGoal = false;
                        collectGoal = false;
                    }
                }
            }
            hasGoal = true;
            updateTileLinks();
        }
        // Goal progress is reset for every level, whether or not it has a goal.
        goalReached = false;
        goalFailed = false;
        gameOver = false;
        goalTimer = 0.0F;
        this.goalShown = false;
        if (this.hasWalls) {
            LevelInfo wallInfo = this.levelInfo;
            int[] wB1X = wallInfo.wB1X;
            colIndicesA = wallStartColumns = wB1X;
            rowIndicesA = wallStartRows = wallInfo.wB1Y;
            int[] wB2X = wallInfo.wB2X;
            colIndicesB = wallEndColumns = wB2X;
            rowIndicesB = wallEndRows = wallInfo.wB2Y;
            int length;
            // The saved arrays take the longer of the two wall coordinate arrays; for example, 3
            // start and 5 end entries give length 5.
            if (wB1X.length >= wB2X.length) {
                length = wB1X.length;
            } else {
                length = wB2X.length;
            }
            this.savedHealth = this.savedCellTypes = new int[length];
            this.savedDrawable = this.savedMovable = new boolean[length];
            this.savedAnimating = this.savedSwappable = new boolean[length];
            this.savedDone = this.savedSolid = new boolean[length];
            this.savedDropping = this.savedMatchable = new boolean[length];
            toggled = wallsUp = true;
            // Only start cells are walled, so the loop runs wB1X.length times, and wB1Y must have
            // at least that many entries.
            loopCount = wB1X.length;
            this.loopIndex = 0;
            // Remember each wall cell's original state, then turn it into a wall
            while (true) {
                int current = this.loopIndex;
                if (current >= loopCount) {
                    break;
                }
                // Each cell's original type and flags are saved before being overwritten below;
                // saving after the overwrite would store wall values instead.
                this.savedCellTypes[current] = cellGrid.get(wallStartRows[current]).get(wallStartColumns[this.loopIndex]).state;
                boolean[] movable = this.savedMovable;
                int movableIndex = this.loopIndex;
                movable[movableIndex] = grid.get(wallStartRows[movableIndex]).get(wallStartColumns[this.loopIndex]).movable;
                boolean[] swappable = this.savedSwappable;
                int swappableIndex = this.loopIndex;
                swappable[swappableIndex] = grid.get(wallStartRows[swappableIndex]).get(wallStartColumns[this.loopIndex]).canSwap;
                boolean[] solid = this.savedSolid;
                int solidIndex = this.loopIndex;
                solid[solidIndex] = cellGrid.get(wallStartRows[solidIndex]).get(wallStartColumns[this.loopIndex]).solid;
                boolean[] matchable = this.savedMatchable;
                int matchableIndex = this.loopIndex;
                matchable[matchableIndex] = grid.get(wallStartRows[matchableIndex]).get(wallStartColumns[this.loopIndex]).matchable;
                cellGrid.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).walled = true;
                grid.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).blocked = true;
                // A walled cell gets type 109, becomes solid, and its piece is blocked, unmovable,
                // unswappable and unmatchable (drawable is the name the run scans read).
                cellGrid.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).state = 109;
                grid.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).movable = false;
                grid.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).canSwap = false;
                cellGrid.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).solid = true;
                grid.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).matchable = false;
                grid.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).drawable = false;
                this.loopIndex++;
            }
        }
        wallHit = false;
        wallBroken = false;
        // (initWallState: no piece of the class holds this step.)
        copyPoints(this.levelInfo.uNB0);
        LevelInfo pointInfo = this.levelInfo;
        copyPoints(pointInfo.lNB0, pointInfo.lNBT0);
        // These flags follow the list sizes after loading, so an empty upper or lower list turns
        // its feature off.
        // (ChainResolver.removeFallenPieces reads the first two as hasExtraPassA and hasBottomAnchors.)
        hasExtraPassA = hasUpperPoints = firstLayerPositions.size > 0;
        hasBottomAnchors = hasSecondLayer = pixelPositions.size > 0;
        // The third layer needs the second, as in the rotation reload.
        hasThirdLayer = hasSecondLayer && endPoints.size > 0;
        copyColumns(this.levelInfo.uRFPX0);
        setRowLimits(this.levelInfo.lRFPX0);
        saveOtherInts(this.levelInfo.lTRFPX0);
        copyRows(this.levelInfo.uEFPX0);
        copyValues(this.levelInfo.lEFPX0);
        saveInts(this.levelInfo.lTEFPX0);
        // Runs after all six rf and ef position loads, which it builds from.
        buildColumnLayers();
        // Checkpoints and bonus points are chosen per game mode through settings.modeIndex.
        buildTerrain(this.levelInfo.rCP0[game.stage]);
        hasCheckpoints = pathPoints.size > 0;
        fillPolyPoints(this.levelInfo.rBP0[game.stage]);
        int bonusPointCount = polyPoints.size;
        scrollAmount = 0.0F;
        scrollLocked = false;
        scrollUp = false;
        scrollDown = false;
        scrollLeft = false;
        scrollRight = false;
        scrollDone = false;
        scrollSpeedX = 0.0F;
        scrollSpeedY = 0.0F;
        scrollTargetX = 0.0F;
        scrollTargetY = 0.0F;
        scrollQueued = false;
        matchedPieces.clear();
        fallingPieces.clear();
        chosenPieces.clear();
        actionDelay = 0.0F;
        actionCount = 0;
        actionPending = false;
        this.actionDone = false;
        inputLocked = false;
        inputLeft = false;
        inputRight = false;
        inputDown = false;
        // (clearInput: no piece of the class holds this step.)
        matching = false;
        comboActive = false;
        turnStarted = false;
        this.comboShown = false;
        chainActive = false;
        bonusActive = false;
        bonusCount = 0;
        bonusAvailable = true;
        LevelInfo limits = this.levelInfo;
        // The refill and wall-break limits come from levelInfo, and each matching count
        // and active flag starts at zero or false with the feature allowed.
        refillLimit = limits.rTOL;
        refillActive = false;
        refillCount = 0;
        refillAllowed = true;
        movesLimited = true;
        triggerPending = false;
        // The colour cycle takes the level's colours before its first colour special fires.
        resetCounters();
        breakerActive = false;
        breakerAllowed = true;
        wallBreakLimit = limits.wBCTOL;
        wallBreakCount = 0;
        // The walls' step is at rest: no throw in the air (the pair stashUnit clears as the last lands).
        breakTimer = fadeOffset = 0.0F;
        this.breaking = hasAura = false;
        acceptingInput = true;
        canMove = true;
        dragX = 0.0F;
        dragY = 0.0F;
        dragTime = 0.0F;
        idleTimer = 0.0F;
        triggerTimer = 0.0F;
        dragging = false;
        dropping = false;
        triggerActive = false;
        this.hintShown = false;
        hintTimer = 0.0F;
        hintDelay = 0.0F;
        shakeTimer = 0.0F;
        shakeAmount = 0.0F;
        this.shaking = false;
        // Called after the spawner statics were cleared and the board was placed; it receives only
        // the first rSP entry.
        ChainResolver.initLevel(limits.rSP[0], spawnX, spawnY, limits.mNR, limits.tER, limits.iRP, this, limits.TO, limits.mNRB, limits.mNMB, limits.mNBLB, limits.mNWBB);
        // The refill reads the scene's flags through gameListener, which it expects set with world.
        ChainResolver.gameListener = game;
        // Side effects are on exactly when tSEX1 is non-empty; the extra set is started only when
        // tSEX2 is non-empty too, and the tint starts at full white, fully opaque.
        if (this.levelInfo.tSEX1.length > 0) {
            WorldRenderer effectTarget = renderer;
            effectTarget.rippleEnabled = true;
            effectTarget.hasUnitGroups = true;
            effectTarget.loadEdgeGroup1();
            if (this.levelInfo.tSEX2.length > 0) {
                renderer.loadEdgeGroup2();
            }
            WorldRenderer tintTarget = renderer;
            tintTarget.fadeValue = 1.0F;
            tintTarget.fadeR = 1.0F;
            tintTarget.fadeG = 1.0F;
            tintTarget.fadeB = 1.0F;
            tintTarget.fadingIn = true;
            hasSideEffects = true;
        } else {
            renderer.rippleEnabled = false;
            hasSideEffects = false;
        }
        pieceSelected = false;
        selectedPiece = null;
        swapStarted = false;
        swapReturning = false;
        swapFinished = false;
        swapFrame = 0;
        canSelect = true;
        selectable = true;
        selecting = false;
        released = false;
        this.tapped = false;
        tapCount = 0;
        firstTurn = true;
        moved = false;
        this.matched = false;
        this.cascaded = false;
        cascading = false;
        settling = false;
        // The board starts settled and idle, with no cascade, refill or settle in progress.
        settled = true;
        refilling = false;
        settleTimer = 0.0F;
        settleCount = 0;
        idle = true;
        idleCount = 0;
        hintUp = false;
        hintDown = false;
        hintLeft = false;
        hintRight = false;
        paused = false;
        pauseRequested = false;
        winPending = false;
        winShown = false;
        losePending = false;
        loseShown = false;
        starOne = false;
        starTwo = false;
        starThree = false;
        starsShown = false;
        tutorialShown = false;
        exitPending = false;
        restartPending = false;
        levelFinished = false;
        queuedPieces.clear();
        // (resetCamera: no piece of the class holds this step.)
        cameraShake = 0.0F;
        cameraMoving = false;
        // Camera and scroll limits reach one cell beyond the grid, clamped to the world
        float left = gridMinX - 1.0F;
        // Each bound lies one cell outside the grid, clamped to the world: minX = max(0, gridMinX
        // - 1), maxX = min(worldMaxX, gridMaxX + 1), minY = max(playArea height, gridMinY - 1),
        // maxY = min(settings.maxPosition.y, gridMaxY + 1). For gridMinX 2 and gridMaxX 9 with
        // worldMaxX 12, x runs from 1 to 10.
        FloatingSprite.minX = 0.0F > left ? 0.0F : left;
        float worldRight = worldMaxX;
        float right = gridMaxX + 1.0F;
        FloatingSprite.maxX = !(worldRight < right) ? right : worldRight;
        float height = game.counterPanel.height;
        float bottom = gridMinY - 1.0F;
        FloatingSprite.minY = height > bottom ? height : bottom;
        float y = game.bottomStrip.y;
        float top = gridMaxY + 1.0F;
        FloatingSprite.maxY = y < top ? y : top;
        // The scroll bounds use the same four formulas as the camera bounds, written with the
        // conditions flipped.
        SparkleParticle.minLeft = 0.0F > left ? 0.0F : left;
        float scrollRightLimit = worldMaxX;
        SparkleParticle.maxRight = scrollRightLimit < right ? scrollRightLimit : right;
        SparkleParticle.minBottom = !(height > bottom) ? bottom : height;
        SparkleParticle.maxTop = !(y < top) ? top : y;
        // No region's turn is under way.
        rotating = hasAlternateMode = false;
        if (hasRotators) {
            // All four rotator arrays take their length from levelInfo.RCC, one entry per rotator,
            // and exist before initRotators runs.
            boolean[] zs = this.levelInfo.RCC;
            int length = zs.length;
            rotationAngles = new float[length];
            rotationFinished = new boolean[zs.length];
            targetPositions = new float[length];
            positions = new float[length];
            buildPathPoints();
        }
        boolean switches = this.hasSwitches;
        if (switches) {
            LevelInfo switchInfo = this.levelInfo;
            // Only the first entry of sCX and sCY is used for switch coordinates.
            revealColumns = switchColumns = switchInfo.sCX[0];
            revealRows = switchRows = switchInfo.sCY[0];
        }
        switchPressed = false;
        boolean extras;
        // The extras panel is active when the level has any conveyors, rotators, walls or
        // switches.
        if (!hasConveyors && !hasRotators && !this.hasWalls && !switches) {
            extras = false;
        } else {
            extras = true;
        }
        extrasActive = extras;
        WorldRenderer extrasTarget = renderer;
        extrasTarget.hasIcon = extras;
        extrasTarget.auxFlag = hasRotators;
        int eTL = this.levelInfo.eTL;
        extraLevel = eTL;
        extraLevelMax = eTL;
        // No step is pending at the start (a level left before its step was taken kept it raised).
        pendingStart = hasPendingStart = clearFailed = locked = false;
        extrasTarget.iconIndex = eTL;
        // eTL indexes WorldRenderer.extraHeights, so it must be in range; a height of 0.5 gives an
        // offset of 1.03125 - 0.25 = 0.78125.
        extrasTarget.iconOffsetX = 1.03125F - WorldRenderer.textureWidths[eTL] / 2.0F;
        // An extra level of 0 turns the panel off even when the level has conveyors, rotators,
        // walls or switches.
        if (eTL == 0) {
            extrasActive = false;
            extrasTarget.hasIcon = false;
        }
        // No timed move of the extras' step is under way (the pair updatePhase clears when it is taken).
        extraChanged = isMoving = false;
        extraTimer = moveTimer = 0.0F;
        extraCount = 0;
        extraIndex = 0;
        extraHeld = false;
        streakTwo = false;
        streakThree = false;
        streakFour = false;
        streakFive = false;
        streakSix = false;
        streakSeven = false;
        streakEight = false;
        streakNine = false;
        streakTen = false;
        streakEleven = false;
        streakTwelve = false;
        streakThirteen = false;
        scoreStep = 0;
        this.scoreIndex = 0;
        scoreChanged = false;
    }

    /**
     * Adds the frame time to triggerTimer and acts only once the total passes triggerDelay. If a
     * trigger is pending, it activates every entity, starts a turn and locks input for one action
     * delay. Otherwise it just clears triggerActive. The timer is not reset here; among the
     * methods shown, only setupLevel zeroes it.
     */
    protected void updateTrigger(float delta) {
        if ((triggerTimer += delta) > triggerDelay) {
            // Clearing triggerPending first makes the activation run once per pending trigger,
            // even though later calls still pass the timer check.
            if (triggerPending) {
                triggerPending = false;
                // The entity count is taken once, and the next index is read back from loopIndex
                // after each activate, so that field is the loop's real counter.
                loopCount = entities.size;
                int index = 0;
                while (true) {
                    loopIndex = index;
                    if (index >= loopCount) {
                        break;
                    }
                    entities.get(index).activate();
                    index = loopIndex + 1;
                }
                // The turn flags are set before startTurn runs, and input is locked and the action
                // delay started afterwards; selectable is set back to true.
                turnStarted = true;
                refreshNeeded = true;
                triggerActive = false;
                resetRound();
                actionPending = true;
                inputLocked = true;
                actionDelay = ActorSpriteView.popDelay;
                selectable = true;
                return;
            }
            triggerActive = false;
        }
    }

    /*
     * Runs part of a tile board's game state: it fills Board's static per-column arrays for up to
     * three layers, rotates a chain of tiles through their grid slots, queues effects into four fixed
     * slots, counts down a restart delay, passes event types to the HUD and animates up to ten falling
     * drops. tiles and cells are row-major grids read as get(row).get(column). Every Tile's row and
     * column fields are kept equal to the slot it occupies, and both rotateChain and updateDrops rely
     * on that. updateRestart and updateDrops take a per-frame delta and add it to timers held in
     * fields. buildColumnLayers needs columnCount, the layer flags, the columnTops lists, the mark
     * column arrays, cellHeight and boardOffsetY to be set before it runs.
     */
    /**
     * Working values such as loop counters, chain cursors and the drop index are kept in fields rather
     * than locals, so these methods share state and must not be re-entered or interleaved while one of
     * them is running.
     */
   /**
    * Relaunch speeds indexed by bounce count; updateDrops reads entry 1 after a drop's first
    * ground contact.
    */
   protected static float[] bounceSpeedSteps;
   protected boolean hasSecondLayer;
   /**
    * Effect values stored by queueEffect, one per slot; a slot is occupied while its matching
    * effectSlotUsed flag is true.
    */
   private int queuedEffect1;
   protected boolean hasThirdLayer;
   private int queuedEffect2;
   protected ActorSpriteView[] layerTiles1;
   private int queuedEffect3;
   protected boolean eventPending;
   protected ActorSpriteView[] layerTiles2;
   private int queuedEffect4;
   protected ActorSpriteView[] layerTiles3;
   /**
    * Cursor over the ten drop slots in updateDrops.
    */
   protected boolean effectQueued;
   protected boolean effectSlot1Used;
   protected boolean effectSlot2Used;
   /**
    * Accumulated time; drops only start animating once it passes half a second, and nothing here
    * resets it.
    */
   protected boolean effectSlot3Used;
   protected boolean effectSlot4Used;
   protected float effectTimer1;
   protected float effectTimer2;
   /**
    * Time updateRestart has added toward its half-second delay; set back to zero when the restart
    * fires.
    */
   protected float restartTimer;
   protected float effectTimer3;
   /**
    * Scratch reference for rotateChain: the tile being moved to a new slot, while endTile holds
    * the tile captured before its slot is overwritten.
    */
   private ActorSpriteView movingTile;
   /**
    * Shared loop bound and counter for the loops in buildColumnLayers.
    */
   int loopEnd;
   protected float effectTimer4;
   protected boolean endShown;
   /**
    * Number of drops not yet finished; updateDrops lowers it as each drop settles and clamps it at
    * zero.
    */
   protected int activeDrops;
   protected boolean dropsFinished;
   protected boolean dropsRunning;
   protected boolean endPending;
   /**
    * Chain length, taken from columnIndices; rowIndices must have at least as many entries.
    */
   private int chainSize;
   protected boolean inputReleased;
   protected boolean selectionValid;
   protected int selectedColumn;
   protected boolean selectionMoved;
   protected int selectedRow;
   protected boolean targetValid;
   private Unit targetCell;
   protected Unit endCell;
   protected boolean trailsActive;
   protected boolean restartActive;
   protected int swapColumn;
   protected boolean eventShowing;
   protected float eventTimer;
   protected boolean restarted;
   protected int eventType;
   /**
    * Creates a new Particle whenever obtain is called on an empty pool.
    */
   protected final Pool<Effect> particlePool = new Pool<Effect>() {
      @Override
      protected Effect newObject() {
         return new Effect();
      }
   };
   /**
    * Row-major grid of tiles; cells uses the same indexing, and updateDrops and rotateChain read
    * both at the same row and column.
    */
    /**
     * Grid storage: the outer index is gridY (0 is the bottom row) and the inner index is the
     * column, because each image row is inserted at the front as it is read.
     */
	/**
	 * Tokens currently carrying the special state; the commit phase replaces each entry in place
	 * with the token that inherits that state.
	 */
   protected Array<Unit> activeCells = new Array<>();
   protected Array<ActorSpriteView> pendingTiles = new Array<>();
   protected Array<ActorSpriteView> selectedTiles = new Array<>();
   protected Array<Effect> trails = new Array<>();
   protected Array<Popup> popups = new Array<>();
   protected Array<ActorSpriteView> matchedTiles = new Array<>();
   protected Array<ActorSpriteView> chainTiles = new Array<>();
   /**
    * Parallel per-drop arrays indexed by drop slot; updateDrops walks a fixed ten slots, so each
    * array needs at least ten entries.
    */
   protected float[] dropX;
   protected float[] dropY;
   protected float[] dropTargetY;
   protected float[] dropVelocity;
   protected boolean[] dropFalling;
   protected boolean[] dropLanded;
   protected int[] dropKinds;
   protected Unit[] dropCells;
   protected float[] dropDrawX;
   protected float[] dropDrawY;
   /**
    * Bounce offset added to a landed drop's drawn Y, along with its velocity, ground-contact count
    * and finished flag.
    */
   protected float[] bounceHeight;
   protected float[] bounceVelocity;
   protected int[] bounceCount;
   protected boolean[] bounceDone;
   /**
    * Wobble state for each drop: once tiltSettling is set, the next time the angle passes zero the
    * drop is finished.
    */
   protected boolean[] tiltSettling;
   protected float[] dropAngle;
   protected int[] tiltCount;
   protected boolean[] tiltingDown;
   /**
    * Parallel lists giving each chain entry's grid position in order; rotateChain moves tiles
    * between neighbouring entries.
    */

   // Builds the per-column lookup arrays of up to three board layers.
   protected void buildColumnLayers() {
      // Layer 1 arrays are always allocated fresh, so flags from an earlier board are cleared: new
      // boolean arrays start false and float and int arrays start at zero.
      int count = this.columns2;
      ChainResolver.layer1SpawnYs = new float[count];
      ChainResolver.layer1Active = new boolean[count];
      ChainResolver.layer1Heights = new int[count];
      ChainResolver.markA1 = new boolean[count];
      ChainResolver.markB1 = new boolean[count];
      this.layerTiles1 = new ActorSpriteView[count];
      if (this.hasSecondLayer) {
         this.layerTiles2 = new ActorSpriteView[count];
         ChainResolver.layer2SpawnYs = new float[count];
         ChainResolver.layer2Active = new boolean[count];
         ChainResolver.layer2Heights = new int[count];
         ChainResolver.markA2 = new boolean[count];
         ChainResolver.markB2 = new boolean[count];
         if (this.hasThirdLayer) {
            this.layerTiles3 = new ActorSpriteView[count];
            ChainResolver.layer3SpawnYs = new float[count];
            ChainResolver.layer3Active = new boolean[count];
            ChainResolver.layer3Heights = new int[count];
            ChainResolver.markA3 = new boolean[count];
            ChainResolver.markB3 = new boolean[count];
         }
      } else {
         // Without a second layer the third is unused too, so both layers' arrays are set to null;
         // readers must test the layer flags before indexing them.
         this.layerTiles2 = null;
         ChainResolver.layer2SpawnYs = null;
         ChainResolver.layer2Active = null;
         ChainResolver.layer2Heights = null;
         ChainResolver.markA2 = null;
         ChainResolver.markB2 = null;
         this.layerTiles3 = null;
         ChainResolver.layer3SpawnYs = null;
         ChainResolver.layer3Active = null;
         ChainResolver.layer3Heights = null;
         ChainResolver.markA3 = null;
         ChainResolver.markB3 = null;
      }

      // A piece stacked above a layer's lane is shown once it falls to the lane height
      // (ChainResolver.removeFallenPieces reads the three layers' heights under these names).
      ChainResolver.cellWeights = ChainResolver.layer1SpawnYs;
      ChainResolver.cellScores = ChainResolver.layer2SpawnYs;
      ChainResolver.jitterOffsets = ChainResolver.layer3SpawnYs;

      // Columns not listed in columnTops1 keep hasColumn1 false and a top of zero.
      this.loopEnd = this.firstLayerPositions.size;
      for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
         // A tiny offset is added before rounding to turn the float coordinates back into indices.
         // Example: vector (3, 4) with cellHeight 80 and boardOffsetY 100 gives column 3, rows 5,
         // topY1[3] = 5 * 80 + 100 = 500 and topRows1[3] = 5.
         int column = Math.round(this.firstLayerPositions.get(this.loopIndex).x + 1e-05F);
         int rows = Math.round(this.firstLayerPositions.get(this.loopIndex).y + 1e-05F) + 1;
         ChainResolver.layer1Active[column] = true;
         ChainResolver.layer1SpawnYs[column] = rows * this.cellHeight + this.originY;
         ChainResolver.layer1Heights[column] = rows;
      }

      // A duplicate index in a mark list does no harm, because the flag is simply set true again.
      this.loopEnd = this.firstLayerIndices.length;
      for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
         ChainResolver.markA1[this.firstLayerIndices[this.loopIndex]] = true;
      }

      this.loopEnd = this.copyBuffer.length;
      for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
         ChainResolver.markB1[this.copyBuffer[this.loopIndex]] = true;
      }

      // Layers 2 and 3 are filled the same way, only when their flags allow, which matches the
      // allocation above.
      if (this.hasSecondLayer) {
         this.loopEnd = this.pixelPositions.size;
         for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
            int column = Math.round(this.pixelPositions.get(this.loopIndex).x + 1e-05F);
            int rows = Math.round(this.pixelPositions.get(this.loopIndex).y + 1e-05F) + 1;
            ChainResolver.layer2Active[column] = true;
            ChainResolver.layer2SpawnYs[column] = rows * this.cellHeight + this.originY;
            ChainResolver.layer2Heights[column] = rows;
         }

         this.loopEnd = this.copyArray.length;
         for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
            ChainResolver.markA2[this.copyArray[this.loopIndex]] = true;
         }

         this.loopEnd = this.savedValues.length;
         for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
            ChainResolver.markB2[this.savedValues[this.loopIndex]] = true;
         }

         if (this.hasThirdLayer) {
            this.loopEnd = this.endPoints.size;
            for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
               int column = Math.round(this.endPoints.get(this.loopIndex).x + 1e-05F);
               int rows = Math.round(this.endPoints.get(this.loopIndex).y + 1e-05F) + 1;
               ChainResolver.layer3Active[column] = true;
               ChainResolver.layer3SpawnYs[column] = rows * this.cellHeight + this.originY;
               ChainResolver.layer3Heights[column] = rows;
            }

            this.loopEnd = this.backupX.length;
            for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
               ChainResolver.markA3[this.backupX[this.loopIndex]] = true;
            }

            this.loopEnd = this.savedA.length;
            for (this.loopIndex = 0; this.loopIndex < this.loopEnd; this.loopIndex++) {
               ChainResolver.markB3[this.savedA[this.loopIndex]] = true;
            }
         }
      }
   }

   /**
    * Call once per frame while a restart is pending; the restart fires on the first call where the
    * running total exceeds 0.5 seconds. For example, with a delta of 0.2 the third call, at a
    * total of 0.6, fires it.
    */
   protected void updateRestart(float delta) {
      if ((this.restartTimer += delta) > 0.5F) {
         this.endPending = false;
         this.endShown = false;
         this.restartBoard();
         this.restarted = true;
         this.restartActive = true;
         this.speed = ActorSpriteView.refillDelay;
         // The timer goes back to zero so that a later restart waits the full half second again.
         this.restartTimer = 0.0F;
      }
   }

   /**
    * The shuffle of a board with no move: the plain pieces on plain cells change places at random
    * (specials keep theirs), runs are broken as at set-up, and the board is scanned again; one
    * still without a move is shuffled again.
    */
   protected void restartBoard() {
      Array<ActorSpriteView> pieces = new Array<>();
      for (int r = 0; r < this.rows2; r++) {
         for (int c = 0; c < this.columns2; c++) {
            if (this.cellGrid.get(r).get(c).state == 100 && this.grid.get(r).get(c).state == 100) {
               pieces.add(this.grid.get(r).get(c));
            }
         }
      }
      for (int i = pieces.size - 1; i > 0; i--) {
         int j = this.random.nextInt(i + 1);
         ActorSpriteView a = pieces.get(i), b = pieces.get(j);
         int row = a.row, column = a.column;
         float x = a.position.x, y = a.position.y;
         this.grid.get(b.row).set(b.column, a);
         this.grid.get(row).set(column, b);
         a.setCell(b.column, b.row);
         a.setPosition(b.position.x, b.position.y);
         b.setCell(column, row);
         b.setPosition(x, y);
         pieces.swap(i, j);
      }
      BoardLogic.breakSquareMatches(this.grid, this.cellGrid, this, this.assets, this.random, this.game, false);
      BoardLogic.breakHorizontalRuns(this.grid, this.cellGrid, this, this.assets, this.random, this.game, false);
      BoardLogic.breakVerticalRuns(this.grid, this.cellGrid, this, this.assets, this.random, this.game, false);
      this.matchResolvePending = true;
   }

   /**
    * Records the event and resets its timer for every type, but only types 0, 1, 3 and 4 lead to a
    * HUD call; any other type still sets eventShowing with nothing shown by this method.
    */
   protected void showEvent(int type) {
      this.eventShowing = true;
      this.eventTimer = 0.0F;
      this.eventType = type;
      switch (type) {
         case 0:
            this.config.startTopEntry();
            break;
         case 1:
            this.config.startLowerEntry();
            break;
         case 3:
            this.config.startExtraEntry();
            break;
         case 4:
            this.config.startCornerEntry();
            break;
         default:
            break;
      }
   }

   // Moves every tile of the chain one step along it; the tile at one end wraps to the other.
   protected void rotateChain() {
      if (this.pathClosed) {
         // Forward: every tile shifts toward index 0 and the first tile wraps to the last slot.
         // Example: a chain A, B, C in slots 0, 1, 2 sends A to slot 2, B to 0 and C to 1, leaving
         // B, C, A.
         if (this.closedPath) {
            this.chainSize = this.columnIndices.size;
            // The last tile is captured before the first tile overwrites its slot, and it is
            // placed last of all.
            this.endTile = this.grid.get(this.rowIndices.get(this.chainSize - 1)).get(this.columnIndices.get(this.chainSize - 1));
            this.movingTile = this.grid.get(this.rowIndices.get(0)).get(this.columnIndices.get(0));
            // endCell is found from the tile's own row and column, which works because every
            // tile's coordinates match its grid slot.
            this.endCell = this.cellGrid.get(this.endTile.row).get(this.endTile.column);
            this.movingTile.column = this.endCell.column;
            this.movingTile.row = this.endCell.row;
            this.grid.get(this.endCell.row).set(this.endCell.column, this.movingTile);

            // Counting upward, slot i is read before anything writes it, because so far only slot
            // i-1 and the last slot have been written.
            for (this.chainIndex = 1; this.chainIndex < this.chainSize - 1; this.chainIndex++) {
               this.movingTile = this.grid.get(this.rowIndices.get(this.chainIndex)).get(this.columnIndices.get(this.chainIndex));
               this.targetCell = this.cellGrid.get(this.rowIndices.get(this.chainIndex - 1)).get(this.columnIndices.get(this.chainIndex - 1));
               this.movingTile.column = this.targetCell.column;
               this.movingTile.row = this.targetCell.row;
               this.grid.get(this.targetCell.row).set(this.targetCell.column, this.movingTile);
            }

            // Needs at least two entries: with one, index chainSize - 2 is -1 and the lookup
            // fails; with exactly two, the steps simply swap them.
            this.targetCell = this.cellGrid.get(this.rowIndices.get(this.chainSize - 2)).get(this.columnIndices.get(this.chainSize - 2));
            this.endTile.column = this.targetCell.column;
            this.endTile.row = this.targetCell.row;
            this.grid.get(this.targetCell.row).set(this.targetCell.column, this.endTile);
            return;
         }

         // Backward: every tile shifts toward the end and the last tile wraps to slot 0, so A, B,
         // C becomes C, A, B.
         this.chainSize = this.columnIndices.size;
         this.endTile = this.grid.get(this.rowIndices.get(0)).get(this.columnIndices.get(0));
         this.movingTile = this.grid.get(this.rowIndices.get(this.chainSize - 1)).get(this.columnIndices.get(this.chainSize - 1));
         this.endCell = this.cellGrid.get(this.endTile.row).get(this.endTile.column);
         this.movingTile.column = this.endCell.column;
         this.movingTile.row = this.endCell.row;
         this.grid.get(this.endCell.row).set(this.endCell.column, this.movingTile);

         // Counting downward, each step reads slot i and writes slot i+1, which was already read
         // one step earlier, so no tile is lost.
         for (this.chainIndex = this.chainSize - 2; this.chainIndex > 0; this.chainIndex--) {
            this.movingTile = this.grid.get(this.rowIndices.get(this.chainIndex)).get(this.columnIndices.get(this.chainIndex));
            this.targetCell = this.cellGrid.get(this.rowIndices.get(this.chainIndex + 1)).get(this.columnIndices.get(this.chainIndex + 1));
            this.movingTile.column = this.targetCell.column;
            this.movingTile.row = this.targetCell.row;
            this.grid.get(this.targetCell.row).set(this.targetCell.column, this.movingTile);
         }

         this.targetCell = this.cellGrid.get(this.rowIndices.get(1)).get(this.columnIndices.get(1));
         this.endTile.column = this.targetCell.column;
         this.endTile.row = this.targetCell.row;
         this.grid.get(this.targetCell.row).set(this.targetCell.column, this.endTile);
         return;
      }

      // These two branches repeat the forward and backward moves above step for step, so a change
      // to one direction must be made in both places.
      if (this.closedPath) {
         this.chainSize = this.columnIndices.size;
         this.endTile = this.grid.get(this.rowIndices.get(this.chainSize - 1)).get(this.columnIndices.get(this.chainSize - 1));
         this.movingTile = this.grid.get(this.rowIndices.get(0)).get(this.columnIndices.get(0));
         this.endCell = this.cellGrid.get(this.endTile.row).get(this.endTile.column);
         this.movingTile.column = this.endCell.column;
         this.movingTile.row = this.endCell.row;
         this.grid.get(this.endCell.row).set(this.endCell.column, this.movingTile);

         for (this.chainIndex = 1; this.chainIndex < this.chainSize - 1; this.chainIndex++) {
            this.movingTile = this.grid.get(this.rowIndices.get(this.chainIndex)).get(this.columnIndices.get(this.chainIndex));
            this.targetCell = this.cellGrid.get(this.rowIndices.get(this.chainIndex - 1)).get(this.columnIndices.get(this.chainIndex - 1));
            this.movingTile.column = this.targetCell.column;
            this.movingTile.row = this.targetCell.row;
            this.grid.get(this.targetCell.row).set(this.targetCell.column, this.movingTile);
         }

         this.targetCell = this.cellGrid.get(this.rowIndices.get(this.chainSize - 2)).get(this.columnIndices.get(this.chainSize - 2));
         this.endTile.column = this.targetCell.column;
         this.endTile.row = this.targetCell.row;
         this.grid.get(this.targetCell.row).set(this.targetCell.column, this.endTile);
         return;
      }

      this.chainSize = this.columnIndices.size;
      this.endTile = this.grid.get(this.rowIndices.get(0)).get(this.columnIndices.get(0));
      this.movingTile = this.grid.get(this.rowIndices.get(this.chainSize - 1)).get(this.columnIndices.get(this.chainSize - 1));
      this.endCell = this.cellGrid.get(this.endTile.row).get(this.endTile.column);
      this.movingTile.column = this.endCell.column;
      this.movingTile.row = this.endCell.row;
      this.grid.get(this.endCell.row).set(this.endCell.column, this.movingTile);

      for (this.chainIndex = this.chainSize - 2; this.chainIndex > 0; this.chainIndex--) {
         this.movingTile = this.grid.get(this.rowIndices.get(this.chainIndex)).get(this.columnIndices.get(this.chainIndex));
         this.targetCell = this.cellGrid.get(this.rowIndices.get(this.chainIndex + 1)).get(this.columnIndices.get(this.chainIndex + 1));
         this.movingTile.column = this.targetCell.column;
         this.movingTile.row = this.targetCell.row;
         this.grid.get(this.targetCell.row).set(this.targetCell.column, this.movingTile);
      }

      this.targetCell = this.cellGrid.get(this.rowIndices.get(1)).get(this.columnIndices.get(1));
      this.endTile.column = this.targetCell.column;
      this.endTile.row = this.targetCell.row;
      this.grid.get(this.targetCell.row).set(this.targetCell.column, this.endTile);
   }

   // Stores the effect in the first of four free slots; it is dropped when all are taken.
   protected void queueEffect(int effect) {
      // Slots are tried in order from 1 to 4, so the lowest free slot takes the effect. Its timer
      // restarts at zero and effectQueued is raised. With all four slots used, the call changes
      // nothing, effectQueued included.
      if (!this.effectSlot1Used) {
         this.effectSlot1Used = true;
         this.effectQueued = true;
         this.effectTimer1 = 0.0F;
         this.queuedEffect1 = effect;
      } else if (!this.effectSlot2Used) {
         this.effectSlot2Used = true;
         this.effectQueued = true;
         this.effectTimer2 = 0.0F;
         this.queuedEffect2 = effect;
      } else if (!this.effectSlot3Used) {
         this.effectSlot3Used = true;
         this.effectQueued = true;
         this.effectTimer3 = 0.0F;
         this.queuedEffect3 = effect;
      } else if (!this.effectSlot4Used) {
         this.effectSlot4Used = true;
         this.effectQueued = true;
         this.effectTimer4 = 0.0F;
         this.queuedEffect4 = effect;
      }
   }

   protected void updateDrops(float delta) {
      // Nothing moves until dropDelay passes half a second. After that every call animates,
      // because the delay is not reset here.
      if ((this.dropDelay += delta) > 0.5F) {
         // Falling drops: on landing, the 2x2 block under the drop is removed.
         for (this.dropIndex = 0; this.dropIndex < 10; this.dropIndex++) {
            if (this.dropFalling[this.dropIndex]) {
               // Velocity is updated before position, with a downward gravity of 10 units per
               // second squared. Example: velocity 0 and delta 0.1 give velocity -1 and a fall of
               // 0.1 in that frame.
               this.dropVelocity[this.dropIndex] += -10.0F * delta;
               this.dropY[this.dropIndex] += this.dropVelocity[this.dropIndex] * delta;
               // Any overshoot is clamped to the target and the drop enters its landed phase in
               // this same call, so the wobble loop below also moves it in this frame.
               if (this.dropY[this.dropIndex] < this.dropTargetY[this.dropIndex]) {
                  this.dropY[this.dropIndex] = this.dropTargetY[this.dropIndex];
                  this.dropFalling[this.dropIndex] = false;
                  this.dropLanded[this.dropIndex] = true;
                  Unit cell = this.dropCells[this.dropIndex];
                  int kind = this.dropKinds[this.dropIndex];

                  // Each of the four tiles in the 2x2 block is removed from every tracking list by
                  // identity before its removal starts, so no later match, chain or selection pass
                  // still holds it. The drop's cell must have a column to its right and a row
                  // above it in both grids.
                  ActorSpriteView tile = this.grid.get(cell.row).get(cell.column);
                  ChainResolver.movingTiles.removeValue(tile, true);
                  this.matchedTiles.removeValue(tile, true);
                  this.chainTiles.removeValue(tile, true);
                  this.selectedTiles.removeValue(tile, true);
                  this.pendingTiles.removeValue(tile, true);
                  this.activeCells.removeValue(cell, true);
                  tile.startRemoval(true, kind);
                  cell.setBoss(true, kind);

                  ActorSpriteView rightTile = this.grid.get(cell.row).get(cell.column + 1);
                  Unit rightCell = this.cellGrid.get(cell.row).get(cell.column + 1);
                  ChainResolver.movingTiles.removeValue(rightTile, true);
                  this.matchedTiles.removeValue(rightTile, true);
                  this.chainTiles.removeValue(rightTile, true);
                  this.selectedTiles.removeValue(rightTile, true);
                  this.pendingTiles.removeValue(rightTile, true);
                  this.activeCells.removeValue(rightCell, true);
                  rightTile.startRemoval(false, kind);
                  rightCell.setBoss(false, kind);

                  ActorSpriteView upperTile = this.grid.get(cell.row + 1).get(cell.column);
                  Unit upperCell = this.cellGrid.get(cell.row + 1).get(cell.column);
                  ChainResolver.movingTiles.removeValue(upperTile, true);
                  this.matchedTiles.removeValue(upperTile, true);
                  this.chainTiles.removeValue(upperTile, true);
                  this.selectedTiles.removeValue(upperTile, true);
                  this.pendingTiles.removeValue(upperTile, true);
                  this.activeCells.removeValue(upperCell, true);
                  upperTile.startRemoval(false, kind);
                  upperCell.setBoss(false, kind);

                  ActorSpriteView upperRightTile = this.grid.get(cell.row + 1).get(cell.column + 1);
                  Unit upperRightCell = this.cellGrid.get(cell.row + 1).get(cell.column + 1);
                  ChainResolver.movingTiles.removeValue(upperRightTile, true);
                  this.matchedTiles.removeValue(upperRightTile, true);
                  this.chainTiles.removeValue(upperRightTile, true);
                  this.selectedTiles.removeValue(upperRightTile, true);
                  this.pendingTiles.removeValue(upperRightTile, true);
                  this.activeCells.removeValue(upperRightCell, true);
                  upperRightTile.startRemoval(false, kind);
                  upperRightCell.setBoss(false, kind);
               }
            }
         }

         // Landed drops wobble and bounce until they settle.
         for (this.dropIndex = 0; this.dropIndex < 10; this.dropIndex++) {
            if (this.dropLanded[this.dropIndex]) {
               // The angle swings at 360 degrees per second between -7 and 7 and changes direction
               // at each limit; the third limit hit sets tiltSettling. Example, starting upward
               // from 0: it reaches 7, then -7, then 7 (third hit), then swings down and stops at
               // 0, ending the landing.
               if (this.tiltingDown[this.dropIndex]) {
                  this.dropAngle[this.dropIndex] += -360.0F * delta;
                  if (this.tiltSettling[this.dropIndex]) {
                     if (this.dropAngle[this.dropIndex] < 0.0F) {
                        this.dropAngle[this.dropIndex] = 0.0F;
                        this.dropLanded[this.dropIndex] = false;
                     }
                  } else if (this.dropAngle[this.dropIndex] < -7.0F) {
                     this.dropAngle[this.dropIndex] = -7.0F;
                     this.tiltingDown[this.dropIndex] = false;
                     this.tiltCount[this.dropIndex]++;
                     if (this.tiltCount[this.dropIndex] >= 3) {
                        this.tiltSettling[this.dropIndex] = true;
                     }
                  }
               } else {
                  this.dropAngle[this.dropIndex] += 360.0F * delta;
                  if (this.tiltSettling[this.dropIndex]) {
                     if (this.dropAngle[this.dropIndex] > 0.0F) {
                        this.dropAngle[this.dropIndex] = 0.0F;
                        this.dropLanded[this.dropIndex] = false;
                     }
                  } else if (this.dropAngle[this.dropIndex] > 7.0F) {
                     this.dropAngle[this.dropIndex] = 7.0F;
                     this.tiltingDown[this.dropIndex] = true;
                     this.tiltCount[this.dropIndex]++;
                     if (this.tiltCount[this.dropIndex] >= 3) {
                        this.tiltSettling[this.dropIndex] = true;
                     }
                  }
               }

               // The bounce follows a downward gravity of 8. The first ground contact relaunches
               // it with bounceSpeedSteps[1] and the second ends bouncing. It stops updating once
               // the wobble finishes the drop, whether or not it has settled.
               if (!this.bounceDone[this.dropIndex]) {
                  this.bounceVelocity[this.dropIndex] += -8.0F * delta;
                  this.bounceHeight[this.dropIndex] += this.bounceVelocity[this.dropIndex] * delta;
                  if (this.bounceHeight[this.dropIndex] < 0.0F) {
                     this.bounceHeight[this.dropIndex] = 0.0F;
                     this.bounceCount[this.dropIndex]++;
                     if (this.bounceCount[this.dropIndex] > 1) {
                        this.bounceDone[this.dropIndex] = true;
                     } else {
                        this.bounceVelocity[this.dropIndex] = bounceSpeedSteps[this.bounceCount[this.dropIndex]];
                     }
                  }
               }

               // The draw position is refreshed for every landed drop in this frame, including the
               // frame in which it finishes.
               this.dropDrawX[this.dropIndex] = this.dropX[this.dropIndex];
               this.dropDrawY[this.dropIndex] = this.dropY[this.dropIndex] + this.bounceHeight[this.dropIndex];
               // The drop is finished once the wobble clears dropLanded: its cell is marked
               // settled and the active count goes down by one.
               if (!this.dropLanded[this.dropIndex]) {
                  this.dropCells[this.dropIndex].settled = true;
                  // The last drop to finish ends the run. Trails are cleared and onDropsFinished
                  // is called only when trailsActive is set; otherwise neither happens.
                  if (--this.activeDrops <= 0) {
                     this.activeDrops = 0;
                     this.dropsFinished = true;
                     this.dropsRunning = false;
                     if (this.trailsActive) {
                        this.trailsActive = false;
                        this.trails.clear();
                        this.onDropsFinished();
                     }
                  }
               }
            }
         }
      }
   }

    /*
     * Runs the per-frame spawning and level-end logic for a grid-based level. Each update adds frame
     * time to a timer and, every 0.3 seconds while spawns remain, picks one eligible grid cell and
     * launches a pooled homing effect from it toward the level scene's target actor. The grid is two
     * parallel row-major arrays, cell views and tokens, always read at the same row and column. Scan
     * counters and the current cell live in static MatchLogic fields, so after a scan they hold the
     * last cell looked at. Once the scene's countdown is active and spawns run out, update switches
     * the level into its results state and calls the completion routine for the current mode.
     */
    protected int spawnedEffectCount;
    /**
     * Decremented once per launched effect after being copied into MatchLogic.spawnBudget, so the
     * static copy is one higher than this after a launch. Update never checks it for zero.
     */
    protected int spawnBudget;
    /**
     * When true, update keeps spawning but never runs the level-end block.
     */
    protected boolean endSuppressed;
    /**
     * Indexed [row][column] and read in step with tokens, so both need rowCount rows of
     * columnCount entries or get throws.
     */

    /**
     * Effects the bolt sweep in update launches (one piece sent these to beginMoveTurn; its list held
     * pieces, so it is introPieces now).
     */
    protected Array<BaseEffect> effects = new Array<>();
    protected Array<ActorSpriteView> introPieces = new Array<>();
    /**
     * Builds a fresh BaseEffect whenever obtain finds the pool empty.
     */
    /**
     * Lamp, Signal, SparkleParticle, FloatingSprite, Marker and Projectile are built with no
     * arguments, so these pools do not depend on assets at all.
     */

    /**
     * Pool.obtain returns a previously freed BaseEffect if one is available and only falls back to
     * newObject when the pool is empty.
     */

    /**
     * libGDX Pool that reuses freed effects and builds a new BaseEffect only when none is free.
     * Each World has its own pool.
     */
    /**
     * Lamp, Signal and Marker instances are created only when their pool is empty and are
     * otherwise reused.
     */
    /**
     * obtain returns a pooled Lamp, or builds one through newObject when the pool is empty.
     * updateWave adds each obtained effect to activeEffects.
     */
    /**
     * Source of every BaseEffect fired here. Callers keep calling obtain until the effect's inUse
     * flag is clear, and an in-use instance drawn this way is taken off the pool's free list
     * rather than restarted.
     */
    /**
     * Each pool hands back a freed instance on obtain() if it has one and only calls newObject
     * when it is empty.
     */
    /**
     * obtain hands back a freed BaseEffect when one is available and only calls newObject, a plain
     * constructor, when the pool is empty.
     */
    protected final Pool<BaseEffect> effectPool = new Pool<BaseEffect>() {
        @Override
        protected BaseEffect newObject() {
            return new BaseEffect();
        }
    };
    protected boolean levelComplete;
    protected int comboCount;
    protected boolean resultsPending;
    /**
     * Selects the branch in update. Mode 0 picks effect kind 0 or 1 at random, mode 1 uses kind 2
     * and mode 2 uses kind 3. Any other value spawns nothing and ends the level without a
     * completion call.
     */
    protected int spawnMode;
    /**
     * Gates spawning and drives the level end. It is lowered only while the scene's countdown is
     * active.
     */
    protected int remainingSpawns;
    protected boolean levelRunning;
    protected boolean inputEnabled;
    protected boolean showResults;
    protected boolean visible;
    protected int stepCount;
    protected boolean finished;
    protected int elapsedTicks;
    protected boolean loaded;
    protected boolean muted;
    protected int[] values;
    protected boolean resetPending;

    protected void update(float dt) {
        // With 0.016-second frames the timer passes 0.3 after about 19 frames (19 × 0.016 =
        // 0.304), giving one spawn attempt per roughly 19 frames.
        this.spawnTimer += dt;
        if (this.spawnTimer > 0.3f && this.remainingSpawns > 0) {
            // Set to zero rather than reduced by 0.3, so any overshoot is dropped. When no spawns
            // remain the timer is never reset and keeps growing.
            this.spawnTimer = 0.0f;
            int i = this.spawnMode;
            // Scan the grid from a random start cell and launch one effect from the first free, full-health cell.
            if (i == 0) {
                LevelRenderer gs = this.game;
                BoardLogic.columnCount = this.columns2;
                BoardLogic.rowCount = this.rows2;
                BoardLogic.delay = 0.1f;
                BoardLogic.spawnBudget = this.spawnBudget;
                // nextInt throws if rowCount or columnCount is zero, so the grid must be non-empty
                // whenever a spawn is due.
                int baseRow = this.random.nextInt(BoardLogic.rowCount);
                int baseCol = this.random.nextInt(BoardLogic.columnCount);
                BoardLogic.row = 0;
                scan:
                while (true) {
                    if (BoardLogic.row >= BoardLogic.rowCount) break;
                    BoardLogic.column = 0;
                    while (BoardLogic.column < BoardLogic.columnCount) {
                        // The random base offset wraps around with modulo, so every cell is
                        // visited once. For example, with rowCount 4 and baseRow 3, rowIndex 2
                        // maps to row (2 + 3) % 4 = 1.
                        int row = (BoardLogic.row + baseRow) % BoardLogic.rowCount;
                        int col = (BoardLogic.column + baseCol) % BoardLogic.columnCount;
                        BoardLogic.currentTile = this.grid.get(row).get(col);
                        BoardLogic.currentCell = this.cellGrid.get(row).get(col);
                        // A cell qualifies only if it is neither busy nor already targeted, both
                        // it and its token are at full health of 100, the token is unlocked, and
                        // all five placement flags are set.
                        if (!BoardLogic.currentTile.busy && !BoardLogic.currentTile.targeted && BoardLogic.currentCell.state == 100 && !BoardLogic.currentCell.blocking && BoardLogic.currentTile.state == 100 && BoardLogic.currentTile.ready && BoardLogic.currentTile.linkedFlag && BoardLogic.currentTile.charged2 && BoardLogic.currentTile.aimed && BoardLogic.currentTile.bound) {
                            boolean tdsPick = this.random.nextBoolean();
                            this.spawnBudget--;
                            // Marking the cell targeted stops later scans from launching a second
                            // effect from the same cell.
                            BoardLogic.currentTile.targeted = true;
                            if (tdsPick) {
                                BoardLogic.effect = this.effectPool.obtain();
                                // Keeps drawing from the pool until it gets an effect that is not
                                // active.
                                while (BoardLogic.effect.active) {
                                    BoardLogic.effect = this.effectPool.obtain();
                                }
                                // random.nextInt(1) always returns 0, so the last argument is 0 on
                                // every call.
                                BoardLogic.effect.initBolt(BoardLogic.currentTile, this.game.currentCreature.posX, this.game.currentCreature.posY, 0.0f, this.assets, this, false, 0, this.random.nextInt(1));
                                this.effects.add(BoardLogic.effect);
                                this.spawnedEffectCount++;
                                // Without an active countdown the effect still launches, but
                                // neither counter falls, so spawning repeats every 0.3 seconds for
                                // as long as remainingSpawns stays positive.
                                if (gs.countdownActive) {
                                    gs.remainingCount--;
                                    this.remainingSpawns--;
                                    gs.updateCounter();
                                }
                            } else {
                                BoardLogic.effect = this.effectPool.obtain();
                                while (BoardLogic.effect.active) {
                                    BoardLogic.effect = this.effectPool.obtain();
                                }
                                BoardLogic.effect.initBolt(BoardLogic.currentTile, this.game.currentCreature.posX, this.game.currentCreature.posY, 0.0f, this.assets, this, false, 1, this.random.nextInt(1));
                                this.effects.add(BoardLogic.effect);
                                this.spawnedEffectCount++;
                                if (gs.countdownActive) {
                                    gs.remainingCount--;
                                    this.remainingSpawns--;
                                    gs.updateCounter();
                                }
                            }
                            // Launches at most one effect per tick. If no cell qualifies, nothing
                            // launches and the timer has already been reset, so the next attempt
                            // waits another 0.3 seconds.
                            break scan;
                        }
                        BoardLogic.column++;
                    }
                    BoardLogic.row++;
                }
            } else if (i == 1) {
                LevelRenderer gs = this.game;
                BoardLogic.columnCount = this.columns2;
                BoardLogic.rowCount = this.rows2;
                BoardLogic.delay = 0.1f;
                BoardLogic.spawnBudget = this.spawnBudget;
                int baseRow = this.random.nextInt(BoardLogic.rowCount);
                int baseCol = this.random.nextInt(BoardLogic.columnCount);
                BoardLogic.row = 0;
                scan:
                while (true) {
                    if (BoardLogic.row >= BoardLogic.rowCount) break;
                    BoardLogic.column = 0;
                    while (BoardLogic.column < BoardLogic.columnCount) {
                        int row = (BoardLogic.row + baseRow) % BoardLogic.rowCount;
                        int col = (BoardLogic.column + baseCol) % BoardLogic.columnCount;
                        BoardLogic.currentTile = this.grid.get(row).get(col);
                        BoardLogic.currentCell = this.cellGrid.get(row).get(col);
                        // Same eligibility test as mode 0; the only differences are the fixed
                        // effect kind and the single pool draw.
                        if (!BoardLogic.currentTile.busy && !BoardLogic.currentTile.targeted && BoardLogic.currentCell.state == 100 && !BoardLogic.currentCell.blocking && BoardLogic.currentTile.state == 100 && BoardLogic.currentTile.ready && BoardLogic.currentTile.linkedFlag && BoardLogic.currentTile.charged2 && BoardLogic.currentTile.aimed && BoardLogic.currentTile.bound) {
                            this.spawnBudget--;
                            BoardLogic.currentTile.targeted = true;
                            BoardLogic.effect = this.effectPool.obtain();
                            // Effect kind is fixed at 2 for this mode.
                            BoardLogic.effect.initBolt(BoardLogic.currentTile, this.game.currentCreature.posX, this.game.currentCreature.posY, 0.0f, this.assets, this, false, 2, this.random.nextInt(1));
                            this.effects.add(BoardLogic.effect);
                            this.spawnedEffectCount++;
                            if (gs.countdownActive) {
                                gs.remainingCount--;
                                this.remainingSpawns--;
                                gs.updateCounter();
                            }
                            break scan;
                        }
                        BoardLogic.column++;
                    }
                    BoardLogic.row++;
                }
            } else if (i == 2) {
                LevelRenderer gs = this.game;
                BoardLogic.columnCount = this.columns2;
                BoardLogic.rowCount = this.rows2;
                BoardLogic.delay = 0.1f;
                BoardLogic.spawnBudget = this.spawnBudget;
                int baseRow = this.random.nextInt(BoardLogic.rowCount);
                int baseCol = this.random.nextInt(BoardLogic.columnCount);
                BoardLogic.row = 0;
                scan:
                while (true) {
                    if (BoardLogic.row >= BoardLogic.rowCount) break;
                    BoardLogic.column = 0;
                    while (BoardLogic.column < BoardLogic.columnCount) {
                        int row = (BoardLogic.row + baseRow) % BoardLogic.rowCount;
                        int col = (BoardLogic.column + baseCol) % BoardLogic.columnCount;
                        BoardLogic.currentTile = this.grid.get(row).get(col);
                        BoardLogic.currentCell = this.cellGrid.get(row).get(col);
                        if (!BoardLogic.currentTile.busy && !BoardLogic.currentTile.targeted && BoardLogic.currentCell.state == 100 && !BoardLogic.currentCell.blocking && BoardLogic.currentTile.state == 100 && BoardLogic.currentTile.ready && BoardLogic.currentTile.linkedFlag && BoardLogic.currentTile.charged2 && BoardLogic.currentTile.aimed && BoardLogic.currentTile.bound) {
                            this.spawnBudget--;
                            BoardLogic.currentTile.targeted = true;
                            BoardLogic.effect = this.effectPool.obtain();
                            // Effect kind is fixed at 3 for this mode.
                            BoardLogic.effect.initBolt(BoardLogic.currentTile, this.game.currentCreature.posX, this.game.currentCreature.posY, 0.0f, this.assets, this, false, 3, this.random.nextInt(1));
                            this.effects.add(BoardLogic.effect);
                            this.spawnedEffectCount++;
                            if (gs.countdownActive) {
                                gs.remainingCount--;
                                this.remainingSpawns--;
                                gs.updateCounter();
                            }
                            break scan;
                        }
                        BoardLogic.column++;
                    }
                    BoardLogic.row++;
                }
            }
        }

        // Checked on every frame, not only on spawn ticks. A countdown that starts with
        // remainingSpawns already at zero therefore ends the level on the first update.
        if (this.game.countdownActive && this.remainingSpawns < 1 && !this.endSuppressed) {
            this.levelComplete = true;
            this.levelRunning = false;
            this.showResults = true;
            markFinished();
            // Input, pause, drag and combo state are cleared after the reset call, so these values
            // hold even if endLevelReset changes them.
            this.inputEnabled = false;
            this.resultsPending = true;
            this.paused = false;
            this.dragging = false;
            this.comboCount = 0;
            // Mode 0 reports level completion. Modes 1 and 2 report their own completion and also
            // clear bonusActive.
            switch (this.spawnMode) {
                case 0:
                    ActorSpriteView.completeLevel(this, true);
                    break;
                case 1:
                    ActorSpriteView.completeChallenge(this, true);
                    this.bonusActive = false;
                    break;
                case 2:
                    ActorSpriteView.completeBonus(this, true);
                    this.bonusActive = false;
                    break;
            }
            beginFade(false, false);
        }
    }

    /*
     * Turns a level's token grid into pooled sprite blocks, one per cell, and files each block into
     * the lists the rest of the world reads. initCollisionGrid walks cellGrid row by row and column by
     * column. For each cell it picks a color index, either the next entry of the level's iBT sequence
     * or a random entry of columnOrder, obtains a block from blockPool and initializes it according to
     * the token's type and flags. The block is then appended to the matching row of grid. assets,
     * levelInfo, cellGrid, columnOrder, random, score, rows2, columns2 and the list fields must all be
     * set before the build runs.
     */
    /**
     * Holds the pools, grids, lists and counters a board is built from. The pools hand back freed
     * instances before creating new ones, so rebuilding a board reuses effect and block objects
     * instead of allocating fresh ones each time.
     */
    //pool
    /**
     * Pool for the phase 4 to 6 flashes, drawn the same way but skipping instances whose active
     * flag is set.
     */
    /**
     * Supplies the StationaryEffect objects that advanceStages queues in pendingEffects.
     */
    /**
     * Supplies StationaryEffect objects to the try methods, creating a new one whenever the pool
     * is empty.
     */
    /**
     * Same reuse scheme as effectPool, for StationaryEffect instances.
     */
    protected final Pool<StationaryEffect> effectPool2 = new Pool() {
        @Override
        protected Object newObject() {
            // Created only when effectPool2 has no freed instance to hand back.
            return new StationaryEffect();
        }
    };

    /**
     * tickTimer uses this as seconds elapsed, adding each frame delta to it.
     */
    protected float cellSize;


    Unit activeTile;

    /**
     * Filled with every block initialized through initEntering. Cleared at the start of each
     * build.
     */
    protected Array<ActorSpriteView> hazardList = new Array<>();
    /**
     * Receives only blocks whose token has isFullBlock set. Blocks with one missing side are
     * counted in Counter instead and are not added here.
     */
    protected Array<ActorSpriteView> blockList = new Array<>();
    /**
     * Gets every block built from a type 108 cell. This list is not cleared in initCollisionGrid,
     * so it keeps growing unless emptied elsewhere between builds.
     */
    /**
     * Blocks the freeze step tries first when it looks for a neighbour to freeze.
     */
    protected Array<ActorSpriteView> candidateCars = new Array<>();
    protected Array<BaseEffect> activeShots = new Array<>();
    protected Array<ActorSpriteView> chainList = new Array<>();
    protected int turnIndex;
    protected boolean isSettled;

    // Builds a block for every cell of the level and sorts it into the matching lists.
    protected void initCollisionGrid() {
        // Only these two lists are cleared. grid, chainList, candidateCars and the Counter
        // collections are appended to, so they carry over whatever they held before the call.
        hazardList.clear();
        blockList.clear();

        // Defaults to 1 so the modulo in count4 % length never divides by zero. With an iRT of
        // length 3, the fourth rotator (count4 = 3) uses iRT[0] again.
        int length=1;
        if(levelInfo.iRT!=null){
            length=levelInfo.iRT.length;
        }

        // Read position in levelInfo.iBT. It advances only when a color is actually taken from
        // iBT, so a cell's fixed color depends on how many colored cells came before it in
        // row-major order.
        int count = 0;
        // Sequence number handed to chain links through setOrder. In row-major order the links get
        // 0, 1, 2 and so on, across all cell types.
        int count2 = 0;

        // Counts rotators across the whole grid, so iRT values are cycled in the order rotators
        // are met, not per row.
        int count4 = 0;

        // Read once so every cell in this build uses the same coloring rule. When it is true, iBT
        // must contain at least as many entries as there are cells that consume one, or the
        // indexing throws.
        boolean hasInnerBlockTypes = levelInfo.hIBT;

        // Declared outside the loops: a cell whose type is not handled re-adds the previous block.
        ActorSpriteView block = null;

        // Rows are visited top to bottom and columns left to right. This row-major order defines
        // which iBT entry, which iRT entry and which chain index each cell receives.
        for (int i = 0; i < rows2; i++) {
            // A fresh row is appended for every i, including rows whose cells reuse a previous
            // block, so grid gains exactly rows2 rows per call.
            grid.add(new Array<ActorSpriteView>());

            // Indexes the row just appended rather than using i, so the right row is filled even
            // when grid already held rows before the call.
            int idx = grid.size - 1;

            for (int j = 0; j < columns2; j++) {

                Unit token = cellGrid.get(i).get(j);

                // token.type picks the block family, and the token's boolean flags then pick the
                // variant inside that family.
                int target = token.state;
                Vector2 pos = token.position;
                float x = pos.x;
                float y = pos.y;
                int column = token.column;
                int row = token.row;

                int colorIdx;

                // Types 100, 101 and 104 share the same variant chain and differ mainly in the two
                // boolean arguments passed after the color and type code. 100 passes false,false,
                // 101 passes false,true and 104 passes true,false.
                switch (target) {

                    case 100: {
                        // Only the first true flag in this chain counts. A token with several
                        // flags set is built as whichever variant is tested first.
                        if (token.isFullBlock) {

                            // Same coloring rule as every colored variant below. Take iBT[count]
                            // and advance, or draw columnOrder[random.nextInt(score)]. On a
                            // 3-column grid where every cell consumes a color, cell (1,0) receives
                            // iBT[3].
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            // Every cell obtains its own pooled block. A block reused from the
                            // pool keeps its previous field values until the init call and the
                            // assignments below overwrite them.
                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // The last five flags are all true only for full blocks. Each
                            // missing-side variant below sets the matching one of the first four
                            // to false, and all of them set the fifth to false.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    true,
                                    true
                            );

                            // Only the full variant joins blockList. The four missing-side
                            // variants instead bump one of Counter.countA to countD.
                            blockList.add(block);
                        } else if (token.isRotator) {

                            // Rotators take no color and do not advance count. Their iBT read
                            // position stays where the previous colored cell left it.
                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Reads iRT at the wrapped index, so the values repeat when there are
                            // more rotators than entries.
                            block.initRotator(
                                    x,
                                    y,
                                    assets,
                                    levelInfo.iRT[count4 % length],
                                    config,
                                    this
                            );

                            count4 += 1;

                            // Added without a duplicate check, unlike the activeUnits
                            // registrations below.
                            ChainResolver.rotatingUnits.add(block);
                        } else if (token.missingFirst) {

                            // First side missing. The first of the last five flags is false, and
                            // Counter.countA records how many such blocks were built.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Same as the full block except that the first side flag and the final
                            // flag are false.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    false,
                                    true,
                                    true,
                                    true,
                                    false
                            );

                            ChainResolver.countA++;

                        } else if (token.missingSecond) {

                            // Second side missing. Only the second side flag is false, and
                            // Counter.countB counts it.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    false,
                                    true,
                                    true,
                                    false
                            );

                            ChainResolver.countB++;
                        } else if (token.missingThird) {

                            // Third side missing. Only the third side flag is false, and
                            // Counter.countC counts it.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    false,
                                    true,
                                    false
                            );

                            ChainResolver.countC++;
                        } else if (token.missingFourth) {

                            // Fourth side missing. Only the fourth side flag is false, and
                            // Counter.countD counts it.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            // The cell is set through setCell here, while the first three missing
                            // variants assign column and row directly.
                            block.setCell(column, row);

                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    false,
                                    false
                            );

                            ChainResolver.countD++;


                        } else if (token.isSpecial) {
                            // In type 100 cells the special kinds are matched as 16 to 20. Types
                            // 101 and 104 match 256 to 260 instead. A kind outside the listed
                            // values runs no case, so block still refers to the previous cell's
                            // block when the row is filled.
                            switch (token.specialKind) {
                                case 16: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Kinds 16 and 17 produce type codes 400 and 401. The type
                                    // code is the only difference between the two.
                                    block.initAt(x, y, colorIdx, 400, false, false, assets, config, this, false);

                                    // contains(block, true) compares by identity. The same pooled
                                    // instance is therefore never listed twice in activeUnits,
                                    // even if a freed block is handed out again while it is still
                                    // listed.
                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);
                                    break;
                                }
                                case 17: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    block.initAt(x, y, colorIdx, 401, false, false, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);
                                    break;
                                }
                                case 18: {
                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Kinds 18 and 19 both build type 502 blocks and differ only
                                    // in hasShadow. The flag is assigned before initAt is called
                                    // on the block.
                                    block.hasShadow = true;
                                    block.initAt(x, y, colorIdx, 502, false, false, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);

                                    break;
                                }
                                case 19: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    block.hasShadow = false;
                                    block.initAt(x, y, colorIdx, 502, false, false, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);

                                    break;
                                }
                                case 20: {
                                    // Kind 20 uses the fixed color index 6 and takes no iBT entry.
                                    // Cells after it read the same iBT position they would have
                                    // read without it.
                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    block.initAt(x, y, 6, 402, false, false, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);
                                    break;
                                }
                            }


                        } else if (token.isChainLink) {


                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Chain links are initialized with initFromSpawn and then numbered by
                            // setOrder with the running count2. They are kept in chainList in that
                            // same order.
                            block.initFromSpawn(x, y, colorIdx, assets, config, this, false);
                            block.setOrder(false, count2);
                            chainList.add(block);
                            count2 += 1;


                            // Called after setOrder and chainList registration, so it runs on a
                            // block that is already numbered and listed.
                            block.pickVariant();


                        } else if (token.isHazard) {

                            // Hazards take no color and do not advance count. They are the only
                            // blocks added to hazardList.
                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // The two booleans after the position are false,false for type 100.
                            // Type 101 passes false,true and type 104 passes true,false.
                            block.initEntering(x, y, false, false, assets, config, 1, this, false);
                            hazardList.add(block);

                        } else if (token.isCountdown) {


                            // Countdown blocks take a color like the others and pass 3 to
                            // initCountdown.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Countdown blocks are not added to any list here. They reach the
                            // board only through grid.
                            block.initCountdown(x, y, false, assets, config, 3, colorIdx, this);



                        } else {


                            // A token with none of the tested flags becomes a plain type 100
                            // block, still consuming a color.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.setCell(column, row);

                            block.initAt(x, y, colorIdx, 100, false, false, assets, config, this, false);
                        }


                        break;
                    }

                    // Mirrors type 100, but the second positional boolean of every init call is
                    // true. The chain links and the order of some tests also differ.
                    case 101: {
                        if (token.isFullBlock) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Identical to the type 100 full block except for the sixth argument,
                            // which is true.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    true,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    true,
                                    true
                            );

                            blockList.add(block);
                        } else if (token.isRotator) {

                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Rotators here use initRotatorOriented with the extra flags
                            // false,true. They draw from iRT with the same wrapping counter as the
                            // other types.
                            block.initRotatorOriented(
                                    x,
                                    y,
                                    assets,
                                    levelInfo.iRT[count4 % length],
                                    config,
                                    this,
                                    false,
                                    true
                            );

                            count4 += 1;

                            ChainResolver.rotatingUnits.add(block);
                        } else if (token.missingFirst) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing first side, with the same flag pattern as in type 100 but
                            // with the sixth argument set to true.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    true,
                                    assets,
                                    config,
                                    this,
                                    false,
                                    true,
                                    true,
                                    true,
                                    false
                            );

                            ChainResolver.countA++;

                        } else if (token.missingSecond) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing second side, with Counter.countB incremented below.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    true,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    false,
                                    true,
                                    true,
                                    false
                            );

                            ChainResolver.countB++;
                        } else if (token.missingThird) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing third side, with Counter.countC incremented below.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    true,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    false,
                                    true,
                                    false
                            );

                            ChainResolver.countC++;


                        } else if (token.missingFourth) {


                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Missing fourth side, with Counter.countD incremented below.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    true,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    false,
                                    false
                            );

                            ChainResolver.countD++;

                        } else if (token.isHazard) {

                            // Here the hazard test comes before the special test, the reverse of
                            // types 100 and 104. This only matters for a token with both flags
                            // set.
                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // The fourth argument is true for type 101 hazards. Types 100 and 104
                            // pass false.
                            block.initEntering(x, y, false, true, assets, config, 1, this, false);
                            hazardList.add(block);

                        } else if (token.isSpecial) {
                            switch (token.specialKind) {
                                // Same five special builds as in type 100, keyed 256 to 260, with
                                // the sixth init argument true.
                                case 256: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Type code 400, registered once in activeUnits like every
                                    // special.
                                    block.initAt(x, y, colorIdx, 400, false, true, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);
                                    break;
                                }
                                case 257: {


                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Type code 401. Otherwise the same as kind 256.
                                    block.initAt(x, y, colorIdx, 401, false, true, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);
                                    break;
                                }
                                case 258: {


                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Shadowed 502 variant. Kind 259 below is the same without the
                                    // shadow.
                                    block.hasShadow = true;
                                    block.initAt(x, y, colorIdx, 502, false, true, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);

                                    break;
                                }
                                case 259: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    block.hasShadow = false;
                                    block.initAt(x, y, colorIdx, 502, false, true, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);

                                    break;
                                }
                                case 260: {
                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Fixed color 6 with type code 402. No iBT entry is consumed.
                                    block.initAt(x, y, 6, 402, false, true, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);
                                    break;
                                }
                            }


                        } else if (token.isChainLink) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Same start as the other chain links. The assignments below then
                            // adjust it for type 101.
                            block.initFromSpawn(x, y, colorIdx, assets, config, this, false);
                            block.setOrder(false, count2);

                            // These assignments run after initFromSpawn and setOrder, so they
                            // replace whatever values those calls left. In type 101 the link
                            // starts drawable and not dropping or animating.
                            block.drawable = true;
                            block.dropping = false;
                            block.animating = false;

                            // Only type 101 chain links set chained here. Types 100 and 104 leave
                            // it as the init calls set it.
                            block.chained = true;

                            chainList.add(block);
                            count2 += 1;


                            block.pickVariant();

                        } else {

                            // Type 101 has no countdown branch. A token with isCountdown set falls
                            // through to this plain block and still takes a color.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Plain type 100 block with the sixth argument true, as for every type
                            // 101 cell.
                            block.initAt(x, y, colorIdx, 100, false, true, assets, config, this, false);
                        }
                        break;
                    }
                    // Three tile types share one build. All three produce type code 102.
                    case 102:
                    case 103:
                    case 106:
                        // Always random, even when hIBT is set, and count is left untouched. These
                        // cells never shift which iBT entry later cells receive.
                        colorIdx = columnOrder[(random.nextInt(score))];
                        block = blockPool.obtain();

                        block.column = column;
                        block.row = row;
                        // Both positional booleans are false whichever of 102, 103 or 106 the
                        // token had.
                        block.initAt(x, y, colorIdx, 102, false, false, assets, config, this, false);
                        break;

                    // Mirrors type 100, but the fifth init argument is true. Rotators and chain
                    // links also get fromLeft set.
                    case 104: {
                        if (token.isFullBlock) {
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Full block with the fifth argument true and the sixth false, the
                            // reverse of type 101.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    true,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    true,
                                    true
                            );

                            blockList.add(block);
                        } else if (token.isRotator) {

                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Plain initRotator as in type 100, then fromLeft is set afterwards.
                            block.initRotator(
                                    x,
                                    y,
                                    assets,
                                    levelInfo.iRT[count4 % length],
                                    config,
                                    this
                            );

                            // Set after initRotator, so this value replaces whatever that call
                            // left in fromLeft.
                            block.fromLeft = true;

                            count4 += 1;

                            ChainResolver.rotatingUnits.add(block);
                        } else if (token.missingFirst) {
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing first side with the type 104 flags true,false.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    true,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    false,
                                    true,
                                    true,
                                    true,
                                    false
                            );

                            ChainResolver.countA++;
                        } else if (token.missingSecond) {
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing second side, counted in Counter.countB.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    true,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    false,
                                    true,
                                    true,
                                    false
                            );

                            ChainResolver.countB++;
                        } else if (token.missingThird) {
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing third side, counted in Counter.countC.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    true,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    false,
                                    true,
                                    false
                            );

                            ChainResolver.countC++;
                        } else if (token.missingFourth) {
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Missing fourth side, counted in Counter.countD.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    true,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    false,
                                    false
                            );

                            ChainResolver.countD++;

                        } else if (token.isSpecial) {
                            // Special kinds 256 to 260, with the fifth init argument true.
                            switch (token.specialKind) {
                                case 256: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Type code 400 with the type 104 flags.
                                    block.initAt(x, y, colorIdx, 400, true, false, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);
                                    break;
                                }
                                case 257: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Type code 401 with the type 104 flags.
                                    block.initAt(x, y, colorIdx, 401, true, false, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);
                                    break;
                                }
                                case 258: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Shadowed 502 variant for type 104.
                                    block.hasShadow = true;
                                    block.initAt(x, y, colorIdx, 502, true, false, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);

                                    break;
                                }
                                case 259: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Unshadowed 502 variant for type 104.
                                    block.hasShadow = false;
                                    block.initAt(x, y, colorIdx, 502, true, false, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);

                                    break;
                                }
                                case 260: {
                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Fixed color 6, type code 402. No iBT entry is taken.
                                    block.initAt(x, y, 6, 402, true, false, assets, config, this, false);

                                    if (!ChainResolver.activeUnits.contains(block, true))
                                        ChainResolver.activeUnits.add(block);
                                    break;
                                }
                            }

                        } else if (token.isChainLink) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Chain link built like the others, then adjusted below for type 104.
                            block.initFromSpawn(x, y, colorIdx, assets, config, this, false);
                            block.setOrder(false, count2);

                            // Unlike type 101, the link starts not drawable. It is also marked
                            // fromLeft and is not marked chained.
                            block.drawable = false;
                            block.dropping = false;
                            block.animating = false;

                            block.fromLeft = true;
                            chainList.add(block);
                            count2 += 1;


                            block.pickVariant();

                        } else if (token.isHazard) {

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // The third argument is true for type 104 hazards, and the fourth is
                            // false.
                            block.initEntering(x, y, true, false, assets, config, 1, this, false);
                            hazardList.add(block);
                        } else if (token.isCountdown) {


                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Type 104 countdown, same as type 100 except that the third argument
                            // is true.
                            block.initCountdown(x, y, true, assets, config, 3, colorIdx, this);



                        } else {


                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Fallback plain block with the fifth argument true and the sixth
                            // false.
                            block.initAt(x, y, colorIdx, 100, true, false, assets, config, this, false);
                        }
                        break;
                    }
                    // Gates take no color and do not advance count. token.flipped is passed
                    // straight through as the fifth argument.
                    case 107:

                        block = blockPool.obtain();

                        block.column = column;
                        block.row = row;

                        if (token.flipped) {
                            block.initGate(x, y, assets, config, true, this);
                        } else {
                            block.initGate(x, y, assets, config, false, this);
                        }
                        break;
                    // Cars take no color. Each one is added to candidateCars and raises
                    // specialCount by one.
                    case 108:
                        block = blockPool.obtain();

                        block.column = column;
                        block.row = row;

                        block.initCar(x, y, assets, config, this);


                        candidateCars.add(block);

                        specialCount += 1;

                        break;
                }

                // Runs for every cell, whichever branch was taken. Each grid row therefore ends up
                // with exactly columns2 entries, matching the cellGrid row it came from.
                grid.get(idx).add(block);
            }
        }

    }

    /*
     * Drives a timed projectile spawner for an intro sequence that reuses objects from a pool. Each
     * update2 call advances five independent spawn timers. While phaseOne or phaseTwo is set, any
     * timer past its interval emits a burst of Projectile objects from obstaclePool, which are
     * launched and appended to obstacles. The phases run in the order phaseOne, phaseTwo, introDone,
     * switched when elapsed2 passes 3, 5 and 5.7; at the end every entry in effects gets beginMoveTurn
     * and the list is emptied. random, obstacles and effects must be set before the first call.
     */
    /**
     * Static, so every instance shares it; all spawn heights are fractions of it, so it must be
     * set before update2 runs.
     */

    /**
     * Static, so one value is shared by every World; the floating-sprite heights in update4 are
     * fractions of it.
     */
    protected static float screenHeight;
    /**
     * Loop bound and counter for every spawn burst; since they are fields, after update2 they keep
     * the values of the last loop that ran.
     */
    int count2;
    int index;

    protected boolean isFinished;

    /**
     * Every projectile obtained in update2 is appended here; update2 never removes any.
     */
    protected Array<Projectile> obstacles = new Array<>();

    /**
     * Scratch reference to the projectile currently being launched, overwritten on each loop pass.
     */
    Projectile bubbleRef;

    /**
     * One timer per burst kind A to E, each checked against its own interval.
     */
    protected float spawnTimerA;
    protected float spawnTimerB;
    protected float spawnTimerC;
    protected float spawnTimerD;
    protected float spawnTimerE;

    protected float angle;

    protected boolean bonus;
    /**
     * Phase clock compared against 3, 5 and 5.7; update2 reads it but does not advance it.
     */
    protected float elapsed2;
    protected boolean finished8;
    protected boolean escaped;
    /**
     * The if/else chain in update2 acts on at most one of these per call, tested in this order.
     */
    protected boolean phaseOne, phaseTwo, introDone;

    // Spawns projectile waves during the two intro phases; once the last phase ends,
    // the effects are released and cleared.
    protected void update2(float elapsedTime) {
        // All timers advance on every call, even after both spawning phases are over.
        spawnTimerA += elapsedTime;
        spawnTimerB += elapsedTime;
        spawnTimerC += elapsedTime;
        spawnTimerD += elapsedTime;
        spawnTimerE += elapsedTime;

        if (phaseOne) {
            if (spawnTimerA > 0.3f) {
                // The modulo keeps the overshoot: at 0.35 the burst fires and 0.05 carries into
                // the next interval. A frame spanning two intervals still fires only one burst.
                spawnTimerA %= 0.3f;
                float mild = screenHeight / 4f;
                // nextInt(2) + 2 gives a burst of 2 or 3.
                count2 = random.nextInt(2) + 2;
                for (index = 0; index < count2; ++index) {
                    // Picks the quarter or the three-quarter band at random; with screenHeight
                    // 800, e is 200 or 600 and mild is 200.
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomAbove(random, 3.0F, 9.5F);
                    // The fifth argument tags the burst kind: A to E pass 0 to 4. Phase one passes
                    // false as the last argument, and phase two passes true.
                    bubbleRef.launch(x, y, 0.0F, this, 0, 0.0F, GameUtils.randomAround(random, 3.0F, y, 0.5F), false);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerB > 0.6f) {
                spawnTimerB %= 0.6f;
                float mild = screenHeight / 4f;
                // Burst of 1 or 2.
                count2 = random.nextInt(2) + 1;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomAbove(random, 4.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 1, 0.0F, GameUtils.randomAround(random, 3.0F, y, 0.5F), false);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerC > 0.3f) {
                spawnTimerC %= 0.3f;
                float mild = screenHeight / 4f;
                // Burst of 3 or 4, the same count as timer D.
                count2 = random.nextInt(2) + 3;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomAbove(random, 3.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 2, 0.0F, GameUtils.randomAround(random, 3.0F, y, 0.5F), false);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerD > 0.3f) {
                spawnTimerD %= 0.3f;
                float mild = screenHeight / 4f;
                count2 = random.nextInt(2) + 3;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomAbove(random, 4.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 3, 0.0F, GameUtils.randomAround(random, 3.0F, y, 0.5F), false);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerE > 1f) {
                spawnTimerE %= 1f;
                // Fixed pair: index % 2 gives lanes 0 and 1, one projectile each, instead of a
                // random band.
                for (index = 0; index < 2; ++index) {
                    float height = screenHeight;
                    float e = height / 4f;
                    float y = GameUtils.mulDivAdd(index % 2, height, 2.0F, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomAbove(random, 5.0F, 10.0F);
                    bubbleRef.launch(x, GameUtils.randomSpread(random, 2.0F, 1.0F, 0.5F, y), 0.0F, this, 4, 0.0F, GameUtils.randomSpread(random, 2.0F, 1.0F, 0.5F, y), false);
                    obstacles.add(bubbleRef);
                }
            }
            // Zeroing the timers keeps leftover phase-one time from firing phase two's shorter
            // intervals on the first phaseTwo call.
            if (elapsed2 > 3f) {
                phaseOne = false;
                phaseTwo = true;
                spawnTimerA = 0;
                spawnTimerB = 0;
                spawnTimerC = 0;
                spawnTimerD = 0;
                spawnTimerE = 0;
            }
        } else if (phaseTwo) {
            if (spawnTimerA > 0.2f) {
                spawnTimerA %= 0.2f;
                float mild = screenHeight / 4f;
                // nextInt(3) + 4 gives 4 to 6, denser than phase one's 2 or 3.
                count2 = random.nextInt(3) + 4;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomAbove(random, 3.0F, 9.5F);
                    // The offset arguments 2.0 and 0.3 are tighter than phase one's 3.0 and 0.5.
                    bubbleRef.launch(x, y, 0.0F, this, 0, 0.0F, GameUtils.randomAround(random, 2.0F, y, 0.3F), true);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerB > 0.4f) {
                spawnTimerB %= 0.4f;
                float mild = screenHeight / 4f;
                count2 = random.nextInt(2) + 1;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomAbove(random, 4.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 1, 0.0F, GameUtils.randomAround(random, 2.0F, y, 0.3F), true);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerC > 0.2f) {
                spawnTimerC %= 0.2f;
                float mild = screenHeight / 4f;
                // Burst of 5 to 7.
                count2 = random.nextInt(3) + 5;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomAbove(random, 3.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 2, 0.0F, GameUtils.randomAround(random, 2.0F, y, 0.3F), true);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerD > 0.2f) {
                spawnTimerD %= 0.2f;
                float mild = screenHeight / 4f;
                count2 = random.nextInt(3) + 5;
                for (index = 0; index < count2; ++index) {
                    float e = (random.nextBoolean() ? screenHeight : screenHeight * 3f) / 4f;
                    float y = GameUtils.randomSpread(random, 2.0F, 1.0F, mild, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomAbove(random, 4.0F, 9.5F);
                    bubbleRef.launch(x, y, 0.0F, this, 3, 0.0F, GameUtils.randomAround(random, 2.0F, y, 0.3F), true);
                    obstacles.add(bubbleRef);
                }
            }
            if (spawnTimerE > 0.3f) {
                spawnTimerE %= 0.3f;
                // Three projectiles alternate lanes 0, 1, 0, so the lower lane gets two.
                for (index = 0; index < 3; ++index) {
                    float height = screenHeight;
                    float e = height / 4f;
                    float y = GameUtils.mulDivAdd(index % 2, height, 2.0F, e);
                    bubbleRef = obstaclePool.obtain();
                    float x = GameUtils.randomAbove(random, 5.0F, 10.0F);
                    bubbleRef.launch(x, GameUtils.randomSpread(random, 2.0F, 1.0F, 0.5F, y), 0.0F, this, 4, 0.0F, GameUtils.randomSpread(random, 2.0F, 1.0F, 0.5F, y), true);
                    obstacles.add(bubbleRef);
                }
            }
            // Timers are not reset here because introDone uses none of them.
            if (elapsed2 > 5f) {
                phaseTwo = false;
                introDone = true;
            }
        } else if (introDone) {
            // Waits until 0.7 past the end of phase two, since phase two stops once elapsed2
            // passes 5.
            if (elapsed2 > 5.7f) {
                introDone = false;
                count2 = introPieces.size;
                for (index = 0; index < count2; index++) {
                    // Each effect is notified before the list is cleared.
                    introPieces.get(index).beginMoveTurn();
                }
                // After this all three phase flags are false, so later calls only advance the
                // timers.
                introPieces.clear();
                finished8 = false;
            }
        }
    }

    /*
     * Builds a level's tile grid from an image, one pixel per cell. loadLevel reads the pixmap and
     * works out where the grid sits on screen and where the camera is centred. It then reads the
     * pixels row by row, takes a pooled Token for each one and sets it up according to the pixel's RGB
     * value. Tokens are stored in cells by grid row, and many are also added to activeSlots,
     * changedTiles or upgradeTiles for later passes. Per-cell data from levelInfo.bT and upgradeIds is
     * read in pixel scan order, so those arrays must list entries in the same order the pixels are
     * read. frameOf gives the animation frame for the forced-tile color families.
     */
    /**
     * Implements libGDX Pool.Poolable, so instances can be handed out and recycled by a Pool; every
     * layout value below is recomputed by loadLevel, but some lists and counters are not reset there.
     */
    /**
     * Static, so one value is shared by every World; loadLevel reads both, so they must be set
     * before it runs: width for horizontal centring and the camera x, height for vertical space
     * when fixedLayout is false.
     */
    protected static float screenWidth;
    protected boolean isPopupOpen;
    /**
     * One id per upgrade pixel, read at upgradeIndex; it must hold more entries than the highest
     * index reached during a scan, or the array access throws.
     */
    private int[] upgradeIds;
    /**
     * Reset to 0 at the start of each scan and advanced once per upgrade pixel (color 8913032), so
     * it doubles as a count of those pixels after loading.
     */
    protected int upgradeIndex;
    protected int blockCount;
    protected float stateTime;
    /**
     * Shuffled copy of the first score entries of columnOrder, rebuilt by resetCounters.
     */
    /**
     * Indexed by cycleCounter to pick the color passed to propagateMove by ranged and melee moves.
     */
    protected int[] colorIndices;
    protected boolean bounceable;
    protected int bonusCountdown;
    /**
     * Y of the top edge of the grid, rows2 * cellHeight + originY, set together with rightEdge
     * once the layout is known.
     */
    protected float accelY;
    protected boolean isAnimated;
    StationaryEffect backdrop;
    /**
     * Supplies the eight point arrays checked for y == 0 and the bT array of per-cell types
     * consumed in pixel order; must be non-null before loadLevel.
     */
    protected boolean[] savedFlags;
    /**
     * Incremented once per delayed tile while loading; loadLevel only adds to it and never resets
     * it, so a count from an earlier load carries over unless it is cleared elsewhere.
     */
    protected int starCount;
    protected int instantDropCount;
    protected int realRowCount;
    protected boolean levelDone;
    /**
     * Centre of the grid in world units, set in both layout branches: x is half the screen width
     * and y is the vertical middle of the rows.
     */
    protected Vector2 cameraPos;
    /**
     * Cleared at the start of each load, then filled with the tokens of every color case that
     * registers its tile here; a token may also be in changedTiles.
     */
    protected Array<Unit> activeSlots = new Array<>();
    /**
     * Cleared at the start of each load; every color case that gives a tile a type from
     * levelInfo.bT also adds it here.
     */
    protected Array<Unit> changedTiles = new Array<>();
    protected Array<Vector2> linePoints = new Array<>();
    protected Array<BaseEffect> finishingShots = new Array<>();
    /**
     * Column of each train car, index 0 being the head; paired by index with trailRows.
     */
    /**
     * Parallel to trailRows: entry i of trailRows is a grid row and entry i of scores the column.
     * initTileFlags and syncSprites read them pairwise, so trailRows must be at least as long as
     * scores and as sprites.
     */
    protected Array<Integer> scores = new Array<>();
    /**
     * Receives each upgrade tile (color 8913032) in scan order; loadLevel does not clear it, so
     * entries from an earlier load remain unless removed elsewhere.
     */
    protected Array<Unit> upgradeTiles = new Array<>();
    protected int[] copyBuffer;
    /**
     * Height the rows are centred within when fixedLayout is true; the non-fixed branch ignores
     * it.
     */
    private float maxHeight;
    private float spacing;

    /**
     * Preconditions: levelInfo, assets, game, cameraPos and all lists are non-null, cell sizes and
     * the screen size are set, and cells is empty, because rows are inserted at index 0 without
     * clearing. Layout is computed first, since each pixel's x and y depend on elapsed3 and
     * originY.
     */
    protected void loadLevel(String path) {
        // Only these two lists are emptied, so after the scan they hold only this level's tokens;
        // cells and upgradeTiles are left as they are.
        activeSlots.clear();
        changedTiles.clear();
        Pixmap pixmap = new Pixmap(Gdx.files.internal(path));//读取地图文件
        rows2 = pixmap.getHeight(); // 地图行数
        columns2 = pixmap.getWidth();// 地图列数
        // Must come after columns2 is read, because the left edge depends on the column count; the
        // same helper centres rows in the fixed layout branch.
        elapsed3 = GameUtils.computeScale(columns2, cellWidth, screenWidth, 2.0F);
        // Extra vertical offset when any corner or block point lies at y == 0
        float bottomOffset = 0.0F;
        // The same nested scan runs over eight arrays: four corner-point and four block-point
        // arrays. The outer array may be null or empty, but each inner array must be non-null. The
        // labeled break ends a scan at its first y == 0. Because every match assigns the same
        // -0.65, the result is 0 or -0.65 however many points match, and the scan order does not
        // matter.
        Vector2[][] points = levelInfo.rCP0;
        if (points != null && points.length > 0) {
            scanCorner0:
            for (int i = 0; i < points.length; i++) {
                // An empty inner array is skipped here; the inner loop would also do nothing for
                // it, so this check only saves the loop setup.
                if (levelInfo.rCP0[i].length > 0) {
                    for (int j = 0; j < levelInfo.rCP0[i].length; j++) {
                        if (levelInfo.rCP0[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanCorner0;
                        }
                    }
                }
            }
        }
        // Same test over the rCP90 corner points; a match here only repeats the value an earlier
        // scan may already have set.
        points = levelInfo.rCP90;
        if (points != null && points.length > 0) {
            scanCorner90:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rCP90[i].length > 0) {
                    for (int j = 0; j < levelInfo.rCP90[i].length; j++) {
                        if (levelInfo.rCP90[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanCorner90;
                        }
                    }
                }
            }
        }
        points = levelInfo.rCP180;
        if (points != null && points.length > 0) {
            scanCorner180:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rCP180[i].length > 0) {
                    for (int j = 0; j < levelInfo.rCP180[i].length; j++) {
                        if (levelInfo.rCP180[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanCorner180;
                        }
                    }
                }
            }
        }
        points = levelInfo.rCP270;
        if (points != null && points.length > 0) {
            scanCorner270:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rCP270[i].length > 0) {
                    for (int j = 0; j < levelInfo.rCP270[i].length; j++) {
                        if (levelInfo.rCP270[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanCorner270;
                        }
                    }
                }
            }
        }
        // The block-point arrays get the same y == 0 test as the corner arrays, so a point on the
        // bottom row of either kind moves the grid the same way.
        points = levelInfo.rBP0;
        if (points != null && points.length > 0) {
            scanBlock0:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rBP0[i].length > 0) {
                    for (int j = 0; j < levelInfo.rBP0[i].length; j++) {
                        if (levelInfo.rBP0[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanBlock0;
                        }
                    }
                }
            }
        }
        points = levelInfo.rBP90;
        if (points != null && points.length > 0) {
            scanBlock90:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rBP90[i].length > 0) {
                    for (int j = 0; j < levelInfo.rBP90[i].length; j++) {
                        if (levelInfo.rBP90[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanBlock90;
                        }
                    }
                }
            }
        }
        points = levelInfo.rBP180;
        if (points != null && points.length > 0) {
            scanBlock180:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rBP180[i].length > 0) {
                    for (int j = 0; j < levelInfo.rBP180[i].length; j++) {
                        if (levelInfo.rBP180[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanBlock180;
                        }
                    }
                }
            }
        }
        points = levelInfo.rBP270;
        if (points != null && points.length > 0) {
            scanBlock270:
            for (int i = 0; i < points.length; i++) {
                if (levelInfo.rBP270[i].length > 0) {
                    for (int j = 0; j < levelInfo.rBP270[i].length; j++) {
                        if (levelInfo.rBP270[i][j].y == 0) {
                            bottomOffset = -0.65f;
                            break scanBlock270;
                        }
                    }
                }
            }
        }
        // Example for the non-fixed branch: screenHeight 20, rows2 8, cellHeight 1, headerHeight
        // 2, insets 0 and groundHeight 1 give available = 10 and originY = (10 - 1 - 0) / 2 + 1 =
        // 5.5. With bottomOffset -0.65, originY = (9 + 0.65) / 2 + 1 = 5.825.
        if (!fixedLayout) {
            float available = screenHeight - rows2 * cellHeight - LevelRenderer.topAreaHeight;
            available = available - game.stripHeight - game.stripPadding;
            // Subtracting the negative bottomOffset enlarges the numerator, so a point at y == 0
            // lifts the grid by 0.325 (half of 0.65). The leftover space is split evenly above the
            // ground height.
            originY = (available - AnimatedSprite.groundHeight - bottomOffset) / 2.0F + AnimatedSprite.groundHeight;
            // Camera y is the grid's vertical middle; in the example above it is 8 * 1 / 2 + 5.5 =
            // 9.5.
            cameraPos.set(screenWidth / 2.0F, rows2 * cellHeight / 2.0F + originY);
        } else {
            // The fixed layout ignores bottomOffset, the header height and the game's insets; only
            // rows2, cellHeight, maxHeight and the ground height affect originY.
            originY = GameUtils.computeScale(rows2, cellHeight, maxHeight, 2.0F) + AnimatedSprite.groundHeight;
            cameraPos.set(screenWidth / 2.0F, rows2 * cellHeight / 2.0F + originY);
        }
        // Reset before the pixel scan so the upgrade ids are read from the start of upgradeIds for
        // this level.
        upgradeIndex = 0;
        // Both edges are computed after the branch because they depend on elapsed3 and originY.
        // With rows2 8, cellHeight 1 and originY 5.5, accelY is 13.5.
        rightEdge = columns2 * cellWidth + elapsed3;
        accelY = rows2 * cellHeight + originY;
        // Set to zero here but not incremented anywhere in this scan.
        blockCount = 0;
        // Image row 0 is the top of the grid, so gridY = topRow - row flips the image; with rows2
        // = 5, image row 0 becomes gridY 4 and image row 4 becomes gridY 0.
        int topRow = rows2 - 1;
        // Index of the next unread levelInfo.bT entry; each case that reads bT[typeIndex] and then
        // increments consumes exactly one entry. bT needs at least as many entries as those
        // pixels, or the access throws ArrayIndexOutOfBoundsException.
        int typeIndex = 0;
        // Declared outside the loops so the default case can add the previous pixel's token again;
        // if the very first pixel has an unlisted color, tile is still null and null is added.
        Unit tile = null;
        // Toggled after every cell and never reset per row, so the pattern depends on columns2.
        // With 3 columns the rows read T F T then F T F, a checkerboard; with 4 columns every row
        // reads T F T F.
        boolean evenCell = true;
        for (int row = 0; row < rows2; ++row) {
            // Inserting at the front pushes the earlier rows up one index, so after the loop image
            // row r sits at index rows2 - 1 - r, which equals its gridY; cells.get(0) is always
            // the row being filled.
            cellGrid.insert(0, new Array<Unit>());
            for (int col = 0; col < columns2; ++col) {
                // Each pixel's RGB value selects the tile placed at that cell
                int color = pixmap.getPixel(col, row) >>> 8 & 0xffffff;
                int gridY = topRow - row;
                // Example: elapsed3 1, cellWidth 1.5 and col 2 give x = 1 + 2 * 1.5 = 4; y is
                // computed the same way from originY and the flipped gridY.
                float x = elapsed3 + col * cellWidth;
                float y = originY + gridY * cellHeight;
                // Every listed case obtains a fresh token from the pool and initialises it at (x,
                // y) with its grid index. Cases differ only in the arguments to the init call, the
                // flag set afterwards, whether a bT entry is consumed, and which of activeSlots,
                // changedTiles and upgradeTiles receive the token.
                switch (color) {
                    case 0:
                        tile = unitPool.obtain();
                        // Cases that take no bT entry pass 9999 in the slot that bT-consuming
                        // cases fill with levelInfo.bT[typeIndex].
                        tile.init(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        break;
                    // Many color groups come in consecutive triples, such as 0 to 2, 1280 to 1282,
                    // 4096 to 4098 and 1119488 to 1119490. Across these triples, the first member
                    // is usually left out of activeSlots while the other two are added.
                    case 1:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isFullBlock = true;
                        break;
                    case 2:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isFullBlock = true;
                        activeSlots.add(tile);
                        break;
                    case 3:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isFullBlock = true;
                        activeSlots.add(tile);
                        break;
                    // For these five colors gridRow is set to the color itself, so the stored
                    // value ranges over 16 to 20.
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        // Assigned after setGridIndex, so this value is the one that remains on
                        // the token.
                        tile.specialKind = color;
                        break;
                    case 255:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        activeSlots.add(tile);
                        break;
                    // As with colors 16 to 20, gridRow takes the color value itself, here 256 to
                    // 260.
                    case 256:
                    case 257:
                    case 258:
                    case 259:
                    case 260:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        tile.specialKind = color;
                        activeSlots.add(tile);
                        break;
                    case 261:
                        tile = unitPool.obtain();
                        // Unlike the 256 to 260 group, this color stores a fixed gridRow of 258
                        // and also consumes a bT entry, so it lands in both activeSlots and
                        // changedTiles.
                        tile.init(x, y, 104, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        tile.specialKind = 258;
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 262:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        tile.specialKind = 259;
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 61455:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 1, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        ++typeIndex;
                        changedTiles.add(tile);
                        break;
                    case 65280:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setUseTileType(true);
                        tile.setCell(col, gridY);
                        break;
                    case 65535:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        ++typeIndex;
                        changedTiles.add(tile);
                        break;
                    case 74565:
                    case 74566:
                    case 74567:
                    case 74568:
                    case 74569:
                    case 74576:
                    case 74577:
                    case 74578:
                    case 74579:
                    case 74580:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        // The ten colors in this family share one setup; only animFrame differs,
                        // taken from the low hex digit. 74565 (0x12345) gives 5, 74569 gives 9 and
                        // 74576 (0x12350) gives 0.
                        tile.setPinned(true);
                        tile.animFrame = frameOf(color);
                        tile.setCell(col, gridY);
                        ++typeIndex;
                        changedTiles.add(tile);
                        break;
                    case 624485:
                    case 624486:
                    case 624487:
                    case 624488:
                    case 624489:
                    case 624496:
                    case 624497:
                    case 624498:
                    case 624499:
                    case 624500:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setPinned(true);
                        tile.animFrame = frameOf(color);
                        tile.setCell(col, gridY);
                        activeSlots.add(tile);
                        break;
                    case 1119488:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isRotator = true;
                        break;
                    case 1119489:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isRotator = true;
                        activeSlots.add(tile);
                        break;
                    case 1119490:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isRotator = true;
                        activeSlots.add(tile);
                        break;
                    case 2236962:
                        tile = unitPool.obtain();
                        // Reads upgradeIds at the current upgradeIndex without advancing it, so
                        // this tile gets the same id as the next upgrade pixel read after it;
                        // upgradeIds must already have an entry at that index.
                        tile.initBoss(x, y, assets, false, this, 0, false, evenCell, gravityOn, upgradeIds[upgradeIndex]);
                        tile.setCell(col, gridY);
                        break;
                    case 3145728:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.missingFirst = true;
                        tile.setCell(col, gridY);
                        break;
                    case 3211264:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.missingFirst = true;
                        tile.setCell(col, gridY);
                        activeSlots.add(tile);
                        break;
                    case 3276800:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.missingFirst = true;
                        tile.setCell(col, gridY);
                        activeSlots.add(tile);
                        break;
                    case 7829367:
                        tile = unitPool.obtain();
                        tile.init(x, y, 106, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        break;
                    case 8323127:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.missingSecond = true;
                        break;
                    case 8323128:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        activeSlots.add(tile);
                        tile.missingSecond = true;
                        break;
                    case 8323129:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        activeSlots.add(tile);
                        tile.missingSecond = true;
                        break;
                    case 8323136:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        ++typeIndex;
                        changedTiles.add(tile);
                        tile.missingSecond = true;
                        break;
                    case 8323137:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        tile.missingSecond = true;
                        break;
                    case 8323182:
                    // Two different colors produce the same preview tile; neither consumes a bT
                    // entry nor joins any list.
                    case 16738816:
                        tile = unitPool.obtain();
                        tile.initEmpty(x, y, assets, 2, false, this, false, evenCell);
                        tile.setCell(col, gridY);
                        break;
                    case 8388607:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 8913032:
                        // Only prints a warning when an upgrade pixel lies on the first image row
                        // (the top grid row); the tile is still built and counted as usual.
                        if (row == 0) {
                            System.out.println("upgrade block must have size of 2x2!!!");
                        }
                        tile = unitPool.obtain();
                        tile.initBoss(x, y, assets, true, this, 0, false, evenCell, gravityOn, upgradeIds[upgradeIndex]);
                        tile.setCell(col, gridY);
                        // Upgrade tiles are kept in scan order in upgradeTiles, and upgradeIndex
                        // advances after the id is read, so the nth upgrade pixel receives
                        // upgradeIds[n - 1].
                        upgradeTiles.add(tile);
                        tile.hasSwapped = true;
                        ++upgradeIndex;
                        break;
                    case 9511749:
                    case 9511750:
                    case 9511751:
                    case 9511752:
                    case 9511753:
                    case 9511760:
                    case 9511761:
                    case 9511762:
                    case 9511763:
                    case 9511764:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setPinned(true);
                        tile.animFrame = frameOf(color);
                        tile.setCell(col, gridY);
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 16711680:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        activeSlots.add(tile);
                        break;
                    case 16715776:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        tile.specialKind = 256;
                        activeSlots.add(tile);
                        break;
                    case 16719872:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        tile.specialKind = 257;
                        activeSlots.add(tile);
                        break;
                    case 16723968:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        tile.specialKind = 258;
                        activeSlots.add(tile);
                        break;
                    case 16728064:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        tile.specialKind = 259;
                        activeSlots.add(tile);
                        break;
                    case 16724787:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 2, 1, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        tile.specialKind = 258;
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 16729156:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 2, 1, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        tile.specialKind = 259;
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 16732160:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        tile.specialKind = 260;
                        activeSlots.add(tile);
                        break;
                    case 16738896:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.missingThird = true;
                        // The three delayed colors each add one to starCount, so after loading it
                        // counts these pixels plus any earlier value.
                        ++this.starCount;
                        break;
                    case 16738897:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.missingThird = true;
                        ++this.starCount;
                        activeSlots.add(tile);
                        break;
                    case 16738898:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.missingThird = true;
                        ++this.starCount;
                        activeSlots.add(tile);
                        break;
                    case 16744319:
                        tile = unitPool.obtain();
                        tile.init(x, y, 103, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        ++typeIndex;
                        changedTiles.add(tile);
                        break;
                    case 16744429:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 2, 1, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        ++typeIndex;
                        activeSlots.add(tile);
                        changedTiles.add(tile);
                        break;
                    case 16776960:
                        tile = unitPool.obtain();
                        tile.init(x, y, 103, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        break;
                    case 16777215:
                        tile = unitPool.obtain();
                        tile.init(x, y, 102, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        break;
                    case 1280:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.missingFourth = true;
                        break;
                    case 1281:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.missingFourth = true;
                        activeSlots.add(tile);
                        break;
                    case 1282:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.missingFourth = true;
                        activeSlots.add(tile);
                        break;
                    case 4096:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isChainLink = true;
                        break;
                    case 4097:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isChainLink = true;
                        activeSlots.add(tile);
                        break;
                    case 4098:
                        tile = unitPool.obtain();
                        tile.init(x, y, 101, 0, 1, assets, game, this, 9999, false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isChainLink = true;
                        activeSlots.add(tile);
                        break;
                    case 4660:
                    case 4661:
                    case 4662:
                    case 4663:
                    case 4664:
                    case 4665:
                    case 4672:
                    case 4673:
                    case 4674:
                    case 4675:
                        tile = unitPool.obtain();
                        tile.init(x, y, 104, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setPinned(true);
                        // frameOf traced for this family: 4660 (0x1234) gives 4, 4665 gives 9,
                        // 4672 (0x1240) gives 0 and 4675 gives 3.
                        tile.animFrame = frameOf(color);
                        tile.setCell(col, gridY);
                        activeSlots.add(tile);
                        break;
                    case 21845:
                    case 21846:
                    case 21847:
                    case 21848:
                    case 21849:
                    case 21856:
                    case 21857:
                    case 21858:
                    case 21859:
                    case 21860:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 0, 0, assets, game, this, 9999, false, evenCell);
                        tile.setPinned(true);
                        // Same frame rule: 21845 (0x5555) gives 5 and 21856 (0x5560) gives 0;
                        // these tiles join no list.
                        tile.animFrame = frameOf(color);
                        tile.setCell(col, gridY);
                        break;
                    case 65520:
                    case 65521:
                    case 65522:
                    case 65523:
                    case 65524:
                        tile = unitPool.obtain();
                        tile.init(x, y, 100, 2, 0, assets, game, this, levelInfo.bT[typeIndex], false, evenCell);
                        tile.setCell(col, gridY);
                        tile.isSpecial = true;
                        // Maps the five consecutive colors onto the same gridRow range as colors
                        // 16 to 20: 65520 gives 16 + 0 = 16 and 65524 gives 16 + 4 = 20.
                        tile.specialKind = 16 + (color - 65520);
                        ++typeIndex;
                        changedTiles.add(tile);
                        break;
                    // Unlisted colors obtain nothing from the pool, and typeIndex and the lists
                    // stay unchanged, so bT order is unaffected by them.
                    default:
                        // unknown colors keep the previous tile
                        break;
                }

                // Exactly one entry is added per pixel, so every row ends with columns2 entries,
                // even when the default case repeats a token.
                cellGrid.get(0).add(tile);
                // Flipped after the cell is stored, so the next pixel, including the first of the
                // next row, gets the opposite parity.
                evenCell = !evenCell;
            }
        }

        // The pixmap holds native memory and is only needed to read colors, so it is released once
        // the last pixel has been read.
        pixmap.dispose();
    }

    // The low hex digit of these colors counts 0-5 then 0-3 again for frames 6-9
    private static int frameOf(int color) {
        // Keeps the lowest hex digit; the value returned is color & 0x0F on every path, so for
        // example 624485 (0x98765) gives 5 and 9511760 (0x912350) gives 0.
        int digit = color & 0x0F;
        if ((color & 0xF0) == ((color - digit + 0x10) & 0xF0) && false) {
            return digit;
        }
        return digit;
    }

    /*
     * Holds one level's board state: a grid of sprite views paired cell for cell with a grid of
     * tokens, a chain of cells to move, and frame timers. A chain move is two calls in a fixed order.
     * swapEndpoints moves one end cell and puts aside the token it overwrites, then rotateNodes shifts
     * every other cell one step and writes that token back. The two methods share their working data
     * through fields (savedHeight, savedFlagY, savedFlagA, chainIndex, currentNode). updateElapsed and
     * updatePauseTimer add up frame deltas and set the ready, busy and advance flags. advanceCycle
     * counts cycles modulo score.
     */
    /**
     * Implements libGDX Pool.Poolable, so a Pool can hand out and take back instances. Every shown
     * method changes fields in place and returns nothing.
     */
    /**
     * Static, so every World shares this one threshold. updatePauseTimer compares it with
     * lastSpeedJ, which uses the same units as the frame delta.
     */
    protected static float delayThreshold;

    /**
     * Running sum of deltas from updatePauseTimer. No shown code resets it.
     */
    protected float lastSpeedJ;
    protected boolean timerEnabled;
    protected boolean pendingStart;
    protected boolean advanceRequested;
    /**
     * Working references for the chain methods. Like chainIndex, they live in fields, so a chain
     * move must not start while another one is running.
     */
    private ActorSpriteView previousNode;
    private ActorSpriteView currentNode;
    protected ActorSpriteView headCell;
    Unit selectedEdge;

    /**
     * Together with rowIndices this lists the chain's cells in order, paired by position. Both
     * arrays must be the same size, because swapEndpoints takes the length from rowIndices and
     * rotateNodes takes it from columnIndices.
     */
    /**
     * Read together by refreshTileRegions at one shared index: the row, the column, and a state
     * from 0 to 5.
     */
    protected Array<Integer> columnIndices = new Array<>();
    protected Array<Integer> rowIndices = new Array<>();
    protected Array<Vector2> pathPoints = new Array<>();
    protected int mode;
    /**
     * When true, swapEndpoints sends the moving end node to the other end's position and sets
     * charged3. When false, the node only shifts half a cell sideways.
     */
    protected boolean pathClosed;
    /**
     * Sets the direction of a chain move. When true, tokens move toward index 0 and the first
     * token goes to the last cell. When false, the move runs the opposite way.
     */
    protected boolean closedPath;
    protected boolean isRouteLocked;

    /**
     * Keeps the token data that swapEndpoints overwrites until rotateNodes writes it into the cell
     * next to that end. Without it, one token would be lost.
     */
    int savedHeight;

    boolean savedFlagY;

    boolean savedFlagA;

    /**
     * After advanceCycle this stays in the range 0 to score-1.
     */
    /**
     * Index into colorIndices for the color of a ranged or melee move. It is read before
     * advanceCycle(), so the current entry is used and then the cycle moves on.
     */
    protected int cycleCounter;
    protected boolean cycleComplete;
    protected boolean awaitingTick;
    protected int comboSteps;

    protected float terminalVelocity;

    protected boolean flagFinished;
    protected boolean completed;
    protected boolean isMoveDone;
    protected boolean hasTileTag;

    protected boolean sceneFlag;
    protected boolean boardFlag;
    protected boolean levelFlag;
    protected boolean roundFlag;
    protected boolean tileFlag;
    protected boolean chainFlag;
    protected boolean moveFlag;

    /**
     * Adds delta to elapsedTime2. A pending tick restarts the half-second wait and slides blocks
     * again, up to levelInfo.mDET - 1 times in a row. Once more than 0.5 has passed without a
     * restart, the settle block clears the busy and completed flags, marks the board ready and
     * resets speed. It runs while completed is set, which the line's slide (shiftLines) sets: the
     * line step's own release, whatever phase a special left.
     */
    protected void updateElapsed(float delta) {
        elapsedTime2 += delta;
        if (awaitingTick) {
            awaitingTick = false;
            // Example with mDET = 3: the first tick makes resetCounter 1 and the second makes it
            // 2, and both slide. The third makes it 3, which does not slide or reset the timer, so
            // the settle block can run.
            if (++resetCounter < levelInfo.mDET) {
                elapsedTime2 = 0;
                shiftLines();
            }
        }
        // elapsedTime2 goes back to 0 at the end of this block. While this method keeps being
        // called, the block therefore runs again about every half second.
        if (elapsedTime2 > 0.5f) {
            if (idle) {
                gameState.startEffect(false, 9);
            }
            resetCounter = 0;
            idle = false;
            flagFinished = true;
            completed = false;
            busy = false;
            clearState();
            isReady = true;
            active5 = true;
            speed = ActorSpriteView.refillDelay;
            if (hasNext) {
                // When hasNext is set, an advance is requested on any stage except the last. On
                // the last stage it is requested only if finalLevel is set.
                if (game.stage < game.stageBoxes.length - 1)
                    advanceRequested = true;
                else if (finalLevel)
                    advanceRequested = true;
            }
            if (hasResetPosition) {
                isMoveDone = true;
                resetTimer = 0f;
            }
            elapsedTime2 = 0;
            if (hasTileTag) {
                initTileData(true);
            }
        }
    }

    /**
     * Must run after swapEndpoints, which has already moved one end and filled the saved fields.
     * For example, with tokens A,B,C and closedPath true, swapEndpoints gives A,B,A and saves C.
     * This method then gives B,B,A and finally B,C,A, a rotation by one. Each moved node gets its
     * neighbour's position copied into its velocity, and mode goes up once per node.
     */
    protected void rotateNodes() {
        chainLength = columnIndices.size;
        // Both branches of this test run the same code. pathClosed changes the result only inside
        // swapEndpoints.
        if (pathClosed == true) {
            if (closedPath == true) {
                // The loop runs forward, so token i is read before step i+1 overwrites it. With a
                // chain of one cell neither loop runs and the saved data is not written back.
                for (chainIndex = 1; chainIndex < chainLength; chainIndex++) {
                    mode += 1;
                    currentNode = grid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                    previousNode = grid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                    currentNode.target.x = previousNode.position.x;
                    currentNode.target.y = previousNode.position.y;
                    currentNode.setVelocity(-3, -3);
                    currentNode.dead3 = false;
                    currentNode.defaultSprite = true;
                    if (chainIndex < chainLength - 1) {
                        Unit headData = cellGrid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                        selectedEdge.state = headData.state;
                        selectedEdge.pinned  = headData.pinned ;
                        selectedEdge.blocking = headData.blocking;
                    } else {
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                        selectedEdge.state = savedHeight;
                        selectedEdge.pinned = savedFlagY;
                        selectedEdge.blocking = savedFlagA;
                    }
                }
            } else {
                // The loop runs backward from the second-to-last cell. For example, A,B,C becomes
                // C,B,C with A saved, then C,B,B, then C,A,B, a rotation the other way.
                for (chainIndex = chainLength - 2; chainIndex > -1; chainIndex--) {
                    mode += 1;
                    currentNode = grid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                    previousNode = grid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                    currentNode.target.x = previousNode.position.x;
                    currentNode.target.y = previousNode.position.y;
                    currentNode.setVelocity(-3, -3);
                    currentNode.dead3 = false;
                    currentNode.defaultSprite = true;
                    if (chainIndex > 0) {
                        Unit headData = cellGrid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                        selectedEdge.state = headData.state;
                        selectedEdge.pinned  = headData.pinned ;
                        selectedEdge.blocking = headData.blocking;
                    } else {
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                        selectedEdge.state = savedHeight;
                        selectedEdge.pinned = savedFlagY;
                        selectedEdge.blocking = savedFlagA;
                    }
                }
            }
        } else {
            if (closedPath == true) {
                for (chainIndex = 1; chainIndex < chainLength; chainIndex++) {
                    mode += 1;
                    currentNode = grid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                    previousNode = grid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                    currentNode.target.x = previousNode.position.x;
                    currentNode.target.y = previousNode.position.y;
                    currentNode.setVelocity(-3, -3);
                    currentNode.dead3 = false;
                    currentNode.defaultSprite = true;
                    if (chainIndex < chainLength - 1) {
                        Unit headData = cellGrid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                        selectedEdge.state = headData.state;
                        selectedEdge.pinned  = headData.pinned ;
                        selectedEdge.blocking = headData.blocking;
                    } else {
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                        selectedEdge.state = savedHeight;
                        selectedEdge.pinned = savedFlagY;
                        selectedEdge.blocking = savedFlagA;
                    }
                }
            } else {
                for (chainIndex = chainLength - 2; chainIndex > -1; chainIndex--) {
                    mode += 1;
                    currentNode = grid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                    previousNode = grid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                    currentNode.target.x = previousNode.position.x;
                    currentNode.target.y = previousNode.position.y;
                    currentNode.setVelocity(-3, -3);
                    currentNode.dead3 = false;
                    currentNode.defaultSprite = true;
                    if (chainIndex > 0) {
                        Unit headData = cellGrid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                        selectedEdge.state = headData.state;
                        selectedEdge.pinned  = headData.pinned ;
                        selectedEdge.blocking = headData.blocking;
                    } else {
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                        selectedEdge.state = savedHeight;
                        selectedEdge.pinned = savedFlagY;
                        selectedEdge.blocking = savedFlagA;
                    }
                }
            }
        }
    }

    /**
     * Once lastSpeedJ passes delayThreshold while timerEnabled is set (the board has settled after
     * the move that ended the extras count, updateWorld2), a pending start of the moving lines
     * (raised by that count, TileSwapController.completeSwap) is used up once: it calls
     * applyMoveMode(0) and marks the board busy, till the slide's settle (updateElapsed) clears it.
     * Otherwise advanceRequested is cleared. Because lastSpeedJ is not reset here, every later call
     * also takes one of these branches.
     */
    protected void updatePauseTimer(float delta) {
        lastSpeedJ += delta;
        if (lastSpeedJ > delayThreshold && timerEnabled) {
            if (pendingStart) {
                pendingStart = false;
                applyMoveMode(0);
                busy = true;
            } else {
                advanceRequested = false;
            }
        }
    }

    /**
     * First half of a chain move. It increases moveCount and mode, locks the route, sends one end
     * node on its way, and copies that end's token into the opposite end cell. The overwritten
     * token is kept in the saved fields for rotateNodes. An empty chain throws on the first index
     * lookup.
     */
    protected void swapEndpoints() {
        moveCount += 1;
        mode += 1;
        isRouteLocked = true;
        chainLength = rowIndices.size;
        if (pathClosed == true) {
            if (closedPath == true) {
                currentNode = grid.get(rowIndices.get(0)).get(columnIndices.get(0));
                // The node's velocity gets the position of the other end, so the node wraps around
                // the chain.
                headCell = grid.get(rowIndices.get(chainLength - 1)).get(columnIndices.get(chainLength - 1));
                currentNode.target.x = headCell.position.x;
                currentNode.target.y = headCell.position.y;
                currentNode.charged3 = true;
                Unit headData = cellGrid.get(rowIndices.get(0)).get(columnIndices.get(0));
                selectedEdge = cellGrid.get(rowIndices.get(chainLength - 1)).get(columnIndices.get(chainLength - 1));
                // The saved fields must be filled before the copy below, because the copy
                // overwrites this cell.
                savedHeight = selectedEdge.state;
                savedFlagY = selectedEdge.pinned;
                savedFlagA = selectedEdge.blocking;

                selectedEdge.state = headData.state;
                selectedEdge.pinned = headData.pinned;
                selectedEdge.blocking = headData.blocking;
            } else {
                currentNode = grid.get(rowIndices.get(rowIndices.size - 1)).get(columnIndices.get(chainLength - 1));
                headCell = grid.get(rowIndices.get(0)).get(columnIndices.get(0));
                currentNode.target.x = headCell.position.x;
                currentNode.target.y = headCell.position.y;
                currentNode.charged3 = true;
                Unit headData = cellGrid.get(rowIndices.get(chainLength - 1)).get(columnIndices.get(chainLength - 1));
                selectedEdge = cellGrid.get(rowIndices.get(0)).get(columnIndices.get(0));
                savedHeight = selectedEdge.state;
                savedFlagY = selectedEdge.pinned;
                savedFlagA = selectedEdge.blocking;
                selectedEdge.state = headData.state;
                selectedEdge.pinned = headData.pinned;
                selectedEdge.blocking = headData.blocking;
            }
        } else {
            if (closedPath == true) {
                currentNode = grid.get(rowIndices.get(0)).get(columnIndices.get(0));
                // On an open path only x changes: the first node aims half a cell to the left of
                // where it is. The last node, in the other branch, aims half a cell to the right.
                currentNode.target.x = currentNode.position.x - cellWidth / 2;
                currentNode.charged3 = false;
                Unit headData = cellGrid.get(rowIndices.get(0)).get(columnIndices.get(0));
                selectedEdge = cellGrid.get(rowIndices.get(chainLength - 1)).get(columnIndices.get(chainLength - 1));
                savedHeight = selectedEdge.state;
                savedFlagY = selectedEdge.pinned;
                savedFlagA = selectedEdge.blocking;
                selectedEdge.state = headData.state;
                selectedEdge.pinned = headData.pinned;
                selectedEdge.blocking = headData.blocking;
            } else {
                currentNode = grid.get(rowIndices.get(rowIndices.size - 1)).get(columnIndices.get(chainLength - 1));
                currentNode.target.x = currentNode.position.x + cellWidth / 2;
                currentNode.charged3 = false;

                Unit headData = cellGrid.get(rowIndices.get(chainLength - 1)).get(columnIndices.get(chainLength - 1));
                selectedEdge = cellGrid.get(rowIndices.get(0)).get(columnIndices.get(0));
                savedHeight = selectedEdge.state;
                savedFlagY = selectedEdge.pinned;
                savedFlagA = selectedEdge.blocking;
                selectedEdge.state = headData.state;
                selectedEdge.pinned = headData.pinned;
                selectedEdge.blocking = headData.blocking;

            }
        }
        // These flags go on whichever end node this call moved.
        currentNode.broken = true;
        currentNode.setVelocity(-3, -3);
        currentNode.dead3 = false;
    }

    protected Array<StationaryEffect> activeEffects2 = new Array<>();
    protected Array<StationaryEffect> pendingEffects = new Array<>();
    protected boolean finalLevel;
    protected boolean hasResetPosition;

    /**
     * Example with score 4: a counter of 3 becomes 4 and wraps to 0, and cycleComplete is set.
     * Nothing here clears it. With score 0 the modulo throws ArithmeticException.
     */
    protected void advanceCycle() {
        cycleCounter++;
        if (cycleCounter >= score) {
            cycleCounter = cycleCounter % score;
            cycleComplete = true;
        }
    }
    protected float resetTimer;
    protected float elapsedTime2;

    protected Array<ScoreDigits> entries = new Array<>();

    /*
     * Keeps the board of a grid game as two parallel row-indexed lists, `grid` of Layout blocks and
     * `cellGrid` of Layout2 tiles, which the methods always update together at the same row and
     * column. On each frame, updateWorld adds the delta to elapsed2; until it passes speedMultiplier,
     * it moves a train of blocks one step along a circular route (advanceTrainHead, then
     * updateTrainTail), and after that it may freeze one block. spreadCarsToRoute slides a window of
     * blocks one cell along a row per call and bounces at per-entry limits. updateSignalTimers clears
     * train types after a fixed delay. Many private fields serve only as scratch values that these
     * methods share and overwrite.
     */
    /**
     * Pooled world state; the four pools below hand out reusable game objects, so one object may serve
     * several uses over a level.
     */
    /**
     * Copied into moveCount2 when advanceTrainHead finds no route tile, which ends the train run.
     */
    protected int maxMoves;
    /**
     * Time limit for the train phase; once elapsed2 passes it, updateWorld stops moving the train
     * and runs the freeze step instead.
     */
    protected float speedMultiplier;
    protected int levelNumber;
    protected boolean isReversed;
    protected boolean isFrozenTrain;
    protected boolean hasSpawned;
    protected Unit currentSlot;
    protected boolean autoplay;
    /**
     * Incremented once for every block that spreadCarsToRoute animates one cell.
     */
    /**
     * Incremented once for each cell applyPathMoves puts in motion; it is never decreased here.
     */
    protected int moveTotal;
    /**
     * Lower offset bound per lineC entry; at or below it a leftward slide turns back to the right.
     */
    /**
     * Per-segment lower bound on shiftCounts: a segment moving with direction -1 keeps stepping
     * down while its count is above this value.
     */
    protected int[] maxSteps;
    /**
     * Incremented once for the head and once for every tail car that the train moves.
     */
    protected int coinsCollected;
    /**
     * Column of each route step; paired by index with routeRows, and the route wraps from the last
     * step to the first.
     */
    /**
     * Paired with routeRows by index as column and row of route cells; initTileFlags bounds its
     * loop by colIndices.length, so routeRows must be at least that long.
     */
    protected int[] colIndices;
    protected boolean flashing;
    protected int[] routeRows;
    protected boolean isSignalActive;
    protected boolean hasFirstTarget;
    protected float firstTimer;
    protected boolean hasSecondTarget;
    protected boolean hasThirdTarget;
    protected float bellTimer;
    protected boolean hasFourthTarget;
    protected boolean isPausedM;
    protected int moveCount2;
    protected boolean isTurnPending;
    protected boolean isChainBusy;
    /**
     * Within updateWorld this only grows, so once it is past speedMultiplier every later call
     * takes the early-return branch.
     */
    protected boolean timerRunning;
    protected boolean timerShown;
    protected boolean ended;
    /**
     * Horizontal distance of one cell; slides add or subtract it from a block's target x.
     */
    protected boolean frozen;
    /**
     * One entry per sliding row: x rounds to the row index and y to the slide direction, +1 or -1.
     */
    protected Array<Vector2> lineC = new Array<>();
    protected float gameTime;
    protected boolean gamePaused;
    protected Array<Vector2> pixelPositions = new Array<>();
    /**
     * Current slide offset of each lineC entry; it moves by exactly one per call to
     * spreadCarsToRoute.
     */
    protected Array<Integer> carOffsets = new Array<>();
    protected boolean canTrain;
    protected boolean showInfo;
    private int trainIndex;
    /**
     * Blocks already frozen; used as a fallback source and pruned after every freeze.
     */
    protected Array<ActorSpriteView> frozenCars = new Array<>();

    /**
     * Row of each train car, paired by index with scores.
     */
    protected Array<Integer> trailRows = new Array<>();


    /**
     * Moves every lineC entry one step: a window of blocks in that entry's row is rotated one cell
     * in the entry's direction, and at the limit the direction turns and the last step is undone
     * instead.
     */
    protected void spreadCarsToRoute(WorldRenderer tc) {
        // Selections are cleared before any block changes cells, so no held selection points at a
        // block that has moved.
        tc.uiState.selectedTile = null;
        ChainResolver.anchorA = null;
        ChainResolver.anchorB = null;
        offsetCount = lineC.size;
        for (index2 = 0; index2 < offsetCount; index2++) {
            currentOffset = lineC.get(index2);
            // The x value picks the row list in grid and cellGrid and is stored as the moved
            // blocks' row, despite the name columnIndex.
            columnIndex = Math.round(currentOffset.x + 0.00001f);
            // The nudge away from zero keeps rounding symmetric, so -0.5 rounds to -1 just as 0.5
            // rounds to 1; any y that rounds to a value other than ±1 leaves the entry untouched.
            if (currentOffset.y >= 0)
                direction = Math.round(currentOffset.y + 0.00001f);
            else
                direction = Math.round(currentOffset.y - 0.00001f);
            if (direction == 1) {
                // Keeps sliding right while the offset is below mMRT for this entry; the check
                // runs before the move, so the offset can reach mMRT.
                if (carOffsets.get(index2) <
                        levelInfo.mMRT[index2]) {
                    // Example: nEFL=2, mSPT=0, mEPT=3, offset 0 gives k=1 and l=5, so the cells
                    // 2..5 are rotated: blocks at 2, 3 and 4 move to 3, 4 and 5, and the block at
                    // 5 goes to 2.
                    int k = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2];
                    k += carOffsets.get(index2);
                    int l = levelInfo.nEFL + levelInfo.mEPT[index2];
                    l += carOffsets.get(index2);

                    // shift the cars between k and l one cell to the right and put the last one at k + 1
                    insertedCar = grid.get(columnIndex).get(l);
                    insertedTile = cellGrid.get(columnIndex).get(l);
                    // Walking from l-1 down to k+1 moves each block into a slot that has already
                    // been vacated, so no block is overwritten before it is read.
                    for (currentColumn = l - 1; currentColumn > k; currentColumn--) {
                        currentNode2 = grid.get(columnIndex).get(currentColumn);
                        currentCell3 = cellGrid.get(columnIndex).get(currentColumn);
                        currentNode2.setVelocity(-4, -4);
                        currentCell3.setVelocity(-4, -4);
                        moveTotal++;
                        currentNode2.atTarget = false;
                        currentCell3.atTarget = false;
                        // Moved blocks animate toward a target one cell further on, while the
                        // wrapped block below is placed directly with setPosition.
                        currentNode2.target.x += cellWidth;
                        currentCell3.target.x += cellWidth;
                        currentNode2.column = currentColumn + 1;
                        currentNode2.row = columnIndex;
                        currentCell3.column = currentColumn + 1;
                        currentCell3.row = columnIndex;
                        grid.get(columnIndex).set(currentColumn + 1, currentNode2);
                        cellGrid.get(columnIndex).set(currentColumn + 1, currentCell3);
                    }
                    // The block taken from l fills the slot at k+1 that the loop freed.
                    grid.get(columnIndex).set(k + 1, insertedCar);
                    cellGrid.get(columnIndex).set(k + 1, insertedTile);
                    insertedCar.column = k + 1;
                    insertedCar.row = columnIndex;
                    insertedTile.column = k + 1;
                    insertedTile.row = columnIndex;
                    // Moves the wrapped block back l-k-1 cells; in the example that is 3 cells,
                    // from column 5 to column 2.
                    insertedCar.setPosition(insertedCar.position.x - (l - k - 1) * cellWidth, insertedCar.position.y);
                    insertedTile.setPosition(insertedTile.position.x - (l - k - 1) * cellWidth, insertedTile.position.y);
                    carOffsets.set(index2, carOffsets.get(index2) + 1);
                    // (initHazards: no piece of the class holds this step; the board builder,
                    // initCollisionGrid, would add a second board's rows of new pieces.)
                } else {
                    // limit reached: shift back to the left and reverse the direction
                    int k = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2] + levelInfo.mMRT[index2];
                    int l = levelInfo.nEFL + levelInfo.mEPT[index2] + levelInfo.mMRT[index2];
                    // k and l come from mMRT rather than from the offset, so this is the same
                    // window as the last rightward step, rotated left to undo it; here the block
                    // at k goes to l-1.
                    insertedCar = grid.get(columnIndex).get(k);
                    insertedTile = cellGrid.get(columnIndex).get(k);
                    for (currentColumn = k + 1; currentColumn < l; currentColumn++) {
                        currentNode2 = grid.get(columnIndex).get(currentColumn);
                        currentCell3 = cellGrid.get(columnIndex).get(currentColumn);
                        currentNode2.setVelocity(-4, -4);
                        currentCell3.setVelocity(-4, -4);
                        moveTotal++;
                        currentNode2.atTarget = false;
                        currentCell3.atTarget = false;
                        currentNode2.target.x -= cellWidth;
                        currentCell3.target.x -= cellWidth;
                        currentNode2.column = currentColumn - 1;
                        currentNode2.row = columnIndex;
                        currentCell3.column = currentColumn - 1;
                        currentCell3.row = columnIndex;
                        grid.get(columnIndex).set(currentColumn - 1, currentNode2);
                        cellGrid.get(columnIndex).set(currentColumn - 1, currentCell3);
                    }
                    grid.get(columnIndex).set(l - 1, insertedCar);
                    cellGrid.get(columnIndex).set(l - 1, insertedTile);
                    insertedCar.column = l - 1;
                    insertedCar.row = columnIndex;
                    insertedTile.column = l - 1;
                    insertedTile.row = columnIndex;
                    insertedCar.setPosition(insertedCar.position.x + (l - k - 1) * cellWidth, insertedCar.position.y);
                    insertedTile.setPosition(insertedTile.position.x + (l - k - 1) * cellWidth, insertedTile.position.y);
                    // Reversing y means the next call takes the leftward branch for this entry.
                    currentOffset.y = -1;
                    carOffsets.set(index2, carOffsets.get(index2) - 1);
                }
            } else if (direction == -1) {
                // Mirrors the rightward case: it keeps sliding left while the offset is above
                // maxSteps for this entry.
                if (carOffsets.get(index2) > maxSteps[index2]) {
                    int k = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2];
                    k += carOffsets.get(index2);
                    int l = levelInfo.nEFL + levelInfo.mEPT[index2];
                    l += carOffsets.get(index2);
                    // Leftward rotation of the window [k, l-1]: the first block is saved and
                    // placed at the far end after the others shift down.
                    insertedCar = grid.get(columnIndex).get(k);
                    insertedTile = cellGrid.get(columnIndex).get(k);

                    for (currentColumn = k + 1; currentColumn < l; currentColumn++) {
                        currentNode2 = grid.get(columnIndex).get(currentColumn);
                        currentCell3 = cellGrid.get(columnIndex).get(currentColumn);
                        currentNode2.setVelocity(-4, -4);
                        currentCell3.setVelocity(-4, -4);
                        moveTotal++;
                        currentNode2.atTarget = false;
                        currentCell3.atTarget = false;
                        currentNode2.target.x -= cellWidth;
                        currentCell3.target.x -= cellWidth;
                        currentNode2.column = currentColumn - 1;
                        currentNode2.row = columnIndex;
                        currentCell3.column = currentColumn - 1;
                        currentCell3.row = columnIndex;
                        grid.get(columnIndex).set(currentColumn - 1, currentNode2);
                        cellGrid.get(columnIndex).set(currentColumn - 1, currentCell3);
                    }
                    grid.get(columnIndex).set(l - 1, insertedCar);
                    cellGrid.get(columnIndex).set(l - 1, insertedTile);
                    insertedCar.column = l - 1;
                    insertedCar.row = columnIndex;
                    insertedTile.column = l - 1;
                    insertedTile.row = columnIndex;
                    insertedCar.setPosition(insertedCar.position.x + (l - k - 1) * cellWidth, insertedCar.position.y);
                    insertedTile.setPosition(insertedTile.position.x + (l - k - 1) * cellWidth, insertedTile.position.y);
                    carOffsets.set(index2, carOffsets.get(index2) - 1);
                } else {
                    // limit reached: shift back to the right and reverse the direction
                    int k = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2] + levelInfo.mMLT[index2];
                    int l = levelInfo.nEFL + levelInfo.mEPT[index2] + levelInfo.mMLT[index2];
                    insertedCar = grid.get(columnIndex).get(l);
                    insertedTile = cellGrid.get(columnIndex).get(l);
                    for (currentColumn = l - 1; currentColumn > k; currentColumn--) {
                        currentNode2 = grid.get(columnIndex).get(currentColumn);
                        currentCell3 = cellGrid.get(columnIndex).get(currentColumn);
                        currentNode2.setVelocity(-4, -4);
                        currentCell3.setVelocity(-4, -4);
                        moveTotal++;
                        currentNode2.atTarget = false;
                        currentCell3.atTarget = false;
                        currentNode2.target.x += cellWidth;
                        currentCell3.target.x += cellWidth;
                        currentNode2.column = currentColumn + 1;
                        currentNode2.row = columnIndex;
                        currentCell3.column = currentColumn + 1;
                        currentCell3.row = columnIndex;
                        grid.get(columnIndex).set(currentColumn + 1, currentNode2);
                        cellGrid.get(columnIndex).set(currentColumn + 1, currentCell3);
                    }
                    grid.get(columnIndex).set(k + 1, insertedCar);
                    cellGrid.get(columnIndex).set(k + 1, insertedTile);
                    insertedCar.column = k + 1;
                    insertedCar.row = columnIndex;
                    insertedTile.column = k + 1;
                    insertedTile.row = columnIndex;
                    insertedCar.setPosition(insertedCar.position.x - (l - k - 1) * cellWidth, insertedCar.position.y);
                    insertedTile.setPosition(insertedTile.position.x - (l - k - 1) * cellWidth, insertedTile.position.y);
                    // From the next call the rightward branch runs for this entry again.
                    currentOffset.y = 1;
                    carOffsets.set(index2, carOffsets.get(index2) + 1);
                }
            }
        }
    }

    /**
     * Runs one frame: it moves the train while time remains, then, once the time is up, runs a
     * single freeze step; the signal chain and the freeze timer only run in the frames before
     * that.
     */
    protected void updateWorld(float delta) {
        elapsed2 += delta;
        // Strictly greater, so a frame that lands exactly on speedMultiplier still moves the
        // train.
        if (elapsed2 > speedMultiplier) {
            timerRunning = false;
            timerShown = false;
            speed = ActorSpriteView.refillDelay;
            if (hasSpawned) {
                // Direction 0..3 passed to findNeighbourBlock.
                freezeDirection = random.nextInt(4);
                frozenCar = null;
                frozenTile = null;
                frozenIndex = 0;
                // Guards nextInt, which throws on a bound of zero; with no candidates frozenCount
                // is 0 and the search loop below is skipped.
                if (candidateCars.size > 0)
                    frozenIndex = random.nextInt(candidateCars.size);
                frozenCount = candidateCars.size;
                // try the candidates starting at a random one until a block can be frozen
                for (searchIndex = 0; searchIndex < frozenCount; searchIndex++) {
                    // The modulo wraps the start index: with 5 candidates and frozenIndex 3, the
                    // order tried is 3, 4, 0, 1, 2.
                    frozenCar = findNeighbourBlock(freezeDirection,
                            candidateCars.get((frozenIndex + searchIndex) % frozenCount));
                    if (frozenCar != null) {
                        break;
                    }
                }
                // No candidate had a neighbour to freeze, so a random block that is already frozen
                // is used as the starting point instead.
                if (frozenCar == null) {
                    if (frozenCars.size > 0) {
                        frozenIndex = random.nextInt(frozenCars.size);
                        frozenCar = findNeighbourBlock(freezeDirection, frozenCars.get(frozenIndex));
                    }
                    if (frozenCar == null) {
                        // Clearing hasSpawned stops further freeze attempts until it is set again.
                        System.out.println("there is no frozen blocks, no freezing occurs");
                        hasSpawned = false;
                        return;
                    }
                }
                // Looks up the tile at the frozen block's own cell, so block and tile are frozen
                // as a pair.
                frozenTile = cellGrid.get(frozenCar.row).get(frozenCar.column);
                frozenTile.setFrozen(true);
                frozenCar.freeze();
                frozenTile.updateFrozen();
                // Identity checks keep a block or tile from being listed twice.
                if (!frozenCars.contains(frozenCar, true))
                    frozenCars.add(frozenCar);
                if (!activeSlots.contains(frozenTile, true))
                    activeSlots.add(frozenTile);
                frozenCount = frozenCars.size;
                // drop frozen blocks that have no neighbour tile of type 100, 101 or 103
                for (searchIndex = 0; searchIndex < frozenCount; searchIndex++) {
                    hasFreezeNeighbor = false;
                    currentCar = frozenCars.get(searchIndex);
                    // Each neighbour is checked only when it lies on the board, so edge and corner
                    // blocks test two or three sides.
                    if (currentCar.column > 0) {
                        neighborTileType = cellGrid.get(currentCar.row).get(currentCar.column - 1).state;
                        if (neighborTileType == 100 || neighborTileType == 101 || neighborTileType == 103)
                            hasFreezeNeighbor = true;
                    }
                    if (currentCar.column < columns2 - 1) {
                        neighborTileType = cellGrid.get(currentCar.row).get(currentCar.column + 1).state;
                        if (neighborTileType == 100 || neighborTileType == 101 || neighborTileType == 103)
                            hasFreezeNeighbor = true;
                    }
                    if (currentCar.row > 0) {
                        neighborTileType = cellGrid.get(currentCar.row - 1).get(currentCar.column).state;
                        if (neighborTileType == 100 || neighborTileType == 101 || neighborTileType == 103)
                            hasFreezeNeighbor = true;
                    }
                    if (currentCar.row < rows2 - 1) {
                        neighborTileType = cellGrid.get(currentCar.row + 1).get(currentCar.column).state;
                        if (neighborTileType == 100 || neighborTileType == 101 || neighborTileType == 103)
                            hasFreezeNeighbor = true;
                    }
                    if (!hasFreezeNeighbor) {
                        frozenCars.removeValue(currentCar, true);
                        // Stepping the index back after removeValue keeps the element that moved
                        // into this slot from being skipped.
                        searchIndex--;
                        frozenCount--;
                    }
                }
                // At most one block is frozen each time hasSpawned is set.
                hasSpawned = false;
            }
            return;
        } else {
            // advanceTrainHead sets isFrozenTrain, so after one move later frames take the
            // syncSprites branch until isFrozenTrain is cleared; head must move before tail,
            // because the tail fills the cell the head leaves.
            if (bounceable && !isFrozenTrain && !ended) {
                advanceTrainHead();
                updateTrainTail();
            }
            if (bounceable && isFrozenTrain) {
                syncSprites();
            }
        }
        // Order matters: endpoints are swapped before nodes rotate and the chain is rebuilt from
        // the result, and nothing runs while the route is locked or the chain busy.
        if (isSignalActive && !isRouteLocked && !isChainBusy) {
            swapEndpoints();
            rotateNodes();
            rotateChain();
        }
        // Only reached in frames before the time limit, since the other branch returns.
        if (hasSpawned) {
            gameState.auxValue += delta;
        }
    }

    /**
     * Must run right after advanceTrainHead, which leaves currentSlot as the tile at the head's
     * old cell and the head still referenced there in grid.
     */
    protected void updateTrainTail() {
        chainLength = scores.size;
        // every car moves into the cell the car in front of it has left
        for (trainIndex = 1; trainIndex < chainLength; trainIndex++) {
            coinsCollected++;
            // Example: head moved from (2,5) to (2,6) with cars at columns 4 and 3: car 1 goes to
            // (2,5), car 2 to (2,4), and a new block fills (2,3).
            headTile = grid.get(trailRows.get(trainIndex)).get(scores.get(trainIndex));
            nextTile = cellGrid.get(trailRows.get(trainIndex)).get(scores.get(trainIndex));
            headTile.setVelocity(-3, -3);
            headTile.atTarget = false;
            headTile.target.x = currentSlot.position.x;
            headTile.target.y = currentSlot.position.y;
            headTile.column = currentSlot.column;
            headTile.row = currentSlot.row;
            // Overwrites the slot the previous car still occupied in grid; tiles in cellGrid stay
            // where they are.
            grid.get(currentSlot.row).set(currentSlot.column, headTile);
            scores.set(trainIndex, headTile.column);
            trailRows.set(trainIndex, headTile.row);
            // The tile under this car's old cell becomes the target for the next car.
            currentSlot = nextTile;
            // With a train of only the head the loop does not run and no new block is made.
            if (trainIndex == scores.size - 1) {
                // fill the cell left by the last car with a new block
                headTile = blockPool.obtain();
                headTile.column = nextTile.column;
                headTile.row = nextTile.row;
                // The new block takes the exact position of the tile it sits on.
                headTile.initAt(nextTile.position.x, nextTile.position.y, 0, 102, false, false, assets, config, this, false);
                nextTile.updateSprite();
                grid.get(headTile.row).set(headTile.column, headTile);
            }
        }
    }

    /**
     * Runs update2 only when hasAura is set and actionType is one of 3, 4, 5, 6, 8 or 13; for any
     * other value the call does nothing.
     */
    protected void renderByMode(float delta) {
        if (!(actionType == 3 || actionType == 4 || actionType == 5 || actionType == 6 || actionType == 8)) {
            if (actionType != 13) {
                return;
            }
            if (hasAura)
                update2(delta);
            return;
        }
        if (hasAura)
            update2(delta);
    }

    /**
     * Moves the head block one route step, removes the block that stood there, and swaps the two
     * tiles so the head's tile travels with it.
     */
    protected void advanceTrainHead() {
        moveCount2++;
        coinsCollected++;
        isFrozenTrain = true;
        headTile = grid.get(trailRows.get(0)).get(scores.get(0));
        nextTile = cellGrid.get(trailRows.get(0)).get(scores.get(0));
        headTile.setVelocity(-3, -3);
        headTile.atTarget = false;
        routeTile = null;
        routeStep = -1;
        routeLength = colIndices.length;
        // Linear search of the parallel route arrays for the head's current cell.
        for (searchStep = 0; searchStep < routeLength; searchStep++) {
            if (colIndices[searchStep] == headTile.column && routeRows[searchStep] == headTile.row) {
                routeStep = searchStep;
                break;
            }
        }
        // The method goes on after the message: with routeStep -1, a forward step lands on step 0
        // and a reversed step on the last step.
        if (routeStep == -1) {
            System.out.println("ERROR: trainHead is not on the train route");
        }
        // the route is circular in both directions
        if (isReversed) {
            routeStep--;
            // Example: with 10 route steps and the head at step 0, reversing goes to step 9; going
            // forward from step 9 wraps to 0.
            if (routeStep < 0)
                routeStep = colIndices.length - 1;
            routeTile = cellGrid.get(routeRows[routeStep]).get(colIndices[routeStep]);
        } else {
            routeStep++;
            if (routeStep > colIndices.length - 1)
                routeStep = 0;
            routeTile = cellGrid.get(routeRows[routeStep]).get(colIndices[routeStep]);
        }
        currentSlot = routeTile;
        // A null tile in cellGrid ends the run: moveCount2 is set to maxMoves and ended stops
        // updateWorld from moving the train again.
        if (currentSlot == null) {
            System.out.println("ERROR: no possible route exist!!!");
            moveCount2 = maxMoves;
            ended = true;
            return;
        }
        // The target is read from routeTile before the tile swap below moves it.
        headTile.target.x = routeTile.position.x;
        headTile.target.y = routeTile.position.y;
        routeCar = grid.get(currentSlot.row).get(currentSlot.column);
        // The block being replaced leaves the Counter lists by identity and is queued on its
        // owner's pendingLayouts.
        ChainResolver.activeUnits.removeValue(routeCar, true);
        if (routeCar.isGem) {
            ChainResolver.activeGems.removeValue(routeCar, true);
        }
        routeCar.owner.pendingLayouts.add(routeCar);
        routeCar.confused = true;
        routeCar.fadeTime = 0;
        routeCar.fired = true;
        headTile.column = currentSlot.column;
        headTile.row = currentSlot.row;
        // The head's old slot in grid still holds the head; updateTrainTail overwrites it with the
        // next car.
        grid.get(currentSlot.row).set(currentSlot.column, headTile);
        // swap the head's old tile with the tile it moves onto
        previousTileX = nextTile.column;
        previousTileY = nextTile.row;
        previousTileXPos = nextTile.position.x;
        previousTileYPos = nextTile.position.y;
        // The tile under the head takes the destination cell, and the destination tile
        // (currentSlot) takes the head's old cell and position, so currentSlot now marks the cell
        // the tail moves into.
        nextTile.column = currentSlot.column;
        nextTile.row = currentSlot.row;
        cellGrid.get(currentSlot.row).set(currentSlot.column, nextTile);
        nextTile.setPosition(currentSlot.position.x, currentSlot.position.y);
        currentSlot.column = previousTileX;
        currentSlot.row = previousTileY;
        cellGrid.get(previousTileY).set(previousTileX, currentSlot);
        currentSlot.setPosition(previousTileXPos, previousTileYPos);
        // Index 0 of scores and trailRows always records the head's new cell.
        scores.set(0, headTile.column);
        trailRows.set(0, headTile.row);
    }

    /**
     * Each of the four flags runs its own timer; once a timer passes 0.55 s, that train type is
     * removed, selections and turn state are reset, the next turn's start is left pending for
     * updateTrigger, and the flag is cleared. In this method the timers only grow and are not set
     * back to zero.
     */
    protected void updateSignalTimers(float delta) {
        if (hasFirstTarget) {
            firstTimer += delta;
            // Several blocks can fire in the same call, each running clearState in turn.
            if (firstTimer > 0.55f) {
                ChainResolver.removeTrainsOfType(firstTarget);
                hasGoal = false;
                hasPendingEvent = true;
                hasFirstTarget = false;
                clearState();
                speed = 0;
                isTurnPending = triggerPending = true;
                hasCurtain = false;
                resetTimer = 0f;
                ChainResolver.anchorA = null;
                ChainResolver.anchorB = null;
            }
        }
        if (hasSecondTarget) {
            comboTimer += delta;
            if (comboTimer > 0.55f) {
                ChainResolver.removeTrainsOfType(hornSoundId);
                hasGoal = false;
                hasPendingEvent = true;
                hasSecondTarget = false;
                clearState();
                speed = 0;
                isTurnPending = triggerPending = true;
                hasCurtain = false;
                resetTimer = 0f;
                ChainResolver.anchorA = null;
                ChainResolver.anchorB = null;
            }
        }
        if (hasThirdTarget) {
            bellTimer += delta;
            if (bellTimer > 0.55f) {
                ChainResolver.removeTrainsOfType(bellSoundId);
                hasGoal = false;
                hasPendingEvent = true;
                hasThirdTarget = false;
                clearState();
                speed = 0;
                isTurnPending = triggerPending = true;
                hasCurtain = false;
                resetTimer = 0f;
                ChainResolver.anchorA = null;
                ChainResolver.anchorB = null;
            }
        }
        if (hasFourthTarget) {
            bonusTimer += delta;
            if (bonusTimer > 0.55f) {
                ChainResolver.removeTrainsOfType(fourthTarget);
                hasGoal = false;
                hasPendingEvent = true;
                hasFourthTarget = false;
                clearState();
                speed = 0;
                isTurnPending = triggerPending = true;
                hasCurtain = false;
                resetTimer = 0f;
                ChainResolver.anchorA = null;
                ChainResolver.anchorB = null;
            }
        }
        // Checked after all four blocks, so isPausedM clears in the same call that the last
        // pending timer fires.
        if (!(hasFirstTarget || hasSecondTarget || hasThirdTarget || hasFourthTarget)) {
            isPausedM = false;
        }
    }

    /**
     * Scratch fields shared by the methods above in place of locals; one method may overwrite
     * another's values, so none should be relied on between calls.
     */
    private Vector2 currentOffset;
    private ActorSpriteView frozenCar;
    private Unit frozenTile;
    private int frozenIndex;
    private boolean hasFreezeNeighbor;
    private int searchIndex;
    private ActorSpriteView currentCar;
    /**
     * Receives leftLamps.size each time an effect is added to leftLamps.
     */
    /**
     * Set by spawnSegment to the size of leftLamps just before the new effect is added.
     */
    private int offsetCount;
    /**
     * Rounded y of a move vector; only 1 and -1 cause any movement.
     */
    /**
     * 1 or -1, taken from the vector's y; any other value leaves the line untouched.
     */
    private int direction;
    private int index2;
    private int neighborTileType;
    private int currentColumn;
    private Unit insertedTile;
    /**
     * Scratch reference to the cell spawnSegment last looked up; it stays set after the call
     * whether or not that cell was active.
     */
    private Unit currentCell3;
    private ActorSpriteView headTile;
    private Unit nextTile;
    private Unit routeTile;
    private ActorSpriteView routeCar;
    private int routeStep;
    private int routeLength;
    private int searchStep;
    private int previousTileX;
    private int previousTileY;
    private float previousTileXPos;
    private float previousTileYPos;
    private int frozenCount;

    protected boolean hasSelected;

    /**
     * Set from random.nextInt(4) on each freeze step.
     */
    private int freezeDirection;

    protected boolean hasMatched;
    /**
     * These four ids are passed to Counter.removeTrainsOfType by the matching timers in
     * updateSignalTimers.
     */
    private int bellSoundId;
    private int hornSoundId;
    private int firstTarget;
    private int fourthTarget;
    protected int skipCount;

    /*
     * Runs per-frame logic for a tile board held as two parallel row-by-column grids: grid holds
     * sprite views and cellGrid holds tokens, and the methods here read or rewrite both together.
     * applyPathMoves steps each moving column segment one row and wraps the displaced cell to the
     * other end. resolveMatches clears path-effect tiles in a phase that spans several calls and keeps
     * input off until it ends. updateSounds turns one-shot flags raised elsewhere into sounds,
     * updateFirstTimer releases a pending start after a shared delay, and onEntityRemoved counts down
     * per-slot totals until the level ends. Static ChainResolver anchors and lists are shared with
     * these steps and partly reset by them.
     */
    /**
     * Implements Pool.Poolable so instances can be recycled through a libGDX Pool.
     */
    /**
     * Mode given to applyMoveMode once the start delay has passed and a start is pending.
     */
    private static final int STATE_DEPARTING = 1;

    /**
     * Value resetTimer restarts from after a clearing phase, so the next phase needs only about
     * 0.3 more seconds to pass DEFER_DELAY instead of 0.5.
     */
    private static final float RESET_DELAY = 0.2f;

    /**
     * Token type that marks a cell for resolveMatches to clear.
     */
    private static final int PATH_EFFECT = 100;

    /**
     * Movement argument given to initAt for the pooled block that takes a cleared node's slot.
     */
    private static final int NO_MOVE = 0;
    /**
     * resetTimer must exceed this before resolveMatches clears anything.
     */
    private static final float DEFER_DELAY = 0.5f;

    /**
     * Static, so every World shares one start delay; updateFirstTimer compares elapsedTime against
     * it.
     */
    protected static float firstScoreDelay;
    /**
     * Emptied on every resolving call of resolveMatches, together with tileGrid and waveCells.
     */
    Array<Array<ActorSpriteView>> backTileGrid = new Array<>();
    protected boolean hasPendingFx;
    Array<Array<ActorSpriteView>> tileGrid = new Array<>();
    Array<Array<ActorSpriteView>> waveCells = new Array<>();
    protected boolean hasCycleRequest;
    protected boolean startDelayActive;
    protected boolean hasTurnRequest;
    protected float elapsedTime;
    protected boolean hasChimeRequest;
    protected boolean hasBellRequest;
    private boolean hasHorizontalMatch;
    protected boolean hasLinkFlag;
    private boolean hasVerticalMatch;
    protected boolean hasPendingStart;
    protected boolean isAnimating;
    /**
     * scanCol, scanRow and scanNode are scratch values for the candidate scan in resolveMatches;
     * each loop overwrites them.
     */
    private int scanCol;
    protected boolean hasClickRequest;
    private int scanRow;
    protected boolean hasPendingSfx;
    private ActorSpriteView scanNode;
    /**
     * Grows by delta on each call while resolveMatches is in its resolving phase, and is set back
     * to RESET_DELAY when the phase ends.
     */
    private float randomValue;
    /**
     * updateCount and updateIndex serve only as the cached size and counter of the cell loop in
     * update.
     */
    private int updateCount;
    protected float sfxTimer;
    private int updateIndex;
    /**
     * Number of stashUnit calls still expected. Reaching zero or below ends stashing and readies
     * the world.
     */
    protected int pendingCount;
    /**
     * Scratch references for the cell being shifted inside applyPathMoves loops.
     */
    /**
     * currentNode2 and currentCell3 are scratch cursors of the spawn loops. They are not cleared
     * afterwards, so they keep the last cell examined.
     */
    private ActorSpriteView currentNode2;
    private Unit currentCell2;
    protected boolean isResolving;
    /**
     * The cell that wraps from one end of a segment window to the other in applyPathMoves.
     */
    private ActorSpriteView insertedCar;
    protected float heightScale;
    protected boolean hintActive;
    /**
     * The move vector being processed; its y is overwritten when a segment turns around.
     */
    /**
     * Queued row vector being processed; its y is written back when the row bounces off a limit.
     */
    private Vector2 currentVector;
    protected boolean matchesCleared;
    private int slotIndex;
    protected boolean slotPending;
    protected boolean hasPendingReset;
    private ActorSpriteView spawnedNode;
    private ActorSpriteView currentTile;
    protected int remainingCount;
    private int pathIndex;
    private int tileX;
    int deferredIndex;
    private int tileY;
    protected int stage;

    /**
     * listSize and loopIndex are fields, not locals, so every loop overwrites them. stashUnit uses
     * whatever loopIndex its caller left as the save slot. In moveUnits, the nested loop ends the
     * outer loop by leaving loopIndex at listSize.
     */
    protected int listSize;
    private int pathSize;
    protected float timeScale;
    private int targetIndex;
    protected int targetCount;
    protected boolean hasHint;
    protected int targetScore;
    protected boolean hasEndingFlag;
    protected Array<ActorSpriteView> droppedList = new Array<>();
    /**
     * One entry per moving segment: x is the column and y the direction, +1 or -1. shiftCounts
     * holds each segment's current offset, and both lists are indexed in step with levelInfo's
     * per-segment arrays.
     */
    protected Array<Vector2> lineD = new Array<>();
    protected Array<Integer> indicesD = new Array<>();
    /**
     * Cells scanned by resolveMatches, stored as x column and y row; nodes cleared from these go
     * to bonusList, and those from polyPoints go to droppedList.
     */
    protected Array<ActorSpriteView> bonusList = new Array<>();
    protected Array<Vector2> polyPoints = new Array<>();
    protected Array<Effect> particles = new Array<>();
    protected Array<FloatingSprite> starParticles = new Array<>();
    protected Array<SparkleParticle> sparkleList = new Array<>();
    /**
     * Nodes flagged queued; resolveMatches clears every flag and then empties the list.
     */
    Array<ActorSpriteView> deferredList = new Array<>();
    /**
     * Combo sounds chosen by ChainResolver.comboCount in updateSounds; sound6 covers every count
     * other than 1 to 5.
     */
    protected com.badlogic.gdx.audio.Sound sound1;
    protected com.badlogic.gdx.audio.Sound sound2;
    protected com.badlogic.gdx.audio.Sound sound3;
    protected com.badlogic.gdx.audio.Sound sound4;
    protected com.badlogic.gdx.audio.Sound sound5;
    protected com.badlogic.gdx.audio.Sound sound6;

    protected void applyPathMoves(WorldRenderer renderer) {
        // Clears the selection and chain anchors before any cell moves, so neither keeps pointing
        // at a cell whose slot is about to change.
        renderer.uiState.selectedTile = null;
        ChainResolver.anchorA = null;
        ChainResolver.anchorB = null;

        offsetCount = lineD.size;

        // Each moving segment rotates by one cell per call and turns back at its limits.
        for (index2 = 0; index2 < offsetCount; index2++) {
            currentVector = lineD.get(index2);
            // The small epsilon keeps the truncating cast from turning a float stored just under a
            // whole number, such as 2.9999998, into 2. For a negative y it is subtracted instead,
            // because the cast truncates toward zero.
            rowIndex = (int)(currentVector.x + 0.00001f);
            if (currentVector.y >= 0) {
                direction = (int)(currentVector.y + 0.00001f);
            } else {
                direction = (int)(currentVector.y - 0.00001f);
            }
            // Any other direction, such as 0, leaves the segment untouched.
            if (direction == 1) {
                // While the offset is below mMRT the segment steps one row toward higher indices;
                // at the limit it steps back once and turns to -1.
                if (indicesD.get(index2) < levelInfo.mMRT[index2]) {
                    // For offset s the segment fills rows nEFL+mSPT+s to nEFL+mEPT+s-1, lower is
                    // the row just below it and upper the row just above. Example: nEFL 2, mSPT 1,
                    // mEPT 3 and s 0 give lower 2 and upper 5, with the segment in rows 3 and 4.
                    int lower = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2] + indicesD.get(index2);
                    int upper = (levelInfo.nEFL + levelInfo.mEPT[index2]) + indicesD.get(index2);
                    // The cell just above the segment is taken out first because the loop
                    // overwrites its slot.
                    insertedCar = grid.get(upper).get(rowIndex);
                    insertedTile = cellGrid.get(upper).get(rowIndex);
                    // Walks from the top down so each cell moves into a slot already vacated; in
                    // the example, row 4 moves to 5 and then row 3 moves to 4.
                    for (slotIndex = upper - 1; slotIndex > lower; slotIndex--) {
                        currentNode2 = grid.get(slotIndex).get(rowIndex);
                        currentCell2 = cellGrid.get(slotIndex).get(rowIndex);
                        // Each shifted cell is marked in motion, and the view's velocity.y and the
                        // token's targetPos.y rise by one cellHeight, while row, gridIndex and the
                        // grid slot change at once.
                        currentNode2.setVelocity(-4.0f, -4.0f);
                        currentCell2.setVelocity(-4.0f, -4.0f);
                        moveTotal++;
                        currentNode2.inPlace = false;
                        currentCell2.isSolid = false;
                        currentNode2.target.y = currentNode2.target.y + cellHeight;
                        currentCell2.target.y = currentCell2.target.y + cellHeight;
                        currentNode2.column = rowIndex;
                        currentNode2.row = slotIndex + 1;
                        currentCell2.column = rowIndex;
                        currentCell2.row = slotIndex + 1;
                        grid.get(slotIndex + 1).set(rowIndex, currentNode2);
                        cellGrid.get(slotIndex + 1).set(rowIndex, currentCell2);
                    }
                    // The lifted cell wraps to the bottom of the window, row 3 in the example, and
                    // is moved there at once by cellHeight times (upper - lower - 1), two rows
                    // here, rather than animated.
                    int target = lower + 1;
                    grid.get(target).set(rowIndex, insertedCar);
                    cellGrid.get(target).set(rowIndex, insertedTile);
                    insertedCar.column = rowIndex;
                    insertedCar.row = target;
                    insertedTile.column = rowIndex;
                    insertedTile.row = target;
                    insertedCar.setPosition(insertedCar.position.x, insertedCar.position.y - cellHeight * (upper - lower - 1));
                    insertedTile.setPosition(insertedTile.position.x, insertedTile.position.y - cellHeight * (upper - lower - 1));
                    // The offset grows by one, so the next call works on a window one row higher.
                    indicesD.set(index2, indicesD.get(index2) + 1);
                    // (initHazards: no piece of the class holds this step; the board builder,
                    // initCollisionGrid, would add a second board's rows of new pieces.)
                } else {
                    // At the limit the window is built at offset mMRT, whose lower row sits just
                    // below the segment's current bottom, and the segment steps back one row
                    // toward lower indices.
                    int lower = levelInfo.nEFL - 1 + levelInfo.mSPT[index2] + levelInfo.mMRT[index2];
                    int upper = (levelInfo.nEFL + levelInfo.mEPT[index2]) + levelInfo.mMRT[index2];
                    // The cell below the segment is taken out, the loop walks upward moving each
                    // segment cell down one slot, and the taken cell then wraps to the top at
                    // upper - 1.
                    insertedCar = grid.get(lower).get(rowIndex);
                    insertedTile = cellGrid.get(lower).get(rowIndex);
                    for (slotIndex = lower + 1; slotIndex < upper; slotIndex++) {
                        currentNode2 = grid.get(slotIndex).get(rowIndex);
                        currentCell2 = cellGrid.get(slotIndex).get(rowIndex);
                        currentNode2.setVelocity(-4.0f, -4.0f);
                        currentCell2.setVelocity(-4.0f, -4.0f);
                        moveTotal++;
                        currentNode2.inPlace = false;
                        currentCell2.isSolid = false;
                        currentNode2.target.y = currentNode2.target.y - cellHeight;
                        currentCell2.target.y = currentCell2.target.y - cellHeight;
                        currentNode2.column = rowIndex;
                        currentNode2.row = slotIndex - 1;
                        currentCell2.column = rowIndex;
                        currentCell2.row = slotIndex - 1;
                        grid.get(slotIndex - 1).set(rowIndex, currentNode2);
                        cellGrid.get(slotIndex - 1).set(rowIndex, currentCell2);
                    }
                    int target = upper - 1;
                    grid.get(target).set(rowIndex, insertedCar);
                    cellGrid.get(target).set(rowIndex, insertedTile);
                    insertedCar.column = rowIndex;
                    insertedCar.row = target;
                    insertedTile.column = rowIndex;
                    insertedTile.row = target;
                    insertedCar.setPosition(insertedCar.position.x, insertedCar.position.y + cellHeight * (upper - lower - 1));
                    insertedTile.setPosition(insertedTile.position.x, insertedTile.position.y + cellHeight * (upper - lower - 1));
                    // y is flipped in place, so from the next call this segment runs in the -1
                    // branch.
                    currentVector.y = -1.0f;
                    indicesD.set(index2, indicesD.get(index2) - 1);
                }

            } else if (direction == -1) {
                // Mirror of the branch above: while the offset is above maxSteps the segment steps
                // down; otherwise it steps up once and turns back to 1.
                if (indicesD.get(index2) > maxSteps[index2]) {

                    // Same window as in the +1 branch; the cell just below the segment is the one
                    // that wraps, this time to the top.
                    int lower = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2] + indicesD.get(index2);
                    int upper = (levelInfo.nEFL + levelInfo.mEPT[index2]) + indicesD.get(index2);
                    insertedCar = grid.get(lower).get(rowIndex);
                    insertedTile = cellGrid.get(lower).get(rowIndex);
                    for (slotIndex = lower + 1; slotIndex < upper; slotIndex++) {
                        currentNode2 = grid.get(slotIndex).get(rowIndex);
                        currentCell2 = cellGrid.get(slotIndex).get(rowIndex);
                        currentNode2.setVelocity(-4.0f, -4.0f);
                        currentCell2.setVelocity(-4.0f, -4.0f);
                        moveTotal++;
                        currentNode2.inPlace = false;
                        currentCell2.isSolid = false;
                        currentNode2.target.y = currentNode2.target.y - cellHeight;
                        currentCell2.target.y = currentCell2.target.y - cellHeight;
                        currentNode2.column = rowIndex;
                        currentNode2.row = slotIndex - 1;
                        currentCell2.column = rowIndex;
                        currentCell2.row = slotIndex - 1;
                        grid.get(slotIndex - 1).set(rowIndex, currentNode2);
                        cellGrid.get(slotIndex - 1).set(rowIndex, currentCell2);
                    }
                    int target = upper - 1;
                    grid.get(target).set(rowIndex, insertedCar);
                    cellGrid.get(target).set(rowIndex, insertedTile);
                    insertedCar.column = rowIndex;
                    insertedCar.row = target;
                    insertedTile.column = rowIndex;
                    insertedTile.row = target;
                    insertedCar.setPosition(insertedCar.position.x, insertedCar.position.y + cellHeight * (upper - lower - 1));
                    insertedTile.setPosition(insertedTile.position.x, insertedTile.position.y + cellHeight * (upper - lower - 1));
                    indicesD.set(index2, indicesD.get(index2) - 1);
                } else {
                    // This window is built from mMLT, not from the current offset, so it lines up
                    // with the segment only when shiftCounts equals mMLT.
                    int lower = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2] + levelInfo.mMLT[index2];
                    int upper = (levelInfo.nEFL + levelInfo.mEPT[index2]) + levelInfo.mMLT[index2];
                    insertedCar = grid.get(upper).get(rowIndex);
                    insertedTile = cellGrid.get(upper).get(rowIndex);
                    for (slotIndex = upper - 1; slotIndex > lower; slotIndex--) {
                        currentNode2 = grid.get(slotIndex).get(rowIndex);
                        currentCell2 = cellGrid.get(slotIndex).get(rowIndex);
                        currentNode2.setVelocity(-4.0f, -4.0f);
                        currentCell2.setVelocity(-4.0f, -4.0f);
                        moveTotal++;
                        currentNode2.inPlace = false;
                        currentCell2.isSolid = false;
                        currentNode2.target.y = currentNode2.target.y + cellHeight;
                        currentCell2.target.y = currentCell2.target.y + cellHeight;
                        currentNode2.column = rowIndex;
                        currentNode2.row = slotIndex + 1;
                        currentCell2.column = rowIndex;
                        currentCell2.row = slotIndex + 1;
                        grid.get(slotIndex + 1).set(rowIndex, currentNode2);
                        cellGrid.get(slotIndex + 1).set(rowIndex, currentCell2);
                    }
                    int target = lower + 1;
                    grid.get(target).set(rowIndex, insertedCar);
                    cellGrid.get(target).set(rowIndex, insertedTile);
                    insertedCar.column = rowIndex;
                    insertedCar.row = target;
                    insertedTile.column = rowIndex;
                    insertedTile.row = target;
                    insertedCar.setPosition(insertedCar.position.x, insertedCar.position.y - cellHeight * (upper - lower - 1));
                    insertedTile.setPosition(insertedTile.position.x, insertedTile.position.y - cellHeight * (upper - lower - 1));
                    // y is flipped to 1, so the next call takes the +1 branch.
                    currentVector.y = 1.0f;
                    indicesD.set(index2, indicesD.get(index2) + 1);
                }
            }
        }
    }

    protected void resolveMatches(float delta) {
        // Both flags are reset on every call but are set again only when no phase is running.
        hasHorizontalMatch = false;
        hasVerticalMatch = false;
        // The scan runs only when no phase is in progress; once isResolving is set, later calls go
        // straight to the timed part.
        if (!isResolving) {
            updateCount = pathPoints.size;
            updateIndex = 0;
            while (updateIndex < updateCount) {
                scanCol = (int)(pathPoints.get(updateIndex).x + 0.00001f);
                scanRow = (int)(pathPoints.get(updateIndex).y + 0.00001f);
                scanNode = grid.get(scanRow).get(scanCol);
                // A node counts as a candidate when canSwap is set and it is not blinking.
                if (scanNode.canSwap && !scanNode.blinking) {
                    hasHorizontalMatch = true;
                }
                updateIndex++;
            }
            updateCount = polyPoints.size;
            updateIndex = 0;
            while (updateIndex < updateCount) {
                scanCol = (int)(polyPoints.get(updateIndex).x + 0.00001f);
                scanRow = (int)(polyPoints.get(updateIndex).y + 0.00001f);
                scanNode = grid.get(scanRow).get(scanCol);
                if (scanNode.canSwap && !scanNode.blinking) {
                    hasVerticalMatch = true;
                }
                updateIndex++;
            }
        }

        // With no candidates and no phase running, only isMoveDone is cleared.
        if (!hasHorizontalMatch && !hasVerticalMatch && !isResolving) {
            isMoveDone = false;
            return;
        }

        // From here the phase is under way: input stays off and resetTimer grows by delta on every
        // call until the clear below runs.
        isResolving = true;
        resetTimer = resetTimer + delta;
        inputEnabled = false;

        // These collections are emptied on every call during the phase, not just once.
        backTileGrid.clear();
        tileGrid.clear();
        waveCells.clear();

        listSize = deferredList.size;
        // Each deferred node has its queued flag cleared before the list is emptied, so no node
        // keeps the flag after leaving the list.
        for (deferredIndex = 0; deferredIndex < listSize; deferredIndex++) {
            deferredList.get(deferredIndex).queued = false;
        }
        deferredList.clear();
        // The clear runs only after resetTimer passes 0.5 and only when levelNumber is 0;
        // otherwise the call ends with isResolving still set and input still off. Example:
        // starting from 0.2 at 60 calls per second, roughly 18 calls pass before the clear.
        if (resetTimer > DEFER_DELAY && levelNumber == 0) {
            ChainResolver.anchorA = null;
            ChainResolver.anchorB = null;
            pathSize = pathPoints.size;
            for (pathIndex = 0; pathIndex < pathSize;) {
                tileX = (int)(pathPoints.get(pathIndex).x + 0.00001f);
                tileY = (int)(pathPoints.get(pathIndex).y + 0.00001f);
                currentNode = grid.get(tileY).get(tileX);
                currentCell = cellGrid.get(tileY).get(tileX);
                // Only tokens of type PATH_EFFECT whose node can swap are cleared; the blinking
                // check is not repeated here.
                if (currentCell.state == PATH_EFFECT && currentNode.canSwap) {

                    // A node whose animCode matches any entry of game.targetIds is flagged
                    // expired; the break stops at the first match.
                    targetCount = game.currentBoxes.length;
                    for (targetIndex = 0; targetIndex < targetCount; targetIndex++) {
                        if (game.currentBoxes[targetIndex] == currentNode.animCode) {
                            currentNode.expired = true;
                            break;
                        }
                    }
                    // The old node is flagged, and its velocity.y is set half a unit below its
                    // position.y. A pooled block built at the same spot with type 102 then takes
                    // its grid slot, while cellGrid keeps the same token and only sets it idle.
                    currentNode.fired = true;
                    currentNode.blinking = true;
                    currentNode.setVelocity(-13.0f, -13.0f);
                    currentNode.target.y = currentNode.position.y - 0.5f;

                    spawnedNode = blockPool.obtain();
                    spawnedNode.column = currentNode.column;
                    spawnedNode.row = currentNode.row;
                    spawnedNode.initAt(currentNode.position.x, currentNode.position.y, NO_MOVE, 102, false, false, assets, config, this, false);
                    currentCell.setIdle();
                    grid.get(currentNode.row).set(currentNode.column, spawnedNode);

                    // Nodes from pathPoints go to bonusList and are marked falling; each one is
                    // removed from ChainResolver.activeGems by identity and raises
                    // ChainResolver.lastRow by one.
                    bonusList.add(currentNode);
                    ChainResolver.activeGems.removeValue(currentNode, true);
                    currentNode.isFalling = true;
                    ChainResolver.lastRow++;
                }
                pathIndex++;
            }
            ChainResolver.anchorA = null;
            ChainResolver.anchorB = null;
            pathSize = polyPoints.size;
            // The same clear for polyPoints, except that no target check is made, nodes go to
            // droppedList and isFalling is left unchanged.
            for (pathIndex = 0; pathIndex < pathSize; pathIndex++) {
                tileX = (int)(polyPoints.get(pathIndex).x + 0.00001f);
                tileY = (int)(polyPoints.get(pathIndex).y + 0.00001f);
                currentNode = grid.get(tileY).get(tileX);
                currentCell = cellGrid.get(tileY).get(tileX);
                if (currentCell.state == PATH_EFFECT && currentNode.canSwap) {
                    currentNode.fired = true;
                    currentNode.blinking = true;
                    currentNode.setVelocity(-13.0f, -13.0f);
                    currentNode.target.y = currentNode.position.y - 0.5f;

                    spawnedNode = blockPool.obtain();
                    spawnedNode.column = currentNode.column;
                    spawnedNode.row = currentNode.row;
                    spawnedNode.initAt(currentNode.position.x, currentNode.position.y, NO_MOVE, 102, false, false, assets, config, this, false);
                    currentCell.setIdle();
                    grid.get(currentNode.row).set(currentNode.column, spawnedNode);

                    droppedList.add(currentNode);
                    ChainResolver.activeGems.removeValue(currentNode, true);
                    ChainResolver.lastRow++;
                }
            }

            // Ends the phase: input returns, resetTimer restarts at RESET_DELAY, and the four
            // timers all take ActorSpriteView.baseSpeed through speed.
            clearState();
            isResolving = false;
            matchesCleared = true;
            inputEnabled = true;
            speed = ActorSpriteView.refillDelay;
            resetTimer = RESET_DELAY;
            firstTimer = speed;
            comboTimer = speed;
            bellTimer = speed;
            bonusTimer = speed;
        }
    }

    protected void updateSounds(float delta) {
        // With nothing animating and no link active, at most one queued board sound plays per
        // call, checked in this fixed order; other raised flags wait for later calls.
        if (!isAnimating && !hasLinkFlag) {
            if (boardSettled) {
                boardSettled = false;
                // Each sound is stopped and then b is called on it with the value shown; the same
                // pattern repeats for every sound below.
                assets.fx1Sound.stop();
                assets.fx1Sound.play(0.5f);
            } else if (hasPendingSwap) {
                hasPendingSwap = false;
                assets.fx0Sound.stop();
                assets.fx0Sound.play(0.6f);
            } else if (hasCycleRequest) {
                hasCycleRequest = false;
                assets.gm0Sound.stop();
                assets.gm0Sound.play(1.0f);
            } else if (hasTurnRequest) {
                hasTurnRequest = false;
                assets.gm1Sound.stop();
                assets.gm1Sound.play(1.0f);
            } else if (hasChimeRequest) {
                hasChimeRequest = false;
                assets.aSound.stop();
                assets.aSound.play(0.35f);
            } else if (hasBellRequest) {
                hasBellRequest = false;
                assets.ieSound.stop();
                assets.ieSound.play(1.0f);
            }
            // hasEndingFlag picks a combo sound from ChainResolver.comboCount and queues a land
            // sound through hasPendingSfx with sfxTimer at 0.
            if (hasEndingFlag) {
                hasEndingFlag = false;
                hasPendingSfx = true;
                sfxTimer = 0.0f;
                switch(ChainResolver.comboCount) {
                    case 1:
                        sound1.stop();
                        sound1.play(0.45f);
                        break;
                    case 2:
                        sound2.stop();
                        sound2.play(0.45f);
                        break;
                    case 3:
                        sound3.stop();
                        sound3.play(0.45f);
                        break;
                    case 4:
                        sound4.stop();
                        sound4.play(0.45f);
                        break;
                    case 5:
                        sound5.stop();
                        sound5.play(0.45f);
                        break;
                    // Counts of 0, negative counts and counts above 5 all fall to sound6.
                    default:
                        sound6.stop();
                        sound6.play(0.45f);
                }
            }

        } else {
            // While animating or linked, both flags are cleared for the next call. Settle and swap
            // requests stay raised because this chain starts at the cycle sound.
            isAnimating = false;
            hasLinkFlag = false;
            if (hasCycleRequest) {
                hasCycleRequest = false;
                assets.gm0Sound.stop();
                assets.gm0Sound.play(1.0f);
            } else if (hasTurnRequest) {
                hasTurnRequest = false;
                assets.gm1Sound.stop();
                assets.gm1Sound.play(1.0f);
            } else if (hasChimeRequest) {
                hasChimeRequest = false;
                assets.aSound.stop();
                assets.aSound.play(0.35f);
            } else if (hasBellRequest) {
                hasBellRequest = false;
                assets.ieSound.stop();
                assets.ieSound.play(1.0f);
            }
            if (hasEndingFlag) {
                hasEndingFlag = false;
                hasPendingSfx = true;
                sfxTimer = 0.0f;
                switch(ChainResolver.comboCount) {
                    case 1:
                        sound1.stop();
                        sound1.play(0.45f);
                        break;
                    case 2:
                        sound2.stop();
                        sound2.play(0.45f);
                        break;
                    case 3:
                        sound3.stop();
                        sound3.play(0.45f);
                        break;
                    case 4:
                        sound4.stop();
                        sound4.play(0.45f);
                        break;
                    case 5:
                        sound5.stop();
                        sound5.play(0.45f);
                        break;
                    default:
                        sound6.stop();
                        sound6.play(0.45f);
                }
            }
        }
        // The click sound is handled outside both branches, so it plays whatever the animation
        // state.
        if (hasClickRequest) {
            hasClickRequest = false;
            assets.bSound.stop();
            assets.bSound.play(0.3f);
        }
        if (hasPendingSfx) {
            // sfxTimer starts at 0 and delta is added before the test, so with a non-negative
            // delta the land sound plays in the same call that queued it.
            sfxTimer = sfxTimer + delta;
            if (sfxTimer >= 0.0f) {
                hasPendingSfx = false;
                // nextFloat gives a value in [0, 1): values below 0.5 select landSounds[0] and the
                // rest select landSounds[1].
                randomValue = random.nextFloat();
                if (randomValue < 0.5f) {
                    assets.fgSounds[0].stop();
                    assets.fgSounds[0].play(0.7f);
                } else if (randomValue < 1.0f) {
                    assets.fgSounds[1].stop();
                    assets.fgSounds[1].play(0.7f);
                } else {
                    assets.fgSounds[2].stop();
                    assets.fgSounds[2].play(0.7f);
                }
            }
        }
        // hasPendingFx is only cleared here; nothing is played for it.
        if (hasPendingFx) {
            hasPendingFx = false;
        }
    }

    protected void updateFirstTimer(float delta) {
        // elapsedTime is never reset in this method, so once it passes firstScoreDelay, every
        // later call while timerEnabled is set (the board has settled, updateWorld2) takes one of
        // the two branches below; the extras count (TileSwapController.completeSwap) raises the
        // pending start.
        elapsedTime = elapsedTime + delta;
        if (elapsedTime > firstScoreDelay && timerEnabled) {
            // A pending start is used once: it switches to STATE_DEPARTING and sets busy, and
            // calls after that clear startDelayActive instead. Example: with firstScoreDelay 1.0
            // and 0.25 per call, the fifth call, at 1.25, is the first to act.
            if (hasPendingStart) {
                hasPendingStart = false;
                applyMoveMode(STATE_DEPARTING);
                busy = true;
            } else {
                startDelayActive = false;
            }
        }
    }

    protected void onEntityRemoved() {
        // The count drops on every call with no floor, and the new value is copied into both
        // slotCounts and slotLimits at game.slotType, which must be a valid index into both.
        remainingCount = remainingCount - 1;
        game.countdownValues[game.countdownIndex] = remainingCount;
        game.countdownStart[game.countdownIndex] = remainingCount;
        // Only slot types 0 to 4 raise a flag; any other type updates the arrays and nothing more.
        switch(game.countdownIndex) {
            case 0:
                game.firstDirty = true;
                break;
            case 1:
                game.secondDirty = true;
                break;
            case 2:
                game.thirdDirty = true;
                break;
            case 3:
                game.fourthDirty = true;
                break;
            case 4:
                game.fifthDirty = true;
        }
        // Example: a count of 1 before the call becomes 0 and enters this block; further calls
        // make it negative and enter the block again.
        if (remainingCount <= 0) {
            // slotPending lets a slot lower game.remainingSlots only once, however many calls find
            // its count at or below 0.
            if (slotPending) {
                slotPending = false;
                game.boxCount = game.boxCount - 1;
            }
            // The level ends only when every slot is used up and exploded is still set; clearing
            // exploded first stops a later call from ending it a second time.
            if (game.boxCount == 0 && exploded) {
                exploded = false;
                finalLevel = false;

                applyReset();
                // onLevelEnd receives the value of game.isWon, after applyReset has run.
                if (game.firstStarEarned) {
                    config.startPhaseB(true);
                } else {
                    config.startPhaseB(false);
                }
                hasPendingReset = false;
            }
        }
    }

    /*
     * Turns marked rectangular regions of a tile board by a quarter turn, animated over time, and then
     * writes the result into the board data. updateRotation is called once per frame with the frame
     * time. While inputLocked is false it advances each region's angle. When every region has finished
     * it sets inputLocked (the name the turn's start clears and WorldRenderer draws by), and once
     * more than 0.15 s has passed after that it remaps the row-major grid and cellGrid lists and
     * recomputes world positions. It then moves special tokens, advances the board-wide rotation
     * and reloads the level tables for that orientation. Unit setup reads its tables through
     * gameState.world rather than through this instance's fields.
     */
	protected boolean loadLevel;
	protected boolean rotatePending;
	/**
	 * Per-region angle turned so far, in degrees; it climbs toward 90 or falls toward -90
	 * depending on the region's direction, and its length sets how many regions the first phase
	 * animates.
	 */
	protected PolygonRegion maskRegion;
	/**
	 * Advanced by the same amount as rotationAngles each frame and snapped to targetPositions when
	 * that region finishes, so any rounding drift from the frame times is discarded.
	 */
	protected float[] positions;
	/**
	 * Set per region once its angle reaches 90 or -90; the commit phase starts only after every
	 * entry is true.
	 */
	protected boolean[] rotationFinished;
	/**
	 * Board-wide orientation in degrees, one of 0, 90, 180 or 270; any other value is left
	 * unchanged by the cycling step and matches none of the level-data branches.
	 */
	protected float rotation;
	protected boolean extraLevelAvailable;
	protected float settleTime;
	/**
	 * cornerIndex and cornerCount are fields rather than locals, so the loops in updateRotation
	 * share them; each loop reassigns both before use.
	 */
	private int cornerIndex;
	protected boolean refreshPending;
	private int cornerCount;
	protected int[] rowOrder;
	protected boolean moving;
	protected float fadeAlpha;
	protected boolean falling;
	protected boolean touched;
	protected boolean selected;
	protected boolean hinting;
	protected boolean sliding;
	protected int combo;
	protected int levelIndex;
	protected float originX;
	protected float scale;
	protected float zoom;
	protected boolean drawPoints;
	protected int[] targetCounts;
	protected boolean rotationApplied;
	protected boolean waiting;
	protected boolean cleared;
	/**
	 * cellVec and offsetVec are reused for every token's rotation, while pushVec2 and orbitVec are
	 * replaced with new vectors for each tile.
	 */
	private Vector2 cellVec = new Vector2();
	private Vector2 offsetVec = new Vector2();
	private Vector2 pushVec2;
	private Vector2 orbitVec;
	protected Array<Vector2> points = new Array<>();

	// Turns the marked regions by a quarter turn; once all have turned, and after a short pause,
	// the tiles of each region are moved to their new grid cells and the level data is reloaded.
	protected void updateRotation(float dt) {
		// First phase: each unfinished region turns at 90 degrees per second, with the sign taken
		// from levelInfo.RCC for that region. At dt = 0.016 it gains 1.44 degrees a frame and
		// finishes after about 63 frames.
		if (!inputLocked) {
			cornerCount = rotationAngles.length;
			for (cornerIndex = 0; cornerIndex < cornerCount; cornerIndex = cornerIndex + 1) {
				if (!rotationFinished[cornerIndex]) {
					if (levelInfo.RCC[cornerIndex]) {
						positions[cornerIndex] += 90f * dt;
						rotationAngles[cornerIndex] += 90f * dt;
						// Overshoot is clamped to exactly 90 (or -90 in the other branch), so the
						// finished angle never depends on the last frame's dt.
						if (rotationAngles[cornerIndex] >= 90f) {
							positions[cornerIndex] = targetPositions[cornerIndex];
							rotationAngles[cornerIndex] = 90f;
							rotationFinished[cornerIndex] = true;
						}
					} else {
						positions[cornerIndex] += -90f * dt;
						rotationAngles[cornerIndex] += -90f * dt;
						if (rotationAngles[cornerIndex] <= -90f) {
							positions[cornerIndex] = targetPositions[cornerIndex];
							rotationAngles[cornerIndex] = -90f;
							rotationFinished[cornerIndex] = true;
						}
					}
				}
			}
			// Breaks at the first unfinished region, so inputLocked is set only when the index reaches
			// the last region, which proves all earlier ones finished. With zero regions this loop
			// never runs and inputLocked is never set here.
			for (cornerIndex = 0; cornerIndex < cornerCount; cornerIndex = cornerIndex + 1) {
				if (!rotationFinished[cornerIndex]) {
					break;
				}
				if (cornerIndex == cornerCount - 1) {
					inputLocked = true;
					// Throws NullPointerException when config is null, before stepTimer is reset.
					Objects.requireNonNull(config);
					stepTimer = 0f;
				}
			}
		} else {
			stepTimer += dt;
			// The commit waits until more than 0.15 s have passed since the lock, as measured by
			// stepTimer.
			if (stepTimer > 0.15f) {
				// Advances the orientation by one quarter: 0 to 90, 90 to 180, 180 to 270, and 270
				// back to 0.
				if (rotation == 0) {
					rotation = 90;
				} else if (rotation == 90) {
					rotation = 180;
				} else if (rotation == 180) {
					rotation = 270;
				} else if (rotation == 270) {
					rotation = 0;
				}
				Objects.requireNonNull(config);
				gameState.startEffect(false, 9);
				cornerCount = rotationAngles.length;
				// Region angles return to zero so the next turn starts from nothing.
				for (cornerIndex = 0; cornerIndex < cornerCount; cornerIndex = cornerIndex + 1) {
					rotationAngles[cornerIndex] = 0;
				}
				stepTimer = 0f;
				gameState.loadGridSize();

				// rearrange the tiles and cells of each rotated region
				int loadCount = levelInfo.RCC.length;
				// rEX and rEY are used as exclusive end indices and rSX and rSY as inclusive
				// starts. Each region is first copied into temporary row-by-column arrays, so
				// reading the old layout never sees a slot that has already been overwritten.
				for (int loadIndex = 0; loadIndex < loadCount; loadIndex++) {
					int loadWidth = levelInfo.rEX[loadIndex];
					int loadHeight = levelInfo.rEY[loadIndex];
					ActorSpriteView[][] loadGrid = new ActorSpriteView[rows2][columns2];
					Unit[][] loadCells = new Unit[rows2][columns2];
					// When the region's RCC flag is true, the entry at (row r, column c) goes to
					// row rSY + (c - rSX) and column rEX - 1 - (r - rSY). In a 3x3 region at the
					// origin, (0,0) moves to (0,2) and (2,0) moves to (0,0).
					if (levelInfo.RCC[loadIndex]) {
						int loadRow = levelInfo.rSY[loadIndex];
						for (int loadColumn = levelInfo.rSX[loadIndex]; loadColumn < loadWidth; loadColumn++) {
							int loadColumn2 = loadWidth - 1;
							for (int loadRow2 = levelInfo.rSY[loadIndex]; loadRow2 < loadHeight; loadRow2++) {
								ActorSpriteView loadBlock = grid.get(loadRow2).get(loadColumn);
								Unit loadCell = cellGrid.get(loadRow2).get(loadColumn);
								loadGrid[loadRow][loadColumn2] = loadBlock;
								loadCells[loadRow][loadColumn2] = loadCell;
								loadColumn2--;
							}
							loadRow++;
						}
					} else {
						// Otherwise (r, c) goes to row rEY - 1 - (c - rSX) and column rSX + (r -
						// rSY). In the same 3x3 region, (0,0) moves to (2,0) and (0,2) moves to
						// (0,0).
						int loadRow = loadHeight - 1;
						for (int loadColumn = levelInfo.rSX[loadIndex]; loadColumn < loadWidth; loadColumn++) {
							int loadColumn2 = levelInfo.rSX[loadIndex];
							for (int loadRow2 = levelInfo.rSY[loadIndex]; loadRow2 < loadHeight; loadRow2++) {
								ActorSpriteView loadBlock = grid.get(loadRow2).get(loadColumn);
								Unit loadCell = cellGrid.get(loadRow2).get(loadColumn);
								loadGrid[loadRow][loadColumn2] = loadBlock;
								loadCells[loadRow][loadColumn2] = loadCell;
								loadColumn2++;
							}
							loadRow--;
						}
					}
					// Writes the region back and updates each view's column and row and each
					// token's tileColumn and tileRow, so later lookups by those fields find the
					// new slot. The mapping above must fill every slot of the region, because each
					// view and token here is dereferenced.
					for (int loadColumn = levelInfo.rSX[loadIndex]; loadColumn < loadWidth; loadColumn++) {
						for (int loadRow = levelInfo.rSY[loadIndex]; loadRow < loadHeight; loadRow++) {
							ActorSpriteView loadBlock = loadGrid[loadRow][loadColumn];
							Unit loadCell = loadCells[loadRow][loadColumn];
							grid.get(loadRow).set(loadColumn, loadBlock);
							cellGrid.get(loadRow).set(loadColumn, loadCell);
							loadBlock.column = loadColumn;
							loadBlock.row = loadRow;
							loadCell.column = loadColumn;
							loadCell.row = loadRow;
							if (levelInfo.RCC[loadIndex]) {
								// Turns the view's position, offset by Token.tipOffsetX and
								// tipOffsetY, about the token's pivot by a positive
								// quarter turn (1.5707963 rad), using the length and atan2. A
								// relative offset of (1, 0) becomes about (0, 1). The tip offset
								// is then taken off again, so orbitVec is back in the view's own
								// coordinates.
								pushVec2 = new Vector2((loadBlock.position.x + Unit.chainEffectOffsetX) - loadCell.pivot.x,
										(loadBlock.position.y + Unit.chainEffectOffsetY) - loadCell.pivot.y);
								float distance = pushVec2.len();
								double angle = Math.atan2(pushVec2.y, pushVec2.x);
								double newAngle = angle + 1.5707963F;
								orbitVec = new Vector2((float) (Math.cos(newAngle) * distance),
										(float) (Math.sin(newAngle) * distance));
								orbitVec.set(orbitVec.x - Unit.chainEffectOffsetX + loadCell.pivot.x,
										orbitVec.y - Unit.chainEffectOffsetY + loadCell.pivot.y);

								// The token's position is turned the same way about the same
								// centre, shifted by halfCellWidth and halfCellHeight (the
								// rotation piece's minX and minY) instead of the tip offset.
								cellVec.set((loadCell.position.x + halfCellWidth) - loadCell.pivot.x,
										(loadCell.position.y + halfCellHeight) - loadCell.pivot.y);
								distance = cellVec.len();
								angle = Math.atan2(cellVec.y, cellVec.x);
								newAngle = angle + 1.5707963F;
								offsetVec.set((float) (Math.cos(newAngle) * distance),
										(float) (Math.sin(newAngle) * distance));
								offsetVec.set(offsetVec.x - halfCellWidth + loadCell.pivot.x,
										offsetVec.y - halfCellHeight + loadCell.pivot.y);
							} else {
								// Same as the other branch but turning by a negative quarter, so a
								// relative offset of (1, 0) becomes about (0, -1).
								pushVec2 = new Vector2((loadBlock.position.x + Unit.chainEffectOffsetX) - loadCell.pivot.x,
										(loadBlock.position.y + Unit.chainEffectOffsetY) - loadCell.pivot.y);
								float distance = pushVec2.len();
								double angle = Math.atan2(pushVec2.y, pushVec2.x);
								double newAngle = angle + -1.5707963F;
								orbitVec = new Vector2((float) (Math.cos(newAngle) * distance),
										(float) (Math.sin(newAngle) * distance));
								orbitVec.set(orbitVec.x - Unit.chainEffectOffsetX + loadCell.pivot.x,
										orbitVec.y - Unit.chainEffectOffsetY + loadCell.pivot.y);

								cellVec.set((loadCell.position.x + halfCellWidth) - loadCell.pivot.x,
										(loadCell.position.y + halfCellHeight) - loadCell.pivot.y);
								distance = cellVec.len();
								angle = Math.atan2(cellVec.y, cellVec.x);
								newAngle = angle + -1.5707963F;
								offsetVec.set((float) (Math.cos(newAngle) * distance),
										(float) (Math.sin(newAngle) * distance));
								offsetVec.set(offsetVec.x - halfCellWidth + loadCell.pivot.x,
										offsetVec.y - halfCellHeight + loadCell.pivot.y);
							}
							// The quarter turn is now carried by the positions, so every sprite's
							// rotation goes back to 0. The view's sprite keeps its offsetX2 and
							// offsetY2 shift, and the token's three sprites all share offsetVec.
							loadBlock.setPosition(orbitVec.x, orbitVec.y);
							loadCell.setPosition(offsetVec.x, offsetVec.y);
							loadBlock.sprite.setRotation(0);
							loadBlock.sprite.setPosition(orbitVec.x + loadBlock.offsetX2, orbitVec.y + loadBlock.offsetY2);
							loadCell.bodySprite.setRotation(0);
							loadCell.bodySprite.setPosition(offsetVec.x, offsetVec.y);
							loadCell.wingSprite.setRotation(0);
							loadCell.wingSprite.setPosition(offsetVec.x, offsetVec.y);
							loadCell.arrowSprite.setRotation(0);
							loadCell.arrowSprite.setPosition(offsetVec.x, offsetVec.y);
						}
					}
				}
				// Move each special token one cell along with the rotation of its region
				var tiles0s = regionCells;
				// Runs after the regrid, so tileColumn and tileRow already hold the new
				// coordinates; tiles0s is the same Array as cells. Only the first region that
				// contains the token is used, because of the break below.
				int otherEleCount = tiles0s.size;
				if (otherEleCount > 0) {
					int condIndex = levelInfo.RCC.length;
					for (int tileIndex = 0; tileIndex < otherEleCount; tileIndex = tileIndex + 1) {
						Unit collectedTile = tiles0s.get(tileIndex);
						int callingX = collectedTile.column;
						int callingY = collectedTile.row;
						ActorSpriteView callingBlock = grid.get(callingY).get(callingX);
						for (int regionIndex = 0; regionIndex < condIndex; regionIndex++) {
							int startX = levelInfo.rSX[regionIndex];
							int startY = levelInfo.rSY[regionIndex];
							int endX = levelInfo.rEX[regionIndex];
							int endY = levelInfo.rEY[regionIndex];
							if (callingX >= startX && callingX < endX &&
									callingY >= startY && callingY < endY) {
								if (levelInfo.RCC[regionIndex]) {
									collectedTile.isSpecial = false;
									collectedTile.isRendered = false;
									collectedTile.hasSwapped = false;
									callingBlock.fromEdge = false;

									// For a region whose RCC flag is true, the special state
									// passes to the token one column to the left, so the token
									// must not sit in column 0.
									Unit sameYTile = cellGrid.get(callingY).get(callingX - 1);
									sameYTile.isSpecial = true;
									sameYTile.hasSwapped = true;
									// Variant, frame counter, bounced flag and origin carry over
									// to the new cell, the old cell's flags are cleared, and the
									// new view draws maskRegion. tiles0s.set replaces the entry in
									// place, so the list keeps its size.
									sameYTile.variant = collectedTile.variant;
									sameYTile.frameCounter = collectedTile.frameCounter;
									sameYTile.refreshRegion();
									tiles0s.set(tileIndex, sameYTile);
									ActorSpriteView sameYTileBlock = grid.get(callingY).get(callingX - 1);
									sameYTileBlock.fromEdge = true;
									sameYTileBlock.bounced = callingBlock.bounced;
									callingBlock.bounced = false;
									sameYTileBlock.region = maskRegion;
									sameYTileBlock.origin.x = callingBlock.origin.x;
									sameYTileBlock.origin.y = callingBlock.origin.y;
								} else {
									collectedTile.isSpecial = false;
									collectedTile.isRendered = false;
									collectedTile.hasSwapped = false;
									callingBlock.fromEdge = false;

									// Otherwise the state passes to the token one row lower in
									// index, using callingY - 1, so the token must not sit in row
									// 0.
									Unit sameXTile = cellGrid.get(callingY - 1).get(callingX);
									sameXTile.isSpecial = true;
									sameXTile.hasSwapped = true;
									sameXTile.variant = collectedTile.variant;
									sameXTile.frameCounter = collectedTile.frameCounter;
									sameXTile.refreshRegion();
									tiles0s.set(tileIndex, sameXTile);
									ActorSpriteView sameXTileBlock = grid.get(callingY - 1).get(callingX);
									sameXTileBlock.fromEdge = true;
									sameXTileBlock.bounced = callingBlock.bounced;
									callingBlock.bounced = false;
									sameXTileBlock.region = maskRegion;
									sameXTileBlock.origin.x = callingBlock.origin.x;
									sameXTileBlock.origin.y = callingBlock.origin.y;
								}
								break;
							}
						}
					}
				}
				clearState();
				settleTime = 0;
				rotationApplied = true;
				needsRedraw = true;
				gameState.loadGridSize();

				elapsedTime = 0;
				// Decide whether another level follows
				if (game.stage < game.stageBoxes.length - 1) {
					loadLevel = true;
				} else if (extraLevelAvailable) {
					loadLevel = true;
				}
				rotatePending = false;
				// Both sounds are stopped; a libGDX Sound sets volume per playing instance, so
				// there is no volume left to restore once it is stopped.
				assets.ev1Sound.stop();
				assets.ev2Sound.stop();
				busy = false;
				hasTileTag = true;

				// Clears both static anchors on ChainResolver, which are shared by every instance
				// rather than held per World.
				ChainResolver.anchorA = null;
				ChainResolver.anchorB = null;

				// Load the level data that belongs to the new rotation
				if (rotation == 0) {
					fillPoints(levelInfo.s0);
					buildTerrain(levelInfo.rCP0[game.stage]);
					fillPolyPoints(levelInfo.rBP0[game.stage]);

					copyPoints(levelInfo.uNB0);
					copyPoints(levelInfo.lNB0,
							levelInfo.lNBT0);
					fillPathLists(levelInfo.hMO0,
							levelInfo.vMO0,
							levelInfo.hMT0,
							levelInfo.vMT0);
					copyColumns(levelInfo.uRFPX0);
					setRowLimits(levelInfo.lRFPX0);
					saveOtherInts(levelInfo.lTRFPX0);
					copyRows(levelInfo.uEFPX0);
					copyValues(levelInfo.lEFPX0);
					saveInts(levelInfo.lTEFPX0);
				} else if (rotation == 90) {
					fillPoints(levelInfo.s90);
					buildTerrain(levelInfo.rCP90[game.stage]);
					fillPolyPoints(levelInfo.rBP90[game.stage]);

					copyPoints(levelInfo.uNB90);
					copyPoints(levelInfo.lNB90,
							levelInfo.lNBT90);
					fillPathLists(levelInfo.hMO90,
							levelInfo.vMO90,
							levelInfo.hMT90,
							levelInfo.vMT90);
					copyColumns(levelInfo.uRFPX90);
					setRowLimits(levelInfo.lRFPX90);
					saveOtherInts(levelInfo.lTRFPX90);
					copyRows(levelInfo.uEFPX90);
					copyValues(levelInfo.lEFPX90);
					saveInts(levelInfo.lTEFPX90);
				} else if (rotation == 180) {
					fillPoints(levelInfo.s180);
					buildTerrain(levelInfo.rCP180[game.stage]);
					fillPolyPoints(levelInfo.rBP180[game.stage]);

					copyPoints(levelInfo.uNB180);
					copyPoints(levelInfo.lNB180,
							levelInfo.lNBT180);
					fillPathLists(levelInfo.hMO180,
							levelInfo.vMO180,
							levelInfo.hMT180,
							levelInfo.vMT180);
					copyColumns(levelInfo.uRFPX180);
					setRowLimits(levelInfo.lRFPX180);
					saveOtherInts(levelInfo.lTRFPX180);
					copyRows(levelInfo.uEFPX180);
					copyValues(levelInfo.lEFPX180);
					saveInts(levelInfo.lTEFPX180);
				} else if (rotation == 270) {
					fillPoints(levelInfo.s270);
					buildTerrain(levelInfo.rCP270[game.stage]);
					fillPolyPoints(levelInfo.rBP270[game.stage]);

					copyPoints(levelInfo.uNB270);
					copyPoints(levelInfo.lNB270,
							levelInfo.lNBT270);
					fillPathLists(levelInfo.hMO270,
							levelInfo.vMO270,
							levelInfo.hMT270,
							levelInfo.vMT270);
					copyColumns(levelInfo.uRFPX270);
					setRowLimits(levelInfo.lRFPX270);
					saveOtherInts(levelInfo.lTRFPX270);
					copyRows(levelInfo.uEFPX270);
					copyValues(levelInfo.lEFPX270);
					saveInts(levelInfo.lTEFPX270);
				}

				// These draw flags follow whether the lists loaded above are non-empty;
				// drawEndPoints can be true only when drawPixelPositions is.
				if (points.size > 0) {
					drawPoints = true;
				} else {
					drawPoints = false;
				}
				if (pixelPositions.size > 0) {
					hasSecondLayer = true;

					if (endPoints.size > 0) {
						hasThirdLayer = true;
					} else {
						hasThirdLayer = false;
					}
				} else {
					hasSecondLayer = false;
					hasThirdLayer = false;
				}

				// (initHazards: no piece of the class holds this step; the board builder,
				// initCollisionGrid, would add a second board's rows of new pieces.)
				// drawPoints is computed again after initHazards, so it reflects points as
				// initHazards leaves them.
				drawPoints = points.size > 0;
				// Unit slots are rebuilt only when the orientation is back at 0 and tSEX1 is
				// non-empty; at other orientations the unit counts and arrays keep their earlier
				// contents.
				if (rotation == 0) {
					if (levelInfo.tSEX1.length > 0) {
						// Each group uses three parallel arrays: X gives the column, Y the row,
						// and T a value stored in a group-specific index field. The Y and T arrays
						// must be at least as long as X, and each units array must have room for
						// its count. For example, tSEX1[0] = 2 and tSEY1[0] = 4 put the token at
						// cellGrid row 4, column 2 into units1[0]. projectile and baseY record
						// that token's position at the moment it is assigned.
						gameState.unitCount1 = gameState.world.levelInfo.tSEX1.length;
						gameState.unitCount2 = gameState.world.levelInfo.bSEX1.length;
						gameState.unitCount3 = gameState.world.levelInfo.lSEX1.length;
						gameState.unitCount4 = gameState.world.levelInfo.rSEX1.length;
						int[] adValue = gameState.world.levelInfo.tSEY1;
						int[] paValue = gameState.world.levelInfo.tSET1;
						for (int cr = 0; cr < gameState.unitCount1; cr = cr + 1) {
							gameState.units1[cr] = gameState.world.cellGrid.get(adValue[cr]).get(
									gameState.world.levelInfo.tSEX1[cr]);
							gameState.units1[cr].topBorderIndex = paValue[cr];
							gameState.units1[cr].rotatedX = gameState.units1[cr].position.x;
							gameState.units1[cr].rotatedY = gameState.units1[cr].position.y;
						}
						adValue = gameState.world.levelInfo.bSEY1;
						paValue = gameState.world.levelInfo.bSET1;
						for (int cr = 0; cr < gameState.unitCount2; cr = cr + 1) {
							gameState.units2[cr] = gameState.world.cellGrid.get(adValue[cr]).get(
									gameState.world.levelInfo.bSEX1[cr]);
							gameState.units2[cr].bottomBorderIndex = paValue[cr];
							gameState.units2[cr].rotatedX = gameState.units2[cr].position.x;
							gameState.units2[cr].rotatedY = gameState.units2[cr].position.y;
						}
						adValue = gameState.world.levelInfo.lSEY1;
						paValue = gameState.world.levelInfo.lSET1;
						for (int cr = 0; cr < gameState.unitCount3; cr = cr + 1) {
							gameState.units3[cr] = gameState.world.cellGrid.get(adValue[cr]).get(
									gameState.world.levelInfo.lSEX1[cr]);
							gameState.units3[cr].leftBorderIndex = paValue[cr];
							gameState.units3[cr].rotatedX = gameState.units3[cr].position.x;
							gameState.units3[cr].rotatedY = gameState.units3[cr].position.y;
						}
						adValue = gameState.world.levelInfo.rSEY1;
						paValue = gameState.world.levelInfo.rSET1;
						for (int cr = 0; cr < gameState.unitCount4; cr = cr + 1) {
							gameState.units4[cr] = gameState.world.cellGrid.get(adValue[cr]).get(
									gameState.world.levelInfo.rSEX1[cr]);
							gameState.units4[cr].rightBorderIndex = paValue[cr];
							gameState.units4[cr].rotatedX = gameState.units4[cr].position.x;
							gameState.units4[cr].rotatedY = gameState.units4[cr].position.y;
						}
						// The second set of four groups is read only when tSEX2 is non-empty, and
						// only inside the first set's check; otherwise unitCount5 to unitCount8
						// keep their previous values.
						if (levelInfo.tSEX2.length > 0) {
							gameState.unitCount5 = gameState.world.levelInfo.tSEX2.length;
							gameState.unitCount6 = gameState.world.levelInfo.bSEX2.length;
							gameState.unitCount7 = gameState.world.levelInfo.lSEX2.length;
							gameState.unitCount8 = gameState.world.levelInfo.rSEX2.length;
							int[] adValue2 = gameState.world.levelInfo.tSEY2;
							int[] paValue2 = gameState.world.levelInfo.tSET2;
							for (int cr = 0; cr < gameState.unitCount5; cr = cr + 1) {
								gameState.units5[cr] = gameState.world.cellGrid.get(adValue2[cr]).get(
										gameState.world.levelInfo.tSEX2[cr]);
								gameState.units5[cr].topBorderAltIndex = paValue2[cr];
								gameState.units5[cr].rotatedX = gameState.units5[cr].position.x;
								gameState.units5[cr].rotatedY = gameState.units5[cr].position.y;
							}
							adValue2 = gameState.world.levelInfo.bSEY2;
							paValue2 = gameState.world.levelInfo.bSET2;
							for (int cr = 0; cr < gameState.unitCount6; cr = cr + 1) {
								gameState.units6[cr] = gameState.world.cellGrid.get(adValue2[cr]).get(
										gameState.world.levelInfo.bSEX2[cr]);
								gameState.units6[cr].bottomBorderAltIndex = paValue2[cr];
								gameState.units6[cr].rotatedX = gameState.units6[cr].position.x;
								gameState.units6[cr].rotatedY = gameState.units6[cr].position.y;
							}
							adValue2 = gameState.world.levelInfo.lSEY2;
							paValue2 = gameState.world.levelInfo.lSET2;
							for (int cr = 0; cr < gameState.unitCount7; cr = cr + 1) {
								gameState.units7[cr] = gameState.world.cellGrid.get(adValue2[cr]).get(
										gameState.world.levelInfo.lSEX2[cr]);
								gameState.units7[cr].leftBorderAltIndex = paValue2[cr];
								gameState.units7[cr].rotatedX = gameState.units7[cr].position.x;
								gameState.units7[cr].rotatedY = gameState.units7[cr].position.y;
							}
							adValue2 = gameState.world.levelInfo.rSEY2;
							paValue2 = gameState.world.levelInfo.rSET2;
							for (int cr = 0; cr < gameState.unitCount8; cr = cr + 1) {
								gameState.units8[cr] = gameState.world.cellGrid.get(adValue2[cr]).get(
										gameState.world.levelInfo.rSEX2[cr]);
								gameState.units8[cr].rightBorderAltIndex = paValue2[cr];
								gameState.units8[cr].rotatedX = gameState.units8[cr].position.x;
								gameState.units8[cr].rotatedY = gameState.units8[cr].position.y;
							}
						}
					}
				}
				// refreshAfterRotation(true) runs only while refreshPending is set; this method
				// does not clear the flag.
				if (refreshPending) {
					initTileData(true);
				}
				// hasResetPosition marks the move as done and restarts resetTimer from zero.
				if (hasResetPosition) {
					isMoveDone = true;
					resetTimer = 0f;
				}
				// With fixedLayout, body i is moved to bubble i's position plus (0.5, 0.65) at
				// angle 0. If the two lists differ in length there is no pairing and no body is
				// moved.
				if (fixedLayout) {
					int balls = frame.bubbles.size;
					if (balls == frame.bodies.size) {
						for (int bubbleIndex = 0; bubbleIndex < balls; bubbleIndex = bubbleIndex + 1) {
							Unit updatedBubble = frame.bubbles.get(bubbleIndex);
							Body body = frame.bodies.get(bubbleIndex);
							body.setTransform(updatedBubble.position.x + 0.5f,
									updatedBubble.position.y + 0.65f, 0f);
						}
					}
				}
			}
		}
	}

    /*
     * Runs the timed resolution of a board's pending special tiles, the multi-phase flight of a group
     * of creatures, and the per-round and shuffle resets for one World instance. updateWave is called
     * with a frame delta. While LevelGrid.pendingTiles holds tiles, it picks one after each delay,
     * removes it and triggers the action that matches its state code; once that list is empty, it can
     * return the world to an active, ready state. moveUnits takes creatures through an aiming pulse
     * phase and then moves their posX/posY positions toward either the shared target point or their
     * own cells, counting arrivals in activeCount. Most methods use field counters such as loopIndex,
     * listSize and elapsed instead of locals, so one call can leave values that the next method reads.
     */
    /**
     * Instances implement libGDX Pool.Poolable, so a Pool can keep and reuse them. The fields below
     * hold board arrays, scratch counters and many flags that the methods read and write directly.
     */
    /**
     * Static, so every World instance shares one target point. The attracting phase of moveUnits
     * moves creatures toward (targetX2, targetY2) and snaps them to it on arrival.
     */
    protected static float targetX2;
    protected static float targetY2;

    /**
     * resetCounters sets the first score entries to false before it shuffles colorIndices.
     */
    protected boolean[] shuffledFlags;
    /**
     * The saved* arrays are parallel slots that stashUnit writes at index loopIndex. Each holds
     * one property of a cell as it was before stashing, so each must be long enough for any
     * loopIndex a caller leaves set.
     */
    protected boolean[] savedDone;
    protected boolean[] savedDropping;

    /**
     * Despite its name, stashUnit stores the Cell's type value here.
     */
    /**
     * Snapshots indexed like the active index set; advanceStages copies them back into tokens and
     * views, with savedHealth written to token.type.
     */
    protected int[] savedHealth;
    protected boolean[] savedAnimating;
    protected boolean[] savedDrawable;
    /**
     * posX and posY run in step with activeCreatures: entry i is the position moveUnits moves for
     * creature i. Both arrays therefore need at least activeCreatures.size entries while a flight
     * is running.
     */
    /**
     * Filled by saveCreaturePositions at the index of each active creature, so both arrays must
     * hold at least activeCreatures.size entries.
     */
    /**
     * posX and posY are indexed by position in activeCreatures, so both must be at least as long
     * as that list and kept in the same order.
     */
    protected float[] posX;
    protected float[] posY;
    protected ActorSpriteView selectedTarget;
    protected int pendingAction;
    protected int pulseCount;
    /**
     * Counts consecutive checks in the inactive branch of updateWave that found Counter.lastRow at
     * zero. Any nonzero value resets it.
     */
    protected int idleTicks;
    private int swapValue;
    /**
     * Creatures in the current flight that have not yet reached their target on both axes. It is
     * set to the list size when aiming ends and drops once per creature on arrival.
     */
    protected int activeCount;
    /**
     * Seconds elapsed for advanceStages; its phases fire at 0.1 and 0.6.
     */
    protected float fadeOffset;
    /**
     * Set to -16 * 0.75, which is -12, by the phase 2 and phase 3 releases.
     */
    protected float shakeOffset;
    protected float phaseAngle;
    protected float launchAngle;
    protected float pulseTimer;
    protected float doneFactor;


    protected boolean canAct;
    protected boolean blocked;
    protected boolean alive;
    protected boolean finished2;
    protected boolean hasDeployed;
    protected boolean canInput;
    protected boolean locked2;
    protected boolean aiming;
    protected boolean complete;
    protected boolean debug;
    protected boolean attracting;
    protected boolean dirty2;
    protected boolean hasGate;
    protected boolean flagB;
    protected boolean drawFallback;
    protected boolean alive3;
    protected boolean alive4;
    protected boolean flipped;
    protected boolean roundStarted;

    /**
     * Index into LevelGrid.pendingTiles chosen by updateWave. It is kept so the same entry can be
     * removed by index.
     */
    private int randomIndex;


    // Saves the cell's current state at the current loop slot and marks it as spinning.
    protected void stashUnit(Unit unit) {
        // The piece in the cell's own row and column supplies the drawable, canSwap and matchable
        // flags, which are saved with the Cell's own type and isDone.
        ActorSpriteView cell = grid.get(unit.row).get(unit.column);
        savedHealth[loopIndex] = unit.state;
        savedDrawable[loopIndex] = cell.drawable;
        savedAnimating[loopIndex] = cell.canSwap;
        savedDone[loopIndex] = unit.isDone;
        savedDropping[loopIndex] = cell.matchable;
        // After saving, both objects are overwritten with a fixed stashed state, the wall the level
        // set-up makes. Type becomes 109, drawable, canSwap and matchable are cleared, isDone is
        // set, and both isSpinning and blocked are raised.
        unit.isSpinning = true;
        cell.blocked = true;
        unit.state = 109;
        cell.drawable = false;
        cell.canSwap = false;
        unit.isDone = true;
        cell.matchable = false;
        // Each call uses up one pending stash. When the count reaches zero or below, the world
        // leaves busy and hasAura, is cleared through clearState, and turns on isReady with speed
        // reset to Layout.baseSpeed; the match cycle then scans the board and hands it back once it
        // has settled (updateWorld2).
        --pendingCount;
        if (pendingCount <= 0) {
            hasLoaded = true;
            hasAura = false;
            busy = false;
            clearState();
            isReady = true;
            speed = ActorSpriteView.refillDelay;
            fadeOffset = 0f;
        }
    }

    /**
     * Called once per frame with the time since the last frame. While tiles are pending, it waits
     * until elapsed exceeds Layout.wideScale and then resolves one tile per wait. In the active
     * branch, a tile is removed only if it passes isNearTile. The inactive branch also needs three
     * quiet checks of Counter.lastRow and removes the tile without that test.
     */
    protected void updateWave(float delta) {
        int count = BoardLogic.pendingTiles.size;
        // count is a size, so it is never negative. The guard also keeps random.nextInt from being
        // given zero, which would throw.
        if (count > 0) {
            unitRemoved = false;
            // elapsed keeps growing until a tile with a handled state resolves and resets it. A
            // tile that fails isNearTile, is dropped, or has an unhandled state leaves elapsed
            // above the threshold, so another tile is tried on the very next frame.
            elapsed += delta;
            if (active) {
                if (elapsed > ActorSpriteView.popDelay) {
                    // A tile recorded in lastDeployed is tried before any random pick. hasDeployed
                    // is cleared before the distance test, so a tile that is not near is not tried
                    // first again. The next attempt picks at random, although lastDeployed keeps
                    // its value.
                    if (hasDeployed) {
                        hasDeployed = false;
                        selectedTarget = lastDeployed;
                        if (isNearTile(selectedTarget)) {
                            BoardLogic.pendingTiles.removeValue(selectedTarget, true);
                            lastDeployed = null;
                            unitRemoved = true;
                        }
                    } else {
                        // Uniform pick over the current list. The index is kept so removeIndex can
                        // drop the same entry.
                        randomIndex = random.nextInt(BoardLogic.pendingTiles.size);
                        selectedTarget = BoardLogic.pendingTiles.get(randomIndex);
                        int assetType = selectedTarget.state;
                        // Tiles in other states stay in the list when isNearTile fails and can be
                        // picked again on a later frame.
                        if (assetType != 102 && assetType != 300 && assetType != 504 && assetType != 505 && assetType != 506) {
                            if (isNearTile(selectedTarget)) {
                                BoardLogic.pendingTiles.removeIndex(randomIndex);
                                unitRemoved = true;
                            }
                        } else {
                            // these types are dropped from the pending list without being placed
                            BoardLogic.pendingTiles.removeIndex(randomIndex);
                            ChainResolver.activeUnits.removeValue(selectedTarget, true);
                        }
                    }

                    // States 100, 400, 401, 502 and 503 all follow one pattern: run the state's
                    // board action, remove the tile from Counter.activeUnits and call setState.
                    // They then restart elapsed so the next tile waits a full delay, freeze the
                    // board when actionQueue is empty, and obtain one Lamp at the tile's position.
                    if (unitRemoved) {
                        ActorSpriteView tile = selectedTarget;
                        switch (tile.state) {
                            case 100:
                                tile.beginTransition(0.0f, 203, false);
                                ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0;
                                }
                                // The loop runs exactly once, adding a single effect, and leaves
                                // the shared loopIndex at 1.
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initGlow(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            // In this branch, states 400 and 401 sweep without calling
                            // beginTransition. The inactive branch starts transitions 201 and 202
                            // first.
                            case 400:
                                ChainResolver.sweepHorizontal(grid, cellGrid, tile, true, true);
                                ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initGlow(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            case 401:
                                ChainResolver.sweepVertical(grid, cellGrid, tile, true, true);
                                ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initGlow(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            // State 402 passes the tile to resetLevelA through selectedUnit. Here
                            // it neither resets elapsed nor adds an effect.
                            case 402:
                                selectedUnit = tile;
                                resetLevelA();
                                break;
                            // hasShadow chooses between LevelGrid.sweepRadius and
                            // Counter.spreadSignal. Both paths start the same 203 transition and
                            // remove the tile from activeUnits.
                            case 502:
                                if (tile.hasShadow) {
                                    tile.beginTransition(0.0f, 203, false);
                                    BoardLogic.blastAround(this, selectedTarget, true);
                                    ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                } else {
                                    tile.beginTransition(0.0f, 203, false);
                                    ChainResolver.spreadSignal(this, selectedTarget, true);
                                    ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                }
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initGlow(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            case 503:
                                tile.beginTransition(0.0f, 203, false);
                                // Both start values sit one cell plus bodyType / 2 (rounded down)
                                // before the tile, and both spans are bodyType + 3. At column 5,
                                // row 7, bodyType 0 gives 4, 6, 3, 3, and bodyType 2 gives 3, 5,
                                // 5, 5. Odd bodyType 1 gives 4, 6, 4, 4, putting the tile one
                                // place after the start, the same offset as bodyType 0.
                                BoardLogic.blastArea(this, selectedTarget.column - 1 - selectedTarget.bodyType / 2, selectedTarget.row - 1 - selectedTarget.bodyType / 2, selectedTarget.bodyType + 3, selectedTarget.bodyType + 3, selectedTarget, true, true);
                                ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initGlow(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                // Only state 503 also calls gameState.startEffect, after its
                                // effect is queued.
                                gameState.startEffect(false, 9);
                                break;
                            // An unhandled state is already out of pendingTiles but stays in
                            // Counter.activeUnits, and elapsed is left unchanged.
                            default:
                                break;
                        }
                    }
                }
            } else {
                if (elapsed > ActorSpriteView.popDelay) {
                    // Example with lastRow zero on three frames in a row after the delay:
                    // idleTicks becomes 1, 2, then 3. Only the third passes the > 2 test, which
                    // also resets it to 0. Any frame with lastRow nonzero starts the count again.
                    if (ChainResolver.lastRow != 0) {
                        idleTicks = 0;
                    } else if (++idleTicks > 2) {
                        idleTicks = 0;
                        if (hasDeployed) {
                            hasDeployed = false;
                            selectedTarget = lastDeployed;
                            // Unlike the active branch, the tile is removed without an isNearTile
                            // check and no state is excluded. States such as 102 therefore reach
                            // the switch and fall to default.
                            BoardLogic.pendingTiles.removeValue(selectedTarget, true);
                            lastDeployed = null;
                        } else {
                            randomIndex = random.nextInt(BoardLogic.pendingTiles.size);
                            selectedTarget = BoardLogic.pendingTiles.get(randomIndex);
                            BoardLogic.pendingTiles.removeIndex(randomIndex);
                        }

                        ActorSpriteView tile = selectedTarget;
                        switch (tile.state) {
                            case 100:
                                tile.beginTransition(0.0f, 203, false);
                                ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initGlow(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            // Here 400 and 401 start transitions 201 and 202 before sweeping. The
                            // sweeps receive selectedTarget, which is the same object as tile.
                            case 400:
                                tile.beginTransition(0.0f, 201, false);
                                ChainResolver.sweepHorizontal(grid, cellGrid, selectedTarget, true, true);
                                ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initGlow(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            case 401:
                                tile.beginTransition(0.0f, 202, false);
                                ChainResolver.sweepVertical(grid, cellGrid, selectedTarget, true, true);
                                ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initGlow(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            case 402:
                                selectedUnit = tile;
                                resetLevelA();
                                break;
                            case 502:
                                if (tile.hasShadow) {
                                    tile.beginTransition(0.0f, 203, false);
                                    BoardLogic.blastAround(this, selectedTarget, true);
                                    ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                } else {
                                    tile.beginTransition(0.0f, 203, false);
                                    ChainResolver.spreadSignal(this, selectedTarget, true);
                                    ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                }
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initGlow(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            case 503:
                                tile.beginTransition(0.0f, 203, false);
                                BoardLogic.blastArea(this, selectedTarget.column - 1 - selectedTarget.bodyType / 2, selectedTarget.row - 1 - selectedTarget.bodyType / 2, selectedTarget.bodyType + 3, selectedTarget.bodyType + 3, selectedTarget, true, true);
                                ChainResolver.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initGlow(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                gameState.startEffect(false, 9);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else if (count == 0) {
            if (boosted) {
                elapsed += delta;
                if (elapsed > ActorSpriteView.refillDelay) {
                    // Ends the boost once. active is turned back on, elapsed restarts, both
                    // Counter anchors are cleared and input is disabled. shakeOffset, speed and
                    // resetTimer take the fixed starting values -12, 0.2 and 0.2. The match cycle
                    // then refills and scans the board and hands it back once it has settled
                    // (updateWorld2).
                    boosted = false;
                    active = true;
                    elapsed = 0.0f;
                    clearState();
                    isReady = true;
                    canInput = false;
                    ChainResolver.anchorA = null;
                    ChainResolver.anchorB = null;
                    shakeOffset = -12f;
                    float[] frameUv = ActorSpriteView.frameUvA;
                    speed = 0.2f;
                    resetTimer = 0.2f;
                }
            }
        }
    }

    /**
     * Starts a new round. It first reshuffles colorIndices if the previous cycle completed,
     * enables input unless debug is set, turns active, roundStarted and flagB on, and clears the other
     * round flags.
     */
    protected void resetRound() {
        if (cycleComplete) {
            resetCounters();
        }
        complete = false;
        if (!debug) {
            canInput = true;
        } else {
            canInput = false;
        }
        active = true;
        canAct = false;
        isReady = false;
        alive = false;
        flipped = false;
        blocked = false;
        alive2 = false;
        dirty2 = false;
        alive3 = false;
        blinking = false;
        alive4 = false;
        flashing = false;
        roundStarted = true;
        flagB = true;
        // doneFactor changes only when hazardList and Counter.activeGems are both empty. Otherwise
        // it keeps its previous value.
        if (hazardList.size == 0 && ChainResolver.activeGems.size == 0) {
            doneFactor = 1.5f;
        }
    }

    /**
     * Moves the creature group forward one frame, and only while attracting is set. Only one phase
     * runs per call: the moved phase flies creatures to the shared target; otherwise the aiming
     * phase counts pulses, or the drawFallback phase flies them back to their own positions.
     * collidable and fadingOut serve as "x still moving" and "y still moving", and a creature has
     * arrived when both are false.
     */
    protected void moveUnits(float delta) {
        if (attracting) {
            if (moved) {
                listSize = activeCreatures.size;
                for (loopIndex = 0; loopIndex < listSize; ++loopIndex) {
                    currentCreature = activeCreatures.get(loopIndex);
                    // Only creatures with at least one axis still moving are updated. Finished
                    // creatures keep their snapped position.
                    if (currentCreature.collidable || currentCreature.fadingOut) {
                        float diffX = targetX2 - posX[loopIndex];
                        float diffY = targetY2 - posY[loopIndex];
                        // Each axis moves by its share of a speed of 13 units per second along the
                        // straight line to the target. Example: diff (-6, 8) gives distance 10,
                        // stepX -7.8 and stepY 10.4, so with delta 0.1 the creature moves by -0.78
                        // and 1.04.
                        float distance = (float) Math.sqrt(diffX * diffX + diffY * diffY);
                        if (currentCreature.collidable) {
                            float stepX = 13.0f * diffX / distance;
                            posX[loopIndex] = posX[loopIndex] + stepX * delta;
                            // Overshooting the target in the step's direction snaps that axis to
                            // the target and marks it finished. A zero step finishes the axis at
                            // once.
                            if (stepX < 0.0f) {
                                if (posX[loopIndex] < targetX2) {
                                    currentCreature.collidable = false;
                                    posX[loopIndex] = targetX2;
                                    // activeCount drops only when a creature's second axis
                                    // finishes. Each creature is therefore counted exactly once,
                                    // even when both axes finish in the same frame.
                                    if (!currentCreature.fadingOut) {
                                        --activeCount;
                                    }
                                }
                            } else if (stepX > 0.0f) {
                                if (posX[loopIndex] > targetX2) {
                                    currentCreature.collidable = false;
                                    posX[loopIndex] = targetX2;
                                    if (!currentCreature.fadingOut) {
                                        --activeCount;
                                    }
                                }
                            } else {
                                currentCreature.collidable = false;
                                posX[loopIndex] = targetX2;
                                if (!currentCreature.fadingOut) {
                                    --activeCount;
                                }
                            }
                        }

                        if (currentCreature.fadingOut) {
                            float stepY = 13.0f * diffY / distance;
                            posY[loopIndex] = posY[loopIndex] + stepY * delta;
                            if (stepY < 0) {
                                if (posY[loopIndex] < targetY2) {
                                    currentCreature.fadingOut = false;
                                    posY[loopIndex] = targetY2;
                                    if (!currentCreature.collidable) {
                                        --activeCount;
                                    }
                                }
                            } else if (stepY > 0) {
                                if (posY[loopIndex] > targetY2) {
                                    currentCreature.fadingOut = false;
                                    posY[loopIndex] = targetY2;
                                    if (!currentCreature.collidable) {
                                        --activeCount;
                                    }
                                }
                            } else {
                                currentCreature.fadingOut = false;
                                posY[loopIndex] = targetY2;
                                if (!currentCreature.collidable) {
                                    --activeCount;
                                }
                            }
                        }

                        // Checked for every updated creature. finished2 is raised once all
                        // creatures have arrived, while attracting and moved keep their values in
                        // this phase.
                        if (activeCount <= 0) {
                            finished2 = true;
                        }
                    }
                }
                return;
            }

            // pulseTimer is multiplied by 0.4 on every call rather than decreased by delta, so
            // pulses are counted in calls. After a pulse, 0.2 becomes 0.08, then 0.032, then
            // 0.0128. The next call finds it below 0.03 and starts another pulse, giving one pulse
            // every third call.
            if (aiming) {
                if (pulseCount > 0) {
                    if (pulseTimer < 0.03f) {
                        pulseTimer = 0.2f;
                        // Each pulse draws a random launchAngle in [0, 2π).
                        launchAngle = random.nextFloat() * 6.283185f;
                        --pulseCount;
                    }
                } else if (pulseTimer < 0.03f) {
                    pulseTimer = 0;
                    aiming = false;
                    drawFallback = true;
                    listSize = activeCount = activeCreatures.size;
                    for (loopIndex = 0; loopIndex < listSize; ++loopIndex) {
                        currentCreature = activeCreatures.get(loopIndex);
                        currentCreature.collidable = true;
                        currentCreature.fadingOut = true;
                        currentCreature.applyState();
                        currentCreature.region = currentCreature.sprite.getRegion();
                        currentCreature.active4 = false;
                    }
                }

                Math.cos(launchAngle);
                Math.sin(launchAngle);
                pulseTimer *= 0.4f;
            } else if (drawFallback) {
                listSize = activeCreatures.size;
                for (loopIndex = 0; loopIndex < listSize; ++loopIndex) {
                    currentCreature = activeCreatures.get(loopIndex);
                    if (currentCreature.collidable || currentCreature.fadingOut) {
                        // The target is the creature's position plus offsetX2/offsetY2. The
                        // arrival tests in this phase include equality, unlike the strict tests in
                        // the moved phase.
                        float targetX = currentCreature.position.x + currentCreature.offsetX2;
                        float targetY = currentCreature.position.y + currentCreature.offsetY2;
                        float diffX = targetX - posX[loopIndex];
                        float diffY = targetY - posY[loopIndex];
                        float distance = (float) Math.sqrt(diffX * diffX + diffY * diffY);
                        // A creature already on its target finishes both axes at once and is
                        // counted, so the step never divides by a zero distance.
                        if (distance != 0.0f) {
                            if (currentCreature.collidable) {
                                float stepX = 13.0f * diffX / distance;
                                posX[loopIndex] = posX[loopIndex] + stepX * delta;
                                if (stepX < 0.0f) {
                                    if (posX[loopIndex] <= targetX) {
                                        currentCreature.collidable = false;
                                        posX[loopIndex] = targetX;
                                        if (!currentCreature.fadingOut) {
                                            --activeCount;
                                        }
                                    }
                                } else if (stepX > 0.0f) {
                                    if (posX[loopIndex] >= targetX) {
                                        currentCreature.collidable = false;
                                        posX[loopIndex] = targetX;
                                        if (!currentCreature.fadingOut) {
                                            --activeCount;
                                        }
                                    }
                                } else {
                                    currentCreature.collidable = false;
                                    posX[loopIndex] = targetX;
                                    if (!currentCreature.fadingOut) {
                                        --activeCount;
                                    }
                                }
                            }

                            if (currentCreature.fadingOut) {
                                float stepY = 13.0f * diffY / distance;
                                posY[loopIndex] = posY[loopIndex] + stepY * delta;
                                if (stepY < 0) {
                                    if (posY[loopIndex] <= targetY) {
                                        currentCreature.fadingOut = false;
                                        posY[loopIndex] = targetY;
                                        if (!currentCreature.collidable) {
                                            --activeCount;
                                        }
                                    }
                                } else if (stepY > 0) {
                                    if (posY[loopIndex] >= targetY) {
                                        currentCreature.fadingOut = false;
                                        posY[loopIndex] = targetY;
                                        if (!currentCreature.collidable) {
                                            --activeCount;
                                        }
                                    }
                                } else {
                                    currentCreature.fadingOut = false;
                                    posY[loopIndex] = targetY;
                                    if (!currentCreature.collidable) {
                                        --activeCount;
                                    }
                                }
                            }
                        } else {
                            currentCreature.collidable = false;
                            currentCreature.fadingOut = false;
                            --activeCount;
                        }
                        // When the last creature arrives, the whole flight ends: the phase flags
                        // and busy are cleared, active4 is restored on every creature, and the
                        // list is emptied. The inner loop leaves loopIndex at listSize, so the
                        // outer loop stops straight after.
                        if (activeCount <= 0) {
                            drawFallback = false;
                            waiting = false;
                            attracting = false;
                            busy = false;
                            listSize = activeCreatures.size;
                            for (loopIndex = 0; loopIndex < listSize; ++loopIndex) {
                                activeCreatures.get(loopIndex).active4 = true;
                            }
                            activeCreatures.clear();
                        }
                    }
                }
            }
        }
    }

    // Copies the column order and shuffles it.
    protected void resetCounters() {
        // Only the first score entries are copied and cleared, so score must not exceed the
        // lengths of columnOrder, colorIndices and shuffledFlags. A score of 0 does nothing and
        // never calls nextInt.
        for (loopIndex = 0; loopIndex < score; ++loopIndex) {
            colorIndices[loopIndex] = columnOrder[loopIndex];
            shuffledFlags[loopIndex] = false;
        }
        // Each position is swapped with a random position in [0, score), with cycleCounter and
        // swapValue as scratch. Example with score 3 and columnOrder {4, 7, 9}: picks 2, 1, 0 give
        // {9, 7, 4}, then no change, then {4, 7, 9} again.
        for (loopIndex = 0; loopIndex < score; ++loopIndex) {
            cycleCounter = random.nextInt(score);
            swapValue = colorIndices[loopIndex];
            colorIndices[loopIndex] = colorIndices[cycleCounter];
            colorIndices[cycleCounter] = swapValue;
        }
        // cycleCounter served as a scratch index, so it is reset to 0. cycleComplete is cleared so
        // resetRound does not reshuffle again until something sets it.
        cycleCounter = 0;
        cycleComplete = false;
    }

    /*
     * Holds the per-level board state and drives its timed phases from per-frame calls that each add
     * the frame's delta to their own timer. updateActionQueue drains queued units one at a time, with
     * a pause between them, and routes each one by its state code to a ChainResolver or GridMatchLogic
     * sweep. Every handled unit gets one pooled BaseEffect. The flipped and blocked flags persist
     * across dispatches and decide whether later units may lock the board again. restartLevel re-arms
     * each enabled animation from ActorSpriteView.restartDelay, and updateReveal and updatePhaseDelay
     * then advance on those timers.
     */
    /**
     * Delay that updatePhaseDelay compares against delayTimer; shared by every instance because it
     * is static.
     */
    protected static float frameThreshold;

    /**
     * Only index 0 is read here, as the value that clearSlots restores into every bounceSpeeds
     * entry; the array must therefore be non-empty before clearSlots runs.
     */
    protected boolean pulseActive;
    protected boolean typeB;
    protected boolean pulseEnabled;
    protected float startOffsetY;
    protected float swayOffset;
    /**
     * Loop counters, scratch references and the queue size are kept as fields instead of locals,
     * so any method using them overwrites the values another method left.
     */
    /**
     * copyIndex2 and copyLength are shared by copyRows and copyColumns.
     */
    private int copyIndex2;
    protected boolean phase21;
    protected float swayTimer;
    protected boolean hintEnabled;
    private ActorSpriteView revealCell;
    private Unit revealSlot;
    protected ActorSpriteView selectedUnit;
    private int revealIndex;
    protected float slotTimer;
    private int revealCount;
    protected float glowOffset;
    protected boolean glowEnabled;
    protected int slotCount;
    protected boolean finished5;
    protected int phase2;
    protected boolean slotsActive;
    protected int[] revealColumns;
    protected int[] revealRows;
    protected float bounceOffset;
    protected float delayTimer;
    protected boolean overlayEnabled;
    protected float revealTimer;
    protected boolean bounceEnabled;
    protected boolean revealing;
    protected boolean revealed;
    BaseEffect currentEffect;
    protected boolean shown;
    protected boolean revealPending;
    protected boolean swayEnabled;
    protected boolean swayActive;
    int effectIndex;
    protected boolean cleared2;
    protected boolean canCombo;
    protected float tiltTimer;
    protected boolean isPhaseOne;
    private int queueSize;
    protected int frameCount2;
    private ActorSpriteView currentAction;
    /**
     * Indexed by row and then column, as updateReveal shows; gameGridInOut has the same shape and
     * holds the GridSlot for each cell.
     */
    protected Array<Effect> bonuses = new Array<>();
    protected Array<Effect> glowParticles = new Array<>();
    protected Array<Effect> sparkParticles = new Array<>();
    protected boolean[] selectedFlags;
    protected boolean[] secondaryFlags;
    protected Unit[] cells2;
    protected float[] bounceHeights;
    protected float[] bounceSpeeds;
    protected int[] bounceCounts;
    protected boolean[] slotBlocked;
    protected float[] slotTimers;
    protected int[] slotStates;
    protected boolean[] slotReady;

    /**
     * Takes at most one action per frame, and only after pauseTimer has passed
     * ActorSpriteView.narrowScale, so queued units resolve one after another. For example, with a
     * threshold of 0.1 and frames of 0.04, the third frame (0.12) pops an action and the timer
     * then restarts from 0.
     */
    protected void updateActionQueue(float delta) {

        queueSize = actionQueue.size();
        if(queueSize>0) {
            pauseTimer=pauseTimer+delta;
            if(pauseTimer>ActorSpriteView.popDelay) {
                currentAction = actionQueue.poll();
                // A state not matched by any branch below is still polled off the queue, but it is
                // dropped with no sweep, no effect and no timer reset.
                if (currentAction.state == 400) {
                    // Setting flipped here also stops both lock calls in the 502 branch for the
                    // rest of the sequence.
                    if(!typeB) {
                        ActorSpriteView.setBoardLocked(this, false);
                        BaseEffect.setStepSize(0);
                        flipped=true;
                    }
                    ChainResolver.sweepHorizontal(grid, cellGrid, currentAction,  true,typeB);

                    // The unit is removed from activeUnits only after the sweep, so the sweep
                    // still sees it as active.
                    ChainResolver.activeUnits.removeValue(currentAction, true);
                    currentAction.setState(true, false, true,false, 0);
                    pauseTimer=0;
                    speed=0;
                    // This loop runs exactly once and adds a single pooled effect placed at the
                    // unit's position.
                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                        currentEffect = effectPool.obtain();
                        currentEffect.initGlow(currentAction.position.x, currentAction.position.y, 0, assets, this, currentAction, false, false);
                        activeEffects.add(currentEffect);
                    }
                } else if (currentAction.state == 401) {
                    if(!typeB) {
                        ActorSpriteView.setBoardLocked(this, false);
                        BaseEffect.setStepSize(0);
                        flipped=true;
                    }
                    // Same handling as state 400, except that the sweep is vertical.
                    ChainResolver.sweepVertical(grid, cellGrid, currentAction,  true,typeB);

                    ChainResolver.activeUnits.removeValue(currentAction, true);
                    currentAction.setState(true, false, true,false, 0);
                    pauseTimer=0;
                    speed=0;
                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                        currentEffect = effectPool.obtain();
                        currentEffect.initGlow(currentAction.position.x, currentAction.position.y, 0, assets, this, currentAction, false, false);
                        activeEffects.add(currentEffect);
                    }
                } else if (currentAction.state == 100) {
                    // This state only starts a transition and spawns an effect; it calls no sweep.
                    currentAction.beginTransition(0,203,false);

                    ChainResolver.activeUnits.removeValue(currentAction, true);
                    currentAction.setState(true, false, true,false, 0);
                    pauseTimer=0;
                    speed=0;
                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                        currentEffect = effectPool.obtain();
                        currentEffect.initGlow(currentAction.position.x, currentAction.position.y, 0, assets, this, currentAction, false, false);
                        activeEffects.add(currentEffect);
                    }
                }else if(currentAction.state==502) {
                    // The shadow case sweeps a radius through GridMatchLogic, and the other case
                    // spreads a signal through ChainResolver.
                    if (currentAction.hasShadow) {
                        currentAction.beginTransition(0,203,false);

                        // The soft lock is skipped once an earlier unit has set flipped or
                        // blocked, so it happens at most once until those flags are cleared.
                        if(!typeB&&!flipped&&!blocked) {
                            ActorSpriteView.setBoardLockedSoft(this, false);
                            phase21 = true;
                        }
                        BoardLogic.blastAround(this, currentAction, true);

                        ChainResolver.activeUnits.removeValue(currentAction, true);
                    } else {

                        currentAction.beginTransition(0,203,false);
                        if(!typeB&&!flipped) {
                            ActorSpriteView.setBoardLockedFast(this, false);
                            BaseEffect.setStepSize(3);
                            // Setting blocked stops any later shadow unit from applying the soft
                            // lock.
                            blocked = true;
                        }
                        ChainResolver.spreadSignal(this,currentAction,true);
                        ChainResolver.activeUnits.removeValue(currentAction, true);
                    }
                    currentAction.setState(true, false, true,false, 0);
                    pauseTimer=0;
                    speed=0;
                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                        currentEffect = effectPool.obtain();
                        currentEffect.initGlow(currentAction.position.x, currentAction.position.y, 0, assets, this, currentAction, false, false);
                        activeEffects.add(currentEffect);
                    }
                } else if (currentAction.state == 402) {
                    // pauseTimer is not reset on this path, so the next queued action can be taken
                    // on the following frame.
                    selectedUnit=currentAction;
                    resetLevelB();

                }
            }
        }else if(queueSize==0){
            pauseTimer=pauseTimer+delta;
            if(pauseTimer>0) {
                isFrozenBoard = false;
                pauseTimer=0;
                clearState();
                speed=0;
            }
        }
    }

    /**
     * Re-arms the flags for a fresh turn: ready and waiting, no combo progress, and no bonus or
     * preview.
     */
    protected void resetState() {
        isReady=true;
        waiting = true;
        isPhaseOne = false;
        doneFactor = 0;
        comboSteps = 0;
        canCombo=true;
        frameCount2=0;
        bonusActive=false;
        hasPreview=false;
        phase2=0;
    }

    /**
     * delayTimer is never reset here, so once it passes frameThreshold the check holds on every
     * later frame. The first such frame clears locked, applies move mode 4 and sets busy; the next
     * frame clears delayPending. Nothing happens while timerEnabled is false (till the board has
     * settled, updateWorld2); locked is the pending start that the extras count
     * (TileSwapController.completeSwap) raises.
     */
    protected void updatePhaseDelay(float delta) {
        delayTimer = delayTimer + delta;
        if (delayTimer > frameThreshold) {
            if (timerEnabled) {
                    if (locked) {
                        locked = false;
                        applyMoveMode(4);
                        busy = true;
                    }else{
                        delayPending=false;
                    }
            }
        }
    }

    /**
     * The loop fixes the length at 10, so every per-slot array must hold at least 10 entries.
     * Bounce speeds go back to defaultValues[0] rather than zero, and slotReady goes back to true.
     */
    protected void clearSlots() {
        finished5=false;
        slotsActive = false;
        slotTimer = 0;
        slotCount = 0;
        for (copyIndex2 = 0; copyIndex2 < 10; copyIndex2++) {
            selectedFlags[copyIndex2] = false;
            secondaryFlags[copyIndex2] = false;
            cells2[copyIndex2] = null;
            slotBlocked[copyIndex2] = false;
            slotTimers[copyIndex2] = 0;
            slotStates[copyIndex2] = 0;
            slotReady[copyIndex2] = true;
            bounceHeights[copyIndex2] = 0;
            bounceSpeeds[copyIndex2] = defaultValues[0];
            bounceCounts[copyIndex2] = 0;
            bounceDone[copyIndex2] = false;
        }
        cleared2 = false;
    }

    /**
     * Runs in two stages on one timer: a single pass over the reveal cells once 0.1 seconds have
     * passed, and the end of the reveal at 2.7 seconds.
     */
    protected void updateReveal(float delta) {
        revealTimer = revealTimer + delta;
        // revealed is not cleared in this method, so this pass runs at most once until something
        // else resets it.
        if (revealTimer >= 0.1f && !revealed) {
            revealed = true;
            // revealRows and revealColumns are read in pairs by the same index, so revealRows must
            // be at least as long as revealColumns.
            revealCount = revealColumns.length;
            for (revealIndex = 0; revealIndex < revealCount; revealIndex++) {
                revealCell = grid.get(revealRows[revealIndex]).get(revealColumns[revealIndex]);
                revealSlot = cellGrid.get(revealRows[revealIndex]).get(revealColumns[revealIndex]);
                if (revealSlot.state == 100) {
                    int kind = revealCell.color;
                    if (kind != 6 && kind != 7 && revealCell.active && revealCell.state != 100) {
                    }
                }
            }
        }
        // Hands control back to the player by enabling input, requesting an advance and clearing
        // busy. Resetting revealTimer to 0 stops this block from firing again.
        if (revealTimer >= 2.7f && revealPending) {
            revealPending = false;
            revealing = false;
            busy = false;
            clearState();
            inputEnabled = true;
            advanceRequested = true;
            speed = ActorSpriteView.refillDelay;
            revealTimer = 0;
        }
    }

    /**
     * Both branches enable input and flag the scene for refresh; only advanceRequested depends on
     * advance.
     * (The board code calls this refreshBoard, one piece refreshSelection; it re-arms the turn once
     * an action has finished. A third step restarted an overlay panel that nothing creates.)
     */
    protected void refreshBoard(boolean advance, boolean showHint) {
        moving = false;
        if (advance) {
            inputEnabled = true;
            advanceRequested = true;
            game.labelRefreshNeeded = true;
        } else {
            inputEnabled = true;
            advanceRequested = false;
            game.labelRefreshNeeded = true;
        }
        // Every enabled effect restarts with its timer at restartDelay. Sway, glow and bounce also
        // have their offsets zeroed; pulse has no offset to reset.
        startOffsetY = -12f;
        dragging = false;
        shown = true;
        if (swayEnabled) {
            swayActive = true;
            swayTimer = ActorSpriteView.refillDelay;
            swayOffset = 0;
        }
        if (pulseEnabled) {
            pulseActive = true;
            pulseTimer = ActorSpriteView.refillDelay;
        }
        if (glowEnabled) {
            glowActive = true;
            glowTimer = ActorSpriteView.refillDelay;
            glowOffset = 0;
        }
        if (bounceEnabled) {
            bounceActive = true;
            bounceTimer = ActorSpriteView.refillDelay;
            bounceOffset = 0;
        }
        // revealTimer is zeroed together with the delay, so the reveal stages in updateReveal
        // count again from the restart.
        if (delayEnabled) {
            delayPending = true;
            delayTimer = ActorSpriteView.refillDelay;
            revealTimer = 0;
        }
        // The hint timer starts at 0 instead of restartDelay; when hints are disabled, showHint is
        // ignored.
        if (hintEnabled) {
            hintActive = showHint;
            hintTimer = 0;
        } else {
            hintActive = false;
        }
    }

    /*
     * Drives the timed special actions on a tile grid and the queue of units waiting to act.
     * updatePhase2 is called with a frame delta and advances phaseTime and phaseDelay. It then makes
     * three passes, each firing one-shot work once its time threshold is crossed. The first pass runs
     * the per-phase action guarded by attackPending, or with phase 999 a level-start, ranged or melee
     * move. The second runs the follow-ups guarded by dragging or fired, and the third runs the
     * phaseDelay release, which clears busy and dirty or unwinds an aborted move. The fields
     * primaryUnit, anchorTile, selectedUnit and endTile carry targets between passes and frames.
     * Effects come from pools and go into activeEffects or pendingEffects, while the smaller methods
     * queue units, reset tile flags and place sprites on grid cells.
     */
    /**
     * Implements libGDX Pool.Poolable. Loop counters such as copyIndex, count, loopIndex4, col2 and
     * row2 are fields rather than locals, so every loop sets them afresh, and one loop must not call
     * into another that uses the same field.
     */
    /**
     * Tested before meleeMode, so a ranged move wins when both are set; cleared when an aborted
     * ranged move is unwound.
     */
    protected boolean rangedMode;
    /**
     * Loop counter and length for copyValues, kept as fields rather than locals.
     */
    /**
     * Used only as the slot cursor in drawSelections.
     */
    private int copyIndex;
    protected boolean meleeMode;
    private int count;
    protected boolean hasLockK;
    /**
     * Incremented only after the attackPending, time and lastRow tests of a phase 999 move have
     * all passed, because && short-circuits. The move therefore waits for the fourth such frame:
     * starting from 0, the values 1, 2 and 3 fail and 4 passes.
     */
    /**
     * Set to zero by both level resets; nothing shown here reads it.
     */
    private int frameCounter;
    protected boolean defaultPaused;
    protected ActorSpriteView endTile;
    /**
     * Selects the timed work in updatePhase2. Values 0 to 6 run per-phase steps, and 999 routes to
     * the level-start, ranged or melee moves and to the abort path. Any other value only reaches
     * the default branches, so nothing but the timers changes.
     */
    protected int phase;
    /**
     * Both timers grow by the same delta on each update. phaseTime times the actions and
     * follow-ups, and phaseDelay times the release of busy and dirty.
     */
    protected float phaseTime;
    protected float phaseDelay;
    protected boolean aborted;
    /**
     * Phases 0 to 3 clear primaryUnit and anchorTile as soon as their action fires. Phases 4 to 6
     * keep them, because their dragging follow-up and release still read primaryUnit.position and
     * anchorTile.layer2.
     */
    protected ActorSpriteView primaryUnit;
    protected ActorSpriteView anchorTile;
    /**
     * One-shot flag: each action that tests it sets it false when it fires. In phase 999 with
     * neither ranged nor melee applicable, it stays set and the test repeats every frame.
     */
    protected boolean attackPending;
    /**
     * Arms the second-pass follow-up of phases 0, 4, 5 and 6, while fired arms the phase 0 train
     * update; each is cleared when its work runs.
     */
    protected boolean fired;
    protected boolean autoMode;
    /**
     * Holds the unit that phase 2 detonated, after primaryUnit itself has been cleared.
     */
    protected ActorSpriteView lastDeployed;
    protected boolean cycleInProgress;
    protected boolean hasSadMood;
    protected boolean boundsSet;
    protected boolean hasLockedLine;
    protected boolean isTriggered;
    protected float angle2;
    protected int initialRowFill;
    protected boolean comboLocked;
    /**
     * scrollCamera wobbles a character when this is above 0 and otherwise falls back to particles
     * and camera follow.
     */
    protected int lastLevelNumber;
    /**
     * Set when a phase 4, 5 or 6 follow-up fires. The 2.1 s release of those phases runs its
     * fallback activation only while this is false.
     */
    protected boolean actionDone;
    int col2;
    /**
     * loopIndex4 and listSize are the counter and cached size of the creature loops in draw; after
     * a full pass both hold the list size.
     */
    int loopIndex4;
    int row2;
    protected int boostCounter;

    /**
     * Call once per frame with that frame's delta, since every threshold is in accumulated
     * seconds. For example, in phase 0 with all flags armed and both timers starting at 0: the
     * attack fires past 0.6 s, the row waves past 1.1 s and the trains past 1.6 s, and busy and
     * dirty clear once phaseDelay passes 2.1 s.
     */
    protected void updatePhase2(float delta) {
        // advance both phase timers
        phaseTime += delta;
        phaseDelay += delta;
        if (phase != 999) {
            switch (phase) {
                case 0:
                    if (attackPending && phaseTime > 0.6f) {
                        anchorTile.beginTransition(0F, 203, false);
                        anchorTile.setState(true, false, true, false, 0F);
                        // propagateForwardMove reads primaryUnit, so the targets are released only
                        // after it returns.
                        ChainResolver.prepareMovePath(grid, cellGrid, primaryUnit, false);
                        attackPending = false;
                        primaryUnit = null;
                        anchorTile = null;
                        gameState.startEffect(false, 9);
                    }
                    break;
                case 1:
                    if (attackPending && phaseTime > 0.6f) {
                        anchorTile.beginTransition(0F, 203, false);
                        anchorTile.setState(true, false, true, false, 0F);
                        BoardLogic.fireStarBeam(this, primaryUnit, true);
                        // The bound of 1 makes this body run exactly once, and loopIndex4 is left
                        // at 1.
                        for (loopIndex4 = 0; loopIndex4 < 1; loopIndex4++) {
                            currentEffect = effectPool.obtain();
                            // Drawing again while inUse is set keeps an effect that is still
                            // running from being reinitialised.
                            while (currentEffect.active) {
                                currentEffect = effectPool.obtain();
                            }
                            // Effects on primaryUnit and anchorTile are created before those
                            // fields are nulled a few steps below.
                            currentEffect.initGlow(primaryUnit.position.x, primaryUnit.position.y, 0F, assets, this, primaryUnit, false, false);
                            activeEffects.add(currentEffect);
                        }
                        for (loopIndex4 = 0; loopIndex4 < 1; loopIndex4++) {
                            currentEffect = effectPool.obtain();
                            while (currentEffect.active) {
                                currentEffect = effectPool.obtain();
                            }
                            currentEffect.initGlow(anchorTile.position.x, anchorTile.position.y, 0F, assets, this, anchorTile, false, false);
                            activeEffects.add(currentEffect);
                        }
                        attackPending = false;
                        primaryUnit = null;
                        anchorTile = null;
                    }
                    break;
                case 2:
                    if (attackPending && phaseTime > 0.2f) {
                        primaryUnit.bodyType = 2;
                        // blast a 5x5 area around the unit
                        BoardLogic.blastArea(this, primaryUnit.column - 2, primaryUnit.row - 2, 5, 5, primaryUnit, true, false);
                        primaryUnit.state = 503;
                        if (!boosted) {
                            resetShake();
                        }
                        // The unit stays in GridMatchLogic.pendingTiles and in lastDeployed after
                        // primaryUnit is cleared; enqueue and prioritize remove it from
                        // pendingTiles again.
                        BoardLogic.pendingTiles.add(primaryUnit);
                        hasDeployed = true;
                        lastDeployed = primaryUnit;
                        attackPending = false;
                        primaryUnit = null;
                        anchorTile = null;
                        gameState.startEffect(false, 9);
                    }
                    break;
                case 3:
                    // Phase 3 waits a full second before its blast, longer than the 0.2 s of
                    // phases 2 and 4 to 6.
                    if (attackPending && phaseTime > 1f) {
                        if (!boosted) {
                            resetShake();
                        }
                        primaryUnit.beginTransition(0F, 203, false);
                        primaryUnit.setState(true, false, true, true, 0F);
                        ChainResolver.activeUnits.removeValue(primaryUnit, true);
                        ChainResolver.spawnParts(grid, cellGrid, primaryUnit);
                        currentEffect = effectPool.obtain();
                        while (currentEffect.active) {
                            currentEffect = effectPool.obtain();
                        }
                        currentEffect.initGlow(primaryUnit.position.x, primaryUnit.position.y, 0F, assets, this, primaryUnit, false, false);
                        activeEffects.add(currentEffect);
                        attackPending = false;
                        primaryUnit = null;
                        anchorTile = null;
                        gameState.startEffect(true, 13);
                        // In the pattern, 0 ms is the start delay followed by 200 ms on, 200 ms off
                        // and 200 ms on, and -1 plays it once without repeating.
                        long[] pattern = {0L, 200L, 200L, 200L};
                        Gdx.input.vibrate(pattern, -1);
                    }
                    break;
                case 4:
                    // Phases 4, 5 and 6 share this identical first step and differ only in their
                    // follow-up and release. attackPending is cleared, but primaryUnit and
                    // anchorTile stay set for those later passes.
                    if (attackPending && phaseTime > 0.2f) {
                        backdrop = effectPool2.obtain();
                        while (backdrop.isAlive) {
                            backdrop = effectPool2.obtain();
                        }
                        backdrop.initFlash(primaryUnit.position.x, primaryUnit.position.y, 0F, this, primaryUnit, 4);
                        pendingEffects.add(backdrop);
                        attackPending = false;
                        primaryUnit.beginTransition(0F, 203, false);
                        primaryUnit.setState(true, false, true, true, 0F);
                        primaryUnit.updateGridCell();
                        // The cell is looked up row first, as in grid, using gridRow and
                        // gridColumn as they stand after updateGridCell() returns.
                        cellGrid.get(primaryUnit.gridRow).get(primaryUnit.gridColumn).scheduleBreak(0F);
                        ChainResolver.activeUnits.removeValue(primaryUnit, true);
                        BaseEffect effect = effectPool.obtain();
                        while (effect.active) {
                            effect = effectPool.obtain();
                        }
                        effect.initGlow(primaryUnit.position.x, primaryUnit.position.y, 0F, assets, this, primaryUnit, false, false);
                        activeEffects.add(effect);
                    }
                    break;
                case 5:
                    if (attackPending && phaseTime > 0.2f) {
                        backdrop = effectPool2.obtain();
                        while (backdrop.isAlive) {
                            backdrop = effectPool2.obtain();
                        }
                        backdrop.initFlash(primaryUnit.position.x, primaryUnit.position.y, 0F, this, primaryUnit, 4);
                        pendingEffects.add(backdrop);
                        attackPending = false;
                        primaryUnit.beginTransition(0F, 203, false);
                        primaryUnit.setState(true, false, true, true, 0F);
                        primaryUnit.updateGridCell();
                        cellGrid.get(primaryUnit.gridRow).get(primaryUnit.gridColumn).scheduleBreak(0F);
                        ChainResolver.activeUnits.removeValue(primaryUnit, true);
                        BaseEffect effect = effectPool.obtain();
                        while (effect.active) {
                            effect = effectPool.obtain();
                        }
                        effect.initGlow(primaryUnit.position.x, primaryUnit.position.y, 0F, assets, this, primaryUnit, false, false);
                        activeEffects.add(effect);
                    }
                    break;
                case 6:
                    if (attackPending && phaseTime > 0.2f) {
                        backdrop = effectPool2.obtain();
                        while (backdrop.isAlive) {
                            backdrop = effectPool2.obtain();
                        }
                        backdrop.initFlash(primaryUnit.position.x, primaryUnit.position.y, 0F, this, primaryUnit, 4);
                        pendingEffects.add(backdrop);
                        attackPending = false;
                        primaryUnit.beginTransition(0F, 203, false);
                        primaryUnit.setState(true, false, true, true, 0F);
                        primaryUnit.updateGridCell();
                        cellGrid.get(primaryUnit.gridRow).get(primaryUnit.gridColumn).scheduleBreak(0F);
                        ChainResolver.activeUnits.removeValue(primaryUnit, true);
                        BaseEffect effect = effectPool.obtain();
                        while (effect.active) {
                            effect = effectPool.obtain();
                        }
                        effect.initGlow(primaryUnit.position.x, primaryUnit.position.y, 0F, assets, this, primaryUnit, false, false);
                        activeEffects.add(effect);
                    }
                    break;
                default:
                    break;
            }
        } else if (levelStarted) {
            // Level-start move: endTile and selectedUnit both get a 210 transition and an effect,
            // and the combo count rises by one.
            if (attackPending && phaseTime > 0.5f && ChainResolver.lastRow == 0 && ++frameCounter > 3) {
                ChainResolver.comboCount++;
                endTile.beginTransition(0F, 210, false);
                endTile.setState(true, false, true, true, 0F);
                for (loopIndex4 = 0; loopIndex4 < 1; loopIndex4++) {
                    currentEffect = effectPool.obtain();
                    while (currentEffect.active) {
                        currentEffect = effectPool.obtain();
                    }
                    currentEffect.initGlow(endTile.position.x, endTile.position.y, 0F, assets, this, endTile, false, false);
                    activeEffects.add(currentEffect);
                }
                selectedUnit.beginTransition(0F, 210, false);
                selectedUnit.setState(true, false, true, true, 0F);
                currentEffect = effectPool.obtain();
                while (currentEffect.active) {
                    currentEffect = effectPool.obtain();
                }
                currentEffect.initGlow(selectedUnit.position.x, selectedUnit.position.y, 0F, assets, this, selectedUnit, false, false);
                activeEffects.add(currentEffect);
                ChainResolver.activeUnits.removeValue(selectedUnit, true);
                // Only this path raises comboLocked and blinking along with hasLockK. The move
                // takes endTile.layer2 as its color, while the ranged and melee paths take it from
                // colorIndices.
                ActorSpriteView.applyWideScale(this, true);
                hasLockK = true;
                comboLocked = true;
                blinking = true;
                ChainResolver.queueMovesFrom(grid, cellGrid, selectedUnit, endTile.color, false);
                attackPending = false;
            }
        } else if (attackPending && phaseTime > 0.5f && ChainResolver.lastRow == 0 && ++frameCounter > 3) {
            if (rangedMode) {
                selectedUnit.beginTransition(0F, 203, false);
                // applyWideScale and hasLockK apply only when none of boosted, flipped and blocked
                // is set.
                if (!boosted && !flipped && !blocked) {
                    ActorSpriteView.applyWideScale(this, false);
                    hasLockK = true;
                }
                ChainResolver.queueMovesFrom(grid, cellGrid, selectedUnit, colorIndices[cycleCounter], true);
                advanceCycle();
                ChainResolver.activeUnits.removeValue(selectedUnit, true);
                selectedUnit.setState(true, false, true, false, 0F);
                currentEffect = effectPool.obtain();
                while (currentEffect.active) {
                    currentEffect = effectPool.obtain();
                }
                currentEffect.initGlow(selectedUnit.position.x, selectedUnit.position.y, 0F, assets, this, selectedUnit, false, false);
                activeEffects.add(currentEffect);
                attackPending = false;
            } else if (meleeMode && active) {
                selectedUnit.beginTransition(0F, 203, false);
                ChainResolver.queueMovesFrom(grid, cellGrid, selectedUnit, colorIndices[cycleCounter], true);
                advanceCycle();
                ChainResolver.activeUnits.removeValue(selectedUnit, true);
                selectedUnit.setState(true, false, true, false, 0F);
                currentEffect = effectPool.obtain();
                while (currentEffect.active) {
                    currentEffect = effectPool.obtain();
                }
                currentEffect.initGlow(selectedUnit.position.x, selectedUnit.position.y, 0F, assets, this, selectedUnit, false, false);
                activeEffects.add(currentEffect);
                attackPending = false;
            }
        }

        // Second pass: dragging follow-ups fire after their own phaseTime threshold, later than
        // the per-phase action. Phase 0 waits 1.1 s against its 0.6 s action, and phases 4 to 6
        // wait 0.4 s against 0.2 s.
        if (phase == 0) {
            if (dragging && phaseTime > 1.1f) {
                ChainResolver.animateRowWaves(grid, cellGrid);
                dragging = false;
                gameState.startEffect(false, 9);
            }
        } else if (phase == 4) {
            if (dragging && phaseTime > 0.4f) {
                dragging = false;
                shotCount = 0;
                // Setting actionDone here stops the 2.1 s release from running its fallback
                // activation for this phase.
                actionDone = true;
                // Shots start from primaryUnit's position and aim at tiles whose layer2 equals
                // anchorTile's.
                Vector2 origin = primaryUnit.position;
                float x = origin.x;
                float y = origin.y;
                int layer = anchorTile.color;
                // GridMatchLogic's static counters and lists hold the scan state. Both lists are
                // cleared first so nothing left from an earlier scan gets fired.
                BoardLogic.columnCount = columns2;
                BoardLogic.rowCount = rows2;
                BoardLogic.pendingTiles.clear();
                BoardLogic.candidateTiles.clear();
                // collect matching special tiles of the anchor's layer
                for (BoardLogic.row = 0; BoardLogic.row < BoardLogic.rowCount; BoardLogic.row++) {
                    for (BoardLogic.column = 0; BoardLogic.column < BoardLogic.columnCount; BoardLogic.column++) {
                        BoardLogic.currentTile = grid.get(BoardLogic.row).get(BoardLogic.column);
                        Unit cell = cellGrid.get(BoardLogic.row).get(BoardLogic.column);
                        BoardLogic.currentCell = cell;
                        ActorSpriteView tile = BoardLogic.currentTile;
                        // A tile qualifies when it is on the anchor's layer and not charged, and
                        // its Token has type 100 and is not selected. State 100 also needs
                        // isStable and all four stable sides, while states 400 and 401 qualify as
                        // they are.
                        if (tile.color == layer && !tile.charged && cell.state == 100 && !cell.blocking) {
                            int tileState = tile.state;
                            if (tileState == 100) {
                                if (tile.ready && tile.aimed && tile.bound && tile.linkedFlag && tile.charged2) {
                                    BoardLogic.candidateTiles.add(tile);
                                }
                            } else if (tileState == 400) {
                                BoardLogic.candidateTiles.add(tile);
                            } else if (tileState == 401) {
                                BoardLogic.candidateTiles.add(tile);
                            }
                        }
                    }
                }
                BoardLogic.delay = 0.1F;
                // fire one effect at each candidate in random order
                while (BoardLogic.candidateTiles.size > 0) {
                    // Removing a uniformly drawn index each round empties the list in random
                    // order; with 3 candidates the draws are nextInt(3), then nextInt(2), then
                    // nextInt(1).
                    int index = BoardLogic.index = random.nextInt(BoardLogic.candidateTiles.size);
                    BoardLogic.currentTile = BoardLogic.candidateTiles.removeIndex(index);
                    int tileState = BoardLogic.currentTile.state;
                    // State 401 always gets mode 0 and state 400 always mode 1, because it fails
                    // the first test. State 100 gets 0 or 1 by nextBoolean. Every candidate is
                    // fired at, so shotCount ends equal to the candidate count.
                    if (tileState != 400 && (tileState == 401 || random.nextBoolean())) {
                        BoardLogic.effect = effectPool.obtain();
                        while (BoardLogic.effect.active) {
                            BoardLogic.effect = effectPool.obtain();
                        }
                        BoardLogic.effect.initBolt(BoardLogic.currentTile, x, y, 0F, assets, this, false, 0, 2);
                        activeEffects.add(BoardLogic.effect);
                        shotCount++;
                    } else {
                        BoardLogic.effect = effectPool.obtain();
                        while (BoardLogic.effect.active) {
                            BoardLogic.effect = effectPool.obtain();
                        }
                        BoardLogic.effect.initBolt(BoardLogic.currentTile, x, y, 0F, assets, this, false, 1, 2);
                        activeEffects.add(BoardLogic.effect);
                        shotCount++;
                    }
                }
                // Calling stop() before play() ends any playing instance of the sound, so it
                // restarts instead of overlapping itself.
                assets.as0Sound.stop();
                assets.as0Sound.play(1f);
            }
        } else if (phase == 5) {
            if (dragging && phaseTime > 0.4f) {
                dragging = false;
                shotCount = 0;
                actionDone = true;
                // Phases 5 and 6 pass the same origin and layer to launchColorEffectA or
                // launchColorEffectB instead of scanning here.
                BoardLogic.transformCharged(primaryUnit.position.x, primaryUnit.position.y, anchorTile.color, this);
                assets.as0Sound.stop();
                assets.as0Sound.play(1f);
            }
        } else if (phase == 6) {
            if (dragging && phaseTime > 0.4f) {
                dragging = false;
                shotCount = 0;
                actionDone = true;
                BoardLogic.transformUncharged(primaryUnit.position.x, primaryUnit.position.y, anchorTile.color, this);
                assets.as0Sound.stop();
                assets.as0Sound.play(1f);
            }
        }

        // Third follow-up, phase 0 only: the trains update once phaseTime passes 1.6 s, after the
        // 1.1 s row waves.
        if (phase == 0 && fired && phaseTime > 1.6f) {
            ChainResolver.updateTrains(grid, cellGrid);
            fired = false;
            gameState.startEffect(false, 9);
        }

        // Release pass keyed on phaseDelay: 2.1 s for phase 0, 1.1 s for phase 1, 0.4 s for phase
        // 2, 1.75 s for phase 3 and 2.1 s for phases 4 to 6; every case clears busy and dirty.
        if (phase != 999) {
            switch (phase) {
                case 0:
                    if (phaseDelay > 2.1f) {
                        busy = false;
                        dirty = false;
                    }
                    break;
                case 1:
                    if (phaseDelay > 1.1f) {
                        busy = false;
                        dirty = false;
                    }
                    break;
                case 2:
                    if (phaseDelay > 0.4f) {
                        busy = false;
                        dirty = false;
                        clearState();
                        speed = ActorSpriteView.refillDelay;
                        ready = refillPending = true;
                        active5 = false;
                        shakeOffset = -16f * 0.75f;
                        canAct = false;
                    }
                    break;
                case 3:
                    if (phaseDelay > 1.75f) {
                        busy = false;
                        dirty = false;
                        clearState();
                        speed = ActorSpriteView.refillDelay;
                        ready = refillPending = true;
                        // active5 ends up the opposite of boosted, while phase 2 always clears it.
                        if (boosted) {
                            active5 = false;
                        } else {
                            active5 = true;
                        }
                        shakeOffset = -16f * 0.75f;
                        canAct = false;
                    }
                    break;
                case 4:
                    // Fallback for when the dragging follow-up never fired: instead of launching
                    // effects, the matching specials are activated directly, then the targets and
                    // tile flags are reset.
                    if (phaseDelay > 2.1f && !actionDone) {
                        busy = false;
                        dirty = false;
                        int layer = anchorTile.color;
                        BoardLogic.columnCount = columns2;
                        BoardLogic.rowCount = rows2;
                        // activate the special tiles of the anchor's layer
                        for (BoardLogic.row = 0; BoardLogic.row < BoardLogic.rowCount; BoardLogic.row++) {
                            for (BoardLogic.column = 0; BoardLogic.column < BoardLogic.columnCount; BoardLogic.column++) {
                                BoardLogic.currentTile = grid.get(BoardLogic.row).get(BoardLogic.column);
                                Unit cell = cellGrid.get(BoardLogic.row).get(BoardLogic.column);
                                BoardLogic.currentCell = cell;
                                ActorSpriteView tile = BoardLogic.currentTile;
                                // Uses the same filter as the 0.4 s scan, but only states 400 and
                                // 401 are activated, so state 100 tiles are left untouched.
                                if (tile.color == layer && !tile.charged && cell.state == 100 && !cell.blocking) {
                                    int tileState = tile.state;
                                    if (tileState == 400) {
                                        tile.activate();
                                    } else if (tileState == 401) {
                                        tile.activate();
                                    }
                                }
                            }
                        }
                        refreshBoard(false, false);
                        primaryUnit = null;
                        anchorTile = null;
                        BoardLogic.clearMarks(this);
                    }
                    break;
                case 5:
                    if (phaseDelay > 2.1f && !actionDone) {
                        busy = false;
                        dirty = false;
                        // The boolean passed to activateSpecialsOfColor is the only difference
                        // between the phase 5 and phase 6 releases.
                        BoardLogic.triggerChargedOfColor(anchorTile.color, this, true);
                        primaryUnit = null;
                        anchorTile = null;
                        BoardLogic.clearMarks(this);
                    }
                    break;
                case 6:
                    if (phaseDelay > 2.1f && !actionDone) {
                        busy = false;
                        dirty = false;
                        BoardLogic.triggerChargedOfColor(anchorTile.color, this, false);
                        primaryUnit = null;
                        anchorTile = null;
                        BoardLogic.clearMarks(this);
                    }
                    break;
                default:
                    break;
            }
        } else if (aborted) {
            if (levelStarted) {
                levelStarted = false;
                busy = false;
                isFrozenBoard = true;
                pauseTimer = 0f;
                selectedUnit = null;
                endTile = null;
                dirty = false;
                active = defaultPaused;
            } else {
                if (rangedMode) {
                    rangedMode = false;
                    pauseTimer = 0f;
                    speed = 0f;
                    selectedUnit = null;
                } else if (meleeMode) {
                    meleeMode = false;
                    elapsed = 0f;
                    // After a melee abort, isFrozenBoard and pauseTimer are reset only when no
                    // queued unit remains.
                    if (actionQueue.size() == 0) {
                        isFrozenBoard = true;
                        pauseTimer = 0f;
                    }
                    selectedUnit = null;
                }
                dirty = false;
                active = defaultPaused;
            }
        }
    }

    /**
     * true addresses game.leftCharacter and false game.rightCharacter. With lastLevelNumber above
     * 0 the character wobbles, and startWobble is skipped while a wobble is running. Otherwise,
     * unless hasEffectX is set, particles spawn at the character's screen position and
     * setCameraFollow gets the same direction. With lastLevelNumber at or below 0 and hasEffectX
     * set, nothing happens.
     */
    protected void endRound(boolean direction) {
        if (direction) {
            if (lastLevelNumber > 0) {
                CharacterActor character = game.upperCreature;
                if (!character.shaking) {
                    character.startWobble();
                }
            } else if (!hasEffectX) {
                CharacterActor character = game.upperCreature;
                gameState.spawnParticles(character.posX, character.posY, character.characterIndex);
                game.startTransition(true);
            }
        } else if (lastLevelNumber > 0) {
            CharacterActor character = game.lowerCreature;
            if (!character.shaking) {
                character.startWobble();
            }
        } else if (!hasEffectX) {
            CharacterActor character = game.lowerCreature;
            gameState.spawnParticles(character.posX, character.posY, character.characterIndex);
            game.startTransition(false);
        }
    }

    /**
     * The grid cell of the first (trailRows, scores) pair is set burning and every later pair's
     * cell animating2; with three pairs, index 0 burns and indices 1 and 2 animate. scores needs
     * at least one entry, because get(0) on an empty libGDX Array throws.
     */
    protected void initTileFlags() {
        grid.get(trailRows.get(0)).get(scores.get(0)).burning = true;
        count = scores.size;
        for (copyIndex = 1; copyIndex < count; copyIndex++) {
            grid.get(trailRows.get(copyIndex)).get(scores.get(copyIndex)).animating2 = true;
        }
        count = colIndices.length;
        for (copyIndex = 0; copyIndex < count; copyIndex++) {
            // bounds-checked lookup of each route cell
            cellGrid.get(routeRows[copyIndex]).get(colIndices[copyIndex]);
        }
    }

    /**
     * Unlike enqueue, this puts the unit at the head of actionQueue and always restarts
     * pauseTimer. Clearing canAttack makes a repeat call for the same unit do nothing until
     * canAttack is set again. Removal from pendingTiles compares by identity.
     */
    protected void prioritize(ActorSpriteView unit) {
        if (unit.canAttack) {
            actionQueue.addFirst(unit);
            isFrozenBoard = true;
            pauseTimer = 0f;
            unit.canAttack = false;
            BoardLogic.pendingTiles.removeValue(unit, true);
        }
    }

    /**
     * Columns form the outer loop and rows the inner, but grid is still indexed row first. Every
     * cell in the rows2 by columns2 area loses its mark, and cells outside that area keep theirs.
     */
    protected void clearMarks() {
        for (col2 = 0; col2 < columns2; col2++) {
            for (row2 = 0; row2 < rows2; row2++) {
                grid.get(row2).get(col2).marked = false;
            }
        }
    }

    /**
     * Sprite i moves to the position of grid cell (trailRows[i], scores[i]). The loop runs over
     * sprites.size, so both lists must be at least that long, and any extra pairs are ignored.
     */
    protected void syncSprites() {
        count = sprites.size;
        for (copyIndex = 0; copyIndex < count; copyIndex++) {
            currentTile = grid.get(trailRows.get(copyIndex)).get(scores.get(copyIndex));
            sprites.get(copyIndex).setPosition(currentTile.position.x, currentTile.position.y);
        }
    }

    /**
     * Appends the unit to actionQueue and returns whether it did. pauseTimer restarts only when
     * isFrozenBoard was false, so queuing behind a board already frozen keeps its timer
     * running. A unit whose canAttack is clear, including one already queued, is refused with
     * false and nothing changes.
     */
    protected boolean enqueue(ActorSpriteView unit) {
        if (unit.canAttack) {
            actionQueue.add(unit);
            if (!isFrozenBoard) {
                isFrozenBoard = true;
                pauseTimer = 0f;
            }
            unit.canAttack = false;
            BoardLogic.pendingTiles.removeValue(unit, true);
            return true;
        }
        return false;
    }

    /*
     * Keeps the state of one board: a row-by-column grid of Token objects, a matching grid of
     * ActorSpriteView objects, pools for tokens and effects, and timers driven by frame deltas.
     * updateTileLinks matches the LevelRenderer's tile codes against every cell and raises link flags along
     * with a target point, and clearTokenFlags lowers the token-side flags so the next pass starts
     * from false. tickTimer and advanceStages each add the frame delta to their own accumulator and
     * fire one-shot steps once thresholds pass. refreshTileRegions repaints listed cells from parallel
     * row, column and state lists. Loop counters are fields, so a call that reached another of these
     * methods mid-loop would overwrite them.
     */
    /**
     * Scratch fields for clearTokenFlags and updateTileLinks; after a call they still hold the
     * last cell visited.
     */
    Unit lastToken;
    int tileValue;
    ActorSpriteView currentView;
    Unit currentToken;
    protected float bonusDelay;
    /**
     * Loop counter of refreshTileRegions, bounded by count.
     */
    protected float vibDuration;
    /**
     * Static, so one limit applies to every World instance; tickTimer compares cellSize against
     * it.
     */
    protected static float timeLimit;
    protected boolean resetFlagB;
    protected boolean showIntro;
    protected boolean introActive;
    int colIndex;
    int tileIndex;
    protected int[] extraIndices;
    /**
     * Chooses the index set for advanceStages: true takes rows from rowIndicesA with columns from
     * colIndicesA, false takes rows from rowIndicesB with columns from colIndicesB.
     */
    protected boolean toggled;
    protected int[] rowIndicesA;
    protected int[] colIndicesA;
    protected int[] colIndicesB;
    protected int[] rowIndicesB;
    protected Array<Integer> stateIndices = new Array<>();

    /**
     * Visits every cell and, for each tile code in game.tileCodes, links the cell's view or token
     * to game.tilePoints at the same index, setting a flag and a point. Flags are only raised
     * here, never lowered, so clearTokenFlags should run first to drop token links from an earlier
     * pass.
     */
    protected void updateTileLinks() {
        cellCount = game.currentBoxes.length;

        for (colIndex = 0; colIndex < columns2; ++colIndex) {
            for (rowIndex = 0; rowIndex < rows2; ++rowIndex) {
                currentView = grid.get(rowIndex).get(colIndex);
                currentToken = cellGrid.get(rowIndex).get(colIndex);

                if (!bounded) {
                    // The loop never breaks, so when several tiles match one cell, the last
                    // matching index sets the point.
                    for (tileIndex = 0; tileIndex < cellCount; ++tileIndex) {
                        tileValue = game.currentBoxes[tileIndex];

                        // A view links when its animCode equals the tile code, but only in the
                        // states below and, for most of them, only when all four readiness flags
                        // are true.
                        if (tileValue == currentView.animCode) {
                            if (currentView.state == 100) {
                                if (currentView.charged2 && currentView.linkedFlag && currentView.aimed && currentView.bound) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                                }
                            } else if (currentView.state == 505) {
                                // State 505 links with no further condition.
                                currentView.bounced = true;
                                currentView.origin.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                            } else if (currentView.state == 504) {
                                // State 504 links only for a view marked fromEdge.
                                if (currentView.fromEdge) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                                }
                            } else if (currentView.state == 401 || currentView.state == 400 || currentView.state == 502) {
                                if (currentView.charged2 && currentView.linkedFlag && currentView.aimed && currentView.bound) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                                }
                            }
                        } else if (tileValue > 39 && tileValue < 56) {
                            if (tileValue == currentToken.coverItem + 40 && currentToken.coverLevel > 0) {
                                currentToken.isAnimating = true;
                                currentToken.cellPosA.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                            }
                        } else if (tileValue == 20) {
                            if (currentToken.state == 104) {
                                currentToken.hasTarget = true;
                                currentToken.cellPosB.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                            }
                        } else if (tileValue == 30) {
                            if (currentToken.state == 101) {
                                currentToken.hasBonus = true;
                                currentToken.cellPosB.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                            }
                        }
                    }
                } else {
                    // in bounded mode only tiles with code 171717 are linked
                    for (tileIndex = 0; tileIndex < cellCount; ++tileIndex) {
                        tileValue = game.currentBoxes[tileIndex];

                        // One tile code here feeds both the view checks and the token checks.
                        if (tileValue == 171717) {
                            if (currentView.state == 100) {
                                if (currentView.charged2 && currentView.linkedFlag && currentView.aimed && currentView.bound) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                                }
                            } else if (currentView.state == 505) {
                                currentView.bounced = true;
                                currentView.origin.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                            } else if (currentView.state == 504) {
                                if (currentView.fromEdge) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                                }
                            } else if (currentView.state == 401 || currentView.state == 400 || currentView.state == 502) {
                                if (currentView.charged2 && currentView.linkedFlag && currentView.aimed && currentView.bound) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                                }
                            }

                            // In bounded mode, types 104 and 101 link on this same code, with no
                            // need for codes 20 or 30.
                            if (currentToken.state == 104) {
                                currentToken.hasTarget = true;
                                currentToken.cellPosB.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                            } else if (currentToken.state == 101) {
                                currentToken.hasBonus = true;
                                currentToken.cellPosB.set(game.answerPositions.get(tileIndex).x, game.answerPositions.get(tileIndex).y);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds delta to cellSize, and once the total passes timeLimit while timerEnabled is set (the
     * board has settled, updateWorld2), starts move mode 3 if a start is pending or otherwise
     * clears canEscape.
     */
    protected void tickTimer(float delta) {
        // The addition runs before timerEnabled is checked, so time keeps building while the board
        // is not settled. Once past the limit, this fires on every call while it is; the extras
        // count (TileSwapController.completeSwap) raises clearFailed.
        if ((cellSize += delta) > timeLimit && timerEnabled) {
            // Clearing clearFailed first means applyMoveMode(3) runs only once; later calls take
            // the canEscape branch.
            if (clearFailed) {
                clearFailed = false;
                applyMoveMode(3);
                busy = true;
            } else {
                canEscape = false;
            }
        }
    }

    /**
     * Lowers the three token flags that updateTileLinks raises, over the same columns2 by rows2
     * area.
     */
    protected void clearTokenFlags() {
        for (col2 = 0; col2 < columns2; ++col2) {
            for (row2 = 0; row2 < rows2; ++row2) {
                lastToken = cellGrid.get(row2).get(col2);
                lastToken.hasTarget = false;
                lastToken.hasBonus = false;
                lastToken.isAnimating = false;
            }
        }
    }
    int maxIndex;
    /**
     * Runs three one-shot phases on the index set chosen by toggled, timed by fadeOffset. At 0.1 s
     * the tokens start wobbling. At 0.6 s they are restored from the snapshots and committed, and
     * toggled flips. Also at 0.6 s, a slide effect is queued for each token of the set that is now
     * selected. A single large delta, for example 0.7 from zero, runs all three phases in one
     * call.
     */
    protected void advanceStages(float delta) {
        if ((fadeOffset += delta) >= 0.1f && !resetFlagC) {
            resetFlagC = true;

            if (toggled) {
                maxIndex = colIndicesA.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Unit token = cellGrid.get(rowIndicesA[loopIndex]).get(colIndicesA[loopIndex]);
                    token.isWobbling = true;
                    // Gives each token a random starting angle in [0, 2π).
                    token.spinAngle = random.nextFloat() * 6.283185f;
                    token.bounceX = 0.1f;
                    token.hitsRemaining = 10;
                }
            } else {
                // The count comes from the column array alone, so the matching row array must be
                // at least this long.
                maxIndex = colIndicesB.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Unit token = cellGrid.get(rowIndicesB[loopIndex]).get(colIndicesB[loopIndex]);
                    token.isWobbling = true;
                    token.spinAngle = random.nextFloat() * 6.283185f;
                    token.bounceX = 0.1f;
                    token.hitsRemaining = 10;
                }
            }
        }

        // The snapshot arrays are read by loopIndex, so they must be at least as long as whichever
        // set is active.
        if (fadeOffset >= 0.6f && !rollbackPending) {
            rollbackPending = true;

            if (toggled) {
                maxIndex = colIndicesA.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Unit token = cellGrid.get(rowIndicesA[loopIndex]).get(colIndicesA[loopIndex]);
                    ActorSpriteView view = grid.get(rowIndicesA[loopIndex]).get(colIndicesA[loopIndex]);
                    token.isWobbling = false;
                    token.isSpinning = false;
                    view.blocked = false;
                    token.state = savedHealth[loopIndex];
                    view.drawable = savedDrawable[loopIndex];
                    view.canSwap = savedAnimating[loopIndex];
                    token.isDone = savedDone[loopIndex];
                    view.matchable = savedDropping[loopIndex];
                    // Each token is committed only after its type and its view flags are restored,
                    // so commitUnit sees the restored values.
                    spawnUnitParticles(token);
                }

                // Restoring set A leaves hasUnitGroups false, and restoring set B sets it true.
                gameState.hasUnitGroups = false;
            } else {
                maxIndex = colIndicesB.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Unit token = cellGrid.get(rowIndicesB[loopIndex]).get(colIndicesB[loopIndex]);
                    ActorSpriteView view = grid.get(rowIndicesB[loopIndex]).get(colIndicesB[loopIndex]);
                    token.isWobbling = false;
                    token.isSpinning = false;
                    view.blocked = false;
                    token.state = savedHealth[loopIndex];
                    view.drawable = savedDrawable[loopIndex];
                    view.canSwap = savedAnimating[loopIndex];
                    token.isDone = savedDone[loopIndex];
                    view.matchable = savedDropping[loopIndex];
                    spawnUnitParticles(token);
                }

                gameState.hasUnitGroups = true;
            }

            // The flip happens before the slide phase below, which therefore works on the other
            // set. For example, if toggled starts true, set A is restored and set B gets the
            // slides.
            toggled ^= true;
        }

        if (fadeOffset >= 0.6f && !rollbackDone) {
            rollbackDone = true;

            // pendingCount counts only this batch, while pendingEffects keeps any entries it
            // already held.
            pendingCount = 0;

            if (toggled) {
                maxIndex = colIndicesA.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Unit token = cellGrid.get(rowIndicesA[loopIndex]).get(colIndicesA[loopIndex]);
                    StationaryEffect effect = effectPool2.obtain();
                    effect.initThrow(0.0f, this, token);
                    pendingEffects.add(effect);
                    pendingCount += 1;
                }
            } else {
                maxIndex = colIndicesB.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Unit token = cellGrid.get(rowIndicesB[loopIndex]).get(colIndicesB[loopIndex]);
                    StationaryEffect effect = effectPool2.obtain();
                    effect.initThrow(0.0f, this, token);
                    pendingEffects.add(effect);
                    pendingCount += 1;
                }
            }
        }
    }

    /**
     * Sets each listed token's arrowSprite to the tile region given by its state, sizes and places
     * it at the token's position, and clears hasShadow and isAlive.
     */
    protected void refreshTileRegions() {
        count = stateIndices.size;
        for (copyIndex = 0; copyIndex < count; ++copyIndex) {
            // The boxed Integer indices are unboxed here, so a null entry would throw.
            Unit token = cellGrid.get(rowIndices.get(copyIndex)).get(columnIndices.get(copyIndex));

            // A state outside 0 to 5 matches no case and leaves that token untouched.
            switch (stateIndices.get(copyIndex)) {
                case 0:
                    // Every branch of this condition yields the same region, so case N always ends
                    // with tileRegionN whatever the mode flags hold.
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.assets.t1c1Polygon : (token.world.autoplay ? token.assets.t1c1Polygon : token.assets.t1c1Polygon));
                    token.arrowSprite.setSize(Unit.tileWidth , Unit.tileHeight);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
                case 1:
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.assets.t1c2Polygon : (token.world.autoplay ? token.assets.t1c2Polygon : token.assets.t1c2Polygon));
                    token.arrowSprite.setSize(Unit.tileWidth , Unit.tileHeight);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
                case 2:
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.assets.t1c3Polygon : (token.world.autoplay ? token.assets.t1c3Polygon : token.assets.t1c3Polygon));
                    token.arrowSprite.setSize(Unit.tileWidth , Unit.tileHeight);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
                case 3:
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.assets.t1c4Polygon : (token.world.autoplay ? token.assets.t1c4Polygon : token.assets.t1c4Polygon));
                    token.arrowSprite.setSize(Unit.tileWidth , Unit.tileHeight);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
                case 4:
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.assets.t1c5Polygon : (token.world.autoplay ? token.assets.t1c5Polygon : token.assets.t1c5Polygon));
                    token.arrowSprite.setSize(Unit.tileWidth , Unit.tileHeight);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
                case 5:
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.assets.t1c6Polygon : (token.world.autoplay ? token.assets.t1c6Polygon : token.assets.t1c6Polygon));
                    token.arrowSprite.setSize(Unit.tileWidth , Unit.tileHeight);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
            }
        }
    }

    /*
     * Tracks per-turn board state for a grid of units (grid) and the tokens beneath them (cellGrid),
     * indexed by row then column. collectReadyUnits scans every type-100 cell and gathers the
     * qualifying units into activeCreatures. initTileEffects copies the level's column, row and state
     * lists and decides whether that cell path forms a closed loop. trySpray, tryLaser and tryMissile
     * each count qualifying calls and, once their interval is reached, queue a pooled StationaryEffect
     * into pendingEffects. Counters and flags live in fields, so their values carry over from one call
     * to the next.
     */
    /**
     * Implements libGDX Pool.Poolable so instances can be kept in a Pool; even the loop indices are
     * fields, so nothing here is reentrant.
     */
    /**
     * Qualifying-call counter for trySpray, compared against sprayInterval.
     */
    protected int extraCount3;
    protected int sprayInterval;

    /**
     * Qualifying-call counter for tryLaser, compared against laserInterval.
     */
    protected int laserTicks;
    protected boolean isLoaded;
    protected int laserInterval;

    /**
     * Qualifying-call counter for tryMissile; lastIndex serves as its interval.
     */
    protected int missileTicks;
    protected int lastIndex;

    // Collects the units on type-100 cells that are ready to act
    protected void collectReadyUnits()
    {
        // Since the increment comes before the test, any call with turnCount starting at 0 or more
        // sets isMirror, and nothing in this method clears it again.
        turnCount++;
        if (turnCount >= 1)
        {
            isMirror = true;
        }

        // Per-scan flags are reset before the grid is walked, with busy marked true for the scan.
        alternate = true;
        finished2 = false;
        moved = false;
        attracting = false;
        aiming = false;
        drawFallback = false;
        busy = true;

        // Reset together with activeCreatures and incremented together with it, so after a scan
        // levelNumber equals activeCreatures.size.
        levelNumber = 0;

        activeCreatures.clear();

        // The two branches differ in one condition: the mirror branch also rejects units whose
        // blocked flag is set.
        if (isMirror)
        {
            for (row = 0; row < rows2; row++)
            {
                for (col = 0; col < columns2; col++)
                {
                    // Only type-100 tokens are considered; the unit is read from grid at the same
                    // row and column.
                    if (cellGrid.get(row).get(col).state == 100)
                    {
                        currentCreature = grid.get(row).get(col);

                        Unit token = cellGrid.get(row).get(col);
                        // A unit qualifies only when every listed flag holds, its stateCode is not
                        // 402 and it is not pending removal; each qualifying unit has alive
                        // cleared as it is added.
                        if (currentCreature.canSwap && currentCreature.state != 402 && currentCreature.charged2 && currentCreature.linkedFlag && currentCreature.aimed && currentCreature.bound && !currentCreature.blocked && !currentCreature.pendingRemoval)
                        {
                            currentCreature.alive = false;
                            levelNumber++;
                            activeCreatures.add(currentCreature);
                        }
                    }
                }
            }
        }
        else
        {
            for (row = 0; row < rows2; row++)
            {
                for (col = 0; col < columns2; col++)
                {
                    if (cellGrid.get(row).get(col).state == 100)
                    {
                        currentCreature = grid.get(row).get(col);
                        if (currentCreature.canSwap && currentCreature.state != 402 && currentCreature.charged2 && currentCreature.linkedFlag && currentCreature.aimed && currentCreature.bound && !currentCreature.pendingRemoval)
                        {
                            currentCreature.alive = false;
                            levelNumber++;
                            activeCreatures.add(currentCreature);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loop indices for collectReadyUnits; after a full scan they hold rows2 and columns2.
     */

    /**
     * Scratch reference to the creature handled in the current iteration of a moveUnits loop.
     */
    ActorSpriteView currentCreature;

    protected boolean isMirror;
    protected boolean finished4;
    protected float duration;
    protected BoardInputHandler camera;

    protected float baseSpeed;
    protected boolean isDeferred;

    private int vecIndex, vecCount;
    private int copyLength;
    protected int[] savedValues;
    protected boolean isReady2;

    protected int levelScore;

    protected Debris game2;

    protected void applyReset()
    {
        // Does nothing unless resetRequested is set; otherwise it starts the special phase and
        // takes whichever character is active at that moment as the animator.
        if (resetRequested)
        {
            isSpecialPhase = true;
            finished4 = false;

            animator = game.currentCreature;
        }
    }

    protected void initTileEffects()
    {
        columnIndices.clear();
        rowIndices.clear();
        stateIndices.clear();

        // The level's lists are copied element by element into the field arrays, which are cleared
        // first, so repeated calls do not accumulate entries.
        Array<Integer> tempCols = levelInfo.cCX;
        count = tempCols.size;

        for (copyIndex = 0; copyIndex < count; copyIndex++)
        {
            columnIndices.add(tempCols.get(copyIndex));
        }

        Array<Integer> tempRows = levelInfo.cCY;
        count = tempRows.size;

        for (copyIndex = 0; copyIndex < count; copyIndex++)
        {
            rowIndices.add(tempRows.get(copyIndex));
        }

        Array<Integer> tempItems = levelInfo.cST;
        count = tempItems.size;

        for (copyIndex = 0; copyIndex < count; copyIndex++)
        {
            stateIndices.add(tempItems.get(copyIndex));
        }

        // The path is closed when its first and last cells are neighbours
        Unit first = cellGrid.get(rowIndices.get(0)).get(columnIndices.get(0));
        int firstR = first.gridRow;
        int firstS = first.gridIndex;

        // copyIndex still holds the size of the state list from the last loop, so the cell
        // compared with the first one sits at index cST.size - 1 of the row and column lists.
        Unit secondToLast = cellGrid.get(rowIndices.get(copyIndex - 1)).get(columnIndices.get(copyIndex - 1));
        int lastR = secondToLast.gridRow;
        int lastS = secondToLast.gridIndex;

        // Needs more than three cells and an orthogonal neighbour; for example first at row 2,
        // index 5 and last at row 3, index 5 gives firstR + 1 == lastR with equal indices, so the
        // path is closed, while diagonal neighbours leave it open.
        if (rowIndices.size > 3)
        {
            if (firstR - 1 == lastR && firstS == lastS) pathClosed = true;
            else if (firstR + 1 == lastR && firstS == lastS) pathClosed = true;
            else if (firstR == lastR && firstS - 1 == lastS) pathClosed = true;
            else if (firstR == lastR && firstS + 1 == lastS) pathClosed = true;
            else pathClosed = false;
        }
        else pathClosed = false;
    }

    protected void trySpray(ActorSpriteView creature)
    {
        if (game.remainingCount != 0 && game.currentCreature != null)
        {
            // Counts only while the active character is in state 5 and flagFinished is set; with
            // sprayInterval 3, the third such call fires, then the counter resets and flagFinished
            // is cleared, so nothing fires again until it is set once more.
            if (game.currentCreature.characterIndex == 5 && flagFinished)
            {
                extraCount3++;

                if (extraCount3 >= sprayInterval)
                {
                    extraCount3 = 0;
                    flagFinished = false;
                    timerEnabled = false;

                    // Units of tier 6 or above still use up the shot but receive no effect.
                    if (creature.tier < 6)
                    {
                        StationaryEffect arc = effectPool2.obtain();
                        // The last argument selects the effect kind: 0 here, 1 for tryLaser and 3
                        // for tryMissile.
                        arc.initFlash(creature.position.x, creature.position.y, 0f, this, creature, 0);
                        pendingEffects.add(arc);
                    }
                }
            }
        }
    }

    protected void applyStageParams()
    {
        // Cases 10 and 11 change only speedMultiplier and leave duration as it was; an unmatched
        // actionType changes neither value.
        switch (actionType)
        {
            case 1:
                speedMultiplier = 1f;
                duration = 0.1f;
                break;

            case 2:
                speedMultiplier = 1f;
                duration = 0.5f;
                break;

            case 3:
                speedMultiplier = 0f;
                duration = 0.1f;
                break;

            case 4:
                speedMultiplier = 0f;
                duration = 0.1f;
                break;

            case 5:
                speedMultiplier = 0f;
                duration = 0.1f;
                break;

            case 6:
                speedMultiplier = 0f;
                duration = 0.1f;
                break;

            case 7:
                speedMultiplier = 0.1f;
                duration = 0f;
                break;

            case 8:
                speedMultiplier = 0.1f;
                duration = 0f;
                break;

            case 9:
                duration = 0f;
                speedMultiplier = 1.25f;
                break;

            case 10:
                speedMultiplier = 1f;
                break;

            case 11:
                speedMultiplier = 2.5f;
                break;

            case 12:
                speedMultiplier = 1f;
                duration = 0.5f;
                break;

            default:
                break;
        }
    }

    protected void tryLaser(ActorSpriteView creature)
    {
        if (game.remainingCount != 0 && game.currentCreature != null)
        {
            // Same counting scheme as trySpray, armed by isLoaded and timed by laserInterval.
            if (game.currentCreature.characterIndex == 5 && isLoaded)
            {
                laserTicks++;

                if (laserTicks >= laserInterval)
                {
                    laserTicks = 0;
                    isLoaded = false;
                    timerEnabled = false;

                    if (creature.tier < 6)
                    {
                        StationaryEffect laser = effectPool2.obtain();
                        laser.initFlash(creature.position.x, creature.position.y, 0f, this, creature, 1);
                        pendingEffects.add(laser);
                    }
                }
            }
        }
    }

    protected void tryMissile(ActorSpriteView creature)
    {
        if (game.remainingCount != 0 && game.currentCreature != null)
        {
            // Same counting scheme, armed by alive and timed by lastIndex; firing also clears
            // alive.
            if (game.currentCreature.characterIndex == 5 && alive)
            {
                missileTicks++;

                if (missileTicks >= lastIndex)
                {
                    missileTicks = 0;
                    alive = false;
                    timerEnabled = false;

                    if (creature.tier < 6)
                    {
                        StationaryEffect missile = effectPool2.obtain();
                        missile.initFlash(creature.position.x, creature.position.y, 0f, this, creature, 3);
                        pendingEffects.add(missile);
                    }
                }
            }
        }
    }

    protected void copyValues(int[] source)
    {
        if (source != null)
        {
            // A fresh array is allocated on each call, so savedValues never aliases source; a null
            // source leaves the previous savedValues in place.
            savedValues = new int[source.length];

            copyLength = source.length;
            for (copyIndex2 = 0; copyIndex2 < copyLength; copyIndex2++)
            {
                savedValues[copyIndex2] = source[copyIndex2];
            }
        }
    }

    protected void beginFade(boolean pending, boolean loop)
    {
        // Restarts the fade timer from 0; note that the first parameter sets skipAnimation and the
        // second sets keepAlive.
        isDeferred = true;
        fadeTimer = 0f;
        keepAlive = loop;
        skipAnimation = pending;
    }

    protected void copyPoints(Array<Vector2> source, Array<Vector2> ends2)
    {
        // Each point is copied into a new Vector2, so later changes to the caller's vectors do not
        // reach pixelPositions or endPoints.
        pixelPositions.clear();
        vecCount = source.size;
        for (vecIndex = 0; vecIndex < vecCount; vecIndex++)
        {
            Vector2 v = source.get(vecIndex);
            pixelPositions.add(new Vector2(v.x, v.y));
        }

        endPoints.clear();
        vecCount = ends2.size;
        for (vecIndex = 0; vecIndex < vecCount; vecIndex++)
        {
            Vector2 v = ends2.get(vecIndex);
            endPoints.add(new Vector2(v.x, v.y));
        }
    }

    /*
     * Keeps a grid of tiles and a parallel grid of cells whose rows or columns slide one step at a
     * time; each slide rotates a window of the line, so the tile pushed out at one end reappears at
     * the other. Queued vectors in rowShifts or columnShifts name the line and its direction.
     * Per-entry offsets in rowOffsets or columnOffsets track how far each line has moved, capped above
     * by levelInfo.mMRO and checked below against minSteps, and a line at a limit bounces back with
     * its queued direction flipped. Moved tiles get an animation target one cell away, while the
     * wrapped tile is repositioned at once; after the whole queue is processed the world is flagged as
     * changed and animating, the speed is reset and the move sound restarts. Loop counters and the
     * tile being moved live in fields rather than locals, so their last values remain after shiftLines
     * returns.
     */
    /**
     * Poolable, so a World can be handed out and recycled by a libGDX Pool; the grids, queues and
     * flags below belong to one World and are rewritten in place by shiftLines.
     */
    /**
     * Lower bound per queued line: a backward step (direction -1) is taken only while that entry's
     * offset is strictly greater than minSteps at the same queue position.
     */
    protected int[] minSteps;
    /**
     * True selects rows: the shift reads rowShifts and rowOffsets and moves tiles along x; false
     * reads columnShifts and columnOffsets and moves them along y.
     */
    protected boolean horizontalMode;
    /**
     * The tile and cell currently being moved one step inside the shift loop; grid and cellGrid
     * are always changed together, so the two stay aligned cell for cell.
     */
    protected Unit currentCell;
    /**
     * The tile and cell taken out at one end of the window before the others move, then put into
     * the slot freed at the opposite end.
     */
    private ActorSpriteView wrappedTile;
    private Unit wrappedCell;
    /**
     * Snapshot of the queue size taken before the loop, so the loop runs once per entry present at
     * the start.
     */
    private int lineCount;
    protected boolean enabled;
    /**
     * Position in the shift queue; it indexes rowOffsets, columnOffsets, minSteps and the
     * levelInfo arrays, while rowIndex or columnIndex picks the grid line.
     */
    private int lineIndex;
    /**
     * Grid row named by the current queued vector's x.
     */
    protected float timer;
    protected int currentLevel;
    protected boolean highlighted;
    /**
     * Column position walked through the row window during a horizontal shift; after the loop it
     * holds the index where the walk stopped.
     */
    private int columnCursor;
    /**
     * Queued column vector being processed; its y is flipped when the column reaches a limit.
     */
    private Vector2 columnVector;
    /**
     * Grid column named by the current vector's x in vertical mode.
     */
    protected boolean speedReset;
    /**
     * When set, shiftLines finishes with refreshRows or refreshColumns on config.mapLayer,
     * depending on the mode.
     */
    protected boolean refreshAfterShift;
    protected boolean shiftInProgress;
    protected int[] copyArray;
    /**
     * Number of tiles given a new target during the last shiftLines call; the wrapped tile of each
     * line is not counted.
     */
    protected int movedCount;
    protected int touchX;
    protected int touchY;
    protected boolean shiftRequested;
    protected boolean layoutChanged;
    /**
     * Queued row shifts: x is the grid row, y the direction (1 toward higher columns, -1 toward
     * lower). shiftLines never removes entries, so the same queue is applied again on the next
     * call.
     */
    protected Array<Vector2> lineA = new Array<>();
    /**
     * Queued column shifts with the same layout: x is the grid column, y is 1 toward higher rows
     * or -1 toward lower rows.
     */
    protected Array<Vector2> lineB = new Array<>();
    /**
     * Net steps taken by each queued row, one Integer per queue position: +1 for each step toward
     * higher columns, -1 for each step back.
     */
    protected Array<Integer> indicesA = new Array<>();
    /**
     * Net steps taken by each queued column, one Integer per queue position, counted the same way
     * as rowOffsets.
     */
    protected Array<Integer> columnSteps = new Array<>();

    // Shifts every queued line by one cell; the tile pushed off one end is moved to the other end.
    // Each queued vector holds the line index in x and the shift direction in y.
    protected void shiftLines() {
        // Cleared up front, so movedCount counts only the tiles moved by this call.
        this.movedCount = 0;
        this.shiftRequested = false;
        if (this.horizontalMode) {
            // The map cursor target and both Selection slots are dropped before any tile changes
            // row or column, so nothing selected earlier points at the old arrangement.
            this.config.mapLayer.uiState.selectedTile = null;
            ChainResolver.anchorA = null;
            ChainResolver.anchorB = null;
            this.lineCount = this.lineA.size;
            this.lineIndex = 0;
            while (this.lineIndex < this.lineCount) {
                // Math.round on x picks the row, so a float stored slightly off a whole number,
                // such as 2.9999998, still selects row 3.
                this.rowIndex = Math.round((this.currentVector = this.lineA.get(this.lineIndex)).x + 1e-05F);
                float y = this.currentVector.y;
                // The 1e-05 nudge goes away from zero on each side, so exact 1 and -1 map to 1 and
                // -1; only those two values lead to a move, and any other y skips this row while
                // lineIndex still advances.
                if (y >= 0.0F) {
                    this.direction = Math.round(y + 1e-05F);
                } else {
                    this.direction = Math.round(y - 1e-05F);
                }
                // Forward step toward higher columns, allowed only while this entry's offset is
                // below its mMRO cap.
                if (this.direction == 1) {
                    int offset = this.indicesA.get(this.lineIndex).intValue();
                    int[] mMRO = this.levelInfo.mMRO;
                    if (offset < mMRO[this.lineIndex]) {
                        // The window is columns first+1 to last, that is nEFL+mSPO+offset through
                        // nEFL+mEPO+offset; for example nEFL 2, mSPO 0, mEPO 3 and offset 0 give
                        // first 1 and last 5, so columns 2 to 5 rotate.
                        int first = this.levelInfo.nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + this.indicesA.get(this.lineIndex).intValue();
                        int last = this.levelInfo.nEFL + this.levelInfo.mEPO[this.lineIndex] + this.indicesA.get(this.lineIndex).intValue();
                        // The tile at the right end of the window is saved before the loop
                        // overwrites its slot.
                        this.wrappedTile = this.grid.get(this.rowIndex).get(last);
                        this.wrappedCell = this.cellGrid.get(this.rowIndex).get(last);
                        // Walking from right to left copies each tile one slot right before its
                        // own slot is overwritten; in the example the tiles at 4, 3 and 2 move to
                        // 5, 4 and 3, and the loop stops when the cursor reaches first, 1.
                        int cursor = last - 1;
                        while (true) {
                            this.columnCursor = cursor;
                            if (cursor <= first) {
                                break;
                            }
                            this.currentTile = this.grid.get(this.rowIndex).get(this.columnCursor);
                            this.currentCell = this.cellGrid.get(this.rowIndex).get(this.columnCursor);
                            // Each moved tile and cell gets setVelocity(-4, -4), is marked not in
                            // place and has target.x raised by one cellWidth while its position
                            // stays where it is; the wrapped tile gets none of this.
                            this.currentTile.setVelocity(-4.0F, -4.0F);
                            this.currentCell.setVelocity(-4.0F, -4.0F);
                            // Counted per tile, not per line: in the example this adds 3.
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.x += this.cellWidth;
                            this.currentCell.target.x += this.cellWidth;
                            int column = this.columnCursor + 1;
                            this.currentTile.column = column;
                            this.currentTile.row = this.rowIndex;
                            this.currentCell.column = column;
                            this.currentCell.row = this.rowIndex;
                            // The tile is stored at its new slot with its own row and column
                            // already updated, keeping grid index and stored coordinates in
                            // agreement.
                            this.grid.get(this.rowIndex).set(this.columnCursor + 1, this.currentTile);
                            this.cellGrid.get(this.rowIndex).set(this.columnCursor + 1, this.currentCell);
                            cursor = this.columnCursor - 1;
                        }
                        // The saved tile fills the slot freed at the left end of the window,
                        // column 2 in the example.
                        int column = first + 1;
                        this.grid.get(this.rowIndex).set(column, this.wrappedTile);
                        this.cellGrid.get(this.rowIndex).set(column, this.wrappedCell);
                        this.wrappedTile.column = column;
                        this.wrappedTile.row = this.rowIndex;
                        this.wrappedCell.column = column;
                        this.wrappedCell.row = this.rowIndex;
                        // span is mEPO minus mSPO, one less than the window length; in the example
                        // it is 3, so the wrapped tile's position jumps back 3 cell widths from
                        // the old right end to the new left end at once rather than through its
                        // target.
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x - this.cellWidth * span, this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x - span * this.cellWidth, this.wrappedCell.position.y);
                        // The offset grows by one; with an mMRO of 2 the example row can step
                        // forward twice before it bounces.
                        this.indicesA.set(this.lineIndex, this.indicesA.get(this.lineIndex).intValue() + 1);
                    } else {
                        // Right limit reached: shift back the other way and reverse the direction.
                        int nEFL = this.levelInfo.nEFL;
                        // The window is placed as if the offset were exactly mMRO, so the backward
                        // rotation below covers columns first to last-1, the same columns the last
                        // forward step rotated, and undoes that step.
                        int first = nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + mMRO[this.lineIndex];
                        int last = nEFL + this.levelInfo.mEPO[this.lineIndex] + mMRO[this.lineIndex];
                        // Here the leftmost tile is saved and the walk runs left to right, each
                        // tile stepping one column lower.
                        this.wrappedTile = this.grid.get(this.rowIndex).get(first);
                        this.wrappedCell = this.cellGrid.get(this.rowIndex).get(first);
                        int cursor = first + 1;
                        while (true) {
                            this.columnCursor = cursor;
                            if (cursor >= last) {
                                break;
                            }
                            this.currentTile = this.grid.get(this.rowIndex).get(this.columnCursor);
                            this.currentCell = this.cellGrid.get(this.rowIndex).get(this.columnCursor);
                            this.currentTile.setVelocity(-4.0F, -4.0F);
                            this.currentCell.setVelocity(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.x -= this.cellWidth;
                            this.currentCell.target.x -= this.cellWidth;
                            int column = this.columnCursor - 1;
                            this.currentTile.column = column;
                            this.currentTile.row = this.rowIndex;
                            this.currentCell.column = column;
                            this.currentCell.row = this.rowIndex;
                            this.grid.get(this.rowIndex).set(this.columnCursor - 1, this.currentTile);
                            this.cellGrid.get(this.rowIndex).set(this.columnCursor - 1, this.currentCell);
                            cursor = this.columnCursor + 1;
                        }
                        // The saved tile goes into the freed slot at the right end, and its
                        // position jumps forward by span cells.
                        int column = last - 1;
                        this.grid.get(this.rowIndex).set(column, this.wrappedTile);
                        this.cellGrid.get(this.rowIndex).set(column, this.wrappedCell);
                        this.wrappedTile.column = column;
                        this.wrappedTile.row = this.rowIndex;
                        this.wrappedCell.column = column;
                        this.wrappedCell.row = this.rowIndex;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.cellWidth * span + this.wrappedTile.position.x, this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(span * this.cellWidth + this.wrappedCell.position.x, this.wrappedCell.position.y);
                        // Writing -1 into the queued vector makes the next call step this row
                        // backward, so a row that stays queued swings back and forth between its
                        // limits.
                        this.currentVector.y = -1.0F;
                        this.indicesA.set(this.lineIndex, this.indicesA.get(this.lineIndex).intValue() - 1);
                    }
                } else if (this.direction == -1) {
                    int offset = this.indicesA.get(this.lineIndex).intValue();
                    if (offset > this.minSteps[this.lineIndex]) {
                        // With offset o the window is columns first through last-1; for nEFL 2,
                        // mSPO 0, mEPO 3 and o 1 that is columns 2 to 5, the window the forward
                        // step from offset 0 used, so one step each way cancels out.
                        int first = this.levelInfo.nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + this.indicesA.get(this.lineIndex).intValue();
                        int last = this.levelInfo.nEFL + this.levelInfo.mEPO[this.lineIndex] + this.indicesA.get(this.lineIndex).intValue();
                        this.wrappedTile = this.grid.get(this.rowIndex).get(first);
                        this.wrappedCell = this.cellGrid.get(this.rowIndex).get(first);
                        int cursor = first + 1;
                        while (true) {
                            this.columnCursor = cursor;
                            if (cursor >= last) {
                                break;
                            }
                            this.currentTile = this.grid.get(this.rowIndex).get(this.columnCursor);
                            this.currentCell = this.cellGrid.get(this.rowIndex).get(this.columnCursor);
                            this.currentTile.setVelocity(-4.0F, -4.0F);
                            this.currentCell.setVelocity(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.x -= this.cellWidth;
                            this.currentCell.target.x -= this.cellWidth;
                            int column = this.columnCursor - 1;
                            this.currentTile.column = column;
                            this.currentTile.row = this.rowIndex;
                            this.currentCell.column = column;
                            this.currentCell.row = this.rowIndex;
                            this.grid.get(this.rowIndex).set(this.columnCursor - 1, this.currentTile);
                            this.cellGrid.get(this.rowIndex).set(this.columnCursor - 1, this.currentCell);
                            cursor = this.columnCursor + 1;
                        }
                        int column = last - 1;
                        this.grid.get(this.rowIndex).set(column, this.wrappedTile);
                        this.cellGrid.get(this.rowIndex).set(column, this.wrappedCell);
                        this.wrappedTile.column = column;
                        this.wrappedTile.row = this.rowIndex;
                        this.wrappedCell.column = column;
                        this.wrappedCell.row = this.rowIndex;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.cellWidth * span + this.wrappedTile.position.x, this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(span * this.cellWidth + this.wrappedCell.position.x, this.wrappedCell.position.y);
                        // The offset drops by one, toward minSteps.
                        this.indicesA.set(this.lineIndex, this.indicesA.get(this.lineIndex).intValue() - 1);
                    } else {
                        // Left limit reached: shift back the other way and reverse the direction.
                        int nEFL = this.levelInfo.nEFL;
                        // At the lower limit the window is placed using mMLO, and the rotation
                        // over first+1 to last moves the row one step forward again.
                        int[] mMLO = this.levelInfo.mMLO;
                        int first = nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + mMLO[this.lineIndex];
                        int last = nEFL + this.levelInfo.mEPO[this.lineIndex] + mMLO[this.lineIndex];
                        this.wrappedTile = this.grid.get(this.rowIndex).get(last);
                        this.wrappedCell = this.cellGrid.get(this.rowIndex).get(last);
                        int cursor = last - 1;
                        while (true) {
                            this.columnCursor = cursor;
                            if (cursor <= first) {
                                break;
                            }
                            this.currentTile = this.grid.get(this.rowIndex).get(this.columnCursor);
                            this.currentCell = this.cellGrid.get(this.rowIndex).get(this.columnCursor);
                            this.currentTile.setVelocity(-4.0F, -4.0F);
                            this.currentCell.setVelocity(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.x += this.cellWidth;
                            this.currentCell.target.x += this.cellWidth;
                            int column = this.columnCursor + 1;
                            this.currentTile.column = column;
                            this.currentTile.row = this.rowIndex;
                            this.currentCell.column = column;
                            this.currentCell.row = this.rowIndex;
                            this.grid.get(this.rowIndex).set(this.columnCursor + 1, this.currentTile);
                            this.cellGrid.get(this.rowIndex).set(this.columnCursor + 1, this.currentCell);
                            cursor = this.columnCursor - 1;
                        }
                        int column = first + 1;
                        this.grid.get(this.rowIndex).set(column, this.wrappedTile);
                        this.cellGrid.get(this.rowIndex).set(column, this.wrappedCell);
                        this.wrappedTile.column = column;
                        this.wrappedTile.row = this.rowIndex;
                        this.wrappedCell.column = column;
                        this.wrappedCell.row = this.rowIndex;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x - this.cellWidth * span, this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x - span * this.cellWidth, this.wrappedCell.position.y);
                        // The queued y becomes 1, so later calls move this row forward.
                        this.currentVector.y = 1.0F;
                        this.indicesA.set(this.lineIndex, this.indicesA.get(this.lineIndex).intValue() + 1);
                    }
                }
                this.lineIndex++;
            }
            // Rows are refreshed once, after every queued row has moved, not after each one.
            if (this.refreshAfterShift) {
                spreadCarsToRoute(this.config.mapLayer);
            }
        } else {
            // Same reset as in horizontal mode, done before any column moves.
            this.config.mapLayer.uiState.selectedTile = null;
            ChainResolver.anchorA = null;
            ChainResolver.anchorB = null;
            this.lineCount = this.lineB.size;
            this.lineIndex = 0;
            while (this.lineIndex < this.lineCount) {
                // Vertical mode mirrors the horizontal one with rows and columns swapped:
                // columnShifts supplies the column in x, grid stays indexed as grid[row][column],
                // and tiles move along y by cellHeight.
                Vector2 vector = this.lineB.get(this.lineIndex);
                this.columnVector = vector;
                // Unlike the row case, x is truncated, not rounded, after the 1e-05 nudge;
                // 2.9999998 still becomes 3, but 2.6 becomes 2.
                this.columnIndex = (int) (vector.x + 1e-05F);
                float y = vector.y;
                // Truncation after a nudge away from zero turns exact 1 and -1 into 1 and -1,
                // while a fraction such as 0.5 becomes 0 and leaves the column unmoved.
                if (y >= 0.0F) {
                    this.direction = (int) (y + 1e-05F);
                } else {
                    this.direction = (int) (y - 1e-05F);
                }
                if (this.direction == 1) {
                    int offset = this.columnSteps.get(this.lineIndex).intValue();
                    int[] mMRO = this.levelInfo.mMRO;
                    // Step toward higher rows, within the mMRO cap.
                    if (offset < mMRO[this.lineIndex]) {
                        // Same window formula as for rows, now over row indices: rows first+1
                        // through last rotate, and the tile at row last wraps to row first+1.
                        int first = this.levelInfo.nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + this.columnSteps.get(this.lineIndex).intValue();
                        int last = this.levelInfo.nEFL + this.levelInfo.mEPO[this.lineIndex] + this.columnSteps.get(this.lineIndex).intValue();
                        this.wrappedTile = this.grid.get(last).get(this.columnIndex);
                        this.wrappedCell = this.cellGrid.get(last).get(this.columnIndex);
                        int cursor = last - 1;
                        while (true) {
                            this.rowCursor = cursor;
                            if (cursor <= first) {
                                break;
                            }
                            this.currentTile = this.grid.get(cursor).get(this.columnIndex);
                            this.currentCell = this.cellGrid.get(this.rowCursor).get(this.columnIndex);
                            this.currentTile.setVelocity(-4.0F, -4.0F);
                            this.currentCell.setVelocity(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            // Moved tiles get target.y raised by cellHeight, so a higher row index
                            // goes with a larger y.
                            this.currentTile.target.y += this.cellHeight;
                            this.currentCell.target.y += this.cellHeight;
                            int row = this.rowCursor + 1;
                            this.currentTile.column = this.columnIndex;
                            this.currentTile.row = row;
                            this.currentCell.column = this.columnIndex;
                            this.currentCell.row = row;
                            this.grid.get(row).set(this.columnIndex, this.currentTile);
                            this.cellGrid.get(this.rowCursor + 1).set(this.columnIndex, this.currentCell);
                            cursor = this.rowCursor - 1;
                        }
                        int row = first + 1;
                        this.grid.get(row).set(this.columnIndex, this.wrappedTile);
                        this.cellGrid.get(row).set(this.columnIndex, this.wrappedCell);
                        this.wrappedTile.column = this.columnIndex;
                        this.wrappedTile.row = row;
                        this.wrappedCell.column = this.columnIndex;
                        this.wrappedCell.row = row;
                        // The wrapped tile jumps down span cell heights to the low end of the
                        // window.
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x, this.wrappedTile.position.y - this.cellHeight * span);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x, this.wrappedCell.position.y - span * this.cellHeight);
                        this.columnSteps.set(this.lineIndex, this.columnSteps.get(this.lineIndex).intValue() + 1);
                    } else {
                        // Upper limit reached: shift back the other way and reverse the direction.
                        int nEFL = this.levelInfo.nEFL;
                        // Bouncing at the top: the window is placed at offset mMRO and rotated
                        // toward lower rows, undoing the last upward step.
                        int first = nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + mMRO[this.lineIndex];
                        int last = nEFL + this.levelInfo.mEPO[this.lineIndex] + mMRO[this.lineIndex];
                        this.wrappedTile = this.grid.get(first).get(this.columnIndex);
                        this.wrappedCell = this.cellGrid.get(first).get(this.columnIndex);
                        int cursor = first + 1;
                        while (true) {
                            this.rowCursor = cursor;
                            if (cursor >= last) {
                                break;
                            }
                            this.currentTile = this.grid.get(cursor).get(this.columnIndex);
                            this.currentCell = this.cellGrid.get(this.rowCursor).get(this.columnIndex);
                            this.currentTile.setVelocity(-4.0F, -4.0F);
                            this.currentCell.setVelocity(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.y -= this.cellHeight;
                            this.currentCell.target.y -= this.cellHeight;
                            int row = this.rowCursor - 1;
                            this.currentTile.column = this.columnIndex;
                            this.currentTile.row = row;
                            this.currentCell.column = this.columnIndex;
                            this.currentCell.row = row;
                            this.grid.get(row).set(this.columnIndex, this.currentTile);
                            this.cellGrid.get(this.rowCursor - 1).set(this.columnIndex, this.currentCell);
                            cursor = this.rowCursor + 1;
                        }
                        int row = last - 1;
                        this.grid.get(row).set(this.columnIndex, this.wrappedTile);
                        this.cellGrid.get(row).set(this.columnIndex, this.wrappedCell);
                        this.wrappedTile.column = this.columnIndex;
                        this.wrappedTile.row = row;
                        this.wrappedCell.column = this.columnIndex;
                        this.wrappedCell.row = row;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x, this.cellHeight * span + this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x, span * this.cellHeight + this.wrappedCell.position.y);
                        // The flipped y on the queued vector makes later calls move this column
                        // toward lower rows.
                        this.columnVector.y = -1.0F;
                        this.columnSteps.set(this.lineIndex, this.columnSteps.get(this.lineIndex).intValue() - 1);
                    }
                } else if (this.direction == -1) {
                    int offset = this.columnSteps.get(this.lineIndex).intValue();
                    // Step toward lower rows while the offset is above this entry's minSteps.
                    if (offset > this.minSteps[this.lineIndex]) {
                        int first = this.levelInfo.nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + this.columnSteps.get(this.lineIndex).intValue();
                        int last = this.levelInfo.nEFL + this.levelInfo.mEPO[this.lineIndex] + this.columnSteps.get(this.lineIndex).intValue();
                        this.wrappedTile = this.grid.get(first).get(this.columnIndex);
                        this.wrappedCell = this.cellGrid.get(first).get(this.columnIndex);
                        int cursor = first + 1;
                        while (true) {
                            this.rowCursor = cursor;
                            if (cursor >= last) {
                                break;
                            }
                            this.currentTile = this.grid.get(cursor).get(this.columnIndex);
                            this.currentCell = this.cellGrid.get(this.rowCursor).get(this.columnIndex);
                            this.currentTile.setVelocity(-4.0F, -4.0F);
                            this.currentCell.setVelocity(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.y -= this.cellHeight;
                            this.currentCell.target.y -= this.cellHeight;
                            int row = this.rowCursor - 1;
                            this.currentTile.column = this.columnIndex;
                            this.currentTile.row = row;
                            this.currentCell.column = this.columnIndex;
                            this.currentCell.row = row;
                            this.grid.get(row).set(this.columnIndex, this.currentTile);
                            this.cellGrid.get(this.rowCursor - 1).set(this.columnIndex, this.currentCell);
                            cursor = this.rowCursor + 1;
                        }
                        int row = last - 1;
                        this.grid.get(row).set(this.columnIndex, this.wrappedTile);
                        this.cellGrid.get(row).set(this.columnIndex, this.wrappedCell);
                        this.wrappedTile.column = this.columnIndex;
                        this.wrappedTile.row = row;
                        this.wrappedCell.column = this.columnIndex;
                        this.wrappedCell.row = row;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x, this.cellHeight * span + this.wrappedTile.position.y);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x, span * this.cellHeight + this.wrappedCell.position.y);
                        // The offset drops by one, toward minSteps.
                        this.columnSteps.set(this.lineIndex, this.columnSteps.get(this.lineIndex).intValue() - 1);
                    } else {
                        // Lower limit reached: shift back the other way and reverse the direction.
                        int nEFL = this.levelInfo.nEFL;
                        int[] mMLO = this.levelInfo.mMLO;
                        // Bouncing at the bottom: the window is placed with mMLO and rotated
                        // toward higher rows.
                        int first = nEFL - 1 + this.levelInfo.mSPO[this.lineIndex] + mMLO[this.lineIndex];
                        int last = nEFL + this.levelInfo.mEPO[this.lineIndex] + mMLO[this.lineIndex];
                        this.wrappedTile = this.grid.get(last).get(this.columnIndex);
                        this.wrappedCell = this.cellGrid.get(last).get(this.columnIndex);
                        int cursor = last - 1;
                        while (true) {
                            this.rowCursor = cursor;
                            if (cursor <= first) {
                                break;
                            }
                            this.currentTile = this.grid.get(cursor).get(this.columnIndex);
                            this.currentCell = this.cellGrid.get(this.rowCursor).get(this.columnIndex);
                            this.currentTile.setVelocity(-4.0F, -4.0F);
                            this.currentCell.setVelocity(-4.0F, -4.0F);
                            this.movedCount++;
                            this.currentTile.inPlace = false;
                            this.currentCell.inPlace = false;
                            this.currentTile.target.y += this.cellHeight;
                            this.currentCell.target.y += this.cellHeight;
                            int row = this.rowCursor + 1;
                            this.currentTile.column = this.columnIndex;
                            this.currentTile.row = row;
                            this.currentCell.column = this.columnIndex;
                            this.currentCell.row = row;
                            this.grid.get(row).set(this.columnIndex, this.currentTile);
                            this.cellGrid.get(this.rowCursor + 1).set(this.columnIndex, this.currentCell);
                            cursor = this.rowCursor - 1;
                        }
                        int row = first + 1;
                        this.grid.get(row).set(this.columnIndex, this.wrappedTile);
                        this.cellGrid.get(row).set(this.columnIndex, this.wrappedCell);
                        this.wrappedTile.column = this.columnIndex;
                        this.wrappedTile.row = row;
                        this.wrappedCell.column = this.columnIndex;
                        this.wrappedCell.row = row;
                        float span = last - first - 1;
                        this.wrappedTile.setPosition(this.wrappedTile.position.x, this.wrappedTile.position.y - this.cellHeight * span);
                        this.wrappedCell.setPosition(this.wrappedCell.position.x, this.wrappedCell.position.y - span * this.cellHeight);
                        // Later calls now move this column toward higher rows.
                        this.columnVector.y = 1.0F;
                        this.columnSteps.set(this.lineIndex, this.columnSteps.get(this.lineIndex).intValue() + 1);
                    }
                }
                this.lineIndex++;
            }
            // Columns are refreshed once, after the whole queue.
            if (this.refreshAfterShift) {
                applyPathMoves(this.config.mapLayer);
            }
        }
        // (onLineShifted, called after each line's shift: no piece of the class holds this step; the
        // board builder, initCollisionGrid, would add a second board's rows of new pieces.)
        // These flags are set after the whole queue is processed, whether or not any line actually
        // moved. layoutChanged is completed, the flag that runs the step's settle (updateElapsed:
        // it clears busy half a second on) and that BoardInputHandler refuses touches by.
        this.idle = true;
        this.completed = this.layoutChanged = true;
        this.shiftInProgress = false;
        // animating and active are assigned after clearState, so both end up true when shiftLines
        // returns.
        clearState();
        this.animating = true;
        this.active = true;
        // The speed goes back to the default on every shift.
        this.speed = ActorSpriteView.refillDelay;
        this.speedReset = true;
        // In libGDX, stop() halts every playing instance of the sound, so the move sound restarts
        // at full volume instead of overlapping an earlier play.
        this.assets.tlSound.stop();
        this.assets.tlSound.play(1.0F);
    }

    /**
     * Null input leaves copyArray as it was; otherwise a new array of the same length replaces it,
     * so later changes to values do not reach copyArray, and an empty input yields a zero-length
     * copy. (This piece named it copyValues, as another piece named its own copy; the callers call
     * it setRowLimits, and give it levelInfo.lRFPX.)
     */
    protected void setRowLimits(int[] values) {
        if (values != null) {
            this.copyArray = new int[values.length];
            this.copyLength = values.length;
            // The index and length are fields, so after the loop copyIndex equals copyLength.
            for (this.copyIndex = 0; this.copyIndex < this.copyLength; this.copyIndex++) {
                this.copyArray[this.copyIndex] = values[this.copyIndex];
            }
        }
    }

    /*
     * Per-frame world logic for a tile-grid game, plus helpers that copy point and integer data into
     * the world's own lists and arrays. update4 is the per-frame step. It counts elapsed2 up to
     * duration while isEnding is set, then runs one action chosen by actionType: resetting train
     * state, ticking bomb or chain countdowns, or spawning groups of floating sprites. The other
     * methods are small setters and copiers that other code calls before a phase starts. Several int
     * fields are reused as loop counters across these helpers, so none of them may run while another
     * is still looping.
     */
    /**
     * Copy filled by saveInts; it stays as it was when saveInts gets null.
     */
    protected int[] savedA;
    protected boolean spawnFirstPhase;
    protected boolean spawnSecondPhase;
    protected boolean frozenTrainB;
    protected boolean endedB;
    protected boolean halted;
    protected int coinsCollectedB;
    int fillIndex;
    int fillCount;
    /**
     * Loop counter and length shared by saveInts, saveOtherInts and buildTerrain; those methods
     * must not run nested.
     */
    protected float stepTime;
    /**
     * Loop bounds for fillPolyPoints.
     */
    private int copyIndexO;
    private int copyLimitO;
    /**
     * Loop counter and size reused for each of the four source lists in fillPathLists.
     */
    private int fillIndexW;
    private int size2;
    protected boolean isEnding;
    protected boolean overlayVisible;
    protected boolean hintsShown;
    protected float shakeTime;
    ActorSpriteView currentItem2;
    protected boolean finished7;
    protected float nextDelay;
    protected boolean initialized;
    protected boolean bonus2;
    Projectile spawnedSprite;
    /**
     * Copy filled by saveOtherInts, with the same null rule as savedA.
     */
    protected int[] backupX;
    protected boolean finished6;
    protected Array<FloatingSprite> indicators = new Array<>();
    // The floating projectiles the bonus phase launches across the board.
    protected Array<Projectile> launchedSprites = new Array<>();
    protected Array<ActorSpriteView> animatedCells = new Array<>();
    protected Array<ActorSpriteView> burstTargets = new Array<>();

    /**
     * Each call clears autoplay. While isEnding is set, dt adds to elapsed2 until it strictly
     * exceeds duration, and then the action runs once. For example, with duration 1.0 and dt 0.4,
     * elapsed2 reads 0.4, then 0.8, then 1.2, so the third call acts. When isEnding is false, the
     * call only resets the timer and sets isReady.
     */
    protected void update4(float dt) {
        autoplay = false;
        if (isEnding) {
            elapsed2 += dt;
            if (elapsed2 > duration) {
                // The ending state and timer are cleared before the switch, so the action runs
                // once and the next call goes to the else branch.
                isEnding = false;
                elapsed2 = 0.0F;
                bonus = false;
                finished7 = true;
                busy = true;
                switch (actionType) {
                    case 1:
                        // Only flags the spawn and zeroes the level state's baseScale; speed is
                        // left as it is.
                        hasSpawned = true;
                        gameState.auxValue = 0.0F;
                        break;
                    case 2:
                        // Resets the first train's counters and flags before its head and tail are
                        // recomputed, then restores base speed.
                        moveCount2 = 1;
                        coinsCollected = 0;
                        ended = false;
                        isFrozenTrain = false;
                        advanceTrainHead();
                        updateTrainTail();
                        active5 = true;
                        clearState();
                        speed = ActorSpriteView.refillDelay;
                        break;
                    case 3:
                        // Actions 3 to 6 all do the same thing: mark active5, clear state and
                        // restore base speed.
                        active5 = true;
                        clearState();
                        speed = ActorSpriteView.refillDelay;
                        break;
                    case 4:
                        active5 = true;
                        clearState();
                        speed = ActorSpriteView.refillDelay;
                        break;
                    case 5:
                        active5 = true;
                        clearState();
                        speed = ActorSpriteView.refillDelay;
                        break;
                    case 6:
                        active5 = true;
                        clearState();
                        speed = ActorSpriteView.refillDelay;
                        break;
                    case 7:
                        // Count down the bombs; one that reaches zero explodes over the 3x3 area around it
                        count2 = animatedCells.size;
                        // Bombs live in animatedCells. A bomb that explodes is removed in the same
                        // pass, so index and count2 are adjusted to match.
                        for (index = 0; index < count2; index++) {
                            boolean remove = false;
                            ActorSpriteView cell = animatedCells.get(index);
                            // A flagged bomb skips one countdown step and clears the flag, so it
                            // ticks again on the next run.
                            if (cell.skipNextTick) {
                                cell.skipNextTick = false;
                                continue;
                            }
                            // The countdown is decremented inside this call, before the zero test
                            // below.
                            Integer.toString(--cell.countdown);
                            if (cell.countdown == 0) {
                                cell.armed = false;
                                cell.exploded = true;
                                World world = cell.world;
                                // The blast covers the bomb's own row and column and one on each
                                // side. The end bounds are exclusive, start plus three. A bomb at
                                // column 0, row 5 gives a startX of -1, clamped to 0, and endCol
                                // 2; rows run from 4 to 7, so columns 0 and 1 of rows 4, 5 and 6
                                // are hit.
                                int startX = cell.column - 1;
                                int startY = cell.row - 1;
                                int endRow = BoardLogic.endRow = startY + 3;
                                int endCol = BoardLogic.endColumn = startX + 3;
                                if (startX < 0) {
                                    startX = 0;
                                }
                                if (startY < 0) {
                                    startY = 0;
                                }
                                // Only the shared ExplosionState bounds are clamped to the board
                                // size, and the loops below read those bounds.
                                if (endRow > world.rows2) {
                                    BoardLogic.endRow = world.rows2;
                                }
                                if (endCol > world.columns2) {
                                    BoardLogic.endColumn = world.columns2;
                                }
                                // One replacement type is drawn per explosion from the first
                                // tileTypeCount entries of blockTypes, so every cell this blast
                                // morphs gets the same type.
                                int newType = BoardLogic.newType = world.blockTypes[world.random.nextInt(world.tileTypeCount)];
                                BoardLogic.affected = false;

                                // The bomb itself is morphed only if its type is not 504 and it is
                                // neither locked nor shielded. It is then also dropped from the
                                // shared queue.
                                BoardLogic.affected = cell.state != 504 && !cell.locked && !cell.shielded;
                                if (BoardLogic.affected) {
                                    cell.morphTo(1, newType);
                                    world.cellGrid.get(cell.row).get(cell.column).changed = true;
                                    ChainResolver.activeUnits.removeValue(cell, true);
                                }
                                for (BoardLogic.row = startY; BoardLogic.row < BoardLogic.endRow; BoardLogic.row++) {
                                    for (BoardLogic.column = startX; BoardLogic.column < BoardLogic.endColumn; BoardLogic.column++) {
                                        BoardLogic.currentTile = world.grid.get(BoardLogic.row).get(BoardLogic.column);
                                        BoardLogic.currentCell = world.cellGrid.get(BoardLogic.row).get(BoardLogic.column);
                                        ActorSpriteView target = BoardLogic.currentTile;
                                        // Every cell in the blast area gets a burst effect whether
                                        // or not its content changes.
                                        BoardLogic.effect = world.effectPool.obtain();
                                        while (BoardLogic.effect.active) BoardLogic.effect = world.effectPool.obtain();
                                        BoardLogic.effect.initLegacy(target.position.x, target.position.y, 2, 0.0F, world.assets, false);
                                        world.activeEffects.add(BoardLogic.effect);
                                        BoardLogic.affected = target.state != 504;
                                        // Neighbours change only when they are not type 504, sit
                                        // on a tile of kind 100, and are not the bomb itself,
                                        // which was handled above.
                                        if (BoardLogic.affected && BoardLogic.currentCell.state == 100 && target != cell) {
                                            switch (target.state) {
                                                case 100:
                                                    // A type-100 neighbour that is locked or still armed
                                                    // survives the blast. Such a neighbour is not
                                                    // removed from the queue either.
                                                    if (target.locked || target.armed) {
                                                        break;
                                                    }
                                                    target.morphTo(1, BoardLogic.newType);
                                                    BoardLogic.currentCell.changed = true;
                                                    break;
                                                // Types 400, 401, 402 and 502 are morphed and also
                                                // taken out of the shared queue.
                                                case 400:
                                                    target.morphTo(1, BoardLogic.newType);
                                                    BoardLogic.currentCell.changed = true;
                                                    ChainResolver.activeUnits.removeValue(target, true);
                                                    break;
                                                case 502:
                                                    target.morphTo(1, BoardLogic.newType);
                                                    BoardLogic.currentCell.changed = true;
                                                    ChainResolver.activeUnits.removeValue(target, true);
                                                    break;
                                                case 401:
                                                    target.morphTo(1, BoardLogic.newType);
                                                    BoardLogic.currentCell.changed = true;
                                                    ChainResolver.activeUnits.removeValue(target, true);
                                                    break;
                                                case 402:
                                                    target.morphTo(1, BoardLogic.newType);
                                                    BoardLogic.currentCell.changed = true;
                                                    ChainResolver.activeUnits.removeValue(target, true);
                                                    break;
                                            }
                                        }
                                    }
                                }
                                // Sets the delay on the bomb's own world reference, which may not
                                // be this instance.
                                cell.world.nextDelay = .5f;
                                remove = true;
                            }
                            // Removing at index and then stepping index and count2 back keeps the
                            // loop from skipping the element that shifts into this slot.
                            if (!remove) continue;
                            animatedCells.removeIndex(index);
                            --index;
                            --count2;
                        }
                        break;
                    case 8:
                        // The first pass marks the tile of every chain item whose tile kind is
                        // 100. That way the set of items that tick is fixed before any trigger()
                        // call in the second pass runs.
                        count2 = chainList.size;
                        for (index = 0; index < count2; index++) {
                            currentItem2 = chainList.get(index);
                            activeTile = cellGrid.get(currentItem2.row).get(currentItem2.column);
                            if (activeTile.state != 100) continue;
                            activeTile.marked = true;
                        }
                        for (index = 0; index < count2; index++) {
                            boolean remove = false;
                            currentItem2 = chainList.get(index);
                            activeTile = cellGrid.get(currentItem2.row).get(currentItem2.column);
                            // Unmarked items are skipped. A marked item always has its mark
                            // cleared, even when its tick is skipped just below.
                            if(!activeTile.marked) continue;
                            activeTile.marked = false;
                            if (currentItem2.skipNextTick) {
                                currentItem2.skipNextTick = false;
                                continue;
                            }
                            // Only ticking items count down. With tickOnce set, ticking stops
                            // after this one step, so the item is not decremented again on later
                            // runs.
                            if (currentItem2.ticking) {
                                Integer.toString(--currentItem2.countdown);
                                if (currentItem2.tickOnce) {
                                    currentItem2.ticking = false;
                                }
                                // An item reaching zero fires trigger() and leaves chainList, with
                                // the same index adjustment as the bomb loop.
                                if(currentItem2.countdown == 0){
                                    currentItem2.trigger();
                                    remove = true;
                                }
                            }
                            if (remove) {
                                chainList.removeIndex(index);
                                --index;
                                --count2;
                            }
                        }
                        break;
                    case 12:
                        // Same reset as action 2, but for the second train's fields, with an extra
                        // resetSecondTrain call.
                        moveCount = 1;
                        endedB = false;
                        frozenTrainB = false;
                        coinsCollectedB = 0;
                        advanceTrainHead();
                        updateTrainTail();
                        initTileFlags();
                        active5 = true;
                        clearState();
                        speed = ActorSpriteView.refillDelay;
                        break;
                    case 13:
                        // Sprites spawn only when burstTargets is not empty; otherwise the action
                        // just sets a short nextDelay of 0.1.
                        if (burstTargets.size > 0) {
                            nextDelay = 5.8999996F;
                            spawnActive = true;
                            spawnFirstPhase = true;
                            spawnSecondPhase = false;
                            spawnDone = false;
                            // All five spawn timers start from zero together, and the first spawn
                            // phase is flagged active.
                            spawnTimerA = 0.0F;
                            spawnTimerB = 0.0F;
                            spawnTimerC = 0.0F;
                            spawnTimerD = 0.0F;
                            spawnTimerE = 0.0F;
                            // Spawn floating sprites in five groups
                            float lowHeight = screenHeight / 4.0F;
                            // nextInt(2)+2 gives 2 or 3 sprites in group 0. Groups 1, 2 and 3
                            // below get 1–2, 3–4 and 3–4, and group 4 always gets exactly 2.
                            count2 = random.nextInt(2) + 2;
                            for (index = 0; index < count2; index++) {
                                // Each sprite picks one of two heights at random, a quarter or
                                // three quarters of screenHeight.
                                float spawnHeight = (random.nextBoolean() ? screenHeight : screenHeight * 3.0F) / 4.0F;
                                float startY = GameUtils.randomSpread(random, 2.0F, 1.0F, lowHeight, spawnHeight);
                                (spawnedSprite = obstaclePool.obtain())
                                        .launch(GameUtils.randomAbove(random, 3.0F, 9.5F), startY, 0.0F, this, 0, 0.0F,
                                        GameUtils.randomAround(random, 3.0F, startY, 0.5F), false);
                                // Every spawned sprite is taken from arrowPool and kept in
                                // indicators.
                                launchedSprites.add(spawnedSprite);
                            }
                            count2 = random.nextInt(2) + 1;
                            for (index = 0; index < count2; index++) {
                                float spawnHeight = (random.nextBoolean() ? screenHeight : screenHeight * 3.0F) / 4.0F;
                                float startY = GameUtils.randomSpread(random, 2.0F, 1.0F, lowHeight, spawnHeight);
                                (spawnedSprite = obstaclePool.obtain())
                                        .launch(GameUtils.randomAbove(random, 4.0F, 9.5F), startY, 0.0F, this, 1, 0.0F,
                                        GameUtils.randomAround(random, 3.0F, startY, 0.5F), false);
                                launchedSprites.add(spawnedSprite);
                            }
                            count2 = random.nextInt(2) + 3;
                            for (index = 0; index < count2; index++) {
                                float spawnHeight = (random.nextBoolean() ? screenHeight : screenHeight * 3.0F) / 4.0F;
                                float startY = GameUtils.randomSpread(random, 2.0F, 1.0F, lowHeight, spawnHeight);
                                (spawnedSprite = obstaclePool.obtain())
                                        .launch(GameUtils.randomAbove(random, 3.0F, 9.5F), startY, 0.0F, this, 2, 0.0F,
                                        GameUtils.randomAround(random, 3.0F, startY, 0.5F), false);
                                launchedSprites.add(spawnedSprite);
                            }
                            count2 = random.nextInt(2) + 3;
                            for (index = 0; index < count2; index++) {
                                float spawnHeight = (random.nextBoolean() ? screenHeight : screenHeight * 3.0F) / 4.0F;
                                float startY = GameUtils.randomSpread(random, 2.0F, 1.0F, lowHeight, spawnHeight);
                                (spawnedSprite = obstaclePool.obtain())
                                        .launch(GameUtils.randomAbove(random, 4.0F, 9.5F), startY, 0.0F, this, 3, 0.0F,
                                        GameUtils.randomAround(random, 3.0F, startY, 0.5F), false);
                                launchedSprites.add(spawnedSprite);
                            }
                            // The last two sprites use index % 2, so one gets each side value from
                            // sideOffset.
                            for (index = 0; index < 2; index++) {
                                float height = screenHeight;
                                float offset = GameUtils.mulDivAdd(index % 2, height, 2.0F, height / 4.0F);
                                (spawnedSprite = obstaclePool.obtain())
                                        .launch(GameUtils.randomAbove(random, 5.0F, 10.0F), GameUtils.randomSpread(random, 2.0F, 1.0F, 0.5F, offset),
                                        0.0F, this, 4, 0.0F, GameUtils.randomSpread(random, 2.0F, 1.0F, 0.5F, offset), false);
                                launchedSprites.add(spawnedSprite);
                            }
                            // Returns straight after spawning; nothing follows the switch, so this
                            // ends the call as the break would.
                            return;
                        }
                        nextDelay = 0.1F;
                        break;
                    default:
                        break;
                }
            }
        }
        else {
            // Runs on every call made while no ending is in progress, so isReady stays set until
            // something else clears it.
            isEnding = false;
            elapsed2 = 0;
            isReady = true;
        }
    }

    /**
     * Replaces savedA with a new array of the same length and copies each element. A null argument
     * changes nothing.
     */
    protected   void saveInts(int[] arr){
        if(arr != null){
            savedA = new int[arr.length];
            copyLength = arr.length;
            for(copyIndex2 = 0; copyIndex2 < copyLength; copyIndex2++){
                savedA[copyIndex2] = arr[copyIndex2];
            }
        }
    }

    /**
     * Sets up a melee start: phase timers and flags are reset and the level is marked dirty. The
     * earlier value of active is kept in defaultPaused before active is forced true.
     */
    protected void resetLevelA(){
        dirty = true;
        levelStarted = false;
        meleeMode = true;
        phase = 999;
        attackPending = true;
        dragging = false;
        fired = false;
        phaseTime = 0;

        phaseDelay = 0;
        aborted = false;
        defaultPaused = active;
        active = true;
        frameCounter = 0;
    }

    /**
     * Same copy as saveInts but into backupX, with the same null rule.
     */
    protected void saveOtherInts(int[] arr){
        if(arr != null){
            backupX = new int[arr.length];
            copyLength = arr.length;
            for(copyIndex2 = 0; copyIndex2 < copyLength; copyIndex2++){
                backupX[copyIndex2] = arr[copyIndex2];
            }
        }
    }
    /**
     * Identical to resetLevelA except that it sets rangedMode instead of meleeMode.
     */
    protected void resetLevelB(){

        dirty = true;
        levelStarted = false;
        rangedMode = true;
        phase = 999;
        attackPending = true;
        dragging = false;
        fired = false;
        phaseTime = 0;
        phaseDelay = 0;
        aborted = false;
        defaultPaused = active;

        active = true;
        frameCounter = 0;
    }

    /**
     * Rebuilds four point lists from the four sources, each with a parallel Integer list holding 0
     * for every point. The points are copied into new Vector2 objects, so later changes to the
     * sources do not reach these lists. lineA and columnOffsets are cleared before lineC and
     * lineD, but all four are empty before they are filled.
     */
    protected void fillPathLists(Array<Vector2> s0, Array<Vector2> s1, Array<Vector2> s2, Array<Vector2> s3) {
        lineA.clear();

        indicesA.clear();
        lineB.clear();

        columnSteps.clear();
        size2 = s0.size;
        Integer pos0 = 0;

        for (fillIndexW = 0; fillIndexW < size2; fillIndexW++) {
            Vector2 vec0 = s0.get(fillIndexW);
            Vector2 localV = new Vector2(vec0.x, vec0.y);
            lineA.add(localV);
            indicesA.add(pos0);
        }
        size2 = s1.size;
        for (fillIndexW = 0; fillIndexW < size2; fillIndexW++) {

            Vector2 vec1 = s1.get(fillIndexW);
            Vector2 localV2 = new Vector2(vec1.x, vec1.y);
            lineB.add(localV2);
            columnSteps.add(pos0);
        }
        lineC.clear();
        carOffsets.clear();
        lineD.clear();
        indicesD.clear();
        size2 = s2.size;

        for (fillIndexW = 0; fillIndexW < size2; fillIndexW++) {

            Vector2 vec2 = s2.get(fillIndexW);
            Vector2 localV3 = new Vector2(vec2.x, vec2.y);
            lineC.add(localV3);
            carOffsets.add(pos0);
        }
        size2 = s3.size;
        for (fillIndexW = 0; fillIndexW < size2; fillIndexW++) {

            Vector2 vec3 = s3.get(fillIndexW);
            Vector2 localV4 = new Vector2(vec3.x, vec3.y);
            lineD.add(localV4);
            indicesD.add(pos0);
        }
    }

    /**
     * Starts a shake: the timer restarts and the offset is set to its starting value.
     */
    protected void resetShake(){
        boosted = true;
        elapsed = 0;
        shakeOffset = -13.0F;
    }

    /**
     * Replaces polyPoints with copies of the given vertices; an empty array leaves the list empty.
     */
    protected void fillPolyPoints(Vector2[] verts) {
        Vector2 vec;
        polyPoints.clear();

        copyLimitO = verts.length;
        for(copyIndexO = 0; copyIndexO < copyLimitO; copyIndexO++){
            vec = verts[copyIndexO];
            polyPoints.add(new Vector2(vec.x, vec.y));
        }
    }

    /**
     * Writes each active creature's position into posX and posY at the same index. Each creature
     * is detached, held and pinned. moved and attracting are set even when the list is empty.
     */
    protected void saveCreaturePositions(){
        moved = true;
        attracting = true;
        activeCount = activeCreatures.size;
        listSize = activeCount;
        for(loopIndex4 = 0; loopIndex4 < listSize; loopIndex4++) {

            currentCreature = activeCreatures.get(loopIndex4);
            currentCreature.attached = false;
            posX[loopIndex4] = currentCreature.position.x;
            posY[loopIndex4] = currentCreature.position.y;
            currentCreature.held = true;
            currentCreature.pinned = true;
        }
    }

    /**
     * Copies the points, then maps each one to a grid tile. x is used as the column and y as the
     * row, and the tile's centre is stored as a label position. The label arrays are reallocated
     * to the point count on every call.
     */
    protected void buildTerrain(Vector2[] points){
        pathPoints.clear();

        copyLength = points.length;
        for(copyIndex2 = 0; copyIndex2 < copyLength; copyIndex2++){
            Vector2 vec = points[copyIndex2];
            Vector2 localV = new Vector2(vec.x, vec.y);
            pathPoints.add(localV);
        }
        copyLength = pathPoints.size;
        gameState.labelXs = new float[copyLength];
        gameState.labelYs = new float[copyLength];

        for(copyIndex2 = 0; copyIndex2 < copyLength; copyIndex2++){
            float x2 = pathPoints.get(copyIndex2).x;
            // The small nudge before truncating keeps a value such as 2.9999998 from becoming 2;
            // it becomes 3 instead. A point outside the grid fails on the cellGrid lookup.
            x2 += 0.00001f;;
            tileX = (int) x2;
            float y2 = pathPoints.get(copyIndex2).y;
            y2 += 0.00001f;;
            tileY = (int) y2;
            activeTile = cellGrid.get(tileY).get(tileX);
            gameState.labelXs[copyIndex2] = activeTile.position.x;
            gameState.labelYs[copyIndex2] = activeTile.position.y;
        }
    }

    /**
     * Starts aiming with five pulses 0.2 apart, at a random launch angle from 0 up to but not
     * including 2π radians.
     */
    protected void resetLaunch(){
        finished2 = false;
        attracting = false;
        aiming = true;
        pulseCount = 5;
        pulseTimer = 0.2f;
        launchAngle = random.nextFloat() * 6.283185F;
    }

    /**
     * Replaces points with copies of fillPos; the fillIndex and fillCount fields hold the loop
     * state.
     */
    protected void fillPoints(Array<Vector2> fillPos) {
        points.clear();

        fillCount = fillPos.size;
        for( fillIndex = 0; fillIndex < fillCount; fillIndex++){
            Vector2 vec = fillPos.get(fillIndex);
            Vector2 localV = new Vector2(vec.x, vec.y);
            points.add(localV);
        }
    }

    /*
     * Holds the live state of one play session over a grid, in which each cell has a Token in cellGrid
     * and an ActorSpriteView in grid at the same row and column, plus pools and lists of visual
     * effects. The spawn methods walk the parallel tile arrays. For each cell whose type suits the
     * tile's kind, they add a pooled effect at the cell and a linked shadow effect that starts at the
     * animator. applyCommand and setTransitionTargets set the shared phase flags and timers. reset
     * hands every listed object back to its pool so the instance can be reused. Many loop counters are
     * instance or static fields, so calls on one instance must not overlap.
     */
    /**
     * Implements Pool.Poolable, so a libGDX Pool calls reset() when an instance is freed and the
     * instance can be obtained again later.
     */
    /**
     * vectorIndex and vectorCount are the cursor and bound of the copy loop in copyPoints.
     */
    private int vectorIndex;
    private int vectorCount;
    private BaseEffect shadowShot;
    private ActorSpriteView shadowTile;
    /**
     * tileColumns, tileRows, tileOwners and tileKinds are parallel: index s describes one tile.
     * The length of tileColumns sets the loop bound, so the other three must be at least as long.
     */
    protected int[] tileColumns;
    protected int[] tileRows;
    protected int[] tileOwners;
    protected int[] tileKinds;
    protected int cycleCount2;
    protected boolean hasPending;
    /**
     * entityCursor and entityCount are the loop cursor and bound of clearEntityFlags.
     */
    private int entityCursor;
    private int entityCount;
    protected boolean isActive;
    protected float gravity;
    Effect lastParticle;
    protected int[] columnCounts;
    protected int spawnedCount;
    protected int density;
    protected boolean dragPending;
    protected boolean firstShot;
    protected int[] firstLayerIndices;
    protected boolean bulletActive;
    protected boolean canMatch;
    protected int itemCount;
    protected final Pool<Effect> markerPool = new Pool<Effect>() {
        @Override
        protected Effect newObject() {
            return new Effect();
        }
    };
    protected Array<Vector2> firstLayerPositions = new Array<>();
    /**
     * Every effect added here takes the groupId of the first element, so the whole list shares one
     * group.
     */
    /**
     * New effects copy the phase of this list's first entry, so the order of the list matters.
     */
    protected Array<BaseEffect> leftLamps = new Array<>();
    protected Array<Effect> dustParticles = new Array<>();
    protected Array<Effect> routes = new Array<>();
    protected Array<Effect> hazards = new Array<>();
    protected Array<BaseEffect> rightLamps = new Array<>();
    protected Array<StationaryEffect> spareEffects = new Array<>();
    /**
     * The selection arrays below are indexed by the same slot s as the tile arrays. drawSelections
     * reads slots 0 to 9, so each must hold at least ten entries.
     */
    protected float[] markerX;
    protected float[] markerY;
    protected float[] sourceY;
    protected float[] sourceYOffset;
    protected int[] selectedTeams;
    protected float[] targetX;
    protected float[] targetY;

    /**
     * Spawns one primary effect and one shadow effect for each tile whose kind accepts its cell's
     * type and whose Token is matchable. spawnedCount counts these tiles in this call only, while
     * shotCount keeps growing across calls.
     */
    protected void spawnShots() {
        int count = tileColumns.length;
        spawnedCount = 0;
        for (int s = 0; s < count; ++s) {
            int c = tileColumns[s];
            int r = tileRows[s];
            int o = tileOwners[s];
            int k = tileKinds[s];
            // Token and view are both fetched at row r and column c; tileRows must index rows and
            // tileColumns columns.
            currentCell3 = cellGrid.get(r).get(c);
            currentNode2 = grid.get(r).get(c);
            boolean ok = false;
            // Kind 0 accepts types 100, 103, 101 and 104. Kinds below 3 other than 0, negatives
            // included, accept 100 or 103. Kinds 3 and 4 accept only 100 on an unfrozen view. Kind
            // 5 accepts 100 or 104, and kinds 6 to 8 accept 100, 101 or 104. Any kind above 8
            // spawns nothing.
            if (k == 0) {
                if (currentCell3.state == 100 || currentCell3.state == 103 || currentCell3.state == 101 || currentCell3.state == 104) {
                    ok = true;
                }
            } else if (k < 3) {
                if (currentCell3.state == 100 || currentCell3.state == 103) {
                    ok = true;
                }
            } else if (k < 5) {
                if (currentCell3.state == 100 && !currentNode2.frozen) {
                    ok = true;
                }
            } else if (k == 5) {
                if (currentCell3.state == 100 || currentCell3.state == 104) {
                    ok = true;
                }
            } else if (k == 6) {
                if (currentCell3.state == 100 || currentCell3.state == 101 || currentCell3.state == 104) {
                    ok = true;
                }
            } else if (k == 7) {
                if (currentCell3.state == 100 || currentCell3.state == 101 || currentCell3.state == 104) {
                    ok = true;
                }
            } else if (k == 8) {
                if (currentCell3.state == 100 || currentCell3.state == 101 || currentCell3.state == 104) {
                    ok = true;
                }
            }
            // The type test alone is not enough: the Token must also report itself matchable.
            if (ok && currentCell3.claim()) {
                currentEffect = effectPool.obtain();
                // The primary effect sits at the Token's position and records its Token, owner and
                // kind, so later steps know where it came from.
                currentEffect.init(currentCell3.position.x, currentCell3.position.y, 0, assets, this);
                activeEffects.add(currentEffect);
                currentEffect.unit = currentCell3;
                currentEffect.ownerId = o;
                currentEffect.kindCode = k;
                // Only when leftLamps already holds effects is the groupId copied from the first
                // one; the first effect of an empty list keeps the groupId set by init.
                if ((offsetCount = leftLamps.size) != 0) {
                    currentEffect.groupId = leftLamps.get(0).groupId;
                }
                leftLamps.add(currentEffect);
                spawnedCount++;
                shadowTile = grid.get(r).get(c);
                shadowShot = effectPool.obtain();
                // The shadow effect is placed on the same tile but starts at the animator position
                // raised by 3.5, so animator must be non-null. It is attached and linked to the
                // primary effect through parent.
                shadowShot.initBolt(shadowTile, animator.posX, animator.posY + 3.5f, 0, assets, this, false, 4, 0);
                shadowShot.attached = true;
                shadowShot.linked = true;
                shadowShot.parent = currentEffect;
                activeEffects.add(shadowShot);
                shotCount++;
            }
        }
        // Drops the scratch references so they do not keep pointing at pooled effects after the
        // call.
        currentEffect = null;
        shadowShot = null;
        shadowTile = null;
    }

    /**
     * Copies source element by element into a new copyBuffer of the same length; a null source
     * leaves copyBuffer as it was, and an empty one gives an empty array.
     */
    protected void copyRows(int[] source) {
        if (source != null) {
            copyBuffer = new int[source.length];
            copyLength = source.length;
            for (copyIndex2 = 0; copyIndex2 < copyLength; ++copyIndex2) {
                copyBuffer[copyIndex2] = source[copyIndex2];
            }
        }
    }

    /**
     * Variant of spawnShots that first calls clearSlots and sets hasPending. It accepts only tiles
     * of kind 100 on types 100, 103, 101 or 104, marks each effect spawnedFromTile, and also fills
     * a selection slot per tile.
     */
    protected void spawnSelectedShots() {
        clearSlots();
        hasPending = true;
        int count = tileColumns.length;
        spawnedCount = 0;
        for (int s = 0; s < count; ++s) {
            int c = tileColumns[s];
            int r = tileRows[s];
            int o = tileOwners[s];
            int k = tileKinds[s];
            currentCell3 = cellGrid.get(r).get(c);
            currentNode2 = grid.get(r).get(c);
            boolean ok = false;
            if (k == 100) {
                if (currentCell3.state == 100 || currentCell3.state == 103 || currentCell3.state == 101 || currentCell3.state == 104) {
                    ok = true;
                }
            }
            if (ok && currentCell3.claim()) {
                currentEffect = effectPool.obtain();
                currentEffect.init(currentCell3.position.x, currentCell3.position.y, 0, assets, this);
                activeEffects.add(currentEffect);
                currentEffect.unit = currentCell3;
                currentEffect.ownerId = o;
                currentEffect.kindCode = k;
                currentEffect.spawnedFromTile = true;
                if ((offsetCount = leftLamps.size) != 0) {
                    currentEffect.groupId = leftLamps.get(0).groupId;
                }
                leftLamps.add(currentEffect);
                spawnedCount++;
                shadowTile = grid.get(r).get(c);
                shadowShot = effectPool.obtain();
                shadowShot.initBolt(shadowTile, animator.posX, animator.posY + 3.5f, 0, assets, this, false, 4, 0);
                shadowShot.attached = true;
                shadowShot.linked = true;
                shadowShot.parent = currentEffect;
                activeEffects.add(shadowShot);
                shotCount++;
                Unit selected = currentCell3;
                // A slot is filled only the first time it is used, and cycleCount2 counts only
                // newly filled slots. For a cell at (40, 120), markerX becomes 40, markerY 18,
                // sourceY 120 and sourceYOffset -8.
                if (!selectedFlags[s]) {
                    cycleCount2++;
                    markerX[s] = cellGrid.get(r).get(c).position.x;
                    markerY[s] = 18;
                    sourceY[s] = cellGrid.get(r).get(c).position.y;
                    sourceYOffset[s] = -8;
                    selectedFlags[s] = true;
                    selectedTeams[s] = o;
                    cells2[s] = selected;
                }
            }
        }
        currentEffect = null;
        shadowShot = null;
        shadowTile = null;
    }

    /**
     * Runs when the instance is freed to its pool. It sets the flag defaults, calls clearState,
     * drops the arrays held by game2, and frees every listed object to the pool it came from.
     * game2 and all the lists must be non-null here.
     */
    @Override
    public void reset() {
        assets = null;
        speed = 0;
        levelNumber = 0;
        isReady = true;
        active5 = true;
        autoplay = true;
        clearState();
        game2.targets = null;
        game2.limits = null;
        game2.xPositions = null;
        game2.yPositions = null;
        game2.xVelocities = null;
        game2.yVelocities = null;
        game2.accelerations = null;
        game2.sprites = null;
        game2.frontSprites = null;
        game2.backSprites = null;
        game2.edgeX = null;
        game2.edgeY = null;
        game2.alive = null;
        // Return every pooled object to its pool before the lists are cleared.
        int q;
        int count;
        // Each loop reads the size once and frees by index. The list is cleared only after all its
        // elements are freed.
        for (q = 0, count = entries.size; q < count; ++q) {
            moverPool.free(entries.get(q));
        }
        entries.clear();
        for (q = 0, count = paths.size; q < count; ++q) {
            bulletPool.free(paths.get(q));
        }
        paths.clear();
        for (q = 0, count = activeEffects.size; q < count; ++q) {
            effectPool.free(activeEffects.get(q));
        }
        activeEffects.clear();
        for (q = 0, count = activeShots.size; q < count; ++q) {
            effectPool.free(activeShots.get(q));
        }
        activeShots.clear();
        for (q = 0, count = finishingShots.size; q < count; ++q) {
            effectPool.free(finishingShots.get(q));
        }
        finishingShots.clear();
        for (q = 0, count = activeEffects2.size; q < count; ++q) {
            effectPool2.free(activeEffects2.get(q));
        }
        activeEffects2.clear();
        for (q = 0, count = pendingEffects.size; q < count; ++q) {
            effectPool2.free(pendingEffects.get(q));
        }
        pendingEffects.clear();
        // leftLamps lists only effects that activeEffects also holds, so they were freed above.
        leftLamps.clear();
        for (q = 0, count = rightLamps.size; q < count; ++q) {
            effectPool.free(rightLamps.get(q));
        }
        rightLamps.clear();
        for (q = 0, count = spareEffects.size; q < count; ++q) {
            effectPool2.free(spareEffects.get(q));
        }
        spareEffects.clear();
        for (q = 0, count = indicators.size; q < count; ++q) {
            arrowPool.free(indicators.get(q));
        }
        indicators.clear();
        for (q = 0, count = sparkles.size; q < count; ++q) {
            markerPool2.free(sparkles.get(q));
        }
        sparkles.clear();
        for (q = 0, count = particles.size; q < count; ++q) {
            markerPool.free(particles.get(q));
        }
        particles.clear();
        for (q = 0, count = dustParticles.size; q < count; ++q) {
            markerPool.free(dustParticles.get(q));
        }
        dustParticles.clear();
        for (q = 0, count = routes.size; q < count; ++q) {
            markerPool.free(routes.get(q));
        }
        routes.clear();
        for (q = 0, count = hazards.size; q < count; ++q) {
            markerPool.free(hazards.get(q));
        }
        hazards.clear();
        for (q = 0, count = bonuses.size; q < count; ++q) {
            markerPool.free(bonuses.get(q));
        }
        bonuses.clear();
        for (q = 0, count = glowParticles.size; q < count; ++q) {
            markerPool.free(glowParticles.get(q));
        }
        glowParticles.clear();
        for (q = 0, count = obstacles.size; q < count; ++q) {
            obstaclePool.free(obstacles.get(q));
        }
        obstacles.clear();
        for (q = 0, count = sprites.size; q < count; ++q) {
            spritePool.free(sprites.get(q));
        }
        sprites.clear();
    }

    /**
     * Rebuilds firstLayerPositions from new Vector2 copies, so later changes to the vectors in
     * points do not reach this list.
     */
    protected void copyPoints(Array<Vector2> points) {
        firstLayerPositions.clear();
        for (vectorCount = points.size, vectorIndex = 0; vectorIndex < vectorCount; ++vectorIndex) {
            Vector2 p = points.get(vectorIndex);
            firstLayerPositions.add(new Vector2(p.x, p.y));
        }
    }

    /**
     * Starts a command phase. It sets busy, phase and ready, sets the three action flags by type,
     * and always zeroes phaseTime and phaseDelay at the end. Types outside 0 to 6 change only
     * those shared fields.
     */
    protected void applyCommand(int type) {
        busy = true;
        phase = type;
        ready = true;
        switch (type) {
            // Type 0 sets all three action flags; types 1 to 3 set only attackPending and clear
            // dragging and fired.
            case 0:
                attackPending = true;
                dragging = true;
                fired = true;
                break;
            case 1:
            case 2:
            case 3:
                attackPending = true;
                dragging = false;
                fired = false;
                break;
            case 4: {
                // Only tiles on the same layer2 as anchorTile are considered, so anchorTile and
                // primaryUnit must be set before types 4 to 6.
                int tL = anchorTile.color;
                Array<ActorSpriteView> pending = BoardLogic.pendingTiles;
                gameState.hasExtraUpdate = true;
                // The scan uses GridMatchLogic's static fields as cursors. Afterwards rowIndex
                // equals rowTotal, and currentTile and currentCell hold the last cell scanned.
                BoardLogic.columnCount = columns2;
                BoardLogic.rowCount = rows2;
                for (BoardLogic.row = 0; BoardLogic.row < BoardLogic.rowCount; BoardLogic.row++) {
                    for (BoardLogic.column = 0; BoardLogic.column < BoardLogic.columnCount; BoardLogic.column++) {
                        BoardLogic.currentTile = grid.get(BoardLogic.row).get(BoardLogic.column);
                        Unit currentCell = cellGrid.get(BoardLogic.row).get(BoardLogic.column);
                        BoardLogic.currentCell = currentCell;
                        ActorSpriteView currentTile = BoardLogic.currentTile;
                        // A tile qualifies only when it is not charged, its Token has type 100,
                        // and the Token is not selected.
                        if (currentTile.color == tL && !currentTile.charged && currentCell.state == 100 && !currentCell.blocking) {
                            // State 100 needs all five flags (flashing2, charged2, linkedFlag,
                            // aimed and bound) to be set; states 400 and 401 qualify with no
                            // further test.
                            if (currentTile.state == 100) {
                                if (currentTile.ready && currentTile.charged2 && currentTile.linkedFlag && currentTile.aimed && currentTile.bound) {
                                    currentTile.isWaiting = true;
                                }
                            } else if (currentTile.state == 400) {
                                currentTile.isWaiting = true;
                            } else if (currentTile.state == 401) {
                                currentTile.isWaiting = true;
                            }
                        }
                    }
                }
                // The primary unit's tile is marked waiting even when it failed the filter above.
                grid.get(primaryUnit.row).get(primaryUnit.column).isWaiting = true;
                attackPending = true;
                dragging = true;
                fired = true;
                break;
            }
            case 5: {
                int tL = anchorTile.color;
                Array<ActorSpriteView> pending = BoardLogic.pendingTiles;
                gameState.hasExtraUpdate = true;
                BoardLogic.columnCount = columns2;
                BoardLogic.rowCount = rows2;
                for (BoardLogic.row = 0; BoardLogic.row < BoardLogic.rowCount; BoardLogic.row++) {
                    for (BoardLogic.column = 0; BoardLogic.column < BoardLogic.columnCount; BoardLogic.column++) {
                        BoardLogic.currentTile = grid.get(BoardLogic.row).get(BoardLogic.column);
                        Unit currentCell = cellGrid.get(BoardLogic.row).get(BoardLogic.column);
                        BoardLogic.currentCell = currentCell;
                        ActorSpriteView currentTile = BoardLogic.currentTile;
                        if (currentTile.color == tL && !currentTile.charged && currentCell.state == 100 && !currentCell.blocking) {
                            if (currentTile.state == 100) {
                                if (currentTile.ready && currentTile.charged2 && currentTile.linkedFlag && currentTile.aimed && currentTile.bound) {
                                    currentTile.isWaiting = true;
                                }
                            } else if (currentTile.state == 502 && currentTile.hasShadow) {
                                currentTile.isWaiting = true;
                            }
                        }
                    }
                }
                grid.get(primaryUnit.row).get(primaryUnit.column).isWaiting = true;
                attackPending = true;
                dragging = true;
                fired = true;
                break;
            }
            case 6: {
                int tL = anchorTile.color;
                Array<ActorSpriteView> pending = BoardLogic.pendingTiles;
                gameState.hasExtraUpdate = true;
                BoardLogic.columnCount = columns2;
                BoardLogic.rowCount = rows2;
                for (BoardLogic.row = 0; BoardLogic.row < BoardLogic.rowCount; BoardLogic.row++) {
                    for (BoardLogic.column = 0; BoardLogic.column < BoardLogic.columnCount; BoardLogic.column++) {
                        BoardLogic.currentTile = grid.get(BoardLogic.row).get(BoardLogic.column);
                        Unit currentCell = cellGrid.get(BoardLogic.row).get(BoardLogic.column);
                        BoardLogic.currentCell = currentCell;
                        ActorSpriteView currentTile = BoardLogic.currentTile;
                        if (currentTile.color == tL && !currentTile.charged && currentCell.state == 100 && !currentCell.blocking) {
                            if (currentTile.state == 100) {
                                if (currentTile.ready && currentTile.charged2 && currentTile.linkedFlag && currentTile.aimed && currentTile.bound) {
                                    currentTile.isWaiting = true;
                                }
                            } else if (currentTile.state == 502 && !currentTile.hasShadow) {
                                currentTile.isWaiting = true;
                            }
                        }
                    }
                }
                grid.get(primaryUnit.row).get(primaryUnit.column).isWaiting = true;
                attackPending = true;
                dragging = true;
                fired = true;
                break;
            }
            default:
                break;
        }
        phaseTime = 0;
        phaseDelay = 0;
    }

    /**
     * Same copy as copyRows, but into a new firstLayerIndices array.
     */
    protected void copyColumns(int[] source) {
        if (source != null) {
            firstLayerIndices = new int[source.length];
            copyLength = source.length;
            for (copyIndex2 = 0; copyIndex2 < copyLength; ++copyIndex2) {
                firstLayerIndices[copyIndex2] = source[copyIndex2];
            }
        }
    }

    /**
     * Starts combo phase k of the phase machine the swap code drives, with primaryUnit and
     * anchorTile as the two swapped specials; the timers restart as in setTransitionTargets.
     */
    protected void startCombo(int k) {
        busy = true;
        phase = k;
        attackPending = true;
        dragging = false;
        fired = false;
        phaseTime = 0;
        phaseDelay = 0;
        ready = true;
        aborted = false;
        active = true;
        frameCounter = 0;
    }

    /**
     * Starts a transition phase from one tile to another. It uses phase 999, sets attackPending
     * only, zeroes the timers and frameCounter, and clears aborted.
     */
    protected void setTransitionTargets(ActorSpriteView from, ActorSpriteView to) {
        busy = true;
        levelStarted = true;
        phase = 999;
        attackPending = true;
        dragging = false;
        fired = false;
        phaseTime = 0;
        phaseDelay = 0;
        selectedUnit = from;
        endTile = to;
        ready = true;
        aborted = false;
        // The previous value of active is kept in defaultPaused before active is forced true, so
        // the old state can be read back after the transition.
        defaultPaused = active;
        active = true;
        frameCounter = 0;
    }

    /**
     * Clears initialized and sets finished, marking the end of the run.
     */
    protected void markFinished() {
        initialized = false;
        finished = true;
    }

    /**
     * Bursts nine particles around a Token's position. Particle ei uses offsetsX[ei] and
     * offsetsY[ei] for its place and Effect.OFFSETS_X and OFFSETS_Y at [rotationIndex][ei] for its
     * motion, so those tables need three rows of nine.
     */
    protected void spawnUnitParticles(Unit unit) {
        // Advances rotationIndex through 1, 2, 0, 1, and so on. From 2, the increment gives 3 and
        // 3 % 3 is 0, so successive bursts use different offset groups.
        rotationIndex = ++rotationIndex % 3;
        for (int ei = 0; ei < 9; ++ei) {
            Effect e = markerPool.obtain();
            lastParticle = e;
            float px = unit.position.x + anchorFractionsX[ei];
            float py = unit.position.y + anchorFractionsY[ei];
            Assets atlas = assets;
            int rotationGroup = rotationIndex;
            // Every field is set by hand because pooled particles keep their old values; a field
            // left out here would carry over from an earlier use.
            e.kind = 19;
            e.linkedSprite = null;
            e.spinAngle = 0.0F;
            e.accelX = 0.0F;
            e.accelY = 0.0F;
            e.started = true;
            e.fadingOut = false;
            e.unsupported = false;
            e.assets = atlas;
            e.world = this;
            e.canExpire = true;
            e.alive = true;
            e.landedPending = false;
            e.useRotateOne = false;
            e.altMotion = false;
            e.bounced = false;
            e.usePlainOne = false;
            e.attached = false;
            e.usePlainThree = false;
            e.useRotateThree = false;
            e.usePlainFour = false;
            e.usePlainFive = false;
            e.useRotateFive = false;
            e.spinning = true;
            // The first particle uses region 0, the others a random one of regions 1 to 3.
            if (ei == 0) {
                e.region = atlas.iffPolygons[0];
                e.frameIndex = 0;
            } else {
                // random.nextInt(3) yields 0 to 2, so the frame is 1 to 3; Effect.SCALES_X and
                // SCALES_Y must hold indices 0 to 3.
                int frame = e.frameIndex = random.nextInt(3) + 1;
                e.region = e.assets.iffPolygons[frame];
            }
            e.position.set(px, py);
            e.elapsed = 0.0F;
            e.startDelay = 0.0F;
            e.alpha = 1.0F;
            e.width = Effect.shadowScaleA[e.frameIndex];
            e.height = Effect.shadowScaleB[e.frameIndex];
            // The target scale equals the start scale, so the size does not change unless other
            // code changes the targets.
            e.baseWidth = e.width;
            e.baseHeight = e.height;
            e.velX = Effect.extraOffsets[rotationGroup][ei];
            e.velY = Effect.extraSizes[rotationGroup][ei];
            e.accelY = -17;
            e.lifetime = 5.0F;
            // lastParticle is the same object as e, so it still holds the ninth particle after the
            // loop.
            particles.add(lastParticle);
        }
    }

    /**
     * Clears the three grow flags on every entity in hazardList, but only while bonusActive is
     * true. It does the same for ChainResolver.activeGems only when hasExtraRow is also true.
     */
    protected void clearEntityFlags() {
        if (!bonusActive) {
            return;
        }
        entityCount = hazardList.size;
        for (entityCursor = 0; entityCursor < entityCount; ++entityCursor) {
            ActorSpriteView entity = hazardList.get(entityCursor);
            entity.growing = false;
            entity.growFading = false;
            entity.growLinear = false;
        }
        if (!hasExtraRow) {
            return;
        }
        entityCount = ChainResolver.activeGems.size;
        for (entityCursor = 0; entityCursor < entityCount; ++entityCursor) {
            ActorSpriteView entity = ChainResolver.activeGems.get(entityCursor);
            entity.growing = false;
            entity.growFading = false;
            entity.growLinear = false;
        }
    }

    /**
     * Draws region [0][6] for each of the ten slots. A selected slot draws unrotated at its marker
     * position with the Token marker size. Otherwise a secondary slot draws at its target position
     * with origin (markerOriginX, 0.5), scale 1 and rotation slotTimers[slot]. batch must already
     * be between begin and end.
     */
    protected void drawSelections() {
        for (copyIndex = 0; copyIndex < 10; ++copyIndex) {
            if (selectedFlags[copyIndex]) {
                batch.draw(regionGrid[0][6], markerX[copyIndex], markerY[copyIndex], Unit.tileWidth, Unit.tileHeight);
            } else if (secondaryFlags[copyIndex]) {
                batch.draw(regionGrid[0][6], targetX[copyIndex], targetY[copyIndex], Unit.chainEffectOffsetX, 0.5F, Unit.tileWidth, Unit.tileHeight, 1.0F, 1.0F, slotTimers[copyIndex]);
            }
        }
    }

    /*
     * Keeps the state of one level board and runs its per-frame steps: spawning pooled effects on
     * active cells, drawing creature sprites, forwarding swap-time hints, applying an extra limit and
     * resetting modes at frame end. Board cells sit in cellGrid, with rows on the outside and columns
     * inside. Creatures sit in activeCreatures, with their draw positions in the parallel posX and
     * posY arrays. Loop counters and the current item are held in fields rather than locals, so each
     * method leaves them set to their last values. Mode changes go through the LevelRenderer in game,
     * which endFrame and setLevelIndex write to directly.
     */
    /**
     * Implements Pool.Poolable so instances can be handed out and returned through a libGDX Pool
     * instead of being created anew.
     */
    protected int frameCount;
    protected boolean syncSceneLimits;
    protected boolean hasPendingSwap2;
    protected int extraLimit;
    protected int extraCount2;
    /**
     * Plain data holder with only fields and no behaviour; the field names are kept as given.
     */
    static class LevelInfo {
        protected boolean BLBMO;
        protected boolean[] BLCMS4E;
        protected boolean[] IBMO;
        protected boolean MOO;
        protected boolean MTO;
        protected boolean[] RCC;
        protected boolean RMO;
        protected boolean[] SCMO;
        protected boolean TCTO;
        protected boolean TO;
        protected boolean WBCMO;
        protected boolean aEFL;
        protected boolean aEFR;
        protected float[] bLBP;
        protected int[] bSET1;
        protected int[] bSET2;
        protected int[] bSEX1;
        protected int[] bSEX2;
        protected int[] bSEY1;
        protected int[] bSEY2;
        protected short[] bT;
        protected float[][] bTP;
        protected int bTs;
        protected int[] bbT;
        protected Array<Integer> cCX;
        protected Array<Integer> cCY;
        protected boolean cML;
        protected boolean[][] cMN;
        protected Array<Integer> cST;
        protected int[] cT;
        protected int[][] eT;
        protected int eTL;
        protected int[] fT;
        protected boolean hIBT;
        protected Array<Vector2> hMO0;
        protected Array<Vector2> hMO180;
        protected Array<Vector2> hMO270;
        protected Array<Vector2> hMO90;
        protected Array<Vector2> hMT0;
        protected Array<Vector2> hMT180;
        protected Array<Vector2> hMT270;
        protected Array<Vector2> hMT90;
        protected int[] iBET;
        protected int[] iBMT;
        protected int[] iBT;
        protected float iRP;
        protected int[] iRT;
        protected int[] iTE;
        protected int[] lEFPX0;
        protected int[] lEFPX180;
        protected int[] lEFPX270;
        protected int[] lEFPX90;
        protected int lN;
        protected Array<Vector2> lNB0;
        protected Array<Vector2> lNB180;
        protected Array<Vector2> lNB270;
        protected Array<Vector2> lNB90;
        protected Array<Vector2> lNBT0;
        protected Array<Vector2> lNBT180;
        protected Array<Vector2> lNBT270;
        protected Array<Vector2> lNBT90;
        protected int[] lRFPX0;
        protected int[] lRFPX180;
        protected int[] lRFPX270;
        protected int[] lRFPX90;
        protected int[] lSET1;
        protected int[] lSET2;
        protected int[] lSEX1;
        protected int[] lSEX2;
        protected int[] lSEY1;
        protected int[] lSEY2;
        protected boolean lT;
        protected int[] lTEFPX0;
        protected int[] lTEFPX180;
        protected int[] lTEFPX270;
        protected int[] lTEFPX90;
        protected int[] lTRFPX0;
        protected int[] lTRFPX180;
        protected int[] lTRFPX270;
        protected int[] lTRFPX90;
        protected int mDET;
        protected int[] mEPO;
        protected int[] mEPT;
        protected int[] mMLO;
        protected int[] mMLT;
        protected int[] mMRO;
        protected int[] mMRT;
        protected int[][] mN;
        protected int mNBLB;
        protected int mNE;
        protected int mNFBPC;
        protected int mNMB;
        protected int mNO;
        protected int mNR;
        protected int mNRB;
        protected int mNS;
        protected int mNWBB;
        protected float[] mP;
        protected int[] mSPO;
        protected int[] mSPT;
        protected int[][] mT;
        protected int mTOL;
        protected int[] nBET;
        protected int nCM;
        protected int nEFL;
        protected int nEFR;
        protected int nTM;
        protected float[] oSUP;
        protected float[] pEF;
        protected int[] pR0;
        protected int[] pR1;
        protected int[] pR2;
        protected int[] pR3;
        protected int[] pR4;
        protected int[] pR5;
        protected int[] pR6;
        protected int[] pR7;
        protected int[] pR8;
        protected int[] pR9;
        protected float[] pSF;
        protected Vector2[][] rBP0;
        protected Vector2[][] rBP180;
        protected Vector2[][] rBP270;
        protected Vector2[][] rBP90;
        protected Vector2[][] rCP0;
        protected Vector2[][] rCP180;
        protected Vector2[][] rCP270;
        protected Vector2[][] rCP90;
        protected int[] rEX;
        protected int[] rEY;
        protected float[] rP;
        protected int[] rSET1;
        protected int[] rSET2;
        protected int[] rSEX1;
        protected int[] rSEX2;
        protected int[] rSEY1;
        protected int[] rSEY2;
        protected float[] rSP;
        protected int[] rSX;
        protected int[] rSY;
        protected int rTOL;
        protected Array<Vector2> s0;
        protected Array<Vector2> s180;
        protected Array<Vector2> s270;
        protected Array<Vector2> s90;
        protected boolean[] sBLCM;
        protected int[][] sBLCT;
        protected int[][] sBLCX;
        protected int[][] sBLCY;
        protected int[][] sBLMT;
        protected int[] sC;
        protected float sCD;
        protected boolean sCMO;
        protected int[][] sCX;
        protected int[][] sCY;
        protected int[] sIX;
        protected int[] sIY;
        protected int[] tCCX;
        protected int[] tCCY;
        protected int[] tCT;
        protected Array<Integer> tCX;
        protected Array<Integer> tCY;
        protected int tER;
        protected int[] tFX;
        protected int[] tFY;
        protected boolean tMCC;
        protected int[] tRCX;
        protected int[] tRCY;
        protected int[] tRFX;
        protected int[] tRFY;
        protected int[] tSET1;
        protected int[] tSET2;
        protected int[] tSEX1;
        protected int[] tSEX2;
        protected int[] tSEY1;
        protected int[] tSEY2;
        protected int[] uEFPX0;
        protected int[] uEFPX180;
        protected int[] uEFPX270;
        protected int[] uEFPX90;
        protected Array<Vector2> uNB0;
        protected Array<Vector2> uNB180;
        protected Array<Vector2> uNB270;
        protected Array<Vector2> uNB90;
        protected int[] uRFPX0;
        protected int[] uRFPX180;
        protected int[] uRFPX270;
        protected int[] uRFPX90;
        protected Array<Vector2> vMO0;
        protected Array<Vector2> vMO180;
        protected Array<Vector2> vMO270;
        protected Array<Vector2> vMO90;
        protected Array<Vector2> vMT0;
        protected Array<Vector2> vMT180;
        protected Array<Vector2> vMT270;
        protected Array<Vector2> vMT90;
        protected int[] wB1X;
        protected int[] wB1Y;
        protected int[] wB2X;
        protected int[] wB2Y;
        protected float[] wBBP;
        protected int wBCTOL;
    }

    /**
     * Spawns a stationary effect on the cell at column col and row row if that cell is active; an
     * inactive cell changes nothing but currentCell3. The effect is tagged with its cell and with
     * slot i.
     */
    protected void spawnSegment(short col, short row, short i) {
        this.currentCell3 = this.cellGrid.get(row).get(col);
        if (currentCell3.isActive) {
            this.hasSpawned2 = true;
            // Effects come from effectPool, so a recycled instance can be handed back here and is
            // then placed at the cell's position through initStationary.
            this.currentEffect = this.effectPool.obtain();
            this.currentEffect.init(this.currentCell3.position.x, this.currentCell3.position.y,
                    0f, this.assets, this);
            this.activeEffects.add(this.currentEffect);
            this.currentEffect.cell = this.currentCell3;
            this.currentEffect.slot = i;
            // a new effect takes over the phase of the first one already running
            if((this.offsetCount = leftLamps.size) != 0) {
                this.currentEffect.phase = this.leftLamps.get(0).phase;
            }
            this.leftLamps.add(this.currentEffect);
        }
    }

    /**
     * Draws the creatures in one of two modes. While attracting, it draws only creatures that are
     * collidable or fading out. Otherwise, if not aiming and drawFallback is set, it draws all of
     * them. When neither holds, nothing is drawn.
     */
    protected void draw() {
        if (this.attracting) {
            this.listSize = activeCreatures.size;
            this.loopIndex4 = 0;
            while (loopIndex4 < this.listSize) {
                this.currentCreature = this.activeCreatures.get(loopIndex4);
                if (currentCreature.collidable || currentCreature.fadingOut) {
                    // Particle-firing creatures draw their sprite's current region at 1 by 1 world
                    // units; the others draw their own region, using the shared static speedScale
                    // and angleScale as width and height.
                    if (this.currentCreature.firesParticles) {
                        this.batch.draw(this.currentCreature.sprite.getRegion(), this.posX[loopIndex4], this.posY[loopIndex4], 1.0f, 1.0f);
                    } else {
                        this.batch.draw(this.currentCreature.region, this.posX[loopIndex4], this.posY[loopIndex4], ActorSpriteView.baseWidth, ActorSpriteView.baseHeight);
                    }
                }
                ++this.loopIndex4;
            }
            // Returning here keeps the fallback pass below from drawing the same creatures a
            // second time in one call.
            return;
        }
        if (!this.aiming && this.drawFallback) {
            // Unlike the attracting pass, no collidable or fadingOut filter applies here, so every
            // creature in the list is drawn.
            for (this.listSize = activeCreatures.size, this.loopIndex4 = 0; loopIndex4 < this.listSize; ++this.loopIndex4) {
                this.currentCreature = this.activeCreatures.get(this.loopIndex4);
                if (this.currentCreature.firesParticles) {
                    this.batch.draw(this.currentCreature.sprite.getRegion(), this.posX[this.loopIndex4], this.posY[this.loopIndex4], 1.0f, 1.0f);
                } else {
                    this.batch.draw(this.currentCreature.region, this.posX[this.loopIndex4], this.posY[this.loopIndex4], ActorSpriteView.baseWidth, ActorSpriteView.baseHeight);
                }
            }
        }
    }

    /**
     * Marks the world initialized and not finished and restarts the frame counter at zero.
     */
    protected void clearState() {
        this.initialized = true;
        this.finished = false;
        this.frameCount = 0;
    }

    /**
     * Acts only while a swap is in progress with a pending swap. It asks frame to draw its points,
     * then, when gravityOn is set and cells is not empty, gives every cell its selection hint in
     * list order.
     */
    protected void update() {
        if (this.isSwapping && this.hasPendingSwap2) {
            this.frame.drawPoints();
            // The size is read once before the loop, so cells added during the loop are not
            // visited.
            if ((this.updateCount = regionCells.size) > 0 && this.gravityOn) {
                this.updateIndex = 0;
                while (updateIndex < this.updateCount) {
                    regionCells.get(updateIndex).drawHighlight();
                    ++this.updateIndex;
                }
            }
        }
    }

    /**
     * Records a new extra limit and the auto-mode flag, resets extraCount2 to zero and sets
     * exploded; the same value goes to both extraLimit and lastLevelNumber.
     */
    protected void setLevelIndex(boolean autoMode, int extraLimit) {
        this.exploded = true;
        this.autoMode = autoMode;
        this.lastLevelNumber = extraLimit;
        this.extraLimit = extraLimit;
        this.extraCount2 = 0;
        // When syncSceneLimits is set, the scene's current slot takes the limit as both its live
        // and initial value. For example, extraLimit 5 with currentSlot 2 writes 5 to
        // extraLimits[2] and initialExtraLimits[2], so both arrays need an index for that slot.
        if (syncSceneLimits) {
            game.countdownValues[game.countdownIndex] = extraLimit;
            game.countdownStart[game.countdownIndex] = extraLimit;
        }
    }

    /**
     * When a reset is requested, this clears isReady, isSpecialPhase and finished4. It then makes
     * the scene apply its active or default mode, depending on game.mode.active, and flags the
     * scene for refresh either way.
     */
    protected void endFrame() {
        // resetRequested is not cleared here, so the reset runs again on every call while the flag
        // stays set.
        if (resetRequested) {
            this.isReady = false;
            this.isSpecialPhase = false;
            this.finished4 = false;
            if (game.transitionActive) {
                game.finishCreatureViaPortal();
                game.labelRefreshNeeded = true;
            } else {
                game.finishCurrentCreature();
                game.labelRefreshNeeded = true;
            }
        }
    }

    /**
     * Does nothing; onEnter and onExit below are empty as well, and since the class is final no
     * subclass can give them a body.
     */
    protected void onUpdate() {

    }

    protected void onEnter() {

    }

    protected void onExit() {

    }

    /*
     * The board's per-frame step and the calls that start its stages. No piece of the class holds
     * them: AnimatedSprite calls updateWorld2 once a frame, the swap code startMatchResolve,
     * startComboResolve and scheduleRefill, the effects resolveBoard, the cells refreshBoard and
     * finishGoals, the timers applyMoveMode. They are written from the routines they drive. The
     * cells and the effect lists advance first (the screen updates the paths). Each timed routine
     * then runs while the flag its starter raises is up; the ones
     * that test their own flags run every frame. Last comes the match cycle, once no piece moves,
     * no removal plays and no queued special waits: removed pieces leave placeholders, the refill
     * (ChainResolver.spawnUnits) runs until nothing falls, the board is scanned (squares, rows,
     * columns; crossings first) and cleared again, and when nothing matches and no move is left
     * the shuffle of updateRestart is started.
     */
    protected boolean matchResolvePending, comboResolvePending;
    protected final Pool<ComboEffect> comboEffectPool = new Pool<ComboEffect>() {
        @Override
        protected ComboEffect newObject() {
            return new ComboEffect();
        }
    };
    protected Array<ComboEffect> comboEffects = new Array<>();

    protected void updateWorld2(float delta) {
        for (int r = 0; r < cellGrid.size; r++) {
            Array<Unit> row = cellGrid.get(r);
            for (int c = 0; c < row.size; c++) {
                row.get(c).update(delta);
                // A broken chain or lock lets its cell and piece go once its delay is over.
                row.get(c).applyRelease(grid);
            }
        }
        for (int r = 0; r < grid.size; r++) {
            Array<ActorSpriteView> row = grid.get(r);
            for (int c = 0; c < row.size; c++) {
                row.get(c).step(delta);
            }
        }
        // New pieces stacked above a lane are shown as they fall in.
        ChainResolver.removeFallenPieces();
        // The level scene: its creatures, box pulse, score and star gauge, and the goal digits it draws.
        game.update(delta);
        game.updateScore(delta);
        game.updateAnswerDigits();
        // During the results intro the board's pieces fly apart (WorldRenderer draws them).
        if (hasRoute) {
            game2.update(delta);
        }
        for (int i = activeEffects.size - 1; i >= 0; i--) {
            BaseEffect effect = activeEffects.get(i);
            effect.update(delta);
            if (!effect.active) {
                activeEffects.removeIndex(i);
                leftLamps.removeValue(effect, true);
                rightLamps.removeValue(effect, true);
                effectPool.free(effect);
            }
        }
        for (int i = effects.size - 1; i >= 0; i--) {
            BaseEffect effect = effects.get(i);
            effect.update(delta);
            if (!effect.active) {
                effectPool.free(effects.removeIndex(i));
            }
        }
        for (int i = activeShots.size - 1; i >= 0; i--) {
            BaseEffect effect = activeShots.get(i);
            effect.update(delta);
            if (!effect.active) {
                effectPool.free(activeShots.removeIndex(i));
            }
        }
        for (int i = finishingShots.size - 1; i >= 0; i--) {
            BaseEffect effect = finishingShots.get(i);
            effect.update(delta);
            if (!effect.active) {
                effectPool.free(finishingShots.removeIndex(i));
            }
        }
        // the boosters' strikers (AnimatedSprite.applySkill), until they retire
        for (int i = activeEffects2.size - 1; i >= 0; i--) {
            StationaryEffect effect = activeEffects2.get(i);
            effect.update(delta);
            if (!effect.isAlive) {
                effectPool2.free(activeEffects2.removeIndex(i));
            }
        }
        // the combos' flashes (updatePhase2) and the walls' throws (advanceStages): each throw's
        // landing walls its cell (stashUnit), which saves the cell in the slot loopIndex, the
        // throw's own index
        for (loopIndex = 0; loopIndex < pendingEffects.size; loopIndex++) {
            pendingEffects.get(loopIndex).update(delta);
        }
        for (int i = pendingEffects.size - 1; i >= 0; i--) {
            if (!pendingEffects.get(i).isAlive) {
                effectPool2.free(pendingEffects.removeIndex(i));
            }
        }
        for (int i = particles.size - 1; i >= 0; i--) {
            Effect particle = particles.get(i);
            particle.update(delta);
            if (!particle.alive) {
                markerPool.free(particles.removeIndex(i));
            }
        }
        for (int i = obstacles.size - 1; i >= 0; i--) {
            Projectile shot = obstacles.get(i);
            shot.update(delta);
            if (!shot.alive) {
                obstaclePool.free(obstacles.removeIndex(i));
            }
        }
        for (int i = floatingSprites.size - 1; i >= 0; i--) {
            FloatingSprite sprite = floatingSprites.get(i);
            sprite.update(delta);
            if (!sprite.active) {
                arrowPool.free(floatingSprites.removeIndex(i));
            }
        }
        for (int i = sparkles.size - 1; i >= 0; i--) {
            SparkleParticle sparkle = sparkles.get(i);
            sparkle.update(delta);
            if (!sparkle.alive) {
                markerPool2.free(sparkles.removeIndex(i));
            }
        }
        // The pieces' score popups: the first to start in a frame raises the scene's count.
        ChainResolver.scoreActive = false;
        for (int i = entries.size - 1; i >= 0; i--) {
            ScoreDigits digits = entries.get(i);
            digits.update(delta);
            if (digits.done) {
                moverPool.free(entries.removeIndex(i));
            }
        }

        // Timed routines, in the order of the pieces that hold them.
        if (isMoving) {
            updatePhase(delta);
        }
        if (isDeferred) {
            updateFadeTimer(delta);
            // It restarts its timer when it acts, and acts once per start.
            if (fadeTimer == 0f) {
                isDeferred = false;
            }
        }
        updateTrigger(delta);
        if (endPending) {
            updateRestart(delta);
        }
        if (dropsRunning) {
            updateDrops(delta);
        }
        if (game != null && game.countdownActive) {
            update(delta);
        }
        if (completed) {
            updateElapsed(delta);
        }
        updatePauseTimer(delta);
        if (timerRunning) {
            updateWorld(delta);
        }
        renderByMode(delta);
        updateSignalTimers(delta);
        resolveMatches(delta);
        updateSounds(delta);
        updateFirstTimer(delta);
        if (hasAlternateMode) {
            updateRotation(delta);
            // The rotation ends with rotationApplied; the next turn is started by updatePhase.
            if (rotationApplied) {
                hasAlternateMode = false;
                rotationApplied = false;
            }
        }
        updateWave(delta);
        moveUnits(delta);
        updateActionQueue(delta);
        updatePhaseDelay(delta);
        // The reveal is armed with the delay animation (refreshBoard re-arms it when delayEnabled).
        if (delayEnabled) {
            updateReveal(delta);
        }
        // A combo's or special's phase runs till its release clears busy and dirty.
        if (busy || dirty) {
            updatePhase2(delta);
        }
        tickTimer(delta);
        if (hasAura) {
            advanceStages(delta);
        }
        if (isEnding) {
            update4(delta);
        }

        // The swap a drag asked for (BoardInputHandler leaves its direction in pendingAction): the
        // two pieces trade cells; one that makes no run and no special pair trades back at once.
        if (pendingAction != 0) {
            int direction = pendingAction;
            pendingAction = 0;
            TileSwapController swap = renderer.uiState;
            camera.snapPiecesBack(direction);
            if (swap.applySwap(direction)) {
                swap.completeSwap();
                startMatchResolve();
            } else {
                Vector2 back = new Vector2(swap.partnerPosition);
                swap.partnerPosition.set(swap.draggedPosition);
                swap.draggedPosition.set(back);
                swap.applySwap(direction <= 2 ? direction + 2 : direction - 2);
                camera.pickedPiece.isMoving = false;
                camera.pickedPiece = null;
                autoplay = true;
                canSelect = true;
            }
        }

        // The match cycle.
        if (comboResolvePending && !busy) {
            comboResolvePending = false;
            matchResolvePending = true;
        }
        if ((refillPending || matchResolvePending) && boardStill()) {
            clearRemovedPieces();
            if (refillPending) {
                // Each layer the level has spawns into its own lanes; the first also drops what can fall.
                boolean filled = ChainResolver.spawnUnits(grid, cellGrid, assets, config, true, false, speed);
                if (hasSecondLayer) filled |= ChainResolver.spawnUnits(grid, cellGrid, assets, config, false, true, speed);
                if (hasThirdLayer) filled |= ChainResolver.spawnUnits(grid, cellGrid, assets, config, false, false, speed);
                // When nothing more falls straight down, a piece beside a hole under an obstacle slides into it.
                if (!filled
                        && !ChainResolver.tryDropFromLeft(grid, cellGrid, speed) && !ChainResolver.tryDropFromRight(grid, cellGrid, speed)) {
                    refillPending = false;
                    matchResolvePending = true;
                }
            } else {
                matchResolvePending = false;
                // The last pass's neighbour hits (spreadToNeighbors) are done: their pieces may be hit again.
                for (ActorSpriteView hit : doneList) hit.applyNormalScale = false;
                doneList.clear();
                // Squares first: the row and column scans skip windows inside a square group of five.
                Array<Array<ActorSpriteView>> squares = ChainResolver.findMatchGroups();
                Array<Array<ActorSpriteView>> rows = ChainResolver.horizontal();
                Array<Array<ActorSpriteView>> columns = ChainResolver.vertical();
                if (squares.size + rows.size + columns.size > 0) {
                    // Pieces that count for a goal box are linked to it, so that they fly there as they clear.
                    updateTileLinks();
                    // resolveRuns takes the crossing runs out of both lists before the plain runs go.
                    ChainResolver.resolveRuns(rows, columns, grid, cellGrid);
                    ChainResolver.processRows(rows, true, grid, cellGrid);
                    ChainResolver.processRows(columns, false, grid, cellGrid);
                    ChainResolver.updateRows(squares, grid, cellGrid);
                    refillPending = true;
                } else if (ChainResolver.runRandomChecks(grid, cellGrid)) {
                    // No match and no move left: updateRestart shuffles the board after half a second.
                    endPending = true;
                    restartTimer = 0.0F;
                } else if (pendingStart || hasPendingStart || clearFailed || locked) {
                    // The move that ended the extras count has had its runs and cascades cleared
                    // and the board is still: the steps it started take their turn now (their
                    // pending starts wait on timerEnabled), and the board is scanned after them.
                    timerEnabled = matchResolvePending = true;
                } else if (matchResolvePending = isDeferred || goalPieceFlying()) {
                    // A pair's later stage still waits on its timer (beginFade), or a cleared piece
                    // still flies to a goal box, and its landing may close the goals: the board is
                    // scanned again till the stage has started or the piece has landed, before the level
                    // is lost or the board handed back.
                } else if (movesLimited && movesLeft <= 0 && game.boxCount > 0) {
                    // Out of moves with goals still open: the level is lost, and the continue offer shows.
                    config.failLevel();
                } else {
                    // The board has settled with a move left: the next swap may start, a new
                    // round with it (updateTrigger's resetRound), and the level's end sequence,
                    // AnimatedSprite's results intro, may run.
                    autoplay = game.boxCount > 0;
                    canSelect = triggerPending = game.boxCount > 0;
                    canAct = true;
                }
            }
        }
    }

    /**
     * True while nothing on the board moves, no removal or new special's flash plays, no special
     * waits its turn or plays its move (dirty) and no step of the extras is under way (its timed
     * move, a region's turn, a line's settle till its release, the walls' throws till the last
     * has landed, hasAura).
     */
    private boolean boardStill() {
        if (busy || dirty || isMoving || hasAlternateMode || completed || hasAura || !actionQueue.isEmpty() || BoardLogic.pendingTiles.size > 0) {
            return false;
        }
        for (int r = 0; r < grid.size; r++) {
            Array<ActorSpriteView> row = grid.get(r);
            for (int c = 0; c < row.size; c++) {
                ActorSpriteView piece = row.get(c);
                // A piece given a new target this frame (a line's shift) moves from the next step on.
                if (piece.moving || !piece.position.equals(piece.target) || piece.flashing || piece.charged && !piece.cleared) {
                    return false;
                }
            }
        }
        return true;
    }

    /** True while a cleared piece flies to its goal box, which counts it when it lands. */
    private boolean goalPieceFlying() {
        for (int i = 0; i < paths.size; i++) {
            if (paths.get(i).active && paths.get(i).collectable) {
                return true;
            }
        }
        return false;
    }

    /**
     * A piece whose removal has played leaves an empty placeholder (state 102) and an empty cell
     * (103, which the clearing code may have marked already), the pair spawnUnits drops pieces
     * into and fills: the refill is due.
     */
    private void clearRemovedPieces() {
        for (int r = 0; r < grid.size; r++) {
            Array<ActorSpriteView> row = grid.get(r);
            for (int c = 0; c < row.size; c++) {
                ActorSpriteView piece = row.get(c);
                Unit cell = cellGrid.get(r).get(c);
                if (piece.charged && piece.cleared && !piece.keepCell && (cell.state == 100 || cell.state == 103)) {
                    ActorSpriteView empty = blockPool.obtain();
                    empty.initAt(piece.position.x, piece.position.y, NO_MOVE, 102, false, false, assets, config, this, false);
                    empty.setCell(c, r);
                    row.set(c, empty);
                    cell.markForRefresh();
                    blockPool.free(piece);
                    refillPending = true;
                }
            }
        }
    }

    /** Starts the timed move of updatePhase: 0 slides the lines, 1 turns the regions, 3 and 4 end their phases. */
    protected void applyMoveMode(int mode) {
        moveMode = mode;
        moveTimer = 0.0F;
        isMoving = true;
    }

    /** After a plain swap: the matched runs are cleared once the board is still. */
    protected void startMatchResolve() {
        matchResolvePending = true;
    }

    /** After a special combo: the phase machine (updatePhase2) plays it, then the board is scanned. */
    protected void startComboResolve() {
        comboResolvePending = true;
    }

    /** Asks the match cycle for the refill and for the scan (a plain swap's scan is startMatchResolve's). */
    protected void scheduleRefill(boolean refill, boolean resolve) {
        refillPending |= refill;
        matchResolvePending |= resolve;
    }

    /** A batch of bombs has gone off: the board is scanned again. */
    protected void resolveBoard() {
        matchResolvePending = true;
    }

    /** The last drop of updateDrops has landed. */
    protected void onDropsFinished() {
        resolveBoard();
    }

    /** A cell has opened again (a lock released, a goal item taken): its pieces may match now. */
    protected void refreshBoard() {
        resolveBoard();
    }

    /** The last goal has closed: the level ends as the countdown end of update ends it. */
    protected void finishGoals() {
        levelComplete = true;
        levelRunning = false;
        showResults = true;
        markFinished();
        inputEnabled = false;
        resultsPending = true;
        ActorSpriteView.completeLevel(this, true);
    }

    /** A missile has reached a fighter: a finish waiting on the last goal is used up. */
    protected void onFighterHit() {
        if (pendingFinish) {
            pendingFinish = false;
            finishShown = false;
            finishTimer = 0;
        }
    }
}
