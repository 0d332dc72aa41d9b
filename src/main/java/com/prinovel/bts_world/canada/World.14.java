/*
 * Runs the timed resolution of a board's pending special tiles, the multi-phase flight of a group
 * of creatures, and the per-round and shuffle resets for one World instance. updateWave is called
 * with a frame delta. While LevelGrid.pendingTiles holds tiles, it picks one after each delay,
 * removes it and triggers the action that matches its state code; once that list is empty, it can
 * return the world to an active, ready state. moveUnits takes creatures through an aiming pulse
 * phase and then moves their posX/posY positions toward either the shared target point or their
 * own cells, counting arrivals in activeCount. Most methods use field counters such as loopIndex,
 * listSize and elapsed instead of locals, so one call can leave values that the next method reads.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.LinkedList;
import java.util.Random;

/**
 * Instances implement libGDX Pool.Poolable, so a Pool can keep and reuse them. The fields below
 * hold board arrays, scratch counters and many flags that the methods read and write directly.
 */
final class World implements com.badlogic.gdx.utils.Pool.Poolable {
    /**
     * Static, so every World instance shares one target point. The attracting phase of moveUnits
     * moves creatures toward (targetX2, targetY2) and snaps them to it on arrival.
     */
    protected static float targetX2;
    protected static float targetY2;

    /**
     * resetCounters sets the first score entries to false before it shuffles colorIndices.
     */
    protected boolean[] shuffledFlags;
    /**
     * Only its size is checked here. If it is empty when a tile resolves, the board is frozen and
     * pauseTimer restarts at zero.
     */
    protected LinkedList<Layout> actionQueue;
    /**
     * The saved* arrays are parallel slots that stashUnit writes at index loopIndex. Each holds
     * one property of a cell as it was before stashing, so each must be long enough for any
     * loopIndex a caller leaves set.
     */
    protected boolean[] savedDone;
    protected boolean[] savedDropping;

    /**
     * Despite its name, stashUnit stores the Cell's type value here.
     */
    protected int[] savedHealth;
    protected boolean[] savedAnimating;
    protected boolean[] savedDrawable;

    /**
     * Scratch reference to the creature handled in the current iteration of a moveUnits loop.
     */
    Layout currentCreature;
    protected Array<Layout> hazardList;
    /**
     * posX and posY run in step with activeCreatures: entry i is the position moveUnits moves for
     * creature i. Both arrays therefore need at least activeCreatures.size entries while a flight
     * is running.
     */
    protected float[] posX;
    protected float[] posY;
    protected boolean isFrozenBoard;
    /**
     * Source order that resetCounters copies into colorIndices. resetCounters only reads it, so
     * its order is the same before and after every shuffle.
     */
    protected int[] columnOrder;
    protected Array<Layout> activeCreatures;

    protected Array<Projectile> obstacles;
    protected int[] blockTypes;

    protected Array<Array<Layout>> grid;
    protected Layout selectedUnit;
    protected Array<Array<Cell>> cellGrid;
    private Layout selectedTarget;
    protected Layout lastDeployed;

    protected BonusState frame;
    protected Array<Lamp> activeEffects;
    /**
     * Shuffled copy of the first score entries of columnOrder, rebuilt by resetCounters.
     */
    protected int[] colorIndices;
    protected Array<Marker> routes;

    Lamp currentEffect;
    protected Array<Marker> dustParticles;

    protected Assets assets;
    protected LevelState gameState;

    /**
     * listSize and loopIndex are fields, not locals, so every loop overwrites them. stashUnit uses
     * whatever loopIndex its caller left as the save slot. In moveUnits, the nested loop ends the
     * outer loop by leaving loopIndex at listSize.
     */
    int listSize;
    int loopIndex;
    protected int pendingAction;
    protected int cooldown;
    /**
     * Number of stashUnit calls still expected. Reaching zero or below ends stashing and readies
     * the world.
     */
    protected int pendingCount;
    /**
     * obtain returns a pooled Lamp, or builds one through newObject when the pool is empty.
     * updateWave adds each obtained effect to activeEffects.
     */
    protected final Pool<Lamp> effectPool = new Pool<Lamp>() {
        @Override
        protected Lamp newObject() {
            return new Lamp();
        }
    };
    protected int cycleCounter;
    protected int pulseCount;
    protected int score;
    protected boolean cycleComplete;
    /**
     * Counts consecutive checks in the inactive branch of updateWave that found Counter.lastRow at
     * zero. Any nonzero value resets it.
     */
    protected int idleTicks;
    private int swapValue;
    /**
     * Creatures in the current flight that have not yet reached their target on both axes. It is
     * set to the list size when aiming ends and drops once per creature on arrival.
     */
    protected int activeCount;
    protected float fadeOffset;

    protected float elapsed;
    protected float shakeOffset;
    protected float resetTimer;
    protected float speed;
    protected float phaseAngle;
    protected boolean isReady;
    protected float launchAngle;
    protected float pauseTimer;
    protected float pulseTimer;
    protected float doneFactor;


    protected boolean canAct;
    protected boolean blocked;
    protected boolean exploded;
    protected boolean bonus;
    protected boolean escaped;
    protected boolean moved;
    protected boolean alive;
    protected boolean busy;
    protected boolean active;
    protected boolean alive2;
    protected boolean unitRemoved;
    protected boolean finished2;
    protected boolean blinking;
    protected boolean dirty;
    protected boolean hasDeployed;
    protected boolean alternate;
    protected boolean autoplay;
    protected boolean canInput;
    protected boolean canEscape;
    protected boolean locked;
    protected boolean hasLoaded;
    protected boolean cleared;
    protected boolean locked2;
    protected boolean aiming;
    protected boolean complete;
    protected boolean active3;
    protected boolean debug;
    protected boolean attracting;
    protected boolean dirty2;
    protected boolean hasGate;
    protected boolean flagB;
    protected boolean drawFallback;
    protected boolean alive3;
    protected boolean alive4;
    protected boolean waiting;
    protected boolean flipped;
    protected boolean hasAura;
    protected boolean active4;
    protected boolean flashing;
    protected boolean boosted;

    /**
     * Index into LevelGrid.pendingTiles chosen by updateWave. It is kept so the same entry can be
     * removed by index.
     */
    private int randomIndex;
    /**
     * Source of every random pick here: tile choice, pulse angles and the shuffle.
     */
    protected Random random;


    // Saves the cell's current state at the current loop slot and marks it as spinning.
    protected void stashUnit(Cell unit) {
        // The Cell's gridIndex and gridSlot must be valid in grid, or get throws. The Layout found
        // there supplies the drawable, animating and dropping flags, which are saved with the
        // Cell's own type and isDone.
        Layout cell = grid.get(unit.gridIndex).get(unit.gridSlot);
        savedHealth[loopIndex] = unit.type;
        savedDrawable[loopIndex] = cell.drawable;
        savedAnimating[loopIndex] = cell.animating;
        savedDone[loopIndex] = unit.isDone;
        savedDropping[loopIndex] = cell.dropping;
        // After saving, both objects are overwritten with a fixed stashed state. Type becomes 109,
        // drawable, animating and dropping are cleared, isDone is set, and both isSpinning and
        // alive2 are raised.
        unit.isSpinning = true;
        cell.alive2 = true;
        unit.type = 109;
        cell.drawable = false;
        cell.animating = false;
        unit.isDone = true;
        cell.dropping = false;
        // Each call uses up one pending stash. When the count reaches zero or below, the world
        // leaves busy, is cleared through clearState, and turns on isReady and autoplay with speed
        // reset to Layout.baseSpeed.
        --pendingCount;
        if (pendingCount <= 0) {
            hasLoaded = true;
            hasAura = false;
            busy = false;
            clearState();
            isReady = true;
            autoplay = true;
            speed = Layout.baseSpeed;
            fadeOffset = 0f;
        }
    }

    /**
     * Called once per frame with the time since the last frame. While tiles are pending, it waits
     * until elapsed exceeds Layout.wideScale and then resolves one tile per wait. In the active
     * branch, a tile is removed only if it passes isNearTile. The inactive branch also needs three
     * quiet checks of Counter.lastRow and removes the tile without that test.
     */
    protected void updateWave(float delta) {
        int count = LevelGrid.pendingTiles.size;
        // count is a size, so it is never negative. The guard also keeps random.nextInt from being
        // given zero, which would throw.
        if (count > 0) {
            unitRemoved = false;
            // elapsed keeps growing until a tile with a handled state resolves and resets it. A
            // tile that fails isNearTile, is dropped, or has an unhandled state leaves elapsed
            // above the threshold, so another tile is tried on the very next frame.
            elapsed += delta;
            if (active) {
                if (elapsed > Layout.wideScale) {
                    // A tile recorded in lastDeployed is tried before any random pick. hasDeployed
                    // is cleared before the distance test, so a tile that is not near is not tried
                    // first again. The next attempt picks at random, although lastDeployed keeps
                    // its value.
                    if (hasDeployed) {
                        hasDeployed = false;
                        selectedTarget = lastDeployed;
                        if (isNearTile(selectedTarget)) {
                            LevelGrid.pendingTiles.removeValue(selectedTarget, true);
                            lastDeployed = null;
                            unitRemoved = true;
                        }
                    } else {
                        // Uniform pick over the current list. The index is kept so removeIndex can
                        // drop the same entry.
                        randomIndex = random.nextInt(LevelGrid.pendingTiles.size);
                        selectedTarget = LevelGrid.pendingTiles.get(randomIndex);
                        int assetType = selectedTarget.state;
                        // Tiles in other states stay in the list when isNearTile fails and can be
                        // picked again on a later frame.
                        if (assetType != 102 && assetType != 300 && assetType != 504 && assetType != 505 && assetType != 506) {
                            if (isNearTile(selectedTarget)) {
                                LevelGrid.pendingTiles.removeIndex(randomIndex);
                                unitRemoved = true;
                            }
                        } else {
                            // these types are dropped from the pending list without being placed
                            LevelGrid.pendingTiles.removeIndex(randomIndex);
                            Counter.activeUnits.removeValue(selectedTarget, true);
                        }
                    }

                    // States 100, 400, 401, 502 and 503 all follow one pattern: run the state's
                    // board action, remove the tile from Counter.activeUnits and call setState.
                    // They then restart elapsed so the next tile waits a full delay, freeze the
                    // board when actionQueue is empty, and obtain one Lamp at the tile's position.
                    if (unitRemoved) {
                        Layout tile = selectedTarget;
                        switch (tile.state) {
                            case 100:
                                tile.beginTransition(0.0f, 203, false);
                                Counter.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0;
                                }
                                // The loop runs exactly once, adding a single effect, and leaves
                                // the shared loopIndex at 1.
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initFromTarget(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            // In this branch, states 400 and 401 sweep without calling
                            // beginTransition. The inactive branch starts transitions 201 and 202
                            // first.
                            case 400:
                                Counter.sweepHorizontal(grid, cellGrid, tile, true, true);
                                Counter.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initFromTarget(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            case 401:
                                Counter.sweepVertical(grid, cellGrid, tile, true, true);
                                Counter.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initFromTarget(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            // State 402 passes the tile to resetLevelA through selectedUnit. Here
                            // it neither resets elapsed nor adds an effect.
                            case 402:
                                selectedUnit = tile;
                                resetLevelA();
                                break;
                            // hasShadow chooses between LevelGrid.sweepRadius and
                            // Counter.spreadSignal. Both paths start the same 203 transition and
                            // remove the tile from activeUnits.
                            case 502:
                                if (tile.hasShadow) {
                                    tile.beginTransition(0.0f, 203, false);
                                    LevelGrid.sweepRadius(this, selectedTarget, true);
                                    Counter.activeUnits.removeValue(selectedTarget, true);
                                } else {
                                    tile.beginTransition(0.0f, 203, false);
                                    Counter.spreadSignal(this, selectedTarget, true);
                                    Counter.activeUnits.removeValue(selectedTarget, true);
                                }
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initFromTarget(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            case 503:
                                tile.beginTransition(0.0f, 203, false);
                                // Both start values sit one cell plus bodyType / 2 (rounded down)
                                // before the tile, and both spans are bodyType + 3. At column 5,
                                // row 7, bodyType 0 gives 4, 6, 3, 3, and bodyType 2 gives 3, 5,
                                // 5, 5. Odd bodyType 1 gives 4, 6, 4, 4, putting the tile one
                                // place after the start, the same offset as bodyType 0.
                                LevelGrid.explodeArea(this, selectedTarget.column - 1 - selectedTarget.bodyType / 2, selectedTarget.row - 1 - selectedTarget.bodyType / 2, selectedTarget.bodyType + 3, selectedTarget.bodyType + 3, selectedTarget, true, true);
                                Counter.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initFromTarget(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                // Only state 503 also calls gameState.startEffect, after its
                                // effect is queued.
                                gameState.startEffect(false, 9);
                                break;
                            // An unhandled state is already out of pendingTiles but stays in
                            // Counter.activeUnits, and elapsed is left unchanged.
                            default:
                                break;
                        }
                    }
                }
            } else {
                if (elapsed > Layout.wideScale) {
                    // Example with lastRow zero on three frames in a row after the delay:
                    // idleTicks becomes 1, 2, then 3. Only the third passes the > 2 test, which
                    // also resets it to 0. Any frame with lastRow nonzero starts the count again.
                    if (Counter.lastRow != 0) {
                        idleTicks = 0;
                    } else if (++idleTicks > 2) {
                        idleTicks = 0;
                        if (hasDeployed) {
                            hasDeployed = false;
                            selectedTarget = lastDeployed;
                            // Unlike the active branch, the tile is removed without an isNearTile
                            // check and no state is excluded. States such as 102 therefore reach
                            // the switch and fall to default.
                            LevelGrid.pendingTiles.removeValue(selectedTarget, true);
                            lastDeployed = null;
                        } else {
                            randomIndex = random.nextInt(LevelGrid.pendingTiles.size);
                            selectedTarget = LevelGrid.pendingTiles.get(randomIndex);
                            LevelGrid.pendingTiles.removeIndex(randomIndex);
                        }

                        Layout tile = selectedTarget;
                        switch (tile.state) {
                            case 100:
                                tile.beginTransition(0.0f, 203, false);
                                Counter.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initFromTarget(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            // Here 400 and 401 start transitions 201 and 202 before sweeping. The
                            // sweeps receive selectedTarget, which is the same object as tile.
                            case 400:
                                tile.beginTransition(0.0f, 201, false);
                                Counter.sweepHorizontal(grid, cellGrid, selectedTarget, true, true);
                                Counter.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initFromTarget(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            case 401:
                                tile.beginTransition(0.0f, 202, false);
                                Counter.sweepVertical(grid, cellGrid, selectedTarget, true, true);
                                Counter.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initFromTarget(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            case 402:
                                selectedUnit = tile;
                                resetLevelA();
                                break;
                            case 502:
                                if (tile.hasShadow) {
                                    tile.beginTransition(0.0f, 203, false);
                                    LevelGrid.sweepRadius(this, selectedTarget, true);
                                    Counter.activeUnits.removeValue(selectedTarget, true);
                                } else {
                                    tile.beginTransition(0.0f, 203, false);
                                    Counter.spreadSignal(this, selectedTarget, true);
                                    Counter.activeUnits.removeValue(selectedTarget, true);
                                }
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initFromTarget(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                break;
                            case 503:
                                tile.beginTransition(0.0f, 203, false);
                                LevelGrid.explodeArea(this, selectedTarget.column - 1 - selectedTarget.bodyType / 2, selectedTarget.row - 1 - selectedTarget.bodyType / 2, selectedTarget.bodyType + 3, selectedTarget.bodyType + 3, selectedTarget, true, true);
                                Counter.activeUnits.removeValue(selectedTarget, true);
                                selectedTarget.setState(true, false, true, false, 0.0f);
                                elapsed = 0f;
                                if (actionQueue.size() == 0) {
                                    isFrozenBoard = true;
                                    pauseTimer = 0.0f;
                                }
                                for (loopIndex = 0; loopIndex < 1; ++loopIndex) {
                                    currentEffect = effectPool.obtain();
                                    currentEffect.initFromTarget(selectedTarget.position.x, selectedTarget.position.y, 0.0f, assets, this, selectedTarget, false, false);
                                    activeEffects.add(currentEffect);
                                }
                                gameState.startEffect(false, 9);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else if (count == 0) {
            if (boosted) {
                elapsed += delta;
                if (elapsed > Layout.baseSpeed) {
                    // Ends the boost once. active is turned back on, elapsed restarts, both
                    // Counter anchors are cleared and input is disabled. shakeOffset, speed and
                    // resetTimer take the fixed starting values -12, 0.2 and 0.2.
                    boosted = false;
                    active = true;
                    elapsed = 0.0f;
                    clearState();
                    autoplay = true;
                    isReady = true;
                    canInput = false;
                    Counter.anchorA = null;
                    Counter.anchorB = null;
                    shakeOffset = -12f;
                    float[] frameUv = Layout.frameUvA;
                    speed = 0.2f;
                    resetTimer = 0.2f;
                }
            }
        }
    }

    /**
     * Starts a new round. It first reshuffles colorIndices if the previous cycle completed,
     * enables input unless debug is set, turns active, active4 and flagB on, and clears the other
     * round flags.
     */
    protected void resetRound() {
        if (cycleComplete) {
            resetCounters();
        }
        complete = false;
        if (!debug) {
            canInput = true;
        } else {
            canInput = false;
        }
        active = true;
        canAct = false;
        isReady = false;
        alive = false;
        flipped = false;
        blocked = false;
        alive2 = false;
        dirty2 = false;
        alive3 = false;
        blinking = false;
        alive4 = false;
        flashing = false;
        active4 = true;
        flagB = true;
        // doneFactor changes only when hazardList and Counter.activeGems are both empty. Otherwise
        // it keeps its previous value.
        if (hazardList.size == 0 && Counter.activeGems.size == 0) {
            doneFactor = 1.5f;
        }
    }

    /**
     * Moves the creature group forward one frame, and only while attracting is set. Only one phase
     * runs per call: the moved phase flies creatures to the shared target; otherwise the aiming
     * phase counts pulses, or the drawFallback phase flies them back to their own positions.
     * collidable and fadingOut serve as "x still moving" and "y still moving", and a creature has
     * arrived when both are false.
     */
    protected void moveUnits(float delta) {
        if (attracting) {
            if (moved) {
                listSize = activeCreatures.size;
                for (loopIndex = 0; loopIndex < listSize; ++loopIndex) {
                    currentCreature = activeCreatures.get(loopIndex);
                    // Only creatures with at least one axis still moving are updated. Finished
                    // creatures keep their snapped position.
                    if (currentCreature.collidable || currentCreature.fadingOut) {
                        float diffX = targetX2 - posX[loopIndex];
                        float diffY = targetY2 - posY[loopIndex];
                        // Each axis moves by its share of a speed of 13 units per second along the
                        // straight line to the target. Example: diff (-6, 8) gives distance 10,
                        // stepX -7.8 and stepY 10.4, so with delta 0.1 the creature moves by -0.78
                        // and 1.04.
                        float distance = (float) Math.sqrt(diffX * diffX + diffY * diffY);
                        if (currentCreature.collidable) {
                            float stepX = 13.0f * diffX / distance;
                            posX[loopIndex] = posX[loopIndex] + stepX * delta;
                            // Overshooting the target in the step's direction snaps that axis to
                            // the target and marks it finished. A zero step finishes the axis at
                            // once.
                            if (stepX < 0.0f) {
                                if (posX[loopIndex] < targetX2) {
                                    currentCreature.collidable = false;
                                    posX[loopIndex] = targetX2;
                                    // activeCount drops only when a creature's second axis
                                    // finishes. Each creature is therefore counted exactly once,
                                    // even when both axes finish in the same frame.
                                    if (!currentCreature.fadingOut) {
                                        --activeCount;
                                    }
                                }
                            } else if (stepX > 0.0f) {
                                if (posX[loopIndex] > targetX2) {
                                    currentCreature.collidable = false;
                                    posX[loopIndex] = targetX2;
                                    if (!currentCreature.fadingOut) {
                                        --activeCount;
                                    }
                                }
                            } else {
                                currentCreature.collidable = false;
                                posX[loopIndex] = targetX2;
                                if (!currentCreature.fadingOut) {
                                    --activeCount;
                                }
                            }
                        }

                        if (currentCreature.fadingOut) {
                            float stepY = 13.0f * diffY / distance;
                            posY[loopIndex] = posY[loopIndex] + stepY * delta;
                            if (stepY < 0) {
                                if (posY[loopIndex] < targetY2) {
                                    currentCreature.fadingOut = false;
                                    posY[loopIndex] = targetY2;
                                    if (!currentCreature.collidable) {
                                        --activeCount;
                                    }
                                }
                            } else if (stepY > 0) {
                                if (posY[loopIndex] > targetY2) {
                                    currentCreature.fadingOut = false;
                                    posY[loopIndex] = targetY2;
                                    if (!currentCreature.collidable) {
                                        --activeCount;
                                    }
                                }
                            } else {
                                currentCreature.fadingOut = false;
                                posY[loopIndex] = targetY2;
                                if (!currentCreature.collidable) {
                                    --activeCount;
                                }
                            }
                        }

                        // Checked for every updated creature. finished2 is raised once all
                        // creatures have arrived, while attracting and moved keep their values in
                        // this phase.
                        if (activeCount <= 0) {
                            finished2 = true;
                        }
                    }
                }
                return;
            }

            // pulseTimer is multiplied by 0.4 on every call rather than decreased by delta, so
            // pulses are counted in calls. After a pulse, 0.2 becomes 0.08, then 0.032, then
            // 0.0128. The next call finds it below 0.03 and starts another pulse, giving one pulse
            // every third call.
            if (aiming) {
                if (pulseCount > 0) {
                    if (pulseTimer < 0.03f) {
                        pulseTimer = 0.2f;
                        // Each pulse draws a random launchAngle in [0, 2π).
                        launchAngle = random.nextFloat() * 6.283185f;
                        --pulseCount;
                    }
                } else if (pulseTimer < 0.03f) {
                    pulseTimer = 0;
                    aiming = false;
                    drawFallback = true;
                    listSize = activeCount = activeCreatures.size;
                    for (loopIndex = 0; loopIndex < listSize; ++loopIndex) {
                        currentCreature = activeCreatures.get(loopIndex);
                        currentCreature.collidable = true;
                        currentCreature.fadingOut = true;
                        currentCreature.applyState();
                        currentCreature.region = currentCreature.sprite.getRegion();
                        currentCreature.active4 = false;
                    }
                }

                Math.cos(launchAngle);
                Math.sin(launchAngle);
                pulseTimer *= 0.4f;
            } else if (drawFallback) {
                listSize = activeCreatures.size;
                for (loopIndex = 0; loopIndex < listSize; ++loopIndex) {
                    currentCreature = activeCreatures.get(loopIndex);
                    if (currentCreature.collidable || currentCreature.fadingOut) {
                        // The target is the creature's position plus offsetX2/offsetY2. The
                        // arrival tests in this phase include equality, unlike the strict tests in
                        // the moved phase.
                        float targetX = currentCreature.position.x + currentCreature.offsetX2;
                        float targetY = currentCreature.position.y + currentCreature.offsetY2;
                        float diffX = targetX - posX[loopIndex];
                        float diffY = targetY - posY[loopIndex];
                        float distance = (float) Math.sqrt(diffX * diffX + diffY * diffY);
                        // A creature already on its target finishes both axes at once and is
                        // counted, so the step never divides by a zero distance.
                        if (distance != 0.0f) {
                            if (currentCreature.collidable) {
                                float stepX = 13.0f * diffX / distance;
                                posX[loopIndex] = posX[loopIndex] + stepX * delta;
                                if (stepX < 0.0f) {
                                    if (posX[loopIndex] <= targetX) {
                                        currentCreature.collidable = false;
                                        posX[loopIndex] = targetX;
                                        if (!currentCreature.fadingOut) {
                                            --activeCount;
                                        }
                                    }
                                } else if (stepX > 0.0f) {
                                    if (posX[loopIndex] >= targetX) {
                                        currentCreature.collidable = false;
                                        posX[loopIndex] = targetX;
                                        if (!currentCreature.fadingOut) {
                                            --activeCount;
                                        }
                                    }
                                } else {
                                    currentCreature.collidable = false;
                                    posX[loopIndex] = targetX;
                                    if (!currentCreature.fadingOut) {
                                        --activeCount;
                                    }
                                }
                            }

                            if (currentCreature.fadingOut) {
                                float stepY = 13.0f * diffY / distance;
                                posY[loopIndex] = posY[loopIndex] + stepY * delta;
                                if (stepY < 0) {
                                    if (posY[loopIndex] <= targetY) {
                                        currentCreature.fadingOut = false;
                                        posY[loopIndex] = targetY;
                                        if (!currentCreature.collidable) {
                                            --activeCount;
                                        }
                                    }
                                } else if (stepY > 0) {
                                    if (posY[loopIndex] >= targetY) {
                                        currentCreature.fadingOut = false;
                                        posY[loopIndex] = targetY;
                                        if (!currentCreature.collidable) {
                                            --activeCount;
                                        }
                                    }
                                } else {
                                    currentCreature.fadingOut = false;
                                    posY[loopIndex] = targetY;
                                    if (!currentCreature.collidable) {
                                        --activeCount;
                                    }
                                }
                            }
                        } else {
                            currentCreature.collidable = false;
                            currentCreature.fadingOut = false;
                            --activeCount;
                        }
                        // When the last creature arrives, the whole flight ends: the phase flags
                        // and busy are cleared, active4 is restored on every creature, and the
                        // list is emptied. The inner loop leaves loopIndex at listSize, so the
                        // outer loop stops straight after.
                        if (activeCount <= 0) {
                            drawFallback = false;
                            waiting = false;
                            attracting = false;
                            busy = false;
                            listSize = activeCreatures.size;
                            for (loopIndex = 0; loopIndex < listSize; ++loopIndex) {
                                activeCreatures.get(loopIndex).active4 = true;
                            }
                            activeCreatures.clear();
                        }
                    }
                }
            }
        }
    }

    // Copies the column order and shuffles it.
    protected void resetCounters() {
        // Only the first score entries are copied and cleared, so score must not exceed the
        // lengths of columnOrder, colorIndices and shuffledFlags. A score of 0 does nothing and
        // never calls nextInt.
        for (loopIndex = 0; loopIndex < score; ++loopIndex) {
            colorIndices[loopIndex] = columnOrder[loopIndex];
            shuffledFlags[loopIndex] = false;
        }
        // Each position is swapped with a random position in [0, score), with cycleCounter and
        // swapValue as scratch. Example with score 3 and columnOrder {4, 7, 9}: picks 2, 1, 0 give
        // {9, 7, 4}, then no change, then {4, 7, 9} again.
        for (loopIndex = 0; loopIndex < score; ++loopIndex) {
            cycleCounter = random.nextInt(score);
            swapValue = colorIndices[loopIndex];
            colorIndices[loopIndex] = colorIndices[cycleCounter];
            colorIndices[cycleCounter] = swapValue;
        }
        // cycleCounter served as a scratch index, so it is reset to 0. cycleComplete is cleared so
        // resetRound does not reshuffle again until something sets it.
        cycleCounter = 0;
        cycleComplete = false;
    }

}
