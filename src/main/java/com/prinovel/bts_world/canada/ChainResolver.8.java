/*
 * Finds runs of three or more matching cells on the board held by World bb22, and plays a
 * ring-shaped blast outward from one cell. horizontal and vertical read bb22.grid by row, then
 * column. Each run is built as its own Array of ActorSpriteView cells. A run start is skipped when
 * its first three cells already belong to a listD group of five or more. spawnParts visits every
 * other board cell ring by ring around a source. For each cell, its Token type and cell state
 * decide whether to delay it, queue it on BasicAssetManager.transEngine or spawn a pooled effect.
 * All working state is static and shared, so calls must not overlap, and bb22 must be set before
 * any call.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.utils.Array;

/**
 * Finds horizontal/vertical match groups in the board and propagates blast/break animations
 * outward from a source cell.
 */
final class ChainResolver {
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
    /**
     * Groups read by both scans. A three-cell window is skipped when any of its cells appears in a
     * listD group with more than four cells. Groups of four or fewer never suppress anything.
     * Nothing here fills it, so its contents come from the caller.
     */
    protected static Array<Array<ActorSpriteView>> listD = new Array<>();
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
     */
    static int rowIndex, colIndex;
    /**
     * Asset set used by most effects spawned in spawnParts; the state-505 effects use bb22.assets
     * instead. It must be assigned before spawnParts runs.
     */
    protected static BtsWorldUiAssets effectAssets;
    /**
     * World being scanned, supplying the grid, the board size, the effect pool and the active
     * effect and shot lists. Every method dereferences it without a null check.
     */
    protected static World bb22;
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
    static Token tk1;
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
        amountX = bb22.columns2;
        amountY = bb22.rows2;
        for (rowIndex = 0; rowIndex < amountY; rowIndex++) {
            // Stops at amountX - 3 so that colIndex + 2 stays inside the row.
            for (colIndex = 0; colIndex < amountX - 2; colIndex++) {
                nextCell = null;
                // Every candidate run starts with length three.
                bonusAmount2 = 3;
                temp = bb22.grid.get(rowIndex).get(colIndex);
                temp2 = bb22.grid.get(rowIndex).get(colIndex + 1);
                temp3 = bb22.grid.get(rowIndex).get(colIndex + 2);
                boolean end = false;
                if (temp.drawable && temp2.drawable && temp3.drawable) {
                    // All later cells are compared against temp's layer2, so a run never mixes
                    // values.
                    if (temp.layer2 == temp2.layer2 && temp.layer2 == temp3.layer2) {
                        groupSize = listD.size;
                        for (groupIndex = 0; groupIndex < groupSize; groupIndex++) {
                            gemSize = listD.get(groupIndex).size;
                            // Only listD groups of five or more can suppress a window; smaller
                            // groups are passed over.
                            if (gemSize > 4) {
                                for (gemIndex = 0; gemIndex < gemSize; gemIndex++) {
                                    checkedCell = listD.get(groupIndex).get(gemIndex);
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
                                    nextCell = bb22.grid.get(rowIndex).get(colIndex + bonusAmount2);
                                    if (nextCell.drawable && temp.layer2 == nextCell.layer2) {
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
                                if (nextCell.layer2 != temp.layer2)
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
        amountX = bb22.columns2;
        amountY = bb22.rows2;
        for (colIndex = 0; colIndex < amountX; colIndex++) {
            // Stops at amountY - 3 so that rowIndex + 2 stays inside the column.
            for (rowIndex = 0; rowIndex < amountY - 2; rowIndex++) {
                bonusAmount2 = 3;
                nextCell = null;
                // grid is indexed by row first, so here the column is fixed and the row varies.
                temp = bb22.grid.get(rowIndex).get(colIndex);
                temp2 = bb22.grid.get(rowIndex + 1).get(colIndex);
                temp3 = bb22.grid.get(rowIndex + 2).get(colIndex);
                boolean end = false;
                if (temp.drawable && temp2.drawable && temp3.drawable) {
                    if (temp.layer2 == temp2.layer2 && temp.layer2 == temp3.layer2) {
                        groupSize = listD.size;
                        for (groupIndex = 0; groupIndex < groupSize; groupIndex++) {
                            gemSize = listD.get(groupIndex).size;
                            // As in horizontal, only listD groups of more than four cells can
                            // suppress a vertical window.
                            if (gemSize > 4) {
                                for (gemIndex = 0; gemIndex < gemSize; gemIndex++) {
                                    checkedCell = listD.get(groupIndex).get(gemIndex);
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
                                    nextCell = bb22.grid.get(rowIndex + bonusAmount2).get(colIndex);
                                    if (nextCell.drawable && temp.layer2 == nextCell.layer2) {
                                        listC.get(bonusAmount).add(nextCell);
                                        bonusAmount2++;
                                    }
                                }
                                // The run closes on the column's end, a different layer2, or a
                                // matching but non-drawable cell.
                                if (nextCell == null)
                                    break;
                                if (nextCell.layer2 != temp.layer2)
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
    protected static void spawnParts(Array<Array<ActorSpriteView>> bonusList, Array<Array<Token>> bonusList2, ActorSpriteView source) {
        spawnColumns = bb22.columns2;
        spawnRows = bb22.rows2;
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
        final_explosion = bb22.effectPool.obtain();
        while (final_explosion.inUse) {
            final_explosion = bb22.effectPool.obtain();
        }
        // The source effect gets delay 0, so it starts before any ring.
        final_explosion.initTyped(source.position.x, source.position.y, 0, bb22.assets, bb22, source, 14);
        // The source effect goes to activeShots, while every per-cell effect below goes to
        // activeEffects.
        bb22.activeShots.add(final_explosion);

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
                        switch(tk1.type) {
                            case 100: {
                                // A type-100 token records the hit with the ring's delay, whether
                                // or not it is selected.
                                tk1.registerHit(startTime);
                                // A selected token only delays its cell; an unselected one reacts
                                // according to the cell's state.
                                if(!tk1.isSelected) {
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
                                                    final_explosion = bb22.effectPool.obtain();
                                                    while(final_explosion.inUse) {
                                                        final_explosion = bb22.effectPool.obtain();
                                                    }
                                                    // The effect is given the ring's startTime, the same
                                                    // delay its cell received.
                                                    final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, effectAssets, bb22, hitTile, false, false);
                                                    bb22.activeEffects.add(final_explosion);
                                                }
                                            }
                                            break;
                                        }
                                        case 400: {
                                            // Unless the world is boosted, a state-400, 401 or 502
                                            // hit resets the shake and clears bb22.active. The
                                            // cell is queued on transEngine either way.
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 401: {
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 502: {
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 402: {
                                            // State 402 reacts like 400, except when the hit cell
                                            // is source itself.
                                            if(hitTile != source) {
                                                if(!bb22.boosted) {
                                                    bb22.resetShake();
                                                    bb22.active = false;
                                                }
                                                BasicAssetManager.transEngine.add(hitTile);
                                            }
                                            break;
                                        }
                                        case 505: {
                                            // State 505 is delayed and gets an effect built from
                                            // bb22.assets rather than effectAssets.
                                            hitTile.applyDelay(startTime);
                                            // SPAWN PARTICLES
                                            final_explosion = bb22.effectPool.obtain();
                                            while(final_explosion.inUse) {
                                                final_explosion = bb22.effectPool.obtain();
                                            }
                                            final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, bb22.assets, bb22, hitTile,false,false);
                                            bb22.activeEffects.add(final_explosion);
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
                                final_explosion = bb22.effectPool.obtain();
                                while(final_explosion.inUse) {
                                    final_explosion = bb22.effectPool.obtain();
                                }
                                final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, effectAssets, bb22, hitTile,false,true);
                                bb22.activeEffects.add(final_explosion);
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
                        switch(tk1.type) {
                            case 100: {
                                tk1.registerHit(startTime);
                                if(!tk1.isSelected) {
                                    switch(hitTile.state) {
                                        case 100: {
                                            if(!hitTile.attached) {
                                                hitTile.beginTransition(startTime, 209, false);
                                                hitTile.applyDelay(startTime);
                                                // SPAWN PARTICLES USING EFFECTPOOL
                                                for(particleIndex=0; particleIndex<1; particleIndex++) {
                                                    final_explosion = bb22.effectPool.obtain();
                                                    while(final_explosion.inUse) {
                                                        final_explosion = bb22.effectPool.obtain();
                                                    }
                                                    final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, effectAssets, bb22, hitTile,false,false);
                                                    bb22.activeEffects.add(final_explosion);
                                                }
                                            }
                                            break;
                                        }
                                        case 400: {
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 401: {
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 502: {
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 402: {
                                            if(hitTile != source) {
                                                if(!bb22.boosted) {
                                                    bb22.resetShake();
                                                    bb22.active = false;
                                                }
                                                BasicAssetManager.transEngine.add(hitTile);
                                            }
                                            break;
                                        }
                                        case 505: {
                                            hitTile.applyDelay(startTime);
                                            // SPAWN PARTICLES
                                            final_explosion = bb22.effectPool.obtain();
                                            while(final_explosion.inUse) {
                                                final_explosion = bb22.effectPool.obtain();
                                            }
                                            final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, bb22.assets, bb22, hitTile,false,false);
                                            bb22.activeEffects.add(final_explosion);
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
                                final_explosion = bb22.effectPool.obtain();
                                while(final_explosion.inUse) {
                                    final_explosion = bb22.effectPool.obtain();
                                }
                                final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, effectAssets, bb22, hitTile,false,true);
                                bb22.activeEffects.add(final_explosion);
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
                        switch(tk1.type) {
                            case 100: {
                                tk1.registerHit(startTime);
                                if(!tk1.isSelected) {
                                    switch(hitTile.state) {
                                        case 100: {
                                            if(!hitTile.attached) {
                                                hitTile.beginTransition(startTime, 209, false);
                                                hitTile.applyDelay(startTime);
                                                // SPAWN PARTICLES USING EFFECTPOOL
                                                for(particleIndex=0; particleIndex<1; particleIndex++) {
                                                    final_explosion = bb22.effectPool.obtain();
                                                    while(final_explosion.inUse) {
                                                        final_explosion = bb22.effectPool.obtain();
                                                    }
                                                    final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, effectAssets, bb22, hitTile,false,false);
                                                    bb22.activeEffects.add(final_explosion);
                                                }
                                            }
                                            break;
                                        }
                                        case 400: {
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 401: {
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 502: {
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 402: {
                                            if(hitTile != source) {
                                                if(!bb22.boosted) {
                                                    bb22.resetShake();
                                                    bb22.active = false;
                                                }
                                                BasicAssetManager.transEngine.add(hitTile);
                                            }
                                            break;
                                        }
                                        case 505: {
                                            hitTile.applyDelay(startTime);
                                            // SPAWN PARTICLES
                                            final_explosion = bb22.effectPool.obtain();
                                            while(final_explosion.inUse) {
                                                final_explosion = bb22.effectPool.obtain();
                                            }
                                            final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, bb22.assets, bb22, hitTile,false,false);
                                            bb22.activeEffects.add(final_explosion);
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
                                final_explosion = bb22.effectPool.obtain();
                                while(final_explosion.inUse) {
                                    final_explosion = bb22.effectPool.obtain();
                                }
                                final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, effectAssets, bb22, hitTile,false,true);
                                bb22.activeEffects.add(final_explosion);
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
                        switch(tk1.type) {
                            case 100: {
                                tk1.registerHit(startTime);
                                if(!tk1.isSelected) {
                                    switch(hitTile.state) {
                                        case 100: {
                                            if(!hitTile.attached) {
                                                hitTile.beginTransition(startTime, 209, false);
                                                hitTile.applyDelay(startTime);
                                                // SPAWN PARTICLES USING EFFECTPOOL
                                                for(particleIndex=0; particleIndex<1; particleIndex++) {
                                                    final_explosion = bb22.effectPool.obtain();
                                                    while(final_explosion.inUse) {
                                                        final_explosion = bb22.effectPool.obtain();
                                                    }
                                                    final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, effectAssets, bb22, hitTile,false,false);
                                                    bb22.activeEffects.add(final_explosion);
                                                }
                                            }
                                            break;
                                        }
                                        case 400: {
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 401: {
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 502: {
                                            if(!bb22.boosted) {
                                                bb22.resetShake();
                                                bb22.active = false;
                                            }
                                            BasicAssetManager.transEngine.add(hitTile);
                                            break;
                                        }
                                        case 402: {
                                            if(hitTile != source) {
                                                if(!bb22.boosted) {
                                                    bb22.resetShake();
                                                    bb22.active = false;
                                                }
                                                BasicAssetManager.transEngine.add(hitTile);
                                            }
                                            break;
                                        }
                                        case 505: {
                                            hitTile.applyDelay(startTime);
                                            // SPAWN PARTICLES
                                            final_explosion = bb22.effectPool.obtain();
                                            while(final_explosion.inUse) {
                                                final_explosion = bb22.effectPool.obtain();
                                            }
                                            final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, bb22.assets, bb22, hitTile,false,false);
                                            bb22.activeEffects.add(final_explosion);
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
                                final_explosion = bb22.effectPool.obtain();
                                while(final_explosion.inUse) {
                                    final_explosion = bb22.effectPool.obtain();
                                }
                                final_explosion.initFromTarget(hitTile.position.x, hitTile.position.y, startTime, effectAssets, bb22, hitTile,false,true);
                                bb22.activeEffects.add(final_explosion);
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
}
