/*
 * Holds the per-level board state and drives its timed phases from per-frame calls that each add
 * the frame's delta to their own timer. updateActionQueue drains queued units one at a time, with
 * a pause between them, and routes each one by its state code to a ChainResolver or GridMatchLogic
 * sweep. Every handled unit gets one pooled BaseEffect. The flipped and blocked flags persist
 * across dispatches and decide whether later units may lock the board again. restartLevel re-arms
 * each enabled animation from ActorSpriteView.restartDelay, and updateReveal and updatePhaseDelay
 * then advance on those timers.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.LinkedList;

final class World implements Pool.Poolable {

    /**
     * Delay that updatePhaseDelay compares against delayTimer; shared by every instance because it
     * is static.
     */
    protected static float frameThreshold;
    /**
     * Only index 0 is read here, as the value that clearSlots restores into every bounceSpeeds
     * entry; the array must therefore be non-empty before clearSlots runs.
     */
    protected static float[] defaultValues;

    protected boolean pulseActive;
    protected float pulseTimer;
    protected boolean typeB;
    protected boolean pulseEnabled;
    protected float startOffsetY;
    protected boolean flipped;
    protected boolean blocked;
    protected float swayOffset;
    /**
     * Loop counters, scratch references and the queue size are kept as fields instead of locals,
     * so any method using them overwrites the values another method left.
     */
    private int copyIndex2;
    protected boolean phase21;
    protected float swayTimer;
    protected boolean hintEnabled;
    private ActorSpriteView revealCell;
    protected float hintTimer;
    private GridSlot revealSlot;
    protected ActorSpriteView selectedUnit;
    private int revealIndex;
    protected float slotTimer;
    private int revealCount;
    protected boolean glowActive;
    protected int moveCount;
    protected boolean autoplay;
    protected float glowOffset;
    protected float speed;
    protected float glowTimer;
    protected boolean bonusActive;
    protected boolean busy;
    protected boolean glowEnabled;
    protected boolean hintActive;
    protected int slotCount;
    protected boolean hasPreview;
    protected boolean finished5;
    protected int phase2;
    protected boolean delayEnabled;
    protected boolean slotsActive;
    protected int[] revealColumns;
    protected LevelScene game;
    protected int[] revealRows;
    protected boolean bounceActive;
    protected boolean delayPending;
    protected float bounceOffset;
    protected float delayTimer;
    protected boolean overlayEnabled;
    protected float bounceTimer;
    protected float revealTimer;
    protected boolean bounceEnabled;
    protected boolean locked;
    protected boolean revealing;
    protected boolean revealed;
    BaseEffect currentEffect;
    protected boolean shown;
    protected boolean started;
    protected boolean revealPending;
    protected boolean swayEnabled;
    protected float pauseTimer;
    protected boolean isReady;
    protected boolean swayActive;
    protected boolean isFrozenBoard;
    protected float doneFactor;
    int effectIndex;
    protected int comboSteps;
    protected boolean cleared2;
    protected boolean canCombo;
    protected float tiltTimer;
    protected boolean timerEnabled;
    protected boolean advanceRequested;
    protected boolean waiting;
    protected boolean moving;
    protected boolean isPhaseOne;
    private int queueSize;
    protected int frameCount2;
    private ActorSpriteView currentAction;
    protected boolean finished;
    protected boolean inputEnabled;
    protected boolean dragging;
    /**
     * newObject reads the assets field when an object is created, not when the pool is built, so
     * assets must be set before the first obtain.
     */
    protected final Pool<BouncingSprite> bulletPool=new Pool<BouncingSprite>(){
        @Override
        protected BouncingSprite newObject () {
            return new BouncingSprite(assets);

        }
    };
    protected final Pool<BaseEffect> effectPool=new Pool<BaseEffect>(){
        @Override
        protected BaseEffect newObject () {
            return new BaseEffect();
        }
    };
    protected BtsWorldUiAssets assets;
    /**
     * Indexed by row and then column, as updateReveal shows; gameGridInOut has the same shape and
     * holds the GridSlot for each cell.
     */
    protected Array<Array<ActorSpriteView>> gameGrid;
    protected Array<Array<GridSlot>> gameGridInOut;
    protected LinkedList<ActorSpriteView> actionQueue;
    protected Array<BaseEffect> activeEffects;
    protected Array<Effect> bonuses;
    protected Array<Effect> glowParticles;
    protected Array<Effect> sparkParticles;
    protected Array<ScorePopup> popups;
    protected boolean[] selectedFlags;
    protected boolean[] secondaryFlags;
    protected GridSlot[] cells2;
    protected float[] bounceHeights;
    protected float[] bounceSpeeds;
    protected int[] bounceCounts;
    protected boolean[] bounceDone;
    protected boolean[] slotBlocked;
    protected float[] slotTimers;
    protected int[] slotStates;
    protected boolean[] slotReady;
    protected OverlayPanel overlay;

    /**
     * Takes at most one action per frame, and only after pauseTimer has passed
     * ActorSpriteView.narrowScale, so queued units resolve one after another. For example, with a
     * threshold of 0.1 and frames of 0.04, the third frame (0.12) pops an action and the timer
     * then restarts from 0.
     */
    protected void updateActionQueue(float delta) {

        queueSize = actionQueue.size();
        if(queueSize>0) {
            pauseTimer=pauseTimer+delta;
            if(pauseTimer>ActorSpriteView.narrowScale) {
                currentAction = actionQueue.poll();
                // A state not matched by any branch below is still polled off the queue, but it is
                // dropped with no sweep, no effect and no timer reset.
                if (currentAction.state == 400) {
                    // Setting flipped here also stops both lock calls in the 502 branch for the
                    // rest of the sequence.
                    if(!typeB) {
                        ActorSpriteView.setBoardLocked(this, false);
                        BaseEffect.resetScale(0);
                        flipped=true;
                    }
                    ChainResolver.sweepHorizontal(gameGrid, gameGridInOut, currentAction,  true,typeB);

                    // The unit is removed from activeUnits only after the sweep, so the sweep
                    // still sees it as active.
                    ChainResolver.activeUnits.removeValue(currentAction, true);
                    currentAction.setState(true, false, true,false, 0);
                    pauseTimer=0;
                    speed=0;
                    // This loop runs exactly once and adds a single pooled effect placed at the
                    // unit's position.
                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                        currentEffect = effectPool.obtain();
                        currentEffect.initFromTarget(currentAction.position.x, currentAction.position.y, 0, assets, this, currentAction, false, false);
                        activeEffects.add(currentEffect);
                    }
                } else if (currentAction.state == 401) {
                    if(!typeB) {
                        ActorSpriteView.setBoardLocked(this, false);
                        BaseEffect.resetScale(0);
                        flipped=true;
                    }
                    // Same handling as state 400, except that the sweep is vertical.
                    ChainResolver.sweepVertical(gameGrid, gameGridInOut, currentAction,  true,typeB);

                    ChainResolver.activeUnits.removeValue(currentAction, true);
                    currentAction.setState(true, false, true,false, 0);
                    pauseTimer=0;
                    speed=0;
                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                        currentEffect = effectPool.obtain();
                        currentEffect.initFromTarget(currentAction.position.x, currentAction.position.y, 0, assets, this, currentAction, false, false);
                        activeEffects.add(currentEffect);
                    }
                } else if (currentAction.state == 100) {
                    // This state only starts a transition and spawns an effect; it calls no sweep.
                    currentAction.beginTransition(0,203,false);

                    ChainResolver.activeUnits.removeValue(currentAction, true);
                    currentAction.setState(true, false, true,false, 0);
                    pauseTimer=0;
                    speed=0;
                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                        currentEffect = effectPool.obtain();
                        currentEffect.initFromTarget(currentAction.position.x, currentAction.position.y, 0, assets, this, currentAction, false, false);
                        activeEffects.add(currentEffect);
                    }
                }else if(currentAction.state==502) {
                    // The shadow case sweeps a radius through GridMatchLogic, and the other case
                    // spreads a signal through ChainResolver.
                    if (currentAction.hasShadow) {
                        currentAction.beginTransition(0,203,false);

                        // The soft lock is skipped once an earlier unit has set flipped or
                        // blocked, so it happens at most once until those flags are cleared.
                        if(!typeB&&!flipped&&!blocked) {
                            ActorSpriteView.setBoardLockedSoft(this, false);
                            phase21 = true;
                        }
                        GridMatchLogic.sweepRadius(this, currentAction, true);

                        ChainResolver.activeUnits.removeValue(currentAction, true);
                    } else {

                        currentAction.beginTransition(0,203,false);
                        if(!typeB&&!flipped) {
                            ActorSpriteView.setBoardLockedFast(this, false);
                            BaseEffect.resetScale(3);
                            // Setting blocked stops any later shadow unit from applying the soft
                            // lock.
                            blocked = true;
                        }
                        ChainResolver.spreadSignal(this,currentAction,true);
                        ChainResolver.activeUnits.removeValue(currentAction, true);
                    }
                    currentAction.setState(true, false, true,false, 0);
                    pauseTimer=0;
                    speed=0;
                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                        currentEffect = effectPool.obtain();
                        currentEffect.initFromTarget(currentAction.position.x, currentAction.position.y, 0, assets, this, currentAction, false, false);
                        activeEffects.add(currentEffect);
                    }
                } else if (currentAction.state == 402) {
                    // pauseTimer is not reset on this path, so the next queued action can be taken
                    // on the following frame.
                    selectedUnit=currentAction;
                    resetLevelB();

                }
            }
        }else if(queueSize==0){
            pauseTimer=pauseTimer+delta;
            if(pauseTimer>0) {
                isFrozenBoard = false;
                pauseTimer=0;
                clearState();
                speed=0;
            }
        }
    }

    /**
     * Re-arms the flags for a fresh turn: ready and waiting, no combo progress, and no bonus or
     * preview.
     */
    protected void resetState() {
        isReady=true;
        waiting = true;
        isPhaseOne = false;
        doneFactor = 0;
        comboSteps = 0;
        canCombo=true;
        frameCount2=0;
        bonusActive=false;
        hasPreview=false;
        phase2=0;
    }

    /**
     * delayTimer is never reset here, so once it passes frameThreshold the check holds on every
     * later frame. The first such frame clears locked, applies move mode 4 and sets busy; the next
     * frame clears delayPending. Nothing happens while timerEnabled is false.
     */
    protected void updatePhaseDelay(float delta) {
        delayTimer = delayTimer + delta;
        if (delayTimer > frameThreshold) {
            if (timerEnabled) {
                    if (locked) {
                        locked = false;
                        applyMoveMode(4);
                        busy = true;
                    }else{
                        delayPending=false;
                    }
            }
        }
    }

    /**
     * The loop fixes the length at 10, so every per-slot array must hold at least 10 entries.
     * Bounce speeds go back to defaultValues[0] rather than zero, and slotReady goes back to true.
     */
    protected void clearSlots() {
        finished5=false;
        slotsActive = false;
        slotTimer = 0;
        slotCount = 0;
        for (copyIndex2 = 0; copyIndex2 < 10; copyIndex2++) {
            selectedFlags[copyIndex2] = false;
            secondaryFlags[copyIndex2] = false;
            cells2[copyIndex2] = null;
            slotBlocked[copyIndex2] = false;
            slotTimers[copyIndex2] = 0;
            slotStates[copyIndex2] = 0;
            slotReady[copyIndex2] = true;
            bounceHeights[copyIndex2] = 0;
            bounceSpeeds[copyIndex2] = defaultValues[0];
            bounceCounts[copyIndex2] = 0;
            bounceDone[copyIndex2] = false;
        }
        cleared2 = false;
    }

    /**
     * Runs in two stages on one timer: a single pass over the reveal cells once 0.1 seconds have
     * passed, and the end of the reveal at 2.7 seconds.
     */
    protected void updateReveal(float delta) {
        revealTimer = revealTimer + delta;
        // revealed is not cleared in this method, so this pass runs at most once until something
        // else resets it.
        if (revealTimer >= 0.1f && !revealed) {
            revealed = true;
            // revealRows and revealColumns are read in pairs by the same index, so revealRows must
            // be at least as long as revealColumns.
            revealCount = revealColumns.length;
            for (revealIndex = 0; revealIndex < revealCount; revealIndex++) {
                revealCell = gameGrid.get(revealRows[revealIndex]).get(revealColumns[revealIndex]);
                revealSlot = gameGridInOut.get(revealRows[revealIndex]).get(revealColumns[revealIndex]);
                if (revealSlot.type == 100) {
                    int kind = revealCell.kind;
                    if (kind != 6 && kind != 7 && revealCell.active && revealCell.state != 100) {
                    }
                }
            }
        }
        // Hands control back to the player by enabling input, requesting an advance and clearing
        // busy. Resetting revealTimer to 0 stops this block from firing again.
        if (revealTimer >= 2.7f && revealPending) {
            revealPending = false;
            revealing = false;
            busy = false;
            clearState();
            inputEnabled = true;
            advanceRequested = true;
            speed = ActorSpriteView.restartDelay;
            revealTimer = 0;
        }
    }

    /**
     * Both branches enable input and flag the scene for refresh; only advanceRequested depends on
     * advance.
     */
    protected void restartLevel(boolean advance, boolean showHint) {
        moving = false;
        if (advance) {
            inputEnabled = true;
            advanceRequested = true;
            game.needsRefresh = true;
        } else {
            inputEnabled = true;
            advanceRequested = false;
            game.needsRefresh = true;
        }
        // Every enabled effect restarts with its timer at restartDelay. Sway, glow and bounce also
        // have their offsets zeroed; pulse has no offset to reset.
        startOffsetY = -12f;
        dragging = false;
        shown = true;
        if (swayEnabled) {
            swayActive = true;
            swayTimer = ActorSpriteView.restartDelay;
            swayOffset = 0;
        }
        if (pulseEnabled) {
            pulseActive = true;
            pulseTimer = ActorSpriteView.restartDelay;
        }
        if (glowEnabled) {
            glowActive = true;
            glowTimer = ActorSpriteView.restartDelay;
            glowOffset = 0;
        }
        if (bounceEnabled) {
            bounceActive = true;
            bounceTimer = ActorSpriteView.restartDelay;
            bounceOffset = 0;
        }
        // revealTimer is zeroed together with the delay, so the reveal stages in updateReveal
        // count again from the restart.
        if (delayEnabled) {
            delayPending = true;
            delayTimer = ActorSpriteView.restartDelay;
            revealTimer = 0;
        }
        // The hint timer starts at 0 instead of restartDelay; when hints are disabled, showHint is
        // ignored.
        if (hintEnabled) {
            hintActive = showHint;
            hintTimer = 0;
        } else {
            hintActive = false;
        }
        if (overlayEnabled) {
            overlay.restart();
        }
    }

}
