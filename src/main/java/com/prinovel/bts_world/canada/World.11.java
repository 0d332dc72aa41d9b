/*
 * Keeps the board of a grid game as two parallel row-indexed lists, `grid` of Layout blocks and
 * `cellGrid` of Layout2 tiles, which the methods always update together at the same row and
 * column. On each frame, updateWorld adds the delta to elapsed2; until it passes speedMultiplier,
 * it moves a train of blocks one step along a circular route (advanceTrainHead, then
 * updateTrainTail), and after that it may freeze one block. spreadCarsToRoute slides a window of
 * blocks one cell along a row per call and bounces at per-entry limits. updateSignalTimers clears
 * train types after a fixed delay. Many private fields serve only as scratch values that these
 * methods share and overwrite.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import java.util.Random;

/**
 * Pooled world state; the four pools below hand out reusable game objects, so one object may serve
 * several uses over a level.
 */
final class World implements Pool.Poolable {

    /**
     * newObject reads the assets field when it is called, not when the pool is built, so assets
     * must be set before the first obtain on an empty pool.
     */
    protected final Pool<Layout> blockPool = new Pool<Layout>() {
        @Override
        protected Layout newObject() {
            return new Layout(assets);
        }
    };
    /**
     * Lamp, Signal and Marker instances are created only when their pool is empty and are
     * otherwise reused.
     */
    protected final Pool<Lamp> effectPool = new Pool<Lamp>() {
        @Override
        protected Lamp newObject() {
            return new Lamp();
        }
    };
    protected final Pool<Signal> effectPool2 = new Pool<Signal>() {
        @Override
        protected Signal newObject() {
            return new Signal();
        }
    };
    protected final Pool<Marker> markerPool = new Pool<Marker>() {
        @Override
        protected Marker newObject() {
            return new Marker();
        }
    };
    protected final Pool<Sprite> spritePool;
    protected GameScreen config;
    /**
     * Copied into moveCount2 when advanceTrainHead finds no route tile, which ends the train run.
     */
    protected int maxMoves;
    /**
     * Time limit for the train phase; once elapsed2 passes it, updateWorld stops moving the train
     * and runs the freeze step instead.
     */
    protected float speedMultiplier;
    protected int levelNumber;
    protected boolean bounceable;
    protected boolean isReversed;
    protected boolean isFrozenTrain;
    protected boolean hasCheer;
    protected boolean hasSpawned;
    protected Layout2 currentSlot;
    protected boolean autoplay;
    protected boolean busy;
    protected boolean hasAura;
    /**
     * Incremented once for every block that spreadCarsToRoute animates one cell.
     */
    protected int moveTotal;
    /**
     * Lower offset bound per lineC entry; at or below it a leftward slide turns back to the right.
     */
    protected int[] maxSteps;
    /**
     * Incremented once for the head and once for every tail car that the train moves.
     */
    protected int coinsCollected;
    /**
     * Column of each route step; paired by index with routeRows, and the route wraps from the last
     * step to the first.
     */
    protected int[] colIndices;
    protected int cooldown;
    protected boolean flashing;
    protected int actionType;
    protected boolean hasGoal;
    protected int[] routeRows;
    protected boolean isSignalActive;
    protected boolean locked;

    protected boolean hasLoaded;
    protected boolean hasFirstTarget;
    protected float firstTimer;
    protected boolean hasSecondTarget;
    protected boolean hasThirdTarget;
    protected float bellTimer;
    protected boolean hasFourthTarget;
    protected float bonusTimer;
    protected boolean isPausedM;
    protected float comboTimer;
    protected boolean finished;
    protected int moveCount2;
    protected float speed;
    protected boolean isTurnPending;
    protected boolean hasCurtain;
    protected float resetTimer;
    protected boolean isRouteLocked;
    protected boolean isChainBusy;
    protected boolean animating;
    /**
     * Within updateWorld this only grows, so once it is past speedMultiplier every later call
     * takes the early-return branch.
     */
    protected float elapsed2;
    protected boolean timerRunning;
    protected boolean timerShown;
    protected float cellSize;
    protected boolean ended;
    protected boolean canEscape;
    /**
     * Horizontal distance of one cell; slides add or subtract it from a block's target x.
     */
    protected float cellWidth;
    protected boolean frozen;
    protected boolean hasPendingEvent;
    /**
     * Board bounds used in the freeze step so that neighbour lookups stay inside cellGrid.
     */
    protected int columns2;
    protected int rows2;

    protected Assets assets;
    /**
     * Blocks indexed as grid.get(row).get(column); each block's row and column fields are kept
     * equal to its slot here.
     */
    protected Array<Array<Layout>> grid;
    /**
     * Tiles indexed like grid; the train head's tile is swapped along with the head, other slides
     * move tiles and blocks in pairs.
     */
    protected Array<Array<Layout2>> cellGrid;
    protected Array<Layout2> activeSlots;
    /**
     * One entry per sliding row: x rounds to the row index and y to the slide direction, +1 or -1.
     */
    protected Array<Vector2> lineC;
    protected float gameTime;
    protected Random random;
    protected boolean gamePaused;
    protected Array<Vector2> pixelPositions;
    /**
     * Current slide offset of each lineC entry; it moves by exactly one per call to
     * spreadCarsToRoute.
     */
    protected Array<Integer> carOffsets;
    protected boolean canTrain;
    protected boolean showInfo;
    private int trainIndex;
    /**
     * Column of each train car, index 0 being the head; paired by index with trailRows.
     */
    protected Array<Integer> scores;
    /**
     * Blocks the freeze step tries first when it looks for a neighbour to freeze.
     */
    protected Array<Layout> candidateCars;
    /**
     * Blocks already frozen; used as a fallback source and pruned after every freeze.
     */
    protected Array<Layout> frozenCars;
    protected Array<Signal> activeEffects2;

    protected Array<Signal> pendingEffects;
    protected Array<Lamp> leftLamps;
    protected Array<Lamp> rightLamps;
    protected Array<Signal> spareEffects;


    protected LevelState gameState;

    /**
     * Row of each train car, paired by index with scores.
     */
    protected Array<Integer> trailRows;


    /**
     * Moves every lineC entry one step: a window of blocks in that entry's row is rotated one cell
     * in the entry's direction, and at the limit the direction turns and the last step is undone
     * instead.
     */
    protected void spreadCarsToRoute(LevelState tc) {
        // Selections are cleared before any block changes cells, so no held selection points at a
        // block that has moved.
        tc.uiState.selected = null;
        Counter.firstSelected = null;
        Counter.secondSelected = null;
        offsetCount = lineC.size;
        for (index2 = 0; index2 < offsetCount; index2++) {
            currentOffset = lineC.get(index2);
            // The x value picks the row list in grid and cellGrid and is stored as the moved
            // blocks' row, despite the name columnIndex.
            columnIndex = Math.round(currentOffset.x + 0.00001f);
            // The nudge away from zero keeps rounding symmetric, so -0.5 rounds to -1 just as 0.5
            // rounds to 1; any y that rounds to a value other than ±1 leaves the entry untouched.
            if (currentOffset.y >= 0)
                direction = Math.round(currentOffset.y + 0.00001f);
            else
                direction = Math.round(currentOffset.y - 0.00001f);
            if (direction == 1) {
                // Keeps sliding right while the offset is below mMRT for this entry; the check
                // runs before the move, so the offset can reach mMRT.
                if (carOffsets.get(index2) <
                        levelInfo.mMRT[index2]) {
                    // Example: nEFL=2, mSPT=0, mEPT=3, offset 0 gives k=1 and l=5, so the cells
                    // 2..5 are rotated: blocks at 2, 3 and 4 move to 3, 4 and 5, and the block at
                    // 5 goes to 2.
                    int k = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2];
                    k += carOffsets.get(index2);
                    int l = levelInfo.nEFL + levelInfo.mEPT[index2];
                    l += carOffsets.get(index2);

                    // shift the cars between k and l one cell to the right and put the last one at k + 1
                    insertedCar = grid.get(columnIndex).get(l);
                    insertedTile = cellGrid.get(columnIndex).get(l);
                    // Walking from l-1 down to k+1 moves each block into a slot that has already
                    // been vacated, so no block is overwritten before it is read.
                    for (currentColumn = l - 1; currentColumn > k; currentColumn--) {
                        currentNode2 = grid.get(columnIndex).get(currentColumn);
                        currentCell3 = cellGrid.get(columnIndex).get(currentColumn);
                        currentNode2.setTargetPosition(-4, -4);
                        currentCell3.setVelocity(-4, -4);
                        moveTotal++;
                        currentNode2.atTarget = false;
                        currentCell3.atTarget = false;
                        // Moved blocks animate toward a target one cell further on, while the
                        // wrapped block below is placed directly with setPosition.
                        currentNode2.target.x += cellWidth;
                        currentCell3.target.x += cellWidth;
                        currentNode2.column = currentColumn + 1;
                        currentNode2.row = columnIndex;
                        currentCell3.column = currentColumn + 1;
                        currentCell3.row = columnIndex;
                        grid.get(columnIndex).set(currentColumn + 1, currentNode2);
                        cellGrid.get(columnIndex).set(currentColumn + 1, currentCell3);
                    }
                    // The block taken from l fills the slot at k+1 that the loop freed.
                    grid.get(columnIndex).set(k + 1, insertedCar);
                    cellGrid.get(columnIndex).set(k + 1, insertedTile);
                    insertedCar.column = k + 1;
                    insertedCar.row = columnIndex;
                    insertedTile.column = k + 1;
                    insertedTile.row = columnIndex;
                    // Moves the wrapped block back l-k-1 cells; in the example that is 3 cells,
                    // from column 5 to column 2.
                    insertedCar.setPosition(insertedCar.position.x - (l - k - 1) * cellWidth, insertedCar.position.y);
                    insertedTile.setPosition(insertedTile.position.x - (l - k - 1) * cellWidth, insertedTile.position.y);
                    carOffsets.set(index2, carOffsets.get(index2) + 1);
                    // Runs after each entry's slide, so it sees the grids as they now stand.
                    initHazards();
                } else {
                    // limit reached: shift back to the left and reverse the direction
                    int k = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2] + levelInfo.mMRT[index2];
                    int l = levelInfo.nEFL + levelInfo.mEPT[index2] + levelInfo.mMRT[index2];
                    // k and l come from mMRT rather than from the offset, so this is the same
                    // window as the last rightward step, rotated left to undo it; here the block
                    // at k goes to l-1.
                    insertedCar = grid.get(columnIndex).get(k);
                    insertedTile = cellGrid.get(columnIndex).get(k);
                    for (currentColumn = k + 1; currentColumn < l; currentColumn++) {
                        currentNode2 = grid.get(columnIndex).get(currentColumn);
                        currentCell3 = cellGrid.get(columnIndex).get(currentColumn);
                        currentNode2.setTargetPosition(-4, -4);
                        currentCell3.setVelocity(-4, -4);
                        moveTotal++;
                        currentNode2.atTarget = false;
                        currentCell3.atTarget = false;
                        currentNode2.target.x -= cellWidth;
                        currentCell3.target.x -= cellWidth;
                        currentNode2.column = currentColumn - 1;
                        currentNode2.row = columnIndex;
                        currentCell3.column = currentColumn - 1;
                        currentCell3.row = columnIndex;
                        grid.get(columnIndex).set(currentColumn - 1, currentNode2);
                        cellGrid.get(columnIndex).set(currentColumn - 1, currentCell3);
                    }
                    grid.get(columnIndex).set(l - 1, insertedCar);
                    cellGrid.get(columnIndex).set(l - 1, insertedTile);
                    insertedCar.column = l - 1;
                    insertedCar.row = columnIndex;
                    insertedTile.column = l - 1;
                    insertedTile.row = columnIndex;
                    insertedCar.setPosition(insertedCar.position.x + (l - k - 1) * cellWidth, insertedCar.position.y);
                    insertedTile.setPosition(insertedTile.position.x + (l - k - 1) * cellWidth, insertedTile.position.y);
                    // Reversing y means the next call takes the leftward branch for this entry.
                    currentOffset.y = -1;
                    carOffsets.set(index2, carOffsets.get(index2) - 1);

                    initHazards();
                }
            } else if (direction == -1) {
                // Mirrors the rightward case: it keeps sliding left while the offset is above
                // maxSteps for this entry.
                if (carOffsets.get(index2) > maxSteps[index2]) {
                    int k = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2];
                    k += carOffsets.get(index2);
                    int l = levelInfo.nEFL + levelInfo.mEPT[index2];
                    l += carOffsets.get(index2);
                    // Leftward rotation of the window [k, l-1]: the first block is saved and
                    // placed at the far end after the others shift down.
                    insertedCar = grid.get(columnIndex).get(k);
                    insertedTile = cellGrid.get(columnIndex).get(k);

                    for (currentColumn = k + 1; currentColumn < l; currentColumn++) {
                        currentNode2 = grid.get(columnIndex).get(currentColumn);
                        currentCell3 = cellGrid.get(columnIndex).get(currentColumn);
                        currentNode2.setTargetPosition(-4, -4);
                        currentCell3.setVelocity(-4, -4);
                        moveTotal++;
                        currentNode2.atTarget = false;
                        currentCell3.atTarget = false;
                        currentNode2.target.x -= cellWidth;
                        currentCell3.target.x -= cellWidth;
                        currentNode2.column = currentColumn - 1;
                        currentNode2.row = columnIndex;
                        currentCell3.column = currentColumn - 1;
                        currentCell3.row = columnIndex;
                        grid.get(columnIndex).set(currentColumn - 1, currentNode2);
                        cellGrid.get(columnIndex).set(currentColumn - 1, currentCell3);
                    }
                    grid.get(columnIndex).set(l - 1, insertedCar);
                    cellGrid.get(columnIndex).set(l - 1, insertedTile);
                    insertedCar.column = l - 1;
                    insertedCar.row = columnIndex;
                    insertedTile.column = l - 1;
                    insertedTile.row = columnIndex;
                    insertedCar.setPosition(insertedCar.position.x + (l - k - 1) * cellWidth, insertedCar.position.y);
                    insertedTile.setPosition(insertedTile.position.x + (l - k - 1) * cellWidth, insertedTile.position.y);
                    carOffsets.set(index2, carOffsets.get(index2) - 1);

                    initHazards();
                } else {
                    // limit reached: shift back to the right and reverse the direction
                    int k = (levelInfo.nEFL - 1) + levelInfo.mSPT[index2] + levelInfo.mMLT[index2];
                    int l = levelInfo.nEFL + levelInfo.mEPT[index2] + levelInfo.mMLT[index2];
                    insertedCar = grid.get(columnIndex).get(l);
                    insertedTile = cellGrid.get(columnIndex).get(l);
                    for (currentColumn = l - 1; currentColumn > k; currentColumn--) {
                        currentNode2 = grid.get(columnIndex).get(currentColumn);
                        currentCell3 = cellGrid.get(columnIndex).get(currentColumn);
                        currentNode2.setTargetPosition(-4, -4);
                        currentCell3.setVelocity(-4, -4);
                        moveTotal++;
                        currentNode2.atTarget = false;
                        currentCell3.atTarget = false;
                        currentNode2.target.x += cellWidth;
                        currentCell3.target.x += cellWidth;
                        currentNode2.column = currentColumn + 1;
                        currentNode2.row = columnIndex;
                        currentCell3.column = currentColumn + 1;
                        currentCell3.row = columnIndex;
                        grid.get(columnIndex).set(currentColumn + 1, currentNode2);
                        cellGrid.get(columnIndex).set(currentColumn + 1, currentCell3);
                    }
                    grid.get(columnIndex).set(k + 1, insertedCar);
                    cellGrid.get(columnIndex).set(k + 1, insertedTile);
                    insertedCar.column = k + 1;
                    insertedCar.row = columnIndex;
                    insertedTile.column = k + 1;
                    insertedTile.row = columnIndex;
                    insertedCar.setPosition(insertedCar.position.x - (l - k - 1) * cellWidth, insertedCar.position.y);
                    insertedTile.setPosition(insertedTile.position.x - (l - k - 1) * cellWidth, insertedTile.position.y);
                    // From the next call the rightward branch runs for this entry again.
                    currentOffset.y = 1;
                    carOffsets.set(index2, carOffsets.get(index2) + 1);

                    initHazards();
                }
            }
        }
    }

    /**
     * Runs one frame: it moves the train while time remains, then, once the time is up, runs a
     * single freeze step; the signal chain and the freeze timer only run in the frames before
     * that.
     */
    protected void updateWorld(float delta) {
        elapsed2 += delta;
        // Strictly greater, so a frame that lands exactly on speedMultiplier still moves the
        // train.
        if (elapsed2 > speedMultiplier) {
            timerRunning = false;
            timerShown = false;
            speed = Layout.baseSpeed;
            if (hasSpawned) {
                // Direction 0..3 passed to findNeighbourBlock.
                freezeDirection = random.nextInt(4);
                frozenCar = null;
                frozenTile = null;
                frozenIndex = 0;
                // Guards nextInt, which throws on a bound of zero; with no candidates frozenCount
                // is 0 and the search loop below is skipped.
                if (candidateCars.size > 0)
                    frozenIndex = random.nextInt(candidateCars.size);
                frozenCount = candidateCars.size;
                // try the candidates starting at a random one until a block can be frozen
                for (searchIndex = 0; searchIndex < frozenCount; searchIndex++) {
                    // The modulo wraps the start index: with 5 candidates and frozenIndex 3, the
                    // order tried is 3, 4, 0, 1, 2.
                    frozenCar = findNeighbourBlock(freezeDirection,
                            candidateCars.get((frozenIndex + searchIndex) % frozenCount));
                    if (frozenCar != null) {
                        break;
                    }
                }
                // No candidate had a neighbour to freeze, so a random block that is already frozen
                // is used as the starting point instead.
                if (frozenCar == null) {
                    if (frozenCars.size > 0) {
                        frozenIndex = random.nextInt(frozenCars.size);
                        frozenCar = findNeighbourBlock(freezeDirection, frozenCars.get(frozenIndex));
                    } else {
                        // Clearing hasSpawned stops further freeze attempts until it is set again.
                        System.out.println("there is no frozen blocks, no freezing occurs");
                        hasSpawned = false;
                        return;
                    }
                }
                // Looks up the tile at the frozen block's own cell, so block and tile are frozen
                // as a pair.
                frozenTile = cellGrid.get(frozenCar.row).get(frozenCar.column);
                frozenTile.setFrozen(true);
                frozenCar.freeze();
                frozenTile.updateFrozen();
                // Identity checks keep a block or tile from being listed twice.
                if (!frozenCars.contains(frozenCar, true))
                    frozenCars.add(frozenCar);
                if (!activeSlots.contains(frozenTile, true))
                    activeSlots.add(frozenTile);
                frozenCount = frozenCars.size;
                // drop frozen blocks that have no neighbour tile of type 100, 101 or 103
                for (searchIndex = 0; searchIndex < frozenCount; searchIndex++) {
                    hasFreezeNeighbor = false;
                    currentCar = frozenCars.get(searchIndex);
                    // Each neighbour is checked only when it lies on the board, so edge and corner
                    // blocks test two or three sides.
                    if (currentCar.column > 0) {
                        neighborTileType = cellGrid.get(currentCar.row).get(currentCar.column - 1).type;
                        if (neighborTileType == 100 || neighborTileType == 101 || neighborTileType == 103)
                            hasFreezeNeighbor = true;
                    }
                    if (currentCar.column < columns2 - 1) {
                        neighborTileType = cellGrid.get(currentCar.row).get(currentCar.column + 1).type;
                        if (neighborTileType == 100 || neighborTileType == 101 || neighborTileType == 103)
                            hasFreezeNeighbor = true;
                    }
                    if (currentCar.row > 0) {
                        neighborTileType = cellGrid.get(currentCar.row - 1).get(currentCar.column).type;
                        if (neighborTileType == 100 || neighborTileType == 101 || neighborTileType == 103)
                            hasFreezeNeighbor = true;
                    }
                    if (currentCar.row < rows2 - 1) {
                        neighborTileType = cellGrid.get(currentCar.row + 1).get(currentCar.column).type;
                        if (neighborTileType == 100 || neighborTileType == 101 || neighborTileType == 103)
                            hasFreezeNeighbor = true;
                    }
                    if (!hasFreezeNeighbor) {
                        frozenCars.removeValue(currentCar, true);
                        // Stepping the index back after removeValue keeps the element that moved
                        // into this slot from being skipped.
                        searchIndex--;
                        frozenCount--;
                    }
                }
                // At most one block is frozen each time hasSpawned is set.
                hasSpawned = false;
            }
            return;
        } else {
            // advanceTrainHead sets isFrozenTrain, so after one move later frames take the
            // syncSprites branch until isFrozenTrain is cleared; head must move before tail,
            // because the tail fills the cell the head leaves.
            if (bounceable && !isFrozenTrain && !ended) {
                advanceTrainHead();
                updateTrainTail();
            }
            if (bounceable && isFrozenTrain) {
                syncSprites();
            }
        }
        // Order matters: endpoints are swapped before nodes rotate and the chain is rebuilt from
        // the result, and nothing runs while the route is locked or the chain busy.
        if (isSignalActive && !isRouteLocked && !isChainBusy) {
            swapEndpoints();
            rotateNodes();
            rebuildChain();
        }
        // Only reached in frames before the time limit, since the other branch returns.
        if (hasSpawned) {
            gameState.freezeTime += delta;
        }
    }

    /**
     * Must run right after advanceTrainHead, which leaves currentSlot as the tile at the head's
     * old cell and the head still referenced there in grid.
     */
    protected void updateTrainTail() {
        chainLength = scores.size;
        // every car moves into the cell the car in front of it has left
        for (trainIndex = 1; trainIndex < chainLength; trainIndex++) {
            coinsCollected++;
            // Example: head moved from (2,5) to (2,6) with cars at columns 4 and 3: car 1 goes to
            // (2,5), car 2 to (2,4), and a new block fills (2,3).
            headTile = grid.get(trailRows.get(trainIndex)).get(scores.get(trainIndex));
            nextTile = cellGrid.get(trailRows.get(trainIndex)).get(scores.get(trainIndex));
            headTile.setTargetPosition(-3, -3);
            headTile.atTarget = false;
            headTile.target.x = currentSlot.position.x;
            headTile.target.y = currentSlot.position.y;
            headTile.column = currentSlot.column;
            headTile.row = currentSlot.row;
            // Overwrites the slot the previous car still occupied in grid; tiles in cellGrid stay
            // where they are.
            grid.get(currentSlot.row).set(currentSlot.column, headTile);
            scores.set(trainIndex, headTile.column);
            trailRows.set(trainIndex, headTile.row);
            // The tile under this car's old cell becomes the target for the next car.
            currentSlot = nextTile;
            // With a train of only the head the loop does not run and no new block is made.
            if (trainIndex == scores.size - 1) {
                // fill the cell left by the last car with a new block
                headTile = blockPool.obtain();
                headTile.column = nextTile.column;
                headTile.row = nextTile.row;
                // The new block takes the exact position of the tile it sits on.
                headTile.init(nextTile.position.x, nextTile.position.y, 0, 102, false, false, assets, config, this, false);
                nextTile.refresh();
                grid.get(headTile.row).set(headTile.column, headTile);
            }
        }
    }

    /**
     * Runs update2 only when hasAura is set and actionType is one of 3, 4, 5, 6, 8 or 13; for any
     * other value the call does nothing.
     */
    protected void renderByMode(float delta) {
        if (!(actionType == 3 || actionType == 4 || actionType == 5 || actionType == 6 || actionType == 8)) {
            if (actionType != 13) {
                return;
            }
            if (hasAura)
                update2(delta);
            return;
        }
        if (hasAura)
            update2(delta);
    }

    /**
     * Moves the head block one route step, removes the block that stood there, and swaps the two
     * tiles so the head's tile travels with it.
     */
    protected void advanceTrainHead() {
        moveCount2++;
        coinsCollected++;
        isFrozenTrain = true;
        headTile = grid.get(trailRows.get(0)).get(scores.get(0));
        nextTile = cellGrid.get(trailRows.get(0)).get(scores.get(0));
        headTile.setTargetPosition(-3, -3);
        headTile.atTarget = false;
        routeTile = null;
        routeStep = -1;
        routeLength = colIndices.length;
        // Linear search of the parallel route arrays for the head's current cell.
        for (searchStep = 0; searchStep < routeLength; searchStep++) {
            if (colIndices[searchStep] == headTile.column && routeRows[searchStep] == headTile.row) {
                routeStep = searchStep;
                break;
            }
        }
        // The method goes on after the message: with routeStep -1, a forward step lands on step 0
        // and a reversed step on the last step.
        if (routeStep == -1) {
            System.out.println("ERROR: trainHead is not on the train route");
        }
        // the route is circular in both directions
        if (isReversed) {
            routeStep--;
            // Example: with 10 route steps and the head at step 0, reversing goes to step 9; going
            // forward from step 9 wraps to 0.
            if (routeStep < 0)
                routeStep = colIndices.length - 1;
            routeTile = cellGrid.get(routeRows[routeStep]).get(colIndices[routeStep]);
        } else {
            routeStep++;
            if (routeStep > colIndices.length - 1)
                routeStep = 0;
            routeTile = cellGrid.get(routeRows[routeStep]).get(colIndices[routeStep]);
        }
        currentSlot = routeTile;
        // A null tile in cellGrid ends the run: moveCount2 is set to maxMoves and ended stops
        // updateWorld from moving the train again.
        if (currentSlot == null) {
            System.out.println("ERROR: no possible route exist!!!");
            moveCount2 = maxMoves;
            ended = true;
            return;
        }
        // The target is read from routeTile before the tile swap below moves it.
        headTile.target.x = routeTile.position.x;
        headTile.target.y = routeTile.position.y;
        routeCar = grid.get(currentSlot.row).get(currentSlot.column);
        // The block being replaced leaves the Counter lists by identity and is queued on its
        // owner's pendingLayouts.
        Counter.activeUnits.removeValue(routeCar, true);
        if (routeCar.isGem) {
            Counter.activeGems.removeValue(routeCar, true);
        }
        routeCar.owner.pendingLayouts.add(routeCar);
        routeCar.confused = true;
        routeCar.fadeTime = 0;
        routeCar.fired = true;
        headTile.column = currentSlot.column;
        headTile.row = currentSlot.row;
        // The head's old slot in grid still holds the head; updateTrainTail overwrites it with the
        // next car.
        grid.get(currentSlot.row).set(currentSlot.column, headTile);
        // swap the head's old tile with the tile it moves onto
        previousTileX = nextTile.column;
        previousTileY = nextTile.row;
        previousTileXPos = nextTile.position.x;
        previousTileYPos = nextTile.position.y;
        // The tile under the head takes the destination cell, and the destination tile
        // (currentSlot) takes the head's old cell and position, so currentSlot now marks the cell
        // the tail moves into.
        nextTile.column = currentSlot.column;
        nextTile.row = currentSlot.row;
        cellGrid.get(currentSlot.row).set(currentSlot.column, nextTile);
        nextTile.setPosition(currentSlot.position.x, currentSlot.position.y);
        currentSlot.column = previousTileX;
        currentSlot.row = previousTileY;
        cellGrid.get(previousTileY).set(previousTileX, currentSlot);
        currentSlot.setPosition(previousTileXPos, previousTileYPos);
        // Index 0 of scores and trailRows always records the head's new cell.
        scores.set(0, headTile.column);
        trailRows.set(0, headTile.row);
    }

    /**
     * Each of the four flags runs its own timer; once a timer passes 0.55 s, that train type is
     * removed, selections and turn state are reset, and the flag is cleared. In this method the
     * timers only grow and are not set back to zero.
     */
    protected void updateSignalTimers(float delta) {
        if (hasFirstTarget) {
            firstTimer += delta;
            // Several blocks can fire in the same call, each running clearState in turn.
            if (firstTimer > 0.55f) {
                Counter.removeTrainsOfType(firstTarget);
                hasGoal = false;
                hasPendingEvent = true;
                hasFirstTarget = false;
                clearState();
                speed = 0;
                isTurnPending = true;
                hasCurtain = false;
                resetTimer = 0f;
                Counter.firstSelected = null;
                Counter.secondSelected = null;
            }
        }
        if (hasSecondTarget) {
            comboTimer += delta;
            if (comboTimer > 0.55f) {
                Counter.removeTrainsOfType(hornSoundId);
                hasGoal = false;
                hasPendingEvent = true;
                hasSecondTarget = false;
                clearState();
                speed = 0;
                isTurnPending = true;
                hasCurtain = false;
                resetTimer = 0f;
                Counter.firstSelected = null;
                Counter.secondSelected = null;
            }
        }
        if (hasThirdTarget) {
            bellTimer += delta;
            if (bellTimer > 0.55f) {
                Counter.removeTrainsOfType(bellSoundId);
                hasGoal = false;
                hasPendingEvent = true;
                hasThirdTarget = false;
                clearState();
                speed = 0;
                isTurnPending = true;
                hasCurtain = false;
                resetTimer = 0f;
                Counter.firstSelected = null;
                Counter.secondSelected = null;
            }
        }
        if (hasFourthTarget) {
            bonusTimer += delta;
            if (bonusTimer > 0.55f) {
                Counter.removeTrainsOfType(fourthTarget);
                hasGoal = false;
                hasPendingEvent = true;
                hasFourthTarget = false;
                clearState();
                speed = 0;
                isTurnPending = true;
                hasCurtain = false;
                resetTimer = 0f;
                Counter.firstSelected = null;
                Counter.secondSelected = null;
            }
        }
        // Checked after all four blocks, so isPausedM clears in the same call that the last
        // pending timer fires.
        if (!(hasFirstTarget || hasSecondTarget || hasThirdTarget || hasFourthTarget)) {
            isPausedM = false;
        }
    }

    /**
     * Its per-entry arrays are indexed like lineC and carOffsets.
     */
    protected LevelInfo levelInfo;

    /**
     * Scratch fields shared by the methods above in place of locals; one method may overwrite
     * another's values, so none should be relied on between calls.
     */
    private Vector2 currentOffset;
    private Layout frozenCar;
    private Layout2 frozenTile;
    private int frozenIndex;
    private boolean hasFreezeNeighbor;
    private int searchIndex;
    private Layout currentCar;
    private int offsetCount;
    private int direction;
    private int columnIndex;
    private int index2;
    private int neighborTileType;
    private int currentColumn;
    private Layout insertedCar;
    private Layout2 insertedTile;
    private Layout currentNode2;
    private Layout2 currentCell3;
    private Layout headTile;
    private Layout2 nextTile;
    private Layout2 routeTile;
    private Layout routeCar;
    private int routeStep;
    private int routeLength;
    private int searchStep;
    private int previousTileX;
    private int previousTileY;
    private float previousTileXPos;
    private float previousTileYPos;
    private int chainLength;
    private int frozenCount;

    protected int turnCount;

    protected boolean hasSelected;

    /**
     * Set from random.nextInt(4) on each freeze step.
     */
    private int freezeDirection;

    protected boolean hasMatched;
    /**
     * These four ids are passed to Counter.removeTrainsOfType by the matching timers in
     * updateSignalTimers.
     */
    private int bellSoundId;
    private int hornSoundId;
    private int firstTarget;
    private int fourthTarget;
    protected int skipCount;

}
