/*
 * Manages the pieces that fly apart when the grid clears, and sets state.introArmed once every
 * moving primary piece has finished. init counts the uncharged cells of each kind and sizes the
 * parallel arrays. BoardLogic.fillRenderBuffer then fills them, and init gives each piece its
 * motion according to mode. update moves the pieces each frame and draw3 renders them, with entry
 * i of every primary array describing one piece.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;

final class Debris {
    protected PolygonSpriteBatch batch;
    /**
     * In mode 2, the x coordinate at which a piece's flight ends.
     */
    protected float[] targets;
    /**
     * In mode 0, the lowest y a piece may reach before it stops; mode 2 stores the starting y
     * here.
     */
    protected float[] limits;
    protected float[] xPositions;
    protected float[] yPositions;
    protected float[] xVelocities;
    protected float[] yVelocities;
    protected float[] accelerations;
    protected boolean[] alive;
    protected boolean[] rightward;
    protected PolygonSprite[] sprites;
    protected PolygonSprite[] frontSprites;
    protected PolygonSprite[] backSprites;
    protected float[] edgeX;
    protected float[] edgeY;
    protected int mode;
    protected int count;
    /**
     * Counts primary pieces still moving. The alive flag guards each decrement, so every piece
     * lowers it exactly once.
     */
    protected int activeCount;
    protected int secondaryCount;
    protected AnimatedSprite state;
    private int index;

    /**
     * Draws secondary pieces as front-then-back pairs, then every primary piece still alive, so
     * live primaries appear on top; the caller must have begun the batch.
     */
    protected void draw3() {
        index = 0;
        while (index < secondaryCount) {
            frontSprites[index].draw(batch);
            backSprites[index].draw(batch);
            ++index;
        }
        index = 0;
        while (index < count) {
            if (alive[index]) {
                sprites[index].draw(batch);
            }
            ++index;
        }
    }

    protected void init(int mode, World world) {
        this.mode = mode;
        this.state = world.config;
        this.batch = world.batch;
        Array<ActorSpriteView> pendingTiles = BoardLogic.pendingTiles;

        count = 0;
        secondaryCount = 0;
        BoardLogic.columnCount = world.columns2;
        BoardLogic.rowCount = world.rows2;
        for (BoardLogic.row = 0; BoardLogic.row < BoardLogic.rowCount; ++BoardLogic.row) {
            for (BoardLogic.column = 0; BoardLogic.column < BoardLogic.columnCount; ++BoardLogic.column) {
                BoardLogic.currentTile = world.grid.get(BoardLogic.row).get(BoardLogic.column);
                BoardLogic.currentCell = world.cellGrid.get(BoardLogic.row).get(BoardLogic.column);

                // Only uncharged tiles count: type 100 cells become primary pieces, and 101 and
                // 104 cells both become secondary pieces.
                if (!BoardLogic.currentTile.charged) {
                    if (BoardLogic.currentCell.state == 100) count++;
                    else if (BoardLogic.currentCell.state == 101) secondaryCount++;
                    else if (BoardLogic.currentCell.state == 104) secondaryCount++;
                }
            }
        }

        // Only primary pieces are counted as active, so secondary pieces never delay the intro.
        activeCount = count;
        targets = new float[count];
        limits = new float[count];
        xPositions = new float[count];
        yPositions = new float[count];
        xVelocities = new float[count];
        yVelocities = new float[count];
        accelerations = new float[count];
        sprites = new PolygonSprite[count];
        alive = new boolean[count];
        rightward = new boolean[count];
        frontSprites = new PolygonSprite[secondaryCount];
        backSprites = new PolygonSprite[secondaryCount];
        edgeX = new float[secondaryCount];
        edgeY = new float[secondaryCount];

        float dey;
        // Every mode fills the buffers from the grid. Modes 0 and 2 then add motion, while mode 1
        // leaves pieces still and update ignores them.
        if (mode == 0) {
            BoardLogic.fillRenderBuffer(world, this);
            dey = (world.random.nextBoolean()) ? (-2) : (+2);
            for (index = 0; index < count; ++index) {
                targets[index] = (Unit.tileWidth / 2f) + xPositions[index] + dey;
                limits[index] = -1;
                // launched at 60 degrees, randomly to the left or right
                int direction = world.random.nextInt(2) * 2 - 1;
                // Speed lies in [20, 21). With cos 60° = 0.5 and sin 60° ≈ 0.866, a speed of 20
                // gives an x velocity of ±10 and a y velocity of about 17.3.
                float speed = world.random.nextFloat() + 20f;
                xVelocities[index] = direction * speed * (float) Math.cos(Math.PI / 3);
                yVelocities[index] = speed * (float) Math.sin(Math.PI / 3);
                // nextInt(7) yields 0 to 6, so the downward acceleration ranges from -57 to -51.
                accelerations[index] = world.random.nextInt(7) - 57f;
            }

        } else if (mode == 1) {
            BoardLogic.fillRenderBuffer(world, this);

        } else if (mode == 2) {
            BoardLogic.fillRenderBuffer(world, this);
            for (index = 0; index < count; ++index) {
                // Right-moving pieces finish at the screen width and left-moving ones at -1; both
                // travel 9 units per second.
                if (rightward[index]) {
                    targets[index] = World.screenWidth;
                    limits[index] = yPositions[index];
                    xVelocities[index] = 3 * 3;
                    // Centring the origin makes the per-frame rotation in update spin each piece
                    // in place instead of around its corner.
                    sprites[index].setOrigin(ActorSpriteView.baseWidth / 2f, ActorSpriteView.baseHeight / 2f);
                } else {
                    targets[index] = -1;
                    limits[index] = yPositions[index];
                    xVelocities[index] = -3 * 3;
                    sprites[index].setOrigin(ActorSpriteView.baseWidth / 2f, ActorSpriteView.baseHeight / 2f);
                }
            }
        }
    }

    protected void update(float delta) {
        if (mode == 0) {
            index = 0;
            while (index < count) {
                if (alive[index]) {
                    // Velocity changes before position, so this frame's move already uses the new
                    // speed; at a delta of 1/60 and an acceleration of -54, the y velocity drops
                    // by 0.9 each frame.
                    yVelocities[index] += delta * accelerations[index];

                    xPositions[index] += delta * xVelocities[index];
                    yPositions[index] += delta * yVelocities[index];
                    sprites[index].setPosition(xPositions[index], yPositions[index]);
                    // With limits at -1, a piece stops once it falls just below the bottom edge.
                    if (yPositions[index] <= limits[index]) {
                        alive[index] = false;
                        activeCount--;
                    }
                }
                ++index;
            }
        } else if (mode == 2) {
            index = 0;
            while (index < count) {
                if (alive[index]) {
                    xPositions[index] += delta * xVelocities[index];
                    sprites[index].setPosition(xPositions[index], yPositions[index]);
                    if (rightward[index]) {
                        // Rotation is 15 degrees per call rather than per second, so spin speed
                        // follows the frame rate.
                        sprites[index].rotate(-15);
                        if (xPositions[index] >= targets[index]) {
                            alive[index] = false;
                            activeCount--;
                        }
                    } else {
                        sprites[index].rotate(+15);
                        if (xPositions[index] <= targets[index]) {
                            alive[index] = false;
                            activeCount--;
                        }
                    }
                }
                ++index;
            }
        }

        // This is checked on every call, so with no primary pieces the flag is set on the first
        // update; in mode 1 nothing stops moving, so only that case arms it.
        if (activeCount == 0) {
            state.introArmed = true;
        }
    }
}
