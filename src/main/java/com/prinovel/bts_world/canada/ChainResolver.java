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
    static int comboCount;
    protected static boolean holdFlag;
    static int chainLength;
    static int matchCount;
    /**
     * Per-column delay, reset to 0 at the start of each walk or ray and raised by delayStep before
     * each column is processed.
     */
    static float accumDelay;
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
    /**
     * Shared row cursor for the loops in updateTrains and spreadSignal; because it is a class
     * field, any code that changes it during a loop changes that loop too.
     */
    static int rowIndex;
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
    static Token selectedCell;
    static float gridOriginX;
    protected static int levelNumber;
    static int stageIndex;
    static float gridOriginY;
    protected static boolean runFlag;
    static int waveIndex;
    /**
     * Holds the most recently obtained pooled effect; spreadSignal links tiles to whatever effect
     * this field holds at the time of the hit.
     */
    static BaseEffect effect;
    protected static int modeValue;
    protected static int phaseValue;
    static ActorSpriteView firstPiece;
    static ArrowIndicator arrowIndicator;
    protected static ActorSpriteView secondPiece;
    static ActorSpriteView thirdPiece;
    /**
     * Per-column scale offset passed to the burst and lamp effects, grown by BaseEffect.scaleStep
     * in step with accumDelay.
     */
    static float accumOffset;
    protected static float shakeTime;
    protected static ActorSpriteView hintPiece;
    static Token targetCell;
    /**
     * Exclusive right bound for both sweeps; spreadSignal overwrites it with world.columns2, and
     * updateTrains reads whatever value it last held.
     */
    static int columnCount;
    protected static int stepCount;
    protected static ActorSpriteView hintTarget;
    static boolean pendingFlag;
    /**
     * Exclusive upper row bound for updateTrains.
     */
    static int rowEnd;
    protected static int turnCount;
    protected static boolean skipFlag;
    static int passCount;
    /**
     * First row, inclusive, that updateTrains sweeps; if it is not below rowEnd, no row is swept.
     */
    static int rowStart;
    protected static float fadeTime;
    protected static boolean doneFlag;
    static int groupCount;
    static int laneWidth;
    protected static float waitTime;
    static ActorSpriteView lastPiece;
    static int groupIndex;
    static float spawnOffsetX;
    protected static int laneCount;
    static Token sourceCell;
    static int laneIndex;
    static float delayOffset;
    protected static boolean readyFlag;
    static ActorSpriteView nextPiece;
    protected static int slotCount;
    protected static int slotIndex;
    static Token nextCell;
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
    protected static Token leftCell;
    static boolean bonusFlag;
    protected static int cursorX;
    static int scanRow;
    protected static Token rightCell;
    static ActorSpriteView upperPiece;
    protected static int cursorY;
    static int scanColumn;
    protected static Token upperCell;
    static ActorSpriteView lowerPiece;
    protected static int areaSize;
    static int areaIndex;
    protected static boolean spawnFlag;
    static int lastRow;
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
    static Token lowerCell;
    protected static int loopIndex;
    static int loopCount;
    protected static float[] rowOffsets;
    protected static int innerIndex;
    static boolean matchFlag;
    protected static int innerCount;
    static int outerIndex;
    protected static int[] typeCounts;
    static boolean chainFlag;
    static boolean dropFlag;
    static ActorSpriteView movingPiece;
    protected static boolean[] cellFlags;
    static boolean stableFlag;
    protected static boolean effectFlag;
    static Token lastCell;
    protected static boolean[] rowFlags;
    static int[] slotValues;
    protected static boolean pauseFlag;
    static boolean touchFlag;
    protected static boolean[] columnFlags;
    static ActorSpriteView[] pieceSlots;
    protected static ActorSpriteView droppingPiece;
    static int gemIndex;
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
     */
    protected static World world;
    static int firstColumn;
    /**
     * Horizontal position shared by both diagonal rays; it moves one stepX per column.
     */
    protected static float rayX;
    protected static float[] fallOffsets;
    protected static ColumnLogic gameListener;
    static int lastColumn;
    protected static float rayUpY;
    protected static int[] rowHeights;
    protected static BtsWorldUiAssets uiAssets;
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
    static ActorSpriteView currentTile;
    static ActorSpriteView matchedPiece;
    static ActorSpriteView checkedPiece;
    static Token currentCell;
    static int targetRow;
    static Token scanCell;
    static int rowCount;
    protected static int targetColumn;
    static int sourceRow;
    static Token otherCell;
    static int actorRow;
    protected static int sourceColumn;
    static ActorSpriteView scanPiece;
    static ActorSpriteView otherPiece;
    static int actorColumn;
    /**
     * Used only to snap an actor's position to a column; it is not refreshed by spreadSignal,
     * unlike stepX.
     */
    protected static float cellWidth;
    static ActorSpriteView heldPiece;
    static ActorSpriteView pairedPiece;
    static int endRow;
    /**
     * Used only to snap an actor's position to a row; it is not refreshed by spreadSignal, unlike
     * stepY.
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
     */
    protected static Array<ActorSpriteView> landedPieces = new Array<>();
    protected static Array<Array<ActorSpriteView>> pieceGrid = new Array<>();
    protected static Array<Array<ActorSpriteView>> matchGroups = new Array<>();
    protected static Array<Array<ActorSpriteView>> dropGroups = new Array<>();
    /**
     * spreadSignal removes a cleared actor from here by identity.
     */
    protected static Array<ActorSpriteView> activeUnits = new Array<>();
    protected static ActorSpriteView[] slotPieces = new ActorSpriteView[8];
    protected static boolean[] slotFlags = new boolean[8];

    /**
     * Sweeps each row from rowStart to rowEnd outward from originColumn, right and then left.
     * Every tile walked gets a burst effect, and its cell is hit according to its type, with a
     * delay that grows with distance from the origin. Tiles in the special states 400, 401, 402
     * and 502 are activated and queued in GridMatchLogic.pendingTiles, so they are handled by that
     * queue after this sweep.
     */
    protected static void updateTrains(final Array<Array<ActorSpriteView>> nusGridTiles, final Array<Array<Token>> nusGridCells) {
        // These physics settings are applied on every call, before any row is processed and even
        // when the row range is empty.
        world.assets.physicsBodyTc.setRestitution(0.8f);
        world.assets.physicsBodyUc.setFriction(0.7f);
        for (rowIndex = rowStart; rowIndex < rowEnd; rowIndex++) {
            // One arrow indicator per swept row, placed at sourceX + spawnOffsetX and one
            // Token.height per row above world.originY; row 3 sits at originY + 3 * Token.height.
            arrowIndicator = world.arrowPool.obtain();
            arrowIndicator.init(sourceX + spawnOffsetX, world.originY + rowIndex * Token.height, true, 0.0f, uiAssets, false, laneWidth, world.gameState);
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
                accumOffset += BaseEffect.scaleStep;
                // Pooled effects still in use are skipped
                effect = world.effectPool.obtain();
                // Pooled effects are drawn repeatedly until one reports it is not in use; the same
                // wait is used for every effect this class spawns.
                while (effect.inUse) {
                    effect = world.effectPool.obtain();
                }
                // Every walked tile gets this burst, including tiles whose cell type matches no
                // case below.
                effect.initBurst(currentTile.position.x, currentTile.position.y, 0, accumOffset, uiAssets, false);
                world.activeEffects.add(effect);
                // Cell types without a case here get only the burst; state codes 206 and 208 are
                // passed on as given.
                switch (currentCell.type) {
                    case 100:
                        currentCell.registerHit(accumDelay);
                        // A selected cell's tile restarts the transition to its current state
                        // instead of moving to 206.
                        if (currentCell.isSelected) {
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
                                        while (effect.inUse) {
                                            effect = world.effectPool.obtain();
                                        }
                                        effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, false);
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
                                    if (!GridMatchLogic.pendingTiles.contains(currentTile, true)) {
                                        GridMatchLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 502:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!GridMatchLogic.pendingTiles.contains(currentTile, true)) {
                                        GridMatchLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 401:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!GridMatchLogic.pendingTiles.contains(currentTile, true)) {
                                        GridMatchLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 402:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!GridMatchLogic.pendingTiles.contains(currentTile, true)) {
                                        GridMatchLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 505:
                                    // State 505 sets its fourth flag true, unlike state 100, then
                                    // replays its current state with this column's delay.
                                    currentTile.setState(true, false, true, true, 0.0f);
                                    currentTile.beginTransition(accumDelay, currentTile.state, false);
                                    effect = world.effectPool.obtain();
                                    while (effect.inUse) {
                                        effect = world.effectPool.obtain();
                                    }
                                    effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, false);
                                    world.activeEffects.add(effect);
                                    break;
                            }
                        }
                        break;
                    case 101:
                        // Type 101 passes the tile and target state 206 to the cell to handle.
                        currentCell.handleCellHit(currentTile, accumDelay, 206);
                        break;
                    case 103:
                        currentCell.registerHit(accumDelay);
                        break;
                    case 104:
                        currentCell.handleCellHitPlain(currentTile, accumDelay, 206);
                        effect = world.effectPool.obtain();
                        while (effect.inUse) {
                            effect = world.effectPool.obtain();
                        }
                        // Type 104 is the only case here whose target effect gets a true final
                        // argument.
                        effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, true);
                        world.activeEffects.add(effect);
                        break;
                    case 107:
                        // The neighbour is used without a null check, so findFlaggedNeighbor
                        // returning null here would throw a NullPointerException.
                        currentCell.findFlaggedNeighbor().advance(accumDelay);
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
                accumOffset += BaseEffect.scaleStep;
                effect = world.effectPool.obtain();
                while (effect.inUse) {
                    effect = world.effectPool.obtain();
                }
                effect.initBurst(currentTile.position.x, currentTile.position.y, 0, accumOffset, uiAssets, false);
                world.activeEffects.add(effect);
                // Same per-type handling as the right walk; the delays count from the origin
                // outward on this side too.
                switch (currentCell.type) {
                    case 100:
                        currentCell.registerHit(accumDelay);
                        if (currentCell.isSelected) {
                            currentTile.beginTransition(accumDelay, currentTile.state, false);
                        } else {
                            switch (currentTile.state) {
                                case 100:
                                    if (!currentTile.held) {
                                        currentTile.beginTransition(accumDelay, 206, false);
                                        currentTile.setState(true, false, true, false, 0.0f);
                                        effect = world.effectPool.obtain();
                                        while (effect.inUse) {
                                            effect = world.effectPool.obtain();
                                        }
                                        effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, false);
                                        world.activeEffects.add(effect);
                                    }
                                    break;
                                case 400:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!GridMatchLogic.pendingTiles.contains(currentTile, true)) {
                                        GridMatchLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 502:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!GridMatchLogic.pendingTiles.contains(currentTile, true)) {
                                        GridMatchLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 401:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!GridMatchLogic.pendingTiles.contains(currentTile, true)) {
                                        GridMatchLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 402:
                                    if (!world.boosted) {
                                        world.resetShake();
                                        world.active = false;
                                    }
                                    currentTile.activate();
                                    if (!GridMatchLogic.pendingTiles.contains(currentTile, true)) {
                                        GridMatchLogic.pendingTiles.add(currentTile);
                                    }
                                    break;
                                case 505:
                                    currentTile.setState(true, false, true, true, 0.0f);
                                    currentTile.beginTransition(accumDelay, currentTile.state, false);
                                    effect = world.effectPool.obtain();
                                    while (effect.inUse) {
                                        effect = world.effectPool.obtain();
                                    }
                                    effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, false);
                                    world.activeEffects.add(effect);
                                    break;
                            }
                        }
                        break;
                    case 101:
                        currentCell.handleCellHit(currentTile, accumDelay, 206);
                        break;
                    case 103:
                        currentCell.registerHit(accumDelay);
                        break;
                    case 104:
                        currentCell.handleCellHitPlain(currentTile, accumDelay, 206);
                        effect = world.effectPool.obtain();
                        while (effect.inUse) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, true);
                        world.activeEffects.add(effect);
                        break;
                    case 107:
                        currentCell.findFlaggedNeighbor().advance(accumDelay);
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
        world.assets.physicsBodyTc.setRestitution(0.8f);
        world.assets.physicsBodyUc.setFriction(0.7f);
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
        sparkle.init(actor.position.x, actor.position.y, 0f, uiAssets, true, actor.layer2, world.gameState);
        world.sparkles.add(sparkle);
        // Only the cell under the actor can clear the actor itself.
        currentCell = world.cellGrid.get(actorRow).get(actorColumn);
        actorCleared = false;
        if (currentCell.type == 100) {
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
            if (isCharger && currentCell.state > 0) {
                currentCell.registerHit(0f);
            }
        }
        // Both rays start at the actor's position; this first lamp has offset 0, and the lamps
        // after it grow by scaleStep per column.
        rayX = actor.position.x;
        rayUpY = actor.position.y;
        rayDownY = actor.position.y;
        effect = world.effectPool.obtain();
        while (effect.inUse) {
            effect = world.effectPool.obtain();
        }
        effect.initSimple(rayX, rayUpY, 5, 0.0f, uiAssets);
        world.rightLamps.add(effect);
        effect.spawned = true;
        // Two diagonal rays, one rising and one falling, moving right from the actor
        accumDelay = 0;
        accumOffset = 0;
        // Each column moves both rays one stepX sideways, one up and one down; three columns out,
        // the rays sit 3 * stepY above and below the actor.
        for (columnIndex = actorColumn + 1; columnIndex < columnCount; columnIndex++) {
            accumDelay += delayStep;
            accumOffset += BaseEffect.scaleStep;
            rayX += stepX;
            rayUpY += stepY;
            rayDownY -= stepY;
            // Lamps are drawn only while a ray is inside the vertical limits; the cell test below
            // runs whether or not a lamp was drawn.
            if (rayUpY <= yLimitTop) {
                effect = world.effectPool.obtain();
                while (effect.inUse) {
                    effect = world.effectPool.obtain();
                }
                effect.initSimple(rayX, rayUpY, 5, accumOffset, uiAssets);
                world.rightLamps.add(effect);
                effect.spawned = true;
            }
            if (rayDownY >= yLimitBottom) {
                effect = world.effectPool.obtain();
                while (effect.inUse) {
                    effect = world.effectPool.obtain();
                }
                effect.initSimple(rayX, rayDownY, 5, accumOffset, uiAssets);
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
                        switch (currentCell.type) {
                            case 100:
                                currentCell.registerHit(accumDelay);
                                break;
                            case 101:
                                // Rays pass state 208 where the row sweep passes 206.
                                currentCell.handleCellHit(currentTile, accumDelay, 208);
                                // The link goes to whichever effect was obtained last: this
                                // column's lamp if one was drawn, otherwise an earlier one.
                                effect.linkedActor = currentTile;
                                break;
                            case 103:
                                currentCell.registerHit(accumDelay);
                                break;
                            case 104:
                                currentCell.handleCellHitPlain(currentTile, accumDelay, 208);
                                effect.linkedActor = currentTile;
                                // After linking, type 104 also gets its own target effect, which
                                // becomes the effect linked by later hits.
                                effect = world.effectPool.obtain();
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, true);
                                world.activeEffects.add(effect);
                                break;
                            case 107:
                                currentCell.findFlaggedNeighbor().advance(accumDelay);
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
            accumOffset += BaseEffect.scaleStep;
            rayX -= stepX;
            rayUpY += stepY;
            rayDownY -= stepY;
            if (rayUpY <= yLimitTop) {
                effect = world.effectPool.obtain();
                while (effect.inUse) {
                    effect = world.effectPool.obtain();
                }
                effect.initSimple(rayX, rayUpY, 5, accumOffset, uiAssets);
                world.rightLamps.add(effect);
                effect.spawned = true;
            }
            if (rayDownY >= yLimitBottom) {
                effect = world.effectPool.obtain();
                while (effect.inUse) {
                    effect = world.effectPool.obtain();
                }
                effect.initSimple(rayX, rayDownY, 5, accumOffset, uiAssets);
                world.rightLamps.add(effect);
                effect.spawned = true;
            }
            for (rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                currentTile = world.grid.get(rowIndex).get(columnIndex);
                currentCell = world.cellGrid.get(rowIndex).get(columnIndex);
                if (Math.abs(rayUpY - currentCell.position.y) < 0.50010f || Math.abs(rayDownY - currentCell.position.y) < 0.50010f) {
                    if (Math.abs(rayX - currentCell.position.x) < 0.50010f) {
                        switch (currentCell.type) {
                            case 100:
                                currentCell.registerHit(accumDelay);
                                break;
                            case 101:
                                currentCell.handleCellHit(currentTile, accumDelay, 208);
                                effect.linkedActor = currentTile;
                                break;
                            case 103:
                                currentCell.registerHit(accumDelay);
                                break;
                            case 104:
                                currentCell.handleCellHitPlain(currentTile, accumDelay, 208);
                                effect.linkedActor = currentTile;
                                effect = world.effectPool.obtain();
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, uiAssets, world, currentTile, false, true);
                                world.activeEffects.add(effect);
                                break;
                            case 107:
                                currentCell.findFlaggedNeighbor().advance(accumDelay);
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

}
