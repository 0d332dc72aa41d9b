/*
 * Resets and rebuilds per-level state for a tile-grid level, then drives a one-second fade timer.
 * setupLevel does most of the work. It clears queues and view lists, returns the sprites in stack2
 * to poolBaselines, parses a LevelInfo from levelPath, and copies per-level options from it and
 * from the level tables in assets.maps.levelData. When the level's fixedLayout entry is set, the
 * LevelBuilder in frame also rebuilds its Box2D world: two static bodies carrying five box
 * fixtures, plus a sensor body, followed by the terrain and the tile map. setupLevel clears paths,
 * actionQueue, stack2 and the view lists rather than creating them, so those fields must already
 * be non-null.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.LinkedList;

import shared.util.text.builders.Strings;

/**
 * Holds board, timing and phase state for one level. Because it implements Pool.Poolable,
 * instances can live in a libGDX Pool, which calls reset on them when they are freed.
 */
final class World implements Pool.Poolable {
    protected float fadeTimer;
    protected float elapsed;
    Array<Array<ActorSpriteView>> viewGrid;
    protected boolean redoMode;
    protected boolean active;
    protected boolean boosted;
    protected boolean hasTargetMode;
    protected float savedAngle;
    protected boolean enableComboPreview;
    protected boolean dirty;
    protected boolean hasActive;
    private int spriteIndex;
    protected boolean secondaryActive;
    private int spriteCount;
    protected boolean keyLocked;
    protected boolean hasLock;
    protected boolean blinking;
    protected boolean shakeEnabled;
    protected boolean hasCurtain;
    protected boolean hasCheer;
    protected boolean specialQueued;
    protected boolean resetRequested;
    protected boolean comboStep;
    protected boolean isSpecialPhase;
    protected boolean phaseFinished;
    private boolean firstFlag;
    private boolean secondFlag;
    private boolean thirdFlag;
    protected int phaseCounter;
    protected boolean hasEffectX;
    protected boolean hasEffectY;
    protected boolean hasPendingEvent;
    protected boolean bonusGiven;
    protected boolean busy;
    protected boolean ready;
    private boolean inputLocked;
    protected int specialCount;
    protected boolean hasPreview;
    /**
     * Copied from levelData.bMOAT for the current level; each entry is an index into
     * assets.maps.tileRegions, and the array is passed unchanged to loadMap.
     */
    private int[] activeTileRefreshRate;
    protected AnimatedSprite config;
    protected int comboLevel;
    protected boolean delayEnabled;
    protected boolean isRelay;
    protected PolygonSpriteBatch batch;
    protected boolean isFinalPhase;
    protected boolean hasExtraRow;
    protected int tileTypeCount;
    protected boolean unitRemoved;
    protected EffectHost camera;
    protected boolean hintShown;
    protected boolean tutorialShown;
    protected boolean introShown;
    protected boolean explodeAtLowerBound;
    protected int[] blockTypes;
    protected boolean winShown;
    protected boolean loseShown;
    Token selectedToken;
    protected boolean gravityOn;
    protected float particleEffect;
    protected boolean fixedLayout;
    protected int hitCount;
    protected boolean hasParticles;
    protected boolean needsRedraw;
    protected int missCount;
    protected boolean hasLoaded;
    protected boolean animationStarted;
    protected int waveIndex;
    protected int colCount;
    protected boolean roundFinished;
    Token swapToken;
    protected float particleSpeed;
    protected int rotationIndex;
    protected boolean hasPendingSwap;
    protected boolean hasSpeed;
    protected int rowCursor;
    protected boolean isSwapping;
    protected boolean exploded;
    protected boolean debugMode;
    protected boolean hidden;
    protected boolean stalled;
    protected boolean hasQueuedSwap;
    protected float cellWidth;
    protected boolean comboActive;
    protected float intervalTimer;
    protected float cellHeight;
    protected boolean hasNext;
    protected float halfCellWidth;
    protected LevelInfo levelInfo;
    protected boolean notifyOnMove;
    protected float pauseTimer;
    protected float halfCellHeight;
    protected int extraCount;
    protected boolean isFrozenBoard;
    protected int[] columnOrder;
    protected boolean edgesVisible;
    protected int score;
    protected boolean autoPlay;
    protected boolean[] rowCleared;
    protected boolean skipAnimation;
    protected boolean keepAlive;
    /**
     * Anonymous raw Pool that builds a new PooledItem whenever obtain finds no free instance.
     */
    protected final Pool<PooledItem> itemPool = new Pool() {
        @Override
        protected Object newObject() {
            return new PooledItem();
        }
    };
    /**
     * Receives every sprite held in stack2 at the start of setupLevel.
     */
    protected final Pool<Sprite> poolBaselines;
    protected BtsWorldUiAssets assets;
    protected Array<Array<ActorSpriteView>> waveCellsC;
    protected Array<Array<Token>> cellGrid;
    protected Array<Point> paths;
    protected Array<Point> movingObjects;
    protected LinkedList<ActorSpriteView> actionQueue;
    protected Array<ActorSpriteView> pendingViews;
    protected Array<ActorSpriteView> clearedViews;
    protected Array<Sprite> stack2;
    protected Array<ActorSpriteView> matchedViews;
    protected Array<ActorSpriteView> fallingViews;
    protected Array<ActorSpriteView> spawnedViews;
    protected Array<Token> pooledCells;
    protected Array<ActorSpriteView> activeCreatures;
    /**
     * The twenty coordN fields are read only in the fixed-layout branch, gathered into an array in
     * numeric order. Each group of four gives one box as half-width, half-height, centre x, centre
     * y: coord0..3 is the first box, coord4..7 the second, and so on up to coord16..19.
     */
    private float coord0;
    private float coord1;
    private float coord2;
    private float coord3;
    private float coord8;
    private float coord9;
    private float coord10;
    private float coord11;
    private float coord12;
    private float coord13;
    private float coord14;
    private float coord15;
    private float coord4;
    private float coord5;
    private float coord6;
    private float coord7;
    private float coord16;
    private float coord17;
    private float coord18;
    private float coord19;
    protected LevelBuilder frame;

    /**
     * Per-level setup. levelIndex is treated as 1-based, so level 1 reads entry 0 of bMO, bMOAT,
     * bMOAN and s4e. The three trailing booleans are stored unchanged in firstFlag, secondFlag and
     * thirdFlag.
     */
    protected void setupLevel(BtsWorldUiAssets uiAssets, String levelPath, AnimatedSprite cfg, int[] order, boolean first, boolean second, boolean third) {
        this.assets = uiAssets;
        this.config = cfg;
        this.camera = cfg.effectHost;
        paths.clear();
        movingObjects.clear();
        actionQueue.clear();
        unitRemoved = false;
        phaseCounter = 0;
        savedAngle = -12F;
        pauseTimer = 0F;
        isFrozenBoard = false;
        active = true;
        fadeTimer = 0F;
        edgesVisible = false;
        dirty = false;
        redoMode = false;
        busy = true;
        elapsed = 0F;
        boosted = false;
        exploded = false;
        stalled = false;
        specialQueued = false;
        resetRequested = false;
        isSpecialPhase = false;
        phaseFinished = false;
        comboLevel = 0;
        extraCount = 0;
        columnOrder = order;
        // score starts at the number of entries in order, e.g. an order of six columns gives a
        // score of 6.
        score = order.length;
        specialCount = 0;
        pendingViews.clear();
        clearedViews.clear();
        matchedViews.clear();
        fallingViews.clear();
        spawnedViews.clear();
        pooledCells.clear();
        // The count is taken before the loop and stack2 is cleared afterwards, so each sprite goes
        // back to poolBaselines once and is not freed again on the next setup.
        spriteCount = stack2.size;
        for (spriteIndex = 0; spriteIndex < spriteCount; ++spriteIndex) {
            poolBaselines.free(stack2.get(spriteIndex));
        }
        stack2.clear();
        intervalTimer = 0F;
        roundFinished = false;
        hasPendingSwap = false;
        needsRedraw = true;
        comboStep = true;
        isSwapping = false;
        hidden = false;
        hasQueuedSwap = false;
        boolean[] bMO = uiAssets.maps.levelData.bMO;
        int levelNumber = AppContext.config.levelIndex;
        int idx = levelNumber - 1;
        fixedLayout = bMO[idx];
        activeTileRefreshRate = assets.maps.levelData.bMOAT[idx];
        // LevelInfo is parsed before the fixedLayout branch because the code after the branch
        // reads eT, pEF, pSF and the option flags for every level.
        levelInfo = AppContext.json.fromJson(LevelInfo.class, ((com.badlogic.gdx.backends.android.h_2) Gdx.files).f(levelPath));
        if (fixedLayout) {
            // The previous physics world is reset before any new bodies are created in it.
            frame.resetWorld();
            float[] coords = {coord0, coord1, coord2, coord3, coord4, coord5, coord6, coord7, coord8, coord9,
                    coord10, coord11, coord12, coord13, coord14, coord15, coord16, coord17, coord18, coord19};
            LevelBuilder builder = frame;
            // Two static bodies share one definition: the first fixture goes on carFrame, the other four on frameObject
            BodyDef bd = new BodyDef();
            bd.type = BodyDef.BodyType.StaticBody;
            FixtureDef fixDef = new FixtureDef();
            PolygonShape shape = new PolygonShape();
            shape.setAsBox(coords[0], coords[1], new Vector2(coords[2], coords[3]), 0);
            fixDef.shape = shape;
            fixDef.density = 2f;
            fixDef.friction = .7f;
            fixDef.restitution = .6f;
            Filter filter = fixDef.filter;
            // In Box2D, fixtures that share the same negative group index never collide with each
            // other; only this first fixture, on carFrame, sets one.
            filter.groupIndex = -1;
            filter.categoryBits = 0x0001;
            filter.maskBits = 0x2AFF;

            FixtureDef fixDef2 = new FixtureDef();
            PolygonShape shape2 = new PolygonShape();
            shape2.setAsBox(coords[4], coords[5], new Vector2(coords[6], coords[7]), 0);
            fixDef2.shape = shape2;
            fixDef2.density = 2f;
            fixDef2.friction = .7f;
            fixDef2.restitution = .6f;
            filter = fixDef2.filter;
            filter.categoryBits = 0x0001;
            filter.maskBits = 0x2AFF;

            FixtureDef fixDef3 = new FixtureDef();
            PolygonShape shape3 = new PolygonShape();
            shape3.setAsBox(coords[8], coords[9], new Vector2(coords[10], coords[11]), 0);
            fixDef3.shape = shape3;
            fixDef3.density = 2f;
            fixDef3.friction = .7f;
            fixDef3.restitution = .6f;
            filter = fixDef3.filter;
            filter.categoryBits = 0x0001;
            filter.maskBits = 0x2AFF;

            FixtureDef fixDef4 = new FixtureDef();
            PolygonShape shape4 = new PolygonShape();
            shape4.setAsBox(coords[12], coords[13], new Vector2(coords[14], coords[15]), 0);
            fixDef4.shape = shape4;
            fixDef4.density = 2f;
            fixDef4.friction = .7f;
            fixDef4.restitution = .6f;
            filter = fixDef4.filter;
            filter.categoryBits = 0x0001;
            filter.maskBits = 0x2AFF;

            FixtureDef fixDef5 = new FixtureDef();
            PolygonShape shape5 = new PolygonShape();
            shape5.setAsBox(coords[16], coords[17], new Vector2(coords[18], coords[19]), 0);
            fixDef5.shape = shape5;
            fixDef5.density = 2f;
            // The fifth box uses higher friction (1) and lower restitution (0.1) than the other
            // four boxes.
            fixDef5.friction = 1.f;
            fixDef5.restitution = .1f;
            filter = fixDef5.filter;
            filter.categoryBits = 0x0001;
            filter.maskBits = 0x2AFF;

            builder.frameObject = builder.physicsWorld.createBody(bd);
            builder.carFrame = builder.physicsWorld.createBody(bd);
            builder.carFrame.createFixture(fixDef);
            builder.frameObject.createFixture(fixDef2);
            builder.frameObject.createFixture(fixDef3);
            builder.frameObject.createFixture(fixDef4);
            builder.frameObject.createFixture(fixDef5);
            // Each shape is disposed only after its fixture exists, because Box2D copies the shape
            // into the fixture on createFixture and the native shape is then no longer needed.
            shape.dispose();
            shape2.dispose();
            shape3.dispose();
            shape4.dispose();
            shape5.dispose();

            // Skip pooled entries that are still in use
            builder.posTracker = builder.pool.obtain();
            while (builder.posTracker.inUse)
                builder.posTracker = builder.pool.obtain();
            // Each of the three bodies gets its own pooled user-data object, initialised with a
            // different integer and this builder. carFrame gets 200000, frameObject 400000, and
            // the sensor body 100000.
            builder.posTracker.init(null, 200000, 0, 0, false, null, builder);
            builder.carFrame.setUserData(builder.posTracker);
            builder.spawnX = builder.pool.obtain();
            while (builder.spawnX.inUse)
                builder.spawnX = builder.pool.obtain();
            builder.spawnX.init(null, 400000, 0, 0, false, null, builder);
            builder.frameObject.setUserData(builder.spawnX);

            // The sensor box keeps the first box's half-width and centre x, has a half-height of
            // 0.1, and sits with its centre at coord3 + coord1 + 0.1. Example: coord1 = 0.5 and
            // coord3 = 2 put the first box's top at 2.5, and the sensor then spans 2.5 to 2.7, a
            // thin strip resting on that top edge.
            float x = coord0;
            float y = .1f;

            float carWidth = coord2;
            float carHeight = coord3 + coord1;

            float[] larr = {x, y, carWidth, carHeight + 0.1f};
            builder = frame;

            // Static sensor body
            BodyDef sensorBodyDef = new BodyDef();
            sensorBodyDef.type = BodyDef.BodyType.StaticBody;
            FixtureDef sensorFixDef = new FixtureDef();
            PolygonShape shapeD = new PolygonShape();
            shapeD.setAsBox(larr[0], larr[1], new Vector2(larr[2], larr[3]), 0);
            sensorFixDef.shape = shapeD;
            // A sensor fixture reports overlaps but produces no collision response.
            sensorFixDef.isSensor = true;
            filter = sensorFixDef.filter;
            filter.categoryBits = 0x0100;
            filter.maskBits = 0x01B8;
            builder.textures = builder.physicsWorld.createBody(sensorBodyDef);
            builder.textures.createFixture(sensorFixDef);
            builder.sensorData = builder.pool.obtain();
            while (builder.sensorData.inUse)
                builder.sensorData = builder.pool.obtain();
            builder.sensorData.init(null, 100000, 0, 0, false, null, builder);
            builder.textures.setUserData(builder.sensorData);
            shapeD.dispose();

            // applyDifficulty runs once all three bodies exist, and before the terrain is
            // initialised.
            frame.applyDifficulty();

            builder = frame;
            builder.initTerrain(assets.maps, assets, 0F, this);

            // Builds the path "maps/map<worldId>/zzz<levelNumber>.json", e.g. world 2, level 5
            // gives "maps/map2/zzz5.json".
            final String map = Strings.builder("maps/map")
                    .append(AppContext.config.worldId)
                    .append("/zzz")
                    .append(levelNumber)
                    .append(".json")
                    .toString();

            int[] activeTileAmount = assets.maps.levelData.bMOAN[idx];

            // tempSize is the sum of the bMOAN entries for this level, e.g. {3, 4} gives 7, and is
            // passed to loadMap along with the array itself.
            int tempSize = 0;
            for (int i = 0, n = activeTileAmount.length; i < n; ++i)
                tempSize += activeTileAmount[i];

            int activeTileSize = activeTileRefreshRate.length;
            // gridImages runs parallel to activeTileRefreshRate: entry i is
            // tileRegions[activeTileRefreshRate[i]], so {2, 5} yields tileRegions[2] then
            // tileRegions[5].
            TextureRegion[] gridImages = new TextureRegion[activeTileSize];
            for (int i = 0; i < activeTileSize; ++i)
                gridImages[i] = assets.maps.tileRegions[activeTileRefreshRate[i]];

            this.frame.loadMap(activeTileRefreshRate, map, activeTileAmount, tempSize, 0, gridImages, false);
        }
        animationStarted = false;
        hasParticles = false;
        hasSpeed = false;
        enableComboPreview = false;
        hasActive = false;
        secondaryActive = false;
        hasLock = false;
        blinking = false;
        shakeEnabled = false;
        keyLocked = false;
        hasCurtain = false;
        hasCheer = false;

        // Only the first row of eT, pEF and pSF is read; levelInfo must supply at least one row of
        // each, or these lines throw ArrayIndexOutOfBoundsException.
        tileTypeCount = levelInfo.eT[0].length;
        blockTypes = levelInfo.eT[0];
        particleEffect = levelInfo.pEF[0];
        // Only a positive value turns particles on; zero or a negative value leaves hasParticles
        // as false, as reset a few lines above. The same holds for particleSpeed and hasSpeed.
        if (particleEffect > 0f)
            hasParticles = true;
        particleSpeed = levelInfo.pSF[0];
        if (particleSpeed > 0f)
            hasSpeed = true;

        // ChainResolver.world is static, so after several setups it points at whichever World ran
        // setupLevel most recently.
        ChainResolver.world = this;
        cellWidth = Token.width;
        cellHeight = Token.height;
        // Cell sizes come from the static Token dimensions; the halves are cached, e.g. a width of
        // 64 gives a halfCellWidth of 32.
        halfCellWidth = cellWidth / 2f;
        halfCellHeight = cellHeight / 2f;
        debugMode = false;
        hasPendingEvent = false;
        colCount = 0;
        rotationIndex = 0;
        rowCursor = 0;
        activeCreatures.clear();
        hasNext = levelInfo.MOO;
        notifyOnMove = levelInfo.MTO;
        ready = levelInfo.BLBMO;
        hasLoaded = levelInfo.WBCMO;
        hasTargetMode = levelInfo.RMO;
        delayEnabled = levelInfo.SCMO[0];
        firstFlag = first;
        secondFlag = second;
        thirdFlag = third;
        isRelay = false;
        isFinalPhase = false;
        hasExtraRow = false;
        hasEffectX = false;
        hasEffectY = false;
        bonusGiven = false;
        hasPreview = false;
        explodeAtLowerBound = false;
        gravityOn = false;
        // New arrays are allocated on every setup instead of being cleared, so references to the
        // previous grids still point at the old contents.
        waveCellsC = new Array<>();
        cellGrid = new Array<>();
        // A positive s4e value is decremented before use, so both 0 and 1 map to region index 0,
        // and 3 maps to 2.
        int index = uiAssets.maps.levelData.s4e[AppContext.config.levelIndex - 1];
        if (index > 0)
            index--;
        uiAssets.applyPolygonRegions(this, index);
    }

    /**
     * Adds the frame delta to fadeTimer and acts only once the total exceeds 1. It then clears
     * edgesVisible, sets the timer back to 0, and takes exactly one action, checked in order:
     * skipAnimation, then keepAlive, then resetShake. Example: with deltas of 0.4, the third call
     * reaches 1.2, fires, and the extra 0.2 is discarded.
     */
    protected void updateFadeTimer(float fadeTime) {
        fadeTimer += fadeTime;
        if (skipAnimation) {
            if (fadeTimer > 1f) {
                edgesVisible = false;
                fadeTimer = 0f;
                // skipAnimation is checked first, so when both flags are set only command 2 is
                // issued.
                applyCommand(2);
            }
        } else if (keepAlive) {
            if (fadeTimer > 1f) {
                edgesVisible = false;
                fadeTimer = 0f;
                // Reached only when skipAnimation is false and keepAlive is true.
                applyCommand(3);
            }
        } else if (fadeTimer > 1f) {
            edgesVisible = false;
            fadeTimer = 0f;
            // With neither flag set, the shake state is reset instead of issuing a command.
            resetShake();
        }
    }
}
