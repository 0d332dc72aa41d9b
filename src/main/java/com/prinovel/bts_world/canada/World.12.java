/*
 * Runs per-frame logic for a tile board held as two parallel row-by-column grids: grid holds
 * sprite views and cellGrid holds tokens, and the methods here read or rewrite both together.
 * applyPathMoves steps each moving column segment one row and wraps the displaced cell to the
 * other end. resolveMatches clears path-effect tiles in a phase that spans several calls and keeps
 * input off until it ends. updateSounds turns one-shot flags raised elsewhere into sounds,
 * updateFirstTimer releases a pending start after a shared delay, and onEntityRemoved counts down
 * per-slot totals until the level ends. Static ChainResolver anchors and lists are shared with
 * these steps and partly reset by them.
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import java.util.Random;

/**
 * Implements Pool.Poolable so instances can be recycled through a libGDX Pool.
 */
final class World implements Pool.Poolable {

    /**
     * Mode given to applyMoveMode once the start delay has passed and a start is pending.
     */
    private static final int STATE_DEPARTING = 1;

    /**
     * Value resetTimer restarts from after a clearing phase, so the next phase needs only about
     * 0.3 more seconds to pass DEFER_DELAY instead of 0.5.
     */
    private static final float RESET_DELAY = 0.2f;

    /**
     * Token type that marks a cell for resolveMatches to clear.
     */
    private static final int PATH_EFFECT = 100;

    /**
     * Movement argument given to initAt for the pooled block that takes a cleared node's slot.
     */
    private static final int NO_MOVE = 0;
    /**
     * resetTimer must exceed this before resolveMatches clears anything.
     */
    private static final float DEFER_DELAY = 0.5f;

    /**
     * Static, so every World shares one start delay; updateFirstTimer compares elapsedTime against
     * it.
     */
    protected static float firstScoreDelay;
    /**
     * Emptied on every resolving call of resolveMatches, together with tileGrid and waveCells.
     */
    Array<Array<ActorSpriteView>> backTileGrid;
    protected boolean hasPendingFx;
    Array<Array<ActorSpriteView>> tileGrid;
    /**
     * Per-segment lower bound on shiftCounts: a segment moving with direction -1 keeps stepping
     * down while its count is above this value.
     */
    protected int[] maxSteps;
    protected boolean hasPendingSwap;
    Array<Array<ActorSpriteView>> waveCells;
    protected boolean boardSettled;
    protected boolean hasCycleRequest;
    protected boolean startDelayActive;
    protected boolean hasTurnRequest;
    protected float elapsedTime;
    protected boolean hasChimeRequest;
    protected boolean hasBellRequest;
    private boolean hasHorizontalMatch;
    protected boolean hasLinkFlag;
    private boolean hasVerticalMatch;
    protected boolean hasPendingStart;
    protected boolean isAnimating;
    /**
     * scanCol, scanRow and scanNode are scratch values for the candidate scan in resolveMatches;
     * each loop overwrites them.
     */
    private int scanCol;
    protected boolean hasClickRequest;
    private int scanRow;
    protected boolean hasPendingSfx;
    private ActorSpriteView scanNode;
    /**
     * Grows by delta on each call while resolveMatches is in its resolving phase, and is set back
     * to RESET_DELAY when the phase ends.
     */
    protected float resetTimer;
    private float randomValue;
    private int updateCount;
    protected float sfxTimer;
    private int updateIndex;
    protected int pendingCount;
    protected boolean isReady;
    protected float firstTimer;
    protected float comboTimer;
    protected boolean finalLevel;
    protected float bellTimer;
    protected float speed;
    protected float bonusTimer;
    /**
     * Scratch references for the cell being shifted inside applyPathMoves loops.
     */
    private ActorSpriteView currentNode2;
    protected boolean busy;
    protected boolean isMoveDone;
    private Token currentCell2;
    protected GameController config;
    protected boolean isResolving;
    /**
     * The cell that wraps from one end of a segment window to the other in applyPathMoves.
     */
    private ActorSpriteView insertedCar;
    private Token insertedTile;
    protected LevelScene game;
    protected int score;
    private int offsetCount;
    protected boolean started;
    protected boolean paused;
    private int index2;
    protected float heightScale;
    /**
     * Rounded y of a move vector; only 1 and -1 cause any movement.
     */
    private int direction;
    protected int moveCount;
    protected boolean hintShown;
    protected boolean locked;
    protected int comboLevel;
    protected boolean frozen;
    protected int colCount;
    protected int rowCount;
    protected boolean hintActive;
    /**
     * The move vector being processed; its y is overwritten when a segment turns around.
     */
    private Vector2 currentVector;
    private int rowIndex;
    protected boolean exploded;
    protected boolean matchesCleared;
    private int slotIndex;
    protected boolean slotPending;
    private ActorSpriteView currentNode;
    protected boolean hasPendingReset;
    private ActorSpriteView spawnedNode;
    protected float cellHeight;
    private Token currentTile;
    protected int remainingCount;
    protected LevelInfo levelInfo;
    private int pathIndex;
    private int tileX;
    int deferredIndex;
    private int tileY;
    protected int stage;
    int listSize;
    private int pathSize;
    protected float timeScale;
    protected boolean timerEnabled;
    private int targetIndex;
    protected boolean inputEnabled;
    private int targetCount;
    /**
     * Incremented once for each cell applyPathMoves puts in motion; it is never decreased here.
     */
    protected int moveTotal;
    protected boolean finished;
    protected int levelNumber;
    protected boolean hasHint;
    protected int targetScore;
    protected boolean hasEndingFlag;

    /**
     * newObject reads assets when the pool first needs a new view, not when the pool is built, so
     * assets must be set before the first obtain.
     */
    protected final Pool<ActorSpriteView> blockPool = new Pool<ActorSpriteView>() {
        @Override
        protected ActorSpriteView newObject() {
            return new ActorSpriteView(assets);
        }
    };

    protected final Pool<BaseEffect> effectPool = new Pool<BaseEffect>() {
        @Override
        protected BaseEffect newObject() {
            return new BaseEffect();
        }
    };

    protected final Pool<StationaryEffect> effectPool2 = new Pool<StationaryEffect>() {
        @Override
        protected StationaryEffect newObject() {
            return new StationaryEffect();
        }
    };
    /**
     * Final with no initializer, so every constructor must assign it.
     */
    protected final Pool<Sprite> spritePool;

    protected BtsWorldUiAssets assets;
    /**
     * Indexed grid.get(row).get(column); applyPathMoves moves a view and the token at the same
     * index of cellGrid together so the two stay paired.
     */
    protected Array<Array<ActorSpriteView>> grid;
    protected Random random;
    protected Array<Array<Token>> cellGrid;
    protected Array<ActorSpriteView> droppedList;
    /**
     * One entry per moving segment: x is the column and y the direction, +1 or -1. shiftCounts
     * holds each segment's current offset, and both lists are indexed in step with levelInfo's
     * per-segment arrays.
     */
    protected Array<Vector2> moveVectors;
    protected Array<Integer> shiftCounts;
    /**
     * Cells scanned by resolveMatches, stored as x column and y row; nodes cleared from these go
     * to bonusList, and those from polyPoints go to droppedList.
     */
    protected Array<Vector2> pathPoints;
    protected Array<ActorSpriteView> bonusList;
    protected Array<Vector2> polyPoints;
    protected Array<Effect> particles;
    protected Array<FloatingSprite> starParticles;
    protected Array<SparkleParticle> sparkleList;
    protected Array<ScoreDigits> entries;
    /**
     * Nodes flagged queued; resolveMatches clears every flag and then empties the list.
     */
    Array<ActorSpriteView> deferredList;
    /**
     * Combo sounds chosen by ChainResolver.comboCount in updateSounds; sound6 covers every count
     * other than 1 to 5.
     */
    protected com.badlogic.gdx.p.b_2 sound1;
    protected com.badlogic.gdx.p.b_2 sound2;
    protected com.badlogic.gdx.p.b_2 sound3;
    protected com.badlogic.gdx.p.b_2 sound4;
    protected com.badlogic.gdx.p.b_2 sound5;
    protected com.badlogic.gdx.p.b_2 sound6;

    protected void applyPathMoves(WorldRenderer renderer) {
        // Clears the selection and chain anchors before any cell moves, so neither keeps pointing
        // at a cell whose slot is about to change.
        renderer.uiState.selection = null;
        ChainResolver.anchorA = null;
        ChainResolver.anchorB = null;

        offsetCount = moveVectors.size;

        // Each moving segment rotates by one cell per call and turns back at its limits.
        for (index2 = 0; index2 < offsetCount; index2++) {
            currentVector = moveVectors.get(index2);
            // The small epsilon keeps the truncating cast from turning a float stored just under a
            // whole number, such as 2.9999998, into 2. For a negative y it is subtracted instead,
            // because the cast truncates toward zero.
            rowIndex = (int)(currentVector.x + 0.00001f);
            if (currentVector.y >= 0) {
                direction = (int)(currentVector.y + 0.00001f);
            } else {
                direction = (int)(currentVector.y - 0.00001f);
            }
            // Any other direction, such as 0, leaves the segment untouched.
            if (direction == 1) {
                // While the offset is below mMRT the segment steps one row toward higher indices;
                // at the limit it steps back once and turns to -1.
                if (shiftCounts.get(index2) < levelInfo.mMRT[index2]) {
                    // For offset s the segment fills rows nEFL+mSPT+s to nEFL+mEPT+s-1, lower is
                    // the row just below it and upper the row just above. Example: nEFL 2, mSPT 1,
                    // mEPT 3 and s 0 give lower 2 and upper 5, with the segment in rows 3 and 4.
                    int lower = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2] + shiftCounts.get(index2);
                    int upper = (levelInfo.nEFL + levelInfo.mEPT[index2]) + shiftCounts.get(index2);
                    // The cell just above the segment is taken out first because the loop
                    // overwrites its slot.
                    insertedCar = grid.get(upper).get(rowIndex);
                    insertedTile = cellGrid.get(upper).get(rowIndex);
                    // Walks from the top down so each cell moves into a slot already vacated; in
                    // the example, row 4 moves to 5 and then row 3 moves to 4.
                    for (slotIndex = upper - 1; slotIndex > lower; slotIndex--) {
                        currentNode2 = grid.get(slotIndex).get(rowIndex);
                        currentCell2 = cellGrid.get(slotIndex).get(rowIndex);
                        // Each shifted cell is marked in motion, and the view's velocity.y and the
                        // token's targetPos.y rise by one cellHeight, while row, gridIndex and the
                        // grid slot change at once.
                        currentNode2.setTargetPosition(-4.0f, -4.0f);
                        currentCell2.setVelocity(-4.0f, -4.0f);
                        moveTotal++;
                        currentNode2.inPlace = false;
                        currentCell2.isSolid = false;
                        currentNode2.velocity.y = currentNode2.velocity.y + cellHeight;
                        currentCell2.targetPos.y = currentCell2.targetPos.y + cellHeight;
                        currentNode2.column = rowIndex;
                        currentNode2.row = slotIndex + 1;
                        currentCell2.cellCol = rowIndex;
                        currentCell2.gridIndex = slotIndex + 1;
                        grid.get(slotIndex + 1).set(rowIndex, currentNode2);
                        cellGrid.get(slotIndex + 1).set(rowIndex, currentCell2);
                    }
                    // The lifted cell wraps to the bottom of the window, row 3 in the example, and
                    // is moved there at once by cellHeight times (upper - lower - 1), two rows
                    // here, rather than animated.
                    int target = lower + 1;
                    grid.get(target).set(rowIndex, insertedCar);
                    cellGrid.get(target).set(rowIndex, insertedTile);
                    insertedCar.column = rowIndex;
                    insertedCar.row = target;
                    insertedTile.cellCol = rowIndex;
                    insertedTile.gridIndex = target;
                    insertedCar.setPosition(insertedCar.position.x, insertedCar.position.y - cellHeight * (upper - lower - 1));
                    insertedTile.setPosition(insertedTile.position.x, insertedTile.position.y - cellHeight * (upper - lower - 1));
                    // The offset grows by one, so the next call works on a window one row higher.
                    shiftCounts.set(index2, shiftCounts.get(index2) + 1);
                    initHazards();
                } else {
                    // At the limit the window is built at offset mMRT, whose lower row sits just
                    // below the segment's current bottom, and the segment steps back one row
                    // toward lower indices.
                    int lower = levelInfo.nEFL - 1 + levelInfo.mSPT[index2] + levelInfo.mMRT[index2];
                    int upper = (levelInfo.nEFL + levelInfo.mEPT[index2]) + levelInfo.mMRT[index2];
                    // The cell below the segment is taken out, the loop walks upward moving each
                    // segment cell down one slot, and the taken cell then wraps to the top at
                    // upper - 1.
                    insertedCar = grid.get(lower).get(rowIndex);
                    insertedTile = cellGrid.get(lower).get(rowIndex);
                    for (slotIndex = lower + 1; slotIndex < upper; slotIndex++) {
                        currentNode2 = grid.get(slotIndex).get(rowIndex);
                        currentCell2 = cellGrid.get(slotIndex).get(rowIndex);
                        currentNode2.setTargetPosition(-4.0f, -4.0f);
                        currentCell2.setVelocity(-4.0f, -4.0f);
                        moveTotal++;
                        currentNode2.inPlace = false;
                        currentCell2.isSolid = false;
                        currentNode2.velocity.y = currentNode2.velocity.y - cellHeight;
                        currentCell2.targetPos.y = currentCell2.targetPos.y - cellHeight;
                        currentNode2.column = rowIndex;
                        currentNode2.row = slotIndex - 1;
                        currentCell2.cellCol = rowIndex;
                        currentCell2.gridIndex = slotIndex - 1;
                        grid.get(slotIndex - 1).set(rowIndex, currentNode2);
                        cellGrid.get(slotIndex - 1).set(rowIndex, currentCell2);
                    }
                    int target = upper - 1;
                    grid.get(target).set(rowIndex, insertedCar);
                    cellGrid.get(target).set(rowIndex, insertedTile);
                    insertedCar.column = rowIndex;
                    insertedCar.row = target;
                    insertedTile.cellCol = rowIndex;
                    insertedTile.gridIndex = target;
                    insertedCar.setPosition(insertedCar.position.x, insertedCar.position.y + cellHeight * (upper - lower - 1));
                    insertedTile.setPosition(insertedTile.position.x, insertedTile.position.y + cellHeight * (upper - lower - 1));
                    // y is flipped in place, so from the next call this segment runs in the -1
                    // branch.
                    currentVector.y = -1.0f;
                    shiftCounts.set(index2, shiftCounts.get(index2) - 1);
                    initHazards();
                }

            } else if (direction == -1) {
                // Mirror of the branch above: while the offset is above maxSteps the segment steps
                // down; otherwise it steps up once and turns back to 1.
                if (shiftCounts.get(index2) > maxSteps[index2]) {

                    // Same window as in the +1 branch; the cell just below the segment is the one
                    // that wraps, this time to the top.
                    int lower = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2] + shiftCounts.get(index2);
                    int upper = (levelInfo.nEFL + levelInfo.mEPT[index2]) + shiftCounts.get(index2);
                    insertedCar = grid.get(lower).get(rowIndex);
                    insertedTile = cellGrid.get(lower).get(rowIndex);
                    for (slotIndex = lower + 1; slotIndex < upper; slotIndex++) {
                        currentNode2 = grid.get(slotIndex).get(rowIndex);
                        currentCell2 = cellGrid.get(slotIndex).get(rowIndex);
                        currentNode2.setTargetPosition(-4.0f, -4.0f);
                        currentCell2.setVelocity(-4.0f, -4.0f);
                        moveTotal++;
                        currentNode2.inPlace = false;
                        currentCell2.isSolid = false;
                        currentNode2.velocity.y = currentNode2.velocity.y - cellHeight;
                        currentCell2.targetPos.y = currentCell2.targetPos.y - cellHeight;
                        currentNode2.column = rowIndex;
                        currentNode2.row = slotIndex - 1;
                        currentCell2.cellCol = rowIndex;
                        currentCell2.gridIndex = slotIndex - 1;
                        grid.get(slotIndex - 1).set(rowIndex, currentNode2);
                        cellGrid.get(slotIndex - 1).set(rowIndex, currentCell2);
                    }
                    int target = upper - 1;
                    grid.get(target).set(rowIndex, insertedCar);
                    cellGrid.get(target).set(rowIndex, insertedTile);
                    insertedCar.column = rowIndex;
                    insertedCar.row = target;
                    insertedTile.cellCol = rowIndex;
                    insertedTile.gridIndex = target;
                    insertedCar.setPosition(insertedCar.position.x, insertedCar.position.y + cellHeight * (upper - lower - 1));
                    insertedTile.setPosition(insertedTile.position.x, insertedTile.position.y + cellHeight * (upper - lower - 1));
                    shiftCounts.set(index2, shiftCounts.get(index2) - 1);
                    initHazards();
                } else {
                    // This window is built from mMLT, not from the current offset, so it lines up
                    // with the segment only when shiftCounts equals mMLT.
                    int lower = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2] + levelInfo.mMLT[index2];
                    int upper = (levelInfo.nEFL + levelInfo.mEPT[index2]) + levelInfo.mMLT[index2];
                    insertedCar = grid.get(upper).get(rowIndex);
                    insertedTile = cellGrid.get(upper).get(rowIndex);
                    for (slotIndex = upper - 1; slotIndex > lower; slotIndex--) {
                        currentNode2 = grid.get(slotIndex).get(rowIndex);
                        currentCell2 = cellGrid.get(slotIndex).get(rowIndex);
                        currentNode2.setTargetPosition(-4.0f, -4.0f);
                        currentCell2.setVelocity(-4.0f, -4.0f);
                        moveTotal++;
                        currentNode2.inPlace = false;
                        currentCell2.isSolid = false;
                        currentNode2.velocity.y = currentNode2.velocity.y + cellHeight;
                        currentCell2.targetPos.y = currentCell2.targetPos.y + cellHeight;
                        currentNode2.column = rowIndex;
                        currentNode2.row = slotIndex + 1;
                        currentCell2.cellCol = rowIndex;
                        currentCell2.gridIndex = slotIndex + 1;
                        grid.get(slotIndex + 1).set(rowIndex, currentNode2);
                        cellGrid.get(slotIndex + 1).set(rowIndex, currentCell2);
                    }
                    int target = lower + 1;
                    grid.get(target).set(rowIndex, insertedCar);
                    cellGrid.get(target).set(rowIndex, insertedTile);
                    insertedCar.column = rowIndex;
                    insertedCar.row = target;
                    insertedTile.cellCol = rowIndex;
                    insertedTile.gridIndex = target;
                    insertedCar.setPosition(insertedCar.position.x, insertedCar.position.y - cellHeight * (upper - lower - 1));
                    insertedTile.setPosition(insertedTile.position.x, insertedTile.position.y - cellHeight * (upper - lower - 1));
                    // y is flipped to 1, so the next call takes the +1 branch.
                    currentVector.y = 1.0f;
                    shiftCounts.set(index2, shiftCounts.get(index2) + 1);
                    initHazards();
                }
            }
        }
    }

    protected void resolveMatches(float delta) {
        // Both flags are reset on every call but are set again only when no phase is running.
        hasHorizontalMatch = false;
        hasVerticalMatch = false;
        // The scan runs only when no phase is in progress; once isResolving is set, later calls go
        // straight to the timed part.
        if (!isResolving) {
            updateCount = pathPoints.size;
            updateIndex = 0;
            while (updateIndex < updateCount) {
                scanCol = (int)(pathPoints.get(updateIndex).x + 0.00001f);
                scanRow = (int)(pathPoints.get(updateIndex).y + 0.00001f);
                scanNode = grid.get(scanRow).get(scanCol);
                // A node counts as a candidate when canSwap is set and it is not blinking.
                if (scanNode.canSwap && !scanNode.blinking) {
                    hasHorizontalMatch = true;
                }
                updateIndex++;
            }
            updateCount = polyPoints.size;
            updateIndex = 0;
            while (updateIndex < updateCount) {
                scanCol = (int)(polyPoints.get(updateIndex).x + 0.00001f);
                scanRow = (int)(polyPoints.get(updateIndex).y + 0.00001f);
                scanNode = grid.get(scanRow).get(scanCol);
                if (scanNode.canSwap && !scanNode.blinking) {
                    hasVerticalMatch = true;
                }
                updateIndex++;
            }
        }

        // With no candidates and no phase running, only isMoveDone is cleared.
        if (!hasHorizontalMatch && !hasVerticalMatch && !isResolving) {
            isMoveDone = false;
            return;
        }

        // From here the phase is under way: input stays off and resetTimer grows by delta on every
        // call until the clear below runs.
        isResolving = true;
        resetTimer = resetTimer + delta;
        inputEnabled = false;

        // These collections are emptied on every call during the phase, not just once.
        backTileGrid.clear();
        tileGrid.clear();
        waveCells.clear();

        listSize = deferredList.size;
        // Each deferred node has its queued flag cleared before the list is emptied, so no node
        // keeps the flag after leaving the list.
        for (deferredIndex = 0; deferredIndex < listSize; deferredIndex++) {
            deferredList.get(deferredIndex).queued = false;
        }
        deferredList.clear();
        // The clear runs only after resetTimer passes 0.5 and only when levelNumber is 0;
        // otherwise the call ends with isResolving still set and input still off. Example:
        // starting from 0.2 at 60 calls per second, roughly 18 calls pass before the clear.
        if (resetTimer > DEFER_DELAY && levelNumber == 0) {
            ChainResolver.anchorA = null;
            ChainResolver.anchorB = null;
            pathSize = pathPoints.size;
            for (pathIndex = 0; pathIndex < pathSize;) {
                tileX = (int)(pathPoints.get(pathIndex).x + 0.00001f);
                tileY = (int)(pathPoints.get(pathIndex).y + 0.00001f);
                currentNode = grid.get(tileY).get(tileX);
                currentTile = cellGrid.get(tileY).get(tileX);
                // Only tokens of type PATH_EFFECT whose node can swap are cleared; the blinking
                // check is not repeated here.
                if (currentTile.type == PATH_EFFECT && currentNode.canSwap) {

                    // A node whose animCode matches any entry of game.targetIds is flagged
                    // expired; the break stops at the first match.
                    targetCount = game.targetIds.length;
                    for (targetIndex = 0; targetIndex < targetCount; targetIndex++) {
                        if (game.targetIds[targetIndex] == currentNode.animCode) {
                            currentNode.expired = true;
                            break;
                        }
                    }
                    // The old node is flagged, and its velocity.y is set half a unit below its
                    // position.y. A pooled block built at the same spot with type 102 then takes
                    // its grid slot, while cellGrid keeps the same token and only sets it idle.
                    currentNode.fired = true;
                    currentNode.blinking = true;
                    currentNode.setTargetPosition(-13.0f, -13.0f);
                    currentNode.velocity.y = currentNode.position.y - 0.5f;

                    spawnedNode = blockPool.obtain();
                    spawnedNode.column = currentNode.column;
                    spawnedNode.row = currentNode.row;
                    spawnedNode.initAt(currentNode.position.x, currentNode.position.y, NO_MOVE, 102, false, false, assets, config, this, false);
                    currentTile.markIdle();
                    grid.get(currentNode.row).set(currentNode.column, spawnedNode);

                    // Nodes from pathPoints go to bonusList and are marked falling; each one is
                    // removed from ChainResolver.activeGems by identity and raises
                    // ChainResolver.lastRow by one.
                    bonusList.add(currentNode);
                    ChainResolver.activeGems.removeValue(currentNode, true);
                    currentNode.isFalling = true;
                    ChainResolver.lastRow++;
                }
                pathIndex++;
            }
            ChainResolver.anchorA = null;
            ChainResolver.anchorB = null;
            pathSize = polyPoints.size;
            // The same clear for polyPoints, except that no target check is made, nodes go to
            // droppedList and isFalling is left unchanged.
            for (pathIndex = 0; pathIndex < pathSize; pathIndex++) {
                tileX = (int)(polyPoints.get(pathIndex).x + 0.00001f);
                tileY = (int)(polyPoints.get(pathIndex).y + 0.00001f);
                currentNode = grid.get(tileY).get(tileX);
                currentTile = cellGrid.get(tileY).get(tileX);
                if (currentTile.type == PATH_EFFECT && currentNode.canSwap) {
                    currentNode.fired = true;
                    currentNode.blinking = true;
                    currentNode.setTargetPosition(-13.0f, -13.0f);
                    currentNode.velocity.y = currentNode.position.y - 0.5f;

                    spawnedNode = blockPool.obtain();
                    spawnedNode.column = currentNode.column;
                    spawnedNode.row = currentNode.row;
                    spawnedNode.initAt(currentNode.position.x, currentNode.position.y, NO_MOVE, 102, false, false, assets, config, this, false);
                    currentTile.markIdle();
                    grid.get(currentNode.row).set(currentNode.column, spawnedNode);

                    droppedList.add(currentNode);
                    ChainResolver.activeGems.removeValue(currentNode, true);
                    ChainResolver.lastRow++;
                }
            }

            // Ends the phase: input returns, resetTimer restarts at RESET_DELAY, and the four
            // timers all take ActorSpriteView.baseSpeed through speed.
            clearState();
            isResolving = false;
            matchesCleared = true;
            inputEnabled = true;
            speed = ActorSpriteView.baseSpeed;
            resetTimer = RESET_DELAY;
            firstTimer = speed;
            comboTimer = speed;
            bellTimer = speed;
            bonusTimer = speed;
        }
    }

    protected void updateSounds(float delta) {
        // With nothing animating and no link active, at most one queued board sound plays per
        // call, checked in this fixed order; other raised flags wait for later calls.
        if (!isAnimating && !hasLinkFlag) {
            if (boardSettled) {
                boardSettled = false;
                // Each sound is stopped and then b is called on it with the value shown; the same
                // pattern repeats for every sound below.
                assets.settleSound.stop();
                assets.settleSound.b(0.5f);
            } else if (hasPendingSwap) {
                hasPendingSwap = false;
                assets.swapSound.stop();
                assets.swapSound.b(0.6f);
            } else if (hasCycleRequest) {
                hasCycleRequest = false;
                assets.cycleSound.stop();
                assets.cycleSound.b(1.0f);
            } else if (hasTurnRequest) {
                hasTurnRequest = false;
                assets.turnSound.stop();
                assets.turnSound.b(1.0f);
            } else if (hasChimeRequest) {
                hasChimeRequest = false;
                assets.chimeSound.stop();
                assets.chimeSound.b(0.35f);
            } else if (hasBellRequest) {
                hasBellRequest = false;
                assets.bellSound.stop();
                assets.bellSound.b(1.0f);
            }
            // hasEndingFlag picks a combo sound from ChainResolver.comboCount and queues a land
            // sound through hasPendingSfx with sfxTimer at 0.
            if (hasEndingFlag) {
                hasEndingFlag = false;
                hasPendingSfx = true;
                sfxTimer = 0.0f;
                switch(ChainResolver.comboCount) {
                    case 1:
                        sound1.stop();
                        sound1.b(0.45f);
                        break;
                    case 2:
                        sound2.stop();
                        sound2.b(0.45f);
                        break;
                    case 3:
                        sound3.stop();
                        sound3.b(0.45f);
                        break;
                    case 4:
                        sound4.stop();
                        sound4.b(0.45f);
                        break;
                    case 5:
                        sound5.stop();
                        sound5.b(0.45f);
                        break;
                    // Counts of 0, negative counts and counts above 5 all fall to sound6.
                    default:
                        sound6.stop();
                        sound6.b(0.45f);
                }
            }

        } else {
            // While animating or linked, both flags are cleared for the next call. Settle and swap
            // requests stay raised because this chain starts at the cycle sound.
            isAnimating = false;
            hasLinkFlag = false;
            if (hasCycleRequest) {
                hasCycleRequest = false;
                assets.cycleSound.stop();
                assets.cycleSound.b(1.0f);
            } else if (hasTurnRequest) {
                hasTurnRequest = false;
                assets.turnSound.stop();
                assets.turnSound.b(1.0f);
            } else if (hasChimeRequest) {
                hasChimeRequest = false;
                assets.chimeSound.stop();
                assets.chimeSound.b(0.35f);
            } else if (hasBellRequest) {
                hasBellRequest = false;
                assets.bellSound.stop();
                assets.bellSound.b(1.0f);
            }
            if (hasEndingFlag) {
                hasEndingFlag = false;
                hasPendingSfx = true;
                sfxTimer = 0.0f;
                switch(ChainResolver.comboCount) {
                    case 1:
                        sound1.stop();
                        sound1.b(0.45f);
                        break;
                    case 2:
                        sound2.stop();
                        sound2.b(0.45f);
                        break;
                    case 3:
                        sound3.stop();
                        sound3.b(0.45f);
                        break;
                    case 4:
                        sound4.stop();
                        sound4.b(0.45f);
                        break;
                    case 5:
                        sound5.stop();
                        sound5.b(0.45f);
                        break;
                    default:
                        sound6.stop();
                        sound6.b(0.45f);
                }
            }
        }
        // The click sound is handled outside both branches, so it plays whatever the animation
        // state.
        if (hasClickRequest) {
            hasClickRequest = false;
            assets.clickSound.stop();
            assets.clickSound.b(0.3f);
        }
        if (hasPendingSfx) {
            // sfxTimer starts at 0 and delta is added before the test, so with a non-negative
            // delta the land sound plays in the same call that queued it.
            sfxTimer = sfxTimer + delta;
            if (sfxTimer >= 0.0f) {
                hasPendingSfx = false;
                // nextFloat gives a value in [0, 1): values below 0.5 select landSounds[0] and the
                // rest select landSounds[1].
                randomValue = random.nextFloat();
                if (randomValue < 0.5f) {
                    assets.landSounds[0].stop();
                    assets.landSounds[0].b(0.7f);
                } else if (randomValue < 1.0f) {
                    assets.landSounds[1].stop();
                    assets.landSounds[1].b(0.7f);
                } else {
                    assets.landSounds[2].stop();
                    assets.landSounds[2].b(0.7f);
                }
            }
        }
        // hasPendingFx is only cleared here; nothing is played for it.
        if (hasPendingFx) {
            hasPendingFx = false;
        }
    }

    protected void updateFirstTimer(float delta) {
        // elapsedTime is never reset in this method, so once it passes firstScoreDelay, every
        // later call with timerEnabled set takes one of the two branches below.
        elapsedTime = elapsedTime + delta;
        if (elapsedTime > firstScoreDelay && timerEnabled) {
            // A pending start is used once: it switches to STATE_DEPARTING and sets busy, and
            // calls after that clear startDelayActive instead. Example: with firstScoreDelay 1.0
            // and 0.25 per call, the fifth call, at 1.25, is the first to act.
            if (hasPendingStart) {
                hasPendingStart = false;
                applyMoveMode(STATE_DEPARTING);
                busy = true;
            } else {
                startDelayActive = false;
            }
        }
    }

    protected void onEntityRemoved() {
        // The count drops on every call with no floor, and the new value is copied into both
        // slotCounts and slotLimits at game.slotType, which must be a valid index into both.
        remainingCount = remainingCount - 1;
        game.slotCounts[game.slotType] = remainingCount;
        game.slotLimits[game.slotType] = remainingCount;
        // Only slot types 0 to 4 raise a flag; any other type updates the arrays and nothing more.
        switch(game.slotType) {
            case 0:
                game.flagSlot0 = true;
                break;
            case 1:
                game.flagSlot1 = true;
                break;
            case 2:
                game.flagSlot2 = true;
                break;
            case 3:
                game.flagSlot3 = true;
                break;
            case 4:
                game.flagSlot4 = true;
        }
        // Example: a count of 1 before the call becomes 0 and enters this block; further calls
        // make it negative and enter the block again.
        if (remainingCount <= 0) {
            // slotPending lets a slot lower game.remainingSlots only once, however many calls find
            // its count at or below 0.
            if (slotPending) {
                slotPending = false;
                game.remainingSlots = game.remainingSlots - 1;
            }
            // The level ends only when every slot is used up and exploded is still set; clearing
            // exploded first stops a later call from ending it a second time.
            if (game.remainingSlots == 0 && exploded) {
                exploded = false;
                finalLevel = false;

                applyReset();
                // onLevelEnd receives the value of game.isWon, after applyReset has run.
                if (game.isWon) {
                    config.onLevelEnd(true);
                } else {
                    config.onLevelEnd(false);
                }
                hasPendingReset = false;
            }
        }
    }
}
