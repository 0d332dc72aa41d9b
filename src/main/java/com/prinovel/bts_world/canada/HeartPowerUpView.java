/*
 * Runs a pop-up panel that offers hearts in exchange for gems, from its entrance through to the
 * reward. begin picks the page's artwork and the target icon, then starts a drop from above the
 * screen. update is called each frame and advances one state per call: the fall, three damped
 * squash bounces, an interactive idle with breathing buttons, a fade-out, and, after a purchase, a
 * heart that grows behind a glow and rotating rays and then flies into the HUD heart icon.
 * touchDown and handleRelease turn touches into flags that update consumes. draw renders the
 * current state with the shared batch, using a layout computed once in the constructor.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * Holds the static layout and all per-frame animation state in shared fields that every method
 * reads and writes. update acts on at most one of bouncing, settling, fading and effectActive per
 * call, checked in that order, so these flags decide which phase runs.
 */
final class HeartPowerUpView {
    /**
     * Texture drawn rotated about its own centre behind the reward heart; assigned from the rays
     * asset.
     */
    protected PolygonRegion heartShapeOutline;
    /**
     * Drawn over the rays, pulsing in size, while showOverlay is set.
     */
    protected PolygonRegion heartShape;
    private LevelScreen game;
    private WorldGame screen;
    private Assets atlas;
    private PolygonSpriteBatch batch;
    /**
     * Colour read from the batch; draw keeps its red, green and blue and replaces only alpha,
     * which is how the fade-out reaches every panel element.
     */
    private Color tint;
    private TextureRegion barTextureA;
    private TextureRegion barTextureB;
    private TextureRegion barTextureC;
    private TextureRegion barTextureD;
    private TextureRegion barTextureE;
    private TextureRegion barTextureF;
    private TextureRegion barTextureG;
    private TextureRegion barTextureH;
    private TextureRegion barTextureI;
    private TextureRegion barTextureJ;
    private TextureRegion barTextureK;
    private TextureRegion barTextureL;
    private TextureRegion barTextureM;
    private TextureRegion barTextureN;
    private TextureRegion barTextureO;
    /**
     * Nine-patch with 68-unit left and right caps and no top or bottom slices, so it stretches
     * only horizontally; draw uses it for both option bars.
     */
    private NinePatch capPatch;
    private TextureRegion capTextureA;
    private TextureRegion capTextureB;
    private TextureRegion capTextureC;
    private TextureRegion capTextureD;
    private TextureRegion capTextureE;
    /**
     * headerRegion, pictureRegion and captionRegion are set by begin from the page mode; modes
     * other than 1 and 2 leave the previous values in place.
     */
    private TextureRegion headerRegion;
    private TextureRegion pictureRegion;
    private TextureRegion captionRegion;
    /**
     * Image that flies to the HUD after a purchase; update chooses icon A for the 1-heart option
     * and icon B for the 5-heart option.
     */
    private TextureRegion overlayRegion;
    /**
     * Assigned from the button sound asset; touchDown calls stop and then play(0.9F) on it for every
     * accepted press.
     */
    protected com.badlogic.gdx.audio.Sound heartController;
    /**
     * Screen-space hit areas fixed at the panel's centred resting position. They do not follow
     * posX/posY, so they match the drawn buttons only once the panel has landed, which is also
     * when active becomes true.
     */
    private Rectangle leftButtonBounds;
    private Rectangle rightButtonBounds;
    private Rectangle centerButtonBounds;

    /**
     * Counts the update calls skipped before the drop and the fade begin moving, which happens
     * once it exceeds 2, so three calls are skipped; reset by begin, by the purchase exit and on
     * each press.
     */
    private int frameCount;
    /**
     * 0 selects the 8-gem, 1-heart purchase and 1 the 25-gem, 5-heart purchase; read when the
     * reward heart reaches its target.
     */
    private int overlayMode;

    /**
     * Set only after the last bounce lands and cleared by beginExit; touchDown and handleRelease
     * ignore input while it is false.
     */
    protected boolean active;
    /**
     * draw renders nothing while visible is false, and update does nothing while started is false.
     */
    protected boolean visible;
    protected boolean started;
    /**
     * bouncing marks the drop and settling the squash bounces. Within settling, squeezingUp,
     * stretching, recovering and landing mark the four bounce legs in that order, and atPeak marks
     * the short hold at a turn point.
     */
    protected boolean fading;
    protected boolean bouncing;
    protected boolean settling;
    protected boolean squeezingUp;
    protected boolean atPeak;
    protected boolean stretching;
    protected boolean recovering;
    protected boolean landing;
    protected boolean glowShrinking;
    /**
     * Pressed flags are set on touch down and cleared on release; each released flag carries the
     * release to the next update, which acts on it and clears it.
     */
    private boolean pressedLeft;
    private boolean pressedRight;
    private boolean pressedCenter;
    private boolean releasedLeft;
    private boolean releasedRight;
    private boolean releasedCenter;
    /**
     * While true the right button is drawn disabled, never pulses and ignores touches; begin
     * assigns false for page modes 1 and 2.
     */
    private boolean altIcon;
    /**
     * While pulseUp is true the button width shrinks and its height grows; scaleUp does the same
     * for the two icons.
     */
    private boolean pulseUp;
    private boolean scaleUp;
    /**
     * effectActive means the reward heart sequence is running. overlayDelay is its centred
     * grow-and-hold phase and overlayFlight the move to the HUD icon. overlayWait is the 0.2 s
     * pause before showOverlay switches the glow and rays on.
     */
    private boolean effectActive;
    private boolean overlayDelay;
    private boolean overlayFlight;
    private boolean showOverlay;
    private boolean overlayWait;

    /**
     * Lower-left corner of the panel in screen coordinates; posY starts above the top edge at
     * topYStart and falls to centerYPos.
     */
    private float posX;
    private float posY;
    /**
     * Shared by the drop and every bounce leg; each leg overwrites it with its own starting speed.
     */
    private float velocityY;
    /**
     * Vertical displacement added to posY during the bounces; set back to exactly 0 on landing.
     */
    private float offsetY;
    /**
     * Vertical squash factor that draw applies while settling; the legs keep it between 0.99 and
     * 1.01.
     */
    protected float scale;
    /**
     * Speed at impact, saved so that each later bounce leg starts at a fixed fraction of it: 0.5,
     * 0.3 and then 0.25.
     */
    private float jumpVelocity;
    /**
     * Per-leg acceleration, derived so that the leg's velocity reaches zero exactly at that leg's
     * target offset.
     */
    private float gravity;
    /**
     * Scale change per second, chosen so that the leg's scale change finishes when its velocity
     * reaches zero.
     */
    private float squeezeRate;
    /**
     * Time spent holding at the current turn point; each hold lasts 0.05 s.
     */
    protected float squeezeTime;
    private float alpha;
    private float fadeStep;
    protected float initialVelocity;
    protected float accel;
    /**
     * Turn-point offsets for the three bounces: below, above, then below the resting position,
     * each smaller than the last.
     */
    private float firstBounceY;
    private float secondBounceY;
    private float thirdBounceY;

    private float gameWidth;
    private float gameHeight;
    /**
     * Panel size. Element positions below are relative to the panel's lower-left corner unless
     * centerXPos/centerYPos is added to them.
     */
    private float frameW;
    private float frameH;
    /**
     * topYStart is startY plus gameHeight, so the panel starts entirely above the screen.
     */
    private float startY;
    private float topYStart;
    private float centerYPos;
    private float centerXPos;
    private float titleW;
    private float titleH;
    private float titleX;
    private float titleY;
    private float header1W;
    private float header1H;
    private float header1X;
    private float header1Y;
    private float header2W;
    private float header2H;
    private float header2X;
    private float header2Y;
    private float closeW;
    private float closeH;
    private float closeX;
    private float closeY;
    private float barW;
    private float barH;
    private float bar1X;
    private float bar1Y;
    private float bar2X;
    private float bar2Y;
    private float baseW;
    private float baseH;
    private float button1X;
    private float button1Y;
    private float button2X;
    private float button2Y;
    /**
     * Base size of the two icons; scaleW and scaleH hold their animated size.
     */
    private float scaleWidth;
    private float scaleHeight;
    private float icon1X;
    private float icon1Y;
    private float icon2X;
    private float icon2Y;
    private float label1W;
    private float label1H;
    private float label1X;
    private float label1Y;
    private float label2W;
    private float label2H;
    private float label2X;
    private float label2Y;
    private float captionAW;
    private float captionAH;
    private float captionAX;
    private float captionAY;
    private float captionBW;
    private float captionBH;
    private float captionBX;
    private float captionBY;
    private float pictureAW;
    private float pictureAH;
    private float pictureAX;
    private float pictureAY;
    private float pictureBW;
    private float pictureBH;
    private float pictureBX;
    private float pictureBY;
    private float badgeW;
    private float badgeH;
    private float badgeAX;
    private float badgeAY;
    private float badgeBX;
    private float badgeBY;

    /**
     * Placement of the current page's header, picture, badge and caption, copied by begin from the
     * A or B variants above.
     */
    private float headerX;
    private float headerY;
    private float headerW;
    private float headerH;
    private float pictureX;
    private float pictureY;
    private float pictureW;
    private float pictureH;
    private float badgeX;
    private float badgeY;
    private float captionX;
    private float captionY;
    private float captionW;
    private float captionH;

    /**
     * Animated size of the active buttons, and the offsets that keep them centred in their base
     * rectangle.
     */
    private float pulseW;
    private float pulseH;
    private float pulseOffX;
    private float pulseOffY;
    private float scaleW;
    private float scaleH;
    private float scaleOffX;
    private float scaleOffY;

    /**
     * Distance by which the reward heart sits above the screen centre.
     */
    private float heartOffsetY;
    /**
     * Keyframe sizes of the heart: max at 0.5 s, min at 0.6 s and rest at 0.7 s into the sequence.
     */
    private float heartMaxW;
    private float heartMaxH;
    private float heartMinW;
    private float heartMinH;
    private float heartRestW;
    private float heartRestH;
    /**
     * Per-second rates that cover the 0.5 s, 0.1 s and 0.1 s intervals between the keyframes.
     */
    private float growRateW;
    private float growRateH;
    private float shrinkRateW;
    private float shrinkRateH;
    private float settleRateW;
    private float settleRateH;
    /**
     * Flight speed toward the HUD icon, in screen units per second.
     */
    private float flySpeed;
    private float overlayElapsed;
    /**
     * heartW and heartH are the current size. heartDrawX and heartDrawY hold minus half that size,
     * so adding heartCenterX and heartCenterY yields a rectangle centred on that point.
     */
    private float heartW;
    private float heartH;
    private float heartDrawX;
    private float heartDrawY;
    private float heartCenterX;
    private float heartCenterY;
    /**
     * Vector from the heart's start to the target, used to derive the flight velocity.
     */
    private float heartDeltaX;
    private float heartDeltaY;
    /**
     * Target point is the centre of the HUD heart icon; targetW and targetH are the icon's size.
     */
    private float targetX;
    private float targetY;
    private float targetW;
    private float targetH;
    /**
     * flyVelocity is per second; sizeRate is the change in size per unit of distance travelled.
     */
    private float flyVelocityX;
    private float flyVelocityY;
    private float sizeRateW;
    private float sizeRateH;
    private float stepX;
    private float stepY;

    /**
     * Elapsed time for the 0.2 s wait before the glow and rays appear.
     */
    private float overlayTimer;
    /**
     * glowBase is the glow's resting rectangle centred on the heart. glowW and glowH pulse between
     * 100% and 110% of it, and glowX and glowY keep it centred.
     */
    private float glowBaseW;
    private float glowBaseH;
    private float glowBaseX;
    private float glowBaseY;
    private float glowW;
    private float glowH;
    private float glowOffX;
    private float glowOffY;
    private float glowX;
    private float glowY;
    private float glowStepW;
    private float glowStepH;
    /**
     * Rays start at the raysStart size, grow to the raysMax size at raysGrow per second and rotate
     * about their centre.
     */
    private float raysStartW;
    private float raysStartH;
    private float raysMaxW;
    private float raysMaxH;
    private float raysGrowW;
    private float raysGrowH;
    private float raysW;
    private float raysH;
    private float raysX;
    private float raysY;
    private float raysOriginX;
    private float raysOriginY;
    /**
     * Rises to 1 over one second while the rays are shown.
     */
    private float raysAlpha;
    private float raysRotation;

    /**
     * Reads the assets and the screen metrics, then derives every layout and animation constant;
     * WorldGame's screen size, aspect ratio and layout mode are read here.
     */
    protected HeartPowerUpView(WorldGame gameApp, LevelScreen gameScreen) {
        // Each of these rate and size fields is assigned again further down once scaleFactor is
        // known; only the later values reach the animations.
        this.growRateW = (this.heartMaxW - 0.0F) / 0.5F;
        this.growRateH = (this.heartMaxH - 0.0F) / 0.5F;
        this.shrinkRateW = (this.heartMinW - this.heartMaxW) / 0.1F;
        this.shrinkRateH = (this.heartMinH - this.heartMaxH) / 0.1F;
        this.settleRateW = (this.heartRestW - this.heartMinW) / 0.1F;
        this.settleRateH = (this.heartRestH - this.heartMinH) / 0.1F;
        this.flySpeed = 1600.0F;
        this.glowBaseW = 640.0F;
        this.glowBaseH = 640.0F;
        this.raysStartW = 1000.0F;
        this.raysStartH = 1000.0F;
        this.raysMaxW = 1100.0F;
        this.raysMaxH = 1100.0F;
        this.raysGrowW = 100.0F;
        this.raysGrowH = 100.0F;
        this.game = gameScreen;
        this.screen = gameApp;
        this.atlas = gameApp.assets;
        this.batch = gameScreen.batch;
        this.tint = this.batch.getColor();
        Assets assets = this.atlas;
        this.barTextureA = assets.hpwBack;
        this.barTextureB = assets.hpwBn;
        this.barTextureC = assets.bnText1;
        this.barTextureD = assets.bnText2;
        this.barTextureE = assets.pb1Up;
        this.barTextureF = assets.pb1Down;
        this.barTextureG = assets.pb2Up;
        this.barTextureH = assets.pb2Down;
        this.barTextureI = assets.pb2Glow;
        this.barTextureJ = assets.hpwCbUp;
        this.barTextureK = assets.hpwCbDown;
        this.barTextureL = assets.hic1;
        this.barTextureM = assets.hic2;
        this.barTextureN = assets.mawBack;
        this.barTextureO = assets.mawEw;
        int mode = this.screen.resolutionIndex;
        // Layout modes 0, 2, 4 and 6 correct for aspect. 1.7777778 is 16:9, so a screen wider than
        // 16:9 gets a factor below 1 and a narrower one gets a factor above 1.
        float aspectScale = mode != 0 && mode != 2 && mode != 4 && mode != 6 ? 1.0F : 1.7777778F / WorldGame.screenAspect;
        float heightRatio = WorldGame.screenHeight / 2560.0F;
        // The bar nine-patch's cap and middle widths are scaled by this height ratio, capped at 1,
        // times aspectScale.
        float patchScale = (heightRatio > 1.0F ? 1.0F : heightRatio) * aspectScale;
        this.capPatch = new NinePatch(this.atlas.okUp, 68, 68, 0, 0);
        float capWidth = 68.0F * patchScale;
        this.capPatch.setLeftWidth(capWidth);
        this.capPatch.setRightWidth(capWidth);
        this.capPatch.setMiddleWidth(patchScale * 39.0F);
        this.capPatch.setBottomHeight(0.0F);
        this.capPatch.setTopHeight(0.0F);
        assets = this.atlas;
        this.capTextureA = assets.okDown;
        this.capTextureB = assets.mawCbUp;
        this.capTextureC = assets.mawCbDown;
        this.capTextureD = assets.mawBn;
        this.capTextureE = assets.tbRegion;
        this.heartShape = assets.stsmPolygon;
        this.heartShapeOutline = assets.stlgPolygon;
        this.gameWidth = WorldGame.screenWidth;
        this.gameHeight = WorldGame.screenHeight;
        float worldWidth = World.screenWidth;
        float worldHeight = World.screenHeight;
        mode = this.screen.resolutionIndex;
        float uiScale;
        // Same aspect correction, but clamped to at most 1 so that narrow screens are never
        // enlarged; the other layout modes use 1.
        if (mode != 0 && mode != 2 && mode != 4 && mode != 6 || (uiScale = 1.7777778F / WorldGame.screenAspect) > 1.0F) {
            uiScale = 1.0F;
        }
        // All design numbers below are in a 2560-unit-tall space. Example: with screenHeight 1280
        // in a non-correcting mode, scaleFactor is 0.5 and the panel is 661 by 823.
        float scaleFactor = this.gameHeight / 2560.0F * uiScale;

        this.frameW = 1322.0F * scaleFactor;
        this.frameH = 1646.0F * scaleFactor;
        // The drop starts at -7200 units/s and gains another -4320 units/s every second; both
        // values scale with the screen.
        this.initialVelocity = -7200.0F * scaleFactor;
        this.accel = -4320.0F * scaleFactor;
        this.startY = 144.0F * scaleFactor;
        this.topYStart = this.startY + this.gameHeight;
        // Resting position that centres the panel on screen.
        this.centerYPos = (this.gameHeight - this.frameH) / 2.0F;
        this.centerXPos = (this.gameWidth - this.frameW) / 2.0F;
        this.titleW = 932.0F * scaleFactor;
        this.titleH = 252.0F * scaleFactor;
        this.titleX = (this.frameW - this.titleW) / 2.0F;
        this.titleY = 1439.0F * scaleFactor;
        this.header1W = 446.0F * scaleFactor;
        this.header1H = 88.0F * scaleFactor;
        this.header1X = (this.frameW - this.header1W) / 2.0F;
        this.header1Y = 1555.0F * scaleFactor;
        this.header2W = this.header1W;
        this.header2H = this.header1H;
        this.header2X = this.header1X;
        this.header2Y = this.header1Y;
        this.closeW = 200.0F * scaleFactor;
        this.closeH = this.closeW;
        // With closeX and closeY at 0.666 of the button's size inside the frame's top-right
        // corner, about a third of the close button overhangs both edges.
        float closeInset = this.closeH * 0.666F;
        this.closeX = this.frameW - closeInset;
        this.closeY = this.frameH - closeInset;
        this.barW = 1226.0F * scaleFactor;
        this.barH = 300.0F * scaleFactor;
        this.bar1X = 48.0F * scaleFactor;
        this.bar1Y = 344.0F * scaleFactor;
        this.bar2X = this.bar1X;
        this.bar2Y = 57.0F * scaleFactor;
        this.baseW = 450.0F * scaleFactor;
        this.baseH = 216.0F * scaleFactor;
        // Buttons, icons and labels are offset from the bar's left edge and bottom, so both rows
        // line up: row 1 on bar1Y and row 2 on bar2Y, with the same insets.
        this.button1X = 723.0F * scaleFactor + this.bar2X;
        float buttonInset = 49.0F * scaleFactor;
        this.button1Y = this.bar1Y + buttonInset;
        this.button2X = this.button1X;
        this.button2Y = buttonInset + this.bar2Y;
        this.scaleWidth = 168.0F * scaleFactor;
        this.scaleHeight = 160.0F * scaleFactor;
        this.icon1X = 498.0F * scaleFactor + this.bar2X;
        float iconInset = 76.0F * scaleFactor;
        this.icon1Y = this.bar1Y + iconInset;
        this.icon2X = this.icon1X;
        this.icon2Y = iconInset + this.bar2Y;
        this.label1W = 402.0F * scaleFactor;
        this.label1H = 91.0F * scaleFactor;
        this.label1X = 59.0F * scaleFactor + this.bar2X;
        float labelInset = 113.0F * scaleFactor;
        this.label1Y = this.bar1Y + labelInset;
        this.label2W = 340.0F * scaleFactor;
        this.label2H = 90.0F * scaleFactor;
        this.label2X = this.bar2X + this.bar2Y;
        this.label2Y = this.bar2Y + labelInset;
        this.captionAW = 973.0F * scaleFactor;
        this.captionAH = 192.0F * scaleFactor;
        this.captionAX = (this.frameW - this.captionAW) / 2.0F;
        this.captionAY = 1230.0F * scaleFactor;
        this.captionBW = 719.0F * scaleFactor;
        this.captionBH = 107.0F * scaleFactor;
        this.captionBX = (this.frameW - this.captionBW) / 2.0F;
        this.captionBY = 1305.0F * scaleFactor;
        this.pictureAW = 425.0F * scaleFactor;
        this.pictureAH = 555.0F * scaleFactor;
        this.pictureAX = (this.frameW - this.pictureAW) / 2.0F;
        this.pictureAY = 658.0F * scaleFactor;
        this.pictureBW = 430.0F * scaleFactor;
        this.pictureBH = 570.0F * scaleFactor;
        this.pictureBX = (this.frameW - this.pictureBW) / 2.0F;
        this.pictureBY = 656.0F * scaleFactor;
        this.badgeW = 281.0F * scaleFactor;
        this.badgeH = 322.0F * scaleFactor;
        this.badgeAX = 797.0F * scaleFactor;
        this.badgeAY = 956.0F * scaleFactor;
        this.badgeBX = 837.0F * scaleFactor;
        this.badgeBY = 939.0F * scaleFactor;
        this.heartOffsetY = 235.0F * scaleFactor;
        this.heartMaxW = 560.0F * scaleFactor;
        this.heartMaxH = this.heartMaxW;
        this.heartMinW = 480.0F * scaleFactor;
        this.heartMinH = this.heartMinW;
        this.heartRestW = 528.0F * scaleFactor;
        this.heartRestH = this.heartRestW;
        this.flySpeed = 1600.0F * scaleFactor;
        this.glowBaseH = this.glowBaseW = 640.0F * scaleFactor;
        float raysStart = 1000.0F * scaleFactor;
        this.raysStartW = raysStart;
        this.raysStartH = raysStart;
        float raysMax = 1100.0F * scaleFactor;
        this.raysMaxW = raysMax;
        this.raysMaxH = raysMax;
        // Keyframe rates: with scaleFactor 1, grow is 560/0.5 = 1120 per second, shrink is
        // (480-560)/0.1 = -800 and settle is (528-480)/0.1 = 480.
        this.growRateH = this.growRateW = (this.heartMaxH - 0.0F) / 0.5F;
        this.shrinkRateH = this.shrinkRateW = (this.heartMinH - this.heartMaxH) / 0.1F;
        this.settleRateH = this.settleRateW = (this.heartRestH - this.heartMinH) / 0.1F;
        // Divided by one second, so the rays go from raysStart to raysMax in exactly 1 s.
        this.raysGrowH = this.raysGrowW = (raysMax - raysStart) / 1.0F;
        // Bounce targets are -24, +16 and -8 design units from rest.
        this.firstBounceY = -24.0F * scaleFactor;
        this.secondBounceY = 16.0F * scaleFactor;
        this.thirdBounceY = scaleFactor * -8.0F;
        // Hit rectangles built from the centred resting position. The close rectangle uses
        // closeX/closeY, so its overhanging part is touchable too.
        this.leftButtonBounds = new Rectangle(this.centerXPos + this.button1X, this.centerYPos + this.button1Y, this.baseW, this.baseH);
        this.rightButtonBounds = new Rectangle(this.centerXPos + this.button2X, this.centerYPos + this.button2Y, this.baseW, this.baseH);
        this.centerButtonBounds = new Rectangle(this.centerXPos + this.closeX, this.centerYPos + this.closeY, this.closeW, this.closeH);
        this.heartController = this.atlas.bSound;
    }

    // Breathing animation of the active buttons: width and height swing between 94% and 106% in opposite directions.
    private void updatePulse(float delta) {
        if (this.pulseUp) {
            // At 0.08 × baseW per second across a range of 0.12 × baseW, each direction takes 1.5
            // s; at either limit the size is clamped and the direction flips.
            this.pulseW -= delta * 0.07999996F * this.baseW;
            if (this.pulseW <= this.baseW * 0.94F) {
                this.pulseUp = false;
                this.pulseW = 0.94F * this.baseW;
                this.pulseH = 1.06F * this.baseH;
                this.pulseOffX = (this.baseW - this.pulseW) / 2.0F;
                this.pulseOffY = (this.baseH - this.pulseH) / 2.0F;
            } else {
                this.pulseOffX = (this.baseW - this.pulseW) / 2.0F;
                // Height moves opposite to width by the same fraction. The offsets recentre the
                // scaled button, e.g. a width of 0.94 shifts it right by 0.03 × baseW.
                this.pulseOffY = (this.baseH - (this.pulseH += delta * 0.07999996F * this.baseH)) / 2.0F;
            }
        } else {
            this.pulseW += delta * 0.07999996F * this.baseW;
            if (this.pulseW >= this.baseW * 1.06F) {
                this.pulseUp = true;
                this.pulseW = 1.06F * this.baseW;
                this.pulseH = 0.94F * this.baseH;
                this.pulseOffX = (this.baseW - this.pulseW) / 2.0F;
                this.pulseOffY = (this.baseH - this.pulseH) / 2.0F;
            } else {
                this.pulseOffX = (this.baseW - this.pulseW) / 2.0F;
                this.pulseOffY = (this.baseH - (this.pulseH += delta * -0.07999996F * this.baseH)) / 2.0F;
            }
        }

    }

    /**
     * Draws one of three layouts: the reward effect, the bouncing panel or the idle panel. Nothing
     * is drawn while the panel's bottom is still at or above the screen top.
     */
    public void draw() {
        if (this.visible && this.posY < this.gameHeight) {
            if (this.effectActive) {
                if (this.showOverlay) {
                    // Rays are rotated about raysOrigin, their centre, and drawn before the glow
                    // so that the glow covers them; the flush submits both before the heart is
                    // drawn.
                    this.batch.draw(this.heartShapeOutline, this.raysX, this.raysY, this.raysOriginX, this.raysOriginY, this.raysW, this.raysH, 1.0F, 1.0F, this.raysRotation);
                    this.batch.draw(this.heartShape, this.glowX, this.glowY, this.glowW, this.glowH);
                    this.batch.flush();
                }

                // The heart's drawing corner is heartCenter plus the negative half size held in
                // heartDrawX/heartDrawY.
                this.batch.draw(this.overlayRegion, this.heartDrawX + this.heartCenterX, this.heartDrawY + this.heartCenterY, this.heartW, this.heartH);
            } else if (this.settling) {
                // While bouncing, everything is squashed vertically by the current scale.
                this.batch.setColor(this.tint.r, this.tint.g, this.tint.b, this.alpha);
                // Multiplying y by scale also moves each element toward y 0, not only its height;
                // at scale 0.99 an element at y 1000 is drawn at 990.
                this.batch.draw(this.barTextureA, this.posX, (this.posY + this.offsetY) * this.scale, this.frameW, this.frameH * this.scale);
                this.batch.draw(this.barTextureB, this.posX + this.titleX, (this.posY + this.offsetY + this.titleY) * this.scale, this.titleW, this.titleH * this.scale);
                this.batch.draw(this.headerRegion, this.headerX + this.posX, (this.posY + this.offsetY + this.headerY) * this.scale, this.headerW, this.headerH * this.scale);
                this.capPatch.draw(this.batch, this.posX + this.bar1X, (this.posY + this.offsetY + this.bar1Y) * this.scale, this.barW, this.barH * this.scale);
                this.capPatch.draw(this.batch, this.posX + this.bar2X, (this.posY + this.offsetY + this.bar2Y) * this.scale, this.barW, this.barH * this.scale);
                // During the bounce no press states are shown and the buttons keep their base
                // size.
                this.batch.draw(this.barTextureJ, this.posX + this.closeX, (this.posY + this.offsetY + this.closeY) * this.scale, this.closeW, this.closeH * this.scale);
                this.batch.draw(this.barTextureE, this.posX + this.button1X, (this.posY + this.offsetY + this.button1Y) * this.scale, this.baseW, this.baseH * this.scale);
                if (this.altIcon) {
                    this.batch.draw(this.barTextureI, this.button2X + this.posX, (this.posY + this.offsetY + this.button2Y) * this.scale, this.baseW, this.baseH * this.scale);
                } else {
                    this.batch.draw(this.barTextureG, this.posX + this.button2X, (this.posY + this.offsetY + this.button2Y) * this.scale, this.baseW, this.baseH * this.scale);
                }

                this.batch.draw(this.barTextureL, this.posX + this.icon1X, (this.posY + this.offsetY + this.icon1Y) * this.scale, this.scaleWidth, this.scaleHeight * this.scale);
                this.batch.draw(this.barTextureM, this.posX + this.icon2X, (this.posY + this.offsetY + this.icon2Y) * this.scale, this.scaleWidth, this.scaleHeight * this.scale);
                this.batch.draw(this.barTextureN, this.posX + this.label1X, (this.posY + this.offsetY + this.label1Y) * this.scale, this.label1W, this.label1H * this.scale);
                this.batch.draw(this.barTextureO, this.posX + this.label2X, (this.posY + this.offsetY + this.label2Y) * this.scale, this.label2W, this.label2H * this.scale);
                this.batch.draw(this.pictureRegion, this.posX + this.pictureX, (this.posY + this.offsetY + this.pictureY) * this.scale, this.pictureW, this.pictureH * this.scale);
                this.batch.draw(this.capTextureE, this.posX + this.badgeX, (this.posY + this.offsetY + this.badgeY) * this.scale, this.badgeW, this.badgeH * this.scale);
                this.batch.draw(this.captionRegion, this.posX + this.captionX, (this.posY + this.offsetY + this.captionY) * this.scale, this.captionW, this.captionH * this.scale);
            } else {
                this.batch.setColor(this.tint.r, this.tint.g, this.tint.b, this.alpha);
                // Idle layout, drawn with the alpha set through tint, so it also serves the
                // fade-out.
                this.batch.draw(this.barTextureA, this.posX, this.posY, this.frameW, this.frameH);
                this.batch.draw(this.barTextureB, this.posX + this.titleX, this.posY + this.titleY, this.titleW, this.titleH);
                this.batch.draw(this.headerRegion, this.posX + this.headerX, this.posY + this.headerY, this.headerW, this.headerH);
                this.capPatch.draw(this.batch, this.posX + this.bar1X, this.posY + this.bar1Y, this.barW, this.barH);
                this.capPatch.draw(this.batch, this.posX + this.bar2X, this.posY + this.bar2Y, this.barW, this.barH);
                // Only one pressed flag is set at a time. The branch shows the pressed texture for
                // that control and the normal texture for the others.
                if (this.pressedCenter) {
                    this.batch.draw(this.barTextureK, this.closeX + this.posX, this.closeY + this.posY, this.closeW, this.closeH);
                    this.batch.draw(this.barTextureE, this.posX + this.button1X + this.pulseOffX, this.posY + this.button1Y + this.pulseOffY, this.pulseW, this.pulseH);
                    if (this.altIcon) {
                        // The disabled right button ignores the pulse and is drawn at base size.
                        this.batch.draw(this.barTextureI, this.button2X + this.posX, this.button2Y + this.posY, this.baseW, this.baseH);
                    } else {
                        this.batch.draw(this.barTextureG, this.posX + this.button2X + this.pulseOffX, this.posY + this.button2Y + this.pulseOffY, this.pulseW, this.pulseH);
                    }
                } else if (this.pressedLeft) {
                    this.batch.draw(this.barTextureJ, this.closeX + this.posX, this.closeY + this.posY, this.closeW, this.closeH);
                    this.batch.draw(this.barTextureF, this.posX + this.button1X + this.pulseOffX, this.posY + this.button1Y + this.pulseOffY, this.pulseW, this.pulseH);
                    if (this.altIcon) {
                        this.batch.draw(this.barTextureI, this.button2X + this.posX, this.button2Y + this.posY, this.baseW, this.baseH);
                    } else {
                        this.batch.draw(this.barTextureG, this.posX + this.button2X + this.pulseOffX, this.posY + this.button2Y + this.pulseOffY, this.pulseW, this.pulseH);
                    }
                } else if (this.pressedRight) {
                    this.batch.draw(this.barTextureJ, this.closeX + this.posX, this.closeY + this.posY, this.closeW, this.closeH);
                    this.batch.draw(this.barTextureE, this.posX + this.button1X + this.pulseOffX, this.posY + this.button1Y + this.pulseOffY, this.pulseW, this.pulseH);
                    if (this.altIcon) {
                        this.batch.draw(this.barTextureI, this.button2X + this.posX, this.button2Y + this.posY, this.baseW, this.baseH);
                    } else {
                        this.batch.draw(this.barTextureH, this.posX + this.button2X + this.pulseOffX, this.posY + this.button2Y + this.pulseOffY, this.pulseW, this.pulseH);
                    }
                } else {
                    this.batch.draw(this.barTextureJ, this.posX + this.closeX, this.posY + this.closeY, this.closeW, this.closeH);
                    this.batch.draw(this.barTextureE, this.posX + this.button1X + this.pulseOffX, this.posY + this.button1Y + this.pulseOffY, this.pulseW, this.pulseH);
                    if (this.altIcon) {
                        this.batch.draw(this.barTextureI, this.button2X + this.posX, this.button2Y + this.posY, this.baseW, this.baseH);
                    } else {
                        this.batch.draw(this.barTextureG, this.posX + this.button2X + this.pulseOffX, this.posY + this.button2Y + this.pulseOffY, this.pulseW, this.pulseH);
                    }
                }

                // Icons use their own 0.93–1.07 breathing size, centred by scaleOffX/scaleOffY.
                this.batch.draw(this.barTextureL, this.posX + this.icon1X + this.scaleOffX, this.posY + this.icon1Y + this.scaleOffY, this.scaleW, this.scaleH);
                this.batch.draw(this.barTextureM, this.posX + this.icon2X + this.scaleOffX, this.posY + this.icon2Y + this.scaleOffY, this.scaleW, this.scaleH);
                this.batch.draw(this.barTextureN, this.posX + this.label1X, this.posY + this.label1Y, this.label1W, this.label1H);
                this.batch.draw(this.barTextureO, this.posX + this.label2X, this.posY + this.label2Y, this.label2W, this.label2H);
                this.batch.draw(this.pictureRegion, this.posX + this.pictureX, this.posY + this.pictureY, this.pictureW, this.pictureH);
                this.batch.draw(this.capTextureE, this.posX + this.badgeX, this.posY + this.badgeY, this.badgeW, this.badgeH);
                this.batch.draw(this.captionRegion, this.posX + this.captionX, this.posY + this.captionY, this.captionW, this.captionH);
            }
        }

    }

    /**
     * Hides the panel and places it above the screen at full alpha, clears press and effect flags,
     * and restores button and icon sizes. The bounce sub-state flags are left for begin to set.
     */
    protected void reset() {
        this.posX = this.centerXPos;
        this.posY = this.topYStart;
        this.alpha = 1.0F;
        this.active = false;
        this.visible = false;
        this.started = false;
        this.fading = false;
        this.bouncing = false;
        this.velocityY = this.initialVelocity;
        this.settling = false;
        this.pressedLeft = false;
        this.pressedRight = false;
        this.pressedCenter = false;
        this.releasedLeft = false;
        this.releasedRight = false;
        this.releasedCenter = false;
        this.effectActive = false;
        this.showOverlay = false;
        this.overlayWait = false;
        this.resetPulseScale();
        this.scaleW = this.scaleWidth;
        this.scaleH = this.scaleHeight;
        this.scaleOffX = 0.0F;
        this.scaleOffY = 0.0F;
        this.scaleUp = true;
    }

    /**
     * Returns the buttons to base size. Called on a press because update stops pulsing while the
     * left button, or the right button when it is enabled, is held.
     */
    protected void resetPulseScale() {
        this.pulseW = this.baseW;
        this.pulseH = this.baseH;
        this.pulseOffX = 0.0F;
        this.pulseOffY = 0.0F;
        this.pulseUp = true;
    }

    /**
     * Drops a press without producing a release, so update takes no action; if a button was held,
     * its pulse restarts from base size.
     */
    protected void cancelPress() {
        if (this.pressedLeft || this.pressedRight) {
            this.resetPulseScale();
        }

        this.pressedCenter = false;
        this.pressedLeft = false;
        this.pressedRight = false;
    }

    /**
     * Starts the fade; clearing active first stops further touches. frameCount is not reset here:
     * the purchase path resets it, and the close path relies on the reset done in touchDown.
     */
    protected void beginExit() {
        this.active = false;
        this.fading = true;
    }

    /**
     * Turns the single held press into its released flag, checking close, then left, then right;
     * ignored while a purchase is pending or the panel is not active.
     */
    protected void handleRelease() {
        if (!this.game.heartPurchasePending && this.active) {
            if (this.pressedCenter) {
                this.pressedCenter = false;
                this.releasedCenter = true;
            } else if (this.pressedLeft) {
                this.pressedLeft = false;
                this.releasedLeft = true;
            } else if (this.pressedRight) {
                this.pressedRight = false;
                this.releasedRight = true;
            }
        }

    }

    /**
     * Tests close first, then left, then right, using the same coordinate space as the rectangles,
     * which come from the drawing positions.
     */
    protected void touchDown(float touchX, float touchY) {
        if (!this.game.heartPurchasePending && this.active) {
            this.frameCount = 0;
            if (this.centerButtonBounds.contains(touchX, touchY)) {
                this.pressedCenter = true;
                this.heartController.stop();
                this.heartController.play(0.9F);
            } else if (this.leftButtonBounds.contains(touchX, touchY)) {
                this.pressedLeft = true;
                this.resetPulseScale();
                this.heartController.stop();
                this.heartController.play(0.9F);
            } else if (!this.altIcon && this.rightButtonBounds.contains(touchX, touchY)) {
                this.pressedRight = true;
                this.resetPulseScale();
                this.heartController.stop();
                this.heartController.play(0.9F);
            }
        }

    }

    /**
     * Starts the entrance. Every state flag is cleared so that leftovers from a previous run
     * cannot be acted on, and velocity and frameCount are reset for the drop.
     */
    protected void begin(int pageMode) {
        this.started = true;
        this.visible = true;
        this.bouncing = true;
        this.active = false;
        this.fading = false;
        this.settling = false;
        this.squeezingUp = false;
        this.atPeak = false;
        this.stretching = false;
        this.recovering = false;
        this.landing = false;
        this.effectActive = false;
        this.showOverlay = false;
        this.overlayWait = false;
        this.velocityY = this.initialVelocity;
        this.frameCount = 0;
        this.alpha = 1.0F;
        this.game.dimBackground(0.3F);
        if (this.pressedLeft || this.pressedRight) {
            this.resetPulseScale();
        }

        this.pressedCenter = false;
        this.pressedLeft = false;
        this.pressedRight = false;
        // Case 1 falls through to the break under case 0, so it never runs case 2's code; case 2
        // is last and needs no break.
        switch(pageMode) {
            case 1:
                this.altIcon = false;
                this.pictureRegion = this.capTextureC;
                this.pictureX = this.pictureAX;
                this.pictureY = this.pictureAY;
                this.pictureW = this.pictureAW;
                this.pictureH = this.pictureAH;
                this.badgeX = this.badgeAX;
                this.badgeY = this.badgeAY;
                this.captionRegion = this.capTextureA;
                this.captionX = this.captionAX;
                this.captionY = this.captionAY;
                this.captionW = this.captionAW;
                this.captionH = this.captionAH;
                this.headerRegion = this.barTextureC;
                this.headerX = this.header1X;
                this.headerY = this.header1Y;
                this.headerW = this.header1W;
                this.headerH = this.header1H;
                this.targetW = this.game.heartIconWidth;
                this.targetH = this.game.heartIconHeight;
                // Target is the centre of the HUD heart icon: its corner plus half its size.
                this.targetX = this.targetW / 2.0F + this.game.heartIconX;
                this.targetY = this.targetH / 2.0F + this.game.heartIconY;
            case 0:
            default:
                break;
            case 2:
                this.altIcon = true;
                this.altIcon = false;
                this.pictureRegion = this.capTextureD;
                this.pictureX = this.pictureBX;
                this.pictureY = this.pictureBY;
                this.pictureW = this.pictureBW;
                this.pictureH = this.pictureBH;
                this.badgeX = this.badgeBX;
                this.badgeY = this.badgeBY;
                this.captionRegion = this.capTextureB;
                this.captionX = this.captionBX;
                this.captionY = this.captionBY;
                this.captionW = this.captionBW;
                this.captionH = this.captionBH;
                this.headerRegion = this.barTextureD;
                this.headerX = this.header2X;
                this.headerY = this.header2Y;
                this.headerW = this.header2W;
                this.headerH = this.header2H;
                this.targetW = this.game.heartIconWidth;
                this.targetH = this.game.heartIconHeight;
                this.targetX = this.targetW / 2.0F + this.game.heartIconX;
                this.targetY = this.targetH / 2.0F + this.game.heartIconY;
        }

        Gdx.graphics.requestRendering();
    }

    /**
     * Runs exactly one phase per call, in priority order. The last branch is the interactive idle,
     * reached only once the panel has landed and nothing else is pending.
     */
    protected void update(float deltaTime) {
        if (this.started) {
            if (this.bouncing) {
                // Drops in from above the screen until it reaches the centre.
                if (this.frameCount > 2) {
                    // Velocity is updated before position. With scaleFactor 1 the panel starts
                    // 2247 units above rest at -7200/s and -4320/s², reaching rest after about
                    // 0.29 s.
                    this.velocityY += this.accel * deltaTime;
                    this.posY += deltaTime * this.velocityY;
                    if (this.posY <= this.centerYPos) {
                        // Any overshoot is snapped to rest before the bounces begin.
                        this.posY = this.centerYPos;
                        this.bouncing = false;
                        this.settling = true;
                        this.squeezingUp = true;
                        this.atPeak = false;
                        this.stretching = false;
                        this.recovering = false;
                        this.landing = false;
                        this.offsetY = 0.0F;
                        this.scale = 1.0F;
                        this.jumpVelocity = this.velocityY;
                        // From 0 = v² + 2·g·d, g = -v²/(2·firstBounceY). firstBounceY is negative,
                        // so g is positive and brings the downward motion to a stop exactly at
                        // that offset.
                        this.gravity = -(this.velocityY * this.velocityY) / (this.firstBounceY * 2.0F);
                        Gdx.app.log("hpw", "isMovingActionOn is false, boucingAction on true");
                    }

                    Gdx.graphics.requestRendering();
                } else {
                    ++this.frameCount;
                    Gdx.graphics.requestRendering();
                }
            } else if (this.settling) {
                // Three damped bounces; each turn point holds for a short squash.
                if (this.squeezingUp) {
                    if (!this.atPeak) {
                        // First leg: keeps moving down until the velocity reaches zero, then
                        // clamps to the exact turn point.
                        this.velocityY += this.gravity * deltaTime;
                        this.offsetY += deltaTime * this.velocityY;
                        if (this.velocityY >= 0.0F) {
                            this.velocityY = 0.0F;
                            this.offsetY = this.firstBounceY;
                            this.atPeak = true;
                            this.squeezeTime = 0.0F;
                            Gdx.app.log("hpw", "bouncing 1 squeeze started");
                        }
                    } else {
                        this.squeezeTime += deltaTime;
                        // During the 0.05 s hold, scale shrinks at 0.2 per second, floored at
                        // 0.99, which is 0.01 over the hold.
                        this.scale += deltaTime * -0.19999981F;
                        if (this.scale < 0.99F) {
                            this.scale = 0.99F;
                        }

                        if (this.squeezeTime >= 0.05F) {
                            this.squeezingUp = false;
                            this.stretching = true;
                            this.atPeak = false;
                            // Second leg rebounds upward at half the impact speed over the 40
                            // units from -24 to +16. squeezeRate spreads 0.02 of scale over the
                            // rise time -v/g; e.g. at 4220/s the rise takes 80/4220 ≈ 0.019 s.
                            float velocity = this.jumpVelocity * -0.5F;
                            this.velocityY = velocity;
                            this.gravity = -(velocity * velocity) / ((this.secondBounceY - this.firstBounceY) * 2.0F);
                            this.squeezeRate = 0.01999998F / (-velocity / this.gravity);
                            Gdx.app.log("hpw", "bouncing 1 squeeze finished");
                        }
                    }
                } else if (this.stretching) {
                    if (!this.atPeak) {
                        this.velocityY += this.gravity * deltaTime;
                        this.offsetY += deltaTime * this.velocityY;
                        this.scale += deltaTime * this.squeezeRate;
                        if (this.scale > 1.01F) {
                            this.scale = 1.01F;
                        }

                        if (this.velocityY <= 0.0F) {
                            this.velocityY = 0.0F;
                            this.offsetY = this.secondBounceY;
                            this.atPeak = true;
                            this.squeezeTime = 0.0F;
                        }
                    } else if ((this.squeezeTime += deltaTime) >= 0.05F) {
                        this.stretching = false;
                        this.recovering = true;
                        this.atPeak = false;
                        // Third leg goes down at 0.3 × impact speed over the 24 units from +16 to
                        // -8, with scale going from 1.01 toward 0.995.
                        float velocity = this.jumpVelocity * 0.3F;
                        this.velocityY = velocity;
                        this.gravity = -(velocity * velocity) / ((this.thirdBounceY - this.secondBounceY) * 2.0F);
                        this.squeezeRate = -0.014999986F / (-velocity / this.gravity);
                    }
                } else if (this.recovering) {
                    if (!this.atPeak) {
                        this.velocityY += this.gravity * deltaTime;
                        this.offsetY += deltaTime * this.velocityY;
                        this.scale += deltaTime * this.squeezeRate;
                        if (this.scale < 0.995F) {
                            this.scale = 0.995F;
                        }

                        if (this.velocityY >= 0.0F) {
                            this.velocityY = 0.0F;
                            this.offsetY = this.thirdBounceY;
                            this.atPeak = true;
                            this.squeezeTime = 0.0F;
                        }
                    } else if ((this.squeezeTime += deltaTime) >= 0.05F) {
                        this.recovering = false;
                        this.landing = true;
                        this.atPeak = false;
                        // Landing leg goes up at 0.25 × impact speed over the last 8 units back to
                        // 0, with scale returning to 1.
                        float velocity = this.jumpVelocity * -0.25F;
                        this.velocityY = velocity;
                        this.gravity = -(velocity * velocity) / (-this.thirdBounceY * 2.0F);
                        this.squeezeRate = 0.004999995F / (-velocity / this.gravity);
                    }
                } else if (this.landing) {
                    this.velocityY += this.gravity * deltaTime;
                    this.offsetY += deltaTime * this.velocityY;
                    this.scale += deltaTime * this.squeezeRate;
                    if (this.scale > 1.0F) {
                        this.scale = 1.0F;
                    }

                    if (this.velocityY <= 0.0F) {
                        this.offsetY = 0.0F;
                        this.velocityY = 0.0F;
                        this.scale = 1.0F;
                        // Bounces are done; only from here on are touches accepted.
                        this.settling = false;
                        this.landing = false;
                        this.active = true;
                    }
                }

                Gdx.graphics.requestRendering();
            } else if (this.fading) {
                if (this.frameCount > 2) {
                    // Alpha falls by deltaTime/0.2 each call, so the full fade takes 0.2 s, about
                    // 12 frames at 60 fps.
                    this.fadeStep = deltaTime / 0.2F * 1.0F;
                    if ((this.alpha -= this.fadeStep) <= 0.0F) {
                        this.fading = false;
                        if (this.game.heartPurchasePending) {
                            // Purchase confirmed: start the reward animation in the middle of the screen.
                            this.game.heartPurchasePending = false;
                            // The heart starts at size zero, centred heartOffsetY above the screen
                            // centre.
                            this.heartW = 0.0F;
                            this.heartH = 0.0F;
                            this.heartDrawX = -0.0F;
                            this.heartDrawY = -0.0F;
                            float centerX = this.gameWidth / 2.0F;
                            this.heartCenterX = centerX;
                            float centerY = this.gameHeight / 2.0F + this.heartOffsetY;
                            this.heartCenterY = centerY;
                            // Glow and rays rectangles are centred on the same point as the heart.
                            this.glowBaseX = centerX - this.glowBaseW / 2.0F;
                            this.glowBaseY = centerY - this.glowBaseH / 2.0F;
                            this.glowW = this.glowBaseW;
                            this.glowH = this.glowBaseH;
                            this.glowOffX = 0.0F;
                            this.glowOffY = 0.0F;
                            this.glowX = this.glowBaseX;
                            this.glowY = this.glowBaseY;
                            this.glowShrinking = false;
                            this.raysW = this.raysStartW;
                            this.raysH = this.raysStartH;
                            float halfW = this.raysW / 2.0F;
                            this.raysX = centerX - halfW;
                            float halfH = this.raysH / 2.0F;
                            this.raysY = centerY - halfH;
                            this.raysOriginX = halfW;
                            this.raysOriginY = halfH;
                            this.raysAlpha = 0.0F;
                            this.raysRotation = 0.0F;
                            this.effectActive = true;
                            // overlayDelay drives the size keyframes, while overlayWait and
                            // overlayTimer hold back the glow and rays.
                            this.overlayDelay = true;
                            this.overlayFlight = false;
                            this.overlayElapsed = 0.0F;
                            this.overlayTimer = 0.0F;
                            this.overlayWait = true;
                            this.atlas.rcSound.stop();
                            this.atlas.rcSound.play(0.8F);
                        } else {
                            // No purchase: the popup closes and the map resumes unless the level panel
                            // is open; the position is reset for the next begin.
                            this.visible = false;
                            this.started = false;
                            this.game.helpOpen = false;
                            if (!this.game.pauseOpen) {
                                this.game.paused = false;
                                this.game.resumeGame();
                            }

                            this.posX = this.centerXPos;
                            this.posY = this.topYStart;
                            this.alpha = 1.0F;
                        }
                    }

                    Gdx.graphics.requestRendering();
                } else {
                    ++this.frameCount;
                    Gdx.graphics.requestRendering();
                }
            } else if (this.effectActive) {
                if (this.overlayDelay) {
                    // The heart grows, shrinks and settles, then waits before flying to its HUD icon.
                    this.overlayElapsed += deltaTime;
                    // At 2.2 s the flight is set up. The direction is normalised and scaled by
                    // flySpeed; e.g. a target 1000 units straight up takes 1000/1600 = 0.625 s.
                    // sizeRate per unit of distance makes the size reach the target size on
                    // arrival.
                    if (this.overlayElapsed >= 2.2F) {
                        this.overlayDelay = false;
                        this.overlayFlight = true;
                        this.showOverlay = false;
                        float deltaX = this.targetX - this.gameWidth / 2.0F;
                        this.heartDeltaX = deltaX;
                        float deltaY = this.targetY - (this.gameHeight / 2.0F + this.heartOffsetY);
                        this.heartDeltaY = deltaY;
                        float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        this.flyVelocityX = this.heartDeltaX * this.flySpeed / distance;
                        this.flyVelocityY = this.flySpeed * this.heartDeltaY / distance;
                        this.sizeRateW = (this.targetW - this.heartW) / distance;
                        this.sizeRateH = (this.targetH - this.heartH) / distance;
                    } else if (this.overlayElapsed >= 0.70000005F) {
                        // From 0.7 s to 2.2 s the heart is held at heartMinW by heartMinH,
                        // centred.
                        this.heartW = this.heartMinW;
                        this.heartH = this.heartMinH;
                        this.heartDrawX = -this.heartW / 2.0F;
                        this.heartDrawY = -this.heartH / 2.0F;
                        this.heartCenterX = this.gameWidth / 2.0F;
                        this.heartCenterY = this.gameHeight / 2.0F + this.heartOffsetY;
                    } else if (this.overlayElapsed >= 0.6F) {
                        // 0.6–0.7 s: grows toward the rest size, clamped.
                        this.heartW += this.settleRateW * deltaTime;
                        this.heartH += this.settleRateH * deltaTime;
                        if (this.heartW >= this.heartRestW) {
                            this.heartW = this.heartRestW;
                            this.heartH = this.heartRestH;
                        }

                        this.heartDrawX = -this.heartW / 2.0F;
                        this.heartDrawY = -this.heartH / 2.0F;
                        this.heartCenterX = this.gameWidth / 2.0F;
                        this.heartCenterY = this.gameHeight / 2.0F + this.heartOffsetY;
                    } else if (this.overlayElapsed >= 0.5F) {
                        // 0.5–0.6 s: shrinks from max toward min, clamped.
                        this.heartW += this.shrinkRateW * deltaTime;
                        this.heartH += this.shrinkRateH * deltaTime;
                        if (this.heartW <= this.heartMinW) {
                            this.heartW = this.heartMinW;
                            this.heartH = this.heartMinH;
                        }

                        this.heartDrawX = -this.heartW / 2.0F;
                        this.heartDrawY = -this.heartH / 2.0F;
                        this.heartCenterX = this.gameWidth / 2.0F;
                        this.heartCenterY = this.gameHeight / 2.0F + this.heartOffsetY;
                    } else {
                        // First 0.5 s: grows from zero at growRate, clamped at max.
                        this.heartW += this.growRateW * deltaTime;
                        this.heartH += this.growRateH * deltaTime;
                        if (this.heartW >= this.heartMaxW) {
                            this.heartW = this.heartMaxW;
                            this.heartH = this.heartMaxH;
                        }

                        this.heartDrawX = -this.heartW / 2.0F;
                        this.heartDrawY = -this.heartH / 2.0F;
                        this.heartCenterX = this.gameWidth / 2.0F;
                        this.heartCenterY = this.gameHeight / 2.0F + this.heartOffsetY;
                    }
                } else if (this.overlayFlight) {
                    float moveX = this.flyVelocityX * deltaTime;
                    this.stepX = moveX;
                    float moveY = this.flyVelocityY * deltaTime;
                    this.stepY = moveY;
                    float centerY = this.heartCenterY;
                    // Arrival is tested on y only: the flight ends when this step would reach or
                    // pass targetY while moving upward. The last step is replaced by the exact
                    // remaining offset so the heart lands on the target.
                    if (centerY + moveY >= this.targetY) {
                        this.effectActive = false;
                        this.overlayFlight = false;
                        this.stepY = this.targetY - centerY;
                        this.stepX = this.targetX - this.heartCenterX;
                        this.heartCenterX += this.stepX;
                        this.heartCenterY = centerY + this.stepY;
                        this.heartW = this.targetW;
                        this.heartH = this.targetH;
                        this.heartDrawX = -this.heartW / 2.0F;
                        this.heartDrawY = -this.heartH / 2.0F;
                        // Gems are spent and hearts added only here, on arrival, in the amounts
                        // for overlayMode; the gem balance was checked when the button was
                        // released.
                        if (this.overlayMode == 0) {
                            AppContext.spendGold(8);
                            AppContext.addHearts(1, true);
                            Gdx.app.log("hpw", "heart increased to: " + AppContext.config.hearts);
                        } else if (this.overlayMode == 1) {
                            AppContext.spendGold(25);
                            AppContext.addHearts(5, true);
                            Gdx.app.log("hpw", "heart increased to: " + AppContext.config.hearts);
                        }

                        this.visible = false;
                        this.started = false;
                        this.game.helpOpen = false;
                        // With the level panel still open beneath, the map stays paused and the panel
                        // takes input again instead.
                        if (!this.game.pauseOpen) {
                            this.game.paused = false;
                            this.game.resumeGame();
                        } else {
                            this.game.pauseScreen.resetPressed();
                        }

                        this.posX = this.centerXPos;
                        this.posY = this.topYStart;
                        this.alpha = 1.0F;
                    } else {
                        this.heartCenterX += moveX;
                        this.heartCenterY = centerY + moveY;
                        // Size changes with the distance moved in this call, so size tracks the
                        // flight's progress whatever the frame rate.
                        float distance = (float) Math.sqrt(moveY * moveY + moveX * moveX);
                        this.heartW += this.sizeRateW * distance;
                        this.heartH += distance * this.sizeRateH;
                        this.heartDrawX = -this.heartW / 2.0F;
                        this.heartDrawY = -this.heartH / 2.0F;
                    }
                }

                if (this.showOverlay) {
                    // Pulsing glow and slowly growing, rotating rays behind the heart.
                    if (this.glowShrinking) {
                        // Glow grows and shrinks by 0.2 × its base per second between 100% and
                        // 110%, taking 0.5 s each way; the offsets keep it centred on glowBase.
                        float step = -0.20000005F * deltaTime;
                        this.glowStepW = step;
                        this.glowStepH = step;
                        this.glowW += step * this.glowBaseW;
                        float minW = this.glowBaseW * 1.0F;
                        if (this.glowW <= minW) {
                            this.glowShrinking = false;
                            this.glowW = minW;
                            this.glowH = this.glowBaseH * 1.0F;
                            this.glowOffX = (this.glowBaseW - minW) / 2.0F;
                            this.glowOffY = (this.glowBaseH - this.glowH) / 2.0F;
                            this.glowX = this.glowBaseX + this.glowOffX;
                            this.glowY = this.glowBaseY + this.glowOffY;
                        } else {
                            this.glowH += step * this.glowBaseH;
                            this.glowOffX = (this.glowBaseW - this.glowW) / 2.0F;
                            this.glowOffY = (this.glowBaseH - this.glowH) / 2.0F;
                            this.glowX = this.glowBaseX + this.glowOffX;
                            this.glowY = this.glowBaseY + this.glowOffY;
                        }
                    } else {
                        float step = 0.20000005F * deltaTime;
                        this.glowStepW = step;
                        this.glowStepH = step;
                        this.glowW += step * this.glowBaseW;
                        float maxW = this.glowBaseW * 1.1F;
                        if (this.glowW >= maxW) {
                            this.glowShrinking = true;
                            this.glowW = maxW;
                            this.glowH = 1.1F * this.glowBaseH;
                            this.glowOffX = (this.glowBaseW - maxW) / 2.0F;
                            this.glowOffY = (this.glowBaseH - this.glowH) / 2.0F;
                            this.glowX = this.glowBaseX + this.glowOffX;
                            this.glowY = this.glowBaseY + this.glowOffY;
                        } else {
                            this.glowH += step * this.glowBaseH;
                            this.glowOffX = (this.glowBaseW - this.glowW) / 2.0F;
                            this.glowOffY = (this.glowBaseH - this.glowH) / 2.0F;
                            this.glowX = this.glowBaseX + this.glowOffX;
                            this.glowY = this.glowBaseY + this.glowOffY;
                        }
                    }

                    // Rays stop at their max size after 1 s, and their position is recomputed so
                    // they stay centred while growing.
                    this.raysW += this.raysGrowW * deltaTime;
                    this.raysH += this.raysGrowH * deltaTime;
                    if (this.raysW > this.raysMaxW) {
                        this.raysW = this.raysMaxW;
                        this.raysH = this.raysMaxH;
                    }

                    float centerX = this.gameWidth / 2.0F;
                    float halfW = this.raysW / 2.0F;
                    this.raysX = centerX - halfW;
                    float centerY = this.gameHeight / 2.0F + this.heartOffsetY;
                    float halfH = this.raysH / 2.0F;
                    this.raysY = centerY - halfH;
                    this.raysAlpha += deltaTime * 1.0F;
                    if (this.raysAlpha >= 1.0F) {
                        this.raysAlpha = 1.0F;
                    }

                    this.raysOriginX = halfW;
                    this.raysOriginY = halfH;
                    // Rays turn 60 degrees per second.
                    this.raysRotation += deltaTime * 60.0F;
                } else if (this.overlayWait && (this.overlayTimer += deltaTime) >= 0.2F) {
                    this.overlayWait = false;
                    this.showOverlay = true;
                }

                Gdx.graphics.requestRendering();
            } else if (this.game.heartPurchasePending) {
                this.beginExit();
                this.frameCount = 0;
                Gdx.graphics.requestRendering();
            } else {
                // The button pulse pauses while a button press is held; with altIcon set only the
                // left button can be held.
                if (this.altIcon) {
                    if (!this.pressedLeft) {
                        this.updatePulse(deltaTime);
                    }
                } else if (!this.pressedLeft && !this.pressedRight) {
                    this.updatePulse(deltaTime);
                }

                // Icons breathe like the buttons: 0.0933 × base per second across 0.93–1.07,
                // taking 1.5 s per direction.
                if (this.scaleUp) {
                    this.scaleW += deltaTime * -0.09333336F * this.scaleWidth;
                    if (this.scaleW <= 0.93F * this.scaleWidth) {
                        this.scaleUp = false;
                        this.scaleW = 0.93F * this.scaleWidth;
                        this.scaleH = 1.07F * this.scaleHeight;
                        this.scaleOffX = (this.scaleWidth - this.scaleW) / 2.0F;
                        this.scaleOffY = (this.scaleHeight - this.scaleH) / 2.0F;
                    } else {
                        this.scaleOffX = (this.scaleWidth - this.scaleW) / 2.0F;
                        this.scaleOffY = (this.scaleHeight - (this.scaleH += deltaTime * 0.09333336F * this.scaleHeight)) / 2.0F;
                    }
                } else {
                    this.scaleW += deltaTime * 0.09333336F * this.scaleWidth;
                    if (this.scaleW >= 1.07F * this.scaleWidth) {
                        this.scaleUp = true;
                        this.scaleW = 1.07F * this.scaleWidth;
                        this.scaleH = 0.93F * this.scaleHeight;
                        this.scaleOffX = (this.scaleWidth - this.scaleW) / 2.0F;
                        this.scaleOffY = (this.scaleHeight - this.scaleH) / 2.0F;
                    } else {
                        this.scaleOffX = (this.scaleWidth - this.scaleW) / 2.0F;
                        this.scaleOffY = (this.scaleHeight - (this.scaleH += deltaTime * -0.09333336F * this.scaleHeight)) / 2.0F;
                    }
                }

                // Released flags are consumed here, at most one per update, close first.
                if (this.releasedCenter) {
                    this.releasedCenter = false;
                    this.beginExit();
                    Gdx.graphics.requestRendering();
                } else if (this.releasedLeft) {
                    this.releasedLeft = false;
                    // This is the only gem check. With enough gems the purchase is flagged and the
                    // panel exits next update; otherwise the shop dialog opens and the panel stays
                    // open.
                    if (AppContext.config.gold >= 8) {
                        this.overlayMode = 0;
                        this.game.heartPurchasePending = true;
                        this.overlayRegion = this.atlas.hic1;
                    } else {
                        this.game.shopOpen = true;
                        this.game.shopScreen.startGame();
                    }

                    Gdx.graphics.requestRendering();
                } else if (this.releasedRight) {
                    this.releasedRight = false;
                    // Same flow as the left button, for 25 gems and the 5-heart option.
                    if (AppContext.config.gold >= 25) {
                        this.overlayMode = 1;
                        this.game.heartPurchasePending = true;
                        this.overlayRegion = this.atlas.hic2;
                    } else {
                        this.game.shopOpen = true;
                        this.game.shopScreen.startGame();
                    }

                    Gdx.graphics.requestRendering();
                }
            }
        }

    }
}
