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
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.utils.Array;

/**
 * Every member is static, so all callers share one copy of this state; nothing here is per
 * instance.
 */
final class ChainResolver {

    /**
     * This flag and hasNext, ready, hasLoaded, gravity, dragFactor, bonusDelay and angle2 are
     * copied from the World in initLevel.
     */
    protected static boolean hasTargetMode;
    static Layout boardGemB;
    protected static boolean hasNext;
    /**
     * Index of the group findMatchGroups is about to add, which equals the number of groups built
     * so far in the current call.
     */
    static int groupCount;
    protected static boolean ready;
    /**
     * Column count for findMatchGroups, re-read from world.columns2 on every call; boardHeight is
     * the matching row count.
     */
    static int boardWidth;
    protected static boolean hasLoaded;
    static int boardHeight;
    protected static float dragFactor;
    /**
     * In findMatchGroups this holds the row of the 2x2 window's top edge and runs from 0 to
     * boardHeight - 2.
     */
    static int colIndex;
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
    protected static Layout extraTileA;
    protected static float magicBoxBonus;
    protected static Layout extraTileB;
    protected static int cooldown;
    /**
     * Tile two cells out from the square along a side; if it also matches, the square lies in a
     * longer straight line and is abandoned.
     */
    protected static Layout farTile;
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
    static int groupIndex;
    protected static int spawnLimit;
    protected static boolean isTimed;
    /**
     * Number of possible moves the last search found; each search returns true when it stays 0.
     */
    protected static int matchCount;
    /**
     * Tiles under test in the move searches; gemBelow holds the right-hand tile of the pair in the
     * horizontal search and the tile from the other row in the vertical search.
     */
    protected static Layout cellPiece;
    protected static Layout gemBelow;
    protected static Layout farPiece;
    protected static boolean canSwap;
    /**
     * Layout2 cell records that sit at the same row and column as the grid tiles; the searches
     * read only their cellType.
     */
    protected static Layout2 cellA;
    protected static int bonusLimit;
    protected static Layout2 cellB;
    protected static Layout2 cellC;
    /**
     * True when the cell's type is 100 or 101; gap and filler cells must be exactly 100 instead.
     */
    protected static boolean cellAValid;
    protected static int comboCount;
    protected static int activeJ;
    protected static boolean cellBValid;
    protected static int magicBox;
    static int pendingCount;
    protected static int columnsCount;
    protected static Layout comboMultiplier;
    protected static int activeK;
    protected static int rowsCount;
    protected static Layout fallingLettersEntity;
    protected static int rowIndex;
    protected static int defaultBonus;
    protected static int colIndexA;
    static boolean cellCValid;
    /**
     * Both searches set this to false whenever they record a move.
     */
    protected static boolean hintVertical;
    /**
     * Set to true by a search that finds a move; neither search clears it, so a search that finds
     * nothing leaves the earlier value in place.
     */
    protected static boolean hintActive;
    protected static boolean[] blockedFlags;
    /**
     * Tiles of the recorded move; each find overwrites them, so they hold the last move in scan
     * order, and that order starts at a random row and column.
     */
    protected static Layout gemFirst;
    protected static float timedMode3;
    protected static Layout gemSecond;
    protected static float chanceK;
    protected static Layout gemThird;
    protected static float friction;
    protected static float stateTime;
    protected static int offsetP;
    /**
     * Board, random source and level info that every method reads; initLevel replaces it.
     */
    protected static World world;
    protected static float[] cellScores;
    protected static int[] cellIds;
    /**
     * Assets of the World most recently passed to initLevel.
     */
    protected static GameAssets spawnContext;
    protected static boolean[] cellFreed;
    /**
     * One entry per board column, each set to levelInfo.mNFBPC by initLevel.
     */
    protected static int[] bonusCounts;
    protected static boolean[] cellSeen;
    protected static int bonusCounts0;
    protected static int neighborSize;
    protected static int moveLimit;
    static Layout boardGemA;
    protected static float blankTile;
    static Layout boardGemC;
    protected static float invalidTile;
    static Layout boardGemD;
    /**
     * These lists are emptied by initLevel so nothing from the previous board carries over.
     */
    protected static Array<Layout> columnPieces = new Array<>();
    protected static Array<Layout> airEntities = new Array<>();
    protected static Array<Layout> activeEntities = new Array<>();
    protected static Array<Array<Layout>> cellGroupsA = new Array<>();
    protected static Array<Array<Layout>> cellGroupsB = new Array<>();
    /**
     * The list findMatchGroups clears and returns; the same instance is handed out on every call.
     */
    protected static Array<Array<Layout>> matchGroups = new Array<>();
    /**
     * Neighbours of the current square: 0 and 1 to the right (top row, bottom row), 2 and 3 below
     * (right column, left column), 4 and 5 to the left (bottom row, top row), 6 and 7 above (left
     * column, right column).
     */
    protected static Layout[] neighbourTiles = new Layout[8];
    /**
     * Match flags parallel to neighbourTiles; findMatchGroups clears them once at the start of
     * each call.
     */
    protected static boolean[] neighbourMatched = new boolean[8];

    // Looks for a horizontal pair that one swap can extend into a line of three.
    protected static boolean hasNoHorizontalMoves(Array<Array<Layout>> grid, Array<Array<Layout2>> b) {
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
                cellAValid = cellA.cellType == 100 || cellA.cellType == 101;
                cellBValid = cellB.cellType == 100 || cellB.cellType == 101;

                if (cellAValid && (cellBValid)) {

                    // grid and b are both indexed [row][column], so the tile pair matches the cell
                    // pair just tested.
                    cellPiece = grid.get(rowIndex).get(colIndexA);
                    gemBelow = grid.get(rowIndex).get(colIndexA + 1);

                    // The six candidate moves are tested only when both tiles of the pair can be
                    // swapped and share a colour.
                    if (cellPiece.swappable && gemBelow.swappable && cellPiece.color == gemBelow.color) {
                        // Left side: the gap cell at colIndexA - 1 must be on the board and of
                        // type 100; a tile of the pair's colour can then reach it from colIndexA -
                        // 2, or from the gap column in the row below or above.
                        if (colIndexA > 0) {
                            if (b.get(rowIndex).get(colIndexA - 1).cellType == 100) {
                                // Keeps colIndexA - 2 on the board.
                                if (colIndexA > 1) {
                                    cellC = b.get(rowIndex).get(colIndexA - 2);
                                    if (cellC.cellType == 100) {
                                        final Layout tileFar = grid.get(rowIndex).get(colIndexA - 2);
                                        farPiece = tileFar;
                                        // Only the moving tile's colour and swappable flag are
                                        // checked; the colour of the tile sitting in the gap is
                                        // not checked.
                                        if (farPiece.swappable && farPiece.color == cellPiece.color) {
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
                                    if (cellC.cellType == 100) {
                                        final Layout tileFar = grid.get(rowIndex + 1).get(colIndexA - 1);
                                        farPiece = tileFar;
                                        if (farPiece.swappable && farPiece.color == cellPiece.color) {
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
                                    if (cellC.cellType == 100) {
                                        final Layout tileFar = grid.get(rowIndex - 1).get(colIndexA - 1);
                                        farPiece = tileFar;
                                        if (farPiece.swappable && farPiece.color == cellPiece.color) {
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
                            if (b.get(rowIndex).get(colIndexA + 2).cellType == 100) {
                                // Keeps colIndexA + 3 on the board for the same-row candidate.
                                if (colIndexA < columnsCount - 3) {
                                    cellC = b.get(rowIndex).get(colIndexA + 3);
                                    if (cellC.cellType == 100) {
                                        final Layout tileFar = grid.get(rowIndex).get(colIndexA + 3);
                                        farPiece = tileFar;
                                        if (farPiece.swappable && farPiece.color == cellPiece.color) {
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
                                    if (cellC.cellType == 100) {
                                        final Layout tileFar = grid.get(rowIndex + 1).get(colIndexA + 2);
                                        farPiece = tileFar;
                                        if (farPiece.swappable && farPiece.color == cellPiece.color) {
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
                                    if (cellC.cellType == 100) {
                                        final Layout tileFar = grid.get(rowIndex - 1).get(colIndexA + 2);
                                        farPiece = tileFar;
                                        if (farPiece.swappable && farPiece.color == cellPiece.color) {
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
    protected static boolean hasNoVerticalMoves(Array<Array<Layout>> grid, Array<Array<Layout2>> b) {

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
                if (b.get(rowIndex).get(colIndexA + 1).cellType == 100) {

                    cellA = b.get(rowIndex).get(colIndexA);
                    cellB = b.get(rowIndex + 1).get(colIndexA + 1);
                    cellC = b.get(rowIndex).get(colIndexA + 2);
                    // The two outer cells may be type 100 or 101, while the cell whose tile moves
                    // must be exactly 100.
                    cellAValid = cellA.cellType == 100 || cellA.cellType == 101;
                    cellCValid = cellC.cellType == 100 || cellC.cellType == 101;

                    if (cellAValid && (cellB.cellType == 100) && cellCValid) {

                        cellPiece = grid.get(rowIndex).get(colIndexA);
                        gemBelow = grid.get(rowIndex + 1).get(colIndexA + 1);
                        farPiece = grid.get(rowIndex).get(colIndexA + 2);

                        // All three tiles must share a colour and be swappable; the tile currently
                        // in the middle is not examined.
                        if (cellPiece.color == gemBelow.color &&
                                cellPiece.color == farPiece.color &&
                                cellPiece.swappable && gemBelow.swappable && farPiece.swappable) {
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
                if (b.get(rowIndex + 1).get(colIndexA + 1).cellType == 100) {

                    cellA = b.get(rowIndex + 1).get(colIndexA);
                    cellB = b.get(rowIndex).get(colIndexA + 1);
                    cellC = b.get(rowIndex + 1).get(colIndexA + 2);
                    cellAValid = cellA.cellType == 100 || cellA.cellType == 101;
                    cellCValid = cellC.cellType == 100 || cellC.cellType == 101;

                    if (cellAValid && (cellB.cellType == 100) && cellCValid) {

                        cellPiece = grid.get(rowIndex + 1).get(colIndexA);
                        gemBelow = grid.get(rowIndex).get(colIndexA + 1);
                        farPiece = grid.get(rowIndex + 1).get(colIndexA + 2);

                        if (cellPiece.color == gemBelow.color &&
                                cellPiece.color == farPiece.color &&
                                cellPiece.swappable && gemBelow.swappable && farPiece.swappable) {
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
     * both timeLimit and magicBoxBonus. chanceK, friction, canSwap, bonusLimit, activeJ, activeK
     * and defaultBonus are stored under their own names. It must run before the scans, because
     * they read world.
     */
    protected static void initLevel(float time, float chanceK, float friction, int spawnCount, int cooldownReset, float levelTime, World level, boolean canSwap, int bonusLimit, int activeJ, int activeK, int defaultBonus) {

        // Combo, spawn and entity references from the previous level are dropped so the new level
        // starts from zero.
        comboCount = 0;
        magicBox = 0;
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

        // Any positive time marks the level as timed, while 0 gives false; the star branch below
        // can override this.
        isTimed = time > 0;

        // Read from the world that was active before this call
        timedMode3 = world.levelInfo.oSUP[world.game.levelIndex];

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
        GridMatchLogic.pendingTiles.clear();
        GridMatchLogic.matchedTiles.clear();

        // From here on, world is the new level, and every later read in this method uses it.
        world = level;
        spawnContext = level.assets;

        ChainResolver.canSwap = canSwap;

        blankTile = Layout2.blankTile;
        invalidTile = Layout2.invalidTile;

        ChainResolver.bonusLimit = bonusLimit;
        ChainResolver.activeJ = activeJ;
        ChainResolver.activeK = activeK;
        ChainResolver.defaultBonus = defaultBonus;

        // With stars, the timing parameters are used differently. For example, with time 60,
        // levelTime 90 and cooldownReset 5 and starCount 1, the result is cooldown 5,
        // magicBoxBonus 60 and isTimed false. With starCount 0 the same values give cooldown 0,
        // magicBoxBonus 90 and isTimed true.
        if (world.starCount > 0) {
            cooldown = targetTimeDefault;
            magicBoxBonus = targetTime;
            isTimed = false;
        }

        hasTargetMode = world.hasTargetMode;
        hasNext = world.hasNext;
        ready = world.ready;
        hasLoaded = world.hasLoaded;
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

    // Collects 2x2 squares of one colour, together with at most two adjoining tiles of that colour.
    protected static Array<Array<Layout>> findMatchGroups() {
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
                                matchGroups.add(new Array<Layout>());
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
                                matchGroups.add(new Array<Layout>());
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
                                matchGroups.add(new Array<Layout>());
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
}
