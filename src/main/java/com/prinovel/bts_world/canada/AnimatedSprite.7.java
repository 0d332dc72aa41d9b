/*
 * Prepares and starts one level of the board game on a reusable screen object. startLevel obtains
 * a World, a LevelState and a LevelScene from this screen's pools and copies the current stage's
 * targets and rule settings into them. It then loads the level file, builds the static backdrop
 * into the sprite cache, and resets HUD layout, music, the level timer, the helper layers and
 * every button, popup and animation flag. A new gesture detector becomes the input processor near
 * the end, after the board, camera and viewport are in place. The static glyph and panel fields
 * are shared by the whole class, so each startLevel call rewrites them for every instance.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Pooled, but the empty reset() clears nothing, so all per-level state is set again by startLevel;
 * a reused instance keeps whatever startLevel does not overwrite.
 */
final class AnimatedSprite extends BaseMenuScreen implements Pool.Poolable {
    /**
     * Static top edge of the HUD panel in world units; the timer box and score rows are placed
     * downward from it.
     */
    protected static float panelTop;
    /**
     * Static height of the bottom strip; the cached backdrop starts at this y and fills the rest
     * of the screen above it.
     */
    protected static float hudHeight;
    /**
     * Static per-digit widths for 0 to 9, written again by every startLevel call.
     */
    private static float[] sharedGlyphWidths;
    private static float sharedGlyphHeight;
    /**
     * The progressForGrowth array as passed in, kept by reference, not copied.
     */
    protected int[] phaseBounds;
    private boolean comboShown;
    private boolean hudDirty;
    private boolean comboFading;
    protected int playerIndex;
    private boolean streakShown;
    /**
     * The initialUnlocks array as passed in, kept by reference.
     */
    protected boolean[] levelFlags;
    private float timerBoxWidth;
    private boolean streakFading;
    private float timerBoxHeight;
    protected boolean multiHit;
    private float comboTimer;
    private float timerBoxX;
    protected TextureRegion[] pieceRegions;
    private float comboAlpha;
    private float timerBoxY;
    private float streakTimer;
    protected float movesBoxWidth;
    protected float movesBoxHeight;
    private boolean streakDone;
    protected float movesBoxX;
    private float streakAlpha;
    protected boolean pauseButtonDown;
    protected float movesBoxY;
    protected boolean dialogPending;
    protected boolean resumeButtonDown;
    private float scoreX;
    protected int pendingDialogType;
    protected boolean restartButtonDown;
    private float scoreY;
    protected boolean hintShown;
    protected boolean menuButtonDown;
    protected boolean bannerActive;
    protected boolean endHandled;
    protected float starWidth;
    protected boolean firstUpdate;
    protected boolean soundButtonDown;
    protected boolean winPopupShown;
    protected float starHeight;
    protected boolean musicButtonDown;
    protected boolean winPopupClosing;
    protected float starX;
    protected boolean helpButtonDown;
    protected boolean losePopupShown;
    protected float starY;
    boolean exitRequested;
    protected boolean nextButtonDown;
    protected boolean losePopupClosing;
    /**
     * Eleven widths: digits 0 to 9 by index, plus a narrower eleventh glyph at index 10.
     */
    private float[] scoreGlyphWidths;
    protected boolean retryButtonDown;
    protected boolean pausePopupShown;
    private float scoreGlyphHeight;
    protected boolean shopButtonDown;
    protected boolean bannerVisible;
    private float scoreGlyphSpacing;
    protected boolean closeButtonDown;
    protected boolean okButtonDown;
    protected boolean cancelButtonDown;
    protected boolean starOneShown;
    private float timerDigitsX;
    protected World world;
    protected boolean starTwoShown;
    private float timerDigitsY;
    protected boolean starThreeShown;
    private float scoreDigitsX;
    protected LevelState mapLayer;
    protected boolean starsDone;
    private float goalIconWidth;
    protected boolean inputLocked;
    protected boolean pausePopupClosing;
    private float goalIconHeight;
    private float frameDelta;
    protected boolean bannerGrowing;
    private float goalIconX;
    protected BoardGestureHandler gestureHandler;
    protected boolean bannerShrinking;
    private float goalIconY;
    protected boolean bannerDone;
    private float[] goalDigitWidths;
    protected boolean backButtonDown;
    protected float bannerTimer;
    private float timerBoxCurWidth;
    private float[] goalDigitHeights;
    protected boolean boosterArmed;
    protected float bannerHoldTimer;
    private float timerBoxCurHeight;
    private float[] smallDigitWidths;
    protected boolean boosterUsed;
    protected float bannerFadeTimer;
    private float timerBoxOffsetX;
    private float[] smallDigitOffsets;
    protected OrthographicCamera camera3;
    protected int tapCount;
    protected float bannerCurWidth;
    private float timerBoxOffsetY;
    private float[] largeDigitHeights;
    protected PolygonRegion overlayPolygon;
    protected Viewport viewport2;
    protected float bannerMaxWidth;
    protected float movesBoxCurWidth;
    private float[] largeDigitWidths;
    protected PolygonRegion framePolygon;
    protected float bannerCurHeight;
    protected float movesBoxCurHeight;
    private TextureRegion timerIcon;
    protected boolean rewardShown;
    protected float bannerMaxHeight;
    protected float movesBoxOffsetX;
    private TextureRegion movesIcon;
    protected boolean rewardAnimating;
    protected float bannerGrowSpeedX;
    protected float movesBoxOffsetY;
    private TextureRegion starIcon;
    protected boolean rewardClaimed;
    protected float bannerGrowSpeedY;
    private float timerScale;
    private TextureRegion[] digitRegions;
    protected boolean rewardClosing;
    protected boolean scorePulsing;
    private float movesScale;
    private TextureRegion[] smallDigitRegions;
    protected boolean rewardClosed;
    protected boolean movesPulsing;
    private float timerScaleSpeed;
    private TextureRegion[] largeDigitRegions;
    protected boolean rewardSkipped;
    private float movesScaleSpeed;
    private TextureRegion slashRegion;
    protected float rewardTimer;
    protected boolean timerPulsing;
    protected LevelScene levelMap;
    protected boolean levelStarted;
    protected boolean timerWarning;
    protected int levelType;
    private float introTimer;
    /**
     * After startLevel exactly one of modeA, modeB and modeC is true, chosen from the level type.
     */
    protected boolean modeA;
    private boolean startHandled;
    protected boolean modeB;
    protected boolean modeC;
    private boolean shakeActive;
    protected boolean inputEnabled;
    private boolean shakeDone;
    protected int levelOffset;
    private boolean flashActive;
    /**
     * The pool factories read assets2, batch and game from this screen, so those must be set
     * before the first obtain; new objects are only built when a pool has no free instance.
     */
    protected final Pool<World> worldPool = new Pool<World>() {
        @Override
        protected World newObject() {
            return new World(AnimatedSprite.this.assets2, AnimatedSprite.this.batch, AnimatedSprite.this.game);
        }
    };
    protected final Pool<LevelState> mapPool = new Pool<LevelState>() {
        @Override
        protected LevelState newObject() {
            return new LevelState(AnimatedSprite.this.assets2);
        }
    };
    protected final Pool<LevelScene> levelPool = new Pool<LevelScene>() {
        @Override
        protected LevelScene newObject() {
            return new LevelScene(AnimatedSprite.this.assets2);
        }
    };
    protected GameApp game;
    protected Assets assets2;
    protected TextureRegion backdropRegion;
    protected TextureRegion[] frames;
    private float bannerAlpha;
    private float bannerWidth;
    private float bannerHeight;
    protected ScorePanel scorePanel;
    protected BoardRenderer boardRenderer;
    protected EffectsLayer effectsLayer;
    protected GameDialog dialog;
    protected ParticleLayer particleLayer;
    protected ComboDisplay comboDisplay;
    protected LevelTimer levelTimer;
    protected Vector3 touchPoint;
    protected Tutorial tutorial;

    /**
     * Level numbers in AppContext.config.level are 1-based and are used as level − 1 to index gM,
     * GTMO and gTMT, so a level of 0 or past the table length throws. Difficulty is stored only as
     * playerIndex.
     */
    public void startLevel(String levelInfoPath, String roomDataPath, int[] levelProgress, int difficulty, boolean autoSpawn,
            boolean spawnRandom, boolean forcePi2, int levelIndex, int[] progressForGrowth, boolean[] initialUnlocks) {
        this.inputEnabled = true;
        this.exitRequested = false;
        this.dialogPending = false;
        this.firstUpdate = true;
        (this.world = this.worldPool.obtain()).setup(this.assets2, roomDataPath, this, levelProgress, autoSpawn, spawnRandom, forcePi2);
        this.mapLayer = this.mapPool.obtain();
        // Type 0 selects modeA, type 1 modeB, and any other value, for example 2, modeC. The map
        // layer only has B and C flags, so modeA shows there as both false.
        int type = this.assets2.maps.mapInfo.gM[AppContext.config.level - 1];
        this.levelType = type;
        this.levelFlags = initialUnlocks;
        if (type == 0) {
            this.modeA = true;
            this.modeB = false;
            this.modeC = false;
            this.mapLayer.modeB = false;
            this.mapLayer.modeC = false;
        } else if (type == 1) {
            this.modeA = false;
            this.modeB = true;
            this.modeC = false;
            this.mapLayer.modeB = true;
            this.mapLayer.modeC = false;
        } else {
            this.modeA = false;
            this.modeB = false;
            this.modeC = true;
            this.mapLayer.modeB = false;
            this.mapLayer.modeC = true;
        }
        this.playerIndex = difficulty;
        // The cache is cleared here and refilled between beginCache and endCache further down, so
        // the old level's backdrop cannot be drawn.
        this.spriteCache.clear();
        this.game.currentScreen = this;
        this.mapLayer.init(this.spriteCache, this.batch, this.world, this.assets2, this, this.world.random);
        GameApp app = this.game;
        (this.levelMap = this.levelPool.obtain()).init(this.world, this.mapLayer);

        // copy the targets of the current stage from the level info
        LevelScene scene = this.levelMap;
        World.LevelInfo info = scene.world.levelInfo;
        int[][] targets = scene.targets = info.mT;
        int stage = scene.stageIndex;
        // targetsDone gets one false entry per target of the current stage.
        scene.targetsDone = new boolean[(scene.currentTargets = targets[stage]).length];
        // The whole mN table is kept in targetCounts, while remaining and required are sized from
        // the current stage's row only.
        int length = (scene.targetCounts = info.mN)[stage].length;
        scene.remaining = new int[length];
        scene.required = new int[length];
        int index = 0;
        // Copies the stage's counts into two separate arrays, so changing remaining leaves
        // required intact; with a row of {10, 5} both become {10, 5}. loopIndex ends equal to
        // remaining.length.
        while (true) {
            scene.loopIndex = index;
            int[] remaining = scene.remaining;
            if (index >= remaining.length) {
                break;
            }
            int[][] counts = scene.targetCounts;
            int currentStage = scene.stageIndex;
            remaining[index] = counts[currentStage][index];
            scene.required[index] = counts[currentStage][index];
            index++;
        }
        World sceneWorld = scene.world;
        World.LevelInfo sceneInfo = sceneWorld.levelInfo;
        boolean[][] cMN = sceneInfo.cMN;
        int stageIndex = scene.stageIndex;
        boolean[] stageMarks = cMN[stageIndex];
        // Both counters start at the number of targets in the current stage.
        scene.targetsLeft = scene.targetCount = scene.currentTargets.length;
        sceneWorld.specialRuleEnabled = sceneInfo.BLCMS4E[stageIndex];
        // The assignment inside the condition stores the flag; position, type and move type are
        // copied only when it is true and are otherwise left as they were on the world.
        if (sceneWorld.specialBlockEnabled = sceneInfo.sBLCM[stageIndex]) {
            sceneWorld.specialBlockX = sceneInfo.sBLCX[stageIndex];
            sceneWorld.specialBlockY = sceneInfo.sBLCY[stageIndex];
            sceneWorld.specialBlockType = sceneInfo.sBLCT[stageIndex];
            sceneWorld.specialBlockMoveType = sceneInfo.sBLMT[stageIndex];
        }
        LevelScene levelScene = this.levelMap;
        World.LevelInfo levelInfo = levelScene.world.levelInfo;
        // singleColor is true only when cT has exactly one entry.
        levelScene.singleColor = (levelScene.colors = levelInfo.cT).length == 1;
        levelScene.bonusModes = levelInfo.IBMO;
        levelScene.bonusTypes = levelInfo.iBMT;
        levelScene.tileEffects = levelInfo.iTE;
        levelScene.fallTypes = levelInfo.fT;
        levelScene.bubbleTypes = levelInfo.bbT;
        levelScene.lockTypes = levelInfo.lT;
        levelScene.lockCounts = levelInfo.lN;
        World currentWorld = this.world;
        // The world's tile set and the static GameSession.tileSet are set to the same object in
        // one step.
        GameSession.tileSet = currentWorld.tileSet = currentWorld.assets.tileSet;
        int mode = this.levelType;
        // Type 0 sets standardMode, type 1 runs prepare with the game, and any other type does
        // neither; standardMode is only ever set to true here.
        if (mode == 0) {
            currentWorld.standardMode = true;
        } else if (mode == 1) {
            levelScene.prepare(app);
        }
        LevelState layer = this.mapLayer;
        // The layer takes the world's levelData reference before the level file at levelInfoPath
        // is loaded.
        layer.levelData = layer.world.levelData;
        this.world.loadLevel(layer, levelInfoPath);
        // Grid size is read after loadLevel, and the board view then copies columns, rows and
        // cells from the world, so it matches the grid just loaded.
        this.mapLayer.loadGridSize();
        LevelState loaded = this.mapLayer;
        BoardView view = loaded.boardView;
        World viewWorld = view.world;
        view.columns = viewWorld.columns;
        view.rows = viewWorld.rows;
        view.cells = viewWorld.cells;
        // The camera and viewport belong to the map layer; the world's frame shares the same
        // camera, so both see the same view.
        OrthographicCamera camera = this.camera3 = loaded.camera;
        this.world.frame.camera = camera;
        this.viewport2 = loaded.viewport;

        // the board bounds never start below their minimum height
        LevelScene boundsScene = this.levelMap;
        // The top is boundsY plus scrollOffset; for example boundsY 2, offset −1.5 and minimum 1
        // give 0.5, so the bounds start at y 1 instead.
        float top = boundsScene.boundsY + boundsScene.world.scrollOffset;
        float minTop = boundsScene.minBoundsY;
        if (top < minTop) {
            boundsScene.bounds.set(boundsScene.boundsX, minTop, boundsScene.boundsWidth, boundsScene.boundsHeight);
        } else {
            boundsScene.bounds.set(boundsScene.boundsX, top, boundsScene.boundsWidth, boundsScene.boundsHeight);
        }
        this.pauseRequested = false;
        this.endHandled = false;
        this.levelOffset = levelIndex;
        this.phaseBounds = progressForGrowth;
        this.levelStarted = false;
        this.startHandled = false;
        resetVisuals();
        this.timerBoxCurWidth = this.timerBoxWidth;
        this.timerBoxCurHeight = this.timerBoxHeight;
        this.timerBoxOffsetX = 0.0f;
        this.timerBoxOffsetY = 0.0f;
        this.movesBoxCurWidth = this.movesBoxWidth;
        this.movesBoxCurHeight = this.movesBoxHeight;
        this.movesBoxOffsetX = 0.0f;
        this.movesBoxOffsetY = 0.0f;
        // A scale of 1 with a speed of 0 means the timer and moves boxes start unpulsed.
        this.timerScale = 1.0f;
        this.movesScale = 1.0f;
        this.timerScaleSpeed = 0.0f;
        this.movesScaleSpeed = 0.0f;
        this.hudDirty = true;
        // multiHit simply mirrors AppContext.bonusMode for this level.
        if (AppContext.bonusMode) {
            this.multiHit = true;
        } else {
            this.multiHit = false;
        }
        int stageNumber = AppContext.config.stage;
        if (stageNumber >= 5) {
            Integer.toString(stageNumber);
        } else {
            Integer.toString(stageNumber);
        }
        AppContext.currentScreen = this;
        AppContext.screenActive = true;
        computeDigits();

        // HUD layout in world units
        this.timerBoxWidth = 2.55625f;
        this.timerBoxHeight = 0.65f;
        this.timerBoxX = 1.14375f;
        // The 0.65-high timer box sits 0.2375 below the panel top; with panelTop 12 that gives y
        // 11.1125. The score row shares this y.
        float panelY = panelTop - 0.23750001f - 0.65f;
        this.timerBoxY = panelY;
        this.movesBoxWidth = 1.0f;
        this.movesBoxHeight = 0.89375f;
        this.movesBoxX = 0.96875f;
        float screenHeight = World.screenHeight;
        // The moves box and star icon are placed from the top of the screen; with a screen height
        // of 16 the moves box sits at y 15.00625.
        this.movesBoxY = screenHeight - 0.9937496f;
        this.scoreX = 5.0f;
        this.scoreY = panelY;
        this.starWidth = 0.85625f;
        this.starHeight = 0.91875f;
        this.starX = 4.79375f;
        this.starY = screenHeight - 1.0124998f;
        // Per-glyph widths for drawing the score; the ten digit widths match the shared static
        // table below.
        this.scoreGlyphWidths = new float[]{0.2625f, 0.2125f, 0.275f, 0.275f, 0.29375f, 0.25625f, 0.2625f, 0.275f, 0.2625f,
                0.25625f, 0.13125f};
        this.scoreGlyphHeight = 0.375f;
        this.scoreGlyphSpacing = 0.025f;
        this.timerDigitsX = 2.5875f;
        // Timer digits sit 0.1375 above the timer box's bottom edge.
        this.timerDigitsY = 0.13749999f + panelY;
        this.scoreDigitsX = 7.09375f;
        // Rewritten on every call, so all instances share the values set by the latest startLevel.
        sharedGlyphWidths = new float[]{0.2625f, 0.2125f, 0.275f, 0.275f, 0.29375f, 0.25625f, 0.2625f, 0.275f, 0.2625f,
                0.25625f};
        sharedGlyphHeight = 0.375f;
        this.goalIconWidth = 0.9625f;
        this.goalIconHeight = 0.3625f;
        this.goalIconX = 2.26875f;
        this.goalIconY = panelY + 0.14374998f;
        // Goal digits share one height but have per-digit widths, so numbers are laid out by
        // summing widths.
        this.goalDigitWidths = new float[]{0.2875f, 0.1875f, 0.3f, 0.2875f, 0.31875f, 0.275f, 0.275f, 0.275f, 0.275f, 0.275f};
        this.goalDigitHeights = new float[]{0.41875f, 0.41875f, 0.41875f, 0.41875f, 0.41875f, 0.41875f, 0.41875f, 0.41875f,
                0.41875f, 0.41875f};
        this.smallDigitWidths = new float[]{0.3375f, 0.375f, 0.33125f, 0.3375f, 0.325f, 0.34375f, 0.34375f, 0.34375f,
                0.34375f, 0.34375f};
        // Per-digit offsets used with the small digit regions; only digit 1 differs.
        this.smallDigitOffsets = new float[]{0.2f, 0.23125f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f};
        this.largeDigitHeights = new float[]{0.475f, 0.475f, 0.475f, 0.475f, 0.475f, 0.475f, 0.475f, 0.475f, 0.475f, 0.475f};
        this.largeDigitWidths = new float[]{0.24375f, 0.24375f, 0.24375f, 0.24375f, 0.24375f, 0.2375f, 0.2375f, 0.2375f,
                0.2375f, 0.2375f};
        Assets hudAssets = this.assets2;
        // HUD regions are taken from the assets object by reference, so they follow whatever the
        // assets hold.
        this.timerIcon = hudAssets.timerIcon;
        this.movesIcon = hudAssets.movesIcon;
        this.starIcon = hudAssets.starIcon;
        this.digitRegions = hudAssets.digitRegions;
        this.slashRegion = hudAssets.slashRegion;
        this.smallDigitRegions = hudAssets.smallDigitRegions;
        this.largeDigitRegions = hudAssets.largeDigitRegions;

        // Everything added until endCache lands in one cached block; the mode-specific build must
        // run inside this window to be part of it.
        this.spriteCache.beginCache();
        World cacheWorld = this.world;
        if (!cacheWorld.fixedLayout && !cacheWorld.tutorialLevel && !cacheWorld.bossLevel && !cacheWorld.bonusLevel) {
            if (this.modeA) {
                // The backdrop covers x 0 to screenWidth and y hudHeight to screenHeight, leaving
                // the HUD strip below it uncovered; then the mode's build adds its sprites to the
                // same cache.
                this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
                this.levelMap.buildModeA();
            } else if (this.modeB) {
                this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
                this.levelMap.buildModeB();
            } else if (this.modeC) {
                this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
                this.levelMap.buildModeC();
            }
        } else if (this.modeA) {
            this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
            this.levelMap.buildModeA();
        } else if (this.modeB) {
            this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
            this.levelMap.buildModeB();
        } else if (this.modeC) {
            this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
            this.levelMap.buildModeC();
        }
        // The id returned by endCache is what the map layer keeps for drawing this cached
        // backdrop.
        this.mapLayer.cacheId = this.spriteCache.endCache();
        running = true;
        finished = false;
        Assets assets = this.assets2;
        Maps.MapInfo mapInfo = assets.maps.mapInfo;
        boolean[] timedFlags = mapInfo.GTMO;
        AppContext.Config config = AppContext.config;
        int levelSlot = config.level - 1;
        boolean timed;
        // A level is timed only when its GTMO entry is set; untimedLevel is always the opposite of
        // timedLevel.
        if (timedFlags[levelSlot]) {
            int timeLimit = mapInfo.gTMT[levelSlot];
            timed = true;
        } else {
            timed = false;
        }
        timedLevel = timed;
        if (timed) {
            untimedLevel = false;
        } else {
            untimedLevel = true;
        }
        won = false;
        dialogOpen = false;
        lost = false;
        quitting = false;
        restarting = false;
        this.showingMenu = false;
        this.boosterArmed = false;
        this.boosterUsed = false;
        this.hintShown = false;
        this.music = assets.gameMusic;
        // Volume is set to 0.38 either way, but playback starts only when music is turned on in
        // the config.
        if (config.musicOn) {
            setVolume(0.38f);
            this.music.play();
            AppContext.config.musicOn = true;
        } else {
            setVolume(0.38f);
        }
        // The timer starts with the level's gTMT entry, indexed the same way as GTMO above.
        if (timedLevel) {
            this.levelTimer.start(this, this.assets2.maps.mapInfo.gTMT[AppContext.config.level - 1]);
        }
        // The helper layers are reset after the level is loaded; the board renderer and particle
        // layer receive the new world.
        this.boardRenderer.reset(this.world);
        this.effectsLayer.reset();
        this.scorePanel.reset();
        this.dialog.reset();
        this.particleLayer.reset(this.world);
        this.comboDisplay.reset();
        this.tutorial.reset(this);
        // The shared input router is pointed at this screen, and its flags are unlocked and
        // enabled for the new level.
        InputRouter router = this.game.router;
        router.screen = this;
        TouchState.Flags flags = router.flags;
        flags.locked = false;
        flags.enabled = true;

        // board touches go through a gesture detector
        BoardGestureHandler handler = this.gestureHandler = new BoardGestureHandler(this.mapLayer.boardView, this.world, this);
        // The libGDX arguments are half tap square size 40, tap count interval 0.4 s, long press
        // 1.1 s and max fling delay 0.15 s; setting it as the input processor replaces any earlier
        // one.
        GestureDetector detector = this.gestureDetector = new GestureDetector(40.0f, 0.4f, 1.1f, 0.15f, handler);
        Gdx.input.setInputProcessor(detector);
        this.overlay.setShown(false, this.game);
        // Every button-down flag is cleared so a press held at the end of the previous level
        // cannot carry into this one.
        this.pauseButtonDown = false;
        this.resumeButtonDown = false;
        this.restartButtonDown = false;
        this.menuButtonDown = false;
        this.soundButtonDown = false;
        this.musicButtonDown = false;
        this.helpButtonDown = false;
        this.nextButtonDown = false;
        this.retryButtonDown = false;
        this.shopButtonDown = false;
        this.closeButtonDown = false;
        this.okButtonDown = false;
        this.cancelButtonDown = false;
        this.backButtonDown = false;
        this.bannerActive = false;
        this.winPopupShown = false;
        this.starOneShown = false;
        this.starTwoShown = false;
        this.starThreeShown = false;
        this.starsDone = false;
        this.bannerVisible = false;
        this.winPopupClosing = false;
        this.losePopupClosing = false;
        this.scorePulsing = false;
        this.movesPulsing = false;
        this.losePopupShown = false;
        this.pausePopupShown = false;
        this.pausePopupClosing = false;
        // Banner and reward timers restart at zero so their animations begin from the start.
        this.bannerTimer = 0.0f;
        this.bannerFadeTimer = 0.0f;
        this.bannerHoldTimer = 0.0f;
        this.rewardAnimating = false;
        this.rewardClaimed = false;
        this.rewardClosing = false;
        this.rewardClosed = false;
        this.rewardSkipped = false;
        this.rewardTimer = 0.0f;
        this.rewardShown = false;
        this.timerPulsing = false;
        this.timerWarning = false;
        this.inputLocked = false;
        this.tapCount = 0;
        // Shake, flash and zoom effects and the combo and streak displays all start off and fully
        // transparent.
        shaking = false;
        flashing = false;
        zooming = false;
        this.shakeActive = false;
        this.shakeDone = false;
        this.comboShown = false;
        this.flashActive = false;
        this.comboFading = false;
        this.streakShown = false;
        this.streakFading = false;
        this.comboTimer = 0.0f;
        this.comboAlpha = 0.0f;
        this.streakTimer = 0.0f;
        this.streakDone = false;
        this.streakAlpha = 0.0f;
        ((com.badlogic.gdx.backends.android.j) Gdx.graphics).n();
        Assets regions = this.assets2;
        // Overlay and frame polygons and piece regions are taken from assets before initOverlays
        // runs, which follows them.
        this.overlayPolygon = regions.overlayPolygon;
        this.framePolygon = regions.framePolygon;
        this.pieceRegions = regions.pieceRegions;
        initOverlays();
        // All four side panels start hidden.
        toggleTopPanel(false);
        toggleLeftPanel(false);
        toggleRightPanel(false);
        toggleBottomPanel(false);
        // dialogPending was cleared at the top of this method, so this block runs only if a call
        // made during setup, several of which receive this screen, sets it again.
        if (this.dialogPending) {
            this.dialogPending = false;
            dialogOpen = true;
            int dialogType = this.pendingDialogType;
            // Pending types 0 to 3 open dialogs 1 to 4; any other value opens nothing, but the
            // dialog is still marked visible and animating.
            if (dialogType == 0) {
                this.dialog.open(1);
            } else if (dialogType == 1) {
                this.dialog.open(2);
            } else if (dialogType == 2) {
                this.dialog.open(3);
            } else if (dialogType == 3) {
                this.dialog.open(4);
            }
            GameDialog shownDialog = this.dialog;
            shownDialog.closing = false;
            // The dialog starts at its start y with alpha 0 and is updated once, so its entry
            // animation begins from hidden.
            shownDialog.posY = shownDialog.startY;
            shownDialog.alpha = 0.0f;
            shownDialog.update();
            GameDialog openDialog = this.dialog;
            openDialog.visible = true;
            openDialog.animating = true;
        }
        // With a banner width of 4 and height of 1, the maximum becomes 4.8 by 1.2, and the grow
        // speeds are 0.8 / 0.3 ≈ 2.67 and 0.2 / 0.3 ≈ 0.67 units per second; the growing flag
        // itself starts false.
        if (this.world.showBanner) {
            this.bannerActive = true;
            this.bannerVisible = true;
            this.bannerTimer = 0.0f;
            this.bannerHoldTimer = 0.0f;
            this.bannerFadeTimer = 0.0f;
            float width = this.bannerWidth;
            this.bannerCurWidth = width;
            float height = this.bannerHeight;
            this.bannerCurHeight = height;
            float maxWidth = this.bannerMaxWidth = width * 1.2f;
            float maxHeight = this.bannerMaxHeight = 1.2f * height;
            // grow to 120% over 0.3 seconds
            this.bannerGrowSpeedX = (maxWidth - width) / 0.3f;
            this.bannerGrowSpeedY = (maxHeight - height) / 0.3f;
            this.bannerGrowing = false;
            this.bannerShrinking = false;
            this.bannerDone = false;
        }
        ((com.badlogic.gdx.backends.android.j) Gdx.graphics).n();
    }

    /**
     * Left empty; a reused instance gets its state back through startLevel.
     */
    @Override
    public void reset() {
    }
}
