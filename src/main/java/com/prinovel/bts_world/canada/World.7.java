/*
 * Turns a level's token grid into pooled sprite blocks, one per cell, and files each block into
 * the lists the rest of the world reads. initCollisionGrid walks cellGrid row by row and column by
 * column. For each cell it picks a color index, either the next entry of the level's iBT sequence
 * or a random entry of columnOrder, obtains a block from blockPool and initializes it according to
 * the token's type and flags. The block is then appended to the matching row of grid. assets,
 * levelInfo, cellGrid, columnOrder, random, score, rows2, columns2 and the list fields must all be
 * set before the build runs.
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import java.util.Random;

/**
 * Holds the pools, grids, lists and counters a board is built from. The pools hand back freed
 * instances before creating new ones, so rebuilding a board reuses effect and block objects
 * instead of allocating fresh ones each time.
 */
final class World implements Pool.Poolable {
    /**
     * Pool.obtain returns a previously freed BaseEffect if one is available and only falls back to
     * newObject when the pool is empty.
     */
    protected final Pool<BaseEffect> effectPool = new Pool() {
        @Override
        protected Object newObject() {
            return new BaseEffect();
        }
    };

    //pool
    protected final Pool<ActorSpriteView> blockPool = new Pool() {
        @Override
        protected Object newObject() {
            // The assets field is read when the pool first runs out of blocks, not when World is
            // constructed. assets must therefore be assigned before the first obtain that finds
            // the pool empty, and every block created here receives the reference held at that
            // moment.
            return new ActorSpriteView(assets);
        }
    };

    //pool
    protected final Pool<StationaryEffect> effectPool2 = new Pool() {
        @Override
        protected Object newObject() {
            // Created only when effectPool2 has no freed instance to hand back.
            return new StationaryEffect();
        }
    };

    protected float cellSize;

    /**
     * Loop bounds for initCollisionGrid. cellGrid must hold at least rows2 rows, each at least
     * columns2 long, or the libGDX Array.get calls throw IndexOutOfBoundsException.
     */
    protected int rows2;
    protected int columns2;
    /**
     * Color indices that random picks are drawn from. Only the first score entries are ever
     * chosen, because score is the exclusive bound passed to Random.nextInt.
     */
    protected int[] columnOrder;
    /**
     * One row of blocks per cellGrid row, built in the same order, so grid.get(i).get(j) is the
     * block made from cellGrid.get(i).get(j) when grid starts empty.
     */
    protected Array<Array<ActorSpriteView>> grid;


    Token activeTile;
    /**
     * Source tokens for the build. Each token supplies type, position, column, row and the flags
     * that choose which kind of block is made.
     */
    protected Array<Array<Token>> cellGrid;

    protected int actionType;
    protected Random random;

    protected Assets assets;
    protected GameScreen config;

    /**
     * Used here only as the bound for random.nextInt, so it must be positive and at most
     * columnOrder.length whenever a random color is drawn. For example, with score 4 the draw
     * yields indices 0 to 3 and the color comes from columnOrder[0] through columnOrder[3].
     */
    protected int score;

    /**
     * Supplies hIBT, which switches between fixed and random colors, iBT, the fixed colors
     * consumed in cell order, and iRT, the values cycled through by rotator blocks.
     */
    protected LevelInfo levelInfo;

    /**
     * Filled with every block initialized through initEntering. Cleared at the start of each
     * build.
     */
    protected Array<ActorSpriteView> hazardList;
    /**
     * Receives only blocks whose token has isFullBlock set. Blocks with one missing side are
     * counted in Counter instead and are not added here.
     */
    protected Array<ActorSpriteView> blockList;
    /**
     * Gets every block built from a type 108 cell. This list is not cleared in initCollisionGrid,
     * so it keeps growing unless emptied elsewhere between builds.
     */
    protected Array<ActorSpriteView> candidateCars;
    protected Array<BaseEffect> activeShots;
    protected Array<ActorSpriteView> chainList;
    /**
     * Incremented once per type 108 cell. It is not reset here, so it counts across repeated
     * builds unless reset elsewhere.
     */
    protected int specialCount;
    protected int activeIndex;
    protected int turnIndex;
    protected boolean hasAura;
    protected boolean isSettled;

    // Builds a block for every cell of the level and sorts it into the matching lists.
    protected void initCollisionGrid() {
        // Only these two lists are cleared. grid, chainList, candidateCars and the Counter
        // collections are appended to, so they carry over whatever they held before the call.
        hazardList.clear();
        blockList.clear();

        // Defaults to 1 so the modulo in count4 % length never divides by zero. With an iRT of
        // length 3, the fourth rotator (count4 = 3) uses iRT[0] again.
        int length=1;
        if(levelInfo.iRT!=null){
            length=levelInfo.iRT.length;
        }

        // Read position in levelInfo.iBT. It advances only when a color is actually taken from
        // iBT, so a cell's fixed color depends on how many colored cells came before it in
        // row-major order.
        int count = 0;
        // Sequence number handed to chain links through setOrder. In row-major order the links get
        // 0, 1, 2 and so on, across all cell types.
        int count2 = 0;

        // Counts rotators across the whole grid, so iRT values are cycled in the order rotators
        // are met, not per row.
        int count4 = 0;

        // Read once so every cell in this build uses the same coloring rule. When it is true, iBT
        // must contain at least as many entries as there are cells that consume one, or the
        // indexing throws.
        boolean hasInnerBlockTypes = levelInfo.hIBT;

        // Declared outside the loops: a cell whose type is not handled re-adds the previous block.
        ActorSpriteView block = null;

        // Rows are visited top to bottom and columns left to right. This row-major order defines
        // which iBT entry, which iRT entry and which chain index each cell receives.
        for (int i = 0; i < rows2; i++) {
            // A fresh row is appended for every i, including rows whose cells reuse a previous
            // block, so grid gains exactly rows2 rows per call.
            grid.add(new Array<ActorSpriteView>());

            // Indexes the row just appended rather than using i, so the right row is filled even
            // when grid already held rows before the call.
            int idx = grid.size - 1;

            for (int j = 0; j < columns2; j++) {

                Token token = cellGrid.get(i).get(j);

                // token.type picks the block family, and the token's boolean flags then pick the
                // variant inside that family.
                int target = token.type;
                Vector2 pos = token.position;
                float x = pos.x;
                float y = pos.y;
                int column = token.column;
                int row = token.row;

                int colorIdx;

                // Types 100, 101 and 104 share the same variant chain and differ mainly in the two
                // boolean arguments passed after the color and type code. 100 passes false,false,
                // 101 passes false,true and 104 passes true,false.
                switch (target) {

                    case 100: {
                        // Only the first true flag in this chain counts. A token with several
                        // flags set is built as whichever variant is tested first.
                        if (token.isFullBlock) {

                            // Same coloring rule as every colored variant below. Take iBT[count]
                            // and advance, or draw columnOrder[random.nextInt(score)]. On a
                            // 3-column grid where every cell consumes a color, cell (1,0) receives
                            // iBT[3].
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            // Every cell obtains its own pooled block. A block reused from the
                            // pool keeps its previous field values until the init call and the
                            // assignments below overwrite them.
                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // The last five flags are all true only for full blocks. Each
                            // missing-side variant below sets the matching one of the first four
                            // to false, and all of them set the fifth to false.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    true,
                                    true
                            );

                            // Only the full variant joins blockList. The four missing-side
                            // variants instead bump one of Counter.countA to countD.
                            blockList.add(block);
                        } else if (token.isRotator) {

                            // Rotators take no color and do not advance count. Their iBT read
                            // position stays where the previous colored cell left it.
                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Reads iRT at the wrapped index, so the values repeat when there are
                            // more rotators than entries.
                            block.initRotator(
                                    x,
                                    y,
                                    assets,
                                    levelInfo.iRT[count4 % length],
                                    config,
                                    this
                            );

                            count4 += 1;

                            // Added without a duplicate check, unlike the activeUnits
                            // registrations below.
                            Counter.rotatingUnits.add(block);
                        } else if (token.missingFirst) {

                            // First side missing. The first of the last five flags is false, and
                            // Counter.countA records how many such blocks were built.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Same as the full block except that the first side flag and the final
                            // flag are false.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    false,
                                    true,
                                    true,
                                    true,
                                    false
                            );

                            Counter.countA++;

                        } else if (token.missingSecond) {

                            // Second side missing. Only the second side flag is false, and
                            // Counter.countB counts it.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    false,
                                    true,
                                    true,
                                    false
                            );

                            Counter.countB++;
                        } else if (token.missingThird) {

                            // Third side missing. Only the third side flag is false, and
                            // Counter.countC counts it.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    false,
                                    true,
                                    false
                            );

                            Counter.countC++;
                        } else if (token.missingFourth) {

                            // Fourth side missing. Only the fourth side flag is false, and
                            // Counter.countD counts it.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            // The cell is set through setCell here, while the first three missing
                            // variants assign column and row directly.
                            block.setCell(column, row);

                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    false,
                                    false
                            );

                            Counter.countD++;


                        } else if (token.isSpecial) {
                            // In type 100 cells the special kinds are matched as 16 to 20. Types
                            // 101 and 104 match 256 to 260 instead. A kind outside the listed
                            // values runs no case, so block still refers to the previous cell's
                            // block when the row is filled.
                            switch (token.specialKind) {
                                case 16: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Kinds 16 and 17 produce type codes 400 and 401. The type
                                    // code is the only difference between the two.
                                    block.initAt(x, y, colorIdx, 400, false, false, assets, config, this, false);

                                    // contains(block, true) compares by identity. The same pooled
                                    // instance is therefore never listed twice in activeUnits,
                                    // even if a freed block is handed out again while it is still
                                    // listed.
                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);
                                    break;
                                }
                                case 17: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    block.initAt(x, y, colorIdx, 401, false, false, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);
                                    break;
                                }
                                case 18: {
                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Kinds 18 and 19 both build type 502 blocks and differ only
                                    // in hasShadow. The flag is assigned before initAt is called
                                    // on the block.
                                    block.hasShadow = true;
                                    block.initAt(x, y, colorIdx, 502, false, false, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);

                                    break;
                                }
                                case 19: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    block.hasShadow = false;
                                    block.initAt(x, y, colorIdx, 502, false, false, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);

                                    break;
                                }
                                case 20: {
                                    // Kind 20 uses the fixed color index 6 and takes no iBT entry.
                                    // Cells after it read the same iBT position they would have
                                    // read without it.
                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    block.initAt(x, y, 6, 402, false, false, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);
                                    break;
                                }
                            }


                        } else if (token.isChainLink) {


                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Chain links are initialized with initFromSpawn and then numbered by
                            // setOrder with the running count2. They are kept in chainList in that
                            // same order.
                            block.initFromSpawn(x, y, colorIdx, assets, config, this, false);
                            block.setOrder(false, count2);
                            chainList.add(block);
                            count2 += 1;


                            // Called after setOrder and chainList registration, so it runs on a
                            // block that is already numbered and listed.
                            block.pickVariant();


                        } else if (token.isHazard) {

                            // Hazards take no color and do not advance count. They are the only
                            // blocks added to hazardList.
                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // The two booleans after the position are false,false for type 100.
                            // Type 101 passes false,true and type 104 passes true,false.
                            block.initEntering(x, y, false, false, assets, config, 1, this, false);
                            hazardList.add(block);

                        } else if (token.isCountdown) {


                            // Countdown blocks take a color like the others and pass 3 to
                            // initCountdown.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Countdown blocks are not added to any list here. They reach the
                            // board only through grid.
                            block.initCountdown(x, y, false, assets, config, 3, colorIdx, this);



                        } else {


                            // A token with none of the tested flags becomes a plain type 100
                            // block, still consuming a color.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.setCell(column, row);

                            block.initAt(x, y, colorIdx, 100, false, false, assets, config, this, false);
                        }


                        break;
                    }

                    // Mirrors type 100, but the second positional boolean of every init call is
                    // true. The chain links and the order of some tests also differ.
                    case 101: {
                        if (token.isFullBlock) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Identical to the type 100 full block except for the sixth argument,
                            // which is true.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    true,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    true,
                                    true
                            );

                            blockList.add(block);
                        } else if (token.isRotator) {

                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Rotators here use initRotatorOriented with the extra flags
                            // false,true. They draw from iRT with the same wrapping counter as the
                            // other types.
                            block.initRotatorOriented(
                                    x,
                                    y,
                                    assets,
                                    levelInfo.iRT[count4 % length],
                                    config,
                                    this,
                                    false,
                                    true
                            );

                            count4 += 1;

                            Counter.rotatingUnits.add(block);
                        } else if (token.missingFirst) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing first side, with the same flag pattern as in type 100 but
                            // with the sixth argument set to true.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    true,
                                    assets,
                                    config,
                                    this,
                                    false,
                                    true,
                                    true,
                                    true,
                                    false
                            );

                            Counter.countA++;

                        } else if (token.missingSecond) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing second side, with Counter.countB incremented below.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    true,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    false,
                                    true,
                                    true,
                                    false
                            );

                            Counter.countB++;
                        } else if (token.missingThird) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing third side, with Counter.countC incremented below.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    true,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    false,
                                    true,
                                    false
                            );

                            Counter.countC++;


                        } else if (token.missingFourth) {


                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Missing fourth side, with Counter.countD incremented below.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    false,
                                    true,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    false,
                                    false
                            );

                            Counter.countD++;

                        } else if (token.isHazard) {

                            // Here the hazard test comes before the special test, the reverse of
                            // types 100 and 104. This only matters for a token with both flags
                            // set.
                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // The fourth argument is true for type 101 hazards. Types 100 and 104
                            // pass false.
                            block.initEntering(x, y, false, true, assets, config, 1, this, false);
                            hazardList.add(block);

                        } else if (token.isSpecial) {
                            switch (token.specialKind) {
                                // Same five special builds as in type 100, keyed 256 to 260, with
                                // the sixth init argument true.
                                case 256: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Type code 400, registered once in activeUnits like every
                                    // special.
                                    block.initAt(x, y, colorIdx, 400, false, true, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);
                                    break;
                                }
                                case 257: {


                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Type code 401. Otherwise the same as kind 256.
                                    block.initAt(x, y, colorIdx, 401, false, true, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);
                                    break;
                                }
                                case 258: {


                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Shadowed 502 variant. Kind 259 below is the same without the
                                    // shadow.
                                    block.hasShadow = true;
                                    block.initAt(x, y, colorIdx, 502, false, true, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);

                                    break;
                                }
                                case 259: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    block.hasShadow = false;
                                    block.initAt(x, y, colorIdx, 502, false, true, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);

                                    break;
                                }
                                case 260: {
                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Fixed color 6 with type code 402. No iBT entry is consumed.
                                    block.initAt(x, y, 6, 402, false, true, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);
                                    break;
                                }
                            }


                        } else if (token.isChainLink) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Same start as the other chain links. The assignments below then
                            // adjust it for type 101.
                            block.initFromSpawn(x, y, colorIdx, assets, config, this, false);
                            block.setOrder(false, count2);

                            // These assignments run after initFromSpawn and setOrder, so they
                            // replace whatever values those calls left. In type 101 the link
                            // starts drawable and not dropping or animating.
                            block.drawable = true;
                            block.dropping = false;
                            block.animating = false;

                            // Only type 101 chain links set chained here. Types 100 and 104 leave
                            // it as the init calls set it.
                            block.chained = true;

                            chainList.add(block);
                            count2 += 1;


                            block.pickVariant();

                        } else {

                            // Type 101 has no countdown branch. A token with isCountdown set falls
                            // through to this plain block and still takes a color.
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Plain type 100 block with the sixth argument true, as for every type
                            // 101 cell.
                            block.initAt(x, y, colorIdx, 100, false, true, assets, config, this, false);
                        }
                        break;
                    }
                    // Three tile types share one build. All three produce type code 102.
                    case 102:
                    case 103:
                    case 106:
                        // Always random, even when hIBT is set, and count is left untouched. These
                        // cells never shift which iBT entry later cells receive.
                        colorIdx = columnOrder[(random.nextInt(score))];
                        block = blockPool.obtain();

                        block.column = column;
                        block.row = row;
                        // Both positional booleans are false whichever of 102, 103 or 106 the
                        // token had.
                        block.initAt(x, y, colorIdx, 102, false, false, assets, config, this, false);
                        break;

                    // Mirrors type 100, but the fifth init argument is true. Rotators and chain
                    // links also get fromLeft set.
                    case 104: {
                        if (token.isFullBlock) {
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Full block with the fifth argument true and the sixth false, the
                            // reverse of type 101.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    true,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    true,
                                    true
                            );

                            blockList.add(block);
                        } else if (token.isRotator) {

                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Plain initRotator as in type 100, then fromLeft is set afterwards.
                            block.initRotator(
                                    x,
                                    y,
                                    assets,
                                    levelInfo.iRT[count4 % length],
                                    config,
                                    this
                            );

                            // Set after initRotator, so this value replaces whatever that call
                            // left in fromLeft.
                            block.fromLeft = true;

                            count4 += 1;

                            Counter.rotatingUnits.add(block);
                        } else if (token.missingFirst) {
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing first side with the type 104 flags true,false.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    true,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    false,
                                    true,
                                    true,
                                    true,
                                    false
                            );

                            Counter.countA++;
                        } else if (token.missingSecond) {
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }


                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing second side, counted in Counter.countB.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    true,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    false,
                                    true,
                                    true,
                                    false
                            );

                            Counter.countB++;
                        } else if (token.missingThird) {
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.column = column;
                            block.row = row;

                            // Missing third side, counted in Counter.countC.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    true,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    false,
                                    true,
                                    false
                            );

                            Counter.countC++;
                        } else if (token.missingFourth) {
                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Missing fourth side, counted in Counter.countD.
                            block.initBordered(
                                    x,
                                    y,
                                    colorIdx,
                                    100,
                                    true,
                                    false,
                                    assets,
                                    config,
                                    this,
                                    true,
                                    true,
                                    true,
                                    false,
                                    false
                            );

                            Counter.countD++;

                        } else if (token.isSpecial) {
                            // Special kinds 256 to 260, with the fifth init argument true.
                            switch (token.specialKind) {
                                case 256: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Type code 400 with the type 104 flags.
                                    block.initAt(x, y, colorIdx, 400, true, false, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);
                                    break;
                                }
                                case 257: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Type code 401 with the type 104 flags.
                                    block.initAt(x, y, colorIdx, 401, true, false, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);
                                    break;
                                }
                                case 258: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Shadowed 502 variant for type 104.
                                    block.hasShadow = true;
                                    block.initAt(x, y, colorIdx, 502, true, false, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);

                                    break;
                                }
                                case 259: {

                                    if (hasInnerBlockTypes) {
                                        colorIdx = levelInfo.iBT[count];
                                        count += 1;
                                    } else {
                                        colorIdx = columnOrder[(random.nextInt(score))];
                                    }

                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Unshadowed 502 variant for type 104.
                                    block.hasShadow = false;
                                    block.initAt(x, y, colorIdx, 502, true, false, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);

                                    break;
                                }
                                case 260: {
                                    block = blockPool.obtain();

                                    block.setCell(column, row);

                                    // Fixed color 6, type code 402. No iBT entry is taken.
                                    block.initAt(x, y, 6, 402, true, false, assets, config, this, false);

                                    if (!Counter.activeUnits.contains(block, true))
                                        Counter.activeUnits.add(block);
                                    break;
                                }
                            }

                        } else if (token.isChainLink) {

                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Chain link built like the others, then adjusted below for type 104.
                            block.initFromSpawn(x, y, colorIdx, assets, config, this, false);
                            block.setOrder(false, count2);

                            // Unlike type 101, the link starts not drawable. It is also marked
                            // fromLeft and is not marked chained.
                            block.drawable = false;
                            block.dropping = false;
                            block.animating = false;

                            block.fromLeft = true;
                            chainList.add(block);
                            count2 += 1;


                            block.pickVariant();

                        } else if (token.isHazard) {

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // The third argument is true for type 104 hazards, and the fourth is
                            // false.
                            block.initEntering(x, y, true, false, assets, config, 1, this, false);
                            hazardList.add(block);
                        } else if (token.isCountdown) {


                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Type 104 countdown, same as type 100 except that the third argument
                            // is true.
                            block.initCountdown(x, y, true, assets, config, 3, colorIdx, this);



                        } else {


                            if (hasInnerBlockTypes) {
                                colorIdx = levelInfo.iBT[count];
                                count += 1;
                            } else {
                                colorIdx = columnOrder[(random.nextInt(score))];
                            }

                            block = blockPool.obtain();

                            block.setCell(column, row);

                            // Fallback plain block with the fifth argument true and the sixth
                            // false.
                            block.initAt(x, y, colorIdx, 100, true, false, assets, config, this, false);
                        }
                        break;
                    }
                    // Gates take no color and do not advance count. token.flipped is passed
                    // straight through as the fifth argument.
                    case 107:

                        block = blockPool.obtain();

                        block.column = column;
                        block.row = row;

                        if (token.flipped) {
                            block.initGate(x, y, assets, config, true, this);
                        } else {
                            block.initGate(x, y, assets, config, false, this);
                        }
                        break;
                    // Cars take no color. Each one is added to candidateCars and raises
                    // specialCount by one.
                    case 108:
                        block = blockPool.obtain();

                        block.column = column;
                        block.row = row;

                        block.initCar(x, y, assets, config, this);


                        candidateCars.add(block);

                        specialCount += 1;

                        break;
                }

                // Runs for every cell, whichever branch was taken. Each grid row therefore ends up
                // with exactly columns2 entries, matching the cellGrid row it came from.
                grid.get(idx).add(block);
            }
        }

    }
}
