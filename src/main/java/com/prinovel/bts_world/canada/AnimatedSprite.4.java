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
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Implements libGDX Pool.Poolable, so instances can be kept in a libGDX Pool and reused, and any
 * state a caller relies on must be set again before reuse.
 */
final class AnimatedSprite extends BaseMenuScreen implements Pool.Poolable {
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
    protected boolean exitPending;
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
    protected World world;
    protected float buttonOffsetY;
    private float hudY;
    /**
     * Refreshed from scoreDigits.length at the start of every score pass, so a new scoreDigits
     * array takes effect on the next draw.
     */
    protected int scoreDigitCount;
    protected boolean overlayVisible;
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
    /**
     * Reset to 0 by both beginEntrance and beginExit, so entrance and exit share one timer and
     * cannot run at the same time without clobbering it.
     */
    protected float popupTimer;
    private float frameWidth;
    private float[] counterDigitHeights;
    protected boolean entranceStarted;
    protected float popupShiftX;
    private float frameHeight;
    private float[] singleDigitOffsetsX;
    protected float popupShiftY;
    private float frameOffsetX;
    private float[] tensDigitOffsetsX;
    /**
     * Scratch count for applySkill; it is cleared before each spawning pass and incremented once
     * per TileClearEffect added to activeEffects2.
     */
    protected int hitCount;
    protected float popupWidth;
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
    protected int moveCountdownB;
    protected float popupHeight;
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
    protected float elapsedTime;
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
    protected WorldGame game;
    protected GameAssets assets2;
    protected TextureRegion portraitRegion;
    protected TextureRegion[] portraitFrames;
    /**
     * Base sizes from which beginEntrance derives the popup target and speed; the exit pair below
     * plays the same role for beginExit.
     */
    private float entrancePopupWidth;
    private float entrancePopupHeight;
    private float fadeAlpha;
    private float exitPopupWidth;
    private float exitPopupHeight;
    private float pulseTime;
    protected RewardCoinView attackEffect;
    protected BounceSprite effectSecondary;
    protected TapPanel effectTertiary;
    protected RewardPanel effectQuaternary;
    protected PlayerAnimator effectQuinary;
    protected PrizeSpinPanel dodgeEffect;
    protected BounceButton effectSeptenary;
    protected Vector3 touchPoint;
    protected BouncingCardView effectOctonary;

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
        int lives = AppContext.config.lives;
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
        scoreDigitCount = scoreDigits.length;
        scoreCursorX = scoreRightX;
        // Score digits are laid out right to left, starting at scoreRightX.
        for (drawIndex = 0; drawIndex < scoreDigitCount; drawIndex++) {
            int digit = scoreDigits[drawIndex];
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
            if (isPressed) {
                // isSelected is read once here, so every branch below sees the same value even if
                // a called method changes it.
                boolean selected = this.isSelected;
                // The charging release runs only when not selected; when selected, control falls
                // through to the later checks.
                if (!selected && isCharging) {
                    effectOctonary.release();
                } else if (isStunned) {
                    effectSeptenary.clearFlags();
                } else if (animationActive) {
                    attackEffect.resetOffsets();
                } else if (pendingMenuAction) {
                    effectSecondary.clearTouch();
                } else if (pendingStart) {
                    // The pendingStart, markedForRemoval and rewardPending branches share one
                    // rule: with bottomEntryActive set, a selected state closes the window and an
                    // unselected one clears the dodge effect's selection. Only the fallback effect
                    // called without bottomEntryActive differs between them.
                    if (bottomEntryActive) {
                        if (selected) {
                            window.close();
                        } else {
                            dodgeEffect.clearSelection();
                        }
                    } else {
                        effectTertiary.clearTapFlags();
                    }
                } else if (markedForRemoval) {
                    if (bottomEntryActive) {
                        if (selected) {
                            window.close();
                        } else {
                            dodgeEffect.clearSelection();
                        }
                    } else {
                        effectQuaternary.releaseGold();
                    }
                } else if (rewardPending) {
                    if (bottomEntryActive) {
                        if (selected) {
                            window.close();
                        } else {
                            dodgeEffect.clearSelection();
                        }
                    } else {
                        effectQuinary.resetState();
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
                            config.moveBoosterCount--;
                            // Saving comes before updateDigitDisplay, so the display is refreshed
                            // only after the reduced count is stored.
                            AppContext.saveProgress(config.data);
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
                        config.rowBoosterCount--;
                        AppContext.saveProgress(config.data);
                        updateDigitDisplay();
                        effectHost.dragState.reset();
                        World boardWorld = world;
                        Array<ActorSpriteView> pendingTiles = GridMatchLogic.pendingTiles;
                        // canRotate is set on the game state before any tile is marked.
                        boardWorld.gameState.canRotate = true;
                        // The row booster writes its loop state to GridMatchLogic's static fields,
                        // so that shared state ends with colIndex at -1 and currentTile and
                        // currentCell at index 0.
                        int columnsLeft = boardWorld.columns2;
                        GridMatchLogic.columnTotal = columnsLeft;
                        // The condition assigns colIndex before testing it, so the loop visits
                        // columns2-1 down to 0. Example: columns2 3 visits 2, 1, 0 and stops when
                        // colIndex becomes -1.
                        for (; (GridMatchLogic.colIndex = columnsLeft - 1) > -1; columnsLeft = GridMatchLogic.colIndex) {
                            GridMatchLogic.currentTile = boardWorld.grid.get(lane).get(GridMatchLogic.colIndex);
                            Token cell = boardWorld.cellGrid.get(lane).get(GridMatchLogic.colIndex);
                            GridMatchLogic.currentCell = cell;
                            ActorSpriteView tile = GridMatchLogic.currentTile;
                            // The marking pass skips charged tiles and sets isWaiting on tiles
                            // that are active, not dead2, not in actionQueue and not already
                            // pending. Unlike the spawning pass, it does not check pinned.
                            if (!tile.charged) {
                                int cellType = cell.type;
                                // Type 100 also needs the cell not to be selected; types 104 and
                                // 101 also set the cell's isHitState; type 107 marks only its
                                // flagged neighbour; type 103 just waits.
                                if (cellType == 100) {
                                    // The pending test uses identity comparison (the true
                                    // argument), so only this exact tile object counts as already
                                    // pending.
                                    if (!cell.isSelected && tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                            && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                                        GridMatchLogic.currentTile.isWaiting = true;
                                    }
                                } else if (cellType == 104) {
                                    // Types 104 and 101 get the same handling here: the tile waits
                                    // and its own cell takes the hit state.
                                    if (tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                            && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                                        GridMatchLogic.currentTile.isWaiting = true;
                                        GridMatchLogic.currentCell.isHitState = true;
                                    }
                                } else if (cellType == 101) {
                                    if (tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                            && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                                        GridMatchLogic.currentTile.isWaiting = true;
                                        GridMatchLogic.currentCell.isHitState = true;
                                    }
                                } else if (cellType == 107) {
                                    // Type 107 changes only the neighbour returned by
                                    // findFlaggedNeighbor, so the 107 tile itself is not set
                                    // waiting.
                                    if (tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                            && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)
                                            && GridMatchLogic.currentCell.findFlaggedNeighbor() != null) {
                                        GridMatchLogic.currentCell.findFlaggedNeighbor().isHitState = true;
                                    }
                                } else if (cellType == 103 && tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                        && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                                    GridMatchLogic.currentTile.isWaiting = true;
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
                            Token cell = world.cellGrid.get(lane).get(column);
                            int cellType = cell.type;
                            if (cellType == 100) {
                                // Spawning adds a not-pinned check to the marking conditions, so a
                                // pinned tile can be set waiting yet get no effect.
                                if (!tile.charged && tile.active3 && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                        && !GridMatchLogic.pendingTiles.contains(tile, true)) {
                                    TileClearEffect effect;
                                    // Skip pooled effects that are still running.
                                    for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                                    effect.init(tile, cell, 0, 0.0F, assets2, world, 0);
                                    world.activeEffects2.add(effect);
                                    hitCount++;
                                }
                            } else if (cellType == 104) {
                                if (!tile.charged && tile.active3 && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                        && !GridMatchLogic.pendingTiles.contains(tile, true)) {
                                    TileClearEffect effect;
                                    for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                                    effect.init(tile, cell, 0, 0.0F, assets2, world, 0);
                                    world.activeEffects2.add(effect);
                                    hitCount++;
                                }
                            } else if (cellType == 101) {
                                if (!tile.charged && tile.active3 && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                        && !GridMatchLogic.pendingTiles.contains(tile, true)) {
                                    TileClearEffect effect;
                                    for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                                    effect.init(tile, cell, 0, 0.0F, assets2, world, 0);
                                    world.activeEffects2.add(effect);
                                    hitCount++;
                                }
                            } else if (cellType == 107) {
                                // The neighbour must not already carry isNoCollide, so two 107
                                // cells that share a flagged neighbour start only one effect
                                // between them.
                                if (cell.findFlaggedNeighbor() != null && !cell.findFlaggedNeighbor().isNoCollide
                                        && !tile.charged && tile.active3 && !tile.pinned && !tile.dead2
                                        && !world.actionQueue.contains(tile) && !GridMatchLogic.pendingTiles.contains(tile, true)) {
                                    TileClearEffect effect;
                                    for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                                    effect.init(tile, cell, 0, 0.0F, assets2, world, 0);
                                    world.activeEffects2.add(effect);
                                    // Flags the neighbour after its effect is started, which makes
                                    // later 107 cells in the same pass, and in later boosters,
                                    // skip it.
                                    cell.findFlaggedNeighbor().isNoCollide = true;
                                    hitCount++;
                                }
                            } else if (cellType == 103) {
                                // Type 103 starts an effect with no state checks at all, even for
                                // a charged, pinned or dead tile.
                                TileClearEffect effect;
                                for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                                effect.init(tile, cell, 0, 0.0F, assets2, world, 0);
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
                    config.columnBoosterCount--;
                    AppContext.saveProgress(config.data);
                    updateDigitDisplay();
                    effectHost.dragState.reset();
                    World boardWorld = world;
                    Array<ActorSpriteView> pendingTiles = GridMatchLogic.pendingTiles;
                    boardWorld.gameState.canRotate = true;
                    // Same two passes as the row booster, but along the first index with attribute
                    // fixed as the second index; GridMatchLogic.rowIndex ends at -1.
                    int rowsLeft = boardWorld.rows2;
                    GridMatchLogic.rowTotal = rowsLeft;
                    // Each turn decrements through rowIndex and exits once it reaches -1, so rows
                    // rows2-1 down to 0 are visited in order.
                    while (true) {
                        int row = rowsLeft - 1;
                        GridMatchLogic.rowIndex = row;
                        if (row <= -1) {
                            break;
                        }
                        GridMatchLogic.currentTile = boardWorld.grid.get(row).get(attribute);
                        Token cell = boardWorld.cellGrid.get(GridMatchLogic.rowIndex).get(attribute);
                        GridMatchLogic.currentCell = cell;
                        ActorSpriteView tile = GridMatchLogic.currentTile;
                        if (!tile.charged) {
                            int cellType = cell.type;
                            if (cellType == 100) {
                                if (!cell.isSelected && tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                        && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                                    GridMatchLogic.currentTile.isWaiting = true;
                                }
                            } else if (cellType == 104) {
                                if (tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                        && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                                    GridMatchLogic.currentTile.isWaiting = true;
                                    GridMatchLogic.currentCell.isHitState = true;
                                }
                            } else if (cellType == 101) {
                                if (tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                        && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                                    GridMatchLogic.currentTile.isWaiting = true;
                                    GridMatchLogic.currentCell.isHitState = true;
                                }
                            } else if (cellType == 107) {
                                if (tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                        && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)
                                        && GridMatchLogic.currentCell.findFlaggedNeighbor() != null) {
                                    GridMatchLogic.currentCell.findFlaggedNeighbor().isHitState = true;
                                }
                            } else if (cellType == 103 && tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                    && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                                GridMatchLogic.currentTile.isWaiting = true;
                            }
                        }
                        rowsLeft = GridMatchLogic.rowIndex;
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
                        Token cell = world.cellGrid.get(row).get(attribute);
                        // After the flip, the first row gets parity 0 and passes 1; the next
                        // passes 0, and so on alternately.
                        parity ^= 1;
                        int cellType = cell.type;
                        if (cellType == 100) {
                            if (!tile.charged && tile.active3 && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                    && !GridMatchLogic.pendingTiles.contains(tile, true)) {
                                TileClearEffect effect;
                                for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                                // distance counts from 1 at the last row. Example: rows2 8 gives
                                // distance 1 at row 7 and 8 at row 0.
                                float distance = rowCount - row;
                                // Mode 1 with delay 0.2 per step: row 7 of 8 gets 0.2 and row 0
                                // gets 1.6.
                                effect.init(tile, cell, 1, 0.2F * distance, assets2, world, parity ^ 1);
                                // triggerTime is half the delay: 0.1 at distance 1 and 0.8 at
                                // distance 8.
                                effect.triggerTime = distance * 0.1F;
                                world.activeEffects2.add(effect);
                                hitCount++;
                            }
                        } else if (cellType == 104) {
                            if (!tile.charged && tile.active3 && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                    && !GridMatchLogic.pendingTiles.contains(tile, true)) {
                                TileClearEffect effect;
                                for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                                float distance = rowCount - row;
                                effect.init(tile, cell, 1, 0.2F * distance, assets2, world, parity ^ 1);
                                effect.triggerTime = distance * 0.1F;
                                world.activeEffects2.add(effect);
                                hitCount++;
                            }
                        } else if (cellType == 101) {
                            if (!tile.charged && tile.active3 && !tile.pinned && !tile.dead2 && !world.actionQueue.contains(tile)
                                    && !GridMatchLogic.pendingTiles.contains(tile, true)) {
                                TileClearEffect effect;
                                for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                                float distance = rowCount - row;
                                effect.init(tile, cell, 1, 0.2F * distance, assets2, world, parity ^ 1);
                                effect.triggerTime = distance * 0.1F;
                                world.activeEffects2.add(effect);
                                hitCount++;
                            }
                        } else if (cellType == 107) {
                            if (cell.findFlaggedNeighbor() != null && !cell.findFlaggedNeighbor().isNoCollide
                                    && !tile.charged && tile.active3 && !tile.pinned && !tile.dead2
                                    && !world.actionQueue.contains(tile) && !GridMatchLogic.pendingTiles.contains(tile, true)) {
                                TileClearEffect effect;
                                for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                                float distance = rowCount - row;
                                effect.init(tile, cell, 1, 0.2F * distance, assets2, world, parity ^ 1);
                                effect.triggerTime = distance * 0.1F;
                                world.activeEffects2.add(effect);
                                cell.findFlaggedNeighbor().isNoCollide = true;
                                hitCount++;
                            }
                        } else if (cellType == 103) {
                            TileClearEffect effect;
                            for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                            float distance = rowCount - row;
                            effect.init(tile, cell, 1, 0.2F * distance, assets2, world, parity ^ 1);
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
                config.cellBoosterCount--;
                AppContext.saveProgress(config.data);
                updateDigitDisplay();
                effectHost.dragState.reset();
                World boardWorld = world;
                Array<ActorSpriteView> pendingTiles = GridMatchLogic.pendingTiles;
                boardWorld.gameState.canRotate = true;
                // The cell booster targets exactly grid[lane][attribute]; lane and attribute must
                // be valid indices for both grid and cellGrid, or get fails.
                GridMatchLogic.currentTile = boardWorld.grid.get(lane).get(attribute);
                Token cell = boardWorld.cellGrid.get(lane).get(attribute);
                GridMatchLogic.currentCell = cell;
                ActorSpriteView tile = GridMatchLogic.currentTile;
                if (!tile.charged) {
                    int cellType = cell.type;
                    if (cellType == 100) {
                        if (!cell.isSelected && tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                            GridMatchLogic.currentTile.isWaiting = true;
                        }
                    } else if (cellType == 104) {
                        if (tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                            GridMatchLogic.currentTile.isWaiting = true;
                            GridMatchLogic.currentCell.isHitState = true;
                        }
                    } else if (cellType == 101) {
                        if (tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                            GridMatchLogic.currentTile.isWaiting = true;
                            GridMatchLogic.currentCell.isHitState = true;
                        }
                    } else if (cellType == 107) {
                        if (tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                                && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)
                                && GridMatchLogic.currentCell.findFlaggedNeighbor() != null) {
                            GridMatchLogic.currentCell.findFlaggedNeighbor().isHitState = true;
                        }
                    } else if (cellType == 103 && tile.active3 && !tile.dead2 && !boardWorld.actionQueue.contains(tile)
                            && !GridMatchLogic.pendingTiles.contains(GridMatchLogic.currentTile, true)) {
                        GridMatchLogic.currentTile.isWaiting = true;
                    }
                }
                // The target is read again from world, which is the same object as boardWorld, so
                // target and targetCell are the tile and cell that were just marked.
                hitCount = 0;
                ActorSpriteView target = world.grid.get(lane).get(attribute);
                Token targetCell = world.cellGrid.get(lane).get(attribute);
                int targetType = targetCell.type;
                if (targetType == 100) {
                    if (!target.charged && target.active3 && !target.pinned && !target.dead2 && !world.actionQueue.contains(target)
                            && !GridMatchLogic.pendingTiles.contains(target, true)) {
                        TileClearEffect effect;
                        for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                        // Uses the same values as the first step of the column booster, distance
                        // 1: delay 0.2, parity 1, triggerTime 0.1.
                        effect.init(target, targetCell, 1, 0.2F, assets2, world, 1);
                        effect.triggerTime = 0.1F;
                        world.activeEffects2.add(effect);
                        hitCount++;
                    }
                } else if (targetType == 104) {
                    if (!target.charged && target.active3 && !target.pinned && !target.dead2 && !world.actionQueue.contains(target)
                            && !GridMatchLogic.pendingTiles.contains(target, true)) {
                        TileClearEffect effect;
                        for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                        effect.init(target, targetCell, 1, 0.2F, assets2, world, 1);
                        effect.triggerTime = 0.1F;
                        world.activeEffects2.add(effect);
                        hitCount++;
                    }
                } else if (targetType == 101) {
                    if (!target.charged && target.active3 && !target.pinned && !target.dead2 && !world.actionQueue.contains(target)
                            && !GridMatchLogic.pendingTiles.contains(target, true)) {
                        TileClearEffect effect;
                        for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                        effect.init(target, targetCell, 1, 0.2F, assets2, world, 1);
                        effect.triggerTime = 0.1F;
                        world.activeEffects2.add(effect);
                        hitCount++;
                    }
                } else if (targetType == 107) {
                    // Here type 107 is gated on the tile's own state alone; no flagged-neighbour
                    // or isNoCollide check is made.
                    if (!target.charged && target.active3 && !target.pinned && !target.dead2 && !world.actionQueue.contains(target)
                            && !GridMatchLogic.pendingTiles.contains(target, true)) {
                        TileClearEffect effect;
                        for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                        effect.init(target, targetCell, 1, 0.2F, assets2, world, 1);
                        effect.triggerTime = 0.1F;
                        world.activeEffects2.add(effect);
                        hitCount++;
                    }
                } else if (targetType == 103) {
                    TileClearEffect effect;
                    for (effect = world.effectPool2.obtain(); effect.busy; effect = world.effectPool2.obtain()) {}
                    effect.init(target, targetCell, 1, 0.2F, assets2, world, 1);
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
}
