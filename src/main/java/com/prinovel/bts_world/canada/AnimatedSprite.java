/*
 * Builds the fixed layout for a pooled libGDX menu screen. The layout has a centred panel,
 * thirteen centred title banners at one height, and a bottom bar holding a left button and four
 * square slots. Each slot carries a one- or two-digit counter badge. The constructor takes the
 * running WorldGame and its shared assets, fills in all geometry in world units, and creates
 * helper panels that each get a reference to this screen. The four layout methods then place one
 * slot's icon, badge and digit positions, either at full size or shrunk to 95%. They read the
 * slot's digit fields, so those fields must be set before the call. The three pools build World,
 * WorldRenderer and LevelScene objects on demand from the screen's assets.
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

/**
 * Implementing Pool.Poolable lets instances of this screen be recycled by a libGDX Pool, which
 * calls reset() when an object is freed.
 */
final class AnimatedSprite extends BaseMenuScreen implements Pool.Poolable {
    /**
     * These statics are overwritten by every constructed instance, so all instances share the
     * values set by the most recent construction.
     */
    protected static float viewWidth;
    protected static float viewHeight;
    protected static float groundHeight;
    protected static float slotScale;
    private static float[] segmentWeights;
    private static float baseSize;
    /**
     * Indexed by digit value 0 to 9 and used by the layout methods as the width of each digit
     * glyph. For example, digit 1 is narrower at 0.12 than the others at 0.17, and 7 is 0.175.
     */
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
    protected int[] phaseBounds;
    private float fadeAlpha;
    private float fadeTimer;
    private float shakeTimer;
    private boolean fading;
    protected int phaseIndex;
    private float shakeOffsetX;
    private boolean shaking;
    private float shakeOffsetY;
    private boolean pulsing;
    protected int playerIndex;
    private boolean blinking;
    protected boolean[] levelFlags;
    private float pulseTimer;
    private float pulseScale;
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
    protected boolean pendingMenuAction;
    protected boolean animationActive;
    protected float scoreX;
    private float bannerTimer;
    protected int thirdTensDigit;
    int rewardIndex;
    protected boolean pendingStart;
    protected boolean introArmed;
    protected float scoreY;
    private float bannerAlpha;
    protected int thirdOnesDigit;
    protected Overlay overlay;
    protected boolean outroActive;
    protected boolean updatePending;
    private float popupScale;
    protected boolean rebuildList;
    protected boolean markedForRemoval;
    protected float bestX;
    private float popupTimer;
    protected float thirdTensX;
    protected int score;
    protected int targetScore;
    private float popupAlpha;
    private float arrowX;
    private float arrowY;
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
    protected OrthographicCamera camera;
    protected int stageIndex;
    protected float cameraX;
    private float dialogTimer;
    private float[] sparkleYs;
    protected PolygonRegion bodyRegion;
    protected Viewport viewport;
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
    long lastFrameTime;
    protected boolean popupVisible;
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
    protected LevelScene levelScene;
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
    protected final Pool<LevelScene> levelPool = new Pool<LevelScene>() {
        @Override
        protected LevelScene newObject() {
            return new LevelScene(assets);
        }
    };
    float elapsedTime = 0.0F;
    boolean firstFrame = true;
    private float transitionTime = 0.0F;
    protected WorldGame game;
    protected BtsWorldUiAssets assets;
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
    protected CanadaMinigameActor minigameActor;
    protected BounceSprite bounceSprite;
    protected LevelEndPanel endPanel;
    protected ResultBoard detailPanel;
    protected PlayerAnimator playerAnimator;
    protected PrizeSpinPanel prizePanel;
    protected BounceButton bounceButton;
    FPSLogger fpsLogger;
    protected Vector3 touchPoint;
    protected Vector3 touchPoint2;
    protected GameSession session;
    private com.badlogic.gdx.p.b_2 clickClip;
    private com.badlogic.gdx.p.b_2 selectClip;
    private com.badlogic.gdx.p.b_2 confirmClip;
    private com.badlogic.gdx.p.b_2 cancelClip;
    private com.badlogic.gdx.p.b_2 rewardClip;
    private com.badlogic.gdx.p.b_2 failClip;
    private com.badlogic.gdx.p.b_2 popupClip;
    private com.badlogic.gdx.p.b_2 countdownClip;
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
        BtsWorldUiAssets uiAssets = (game = (WorldGame) Gdx.app.getApplicationListener()).assets;
        assets = uiAssets;
        this.backdropRegion = uiAssets.backdropRegion;
        coverLitRegion = uiAssets.coverLitRegion;
        highlightRegion = uiAssets.highlightRegion;
        portraitFrames = uiAssets.portraitFrames;
        float offsetX = WorldGame.screenOffsetX;
        float offsetY = WorldGame.screenOffsetY;
        float scale = WorldGame.screenScale;
        // Copies the world's screen size into the shared statics. Every horizontal centring below
        // uses the local width taken from this value.
        viewWidth = World.screenWidth;
        float height = World.screenHeight;
        viewHeight = height;
        // Sets the bottom bar height. barBounds below spans from y 0 to 1.25, and the slots, which
        // reach up to 1.3125, stick slightly above it.
        groundHeight = 1.25F;
        slotScale = 0.7F;
        panelWidth = 6.4F;
        panelHeight = 3.5875F;
        float width = viewWidth;
        // The panel is centred horizontally with its bottom edge at half the view height. For a
        // 10-unit wide view, X = (10 - 6.4) / 2 = 1.8.
        panelX = (width - 6.4F) / 2.0F;
        panelY = 0.5F * height;
        title1Width = 5.35F;
        title1Height = 1.5625F;
        title1X = (width - 5.35F) / 2.0F;
        // Every title is centred horizontally by (width - titleWidth) / 2, and every later title Y
        // is chained from this one, so all thirteen sit at 60% of the view height.
        title1Y = height * 0.6F;
        title2Width = 7.61875F;
        title2Height = 1.75625F;
        title2X = (width - 7.61875F) / 2.0F;
        title2Y = title1Y;
        title3Width = 4.24375F;
        title3Height = 1.5625F;
        title3X = (width - 4.24375F) / 2.0F;
        title3Y = title2Y;
        title4Width = 6.375F;
        title4Height = 1.59375F;
        title4X = (width - 6.375F) / 2.0F;
        title4Y = title3Y;
        title5Width = 6.38125F;
        title5Height = 1.625F;
        title5X = (width - 6.38125F) / 2.0F;
        title5Y = title4Y;
        title6Width = 5.575F;
        title6Height = 1.875F;
        title6X = (width - 5.575F) / 2.0F;
        title6Y = title5Y;
        title7Width = 7.59375F;
        title7Height = 1.575F;
        title7X = (width - 7.59375F) / 2.0F;
        title7Y = title6Y;
        title8Width = 6.4625F;
        title8Height = 1.9F;
        title8X = (width - 6.4625F) / 2.0F;
        title8Y = title7Y;
        title9Width = 5.1F;
        title9Height = 1.8125F;
        title9X = (width - 5.1F) / 2.0F;
        title9Y = title8Y;
        title10Width = 5.88125F;
        title10Height = 1.8125F;
        title10X = (width - 5.88125F) / 2.0F;
        title10Y = title9Y;
        title11Width = 6.4625F;
        title11Height = 1.9F;
        // Titles 11 and 12 have the same 6.4625 width as title 8, so reusing its X gives the same
        // centring.
        title11X = title8X;
        title11Y = title10Y;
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
        firstSlotX = 1.43125F + rowLeft;
        secondSlotX = 2.875F + rowLeft;
        thirdSlotX = 4.3125F + rowLeft;
        fourthSlotX = 5.75F + rowLeft;
        // The left button occupies 0.3875 to 1.1375 of the row, ending before the first slot
        // starts at 1.43125.
        leftButtonX = rowLeft + 0.3875F;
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
        minigameActor = new CanadaMinigameActor(game, this);
        bounceSprite = new BounceSprite(game, this);
        endPanel = new LevelEndPanel(game, this);
        detailPanel = new ResultBoard(game, this);
        playerAnimator = new PlayerAnimator(game, this);
        prizePanel = new PrizeSpinPanel(game, this);
        bounceButton = new BounceButton(game, this);
        fpsLogger = new FPSLogger();
        touchPoint = new Vector3();
        touchPoint2 = new Vector3();
        // inputHandler is inherited, not declared here. It is given this screen and the game so it
        // can act on both.
        inputHandler = new ScreenInputHandler(this, game);
        // Takes the game's session reference rather than creating a new one, so state stays shared
        // with the rest of the game.
        session = game.session;
        BtsWorldUiAssets loaded = assets;
        clickClip = loaded.clickClip;
        selectClip = loaded.selectClip;
        confirmClip = loaded.confirmClip;
        cancelClip = loaded.cancelClip;
        rewardClip = loaded.rewardClip;
        failClip = loaded.failClip;
        popupClip = loaded.popupClip;
        countdownClip = loaded.countdownClip;
        vignetteRegion = loaded.vignetteRegion;
        flashRegion = loaded.flashRegion;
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
}
