/*
 * Keeps the state of one board: a row-by-column grid of Token objects, a matching grid of
 * ActorSpriteView objects, pools for tokens and effects, and timers driven by frame deltas.
 * updateTileLinks matches the TileMap's tile codes against every cell and raises link flags along
 * with a target point, and clearTokenFlags lowers the token-side flags so the next pass starts
 * from false. tickTimer and advanceStages each add the frame delta to their own accumulator and
 * fire one-shot steps once thresholds pass. refreshTileRegions repaints listed cells from parallel
 * row, column and state lists. Loop counters are fields, so a call that reached another of these
 * methods mid-loop would overwrite them.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import java.util.Random;

final class World implements Pool.Poolable {

	/**
	 * Indexed as cellGrid.get(row).get(col) throughout; grid is read at the same indices, so both
	 * grids must share the same shape.
	 */
	protected Array<Array<Token>> cellGrid;
	protected BtsWorldUiAssets assets;
	/**
	 * A token made here is built with whatever assets holds at that moment, so assets must be set
	 * before the first obtain.
	 */
	protected final Pool<Token> unitPool = new Pool<Token>() {
		@Override
		protected Token newObject() {
			return new Token(assets);
		}
	};
    protected final Pool<BaseEffect> effectPool = new Pool<BaseEffect>() {
        @Override
        protected BaseEffect newObject() {
            return new BaseEffect();
        }
    };
    /**
     * Scratch fields for clearTokenFlags and updateTileLinks; after a call they still hold the
     * last cell visited.
     */
    Token lastToken;
    int tileValue;
    ActorSpriteView currentView;
    Token currentToken;
    protected float bonusDelay;
    protected boolean hasTargetMode;
    private int count;
    int row2;
    /**
     * Supplies the StationaryEffect objects that advanceStages queues in pendingEffects.
     */
    protected final Pool<StationaryEffect> effectPool2 = new Pool<StationaryEffect>() {
        @Override
        protected StationaryEffect newObject() {
            return new StationaryEffect();
        }
    };
    /**
     * Loop counter of refreshTileRegions, bounded by count.
     */
    private int copyIndex;
    protected float vibDuration;
    /**
     * Static, so one limit applies to every World instance; tickTimer compares cellSize against
     * it.
     */
    protected static float timeLimit;
    protected boolean timerEnabled;
    protected boolean gameOver;
    /**
     * tickTimer uses this as seconds elapsed, adding each frame delta to it.
     */
    protected float cellSize;
    protected int activeIndex;
    protected boolean resetFlagB;
    protected boolean canEscape;
    protected boolean showIntro;
    /**
     * Seconds elapsed for advanceStages; its phases fire at 0.1 and 0.6.
     */
    protected float fadeOffset;
    protected boolean resetFlagC;
    protected boolean introActive;
    protected boolean autoMode;
    protected boolean active3;
    int cellCount;
    protected int listSize;
    int colIndex;
    int rowIndex;
    int tileIndex;
    int col2;
    /**
     * One-shot guards for the second and third phases of advanceStages; while set, those phases
     * are skipped.
     */
    protected boolean rollbackPending;
    protected boolean rollbackDone;
    protected int pendingCount;
    protected boolean busy;
    protected GameConfig config;
    protected GameState gameState;
    protected int[] extraIndices;
    protected TileMap game;
    /**
     * Loop bounds for the column and row passes of updateTileLinks and clearTokenFlags.
     */
    protected int columns2;
    protected int rows2;
    /**
     * Chooses the index set for advanceStages: true takes rows from copyBuffer with columns from
     * colIndicesA, false takes rows from rowIndicesB with columns from colIndicesB.
     */
    protected boolean toggled;
    protected int[] colIndicesA;
    protected boolean locked;
    protected int[] copyBuffer;
    protected int[] colIndicesB;
    protected boolean started;
    protected int[] rowIndicesB;
    protected boolean finished;
    /**
     * Snapshots indexed like the active index set; advanceStages copies them back into tokens and
     * views, with savedHealth written to token.type.
     */
    protected int[] savedHealth;
    protected boolean hasNext;
    protected boolean[] savedDrawable;
    protected boolean ready;
    protected boolean[] savedAnimating;
    protected boolean[] savedDone;
    protected int stage;
    protected int moveCount;
    protected boolean[] savedDropping;
    protected boolean dirty;
    protected boolean visible;
    protected boolean pendingStart;
    protected boolean bounded;
    protected Array<Array<ActorSpriteView>> grid;
    protected Random random;
    protected Array<Token> activeTokens;
    protected Array<Token> removedTokens;
    protected Array<StationaryEffect> pendingEffects;
    protected Array<FieldEffect> fieldEffects;
    /**
     * Read together by refreshTileRegions at one shared index: the row, the column, and a state
     * from 0 to 5.
     */
    protected Array<Integer> columnIndices;
    protected Array<Integer> rowIndices;
    protected Array<Integer> stateIndices;

    /**
     * Visits every cell and, for each tile code in game.tileCodes, links the cell's view or token
     * to game.tilePoints at the same index, setting a flag and a point. Flags are only raised
     * here, never lowered, so clearTokenFlags should run first to drop token links from an earlier
     * pass.
     */
    protected void updateTileLinks() {
        cellCount = game.tileCodes.length;

        for (colIndex = 0; colIndex < columns2; ++colIndex) {
            for (rowIndex = 0; rowIndex < rows2; ++rowIndex) {
                currentView = grid.get(rowIndex).get(colIndex);
                currentToken = cellGrid.get(rowIndex).get(colIndex);

                if (!bounded) {
                    // The loop never breaks, so when several tiles match one cell, the last
                    // matching index sets the point.
                    for (tileIndex = 0; tileIndex < cellCount; ++tileIndex) {
                        tileValue = game.tileCodes[tileIndex];

                        // A view links when its animCode equals the tile code, but only in the
                        // states below and, for most of them, only when all four readiness flags
                        // are true.
                        if (tileValue == currentView.animCode) {
                            if (currentView.state == 100) {
                                if (currentView.charged2 && currentView.linkedFlag && currentView.aimed && currentView.bound) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                                }
                            } else if (currentView.state == 505) {
                                // State 505 links with no further condition.
                                currentView.bounced = true;
                                currentView.origin.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                            } else if (currentView.state == 504) {
                                // State 504 links only for a view marked fromEdge.
                                if (currentView.fromEdge) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                                }
                            } else if (currentView.state == 401 || currentView.state == 400 || currentView.state == 502) {
                                if (currentView.charged2 && currentView.linkedFlag && currentView.aimed && currentView.bound) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                                }
                            }
                        } else if (tileValue > 39 && tileValue < 56) {
                            if (tileValue == currentToken.spawnKind + 40 && currentToken.state > 0) {
                                currentToken.isAnimating = true;
                                currentToken.cellPosA.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                            }
                        } else if (tileValue == 20) {
                            if (currentToken.type == 104) {
                                currentToken.hasTarget = true;
                                currentToken.cellPosB.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                            }
                        } else if (tileValue == 30) {
                            if (currentToken.type == 101) {
                                currentToken.hasBonus = true;
                                currentToken.cellPosB.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                            }
                        }
                    }
                } else {
                    // in bounded mode only tiles with code 171717 are linked
                    for (tileIndex = 0; tileIndex < cellCount; ++tileIndex) {
                        tileValue = game.tileCodes[tileIndex];

                        // One tile code here feeds both the view checks and the token checks.
                        if (tileValue == 171717) {
                            if (currentView.state == 100) {
                                if (currentView.charged2 && currentView.linkedFlag && currentView.aimed && currentView.bound) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                                }
                            } else if (currentView.state == 505) {
                                currentView.bounced = true;
                                currentView.origin.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                            } else if (currentView.state == 504) {
                                if (currentView.fromEdge) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                                }
                            } else if (currentView.state == 401 || currentView.state == 400 || currentView.state == 502) {
                                if (currentView.charged2 && currentView.linkedFlag && currentView.aimed && currentView.bound) {
                                    currentView.bounced = true;
                                    currentView.origin.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                                }
                            }

                            // In bounded mode, types 104 and 101 link on this same code, with no
                            // need for codes 20 or 30.
                            if (currentToken.type == 104) {
                                currentToken.hasTarget = true;
                                currentToken.cellPosB.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                            } else if (currentToken.type == 101) {
                                currentToken.hasBonus = true;
                                currentToken.cellPosB.set(game.tilePoints.get(tileIndex).x, game.tilePoints.get(tileIndex).y);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds delta to cellSize, and once the total passes timeLimit with the timer enabled, starts
     * move mode 3 if a start is pending or otherwise clears canEscape.
     */
    protected void tickTimer(float delta) {
        // The addition runs before timerEnabled is checked, so time keeps building while the timer
        // is disabled. Once past the limit, this fires on every call.
        if ((cellSize += delta) > timeLimit && timerEnabled) {
            // Clearing pendingStart first means applyMoveMode(3) runs only once; later calls take
            // the canEscape branch.
            if (pendingStart) {
                pendingStart = false;
                applyMoveMode(3);
                busy = true;
            } else {
                canEscape = false;
            }
        }
    }

    /**
     * Lowers the three token flags that updateTileLinks raises, over the same columns2 by rows2
     * area.
     */
    protected void clearTokenFlags() {
        for (col2 = 0; col2 < columns2; ++col2) {
            for (row2 = 0; row2 < rows2; ++row2) {
                lastToken = cellGrid.get(row2).get(col2);
                lastToken.hasTarget = false;
                lastToken.hasBonus = false;
                lastToken.isAnimating = false;
            }
        }
    }

    int loopIndex;
    int maxIndex;
    /**
     * Runs three one-shot phases on the index set chosen by toggled, timed by fadeOffset. At 0.1 s
     * the tokens start wobbling. At 0.6 s they are restored from the snapshots and committed, and
     * toggled flips. Also at 0.6 s, a slide effect is queued for each token of the set that is now
     * selected. A single large delta, for example 0.7 from zero, runs all three phases in one
     * call.
     */
    protected void advanceStages(float delta) {
        if ((fadeOffset += delta) >= 0.1f && !resetFlagC) {
            resetFlagC = true;

            if (toggled) {
                maxIndex = colIndicesA.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Token token = cellGrid.get(copyBuffer[loopIndex]).get(colIndicesA[loopIndex]);
                    token.isWobbling = true;
                    // Gives each token a random starting angle in [0, 2π).
                    token.spinAngle = random.nextFloat() * 6.283185f;
                    token.bounceX = 0.1f;
                    token.hitsRemaining = 10;
                }
            } else {
                // The count comes from the column array alone, so the matching row array must be
                // at least this long.
                maxIndex = colIndicesB.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Token token = cellGrid.get(rowIndicesB[loopIndex]).get(colIndicesB[loopIndex]);
                    token.isWobbling = true;
                    token.spinAngle = random.nextFloat() * 6.283185f;
                    token.bounceX = 0.1f;
                    token.hitsRemaining = 10;
                }
            }
        }

        // The snapshot arrays are read by loopIndex, so they must be at least as long as whichever
        // set is active.
        if (fadeOffset >= 0.6f && !rollbackPending) {
            rollbackPending = true;

            if (toggled) {
                maxIndex = colIndicesA.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Token token = cellGrid.get(copyBuffer[loopIndex]).get(colIndicesA[loopIndex]);
                    ActorSpriteView view = grid.get(copyBuffer[loopIndex]).get(colIndicesA[loopIndex]);
                    token.isWobbling = false;
                    token.isSpinning = false;
                    view.alive2 = false;
                    token.type = savedHealth[loopIndex];
                    view.drawable = savedDrawable[loopIndex];
                    view.animating = savedAnimating[loopIndex];
                    token.isDone = savedDone[loopIndex];
                    view.dropping = savedDropping[loopIndex];
                    // Each token is committed only after its type and its view flags are restored,
                    // so commitUnit sees the restored values.
                    commitUnit(token);
                }

                // Restoring set A leaves hasUnitGroups false, and restoring set B sets it true.
                gameState.hasUnitGroups = false;
            } else {
                maxIndex = colIndicesB.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Token token = cellGrid.get(rowIndicesB[loopIndex]).get(colIndicesB[loopIndex]);
                    ActorSpriteView view = grid.get(rowIndicesB[loopIndex]).get(colIndicesB[loopIndex]);
                    token.isWobbling = false;
                    token.isSpinning = false;
                    view.alive2 = false;
                    token.type = savedHealth[loopIndex];
                    view.drawable = savedDrawable[loopIndex];
                    view.animating = savedAnimating[loopIndex];
                    token.isDone = savedDone[loopIndex];
                    view.dropping = savedDropping[loopIndex];
                    commitUnit(token);
                }

                gameState.hasUnitGroups = true;
            }

            // The flip happens before the slide phase below, which therefore works on the other
            // set. For example, if toggled starts true, set A is restored and set B gets the
            // slides.
            toggled ^= true;
        }

        if (fadeOffset >= 0.6f && !rollbackDone) {
            rollbackDone = true;

            // pendingCount counts only this batch, while pendingEffects keeps any entries it
            // already held.
            pendingCount = 0;

            if (toggled) {
                maxIndex = colIndicesA.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Token token = cellGrid.get(copyBuffer[loopIndex]).get(colIndicesA[loopIndex]);
                    StationaryEffect effect = effectPool2.obtain();
                    effect.initSlide(0.0f, this, token);
                    pendingEffects.add(effect);
                    pendingCount += 1;
                }
            } else {
                maxIndex = colIndicesB.length;

                for (loopIndex = 0; loopIndex < maxIndex; ++loopIndex) {
                    Token token = cellGrid.get(rowIndicesB[loopIndex]).get(colIndicesB[loopIndex]);
                    StationaryEffect effect = effectPool2.obtain();
                    effect.initSlide(0.0f, this, token);
                    pendingEffects.add(effect);
                    pendingCount += 1;
                }
            }
        }
    }

    /**
     * Sets each listed token's arrowSprite to the tile region given by its state, sizes and places
     * it at the token's position, and clears hasShadow and isAlive.
     */
    protected void refreshTileRegions() {
        count = stateIndices.size;
        for (copyIndex = 0; copyIndex < count; ++copyIndex) {
            // The boxed Integer indices are unboxed here, so a null entry would throw.
            Token token = cellGrid.get(rowIndices.get(copyIndex)).get(columnIndices.get(copyIndex));

            // A state outside 0 to 5 matches no case and leaves that token untouched.
            switch (stateIndices.get(copyIndex)) {
                case 0:
                    // Every branch of this condition yields the same region, so case N always ends
                    // with tileRegionN whatever the mode flags hold.
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.level.tileRegion0 : (token.world.config.autoplay ? token.level.tileRegion0 : token.level.tileRegion0));
                    token.arrowSprite.setSize(Token.width , Token.height);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
                case 1:
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.level.tileRegion1 : (token.world.config.autoplay ? token.level.tileRegion1 : token.level.tileRegion1));
                    token.arrowSprite.setSize(Token.width , Token.height);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
                case 2:
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.level.tileRegion2 : (token.world.config.autoplay ? token.level.tileRegion2 : token.level.tileRegion2));
                    token.arrowSprite.setSize(Token.width , Token.height);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
                case 3:
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.level.tileRegion3 : (token.world.config.autoplay ? token.level.tileRegion3 : token.level.tileRegion3));
                    token.arrowSprite.setSize(Token.width , Token.height);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
                case 4:
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.level.tileRegion4 : (token.world.config.autoplay ? token.level.tileRegion4 : token.level.tileRegion4));
                    token.arrowSprite.setSize(Token.width , Token.height);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
                case 5:
                    token.arrowSprite.setRegion(token.world.hasTargetMode || token.world.hasNext ? token.level.tileRegion5 : (token.world.config.autoplay ? token.level.tileRegion5 : token.level.tileRegion5));
                    token.arrowSprite.setSize(Token.width , Token.height);
                    token.arrowSprite.setPosition(token.position.x, token.position.y);
                    token.hasShadow = false;
                    token.isAlive = false;
                    break;
            }
        }
    }
}
