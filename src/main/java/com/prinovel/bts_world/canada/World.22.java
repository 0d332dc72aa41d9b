/*
 * Keeps the state of one level board and runs its per-frame steps: spawning pooled effects on
 * active cells, drawing creature sprites, forwarding swap-time hints, applying an extra limit and
 * resetting modes at frame end. Board cells sit in cellGrid, with rows on the outside and columns
 * inside. Creatures sit in activeCreatures, with their draw positions in the parallel posX and
 * posY arrays. Loop counters and the current item are held in fields rather than locals, so each
 * method leaves them set to their last values. Mode changes go through the LevelScene in game,
 * which endFrame and setLevelIndex write to directly.
 */
package com.prinovel.bts_world.canada;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Implements Pool.Poolable so instances can be handed out and returned through a libGDX Pool
 * instead of being created anew.
 */
final class World implements Pool.Poolable {
    Array<Array<ActorSpriteView>> tileGrid;
    Array<Array<ActorSpriteView>> backTileGrid;
    protected boolean attracting;
    protected boolean aiming;
    protected int frameCount;
    protected boolean drawFallback;
    protected boolean finished;
    /**
     * updateCount and updateIndex serve only as the cached size and counter of the cell loop in
     * update.
     */
    private int updateCount;
    private int updateIndex;
    ActorSpriteView currentCreature;
    protected boolean resetRequested;
    protected boolean isSpecialPhase;
    protected boolean finished4;
    /**
     * Scratch reference to the cell spawnSegment last looked up; it stays set after the call
     * whether or not that cell was active.
     */
    private Token currentCell3;
    protected PolygonSpriteBatch batch;
    protected LevelScene game;
    protected int activeIndex;
    protected boolean hasSpawned2;
    /**
     * Set by spawnSegment to the size of leftLamps just before the new effect is added.
     */
    private int offsetCount;
    protected boolean gravityOn;
    protected int rows2;
    protected boolean hasLoaded;
    protected boolean locked;
    protected boolean isSwapping;
    BaseEffect currentEffect;
    protected boolean exploded;
    protected boolean syncSceneLimits;
    protected boolean hasPendingSwap2;
    protected boolean autoMode;
    protected boolean isReady;
    protected int extraLimit;
    protected int lastLevelNumber;
    protected int extraCount2;
    /**
     * loopIndex4 and listSize are the counter and cached size of the creature loops in draw; after
     * a full pass both hold the list size.
     */
    int loopIndex4;
    protected boolean hasRefilled;
    int listSize;
    protected float angle2;
    /**
     * Plain data holder with only fields and no behaviour; the field names are kept as given.
     */
    static class LevelInfo {
        protected boolean BLBMO;
        protected boolean[] BLCMS4E;
        protected boolean[] IBMO;
        protected boolean MOO;
        protected boolean MTO;
        protected boolean[] RCC;
        protected boolean RMO;
        protected boolean[] SCMO;
        protected boolean TCTO;
        protected boolean TO;
        protected boolean WBCMO;
        protected boolean aEFL;
        protected boolean aEFR;
        protected float[] bLBP;
        protected int[] bSET1;
        protected int[] bSET2;
        protected int[] bSEX1;
        protected int[] bSEX2;
        protected int[] bSEY1;
        protected int[] bSEY2;
        protected short[] bT;
        protected float[][] bTP;
        protected int bTs;
        protected int[] bbT;
        protected Array<Integer> cCX;
        protected Array<Integer> cCY;
        protected boolean cML;
        protected boolean[][] cMN;
        protected Array<Integer> cST;
        protected int[] cT;
        protected int[][] eT;
        protected int eTL;
        protected int[] fT;
        protected boolean hIBT;
        protected Array<Vector2> hMO0;
        protected Array<Vector2> hMO180;
        protected Array<Vector2> hMO270;
        protected Array<Vector2> hMO90;
        protected Array<Vector2> hMT0;
        protected Array<Vector2> hMT180;
        protected Array<Vector2> hMT270;
        protected Array<Vector2> hMT90;
        protected int[] iBET;
        protected int[] iBMT;
        protected int[] iBT;
        protected float iRP;
        protected int[] iRT;
        protected int[] iTE;
        protected int[] lEFPX0;
        protected int[] lEFPX180;
        protected int[] lEFPX270;
        protected int[] lEFPX90;
        protected int lN;
        protected Array<Vector2> lNB0;
        protected Array<Vector2> lNB180;
        protected Array<Vector2> lNB270;
        protected Array<Vector2> lNB90;
        protected Array<Vector2> lNBT0;
        protected Array<Vector2> lNBT180;
        protected Array<Vector2> lNBT270;
        protected Array<Vector2> lNBT90;
        protected int[] lRFPX0;
        protected int[] lRFPX180;
        protected int[] lRFPX270;
        protected int[] lRFPX90;
        protected int[] lSET1;
        protected int[] lSET2;
        protected int[] lSEX1;
        protected int[] lSEX2;
        protected int[] lSEY1;
        protected int[] lSEY2;
        protected boolean lT;
        protected int[] lTEFPX0;
        protected int[] lTEFPX180;
        protected int[] lTEFPX270;
        protected int[] lTEFPX90;
        protected int[] lTRFPX0;
        protected int[] lTRFPX180;
        protected int[] lTRFPX270;
        protected int[] lTRFPX90;
        protected int mDET;
        protected int[] mEPO;
        protected int[] mEPT;
        protected int[] mMLO;
        protected int[] mMLT;
        protected int[] mMRO;
        protected int[] mMRT;
        protected int[][] mN;
        protected int mNBLB;
        protected int mNE;
        protected int mNFBPC;
        protected int mNMB;
        protected int mNO;
        protected int mNR;
        protected int mNRB;
        protected int mNS;
        protected int mNWBB;
        protected float[] mP;
        protected int[] mSPO;
        protected int[] mSPT;
        protected int[][] mT;
        protected int mTOL;
        protected int[] nBET;
        protected int nCM;
        protected int nEFL;
        protected int nEFR;
        protected int nTM;
        protected float[] oSUP;
        protected float[] pEF;
        protected int[] pR0;
        protected int[] pR1;
        protected int[] pR2;
        protected int[] pR3;
        protected int[] pR4;
        protected int[] pR5;
        protected int[] pR6;
        protected int[] pR7;
        protected int[] pR8;
        protected int[] pR9;
        protected float[] pSF;
        protected Vector2[][] rBP0;
        protected Vector2[][] rBP180;
        protected Vector2[][] rBP270;
        protected Vector2[][] rBP90;
        protected Vector2[][] rCP0;
        protected Vector2[][] rCP180;
        protected Vector2[][] rCP270;
        protected Vector2[][] rCP90;
        protected int[] rEX;
        protected int[] rEY;
        protected float[] rP;
        protected int[] rSET1;
        protected int[] rSET2;
        protected int[] rSEX1;
        protected int[] rSEX2;
        protected int[] rSEY1;
        protected int[] rSEY2;
        protected float[] rSP;
        protected int[] rSX;
        protected int[] rSY;
        protected int rTOL;
        protected Array<Vector2> s0;
        protected Array<Vector2> s180;
        protected Array<Vector2> s270;
        protected Array<Vector2> s90;
        protected boolean[] sBLCM;
        protected int[][] sBLCT;
        protected int[][] sBLCX;
        protected int[][] sBLCY;
        protected int[][] sBLMT;
        protected int[] sC;
        protected float sCD;
        protected boolean sCMO;
        protected int[][] sCX;
        protected int[][] sCY;
        protected int[] sIX;
        protected int[] sIY;
        protected int[] tCCX;
        protected int[] tCCY;
        protected int[] tCT;
        protected Array<Integer> tCX;
        protected Array<Integer> tCY;
        protected int tER;
        protected int[] tFX;
        protected int[] tFY;
        protected boolean tMCC;
        protected int[] tRCX;
        protected int[] tRCY;
        protected int[] tRFX;
        protected int[] tRFY;
        protected int[] tSET1;
        protected int[] tSET2;
        protected int[] tSEX1;
        protected int[] tSEX2;
        protected int[] tSEY1;
        protected int[] tSEY2;
        protected int[] uEFPX0;
        protected int[] uEFPX180;
        protected int[] uEFPX270;
        protected int[] uEFPX90;
        protected Array<Vector2> uNB0;
        protected Array<Vector2> uNB180;
        protected Array<Vector2> uNB270;
        protected Array<Vector2> uNB90;
        protected int[] uRFPX0;
        protected int[] uRFPX180;
        protected int[] uRFPX270;
        protected int[] uRFPX90;
        protected Array<Vector2> vMO0;
        protected Array<Vector2> vMO180;
        protected Array<Vector2> vMO270;
        protected Array<Vector2> vMO90;
        protected Array<Vector2> vMT0;
        protected Array<Vector2> vMT180;
        protected Array<Vector2> vMT270;
        protected Array<Vector2> vMT90;
        protected int[] wB1X;
        protected int[] wB1Y;
        protected int[] wB2X;
        protected int[] wB2Y;
        protected float[] wBBP;
        protected int wBCTOL;
    }
    /**
     * spawnSegment adds each new effect both here and to leftLamps, so the same instance sits in
     * both lists.
     */
    protected Array<BaseEffect> activeEffects;
    /**
     * New effects copy the phase of this list's first entry, so the order of the list matters.
     */
    protected Array<BaseEffect> leftLamps;
    /**
     * obtain hands back a freed BaseEffect when one is available and only calls newObject, a plain
     * constructor, when the pool is empty.
     */
    protected final Pool<BaseEffect> effectPool = new Pool<BaseEffect>() {
        @Override
        protected BaseEffect newObject() {
            return new BaseEffect();
        }
    };
    /**
     * Same reuse scheme as effectPool, for StationaryEffect instances.
     */
    protected final Pool<StationaryEffect> effectPool2 = new Pool<StationaryEffect>() {
        @Override
        protected StationaryEffect newObject() {
            return new StationaryEffect();
        }
    };
    /**
     * Same reuse scheme as effectPool, for SparkleParticle instances.
     */
    protected final Pool<SparkleParticle> markerPool2 = new Pool<SparkleParticle>() {
        @Override
        protected SparkleParticle newObject() {
            return new SparkleParticle();
        }
    };
    protected BtsWorldUiAssets assets;
    /**
     * Indexed as cellGrid.get(row).get(col), so the outer array holds rows and each inner array
     * holds the columns of one row.
     */
    protected Array<Array<Token>> cellGrid;
    protected boolean debug;
    protected Array<Token> cells;
    protected boolean alive2;
    protected Array<ActorSpriteView> activeCreatures;
    /**
     * posX and posY are indexed by position in activeCreatures, so both must be at least as long
     * as that list and kept in the same order.
     */
    protected float[] posX;
    protected float[] posY;
    protected boolean initialized;
    protected boolean canAct;
    protected LevelBuilder frame;

    /**
     * Spawns a stationary effect on the cell at column col and row row if that cell is active; an
     * inactive cell changes nothing but currentCell3. The effect is tagged with its cell and with
     * slot i.
     */
    protected void spawnSegment(short col, short row, short i) {
        this.currentCell3 = this.cellGrid.get(row).get(col);
        if (currentCell3.isActive()) {
            this.hasSpawned2 = true;
            // Effects come from effectPool, so a recycled instance can be handed back here and is
            // then placed at the cell's position through initStationary.
            this.currentEffect = this.effectPool.obtain();
            this.currentEffect.initStationary(this.currentCell3.position.x, this.currentCell3.position.y,
                    0f, this.assets, this);
            this.activeEffects.add(this.currentEffect);
            this.currentEffect.cell = this.currentCell3;
            this.currentEffect.slot = i;
            // a new effect takes over the phase of the first one already running
            if((this.offsetCount = leftLamps.size) != 0) {
                this.currentEffect.phase = this.leftLamps.get(0).phase;
            }
            this.leftLamps.add(this.currentEffect);
        }
    }

    /**
     * Draws the creatures in one of two modes. While attracting, it draws only creatures that are
     * collidable or fading out. Otherwise, if not aiming and drawFallback is set, it draws all of
     * them. When neither holds, nothing is drawn.
     */
    protected void draw() {
        if (this.attracting) {
            this.listSize = activeCreatures.size;
            this.loopIndex4 = 0;
            while (loopIndex4 < this.listSize) {
                this.currentCreature = this.activeCreatures.get(loopIndex4);
                if (currentCreature.collidable || currentCreature.fadingOut) {
                    // Particle-firing creatures draw their sprite's current region at 1 by 1 world
                    // units; the others draw their own region, using the shared static speedScale
                    // and angleScale as width and height.
                    if (this.currentCreature.firesParticles) {
                        this.batch.draw(this.currentCreature.sprite.getRegion(), this.posX[loopIndex4], this.posY[loopIndex4], 1.0f, 1.0f);
                    } else {
                        this.batch.draw(this.currentCreature.region, this.posX[loopIndex4], this.posY[loopIndex4], ActorSpriteView.speedScale, ActorSpriteView.angleScale);
                    }
                }
                ++this.loopIndex4;
            }
            // Returning here keeps the fallback pass below from drawing the same creatures a
            // second time in one call.
            return;
        }
        if (!this.aiming && this.drawFallback) {
            // Unlike the attracting pass, no collidable or fadingOut filter applies here, so every
            // creature in the list is drawn.
            for (this.listSize = activeCreatures.size, this.loopIndex4 = 0; loopIndex4 < this.listSize; ++this.loopIndex4) {
                this.currentCreature = this.activeCreatures.get(this.loopIndex4);
                if (this.currentCreature.firesParticles) {
                    this.batch.draw(this.currentCreature.sprite.getRegion(), this.posX[this.loopIndex4], this.posY[this.loopIndex4], 1.0f, 1.0f);
                } else {
                    this.batch.draw(this.currentCreature.region, this.posX[this.loopIndex4], this.posY[this.loopIndex4], ActorSpriteView.speedScale, ActorSpriteView.angleScale);
                }
            }
        }
    }

    /**
     * Marks the world initialized and not finished and restarts the frame counter at zero.
     */
    protected void clearState() {
        this.initialized = true;
        this.finished = false;
        this.frameCount = 0;
    }

    /**
     * Acts only while a swap is in progress with a pending swap. It asks frame to draw its points,
     * then, when gravityOn is set and cells is not empty, gives every cell its selection hint in
     * list order.
     */
    protected void update() {
        if (this.isSwapping && this.hasPendingSwap2) {
            this.frame.drawPoints();
            // The size is read once before the loop, so cells added during the loop are not
            // visited.
            if ((this.updateCount = cells.size) > 0 && this.gravityOn) {
                this.updateIndex = 0;
                while (updateIndex < this.updateCount) {
                    cells.get(updateIndex).drawSelectionHint();
                    ++this.updateIndex;
                }
            }
        }
    }

    /**
     * Records a new extra limit and the auto-mode flag, resets extraCount2 to zero and sets
     * exploded; the same value goes to both extraLimit and lastLevelNumber.
     */
    protected void setLevelIndex(boolean autoMode, int extraLimit) {
        this.exploded = true;
        this.autoMode = autoMode;
        this.lastLevelNumber = extraLimit;
        this.extraLimit = extraLimit;
        this.extraCount2 = 0;
        // When syncSceneLimits is set, the scene's current slot takes the limit as both its live
        // and initial value. For example, extraLimit 5 with currentSlot 2 writes 5 to
        // extraLimits[2] and initialExtraLimits[2], so both arrays need an index for that slot.
        if (syncSceneLimits) {
            game.extraLimits[game.currentSlot] = extraLimit;
            game.initialExtraLimits[game.currentSlot] = extraLimit;
        }
    }

    /**
     * When a reset is requested, this clears isReady, isSpecialPhase and finished4. It then makes
     * the scene apply its active or default mode, depending on game.mode.active, and flags the
     * scene for refresh either way.
     */
    protected void endFrame() {
        // resetRequested is not cleared here, so the reset runs again on every call while the flag
        // stays set.
        if (resetRequested) {
            this.isReady = false;
            this.isSpecialPhase = false;
            this.finished4 = false;
            if (game.mode.active) {
                game.applyActiveMode();
                game.needsRefresh = true;
            } else {
                game.applyDefaultMode();
                game.needsRefresh = true;
            }
        }
    }

    /**
     * Does nothing; onEnter and onExit below are empty as well, and since the class is final no
     * subclass can give them a body.
     */
    protected void onUpdate() {

    }

    protected void onEnter() {

    }

    protected void onExit() {

    }
}
