/*
 * Per-frame world logic for a tile-grid game, plus helpers that copy point and integer data into
 * the world's own lists and arrays. update4 is the per-frame step. It counts elapsed2 up to
 * duration while isEnding is set, then runs one action chosen by actionType: resetting train
 * state, ticking bomb or chain countdowns, or spawning groups of floating sprites. The other
 * methods are small setters and copiers that other code calls before a phase starts. Several int
 * fields are reused as loop counters across these helpers, so none of them may run while another
 * is still looping.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import shared.util.math.random.GameUtils;
import java.util.Random;

final class World implements Pool.Poolable {
    /**
     * Static, so one value is shared by every World; the floating-sprite heights in update4 are
     * fractions of it.
     */
    protected static float screenHeight;
    protected boolean moved;
    /**
     * Copy filled by saveInts; it stays as it was when saveInts gets null.
     */
    protected int[] savedA;
    protected boolean spawnFirstPhase;
    protected boolean attracting;
    protected float elapsed;
    protected boolean spawnSecondPhase;
    protected int moveCount;
    protected boolean spawnDone;
    protected boolean aiming;
    protected boolean frozenTrainB;
    protected float spawnTimerA;
    protected boolean active;
    protected boolean endedB;
    protected float spawnTimerB;
    protected boolean halted;
    protected boolean finished2;
    protected boolean boosted;
    protected float spawnTimerC;
    protected float shakeOffset;
    protected int coinsCollectedB;
    protected float spawnTimerD;
    protected boolean dirty;
    protected float spawnTimerE;
    protected boolean rangedMode;
    int index;
    protected boolean meleeMode;
    int count2;
    protected boolean levelStarted;
    /**
     * Set to zero by both level resets; nothing shown here reads it.
     */
    private int frameCounter;
    protected boolean defaultPaused;
    protected int activeCount;
    protected int pulseCount;
    protected int phase;
    protected float pulseTimer;
    protected float phaseTime;
    Layout currentCreature;
    protected float launchAngle;
    protected float phaseDelay;
    int fillIndex;
    protected boolean aborted;
    int fillCount;
    /**
     * Loop counter and length shared by saveInts, saveOtherInts and buildTerrain; those methods
     * must not run nested.
     */
    private int copyIndex2;
    protected float stepTime;
    private int copyLength;
    protected boolean attackPending;
    /**
     * Loop bounds for fillPolyPoints.
     */
    private int copyIndexO;
    protected boolean dragging;
    private int copyLimitO;
    protected boolean fired;
    /**
     * Loop counter and size reused for each of the four source lists in fillPathLists.
     */
    private int fillIndexW;
    protected float speed;
    private int size2;
    protected boolean hasSpawned;
    protected boolean busy;
    protected GameConfig config;
    protected LevelState gameState;
    protected float[] cameraTable;
    protected boolean isEnding;
    protected PolygonSpriteBatch batch;
    protected boolean overlayVisible;
    protected float duration;
    protected int bonusCount;
    protected int tileTypeCount;
    protected float elapsed2;
    protected WorldCamera camera;
    protected boolean started;
    protected boolean paused;
    protected boolean hintsShown;
    protected int[] blockTypes;
    protected boolean bonus;
    protected int columns2;
    protected float shakeTime;
    protected float zoom;
    Layout currentItem2;
    protected int rows2;
    protected boolean introDone;
    protected boolean exploded;
    protected boolean canEscape;
    protected int comboSteps;
    protected boolean alternate;
    protected int actionType;
    protected int cooldown;
    protected boolean hasAura;
    Layout2 activeTile;
    protected boolean finished7;
    protected float minX;
    protected float nextDelay;
    protected float rightEdge;
    protected boolean hasLoaded;
    protected float originY;
    protected boolean initialized;
    protected float cellWidth;
    protected boolean bonus2;
    protected float cellHeight;
    protected int score;
    protected int moveCount2;
    protected float accelY;
    protected boolean ended;
    FloatingSprite spawnedSprite;
    protected float speedMultiplier;
    protected boolean isFrozenTrain;
    private int tileX;
    int loopIndex4;
    private int tileY;
    protected int mode;
    protected int stage;
    int listSize;
    protected boolean extraLimit;
    protected int coinsCollected;
    protected boolean active5;
    protected boolean animating;
    protected boolean autoplay;
    protected boolean finished8;
    /**
     * Copy filled by saveOtherInts, with the same null rule as savedA.
     */
    protected int[] backupX;
    protected boolean phaseOne;
    protected boolean isReady;
    protected boolean autoMode;
    protected boolean finished6;
    protected boolean spawnActive;
    /**
     * Each pool hands back a freed instance on obtain() if it has one and only calls newObject
     * when it is empty.
     */
    protected final Pool<Lamp> effectPool = new Pool<Lamp>() {
        @Override
        protected Lamp newObject() { return new Lamp(); }
    };
    protected final Pool<Signal> effectPool2 = new Pool<Signal>() {
        @Override
        protected Signal newObject() { return new Signal(); }
    };
    protected final Pool<Projectile> obstaclePool = new Pool<Projectile>() {
        @Override
        protected Projectile newObject() { return new Projectile(); }
    };
    protected final Pool<SparkleParticle> markerPool2 = new Pool<SparkleParticle>() {
        @Override
        protected SparkleParticle newObject() { return new SparkleParticle(); }
    };
    protected final Pool<FloatingSprite> arrowPool = new Pool<FloatingSprite>() {
        @Override
        protected FloatingSprite newObject() { return new FloatingSprite(); }
    };
    protected GameAssets assets;
    /**
     * Layout objects indexed by row first, then column; the explosion code reads it with
     * grid.get(row).get(col).
     */
    protected Array<Array<Layout>> grid;
    protected Random random;
    /**
     * Per-cell tile records indexed the same way as grid; cellGrid.get(y).get(x) maps a point to
     * its tile.
     */
    protected Array<Array<Layout2>> cellGrid;
    protected Array<BouncingSprite> entityList;
    protected Array<Layout2> changedTiles;
    protected Array<Layout2> activeSlots;
    protected Array<Layout> hazardList;
    protected Array<Layout> blockList;
    protected Array<Vector2> lineA;
    protected Array<Vector2> columnOffsets;
    protected Array<Vector2> lineC;
    protected Array<Vector2> lineD;
    protected Array<Vector2> points;
    protected Array<Integer> indicesA;
    protected Array<Integer> columnSteps;
    protected Array<Integer> carOffsets;
    protected Array<Integer> indicesD;
    protected Array<Vector2> pathPoints;
    protected Array<Vector2> polyPoints;
    protected Array<Lamp> activeEffects;
    protected Array<Signal> activeEffects2;
    protected Array<Signal> pendingEffects;
    protected Array<Lamp> leftLamps;
    protected Array<FloatingSprite> indicators;
    protected Array<Lamp> rightLamps;
    protected Array<Signal> spareEffects;
    protected Array<SparkleParticle> sparkles;
    protected Array<Projectile> obstacles;
    protected Array<Layout> animatedCells;
    protected Array<Layout> chainList;
    protected Array<Layout> burstTargets;
    protected Array<Layout> activeCreatures;
    protected GameController controller;
    /**
     * Filled by saveCreaturePositions at the index of each active creature, so both arrays must
     * hold at least activeCreatures.size entries.
     */
    protected float[] posX;
    protected float[] posY;

    /**
     * Each call clears autoplay. While isEnding is set, dt adds to elapsed2 until it strictly
     * exceeds duration, and then the action runs once. For example, with duration 1.0 and dt 0.4,
     * elapsed2 reads 0.4, then 0.8, then 1.2, so the third call acts. When isEnding is false, the
     * call only resets the timer and sets isReady.
     */
    protected void update4(float dt) {
        autoplay = false;
        if (isEnding) {
            elapsed2 += dt;
            if (elapsed2 > duration) {
                // The ending state and timer are cleared before the switch, so the action runs
                // once and the next call goes to the else branch.
                isEnding = false;
                elapsed2 = 0.0F;
                bonus = false;
                finished7 = true;
                busy = true;
                switch (actionType) {
                    case 1:
                        // Only flags the spawn and zeroes the level state's baseScale; speed is
                        // left as it is.
                        hasSpawned = true;
                        gameState.baseScale = 0.0F;
                        break;
                    case 2:
                        // Resets the first train's counters and flags before its head and tail are
                        // recomputed, then restores base speed.
                        moveCount2 = 1;
                        coinsCollected = 0;
                        ended = false;
                        isFrozenTrain = false;
                        advanceTrainHead();
                        updateTrainTail();
                        active5 = true;
                        clearState();
                        speed = Layout.baseSpeed;
                        break;
                    case 3:
                        // Actions 3 to 6 all do the same thing: mark active5, clear state and
                        // restore base speed.
                        active5 = true;
                        clearState();
                        speed = Layout.baseSpeed;
                        break;
                    case 4:
                        active5 = true;
                        clearState();
                        speed = Layout.baseSpeed;
                        break;
                    case 5:
                        active5 = true;
                        clearState();
                        speed = Layout.baseSpeed;
                        break;
                    case 6:
                        active5 = true;
                        clearState();
                        speed = Layout.baseSpeed;
                        break;
                    case 7:
                        // Count down the bombs; one that reaches zero explodes over the 3x3 area around it
                        count2 = animatedCells.size;
                        // Bombs live in animatedCells. A bomb that explodes is removed in the same
                        // pass, so index and count2 are adjusted to match.
                        for (index = 0; index < count2; index++) {
                            boolean remove = false;
                            Layout cell = animatedCells.get(index);
                            // A flagged bomb skips one countdown step and clears the flag, so it
                            // ticks again on the next run.
                            if (cell.skipNextTick) {
                                cell.skipNextTick = false;
                                continue;
                            }
                            // The countdown is decremented inside this call, before the zero test
                            // below.
                            Integer.toString(--cell.countdown);
                            if (cell.countdown == 0) {
                                cell.armed = false;
                                cell.exploded = true;
                                World world = cell.world;
                                // The blast covers the bomb's own row and column and one on each
                                // side. The end bounds are exclusive, start plus three. A bomb at
                                // column 0, row 5 gives a startX of -1, clamped to 0, and endCol
                                // 2; rows run from 4 to 7, so columns 0 and 1 of rows 4, 5 and 6
                                // are hit.
                                int startX = cell.col - 1;
                                int startY = cell.row - 1;
                                int endRow = ExplosionState.endRow = startY + 3;
                                int endCol = ExplosionState.endCol = startX + 3;
                                if (startX < 0) {
                                    startX = 0;
                                }
                                if (startY < 0) {
                                    startY = 0;
                                }
                                // Only the shared ExplosionState bounds are clamped to the board
                                // size, and the loops below read those bounds.
                                if (endRow > world.rows2) {
                                    ExplosionState.endRow = world.rows2;
                                }
                                if (endCol > world.columns2) {
                                    ExplosionState.endCol = world.columns2;
                                }
                                // One replacement type is drawn per explosion from the first
                                // tileTypeCount entries of blockTypes, so every cell this blast
                                // morphs gets the same type.
                                int newType = ExplosionState.newType = world.blockTypes[world.random.nextInt(world.tileTypeCount)];
                                ExplosionState.affects = false;

                                // The bomb itself is morphed only if its type is not 504 and it is
                                // neither locked nor shielded. It is then also dropped from the
                                // shared queue.
                                ExplosionState.affects = cell.type != 504 && !cell.locked && !cell.shielded;
                                if (ExplosionState.affects) {
                                    cell.morphTo(1, newType);
                                    world.cellGrid.get(cell.row).get(cell.col).changed = true;
                                    BoardState.queuedCells.removeValue(cell, true);
                                }
                                for (ExplosionState.row = startY; ExplosionState.row < ExplosionState.endRow; ExplosionState.row++) {
                                    for (ExplosionState.col = startX; ExplosionState.col < ExplosionState.endCol; ExplosionState.col++) {
                                        ExplosionState.cell = world.grid.get(ExplosionState.row).get(ExplosionState.col);
                                        ExplosionState.tile = world.cellGrid.get(ExplosionState.row).get(ExplosionState.col);
                                        Layout target = ExplosionState.cell;
                                        // Every cell in the blast area gets a burst effect whether
                                        // or not its content changes.
                                        ExplosionState.burst = world.effectPool.obtain();
                                        while (ExplosionState.burst.inUse) ExplosionState.burst = world.effectPool.obtain();
                                        ExplosionState.burst.initBurst(target.position.x, target.position.y, 2, 0.0F, world.assets, false);
                                        world.activeEffects.add(ExplosionState.burst);
                                        ExplosionState.affects = target.type != 504;
                                        // Neighbours change only when they are not type 504, sit
                                        // on a tile of kind 100, and are not the bomb itself,
                                        // which was handled above.
                                        if (ExplosionState.affects && ExplosionState.tile.kind == 100 && target != cell) {
                                            switch (target.type) {
                                                case 100:
                                                    // A type-100 neighbour that is locked or still armed
                                                    // survives the blast. Such a neighbour is not
                                                    // removed from the queue either.
                                                    if (target.locked || target.armed) {
                                                        break;
                                                    }
                                                    target.morphTo(1, ExplosionState.newType);
                                                    ExplosionState.tile.changed = true;
                                                    break;
                                                // Types 400, 401, 402 and 502 are morphed and also
                                                // taken out of the shared queue.
                                                case 400:
                                                    target.morphTo(1, ExplosionState.newType);
                                                    ExplosionState.tile.changed = true;
                                                    BoardState.queuedCells.removeValue(target, true);
                                                    break;
                                                case 502:
                                                    target.morphTo(1, ExplosionState.newType);
                                                    ExplosionState.tile.changed = true;
                                                    BoardState.queuedCells.removeValue(target, true);
                                                    break;
                                                case 401:
                                                    target.morphTo(1, ExplosionState.newType);
                                                    ExplosionState.tile.changed = true;
                                                    BoardState.queuedCells.removeValue(target, true);
                                                    break;
                                                case 402:
                                                    target.morphTo(1, ExplosionState.newType);
                                                    ExplosionState.tile.changed = true;
                                                    BoardState.queuedCells.removeValue(target, true);
                                                    break;
                                            }
                                        }
                                    }
                                }
                                // Sets the delay on the bomb's own world reference, which may not
                                // be this instance.
                                cell.world.nextDelay = .5f;
                                remove = true;
                            }
                            // Removing at index and then stepping index and count2 back keeps the
                            // loop from skipping the element that shifts into this slot.
                            if (!remove) continue;
                            animatedCells.removeIndex(index);
                            --index;
                            --count2;
                        }
                        break;
                    case 8:
                        // The first pass marks the tile of every chain item whose tile kind is
                        // 100. That way the set of items that tick is fixed before any trigger()
                        // call in the second pass runs.
                        count2 = chainList.size;
                        for (index = 0; index < count2; index++) {
                            currentItem2 = chainList.get(index);
                            activeTile = cellGrid.get(currentItem2.row).get(currentItem2.col);
                            if (activeTile.kind != 100) continue;
                            activeTile.marked = true;
                        }
                        for (index = 0; index < count2; index++) {
                            boolean remove = false;
                            currentItem2 = chainList.get(index);
                            activeTile = cellGrid.get(currentItem2.row).get(currentItem2.col);
                            // Unmarked items are skipped. A marked item always has its mark
                            // cleared, even when its tick is skipped just below.
                            if(!activeTile.marked) continue;
                            activeTile.marked = false;
                            if (currentItem2.skipNextTick) {
                                currentItem2.skipNextTick = false;
                                continue;
                            }
                            // Only ticking items count down. With tickOnce set, ticking stops
                            // after this one step, so the item is not decremented again on later
                            // runs.
                            if (currentItem2.ticking) {
                                Integer.toString(--currentItem2.countdown);
                                if (currentItem2.tickOnce) {
                                    currentItem2.ticking = false;
                                }
                                // An item reaching zero fires trigger() and leaves chainList, with
                                // the same index adjustment as the bomb loop.
                                if(currentItem2.countdown == 0){
                                    currentItem2.trigger();
                                    remove = true;
                                }
                            }
                            if (remove) {
                                chainList.removeIndex(index);
                                --index;
                                --count2;
                            }
                        }
                        break;
                    case 12:
                        // Same reset as action 2, but for the second train's fields, with an extra
                        // resetSecondTrain call.
                        moveCount = 1;
                        endedB = false;
                        frozenTrainB = false;
                        coinsCollectedB = 0;
                        advanceSecondTrainHead();
                        updateSecondTrainTail();
                        resetSecondTrain();
                        active5 = true;
                        clearState();
                        speed = Layout.baseSpeed;
                        break;
                    case 13:
                        // Sprites spawn only when burstTargets is not empty; otherwise the action
                        // just sets a short nextDelay of 0.1.
                        if (burstTargets.size > 0) {
                            nextDelay = 5.8999996F;
                            spawnActive = true;
                            spawnFirstPhase = true;
                            spawnSecondPhase = false;
                            spawnDone = false;
                            // All five spawn timers start from zero together, and the first spawn
                            // phase is flagged active.
                            spawnTimerA = 0.0F;
                            spawnTimerB = 0.0F;
                            spawnTimerC = 0.0F;
                            spawnTimerD = 0.0F;
                            spawnTimerE = 0.0F;
                            // Spawn floating sprites in five groups
                            float lowHeight = screenHeight / 4.0F;
                            // nextInt(2)+2 gives 2 or 3 sprites in group 0. Groups 1, 2 and 3
                            // below get 1–2, 3–4 and 3–4, and group 4 always gets exactly 2.
                            count2 = random.nextInt(2) + 2;
                            for (index = 0; index < count2; index++) {
                                // Each sprite picks one of two heights at random, a quarter or
                                // three quarters of screenHeight.
                                float spawnHeight = (random.nextBoolean() ? screenHeight : screenHeight * 3.0F) / 4.0F;
                                float startY = GameUtils.jitter(random, 2.0F, 1.0F, lowHeight, spawnHeight);
                                (spawnedSprite = arrowPool.obtain())
                                        .start(GameUtils.randomBetween(random, 3.0F, 9.5F), startY, 0.0F, this, 0, 0.0F,
                                        GameUtils.randomAround(random, 3.0F, startY, 0.5F), false);
                                // Every spawned sprite is taken from arrowPool and kept in
                                // indicators.
                                indicators.add(spawnedSprite);
                            }
                            count2 = random.nextInt(2) + 1;
                            for (index = 0; index < count2; index++) {
                                float spawnHeight = (random.nextBoolean() ? screenHeight : screenHeight * 3.0F) / 4.0F;
                                float startY = GameUtils.jitter(random, 2.0F, 1.0F, lowHeight, spawnHeight);
                                (spawnedSprite = arrowPool.obtain())
                                        .start(GameUtils.randomBetween(random, 4.0F, 9.5F), startY, 0.0F, this, 1, 0.0F,
                                        GameUtils.randomAround(random, 3.0F, startY, 0.5F), false);
                                indicators.add(spawnedSprite);
                            }
                            count2 = random.nextInt(2) + 3;
                            for (index = 0; index < count2; index++) {
                                float spawnHeight = (random.nextBoolean() ? screenHeight : screenHeight * 3.0F) / 4.0F;
                                float startY = GameUtils.jitter(random, 2.0F, 1.0F, lowHeight, spawnHeight);
                                (spawnedSprite = arrowPool.obtain())
                                        .start(GameUtils.randomBetween(random, 3.0F, 9.5F), startY, 0.0F, this, 2, 0.0F,
                                        GameUtils.randomAround(random, 3.0F, startY, 0.5F), false);
                                indicators.add(spawnedSprite);
                            }
                            count2 = random.nextInt(2) + 3;
                            for (index = 0; index < count2; index++) {
                                float spawnHeight = (random.nextBoolean() ? screenHeight : screenHeight * 3.0F) / 4.0F;
                                float startY = GameUtils.jitter(random, 2.0F, 1.0F, lowHeight, spawnHeight);
                                (spawnedSprite = arrowPool.obtain())
                                        .start(GameUtils.randomBetween(random, 4.0F, 9.5F), startY, 0.0F, this, 3, 0.0F,
                                        GameUtils.randomAround(random, 3.0F, startY, 0.5F), false);
                                indicators.add(spawnedSprite);
                            }
                            // The last two sprites use index % 2, so one gets each side value from
                            // sideOffset.
                            for (index = 0; index < 2; index++) {
                                float height = screenHeight;
                                float offset = GameUtils.sideOffset(index % 2, height, 2.0F, height / 4.0F);
                                (spawnedSprite = arrowPool.obtain())
                                        .start(GameUtils.randomBetween(random, 5.0F, 10.0F), GameUtils.jitter(random, 2.0F, 1.0F, 0.5F, offset),
                                        0.0F, this, 4, 0.0F, GameUtils.jitter(random, 2.0F, 1.0F, 0.5F, offset), false);
                                indicators.add(spawnedSprite);
                            }
                            // Returns straight after spawning; nothing follows the switch, so this
                            // ends the call as the break would.
                            return;
                        }
                        nextDelay = 0.1F;
                        break;
                    default:
                        break;
                }
            }
        }
        else {
            // Runs on every call made while no ending is in progress, so isReady stays set until
            // something else clears it.
            isEnding = false;
            elapsed2 = 0;
            isReady = true;
        }
    }

    /**
     * Replaces savedA with a new array of the same length and copies each element. A null argument
     * changes nothing.
     */
    protected   void saveInts(int[] arr){
        if(arr != null){
            savedA = new int[arr.length];
            copyLength = arr.length;
            for(copyIndex2 = 0; copyIndex2 < copyLength; copyIndex2++){
                savedA[copyIndex2] = arr[copyIndex2];
            }
        }
    }

    /**
     * Sets up a melee start: phase timers and flags are reset and the level is marked dirty. The
     * earlier value of active is kept in defaultPaused before active is forced true.
     */
    protected void resetLevelA(){
        dirty = true;
        levelStarted = false;
        meleeMode = true;
        phase = 999;
        attackPending = true;
        dragging = false;
        fired = false;
        phaseTime = 0;

        phaseDelay = 0;
        aborted = false;
        defaultPaused = active;
        active = true;
        frameCounter = 0;
    }

    /**
     * Same copy as saveInts but into backupX, with the same null rule.
     */
    protected void saveOtherInts(int[] arr){
        if(arr != null){
            backupX = new int[arr.length];
            copyLength = arr.length;
            for(copyIndex2 = 0; copyIndex2 < copyLength; copyIndex2++){
                backupX[copyIndex2] = arr[copyIndex2];
            }
        }
    }
    /**
     * Identical to resetLevelA except that it sets rangedMode instead of meleeMode.
     */
    protected void resetLevelB(){

        dirty = true;
        levelStarted = false;
        rangedMode = true;
        phase = 999;
        attackPending = true;
        dragging = false;
        fired = false;
        phaseTime = 0;
        phaseDelay = 0;
        aborted = false;
        defaultPaused = active;

        active = true;
        frameCounter = 0;
    }

    /**
     * Rebuilds four point lists from the four sources, each with a parallel Integer list holding 0
     * for every point. The points are copied into new Vector2 objects, so later changes to the
     * sources do not reach these lists. lineA and columnOffsets are cleared before lineC and
     * lineD, but all four are empty before they are filled.
     */
    protected void fillPathLists(Array<Vector2> s0, Array<Vector2> s1, Array<Vector2> s2, Array<Vector2> s3) {
        lineA.clear();

        indicesA.clear();
        columnOffsets.clear();

        columnSteps.clear();
        size2 = s0.size;
        Integer pos0 = 0;

        for (fillIndexW = 0; fillIndexW < size2; fillIndexW++) {
            Vector2 vec0 = s0.get(fillIndexW);
            Vector2 localV = new Vector2(vec0.x, vec0.y);
            lineA.add(localV);
            indicesA.add(pos0);
        }
        size2 = s1.size;
        for (fillIndexW = 0; fillIndexW < size2; fillIndexW++) {

            Vector2 vec1 = s1.get(fillIndexW);
            Vector2 localV2 = new Vector2(vec1.x, vec1.y);
            columnOffsets.add(localV2);
            columnSteps.add(pos0);
        }
        lineC.clear();
        carOffsets.clear();
        lineD.clear();
        indicesD.clear();
        size2 = s2.size;

        for (fillIndexW = 0; fillIndexW < size2; fillIndexW++) {

            Vector2 vec2 = s2.get(fillIndexW);
            Vector2 localV3 = new Vector2(vec2.x, vec2.y);
            lineC.add(localV3);
            carOffsets.add(pos0);
        }
        size2 = s3.size;
        for (fillIndexW = 0; fillIndexW < size2; fillIndexW++) {

            Vector2 vec3 = s3.get(fillIndexW);
            Vector2 localV4 = new Vector2(vec3.x, vec3.y);
            lineD.add(localV4);
            indicesD.add(pos0);
        }
    }

    /**
     * Starts a shake: the timer restarts and the offset is set to its starting value.
     */
    protected void resetShake(){
        boosted = true;
        elapsed = 0;
        shakeOffset = -13.0F;
    }

    /**
     * Replaces polyPoints with copies of the given vertices; an empty array leaves the list empty.
     */
    protected void fillPolyPoints(Vector2[] verts) {
        Vector2 vec;
        polyPoints.clear();

        copyLimitO = verts.length;
        for(copyIndexO = 0; copyIndexO < copyLimitO; copyIndexO++){
            vec = verts[copyIndexO];
            polyPoints.add(new Vector2(vec.x, vec.y));
        }
    }

    /**
     * Writes each active creature's position into posX and posY at the same index. Each creature
     * is detached, held and pinned. moved and attracting are set even when the list is empty.
     */
    protected void saveCreaturePositions(){
        moved = true;
        attracting = true;
        activeCount = activeCreatures.size;
        listSize = activeCount;
        for(loopIndex4 = 0; loopIndex4 < listSize; loopIndex4++) {

            currentCreature = activeCreatures.get(loopIndex4);
            currentCreature.attached = false;
            posX[loopIndex4] = currentCreature.position.x;
            posY[loopIndex4] = currentCreature.position.y;
            currentCreature.held = true;
            currentCreature.pinned = true;
        }
    }

    /**
     * Copies the points, then maps each one to a grid tile. x is used as the column and y as the
     * row, and the tile's centre is stored as a label position. The label arrays are reallocated
     * to the point count on every call.
     */
    protected void buildTerrain(Vector2[] points){
        pathPoints.clear();

        copyLength = points.length;
        for(copyIndex2 = 0; copyIndex2 < copyLength; copyIndex2++){
            Vector2 vec = points[copyIndex2];
            Vector2 localV = new Vector2(vec.x, vec.y);
            pathPoints.add(localV);
        }
        copyLength = pathPoints.size;
        gameState.labelXs = new float[copyLength];
        gameState.labelYs = new float[copyLength];

        for(copyIndex2 = 0; copyIndex2 < copyLength; copyIndex2++){
            float x2 = pathPoints.get(copyIndex2).x;
            // The small nudge before truncating keeps a value such as 2.9999998 from becoming 2;
            // it becomes 3 instead. A point outside the grid fails on the cellGrid lookup.
            x2 += 0.00001f;;
            tileX = (int) x2;
            float y2 = pathPoints.get(copyIndex2).y;
            y2 += 0.00001f;;
            tileY = (int) y2;
            activeTile = cellGrid.get(tileY).get(tileX);
            gameState.labelXs[copyIndex2] = activeTile.center.x;
            gameState.labelYs[copyIndex2] = activeTile.center.y;
        }
    }

    /**
     * Starts aiming with five pulses 0.2 apart, at a random launch angle from 0 up to but not
     * including 2π radians.
     */
    protected void resetLaunch(){
        finished2 = false;
        attracting = false;
        aiming = true;
        pulseCount = 5;
        pulseTimer = 0.2f;
        launchAngle = random.nextFloat() * 6.283185F;
    }

    /**
     * Replaces points with copies of fillPos; the fillIndex and fillCount fields hold the loop
     * state.
     */
    protected void fillPoints(Array<Vector2> fillPos) {
        points.clear();

        fillCount = fillPos.size;
        for( fillIndex = 0; fillIndex < fillCount; fillIndex++){
            Vector2 vec = fillPos.get(fillIndex);
            Vector2 localV = new Vector2(vec.x, vec.y);
            points.add(localV);
        }
    }
}
