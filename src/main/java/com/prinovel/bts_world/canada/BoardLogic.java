/*
 * Static routines over a match-three grid that World holds as parallel [row][column] arrays of
 * tiles and cells. hasPossibleMove searches an idle board in random order for shapes where one
 * swap would line up three tiles. It stores each candidate triple in shared parallel lists and
 * sets a world flag, and forceMatch then repaints one stored triple into a single color;
 * findSpecialMatch runs the same search around cells in world.specialCells. The break passes
 * recolor one tile of each settled run or 2x2 block, and the blast, beam and transform methods hit
 * cells and tiles and queue pooled effects. All state is static, so calls must not overlap, and
 * forceMatch depends on what the preceding hasPossibleMove left behind.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

/* Board-wide helpers: move search, forced matches, run replacement and area/line blasts. */
final class BoardLogic {
    /**
     * Scratch for breakVerticalRuns: the cell in the previous column, level with the last tile of
     * a vertical run. It is only read when gridColumn is greater than 1.
     */
    static Unit leftCell;
    private static ActorSpriteView thirdTile;
    /**
     * Color of the tile in the next column, level with the last tile of a vertical run.
     * breakVerticalRuns resets it to 100 for every window and overwrites it only when that cell
     * exists and is of kind 100 or 101. The replacement color must differ from it.
     */
    static int rightColor;
    /**
     * Counterpart of rightColor for the previous column, with the same reset to 100 per window and
     * the same rule that the replacement color must differ from it.
     */
    static int leftColor;
    /**
     * Shared cursor that almost every sweep parks the visited tile in. Later steps such as effect
     * placement, removal and triggering read it back, so any new lookup overwrites it.
     */
    static ActorSpriteView currentTile;
    /**
     * Cell paired with currentTile. The blast and beam methods first point it at the source's cell
     * so the first effect is centred there, and only then reuse it as the sweep cursor.
     */
    static Unit currentCell;
    /**
     * Column of the tile that fired a beam. Every column step of fireStarBeam and fireDiagonals is
     * measured from it.
     */
    static int originColumn;
    /**
     * Row of the firing tile. Diagonal cells are found by adding or subtracting step to it.
     */
    static int originRow;
    /**
     * Exclusive row bound of the blastArea rectangle, computed as startRow + height and clamped to
     * world.rows2. The falling pass afterwards starts at this row.
     */
    static int endRow;
    /**
     * Reference to world.specialCells taken by findSpecialMatch. Its cellIndex argument indexes
     * this list.
     */
    private static Array<Unit> specCells;
    /**
     * Exclusive column bound of the blastArea rectangle, startColumn + width clamped to
     * world.columns2. It also bounds the columns of the falling pass.
     */
    static int endColumn;
    /**
     * Cell examined by findSpecialMatch. A search only happens when its kind is 101.
     */
    private static Unit specCell;
    /**
     * Per-cell flag written by the blast methods: first whether the source tile could be removed,
     * then whether each visited tile is hit. Each method resets it on entry.
     */
    static boolean affected;
    /**
     * Tile standing on specCell. It is the implicit first member of every triple that
     * findSpecialMatch records, and it is added to specTiles last.
     */
    private static ActorSpriteView specTile;
    /**
     * Static column cursor reused by every full-board sweep. It keeps the last visited column
     * after a method returns.
     */
    static int column;
    /**
     * In findSpecialMatch, the first cell stepped to from the special cell in the direction under
     * test. Depending on the pattern it carries the paired tile or is the empty slot.
     */
    private static Unit nearCell;
    /**
     * Static row cursor reused by the sweeps. In the blastArea falling pass it tracks the row
     * being dropped.
     */
    static int row;
    /**
     * In findSpecialMatch, the cell two steps away, or on the opposite side for the middle
     * patterns. It is the counterpart of nearCell.
     */
    private static Unit farCell;
    /**
     * Shared counter with several roles: the color slot loop in hasPossibleMove, the write
     * position in fillRenderBuffer, the random pick in the transform methods, and the reverse
     * index into Board.removalQueue.
     */
    static int index;
    /**
     * Cell a completing tile would be swapped in from. It must be kind 100 and carry a matchable
     * tile for a triple to be recorded.
     */
    private static Unit specProbeCell;
    /**
     * Next free position in the overlay arrays of the render buffer. After fillRenderBuffer
     * returns it equals the number of overlay entries written.
     */
    static int overlayIndex;
    /**
     * Paired tile in the adjacent-pair patterns of findSpecialMatch. It must be matchable.
     */
    private static ActorSpriteView nearTile;
    /**
     * Row blastAround treats as the source's cell. It is the tile's own row when the tile is at
     * rest, otherwise the row nearest its drawn position, clamped into the grid.
     */
    static int targetRow;
    /**
     * Paired tile in the gap and middle patterns of findSpecialMatch, where it sits beyond or
     * opposite the empty slot.
     */
    private static ActorSpriteView farTile;
    /**
     * Column counterpart of targetRow, derived the same way.
     */
    static int targetColumn;
    /**
     * Tile on specProbeCell. It becomes completingTile when the pattern matches.
     */
    private static ActorSpriteView specProbeTile;
    /**
     * Row count cached by blastAround for the clamp and the full-board scan.
     */
    static int rowLimit;
    /**
     * Whether nearCell has the kind the pattern needs. A cell holding the paired tile may be kind
     * 100 or 101, while the empty slot must be kind 100.
     */
    private static boolean nearOpen;
    /**
     * Column count cached by blastAround.
     */
    static int columnLimit;
    /**
     * Same test as nearOpen, applied to farCell.
     */
    private static boolean farOpen;
    /**
     * Horizontal reach of blastAround along the source's row: two cell widths plus 0.5001. With a
     * cell width of 64 it is 128.5001, so centres 0, 64 and 128 units away qualify and 192 does
     * not.
     */
    static float reachX;
    /**
     * Column of the special tile. It stays set after findSpecialMatch returns so that forceMatch
     * can locate the special tile of the recorded triples.
     */
    private static int specCol;
    /**
     * Vertical reach of blastAround along the source's column: two cell heights plus 0.5001, the
     * same rule as reachX.
     */
    static float reachY;
    /**
     * Row of the special tile, kept for forceMatch like specCol.
     */
    private static int specRow;
    /**
     * Half-width of the square around the source that blastAround hits: one cell width plus
     * 0.5001, so only the eight surrounding centres qualify.
     */
    static float diagonalX;
    /**
     * Vertical half-size of that square, one cell height plus 0.5001.
     */
    static float diagonalY;
    /**
     * Cross-axis tolerance for the vertical arm. A cell centre must be within 0.5001 horizontally
     * of the source, which in practice means the same column when the source rests on a cell
     * centre.
     */
    static float narrowX;
    /**
     * Cross-axis tolerance for the horizontal arm, so in practice the same row.
     */
    static float narrowY;
    /**
     * Column distance from the origin during a beam sweep. It doubles as the row offset of the
     * diagonal cells, so a diagonal cell is always as many rows away as columns.
     */
    static int step;
    /**
     * Delay passed to hits, explosions and shatter effects during a sweep. Growing it by
     * Board.waveDelay per step makes distant cells react after near ones.
     */
    static float delay;
    /**
     * Paired tile of the triple just recorded by findSpecialMatch. It is added to specTiles at
     * most once.
     */
    private static ActorSpriteView pairedTile;
    /**
     * Start delay for spark and zap effects in the beam sweeps. fireDiagonals grows it by
     * Effect.stepDelay per step; fireStarBeam leaves it at 0.
     */
    static float effectDelay;
    /**
     * Completing tile of the triple just recorded by findSpecialMatch, added to specTiles at most
     * once.
     */
    private static ActorSpriteView completingTile;
    /**
     * Last effect taken from world.effectPool. Every obtain is repeated while the object reports
     * inUse, so the pool must eventually hand out a free one or the loop never ends.
     */
    static BaseEffect effect;
    static ActorSpriteView tileA;
    static ActorSpriteView heldTile;
    static ActorSpriteView tileB;
    static Unit heldCell;
    static ActorSpriteView tileC;
    static int heldCount;
    static ActorSpriteView tileD;
    static boolean heldFlag;
    /**
     * Pooled tile built by the break passes to take the place of the tile they remove. It copies
     * position, type, marking and charge from that tile but gets newColor.
     */
    static ActorSpriteView replacement;
    static int heldColumn;
    /**
     * Color chosen for the replacement tile. It differs from the run's color and from the
     * neighbour colors tracked alongside it.
     */
    static int newColor;
    static int heldRow;
    /**
     * Window cells for the break passes: A is the first cell of the window, B and C follow along
     * the run, and in breakSquareMatches D is the corner diagonal to A and the one that gets
     * replaced.
     */
    static Unit cellA;
    static BaseEffect heldEffect;
    static Unit cellB;
    static ActorSpriteView lastTile;
    static Unit cellC;
    static Unit lastCell;
    static Unit cellD;
    static boolean lastFlag;
    /**
     * Cell one step beyond the replaced tile in the next row. In breakSquareMatches it is instead
     * the cell in row gridRow+2 of the replaced tile's column.
     */
    static Unit nextCell;
    static int lastColumn;
    /**
     * Cell on the other side of the replaced tile: the previous row in breakHorizontalRuns, column
     * gridColumn+2 in breakSquareMatches.
     */
    static Unit otherCell;
    static int lastRow;
    /**
     * Neighbour color the replacement must avoid. It is reset to 9999 per window and stays so when
     * the neighbour is outside the grid or not of kind 100 or 101.
     */
    static int nextColor;
    /**
     * Board width copied by hasPossibleMove. The four find...Move methods and recolorNeighbors
     * bound their scans with it and with rows, so they rely on hasPossibleMove having run first
     * for the same world.
     */
    private static int columns;
    /**
     * Second neighbour color to avoid, with the same 9999 reset as nextColor.
     */
    static int otherColor;
    /**
     * Board height copied by hasPossibleMove and read by the finders and recolorNeighbors.
     */
    private static int rows;
    /**
     * Loop flag for the replacement color search in the break passes. It is set to true per window
     * and cleared once a color passes all tests.
     */
    static boolean searching;
    /**
     * Width cached at the start of the sweeps that are not part of the move search.
     */
    static int columnCount;
    static int rowCount;
    /**
     * Column position of the move finders. It starts at a random value and wraps modulo its range
     * so every position is visited once.
     */
    private static int scanCol;
    /**
     * Window start column for the break passes. The scan is row-major in breakSquareMatches and
     * breakHorizontalRuns and column-major in breakVerticalRuns.
     */
    static int gridColumn;
    /**
     * Row position of the move finders, wrapping like scanCol.
     */
    private static int scanRow;
    /**
     * Window start row for the break passes.
     */
    static int gridRow;
    /**
     * Tile being counted by hasPossibleMove's color tally.
     */
    private static ActorSpriteView countedTile;
    /**
     * Whether window cell A is kind 100 or 101. The break passes only examine windows whose cells
     * all pass this test.
     */
    static boolean cellAOpen;
    /**
     * First cell of a candidate triple in the move finders.
     */
    private static Unit firstCell;
    static boolean cellBOpen;
    /**
     * Second cell of a candidate triple. In the pair finders it is adjacent to firstCell; in the
     * split finders it is the tile beside the empty slot.
     */
    private static Unit secondCell;
    static boolean cellCOpen;
    /**
     * Cell the completing tile sits on.
     */
    private static Unit thirdCell;
    static boolean cellDOpen;
    /**
     * Tile on firstCell. It must be matchable.
     */
    private static ActorSpriteView firstTile;
    static Unit rightCell;
    /**
     * Tile on secondCell. It must be matchable.
     */
    private static ActorSpriteView secondTile;
    /**
     * Special tiles triggered by blastArea and fireStarBeam. blastArea checks identity so it adds
     * each tile once, while fireStarBeam clears the list on entry and appends on every trigger.
     * The transform methods also clear it.
     */
    protected static Array<ActorSpriteView> pendingTiles = new Array<>();
    /**
     * Tiles collected by the transform methods before effects are started for them. Each method
     * clears the list on entry and empties it again by drawing entries at random.
     */
    protected static Array<ActorSpriteView> candidateTiles = new Array<>();
    /** Beam and flash last taken from the world's pools by fireStarBeam and fireDiagonals. */
    static FloatingSprite beam;
    static SparkleParticle flash;
    /** Pieces the diagonal and star beams hand back to the world's pool when they end. */
    static Array<ActorSpriteView> removalQueue = new Array<>();
    static int spawnBudget;
    /** Colour a countdown explosion turns the pieces around it into. */
    static int newType;
    /** Combos waiting after a double-bomb swap; the swap clears it. */
    static Array<ActorSpriteView> comboEntries = new Array<>();

    /** A special reached by a beam fires once: it is triggered and queued with the others. */
    static void queueSpecial(ActorSpriteView tile) {
        tile.trigger();
        if (!pendingTiles.contains(tile, true)) {
            pendingTiles.add(tile);
        }
    }

    /** True while no piece on the board moves, falls or waits for its removal. */
    static boolean isIdle(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells) {
        for (int r = 0; r < tiles.size; r++) {
            for (int c = 0; c < tiles.get(r).size; c++) {
                ActorSpriteView tile = tiles.get(r).get(c);
                if (tile.moving || tile.falling || tile.charged && !tile.cleared) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Per-color count for hasPossibleMove of active, matchable tiles on kind-100 cells, indexed by
     * color value. Colors 6 and above are skipped, so six slots suffice.
     */
    private static int[] colorCounts = new int[6];
    /**
     * Extra count, per color, of tiles around a special match that stand on kind-101 cells.
     * colorCounts skips those cells, so no tile is counted twice.
     */
    private static int[] specColorCounts = new int[6];
    /**
     * Parallel candidate lists: triple i is (firstRows[i], firstCols[i]), (secondRows[i],
     * secondCols[i]) and (thirdRows[i], thirdCols[i]). The finders append whole triples,
     * hasPossibleMove clears all six, and forceMatch picks one index at random. The lists grow
     * beyond their starting capacity of 10 as needed.
     */
    private static Array<Integer> firstCols = new Array<>(10);
    private static Array<Integer> firstRows = new Array<>(10);
    private static Array<Integer> secondCols = new Array<>(10);
    private static Array<Integer> secondRows = new Array<>(10);
    private static Array<Integer> thirdCols = new Array<>(10);
    private static Array<Integer> thirdRows = new Array<>(10);
    /**
     * Distinct tiles, compared by identity, of all triples found around one special cell, with the
     * special tile itself added last. hasPossibleMove counts their colors.
     */
    private static Array<ActorSpriteView> specTiles = new Array<>(30);
    /**
     * Parallel lists for findSpecialMatch. Entry i gives the paired tile and the completing tile
     * of one triple, whose first member is always the tile at specRow, specCol.
     */
    private static Array<Integer> specPairCols = new Array<>(10);
    private static Array<Integer> specPairRows = new Array<>(10);
    private static Array<Integer> specThirdCols = new Array<>(10);
    private static Array<Integer> specThirdRows = new Array<>(10);

    /**
     * Repaints each orthogonal neighbour of tile with a random palette color other than
     * avoidColor. A neighbour is repainted only when it is recolorable, matchable and on a kind
     * 100 or 101 cell. Bounds come from the static columns and rows, so hasPossibleMove must have
     * set them for this world first.
     */
    private static void recolorNeighbors(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells, ActorSpriteView tile, int avoidColor, World world) {
        // Neighbour in the previous column. The tile is fetched through the neighbour cell's own
        // row and column fields rather than the computed indices.
        if (tile.column > 0) {
            Unit cell = cells.get(tile.row).get(tile.column - 1);
            ActorSpriteView neighbor = tiles.get(cell.row).get(cell.column);
            if (neighbor.recolorable) {
                int kind = cell.state;
                // forceMatch clears recolorable on the three tiles of its triple before calling
                // here, so a member of the triple is never repainted as another member's
                // neighbour.
                if ((kind == 100 || kind == 101) && neighbor.canSwap) {
                    // Random palette entry with one retry. If it equals avoidColor the next entry
                    // is used, wrapping: with colorCount 5, pick 4 colliding gives pick 5 and
                    // colors[5 % 5], that is colors[0]. The result avoids avoidColor as long as
                    // palette entries are distinct.
                    int pick = world.random.nextInt(world.colorCount);
                    int color = world.columnOrder[pick];
                    if (color == avoidColor) {
                        pick++;
                        color = world.columnOrder[pick % world.colorCount];
                    }
                    // The color field is assigned before refreshColor and updateSprite run, so
                    // both see the new value.
                    neighbor.color = color;
                    neighbor.refreshColor();
                    neighbor.updateSprite();
                }
            }
        }
        // Neighbour in the next column, bounded by the static columns rather than the world's
        // count.
        if (tile.column < columns - 1) {
            Unit cell = cells.get(tile.row).get(tile.column + 1);
            ActorSpriteView neighbor = tiles.get(cell.row).get(cell.column);
            if (neighbor.recolorable) {
                int kind = cell.state;
                if ((kind == 100 || kind == 101) && neighbor.canSwap) {
                    int pick = world.random.nextInt(world.colorCount);
                    int color = world.columnOrder[pick];
                    if (color == avoidColor) {
                        pick++;
                        color = world.columnOrder[pick % world.colorCount];
                    }
                    neighbor.color = color;
                    neighbor.refreshColor();
                    neighbor.updateSprite();
                }
            }
        }
        // Neighbour in the previous row, using the same eligibility rules and single-retry color
        // choice.
        if (tile.row > 0) {
            Unit cell = cells.get(tile.row - 1).get(tile.column);
            ActorSpriteView neighbor = tiles.get(cell.row).get(cell.column);
            if (neighbor.recolorable) {
                int kind = cell.state;
                if ((kind == 100 || kind == 101) && neighbor.canSwap) {
                    int pick = world.random.nextInt(world.colorCount);
                    int color = world.columnOrder[pick];
                    if (color == avoidColor) {
                        pick++;
                        color = world.columnOrder[pick % world.colorCount];
                    }
                    neighbor.color = color;
                    neighbor.refreshColor();
                    neighbor.updateSprite();
                }
            }
        }
        // Neighbour in the next row, bounded by the static rows.
        if (tile.row < rows - 1) {
            Unit cell = cells.get(tile.row + 1).get(tile.column);
            ActorSpriteView neighbor = tiles.get(cell.row).get(cell.column);
            if (neighbor.recolorable) {
                int kind = cell.state;
                if ((kind == 100 || kind == 101) && neighbor.canSwap) {
                    int pick = world.random.nextInt(world.colorCount);
                    int color = world.columnOrder[pick];
                    if (color == avoidColor) {
                        pick++;
                        color = world.columnOrder[pick % world.colorCount];
                    }
                    neighbor.color = color;
                    neighbor.refreshColor();
                    neighbor.updateSprite();
                }
            }
        }
    }

    /**
     * Searches twelve shapes around one special cell for a swap that would line the special tile
     * up with two matchable tiles. Only cell kinds and matchability are checked, not colors. Each
     * hit appends a paired and a completing position to the spec lists and adds both tiles to
     * specTiles. Returns true if any shape matched, after also adding the special tile. The lists
     * are never cleared here, so the caller clears them before each call.
     */
    protected static boolean findSpecialMatch(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells, World world, int cellIndex) {
        // The list reference and the chosen cell are cached in static fields, and specCol and
        // specRow keep the special tile's position for forceMatch.
        Unit cell = (specCells = world.specialCells).get(cellIndex);
        specCell = cell;
        // Cells that are not kind 101, or whose tile is not matchable, end the search with false
        // and leave the lists untouched.
        if (cell.state == 101) {
            specCol = cell.column;
            if ((specTile = tiles.get(specRow = cell.row).get(specCol)).canSwap) {
                // found turns true on any matching shape, but every shape is still tried, so all
                // triples around this special tile are collected before returning.
                boolean found = false;
                // Adjacent pair in the previous rows: paired tile at specRow-1 and empty slot at
                // specRow-2. A completing tile could enter the slot from specRow-3 or from either
                // side of the slot. Example with specRow 5, specCol 3: pair (4,3), slot (3,3),
                // completing tile (2,3), (3,4) or (3,2).
                if (specRow > 1) {
                    nearCell = cells.get(specRow - 1).get(specCol);
                    farCell = cells.get(specRow - 2).get(specCol);
                    nearOpen = nearCell.state == 100 || nearCell.state == 101;
                    farOpen = farCell.state == 100;
                    // The paired tile must be matchable, but for the empty slot only the cell kind
                    // is tested.
                    if (nearOpen && farOpen && (nearTile = tiles.get(specRow - 1).get(specCol)).canSwap) {
                        // Completing tile in line beyond the slot. specRow > 2 guarantees row
                        // specRow-3 exists.
                        if (specRow > 2) {
                            specProbeCell = cells.get(specRow - 3).get(specCol);
                            specProbeTile = tiles.get(specRow - 3).get(specCol);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                // The four lists are appended together so that index i always
                                // describes one triple. The special tile is not stored because it
                                // is always the first member.
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow - 1));
                                specThirdCols.add(Integer.valueOf(specCol));
                                specThirdRows.add(Integer.valueOf(specRow - 3));
                                pairedTile = tiles.get(specRow - 1).get(specCol);
                                completingTile = tiles.get(specRow - 3).get(specCol);
                                // Identity checks keep each tile once, since several shapes share
                                // the same paired tile and counting it twice would inflate
                                // specColorCounts.
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        // Completing tile beside the slot in the next column. The bound keeps
                        // specCol+1 inside the grid.
                        if (specCol < columns - 1) {
                            specProbeCell = cells.get(specRow - 2).get(specCol + 1);
                            specProbeTile = tiles.get(specRow - 2).get(specCol + 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow - 1));
                                specThirdCols.add(Integer.valueOf(specCol + 1));
                                specThirdRows.add(Integer.valueOf(specRow - 2));
                                pairedTile = tiles.get(specRow - 1).get(specCol);
                                completingTile = tiles.get(specRow - 2).get(specCol + 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        // Completing tile beside the slot in the previous column.
                        if (specCol > 0) {
                            specProbeCell = cells.get(specRow - 2).get(specCol - 1);
                            specProbeTile = tiles.get(specRow - 2).get(specCol - 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow - 1));
                                specThirdCols.add(Integer.valueOf(specCol - 1));
                                specThirdRows.add(Integer.valueOf(specRow - 2));
                                pairedTile = tiles.get(specRow - 1).get(specCol);
                                completingTile = tiles.get(specRow - 2).get(specCol - 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // Mirror of the first shape toward higher rows: pair at specRow+1, slot at
                // specRow+2, completing tile from specRow+3 or beside the slot. specRow < rows-2
                // keeps both rows in range.
                if (specRow < rows - 2) {
                    nearCell = cells.get(specRow + 1).get(specCol);
                    farCell = cells.get(specRow + 2).get(specCol);
                    nearOpen = nearCell.state == 100 || nearCell.state == 101;
                    farOpen = farCell.state == 100;
                    if (nearOpen && farOpen && (nearTile = tiles.get(specRow + 1).get(specCol)).canSwap) {
                        // specRow < rows-3 guarantees row specRow+3 exists for the in-line
                        // completing tile.
                        if (specRow < rows - 3) {
                            specProbeCell = cells.get(specRow + 3).get(specCol);
                            specProbeTile = tiles.get(specRow + 3).get(specCol);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow + 1));
                                specThirdCols.add(Integer.valueOf(specCol));
                                specThirdRows.add(Integer.valueOf(specRow + 3));
                                pairedTile = tiles.get(specRow + 1).get(specCol);
                                completingTile = tiles.get(specRow + 3).get(specCol);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specCol < columns - 1) {
                            specProbeCell = cells.get(specRow + 2).get(specCol + 1);
                            specProbeTile = tiles.get(specRow + 2).get(specCol + 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow + 1));
                                specThirdCols.add(Integer.valueOf(specCol + 1));
                                specThirdRows.add(Integer.valueOf(specRow + 2));
                                pairedTile = tiles.get(specRow + 1).get(specCol);
                                completingTile = tiles.get(specRow + 2).get(specCol + 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specCol > 0) {
                            specProbeCell = cells.get(specRow + 2).get(specCol - 1);
                            specProbeTile = tiles.get(specRow + 2).get(specCol - 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow + 1));
                                specThirdCols.add(Integer.valueOf(specCol - 1));
                                specThirdRows.add(Integer.valueOf(specRow + 2));
                                pairedTile = tiles.get(specRow + 1).get(specCol);
                                completingTile = tiles.get(specRow + 2).get(specCol - 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // Same shape along the row toward lower columns: pair at specCol-1, slot at
                // specCol-2, completing tile from specCol-3 or from the next or previous row at
                // the slot's column.
                if (specCol > 1) {
                    nearCell = cells.get(specRow).get(specCol - 1);
                    farCell = cells.get(specRow).get(specCol - 2);
                    nearOpen = nearCell.state == 100 || nearCell.state == 101;
                    farOpen = farCell.state == 100;
                    if (nearOpen && farOpen && (nearTile = tiles.get(specRow).get(specCol - 1)).canSwap) {
                        if (specCol > 2) {
                            specProbeCell = cells.get(specRow).get(specCol - 3);
                            specProbeTile = tiles.get(specRow).get(specCol - 3);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol - 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol - 3));
                                specThirdRows.add(Integer.valueOf(specRow));
                                pairedTile = tiles.get(specRow).get(specCol - 1);
                                completingTile = tiles.get(specRow).get(specCol - 3);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        // Completing tile from the next row in the slot's column.
                        if (specRow < rows - 1) {
                            specProbeCell = cells.get(specRow + 1).get(specCol - 2);
                            specProbeTile = tiles.get(specRow + 1).get(specCol - 2);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol - 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol - 2));
                                specThirdRows.add(Integer.valueOf(specRow + 1));
                                pairedTile = tiles.get(specRow).get(specCol - 1);
                                completingTile = tiles.get(specRow + 1).get(specCol - 2);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        // Completing tile from the previous row in the slot's column.
                        if (specRow > 0) {
                            specProbeCell = cells.get(specRow - 1).get(specCol - 2);
                            specProbeTile = tiles.get(specRow - 1).get(specCol - 2);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol - 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol - 2));
                                specThirdRows.add(Integer.valueOf(specRow - 1));
                                pairedTile = tiles.get(specRow).get(specCol - 1);
                                completingTile = tiles.get(specRow - 1).get(specCol - 2);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // Toward higher columns: pair at specCol+1, slot at specCol+2, completing tile
                // from specCol+3 or beside the slot. Example specCol 2: pair (r,3), slot (r,4),
                // completing (r,5), (r+1,4) or (r-1,4).
                if (specCol < columns - 2) {
                    nearCell = cells.get(specRow).get(specCol + 1);
                    farCell = cells.get(specRow).get(specCol + 2);
                    nearOpen = nearCell.state == 100 || nearCell.state == 101;
                    farOpen = farCell.state == 100;
                    if (nearOpen && farOpen && (nearTile = tiles.get(specRow).get(specCol + 1)).canSwap) {
                        // specCol < columns-3 keeps column specCol+3 inside the grid.
                        if (specCol < columns - 3) {
                            specProbeCell = cells.get(specRow).get(specCol + 3);
                            specProbeTile = tiles.get(specRow).get(specCol + 3);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol + 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol + 3));
                                specThirdRows.add(Integer.valueOf(specRow));
                                pairedTile = tiles.get(specRow).get(specCol + 1);
                                completingTile = tiles.get(specRow).get(specCol + 3);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specRow < rows - 1) {
                            specProbeCell = cells.get(specRow + 1).get(specCol + 2);
                            specProbeTile = tiles.get(specRow + 1).get(specCol + 2);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol + 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol + 2));
                                specThirdRows.add(Integer.valueOf(specRow + 1));
                                pairedTile = tiles.get(specRow).get(specCol + 1);
                                completingTile = tiles.get(specRow + 1).get(specCol + 2);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specRow > 0) {
                            specProbeCell = cells.get(specRow - 1).get(specCol + 2);
                            specProbeTile = tiles.get(specRow - 1).get(specCol + 2);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol + 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol + 2));
                                specThirdRows.add(Integer.valueOf(specRow - 1));
                                pairedTile = tiles.get(specRow).get(specCol + 1);
                                completingTile = tiles.get(specRow - 1).get(specCol + 2);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // Gap shapes start here. The empty slot touches the special tile and the paired
                // tile lies beyond it, so the completing tile can only come from beside the slot.
                // Here the slot is specRow-1 and the pair specRow-2; example specRow 5, specCol 3
                // gives slot (4,3), pair (3,3), completing (4,4) or (4,2).
                if (specRow > 1) {
                    nearCell = cells.get(specRow - 1).get(specCol);
                    farCell = cells.get(specRow - 2).get(specCol);
                    nearOpen = nearCell.state == 100;
                    farOpen = farCell.state == 100 || farCell.state == 101;
                    // The roles of the two flags swap here: nearOpen now tests the slot and needs
                    // kind 100 only, while farTile is the paired tile and must be matchable.
                    if (nearOpen && farOpen && (farTile = tiles.get(specRow - 2).get(specCol)).canSwap) {
                        // Completing tile in the next column, level with the slot.
                        if (specCol < columns - 1) {
                            specProbeCell = cells.get(specRow - 1).get(specCol + 1);
                            specProbeTile = tiles.get(specRow - 1).get(specCol + 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow - 2));
                                specThirdCols.add(Integer.valueOf(specCol + 1));
                                specThirdRows.add(Integer.valueOf(specRow - 1));
                                pairedTile = tiles.get(specRow - 2).get(specCol);
                                completingTile = tiles.get(specRow - 1).get(specCol + 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        // Completing tile in the previous column, level with the slot.
                        if (specCol > 0) {
                            specProbeCell = cells.get(specRow - 1).get(specCol - 1);
                            specProbeTile = tiles.get(specRow - 1).get(specCol - 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow - 2));
                                specThirdCols.add(Integer.valueOf(specCol - 1));
                                specThirdRows.add(Integer.valueOf(specRow - 1));
                                pairedTile = tiles.get(specRow - 2).get(specCol);
                                completingTile = tiles.get(specRow - 1).get(specCol - 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // Gap shape toward higher rows: slot at specRow+1, pair at specRow+2, completing
                // tile from either side of the slot.
                if (specRow < rows - 2) {
                    nearCell = cells.get(specRow + 1).get(specCol);
                    farCell = cells.get(specRow + 2).get(specCol);
                    nearOpen = nearCell.state == 100;
                    farOpen = farCell.state == 100 || farCell.state == 101;
                    if (nearOpen && farOpen && (farTile = tiles.get(specRow + 2).get(specCol)).canSwap) {
                        if (specCol < columns - 1) {
                            specProbeCell = cells.get(specRow + 1).get(specCol + 1);
                            specProbeTile = tiles.get(specRow + 1).get(specCol + 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow + 2));
                                specThirdCols.add(Integer.valueOf(specCol + 1));
                                specThirdRows.add(Integer.valueOf(specRow + 1));
                                pairedTile = tiles.get(specRow + 2).get(specCol);
                                completingTile = tiles.get(specRow + 1).get(specCol + 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specCol > 0) {
                            specProbeCell = cells.get(specRow + 1).get(specCol - 1);
                            specProbeTile = tiles.get(specRow + 1).get(specCol - 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow + 2));
                                specThirdCols.add(Integer.valueOf(specCol - 1));
                                specThirdRows.add(Integer.valueOf(specRow + 1));
                                pairedTile = tiles.get(specRow + 2).get(specCol);
                                completingTile = tiles.get(specRow + 1).get(specCol - 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // Gap shape along the row toward lower columns: slot at specCol-1, pair at
                // specCol-2, completing tile from the next or previous row in the slot's column.
                if (specCol > 1) {
                    nearCell = cells.get(specRow).get(specCol - 1);
                    farCell = cells.get(specRow).get(specCol - 2);
                    nearOpen = nearCell.state == 100;
                    farOpen = farCell.state == 100 || farCell.state == 101;
                    if (nearOpen && farOpen && (farTile = tiles.get(specRow).get(specCol - 2)).canSwap) {
                        if (specRow < rows - 1) {
                            specProbeCell = cells.get(specRow + 1).get(specCol - 1);
                            specProbeTile = tiles.get(specRow + 1).get(specCol - 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol - 2));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol - 1));
                                specThirdRows.add(Integer.valueOf(specRow + 1));
                                pairedTile = tiles.get(specRow).get(specCol - 2);
                                completingTile = tiles.get(specRow + 1).get(specCol - 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specRow > 0) {
                            specProbeCell = cells.get(specRow - 1).get(specCol - 1);
                            specProbeTile = tiles.get(specRow - 1).get(specCol - 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol - 2));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol - 1));
                                specThirdRows.add(Integer.valueOf(specRow - 1));
                                pairedTile = tiles.get(specRow).get(specCol - 2);
                                completingTile = tiles.get(specRow - 1).get(specCol - 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // Gap shape toward higher columns: slot at specCol+1, pair at specCol+2,
                // completing tile from above or below the slot's column.
                if (specCol < columns - 2) {
                    nearCell = cells.get(specRow).get(specCol + 1);
                    farCell = cells.get(specRow).get(specCol + 2);
                    nearOpen = nearCell.state == 100;
                    farOpen = farCell.state == 100 || farCell.state == 101;
                    if (nearOpen && farOpen && (farTile = tiles.get(specRow).get(specCol + 2)).canSwap) {
                        if (specRow < rows - 1) {
                            specProbeCell = cells.get(specRow + 1).get(specCol + 1);
                            specProbeTile = tiles.get(specRow + 1).get(specCol + 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol + 2));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol + 1));
                                specThirdRows.add(Integer.valueOf(specRow + 1));
                                pairedTile = tiles.get(specRow).get(specCol + 2);
                                completingTile = tiles.get(specRow + 1).get(specCol + 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specRow > 0) {
                            specProbeCell = cells.get(specRow - 1).get(specCol + 1);
                            specProbeTile = tiles.get(specRow - 1).get(specCol + 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol + 2));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol + 1));
                                specThirdRows.add(Integer.valueOf(specRow - 1));
                                pairedTile = tiles.get(specRow).get(specCol + 2);
                                completingTile = tiles.get(specRow - 1).get(specCol + 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // Special tile in the middle: slot at specRow-1 and pair at specRow+1, so both
                // neighbouring rows must exist. Example specRow 5, specCol 3: slot (4,3), pair
                // (6,3), completing tile (3,3), (4,4) or (4,2).
                if (specRow > 0 && specRow < rows - 1) {
                    nearCell = cells.get(specRow - 1).get(specCol);
                    farCell = cells.get(specRow + 1).get(specCol);
                    nearOpen = nearCell.state == 100;
                    farOpen = farCell.state == 100 || farCell.state == 101;
                    if (nearOpen && farOpen && (farTile = tiles.get(specRow + 1).get(specCol)).canSwap) {
                        // In-line completing tile two rows before the special tile, at the slot's
                        // far side.
                        if (specRow > 1) {
                            specProbeCell = cells.get(specRow - 2).get(specCol);
                            specProbeTile = tiles.get(specRow - 2).get(specCol);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow + 1));
                                specThirdCols.add(Integer.valueOf(specCol));
                                specThirdRows.add(Integer.valueOf(specRow - 2));
                                pairedTile = tiles.get(specRow + 1).get(specCol);
                                completingTile = tiles.get(specRow - 2).get(specCol);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specCol < columns - 1) {
                            specProbeCell = cells.get(specRow - 1).get(specCol + 1);
                            specProbeTile = tiles.get(specRow - 1).get(specCol + 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow + 1));
                                specThirdCols.add(Integer.valueOf(specCol + 1));
                                specThirdRows.add(Integer.valueOf(specRow - 1));
                                pairedTile = tiles.get(specRow + 1).get(specCol);
                                completingTile = tiles.get(specRow - 1).get(specCol + 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specCol > 0) {
                            specProbeCell = cells.get(specRow - 1).get(specCol - 1);
                            specProbeTile = tiles.get(specRow - 1).get(specCol - 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow + 1));
                                specThirdCols.add(Integer.valueOf(specCol - 1));
                                specThirdRows.add(Integer.valueOf(specRow - 1));
                                pairedTile = tiles.get(specRow + 1).get(specCol);
                                completingTile = tiles.get(specRow - 1).get(specCol - 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // Mirror of the previous middle case: pair at specRow-1, slot at specRow+1,
                // completing tile from specRow+2 or beside the slot.
                if (specRow > 0 && specRow < rows - 1) {
                    nearCell = cells.get(specRow - 1).get(specCol);
                    farCell = cells.get(specRow + 1).get(specCol);
                    nearOpen = nearCell.state == 100 || nearCell.state == 101;
                    farOpen = farCell.state == 100;
                    if (nearOpen && farOpen && (nearTile = tiles.get(specRow - 1).get(specCol)).canSwap) {
                        if (specRow < rows - 2) {
                            specProbeCell = cells.get(specRow + 2).get(specCol);
                            specProbeTile = tiles.get(specRow + 2).get(specCol);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow - 1));
                                specThirdCols.add(Integer.valueOf(specCol));
                                specThirdRows.add(Integer.valueOf(specRow + 2));
                                pairedTile = tiles.get(specRow - 1).get(specCol);
                                completingTile = tiles.get(specRow + 2).get(specCol);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specCol < columns - 1) {
                            specProbeCell = cells.get(specRow + 1).get(specCol + 1);
                            specProbeTile = tiles.get(specRow + 1).get(specCol + 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow - 1));
                                specThirdCols.add(Integer.valueOf(specCol + 1));
                                specThirdRows.add(Integer.valueOf(specRow + 1));
                                pairedTile = tiles.get(specRow - 1).get(specCol);
                                completingTile = tiles.get(specRow + 1).get(specCol + 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specCol > 0) {
                            specProbeCell = cells.get(specRow + 1).get(specCol - 1);
                            specProbeTile = tiles.get(specRow + 1).get(specCol - 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol));
                                specPairRows.add(Integer.valueOf(specRow - 1));
                                specThirdCols.add(Integer.valueOf(specCol - 1));
                                specThirdRows.add(Integer.valueOf(specRow + 1));
                                pairedTile = tiles.get(specRow - 1).get(specCol);
                                completingTile = tiles.get(specRow + 1).get(specCol - 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // Horizontal middle case: slot at specCol-1 and pair at specCol+1. The completing
                // tile comes from specCol-2 or from the next or previous row at column specCol-1.
                if (specCol > 0 && specCol < columns - 1) {
                    nearCell = cells.get(specRow).get(specCol - 1);
                    farCell = cells.get(specRow).get(specCol + 1);
                    nearOpen = nearCell.state == 100;
                    farOpen = farCell.state == 100 || farCell.state == 101;
                    if (nearOpen && farOpen && (farTile = tiles.get(specRow).get(specCol + 1)).canSwap) {
                        if (specCol > 1) {
                            specProbeCell = cells.get(specRow).get(specCol - 2);
                            specProbeTile = tiles.get(specRow).get(specCol - 2);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol + 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol - 2));
                                specThirdRows.add(Integer.valueOf(specRow));
                                pairedTile = tiles.get(specRow).get(specCol + 1);
                                completingTile = tiles.get(specRow).get(specCol - 2);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specRow < rows - 1) {
                            specProbeCell = cells.get(specRow + 1).get(specCol - 1);
                            specProbeTile = tiles.get(specRow + 1).get(specCol - 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol + 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol - 1));
                                specThirdRows.add(Integer.valueOf(specRow + 1));
                                pairedTile = tiles.get(specRow).get(specCol + 1);
                                completingTile = tiles.get(specRow + 1).get(specCol - 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specRow > 0) {
                            specProbeCell = cells.get(specRow - 1).get(specCol - 1);
                            specProbeTile = tiles.get(specRow - 1).get(specCol - 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol + 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol - 1));
                                specThirdRows.add(Integer.valueOf(specRow - 1));
                                pairedTile = tiles.get(specRow).get(specCol + 1);
                                completingTile = tiles.get(specRow - 1).get(specCol - 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // Horizontal middle case with the sides exchanged: pair at specCol-1, slot at
                // specCol+1, completing tile from specCol+2 or above or below column specCol+1.
                if (specCol > 0 && specCol < columns - 1) {
                    nearCell = cells.get(specRow).get(specCol - 1);
                    farCell = cells.get(specRow).get(specCol + 1);
                    nearOpen = nearCell.state == 100 || nearCell.state == 101;
                    farOpen = farCell.state == 100;
                    if (nearOpen && farOpen && (nearTile = tiles.get(specRow).get(specCol - 1)).canSwap) {
                        if (specCol < columns - 2) {
                            specProbeCell = cells.get(specRow).get(specCol + 2);
                            specProbeTile = tiles.get(specRow).get(specCol + 2);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol - 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol + 2));
                                specThirdRows.add(Integer.valueOf(specRow));
                                pairedTile = tiles.get(specRow).get(specCol - 1);
                                completingTile = tiles.get(specRow).get(specCol + 2);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specRow < rows - 1) {
                            specProbeCell = cells.get(specRow + 1).get(specCol + 1);
                            specProbeTile = tiles.get(specRow + 1).get(specCol + 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol - 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol + 1));
                                specThirdRows.add(Integer.valueOf(specRow + 1));
                                pairedTile = tiles.get(specRow).get(specCol - 1);
                                completingTile = tiles.get(specRow + 1).get(specCol + 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                        if (specRow > 0) {
                            specProbeCell = cells.get(specRow - 1).get(specCol + 1);
                            specProbeTile = tiles.get(specRow - 1).get(specCol + 1);
                            if (specProbeCell.state == 100 && specProbeTile.canSwap) {
                                specPairCols.add(Integer.valueOf(specCol - 1));
                                specPairRows.add(Integer.valueOf(specRow));
                                specThirdCols.add(Integer.valueOf(specCol + 1));
                                specThirdRows.add(Integer.valueOf(specRow - 1));
                                pairedTile = tiles.get(specRow).get(specCol - 1);
                                completingTile = tiles.get(specRow - 1).get(specCol + 1);
                                if (!specTiles.contains(pairedTile, true)) {
                                    specTiles.add(pairedTile);
                                }
                                if (!specTiles.contains(completingTile, true)) {
                                    specTiles.add(completingTile);
                                }
                                found = true;
                            }
                        }
                    }
                }
                // The special tile is added once, after all shapes, so specTiles ends up holding
                // it together with every paired and completing tile found.
                if (found) {
                    if (!specTiles.contains(specTile, true)) {
                        specTiles.add(specTile);
                    }
                    return true;
                }
            }
        }
        // Reached when the cell is not kind 101, its tile is not matchable, or none of the twelve
        // shapes matched.
        return false;
    }

    /**
     * Decides whether the board still offers a move and prepares forceMatch. It counts colors,
     * runs the four shape finders in a random order, and sets world.forcedMatch only when a shape
     * exists and some color has at least three counted tiles. Otherwise it tries every special
     * cell and sets world.forcedSpecialMatch under the same three-tile rule with special tiles
     * added. The flags and lists it leaves are exactly what forceMatch reads.
     */
    protected static boolean hasPossibleMove(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells, World world) {
        // A board that is not idle reports a move without searching, and both forced flags keep
        // whatever values they had before.
        if (!isIdle(tiles, cells)) {
            return true;
        }
        // The finders and recolorNeighbors read these statics instead of the world, so they are
        // set before any of them run. nextInt in the finders throws when a bound such as rows-2 or
        // columns-2 is not positive.
        columns = world.columns2;
        rows = world.rows2;
        colorCounts[0] = 0;
        colorCounts[1] = 0;
        colorCounts[2] = 0;
        colorCounts[3] = 0;
        colorCounts[4] = 0;
        colorCounts[5] = 0;
        // Row-major tally of active matchable tiles on kind-100 cells. Color values index the
        // array, so 6 or more are skipped: tiles colored 2, 2, 7, 2 give colorCounts[2] == 3 and
        // the 7 is ignored.
        scanRow = 0;
        while (scanRow < rows) {
            scanCol = 0;
            while (scanCol < columns) {
                if (cells.get(scanRow).get(scanCol).state == 100) {
                    ActorSpriteView tile = tiles.get(scanRow).get(scanCol);
                    countedTile = tile;
                    if (tile.active && tile.canSwap) {
                        int color = countedTile.color;
                        if (color < 6) {
                            colorCounts[color]++;
                        }
                    }
                }
                scanCol++;
            }
            scanRow++;
        }
        // Clearing the flag and all six lists here guarantees that forceMatch only ever sees
        // triples from this call.
        world.forcedMatch = false;
        firstCols.clear();
        firstRows.clear();
        secondCols.clear();
        secondRows.clear();
        thirdCols.clear();
        thirdRows.clear();
        // the search order is randomised so forced matches are not always in the same shape
        int order = world.random.nextInt(4);
        boolean moveFound;
        // The || chain stops at the first finder that succeeds, so the lists hold triples of one
        // shape family from one finder. A finder that fails appends nothing.
        if (order == 0) {
            moveFound = findHorizontalPairMove(tiles, cells, world) || findVerticalPairMove(tiles, cells, world)
                    || findHorizontalSplitMove(tiles, cells, world) || findVerticalSplitMove(tiles, cells, world);
        } else if (order == 1) {
            moveFound = findVerticalPairMove(tiles, cells, world) || findHorizontalPairMove(tiles, cells, world)
                    || findHorizontalSplitMove(tiles, cells, world) || findVerticalSplitMove(tiles, cells, world);
        } else if (order == 2) {
            moveFound = findHorizontalSplitMove(tiles, cells, world) || findVerticalPairMove(tiles, cells, world)
                    || findVerticalSplitMove(tiles, cells, world) || findHorizontalPairMove(tiles, cells, world);
        } else {
            // nextInt(4) only yields 0 to 3, so order is 3 in this branch and the extra test is
            // always true.
            moveFound = order == 3 && (findVerticalSplitMove(tiles, cells, world) || findHorizontalSplitMove(tiles, cells, world)
                    || findVerticalPairMove(tiles, cells, world) || findHorizontalPairMove(tiles, cells, world));
        }
        // A shape alone does not force a match. The flag is set only when some color has three or
        // more counted tiles. Counts {2,2,1,0,0,0} fall through to the special search even when a
        // shape was found.
        if (moveFound) {
            for (index = 0; index < 6; index++) {
                if (colorCounts[index] >= 3) {
                    world.forcedMatch = true;
                    return true;
                }
            }
        }
        // Special search: runs when no normal move was forced, whether because no shape was found
        // or because no color was plentiful enough.
        world.forcedSpecialMatch = false;
        int size = world.specialCells.size;
        if (size > 0) {
            // The start index is random and wraps, so every special cell is tried exactly once.
            // With size 4 and start 2 the order is 2, 3, 0, 1.
            int start = world.random.nextInt(size);
            for (int attempt = 0; attempt < size; attempt++) {
                // The spec lists are cleared per attempt, so after a success they describe only
                // the special cell that succeeded.
                specTiles.clear();
                specPairCols.clear();
                specPairRows.clear();
                specThirdCols.clear();
                specThirdRows.clear();
                if (findSpecialMatch(tiles, cells, world, start)) {
                    specColorCounts[0] = 0;
                    specColorCounts[1] = 0;
                    specColorCounts[2] = 0;
                    specColorCounts[3] = 0;
                    specColorCounts[4] = 0;
                    specColorCounts[5] = 0;
                    int count = specTiles.size;
                    for (int n = 0; n < count; n++) {
                        ActorSpriteView tile = specTiles.get(n);
                        // Only tiles on kind-101 cells are added here, because tiles on kind-100
                        // cells are already in colorCounts.
                        if (tile.color < 6 && cells.get(tile.row).get(tile.column).state == 101) {
                            specColorCounts[specTiles.get(n).color]++;
                        }
                    }
                    for (index = 0; index < 6; index++) {
                        // Example: colorCounts[3] is 1 and two tiles of the triple, on kind-101
                        // cells, are color 3. Then 1 + 2 reaches 3 and a special match is forced.
                        if (colorCounts[index] + specColorCounts[index] >= 3) {
                            // The method returns at once, so specRow and specCol still point at
                            // this special cell when forceMatch runs.
                            world.forcedSpecialMatch = true;
                            return true;
                        }
                    }
                }
                start++;
                start %= size;
            }
        }
        // Neither flag is set: no shape was found, or no color had enough tiles to fill one.
        return false;
    }

    /**
     * Repaints one triple recorded by the preceding hasPossibleMove so all three share a color,
     * then pushes matching colors off their neighbours. It must run right after hasPossibleMove on
     * an unchanged board, because it uses the stored coordinates, specRow/specCol and the static
     * sizes. It does nothing when neither flag is set, and each flag is cleared as it is consumed.
     */
    protected static void forceMatch(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells, World world) {
        if (world.forcedMatch) {
            world.forcedMatch = false;
            // firstRows is never empty here, because forcedMatch is only set after a finder
            // appended at least one triple; an empty list would make nextInt throw.
            int pick = world.random.nextInt(firstRows.size);
            ActorSpriteView first = tiles.get(firstRows.get(pick).intValue()).get(firstCols.get(pick).intValue());
            ActorSpriteView second = tiles.get(secondRows.get(pick).intValue()).get(secondCols.get(pick).intValue());
            ActorSpriteView third = tiles.get(thirdRows.get(pick).intValue()).get(thirdCols.get(pick).intValue());
            // The shared color is taken from one of the three members at random, so no color
            // outside the triple is introduced: which == 1 copies the second tile's color onto the
            // other two.
            int which = world.random.nextInt(3);
            int color;
            if (which == 0) {
                color = first.color;
            } else if (which == 1) {
                color = second.color;
            } else {
                color = third.color;
            }
            // Only the color fields of the three members are written here.
            first.color = color;
            second.color = color;
            third.color = color;
            // Clearing recolorable on all three first means recolorNeighbors skips them, so two
            // adjacent members never repaint each other.
            first.recolorable = false;
            second.recolorable = false;
            third.recolorable = false;
            // Each matchable neighbour on a kind 100 or 101 cell is moved away from the chosen
            // color.
            recolorNeighbors(tiles, cells, first, color, world);
            recolorNeighbors(tiles, cells, second, color, world);
            recolorNeighbors(tiles, cells, third, color, world);
            // recolorable is set back to true for all three afterwards, whatever its value was
            // before.
            first.recolorable = true;
            second.recolorable = true;
            third.recolorable = true;
        } else if (world.forcedSpecialMatch) {
            world.forcedSpecialMatch = false;
            // specPairRows is non-empty whenever forcedSpecialMatch is set, because
            // findSpecialMatch only returns true after appending.
            int pick = world.random.nextInt(specPairRows.size);
            ActorSpriteView first = tiles.get(specRow).get(specCol);
            ActorSpriteView second = tiles.get(specPairRows.get(pick).intValue()).get(specPairCols.get(pick).intValue());
            ActorSpriteView third = tiles.get(specThirdRows.get(pick).intValue()).get(specThirdCols.get(pick).intValue());
            int which = world.random.nextInt(3);
            int color;
            if (which == 0) {
                color = first.color;
            } else if (which == 1) {
                color = second.color;
            } else {
                color = third.color;
            }
            first.color = color;
            second.color = color;
            third.color = color;
            first.recolorable = false;
            second.recolorable = false;
            third.recolorable = false;
            recolorNeighbors(tiles, cells, first, color, world);
            recolorNeighbors(tiles, cells, second, color, world);
            recolorNeighbors(tiles, cells, third, color, world);
            first.recolorable = true;
            second.recolorable = true;
            third.recolorable = true;
        }
    }

    /**
     * Starts a transform effect from (x, y) for every qualifying tile of the given color on a
     * kind-100, unblocked cell. Qualifying means a ready type-100 tile with all four side flags
     * set, or a charged type-502 tile. Tiles are picked in random order and
     * world.shotCount grows by one per effect.
     */
    protected static void transformCharged(float x, float y, int color, World world) {
        columnCount = world.columns2;
        rowCount = world.rows2;
        // triggeredTiles is cleared as well as candidateTiles, so transform calls also reset the
        // list the blasts fill.
        pendingTiles.clear();
        candidateTiles.clear();
        row = 0;
        while (row < rowCount) {
            column = 0;
            while (column < columnCount) {
                currentTile = world.grid.get(row).get(column);
                Unit cell = world.cellGrid.get(row).get(column);
                currentCell = cell;
                ActorSpriteView tile = currentTile;
                // Removed tiles and tiles on blocked or non-100 cells never qualify.
                if (tile.color == color && !tile.charged && cell.state == 100 && !cell.blocking) {
                    int type = tile.state;
                    if (type == 100) {
                        // Type-100 tiles need ready plus all four side flags; a tile missing any
                        // one of them is skipped.
                        if (tile.ready && tile.charged2 && tile.linkedFlag && tile.aimed && tile.bound) {
                            candidateTiles.add(tile);
                        }
                    } else if (type == 502 && tile.hasShadow) {
                        candidateTiles.add(tile);
                    }
                }
                column++;
            }
            row++;
        }
        delay = 0.1f;
        // Random draw without replacement: with three candidates the picks come from nextInt(3),
        // nextInt(2), then nextInt(1), so each tile gets exactly one effect. An empty list is the
        // loop's only exit.
        while (true) {
            int size = candidateTiles.size;
            if (size <= 0) {
                return;
            }
            int pick = index = world.random.nextInt(size);
            currentTile = candidateTiles.removeIndex(pick);
            // Pooled effects still reporting inUse are skipped by obtaining again.
            effect = world.effectPool.obtain();
            while (effect.active) {
                effect = world.effectPool.obtain();
            }
            // Each effect starts at (x, y) with zero delay. The trailing 2, 2 differ from
            // transformUncharged, which passes 3, 2.
            effect.initBolt(currentTile, x, y, 0.0f, world.assets, world, false, 2, 2);
            world.effects.add(effect);
            world.shotCount++;
        }
    }

    /**
     * Counterpart of transformCharged. Type-502 tiles qualify only when not charged, and
     * startTransform receives 3 rather than 2; everything else, including the random order and the
     * pending counter, is the same.
     */
    protected static void transformUncharged(float x, float y, int color, World world) {
        columnCount = world.columns2;
        rowCount = world.rows2;
        pendingTiles.clear();
        candidateTiles.clear();
        row = 0;
        while (row < rowCount) {
            column = 0;
            while (column < columnCount) {
                currentTile = world.grid.get(row).get(column);
                Unit cell = world.cellGrid.get(row).get(column);
                currentCell = cell;
                ActorSpriteView tile = currentTile;
                if (tile.color == color && !tile.charged && cell.state == 100 && !cell.blocking) {
                    int type = tile.state;
                    if (type == 100) {
                        if (tile.ready && tile.charged2 && tile.linkedFlag && tile.aimed && tile.bound) {
                            candidateTiles.add(tile);
                        }
                    } else if (type == 502 && !tile.hasShadow) {
                        candidateTiles.add(tile);
                    }
                }
                column++;
            }
            row++;
        }
        delay = 0.1f;
        while (true) {
            int size = candidateTiles.size;
            if (size <= 0) {
                return;
            }
            // The random pick is stored in index as well as in the local.
            int pick = index = world.random.nextInt(size);
            currentTile = candidateTiles.removeIndex(pick);
            effect = world.effectPool.obtain();
            while (effect.active) {
                effect = world.effectPool.obtain();
            }
            effect.initBolt(currentTile, x, y, 0.0f, world.assets, world, false, 3, 2);
            world.effects.add(effect);
            world.shotCount++;
        }
    }

    /**
     * Looks for two adjacent matchable tiles in one row plus a third that one swap would line up
     * with them, checking shapes only and ignoring colors. Rows and pair starts are visited once
     * each from random starting points. All triples of the first pair that yields any are appended
     * to the candidate lists, then it returns true; on false nothing was appended.
     */
    protected static boolean findHorizontalPairMove(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells, World world) {
        // A random start with modulo wrap gives every position a chance to be found first while
        // still covering all of them: rows 6 with start 4 visit 4, 5, 0, 1, 2, 3. It requires
        // columns >= 2 and rows >= 1 or nextInt throws.
        scanRow = world.random.nextInt(rows);
        boolean found = false;
        for (int i = 0; i < rows; i++) {
            scanCol = world.random.nextInt(columns - 1);
            for (int j = 0; j < columns - 1; j++) {
                firstCell = cells.get(scanRow).get(scanCol);
                secondCell = cells.get(scanRow).get(scanCol + 1);
                // Both cells of the pair must be kind 100 and both tiles matchable.
                if (firstCell.state == 100 && secondCell.state == 100) {
                    firstTile = tiles.get(scanRow).get(scanCol);
                    secondTile = tiles.get(scanRow).get(scanCol + 1);
                    if (firstTile.canSwap && secondTile.canSwap) {
                        // Left side: the slot at scanCol-1 must be a kind-100 cell; its tile is
                        // not examined. The third tile may come from scanCol-2 in line or from the
                        // slot's column in the next or previous row.
                        if (scanCol > 0 && cells.get(scanRow).get(scanCol - 1).state == 100) {
                            if (scanCol > 1) {
                                thirdCell = cells.get(scanRow).get(scanCol - 2);
                                thirdTile = tiles.get(scanRow).get(scanCol - 2);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    // The first and second members are always the pair, and the
                                    // third is the tile to swap. forceMatch uses all three
                                    // positions.
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol + 1));
                                    secondRows.add(Integer.valueOf(scanRow));
                                    thirdCols.add(Integer.valueOf(scanCol - 2));
                                    thirdRows.add(Integer.valueOf(scanRow));
                                    found = true;
                                }
                            }
                            // Third tile in the next row, in the slot's column.
                            if (scanRow < rows - 1) {
                                thirdCell = cells.get(scanRow + 1).get(scanCol - 1);
                                thirdTile = tiles.get(scanRow + 1).get(scanCol - 1);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol + 1));
                                    secondRows.add(Integer.valueOf(scanRow));
                                    thirdCols.add(Integer.valueOf(scanCol - 1));
                                    thirdRows.add(Integer.valueOf(scanRow + 1));
                                    found = true;
                                }
                            }
                            // Third tile in the previous row, in the slot's column.
                            if (scanRow > 0) {
                                thirdCell = cells.get(scanRow - 1).get(scanCol - 1);
                                thirdTile = tiles.get(scanRow - 1).get(scanCol - 1);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol + 1));
                                    secondRows.add(Integer.valueOf(scanRow));
                                    thirdCols.add(Integer.valueOf(scanCol - 1));
                                    thirdRows.add(Integer.valueOf(scanRow - 1));
                                    found = true;
                                }
                            }
                        }
                        // Right side: slot at scanCol+2, third from scanCol+3 or beside the slot.
                        // Example scanCol 2: slot (r,4), third (r,5), (r+1,4) or (r-1,4).
                        if (scanCol < columns - 2 && cells.get(scanRow).get(scanCol + 2).state == 100) {
                            if (scanCol < columns - 3) {
                                thirdCell = cells.get(scanRow).get(scanCol + 3);
                                thirdTile = tiles.get(scanRow).get(scanCol + 3);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol + 1));
                                    secondRows.add(Integer.valueOf(scanRow));
                                    thirdCols.add(Integer.valueOf(scanCol + 3));
                                    thirdRows.add(Integer.valueOf(scanRow));
                                    found = true;
                                }
                            }
                            if (scanRow < rows - 1) {
                                thirdCell = cells.get(scanRow + 1).get(scanCol + 2);
                                thirdTile = tiles.get(scanRow + 1).get(scanCol + 2);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol + 1));
                                    secondRows.add(Integer.valueOf(scanRow));
                                    thirdCols.add(Integer.valueOf(scanCol + 2));
                                    thirdRows.add(Integer.valueOf(scanRow + 1));
                                    found = true;
                                }
                            }
                            if (scanRow > 0) {
                                thirdCell = cells.get(scanRow - 1).get(scanCol + 2);
                                thirdTile = tiles.get(scanRow - 1).get(scanCol + 2);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol + 1));
                                    secondRows.add(Integer.valueOf(scanRow));
                                    thirdCols.add(Integer.valueOf(scanCol + 2));
                                    thirdRows.add(Integer.valueOf(scanRow - 1));
                                    found = true;
                                }
                            }
                        }
                        // Returns after the first pair that produced any triple, so up to six
                        // triples for that one pair may be recorded.
                        if (found) {
                            return true;
                        }
                    }
                }
                // Wraps within the valid pair starts 0..columns-2, so the last column is never a
                // pair start.
                scanCol = (scanCol + 1) % (columns - 1);
            }
            scanRow = (scanRow + 1) % rows;
        }
        return false;
    }

    /**
     * Looks for a split shape in each 2x3 window: two matchable tiles in one row with an empty
     * kind-100 slot between them, and a third matchable tile in the other row beside that slot.
     * Both mirror images of the window are checked and may both be recorded before it returns
     * true. Colors are not compared.
     */
    protected static boolean findHorizontalSplitMove(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells, World world) {
        // The window's top-left ranges over rows 0..rows-2 and columns 0..columns-3, so it
        // requires rows >= 2 and columns >= 3 or nextInt throws.
        scanRow = world.random.nextInt(rows - 1);
        boolean found = false;
        for (int i = 0; i < rows - 1; i++) {
            scanCol = world.random.nextInt(columns - 2);
            for (int j = 0; j < columns - 2; j++) {
                // First shape: outer tiles in row scanRow at scanCol and scanCol+2, slot between
                // them at scanCol+1, third tile in row scanRow+1 at the slot's column.
                if (cells.get(scanRow).get(scanCol + 1).state == 100) {
                    firstCell = cells.get(scanRow).get(scanCol);
                    secondCell = cells.get(scanRow + 1).get(scanCol + 1);
                    thirdCell = cells.get(scanRow).get(scanCol + 2);
                    firstTile = tiles.get(scanRow).get(scanCol);
                    secondTile = tiles.get(scanRow + 1).get(scanCol + 1);
                    thirdTile = tiles.get(scanRow).get(scanCol + 2);
                    if (firstCell.state == 100 && secondCell.state == 100 && thirdCell.state == 100 && firstTile.canSwap
                            && secondTile.canSwap && thirdTile.canSwap) {
                        firstCols.add(Integer.valueOf(scanCol));
                        firstRows.add(Integer.valueOf(scanRow));
                        secondCols.add(Integer.valueOf(scanCol + 1));
                        secondRows.add(Integer.valueOf(scanRow + 1));
                        thirdCols.add(Integer.valueOf(scanCol + 2));
                        thirdRows.add(Integer.valueOf(scanRow));
                        found = true;
                    }
                }
                // Mirror shape: outer tiles in row scanRow+1 and the third in row scanRow, in the
                // slot's column. Example scanRow 2, scanCol 4: tiles (3,4), (3,6) and third (2,5).
                if (cells.get(scanRow + 1).get(scanCol + 1).state == 100) {
                    firstCell = cells.get(scanRow + 1).get(scanCol);
                    secondCell = cells.get(scanRow).get(scanCol + 1);
                    thirdCell = cells.get(scanRow + 1).get(scanCol + 2);
                    firstTile = tiles.get(scanRow + 1).get(scanCol);
                    secondTile = tiles.get(scanRow).get(scanCol + 1);
                    thirdTile = tiles.get(scanRow + 1).get(scanCol + 2);
                    if (firstCell.state == 100 && secondCell.state == 100 && thirdCell.state == 100 && firstTile.canSwap
                            && secondTile.canSwap && thirdTile.canSwap) {
                        firstCols.add(Integer.valueOf(scanCol));
                        firstRows.add(Integer.valueOf(scanRow + 1));
                        secondCols.add(Integer.valueOf(scanCol + 1));
                        secondRows.add(Integer.valueOf(scanRow));
                        thirdCols.add(Integer.valueOf(scanCol + 2));
                        thirdRows.add(Integer.valueOf(scanRow + 1));
                        found = true;
                    }
                }
                // The found test follows both shapes, so one window can contribute two triples.
                if (found) {
                    return true;
                }
                scanCol = (scanCol + 1) % (columns - 2);
            }
            scanRow = (scanRow + 1) % (rows - 1);
        }
        return false;
    }

    /**
     * Packs the drawable state of every non-removed tile into the render buffer, in row-major
     * order. Tiles on kind-100 cells fill the tile arrays, and tiles on kind 101 or 104 cells fill
     * the overlay arrays along with their cell frame; other kinds are skipped. Afterwards index
     * and overlayIndex hold the counts written, and entries past them keep old values. The buffer
     * arrays must be at least as long as those counts.
     */
    protected static void fillRenderBuffer(World world, Debris buffer) {
        columnCount = world.columns2;
        rowCount = world.rows2;
        index = 0;
        overlayIndex = 0;
        row = 0;
        while (row < rowCount) {
            column = 0;
            while (column < columnCount) {
                currentTile = world.grid.get(row).get(column);
                Unit cell = world.cellGrid.get(row).get(column);
                currentCell = cell;
                ActorSpriteView tile = currentTile;
                // Removed tiles produce no entry, so later entries shift down instead of leaving
                // holes.
                if (!tile.charged) {
                    int kind = cell.state;
                    if (kind == 100) {
                        // The tile entry records position, frame, a visible flag and oddRow, which
                        // is true for odd row indices: row 3 gives true, row 4 false.
                        int n = index;
                        Vector2 position = tile.position;
                        buffer.xPositions[n] = position.x;
                        buffer.yPositions[n] = position.y;
                        buffer.sprites[n] = tile.sprite;
                        buffer.alive[n] = true;
                        buffer.rightward[n] = row % 2 == 1;
                        index = n + 1;
                    } else if (kind == 101) {
                        int n = overlayIndex;
                        Vector2 position = tile.position;
                        buffer.edgeX[n] = position.x;
                        buffer.edgeY[n] = position.y;
                        buffer.frontSprites[n] = tile.sprite;
                        buffer.backSprites[n] = cell.sprite;
                        overlayIndex = n + 1;
                    } else if (kind == 104) {
                        int n = overlayIndex;
                        Vector2 position = tile.position;
                        buffer.edgeX[n] = position.x;
                        buffer.edgeY[n] = position.y;
                        buffer.frontSprites[n] = tile.sprite;
                        buffer.backSprites[n] = cell.sprite;
                        overlayIndex = n + 1;
                    }
                }
                column++;
            }
            row++;
        }
    }

    /**
     * Finds every settled 2x2 block whose four tiles share a color on kind 100, 101 or 104 cells and
     * breaks it by replacing the corner tile at (gridRow+1, gridColumn+1) with a pooled tile of a
     * new color. The scan is row-major, so later windows already see earlier replacements. Random
     * numbers come from the random argument, not world.random.
     */
    protected static void breakSquareMatches(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells, World world, Assets assets, Random random,
            LevelRenderer settings, boolean tracking) {
        columnCount = world.columns2;
        rowCount = world.rows2;
        gridRow = 0;
        // Windows start at every cell except the last row and last column, so all four corners
        // stay inside the grid.
        while (gridRow < rowCount - 1) {
            gridColumn = 0;
            while (gridColumn < columnCount - 1) {
                // The neighbour colors go back to 9999 per window, so a value from the previous
                // window never leaks into this one.
                nextColor = 9999;
                otherColor = 9999;
                searching = true;
                cellA = cells.get(gridRow).get(gridColumn);
                cellB = cells.get(gridRow).get(gridColumn + 1);
                cellC = cells.get(gridRow + 1).get(gridColumn);
                cellD = cells.get(gridRow + 1).get(gridColumn + 1);
                cellAOpen = cellA.state == 100 || cellA.state == 101 || cellA.state == 104;
                cellBOpen = cellB.state == 100 || cellB.state == 101 || cellB.state == 104;
                cellCOpen = cellC.state == 100 || cellC.state == 101 || cellC.state == 104;
                cellDOpen = cellD.state == 100 || cellD.state == 101 || cellD.state == 104;
                if (cellAOpen && cellBOpen && cellCOpen && cellDOpen) {
                    tileA = tiles.get(gridRow).get(gridColumn);
                    tileB = tiles.get(gridRow).get(gridColumn + 1);
                    tileC = tiles.get(gridRow + 1).get(gridColumn);
                    tileD = tiles.get(gridRow + 1).get(gridColumn + 1);
                    // Windows with any tile not settled are skipped.
                    if (tileA.settled && tileB.settled && tileC.settled && tileD.settled) {
                        int color = tileA.color;
                        if (color == tileB.color && color == tileC.color && color == tileD.color) {
                            // Tile in D's column one row beyond the block (gridRow+2), read only
                            // when that row exists and its cell is kind 100 or 101.
                            if (gridRow < rowCount - 2) {
                                nextCell = cells.get(gridRow + 2).get(gridColumn + 1);
                                if (nextCell.state == 100 || nextCell.state == 101) {
                                    nextColor = tiles.get(gridRow + 2).get(gridColumn + 1).color;
                                }
                            }
                            // Tile in D's row one column beyond the block (gridColumn+2), under
                            // the same conditions.
                            if (gridColumn < columnCount - 2) {
                                otherCell = cells.get(gridRow + 1).get(gridColumn + 2);
                                if (otherCell.state == 100 || otherCell.state == 101) {
                                    otherColor = tiles.get(gridRow + 1).get(gridColumn + 2).color;
                                }
                            }
                            // Random start, then walk down the palette, wrapping from 0 to
                            // colorCount-1, until the color differs from the block color and both
                            // neighbour colors. Example with palette [a,b,c,d]: pick 0 gives a,
                            // the block color; pick 3 gives d, equal to nextColor; pick 2 gives c,
                            // which is accepted.
                            int pick = random.nextInt(world.colorCount);
                            newColor = world.columnOrder[pick];
                            // The walk only ends when some palette entry avoids all three colors,
                            // so the palette must contain a color outside them.
                            while (searching) {
                                if (newColor == tileA.color) {
                                    if (pick > 0) {
                                        pick--;
                                    } else {
                                        pick = world.colorCount - 1;
                                    }
                                    newColor = world.columnOrder[pick];
                                } else if (newColor == nextColor) {
                                    if (pick > 0) {
                                        pick--;
                                    } else {
                                        pick = world.colorCount - 1;
                                    }
                                    newColor = world.columnOrder[pick];
                                } else if (newColor == otherColor) {
                                    if (pick > 0) {
                                        pick--;
                                    } else {
                                        pick = world.colorCount - 1;
                                    }
                                    newColor = world.columnOrder[pick];
                                } else {
                                    searching = false;
                                }
                            }
                            // Pooled tiles still marked inUse are skipped.
                            replacement = world.blockPool.obtain();
                            while (replacement.inUse) {
                                replacement = world.blockPool.obtain();
                            }
                            // Grid coordinates are those of D, the tile being replaced.
                            replacement.column = gridColumn + 1;
                            replacement.row = gridRow + 1;
                            ActorSpriteView old = tileD;
                            // A marked tile hands its marking to the replacement: the old tile
                            // leaves markedTiles, and the new one is built with initMarked, given
                            // the old markLevel and added to the list.
                            if (old.marked) {
                                world.chainList.removeValue(old, true);
                                replacement.initFromSpawn(tileD.position.x, tileD.position.y, newColor, assets, world.config, world, tileD.ready);
                                replacement.setOrder(tracking, 0);
                                replacement.markLevel = tileD.markLevel;
                                world.chainList.add(replacement);
                                if (tileD.state == 502) {
                                    replacement.hasShadow = tileD.hasShadow;
                                }
                                replacement.pickVariant();
                                // markState is copied after applyMark, so the replacement ends
                                // with the old tile's value.
                                replacement.markState = tileD.markState;
                            } else {
                                // Unmarked tiles pass type, variant, level, the four side flags
                                // and layer to init, so only the color changes. The charge of a
                                // type-502 tile is carried over too.
                                int type = old.state;
                                if (type == 502) {
                                    replacement.hasShadow = old.hasShadow;
                                }
                                replacement.initBordered(old.position.x, old.position.y, newColor, type, old.variant, old.level, assets, world.config, world,
                                        old.linkedFlag, old.charged2, old.aimed, old.bound, old.ready);
                            }
                            // The grid slot points at the replacement before tileD is freed, so
                            // the grid never refers to a freed tile.
                            tiles.get(gridRow + 1).set(gridColumn + 1, replacement);
                            // The old tile is dropped from Board.pendingTiles.
                            pendingTiles.removeValue(tileD, true);
                            // While tracking, the replacement takes the old tile's place in
                            // trackedTiles unless D's cell is kind 101. The old tile must be in
                            // that list, since indexOf returns -1 otherwise.
                            if (tracking && cellD.state != 101) {
                                replacement.selected = false;
                                world.trackedTiles.set(world.trackedTiles.indexOf(tileD, true), replacement);
                            }
                            // The old tile goes back to the pool only after every list has let go
                            // of it.
                            world.blockPool.free(tileD);
                            // The scratch references are cleared so the freed tile is not held by
                            // static fields.
                            tileA = null;
                            tileB = null;
                            tileC = null;
                            tileD = null;
                        }
                    }
                }
                gridColumn++;
            }
            gridRow++;
        }
    }

    /**
     * Blasts a rectangle of width by height cells starting at startColumn, startRow, clipped to
     * the grid. It handles the source tile first and places a blast effect on its cell. Then every
     * cell in the rectangle gets a spark, and every other non-removed tile or its cell is hit, all
     * with zero delay. Finally every tile after the rectangle in the same columns is set falling.
     */
    protected static void blastArea(World world, int startColumn, int startRow, int width, int height, ActorSpriteView source, boolean hitSourceCell,
            boolean releaseSource) {
        world.blastTriggered = true;
        world.assets.e0Sound.play(1.0f);
        // End bounds are computed from the unclipped start, so clipping the start does not move
        // them: startColumn -1 with width 3 gives endColumn 2 and columns 0 and 1.
        endRow = startRow + height;
        endColumn = startColumn + width;
        if (startColumn < 0) {
            startColumn = 0;
        }
        int firstRow = startRow < 0 ? 0 : startRow;
        if (endRow > world.rows2) {
            endRow = world.rows2;
        }
        if (endColumn > world.columns2) {
            endColumn = world.columns2;
        }
        // The source's cell is looked up from the tile's own row and column.
        Unit sourceCell = currentCell = world.cellGrid.get(source.row).get(source.column);
        affected = false;
        if (sourceCell.state == 100) {
            // Only a source on a kind-100 cell that is not locked, frozen or shielded is
            // destroyed.
            boolean free = !source.locked && !source.frozen && !source.shielded;
            affected = free;
            if (free) {
                // releaseSource additionally starts the source's removal and drops it from
                // Board.pendingTiles before destroy.
                if (releaseSource) {
                    source.setState(true, false, true, false, 0.0f);
                    pendingTiles.removeValue(source, true);
                }
                source.destroy(100, 0.0f);
            }
            // The source cell is hit when asked and it has hit points left, even when the tile
            // itself was protected.
            if (hitSourceCell && currentCell.coverLevel > 0) {
                currentCell.scheduleBreak(0.0f);
            }
        }
        effect = world.effectPool.obtain();
        while (effect.active) {
            effect = world.effectPool.obtain();
        }
        Vector2 center = currentCell.position;
        // The blast effect is centred on the source's cell and goes to world.overlayEffects rather
        // than world.effects.
        effect.initWave(center.x, center.y, 0.0f, world.assets, world, source, 13);
        world.activeEffects.add(effect);
        row = firstRow;
        int lastRow;
        // lastRow keeps the exclusive row bound when the loop exits, and the falling pass below
        // tests it.
        while (true) {
            lastRow = endRow;
            if (row >= lastRow) {
                break;
            }
            column = startColumn;
            while (column < endColumn) {
                currentTile = world.grid.get(row).get(column);
                currentCell = world.cellGrid.get(row).get(column);
                // Every cell in the rectangle gets a spark effect, including the source's cell and
                // cells of removed tiles.
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initLegacy(currentTile.position.x, currentTile.position.y, 6, 0.0f, world.assets, false);
                world.effects.add(effect);
                ActorSpriteView tile = currentTile;
                // The source tile and tiles already removed are not hit.
                boolean hit = tile != source && !tile.charged;
                affected = hit;
                if (hit) {
                    Unit cell = currentCell;
                    int kind = cell.state;
                    // Kind-100 cells are hit, then their tile is handled by type.
                    if (kind == 100) {
                        cell.scheduleBreak(0.0f);
                        // A tile on a blocked cell explodes with its own type and nothing more
                        // happens to it.
                        if (currentCell.blocking) {
                            currentTile.beginTransition(0.0f, currentTile.state, false);
                        } else {
                            ActorSpriteView target = currentTile;
                            int type = target.state;
                            // Plain type-100 tiles explode, start removal and get a shatter effect
                            // unless locked; locked ones only receive the cell hit.
                            if (type == 100) {
                                if (!target.locked) {
                                    target.beginTransition(0.0f, 207, false);
                                    currentTile.setState(true, false, true, false, 0.0f);
                                    effect = world.effectPool.obtain();
                                    while (effect.active) {
                                        effect = world.effectPool.obtain();
                                    }
                                    effect.initGlow(currentTile.position.x, currentTile.position.y, 0.0f, world.assets, world, currentTile, false, false);
                                    world.effects.add(effect);
                                }
                            } else if (type == 400) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                if (!pendingTiles.contains(currentTile, true)) {
                                    pendingTiles.add(currentTile);
                                }
                            } else if (type == 502) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                if (!pendingTiles.contains(currentTile, true)) {
                                    pendingTiles.add(currentTile);
                                }
                            } else if (type == 401) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                if (!pendingTiles.contains(currentTile, true)) {
                                    pendingTiles.add(currentTile);
                                }
                            } else if (type == 402) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                if (!pendingTiles.contains(currentTile, true)) {
                                    pendingTiles.add(currentTile);
                                }
                            } else if (type == 505) {
                                target.setState(true, false, true, true, 0.0f);
                                currentTile.beginTransition(0.0f, currentTile.state, false);
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(currentTile.position.x, currentTile.position.y, 0.0f, world.assets, world, currentTile, false, false);
                                world.effects.add(effect);
                            }
                        }
                    } else if (kind == 104) {
                        cell.hitChain(tile, 0.0f, 207);
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(currentTile.position.x, currentTile.position.y, 0.0f, world.assets, world, currentTile, false, true);
                        world.effects.add(effect);
                    } else if (kind == 103) {
                        cell.scheduleBreak(0.0f);
                    } else if (kind == 101) {
                        cell.hitLock(tile, 0.0f, 207);
                    } else if (kind == 107) {
                        cell.findBossRoot().hitBoss(0.0f);
                    }
                }
                column++;
            }
            row++;
        }
        // tiles below the blast area start falling
        if (lastRow < world.rows2) {
            // Only when the rectangle stopped before the last row: every tile from row endRow to
            // rowCount-1 in each blasted column starts falling. Example: with rowCount 9 and
            // endRow 5, rows 5 to 8 of each column drop, adding 4 to Board.fallCount per column.
            column = startColumn;
            while (column < endColumn) {
                int fallRow = endRow;
                while (true) {
                    row = fallRow;
                    if (fallRow >= world.rows2) {
                        break;
                    }
                    currentTile = world.grid.get(fallRow).get(column);
                    world.fallingCount++;
                    currentTile.startFall(1.0f, 1.0f);
                    ActorSpriteView tile = currentTile;
                    // Each falling tile is nudged 0.1 along y and flagged as falling after
                    // startFall.
                    tile.position.y += 0.1f;
                    tile.falling = true;
                    fallRow = row + 1;
                }
                column++;
            }
        }
    }

    /**
     * Blasts a fixed neighbourhood around the source, measured from its drawn position: the 3x3
     * block plus the cells two steps away along its row and column, 13 cell centres in all when
     * the source sits on a cell centre. It also adds a wave to world.waveRenderer and handles the
     * source tile. Afterwards it releases whatever Board.removalQueue collected. Tiles on kind-100
     * cells only have their cell hit; tile types are not dispatched here.
     */
    protected static void blastAround(World world, ActorSpriteView source, boolean hitSourceCell) {
        world.blastTriggered = true;
        world.assets.e0Sound.play(1.0f);
        rowLimit = world.rows2;
        columnLimit = world.columns2;
        float cellWidth = world.cellWidth;
        // Example with cells 64 wide: reachX is 128.5001 and diagonalX 64.5001. A centre at (128,
        // 0) from the source is hit through the row arm, while (128, 64) misses every test.
        reachX = cellWidth * 2.0f + 0.5001f;
        float cellHeight = world.cellHeight;
        reachY = 2.0f * cellHeight + 0.5001f;
        diagonalX = cellWidth + 0.5001f;
        diagonalY = cellHeight + 0.5001f;
        narrowX = 0.5001f;
        narrowY = 0.5001f;
        // A resting source uses its own row and column. A falling or moving one is mapped to the
        // nearest cell of its drawn position.
        if (!source.falling && !source.moving) {
            targetRow = source.row;
            targetColumn = source.column;
        } else {
            // Example: originY 100, cellHeight 50 and y 230 give round(2.6) = 3. Results outside
            // 0..rowLimit-1 are clamped to the nearest edge row.
            int roundedRow = Math.round((source.position.y - world.originY) / cellHeight);
            targetRow = roundedRow;
            if (roundedRow < 0) {
                targetRow = 0;
            } else if (roundedRow >= rowLimit) {
                targetRow = rowLimit - 1;
            }
            int roundedColumn = Math.round((source.position.x - world.originX) / world.cellWidth);
            targetColumn = roundedColumn;
            if (roundedColumn < 0) {
                targetColumn = 0;
            } else if (roundedColumn >= columnLimit) {
                targetColumn = columnLimit - 1;
            }
        }
        // The wave renderer is told to redraw and marked active before the new wave is stored.
        WorldRenderer waves = world.renderer;
        Vector2 position = source.position;
        float x = position.x;
        float y = position.y;
        waves.state.updatePending = true;
        waves.rippleActive = true;
        int slot = waves.rippleSlots;
        boolean[] activeFlags = waves.rippleDone;
        // When every slot is taken, all five wave arrays are rebuilt five slots longer, the old
        // entries are copied over, and the new wave is written at the old length.
        if (slot >= activeFlags.length) {
            // grow the wave buffers by five slots and append the new wave
            int grown = activeFlags.length + 5;
            waves.count = grown;
            boolean[] newActive = new boolean[grown];
            float[] newPositions = new float[grown * 2];
            float[] newRadii = new float[grown];
            int[] newStates = new int[grown];
            float[] newDurations = new float[grown];
            // capacity ends up holding the old length, which bounds the copy loop and remains set
            // afterwards; waves.loopIndex is left equal to it.
            waves.count = activeFlags.length;
            int n = 0;
            int capacity;
            while (true) {
                waves.loopIndex = n;
                capacity = waves.count;
                if (n >= capacity) {
                    break;
                }
                newActive[n] = waves.rippleDone[n];
                int p = n * 2;
                float[] positions = waves.ripplePositions;
                newPositions[p] = positions[p];
                newPositions[p + 1] = positions[p + 1];
                newRadii[n] = waves.rippleTimes[n];
                newStates[n] = waves.rippleIds[n];
                newDurations[n] = waves.rippleDurations[n];
                n++;
            }
            // The new wave goes in the first new slot, at the old array length.
            newActive[capacity] = true;
            int p = capacity * 2;
            float halfWidth = waves.centerX;
            // Positions are normalised so the centre of the area maps to 0: with halfWidth 240, x
            // + Tile.offsetX = 360 gives 0.5. y is also multiplied by WorldGame.screenAspect.
            newPositions[p] = (x + ActorSpriteView.presetP - halfWidth) / halfWidth;
            float halfHeight = waves.centerY;
            newPositions[p + 1] = (y + ActorSpriteView.presetQ - halfHeight) * WorldGame.screenAspect / halfHeight;
            newRadii[capacity] = 0.0f;
            newStates[capacity] = 0;
            newDurations[capacity] = 0.15f;
            waves.rippleDone = newActive;
            waves.ripplePositions = newPositions;
            waves.rippleTimes = newRadii;
            waves.rippleIds = newStates;
            waves.rippleDurations = newDurations;
        } else {
            // A free slot is filled in place: active, normalised position, radius 0, state 0,
            // duration 0.15.
            activeFlags[slot] = true;
            float[] positions = waves.ripplePositions;
            int p = slot * 2;
            float halfWidth = waves.centerX;
            positions[p] = (x + ActorSpriteView.presetP - halfWidth) / halfWidth;
            float halfHeight = waves.centerY;
            positions[p + 1] = (y + ActorSpriteView.presetQ - halfHeight) * WorldGame.screenAspect / halfHeight;
            waves.rippleTimes[slot] = 0.0f;
            waves.rippleIds[slot] = 0;
            waves.rippleDurations[slot] = 0.15f;
        }
        // Both counters grow by one per wave, in either path.
        waves.rippleCount++;
        waves.rippleSlots++;
        // The source cell is the target cell computed above, so a moving source uses the cell it
        // is over.
        Unit sourceCell = currentCell = world.cellGrid.get(targetRow).get(targetColumn);
        affected = false;
        if (sourceCell.state == 100) {
            boolean free = !source.locked && !source.frozen && !source.shielded;
            affected = free;
            if (free) {
                // A removable source is also cleared of pendingSwap and selected before destroy.
                source.setState(true, false, true, false, 0.0f);
                source.pendingSwap = false;
                source.selected = false;
                pendingTiles.removeValue(source, true);
                source.destroy(100, 0.0f);
            }
            if (hitSourceCell && currentCell.coverLevel > 0) {
                currentCell.scheduleBreak(0.0f);
            }
        }
        // The queue is cleared before the scan, so only entries added during this blast are
        // released at the end.
        removalQueue.clear();
        row = 0;
        while (row < rowLimit) {
            column = 0;
            while (column < columnLimit) {
                currentTile = world.grid.get(row).get(column);
                Unit cell = currentCell = world.cellGrid.get(row).get(column);
                // Only the source tile is excluded; unlike blastArea, tiles already marked removed
                // still have their cells hit.
                affected = currentTile != source;
                // Three tests: the row arm (within reachX, within narrowY), the column arm (within
                // reachY, within narrowX), or the 3x3 square (within diagonalX and diagonalY).
                if (affected && (Math.abs(source.position.x - cell.position.x) < reachX && Math.abs(source.position.y - currentCell.position.y) < narrowY
                        || Math.abs(source.position.y - currentCell.position.y) < reachY && Math.abs(source.position.x - currentCell.position.x) < narrowX
                        || Math.abs(source.position.x - currentCell.position.x) < diagonalX && Math.abs(source.position.y - currentCell.position.y) < diagonalY)) {
                    // Sparks are placed at the cell centre and kept in world.blastEffects, flagged
                    // overlay and delayed.
                    effect = world.effectPool.obtain();
                    while (effect.active) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initLegacy(currentCell.position.x, currentCell.position.y, 6, 0.0f, world.assets, false);
                    world.activeEffects.add(effect);
                    effect.overlay = true;
                    effect.delayed = true;
                    Unit hitCell = currentCell;
                    int kind = hitCell.state;
                    // A kind-100 cell takes a hit, and so does the tile on it.
                    if (kind == 100) {
                        hitCell.hitChain(currentTile, 0.0f, 203);
                    } else if (kind == 104) {
                        // Covered kind-104 cells are hit with code 203. The spark's target becomes
                        // the tile, and a separate shatter effect follows.
                        hitCell.hitChain(currentTile, 0.0f, 203);
                        effect.target = currentTile;
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(currentTile.position.x, currentTile.position.y, 0.0f, world.assets, world, currentTile, false, true);
                        world.effects.add(effect);
                    } else if (kind == 103) {
                        hitCell.scheduleBreak(0.0f);
                    } else if (kind == 101) {
                        // Kind-101 cells pass the hit to their tile, and the spark is linked to
                        // that tile.
                        hitCell.hitLock(currentTile, 0.0f, 203);
                        effect.target = currentTile;
                    } else if (kind == 107) {
                        hitCell.findBossRoot().hitBoss(0.0f);
                    }
                }
                column++;
            }
            row++;
        }
        // Entries are released from the end of the queue down to index 0.
        for (index = removalQueue.size - 1; index > -1; index--) {
            world.freeBlock(removalQueue.get(index));
        }
    }

    /**
     * Fires beams from the source along its row, its column and both diagonals. The source tile
     * and its cell are handled first, then two beams and a flash are placed at its cell. Four
     * sweeps follow: columns toward higher indices (row cell plus both diagonal cells per column),
     * columns toward lower indices the same way, then the column in both directions. Each cell
     * reached gets a spark and is hit, with tiles exploded, removed or triggered by type.
     */
    protected static void fireStarBeam(World world, ActorSpriteView source, boolean hitSourceCell) {
        world.beamTriggered = true;
        world.assets.blSound.play(0.8f);
        world.assets.e0Sound.play(0.7f);
        // triggeredTiles is cleared on entry, so afterwards it lists only tiles this beam
        // triggered.
        pendingTiles.clear();
        originColumn = source.column;
        int startRow = originRow = source.row;
        rowCount = world.rows2;
        columnCount = world.columns2;
        Unit sourceCell = currentCell = world.cellGrid.get(startRow).get(source.column);
        affected = false;
        // A source on a kind-100 cell that is not locked, frozen or shielded is removed and
        // destroyed; the cell may still be hit if protected.
        if (sourceCell.state == 100) {
            boolean free = !source.locked && !source.frozen && !source.shielded;
            affected = free;
            if (free) {
                source.setState(true, false, true, false, 0.0f);
                pendingTiles.removeValue(source, true);
                source.destroy(100, 0.0f);
            }
            if (hitSourceCell && currentCell.coverLevel > 0) {
                currentCell.scheduleBreak(0.0f);
            }
        }
        // Both beams are anchored at the source cell's centre: one horizontal, offset by
        // Board.beamOffsetX, and one vertical, offset by Board.beamOffsetY. Both carry the
        // source's color.
        beam = world.arrowPool.obtain();
        while (beam.active) {
            beam = world.arrowPool.obtain();
        }
        beam.init(currentCell.position.x + Unit.chainEffectOffsetX, currentCell.position.y, true, 0.0f, world.assets, false, source.color, world.renderer);
        world.floatingSprites.add(beam);
        beam = world.arrowPool.obtain();
        while (beam.active) {
            beam = world.arrowPool.obtain();
        }
        beam.init(currentCell.position.x, currentCell.position.y + Unit.chainEffectOffsetY, false, 0.0f, world.assets, false, source.color, world.renderer);
        world.floatingSprites.add(beam);
        flash = world.markerPool2.obtain();
        while (flash.alive) {
            flash = world.markerPool2.obtain();
        }
        // A flash at the same centre joins world.flashes.
        flash.init(currentCell.position.x, currentCell.position.y, 0.0f, world.assets, false, source.color, world.renderer);
        world.sparkles.add(flash);
        step = 0;
        delay = 0.0f;
        effectDelay = 0.0f;
        // Sweep toward higher columns. step equals the column distance, and delay grows by
        // Board.waveDelay per column. Example origin (4,2): column 3 hits (5,3), (4,3) and (3,3)
        // with delay one waveDelay; column 5 hits (7,5), (4,5) and (1,5) with three.
        column = originColumn + 1;
        while (column < columnCount) {
            step++;
            delay += BaseEffect.stepSize;
            // Diagonal cell in the row after the origin row, skipped once it leaves the grid.
            if (originRow + step < rowCount) {
                currentTile = world.grid.get(originRow + step).get(column);
                currentCell = world.cellGrid.get(originRow + step).get(column);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, effectDelay, world.assets, false);
                world.effects.add(effect);
                effect.delayed = true;
                Unit cell = currentCell;
                int kind = cell.state;
                if (kind == 100) {
                    // Kind-100 cells are hit with the step's delay before their tile is handled.
                    cell.scheduleBreak(delay);
                    if (currentCell.blocking) {
                        currentTile.beginTransition(delay, currentTile.state, false);
                    } else {
                        ActorSpriteView tile = currentTile;
                        int type = tile.state;
                        if (type == 100) {
                            if (!tile.locked) {
                                tile.beginTransition(delay, 208, false);
                                currentTile.setState(true, false, true, true, 0.0f);
                                // Removal starts at once but is scheduled to take effect after the
                                // same delay as the explosion.
                                currentTile.applyDelay(delay);
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                                world.effects.add(effect);
                            }
                        } else if (type == 400) {
                            // The world's active special tile is never re-triggered by its own
                            // beam; other specials start the chain if needed and are appended.
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 502) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 401) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 402) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 505) {
                            tile.setState(true, false, true, true, 0.0f);
                            currentTile.beginTransition(delay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    }
                } else if (kind == 104) {
                    cell.hitChain(currentTile, delay, 208);
                    effect = world.effectPool.obtain();
                    while (effect.active) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                    world.effects.add(effect);
                } else if (kind == 103) {
                    cell.scheduleBreak(delay);
                } else if (kind == 101) {
                    cell.hitLock(currentTile, delay, 208);
                } else if (kind == 107) {
                    cell.findBossRoot().hitBoss(delay);
                }
            }
            // Cell in the origin row at this column. It is always inside the grid, so it has no
            // bound check.
            currentTile = world.grid.get(originRow).get(column);
            currentCell = world.cellGrid.get(originRow).get(column);
            effect = world.effectPool.obtain();
            while (effect.active) {
                effect = world.effectPool.obtain();
            }
            effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, effectDelay, world.assets, false);
            world.effects.add(effect);
            effect.delayed = true;
            Unit lineCell = currentCell;
            int lineKind = lineCell.state;
            if (lineKind == 100) {
                lineCell.scheduleBreak(delay);
                if (currentCell.blocking) {
                    currentTile.beginTransition(delay, currentTile.state, false);
                } else {
                    ActorSpriteView lineTile = currentTile;
                    int lineType = lineTile.state;
                    if (lineType == 100) {
                        if (!lineTile.locked) {
                            lineTile.beginTransition(delay, 208, false);
                            currentTile.setState(true, false, true, true, 0.0f);
                            currentTile.applyDelay(delay);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    } else if (lineType == 400) {
                        if (lineTile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (lineType == 502) {
                        if (lineTile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (lineType == 401) {
                        if (lineTile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (lineType == 402) {
                        if (lineTile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (lineType == 505) {
                        lineTile.setState(true, false, true, true, 0.0f);
                        currentTile.beginTransition(delay, currentTile.state, false);
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                        world.effects.add(effect);
                    }
                }
            } else if (lineKind == 104) {
                lineCell.hitChain(currentTile, delay, 208);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                world.effects.add(effect);
            } else if (lineKind == 103) {
                lineCell.scheduleBreak(delay);
            } else if (lineKind == 101) {
                lineCell.hitLock(currentTile, delay, 208);
            } else if (lineKind == 107) {
                lineCell.findBossRoot().hitBoss(delay);
            }
            // Diagonal cell in the rows before the origin, skipped once originRow - step is
            // negative.
            if (originRow - step >= 0) {
                currentTile = world.grid.get(originRow - step).get(column);
                currentCell = world.cellGrid.get(originRow - step).get(column);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, effectDelay, world.assets, false);
                world.effects.add(effect);
                effect.delayed = true;
                Unit cell = currentCell;
                int kind = cell.state;
                if (kind == 100) {
                    cell.scheduleBreak(delay);
                    if (currentCell.blocking) {
                        currentTile.beginTransition(0.0f, currentTile.state, false);
                    } else {
                        ActorSpriteView tile = currentTile;
                        int type = tile.state;
                        if (type == 100) {
                            if (!tile.locked) {
                                tile.beginTransition(delay, 208, false);
                                currentTile.setState(true, false, true, true, 0.0f);
                                currentTile.applyDelay(delay);
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                                world.effects.add(effect);
                            }
                        } else if (type == 400) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 502) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 401) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 402) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 505) {
                            tile.setState(true, false, true, true, 0.0f);
                            currentTile.beginTransition(delay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    }
                } else if (kind == 104) {
                    cell.hitChain(currentTile, delay, 208);
                    effect = world.effectPool.obtain();
                    while (effect.active) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                    world.effects.add(effect);
                } else if (kind == 103) {
                    cell.scheduleBreak(delay);
                } else if (kind == 101) {
                    cell.hitLock(currentTile, delay, 208);
                } else if (kind == 107) {
                    cell.findBossRoot().hitBoss(delay);
                }
            }
            column++;
        }
        // Sweep toward lower columns with step counting up from 1 again: the first column left of
        // the origin covers rows originRow+1, originRow and originRow-1.
        step = 0;
        delay = 0.0f;
        effectDelay = 0.0f;
        delay = BaseEffect.stepSize + 0.0f;
        for (column = originColumn - 1; column > -1; column--, delay += BaseEffect.stepSize) {
            ++step;
            // Diagonal cell in the row after the origin row for this leftward step.
            if (originRow + step < rowCount) {
                currentTile = world.grid.get(originRow + step).get(column);
                currentCell = world.cellGrid.get(originRow + step).get(column);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, effectDelay, world.assets, false);
                world.effects.add(effect);
                effect.delayed = true;
                Unit cell = currentCell;
                int kind = cell.state;
                if (kind == 100) {
                    cell.scheduleBreak(delay);
                    if (currentCell.blocking) {
                        currentTile.beginTransition(0.0f, currentTile.state, false);
                    } else {
                        ActorSpriteView tile = currentTile;
                        int type = tile.state;
                        if (type == 100) {
                            if (!tile.locked) {
                                tile.beginTransition(delay, 208, false);
                                currentTile.setState(true, false, true, true, 0.0f);
                                currentTile.applyDelay(delay);
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                                world.effects.add(effect);
                            }
                        } else if (type == 400) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 502) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 401) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 402) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 505) {
                            tile.setState(true, false, true, true, 0.0f);
                            currentTile.beginTransition(delay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    }
                } else if (kind == 104) {
                    cell.hitChain(currentTile, delay, 208);
                    effect = world.effectPool.obtain();
                    while (effect.active) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                    world.effects.add(effect);
                } else if (kind == 103) {
                    cell.scheduleBreak(delay);
                } else if (kind == 101) {
                    cell.hitLock(currentTile, delay, 208);
                } else if (kind == 107) {
                    cell.findBossRoot().hitBoss(delay);
                }
            }
            // Origin-row cell for this leftward column.
            currentTile = world.grid.get(originRow).get(column);
            currentCell = world.cellGrid.get(originRow).get(column);
            effect = world.effectPool.obtain();
            while (effect.active) {
                effect = world.effectPool.obtain();
            }
            effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, effectDelay, world.assets, false);
            world.effects.add(effect);
            effect.delayed = true;
            Unit lineCell = currentCell;
            int lineKind = lineCell.state;
            if (lineKind == 100) {
                lineCell.scheduleBreak(delay);
                if (currentCell.blocking) {
                    currentTile.beginTransition(0.0f, currentTile.state, false);
                } else {
                    ActorSpriteView lineTile = currentTile;
                    int lineType = lineTile.state;
                    if (lineType == 100) {
                        if (!lineTile.locked) {
                            lineTile.beginTransition(delay, 208, false);
                            currentTile.setState(true, false, true, true, 0.0f);
                            currentTile.applyDelay(delay);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    } else if (lineType == 400) {
                        if (lineTile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (lineType == 502) {
                        if (lineTile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (lineType == 401) {
                        if (lineTile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (lineType == 402) {
                        if (lineTile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (lineType == 505) {
                        lineTile.setState(true, false, true, true, 0.0f);
                        currentTile.beginTransition(delay, currentTile.state, false);
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                        world.effects.add(effect);
                    }
                }
            } else if (lineKind == 104) {
                lineCell.hitChain(currentTile, delay, 208);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                world.effects.add(effect);
            } else if (lineKind == 103) {
                lineCell.scheduleBreak(delay);
            } else if (lineKind == 101) {
                lineCell.hitLock(currentTile, delay, 208);
            } else if (lineKind == 107) {
                lineCell.findBossRoot().hitBoss(delay);
            }
            // Diagonal cell in the rows before the origin for this leftward step.
            if (originRow - step >= 0) {
                currentTile = world.grid.get(originRow - step).get(column);
                currentCell = world.cellGrid.get(originRow - step).get(column);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, effectDelay, world.assets, false);
                world.effects.add(effect);
                effect.delayed = true;
                Unit cell = currentCell;
                int kind = cell.state;
                if (kind == 100) {
                    cell.scheduleBreak(delay);
                    if (currentCell.blocking) {
                        currentTile.beginTransition(0.0f, currentTile.state, false);
                    } else {
                        ActorSpriteView tile = currentTile;
                        int type = tile.state;
                        if (type == 100) {
                            if (!tile.locked) {
                                tile.beginTransition(delay, 208, false);
                                currentTile.setState(true, false, true, true, 0.0f);
                                currentTile.applyDelay(delay);
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                                world.effects.add(effect);
                            }
                        } else if (type == 400) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 502) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 401) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 402) {
                            if (tile != world.primaryUnit) {
                                if (!world.boosted) {
                                    world.resetShake();
                                    world.active = false;
                                }
                                currentTile.trigger();
                                pendingTiles.add(currentTile);
                            }
                        } else if (type == 505) {
                            tile.setState(true, false, true, true, 0.0f);
                            currentTile.beginTransition(delay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    }
                } else if (kind == 104) {
                    cell.hitChain(currentTile, delay, 208);
                    effect = world.effectPool.obtain();
                    while (effect.active) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                    world.effects.add(effect);
                } else if (kind == 103) {
                    cell.scheduleBreak(delay);
                } else if (kind == 101) {
                    cell.hitLock(currentTile, delay, 208);
                } else if (kind == 107) {
                    cell.findBossRoot().hitBoss(delay);
                }
            }
        }
        // Column sweep toward higher rows, with delay restarting at 0 and growing by waveDelay per
        // row: the cell three rows away reacts after three waveDelays.
        delay = 0.0f;
        effectDelay = 0.0f;
        row = originRow + 1;
        while (row < rowCount) {
            delay += BaseEffect.stepSize;
            // Only the origin column is visited in this sweep.
            currentTile = world.grid.get(row).get(originColumn);
            currentCell = world.cellGrid.get(row).get(originColumn);
            effect = world.effectPool.obtain();
            while (effect.active) {
                effect = world.effectPool.obtain();
            }
            effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, effectDelay, world.assets, false);
            world.effects.add(effect);
            effect.delayed = true;
            Unit cell = currentCell;
            int kind = cell.state;
            if (kind == 100) {
                cell.scheduleBreak(delay);
                if (currentCell.blocking) {
                    currentTile.beginTransition(delay, currentTile.state, false);
                } else {
                    ActorSpriteView tile = currentTile;
                    int type = tile.state;
                    if (type == 100) {
                        if (!tile.locked) {
                            tile.beginTransition(delay, 208, false);
                            currentTile.setState(true, false, true, true, 0.0f);
                            currentTile.applyDelay(delay);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    } else if (type == 400) {
                        if (tile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (type == 502) {
                        if (tile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (type == 401) {
                        if (tile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (type == 402) {
                        if (tile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (type == 505) {
                        tile.setState(true, false, true, true, 0.0f);
                        currentTile.beginTransition(delay, currentTile.state, false);
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                        world.effects.add(effect);
                    }
                }
            } else if (kind == 104) {
                cell.hitChain(currentTile, delay, 208);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                world.effects.add(effect);
            } else if (kind == 103) {
                cell.scheduleBreak(delay);
            } else if (kind == 101) {
                cell.hitLock(currentTile, delay, 208);
            } else if (kind == 107) {
                cell.findBossRoot().hitBoss(delay);
            }
            row++;
        }
        delay = 0.0f;
        effectDelay = 0.0f;
        // Column sweep toward lower rows, down to row 0, with the same delay growth as the
        // previous sweep.
        row = originRow - 1;
        while (row > -1) {
            delay += BaseEffect.stepSize;
            currentTile = world.grid.get(row).get(originColumn);
            currentCell = world.cellGrid.get(row).get(originColumn);
            effect = world.effectPool.obtain();
            while (effect.active) {
                effect = world.effectPool.obtain();
            }
            effect.initLegacy(currentTile.position.x, currentTile.position.y, 0, effectDelay, world.assets, false);
            world.effects.add(effect);
            effect.delayed = true;
            Unit cell = currentCell;
            int kind = cell.state;
            if (kind == 100) {
                cell.scheduleBreak(delay);
                if (currentCell.blocking) {
                    currentTile.beginTransition(delay, currentTile.state, false);
                } else {
                    ActorSpriteView tile = currentTile;
                    int type = tile.state;
                    if (type == 100) {
                        if (!tile.locked) {
                            tile.beginTransition(delay, 208, false);
                            currentTile.setState(true, false, true, true, 0.0f);
                            currentTile.applyDelay(delay);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    } else if (type == 400) {
                        if (tile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (type == 502) {
                        if (tile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (type == 401) {
                        if (tile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (type == 402) {
                        if (tile != world.primaryUnit) {
                            if (!world.boosted) {
                                world.resetShake();
                                world.active = false;
                            }
                            currentTile.trigger();
                            pendingTiles.add(currentTile);
                        }
                    } else if (type == 505) {
                        tile.setState(true, false, true, true, 0.0f);
                        currentTile.beginTransition(delay, currentTile.state, false);
                        effect = world.effectPool.obtain();
                        while (effect.active) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                        world.effects.add(effect);
                    }
                }
            } else if (kind == 104) {
                cell.hitChain(currentTile, delay, 208);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                world.effects.add(effect);
            } else if (kind == 103) {
                cell.scheduleBreak(delay);
            } else if (kind == 101) {
                cell.hitLock(currentTile, delay, 208);
            } else if (kind == 107) {
                cell.findBossRoot().hitBoss(delay);
            }
            row--;
        }
    }

    /**
     * Fires along both diagonals from the source, column by column in each horizontal direction,
     * hitting the cells step rows after and before the origin row. Effects and hits are delayed
     * more for each step. Caged tiles pass the hit to their anchor cell, and special tiles are
     * queued through Board.queueSpecial. Board.removalQueue is cleared first and released at the
     * end.
     */
    protected static void fireDiagonals(World world, ActorSpriteView source, boolean hitSourceCell) {
        world.beamTriggered = true;
        world.assets.blSound.play(0.8f);
        world.assets.e0Sound.play(0.7f);
        removalQueue.clear();
        originColumn = source.column;
        int startRow = originRow = source.row;
        rowCount = world.rows2;
        columnCount = world.columns2;
        Unit sourceCell = currentCell = world.cellGrid.get(startRow).get(source.column);
        affected = false;
        // Unlike the other blasts, the source on a kind-100 cell is removed without checking
        // locked, frozen or shielded. It is also deselected and loses pendingSwap.
        if (sourceCell.state == 100) {
            source.setState(true, false, true, false, 0.0f);
            source.selected = false;
            source.pendingSwap = false;
            pendingTiles.removeValue(source, true);
            source.destroy(100, 0.0f);
            if (hitSourceCell && currentCell.coverLevel > 0) {
                currentCell.scheduleBreak(0.0f);
            }
        }
        effect = world.effectPool.obtain();
        while (effect.active) {
            effect = world.effectPool.obtain();
        }
        // A zap effect marks the source at its drawn position, and a flash is placed at its cell
        // centre.
        effect.initSmall(source.position.x, source.position.y, 5, 0.0f, world.assets);
        world.effects.add(effect);
        flash = world.markerPool2.obtain();
        while (flash.alive) {
            flash = world.markerPool2.obtain();
        }
        flash.init(currentCell.position.x, currentCell.position.y, 0.0f, world.assets, false, source.color, world.renderer);
        world.sparkles.add(flash);
        step = 0;
        delay = 0.0f;
        effectDelay = 0.0f;
        // Sweep toward higher columns: both delay and effectDelay grow per step, so zaps and hits
        // travel outward. Example origin (4,2): column 3 hits (5,3) and (3,3); column 4 hits (6,4)
        // and (2,4).
        column = originColumn + 1;
        while (column < columnCount) {
            step++;
            delay += BaseEffect.stepSize;
            effectDelay += BaseEffect.stepSize;
            // Cell in the row after the origin row, skipped beyond the last row.
            if (originRow + step < rowCount) {
                currentTile = world.grid.get(originRow + step).get(column);
                currentCell = world.cellGrid.get(originRow + step).get(column);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initSmall(currentTile.position.x, currentTile.position.y, 5, effectDelay, world.assets);
                world.effects.add(effect);
                Unit cell = currentCell;
                if (cell.state == 100) {
                    // On a blocked cell an uncaged tile explodes with its own type. A caged one
                    // releases its anchor, and the cell at its anchorRow and anchorColumn is hit
                    // instead.
                    if (cell.blocking) {
                        ActorSpriteView tile = currentTile;
                        if (!tile.caged) {
                            tile.beginTransition(delay, tile.state, false);
                        } else {
                            tile.releaseAnchor();
                            world.cellGrid.get(currentTile.anchorRow).get(currentTile.anchorColumn).scheduleBreak(delay);
                        }
                    } else {
                        ActorSpriteView tile = currentTile;
                        int type = tile.state;
                        if (type == 100) {
                            // Plain tiles are destroyed only when neither locked nor caged.
                            if (!tile.locked && !tile.caged) {
                                tile.beginTransition(delay, 208, false);
                                currentTile.setState(true, false, true, true, 0.0f);
                                currentTile.applyDelay(delay);
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                                world.effects.add(effect);
                            }
                        } else if (type == 400) {
                            // Special tiles go through Board.queueSpecial and their cell is hit,
                            // instead of being triggered here.
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 502) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 401) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 402) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 505 && !tile.caged) {
                            tile.setState(true, false, true, true, 0.0f);
                            currentTile.beginTransition(delay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, 0.0f, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    }
                }
                // After the tile handling, a second step hits the cell by its kind: covered,
                // special and obstacle cells are handled only here, and kind-100 cells get their
                // cell hit.
                Unit after = currentCell;
                int kind = after.state;
                if (kind == 100) {
                    after.scheduleBreak(delay);
                } else if (kind == 104) {
                    after.hitChain(currentTile, delay, 208);
                    effect = world.effectPool.obtain();
                    while (effect.active) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                    world.effects.add(effect);
                } else if (kind == 103) {
                    after.scheduleBreak(delay);
                } else if (kind == 101) {
                    after.hitLock(currentTile, delay, 208);
                } else if (kind == 107) {
                    after.findBossRoot().hitBoss(delay);
                }
            }
            // Cell in the rows before the origin for this step, skipped once the row index would
            // be negative.
            if (originRow - step >= 0) {
                currentTile = world.grid.get(originRow - step).get(column);
                currentCell = world.cellGrid.get(originRow - step).get(column);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initSmall(currentTile.position.x, currentTile.position.y, 5, effectDelay, world.assets);
                world.effects.add(effect);
                Unit cell = currentCell;
                if (cell.state == 100) {
                    if (cell.blocking) {
                        ActorSpriteView tile = currentTile;
                        if (!tile.caged) {
                            tile.beginTransition(0.0f, tile.state, false);
                        } else {
                            tile.releaseAnchor();
                            world.cellGrid.get(currentTile.anchorRow).get(currentTile.anchorColumn).scheduleBreak(delay);
                        }
                    } else {
                        ActorSpriteView tile = currentTile;
                        int type = tile.state;
                        if (type == 100) {
                            if (!tile.locked && !tile.caged) {
                                tile.beginTransition(delay, 208, false);
                                currentTile.setState(true, false, true, true, 0.0f);
                                currentTile.applyDelay(delay);
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                                world.effects.add(effect);
                            }
                        } else if (type == 400) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 502) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 401) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 402) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 505 && !tile.caged) {
                            tile.setState(true, false, true, true, 0.0f);
                            currentTile.beginTransition(delay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, 0.0f, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    }
                }
                Unit after = currentCell;
                int kind = after.state;
                if (kind == 100) {
                    after.scheduleBreak(delay);
                } else if (kind == 104) {
                    after.hitChain(currentTile, delay, 208);
                    effect = world.effectPool.obtain();
                    while (effect.active) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                    world.effects.add(effect);
                } else if (kind == 103) {
                    after.scheduleBreak(delay);
                } else if (kind == 101) {
                    after.hitLock(currentTile, delay, 208);
                } else if (kind == 107) {
                    after.findBossRoot().hitBoss(delay);
                }
            }
            column++;
        }
        step = 0;
        delay = 0.0f;
        effectDelay = 0.0f;
        // Sweep toward lower columns. step, delay and effectDelay restart from 0 so both sides
        // expand in step.
        column = originColumn - 1;
        while (column >= 0) {
            step++;
            delay += BaseEffect.stepSize;
            effectDelay += BaseEffect.stepSize;
            // Diagonal cell in the row after the origin row for this leftward step.
            if (originRow + step < rowCount) {
                currentTile = world.grid.get(originRow + step).get(column);
                currentCell = world.cellGrid.get(originRow + step).get(column);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initSmall(currentTile.position.x, currentTile.position.y, 5, effectDelay, world.assets);
                world.effects.add(effect);
                Unit cell = currentCell;
                if (cell.state == 100) {
                    if (cell.blocking) {
                        ActorSpriteView tile = currentTile;
                        if (!tile.caged) {
                            tile.beginTransition(0.0f, tile.state, false);
                        } else {
                            tile.releaseAnchor();
                            world.cellGrid.get(currentTile.anchorRow).get(currentTile.anchorColumn).scheduleBreak(delay);
                        }
                    } else {
                        ActorSpriteView tile = currentTile;
                        int type = tile.state;
                        if (type == 100) {
                            if (!tile.locked && !tile.caged) {
                                tile.beginTransition(delay, 208, false);
                                currentTile.setState(true, false, true, true, 0.0f);
                                currentTile.applyDelay(delay);
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                                world.effects.add(effect);
                            }
                        } else if (type == 400) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 502) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 401) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 402) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 505 && !tile.caged) {
                            tile.setState(true, false, true, true, 0.0f);
                            currentTile.beginTransition(delay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, 0.0f, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    }
                }
                Unit after = currentCell;
                int kind = after.state;
                if (kind == 100) {
                    after.scheduleBreak(delay);
                } else if (kind == 104) {
                    after.hitChain(currentTile, delay, 208);
                    effect = world.effectPool.obtain();
                    while (effect.active) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                    world.effects.add(effect);
                } else if (kind == 103) {
                    after.scheduleBreak(delay);
                } else if (kind == 101) {
                    after.hitLock(currentTile, delay, 208);
                } else if (kind == 107) {
                    after.findBossRoot().hitBoss(delay);
                }
            }
            // Diagonal cell in the rows before the origin for this leftward step.
            if (originRow - step >= 0) {
                currentTile = world.grid.get(originRow - step).get(column);
                currentCell = world.cellGrid.get(originRow - step).get(column);
                effect = world.effectPool.obtain();
                while (effect.active) {
                    effect = world.effectPool.obtain();
                }
                effect.initSmall(currentTile.position.x, currentTile.position.y, 5, effectDelay, world.assets);
                world.effects.add(effect);
                Unit cell = currentCell;
                if (cell.state == 100) {
                    if (cell.blocking) {
                        ActorSpriteView tile = currentTile;
                        if (!tile.caged) {
                            tile.beginTransition(0.0f, tile.state, false);
                        } else {
                            tile.releaseAnchor();
                            world.cellGrid.get(currentTile.anchorRow).get(currentTile.anchorColumn).scheduleBreak(delay);
                        }
                    } else {
                        ActorSpriteView tile = currentTile;
                        int type = tile.state;
                        if (type == 100) {
                            if (!tile.locked && !tile.caged) {
                                tile.beginTransition(delay, 208, false);
                                currentTile.setState(true, false, true, true, 0.0f);
                                currentTile.applyDelay(delay);
                                effect = world.effectPool.obtain();
                                while (effect.active) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, false);
                                world.effects.add(effect);
                            }
                        } else if (type == 400) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 502) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 401) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 402) {
                            queueSpecial(tile);
                            currentCell.scheduleBreak(delay);
                        } else if (type == 505 && !tile.caged) {
                            tile.setState(true, false, true, true, 0.0f);
                            currentTile.beginTransition(delay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while (effect.active) {
                                effect = world.effectPool.obtain();
                            }
                            effect.initGlow(currentTile.position.x, currentTile.position.y, 0.0f, world.assets, world, currentTile, false, false);
                            world.effects.add(effect);
                        }
                    }
                }
                Unit after = currentCell;
                int kind = after.state;
                if (kind == 100) {
                    after.scheduleBreak(delay);
                } else if (kind == 104) {
                    after.hitChain(currentTile, delay, 208);
                    effect = world.effectPool.obtain();
                    while (effect.active) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initGlow(currentTile.position.x, currentTile.position.y, delay, world.assets, world, currentTile, false, true);
                    world.effects.add(effect);
                } else if (kind == 103) {
                    after.scheduleBreak(delay);
                } else if (kind == 101) {
                    after.hitLock(currentTile, delay, 208);
                } else if (kind == 107) {
                    after.findBossRoot().hitBoss(delay);
                }
            }
            column--;
        }
        // Entries queued during the sweeps are released from the last down to the first.
        for (index = removalQueue.size - 1; index >= 0; index--) {
            world.freeBlock(removalQueue.get(index));
        }
    }

    /**
     * Breaks every settled run of three same-colored tiles in a row, on kind 100, 101 or 104 cells, by
     * replacing the run's third tile with a pooled tile of a new color. Windows are scanned row by
     * row from left to right, so a longer run is broken by the first window and later windows no
     * longer match. The replacement copies the rest of the old tile's state, as in
     * breakSquareMatches.
     */
    protected static void breakHorizontalRuns(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells, World world, Assets assets, Random random,
            LevelRenderer settings, boolean tracking) {
        columnCount = world.columns2;
        rowCount = world.rows2;
        gridRow = 0;
        while (gridRow < rowCount) {
            gridColumn = 0;
            // Window starts stop at columnCount-3 so the third tile stays inside the row.
            while (gridColumn < columnCount - 2) {
                nextColor = 9999;
                otherColor = 9999;
                searching = true;
                cellA = cells.get(gridRow).get(gridColumn);
                cellB = cells.get(gridRow).get(gridColumn + 1);
                cellC = cells.get(gridRow).get(gridColumn + 2);
                cellAOpen = cellA.state == 100 || cellA.state == 101 || cellA.state == 104;
                cellBOpen = cellB.state == 100 || cellB.state == 101 || cellB.state == 104;
                cellCOpen = cellC.state == 100 || cellC.state == 101 || cellC.state == 104;
                if (cellAOpen && cellBOpen && cellCOpen) {
                    tileA = tiles.get(gridRow).get(gridColumn);
                    tileB = tiles.get(gridRow).get(gridColumn + 1);
                    tileC = tiles.get(gridRow).get(gridColumn + 2);
                    if (tileA.settled && tileB.settled && tileC.settled) {
                        int color = tileA.color;
                        // Example: one row colored A A A A A. The window at column 0 replaces
                        // column 2, giving A A x A A; the windows at 1 and 2 now fail, and no run
                        // of three remains.
                        if (color == tileB.color && color == tileC.color) {
                            // Tile in the next row at the replaced column, read when that row
                            // exists and its cell is kind 100 or 101.
                            if (gridRow < rowCount - 1) {
                                nextCell = cells.get(gridRow + 1).get(gridColumn + 2);
                                if (nextCell.state == 100 || nextCell.state == 101) {
                                    nextColor = tiles.get(gridRow + 1).get(gridColumn + 2).color;
                                }
                            }
                            // Tile in the previous row at the replaced column, read only when
                            // gridRow > 1.
                            if (gridRow > 1) {
                                otherCell = cells.get(gridRow - 1).get(gridColumn + 2);
                                if (otherCell.state == 100 || otherCell.state == 101) {
                                    otherColor = tiles.get(gridRow - 1).get(gridColumn + 2).color;
                                }
                            }
                            // Same walk as breakSquareMatches: step down the palette with wrap
                            // until the color differs from the run and both neighbour colors.
                            int pick = random.nextInt(world.colorCount);
                            newColor = world.columnOrder[pick];
                            while (searching) {
                                if (newColor == tileA.color) {
                                    if (pick > 0) {
                                        pick--;
                                    } else {
                                        pick = world.colorCount - 1;
                                    }
                                    newColor = world.columnOrder[pick];
                                } else if (newColor == nextColor) {
                                    if (pick > 0) {
                                        pick--;
                                    } else {
                                        pick = world.colorCount - 1;
                                    }
                                    newColor = world.columnOrder[pick];
                                } else if (newColor == otherColor) {
                                    if (pick > 0) {
                                        pick--;
                                    } else {
                                        pick = world.colorCount - 1;
                                    }
                                    newColor = world.columnOrder[pick];
                                } else {
                                    searching = false;
                                }
                            }
                            replacement = world.blockPool.obtain();
                            while (replacement.inUse) {
                                replacement = world.blockPool.obtain();
                            }
                            // The replacement takes the third position of the window,
                            // gridColumn+2.
                            replacement.column = gridColumn + 2;
                            replacement.row = gridRow;
                            ActorSpriteView old = tileC;
                            if (old.marked) {
                                world.chainList.removeValue(old, true);
                                replacement.initFromSpawn(tileC.position.x, tileC.position.y, newColor, assets, world.config, world, tileC.ready);
                                replacement.setOrder(tracking, 0);
                                replacement.markLevel = tileC.markLevel;
                                world.chainList.add(replacement);
                                if (tileC.state == 502) {
                                    replacement.hasShadow = tileC.hasShadow;
                                }
                                replacement.pickVariant();
                                replacement.markState = tileC.markState;
                            } else {
                                int type = old.state;
                                if (type == 502) {
                                    replacement.hasShadow = old.hasShadow;
                                }
                                replacement.initBordered(old.position.x, old.position.y, newColor, type, old.variant, old.level, assets, world.config, world,
                                        old.linkedFlag, old.charged2, old.aimed, old.bound, old.ready);
                            }
                            // The grid slot is replaced before the old tile goes back to the pool.
                            tiles.get(gridRow).set(gridColumn + 2, replacement);
                            pendingTiles.removeValue(tileC, true);
                            // While tracking, the replacement takes the old tile's slot in
                            // trackedTiles unless its cell is kind 101; the old tile must be
                            // present there.
                            if (tracking && cellC.state != 101) {
                                replacement.selected = false;
                                world.trackedTiles.set(world.trackedTiles.indexOf(tileC, true), replacement);
                            }
                            world.blockPool.free(tileC);
                            tileA = null;
                            tileB = null;
                            tileC = null;
                        }
                    }
                }
                gridColumn++;
            }
            gridRow++;
        }
    }

    /**
     * Column-wise counterpart of breakHorizontalRuns. It scans each column from row 0 and, for
     * every settled run of three same-colored tiles on kind 100, 101 or 104 cells, replaces the tile at
     * gridRow+2. The new color avoids the run color and the tiles beside the replaced one in the
     * next and previous columns.
     */
    protected static void breakVerticalRuns(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells, World world, Assets assets, Random random,
            LevelRenderer settings, boolean tracking) {
        columnCount = world.columns2;
        rowCount = world.rows2;
        gridColumn = 0;
        while (gridColumn < columnCount) {
            gridRow = 0;
            // Window starts stop at rowCount-3 so the third tile stays inside the column.
            while (gridRow < rowCount - 2) {
                // The neighbour colors are reset to 100 for each window here, rather than 9999,
                // and are only overwritten by real neighbours.
                rightColor = 100;
                leftColor = 100;
                searching = true;
                cellA = cells.get(gridRow).get(gridColumn);
                cellB = cells.get(gridRow + 1).get(gridColumn);
                cellC = cells.get(gridRow + 2).get(gridColumn);
                cellAOpen = cellA.state == 100 || cellA.state == 101 || cellA.state == 104;
                cellBOpen = cellB.state == 100 || cellB.state == 101 || cellB.state == 104;
                cellCOpen = cellC.state == 100 || cellC.state == 101 || cellC.state == 104;
                if (cellAOpen && cellBOpen && cellCOpen) {
                    tileA = tiles.get(gridRow).get(gridColumn);
                    tileB = tiles.get(gridRow + 1).get(gridColumn);
                    tileC = tiles.get(gridRow + 2).get(gridColumn);
                    if (tileA.settled && tileB.settled && tileC.settled) {
                        int color = tileA.color;
                        if (color == tileB.color && color == tileC.color) {
                            // Tile in the next column level with the replaced tile, read when that
                            // column exists and the cell is kind 100 or 101.
                            if (gridColumn < columnCount - 1) {
                                rightCell = cells.get(gridRow + 2).get(gridColumn + 1);
                                if (rightCell.state == 100 || rightCell.state == 101) {
                                    rightColor = tiles.get(gridRow + 2).get(gridColumn + 1).color;
                                }
                            }
                            // Tile in the previous column, read only when gridColumn > 1.
                            if (gridColumn > 1) {
                                leftCell = cells.get(gridRow + 2).get(gridColumn - 1);
                                if (leftCell.state == 100 || leftCell.state == 101) {
                                    leftColor = tiles.get(gridRow + 2).get(gridColumn - 1).color;
                                }
                            }
                            // Same palette walk as the other break passes, with rightColor and
                            // leftColor as the neighbours to avoid.
                            int pick = random.nextInt(world.colorCount);
                            newColor = world.columnOrder[pick];
                            while (searching) {
                                if (newColor == tileA.color) {
                                    if (pick > 0) {
                                        pick--;
                                    } else {
                                        pick = world.colorCount - 1;
                                    }
                                    newColor = world.columnOrder[pick];
                                } else if (newColor == rightColor) {
                                    if (pick > 0) {
                                        pick--;
                                    } else {
                                        pick = world.colorCount - 1;
                                    }
                                    newColor = world.columnOrder[pick];
                                } else if (newColor == leftColor) {
                                    if (pick > 0) {
                                        pick--;
                                    } else {
                                        pick = world.colorCount - 1;
                                    }
                                    newColor = world.columnOrder[pick];
                                } else {
                                    searching = false;
                                }
                            }
                            replacement = world.blockPool.obtain();
                            while (replacement.inUse) {
                                replacement = world.blockPool.obtain();
                            }
                            // The replacement takes the third position of the vertical window, row
                            // gridRow+2.
                            replacement.column = gridColumn;
                            replacement.row = gridRow + 2;
                            ActorSpriteView old = tileC;
                            if (old.marked) {
                                world.chainList.removeValue(old, true);
                                replacement.initFromSpawn(tileC.position.x, tileC.position.y, newColor, assets, world.config, world, tileC.ready);
                                replacement.setOrder(tracking, 0);
                                replacement.markLevel = tileC.markLevel;
                                world.chainList.add(replacement);
                                if (tileC.state == 502) {
                                    replacement.hasShadow = tileC.hasShadow;
                                }
                                replacement.pickVariant();
                                replacement.markState = tileC.markState;
                            } else {
                                int type = old.state;
                                if (type == 502) {
                                    replacement.hasShadow = old.hasShadow;
                                }
                                replacement.initBordered(old.position.x, old.position.y, newColor, type, old.variant, old.level, assets, world.config, world,
                                        old.linkedFlag, old.charged2, old.aimed, old.bound, old.ready);
                            }
                            // The slot in row gridRow+2 is overwritten before tileC is released
                            // from pendingTiles and the pool.
                            tiles.get(gridRow + 2).set(gridColumn, replacement);
                            pendingTiles.removeValue(tileC, true);
                            if (tracking && cellC.state != 101) {
                                replacement.selected = false;
                                world.trackedTiles.set(world.trackedTiles.indexOf(tileC, true), replacement);
                            }
                            world.blockPool.free(tileC);
                            tileA = null;
                            tileB = null;
                            tileC = null;
                        }
                    }
                }
                gridRow++;
            }
            gridColumn++;
        }
    }

    /**
     * Triggers every type-502 tile of the given color whose charged flag equals the charged
     * argument, skipping removed tiles and tiles on blocked or non-100 cells. Tiles trigger in
     * row-major order, and world.refreshBoard(false, false) runs once after the whole scan.
     */
    protected static void triggerChargedOfColor(int color, World world, boolean charged) {
        columnCount = world.columns2;
        rowCount = world.rows2;
        row = 0;
        while (row < rowCount) {
            column = 0;
            while (column < columnCount) {
                currentTile = world.grid.get(row).get(column);
                Unit cell = world.cellGrid.get(row).get(column);
                currentCell = cell;
                ActorSpriteView tile = currentTile;
                // charged must match exactly, so a call for charged tiles never fires uncharged
                // ones, and the reverse.
                if (tile.color == color && !tile.charged && cell.state == 100 && !cell.blocking && tile.state == 502 && tile.hasShadow == charged) {
                    tile.trigger();
                }
                column++;
            }
            row++;
        }
        world.refreshBoard(false, false);
    }

    /**
     * Hides the wave renderer's hint and clears the checked flag of every tile and the hint and
     * match marks of every cell, whatever the cell kind.
     */
    protected static void clearMarks(World world) {
        world.renderer.overlayTop = false;
        columnCount = world.columns2;
        rowCount = world.rows2;
        row = 0;
        while (row < rowCount) {
            column = 0;
            while (column < columnCount) {
                currentTile = world.grid.get(row).get(column);
                Unit cell = world.cellGrid.get(row).get(column);
                currentCell = cell;
                // Every position is reset, including cells that hold no playable tile.
                currentTile.checked = false;
                cell.hintMarked = false;
                cell.matchMarked = false;
                column++;
            }
            row++;
        }
    }

    /**
     * Column-wise counterpart of findHorizontalPairMove: two vertically adjacent matchable tiles
     * on kind-100 cells, an empty kind-100 slot after or before them, and a third matchable tile
     * that could be swapped into that slot. All triples of the first qualifying pair are appended
     * and it returns true; on false nothing was appended.
     */
    protected static boolean findVerticalPairMove(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells, World world) {
        scanCol = world.random.nextInt(columns);
        boolean found = false;
        for (int i = 0; i < columns; i++) {
            // Row starts range over 0..rows-2 from a random offset, so it requires rows >= 2 and
            // columns >= 1 or nextInt throws.
            scanRow = world.random.nextInt(rows - 1);
            for (int j = 0; j < rows - 1; j++) {
                firstCell = cells.get(scanRow).get(scanCol);
                secondCell = cells.get(scanRow + 1).get(scanCol);
                if (firstCell.state == 100 && secondCell.state == 100) {
                    firstTile = tiles.get(scanRow).get(scanCol);
                    secondTile = tiles.get(scanRow + 1).get(scanCol);
                    if (firstTile.canSwap && secondTile.canSwap) {
                        // Slot at scanRow-1, with the third tile from scanRow-2 in the same column
                        // or from either column beside the slot. Example scanRow 4, scanCol 2:
                        // slot (3,2), third (2,2), (3,3) or (3,1).
                        if (scanRow > 0 && cells.get(scanRow - 1).get(scanCol).state == 100) {
                            if (scanRow > 1) {
                                thirdCell = cells.get(scanRow - 2).get(scanCol);
                                thirdTile = tiles.get(scanRow - 2).get(scanCol);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol));
                                    secondRows.add(Integer.valueOf(scanRow + 1));
                                    thirdCols.add(Integer.valueOf(scanCol));
                                    thirdRows.add(Integer.valueOf(scanRow - 2));
                                    found = true;
                                }
                            }
                            if (scanCol < columns - 1) {
                                thirdCell = cells.get(scanRow - 1).get(scanCol + 1);
                                thirdTile = tiles.get(scanRow - 1).get(scanCol + 1);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol));
                                    secondRows.add(Integer.valueOf(scanRow + 1));
                                    thirdCols.add(Integer.valueOf(scanCol + 1));
                                    thirdRows.add(Integer.valueOf(scanRow - 1));
                                    found = true;
                                }
                            }
                            if (scanCol > 0) {
                                thirdCell = cells.get(scanRow - 1).get(scanCol - 1);
                                thirdTile = tiles.get(scanRow - 1).get(scanCol - 1);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol));
                                    secondRows.add(Integer.valueOf(scanRow + 1));
                                    thirdCols.add(Integer.valueOf(scanCol - 1));
                                    thirdRows.add(Integer.valueOf(scanRow - 1));
                                    found = true;
                                }
                            }
                        }
                        // Slot at scanRow+2, with the third tile from scanRow+3 or from either
                        // column beside the slot.
                        if (scanRow < rows - 2 && cells.get(scanRow + 2).get(scanCol).state == 100) {
                            if (scanRow < rows - 3) {
                                thirdCell = cells.get(scanRow + 3).get(scanCol);
                                thirdTile = tiles.get(scanRow + 3).get(scanCol);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol));
                                    secondRows.add(Integer.valueOf(scanRow + 1));
                                    thirdCols.add(Integer.valueOf(scanCol));
                                    thirdRows.add(Integer.valueOf(scanRow + 3));
                                    found = true;
                                }
                            }
                            if (scanCol < columns - 1) {
                                thirdCell = cells.get(scanRow + 2).get(scanCol + 1);
                                thirdTile = tiles.get(scanRow + 2).get(scanCol + 1);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol));
                                    secondRows.add(Integer.valueOf(scanRow + 1));
                                    thirdCols.add(Integer.valueOf(scanCol + 1));
                                    thirdRows.add(Integer.valueOf(scanRow + 2));
                                    found = true;
                                }
                            }
                            if (scanCol > 0) {
                                thirdCell = cells.get(scanRow + 2).get(scanCol - 1);
                                thirdTile = tiles.get(scanRow + 2).get(scanCol - 1);
                                if (thirdCell.state == 100 && thirdTile.canSwap) {
                                    firstCols.add(Integer.valueOf(scanCol));
                                    firstRows.add(Integer.valueOf(scanRow));
                                    secondCols.add(Integer.valueOf(scanCol));
                                    secondRows.add(Integer.valueOf(scanRow + 1));
                                    thirdCols.add(Integer.valueOf(scanCol - 1));
                                    thirdRows.add(Integer.valueOf(scanRow + 2));
                                    found = true;
                                }
                            }
                        }
                        // The function returns after the first pair that produced a triple, which
                        // may have recorded up to six.
                        if (found) {
                            return true;
                        }
                    }
                }
                scanRow = (scanRow + 1) % (rows - 1);
            }
            scanCol = (scanCol + 1) % columns;
        }
        return false;
    }

    /**
     * Column-wise counterpart of findHorizontalSplitMove over 3x2 windows: two matchable tiles in
     * one column two rows apart with an empty kind-100 slot between them, and a third matchable
     * tile in the neighbouring column beside the slot. Both mirror images are checked per window
     * before it returns true.
     */
    protected static boolean findVerticalSplitMove(Array<Array<ActorSpriteView>> tiles, Array<Array<Unit>> cells, World world) {
        scanCol = world.random.nextInt(columns - 1);
        boolean found = false;
        for (int i = 0; i < columns - 1; i++) {
            scanRow = world.random.nextInt(rows - 2);
            for (int j = 0; j < rows - 2; j++) {
                // First shape: tiles at (scanRow, scanCol) and (scanRow+2, scanCol), slot at
                // (scanRow+1, scanCol), third at (scanRow+1, scanCol+1).
                if (cells.get(scanRow + 1).get(scanCol).state == 100) {
                    firstCell = cells.get(scanRow).get(scanCol);
                    secondCell = cells.get(scanRow + 1).get(scanCol + 1);
                    thirdCell = cells.get(scanRow + 2).get(scanCol);
                    firstTile = tiles.get(scanRow).get(scanCol);
                    secondTile = tiles.get(scanRow + 1).get(scanCol + 1);
                    thirdTile = tiles.get(scanRow + 2).get(scanCol);
                    if (firstCell.state == 100 && secondCell.state == 100 && thirdCell.state == 100 && firstTile.canSwap
                            && secondTile.canSwap && thirdTile.canSwap) {
                        firstCols.add(Integer.valueOf(scanCol));
                        firstRows.add(Integer.valueOf(scanRow));
                        secondCols.add(Integer.valueOf(scanCol + 1));
                        secondRows.add(Integer.valueOf(scanRow + 1));
                        thirdCols.add(Integer.valueOf(scanCol));
                        thirdRows.add(Integer.valueOf(scanRow + 2));
                        found = true;
                    }
                }
                // Mirror shape: the outer tiles are in column scanCol+1 and the third is at
                // (scanRow+1, scanCol). Example scanRow 2, scanCol 4: tiles (2,5), (4,5) and third
                // (3,4).
                if (cells.get(scanRow + 1).get(scanCol + 1).state == 100) {
                    firstCell = cells.get(scanRow).get(scanCol + 1);
                    secondCell = cells.get(scanRow + 1).get(scanCol);
                    thirdCell = cells.get(scanRow + 2).get(scanCol + 1);
                    firstTile = tiles.get(scanRow).get(scanCol + 1);
                    secondTile = tiles.get(scanRow + 1).get(scanCol);
                    thirdTile = tiles.get(scanRow + 2).get(scanCol + 1);
                    if (firstCell.state == 100 && secondCell.state == 100 && thirdCell.state == 100 && firstTile.canSwap
                            && secondTile.canSwap && thirdTile.canSwap) {
                        firstCols.add(Integer.valueOf(scanCol + 1));
                        firstRows.add(Integer.valueOf(scanRow));
                        secondCols.add(Integer.valueOf(scanCol));
                        secondRows.add(Integer.valueOf(scanRow + 1));
                        thirdCols.add(Integer.valueOf(scanCol + 1));
                        thirdRows.add(Integer.valueOf(scanRow + 2));
                        found = true;
                    }
                }
                // found is tested after both shapes, so one window can add two triples before
                // returning.
                if (found) {
                    return true;
                }
                scanRow = (scanRow + 1) % (rows - 2);
            }
            scanCol = (scanCol + 1) % (columns - 1);
        }
        return false;
    }
}
