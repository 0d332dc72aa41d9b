/*
 * Drives a screen that turns touches and back presses into pending flags, fires delayed sounds,
 * advances the simulation in fixed slices and then draws a level layer with an optional camera
 * shake and grayscale frame-buffer pass. Input goes to whichever overlay panel is shown; with no
 * panel open, a touch hit-tests the button rectangles and records one pending choice, which a back
 * press can later undo. The start*Entry methods prepare a grow-to-120% scale animation, and some
 * of them also arm a timer that render checks every frame. updateDigitDisplay turns four session
 * counters into two-digit glyph indices and x positions. render reads mapLayer and gameWorld on
 * every drawn frame, so both must be set before the first frame.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.Viewport;
import game.support.layout.util.GameUtils;

import java.util.Objects;

/**
 * Almost all state lives in flag and timer fields: input and start methods set them, and render
 * consumes and clears them frame by frame, so the order of those calls decides what gets drawn and
 * which timers fire.
 */
final class AnimatedSprite extends BaseMenuScreen implements Pool.Poolable {

    // Width of each digit glyph, indexed by the digit
    private static final float[] FRAME_SCALES = {0.17f,0.12f,0.17f,0.17f,0.17f,0.17f,0.17f,0.175f,0.17f,0.17f};

    private static final float STAGGER_GAP = 0.016f; // gap between the two digits of a panel

    private float offsetX;
    private boolean pendingRelease;
    private float offsetY;
    private boolean phaseFlagB;
    private boolean introDone;
    private float expandWidth;
    /**
     * Filled by computeDigits with the least significant digit at index 0, so 407 is stored as {7,
     * 0, 4}.
     */
    private int[] digits;
    private float expandHeight;
    private float expandAlpha;
    private float fadeTimer;
    private float centerX;
    protected boolean mirrorFirst;
    private float fadeSpeed;
    private float centerY;
    protected int frameIndexFirstLeft;
    private float cornerX;
    protected int frameIndexFirstRight;
    private boolean outroDone;
    private float cornerY;
    protected float firstLeftX;
    private float outroTimer;
    /**
     * Set by a button touch and cleared by handleBackAction, which then acts on whichever single
     * choice flag is set.
     */
    protected boolean pendingMenuAction;
    private float bounceHeight;
    protected float firstRightX;
    protected boolean pendingStart;
    private float bounceSpeed;
    protected float baseY;
    protected boolean markedForRemoval;
    private float bounceAlpha;
    protected boolean mirrorSecond;
    protected boolean isStunned;
    protected boolean animationActive;
    protected int frameIndexSecondLeft;
    protected boolean renderRequested;
    protected boolean isSelected;
    protected boolean finishedPhaseA;
    protected int frameIndexSecondRight;
    protected boolean isCharging;
    protected boolean centerEntryActive;
    protected float secondLeftX;
    protected boolean pendingStateChange;
    protected boolean rightEntryActive;
    protected float secondRightX;
    boolean frameSkipped;
    protected boolean pendingSelectFirst;
    protected boolean bottomEntryActive;
    protected boolean mirrorThird;
    protected boolean pendingSelectSecond;
    protected boolean timedEntryActive;
    protected int frameIndexThirdLeft;
    protected boolean pendingSelectThird;
    protected boolean secondaryEntryActive;
    protected int frameIndexThirdRight;
    protected boolean pendingSelectFourth;
    protected boolean pendingSelectFifth;
    /**
     * Holds the size of the last slice that render passed to updateFrame during sub-stepping.
     */
    private float stepDelta;
    protected boolean lowerEntryActive;
    protected float thirdLeftX;
    protected World gameWorld;
    protected boolean cornerEntryActive;
    protected float thirdRightX;
    protected boolean topEntryActive;
    protected boolean mirrorFourth;
    protected LevelState mapLayer;
    protected boolean extraEntryActive;
    protected int frameIndexFourthLeft;
    protected boolean exitPending;
    protected int frameIndexFourthRight;
    private float menuCheckY;
    protected boolean isHovering;
    protected float fourthLeftX;
    protected boolean isPressed;
    protected float fourthRightX;
    private float velocityX;
    protected boolean finished;
    private boolean secondPass;
    private float[] pathPoints;
    protected float accumX;
    private float[] digitTimes;
    /**
     * Despite the name, this holds the touch x in world units after unprojection, and it is passed
     * as the x argument to every panel's touchDown.
     */
    protected float timeScale;
    protected boolean dirty4;
    protected float offsetX2;
    /**
     * Touch y in world units, written together with timeScale by handleTouchDown.
     */
    protected float touchY;
    protected float offsetY2;
    private float heightSide;
    private float[] scaleHeights;
    protected OrthographicCamera camera3;
    protected float currentWidth;
    protected Viewport viewport2;
    protected float peakScaleX;
    protected float currentHeight;
    protected boolean isStaticMode;
    protected float peakScaleY;
    /**
     * Written at the start of render and again just before renderFrame, so after a drawn frame it
     * holds the time just before renderFrame.
     */
    long lastFrameTime;
    protected boolean animating;
    protected float scaleSpeedX;
    protected boolean isPhaseB;
    protected float heightSpeed;
    protected float animScale;
    protected boolean blinking;
    protected int levelType;
    private float autoSaveTimer;
    private boolean autoSaveDone;
    private boolean hasExitStarted;
    protected boolean inputEnabled;
    private float anchorX;
    private boolean firstPhaseActive;
    private float anchorY;
    private boolean fadeDone;
    /**
     * Only ever counts up to one second and then drops back to exactly 0, rather than carrying the
     * extra time over.
     */
    float elapsedTime = 0f;
    boolean renderEnabled = true;
    /**
     * Time still to simulate in the current render call; it counts down in slices of at most 0.02
     * s.
     */
    private float remainingDelta = 0f;
    protected GameApp game;
    private float baseBounce;
    private float baseHeight2;
    private float widthLeft;
    private float heightLeft;
    private float widthRight;
    private float heightRight;
    private float widthTimed;
    private float heightTimed;
    private float widthLower;
    private float heightLower;
    private float widthCorner;
    private float heightCorner;
    private float widthWide;
    private float heightWide;
    private float widthExtra;
    private float heightExtra;
    private float drawX2;
    private float drawY2;
    private float drawY3;
    private float drawY4;
    /**
     * Outer hit area: the five button rectangles below it are tested only when the touch also lies
     * inside this one.
     */
    protected Rectangle startButtonBounds;
    protected Rectangle pauseButtonBounds;
    protected Rectangle soundButtonBounds;
    protected Rectangle musicButtonBounds;
    protected Rectangle helpButtonBounds;
    protected Rectangle exitButtonBounds;
    protected CanadaMinigameActor effectPrimary;
    protected SecondaryPanel effectSecondary;
    protected LevelEndPanel effectTertiary;
    protected PlayButtonPanel attackEffect;
    protected QuinaryPanel effectQuinary;
    protected PrizeSpinPanel dodgeEffect;
    protected BounceButton effectSeptenary;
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
    protected BouncingCardView effectOctonary;
    private com.badlogic.gdx.p.b_2 soundG;
    private com.badlogic.gdx.p.b_2 soundH;
    private com.badlogic.gdx.p.b_2 soundC;
    private com.badlogic.gdx.p.b_2 soundD;
    private com.badlogic.gdx.p.b_2 soundE;
    private com.badlogic.gdx.p.b_2 soundF;
    private PolygonRegion flashRegion;

    /**
     * Starts the grow animation from the widthLeft and heightLeft base size and arms the timer
     * that makes render stop soundG and call b(0.9f) once fadeTimer reaches 0.5 s.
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
     * that render stops soundC and calls b(0.9f) after 0.5 s, unless firstPhaseActive is also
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
        if (panelOpen) {
        
            // Panels are checked in a fixed priority order, and the octonary panel counts only
            // when dirty is false; only the first match gets onBack.
            if (!this.dirty && octonaryShown) effectOctonary.onBack();
            else if (septenaryShown) effectSeptenary.onBack();
            else if (primaryShown) effectPrimary.onBack();
            else if (secondaryShown) effectSecondary.onBack();
            else if (tertiaryShown) {
                // Once the results are shown, back goes to window in dirty mode and to dodgeEffect
                // otherwise, instead of to the panel itself; the same rule repeats for the attack
                // and quinary branches.
                if (resultsShown) {
                    if (this.dirty) window.onBack();
                    else dodgeEffect.onBack();
                } else {
                    effectTertiary.onBack();
                }
            } else if (attackShown) {
                if (resultsShown) {
                    if (this.dirty) window.onBack();
                    else dodgeEffect.onBack();
                } else {
                    attackEffect.onBack();
                }
            } else if (quinaryShown) {
                if (resultsShown) {
                    if (this.dirty) window.onBack();
                    else dodgeEffect.onBack();
                } else {
                    effectQuinary.onBack();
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
        if (panelOpen) {
            if (!this.dirty && octonaryShown) { effectOctonary.touchDown(timeScale, touchY); return true; }
            if (septenaryShown) { effectSeptenary.touchDown(timeScale, touchY); return true; }
            if (primaryShown) { effectPrimary.touchDown(timeScale, touchY); return true; }
            if (secondaryShown) { effectSecondary.touchDown(timeScale, touchY); return true; }
    
            if (tertiaryShown) {
                if (resultsShown) {
                    if (this.dirty) {
                            // The results window in dirty mode takes coordinates from viewport, so
                            // the touch is unprojected again and timeScale and touchY are
                            // overwritten before window gets them.
                            touchPoint2.set(screenX, screenY, 0);
                            viewport.unproject(touchPoint2);
                            timeScale = touchPoint2.x;
                            touchY = touchPoint2.y;
                            window.touchDown(timeScale, touchY);
                    } else dodgeEffect.touchDown(timeScale, touchY);
    
                    return true;
                } else {
                    effectTertiary.touchDown(timeScale, touchY);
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
                            window.touchDown(timeScale, touchY);
                    } else dodgeEffect.touchDown(timeScale, touchY);
                    return true;
                } else {
                    attackEffect.touchDown(timeScale, touchY);
                    return true;
                }
            }
    
            if (quinaryShown) {
                if (resultsShown) {
                    if (this.dirty) {
                            touchPoint2.set(screenX, screenY, 0);
                            viewport.unproject(touchPoint2);
                            timeScale = touchPoint2.x;
                            touchY = touchPoint2.y;
                            window.touchDown(timeScale, touchY);
                    } else dodgeEffect.touchDown(timeScale, touchY);
    
                    return true;
                } else {
                    effectQuinary.touchDown(timeScale, touchY);
                    return true;
                }
            }
        } else {
            // A touch outside startButtonBounds falls through to return false even if it lies
            // inside one of the inner rectangles.
            if (startButtonBounds.contains(timeScale, touchY)) {
                if (pauseButtonBounds.contains(timeScale, touchY)) {
                    pendingMenuAction = true;
                    pendingStart = true;
                    // Every button hit stops soundA and calls b(0.7f) before returning; the pause
                    // button alone sets its flag without calling a slot layout.
                    soundA.stop();
                    soundA.b(0.7f);
                    return true;
                }
                if (soundButtonBounds.contains(timeScale, touchY)) {
                    pendingMenuAction = true;
                    markedForRemoval = true;
                    layoutFirstSlot(true);
                    soundA.stop();
                    soundA.b(0.7f);
                    return true;
                }
                if (musicButtonBounds.contains(timeScale, touchY)) {
                    pendingMenuAction = true;
                    isStunned = true;
                    layoutSecondSlot(true);
                    soundA.stop();
                    soundA.b(0.7f);
                    return true;
                }
                if (helpButtonBounds.contains(timeScale, touchY)) {
                    pendingMenuAction = true;
                    isSelected = true;
                    layoutThirdSlot(true);
                    soundA.stop();
                    soundA.b(0.7f);
                    return true;
                }
                if (exitButtonBounds.contains(timeScale, touchY)) {
                    pendingMenuAction = true;
                    isCharging = true;
                    layoutFourthSlot(true);
                    soundA.stop();
                    soundA.b(0.7f);
                    return true;
                }
            }
        }
        // Reached when no panel or button accepted the touch.
        return false;
    }
    /**
     * After resultsShown is set, back presses and touches for the tertiary, attack and quinary
     * panels go to dodgeEffect or window instead of the panel.
     */
    protected void showResults() {
        resultsShown = true;
        dodgeEffect.show();
    }

    /**
     * Replaces digits with a new array on every call, holding the counter's digits least
     * significant first.
     */
    protected void computeDigits() {
        int num = AppContext.session.counterValue;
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

        int valueFirst = AppContext.session.countFirst;
        // A count of 150 becomes 99 (glyphs 9 and 9), and 47 gives a tens index of 4 and a ones
        // index of 7.
        if (valueFirst > 99) valueFirst = 99;
        frameIndexFirstLeft = valueFirst / 10;                  // Tens digit (0-9)
        frameIndexFirstRight = valueFirst % 10;                  // Ones digit (0-9)

        int valueSecond = AppContext.session.countSecond;
        if (valueSecond > 99) valueSecond = 99;
        frameIndexSecondLeft = valueSecond / 10;
        frameIndexSecondRight = valueSecond % 10;

        int valueThird = AppContext.session.countThird;
        if (valueThird > 99) valueThird = 99;
        frameIndexThirdLeft = valueThird / 10;
        frameIndexThirdRight = valueThird % 10;

        int valueFourth = AppContext.session.countFourth;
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
            firstRightX = GameUtils.computeX(
                0.5f,
                frameScale[frameIndexFirstRight],
                2f,
                drawX2 + 0.8f
            );
        } else {
            // Both digits visible - left (tens) and right (ones)
            firstLeftX = GameUtils.computeX(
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
            secondRightX = GameUtils.computeX(
                0.5f,
                frameScale[frameIndexSecondRight],
                2f,
                drawY2 + 0.8f
            );
        } else {
            secondLeftX = GameUtils.computeX(
                0.5f - frameScale[frameIndexSecondLeft] - STAGGER_GAP,
                frameScale[frameIndexSecondRight],
                2f,
                drawY2 + 0.8f
            );
            secondRightX = secondLeftX + frameScale[frameIndexSecondLeft] + STAGGER_GAP;
        }

        // ===== PANEL 3 =====
        if (mirrorThird) {
            thirdRightX = GameUtils.computeX(
                0.5f,
                frameScale[frameIndexThirdRight],
                2f,
                drawY3 + 0.8f
            );
        } else {
            thirdLeftX = GameUtils.computeX(
                0.5f - frameScale[frameIndexThirdLeft] - STAGGER_GAP,
                frameScale[frameIndexThirdRight],
                2f,
                drawY3 + 0.8f
            );
            thirdRightX = thirdLeftX + frameScale[frameIndexThirdLeft] + STAGGER_GAP;
        }

        // ===== PANEL 4 =====
        if (mirrorFourth) {
            fourthRightX = GameUtils.computeX(
                0.5f,
                frameScale[frameIndexFourthRight],
                2f,
                drawY4 + 0.8f
            );
        } else {
            fourthLeftX = GameUtils.computeX(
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
     * unless frameSkipped is set and only if renderRequested is set, the layer draw followed by
     * renderFrame.
     */
    @Override
    public void render(float delta) {
        fpsLogger.log();
        lastFrameTime = TimeUtils.nanoTime();
        // volumeLevel counts up by delta while purchasing is set; once it reaches baseVolume, the
        // flag is cleared and soundB is stopped and given b(0.5f), once.
        if (this.purchasing) {
            volumeLevel += delta;
            if (volumeLevel >= baseVolume) {
                this.purchasing = false;
                soundB.stop();
                soundB.b(0.5f);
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
                    soundG.b(0.9f);
                }
            } else if (fadeDone) {
                if (fadeTimer >= 0.5f) {
                    hasExitStarted = false;
                    fadeDone = false;
                    soundC.stop();
                    soundC.b(0.9f);
                }
            } else if (pendingRelease) {
                if (fadeTimer >= 0.5f) {
                    hasExitStarted = false;
                    pendingRelease = false;
                    soundH.stop();
                    soundH.b(0.9f);
                }
            } else if (phaseFlagB) {
                if (fadeTimer >= 0.5f) {
                    hasExitStarted = false;
                    phaseFlagB = false;
                    soundD.stop();
                    soundD.b(0.9f);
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
                soundE.b(0.9f);
            }
        }

        // Fires after only 0.1 s, and it is armed by startRightEntry together with outroTimer = 0.
        if (outroDone) {
            outroTimer += delta;
            if (outroTimer >= 0.1f) {
                outroDone = false;
                soundF.stop();
                soundF.b(0.6f);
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
        if (renderRequested) {
                LevelState layer = mapLayer;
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
                if (layer.transitioning && !layer.rippleActive) {
                    Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
                }

                // Clears the bound target: the frame buffer during a ripple, the screen otherwise.
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                if (layer.transitioning) {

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
                            layer.transitioning = false;

                        }
                    }

                    if (layer.transitioning) {
                        // The offset has length effectDuration along the burst's fixed angle, so
                        // the camera moves back toward centre along one line as it decays.
                        layer.shakeOffsetX = layer.effectDuration * (float)Math.cos(layer.effectTimer);
                        layer.shakeOffsetY = layer.effectDuration * (float)Math.sin(layer.effectTimer);

                        layer.camera.position.set(layer.centerX + layer.shakeOffsetX, layer.centerY +
                            layer.shakeOffsetY, 0);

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
                if (movementEnd.panelOpen && !movementEnd.dirty4) {
                    layer.normalShader.setUniformf("grayscale", 0f);
                }

                // Draws only the cache entry whose id is stored in lastIndex.
                layer.spriteCache.draw(layer.lastIndex);
                layer.spriteCache.end();

                LevelState world = mapLayer;
                world.scene.draw();
                // effectActive stays set for as long as the shake runs, and it is cleared on the
                // first frame after transitioning ends.
                if (world.effectActive) {
                    world.batch.setProjectionMatrix(world.camera.combined);
                    if (!world.transitioning) {
                        world.effectActive = false;

                    }

                }

                world.batch.begin();
                // Every sprite in this batch pass is tinted with savedAlpha.
                world.batch.setColor(1, 1, 1, world.savedAlpha);

                AnimatedSprite movementEnd2 = world.state;

                if (movementEnd2.panelOpen && !movementEnd2.dirty4) {
                    world.normalShader.setUniformf("grayscale", 0f);
                }

                World world6 = world.world;
                world.count = world6.cells.size;

                // Tokens are refreshed and drawn only when the world has cells and gravity is off.
                if (world.count > 0 && !world6.gravityOn) {

                    // The loop counter is the layer's loopIndex field, not a local variable, so
                    // after the loop it holds count.
                    for (world.loopIndex = 0; world.loopIndex < world.count; world.loopIndex++) {
                        Token token = world.world.cells.get(world.loopIndex);
                        Objects.requireNonNull(token.world.gameState);
                        // Each token refreshes the 2×2 block of grid cells whose top-left corner
                        // is at its gridIndex and cellIndex, so both indices plus one must be
                        // inside cellGrid.
                        token.world.cellGrid.get(token.gridIndex).get(token.cellIndex).refresh();
                        token.world.cellGrid.get(token.gridIndex).get(token.cellIndex + 1).refresh();
                        token.world.cellGrid.get(token.gridIndex + 1).get(token.cellIndex).refresh();
                        token.world.cellGrid.get(token.gridIndex + 1).get(token.cellIndex + 1).refresh();
                        // A token's body sprite is drawn only after hasSwapped is set, although
                        // its cells are refreshed either way.
                        if (token.hasSwapped) {
                            token.bodySprite.draw(token.batch);
                        }
                    }
                    world.batch.flush();
                }

                World ownWorld = gameWorld;
                // This screen's own gameWorld frame is drawn, and the batch flushed, only in fixed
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

        ((com.badlogic.gdx.backends.android.j)Gdx.graphics).n();

    }


    protected void getScoreText() {
        Integer.toString(AppContext.session.scoreValue);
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
}
