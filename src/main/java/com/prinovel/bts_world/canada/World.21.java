/*
 * Holds the live state of one play session over a grid, in which each cell has a Token in cellGrid
 * and an ActorSpriteView in grid at the same row and column, plus pools and lists of visual
 * effects. The spawn methods walk the parallel tile arrays. For each cell whose type suits the
 * tile's kind, they add a pooled effect at the cell and a linked shadow effect that starts at the
 * animator. applyCommand and setTransitionTargets set the shared phase flags and timers. reset
 * hands every listed object back to its pool so the instance can be reused. Many loop counters are
 * instance or static fields, so calls on one instance must not overlap.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import java.util.Random;

/**
 * Implements Pool.Poolable, so a libGDX Pool calls reset() when an instance is freed and the
 * instance can be obtained again later.
 */
final class World implements Pool.Poolable {
    /**
     * Read by spawnUnitParticles at indices 0 to 8, together with offsetsY, so both arrays must
     * hold at least nine entries.
     */
    protected static final float[] offsetsX;
    protected static final float[] offsetsY;
    protected boolean active;
    protected boolean finished;
    protected boolean busy;
    /**
     * Used only as the slot cursor in drawSelections.
     */
    private int copyIndex;
    protected boolean levelStarted;
    private int frameCounter;
    protected boolean defaultPaused;
    protected ActorSpriteView selectedUnit;
    /**
     * vectorIndex and vectorCount are the cursor and bound of the copy loop in copyPoints.
     */
    private int vectorIndex;
    protected ActorSpriteView endTile;
    private int vectorCount;
    protected int phase;
    protected float phaseTime;
    protected CharacterActor animator;
    protected float phaseDelay;
    private BaseEffect shadowShot;
    protected boolean aborted;
    private ActorSpriteView shadowTile;
    protected ActorSpriteView primaryUnit;
    /**
     * copyIndex2 and copyLength are shared by copyRows and copyColumns.
     */
    private int copyIndex2;
    protected ActorSpriteView anchorTile;
    private int copyLength;
    protected boolean attackPending;
    /**
     * tileColumns, tileRows, tileOwners and tileKinds are parallel: index s describes one tile.
     * The length of tileColumns sets the loop bound, so the other three must be at least as long.
     */
    protected int[] tileColumns;
    protected boolean dragging;
    protected int[] tileRows;
    protected boolean fired;
    protected int[] tileOwners;
    protected float speed;
    protected int[] tileKinds;
    protected boolean bonusActive;
    /**
     * currentNode2 and currentCell3 are scratch cursors of the spawn loops. They are not cleared
     * afterwards, so they keep the last cell examined.
     */
    private ActorSpriteView currentNode2;
    protected boolean ready;
    protected boolean hasBorderX;
    protected int cycleCount2;
    private Token currentCell3;
    protected WorldRenderer gameState;
    protected boolean hasPending;
    /**
     * entityCursor and entityCount are the loop cursor and bound of clearEntityFlags.
     */
    private int entityCursor;
    protected PolygonSpriteBatch batch;
    private int entityCount;
    protected int lastIndex;
    protected boolean hasExtraRow;
    /**
     * Receives leftLamps.size each time an effect is added to leftLamps.
     */
    private int offsetCount;
    protected boolean hasAura;
    protected boolean debug;
    protected boolean dirty;
    protected boolean delayPending;
    protected int columns2;
    protected float cellSize;
    protected int rows2;
    protected boolean isActive;
    protected boolean bounded;
    protected int activeFrame;
    protected boolean timerEnabled;
    protected int comboSteps;
    protected int extraCount;
    protected boolean canEscape;
    Token activeTile;
    protected float gravity;
    protected int missileTicks;
    protected int rotationIndex;
    BaseEffect currentEffect;
    protected boolean hasLoaded;
    protected int[] columnOrder;
    Effect lastParticle;
    protected int actionType;
    protected int shotCount;
    protected int pauseCount;
    protected int[] columnCounts;
    protected boolean locked;
    protected float angle;
    protected int spawnedCount;
    protected int density;
    protected boolean animating;
    protected int activeIndex;
    protected int cooldown;
    protected float elapsed;
    protected boolean dragPending;
    protected boolean active5;
    protected boolean firstShot;
    protected boolean autoplay;
    protected int[] firstLayerIndices;
    protected boolean bulletActive;
    protected boolean canMatch;
    protected int levelNumber;
    protected int selectedTarget;
    protected int[] rowCounts;
    protected float doneFactor;
    protected boolean initialized;
    protected boolean isReady;
    protected int itemCount;
    protected int[] copyBuffer;
    /**
     * Each pool builds new objects on demand. The Token, BouncingSprite and ScoreDigits pools pass
     * World.this.assets as it is at creation time, so assets must be set before such an object is
     * first created.
     */
    protected final Pool<Token> unitPool = new Pool<Token>() {
        @Override
        protected Token newObject() {
            return new Token(World.this.assets);
        }
    };
    protected final Pool<BouncingSprite> bulletPool = new Pool<BouncingSprite>() {
        @Override
        protected BouncingSprite newObject() {
            return new BouncingSprite(World.this.assets);
        }
    };
    protected final Pool<BaseEffect> effectPool = new Pool<BaseEffect>() {
        @Override
        protected BaseEffect newObject() {
            return new BaseEffect();
        }
    };
    protected final Pool<StationaryEffect> effectPool2 = new Pool<StationaryEffect>() {
        @Override
        protected StationaryEffect newObject() {
            return new StationaryEffect();
        }
    };
    protected final Pool<SparkleParticle> markerPool2 = new Pool<SparkleParticle>() {
        @Override
        protected SparkleParticle newObject() {
            return new SparkleParticle();
        }
    };
    protected final Pool<FloatingSprite> arrowPool = new Pool<FloatingSprite>() {
        @Override
        protected FloatingSprite newObject() {
            return new FloatingSprite();
        }
    };
    protected final Pool<Effect> markerPool = new Pool<Effect>() {
        @Override
        protected Effect newObject() {
            return new Effect();
        }
    };
    protected final Pool<Projectile> obstaclePool = new Pool<Projectile>() {
        @Override
        protected Projectile newObject() {
            return new Projectile();
        }
    };
    protected final Pool<ScoreDigits> moverPool = new Pool<ScoreDigits>() {
        @Override
        protected ScoreDigits newObject() {
            return new ScoreDigits(World.this.assets);
        }
    };
    /**
     * Set to null by reset, so it must be assigned again before the pools create new Tokens,
     * BouncingSprites or ScoreDigits.
     */
    protected BtsWorldUiAssets assets;
    /**
     * Indexed as grid.get(row).get(column), with the same shape as cellGrid; the methods read the
     * view and the Token of a cell from the same row and column.
     */
    protected Array<Array<ActorSpriteView>> grid;
    protected Random random;
    protected Array<Array<Token>> cellGrid;
    protected Array<BouncingSprite> paths;
    protected Array<ActorSpriteView> hazardList;
    protected Array<Vector2> firstLayerPositions;
    protected Array<Vector2> pixelPositions;
    protected Array<BaseEffect> activeEffects;
    protected Array<BaseEffect> activeShots;
    protected Array<BaseEffect> finishingShots;
    protected Array<StationaryEffect> activeEffects2;
    protected Array<StationaryEffect> pendingEffects;
    /**
     * Every effect added here takes the groupId of the first element, so the whole list shares one
     * group.
     */
    protected Array<BaseEffect> leftLamps;
    protected Array<Effect> particles;
    protected Array<Effect> dustParticles;
    protected Array<Effect> routes;
    protected Array<Effect> hazards;
    protected Array<Effect> bonuses;
    protected Array<Effect> glowParticles;
    protected Array<Projectile> obstacles;
    protected Array<BaseEffect> rightLamps;
    protected Array<StationaryEffect> spareEffects;
    protected Array<FloatingSprite> indicators;
    protected Array<SparkleParticle> sparkles;
    protected Array<ScoreDigits> entries;
    /**
     * The selection arrays below are indexed by the same slot s as the tile arrays. drawSelections
     * reads slots 0 to 9, so each must hold at least ten entries.
     */
    protected float[] markerX;
    protected float[] markerY;
    protected float[] sourceY;
    protected float[] sourceYOffset;
    protected boolean[] selectedFlags;
    protected boolean[] secondaryFlags;
    protected int[] selectedTeams;
    protected Token[] cells2;
    protected PolygonRegion[][] regionGrid;
    protected float[] targetX;
    protected float[] targetY;
    protected float[] slotTimers;
    protected Debris game2;

    /**
     * Spawns one primary effect and one shadow effect for each tile whose kind accepts its cell's
     * type and whose Token is matchable. spawnedCount counts these tiles in this call only, while
     * shotCount keeps growing across calls.
     */
    protected void spawnShots() {
        int count = tileColumns.length;
        spawnedCount = 0;
        for (int s = 0; s < count; ++s) {
            int c = tileColumns[s];
            int r = tileRows[s];
            int o = tileOwners[s];
            int k = tileKinds[s];
            // Token and view are both fetched at row r and column c; tileRows must index rows and
            // tileColumns columns.
            currentCell3 = cellGrid.get(r).get(c);
            currentNode2 = grid.get(r).get(c);
            boolean ok = false;
            // Kind 0 accepts types 100, 103, 101 and 104. Kinds below 3 other than 0, negatives
            // included, accept 100 or 103. Kinds 3 and 4 accept only 100 on an unfrozen view. Kind
            // 5 accepts 100 or 104, and kinds 6 to 8 accept 100, 101 or 104. Any kind above 8
            // spawns nothing.
            if (k == 0) {
                if (currentCell3.type == 100 || currentCell3.type == 103 || currentCell3.type == 101 || currentCell3.type == 104) {
                    ok = true;
                }
            } else if (k < 3) {
                if (currentCell3.type == 100 || currentCell3.type == 103) {
                    ok = true;
                }
            } else if (k < 5) {
                if (currentCell3.type == 100 && !currentNode2.frozen) {
                    ok = true;
                }
            } else if (k == 5) {
                if (currentCell3.type == 100 || currentCell3.type == 104) {
                    ok = true;
                }
            } else if (k == 6) {
                if (currentCell3.type == 100 || currentCell3.type == 101 || currentCell3.type == 104) {
                    ok = true;
                }
            } else if (k == 7) {
                if (currentCell3.type == 100 || currentCell3.type == 101 || currentCell3.type == 104) {
                    ok = true;
                }
            } else if (k == 8) {
                if (currentCell3.type == 100 || currentCell3.type == 101 || currentCell3.type == 104) {
                    ok = true;
                }
            }
            // The type test alone is not enough: the Token must also report itself matchable.
            if (ok && currentCell3.isMatchable()) {
                currentEffect = effectPool.obtain();
                // The primary effect sits at the Token's position and records its Token, owner and
                // kind, so later steps know where it came from.
                currentEffect.init(currentCell3.position.x, currentCell3.position.y, 0, assets, this);
                activeEffects.add(currentEffect);
                currentEffect.unit = currentCell3;
                currentEffect.ownerId = o;
                currentEffect.kindCode = k;
                // Only when leftLamps already holds effects is the groupId copied from the first
                // one; the first effect of an empty list keeps the groupId set by init.
                if ((offsetCount = leftLamps.size) != 0) {
                    currentEffect.groupId = leftLamps.get(0).groupId;
                }
                leftLamps.add(currentEffect);
                spawnedCount++;
                shadowTile = grid.get(r).get(c);
                shadowShot = effectPool.obtain();
                // The shadow effect is placed on the same tile but starts at the animator position
                // raised by 3.5, so animator must be non-null. It is attached and linked to the
                // primary effect through parent.
                shadowShot.initOnTile(shadowTile, animator.posX, animator.posY + 3.5f, 0, assets, this, false, 4, 0);
                shadowShot.attached = true;
                shadowShot.linked = true;
                shadowShot.parent = currentEffect;
                activeEffects.add(shadowShot);
                shotCount++;
            }
        }
        // Drops the scratch references so they do not keep pointing at pooled effects after the
        // call.
        currentEffect = null;
        shadowShot = null;
        shadowTile = null;
    }

    /**
     * Copies source element by element into a new copyBuffer of the same length; a null source
     * leaves copyBuffer as it was, and an empty one gives an empty array.
     */
    protected void copyRows(int[] source) {
        if (source != null) {
            copyBuffer = new int[source.length];
            copyLength = source.length;
            for (copyIndex2 = 0; copyIndex2 < copyLength; ++copyIndex2) {
                copyBuffer[copyIndex2] = source[copyIndex2];
            }
        }
    }

    /**
     * Variant of spawnShots that first calls clearSlots and sets hasPending. It accepts only tiles
     * of kind 100 on types 100, 103, 101 or 104, marks each effect spawnedFromTile, and also fills
     * a selection slot per tile.
     */
    protected void spawnSelectedShots() {
        clearSlots();
        hasPending = true;
        int count = tileColumns.length;
        spawnedCount = 0;
        for (int s = 0; s < count; ++s) {
            int c = tileColumns[s];
            int r = tileRows[s];
            int o = tileOwners[s];
            int k = tileKinds[s];
            currentCell3 = cellGrid.get(r).get(c);
            currentNode2 = grid.get(r).get(c);
            boolean ok = false;
            if (k == 100) {
                if (currentCell3.type == 100 || currentCell3.type == 103 || currentCell3.type == 101 || currentCell3.type == 104) {
                    ok = true;
                }
            }
            if (ok && currentCell3.isMatchable()) {
                currentEffect = effectPool.obtain();
                currentEffect.init(currentCell3.position.x, currentCell3.position.y, 0, assets, this);
                activeEffects.add(currentEffect);
                currentEffect.unit = currentCell3;
                currentEffect.ownerId = o;
                currentEffect.kindCode = k;
                currentEffect.spawnedFromTile = true;
                if ((offsetCount = leftLamps.size) != 0) {
                    currentEffect.groupId = leftLamps.get(0).groupId;
                }
                leftLamps.add(currentEffect);
                spawnedCount++;
                shadowTile = grid.get(r).get(c);
                shadowShot = effectPool.obtain();
                shadowShot.initOnTile(shadowTile, animator.posX, animator.posY + 3.5f, 0, assets, this, false, 4, 0);
                shadowShot.attached = true;
                shadowShot.linked = true;
                shadowShot.parent = currentEffect;
                activeEffects.add(shadowShot);
                shotCount++;
                Token selected = currentCell3;
                // A slot is filled only the first time it is used, and cycleCount2 counts only
                // newly filled slots. For a cell at (40, 120), markerX becomes 40, markerY 18,
                // sourceY 120 and sourceYOffset -8.
                if (!selectedFlags[s]) {
                    cycleCount2++;
                    markerX[s] = cellGrid.get(r).get(c).position.x;
                    markerY[s] = 18;
                    sourceY[s] = cellGrid.get(r).get(c).position.y;
                    sourceYOffset[s] = -8;
                    selectedFlags[s] = true;
                    selectedTeams[s] = o;
                    cells2[s] = selected;
                }
            }
        }
        currentEffect = null;
        shadowShot = null;
        shadowTile = null;
    }

    /**
     * Runs when the instance is freed to its pool. It sets the flag defaults, calls clearState,
     * drops the arrays held by game2, and frees every listed object to the pool it came from.
     * game2 and all the lists must be non-null here.
     */
    @Override
    public void reset() {
        assets = null;
        speed = 0;
        levelNumber = 0;
        isReady = true;
        active5 = true;
        autoplay = true;
        clearState();
        game2.targets = null;
        game2.limits = null;
        game2.xPositions = null;
        game2.yPositions = null;
        game2.xVelocities = null;
        game2.yVelocities = null;
        game2.accelerations = null;
        game2.sprites = null;
        game2.frontSprites = null;
        game2.backSprites = null;
        game2.edgeX = null;
        game2.edgeY = null;
        game2.alive = null;
        // Return every pooled object to its pool before the lists are cleared.
        int q;
        int count;
        // Each loop reads the size once and frees by index. The list is cleared only after all its
        // elements are freed.
        for (q = 0, count = entries.size; q < count; ++q) {
            moverPool.free(entries.get(q));
        }
        entries.clear();
        for (q = 0, count = paths.size; q < count; ++q) {
            bulletPool.free(paths.get(q));
        }
        paths.clear();
        for (q = 0, count = activeEffects.size; q < count; ++q) {
            effectPool.free(activeEffects.get(q));
        }
        activeEffects.clear();
        for (q = 0, count = activeShots.size; q < count; ++q) {
            effectPool.free(activeShots.get(q));
        }
        activeShots.clear();
        for (q = 0, count = finishingShots.size; q < count; ++q) {
            effectPool.free(finishingShots.get(q));
        }
        finishingShots.clear();
        for (q = 0, count = activeEffects2.size; q < count; ++q) {
            effectPool2.free(activeEffects2.get(q));
        }
        activeEffects2.clear();
        for (q = 0, count = pendingEffects.size; q < count; ++q) {
            effectPool2.free(pendingEffects.get(q));
        }
        pendingEffects.clear();
        for (q = 0, count = leftLamps.size; q < count; ++q) {
            effectPool.free(leftLamps.get(q));
        }
        leftLamps.clear();
        for (q = 0, count = rightLamps.size; q < count; ++q) {
            effectPool.free(rightLamps.get(q));
        }
        rightLamps.clear();
        for (q = 0, count = spareEffects.size; q < count; ++q) {
            effectPool2.free(spareEffects.get(q));
        }
        spareEffects.clear();
        for (q = 0, count = indicators.size; q < count; ++q) {
            arrowPool.free(indicators.get(q));
        }
        indicators.clear();
        for (q = 0, count = sparkles.size; q < count; ++q) {
            markerPool2.free(sparkles.get(q));
        }
        sparkles.clear();
        for (q = 0, count = particles.size; q < count; ++q) {
            markerPool.free(particles.get(q));
        }
        particles.clear();
        for (q = 0, count = dustParticles.size; q < count; ++q) {
            markerPool.free(dustParticles.get(q));
        }
        dustParticles.clear();
        for (q = 0, count = routes.size; q < count; ++q) {
            markerPool.free(routes.get(q));
        }
        routes.clear();
        for (q = 0, count = hazards.size; q < count; ++q) {
            markerPool.free(hazards.get(q));
        }
        hazards.clear();
        for (q = 0, count = bonuses.size; q < count; ++q) {
            markerPool.free(bonuses.get(q));
        }
        bonuses.clear();
        for (q = 0, count = glowParticles.size; q < count; ++q) {
            markerPool.free(glowParticles.get(q));
        }
        glowParticles.clear();
        for (q = 0, count = obstacles.size; q < count; ++q) {
            obstaclePool.free(obstacles.get(q));
        }
        obstacles.clear();
    }

    /**
     * Rebuilds firstLayerPositions from new Vector2 copies, so later changes to the vectors in
     * points do not reach this list.
     */
    protected void copyPoints(Array<Vector2> points) {
        firstLayerPositions.clear();
        for (vectorCount = points.size, vectorIndex = 0; vectorIndex < vectorCount; ++vectorIndex) {
            Vector2 p = points.get(vectorIndex);
            firstLayerPositions.add(new Vector2(p.x, p.y));
        }
    }

    /**
     * Starts a command phase. It sets busy, phase and ready, sets the three action flags by type,
     * and always zeroes phaseTime and phaseDelay at the end. Types outside 0 to 6 change only
     * those shared fields.
     */
    protected void applyCommand(int type) {
        busy = true;
        phase = type;
        ready = true;
        switch (type) {
            // Type 0 sets all three action flags; types 1 to 3 set only attackPending and clear
            // dragging and fired.
            case 0:
                attackPending = true;
                dragging = true;
                fired = true;
                break;
            case 1:
            case 2:
            case 3:
                attackPending = true;
                dragging = false;
                fired = false;
                break;
            case 4: {
                // Only tiles on the same layer2 as anchorTile are considered, so anchorTile and
                // primaryUnit must be set before types 4 to 6.
                int tL = anchorTile.layer2;
                Array<ActorSpriteView> pending = GridMatchLogic.pendingTiles;
                gameState.hasExtraUpdate = true;
                // The scan uses GridMatchLogic's static fields as cursors. Afterwards rowIndex
                // equals rowTotal, and currentTile and currentCell hold the last cell scanned.
                GridMatchLogic.colTotal = columns2;
                GridMatchLogic.rowTotal = rows2;
                for (GridMatchLogic.rowIndex = 0; GridMatchLogic.rowIndex < GridMatchLogic.rowTotal; GridMatchLogic.rowIndex++) {
                    for (GridMatchLogic.colIndex = 0; GridMatchLogic.colIndex < GridMatchLogic.colTotal; GridMatchLogic.colIndex++) {
                        GridMatchLogic.currentTile = grid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
                        Token currentCell = cellGrid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
                        GridMatchLogic.currentCell = currentCell;
                        ActorSpriteView currentTile = GridMatchLogic.currentTile;
                        // A tile qualifies only when it is not charged, its Token has type 100,
                        // and the Token is not selected.
                        if (currentTile.layer2 == tL && !currentTile.charged && currentCell.type == 100 && !currentCell.isSelected) {
                            // State 100 needs all five flags (flashing2, charged2, linkedFlag,
                            // aimed and bound) to be set; states 400 and 401 qualify with no
                            // further test.
                            if (currentTile.state == 100) {
                                if (currentTile.flashing2 && currentTile.charged2 && currentTile.linkedFlag && currentTile.aimed && currentTile.bound) {
                                    currentTile.isWaiting = true;
                                }
                            } else if (currentTile.state == 400) {
                                currentTile.isWaiting = true;
                            } else if (currentTile.state == 401) {
                                currentTile.isWaiting = true;
                            }
                        }
                    }
                }
                // The primary unit's tile is marked waiting even when it failed the filter above.
                grid.get(primaryUnit.row).get(primaryUnit.column).isWaiting = true;
                attackPending = true;
                dragging = true;
                fired = true;
                break;
            }
            case 5: {
                int tL = anchorTile.layer2;
                Array<ActorSpriteView> pending = GridMatchLogic.pendingTiles;
                gameState.hasExtraUpdate = true;
                GridMatchLogic.colTotal = columns2;
                GridMatchLogic.rowTotal = rows2;
                for (GridMatchLogic.rowIndex = 0; GridMatchLogic.rowIndex < GridMatchLogic.rowTotal; GridMatchLogic.rowIndex++) {
                    for (GridMatchLogic.colIndex = 0; GridMatchLogic.colIndex < GridMatchLogic.colTotal; GridMatchLogic.colIndex++) {
                        GridMatchLogic.currentTile = grid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
                        Token currentCell = cellGrid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
                        GridMatchLogic.currentCell = currentCell;
                        ActorSpriteView currentTile = GridMatchLogic.currentTile;
                        if (currentTile.layer2 == tL && !currentTile.charged && currentCell.type == 100 && !currentCell.isSelected) {
                            if (currentTile.state == 100) {
                                if (currentTile.flashing2 && currentTile.charged2 && currentTile.linkedFlag && currentTile.aimed && currentTile.bound) {
                                    currentTile.isWaiting = true;
                                }
                            } else if (currentTile.state == 502 && currentTile.hasShadow) {
                                currentTile.isWaiting = true;
                            }
                        }
                    }
                }
                grid.get(primaryUnit.row).get(primaryUnit.column).isWaiting = true;
                attackPending = true;
                dragging = true;
                fired = true;
                break;
            }
            case 6: {
                int tL = anchorTile.layer2;
                Array<ActorSpriteView> pending = GridMatchLogic.pendingTiles;
                gameState.hasExtraUpdate = true;
                GridMatchLogic.colTotal = columns2;
                GridMatchLogic.rowTotal = rows2;
                for (GridMatchLogic.rowIndex = 0; GridMatchLogic.rowIndex < GridMatchLogic.rowTotal; GridMatchLogic.rowIndex++) {
                    for (GridMatchLogic.colIndex = 0; GridMatchLogic.colIndex < GridMatchLogic.colTotal; GridMatchLogic.colIndex++) {
                        GridMatchLogic.currentTile = grid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
                        Token currentCell = cellGrid.get(GridMatchLogic.rowIndex).get(GridMatchLogic.colIndex);
                        GridMatchLogic.currentCell = currentCell;
                        ActorSpriteView currentTile = GridMatchLogic.currentTile;
                        if (currentTile.layer2 == tL && !currentTile.charged && currentCell.type == 100 && !currentCell.isSelected) {
                            if (currentTile.state == 100) {
                                if (currentTile.flashing2 && currentTile.charged2 && currentTile.linkedFlag && currentTile.aimed && currentTile.bound) {
                                    currentTile.isWaiting = true;
                                }
                            } else if (currentTile.state == 502 && !currentTile.hasShadow) {
                                currentTile.isWaiting = true;
                            }
                        }
                    }
                }
                grid.get(primaryUnit.row).get(primaryUnit.column).isWaiting = true;
                attackPending = true;
                dragging = true;
                fired = true;
                break;
            }
            default:
                break;
        }
        phaseTime = 0;
        phaseDelay = 0;
    }

    /**
     * Same copy as copyRows, but into a new firstLayerIndices array.
     */
    protected void copyColumns(int[] source) {
        if (source != null) {
            firstLayerIndices = new int[source.length];
            copyLength = source.length;
            for (copyIndex2 = 0; copyIndex2 < copyLength; ++copyIndex2) {
                firstLayerIndices[copyIndex2] = source[copyIndex2];
            }
        }
    }

    /**
     * Starts a transition phase from one tile to another. It uses phase 999, sets attackPending
     * only, zeroes the timers and frameCounter, and clears aborted.
     */
    protected void setTransitionTargets(ActorSpriteView from, ActorSpriteView to) {
        busy = true;
        levelStarted = true;
        phase = 999;
        attackPending = true;
        dragging = false;
        fired = false;
        phaseTime = 0;
        phaseDelay = 0;
        selectedUnit = from;
        endTile = to;
        ready = true;
        aborted = false;
        // The previous value of active is kept in defaultPaused before active is forced true, so
        // the old state can be read back after the transition.
        defaultPaused = active;
        active = true;
        frameCounter = 0;
    }

    /**
     * Clears initialized and sets finished, marking the end of the run.
     */
    protected void markFinished() {
        initialized = false;
        finished = true;
    }

    /**
     * Bursts nine particles around a Token's position. Particle ei uses offsetsX[ei] and
     * offsetsY[ei] for its place and Effect.OFFSETS_X and OFFSETS_Y at [rotationIndex][ei] for its
     * motion, so those tables need three rows of nine.
     */
    protected void spawnUnitParticles(Token unit) {
        // Advances rotationIndex through 1, 2, 0, 1, and so on. From 2, the increment gives 3 and
        // 3 % 3 is 0, so successive bursts use different offset groups.
        rotationIndex = ++rotationIndex % 3;
        for (int ei = 0; ei < 9; ++ei) {
            Effect e = markerPool.obtain();
            lastParticle = e;
            float px = unit.position.x + offsetsX[ei];
            float py = unit.position.y + offsetsY[ei];
            BtsWorldUiAssets atlas = assets;
            int rotationGroup = rotationIndex;
            // Every field is set by hand because pooled particles keep their old values; a field
            // left out here would carry over from an earlier use.
            e.kind = 19;
            e.target = null;
            e.rotation = 0.0F;
            e.velocityX = 0.0F;
            e.velocityY = 0.0F;
            e.visible = true;
            e.fading = false;
            e.done = false;
            e.assets = atlas;
            e.world = this;
            e.gravityEnabled = true;
            e.alive = true;
            e.landed = false;
            e.flipX = false;
            e.flipY = false;
            e.bounced = false;
            e.looping = false;
            e.attached = false;
            e.hit = false;
            e.grounded = false;
            e.expired = false;
            e.paused = false;
            e.removed = false;
            e.spinning = true;
            // The first particle uses region 0, the others a random one of regions 1 to 3.
            if (ei == 0) {
                e.region = atlas.particleRegions[0];
                e.frame = 0;
            } else {
                // random.nextInt(3) yields 0 to 2, so the frame is 1 to 3; Effect.SCALES_X and
                // SCALES_Y must hold indices 0 to 3.
                int frame = e.frame = random.nextInt(3) + 1;
                e.region = e.assets.particleRegions[frame];
            }
            e.position.set(px, py);
            e.elapsed = 0.0F;
            e.delay = 0.0F;
            e.alpha = 1.0F;
            e.scaleX = Effect.SCALES_X[e.frame];
            e.scaleY = Effect.SCALES_Y[e.frame];
            // The target scale equals the start scale, so the size does not change unless other
            // code changes the targets.
            e.targetScaleX = e.scaleX;
            e.targetScaleY = e.scaleY;
            e.offsetX = Effect.OFFSETS_X[rotationGroup][ei];
            e.offsetY = Effect.OFFSETS_Y[rotationGroup][ei];
            e.jumpSpeed = -17;
            e.maxAge = 5.0F;
            // lastParticle is the same object as e, so it still holds the ninth particle after the
            // loop.
            particles.add(lastParticle);
        }
    }

    /**
     * Clears the three grow flags on every entity in hazardList, but only while bonusActive is
     * true. It does the same for ChainResolver.activeGems only when hasExtraRow is also true.
     */
    protected void clearEntityFlags() {
        if (!bonusActive) {
            return;
        }
        entityCount = hazardList.size;
        for (entityCursor = 0; entityCursor < entityCount; ++entityCursor) {
            ActorSpriteView entity = hazardList.get(entityCursor);
            entity.growing = false;
            entity.growFading = false;
            entity.growLinear = false;
        }
        if (!hasExtraRow) {
            return;
        }
        entityCount = ChainResolver.activeGems.size;
        for (entityCursor = 0; entityCursor < entityCount; ++entityCursor) {
            ActorSpriteView entity = ChainResolver.activeGems.get(entityCursor);
            entity.growing = false;
            entity.growFading = false;
            entity.growLinear = false;
        }
    }

    /**
     * Draws region [0][6] for each of the ten slots. A selected slot draws unrotated at its marker
     * position with the Token marker size. Otherwise a secondary slot draws at its target position
     * with origin (markerOriginX, 0.5), scale 1 and rotation slotTimers[slot]. batch must already
     * be between begin and end.
     */
    protected void drawSelections() {
        for (copyIndex = 0; copyIndex < 10; ++copyIndex) {
            if (selectedFlags[copyIndex]) {
                batch.draw(regionGrid[0][6], markerX[copyIndex], markerY[copyIndex], Token.markerWidth, Token.markerHeight);
            } else if (secondaryFlags[copyIndex]) {
                batch.draw(regionGrid[0][6], targetX[copyIndex], targetY[copyIndex], Token.markerOriginX, 0.5F, Token.markerWidth, Token.markerHeight, 1.0F, 1.0F, slotTimers[copyIndex]);
            }
        }
    }
}
