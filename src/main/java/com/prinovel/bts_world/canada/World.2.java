/*
 * Holds one puzzle level's board: a grid of ActorSpriteView blocks (grid) over a matching grid of
 * Token cells (cellGrid), plus pools that recycle blocks and short-lived effect sprites.
 * updatePhase accumulates frame time and, once a full second has passed, completes the pending
 * move chosen by moveMode: sliding blocks, rotating regions, or resetting the flags for other
 * modes. Rotating regions are parallel arrays in levelInfo (rSX/rSY start inclusive, rEX/rEY end
 * exclusive, RCC direction), and buildPathPoints gives each region one pivot and stamps it onto
 * every cell and block inside. initTileData and applyTileEvent copy level data into cells and into
 * the WorldRenderer's arrays, while findNeighbourBlock and isNearTile query both grids by
 * position.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import support.math.common.util.GameUtils;

final class World implements Pool.Poolable {
    /**
     * Each pool builds a new object through newObject only when it has no freed one to hand out;
     * blocks read the assets field at that moment, so assets must be set before the first block is
     * obtained.
     */
    protected final Pool<ActorSpriteView> blockPool = new Pool() {
        @Override
        protected Object newObject() {
            return new ActorSpriteView(assets);
        }
    };
    protected final Pool<BouncingSprite> bouncingSpritePool = new Pool() {
        @Override
        protected Object newObject() {
            return new BouncingSprite();
        }
    };
    protected final Pool<SparkSprite> sparkPool = new Pool() {
        @Override
        protected Object newObject() {
            return new SparkSprite();
        }
    };
    protected final Pool<TrailSprite> trailPool = new Pool() {
        @Override
        protected Object newObject() {
            return new TrailSprite();
        }
    };
    protected final Pool<DebrisPiece> debrisPool = new Pool() {
        @Override
        protected Object newObject() {
            return new DebrisPiece();
        }
    };
    protected final Pool<ScorePopup> popupPool = new Pool() {
        @Override
        protected Object newObject() {
            return new ScorePopup();
        }
    };

    /**
     * Both grids are indexed row first, as grid.get(row).get(col), and kept in step, so the block
     * at a given row and column sits over the Token at the same indices.
     */
    protected Array<Array<ActorSpriteView>> grid;
    protected Array<Array<Token>> cellGrid;
    /**
     * Valid indices run from 0 to columns2 - 1 and 0 to rows2 - 1 in both grids.
     */
    protected int columns2;
    protected int rows2;
    /**
     * elapsed3 and originY act as the board origin in isNearTile, where a block's column is
     * round((x - elapsed3) / Token.width).
     */
    protected float elapsed3;
    protected float originY;
    protected AnimatedSprite config;

    protected LevelInfo levelInfo;
    protected LevelScene game;
    protected BtsWorldUiAssets assets;
    protected CharacterActor animator;
    protected WorldRenderer gameState;
    /**
     * rotationAngles and targetPositions are indexed by rotation region; updatePhase loops over
     * finished3.length, so both arrays and levelInfo.RCC must be at least that long.
     */
    protected float cameraTable[], rotationAngles[], targetPositions[];

    protected boolean isReady;
    protected boolean active3;
    protected boolean alive2;
    protected boolean active5;
    protected boolean rollbackPending;
    protected boolean rollbackDone;
    protected boolean canEscape;
    protected boolean resetFlagC;
    protected boolean cameraReady;
    protected boolean hasSpawned2;
    protected boolean useAltMatch;
    protected boolean boardSettled;
    protected boolean hasAura;
    protected boolean bonusLocked;
    protected boolean bonusActive2;
    protected boolean inputLocked;
    protected boolean delayPending;
    protected boolean bounded;
    protected boolean hasBorderX;
    protected boolean hasRefilled;
    protected boolean hasLoaded;
    protected boolean hasAlternateMode;
    protected boolean delayEnabled;
    protected boolean bonusDone;
    protected boolean finished3[];

    /**
     * pathPoints2 holds one pivot per rotation region in levelInfo.RCC order; cells store
     * references to these same Vector2 objects as their targetPosition.
     */
    protected Array<Vector2> pathPoints2;
    protected Array<Vector2> endPoints;
    protected Array<BouncingSprite> entityList;
    protected Array<BaseEffect> activeEffects;

    protected float rightEdge;
    protected float stepTimer;
    protected float speed;
    protected float musicTimer;

    protected int actionType;
    protected int moveMode;
    protected int activeIndex, activeFrame;
    protected int cooldown;
    protected int resetCounter;
    protected int turnCount2;
    protected int extraCount;

    protected boolean doubled, animating, locked, isMoving;
    /**
     * Seconds accumulated by updatePhase; the pending move completes once it reaches 1.
     */
    protected float moveTimer;

    /**
     * Besides any outside use, initTileData uses these fields as its loop counters, so calling it
     * changes them.
     */
    int col, row;

    /**
     * idleState keeps the last animation looked up by isIdlePlaying; loopIndex2 and loopCount are
     * the loop counters of updatePhase's rotation step.
     */
    private d.e.a.a_2 idleState;
    private float rotationTimer;
    private int loopIndex2;
    private int loopCount;

    protected boolean freeze;

    protected boolean alternate;

    /**
     * Nothing happens until moveTimer reaches 1; the timer then drops to 0 and any overshoot is
     * lost, so 0.98 plus a 0.05 frame gives 1.03 and restarts at 0, not 0.03.
     */
    private void updatePhase(float deltaTime) {
        moveTimer += deltaTime;

        if (moveTimer >= 1) {
            isMoving = false;
            moveTimer = 0;

            // A moveMode of 2, or any value outside 0, 1, 3 and 4, matches no case, so the call
            // only clears isMoving and the timer.
            switch (moveMode) {
                case 0:
                {
                    // resetCounter is cleared before slideBlocks runs.
                    resetCounter = 0;
                    slideBlocks();
                }
                break;
                case 1: { // rotate

                    WorldRenderer renderer = gameState;

                    hasAlternateMode = true;

                    assets.rotationEffect.stop();
                    assets.rotationEffect.play(0.5f);

                    // Re-stamps each region's pivot, direction and region index onto its cells and
                    // blocks, the same pass as the second loop of buildPathPoints.
                    int n = levelInfo.RCC.length;

                    for (int i = 0; i < n; i++) {
                        int sizex = levelInfo.rEX[i];
                        int sizey = levelInfo.rEY[i];
                        boolean ft = levelInfo.RCC[i];

                        for (int ix = levelInfo.rSX[i]; ix < sizex; ix++) {
                            for (int iy = levelInfo.rSY[i]; iy < sizey; iy++) {
                                cellGrid.get(iy).get(ix).targetPosition = pathPoints2.get(i);

                                cellGrid.get(iy).get(ix).isFlipped = ft;
                                cellGrid.get(iy).get(ix).colorIndex = i;
                                grid.get(iy).get(ix).rotationGroup = i;
                            }
                        }
                    }

                    // Any highlighted tile is cleared and the selection emptied, so no selection
                    // carries over past the rotation.
                    SelectionState selection = renderer.selection;
                    ActorSpriteView selectedTile = selection.selectedTile;
                    if (selectedTile != null) {
                        selectedTile.highlighted = false;
                    }
                    selection.selectedTile = null;

                    rotationTimer = 0;

                    // Each region's current angle restarts at 0 and its target moves a quarter
                    // turn: RCC true adds 90, false subtracts 90. For example 270 with RCC true
                    // becomes 360 and then 0, and -270 with RCC false becomes -360 and then 0.
                    loopCount = finished3.length;

                    for (loopIndex2 = 0; loopIndex2 < loopCount; loopIndex2++) {
                        finished3[loopIndex2] = false;

                        rotationAngles[loopIndex2] = 0;

                        // a full turn wraps the target angle back to zero
                        if (levelInfo.RCC[loopIndex2]) {
                            targetPositions[loopIndex2] = targetPositions[loopIndex2] + 90;
                            if (targetPositions[loopIndex2] >= 360) {
                                targetPositions[loopIndex2] = 0;
                            }
                        } else {
                            targetPositions[loopIndex2] = targetPositions[loopIndex2] - 90;
                            if (targetPositions[loopIndex2] <= -360) {
                                targetPositions[loopIndex2] = 0;
                            }
                        }
                    }

                    // Cases 1, 3 and 4 end with the same tail: clearState, then isReady and
                    // active5 set, speed back to ActorSpriteView.baseSpeed and hasBorderX set.
                    inputLocked = false;
                    boardSettled = false;
                    clearState();

                    isReady = true;
                    active5 = true;
                    speed = ActorSpriteView.baseSpeed;

                    hasBorderX = true;

                }
                break;
                case 3: {
                    // Turns hasAura on and clears the rollback and escape flags before the shared
                    // tail.
                    hasAura = true;
                    resetFlagC = false;
                    rollbackPending = false;
                    rollbackDone = false;
                    canEscape = false;
                    clearState();

                    isReady = true;
                    active5 = true;
                    speed = ActorSpriteView.baseSpeed;

                    hasBorderX = true;

                }
                break;
                case 4: {
                    // Turns bonusActive2 on and clears the other bonus flags, delayPending,
                    // extraCount and doubled.
                    bonusActive2 = true;
                    bonusLocked = false;
                    bonusDone = false;
                    delayPending = false;

                    clearState();

                    isReady = true;
                    active5 = true;
                    speed = ActorSpriteView.baseSpeed;

                    hasBorderX = true;
                    extraCount = 0;
                    doubled = false;
                }
                break;
            }

        }


    }

    /**
     * Rebuilds pathPoints2 from scratch, then stamps the pivots onto the cells; cells must already
     * have positions, and it should run before anything reads a cell's targetPosition.
     */
    private void buildPathPoints() {

        pathPoints2.clear();

        int n = levelInfo.RCC.length;

        for (int i = 0; i < n; i++) {
            Token startCell = cellGrid.get(levelInfo.rSY[i]).get(levelInfo.rSX[i]);
            // End indices are exclusive, hence the -1 to reach the region's last cell; with rSX 2
            // and rEX 4 the region covers columns 2 and 3, so endCell is in column 3.
            Token endCell = cellGrid.get(levelInfo.rEY[i] - 1).get(levelInfo.rEX[i] - 1);

            // GameUtils.interpolate is given the far edge of the last cell (its position plus one
            // Token width or height) and the first cell's position, one call per axis.
            float x = GameUtils.interpolate(endCell.position.x + Token.width, startCell.position.x, 2, startCell.position.x);
            float y = GameUtils.interpolate(endCell.position.y + Token.height, startCell.position.y, 2, startCell.position.y);

            pathPoints2.add(new Vector2(x, y));
        }

        n = levelInfo.RCC.length;
        // Tags every cell and block in each region with that region's pivot, RCC value and index,
        // looping columns from rSX up to rEX and rows from rSY up to rEY.
        for (int i2 = 0; i2 < n; i2++) {
            int sizex = levelInfo.rEX[i2];
            int sizey = levelInfo.rEY[i2];
            boolean ft = levelInfo.RCC[i2];


            for (int ix = levelInfo.rSX[i2]; ix < sizex; ix++) {
                for (int iy = levelInfo.rSY[i2]; iy < sizey; iy++) {
                    cellGrid.get(iy).get(ix).targetPosition = pathPoints2.get(i2);

                    cellGrid.get(iy).get(ix).isFlipped = ft;
                    cellGrid.get(iy).get(ix).colorIndex = i2;
                    grid.get(iy).get(ix).rotationGroup = i2;
                }
            }


        }

    }

    /**
     * Only when the character's index is 5 is "Magic" passed to its animController; config is
     * moved to 3.5 units above the character on every call.
     */
    private void updateMagicHint() {
        if (game.character.characterIndex == 5) {
            game.character.animController.j(0, "Magic", false);
        }
        config.setPosition(game.character.posX, game.character.posY + 3.5f);
    }

    /**
     * Looks up "Idle", "Idle2" and "Idle3" in turn and returns true at the first one that equals
     * the animation read from animController.g(0); if none matches it returns false, leaving
     * idleState at "Idle3".
     */
    private boolean isIdlePlaying() {

        idleState = animator.skeletonPose.d().a("Idle");
        if (animator.animController.g(0).a() == idleState) {
            return true;
        }

        idleState = animator.skeletonPose.d().a("Idle2");
        if (animator.animController.g(0).a() == idleState) {
            return true;
        }

        idleState = animator.skeletonPose.d().a("Idle3");
        if (animator.animController.g(0).a() == idleState) {
            return true;
        }

        return false;
    }

    private boolean isNearTile(ActorSpriteView block) {

        boolean near = false;

        // Rounds the block's offset from the origin to the nearest cell; with Token.width 1 and
        // elapsed3 0, x 2.4 gives column 2 and x 2.6 gives column 3.
        int col = Math.round((block.position.x - elapsed3) / Token.width);
        int row = Math.round((block.position.y - originY) / Token.height);

        // A block that rounds to a cell outside the board is never near, and this check also keeps
        // the lookups below within range.
        if (col < 0 || col > columns2 - 1 || row < 0 || row > rows2 - 1) {
            return false;
        }

        Token dest = cellGrid.get(row).get(col);

        // A block counts as near when it is within 0.15 on both axes of the rounded cell or of any
        // of its four neighbours that exist; each neighbour check is bounds-guarded.
        if (Math.abs(block.position.x - dest.position.x) < 0.15f && Math.abs(block.position.y - dest.position.y) < 0.15f) {
            near = true;
        }

        if (row < rows2 - 1) {
            dest = cellGrid.get(row + 1).get(col);

            if (Math.abs(block.position.x - dest.position.x) < 0.15f && Math.abs(block.position.y - dest.position.y) < 0.15f) {
                near = true;
            }
        }

        if (row > 0) {
            dest = cellGrid.get(row - 1).get(col);

            if (Math.abs(block.position.x - dest.position.x) < 0.15f && Math.abs(block.position.y - dest.position.y) < 0.15f) {
                near = true;
            }
        }

        if (col < columns2 - 1) {
            dest = cellGrid.get(row).get(col + 1);

            if (Math.abs(block.position.x - dest.position.x) < 0.15f && Math.abs(block.position.y - dest.position.y) < 0.15f) {
                near = true;
            }
        }

        if (col > 0) {
            dest = cellGrid.get(row).get(col - 1);

            if (Math.abs(block.position.x - dest.position.x) < 0.15f && Math.abs(block.position.y - dest.position.y) < 0.15f) {
                near = true;
            }
        }

        return near;

    }

    /**
     * Replaces all five WorldRenderer arrays with new zeroed ones sized to levelInfo.tFX.length,
     * so tFY, tRFX and tRFY must be at least that long.
     */
    private void initTileData(boolean init) {

        int itfSize = levelInfo.tFX.length;

        gameState.tileScales = new float[itfSize];
        gameState.labelHeights = new float[itfSize];
        gameState.tileYs = new float[itfSize];
        gameState.tileXs = new float[itfSize];
        gameState.flags = new boolean[itfSize];

        // Without init, isHeld flags set by an earlier call stay set and new ones are added.
        if (init) {
            for (row = 0; row < rows2; row++) {
                for (col = 0; col < columns2; col++) {

                    cellGrid.get(row).get(col).isHeld = false;
                }

            }

        }


        // For entry i, the cell at (tFY[i], tFX[i]) is marked held and supplies tileScales and
        // labelHeights (0.385 below it); the cell at (tRFY[i], tRFX[i]) supplies tileYs and tileXs
        // (0.385 above its top edge). Both cells get pieceCount i.
        for (int i = 0; i < itfSize; i++) {
            Token cell = cellGrid.get(levelInfo.tFY[i]).get(levelInfo.tFX[i]);
            cell.isHeld = true;
            cell.row = levelInfo.tRFX[i];
            cell.col = levelInfo.tRFY[i];
            gameState.tileScales[i] = cell.position.x;
            gameState.labelHeights[i] = cell.position.y - 0.385f;
            cell.pieceCount = i;

            Token cell2 = cellGrid.get(levelInfo.tRFY[i]).get(levelInfo.tRFX[i]);

            gameState.tileYs[i] = cell2.position.x;
            gameState.tileXs[i] = cell2.position.y + Token.height + 0.385f;
            cell2.pieceCount = i;

        }

    }

    /**
     * Flags 0 to 3 mark the cell at (sIY[tileIndex], sIX[tileIndex]) finished with gridRow 16, 17,
     * 18 or 20; flag 4 adds three moves and refreshes the count; flags 5 to 8 queue effect types 0
     * to 3 on config. tileIndex is read only for flags 0 to 3, and other flags do nothing.
     */
    private void applyTileEvent(int tileIndex, int flag) {
        Token cell;
        switch (flag) {
            case 0:
                cell = cellGrid.get(levelInfo.sIY[tileIndex]).get(levelInfo.sIX[tileIndex]);
                cell.isFinished = true;
                cell.gridRow = 16;
                break;
            case 1:
                cell = cellGrid.get(levelInfo.sIY[tileIndex]).get(levelInfo.sIX[tileIndex]);
                cell.isFinished = true;
                cell.gridRow = 17;
                break;
            case 2:
                cell = cellGrid.get(levelInfo.sIY[tileIndex]).get(levelInfo.sIX[tileIndex]);
                cell.isFinished = true;
                cell.gridRow = 18;
                break;
            case 3:
                cell = cellGrid.get(levelInfo.sIY[tileIndex]).get(levelInfo.sIX[tileIndex]);
                cell.isFinished = true;
                cell.gridRow = 20;
                break;
            case 4:
                config.scene.moves += 3;
                config.scene.updateMoves();
                break;
            case 5:
                config.effectPending = true;
                config.effectType = 0;
                break;
            case 6:
                config.effectPending = true;
                config.effectType = 1;
                break;
            case 7:
                config.effectPending = true;
                config.effectType = 2;
                break;
            case 8:
                config.effectPending = true;
                config.effectType = 3;
                break;
        }
    }

    /**
     * Returns the block to blockPool for reuse; grid is not changed here, so the caller must drop
     * its own references.
     */
    protected void freeBlock(ActorSpriteView item) {
        blockPool.free(item);
    }


    // Checks the four neighbours, starting at direction ad % 4, for one standing on a normal frame.
    protected ActorSpriteView findNeighbourBlock(int ad, ActorSpriteView block) {
        // Directions are 0 column - 1, 1 column + 1, 2 row - 1 and 3 row + 1, tried from j onward
        // with wrap-around; ad 6 gives j 2, so the order is row - 1, row + 1, column - 1, column +
        // 1.
        int j = ad % 4;

        ActorSpriteView finding = null;
        int i = 0;

        Token cel;

        while (i < 4) {
            switch (j) {
                case 0:
                    finding = null;
                    if (block.column > 0) {
                        finding = grid.get(block.row).get(block.column - 1);
                        cel = cellGrid.get(block.row).get(block.column - 1);


                        // A neighbour qualifies only when its Token type is 100, 101 or 103, and
                        // the block at that position in grid is returned.
                        if (cel.type == 100 || cel.type == 101 || cel.type == 103) {
                            return finding;
                        }

                    }

                    break;
                case 1:
                    finding = null;
                    if (block.column < columns2 - 1) {
                        finding = grid.get(block.row).get(block.column + 1);

                        cel = cellGrid.get(block.row).get(block.column + 1);

                        if (cel.type == 100 || cel.type == 101 || cel.type == 103)
                            return finding;
                    }
                    break;
                case 2:
                    finding = null;
                    if (block.row > 0) {
                        finding = grid.get(block.row - 1).get(block.column);
                        cel = cellGrid.get(block.row - 1).get(block.column);
                        if (cel.type == 100 || cel.type == 101 || cel.type == 103)
                            return finding;
                    }
                    break;
                case 3:
                    finding = null;
                    if (block.row < rows2 - 1) {
                        finding = grid.get(block.row + 1).get(block.column);
                        cel = cellGrid.get(block.row + 1).get(block.column);
                        if (cel.type == 100 || cel.type == 101 || cel.type == 103)
                            return finding;
                    }
                    break;
            }

            j++;
            j = j % 4;
            i++;
        }

        // Reached when no direction qualifies, including directions skipped at the board edges;
        // the method then prints a message and returns null.
        System.out.println("This block has no normal frame at the surroundings");

        return null;
    }
}
