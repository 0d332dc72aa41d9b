/*
 * Draws one frame of a level screen and runs a set of timed pop-up sprite animations over it.
 * renderFrame renders the map layer, the base screen and the world's paths, then advances
 * whichever single entry animation is flagged, then an optional tinted overlay, and finally either
 * one grayscale panel while paused or the intro pop-up while not. All entry animations and the
 * intro share one clock, one current size, one target size, one pair of rates and three one-shot
 * latches, so only one runs at a time, and whatever starts one must set that shared state first.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

/**
 * Extends the base menu screen, from which it takes the batch, camera, shader, the paused and
 * dirty flags and the panel flags read in renderFrame. As a Pool.Poolable it can be kept in a
 * libGDX Pool and reused rather than reallocated.
 */
final class AnimatedSprite extends BaseMenuScreen implements Pool.Poolable {

    /**
     * Static, so every instance shares one view size; it sets the size of the full-screen shade
     * drawn while the map layer is paused.
     */
    protected static float viewWidth;
    protected static float viewHeight;

    /**
     * Two ascending thresholds compared against phaseIndex when the intro hands off to the paused
     * panel. The array must hold at least two entries, though the second is read only once
     * phaseIndex reaches the first.
     */
    protected int[] phaseBounds;

    private float vignetteX;

    /**
     * Compared against phaseBounds to choose the two flags passed to effectQuinary.start.
     */
    protected int phaseIndex;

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
     * Gate for the whole entry block: while it is false no entry advances, even if its own flag is
     * set. Each entry clears it together with its own flag when it ends.
     */
    protected boolean animationActive;
    /**
     * When set, drawParts runs after the boolH, boolI or boolJ panel, so its output lies on top of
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

    /**
     * Shared game state. Its paths are updated every frame, and the entries and the intro write
     * its flags.
     */
    protected World world;

    protected boolean lowerEntryActive;
    protected boolean extraEntryActive;

    /**
     * Rendered first each frame, so everything else renderFrame draws appears over it.
     */
    protected LevelState mapLayer;

    protected boolean cornerEntryActive;
    protected boolean updatePending;
    /**
     * One-shot gate for the saveCreaturePositions call at the end of the timed entry. It is
     * cleared as it fires.
     */
    protected boolean exitPending;

    private float frameStep;

    /**
     * These three latches record that the 90%, 110% and 100% targets have been computed, so each
     * target is set only on the first frame of its window. renderFrame never clears them, so a new
     * animation needs them cleared first; otherwise it skips retargeting and keeps the old targets
     * and rates.
     */
    protected boolean isHovering;
    protected boolean isPressed;
    protected boolean finished;

    private boolean blinking;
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
     * Must be set before the intro can hand off to the paused effectQuinary panel. Until then the
     * intro keeps drawing at its settled size.
     */
    protected boolean introArmed;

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

    /**
     * Selects the outro entry, which ends after 1.3 s and then sets outroDone2.
     */
    protected boolean outroActive;
    protected boolean outroDone2;

    /**
     * Its busy flag holds back the intro hand-off until it clears.
     */
    protected LevelScene levelMap;

    /**
     * When set, the vignette and flash regions are drawn over the entry sprite, each with its own
     * alpha.
     */
    protected boolean overlayVisible;

    protected GameAssets assets2;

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
    protected LevelEndPanel effectTertiary;
    protected BounceSprite effectSecondary;
    protected DisplayData2 effectQuinary;
    protected MinigamePanel attackEffect;
    protected BouncingCardView effectOctonary;
    protected PrizeSpinPanel dodgeEffect;
    protected BounceButton effectSeptenary;

    protected Vector3 touchPoint2;

    /**
     * Panel for the boolL branch, which is drawn only while dirty is false.
     */
    protected CanadaMinigameActor effectPrimary;

    /**
     * Drawn only while overlayVisible is set, using the vignette and flash position, size and
     * alpha fields.
     */
    private PolygonRegion vignetteRegion;
    private PolygonRegion flashRegion;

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
            world.frame.render();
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
                    batch.draw(assets2.phaseARegion, anchorX1 - offsetX2, anchorY1 + offsetY2, currentWidth, currentHeight);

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
                    batch.draw(assets2.centerEntryRegion, anchorXCenter - offsetX2, anchorYCenter + offsetY2, currentWidth, currentHeight);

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
                    batch.draw(assets2.rightEntryRegion, anchorXRight - offsetX2, anchorYRight + offsetY2, currentWidth, currentHeight);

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
                    batch.draw(assets2.bottomEntryRegion, anchorXTop - offsetX2, anchorYTop + offsetY2, currentWidth, currentHeight);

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
                    batch.draw(assets2.timedEntryRegion, anchorXTimed - offsetX2, anchorYTimed + offsetY2, currentWidth, currentHeight);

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
                    batch.draw(assets2.outroRegion, anchorXOutro - offsetX2, anchorYOutro + offsetY2, currentWidth, currentHeight);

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
                    batch.draw(assets2.topEntryRegion, anchorXWide - offsetX2, anchorYWide + offsetY2, currentWidth, currentHeight);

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
                    batch.draw(assets2.lowerEntryRegion, anchorXLower - offsetX2, anchorYLower + offsetY2, currentWidth, currentHeight);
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
                    batch.draw(assets2.extraEntryRegion, anchorXExtra - offsetX2, anchorYExtra + offsetY2, currentWidth, currentHeight);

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
                    batch.draw(assets2.cornerEntryRegion, anchorXCorner - offsetX2, anchorYCorner + offsetY2, currentWidth, currentHeight);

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
                        assets2.readySound.play(volume);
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
                    batch.draw(assets2.finalEntryRegion, anchorXFinal - offsetX2, anchorYFinal + offsetY2, currentWidth, currentHeight);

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
            // boolL counts only while dirty is false. When dirty is set, the chain falls through
            // to boolG and the later flags.
            if (!dirty && boolL) {
                // Flushing before the uniform changes makes sprites already queued render with the
                // old grayscale value; the new value applies to the panel drawn next.
                batch.flush();
                shaderA.setUniformf("grayscale", 1.0f);

                effectPrimary.draw();
            }
            else if (boolG) {
                batch.flush();
                shaderA.setUniformf("grayscale", 1.0f);

                effectSeptenary.draw();
            }
            else if (boolE) {
                batch.flush();
                shaderA.setUniformf("grayscale", 1.0f);

                effectTertiary.draw();
            }
            else if (boolF) {
                batch.flush();
                shaderA.setUniformf("grayscale", 1.0f);

                effectSecondary.draw();
            }
            else if (boolH) {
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
                        window.render();
                    } else {
                        batch.flush();
                        shaderA.setUniformf("grayscale", 1.0f);

                        // dodgeEffect serves as the results view for all three of these branches.
                        dodgeEffect.render();
                    }
                } else {
                    batch.flush();
                    shaderA.setUniformf("grayscale", 1.0f);

                    effectQuinary.draw();
                }

                if (resetPending) {
                    drawParts();
                }
            }
            else if (boolI) {
                if (resultsShown) {
                    if (dirty) {
                        batch.flush();
                        shaderA.setUniformf("grayscale", 1.0f);
                        camera.update();
                        batch.setProjectionMatrix(camera.combined);
                        window.render();
                    } else {
                        batch.flush();
                        shaderA.setUniformf("grayscale", 1.0f);

                        dodgeEffect.render();
                    }
                } else {
                    batch.flush();
                    shaderA.setUniformf("grayscale", 1.0f);

                    attackEffect.render();
                }

                if (resetPending) {
                    drawParts();
                }
            }
            else if (boolJ) {
                if (resultsShown) {
                    if (dirty) {
                        batch.flush();
                        shaderA.setUniformf("grayscale", 1.0f);
                        camera.update();
                        batch.setProjectionMatrix(camera.combined);
                        window.render();
                    } else {
                        batch.flush();
                        shaderA.setUniformf("grayscale", 1.0f);

                        dodgeEffect.render();
                    }
                } else {
                    batch.flush();
                    shaderA.setUniformf("grayscale", 1.0f);

                    effectOctonary.render();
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

                    batch.draw(assets2.introRegion, introX - offsetX2, introY + offsetY2, currentWidth, currentHeight);

                    // Two-step hand-off after 1.2 s, once the level scene is not busy. On the
                    // first such frame with the camera not ready, the game2 view opens and is
                    // marked ready. On a later frame, with the camera ready and introArmed set,
                    // the intro ends and the screen pauses into the effectQuinary panel.
                    if (accumX >= 1.2f && !levelMap.busy && world.cameraReady) {
                        if (introArmed) {
                            // Clearing introActive stops the intro from drawing from the next
                            // frame on.
                            introActive = false;
                            // Pausing with boolH set sends later frames to the boolH branch above,
                            // which draws effectQuinary while resultsShown is false.
                            paused = true;
                            boolH = true;

                            // Cleared on the pause step, while the camera step sets it to true.
                            world.hasRoute = false;

                            // The flags depend on where phaseIndex sits against the two bounds.
                            // With bounds {3, 6}: 2 gives (false, false), 4 gives (true, false)
                            // and 7 gives (true, true).
                            boolean flagA = false;
                            boolean result = false;
                            // bounds[1] is read only when phaseIndex has reached bounds[0].
                            if (phaseIndex >= phaseBounds[0]) {
                                if (phaseIndex < phaseBounds[1]) {
                                    result = false;
                                    flagA = true;
                                } else {
                                    flagA = true;
                                    result = flagA;
                                }
                            }

                            // The first argument is always true here.
                            effectQuinary.start(true, flagA, result);
                        }
                    }
                    else if (accumX >= 1.2f && !levelMap.busy && !world.cameraReady) {
                        // Marked ready here, so the next qualifying frame goes to the introArmed
                        // check instead.
                        world.cameraReady = true;
                        world.hasRoute = true;
                        world.complete = false;

                        // getSelection() is treated as 1-based, so selection 1 reads gPET[0]. It
                        // must be at least 1 and no greater than the array length.
                        world.activeIndex = assets2.saveData.config.gPET[AppContext.getSelection() - 1];
                        // activeIndex is written before open, so the world already holds the index
                        // that is passed in.
                        world.game2.open(world.activeIndex, world);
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
}
