/*
 * Drives the timed special actions on a tile grid and the queue of units waiting to act.
 * updatePhase2 is called with a frame delta and advances phaseTime and phaseDelay. It then makes
 * three passes, each firing one-shot work once its time threshold is crossed. The first pass runs
 * the per-phase action guarded by attackPending, or with phase 999 a level-start, ranged or melee
 * move. The second runs the follow-ups guarded by dragging or fired, and the third runs the
 * phaseDelay release, which clears busy and dirty or unwinds an aborted move. The fields
 * primaryUnit, anchorTile, selectedUnit and endTile carry targets between passes and frames.
 * Effects come from pools and go into activeEffects or pendingEffects, while the smaller methods
 * queue units, reset tile flags and place sprites on grid cells.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.LinkedList;
import java.util.Random;

/**
 * Implements libGDX Pool.Poolable. Loop counters such as copyIndex, count, loopIndex4, col2 and
 * row2 are fields rather than locals, so every loop sets them afresh, and one loop must not call
 * into another that uses the same field.
 */
final class World implements Pool.Poolable {
    protected float elapsed;
    /**
     * Gates the melee move in the phase 999 branch and is set back to defaultPaused whenever an
     * aborted move is unwound.
     */
    protected boolean active;
    /**
     * When set, resetShake is skipped in phases 2 and 3, the ranged move skips applyWideScale, and
     * the phase 3 release leaves active5 false.
     */
    protected boolean boosted;
    /**
     * Set to -16 * 0.75, which is -12, by the phase 2 and phase 3 releases.
     */
    protected float shakeOffset;
    protected boolean flipped;
    protected boolean dirty;
    protected boolean blocked;
    /**
     * Tested before meleeMode, so a ranged move wins when both are set; cleared when an aborted
     * ranged move is unwound.
     */
    protected boolean rangedMode;
    private int copyIndex;
    protected boolean meleeMode;
    private int count;
    protected boolean hasLockK;
    protected boolean levelStarted;
    private ActorSpriteView currentCell;
    /**
     * Incremented only after the attackPending, time and lastRow tests of a phase 999 move have
     * all passed, because && short-circuits. The move therefore waits for the fourth such frame:
     * starting from 0, the values 1, 2 and 3 fail and 4 passes.
     */
    private int frameCounter;
    protected boolean defaultPaused;
    protected boolean animating;
    protected ActorSpriteView selectedUnit;
    protected ActorSpriteView endTile;
    /**
     * Selects the timed work in updatePhase2. Values 0 to 6 run per-phase steps, and 999 routes to
     * the level-start, ranged or melee moves and to the abort path. Any other value only reaches
     * the default branches, so nothing but the timers changes.
     */
    protected int phase;
    /**
     * Both timers grow by the same delta on each update. phaseTime times the actions and
     * follow-ups, and phaseDelay times the release of busy and dirty.
     */
    protected float phaseTime;
    protected float phaseDelay;
    protected boolean aborted;
    /**
     * Phases 0 to 3 clear primaryUnit and anchorTile as soon as their action fires. Phases 4 to 6
     * keep them, because their dragging follow-up and release still read primaryUnit.position and
     * anchorTile.layer2.
     */
    protected ActorSpriteView primaryUnit;
    protected ActorSpriteView anchorTile;
    /**
     * One-shot flag: each action that tests it sets it false when it fires. In phase 999 with
     * neither ranged nor melee applicable, it stays set and the test repeats every frame.
     */
    protected boolean attackPending;
    /**
     * Arms the second-pass follow-up of phases 0, 4, 5 and 6, while fired arms the phase 0 train
     * update; each is cleared when its work runs.
     */
    protected boolean dragging;
    protected boolean fired;
    /**
     * Set to ActorSpriteView.defaultSpeed by the phase 2 and 3 releases, and to 0 when an aborted
     * ranged move is unwound.
     */
    protected float speed;
    protected boolean hasDeployed;
    protected boolean hasEffectX;
    protected boolean autoMode;
    /**
     * Holds the unit that phase 2 detonated, after primaryUnit itself has been cleared.
     */
    protected ActorSpriteView lastDeployed;
    protected boolean isReady;
    protected boolean busy;
    protected boolean hasAura;
    protected PlayScreen config;
    protected PlayState gameState;
    protected boolean cycleInProgress;
    protected GameScreen game;
    protected boolean bounded;
    protected boolean delayPending;
    protected boolean alternate;
    /**
     * Scan bounds for the tile loops; grid and cellGrid are indexed get(row).get(column) and must
     * be at least rows2 by columns2.
     */
    protected int columns2;
    protected int rows2;
    protected boolean hasSadMood;
    protected boolean boundsSet;
    protected boolean hasLockedLine;
    protected int activeFrame;
    protected boolean isTriggered;
    protected int comboSteps;
    protected float angle2;
    protected int initialRowFill;
    BaseEffect currentEffect;
    StationaryEffect backdrop;
    protected boolean comboLocked;
    protected boolean hasPendingEvent;
    /**
     * Index into colorIndices for the color of a ranged or melee move. It is read before
     * advanceCycle(), so the current entry is used and then the cycle moves on.
     */
    protected int cycleCounter;
    protected boolean blinking;
    /**
     * scrollCamera wobbles a character when this is above 0 and otherwise falls back to particles
     * and camera follow.
     */
    protected int lastLevelNumber;
    protected float pauseTimer;
    protected int shotCount;
    protected boolean cameraReady;
    /**
     * Set when a phase 4, 5 or 6 follow-up fires. The 2.1 s release of those phases runs its
     * fallback activation only while this is false.
     */
    protected boolean actionDone;
    int col2;
    int loopIndex4;
    int row2;
    protected int boostCounter;
    protected float elapsed3;
    protected boolean active5;
    protected boolean hasLoaded;
    /**
     * Paired with routeRows by index as column and row of route cells; initTileFlags bounds its
     * loop by colIndices.length, so routeRows must be at least that long.
     */
    protected int[] colIndices;
    protected boolean visible;
    protected int[] routeRows;
    protected boolean ready;
    protected boolean canAct;
    protected boolean locked;
    /**
     * newObject reads World.this.assets at the moment a new sprite is created, so assets must be
     * set before the pool first has to create one.
     */
    protected final Pool<BouncingSprite> bulletPool = new Pool<BouncingSprite>() {
        @Override
        protected BouncingSprite newObject() {
            return new BouncingSprite(World.this.assets);
        }
    };
    /**
     * Source of every BaseEffect fired here. Callers keep calling obtain until the effect's inUse
     * flag is clear, and an in-use instance drawn this way is taken off the pool's free list
     * rather than restarted.
     */
    protected final Pool<BaseEffect> effectPool = new Pool<BaseEffect>() {
        @Override
        protected BaseEffect newObject() {
            return new BaseEffect();
        }
    };
    /**
     * Pool for the phase 4 to 6 flashes, drawn the same way but skipping instances whose active
     * flag is set.
     */
    protected final Pool<StationaryEffect> effectPool2 = new Pool<StationaryEffect>() {
        @Override
        protected StationaryEffect newObject() {
            return new StationaryEffect();
        }
    };
    protected Assets assets;
    protected Array<Array<ActorSpriteView>> grid;
    protected Random random;
    protected Array<Array<Token>> cellGrid;
    /**
     * prioritize adds units at the head and enqueue at the tail; the melee abort path checks
     * whether it is empty.
     */
    protected LinkedList<ActorSpriteView> actionQueue;
    protected Array<BaseEffect> activeEffects;
    protected Array<StationaryEffect> pendingEffects;
    /**
     * Parallel to trailRows: entry i of trailRows is a grid row and entry i of scores the column.
     * initTileFlags and syncSprites read them pairwise, so trailRows must be at least as long as
     * scores and as sprites.
     */
    protected Array<Integer> scores;
    protected Array<Integer> trailRows;
    protected Array<Sprite> sprites;
    /**
     * Indexed by cycleCounter to pick the color passed to propagateMove by ranged and melee moves.
     */
    protected int[] colorIndices;

    /**
     * Call once per frame with that frame's delta, since every threshold is in accumulated
     * seconds. For example, in phase 0 with all flags armed and both timers starting at 0: the
     * attack fires past 0.6 s, the row waves past 1.1 s and the trains past 1.6 s, and busy and
     * dirty clear once phaseDelay passes 2.1 s.
     */
    protected void updatePhase2(float delta) {
        // advance both phase timers
        phaseTime += delta;
        phaseDelay += delta;
        if (phase != 999) {
            switch (phase) {
                case 0:
                    if (attackPending && phaseTime > 0.6f) {
                        anchorTile.beginTransition(0F, 203, false);
                        anchorTile.endTransition(true, false, true, false, 0F);
                        // propagateForwardMove reads primaryUnit, so the targets are released only
                        // after it returns.
                        ChainResolver.propagateForwardMove(grid, cellGrid, primaryUnit, false);
                        attackPending = false;
                        primaryUnit = null;
                        anchorTile = null;
                        gameState.startEffect(false, 9);
                    }
                    break;
                case 1:
                    if (attackPending && phaseTime > 0.6f) {
                        anchorTile.beginTransition(0F, 203, false);
                        anchorTile.endTransition(true, false, true, false, 0F);
                        GridMatchLogic.batterRowCol(this, primaryUnit, true);
                        // The bound of 1 makes this body run exactly once, and loopIndex4 is left
                        // at 1.
                        for (loopIndex4 = 0; loopIndex4 < 1; loopIndex4++) {
                            currentEffect = effectPool.obtain();
                            // Drawing again while inUse is set keeps an effect that is still
                            // running from being reinitialised.
                            while (currentEffect.inUse) {
                                currentEffect = effectPool.obtain();
                            }
                            // Effects on primaryUnit and anchorTile are created before those
                            // fields are nulled a few steps below.
                            currentEffect.initFromTarget(primaryUnit.position.x, primaryUnit.position.y, 0F, assets, this, primaryUnit, false, false);
                            activeEffects.add(currentEffect);
                        }
                        for (loopIndex4 = 0; loopIndex4 < 1; loopIndex4++) {
                            currentEffect = effectPool.obtain();
                            while (currentEffect.inUse) {
                                currentEffect = effectPool.obtain();
                            }
                            currentEffect.initFromTarget(anchorTile.position.x, anchorTile.position.y, 0F, assets, this, anchorTile, false, false);
                            activeEffects.add(currentEffect);
                        }
                        attackPending = false;
                        primaryUnit = null;
                        anchorTile = null;
                    }
                    break;
                case 2:
                    if (attackPending && phaseTime > 0.2f) {
                        primaryUnit.bodyType = 2;
                        // blast a 5x5 area around the unit
                        GridMatchLogic.blastArea(this, primaryUnit.cellX - 2, primaryUnit.cellY - 2, 5, 5, primaryUnit, true, false);
                        primaryUnit.state = 503;
                        if (!boosted) {
                            resetShake();
                        }
                        // The unit stays in GridMatchLogic.pendingTiles and in lastDeployed after
                        // primaryUnit is cleared; enqueue and prioritize remove it from
                        // pendingTiles again.
                        GridMatchLogic.pendingTiles.add(primaryUnit);
                        hasDeployed = true;
                        lastDeployed = primaryUnit;
                        attackPending = false;
                        primaryUnit = null;
                        anchorTile = null;
                        gameState.startEffect(false, 9);
                    }
                    break;
                case 3:
                    // Phase 3 waits a full second before its blast, longer than the 0.2 s of
                    // phases 2 and 4 to 6.
                    if (attackPending && phaseTime > 1f) {
                        if (!boosted) {
                            resetShake();
                        }
                        primaryUnit.beginTransition(0F, 203, false);
                        primaryUnit.endTransition(true, false, true, true, 0F);
                        ChainResolver.activeUnits.removeValue(primaryUnit, true);
                        ChainResolver.propagateBlast(grid, cellGrid, primaryUnit);
                        currentEffect = effectPool.obtain();
                        while (currentEffect.inUse) {
                            currentEffect = effectPool.obtain();
                        }
                        currentEffect.initFromTarget(primaryUnit.position.x, primaryUnit.position.y, 0F, assets, this, primaryUnit, false, false);
                        activeEffects.add(currentEffect);
                        attackPending = false;
                        primaryUnit = null;
                        anchorTile = null;
                        gameState.startEffect(true, 13);
                        Input input = Gdx.input;
                        // Gdx.input is cast to AndroidInput, so this step expects the Android
                        // backend. In the pattern, 0 ms is the start delay followed by 200 ms on,
                        // 200 ms off and 200 ms on, and -1 plays it once without repeating.
                        long[] pattern = {0L, 200L, 200L, 200L};
                        ((AndroidInput) input).vibrate(pattern, -1);
                    }
                    break;
                case 4:
                    // Phases 4, 5 and 6 share this identical first step and differ only in their
                    // follow-up and release. attackPending is cleared, but primaryUnit and
                    // anchorTile stay set for those later passes.
                    if (attackPending && phaseTime > 0.2f) {
                        backdrop = effectPool2.obtain();
                        while (backdrop.active) {
                            backdrop = effectPool2.obtain();
                        }
                        backdrop.initFlash(primaryUnit.position.x, primaryUnit.position.y, 0F, this, primaryUnit, 4);
                        pendingEffects.add(backdrop);
                        attackPending = false;
                        primaryUnit.beginTransition(0F, 203, false);
                        primaryUnit.endTransition(true, false, true, true, 0F);
                        primaryUnit.updateGridCell();
                        // The cell is looked up row first, as in grid, using gridRow and
                        // gridColumn as they stand after updateGridCell() returns.
                        cellGrid.get(primaryUnit.gridRow).get(primaryUnit.gridColumn).processHit(0F);
                        ChainResolver.activeUnits.removeValue(primaryUnit, true);
                        BaseEffect effect = effectPool.obtain();
                        while (effect.inUse) {
                            effect = effectPool.obtain();
                        }
                        effect.initFromTarget(primaryUnit.position.x, primaryUnit.position.y, 0F, assets, this, primaryUnit, false, false);
                        activeEffects.add(effect);
                    }
                    break;
                case 5:
                    if (attackPending && phaseTime > 0.2f) {
                        backdrop = effectPool2.obtain();
                        while (backdrop.active) {
                            backdrop = effectPool2.obtain();
                        }
                        backdrop.initFlash(primaryUnit.position.x, primaryUnit.position.y, 0F, this, primaryUnit, 4);
                        pendingEffects.add(backdrop);
                        attackPending = false;
                        primaryUnit.beginTransition(0F, 203, false);
                        primaryUnit.endTransition(true, false, true, true, 0F);
                        primaryUnit.updateGridCell();
                        cellGrid.get(primaryUnit.gridRow).get(primaryUnit.gridColumn).processHit(0F);
                        ChainResolver.activeUnits.removeValue(primaryUnit, true);
                        BaseEffect effect = effectPool.obtain();
                        while (effect.inUse) {
                            effect = effectPool.obtain();
                        }
                        effect.initFromTarget(primaryUnit.position.x, primaryUnit.position.y, 0F, assets, this, primaryUnit, false, false);
                        activeEffects.add(effect);
                    }
                    break;
                case 6:
                    if (attackPending && phaseTime > 0.2f) {
                        backdrop = effectPool2.obtain();
                        while (backdrop.active) {
                            backdrop = effectPool2.obtain();
                        }
                        backdrop.initFlash(primaryUnit.position.x, primaryUnit.position.y, 0F, this, primaryUnit, 4);
                        pendingEffects.add(backdrop);
                        attackPending = false;
                        primaryUnit.beginTransition(0F, 203, false);
                        primaryUnit.endTransition(true, false, true, true, 0F);
                        primaryUnit.updateGridCell();
                        cellGrid.get(primaryUnit.gridRow).get(primaryUnit.gridColumn).processHit(0F);
                        ChainResolver.activeUnits.removeValue(primaryUnit, true);
                        BaseEffect effect = effectPool.obtain();
                        while (effect.inUse) {
                            effect = effectPool.obtain();
                        }
                        effect.initFromTarget(primaryUnit.position.x, primaryUnit.position.y, 0F, assets, this, primaryUnit, false, false);
                        activeEffects.add(effect);
                    }
                    break;
                default:
                    break;
            }
        } else if (levelStarted) {
            // Level-start move: endTile and selectedUnit both get a 210 transition and an effect,
            // and the combo count rises by one.
            if (attackPending && phaseTime > 0.5f && ChainResolver.lastRow == 0 && ++frameCounter > 3) {
                ChainResolver.comboCount++;
                endTile.beginTransition(0F, 210, false);
                endTile.endTransition(true, false, true, true, 0F);
                for (loopIndex4 = 0; loopIndex4 < 1; loopIndex4++) {
                    currentEffect = effectPool.obtain();
                    while (currentEffect.inUse) {
                        currentEffect = effectPool.obtain();
                    }
                    currentEffect.initFromTarget(endTile.position.x, endTile.position.y, 0F, assets, this, endTile, false, false);
                    activeEffects.add(currentEffect);
                }
                selectedUnit.beginTransition(0F, 210, false);
                selectedUnit.endTransition(true, false, true, true, 0F);
                currentEffect = effectPool.obtain();
                while (currentEffect.inUse) {
                    currentEffect = effectPool.obtain();
                }
                currentEffect.initFromTarget(selectedUnit.position.x, selectedUnit.position.y, 0F, assets, this, selectedUnit, false, false);
                activeEffects.add(currentEffect);
                ChainResolver.activeUnits.removeValue(selectedUnit, true);
                // Only this path raises comboLocked and blinking along with hasLockK. The move
                // takes endTile.layer2 as its color, while the ranged and melee paths take it from
                // colorIndices.
                ActorSpriteView.applyWideScale(this, true);
                hasLockK = true;
                comboLocked = true;
                blinking = true;
                ChainResolver.propagateMove(grid, cellGrid, selectedUnit, endTile.layer2, false);
                attackPending = false;
            }
        } else if (attackPending && phaseTime > 0.5f && ChainResolver.lastRow == 0 && ++frameCounter > 3) {
            if (rangedMode) {
                selectedUnit.beginTransition(0F, 203, false);
                // applyWideScale and hasLockK apply only when none of boosted, flipped and blocked
                // is set.
                if (!boosted && !flipped && !blocked) {
                    ActorSpriteView.applyWideScale(this, false);
                    hasLockK = true;
                }
                ChainResolver.propagateMove(grid, cellGrid, selectedUnit, colorIndices[cycleCounter], true);
                advanceCycle();
                ChainResolver.activeUnits.removeValue(selectedUnit, true);
                selectedUnit.endTransition(true, false, true, false, 0F);
                currentEffect = effectPool.obtain();
                while (currentEffect.inUse) {
                    currentEffect = effectPool.obtain();
                }
                currentEffect.initFromTarget(selectedUnit.position.x, selectedUnit.position.y, 0F, assets, this, selectedUnit, false, false);
                activeEffects.add(currentEffect);
                attackPending = false;
            } else if (meleeMode && active) {
                selectedUnit.beginTransition(0F, 203, false);
                ChainResolver.propagateMove(grid, cellGrid, selectedUnit, colorIndices[cycleCounter], true);
                advanceCycle();
                ChainResolver.activeUnits.removeValue(selectedUnit, true);
                selectedUnit.endTransition(true, false, true, false, 0F);
                currentEffect = effectPool.obtain();
                while (currentEffect.inUse) {
                    currentEffect = effectPool.obtain();
                }
                currentEffect.initFromTarget(selectedUnit.position.x, selectedUnit.position.y, 0F, assets, this, selectedUnit, false, false);
                activeEffects.add(currentEffect);
                attackPending = false;
            }
        }

        // Second pass: dragging follow-ups fire after their own phaseTime threshold, later than
        // the per-phase action. Phase 0 waits 1.1 s against its 0.6 s action, and phases 4 to 6
        // wait 0.4 s against 0.2 s.
        if (phase == 0) {
            if (dragging && phaseTime > 1.1f) {
                ChainResolver.animateRowWaves(grid, cellGrid);
                dragging = false;
                gameState.startEffect(false, 9);
            }
        } else if (phase == 4) {
            if (dragging && phaseTime > 0.4f) {
                dragging = false;
                shotCount = 0;
                // Setting actionDone here stops the 2.1 s release from running its fallback
                // activation for this phase.
                actionDone = true;
                // Shots start from primaryUnit's position and aim at tiles whose layer2 equals
                // anchorTile's.
                Vector2 origin = primaryUnit.position;
                float x = origin.x;
                float y = origin.y;
                int layer = anchorTile.layer2;
                // GridMatchLogic's static counters and lists hold the scan state. Both lists are
                // cleared first so nothing left from an earlier scan gets fired.
                GridMatchLogic.colTotal = columns2;
                GridMatchLogic.rowTotal = rows2;
                GridMatchLogic.pendingTiles.clear();
                GridMatchLogic.candidates.clear();
                // collect matching special tiles of the anchor's layer
                for (GridMatchLogic.rowIndex = 0; GridMatchLogic.rowIndex < GridMatchLogic.rowTotal; GridMatchLogic.rowIndex++) {
                    for (GridMatchLogic.colIndex = 0; GridMatchLogic.colIndex < GridMatchLogic.colTotal; GridMatchLogic.colIndex++) {
                        GridMatchLogic.currentTile = grid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
                        Token cell = cellGrid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
                        GridMatchLogic.currentCell = cell;
                        ActorSpriteView tile = GridMatchLogic.currentTile;
                        // A tile qualifies when it is on the anchor's layer and not charged, and
                        // its Token has type 100 and is not selected. State 100 also needs
                        // isStable and all four stable sides, while states 400 and 401 qualify as
                        // they are.
                        if (tile.layer2 == layer && !tile.charged && cell.type == 100 && !cell.isSelected) {
                            int tileState = tile.state;
                            if (tileState == 100) {
                                if (tile.isStable && tile.stableTop && tile.stableBottom && tile.stableLeft && tile.stableRight) {
                                    GridMatchLogic.candidates.add(tile);
                                }
                            } else if (tileState == 400) {
                                GridMatchLogic.candidates.add(tile);
                            } else if (tileState == 401) {
                                GridMatchLogic.candidates.add(tile);
                            }
                        }
                    }
                }
                GridMatchLogic.spawnDelay = 0.1F;
                // fire one effect at each candidate in random order
                while (GridMatchLogic.candidates.size > 0) {
                    // Removing a uniformly drawn index each round empties the list in random
                    // order; with 3 candidates the draws are nextInt(3), then nextInt(2), then
                    // nextInt(1).
                    int index = GridMatchLogic.pickIndex = random.nextInt(GridMatchLogic.candidates.size);
                    GridMatchLogic.currentTile = GridMatchLogic.candidates.removeIndex(index);
                    int tileState = GridMatchLogic.currentTile.state;
                    // State 401 always gets mode 0 and state 400 always mode 1, because it fails
                    // the first test. State 100 gets 0 or 1 by nextBoolean. Every candidate is
                    // fired at, so shotCount ends equal to the candidate count.
                    if (tileState != 400 && (tileState == 401 || random.nextBoolean())) {
                        GridMatchLogic.effect = effectPool.obtain();
                        while (GridMatchLogic.effect.inUse) {
                            GridMatchLogic.effect = effectPool.obtain();
                        }
                        GridMatchLogic.effect.initToward(GridMatchLogic.currentTile, x, y, 0F, assets, this, false, 0, 2);
                        activeEffects.add(GridMatchLogic.effect);
                        shotCount++;
                    } else {
                        GridMatchLogic.effect = effectPool.obtain();
                        while (GridMatchLogic.effect.inUse) {
                            GridMatchLogic.effect = effectPool.obtain();
                        }
                        GridMatchLogic.effect.initToward(GridMatchLogic.currentTile, x, y, 0F, assets, this, false, 1, 2);
                        activeEffects.add(GridMatchLogic.effect);
                        shotCount++;
                    }
                }
                // Calling stop() before play() ends any playing instance of the sound, so it
                // restarts instead of overlapping itself.
                assets.as0Sound.stop();
                assets.as0Sound.play(1f);
            }
        } else if (phase == 5) {
            if (dragging && phaseTime > 0.4f) {
                dragging = false;
                shotCount = 0;
                actionDone = true;
                // Phases 5 and 6 pass the same origin and layer to launchColorEffectA or
                // launchColorEffectB instead of scanning here.
                GridMatchLogic.launchColorEffectA(primaryUnit.position.x, primaryUnit.position.y, anchorTile.layer2, this);
                assets.as0Sound.stop();
                assets.as0Sound.play(1f);
            }
        } else if (phase == 6) {
            if (dragging && phaseTime > 0.4f) {
                dragging = false;
                shotCount = 0;
                actionDone = true;
                GridMatchLogic.launchColorEffectB(primaryUnit.position.x, primaryUnit.position.y, anchorTile.layer2, this);
                assets.as0Sound.stop();
                assets.as0Sound.play(1f);
            }
        }

        // Third follow-up, phase 0 only: the trains update once phaseTime passes 1.6 s, after the
        // 1.1 s row waves.
        if (phase == 0 && fired && phaseTime > 1.6f) {
            ChainResolver.updateTrains(grid, cellGrid);
            fired = false;
            gameState.startEffect(false, 9);
        }

        // Release pass keyed on phaseDelay: 2.1 s for phase 0, 1.1 s for phase 1, 0.4 s for phase
        // 2, 1.75 s for phase 3 and 2.1 s for phases 4 to 6; every case clears busy and dirty.
        if (phase != 999) {
            switch (phase) {
                case 0:
                    if (phaseDelay > 2.1f) {
                        busy = false;
                        dirty = false;
                    }
                    break;
                case 1:
                    if (phaseDelay > 1.1f) {
                        busy = false;
                        dirty = false;
                    }
                    break;
                case 2:
                    if (phaseDelay > 0.4f) {
                        busy = false;
                        dirty = false;
                        done();
                        speed = ActorSpriteView.defaultSpeed;
                        ready = true;
                        active5 = false;
                        shakeOffset = -16f * 0.75f;
                        canAct = false;
                    }
                    break;
                case 3:
                    if (phaseDelay > 1.75f) {
                        busy = false;
                        dirty = false;
                        done();
                        speed = ActorSpriteView.defaultSpeed;
                        ready = true;
                        // active5 ends up the opposite of boosted, while phase 2 always clears it.
                        if (boosted) {
                            active5 = false;
                        } else {
                            active5 = true;
                        }
                        shakeOffset = -16f * 0.75f;
                        canAct = false;
                    }
                    break;
                case 4:
                    // Fallback for when the dragging follow-up never fired: instead of launching
                    // effects, the matching specials are activated directly, then the targets and
                    // tile flags are reset.
                    if (phaseDelay > 2.1f && !actionDone) {
                        busy = false;
                        dirty = false;
                        int layer = anchorTile.layer2;
                        GridMatchLogic.colTotal = columns2;
                        GridMatchLogic.rowTotal = rows2;
                        // activate the special tiles of the anchor's layer
                        for (GridMatchLogic.rowIndex = 0; GridMatchLogic.rowIndex < GridMatchLogic.rowTotal; GridMatchLogic.rowIndex++) {
                            for (GridMatchLogic.colIndex = 0; GridMatchLogic.colIndex < GridMatchLogic.colTotal; GridMatchLogic.colIndex++) {
                                GridMatchLogic.currentTile = grid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
                                Token cell = cellGrid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
                                GridMatchLogic.currentCell = cell;
                                ActorSpriteView tile = GridMatchLogic.currentTile;
                                // Uses the same filter as the 0.4 s scan, but only states 400 and
                                // 401 are activated, so state 100 tiles are left untouched.
                                if (tile.layer2 == layer && !tile.charged && cell.type == 100 && !cell.isSelected) {
                                    int tileState = tile.state;
                                    if (tileState == 400) {
                                        tile.activate();
                                    } else if (tileState == 401) {
                                        tile.activate();
                                    }
                                }
                            }
                        }
                        refreshSelection(false, false);
                        primaryUnit = null;
                        anchorTile = null;
                        GridMatchLogic.resetTileFlags(this);
                    }
                    break;
                case 5:
                    if (phaseDelay > 2.1f && !actionDone) {
                        busy = false;
                        dirty = false;
                        // The boolean passed to activateSpecialsOfColor is the only difference
                        // between the phase 5 and phase 6 releases.
                        GridMatchLogic.activateSpecialsOfColor(anchorTile.layer2, this, true);
                        primaryUnit = null;
                        anchorTile = null;
                        GridMatchLogic.resetTileFlags(this);
                    }
                    break;
                case 6:
                    if (phaseDelay > 2.1f && !actionDone) {
                        busy = false;
                        dirty = false;
                        GridMatchLogic.activateSpecialsOfColor(anchorTile.layer2, this, false);
                        primaryUnit = null;
                        anchorTile = null;
                        GridMatchLogic.resetTileFlags(this);
                    }
                    break;
                default:
                    break;
            }
        } else if (aborted) {
            if (levelStarted) {
                levelStarted = false;
                busy = false;
                cameraReady = true;
                pauseTimer = 0f;
                selectedUnit = null;
                endTile = null;
                dirty = false;
                active = defaultPaused;
            } else {
                if (rangedMode) {
                    rangedMode = false;
                    pauseTimer = 0f;
                    speed = 0f;
                    selectedUnit = null;
                } else if (meleeMode) {
                    meleeMode = false;
                    elapsed = 0f;
                    // After a melee abort, cameraReady and pauseTimer are reset only when no
                    // queued unit remains.
                    if (actionQueue.size() == 0) {
                        cameraReady = true;
                        pauseTimer = 0f;
                    }
                    selectedUnit = null;
                }
                dirty = false;
                active = defaultPaused;
            }
        }
    }

    /**
     * true addresses game.leftCharacter and false game.rightCharacter. With lastLevelNumber above
     * 0 the character wobbles, and startWobble is skipped while a wobble is running. Otherwise,
     * unless hasEffectX is set, particles spawn at the character's screen position and
     * setCameraFollow gets the same direction. With lastLevelNumber at or below 0 and hasEffectX
     * set, nothing happens.
     */
    protected void scrollCamera(boolean direction) {
        if (direction) {
            if (lastLevelNumber > 0) {
                CharacterActor character = game.leftCharacter;
                if (!character.wobbleActive) {
                    character.startWobble();
                }
            } else if (!hasEffectX) {
                CharacterActor character = game.leftCharacter;
                gameState.spawnParticles(character.screenX, character.screenY, character.particleCount);
                game.setCameraFollow(true);
            }
        } else if (lastLevelNumber > 0) {
            CharacterActor character = game.rightCharacter;
            if (!character.wobbleActive) {
                character.startWobble();
            }
        } else if (!hasEffectX) {
            CharacterActor character = game.rightCharacter;
            gameState.spawnParticles(character.screenX, character.screenY, character.particleCount);
            game.setCameraFollow(false);
        }
    }

    /**
     * The grid cell of the first (trailRows, scores) pair is set burning and every later pair's
     * cell animating2; with three pairs, index 0 burns and indices 1 and 2 animate. scores needs
     * at least one entry, because get(0) on an empty libGDX Array throws.
     */
    protected void initTileFlags() {
        grid.get(trailRows.get(0)).get(scores.get(0)).burning = true;
        count = scores.size;
        for (copyIndex = 1; copyIndex < count; copyIndex++) {
            grid.get(trailRows.get(copyIndex)).get(scores.get(copyIndex)).animating2 = true;
        }
        count = colIndices.length;
        for (copyIndex = 0; copyIndex < count; copyIndex++) {
            // bounds-checked lookup of each route cell
            cellGrid.get(routeRows[copyIndex]).get(colIndices[copyIndex]);
        }
    }

    /**
     * Unlike enqueue, this puts the unit at the head of actionQueue and always restarts
     * pauseTimer. Clearing canAttack makes a repeat call for the same unit do nothing until
     * canAttack is set again. Removal from pendingTiles compares by identity.
     */
    protected void prioritize(ActorSpriteView unit) {
        if (unit.canAttack) {
            actionQueue.addFirst(unit);
            cameraReady = true;
            pauseTimer = 0f;
            unit.canAttack = false;
            GridMatchLogic.pendingTiles.removeValue(unit, true);
        }
    }

    /**
     * Columns form the outer loop and rows the inner, but grid is still indexed row first. Every
     * cell in the rows2 by columns2 area loses its mark, and cells outside that area keep theirs.
     */
    protected void clearMarks() {
        for (col2 = 0; col2 < columns2; col2++) {
            for (row2 = 0; row2 < rows2; row2++) {
                grid.get(row2).get(col2).marked = false;
            }
        }
    }

    /**
     * Sprite i moves to the position of grid cell (trailRows[i], scores[i]). The loop runs over
     * sprites.size, so both lists must be at least that long, and any extra pairs are ignored.
     */
    protected void syncSprites() {
        count = sprites.size;
        for (copyIndex = 0; copyIndex < count; copyIndex++) {
            currentCell = grid.get(trailRows.get(copyIndex)).get(scores.get(copyIndex));
            sprites.get(copyIndex).setPosition(currentCell.position.x, currentCell.position.y);
        }
    }

    /**
     * Appends the unit to actionQueue and returns whether it did. pauseTimer restarts only when
     * cameraReady was false, so queuing behind a camera that is already waiting keeps its timer
     * running. A unit whose canAttack is clear, including one already queued, is refused with
     * false and nothing changes.
     */
    protected boolean enqueue(ActorSpriteView unit) {
        if (unit.canAttack) {
            actionQueue.add(unit);
            if (!cameraReady) {
                cameraReady = true;
                pauseTimer = 0f;
            }
            unit.canAttack = false;
            GridMatchLogic.pendingTiles.removeValue(unit, true);
            return true;
        }
        return false;
    }
}
