/*
 * Turns detected match runs into cleared pieces, bonus pieces and visual effects. updateRows works
 * through runs one at a time: it hits each cell's tile, fires the next pending ability of each
 * live piece and starts any sweep a piece carries (states 400, 401, 502). It then clears all but
 * one piece per run and makes that one a state-300 bonus piece. resolveRuns finds a piece shared
 * by a run in runsA and a run in runsB, clears both runs, removes them from their lists and turns
 * the shared piece into a state-502 or state-402 piece. All working values, loop counters
 * included, are static fields shared by both methods, and world must be set before either is
 * called.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.utils.Array;

/**
 * Every member is static, so there is one resolver state for the whole program; a method called
 * from inside these loops that writes rowIndex2, colIndex4, outerIndex, otherRunIndex or another
 * counter field also moves the caller's loop.
 */
final class ChainResolver {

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
    static BaseEffect effect;
    static ActorSpriteView currentPiece;
    /**
     * Bonus piece chosen for the current run in updateRows; it is reset to null for each run and
     * again at the end, so the effect pass only matches a piece from the run it is processing.
     */
    static ActorSpriteView lastSpawned;
    static Token currentBehavior;
    /**
     * True once the current run has its bonus piece; a second anchor in the same run is then
     * cleared like any other piece, and the fallback pick of the first live piece is skipped.
     */
    static boolean anchorPlaced;
    static int rowIndex2;
    static int colIndex4;
    static int groupIndex;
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
    /**
     * countA, countB, countC and countD each drop by one whenever either method fires a laser, a
     * spray, a segment or a missile from a piece.
     */
    protected static int countA;
    static ActorSpriteView otherMatchPiece;
    protected static int countB;
    static int outerIndex;
    static int firstRunIndex;
    protected static int countC;
    static int bonusCount2;
    static int otherRunIndex;
    /**
     * anchorA and anchorB are compared by reference in updateRows; when one lies in a run, it is
     * chosen as that run's bonus piece instead of the first live piece.
     */
    protected static ActorSpriteView anchorA;
    static int otherCellIndex;
    protected static ActorSpriteView anchorB;
    protected static int countD;
    protected static float[] jitterOffsets;
    static int cellIndex;
    static ActorSpriteView cellPiece2;
    static Token cellSlot;
    /**
     * False when the crossing sits at an end of both runs (a corner), true otherwise; it is copied
     * into hasShadow on a new 502 piece, and that flag later selects sweepRadius over
     * sweepCrossLines.
     */
    static boolean interiorCross;
    protected static boolean[] blockedFlags;
    static int effectIndex;
    static int scanIndex;
    protected static float moveLimit;
    /**
     * Dereferenced without checks by both methods for tiles, pools, lists and flags, so it must be
     * assigned first.
     */
    protected static World world;
    /**
     * Passed unchanged to every initFromTarget call as its spawn argument.
     */
    protected static BtsWorldUiAssets spawnContext;
    protected static int gridCellCount;
    protected static Array<ActorSpriteView> activeEntities = new Array<>();
    /**
     * Starts at 0.025 and is set back to DERBY_ANCHOR_DELAY before each horizontal, vertical or
     * cross-line sweep starts.
     */
    protected static float delayStep = 0.025f;
    /**
     * resolveRuns adds each new 502 or 402 piece; a piece leaves it when either method starts its
     * 400, 401 or 502 sweep.
     */
    protected static Array<ActorSpriteView> activeUnits = new Array<>();

    /** Clears each run, keeps one piece per run (an anchor if present) as a bonus piece and spawns effects. */
    protected static void updateRows(
        Array<Array<ActorSpriteView>> array,
        Array<Array<ActorSpriteView>> array1,
        Array<Array<Token>> array2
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
                if (currentBehavior.state > 0) {
                    int scanType = currentBehavior.type;
                    if (scanType == 100 || scanType == 103) {
                        currentBehavior.registerHit(0.0f);
                    }
                }
                // A solid tile takes the hit through handleCellHit with the value 200; only a
                // non-solid tile lets the clear spread to neighbours through array1.
                if (currentBehavior.isSolid > 0) {
                    currentBehavior.handleCellHit(currentPiece, 0.0f, 200);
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
                    // cross-line sweep uses resetScale(3) and sets world.active2.
                    BaseEffect.resetScale(0);
                    world.flipped = true;
                    sweepHorizontal(array1, array2, currentPiece, true, false);
                    activeUnits.removeValue(currentPiece, true);
                } else if (afterHitState == 401) {
                    delayStep = DERBY_ANCHOR_DELAY;
                    BaseEffect.resetScale(0);
                    world.flipped = true;
                    sweepVertical(array1, array2, currentPiece, true, false);
                    activeUnits.removeValue(currentPiece, true);
                } else if (afterHitState == 502) {
                    // hasShadow comes from interiorCross in resolveRuns, so a piece made at a T or
                    // plus crossing sweeps a radius, and one made at a corner sweeps its cross
                    // lines.
                    if (currentPiece.hasShadow) {
                        world.blocked = true;
                        GridMatchLogic.sweepRadius(world, currentPiece, true);
                        activeUnits.removeValue(currentPiece, true);
                    } else {
                        delayStep = DERBY_ANCHOR_DELAY;
                        BaseEffect.resetScale(3);
                        world.active2 = true;
                        GridMatchLogic.sweepCrossLines(world, currentPiece, true);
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
                        while (effect.inUse) {
                            effect = world.effectPool.obtain();
                        }
                        effect.initFromTarget(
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
                    while (effect.inUse) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initUnitEffect(
                        currentPiece.position.x,
                        currentPiece.position.y,
                        0.0f,
                        world,
                        currentPiece
                    );
                    world.activeEffects.add(effect);
                    effect = world.effectPool.obtain();
                    while (effect.inUse) {
                        effect = world.effectPool.obtain();
                    }
                    effect.initFromTarget(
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
        Array<Array<Token>> tiles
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
                                if (cellSlot.state > 0) {
                                    int normalType = cellSlot.type;
                                    if (normalType == 100 || normalType == 103) {
                                        cellSlot.registerHit(0.0f);
                                    }
                                }
                                if (cellSlot.isSolid > 0) {
                                    cellSlot.handleCellHit(cellPiece2, 0.0f, 200);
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
                                    BaseEffect.resetScale(0);
                                    world.flipped = true;
                                    sweepHorizontal(perpendicular, tiles, cellPiece2, true, false);
                                    activeUnits.removeValue(cellPiece2, true);
                                } else if (finalizeState == 401) {
                                    delayStep = DERBY_ANCHOR_DELAY;
                                    BaseEffect.resetScale(0);
                                    world.flipped = true;
                                    sweepVertical(perpendicular, tiles, cellPiece2, true, false);
                                    activeUnits.removeValue(cellPiece2, true);
                                } else if (finalizeState == 502) {
                                    if (cellPiece2.hasShadow) {
                                        world.blocked = true;
                                        GridMatchLogic.sweepRadius(world, cellPiece2, true);
                                        activeUnits.removeValue(cellPiece2, true);
                                    } else {
                                        delayStep = DERBY_ANCHOR_DELAY;
                                        BaseEffect.resetScale(3);
                                        world.active2 = true;
                                        GridMatchLogic.sweepCrossLines(world, cellPiece2, true);
                                        activeUnits.removeValue(cellPiece2, true);
                                    }
                                }
                                // The shared piece gets no clear effect here; it receives its own
                                // effects when it becomes a special piece.
                                if (matchPiece != cellPiece2) {
                                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                                        effect = world.effectPool.obtain();
                                        while (effect.inUse) {
                                            effect = world.effectPool.obtain();
                                        }
                                        effect.initFromTarget(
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
                                if (cellSlot.state > 0) {
                                    int afterNormalType = cellSlot.type;
                                    if (afterNormalType == 100 || afterNormalType == 103) {
                                        cellSlot.registerHit(0.0f);
                                    }
                                }
                                if (cellSlot.isSolid > 0) {
                                    cellSlot.handleCellHit(cellPiece2, 0.0f, 200);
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
                                    BaseEffect.resetScale(0);
                                    world.flipped = true;
                                    sweepHorizontal(perpendicular, tiles, cellPiece2, true, false);
                                    activeUnits.removeValue(cellPiece2, true);
                                } else if (afterFinalize == 401) {
                                    delayStep = DERBY_ANCHOR_DELAY;
                                    BaseEffect.resetScale(0);
                                    world.flipped = true;
                                    sweepVertical(perpendicular, tiles, cellPiece2, true, false);
                                    activeUnits.removeValue(cellPiece2, true);
                                } else if (afterFinalize == 502) {
                                    if (cellPiece2.hasShadow) {
                                        world.blocked = true;
                                        GridMatchLogic.sweepRadius(world, cellPiece2, true);
                                        activeUnits.removeValue(cellPiece2, true);
                                    } else {
                                        delayStep = DERBY_ANCHOR_DELAY;
                                        BaseEffect.resetScale(3);
                                        world.active2 = true;
                                        GridMatchLogic.sweepCrossLines(world, cellPiece2, true);
                                        activeUnits.removeValue(cellPiece2, true);
                                    }
                                }
                                if (otherMatchPiece != cellPiece2) {
                                    for (effectIndex = 0; effectIndex < 1; effectIndex++) {
                                        effect = world.effectPool.obtain();
                                        while (effect.inUse) {
                                            effect = world.effectPool.obtain();
                                        }
                                        effect.initFromTarget(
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
                                    while (effect.inUse) {
                                        effect = world.effectPool.obtain();
                                    }
                                    effect.initUnitEffect(
                                        matchPiece.position.x,
                                        matchPiece.position.y,
                                        0.0f,
                                        world,
                                        matchPiece
                                    );
                                    world.activeEffects.add(effect);
                                    effect = world.effectPool.obtain();
                                    while (effect.inUse) {
                                        effect = world.effectPool.obtain();
                                    }
                                    effect.initFromTarget(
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
                                matchPiece.layer2 = 6;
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
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initUnitEffect(
                                    matchPiece.position.x,
                                    matchPiece.position.y,
                                    0.0f,
                                    world,
                                    matchPiece
                                );
                                world.activeEffects.add(effect);
                                effect = world.effectPool.obtain();
                                while (effect.inUse) {
                                    effect = world.effectPool.obtain();
                                }
                                effect.initFromTarget(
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
}
