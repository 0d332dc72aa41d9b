/*
 * Holds one level's board state: a grid of sprite views paired cell for cell with a grid of
 * tokens, a chain of cells to move, and frame timers. A chain move is two calls in a fixed order.
 * swapEndpoints moves one end cell and puts aside the token it overwrites, then rotateNodes shifts
 * every other cell one step and writes that token back. The two methods share their working data
 * through fields (savedHeight, savedFlagY, savedFlagA, chainIndex, currentNode). updateElapsed and
 * updatePauseTimer add up frame deltas and set the ready, busy and advance flags. advanceCycle
 * counts cycles modulo score.
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Implements libGDX Pool.Poolable, so a Pool can hand out and take back instances. Every shown
 * method changes fields in place and returns nothing.
 */
final class World implements Pool.Poolable {

    /**
     * Static, so every World shares this one threshold. updatePauseTimer compares it with
     * lastSpeedJ, which uses the same units as the frame delta.
     */
    protected static float delayThreshold;

    /**
     * Running sum of deltas from updatePauseTimer. No shown code resets it.
     */
    protected float lastSpeedJ;
    protected boolean timerEnabled;
    protected boolean pendingStart;
    protected boolean advanceRequested;
    protected int pauseCount;

    /**
     * Indexed row first, then column, with the same coordinates as cellGrid, so grid.get(r).get(c)
     * and cellGrid.get(r).get(c) refer to the same cell.
     */
    protected Array<Array<ActorSpriteView>> grid;
    protected Array<Array<Token>> cellGrid;
    /**
     * Working references for the chain methods. Like chainIndex, they live in fields, so a chain
     * move must not start while another one is running.
     */
    private ActorSpriteView previousNode;
    private ActorSpriteView currentNode;
    protected ActorSpriteView headCell;
    private int chainLength;
    protected LevelScene game;
    Token selectedEdge;

    /**
     * Together with rowIndices this lists the chain's cells in order, paired by position. Both
     * arrays must be the same size, because swapEndpoints takes the length from rowIndices and
     * rotateNodes takes it from columnIndices.
     */
    protected Array<Integer> columnIndices;
    protected Array<Integer> rowIndices;
    protected Array<Vector2> pathPoints;
    protected int mode;
    /**
     * When true, swapEndpoints sends the moving end node to the other end's position and sets
     * charged3. When false, the node only shifts half a cell sideways.
     */
    protected boolean pathClosed;
    /**
     * Sets the direction of a chain move. When true, tokens move toward index 0 and the first
     * token goes to the last cell. When false, the move runs the opposite way.
     */
    protected boolean closedPath;
    protected boolean isRouteLocked;
    protected int moveCount;
    private int chainIndex;

    /**
     * Keeps the token data that swapEndpoints overwrites until rotateNodes writes it into the cell
     * next to that end. Without it, one token would be lost.
     */
    int savedHeight;

    boolean savedFlagY;

    boolean savedFlagA;

    /**
     * After advanceCycle this stays in the range 0 to score-1.
     */
    protected int cycleCounter;
    protected boolean cycleComplete;
    protected boolean awaitingTick;
    protected int comboSteps;

    protected float terminalVelocity;
    protected float speed;
    protected float cellWidth;

    protected boolean flagFinished;
    protected boolean completed;
    protected boolean busy;
    protected boolean isReady;
    protected boolean active5;
    protected boolean isMoveDone;
    protected boolean hasTileTag;

    protected boolean sceneFlag;
    protected boolean boardFlag;
    protected boolean levelFlag;
    protected boolean roundFlag;
    protected boolean tileFlag;
    protected boolean chainFlag;
    protected boolean moveFlag;

    /**
     * Adds delta to elapsedTime2. A pending tick restarts the half-second wait and slides blocks
     * again, up to levelInfo.mDET - 1 times in a row. Once more than 0.5 has passed without a
     * restart, the settle block clears the busy and completed flags, marks the board ready and
     * resets speed.
     */
    protected void updateElapsed(float delta) {
        elapsedTime2 += delta;
        if (awaitingTick) {
            awaitingTick = false;
            // Example with mDET = 3: the first tick makes resetCounter 1 and the second makes it
            // 2, and both slide. The third makes it 3, which does not slide or reset the timer, so
            // the settle block can run.
            if (++resetCounter < levelInfo.mDET) {
                elapsedTime2 = 0;
                slideBlocks();
            }
        }
        // elapsedTime2 goes back to 0 at the end of this block. While this method keeps being
        // called, the block therefore runs again about every half second.
        if (elapsedTime2 > 0.5f) {
            if (idle) {
                gameState.startEffect(false, 9);
            }
            resetCounter = 0;
            idle = false;
            flagFinished = true;
            completed = false;
            busy = false;
            clearState();
            isReady = true;
            active5 = true;
            speed = ActorSpriteView.baseSpeed;
            if (hasNext) {
                // When hasNext is set, an advance is requested on any stage except the last. On
                // the last stage it is requested only if finalLevel is set.
                if (game.stageIndex < game.stages.length - 1)
                    advanceRequested = true;
                else if (finalLevel)
                    advanceRequested = true;
            }
            if (hasResetPosition) {
                isMoveDone = true;
                resetTimer = 0f;
            }
            elapsedTime2 = 0;
            if (hasTileTag) {
                initTileData(true);
            }
        }
    }

    /**
     * Must run after swapEndpoints, which has already moved one end and filled the saved fields.
     * For example, with tokens A,B,C and closedPath true, swapEndpoints gives A,B,A and saves C.
     * This method then gives B,B,A and finally B,C,A, a rotation by one. Each moved node gets its
     * neighbour's position copied into its velocity, and mode goes up once per node.
     */
    protected void rotateNodes() {
        chainLength = columnIndices.size;
        // Both branches of this test run the same code. pathClosed changes the result only inside
        // swapEndpoints.
        if (pathClosed == true) {
            if (closedPath == true) {
                // The loop runs forward, so token i is read before step i+1 overwrites it. With a
                // chain of one cell neither loop runs and the saved data is not written back.
                for (chainIndex = 1; chainIndex < chainLength; chainIndex++) {
                    mode += 1;
                    currentNode = grid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                    previousNode = grid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                    currentNode.velocity.x = previousNode.position.x;
                    currentNode.velocity.y = previousNode.position.y;
                    currentNode.setTargetPosition(-3, -3);
                    currentNode.dead3 = false;
                    currentNode.defaultSprite = true;
                    if (chainIndex < chainLength - 1) {
                        Token headData = cellGrid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                        selectedEdge.type = headData.type;
                        selectedEdge.isForced  = headData.isForced ;
                        selectedEdge.isSelected = headData.isSelected;
                    } else {
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                        selectedEdge.type = savedHeight;
                        selectedEdge.isForced = savedFlagY;
                        selectedEdge.isSelected = savedFlagA;
                    }
                }
            } else {
                // The loop runs backward from the second-to-last cell. For example, A,B,C becomes
                // C,B,C with A saved, then C,B,B, then C,A,B, a rotation the other way.
                for (chainIndex = chainLength - 2; chainIndex > -1; chainIndex--) {
                    mode += 1;
                    currentNode = grid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                    previousNode = grid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                    currentNode.velocity.x = previousNode.position.x;
                    currentNode.velocity.y = previousNode.position.y;
                    currentNode.setTargetPosition(-3, -3);
                    currentNode.dead3 = false;
                    currentNode.defaultSprite = true;
                    if (chainIndex > 0) {
                        Token headData = cellGrid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                        selectedEdge.type = headData.type;
                        selectedEdge.isForced  = headData.isForced ;
                        selectedEdge.isSelected = headData.isSelected;
                    } else {
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                        selectedEdge.type = savedHeight;
                        selectedEdge.isForced = savedFlagY;
                        selectedEdge.isSelected = savedFlagA;
                    }
                }
            }
        } else {
            if (closedPath == true) {
                for (chainIndex = 1; chainIndex < chainLength; chainIndex++) {
                    mode += 1;
                    currentNode = grid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                    previousNode = grid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                    currentNode.velocity.x = previousNode.position.x;
                    currentNode.velocity.y = previousNode.position.y;
                    currentNode.setTargetPosition(-3, -3);
                    currentNode.dead3 = false;
                    currentNode.defaultSprite = true;
                    if (chainIndex < chainLength - 1) {
                        Token headData = cellGrid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                        selectedEdge.type = headData.type;
                        selectedEdge.isForced  = headData.isForced ;
                        selectedEdge.isSelected = headData.isSelected;
                    } else {
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex - 1)).get(columnIndices.get(chainIndex - 1));
                        selectedEdge.type = savedHeight;
                        selectedEdge.isForced = savedFlagY;
                        selectedEdge.isSelected = savedFlagA;
                    }
                }
            } else {
                for (chainIndex = chainLength - 2; chainIndex > -1; chainIndex--) {
                    mode += 1;
                    currentNode = grid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                    previousNode = grid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                    currentNode.velocity.x = previousNode.position.x;
                    currentNode.velocity.y = previousNode.position.y;
                    currentNode.setTargetPosition(-3, -3);
                    currentNode.dead3 = false;
                    currentNode.defaultSprite = true;
                    if (chainIndex > 0) {
                        Token headData = cellGrid.get(rowIndices.get(chainIndex)).get(columnIndices.get(chainIndex));
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                        selectedEdge.type = headData.type;
                        selectedEdge.isForced  = headData.isForced ;
                        selectedEdge.isSelected = headData.isSelected;
                    } else {
                        selectedEdge = cellGrid.get(rowIndices.get(chainIndex + 1)).get(columnIndices.get(chainIndex + 1));
                        selectedEdge.type = savedHeight;
                        selectedEdge.isForced = savedFlagY;
                        selectedEdge.isSelected = savedFlagA;
                    }
                }
            }
        }
    }

    /**
     * Once lastSpeedJ passes delayThreshold and timerEnabled is set, a pending start is used up
     * once: it calls applyMoveMode(0) and marks the board busy. Otherwise advanceRequested is
     * cleared. Because lastSpeedJ is not reset here, every later call also takes one of these
     * branches.
     */
    protected void updatePauseTimer(float delta) {
        lastSpeedJ += delta;
        if (lastSpeedJ > delayThreshold && timerEnabled) {
            if (pendingStart) {
                pendingStart = false;
                applyMoveMode(0);
                busy = true;
            } else {
                advanceRequested = false;
            }
        }
    }

    /**
     * First half of a chain move. It increases moveCount and mode, locks the route, sends one end
     * node on its way, and copies that end's token into the opposite end cell. The overwritten
     * token is kept in the saved fields for rotateNodes. An empty chain throws on the first index
     * lookup.
     */
    protected void swapEndpoints() {
        moveCount += 1;
        mode += 1;
        isRouteLocked = true;
        chainLength = rowIndices.size;
        if (pathClosed == true) {
            if (closedPath == true) {
                currentNode = grid.get(rowIndices.get(0)).get(columnIndices.get(0));
                // The node's velocity gets the position of the other end, so the node wraps around
                // the chain.
                headCell = grid.get(rowIndices.get(chainLength - 1)).get(columnIndices.get(chainLength - 1));
                currentNode.velocity.x = headCell.position.x;
                currentNode.velocity.y = headCell.position.y;
                currentNode.charged3 = true;
                Token headData = cellGrid.get(rowIndices.get(0)).get(columnIndices.get(0));
                selectedEdge = cellGrid.get(rowIndices.get(chainLength - 1)).get(columnIndices.get(chainLength - 1));
                // The saved fields must be filled before the copy below, because the copy
                // overwrites this cell.
                savedHeight = selectedEdge.type;
                savedFlagY = selectedEdge.isForced;
                savedFlagA = selectedEdge.isSelected;

                selectedEdge.type = headData.type;
                selectedEdge.isForced = headData.isForced;
                selectedEdge.isSelected = headData.isSelected;
            } else {
                currentNode = grid.get(rowIndices.get(rowIndices.size - 1)).get(columnIndices.get(chainLength - 1));
                headCell = grid.get(rowIndices.get(0)).get(columnIndices.get(0));
                currentNode.velocity.x = headCell.position.x;
                currentNode.velocity.y = headCell.position.y;
                currentNode.charged3 = true;
                Token headData = cellGrid.get(rowIndices.get(chainLength - 1)).get(columnIndices.get(chainLength - 1));
                selectedEdge = cellGrid.get(rowIndices.get(0)).get(columnIndices.get(0));
                savedHeight = selectedEdge.type;
                savedFlagY = selectedEdge.isForced;
                savedFlagA = selectedEdge.isSelected;
                selectedEdge.type = headData.type;
                selectedEdge.isForced = headData.isForced;
                selectedEdge.isSelected = headData.isSelected;
            }
        } else {
            if (closedPath == true) {
                currentNode = grid.get(rowIndices.get(0)).get(columnIndices.get(0));
                // On an open path only x changes: the first node aims half a cell to the left of
                // where it is. The last node, in the other branch, aims half a cell to the right.
                currentNode.velocity.x = currentNode.position.x - cellWidth / 2;
                currentNode.charged3 = false;
                Token headData = cellGrid.get(rowIndices.get(0)).get(columnIndices.get(0));
                selectedEdge = cellGrid.get(rowIndices.get(chainLength - 1)).get(columnIndices.get(chainLength - 1));
                savedHeight = selectedEdge.type;
                savedFlagY = selectedEdge.isForced;
                savedFlagA = selectedEdge.isSelected;
                selectedEdge.type = headData.type;
                selectedEdge.isForced = headData.isForced;
                selectedEdge.isSelected = headData.isSelected;
            } else {
                currentNode = grid.get(rowIndices.get(rowIndices.size - 1)).get(columnIndices.get(chainLength - 1));
                currentNode.velocity.x = currentNode.position.x + cellWidth / 2;
                currentNode.charged3 = false;

                Token headData = cellGrid.get(rowIndices.get(chainLength - 1)).get(columnIndices.get(chainLength - 1));
                selectedEdge = cellGrid.get(rowIndices.get(0)).get(columnIndices.get(0));
                savedHeight = selectedEdge.type;
                savedFlagY = selectedEdge.isForced;
                savedFlagA = selectedEdge.isSelected;
                selectedEdge.type = headData.type;
                selectedEdge.isForced = headData.isForced;
                selectedEdge.isSelected = headData.isSelected;

            }
        }
        // These flags go on whichever end node this call moved.
        currentNode.broken = true;
        currentNode.setTargetPosition(-3, -3);
        currentNode.dead3 = false;
    }

    protected Array<StationaryEffect> activeEffects2;
    protected Array<StationaryEffect> pendingEffects;
    protected boolean finalLevel;
    protected boolean hasNext;
    protected boolean hasResetPosition;
    protected LevelState gameState;

    /**
     * Example with score 4: a counter of 3 becomes 4 and wraps to 0, and cycleComplete is set.
     * Nothing here clears it. With score 0 the modulo throws ArithmeticException.
     */
    protected void advanceCycle() {
        cycleCounter++;
        if (cycleCounter >= score) {
            cycleCounter = cycleCounter % score;
            cycleComplete = true;
        }
    }

    /**
     * libGDX Pool that reuses freed effects and builds a new BaseEffect only when none is free.
     * Each World has its own pool.
     */
    protected final Pool<BaseEffect> effectPool = new Pool<BaseEffect>() {
        @Override
        protected BaseEffect newObject() {
            return new BaseEffect();
        }
    };

    protected boolean blinking;
    protected float resetTimer;
    protected float elapsedTime2;
    protected int resetCounter;
    protected int score;
    protected boolean finished;

    protected LevelInfo levelInfo;

    protected Array<ScoreDigits> entries;

    protected boolean idle;
}
