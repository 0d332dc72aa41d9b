/*
 * Shows and animates a modal confirmation panel in one of three modes: owner sprite, stack screen
 * or slot screen. A showFor call fixes the mode, computes the layout and resets state, and
 * resetState then starts the panel falling from restPosition toward baseY. When it lands, update
 * runs a four-leg squash-and-stretch bounce through offsetY and scale, makes the panel
 * interactable and keeps the badge and arrow pulsing. handleTap and cancelPress turn presses into
 * closeRequested or openRequested. update answers these either by dismissing the parent and
 * exiting, or by fading out and releasing the parent's busy flag, while render draws whatever the
 * shared fields hold.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * Confirmation panel that drops in from the top, bounces into place and pulses its controls.
 */
final class BouncingCardView {

    /**
     * Length in seconds of the linear fade from alpha 1 to 0; with delta 0.016 each step removes
     * 0.08, so the fade takes about 13 updates.
     */
    protected static final float CLOSING_DURATION = 0.2f;
    /**
     * Hold time in seconds at each extreme of the bounce before the next leg starts; the first
     * leg's scale shrink also runs only this long.
     */
    protected static final float SQUEEZE_DURATION = 0.05f;

    /**
     * Scale floor while squashed on impact; shrinking at about 1 per second for the 0.05 s hold,
     * scale reaches 0.95 right as the hold ends.
     */
    private static final float SQUEEZE_SCALE = 0.95f;
    /**
     * Stretch reached exactly at the top of the rebound, because scaleStep is derived from the
     * rebound's duration.
     */
    private static final float SQUEEZE_SCALE_IN = 1.05f;
    /**
     * Scale reached at the bottom of the smaller downward leg.
     */
    private static final float SQUEEZE_SCALE_SLIDE = 0.98f;
    /**
     * Final scale at rest, also the clamp for the settle leg.
     */
    private static final float SQUEEZE_SCALE_END = 1f;

    /**
     * Caches the batch, the texture regions and the sound from app.assets; no mode flag is set
     * here, so render draws nothing until one of the showFor calls runs.
     */
    protected BouncingCardView(WorldGame app) {
        context = app;
        assets = app.assets;
        batch = app.spriteBatch;
        tint = batch.getColor();
        backgroundRegion = assets.rewardTitleRegion;
        labelRegion = assets.rewardBackgroundRegion;
        iconRegion = assets.rewardExitUnpressedRegion;
        iconAltRegion = assets.rewardExitPressedRegion;
        badgeRegion = assets.rewardThumbnailRegion;
        altBadgeRegion = assets.rewardThumbnailPressedRegion;
        closeRegion = assets.gxwTxtRegion;
        arrowRegion = assets.gxwIcRegion;
        feedback = assets.bSound;
    }

    /**
     * Only one branch draws: owner mode uses world-unit layout and world height, stack and slot
     * modes use the pixel layout from computeLayoutStack; posY starts above the top edge, so
     * nothing shows until the drop brings it below.
     */
    public void render() {
        if (ownerMode) {
            if (visible && posY < worldHeight) {
                if (bouncing) {
                    // While bouncing, heights and vertical positions follow the squash scale
                    batch.setColor(tint.r, tint.g, tint.b, alpha);
                    batch.draw(backgroundRegion, 0f, posY + offsetY, bgDrawWidth, bgDrawHeight * scale);
                    batch.draw(labelRegion, 0f + labelX, (posY + offsetY + labelOffsetY) * scale, labelWidth, labelHeight * scale);
                    batch.draw(iconRegion, 0f + iconX, (posY + offsetY + iconY) * scale, iconWidth, iconHeight * scale);
                    batch.draw(badgeRegion, 0f + bodyX, (posY + offsetY + bodyY) * scale, bodyWidth, bodyHeight * scale);
                    batch.draw(arrowRegion, 0f + arrowX, (posY + offsetY + arrowY) * scale, arrowWidth, arrowHeight * scale);
                    batch.draw(closeRegion, 0f + closeX, (posY + offsetY + closeY) * scale, closeWidth, closeHeight * scale);
                } else {
                    batch.setColor(tint.r, tint.g, tint.b, alpha);
                    // Off the bounce, offsetY and scale are ignored and every part keeps its
                    // unscaled rest size relative to posY.
                    batch.draw(backgroundRegion, 0f, posY, bgDrawWidth, bgDrawHeight);
                    batch.draw(labelRegion, 0f + labelX, posY + labelOffsetY, labelWidth, labelHeight);
                    // A held main button swaps in the pressed icon while the badge keeps pulsing;
                    // a held dismiss area instead draws the alternate badge at its fixed size,
                    // since update skips the badge pulse while dismissRequested is set.
                    if (pressedButton) {
                        batch.draw(iconAltRegion, 0f + iconX, iconY + posY, iconWidth, iconHeight);
                        batch.draw(badgeRegion, bodyX + 0f + slideOffsetX, posY + bodyY + slideOffsetY, slideWidth, slideHeight);
                    } else if (dismissRequested) {
                        batch.draw(iconRegion, 0f + iconX, iconY + posY, iconWidth, iconHeight);
                        batch.draw(altBadgeRegion, 0f + bodyX, posY + bodyY, bodyWidth, bodyHeight);
                    } else {
                        batch.draw(iconRegion, 0f + iconX, iconY + posY, iconWidth, iconHeight);
                        batch.draw(badgeRegion, bodyX + 0f + slideOffsetX, posY + bodyY + slideOffsetY, slideWidth, slideHeight);
                    }
                    // The arrow always uses the pulse size, with pulseOffsetX and pulseOffsetY
                    // keeping it centred on its rest rectangle.
                    batch.draw(arrowRegion, arrowX + 0f + pulseOffsetX, posY + arrowY + pulseOffsetY, pulseWidth, pulseHeight);
                    batch.draw(closeRegion, 0f + closeX, posY + closeY, closeWidth, closeHeight);
                }
            }
        } else if ((stackMode || slotMode) && visible && posY < screenHeight) {
            if (bouncing) {
                batch.setColor(tint.r, tint.g, tint.b, alpha);
                batch.draw(backgroundRegion, 0f, posY + offsetY, backgroundWidth, backgroundHeight * scale);
                batch.draw(labelRegion, 0f + panelX, (posY + offsetY + panelY) * scale, panelWidth, panelHeight * scale);
                batch.draw(iconRegion, 0f + buttonX, (posY + offsetY + buttonY) * scale, buttonWidth, buttonHeight * scale);
                // In this layout the badge sits at textX and textY with the slide base size, and
                // the close region sits at badgeX and badgeY with textWidth and textHeight.
                batch.draw(badgeRegion, 0f + textX, (posY + offsetY + textY) * scale, slideBaseWidth, slideBaseHeight * scale);
                batch.draw(arrowRegion, 0f + extraX, (posY + offsetY + extraY) * scale, pulseBaseWidth, pulseBaseHeight * scale);
                batch.draw(closeRegion, 0f + badgeX, (posY + offsetY + badgeY) * scale, textWidth, textHeight * scale);
            } else {
                batch.setColor(tint.r, tint.g, tint.b, alpha);
                batch.draw(backgroundRegion, 0f, posY, backgroundWidth, backgroundHeight);
                batch.draw(labelRegion, 0f + panelX, posY + panelY, panelWidth, panelHeight);
                if (pressedButton) {
                    batch.draw(iconAltRegion, 0f + buttonX, buttonY + posY, buttonWidth, buttonHeight);
                    batch.draw(badgeRegion, textX + 0f + slideOffsetX, posY + textY + slideOffsetY, slideWidth, slideHeight);
                } else if (dismissRequested) {
                    batch.draw(iconRegion, 0f + buttonX, buttonY + posY, buttonWidth, buttonHeight);
                    batch.draw(altBadgeRegion, 0f + textX, posY + textY, slideBaseWidth, slideBaseHeight);
                } else {
                    batch.draw(iconRegion, 0f + buttonX, buttonY + posY, buttonWidth, buttonHeight);
                    batch.draw(badgeRegion, textX + 0f + slideOffsetX, posY + textY + slideOffsetY, slideWidth, slideHeight);
                }
                batch.draw(arrowRegion, extraX + 0f + pulseOffsetX, posY + extraY + pulseOffsetY, pulseWidth, pulseHeight);
                batch.draw(closeRegion, 0f + badgeX, posY + badgeY, textWidth, textHeight);
            }
        }
    }

    /**
     * Sets owner mode with sizes in world units and resets every animation and press flag, leaving
     * the panel hidden at restPosition until resetState starts it.
     */
    protected void showForOwner(AnimatedSprite sprite) {
        owner = sprite;
        stackMode = false;
        ownerMode = true;
        slotMode = false;
        screenWidth = WorldGame.screenWidth;
        screenHeight = WorldGame.screenHeight;
        worldWidth = World.screenWidth;
        worldHeight = World.screenHeight;
        // Half the difference between the height-to-aspect ratio and the same height over
        // 1.7777778. With screenHeight 1280 and aspectRatio 2.0 this is (640 - 720) / 2 = -40,
        // which the clamp below turns into 0.
        float freeHeight = (screenHeight / WorldGame.screenAspect - screenHeight / 1.7777778f) / 2f;
        // Turns the design-unit margin into world units by the worldWidth to designWidth ratio,
        // then adds it to every x position so the controls shift inward on wider aspects.
        float sideMargin = worldWidth / WorldGame.screenWidth * freeHeight;
        if (sideMargin < 0f) {
            sideMargin = 0f;
        }
        bgDrawWidth = worldWidth;
        bgDrawHeight = 5.40625f;
        labelWidth = 5.825f;
        labelHeight = 1.575f;
        // Centres the label horizontally; all other heights and y offsets are relative to the
        // panel's bottom edge at posY.
        labelX = (worldWidth - 5.825f) / 2f;
        labelOffsetY = 4.124969f;
        iconWidth = 2.3875f;
        iconHeight = 1.15f;
        iconX = 1.325f + sideMargin;
        iconY = 0.575f;
        bodyWidth = 2.3875f;
        bodyHeight = 1.15f;
        bodyX = 5.3125f + sideMargin;
        bodyY = 0.575f;
        closeWidth = 3.8125f;
        closeHeight = 0.53125f;
        closeX = 2.95f + sideMargin;
        closeY = 2.7625f;
        arrowWidth = 1.5625f;
        arrowHeight = 1.5f;
        arrowX = sideMargin + 0.9625f;
        arrowY = 2.175f;
        // Both start values are negative, so the panel falls and speeds up; gravity is used as the
        // depth of the sink after impact, not as an acceleration.
        ownerStartVelocity = -36f;
        ownerStartAccel = -18f;
        gravity = -0.15f;
        bounceUpTarget = 0.1f;
        bounceDownTarget = -0.05f;
        // The start sits above the top edge by 10% of the width; baseY centres the 5.40625-tall
        // background vertically, and that is where the drop stops.
        topMargin = worldWidth * 0.1f;
        restPosition = topMargin + worldHeight;
        baseY = (worldHeight - 5.40625f) / 2f;
        // Hit rectangles are placed at the rest position baseY, so they match the drawn controls
        // only once the panel has settled, which is also when interactable turns true.
        buttonBounds = new Rectangle(iconX, baseY + iconY, iconWidth, iconHeight);
        dismissBounds = new Rectangle(bodyX, baseY + bodyY, bodyWidth, bodyHeight);
        posY = restPosition;
        alpha = 1f;
        interactable = false;
        visible = false;
        active = false;
        closing = false;
        moving = false;
        velocity = ownerStartVelocity;
        accel = ownerStartAccel;
        bouncing = false;
        pressedButton = false;
        closeRequested = false;
        dismissRequested = false;
        openRequested = false;
        // dismissRequested was just cleared, so this only clears the press flags; applyBodySize
        // then resets the badge pulse to the body size.
        endPress();
        applyBodySize();
        // The arrow pulse restarts at full size with width shrinking first.
        pulseWidth = arrowWidth;
        pulseHeight = arrowHeight;
        pulseOffsetX = 0f;
        pulseOffsetY = 0f;
        pulseExpanding = true;
    }

    /**
     * computeLayoutStack must run before velocity and accel are assigned, because it computes
     * stackStartVelocity and stackStartAccel from the current screen scale.
     */
    protected void showForStack(GameScreen parent) {
        stack = parent;
        stackMode = true;
        ownerMode = false;
        slotMode = false;
        computeLayoutStack();
        posY = restPosition;
        alpha = 1f;
        interactable = false;
        visible = false;
        active = false;
        closing = false;
        moving = false;
        velocity = stackStartVelocity;
        accel = stackStartAccel;
        bouncing = false;
        pressedButton = false;
        closeRequested = false;
        dismissRequested = false;
        openRequested = false;
        endPress();
        applyStackSize();
        pulseWidth = pulseBaseWidth;
        pulseHeight = pulseBaseHeight;
        pulseOffsetX = 0f;
        pulseOffsetY = 0f;
        pulseExpanding = true;
    }

    /**
     * Same reset as showForStack; only the parent reference and slotMode differ, and slot mode
     * also clears the parent's paused flag when the fade ends.
     */
    protected void showForSlot(LevelScreen parent) {
        slot = parent;
        stackMode = false;
        ownerMode = false;
        slotMode = true;
        computeLayoutStack();
        posY = restPosition;
        alpha = 1f;
        interactable = false;
        visible = false;
        active = false;
        closing = false;
        moving = false;
        velocity = stackStartVelocity;
        accel = stackStartAccel;
        bouncing = false;
        pressedButton = false;
        closeRequested = false;
        dismissRequested = false;
        openRequested = false;
        endPress();
        applyStackSize();
        pulseWidth = pulseBaseWidth;
        pulseHeight = pulseBaseHeight;
        pulseOffsetX = 0f;
        pulseOffsetY = 0f;
        pulseExpanding = true;
    }

    /**
     * Resets the badge pulse to the stack-mode base size with no centring offset; expanding true
     * makes update shrink the width first.
     */
    protected void applyStackSize() {
        slideWidth = slideBaseWidth;
        slideHeight = slideBaseHeight;
        slideOffsetX = 0f;
        slideOffsetY = 0f;
        expanding = true;
    }

    /**
     * Owner-mode counterpart of applyStackSize, using the body rectangle as the base.
     */
    protected void applyBodySize() {
        slideWidth = bodyWidth;
        slideHeight = bodyHeight;
        slideOffsetX = 0f;
        slideOffsetY = 0f;
        expanding = true;
    }

    /**
     * Drops a held press without raising any request, unlike cancelPress; if the dismiss area was
     * held, the badge is restored to its base size so its pulse restarts cleanly.
     */
    protected void endPress() {
        if (dismissRequested) {
            if (ownerMode) {
                applyBodySize();
            } else if (stackMode || slotMode) {
                applyStackSize();
            }
        }
        pressedButton = false;
        dismissRequested = false;
    }

    /**
     * Turns a held press into a request when the finger lifts: the main button sets closeRequested
     * and the dismiss area sets openRequested. The release point is not rechecked, and nothing
     * happens unless the panel is interactable.
     */
    protected void cancelPress() {
        if (interactable) {
            if (pressedButton) {
                pressedButton = false;
                closeRequested = true;
            } else if (dismissRequested) {
                dismissRequested = false;
                openRequested = true;
            }
        }
    }

    /**
     * Accepts taps only after the bounce has settled; buttonBounds is tested first, so a point
     * inside both rectangles counts as the main button. Zeroing frameCount makes any later fade
     * wait three updates.
     */
    protected void handleTap(float touchX, float touchY) {
        if (interactable) {
            frameCount = 0;
            if (buttonBounds.contains(touchX, touchY)) {
                pressedButton = true;
                feedback.stop();
                feedback.play(0.9f);
            } else if (dismissBounds.contains(touchX, touchY)) {
                // Resetting the badge to its base size here means the alternate badge is drawn
                // still, since update pauses the badge pulse while this flag is set.
                dismissRequested = true;
                if (ownerMode) {
                    applyBodySize();
                } else if (stackMode || slotMode) {
                    applyStackSize();
                }
                feedback.stop();
                feedback.play(0.9f);
            }
        }
    }

    /**
     * Starts the drop: the panel becomes active, visible and moving, with the start velocity of
     * the current mode. A showFor call must come first, because with no mode flag set the velocity
     * and acceleration keep their previous values.
     */
    protected void resetState() {
        active = true;
        visible = true;
        moving = true;
        interactable = false;
        closing = false;
        bouncing = false;
        squeezing = false;
        squeezeDone = false;
        expandingPhase = false;
        shrinkingPhase = false;
        settlePhase = false;
        if (ownerMode) {
            velocity = ownerStartVelocity;
            accel = ownerStartAccel;
        } else if (stackMode || slotMode) {
            velocity = stackStartVelocity;
            accel = stackStartAccel;
        }
        // With frameCount at zero, the first three updates only count frames before the panel
        // begins to move.
        frameCount = 0;
        endPress();
    }

    /**
     * A state machine with the branches checked in order: moving (drop), bouncing (four legs),
     * closing (fade), and otherwise idle (pulse and handle requests); nothing runs while active is
     * false.
     */
    protected void update(float delta) {
        if (active) {
            if (moving) {
                // Skip the first frames, then drop the panel until it reaches its resting position
                if (frameCount > 2) {
                    // Velocity is updated before position. For the owner at delta 0.016, velocity
                    // goes from -36 to -36.288 and posY falls by about 0.58 world units on the
                    // first moving frame.
                    velocity += accel * delta;
                    posY += velocity * delta;
                    // Snapping to baseY absorbs the overshoot of the last step, and bounceVelocity
                    // keeps the impact speed so every later leg is scaled from it.
                    if (posY <= baseY) {
                        posY = baseY;
                        moving = false;
                        bouncing = true;
                        squeezing = true;
                        squeezeDone = false;
                        expandingPhase = false;
                        shrinkingPhase = false;
                        settlePhase = false;
                        offsetY = 0f;
                        scale = 1f;
                        bounceVelocity = velocity;
                        // Picks the constant deceleration that stops the panel exactly at depth
                        // gravity, using v² = 2ad. For impact velocity -40 and gravity -0.15, a =
                        // 1600 / 0.3 ≈ 5333, so the sink lasts 0.0075 s.
                        bounceAccel = -(velocity * velocity) / (gravity * 2f);
                        Gdx.app.log("gow", "isMovingActionOn is false, boucingAction on true");
                    }
                    Gdx.graphics.requestRendering();
                } else {
                    // The count goes 0, 1, 2, 3 and movement starts once it exceeds 2, so exactly
                    // three calls are skipped.
                    frameCount++;
                    Gdx.graphics.requestRendering();
                }
            } else if (bouncing) {
                // The legs are squeezing (sink to gravity, then hold while scale drops),
                // expandingPhase (rise to bounceUpTarget), shrinkingPhase (drop to
                // bounceDownTarget) and settlePhase (rise to 0); squeezeDone switches each leg
                // between its moving half and its hold half.
                if (squeezing) {
                    if (!squeezeDone) {
                        float nextVel = velocity + delta * bounceAccel;
                        velocity = nextVel;
                        offsetY += nextVel * delta;
                        // The leg ends when velocity changes sign; offsetY is snapped to the exact
                        // depth so the frame overshoot does not carry into the next leg.
                        if (nextVel >= 0f) {
                            velocity = 0f;
                            offsetY = gravity;
                            squeezeDone = true;
                            squeezeTimer = 0f;
                            Gdx.app.log("gow", "bouncing 1 squeeze started");
                        }
                    } else {
                        squeezeTimer += delta;
                        // Scale drops at about 1 per second only during the 0.05 s hold, clamped
                        // at SQUEEZE_SCALE.
                        scale += delta * -1.0000002f;
                        if (scale < SQUEEZE_SCALE) {
                            scale = SQUEEZE_SCALE;
                        }
                        if (squeezeTimer >= SQUEEZE_DURATION) {
                            squeezing = false;
                            expandingPhase = true;
                            squeezeDone = false;
                            // The rebound starts upward at half the impact speed and covers
                            // bounceUpTarget - gravity. Its duration -v/a sets scaleStep so scale
                            // reaches 1.05 at the apex: for impact -40 in owner mode, v = 20, d =
                            // 0.25, a = -800, time 0.025 s, step 4 per second.
                            velocity = bounceVelocity * -0.5f;
                            bounceAccel = -(velocity * velocity) / (2f * (bounceUpTarget - gravity));
                            float time = -velocity / bounceAccel;
                            scaleStep = (SQUEEZE_SCALE_IN - SQUEEZE_SCALE) / time;
                            Gdx.app.log("gow", "bouncing 1 squeeze finished");
                        }
                    }
                } else if (expandingPhase) {
                    if (!squeezeDone) {
                        float nextVel = velocity + delta * bounceAccel;
                        velocity = nextVel;
                        offsetY += nextVel * delta;
                        scale += delta * scaleStep;
                        if (scale > SQUEEZE_SCALE_IN) {
                            scale = SQUEEZE_SCALE_IN;
                        }
                        // The apex is reached when the upward velocity falls to zero or below.
                        if (nextVel <= 0f) {
                            velocity = 0f;
                            offsetY = bounceUpTarget;
                            squeezeDone = true;
                            squeezeTimer = 0f;
                        }
                    } else {
                        squeezeTimer += delta;
                        if (squeezeTimer >= SQUEEZE_DURATION) {
                            expandingPhase = false;
                            shrinkingPhase = true;
                            squeezeDone = false;
                            // bounceVelocity is negative, so 0.3 of it moves downward; the
                            // distance bounceDownTarget - bounceUpTarget is negative too, which
                            // makes bounceAccel positive and brakes the descent.
                            velocity = bounceVelocity * 0.3f;
                            bounceAccel = -(velocity * velocity) / (2f * (bounceDownTarget - bounceUpTarget));
                            float time = -velocity / bounceAccel;
                            scaleStep = (SQUEEZE_SCALE_SLIDE - SQUEEZE_SCALE_IN) / time;
                        }
                    }
                } else if (shrinkingPhase) {
                    if (!squeezeDone) {
                        float nextVel = velocity + delta * bounceAccel;
                        velocity = nextVel;
                        offsetY += nextVel * delta;
                        scale += delta * scaleStep;
                        if (scale < SQUEEZE_SCALE_SLIDE) {
                            scale = SQUEEZE_SCALE_SLIDE;
                        }
                        if (nextVel >= 0f) {
                            velocity = 0f;
                            offsetY = bounceDownTarget;
                            squeezeDone = true;
                            squeezeTimer = 0f;
                        }
                    } else {
                        squeezeTimer += delta;
                        if (squeezeTimer >= SQUEEZE_DURATION) {
                            shrinkingPhase = false;
                            settlePhase = true;
                            squeezeDone = false;
                            // The last leg rises at a quarter of the impact speed over the
                            // distance -bounceDownTarget back to offset 0, and scaleStep is
                            // positive so scale reaches SQUEEZE_SCALE_END as it stops.
                            velocity = bounceVelocity * -0.25f;
                            bounceAccel = -(velocity * velocity) / (2f * -bounceDownTarget);
                            float time = -velocity / bounceAccel;
                            scaleStep = (SQUEEZE_SCALE_END - SQUEEZE_SCALE_SLIDE) / time;
                        }
                    }
                } else if (settlePhase) {
                    float nextVel = velocity + delta * bounceAccel;
                    velocity = nextVel;
                    offsetY += nextVel * delta;
                    scale += delta * scaleStep;
                    if (scale > SQUEEZE_SCALE_END) {
                        scale = SQUEEZE_SCALE_END;
                    }
                    // This is the only place that makes the panel interactable, so taps are
                    // ignored until the whole bounce has finished.
                    if (nextVel <= 0f) {
                        offsetY = 0f;
                        velocity = 0f;
                        scale = SQUEEZE_SCALE_END;
                        bouncing = false;
                        settlePhase = false;
                        interactable = true;
                    }
                }
                Gdx.graphics.requestRendering();
            } else if (closing) {
                // Fade out, then release the screen that opened the panel
                if (frameCount > 2) {
                    // Alpha falls linearly by delta / CLOSING_DURATION per update; because
                    // handleTap zeroed frameCount, the fade starts three updates after the last
                    // accepted tap.
                    fadeStep = delta / CLOSING_DURATION * 1f;
                    alpha -= fadeStep;
                    if (alpha <= 0f) {
                        closing = false;
                        active = false;
                        visible = false;
                        // busy is always cleared on the parent. paused is cleared only when none
                        // of the parent's other activity flags are set, and a stack parent only
                        // gets busy cleared.
                        if (ownerMode) {
                            owner.busy = false;
                            if (!owner.tutorialShown && !owner.pauseMenuShown && !owner.goalCardShown && !owner.resultsShown && !owner.levelCompleteShown && !owner.attackShown && !owner.gameActive) {
                                owner.paused = false;
                            }
                        } else if (slotMode) {
                            slot.busy = false;
                            if (!slot.overlayOpen && !slot.popupShown && !slot.loading && !slot.transitioning && !slot.dirty) {
                                slot.paused = false;
                            }
                        } else if (stackMode) {
                            stack.busy = false;
                        }
                        // Moving the panel back to restPosition at full alpha prepares the next
                        // resetState to drop it from above the screen.
                        posY = restPosition;
                        alpha = 1f;
                    }
                    Gdx.graphics.requestRendering();
                } else {
                    frameCount++;
                    Gdx.graphics.requestRendering();
                }
            } else {
                // Idle branch: the badge pulse pauses while the dismiss area is held, so the
                // alternate badge stays at its fixed size.
                if (!dismissRequested) {
                    if (ownerMode) {
                        if (expanding) {
                            // Width changes by 8% of its base per second, swinging between 0.94
                            // and 1.06 of base while height moves the other way. From full size
                            // the first shrink takes 0.06 / 0.08 = 0.75 s, and each later swing
                            // takes 1.5 s.
                            slideWidth += -0.07999996f * delta * bodyWidth;
                            if (slideWidth <= bodyWidth * 0.94f) {
                                expanding = false;
                                // At each turn both dimensions snap to the exact extremes, so the
                                // gradual height changes cannot drift over many cycles.
                                slideWidth = bodyWidth * 0.94f;
                                slideHeight = bodyHeight * 1.06f;
                                slideOffsetX = (bodyWidth - slideWidth) / 2f;
                                slideOffsetY = (bodyHeight - slideHeight) / 2f;
                            } else {
                                slideOffsetX = (bodyWidth - slideWidth) / 2f;
                                slideHeight += 0.07999996f * delta * bodyHeight;
                                slideOffsetY = (bodyHeight - slideHeight) / 2f;
                            }
                        } else {
                            slideWidth += 0.07999996f * delta * bodyWidth;
                            if (slideWidth >= bodyWidth * 1.06f) {
                                expanding = true;
                                slideWidth = bodyWidth * 1.06f;
                                slideHeight = bodyHeight * 0.94f;
                                slideOffsetX = (bodyWidth - slideWidth) / 2f;
                                slideOffsetY = (bodyHeight - slideHeight) / 2f;
                            } else {
                                slideOffsetX = (bodyWidth - slideWidth) / 2f;
                                slideHeight += -0.07999996f * delta * bodyHeight;
                                slideOffsetY = (bodyHeight - slideHeight) / 2f;
                            }
                        }
                    } else if (stackMode || slotMode) {
                        // Same pulse as owner mode, measured against the stack-mode base size.
                        if (expanding) {
                            slideWidth += -0.07999996f * delta * slideBaseWidth;
                            if (slideWidth <= slideBaseWidth * 0.94f) {
                                expanding = false;
                                slideWidth = slideBaseWidth * 0.94f;
                                slideHeight = slideBaseHeight * 1.06f;
                                slideOffsetX = (slideBaseWidth - slideWidth) / 2f;
                                slideOffsetY = (slideBaseHeight - slideHeight) / 2f;
                            } else {
                                slideOffsetX = (slideBaseWidth - slideWidth) / 2f;
                                slideHeight += 0.07999996f * delta * slideBaseHeight;
                                slideOffsetY = (slideBaseHeight - slideHeight) / 2f;
                            }
                        } else {
                            slideWidth += 0.07999996f * delta * slideBaseWidth;
                            if (slideWidth >= slideBaseWidth * 1.06f) {
                                expanding = true;
                                slideWidth = slideBaseWidth * 1.06f;
                                slideHeight = slideBaseHeight * 0.94f;
                                slideOffsetX = (slideBaseWidth - slideWidth) / 2f;
                                slideOffsetY = (slideBaseHeight - slideHeight) / 2f;
                            } else {
                                slideOffsetX = (slideBaseWidth - slideWidth) / 2f;
                                slideHeight += -0.07999996f * delta * slideBaseHeight;
                                slideOffsetY = (slideBaseHeight - slideHeight) / 2f;
                            }
                        }
                    }
                }

                if (ownerMode) {
                    if (pulseExpanding) {
                        // The arrow pulses at about 9.33% of its base per second between 0.93 and
                        // 1.07; 0.07 / 0.0933 gives 0.75 s for the first shrink and 1.5 s for each
                        // later swing.
                        pulseWidth += -0.09333336f * delta * arrowWidth;
                        if (pulseWidth <= arrowWidth * 0.93f) {
                            pulseExpanding = false;
                            pulseWidth = arrowWidth * 0.93f;
                            pulseHeight = arrowHeight * 1.07f;
                            pulseOffsetX = (arrowWidth - pulseWidth) / 2f;
                            pulseOffsetY = (arrowHeight - pulseHeight) / 2f;
                        } else {
                            pulseOffsetX = (arrowWidth - pulseWidth) / 2f;
                            pulseHeight += delta * 0.09333336f * arrowHeight;
                            pulseOffsetY = (arrowHeight - pulseHeight) / 2f;
                        }
                    } else {
                        pulseWidth += 0.09333336f * delta * arrowWidth;
                        if (pulseWidth >= arrowWidth * 1.07f) {
                            pulseExpanding = true;
                            pulseWidth = arrowWidth * 1.07f;
                            pulseHeight = arrowHeight * 0.93f;
                            pulseOffsetX = (arrowWidth - pulseWidth) / 2f;
                            pulseOffsetY = (arrowHeight - pulseHeight) / 2f;
                        } else {
                            pulseOffsetX = (arrowWidth - pulseWidth) / 2f;
                            pulseHeight += delta * -0.09333336f * arrowHeight;
                            pulseOffsetY = (arrowHeight - pulseHeight) / 2f;
                        }
                    }
                } else if (stackMode || slotMode) {
                    if (pulseExpanding) {
                        pulseWidth += -0.09333336f * delta * pulseBaseWidth;
                        if (pulseWidth <= pulseBaseWidth * 0.93f) {
                            pulseExpanding = false;
                            pulseWidth = pulseBaseWidth * 0.93f;
                            pulseHeight = pulseBaseHeight * 1.07f;
                            pulseOffsetX = (pulseBaseWidth - pulseWidth) / 2f;
                            pulseOffsetY = (pulseBaseHeight - pulseHeight) / 2f;
                        } else {
                            pulseOffsetX = (pulseBaseWidth - pulseWidth) / 2f;
                            pulseHeight += delta * 0.09333336f * pulseBaseHeight;
                            pulseOffsetY = (pulseBaseHeight - pulseHeight) / 2f;
                        }
                    } else {
                        pulseWidth += 0.09333336f * delta * pulseBaseWidth;
                        if (pulseWidth >= pulseBaseWidth * 1.07f) {
                            pulseExpanding = true;
                            pulseWidth = pulseBaseWidth * 1.07f;
                            pulseHeight = pulseBaseHeight * 0.93f;
                            pulseOffsetX = (pulseBaseWidth - pulseWidth) / 2f;
                            pulseOffsetY = (pulseBaseHeight - pulseHeight) / 2f;
                        } else {
                            pulseOffsetX = (pulseBaseWidth - pulseWidth) / 2f;
                            pulseHeight += delta * -0.09333336f * pulseBaseHeight;
                            pulseOffsetY = (pulseBaseHeight - pulseHeight) / 2f;
                        }
                    }
                }

                // closeRequested comes only from cancelPress after the main button is released;
                // interactable is cleared first so no further taps are accepted.
                if (closeRequested) {
                    // Confirmed: dismiss the owner and terminate the application
                    closeRequested = false;
                    interactable = false;
                    if (ownerMode) {
                        owner.stopMusic();
                    } else if (stackMode) {
                        stack.stopMusic();
                    } else if (slotMode) {
                        slot.stopMusic();
                    }
                    // The pending link, if set, is opened before the application exits.
                    String url = AppContext.pendingUrl;
                    if (url != null) {
                        Gdx.net.openURI(url);
                    }
                    // System.exit does not return normally, so nothing after it in this branch
                    // takes effect.
                    context.exitApp();
                    System.exit(0);
                    Gdx.graphics.requestRendering();
                } else if (openRequested) {
                    // The dismiss-area release starts the fade handled in the closing branch on
                    // later updates.
                    openRequested = false;
                    interactable = false;
                    closing = true;
                    Gdx.graphics.requestRendering();
                }
                Gdx.graphics.requestRendering();
            }
        }
    }

    /**
     * Builds the pixel layout for stack and slot modes from designScale = screenHeight / 2560,
     * further multiplied by 1.7777778 / aspect when resolutionIndex is 0, 2, 4 or 6. For
     * screenHeight 1280, aspect 2.0 and index 0, designScale = 0.5 × 0.889 ≈ 0.444 and
     * backgroundHeight ≈ 384.
     */
    private void computeLayoutStack() {
        screenWidth = WorldGame.screenWidth;
        screenHeight = WorldGame.screenHeight;
        worldWidth = World.screenWidth;
        worldHeight = World.screenHeight;

        float aspect = WorldGame.screenAspect;
        // The side margin is truncated to an int and clamped at zero. For aspect 1.5 and height
        // 1280 it is (853.3 - 720) / 2 = 66.7, which becomes 66.
        int margin = (int) ((screenHeight / aspect - screenHeight / 1.7777778f) / 2f);
        int sideMargin = margin < 0 ? 0 : margin;
        int res = context.resolutionIndex;
        float designScale = screenHeight / 2560f * (res == 0 || res == 2 || res == 4 || res == 6 ? 1.7777778f / aspect : 1f);

        backgroundWidth = screenWidth;
        backgroundHeight = 865f * designScale;
        panelWidth = 932f * designScale;
        panelHeight = 252f * designScale;
        panelX = (screenWidth - panelWidth) / 2f;
        panelY = 0.763f * backgroundHeight;

        buttonWidth = 382f * designScale;
        buttonHeight = 184f * designScale;
        buttonX = 212f * designScale + sideMargin;
        buttonY = 92f * designScale;

        // The badge base size equals the button size, so dismissBounds matches the button's
        // dimensions.
        slideBaseWidth = buttonWidth;
        slideBaseHeight = buttonHeight;

        textX = 850f * designScale + sideMargin;
        textY = buttonY;
        textWidth = 610f * designScale;
        textHeight = 85f * designScale;

        badgeX = 472f * designScale + sideMargin;
        badgeY = 442f * designScale;
        pulseBaseWidth = 250f * designScale;
        pulseBaseHeight = 240f * designScale;

        extraX = 154f * designScale + sideMargin;
        extraY = 348f * designScale;

        // Start velocity and acceleration scale with designScale so the drop covers the screen in
        // similar time at any resolution; the bounce distances below are fixed pixel values.
        stackStartVelocity = -5760f * designScale;
        stackStartAccel = designScale * -2880f;

        gravity = -24f;
        bounceUpTarget = 16f;
        bounceDownTarget = -8f;

        // The start offset above the top uses 10% of the screen width, mirroring the owner layout.
        topMargin = screenWidth * 0.1f;
        restPosition = topMargin + screenHeight;
        baseY = (screenHeight - backgroundHeight) / 2f;

        // Like the owner layout, the hit rectangles assume the panel rests at baseY.
        buttonBounds = new Rectangle(buttonX, baseY + buttonY, buttonWidth, buttonHeight);
        dismissBounds = new Rectangle(textX, baseY + textY, slideBaseWidth, slideBaseHeight);
    }

    /**
     * True from landing until the settle leg ends; it makes render use offsetY and scale.
     */
    private boolean bouncing;
    /**
     * Constant acceleration of the current bounce leg, recomputed at each leg start as -v² / (2 ×
     * distance).
     */
    private float bounceAccel;
    /**
     * Velocity at impact (negative); the later legs start from it times -0.5, 0.3 and -0.25.
     */
    private float bounceVelocity;
    private TextureRegion backgroundRegion;
    private TextureRegion labelRegion;
    private TextureRegion iconRegion;
    private TextureRegion iconAltRegion;
    private TextureRegion badgeRegion;
    private TextureRegion altBadgeRegion;
    private TextureRegion closeRegion;
    private TextureRegion arrowRegion;
    private float screenWidth;
    private float screenHeight;
    /**
     * Vertical displacement from baseY during the bounce, zero once settled.
     */
    private float offsetY;
    /**
     * Owner-mode background size in world units; backgroundWidth and backgroundHeight hold the
     * pixel size for the other modes.
     */
    private float bgDrawWidth;
    private float bgDrawHeight;
    private float backgroundWidth;
    private float backgroundHeight;
    private float panelWidth;
    private float panelHeight;
    private float panelX;
    private float panelY;
    private float buttonWidth;
    private float buttonHeight;
    private float buttonX;
    private float buttonY;
    /**
     * Current size of the pulsing badge; the slide offsets keep it centred on its base rectangle.
     */
    private float slideWidth;
    private float slideHeight;
    private float slideOffsetX;
    private float slideOffsetY;
    private float slideBaseWidth;
    private float slideBaseHeight;
    /**
     * True while the badge width is shrinking toward 0.94 of base and its height growing.
     */
    private boolean expanding;
    private float textX;
    private float textY;
    private float textWidth;
    private float textHeight;
    private float pulseWidth;
    private float pulseHeight;
    private float pulseOffsetX;
    private float pulseOffsetY;
    private float pulseBaseWidth;
    private float pulseBaseHeight;
    /**
     * Same meaning as expanding, for the arrow pulse.
     */
    private boolean pulseExpanding;
    private float badgeX;
    private float badgeY;
    private float extraX;
    private float extraY;
    /**
     * Shared by the drop and the bounce legs; negative values move the panel downward.
     */
    private float velocity;
    private float accel;
    private float ownerStartVelocity;
    private float ownerStartAccel;
    private float stackStartVelocity;
    private float stackStartAccel;
    private GameScreen stack;
    private LevelScreen slot;
    private AnimatedSprite owner;
    /**
     * Starting y above the visible top; posY returns here after each fade.
     */
    private float restPosition;
    /**
     * y where the drop ends and the bounce is centred.
     */
    private float baseY;
    private Rectangle buttonBounds;
    private Rectangle dismissBounds;
    /**
     * Vertical scale applied while bouncing; 1 at rest.
     */
    protected float scale;
    /**
     * Depth of the sink after impact, as a negative offsetY, rather than an acceleration.
     */
    private float gravity;
    private float bounceUpTarget;
    private float bounceDownTarget;
    /**
     * Time spent holding at the current bounce extreme, compared against SQUEEZE_DURATION.
     */
    private float squeezeTimer;
    /**
     * Scale change per second in the current leg, chosen so the leg ends on its target scale.
     */
    private float scaleStep;
    private float topMargin;
    private float worldWidth;
    private float worldHeight;
    private float bodyWidth;
    private float bodyHeight;
    private float bodyX;
    private float bodyY;
    private float iconY;
    private float iconX;
    private float iconHeight;
    private float iconWidth;
    private float labelWidth;
    private float labelHeight;
    private float labelX;
    private float labelOffsetY;
    private float arrowX;
    private float arrowWidth;
    private float arrowHeight;
    private float arrowY;
    private float closeX;
    private float closeY;
    private float closeWidth;
    private float closeHeight;
    /**
     * Set while the main button is held; cleared either by endPress or by cancelPress, which turns
     * it into closeRequested.
     */
    private boolean pressedButton;
    private boolean dismissRequested;
    /**
     * Requests raised by cancelPress and consumed once by the idle branch of update.
     */
    private boolean openRequested;
    private boolean closeRequested;
    /**
     * Bounce leg flags; at most one is true at a time, and squeezeDone marks the hold half of the
     * current leg.
     */
    protected boolean squeezing;
    protected boolean squeezeDone;
    protected boolean expandingPhase;
    protected boolean shrinkingPhase;
    protected boolean settlePhase;
    /**
     * Counts skipped updates before the drop or the fade starts; zeroed by resetState and by each
     * accepted tap.
     */
    private int frameCount;
    protected com.badlogic.gdx.audio.Sound feedback;
    private WorldGame context;
    private Assets assets;
    private PolygonSpriteBatch batch;
    private Color tint;
    protected boolean active;
    protected boolean visible;
    protected boolean interactable;
    protected boolean moving;
    protected boolean closing;
    /**
     * Bottom edge of the panel in the current mode's units.
     */
    private float posY;
    /**
     * Panel opacity passed to the batch colour; lowered only by the closing fade.
     */
    private float alpha;
    private float fadeStep;
    /**
     * Mode flags, with exactly one set by the last showFor call; they choose the layout, drawing,
     * velocities and the parent released on close.
     */
    private boolean stackMode;
    private boolean ownerMode;
    private boolean slotMode;
}
