/*
 * Drives a pop-up panel that slides in from the left edge, settles with a damped bounce, waits for
 * taps to step through a short sequence of images, and then slides back out. begin resets every
 * flag and loads step 0 through setStep, which holds the per-stage layout. update is a per-frame
 * state machine that runs these phases in order: slide in, four bounce phases, idle delay, accept
 * steps, slide out. onTouchDown and onTouchUp only set flags, and update acts on them on its next
 * call. draw reads the same offsets and flags to place the shadow, the frame, the nine-patch and
 * the step image.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.audio.Sound;

import app.common.util.helpers.GameUtils;

import java.util.Objects;

/**
 * Phase order in update is moving, then bouncing, then idleActive, then steps by tap or timeout,
 * then moveOut; at most one phase acts per call.
 */
public class BounceButton {
    /**
     * Number of steps in the current stage, set by setStep; update starts the exit once
     * stepCounter reaches it.
     */
    private int stepCount;
    private TextureRegion frameRegionA;
    private TextureRegion frameRegionB;
    private NinePatch framePatch;
    /**
     * Backdrop drawn at shadowX, y 0, with fixed size before everything else in draw.
     */
    private TextureRegion shadowRegion;
    private float shadowX;
    private float shadowW;
    private float shadowH;
    private float baseY;
    /**
     * Left resting position, fully off screen by margin; the slide-in starts here and the
     * slide-out ends here.
     */
    private float exitX;
    /**
     * Stop position for the slide-in; the bounce happens around this point.
     */
    private float centerX;
    private float frameOffA;
    private float frameOffB;
    /**
     * Position of frameRegionA in world units, relative to offsetX horizontally and absolute
     * vertically.
     */
    private float frameOffX;
    private float frameOffY;
    private float frameWidth;
    private float frameHeight;
    /**
     * Nine-patch rectangle in world units; patchX is added to offsetX when drawn, patchY stays
     * fixed.
     */
    private float patchW;
    private float patchH;
    private float patchX;
    private float patchY;
    /**
     * Alpha used for every draw; begin sets it to 1.
     */
    private float alpha;

    // active/enabled state flags
    protected boolean active;
    /**
     * Only true between the idle delay and startExit, so touches before the panel settles or
     * during exit are ignored.
     */
    protected boolean enabled;
    protected boolean visible;

    // rendering / animation state
    private float offsetX;
    private float offsetY;
    /**
     * Extra x displacement during the bounce, added to offsetX only while bouncing.
     */
    private float bounceShift;
    /**
     * Horizontal squash factor during the bounce, applied to both the x position and the width.
     */
    private float bounceScale;
    /**
     * Speed at arrival; each bounce phase scales its start speed from this value.
     */
    private float bounceStartVel;
    private float bounceAccel;
    private float velocity;
    private float accel;
    private float scaleRate;
    /**
     * Time spent in the current squeeze pause; every pause ends after 0.05 s.
     */
    private float squeezeTime;
    /**
     * Time since the bounce ended; after 0.5 s the patch appears and input is enabled.
     */
    private float idleTimer;
    /**
     * Time without a step; after more than 30 s update advances the step as if tapped.
     */
    private float idleClock;
    /**
     * Index of the current step within the stage; begin resets it to 0.
     */
    private int stepCounter;
    private boolean touched;
    /**
     * Set by onTouchUp after a matching touch down, consumed by update.
     */
    private boolean stepPending;
    /**
     * Stage passed to begin, reused by setStep for every later step.
     */
    private int stageIndex;
    /**
     * Counts frames before the slide-in starts moving; motion begins on the seventh update call.
     */
    private int frameCounter;
    private boolean idleActive;

    // animation phase flags
    private boolean bouncing;
    /**
     * Exactly one of these is true while bouncing, in the order one, two, three, four.
     */
    private boolean bouncePhaseOne;
    private boolean bouncePhaseTwo;
    private boolean bouncePhaseThree;
    private boolean bouncePhaseFour;
    /**
     * True during the short pause at each bounce turning point; the motion is frozen while the
     * squeeze timer runs.
     */
    private boolean squeezing;

    // control flags
    protected boolean moveOut;
    /**
     * False until the idle delay ends, and false again on exit, so the patch and step image only
     * show while the panel is at rest.
     */
    protected boolean showPatch;
    protected boolean moving;

    // references
    private AnimatedSprite owner;
    private Assets assets;
    private PolygonSpriteBatch batch;
    protected Sound sound;
    private Color tint;

    private float screenWidth;
    private float screenHeight;
    /**
     * Extra distance past the frame width so the panel starts and ends beyond the left edge.
     */
    private float margin;

    /**
     * Covers the whole screen from (0,0), so any touch on screen counts as a hit while enabled.
     */
    protected Rectangle bounds;

    // layout configuration
    private float stageWidthA;
    private float stageWidthB;
    private float stageWidthC;
    private float stageWidthD;
    private float stageWidthE;
    private float stageWidthF;
    private float stageWidthG;
    private float stageWidthH;
    private float[] widthsA;
    private float[] heightsA;
    private float[] offsetsA;
    private float[] sizesA;
    private float[] pointsA;
    private float[] pointsB;
    private float[] pairsA;
    private float[] pairsB;
    private float[] pairsC;
    private float[] pairsD;
    private float[] pairsE;
    private float[] pairsF;
    private float[] valuesA;
    private float[] valuesB;
    private float[] pairsG;
    private float[] pairsH;
    private float[] pairsI;
    private float[] pairsJ;
    private float[] valuesC;
    private float[] valuesD;
    private float[] sizesB;
    private float[] sizesC;
    private float[] pointsC;
    private float[] pointsD;
    private float[] pairsK;
    private float[] pairsL;
    private float[] pairsM;
    private float[] pairsN;
    private float[] pairsO;
    private float[] pairsP;
    private float[] valuesE;
    private float[] valuesF;
    private float[] pairsQ;
    private float[] pairsR;
    private float[] pairsS;
    private float[] pairsT;

    protected BounceButton(WorldGame game, AnimatedSprite sprite) {
        this.owner = sprite;
        this.assets = game.assets;
        this.batch = sprite.batch;
        this.sound = assets.bSound;

        // Its rgb is combined with alpha on each draw.
        this.tint = batch.getColor();
        this.screenWidth = World.screenWidth;
        this.screenHeight = World.screenHeight;
        this.margin = 0.9f;

        this.bounds = new Rectangle(0.0f, 0.0f, screenWidth, screenHeight);

        // ---- layout configuration constants ----
        this.stageWidthA = 2.14875f;
        this.stageWidthB = 2.745f;
        this.stageWidthC = 1.603125f;
        this.stageWidthD = 2.4524999f;
        this.stageWidthE = 2.379375f;
        this.stageWidthF = 3.2399998f;
        this.stageWidthG = 2.964375f;
        this.stageWidthH = 4.3875f;

        // Per-step layout tables, each indexed by step inside setStep; every stage uses one pair
        // for the patch size and one for the step image size.
        this.widthsA = new float[]{4.888125f, 4.291875f, 4.213125f};
        this.heightsA = new float[]{1.0237501f, 1.0575f, 2.671875f};
        this.offsetsA = new float[]{6.35625f, 2.908125f, 6.35625f, 2.908125f};
        this.sizesA = new float[]{1.310625f, 2.806875f, 1.310625f, 2.806875f};
        this.pointsA = new float[]{1.6199999f, 4.528125f, 6.35625f, 3.9260697f, 3.9260697f, 6.35625f, 3.9260697f};
        this.pointsB = new float[]{2.43f, 1.0181249f, 1.0181249f, 6.2272797f, 6.2272797f, 1.0181249f, 6.2272797f};
        this.pairsA = new float[]{1.6199999f, 6.35625f};
        this.pairsB = new float[]{2.43f, 1.0181249f};
        this.pairsC = new float[]{1.6199999f, 6.35625f};
        this.pairsD = new float[]{2.43f, 1.0181249f};
        this.pairsE = new float[]{2.925f, 4.528125f};
        this.pairsF = new float[]{1.3949999f, 1.0181249f};
        this.valuesA = new float[]{4.2524996f};
        this.valuesB = new float[]{0.94499993f};
        this.pairsG = new float[]{3.96f, 1.1925f};
        this.pairsH = new float[]{0.93375f, 2.08125f};
        this.pairsI = new float[]{4.82625f, 2.908125f};
        this.pairsJ = new float[]{0.95624995f, 2.806875f};
        this.valuesC = new float[]{5.625f, 5.625f, 5.259375f};
        this.valuesD = new float[]{1.6875f, 1.6875f, 3.54375f};
        this.sizesB = new float[]{7.02f, 3.96f, 7.02f, 3.96f};
        this.sizesC = new float[]{1.8f, 3.7799997f, 1.8f, 3.7799997f};
        this.pointsC = new float[]{3.1499999f, 5.203125f, 7.02f, 5.31f, 5.31f, 7.02f, 5.31f};
        this.pointsD = new float[]{3.4199998f, 1.6875f, 1.6875f, 6.57f, 6.57f, 1.6875f, 6.57f};
        this.pairsK = new float[]{3.1499999f, 7.02f};
        this.pairsL = new float[]{3.4199998f, 1.6875f};
        this.pairsM = new float[]{3.1499999f, 7.02f};
        this.pairsN = new float[]{3.4199998f, 1.6875f};
        this.pairsO = new float[]{3.8531249f, 5.203125f};
        this.pairsP = new float[]{2.08125f, 1.6875f};
        this.valuesE = new float[]{6.25f};
        this.valuesF = new float[]{1.875f};
        this.pairsQ = new float[]{5.5625f, 2.78125f};
        this.pairsR = new float[]{1.875f, 2.9375f};
        this.pairsS = new float[]{5.78125f, 4.4f};
        this.pairsT = new float[]{1.875f, 4.2f};
    }

    /**
     * Loads the layout for one step of a stage: patch size, step image size and position, and both
     * regions. Only step 0 also resets the motion and sets the frame size and start position.
     * Later steps change the content in place without moving the panel. A stage value outside 0..8
     * leaves every field unchanged.
     */
    private void setStep(int stage, int step) {
        float sx;
        float sy;
        switch (stage) {
            // Velocity and acceleration both start at 9, so the slide-in speeds up as it goes.
            case 0:
                if (step == 0) {
                    velocity = 9.0f;
                    accel = 9.0f;
                    frameWidth = stageWidthA;
                    frameHeight = stageWidthB;
                    exitX = -frameWidth - margin;
                    // Example: a screenWidth of 16 gives a centerX of 3.5, and stage 0 gives an
                    // exitX of -2.14875 - 0.9 = -3.04875.
                    centerX = (screenWidth - 9.0f) / 2.0f;
                    offsetX = exitX;
                    offsetY = 7.0625f;
                }

                // sx and sy are the patch width and height, reused below to place the step image
                // inside it.
                sx = valuesC[step];
                patchW = sx;
                sy = valuesD[step];
                patchH = sy;

                // Patch x comes from GameUtils.centerOffset relative to centerX + 2; patchY is
                // fixed at 9.
                patchX = GameUtils.centerOffset(6.5f, sx, 2.0f, centerX + 2.0f);
                patchY = 9.0f;

                frameOffA = widthsA[step];
                frameOffB = heightsA[step];

                frameOffX = GameUtils.centerOffset(sx, frameOffA, 2.0f, patchX);
                // Centers the image vertically in the patch above a 0.09375 bottom inset. Example
                // for stage 0 step 0: (1.6875 - 0.09375 - 1.02375) / 2 + 9.09375 = 9.37875.
                frameOffY = (sy - 0.09375f - frameOffB) / 2.0f + 9.09375f;

                frameRegionA = assets.m0nRegions[step];
                frameRegionB = assets.gtwBRegion;

                // Stage 0 takes 3 steps before exit.
                stepCount = 3;
                break;
            case 1:
                if (step == 0) {
                    velocity = 9.0f;
                    accel = 9.0f;
                    frameWidth = stageWidthC;
                    frameHeight = stageWidthD;
                    exitX = -frameWidth - margin;
                    centerX = (screenWidth - 9.0f) / 2.0f;
                    offsetX = exitX;
                    offsetY = 7.0625f;
                }

                sx = sizesB[step];
                patchW = sx;
                sy = sizesC[step];
                patchH = sy;

                patchX = GameUtils.centerOffset(6.5f, sx, 2.0f, centerX + 2.0f);
                patchY = 9.0f;

                frameOffA = offsetsA[step];
                frameOffB = sizesA[step];

                frameOffX = GameUtils.centerOffset(sx, frameOffA, 2.0f, patchX);
                frameOffY = (sy - 0.09375f - frameOffB) / 2.0f + 9.09375f;

                frameRegionA = assets.m1nRegions[step];
                frameRegionB = assets.gtwRRegion;

                stepCount = 4;
                break;
            case 2:
                if (step == 0) {
                    velocity = 9.0f;
                    accel = 9.0f;
                    frameWidth = stageWidthA;
                    frameHeight = stageWidthB;
                    exitX = -frameWidth - margin;
                    centerX = (screenWidth - 9.0f) / 2.0f;
                    offsetX = exitX;
                    offsetY = 7.0625f;
                }

                sx = pointsC[step];
                patchW = sx;
                sy = pointsD[step];
                patchH = sy;

                patchX = GameUtils.centerOffset(6.5f, sx, 2.0f, centerX + 2.0f);
                patchY = 9.0f;

                frameOffA = pointsA[step];
                frameOffB = pointsB[step];

                frameOffX = GameUtils.centerOffset(sx, frameOffA, 2.0f, patchX);
                frameOffY = (sy - 0.09375f - frameOffB) / 2.0f + 9.09375f;

                frameRegionA = assets.m2nRegions[step];
                frameRegionB = assets.gtwBRegion;

                stepCount = 7;
                break;
            case 3:
                if (step == 0) {
                    velocity = 9.0f;
                    accel = 9.0f;
                    frameWidth = stageWidthE;
                    frameHeight = stageWidthF;
                    exitX = -frameWidth - margin;
                    centerX = (screenWidth - 9.0f) / 2.0f;
                    offsetX = exitX;
                    offsetY = 7.0625f;
                }

                sx = pairsK[step];
                patchW = sx;
                sy = pairsL[step];
                patchH = sy;

                patchX = GameUtils.centerOffset(6.5f, sx, 2.0f, centerX + 2.0f);
                patchY = 9.0f;

                frameOffA = pairsA[step];
                frameOffB = pairsB[step];

                frameOffX = GameUtils.centerOffset(sx, frameOffA, 2.0f, patchX);
                frameOffY = (sy - 0.09375f - frameOffB) / 2.0f + 9.09375f;

                frameRegionA = assets.m3nRegions[step];
                frameRegionB = assets.gtwARegion;

                stepCount = 2;
                break;
            case 4:
                if (step == 0) {
                    velocity = 9.0f;
                    accel = 9.0f;
                    frameWidth = stageWidthA;
                    frameHeight = stageWidthB;
                    exitX = -frameWidth - margin;
                    centerX = (screenWidth - 9.0f) / 2.0f;
                    offsetX = exitX;
                    offsetY = 7.0625f;
                }

                sx = pairsM[step];
                patchW = sx;
                sy = pairsN[step];
                patchH = sy;

                patchX = GameUtils.centerOffset(6.5f, sx, 2.0f, centerX + 2.0f);
                patchY = 9.0f;

                frameOffA = pairsC[step];
                frameOffB = pairsD[step];

                frameOffX = GameUtils.centerOffset(sx, frameOffA, 2.0f, patchX);
                frameOffY = (sy - 0.09375f - frameOffB) / 2.0f + 9.09375f;

                frameRegionA = assets.m4nRegions[step];
                frameRegionB = assets.gtwBRegion;

                stepCount = 2;
                break;
            case 5:
                if (step == 0) {
                    velocity = 9.0f;
                    accel = 9.0f;
                    frameWidth = stageWidthC;
                    frameHeight = stageWidthD;
                    exitX = -frameWidth - margin;
                    centerX = (screenWidth - 9.0f) / 2.0f;
                    offsetX = exitX;
                    offsetY = 7.0625f;
                }

                sx = pairsO[step];
                patchW = sx;
                sy = pairsP[step];
                patchH = sy;

                patchX = GameUtils.centerOffset(6.5f, sx, 2.0f, centerX + 2.0f);
                patchY = 9.0f;

                frameOffA = pairsE[step];
                frameOffB = pairsF[step];

                frameOffX = GameUtils.centerOffset(sx, frameOffA, 2.0f, patchX);
                frameOffY = (sy - 0.09375f - frameOffB) / 2.0f + 9.09375f;

                frameRegionA = assets.m5nRegions[step];
                frameRegionB = assets.gtwRRegion;

                stepCount = 2;
                break;
            case 6:
                if (step == 0) {
                    velocity = 9.0f;
                    accel = 9.0f;
                    frameWidth = stageWidthG;
                    frameHeight = stageWidthH;
                    exitX = -frameWidth - margin;
                    centerX = (screenWidth - 9.0f) / 2.0f;
                    offsetX = exitX;
                    offsetY = 7.0625f;
                }

                sx = valuesE[step];
                patchW = sx;
                sy = valuesF[step];
                patchH = sy;

                patchX = GameUtils.centerOffset(6.5f, sx, 2.0f, centerX + 2.0f);
                patchY = 9.0f;

                frameOffA = valuesA[step];
                frameOffB = valuesB[step];

                frameOffX = GameUtils.centerOffset(sx, frameOffA, 2.0f, patchX);
                frameOffY = (sy - 0.09375f - frameOffB) / 2.0f + 9.09375f;

                frameRegionA = assets.m6nRegions[step];
                frameRegionB = assets.gtwSRegion;

                stepCount = 1;
                break;
            case 7:
                if (step == 0) {
                    velocity = 9.0f;
                    accel = 9.0f;
                    frameWidth = stageWidthG;
                    frameHeight = stageWidthH;
                    exitX = -frameWidth - margin;
                    centerX = (screenWidth - 9.0f) / 2.0f;
                    offsetX = exitX;
                    offsetY = 7.0625f;
                }

                sx = pairsQ[step];
                patchW = sx;
                sy = pairsR[step];
                patchH = sy;

                patchX = GameUtils.centerOffset(6.5f, sx, 2.0f, centerX + 2.0f);
                patchY = 9.0f;

                frameOffA = pairsG[step];
                frameOffB = pairsH[step];

                frameOffX = GameUtils.centerOffset(sx, frameOffA, 2.0f, patchX);
                frameOffY = (sy - 0.09375f - frameOffB) / 2.0f + 9.09375f;

                frameRegionA = assets.m7nRegions[step];
                frameRegionB = assets.gtwSRegion;

                stepCount = 2;
                break;
            case 8:
                if (step == 0) {
                    velocity = 9.0f;
                    accel = 9.0f;
                    frameWidth = stageWidthA;
                    frameHeight = stageWidthB;
                    exitX = -frameWidth - margin;
                    centerX = (screenWidth - 9.0f) / 2.0f;
                    offsetX = exitX;
                    offsetY = 7.0625f;
                }

                sx = pairsS[step];
                patchW = sx;
                sy = pairsT[step];
                patchH = sy;

                patchX = GameUtils.centerOffset(6.5f, sx, 2.0f, centerX + 2.0f);
                patchY = 9.0f;

                frameOffA = pairsI[step];
                frameOffB = pairsJ[step];

                frameOffX = GameUtils.centerOffset(sx, frameOffA, 2.0f, patchX);
                frameOffY = (sy - 0.09375f - frameOffB) / 2.0f + 9.09375f;

                frameRegionA = assets.m8nRegions[step];
                frameRegionB = assets.gtwBRegion;

                stepCount = 2;
                break;
        }
    }

    /**
     * Draws the shadow, then the frame. While bouncing, only the squashed frame is drawn.
     * Otherwise the patch and step image are drawn on top once showPatch is set.
     */
    public void draw() {
        // Nothing is drawn once the frame lies wholly left of x 0; exitX is always past that
        // point.
        if (!visible || offsetX <= -frameWidth) {
            return;
        }

        // Sets the batch color for all following draws, including the nine-patch.
        batch.setColor(tint.r, tint.g, tint.b, alpha);

        batch.draw(shadowRegion, shadowX, 0.0f, shadowW, shadowH);

        // squash and stretch while bouncing
        if (bouncing) {
            // Scaling multiplies the position as well as the width. Example: offsetX 3.5, shift
            // 0.15 and scale 0.99 give x 3.6135.
            float scaledX = (offsetX + bounceShift) * bounceScale;
            batch.draw(frameRegionB, scaledX, offsetY, frameWidth * bounceScale, frameHeight);
            return;
        }

        batch.draw(frameRegionB, offsetX, offsetY, frameWidth, frameHeight);
        // Patch and image positions move with offsetX, so they slide with the frame.
        if (showPatch) {
            framePatch.draw(batch, patchX + offsetX, patchY, patchW, patchH);
            batch.draw(frameRegionA, frameOffX + offsetX, frameOffY, frameOffA, frameOffB);
        }
    }

    /**
     * Resets every state flag, builds the nine-patch, places the shadow and loads step 0, which
     * puts the panel at exitX. It must run before update or draw, since framePatch, shadowRegion
     * and the regions are only set here and in setStep.
     */
    protected void begin(AnimatedSprite sprite, int stage) {
        alpha = 1.0f;
        enabled = false;
        visible = true;
        active = true;

        bouncing = false;
        bouncePhaseOne = false;
        squeezing = false;
        bouncePhaseTwo = false;
        bouncePhaseThree = false;
        bouncePhaseFour = false;

        frameCounter = 0;
        owner = sprite;
        bounceShift = 0.0f;
        idleClock = 0.0f;
        moving = true;
        moveOut = false;
        showPatch = false;
        stageIndex = stage;
        stepCounter = 0;
        idleTimer = 0.0f;
        idleActive = false;

        float r = WorldGame.screenHeight;
        // The split sizes are given in texture pixels; the setters below then set the drawn edge
        // sizes in world units.
        framePatch = new NinePatch(assets.gtwSbRegion, 105, 105, 105, 115);
        framePatch.setLeftWidth(0.65625f);
        framePatch.setRightWidth(0.65625f);
        framePatch.setMiddleWidth(0.075f);
        framePatch.setTopHeight(0.65625f);
        framePatch.setBottomHeight(0.71875f);
        framePatch.setMiddleHeight(0.125f);

        shadowRegion = assets.gtwBg1Region;
        shadowW = 5.325f;
        shadowH = 14.675f;
        // Example: a pixel width of 1080, pixel height of 1920 and screenWidth of 9 give 9 / 1080
        // * -(1440 - 1080) / 2 = -1.5.
        shadowX = screenWidth / WorldGame.screenWidth * -(r / 1.3333334f - WorldGame.screenWidth) / 2.0f;
        baseY = 6.0125f;

        float r2 = WorldGame.screenHeight;
        float q = WorldGame.screenWidth;

        // Step 0 sets offsetX to exitX and the motion values, so begin leaves the panel off
        // screen.
        setStep(stage, stepCounter);

        touched = false;
    }

    /**
     * Drops a pending touch down so the next touch up does not queue a step.
     */
    protected void clearFlags() {
        touched = false;
    }

    /**
     * Starts the slide-out. With velocity 2 and accel -18, the panel first drifts right for 2/18 ≈
     * 0.11 s, about 0.11 units, then accelerates left until it passes exitX. The owner starts its
     * own fade, and the exit is reported.
     */
    protected void startExit() {
        enabled = false;
        moveOut = true;
        showPatch = false;
        velocity = 2.0f;
        accel = -18.0f;
        owner.startFade(0.3f);
        AppContext.save(AppContext.config.saveData);
    }

    /**
     * Only a touch up after an accepted touch down queues a step; update advances it on the next
     * frame.
     */
    protected void onTouchUp() {
        if (enabled && touched) {
            touched = false;
            stepPending = true;
        }
    }

    /**
     * Accepts the touch only when enabled and inside bounds, and restarts the tap sound.
     */
    protected void onTouchDown(float x, float y) {
        if (!enabled || !bounds.contains(x, y)) {
            return;
        }

        touched = true;
        sound.stop();
        sound.play(0.9f);
    }

    /**
     * Advances the panel one frame by dt. Each branch of the chain handles one phase, and control
     * returns early once a phase has acted.
     */
    protected void update(float dt) {
        Gdx.graphics.requestRendering();

        if (!active) {
            return;
        }

        if (moving) {
            // frameCounter runs 0 to 5 here, so six calls pass before any motion.
            if (frameCounter <= 5) {
                frameCounter++;
            } else {
                // Euler integration: velocity gains accel*dt, then position gains velocity*dt.
                velocity += accel * dt;
                offsetX += velocity * dt;

                // Overshoot is clamped to centerX, and the bounce starts from the speed at
                // arrival.
                if (offsetX >= centerX) {
                    offsetX = centerX;
                    moving = false;

                    bouncing = true;
                    bouncePhaseOne = true;
                    squeezing = false;

                    bouncePhaseTwo = false;
                    bouncePhaseThree = false;
                    bouncePhaseFour = false;

                    bounceShift = 0.0f;
                    bounceScale = 1.0f;

                    bounceStartVel = velocity;
                    // Deceleration v²/0.3 stops the shift after exactly v²/(2·v²/0.3) = 0.15
                    // units, which is the value snapped to below. Example: v = 12 gives -480,
                    // stopping in 0.025 s.
                    bounceAccel = -(velocity * velocity) / 0.3f;

                    Gdx.app.log("pmw", "isMovingActionOn is false, boucingAction on true");
                    owner.startFade(0.05f);
                }
            }
        } else if (bouncing) {
            if (bouncePhaseOne) {
                if (!squeezing) {
                    velocity += bounceAccel * dt;
                    bounceShift += velocity * dt;
                    if (velocity <= 0.0f) {
                        velocity = 0.0f;
                        // Snapping removes integration error so every phase starts from an exact
                        // turning point.
                        bounceShift = 0.15f;
                        squeezing = true;
                        squeezeTime = 0.0f;
                        Gdx.app.log("pmw", "bouncing 1 squeeze started");
                    }
                } else {
                    squeezeTime += dt;
                    // Scale drops 0.2 per second; over the 0.05 s pause it reaches 1 - 0.01 =
                    // 0.99, which is also the clamp.
                    bounceScale += dt * -0.19999981f;
                    if (bounceScale < 0.99f) {
                        bounceScale = 0.99f;
                    }
                    if (squeezeTime >= 0.05f) {
                        bouncePhaseOne = false;
                        bouncePhaseTwo = true;
                        squeezing = false;

                        // Rebounds left at half speed with acceleration 0.5v². It travels
                        // 0.25v²/v² = 0.25, from 0.15 to -0.1, in 1/v seconds. The scale rate
                        // spreads +0.02 over that time, 0.99 to 1.01.
                        float reboundVel = bounceStartVel * -0.5f;
                        velocity = reboundVel;
                        bounceAccel = -(reboundVel * reboundVel) / -0.5f;
                        scaleRate = 0.01999998f / (-velocity / bounceAccel);

                        Gdx.app.log("pmw", "bouncing 1 squeeze finished");
                    }
                }
            } else if (bouncePhaseTwo) {
                if (!squeezing) {
                    velocity += bounceAccel * dt;
                    bounceShift += velocity * dt;
                    bounceScale += scaleRate * dt;
                    if (bounceScale > 1.01f) {
                        bounceScale = 1.01f;
                    }
                    // A turning point is reached when the leftward velocity rises to zero; the
                    // shift snaps to -0.1.
                    if (velocity >= 0.0f) {
                        velocity = 0.0f;
                        bounceShift = -0.1f;
                        squeezing = true;
                        squeezeTime = 0.0f;
                    }
                } else {
                    squeezeTime += dt;
                    if (squeezeTime >= 0.05f) {
                        bouncePhaseTwo = false;
                        bouncePhaseThree = true;
                        squeezing = false;

                        // Moves right at 0.3v with deceleration 0.3v². It covers 0.15, from -0.1
                        // to 0.05, in 1/v seconds, while the scale falls 0.015 to 0.995.
                        velocity = bounceStartVel * 0.3f;
                        bounceAccel = -(velocity * velocity) / 0.3f;
                        scaleRate = -0.014999986f / (-velocity / bounceAccel);
                    }
                }
            } else if (bouncePhaseThree) {
                if (!squeezing) {
                    velocity += bounceAccel * dt;
                    bounceShift += velocity * dt;
                    bounceScale += scaleRate * dt;
                    if (bounceScale < 0.995f) {
                        bounceScale = 0.995f;
                    }
                    if (velocity <= 0.0f) {
                        velocity = 0.0f;
                        bounceShift = 0.05f;
                        squeezing = true;
                        squeezeTime = 0.0f;
                    }
                } else {
                    squeezeTime += dt;
                    if (squeezeTime >= 0.05f) {
                        bouncePhaseThree = false;
                        bouncePhaseFour = true;
                        squeezing = false;

                        // Last leg left at 0.25v with acceleration 0.625v². It covers 0.05, back
                        // to 0, in 0.4/v seconds, while the scale rises 0.005 to 1.
                        velocity = bounceStartVel * -0.25f;
                        bounceAccel = -(velocity * velocity) / -0.1f;
                        scaleRate = 0.004999995f / (-velocity / bounceAccel);
                    }
                }
            } else if (bouncePhaseFour) {
                velocity += bounceAccel * dt;
                bounceShift += velocity * dt;
                bounceScale += scaleRate * dt;
                if (bounceScale > 1.0f) {
                    bounceScale = 1.0f;
                }
                // The bounce ends exactly at rest with shift 0 and scale 1, handing over to the
                // idle delay.
                if (velocity >= 0.0f) {
                    velocity = 0.0f;
                    bounceShift = 0.0f;
                    bounceScale = 1.0f;

                    bouncing = false;
                    bouncePhaseFour = false;
                    idleActive = true;
                }
            }

            Gdx.graphics.requestRendering();
            return;
        } else if (idleActive) {
            // The half-second wait after the bounce, before the content shows and taps count.
            idleTimer += dt;
            if (idleTimer >= 0.5f) {
                idleActive = false;
                showPatch = true;
                enabled = true;
                return;
            }
            return;
        } else if (moveOut) {
            velocity += accel * dt;
            offsetX += velocity * dt;
            if (offsetX <= exitX) {
                offsetX = exitX;
                moveOut = false;
                active = false;
                visible = false;

                AnimatedSprite sprite = owner;
                sprite.tutorialShown = false;
                // The owner stays paused if the goal card (goalCardShown) is still up.
                if (!sprite.goalCardShown) {
                    sprite.paused = false;
                }

                Objects.requireNonNull(sprite);
                AnimatedSprite shownSprite = owner;
                shownSprite.renderEnabled = true;
                Objects.requireNonNull(shownSprite);
            }
        } else if (stepPending) {
            stepPending = false;
            stepCounter++;
            if (stepCounter >= stepCount) {
                startExit();
                idleClock = 0.0f;
                Gdx.graphics.requestRendering();
                return;
            }
            setStep(stageIndex, stepCounter);
            idleClock = 0.0f;
        } else {
            // With no tap for more than 30 s, the step advances automatically, using the same rule
            // for reaching stepCount.
            idleClock += dt;
            if (idleClock > 30.0f) {
                stepCounter++;
                if (stepCounter >= stepCount) {
                    startExit();
                    idleClock = 0.0f;
                    return;
                }
                setStep(stageIndex, stepCounter);
                idleClock = 0.0f;
            }
        }
    }
}
