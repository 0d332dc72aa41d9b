/*
 * Runs a dialog panel that slides in from the left, bounces, shows a message and then waits for
 * input. start() resets the state and lays out the first step of a scene type. update() is called
 * once per frame and moves the panel through a fixed sequence: wait, slide in, squash-and-bounce,
 * a short hold, then either tap or idle handling, and finally the slide back out. onTouch and
 * onRelease only set flags, and the next update acts on them. layoutStep chooses sizes, regions
 * and positions for a (type, step) pair from arrays built once in the constructor, and finish
 * starts the exit, records completion in AppContext.config and saves it.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import app.common.util.helpers.GameUtils;

public class CanadaScene {

    /**
     * Supplies the batch, the startTimer calls and the inputLocked and statsOpen flags that
     * update clears when the exit ends; start replaces it on every run.
     */
    private LevelScreen stage;
    private WorldGame screen;
    private Assets assets;
    private PolygonSpriteBatch batch;
    /**
     * Colour read from the batch at construction; draw reuses its RGB components and supplies its
     * own alpha.
     */
    private Color tint;
    /**
     * entering covers the frame wait and the slide from exitX to enterMidX; exiting covers the
     * slide back out that finish starts.
     */
    protected boolean entering, exiting;
    /**
     * Horizontal position of the panel. patchX, spriteX, promptX and the button offsets are
     * relative to it, so draw adds slideX to each and the whole panel moves as one.
     */
    private float slideX;
    /**
     * Shared by the entry slide, every bounce phase and the exit slide; each phase loads its own
     * starting value before it integrates.
     */
    private float velocity;
    private float acceleration;
    private float slideY;
    /**
     * Rest position fully off the left edge: the slide's width plus slideGap to the left of zero.
     * The entry starts here and the exit stops here.
     */
    private float exitX;
    private float patchWidth;
    private float patchHeight;
    private float patchX;
    private float patchY;
    protected boolean active;
    protected boolean visible;
    /**
     * Gates drawing of the dialog patch, the message sprite and the choice controls. It turns on
     * after the post-bounce hold and off again in finish.
     */
    protected boolean hasPatch;
    private TextureRegion spriteRegion;
    private TextureRegion mainRegion;
    private float bounceTimer;
    /**
     * The bounce has four phases (up, down, rebound, settle), each flagged by one boolean.
     * bounceTurn marks the 0.05 s pause at the end of a phase before the next phase starts.
     */
    private boolean bouncing;
    private boolean bounceUp;
    private boolean bounceTurn;
    private boolean bounceDown;
    private boolean bounceRebound;
    private boolean bounceSettle;
    /**
     * Both values are read only while bouncing: draw adds bounceOffset to slideX and multiplies
     * the x position and the width by bounceScale.
     */
    private float bounceOffset;
    private float bounceScale;
    /**
     * Speed of the slide at the moment it reached enterMidX; every bounce phase derives its
     * starting speed from this value.
     */
    private float bounceStartVelocity;
    private float gravity;
    private float bounceStep;
    protected boolean interactive;
    /**
     * Seconds since the last step change without input; update advances a non-choice step once
     * this passes five.
     */
    private float idleTimer;
    /**
     * sceneType selects the layout case, stepIndex is the current message within it, and stepCount
     * is the number of steps before finish runs.
     */
    private int sceneType;
    private int stepIndex;
    private int stepCount;
    protected com.badlogic.gdx.audio.Sound soundPlayer;
    private NinePatch patch;
    private TextureRegion backgroundRegion;
    /**
     * holdTimer counts the half-second pause after the bounce. holdPending stays set until that
     * pause ends.
     */
    private float holdTimer;
    private boolean holdPending;
    /**
     * Set by onRelease in normal mode and consumed by the next update, so a step changes only
     * inside update, never inside the input callback.
     */
    private boolean advancePending;
    /**
     * True only when start received type 99999. It switches input to the two button bounds and
     * turns off the idle auto-advance.
     */
    private boolean choiceMode;
    /**
     * Counts the updates spent waiting before the entry slide starts moving.
     */
    private int entryFrames;
    /**
     * Background geometry set in start; draw places the background at bg1X and backgroundY.
     */
    private float bg1X;
    private float backgroundY;
    private float backgroundWidth;
    private float backgroundHeight;
    private float bg2X;
    private float bgShift;
    private float spriteX;
    private float spriteY;
    private float spriteWidth;
    private float spriteHeight;
    private float slideWidth;
    private float slideGap;
    private float slideHeight;
    /**
     * pressed and the two choice flags record a touch that has not yet been released; draw uses
     * the choice flags to show the pressed button images.
     */
    private boolean pressed;
    private boolean choiceOnePressed;
    private boolean choiceTwoPressed;
    /**
     * Set on release of a button and consumed by update: linkPending for button one, nextPending
     * for button two.
     */
    private boolean linkPending;
    private boolean nextPending;
    private float promptX;
    private float promptY;
    private float promptWidth;
    private float promptHeight;
    private float buttonOneWidth;
    private float buttonOneHeight;
    private float buttonTwoWidth;
    private float buttonTwoHeight;
    private float buttonOneOffsetX;
    private float buttonOneY;
    private float buttonTwoOffsetX;
    private float buttonTwoY;
    private float screenWidth;
    private float screenHeight;
    private float slideWidthA;
    private float slideHeightA;
    private float slideWidthB;
    private float slideHeightB;
    private float slideWidthC;
    private float slideHeightC;
    private float slideWidthD;
    private float slideHeightD;
    /**
     * Unlike the other positions, these rectangles are in screen coordinates with slideX already
     * added, because onTouch compares raw touch points against them.
     */
    protected Rectangle choiceOneBounds;
    protected Rectangle choiceTwoBounds;
    protected Rectangle screenRect;
    /**
     * x at which the entry slide stops and the bounce begins.
     */
    private float enterMidX;
    protected float enterVelocity;
    protected float enterAcceleration;
    /**
     * Loaded by finish. A positive speed combined with a negative acceleration makes the panel
     * ease right briefly before it leaves to the left.
     */
    protected float exitVelocity;
    protected float exitAcceleration;
    /**
     * One pair of arrays per layout case, indexed by stepIndex; each entry is a width or height
     * already scaled by ratio and 0.9.
     */
    private float[] spriteWidthsA;
    private float[] spriteHeightsA;
    private float[] spriteWidthsB;
    private float[] spriteHeightsB;
    private float[] spriteWidthsC;
    private float[] spriteHeightsC;
    private float[] spriteWidthsD;
    private float[] spriteHeightsD;
    private float[] spriteWidthsE;
    private float[] spriteHeightsE;
    private float[] spriteWidthsF;
    private float[] spriteHeightsF;
    private float[] spriteWidthsG;
    private float[] spriteHeightsG;
    private float[] spriteWidthsH;
    private float[] spriteHeightsH;
    private float[] spriteWidthsI;
    private float[] spriteHeightsI;
    /**
     * Dialog patch sizes per layout case and step, scaled the same way as the sprite arrays.
     */
    private float[] patchWidthsA;
    private float[] patchHeightsA;
    private float[] patchWidthsB;
    private float[] patchHeightsB;
    private float[] patchWidthsC;
    private float[] patchHeightsC;
    private float[] patchWidthsD;
    private float[] patchHeightsD;
    private float[] patchWidthsE;
    private float[] patchHeightsE;
    private float[] patchWidthsF;
    private float[] patchHeightsF;
    private float[] patchWidthsG;
    private float[] patchHeightsG;
    private float[] patchWidthsH;
    private float[] patchHeightsH;
    private float[] patchWidthsI;
    private float[] patchHeightsI;
    protected TextureRegion buttonTwoRegion;
    protected TextureRegion buttonTwoPressedRegion;
    protected TextureRegion buttonOneRegion;
    protected TextureRegion buttonOnePressedRegion;
    protected TextureRegion promptRegion;

    /**
     * Alpha applied to everything draw renders; start sets it to 1.
     */
    private float alpha;

    /**
     * Caches shared objects and precomputes every size from the design height, so layoutStep only
     * selects values. It must run before start, because start and layoutStep read assets and these
     * arrays.
     */
    protected CanadaScene(WorldGame screen, LevelScreen stage) {
        this.stage = stage;
        this.screen = screen;
        assets = screen.assets;
        batch = stage.batch;
        soundPlayer = assets.bSound;
        tint = batch.getColor();
        screenWidth = WorldGame.screenWidth;
        screenHeight = WorldGame.screenHeight;
        // Sizes are laid out for a 2560-pixel-high screen and scaled from there
        float ratio = screenHeight / 2560.0f;
        // Example: a design height of 1280 gives ratio 0.5, so slideGap is 160 × 0.9 × 0.5 = 72.
        slideGap = 160 * 0.9f * ratio;
        screenRect = new Rectangle(0, 0, screenWidth, screenHeight);
        // Because enterAcceleration equals enterVelocity, the entry speed grows by its own
        // starting value each second. At ratio 1 it goes from 1440 to 2880 units per second after
        // one second.
        enterVelocity = 1600 * 0.9f * ratio;
        enterAcceleration = enterVelocity;
        // The exit starts rightward at 320·ratio, and the −2880·ratio acceleration reverses it
        // after 320 / 2880 ≈ 0.11 s.
        exitVelocity = 320 * ratio;
        exitAcceleration = -2880 * ratio;

        // These sizes use ratio without a cap, while layoutStep and start cap their own ratio at
        // 1.
        slideWidthA = 382 * ratio * 0.9f;
        slideHeightA = 488 * ratio * 0.9f;

        slideWidthB = 285 * ratio * 0.9f;
        slideHeightB = 436 * ratio * 0.9f;

        slideWidthC = 423 * ratio * 0.9f;
        slideHeightC = 576 * ratio * 0.9f;

        slideWidthD = 527 * ratio * 0.9f;
        slideHeightD = 780 * ratio * 0.9f;

        // Case 0 has three entries, matching its stepCount of 3. The other cases use index 0 for
        // their single step.
        spriteWidthsA = new float[3];
        spriteWidthsA[0] = 869 * ratio * 0.9f;
        spriteWidthsA[1] = 763 * ratio * 0.9f;
        spriteWidthsA[2] = 749 * ratio * 0.9f;
        spriteHeightsA = new float[3];
        spriteHeightsA[0] = 182 * ratio * 0.9f;
        spriteHeightsA[1] = 188 * ratio * 0.9f;
        spriteHeightsA[2] = 475 * ratio * 0.9f;

        spriteWidthsB = new float[2];
        spriteWidthsB[0] = 769 * ratio * 0.9f;
        spriteWidthsB[1] = 616 * ratio * 0.9f;
        spriteHeightsB = new float[2];
        spriteHeightsB[0] = 166 * ratio * 0.9f;
        spriteHeightsB[1] = 358 * ratio * 0.9f;

        spriteWidthsC = new float[2];
        spriteWidthsC[0] = 707 * ratio * 0.9f;
        spriteWidthsC[1] = 735 * ratio * 0.9f;
        spriteHeightsC = new float[2];
        spriteHeightsC[0] = 181 * ratio * 0.9f;
        spriteHeightsC[1] = 150 * ratio * 0.9f;

        spriteWidthsD = new float[2];
        spriteWidthsD[0] = 725 * ratio * 0.9f;
        spriteWidthsD[1] = 594 * ratio * 0.9f;
        spriteHeightsD = new float[2];
        spriteHeightsD[0] = 181 * ratio * 0.9f;
        spriteHeightsD[1] = 360 * ratio * 0.9f;

        spriteWidthsE = new float[2];
        spriteWidthsE[0] = 730 * ratio * 0.9f;
        spriteWidthsE[1] = 856 * ratio * 0.9f;
        spriteHeightsE = new float[2];
        spriteHeightsE[0] = 263 * ratio * 0.9f;
        // Derived from slideGap rather than a constant, so it equals 160 × 0.81 × ratio.
        spriteHeightsE[1] = slideGap * 0.9f;

        spriteWidthsF = new float[2];
        spriteWidthsF[0] = 750 * ratio * 0.9f;
        spriteWidthsF[1] = 520 * ratio * 0.9f;
        spriteHeightsF = new float[2];
        spriteHeightsF[0] = 182 * ratio * 0.9f;
        spriteHeightsF[1] = 248 * ratio * 0.9f;

        spriteWidthsG = new float[1];
        spriteWidthsG[0] = 756 * ratio * 0.9f;
        spriteHeightsG = new float[1];
        spriteHeightsG[0] = 168 * ratio * 0.9f;

        spriteWidthsH = new float[2];
        spriteWidthsH[0] = 704 * ratio * 0.9f;
        spriteWidthsH[1] = 212 * ratio * 0.9f;
        spriteHeightsH = new float[2];
        spriteHeightsH[0] = 166 * ratio * 0.9f;
        spriteHeightsH[1] = 370 * ratio * 0.9f;

        spriteWidthsI = new float[1];
        spriteWidthsI[0] = 829 * ratio * 0.9f;
        spriteHeightsI = new float[1];
        spriteHeightsI[0] = 252 * ratio * 0.9f;

        patchWidthsA = new float[3];
        patchWidthsA[0] = 1000 * ratio * 0.9f;
        patchWidthsA[1] = 1000 * ratio * 0.9f;
        patchWidthsA[2] = 935 * ratio * 0.9f;
        patchHeightsA = new float[3];
        patchHeightsA[0] = 300 * ratio * 0.9f;
        patchHeightsA[1] = 300 * ratio * 0.9f;
        patchHeightsA[2] = 630 * ratio * 0.9f;

        patchWidthsB = new float[2];
        patchWidthsB[0] = 955 * ratio * 0.9f;
        patchWidthsB[1] = 825 * ratio * 0.9f;
        patchHeightsB = new float[2];
        patchHeightsB[0] = 300 * ratio * 0.9f;
        patchHeightsB[1] = 420 * ratio * 0.9f;

        patchWidthsC = new float[2];
        patchWidthsC[0] = 955 * ratio * 0.9f;
        patchWidthsC[1] = 825 * ratio * 0.9f;
        patchHeightsC = new float[2];
        patchHeightsC[0] = 300 * ratio * 0.9f;
        patchHeightsC[1] = 240 * ratio * 0.9f;

        patchWidthsD = new float[2];
        patchWidthsD[0] = 925 * ratio * 0.9f;
        patchWidthsD[1] = 795 * ratio * 0.9f;

        patchHeightsD = new float[2];
        patchHeightsD[0] = 300 * ratio * 0.9f;
        patchHeightsD[1] = 420 * ratio * 0.9f;

        patchWidthsE = new float[2];
        patchWidthsE[0] = 855 * ratio * 0.9f;
        patchWidthsE[1] = 1000 * ratio * 0.9f;
        patchHeightsE = new float[2];
        patchHeightsE[0] = 420 * ratio * 0.9f;
        patchHeightsE[1] = 240 * ratio * 0.9f;

        patchWidthsF = new float[2];
        patchWidthsF[0] = 925 * ratio * 0.9f;
        patchWidthsF[1] = 685 * ratio * 0.9f;
        patchHeightsF = new float[2];
        patchHeightsF[0] = 300 * ratio * 0.9f;
        patchHeightsF[1] = 370 * ratio * 0.9f;

        patchWidthsG = new float[1];
        patchWidthsG[0] = 1000 * ratio * 0.9f;
        patchHeightsG = new float[1];
        patchHeightsG[0] = 300 * ratio * 0.9f;

        patchWidthsH = new float[2];
        patchWidthsH[0] = 890 * ratio * 0.9f;
        patchWidthsH[1] = 445 * ratio * 0.9f;
        patchHeightsH = new float[2];
        patchHeightsH[0] = 300 * ratio * 0.9f;
        patchHeightsH[1] = 470 * ratio * 0.9f;

        patchWidthsI = new float[1];
        patchWidthsI[0] = 935 * ratio * 0.9f;
        patchHeightsI = new float[1];
        patchHeightsI[0] = 420 * ratio * 0.9f;

        // Up and down images for the two choice buttons plus the prompt panel behind them; draw
        // uses them only in choice mode.
        buttonTwoRegion = assets.gtwNbuRegion;
        buttonTwoPressedRegion = assets.gtwNbdRegion;
        buttonOneRegion = assets.gtwRbuRegion;
        buttonOnePressedRegion = assets.gtwRbdRegion;
        promptRegion = assets.gtwRbRegion;
    }

    /**
     * Sets positions, sizes and regions for one step of a scene type. Only step 0 positions the
     * slide itself: it sets the speed, size, exitX and rest x, and parks the slide at exitX. Later
     * steps leave the slide where it is and swap only the patch, the sprite and the message
     * region. stepIndex must be below the length of the chosen arrays. An unknown type falls to
     * default and changes nothing.
     */
    private void layoutStep(int sceneType, int stepIndex) {
        float ratio = screenHeight / 2560.0f;
        // With the cap, screens taller than 2560 keep the 2560 layout instead of growing further.
        if (ratio > 1) ratio = 1;

        switch (sceneType) {
            case 0:
                if (stepIndex == 0) {
                    velocity = enterVelocity;
                    acceleration = enterAcceleration;
                    slideWidth = slideWidthA;
                    slideHeight = slideHeightA;
                    exitX = -slideWidth - slideGap;
                    // The rest x comes from GameUtils.computeScale with the capped ratio, 1440,
                    // screenWidth and 2.0.
                    enterMidX = GameUtils.computeScale(ratio, 1440, screenWidth, 2.0f);
                    // Starting at exitX means the first visible motion comes from off the left
                    // edge.
                    slideX = exitX;
                    slideY = 1130 * ratio;
                }
                patchWidth = patchWidthsA[stepIndex];
                patchHeight = patchHeightsA[stepIndex];
                // Centres the patch inside a 1040·ratio band that begins 320·ratio right of the
                // slide. At ratio 1 with a 900-wide patch: (1040 − 900) / 2 = 70, so patchX =
                // enterMidX + 390.
                patchX = enterMidX + 320 * ratio + (1040 * ratio - patchWidth) / 2.0f;
                patchY = 1440 * ratio;
                spriteWidth = spriteWidthsA[stepIndex];
                spriteHeight = spriteHeightsA[stepIndex];
                spriteX = GameUtils.centerOffset(patchWidth, spriteWidth, 2.0f, patchX);
                // Centres the sprite vertically in the patch above a 15·ratio bottom strip. At
                // ratio 1 with patch height 270 and sprite height 163.8: 1440 + 15 + (270 − 15 −
                // 163.8) / 2 = 1500.6.
                spriteY = patchY + 15 * ratio + (patchHeight - 15 * ratio - spriteHeight) / 2.0f;
                spriteRegion = assets.m0nRegions[stepIndex];
                mainRegion = assets.gtwBRegion;
                // Three steps, so advancing past step 2 calls finish instead of laying out again.
                stepCount = 3;
                break;
            case 1:
                if (stepIndex == 0) {
                    velocity = enterVelocity;
                    acceleration = enterAcceleration;
                    slideWidth = slideWidthA;
                    slideHeight = slideHeightA;
                    exitX = -slideWidth - slideGap;
                    enterMidX = GameUtils.computeScale(ratio, 1440, screenWidth, 2.0f);
                    slideX = exitX;
                    slideY = 1130 * ratio;
                }
                patchWidth = patchWidthsB[stepIndex];
                patchHeight = patchHeightsB[stepIndex];
                patchX = enterMidX + 320 * ratio + (1040 * ratio - patchWidth) / 2.0f;
                patchY = 1440 * ratio;
                spriteWidth = spriteWidthsB[stepIndex];
                spriteHeight = spriteHeightsB[stepIndex];
                spriteX = GameUtils.centerOffset(patchWidth, spriteWidth, 2.0f, patchX);
                spriteY = patchY + 15 * ratio + (patchHeight - 15 * ratio - spriteHeight) / 2.0f;
                spriteRegion = assets.m1nRegions[stepIndex];
                mainRegion = assets.gtwBRegion;
                // With one step, the first advance, tap or idle timeout calls finish.
                stepCount = 1;
                break;
            case 2:
                if (stepIndex == 0) {
                    velocity = enterVelocity;
                    acceleration = enterAcceleration;
                    slideWidth = slideWidthB;
                    slideHeight = slideHeightB;
                    exitX = -slideWidth - slideGap;
                    enterMidX = GameUtils.computeScale(ratio, 1440, screenWidth, 2.0f);
                    slideX = exitX;
                    slideY = 1130 * ratio;
                }
                patchWidth = patchWidthsC[stepIndex];
                patchHeight = patchHeightsC[stepIndex];
                patchX = enterMidX + 320 * ratio + (1040 * ratio - patchWidth) / 2.0f;
                patchY = 1440 * ratio;
                spriteWidth = spriteWidthsC[stepIndex];
                spriteHeight = spriteHeightsC[stepIndex];
                spriteX = GameUtils.centerOffset(patchWidth, spriteWidth, 2.0f, patchX);
                spriteY = patchY + 15 * ratio + (patchHeight - 15 * ratio - spriteHeight) / 2.0f;
                spriteRegion = assets.m2nRegions[stepIndex];
                mainRegion = assets.gtwRRegion;
                stepCount = 1;
                break;
            case 3:
                if (stepIndex == 0) {
                    velocity = enterVelocity;
                    acceleration = enterAcceleration;

                    slideWidth = slideWidthC;
                    slideHeight = slideHeightC;

                    exitX = -slideWidth - slideGap;
                    enterMidX = GameUtils.computeScale(ratio, 1440, screenWidth, 2.0f);
                    slideX = exitX;
                    slideY = 1130 * ratio;
                }

                patchWidth = patchWidthsD[stepIndex];
                patchHeight = patchHeightsD[stepIndex];
                patchX = enterMidX + 320 * ratio + (1040 * ratio - patchWidth) / 2.0f;
                patchY = 1440 * ratio;
                spriteWidth = spriteWidthsD[stepIndex];
                spriteHeight = spriteHeightsD[stepIndex];
                spriteX = GameUtils.centerOffset(patchWidth, spriteWidth, 2.0f, patchX);
                spriteY = patchY + 15 * ratio + (patchHeight - 15 * ratio - spriteHeight) / 2.0f;
                spriteRegion = assets.m3nRegions[stepIndex];
                mainRegion = assets.gtwARegion;
                stepCount = 1;
                break;
            case 4:
                if (stepIndex == 0) {
                    velocity = enterVelocity;
                    acceleration = enterAcceleration;

                    slideWidth = slideWidthA;
                    slideHeight = slideHeightA;

                    exitX = -slideWidth - slideGap;
                    enterMidX = GameUtils.computeScale(ratio, 1440, screenWidth, 2.0f);
                    slideX = exitX;
                    slideY = 1130 * ratio;
                }

                patchWidth = patchWidthsE[stepIndex];
                patchHeight = patchHeightsE[stepIndex];
                patchX = enterMidX + 320 * ratio + (1040 * ratio - patchWidth) / 2.0f;
                patchY = 1440 * ratio;
                spriteWidth = spriteWidthsE[stepIndex];
                spriteHeight = spriteHeightsE[stepIndex];
                spriteX = GameUtils.centerOffset(patchWidth, spriteWidth, 2.0f, patchX);
                spriteY = patchY + 15 * ratio + (patchHeight - 15 * ratio - spriteHeight) / 2.0f;
                spriteRegion = assets.m4nRegions[stepIndex];
                mainRegion = assets.gtwBRegion;
                stepCount = 1;
                break;
            case 5:
                if (stepIndex == 0) {
                    velocity = enterVelocity;
                    acceleration = enterAcceleration;

                    slideWidth = slideWidthB;
                    slideHeight = slideHeightB;

                    exitX = -slideWidth - slideGap;
                    enterMidX = GameUtils.computeScale(ratio, 1440, screenWidth, 2.0f);
                    slideX = exitX;
                    slideY = 1130 * ratio;
                }

                patchWidth = patchWidthsF[stepIndex];
                patchHeight = patchHeightsF[stepIndex];
                patchX = enterMidX + 320 * ratio + (1040 * ratio - patchWidth) / 2.0f;
                patchY = 1440 * ratio;
                spriteWidth = spriteWidthsF[stepIndex];
                spriteHeight = spriteHeightsF[stepIndex];
                spriteX = GameUtils.centerOffset(patchWidth, spriteWidth, 2.0f, patchX);
                spriteY = patchY + 15 * ratio + (patchHeight - 15 * ratio - spriteHeight) / 2.0f;
                spriteRegion = assets.m5nRegions[stepIndex];
                mainRegion = assets.gtwRRegion;
                stepCount = 1;
                break;
            case 6:
                if (stepIndex == 0) {
                    velocity = enterVelocity;
                    acceleration = enterAcceleration;

                    slideWidth = slideWidthD;
                    slideHeight = slideHeightD;

                    exitX = -slideWidth - slideGap;
                    enterMidX = GameUtils.computeScale(ratio, 1440, screenWidth, 2.0f);
                    slideX = exitX;
                    slideY = 1130 * ratio;
                }

                patchWidth = patchWidthsG[stepIndex];
                patchHeight = patchHeightsG[stepIndex];
                patchX = enterMidX + 320 * ratio + (1040 * ratio - patchWidth) / 2.0f;
                patchY = 1440 * ratio;
                spriteWidth = spriteWidthsG[stepIndex];
                spriteHeight = spriteHeightsG[stepIndex];
                spriteX = GameUtils.centerOffset(patchWidth, spriteWidth, 2.0f, patchX);
                spriteY = patchY + 15 * ratio + (patchHeight - 15 * ratio - spriteHeight) / 2.0f;
                spriteRegion = assets.m6nRegions[stepIndex];
                mainRegion = assets.gtwSRegion;
                stepCount = 1;
                break;
            case 7:
                if (stepIndex == 0) {
                    velocity = enterVelocity;
                    acceleration = enterAcceleration;

                    slideWidth = slideWidthD;
                    slideHeight = slideHeightD;

                    exitX = -slideWidth - slideGap;
                    enterMidX = GameUtils.computeScale(ratio, 1440, screenWidth, 2.0f);
                    slideX = exitX;
                    slideY = 1130 * ratio;
                }

                patchWidth = patchWidthsH[stepIndex];
                patchHeight = patchHeightsH[stepIndex];
                patchX = enterMidX + 320 * ratio + (1040 * ratio - patchWidth) / 2.0f;
                patchY = 1440 * ratio;
                spriteWidth = spriteWidthsH[stepIndex];
                spriteHeight = spriteHeightsH[stepIndex];
                spriteX = GameUtils.centerOffset(patchWidth, spriteWidth, 2.0f, patchX);
                spriteY = patchY + 15 * ratio + (patchHeight - 15 * ratio - spriteHeight) / 2.0f;
                spriteRegion = assets.m7nRegions[stepIndex];
                mainRegion = assets.gtwSRegion;
                stepCount = 1;
                break;
            // Type 99999 is the panel with two choice buttons
            case 99999:
                if (stepIndex == 0) {
                    velocity = enterVelocity;
                    acceleration = enterAcceleration;

                    slideWidth = slideWidthC;
                    slideHeight = slideHeightC;

                    exitX = -slideWidth - slideGap;
                    enterMidX = GameUtils.computeScale(ratio, 1440, screenWidth, 2.0f);
                    slideX = exitX;
                    slideY = 1130 * ratio;
                }

                patchWidth = patchWidthsI[stepIndex];
                patchHeight = patchHeightsI[stepIndex];
                patchX = enterMidX + 320 * ratio + (1040 * ratio - patchWidth) / 2.0f;
                patchY = 1440 * ratio;
                spriteWidth = spriteWidthsI[stepIndex];
                spriteHeight = spriteHeightsI[stepIndex];
                spriteX = GameUtils.centerOffset(patchWidth, spriteWidth, 2.0f, patchX);
                spriteY = patchY + 15 * ratio + (patchHeight - 15 * ratio - spriteHeight) / 2.0f;
                spriteRegion = assets.mRnRegions[stepIndex];
                mainRegion = assets.gtwARegion;
                stepCount = 1;
                // Prompt and button sizes use the capped ratio directly, without the 0.9 factor
                // applied to the arrays.
                promptWidth = 935 * ratio;
                promptHeight = 250 * ratio;
                promptX = patchX;
                // Places the prompt 30·ratio below the bottom of the patch, sharing its left edge.
                promptY = patchY - promptHeight - 30 * ratio;
                buttonOneWidth = 382 * ratio;
                buttonOneHeight = 184 * ratio;
                buttonTwoWidth = 306 * ratio;
                buttonTwoHeight = 147 * ratio;
                // Centres both buttons with a 70·ratio gap between them. At ratio 1: (935 − 382 −
                // 306 − 70) / 2 = 88.5, so button one starts 88.5 from the prompt's left edge and
                // button two starts 382 + 70 further right.
                buttonOneOffsetX = promptX + (promptWidth - buttonOneWidth - buttonTwoWidth - 70 * ratio) / 2.0f;
                buttonOneY = GameUtils.centerOffset(promptHeight, buttonOneHeight, 2.0f, promptY);
                buttonTwoOffsetX = buttonOneOffsetX + buttonOneWidth + 70 * ratio;
                buttonTwoY = GameUtils.centerOffset(promptHeight, buttonTwoHeight, 2.0f, promptY);
                // At step 0 slideX still equals exitX here, so these bounds lie off-screen until
                // update resets them when the slide reaches enterMidX.
                choiceOneBounds = new Rectangle(slideX + buttonOneOffsetX, buttonOneY, buttonOneWidth, buttonOneHeight);
                choiceTwoBounds = new Rectangle(slideX + buttonTwoOffsetX, buttonTwoY, buttonTwoWidth, buttonTwoHeight);
                break;
            default:
                break;
        }
    }

    /**
     * Like any libGDX batch drawing, this must run between batch.begin and batch.end. It draws
     * nothing while the scene is hidden or while the slide lies wholly left of x = 0. The
     * background comes first. During the bounce only the slide image is drawn. Otherwise the slide
     * is drawn, and once hasPatch is set so are the patch and the message, plus the prompt and
     * buttons in choice mode.
     */
    public void draw() {
        if (!visible || slideX <= -slideWidth) return;

        // Sets the batch colour; everything drawn afterwards uses this alpha.
        batch.setColor(tint.r, tint.g, tint.b, alpha);
        batch.draw(backgroundRegion, bg1X, backgroundY, backgroundWidth, backgroundHeight);

        if (bouncing) {
            // bounceScale multiplies both the x position and the width, so the squash and stretch
            // also shifts the image slightly sideways.
            batch.draw(mainRegion, (slideX + bounceOffset + 0) * bounceScale, slideY + 0, slideWidth * bounceScale, slideHeight);
        } else {
            batch.draw(mainRegion, 0 + slideX, 0 + slideY, slideWidth, slideHeight);
            if (hasPatch) {
                patch.draw(batch, patchX + slideX, patchY, patchWidth, patchHeight);
                batch.draw(spriteRegion, spriteX + slideX, spriteY, spriteWidth, spriteHeight);
                if (choiceMode) {
                    batch.draw(promptRegion, promptX + slideX, promptY, promptWidth, promptHeight);
                    if (choiceOnePressed) {
                        batch.draw(buttonOnePressedRegion, buttonOneOffsetX + slideX, buttonOneY, buttonOneWidth, buttonOneHeight);
                    } else {
                        batch.draw(buttonOneRegion, slideX + buttonOneOffsetX, buttonOneY, buttonOneWidth, buttonOneHeight);
                    }
                    if (choiceTwoPressed) {
                        batch.draw(buttonTwoPressedRegion, buttonTwoOffsetX + slideX, buttonTwoY, buttonTwoWidth, buttonTwoHeight);
                    } else {
                        batch.draw(buttonTwoRegion, slideX + buttonTwoOffsetX, buttonTwoY, buttonTwoWidth, buttonTwoHeight);
                    }
                }
            }
        }
    }

    /**
     * Resets every flag and timer for a new run, rebuilds the dialog patch and the background
     * geometry, then lays out step 0. The next update begins the entry wait. Calling it during a
     * running scene restarts the scene from the left.
     */
    protected void start(LevelScreen stage, int type) {
        alpha = 1;
        interactive = false;
        visible = active = true;
        bouncing = bounceUp = bounceTurn = bounceDown = bounceRebound = bounceSettle = false;
        entryFrames = 0;
        this.stage = stage;
        bounceOffset = idleTimer = 0.0f;
        entering = true;
        exiting = hasPatch = false;
        sceneType = type;
        stepIndex = 0;
        holdTimer = 0.0f;
        holdPending = false;
        float ratio = screenHeight / 2560.0f;
        if (ratio > 1) ratio = 1;
        // The patch region is split with 105-pixel left, right and top borders and a 115-pixel
        // bottom. The setters then rescale the drawn border and middle sizes by ratio, so the
        // corners shrink with the screen.
        patch = new NinePatch(assets.gtwSbRegion, 105, 105, 105, 115);
        patch.setLeftWidth(105 * ratio);
        patch.setRightWidth(105 * ratio);
        patch.setMiddleWidth(12 * ratio);
        patch.setTopHeight(105 * ratio);
        patch.setBottomHeight(115 * ratio);
        patch.setMiddleHeight(20 * ratio);

        choiceMode = false;
        choiceOnePressed = choiceTwoPressed = false;
        linkPending = nextPending = false;
        backgroundRegion = assets.gtwBg1Region;
        backgroundY = 0 * ratio;
        backgroundWidth = 852 * ratio;
        backgroundHeight = 2348 * ratio;
        // Centres a background whose width is 0.75 of the screen height. For a 1440 × 2560 screen:
        // 2560 × 0.75 = 1920, and (1920 − 1440) / 2 = 240, so bg1X = −240.
        bg1X = -(screenHeight / (1000.0f / 750.0f) - screenWidth) / 2.0f;
        Gdx.app.log("GTW", "bg1CurrentPosX: " + bg1X);
        bgShift = (962 * ratio);
        bg2X = screenWidth + (screenHeight / (1000.0f / 750.0f) - screenWidth) / 2.0f - bgShift;
        Gdx.app.log("GTW", "bg2CurrentPosX: " + bg2X);
        // choiceMode is set before the layout because update and the input methods read it from
        // the first frame on.
        if (type != 99999) {
            layoutStep(type, stepIndex);
        } else {
            choiceMode = true;
            layoutStep(99999, stepIndex);
        }
        // Clears presses so a finger already down when the scene starts cannot trigger an action
        // on release.
        pressed = choiceOnePressed = choiceTwoPressed = false;
    }

    /**
     * Drops any held press, so the next onRelease produces no action.
     */
    protected void clearInput() {
        pressed = choiceOnePressed = choiceTwoPressed = false;
    }

    /**
     * Begins the exit: input is disabled, the patch is hidden and the exit speed is loaded, and
     * update then slides the panel to exitX. Types 0 to 3 each set their own done flag and choice
     * mode sets doneChoice; every call ends by saving AppContext.config.saveData.
     */
    protected void finish() {
        interactive = false;
        exiting = true;
        hasPatch = false;
        velocity = exitVelocity;
        acceleration = exitAcceleration;
        stage.startTimer(0.3f);

        switch (sceneType) {
            case 0:
                AppContext.config.doneType0=true;
                break;
            case 1:
                AppContext.config.doneType1=true;
                break;
            case 2:
                AppContext.config.doneType2=true;
                break;
            case 3:
                AppContext.config.doneType3=true;
                break;
            default:
                break;
        }
        if (choiceMode) {
            AppContext.config.doneChoice=true;
        }
        AppContext.save(AppContext.config.saveData);
    }

    /**
     * Completes a press begun in onTouch: only a flag set by an earlier touch counts, and it
     * becomes a pending action for the next update. If both choice flags were set, button one
     * wins.
     */
    protected void onRelease() {
        if (!interactive) return;
        if (!choiceMode) {
            if (pressed) {
                pressed = false;
                advancePending = true;
            }
        } else {
            if (choiceOnePressed) {
                choiceOnePressed = false;
                linkPending = true;
            } else if (choiceTwoPressed) {
                choiceTwoPressed = false;
                nextPending = true;
            }
        }
    }

    /**
     * Ignored until the post-bounce hold sets interactive. In normal mode any point inside the
     * screen rectangle counts. In choice mode only the two button rectangles count, with button
     * one checked first.
     */
    protected void onTouch(float x, float y) {
        if (!interactive) return;
        if (!choiceMode) {
            if (screenRect.contains(x, y)) {
                pressed = true;
                soundPlayer.stop();
                soundPlayer.play(0.9f);
            }
        } else {
            if (choiceOneBounds.contains(x, y)) {
                choiceOnePressed = true;
                soundPlayer.stop();
                soundPlayer.play(0.9f);
            } else if (choiceTwoBounds.contains(x, y)) {
                choiceTwoPressed = true;
                soundPlayer.stop();
                soundPlayer.play(0.9f);
            }
        }
    }

    /**
     * Each call handles exactly one stage and returns, in this priority order: entry, bounce,
     * hold, exit, link request, choice-two advance, tap advance, then idle timing. The stage flags
     * are therefore exclusive in effect. Nothing runs while active is false.
     */
    protected void update(float deltaTime) {
        if (!active) return;
        if (entering) {
            // The slide stays put for the first six calls after start; it moves from the seventh
            // call onward.
            if (entryFrames > 5) {
                velocity += acceleration * deltaTime;
                slideX += velocity * deltaTime;
                // Snaps to enterMidX so an overshoot in a long frame cannot leave the panel past
                // its rest point.
                if (slideX >= enterMidX) {
                    slideX = enterMidX;
                    if (choiceMode) {
                        // Recomputes the button bounds at the rest x so touches match the drawn
                        // buttons; layoutStep built them while slideX was still exitX.
                        choiceOneBounds.set(slideX + buttonOneOffsetX, buttonOneY, buttonOneWidth, buttonOneHeight);
                        choiceTwoBounds.set(slideX + buttonTwoOffsetX, buttonTwoY, buttonTwoWidth, buttonTwoHeight);
                    }
                    entering = false;
                    bouncing = true;
                    bounceUp = true;
                    bounceTurn = bounceDown = bounceRebound = bounceSettle = false;
                    bounceOffset = 0;
                    bounceScale = 1.0f;
                    bounceStartVelocity = velocity;
                    // Gravity is −v²/0.3, so the offset rises exactly v² / (2 · v²/0.3) = 0.15
                    // before the speed reaches zero, whatever the arrival speed.
                    gravity = -(bounceStartVelocity * bounceStartVelocity) / 0.3f;
                    stage.startTimer(0.05f);
                }
                Gdx.graphics.requestRendering();
                return;
            } else {
                entryFrames++;
                Gdx.graphics.requestRendering();
                return;
            }
        }
        if (bouncing) {
            if (bounceUp) {
                if (!bounceTurn) {
                    velocity += gravity * deltaTime;
                    bounceOffset += velocity * deltaTime;
                    if (velocity <= 0) {
                        velocity = 0.0f;
                        // Snaps to the analytic peak of 0.15 so frame-time error cannot accumulate
                        // between phases.
                        bounceOffset = 0.15f;
                        bounceTurn = true;
                        bounceTimer = 0;
                    }
                } else {
                    bounceTimer += deltaTime;
                    // Shrinks the scale by 0.2 per second during the 0.05 s pause, about 0.01 in
                    // total, with a floor of 0.99.
                    bounceScale -= 0.19999981f * deltaTime;
                    if (bounceScale < 0.99f) bounceScale = 0.99f;
                    if (bounceTimer >= 0.05f) {
                        bounceUp = false;
                        bounceDown = true;
                        bounceTurn = false;
                        // Down phase: half the arrival speed in reverse, with gravity v²/0.5. The
                        // offset therefore travels 0.25 down, from 0.15 to −0.1.
                        velocity = -(bounceStartVelocity * 0.5f);
                        gravity = -(velocity * velocity) / -0.5f;
                        // −velocity / gravity is the phase duration, so bounceScale grows by 0.02
                        // over the phase, from 0.99 to the 1.01 cap.
                        bounceStep = 0.01999998f / (-velocity / gravity);
                    }
                }
            } else if (bounceDown) {
                if (!bounceTurn) {
                    velocity += gravity * deltaTime;
                    bounceOffset += velocity * deltaTime;
                    bounceScale += bounceStep * deltaTime;
                    if (bounceScale > 1.01f) bounceScale = 1.01f;
                    if (velocity >= 0) {
                        velocity = 0.0f;
                        bounceOffset = -0.1f;
                        bounceTurn = true;
                        bounceTimer = 0;
                    }
                } else {
                    bounceTimer += deltaTime;
                    if (bounceTimer >= 0.05f) {
                        bounceDown = false;
                        bounceRebound = true;
                        bounceTurn = false;
                        // Rebound phase: 0.3 of the arrival speed with gravity −v²/0.3 lifts the
                        // offset 0.15, from −0.1 to 0.05.
                        velocity = bounceStartVelocity * 0.3f;
                        gravity = -(velocity * velocity) / 0.3f;
                        // Negative step, so the scale drops 0.015 over the phase, from 1.01 to the
                        // 0.995 floor.
                        bounceStep = -0.014999986f / (-velocity / gravity);
                    }
                }
            } else if (bounceRebound) {
                if (!bounceTurn) {
                    velocity += gravity * deltaTime;
                    bounceOffset += velocity * deltaTime;
                    bounceScale += bounceStep * deltaTime;
                    if (bounceScale < 0.995f) bounceScale = 0.995f;
                    if (velocity <= 0) {
                        velocity = 0.0f;
                        bounceOffset = 0.05f;
                        bounceTurn = true;
                        bounceTimer = 0;
                    }
                } else {
                    bounceTimer += deltaTime;
                    if (bounceTimer >= 0.05f) {
                        bounceRebound = false;
                        bounceSettle = true;
                        bounceTurn = false;
                        // Settle phase: a quarter of the arrival speed downward with gravity
                        // v²/0.1 moves the offset 0.05, from 0.05 back to 0, while the scale rises
                        // 0.005 to 1.
                        velocity = bounceStartVelocity * -0.25f;
                        gravity = -(velocity * velocity) / -0.1f;
                        bounceStep = 0.004999995f / (-velocity / gravity);
                    }
                }
            } else if (bounceSettle) {
                velocity += gravity * deltaTime;
                bounceOffset += velocity * deltaTime;
                bounceScale += bounceStep * deltaTime;
                if (bounceScale > 1.0f) bounceScale = 1.0f;
                if (velocity >= 0) {
                    bounceOffset = 0.0f;
                    velocity = 0.0f;
                    bounceScale = 1.0f;
                    bouncing = false;
                    bounceSettle = false;
                    // Hands over to the half-second hold before the message and input appear.
                    holdPending = true;
                }
            }
            Gdx.graphics.requestRendering();
            return;
        }
        if (holdPending) {
            holdTimer += deltaTime;
            // After 0.5 s the patch and message become visible and touches are accepted.
            if (holdTimer >= 0.5f) {
                holdPending = false;
                hasPatch = true;
                interactive = true;
            }
            return;
        }
        if (exiting) {
            velocity += acceleration * deltaTime;
            slideX += velocity * deltaTime;
            // Stops at exitX, hides the scene and releases the stage's input lock and transition
            // flag so the stage can continue.
            if (slideX <= exitX) {
                slideX = exitX;
                exiting = active = visible = false;
                stage.inputLocked = false;
                stage.statsOpen = false;
            }
            Gdx.graphics.requestRendering();
            return;
        }
        if (linkPending) {
            linkPending = false;

            // Button one asks the platform API to open the app page. The scene stays where it is
            // and input remains enabled.
            screen.gameServices.getDatabase().linkToGoogleAppPage();

            Gdx.graphics.requestRendering();
            return;
        }
        if (nextPending) {
            nextPending = false;
            // Button two advances like a tap. With stepCount 1 in choice mode, this always calls
            // finish.
            stepIndex++;
            if (stepIndex >= stepCount) {
                finish();
                idleTimer = 0;
            } else {
                layoutStep(sceneType, stepIndex);
            }
            Gdx.graphics.requestRendering();
            return;
        }
        if (advancePending) {
            advancePending = false;
            // In choice mode this flag is only cleared; steps there advance through nextPending.
            if (!choiceMode) {
                stepIndex++;
                if (stepIndex >= stepCount) {
                    finish();
                    idleTimer = 0;
                } else {
                    layoutStep(sceneType, stepIndex);
                    idleTimer = 0;
                }
            }
            Gdx.graphics.requestRendering();
            return;
        }
        // Normal mode advances on its own after five seconds without input. A new step restarts
        // the count; the last step calls finish.
        if (!choiceMode) {
            idleTimer += deltaTime;
            if (idleTimer > 5.0f) {
                stepIndex++;
                if (stepIndex >= stepCount) {
                    finish();
                    idleTimer = 0;
                    Gdx.graphics.requestRendering();
                } else {
                    layoutStep(sceneType, stepIndex);
                    idleTimer = 0;
                }
            }
        }
        Gdx.graphics.requestRendering();
    }
}
