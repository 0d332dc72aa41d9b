/*
 * Holds static routines that work on a board kept as two parallel grids indexed row first, then
 * column: matrix holds the pieces and tokenGrid holds one Token per cell at the same position.
 * runRandomChecks runs five board checks in a random order. spreadToNeighbors hits the cells
 * around a piece and queues them on world.doneList. The two drop routines move one dropping piece
 * diagonally by swapping it with a piece in the neighbouring column. All state lives in static
 * fields shared by every method, so world, spawnContext and the arrays must be assigned before
 * use, calls must not overlap, and resetState releases the references between uses.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.utils.Array;
import java.util.Random;

/**
 * Every member is static, so the class is one shared set of board state and routines rather than
 * an object per board.
 */
final class ChainResolver {
    /**
     * Most fields from here on are scratch slots the methods overwrite as they walk the grid, such
     * as loop counters, the current neighbour and the effect being set up; their values mean
     * nothing between calls, and any call may clobber another's.
     */
    static int rowCount;
    static int cellStepX;
    static int rowIndex;
    static int endCol;
    protected static float spawnChance;
    static int colCursor;
    static int gapIndex;
    static ActorSpriteView frontCar;
    static ActorSpriteView neighbor;
    protected static float dropChance;
    static Token neighborToken;
    protected static int capacity;
    static BaseEffect effect;
    static ActorSpriteView currentPiece;
    static Token currentBehavior;
    static ActorSpriteView currentEntity;
    static Token currentTarget;
    static ActorSpriteView prevEntity;
    static Token spareType;
    protected static ActorSpriteView cellPiece;
    static Random rng;
    protected static ActorSpriteView gemBelow;
    protected static ActorSpriteView farPiece;
    /**
     * Read by both drop routines during their column scan: when it is true they return true
     * without moving any piece. resetState does not clear it, so it keeps its value across resets.
     */
    protected static boolean blocked;
    protected static Token firstCell;
    protected static Token secondCell;
    static ActorSpriteView matchPiece;
    protected static Token thirdCell;
    static ActorSpriteView otherMatchPiece;
    /**
     * Counts successful diagonal drop moves; each drop routine adds one just before returning
     * true. resetState leaves it untouched.
     */
    protected static int lastRow;
    static int bonusCount;
    protected static ActorSpriteView firstAnchor;
    static ActorSpriteView candidateGem;
    protected static ActorSpriteView secondAnchor;
    static Token candidateType;
    protected static float[] jitterOffsets;
    protected static int[] columnHeights;
    static ActorSpriteView cellPiece2;
    protected static boolean[] cellFlags;
    /**
     * Chooses between the two-piece and three-piece branch of markAndUpdateChain; runRandomChecks
     * clears it before running any check.
     */
    protected static boolean chainFlag;
    static Token cellSlot;
    protected static boolean[] colFlags;
    /**
     * Gate for markAndUpdateChain, which does nothing while this is false; runRandomChecks also
     * clears it before its checks.
     */
    protected static boolean chainReady;
    protected static boolean[] blockedFlags;
    static ActorSpriteView[] gemRow;
    /**
     * gemFirst, gemSecond and gemThird are the pieces markAndUpdateChain marks as attacking and
     * spins; gemThird matters only when chainFlag is false. resetState does not null these three.
     */
    protected static ActorSpriteView gemFirst;
    static int burstIndex;
    protected static float[] cellWeights;
    protected static ActorSpriteView gemSecond;
    protected static int scanSize;
    protected static int[] cellCounts;
    protected static ActorSpriteView gemThird;
    protected static int scanIndex;
    protected static boolean[] cellMarks;
    /**
     * The unit removeInvalidGems is currently examining; private, unlike the other scratch fields.
     */
    private static ActorSpriteView queuedGem;
    protected static boolean[] cellLocks;
    protected static boolean[] cellDone;
    /**
     * Supplies the grid size (rows2, columns2), the random source, the effect pool and the lists
     * the methods fill; runRandomChecks, spreadToNeighbors and both drop routines dereference it,
     * so it must be set before they run.
     */
    protected static World world;
    protected static float[] cellScores;
    protected static LevelScene gameListener;
    protected static int[] cellIds;
    /**
     * Passed to every effect that spreadToNeighbors initialises.
     */
    protected static BtsWorldUiAssets spawnContext;
    protected static boolean[] cellFreed;
    /**
     * Zeroed by clearCellTimers; resetState sets it to null, so it has to be assigned again before
     * clearCellTimers runs, or that call fails when it reads the length.
     */
    protected static int[] bonusCounts;
    protected static boolean[] cellSeen;
    protected static boolean[] cellSettled;
    static ActorSpriteView currentTile;
    static ActorSpriteView loopPiece;
    static ActorSpriteView endGem;
    static Token currentTileToken;
    static Token endToken;
    static Token sideTile;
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
    static int columnCount;
    /**
     * These collections are created once here, and resetState only empties them, so the same
     * instances stay in use across resets.
     */
    protected static Array<ActorSpriteView> columnPieces = new Array<>();
    protected static Array<ActorSpriteView> airEntities = new Array<>();
    protected static Array<ActorSpriteView> activeEntities = new Array<>();
    protected static Array<Integer> choices = new Array<>();
    protected static Array<ActorSpriteView> activeGems = new Array<>();
    protected static Array<ActorSpriteView> landedPieces = new Array<>();
    /**
     * Lists of lists: resetState empties each inner list but leaves it in place, so the outer size
     * survives a reset.
     */
    protected static Array<Array<ActorSpriteView>> primaryCellGroups = new Array<>();
    protected static Array<Array<ActorSpriteView>> secondaryCellGroups = new Array<>();
    /**
     * Filtered in place by removeInvalidGems.
     */
    protected static Array<ActorSpriteView> activeUnits = new Array<>();

    // Runs the five checks in a random order; all of them have to pass
    protected static boolean runRandomChecks(
            Array<Array<ActorSpriteView>> matrix,
            Array<Array<Token>> tokenGrid) {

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
            Array<Array<Token>> tokenGrid,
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
                switch (neighborToken.type) {
                    case 104:
                        neighborToken.handleCellHitPlain(neighbor, 0f, 0);
                        // The pool is drawn from repeatedly until an effect not marked inUse comes
                        // back; the loop has no limit, so the pool must eventually return a free
                        // effect.
                        effect = world.effectPool.obtain();
                        while (effect.inUse) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initFromTarget(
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
                            if (neighborToken.type == 100 && neighborToken.isForced) {
                                effect = world.effectPool.obtain();
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initFromTarget(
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
                        } else if (neighbor.frenzied && neighborToken.isSelected) {
                            neighbor.collectBonus(neighborToken);

                            burstIndex = 0;
                            // burstIndex only takes the value 0, so exactly one effect is spawned
                            // for a collected bonus.
                            while (burstIndex < 1) {
                                effect = world.effectPool.obtain();
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initFromTarget(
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
                    neighborToken.findFlaggedNeighbor().beginMove(0f);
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
                switch (neighborToken.type) {
                    case 104:
                        neighborToken.handleCellHitPlain(neighbor, 0f, 0);
                        effect = world.effectPool.obtain();
                        while (effect.inUse) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initFromTarget(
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
                            if (neighborToken.type == 100 && neighborToken.isForced) {
                                effect = world.effectPool.obtain();
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initFromTarget(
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
                        } else if (neighbor.frenzied && neighborToken.isSelected) {
                            neighbor.collectBonus(neighborToken);

                            burstIndex = 0;
                            while (burstIndex < 1) {
                                effect = world.effectPool.obtain();
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initFromTarget(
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
                    neighborToken.findFlaggedNeighbor().beginMove(0f);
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
                switch (neighborToken.type) {
                    case 104:
                        neighborToken.handleCellHitPlain(neighbor, 0f, 0);
                        effect = world.effectPool.obtain();
                        while (effect.inUse) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initFromTarget(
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
                            if (neighborToken.type == 100 && neighborToken.isForced) {
                                effect = world.effectPool.obtain();
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initFromTarget(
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
                        } else if (neighbor.frenzied && neighborToken.isSelected) {
                            neighbor.collectBonus(neighborToken);

                            burstIndex = 0;
                            while (burstIndex < 1) {
                                effect = world.effectPool.obtain();
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initFromTarget(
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
                    neighborToken.findFlaggedNeighbor().beginMove(0f);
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
                switch (neighborToken.type) {
                    case 104:
                        neighborToken.handleCellHitPlain(neighbor, 0f, 0);
                        effect = world.effectPool.obtain();
                        while (effect.inUse) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initFromTarget(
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
                            if (neighborToken.type == 100 && neighborToken.isForced) {
                                effect = world.effectPool.obtain();
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initFromTarget(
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
                        } else if (neighbor.frenzied && neighborToken.isSelected) {
                            neighbor.collectBonus(neighborToken);

                            burstIndex = 0;
                            while (burstIndex < 1) {
                                effect = world.effectPool.obtain();
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initFromTarget(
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
                    neighborToken.findFlaggedNeighbor().beginMove(0f);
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
            Array<Array<Token>> tokenGrid,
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
                if (endToken.type != 100) {
                    continue;
                }

                // The piece must be dropping and not already moving. blinking2 is set on a moved
                // piece below, so a piece is not picked again while that flag stays on.
                if (!endGem.dropping || endGem.blinking2) {
                    continue;
                }

                // A grounded candidate stays put when the cell at rowIndex in the same column
                // holds a charged piece.
                if (endGem.grounded && matrix.get(rowIndex).get(cellStepX).charged) {
                    continue;
                }

                // A move happens only into a type 103 side cell whose piece is in state 102; any
                // other candidate falls through to the useAltMatch assignment.
                if (sideTile.type == 103 && sideGem.state == 102) {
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
                    // to its new slot. The tokens stay where they are and are only re-marked: the
                    // side token as waiting, the vacated token as idle.
                    matrix.get(rowIndex).set(cellStepX - 1, endGem);
                    endGem.column = cellStepX - 1;
                    endGem.row = rowIndex;

                    sideTile.markWaiting();

                    matrix.get(rowIndex + 1).set(cellStepX, sideGem);
                    sideGem.column = cellStepX;
                    sideGem.row = rowIndex + 1;

                    tokenGrid.get(rowIndex + 1).get(cellStepX).markIdle();

                    // velocity2 takes dropSpeed on both axes, while velocity is loaded with the
                    // side token's position rather than a speed.
                    endGem.velocity2.x = dropSpeed;
                    endGem.velocity2.y = dropSpeed;

                    endGem.velocity.x = sideTile.position.x;
                    endGem.velocity.y = sideTile.position.y;

                    // Example: a candidate at y 5.0 and a side token at y 3.5 give 1.5 > 0.95, so
                    // select() runs unless the piece is in state 300 or 402; a gap of 0.95 or less
                    // skips it.
                    if (endGem.position.y - endGem.velocity.y > 0.95f) {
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
            Array<Array<Token>> tokenGrid,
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

                if (endToken.type != 100) {
                    continue;
                }

                if (!endGem.dropping || endGem.blinking2) {
                    continue;
                }

                if (endGem.grounded && matrix.get(rowIndex).get(cellStepX).charged) {
                    continue;
                }

                if (sideTile.type == 103 && sideGem.state == 102) {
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

                    sideTile.markWaiting();

                    matrix.get(rowIndex + 1).set(cellStepX, sideGem);
                    sideGem.column = cellStepX;
                    sideGem.row = rowIndex + 1;

                    tokenGrid.get(rowIndex + 1).get(cellStepX).markIdle();

                    endGem.velocity2.x = dropSpeed;
                    endGem.velocity2.y = dropSpeed;

                    endGem.velocity.x = sideTile.position.x;
                    endGem.velocity.y = sideTile.position.y;

                    if (endGem.position.y - endGem.velocity.y > 0.95f) {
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
}
