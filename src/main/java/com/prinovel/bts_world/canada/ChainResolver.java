/*
 * Resolves board-wide hits in a grid puzzle. updateTrains sweeps whole rows outward from an origin
 * column, and spreadSignal casts two diagonal rays each way from an actor. Both hit every cell
 * they reach according to the cell's type and spawn pooled effects whose delay grows by one step
 * per column, so the hits ripple outward. All working data lives in static fields shared by every
 * method, so the inputs updateTrains reads (world, uiAssets, rowStart, rowEnd, originColumn,
 * columnCount, sourceX, spawnOffsetX, laneWidth) must be set before it runs. collectLayerIds
 * copies the level ids into choices, and removeTrainsOfType clears gems of one type from
 * activeGems.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import java.util.Random;

/**
 * Never instantiated for its state: every field is static, so the methods communicate through
 * these fields, and a second call overwrites the first one's cursors and accumulators.
 */
final class ChainResolver {
    protected static boolean lockFlag;
    static ActorSpriteView selectedPiece;
    static int tileCount;
    static int moveCount;
    protected static boolean busyFlag;
    static int scoreValue;
    static int targetScore;
    protected static boolean holdFlag;
    static int chainLength;
    protected static boolean waitFlag;
    static int dropCount;
    static int spawnCount;
    /**
     * Records whether the most recent spreadSignal call removed its actor; it is reset to false on
     * every call, even when the actor's cell is not type 100.
     */
    static boolean actorCleared;
    protected static float elapsedTime;
    static int rowCursor;
    static int columnCursor;
    protected static float spawnTimer;
    static int rowLimit;
    static int columnLimit;
    /**
     * Shared column cursor, used the same way as rowIndex by both sweeping methods.
     */
    static int columnIndex;
    protected static float dropSpeed;
    static ActorSpriteView swapPiece;
    static ActorSpriteView swapTarget;
    static int pieceIndex;
    protected static float fallSpeed;
    static int bonusCount;
    static Unit selectedCell;
    static float gridOriginX;
    protected static int levelNumber;
    static int stageIndex;
    static float gridOriginY;
    protected static boolean runFlag;
    static int waveIndex;
    /**
     * Holds the most recently obtained pooled effect; spreadSignal links tiles to whatever effect
     * this field holds at the time of the hit.
     *
     * Effect most recently taken from world.effectPool; it is reused for every effect spawned.
     */
    static BaseEffect effect;
    protected static int modeValue;
    protected static int phaseValue;
    static ActorSpriteView firstPiece;
    static FloatingSprite arrowIndicator;
    protected static ActorSpriteView secondPiece;
    static ActorSpriteView thirdPiece;
    protected static float shakeTime;
    protected static ActorSpriteView hintPiece;
    static Unit targetCell;
    /**
     * Exclusive right bound for both sweeps; spreadSignal overwrites it with world.columns2, and
     * updateTrains reads whatever value it last held.
     *
     * Grid width taken from world.columns2; tokens and cells are indexed [row][column].
     */
    static int columnCount;
    protected static int stepCount;
    protected static ActorSpriteView hintTarget;
    static boolean pendingFlag;
    protected static int turnCount;
    protected static boolean skipFlag;
    static int passCount;
    /**
     * First row, inclusive, that updateTrains sweeps; if it is not below rowEnd, no row is swept.
     */
    static int rowStart;
    protected static float fadeTime;
    protected static boolean doneFlag;
    /**
     * Index of the group findMatchGroups is about to add, which equals the number of groups built
     * so far in the current call.
     */
    static int groupCount;
    static int laneWidth;
    protected static float waitTime;
    static ActorSpriteView lastPiece;
    protected static int laneCount;
    static Unit sourceCell;
    static int laneIndex;
    static float delayOffset;
    protected static boolean readyFlag;
    static ActorSpriteView nextPiece;
    protected static int slotCount;
    protected static int slotIndex;
    protected static ActorSpriteView previousPiece;
    static int queueCount;
    static Random random;
    protected static ActorSpriteView leftPiece;
    static int queueIndex;
    static float randomValue;
    protected static ActorSpriteView rightPiece;
    static boolean refillFlag;
    protected static boolean autoFlag;
    static int hitCount;
    protected static Unit leftCell;
    static boolean bonusFlag;
    protected static int cursorX;
    static int scanRow;
    protected static Unit rightCell;
    static ActorSpriteView upperPiece;
    protected static int cursorY;
    static int scanColumn;
    protected static Unit upperCell;
    static ActorSpriteView lowerPiece;
    protected static int areaSize;
    static int areaIndex;
    protected static boolean spawnFlag;
    protected static int typeCount;
    protected static int typeIndex;
    static int colorCount;
    protected static boolean timerFlag;
    static int colorIndex;
    protected static int rewardCount;
    protected static int rewardIndex;
    static int blockCount;
    protected static int blockIndex;
    static int itemCount;
    protected static ActorSpriteView centerPiece;
    protected static int itemIndex;
    static ActorSpriteView bonusPiece;
    protected static int pieceCount;
    static int neighborCount;
    protected static ActorSpriteView comboPiece;
    protected static int neighborIndex;
    static Unit lowerCell;
    protected static int loopIndex;
    static int loopCount;
    protected static float[] rowOffsets;
    protected static int innerIndex;
    static boolean matchFlag;
    protected static int innerCount;
    static int outerIndex;
    protected static int[] typeCounts;
    static boolean dropFlag;
    static ActorSpriteView movingPiece;
    protected static boolean[] cellFlags;
    static boolean stableFlag;
    protected static boolean effectFlag;
    static Unit lastCell;
    protected static boolean[] rowFlags;
    static int[] slotValues;
    protected static boolean pauseFlag;
    static boolean touchFlag;
    protected static boolean[] columnFlags;
    static ActorSpriteView[] pieceSlots;
    protected static ActorSpriteView droppingPiece;
    protected static float[] columnOffsets;
    protected static float scaleValue;
    static float[] spawnDelays;
    protected static ActorSpriteView spawnedPiece;
    protected static int idCount;
    protected static int[] columnHeights;
    protected static float alphaValue;
    static int outerCount;
    protected static ActorSpriteView targetPiece;
    protected static int idIndex;
    protected static boolean[] lockedCells;
    protected static float angleValue;
    static int searchIndex;
    protected static float stepY;
    private static ActorSpriteView sourcePiece;
    protected static boolean[] markedCells;
    protected static int searchCount;
    static int firstRow;
    protected static float stepX;
    protected static boolean[] visitedCells;
    /**
     * World used by updateTrains, collectLayerIds and removeTrainsOfType; spreadSignal reads grid
     * data from its own World parameter instead, but still uses the static uiAssets.
     *
     * Supplies the grid size (columns2 bounds the inner list index, rows2 the outer one), the
     * random start positions and the flags that gate the later passes of removeFallenPieces; it
     * must be set before any method here runs.
     *
     * Dereferenced without checks by both methods for tiles, pools, lists and flags, so it must be
     * assigned first.
     *
     * Must be set before processRows runs; every chain of three or more dereferences it without a
     * null check.
     *
     * Supplies the grid size (rows2, columns2), the random source, the effect pool and the lists
     * the methods fill; runRandomChecks, spreadToNeighbors and both drop routines dereference it,
     * so it must be set before they run.
     *
     * Board, random source and level info that every method reads; initLevel replaces it.
     *
     * Shared game state read and written by every method; it must be assigned before the first
     * call, or the first field access throws a NullPointerException.
     */
    protected static World world;
    static int firstColumn;
    /**
     * Horizontal position shared by both diagonal rays; it moves one stepX per column.
     */
    protected static float rayX;
    protected static float[] fallOffsets;
    static int lastColumn;
    protected static float rayUpY;
    protected static int[] rowHeights;
    protected static Assets uiAssets;
    static boolean rowFlag;
    protected static float rayDownY;
    protected static boolean[] clearedCells;
    protected static int[] typeOrder;
    static float speedFactor;
    /**
     * Highest y at which an upward ray still draws a lamp effect: world.accelY minus one row plus
     * a 0.3 margin, e.g. accelY 10 and stepY 1 give 9.3.
     */
    protected static float yLimitTop;
    protected static boolean[] frozenCells;
    protected static int selectedType;
    static int selectedRow;
    /**
     * Lowest y at which a downward ray still draws a lamp effect: 0.3 below the grid origin.
     */
    protected static float yLimitBottom;
    protected static boolean[] blockedCells;
    protected static float sourceX;
    static int selectedColumn;
    protected static SparkleParticle sparkle;
    protected static float sourceY;
    static boolean columnFlag;
    /**
     * Piece and cell found at the same indices in the piece grid and the cell grid; both grids are
     * indexed [row][column] in the same way.
     */
    static ActorSpriteView currentTile;
    static ActorSpriteView matchedPiece;
    static ActorSpriteView checkedPiece;
    static Unit currentCell;
    static int targetRow;
    static Unit scanCell;
    /**
     * Most fields from here on are scratch slots the methods overwrite as they walk the grid, such
     * as loop counters, the current neighbour and the effect being set up; their values mean
     * nothing between calls, and any call may clobber another's.
     */
    static int rowCount;
    protected static int targetColumn;
    /**
     * sourceRow and sourceColumn are used only by sweepHorizontal; sweepVertical uses originRow
     * and originColumnAlt.
     */
    static int sourceRow;
    static Unit otherCell;
    static int actorRow;
    protected static int sourceColumn;
    static ActorSpriteView scanPiece;
    static ActorSpriteView otherPiece;
    static int actorColumn;
    /**
     * Used only to snap an actor's position to a column; it is not refreshed by spreadSignal,
     * unlike stepX.
     *
     * Set from world.elapsed3 and subtracted from a position's x as the grid's x origin before
     * dividing by cellWidth2.
     */
    protected static float cellWidth;
    static ActorSpriteView heldPiece;
    static ActorSpriteView pairedPiece;
    static int endRow;
    /**
     * Used only to snap an actor's position to a row; it is not refreshed by spreadSignal, unlike
     * stepY.
     *
     * Vertical gap used to stack a new piece above the previous one spawned in the same column.
     */
    protected static float cellHeight;
    static ActorSpriteView fallingPiece;
    static int endColumn;
    /**
     * Column the row sweep starts from; it and the columns directly either side of it are never
     * walked.
     */
    static int originColumn;
    protected static Array<ActorSpriteView> pieceQueue = new Array<>();
    protected static Array<ActorSpriteView> dropQueue = new Array<>();
    protected static Array<ActorSpriteView> spawnQueue = new Array<>();
    /**
     * Delay added per column, so the first column walked gets 0.025, the third 0.075 and the tenth
     * 0.25.
     *
     * Starts at 0.025 and is set back to DERBY_ANCHOR_DELAY before each horizontal, vertical or
     * cross-line sweep starts.
     *
     * Delay added per scanned cell, so the fourth cell out from the source gets 4 * 0.025 = 0.1.
     *
     * Extra delay added per cell in animateRowWaves, so the nth cell past the block gets n ×
     * 0.025; the third cell gets 0.075.
     */
    protected static float delayStep = 0.025F;
    /**
     * Boxed copy of world.levelIds, rebuilt from scratch by collectLayerIds.
     */
    protected static Array<Integer> choices = new Array<>();
    protected static Array<ActorSpriteView> activeGems = new Array<>();
    /**
     * Cleared at the start of spreadSignal; whatever it holds by the end of that call is passed to
     * world.prioritize.
     *
     * Filled by collectLanded; nothing in this class removes entries from it.
     *
     * Cleared at the start of every sweep and passed to world.enqueue, last entry first, at its
     * end.
     *
     * Emptied at the start of every queueMovesFrom call.
     */
    protected static Array<ActorSpriteView> landedPieces = new Array<>();
    protected static Array<Array<ActorSpriteView>> pieceGrid = new Array<>();
    /**
     * The list findMatchGroups clears and returns; the same instance is handed out on every call.
     */
    protected static Array<Array<ActorSpriteView>> matchGroups = new Array<>();
    protected static Array<Array<ActorSpriteView>> dropGroups = new Array<>();
    /**
     * spreadSignal removes a cleared actor from here by identity.
     *
     * resolveRuns adds each new 502 or 402 piece; a piece leaves it when either method starts its
     * 400, 401 or 502 sweep.
     *
     * Special pieces waiting to fire; a piece is added when it becomes special and removed by
     * identity when its sweep runs.
     *
     * Filtered in place by removeInvalidGems.
     *
     * The source piece is removed from this list by identity when a type-100 trigger cell clears
     * it.
     *
     * Tiles still counted as live units; prepareMovePath removes the source tile by identity when
     * that tile is consumed.
     */
    protected static Array<ActorSpriteView> activeUnits = new Array<>();
    /** Rotator blocks of the level, listed by World as it builds them. */
    protected static Array<ActorSpriteView> rotatingUnits = new Array<>();
    /** Delay between chain steps during a double combo, and the combo popups' running total. */
    protected static float comboDelay;
    protected static int scoreTotal, spawnIndex;
    protected static boolean scoreActive;
    /** Per-column marks World builds with the three spawn layers, and the tiles it has set moving. */
    protected static boolean[] markA1, markA2, markA3, markB1, markB2, markB3;
    protected static Array<ActorSpriteView> movingTiles = new Array<>();
    protected static ActorSpriteView[] slotPieces = new ActorSpriteView[8];
    protected static boolean[] slotFlags = new boolean[8];

    /**
     * Sweeps each row from rowStart to rowEnd outward from originColumn, right and then left.
     * Every tile walked gets a burst effect, and its cell is hit according to its type, with a
     * delay that grows with distance from the origin. Tiles in the special states 400, 401, 402
     * and 502 are activated and queued in GridMatchLogic.pendingTiles, so they are handled by that
     * queue after this sweep.
     */
    protected static void updateTrains(final Array<Array<ActorSpriteView>> nusGridTiles, final Array<Array<Unit>> nusGridCells) {
        // These physics settings are applied on every call, before any row is processed and even
        // when the row range is empty.
        world.assets.blSound.play(0.8f);
        world.assets.e0Sound.play(0.7f);
        for (rowIndex = rowStart; rowIndex < rowEnd; rowIndex++) {
            // One arrow indicator per swept row, placed at sourceX + spawnOffsetX and one
            // Token.height per row above world.originY; row 3 sits at originY + 3 * Token.height.
            arrowIndicator = world.arrowPool.obtain();
            arrowIndicator.init(sourceX + spawnOffsetX, world.originY + rowIndex * Unit.tileHeight, true, 0.0f, uiAssets, false, laneWidth, world.gameState);
            world.indicators.add(arrowIndicator);
            // Walk right from the origin column
            accumDelay = 0;
            accumOffset = 0;
            // Starts two columns right of the origin, so the origin column and its right neighbour
            // are skipped; if originColumn + 2 is at or past columnCount, this walk does nothing.
            for (columnIndex = originColumn + 2; columnIndex < columnCount; columnIndex++) {
                currentTile = nusGridTiles.get(rowIndex).get(columnIndex);
                currentCell = nusGridCells.get(rowIndex).get(columnIndex);
                // Both accumulators restart at 0 for each walk, so the left and right sides of a
                // row ripple outward on the same timing.
                accumDelay += delayStep;
                accumOffset += BaseEffect.stepSize;
                // Pooled effects still in use are skipped
                effect = world.effectPool.obtain();
                // Pooled effects are drawn repeatedly until one reports it is not in use; the same
                // wait is used for every effect this class spawns.
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                // Every walked tile gets this burst, including tiles whose cell type matches no
                // case below.
                effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, accumOffset, uiAssets, false);
                world.activeEffects.add(effect);
                // Cell types without a case here get only the burst; state codes 206 and 208 are
                // passed on as given.
                switch (currentCell.state) {
                    case 100:
                        currentCell.scheduleBreak(accumDelay);
                        // A selected cell's tile restarts the transition to its current state
                        // instead of moving to 206.
                        if (currentCell.blocking) {
                            currentTile.beginTransition(accumDelay, currentTile.state, false);
                        } else {
                            switch (currentTile.state) {
                                case 100:
                                    // A held tile in state 100 keeps its state and gets no target
                                    // effect; its cell has still been hit above.
                                    if (!currentTile.held) {
                                        currentTile.beginTransition(accumDelay, 206, false);
                                        currentTile.setState(true, false, true, false, 0.0f);
                                        effect = world.effectPool.obtain();
                                        while (effect.active) {
                                            effect = world.effectPool.obtain();
                                        }
                                        effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, false);
                                        world.activeEffects.add(effect);
                                    }
                                    break;
                                case 400:
                                    // States 400, 502, 401 and 402 share this path: unless the
                                    // world is boosted, the shake is reset and world.active is
                                    // cleared, then the tile is activated.
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    // The contains check uses identity, so a tile reached twice is
                                    // still queued only once.
                                    if (!BoardLogic.pendingTiles.contains(currentTile, true)) {
                                        BoardLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 502:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!BoardLogic.pendingTiles.contains(currentTile, true)) {
                                        BoardLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 401:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!BoardLogic.pendingTiles.contains(currentTile, true)) {
                                        BoardLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 402:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!BoardLogic.pendingTiles.contains(currentTile, true)) {
                                        BoardLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 505:
                                    // State 505 sets its fourth flag true, unlike state 100, then
                                    // replays its current state with this column's delay.
                                    currentTile.setState(true, false, true, true, 0.0f);
                                    currentTile.beginTransition(accumDelay, currentTile.state, false);
                                    effect = world.effectPool.obtain();
                                    while (effect.active) {
                                        effect = world.effectPool.obtain();
                                    }
                                    effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, false);
                                    world.activeEffects.add(effect);
                                    break;
                            }
                        }
                        break;
                    case 101:
                        // Type 101 passes the tile and target state 206 to the cell to handle.
                        currentCell.hitLock(currentTile, accumDelay, 206);
                        break;
                    case 103:
                        currentCell.scheduleBreak(accumDelay);
                        break;
                    case 104:
                        currentCell.hitChain(currentTile, accumDelay, 206);
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        // Type 104 is the only case here whose target effect gets a true final
                        // argument.
                        effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, true);
                        world.activeEffects.add(effect);
                        break;
                    case 107:
                        // The neighbour is used without a null check, so findFlaggedNeighbor
                        // returning null here would throw a NullPointerException.
                        currentCell.findBossRoot().hitBoss(accumDelay);
                        break;
                }
            }
            // Walk left from the origin column
            accumDelay = 0;
            accumOffset = 0;
            // Mirrors the right walk, from originColumn - 2 down to column 0; an origin column
            // below 2 gives no left walk.
            for (columnIndex = originColumn - 2; columnIndex > -1; columnIndex--) {
                currentTile = nusGridTiles.get(rowIndex).get(columnIndex);
                currentCell = nusGridCells.get(rowIndex).get(columnIndex);
                accumDelay += delayStep;
                accumOffset += BaseEffect.stepSize;
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, accumOffset, uiAssets, false);
                world.activeEffects.add(effect);
                // Same per-type handling as the right walk; the delays count from the origin
                // outward on this side too.
                switch (currentCell.state) {
                    case 100:
                        currentCell.scheduleBreak(accumDelay);
                        if (currentCell.blocking) {
                            currentTile.beginTransition(accumDelay, currentTile.state, false);
                        } else {
                            switch (currentTile.state) {
                                case 100:
                                    if (!currentTile.held) {
                                        currentTile.beginTransition(accumDelay, 206, false);
                                        currentTile.setState(true, false, true, false, 0.0f);
                                        effect = world.effectPool.obtain();
                                        while (effect.active) {
                                            effect = world.effectPool.obtain();
                                        }
                                        effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, false);
                                        world.activeEffects.add(effect);
                                    }
                                    break;
                                case 400:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!BoardLogic.pendingTiles.contains(currentTile, true)) {
                                        BoardLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 502:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!BoardLogic.pendingTiles.contains(currentTile, true)) {
                                        BoardLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 401:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!BoardLogic.pendingTiles.contains(currentTile, true)) {
                                        BoardLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 402:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!BoardLogic.pendingTiles.contains(currentTile, true)) {
                                        BoardLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 505:
                                    currentTile.setState(true, false, true, true, 0.0f);
                                    currentTile.beginTransition(accumDelay, currentTile.state, false);
                                    effect = world.effectPool.obtain();
                                    while (effect.active) {
                                        effect = world.effectPool.obtain();
                                    }
                                    effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, false);
                                    world.activeEffects.add(effect);
                                    break;
                            }
                        }
                        break;
                    case 101:
                        currentCell.hitLock(currentTile, accumDelay, 206);
                        break;
                    case 103:
                        currentCell.scheduleBreak(accumDelay);
                        break;
                    case 104:
                        currentCell.hitChain(currentTile, accumDelay, 206);
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, true);
                        world.activeEffects.add(effect);
                        break;
                    case 107:
                        currentCell.findBossRoot().hitBoss(accumDelay);
                        break;
                }
            }
        }
    }

    /**
     * Fires two diagonal rays to each side of an actor, hitting every cell whose position is close
     * enough to a ray as it advances one column at a time. Lamp effects mark the rays' paths
     * within the vertical limits. First the actor's own cell is found; if the actor can be cleared
     * there, it is. The grid metrics are reloaded from the given world on each call, so
     * columnCount and rowCount reflect this world afterwards.
     */
    protected static void spreadSignal(final World world, final ActorSpriteView actor, boolean isCharger) {
        world.signalActive = true;
        world.assets.blSound.play(0.8f);
        world.assets.e0Sound.play(0.7f);
        landedPieces.clear();
        // Grid size, origin and step are cached in static fields and read by the ray loops below.
        rowCount = world.rows2;
        columnCount = world.columns2;
        gridOriginX = world.elapsed3;
        gridOriginY = world.originY;
        stepY = world.cellHeight;
        stepX = world.cellWidth;
        yLimitTop = world.accelY - stepY + 0.3f;
        yLimitBottom = gridOriginY - 0.3f;
        // The stored row and column are trusted only when the actor is neither blinking2 nor
        // cleared; otherwise its position is converted to a cell.
        if (!actor.blinking2 && !actor.cleared) {
            actorRow = actor.row;
            actorColumn = actor.column;
        } else {
            // Snap the actor's position to the nearest grid cell
            actorRow = Math.round((actor.position.y - gridOriginY) / cellHeight);
            if (actorRow < 0) {
                actorRow = 0;
            } else if (actorRow >= rowCount) {
                actorRow = rowCount - 1;
            }
            // The column is found the same way, from x and cellWidth, clamped to 0 through
            // columnCount - 1.
            actorColumn = Math.round((actor.position.x - gridOriginX) / cellWidth);
            if (actorColumn < 0) {
                actorColumn = 0;
            } else if (actorColumn >= columnCount) {
                actorColumn = columnCount - 1;
            }
        }
        sparkle = world.markerPool2.obtain();
        // The sparkle is placed at the actor's exact position, not at the snapped cell.
        sparkle.init(actor.position.x, actor.position.y, 0f, uiAssets, true, actor.color, world.gameState);
        world.sparkles.add(sparkle);
        // Only the cell under the actor can clear the actor itself.
        currentCell = world.cellGrid.get(actorRow).get(actorColumn);
        actorCleared = false;
        if (currentCell.state == 100) {
            // The actor is removed only from a type 100 cell, and only when it is not held, not
            // firesParticles and not frenzied; removal scores 100.
            actorCleared = !actor.held && !actor.firesParticles && !actor.frenzied;
            if (actorCleared) {
                actor.setState(true, false, true, false, 0.0f);
                actor.canAttack = false;
                actor.active4 = false;
                activeUnits.removeValue(actor, true);
                actor.addScore(100, 0.0f);
            }
            // For a charger, the cell under it is hit at once only when its state is above 0,
            // whether or not the actor was cleared.
            if (isCharger && currentCell.coverLevel > 0) {
                currentCell.scheduleBreak(0f);
            }
        }
        // Both rays start at the actor's position; this first lamp has offset 0, and the lamps
        // after it grow by scaleStep per column.
        rayX = actor.position.x;
        rayUpY = actor.position.y;
        rayDownY = actor.position.y;
        effect = world.effectPool.obtain();
        while (effect.active) {
            effect = world.effectPool.obtain();
        }
        effect.initSmall(rayX, rayUpY, 5, 0.0f, uiAssets);
        world.rightLamps.add(effect);
        effect.spawned = true;
        // Two diagonal rays, one rising and one falling, moving right from the actor
        accumDelay = 0;
        accumOffset = 0;
        // Each column moves both rays one stepX sideways, one up and one down; three columns out,
        // the rays sit 3 * stepY above and below the actor.
        for (columnIndex = actorColumn + 1; columnIndex < columnCount; columnIndex++) {
            accumDelay += delayStep;
            accumOffset += BaseEffect.stepSize;
            rayX += stepX;
            rayUpY += stepY;
            rayDownY -= stepY;
            // Lamps are drawn only while a ray is inside the vertical limits; the cell test below
            // runs whether or not a lamp was drawn.
            if (rayUpY <= yLimitTop) {
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initSmall(rayX, rayUpY, 5, accumOffset, uiAssets);
                world.rightLamps.add(effect);
                effect.spawned = true;
            }
            if (rayDownY >= yLimitBottom) {
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initSmall(rayX, rayDownY, 5, accumOffset, uiAssets);
                world.rightLamps.add(effect);
                effect.spawned = true;
            }
            // Every row of the column is tested. A cell is hit when rayX and either ray's y are
            // each within 0.5001 of its position, so normally the two cells the rays cross in this
            // column are hit.
            for (rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                currentTile = world.grid.get(rowIndex).get(columnIndex);
                currentCell = world.cellGrid.get(rowIndex).get(columnIndex);
                if (Math.abs(rayUpY - currentCell.position.y) < 0.50010f || Math.abs(rayDownY - currentCell.position.y) < 0.50010f) {
                    if (Math.abs(rayX - currentCell.position.x) < 0.50010f) {
                        switch (currentCell.state) {
                            case 100:
                                currentCell.scheduleBreak(accumDelay);
                                break;
                            case 101:
                                // Rays pass state 208 where the row sweep passes 206.
                                currentCell.hitLock(currentTile, accumDelay, 208);
                                // The link goes to whichever effect was obtained last: this
                                // column's lamp if one was drawn, otherwise an earlier one.
                                effect.linkedPiece = currentTile;
                                break;
                            case 103:
                                currentCell.scheduleBreak(accumDelay);
                                break;
                            case 104:
                                currentCell.hitChain(currentTile, accumDelay, 208);
                                effect.linkedPiece = currentTile;
                                // After linking, type 104 also gets its own target effect, which
                                // becomes the effect linked by later hits.
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, true);
                                world.activeEffects.add(effect);
                                break;
                            case 107:
                                currentCell.findBossRoot().hitBoss(accumDelay);
                                break;
                        }
                    }
                }
            }
        }
        // The same two rays, moving left from the actor
        rayX = actor.position.x;
        rayUpY = actor.position.y;
        rayDownY = actor.position.y;
        // Delay and offset restart so the left rays advance on the same timing as the right ones.
        accumDelay = 0;
        accumOffset = 0;
        // Mirrors the right pass from actorColumn - 1 down to column 0; an actor in column 0 sends
        // no left rays.
        for (columnIndex = actorColumn - 1; columnIndex > -1; columnIndex--) {
            accumDelay += delayStep;
            accumOffset += BaseEffect.stepSize;
            rayX -= stepX;
            rayUpY += stepY;
            rayDownY -= stepY;
            if (rayUpY <= yLimitTop) {
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initSmall(rayX, rayUpY, 5, accumOffset, uiAssets);
                world.rightLamps.add(effect);
                effect.spawned = true;
            }
            if (rayDownY >= yLimitBottom) {
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initSmall(rayX, rayDownY, 5, accumOffset, uiAssets);
                world.rightLamps.add(effect);
                effect.spawned = true;
            }
            for (rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                currentTile = world.grid.get(rowIndex).get(columnIndex);
                currentCell = world.cellGrid.get(rowIndex).get(columnIndex);
                if (Math.abs(rayUpY - currentCell.position.y) < 0.50010f || Math.abs(rayDownY - currentCell.position.y) < 0.50010f) {
                    if (Math.abs(rayX - currentCell.position.x) < 0.50010f) {
                        switch (currentCell.state) {
                            case 100:
                                currentCell.scheduleBreak(accumDelay);
                                break;
                            case 101:
                                currentCell.hitLock(currentTile, accumDelay, 208);
                                effect.linkedPiece = currentTile;
                                break;
                            case 103:
                                currentCell.scheduleBreak(accumDelay);
                                break;
                            case 104:
                                currentCell.hitChain(currentTile, accumDelay, 208);
                                effect.linkedPiece = currentTile;
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, true);
                                world.activeEffects.add(effect);
                                break;
                            case 107:
                                currentCell.findBossRoot().hitBoss(accumDelay);
                                break;
                        }
                    }
                }
            }
        }
        // Walks backwards, so the last piece added is prioritized first.
        for (pieceIndex = landedPieces.size - 1; pieceIndex > -1; pieceIndex--) {
            world.prioritize(landedPieces.get(pieceIndex));
        }
    }

    /**
     * Rebuilds choices as a boxed copy of world.levelIds, in the same order; an empty array leaves
     * choices empty.
     */
    protected static void collectLayerIds() {
        choices.clear();
        idCount = world.levelIds.length;
        for (idIndex = 0; idIndex < idCount; idIndex++) {
            choices.add(world.levelIds[idIndex]);
        }
    }

    /**
     * Sets each active gem whose typeId equals type to a new state and removes it from activeGems,
     * then sets world.speed to 0.
     */
    protected static void removeTrainsOfType(int type) {
        for (gemIndex = 0; gemIndex < activeGems.size; gemIndex++) {
            ActorSpriteView gem = activeGems.get(gemIndex);
            if (gem.typeId == type) {
                gem.setState(true, false, true, true, 0.0f);
                // After removeIndex, the next gem moves into this slot, so the index steps back
                // one to test it; e.g. matches at 2 and 3 are both removed.
                activeGems.removeIndex(gemIndex);
                gemIndex--;
            }
        }
        // Speed is zeroed on every call, even when no gem matched.
        world.speed = 0.0f;
    }

    /*
     * Scans a grid, held as parallel nested arrays of Token cells and ActorSpriteView pieces, for
     * three kinds of piece groupings, and keeps the last grouping found in shared static fields. Each
     * search reads the grid size and random start points from world and visits every cell or window
     * once, wrapping around. It counts hits in matchCount, stores the pieces in gemFirst, gemSecond
     * and gemThird, and sets chainFlag to tell a pair hit from a triple hit. resolveSpecialMatch reads
     * those fields, so it acts on the hit of whichever search last found one. removeFallenPieces shows
     * pieces from three lists and drops them once they fall to a per-column height, and collectLanded
     * gathers live pieces; since all state is static, each call overwrites what the previous one left.
     */

    /**
     * Pieces tested by the first pass of removeFallenPieces against jitterOffsets; a piece leaves
     * the list once it has been shown.
     *
     * These collections are created once here, and resetState only empties them, so the same
     * instances stay in use across resets.
     *
     * These lists are emptied by initLevel so nothing from the previous board carries over.
     */
    protected static Array<ActorSpriteView> columnPieces = new Array<>();
    /**
     * Tested against cellScores, and only when world.hasExtraPassA and world.hasBottomAnchors are
     * both set.
     */
    protected static Array<ActorSpriteView> activeEntities = new Array<>();
    /**
     * Tested against cellWeights, and only when world.hasExtraPassA is set.
     *
     * Pieces spawned on top of an earlier piece in layer 1; activeEntities and columnPieces
     * collect the same for layers 2 and 3.
     */
    protected static Array<ActorSpriteView> airEntities = new Array<>();
    protected static int capacity;
    /**
     * Chance that a regular, non-variant spawn has runEnabled cleared while autoRun is the active
     * mode, compared against a fresh uniform draw; chanceB, chanceC and chanceD play the same role
     * for the freeze, timer and lock modes.
     */
    protected static float chanceA;
    protected static float chanceB;
    protected static float chanceC;
    protected static float chanceD;
    /**
     * Tiles under test in the move searches; gemBelow holds the right-hand tile of the pair in the
     * horizontal search and the tile from the other row in the vertical search.
     */
    protected static ActorSpriteView cellPiece;
    /**
     * Layout2 cell records that sit at the same row and column as the grid tiles; the searches
     * read only their cellType.
     */
    protected static Unit cellA;
    protected static Unit cellB;
    protected static Unit cellC;
    /**
     * True when the cell's type is 100 or 101; gap and filler cells must be exactly 100 instead.
     */
    protected static boolean cellAValid;
    /**
     * Pieces placed by the latest refill pass: spawnUnits resets it at entry and counts the pieces
     * it drops or spawns, and each diagonal drop routine adds one just before returning true.
     * resetState leaves it untouched.
     */
    protected static int lastRow;
    protected static boolean cellBValid;
    protected static int rowLength;
    protected static int colsCount;
    /**
     * Shared row cursor for the loops in updateTrains and spreadSignal; because it is a class
     * field, any code that changes it during a loop changes that loop too.
     *
     * Scan cursors shared by horizontal and vertical. Both methods also move them forward from
     * inside their loops to jump past a finished run.
     */
    protected static int rowIndex;
    protected static int col;
    static boolean cellCValid;
    /**
     * Set to true by every hit in all three searches and never cleared by them, so after one hit
     * it stays true through later calls that find nothing; resolveSpecialMatch acts only while it
     * is true.
     */
    protected static boolean matchPending;
    /**
     * True when the latest hit came from noSpecialMatches (two pieces), false when it came from
     * noLineMatches or noCornerMatches (three pieces); resolveSpecialMatch picks its branch from
     * it.
     *
     * Chooses between the two-piece and three-piece branch of markAndUpdateChain; runRandomChecks
     * clears it before running any check.
     */
    protected static boolean chainFlag;
    protected static ActorSpriteView farPiece;
    protected static ActorSpriteView gemBelow;
    /**
     * Hits of the latest search, reset to 0 at the start of each one; the boolean results of the
     * searches depend only on it.
     *
     * Number of possible moves the last search found; each search returns true when it stays 0.
     */
    protected static int matchCount;
    /**
     * gemFirst and gemSecond hold two pieces of the latest hit; every hit overwrites them, so when
     * a search finds several, only the last one visited survives.
     *
     * gemFirst, gemSecond and gemThird are the pieces markAndUpdateChain marks as attacking and
     * spins; gemThird matters only when chainFlag is false. resetState does not null these three.
     *
     * Tiles of the recorded move; each find overwrites them, so they hold the last move in scan
     * order, and that order starts at a random row and column.
     */
    protected static ActorSpriteView gemFirst;
    /**
     * cellScores, cellWeights and jitterOffsets are indexed by a piece's column and give the y
     * each list in removeFallenPieces must fall to; each needs more entries than the highest
     * column among its pieces.
     */
    protected static float[] cellScores;
    protected static ActorSpriteView gemSecond;
    /**
     * Third piece of a triple hit; noSpecialMatches leaves it unchanged, so it may still hold a
     * piece from an earlier triple search.
     */
    protected static ActorSpriteView gemThird;
    protected static boolean[] blockedFlags;
    protected static float[] cellWeights;
    protected static float[] jitterOffsets;
    /**
     * Cursor, bound and counter kept as static fields and reused by all three passes of
     * removeFallenPieces.
     */
    static ActorSpriteView loopPiece;
    static int loopLimit;

    // Looks for special pieces next to a piece they can be combined with, starting at a random cell.
    // Returns true when none was found; the last pair found is kept in gemFirst and gemSecond.
    protected static boolean noSpecialMatches(Array<Array<ActorSpriteView>> pieces, Array<Array<Unit>> tokens) {
        // Rows start at a random index and wrap, and each row gets its own random starting column,
        // so all colsCount × rowLength cells are visited exactly once in a new order each call;
        // e.g. with 3 rows and start row 2, rows run 2, 0, 1.
        matchCount = 0;
        rowLength = world.columns2;
        colsCount = world.rows2;
        rowIndex = world.random.nextInt(colsCount);
        for (int outer = 0; outer < colsCount; outer++) {
            col = world.random.nextInt(rowLength);
            for (int inner = 0; inner < rowLength; inner++) {
                cellA = tokens.get(rowIndex).get(col);
                cellPiece = pieces.get(rowIndex).get(col);
                // A piece in state 402 pairs with a neighbour in state 402, 400, 401, 502 or 100;
                // the else branch lets 400, 401 and 502 pair only with 402, 400, 401 or 502, never
                // 100. Both cells need token type 100 and canSwap.
                if ((cellA.state == 100 && cellPiece.canSwap) && cellPiece.state == 402) {

                    // The four checks test the cells one before and one after in the outer list,
                    // then one before and one after in the inner list, each bound test skipping a
                    // neighbour past the grid edge. When both cells of a pair qualify, the pair is
                    // met from each side and counted twice in matchCount.
                    if (rowIndex != 0) {
                        cellB = tokens.get(rowIndex - 1).get(col);
                        gemBelow = pieces.get(rowIndex - 1).get(col);
                        // gemBelow and cellB are reused for each of the four neighbours in turn,
                        // so they only mean something right after their assignment.
                        if ((cellB.state == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502 || gemBelow.state == 100)) {
                            matchCount++;
                            chainFlag = true;
                            matchPending = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                        }
                    }
                    if (col != 0) {
                        cellB = tokens.get(rowIndex).get(col - 1);
                        gemBelow = pieces.get(rowIndex).get(col - 1);
                        if ((cellB.state == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502 || gemBelow.state == 100)) {
                            matchCount++;
                            chainFlag = true;
                            matchPending = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                        }
                    }
                    if (rowIndex != colsCount - 1) {
                        cellB = tokens.get(rowIndex + 1).get(col);
                        gemBelow = pieces.get(rowIndex + 1).get(col);
                        if ((cellB.state == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502 || gemBelow.state == 100)) {
                            matchCount++;
                            chainFlag = true;
                            matchPending = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                        }
                    }
                    if (col != rowLength - 1) {
                        cellB = tokens.get(rowIndex).get(col + 1);
                        gemBelow = pieces.get(rowIndex).get(col + 1);
                        if ((cellB.state == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502 || gemBelow.state == 100)) {
                            matchCount++;
                            chainFlag = true;
                            matchPending = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                        }
                    }

                } else if ((cellA.state == 100 && cellPiece.canSwap) && (cellPiece.state == 400 || cellPiece.state == 401 || cellPiece.state == 502)) {

                    if (rowIndex != 0) {
                        cellB = tokens.get(rowIndex - 1).get(col);
                        gemBelow = pieces.get(rowIndex - 1).get(col);
                        if ((cellB.state == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502)) {
                            matchCount++;
                            chainFlag = true;
                            matchPending = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                        }
                    }

                    if (col != 0) {
                        cellB = tokens.get(rowIndex).get(col - 1);
                        gemBelow = pieces.get(rowIndex).get(col - 1);
                        if ((cellB.state == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502)) {
                            matchCount++;
                            chainFlag = true;
                            matchPending = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                        }
                    }
                    if (rowIndex != colsCount - 1) {
                        cellB = tokens.get(rowIndex + 1).get(col);
                        gemBelow = pieces.get(rowIndex + 1).get(col);
                        if ((cellB.state == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502)) {
                            matchCount++;
                            chainFlag = true;
                            matchPending = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                        }
                    }

                    if (col != rowLength - 1) {
                        cellB = tokens.get(rowIndex).get(col + 1);
                        gemBelow = pieces.get(rowIndex).get(col + 1);
                        if ((cellB.state == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502)) {
                            matchCount++;
                            chainFlag = true;
                            matchPending = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                        }
                    }
                }
                // Wrapping the column lets a row that starts mid-way still reach the cells before
                // its start.
                col = (col + 1) % rowLength;
            }
            rowIndex = (rowIndex + 1) % colsCount;
        }
        // A hit leaves its flags and gems in place for resolveSpecialMatch; true means nothing was
        // found in this call.
        return matchCount == 0;
    }

    /**
     * Acts on the latest hit. With chainFlag set, it clears attacking and calls centerSprite on
     * gemFirst and gemSecond, and otherwise it does the same for all three gems. Before any hit it
     * does nothing, as matchPending starts false and the gems null. Because nothing here clears
     * matchPending, repeated calls act on the same pieces again.
     */
    protected static void resolveSpecialMatch() {
        if (matchPending) {
            if (chainFlag && gemFirst != null && gemSecond != null) {
                gemFirst.attacking = false;
                gemSecond.attacking = false;
                gemFirst.centerSprite();
                gemSecond.centerSprite();
            } else if (gemFirst != null && gemSecond != null && gemThird != null) {
                gemFirst.attacking = false;
                gemSecond.attacking = false;
                gemThird.attacking = false;
                gemFirst.centerSprite();
                gemSecond.centerSprite();
                gemThird.centerSprite();
            }
        }
    }

    // Shows pieces that have reached the limit of their column and drops them from their list.
    protected static void removeFallenPieces() {
        // Each pass removes entries while iterating: after a removal both the index and the bound
        // drop by one, so the element that slid into the freed slot is tested next. E.g. with 3
        // pieces and index 1 removed, the loop tests index 1 again with a bound of 2.
        loopLimit = columnPieces.size;
        for (loopIndex = 0; loopIndex < loopLimit; loopIndex++) {
            loopPiece = columnPieces.get(loopIndex);
            // The equal case counts, so a piece resting exactly on its column's limit is shown and
            // dropped too.
            if (loopPiece.position.y <= jitterOffsets[loopPiece.column]) {
                loopPiece.setVisible(true);
                columnPieces.removeIndex(loopIndex);
                loopIndex--;
                loopLimit--;
            }
        }
        // The air list is handled only with hasExtraPassA, and the active list only when
        // hasBottomAnchors is also set; otherwise their pieces simply stay in their lists until a
        // later call.
        if (world.hasExtraPassA) {
            loopLimit = airEntities.size;
            for (loopIndex = 0; loopIndex < loopLimit; loopIndex++) {
                loopPiece = airEntities.get(loopIndex);
                if (loopPiece.position.y <= cellWeights[loopPiece.column]) {
                    loopPiece.setVisible(true);
                    airEntities.removeIndex(loopIndex);
                    loopIndex--;
                    loopLimit--;
                }
            }
            if (world.hasBottomAnchors) {
                loopLimit = activeEntities.size;
                for (loopIndex = 0; loopIndex < loopLimit; loopIndex++) {
                    loopPiece = activeEntities.get(loopIndex);
                    if (loopPiece.position.y <= cellScores[loopPiece.column]) {
                        loopPiece.setVisible(true);
                        activeEntities.removeIndex(loopIndex);
                        loopIndex--;
                        loopLimit--;
                    }
                }
            }
        }
    }

    // Looks for two neighbouring pieces of the same kind with a third one a move away from lining up
    // with them. Returns true when none was found; the last three found are kept in gemFirst..gemThird.
    protected static boolean noLineMatches(Array<Array<ActorSpriteView>> pieces, Array<Array<Unit>> tokens) {
        // Visits every inner index once, starting at a random one. Within each, it visits every
        // adjacent pair along the outer index (rowIndex and rowIndex + 1), starting at a random
        // pair.
        matchCount = 0;
        cellAValid = false;
        cellBValid = false;
        rowLength = world.columns2;
        colsCount = world.rows2;
        col = world.random.nextInt(rowLength);
        for (int outer = 0; outer < rowLength; outer++) {
            rowIndex = world.random.nextInt(colsCount - 1);
            for (int inner = 0; inner < colsCount - 1; inner++) {
                cellA = tokens.get(rowIndex).get(col);
                cellB = tokens.get(rowIndex + 1).get(col);
                // Cells of the pair accept token type 100 or 101, while the gap cell and the third
                // cell checked below must be exactly 100.
                cellAValid = cellA.state == 100 || cellA.state == 101;
                cellBValid = cellB.state == 100 || cellB.state == 101;
                if (cellAValid && cellBValid) {
                    cellPiece = pieces.get(rowIndex).get(col);
                    gemBelow = pieces.get(rowIndex + 1).get(col);
                    // layer2 is the value compared to decide that pieces are of one kind; the
                    // third piece must share it too.
                    if ((cellPiece.canSwap && gemBelow.canSwap) && cellPiece.color == gemBelow.color) {
                        // rowIndex - 1 is the gap before the pair. The third piece may sit past it
                        // in the same inner index (rowIndex - 2) or beside it at col + 1 or col -
                        // 1. Only the gap's token type is tested, not the piece on it.
                        if (rowIndex > 0 && tokens.get(rowIndex - 1).get(col).state == 100) {
                            if (rowIndex > 1) {
                                cellC = tokens.get(rowIndex - 2).get(col);
                                if (cellC.state == 100) {
                                    farPiece = pieces.get(rowIndex - 2).get(col);
                                    if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                        matchCount++;
                                        chainFlag = false;
                                        matchPending = true;
                                        gemFirst = cellPiece;
                                        gemSecond = gemBelow;
                                        gemThird = farPiece;
                                    }
                                }
                            }

                            if (col < rowLength - 1) {
                                cellC = tokens.get(rowIndex - 1).get(col + 1);
                                if (cellC.state == 100) {
                                    farPiece = pieces.get(rowIndex - 1).get(col + 1);
                                    if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                        matchCount++;
                                        chainFlag = false;
                                        matchPending = true;
                                        gemFirst = cellPiece;
                                        gemSecond = gemBelow;
                                        gemThird = farPiece;
                                    }
                                }
                            }

                            if (col > 0) {
                                cellC = tokens.get(rowIndex - 1).get(col - 1);
                                if (cellC.state == 100) {
                                    farPiece = pieces.get(rowIndex - 1).get(col - 1);
                                    if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                        matchCount++;
                                        chainFlag = false;
                                        matchPending = true;
                                        gemFirst = cellPiece;
                                        gemSecond = gemBelow;
                                        gemThird = farPiece;
                                    }
                                }
                            }
                        }
                        // The same test on the far side: the gap is rowIndex + 2, and the third
                        // piece is at rowIndex + 3 or beside the gap. E.g. with 8 rows and
                        // rowIndex 5, gap 7 passes 5 < 6, but 5 < 5 fails, so the same-column case
                        // is skipped because row 8 is off the grid.
                        if (rowIndex < colsCount - 2 && tokens.get(rowIndex + 2).get(col).state == 100) {
                            if (rowIndex < colsCount - 3) {
                                cellC = tokens.get(rowIndex + 3).get(col);
                                if (cellC.state == 100) {
                                    farPiece = pieces.get(rowIndex + 3).get(col);

                                    if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                        matchCount++;
                                        chainFlag = false;
                                        matchPending = true;
                                        gemFirst = cellPiece;
                                        gemSecond = gemBelow;
                                        gemThird = farPiece;
                                    }
                                }
                            }

                            if (col < rowLength - 1) {
                                cellC = tokens.get(rowIndex + 2).get(col + 1);
                                if (cellC.state == 100) {
                                    farPiece = pieces.get(rowIndex + 2).get(col + 1);
                                    if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                        matchCount++;
                                        chainFlag = false;
                                        matchPending = true;
                                        gemFirst = cellPiece;
                                        gemSecond = gemBelow;
                                        gemThird = farPiece;
                                    }
                                }
                            }
                            if (col > 0) {
                                cellC = tokens.get(rowIndex + 2).get(col - 1);
                                if (cellC.state == 100) {
                                    farPiece = pieces.get(rowIndex + 2).get(col - 1);
                                    if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                        matchCount++;
                                        chainFlag = false;
                                        matchPending = true;
                                        gemFirst = cellPiece;
                                        gemSecond = gemBelow;
                                        gemThird = farPiece;
                                    }
                                }
                            }
                        }

                    }
                }
                // Wrapping by colsCount - 1 keeps rowIndex within 0..colsCount - 2, so rowIndex +
                // 1 always stays on the grid.
                rowIndex = (rowIndex + 1) % (colsCount - 1);
            }
            col = (col + 1) % rowLength;
        }
        return matchCount == 0;
    }

    // Looks for two pieces of the same kind one cell apart with a third one beside the gap.
    // Returns true when none was found; the last three found are kept in gemFirst..gemThird.
    protected static boolean noCornerMatches(Array<Array<ActorSpriteView>> pieces, Array<Array<Unit>> tokens) {
        // Scans every window of 3 outer by 2 inner cells, with rowIndex kept below colsCount - 2
        // and col below rowLength - 1, so the +2 and +1 reads stay on the grid; this needs at
        // least 3 rows and 2 columns.
        matchCount = 0;
        cellAValid = false;
        cellCValid = false;
        rowLength = world.columns2;
        colsCount = world.rows2;
        col = world.random.nextInt(rowLength - 1);
        for (int outer = 0; outer < rowLength - 1; outer++) {
            rowIndex = world.random.nextInt(colsCount - 2);
            for (int inner = 0; inner < colsCount - 2; inner++) {
                // The first pattern needs the middle cell at col to be type 100, with the cells
                // before and after it at col typed 100 or 101, and the cell at (rowIndex + 1, col
                // + 1) typed 100. All three pieces must share layer2 and canSwap; e.g. col 2,
                // rowIndex 4 compares (4,2), (5,3) and (6,2).
                if (tokens.get(rowIndex + 1).get(col).state == 100) {
                    cellA = tokens.get(rowIndex).get(col);
                    cellB = tokens.get(rowIndex + 1).get(col + 1);
                    cellC = tokens.get(rowIndex + 2).get(col);
                    cellAValid = cellA.state == 100 || cellA.state == 101;
                    cellCValid = cellC.state == 100 || cellC.state == 101;
                    if ((cellAValid && cellB.state == 100) && cellCValid) {
                        cellPiece = pieces.get(rowIndex).get(col);
                        gemBelow = pieces.get(rowIndex + 1).get(col + 1);
                        farPiece = pieces.get(rowIndex + 2).get(col);
                        if ((cellPiece.color == gemBelow.color && cellPiece.color == farPiece.color) && ((cellPiece.canSwap && gemBelow.canSwap) && farPiece.canSwap)) {
                            matchCount++;
                            chainFlag = false;
                            matchPending = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                            gemThird = farPiece;
                        }
                    }
                }
                // The mirror pattern swaps the sides: the middle cell is at col + 1 and the odd
                // piece is at (rowIndex + 1, col); with col 2, rowIndex 4 it compares (4,3), (5,2)
                // and (6,3).
                if (tokens.get(rowIndex + 1).get(col + 1).state == 100) {
                    cellA = tokens.get(rowIndex).get(col + 1);
                    cellB = tokens.get(rowIndex + 1).get(col);
                    cellC = tokens.get(rowIndex + 2).get(col + 1);
                    cellAValid = cellA.state == 100 || cellA.state == 101;
                    cellCValid = cellC.state == 100 || cellC.state == 101;
                    if ((cellAValid && cellB.state == 100) && cellCValid) {
                        cellPiece = pieces.get(rowIndex).get(col + 1);
                        gemBelow = pieces.get(rowIndex + 1).get(col);
                        farPiece = pieces.get(rowIndex + 2).get(col + 1);
                        if ((cellPiece.color == gemBelow.color && cellPiece.color == farPiece.color) && ((cellPiece.canSwap && gemBelow.canSwap) && farPiece.canSwap)) {
                            matchCount++;
                            chainFlag = false;
                            matchPending = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                            gemThird = farPiece;
                        }
                    }
                }
                // Row and column starts wrap by colsCount - 2 and rowLength - 1, so every window
                // is visited once while the reads stay in bounds.
                rowIndex = (rowIndex + 1) % (colsCount - 2);
            }
            col = (col + 1) % (rowLength - 1);
        }
        return matchCount == 0;
    }

    /**
     * Adds v only while its alive flag is set, with no duplicate check, so a piece collected twice
     * is listed twice.
     */
    protected static void collectLanded(ActorSpriteView v) {
        if (v.alive) landedPieces.add(v);
    }

    /*
     * Refills a grid of sprite cells column by column. In the first layer it first drops pieces that
     * can fall into the lowest empty slot below them. Then, in every column whose layer allows
     * spawning, it takes pieces from a pool and puts them into the empty tokens. Weighted random draws
     * decide whether each new piece becomes a special, locked, bonus, variant or regular piece. All
     * state is static, including the loop counters, so the caller must set world, gameListener, the
     * per-layer arrays and the chance and limit fields first, and calls to spawnUnits must never
     * overlap.
     *
     * Every member is static, so each field keeps its value between calls and is shared by every
     * caller; the class is used only through spawnUnits.
     */

    /**
     * Mode flags for clearing one ability on a freshly spawned regular piece. They are checked in
     * the order autoRun, hasFreeze, isTimed, isLocked, so once an earlier flag is set the later
     * ones are never looked at during spawning.
     */
    protected static boolean autoRun;
    protected static boolean hasFreeze;
    protected static boolean isTimed;
    protected static boolean isLocked;
    static ActorSpriteView heldEntity;
    /**
     * Width of the special band at the bottom of each draw in [0,1) when specials are enabled; the
     * lock and bonus bands start above it. It is reset to levelTime after every successful special
     * draw, and while it is zero the cooldown never counts down.
     */
    protected static float cumulativeChance;
    /**
     * Number of qualifying regular spawns still needed before specialReady is set again. Example:
     * with cooldownReset 3 the value goes 3, 2, 1, 0, so the third regular spawn after a special
     * sets specialReady.
     */
    protected static int cooldown;
    /**
     * Value copied into cooldown each time a special draw succeeds, including the case where it
     * falls back to a regular piece.
     */
    protected static int cooldownReset;
    static int passIndex;
    /**
     * Value copied into cumulativeChance after each successful special draw, which resets the
     * special band to a fixed width.
     */
    protected static float levelTime;
    /**
     * Scratch reference: the piece being moved during the drop phase, then the pooled piece being
     * spawned; after the call it still points at the last piece handled.
     */
    static ActorSpriteView currentEntity;
    protected static int specialLimit;
    /**
     * Scratch token: in the drop phase the slot being vacated, in the spawn phase the slot being
     * filled; it is set to null after each fill.
     */
    static Unit currentTarget;
    /**
     * Gate for the special draw; it is set by the cooldown countdown and cleared whenever a
     * special draw succeeds.
     */
    protected static boolean specialReady;
    /**
     * Placeholder piece in the lowest empty slot found by the drop scan; it is swapped into the
     * vacated cell.
     */
    static ActorSpriteView prevEntity;
    /**
     * Token of the lowest empty slot found by the drop scan; it is null between moves, so each row
     * starts its own search.
     */
    static Unit spareType;
    /**
     * Alias of world.random taken at each call, so the draw on world.random for choicesList uses
     * the same sequence as rng.
     */
    static Random rng;
    static float spawnY;
    /**
     * Read by both drop routines during their column scan: when it is true they return true
     * without moving any piece. resetState does not clear it, so it keeps its value across resets.
     *
     * Chooses which of sweepVertical's two branches runs; it is read here but never assigned.
     */
    protected static boolean blocked;
    /**
     * Cap on how many pieces may have runEnabled cleared; countA is never reset here, so the cap
     * covers every call until the caller resets it. limitB to limitD and countB to countD work the
     * same way.
     */
    protected static int limitA;
    static int colBound;
    /**
     * countA, countB, countC and countD each drop by one whenever either method fires a laser, a
     * spray, a segment or a missile from a piece.
     */
    protected static int countA;
    protected static int countB;
    static int column;
    /**
     * Running total of pieces that were dropped for the first time or spawned; unlike lastRow
     * it is never reset here.
     */
    protected static int spawnedTotal;
    protected static int limitB;
    protected static int countC;
    /**
     * Distance below the current row during the drop scan, from 1 down to row 0.
     */
    static int bonusCount2;
    protected static ActorSpriteView focusEntity;
    protected static int limitC;
    static ActorSpriteView candidateGem;
    protected static int countD;
    static Unit candidateType;
    /**
     * Per-column start height used when a column has no earlier spawned piece to stack on, for
     * layer 1; layer2SpawnYs and layer3SpawnYs do the same for the other layers.
     */
    protected static float[] layer1SpawnYs;
    protected static int limitD;
    static boolean columnSpawns;
    /**
     * Per-column count of rows, from row 0, that the spawn scan may fill in layer 1.
     */
    protected static int[] layer1Heights;
    /**
     * Per-column switch saying whether the column spawns new pieces in layer 1.
     */
    protected static boolean[] layer1Active;
    protected static boolean[] cellSettled;
    /**
     * Aliases the heights array of the layer chosen for the current call.
     */
    static int[] activeLaneCounts;
    protected static boolean[] cellSeen;
    /**
     * Aliases a world array holding, per column, the piece spawned most recently. It is not
     * cleared here, so stacking carries over between calls.
     */
    static ActorSpriteView[] gemRow;
    protected static float[] layer2SpawnYs;
    /**
     * Width of the lock band in the random draw; it sits just above the special band, or starts at
     * zero when specials are disabled.
     */
    protected static float lockChance;
    static float[] activeLaneYs;
    protected static int[] layer2Heights;
    /**
     * Width of the bonus band, which sits just above the lock band when locks can still be added
     * and otherwise above the special band or zero.
     */
    protected static float bonusChance;
    /**
     * Highest blocking row below the lane height, or 0 if there is none; spawning only fills rows
     * from here upward.
     */
    static int topBlockingRow;
    protected static boolean[] layer2Active;
    /**
     * Chance, drawn separately, that a regular spawn becomes a variant while world.variantEntities
     * holds fewer than maxGridUnits pieces.
     */
    protected static float variantChance;
    /**
     * Locks are offered only while world.secondLocked holds fewer than this many pieces, whichever
     * lock mode is active.
     */
    protected static int lockLimit;
    static int row;
    static int tokenKind;
    protected static float[] layer3SpawnYs;
    protected static LevelRenderer gameListener;
    static int spawnType;
    protected static int[] layer3Heights;
    /**
     * True when spawnY came from the lane start height rather than from stacking on an earlier
     * piece; such pieces are not added to the per-layer lists.
     */
    static boolean spawnAbove;
    protected static boolean[] layer3Active;
    /**
     * Per-column spawn budget. Each spawn uses one; at zero the column stops spawning for the rest
     * of this call and for later calls until the caller refills it.
     *
     * Zeroed by clearCellTimers; resetState sets it to null, so it has to be assigned again before
     * clearCellTimers runs, or that call fails when it reads the length.
     *
     * One entry per board column, each set to levelInfo.mNFBPC by initLevel.
     */
    protected static int[] bonusCounts;
    /**
     * Last uniform draw taken; it is overwritten by the variant, bonus and special draws and is
     * only written here.
     */
    static float lastRandom;
    protected static boolean[] cellFreed;
    protected static int pendingCount;
    /**
     * Special kind picked from choicesList; 0 means the draw falls back to a regular piece.
     */
    static int specialType;
    protected static boolean[] cellMarks;
    /**
     * Size of activeGemsList taken right after a regular spawn and compared against specialLimit
     * when deciding whether to count down the cooldown.
     */
    static int specialCount;
    static boolean spawnVariant;
    protected static int bonusLimit;
    /**
     * Cap on world.variantEntities.size below which a regular spawn may become a variant.
     */
    protected static int maxGridUnits;
    /**
     * Horizontal spacing of spawn positions: x = world.elapsed3 + column * cellWidth2. Example:
     * column 3 with a spacing of 0.5 spawns at elapsed3 + 1.5.
     */
    protected static float cellWidth2;

    // ---- refill: cascade columns down, then spawn new units at top -------
    protected static boolean spawnUnits(Array<Array<ActorSpriteView>> cells, Array<Array<Unit>> tokens,
                                        Assets ui, AnimatedSprite hudSpriteRef,
                                        boolean layer1, boolean layer2, float delta) {
        // Clears the drop-scan scratch and per-call counters before the loops. The return value is
        // true when at least one piece was dropped for the first time or spawned, so the caller
        // can tell whether the grid changed.
        spareType = null;
        prevEntity = null;
        // Takes the generator from world on every call, so whatever world holds at call time
        // drives all draws.
        rng = world.random;
        spawnY = 0.0f;
        columnCount = world.columns2;
        colBound = world.rows2;
        // lastRow must start at zero because it alone decides the result.
        lastRow = 0;

        // Each column finishes its drop phase before its spawn phase, so spawning sees the empty
        // tokens left behind by the drops.
        for (column = 0; column < columnCount; column++) {
            // Only layer 1 runs the drop phase. Row 0 is skipped because no row lies below it.
            if (layer1) {
                // drop falling units into the lowest free cell above them
                for (columnIndex = 1; columnIndex < colBound; columnIndex++) {
                    currentTarget = tokens.get(columnIndex).get(column);
                    currentEntity = cells.get(columnIndex).get(column);
                    // Only tokens of kind 100 whose piece can fall are moved; everything else
                    // stays put.
                    if (currentTarget.state != 100 || !currentEntity.canFall)
                        continue;
                    // Walks down from the row just below, stopping at the first blocking token.
                    // Every passed slot whose token is kind 103 and holds a kind-102 piece
                    // overwrites spareType, so the lowest such slot wins. Example: from row 5,
                    // with rows 4 and 2 empty and row 1 blocking, the scan ends on row 2.
                    for (bonusCount2 = 1; bonusCount2 <= columnIndex; bonusCount2++) {
                        candidateType = tokens.get(columnIndex - bonusCount2).get(column);
                        candidateGem = cells.get(columnIndex - bonusCount2).get(column);
                        if (candidateType.blocking)
                            break;
                        if (candidateType.state == 103 && candidateGem.state == 102) {
                            spareType = tokens.get(columnIndex - bonusCount2).get(column);
                            prevEntity = cells.get(columnIndex - bonusCount2).get(column);
                        }
                    }
                    if (spareType != null) {
                        // The moved flag makes sure a piece adds to the counters only the first
                        // time it falls.
                        if (!currentEntity.moved) {
                            currentEntity.moved = true;
                            spawnedTotal++;
                            lastRow++;
                        }
                        Vector2 position = currentEntity.position;
                        // The placeholder jumps straight to the falling piece's old spot, so the
                        // two trade places.
                        prevEntity.setPosition(position.x, position.y);
                        currentEntity.setVelocity(delta, delta);
                        currentEntity.target.x = spareType.position.x;
                        currentEntity.target.y = spareType.position.y;
                        // The falling animation starts only when the piece drops more than 0.95
                        // units and its kind is not 300 or 402. Example: y 5.0 to 3.0 is a gap of
                        // 2.0, so it starts; a gap of 0.5 only glides.
                        if (currentEntity.position.y - currentEntity.target.y > 0.95F) {
                            int kind = currentEntity.state;
                            if (kind != 300 && kind != 402) {
                                currentEntity.startFalling();
                            }
                        }
                        // Token states are swapped to match the cell swap below, so tokens and
                        // cells stay in step.
                        currentTarget.markForRefresh();
                        spareType.setIdle();
                        cells.get(spareType.row).set(column, currentEntity);
                        cells.get(columnIndex).set(column, prevEntity);
                        // setCell takes column first and row second, the reverse of the grid
                        // indexing.
                        currentEntity.setCell(spareType.column, spareType.row);
                        prevEntity.setCell(column, columnIndex);
                        // Clearing both references stops a later row from reusing this slot
                        // without scanning again.
                        spareType = null;
                        prevEntity = null;
                    }
                }
            }

            // Picks the lane arrays: layer1 wins over layer2, and when neither flag is set, layer
            // 3 is used.
            columnSpawns = false;
            if (layer1) {
                columnSpawns = layer1Active[column];
                activeLaneCounts = layer1Heights;
                gemRow = world.layerTiles1;
                activeLaneYs = layer1SpawnYs;
            } else if (layer2) {
                columnSpawns = layer2Active[column];
                activeLaneCounts = layer2Heights;
                gemRow = world.layerTiles2;
                activeLaneYs = layer2SpawnYs;
            } else {
                columnSpawns = layer3Active[column];
                activeLaneCounts = layer3Heights;
                gemRow = world.layerTiles3;
                activeLaneYs = layer3SpawnYs;
            }
            if (columnSpawns) {
                // The last blocking row found below the lane height wins, so empty slots under a
                // blocker are never filled by spawning.
                topBlockingRow = 0;
                for (scanRow = 0; scanRow < activeLaneCounts[column]; scanRow++) {
                    if (tokens.get(scanRow).get(column).blocking)
                        topBlockingRow = scanRow;
                }
                for (row = topBlockingRow; row < activeLaneCounts[column]; row++) {
                    currentTarget = tokens.get(row).get(column);
                    tokenKind = currentTarget.state;
                    // Only empty tokens, kind 103, receive a new piece.
                    if (tokenKind != 103)
                        continue;
                    // Picks the piece type from world.columnOrder at a random index in [0,
                    // world.score); rng.nextInt throws IllegalArgumentException when world.score
                    // is zero or negative.
                    spawnType = world.columnOrder[rng.nextInt(world.score)];
                    spawnAbove = false;
                    // A new piece stacks one cellHeight above the column's last spawned piece;
                    // with none, it starts at the lane height.
                    if (gemRow[column] != null) {
                        spawnY = gemRow[column].position.y + cellHeight;
                        spawnAbove = false;
                    } else {
                        spawnY = activeLaneYs[column];
                        spawnAbove = true;
                    }
                    // The type draw and height above happen before this budget check, so a column
                    // that has run out still uses up one random number before stopping.
                    if (bonusCounts[column] <= 0) break;
                    bonusCounts[column]--;
                    // The pooled piece is assigned its cell before spawn setup.
                    currentEntity = world.blockPool.obtain();
                    currentEntity.setCell(column, row);
                    // With specials enabled, one draw in [0,1) is split into bands in the order
                    // special, lock, bonus, and the rest goes to regular pieces.
                    if (gameListener.prActive) {
                        float nextFloat = rng.nextFloat();
                        lastRandom = nextFloat;
                        // The special band is used only when specialReady is set, the draw falls
                        // below cumulativeChance and world.isPausedM is false; otherwise control
                        // goes on to the lock and bonus checks.
                        if (specialReady && nextFloat < cumulativeChance && !world.isPausedM) {
                            specialType = 0;
                            Array<Integer> choices = ChainResolver.choices;
                            int size = choices.size;
                            if (size != 0) {
                                // Draws on world.random, which is the same generator as rng.
                                specialType = choices.get(world.random.nextInt(size));
                            }
                            // A zero special kind gives a regular piece, but the special cooldown
                            // is still reset below.
                            if (specialType == 0) {
                                spawnVariant = false;
                                // Short-circuit evaluation means the variant draw happens only
                                // when variants are enabled and under the cap, so lastRandom
                                // changes only then.
                                if (world.variantsEnabled && world.variantEntities.size < maxGridUnits
                                        && (lastRandom = rng.nextFloat()) < variantChance) {
                                    spawnVariant = true;
                                }
                                currentEntity.spawnRegular(world.elapsed3 + column * cellWidth2,
                                        spawnY, spawnType, ui, hudSpriteRef, world, spawnVariant);
                                // Only non-variant regular pieces can lose an ability, and only
                                // the first active mode in priority order is tried.
                                if (!spawnVariant) {
                                    if (autoRun) {
                                        if (countA < limitA && rng.nextFloat() < chanceA) {
                                            currentEntity.linkedFlag = false;
                                            countA++;
                                        }
                                    } else if (hasFreeze) {
                                        if (countB < limitB && rng.nextFloat() < chanceB) {
                                            currentEntity.charged2 = false;
                                            countB++;
                                        }
                                    } else if (isTimed) {
                                        if (countC < limitC && rng.nextFloat() < chanceC) {
                                            currentEntity.aimed = false;
                                            countC++;
                                        }
                                    } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                        currentEntity.bound = false;
                                        countD++;
                                    }
                                }
                                // refresh runs after the ability flags change so the piece
                                // reflects them.
                                currentEntity.refresh();
                                // Every successful special draw resets the cooldown, resets the
                                // band width and clears the gate, so the next special needs a new
                                // countdown.
                                cooldown = cooldownReset;
                                cumulativeChance = levelTime;
                                specialReady = false;
                            } else {
                                currentEntity.spawnSpecial(world.elapsed3 + column * cellWidth2,
                                        spawnY, ui, specialType, hudSpriteRef, world);
                                // Specials are recorded so specialLimit can hold back the
                                // cooldown.
                                activeGems.add(currentEntity);
                                cooldown = cooldownReset;
                                cumulativeChance = levelTime;
                                specialReady = false;
                            }
                        } else if (world.locksEnabled && world.secondLocked.size < lockLimit) {
                            float chance = cumulativeChance;
                            if (nextFloat > chance && nextFloat < lockChance + chance) {
                                currentEntity.spawnRegular(world.elapsed3 + column * cellWidth2,
                                        spawnY, spawnType, ui, hudSpriteRef, world, false);
                                // Only the first active lock mode applies; if neither mode is set
                                // the piece stays a plain regular piece with no lock.
                                if (world.firstLockMode) {
                                    currentEntity.applyFirstLock(true, 0);
                                    currentEntity.locked = true;
                                    world.firstLocked.add(currentEntity);
                                } else if (world.secondLockMode) {
                                    currentEntity.applySecondLock(true, 0);
                                    currentEntity.locked = true;
                                    world.secondLocked.add(currentEntity);
                                }
                                currentEntity.refresh();
                            } else if (world.bonusEnabled && world.bonusEntities.size < bonusLimit) {
                                float lockBound = lockChance;
                                // The bonus band comes right after the lock band. Example: with
                                // widths 0.1, 0.05 and 0.05, draws between 0.15 and 0.2 give bonus
                                // pieces.
                                if (nextFloat > chance + lockBound && nextFloat < chance + lockBound + bonusChance) {
                                    currentEntity.spawnBonus(world.elapsed3 + column * cellWidth2,
                                            spawnY, false, false, ui, hudSpriteRef, 1, world, true);
                                    world.bonusEntities.add(currentEntity);
                                } else {
                                    // Any draw outside the bands, including one below the special
                                    // band when specialReady is false, gives a regular piece.
                                    spawnVariant = false;
                                    if (world.variantsEnabled && world.variantEntities.size < maxGridUnits
                                            && (lastRandom = rng.nextFloat()) < variantChance) {
                                        spawnVariant = true;
                                    }
                                    currentEntity.spawnRegular(world.elapsed3 + column * cellWidth2,
                                            spawnY, spawnType, ui, hudSpriteRef, world, spawnVariant);
                                    // The special count is taken before the countdown check.
                                    specialCount = activeGems.size;
                                    if (!spawnVariant) {
                                        if (autoRun) {
                                            if (countA < limitA && rng.nextFloat() < chanceA) {
                                                currentEntity.linkedFlag = false;
                                                countA++;
                                            }
                                        } else if (hasFreeze) {
                                            if (countB < limitB && rng.nextFloat() < chanceB) {
                                                currentEntity.charged2 = false;
                                                countB++;
                                            }
                                        } else if (isTimed) {
                                            if (countC < limitC && rng.nextFloat() < chanceC) {
                                                currentEntity.aimed = false;
                                                countC++;
                                            }
                                        } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                            currentEntity.bound = false;
                                            countD++;
                                        }
                                    }
                                    currentEntity.refresh();
                                    // Short-circuit evaluation means the cooldown drops only when
                                    // cumulativeChance is positive and specialCount is under
                                    // specialLimit; at zero or below it is clamped to 0 and
                                    // specials are re-armed.
                                    if (cumulativeChance > 0.0F && specialCount < specialLimit && --cooldown <= 0) {
                                        cooldown = 0;
                                        specialReady = true;
                                    }
                                }
                            } else {
                                // Locks are allowed but bonuses are disabled or full, so any draw
                                // outside the special and lock bands gives a regular piece.
                                spawnVariant = false;
                                if (world.variantsEnabled && world.variantEntities.size < maxGridUnits
                                        && (lastRandom = rng.nextFloat()) < variantChance) {
                                    spawnVariant = true;
                                }
                                currentEntity.spawnRegular(world.elapsed3 + column * cellWidth2,
                                        spawnY, spawnType, ui, hudSpriteRef, world, spawnVariant);
                                specialCount = activeGems.size;
                                if (!spawnVariant) {
                                    if (autoRun) {
                                        if (countA < limitA && rng.nextFloat() < chanceA) {
                                            currentEntity.linkedFlag = false;
                                            countA++;
                                        }
                                    } else if (hasFreeze) {
                                        if (countB < limitB && rng.nextFloat() < chanceB) {
                                            currentEntity.charged2 = false;
                                            countB++;
                                        }
                                    } else if (isTimed) {
                                        if (countC < limitC && rng.nextFloat() < chanceC) {
                                            currentEntity.aimed = false;
                                            countC++;
                                        }
                                    } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                        currentEntity.bound = false;
                                        countD++;
                                    }
                                }
                                currentEntity.refresh();
                                if (cumulativeChance > 0.0F && specialCount < specialLimit && --cooldown <= 0) {
                                    cooldown = 0;
                                    specialReady = true;
                                }
                            }
                        } else if (world.bonusEnabled && world.bonusEntities.size < bonusLimit) {
                            float chance = cumulativeChance;
                            // Example: with a special width of 0.1 and a bonus width of 0.05,
                            // draws between 0.1 and 0.15 give bonus pieces.
                            if (nextFloat > chance && nextFloat < chance + bonusChance) {
                                currentEntity.spawnBonus(world.elapsed3 + column * cellWidth2,
                                        spawnY, false, false, ui, hudSpriteRef, 1, world, true);
                                world.bonusEntities.add(currentEntity);
                            } else {
                                spawnVariant = false;
                                if (world.variantsEnabled && world.variantEntities.size < maxGridUnits
                                        && (lastRandom = rng.nextFloat()) < variantChance) {
                                    spawnVariant = true;
                                }
                                currentEntity.spawnRegular(world.elapsed3 + column * cellWidth2,
                                        spawnY, spawnType, ui, hudSpriteRef, world, spawnVariant);
                                specialCount = activeGems.size;
                                if (!spawnVariant) {
                                    if (autoRun) {
                                        if (countA < limitA && rng.nextFloat() < chanceA) {
                                            currentEntity.linkedFlag = false;
                                            countA++;
                                        }
                                    } else if (hasFreeze) {
                                        if (countB < limitB && rng.nextFloat() < chanceB) {
                                            currentEntity.charged2 = false;
                                            countB++;
                                        }
                                    } else if (isTimed) {
                                        if (countC < limitC && rng.nextFloat() < chanceC) {
                                            currentEntity.aimed = false;
                                            countC++;
                                        }
                                    } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                        currentEntity.bound = false;
                                        countD++;
                                    }
                                }
                                currentEntity.refresh();
                                if (cumulativeChance > 0.0F && specialCount < specialLimit && --cooldown <= 0) {
                                    cooldown = 0;
                                    specialReady = true;
                                }
                            }
                        } else {
                            // With neither locks nor bonuses available, every non-special draw
                            // gives a regular piece.
                            spawnVariant = false;
                            if (world.variantsEnabled && world.variantEntities.size < maxGridUnits
                                    && (lastRandom = rng.nextFloat()) < variantChance) {
                                spawnVariant = true;
                            }
                            currentEntity.spawnRegular(world.elapsed3 + column * cellWidth2,
                                    spawnY, spawnType, ui, hudSpriteRef, world, spawnVariant);
                            specialCount = activeGems.size;
                            if (!spawnVariant) {
                                if (autoRun) {
                                    if (countA < limitA && rng.nextFloat() < chanceA) {
                                        currentEntity.linkedFlag = false;
                                        countA++;
                                    }
                                } else if (hasFreeze) {
                                    if (countB < limitB && rng.nextFloat() < chanceB) {
                                        currentEntity.charged2 = false;
                                        countB++;
                                    }
                                } else if (isTimed) {
                                    if (countC < limitC && rng.nextFloat() < chanceC) {
                                        currentEntity.aimed = false;
                                        countC++;
                                    }
                                } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                    currentEntity.bound = false;
                                    countD++;
                                }
                            }
                            currentEntity.refresh();
                            if (cumulativeChance > 0.0F && specialCount < specialLimit && --cooldown <= 0) {
                                cooldown = 0;
                                specialReady = true;
                            }
                        }
                    } else {
                        if (world.locksEnabled && world.secondLocked.size < lockLimit) {
                            // The draw happens only inside this lock branch; the other branches
                            // below draw their own numbers.
                            float nextFloat = rng.nextFloat();
                            lastRandom = nextFloat;
                            float lockBound = lockChance;
                            // Example: with a lock width of 0.05, draws below 0.05 give locked
                            // pieces.
                            if (nextFloat < lockBound) {
                                currentEntity.spawnRegular(column * cellWidth2 + world.elapsed3,
                                        spawnY, spawnType, ui, hudSpriteRef, world, false);
                                if (world.firstLockMode) {
                                    currentEntity.applyFirstLock(true, 0);
                                    currentEntity.locked = true;
                                    world.firstLocked.add(currentEntity);
                                } else if (world.secondLockMode) {
                                    currentEntity.applySecondLock(true, 0);
                                    currentEntity.locked = true;
                                    world.secondLocked.add(currentEntity);
                                }
                                currentEntity.refresh();
                            } else if (world.bonusEnabled && world.bonusEntities.size < bonusLimit) {
                                // Example: with lock and bonus widths of 0.05 each, draws between
                                // 0.05 and 0.1 give bonus pieces.
                                if (nextFloat > lockBound && nextFloat < lockBound + bonusChance) {
                                    currentEntity.spawnBonus(world.elapsed3 + column * cellWidth2,
                                            spawnY, false, false, ui, hudSpriteRef, 1, world, true);
                                    world.bonusEntities.add(currentEntity);
                                } else {
                                    spawnVariant = false;
                                    if (world.variantsEnabled && world.variantEntities.size < maxGridUnits
                                            && (lastRandom = rng.nextFloat()) < variantChance) {
                                        spawnVariant = true;
                                    }
                                    currentEntity.spawnRegular(world.elapsed3 + column * cellWidth2,
                                            spawnY, spawnType, ui, hudSpriteRef, world, spawnVariant);
                                    specialCount = activeGems.size;
                                    if (!spawnVariant) {
                                        if (autoRun) {
                                            if (countA < limitA && rng.nextFloat() < chanceA) {
                                                currentEntity.linkedFlag = false;
                                                countA++;
                                            }
                                        } else if (hasFreeze) {
                                            if (countB < limitB && rng.nextFloat() < chanceB) {
                                                currentEntity.charged2 = false;
                                                countB++;
                                            }
                                        } else if (isTimed) {
                                            if (countC < limitC && rng.nextFloat() < chanceC) {
                                                currentEntity.aimed = false;
                                                countC++;
                                            }
                                        } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                            currentEntity.bound = false;
                                            countD++;
                                        }
                                    }
                                    currentEntity.refresh();
                                    if (cumulativeChance > 0.0F && specialCount < specialLimit && --cooldown <= 0) {
                                        cooldown = 0;
                                        specialReady = true;
                                    }
                                }
                            } else {
                                spawnVariant = false;
                                if (world.variantsEnabled && world.variantEntities.size < maxGridUnits
                                        && (lastRandom = rng.nextFloat()) < variantChance) {
                                    spawnVariant = true;
                                }
                                currentEntity.spawnRegular(world.elapsed3 + column * cellWidth2,
                                        spawnY, spawnType, ui, hudSpriteRef, world, spawnVariant);
                                specialCount = activeGems.size;
                                if (!spawnVariant) {
                                    if (autoRun) {
                                        if (countA < limitA && rng.nextFloat() < chanceA) {
                                            currentEntity.linkedFlag = false;
                                            countA++;
                                        }
                                    } else if (hasFreeze) {
                                        if (countB < limitB && rng.nextFloat() < chanceB) {
                                            currentEntity.charged2 = false;
                                            countB++;
                                        }
                                    } else if (isTimed) {
                                        if (countC < limitC && rng.nextFloat() < chanceC) {
                                            currentEntity.aimed = false;
                                            countC++;
                                        }
                                    } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                        currentEntity.bound = false;
                                        countD++;
                                    }
                                }
                                currentEntity.refresh();
                                if (cumulativeChance > 0.0F && specialCount < specialLimit && --cooldown <= 0) {
                                    cooldown = 0;
                                    specialReady = true;
                                }
                            }
                        } else if (world.bonusEnabled && world.bonusEntities.size < bonusLimit) {
                            // With locks unavailable, a fresh draw below bonusChance gives a bonus
                            // piece.
                            if ((lastRandom = rng.nextFloat()) < bonusChance) {
                                currentEntity.spawnBonus(world.elapsed3 + column * cellWidth2,
                                        spawnY, false, false, ui, hudSpriteRef, 1, world, true);
                                world.bonusEntities.add(currentEntity);
                            } else {
                                spawnVariant = false;
                                if (world.variantsEnabled && world.variantEntities.size < maxGridUnits
                                        && (lastRandom = rng.nextFloat()) < variantChance) {
                                    spawnVariant = true;
                                }
                                currentEntity.spawnRegular(world.elapsed3 + column * cellWidth2,
                                        spawnY, spawnType, ui, hudSpriteRef, world, spawnVariant);
                                specialCount = activeGems.size;
                                if (!spawnVariant) {
                                    if (autoRun) {
                                        if (countA < limitA && rng.nextFloat() < chanceA) {
                                            currentEntity.linkedFlag = false;
                                            countA++;
                                        }
                                    } else if (hasFreeze) {
                                        if (countB < limitB && rng.nextFloat() < chanceB) {
                                            currentEntity.charged2 = false;
                                            countB++;
                                        }
                                    } else if (isTimed) {
                                        if (countC < limitC && rng.nextFloat() < chanceC) {
                                            currentEntity.aimed = false;
                                            countC++;
                                        }
                                    } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                        currentEntity.bound = false;
                                        countD++;
                                    }
                                }
                                currentEntity.refresh();
                                if (cumulativeChance > 0.0F && specialCount < specialLimit && --cooldown <= 0) {
                                    cooldown = 0;
                                    specialReady = true;
                                }
                            }
                        } else {
                            // With locks and bonuses both unavailable, every spawn is a regular
                            // piece, with the usual variant and ability draws.
                            spawnVariant = false;
                            if (world.variantsEnabled && world.variantEntities.size < maxGridUnits
                                    && (lastRandom = rng.nextFloat()) < variantChance) {
                                spawnVariant = true;
                            }
                            currentEntity.spawnRegular(world.elapsed3 + column * cellWidth2,
                                    spawnY, spawnType, ui, hudSpriteRef, world, spawnVariant);
                            specialCount = activeGems.size;
                            if (!spawnVariant) {
                                if (autoRun) {
                                    if (countA < limitA && rng.nextFloat() < chanceA) {
                                        currentEntity.linkedFlag = false;
                                        countA++;
                                    }
                                } else if (hasFreeze) {
                                    if (countB < limitB && rng.nextFloat() < chanceB) {
                                        currentEntity.charged2 = false;
                                        countB++;
                                    }
                                } else if (isTimed) {
                                    if (countC < limitC && rng.nextFloat() < chanceC) {
                                        currentEntity.aimed = false;
                                        countC++;
                                    }
                                } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                    currentEntity.bound = false;
                                    countD++;
                                }
                            }
                            currentEntity.refresh();
                            if (cumulativeChance > 0.0F && specialCount < specialLimit && --cooldown <= 0) {
                                cooldown = 0;
                                specialReady = true;
                            }
                        }
                    }
                    // Finishing steps shared by every spawn kind: count the piece, aim it at the
                    // target token and register it in the grids.
                    spawnedTotal++;
                    lastRow++;
                    currentEntity.setVelocity(delta, delta);
                    currentEntity.target.x = currentTarget.position.x;
                    currentEntity.target.y = currentTarget.position.y;
                    // Uses the same 0.95 threshold and 300/402 exclusion as the drop phase.
                    if (currentEntity.position.y - currentEntity.target.y > 0.95F) {
                        int kind = currentEntity.state;
                        if (kind != 300 && kind != 402) {
                            currentEntity.startFalling();
                        }
                    }
                    // Marking the piece as moved keeps a later drop phase from counting it a
                    // second time.
                    currentEntity.moved = true;
                    currentTarget.setIdle();
                    // The cell's previous occupant is handed back to world before being
                    // overwritten, so it is not lost when the reference is replaced.
                    world.freeBlock(cells.get(currentTarget.row).get(column));
                    cells.get(currentTarget.row).set(column, currentEntity);
                    currentTarget = null;
                    // Recording the piece here makes the next spawn in this column stack one
                    // cellHeight above it.
                    gemRow[column] = currentEntity;
                    // units spawned inside the visible grid are tracked per layer
                    if (!spawnAbove) {
                        if (layer1) {
                            airEntities.add(currentEntity);
                        } else if (layer2) {
                            activeEntities.add(currentEntity);
                        } else {
                            columnPieces.add(currentEntity);
                        }
                        // Stacked pieces are added hidden; only pieces started at the lane height
                        // skip both the list and this call.
                        currentEntity.setRevealed(false);
                    }
                }
            }
        }

        // True if any piece was dropped for the first time or spawned in this call.
        return lastRow != 0;
    }

    /*
     * Turns detected match runs into cleared pieces, bonus pieces and visual effects. updateRows works
     * through runs one at a time: it hits each cell's tile, fires the next pending ability of each
     * live piece and starts any sweep a piece carries (states 400, 401, 502). It then clears all but
     * one piece per run and makes that one a state-300 bonus piece. resolveRuns finds a piece shared
     * by a run in runsA and a run in runsB, clears both runs, removes them from their lists and turns
     * the shared piece into a state-502 or state-402 piece. All working values, loop counters
     * included, are static fields shared by both methods, and world must be set before either is
     * called.
     *
     * Every member is static, so there is one resolver state for the whole program; a method called
     * from inside these loops that writes rowIndex2, colIndex4, outerIndex, otherRunIndex or another
     * counter field also moves the caller's loop.
     */

    /**
     * Written back into delayStep each time a horizontal, vertical or cross-line sweep starts, so
     * each of those sweeps begins from a step of 0.025 whatever an earlier sweep left behind; the
     * radius branch leaves delayStep unchanged.
     */
    private static final float DERBY_ANCHOR_DELAY = 0.025f;

    /**
     * Number of runs, read once before the loop in updateRows, so the loop visits only the runs
     * present at entry.
     */
    static int rowCount2;
    static int cellCount;
    static ActorSpriteView currentPiece;
    /**
     * Bonus piece chosen for the current run in updateRows; it is reset to null for each run and
     * again at the end, so the effect pass only matches a piece from the run it is processing.
     *
     * Special piece created for the current chain, or null when none was made; it is cleared at
     * the start of each chain and again at the end of the call, and it decides which piece gets
     * the special-spawn effects.
     */
    static ActorSpriteView lastSpawned;
    static Unit currentBehavior;
    /**
     * True once the current run has its bonus piece; a second anchor in the same run is then
     * cleared like any other piece, and the fallback pick of the first live piece is skipped.
     */
    static boolean anchorPlaced;
    static int rowIndex2;
    static int colIndex4;
    static int groupTotal;
    /**
     * Length of the current runsA run; together with otherRowLength it decides, through
     * firstRunLong and otherRunLong, whether a crossing makes a 402 or a 502 piece.
     */
    static int firstRunSize;
    static int otherRowLength;
    static boolean firstRunLong;
    static boolean otherRunLong;
    /**
     * Piece from the current runsA run; a crossing is found when it is the very same object as
     * otherMatchPiece, compared by reference, not by colour or position.
     */
    static ActorSpriteView matchPiece;
    static ActorSpriteView otherMatchPiece;
    static int firstRunIndex;
    static int otherRunIndex;
    /**
     * anchorA and anchorB are compared by reference in updateRows; when one lies in a run, it is
     * chosen as that run's bonus piece instead of the first live piece.
     *
     * Compared by reference only; in a chain of four or more, whichever of anchorA and anchorB
     * comes first in list order becomes the special piece.
     */
    protected static ActorSpriteView anchorA;
    static int otherCellIndex;
    /**
     * Second anchor; it can be null or a piece outside the current chain, in which case it never
     * matches.
     */
    protected static ActorSpriteView anchorB;
    static int cellIndex;
    static ActorSpriteView cellPiece2;
    static Unit cellSlot;
    /**
     * False when the crossing sits at an end of both runs (a corner), true otherwise; it is copied
     * into hasShadow on a new 502 piece, and that flag later selects sweepRadius over
     * sweepCrossLines.
     */
    static boolean interiorCross;
    static int effectIndex;
    protected static int gridCellCount;

    /** Clears each run, keeps one piece per run (an anchor if present) as a bonus piece and spawns effects. */
    protected static void updateRows(
        Array<Array<ActorSpriteView>> array,
        Array<Array<ActorSpriteView>> array1,
        Array<Array<Unit>> array2
    ) {
        // An empty list returns at once; this path also leaves lastSpawned as it was.
        if (array.size <= 0) {
            return;
        }
        rowCount2 = array.size;
        for (rowIndex2 = 0; rowIndex2 < rowCount2; rowIndex2++) {
            // Reset for each run so the previous run's bonus choice can neither block this run's
            // pick nor receive this run's effects.
            anchorPlaced = false;
            lastSpawned = null;
            cellCount = array.get(rowIndex2).size;
            // canAttack is cleared for the whole run in its own pass, so every piece of the run is
            // already marked before the next pass calls out to tiles, abilities and sweeps.
            for (colIndex4 = 0; colIndex4 < cellCount; colIndex4++) {
                currentPiece = array.get(rowIndex2).get(colIndex4);
                currentPiece.canAttack = false;
            }
            for (colIndex4 = 0; colIndex4 < cellCount; colIndex4++) {
                currentPiece = array.get(rowIndex2).get(colIndex4);
                // The tile is found by the piece's own row and column, not by its place in the
                // run; the tile grid is indexed [row][column].
                currentBehavior = array2.get(currentPiece.row).get(currentPiece.column);
                if (currentBehavior.coverLevel > 0) {
                    int scanType = currentBehavior.state;
                    if (scanType == 100 || scanType == 103) {
                        currentBehavior.scheduleBreak(0.0f);
                    }
                }
                // A solid tile takes the hit through handleCellHit with the value 200; only a
                // non-solid tile lets the clear spread to neighbours through array1.
                if (currentBehavior.lockLevel > 0) {
                    currentBehavior.hitLock(currentPiece, 0.0f, 200);
                } else {
                    spreadToNeighbors(array1, array2, currentPiece);
                }
                // Chained pieces still hit their tile, but they skip abilities and sweeps here and
                // are skipped again by the clear and bonus passes.
                if (currentPiece.chained) {
                    continue;
                }
                // Only the first flag that is still false fires in one pass. Example: linkedFlag
                // true and charged2 false fires a spray only, sets charged2 and lowers countB by
                // one; aimed and bound wait for a later pass. A piece with all four flags set
                // fires nothing.
                if (!currentPiece.linkedFlag) {
                    world.tryLaser(currentPiece);
                    currentPiece.linkedFlag = true;
                    countA--;
                } else if (!currentPiece.charged2) {
                    world.trySpray(currentPiece);
                    currentPiece.charged2 = true;
                    countB--;
                } else if (!currentPiece.aimed) {
                    currentPiece.aimed = true;
                    countC--;
                    // spawnSegment takes the column before the row, and all three values are
                    // narrowed to short.
                    world.spawnSegment((short) currentPiece.column, (short) currentPiece.row, (short) currentPiece.ownerId);
                } else if (!currentPiece.bound) {
                    world.tryMissile(currentPiece);
                    currentPiece.bound = true;
                    countD--;
                }
                // Read after the tile and ability calls: 400 starts a horizontal sweep, 401 a
                // vertical one, and 502 a radius or cross-line sweep; each branch also drops the
                // piece from activeUnits.
                int afterHitState = currentPiece.state;
                if (afterHitState == 400) {
                    delayStep = DERBY_ANCHOR_DELAY;
                    // The line sweeps use resetScale(0) and set world.flipped, while the
                    // cross-line sweep uses resetScale(3) and sets world.bombFired.
                    BaseEffect.setStepSize(0);
                    world.flipped = true;
                    sweepHorizontal(array1, array2, currentPiece, true, false);
                    activeUnits.removeValue(currentPiece, true);
                } else if (afterHitState == 401) {
                    delayStep = DERBY_ANCHOR_DELAY;
                    BaseEffect.setStepSize(0);
                    world.flipped = true;
                    sweepVertical(array1, array2, currentPiece, true, false);
                    activeUnits.removeValue(currentPiece, true);
                } else if (afterHitState == 502) {
                    // hasShadow comes from interiorCross in resolveRuns, so a piece made at a T or
                    // plus crossing sweeps a radius, and one made at a corner sweeps its cross
                    // lines.
                    if (currentPiece.hasShadow) {
                        world.blocked = true;
                        BoardLogic.blastAround(world, currentPiece, true);
                        activeUnits.removeValue(currentPiece, true);
                    } else {
                        delayStep = DERBY_ANCHOR_DELAY;
                        BaseEffect.setStepSize(3);
                        world.bombFired = true;
                        BoardLogic.fireDiagonals(world, currentPiece, true);
                        activeUnits.removeValue(currentPiece, true);
                    }
                }
            }
            for (colIndex4 = 0; colIndex4 < cellCount; colIndex4++) {
                currentPiece = array.get(rowIndex2).get(colIndex4);
                if (currentPiece.chained) {
                    continue;
                }
                // The first anchor met in the run becomes the bonus piece and the second is
                // cleared. Example: anchorA at index 1 and anchorB at index 3 of one run give
                // state 300 at index 1 and state 200 at index 3.
                if (currentPiece == anchorA || currentPiece == anchorB) {
                    if (anchorPlaced) {
                        currentPiece.state = 200;
                        currentPiece.addScore(150, 0.0f);
                        currentPiece.setState(true, false, true, false, 0.0f);
                    } else {
                        // Bonus piece: state 300, added to removedUnits, scored 150 like a cleared
                        // piece, and all four ability flags set so no later ability pass fires
                        // from it; lastSpawned marks it for the effect pass.
                        currentPiece.canAttack = false;
                        currentPiece.active4 = true;
                        currentPiece.state = 300;
                        world.removedUnits.add(currentPiece);
                        currentPiece.applySizeByType();
                        currentPiece.animated = false;
                        currentPiece.bouncing = false;
                        lastSpawned = currentPiece;
                        currentPiece.bounced = false;
                        currentPiece.linkedFlag = true;
                        currentPiece.charged2 = true;
                        currentPiece.aimed = true;
                        currentPiece.bound = true;
                        currentPiece.addScore(150, 0.0f);
                        currentPiece.dead2 = false;
                        currentPiece.clearStatus();
                        currentPiece.drawable = false;
                        anchorPlaced = true;
                    }
                } else {
                    // An ordinary clear gives state 200 and a score of 150, whatever state the
                    // piece had before.
                    currentPiece.state = 200;
                    currentPiece.addScore(150, 0.0f);
                    currentPiece.setState(true, false, true, false, 0.0f);
                }
                // dieOnEnd is checked before altMode, so a piece with both is only handled as
                // dieOnEnd; the state-300 check limits stopPulsing and clearAltMode to the bonus
                // piece.
                if (currentPiece.dieOnEnd) {
                    currentPiece.awardBonus();
                    world.animatedCells.removeValue(currentPiece, true);
                    if (currentPiece.state == 300) {
                        currentPiece.stopPulsing();
                        currentPiece.clearAltMode();
                    }
                } else if (currentPiece.altMode) {
                    currentPiece.kill();
                    world.chainList.removeValue(currentPiece, true);
                    if (currentPiece.state == 300) {
                        currentPiece.stopPulsing();
                        currentPiece.clearAltMode();
                    }
                }
            }
            // No anchor in this run: the first live piece becomes the bonus piece
            if (!anchorPlaced) {
                // The piece picked here has already passed through the clear pass, so it was
                // scored 150 and set to 200 before its state becomes 300; stopPulsing and
                // clearAltMode always run on this path. If every piece in the run is chained, no
                // bonus piece is made and lastSpawned stays null.
                groupTotal = array.get(rowIndex2).size;
                for (groupIndex = 0; groupIndex < groupTotal; groupIndex++) {
                    currentPiece = array.get(rowIndex2).get(groupIndex);
                    if (!currentPiece.chained) {
                        currentPiece.canAttack = false;
                        currentPiece.active4 = true;
                        currentPiece.state = 300;
                        world.removedUnits.add(currentPiece);
                        currentPiece.applySizeByType();
                        currentPiece.animated = false;
                        currentPiece.bouncing = false;
                        lastSpawned = currentPiece;
                        currentPiece.bounced = false;
                        currentPiece.linkedFlag = true;
                        currentPiece.charged2 = true;
                        currentPiece.aimed = true;
                        currentPiece.bound = true;
                        currentPiece.dead2 = false;
                        currentPiece.clearStatus();
                        currentPiece.drawable = false;
                        currentPiece.stopPulsing();
                        currentPiece.clearAltMode();
                        break;
                    }
                }
            }
            // Runs after the bonus choice so it sees final states: each state-200 piece gets one
            // clear effect, and the bonus piece gets a unit effect, an initFromTarget effect with
            // true and sets hasPendingFlagB. A piece in any other state gets no effect.
            for (colIndex4 = 0; colIndex4 < cellCount; colIndex4++) {
                currentPiece = array.get(rowIndex2).get(colIndex4);
                if (currentPiece.state == 200) {
                    // Runs exactly once per piece.
                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                        effect = world.effectPool.obtain();
                        // obtain is called again until it returns an effect not flagged inUse; the
                        // loop ends only when the pool hands one back.
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(
                            currentPiece.position.x,
                            currentPiece.position.y,
                            0.0f,
                            spawnContext,
                            world,
                            currentPiece,
                            false,
                            false
                        );
                        world.activeEffects.add(effect);
                    }
                } else if (currentPiece == lastSpawned) {
                    effect = world.effectPool.obtain();
                    while (effect.active) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initPieceFlash(
                        currentPiece.position.x,
                        currentPiece.position.y,
                        0.0f,
                        world,
                        currentPiece
                    );
                    world.activeEffects.add(effect);
                    effect = world.effectPool.obtain();
                    while (effect.active) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initGlow(
                        currentPiece.position.x,
                        currentPiece.position.y,
                        0.0f,
                        spawnContext,
                        world,
                        currentPiece,
                        true,
                        false
                    );
                    world.activeEffects.add(effect);
                    world.hasPendingFlagB = true;
                }
            }
        }
        // Cleared after the last run so no reference to that run's bonus piece is kept between
        // calls.
        lastSpawned = null;
    }

    /** Clears pairs of crossing runs and turns the shared piece into a bonus piece. */
    protected static void resolveRuns(
        Array<Array<ActorSpriteView>> runsA,
        Array<Array<ActorSpriteView>> runsB,
        Array<Array<ActorSpriteView>> perpendicular,
        Array<Array<Unit>> tiles
    ) {
        // firstRunLong is also reset after each runsA run, and otherRunLong after each runsB run
        // that has no crossing or when a 402 piece is made.
        firstRunLong = false;
        otherRunLong = false;
        for (outerIndex = 0; outerIndex < runsA.size; outerIndex++) {
            firstRunSize = runsA.get(outerIndex).size;
            // A run of five or more on either side turns the crossing into a 402 piece instead of
            // a 502 piece.
            if (firstRunSize >= 5) {
                firstRunLong = true;
            }
            runScan:
            for (firstRunIndex = 0; firstRunIndex < firstRunSize; firstRunIndex++) {
                matchPiece = runsA.get(outerIndex).get(firstRunIndex);
                // Every runsB run is scanned for each piece of the current runsA run; the first
                // crossing found ends the whole scan for this runsA run through break runScan.
                for (otherRunIndex = 0; otherRunIndex < runsB.size; otherRunIndex++) {
                    otherRowLength = runsB.get(otherRunIndex).size;
                    if (otherRowLength >= 5) {
                        otherRunLong = true;
                    }
                    for (otherCellIndex = 0; otherCellIndex < otherRowLength; otherCellIndex++) {
                        otherMatchPiece = runsB.get(otherRunIndex).get(otherCellIndex);
                        if (matchPiece == otherMatchPiece) {
                            // Runs crossing at an end of both count as a corner
                            if (firstRunIndex == 0 && otherCellIndex == 0) {
                                interiorCross = false;
                            } else if (firstRunIndex == firstRunSize - 1 && otherCellIndex == 0) {
                                interiorCross = false;
                            } else if (firstRunIndex == 0 && otherCellIndex == otherRowLength - 1) {
                                interiorCross = false;
                            } else if (firstRunIndex == firstRunSize - 1 && otherCellIndex == otherRowLength - 1) {
                                interiorCross = false;
                            } else {
                                // Example: run A of length 3 and run B of length 5 sharing A index
                                // 2 and B index 2 is an end of A but the middle of B, so the T
                                // shape is interior (true); sharing A index 2 and B index 0 would
                                // be a corner (false).
                                interiorCross = true;
                            }
                            for (cellIndex = 0; cellIndex < firstRunSize; cellIndex++) {
                                runsA.get(outerIndex).get(cellIndex).canAttack = false;
                            }
                            // Every piece of run A, the shared piece included, gets the tile hit,
                            // one ability and sweep handling; only a state-100 piece is cleared
                            // here (state 200, score 200). Because the shared piece is handled
                            // here before it is overwritten below, any sweep it already carried
                            // fires first.
                            for (cellIndex = 0; cellIndex < firstRunSize; cellIndex++) {
                                cellPiece2 = runsA.get(outerIndex).get(cellIndex);
                                cellSlot = tiles.get(cellPiece2.row).get(cellPiece2.column);
                                if (cellSlot.coverLevel > 0) {
                                    int normalType = cellSlot.state;
                                    if (normalType == 100 || normalType == 103) {
                                        cellSlot.scheduleBreak(0.0f);
                                    }
                                }
                                if (cellSlot.lockLevel > 0) {
                                    cellSlot.hitLock(cellPiece2, 0.0f, 200);
                                } else {
                                    spreadToNeighbors(perpendicular, tiles, cellPiece2);
                                }
                                if (cellPiece2.chained) {
                                    continue;
                                }
                                if (!cellPiece2.linkedFlag) {
                                    world.tryLaser(cellPiece2);
                                    cellPiece2.linkedFlag = true;
                                    countA--;
                                } else if (!cellPiece2.charged2) {
                                    world.trySpray(cellPiece2);
                                    cellPiece2.charged2 = true;
                                    countB--;
                                } else if (!cellPiece2.aimed) {
                                    cellPiece2.aimed = true;
                                    countC--;
                                    world.spawnSegment((short) cellPiece2.column, (short) cellPiece2.row, (short) cellPiece2.ownerId);
                                } else if (!cellPiece2.bound) {
                                    world.tryMissile(cellPiece2);
                                    cellPiece2.bound = true;
                                    countD--;
                                }
                                int finalizeState = cellPiece2.state;
                                if (finalizeState == 100) {
                                    cellPiece2.state = 200;
                                    cellPiece2.addScore(200, 0.0f);
                                    cellPiece2.setState(true, false, true, false, 0.0f);
                                    if (cellPiece2.dieOnEnd) {
                                        cellPiece2.awardBonus();
                                        world.animatedCells.removeValue(cellPiece2, true);
                                    } else if (cellPiece2.altMode) {
                                        cellPiece2.kill();
                                        world.chainList.removeValue(cellPiece2, true);
                                    }
                                } else if (finalizeState == 400) {
                                    delayStep = DERBY_ANCHOR_DELAY;
                                    BaseEffect.setStepSize(0);
                                    world.flipped = true;
                                    sweepHorizontal(perpendicular, tiles, cellPiece2, true, false);
                                    activeUnits.removeValue(cellPiece2, true);
                                } else if (finalizeState == 401) {
                                    delayStep = DERBY_ANCHOR_DELAY;
                                    BaseEffect.setStepSize(0);
                                    world.flipped = true;
                                    sweepVertical(perpendicular, tiles, cellPiece2, true, false);
                                    activeUnits.removeValue(cellPiece2, true);
                                } else if (finalizeState == 502) {
                                    if (cellPiece2.hasShadow) {
                                        world.blocked = true;
                                        BoardLogic.blastAround(world, cellPiece2, true);
                                        activeUnits.removeValue(cellPiece2, true);
                                    } else {
                                        delayStep = DERBY_ANCHOR_DELAY;
                                        BaseEffect.setStepSize(3);
                                        world.bombFired = true;
                                        BoardLogic.fireDiagonals(world, cellPiece2, true);
                                        activeUnits.removeValue(cellPiece2, true);
                                    }
                                }
                                // The shared piece gets no clear effect here; it receives its own
                                // effects when it becomes a special piece.
                                if (matchPiece != cellPiece2) {
                                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                                        effect = world.effectPool.obtain();
                                        while (effect.active) {
                                            effect = world.effectPool.obtain();
                                        }
                                        effect.initGlow(
                                            cellPiece2.position.x,
                                            cellPiece2.position.y,
                                            0.0f,
                                            spawnContext,
                                            world,
                                            cellPiece2,
                                            false,
                                            false
                                        );
                                        world.activeEffects.add(effect);
                                    }
                                }
                            }
                            // Run A leaves runsA and outerIndex steps back, so the outer increment
                            // lands on the run that moved into this slot.
                            runsA.removeIndex(outerIndex);
                            outerIndex--;
                            // Run B gets the same treatment, but the shared piece is skipped
                            // before its tile is hit, so neither its tile nor its abilities are
                            // triggered a second time.
                            for (cellIndex = 0; cellIndex < otherRowLength; cellIndex++) {
                                runsB.get(otherRunIndex).get(cellIndex).canAttack = false;
                            }
                            for (cellIndex = 0; cellIndex < otherRowLength; cellIndex++) {
                                cellPiece2 = runsB.get(otherRunIndex).get(cellIndex);
                                cellSlot = tiles.get(cellPiece2.row).get(cellPiece2.column);
                                if (cellPiece2 == otherMatchPiece) {
                                    continue;
                                }
                                if (cellSlot.coverLevel > 0) {
                                    int afterNormalType = cellSlot.state;
                                    if (afterNormalType == 100 || afterNormalType == 103) {
                                        cellSlot.scheduleBreak(0.0f);
                                    }
                                }
                                if (cellSlot.lockLevel > 0) {
                                    cellSlot.hitLock(cellPiece2, 0.0f, 200);
                                } else {
                                    spreadToNeighbors(perpendicular, tiles, cellPiece2);
                                }
                                if (cellPiece2.chained) {
                                    continue;
                                }
                                if (!cellPiece2.linkedFlag) {
                                    world.tryLaser(cellPiece2);
                                    cellPiece2.linkedFlag = true;
                                    countA--;
                                } else if (!cellPiece2.charged2) {
                                    world.trySpray(cellPiece2);
                                    cellPiece2.charged2 = true;
                                    countB--;
                                } else if (!cellPiece2.aimed) {
                                    cellPiece2.aimed = true;
                                    countC--;
                                    world.spawnSegment((short) cellPiece2.column, (short) cellPiece2.row, (short) cellPiece2.ownerId);
                                } else if (!cellPiece2.bound) {
                                    world.tryMissile(cellPiece2);
                                    cellPiece2.bound = true;
                                    countD--;
                                }
                                int afterFinalize = cellPiece2.state;
                                if (afterFinalize == 100) {
                                    cellPiece2.state = 200;
                                    cellPiece2.addScore(200, 0.0f);
                                    cellPiece2.setState(true, false, true, false, 0.0f);
                                    if (cellPiece2.dieOnEnd) {
                                        cellPiece2.awardBonus();
                                        world.animatedCells.removeValue(cellPiece2, true);
                                    } else if (cellPiece2.altMode) {
                                        cellPiece2.kill();
                                        world.chainList.removeValue(cellPiece2, true);
                                    }
                                } else if (afterFinalize == 400) {
                                    delayStep = DERBY_ANCHOR_DELAY;
                                    BaseEffect.setStepSize(0);
                                    world.flipped = true;
                                    sweepHorizontal(perpendicular, tiles, cellPiece2, true, false);
                                    activeUnits.removeValue(cellPiece2, true);
                                } else if (afterFinalize == 401) {
                                    delayStep = DERBY_ANCHOR_DELAY;
                                    BaseEffect.setStepSize(0);
                                    world.flipped = true;
                                    sweepVertical(perpendicular, tiles, cellPiece2, true, false);
                                    activeUnits.removeValue(cellPiece2, true);
                                } else if (afterFinalize == 502) {
                                    if (cellPiece2.hasShadow) {
                                        world.blocked = true;
                                        BoardLogic.blastAround(world, cellPiece2, true);
                                        activeUnits.removeValue(cellPiece2, true);
                                    } else {
                                        delayStep = DERBY_ANCHOR_DELAY;
                                        BaseEffect.setStepSize(3);
                                        world.bombFired = true;
                                        BoardLogic.fireDiagonals(world, cellPiece2, true);
                                        activeUnits.removeValue(cellPiece2, true);
                                    }
                                }
                                if (otherMatchPiece != cellPiece2) {
                                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                                        effect = world.effectPool.obtain();
                                        while (effect.active) {
                                            effect = world.effectPool.obtain();
                                        }
                                        effect.initGlow(
                                            cellPiece2.position.x,
                                            cellPiece2.position.y,
                                            0.0f,
                                            spawnContext,
                                            world,
                                            cellPiece2,
                                            false,
                                            false
                                        );
                                        world.activeEffects.add(effect);
                                    }
                                }
                            }
                            // Removing run B keeps it from pairing with a later runsA run.
                            runsB.removeIndex(otherRunIndex);
                            otherRunIndex--;
                            // Neither run has five or more pieces, e.g. lengths 3 and 4: the
                            // shared piece becomes a 502 piece with hasShadow set from
                            // interiorCross, later swept by radius or cross lines.
                            if (!otherRunLong && !firstRunLong) {
                                // A chained shared piece becomes no special piece and gets no
                                // effects, though both runs are still cleared and removed.
                                if (!matchPiece.chained) {
                                    matchPiece.canAttack = true;
                                    matchPiece.active4 = true;
                                    matchPiece.state = 502;
                                    matchPiece.setState(false, false, false, false, 0.0f);
                                    matchPiece.applySizeByType();
                                    matchPiece.bounced = false;
                                    // All four ability flags are set so later ability passes do
                                    // not fire from the new special piece.
                                    matchPiece.linkedFlag = true;
                                    matchPiece.charged2 = true;
                                    matchPiece.aimed = true;
                                    matchPiece.bound = true;
                                    matchPiece.dirty = true;
                                    matchPiece.hasShadow = interiorCross;
                                    matchPiece.dead2 = false;
                                    matchPiece.clearStatus();
                                    activeUnits.add(matchPiece);
                                    matchPiece.stopPulsing();
                                    matchPiece.clearAltMode();
                                    effect = world.effectPool.obtain();
                                    while (effect.active) {
                                        effect = world.effectPool.obtain();
                                    }
                                    effect.initPieceFlash(
                                        matchPiece.position.x,
                                        matchPiece.position.y,
                                        0.0f,
                                        world,
                                        matchPiece
                                    );
                                    world.activeEffects.add(effect);
                                    effect = world.effectPool.obtain();
                                    while (effect.active) {
                                        effect = world.effectPool.obtain();
                                    }
                                    effect.initGlow(
                                        matchPiece.position.x,
                                        matchPiece.position.y,
                                        0.0f,
                                        spawnContext,
                                        world,
                                        matchPiece,
                                        true,
                                        false
                                    );
                                    world.activeEffects.add(effect);
                                    world.hasPendingFlagB = true;
                                }
                                break runScan;
                            }
                            // At least one run has five or more pieces, e.g. run A of 5 crossing
                            // run B of 3: the shared piece becomes state 402 with layer2 6, is not
                            // drawable and sets hasEndingFlag instead of hasPendingFlagB. Neither
                            // method starts a sweep for state 402.
                            if (!matchPiece.chained) {
                                matchPiece.canAttack = true;
                                matchPiece.active4 = true;
                                matchPiece.state = 402;
                                matchPiece.setState(false, false, false, false, 0.0f);
                                matchPiece.color = 6;
                                matchPiece.applySizeByType();
                                matchPiece.bounced = false;
                                matchPiece.linkedFlag = true;
                                matchPiece.charged2 = true;
                                matchPiece.aimed = true;
                                matchPiece.bound = true;
                                matchPiece.dead2 = false;
                                matchPiece.clearStatus();
                                activeUnits.add(matchPiece);
                                matchPiece.stopPulsing();
                                matchPiece.clearAltMode();
                                matchPiece.drawable = false;
                                // Cleared here because break runScan skips the reset at the end of
                                // the runsB loop; the 502 branch is only reached when the flag is
                                // already false.
                                otherRunLong = false;
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initPieceFlash(
                                    matchPiece.position.x,
                                    matchPiece.position.y,
                                    0.0f,
                                    world,
                                    matchPiece
                                );
                                world.activeEffects.add(effect);
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(
                                    matchPiece.position.x,
                                    matchPiece.position.y,
                                    0.0f,
                                    spawnContext,
                                    world,
                                    matchPiece,
                                    true,
                                    false
                                );
                                world.activeEffects.add(effect);
                                world.hasEndingFlag = true;
                            }
                            // Even a chained shared piece ends the scan, so at most one crossing
                            // is resolved per runsA run.
                            break runScan;
                        }
                    }
                    // Reset for each runsB run so one long run does not mark later, shorter ones
                    // as long.
                    otherRunLong = false;
                }
            }
            // Reset for each runsA run so a long run does not carry over to the next one.
            firstRunLong = false;
        }
    }

    /*
     * Resolves a batch of matched chains on the board, one chain per inner list of layoutData. For
     * every piece in a chain it hits the board cell underneath, fires at most one of four escalating
     * actions on the world, and triggers any row, column, radius or cross sweep the piece already
     * carries. Chains of three only clear their pieces. Chains of four or more clear all but one
     * piece, and that piece becomes a special piece with state 400, 401 or 402 and is added to
     * activeUnits. All working values, including the loop counters, are static fields, so world and
     * assets must be set first and only one call may run at a time.
     *
     * Holds no instances; every value is a static field shared by all callers, and later calls see
     * whatever the previous call left behind.
     */

    /**
     * Number of chains in the current call, copied from layoutData.size before the outer loop
     * starts.
     */
    static int rc;
    /**
     * Piece currently being processed; each loop overwrites it, and it keeps the last piece
     * touched after the method returns.
     */
    static ActorSpriteView entity;
    /**
     * Board cell under the current piece, looked up in cells by row first and then column.
     */
    static Unit cell2;
    /**
     * Set once a chain has produced its special piece, so a second anchor in the same chain is
     * cleared normally and the fallback is skipped.
     */
    static boolean specialSpawned;
    /**
     * Outer loop index over chains; because it is a static field, any code called inside the loop
     * that writes it changes which chain runs next.
     */
    static int ri;
    /**
     * Inner loop index over pieces of a chain; it is static and shared by every inner loop in the
     * method.
     */
    static int col1;
    /**
     * Decremented once per laser fired; nothing in this class checks it against zero, so repeated
     * chains can push it below zero.
     */
    protected static int laserCount;
    /**
     * Decremented once per spray fired, with no lower bound here.
     */
    protected static int sprayCount;
    /**
     * Decremented once per segment spawned, with no lower bound here.
     */
    protected static int segmentCount;
    /**
     * Decremented once per missile fired, with no lower bound here.
     */
    protected static int missileCount;
    protected static int[] chainTypes;
    protected static boolean[] columnFilled;
    static int bi;
    /**
     * Passed through to each effect's initFromTarget call and not read anywhere else here.
     */
    protected static Assets assets;
    protected static int cursor;
    protected static Array<ActorSpriteView> queuedUnits = new Array<>();
    /**
     * Reset to 0.025 just before each horizontal, vertical or cross-line sweep, but not before a
     * radius sweep, so those sweeps always start from the same value.
     */
    protected static float TRANSITION_WAVE = 0.025F;


    // Walks the chains in layoutData and clears their pieces; chains of four or more leave a special piece behind
    protected static void processRows(final Array<Array<ActorSpriteView>> layoutData,
                                      final boolean row3,
                                      final Array<Array<ActorSpriteView>> grid,
                                      final Array<Array<Unit>> cells) {


        // Read once so that an empty batch returns before any static state is touched.
        int size = layoutData.size;
        // With zero chains, rc, ri and lastSpawned keep their values from the previous call.
        if (size <= 0) return;
        // Copied into a static field so code outside this method can see how many chains are in
        // the batch.
        rc = size;

        for (ri = 0; ri < rc; ri++) {
            // Reset per chain so a special piece made in one chain cannot suppress the special
            // piece of the next.
            specialSpawned = false;
            lastSpawned = null;

            final Array<ActorSpriteView> currentRow = layoutData.get(ri);
            // Chains with one or two pieces match none of the branches below and are skipped,
            // apart from the resets above.
            cellCount = currentRow.size;


            // A chain of three never creates a special piece; it only clears pieces in state 100
            // and sets off sweeps carried by pieces that are already special.
            if (cellCount == 3) {
                // Mark all cells as can't attack
                for (col1 = 0; col1 < 3; col1++) {
                    // The fixed bound of 3 matches cellCount in this branch.
                    entity = layoutData.get(ri).get(col1);
                    entity.canAttack = false;
                }
                // Process each cell
                for (col1 = 0; col1 < cellCount; col1++) {
                    entity = layoutData.get(ri).get(col1);
                    // Uses the piece's own row and column, so the cells grid must be at least as
                    // large as the piece coordinates.
                    cell2 = cells.get(entity.row).get(entity.column);
                    // Only cells with a positive state and type 100 or 103 take a direct hit.
                    if (cell2.coverLevel > 0 &&
                            (cell2.state == 100 || cell2.state == 103)) {
                        cell2.scheduleBreak(0f);
                    }
                    // Checked after registerHit, so it sees any change that hit made; a cell with
                    // steps left handles the hit itself, otherwise the hit spreads to neighbouring
                    // cells.
                    if (cell2.lockLevel > 0) {
                        cell2.hitLock(entity, 0f, 200);
                    } else {
                        spreadToNeighbors(grid, cells, entity);
                    }
                    // A chained piece still hits its cell above, but it is skipped for actions,
                    // clearing, sweeps and its effect.
                    if (!entity.chained) {
                        // The four flags are tested in order and the first unset one fires, so
                        // each pass fires at most one action per piece. For example, a piece with
                        // linkedFlag true and charged2 false fires trySpray and decrements
                        // sprayCount. A piece with all four flags set fires nothing.
                        if (!entity.linkedFlag) {
                            // First encounter: apply laser
                            world.tryLaser(entity);
                            entity.linkedFlag = true;
                            laserCount--;
                            world.onEnter();
                        } else if (!entity.charged2) {
                            // Second encounter: apply spray
                            world.trySpray(entity);
                            entity.charged2 = true;
                            sprayCount--;
                            world.onUpdate();
                        } else if (!entity.aimed) {
                            // Third encounter: spawn segment
                            entity.aimed = true;
                            segmentCount--;
                            // Arguments are column, then row, then ownerId, each narrowed to
                            // short.
                            world.spawnSegment((short) entity.column, (short) entity.row, (short) entity.ownerId);
                        } else if (!entity.bound) {
                            // Fourth encounter: apply missile
                            world.tryMissile(entity);
                            entity.bound = true;
                            missileCount--;
                            world.onExit();
                        }

                        // Only pieces still in state 100 are cleared here; they move to state 200
                        // and score 100.
                        if (entity.state == 100) {
                            entity.state = 200;
                            entity.addScore(100, 0f);
                            entity.setState(true, false, true, false, 0f);
                            // dieOnEnd is checked first, so a piece with both flags only goes
                            // through awardBonus and animatedCells removal.
                            if (entity.dieOnEnd) {
                                entity.awardBonus();
                                world.animatedCells.removeValue(entity, true);
                            } else if (entity.altMode) {
                                entity.kill();
                                world.chainList.removeValue(entity, true);
                            }
                        } else if (entity.state == 400) {
                            // A piece in state 400 clears its row through sweepHorizontal; 401
                            // below does the same with sweepVertical.
                            TRANSITION_WAVE = 0.025F;
                            BaseEffect.setStepSize(0);
                            world.flipped = true;
                            sweepHorizontal(grid, cells, entity, true, false);
                            // Removed after the sweep so that the piece no longer counts as
                            // waiting to fire.
                            activeUnits.removeValue(entity, true);
                        } else if (entity.state == 401) {
                            TRANSITION_WAVE = 0.025F;
                            BaseEffect.setStepSize(0);
                            world.flipped = true;
                            sweepVertical(grid, cells, entity, true, false);
                            activeUnits.removeValue(entity, true);
                        } else if (entity.state == 502) {
                            // hasShadow chooses a radius sweep with world.bombFired; otherwise a
                            // cross-line sweep with resetScale(3) and world.blocked.
                            if (entity.hasShadow) {
                                world.bombFired = true;
                                BoardLogic.blastAround(world, entity, true);
                                activeUnits.removeValue(entity, true);
                            } else {
                                TRANSITION_WAVE = 0.025F;
                                BaseEffect.setStepSize(3);
                                world.blocked = true;
                                BoardLogic.fireDiagonals(world, entity, true);
                                activeUnits.removeValue(entity, true);
                            }
                        }
                        // Spawn a pooled effect for the cleared piece
                        for (bi = 0; bi < 1; bi++) {
                            // Keeps taking from the pool until it gets an effect whose inUse is
                            // false; the loop only ends when the pool hands back a free effect.
                            effect = world.effectPool.obtain();
                            while (effect.active) effect = world.effectPool.obtain();
                            // The false flag gives the ordinary clear effect; special pieces
                            // elsewhere pass true.
                            effect.initGlow(entity.position.x, entity.position.y, 0f, assets, world, entity, false, false);
                            world.activeEffects.add(effect);
                        }
                    }
                }
            } else if (cellCount == 4) {
                // In chains of four, clearing is deferred to a second loop so that the special
                // piece can be chosen first.
                for (col1 = 0; col1 < 4; col1++) {
                    entity = layoutData.get(ri).get(col1);
                    entity.canAttack = false;
                }
                // row3 fixes the special state: an anchor becomes 400 and the fallback piece at
                // index 3 becomes 401; otherwise an anchor becomes 401 and the fallback at index 0
                // becomes 400.
                if (row3) {
                    for (col1 = 0; col1 < cellCount; col1++) {
                        entity = layoutData.get(ri).get(col1);

                        // Same cell hit as for chains of three, applied to every piece, chained or
                        // not.
                        cell2 = cells.get(entity.row).get(entity.column);
                        if (cell2.coverLevel > 0 &&
                                (cell2.state == 100 || cell2.state == 103)) {
                            cell2.scheduleBreak(0f);
                        }
                        if (cell2.lockLevel > 0) {
                            cell2.hitLock(entity, 0f, 200);
                        } else {
                            spreadToNeighbors(grid, cells, entity);
                        }
                        // Unlike the three-piece branch, state-100 pieces are not cleared here;
                        // all clearing happens in the next loop.
                        if (!entity.chained) {
                            if (!entity.linkedFlag) {
                                // First encounter: apply laser
                                world.tryLaser(entity);
                                entity.linkedFlag = true;
                                laserCount--;
                                world.onEnter();
                            } else if (!entity.charged2) {
                                // Second encounter: apply spray
                                world.trySpray(entity);
                                entity.charged2 = true;
                                sprayCount--;
                                world.onUpdate();
                            } else if (!entity.aimed) {
                                // Third encounter: spawn segment
                                entity.aimed = true;
                                segmentCount--;
                                world.spawnSegment((short) entity.column, (short) entity.row, (short) entity.ownerId);
                            } else if (!entity.bound) {
                                // Fourth encounter: apply missile
                                world.tryMissile(entity);
                                entity.bound = true;
                                missileCount--;
                                world.onExit();
                            }

                            // Sweeps run before the special piece is chosen, so only pieces that
                            // were already special before this pass can fire here.
                            if (entity.state == 400) {
                                TRANSITION_WAVE = 0.025F;
                                BaseEffect.setStepSize(0);
                                world.flipped = true;
                                sweepHorizontal(grid, cells, entity, true, false);
                                activeUnits.removeValue(entity, true);
                            } else if (entity.state == 401) {
                                TRANSITION_WAVE = 0.025F;
                                BaseEffect.setStepSize(0);
                                world.flipped = true;
                                sweepVertical(grid, cells, entity, true, false);
                                activeUnits.removeValue(entity, true);
                            } else if (entity.state == 502) {
                                if (entity.hasShadow) {
                                    world.bombFired = true;
                                    BoardLogic.blastAround(world, entity, true);
                                    activeUnits.removeValue(entity, true);
                                } else {
                                    TRANSITION_WAVE = 0.025F;
                                    BaseEffect.setStepSize(3);
                                    world.blocked = true;
                                    BoardLogic.fireDiagonals(world, entity, true);
                                    activeUnits.removeValue(entity, true);
                                }
                            }
                        }
                    }
                    // Second pass: scores and clears every unchained piece, turning the first
                    // anchor into the special piece.
                    for (col1 = 0; col1 < cellCount; col1++) {
                        entity = layoutData.get(ri).get(col1);
                        if (!entity.chained) {
                            // Identity comparison, so only the exact anchor objects match.
                            if (entity == anchorA || entity == anchorB) {
                                // A second anchor in the same chain is cleared like any other
                                // piece, for 150 points.
                                if (specialSpawned) {
                                    entity.state = 200;
                                    entity.addScore(150, 0f);
                                    entity.setState(true, false, true, false, 0f);
                                } else {
                                    // The first anchor piece in the chain becomes the special piece
                                    entity.canAttack = true;
                                    entity.active4 = true;
                                    // Becomes a row-sweeping special piece that fires through
                                    // sweepHorizontal when it later appears in a chain in state
                                    // 400.
                                    entity.state = 400;
                                    entity.applySizeByType();
                                    lastSpawned = entity;

                                    entity.bounced = false;
                                    // Setting all four action flags means this piece fires no
                                    // laser, spray, segment or missile when it is matched again.
                                    entity.linkedFlag = true;
                                    entity.charged2 = true;
                                    entity.aimed = true;
                                    entity.bound = true;
                                    entity.addScore(150, 0f);
                                    entity.endTransition();
                                    entity.clearStatus();
                                    // Added so that the special piece is tracked until its sweep
                                    // fires and removes it.
                                    activeUnits.add(entity);
                                    specialSpawned = true;
                                }
                                // Both anchors leave animatedCells or chainList whether they were
                                // cleared or made special; only the special one also stops pulsing
                                // and leaves alt mode.
                                if (entity.dieOnEnd) {
                                    entity.awardBonus();
                                    world.animatedCells.removeValue(entity, true);
                                    if (entity.state == 400) {
                                        entity.stopPulsing();
                                        entity.clearAltMode();
                                    }
                                } else if (entity.altMode) {
                                    entity.kill();
                                    world.chainList.removeValue(entity, true);
                                    if (entity.state == 400) {
                                        entity.stopPulsing();
                                        entity.clearAltMode();
                                    }
                                }
                            } else {
                                // Non-anchor pieces in a chain of four score 150 each and move to
                                // the cleared state.
                                entity.state = 200;
                                entity.addScore(150, 0f);
                                entity.setState(true, false, true, false, 0f);
                                if (entity.dieOnEnd) {
                                    entity.awardBonus();
                                    world.animatedCells.removeValue(entity, true);
                                } else if (entity.altMode) {
                                    entity.kill();
                                    world.chainList.removeValue(entity, true);
                                }
                            }
                        }
                    }
                    // Fallback when neither anchor was in the chain. For example, four pieces with
                    // no anchor: indexes 0 to 2 end in state 200, and index 3, already scored 150
                    // and set to 200 in the loop above, is overwritten here to state 401.
                    if (!specialSpawned) {
                        entity = layoutData.get(ri).get(3);
                        // If the last piece is chained, the chain produces no special piece and
                        // lastSpawned stays null.
                        if (!entity.chained) {
                            entity.canAttack = true;
                            entity.active4 = true;
                            entity.state = 401;
                            entity.setState(false, false, false, false, 0f);
                            entity.applySizeByType();
                            lastSpawned = entity;
                            entity.bounced = false;
                            entity.linkedFlag = true;
                            entity.charged2 = true;
                            entity.aimed = true;
                            entity.bound = true;
                            // No addScore here, because the piece already scored in the clearing
                            // loop; specialSpawned is also left false.
                            entity.endTransition();
                            entity.clearStatus();
                            activeUnits.add(entity);
                            // Called without the removal checks that the anchor path makes before
                            // it.
                            entity.stopPulsing();
                            entity.clearAltMode();
                        }
                    }

                } else {
                    // Mirrors the row3 branch, with the special states swapped and the fallback
                    // taken from index 0.
                    for (col1 = 0; col1 < cellCount; col1++) {
                        entity = layoutData.get(ri).get(col1);

                        cell2 = cells.get(entity.row).get(entity.column);
                        if (cell2.coverLevel > 0 &&
                                (cell2.state == 100 || cell2.state == 103)) {
                            cell2.scheduleBreak(0f);
                        }
                        if (cell2.lockLevel > 0) {
                            cell2.hitLock(entity, 0f, 200);
                        } else {
                            spreadToNeighbors(grid, cells, entity);
                        }

                        // Action and sweep handling is the same as in the row3 branch.
                        if (!entity.chained) {
                            if (!entity.linkedFlag) {
                                // First encounter: apply laser
                                world.tryLaser(entity);
                                entity.linkedFlag = true;
                                laserCount--;
                                world.onEnter();
                            } else if (!entity.charged2) {
                                // Second encounter: apply spray
                                world.trySpray(entity);
                                entity.charged2 = true;
                                sprayCount--;
                                world.onUpdate();
                            } else if (!entity.aimed) {
                                // Third encounter: spawn segment
                                entity.aimed = true;
                                segmentCount--;
                                world.spawnSegment((short) entity.column, (short) entity.row, (short) entity.ownerId);
                            } else if (!entity.bound) {
                                // Fourth encounter: apply missile
                                world.tryMissile(entity);
                                entity.bound = true;
                                missileCount--;
                                world.onExit();
                            }

                            // Only pieces that were already special before this pass can sweep
                            // here.
                            if (entity.state == 400) {
                                TRANSITION_WAVE = 0.025F;
                                BaseEffect.setStepSize(0);
                                world.flipped = true;
                                sweepHorizontal(grid, cells, entity, true, false);
                                activeUnits.removeValue(entity, true);
                            } else if (entity.state == 401) {
                                TRANSITION_WAVE = 0.025F;
                                BaseEffect.setStepSize(0);
                                world.flipped = true;
                                sweepVertical(grid, cells, entity, true, false);
                                activeUnits.removeValue(entity, true);
                            } else if (entity.state == 502) {
                                if (entity.hasShadow) {
                                    world.bombFired = true;
                                    BoardLogic.blastAround(world, entity, true);
                                    activeUnits.removeValue(entity, true);
                                } else {
                                    TRANSITION_WAVE = 0.025F;
                                    BaseEffect.setStepSize(3);
                                    world.blocked = true;
                                    BoardLogic.fireDiagonals(world, entity, true);
                                    activeUnits.removeValue(entity, true);
                                }
                            }
                        }
                    }
                    // Second pass, with the same scoring and anchor rules as the row3 branch but
                    // special state 401.
                    for (col1 = 0; col1 < cellCount; col1++) {
                        entity = layoutData.get(ri).get(col1);
                        if (!entity.chained) {
                            if (entity == anchorA || entity == anchorB) {
                                // A later anchor is cleared for 150 points because a special piece
                                // already exists.
                                if (specialSpawned) {
                                    entity.state = 200;
                                    entity.addScore(150, 0f);
                                    entity.setState(true, false, true, false, 0f);
                                } else {
                                    // The first anchor piece in the chain becomes the special piece
                                    entity.canAttack = true;
                                    entity.active4 = true;
                                    // Becomes a column-sweeping special piece that fires through
                                    // sweepVertical when it later appears in a chain in state 401.
                                    entity.state = 401;
                                    entity.applySizeByType();
                                    lastSpawned = entity;

                                    entity.bounced = false;
                                    entity.linkedFlag = true;
                                    entity.charged2 = true;
                                    entity.aimed = true;
                                    entity.bound = true;
                                    entity.addScore(150, 0f);
                                    entity.endTransition();
                                    entity.clearStatus();
                                    activeUnits.add(entity);
                                    specialSpawned = true;

                                }
                                // The state 401 test is true only for the anchor that was just
                                // made special.
                                if (entity.dieOnEnd) {
                                    entity.awardBonus();
                                    world.animatedCells.removeValue(entity, true);
                                    if (entity.state == 401) {
                                        entity.stopPulsing();
                                        entity.clearAltMode();
                                    }
                                } else if (entity.altMode) {
                                    entity.kill();
                                    world.chainList.removeValue(entity, true);
                                    if (entity.state == 401) {
                                        entity.stopPulsing();
                                        entity.clearAltMode();
                                    }
                                }
                            } else {
                                // Ordinary pieces are cleared with 150 points each.
                                entity.state = 200;
                                entity.addScore(150, 0f);
                                entity.setState(true, false, true, false, 0f);
                                if (entity.dieOnEnd) {
                                    entity.awardBonus();
                                    world.animatedCells.removeValue(entity, true);
                                } else if (entity.altMode) {
                                    entity.kill();
                                    world.chainList.removeValue(entity, true);
                                }
                            }
                        }
                    }
                    // Fallback picks the first piece and makes it state 400; as in the row3 case,
                    // it was already scored and set to 200 above.
                    if (!specialSpawned) {
                        entity = layoutData.get(ri).get(0);
                        // A chained first piece leaves the chain without a special piece.
                        if (!entity.chained) {
                            entity.canAttack = true;
                            entity.active4 = true;
                            entity.state = 400;
                            entity.setState(false, false, false, false, 0f);
                            entity.applySizeByType();
                            lastSpawned = entity;
                            entity.bounced = false;
                            entity.linkedFlag = true;
                            entity.charged2 = true;
                            entity.aimed = true;
                            entity.bound = true;
                            entity.endTransition();
                            entity.clearStatus();
                            activeUnits.add(entity);
                            entity.stopPulsing();
                            entity.clearAltMode();
                        }

                    }
                }

                // Both branches below run the same steps: pieces in state 200 get the clear
                // effect, and lastSpawned gets a unit effect plus a special clear effect.
                if (row3) {
                    for (col1 = 0; col1 < cellCount; col1++) {
                        entity = layoutData.get(ri).get(col1);
                        // The special piece is no longer in state 200, so it falls to the
                        // lastSpawned test instead.
                        if (entity.state == 200) {
                            for (bi = 0; bi < 1; bi++) {
                                effect = world.effectPool.obtain();
                                while (effect.active) effect = world.effectPool.obtain();
                                effect.initGlow(entity.position.x, entity.position.y, 0f, assets, world, entity, false, false);
                                world.activeEffects.add(effect);
                            }
                        } else if (entity == lastSpawned) {
                            // Two effects are taken in turn, each after its own wait for a free
                            // pool entry.
                            effect = world.effectPool.obtain();
                            while (effect.active) effect = world.effectPool.obtain();
                            effect.initPieceFlash(entity.position.x, entity.position.y, 0f, world, entity);
                            world.activeEffects.add(effect);
                            effect = world.effectPool.obtain();
                            while (effect.active) effect = world.effectPool.obtain();

                            // The true flag marks this as the special piece's clear effect.
                            effect.initGlow(entity.position.x, entity.position.y, 0f, assets, world, entity, true, false);
                            world.activeEffects.add(effect);
                            // Set only when a special piece was made in a chain of four; it is not
                            // cleared here.
                            world.hasPendingFlagB = true;
                        }
                    }
                } else {
                    // Non-row3 copy of the effect pass.
                    for (col1 = 0; col1 < cellCount; col1++) {
                        entity = layoutData.get(ri).get(col1);
                        if (entity.state == 200) {
                            for (bi = 0; bi < 1; bi++) {
                                effect = world.effectPool.obtain();
                                while (effect.active) effect = world.effectPool.obtain();
                                effect.initGlow(entity.position.x, entity.position.y, 0f, assets, world, entity, false, false);
                                world.activeEffects.add(effect);
                            }
                        } else if (entity == lastSpawned) {
                            effect = world.effectPool.obtain();
                            while (effect.active) effect = world.effectPool.obtain();
                            effect.initPieceFlash(entity.position.x, entity.position.y, 0f, world, entity);
                            world.activeEffects.add(effect);
                            effect = world.effectPool.obtain();
                            while (effect.active) effect = world.effectPool.obtain();
                            effect.initGlow(entity.position.x, entity.position.y, 0f, assets, world, entity, true, false);
                            world.activeEffects.add(effect);
                            // Same flag as in the row3 branch.
                            world.hasPendingFlagB = true;
                        }
                    }
                }
            } else if (cellCount >= 5) {


                // Mark all cells as can't attack
                for (col1 = 0; col1 < cellCount; col1++) {
                    // Every piece is marked unable to attack; only the special piece gets
                    // canAttack back below.
                    entity = layoutData.get(ri).get(col1);
                    entity.canAttack = false;
                }
                // Process each cell
                for (col1 = 0; col1 < cellCount; col1++) {
                    // Cell hits and actions match the shorter chains.
                    entity = layoutData.get(ri).get(col1);
                    cell2 = cells.get(entity.row).get(entity.column);
                    if (cell2.coverLevel > 0 &&
                            (cell2.state == 100 || cell2.state == 103)) {
                        cell2.scheduleBreak(0f);
                    }
                    if (cell2.lockLevel > 0) {
                        cell2.hitLock(entity, 0f, 200);
                    } else {
                        spreadToNeighbors(grid, cells, entity);
                    }
                    if (!entity.chained) {
                        if (!entity.linkedFlag) {
                            // First encounter: apply laser
                            world.tryLaser(entity);
                            entity.linkedFlag = true;
                            laserCount--;
                            world.onEnter();
                        } else if (!entity.charged2) {
                            // Second encounter: apply spray
                            world.trySpray(entity);
                            entity.charged2 = true;
                            sprayCount--;
                            world.onUpdate();
                        } else if (!entity.aimed) {
                            // Third encounter: spawn segment
                            entity.aimed = true;
                            segmentCount--;
                            world.spawnSegment((short) entity.column, (short) entity.row, (short) entity.ownerId);
                        } else if (!entity.bound) {
                            // Fourth encounter: apply missile
                            world.tryMissile(entity);
                            entity.bound = true;
                            missileCount--;
                            world.onExit();
                        }

                        // Only pieces that were already special before this pass can sweep here.
                        if (entity.state == 400) {
                            TRANSITION_WAVE = 0.025F;
                            BaseEffect.setStepSize(0);
                            world.flipped = true;
                            sweepHorizontal(grid, cells, entity, true, false);
                            activeUnits.removeValue(entity, true);
                        } else if (entity.state == 401) {
                            TRANSITION_WAVE = 0.025F;
                            BaseEffect.setStepSize(0);
                            world.flipped = true;
                            sweepVertical(grid, cells, entity, true, false);
                            activeUnits.removeValue(entity, true);
                        } else if (entity.state == 502) {
                            // Radius or cross-line choice by hasShadow, as above.
                            if (entity.hasShadow) {
                                world.bombFired = true;
                                BoardLogic.blastAround(world, entity, true);
                                activeUnits.removeValue(entity, true);
                            } else {
                                TRANSITION_WAVE = 0.025F;
                                BaseEffect.setStepSize(3);
                                world.blocked = true;
                                BoardLogic.fireDiagonals(world, entity, true);
                                activeUnits.removeValue(entity, true);
                            }
                        }
                    }
                }

                // Clears and scores each unchained piece at 300; the first anchor found becomes
                // the 402 special piece.
                for (col1 = 0; col1 < cellCount; col1++) {
                    entity = layoutData.get(ri).get(col1);
                    if (!entity.chained) {
                        if (entity == anchorA || entity == anchorB) {
                            // A second anchor is cleared because the special piece already exists.
                            if (specialSpawned) {
                                entity.state = 200;
                                entity.addScore(300, 0f);
                                entity.setState(true, false, true, false, 0f);
                            } else {
                                // The first anchor piece in the chain becomes the special piece
                                entity.canAttack = true;
                                entity.active4 = true;
                                // State 402 with layer2 6, in both this anchor path and the
                                // fallback.
                                entity.state = 402;
                                entity.color = 6;
                                entity.applySizeByType();
                                lastSpawned = entity;
                                entity.addScore(300, 0f);
                                entity.bounced = false;
                                entity.linkedFlag = true;
                                entity.charged2 = true;
                                entity.aimed = true;
                                entity.bound = true;
                                entity.endTransition();
                                entity.clearStatus();
                                activeUnits.add(entity);
                                // The special piece is hidden by setting drawable to false; it
                                // stays in activeUnits.
                                entity.drawable = false;
                                specialSpawned = true;

                            }
                            // The stopPulsing and clearAltMode calls apply only to the anchor that
                            // became state 402.
                            if (entity.dieOnEnd) {
                                entity.awardBonus();
                                world.animatedCells.removeValue(entity, true);
                                if (entity.state == 402) {
                                    entity.stopPulsing();
                                    entity.clearAltMode();
                                }
                            } else if (entity.altMode) {
                                entity.kill();
                                world.chainList.removeValue(entity, true);
                                if (entity.state == 402) {
                                    entity.stopPulsing();
                                    entity.clearAltMode();
                                }
                            }
                        } else {
                            // Non-anchor pieces move to state 200 for 300 points.
                            entity.state = 200;
                            entity.addScore(300, 0f);
                            entity.setState(true, false, true, false, 0f);
                            if (entity.dieOnEnd) {
                                entity.awardBonus();
                                world.animatedCells.removeValue(entity, true);
                            } else if (entity.altMode) {
                                entity.kill();
                                world.chainList.removeValue(entity, true);
                            }
                        }
                    }
                }
                // Fallback: row3 takes the last piece, otherwise the first. For example, a
                // six-piece chain with row3 turns index 5 into the 402 piece, after it already
                // scored 300 above.
                if (!specialSpawned) {
                    if (row3) {
                        entity = layoutData.get(ri).get(cellCount - 1);
                    } else {
                        entity = layoutData.get(ri).get(0);
                    }
                    // A chained fallback piece means the chain produces no special piece.
                    if (!entity.chained) {
                        entity.canAttack = true;
                        entity.active4 = true;
                        entity.state = 402;
                        entity.setState(false, false, false, false, 0f);
                        entity.color = 6;
                        entity.applySizeByType();
                        lastSpawned = entity;
                        entity.bounced = false;
                        entity.linkedFlag = true;
                        entity.charged2 = true;
                        entity.aimed = true;
                        entity.bound = true;
                        entity.endTransition();
                        entity.clearStatus();
                        activeUnits.add(entity);
                        // Hidden like the anchor-made special piece.
                        entity.drawable = false;
                        entity.stopPulsing();
                        entity.clearAltMode();
                    }
                }


                // Cleared cells get a score effect; the special piece gets its own effects
                for (col1 = 0; col1 < cellCount; col1++) {
                    // A cleared piece gets one effect; the special piece gets two instead.
                    entity = layoutData.get(ri).get(col1);
                    if (entity.state == 200) {
                        // Runs exactly once for each cleared piece.
                        for (bi = 0; bi < 1; bi++) {
                            effect = world.effectPool.obtain();
                            while (effect.active) effect = world.effectPool.obtain();
                            effect.initGlow(entity.position.x, entity.position.y, 0f, assets, world, entity, false, false);
                            world.activeEffects.add(effect);
                        }
                    } else if (entity == lastSpawned) {
                        // The unit effect comes first, then the special clear effect with the true
                        // flag.
                        effect = world.effectPool.obtain();
                        while (effect.active) effect = world.effectPool.obtain();
                        effect.initPieceFlash(entity.position.x, entity.position.y, 0f, world, entity);
                        world.activeEffects.add(effect);
                        effect = world.effectPool.obtain();
                        while (effect.active) effect = world.effectPool.obtain();
                        effect.initGlow(entity.position.x, entity.position.y, 0f, assets, world, entity, true, false);
                        world.activeEffects.add(effect);
                        // Chains of five or more set hasEndingFlag instead of hasPendingFlagB.
                        world.hasEndingFlag = true;
                    }

                }
            }

        }
        // Cleared after the last chain so the field does not keep a reference to a special piece;
        // specialSpawned, entity and the counters keep their final values.
        lastSpawned = null;
    }

    /*
     * Holds static routines that work on a board kept as two parallel grids indexed row first, then
     * column: matrix holds the pieces and tokenGrid holds one Token per cell at the same position.
     * runRandomChecks runs five board checks in a random order. spreadToNeighbors hits the cells
     * around a piece and queues them on world.doneList. The two drop routines move one dropping piece
     * diagonally by swapping it with a piece in the neighbouring column. All state lives in static
     * fields shared by every method, so world, spawnContext and the arrays must be assigned before
     * use, calls must not overlap, and resetState releases the references between uses.
     *
     * Every member is static, so the class is one shared set of board state and routines rather than
     * an object per board.
     */

    static int cellStepX;
    static int endCol;
    protected static float spawnChance;
    static int colCursor;
    static int gapIndex;
    static ActorSpriteView frontCar;
    static ActorSpriteView neighbor;
    protected static float dropChance;
    static Unit neighborToken;
    protected static Unit firstCell;
    protected static Unit secondCell;
    protected static Unit thirdCell;
    protected static ActorSpriteView firstAnchor;
    protected static ActorSpriteView secondAnchor;
    protected static boolean[] colFlags;
    /**
     * Gate for markAndUpdateChain, which does nothing while this is false; runRandomChecks also
     * clears it before its checks.
     */
    protected static boolean chainReady;
    static int burstIndex;
    protected static int scanSize;
    protected static int[] cellCounts;
    protected static int scanIndex;
    /**
     * The unit removeInvalidGems is currently examining; private, unlike the other scratch fields.
     */
    private static ActorSpriteView queuedGem;
    protected static boolean[] cellLocks;
    protected static boolean[] cellDone;
    protected static int[] cellIds;
    static ActorSpriteView endGem;
    static Unit currentTileToken;
    static Unit endToken;
    static Unit sideTile;
    static ActorSpriteView firstBoardGem;
    static ActorSpriteView sideGem;
    /**
     * Vertical spacing used by the drop routines: a moving piece in the side column still counts
     * as in the way while its y plus cellSize exceeds the dropping piece's y.
     */
    protected static float cellSize;
    static ActorSpriteView secondBoardGem;
    static ActorSpriteView scanGem;
    static ActorSpriteView thirdBoardGem;
    /**
     * Lists of lists: resetState empties each inner list but leaves it in place, so the outer size
     * survives a reset.
     */
    protected static Array<Array<ActorSpriteView>> primaryCellGroups = new Array<>();
    protected static Array<Array<ActorSpriteView>> secondaryCellGroups = new Array<>();

    // Runs the five checks in a random order; all of them have to pass
    protected static boolean runRandomChecks(
            Array<Array<ActorSpriteView>> matrix,
            Array<Array<Unit>> tokenGrid) {

        // Both flags are cleared before any check runs, so markAndUpdateChain cannot act on values
        // left from an earlier call unless a check sets them again.
        chainFlag = false;
        chainReady = false;

        // nextInt(5) yields 0 to 4, one value per ordering below. Because && stops at the first
        // false, a failing check keeps the ones after it from running, so which checks actually
        // execute varies from call to call.
        switch (world.random.nextInt(5)) {
            case 0:
                return noSpecialMatches(matrix, tokenGrid)
                        && hasNoHorizontalMoves(matrix, tokenGrid)
                        && noLineMatches(matrix, tokenGrid)
                        && noCornerMatches(matrix, tokenGrid)
                        && hasNoVerticalMoves(matrix, tokenGrid);

            case 1:
                return hasNoHorizontalMoves(matrix, tokenGrid)
                        && noCornerMatches(matrix, tokenGrid)
                        && noLineMatches(matrix, tokenGrid)
                        && hasNoVerticalMoves(matrix, tokenGrid)
                        && noSpecialMatches(matrix, tokenGrid);

            case 2:
                return noLineMatches(matrix, tokenGrid)
                        && noCornerMatches(matrix, tokenGrid)
                        && noSpecialMatches(matrix, tokenGrid)
                        && hasNoHorizontalMoves(matrix, tokenGrid)
                        && hasNoVerticalMoves(matrix, tokenGrid);

            case 3:
                return hasNoVerticalMoves(matrix, tokenGrid)
                        && noLineMatches(matrix, tokenGrid)
                        && noCornerMatches(matrix, tokenGrid)
                        && noSpecialMatches(matrix, tokenGrid)
                        && hasNoHorizontalMoves(matrix, tokenGrid);

            case 4:
                return noCornerMatches(matrix, tokenGrid)
                        && hasNoVerticalMoves(matrix, tokenGrid)
                        && noSpecialMatches(matrix, tokenGrid)
                        && hasNoHorizontalMoves(matrix, tokenGrid)
                        && noLineMatches(matrix, tokenGrid);

            // nextInt(5) never yields a value outside 0 to 4, so this branch never runs; it gives
            // the method a return on every path.
            default:
                return false;
        }
    }

    // Keeps only falling units that are in one of the listed states
    protected static void removeInvalidGems() {
        // scanSize is a cached copy of the size and is decremented with each removal, so the loop
        // bound follows the shrinking array.
        scanSize = activeUnits.size;
        scanIndex = 0;

        while (scanIndex < scanSize) {
            queuedGem = activeUnits.get(scanIndex);

            // Units that are not falling are always removed; falling ones stay only in state 400,
            // 401, 402 or 502.
            if (queuedGem.falling) {
                if (queuedGem.state != 400
                        && queuedGem.state != 401
                        && queuedGem.state != 402
                        && queuedGem.state != 502) {
                    activeUnits.removeIndex(scanIndex);
                    // Stepping the index back cancels the increment below, so the element that
                    // shifted into this slot is checked next. Example: [A,B,C] with A removed
                    // gives index 0 to -1 to 0 and size 3 to 2, and B is then read at index 0.
                    scanIndex--;
                    scanSize--;
                }
            } else {
                activeUnits.removeIndex(scanIndex);
                scanIndex--;
                scanSize--;
            }

            scanIndex++;
        }
    }

    // Hits the four orthogonal neighbours of origin that were not hit yet
    protected static void spreadToNeighbors(
            Array<Array<ActorSpriteView>> matrix,
            Array<Array<Unit>> tokenGrid,
            ActorSpriteView origin) {

        // colCursor holds the row and gapIndex the column here, whatever their names suggest;
        // neighbours are read as matrix.get(row).get(column), in the order previous column, next
        // column, previous row, next row.
        colCursor = origin.row;
        gapIndex = origin.column;

        // Previous column
        if (gapIndex > 0) {
            neighbor = matrix.get(colCursor).get(gapIndex - 1);
            neighborToken = tokenGrid.get(colCursor).get(gapIndex - 1);

            // applyNormalScale serves as the already-hit mark. A neighbour with it set is skipped,
            // and every neighbour handled here gets it set and is appended to world.doneList, so a
            // piece is not queued again while the mark stays on, however many origins touch it.
            if (!neighbor.applyNormalScale) {
                // Type 104 tokens always take a plain hit and spawn an effect whose last flag is
                // true. Other types act only when the piece fires particles and its token is a
                // forced type 100, or when the piece is frenzied and its token is selected.
                switch (neighborToken.state) {
                    case 104:
                        neighborToken.hitChain(neighbor, 0f, 0);
                        // The pool is drawn from repeatedly until an effect not marked inUse comes
                        // back; the loop has no limit, so the pool must eventually return a free
                        // effect.
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(
                                neighbor.position.x,
                                neighbor.position.y,
                                0f,
                                spawnContext,
                                world,
                                neighbor,
                                false,
                                true
                        );
                        world.activeEffects.add(effect);
                        break;

                    default:
                        if (neighbor.firesParticles) {
                            if (neighborToken.state == 100 && neighborToken.pinned) {
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(
                                        neighbor.position.x,
                                        neighbor.position.y,
                                        0f,
                                        spawnContext,
                                        world,
                                        neighbor,
                                        false,
                                        false
                                );
                                world.activeEffects.add(effect);
                                // takeHit runs after the effect is queued, with the same token
                                // that was just checked.
                                neighbor.takeHit(neighborToken);
                            }
                        } else if (neighbor.frenzied && neighborToken.blocking) {
                            neighbor.collectBonus(neighborToken);

                            burstIndex = 0;
                            // burstIndex only takes the value 0, so exactly one effect is spawned
                            // for a collected bonus.
                            while (burstIndex < 1) {
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(
                                        neighbor.position.x,
                                        neighbor.position.y,
                                        0f,
                                        spawnContext,
                                        world,
                                        neighbor,
                                        false,
                                        false
                                );
                                world.activeEffects.add(effect);
                                burstIndex++;
                            }
                        }
                        break;
                }

                // This runs whatever the switch did: a simple token also starts a move, with 0f,
                // on the piece findFlaggedNeighbor returns for it.
                if (neighborToken.isSimple) {
                    neighborToken.findBossRoot().hitBoss(0f);
                }

                world.doneList.add(neighbor);
                neighbor.applyNormalScale = true;
            }
        }

        // Next column
        if (gapIndex < world.columns2 - 1) {
            neighbor = matrix.get(colCursor).get(gapIndex + 1);
            neighborToken = tokenGrid.get(colCursor).get(gapIndex + 1);

            if (!neighbor.applyNormalScale) {
                switch (neighborToken.state) {
                    case 104:
                        neighborToken.hitChain(neighbor, 0f, 0);
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(
                                neighbor.position.x,
                                neighbor.position.y,
                                0f,
                                spawnContext,
                                world,
                                neighbor,
                                false,
                                true
                        );
                        world.activeEffects.add(effect);
                        break;

                    default:
                        if (neighbor.firesParticles) {
                            if (neighborToken.state == 100 && neighborToken.pinned) {
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(
                                        neighbor.position.x,
                                        neighbor.position.y,
                                        0f,
                                        spawnContext,
                                        world,
                                        neighbor,
                                        false,
                                        false
                                );
                                world.activeEffects.add(effect);
                                neighbor.takeHit(neighborToken);
                            }
                        } else if (neighbor.frenzied && neighborToken.blocking) {
                            neighbor.collectBonus(neighborToken);

                            burstIndex = 0;
                            while (burstIndex < 1) {
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(
                                        neighbor.position.x,
                                        neighbor.position.y,
                                        0f,
                                        spawnContext,
                                        world,
                                        neighbor,
                                        false,
                                        false
                                );
                                world.activeEffects.add(effect);
                                burstIndex++;
                            }
                        }
                        break;
                }

                if (neighborToken.isSimple) {
                    neighborToken.findBossRoot().hitBoss(0f);
                }

                world.doneList.add(neighbor);
                neighbor.applyNormalScale = true;
            }
        }

        // Previous row
        if (colCursor > 0) {
            neighbor = matrix.get(colCursor - 1).get(gapIndex);
            neighborToken = tokenGrid.get(colCursor - 1).get(gapIndex);

            if (!neighbor.applyNormalScale) {
                switch (neighborToken.state) {
                    case 104:
                        neighborToken.hitChain(neighbor, 0f, 0);
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(
                                neighbor.position.x,
                                neighbor.position.y,
                                0f,
                                spawnContext,
                                world,
                                neighbor,
                                false,
                                true
                        );
                        world.activeEffects.add(effect);
                        break;

                    default:
                        if (neighbor.firesParticles) {
                            if (neighborToken.state == 100 && neighborToken.pinned) {
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(
                                        neighbor.position.x,
                                        neighbor.position.y,
                                        0f,
                                        spawnContext,
                                        world,
                                        neighbor,
                                        false,
                                        false
                                );
                                world.activeEffects.add(effect);
                                neighbor.takeHit(neighborToken);
                            }
                        } else if (neighbor.frenzied && neighborToken.blocking) {
                            neighbor.collectBonus(neighborToken);

                            burstIndex = 0;
                            while (burstIndex < 1) {
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(
                                        neighbor.position.x,
                                        neighbor.position.y,
                                        0f,
                                        spawnContext,
                                        world,
                                        neighbor,
                                        false,
                                        false
                                );
                                world.activeEffects.add(effect);
                                burstIndex++;
                            }
                        }
                        break;
                }

                if (neighborToken.isSimple) {
                    neighborToken.findBossRoot().hitBoss(0f);
                }

                world.doneList.add(neighbor);
                neighbor.applyNormalScale = true;
            }
        }

        // Next row
        if (colCursor < world.rows2 - 1) {
            neighbor = matrix.get(colCursor + 1).get(gapIndex);
            neighborToken = tokenGrid.get(colCursor + 1).get(gapIndex);

            if (!neighbor.applyNormalScale) {
                switch (neighborToken.state) {
                    case 104:
                        neighborToken.hitChain(neighbor, 0f, 0);
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(
                                neighbor.position.x,
                                neighbor.position.y,
                                0f,
                                spawnContext,
                                world,
                                neighbor,
                                false,
                                true
                        );
                        world.activeEffects.add(effect);
                        break;

                    default:
                        if (neighbor.firesParticles) {
                            if (neighborToken.state == 100 && neighborToken.pinned) {
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(
                                        neighbor.position.x,
                                        neighbor.position.y,
                                        0f,
                                        spawnContext,
                                        world,
                                        neighbor,
                                        false,
                                        false
                                );
                                world.activeEffects.add(effect);
                                neighbor.takeHit(neighborToken);
                            }
                        } else if (neighbor.frenzied && neighborToken.blocking) {
                            neighbor.collectBonus(neighborToken);

                            burstIndex = 0;
                            while (burstIndex < 1) {
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(
                                        neighbor.position.x,
                                        neighbor.position.y,
                                        0f,
                                        spawnContext,
                                        world,
                                        neighbor,
                                        false,
                                        false
                                );
                                world.activeEffects.add(effect);
                                burstIndex++;
                            }
                        }
                        break;
                }

                if (neighborToken.isSimple) {
                    neighborToken.findBossRoot().hitBoss(0f);
                }

                world.doneList.add(neighbor);
                neighbor.applyNormalScale = true;
            }
        }
    }

    /**
     * When chainReady is set, this marks either two pieces (chainFlag true) or three (chainFlag
     * false) as attacking and starts their spin. If any piece the branch needs is null, the whole
     * group is left alone, so a partly filled group never spins.
     */
    protected static void markAndUpdateChain() {
        if (chainReady) {
            if (chainFlag) {
                if (gemFirst != null && gemSecond != null) {
                    gemFirst.attacking = true;
                    gemSecond.attacking = true;
                    gemFirst.startSpin();
                    gemSecond.startSpin();
                }
            } else {
                if (gemFirst != null && gemSecond != null && gemThird != null) {
                    gemFirst.attacking = true;
                    gemSecond.attacking = true;
                    gemThird.attacking = true;
                    gemFirst.startSpin();
                    gemSecond.startSpin();
                    gemThird.startSpin();
                }
            }
        }
    }

    /**
     * Releases the object references the statics hold and empties the shared collections, so
     * nothing from a finished board stays reachable through this class. Primitive fields, such as
     * the counters, blocked, chainFlag and lastRow, keep their values, as do gemFirst, gemSecond
     * and gemThird. Afterwards world is null, so the routines that read it fail until it is
     * assigned again.
     */
    protected static void resetState() {
        firstAnchor = null;
        secondAnchor = null;
        columnPieces.clear();
        airEntities.clear();
        activeEntities.clear();
        choices.clear();
        activeGems.clear();
        landedPieces.clear();

        // Only the inner lists are emptied; the outer lists keep their entries.
        for (int i = 0; i < primaryCellGroups.size; i++) {
            primaryCellGroups.get(i).clear();
        }

        for (int i = 0; i < secondaryCellGroups.size; i++) {
            secondaryCellGroups.get(i).clear();
        }

        activeUnits.clear();

        world = null;
        gameListener = null;
        spawnContext = null;

        loopPiece = null;
        firstBoardGem = null;
        secondBoardGem = null;
        thirdBoardGem = null;
        frontCar = null;
        currentEntity = null;
        currentTarget = null;
        prevEntity = null;
        spareType = null;

        rng = null;

        candidateGem = null;
        candidateType = null;
        gemRow = null;
        endGem = null;
        sideTile = null;
        sideGem = null;
        neighbor = null;
        neighborToken = null;
        currentPiece = null;
        currentBehavior = null;
        cellPiece = null;
        gemBelow = null;
        farPiece = null;
        firstCell = null;
        secondCell = null;
        thirdCell = null;
        currentTile = null;
        currentTileToken = null;

        effect = null;

        matchPiece = null;
        otherMatchPiece = null;
        cellPiece2 = null;
        cellSlot = null;
        bonusCounts = null;
        queuedGem = null;

        jitterOffsets = null;
        columnHeights = null;
        cellFlags = null;
        colFlags = null;
        blockedFlags = null;
        cellWeights = null;
        cellCounts = null;
        cellMarks = null;
        cellLocks = null;
        cellDone = null;
        cellScores = null;
        cellIds = null;
        cellFreed = null;
        cellSeen = null;
        cellSettled = null;
    }

    /**
     * Sets every entry of bonusCounts to 0. It borrows scanSize and scanIndex, the same counters
     * removeInvalidGems uses, so the two must not run inside each other.
     */
    protected static void clearCellTimers() {
        scanSize = bonusCounts.length;
        for (scanIndex = 0; scanIndex < scanSize; scanIndex++) {
            bonusCounts[scanIndex] = 0;
        }
    }

    // Moves a dropping piece into the matching slot of the previous column
    protected static boolean tryDropFromLeft(
            Array<Array<ActorSpriteView>> matrix,
            Array<Array<Unit>> tokenGrid,
            float dropSpeed) {

        // Grid size is copied into statics once per call; matrix and tokenGrid must have at least
        // rows2 rows of columns2 cells.
        columnCount = world.columns2;
        rowCount = world.rows2;

        // Columns start at 1 because the side cell is one column to the left. Rows stop one short
        // of the last because the candidate piece is taken from row rowIndex + 1. So the candidate
        // sits at (rowIndex + 1, cellStepX), and its target slot is (rowIndex, cellStepX - 1).
        for (cellStepX = 1; cellStepX < columnCount; cellStepX++) {
            for (rowIndex = 0; rowIndex < rowCount - 1; rowIndex++) {
                sideTile = tokenGrid.get(rowIndex).get(cellStepX - 1);
                sideGem = matrix.get(rowIndex).get(cellStepX - 1);

                endGem = matrix.get(rowIndex + 1).get(cellStepX);
                endToken = tokenGrid.get(rowIndex + 1).get(cellStepX);

                // Only a cell whose token type is 100 can give up its piece.
                if (endToken.state != 100) {
                    continue;
                }

                // The piece must be able to fall (canFall, as in spawnUnits) and not already moving.
                // blinking2 is set on a moved piece below and cleared when it lands (ActorSpriteView.step).
                if (!endGem.canFall || endGem.blinking2) {
                    continue;
                }

                // A grounded candidate stays put when the cell at rowIndex in the same column
                // holds a charged piece.
                if (endGem.grounded && matrix.get(rowIndex).get(cellStepX).charged) {
                    continue;
                }

                // A move happens only into a type 103 side cell whose piece is in state 102; any
                // other candidate falls through to the useAltMatch assignment.
                if (sideTile.state == 103 && sideGem.state == 102) {
                    // Walks the side column from rowIndex back to row 0, looking only at pieces
                    // that are still moving (blinking2). If one is within cellSize of the
                    // candidate vertically, the call ends with true but nothing moves. Example:
                    // cellSize 1, a moving piece at y 4.5 and the candidate at y 5 give 4.5 + 1 =
                    // 5.5 > 5, so it returns. blocked is consulted only after a moving piece that
                    // is not too close has been found.
                    for (endCol = rowIndex; endCol >= 0; endCol--) {
                        scanGem = matrix.get(endCol).get(cellStepX - 1);

                        if (!scanGem.blinking2) {
                            continue;
                        }

                        if (scanGem.position.y + cellSize > endGem.position.y) {
                            return true;
                        }

                        if (blocked) {
                            return true;
                        }
                    }

                    // Swaps the two pieces in matrix and updates each piece's own row and column
                    // to its new slot. The tokens stay where they are and are only re-marked, as
                    // spawnUnits marks them: the side token as filled (100), the vacated one empty (103).
                    matrix.get(rowIndex).set(cellStepX - 1, endGem);
                    endGem.column = cellStepX - 1;
                    endGem.row = rowIndex;

                    sideTile.setIdle();

                    matrix.get(rowIndex + 1).set(cellStepX, sideGem);
                    sideGem.column = cellStepX;
                    sideGem.row = rowIndex + 1;

                    tokenGrid.get(rowIndex + 1).get(cellStepX).markForRefresh();

                    // velocity2 takes dropSpeed on both axes, while velocity is loaded with the
                    // side token's position rather than a speed.
                    endGem.velocity.x = dropSpeed;
                    endGem.velocity.y = dropSpeed;

                    endGem.target.x = sideTile.position.x;
                    endGem.target.y = sideTile.position.y;

                    // Example: a candidate at y 5.0 and a side token at y 3.5 give 1.5 > 0.95, so
                    // select() runs unless the piece is in state 300 or 402; a gap of 0.95 or less
                    // skips it.
                    if (endGem.position.y - endGem.target.y > 0.95f) {
                        if (endGem.state != 300 && endGem.state != 402) {
                            endGem.select();
                        }
                    }

                    // blinking2 marks the piece as moving, which keeps it from being picked again
                    // and makes it an obstacle for later scans of its new column. The side piece
                    // jumps at once to the candidate's old position.
                    endGem.blinking2 = true;
                    endGem.cleared = true;
                    sideGem.setPosition(endGem.position.x, endGem.position.y);
                    // At most one piece moves per call, because the first successful swap returns
                    // true.
                    lastRow++;
                    return true;
                }

                // Reached for every candidate that passed the checks above but had no fitting side
                // cell. This routine sets the flag to true, and tryDropFromRight's matching line
                // sets it to false.
                world.useAltMatch = true;
            }
        }

        // false means no candidate reached a swap or met a moving piece close enough to stop the
        // scan.
        return false;
    }

    // Moves a dropping piece into the matching slot of the next column
    protected static boolean tryDropFromRight(
            Array<Array<ActorSpriteView>> matrix,
            Array<Array<Unit>> tokenGrid,
            float dropSpeed) {

        // Mirror of tryDropFromLeft with the side cell one column to the right. Columns are
        // scanned from columnCount - 2 down to 0, so the last column is never a candidate.
        columnCount = world.columns2;
        rowCount = world.rows2;

        for (cellStepX = columnCount - 2; cellStepX >= 0; cellStepX--) {
            for (rowIndex = 0; rowIndex < rowCount - 1; rowIndex++) {
                sideTile = tokenGrid.get(rowIndex).get(cellStepX + 1);
                sideGem = matrix.get(rowIndex).get(cellStepX + 1);

                endGem = matrix.get(rowIndex + 1).get(cellStepX);
                endToken = tokenGrid.get(rowIndex + 1).get(cellStepX);

                if (endToken.state != 100) {
                    continue;
                }

                if (!endGem.canFall || endGem.blinking2) {
                    continue;
                }

                if (endGem.grounded && matrix.get(rowIndex).get(cellStepX).charged) {
                    continue;
                }

                if (sideTile.state == 103 && sideGem.state == 102) {
                    // Same scan as in tryDropFromLeft, but up the side column at cellStepX + 1.
                    for (endCol = rowIndex; endCol >= 0; endCol--) {
                        scanGem = matrix.get(endCol).get(cellStepX + 1);

                        if (!scanGem.blinking2) {
                            continue;
                        }

                        if (scanGem.position.y + cellSize > endGem.position.y) {
                            return true;
                        }

                        if (blocked) {
                            return true;
                        }
                    }

                    // Same swap as in tryDropFromLeft, with the candidate moving to cellStepX + 1.
                    matrix.get(rowIndex).set(cellStepX + 1, endGem);
                    endGem.column = cellStepX + 1;
                    endGem.row = rowIndex;

                    sideTile.setIdle();

                    matrix.get(rowIndex + 1).set(cellStepX, sideGem);
                    sideGem.column = cellStepX;
                    sideGem.row = rowIndex + 1;

                    tokenGrid.get(rowIndex + 1).get(cellStepX).markForRefresh();

                    endGem.velocity.x = dropSpeed;
                    endGem.velocity.y = dropSpeed;

                    endGem.target.x = sideTile.position.x;
                    endGem.target.y = sideTile.position.y;

                    if (endGem.position.y - endGem.target.y > 0.95f) {
                        if (endGem.state != 300 && endGem.state != 402) {
                            endGem.select();
                        }
                    }

                    endGem.blinking2 = true;
                    endGem.cleared = true;
                    sideGem.setPosition(endGem.position.x, endGem.position.y);
                    lastRow++;
                    return true;
                }

                // Here the flag is set to false. When both routines run, the value left is that of
                // whichever one last reached its matching line.
                world.useAltMatch = false;
            }
        }

        return false;
    }

    /*
     * Holds per-level board state for a match-three game in static fields and runs three scans over
     * the current World's board. initLevel copies level parameters and World settings into these
     * fields, clears the shared tile lists (including GridMatchLogic's pending and matched lists) and
     * makes the given World the one the other methods read. hasNoHorizontalMoves and
     * hasNoVerticalMoves look for a single swap that would complete a line of three. They record the
     * tiles of the last such move in gemFirst, gemSecond and gemThird, raise hintActive, and return
     * true only when no move exists. findMatchGroups finds same-coloured 2x2 squares in world.grid,
     * marks their tiles unavailable and returns them in the reused matchGroups list. Because
     * everything is static, only one board is handled at a time, and initLevel has to run before any
     * scan.
     *
     * Every member is static, so all callers share one copy of this state; nothing here is per
     * instance.
     */

    /**
     * This flag and hasNext, ready, hasLoaded, gravity, dragFactor, bonusDelay and angle2 are
     * copied from the World in initLevel.
     */
    protected static boolean hasTargetMode;
    static ActorSpriteView boardGemB;
    protected static boolean hasNext;
    protected static boolean ready;
    /**
     * Column count for findMatchGroups, re-read from world.columns2 on every call; boardHeight is
     * the matching row count.
     */
    static int boardWidth;
    protected static boolean hasLoaded;
    static int boardHeight;
    protected static float dragFactor;
    protected static float gravity;
    /**
     * In findMatchGroups this holds the column of the window's left edge; besides the loop step it
     * is bumped further to skip past squares already handled.
     */
    static int colIndex3;
    protected static float bonusDelay;
    protected static float angle2;
    protected static int targetSpawnCount;
    protected static boolean hasMoves;
    protected static int spawnedCount;
    /**
     * Number of sides of the current square (right, lower, left, upper) with at least one matching
     * neighbour; only squares ending at 0, 1 or 2 become groups.
     */
    protected static int neighbourCount;
    /**
     * Matching neighbour tiles to append to the current square's group; each side that finds a
     * match overwrites them, so with one matching side they come from that side alone.
     */
    protected static ActorSpriteView extraTileA;
    protected static float magicBoxBonus;
    protected static ActorSpriteView extraTileB;
    /**
     * Tile two cells out from the square along a side; if it also matches, the square lies in a
     * longer straight line and is abandoned.
     */
    protected static ActorSpriteView farTile;
    protected static int targetTimeDefault;
    /**
     * Tells a later side check whether the side checked just before it matched, which lets two
     * matching adjacent sides reject the square.
     */
    protected static boolean hasHorizontalRun;
    /**
     * Set only by the right-side check, so the upper-side check can see a right-plus-upper
     * combination.
     */
    protected static boolean hasVerticalRun;
    protected static float timeLimit;
    protected static float targetTime;
    protected static int spawnLimit;
    protected static boolean canSwap;
    protected static int comboCount;
    protected static int activeJ;
    protected static int magicBox;
    protected static int columnsCount;
    protected static ActorSpriteView comboMultiplier;
    protected static int activeK;
    protected static int rowsCount;
    protected static ActorSpriteView fallingLettersEntity;
    protected static int defaultBonus;
    protected static int colIndexA;
    /**
     * Both searches set this to false whenever they record a move.
     */
    protected static boolean hintVertical;
    /**
     * Set to true by a search that finds a move; neither search clears it, so a search that finds
     * nothing leaves the earlier value in place.
     */
    protected static boolean hintActive;
    protected static float timedMode3;
    protected static float chanceK;
    protected static float friction;
    protected static float stateTime;
    protected static int offsetP;
    protected static int bonusCounts0;
    protected static int neighborSize;
    protected static int moveLimit;
    static ActorSpriteView boardGemA;
    protected static float blankTile;
    static ActorSpriteView boardGemC;
    protected static float invalidTile;
    static ActorSpriteView boardGemD;
    protected static Array<Array<ActorSpriteView>> cellGroupsA = new Array<>();
    protected static Array<Array<ActorSpriteView>> cellGroupsB = new Array<>();
    /**
     * Neighbours of the current square: 0 and 1 to the right (top row, bottom row), 2 and 3 below
     * (right column, left column), 4 and 5 to the left (bottom row, top row), 6 and 7 above (left
     * column, right column).
     */
    protected static ActorSpriteView[] neighbourTiles = new ActorSpriteView[8];
    /**
     * Match flags parallel to neighbourTiles; findMatchGroups clears them once at the start of
     * each call.
     */
    protected static boolean[] neighbourMatched = new boolean[8];

    // Looks for a horizontal pair that one swap can extend into a line of three.
    protected static boolean hasNoHorizontalMoves(Array<Array<ActorSpriteView>> grid, Array<Array<Unit>> b) {
        // Count and flags are reset and the board size is re-read from world so that nothing from
        // an earlier scan affects this one; the hint fields are not reset.
        matchCount = 0;
        cellAValid = false;
        cellBValid = false;
        columnsCount = world.columns2;
        rowsCount = world.rows2;

        // Starting at a random row and wrapping with modulo still visits every row exactly once,
        // e.g. rowsCount 8 and start 5 gives 5, 6, 7, 0, 1, 2, 3, 4.
        rowIndex = world.random.nextInt(rowsCount);
        for (int i = 0; i < rowsCount; ++i) {
            // The bound is columnsCount - 1 because each pair also reads colIndexA + 1, so the
            // board needs at least two columns for a positive bound; a fresh random start is drawn
            // for each row.
            colIndexA = world.random.nextInt(columnsCount - 1);
            for (int j = 0; j < columnsCount - 1; ++j) {
                cellA = b.get(rowIndex).get(colIndexA);
                cellB = b.get(rowIndex).get(colIndexA + 1);
                cellAValid = cellA.state == 100 || cellA.state == 101;
                cellBValid = cellB.state == 100 || cellB.state == 101;

                if (cellAValid && (cellBValid)) {

                    // grid and b are both indexed [row][column], so the tile pair matches the cell
                    // pair just tested.
                    cellPiece = grid.get(rowIndex).get(colIndexA);
                    gemBelow = grid.get(rowIndex).get(colIndexA + 1);

                    // The six candidate moves are tested only when both tiles of the pair can be
                    // swapped and share a colour.
                    if (cellPiece.canSwap && gemBelow.canSwap && cellPiece.color == gemBelow.color) {
                        // Left side: the gap cell at colIndexA - 1 must be on the board and of
                        // type 100; a tile of the pair's colour can then reach it from colIndexA -
                        // 2, or from the gap column in the row below or above.
                        if (colIndexA > 0) {
                            if (b.get(rowIndex).get(colIndexA - 1).state == 100) {
                                // Keeps colIndexA - 2 on the board.
                                if (colIndexA > 1) {
                                    cellC = b.get(rowIndex).get(colIndexA - 2);
                                    if (cellC.state == 100) {
                                        final ActorSpriteView tileFar = grid.get(rowIndex).get(colIndexA - 2);
                                        farPiece = tileFar;
                                        // Only the moving tile's colour and swappable flag are
                                        // checked; the colour of the tile sitting in the gap is
                                        // not checked.
                                        if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                            // Every find adds to the count and overwrites the
                                            // hint, so when several moves exist the last one found
                                            // is kept.
                                            matchCount++;
                                            hintVertical = false;
                                            hintActive = true;
                                            gemFirst = cellPiece;
                                            gemSecond = gemBelow;
                                            gemThird = tileFar;
                                        }
                                    }
                                }
                                // The row-below candidate needs rowIndex + 1 to exist; the next
                                // block does the same for the row above.
                                if (rowIndex < rowsCount - 1) {
                                    cellC = b.get(rowIndex + 1).get(colIndexA - 1);
                                    if (cellC.state == 100) {
                                        final ActorSpriteView tileFar = grid.get(rowIndex + 1).get(colIndexA - 1);
                                        farPiece = tileFar;
                                        if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                            matchCount++;
                                            hintVertical = false;
                                            hintActive = true;
                                            gemFirst = cellPiece;
                                            gemSecond = gemBelow;
                                            gemThird = tileFar;
                                        }
                                    }
                                }
                                if (rowIndex > 0) {
                                    cellC = b.get(rowIndex - 1).get(colIndexA - 1);
                                    if (cellC.state == 100) {
                                        final ActorSpriteView tileFar = grid.get(rowIndex - 1).get(colIndexA - 1);
                                        farPiece = tileFar;
                                        if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                            matchCount++;
                                            hintVertical = false;
                                            hintActive = true;
                                            gemFirst = cellPiece;
                                            gemSecond = gemBelow;
                                            gemThird = tileFar;
                                        }
                                    }
                                }
                            }
                        }
                        // Right side mirrors the left one: the gap is colIndexA + 2, which exists
                        // while colIndexA is at most columnsCount - 3.
                        if (colIndexA < columnsCount - 2) {
                            if (b.get(rowIndex).get(colIndexA + 2).state == 100) {
                                // Keeps colIndexA + 3 on the board for the same-row candidate.
                                if (colIndexA < columnsCount - 3) {
                                    cellC = b.get(rowIndex).get(colIndexA + 3);
                                    if (cellC.state == 100) {
                                        final ActorSpriteView tileFar = grid.get(rowIndex).get(colIndexA + 3);
                                        farPiece = tileFar;
                                        if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                            matchCount++;
                                            hintVertical = false;
                                            hintActive = true;
                                            gemFirst = cellPiece;
                                            gemSecond = gemBelow;
                                            gemThird = tileFar;
                                        }
                                    }
                                }
                                if (rowIndex < rowsCount - 1) {
                                    cellC = b.get(rowIndex + 1).get(colIndexA + 2);
                                    if (cellC.state == 100) {
                                        final ActorSpriteView tileFar = grid.get(rowIndex + 1).get(colIndexA + 2);
                                        farPiece = tileFar;
                                        if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                            matchCount++;
                                            hintVertical = false;
                                            hintActive = true;
                                            gemFirst = cellPiece;
                                            gemSecond = gemBelow;
                                            gemThird = tileFar;
                                        }
                                    }
                                }
                                if (rowIndex > 0) {
                                    cellC = b.get(rowIndex - 1).get(colIndexA + 2);
                                    if (cellC.state == 100) {
                                        final ActorSpriteView tileFar = grid.get(rowIndex - 1).get(colIndexA + 2);
                                        farPiece = tileFar;
                                        if (farPiece.canSwap && farPiece.color == cellPiece.color) {
                                            matchCount++;
                                            hintVertical = false;
                                            hintActive = true;
                                            gemFirst = cellPiece;
                                            gemSecond = gemBelow;
                                            gemThird = tileFar;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Steps to the next column start and wraps, e.g. columnsCount 8 and start 4 visits
                // 4, 5, 6, 0, 1, 2, 3.
                colIndexA = ++colIndexA % (columnsCount - 1);
            }
            rowIndex = ++rowIndex % rowsCount;
        }

        // Only the zero test matters to callers; the exact count is left in matchCount.
        return matchCount == 0;
    }

    // Looks for two tiles with a gap between them that a tile from the adjacent row can fill.
    protected static boolean hasNoVerticalMoves(Array<Array<ActorSpriteView>> grid, Array<Array<Unit>> b) {

        // Same reset as the horizontal search; cellCValid takes the place of cellBValid here.
        matchCount = 0;
        cellAValid = false;
        cellCValid = false;
        columnsCount = world.columns2;
        rowsCount = world.rows2;

        // Rows run from 0 to rowsCount - 2 because each step also reads rowIndex + 1, so at least
        // two rows and three columns are needed for positive bounds.
        rowIndex = world.random.nextInt(rowsCount - 1);
        for (int i = 0; i < rowsCount - 1; ++i) {
            // Columns run from 0 to columnsCount - 3 because each step reads up to colIndexA + 2.
            colIndexA = world.random.nextInt(columnsCount - 2);
            for (int j = 0; j < columnsCount - 2; ++j) {

                // First pattern: two tiles in rowIndex at colIndexA and colIndexA + 2 with a
                // type-100 middle cell; swapping the tile just below the middle into it completes
                // three in that row.
                if (b.get(rowIndex).get(colIndexA + 1).state == 100) {

                    cellA = b.get(rowIndex).get(colIndexA);
                    cellB = b.get(rowIndex + 1).get(colIndexA + 1);
                    cellC = b.get(rowIndex).get(colIndexA + 2);
                    // The two outer cells may be type 100 or 101, while the cell whose tile moves
                    // must be exactly 100.
                    cellAValid = cellA.state == 100 || cellA.state == 101;
                    cellCValid = cellC.state == 100 || cellC.state == 101;

                    if (cellAValid && (cellB.state == 100) && cellCValid) {

                        cellPiece = grid.get(rowIndex).get(colIndexA);
                        gemBelow = grid.get(rowIndex + 1).get(colIndexA + 1);
                        farPiece = grid.get(rowIndex).get(colIndexA + 2);

                        // All three tiles must share a colour and be swappable; the tile currently
                        // in the middle is not examined.
                        if (cellPiece.color == gemBelow.color &&
                                cellPiece.color == farPiece.color &&
                                cellPiece.canSwap && gemBelow.canSwap && farPiece.canSwap) {
                            matchCount++;
                            hintVertical = false;
                            hintActive = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                            gemThird = farPiece;
                        }
                    }
                }

                // Second pattern is the mirror: the pair lies in rowIndex + 1 and the filler comes
                // from rowIndex above. Both patterns are tested at every position, so one position
                // can add 2 to matchCount.
                if (b.get(rowIndex + 1).get(colIndexA + 1).state == 100) {

                    cellA = b.get(rowIndex + 1).get(colIndexA);
                    cellB = b.get(rowIndex).get(colIndexA + 1);
                    cellC = b.get(rowIndex + 1).get(colIndexA + 2);
                    cellAValid = cellA.state == 100 || cellA.state == 101;
                    cellCValid = cellC.state == 100 || cellC.state == 101;

                    if (cellAValid && (cellB.state == 100) && cellCValid) {

                        cellPiece = grid.get(rowIndex + 1).get(colIndexA);
                        gemBelow = grid.get(rowIndex).get(colIndexA + 1);
                        farPiece = grid.get(rowIndex + 1).get(colIndexA + 2);

                        if (cellPiece.color == gemBelow.color &&
                                cellPiece.color == farPiece.color &&
                                cellPiece.canSwap && gemBelow.canSwap && farPiece.canSwap) {
                            matchCount++;
                            hintVertical = false;
                            hintActive = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                            gemThird = farPiece;
                        }
                    }
                }
                // Same wrapped walk as the horizontal search, over columnsCount - 2 start columns.
                colIndexA = ++colIndexA % (columnsCount - 2);
            }
            // Wraps over rowsCount - 1 rows, e.g. rowsCount 9 visits eight rows from 0 to 7.
            rowIndex = ++rowIndex % (rowsCount - 1);
        }

        return matchCount == 0;
    }

    /**
     * Prepares the static state for a new level. Parameters land as follows: time goes to
     * targetTime, cooldownReset to targetTimeDefault, spawnCount to spawnLimit, and levelTime to
     * both timeLimit and magicBoxBonus. chanceK, friction and canSwap are stored under their own
     * names; bonusLimit, activeJ, activeK and defaultBonus become the refill's limitA to limitD.
     * It must run before the scans, because they read world.
     */
    protected static void initLevel(float time, float chanceK, float friction, int spawnCount, int cooldownReset, float levelTime, World level, boolean canSwap, int bonusLimit, int activeJ, int activeK, int defaultBonus) {

        // Combo, spawn and entity references from the previous level are dropped so the new level
        // starts from zero.
        comboCount = 0;
        scoreTotal = magicBox = 0;
        comboMultiplier = null;
        fallingLettersEntity = null;
        targetSpawnCount = 0;
        spawnedCount = 0;

        spawnLimit = spawnCount;
        targetTime = time;
        targetTimeDefault = cooldownReset;
        // cooldown stays 0 unless the star branch below sets it.
        cooldown = 0;

        timeLimit = levelTime;
        magicBoxBonus = levelTime;

        // Any positive time opens the refill's special gate, while 0 gives false; the star branch
        // below can override this.
        specialReady = time > 0;

        // Read from the world that was active before this call
        timedMode3 = world.levelInfo.oSUP[world.game.stage];

        // The parameters shadow the static fields, which is why these writes use the class name.
        ChainResolver.chanceK = chanceK;
        ChainResolver.friction = friction;

        // These lists and GridMatchLogic's two lists hold tiles of the previous board and are
        // emptied before the new board is used.
        columnPieces.clear();
        airEntities.clear();
        activeEntities.clear();
        cellGroupsB.clear();
        cellGroupsA.clear();
        matchGroups.clear();
        BoardLogic.pendingTiles.clear();
        BoardLogic.candidateTiles.clear();

        // From here on, world is the new level, and every later read in this method uses it.
        world = level;
        // One asset set under the four names the effect code reads it by.
        spawnContext = assets = uiAssets = effectAssets = level.assets;

        ChainResolver.canSwap = canSwap;

        // The cell size, under the names the refill and the effects read it by.
        cellWidth2 = cellWidth = blankTile = Unit.tileWidth;
        cellHeight = invalidTile = Unit.tileHeight;

        limitA = bonusLimit;
        limitB = ChainResolver.activeJ = activeJ;
        limitC = ChainResolver.activeK = activeK;
        limitD = ChainResolver.defaultBonus = defaultBonus;

        // With stars, the timing parameters are used differently. For example, with time 60,
        // levelTime 90 and cooldownReset 5 and starCount 1, the result is cooldown 5,
        // magicBoxBonus 60 and specialReady false. With starCount 0 the same values give cooldown
        // 0, magicBoxBonus 90 and specialReady true.
        if (world.starCount > 0) {
            cooldown = targetTimeDefault;
            magicBoxBonus = targetTime;
            specialReady = false;
        }

        autoRun = hasTargetMode = world.hasTargetMode;
        hasFreeze = hasNext = world.hasNext;
        isTimed = ready = world.ready;
        isLocked = hasLoaded = world.hasLoaded;
        gravity = world.gravity;
        dragFactor = world.dragFactor;
        bonusDelay = world.bonusDelay;
        angle2 = world.angle2;

        // A new array is made per level so its length follows the new column count; every column
        // starts with the same value.
        bonusCounts0 = world.levelInfo.mNFBPC;
        bonusCounts = new int[world.columns2];

        for (int i = 0; i < bonusCounts.length; ++i) {
            bonusCounts[i] = bonusCounts0;
        }

        boolean active3 = world.active3;
        hasMoves = false;

        // These three counts come straight from the new level's info.
        neighborSize = world.levelInfo.mNE;
        offsetP = world.levelInfo.mNO;
        moveLimit = world.levelInfo.mNS;
    }

    // Gives every tile back to findMatchGroups (the swap check's squares among them), so the
    // match cycle's own call finds them again.
    protected static void resetMatches() {
        for (Array<ActorSpriteView> row : world.grid) {
            for (ActorSpriteView tile : row) tile.available = true;
        }
    }

    // Collects 2x2 squares of one colour, together with at most two adjoining tiles of that colour.
    protected static Array<Array<ActorSpriteView>> findMatchGroups() {
        // Clearing the shared list also empties any list an earlier call returned, so callers must
        // finish with the previous result before calling again.
        matchGroups.clear();
        groupIndex = 0;
        while (groupIndex < 8) {
            neighbourMatched[groupIndex] = false;
            ++groupIndex;
        }

        // groupCount always equals matchGroups.size before a group is added, so get(groupCount)
        // returns the group just created.
        groupCount = 0;
        boardWidth = world.columns2;
        boardHeight = world.rows2;

        // The window's top-left corner stays at least one row and one column inside the bottom and
        // right edges, so all four tiles are on the board.
        colIndex = 0;
        while (colIndex < boardHeight - 1) {
            colIndex3 = 0;
            while (colIndex3 < boardWidth - 1) {
                // Per-square results are reset here; neighbourMatched is not.
                extraTileA = null;
                extraTileB = null;
                neighbourCount = 0;

                // A is top-left, C top-right, D bottom-left and B bottom-right of the 2x2 window.
                boardGemA = world.grid.get(colIndex).get(colIndex3);
                boardGemC = world.grid.get(colIndex).get(colIndex3 + 1);
                boardGemD = world.grid.get(colIndex + 1).get(colIndex3);
                boardGemB = world.grid.get(colIndex + 1).get(colIndex3 + 1);

                // Breaking out of this block abandons the square after colIndex3 has been bumped;
                // the loop step below still adds its one column.
                checkSquare:
                {
                    // Square tiles must still be available, meaning not already taken by a group
                    // in this call; neighbour tiles are tested only for matchable and colour.
                    if (boardGemA.available && boardGemC.available && boardGemD.available && boardGemB.available
                            && boardGemA.matchable && boardGemC.matchable && boardGemD.matchable && boardGemB.matchable) {
                        if (boardGemA.color == boardGemC.color && boardGemA.color == boardGemD.color && boardGemA.color == boardGemB.color) {

                            // right side
                            if (colIndex3 + 2 < boardWidth) {
                                // neighbourTiles[0] sits in the square's top row and
                                // neighbourTiles[1] in its bottom row, both one column past the
                                // square.
                                neighbourTiles[0] = world.grid.get(colIndex).get(colIndex3 + 2);
                                neighbourTiles[1] = world.grid.get(colIndex + 1).get(colIndex3 + 2);

                                if (neighbourTiles[0].matchable && boardGemA.color == neighbourTiles[0].color) {
                                    neighbourMatched[0] = true;
                                    extraTileA = neighbourTiles[0];
                                    // A matching tile one column further makes four in a row
                                    // across columns colIndex3 to colIndex3 + 3, so the square is
                                    // dropped. The bump of 3 plus the loop step moves the next
                                    // window 4 columns on, e.g. from 1 to 5.
                                    if (colIndex3 + 3 < boardWidth) {
                                        farTile = world.grid.get(colIndex).get(colIndex3 + 3);
                                        if (farTile.matchable && boardGemA.color == farTile.color) {
                                            colIndex3 += 3;
                                            break checkSquare;
                                        }
                                    }
                                } else {
                                    neighbourMatched[0] = false;
                                }

                                if (neighbourTiles[1].matchable && boardGemA.color == neighbourTiles[1].color) {
                                    neighbourMatched[1] = true;
                                    extraTileB = neighbourTiles[1];
                                    if (colIndex3 + 3 < boardWidth) {
                                        farTile = world.grid.get(colIndex + 1).get(colIndex3 + 3);
                                        if (farTile.matchable && boardGemA.color == farTile.color) {
                                            colIndex3 += 3;
                                            break checkSquare;
                                        }
                                    }
                                } else {
                                    neighbourMatched[1] = false;
                                }

                                // After the right side, both run flags simply record whether that
                                // side matched.
                                if (!neighbourMatched[0] && !neighbourMatched[1]) {
                                    hasHorizontalRun = false;
                                    hasVerticalRun = false;
                                } else {
                                    ++neighbourCount;
                                    hasHorizontalRun = true;
                                    hasVerticalRun = true;
                                }
                            } else {
                                hasHorizontalRun = false;
                                hasVerticalRun = false;
                            }

                            // lower side
                            if (colIndex + 2 < boardHeight) {
                                // neighbourTiles[2] is below the square's right column and
                                // neighbourTiles[3] below its left column.
                                neighbourTiles[2] = world.grid.get(colIndex + 2).get(colIndex3 + 1);
                                neighbourTiles[3] = world.grid.get(colIndex + 2).get(colIndex3);

                                if (neighbourTiles[2].matchable && boardGemA.color == neighbourTiles[2].color) {
                                    neighbourMatched[2] = true;
                                    extraTileA = neighbourTiles[2];
                                    // A further match one row down gives four in a column; the
                                    // square is dropped and the next window moves two columns on.
                                    if (colIndex + 3 < boardHeight) {
                                        farTile = world.grid.get(colIndex + 3).get(colIndex3 + 1);
                                        if (farTile.matchable && boardGemA.color == farTile.color) {
                                            colIndex3 += 1;
                                            break checkSquare;
                                        }
                                    }
                                } else {
                                    neighbourMatched[2] = false;
                                }

                                if (neighbourTiles[3].matchable && boardGemA.color == neighbourTiles[3].color) {
                                    neighbourMatched[3] = true;
                                    extraTileB = neighbourTiles[3];
                                    if (colIndex + 3 < boardHeight) {
                                        farTile = world.grid.get(colIndex + 3).get(colIndex3);
                                        if (farTile.matchable && boardGemA.color == farTile.color) {
                                            colIndex3 += 1;
                                            break checkSquare;
                                        }
                                    }
                                } else {
                                    neighbourMatched[3] = false;
                                }

                                // After this block, hasHorizontalRun records whether the lower
                                // side matched.
                                if (!neighbourMatched[2] && !neighbourMatched[3]) {
                                    hasHorizontalRun = false;
                                } else {
                                    ++neighbourCount;
                                    // Right and lower sides both matching are adjacent sides, so
                                    // the square is dropped.
                                    if (hasHorizontalRun) {
                                        colIndex3 += 1;
                                        break checkSquare;
                                    }
                                    hasHorizontalRun = true;
                                }
                            } else {
                                hasHorizontalRun = false;
                            }

                            // left side
                            if (colIndex3 - 1 > -1) {
                                // neighbourTiles[4] is left of the bottom row and
                                // neighbourTiles[5] left of the top row.
                                neighbourTiles[4] = world.grid.get(colIndex + 1).get(colIndex3 - 1);
                                neighbourTiles[5] = world.grid.get(colIndex).get(colIndex3 - 1);

                                if (neighbourTiles[4].matchable && boardGemA.color == neighbourTiles[4].color) {
                                    neighbourMatched[4] = true;
                                    extraTileA = neighbourTiles[4];
                                    if (colIndex3 - 2 > -1) {
                                        farTile = world.grid.get(colIndex + 1).get(colIndex3 - 2);
                                        if (farTile.matchable && boardGemA.color == farTile.color) {
                                            colIndex3 += 1;
                                            break checkSquare;
                                        }
                                    }
                                } else {
                                    neighbourMatched[4] = false;
                                }

                                if (neighbourTiles[5].matchable && boardGemA.color == neighbourTiles[5].color) {
                                    neighbourMatched[5] = true;
                                    extraTileB = neighbourTiles[5];
                                    if (colIndex3 - 2 > -1) {
                                        farTile = world.grid.get(colIndex).get(colIndex3 - 2);
                                        if (farTile.matchable && boardGemA.color == farTile.color) {
                                            colIndex3 += 1;
                                            break checkSquare;
                                        }
                                    }
                                } else {
                                    neighbourMatched[5] = false;
                                }

                                if (!neighbourMatched[4] && !neighbourMatched[5]) {
                                    hasHorizontalRun = false;
                                } else {
                                    // With a second side counted, pairs 0 and 5 or pairs 1 and 4
                                    // continue one square row on both sides into four in a row
                                    // (colIndex3 - 1 to colIndex3 + 2), so the square is dropped
                                    // and the next window moves three columns on.
                                    if (++neighbourCount > 1) {
                                        if (neighbourMatched[0] && neighbourMatched[5]) {
                                            colIndex3 += 2;
                                            break checkSquare;
                                        }
                                        if (neighbourMatched[1] && neighbourMatched[4]) {
                                            colIndex3 += 2;
                                            break checkSquare;
                                        }
                                    }
                                    // Lower and left sides both matching are adjacent, so the
                                    // square is dropped.
                                    if (hasHorizontalRun) {
                                        colIndex3 += 1;
                                        break checkSquare;
                                    }
                                    hasHorizontalRun = true;
                                }
                            } else {
                                hasHorizontalRun = false;
                            }

                            // upper side
                            if (colIndex - 1 > -1) {
                                // neighbourTiles[6] is above the square's left column and
                                // neighbourTiles[7] above its right column.
                                neighbourTiles[6] = world.grid.get(colIndex - 1).get(colIndex3);
                                neighbourTiles[7] = world.grid.get(colIndex - 1).get(colIndex3 + 1);

                                if (neighbourTiles[6].matchable && boardGemA.color == neighbourTiles[6].color) {
                                    neighbourMatched[6] = true;
                                    extraTileA = neighbourTiles[6];
                                    if (colIndex - 2 > -1) {
                                        farTile = world.grid.get(colIndex - 2).get(colIndex3);
                                        if (farTile.matchable && boardGemA.color == farTile.color) {
                                            colIndex3 += 1;
                                            break checkSquare;
                                        }
                                    }
                                } else {
                                    neighbourMatched[6] = false;
                                }

                                if (neighbourTiles[7].matchable && boardGemA.color == neighbourTiles[7].color) {
                                    neighbourMatched[7] = true;
                                    extraTileB = neighbourTiles[7];
                                    if (colIndex - 2 > -1) {
                                        farTile = world.grid.get(colIndex - 2).get(colIndex3 + 1);
                                        if (farTile.matchable && boardGemA.color == farTile.color) {
                                            colIndex3 += 1;
                                            break checkSquare;
                                        }
                                    }
                                } else {
                                    neighbourMatched[7] = false;
                                }

                                if (neighbourMatched[6] || neighbourMatched[7]) {
                                    if (++neighbourCount > 1) {
                                        // Pairs 2 and 7 make column colIndex3 + 1 four tall (rows
                                        // colIndex - 1 to colIndex + 2); pairs 3 and 6 do the same
                                        // for column colIndex3.
                                        if (neighbourMatched[2] && neighbourMatched[7]) {
                                            colIndex3 += 1;
                                            break checkSquare;
                                        }
                                        if (neighbourMatched[3] && neighbourMatched[6]) {
                                            colIndex3 += 1;
                                            break checkSquare;
                                        }
                                    }
                                    // Left and upper sides both matching are adjacent, so the
                                    // square is dropped.
                                    if (hasHorizontalRun) {
                                        colIndex3 += 1;
                                        break checkSquare;
                                    }
                                    // hasVerticalRun can be true here only from a right-side
                                    // match, so this rejects right-plus-upper.
                                    if (hasVerticalRun) {
                                        colIndex3 += 2;
                                        break checkSquare;
                                    }
                                }
                            }

                            // A bare square becomes a four-tile group. Marking its tiles
                            // unavailable keeps overlapping windows, in this row or the next, from
                            // using them again. The bump plus the loop step moves the next window
                            // two columns on, past the square.
                            if (neighbourCount == 0) {
                                boardGemA.available = false;
                                boardGemC.available = false;
                                boardGemD.available = false;
                                boardGemB.available = false;
                                matchGroups.add(new Array<ActorSpriteView>());
                                matchGroups.get(groupCount).add(boardGemA);
                                matchGroups.get(groupCount).add(boardGemC);
                                matchGroups.get(groupCount).add(boardGemD);
                                matchGroups.get(groupCount).add(boardGemB);

                                groupCount += 1;
                                colIndex3 += 1;
                            } else if (neighbourCount == 1) {
                                boardGemA.available = false;
                                boardGemC.available = false;
                                boardGemD.available = false;
                                boardGemB.available = false;
                                matchGroups.add(new Array<ActorSpriteView>());
                                matchGroups.get(groupCount).add(boardGemA);
                                matchGroups.get(groupCount).add(boardGemC);
                                matchGroups.get(groupCount).add(boardGemD);
                                matchGroups.get(groupCount).add(boardGemB);

                                if (extraTileA != null) {
                                    extraTileA.available = false;
                                    matchGroups.get(groupCount).add(extraTileA);
                                }

                                if (extraTileB != null) {
                                    extraTileB.available = false;
                                    matchGroups.get(groupCount).add(extraTileB);
                                }

                                groupCount += 1;
                                colIndex3 += 1;
                            } else if (neighbourCount == 2) {

                                if (neighbourMatched[0] && neighbourMatched[4]) {
                                    extraTileA = neighbourTiles[0];
                                    extraTileB = neighbourTiles[4];
                                } else if (neighbourMatched[1] && neighbourMatched[5]) {
                                    extraTileA = neighbourTiles[1];
                                    extraTileB = neighbourTiles[5];
                                } else if (neighbourMatched[2] && neighbourMatched[6]) {
                                    extraTileA = neighbourTiles[2];
                                    extraTileB = neighbourTiles[6];
                                } else if (neighbourMatched[3] && neighbourMatched[7]) {
                                    extraTileA = neighbourTiles[3];
                                    extraTileB = neighbourTiles[7];
                                }

                                boardGemA.available = false;
                                boardGemC.available = false;
                                boardGemD.available = false;
                                boardGemB.available = false;
                                extraTileA.available = false;
                                extraTileB.available = false;
                                matchGroups.add(new Array<ActorSpriteView>());
                                matchGroups.get(groupCount).add(boardGemA);
                                matchGroups.get(groupCount).add(boardGemC);
                                matchGroups.get(groupCount).add(boardGemD);
                                matchGroups.get(groupCount).add(boardGemB);
                                matchGroups.get(groupCount).add(extraTileA);
                                matchGroups.get(groupCount).add(extraTileB);

                                groupCount += 1;
                                colIndex3 += 1;
                            }
                        }
                    }
                }
                // Loop step; together with the one-column bump in each branch above, an accepted
                // square advances the window by two columns.
                colIndex3++;
            }
            colIndex++;
        }

        // Returns the shared list, holding one entry per group in scan order: top to bottom, then
        // left to right.
        return matchGroups;
    }

    /*
     * Finds runs of three or more matching cells on the board held by World bb22, and plays a
     * ring-shaped blast outward from one cell. horizontal and vertical read bb22.grid by row, then
     * column. Each run is built as its own Array of ActorSpriteView cells. A run start is skipped when
     * its first three cells already belong to a listD group of five or more. spawnParts visits every
     * other board cell ring by ring around a source. For each cell, its Token type and cell state
     * decide whether to delay it, queue it on BasicAssetManager.transEngine or spawn a pooled effect.
     * All working state is static and shared, so calls must not overlap, and bb22 must be set before
     * any call.
     *
     * Finds horizontal/vertical match groups in the board and propagates blast/break animations
     * outward from a source cell.
     */

    protected static Array<ActorSpriteView> listA = new Array<>();
    /**
     * Result of horizontal, holding one inner Array per run in row-then-column scan order. It is
     * cleared at the start of each call, so a reference kept by a caller is overwritten by the
     * next scan.
     */
    protected static Array<Array<ActorSpriteView>> listB = new Array<>();
    /**
     * Result of vertical, holding one inner Array per run in column-then-row scan order. It is
     * cleared and refilled by every call, the same way as listB.
     */
    protected static Array<Array<ActorSpriteView>> listC = new Array<>();
    protected static boolean[] matchArr;
    protected static boolean[] gemFlags;
    protected static float storedFloat;
    /**
     * Delay given to each cell hit by spawnParts. It is reset to 0 per call and raised by 0.025
     * before each ring, so ring n uses 0.025 * n.
     */
    static float startTime;
    /**
     * Board width and height, copied from bb22.columns2 and bb22.rows2 at the start of each scan.
     */
    static int amountX, amountY;
    /**
     * Board width and height, copied by spawnParts for its edge and bounds tests.
     */
    static int spawnColumns, spawnRows;
    /**
     * Scan cursors shared by horizontal and vertical. Both methods also move them forward from
     * inside their loops to jump past a finished run.
     *
     * In findMatchGroups this holds the row of the 2x2 window's top edge and runs from 0 to
     * boardHeight - 2.
     */
    static int colIndex;
    /**
     * Asset set used by most effects spawned in spawnParts; the state-505 effects use bb22.assets
     * instead. It must be assigned before spawnParts runs.
     */
    protected static Assets effectAssets;
    /**
     * temp, temp2 and temp3 hold the three-cell window under test. nextCell is the candidate that
     * would extend a run, and hitTile is the cell being handled in spawnParts.
     */
    static ActorSpriteView temp, temp2, temp3, nextCell, hitTile;
    /**
     * Member of a listD group, compared by identity against the current window.
     */
    protected static ActorSpriteView checkedCell;
    /**
     * Token at the same row and column as hitTile, read from the second grid passed to spawnParts.
     */
    static Unit tk1;
    /**
     * bonusAmount is the index of the run being filled and ends equal to the run count.
     * bonusAmount2 is that run's length, starting at 3. grade1 to grade4 are the low-column,
     * high-column, low-row and high-row bounds of the current ring.
     */
    static int listSize, groupSize, groupIndex, bonusAmount, totalMatches, gemSize, gemIndex, grade1, grade2, grade3, grade4, bonusAmount2, particleIndex;
    /**
     * Most recently obtained pooled effect, reused as the holder for every effect that spawnParts
     * starts.
     */
    static BaseEffect final_explosion;

    /**
     * Collects every horizontal run of three or more adjacent drawable cells with equal layer2.
     * For example, a row with layer2 values A A A A B B B matches at column 0 and grows to columns
     * 0 to 3. The cursor then jumps to column 4, and columns 4 to 6 form a second run. A row
     * narrower than three columns yields nothing, because amountX - 2 is then at most 0.
     */
    protected static Array<Array<ActorSpriteView>> horizontal() {
        // Clearing reuses the same list objects, so the previous result is lost.
        listB.clear();
        // Always equals listB.size just before a new run is added, so listB.get(bonusAmount)
        // addresses the run being built.
        bonusAmount = 0;
        amountX = world.columns2;
        amountY = world.rows2;
        for (rowIndex = 0; rowIndex < amountY; rowIndex++) {
            // Stops at amountX - 3 so that colIndex + 2 stays inside the row.
            for (colIndex = 0; colIndex < amountX - 2; colIndex++) {
                nextCell = null;
                // Every candidate run starts with length three.
                bonusAmount2 = 3;
                temp = world.grid.get(rowIndex).get(colIndex);
                temp2 = world.grid.get(rowIndex).get(colIndex + 1);
                temp3 = world.grid.get(rowIndex).get(colIndex + 2);
                boolean end = false;
                if (temp.drawable && temp2.drawable && temp3.drawable) {
                    // All later cells are compared against temp's layer2, so a run never mixes
                    // values. Colour specials (layer2 6), as blockers (7), make no run: a line of
                    // them clears nothing, and the scan would find it again every pass.
                    if (temp.color < 6 && temp.color == temp2.color && temp.color == temp3.color) {
                        groupSize = matchGroups.size;
                        for (groupIndex = 0; groupIndex < groupSize; groupIndex++) {
                            gemSize = matchGroups.get(groupIndex).size;
                            // Only listD groups of five or more can suppress a window; smaller
                            // groups are passed over.
                            if (gemSize > 4) {
                                for (gemIndex = 0; gemIndex < gemSize; gemIndex++) {
                                    checkedCell = matchGroups.get(groupIndex).get(gemIndex);
                                    if (checkedCell == temp || checkedCell == temp2 || checkedCell == temp3) {
                                        // With bonusAmount2 still 3, this puts the cursor on the
                                        // window's third cell, colIndex + 2. The loop increment
                                        // then resumes scanning just past the window.
                                        colIndex = (colIndex + bonusAmount2) - 1;
                                        end = true;
                                        break;
                                    }
                                }
                            }
                            if (end)
                                break;
                        }
                        if (!end) {
                            listB.add(new Array<ActorSpriteView>());
                            listB.get(bonusAmount).add(temp);
                            listB.get(bonusAmount).add(temp2);
                            listB.get(bonusAmount).add(temp3);
                            // Grows the run one cell to the right per pass while the next cell is
                            // drawable and has the same layer2. bonusAmount2 counts the run's
                            // length.
                            while (true) {
                                nextCell = null;
                                // Past the row's end nextCell stays null, which closes the run.
                                if (colIndex + bonusAmount2 < amountX) {
                                    nextCell = world.grid.get(rowIndex).get(colIndex + bonusAmount2);
                                    if (nextCell.drawable && temp.color == nextCell.color) {
                                        listB.get(bonusAmount).add(nextCell);
                                        bonusAmount2++;
                                    }
                                }
                                // The run closes when the row has ended, when the next cell has
                                // another layer2, or when it has the same layer2 but is not
                                // drawable. A matching cell triggers none of these, so the next
                                // cell is tried.
                                if (nextCell == null)
                                    break;
                                if (nextCell.color != temp.color)
                                    break;
                                if (!nextCell.drawable)
                                    break;
                            }
                            // Moves on to a fresh index for the next run.
                            bonusAmount++;
                            // Puts the cursor on the run's last cell so the increment lands on the
                            // first cell after it. For a run of four starting at column 1: 1 + 4 -
                            // 1 = 4, and scanning resumes at column 5. Cells inside a found run
                            // never start another window.
                            colIndex = (colIndex + bonusAmount2) - 1;
                        }
                    }
                }
            }
        }
        // The static listB itself is returned, not a copy.
        return listB;
    }

    /**
     * Does the same as horizontal, but down each column, collecting vertical runs into listC. It
     * uses the same listD rule and cursor jumps. It shares every counter with horizontal, and
     * after it returns, bonusAmount equals listC.size.
     */
    protected static Array<Array<ActorSpriteView>> vertical() {
        listC.clear();
        bonusAmount = 0;
        amountX = world.columns2;
        amountY = world.rows2;
        for (colIndex = 0; colIndex < amountX; colIndex++) {
            // Stops at amountY - 3 so that rowIndex + 2 stays inside the column.
            for (rowIndex = 0; rowIndex < amountY - 2; rowIndex++) {
                bonusAmount2 = 3;
                nextCell = null;
                // grid is indexed by row first, so here the column is fixed and the row varies.
                temp = world.grid.get(rowIndex).get(colIndex);
                temp2 = world.grid.get(rowIndex + 1).get(colIndex);
                temp3 = world.grid.get(rowIndex + 2).get(colIndex);
                boolean end = false;
                if (temp.drawable && temp2.drawable && temp3.drawable) {
                    if (temp.color < 6 && temp.color == temp2.color && temp.color == temp3.color) {
                        groupSize = matchGroups.size;
                        for (groupIndex = 0; groupIndex < groupSize; groupIndex++) {
                            gemSize = matchGroups.get(groupIndex).size;
                            // As in horizontal, only listD groups of more than four cells can
                            // suppress a vertical window.
                            if (gemSize > 4) {
                                for (gemIndex = 0; gemIndex < gemSize; gemIndex++) {
                                    checkedCell = matchGroups.get(groupIndex).get(gemIndex);
                                    if (checkedCell == temp || checkedCell == temp2 || checkedCell == temp3) {
                                        // Moves the cursor to the window's third row so the
                                        // increment resumes just below the window.
                                        rowIndex = (rowIndex + bonusAmount2) - 1;
                                        end = true;
                                        break;
                                    }
                                }
                            }
                            if (end)
                                break;
                        }
                        if (!end) {
                            listC.add(new Array<ActorSpriteView>());
                            listC.get(bonusAmount).add(temp);
                            listC.get(bonusAmount).add(temp2);
                            listC.get(bonusAmount).add(temp3);
                            // Grows the run downward through increasing row indexes while cells
                            // stay drawable with temp's layer2.
                            while (true) {
                                nextCell = null;
                                // Past the last row nextCell stays null and the run closes.
                                if (rowIndex + bonusAmount2 < amountY) {
                                    nextCell = world.grid.get(rowIndex + bonusAmount2).get(colIndex);
                                    if (nextCell.drawable && temp.color == nextCell.color) {
                                        listC.get(bonusAmount).add(nextCell);
                                        bonusAmount2++;
                                    }
                                }
                                // The run closes on the column's end, a different layer2, or a
                                // matching but non-drawable cell.
                                if (nextCell == null)
                                    break;
                                if (nextCell.color != temp.color)
                                    break;
                                if (!nextCell.drawable)
                                    break;
                            }
                            bonusAmount++;
                            // For example, a run of three at row 0 leaves rowIndex at 2, and
                            // scanning resumes at row 3.
                            rowIndex = (rowIndex + bonusAmount2) - 1;
                        }
                    }
                }
            }
        }
        for (int z = 0; z < listC.size; z++) {
        }
        // The static listC itself is returned.
        return listC;
    }

    /**
     * Starts a typed effect at source, then visits every other board cell in square rings of
     * growing radius around it. Each ring uses a delay 0.025 larger than the one before. bonusList
     * and bonusList2 must be grids of cells and tokens, indexed row first, with the board's shape.
     * The source cell, at radius 0, is never visited. Rings keep going until all four board edges
     * are reached, so each other cell is visited exactly once, on the ring matching its distance.
     */
    protected static void spawnParts(Array<Array<ActorSpriteView>> bonusList, Array<Array<Unit>> bonusList2, ActorSpriteView source) {
        spawnColumns = world.columns2;
        spawnRows = world.rows2;
        // Reset so that each call's delays start from zero.
        startTime = 0;

        int col = source.column;
        int row = source.row;
        // range is the ring's radius: the larger of a cell's row and column distance from the
        // source.
        int range = 1;
        boolean g1, g2, g3, g4; // left, right, down, up
        g1 = g2 = g3 = g4 = false;

        // Keeps obtaining from bb22.effectPool until an effect whose inUse is false comes back.
        final_explosion = world.effectPool.obtain();
        while (final_explosion.active) {
            final_explosion = world.effectPool.obtain();
        }
        // The source effect gets delay 0, so it starts before any ring.
        final_explosion.initWave(source.position.x, source.position.y, 0, world.assets, world, source, 14);
        // The source effect goes to activeShots, while every per-cell effect below goes to
        // activeEffects.
        world.activeShots.add(final_explosion);

        // One pass per ring, until all four side flags are set. On an 8 by 8 board with the source
        // at column 3, row 2, the flags set at range 3 (low column), 4 (high column, 3 + 4 = 7), 2
        // (low row) and 5 (high row, 2 + 5 = 7). So rings 1 to 5 run, and the last one uses a
        // startTime of 0.125.
        while (!g1 || !g2 || !g3 || !g4) {
            // Raised before the ring is handled, so ring 1 already gets 0.025.
            startTime += 0.025f;
            // Bounds may fall off the board; each visited cell is checked against the board below.
            grade1 = col - range;
            grade2 = col + range;
            grade3 = row - range;
            grade4 = row + range;

            // Using <= 0 and >= size - 1 sets a flag on the pass whose ring touches that edge.
            // That pass still runs in full before the loop test ends it.
            if (grade1 <= 0) {
                g1 = true;
            }
            if (grade2 >= spawnColumns - 1) {
                g2 = true;
            }
            if (grade3 <= 0) {
                g3 = true;
            }
            if (grade4 >= spawnRows - 1) {
                g4 = true;
            }
            // SPAWN UP AND DOWN
            for (; grade1 <= grade2; grade1++) {
                // This pass covers the full low-row and high-row sides of the ring, corners
                // included, column by column. Columns off the board are skipped.
                if(grade1 > -1 && grade1<spawnColumns) {
                    // Row grade3 is handled only while it is still on the board; once it goes
                    // negative, only the opposite row remains.
                    if(grade3>-1) {
                        // Both grids are read at the same row and column, so hitTile and tk1
                        // describe one cell.
                        hitTile = bonusList.get(grade3).get(grade1);
                        tk1 = bonusList2.get(grade3).get(grade1);
                        // The Token type picks the reaction; types not listed leave the cell
                        // untouched.
                        switch(tk1.state) {
                            case 100: {
                                // A type-100 token records the hit with the ring's delay, whether
                                // or not it is selected.
                                tk1.scheduleBreak(startTime);
                                // A selected token only delays its cell; an unselected one reacts
                                // according to the cell's state.
                                if(!tk1.blocking) {
                                    switch(hitTile.state) {
                                        case 100: {
                                            // A state-100 cell that is attached gets no reaction
                                            // here.
                                            if(!hitTile.attached) {
                                                // Starts a transition to 209 with the ring's delay
                                                // and delays the cell. It then spawns one pooled
                                                // effect on it, since the particle loop runs exactly
                                                // once.
                                                hitTile.beginTransition(startTime, 209, false);
                                                hitTile.applyDelay(startTime);
                                                // SPAWN PARTICLES USING EFFECTPOOL
                                                for(particleIndex=0; particleIndex<1; particleIndex++) {
                                                    final_explosion = world.effectPool.obtain();
                                                    while(final_explosion.active) {
                                                        final_explosion = world.effectPool.obtain();
                                                    }
                                                    // The effect is given the ring's startTime, the same
                                                    // delay its cell received.
                                                    final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, effectAssets, world, hitTile, false, false);
                                                    world.activeEffects.add(final_explosion);
                                                }
                                            }
                                            break;
                                        }
                                        case 400: {
                                            // Unless the world is boosted, a state-400, 401 or 502
                                            // hit resets the shake and clears bb22.active. The
                                            // cell is queued on transEngine either way.
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 401: {
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 502: {
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 402: {
                                            // State 402 reacts like 400, except when the hit cell
                                            // is source itself.
                                            if(hitTile != source) {
                                                if(!world.boosted) {
                                                    world.resetShake();
                                                    world.active = false;
                                                }
                                                BoardLogic.pendingTiles.add(hitTile);
                                            }
                                            break;
                                        }
                                        case 505: {
                                            // State 505 is delayed and gets an effect built from
                                            // bb22.assets rather than effectAssets.
                                            hitTile.applyDelay(startTime);
                                            // SPAWN PARTICLES
                                            final_explosion = world.effectPool.obtain();
                                            while(final_explosion.active) {
                                                final_explosion = world.effectPool.obtain();
                                            }
                                            final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, world.assets, world, hitTile,false,false);
                                            world.activeEffects.add(final_explosion);
                                            break;
                                        }
                                    }
                                } else {
                                    // Selected tokens keep their cell in the wave's timing without
                                    // any state reaction.
                                    hitTile.applyDelay(startTime);
                                }
                                break;
                            }
                            case 104: {
                                // Type 104 is delayed and gets an effect whose last argument is
                                // true, unlike every other per-cell effect.
                                hitTile.applyDelay(startTime);
                                // SPAWN PARTICLES
                                final_explosion = world.effectPool.obtain();
                                while(final_explosion.active) {
                                    final_explosion = world.effectPool.obtain();
                                }
                                final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, effectAssets, world, hitTile,false,true);
                                world.activeEffects.add(final_explosion);
                                break;
                            }
                            case 103: {
                                // Types 103 and 101 are only delayed.
                                hitTile.applyDelay(startTime);
                                break;
                            }
                            case 101: {
                                hitTile.applyDelay(startTime);
                                break;
                            }
                            case 107: {
                                // Type 107 is delayed only when its cell's fromEdge is set;
                                // otherwise it is left alone.
                                if(hitTile.fromEdge) {
                                    hitTile.applyDelay(startTime);
                                }
                                break;
                            }
                        }
                    }
                    // Row grade4 is the opposite ring side. The per-cell handling is written out
                    // four times, so a change to how a cell reacts must be made in every copy.
                    if(grade4<spawnRows) {
                        hitTile = bonusList.get(grade4).get(grade1);
                        tk1 = bonusList2.get(grade4).get(grade1);
                        switch(tk1.state) {
                            case 100: {
                                tk1.scheduleBreak(startTime);
                                if(!tk1.blocking) {
                                    switch(hitTile.state) {
                                        case 100: {
                                            if(!hitTile.attached) {
                                                hitTile.beginTransition(startTime, 209, false);
                                                hitTile.applyDelay(startTime);
                                                // SPAWN PARTICLES USING EFFECTPOOL
                                                for(particleIndex=0; particleIndex<1; particleIndex++) {
                                                    final_explosion = world.effectPool.obtain();
                                                    while(final_explosion.active) {
                                                        final_explosion = world.effectPool.obtain();
                                                    }
                                                    final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, effectAssets, world, hitTile,false,false);
                                                    world.activeEffects.add(final_explosion);
                                                }
                                            }
                                            break;
                                        }
                                        case 400: {
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 401: {
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 502: {
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 402: {
                                            if(hitTile != source) {
                                                if(!world.boosted) {
                                                    world.resetShake();
                                                    world.active = false;
                                                }
                                                BoardLogic.pendingTiles.add(hitTile);
                                            }
                                            break;
                                        }
                                        case 505: {
                                            hitTile.applyDelay(startTime);
                                            // SPAWN PARTICLES
                                            final_explosion = world.effectPool.obtain();
                                            while(final_explosion.active) {
                                                final_explosion = world.effectPool.obtain();
                                            }
                                            final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, world.assets, world, hitTile,false,false);
                                            world.activeEffects.add(final_explosion);
                                            break;
                                        }
                                    }
                                } else {
                                    hitTile.applyDelay(startTime);
                                }
                                break;
                            }
                            case 104: {
                                hitTile.applyDelay(startTime);
                                // SPAWN PARTICLES
                                final_explosion = world.effectPool.obtain();
                                while(final_explosion.active) {
                                    final_explosion = world.effectPool.obtain();
                                }
                                final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, effectAssets, world, hitTile,false,true);
                                world.activeEffects.add(final_explosion);
                                break;
                            }
                            case 103: {
                                hitTile.applyDelay(startTime);
                                break;
                            }
                            case 101: {
                                hitTile.applyDelay(startTime);
                                break;
                            }
                            case 107: {
                                if(hitTile.fromEdge) {
                                    hitTile.applyDelay(startTime);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // grade1 was advanced by the loop above, so all bounds are recomputed. The rows are
            // narrowed by one at each end because the corner cells were already visited with the
            // top and bottom sides.
            grade1 = col - range;
            grade2 = col + range;
            grade3 = row - range + 1;
            grade4 = row + range - 1;
            // SPAWN LEFT AND RIGHT
            for(; grade3<=grade4; grade3++) {
                if(grade3 > -1 && grade3<spawnRows) {
                    // Column grade1 is handled only while it is on the board.
                    if(grade1>-1) {
                        hitTile = bonusList.get(grade3).get(grade1);
                        tk1 = bonusList2.get(grade3).get(grade1);
                        // The same type and state rules as the row pass apply to this side cell.
                        switch(tk1.state) {
                            case 100: {
                                tk1.scheduleBreak(startTime);
                                if(!tk1.blocking) {
                                    switch(hitTile.state) {
                                        case 100: {
                                            if(!hitTile.attached) {
                                                hitTile.beginTransition(startTime, 209, false);
                                                hitTile.applyDelay(startTime);
                                                // SPAWN PARTICLES USING EFFECTPOOL
                                                for(particleIndex=0; particleIndex<1; particleIndex++) {
                                                    final_explosion = world.effectPool.obtain();
                                                    while(final_explosion.active) {
                                                        final_explosion = world.effectPool.obtain();
                                                    }
                                                    final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, effectAssets, world, hitTile,false,false);
                                                    world.activeEffects.add(final_explosion);
                                                }
                                            }
                                            break;
                                        }
                                        case 400: {
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 401: {
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 502: {
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 402: {
                                            if(hitTile != source) {
                                                if(!world.boosted) {
                                                    world.resetShake();
                                                    world.active = false;
                                                }
                                                BoardLogic.pendingTiles.add(hitTile);
                                            }
                                            break;
                                        }
                                        case 505: {
                                            hitTile.applyDelay(startTime);
                                            // SPAWN PARTICLES
                                            final_explosion = world.effectPool.obtain();
                                            while(final_explosion.active) {
                                                final_explosion = world.effectPool.obtain();
                                            }
                                            final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, world.assets, world, hitTile,false,false);
                                            world.activeEffects.add(final_explosion);
                                            break;
                                        }
                                    }
                                } else {
                                    hitTile.applyDelay(startTime);
                                }
                                break;
                            }
                            case 104: {
                                hitTile.applyDelay(startTime);
                                // SPAWN PARTICLES
                                final_explosion = world.effectPool.obtain();
                                while(final_explosion.active) {
                                    final_explosion = world.effectPool.obtain();
                                }
                                final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, effectAssets, world, hitTile,false,true);
                                world.activeEffects.add(final_explosion);
                                break;
                            }
                            case 103: {
                                hitTile.applyDelay(startTime);
                                break;
                            }
                            case 101: {
                                hitTile.applyDelay(startTime);
                                break;
                            }
                            case 107: {
                                if(hitTile.fromEdge) {
                                    hitTile.applyDelay(startTime);
                                }
                                break;
                            }
                        }
                    }
                    // Column grade2 is the opposite side, handled only while it is inside the
                    // board's width.
                    if(grade2<spawnColumns) {
                        hitTile = bonusList.get(grade3).get(grade2);
                        tk1 = bonusList2.get(grade3).get(grade2);
                        // Again the same rules; this copy must stay in step with the other three.
                        switch(tk1.state) {
                            case 100: {
                                tk1.scheduleBreak(startTime);
                                if(!tk1.blocking) {
                                    switch(hitTile.state) {
                                        case 100: {
                                            if(!hitTile.attached) {
                                                hitTile.beginTransition(startTime, 209, false);
                                                hitTile.applyDelay(startTime);
                                                // SPAWN PARTICLES USING EFFECTPOOL
                                                for(particleIndex=0; particleIndex<1; particleIndex++) {
                                                    final_explosion = world.effectPool.obtain();
                                                    while(final_explosion.active) {
                                                        final_explosion = world.effectPool.obtain();
                                                    }
                                                    final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, effectAssets, world, hitTile,false,false);
                                                    world.activeEffects.add(final_explosion);
                                                }
                                            }
                                            break;
                                        }
                                        case 400: {
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 401: {
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 502: {
                                            if(!world.boosted) {
                                                world.resetShake();
                                                world.active = false;
                                            }
                                            BoardLogic.pendingTiles.add(hitTile);
                                            break;
                                        }
                                        case 402: {
                                            if(hitTile != source) {
                                                if(!world.boosted) {
                                                    world.resetShake();
                                                    world.active = false;
                                                }
                                                BoardLogic.pendingTiles.add(hitTile);
                                            }
                                            break;
                                        }
                                        case 505: {
                                            hitTile.applyDelay(startTime);
                                            // SPAWN PARTICLES
                                            final_explosion = world.effectPool.obtain();
                                            while(final_explosion.active) {
                                                final_explosion = world.effectPool.obtain();
                                            }
                                            final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, world.assets, world, hitTile,false,false);
                                            world.activeEffects.add(final_explosion);
                                            break;
                                        }
                                    }
                                } else {
                                    hitTile.applyDelay(startTime);
                                }
                                break;
                            }
                            case 104: {
                                hitTile.applyDelay(startTime);
                                // SPAWN PARTICLES
                                final_explosion = world.effectPool.obtain();
                                while(final_explosion.active) {
                                    final_explosion = world.effectPool.obtain();
                                }
                                final_explosion.initGlow(hitTile.position.x, hitTile.position.y, startTime, effectAssets, world, hitTile,false,true);
                                world.activeEffects.add(final_explosion);
                                break;
                            }
                            case 103: {
                                hitTile.applyDelay(startTime);
                                break;
                            }
                            case 101: {
                                hitTile.applyDelay(startTime);
                                break;
                            }
                            case 107: {
                                if(hitTile.fromEdge) {
                                    hitTile.applyDelay(startTime);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // The ring widens after its pass, so the next edge tests see the larger bounds.
            range++;
        }
    }

    /*
     * Resolves a line blast on the puzzle grid. Given the piece that set it off, sweepHorizontal hits
     * cells on that piece's row and sweepVertical hits cells in its column. Each hit spreads outward
     * from the trigger cell in both directions with a per-cell delay, so hits and lamp visuals ripple
     * away from the source. Both methods find the trigger cell (from the piece's row and column, or by
     * rounding its position while it moves), spawn a lamp and an arrow indicator there, treat a
     * type-100 trigger cell specially, then walk the grid and act on each cell's type. All working
     * values sit in static fields shared by the two methods; world, spawnContext, cellHeight,
     * cellWidth2, the spawn offsets and blocked are read but never assigned here, so they must be set
     * before either sweep is called.
     *
     * Has no instance state: every member is static, so the fields below hold only the values of the
     * most recent sweep and are overwritten by the next one.
     */

	/**
	 * Column range for sweepVertical, with cntRowStart inclusive and cntRowEnd exclusive; the pair
	 * covers the source column and the neighbouring columns that exist.
	 */
	static int cntRowEnd;
	static int cntRowStart;
	/**
	 * Hit delay for the cell being scanned. It grows by delayStep for every non-source cell
	 * scanned and resets to 0 at the start of each direction.
	 */
	static float elapsedStep;
	/**
	 * True only when a type-100 trigger cell clears the source piece, which needs the piece to be
	 * neither sPending, firesParticles nor frenzied.
	 */
	static boolean hasBlocker;
	static int rowScan;
	static int columnScan;
	/**
	 * Countdown index used to hand landedPieces to world from last to first.
	 */
	static int pendingIndex;
	static FloatingSprite indicator;
	static int counter;
	/**
	 * Passed unchanged to every initFromTarget call as its spawn argument.
	 *
	 * Passed to every effect that spreadToNeighbors initialises.
	 *
	 * Assets of the World most recently passed to initLevel.
	 *
	 * Passed to every effect this class initialises.
	 */
	protected static Assets spawnContext;
	protected static float spawnOffsetX;
	protected static float spawnOffsetY;
	static Unit currentTile2;
	static int originRow;

	/**
	 * Resolves a horizontal line sweep around a trigger piece.
	 *
	 * <p>Spawns lamps and an indicator at the trigger cell, hits the cells on the
	 * source's row to the right and left with a growing delay, then enqueues the
	 * collected pieces into the world.
	 *
	 * @param grid             row-major grid of pieces
	 * @param cells            row-major grid of `Layout2` cells
	 * @param source           the Layout piece that triggered the sweep
	 * @param fxScale          whether the trigger cell itself is hit when its state is positive
	 * @param extraEnabled     passed on to the spawned lamps and indicator
	 */
	protected static void sweepHorizontal(Array<Array<ActorSpriteView>> grid, Array<Array<Unit>> cells, ActorSpriteView source, boolean fxScale, boolean extraEnabled) {

		// The flag and both sounds are set before any grid work, so they occur even when no cell
		// ends up hit.
		world.sweepTriggered = true;

		world.assets.blSound.play(0.8f);
		world.assets.e0Sound.play(0.7f);

		// Pieces collected during the sweep are enqueued at the end
		landedPieces.clear();

		// Grid size and origin are re-read on every call so the clamps and loop bounds below match
		// the current world.
		rowCount 		= world.rows2;
		columnCount 	= world.columns2;
		cellWidth 		= world.elapsed3;
		gridOriginY = world.originY;

		// Determine which row (sourceRow) and column (sourceColumn) the source occupies
		if (source.blinking2 || source.cleared) {
			// If hovering/animating find nearest integer cell
			sourceRow = Math.round((source.position.y - gridOriginY) / cellHeight);
			// Rounds the moving piece to the nearest row, then clamps it into 0..rowCount-1. For
			// example, y 4.6 with origin 1 and cellHeight 1.2 gives round(3.0) = 3; a piece above
			// the grid would otherwise give an index past the last row.
			if(sourceRow < 0) sourceRow = 0; else if (sourceRow >= rowCount) sourceRow = rowCount -1;
			// Same rounding for the column, using cellWidth as the x origin: x 5.2, cellWidth 0.5
			// and cellWidth2 1.0 give round(4.7) = 5, then the value is clamped to
			// 0..columnCount-1.
			sourceColumn = Math.round((source.position.x - cellWidth)  / cellWidth2);
			if(sourceColumn < 0) sourceColumn = 0; else if (sourceColumn >= columnCount) sourceColumn = columnCount -1;
		} else {
			// A resting piece already holds its cell indices, so no rounding is needed.
			sourceRow = source.row;
			sourceColumn = source.column;
		}

		// Reset state holders
		currentTile2 	= cells.get(sourceRow).get(sourceColumn);
		// Reset here because hasBlocker is assigned only inside the type-100 branch; without the
		// reset a value from an earlier sweep would carry over.
		hasBlocker 		= false;
		// Spawn a lamp visual at the triggering cell (signals line start)
		effect = world.effectPool.obtain();
		// Keeps drawing from the pool until it gets a lamp whose visible flag is false, so a lamp
		// still on screen is never re-initialised.
		while (effect.visible) {
			effect = world.effectPool.obtain();
		}
		// The trigger lamp starts with zero offset. The third argument is 0 here and 1 in
		// sweepVertical, matching horizontalFlag and verticalFlag.
		effect.initLegacy(currentTile2.position.x, currentTile2.position.y, 0, 0, spawnContext, extraEnabled);
		effect.horizontalFlag = true;
		world.rightLamps.add(effect);
		indicator = world.arrowPool.obtain();
		// The indicator is shifted right by spawnOffsetX and gets true here; sweepVertical passes
		// false and shifts by spawnOffsetY on y instead.
		indicator.init(currentTile2.position.x + spawnOffsetX, currentTile2.position.y, true, 0, spawnContext, extraEnabled, source.color, world.gameState);
		world.indicators.add(indicator);

		// If the trigger cell is type 100, the source piece may be cleared
		if(currentTile2.state == 100) {
			// The source is cleared only if none of sPending, firesParticles or frenzied is set;
			// with any of them set it survives the type-100 cell.
			if ((!source.sPending && !source.firesParticles) && !source.frenzied)
				hasBlocker = true;
			else
				hasBlocker = false;

			// Clearing sets the piece's state, stops it attacking, drops it from activeUnits and
			// awards 100 points, all before the sweep proceeds.
			if(hasBlocker) {
				source.setState(true, false, true, false, 0);
				source.canAttack = false;
				source.active4 = false;
				activeUnits.removeValue(source, true);
				source.addScore(100, 0);
			}
			// With fxScale set, the trigger cell itself takes an immediate hit (delay 0), but only
			// while its state is above 0.
			if (fxScale) {
				if (currentTile2.coverLevel > 0) currentTile2.scheduleBreak(0f);
			}
		}

		// Sweep right/left across each row; only cells on the source's row are hit
		for (rowScan = 0; rowScan < rowCount; rowScan++) {
			// Reset per-row delay accumulators
			elapsedStep 	= accumOffset 	= 0f;
			// Scan right of the start column
			for (columnScan = sourceColumn + 1; columnScan < columnCount; columnScan++) {
				// Both grids are read at the same indices, so each must have at least rowCount
				// rows and columnCount columns.
				currentTile = grid.get(rowScan) .get(columnScan);
				currentTile2 = cells.get(rowScan).get(columnScan);
				// The source piece is never hit and adds no delay.
				if (currentTile != source) {
					// Every row is scanned, but the position test below keeps only cells within
					// 0.5001 of the source's y, so only its row spawns lamps. Because the delay
					// resets per row, column sourceColumn+k on that row gets k * delayStep, for
					// example 0.075 when k is 3.
					elapsedStep += delayStep;
					// If cell is on the same row as source
					if(Math.abs(currentTile2.position.y - source.position.y) < 0.5001f) {
						// Spawn burst effect, delayed by column distance
						accumOffset += BaseEffect.stepSize;
						// Draws a lamp that is not currently visible, as for the trigger lamp.
						effect = world.effectPool.obtain();
						while (effect.visible) {
							effect = world.effectPool.obtain();
						}
						// The lamp's offset is accumOffset, so the n-th lamp out gets n *
						// Lamp.scaleStep, while the cell's hit below uses elapsedStep.
						effect.initLegacy(currentTile2.position.x, currentTile2.position.y, 0, accumOffset, spawnContext, extraEnabled);
						effect.horizontalFlag = true;
						world.rightLamps.add(effect);

						// If the target cell has type 100, register the hit with its delay
						if(currentTile2.state == 100) {
							// A type-100 cell takes a hit after the delay, and so does its piece.
							currentTile2.hitChain(currentTile, elapsedStep, 201);
						}
						// If type 104, hit the cell and spawn a lamp on its piece
						else if(currentTile2.state == 104) {
							// Type 104 is handled with tag 201, which marks horizontal sweeps;
							// sweepVertical passes 202.
							currentTile2.hitChain(currentTile, elapsedStep, 201);
							// The lamp already spawned is linked to the piece. A second lamp built
							// with initFromTarget at the piece's position then goes to
							// activeEffects rather than rightLamps.
							effect.target = currentTile;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initGlow(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
							world.activeEffects.add(effect);
						}
						// If type 103, register the hit
						else if(currentTile2.state == 103) {
							currentTile2.scheduleBreak(elapsedStep);
						}
						// If type 101, hit the cell and link the lamp to its piece
						else if(currentTile2.state == 101) {
							// Type 101 is hit with the same 201 tag and its lamp is linked to the
							// piece, but no extra lamp is spawned.
							currentTile2.hitLock(currentTile,elapsedStep,201);
							effect.target = currentTile;
						}
						// If type 107, activate the flagged neighbour
						else if(currentTile2.state == 107) {
							// The result of findFlaggedNeighbor is used with no null check, so a
							// type-107 cell must always have a flagged neighbour when hit.
							currentTile2.findBossRoot().hitBoss(elapsedStep);
						}
					}
				}
			}
			// Reset delay before scanning the other side
			elapsedStep 	= accumOffset 	= 0f;
			// Scan left of the start column
			for (columnScan = sourceColumn-1; columnScan > -1; columnScan--) {
				// Mirror of the right-hand scan, moving left from sourceColumn-1 and stopping
				// after column 0; if the source is in column 0 this loop does not run.
				currentTile = grid.get(rowScan) .get(columnScan);
				currentTile2 = cells.get(rowScan).get(columnScan);
				if (currentTile != source) {
					// Apply incremental delay for left-side propagation
					elapsedStep += delayStep;
					if(Math.abs(currentTile2.position.y - source.position.y) < 0.5001f) {
						// Visual burst and register analogous behavior as the right side
						accumOffset += BaseEffect.stepSize;
						effect = world.effectPool.obtain();
						while (effect.visible) {
							effect = world.effectPool.obtain();
						}
						effect.initLegacy(currentTile2.position.x, currentTile2.position.y, 0, accumOffset, spawnContext, extraEnabled);
						effect.horizontalFlag = true;
						world.rightLamps.add(effect);
						// Same type dispatch as the right-hand side, with the same 201 tag and the
						// same extra lamp for type 104.
						if(currentTile2.state == 100) {
							currentTile2.hitChain(currentTile, elapsedStep, 201);
						} else if(currentTile2.state == 104) {
							currentTile2.hitChain(currentTile, elapsedStep, 201);
							effect.target = currentTile;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initGlow(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
							world.activeEffects.add(effect);
						} else if(currentTile2.state == 103) {
							currentTile2.scheduleBreak(elapsedStep);
						} else if(currentTile2.state == 101) {
							currentTile2.hitLock(currentTile,elapsedStep,201);
							effect.target = currentTile;
						} else if(currentTile2.state == 107) {
							currentTile2.findBossRoot().hitBoss(elapsedStep);
						}
					}
				}
			}
		}

		// After scanning, enqueue collected pieces into the world's processing list
		pendingIndex = landedPieces.size;
		// Pre-decrement walks from size-1 down to 0, so three pieces are enqueued as indices 2, 1,
		// 0. With an empty list the index starts at -1 and nothing is enqueued.
		while (--pendingIndex > -1) {
			world.enqueue(landedPieces.get(pendingIndex));
		}


	}
	/**
	 * Resolves a vertical trigger sweep (piece affects its column).
	 * Similar responsibilities to {@link #sweepHorizontal(Array, Array, Layout, boolean, boolean)}
	 * but scans the rows of the source column and its neighbouring columns.
	 *
	 * @param cells            row-major grid of pieces
	 * @param cells2           row-major grid of `Layout2` cells
	 * @param source           the Layout piece that triggered the vertical sweep
	 * @param fxScale          whether the trigger cell itself is hit when its state is positive
	 * @param extraEnabled     passed on to the spawned lamps and indicator
	 */
	protected static void sweepVertical(Array<Array<ActorSpriteView>> cells, Array<Array<Unit>> cells2, ActorSpriteView source, boolean fxScale, boolean extraEnabled) {

		// Mark the sweep
		world.sweepTriggered = true;
		// As in sweepHorizontal, the flag and sounds come first, whichever branch follows.
		world.assets.blSound.play(0.8f);
		world.assets.e0Sound.play(0.7f);

		// Both branches run the same eight steps with the same 202 tag; blocked only picks which
		// copy runs, so an edit to one must be repeated in the other.
		if (blocked) {

			// 1) Clear the pieces collected during the sweep
			landedPieces.clear();
			rowCount 		= world.rows2;
			columnCount 	= world.columns2;
			cellWidth 		= world.elapsed3;
			gridOriginY 	= world.originY;

			// 2) Determine the integer row/column the source sits on (rounded or direct)
			if (source.cleared || source.blinking2) {
				// If source is hovering or animated, find nearest integer cell
				originRow = Math.round((source.position.y - gridOriginY) / cellHeight);
				// Clamped into 0..rowCount-1 exactly as in sweepHorizontal, so a piece moving
				// beyond the grid maps to its edge row.
				if(originRow < 0) originRow = 0; else if (originRow >= rowCount) originRow = rowCount -1;
				// Column rounding uses cellWidth as the x origin and cellWidth2 as the column
				// width, then clamps into 0..columnCount-1.
				originColumnAlt = Math.round((source.position.x - cellWidth)  / cellWidth2);
				if(originColumnAlt < 0) originColumnAlt = 0; else if (originColumnAlt >= columnCount) originColumnAlt = columnCount -1;
			} else {
				originRow = source.row;
				originColumnAlt = source.column;
			}

			// 3) Sweep bounds: the source column and its neighbours
			if (originColumnAlt > 0) {
				cntRowStart = originColumnAlt - 1;
			} else {
				cntRowStart = 0;
			}

			// cntRowEnd is exclusive. With columnCount 8, column 0 scans 0..1, column 3 scans 2..4
			// and column 7 scans 6..7, so the range never leaves the grid.
			if (originColumnAlt < columnCount - 1) {
				cntRowEnd = originColumnAlt + 2;
			} else {
				cntRowEnd = columnCount;
			}

			// 4) Reset state holders
			currentTile2 	= cells2.get(originRow).get(originColumnAlt);
			hasBlocker 		= false;

			// 5) Spawn lamp and indicator at the trigger cell
			effect = world.effectPool.obtain();
			while (effect.visible) {
				effect = world.effectPool.obtain();
			}
			// The third argument is 1 for vertical lamps, paired with verticalFlag below.
			effect.initLegacy(currentTile2.position.x, currentTile2.position.y, 1, 0, spawnContext, extraEnabled);
			effect.verticalFlag = true; // mark lamp as vertical
			// Unlike the horizontal trigger lamp, this one is linked to the source piece.
			effect.target = source;
			world.rightLamps.add(effect);
			indicator = world.arrowPool.obtain();
			// The indicator is shifted up by spawnOffsetY, and false selects the vertical form.
			indicator.init(currentTile2.position.x, currentTile2.position.y + spawnOffsetY, false, 0, spawnContext, extraEnabled, source.color, world.gameState);
			world.indicators.add(indicator);

			// 6) If trigger cell is type 100, apply block semantics similar to horizontal
			if(currentTile2.state == 100) {
				if (!source.sPending && !source.firesParticles && !source.frenzied)
					hasBlocker = true;
				else
					hasBlocker = false;

				if(hasBlocker) {
					source.setState(true, false, true, false, 0);
					source.canAttack = false;
					source.active4 = false;
					activeUnits.removeValue(source, true);
					source.addScore(100, 0);
				}
				if (fxScale) {
					if (currentTile2.coverLevel > 0) currentTile2.scheduleBreak(0f);
				}
			}


			// 7) Sweep columns left-to-right around the source column; for each column run
			for (columnScan = cntRowStart; columnScan < cntRowEnd; columnScan++) {
				// Scan rows after the source row
				elapsedStep = accumOffset 		= 0f;

				// For each scanned column, rows after originRow are walked first, then rows before
				// it; delays restart at 0 for each column and each direction.
				for (rowScan = originRow+1; rowScan < rowCount; rowScan++) {

					currentTile = cells.get(rowScan).get(columnScan);
					currentTile2 = cells2.get(rowScan).get(columnScan);

					if (currentTile != source) {

						// The delay grows for every non-source cell, so row originRow+2 gets 2 *
						// 0.025 = 0.05.
						elapsedStep += delayStep;
						// Only cells in the same column (X) as the source are hit
						if(Math.abs(currentTile2.position.x - source.position.x) < 0.5001f) {
							// Only cells within 0.5001 of the source's x reach this point, so a
							// neighbouring column spawns lamps only if its cells lie that close;
							// otherwise it only advances the delay.
							accumOffset += BaseEffect.stepSize;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initLegacy(currentTile2.position.x, currentTile2.position.y, 1, accumOffset, spawnContext, extraEnabled);
							effect.verticalFlag = true;
							world.rightLamps.add(effect);

							if(currentTile2.state == 100) {
								currentTile2.hitChain(currentTile, elapsedStep, 202);
							}
							else if(currentTile2.state == 104) {
								// Tag 202 marks the vertical sweep, in place of 201 in
								// sweepHorizontal.
								currentTile2.hitChain(currentTile, elapsedStep, 202);
								effect.target = currentTile;
								effect = world.effectPool.obtain();
								while (effect.visible) {
									effect = world.effectPool.obtain();
								}
								effect.initGlow(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
								world.activeEffects.add(effect);
							}
							else if(currentTile2.state == 103) {
								currentTile2.scheduleBreak(elapsedStep);
							}
							else if(currentTile2.state == 101) {
								currentTile2.hitLock(currentTile,elapsedStep,202);
								effect.target = currentTile;
							}
							else if(currentTile2.state == 107) {
								// As in the horizontal sweep, a type-107 cell relies on
								// findFlaggedNeighbor returning a cell.
								currentTile2.findBossRoot().hitBoss(elapsedStep);
							}
						}
					}
				}

				// Reset so the first row before the source starts again at one delayStep.
				elapsedStep = accumOffset 		= 0f;
				// Scan rows before the source row
				for (rowScan = originRow-1; rowScan > -1; rowScan--) {

					// Walks from originRow-1 down to row 0; if the source is in row 0 this loop
					// does not run.
					currentTile = cells.get(rowScan).get(columnScan);
					currentTile2 = cells2.get(rowScan).get(columnScan);

					if (currentTile != source) {

						elapsedStep += delayStep;
						// Only cells in the same column (X) as the source are hit
						if(Math.abs(currentTile2.position.x - source.position.x) < 0.5001f) {
							accumOffset += BaseEffect.stepSize;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initLegacy(currentTile2.position.x, currentTile2.position.y, 1, accumOffset, spawnContext, extraEnabled);
							effect.verticalFlag = true;
							world.rightLamps.add(effect);

							if(currentTile2.state == 100) {
								currentTile2.hitChain(currentTile, elapsedStep, 202);
							}
							else if(currentTile2.state == 104) {
								currentTile2.hitChain(currentTile, elapsedStep, 202);
								effect.target = currentTile;
								effect = world.effectPool.obtain();
								while (effect.visible) {
									effect = world.effectPool.obtain();
								}
								effect.initGlow(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
								world.activeEffects.add(effect);
							}
							else if(currentTile2.state == 103) {
								currentTile2.scheduleBreak(elapsedStep);
							}
							else if(currentTile2.state == 101) {
								currentTile2.hitLock(currentTile,elapsedStep,202);
								effect.target = currentTile;
							}
							else if(currentTile2.state == 107) {
								currentTile2.findBossRoot().hitBoss(elapsedStep);
							}
						}
					}
				}

			}

			// 8) Enqueue collected pieces for processing/animations
			pendingIndex = landedPieces.size;
			// Enqueues collected pieces last to first; an empty list enqueues nothing.
			while (--pendingIndex >= 0) {
				world.enqueue(landedPieces.get(pendingIndex));
			}

		} else {

			// 1) Clear the pieces collected during the sweep

			landedPieces.clear();

			// Grid size and origin are re-read here as in the other branch.
			rowCount 		= world.rows2;
			columnCount 	= world.columns2;
			cellWidth 		= world.elapsed3;
			gridOriginY 	= world.originY;

			// 2) Determine the integer row/column the source sits on (rounded or direct)
			if (source.cleared || source.blinking2) {
				// Same rounding and clamp as the other branch, with the row taken from y,
				// gridOriginY and cellHeight.
				originRow = Math.round((source.position.y - gridOriginY) / cellHeight);
				if(originRow < 0) originRow = 0; else if (originRow >= rowCount) originRow = rowCount -1;
				originColumnAlt = Math.round((source.position.x - cellWidth)  / cellWidth2);
				if(originColumnAlt < 0) originColumnAlt = 0; else if (originColumnAlt >= columnCount) originColumnAlt = columnCount -1;
			} else {
				originRow = source.row;
				originColumnAlt = source.column;
			}

			// 3) Sweep bounds: the source column and its neighbours
			if (originColumnAlt > 0) {
				cntRowStart = originColumnAlt - 1;
			} else {
				cntRowStart = 0;
			}

			// Same exclusive column range as the other branch: the source column plus each
			// neighbour that exists.
			if (originColumnAlt < columnCount - 1) {
				cntRowEnd = originColumnAlt + 2;
			} else {
				cntRowEnd = columnCount;
			}

			// 4) Reset state holders
			currentTile2 	= cells2.get(originRow).get(originColumnAlt);
			hasBlocker 		= false;

			// 5) Spawn lamp and indicator at the trigger cell
			effect = world.effectPool.obtain();
			while (effect.visible) {
				effect = world.effectPool.obtain();
			}
			// Trigger lamp with vertical argument 1 and zero offset, linked to the source below.
			effect.initLegacy(currentTile2.position.x, currentTile2.position.y, 1, 0, spawnContext, extraEnabled);
			effect.verticalFlag = true; // mark lamp as vertical
			effect.target = source;
			world.rightLamps.add(effect);
			indicator = world.arrowPool.obtain();
			indicator.init(currentTile2.position.x, currentTile2.position.y + spawnOffsetY, false, 0, spawnContext, extraEnabled, source.color, world.gameState);
			world.indicators.add(indicator);

			// 6) If trigger cell is type 100, apply block semantics similar to horizontal
			if(currentTile2.state == 100) {
				// The source is cleared only when none of sPending, firesParticles or frenzied is
				// set.
				if (!source.sPending && !source.firesParticles && !source.frenzied)
					hasBlocker = true;
				else
					hasBlocker = false;

				if(hasBlocker) {
					source.setState(true, false, true, false, 0);
					source.canAttack = false;
					source.active4 = false;
					activeUnits.removeValue(source, true);
					source.addScore(100, 0);
				}
				if (fxScale) {
					if (currentTile2.coverLevel > 0) currentTile2.scheduleBreak(0f);
				}
			}


			// 7) Sweep columns left-to-right around the source column; for each column run
			for (columnScan = cntRowStart; columnScan < cntRowEnd; columnScan++) {
				// Scan rows after the source row
				elapsedStep = accumOffset 		= 0f;

				// Rows after the source row first; the delay was just reset for this column.
				for (rowScan = originRow+1; rowScan < rowCount; rowScan++) {

					currentTile = cells.get(rowScan).get(columnScan);
					currentTile2 = cells2.get(rowScan).get(columnScan);

					if (currentTile != source) {

						elapsedStep += delayStep;
						// Only cells in the same column (X) as the source are hit
						if(Math.abs(currentTile2.position.x - source.position.x) < 0.5001f) {
							accumOffset += BaseEffect.stepSize;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initLegacy(currentTile2.position.x, currentTile2.position.y, 1, accumOffset, spawnContext, extraEnabled);
							effect.verticalFlag = true;
							world.rightLamps.add(effect);

							if(currentTile2.state == 100) {
								currentTile2.hitChain(currentTile, elapsedStep, 202);
							}
							else if(currentTile2.state == 104) {
								// Type 104 gets tag 202 and a second lamp in activeEffects, as in
								// the other branch.
								currentTile2.hitChain(currentTile, elapsedStep, 202);
								effect.target = currentTile;
								effect = world.effectPool.obtain();
								while (effect.visible) {
									effect = world.effectPool.obtain();
								}
								effect.initGlow(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
								world.activeEffects.add(effect);
							}
							else if(currentTile2.state == 103) {
								currentTile2.scheduleBreak(elapsedStep);
							}
							else if(currentTile2.state == 101) {
								currentTile2.hitLock(currentTile,elapsedStep,202);
								effect.target = currentTile;
							}
							else if(currentTile2.state == 107) {
								currentTile2.findBossRoot().hitBoss(elapsedStep);
							}
						}
					}
				}

				// Delay restarts before walking back towards row 0.
				elapsedStep = accumOffset 		= 0f;
				// Scan rows before the source row
				for (rowScan = originRow-1; rowScan > -1; rowScan--) {

					currentTile = cells.get(rowScan).get(columnScan);
					currentTile2 = cells2.get(rowScan).get(columnScan);

					if (currentTile != source) {

						elapsedStep += delayStep;
						// Only cells in the same column (X) as the source are hit
						if(Math.abs(currentTile2.position.x - source.position.x) < 0.5001f) {
							accumOffset += BaseEffect.stepSize;
							effect = world.effectPool.obtain();
							while (effect.visible) {
								effect = world.effectPool.obtain();
							}
							effect.initLegacy(currentTile2.position.x, currentTile2.position.y, 1, accumOffset, spawnContext, extraEnabled);
							effect.verticalFlag = true;
							world.rightLamps.add(effect);

							if(currentTile2.state == 100) {
								currentTile2.hitChain(currentTile, elapsedStep, 202);
							}
							else if(currentTile2.state == 104) {
								currentTile2.hitChain(currentTile, elapsedStep, 202);
								effect.target = currentTile;
								effect = world.effectPool.obtain();
								while (effect.visible) {
									effect = world.effectPool.obtain();
								}
								effect.initGlow(currentTile.position.x, currentTile.position.y, elapsedStep, spawnContext, world, currentTile, false, true);
								world.activeEffects.add(effect);
							}
							else if(currentTile2.state == 103) {
								currentTile2.scheduleBreak(elapsedStep);
							}
							else if(currentTile2.state == 101) {
								currentTile2.hitLock(currentTile,elapsedStep,202);
								effect.target = currentTile;
							}
							else if(currentTile2.state == 107) {
								currentTile2.findBossRoot().hitBoss(elapsedStep);
							}
						}
					}
				}

			}

			// 8) Enqueue collected pieces for processing/animations
			pendingIndex = landedPieces.size;
			// Pre-decrement loop: index size-1 down to 0, skipped entirely when nothing was
			// collected.
			while (--pendingIndex >= 0) {
				world.enqueue(landedPieces.get(pendingIndex));
			}
		}
	}

    /*
     * Runs two board-wide chain effects on a grid of tiles (ActorSpriteView) laid over a grid of
     * tokens (Token), keeping all working state in static fields. queueMovesFrom counts idle tiles per
     * color layer, picks a color layer that is unused this cycle and still has pieces, and fires a
     * guided effect from a start tile to every eligible tile of that layer. prepareMovePath hits the
     * 3x3 block around a tile and stores the block's bounds and the tile's row, column, layer and
     * position. animateRowWaves reads those stored values to sweep each block column outward with
     * growing delays, so prepareMovePath must run first. Every effect comes from world.effectPool and
     * goes into world.activeEffects or world.finishingShots.
     *
     * Has only static members, so every caller shares one copy of the state, and even the loop indices
     * are fields; a call that re-entered one of these loops would overwrite the outer loop's position.
     */


    protected static boolean[] flags;
    /**
     * Vertical offset added to sourceY when animateRowWaves spawns each column's arrow indicator.
     */
    protected static float offsetT0;

    static FloatingSprite emitterK;
    /**
     * Running delay and effect offset for the cell being processed; both are reset to zero before
     * each sweep.
     *
     * Per-column delay, reset to 0 at the start of each walk or ray and raised by delayStep before
     * each column is processed.
     *
     * Per-column scale offset passed to the burst and lamp effects, grown by BaseEffect.scaleStep
     * in step with accumDelay.
     *
     * Lamp offset that grows by Lamp.scaleStep only for cells that pass the same-row or
     * same-column test, whereas elapsedStep grows for every cell scanned.
     */
    static float accumOffset, accumDelay;
    /**
     * In every loop colIndex2 indexes rows and colScan indexes columns. colStart/colEnd and
     * rowEnd/cellStepY are the block's column and row bounds, start inclusive and end exclusive.
     * prepareMovePath sets them and animateRowWaves reuses them.
     *
     * Exclusive upper row bound for updateTrains.
     */
    static int colIndex2, colScan, colStart, colEnd, rowEnd, cellStepY;
    /**
     * Number of guided effects launched by the latest queueMovesFrom call; it stays 0 when that
     * call aborts. Each board missile counts it down as it expires, and the last one sets
     * world.aborted, which ends the move.
     */
    protected static int drawS;
    /**
     * colCount holds world.rows2 and columnCountM2 holds world.columns2. countY2 and
     * originColumnAlt hold the source tile's row and column, and laneWidthP2 holds its layer, all
     * stored by prepareMovePath.
     */
    static int colCount, columnCountM2, countY2, originColumnAlt, laneWidthP2;
    static int lastAppearIdx;


    /**
     * Takes grid as rows of tiles and unit as rows of tokens, indexed [row][column]. layer is the
     * requested color index. When doMoveAll is false, the layer takes the current cycle slot, used
     * or not, and the call aborts instead of trying other colors. On success, a guided effect from
     * startTile targets each matching tile. Both outcomes are signalled through world.aborted, drawS
     * and world.shuffledFlags.
     */
    protected static void queueMovesFrom(Array grid, Array unit, ActorSpriteView startTile, int layer, boolean doMoveAll) {

        // While the world is exploded and extra shots are on, each call adds one uncounted
        // targeted effect at the start tile until extraCount2 reaches extraLimit. This happens
        // before the color check, so it still fires when the call later aborts.
        if (world.exploded) {
            if (world.extraShotsEnabled) {
                if (world.extraCount2 < world.extraLimit) {
                    world.extraCount2++;
                    world.currentEffect = world.effectPool.obtain();
                    world.currentEffect.initFighterMissile(startTile, startTile.position.x, startTile.position.y, 0f, world.assets, world, world.autoMode);
                    world.currentEffect.counted = false;
                    world.finishingShots.add(world.currentEffect);
                }
            }
        }

        // Rows are the outer index of grid, so colCount (rows2) bounds the outer loop and
        // columnCountM2 (columns2) bounds the inner loop.
        columnCountM2 = world.columns2;
        colCount = world.rows2;
        accumDelay = 0f;
        drawS = 0;
        landedPieces.clear();

        // Set before any check, so the start tile loses canAttack even on an aborted call.
        startTile.canAttack = false;

        // Idle pieces per color
        int[] layerCounts = new int[6];

        // Counting pass: a tile counts toward its layer only if its token is type 100, 104 or 101,
        // and the tile is in state 100, not dead and not charged. Tiles that are busy therefore do
        // not keep a color alive.
        for (colIndex2 = 0; colIndex2 < colCount; colIndex2++) {
            for (colScan = 0; colScan < columnCountM2; colScan++) {
                currentTile = (ActorSpriteView) ((Array) grid.get(colIndex2)).get(colScan);
                // Refreshes gridRow/gridColumn, which are then used to find the token, so the
                // token lookup follows the tile's current cell rather than the loop indices.
                currentTile.updateGridCell();
                currentTile2 = (Unit) ((Array) unit.get(currentTile.gridRow)).get(currentTile.gridColumn);

                if (currentTile2.state == 100 || currentTile2.state == 104 || currentTile2.state == 101) {
                    if (currentTile.state == 100) {
                        // Keeps the index inside the six-slot array; tiles with a layer of 6 or
                        // more are never counted.
                        if (currentTile.color < 6) {
                            if (currentTile.dead2 == false) {
                                if (currentTile.charged == false) layerCounts[currentTile.color]++;
                            }
                        }
                    }
                }
            }
        }

        // Move on to the next color until one is unused and has pieces, or give up
        int attempts = 0;
        // layer must be 0 to 5, or this index throws. If the layer has no idle pieces, or with
        // doMoveAll the current cycle slot is already used, the cycle advances. Without doMoveAll
        // (the swap's path, whose layer is its partner's, not the slot's) the call aborts after
        // that single advance. Otherwise the next layer comes from colorIndices and is
        // retried until attempts reaches world.score. Example with score 3: attempts 1 and 2 loop
        // back and test two new layers; attempt 3 aborts without testing. An abort leaves
        // shuffledFlags unchanged and launches no guided effects.
        while (doMoveAll && world.shuffledFlags[world.cycleCounter] || layerCounts[layer] == 0) {
            world.advanceCycle();
            if (!doMoveAll){
                world.aborted = true;
                return;
            }
            layer = world.colorIndices[world.cycleCounter];
            attempts++;
            if (attempts < world.score) continue;
            world.aborted = true;
            return;
        }

        // Later calls in the same cycle see this slot as taken and move past it.
        world.shuffledFlags[world.cycleCounter] = true; // Mark this color as used

        // Launch pass. A tile is targeted when it has the chosen layer, is not charged, is
        // targetable, is not dead, and is neither in world.actionQueue nor in pendingTiles. The
        // pendingTiles check is by identity. This pass does not require state 100, so the number
        // launched can differ from layerCounts[layer].
        for (colIndex2 = 0; colIndex2 < colCount; colIndex2++) {
            for (colScan = 0; colScan < columnCountM2; colScan++) {
                currentTile = (ActorSpriteView) ((Array) grid.get(colIndex2)).get(colScan);
                currentTile.updateGridCell();
                currentTile2 = (Unit) ((Array) unit.get(currentTile.gridRow)).get(currentTile.gridColumn);


                // Plain tokens are skipped only in state 300, while types 104 and 101 below are
                // skipped in state 102; the other conditions are the same in all three branches.
                if (currentTile2.state == 100) {
                    if (currentTile.color == layer) {
                        if (currentTile.charged == false) {
                            if (currentTile.targetable) {
                                if (currentTile.state != 300) {
                                    if (currentTile.dead2 == false) {
                                        if (world.actionQueue.contains(currentTile) == false) {
                                            if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                                // Flags the tile and its token before the guided
                                                // effect starts, so each targeted pair is marked for
                                                // the shot that was launched at it.
                                                currentTile.blowPending = true;
                                                currentTile2.isWatching = true;
                                                // obtain is repeated until it returns an effect
                                                // whose inUse is false, so an effect still playing
                                                // is never re-initialised.
                                                effect = world.effectPool.obtain();
                                                while (effect.active) effect = world.effectPool.obtain();
                                                // The effect flies from startTile's position to this
                                                // tile and is queued in finishingShots rather than
                                                // activeEffects.
                                                effect.initMissile(currentTile, currentTile2, startTile, startTile.position.x, startTile.position.y, 0f, spawnContext, world, true);
                                                world.finishingShots.add(effect);

                                                drawS++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (currentTile2.state == 104) {
                    // Type 104 differs from the plain branch only in the excluded state (102
                    // instead of 300).
                    if (currentTile.state != 102) {
                        if (currentTile.color == layer) {
                            if (currentTile.charged == false) {
                                if (currentTile.targetable) {
                                    if (currentTile.dead2 == false) {
                                        if (world.actionQueue.contains(currentTile) == false) {
                                            if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                                currentTile.blowPending = true;
                                                currentTile2.isWatching = true;
                                                effect = world.effectPool.obtain();
                                                while (effect.active) effect = world.effectPool.obtain();
                                                effect.initMissile(currentTile, currentTile2, startTile, startTile.position.x, startTile.position.y, 0f, spawnContext, world, true);
                                                world.finishingShots.add(effect);

                                                drawS++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (currentTile2.state == 101) {
                    // Type 101 uses the same conditions and effect as type 104.
                    if (currentTile.state != 102) {
                        if (currentTile.color == layer) {
                            if (currentTile.charged == false) {
                                if (currentTile.targetable) {
                                    if (currentTile.dead2 == false) {
                                        if (world.actionQueue.contains(currentTile) == false) {
                                            if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                                currentTile.blowPending = true;
                                                currentTile2.isWatching = true;
                                                effect = world.effectPool.obtain();
                                                while (effect.active) effect = world.effectPool.obtain();
                                                effect.initMissile(currentTile, currentTile2, startTile, startTile.position.x, startTile.position.y, 0f, spawnContext, world, true);
                                                world.finishingShots.add(effect);

                                                drawS++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


            }
        }


    }

    /**
     * Clears pendingTiles first, so afterwards the list holds only tiles activated by this blast
     * and by the animateRowWaves call that follows. The bounds below clamp the 3x3 block to the
     * board. Example: a tile at row 0, column 7 on a board with 8 columns and 9 rows gives columns
     * 6 to 7 (colStart 6, colEnd 8) and rows 0 to 1 (rowEnd 0, cellStepY 2), which is four cells.
     */
    protected static void prepareMovePath(Array<Array<ActorSpriteView>> grid, Array<Array<Unit>> units, ActorSpriteView tile, boolean keepParticles) {
        BoardLogic.pendingTiles.clear();
        laneWidthP2 = tile.color;
        sourceX = tile.position.x;
        sourceY = tile.position.y;
        colCount = world.rows2;
        columnCountM2 = world.columns2;
        countY2 = tile.row;
        originColumnAlt = tile.column;
        accumDelay = 0f;

        if (originColumnAlt > 0) {
            colStart = originColumnAlt - 1;
        } else {
            colStart = 0;
        }
        if (originColumnAlt < columnCountM2 - 1) {
            colEnd = originColumnAlt + 2;
        } else {
            colEnd = columnCountM2;
        }
        if (countY2 > 0) {
            rowEnd = countY2 - 1;
        } else {
            rowEnd = 0;
        }
        if (countY2 < colCount - 1) {
            cellStepY = countY2 + 2;
        } else {
            cellStepY = colCount;
        }

        accumOffset = 0f;

        // Burst at the source tile itself with a zero offset; the block loop adds another burst on
        // the same cell.
        effect = world.effectPool.obtain();
        while (effect.active) effect = world.effectPool.obtain();
        effect.initLegacy(tile.position.x, tile.position.y, 0, accumOffset, spawnContext, false);
        world.activeEffects.add(effect);

        // Looks up the token by the tile's row and column fields, not by gridRow/gridColumn as
        // queueMovesFrom does.
        currentTile2 = units.get(countY2).get(originColumnAlt);

        hasBlocker = false;

        // Here hasBlocker only means the source tile can be consumed: its token is type 100 and
        // the tile is not locked, not firesParticles and not frenzied. Such a tile changes state,
        // leaves activeUnits and adds a score of 100.
        if (currentTile2.state == 100) {
            hasBlocker = !tile.locked && !tile.firesParticles && !tile.frenzied;
            if (hasBlocker) {

                tile.setState(true, false, true, false,0f);

                activeUnits.removeValue(tile, true);

                tile.addScore(100,0f);
            }

            // With keepParticles, the source token is hit now only if its state is above 0.
            // Because the block loop includes the source cell, a type-100 source token is hit
            // again there.
            if (keepParticles) {
                if (currentTile2.coverLevel > 0) {
                    currentTile2.scheduleBreak(0f);
                }
            }
        }

        // Hit every cell of the 3x3 block around the tile
        for (colScan = colStart; colScan < colEnd; colScan++) {
            // Columns form the outer loop and rows the inner loop, so bursts are produced column
            // by column, all with accumOffset 0 and no delay.
            for (colIndex2 = rowEnd; colIndex2 < cellStepY; colIndex2++) {
                currentTile = grid.get(colIndex2).get(colScan);
                currentTile2 = units.get(colIndex2).get(colScan);

                effect = world.effectPool.obtain();
                while(effect.active) effect = world.effectPool.obtain();
                effect.initLegacy(currentTile.position.x,currentTile.position.y,0,accumOffset,spawnContext,false);
                world.activeEffects.add(effect);

                // hasBlocker is reused: it is true unless the cell is world.primaryUnit or
                // world.anchorTile. Those two cells keep their tile state, but their tokens are
                // still hit further down.
                hasBlocker = currentTile != world.primaryUnit && currentTile != world.anchorTile;

                if (hasBlocker) {
                    if (currentTile2.state == 100) {
                        // Selected tokens replay their tile's current state as a transition
                        // instead of being cleared.
                        if (currentTile2.blocking) {
                            currentTile.beginTransition(0f, currentTile.state, false);
                        } else {
                            // An unlocked idle tile (state 100) transitions to 204, changes state
                            // and gets a target effect. A locked idle tile is left as it is.
                            if (currentTile.state == 100) {
                                if (currentTile.locked == false) {
                                    currentTile.beginTransition(0f, 204, false);
                                    currentTile.setState(true, false, true, false,0f);

                                    effect = world.effectPool.obtain();
                                    while(effect.active) effect = world.effectPool.obtain();
                                    effect.initGlow(currentTile.position.x, currentTile.position.y, 0f, spawnContext, world, currentTile, false, false);
                                    world.activeEffects.add(effect);
                                }
                            } else if (currentTile.state == 400) {
                                if (world.boosted == false) {
                                    world.resetShake();

                                    world.active = false;
                                }
                                currentTile.activate();
                                if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                    BoardLogic.pendingTiles.add(currentTile);
                                }
                            } else if (currentTile.state == 502) {
                                if (world.boosted == false) {
                                    world.resetShake();

                                    world.active = false;
                                }
                                currentTile.activate();
                                if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                    BoardLogic.pendingTiles.add(currentTile);
                                }
                            } else if (currentTile.state == 401) {
                                if (world.boosted == false) {
                                    world.resetShake();

                                    world.active = false;
                                }
                                currentTile.activate();
                                if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                    BoardLogic.pendingTiles.add(currentTile);
                                }
                            } else if (currentTile.state == 402) {
                                if (world.boosted == false) {
                                    world.resetShake();

                                    world.active = false;
                                }
                                currentTile.activate();
                                if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                    BoardLogic.pendingTiles.add(currentTile);
                                }
                            } else if (currentTile.state == 505) {
                                currentTile.setState(true, false, true, true,0f);
                                currentTile.beginTransition(0f,currentTile.state,false);
                                effect = world.effectPool.obtain();
                                while(effect.active) effect = world.effectPool.obtain();
                                effect.initGlow(currentTile.position.x, currentTile.position.y, 0f, spawnContext, world, currentTile, false, false);
                                world.activeEffects.add(effect);
                            }
                        }
                    }
                }


                // The token is hit for every cell in the block. Types 100 and 103 call
                // registerHit. Type 104 clears with code 204 and gets a second target effect whose
                // last flag is true. Type 101 calls handleCellHit with 204. Type 107 passes the
                // hit to the neighbour that findFlaggedNeighbor returns. Other types are
                // untouched.
                if (currentTile2.state == 100) {
                    currentTile2.scheduleBreak(0f);
                } else if (currentTile2.state == 104) {
                    currentTile2.hitChain(currentTile, 0f, 204);

                    effect = world.effectPool.obtain();
                    while(effect.active) effect = world.effectPool.obtain();
                    effect.initGlow(currentTile.position.x, currentTile.position.y, 0f, spawnContext, world, currentTile, false, true);
                    world.activeEffects.add(effect);

                } else if (currentTile2.state == 103) {
                    currentTile2.scheduleBreak(0f);
                } else if (currentTile2.state == 101) {
                    currentTile2.hitLock(currentTile, 0f, 204);
                } else if (currentTile2.state == 107) {
                    currentTile2.findBossRoot().hitBoss(0f);
                }
            }
        }
    }

    // Sweeps each column of the block from the source row outwards, downwards then upwards, with growing delays.
    protected static void animateRowWaves(Array<Array<ActorSpriteView>> grid, Array<Array<Unit>> units) {
        // Started once per call, before any column is swept.
        world.assets.blSound.play(0.8f);
        world.assets.e0Sound.play(0.7f);

        // Uses the same column range as the block, so two columns are swept at a board edge and
        // three elsewhere. Each column gets an arrow indicator at x = gridOffsetX + colScan ×
        // Token.width, carrying the source layer.
        for (colScan = colStart; colScan < colEnd; colScan++) {
            emitterK = world.arrowPool.obtain();
            emitterK.init(world.gridOffsetX + colScan * Unit.tileWidth, sourceY + offsetT0, false, 0f, spawnContext, false, laneWidthP2, world.gameState);
            world.indicators.add(emitterK);

            // Reset per column so that every column's wave keeps the same timing.
            accumDelay = 0f;
            accumOffset = 0f;

            // Starts two rows past the source because rows countY2 − 1 to countY2 + 1 were already
            // hit by prepareMovePath. Example: countY2 3 on a 9-row board visits rows 5 to 8 with
            // delays 0.025, 0.05, 0.075 and 0.1. When countY2 + 2 is at least colCount, nothing
            // runs.
            for (colIndex2 = countY2 + 2; colIndex2 < colCount; colIndex2++) {
                currentTile = grid.get(colIndex2).get(colScan);
                currentTile2 = units.get(colIndex2).get(colScan);
                // Both values grow before they are used, so the first cell past the block already
                // waits one delayStep instead of firing at once.
                accumDelay += delayStep;
                accumOffset += BaseEffect.stepSize;
                effect = world.effectPool.obtain();
                while (effect.active) effect = world.effectPool.obtain();
                effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, accumOffset, spawnContext, false);
                world.activeEffects.add(effect);

                // Handled as in the block, but every call receives accumDelay and cleared tiles
                // use transition 205 instead of 204. Here the type-100 token is hit before the
                // tile is handled, and the primaryUnit/anchorTile exclusion is not applied.
                if (currentTile2.state == 100) {
                    currentTile2.scheduleBreak(accumDelay);

                    if (currentTile2.blocking) {
                        currentTile.beginTransition(accumDelay, currentTile.state, false);
                    } else {
                        if (currentTile.state == 100) {
                            if (currentTile.locked == false) {
                                currentTile.beginTransition(accumDelay, 205, false);
                                currentTile.setState(true, false, true, false,0f);

                                effect = world.effectPool.obtain();
                                while(effect.active) effect = world.effectPool.obtain();
                                effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, false);
                                world.activeEffects.add(effect);
                            }
                        } else if (currentTile.state == 400) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                BoardLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 502) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                BoardLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 401) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                BoardLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 402) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                BoardLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 505) {
                            currentTile.setState(true, false, true, true,0f);
                            currentTile.beginTransition(accumDelay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while(effect.active) effect = world.effectPool.obtain();
                            effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, false);
                            world.activeEffects.add(effect);
                        }
                    }
                } else if (currentTile2.state == 104) {
                    // Type 104 clears with code 205 at this cell's delay, and its extra target
                    // effect plays on the same timing.
                    currentTile2.hitChain(currentTile, accumDelay, 205);

                    effect = world.effectPool.obtain();
                    while(effect.active) effect = world.effectPool.obtain();
                    effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, true);
                    world.activeEffects.add(effect);

                } else if (currentTile2.state == 103) {
                    currentTile2.scheduleBreak(accumDelay);
                } else if (currentTile2.state == 101) {
                    currentTile2.hitLock(currentTile, accumDelay, 205);
                } else if (currentTile2.state == 107) {
                    currentTile2.findBossRoot().hitBoss(accumDelay);
                }
            }

            // The second direction restarts timing from zero, so the two cells at equal distance
            // on either side of the block fire together.
            accumDelay = 0f;
            accumOffset = 0f;

            // Walks toward row 0, starting two rows before the source. Example: countY2 3 visits
            // rows 1 and 0 with delays 0.025 and 0.05. When countY2 is 0 or 1, the start index is
            // below 0 and the loop body never runs.
            for (colIndex2 = countY2 - 2; colIndex2 > -1; colIndex2--) {
                currentTile = grid.get(colIndex2).get(colScan);
                currentTile2 = units.get(colIndex2).get(colScan);
                accumDelay += delayStep;
                accumOffset += BaseEffect.stepSize;
                effect = world.effectPool.obtain();
                while (effect.active) effect = world.effectPool.obtain();
                effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, accumOffset, spawnContext, false);
                world.activeEffects.add(effect);
                // Same per-type handling as the sweep toward higher rows, with the delay counted
                // from this side's own start.
                if (currentTile2.state == 100) {
                    currentTile2.scheduleBreak(accumDelay);

                    if (currentTile2.blocking) {
                        currentTile.beginTransition(accumDelay, currentTile.state, false);
                    } else {
                        if (currentTile.state == 100) {
                            if (currentTile.locked == false) {
                                currentTile.beginTransition(accumDelay, 205, false);
                                currentTile.setState(true, false, true, false,0f);

                                effect = world.effectPool.obtain();
                                while(effect.active) effect = world.effectPool.obtain();
                                effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, false);
                                world.activeEffects.add(effect);
                            }
                        } else if (currentTile.state == 400) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                BoardLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 502) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                BoardLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 401) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                BoardLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 402) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (BoardLogic.pendingTiles.contains(currentTile, true) == false) {
                                BoardLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 505) {
                            currentTile.setState(true, false, true, true,0f);
                            currentTile.beginTransition(accumDelay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while(effect.active) effect = world.effectPool.obtain();
                            effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, false);
                            world.activeEffects.add(effect);
                        }
                    }
                } else if (currentTile2.state == 104) {
                    // Same 205 clear and delayed target effect as in the sweep toward higher rows.
                    currentTile2.hitChain(currentTile, accumDelay, 205);

                    effect = world.effectPool.obtain();
                    while(effect.active) effect = world.effectPool.obtain();
                    effect.initGlow(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, true);
                    world.activeEffects.add(effect);

                } else if (currentTile2.state == 103) {
                    currentTile2.scheduleBreak(accumDelay);
                } else if (currentTile2.state == 101) {
                    // Type 101 gets the 205 code together with the delay of its distance from the
                    // block.
                    currentTile2.hitLock(currentTile, accumDelay, 205);
                } else if (currentTile2.state == 107) {
                    // Type 107 passes the delayed hit to its flagged neighbour. This is the last
                    // case of the sweep, so any other type is left untouched.
                    currentTile2.findBossRoot().hitBoss(accumDelay);
                }
            }
        }
    }
}
