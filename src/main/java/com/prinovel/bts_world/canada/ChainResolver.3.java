/*
 * Refills a grid of sprite cells column by column. In the first layer it first drops pieces that
 * can fall into the lowest empty slot below them. Then, in every column whose layer allows
 * spawning, it takes pieces from a pool and puts them into the empty tokens. Weighted random draws
 * decide whether each new piece becomes a special, locked, bonus, variant or regular piece. All
 * state is static, including the loop counters, so the caller must set world, gameListener, the
 * per-layer arrays and the chance and limit fields first, and calls to spawnUnits must never
 * overlap.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import java.util.Random;

/**
 * Every member is static, so each field keeps its value between calls and is shared by every
 * caller; the class is used only through spawnUnits.
 */
final class ChainResolver {

    /**
     * Mode flags for clearing one ability on a freshly spawned regular piece. They are checked in
     * the order autoRun, hasFreeze, isTimed, isLocked, so once an earlier flag is set the later
     * ones are never looked at during spawning.
     */
    protected static boolean autoRun;
    protected static boolean hasFreeze;
    protected static boolean isTimed;
    protected static boolean isLocked;
    /**
     * Chance that a regular, non-variant spawn has runEnabled cleared while autoRun is the active
     * mode, compared against a fresh uniform draw; chanceB, chanceC and chanceD play the same role
     * for the freeze, timer and lock modes.
     */
    protected static float chanceA;
    protected static float chanceB;
    protected static float chanceC;
    static ActorSpriteView heldEntity;
    protected static float chanceD;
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
    static Token currentTarget;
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
    static Token spareType;
    /**
     * Alias of world.random taken at each call, so the draw on world.random for choicesList uses
     * the same sequence as rng.
     */
    static Random rng;
    static float spawnY;
    protected static boolean blocked;
    /**
     * Grid width taken from world.columns2; tokens and cells are indexed [row][column].
     */
    static int columnCount;
    /**
     * Cap on how many pieces may have runEnabled cleared; countA is never reset here, so the cap
     * covers every call until the caller resets it. limitB to limitD and countB to countD work the
     * same way.
     */
    protected static int limitA;
    static int colBound;
    protected static int countA;
    /**
     * Pieces placed in the current call; it is reset at entry and decides the return value.
     */
    static int placedCount;
    protected static int countB;
    static int column;
    /**
     * Running total of pieces that were dropped for the first time or spawned; unlike placedCount
     * it is never reset here.
     */
    protected static int spawnedTotal;
    protected static int limitB;
    static int columnIndex;
    protected static int countC;
    /**
     * Distance below the current row during the drop scan, from 1 down to row 0.
     */
    static int bonusCount2;
    protected static ActorSpriteView focusEntity;
    protected static int limitC;
    static ActorSpriteView candidateGem;
    protected static int countD;
    static Token candidateType;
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
    static int scanRow;
    /**
     * Locks are offered only while world.secondLocked holds fewer than this many pieces, whichever
     * lock mode is active.
     */
    protected static int lockLimit;
    static int row;
    protected static World world;
    static int tokenKind;
    protected static float[] layer3SpawnYs;
    protected static LevelScene gameListener;
    static int spawnType;
    protected static int[] layer3Heights;
    protected static BtsWorldUiAssets uiAssets;
    /**
     * True when spawnY came from the lane start height rather than from stacking on an earlier
     * piece; such pieces are not added to the per-layer lists.
     */
    static boolean spawnAbove;
    protected static boolean[] layer3Active;
    /**
     * Per-column spawn budget. Each spawn uses one; at zero the column stops spawning for the rest
     * of this call and for later calls until the caller refills it.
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
    /**
     * Vertical gap used to stack a new piece above the previous one spawned in the same column.
     */
    protected static float cellHeight;
    /**
     * Pieces spawned on top of an earlier piece in layer 1; activeEntities and columnPieces
     * collect the same for layers 2 and 3.
     */
    protected static Array<ActorSpriteView> airEntities = new Array<ActorSpriteView>();
    protected static Array<ActorSpriteView> activeEntities = new Array<ActorSpriteView>();
    protected static Array<ActorSpriteView> columnPieces = new Array<ActorSpriteView>();
    protected static float delayStep = 0.025f;
    /**
     * Special kinds that a special draw can pick from, each entry equally likely; an empty list or
     * a picked 0 gives a regular piece.
     */
    protected static Array<Integer> choicesList = new Array<Integer>();
    /**
     * Specials spawned so far; its size is checked against specialLimit before the cooldown may
     * count down, and this method only ever adds to it.
     */
    protected static Array<ActorSpriteView> activeGemsList = new Array<ActorSpriteView>();
    protected static Array<Array<ActorSpriteView>> cellGroupsAList = new Array<Array<ActorSpriteView>>();
    protected static Array<Array<ActorSpriteView>> cellGroupsBList = new Array<Array<ActorSpriteView>>();
    protected static Array<Array<ActorSpriteView>> matchGroupsList = new Array<Array<ActorSpriteView>>();

    // ---- refill: cascade columns down, then spawn new units at top -------
    protected static boolean spawnUnits(Array<Array<ActorSpriteView>> cells, Array<Array<Token>> tokens,
                                        BtsWorldUiAssets ui, AnimatedSprite hudSpriteRef,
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
        // placedCount must start at zero because it alone decides the result.
        placedCount = 0;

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
                    if (currentTarget.kind != 100 || !currentEntity.canFall)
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
                        if (candidateType.kind == 103 && candidateGem.kind == 102) {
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
                            placedCount++;
                        }
                        Vector2 position = currentEntity.position;
                        // The placeholder jumps straight to the falling piece's old spot, so the
                        // two trade places.
                        prevEntity.moveTo(position.x, position.y);
                        currentEntity.setSpeed(delta, delta);
                        currentEntity.target.x = spareType.position.x;
                        currentEntity.target.y = spareType.position.y;
                        // The falling animation starts only when the piece drops more than 0.95
                        // units and its kind is not 300 or 402. Example: y 5.0 to 3.0 is a gap of
                        // 2.0, so it starts; a gap of 0.5 only glides.
                        if (currentEntity.position.y - currentEntity.target.y > 0.95F) {
                            int kind = currentEntity.kind;
                            if (kind != 300 && kind != 402) {
                                currentEntity.startFalling();
                            }
                        }
                        // Token states are swapped to match the cell swap below, so tokens and
                        // cells stay in step.
                        currentTarget.markEmpty();
                        spareType.markOccupied();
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
                gemRow = world.firstLayerCells;
                activeLaneYs = layer1SpawnYs;
            } else if (layer2) {
                columnSpawns = layer2Active[column];
                activeLaneCounts = layer2Heights;
                gemRow = world.secondLayerCells;
                activeLaneYs = layer2SpawnYs;
            } else {
                columnSpawns = layer3Active[column];
                activeLaneCounts = layer3Heights;
                gemRow = world.thirdLayerCells;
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
                    tokenKind = currentTarget.kind;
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
                    if (gameListener.specialsEnabled) {
                        float nextFloat = rng.nextFloat();
                        lastRandom = nextFloat;
                        // The special band is used only when specialReady is set, the draw falls
                        // below cumulativeChance and world.isPausedM is false; otherwise control
                        // goes on to the lock and bonus checks.
                        if (specialReady && nextFloat < cumulativeChance && !world.isPausedM) {
                            specialType = 0;
                            Array<Integer> choices = choicesList;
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
                                            currentEntity.runEnabled = false;
                                            countA++;
                                        }
                                    } else if (hasFreeze) {
                                        if (countB < limitB && rng.nextFloat() < chanceB) {
                                            currentEntity.freezeEnabled = false;
                                            countB++;
                                        }
                                    } else if (isTimed) {
                                        if (countC < limitC && rng.nextFloat() < chanceC) {
                                            currentEntity.timerEnabled = false;
                                            countC++;
                                        }
                                    } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                        currentEntity.lockEnabled = false;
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
                                activeGemsList.add(currentEntity);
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
                                    specialCount = activeGemsList.size;
                                    if (!spawnVariant) {
                                        if (autoRun) {
                                            if (countA < limitA && rng.nextFloat() < chanceA) {
                                                currentEntity.runEnabled = false;
                                                countA++;
                                            }
                                        } else if (hasFreeze) {
                                            if (countB < limitB && rng.nextFloat() < chanceB) {
                                                currentEntity.freezeEnabled = false;
                                                countB++;
                                            }
                                        } else if (isTimed) {
                                            if (countC < limitC && rng.nextFloat() < chanceC) {
                                                currentEntity.timerEnabled = false;
                                                countC++;
                                            }
                                        } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                            currentEntity.lockEnabled = false;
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
                                specialCount = activeGemsList.size;
                                if (!spawnVariant) {
                                    if (autoRun) {
                                        if (countA < limitA && rng.nextFloat() < chanceA) {
                                            currentEntity.runEnabled = false;
                                            countA++;
                                        }
                                    } else if (hasFreeze) {
                                        if (countB < limitB && rng.nextFloat() < chanceB) {
                                            currentEntity.freezeEnabled = false;
                                            countB++;
                                        }
                                    } else if (isTimed) {
                                        if (countC < limitC && rng.nextFloat() < chanceC) {
                                            currentEntity.timerEnabled = false;
                                            countC++;
                                        }
                                    } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                        currentEntity.lockEnabled = false;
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
                                specialCount = activeGemsList.size;
                                if (!spawnVariant) {
                                    if (autoRun) {
                                        if (countA < limitA && rng.nextFloat() < chanceA) {
                                            currentEntity.runEnabled = false;
                                            countA++;
                                        }
                                    } else if (hasFreeze) {
                                        if (countB < limitB && rng.nextFloat() < chanceB) {
                                            currentEntity.freezeEnabled = false;
                                            countB++;
                                        }
                                    } else if (isTimed) {
                                        if (countC < limitC && rng.nextFloat() < chanceC) {
                                            currentEntity.timerEnabled = false;
                                            countC++;
                                        }
                                    } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                        currentEntity.lockEnabled = false;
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
                            specialCount = activeGemsList.size;
                            if (!spawnVariant) {
                                if (autoRun) {
                                    if (countA < limitA && rng.nextFloat() < chanceA) {
                                        currentEntity.runEnabled = false;
                                        countA++;
                                    }
                                } else if (hasFreeze) {
                                    if (countB < limitB && rng.nextFloat() < chanceB) {
                                        currentEntity.freezeEnabled = false;
                                        countB++;
                                    }
                                } else if (isTimed) {
                                    if (countC < limitC && rng.nextFloat() < chanceC) {
                                        currentEntity.timerEnabled = false;
                                        countC++;
                                    }
                                } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                    currentEntity.lockEnabled = false;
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
                                    specialCount = activeGemsList.size;
                                    if (!spawnVariant) {
                                        if (autoRun) {
                                            if (countA < limitA && rng.nextFloat() < chanceA) {
                                                currentEntity.runEnabled = false;
                                                countA++;
                                            }
                                        } else if (hasFreeze) {
                                            if (countB < limitB && rng.nextFloat() < chanceB) {
                                                currentEntity.freezeEnabled = false;
                                                countB++;
                                            }
                                        } else if (isTimed) {
                                            if (countC < limitC && rng.nextFloat() < chanceC) {
                                                currentEntity.timerEnabled = false;
                                                countC++;
                                            }
                                        } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                            currentEntity.lockEnabled = false;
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
                                specialCount = activeGemsList.size;
                                if (!spawnVariant) {
                                    if (autoRun) {
                                        if (countA < limitA && rng.nextFloat() < chanceA) {
                                            currentEntity.runEnabled = false;
                                            countA++;
                                        }
                                    } else if (hasFreeze) {
                                        if (countB < limitB && rng.nextFloat() < chanceB) {
                                            currentEntity.freezeEnabled = false;
                                            countB++;
                                        }
                                    } else if (isTimed) {
                                        if (countC < limitC && rng.nextFloat() < chanceC) {
                                            currentEntity.timerEnabled = false;
                                            countC++;
                                        }
                                    } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                        currentEntity.lockEnabled = false;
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
                                specialCount = activeGemsList.size;
                                if (!spawnVariant) {
                                    if (autoRun) {
                                        if (countA < limitA && rng.nextFloat() < chanceA) {
                                            currentEntity.runEnabled = false;
                                            countA++;
                                        }
                                    } else if (hasFreeze) {
                                        if (countB < limitB && rng.nextFloat() < chanceB) {
                                            currentEntity.freezeEnabled = false;
                                            countB++;
                                        }
                                    } else if (isTimed) {
                                        if (countC < limitC && rng.nextFloat() < chanceC) {
                                            currentEntity.timerEnabled = false;
                                            countC++;
                                        }
                                    } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                        currentEntity.lockEnabled = false;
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
                            specialCount = activeGemsList.size;
                            if (!spawnVariant) {
                                if (autoRun) {
                                    if (countA < limitA && rng.nextFloat() < chanceA) {
                                        currentEntity.runEnabled = false;
                                        countA++;
                                    }
                                } else if (hasFreeze) {
                                    if (countB < limitB && rng.nextFloat() < chanceB) {
                                        currentEntity.freezeEnabled = false;
                                        countB++;
                                    }
                                } else if (isTimed) {
                                    if (countC < limitC && rng.nextFloat() < chanceC) {
                                        currentEntity.timerEnabled = false;
                                        countC++;
                                    }
                                } else if (isLocked && countD < limitD && rng.nextFloat() < chanceD) {
                                    currentEntity.lockEnabled = false;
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
                    placedCount++;
                    currentEntity.setSpeed(delta, delta);
                    currentEntity.target.x = currentTarget.position.x;
                    currentEntity.target.y = currentTarget.position.y;
                    // Uses the same 0.95 threshold and 300/402 exclusion as the drop phase.
                    if (currentEntity.position.y - currentEntity.target.y > 0.95F) {
                        int kind = currentEntity.kind;
                        if (kind != 300 && kind != 402) {
                            currentEntity.startFalling();
                        }
                    }
                    // Marking the piece as moved keeps a later drop phase from counting it a
                    // second time.
                    currentEntity.moved = true;
                    currentTarget.markOccupied();
                    // The cell's previous occupant is handed back to world before being
                    // overwritten, so it is not lost when the reference is replaced.
                    world.release(cells.get(currentTarget.row).get(column));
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
        return placedCount != 0;
    }
}
