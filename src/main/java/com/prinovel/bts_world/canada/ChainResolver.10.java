/*
 * Runs two board-wide chain effects on a grid of tiles (ActorSpriteView) laid over a grid of
 * tokens (Token), keeping all working state in static fields. queueMovesFrom counts idle tiles per
 * color layer, picks a color layer that is unused this cycle and still has pieces, and fires a
 * guided effect from a start tile to every eligible tile of that layer. prepareMovePath hits the
 * 3x3 block around a tile and stores the block's bounds and the tile's row, column, layer and
 * position. animateRowWaves reads those stored values to sweep each block column outward with
 * growing delays, so prepareMovePath must run first. Every effect comes from world.effectPool and
 * goes into world.activeEffects or world.finishingShots.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.utils.Array;

/**
 * Has only static members, so every caller shares one copy of the state, and even the loop indices
 * are fields; a call that re-entered one of these loops would overwrite the outer loop's position.
 */
final class ChainResolver {

    /**
     * Shared game state read and written by every method; it must be assigned before the first
     * call, or the first field access throws a NullPointerException.
     */
    protected static World world;

    protected static boolean[] flags;

    /**
     * Tiles still counted as live units; prepareMovePath removes the source tile by identity when
     * that tile is consumed.
     */
    protected static Array<ActorSpriteView> activeUnits = new Array<>();
    /**
     * Emptied at the start of every queueMovesFrom call.
     */
    protected static Array<ActorSpriteView> landedPieces = new Array<>();

    /**
     * Extra delay added per cell in animateRowWaves, so the nth cell past the block gets n ×
     * 0.025; the third cell gets 0.075.
     */
    protected static float delayStep = 0.025f;
    /**
     * Vertical offset added to sourceY when animateRowWaves spawns each column's arrow indicator.
     */
    protected static float offsetT0;

    protected static int maxGridUnits;

    protected static float cellWidth2;

    protected static float cellHeight;

    /**
     * Passed to every effect this class initialises.
     */
    protected static SpawnContext spawnContext;

    static ArrowIndicator emitterK;
    static BaseEffect effect;
    static ActorSpriteView currentTile;
    static Token currentTile2;
    static float sourceX, sourceY;
    /**
     * Running delay and effect offset for the cell being processed; both are reset to zero before
     * each sweep.
     */
    static float accumOffset, accumDelay;
    static boolean hasBlocker;
    /**
     * In every loop colIndex2 indexes rows and colScan indexes columns. colStart/colEnd and
     * rowEnd/cellStepY are the block's column and row bounds, start inclusive and end exclusive.
     * prepareMovePath sets them and animateRowWaves reuses them.
     */
    static int colIndex2, colScan, colStart, colEnd, rowEnd, cellStepY;
    /**
     * Number of guided effects launched by the latest queueMovesFrom call; it stays 0 when that
     * call aborts.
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
     * requested color index. When doMoveAll is false, only the current cycle slot may be used, and
     * the call aborts instead of trying other colors. On success, a guided effect from startTile
     * targets each matching tile. Both outcomes are signalled through world.aborted, drawS and
     * world.shuffledFlags.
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
                    world.currentEffect.initTargeted(startTile, startTile.position.x, startTile.position.y, 0f, world.assets, world, world.autoMode);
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
                currentTile2 = (Token) ((Array) unit.get(currentTile.gridRow)).get(currentTile.gridColumn);

                if (currentTile2.type == 100 || currentTile2.type == 104 || currentTile2.type == 101) {
                    if (currentTile.state == 100) {
                        // Keeps the index inside the six-slot array; tiles with a layer of 6 or
                        // more are never counted.
                        if (currentTile.layer2 < 6) {
                            if (currentTile.dead2 == false) {
                                if (currentTile.charged == false) layerCounts[currentTile.layer2]++;
                            }
                        }
                    }
                }
            }
        }

        // Move on to the next color until one is unused and has pieces, or give up
        int attempts = 0;
        // layer must be 0 to 5, or this index throws. If the current cycle slot is already used or
        // the layer has no idle pieces, the cycle advances. Without doMoveAll the call aborts
        // after that single advance. Otherwise the next layer comes from colorIndices and is
        // retried until attempts reaches world.score. Example with score 3: attempts 1 and 2 loop
        // back and test two new layers; attempt 3 aborts without testing. An abort leaves
        // shuffledFlags unchanged and launches no guided effects.
        while (world.shuffledFlags[world.cycleCounter] || layerCounts[layer] == 0) {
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
        // active3, is not dead, and is neither in world.actionQueue nor in pendingTiles. The
        // pendingTiles check is by identity. This pass does not require state 100, so the number
        // launched can differ from layerCounts[layer].
        for (colIndex2 = 0; colIndex2 < colCount; colIndex2++) {
            for (colScan = 0; colScan < columnCountM2; colScan++) {
                currentTile = (ActorSpriteView) ((Array) grid.get(colIndex2)).get(colScan);
                currentTile.updateGridCell();
                currentTile2 = (Token) ((Array) unit.get(currentTile.gridRow)).get(currentTile.gridColumn);


                // Plain tokens are skipped only in state 300, while types 104 and 101 below are
                // skipped in state 102; the other conditions are the same in all three branches.
                if (currentTile2.type == 100) {
                    if (currentTile.layer2 == layer) {
                        if (currentTile.charged == false) {
                            if (currentTile.active3) {
                                if (currentTile.state != 300) {
                                    if (currentTile.dead2 == false) {
                                        if (world.actionQueue.contains(currentTile) == false) {
                                            if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                                // Flags the tile and its token before the guided
                                                // effect starts, so each targeted pair is marked for
                                                // the shot that was launched at it.
                                                currentTile.blowPending = true;
                                                currentTile2.isWatching = true;
                                                // obtain is repeated until it returns an effect
                                                // whose inUse is false, so an effect still playing
                                                // is never re-initialised.
                                                effect = world.effectPool.obtain();
                                                while (effect.inUse) effect = world.effectPool.obtain();
                                                // The effect flies from startTile's position to this
                                                // tile and is queued in finishingShots rather than
                                                // activeEffects.
                                                effect.initGuided(currentTile, currentTile2, startTile, startTile.position.x, startTile.position.y, 0f, spawnContext, world, true);
                                                world.finishingShots.add(effect);

                                                drawS++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (currentTile2.type == 104) {
                    // Type 104 differs from the plain branch only in the excluded state (102
                    // instead of 300).
                    if (currentTile.state != 102) {
                        if (currentTile.layer2 == layer) {
                            if (currentTile.charged == false) {
                                if (currentTile.active3) {
                                    if (currentTile.dead2 == false) {
                                        if (world.actionQueue.contains(currentTile) == false) {
                                            if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                                currentTile.blowPending = true;
                                                currentTile2.isWatching = true;
                                                effect = world.effectPool.obtain();
                                                while (effect.inUse) effect = world.effectPool.obtain();
                                                effect.initGuided(currentTile, currentTile2, startTile, startTile.position.x, startTile.position.y, 0f, spawnContext, world, true);
                                                world.finishingShots.add(effect);

                                                drawS++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (currentTile2.type == 101) {
                    // Type 101 uses the same conditions and effect as type 104.
                    if (currentTile.state != 102) {
                        if (currentTile.layer2 == layer) {
                            if (currentTile.charged == false) {
                                if (currentTile.active3) {
                                    if (currentTile.dead2 == false) {
                                        if (world.actionQueue.contains(currentTile) == false) {
                                            if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                                currentTile.blowPending = true;
                                                currentTile2.isWatching = true;
                                                effect = world.effectPool.obtain();
                                                while (effect.inUse) effect = world.effectPool.obtain();
                                                effect.initGuided(currentTile, currentTile2, startTile, startTile.position.x, startTile.position.y, 0f, spawnContext, world, true);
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
    protected static void prepareMovePath(Array<Array<ActorSpriteView>> grid, Array<Array<Token>> units, ActorSpriteView tile, boolean keepParticles) {
        GridMatchLogic.pendingTiles.clear();
        laneWidthP2 = tile.layer2;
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
        while (effect.inUse) effect = world.effectPool.obtain();
        effect.initBurst(tile.position.x, tile.position.y, 0, accumOffset, spawnContext, false);
        world.activeEffects.add(effect);

        // Looks up the token by the tile's row and column fields, not by gridRow/gridColumn as
        // queueMovesFrom does.
        currentTile2 = units.get(countY2).get(originColumnAlt);

        hasBlocker = false;

        // Here hasBlocker only means the source tile can be consumed: its token is type 100 and
        // the tile is not locked, not firesParticles and not frenzied. Such a tile changes state,
        // leaves activeUnits and adds a score of 100.
        if (currentTile2.type == 100) {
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
                if (currentTile2.state > 0) {
                    currentTile2.registerHit(0f);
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
                while(effect.inUse) effect = world.effectPool.obtain();
                effect.initBurst(currentTile.position.x,currentTile.position.y,0,accumOffset,spawnContext,false);
                world.activeEffects.add(effect);

                // hasBlocker is reused: it is true unless the cell is world.primaryUnit or
                // world.anchorTile. Those two cells keep their tile state, but their tokens are
                // still hit further down.
                hasBlocker = currentTile != world.primaryUnit && currentTile != world.anchorTile;

                if (hasBlocker) {
                    if (currentTile2.type == 100) {
                        // Selected tokens replay their tile's current state as a transition
                        // instead of being cleared.
                        if (currentTile2.isSelected) {
                            currentTile.beginTransition(0f, currentTile.state, false);
                        } else {
                            // An unlocked idle tile (state 100) transitions to 204, changes state
                            // and gets a target effect. A locked idle tile is left as it is.
                            if (currentTile.state == 100) {
                                if (currentTile.locked == false) {
                                    currentTile.beginTransition(0f, 204, false);
                                    currentTile.setState(true, false, true, false,0f);

                                    effect = world.effectPool.obtain();
                                    while(effect.inUse) effect = world.effectPool.obtain();
                                    effect.initFromTarget(currentTile.position.x, currentTile.position.y, 0f, spawnContext, world, currentTile, false, false);
                                    world.activeEffects.add(effect);
                                }
                            } else if (currentTile.state == 400) {
                                if (world.boosted == false) {
                                    world.resetShake();

                                    world.active = false;
                                }
                                currentTile.activate();
                                if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                    GridMatchLogic.pendingTiles.add(currentTile);
                                }
                            } else if (currentTile.state == 502) {
                                if (world.boosted == false) {
                                    world.resetShake();

                                    world.active = false;
                                }
                                currentTile.activate();
                                if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                    GridMatchLogic.pendingTiles.add(currentTile);
                                }
                            } else if (currentTile.state == 401) {
                                if (world.boosted == false) {
                                    world.resetShake();

                                    world.active = false;
                                }
                                currentTile.activate();
                                if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                    GridMatchLogic.pendingTiles.add(currentTile);
                                }
                            } else if (currentTile.state == 402) {
                                if (world.boosted == false) {
                                    world.resetShake();

                                    world.active = false;
                                }
                                currentTile.activate();
                                if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                    GridMatchLogic.pendingTiles.add(currentTile);
                                }
                            } else if (currentTile.state == 505) {
                                currentTile.setState(true, false, true, true,0f);
                                currentTile.beginTransition(0f,currentTile.state,false);
                                effect = world.effectPool.obtain();
                                while(effect.inUse) effect = world.effectPool.obtain();
                                effect.initFromTarget(currentTile.position.x, currentTile.position.y, 0f, spawnContext, world, currentTile, false, false);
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
                if (currentTile2.type == 100) {
                    currentTile2.registerHit(0f);
                } else if (currentTile2.type == 104) {
                    currentTile2.handleCellHitPlain(currentTile, 0f, 204);

                    effect = world.effectPool.obtain();
                    while(effect.inUse) effect = world.effectPool.obtain();
                    effect.initFromTarget(currentTile.position.x, currentTile.position.y, 0f, spawnContext, world, currentTile, false, true);
                    world.activeEffects.add(effect);

                } else if (currentTile2.type == 103) {
                    currentTile2.registerHit(0f);
                } else if (currentTile2.type == 101) {
                    currentTile2.handleCellHit(currentTile, 0f, 204);
                } else if (currentTile2.type == 107) {
                    currentTile2.findFlaggedNeighbor().applyHit(0f);
                }
            }
        }
    }

    // Sweeps each column of the block from the source row outwards, downwards then upwards, with growing delays.
    protected static void animateRowWaves(Array<Array<ActorSpriteView>> grid, Array<Array<Token>> units) {
        // Started once per call, before any column is swept.
        world.assets.physicsBodyTc.play(0.8f);
        world.assets.physicsBodyUc.play(0.7f);

        // Uses the same column range as the block, so two columns are swept at a board edge and
        // three elsewhere. Each column gets an arrow indicator at x = gridOffsetX + colScan ×
        // Token.width, carrying the source layer.
        for (colScan = colStart; colScan < colEnd; colScan++) {
            emitterK = world.arrowPool.obtain();
            emitterK.spawn(world.gridOffsetX + colScan * Token.width, sourceY + offsetT0, false, 0f, spawnContext, false, laneWidthP2, world.gameState);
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
                accumOffset += BaseEffect.scaleStep;
                effect = world.effectPool.obtain();
                while (effect.inUse) effect = world.effectPool.obtain();
                effect.initBurst(currentTile.position.x, currentTile.position.y, 0, accumOffset, spawnContext, false);
                world.activeEffects.add(effect);

                // Handled as in the block, but every call receives accumDelay and cleared tiles
                // use transition 205 instead of 204. Here the type-100 token is hit before the
                // tile is handled, and the primaryUnit/anchorTile exclusion is not applied.
                if (currentTile2.type == 100) {
                    currentTile2.registerHit(accumDelay);

                    if (currentTile2.isSelected) {
                        currentTile.beginTransition(accumDelay, currentTile.state, false);
                    } else {
                        if (currentTile.state == 100) {
                            if (currentTile.locked == false) {
                                currentTile.beginTransition(accumDelay, 205, false);
                                currentTile.setState(true, false, true, false,0f);

                                effect = world.effectPool.obtain();
                                while(effect.inUse) effect = world.effectPool.obtain();
                                effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, false);
                                world.activeEffects.add(effect);
                            }
                        } else if (currentTile.state == 400) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                GridMatchLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 502) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                GridMatchLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 401) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                GridMatchLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 402) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                GridMatchLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 505) {
                            currentTile.setState(true, false, true, true,0f);
                            currentTile.beginTransition(accumDelay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while(effect.inUse) effect = world.effectPool.obtain();
                            effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, false);
                            world.activeEffects.add(effect);
                        }
                    }
                } else if (currentTile2.type == 104) {
                    // Type 104 clears with code 205 at this cell's delay, and its extra target
                    // effect plays on the same timing.
                    currentTile2.handleCellHitPlain(currentTile, accumDelay, 205);

                    effect = world.effectPool.obtain();
                    while(effect.inUse) effect = world.effectPool.obtain();
                    effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, true);
                    world.activeEffects.add(effect);

                } else if (currentTile2.type == 103) {
                    currentTile2.registerHit(accumDelay);
                } else if (currentTile2.type == 101) {
                    currentTile2.handleCellHit(currentTile, accumDelay, 205);
                } else if (currentTile2.type == 107) {
                    currentTile2.findFlaggedNeighbor().applyHit(accumDelay);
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
                accumOffset += BaseEffect.scaleStep;
                effect = world.effectPool.obtain();
                while (effect.inUse) effect = world.effectPool.obtain();
                effect.initBurst(currentTile.position.x, currentTile.position.y, 0, accumOffset, spawnContext, false);
                world.activeEffects.add(effect);
                // Same per-type handling as the sweep toward higher rows, with the delay counted
                // from this side's own start.
                if (currentTile2.type == 100) {
                    currentTile2.registerHit(accumDelay);

                    if (currentTile2.isSelected) {
                        currentTile.beginTransition(accumDelay, currentTile.state, false);
                    } else {
                        if (currentTile.state == 100) {
                            if (currentTile.locked == false) {
                                currentTile.beginTransition(accumDelay, 205, false);
                                currentTile.setState(true, false, true, false,0f);

                                effect = world.effectPool.obtain();
                                while(effect.inUse) effect = world.effectPool.obtain();
                                effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, false);
                                world.activeEffects.add(effect);
                            }
                        } else if (currentTile.state == 400) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                GridMatchLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 502) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                GridMatchLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 401) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                GridMatchLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 402) {
                            if (world.boosted == false) {
                                world.resetShake();

                                world.active = false;
                            }
                            currentTile.activate();
                            if (GridMatchLogic.pendingTiles.contains(currentTile, true) == false) {
                                GridMatchLogic.pendingTiles.add(currentTile);
                            }
                        } else if (currentTile.state == 505) {
                            currentTile.setState(true, false, true, true,0f);
                            currentTile.beginTransition(accumDelay, currentTile.state, false);
                            effect = world.effectPool.obtain();
                            while(effect.inUse) effect = world.effectPool.obtain();
                            effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, false);
                            world.activeEffects.add(effect);
                        }
                    }
                } else if (currentTile2.type == 104) {
                    // Same 205 clear and delayed target effect as in the sweep toward higher rows.
                    currentTile2.handleCellHitPlain(currentTile, accumDelay, 205);

                    effect = world.effectPool.obtain();
                    while(effect.inUse) effect = world.effectPool.obtain();
                    effect.initFromTarget(currentTile.position.x, currentTile.position.y, accumDelay, spawnContext, world, currentTile, false, true);
                    world.activeEffects.add(effect);

                } else if (currentTile2.type == 103) {
                    currentTile2.registerHit(accumDelay);
                } else if (currentTile2.type == 101) {
                    // Type 101 gets the 205 code together with the delay of its distance from the
                    // block.
                    currentTile2.handleCellHit(currentTile, accumDelay, 205);
                } else if (currentTile2.type == 107) {
                    // Type 107 passes the delayed hit to its flagged neighbour. This is the last
                    // case of the sweep, so any other type is left untouched.
                    currentTile2.findFlaggedNeighbor().applyHit(accumDelay);
                }
            }
        }
    }
}
