/*
 * Resolves a batch of matched chains on the board, one chain per inner list of layoutData. For
 * every piece in a chain it hits the board cell underneath, fires at most one of four escalating
 * actions on the world, and triggers any row, column, radius or cross sweep the piece already
 * carries. Chains of three only clear their pieces. Chains of four or more clear all but one
 * piece, and that piece becomes a special piece with state 400, 401 or 402 and is added to
 * activeUnits. All working values, including the loop counters, are static fields, so world and
 * assets must be set first and only one call may run at a time.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.utils.Array;

/**
 * Holds no instances; every value is a static field shared by all callers, and later calls see
 * whatever the previous call left behind.
 */
final class ChainResolver {

    /**
     * Number of chains in the current call, copied from layoutData.size before the outer loop
     * starts.
     */
    static int rc;
    static int cellCount;
    /**
     * Effect most recently taken from world.effectPool; it is reused for every effect spawned.
     */
    static BaseEffect effect;
    /**
     * Piece currently being processed; each loop overwrites it, and it keeps the last piece
     * touched after the method returns.
     */
    static Layout entity;
    /**
     * Special piece created for the current chain, or null when none was made; it is cleared at
     * the start of each chain and again at the end of the call, and it decides which piece gets
     * the special-spawn effects.
     */
    static Layout lastSpawned;
    /**
     * Board cell under the current piece, looked up in cells by row first and then column.
     */
    static Layout2 cell2;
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
    static int bonusCount;
    /**
     * Compared by reference only; in a chain of four or more, whichever of anchorA and anchorB
     * comes first in list order becomes the special piece.
     */
    protected static Layout anchorA;
    /**
     * Second anchor; it can be null or a piece outside the current chain, in which case it never
     * matches.
     */
    protected static Layout anchorB;
    /**
     * Decremented once per missile fired, with no lower bound here.
     */
    protected static int missileCount;
    protected static int[] chainTypes;
    protected static boolean[] columnFilled;
    static int bi;
    /**
     * Must be set before processRows runs; every chain of three or more dereferences it without a
     * null check.
     */
    protected static World world;
    /**
     * Passed through to each effect's initFromTarget call and not read anywhere else here.
     */
    protected static Assets assets;
    protected static int cursor;
    protected static Array<Layout> queuedUnits = new Array<>();
    /**
     * Reset to 0.025 just before each horizontal, vertical or cross-line sweep, but not before a
     * radius sweep, so those sweeps always start from the same value.
     */
    protected static float TRANSITION_WAVE = 0.025F;
    /**
     * Special pieces waiting to fire; a piece is added when it becomes special and removed by
     * identity when its sweep runs.
     */
    protected static Array<Layout> activeUnits = new Array<>();


    // Walks the chains in layoutData and clears their pieces; chains of four or more leave a special piece behind
    protected static void processRows(final Array<Array<Layout>> layoutData,
                                      final boolean row3,
                                      final Array<Array<Layout>> grid,
                                      final Array<Array<Layout2>> cells) {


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

            final Array<Layout> currentRow = layoutData.get(ri);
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
                    if (cell2.state > 0 &&
                            (cell2.type == 100 || cell2.type == 103)) {
                        cell2.registerHit(0f);
                    }
                    // Checked after registerHit, so it sees any change that hit made; a cell with
                    // steps left handles the hit itself, otherwise the hit spreads to neighbouring
                    // cells.
                    if (cell2.stepCount > 0) {
                        cell2.handleCellHit(entity, 0f, 200);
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
                            BaseEffect.resetScale(0);
                            world.flipped = true;
                            sweepHorizontal(grid, cells, entity, true, false);
                            // Removed after the sweep so that the piece no longer counts as
                            // waiting to fire.
                            activeUnits.removeValue(entity, true);
                        } else if (entity.state == 401) {
                            TRANSITION_WAVE = 0.025F;
                            BaseEffect.resetScale(0);
                            world.flipped = true;
                            sweepVertical(grid, cells, entity, true, false);
                            activeUnits.removeValue(entity, true);
                        } else if (entity.state == 502) {
                            // hasShadow chooses a radius sweep with world.active2; otherwise a
                            // cross-line sweep with resetScale(3) and world.blocked.
                            if (entity.hasShadow) {
                                world.active2 = true;
                                GridMatchLogic.sweepRadius(world, entity, true);
                                activeUnits.removeValue(entity, true);
                            } else {
                                TRANSITION_WAVE = 0.025F;
                                BaseEffect.resetScale(3);
                                world.blocked = true;
                                GridMatchLogic.sweepCrossLines(world, entity, true);
                                activeUnits.removeValue(entity, true);
                            }
                        }
                        // Spawn a pooled effect for the cleared piece
                        for (bi = 0; bi < 1; bi++) {
                            // Keeps taking from the pool until it gets an effect whose inUse is
                            // false; the loop only ends when the pool hands back a free effect.
                            effect = world.effectPool.obtain();
                            while (effect.inUse) effect = world.effectPool.obtain();
                            // The false flag gives the ordinary clear effect; special pieces
                            // elsewhere pass true.
                            effect.initFromTarget(entity.position.x, entity.position.y, 0f, assets, world, entity, false, false);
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
                        if (cell2.state > 0 &&
                                (cell2.type == 100 || cell2.type == 103)) {
                            cell2.registerHit(0f);
                        }
                        if (cell2.stepCount > 0) {
                            cell2.handleCellHit(entity, 0f, 200);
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
                                BaseEffect.resetScale(0);
                                world.flipped = true;
                                sweepHorizontal(grid, cells, entity, true, false);
                                activeUnits.removeValue(entity, true);
                            } else if (entity.state == 401) {
                                TRANSITION_WAVE = 0.025F;
                                BaseEffect.resetScale(0);
                                world.flipped = true;
                                sweepVertical(grid, cells, entity, true, false);
                                activeUnits.removeValue(entity, true);
                            } else if (entity.state == 502) {
                                if (entity.hasShadow) {
                                    world.active2 = true;
                                    GridMatchLogic.sweepRadius(world, entity, true);
                                    activeUnits.removeValue(entity, true);
                                } else {
                                    TRANSITION_WAVE = 0.025F;
                                    BaseEffect.resetScale(3);
                                    world.blocked = true;
                                    GridMatchLogic.sweepCrossLines(world, entity, true);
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
                        if (cell2.state > 0 &&
                                (cell2.type == 100 || cell2.type == 103)) {
                            cell2.registerHit(0f);
                        }
                        if (cell2.stepCount > 0) {
                            cell2.handleCellHit(entity, 0f, 200);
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
                                BaseEffect.resetScale(0);
                                world.flipped = true;
                                sweepHorizontal(grid, cells, entity, true, false);
                                activeUnits.removeValue(entity, true);
                            } else if (entity.state == 401) {
                                TRANSITION_WAVE = 0.025F;
                                BaseEffect.resetScale(0);
                                world.flipped = true;
                                sweepVertical(grid, cells, entity, true, false);
                                activeUnits.removeValue(entity, true);
                            } else if (entity.state == 502) {
                                if (entity.hasShadow) {
                                    world.active2 = true;
                                    GridMatchLogic.sweepRadius(world, entity, true);
                                    activeUnits.removeValue(entity, true);
                                } else {
                                    TRANSITION_WAVE = 0.025F;
                                    BaseEffect.resetScale(3);
                                    world.blocked = true;
                                    GridMatchLogic.sweepCrossLines(world, entity, true);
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
                                while (effect.inUse) effect = world.effectPool.obtain();
                                effect.initFromTarget(entity.position.x, entity.position.y, 0f, assets, world, entity, false, false);
                                world.activeEffects.add(effect);
                            }
                        } else if (entity == lastSpawned) {
                            // Two effects are taken in turn, each after its own wait for a free
                            // pool entry.
                            effect = world.effectPool.obtain();
                            while (effect.inUse) effect = world.effectPool.obtain();
                            effect.initUnitEffect(entity.position.x, entity.position.y, 0f, world, entity);
                            world.activeEffects.add(effect);
                            effect = world.effectPool.obtain();
                            while (effect.inUse) effect = world.effectPool.obtain();

                            // The true flag marks this as the special piece's clear effect.
                            effect.initFromTarget(entity.position.x, entity.position.y, 0f, assets, world, entity, true, false);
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
                                while (effect.inUse) effect = world.effectPool.obtain();
                                effect.initFromTarget(entity.position.x, entity.position.y, 0f, assets, world, entity, false, false);
                                world.activeEffects.add(effect);
                            }
                        } else if (entity == lastSpawned) {
                            effect = world.effectPool.obtain();
                            while (effect.inUse) effect = world.effectPool.obtain();
                            effect.initUnitEffect(entity.position.x, entity.position.y, 0f, world, entity);
                            world.activeEffects.add(effect);
                            effect = world.effectPool.obtain();
                            while (effect.inUse) effect = world.effectPool.obtain();
                            effect.initFromTarget(entity.position.x, entity.position.y, 0f, assets, world, entity, true, false);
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
                    if (cell2.state > 0 &&
                            (cell2.type == 100 || cell2.type == 103)) {
                        cell2.registerHit(0f);
                    }
                    if (cell2.stepCount > 0) {
                        cell2.handleCellHit(entity, 0f, 200);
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
                            BaseEffect.resetScale(0);
                            world.flipped = true;
                            sweepHorizontal(grid, cells, entity, true, false);
                            activeUnits.removeValue(entity, true);
                        } else if (entity.state == 401) {
                            TRANSITION_WAVE = 0.025F;
                            BaseEffect.resetScale(0);
                            world.flipped = true;
                            sweepVertical(grid, cells, entity, true, false);
                            activeUnits.removeValue(entity, true);
                        } else if (entity.state == 502) {
                            // Radius or cross-line choice by hasShadow, as above.
                            if (entity.hasShadow) {
                                world.active2 = true;
                                GridMatchLogic.sweepRadius(world, entity, true);
                                activeUnits.removeValue(entity, true);
                            } else {
                                TRANSITION_WAVE = 0.025F;
                                BaseEffect.resetScale(3);
                                world.blocked = true;
                                GridMatchLogic.sweepCrossLines(world, entity, true);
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
                                entity.layer2 = 6;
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
                        entity.layer2 = 6;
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
                            while (effect.inUse) effect = world.effectPool.obtain();
                            effect.initFromTarget(entity.position.x, entity.position.y, 0f, assets, world, entity, false, false);
                            world.activeEffects.add(effect);
                        }
                    } else if (entity == lastSpawned) {
                        // The unit effect comes first, then the special clear effect with the true
                        // flag.
                        effect = world.effectPool.obtain();
                        while (effect.inUse) effect = world.effectPool.obtain();
                        effect.initUnitEffect(entity.position.x, entity.position.y, 0f, world, entity);
                        world.activeEffects.add(effect);
                        effect = world.effectPool.obtain();
                        while (effect.inUse) effect = world.effectPool.obtain();
                        effect.initFromTarget(entity.position.x, entity.position.y, 0f, assets, world, entity, true, false);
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


}
