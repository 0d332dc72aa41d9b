/*
 * Shows a loading screen between game screens: a cropped background, a progress bar, a caption
 * that steps through up to four stages, and three figures built from layered regions that sway,
 * bounce and flicker, then hands control to a level or intro screen. Instances are pooled: the
 * constructor fixes the whole layout once from the screen height, start() binds the camera and
 * viewport and resets all per-run state, and update() finally returns the instance to
 * game.transitionPool. Each frame render() runs update(), which requests assets on its first map-mode
 * frame, advances the bar, the caption timer and updateAnimation, and then drawFrame renders from
 * the fields update left behind. In map mode the handoff to a LevelScreen waits for a 500 ms
 * minimum, the map asset manager's update() result, ready game services and the last caption stage;
 * otherwise an IntroScreen follows once 500 ms have passed.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Pooled loading transition. reset() is empty, so every per-run field is set again in start()
 * rather than when the pool takes the instance back, and a freed instance keeps its old values
 * until start() runs.
 */
final class ScreenTransition extends com.badlogic.gdx.ScreenAdapter implements Pool.Poolable {
    /**
     * Read only when unloadCharacters is set, at indices 0, 2, 3 and 5, so it must hold at least six
     * entries before the first map-mode update.
     */
    protected int[] characterIds;
    /**
     * Appended to the header pack path that is unloaded along with the character atlases.
     */
    protected int headerId;
    /**
     * True during the opening swing phase. updateAnimation clears it after four scale turns and
     * then switches to the slower bounce with vertical offsets and flicker.
     */
    private boolean animating;
    /**
     * Each flicker flag picks which of two alternate regions drawFrame uses for one figure. True
     * lasts 0.3 s and false 0.1 s, timed by the flag's own timer, and the flags only change once
     * animating is false.
     */
    private boolean flickerA;
    private boolean flickerB;
    private float flickerTimerA;
    private float flickerTimerB;
    private boolean flickerC;
    private float flickerTimerC;
    /**
     * Set only through setLevelArgs, and cleared at the handoff so levelArgB reaches the
     * LevelScreen once.
     */
    private boolean hasLevelArgs;
    private int levelArgA;
    private int levelArgB;
    /**
     * Set by setStartArgs. start() clears it, so setStartArgs must be called after start() to have
     * any effect.
     */
    private boolean hasStartArgs;
    private boolean startFlag;
    private int startValueA;
    private int startValueB;
    private boolean introFlag;
    /**
     * Vertical offsets for the parts stacked on each figure's base. Each is the base height times
     * the current scale minus the base height, so it is zero at scale 1 and negative as the base
     * shrinks, which keeps the upper parts resting on the lowered top.
     */
    private float loadingA1OffY;
    private float loadingA2OffY;
    private float loadingA3OffY;
    private float loadingA4OffY;
    private float loadingB1OffY;
    private float loadingB2OffY;
    private float loadingB3OffY;
    private float loadingB4OffY;
    private float loadingE1OffY;
    private float loadingE2OffY;
    private float loadingE3OffY;
    /**
     * scaleC and scaleB scale the heights of the A and E figures. They move by the same steps as
     * bounceScale, which scales the B figure, and all three snap together at 0.98 and 1.0.
     */
    private float scaleC;
    private float scaleB;
    private float bounceScale;
    /**
     * Rotation angles in degrees for the five pivoting parts, each drawn around its origin fields.
     * They only change during the animating phase.
     */
    private float rotA;
    private float rotB;
    private float rotC;
    private float rotD;
    private float rotE;
    /**
     * Degrees per second applied to the matching rot field: added while the scale rises and
     * subtracted while it falls.
     */
    private float rotRateA;
    private float rotRateB;
    private float rotRateC;
    private float rotRateD;
    private float rotRateE;
    /**
     * Scale change per second. bounceSpeedA applies in the animating phase and the smaller
     * bounceSpeedB afterwards, so the later bounce is slower.
     */
    private float bounceSpeedA;
    private float bounceSpeedB;
    private boolean scaleRising;
    /**
     * Counts scale turns at 0.98 or 1.0 during the animating phase; the fourth turn ends that
     * phase.
     */
    private int bounceCount;
    private WorldGame game;
    /**
     * One-shot guard set by start(). The first map-mode update issues all asset requests and
     * clears it.
     */
    private boolean needsLoad;
    /**
     * Records whether this run started loadCommonAssets, so onCommonAssetsLoaded is called at
     * handoff only by the run that began that load.
     */
    private boolean loadedCommonNow;
    private boolean unloadCharacters;
    /**
     * Chooses between the map-loading path, which ends in a LevelScreen, and the short path, which
     * ends in an IntroScreen.
     */
    private boolean mapMode;
    /**
     * Copied from WorldGame at construction. All layout and the full-screen background draw are
     * based on these two values.
     */
    private float screenWidth;
    private float screenHeight;
    private OrthographicCamera camera;
    private Viewport viewport;
    /**
     * Caption state: stage1 to stage4 are mutually exclusive, stagesRunning is true while one of
     * them is active, and stagesDone is set when stage4 ends in map mode.
     */
    private boolean stagesDone;
    private boolean stage1;
    private boolean stage2;
    private boolean stage3;
    private boolean stage4;
    /**
     * Seconds since the last caption change. It is reset at every stage step, so each stage
     * measures its own minimum time.
     */
    private float phaseTimer;
    private boolean stagesRunning;
    /**
     * Wall-clock start in milliseconds, set in start(). elapsedMillis and timeoutReached are
     * derived from it, so the screen stays up for at least 500 ms whatever the frame timing.
     */
    private long startTime;
    private boolean timeoutReached;
    private long elapsedMillis;
    /**
     * Bar fill fraction from 0 to 1, used both for the drawn width and for cropping
     * progressRegion.
     */
    private float progressValue;
    /**
     * Raw value from the map asset manager's getProgress(), weighted by 0.8 in progressValue.
     */
    private float loadProgress;
    /**
     * Horizontally centred slice of the loading background, cut once in the constructor and
     * stretched to the full screen in drawFrame.
     */
    protected TextureRegion backgroundStrip;
    private boolean levelFlag;
    private SpriteCache spriteCache;
    private PolygonSpriteBatch batch;
    /**
     * The game's shared assets. Besides regions, it holds the map loader, the load requests, the
     * music and flags that update changes.
     */
    private Assets assets;
    protected TextureRegion loadingA0Region;
    protected TextureRegion loadingA1Region;
    protected TextureRegion loadingA2Region;
    protected TextureRegion loadingA3Region;
    protected TextureRegion loadingA4Region;
    protected TextureRegion loadingA5Region;
    protected TextureRegion loadingB0Region;
    protected TextureRegion loadingB1Region;
    protected TextureRegion loadingB2Region;
    protected TextureRegion loadingB3Region;
    protected TextureRegion loadingB4Region;
    protected TextureRegion loadingE0Region;
    protected TextureRegion loadingE1Region;
    protected TextureRegion loadingE2Region;
    protected TextureRegion loadingE3Region;
    protected TextureRegion loadingE4Region;
    protected TextureRegion progressFrameRegion;
    /**
     * Own copy of the fill region, because update re-crops it every frame with setRegion and the
     * shared region in assets must stay whole.
     */
    protected TextureRegion progressRegion;
    protected TextureRegion loadingLabelRegion;
    protected TextureRegion stageText1Region;
    protected TextureRegion stageText2Region;
    protected TextureRegion stageText3Region;
    protected TextureRegion stageText4Region;
    /**
     * Screen-space rectangles computed once in the constructor. drawFrame scales only the heights
     * of the figure parts, never these positions.
     */
    private float progressFrameX;
    private float progressFrameY;
    private float progressFrameW;
    private float progressFrameH;
    private float loadingLabelX;
    private float loadingLabelY;
    private float loadingLabelW;
    private float loadingLabelH;
    private float stageText1X;
    private float stageText1Y;
    private float stageText1W;
    private float stageText1H;
    private float stageText2X;
    private float stageText2Y;
    private float stageText2W;
    private float stageText2H;
    private float stageText3X;
    private float stageText3Y;
    private float stageText3W;
    private float stageText3H;
    private float stageText4X;
    private float stageText4Y;
    private float stageText4W;
    private float stageText4H;
    private float progressX;
    private float progressY;
    /**
     * Width of a full bar; the drawn width is progressValue times this.
     */
    private float progressBaseW;
    private float progressH;
    private float loadingB0X;
    private float loadingB0Y;
    private float loadingB0W;
    private float loadingB0H;
    private float loadingB1X;
    private float loadingB1Y;
    private float loadingB1W;
    private float loadingB1H;
    private float loadingB2X;
    private float loadingB2Y;
    private float loadingB2W;
    private float loadingB2H;
    private float loadingB3X;
    private float loadingB3Y;
    /**
     * Rotation pivots relative to the part's lower-left corner, in scaled units.
     */
    private float loadingB3OriginX;
    private float loadingB3OriginY;
    private float loadingB3W;
    private float loadingB3H;
    private float loadingB4X;
    private float loadingB4Y;
    private float loadingB4OriginX;
    private float loadingB4OriginY;
    private float loadingB4W;
    private float loadingB4H;
    private float loadingE4X;
    private float loadingE4Y;
    private float loadingE4W;
    private float loadingE4H;
    private float loadingE3X;
    private float loadingE3Y;
    private float loadingE3OriginX;
    private float loadingE3OriginY;
    private float loadingE3W;
    private float loadingE3H;
    private float loadingE0X;
    private float loadingE0Y;
    private float loadingE0W;
    private float loadingE0H;
    private float loadingE1X;
    private float loadingE1Y;
    private float loadingE1W;
    private float loadingE1H;
    private float loadingE2X;
    private float loadingE2Y;
    private float loadingE2W;
    private float loadingE2H;
    private float loadingA5X;
    private float loadingA5Y;
    private float loadingA5W;
    private float loadingA5H;
    private float loadingA3X;
    private float loadingA3Y;
    private float loadingA3OriginX;
    private float loadingA3OriginY;
    private float loadingA3W;
    private float loadingA3H;
    private float loadingA4X;
    private float loadingA4Y;
    private float loadingA4OriginX;
    private float loadingA4OriginY;
    private float loadingA4W;
    private float loadingA4H;
    private float loadingA0X;
    private float loadingA0Y;
    private float loadingA0W;
    private float loadingA0H;
    private float loadingA1X;
    private float loadingA1Y;
    private float loadingA1W;
    private float loadingA1H;
    private float loadingA2X;
    private float loadingA2Y;
    private float loadingA2W;
    private float loadingA2H;

    /**
     * Takes the running WorldGame from the application listener, so the listener must be a WorldGame
     * or the cast throws. The instance shares that game's sprite cache, batch and assets, and
     * fixes every region and rectangle once, since none of them depend on the run.
     */
    protected ScreenTransition() {
        this.game = (WorldGame) Gdx.app.getApplicationListener();
        this.spriteCache = this.game.spriteCache;
        this.batch = this.game.spriteBatch;
        this.assets = this.game.assets;
        // The crop keeps the full region height and takes a centred width of height / ASPECT_REF.
        // For example, a region 1440 wide whose target width works out to 1200 gives srcX = (1440
        // - 1200) / 2 = 120.
        int targetWidth = (int) (this.assets.loadingBackgroundRegion.getRegionHeight() / WorldGame.screenAspect);
        int srcX = (int) ((this.assets.loadingBackgroundRegion.getRegionWidth() - targetWidth) / 2.0f);
        this.backgroundStrip = new TextureRegion(this.assets.loadingBackgroundRegion, srcX, 0, targetWidth, this.assets.loadingBackgroundRegion.getRegionHeight());
        this.loadingA0Region = this.assets.loadingA0Region;
        this.loadingA1Region = this.assets.loadingA1Region;
        this.loadingA2Region = this.assets.loadingA2Region;
        this.loadingA3Region = this.assets.loadingA3Region;
        this.loadingA4Region = this.assets.loadingA4Region;
        this.loadingA5Region = this.assets.loadingA5Region;
        this.loadingB0Region = this.assets.loadingB0Region;
        this.loadingB1Region = this.assets.loadingB1Region;
        this.loadingB2Region = this.assets.loadingB2Region;
        this.loadingB3Region = this.assets.loadingB3Region;
        this.loadingB4Region = this.assets.loadingB4Region;
        this.loadingE0Region = this.assets.loadingE0Region;
        this.loadingE1Region = this.assets.loadingE1Region;
        this.loadingE2Region = this.assets.loadingE2Region;
        this.loadingE3Region = this.assets.loadingE3Region;
        this.loadingE4Region = this.assets.loadingE4Region;
        // A copy, because update changes its bounds every frame.
        this.progressRegion = new TextureRegion(this.assets.loadingPbRegion);
        this.progressFrameRegion = this.assets.loadingPbfRegion;
        this.loadingLabelRegion = this.assets.loadingPbtRegion;
        this.stageText1Region = this.assets.loadingMsg1Region;
        this.stageText2Region = this.assets.loadingMsg2Region;
        this.stageText3Region = this.assets.loadingMsg3Region;
        this.stageText4Region = this.assets.loadingMsg4Region;
        this.screenWidth = WorldGame.screenWidth;
        this.screenHeight = WorldGame.screenHeight;
        float blackBandY = World.screenWidth;
        float blackBandH = World.screenHeight;
        // horizontal offset that centers the 16:9 layout on the actual screen
        int srcRatioOffset = (int) ((this.screenHeight / WorldGame.screenAspect - this.screenHeight / 1.7777778f) / 2.0f);
        // Artwork positions are given in a reference space 2560 units high, and multiplying by
        // scale maps them to this screen. A screen 1280 high gives scale 0.5, so loadingB0W
        // becomes 65 and loadingB0X becomes 160 plus srcRatioOffset.
        float scale = this.screenHeight / 2560.0f;
        this.loadingB0W = 130.0f * scale;
        this.loadingB0H = 170.0f * scale;
        this.loadingB1W = 157.0f * scale;
        this.loadingB1H = 133.0f * scale;
        this.loadingB2W = this.loadingB1W;
        this.loadingB2H = this.loadingB1H;
        this.loadingB3W = 115.0f * scale;
        this.loadingB3H = 50.0f * scale;
        this.loadingB4W = this.loadingB3W;
        this.loadingB4H = this.loadingB3H;
        // Figure X positions add srcRatioOffset so the figures move with the centred layout, while
        // Y positions and sizes use scale alone.
        this.loadingB0X = 320.0f * scale + srcRatioOffset;
        this.loadingB0Y = 1201.0f * scale;
        this.loadingB1X = 304.0f * scale + srcRatioOffset;
        this.loadingB1Y = 1345.0f * scale;
        this.loadingB2X = this.loadingB1X;
        this.loadingB2Y = this.loadingB1Y;
        this.loadingB3X = 264.0f * scale + srcRatioOffset;
        this.loadingB3Y = 1305.0f * scale;
        this.loadingB4X = 390.0f * scale + srcRatioOffset;
        this.loadingB4Y = this.loadingB3Y;
        // Pivot points used when drawFrame rotates B3 by rotA and B4 by rotB.
        this.loadingB3OriginX = 86.0f * scale;
        this.loadingB3OriginY = 44.0f * scale;
        this.loadingB4OriginX = 27.0f * scale;
        this.loadingB4OriginY = 42.0f * scale;
        this.loadingE1X = 583.0f * scale + srcRatioOffset;
        this.loadingE1Y = 1434.0f * scale;
        this.loadingE2X = this.loadingE1X;
        this.loadingE2Y = this.loadingE1Y;
        this.loadingE3X = 754.0f * scale + srcRatioOffset;
        this.loadingE3Y = 1315.0f * scale;
        this.loadingE3OriginX = 45.0f * scale;
        this.loadingE3OriginY = 129.0f * scale;
        this.loadingE3W = 172.0f * scale;
        this.loadingE3H = 158.0f * scale;
        this.loadingE4X = 742.0f * scale + srcRatioOffset;
        this.loadingE4Y = 1281.0f * scale;
        this.loadingE4W = 148.0f * scale;
        this.loadingE4H = 46.0f * scale;
        this.loadingE1W = 265.0f * scale;
        this.loadingE1H = 199.0f * scale;
        this.loadingE2W = this.loadingE1W;
        this.loadingE2H = this.loadingE1H;
        this.loadingE0X = 565.0f * scale + srcRatioOffset;
        this.loadingE0Y = 1193.0f * scale;
        this.loadingE0W = 282.0f * scale;
        this.loadingE0H = 297.0f * scale;
        this.loadingA0W = 114.0f * scale;
        this.loadingA0H = 178.0f * scale;
        this.loadingA1W = 188.0f * scale;
        this.loadingA1H = this.loadingA0H;
        this.loadingA2W = this.loadingA1W;
        this.loadingA2H = 182.0f * scale;
        this.loadingA3W = 110.0f * scale;
        this.loadingA3H = 63.0f * scale;
        this.loadingA4W = this.loadingA3W;
        this.loadingA4H = this.loadingA3H;
        // A5 reuses E3's width, 172 reference units.
        this.loadingA5W = this.loadingE3W;
        this.loadingA5H = 116.0f * scale;
        this.loadingA0X = 990.0f * scale + srcRatioOffset;
        this.loadingA0Y = 1191.0f * scale;
        this.loadingA1X = 953.0f * scale + srcRatioOffset;
        this.loadingA1Y = 1336.0f * scale;
        this.loadingA2X = this.loadingA1X;
        this.loadingA2Y = this.loadingA1Y;
        this.loadingA3X = 922.0f * scale + srcRatioOffset;
        this.loadingA3Y = 1296.0f * scale;
        this.loadingA4X = 1062.0f * scale + srcRatioOffset;
        this.loadingA4Y = this.loadingA3Y;
        this.loadingA5X = 1010.0f * scale + srcRatioOffset;
        this.loadingA5Y = 1214.0f * scale;
        this.loadingA3OriginX = this.loadingB3OriginX;
        this.loadingA3OriginY = 33.0f * scale;
        this.loadingA4OriginX = 24.0f * scale;
        this.loadingA4OriginY = this.loadingA3OriginY;
        this.progressFrameW = 609.0f * scale;
        this.progressFrameH = 66.0f * scale;
        // The frame is centred from its own width and does not use srcRatioOffset.
        this.progressFrameX = (this.screenWidth - this.progressFrameW) / 2.0f;
        // Equal to 2200 * scale.
        this.progressFrameY = 2200.0f * this.screenHeight / 2560.0f;
        this.progressValue = 0.0f;
        this.progressBaseW = 602.0f * scale;
        this.progressH = 59.0f * scale;
        this.progressX = (this.screenWidth - this.progressBaseW) / 2.0f;
        this.progressY = app.common.util.helpers.GameUtils.insetPosition(this.progressFrameH, this.progressH, 1.0f, this.progressFrameY);
        this.loadingLabelW = 204.0f * scale;
        // Takes the same value as loadingE3OriginX, which is 45 reference units.
        this.loadingLabelH = this.loadingE3OriginX;
        // Uses 0.51 of the free width instead of 0.5, which places the label slightly right of
        // centre. With a free width of 978, X is about 498.8 rather than 489.
        this.loadingLabelX = (this.screenWidth - this.loadingLabelW) * 0.51f;
        this.loadingLabelY = app.common.util.helpers.GameUtils.centerOffset(this.progressH, this.loadingLabelH, 2.0f, this.progressY);
        this.stageText1W = 790.0f * scale;
        this.stageText1H = 64.0f * scale;
        this.stageText1X = (screenWidth - this.stageText1W) / 2.0f;
        // The caption sits at the frame's Y minus its own height minus 20 scaled units. All four
        // captions share this Y.
        this.stageText1Y = this.progressFrameY - this.stageText1H - 20.0f * scale;
        this.stageText2W = 811.0f * scale;
        this.stageText2H = this.stageText1H;
        this.stageText2X = (screenWidth - this.stageText2W) / 2.0f;
        this.stageText2Y = this.stageText1Y;
        this.stageText3W = 549.0f * scale;
        // The stage 3 caption takes the frame height, 66 reference units, where the others use 64.
        this.stageText3H = this.progressFrameH;
        this.stageText3X = (screenWidth - this.stageText3W) / 2.0f;
        this.stageText3Y = this.stageText2Y;
        this.stageText4W = 713.0f * scale;
        this.stageText4H = this.stageText2H;
        this.stageText4X = (screenWidth - this.stageText4W) / 2.0f;
        this.stageText4Y = this.stageText3Y;
    }

    /**
     * Advances the figures' scale, rotations, stacked offsets and flicker flags by delta seconds.
     * drawFrame reads only these fields, so calling this once per frame before drawing is what
     * moves the picture.
     */
    private void updateAnimation(float delta) {
        float amount;
        // Opening phase: the scale swings between 0.98 and 1.0 while the rotations run, and each
        // turn snaps everything to a fixed pose.
        if (this.animating) {
            if (this.scaleRising) {
                amount = this.bounceScale;
                amount += this.bounceSpeedA * delta;
                this.bounceScale = amount;
                // Snapping to 1.0 discards any overshoot from the frame. The rates match the
                // swing: at bounceSpeedA a 0.02 swing takes about 0.24 s, during which rotA moves
                // 112.5 × 0.24 = 27 degrees, between -47 and -20, the two snapped poses.
                if (this.bounceScale >= 1.0f) {
                    this.bounceScale = 1.0f;
                    this.scaleB = 1.0f;
                    this.scaleC = 1.0f;
                    this.scaleRising = false;
                    this.rotA = -47.0f;
                    this.rotB = 47.0f;
                    this.rotC = 100.0f;
                    this.rotD = -24.0f;
                    this.rotE = 24.0f;
                    ++this.bounceCount;
                    // The count rises on every turn and the first turn is a fall. The fourth turn
                    // is therefore a rise, so the phase ends at scale 1.0 with the -47 / 47 / 100
                    // / -24 / 24 pose that start() sets.
                    if (this.bounceCount >= 4) {
                        this.animating = false;
                    }
                } else {
                    // scaleB and scaleC move in step with bounceScale but are updated separately.
                    // They equal it only because all three start from and snap to the same values.
                    this.scaleB += this.bounceSpeedA * delta;
                    this.scaleC += this.bounceSpeedA * delta;
                    amount = this.rotA;
                    amount += this.rotRateA * delta;
                    this.rotA = amount;
                    amount = this.rotB;
                    amount += this.rotRateB * delta;
                    this.rotB = amount;
                    amount = this.rotC;
                    amount += this.rotRateC * delta;
                    this.rotC = amount;
                    amount = this.rotD;
                    amount += this.rotRateD * delta;
                    this.rotD = amount;
                    amount = this.rotE;
                    amount += this.rotRateE * delta;
                    this.rotE = amount;
                }
            } else {
                // Falling half of the swing; subtracting the rates turns each rotation back the
                // other way.
                amount = this.bounceScale;
                amount -= this.bounceSpeedA * delta;
                this.bounceScale = amount;
                if (this.bounceScale <= 0.98f) {
                    this.bounceScale = 0.98f;
                    this.scaleB = 0.98f;
                    this.scaleC = 0.98f;
                    this.scaleRising = true;
                    this.rotA = -20.0f;
                    this.rotB = 20.0f;
                    this.rotC = 70.0f;
                    this.rotD = 30.0f;
                    this.rotE = -30.0f;
                    ++this.bounceCount;
                    if (this.bounceCount >= 4) {
                        this.animating = false;
                    }
                } else {
                    this.scaleB -= this.bounceSpeedA * delta;
                    this.scaleC -= this.bounceSpeedA * delta;
                    this.rotA -= this.rotRateA * delta;
                    this.rotB -= this.rotRateB * delta;
                    this.rotC -= this.rotRateC * delta;
                    this.rotD -= this.rotRateD * delta;
                    this.rotE -= this.rotRateE * delta;
                }
            }
        } else {
            // Later phase: a slower bounce at bounceSpeedB with no rotation. The stacked parts get
            // offsets so they stay seated on each base as its height changes.
            if (this.scaleRising) {
                amount = this.bounceScale;
                amount += this.bounceSpeedB * delta;
                this.bounceScale = amount;
                if (this.bounceScale >= 1.0f) {
                    this.bounceScale = 1.0f;
                    this.scaleB = 1.0f;
                    this.scaleC = 1.0f;
                    this.scaleRising = false;
                    // At the 1.0 snap every offset becomes zero, so the parts return to their
                    // laid-out Y.
                    this.loadingB3OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB4OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB1OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB2OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingE3OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingE1OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingE2OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingA3OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA4OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA1OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA2OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                } else {
                    this.scaleB += this.bounceSpeedB * delta;
                    this.scaleC += this.bounceSpeedB * delta;
                    // With loadingB0H at 85 and bounceScale at 0.98, the offset is 85 × 0.98 − 85
                    // = −1.7. That is exactly how far the base's top drops, since the base is
                    // drawn at a fixed Y with only its height scaled.
                    this.loadingB3OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB4OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB1OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB2OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    // E parts follow the E0 base height with scaleB, and A parts follow the A0
                    // base with scaleC.
                    this.loadingE3OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingE1OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingE2OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingA3OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA4OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA1OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA2OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                }
            } else {
                amount = this.bounceScale;
                amount -= this.bounceSpeedB * delta;
                this.bounceScale = amount;
                if (this.bounceScale <= 0.98f) {
                    this.bounceScale = 0.98f;
                    this.scaleB = 0.98f;
                    this.scaleC = 0.98f;
                    this.scaleRising = true;
                    this.loadingB3OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB4OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB1OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB2OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingE3OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingE1OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingE2OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingA3OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA4OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA1OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA2OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                } else {
                    this.scaleB -= this.bounceSpeedB * delta;
                    this.scaleC -= this.bounceSpeedB * delta;
                    this.loadingB3OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB4OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB1OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingB2OffY = this.loadingB0H * this.bounceScale - this.loadingB0H;
                    this.loadingE3OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingE1OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingE2OffY = this.loadingE0H * this.scaleB - this.loadingE0H;
                    this.loadingA3OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA4OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA1OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                    this.loadingA2OffY = this.loadingA0H * this.scaleC - this.loadingA0H;
                }
            }
            // Flicker runs only in the later phase. Each flag stays true for 0.3 s and false for
            // 0.1 s, and its timer restarts from zero at every switch, dropping any overshoot.
            if (this.flickerA) {
                this.flickerTimerA += delta;
                if (flickerTimerA >= 0.3f) {
                    this.flickerA = false;
                    this.flickerTimerA = 0.0f;
                }
            } else {
                this.flickerTimerA += delta;
                if (this.flickerTimerA >= 0.1f) {
                    this.flickerA = true;
                    this.flickerTimerA = 0.0f;
                }
            }
            if (this.flickerB) {
                this.flickerTimerB += delta;
                if (this.flickerTimerB >= 0.3f) {
                    this.flickerB = false;
                    this.flickerTimerB = 0.0f;
                }
            } else {
                this.flickerTimerB += delta;
                if (this.flickerTimerB >= 0.1f) {
                    this.flickerB = true;
                    this.flickerTimerB = 0.0f;
                }
            }
            // All three flickers start true with zeroed timers and use the same durations, so they
            // switch in step.
            if (this.flickerC) {
                this.flickerTimerC += delta;
                if (this.flickerTimerC >= 0.3f) {
                    this.flickerC = false;
                    this.flickerTimerC = 0.0f;
                }
            } else {
                this.flickerTimerC += delta;
                if (this.flickerTimerC >= 0.1f) {
                    this.flickerC = true;
                    this.flickerTimerC = 0.0f;
                }
            }
        }
    }

    /**
     * Per-frame entry point: runs update before drawFrame, so each frame draws the state it just
     * advanced. Any Throwable from either is rethrown wrapped in a RuntimeException.
     */
    @Override
    public void render(float delta) {
        try {
            this.update(delta);
            this.drawFrame();
            Gdx.graphics.requestRendering();
        } catch (Throwable e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            writer.toString();
            throw new RuntimeException(e);
        }
    }

    /**
     * On resize, updates the viewport, recentres the camera on its viewport size and reloads the
     * batch projection. It relies on the camera and viewport bound in start().
     */
    @Override
    public void resize(int width, int height) {
        this.viewport.update(width, height);
        this.camera.position.set(this.camera.viewportWidth / 2.0F, this.camera.viewportHeight / 2.0F, 0.0F);
        this.camera.update();
        this.batch.setProjectionMatrix(this.camera.combined);
    }

    /**
     * Draws back to front in one batch pass: background, bar frame, fill, label and caption, then
     * each figure as its rotating parts, its base and its flickering overlay, so later draws cover
     * earlier ones.
     */
    public void drawFrame() {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(16384);
        // The batch is the game's shared one, so its projection is set from this camera before
        // each pass.
        this.batch.setProjectionMatrix(this.camera.combined);
        this.batch.begin();
        this.batch.draw(this.backgroundStrip, 0.0f, 0.0f, this.screenWidth, this.screenHeight);
        this.batch.draw(this.progressFrameRegion, this.progressFrameX, this.progressFrameY, this.progressFrameW, this.progressFrameH);
        // The drawn width follows progressValue. progressRegion was cropped to the same fraction
        // in update, so at 0.5 half of the fill texture covers half of the bar instead of the
        // whole texture being squeezed.
        this.batch.draw(this.progressRegion, this.progressX, this.progressY, this.progressValue * this.progressBaseW, this.progressH);
        this.batch.draw(this.loadingLabelRegion, this.loadingLabelX, this.loadingLabelY, this.loadingLabelW, this.loadingLabelH);
        // At most one caption is drawn. None appears during the first 0.3 s, and none after
        // stagesDone.
        if (this.stagesRunning) {
            if (this.stage1) {
                this.batch.draw(this.stageText1Region, this.stageText1X, this.stageText1Y, this.stageText1W, this.stageText1H);
            } else if (this.stage2) {
                this.batch.draw(this.stageText2Region, this.stageText2X, this.stageText2Y, this.stageText2W, this.stageText2H);
            } else if (this.stage3) {
                this.batch.draw(this.stageText3Region, this.stageText3X, this.stageText3Y, this.stageText3W, this.stageText3H);
            } else if (this.stage4) {
                this.batch.draw(this.stageText4Region, this.stageText4X, this.stageText4Y, this.stageText4W, this.stageText4H);
            }
        }

        // Rotating parts use the origin overload with unit scale. Their height is multiplied by
        // bounceScale, their Y is shifted by the offset, and the rotation turns around the origin
        // fields.
        this.batch.draw(this.loadingB3Region, this.loadingB3X, this.loadingB3Y + this.loadingB3OffY, this.loadingB3OriginX, this.loadingB3OriginY, this.loadingB3W, this.loadingB3H * this.bounceScale, 1.0F, 1.0F, this.rotA);
        this.batch.draw(this.loadingB4Region, this.loadingB4X, this.loadingB4Y + this.loadingB4OffY, this.loadingB4OriginX, this.loadingB4OriginY, this.loadingB4W, this.loadingB4H * this.bounceScale, 1.0F, 1.0F, this.rotB);
        // Base parts have no offset: they stay anchored at their laid-out Y and only their height
        // scales.
        this.batch.draw(this.loadingB0Region, this.loadingB0X, this.loadingB0Y, this.loadingB0W, this.loadingB0H * this.bounceScale);
        // flickerA picks B1 or B2. Both share one rectangle, so the swap shows as a change of
        // frame in place.
        if (this.flickerA) {
            this.batch.draw(this.loadingB1Region, this.loadingB1X, this.loadingB1Y + this.loadingB1OffY, this.loadingB1W, this.loadingB1H * this.bounceScale);
        } else {
            this.batch.draw(this.loadingB2Region, this.loadingB2X, this.loadingB2Y + this.loadingB2OffY, this.loadingB2W, this.loadingB2H * this.bounceScale);
        }

        // The E figure follows scaleB and the A figure follows scaleC, in the same layer order as
        // the B figure.
        this.batch.draw(this.loadingE4Region, this.loadingE4X, this.loadingE4Y, this.loadingE4W, this.loadingE4H * this.scaleB);
        this.batch.draw(this.loadingE3Region, this.loadingE3X, this.loadingE3Y + this.loadingE3OffY, this.loadingE3OriginX, this.loadingE3OriginY, this.loadingE3W, this.loadingE3H * this.scaleB, 1.0F, 1.0F, this.rotC);
        this.batch.draw(this.loadingE0Region, this.loadingE0X, this.loadingE0Y, this.loadingE0W, this.loadingE0H * this.scaleB);
        if (this.flickerB) {
            this.batch.draw(this.loadingE1Region, this.loadingE1X, this.loadingE1Y + this.loadingE1OffY, this.loadingE1W, this.loadingE1H * this.scaleB);
        } else {
            this.batch.draw(this.loadingE2Region, this.loadingE2X, this.loadingE2Y + this.loadingE2OffY, this.loadingE2W, this.loadingE2H * this.scaleB);
        }

        this.batch.draw(this.loadingA5Region, this.loadingA5X, this.loadingA5Y, this.loadingA5W, this.loadingA5H * this.scaleC);
        this.batch.draw(this.loadingA3Region, this.loadingA3X, this.loadingA3Y + this.loadingA3OffY, this.loadingA3OriginX, this.loadingA3OriginY, this.loadingA3W, this.loadingA3H * this.scaleC, 1.0F, 1.0F, this.rotD);
        this.batch.draw(this.loadingA4Region, this.loadingA4X, this.loadingA4Y + this.loadingA4OffY, this.loadingA4OriginX, this.loadingA4OriginY, this.loadingA4W, this.loadingA4H * this.scaleC, 1.0F, 1.0F, this.rotE);
        this.batch.draw(this.loadingA0Region, this.loadingA0X, this.loadingA0Y, this.loadingA0W, this.loadingA0H * this.scaleC);
        if (this.flickerC) {
            this.batch.draw(this.loadingA1Region, this.loadingA1X, this.loadingA1Y + this.loadingA1OffY, this.loadingA1W, this.loadingA1H * this.scaleC);
        } else {
            this.batch.draw(this.loadingA2Region, this.loadingA2X, this.loadingA2Y + this.loadingA2OffY, this.loadingA2W, this.loadingA2H * this.scaleC);
        }

        this.batch.end();
    }

    /**
     * Binds the camera and viewport and resets all per-run state. It must run after the pool hands
     * out the instance and before the first render() or resize(), because the constructor leaves camera and
     * viewport null and update reads the flags set here.
     */
    protected void start(OrthographicCamera camera, Viewport viewport, boolean levelFlag, boolean introFlag, boolean unloadChars, boolean mapMode) {
        this.camera = camera;
        this.viewport = viewport;
        this.camera.position.set(this.screenWidth / 2.0F, this.screenHeight / 2.0F, 0.0F);
        this.camera.update();
        this.needsLoad = true;
        this.startTime = System.currentTimeMillis();
        this.elapsedMillis = 0L;
        this.progressValue = 0.0F;
        this.stage1 = false;
        this.stage2 = false;
        this.stage3 = false;
        this.stage4 = false;
        this.stagesRunning = false;
        this.phaseTimer = 0.0F;
        this.stagesDone = false;
        this.timeoutReached = false;
        // Clearing the argument flags here means setLevelArgs and setStartArgs must be called
        // after start(), or their values are lost.
        this.hasStartArgs = false;
        this.startFlag = false;
        this.hasLevelArgs = false;
        this.levelFlag = levelFlag;
        this.unloadCharacters = unloadChars;
        this.mapMode = mapMode;
        this.introFlag = introFlag;
        // Empties the sprite cache that is shared with the game.
        this.spriteCache.clear();
        // Animation starts at scale 1.0 in the opening phase and falls first, since scaleRising is
        // false. These are the same values that the fourth turn of updateAnimation ends on.
        this.bounceScale = 1.0F;
        this.rotA = -47.0F;
        this.rotB = 47.0F;
        this.rotRateA = -112.5F;
        this.rotRateB = 112.5F;
        this.scaleB = 1.0F;
        this.rotC = 100.0F;
        this.rotRateC = 125.0F;
        this.scaleC = 1.0F;
        this.rotD = -24.0F;
        this.rotE = 24.0F;
        this.rotRateD = -225.0F;
        this.rotRateE = 225.0F;
        // Per-second scale changes for the two phases. At 1/60 s per frame, the first moves
        // bounceScale by about 0.0014 a frame.
        this.bounceSpeedA = 0.083333254F;
        this.bounceSpeedB = 0.057142805F;
        this.scaleRising = false;
        this.bounceCount = 0;
        this.animating = true;
        this.loadingB1OffY = 0.0F;
        this.loadingA1OffY = 0.0F;
        this.loadingB3OffY = 0.0F;
        this.loadingB4OffY = 0.0F;
        this.loadingE1OffY = 0.0F;
        this.loadingB2OffY = 0.0F;
        this.loadingA2OffY = 0.0F;
        this.loadingA3OffY = 0.0F;
        this.loadingA4OffY = 0.0F;
        this.loadingE3OffY = 0.0F;
        this.loadingE2OffY = 0.0F;
        // All flicker flags start true, so B1, E1 and A1 are shown first.
        this.flickerA = true;
        this.flickerTimerA = 0.0F;
        this.flickerB = true;
        this.flickerTimerB = 0.0F;
        this.flickerC = true;
        this.flickerTimerC = 0.0F;
        Gdx.graphics.requestRendering();
    }

    /**
     * With levelFlag false, only the flag is cleared and the stored values are left as they were.
     * With true, both values are stored, and the handoff passes levelArgB to startLevelAnimation.
     */
    protected void setLevelArgs(boolean levelFlag, int argA, int argB) {
        if (levelFlag) {
            this.hasLevelArgs = true;
            this.levelArgA = argA;
            this.levelArgB = argB;
        } else {
            this.hasLevelArgs = false;
        }
    }

    /**
     * Always marks the start arguments as present, whatever startFlag is. The handoff forwards all
     * three values to startPlayerMove once.
     */
    protected void setStartArgs(boolean startFlag, int startArgA, int startArgB) {
        this.hasStartArgs = true;
        this.startFlag = startFlag;
        this.startValueA = startArgA;
        this.startValueB = startArgB;
    }

    /**
     * Empty, so returning this instance to the pool keeps its fields; start() does the resetting
     * instead.
     */
    @Override
    public void reset() {
    }

    /**
     * Advances one frame of loading. In map mode it issues requests once, updates the bar and the
     * caption stages, animates, and hands off to a LevelScreen when every condition holds;
     * otherwise it only waits out 500 ms before handing off to an IntroScreen.
     */
    public void update(float delta) {
        if (this.mapMode) {
            if (this.needsLoad) {
                this.needsLoad = false;
                // First map-mode frame only: every path for the current
                // AppContext.config.map is passed to the map asset manager with the same
                // filter parameters, so later frames only poll.
                Maps maps = this.assets.maps;
                int mapNumber = AppContext.config.map;
                // Each path is also stored in maps.currentPath, which ends up holding the last
                // one requested.
                String path = maps.currentPath = "maps/map" + mapNumber + "/map" + mapNumber + "_1.jpg";
                maps.assetManager.load(path, Texture.class, maps.filterParams);
                path = maps.currentPath = "maps/map" + mapNumber + "/map" + mapNumber + "_2.jpg";
                maps.assetManager.load(path, Texture.class, maps.filterParams);
                path = maps.currentPath = app.common.util.helpers.GameUtils.appendWithSuffix(new StringBuilder().append("maps/map"), mapNumber, "/label.png");
                maps.assetManager.load(path, Texture.class, maps.filterParams);
                // With MAO set, animation anim has mAT[anim].length frames. Each frame is
                // requested as a .png when MAAPNG[anim] is true and as a .jpg otherwise, so MAAPNG
                // needs at least as many entries as mAT.
                if (maps.mapInfo.MAO) {
                    String animPrefix = app.common.util.helpers.GameUtils.concat5("maps/map", mapNumber, "/map", mapNumber, "ani");

                    for (int anim = 0; anim < maps.mapInfo.mAT.length; ++anim) {
                        String framePrefix = app.common.util.helpers.GameUtils.concat3(animPrefix, anim, "_");
                        int frame;
                        if (maps.mapInfo.MAAPNG[anim]) {
                            for (frame = 0; frame < maps.mapInfo.mAT[anim].length; ++frame) {
                                String framePath = app.common.util.helpers.GameUtils.concat3(framePrefix, frame, ".png");
                                maps.assetManager.load(framePath, Texture.class, maps.filterParams);
                            }
                        } else {
                            for (frame = 0; frame < maps.mapInfo.mAT[anim].length; ++frame) {
                                String framePath = app.common.util.helpers.GameUtils.concat3(framePrefix, frame, ".jpg");
                                maps.assetManager.load(framePath, Texture.class, maps.filterParams);
                            }
                        }
                    }
                }

                maps = this.assets.maps;
                mapNumber = AppContext.config.map;
                // The artifact atlas and scene are set up only when pendingUnload is false. A
                // scene already marked ready is released before the new one replaces it; otherwise
                // the step is logged and skipped.
                if (!maps.pendingUnload) {
                    path = maps.currentPath = app.common.util.helpers.GameUtils.concat3("maps/map", mapNumber, "/af.pack");
                    maps.assetManager.load(path, TextureAtlas.class);
                    if (maps.ready) {
                        maps.stage.release();
                    }

                    maps.stage = new BodyFactory(app.common.util.helpers.GameUtils.concat3("maps/map", mapNumber, "/afb.xml"));
                    maps.ready = true;
                    Gdx.app.log("maps", "Maps.loadMapArtifacts() artifact is loaded for map: " + mapNumber);
                } else {
                    Gdx.app.log("maps", "Maps.loadMapArtifacts() is already loaded. can't load");
                }

                maps = this.assets.maps;
                // loadCommonAssets is called only when loadingCommon is not already set.
                if (!maps.loadingCommon) {
                    maps.loadCommonAssets();
                    this.loadedCommonNow = true;
                } else {
                    this.loadedCommonNow = false;
                }

                // Leaving a level releases its assets once: the header pack and the four character
                // atlases of characterIds[0], [2], [3] and [5] are unloaded.
                if (this.unloadCharacters) {
                    this.unloadCharacters = false;
                    this.assets.assets.unload(app.common.util.helpers.GameUtils.builder("header/gbh").append(this.headerId).append(".pack").toString());
                    this.assets.assets.unload(app.common.util.helpers.GameUtils.builder("characters/r").append(this.characterIds[0]).append(".atlas").toString());
                    this.assets.assets.unload(app.common.util.helpers.GameUtils.builder("characters/a").append(this.characterIds[2]).append(".atlas").toString());
                    this.assets.assets.unload(app.common.util.helpers.GameUtils.builder("characters/b").append(this.characterIds[3]).append(".atlas").toString());
                    this.assets.assets.unload(app.common.util.helpers.GameUtils.builder("characters/s").append(this.characterIds[5]).append(".atlas").toString());
                    Assets assets = this.assets;
                    // The extra pack is unloaded once per dirty mark, and only while s4eLevel is
                    // below 3.
                    if (assets.dirty) {
                        assets.dirty = false;
                        if (assets.s4eLevel < 3) {
                            assets.assets.unload(app.common.util.helpers.GameUtils.builder("s4e/s4e").append(assets.s4eLevel).append(".pack").toString());
                        }
                    }

                    // The current BGM track stops here, and bgms/g1.ogg is unloaded with the
                    // other assets.
                    this.assets.paused = false;
                    this.assets.levelMusic.stop();
                    this.assets.assets.unload("bgms/g1.ogg");
                }
            }

            // Polled every frame: the boolean from update() gates both the exit from stage 1 and the
            // handoff, and getProgress() feeds the bar.
            boolean assetsLoaded = this.assets.maps.assetManager.update();
            this.loadProgress = this.assets.maps.assetManager.getProgress();
            this.elapsedMillis = System.currentTimeMillis() - this.startTime;
            // 80% follows asset loading, 20% follows the minimum display time
            this.progressValue = this.loadProgress * 0.8F + Math.min((float) this.elapsedMillis / 500.0F * 0.2F, 0.2F);
            // Crops the fill region to the same fraction of its width, truncated to whole pixels,
            // so drawFrame shows that slice at its natural proportion.
            this.progressRegion.setRegion(this.assets.loadingPbRegion, 0, 0, (int) (this.progressValue * (float) this.assets.loadingPbRegion.getRegionWidth()), this.assets.loadingPbRegion.getRegionHeight());
            // Minimum display time: the handoff cannot happen until more than 500 ms have passed
            // since start().
            if (this.elapsedMillis > 500.0F) {
                this.timeoutReached = true;
            }

            // Polled once per frame; both stage 4 and the handoff wait on it.
            boolean servicesReady = this.game.gameServices.isReady();
            this.phaseTimer += delta;
            // Stage 1 starts 0.3 s after start(). Each stage lasts at least 0.4 s, stage 1 also
            // waits for assetsLoaded and stage 4 for servicesReady, so stagesDone needs at least
            // 1.9 s.
            if (this.stagesRunning) {
                if (this.stage1) {
                    // phaseTimer keeps growing while loading continues, so once assetsLoaded turns
                    // true, stage 1 ends on that same frame.
                    if (this.phaseTimer >= 0.4F && assetsLoaded) {
                        this.stage1 = false;
                        this.stage2 = true;
                        this.phaseTimer = 0.0F;
                    }
                } else if (this.stage2) {
                    if (this.phaseTimer >= 0.4F) {
                        this.stage2 = false;
                        this.stage3 = true;
                        this.phaseTimer = 0.0F;
                    }
                } else if (this.stage3) {
                    if (this.phaseTimer >= 0.4F) {
                        this.stage3 = false;
                        this.stage4 = true;
                        this.phaseTimer = 0.0F;
                    }
                } else if (this.stage4 && this.phaseTimer >= 0.4F && servicesReady) {
                    this.stage4 = false;
                    this.stagesRunning = false;
                    this.stagesDone = true;
                    this.phaseTimer = 0.0F;
                }
            } else if (this.phaseTimer >= 0.3F) {
                this.stagesRunning = true;
                this.stage1 = true;
                this.phaseTimer = 0.0F;
            }

            // The animation advances on every frame, after the stage logic and before the handoff
            // check.
            this.updateAnimation(delta);
            // The handoff needs the 500 ms minimum, finished loading, ready services and the end
            // of stage 4; whichever arrives last triggers it.
            if (this.timeoutReached && assetsLoaded && servicesReady && this.stagesDone) {
                if (this.loadedCommonNow) {
                    this.assets.loadAssets();
                }

                // Fills the high-score data before the level starts. Friends' scores are added
                // only when facebookManager.loggedInShown is set.
                this.game.gameServices.getDatabase().setDefaultLeaders();
                this.game.gameServices.getDatabase().addMyScoreInHighScores();
                if (this.game.facebookManager.loggedInShown) {
                    this.game.gameServices.getDatabase().addFriendsScoresToHighScores();
                }

                // Stops the music track at currentTrackIndex if assets.ready is set, and clears
                // the flag.
                if (this.assets.ready) {
                    this.assets.bgms[this.assets.currentTrackIndex].stop();
                    this.assets.ready = false;
                }

                // The main menu music is stopped, disposed and nulled once. Setting active makes
                // later handoffs skip this.
                if (!this.assets.active) {
                    this.assets.bgmMusic.stop();
                    this.assets.bgmMusic.dispose();
                    this.assets.bgmMusic = null;
                    this.assets.active = true;
                    Gdx.app.log("MapLoadingScreen", "mainMenuMusic is successfully unloaded");
                }

                Gdx.input.setInputProcessor(this.game.gestureDetector);
                // The level screen comes from the game's pool and is initialised before the
                // optional start and level arguments are applied. Each is applied once, and its
                // flag is cleared first.
                LevelScreen levelScreen = this.game.scenePool.obtain();
                levelScreen.initLevel(this.levelFlag, this.introFlag, this.game);
                if (this.hasStartArgs) {
                    this.hasStartArgs = false;
                    levelScreen.startPlayerMove(this.startFlag, this.startValueA, this.startValueB);
                }

                if (this.hasLevelArgs) {
                    this.hasLevelArgs = false;
                    levelScreen.startLevelAnimation(this.levelArgB);
                }

                // Switches the screen, sets game state 2 and returns this instance to
                // transitionPool.
                this.game.setScreen(levelScreen);
                this.game.setGameState(2);
                this.game.transitionPool.free(this);
                Gdx.graphics.requestRendering();
            }
        } else {
            // Nothing is loaded on this path: progressValue stays 0, so the bar stays empty, and
            // only the timer and the caption advance.
            this.elapsedMillis = System.currentTimeMillis() - this.startTime;
            if ((float) this.elapsedMillis > 500.0F) {
                this.timeoutReached = true;
            }

            this.phaseTimer += delta;
            // Only the step from stage 1 to stage 2 exists here, so the stage 2 caption stays
            // until the handoff.
            if (this.stagesRunning) {
                if (this.stage1 && this.phaseTimer >= 0.4F) {
                    this.stage1 = false;
                    this.stage2 = true;
                    this.phaseTimer = 0.0F;
                }
            } else if (this.phaseTimer >= 0.3F) {
                this.stagesRunning = true;
                this.stage1 = true;
                this.phaseTimer = 0.0F;
            }

            this.updateAnimation(delta);
            // After 500 ms, passes the same camera and viewport to a pooled IntroScreen, sets game
            // state 1 and frees this instance; no asset or service check applies here.
            if (this.timeoutReached) {
                Gdx.input.setInputProcessor(this.game.gestureDetector);
                IntroScreen introScreen = this.game.introPool.obtain();
                introScreen.setup(this.camera, this.viewport);
                this.game.setScreen(introScreen);
                this.game.setGameState(1);
                this.game.transitionPool.free(this);
                Gdx.graphics.requestRendering();
            }
        }

    }

    /**
     * Empty; nothing is released here.
     */
    @Override
    public void hide() {
    }
}
