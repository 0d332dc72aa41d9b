/*
 * Builds the fixed layout for a pooled libGDX menu screen. The layout has a centred panel,
 * thirteen centred title banners at one height, and a bottom bar holding a left button and four
 * square slots. Each slot carries a one- or two-digit counter badge. The constructor takes the
 * running WorldGame and its shared assets, fills in all geometry in world units, and creates
 * helper panels that each get a reference to this screen. The four layout methods then place one
 * slot's icon, badge and digit positions, either at full size or shrunk to 95%. They read the
 * slot's digit fields, so those fields must be set before the call. The three pools build World,
 * WorldRenderer and LevelRenderer objects on demand from the screen's assets.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.common.util.helpers.GameUtils;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import java.util.Objects;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import java.util.Random;

/**
 * Implementing Pool.Poolable lets instances of this screen be recycled by a libGDX Pool, which
 * calls reset() when an object is freed.
 */
final class AnimatedSprite extends BaseMenuScreen implements Pool.Poolable {
    /**
     * These statics are overwritten by every constructed instance, so all instances share the
     * values set by the most recent construction.
     */
    /**
     * Static, so every instance shares one view size; it sets the size of the full-screen shade
     * drawn while the map layer is paused.
     */
    protected static float viewWidth;
    protected static float viewHeight;
    protected static float groundHeight;
    protected static float slotScale;
	/**
	 * Indexed by each entry of digits. Every digit value must be a valid index here, or pulseScale
	 * throws ArrayIndexOutOfBoundsException.
	 */
    private static float[] segmentWeights;
	/**
	 * Passed as both the second and third argument of GameUtils.computeScale when pulseScale derives
	 * originY.
	 */
    private static float baseSize;
    /**
     * Indexed by digit value 0 to 9 and used by the layout methods as the width of each digit
     * glyph. For example, digit 1 is narrower at 0.12 than the others at 0.17, and 7 is 0.175.
     */
    // Width scale for each frame, relative to the slot size
    // Width of each digit glyph, indexed by the digit
    private static final float[] FRAME_SCALES = {0.17F, 0.12F, 0.17F, 0.17F, 0.17F, 0.17F, 0.17F, 0.175F, 0.17F, 0.17F};
    private static final float[] BADGE_SIZES = {0.8125F, 0.8125F, 0.9375F, 1.125F};
    private static final float[] BADGE_SIZES_LARGE = {0.83125F, 0.83125F, 0.9625F, 1.15625F};
    /**
     * Each inset centres a badge of the matching size inside a 1.125-unit square, for example
     * (1.125 - 0.8125) / 2 = 0.15625.
     */
    private static final float[] BADGE_INSETS = {(1.125F - BADGE_SIZES[0]) / 2.0F,
            (1.125F - BADGE_SIZES[1]) / 2.0F,
            (1.125F - BADGE_SIZES[2]) / 2.0F,
            (1.125F - BADGE_SIZES[3]) / 2.0F};
    /**
     * The same centring rule applies to the larger sizes, for example (1.125 - 0.83125) / 2 =
     * 0.146875.
     */
    private static final float[] BADGE_INSETS_LARGE = {(1.125F - BADGE_SIZES_LARGE[0]) / 2.0F,
            (1.125F - BADGE_SIZES_LARGE[1]) / 2.0F,
            (1.125F - BADGE_SIZES_LARGE[2]) / 2.0F,
            (1.125F - BADGE_SIZES_LARGE[3]) / 2.0F};
    /**
     * Two ascending thresholds (the level's rTS) compared against the level's score when the intro
     * hands off to the paused panel. The array must hold at least two entries, though the second
     * is read only once the score reaches the first.
     */
    /**
     * The progressForGrowth array as passed in, kept by reference, not copied.
     */
    protected int[] phaseBounds;
    private float fadeAlpha;
    private float fadeTimer;
    private float shakeTimer;
    private boolean fading;
    /**
     * Never set: the stars compare the level's score, ChainResolver.scoreTotal, with phaseBounds.
     */
    protected int phaseIndex;
    private float shakeOffsetX;
    private boolean shaking;
    private float shakeOffsetY;
    private boolean pulsing;
    protected int playerIndex;
    protected boolean blinking;
   /**
    * One flag per slot, indexed 0 to 3. A false entry makes that portrait draw grey in both
    * branches of drawSlots, so the array needs at least four entries.
    */
    /**
     * The initialUnlocks array as passed in, kept by reference.
     */
    protected boolean[] levelFlags;
    private float pulseTimer;
    private float pulseScale;
    /**
     * Filled by computeDigits with the least significant digit at index 0, so 407 is stored as {7,
     * 0, 4}.
     */
	/**
	 * Each element selects a weight in segmentWeights. The array length sets how many weights
	 * pulseScale sums into totalWeight.
	 */
    private int[] digits;
    private boolean scrolling;
    private float blinkTimer;
    private float blinkAlpha;
    protected boolean countersVisible;
    private float scrollX;
    private float scrollY;
    private float scrollSpeed;
    protected TextureRegion[] digitRegions;
    private float zoomLevel;
    private float zoomTarget;
    private float zoomSpeed;
    protected boolean firstSingleDigit;
    private float cameraStartX;
    private float cameraStartY;
    protected float resultX;
    protected int firstTensDigit;
    private float cameraTargetX;
    protected float resultY;
    protected int firstOnesDigit;
    private boolean zooming;
    private float cameraTargetY;
    protected float resultWidth;
    protected float firstTensX;
    private float cameraTimer;
    protected boolean started;
    private float introTimer;
    protected float resultHeight;
    protected float firstOnesX;
    protected boolean waitingForInput;
    protected boolean paused;
    private float introAlpha;
    private float outroTimer;
    protected float digitsY;
    protected int selectedSlot;
    protected boolean finished;
    private float outroAlpha;
    private float hintTimer;
    protected boolean secondSingleDigit;
    protected boolean inputBlocked;
    protected boolean gameOver;
    protected boolean introDone;
    protected boolean outroDone;
    protected float popupX;
    protected int secondTensDigit;
    protected boolean resultShown;
    protected boolean exitRequested;
    protected boolean restartRequested;
    private float hintAlpha;
    protected float popupY;
    protected int secondOnesDigit;
    protected boolean touchDown;
    protected boolean touchHandled;
    private float bannerX;
    protected float popupWidth;
    protected float secondTensX;
    protected boolean slotSelected;
    protected boolean slotLocked;
    private float bannerY;
    protected float popupHeight;
    protected float secondOnesX;
    boolean resumed;
    protected boolean processing;
    protected boolean pendingTransition;
    private float bannerScale;
    private float[] waveOffsets;
    protected boolean thirdSingleDigit;
    int rewardCount;
    /**
     * Set by a button touch and cleared by handleBackAction, which then acts on whichever single
     * choice flag is set.
     */
    protected boolean pendingMenuAction;
    /**
     * Gate for the whole entry block: while it is false no entry advances, even if its own flag is
     * set. Each entry clears it together with its own flag when it ends.
     */
    protected boolean animationActive;
    protected float scoreX;
    protected float bannerTimer;
    protected int thirdTensDigit;
    int rewardIndex;
    protected boolean pendingStart;
    /**
     * Must be set before the intro can hand off to the paused levelCompletePanel. Until then the
     * intro keeps drawing at its settled size.
     */
    protected boolean introArmed;
    protected float scoreY;
    private float bannerAlpha;
    protected int thirdOnesDigit;
    /**
     * Selects the outro entry, which ends after 1.3 s and then sets outroDone2.
     */
    protected boolean outroActive;
    protected boolean updatePending;
    private float popupScale;
    protected boolean rebuildList;
    protected boolean markedForRemoval;
    protected float bestX;
    /**
     * Reset to 0 by both beginEntrance and beginExit, so entrance and exit share one timer and
     * cannot run at the same time without clobbering it.
     */
    protected float popupTimer;
    protected float thirdTensX;
    protected int score;
    protected int targetScore;
    private float popupAlpha;
    private float arrowX;
    private float arrowY;
    /**
     * Shared game state. Its paths are updated every frame, and the entries and the intro write
     * its flags.
     */
    protected World world;
    private float arrowTimer;
    protected boolean firstSlotActive;
    protected float bestY;
    private float arrowBob;
    protected float thirdOnesX;
    protected int bestScore;
    private float glowAlpha;
    protected boolean secondSlotActive;
    private float glowTimer;
    private float sparkleTimer;
    protected boolean fourthSingleDigit;
    protected int roundCount;
    /**
     * Rendered first each frame, so everything else renderFrame draws appears over it.
     */
    protected WorldRenderer mapLayer;
    private float sparkleX;
    protected boolean thirdSlotActive;
    private float sparkleY;
    private float sparkleScale;
    protected int fourthTensDigit;
    float frameTime;
    protected boolean worldReady;
    private float coinTimer;
    protected boolean fourthSlotActive;
    private float coinX;
    private float coinY;
    protected int fourthOnesDigit;
    private float coinScale;
    protected boolean firstSlotPressed;
    private float starTimer;
    private float starScale;
    protected float fourthTensX;
    protected Popup popup;
    private float starAlpha;
    protected boolean secondSlotPressed;
    private float ribbonTimer;
    private float ribbonY;
    protected float fourthOnesX;
    private float tickTimer;
    protected boolean thirdSlotPressed;
    private boolean cameraMoving;
    private float[] starXs;
    protected boolean fourthSlotPressed;
    protected float stateTime;
    private float countdownTimer;
    private float[] starYs;
    protected float worldWidth;
    protected boolean leftButtonPressed;
    protected float animTime;
    private float countdownScale;
    private float[] starScales;
    protected float worldHeight;
    protected boolean rewardPending;
    protected float roundTime;
    private float countdownAlpha;
    private float[] sparkleXs;
    protected int stageIndex;
    protected float cameraX;
    private float dialogTimer;
    private float[] sparkleYs;
    protected PolygonRegion bodyRegion;
    protected int moveCount;
    protected float cameraY;
    protected float rewardX;
    private float[] sparkleScales;
    protected PolygonRegion shadowRegion;
    protected int turnCount;
    protected float cameraZoom;
    protected float rewardY;
    private TextureRegion starRegion;
    protected boolean rewardShown;
    protected float touchX;
    protected float rewardWidth;
    private TextureRegion sparkleRegion;
    /**
     * Written at the start of render and again just before renderFrame, so after a drawn frame it
     * holds the time just before renderFrame.
     */
    long lastFrameTime;
    protected boolean popupVisible;
    /**
     * Touch y in world units, written together with timeScale by handleTouchDown.
     */
    protected float touchY;
    protected float rewardHeight;
    private TextureRegion arrowRegion;
    protected boolean popupClosing;
    protected float touchTime;
    private float dialogAlpha;
    private TextureRegion[] coinFrames;
    protected boolean tutorialActive;
    protected boolean tutorialDone;
    private float dialogScale;
    private TextureRegion[] starFrames;
    protected boolean soundOn;
    protected boolean musicOn;
    private float buttonPressTimer;
    private TextureRegion[] countdownFrames;
    protected boolean vibrationOn;
    protected boolean saveRequested;
    private float buttonScale;
    private TextureRegion ribbonRegion;
    protected float lastDelta;
    protected boolean loadRequested;
    private float tapTimer;
    private int coinFrame;
    protected LevelRenderer levelScene;
    protected boolean levelCleared;
    protected boolean levelFailed;
    private float tapX;
    private int starFrame;
    protected int levelType;
    private float tapY;
    private float dragStartX;
    private int countdownValue;
    protected boolean timerRunning;
    private boolean dragging;
    private float dragStartY;
    private int sparkleCount;
    protected boolean timerExpired;
    private float dragDeltaX;
    private int starCount;
    protected boolean bonusActive;
    private float dragDeltaY;
    private int hintIndex;
    private boolean introPlaying;
    protected boolean bonusCollected;
    private float swipeVelocity;
    private float idleTimer;
    private float waveTimer;
    private boolean outroPlaying;
    /**
     * Scratch count for applySkill; it is cleared before each spawning pass and incremented once
     * per TileClearEffect added to activeEffects2.
     */
   /**
    * Seeded by queueMoves with the number of effects started. onMoveCountdown decrements it.
    */
    protected int hitCount;
    private float waveAmplitude;
    private float bounceTimer;
    private float bounceOffset;
    private boolean hintVisible;
    /**
     * The four slot arrays are indexed 0 to 3 for the first to fourth slot, and each layoutXSlot
     * method writes only its own index.
     */
    protected float[] slotIconX = new float[4];
    protected float[] slotIconY = new float[4];
    protected float[] slotIconWidth = new float[4];
    protected float[] slotIconHeight = new float[4];
    private float[] slotIconScale = new float[4];
    private float[] badgeX = new float[4];
    private float[] badgeY = new float[4];
    private float[] badgeWidth = new float[4];
    private float[] badgeHeight = new float[4];
    /**
     * newObject runs only when obtain() finds the free list empty. It reads assets, batch and game
     * at that moment, so obtaining before the constructor body has assigned them would pass nulls.
     */
   /**
    * newObject reads assets2, batch and game only when the pool has to create a World. Those
    * fields must therefore be set before the first obtain; they need not be set at construction.
    */
    /**
     * The pool factories read assets2, batch and game from this screen, so those must be set
     * before the first obtain; new objects are only built when a pool has no free instance.
     */
    protected final Pool<World> worldPool = new Pool<World>() {
        @Override
        protected World newObject() {
            return new World(assets, batch, game);
        }
    };
    /**
     * Renderers are created lazily in the same way as worlds, with only the shared assets.
     */
    protected final Pool<WorldRenderer> mapPool = new Pool<WorldRenderer>() {
        @Override
        protected WorldRenderer newObject() {
            return new WorldRenderer(assets);
        }
    };
    /**
     * Level scenes are created lazily the same way and also depend on assets having been assigned
     * first.
     */
    protected final Pool<LevelRenderer> levelPool = new Pool<LevelRenderer>() {
        @Override
        protected LevelRenderer newObject() {
            return new LevelRenderer(assets);
        }
    };
    /**
     * Only ever counts up to one second and then drops back to exactly 0, rather than carrying the
     * extra time over.
     */
    protected float elapsedTime = 0.0F;
    boolean firstFrame = true;
    private float transitionTime = 0.0F;
    protected WorldGame game;
    protected Assets assets;
    protected TextureRegion backdropRegion;
    protected TextureRegion coverLitRegion;
    protected TextureRegion highlightRegion;
    protected TextureRegion[] portraitFrames;
    private float panelWidth;
    private float panelHeight;
    private float panelX;
    private float panelY;
    private float title1Width;
    private float title1Height;
    private float title1X;
    private float title1Y;
    private float title2Width;
    private float title2Height;
    private float title2X;
    private float title2Y;
    private float title3Width;
    private float title3Height;
    private float title3X;
    private float title3Y;
    private float title4Width;
    private float title4Height;
    private float title4X;
    private float title4Y;
    private float title5Width;
    private float title5Height;
    private float title5X;
    private float title5Y;
    private float title6Width;
    private float title6Height;
    private float title6X;
    private float title6Y;
    private float title7Width;
    private float title7Height;
    private float title7X;
    private float title7Y;
    private float title8Width;
    private float title8Height;
    private float title8X;
    private float title8Y;
    private float title9Width;
    private float title9Height;
    private float title9X;
    private float title9Y;
    private float title10Width;
    private float title10Height;
    private float title10X;
    private float title10Y;
    private float title11Width;
    private float title11Height;
    private float title11X;
    private float title11Y;
    private float title12Width;
    private float title12Height;
    private float title12X;
    private float title12Y;
    private float title13Width;
    private float title13Height;
    private float title13X;
    private float title13Y;
    private float firstSlotX;
    private float secondSlotX;
    private float thirdSlotX;
    private float fourthSlotX;
    private float leftButtonX;
    protected Rectangle barBounds;
    protected Rectangle leftButtonBounds;
    protected Rectangle firstSlotBounds;
    protected Rectangle secondSlotBounds;
    protected Rectangle thirdSlotBounds;
    protected Rectangle fourthSlotBounds;
    FPSLogger fpsLogger;
    /**
     * Reused for every touch and overwritten by set before each unprojection through viewport2.
     */
    protected Vector3 touchPoint;
    /**
     * Used only when a results window is shown in dirty mode, and unprojected through viewport
     * instead of viewport2.
     */
    protected Vector3 touchPoint2;
    protected FacebookManager session;
    private com.badlogic.gdx.audio.Sound clickClip;
    private com.badlogic.gdx.audio.Sound selectClip;
    private com.badlogic.gdx.audio.Sound confirmClip;
    private com.badlogic.gdx.audio.Sound cancelClip;
    private com.badlogic.gdx.audio.Sound rewardClip;
    private com.badlogic.gdx.audio.Sound failClip;
    private com.badlogic.gdx.audio.Sound popupClip;
    private com.badlogic.gdx.audio.Sound countdownClip;
    /**
     * Drawn only while overlayVisible is set, using the vignette and flash position, size and
     * alpha fields.
     */
    private PolygonRegion vignetteRegion;
    private PolygonRegion flashRegion;

    /**
     * Everything here is computed once per instance from the screen size captured at construction,
     * so a later change to World.screenWidth or World.screenHeight is not reflected until a new
     * instance is built.
     */
    protected AnimatedSprite() {
        // Requires the libGDX application to be running with a WorldGame as its listener,
        // otherwise the cast throws ClassCastException. Both game and assets are set here, before
        // any pool can build an object.
        Assets uiAssets = (game = (WorldGame) Gdx.app.getApplicationListener()).assets;
        assets = assets2 = uiAssets;
        this.backdropRegion = uiAssets.stbuRegion;
        coverLitRegion = uiAssets.stbdRegion;
        highlightRegion = uiAssets.ftbdRegion;
        portraitFrames = uiAssets.ftbImRegions;
        float offsetX = WorldGame.screenWidth;
        float offsetY = WorldGame.screenHeight;
        float scale = WorldGame.screenAspect;
        // Copies the world's screen size into the shared statics. Every horizontal centring below
        // uses the local width taken from this value.
        viewWidth = World.screenWidth;
        float height = World.screenHeight;
        viewHeight = panelTop = height;
        // Sets the bottom bar height. barBounds below spans from y 0 to 1.25, and the slots, which
        // reach up to 1.3125, stick slightly above it.
        groundHeight = hudHeight = 1.25F;
        slotScale = 0.7F;
        panelWidth = introBaseWidth = 6.4F;
        panelHeight = introBaseHeight = 3.5875F;
        float width = viewWidth;
        // The panel is centred horizontally with its bottom edge at half the view height. For a
        // 10-unit wide view, X = (10 - 6.4) / 2 = 1.8.
        panelX = introX = (width - 6.4F) / 2.0F;
        panelY = introY = 0.5F * height;
        title1Width = baseBounce = 5.35F;
        title1Height = baseHeight2 = 1.5625F;
        title1X = anchorX1 = (width - 5.35F) / 2.0F;
        // Every title is centred horizontally by (width - titleWidth) / 2, and every later title Y
        // is chained from this one, so all thirteen sit at 60% of the view height.
        title1Y = anchorY1 = height * 0.6F;
        title2Width = widthLeft = 7.61875F;
        title2Height = heightLeft = 1.75625F;
        title2X = anchorXCenter = (width - 7.61875F) / 2.0F;
        title2Y = anchorYCenter = title1Y;
        title3Width = widthRight = 4.24375F;
        title3Height = heightRight = 1.5625F;
        title3X = anchorXRight = (width - 4.24375F) / 2.0F;
        title3Y = anchorYRight = title2Y;
        title4Width = widthTimed = 6.375F;
        title4Height = heightTimed = 1.59375F;
        title4X = anchorXTimed = (width - 6.375F) / 2.0F;
        title4Y = anchorYTimed = title3Y;
        title5Width = startScaleX = 6.38125F;
        title5Height = heightOutro = 1.625F;
        title5X = anchorXOutro = (width - 6.38125F) / 2.0F;
        title5Y = anchorYOutro = title4Y;
        title6Width = exitX = 5.575F;
        title6Height = exitY = 1.875F;
        title6X = anchorXTop = (width - 5.575F) / 2.0F;
        title6Y = anchorYTop = title5Y;
        title7Width = widthWide = 7.59375F;
        title7Height = heightWide = 1.575F;
        title7X = anchorXWide = (width - 7.59375F) / 2.0F;
        title7Y = anchorYWide = title6Y;
        title8Width = widthLower = 6.4625F;
        title8Height = heightLower = 1.9F;
        title8X = anchorXLower = (width - 6.4625F) / 2.0F;
        title8Y = anchorYLower = title7Y;
        title9Width = widthExtra = 5.1F;
        title9Height = heightExtra = 1.8125F;
        title9X = anchorXExtra = (width - 5.1F) / 2.0F;
        title9Y = anchorYExtra = title8Y;
        title10Width = widthCorner = 5.88125F;
        title10Height = heightCorner = 1.8125F;
        title10X = anchorXCorner = (width - 5.88125F) / 2.0F;
        title10Y = anchorYCorner = title9Y;
        title11Width = widthFinal = 6.4625F;
        title11Height = heightFinal = 1.9F;
        // Titles 11 and 12 have the same 6.4625 width as title 8, so reusing its X gives the same
        // centring.
        title11X = anchorXFinal = title8X;
        title11Y = anchorYFinal = title10Y;
        title12Width = 6.4625F;
        title12Height = 1.9F;
        title12X = title11X;
        title12Y = title11Y;
        title13Width = 5.1F;
        title13Height = 1.88125F;
        // Title 13 shares the 5.1 width of title 9, so title 9's centred X applies unchanged.
        title13X = title9X;
        title13Y = title12Y;
        // the four slots and the left button share a 9-unit wide row centred on the screen
        float rowLeft = (width - 9.0F) / 2.0F;
        // The slots start 1.43125 into the row and step by about 1.44 units. With a width of 1.125
        // each, that leaves gaps of roughly 0.31, and the fourth slot ends at 6.875, inside the
        // 9-unit row.
        firstSlotX = drawX2 = 1.43125F + rowLeft;
        secondSlotX = drawY2 = 2.875F + rowLeft;
        thirdSlotX = drawY3 = 4.3125F + rowLeft;
        fourthSlotX = drawY4 = 5.75F + rowLeft;
        // The left button occupies 0.3875 to 1.1375 of the row, ending before the first slot
        // starts at 1.43125.
        leftButtonX = rowLeft + 0.3875F;
        coverX = leftButtonX;
        // Covers the full view width from the screen bottom up to groundHeight.
        barBounds = new Rectangle(0.0F, 0.0F, viewWidth, groundHeight);
        leftButtonBounds = new Rectangle(leftButtonX, 0.2625F, 0.75F, 0.8F);
        // Each slot's touch rectangle matches exactly the full-size icon rectangle that the layout
        // methods produce, so the smaller compact icon always lies inside the tappable area.
        firstSlotBounds = new Rectangle(firstSlotX, 0.1875F, 1.125F, 1.125F);
        secondSlotBounds = new Rectangle(secondSlotX, 0.1875F, 1.125F, 1.125F);
        thirdSlotBounds = new Rectangle(thirdSlotX, 0.1875F, 1.125F, 1.125F);
        fourthSlotBounds = new Rectangle(fourthSlotX, 0.1875F, 1.125F, 1.125F);
        // The helpers are built only after the geometry, bounds and assets above are set, so each
        // receives a fully laid-out screen through its second argument.
        pauseMenu = new CanadaMinigameActor(game, this);
        goalCard = new BounceSprite(game, this);
        levelCompletePanel = new LevelEndPanel(game, this);
        attackEffect = new LevelRewardView(game, this);
        continueOffer = new PlayerAnimator(game, this);
        dodgeEffect = new PrizeSpinPanel(game, this);
        tutorialPanel = new BounceButton(game, this);
        quitConfirmation = new BouncingCardView(game);
        fpsLogger = new FPSLogger();
        touchPoint = new Vector3();
        touchPoint2 = new Vector3();
        // The message window is inherited, not declared here. It is given this screen and the game so it
        // can act on both.
        window = new MicroWorldStatusPanel(this, game);
        // Takes the game's session reference rather than creating a new one, so state stays shared
        // with the rest of the game.
        session = game.facebookManager;
        Assets loaded = assets;
        clickClip = loaded.mg0Sound;
        selectClip = loaded.mg1Sound;
        confirmClip = loaded.mg2Sound;
        cancelClip = loaded.mg3Sound;
        rewardClip = loaded.mg4Sound;
        failClip = loaded.mg5Sound;
        popupClip = loaded.mg6Sound;
        countdownClip = loaded.ch0Sound;
        vignetteRegion = loaded.fin1Polygon;
        flashRegion = loaded.fin2Polygon;
        // The booster slots (draw): a slot's body, the empty slot and the count's digits.
        bodyRegion = polygonB = loaded.bsb0Polygon;
        frames = loaded.bnFrames;
    }

    // compact draws the slot icon and its counter badge at 95% size
    private void layoutFirstSlot(boolean compact) {
        // Treats FRAME_SCALES as per-digit widths. firstOnesDigit and firstTensDigit must be 0 to
        // 9, or the lookup throws ArrayIndexOutOfBoundsException.
        float[] digitWidths = FRAME_SCALES;
        if (compact) {
            float[] iconX = slotIconX;
            float slotX = this.firstSlotX;
            // The compact icon is 1.125 × 0.95 = 1.06875 wide. Shifting it by (1.125 - 1.06875) /
            // 2 = 0.028125 on each axis keeps it centred in the full slot square.
            iconX[0] = 0.028124988F + slotX;
            slotIconY[0] = 0.21562499F;
            slotIconWidth[0] = 1.06875F;
            slotIconHeight[0] = 1.06875F;
            float[] badgeXs = badgeX;
            // Compact badge values are the full-size badge scaled by 0.95 (0.5 becomes 0.475), and
            // its position is moved slightly left and up to stay on the shrunken icon's corner.
            badgeXs[0] = slotX + 0.784375F;
            float[] badgeYs = badgeY;
            badgeYs[0] = 0.17187499F;
            badgeWidth[0] = 0.475F;
            badgeHeight[0] = 0.475F;
            // When there is one digit, only firstOnesX is recomputed and firstTensX keeps whatever
            // value it had before.
            if (firstSingleDigit) {
                float left = badgeXs[0];
                // Centres one glyph in the badge. For digit 1 in compact mode, (0.475 - 0.12 ×
                // 0.95) / 2 = 0.1805 from the badge's left edge.
                firstOnesX = (0.475F - digitWidths[firstOnesDigit] * 0.95F) / 2.0F + left;
            } else {
                float left = badgeXs[0];
                int tens = firstTensDigit;
                // The pair's total width is tens + 0.0152 gap + ones, all at 95%, and the pair is
                // centred in the 0.475 badge. For digits 1 and 2: 0.114 + 0.0152 + 0.1615 =
                // 0.2907, so tensX = left + 0.09215.
                float tensX = firstTensX = (0.475F - digitWidths[tens] * 0.95F - 0.0152F - digitWidths[firstOnesDigit] * 0.95F) / 2.0F + left;
                // The ones digit starts just after the scaled tens glyph plus the scaled gap.
                // Continuing the example above, that is tensX + 0.114 + 0.0152.
                firstOnesX = digitWidths[tens] * 0.95F + tensX + 0.0152F;
            }
            // digitsY is one field shared by all four slots. Its value depends only on the compact
            // flag, so it reflects the mode of whichever slot was laid out last.
            digitsY = badgeYs[0] + 0.11875F;
            slotIconScale[0] = 0.95F;
        } else {
            // Full size uses the slot's own rectangle at 1.125 square, the same as
            // firstSlotBounds.
            float iconLeft = slotIconX[0] = this.firstSlotX;
            slotIconY[0] = 0.1875F;
            slotIconWidth[0] = 1.125F;
            slotIconHeight[0] = 1.125F;
            float[] badgeXs = badgeX;
            // The 0.5 badge starts 0.8 into the icon, so it overhangs the icon's right edge by
            // 0.175.
            badgeXs[0] = iconLeft + 0.8F;
            float[] badgeYs = badgeY;
            badgeYs[0] = 0.15625F;
            badgeWidth[0] = 0.5F;
            badgeHeight[0] = 0.5F;
            if (firstSingleDigit) {
                float left = badgeXs[0];
                // Centres one unscaled glyph in the 0.5 badge. For digit 7, (0.5 - 0.175) / 2 =
                // 0.1625 from the left.
                firstOnesX = (0.5F - digitWidths[firstOnesDigit]) / 2.0F + left;
            } else {
                float left = badgeXs[0];
                int tens = firstTensDigit;
                // Same centring of the pair, with a 0.016 gap. For digits 1 and 2: the total is
                // 0.12 + 0.016 + 0.17 = 0.306, so tensX = left + 0.097 and onesX = left + 0.233,
                // which leaves 0.097 on the right.
                firstOnesX = (firstTensX = (0.5F - digitWidths[tens] - 0.016F - digitWidths[firstOnesDigit]) / 2.0F + left) + digitWidths[tens] + 0.016F;
            }
            // At full size this gives 0.15625 + 0.125 = 0.28125, and compact mode gives 0.171875 +
            // 0.11875 = 0.290625.
            digitsY = badgeYs[0] + 0.125F;
            slotIconScale[0] = 1.0F;
        }
    }

    /**
     * Same geometry as the first slot, writing index 1 and the second-slot digit fields. Its
     * single-digit branch also leaves secondTensX unchanged.
     */
    private void layoutSecondSlot(boolean compact) {
        float[] digitWidths = FRAME_SCALES;
        if (compact) {
            float[] iconX = slotIconX;
            float slotX = this.secondSlotX;
            iconX[1] = 0.028124988F + slotX;
            slotIconY[1] = 0.21562499F;
            slotIconWidth[1] = 1.06875F;
            slotIconHeight[1] = 1.06875F;
            float[] badgeXs = badgeX;
            badgeXs[1] = slotX + 0.784375F;
            float[] badgeYs = badgeY;
            badgeYs[1] = 0.17187499F;
            badgeWidth[1] = 0.475F;
            badgeHeight[1] = 0.475F;
            if (secondSingleDigit) {
                float left = badgeXs[1];
                secondOnesX = (0.475F - digitWidths[secondOnesDigit] * 0.95F) / 2.0F + left;
            } else {
                float left = badgeXs[1];
                int tens = secondTensDigit;
                float tensX = secondTensX = (0.475F - digitWidths[tens] * 0.95F - 0.0152F - digitWidths[secondOnesDigit] * 0.95F) / 2.0F + left;
                secondOnesX = digitWidths[tens] * 0.95F + tensX + 0.0152F;
            }
            digitsY = badgeYs[1] + 0.11875F;
            slotIconScale[1] = 0.95F;
        } else {
            float iconLeft = slotIconX[1] = this.secondSlotX;
            slotIconY[1] = 0.1875F;
            slotIconWidth[1] = 1.125F;
            slotIconHeight[1] = 1.125F;
            float[] badgeXs = badgeX;
            badgeXs[1] = iconLeft + 0.8F;
            float[] badgeYs = badgeY;
            badgeYs[1] = 0.15625F;
            badgeWidth[1] = 0.5F;
            badgeHeight[1] = 0.5F;
            if (secondSingleDigit) {
                float left = badgeXs[1];
                secondOnesX = (0.5F - digitWidths[secondOnesDigit]) / 2.0F + left;
            } else {
                float left = badgeXs[1];
                int tens = secondTensDigit;
                secondOnesX = (secondTensX = (0.5F - digitWidths[tens] - 0.016F - digitWidths[secondOnesDigit]) / 2.0F + left) + digitWidths[tens] + 0.016F;
            }
            digitsY = badgeYs[1] + 0.125F;
            slotIconScale[1] = 1.0F;
        }
    }

    /**
     * Same geometry as the first slot, writing index 2 and the third-slot digit fields. The third
     * digits must also be 0 to 9 for the width lookup.
     */
    private void layoutThirdSlot(boolean compact) {
        float[] digitWidths = FRAME_SCALES;
        if (compact) {
            float[] iconX = slotIconX;
            float slotX = this.thirdSlotX;
            iconX[2] = 0.028124988F + slotX;
            slotIconY[2] = 0.21562499F;
            slotIconWidth[2] = 1.06875F;
            slotIconHeight[2] = 1.06875F;
            float[] badgeXs = badgeX;
            badgeXs[2] = slotX + 0.784375F;
            float[] badgeYs = badgeY;
            badgeYs[2] = 0.17187499F;
            badgeWidth[2] = 0.475F;
            badgeHeight[2] = 0.475F;
            if (thirdSingleDigit) {
                float left = badgeXs[2];
                thirdOnesX = (0.475F - digitWidths[thirdOnesDigit] * 0.95F) / 2.0F + left;
            } else {
                float left = badgeXs[2];
                int tens = thirdTensDigit;
                float tensX = thirdTensX = (0.475F - digitWidths[tens] * 0.95F - 0.0152F - digitWidths[thirdOnesDigit] * 0.95F) / 2.0F + left;
                thirdOnesX = digitWidths[tens] * 0.95F + tensX + 0.0152F;
            }
            digitsY = badgeYs[2] + 0.11875F;
            slotIconScale[2] = 0.95F;
        } else {
            float iconLeft = slotIconX[2] = this.thirdSlotX;
            slotIconY[2] = 0.1875F;
            slotIconWidth[2] = 1.125F;
            slotIconHeight[2] = 1.125F;
            float[] badgeXs = badgeX;
            badgeXs[2] = iconLeft + 0.8F;
            float[] badgeYs = badgeY;
            badgeYs[2] = 0.15625F;
            badgeWidth[2] = 0.5F;
            badgeHeight[2] = 0.5F;
            if (thirdSingleDigit) {
                float left = badgeXs[2];
                thirdOnesX = (0.5F - digitWidths[thirdOnesDigit]) / 2.0F + left;
            } else {
                float left = badgeXs[2];
                int tens = thirdTensDigit;
                thirdOnesX = (thirdTensX = (0.5F - digitWidths[tens] - 0.016F - digitWidths[thirdOnesDigit]) / 2.0F + left) + digitWidths[tens] + 0.016F;
            }
            digitsY = badgeYs[2] + 0.125F;
            slotIconScale[2] = 1.0F;
        }
    }

    /**
     * Same geometry as the first slot, writing index 3 and the fourth-slot digit fields. Like the
     * others, it overwrites the shared digitsY.
     */
    private void layoutFourthSlot(boolean compact) {
        float[] digitWidths = FRAME_SCALES;
        if (compact) {
            float[] iconX = slotIconX;
            float slotX = this.fourthSlotX;
            iconX[3] = 0.028124988F + slotX;
            slotIconY[3] = 0.21562499F;
            slotIconWidth[3] = 1.06875F;
            slotIconHeight[3] = 1.06875F;
            float[] badgeXs = badgeX;
            badgeXs[3] = slotX + 0.784375F;
            float[] badgeYs = badgeY;
            badgeYs[3] = 0.17187499F;
            badgeWidth[3] = 0.475F;
            badgeHeight[3] = 0.475F;
            if (fourthSingleDigit) {
                float left = badgeXs[3];
                fourthOnesX = (0.475F - digitWidths[fourthOnesDigit] * 0.95F) / 2.0F + left;
            } else {
                float left = badgeXs[3];
                int tens = this.fourthTensDigit;
                float tensX = fourthTensX = (0.475F - digitWidths[tens] * 0.95F - 0.0152F - digitWidths[fourthOnesDigit] * 0.95F) / 2.0F + left;
                fourthOnesX = digitWidths[tens] * 0.95F + tensX + 0.0152F;
            }
            digitsY = badgeYs[3] + 0.11875F;
            slotIconScale[3] = 0.95F;
        } else {
            float iconLeft = slotIconX[3] = this.fourthSlotX;
            slotIconY[3] = 0.1875F;
            slotIconWidth[3] = 1.125F;
            slotIconHeight[3] = 1.125F;
            float[] badgeXs = badgeX;
            badgeXs[3] = iconLeft + 0.8F;
            float[] badgeYs = badgeY;
            badgeYs[3] = 0.15625F;
            badgeWidth[3] = 0.5F;
            badgeHeight[3] = 0.5F;
            if (fourthSingleDigit) {
                float left = badgeXs[3];
                fourthOnesX = (0.5F - digitWidths[fourthOnesDigit]) / 2.0F + left;
            } else {
                float left = badgeXs[3];
                int tens = this.fourthTensDigit;
                fourthOnesX = (fourthTensX = (0.5F - digitWidths[tens] - 0.016F - digitWidths[fourthOnesDigit]) / 2.0F + left) + digitWidths[tens] + 0.016F;
            }
            digitsY = badgeYs[3] + 0.125F;
            slotIconScale[3] = 1.0F;
        }
    }

/*
 * Runs a looping squash-and-stretch pulse and draws four slot graphics. animate(deltaTime) steps a
 * set of size, offset and scale fields: width shrinks while height grows, or the reverse, and
 * pulseUp flips at 95% and 105% of baseWidth. draw() reads a separate set of fields, the per-slot
 * arrays and frame indices, to render slots 0 to 3. Each slot's level in AppContext.Config chooses
 * between bodyRegion with frame images and a bare polygonB. The class is Pool.Poolable, so its
 * instances can be recycled through a libGDX Pool.
 */




    private boolean drawNeeded;

    private float lastAngle;
    /**
     * Per-slot arrays indexed 0 to 3. draw() uses drawX as the base size for frame images. It
     * passes drawY, drawWidth, drawHeight and drawRotation as the four float arguments of the
     * region draw.
     */
    private float[] drawX = slotIconScale;
    private float[] drawY = badgeX;
    private float[] drawWidth = badgeY;
    private float[] drawHeight = badgeWidth;
    private float[] drawRotation = badgeHeight;
    private float[] pathPoints;
    protected float outerWidth;
    protected float innerHeight;
    private float dotSizeX;
    private float dotSizeY;
    protected float labelX;
    protected float innerScaleY;
    private float baseWidth;
    private float baseHeight;
    protected float pulseBadgeX;
    protected float pulseBadgeY;
   /**
    * Reused by queueMoves as the running count of effects it started. That count then becomes both
    * countdowns.
    */
    protected int frameIndex;
    /**
     * Indexed by firstSlot, indexSecond, indexThird and fourthSlot in animate(), so it must be
     * non-null and hold each of those indices.
     */
   /**
    * Digit widths indexed by digit value 0 to 9, plus an entry at index 10 that setTimeSeconds
    * also reads. The array therefore needs at least eleven entries.
    */
    private float[] digitWidths;
    private float scaleMulA;
    private float scaleMulB;
    private float halfDiffOuter;
    private float halfDiffInnerY;
    private float barScaleX;
    private float barScaleY;
    private float barOffX;
    private float barOffY;
    private float barOffX2;
    private float barOffY2;
    private float sideWobbleA;
    private float sideWobbleB;
    private float stepX;
    private float stepY;
    /**
     * Set by animate() to AppContext.config.level capped at 5. Values below zero are not raised.
     */
	/**
	 * Used here only as the loop counter of the weight sums in pulseScale.
	 */
    protected int clampedFrame;
    private float halfDiffX;
    private float halfDiffY;
    /**
     * True while the pulse narrows the width and raises the height. animate() flips it at the 95%
     * and 105% width limits.
     */
    private boolean pulseUp;
    private int firstSlot;
    private int indexSecond;
    private int indexThird;
    private int fourthSlot;
    private float frameStep;
    private float frameHeightScale;
    private float effectY;
    private float pulseY;
    private float effectW;
    protected float pathX;
    protected float pathY;
    protected boolean mirrorFirst;

    protected int frameIndexFirstLeft;
    protected int frameIndexFirstRight;

    protected float firstLeftX;
    protected float firstRightX;

    protected float baseY;
    protected boolean mirrorSecond;

    protected int frameIndexSecondLeft;
    protected int frameIndexSecondRight;

    protected float secondLeftX;
    protected float secondRightX;
    protected boolean mirrorThird;

    protected int frameIndexThirdLeft;
    protected int frameIndexThirdRight;

    protected float thirdLeftX;
    protected float thirdRightX;
    protected boolean mirrorFourth;

    protected int frameIndexFourthLeft;
    protected int frameIndexFourthRight;
    protected float fourthLeftX;
    private float scaleOffsetY;
    protected float fourthRightX;

    protected PolygonRegion polygonB;

    /**
     * Indexed by the same frame indices as FRAME_SCALES, so those indices must lie in 0..9 and
     * within this array's length.
     */
    protected TextureRegion[] frames;


    // Alternately squashes and stretches the sizes, flipping direction at the limits
    private void animate(float deltaTime) {
        float dx;
        float dy;
        int clamp5;
        float[] sizes = digitWidths;
        // Passed unchanged as the last argument of every GameUtils.computeScale call below.
        float rate = 2.0f;

        // One sweep between the limits takes 1.5 seconds for every value. Width moves 0.10 at
        // about 0.0667 per second, height 0.12 at 0.08, badgeX 0.08125 at about 0.0542, and the
        // scale multipliers 0.04 at about 0.0267. With deltaTime 0.1, dotSizeX drops by about
        // 0.0067 times baseWidth.
        if (pulseUp) {
            dx = -0.06666664f * deltaTime;
            stepX = dx;
            dy = 0.07999996f * deltaTime;
            stepY = dy;

            // The width is stepped before the limit test, so a large deltaTime can overshoot the
            // limit. The branch below snaps it back.
            dotSizeX = dotSizeX + dx * baseWidth;
            // At the lower limit, every value is set to its exact end value instead of being
            // stepped. This stops rounding drift from small steps building up across cycles, and
            // the next call moves the other way.
            if (dotSizeX <= baseWidth * 0.95f) {
                pulseUp = false;
                dotSizeX = baseWidth * 0.95f;
                dotSizeY = baseHeight * 1.06f;

                // These are centering offsets: half the gap between the base size and the current
                // size, negative when the current size is larger. For example, baseWidth 100 and
                // dotSizeX 95 give halfDiffX 2.5.
                halfDiffX = (baseWidth - dotSizeX) / 2.0f;
                halfDiffY = (baseHeight - dotSizeY) / 2.0f;

                labelX = outerWidth * 0.95f;
                innerScaleY = innerHeight * 1.06f;

                pulseBadgeX = 0.0625f;
                pulseBadgeY = (innerHeight - innerScaleY) / 2.0f;

                scaleMulA = 0.98f;
                scaleMulB = 1.02f;
                clamp5 = AppContext.config.level;
                int hi = 5;
                // Caps the level at 5. A negative level is kept as is.
                clampedFrame = clamp5 <= hi ? clamp5 : hi;
                halfDiffOuter = (outerWidth - labelX) / 2.0f;
                halfDiffInnerY = (innerHeight - innerScaleY) / 2.0f;
                timerScaleX = barScaleX = 0.95f;
                timerScaleY = barScaleY = 1.06f;

                // At the limit, the lerp inputs use the constants 0.95 and 1.06, the same values
                // just stored in barScaleX and barScaleY.
                barOffX = GameUtils.computeScale(sizes[firstSlot], 0.95f, sizes[firstSlot], rate);
                barOffY = GameUtils.computeScale(sizes[indexSecond], 0.95f, sizes[indexSecond], rate);
                barOffX2 = GameUtils.computeScale(sizes[indexThird], 0.95f, sizes[indexThird], rate);
                barOffY2 = GameUtils.computeScale(sizes[fourthSlot], 0.95f, sizes[fourthSlot], rate);
                sideWobbleA = GameUtils.computeScale(1.06f, frameHeightScale, frameHeightScale, rate);
                sideWobbleB = GameUtils.computeScale(0.95f, effectY, effectY, rate);
                pulseY = GameUtils.computeScale(1.06f, effectW, effectW, rate);
            } else {
                // Mid-sweep, the height and the remaining values step by dx and dy, which already
                // include deltaTime.
                halfDiffX = (baseWidth - dotSizeX) / 2.0f;
                dotSizeY = dotSizeY + dy * baseHeight;
                halfDiffY = (baseHeight - dotSizeY) / 2.0f;
                labelX = labelX + dx * outerWidth;
                pulseBadgeX = pulseBadgeX + 0.054166663f * deltaTime;
                innerScaleY = innerScaleY + dy * innerHeight;
                pulseBadgeY = (innerHeight - innerScaleY) / 2.0f;
                scaleMulA = scaleMulA - 0.026666641f * deltaTime;
                scaleMulB = scaleMulB + 0.026666641f * deltaTime;
                clamp5 = AppContext.config.level;
                int hi = 5;
                clampedFrame = clamp5 <= hi ? clamp5 : hi;
                halfDiffOuter = (outerWidth - labelX) / 2.0f;
                halfDiffInnerY = (innerHeight - innerScaleY) / 2.0f;
                // barScaleX and barScaleY move by the raw dx and dy, not multiplied by a base
                // size, so they track only the ratio.
                timerScaleX = barScaleX = barScaleX + dx;
                timerScaleY = barScaleY = barScaleY + dy;

                barOffX = GameUtils.computeScale(sizes[firstSlot], barScaleX, sizes[firstSlot], rate);
                barOffY = GameUtils.computeScale(sizes[indexSecond], barScaleX, sizes[indexSecond], rate);
                barOffX2 = GameUtils.computeScale(sizes[indexThird], barScaleX, sizes[indexThird], rate);
                barOffY2 = GameUtils.computeScale(sizes[fourthSlot], barScaleX, sizes[fourthSlot], rate);
                sideWobbleA = GameUtils.computeScale(barScaleY, frameHeightScale, frameHeightScale, rate);
                sideWobbleB = GameUtils.computeScale(barScaleX, effectY, effectY, rate);
                pulseY = GameUtils.computeScale(barScaleY, effectW, effectW, rate);
            }
        } else {
            // Mirrors the branch above: the width grows and the height shrinks until the width
            // reaches 105% of baseWidth.
            dx = 0.06666664f * deltaTime;
            stepX = dx;
            dy = -0.07999996f * deltaTime;
            stepY = dy;

            dotSizeX = dotSizeX + dx * baseWidth;
            // Example: baseWidth 100 and dotSizeX 104.9 with deltaTime 0.1 step to about 105.57.
            // That passes 105, so dotSizeX is snapped to 105 and pulseUp becomes true.
            if (dotSizeX >= baseWidth * 1.05f) {
                pulseUp = true;
                dotSizeX = baseWidth * 1.05f;
                dotSizeY = baseHeight * 0.94f;

                halfDiffX = (baseWidth - dotSizeX) / 2.0f;
                halfDiffY = (baseHeight - dotSizeY) / 2.0f;

                labelX = outerWidth * 1.05f;
                innerScaleY = innerHeight * 0.94f;

                // badgeX ends here at -0.01875 and at 0.0625 on the other limit, sweeping 0.08125
                // each way.
                pulseBadgeX = -0.01875f;
                pulseBadgeY = (innerHeight - innerScaleY) / 2.0f;

                scaleMulA = 1.02f;
                scaleMulB = 0.98f;
                clamp5 = AppContext.config.level;
                int hi = 5;
                clampedFrame = clamp5 <= hi ? clamp5 : hi;
                halfDiffOuter = (outerWidth - labelX) / 2.0f;
                halfDiffInnerY = (innerHeight - innerScaleY) / 2.0f;
                timerScaleX = barScaleX = 1.05f;
                timerScaleY = barScaleY = 0.94f;

                barOffX = GameUtils.computeScale(sizes[firstSlot], 1.05f, sizes[firstSlot], rate);
                barOffY = GameUtils.computeScale(sizes[indexSecond], 1.05f, sizes[indexSecond], rate);
                barOffX2 = GameUtils.computeScale(sizes[indexThird], 1.05f, sizes[indexThird], rate);
                barOffY2 = GameUtils.computeScale(sizes[fourthSlot], 1.05f, sizes[fourthSlot], rate);
                sideWobbleA = GameUtils.computeScale(0.94f, frameHeightScale, frameHeightScale, rate);
                sideWobbleB = GameUtils.computeScale(1.05f, effectY, effectY, rate);
                pulseY = GameUtils.computeScale(0.94f, effectW, effectW, rate);
            } else {
                halfDiffX = (baseWidth - dotSizeX) / 2.0f;
                dotSizeY = dotSizeY + dy * baseHeight;
                halfDiffY = (baseHeight - dotSizeY) / 2.0f;
                labelX = labelX + dx * outerWidth;
                pulseBadgeX = pulseBadgeX - 0.054166663f * deltaTime;
                innerScaleY = innerScaleY + dy * innerHeight;
                pulseBadgeY = (innerHeight - innerScaleY) / 2.0f;
                scaleMulA = scaleMulA + 0.026666641f * deltaTime;
                scaleMulB = scaleMulB - 0.026666641f * deltaTime;
                clamp5 = AppContext.config.level;
                int hi = 5;
                clampedFrame = clamp5 <= hi ? clamp5 : hi;
                halfDiffOuter = (outerWidth - labelX) / 2.0f;
                halfDiffInnerY = (innerHeight - innerScaleY) / 2.0f;
                timerScaleX = barScaleX = barScaleX + dx;
                timerScaleY = barScaleY = barScaleY + dy;

                barOffX = GameUtils.computeScale(sizes[firstSlot], barScaleX, sizes[firstSlot], rate);
                barOffY = GameUtils.computeScale(sizes[indexSecond], barScaleX, sizes[indexSecond], rate);
                barOffX2 = GameUtils.computeScale(sizes[indexThird], barScaleX, sizes[indexThird], rate);
                barOffY2 = GameUtils.computeScale(sizes[fourthSlot], barScaleX, sizes[fourthSlot], rate);
                sideWobbleA = GameUtils.computeScale(barScaleY, frameHeightScale, frameHeightScale, rate);
                sideWobbleB = GameUtils.computeScale(barScaleX, effectY, effectY, rate);
                pulseY = GameUtils.computeScale(barScaleY, effectW, effectW, rate);
            }
        }
    }



    private void draw() {
        // All four slots follow the same pattern, keyed by the slot's level in AppContext.Config.
        // Above zero draws bodyRegion, then one or two frame images. Zero or below draws only
        // polygonB with the same four floats.
        float[] scales = FRAME_SCALES;

        if(AppContext.config.tier1Reward>0) {
            // drawY, drawWidth, drawHeight and drawRotation fill the four float arguments after
            // the region, in that order, whatever their names suggest.
            batch.draw(bodyRegion, drawY[0], drawWidth[0], drawHeight[0], drawRotation[0]);
            // When mirrored, only the right-hand frame is drawn. Otherwise the left and right
            // frames are both drawn at baseY.
            if (mirrorFirst) {
                // Frame width is drawX times the frame's FRAME_SCALES entry, and height is a
                // quarter of drawX. With drawX[0] at 200 and frame index 1, that gives 24 by 50.
                batch.draw(frames[frameIndexFirstRight], firstRightX, baseY, drawX[0] * scales[frameIndexFirstRight], drawX[0] * 0.25F);
            } else {
                batch.draw(frames[frameIndexFirstLeft], firstLeftX, baseY, drawX[0] * scales[frameIndexFirstLeft], drawX[0] * 0.25F);
                batch.draw(frames[frameIndexFirstRight], firstRightX, baseY, drawX[0] * scales[frameIndexFirstRight], drawX[0] * 0.25F);

            }
        }else {
            // No frame images are drawn for a slot whose level is zero or below.
            batch.draw(polygonB, drawY[0], drawWidth[0], drawHeight[0], drawRotation[0]);

        }

        // Second slot, index 1, follows the same rules as the first.
        if(AppContext.config.tier2Reward>0) {
            // bodyRegion is drawn before the frames, so the frames land on top of it in the batch.
            batch.draw(bodyRegion, drawY[1], drawWidth[1], drawHeight[1], drawRotation[1]);
            if (mirrorSecond) {
                batch.draw(frames[frameIndexSecondRight], secondRightX, baseY, drawX[1] * scales[frameIndexSecondRight], drawX[1] * 0.25F);

            } else {
                batch.draw(frames[frameIndexSecondLeft], secondLeftX, baseY, drawX[1] * scales[frameIndexSecondLeft], drawX[1] * 0.25F);
                batch.draw(frames[frameIndexSecondRight], secondRightX, baseY, drawX[1] * scales[frameIndexSecondRight], drawX[1] * 0.25F);

            }
        }else {
            batch.draw(polygonB, drawY[1], drawWidth[1], drawHeight[1], drawRotation[1]);

        }
        // Third slot, index 2, follows the same rules as the first.
        if(AppContext.config.tier3Reward>0) {
            batch.draw(bodyRegion, drawY[2], drawWidth[2], drawHeight[2], drawRotation[2]);
            if (mirrorThird) {
                batch.draw(frames[frameIndexThirdRight], thirdRightX, baseY, drawX[2] * scales[frameIndexThirdRight], drawX[2] * 0.25F);
            } else {
                batch.draw(frames[frameIndexThirdLeft], thirdLeftX, baseY, drawX[2] * scales[frameIndexThirdLeft], drawX[2] * 0.25F);
                batch.draw(frames[frameIndexThirdRight], thirdRightX, baseY, drawX[2] * scales[frameIndexThirdRight], drawX[2] * 0.25F);

            }
        }else {
            batch.draw(polygonB, drawY[2], drawWidth[2], drawHeight[2], drawRotation[2]);

        }
        // Fourth slot, index 3, follows the same rules as the first.
        if(AppContext.config.tier4Reward>0) {
            batch.draw(bodyRegion, drawY[3], drawWidth[3], drawHeight[3], drawRotation[3]);
            if (mirrorFourth) {
                batch.draw(frames[frameIndexFourthRight], fourthRightX, baseY, drawX[3] * scales[frameIndexFourthRight], drawX[3] * 0.25F);

            }
            else{
                // The left frame is drawn before the right, so the right one lands on top where
                // they overlap.
                batch.draw(frames[frameIndexFourthLeft], fourthLeftX, baseY, drawX[3] * scales[frameIndexFourthLeft], drawX[3] * 0.25F);
                batch.draw(frames[frameIndexFourthRight], fourthRightX, baseY, drawX[3] * scales[frameIndexFourthRight], drawX[3] * 0.25F);

            }
        }else {
            batch.draw(polygonB, drawY[3], drawWidth[3], drawHeight[3], drawRotation[3]);

        }

    }

/*
 * Draws one frame of a level screen and runs a set of timed pop-up sprite animations over it.
 * renderFrame renders the map layer, the base screen and the world's paths, then advances
 * whichever single entry animation is flagged, then an optional tinted overlay, and finally either
 * one grayscale panel while paused or the intro pop-up while not. All entry animations and the
 * intro share one clock, one current size, one target size, one pair of rates and three one-shot
 * latches, so only one runs at a time, and whatever starts one must set that shared state first.
 */
/**
 * Extends the base menu screen, from which it takes the batch, camera, shader, the paused and
 * dirty flags and the panel flags read in renderFrame. As a Pool.Poolable it can be kept in a
 * libGDX Pool and reused rather than reallocated.
 */

    private float vignetteX;

    private float vignetteY;
    private float vignetteWidth;

    /**
     * One-shot latch for the final entry's sound. It is set when the sound plays and renderFrame
     * never clears it, so the sound plays once until other code clears it.
     */
    private boolean soundPlayed;

    private float vignetteHeight;

    /**
     * Seconds counted toward the 0.3 s sound delay of the final entry. It runs separately from
     * accumX and returns to zero when the sound fires.
     */
    private float soundTimer;

    /**
     * Alpha used to tint the vignette region while overlayVisible is set; the flash fields work
     * the same way with flashAlpha.
     */
    private float vignetteAlpha;
    private float flashX;
    private float flashY;
    private float flashWidth;
    private float flashHeight;
    private float flashAlpha;
    /**
     * When set, drawParts runs after the level-complete, attack or gameActive panel, so its output lies on top of
     * that panel.
     */
    protected boolean resetPending;
    /**
     * The entry flags are checked in a fixed order, finishedPhaseA first and finalEntryActive
     * last. Only the first flag that is set advances each frame, so a later flag waits until every
     * earlier one has ended.
     */
    protected boolean finishedPhaseA;
    protected boolean centerEntryActive;
    protected boolean rightEntryActive;
    protected boolean bottomEntryActive;

    /**
     * Loop counter for the per-frame path updates, paired with entityCount.
     */
    int entityIndex;

    /**
     * Selects the shorter entry, which appears after 0.3 s, ends after 1.3 s and triggers
     * saveCreaturePositions once.
     */
    protected boolean timedEntryActive;

    int entityCount;

    /**
     * Selects the entry that advances only while the screen is not paused. It plays the ready
     * sound and sets world.isTimedOut when it ends.
     */
    protected boolean finalEntryActive;
    protected boolean topEntryActive;

    protected boolean lowerEntryActive;
    protected boolean extraEntryActive;

    protected boolean cornerEntryActive;
    /**
     * One-shot gate for the saveCreaturePositions call at the end of the timed entry. It is
     * cleared as it fires.
     */
    protected boolean exitPending;

    /**
     * These three latches record that the 90%, 110% and 100% targets have been computed, so each
     * target is set only on the first frame of its window. renderFrame never clears them, so a new
     * animation needs them cleared first; otherwise it skips retargeting and keeps the old targets
     * and rates.
     */
    protected boolean isHovering;
    protected boolean isPressed;
    private float[] vertexData;

    /**
     * Seconds elapsed in the running entry or intro; every phase window is measured against it. It
     * is not reset when an animation ends.
     */
    protected float accumX;

    /**
     * Set while the intro pop-up should run. It advances only when the screen is not paused and
     * world.canAct is true.
     */
    protected boolean introActive;

    /**
     * Horizontal shift that keeps a resized sprite centred: half the difference between the
     * current width and the base width.
     */
    protected float offsetX2;

    /**
     * Vertical drift, which grows by 0.5 per second once the sprite is visible. renderFrame never
     * resets it.
     */
    protected float offsetY2;
    /**
     * Size drawn this frame. The width drives every clamp, and the height is snapped at the same
     * moment.
     */
    protected float currentWidth;
    /**
     * Target size for the current phase window; the clamp stops the size here.
     */
    protected float peakScaleX;
    protected float currentHeight;
    protected float peakScaleY;
    /**
     * Per-second rates added to the current size. From the second window on they are chosen so the
     * size reaches its target in one window length.
     */
    protected float scaleSpeedX;
    protected float heightSpeed;
    protected boolean outroDone2;

    /**
     * Its busy flag holds back the intro hand-off until it clears.
     */
    protected LevelRenderer levelMap;

    /**
     * When set, the vignette and flash regions are drawn over the entry sprite, each with its own
     * alpha.
     */
    protected boolean overlayVisible;

    /**
     * Base (100%) size of the intro sprite, drawn at introX and introY. The 90%, 110% and final
     * targets are computed from these.
     */
    private float introBaseWidth;
    private float introBaseHeight;
    private float introX;
    private float introY;
    /**
     * Base size pair for the finishedPhaseA entry, which is drawn at anchorX1 and anchorY1. Each
     * pair that follows has the same role: a base width and height for the 90%, 110% and 100%
     * targets, plus the anchor the sprite is centred on.
     */
    private float baseBounce;
    private float baseHeight2;
    private float anchorX1;
    private float anchorY1;
    private float widthLeft;
    private float heightLeft;
    private float anchorXCenter;
    private float anchorYCenter;
    private float widthRight;
    private float heightRight;
    private float anchorXRight;
    private float anchorYRight;
    private float widthTimed;
    private float heightTimed;
    private float anchorXTimed;
    private float anchorYTimed;
    /**
     * Base width of the outro entry, paired with heightOutro and drawn at anchorXOutro and
     * anchorYOutro.
     */
    private float startScaleX;
    private float heightOutro;
    private float anchorXOutro;
    private float anchorYOutro;
    /**
     * Base size of the bottom entry. That entry is positioned at anchorXTop and anchorYTop.
     */
    private float exitX;
    private float exitY;
    private float anchorXTop;
    private float anchorYTop;
    private float widthWide;
    private float heightWide;
    private float anchorXWide;
    private float anchorYWide;
    private float widthLower;
    private float heightLower;
    private float anchorXLower;
    private float anchorYLower;
    private float widthExtra;
    private float heightExtra;
    private float anchorXExtra;
    private float anchorYExtra;
    private float widthCorner;
    private float heightCorner;
    private float anchorXCorner;
    private float anchorYCorner;
    private float widthFinal;
    private float heightFinal;
    private float anchorXFinal;
    private float anchorYFinal;

    /**
     * Panels drawn in grayscale while paused. The inherited bool flags and resultsShown decide
     * which one is drawn.
     */
    protected LevelEndPanel levelCompletePanel;
    protected BounceSprite goalCard;
    protected LevelRewardView attackEffect;
    protected BouncingCardView quitConfirmation;
    protected PrizeSpinPanel dodgeEffect;
    protected BounceButton tutorialPanel;

    /**
     * The pause menu, drawn while pauseMenuShown is set.
     */
    protected CanadaMinigameActor pauseMenu;

    /**
     * Which panel is up while paused, one flag each (busy is the quit confirmation, gameActive
     * the continue offer, both inherited); resultsShown puts the coin shop over the last three.
     */
    protected boolean tutorialShown, pauseMenuShown, goalCardShown, levelCompleteShown, attackShown, resultsShown;

    /**
     * Called once per frame with the elapsed time in seconds. Drawing runs in this order: map
     * layer, base screen, shade, paths, world frame, entry sprite, overlay, then the paused panel
     * or the intro, so each later step draws on top. renderFrame never calls batch.begin yet draws
     * with the batch and ends it, so the batch must already be drawing when the first batch.draw
     * runs.
     */
    private void renderFrame(float dt) {
        mapLayer.render(dt);

        // Base screen drawing comes after the map layer so it appears over the map.
        draw();

        // Shades the whole view while the map layer is paused. It covers the map but not the paths
        // or sprites drawn after it.
        if (mapLayer.paused) {
            batch.draw(assets2.gsRegion, 0.0F, 0.0F, viewWidth, viewHeight);
        }

        // The size is read once, so paths appended during an update are first updated next frame.
        // An update must not shrink the array.
        entityCount = world.paths.size;
        entityIndex = 0;
        while (entityIndex < entityCount) {
            world.paths.get(entityIndex).update(dt);
            entityIndex++;
        }

        // The first flush sends everything queued so far before the world frame renders, so the
        // frame draws over it. The second flush does the same for anything queued during that
        // render and update.
        if (world.fixedLayout && world.needsRedraw) {
            batch.flush();
            world.frame.drawScene();
            world.update();
            batch.flush();
        }

        // Each entry sprite waits, grows to its peak, dips to 90%, overshoots to 110%,
        // then settles at full size while drifting upwards.
        if (animationActive) {
            // Each entry's timeline, measured by accumX: nothing is drawn until 0.5 s. Up to 0.8 s
            // the size grows at the preset rates, up to 0.9 s it shrinks to 90%, up to 0.95 s it
            // grows to 110%, and up to 1.0 s it returns to 100%. It then holds while drifting, and
            // the entry ends after 1.5 s.
            if (finishedPhaseA) {
                // The clock counts from the frame the entry is flagged, including the 0.5 s before
                // it is visible.
                accumX += dt;

                // Before 0.5 s the entry is neither sized nor drawn, so it stays hidden while the
                // clock runs.
                if (accumX > 0.5f) {
                    if (accumX <= 0.8f) {
                        // The first window uses scaleSpeedX, heightSpeed and peakScaleX as they
                        // stand, and renderFrame never sets them for this window, so they must be
                        // prepared when the entry starts.
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;

                        // Only the width is tested. The height is snapped to its target at the
                        // same moment, so the two always arrive together.
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        // Example: a base of 200 and a current width of 220 give 10. Drawing at
                        // the anchor minus 10 keeps the sprite centred on the same point.
                        offsetX2 = (currentWidth - baseBounce) / 2f;
                    } else if (accumX <= 0.9f) {
                        // The first frame of this window computes the 90% target and a rate that
                        // reaches it in the window length. Example: with base 200 and width 200,
                        // the target is 180 and the rate is (180 - 200) / 0.1 = -200 per second,
                        // so a 0.016 s frame shrinks the width by 3.2.
                        if (!isHovering) {
                            isHovering = true;

                            peakScaleX = baseBounce * 0.9f;
                            peakScaleY = baseHeight2 * 0.9f;

                            // The divisor is about 0.1 s, the length of the 0.8 to 0.9 window.
                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        // Applied on every frame of the window, including the frame that computed
                        // the rate.
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        // The size is shrinking here, so the clamp tests <= rather than >=; in the
                        // example it stops the width at 180 instead of letting it pass below.
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - baseBounce) / 2f;
                    } else if (accumX <= 0.95f) {
                        // Grows to 110% in about 0.05 s. Continuing the example from 180 with base
                        // 200: the target is 220 and the rate is (220 - 180) / 0.05 = 800 per
                        // second.
                        if (!isPressed) {
                            isPressed = true;

                            peakScaleX = baseBounce * 1.1f;
                            peakScaleY = baseHeight2 * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - baseBounce) / 2f;
                    } else if (accumX <= 1.0f) {
                        // Settles back to the base size. From 220 with base 200, the rate is (200
                        // - 220) / 0.05 = -400 per second, clamped at 200.
                        if (!finished) {
                            finished = true;

                            peakScaleX = baseBounce * 1.0f;
                            peakScaleY = baseHeight2 * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - baseBounce) / 2f;
                    }

                    // The drift runs in every window after 0.5 s, including the hold after 1.0 s,
                    // so the sprite rises 0.5 units over the whole span from 0.5 to 1.5 s.
                    offsetY2 += dt * 0.5f;
                    // Only the width is centred: the sprite grows from its bottom edge at the
                    // anchor plus the drift.
                    batch.draw(assets2.ms0Region, anchorX1 - offsetX2, anchorY1 + offsetY2, currentWidth, currentHeight);

                    // Clears the gate and this entry's own flag, but leaves accumX, the sizes and
                    // the latches as they are.
                    if (accumX > 1.5f) {
                        animationActive = false;
                        finishedPhaseA = false;
                    }
                }
            } else if (centerEntryActive) {
                accumX += dt;
                if (accumX > 0.5f) {
                    if (accumX <= 0.8f) {
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;

                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthLeft) / 2f;
                    } else if (accumX <= 0.9f) {
                        if (!isHovering) {
                            isHovering = true;

                            peakScaleX = widthLeft * 0.9f;
                            peakScaleY = heightLeft * 0.9f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthLeft) / 2f;
                    } else if (accumX <= 0.95f) {
                        if (!isPressed) {
                            isPressed = true;

                            peakScaleX = widthLeft * 1.1f;
                            peakScaleY = heightLeft * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthLeft) / 2f;
                    } else if (accumX <= 1.0f) {
                        if (!finished) {
                            finished = true;
                            peakScaleX = widthLeft * 1.0f;
                            peakScaleY = heightLeft * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthLeft) / 2f;
                    }
                    offsetY2 += dt * 0.5f;
                    batch.draw(assets2.ms1Region, anchorXCenter - offsetX2, anchorYCenter + offsetY2, currentWidth, currentHeight);

                    if (accumX > 1.5f) {
                        animationActive = false;
                        centerEntryActive = false;
                    }
                }
            } else if (rightEntryActive) {
                accumX += dt;
                if (accumX > 0.5f) {
                    if (accumX <= 0.8f) {
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;

                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthRight) / 2f;
                    } else if (accumX <= 0.9f) {
                        if (!isHovering) {
                            isHovering = true;
                            peakScaleX = widthRight * 0.9f;
                            peakScaleY = heightRight * 0.9f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthRight) / 2f;
                    } else if (accumX <= 0.95f) {
                        if (!isPressed) {
                            isPressed = true;

                            peakScaleX = widthRight * 1.1f;
                            peakScaleY = heightRight * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthRight) / 2f;
                    } else if (accumX <= 1.0f) {
                        if (!finished) {
                            finished = true;
                            peakScaleX = widthRight * 1.0f;
                            peakScaleY = heightRight * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthRight) / 2f;
                    }
                    offsetY2 += dt * 0.5f;
                    batch.draw(assets2.ms2Region, anchorXRight - offsetX2, anchorYRight + offsetY2, currentWidth, currentHeight);

                    if (accumX > 1.5f) {
                        animationActive = false;
                        rightEntryActive = false;
                    }
                }
            } else if (bottomEntryActive) {
                accumX += dt;
                if (accumX > 0.5f) {
                    if (accumX <= 0.8f) {
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - exitX) / 2f;
                    } else if (accumX <= 0.9f) {
                        if (!isHovering) {
                            isHovering = true;

                            peakScaleX = exitX * 0.9f;
                            peakScaleY = exitY * 0.9f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - exitX) / 2f;
                    } else if (accumX <= 0.95f) {
                        if (!isPressed) {
                            isPressed = true;

                            peakScaleX = exitX * 1.1f;
                            peakScaleY = exitY * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - exitX) / 2f;
                    } else if (accumX <= 1.0f) {
                        if (!finished) {
                            finished = true;
                            peakScaleX = exitX * 1.0f;
                            peakScaleY = exitY * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - exitX) / 2f;
                    }
                    offsetY2 += dt * 0.5f;
                    batch.draw(assets2.ms3Region, anchorXTop - offsetX2, anchorYTop + offsetY2, currentWidth, currentHeight);

                    if (accumX > 1.5f) {
                        animationActive = false;
                        bottomEntryActive = false;
                    }
                }
            } else if (timedEntryActive) {
                accumX += dt;
                if (accumX > 0.3f) {
                    if (accumX <= 0.6f) {
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthTimed) / 2f;
                    } else if (accumX <= 0.7f) {
                        if (!isHovering) {
                            isHovering = true;
                            peakScaleX = widthTimed * 0.9f;
                            peakScaleY = heightTimed * 0.9f;

                            // These windows are also 0.1 s and 0.05 s long, so the same divisors
                            // still land each target at the end of its window.
                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthTimed) / 2f;
                    } else if (accumX <= 0.75f) {
                        if (!isPressed) {
                            isPressed = true;

                            peakScaleX = widthTimed * 1.1f;
                            peakScaleY = heightTimed * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthTimed) / 2f;
                    } else if (accumX <= 0.8f) {
                        if (!finished) {
                            finished = true;
                            peakScaleX = widthTimed * 1.0f;
                            peakScaleY = heightTimed * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthTimed) / 2f;
                    } else {
                        // After 0.8 s the size holds. On the first such frame only, world
                        // positions are saved; exitPending is cleared first so later frames skip
                        // the call.
                        if (exitPending) {
                            exitPending = false;

                            world.saveCreaturePositions();
                        }
                    }

                    offsetY2 += dt * 0.5f;
                    batch.draw(assets2.ms4Region, anchorXTimed - offsetX2, anchorYTimed + offsetY2, currentWidth, currentHeight);

                    // Ends after 1.3 s instead of 1.5 s.
                    if (accumX > 1.3f) {
                        animationActive = false;
                        timedEntryActive = false;
                    }
                }
            } else if (outroActive) {
                accumX += dt;
                if (accumX > 0.5f) {
                    if (accumX <= 0.8f) {
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - startScaleX) / 2f;
                    } else if (accumX <= 0.9f) {
                        if (!isHovering) {
                            isHovering = true;
                            peakScaleX = startScaleX * 0.9f;
                            peakScaleY = heightOutro * 0.9f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - startScaleX) / 2f;
                    } else if (accumX <= 0.95f) {
                        if (!isPressed) {
                            isPressed = true;

                            peakScaleX = startScaleX * 1.1f;
                            peakScaleY = heightOutro * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - startScaleX) / 2f;
                    } else if (accumX <= 1.0f) {
                        if (!finished) {
                            finished = true;
                            peakScaleX = startScaleX * 1.0f;
                            peakScaleY = heightOutro * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - startScaleX) / 2f;
                    }
                    offsetY2 += dt * 0.5f;
                    batch.draw(assets2.ms5Region, anchorXOutro - offsetX2, anchorYOutro + offsetY2, currentWidth, currentHeight);

                    if (accumX > 1.3f) {
                        animationActive = false;
                        outroActive = false;
                        // Left set for other code to read; renderFrame never clears it.
                        outroDone2 = true;
                    }
                }
            } else if (topEntryActive) {
                accumX += dt;
                if (accumX > 0.5f) {
                    if (accumX <= 0.8f) {
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthWide) / 2f;
                    } else if (accumX <= 0.9f) {
                        if (!isHovering) {
                            isHovering = true;
                            peakScaleX = widthWide * 0.9f;
                            peakScaleY = heightWide * 0.9f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthWide) / 2f;
                    } else if (accumX <= 0.95f) {
                        if (!isPressed) {
                            isPressed = true;
                            peakScaleX = widthWide * 1.1f;
                            peakScaleY = heightWide * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthWide) / 2f;
                    } else if (accumX <= 1.0f) {
                        if (!finished) {
                            finished = true;
                            peakScaleX = widthWide * 1.0f;
                            peakScaleY = heightWide * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthWide) / 2f;
                    }
                    offsetY2 += dt * 0.5f;
                    batch.draw(assets2.ms6Region, anchorXWide - offsetX2, anchorYWide + offsetY2, currentWidth, currentHeight);

                    if (accumX > 1.5f) {
                        animationActive = false;
                        topEntryActive = false;
                    }
                }
            } else if (lowerEntryActive) {
                accumX += dt;
                if (accumX > 0.5f) {
                    if (accumX <= 0.8f) {
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthLower) / 2f;
                    } else if (accumX <= 0.9f) {
                        if (!isHovering) {
                            isHovering = true;
                            peakScaleX = widthLower * 0.9f;
                            peakScaleY = heightLower * 0.9f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthLower) / 2f;
                    } else if (accumX <= 0.95f) {
                        if (!isPressed) {
                            isPressed = true;
                            peakScaleX = widthLower * 1.1f;
                            peakScaleY = heightLower * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthLower) / 2f;
                    } else if (accumX <= 1.0f) {
                        if (!finished) {
                            finished = true;
                            peakScaleX = widthLower * 1.0f;
                            peakScaleY = heightLower * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthLower) / 2f;
                    }
                    offsetY2 += dt * 0.5f;
                    batch.draw(assets2.ms7Region, anchorXLower - offsetX2, anchorYLower + offsetY2, currentWidth, currentHeight);
                    if (accumX > 1.5f) {
                        animationActive = false;
                        lowerEntryActive = false;
                    }
                }
            } else if (extraEntryActive) {
                accumX += dt;
                if (accumX > 0.5f) {
                    if (accumX <= 0.8f) {
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthExtra) / 2f;
                    } else if (accumX <= 0.9f) {
                        if (!isHovering) {
                            isHovering = true;
                            peakScaleX = widthExtra * 0.9f;
                            peakScaleY = heightExtra * 0.9f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthExtra) / 2f;
                    } else if (accumX <= 0.95f) {
                        if (!isPressed) {
                            isPressed = true;
                            peakScaleX = widthExtra * 1.1f;
                            peakScaleY = heightExtra * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthExtra) / 2f;
                    } else if (accumX <= 1.0f) {
                        if (!finished) {
                            finished = true;
                            peakScaleX = widthExtra * 1.0f;
                            peakScaleY = heightExtra * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthExtra) / 2f;
                    }
                    offsetY2 += dt * 0.5f;
                    batch.draw(assets2.ms8Region, anchorXExtra - offsetX2, anchorYExtra + offsetY2, currentWidth, currentHeight);

                    if (accumX > 1.5f) {
                        animationActive = false;
                        extraEntryActive = false;
                    }
                }
            } else if (cornerEntryActive) {
                accumX += dt;
                if (accumX > 0.5f) {
                    if (accumX <= 0.8f) {
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthCorner) / 2f;
                    } else if (accumX <= 0.9f) {
                        if (!isHovering) {
                            isHovering = true;
                            peakScaleX = widthCorner * 0.9f;
                            peakScaleY = heightCorner * 0.9f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthCorner) / 2f;
                    } else if (accumX <= 0.95f) {
                        if (!isPressed) {
                            isPressed = true;
                            peakScaleX = widthCorner * 1.1f;
                            peakScaleY = heightCorner * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthCorner) / 2f;
                    } else if (accumX <= 1.0f) {
                        if (!finished) {
                            finished = true;
                            peakScaleX = widthCorner * 1.0f;
                            peakScaleY = heightCorner * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthCorner) / 2f;
                    }
                    offsetY2 += dt * 0.5f;
                    batch.draw(assets2.ms9Region, anchorXCorner - offsetX2, anchorYCorner + offsetY2, currentWidth, currentHeight);

                    if (accumX > 1.5f) {
                        animationActive = false;
                        cornerEntryActive = false;
                    }
                }
            } else if (finalEntryActive && !paused) {
                // The sound timer counts on its own from the first unpaused frame, so the sound
                // fires at 0.3 s, before the sprite appears at 0.5 s.
                if (!soundPlayed) {
                    soundTimer += dt;
                    if (soundTimer >= 0.3f) {
                        soundPlayed = true;
                        soundTimer = 0f;

                        float volume = 0.75f;
                        // Plays at 0.75 volume once for each time the soundPlayed latch is clear.
                        assets2.ch0Sound.play(volume);
                    }
                }

                accumX += dt;
                if (accumX > 0.5f) {
                    if (accumX <= 0.8f) {
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - widthFinal) / 2f;
                    } else if (accumX <= 0.9f) {
                        if (!isHovering) {
                            isHovering = true;
                            peakScaleX = widthFinal * 0.9f;
                            peakScaleY = heightFinal * 0.9f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthFinal) / 2f;
                    } else if (accumX <= 0.95f) {
                        if (!isPressed) {
                            isPressed = true;
                            peakScaleX = widthFinal * 1.1f;
                            peakScaleY = heightFinal * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthFinal) / 2f;
                    } else if (accumX <= 1.0f) {
                        if (!finished) {
                            finished = true;
                            peakScaleX = widthFinal * 1.0f;
                            peakScaleY = heightFinal * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - widthFinal) / 2f;
                    }
                    offsetY2 += dt * 0.5f;
                    // Drawn only after 0.5 s like the other entries, by which time the sound has
                    // already played.
                    batch.draw(assets2.ms10Region, anchorXFinal - offsetX2, anchorYFinal + offsetY2, currentWidth, currentHeight);

                    // Besides clearing its flags, the final entry marks the world as timed out
                    // when it ends.
                    if (accumX > 1.5f) {
                        animationActive = false;
                        finalEntryActive = false;
                        world.isTimedOut = true;
                    }
                }
            }
        }

        // Drawn after the entry sprite so it covers it. Each region gets its own alpha through the
        // batch colour.
        if (overlayVisible) {
            batch.flush();
            batch.setColor(1f, 1f, 1f, vignetteAlpha);
            batch.draw(vignetteRegion, vignetteX, vignetteY, vignetteWidth, vignetteHeight);

            batch.setColor(1f, 1f, 1f, flashAlpha);
            batch.draw(flashRegion, flashX, flashY, flashWidth, flashHeight);
            // Restores an opaque white tint so later draws are not faded by flashAlpha.
            batch.setColor(1f, 1f, 1f, 1f);
        }

        // While paused, exactly one panel is drawn, chosen by the first true flag in this order,
        // and the intro below does not run in the same frame.
        if (paused) {
            // busy counts only while dirty is false. When dirty is set, the chain falls through
            // to tutorialShown and the later flags.
            if (!dirty && busy) {
                // Flushing before the uniform changes makes sprites already queued render with the
                // old grayscale value; the new value applies to the panel drawn next.
                batch.flush();
                shaderA.setUniformf("grayscale", 1.0f);

                quitConfirmation.render();
            }
            else if (tutorialShown) {
                batch.flush();
                shaderA.setUniformf("grayscale", 1.0f);

                tutorialPanel.draw();
            }
            else if (pauseMenuShown) {
                batch.flush();
                shaderA.setUniformf("grayscale", 1.0f);

                pauseMenu.draw();
            }
            else if (goalCardShown) {
                batch.flush();
                shaderA.setUniformf("grayscale", 1.0f);

                goalCard.draw();
            }
            else if (levelCompleteShown) {
                // In these three branches, once resultsShown is set the results view replaces the
                // branch's own panel: the window when dirty is set, otherwise dodgeEffect.
                if (resultsShown) {
                    if (dirty) {
                        batch.flush();
                        shaderA.setUniformf("grayscale", 1.0f);
                        // The camera is updated before its combined matrix goes to the batch, so
                        // the window draws with the current view.
                        camera.update();
                        batch.setProjectionMatrix(camera.combined);
                        window.draw();
                    } else {
                        batch.flush();
                        shaderA.setUniformf("grayscale", 1.0f);

                        // dodgeEffect serves as the results view for all three of these branches.
                        dodgeEffect.render();
                    }
                } else {
                    batch.flush();
                    shaderA.setUniformf("grayscale", 1.0f);

                    levelCompletePanel.draw();
                }

                if (resetPending) {
                    drawParts();
                }
            }
            else if (attackShown) {
                if (resultsShown) {
                    if (dirty) {
                        batch.flush();
                        shaderA.setUniformf("grayscale", 1.0f);
                        camera.update();
                        batch.setProjectionMatrix(camera.combined);
                        window.draw();
                    } else {
                        batch.flush();
                        shaderA.setUniformf("grayscale", 1.0f);

                        dodgeEffect.render();
                    }
                } else {
                    batch.flush();
                    shaderA.setUniformf("grayscale", 1.0f);

                    attackEffect.draw();
                }

                if (resetPending) {
                    drawParts();
                }
            }
            else if (gameActive) {
                if (resultsShown) {
                    if (dirty) {
                        batch.flush();
                        shaderA.setUniformf("grayscale", 1.0f);
                        camera.update();
                        batch.setProjectionMatrix(camera.combined);
                        window.draw();
                    } else {
                        batch.flush();
                        shaderA.setUniformf("grayscale", 1.0f);

                        dodgeEffect.render();
                    }
                } else {
                    batch.flush();
                    shaderA.setUniformf("grayscale", 1.0f);

                    continueOffer.draw();
                }

                if (resetPending) {
                    drawParts();
                }
            }
        } else {
            // The intro runs only when not paused and the world allows action. Its timing matches
            // the shorter entry: visible from 0.3 s and settled at base size by 0.8 s.
            if (introActive && world.canAct) {
                accumX += dt;

                // Uses >= here, unlike the entries' >, so a clock of exactly 0.3 already sizes and
                // draws.
                if (accumX >= 0.3f) {
                    if (accumX <= 0.6f) {
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }
                        offsetX2 = (currentWidth - introBaseWidth) / 2f;
                    }
                    else if (accumX <= 0.7f) {
                        if (!isHovering) {
                            isHovering = true;
                            peakScaleX = introBaseWidth * 0.9f;
                            peakScaleY = introBaseHeight * 0.9f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.099999964f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.099999964f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - introBaseWidth) / 2f;
                    }
                    else if (accumX <= 0.75f) {
                        if (!isPressed) {
                            isPressed = true;
                            peakScaleX = introBaseWidth * 1.1f;
                            peakScaleY = introBaseHeight * 1.1f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth >= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - introBaseWidth) / 2f;
                    }
                    else if (accumX <= 0.8f) {
                        if (!finished) {
                            finished = true;
                            peakScaleX = introBaseWidth * 1.0f;
                            peakScaleY = introBaseHeight * 1.0f;

                            scaleSpeedX = (peakScaleX - currentWidth) / 0.050000012f;
                            heightSpeed = (peakScaleY - currentHeight) / 0.050000012f;
                        }
                        currentWidth += scaleSpeedX * dt;
                        currentHeight += heightSpeed * dt;
                        if (currentWidth <= peakScaleX) {
                            currentWidth = peakScaleX;
                            currentHeight = peakScaleY;
                        }

                        offsetX2 = (currentWidth - introBaseWidth) / 2f;
                    }
                    // The intro has no end time of its own. It keeps drawing and drifting every
                    // frame until the hand-off below clears introActive.
                    offsetY2 += dt * 0.5f;

                    batch.draw(assets2.ms11Region, introX - offsetX2, introY + offsetY2, currentWidth, currentHeight);

                    // Two-step hand-off after 1.2 s, once the level scene is not busy. On the
                    // first such frame with the camera not ready, the game2 view opens and is
                    // marked ready. On a later frame, with the camera ready and introArmed set,
                    // the intro ends and the screen pauses into the levelCompletePanel.
                    if (accumX >= 1.2f && !levelMap.transitionActive && world.cameraReady) {
                        if (introArmed) {
                            // Clearing introActive stops the intro from drawing from the next
                            // frame on.
                            introActive = false;
                            // Pausing with levelCompleteShown set sends later frames to its branch above,
                            // which draws levelCompletePanel while resultsShown is false.
                            paused = true;
                            levelCompleteShown = true;

                            // Cleared on the pause step, while the camera step sets it to true.
                            world.hasRoute = false;

                            // The flags depend on where the level's score sits against the two bounds.
                            // With bounds {3, 6}: 2 gives (false, false), 4 gives (true, false)
                            // and 7 gives (true, true).
                            boolean flagA = false;
                            boolean result = false;
                            // bounds[1] is read only when the score has reached bounds[0].
                            if (ChainResolver.scoreTotal >= phaseBounds[0]) {
                                if (ChainResolver.scoreTotal < phaseBounds[1]) {
                                    result = false;
                                    flagA = true;
                                } else {
                                    flagA = true;
                                    result = flagA;
                                }
                            }

                            // The first argument is always true here.
                            levelCompletePanel.start(true, flagA, result);
                        }
                    }
                    else if (accumX >= 1.2f && !levelMap.transitionActive && !world.cameraReady) {
                        // Marked ready here, so the next qualifying frame goes to the introArmed
                        // check instead.
                        world.cameraReady = true;
                        world.hasRoute = true;
                        world.complete = false;

                        // getSelection() is treated as 1-based, so selection 1 reads gPET[0]. It
                        // must be at least 1 and no greater than the array length.
                        world.activeIndex = assets2.maps.mapInfo.gPET[AppContext.config.level - 1];
                        // activeIndex is written before open, so the world already holds the index
                        // that is passed in.
                        world.game2.init(world.activeIndex, world);
                    }
                }
            }
        }

        // Ends the batch, which flushes anything still queued. Nothing after this point draws
        // through the batch.
        batch.end();

        // Raised only after this frame's drawing is finished; it is never cleared here.
        if (dirty) {
            mapLayer.effectActive = true;
        }

        // The scissor test is switched off only after batch.end, so the final flush is still
        // clipped. Whatever renders next starts with the scissor test disabled.
        if (resultsShown) {
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        }

        // Ripples render after the batch has ended, outside it and on top of everything drawn this
        // frame.
        if (updatePending) {
            mapLayer.renderRipples(dt);
        }
    }

/*
 * Draws a pooled heads-up panel and applies the board boosters. drawParts paints two frames, a
 * counter badge, a button, then either four scaled timer digits around a fixed middle glyph or a
 * placeholder, the lives digit and the score digits, all through the inherited batch. updateAction
 * routes a press to the first matching effect object, or clears every button flag and re-lays out
 * four slots. applySkill spends one stored booster, saves progress, marks the targeted tiles as
 * waiting and starts pooled TileClearEffects whose count it stores in pendingHitCount and
 * moveCountdownB. beginEntrance and beginExit reset the shared popup fields for a 0.3 second, 20
 * percent growth.
 */
/**
 * Implements libGDX Pool.Poolable, so instances can be kept in a libGDX Pool and reused, and any
 * state a caller relies on must be set again before reuse.
 */

    /**
     * Static, so every instance shares one table; it is indexed by digit value, not by position in
     * scoreDigits.
     */
    private static float[] scoreDigitWidths;
    private static float scoreDigitHeight;
    private float placeholderOffsetY;
    private float thirdDigitX;
    private boolean exitSlideActive;
    private float fourthDigitX;
    private boolean entranceFadeActive;
    private float secondFrameBaseWidth;
    /**
     * Index 0 is drawn rightmost and each later entry one step further left, so the rightmost
     * digit must be stored first; every value must be a valid index into scoreDigitWidths and
     * scoreDigitRegions.
     */
    private int[] scoreDigits;
    private float secondFrameBaseHeight;
    protected boolean showTimer;
    private float frameX;
    private float exitFadeTime;
    private float frameY;
    private float entranceFadeTime;
    private boolean entranceSlideActive;
    protected float counterX;
    private float entranceSlideTime;
    protected boolean firstButtonPressed;
    protected float counterY;
    protected boolean secondButtonPressed;
    private float secondFrameX;
    protected boolean thirdButtonPressed;
    private float secondFrameY;
    protected boolean fourthButtonPressed;
    protected boolean exitStarted;
    protected float buttonBaseWidth;
    protected boolean fifthButtonPressed;
    private float secondFrameWidth;
    protected float buttonBaseHeight;
    protected boolean sixthButtonPressed;
    private float secondFrameHeight;
    protected float buttonX;
    private float secondFrameOffsetX;
    protected float buttonY;
    private float secondFrameOffsetY;
    /**
     * Indexed like timerRegions: entries 0 to 9 size the scaled digits, and entry 10 sizes the
     * unscaled glyph drawn at separatorX.
     */
    private float[] timerGlyphWidths;
    protected float buttonWidth;
    private float timerGlyphHeight;
    protected float buttonHeight;
    private float scoreDigitSpacing;
    protected float buttonOffsetX;
    private float separatorX;
    protected float buttonOffsetY;
    private float hudY;
    /**
     * Refreshed from scoreDigits.length at the start of every score pass, so a new scoreDigits
     * array takes effect on the next draw.
     */
    protected int scoreDigitCount;
    private float scoreScaleX;
    private float scoreRightX;
    protected int drawIndex;
    private float scoreScaleY;
    private float placeholderWidth;
    /**
     * Working x position for the score loop; it starts at scoreRightX and only moves left, and
     * after a draw it holds the left edge of the last digit drawn.
     */
    float scoreCursorX;
    private float scoreOffsetX;
    private float placeholderHeight;
    private float layoutWidth;
    protected boolean popupGrown;
    private float scoreOffsetY;
    private float placeholderX;
    /**
     * Owns the dragState that each booster branch of applySkill resets before it touches the
     * board.
     */
    protected BoardInputHandler effectHost;
    protected boolean popupShrunk;
    private float placeholderY;
    private float layoutHeight;
    protected boolean popupClosed;
    private boolean visualsReset;
    private float[] counterDigitWidths;
    private float frameWidth;
    private float[] counterDigitHeights;
    protected boolean entranceStarted;
    protected float popupShiftX;
    private float frameHeight;
    private float[] singleDigitOffsetsX;
    protected float popupShiftY;
    private float frameOffsetX;
    private float[] tensDigitOffsetsX;
    private float frameOffsetY;
    private float[] onesDigitOffsetsX;
    /**
     * Receives hitCount at the end of every board booster, so it is 0 when no tile qualified.
     */
    protected int pendingHitCount;
    protected float popupTargetWidth;
    protected float counterWidth;
    private float[] counterDigitOffsetsY;
    /**
     * Set in the same assignment as pendingHitCount, so both start from the number of effects just
     * started.
     */
   /**
    * Seeded to the same value as hitCount but counted down separately, by onFinalCountdown.
    */
    protected int moveCountdownB;
    protected float counterHeight;
    private TextureRegion frameRegion;
    protected float popupTargetHeight;
    protected float counterOffsetX;
    private TextureRegion counterRegion;
    /**
     * Units per second: the gap between popupTargetWidth and popupWidth divided by 0.3, so the
     * popup reaches its target in 0.3 seconds of growth.
     */
    protected float popupWidthSpeed;
    protected float counterOffsetY;
    private TextureRegion buttonRegion;
    protected float popupHeightSpeed;
    private float counterDigitScaleX;
    private TextureRegion[] timerRegions;
    private float counterDigitScaleY;
    private TextureRegion[] counterDigitRegions;
    private float counterDigitShiftX;
    private TextureRegion[] scoreDigitRegions;
    private float counterDigitShiftY;
    private TextureRegion placeholderRegion;
    private float timerScaleX;
    private int counterTensDigit;
    private float timerScaleY;
    private int counterOnesDigit;
    private float firstDigitShift;
    private int firstDigitIndex;
    private float secondDigitShift;
    private int secondDigitIndex;
    private float thirdDigitShift;
    private int thirdDigitIndex;
    private float fourthDigitShift;
    private int fourthDigitIndex;
    private boolean exitFadeActive;
    protected boolean inputEnabled;
    private float timerOffsetY;
    private float firstDigitX;
    private float placeholderOffsetX;
    private float secondDigitX;
    protected TextureRegion portraitRegion;
    /**
     * Base sizes from which beginEntrance derives the popup target and speed; the exit pair below
     * plays the same role for beginExit.
     */
    private float entrancePopupWidth;
    private float entrancePopupHeight;
    private float exitPopupWidth;
    private float exitPopupHeight;
    private float pulseTime;
    protected PlayerAnimator continueOffer;

    /**
     * Draw order sets layering, because later draws cover earlier ones: frames first, then counter
     * and button, then the timer or placeholder, the lives digit on top of the counter badge, and
     * score digits last.
     */
    private void drawParts() {
        batch.draw(frameRegion, frameX + frameOffsetX, frameY + frameOffsetY, frameWidth, frameHeight);
        batch.draw(frameRegion, secondFrameX + secondFrameOffsetX, secondFrameY + secondFrameOffsetY,
                secondFrameWidth, secondFrameHeight);
        batch.draw(counterRegion, counterX + counterOffsetX, counterY + counterOffsetY, counterWidth, counterHeight);
        batch.draw(buttonRegion, buttonX + buttonOffsetX, buttonY + buttonOffsetY, buttonWidth, buttonHeight);

        if (showTimer) {
            // Glyph 10 is drawn at separatorX with no scale and no shift, so it stays fixed while
            // the four digits around it pulse.
            batch.draw(timerRegions[10], separatorX, hudY, timerGlyphWidths[10], timerGlyphHeight);
            // The first two digits subtract their shift and the last two add theirs, so a positive
            // shift pushes the two pairs apart, away from the middle glyph.
            batch.draw(timerRegions[firstDigitIndex], firstDigitX - firstDigitShift, hudY + timerOffsetY,
                    timerScaleX * timerGlyphWidths[firstDigitIndex], timerScaleY * timerGlyphHeight);
            batch.draw(timerRegions[secondDigitIndex], secondDigitX - secondDigitShift, hudY + timerOffsetY,
                    timerScaleX * timerGlyphWidths[secondDigitIndex], timerGlyphHeight * timerScaleY);
            // Unlike the first pair, the third and fourth digits move right by their shift.
            batch.draw(timerRegions[thirdDigitIndex], thirdDigitX + thirdDigitShift, hudY + timerOffsetY,
                    timerScaleX * timerGlyphWidths[thirdDigitIndex], timerScaleY * timerGlyphHeight);
            batch.draw(timerRegions[fourthDigitIndex], fourthDigitX + fourthDigitShift, hudY + timerOffsetY,
                    timerScaleX * timerGlyphWidths[fourthDigitIndex], timerGlyphHeight * timerScaleY);
        } else {
            // The placeholder reuses timerScaleX and timerScaleY, so any timer pulse also applies
            // when the placeholder is shown instead.
            batch.draw(placeholderRegion, placeholderX + placeholderOffsetX, placeholderY + placeholderOffsetY,
                    timerScaleX * placeholderWidth, timerScaleY * placeholderHeight);
        }

        // The lives digit is positioned relative to the counter badge's current place, counterX
        // plus counterOffsetX, so it follows the badge when the badge moves.
        int lives = AppContext.config.hearts;
        drawIndex = lives;
        // Above 5 no digit is drawn, which leaves the counter badge empty.
        if (lives <= 5) {
            int tens = lives / 10;
            counterTensDigit = tens;
            int ones = lives % 10;
            counterOnesDigit = ones;

            // Example: lives 3 gives tens 0 and ones 3, so only counterDigitRegions[3] is drawn,
            // placed with singleDigitOffsetsX[3] and counterDigitOffsetsY[3] and sized by the
            // counter digit scale.
            if (tens < 1) {
                batch.draw(counterDigitRegions[ones],
                        counterX + counterOffsetX + singleDigitOffsetsX[ones] - counterDigitShiftX,
                        counterY + counterOffsetY + counterDigitOffsetsY[ones] - counterDigitShiftY,
                        counterDigitScaleX * counterDigitWidths[ones], counterDigitScaleY * counterDigitHeights[ones]);
            } else {
                // Two digits use their own offset tables, tensDigitOffsetsX and onesDigitOffsetsX,
                // so a pair is placed apart instead of both sitting at the single-digit spot.
                batch.draw(counterDigitRegions[tens],
                        counterX + counterOffsetX + tensDigitOffsetsX[tens] - counterDigitShiftX,
                        counterY + counterOffsetY + counterDigitOffsetsY[tens] - counterDigitShiftY,
                        counterDigitScaleX * counterDigitWidths[tens], counterDigitScaleY * counterDigitHeights[tens]);

                // Reads the ones digit back from the counterOnesDigit field stored above, which
                // equals the local ones.
                batch.draw(counterDigitRegions[counterOnesDigit],
                        counterX + counterOffsetX + onesDigitOffsetsX[counterOnesDigit] - counterDigitShiftX,
                        counterY + counterOffsetY + counterDigitOffsetsY[counterOnesDigit] - counterDigitShiftY,
                        counterDigitScaleX * counterDigitWidths[counterOnesDigit],
                        counterDigitScaleY * counterDigitHeights[counterOnesDigit]);
            }
        }

        // drawIndex doubles as the loop counter here, which overwrites the lives value stored in
        // it above.
        scoreDigitCount = digits.length;
        scoreCursorX = scoreRightX;
        // Score digits are laid out right to left, starting at scoreRightX.
        for (drawIndex = 0; drawIndex < scoreDigitCount; drawIndex++) {
            int digit = digits[drawIndex];
            // The cursor moves left before drawing, so each digit's left edge sits one width plus
            // one spacing left of the previous one. Example: scoreRightX 300, digit width 10,
            // spacing 2 puts the first digit at 288 and a second equal digit at 276.
            scoreCursorX -= scoreDigitWidths[digit] + scoreDigitSpacing;
            batch.draw(scoreDigitRegions[digit], scoreOffsetX + scoreCursorX, scoreOffsetY + hudY,
                    scoreScaleX * scoreDigitWidths[digit], scoreScaleY * scoreDigitHeight);
        }
    }

    /**
     * Restores only the second frame, the button and the score transform to their rest values; the
     * first frame, the counter and the timer scale are left as they are. visualsReset records that
     * the reset has run.
     */
    protected void resetVisuals() {
        secondFrameWidth = secondFrameBaseWidth;
        secondFrameHeight = secondFrameBaseHeight;
        secondFrameOffsetX = 0.0F;
        secondFrameOffsetY = 0.0F;
        buttonWidth = buttonBaseWidth;
        buttonHeight = buttonBaseHeight;
        buttonOffsetX = 0.0F;
        buttonOffsetY = 0.0F;
        scoreScaleX = 1.0F;
        scoreScaleY = 1.0F;
        scoreOffsetX = 0.0F;
        scoreOffsetY = 0.0F;
        visualsReset = true;
    }

    /**
     * Does nothing while inputEnabled is false. On a press it runs only the first matching branch
     * of the inherited state flags, so their order is a priority order.
     */
    protected void updateAction() {
        if (inputEnabled) {
            if (paused) {
                // dirty is read once here, so every branch below sees the same value even if
                // a called method changes it.
                boolean selected = this.dirty;
                // The quit confirmation is released only when not dirty; when dirty, control falls
                // through to the later checks.
                if (!selected && busy) {
                    quitConfirmation.endPress();
                } else if (tutorialShown) {
                    tutorialPanel.clearFlags();
                } else if (pauseMenuShown) {
                    pauseMenu.resetButtons();
                } else if (goalCardShown) {
                    goalCard.clearTouch();
                } else if (levelCompleteShown) {
                    // The level-complete, attack and gameActive branches share one
                    // rule: with resultsShown set, a dirty screen drops the window's press and a clean
                    // one clears the coin shop's selection. Only the panel itself
                    // called without resultsShown differs between them.
                    if (resultsShown) {
                        if (selected) {
                            window.clearButtonPress();
                        } else {
                            dodgeEffect.clearSelection();
                        }
                    } else {
                        levelCompletePanel.clearTapFlags();
                    }
                } else if (attackShown) {
                    if (resultsShown) {
                        if (selected) {
                            window.clearButtonPress();
                        } else {
                            dodgeEffect.clearSelection();
                        }
                    } else {
                        attackEffect.prev();
                    }
                } else if (gameActive) {
                    if (resultsShown) {
                        if (selected) {
                            window.clearButtonPress();
                        } else {
                            dodgeEffect.clearSelection();
                        }
                    } else {
                        continueOffer.clearPressed();
                    }
                }
            } else {
                // With no press, all six button flags are cleared at once, so no button stays held
                // after release.
                firstButtonPressed = false;
                secondButtonPressed = false;
                thirdButtonPressed = false;
                fourthButtonPressed = false;
                fifthButtonPressed = false;
                sixthButtonPressed = false;
                // Each of the four slots is laid out again with false; the fifth and sixth flags
                // have no matching layout call here.
                layoutFirstSlot(false);
                layoutSecondSlot(false);
                layoutThirdSlot(false);
                layoutFourthSlot(false);
            }
        }
    }

    /**
     * stat picks the booster: 1 targets one cell at grid[lane][attribute], 2 walks every first
     * index with second index attribute, 3 walks every second index with first index lane, and 4
     * queues moves at position. Any other stat does nothing. Every branch runs only while
     * world.autoplay is true.
     */
    protected void applySkill(int position, int attribute, int lane, int stat) {
        // The nesting reads from the outside in: the final else of this test is stat 1, the else
        // of the next test is stat 2, the else of the third is stat 3, and the innermost branch is
        // stat 4.
        if (stat != 1) {
            if (stat != 2) {
                if (stat != 3) {
                    if (stat == 4) {
                        World currentWorld = world;
                        // world.autoplay works as a one-shot gate: it is cleared before anything
                        // else, so a repeat call does nothing until something sets it again.
                        if (currentWorld.autoplay) {
                            currentWorld.autoplay = false;
                            currentWorld.complete = true;
                            AppContext.Config config = AppContext.config;
                            // Each branch decrements only its own stored booster count, here
                            // moveBoosterCount, and saves right after, so the saved data already
                            // holds the reduced count.
                            config.tier4Reward--;
                            // Saving comes before updateDigitDisplay, so the display is refreshed
                            // only after the reduced count is stored.
                            AppContext.save(config.saveData);
                            updateDigitDisplay();
                            world.alive2 = true;
                            // Resetting the drag state first stops a drag in progress from acting
                            // on the board while the booster runs.
                            effectHost.dragState.reset();
                            // This branch only sets alive2 and hands position to queueMoves; it
                            // neither marks tiles nor starts effects, so pendingHitCount and
                            // moveCountdownB keep their earlier values.
                            queueMoves(position);
                        }
                    }
                } else {
                    World currentWorld = world;
                    if (currentWorld.autoplay) {
                        currentWorld.autoplay = false;
                        currentWorld.complete = true;
                        AppContext.Config config = AppContext.config;
                        config.tier3Reward--;
                        AppContext.save(config.saveData);
                        updateDigitDisplay();
                        effectHost.dragState.reset();
                        World boardWorld = world;
                        Array<ActorSpriteView> pendingTiles = BoardLogic.pendingTiles;
                        // hasExtraUpdate is set on the game state before any tile is marked.
                        boardWorld.gameState.hasExtraUpdate = true;
                        // The row booster writes its loop state to GridMatchLogic's static fields,
                        // so that shared state ends with colIndex at -1 and currentTile and
                        // currentCell at index 0.
                        int columnsLeft = boardWorld.columns2;
                        BoardLogic.columnCount = columnsLeft;
                        // The condition assigns colIndex before testing it, so the loop visits
                        // columns2-1 down to 0. Example: columns2 3 visits 2, 1, 0 and stops when
                        // colIndex becomes -1.
                        for (; (BoardLogic.column = columnsLeft - 1) > -1; columnsLeft = BoardLogic.column) {
                            BoardLogic.currentTile = boardWorld.grid.get(lane).get(BoardLogic.column);
                            Unit cell = boardWorld.cellGrid.get(lane).get(BoardLogic.column);
                            BoardLogic.currentCell = cell;
                            ActorSpriteView tile = BoardLogic.currentTile;
                            // The marking pass skips charged tiles and sets isWaiting on tiles
                            // that are targetable, not dead2, not in actionQueue and not already
                            // pending. Unlike the spawning pass, it does not check pinned.
                            if (!tile.charged) {
                                int cellType = cell.state;
                                // Type 100 also needs the cell not to be selected; types 104 and
                                // 101 also set the cell's isHitState; type 107 marks only its
                                // flagged neighbour; type 103 just waits.
                                if (cellType == 100) {
                                    // The pending test uses identity comparison (the true
                                    // argument), so only this exact tile object counts as already
                                    // pending.
                                    if (!cell.blocking && tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                            && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                                        BoardLogic.currentTile.isWaiting = true;
                                    }
                                } else if (cellType == 104) {
                                    // Types 104 and 101 get the same handling here: the tile waits
                                    // and its own cell takes the hit state.
                                    if (tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                            && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                                        BoardLogic.currentTile.isWaiting = true;
                                        BoardLogic.currentCell.targeted = true;
                                    }
                                } else if (cellType == 101) {
                                    if (tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                            && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                                        BoardLogic.currentTile.isWaiting = true;
                                        BoardLogic.currentCell.targeted = true;
                                    }
                                } else if (cellType == 107) {
                                    // Type 107 changes only the neighbour returned by
                                    // findFlaggedNeighbor, so the 107 tile itself is not set
                                    // waiting.
                                    if (tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                            && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)
                                            && BoardLogic.currentCell.findBossRoot() != null) {
                                        BoardLogic.currentCell.findBossRoot().targeted = true;
                                    }
                                } else if (cellType == 103 && tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                        && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                                    BoardLogic.currentTile.isWaiting = true;
                                }
                            }
                        }
                        // The spawning pass runs only after the marking pass is complete, and
                        // hitCount counts from zero for this use.
                        hitCount = 0;
                        // Reads the board through world again, not boardWorld; both refer to the
                        // same object within this call.
                        for (int column = world.columns2 - 1; column > -1; column--) {
                            ActorSpriteView tile = world.grid.get(lane).get(column);
                            Unit cell = world.cellGrid.get(lane).get(column);
                            int cellType = cell.state;
                            if (cellType == 100) {
                                // Spawning adds a not-pinned check to the marking conditions, so a
                                // pinned tile can be set waiting yet get no effect.
                                if (!tile.charged && tile.targetable && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                        && !BoardLogic.pendingTiles.contains(tile, true)) {
                                    StationaryEffect effect;
                                    // Skip pooled effects that are still running.
                                    for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                                    effect.initAttacker(tile, cell, 0, 0.0F, assets2, world, 0);
                                    world.activeEffects2.add(effect);
                                    hitCount++;
                                }
                            } else if (cellType == 104) {
                                if (!tile.charged && tile.targetable && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                        && !BoardLogic.pendingTiles.contains(tile, true)) {
                                    StationaryEffect effect;
                                    for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                                    effect.initAttacker(tile, cell, 0, 0.0F, assets2, world, 0);
                                    world.activeEffects2.add(effect);
                                    hitCount++;
                                }
                            } else if (cellType == 101) {
                                if (!tile.charged && tile.targetable && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                        && !BoardLogic.pendingTiles.contains(tile, true)) {
                                    StationaryEffect effect;
                                    for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                                    effect.initAttacker(tile, cell, 0, 0.0F, assets2, world, 0);
                                    world.activeEffects2.add(effect);
                                    hitCount++;
                                }
                            } else if (cellType == 107) {
                                // The neighbour must not already be claimed, so two 107
                                // cells that share a flagged neighbour start only one effect
                                // between them.
                                if (cell.findBossRoot() != null && !cell.findBossRoot().claimed
                                        && !tile.charged && tile.targetable && !tile.pinned && !tile.dead2
                                        && !world.actionQueue.contains(tile) && !BoardLogic.pendingTiles.contains(tile, true)) {
                                    StationaryEffect effect;
                                    for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                                    effect.initAttacker(tile, cell, 0, 0.0F, assets2, world, 0);
                                    world.activeEffects2.add(effect);
                                    // Flags the neighbour after its effect is started, which makes
                                    // later 107 cells in the same pass, and in later boosters,
                                    // skip it.
                                    cell.findBossRoot().claimed = true;
                                    hitCount++;
                                }
                            } else if (cellType == 103) {
                                // Type 103 starts an effect with no state checks at all, even for
                                // a charged, pinned or dead tile.
                                StationaryEffect effect;
                                for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                                effect.initAttacker(tile, cell, 0, 0.0F, assets2, world, 0);
                                world.activeEffects2.add(effect);
                                hitCount++;
                            }
                        }
                        // Both counters receive the number of effects just started; for example,
                        // three qualifying cells give 3.
                        moveCountdownB = pendingHitCount = hitCount;
                    }
                }
            } else {
                World currentWorld = world;
                if (currentWorld.autoplay) {
                    currentWorld.autoplay = false;
                    currentWorld.complete = true;
                    AppContext.Config config = AppContext.config;
                    config.tier2Reward--;
                    AppContext.save(config.saveData);
                    updateDigitDisplay();
                    effectHost.dragState.reset();
                    World boardWorld = world;
                    Array<ActorSpriteView> pendingTiles = BoardLogic.pendingTiles;
                    boardWorld.gameState.hasExtraUpdate = true;
                    // Same two passes as the row booster, but along the first index with attribute
                    // fixed as the second index; GridMatchLogic.rowIndex ends at -1.
                    int rowsLeft = boardWorld.rows2;
                    BoardLogic.rowCount = rowsLeft;
                    // Each turn decrements through rowIndex and exits once it reaches -1, so rows
                    // rows2-1 down to 0 are visited in order.
                    while (true) {
                        int row = rowsLeft - 1;
                        BoardLogic.row = row;
                        if (row <= -1) {
                            break;
                        }
                        BoardLogic.currentTile = boardWorld.grid.get(row).get(attribute);
                        Unit cell = boardWorld.cellGrid.get(BoardLogic.row).get(attribute);
                        BoardLogic.currentCell = cell;
                        ActorSpriteView tile = BoardLogic.currentTile;
                        if (!tile.charged) {
                            int cellType = cell.state;
                            if (cellType == 100) {
                                if (!cell.blocking && tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                        && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                                    BoardLogic.currentTile.isWaiting = true;
                                }
                            } else if (cellType == 104) {
                                if (tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                        && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                                    BoardLogic.currentTile.isWaiting = true;
                                    BoardLogic.currentCell.targeted = true;
                                }
                            } else if (cellType == 101) {
                                if (tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                        && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                                    BoardLogic.currentTile.isWaiting = true;
                                    BoardLogic.currentCell.targeted = true;
                                }
                            } else if (cellType == 107) {
                                if (tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                        && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)
                                        && BoardLogic.currentCell.findBossRoot() != null) {
                                    BoardLogic.currentCell.findBossRoot().targeted = true;
                                }
                            } else if (cellType == 103 && tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                    && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                                BoardLogic.currentTile.isWaiting = true;
                            }
                        }
                        rowsLeft = BoardLogic.row;
                    }
                    // Effects in the column booster are staggered by distance from the last row,
                    // unlike the simultaneous row booster.
                    hitCount = 0;
                    int rowCount = world.rows2;
                    // parity starts at 1 and flips before each row is used, so it flips on every
                    // row visited, even rows that start no effect.
                    int parity = 1;
                    for (int row = rowCount - 1; row > -1; row--) {
                        ActorSpriteView tile = world.grid.get(row).get(attribute);
                        Unit cell = world.cellGrid.get(row).get(attribute);
                        // After the flip, the first row gets parity 0 and passes 1; the next
                        // passes 0, and so on alternately.
                        parity ^= 1;
                        int cellType = cell.state;
                        if (cellType == 100) {
                            if (!tile.charged && tile.targetable && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                    && !BoardLogic.pendingTiles.contains(tile, true)) {
                                StationaryEffect effect;
                                for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                                // distance counts from 1 at the last row. Example: rows2 8 gives
                                // distance 1 at row 7 and 8 at row 0.
                                float distance = rowCount - row;
                                // Mode 1 with delay 0.2 per step: row 7 of 8 gets 0.2 and row 0
                                // gets 1.6.
                                effect.initAttacker(tile, cell, 1, 0.2F * distance, assets2, world, parity ^ 1);
                                // triggerTime is half the delay: 0.1 at distance 1 and 0.8 at
                                // distance 8.
                                effect.triggerTime = distance * 0.1F;
                                world.activeEffects2.add(effect);
                                hitCount++;
                            }
                        } else if (cellType == 104) {
                            if (!tile.charged && tile.targetable && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                    && !BoardLogic.pendingTiles.contains(tile, true)) {
                                StationaryEffect effect;
                                for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                                float distance = rowCount - row;
                                effect.initAttacker(tile, cell, 1, 0.2F * distance, assets2, world, parity ^ 1);
                                effect.triggerTime = distance * 0.1F;
                                world.activeEffects2.add(effect);
                                hitCount++;
                            }
                        } else if (cellType == 101) {
                            if (!tile.charged && tile.targetable && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                    && !BoardLogic.pendingTiles.contains(tile, true)) {
                                StationaryEffect effect;
                                for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                                float distance = rowCount - row;
                                effect.initAttacker(tile, cell, 1, 0.2F * distance, assets2, world, parity ^ 1);
                                effect.triggerTime = distance * 0.1F;
                                world.activeEffects2.add(effect);
                                hitCount++;
                            }
                        } else if (cellType == 107) {
                            if (cell.findBossRoot() != null && !cell.findBossRoot().claimed
                                    && !tile.charged && tile.targetable && !tile.pinned && !tile.dead2
                                    && !world.actionQueue.contains(tile) && !BoardLogic.pendingTiles.contains(tile, true)) {
                                StationaryEffect effect;
                                for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                                float distance = rowCount - row;
                                effect.initAttacker(tile, cell, 1, 0.2F * distance, assets2, world, parity ^ 1);
                                effect.triggerTime = distance * 0.1F;
                                world.activeEffects2.add(effect);
                                cell.findBossRoot().claimed = true;
                                hitCount++;
                            }
                        } else if (cellType == 103) {
                            StationaryEffect effect;
                            for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                            float distance = rowCount - row;
                            effect.initAttacker(tile, cell, 1, 0.2F * distance, assets2, world, parity ^ 1);
                            effect.triggerTime = distance * 0.1F;
                            world.activeEffects2.add(effect);
                            hitCount++;
                        }
                    }
                    // The early return ends applySkill after the column booster, with both
                    // counters set to the number of effects started.
                    moveCountdownB = pendingHitCount = hitCount;
                    return;
                }
            }
        } else {
            World currentWorld = world;
            if (currentWorld.autoplay) {
                currentWorld.autoplay = false;
                currentWorld.complete = true;
                AppContext.Config config = AppContext.config;
                config.tier1Reward--;
                AppContext.save(config.saveData);
                updateDigitDisplay();
                effectHost.dragState.reset();
                World boardWorld = world;
                Array<ActorSpriteView> pendingTiles = BoardLogic.pendingTiles;
                boardWorld.gameState.hasExtraUpdate = true;
                // The cell booster targets exactly grid[lane][attribute]; lane and attribute must
                // be valid indices for both grid and cellGrid, or get fails.
                BoardLogic.currentTile = boardWorld.grid.get(lane).get(attribute);
                Unit cell = boardWorld.cellGrid.get(lane).get(attribute);
                BoardLogic.currentCell = cell;
                ActorSpriteView tile = BoardLogic.currentTile;
                if (!tile.charged) {
                    int cellType = cell.state;
                    if (cellType == 100) {
                        if (!cell.blocking && tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                            BoardLogic.currentTile.isWaiting = true;
                        }
                    } else if (cellType == 104) {
                        if (tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                            BoardLogic.currentTile.isWaiting = true;
                            BoardLogic.currentCell.targeted = true;
                        }
                    } else if (cellType == 101) {
                        if (tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                            BoardLogic.currentTile.isWaiting = true;
                            BoardLogic.currentCell.targeted = true;
                        }
                    } else if (cellType == 107) {
                        if (tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)
                                && BoardLogic.currentCell.findBossRoot() != null) {
                            BoardLogic.currentCell.findBossRoot().targeted = true;
                        }
                    } else if (cellType == 103 && tile.targetable && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                            && !BoardLogic.pendingTiles.contains(BoardLogic.currentTile, true)) {
                        BoardLogic.currentTile.isWaiting = true;
                    }
                }
                // The target is read again from world, which is the same object as boardWorld, so
                // target and targetCell are the tile and cell that were just marked.
                hitCount = 0;
                ActorSpriteView target = world.grid.get(lane).get(attribute);
                Unit targetCell = world.cellGrid.get(lane).get(attribute);
                int targetType = targetCell.state;
                if (targetType == 100) {
                    if (!target.charged && target.targetable && !target.pinned && !target.dead2 && !world.actionQueue.contains(target)
                            && !BoardLogic.pendingTiles.contains(target, true)) {
                        StationaryEffect effect;
                        for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                        // Uses the same values as the first step of the column booster, distance
                        // 1: delay 0.2, parity 1, triggerTime 0.1.
                        effect.initAttacker(target, targetCell, 1, 0.2F, assets2, world, 1);
                        effect.triggerTime = 0.1F;
                        world.activeEffects2.add(effect);
                        hitCount++;
                    }
                } else if (targetType == 104) {
                    if (!target.charged && target.targetable && !target.pinned && !target.dead2 && !world.actionQueue.contains(target)
                            && !BoardLogic.pendingTiles.contains(target, true)) {
                        StationaryEffect effect;
                        for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                        effect.initAttacker(target, targetCell, 1, 0.2F, assets2, world, 1);
                        effect.triggerTime = 0.1F;
                        world.activeEffects2.add(effect);
                        hitCount++;
                    }
                } else if (targetType == 101) {
                    if (!target.charged && target.targetable && !target.pinned && !target.dead2 && !world.actionQueue.contains(target)
                            && !BoardLogic.pendingTiles.contains(target, true)) {
                        StationaryEffect effect;
                        for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                        effect.initAttacker(target, targetCell, 1, 0.2F, assets2, world, 1);
                        effect.triggerTime = 0.1F;
                        world.activeEffects2.add(effect);
                        hitCount++;
                    }
                } else if (targetType == 107) {
                    // Here type 107 is gated on the tile's own state alone; no boss-root
                    // or claimed check is made.
                    if (!target.charged && target.targetable && !target.pinned && !target.dead2 && !world.actionQueue.contains(target)
                            && !BoardLogic.pendingTiles.contains(target, true)) {
                        StationaryEffect effect;
                        for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                        effect.initAttacker(target, targetCell, 1, 0.2F, assets2, world, 1);
                        effect.triggerTime = 0.1F;
                        world.activeEffects2.add(effect);
                        hitCount++;
                    }
                } else if (targetType == 103) {
                    StationaryEffect effect;
                    for (effect = world.effectPool2.obtain(); effect.isAlive; effect = world.effectPool2.obtain()) {}
                    effect.initAttacker(target, targetCell, 1, 0.2F, assets2, world, 1);
                    effect.triggerTime = 0.1F;
                    world.activeEffects2.add(effect);
                    hitCount++;
                }
                // hitCount is either 0 or 1 here, so both counters end at 0 or 1.
                moveCountdownB = pendingHitCount = hitCount;
            }
        }
    }

    /**
     * Entrance starts the popup at its entrance base size with no shift and clears all three phase
     * flags. It also restarts the fade and slide timers, so a later call replays the entrance from
     * the start.
     */
    protected void beginEntrance() {
        popupTimer = 0.0F;
        entranceStarted = true;
        popupShiftX = 0.0F;
        popupShiftY = 0.0F;
        float baseWidth = entrancePopupWidth;
        popupWidth = baseWidth;
        float baseHeight = entrancePopupHeight;
        popupHeight = baseHeight;
        // The target is 20 percent larger in each axis. Example: base 100 by 50 gives target 120
        // by 60.
        float targetWidth = popupTargetWidth = baseWidth * 1.2F;
        float targetHeight = popupTargetHeight = 1.2F * baseHeight;
        // Dividing the growth by 0.3 gives the rate per second; for width 100 to 120 that is 20 /
        // 0.3, about 66.7.
        popupWidthSpeed = (targetWidth - baseWidth) / 0.3F;
        popupHeightSpeed = (targetHeight - baseHeight) / 0.3F;
        popupGrown = false;
        popupShrunk = false;
        popupClosed = false;
        entranceFadeActive = true;
        entranceFadeTime = 0.0F;
        entranceSlideActive = true;
        entranceSlideTime = 0.0F;
    }

    /**
     * Mirrors beginEntrance using the exit base sizes, and sets the same 20 percent, 0.3 second
     * growth targets and speeds on the shared popup fields.
     */
    protected void beginExit() {
        exitStarted = true;
        // Both exit flags are raised together here. No other code shown reads exitPending.
        exitPending = true;
        popupTimer = 0.0F;
        popupShiftX = 0.0F;
        popupShiftY = 0.0F;
        float baseWidth = exitPopupWidth;
        popupWidth = baseWidth;
        float baseHeight = exitPopupHeight;
        popupHeight = baseHeight;
        float targetWidth = popupTargetWidth = baseWidth * 1.2F;
        float targetHeight = popupTargetHeight = 1.2F * baseHeight;
        popupWidthSpeed = (targetWidth - baseWidth) / 0.3F;
        popupHeightSpeed = (targetHeight - baseHeight) / 0.3F;
        popupGrown = false;
        popupShrunk = false;
        popupClosed = false;
        // Exit enables both fade and slide but restarts only exitFadeTime, since the class has no
        // exit slide timer.
        exitFadeActive = true;
        exitSlideActive = true;
        exitFadeTime = 0.0F;
    }

/*
 * Drives a screen that turns touches and back presses into pending flags, fires delayed sounds,
 * advances the simulation in fixed slices and then draws a level layer with an optional camera
 * shake and grayscale frame-buffer pass. Input goes to whichever overlay panel is shown; with no
 * panel open, a touch hit-tests the button rectangles and records one pending choice, which a back
 * press can later undo. The start*Entry methods prepare a grow-to-120% scale animation, and some
 * of them also arm a timer that render checks every frame. updateDigitDisplay turns four session
 * counters into two-digit glyph indices and x positions. render reads mapLayer and world on
 * every drawn frame, so both must be set before the first frame.
 */
/**
 * Almost all state lives in flag and timer fields: input and start methods set them, and render
 * consumes and clears them frame by frame, so the order of those calls decides what gets drawn and
 * which timers fire.
 */

    private static final float STAGGER_GAP = 0.016f; // gap between the two digits of a panel

    private float offsetX;
    private boolean pendingRelease;
    private float offsetY;
    private boolean phaseFlagB;
    private float expandWidth;
    private float expandHeight;
    private float expandAlpha;
    private float centerX;
    private float fadeSpeed;
    private float centerY;
    private float cornerX;
    private float cornerY;
    private float bounceHeight;
    private float bounceSpeed;
    private float bounceAlpha;
    protected boolean isStunned;
    protected boolean isSelected;
    protected boolean isCharging;
    protected boolean pendingStateChange;
    boolean frameSkipped;
    protected boolean pendingSelectFirst;
    protected boolean pendingSelectSecond;
    protected boolean pendingSelectThird;
    protected boolean secondaryEntryActive;
    protected boolean pendingSelectFourth;
    protected boolean pendingSelectFifth;
    /**
     * Holds the size of the last slice that render passed to updateFrame during sub-stepping.
     */
    private float stepDelta;
    private float menuCheckY;
    private float velocityX;
    private boolean secondPass;
    private float[] digitTimes;
    /**
     * Despite the name, this holds the touch x in world units after unprojection, and it is passed
     * as the x argument to every panel's touchDown.
     */
    protected float timeScale;
    protected boolean dirty4;
    private float heightSide;
    private float[] scaleHeights;
    protected OrthographicCamera camera3;
    protected Viewport viewport2;
    protected boolean isStaticMode;
    protected boolean animating;
    protected boolean isPhaseB;
    protected float animScale;
    private float autoSaveTimer;
	/**
	 * Makes the one-second win/lose callback in the expanding effect fire only once.
	 */
    private boolean autoSaveDone;
    private boolean hasExitStarted;
    private float anchorX;
    private boolean firstPhaseActive;
    private float anchorY;
    private boolean fadeDone;
    boolean renderEnabled = true;
    /**
     * Time still to simulate in the current render call; it counts down in slices of at most 0.02
     * s.
     */
    private float remainingDelta = 0f;
    private float drawX2;
    private float drawY2;
    private float drawY3;
    private float drawY4;
    private com.badlogic.gdx.audio.Sound soundG;
    private com.badlogic.gdx.audio.Sound soundH;
    private com.badlogic.gdx.audio.Sound soundC;
    private com.badlogic.gdx.audio.Sound soundD;
    private com.badlogic.gdx.audio.Sound soundE;
    private com.badlogic.gdx.audio.Sound soundF;

    /**
     * Starts the grow animation from the widthLeft and heightLeft base size and arms the timer
     * that makes render stop soundG and call play(0.9f) once fadeTimer reaches 0.5 s.
     */
    protected void startCenterEntry() {
        animationActive = true;
        centerEntryActive = true;
        accumX = 0f;
        offsetX2 = 0f;
        offsetY2 = 0f;
        currentWidth = widthLeft;
        currentHeight = heightLeft;
        // The peak is 20% above the base, for example a widthLeft of 0.5 gives a peakScaleX of
        // 0.6.
        peakScaleX = widthLeft * 1.2f;
        peakScaleY = heightLeft * 1.2f;
        // The speed is chosen so that speed times 0.3 equals the 20% gain: with a base of 0.5 it
        // is 0.1 / 0.3, about 0.333 per second.
        scaleSpeedX = (peakScaleX - widthLeft) / 0.3f;
        heightSpeed = (peakScaleY - heightLeft) / 0.3f;
        isHovering = false;
        isPressed = false;
        finished = false;
        // Resetting fadeTimer here restarts the 0.5 s wait; firstPhaseActive is checked first in
        // render's chain, so it wins over any other armed flag.
        hasExitStarted = true;
        firstPhaseActive = true;
        fadeTimer = 0f;
    }

    /**
     * Same grow setup from the right-hand base size, and it arms two timers: phaseFlagB (soundD
     * after 0.5 s through the shared fadeTimer) and outroDone (soundF after 0.1 s on its own
     * outroTimer).
     */
    protected void startRightEntry() {
        animationActive = true;
        rightEntryActive = true;
        accumX = 0f;
        offsetX2 = 0f;
        offsetY2 = 0f;
        currentWidth = widthRight;
        currentHeight = heightRight;
        peakScaleX = widthRight * 1.2f;
        peakScaleY = heightRight * 1.2f;
        scaleSpeedX = (peakScaleX - widthRight) / 0.3f;
        heightSpeed = (peakScaleY - heightRight) / 0.3f;
        isHovering = false;
        isPressed = false;
        finished = false;
        hasExitStarted = true;
        phaseFlagB = true;
        fadeTimer = 0f;
        // outroDone runs independently of hasExitStarted, so soundF's step can fire even if the
        // shared fadeTimer chain handles another flag.
        outroDone = true;
        outroTimer = 0f;
    }

    protected void startLowerEntry() {
        animationActive = true;
        lowerEntryActive = true;
        accumX = 0f;
        offsetX2 = 0f;
        offsetY2 = 0f;
        currentWidth = widthLower;
        currentHeight = heightLower;
        peakScaleX = widthLower * 1.2f;
        peakScaleY = heightLower * 1.2f;
        scaleSpeedX = (peakScaleX - widthLower) / 0.3f;
        heightSpeed = (peakScaleY - heightLower) / 0.3f;
        isHovering = false;
        isPressed = false;
        finished = false;
    }

    protected void startCornerEntry() {
        animationActive = true;
        cornerEntryActive = true;
        accumX = 0f;
        offsetX2 = 0f;
        offsetY2 = 0f;
        currentWidth = widthCorner;
        currentHeight = heightCorner;
        peakScaleX = widthCorner * 1.2f;
        peakScaleY = heightCorner * 1.2f;
        scaleSpeedX = (peakScaleX - widthCorner) / 0.3f;
        heightSpeed = (peakScaleY - heightCorner) / 0.3f;
        isHovering = false;
        isPressed = false;
        finished = false;
    }

    /**
     * Unlike the other start methods, this one first clears the centre, bottom, right and
     * secondary entry flags and finishedPhaseA, so only the timed entry stays active, and it sets
     * exitPending.
     */
    protected void startTimedEntry() {
        finishedPhaseA = false;
        centerEntryActive = false;
        bottomEntryActive = false;
        rightEntryActive = false;
        secondaryEntryActive = false;
        animationActive = true;
        timedEntryActive = true;
        exitPending = true;
        accumX = 0f;
        offsetX2 = 0f;
        offsetY2 = 0f;
        currentWidth = widthTimed;
        currentHeight = heightTimed;
        peakScaleX = widthTimed * 1.2f;
        peakScaleY = heightTimed * 1.2f;
        scaleSpeedX = (peakScaleX - widthTimed) / 0.3f;
        heightSpeed = (peakScaleY - heightTimed) / 0.3f;
        isHovering = false;
        isPressed = false;
        finished = false;
    }

    protected void startExtraEntry() {
        animationActive = true;
        extraEntryActive = true;
        accumX = 0f;
        offsetX2 = 0f;
        offsetY2 = 0f;
        currentWidth = widthExtra;
        currentHeight = heightExtra;
        peakScaleX = widthExtra * 1.2f;
        peakScaleY = heightExtra * 1.2f;
        scaleSpeedX = (peakScaleX - widthExtra) / 0.3f;
        heightSpeed = (peakScaleY - heightExtra) / 0.3f;
        isHovering = false;
        isPressed = false;
        finished = false;
    }

    /**
     * Uses baseBounce and baseHeight2 as the base size, marks finishedPhaseA, and arms fadeDone so
     * that render stops soundC and calls play(0.9f) after 0.5 s, unless firstPhaseActive is also
     * armed and takes priority.
     */
    protected void startBounceEntry() {
        animationActive = true;
        finishedPhaseA = true;
        accumX = 0f;
        offsetX2 = 0f;
        offsetY2 = 0f;
        currentWidth = baseBounce;
        currentHeight = baseHeight2;
        peakScaleX = baseBounce * 1.2f;
        peakScaleY = baseHeight2 * 1.2f;
        scaleSpeedX = (peakScaleX - baseBounce) / 0.3f;
        heightSpeed = (peakScaleY - baseHeight2) / 0.3f;
        isHovering = false;
        isPressed = false;
        finished = false;
        hasExitStarted = true;
        fadeDone = true;
        fadeTimer = 0f;
    }

    protected void startTopEntry() {
        animationActive = true;
        topEntryActive = true;
        accumX = 0f;
        offsetX2 = 0f;
        offsetY2 = 0f;
        currentWidth = widthWide;
        currentHeight = heightWide;
        peakScaleX = widthWide * 1.2f;
        peakScaleY = heightWide * 1.2f;
        scaleSpeedX = (peakScaleX - widthWide) / 0.3f;
        heightSpeed = (peakScaleY - heightWide) / 0.3f;
        isHovering = false;
        isPressed = false;
        finished = false;
    }

    /**
     * Only raises the phase-B flags and resets animScale to 0; the argument is not read.
     */
    protected void startPhaseB(boolean fromBelow) {
        animating = true;
        isPhaseB = true;
        animScale = 0f;
    }

    /**
     * Resets the expand and bounce sizes to zero and the auto-save timer, and anchors every
     * position at (x, y).
     */
    protected void setStartPosition(float x, float y) {
        blinking = true;
        autoSaveDone = false;
        autoSaveTimer = 0f;
        anchorX = x;
        anchorY = y;
        expandWidth = 0f;
        expandHeight = 0f;
        expandAlpha = 0f;
        // With a width of zero, the centred offset and the corner both work out to the anchor
        // itself, so the shape starts as a point at (x, y).
        offsetX = x - 0f / 2f;
        offsetY = y - 0f / 2f;
        centerX = x;
        centerY = y;
        bounceHeight = 0f;
        bounceSpeed = 0f;
        bounceAlpha = 0f;
        cornerX = x - 0f / 2f;
        cornerY = y - 0f / 2f;
    }

    /**
     * Does nothing while input is disabled; otherwise it either forwards the back press to the
     * topmost shown panel or undoes the pending menu choice.
     */
    protected void handleBackAction() {
        if (!inputEnabled) return;
        if (paused) {
        
            // Panels are checked in a fixed priority order, and the quit confirmation counts only
            // when dirty is false; only the first match gets onBack.
            if (!this.dirty && busy) quitConfirmation.cancelPress();
            else if (tutorialShown) tutorialPanel.onTouchUp();
            else if (pauseMenuShown) pauseMenu.touchUp();
            else if (goalCardShown) goalCard.release();
            else if (levelCompleteShown) {
                // Once the results are shown, back goes to window in dirty mode and to dodgeEffect
                // otherwise, instead of to the panel itself; the same rule repeats for the attack
                // and continue-offer branches.
                if (resultsShown) {
                    if (this.dirty) window.cancelTouch();
                    else dodgeEffect.onBack();
                } else {
                    levelCompletePanel.onBack();
                }
            } else if (attackShown) {
                if (resultsShown) {
                    if (this.dirty) window.cancelTouch();
                    else dodgeEffect.onBack();
                } else {
                    attackEffect.touchUp();
                }
            } else if (gameActive) {
                if (resultsShown) {
                    if (this.dirty) window.cancelTouch();
                    else dodgeEffect.onBack();
                } else {
                    continueOffer.handleTouchUp();
                }
            }
        } else {
    
            // pendingMenuAction is cleared even if no choice flag is set, and at most one choice
            // is handled, in the order start, removal, stunned, selected, charging.
            if (pendingMenuAction) {
                pendingMenuAction = false;
    
                if (pendingStart) {
                    pendingStart = false;
                    pendingStateChange = true;
                    pendingSelectFirst = true;
                } else if (markedForRemoval) {
                    markedForRemoval = false;
                    pendingStateChange = true;
                    pendingSelectSecond = true;
                    // Calls the same slot layout that handleTouchDown called with true, passing
                    // false, which pairs the undo with the earlier touch.
                    layoutFirstSlot(false);
                } else if (isStunned) {
                    isStunned = false;
                    pendingStateChange = true;
                    pendingSelectThird = true;
                    layoutSecondSlot(false);
                } else if (isSelected) {
                    isSelected = false;
                    pendingStateChange = true;
                    pendingSelectFourth = true;
                    layoutThirdSlot(false);
                } else if (isCharging) {
                    isCharging = false;
                    pendingStateChange = true;
                    pendingSelectFifth = true;
                    layoutFourthSlot(false);
                }
            }
        }
    }
    /**
     * Returns true when the touch was consumed by a panel or a menu button and false otherwise,
     * including when a panel is open but none of its shown flags is set.
     */
    protected boolean handleTouchDown(float screenX, float screenY) {
        if (!inputEnabled) return false;
    
        touchPoint.set(screenX, screenY, 0);
        // Converts screen pixels into world units through viewport2; the result is stored in
        // timeScale and touchY for every later test.
        viewport2.unproject(touchPoint);
        timeScale = touchPoint.x;
        touchY = touchPoint.y;
    
        // While a panel is open, the menu rectangles are never tested, so the touch can reach only
        // the shown panel.
        if (paused) {
            if (!this.dirty && busy) { quitConfirmation.handleTap(timeScale, touchY); return true; }
            if (tutorialShown) { tutorialPanel.onTouchDown(timeScale, touchY); return true; }
            if (pauseMenuShown) { pauseMenu.touchDown(timeScale, touchY); return true; }
            if (goalCardShown) { goalCard.touchDown(timeScale, touchY); return true; }
    
            if (levelCompleteShown) {
                if (resultsShown) {
                    if (this.dirty) {
                            // The results window in dirty mode takes coordinates from viewport, so
                            // the touch is unprojected again and timeScale and touchY are
                            // overwritten before window gets them.
                            touchPoint2.set(screenX, screenY, 0);
                            viewport.unproject(touchPoint2);
                            timeScale = touchPoint2.x;
                            touchY = touchPoint2.y;
                            window.onTouchDown(timeScale, touchY);
                    } else dodgeEffect.touchDown(timeScale, touchY);
    
                    return true;
                } else {
                    levelCompletePanel.touchDown(timeScale, touchY);
                    return true;
                }
            }
    
            if (attackShown) {
                if (resultsShown) {
                    if (this.dirty) {
                            touchPoint2.set(screenX, screenY, 0);
                            viewport.unproject(touchPoint2);
                            timeScale = touchPoint2.x;
                            touchY = touchPoint2.y;
                            window.onTouchDown(timeScale, touchY);
                    } else dodgeEffect.touchDown(timeScale, touchY);
                    return true;
                } else {
                    attackEffect.touchDown(timeScale, touchY);
                    return true;
                }
            }
    
            if (gameActive) {
                if (resultsShown) {
                    if (this.dirty) {
                            touchPoint2.set(screenX, screenY, 0);
                            viewport.unproject(touchPoint2);
                            timeScale = touchPoint2.x;
                            touchY = touchPoint2.y;
                            window.onTouchDown(timeScale, touchY);
                    } else dodgeEffect.touchDown(timeScale, touchY);
    
                    return true;
                } else {
                    continueOffer.handleTouch(timeScale, touchY);
                    return true;
                }
            }
        } else {
            // A touch outside barBounds falls through to return false even if it lies
            // inside one of the inner rectangles.
            if (barBounds.contains(timeScale, touchY)) {
                if (leftButtonBounds.contains(timeScale, touchY)) {
                    pendingMenuAction = true;
                    pendingStart = true;
                    // Every button hit stops soundA and calls play(0.7f) before returning; the pause
                    // button alone sets its flag without calling a slot layout.
                    soundA.stop();
                    soundA.play(0.7f);
                    return true;
                }
                if (firstSlotBounds.contains(timeScale, touchY)) {
                    pendingMenuAction = true;
                    markedForRemoval = true;
                    layoutFirstSlot(true);
                    soundA.stop();
                    soundA.play(0.7f);
                    return true;
                }
                if (secondSlotBounds.contains(timeScale, touchY)) {
                    pendingMenuAction = true;
                    isStunned = true;
                    layoutSecondSlot(true);
                    soundA.stop();
                    soundA.play(0.7f);
                    return true;
                }
                if (thirdSlotBounds.contains(timeScale, touchY)) {
                    pendingMenuAction = true;
                    isSelected = true;
                    layoutThirdSlot(true);
                    soundA.stop();
                    soundA.play(0.7f);
                    return true;
                }
                if (fourthSlotBounds.contains(timeScale, touchY)) {
                    pendingMenuAction = true;
                    isCharging = true;
                    layoutFourthSlot(true);
                    soundA.stop();
                    soundA.play(0.7f);
                    return true;
                }
            }
        }
        // Reached when no panel or button accepted the touch.
        return false;
    }
    /**
     * After resultsShown is set, back presses and touches for the level-complete, attack and continue-offer
     * panels go to dodgeEffect or window instead of the panel.
     */
    protected void showResults() {
        resultsShown = true;
        dodgeEffect.show();
    }

    /**
     * The level is failed: the world stops running and autoplaying, and the continue offer shows
     * (a rewarded video, or 25 coins, buys more moves).
     */
    protected void failLevel() {
        this.world.goalFailed = true;
        this.world.markFinished();
        this.world.running = false;
        this.world.gameOver = true;
        this.world.autoplay = false;
        this.paused = true;
        this.gameActive = true;
        this.continueOffer.show(true, false);
    }

    /**
     * Called when the end sequence has played: starts the results intro, whose banner pops up
     * while the board's pieces fly apart (Debris sets introArmed when they are done); then the
     * screen pauses into the level-complete panel with the stars reached in phaseBounds.
     */
    protected void openResults() {
        introActive = true;
        introArmed = false;
        accumX = 0f;
        offsetX2 = 0f;
        offsetY2 = 0f;
        currentWidth = introBaseWidth;
        currentHeight = introBaseHeight;
        peakScaleX = introBaseWidth * 1.2f;
        peakScaleY = introBaseHeight * 1.2f;
        scaleSpeedX = (peakScaleX - introBaseWidth) / 0.3f;
        heightSpeed = (peakScaleY - introBaseHeight) / 0.3f;
        isHovering = false;
        isPressed = false;
        finished = false;
    }

    /**
     * Replaces digits with a new array on every call, holding the counter's digits least
     * significant first.
     */
    protected void computeDigits() {
        int num = AppContext.config.gold;
        if (num > 0) {
            int len = 0, temp = num;
            // For 407 the loop divides 407, 40 and 4 by ten, so len becomes 3 and the array is
            // filled as {7, 0, 4}.
            while (temp > 0) { len++; temp /= 10; }   // digit count
            digits = new int[len];
            for (int i = 0; i < len; i++) {
                digits[i] = num % 10;
                num /= 10;
            }
        } else {
            digits = new int[1];
            digits[0] = 0;
        }
    }

    /**
     * For each of the four panels, the counter is capped at 99, split into a tens and a ones glyph
     * index, and then the glyph x positions are laid out from FRAME_SCALES.
     */
    protected void updateDigitDisplay() {
        // Split each session counter into two digits, capped at 99
        float frameScale[] = FRAME_SCALES;

        int valueFirst = AppContext.config.tier1Reward;
        // A count of 150 becomes 99 (glyphs 9 and 9), and 47 gives a tens index of 4 and a ones
        // index of 7.
        if (valueFirst > 99) valueFirst = 99;
        frameIndexFirstLeft = valueFirst / 10;                  // Tens digit (0-9)
        frameIndexFirstRight = valueFirst % 10;                  // Ones digit (0-9)

        int valueSecond = AppContext.config.tier2Reward;
        if (valueSecond > 99) valueSecond = 99;
        frameIndexSecondLeft = valueSecond / 10;
        frameIndexSecondRight = valueSecond % 10;

        int valueThird = AppContext.config.tier3Reward;
        if (valueThird > 99) valueThird = 99;
        frameIndexThirdLeft = valueThird / 10;
        frameIndexThirdRight = valueThird % 10;

        int valueFourth = AppContext.config.tier4Reward;
        if (valueFourth > 99) valueFourth = 99;
        frameIndexFourthLeft = valueFourth / 10;
        frameIndexFourthRight = valueFourth % 10;

        // If tens digit is 0, don't show it (show only ones)
        mirrorFirst = (frameIndexFirstLeft == 0);
        // When a tens digit is 0, only the right x is recomputed below and the left x keeps
        // whatever value it had before.
        mirrorSecond = (frameIndexSecondLeft == 0);
        mirrorThird = (frameIndexThirdLeft == 0);
        mirrorFourth = (frameIndexFourthLeft == 0);

        // ===== X POSITIONS OF THE DIGITS OF EACH PANEL =====

        // ===== PANEL 1 =====
        if (mirrorFirst) {
            // Only the ones digit, centred
            firstRightX = GameUtils.centerOffset(
                0.5f,
                frameScale[frameIndexFirstRight],
                2f,
                drawX2 + 0.8f
            );
        } else {
            // Both digits visible - left (tens) and right (ones)
            firstLeftX = GameUtils.centerOffset(
                0.5f - frameScale[frameIndexFirstLeft] - STAGGER_GAP,
                frameScale[frameIndexFirstRight],
                2f,
                drawX2 + 0.8f
            );
            // The ones glyph starts one tens-glyph width plus the gap after the tens glyph; for 47
            // that is firstLeftX + 0.17 + 0.016 = firstLeftX + 0.186.
            firstRightX = firstLeftX + frameScale[frameIndexFirstLeft] + STAGGER_GAP;
        }

        // ===== PANEL 2 =====
        if (mirrorSecond) {
            // Panel 2 passes drawY2 + 0.8 as the last argument, where panel 1 used drawX2; panels
            // 3 and 4 use drawY3 and drawY4 in the same way.
            secondRightX = GameUtils.centerOffset(
                0.5f,
                frameScale[frameIndexSecondRight],
                2f,
                drawY2 + 0.8f
            );
        } else {
            secondLeftX = GameUtils.centerOffset(
                0.5f - frameScale[frameIndexSecondLeft] - STAGGER_GAP,
                frameScale[frameIndexSecondRight],
                2f,
                drawY2 + 0.8f
            );
            secondRightX = secondLeftX + frameScale[frameIndexSecondLeft] + STAGGER_GAP;
        }

        // ===== PANEL 3 =====
        if (mirrorThird) {
            thirdRightX = GameUtils.centerOffset(
                0.5f,
                frameScale[frameIndexThirdRight],
                2f,
                drawY3 + 0.8f
            );
        } else {
            thirdLeftX = GameUtils.centerOffset(
                0.5f - frameScale[frameIndexThirdLeft] - STAGGER_GAP,
                frameScale[frameIndexThirdRight],
                2f,
                drawY3 + 0.8f
            );
            thirdRightX = thirdLeftX + frameScale[frameIndexThirdLeft] + STAGGER_GAP;
        }

        // ===== PANEL 4 =====
        if (mirrorFourth) {
            fourthRightX = GameUtils.centerOffset(
                0.5f,
                frameScale[frameIndexFourthRight],
                2f,
                drawY4 + 0.8f
            );
        } else {
            fourthLeftX = GameUtils.centerOffset(
                0.5f - frameScale[frameIndexFourthLeft] - STAGGER_GAP,
                frameScale[frameIndexFourthRight],
                2f,
                drawY4 + 0.8f
            );
            fourthRightX = fourthLeftX + frameScale[frameIndexFourthLeft] + STAGGER_GAP;
        }

        // Fixed on every call, whatever the counters are.
        baseY = 0.28125f;
    }

    /**
     * Each frame runs in this order: the sound timers, then the sub-stepped updateFrame, and then,
     * unless frameSkipped is set and only if renderEnabled is set, the layer draw followed by
     * renderFrame.
     */
    @Override
    public void render(float delta) {
        fpsLogger.log();
        lastFrameTime = TimeUtils.nanoTime();
        // volumeLevel counts up by delta while purchasing is set; once it reaches baseVolume, the
        // flag is cleared and soundB is stopped and given play(0.5f), once.
        if (this.purchasing) {
            volumeLevel += delta;
            if (volumeLevel >= baseVolume) {
                this.purchasing = false;
                soundB.stop();
                soundB.play(0.5f);
            }
        }


        // Play each pending sound once its delay has passed
        if (hasExitStarted) {
            // All four flags share one fadeTimer, and the else-if chain means only the first armed
            // flag fires; clearing hasExitStarted then leaves any lower flag armed but waiting
            // until a start method re-arms the timer.
            fadeTimer += delta;

            if (firstPhaseActive) {
                if (fadeTimer >= 0.5f) {
                    hasExitStarted = false;
                    firstPhaseActive = false;
                    soundG.stop();
                    soundG.play(0.9f);
                }
            } else if (fadeDone) {
                if (fadeTimer >= 0.5f) {
                    hasExitStarted = false;
                    fadeDone = false;
                    soundC.stop();
                    soundC.play(0.9f);
                }
            } else if (pendingRelease) {
                if (fadeTimer >= 0.5f) {
                    hasExitStarted = false;
                    pendingRelease = false;
                    soundH.stop();
                    soundH.play(0.9f);
                }
            } else if (phaseFlagB) {
                if (fadeTimer >= 0.5f) {
                    hasExitStarted = false;
                    phaseFlagB = false;
                    soundD.stop();
                    soundD.play(0.9f);
                }
            }
        }

        // This timer counts in fadeSpeed and is not reset here, so it fires once when the
        // accumulated value passes 0.5 s.
        if(introDone)  {
            fadeSpeed += delta;
            if(fadeSpeed >= 0.5f) {
                introDone = false;
                soundE.stop();
                soundE.play(0.9f);
            }
        }

        // Fires after only 0.1 s, and it is armed by startRightEntry together with outroTimer = 0.
        if (outroDone) {
            outroTimer += delta;
            if (outroTimer >= 0.1f) {
                outroDone = false;
                soundF.stop();
                soundF.play(0.6f);
            }
        }

        // Long frames are simulated in steps of at most 0.02 s
        remainingDelta = delta;
        // A delta of 0.05 s runs updateFrame three times with slices of 0.02, 0.02 and about 0.01
        // s; a delta of 0.02 s or less runs it once with the full delta.
        if (delta > 0.02f) {
                while (remainingDelta > 0) {
                    float step = remainingDelta > 0.02f ? 0.02f : remainingDelta;
                    remainingDelta -= step;

                    stepDelta = step;
                    updateFrame(stepDelta);
                }

        } else {
            updateFrame(delta);

        }
        renderEnabled = true;
        
        // When frameSkipped is set, the frame does no drawing at all, but the timers and updates
        // above have already run.
        if (!frameSkipped) {
        if (renderEnabled) {
                WorldRenderer layer = mapLayer;
                AnimatedSprite movementEnd = layer.state;

                // Render into the frame buffer in grayscale while the ripple is active
                if (layer.rippleActive) {
                    // During a ripple, both the sprite cache and the batch use normalShader with
                    // grayscale set to 1, and all drawing goes into frameBuffer, cleared to fully
                    // transparent black.
                    layer.spriteCache.setShader(layer.normalShader);
                    layer.batch.setShader(layer.normalShader);
                    layer.normalShader.begin();
                    layer.normalShader.setUniformf("grayscale", 1f);
                    layer.normalShader.end();
                    layer.frameBuffer.begin();
                    Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
                }

                // A shake without a ripple clears to opaque black; otherwise the clear color is
                // whatever GL state was last set.
                if (layer.effectPending && !layer.rippleActive) {
                    Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
                }

                // Clears the bound target: the frame buffer during a ripple, the screen otherwise.
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                if (layer.effectPending) {

                    // A new shake burst starts only after the previous one has decayed below 0.05;
                    // each burst uses up one effectType and picks a random angle from 0 to 2π,
                    // which stays fixed for the whole burst.
                    if (layer.effectType > 0) {
                        if (layer.effectDuration < 0.05f) {
                            if (layer.effectIsGood) {
                                // A good effect starts at 0.17: it offsets the camera by 0.17 on
                                // the first frame and by 0.068 on the second, and on the third
                                // frame 0.0272 is below 0.05, so the next burst starts or the
                                // shake ends.
                                layer.effectDuration = 0.17f;
                            } else {
                                layer.effectDuration = 0.085f;
                            }

                            // Randomize starting phase
                            layer.effectTimer = layer.random.nextFloat() * 6.283185f;

                            layer.effectType--;
                        }
                    } else {
                        // With no bursts left, all shake state is reset and transitioning is
                        // cleared, so the camera is recentred just below.
                        if (layer.effectDuration < 0.05f) {
                            layer.effectDuration = 0f;
                            layer.effectTimer = 0f;
                            layer.effectType = 0;
                            layer.effectPending = false;

                        }
                    }

                    if (layer.effectPending) {
                        // The offset has length effectDuration along the burst's fixed angle, so
                        // the camera moves back toward centre along one line as it decays.
                        layer.offsetX = layer.effectDuration * (float)Math.cos(layer.effectTimer);
                        layer.offsetY = layer.effectDuration * (float)Math.sin(layer.effectTimer);

                        layer.camera.position.set(layer.centerX + layer.offsetX, layer.centerY +
                            layer.offsetY, 0);

                        // Multiplying by 0.4 each frame gives 0.17, then 0.068, then 0.0272, so
                        // each good burst lasts two visible frames before it falls under the 0.05
                        // restart threshold.
                        layer.effectDuration *= 0.4f;
                    } else {
                        layer.camera.position.set(layer.centerX, layer.centerY, 0);
                    }
                }

                // Updated every frame, even when there is no shake, so the sprite cache always
                // uses the current camera matrix.
                layer.camera.update();
                layer.spriteCache.setProjectionMatrix(layer.camera.combined);
                layer.spriteCache.begin();

                // The cached layer is drawn with blending disabled, so its pixels overwrite the
                // cleared target.
                Gdx.gl.glDisable(GL20.GL_BLEND);

                // When the layer's state has a panel open and dirty4 is false, the grayscale
                // uniform is set back to 0 before the cache draw, overriding the 1 set for the
                // ripple.
                if (movementEnd.paused && !movementEnd.dirty4) {
                    layer.normalShader.setUniformf("grayscale", 0f);
                }

                // Draws only the cache entry whose id is stored in lastIndex.
                layer.spriteCache.draw(layer.tileCount);
                layer.spriteCache.end();

                WorldRenderer world = mapLayer;
                // effectActive stays set for as long as the shake runs, and it is cleared on the
                // first frame after transitioning ends.
                if (world.effectActive) {
                    world.batch.setProjectionMatrix(world.camera.combined);
                    if (!world.effectPending) {
                        world.effectActive = false;

                    }

                }

                world.batch.begin();
                // Every sprite in this batch pass is tinted with savedAlpha.
                world.batch.setColor(1, 1, 1, world.savedAlpha);
                // The level scene draws with the batch, so only once it has begun.
                world.scene.draw();

                AnimatedSprite movementEnd2 = world.state;

                if (movementEnd2.paused && !movementEnd2.dirty4) {
                    world.normalShader.setUniformf("grayscale", 0f);
                }

                World world6 = world.world;
                world.count = world6.upgradeTiles.size;

                // Tokens are refreshed and drawn only when the world has cells and gravity is off.
                if (world.count > 0 && !world6.gravityOn) {

                    // The loop counter is the layer's loopIndex field, not a local variable, so
                    // after the loop it holds count.
                    for (world.loopIndex = 0; world.loopIndex < world.count; world.loopIndex++) {
                        Unit token = world.world.upgradeTiles.get(world.loopIndex);
                        Objects.requireNonNull(token.world.gameState);
                        // Each token refreshes the 2×2 block of grid cells whose top-left corner
                        // is at its row and column, so both indices plus one must be
                        // inside cellGrid.
                        token.world.cellGrid.get(token.row).get(token.column).refreshRegion();
                        token.world.cellGrid.get(token.row).get(token.column + 1).refreshRegion();
                        token.world.cellGrid.get(token.row + 1).get(token.column).refreshRegion();
                        token.world.cellGrid.get(token.row + 1).get(token.column + 1).refreshRegion();
                        // A token's body sprite is drawn only after hasSwapped is set, although
                        // its cells are refreshed either way.
                        if (token.hasSwapped) {
                            token.bodySprite.draw(token.batch);
                        }
                    }
                    world.batch.flush();
                }

                World ownWorld = this.world;
                // This screen's own world frame is drawn, and the batch flushed, only in fixed
                // layout.
                if (ownWorld.fixedLayout) {
                    ownWorld.frame.draw();
                    batch.flush();
                }

                // The timestamp is taken again so that it marks the moment just before renderFrame
                // draws this screen.
                lastFrameTime = TimeUtils.nanoTime();
                renderFrame(delta);
                TimeUtils.nanoTime();

                elapsedTime += delta;
                // For example, 0.98 + 0.05 resets to exactly 0, not to 0.03.
                if (elapsedTime >= 1.0f) {
                    elapsedTime = 0f;
                }
            }
        }

        Gdx.graphics.requestRendering();

    }


    protected void getScoreText() {
        Integer.toString(AppContext.config.gold);
    }

    /**
     * camera3 is only updated, not resized, before its matrix goes to the batch; the new width and
     * height go only to the layer's viewport.
     */
    @Override
    public void resize(int width, int height) {
        camera3.update();
        batch.setProjectionMatrix(camera3.combined);
        // Without this call, mapLayer's viewport would keep its old size after a resize.
        mapLayer.viewport.update(width, height);
    }

/*
 * Runs a four-slot selection screen plus the board bookkeeping for one play session, and hands
 * itself and its collaborators back to pools when done. drawSlots and drawActiveSlot draw four
 * portrait slots, tinting locked ones grey and highlighting one chosen by the current flags, and
 * setTimeSeconds lays out a four-digit clock. queueMoves scans the World grid, starts one pooled
 * StationaryEffect per qualifying tile and seeds two counters from that count; onMoveCountdown and
 * onFinalCountdown each count one of them down and change World state at zero. The scan uses
 * GridMatchLogic's static fields and lists, which every instance shares. cleanUp reads this.world,
 * so it has to run before releaseAll returns that World to worldPool.
 */


   /**
    * Used in drawActiveSlot as the width (baseScales) and height (hoverScales) of the icon for
    * each slot index 0 to 3. For example, slot 0 draws at 0.8125 by 0.83125.
    */
   private static final float[] baseScales = new float[]{0.8125F, 0.8125F, 0.9375F, 1.125F};
   private static final float[] hoverScales = new float[]{0.83125F, 0.83125F, 0.9625F, 1.15625F};
   private float timerRightX;
   private float effectX;
   private float digitSpacing;
   private float digitOriginX;
   /**
    * Zero-based slot index (0 to 3) used directly into the slot arrays and the icon tables.
    */
   protected int activeSlot;
   /**
    * One-based slot number (1 to 4), unlike activeSlot. drawSlots compares it with 1 to 4 and
    * subtracts one before indexing.
    */
	/**
	 * Set to 1–4 for whichever of the four item slots was selected while it had stock.
	 */
   protected int pendingSelectIndex;
   protected float originY2;
   private float[] auxValues;
   /**
    * The four clock digits that setTimeSeconds produces: tens of minutes, minutes, tens of seconds
    * and seconds, in field order.
    */
   private int thousands;
   private int hundreds;
   private int tens;
   private int ones;
   private float timerLeftX;
   private float timerMidX;
   /**
    * Bounds of the four portrait slots. Every draw in this class indexes them 0 to 3.
    */
	/**
	 * Corners of the four item slots. Index 0–3 pairs with pendingSelectSecond–Fifth,
	 * levelFlags[0–3] and AppContext.config tier1Reward–tier4Reward. They are the
	 * slotIcon arrays that the layoutXSlot methods fill.
	 */
   protected float[] slotX = slotIconX;
   protected float[] slotY = slotIconY;
   protected float[] slotWidth = slotIconWidth;
   protected float[] slotHeight = slotIconHeight;
   protected Assets assets2;
   private float effectCharge;
   private float iconX;
   private float coverX;

   /**
    * Silences every sound this screen may have started and empties the two static GridMatchLogic
    * lists. Because those lists are shared, tiles from this session do not carry over into the
    * next one.
    */
   @Override
   public void hide() {
      this.assets2.fx0Sound.stop();
      this.assets2.fx1Sound.stop();
      this.assets2.m0Sound.stop();
      this.assets2.m1Sound.stop();
      this.assets2.m2Sound.stop();
      this.assets2.m3Sound.stop();
      this.assets2.m4Sound.stop();
      this.assets2.m5Sound.stop();
      this.assets2.gm0Sound.stop();
      this.assets2.gm1Sound.stop();
      this.assets2.bSound.stop();
      this.assets2.mnSound.stop();
      this.assets2.aSound.stop();
      this.assets2.ieSound.stop();
      this.assets2.bhSound.stop();
      this.assets2.c0Sound.stop();
      this.assets2.c1Sound.stop();
      this.assets2.e0Sound.stop();
      this.assets2.ev0Sound.stop();
      this.assets2.ev1Sound.stop();
      this.assets2.ev2Sound.stop();
      this.assets2.cgSound.stop();
      this.assets2.blSound.stop();
      this.assets2.tlSound.stop();
      this.assets2.fgSounds[0].stop();
      this.assets2.fgSounds[1].stop();
      this.assets2.fgSounds[2].stop();
      this.assets2.rcSound.stop();
      this.assets2.ftSounds[0].stop();
      this.assets2.ftSounds[1].stop();
      this.assets2.ftSounds[2].stop();
      this.assets2.ftSounds[3].stop();
      this.assets2.bbSounds[0].stop();
      this.assets2.bbSounds[1].stop();
      this.assets2.bbSounds[2].stop();
      this.assets2.bbSounds[3].stop();
      this.assets2.bbSounds[4].stop();
      this.assets2.bbSounds[5].stop();
      this.assets2.bbSounds[6].stop();
      this.assets2.as0Sound.stop();
      this.assets2.asc0Sound.stop();
      this.assets2.ooSound.stop();
      this.assets2.sjSound.stop();
      this.assets2.shSound.stop();
      this.assets2.sbSound.stop();
      this.assets2.seSound.stop();
      this.assets2.szSound.stop();
      this.assets2.geSound.stop();
      this.assets2.st1Sound.stop();
      this.assets2.st2Sound.stop();
      this.assets2.st3Sound.stop();
      this.assets2.sthSound.stop();
      this.assets2.scSound.stop();
      this.assets2.fw0Sound.stop();
      this.assets2.fw1Sound.stop();
      this.assets2.fwbSound.stop();
      BoardLogic.pendingTiles.clear();
      BoardLogic.candidateTiles.clear();
      // The entries are cleared unconditionally. The panels are torn down only for a fixed layout,
      // and that path expects all three panels to be present.
      this.world.frame.clearObjects();
      World current = this.world;
      if (current.fixedLayout) {
         current.frame.clearWorld();
         LevelBuilder frame = this.world.frame;
         // For each panel, the data is detached before it is freed. This stops a panel from
         // keeping a reference to data the pool may hand out again. The field is then nulled and
         // the panel recycled, so the frame no longer holds pooled objects.
         frame.carFrame.setUserData(null);
         frame.pool.free(frame.posTracker);
         frame.posTracker = null;
         frame.physicsWorld.destroyBody(frame.carFrame);
         frame.carFrame = null;
         frame.textures.setUserData(null);
         frame.pool.free(frame.sensorData);
         frame.sensorData = null;
         frame.physicsWorld.destroyBody(frame.textures);
         frame.textures = null;
         frame.frameObject.setUserData(null);
         frame.pool.free(frame.spawnX);
         frame.spawnX = null;
         frame.physicsWorld.destroyBody(frame.frameObject);
         frame.frameObject = null;
      }
   }

   // Splits a time in seconds into four clock digits and lays out their x positions.
   protected void setTimeSeconds(int seconds) {
      if (seconds >= 0) {
         this.thousands = seconds / 600;
         int remainder = seconds % 600;
         this.hundreds = remainder / 60;
         remainder %= 60;
         this.tens = remainder / 10;
         this.ones = remainder % 10;
         if (this.thousands > 9) {
            this.thousands = 9;
         }

         if (this.hundreds > 9) {
            this.hundreds = 9;
         }

         if (this.tens > 9) {
            this.tens = 9;
         }

         if (this.ones > 9) {
            this.ones = 9;
         }

         // Positions build outward from digitOriginX. The minutes digit sits one spacing plus its
         // own width to the left, and the tens-of-minutes digit sits one more spacing plus its
         // width further left. On the right, the positions step past the index-10 width and then
         // past the tens-of-seconds width, each time with one spacing.
         this.timerMidX = this.digitOriginX - this.digitSpacing - this.digitWidths[this.hundreds];
         this.timerLeftX = this.timerMidX - this.digitSpacing - this.digitWidths[this.thousands];
         this.timerRightX = this.digitOriginX + this.digitWidths[10] + this.digitSpacing;
         this.effectX = this.timerRightX + this.digitWidths[this.tens] + this.digitSpacing;
      }
   }

   /**
    * When the count reaches zero, clears alive2 and marks every active effect ready, with its
    * elapsed time reset to 0. Because the test is <= 0, a call made after queueMoves started no
    * effects (count 0, now -1) still takes this branch.
    */
   protected void onMoveCountdown() {
      --this.hitCount;
      if (this.hitCount <= 0) {
         this.world.alive2 = false;

         int index;
         for(index = 0; index < this.world.activeEffects2.size; ++index) {
            StationaryEffect effect = this.world.activeEffects2.get(index);
            effect.isAttacking = true;
            effect.elapsed = 0.0F;
         }
      }

   }

   /**
    * Independent of hitCount, although queueMoves seeds both to the same value. At zero or below,
    * schedules the world's refill and resets the tile flags through GridMatchLogic.
    */
   protected void onFinalCountdown() {
      --this.moveCountdownB;
      if (this.moveCountdownB <= 0) {
         this.world.scheduleRefill(true, false);
         BoardLogic.clearMarks(this.world);
      }

   }

   /**
    * Works in two passes over tiles whose layer2 equals layer and that are not charged. The first
    * pass only marks tiles as waiting, and marks their cells as hit for types 104 and 101. The
    * second pass starts an effect per qualifying tile and counts them. For example, three
    * qualifying tiles leave frameIndex, hitCount and moveCountdownB all at 3.
    */
   protected void queueMoves(int layer) {
      World current = this.world;
      Array<ActorSpriteView> pending = BoardLogic.pendingTiles;
      current.gameState.hasExtraUpdate = true;
      BoardLogic.columnCount = current.columns2;
      BoardLogic.rowCount = current.rows2;

      // The loop counters are GridMatchLogic's static fields, so this pass overwrites state that
      // other users of those fields see. When it ends, currentTile and currentCell are left on the
      // last cell scanned.
      for(BoardLogic.row = 0; BoardLogic.row < BoardLogic.rowCount; ++BoardLogic.row) {
         for(BoardLogic.column = 0; BoardLogic.column < BoardLogic.columnCount; ++BoardLogic.column) {
            BoardLogic.currentTile = current.grid.get(BoardLogic.row).get(BoardLogic.column);
            Unit cell = current.cellGrid.get(BoardLogic.row).get(BoardLogic.column);
            BoardLogic.currentCell = cell;
            ActorSpriteView tile = BoardLogic.currentTile;
            if (tile.color == layer && !tile.charged) {
               int type = cell.state;
               if (type == 100) {
                  // For type 100, a selected cell keeps its tile from waiting, and the cell is
                  // never marked as hit. Both checks against actionQueue and pendingTiles keep a
                  // tile that is already queued from being marked twice.
                  if (!cell.blocking && tile.targetable && !tile.dead2 && !current.actionQueue.contains(tile) && !pending.contains(BoardLogic.currentTile, true)) {
                     BoardLogic.currentTile.isWaiting = true;
                  }
               } else if (type == 104) {
                  if (tile.targetable && !tile.dead2 && !current.actionQueue.contains(tile) && !pending.contains(BoardLogic.currentTile, true)) {
                     BoardLogic.currentTile.isWaiting = true;
                     BoardLogic.currentCell.targeted = true;
                  }
               } else if (type == 101) {
                  if (tile.targetable && !tile.dead2 && !current.actionQueue.contains(tile) && !pending.contains(BoardLogic.currentTile, true)) {
                     BoardLogic.currentTile.isWaiting = true;
                     BoardLogic.currentCell.targeted = true;
                  }
               }
            }
         }
      }

      // frameIndex is reset here because it is reused as the effect counter for the second pass.
      this.frameIndex = 0;
      World layout = this.world;
      int rows = layout.rows2;
      int columns = layout.columns2;

      // Scans from the last row and column back to the first. Unlike the first pass, this one also
      // requires the tile not to be busy and ignores cell.blocking, so its set of tiles can
      // differ from the waiting set.
      for(int row = rows - 1; row > -1; --row) {
         for(int column = columns - 1; column > -1; --column) {
            ActorSpriteView tile = this.world.grid.get(row).get(column);
            Unit cell = this.world.cellGrid.get(row).get(column);
            int type = cell.state;
            if (type == 100) {
               if (tile.color == layer && !tile.charged && tile.targetable && !tile.isBusy && !tile.dead2 && !this.world.actionQueue.contains(tile) && !BoardLogic.pendingTiles.contains(tile, true)) {
                  StationaryEffect effect;
                  // Skips pooled effects that are still alive.
                  for(effect = this.world.effectPool2.obtain(); effect.isAlive; effect = this.world.effectPool2.obtain()) {
                  }

                  // Every qualifying type starts its effect with the same arguments. Only the tile
                  // and cell differ.
                  effect.initAttacker(tile, cell, 3, 0.0F, this.assets2, this.world, 0);
                  this.world.activeEffects2.add(effect);
                  ++this.frameIndex;
               }
            } else if (type == 104) {
               if (tile.color == layer && !tile.charged && tile.targetable && !tile.isBusy && !tile.dead2 && !this.world.actionQueue.contains(tile) && !BoardLogic.pendingTiles.contains(tile, true)) {
                  StationaryEffect effect;
                  for(effect = this.world.effectPool2.obtain(); effect.isAlive; effect = this.world.effectPool2.obtain()) {
                  }

                  effect.initAttacker(tile, cell, 3, 0.0F, this.assets2, this.world, 0);
                  this.world.activeEffects2.add(effect);
                  ++this.frameIndex;
               }
            } else if (type == 101 && tile.color == layer && !tile.charged && tile.targetable && !tile.isBusy && !tile.dead2 && !this.world.actionQueue.contains(tile) && !BoardLogic.pendingTiles.contains(tile, true)) {
               StationaryEffect effect;
               for(effect = this.world.effectPool2.obtain(); effect.isAlive; effect = this.world.effectPool2.obtain()) {
               }

               effect.initAttacker(tile, cell, 3, 0.0F, this.assets2, this.world, 0);
               this.world.activeEffects2.add(effect);
               ++this.frameIndex;
            }
         }
      }

      // Both countdowns start from the number of effects actually started, not from the number of
      // tiles marked waiting.
      this.hitCount = this.frameIndex;
      this.moveCountdownB = this.hitCount;
   }

   /**
    * With pendingMenuAction set, the first true flag among pendingStart, markedForRemoval,
    * isStunned, isSelected and isCharging picks the layout. pendingStart draws coverLitRegion and
    * no highlight. The other four draw the backdrop and put highlightRegion over slot 0, 1, 2 or 3
    * respectively. If none of the flags is set, nothing is drawn.
    */
   protected void drawSlots() {
      if (this.pendingMenuAction) {
         if (this.pendingStart) {
            this.batch.draw(this.coverLitRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
            if (!this.levelFlags[0]) {
               // Locked slots draw with a 0.35 grey tint. The colour is then restored to white so
               // that later draws on the shared batch are not tinted.
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            if (!this.levelFlags[0]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[1]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            if (!this.levelFlags[1]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[2]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            if (!this.levelFlags[2]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[3]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            if (!this.levelFlags[3]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
         } else if (this.markedForRemoval) {
            this.batch.draw(this.backdropRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
            if (!this.levelFlags[0]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            if (!this.levelFlags[0]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[1]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            if (!this.levelFlags[1]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[2]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            if (!this.levelFlags[2]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[3]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            if (!this.levelFlags[3]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            this.batch.draw(this.highlightRegion, this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
         } else if (this.isStunned) {
            this.batch.draw(this.backdropRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
            if (!this.levelFlags[0]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            if (!this.levelFlags[0]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[1]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            if (!this.levelFlags[1]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[2]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            if (!this.levelFlags[2]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[3]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            if (!this.levelFlags[3]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            this.batch.draw(this.highlightRegion, this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
         } else if (this.isSelected) {
            this.batch.draw(this.backdropRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
            if (!this.levelFlags[0]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            if (!this.levelFlags[0]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[1]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            if (!this.levelFlags[1]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[2]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            if (!this.levelFlags[2]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[3]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            if (!this.levelFlags[3]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            this.batch.draw(this.highlightRegion, this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
         } else if (this.isCharging) {
            this.batch.draw(this.backdropRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
            if (!this.levelFlags[0]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            if (!this.levelFlags[0]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[1]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            if (!this.levelFlags[1]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[2]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            if (!this.levelFlags[2]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            if (!this.levelFlags[3]) {
               this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            }

            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            if (!this.levelFlags[3]) {
               this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

            this.batch.draw(this.highlightRegion, this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
         }
      } else {
         // Without a pending menu action, an unlocked slot whose number equals pendingSelectIndex
         // is skipped while slotSelected is set. It is drawn enlarged afterwards instead. A locked
         // slot is always drawn grey.
         this.batch.draw(this.backdropRegion, this.coverX, 0.2625F, 0.75F, 0.8F);
         if (this.levelFlags[0]) {
            if (!this.slotSelected || this.pendingSelectIndex != 1) {
               this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            }
         } else {
            this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            this.batch.draw(this.portraitFrames[0], this.slotX[0], this.slotY[0], this.slotWidth[0], this.slotHeight[0]);
            this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         }

         if (this.levelFlags[1]) {
            if (!this.slotSelected || this.pendingSelectIndex != 2) {
               this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            }
         } else {
            this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            this.batch.draw(this.portraitFrames[1], this.slotX[1], this.slotY[1], this.slotWidth[1], this.slotHeight[1]);
            this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         }

         if (this.levelFlags[2]) {
            if (!this.slotSelected || this.pendingSelectIndex != 3) {
               this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            }
         } else {
            this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            this.batch.draw(this.portraitFrames[2], this.slotX[2], this.slotY[2], this.slotWidth[2], this.slotHeight[2]);
            this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         }

         if (this.levelFlags[3]) {
            if (!this.slotSelected || this.pendingSelectIndex != 4) {
               this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            }
         } else {
            this.batch.setColor(0.35F, 0.35F, 0.35F, 1.0F);
            this.batch.draw(this.portraitFrames[3], this.slotX[3], this.slotY[3], this.slotWidth[3], this.slotHeight[3]);
            this.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         }

         if (this.slotSelected) {
            PolygonSpriteBatch drawBatch = this.batch;
            TextureRegion[] frames = this.portraitFrames;
            int selected = this.pendingSelectIndex;
            // Redraws the selected portrait at 1.35 by 1.35, shifted 0.1125 down and left from its
            // slot origin. For example, pendingSelectIndex 3 uses frames[2] at slotX[2] - 0.1125.
            // slotSelected with pendingSelectIndex 0 would index -1.
            drawBatch.draw(frames[selected - 1], this.slotX[selected - 1] + -0.11250001F, this.slotY[selected - 1] + -0.11250001F, 1.35F, 1.35F);
         }
      }

   }

   protected void drawActiveSlot() {
      // Draws the slot frame at the full bounds of the active slot. It then draws its icon offset
      // by that slot's highlightOffsetX and highlightOffsetY entries, with width and height taken
      // from the two scale tables.
      this.batch.draw(this.assets2.ftbuRegion, this.slotX[this.activeSlot], this.slotY[this.activeSlot], this.slotWidth[this.activeSlot], this.slotHeight[this.activeSlot]);
      this.batch.draw(this.assets2.ftbuFrameRegions[this.activeSlot], this.slotX[this.activeSlot] + BADGE_INSETS[this.activeSlot], this.slotY[this.activeSlot] + BADGE_INSETS[this.activeSlot], baseScales[this.activeSlot], hoverScales[this.activeSlot]);
   }

   /**
    * Stores the given volume as baseVolume, resets volumeLevel to 0 and sets purchasing. For
    * example, startFade(0.7F) leaves baseVolume 0.7 and volumeLevel 0.
    */
   protected void startFade(float volume) {
      this.baseVolume = volume;
      this.volumeLevel = 0.0F;
      this.purchasing = true;
   }

   /**
    * Returns every non-null tile to blockPool and every non-null cell to unitPool, then empties
    * the grids and zeroes their size. This grid cleanup comes before the World is freed because a
    * freed World may be obtained again.
    */
   protected void releaseAll() {
      World current = this.world;

      for(int row = 0; row < current.rows2; ++row) {
         for(int column = 0; column < current.columns2; ++column) {
            ActorSpriteView tile = current.grid.get(row).get(column);
            Unit cell = current.cellGrid.get(row).get(column);
            if (tile != null) {
               current.blockPool.free(tile);
            }

            if (cell != null) {
               current.unitPool.free(cell);
            }
         }
      }

      current.rows2 = 0;
      current.columns2 = 0;
      current.grid.clear();
      current.cellGrid.clear();
      World owner = this.world;
      int size = owner.spareEffects.size;

      for(int index = 0; index < size; ++index) {
      }

      owner.spareEffects.clear();
      // Hands the World, renderer, level scene and this object back to their pools. After this
      // call the instance still refers to those objects, so it must not be used until it is
      // obtained again.
      this.worldPool.free(this.world);
      this.mapPool.free(this.mapLayer);
      this.levelPool.free(this.levelMap);
      this.game.animatedSpritePool.free(this);
   }

/*
 * Prepares and starts one level of the board game on a reusable screen object. startLevel obtains
 * a World, a WorldRenderer and a LevelRenderer from this screen's pools and copies the current stage's
 * targets and rule settings into them. It then loads the level file, builds the static backdrop
 * into the sprite cache, and resets HUD layout, music, the level timer, the helper layers and
 * every button, popup and animation flag. A new gesture detector becomes the input processor near
 * the end, after the board, camera and viewport are in place. The static glyph and panel fields
 * are shared by the whole class, so each startLevel call rewrites them for every instance.
 */
/**
 * Pooled, but the empty reset() clears nothing, so all per-level state is set again by startLevel;
 * a reused instance keeps whatever startLevel does not overwrite.
 */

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
    private boolean comboShown;
    private boolean hudDirty;
    private boolean comboFading;
    private boolean streakShown;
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
    protected int pendingDialogType;
    protected boolean restartButtonDown;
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
    protected boolean starTwoShown;
    private float timerDigitsY;
    protected boolean starThreeShown;
    private float scoreDigitsX;
    protected boolean starsDone;
    private float goalIconWidth;
    protected boolean inputLocked;
    protected boolean pausePopupClosing;
    private float goalIconHeight;
    private float frameDelta;
    protected boolean bannerGrowing;
    private float goalIconX;
    protected BoardInputHandler gestureHandler;
    protected boolean bannerShrinking;
    private float goalIconY;
    protected boolean bannerDone;
    private float[] goalDigitWidths;
    protected boolean backButtonDown;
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
    protected int tapCount;
    protected float bannerCurWidth;
    private float timerBoxOffsetY;
    private float[] largeDigitHeights;
    protected PolygonRegion overlayPolygon;
    protected float bannerMaxWidth;
    protected float movesBoxCurWidth;
    private float[] largeDigitWidths;
    protected PolygonRegion framePolygon;
    protected float bannerCurHeight;
    protected float movesBoxCurHeight;
    private TextureRegion timerIcon;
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
    protected boolean levelStarted;
    protected boolean timerWarning;
    /**
     * After startLevel exactly one of modeA, modeB and modeC is true, chosen from the level type.
     */
    protected boolean modeA;
    private boolean startHandled;
    protected boolean modeB;
    protected boolean modeC;
    /**
     * Written by the level scene: playerInLevel each frame while a creature is walking, the four
     * choice flags and choiceTimer cleared when a staged level moves to its next stage.
     */
    protected boolean playerInLevel, firstChoiceMade, secondChoiceMade, thirdChoiceMade, fourthChoiceMade;
    protected float choiceTimer;
    private boolean shakeActive;
    private boolean shakeDone;
    protected int levelOffset;
    private boolean flashActive;
    private float bannerWidth;
    private float bannerHeight;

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
        // set before the world's setup, whose physics layer (LevelBuilder.LoadLevel) reaches the
        // world through it
        this.game.animatedSprite = this;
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
        this.mapLayer.setup(this.spriteCache, this.batch, this.world, this.assets2, this, this.world.random);
        WorldGame app = this.game;
        (this.levelMap = this.levelPool.obtain()).setup(this.world, this.mapLayer);

        // copy the targets of the current stage from the level info
        LevelRenderer scene = this.levelMap;
        World.LevelInfo info = scene.world.levelInfo;
        int[][] targets = scene.stageBoxes = info.mT;
        int stage = scene.stage;
        // targetsDone gets one false entry per target of the current stage.
        scene.answerLocked = new boolean[(scene.currentBoxes = targets[stage]).length];
        // The whole mN table is kept in targetCounts, while remaining and required are sized from
        // the current stage's row only.
        int length = (scene.stageCountdowns = info.mN)[stage].length;
        scene.countdownValues = new int[length];
        scene.countdownStart = new int[length];
        int index = 0;
        // Copies the stage's counts into two separate arrays, so changing remaining leaves
        // required intact; with a row of {10, 5} both become {10, 5}. loopIndex ends equal to
        // remaining.length.
        while (true) {
            scene.copyIndex = index;
            int[] remaining = scene.countdownValues;
            if (index >= remaining.length) {
                break;
            }
            int[][] counts = scene.stageCountdowns;
            int currentStage = scene.stage;
            remaining[index] = counts[currentStage][index];
            scene.countdownStart[index] = counts[currentStage][index];
            index++;
        }
        World sceneWorld = scene.world;
        World.LevelInfo sceneInfo = sceneWorld.levelInfo;
        boolean[][] cMN = sceneInfo.cMN;
        int stageIndex = scene.stage;
        boolean[] stageMarks = cMN[stageIndex];
        // Both counters start at the number of targets in the current stage.
        scene.boxCount = scene.boxTotal = scene.currentBoxes.length;
        sceneWorld.currentBLCMS4E = sceneInfo.BLCMS4E[stageIndex];
        // The assignment inside the condition stores the flag; position, type and move type are
        // copied only when it is true and are otherwise left as they were on the world.
        if (sceneWorld.currentSBLCM = sceneInfo.sBLCM[stageIndex]) {
            sceneWorld.tileColumns = sceneInfo.sBLCX[stageIndex];
            sceneWorld.tileRows = sceneInfo.sBLCY[stageIndex];
            sceneWorld.tileKinds = sceneInfo.sBLCT[stageIndex];
            sceneWorld.tileOwners = sceneInfo.sBLMT[stageIndex];
        }
        LevelRenderer levelScene = this.levelMap;
        World.LevelInfo levelInfo = levelScene.world.levelInfo;
        // singleColor is true only when cT has exactly one entry.
        levelScene.altLane = (levelScene.spawnTypes = levelInfo.cT).length == 1;
        levelScene.spawnFlags = levelInfo.IBMO;
        levelScene.spawnColumns = levelInfo.iBMT;
        levelScene.spawnRows = levelInfo.iTE;
        levelScene.spawnVariants = levelInfo.fT;
        levelScene.spawnExtras = levelInfo.bbT;
        levelScene.hasLevelLabel = levelInfo.lT;
        levelScene.initialLevelLabel = levelInfo.lN;
        World currentWorld = this.world;
        int mode = this.levelType;
        // Type 0 sets standardMode; every type starts the level scene, whose start builds the
        // background that each mode's cache below draws. standardMode is only ever set to true here.
        if (mode == 0) {
            currentWorld.standardMode = true;
        }
        levelScene.start(app);
        WorldRenderer layer = this.mapLayer;
        // The layer takes the world's levelData reference before the level file at levelInfoPath
        // is loaded.
        layer.levelData = layer.world.assets;
        this.world.loadLevel(layer, levelInfoPath);
        // Grid size is read after loadLevel, and the board view then takes the cell and tile
        // grids from the world, so it matches the grid just loaded.
        this.mapLayer.loadGridSize();
        WorldRenderer loaded = this.mapLayer;
        TileSwapController view = loaded.uiState;
        World viewWorld = view.world;
        view.cellSlots = viewWorld.cellGrid;
        view.tileSlots = viewWorld.grid;
        // The camera and viewport belong to the map layer; the world's frame shares the same
        // camera, so both see the same view.
        OrthographicCamera camera = this.camera3 = loaded.camera;
        this.world.frame.camera = camera;
        this.viewport2 = loaded.viewport;

        // the board bounds never start below their minimum height
        LevelRenderer boundsScene = this.levelMap;
        // The top is boundsY plus scrollOffset; for example boundsY 2, offset −1.5 and minimum 1
        // give 0.5, so the bounds start at y 1 instead.
        float top = boundsScene.rowBase + boundsScene.world.scrollOffset;
        float minTop = boundsScene.rowSkew;
        if (top < minTop) {
            boundsScene.counterPanel.set(boundsScene.stripOffset, minTop, boundsScene.panelWidth, boundsScene.panelHeight);
        } else {
            boundsScene.counterPanel.set(boundsScene.stripOffset, top, boundsScene.panelWidth, boundsScene.panelHeight);
        }
        this.frameSkipped = false;
        this.endHandled = false;
        this.levelOffset = levelIndex;
        this.phaseBounds = progressForGrowth;
        this.levelStarted = false;
        this.startHandled = false;
        resetVisuals();
        this.frameWidth = this.timerBoxCurWidth = this.timerBoxWidth;
        this.frameHeight = this.timerBoxCurHeight = this.timerBoxHeight;
        this.frameOffsetX = this.timerBoxOffsetX = 0.0f;
        this.frameOffsetY = this.timerBoxOffsetY = 0.0f;
        this.counterWidth = this.movesBoxCurWidth = this.movesBoxWidth;
        this.counterHeight = this.movesBoxCurHeight = this.movesBoxHeight;
        this.counterOffsetX = this.movesBoxOffsetX = 0.0f;
        this.counterOffsetY = this.movesBoxOffsetY = 0.0f;
        // A scale of 1 with a speed of 0 means the timer and moves boxes start unpulsed.
        this.counterDigitScaleX = this.timerScale = 1.0f;
        this.counterDigitScaleY = this.movesScale = 1.0f;
        this.counterDigitShiftX = this.timerScaleSpeed = 0.0f;
        this.counterDigitShiftY = this.movesScaleSpeed = 0.0f;
        this.hudDirty = true;
        // multiHit simply mirrors AppContext.bonusMode for this level.
        if (AppContext.bonusMode) {
            this.multiHit = true;
        } else {
            this.multiHit = false;
        }
        int stageNumber = AppContext.config.level;
        if (stageNumber >= 5) {
            Integer.toString(stageNumber);
        } else {
            Integer.toString(stageNumber);
        }
        AppContext.animatedSprite = this;
        AppContext.screenActive = true;
        computeDigits();

        // HUD layout in world units
        this.secondFrameWidth = this.frameWidth = this.timerBoxCurWidth = this.secondFrameBaseWidth = this.timerBoxWidth = 2.55625f;
        this.secondFrameHeight = this.frameHeight = this.timerBoxCurHeight = this.secondFrameBaseHeight = this.timerBoxHeight = 0.65f;
        this.frameX = this.timerBoxX = 1.14375f;
        // The 0.65-high timer box sits 0.2375 below the panel top; with panelTop 12 that gives y
        // 11.1125. The score row shares this y.
        float panelY = panelTop - 0.23750001f - 0.65f;
        this.frameY = this.timerBoxY = panelY;
        this.counterWidth = this.movesBoxCurWidth = this.movesBoxWidth = 1.0f;
        this.counterHeight = this.movesBoxCurHeight = this.movesBoxHeight = 0.89375f;
        this.counterX = this.movesBoxX = 0.96875f;
        float screenHeight = World.screenHeight;
        // The moves box and star icon are placed from the top of the screen; with a screen height
        // of 16 the moves box sits at y 15.00625.
        this.counterY = this.movesBoxY = screenHeight - 0.9937496f;
        this.secondFrameX = this.scoreX = 5.0f;
        this.secondFrameY = this.scoreY = panelY;
        this.buttonWidth = this.buttonBaseWidth = this.starWidth = 0.85625f;
        this.buttonHeight = this.buttonBaseHeight = this.starHeight = 0.91875f;
        this.buttonX = this.starX = 4.79375f;
        this.buttonY = this.starY = screenHeight - 1.0124998f;
        // Per-glyph widths for drawing the score; the ten digit widths match the shared static
        // table below.
        this.digitWidths = this.timerGlyphWidths = this.scoreGlyphWidths = new float[]{0.2625f, 0.2125f, 0.275f, 0.275f, 0.29375f, 0.25625f, 0.2625f, 0.275f, 0.2625f,
                0.25625f, 0.13125f};
        this.timerGlyphHeight = this.scoreGlyphHeight = 0.375f;
        this.digitSpacing = this.scoreDigitSpacing = this.scoreGlyphSpacing = 0.025f;
        this.digitOriginX = this.separatorX = this.timerDigitsX = 2.5875f;
        // Timer digits sit 0.1375 above the timer box's bottom edge.
        this.hudY = this.timerDigitsY = 0.13749999f + panelY;
        this.scoreRightX = this.scoreDigitsX = 7.09375f;
        // Rewritten on every call, so all instances share the values set by the latest startLevel.
        scoreDigitWidths = segmentWeights = sharedGlyphWidths = new float[]{0.2625f, 0.2125f, 0.275f, 0.275f, 0.29375f, 0.25625f, 0.2625f, 0.275f, 0.2625f,
                0.25625f};
        scoreDigitHeight = baseSize = sharedGlyphHeight = 0.375f;
        this.placeholderWidth = this.goalIconWidth = 0.9625f;
        this.placeholderHeight = this.goalIconHeight = 0.3625f;
        this.placeholderX = this.goalIconX = 2.26875f;
        this.placeholderY = this.goalIconY = panelY + 0.14374998f;
        // Goal digits share one height but have per-digit widths, so numbers are laid out by
        // summing widths.
        this.counterDigitWidths = this.goalDigitWidths = new float[]{0.2875f, 0.1875f, 0.3f, 0.2875f, 0.31875f, 0.275f, 0.275f, 0.275f, 0.275f, 0.275f};
        this.counterDigitHeights = this.goalDigitHeights = new float[]{0.41875f, 0.41875f, 0.41875f, 0.41875f, 0.41875f, 0.41875f, 0.41875f, 0.41875f,
                0.41875f, 0.41875f};
        this.singleDigitOffsetsX = this.smallDigitWidths = new float[]{0.3375f, 0.375f, 0.33125f, 0.3375f, 0.325f, 0.34375f, 0.34375f, 0.34375f,
                0.34375f, 0.34375f};
        // Per-digit offsets used with the small digit regions; only digit 1 differs.
        this.tensDigitOffsetsX = this.smallDigitOffsets = new float[]{0.2f, 0.23125f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f};
        this.onesDigitOffsetsX = this.largeDigitHeights = new float[]{0.475f, 0.475f, 0.475f, 0.475f, 0.475f, 0.475f, 0.475f, 0.475f, 0.475f, 0.475f};
        this.counterDigitOffsetsY = this.largeDigitWidths = new float[]{0.24375f, 0.24375f, 0.24375f, 0.24375f, 0.24375f, 0.2375f, 0.2375f, 0.2375f,
                0.2375f, 0.2375f};
        Assets hudAssets = this.assets2;
        // HUD regions are taken from the assets object by reference, so they follow whatever the
        // assets hold.
        this.frameRegion = this.timerIcon = hudAssets.csbRegion;
        this.counterRegion = this.movesIcon = hudAssets.mnbRegion;
        this.buttonRegion = this.starIcon = hudAssets.stsRegion;
        this.timerRegions = this.digitRegions = hudAssets.mnFrames;
        this.placeholderRegion = this.slashRegion = hudAssets.slashRegion;
        this.counterDigitRegions = this.smallDigitRegions = hudAssets.snFrames;
        this.scoreDigitRegions = this.largeDigitRegions = hudAssets.tsnFrames;

        // Everything added until endCache lands in one cached block; the mode-specific build must
        // run inside this window to be part of it.
        this.spriteCache.beginCache();
        World cacheWorld = this.world;
        if (!cacheWorld.fixedLayout && !cacheWorld.tutorialMode && !cacheWorld.bossLevel && !cacheWorld.bonusLevel) {
            if (this.modeA) {
                // The backdrop covers x 0 to screenWidth and y hudHeight to screenHeight, leaving
                // the HUD strip below it uncovered; then the mode's build adds its sprites to the
                // same cache.
                this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
                this.levelMap.cacheBackground();
            } else if (this.modeB) {
                this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
                this.levelMap.cacheLowerBackground();
            } else if (this.modeC) {
                this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
                this.levelMap.cacheDarkBackground();
            }
        } else if (this.modeA) {
            this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
            this.levelMap.cacheBackground();
        } else if (this.modeB) {
            this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
            this.levelMap.cacheLowerBackground();
        } else if (this.modeC) {
            this.mapLayer.spriteCache.add(this.mapLayer.levelTexture, 0.0f, hudHeight, World.screenWidth, World.screenHeight - hudHeight);
            this.levelMap.cacheDarkBackground();
        }
        // The id returned by endCache is what the map layer keeps for drawing this cached
        // backdrop.
        this.mapLayer.tileCount = this.spriteCache.endCache();
        paused = true;
        dirty = false;
        Assets assets = this.assets2;
        Maps.MapInfo mapInfo = assets.maps.mapInfo;
        boolean[] timedFlags = mapInfo.GTMO;
        AppContext.Config config = AppContext.config;
        int levelSlot = config.level - 1;
        boolean timed;
        // A level opens with the tutorial panel (tutorialPanel) when its GTMO entry is set, and
        // with the goal card (goalCard) otherwise.
        if (timedFlags[levelSlot]) {
            int timeLimit = mapInfo.gTMT[levelSlot];
            timed = true;
        } else {
            timed = false;
        }
        tutorialShown = timed;
        if (timed) {
            goalCardShown = false;
        } else {
            goalCardShown = true;
        }
        levelCompleteShown = false;
        attackShown = false;
        gameActive = false;
        busy = false;
        pauseMenuShown = false;
        this.resultsShown = false;
        this.introActive = this.boosterArmed = false;
        this.introArmed = this.boosterUsed = false;
        this.hintShown = false;
        this.music = assets.levelMusic;
        // Volume is set to 0.38 either way, but playback starts only when music is turned on in
        // the config.
        if (config.musicOn) {
            setVolume(0.38f);
            this.music.play();
            AppContext.config.musicOn = true;
        } else {
            setVolume(0.38f);
        }
        // The tutorial shows the level's gTMT stage, indexed the same way as GTMO above.
        if (tutorialShown) {
            this.tutorialPanel.begin(this, this.assets2.maps.mapInfo.gTMT[AppContext.config.level - 1]);
        }
        // The helper layers are reset after the level is loaded; the board renderer and particle
        // layer receive the new world.
        this.goalCard.reset(this.world);
        this.pauseMenu.reset();
        this.levelCompletePanel.reset();
        this.attackEffect.reset();
        this.continueOffer.setup(this.world);
        this.dodgeEffect.reset();
        this.quitConfirmation.showForOwner(this);
        // The shared input router is pointed at this screen, and its flags are unlocked and
        // enabled for the new level.
        InputState router = this.game.inputState;
        router.screen = this;
        InputState.Flags flags = router.flags;
        flags.locked = false;
        flags.enabled = true;

        // board touches go through a gesture detector
        BoardInputHandler handler = this.gestureHandler = this.effectHost = new BoardInputHandler(this.mapLayer.uiState, this.world, this);
        // The libGDX arguments are half tap square size 40, tap count interval 0.4 s, long press
        // 1.1 s and max fling delay 0.15 s; setting it as the input processor replaces any earlier
        // one.
        GestureDetector detector = this.rewardAdRequested = new GestureDetector(40.0f, 0.4f, 1.1f, 0.15f, handler);
        Gdx.input.setInputProcessor(detector);
        this.window.reset(false, this.game);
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
        this.pendingTransition = this.backButtonDown = false;
        this.bannerActive = false;
        this.winPopupShown = false;
        this.starOneShown = false;
        this.starTwoShown = false;
        this.starThreeShown = false;
        this.starsDone = false;
        this.bannerVisible = false;
        this.winPopupClosing = false;
        this.losePopupClosing = false;
        this.outroActive = this.scorePulsing = false;
        this.outroDone2 = this.movesPulsing = false;
        this.losePopupShown = false;
        this.pausePopupShown = false;
        this.pausePopupClosing = false;
        // Banner and reward timers restart at zero so their animations begin from the start. Most of
        // these are the end sequence's flags under this piece's names, so a level left while it ends
        // does not play its end again in the next level.
        this.bannerTimer = 0.0f;
        this.bannerFadeTimer = 0.0f;
        this.bannerHoldTimer = 0.0f;
        this.animating = this.rewardAnimating = false;
        this.isPhaseB = this.rewardClaimed = false;
        this.phaseC = this.rewardClosing = false;
        this.phaseD = this.rewardClosed = false;
        this.phaseE = this.rewardSkipped = false;
        this.animScale = this.rewardTimer = 0.0f;
        this.rewardShown = false;
        this.rebuildList = this.timerPulsing = false;
        this.processing = this.timerWarning = false;
        this.inputLocked = false;
        this.tapCount = 0;
        // Shake, flash and zoom effects and the combo and streak displays all start off and fully
        // transparent.
        shaking = false;
        fading = false;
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
        Gdx.graphics.requestRendering();
        Assets regions = this.assets2;
        // Overlay and frame polygons and piece regions are taken from assets before initOverlays
        // runs, which follows them.
        this.overlayPolygon = regions.allPolygon;
        this.framePolygon = regions.rfPolygon;
        updateDigitDisplay();
        // All four side panels start hidden.
        layoutFirstSlot(false);
        layoutSecondSlot(false);
        layoutThirdSlot(false);
        layoutFourthSlot(false);
        // dialogPending was cleared at the top of this method, so this block runs only if a call
        // made during setup, several of which receive this screen, sets it again.
        if (this.dialogPending) {
            this.dialogPending = false;
            attackShown = true;
            int dialogType = this.pendingDialogType;
            // Pending types 0 to 3 open dialogs 1 to 4; any other value opens nothing, but the
            // dialog is still marked visible and animating.
            if (dialogType == 0) {
                this.attackEffect.show(1);
            } else if (dialogType == 1) {
                this.attackEffect.show(2);
            } else if (dialogType == 2) {
                this.attackEffect.show(3);
            } else if (dialogType == 3) {
                this.attackEffect.show(4);
            }
            LevelRewardView shownDialog = this.attackEffect;
            shownDialog.closing = false;
            // The dialog starts at its start y with alpha 0 and is updated once, so its entry
            // animation begins from hidden.
            shownDialog.panelDrawY = shownDialog.offscreenY;
            shownDialog.alpha = 0.0f;
            shownDialog.update(0.0f);
            LevelRewardView openDialog = this.attackEffect;
            openDialog.visible = true;
            openDialog.sliding = true;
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
        Gdx.graphics.requestRendering();
    }

    /**
     * Left empty; a reused instance gets its state back through startLevel.
     */
    @Override
    public void reset() {
    }

/*
 * Runs the per-frame update of a match-grid level screen. updateFrame first checks popupOpen. If a
 * popup is open, it sends the tick only to that popup. If none is open, it handles queued menu and
 * item-slot requests, starts the transition outro, and steps the end-of-level phase timers. It
 * then emits particle rings around a chosen slot, steps the World, grows the expand and bounce
 * effects, and finally starts bonus turns or fails the level. pulseScale runs only from the offer,
 * item and refill popup branches while resetPending is set. Almost all working values, including
 * loop counters, live in shared fields.
 */
/**
 * Implements libGDX Pool.Poolable. Scratch values such as loop counters and spawn offsets are
 * instance fields rather than locals, so they keep their last value between calls.
 */
	protected int savedBonusTurns;
	protected float baseScaleX;
	private float overlayW;
	protected float baseScaleY;
	private float overlayH;
	private float offsetXHalf;
	private float offsetYHalf;
	protected boolean leftEntryActive;
	protected float chipW;
	protected float chipH;
	protected Effect currentParticle;
	protected float bobOffset;
	private float spawnTimer;
	private float spawnOffsetX;
	protected float centerOffsetY;
	private float spawnOffsetY2;
	private float scaleFactorA;
	private float spawnOffsetY;
	private float scaleFactorB;
	private float effectTimer;
	private float spawnOffsetX2;
	private float originX;
	private float spawnX;
	private float originY;
	private float spawnY;
	private float totalWeight;
	/**
	 * True while the overlay narrows and grows taller. pulseScale flips it at the 95% and 105%
	 * width bounds.
	 */
	private boolean flagUp;
	private float[] digitPositionsX;
	private float[] digitPositionsY;
	protected boolean phaseC;
	protected boolean phaseD;
	protected boolean phaseE;
	protected boolean finished2;
	protected boolean expanding;

	// Squashes and stretches the overlay back and forth between 95%/106% and 105%/94% of its base size.
	private void pulseScale(float delta) {
		// Width moves 6.67% of baseWidth per second and height 8% of baseHeight per second. So the
		// 10% width span (105%→95%) and the 12% height span (94%→106%) both take 1.5 s, and the
		// two ends arrive together. bobOffset matches this too: 0.0541667 × 1.5 = 0.08125, the gap
		// between −0.01875 and 0.0625.
		if (this.flagUp) {
			this.stepX = (-0.06666664f) * delta;
			this.stepY = (0.07999996f) * delta;

			// Only the width is tested against its bound. At the bound every value is snapped to
			// its exact endpoint, so float drift from summing many small steps cannot build up
			// across cycles.
			this.overlayW += this.stepX * this.baseWidth;
			if (this.overlayW <= 0.95f * this.baseWidth) {
				this.flagUp = false;
				this.overlayW = 0.95f * this.baseWidth;
				this.overlayH = 1.06f * this.baseHeight;
				// Keeps the overlay centred on its base box. For example, baseWidth 2 and overlayW
				// 1.9 give an x offset of 0.05; the taller height gives a negative y offset.
				this.offsetXHalf = (this.baseWidth - this.overlayW) / 2f;
				this.offsetYHalf = (this.baseHeight - this.overlayH) / 2f;
				this.chipW = 0.95f * this.baseScaleX;
				this.chipH = 1.06f * this.baseScaleY;
				this.bobOffset = 0.0625f;
				this.centerOffsetY = (this.baseScaleY - this.chipH)	/ 2f;
				
				this.scaleFactorA = 0.95f;
				this.scaleFactorB = 1.06f;
				// The weight sum is rebuilt on every call instead of cached, so a change to digits
				// takes effect on the next frame.
				this.pendingHitCount = this.digits.length;
				this.totalWeight = 0f;
				for (this.clampedFrame = 0; this.clampedFrame < this.pendingHitCount; this.clampedFrame++)
					this.totalWeight += this.segmentWeights[this.digits[this.clampedFrame]];
				// originX comes from the current width factor and the summed digit weights;
				// originY below uses the height factor and baseSize.
				this.originX = GameUtils.computeScale(this.scaleFactorA, this.totalWeight, this.totalWeight, 2f);
				this.originY = GameUtils.computeScale(this.scaleFactorB, this.baseSize, this.baseSize, 2f);
			} else {
				// overlayW was already stepped above the bound test. This branch steps the height
				// and chip sizes by the same fractions, so everything stays proportional.
				this.offsetXHalf = (this.baseWidth - this.overlayW) / 2f;
				this.overlayH += this.stepY * this.baseHeight;
				this.offsetYHalf = (this.baseHeight - this.overlayH) / 2f;

				this.chipW += this.stepX * this.baseScaleX;
				// bobOffset climbs from −0.01875 toward 0.0625 during this half of the cycle.
				this.bobOffset += (0.054166663f) * delta;
				this.chipH += this.stepY * this.baseScaleY;
				this.centerOffsetY = (this.baseScaleY - this.chipH)
						/ 2f;
				
				this.scaleFactorA += this.stepX;
				this.scaleFactorB += this.stepY;
				this.pendingHitCount = this.digits.length;
				this.totalWeight = 0f;
				for (this.clampedFrame = 0; this.clampedFrame < this.pendingHitCount; this.clampedFrame++)
					this.totalWeight += this.segmentWeights[this.digits[this.clampedFrame]];
				this.originX = GameUtils.computeScale(this.scaleFactorA, this.totalWeight, this.totalWeight, 2f);
				this.originY = GameUtils.computeScale(this.scaleFactorB, this.baseSize, this.baseSize, 2f);
			}
		} else {
			// Mirror of the branch above: width grows toward 105% while height shrinks toward 94%.
			this.stepX = (0.06666664f) * delta;
			this.stepY = (-0.07999996f) * delta;

			this.overlayW += this.stepX * this.baseWidth;
			if (this.overlayW >= 1.05f * this.baseWidth) {
				this.flagUp = true;
				this.overlayW = 1.05f * this.baseWidth;
				this.overlayH = 0.94f * this.baseHeight;
				this.offsetXHalf = (this.baseWidth - this.overlayW) / 2f;
				this.offsetYHalf = (this.baseHeight - this.overlayH) / 2f;
				this.chipW = 1.05f * this.baseScaleX;
				this.chipH = 0.94f * this.baseScaleY;
				// Resets bobOffset to the starting value of the rising half, so the next half
				// climbs back to 0.0625.
				this.bobOffset = -0.01875f;
				this.centerOffsetY = (this.baseScaleY - this.chipH)	/ 2f;
				
				this.scaleFactorA = 1.05f;
				this.scaleFactorB = 0.94f;
				this.pendingHitCount = this.digits.length;
				this.totalWeight = 0f;
				for (this.clampedFrame = 0; this.clampedFrame < this.pendingHitCount; this.clampedFrame++)
					this.totalWeight += this.segmentWeights[this.digits[this.clampedFrame]];
				this.originX = GameUtils.computeScale(this.scaleFactorA, this.totalWeight, this.totalWeight, 2f);
				this.originY = GameUtils.computeScale(this.scaleFactorB, this.baseSize, this.baseSize, 2f);
			} else {
				this.offsetXHalf = (this.baseWidth - this.overlayW) / 2f;
				this.overlayH += this.stepY * this.baseHeight;
				this.offsetYHalf = (this.baseHeight - this.overlayH) / 2f;

				this.chipW += this.stepX * this.baseScaleX;
				// bobOffset falls here at the same rate it rises in the other half.
				this.bobOffset -= (0.054166663f) * delta;

				this.chipH += this.stepY * this.baseScaleY;
				this.centerOffsetY = (this.baseScaleY - this.chipH)	/ 2f;
				
				this.scaleFactorA += this.stepX;
				this.scaleFactorB += this.stepY;
				this.pendingHitCount = this.digits.length;
				this.totalWeight = 0f;
				for (this.clampedFrame = 0; this.clampedFrame < this.pendingHitCount; this.clampedFrame++)
					this.totalWeight += this.segmentWeights[this.digits[this.clampedFrame]];
				this.originX = GameUtils.computeScale(this.scaleFactorA, this.totalWeight, this.totalWeight, 2f);
				this.originY = GameUtils.computeScale(this.scaleFactorB, this.baseSize, this.baseSize, 2f);
			}
		}
	}
	
	/**
	 * Advances one frame. The World is stepped only when no popup is open, so gameplay stays
	 * frozen under every popup.
	 */
	private void updateFrame(float delta) {
		if (this.paused) {
			// With dirty set, purchases route to fallbackPurchaseDialog instead of purchaseDialog,
			// and the tutorial popup is not checked.
			if (this.dirty) {
				if (this.tutorialShown) {
					this.tutorialPanel.update(delta);
				} else if (this.pauseMenuShown) {
					// Once the menu popup has landed, its textures are refreshed before each
					// update.
					if (this.pauseMenu.landed)
						this.pauseMenu.updateToggleRegions();
					this.pauseMenu.update(delta);
				} else if (this.goalCardShown) {
					this.goalCard.update(delta);
				} else if (this.levelCompleteShown) {
					if (this.resultsShown) {
						this.window.update(delta);
					} else {
						this.levelCompletePanel.update(delta);
					}
					// Only the offer, item and refill popups drive the pulse and animate calls,
					// and only while resetPending is set.
					if (this.resetPending) {
						this.pulseScale(delta);
						this.animate(delta);
					}
				} else if (this.attackShown) {
					if (this.resultsShown) {
						this.window.update(delta);
					} else {
						this.attackEffect.update(delta);
					}
					if (this.resetPending) {
						this.pulseScale(delta);
						this.animate(delta);
					}
				} else if (this.gameActive) {
					if (this.resultsShown) {
						this.window.update(delta);
					} else {
						this.continueOffer.update(delta);
					}
					if (this.resetPending) {
						this.pulseScale(delta);
						this.animate(delta);
					}
				}
			} else if (this.busy) {
				this.quitConfirmation.update(delta);
			} else if (this.tutorialShown) {
				this.tutorialPanel.update(delta);
			} else if (this.pauseMenuShown) {
				if (this.pauseMenu.landed)
					this.pauseMenu.updateToggleRegions();
				this.pauseMenu.update(delta);
			} else if (this.goalCardShown) {
				this.goalCard.update(delta);
			} else if (this.levelCompleteShown) {
				if (this.resultsShown) {
					this.dodgeEffect.update(delta);
				} else {
					this.levelCompletePanel.update(delta);
				}
				if (this.resetPending) {
					this.pulseScale(delta);
					this.animate(delta);
				}
			} else if (this.attackShown) {
				if (this.resultsShown) {
					this.dodgeEffect.update(delta);
				} else {
					this.attackEffect.update(delta);
				}
				if (this.resetPending) {
					this.pulseScale(delta);
					this.animate(delta);
				}
			} else if (this.gameActive) {
				if (this.resultsShown) {
					this.dodgeEffect.update(delta);
				} else {
					this.continueOffer.update(delta);
				}
				if (this.resetPending) {
					this.pulseScale(delta);
					this.animate(delta);
				}
			}
		} else {
			// One queued request is served per state change, in the order menu, slot 1 to slot 4.
			// Any other pending flags stay set until the next pendingStateChange.
			if (this.pendingStateChange) {
				this.pendingStateChange = false;
				if (this.pendingSelectFirst) {
					this.pendingSelectFirst = false;
					this.paused = true;
					this.pauseMenuShown = true;
					this.pauseMenu.show();
					Gdx.graphics.requestRendering();
				} else if (this.pendingSelectSecond) {
					this.pendingSelectSecond = false;
					// A slot is usable only during autoplay with the board ready (isReady), no queued world
					// actions, and the slot enabled in levelFlags. Otherwise the request is
					// dropped, because its flag was already cleared.
					if (this.world.autoplay && this.world.isReady && this.world.actionQueue.isEmpty() && this.levelFlags[0]) {
						// With stock, the slot is selected and the particle ring is centred on it.
						// Without stock, itemPopup is opened for that slot's number instead.
						if (AppContext.config.tier1Reward > 0) {
							this.slotSelected = true;
							this.spawnTimer = 0;
							pendingSelectIndex = 1;
							// The ring centre is the slot corner plus 0.5625 on each axis; for
							// example, slotX 2.0 gives spawnX 2.5625.
							this.spawnX = this.slotX[0] + 0.5625f;
							this.spawnY = this.slotY[0] + 0.5625f;
						}else {
							this.paused = true;
							this.attackShown = true;
							this.attackEffect.show(1);
						}
					}
					Gdx.graphics.requestRendering();
				} else if (this.pendingSelectThird) {
					this.pendingSelectThird = false;
					if (this.world.autoplay && this.world.isReady && this.world.actionQueue.isEmpty() && this.levelFlags[1]) {
						if (AppContext.config.tier2Reward > 0) {
							this.slotSelected = true;
							this.spawnTimer = 0;
							pendingSelectIndex = 2;
							this.spawnX = this.slotX[1] + 0.5625f;
							this.spawnY = this.slotY[1] + 0.5625f;
						}else {
							this.paused = true;
							this.attackShown = true;
							this.attackEffect.show(2);
						}
					}
					Gdx.graphics.requestRendering();
				} else if (this.pendingSelectFourth) {
					this.pendingSelectFourth = false;
					if (this.world.autoplay && this.world.isReady && this.world.actionQueue.isEmpty() && this.levelFlags[2]) {
						if (AppContext.config.tier3Reward > 0) {
							this.slotSelected = true;
							this.spawnTimer = 0;
							pendingSelectIndex = 3;
							this.spawnX = this.slotX[2] + 0.5625f;
							this.spawnY = this.slotY[2] + 0.5625f;
						}else {
							this.paused = true;
							this.attackShown = true;
							this.attackEffect.show(3);
						}
					}
					Gdx.graphics.requestRendering();
				} else if (this.pendingSelectFifth) {
					this.pendingSelectFifth = false;
					if (this.world.autoplay && this.world.isReady && this.world.actionQueue.isEmpty() && this.levelFlags[3]) {
						if (AppContext.config.tier4Reward > 0) {
							this.slotSelected = true;
							this.spawnTimer = 0;
							pendingSelectIndex = 4;
							this.spawnX = this.slotX[3] + 0.5625f;
							this.spawnY = this.slotY[3] + 0.5625f;
						}else {
							this.paused = true;
							this.attackShown = true;
							this.attackEffect.show(4);
						}
					}
					Gdx.graphics.requestRendering();
				}
			}
			// The transition waits, keeping pendingTransition set across frames, until the world
			// is neither over, shuffling nor cascading.
			if (this.pendingTransition) {
				if (!this.world.gameOver
						&& !this.world.endPending
						&& !this.world.cascading) {
					this.pendingTransition = false;
					// With sCMO set, characters are spawned once, guarded by processing, and
					// finished2 stays false. Otherwise finished2 is set at once, so the bonus
					// check can run after the outro.
					if (this.world.levelInfo.sCMO) {
						this.finished2 = false;
						if (!this.processing) {
							this.processing = true;
							this.rebuildList = true;
							// One character is made per entry of sC. Its kind 0–5 picks which of
							// the six pools supplies the instance.
							this.levelMap.drawCount = this.levelMap.world.levelInfo.sC.length;
							float newZ = 0;
							
							for (this.levelMap.drawIndex = 0; this.levelMap.drawIndex < this.levelMap.drawCount; ++this.levelMap.drawIndex) {
								int kind = this.levelMap.world.levelInfo.sC[this.levelMap.drawIndex];
								CharacterSprite character;
	
								switch (kind) {
									case 0:
										character = this.levelMap.decorationPool0.obtain();
										break;
									case 1:
										character = this.levelMap.decorationPool1.obtain();
										break;
									case 2:
										character = this.levelMap.decorationPool2.obtain();
										break;
									case 3:
										character = this.levelMap.decorationPool3.obtain();
										break;
									case 4:
										character = this.levelMap.decorationPool4.obtain();
										break;
									case 5:
										character = this.levelMap.decorationPool5.obtain();
										break;
									default:
										character = null;
										break;
								}
								this.levelMap.activeDecoration = character;
								// All characters start at spawnPoints[0] with a z equal to their
								// index (0, 1, 2…), which orders them, and each receives its index
								// and the total count.
								character.start(this.levelMap, this.levelMap.spawnVariants[0], newZ, this.levelMap.drawIndex, this.levelMap.drawCount);
								this.levelMap.decorations.add(this.levelMap.activeDecoration);
								newZ += 1f;
							}
							this.levelMap.pendingCount = this.levelMap.decorations.size;
						}
					} else
						this.finished2 = true;
					
					// Clears every entry flag before the outro so no entry animation stays active
					// during it.
					this.finishedPhaseA = false;
					this.centerEntryActive = false;
					this.bottomEntryActive = false;
					
					this.topEntryActive = false;
					this.leftEntryActive = false;
					this.rightEntryActive = false;
					this.timedEntryActive = false;

					this.animationActive = true;
					this.outroActive = true;
					this.outroDone2 = false;
					
					this.accumX = 0;
					this.offsetX2 = 0;
					this.offsetY2 = 0;

					// The outro scales to 1.2 times its start size in 0.3 s. For example,
					// startScaleX 2 gives a peak of 2.4 and a speed of 0.4 / 0.3 ≈ 1.33 per
					// second.
					this.currentWidth = this.startScaleX;
					this.currentHeight = this.heightOutro;
					this.peakScaleX = this.startScaleX * 1.2f;
					this.peakScaleY = this.heightOutro * 1.2f;
					this.scaleSpeedX = (this.peakScaleX - this.startScaleX)	/ 0.3f;
					this.heightSpeed = (this.peakScaleY - this.heightOutro) / 0.3f;

					this.isHovering = false;
					this.isPressed = false;
					this.finished = false;
																
					// Each started transition adds gapChance to the static
					// ChainResolver.capacityI, so repeated transitions accumulate.
					ChainResolver.cumulativeChance += ChainResolver.gameListener.gapChance;
				}
			}			
			// The end sequence runs four timed phases of 0.3, 0.5, 0.2 and 0.1 s, about 1.1 s in
			// all. Only when skipResults is false does the last phase open a results panel.
			if (this.animating && !this.world.skipResults) {
				if (this.isPhaseB) {
					this.animScale += delta;
					if (this.animScale > 0.3f) {
						this.animScale = 0;
						this.isPhaseB = false;
						this.phaseC = true;
					}
				} else if (this.phaseC) {
					this.animScale += delta;
					if (this.animScale > 0.5f) {
						this.animScale = 0;
						this.phaseC = false;
						this.phaseD = true;
						// The end panel's own animation is switched off as phase C ends, about 0.8
						// s into the sequence.
						this.levelCompletePanel.animating = false;
					}
				} else if (this.phaseD) {
					this.animScale += delta;
					if (this.animScale > 0.2f) {
						this.animScale = 0;
						this.phaseD = false;
						this.phaseE = true;
					}
				} else if (this.phaseE) {
					this.animScale += delta;
					if (this.animScale > 0.1f) {
						// With a reward, phase E holds past 0.1 s until world.resultsReady is
						// true; animScale keeps growing meanwhile.
						if (this.levelCompletePanel.hasReward) {
							if (this.world.resultsReady) {
								this.animScale = 0;
								this.phaseE = false;
								this.animating = false;
								this.openResults();
								this.levelMap.resultShown = true;
							}
						} else {
							this.animScale = 0;
							this.phaseE = false;
							this.animating = false;
							this.openResults();
							this.levelMap.resultShown = true;
						}
					}
				}
			} else if (this.animating) {
				if (this.isPhaseB) {
					this.animScale += delta;
					if (this.animScale > 0.3f) {
						this.animScale = 0;
						this.isPhaseB = false;
						this.phaseC = true;
					}
				} else if (this.phaseC) {
					this.animScale += delta;
					if (this.animScale > 0.5f) {
						this.animScale = 0;
						this.phaseC = false;
						this.phaseD = true;
						this.levelCompletePanel.animating = false;
					}
				} else if (this.phaseD) {
					this.animScale += delta;
					if (this.animScale > 0.2f) {
						this.animScale = 0;
						this.phaseD = false;
						this.phaseE = true;
					}
				} else if (this.phaseE) {
					this.animScale += delta;
					if (this.animScale > 0.1f) {
						this.animScale = 0;
						this.phaseE = false;
						this.animating = false;
					}
				}
			}
			// ring of eight particles around the selected item slot, every 0.1 s
			if (this.slotSelected) {
				// This method never clears slotSelected, so a new ring appears every 0.1 s for as
				// long as it stays set.
				this.spawnTimer += delta;
				if (this.spawnTimer >= 0.1f) {
					this.spawnTimer = 0;
					// frameStep is the angle in degrees: eight points at 0, 45 … 315, on a circle
					// of radius 0.6 around the slot centre, each passed through GameUtils.randomSpread.
					this.frameStep = 0f;
					int i = 0;
					while (i < 8) {
						this.spawnOffsetX = GameUtils.randomSpread(this.world.random, 2f, 1f, 0.18f, this.spawnX + (0.6f * MathUtils.cosDeg(this.frameStep)));
						this.spawnOffsetY2 = GameUtils.randomSpread(this.world.random, 2f, 1f, 0.18f, this.spawnY + (0.6f * MathUtils.sinDeg(this.frameStep)));
						// Despite the names, spawnOffsetY holds the x velocity and spawnOffsetX2
						// the y velocity. Each is half the point's offset from the centre, so
						// particles drift outward; a point 0.6 to the right gives roughly 0.3
						// before jitter.
						this.spawnOffsetY = (this.spawnOffsetX - this.spawnX) * 0.5f;
						this.spawnOffsetX2 = (this.spawnOffsetY2 - this.spawnY) * 0.5f;
						// A pooled particle can carry state from its last use, so every field is
						// assigned explicitly below.
						Effect particle = this.world.markerPool.obtain();
						this.currentParticle = particle;
						int colorIndex = this.world.random.nextInt(6);
						World world = this.world;
						particle.kind = 24;
						particle.owner = null;
						particle.frameIndex = colorIndex;
						particle.elapsed = 0.0f;
						particle.delayElapsed = 0.0f;
						particle.startDelay = 0.0f;
						particle.alive = true;
						particle.started = false;
						particle.unsupported = false;
						particle.assets = world.assets;
						particle.world = world;
						Random random = particle.random = world.random;
						particle.useRotateFive = true;
						particle.bounced = true;
						particle.useRotateOne = false;
						particle.usePlainOne = false;
						particle.usePlainThree = false;
						particle.usePlainFour = false;
						particle.usePlainFive = false;
						particle.wobbleDown = false;
						particle.spinning = false;
						particle.attached = false;
						particle.useRotateFour = false;
						particle.altMotion = false;
						particle.fadingIn = true;
						particle.fadingOut = false;
						particle.canExpire = true;
						particle.useRotateThree = false;
						particle.alpha = GameUtils.randomAbove(random, 0.0f, 0.0f);
						particle.spinAngle = world.random.nextFloat() * 360.0f;
						particle.position.set(this.spawnOffsetX, this.spawnOffsetY2);
						float size = GameUtils.randomAbove(world.random, 0.1f, 0.2f);
						particle.baseWidth = size;
						particle.baseHeight = size;
						particle.width = size;
						particle.height = size;
						particle.halfHeight = particle.halfWidth = size / 2.0f;
						particle.accelY = 0.0f;
						particle.velX = this.spawnOffsetY;
						particle.velY = this.spawnOffsetX2;
						// Life is a fixed 0.5 s grow phase plus the random fade duration.
						particle.offsetX = 0.5f;
						float fadeDuration = particle.offsetY = GameUtils.randomAbove(world.random, 0.4f, 0.1f);
						particle.lifetime = particle.offsetX + fadeDuration;
						// The size rises to peakSize during the grow phase. For example, size 0.15
						// and peak 0.25 give 0.1 / 0.5 = 0.2 per second; it then shrinks toward a
						// new random size over the fade.
						particle.growthRate = ((particle.maxSize = GameUtils.randomAbove(world.random, 0.2f, 0.3f)) - particle.baseWidth) / particle.offsetX;
						particle.speedMagnitude = (GameUtils.randomAbove(world.random, 0.1f, 0.2f) - particle.maxSize) / particle.offsetY;
						float peakAlpha = GameUtils.randomAbove(world.random, 0.1f, 0.9f);
						particle.maxAlpha = peakAlpha;
						// Alpha climbs from its start to peakAlpha over the grow phase, then falls
						// to zero over the fade phase.
						particle.rateA = (peakAlpha - particle.alpha) / particle.offsetX;
						particle.rateB = (0.0f - peakAlpha) / particle.offsetY;
						if (colorIndex >= 6) {
							particle.frameIndex = particle.random.nextInt(6);
						}
						// nextInt(6) keeps colorIndex within 0–5 when it picks the sparkle region.
						particle.region = particle.assets.msPolygons[particle.frameIndex];
						this.world.particles.add(this.currentParticle);
						this.frameStep += 45;
						++i;
					}
				}
			}
			// @@@@@@@@@@@@ WORLD IMPORTANT LOOP @@@@@@@@@@@@@@
			this.world.updateWorld2(delta);
			// a physics level's layer (LevelBuilder) steps its Box2D world with the board
			if (this.world.fixedLayout) this.world.frame.update(delta);
			if (this.expanding) {
				// After one second of the expanding effect, the end sequence (startPhaseB) starts
				// exactly once, won when the first star was earned.
				if (!this.autoSaveDone) {
					this.autoSaveTimer += delta;
					if (this.autoSaveTimer >= 1f) {
						this.autoSaveDone = true;
						if (this.levelMap.firstStarEarned)
							this.startPhaseB(true);
						else
							this.startPhaseB(false);
					}
				}
				
				// The width grows 2 per second up to 3, which takes 1.5 s from zero, and stays
				// centred on the anchor: offset = anchor − size / 2, so 1.5 at full size.
				this.expandWidth += delta * 2;
				if (this.expandWidth >= 3f) {
					this.expandWidth = 3f;
					this.expandHeight = 3f;
					this.expandAlpha = 1;
					this.offsetX = this.anchorX - 1.5f;
					this.offsetY = this.anchorY - 1.5f;
				} else {
					this.expandHeight += delta * 2;
					this.expandAlpha += delta * 0.6666667f;
					this.offsetX = this.anchorX - this.expandWidth / 2f;
					this.offsetY = this.anchorY - this.expandHeight / 2f;
				}

				// Grows 6.67 per second up to 10, also 1.5 s from zero, and fades in at the same
				// pace. Reaching 10 is what ends the expanding state.
				this.bounceHeight += delta * 6.6666665f;
				if (this.bounceHeight >= 10f) {
					this.bounceHeight = 10f;
					this.bounceSpeed = 10f;
					this.bounceAlpha = 1f;
					this.centerX = this.cornerX - 5f;
					this.centerY = this.cornerY - 5f;
					this.expanding = false;
				} else {
					this.bounceSpeed += delta * 6.6666665f;
					this.bounceAlpha += delta * 0.6666667f;
					this.centerX = this.cornerX - this.bounceHeight / 2f;
					this.centerY = this.cornerY - this.bounceSpeed / 2f;
				}
			}

			// Once set, every character in levelMap is updated each frame, with the count re-read
			// so newly added characters are included.
			if (this.rebuildList) {
				this.levelMap.drawCount = this.levelMap.decorations.size;
				for (this.levelMap.drawIndex = 0; this.levelMap.drawIndex < this.levelMap.drawCount; ++this.levelMap.drawIndex) {
					this.levelMap.decorations.get(this.levelMap.drawIndex).update(delta);
				}
			}

			// bonus turns left: special tiles are prepared and eligible tiles counted, else the level fails
			if (this.outroDone2 && this.finished2) {
				// Consumed here, so the bonus-or-fail decision is made only once per outro.
				this.outroDone2 = false;
				if (this.levelMap.bonusEnabled) {
					// Keeps the turn count from before this level's bTs is added.
					this.savedBonusTurns = this.levelMap.bonusTurns;
					this.levelMap.bonusTurns += this.world.levelInfo.bTs;
					if (this.levelMap.bonusTurns > 0) {
						// gESBT is indexed by levelIndex − 1, so levelIndex counts from 1; the
						// value becomes the world's bonusTarget.
						final int gesBT = this.assets2.maps.mapInfo.gESBT[AppContext.config.level - 1];
						// Input and hints are turned off for the whole bonus phase.
						this.world.inputEnabled = false;
						this.world.hintActive = false;
						this.world.bonusPhase = true;
						this.world.bonusStep = 0;
						this.world.bonusPending = true;
						this.world.bonusTimer = 0;
						this.world.bonusTarget = gesBT;
						// The shared static list is emptied before the scan, so only this pass's
						// special tiles get queued.
						BoardLogic.pendingTiles.clear();
						this.world.eligibleTileCount = 0;
						for (BoardLogic.columnCount = this.world.columns2, BoardLogic.rowCount = this.world.rows2, BoardLogic.row = 0; BoardLogic.row < BoardLogic.rowCount; ++BoardLogic.row) {
							for (BoardLogic.column = 0; BoardLogic.column < BoardLogic.columnCount; ++BoardLogic.column) {
								BoardLogic.currentTile = this.world.grid.get(BoardLogic.row).get(BoardLogic.column);
								BoardLogic.currentCell = this.world.cellGrid.get(BoardLogic.row).get(BoardLogic.column);
								// Only unblocked cells of type 100 holding tiles that are not
								// charged count. Type 100 tiles must also have all five ability
								// flags (ready, charged2, linkedFlag, aimed, bound) to be eligible; types
								// 400, 401 and 502 are prepared and queued instead.
								if (!BoardLogic.currentTile.charged	&& BoardLogic.currentCell.state == 100 && !BoardLogic.currentCell.blocking) {
									switch (BoardLogic.currentTile.state) {
										case 100:
											if (BoardLogic.currentTile.ready
													&& BoardLogic.currentTile.charged2
													&& BoardLogic.currentTile.linkedFlag
													&& BoardLogic.currentTile.aimed
													&& BoardLogic.currentTile.bound)
												++this.world.eligibleTileCount;
											break;
										case 400:
											BoardLogic.currentTile.activate();
											BoardLogic.pendingTiles.add(BoardLogic.currentTile);
											break;
										case 401:
											BoardLogic.currentTile.activate();
											BoardLogic.pendingTiles.add(BoardLogic.currentTile);
											break;
										case 502:
											BoardLogic.currentTile.activate();
											BoardLogic.pendingTiles.add(BoardLogic.currentTile);
											break;
										default:
											break;
									}
								}
							}
						}

						// bonusCount is the smaller of movesLeft and the eligible count; for
						// example, 5 moves and 3 eligible tiles give 3.
						if ((this.world.movesLeft) > (this.world.eligibleTileCount)) {
							this.world.bonusCount = this.world.eligibleTileCount;
						} else {
							this.world.bonusCount = this.world.movesLeft;
						}
						// Stopping first makes the sound restart from the beginning even if it is
						// still playing.
						this.world.assets.as0Sound.stop();
						this.world.assets.as0Sound.play(1f);
					} else {
						// With no bonus turns left, the level is failed.
						this.failLevel();
					}
				} else {
					// A level without bonus turns goes on to its end sequence and results.
					this.startPhaseB(this.levelMap.firstStarEarned);
				}
			}
		}
	}
}
