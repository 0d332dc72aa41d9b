/*
 * Prepares and holds all per-level state of a grid board: setupLevel rebuilds it from levelInfo,
 * settings, assets, the renderer and the current map, and updateTrigger later fires a pending turn
 * start once a timer runs out. The two methods share many fields, including the package-private
 * counters loopIndex and loopCount. They also write static state in Spawner, Piece, CameraBounds
 * and ScrollBounds that every instance sees. levelInfo, settings, assets and the three slot flags
 * must be set before setupLevel runs, and updateTrigger only acts on triggerPending, which
 * setupLevel clears.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import java.util.Objects;

/**
 * Implementing libGDX Pool.Poolable lets instances be kept in a Pool, whose free() calls reset on
 * them, so an instance may carry one level's values into the next; setupLevel reassigns most
 * fields for that reason.
 */
final class World implements Pool.Poolable {
    /**
     * Static and shared by every instance; setupLevel uses it as the right-hand clamp for both
     * camera and scroll bounds.
     */
    protected static float worldMaxX;
    protected boolean winPending;
    /**
     * Assigned straight from levelInfo.mMLO in setupLevel, so it is the level's own array, not a
     * copy.
     */
    protected int[] firstMoveLimits;
    protected boolean collectLimited;
    protected boolean streakThree;
    protected boolean hintDown;
    protected boolean winShown;
    protected boolean hasUpperPoints;
    /**
     * Assigned straight from levelInfo.mMLT alongside firstMoveLimits.
     */
    protected int[] secondMoveLimits;
    protected int collectTarget;
    protected boolean streakFour;
    protected boolean hintLeft;
    protected int collectStep;
    protected boolean streakFive;
    protected boolean hintRight;
    protected boolean losePending;
    protected boolean hasLowerPoints;
    protected boolean collectDone;
    protected boolean streakSix;
    protected boolean loseShown;
    protected boolean dropping;
    protected boolean streakSeven;
    protected float dragTime;
    protected boolean streakEight;
    protected boolean hasRotators;
    protected boolean streakNine;
    protected boolean wallHit;
    protected boolean comboActive;
    protected boolean hasMovingObjects;
    protected boolean streakTen;
    protected boolean wallBroken;
    protected boolean bonusActive;
    protected float dragX;
    protected boolean swapStarted;
    protected boolean streakEleven;
    protected int extraIndex;
    protected boolean bonusAvailable;
    protected float dragY;
    protected boolean swapReturning;
    protected boolean streakTwelve;
    protected boolean extraHeld;
    protected int bonusCount;
    protected boolean hasCheckpoints;
    protected int extraCount;
    protected boolean swapFinished;
    protected boolean streakThirteen;
    protected int refillLimit;
    protected float scrollAmount;
    /**
     * Private frame counter for a swap, zeroed by setupLevel together with the other swap flags.
     */
    private int swapFrame;
    protected float[] rotatorAngles;
    protected boolean scrollUp;
    protected float[] rotatorTargets;
    protected boolean scrollDown;
    protected boolean leftGoal;
    protected float[] rotatorSpeeds;
    protected boolean scrollLeft;
    protected boolean rightGoal;
    protected boolean[] rotatorClockwise;
    protected boolean scrollRight;
    protected boolean sideGoal;
    protected boolean rotating;
    protected boolean scrollDone;
    protected boolean paused;
    protected boolean scoreChanged;
    protected float breakTimer;
    protected boolean pauseRequested;
    protected boolean acceptingInput;
    protected float scrollSpeedX;
    protected boolean triggerActive;
    protected float scrollSpeedY;
    /**
     * The three private slot flags decide which of the current map level's three sIT entries
     * setupLevel passes to applySlot, as slots 0, 1 and 2.
     */
    private boolean slotOneEnabled;
    private boolean slotTwoEnabled;
    private boolean slotThreeEnabled;
    protected boolean canSelect;
    protected float idleTimer;
    protected float scrollTargetX;
    protected float actionDelay;
    protected boolean pieceSelected;
    protected Piece selectedPiece;
    protected boolean overlayActive;
    protected float triggerTimer;
    protected boolean tutorialShown;
    protected float scrollTargetY;
    protected boolean levelFinished;
    protected boolean started;
    protected boolean hasBonusTiles;
    /**
     * True only when levelInfo.tSEX1 is non-empty, matching the renderer's sideEffectsEnabled.
     */
    private boolean hasSideEffects;
    protected boolean scrollLocked;
    protected PlayArea playArea;
    protected boolean moved;
    protected boolean scrollQueued;
    protected boolean hasGoal;
    protected WorldRenderer renderer;
    protected boolean cascaded;
    /**
     * Assigned only when hasBonusTiles is set, so otherwise it keeps whatever array it already
     * held.
     */
    protected float[] bonusTileValues;
    protected boolean hasSwitches;
    protected boolean cellsLoaded;
    protected boolean goalReached;
    protected PolygonSpriteBatch batch;
    protected boolean cascading;
    protected boolean turnStarted;
    protected int[] switchColumns;
    protected GameSettings settings;
    protected int eventCount;
    protected boolean triggerPending;
    protected int[] switchRows;
    protected float goalTimer;
    protected float overlayHeight;
    protected boolean matched;
    protected boolean hintShown;
    protected boolean shaking;
    protected boolean goalShown;
    protected boolean exitPending;
    protected boolean firstTurn;
    protected float hintTimer;
    protected float shakeAmount;
    protected float spawnX;
    /**
     * Filled only for goal type 9, from tCCX and tCCY at matching indices.
     */
    protected int[] goalCellColumns;
    protected boolean trackCells;
    protected float cameraShake;
    protected float hintDelay;
    protected float shakeTimer;
    protected int scoreStep;
    protected int[] goalCellRows;
    protected boolean cameraMoving;
    protected boolean hasWalls;
    protected boolean breaking;
    protected int scoreIndex;
    protected int goalType;
    protected float gridMinX;
    protected boolean markersEnabled;
    protected boolean wallsUp;
    protected boolean chainActive;
    protected float spawnY;
    protected boolean goalFailed;
    protected float gridMinY;
    protected float markerCooldown;
    /**
     * Walls use two coordinate sets: start cells come from wB1X/wB1Y and end cells from wB2X/wB2Y.
     */
    protected int[] wallStartColumns;
    protected float gridMaxY;
    protected boolean selectable;
    protected int[] wallStartRows;
    protected boolean pathGoal;
    protected float gridMaxX;
    protected boolean selecting;
    protected int[] wallEndColumns;
    protected boolean pathCanCross;
    protected float gridCenterX;
    protected boolean released;
    protected int[] wallEndRows;
    protected boolean canMove;
    protected boolean switchPressed;
    protected int pathMoveCount;
    protected float gridCenterY;
    protected boolean tapped;
    /**
     * The saved* arrays store each wall start cell's state before setupLevel turns it into a wall;
     * entry i belongs to wall start i.
     */
    protected int[] savedCellTypes;
    protected boolean hasConveyors;
    protected int pathStep;
    protected float gridWidth;
    protected int tapCount;
    protected boolean[] savedMovable;
    protected LevelInfo levelInfo;
    protected float gridHeight;
    protected boolean settling;
    protected boolean[] savedSwappable;
    protected boolean hasMarkers;
    protected boolean dragging;
    protected boolean pathComplete;
    protected boolean restartPending;
    protected int[] rowValues;
    protected float settleTimer;
    protected boolean[] savedSolid;
    protected boolean refillActive;
    /**
     * Package-private loop counters shared by setupLevel's wall loop and updateTrigger's entity
     * loop; they keep their last values after either method returns.
     */
    int loopIndex;
    protected boolean swapping;
    protected int settleCount;
    protected boolean[] savedMatchable;
    protected boolean refillAllowed;
    protected boolean starOne;
    int loopCount;
    protected int swapIndex;
    protected int swapCount;
    protected boolean idle;
    protected boolean movesAllowed;
    protected boolean starTwo;
    protected int pathProgress;
    protected boolean extrasActive;
    protected boolean inputLocked;
    protected boolean settled;
    protected boolean comboShown;
    protected int refillCount;
    protected boolean starThree;
    protected int extraLevel;
    protected boolean inputLeft;
    protected boolean refilling;
    protected boolean breakerActive;
    protected int moveLimit;
    protected int turnCount;
    protected int extraLevelMax;
    protected boolean inputRight;
    protected int idleCount;
    protected boolean breakerAllowed;
    protected boolean starsShown;
    /**
     * Route cell columns from levelInfo.tRCX, paired by index with pathRouteRows.
     */
    protected int[] pathRouteColumns;
    protected boolean extraChanged;
    protected boolean inputDown;
    protected int actionCount;
    protected int wallBreakCount;
    protected int[] pathRouteRows;

    /**
     * Resets every gameplay, input, goal, scroll and camera field for a new level. The steps run
     * in a fixed order: the layout is loaded before marker cells are looked up, and the board is
     * built and placed before the path goal flags pieces and walls overwrite cell state.
     * Session.current.level must be at least 1, because it indexes the map arrays as level - 1.
     */
    protected void setupLevel(WorldRenderer newRenderer, String layoutName) {
        // Read from the renderer first because the marker block below depends on it.
        markersEnabled = newRenderer.markersEnabled;
        renderer = newRenderer;
        int cellIndex = 0;
        started = false;
        turnCount = 0;
        batch = newRenderer.batch;
        LevelInfo info = this.levelInfo;
        Array hMO0 = info.hMO0;
        int size = hMO0.size;
        boolean enabled = true;
        // Moving objects are present exactly when levelInfo.hMO0 has at least one entry.
        hasMovingObjects = size > 0;
        setupMovingObjects(hMO0, info.vMO0, info.hMT0, info.vMT0);
        LevelInfo limitInfo = this.levelInfo;
        firstMoveLimits = limitInfo.mMLO;
        secondMoveLimits = limitInfo.mMLT;
        moveLocked = false;
        this.swapping = false;
        swapCount = 0;
        swapIndex = 0;
        // Spawner keeps its counters in statics, so they are cleared here or counts from the
        // previous level would carry over.
        Spawner.spawned.clear();
        Spawner.spawnCount = 0;
        Spawner.waveCount = 0;
        Spawner.bonusCount = 0;
        Spawner.dropCount = 0;
        LevelInfo targetInfo = this.levelInfo;
        // The target count is chosen per game mode by indexing nBET with settings.modeIndex.
        Piece.targetCount = targetInfo.nBET[settings.modeIndex];
        Piece.targetInterval = targetInfo.iBET;
        // Must run before the marker lookup, which reads cells by row and column.
        loadLayout(layoutName);
        if (markersEnabled) {
            LevelInfo markerInfo = this.levelInfo;
            markerCooldown = markerInfo.sCD;
            loadMarkerPositions(markerInfo.s0);
            // The marker arrays are only built when loadMarkerPositions produced at least one
            // position.
            hasMarkers = markerPositions.size > 0;
            Objects.requireNonNull(renderer);
            if (hasMarkers) {
                WorldRenderer markerTarget = renderer;
                markerTarget.overlayScale = 1.1F;
                markerTarget.overlayHeight = 0.25875F;
                overlayHeight = 0.25875F;
                int markerCount = markerPositions.size;
                markerTarget.markerX = new float[markerCount];
                markerTarget.markerY = new float[markerCount];
                markerTarget.markerHidden = new boolean[markerCount];
                for (int index = 0; index < markerCount; index++) {
                    // Positions are floats, so 1e-05 is added before the int cast to keep a value
                    // such as 1.99999 from truncating to 1; y picks the row and x the column, so
                    // (2.0, 1.99999) gives row 2, column 2.
                    Cell cell = cells.get((int) (markerPositions.get(index).y + 1e-05F)).get((int) (markerPositions.get(index).x + 1e-05F));
                    WorldRenderer markerRenderer = renderer;
                    float[] markerX = markerRenderer.markerX;
                    Vector2 position = cell.position;
                    markerX[index] = position.x;
                    // The marker sits 0.129375 below the cell's position, and cell.markerIndex
                    // links the cell back to its marker slot.
                    markerRenderer.markerY[index] = position.y - 0.129375F;
                    cell.markerIndex = index;
                }
            }
        }
        // This runs after the marker block, so when both apply, the overlay height 0.35 replaces
        // the marker value 0.25875 on the renderer and here.
        if (this.levelInfo.TO) {
            overlayActive = true;
            Objects.requireNonNull(renderer);
            WorldRenderer overlayTarget = renderer;
            overlayTarget.overlayScale = 1.1F;
            overlayTarget.overlayHeight = 0.35F;
            overlayHeight = 0.35F;
            updateOverlay(false);
        } else {
            overlayActive = false;
            Objects.requireNonNull(renderer);
            Objects.requireNonNull(renderer);
            Objects.requireNonNull(renderer);
        }
        Maps.MapInfo mapInfo = assets.maps.currentMap;
        int[] tO = mapInfo.tO;
        int level = Session.current.level;
        // The map's tO array is indexed from zero, so level 1 reads tO[0]; this value drives the
        // goal branches below.
        this.goalType = tO[level - 1];
        if (slotOneEnabled) {
            // Each enabled slot applies the entry at the same position in the level's sIT row, so
            // slot 0 reads sIT[level - 1][0].
            applySlot(0, mapInfo.sIT[level - 1][0]);
        }
        if (slotTwoEnabled) {
            applySlot(1, assets.maps.currentMap.sIT[Session.current.level - 1][1]);
        }
        if (slotThreeEnabled) {
            applySlot(2, assets.maps.currentMap.sIT[Session.current.level - 1][2]);
        }
        // The spawn queue is emptied before initBoard so the new board starts with no queued
        // spawns.
        Spawner.queue.clear();
        initBoard();
        if (hasBonusTiles) {
            this.bonusTileValues = this.levelInfo.bTP[settings.modeIndex];
        }
        // Pieces are placed first, then cells, then the two are linked; later steps that change
        // pieces and cells by row and column rely on all three having run.
        BoardSetup.placePieces(pieces, cells, this, assets, random, playArea, false);
        BoardSetup.placeCells(pieces, cells, this, assets, random, playArea, false);
        BoardSetup.linkPieces(pieces, cells, this, assets, random, playArea, false);
        int goalType = this.goalType;
        // Type 0 means no goal: every goal flag is cleared and initGoal is skipped.
        if (goalType == 0) {
            hasGoal = false;
            pathGoal = false;
            collectGoal = false;
            leftGoal = false;
            rightGoal = false;
            sideGoal = false;
        } else {
            // The labelled block lets the type 9 branch leave with break goalSetup without
            // reaching the type 12 check; every non-zero type then falls through to hasGoal = true
            // and initGoal.
            goalSetup: {
                // Type 2 is a path goal: progress starts at step 1 with zero progress, and the
                // move count and crossing rule come from nTM and tMCC.
                if (goalType == 2) {
                    leftGoal = false;
                    rightGoal = false;
                    sideGoal = false;
                    collectGoal = false;
                    pathGoal = true;
                    pathComplete = false;
                    LevelInfo pathInfo = this.levelInfo;
                    pathMoveCount = pathInfo.nTM;
                    pathStep = 1;
                    pathProgress = 0;
                    pathCanCross = pathInfo.tMCC;
                    // Both lists are cleared before refilling, so a reused instance does not keep
                    // the previous level's path.
                    pathColumns.clear();
                    pathRows.clear();
                    Array tCX = this.levelInfo.tCX;
                    for (int index = 0; index < tCX.size; index++) {
                        ((Array) pathColumns).add(tCX.get(index));
                    }
                    Array tCY = this.levelInfo.tCY;
                    for (int index = 0; index < tCY.size; index++) {
                        ((Array) pathRows).add(tCY.get(index));
                    }
                    LevelInfo routeInfo = this.levelInfo;
                    pathRouteColumns = routeInfo.tRCX;
                    pathRouteRows = routeInfo.tRCY;
                    // The first path cell is the start, the rest are stops on the path
                    pieces.get(pathRows.get(0).intValue()).get(pathColumns.get(0).intValue()).pathStart = true;
                    // Index 0 was marked as the start, so only entries from index 1 are flagged
                    // onPath; pieces are indexed by row, then column.
                    for (int index = 1; index < pathColumns.size; index++) {
                        pieces.get(pathRows.get(index).intValue()).get(pathColumns.get(index).intValue()).onPath = true;
                    }
                    // Each route coordinate is looked up once; an out-of-range index or a null
                    // cell entry throws here, during setup, instead of later in play.
                    for (int index = 0; index < pathRouteColumns.length; index++) {
                        Objects.requireNonNull(cells.get(pathRouteRows[index]).get(pathRouteColumns[index]));
                    }
                    // One sprite per path cell is taken from spritePool, so pathSprites gains as
                    // many entries as pathColumns has.
                    for (int index = 0; index < pathColumns.size; index++) {
                        this.pathSprites.add(spritePool.obtain());
                    }
                    TextureRegion region = (Sprite) this.pathSprites.get(0);
                    Objects.requireNonNull(assets);
                    region.setRegion((TextureRegion) null);
                    // Every path sprite starts at rotation 0 before updatePathSprites sets its
                    // final look.
                    this.pathSprites.get(0).setRotation(0.0F);
                    int index = 1;
                    while (true) {
                        Array<Sprite> sprites = this.pathSprites;
                        if (index >= sprites.size) {
                            break;
                        }
                        TextureRegion spriteRegion = (Sprite) sprites.get(index);
                        Objects.requireNonNull(assets);
                        spriteRegion.setRegion((TextureRegion) null);
                        this.pathSprites.get(index).setRotation(0.0F);
                        index++;
                    }
                    updatePathSprites();
                } else if (goalType == 7) {
                    leftGoal = true;
                    rightGoal = false;
                    sideGoal = true;
                    pathGoal = false;
                    collectGoal = false;
                } else if (goalType == 8) {
                    leftGoal = false;
                    rightGoal = true;
                    sideGoal = true;
                    pathGoal = false;
                    collectGoal = false;
                } else {
                    if (goalType == 9) {
                        leftGoal = false;
                        rightGoal = false;
                        sideGoal = false;
                        pathGoal = false;
                        collectGoal = false;
                        // Both arrays are sized from tCCX, and rows are read from tCCY at the same
                        // index, so tCCY needs at least as many entries.
                        int length = this.levelInfo.tCCX.length;
                        this.goalCellColumns = new int[length];
                        goalCellRows = new int[length];
                        int index = 0;
                        while (true) {
                            int[] columns = this.goalCellColumns;
                            if (index >= columns.length) {
                                break goalSetup;
                            }
                            LevelInfo cellInfo = this.levelInfo;
                            columns[index] = cellInfo.tCCX[index];
                            goalCellRows[index] = cellInfo.tCCY[index];
                            index++;
                        }
                    }
                    // Type 12 is a collect goal: the step starts at 1, the target and limit come
                    // from nCM and cML, and prepareCollect runs before spawnCollectables.
                    if (goalType == 12) {
                        leftGoal = false;
                        rightGoal = false;
                        sideGoal = false;
                        pathGoal = false;
                        collectGoal = true;
                        collectStep = 1;
                        collectDone = false;
                        LevelInfo collectInfo = this.levelInfo;
                        collectTarget = collectInfo.nCM;
                        collectLimited = collectInfo.cML;
                        prepareCollect();
                        spawnCollectables();
                    } else {
                        // Any other non-zero type clears every goal flag but still reaches hasGoal
                        // = true and initGoal.
                        leftGoal = false;
                        rightGoal = false;
                        sideGoal = false;
                        pathGoal = false;
                        collectGoal = false;
                    }
                }
            }
            hasGoal = true;
            initGoal();
        }
        // Goal progress is reset for every level, whether or not it has a goal.
        goalReached = false;
        goalFailed = false;
        goalTimer = 0.0F;
        this.goalShown = false;
        if (this.hasWalls) {
            LevelInfo wallInfo = this.levelInfo;
            int[] wB1X = wallInfo.wB1X;
            wallStartColumns = wB1X;
            wallStartRows = wallInfo.wB1Y;
            int[] wB2X = wallInfo.wB2X;
            wallEndColumns = wB2X;
            wallEndRows = wallInfo.wB2Y;
            int length;
            // The saved arrays take the longer of the two wall coordinate arrays; for example, 3
            // start and 5 end entries give length 5.
            if (wB1X.length >= wB2X.length) {
                length = wB1X.length;
            } else {
                length = wB2X.length;
            }
            this.savedCellTypes = new int[length];
            this.savedMovable = new boolean[length];
            this.savedSwappable = new boolean[length];
            this.savedSolid = new boolean[length];
            this.savedMatchable = new boolean[length];
            wallsUp = true;
            // Only start cells are walled, so the loop runs wB1X.length times, and wB1Y must have
            // at least that many entries.
            loopCount = wB1X.length;
            this.loopIndex = 0;
            // Remember each wall cell's original state, then turn it into a wall
            while (true) {
                int current = this.loopIndex;
                if (current >= loopCount) {
                    break;
                }
                // Each cell's original type and flags are saved before being overwritten below;
                // saving after the overwrite would store wall values instead.
                this.savedCellTypes[current] = cells.get(wallStartRows[current]).get(wallStartColumns[this.loopIndex]).type;
                boolean[] movable = this.savedMovable;
                int movableIndex = this.loopIndex;
                movable[movableIndex] = pieces.get(wallStartRows[movableIndex]).get(wallStartColumns[this.loopIndex]).movable;
                boolean[] swappable = this.savedSwappable;
                int swappableIndex = this.loopIndex;
                swappable[swappableIndex] = pieces.get(wallStartRows[swappableIndex]).get(wallStartColumns[this.loopIndex]).swappable;
                boolean[] solid = this.savedSolid;
                int solidIndex = this.loopIndex;
                solid[solidIndex] = cells.get(wallStartRows[solidIndex]).get(wallStartColumns[this.loopIndex]).solid;
                boolean[] matchable = this.savedMatchable;
                int matchableIndex = this.loopIndex;
                matchable[matchableIndex] = pieces.get(wallStartRows[matchableIndex]).get(wallStartColumns[this.loopIndex]).matchable;
                cells.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).walled = true;
                pieces.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).blocked = true;
                // A walled cell gets type 109, becomes solid, and its piece is blocked, unmovable,
                // unswappable and unmatchable.
                cells.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).type = 109;
                pieces.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).movable = false;
                pieces.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).swappable = false;
                cells.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).solid = true;
                pieces.get(wallStartRows[this.loopIndex]).get(wallStartColumns[this.loopIndex]).matchable = false;
                this.loopIndex++;
            }
        }
        wallHit = false;
        wallBroken = false;
        initWallState();
        loadUpperPoints(this.levelInfo.uNB0);
        LevelInfo pointInfo = this.levelInfo;
        loadLowerPoints(pointInfo.lNB0, pointInfo.lNBT0);
        // These flags follow the list sizes after loading, so an empty upper or lower list turns
        // its feature off.
        hasUpperPoints = upperPoints.size > 0;
        hasLowerPoints = lowerPoints.size > 0;
        loadUpperRfPositions(this.levelInfo.uRFPX0);
        loadLowerRfPositions(this.levelInfo.lRFPX0);
        loadLowerTurnRfPositions(this.levelInfo.lTRFPX0);
        loadUpperEfPositions(this.levelInfo.uEFPX0);
        loadLowerEfPositions(this.levelInfo.lEFPX0);
        loadLowerTurnEfPositions(this.levelInfo.lTEFPX0);
        // Runs after all six rf and ef position loads, which it builds from.
        buildFlowPositions();
        // Checkpoints and bonus points are chosen per game mode through settings.modeIndex.
        loadCheckpoints(this.levelInfo.rCP0[settings.modeIndex]);
        hasCheckpoints = checkpoints.size > 0;
        loadBonusPoints(this.levelInfo.rBP0[settings.modeIndex]);
        int bonusPointCount = bonusPoints.size;
        scrollAmount = 0.0F;
        scrollLocked = false;
        scrollUp = false;
        scrollDown = false;
        scrollLeft = false;
        scrollRight = false;
        scrollDone = false;
        scrollSpeedX = 0.0F;
        scrollSpeedY = 0.0F;
        scrollTargetX = 0.0F;
        scrollTargetY = 0.0F;
        scrollQueued = false;
        matchedPieces.clear();
        fallingPieces.clear();
        chosenPieces.clear();
        actionDelay = 0.0F;
        actionCount = 0;
        actionPending = false;
        this.actionDone = false;
        inputLocked = false;
        inputLeft = false;
        inputRight = false;
        inputDown = false;
        clearInput();
        matching = false;
        comboActive = false;
        turnStarted = false;
        this.comboShown = false;
        chainActive = false;
        bonusActive = false;
        bonusCount = 0;
        bonusAvailable = true;
        LevelInfo limits = this.levelInfo;
        // The refill, move and wall-break limits all come from levelInfo, and each matching count
        // and active flag starts at zero or false with the feature allowed.
        refillLimit = limits.rTOL;
        refillActive = false;
        refillCount = 0;
        refillAllowed = true;
        moveLimit = limits.mTOL;
        movesAllowed = true;
        triggerPending = false;
        breakerActive = false;
        breakerAllowed = true;
        wallBreakLimit = limits.wBCTOL;
        wallBreakCount = 0;
        breakTimer = 0.0F;
        this.breaking = false;
        acceptingInput = true;
        canMove = true;
        dragX = 0.0F;
        dragY = 0.0F;
        dragTime = 0.0F;
        idleTimer = 0.0F;
        triggerTimer = 0.0F;
        dragging = false;
        dropping = false;
        triggerActive = false;
        this.hintShown = false;
        hintTimer = 0.0F;
        hintDelay = 0.0F;
        shakeTimer = 0.0F;
        shakeAmount = 0.0F;
        this.shaking = false;
        // Called after the Spawner statics were cleared and the board was placed; it receives only
        // the first rSP entry.
        Spawner.setup(limits.rSP[0], spawnX, spawnY, limits.mNR, limits.tER, limits.iRP, this, limits.TO, limits.mNRB, limits.mNMB, limits.mNBLB, limits.mNWBB);
        // Side effects are on exactly when tSEX1 is non-empty; the extra set is started only when
        // tSEX2 is non-empty too, and the tint starts at full white, fully opaque.
        if (this.levelInfo.tSEX1.length > 0) {
            WorldRenderer effectTarget = renderer;
            effectTarget.sideEffectsEnabled = true;
            effectTarget.sideEffectsVisible = true;
            effectTarget.initSideEffects();
            if (this.levelInfo.tSEX2.length > 0) {
                renderer.initExtraSideEffects();
            }
            WorldRenderer tintTarget = renderer;
            tintTarget.effectRed = 1.0F;
            tintTarget.effectGreen = 1.0F;
            tintTarget.effectBlue = 1.0F;
            tintTarget.effectAlpha = 1.0F;
            tintTarget.effectTinted = true;
            hasSideEffects = true;
        } else {
            renderer.sideEffectsEnabled = false;
            hasSideEffects = false;
        }
        pieceSelected = false;
        selectedPiece = null;
        swapStarted = false;
        swapReturning = false;
        swapFinished = false;
        swapFrame = 0;
        canSelect = true;
        selectable = true;
        selecting = false;
        released = false;
        this.tapped = false;
        tapCount = 0;
        firstTurn = true;
        moved = false;
        this.matched = false;
        this.cascaded = false;
        cascading = false;
        settling = false;
        // The board starts settled and idle, with no cascade, refill or settle in progress.
        settled = true;
        refilling = false;
        settleTimer = 0.0F;
        settleCount = 0;
        idle = true;
        idleCount = 0;
        hintUp = false;
        hintDown = false;
        hintLeft = false;
        hintRight = false;
        paused = false;
        pauseRequested = false;
        winPending = false;
        winShown = false;
        losePending = false;
        loseShown = false;
        starOne = false;
        starTwo = false;
        starThree = false;
        starsShown = false;
        tutorialShown = false;
        exitPending = false;
        restartPending = false;
        levelFinished = false;
        queuedPieces.clear();
        resetCamera();
        cameraShake = 0.0F;
        cameraMoving = false;
        // Camera and scroll limits reach one cell beyond the grid, clamped to the world
        float left = gridMinX - 1.0F;
        // Each bound lies one cell outside the grid, clamped to the world: minX = max(0, gridMinX
        // - 1), maxX = min(worldMaxX, gridMaxX + 1), minY = max(playArea height, gridMinY - 1),
        // maxY = min(settings.maxPosition.y, gridMaxY + 1). For gridMinX 2 and gridMaxX 9 with
        // worldMaxX 12, x runs from 1 to 10.
        CameraBounds.minX = 0.0F > left ? 0.0F : left;
        float worldRight = worldMaxX;
        float right = gridMaxX + 1.0F;
        CameraBounds.maxX = !(worldRight < right) ? right : worldRight;
        float height = playArea.bounds.height;
        float bottom = gridMinY - 1.0F;
        CameraBounds.minY = height > bottom ? height : bottom;
        float y = settings.maxPosition.y;
        float top = gridMaxY + 1.0F;
        CameraBounds.maxY = y < top ? y : top;
        // The scroll bounds use the same four formulas as the camera bounds, written with the
        // conditions flipped.
        ScrollBounds.minX = 0.0F > left ? 0.0F : left;
        float scrollRightLimit = worldMaxX;
        ScrollBounds.maxX = scrollRightLimit < right ? scrollRightLimit : right;
        ScrollBounds.minY = !(height > bottom) ? bottom : height;
        ScrollBounds.maxY = !(y < top) ? top : y;
        rotating = false;
        if (hasRotators) {
            // All four rotator arrays take their length from levelInfo.RCC, one entry per rotator,
            // and exist before initRotators runs.
            boolean[] zs = this.levelInfo.RCC;
            int length = zs.length;
            rotatorAngles = new float[length];
            rotatorClockwise = new boolean[zs.length];
            rotatorTargets = new float[length];
            rotatorSpeeds = new float[length];
            initRotators();
        }
        boolean switches = this.hasSwitches;
        if (switches) {
            LevelInfo switchInfo = this.levelInfo;
            // Only the first entry of sCX and sCY is used for switch coordinates.
            switchColumns = switchInfo.sCX[0];
            switchRows = switchInfo.sCY[0];
        }
        switchPressed = false;
        boolean extras;
        // The extras panel is active when the level has any conveyors, rotators, walls or
        // switches.
        if (!hasConveyors && !hasRotators && !this.hasWalls && !switches) {
            extras = false;
        } else {
            extras = true;
        }
        extrasActive = extras;
        WorldRenderer extrasTarget = renderer;
        extrasTarget.extrasActive = extras;
        extrasTarget.rotatorsShown = hasRotators;
        int eTL = this.levelInfo.eTL;
        extraLevel = eTL;
        extraLevelMax = eTL;
        extrasTarget.extraLevel = eTL;
        // eTL indexes WorldRenderer.extraHeights, so it must be in range; a height of 0.5 gives an
        // offset of 1.03125 - 0.25 = 0.78125.
        extrasTarget.extraOffset = 1.03125F - WorldRenderer.extraHeights[eTL] / 2.0F;
        // An extra level of 0 turns the panel off even when the level has conveyors, rotators,
        // walls or switches.
        if (eTL == 0) {
            extrasActive = false;
            extrasTarget.extrasActive = false;
        }
        extraChanged = false;
        extraTimer = 0.0F;
        extraCount = 0;
        extraIndex = 0;
        extraHeld = false;
        streakTwo = false;
        streakThree = false;
        streakFour = false;
        streakFive = false;
        streakSix = false;
        streakSeven = false;
        streakEight = false;
        streakNine = false;
        streakTen = false;
        streakEleven = false;
        streakTwelve = false;
        streakThirteen = false;
        scoreStep = 0;
        this.scoreIndex = 0;
        scoreChanged = false;
        boolean trackCells = this.trackCells;
        int trackedCount = trackedCells.size;
        // Both operands are plain booleans, so the non-short-circuit & gives the same result as
        // &&. cellIndex starts at 0 from the top of the method, so each tracked cell gets its list
        // position as trackIndex before it is registered.
        if (trackCells & (trackedCount <= 0 ? false : enabled)) {
            for (; cellIndex < trackedCount; cellIndex++) {
                trackedCells.get(cellIndex).trackIndex = cellIndex;
                cellTracker.register(trackedCells.get(cellIndex));
            }
        }
    }

    /**
     * Adds the frame time to triggerTimer and acts only once the total passes triggerDelay. If a
     * trigger is pending, it activates every entity, starts a turn and locks input for one action
     * delay. Otherwise it just clears triggerActive. The timer is not reset here; among the
     * methods shown, only setupLevel zeroes it.
     */
    protected void updateTrigger(float delta) {
        if ((triggerTimer += delta) > triggerDelay) {
            // Clearing triggerPending first makes the activation run once per pending trigger,
            // even though later calls still pass the timer check.
            if (triggerPending) {
                triggerPending = false;
                // The entity count is taken once, and the next index is read back from loopIndex
                // after each activate, so that field is the loop's real counter.
                loopCount = entities.size;
                int index = 0;
                while (true) {
                    loopIndex = index;
                    if (index >= loopCount) {
                        break;
                    }
                    entities.get(index).activate();
                    index = loopIndex + 1;
                }
                // The turn flags are set before startTurn runs, and input is locked and the action
                // delay started afterwards; selectable is set back to true.
                turnStarted = true;
                refreshNeeded = true;
                triggerActive = false;
                startTurn();
                actionPending = true;
                inputLocked = true;
                actionDelay = Piece.defaultActionDelay;
                selectable = true;
                return;
            }
            triggerActive = false;
        }
    }
}
