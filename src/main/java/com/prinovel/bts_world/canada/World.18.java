/*
 * Tracks per-turn board state for a grid of units (grid) and the tokens beneath them (cellGrid),
 * indexed by row then column. collectReadyUnits scans every type-100 cell and gathers the
 * qualifying units into activeCreatures. initTileEffects copies the level's column, row and state
 * lists and decides whether that cell path forms a closed loop. trySpray, tryLaser and tryMissile
 * each count qualifying calls and, once their interval is reached, queue a pooled StationaryEffect
 * into pendingEffects. Counters and flags live in fields, so their values carry over from one call
 * to the next.
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Implements libGDX Pool.Poolable so instances can be kept in a Pool; even the loop indices are
 * fields, so nothing here is reentrant.
 */
final class World implements Pool.Poolable
{
    /**
     * Incremented at the start of every collectReadyUnits call before it is tested.
     */
    protected int turnCount;

    /**
     * Qualifying-call counter for trySpray, compared against sprayInterval.
     */
    protected int extraCount3;
    protected boolean flagFinished;
    protected boolean timerEnabled;
    protected int sprayInterval;

    /**
     * Qualifying-call counter for tryLaser, compared against laserInterval.
     */
    protected int laserTicks;
    protected boolean isLoaded;
    protected int laserInterval;

    /**
     * Qualifying-call counter for tryMissile; lastIndex serves as its interval.
     */
    protected int missileTicks;
    protected boolean alive;
    protected int lastIndex;

    // Collects the units on type-100 cells that are ready to act
    protected void collectReadyUnits()
    {
        // Since the increment comes before the test, any call with turnCount starting at 0 or more
        // sets isMirror, and nothing in this method clears it again.
        turnCount++;
        if (turnCount >= 1)
        {
            isMirror = true;
        }

        // Per-scan flags are reset before the grid is walked, with busy marked true for the scan.
        alternate = true;
        finished2 = false;
        moved = false;
        attracting = false;
        aiming = false;
        drawFallback = false;
        busy = true;

        // Reset together with activeCreatures and incremented together with it, so after a scan
        // levelNumber equals activeCreatures.size.
        levelNumber = 0;

        activeCreatures.clear();

        // The two branches differ in one condition: the mirror branch also rejects units whose
        // blocked flag is set.
        if (isMirror)
        {
            for (row = 0; row < rows2; row++)
            {
                for (col = 0; col < columns2; col++)
                {
                    // Only type-100 tokens are considered; the unit is read from grid at the same
                    // row and column.
                    if (cellGrid.get(row).get(col).type == 100)
                    {
                        currentCreature = grid.get(row).get(col);

                        Token token = cellGrid.get(row).get(col);
                        // A unit qualifies only when every listed flag holds, its stateCode is not
                        // 402 and it is not pending removal; each qualifying unit has alive
                        // cleared as it is added.
                        if (currentCreature.canSwap && currentCreature.stateCode != 402 && currentCreature.charged2 && currentCreature.linkedFlag && currentCreature.aimed && currentCreature.bound && !currentCreature.blocked && !currentCreature.pendingRemoval)
                        {
                            currentCreature.alive = false;
                            levelNumber++;
                            activeCreatures.add(currentCreature);
                        }
                    }
                }
            }
        }
        else
        {
            for (row = 0; row < rows2; row++)
            {
                for (col = 0; col < columns2; col++)
                {
                    if (cellGrid.get(row).get(col).type == 100)
                    {
                        currentCreature = grid.get(row).get(col);
                        if (currentCreature.canSwap && currentCreature.stateCode != 402 && currentCreature.charged2 && currentCreature.linkedFlag && currentCreature.aimed && currentCreature.bound && !currentCreature.pendingRemoval)
                        {
                            currentCreature.alive = false;
                            levelNumber++;
                            activeCreatures.add(currentCreature);
                        }
                    }
                }
            }
        }
    }

    //--------------------//

    int col;
    /**
     * Loop indices for collectReadyUnits; after a full scan they hold rows2 and columns2.
     */
    int row;

    ActorSpriteView currentCreature;

    protected boolean isMirror;
    protected boolean alternate;
    protected boolean attracting;

    protected boolean resetRequested;
    protected boolean aiming;
    protected boolean hasLoaded;

    protected boolean finished2;
    protected boolean finished4;

    protected boolean busy;
    protected boolean moved;

    protected boolean drawFallback;

    protected int levelNumber;
    protected boolean keepAlive;
    protected boolean skipAnimation;
    protected float speedMultiplier;
    protected float elapsed3;
    protected float duration;
    protected BoardInputHandler camera;
    protected LevelInfo levelInfo;

    protected float baseSpeed;
    protected boolean isDeferred;
    protected float fadeTimer;
    protected int actionType;

    private int vecIndex, vecCount;

    protected boolean isReady;
    protected int score;
    private int copyIndex;

    protected int columns2;
    protected int rows2;

    protected LevelScene game;
    private int count;

    protected CharacterActor animator;
    protected boolean isSpecialPhase;
    private int copyIndex2;
    private int copyLength;
    protected int[] savedValues;
    protected boolean isReady2;

    protected boolean pathClosed;

    protected boolean animating;
    /**
     * Supplies StationaryEffect objects to the try methods, creating a new one whenever the pool
     * is empty.
     */
    protected final Pool<StationaryEffect> effectPool2 = new Pool<StationaryEffect>()
    {
        @Override
        protected StationaryEffect newObject()
        {
            return new StationaryEffect();
        }
    };
    /**
     * Both grids are indexed [row][column] and must share the dimensions rows2 by columns2.
     */
    protected Array<Array<ActorSpriteView>> grid;
    protected Array<Array<Token>> cellGrid;
    protected Array<ActorSpriteView> hazardList;
    protected Array<ActorSpriteView> blockList;
    protected Array<Vector2> pixelPositions;
    protected Array<Vector2> endPoints;
    protected Array<StationaryEffect> pendingEffects;

    protected Array<Integer> columnIndices;
    protected Array<Integer> rowIndices;
    protected Array<Integer> stateIndices;

    protected Array<ActorSpriteView> activeCreatures;

    protected int levelScore;

    protected Debris game2;

    protected void applyReset()
    {
        // Does nothing unless resetRequested is set; otherwise it starts the special phase and
        // takes whichever character is active at that moment as the animator.
        if (resetRequested)
        {
            isSpecialPhase = true;
            finished4 = false;

            animator = game.activeCharacter;
        }
    }

    protected void initTileEffects()
    {
        columnIndices.clear();
        rowIndices.clear();
        stateIndices.clear();

        // The level's lists are copied element by element into the field arrays, which are cleared
        // first, so repeated calls do not accumulate entries.
        Array<Integer> tempCols = levelInfo.cCX;
        count = tempCols.size;

        for (copyIndex = 0; copyIndex < count; copyIndex++)
        {
            columnIndices.add(tempCols.get(copyIndex));
        }

        Array<Integer> tempRows = levelInfo.cCY;
        count = tempRows.size;

        for (copyIndex = 0; copyIndex < count; copyIndex++)
        {
            rowIndices.add(tempRows.get(copyIndex));
        }

        Array<Integer> tempItems = levelInfo.cST;
        count = tempItems.size;

        for (copyIndex = 0; copyIndex < count; copyIndex++)
        {
            stateIndices.add(tempItems.get(copyIndex));
        }

        // The path is closed when its first and last cells are neighbours
        Token first = cellGrid.get(rowIndices.get(0)).get(columnIndices.get(0));
        int firstR = first.gridRow;
        int firstS = first.gridIndex;

        // copyIndex still holds the size of the state list from the last loop, so the cell
        // compared with the first one sits at index cST.size - 1 of the row and column lists.
        Token secondToLast = cellGrid.get(rowIndices.get(copyIndex - 1)).get(columnIndices.get(copyIndex - 1));
        int lastR = secondToLast.gridRow;
        int lastS = secondToLast.gridIndex;

        // Needs more than three cells and an orthogonal neighbour; for example first at row 2,
        // index 5 and last at row 3, index 5 gives firstR + 1 == lastR with equal indices, so the
        // path is closed, while diagonal neighbours leave it open.
        if (rowIndices.size > 3)
        {
            if (firstR - 1 == lastR && firstS == lastS) pathClosed = true;
            else if (firstR + 1 == lastR && firstS == lastS) pathClosed = true;
            else if (firstR == lastR && firstS - 1 == lastS) pathClosed = true;
            else if (firstR == lastR && firstS + 1 == lastS) pathClosed = true;
            else pathClosed = false;
        }
        else pathClosed = false;
    }

    protected void trySpray(ActorSpriteView creature)
    {
        if (game.playState != 0 && game.activeCharacter != null)
        {
            // Counts only while the active character is in state 5 and flagFinished is set; with
            // sprayInterval 3, the third such call fires, then the counter resets and flagFinished
            // is cleared, so nothing fires again until it is set once more.
            if (game.activeCharacter.state == 5 && flagFinished)
            {
                extraCount3++;

                if (extraCount3 >= sprayInterval)
                {
                    extraCount3 = 0;
                    flagFinished = false;
                    timerEnabled = false;

                    // Units of tier 6 or above still use up the shot but receive no effect.
                    if (creature.tier < 6)
                    {
                        StationaryEffect arc = effectPool2.obtain();
                        // The last argument selects the effect kind: 0 here, 1 for tryLaser and 3
                        // for tryMissile.
                        arc.initStationary(creature.position.x, creature.position.y, 0f, this, creature, 0);
                        pendingEffects.add(arc);
                    }
                }
            }
        }
    }

    protected void applyStageParams()
    {
        // Cases 10 and 11 change only speedMultiplier and leave duration as it was; an unmatched
        // actionType changes neither value.
        switch (actionType)
        {
            case 1:
                speedMultiplier = 1f;
                duration = 0.1f;
                break;

            case 2:
                speedMultiplier = 1f;
                duration = 0.5f;
                break;

            case 3:
                speedMultiplier = 0f;
                duration = 0.1f;
                break;

            case 4:
                speedMultiplier = 0f;
                duration = 0.1f;
                break;

            case 5:
                speedMultiplier = 0f;
                duration = 0.1f;
                break;

            case 6:
                speedMultiplier = 0f;
                duration = 0.1f;
                break;

            case 7:
                speedMultiplier = 0.1f;
                duration = 0f;
                break;

            case 8:
                speedMultiplier = 0.1f;
                duration = 0f;
                break;

            case 9:
                duration = 0f;
                speedMultiplier = 1.25f;
                break;

            case 10:
                speedMultiplier = 1f;
                break;

            case 11:
                speedMultiplier = 2.5f;
                break;

            case 12:
                speedMultiplier = 1f;
                duration = 0.5f;
                break;

            default:
                break;
        }
    }

    protected void tryLaser(ActorSpriteView creature)
    {
        if (game.playState != 0 && game.activeCharacter != null)
        {
            // Same counting scheme as trySpray, armed by isLoaded and timed by laserInterval.
            if (game.activeCharacter.state == 5 && isLoaded)
            {
                laserTicks++;

                if (laserTicks >= laserInterval)
                {
                    laserTicks = 0;
                    isLoaded = false;
                    timerEnabled = false;

                    if (creature.tier < 6)
                    {
                        StationaryEffect laser = effectPool2.obtain();
                        laser.initStationary(creature.position.x, creature.position.y, 0f, this, creature, 1);
                        pendingEffects.add(laser);
                    }
                }
            }
        }
    }

    protected void tryMissile(ActorSpriteView creature)
    {
        if (game.playState != 0 && game.activeCharacter != null)
        {
            // Same counting scheme, armed by alive and timed by lastIndex; firing also clears
            // alive.
            if (game.activeCharacter.state == 5 && alive)
            {
                missileTicks++;

                if (missileTicks >= lastIndex)
                {
                    missileTicks = 0;
                    alive = false;
                    timerEnabled = false;

                    if (creature.tier < 6)
                    {
                        StationaryEffect missile = effectPool2.obtain();
                        missile.initStationary(creature.position.x, creature.position.y, 0f, this, creature, 3);
                        pendingEffects.add(missile);
                    }
                }
            }
        }
    }

    protected void copyValues(int[] source)
    {
        if (source != null)
        {
            // A fresh array is allocated on each call, so savedValues never aliases source; a null
            // source leaves the previous savedValues in place.
            savedValues = new int[source.length];

            copyLength = source.length;
            for (copyIndex2 = 0; copyIndex2 < copyLength; copyIndex2++)
            {
                savedValues[copyIndex2] = source[copyIndex2];
            }
        }
    }

    protected void beginFade(boolean pending, boolean loop)
    {
        // Restarts the fade timer from 0; note that the first parameter sets skipAnimation and the
        // second sets keepAlive.
        isDeferred = true;
        fadeTimer = 0f;
        keepAlive = loop;
        skipAnimation = pending;
    }

    protected void copyPoints(Array<Vector2> source, Array<Vector2> ends2)
    {
        // Each point is copied into a new Vector2, so later changes to the caller's vectors do not
        // reach pixelPositions or endPoints.
        pixelPositions.clear();
        vecCount = source.size;
        for (vecIndex = 0; vecIndex < vecCount; vecIndex++)
        {
            Vector2 v = source.get(vecIndex);
            pixelPositions.add(new Vector2(v.x, v.y));
        }

        endPoints.clear();
        vecCount = ends2.size;
        for (vecIndex = 0; vecIndex < vecCount; vecIndex++)
        {
            Vector2 v = ends2.get(vecIndex);
            endPoints.add(new Vector2(v.x, v.y));
        }
    }

}
