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
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.utils.Array;

final class ChainResolver {
    /**
     * Pieces tested by the first pass of removeFallenPieces against jitterOffsets; a piece leaves
     * the list once it has been shown.
     */
    protected static Array<ActorSpriteView> columnPieces = new Array<>();
    /**
     * Tested against cellScores, and only when world.hasExtraPassA and world.hasBottomAnchors are
     * both set.
     */
    protected static Array<ActorSpriteView> activeEntities = new Array<>();
    /**
     * Tested against cellWeights, and only when world.hasExtraPassA is set.
     */
    protected static Array<ActorSpriteView> airEntities = new Array<>();
    protected static int capacity;
    protected static float chanceA;
    protected static float chanceB;
    protected static float chanceC;
    protected static float chanceD;
    protected static ActorSpriteView cellPiece;
    protected static Token cellA;
    protected static Token cellB;
    protected static Token cellC;
    protected static boolean cellAValid;
    protected static int lastRow;
    protected static boolean cellBValid;
    static int bonusCount;
    protected static int rowLength;
    protected static int colsCount;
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
     */
    protected static boolean chainFlag;
    protected static ActorSpriteView farPiece;
    protected static ActorSpriteView gemBelow;
    /**
     * Hits of the latest search, reset to 0 at the start of each one; the boolean results of the
     * searches depend only on it.
     */
    protected static int matchCount;
    /**
     * gemFirst and gemSecond hold two pieces of the latest hit; every hit overwrites them, so when
     * a search finds several, only the last one visited survives.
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
     * Filled by collectLanded; nothing in this class removes entries from it.
     */
    protected static Array<ActorSpriteView> landedPieces = new Array<>();
    /**
     * Supplies the grid size (columns2 bounds the inner list index, rows2 the outer one), the
     * random start positions and the flags that gate the later passes of removeFallenPieces; it
     * must be set before any method here runs.
     */
    protected static World world;
    /**
     * Cursor, bound and counter kept as static fields and reused by all three passes of
     * removeFallenPieces.
     */
    static ActorSpriteView loopPiece;
    static int loopLimit;
    static int loopIndex;

    // Looks for special pieces next to a piece they can be combined with, starting at a random cell.
    // Returns true when none was found; the last pair found is kept in gemFirst and gemSecond.
    protected static boolean noSpecialMatches(Array<Array<ActorSpriteView>> pieces, Array<Array<Token>> tokens) {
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
                if ((cellA.type == 100 && cellPiece.canSwap) && cellPiece.state == 402) {

                    // The four checks test the cells one before and one after in the outer list,
                    // then one before and one after in the inner list, each bound test skipping a
                    // neighbour past the grid edge. When both cells of a pair qualify, the pair is
                    // met from each side and counted twice in matchCount.
                    if (rowIndex != 0) {
                        cellB = tokens.get(rowIndex - 1).get(col);
                        gemBelow = pieces.get(rowIndex - 1).get(col);
                        // gemBelow and cellB are reused for each of the four neighbours in turn,
                        // so they only mean something right after their assignment.
                        if ((cellB.type == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502 || gemBelow.state == 100)) {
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
                        if ((cellB.type == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502 || gemBelow.state == 100)) {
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
                        if ((cellB.type == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502 || gemBelow.state == 100)) {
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
                        if ((cellB.type == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502 || gemBelow.state == 100)) {
                            matchCount++;
                            chainFlag = true;
                            matchPending = true;
                            gemFirst = cellPiece;
                            gemSecond = gemBelow;
                        }
                    }

                } else if ((cellA.type == 100 && cellPiece.canSwap) && (cellPiece.state == 400 || cellPiece.state == 401 || cellPiece.state == 502)) {

                    if (rowIndex != 0) {
                        cellB = tokens.get(rowIndex - 1).get(col);
                        gemBelow = pieces.get(rowIndex - 1).get(col);
                        if ((cellB.type == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502)) {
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
                        if ((cellB.type == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502)) {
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
                        if ((cellB.type == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502)) {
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
                        if ((cellB.type == 100 && gemBelow.canSwap) && (gemBelow.state == 402 || gemBelow.state == 400 || gemBelow.state == 401 || gemBelow.state == 502)) {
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
    protected static boolean noLineMatches(Array<Array<ActorSpriteView>> pieces, Array<Array<Token>> tokens) {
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
                cellAValid = cellA.type == 100 || cellA.type == 101;
                cellBValid = cellB.type == 100 || cellB.type == 101;
                if (cellAValid && cellBValid) {
                    cellPiece = pieces.get(rowIndex).get(col);
                    gemBelow = pieces.get(rowIndex + 1).get(col);
                    // layer2 is the value compared to decide that pieces are of one kind; the
                    // third piece must share it too.
                    if ((cellPiece.canSwap && gemBelow.canSwap) && cellPiece.layer2 == gemBelow.layer2) {
                        // rowIndex - 1 is the gap before the pair. The third piece may sit past it
                        // in the same inner index (rowIndex - 2) or beside it at col + 1 or col -
                        // 1. Only the gap's token type is tested, not the piece on it.
                        if (rowIndex > 0 && tokens.get(rowIndex - 1).get(col).type == 100) {
                            if (rowIndex > 1) {
                                cellC = tokens.get(rowIndex - 2).get(col);
                                if (cellC.type == 100) {
                                    farPiece = pieces.get(rowIndex - 2).get(col);
                                    if (farPiece.canSwap && farPiece.layer2 == cellPiece.layer2) {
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
                                if (cellC.type == 100) {
                                    farPiece = pieces.get(rowIndex - 1).get(col + 1);
                                    if (farPiece.canSwap && farPiece.layer2 == cellPiece.layer2) {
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
                                if (cellC.type == 100) {
                                    farPiece = pieces.get(rowIndex - 1).get(col - 1);
                                    if (farPiece.canSwap && farPiece.layer2 == cellPiece.layer2) {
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
                        if (rowIndex < colsCount - 2 && tokens.get(rowIndex + 2).get(col).type == 100) {
                            if (rowIndex < colsCount - 3) {
                                cellC = tokens.get(rowIndex + 3).get(col);
                                if (cellC.type == 100) {
                                    farPiece = pieces.get(rowIndex + 3).get(col);

                                    if (farPiece.canSwap && farPiece.layer2 == cellPiece.layer2) {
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
                                if (cellC.type == 100) {
                                    farPiece = pieces.get(rowIndex + 2).get(col + 1);
                                    if (farPiece.canSwap && farPiece.layer2 == cellPiece.layer2) {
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
                                if (cellC.type == 100) {
                                    farPiece = pieces.get(rowIndex + 2).get(col - 1);
                                    if (farPiece.canSwap && farPiece.layer2 == cellPiece.layer2) {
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
    protected static boolean noCornerMatches(Array<Array<ActorSpriteView>> pieces, Array<Array<Token>> tokens) {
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
                if (tokens.get(rowIndex + 1).get(col).type == 100) {
                    cellA = tokens.get(rowIndex).get(col);
                    cellB = tokens.get(rowIndex + 1).get(col + 1);
                    cellC = tokens.get(rowIndex + 2).get(col);
                    cellAValid = cellA.type == 100 || cellA.type == 101;
                    cellCValid = cellC.type == 100 || cellC.type == 101;
                    if ((cellAValid && cellB.type == 100) && cellCValid) {
                        cellPiece = pieces.get(rowIndex).get(col);
                        gemBelow = pieces.get(rowIndex + 1).get(col + 1);
                        farPiece = pieces.get(rowIndex + 2).get(col);
                        if ((cellPiece.layer2 == gemBelow.layer2 && cellPiece.layer2 == farPiece.layer2) && ((cellPiece.canSwap && gemBelow.canSwap) && farPiece.canSwap)) {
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
                if (tokens.get(rowIndex + 1).get(col + 1).type == 100) {
                    cellA = tokens.get(rowIndex).get(col + 1);
                    cellB = tokens.get(rowIndex + 1).get(col);
                    cellC = tokens.get(rowIndex + 2).get(col + 1);
                    cellAValid = cellA.type == 100 || cellA.type == 101;
                    cellCValid = cellC.type == 100 || cellC.type == 101;
                    if ((cellAValid && cellB.type == 100) && cellCValid) {
                        cellPiece = pieces.get(rowIndex).get(col + 1);
                        gemBelow = pieces.get(rowIndex + 1).get(col);
                        farPiece = pieces.get(rowIndex + 2).get(col + 1);
                        if ((cellPiece.layer2 == gemBelow.layer2 && cellPiece.layer2 == farPiece.layer2) && ((cellPiece.canSwap && gemBelow.canSwap) && farPiece.canSwap)) {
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
}
