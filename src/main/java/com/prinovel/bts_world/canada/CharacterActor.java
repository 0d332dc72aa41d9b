/*
 * Runs one character through a scripted entrance, stop and exit, advancing all motion once per
 * frame in update(). The constructor works out screen-relative positions from World.viewWidth and
 * World.viewHeight. init() or startIdle() then fills every per-run field and claims a lead, second
 * or third slot on the LevelRenderer. update() moves the actor left toward targetX, and on arrival it
 * either bounces in place (stop mode) or steps down and talks. startStep() or startRun() sends it
 * off the left edge, after which releaseToPool() hands it back to its per-character pool. The
 * static layout fields are shared by every instance and rewritten by each constructor.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Pool;

import java.util.Random;

/**
 * Instances are recycled through six per-character pools on the scene. init() or startIdle() must
 * run before the first update() or draw call, because those dereference skeletonPose,
 * animController, stage and random, which only those two methods assign.
 */
final class CharacterActor implements Pool.Poolable {
    /**
     * These statics are rewritten by every constructor call, so they hold the values computed for
     * the most recently constructed actor's characterIndex, not the one reading them. With the
     * tables below, walkSpeedC equals walkSpeedA at every index, so runStepSpeed and laneOffset
     * come out 0. runStepAccel is (2.25 - 1.575) / 60 = 0.01125 for index 0 and 0 for index 4.
     */
    protected static float stepOffset;
    protected static float runStepSpeed;
    protected static float runStepAccel;
    protected static float laneOffset;
    private static float runEndX;
    private static float stopStartX;
    private static float restY;
    private static float stepEndY;
    private static float[] stepSoundStartX;
    private static float[] stepSoundStopX;
    private static float screenWidth;
    private static float screenHeight;
    protected static float heightOffset;
    protected static float extraOffset;
    protected static float stepPeriod;
    protected static float stepWindow;
    protected static float stepTrailRate;
    protected static float trailSlide;
    protected static float mainLaneY;
    protected static float sideLaneY;
    protected static float lockedLaneY;
    protected static float thirdLaneX;
    protected static float thirdSprintX;
    protected static float thirdLaneY;
    /**
     * The hop tables below have five entries, so only characterIndex 0–4 may read them.
     * startStep() and drawWithBubble() guard this with index < 5. stepStartX/Y give the far end of
     * the body-overlay oscillation that update() runs while runAheadActive.
     */
    protected static final float[] stepStartX = { 0.02F, -0.0625F, -0.02F, 0.05F, 0.0F };
    protected static final float[] stepStartY = { 0.0625F, 0.0375F, 0.09375F, 0.08F, 0.13125F };
    /**
     * These give the body overlay's offset from posX/posY and the drawn size of bodyRegion.
     * bubbleOffsetY is how far above the body the head region sits. All five are indexed by
     * characterIndex at the end of update() and in drawWithBubble().
     */
    protected static final float[] shadowOffsetX = { -1.16875F, -1.125F, -1.1125F, -1.3625F, -1.63125F };
    protected static final float[] shadowOffsetY = { 0.53F, 0.65F, 0.79375F, 0.8625F, 1.45625F };
    protected static final float[] bodyWidth = { 0.98125F, 1.0F, 1.0F, 1.0F, 1.3125F };
    protected static final float[] bodyHeight = { 0.5F, 0.50625F, 0.50625F, 0.51875F, 0.575F };
    protected static final float[] bubbleOffsetY = { 0.15F, 0.15F, 0.15F, 0.16875F, 0.225F };
    /**
     * These have six entries, one per characterIndex 0–5. walkSpeed/walkSpeedTarget start from
     * A/B. After the talking descent they switch to C/D, and the hop return in update() restores
     * A/B.
     */
    protected static final float[] walkSpeedA = { 1.575F, 1.575F, 1.575F, 1.575F, 1.575F, 1.575F };
    protected static final float[] walkSpeedB = { 1.5749999F, 1.5749999F, 1.89F, 1.89F, 2.25F, 2.25F };
    protected static final float[] walkSpeedC = { 1.575F, 1.575F, 1.575F, 1.575F, 1.575F, 1.575F };
    protected static final float[] walkSpeedD = { 2.25F, 2.25F, 2.25F, 2.25F, 2.25F, 2.25F };
    /**
     * These are exit x positions left of the screen origin: startStep() heads for stepTargetX and
     * startRun() for runStartX. drawIfPastRunStart() stops drawing once posX is no longer right of
     * runStartX.
     */
    private static final float[] stepTargetX = { -2.5F, -3.0F, -4.0F, -3.5F, -4.5F, -4.0F };
    private static final float[] runStartX = { -2.5F, -3.0F, -4.0F, -3.5F, -4.5F, -4.0F };
    /**
     * Indexed directly by characterIndex in the constructor; the sound slot chosen there follows a
     * different mapping.
     */
    protected static final float[] talkVolumes = { 0.665F, 0.82F, 0.35F, 0.665F, 0.88F, 0.665F };
    /**
     * When set, update() keeps checking the scene's rerouteRequested flag. It moves this actor
     * into a freed lead or second slot, releasing the third slot.
     */
    protected boolean pendingTake;
    protected boolean subStarted;
    protected boolean active;
    protected boolean bouncePhase;
    protected boolean stopMode;
    protected boolean settlePhase;
    /**
     * Column into mainSprintX/sideSprintX for stop-mode targets. laneIndex is passed to
     * World.setLevelIndex when a leader arrives.
     */
    protected int slotIndex;
    protected boolean finalPhase;
    protected int laneIndex;
    /**
     * Set by LevelRenderer.startTransition while this lead is being replaced; transitionType is the
     * creature type that takes over its lane, the spawn slot's extra value.
     */
    protected boolean transitioning, fading;
    protected int transitionType;
    /**
     * Vertical offset of the shadow anchor during the squash-and-bounce. Each phase snaps it to
     * -0.225, 0.15, -0.075 and finally 0.
     */
    private float bounceOffset;
    protected boolean arrived;
    protected float bounceScale;
    protected boolean waitForStop;
    /**
     * velocity, gravity and bounceDamping are re-derived at every phase change, so each phase
     * reaches its turning point in a fixed time. impactVelocity keeps the -8 landing speed the
     * later phases scale from.
     */
    private float impactVelocity;
    protected boolean finished;
    private float velocity;
    protected boolean launched;
    private float gravity;
    protected boolean hopFlipped;
    private float bounceDamping;
    /**
     * Velocity and offset of the body/head overlay oscillation between (0,0) and stepStartX/Y;
     * hopFlipped is true while heading outward.
     */
    protected float velX;
    protected float velY;
    protected float hopOffsetX;
    protected float hopOffsetY;
    /**
     * Overlay positions recomputed at the end of update() while running with runAheadActive.
     * drawWithBubble() reads them for bodyRegion (hitX/hitY) and headRegion (frameX/frameY).
     */
    protected float hitX;
    protected float hitY;
    protected com.esotericsoftware.spine.Skeleton skeletonPose;
    protected float frameX;
    protected com.esotericsoftware.spine.AnimationState animController;
    protected float frameY;
    private float savedAnimTime;
    protected PolygonRegion headRegion;
    com.badlogic.gdx.audio.Sound stepSound;
    protected PolygonRegion bodyRegion;
    protected PolygonRegion bubbleRegion;
    private boolean landSoundPlayed;
    /**
     * Shadow anchor used in stop mode. It follows posX (0.7 to the left) until arrived is set,
     * then stays put while the launch drop and bounce move anchorY.
     */
    protected float anchorX;
    private boolean stepSoundPlayed;
    protected float anchorY;
    private boolean runSoundPending;
    protected boolean sideFlag;
    protected boolean hasShadow;
    protected float shadowDrawX;
    float shakeX;
    LevelRenderer stage;
    float shakeY;
    protected float shadowDrawY;
    protected float drawX;
    protected boolean moving;
    protected float drawY;
    protected boolean paused;
    protected float drawWidth;
    protected boolean running;
    protected float drawHeight;
    protected boolean timerActive;
    /**
     * Seconds since the last reset. setTargetPos, startStep, startRun, startIdle and the talking
     * arrival zero it. The talking timeout and the resumeAt check read it.
     */
    protected float elapsedTime;
    protected boolean idleVariantActive;
    protected float resumeAt;
    protected boolean idleTwoActive;
    protected boolean resumePending;
    protected boolean idleThreeActive;
    protected float posX;
    /**
     * Idle-variant timer; it runs only while timerActive and may start negative (see setTimer).
     */
    protected float timer;
    protected float posY;
    private Random random;
    protected float walkSpeed;
    private float lastRandom;
    protected float walkSpeedTarget;
    protected boolean landedFlag;
    /**
     * Vertical bob added to posY when positioning the skeleton and body overlay. The moving and
     * run-off branches change it, and arrivals reset it to 0.
     */
    protected float trailOffset;
    protected boolean runAheadActive;
    protected float stepPhase;
    protected boolean runAhead;
    protected boolean talking;
    /**
     * Units per second added to posX. Every assignment shown is negative, so actors only ever
     * travel leftward, and targets are reached by crossing them from the right.
     */
    protected float moveSpeed;
    protected boolean hopping;
    protected float targetX;
    protected float hopTimer;
    protected float targetY;
    protected boolean hopReturning;
    protected boolean shaking;
    protected boolean toMainLane;
    protected float shakeMagnitude;
    protected boolean toSideLane;
    protected float shakeAngle;
    protected boolean toThirdLane;
    protected int shakeCount;
    protected boolean finishedLap;
    protected float phaseTimer;
    protected boolean animate;
    protected boolean squeezing;
    protected boolean leader;
    protected boolean squeezePhase;
    protected int characterIndex;
    Assets owner;
    /**
     * Once posX drops to or below this x while moving in, update() sets world.isRunning on every
     * such frame.
     */
    private float stopX;
    private float laneSpacing;
    protected float[] mainLaneX;
    protected float[] sideLaneX;
    protected float[] mainSprintX;
    protected float[] sideSprintX;
    protected float[] lockedLaneX;
    com.badlogic.gdx.audio.Sound talkSound;
    protected float talkVolume;

    /**
     * Layout is worked out in world units from the current view size. Example: with viewHeight 16,
     * laneSpacing = (16 - 0.7) / 15.3 = 1, so every lane y is 16 - 4.618755 = 11.381245.
     */
    protected CharacterActor(Assets assets, int characterIndex) {
        this.characterIndex = characterIndex;
        owner = assets;
        screenWidth = World.screenWidth;
        float height = World.screenHeight;
        screenHeight = height;
        float width = screenWidth;
        stopX = app.common.util.helpers.GameUtils.centerOffset(width, 9.0F, 2.0F, 9.0F);
        heightOffset = 3.906252F;
        extraOffset = 0.712503F;
        laneSpacing = (height - 0.7F) / 15.3F;
        float laneY = height - laneSpacing * 4.618755F;
        mainLaneY = laneY;
        sideLaneY = laneY;
        lockedLaneY = laneY;
        // walkSpeedD is 2.25 everywhere, so stepOffset is 0.3375 for any index. The spawn/exit
        // height laneY + 0.3375 sits that far above the lanes, and the talking descent and hop
        // return cover that gap.
        stepOffset = walkSpeedD[characterIndex] * 0.15F;
        runStepSpeed = (walkSpeedC[characterIndex] - walkSpeedA[characterIndex]) / 60.0F;
        runStepAccel = (walkSpeedD[characterIndex] - walkSpeedB[characterIndex]) / 60.0F;
        laneOffset = (walkSpeedC[characterIndex] - walkSpeedA[characterIndex]) / 2.0F;
        // Spawn and parking x positions lie past the right edge: thirdLaneX at width + 1.6,
        // runEndX (normal spawn) at width + 2.7, thirdSprintX at width + 3.2, and stopStartX
        // (stop-mode spawn) at width + 4.5.
        thirdLaneX = 1.6F + width;
        thirdSprintX = 3.2F + width;
        float raisedY = laneY + stepOffset;
        thirdLaneY = raisedY;
        runEndX = 2.7F + width;
        stopStartX = 4.5F + width;
        restY = raisedY;
        stepEndY = raisedY;
        // stepWindow is 90% of stepPeriod. update() raises trailOffset during the first 0.729
        // units of every 0.81 units travelled and lowers it during the rest.
        stepPeriod = 0.81000006F;
        stepWindow = 0.72900003F;
        stepTrailRate = walkSpeedB[characterIndex] * 0.0F / 0.27F;
        trailSlide = walkSpeedB[characterIndex] * 0.0F / 0.03000001F;
        // Entering actors restart the step sound once on crossing width + 1. Exiting actors stop
        // it once on crossing x = -1.
        float soundX = 1.0F + width;
        stepSoundStartX = new float[] { soundX, soundX, soundX, soundX, soundX, soundX };
        stepSoundStopX = new float[] { -1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F };
        // Lane x positions are screen fractions. For width 10, the main lane is at 3.2, the side
        // lane at 6.8 and the locked centre at 5.0. Stop-mode targets come from the sprint arrays
        // by column, e.g. column 4 gives 6.2 and 9.1.
        float mainX = 0.32F * width;
        mainLaneX = new float[] { mainX, mainX, mainX, mainX, mainX, mainX };
        float sideX = 0.68F * width;
        sideLaneX = new float[] { sideX, sideX, sideX, sideX, sideX, sideX };
        mainSprintX = new float[] { 0.55F * width, 0.57F * width, 0.565F * width, 0.565F * width, 0.62F * width, 0.55F * width };
        sideSprintX = new float[] { 0.88F * width, 0.89F * width, 0.89F * width, 0.89F * width, 0.91F * width, 0.88F * width };
        float centerX = width / 2.0F;
        lockedLaneX = new float[] { centerX, centerX, centerX, centerX, centerX, centerX };
        // The talkSounds slot is not the character index (0 uses slot 3, 4 uses slot 6), while the
        // volume is. An index outside 0–5 leaves talkSound unset.
        switch (characterIndex) {
            case 0 -> {
                talkSound = assets.bbSounds[3];
                talkVolume = talkVolumes[0];
            }
            case 1 -> {
                talkSound = assets.bbSounds[2];
                talkVolume = talkVolumes[1];
            }
            case 2 -> {
                talkSound = assets.bbSounds[4];
                talkVolume = talkVolumes[2];
            }
            case 3 -> {
                talkSound = assets.bbSounds[0];
                talkVolume = talkVolumes[3];
            }
            case 4 -> {
                talkSound = assets.bbSounds[6];
                talkVolume = talkVolumes[4];
            }
            case 5 -> {
                talkSound = assets.bbSounds[5];
                talkVolume = talkVolumes[5];
            }
        }
    }

    /**
     * Builds the base-region rectangle around posX/posY from per-character sizes. For index 0 the
     * 1.1625-wide box starts 0.58125 left of posX, so it is centred. An index outside 0–5 leaves
     * the previous rectangle. update() calls it every frame so the box tracks movement.
     */
    private void updateBounds() {
        switch (characterIndex) {
            case 0 -> {
                drawX = posX + -0.5812500F;
                drawY = posY + -0.1531250F;
                drawWidth = 1.16250000F;
                drawHeight = 0.30625F;
            }
            case 1 -> {
                drawX = posX + -0.6093750F;
                drawY = posY + -0.1593750F;
                drawWidth = 1.21875F;
                drawHeight = 0.31875F;
            }
            case 2 -> {
                drawX = posX + -0.7343750F;
                drawY = posY + -0.25187498F;
                drawWidth = 1.4687500F;
                drawHeight = 0.3875F;
            }
            case 3 -> {
                drawX = posX + -0.7531250F;
                drawY = posY + -0.2F;
                drawWidth = 1.50625F;
                drawHeight = 0.4F;
            }
            case 4 -> {
                drawX = posX + -1.0906250F;
                drawY = posY + -0.3696875F;
                drawWidth = 2.15625F;
                drawHeight = 0.56875F;
            }
            case 5 -> {
                drawX = posX + -0.8906250F;
                drawY = posY + -0.209375F;
                drawWidth = 1.59375F;
                drawHeight = 0.41875F;
            }
        }
    }

    /**
     * The base region is drawn before the skeleton, so the skeleton renders on top of it.
     */
    protected void drawSkeleton(PolygonSpriteBatch batch, com.esotericsoftware.spine.SkeletonRenderer skeletonRenderer) {
        batch.draw(bubbleRegion, drawX, drawY, drawWidth, drawHeight);
        skeletonRenderer.draw(batch, skeletonPose);
    }

    /**
     * The body and head overlays appear only while running with runAheadActive and a headRegion
     * set. init() and startIdle() clear headRegion, so the overlays stay hidden until it is
     * assigned again. The index guard keeps characterIndex 5 out of the five-entry size tables.
     */
    protected void drawWithBubble(PolygonSpriteBatch batch, com.esotericsoftware.spine.SkeletonRenderer skeletonRenderer) {
        batch.draw(bubbleRegion, drawX, drawY, drawWidth, drawHeight);
        if (running && runAheadActive && headRegion != null) {
            int i = characterIndex;
            if (i < 5) {
                batch.draw(bodyRegion, hitX, hitY, bodyWidth[i], bodyHeight[i]);
                batch.draw(headRegion, frameX, frameY, 0.84375F, 0.84375F);
            }
        }
        skeletonRenderer.draw(batch, skeletonPose);
    }

    /**
     * Used for exiting actors: once posX reaches runStartX or goes past it, nothing is drawn even
     * though update() may still run.
     */
    protected void drawIfPastRunStart(PolygonSpriteBatch batch, com.esotericsoftware.spine.SkeletonRenderer skeletonRenderer) {
        if (posX > runStartX[characterIndex]) {
            batch.draw(bubbleRegion, drawX, drawY, drawWidth, drawHeight);
            skeletonRenderer.draw(batch, skeletonPose);
        }
    }

    /**
     * Draws only while hasShadow is set; init() and startIdle() clear it.
     */
    protected void drawShadow(PolygonSpriteBatch batch) {
        if (hasShadow) batch.draw(bubbleRegion, shadowDrawX, shadowDrawY, 0.0F, 0.0F);
    }

    /**
     * Picks the shadow position from two independent states. While shaking, the jitter from
     * update() is added. While squeezing, the y becomes (anchorY + bounceOffset) * bounceScale.
     * For example, anchorY 11, bounceOffset -0.225 and scale 0.99 give 10.666.
     */
    protected void drawShadowOffset(PolygonSpriteBatch batch) {
        if (shaking) {
            if (squeezing) {
                float shadowX = anchorX + shakeX;
                float shadowY = anchorY + bounceOffset;
                batch.draw(bubbleRegion, shadowX, shakeY + shadowY * bounceScale, 0.0F, 0.0F * bounceScale);
            } else {
                batch.draw(bubbleRegion, anchorX + shakeX, anchorY + shakeY, 0.0F, 0.0F);
            }
        } else if (squeezing) {
            float shadowX = anchorX;
            float shadowY = anchorY + bounceOffset;
            batch.draw(bubbleRegion, shadowX, shadowY * bounceScale, 0.0F, 0.0F * bounceScale);
        } else {
            batch.draw(bubbleRegion, anchorX, anchorY, 0.0F, 0.0F);
        }
    }

    /**
     * The pool is chosen by characterIndex, so it must match the pool the actor was obtained from.
     * Any other index frees nothing. libGDX Pool.free calls reset() on Poolable objects.
     */
    protected void releaseToPool() {
        switch (characterIndex) {
            case 0 -> stage.creaturePool0.free(this);
            case 1 -> stage.creaturePool1.free(this);
            case 2 -> stage.creaturePool2.free(this);
            case 3 -> stage.creaturePool3.free(this);
            case 4 -> stage.creaturePool4.free(this);
            case 5 -> stage.creaturePool5.free(this);
        }
    }

    /**
     * Prepares a fresh walk-in from the right. Characters 0 and 1 share one skeleton/state pair
     * from Assets, as do 3 and 4. Two live actors of a paired index therefore drive the same
     * objects.
     */
    protected void init(LevelRenderer scene, boolean isLead, boolean isSprint, int col, int row, int soundIdx) {
        switch (characterIndex) {
            case 0 -> {
                skeletonPose = owner.rSkeleton;
                animController = owner.rController;
            }
            case 1 -> {
                skeletonPose = owner.rSkeleton;
                animController = owner.rController;
            }
            case 2 -> {
                skeletonPose = owner.aSkeleton;
                animController = owner.aController;
            }
            case 3 -> {
                skeletonPose = owner.bSkeleton;
                animController = owner.bController;
            }
            case 4 -> {
                skeletonPose = owner.bSkeleton;
                animController = owner.bController;
            }
            case 5 -> {
                skeletonPose = owner.sSkeleton;
                animController = owner.sController;
            }
        }
        stage = scene;
        AnimatedSprite spriteRef = scene.screen;
        random = scene.world.random;
        talking = false;
        hopReturning = false;
        hopping = false;
        finishedLap = false;
        toMainLane = false;
        toSideLane = false;
        toThirdLane = false;
        paused = false;
        running = false;
        // Clears the idle-variant timer before the run so a previous actor's timer cannot fire
        // during the walk-in.
        resetTimers();
        active = true;
        resumeAt = 0.0F;
        resumePending = false;
        pendingTake = false;
        leader = isLead;
        stopMode = isSprint;
        slotIndex = col;
        laneIndex = row;
        arrived = false;
        launched = false;
        waitForStop = false;
        finished = false;
        landedFlag = false;
        posY = restY;
        landSoundPlayed = false;
        stepSoundPlayed = false;
        runSoundPending = true;
        squeezing = false;
        squeezePhase = false;
        subStarted = false;
        bouncePhase = false;
        settlePhase = false;
        finalPhase = false;
        shaking = false;
        sideFlag = false;
        hasShadow = false;
        stepSound = owner.ftSounds[soundIdx];
        // Stop mode spawns further right and slower: with width 10 it starts at 14.5 moving 2 per
        // second. It reaches column 0's main target at 5.5 after 4.5 seconds. The shadow anchor is
        // set 0.7 left of posX before the first update.
        if (isSprint) {
            moveSpeed = -2.0F;
            posX = stopStartX;
            anchorX = posX - 0.0F + -0.7F;
            anchorY = posY + 0.0F;
        } else {
            moveSpeed = -2.7F;
            posX = runEndX;
        }
        walkSpeed = walkSpeedA[characterIndex];
        walkSpeedTarget = walkSpeedB[characterIndex];
        trailOffset = 0.0F;
        stepPhase = 0.0F;
        skeletonPose.setToSetupPose();
        skeletonPose.setScaleX(1f);
        animController.setTimeScale(1.0F);
        if (isSprint) {
            animController.setAnimation(0, "Run3", true);
        } else {
            animController.setAnimation(0, "Run", true);
        }
        // Slots are first come, first served on the scene. The first init claims the lead (main
        // lane), the second the side lane and the third the parking spot right of the screen. A
        // fourth actor claims nothing and gets no new target, so moving keeps its prior value. The
        // scene must clear these claim flags for later actors to claim again.
        LevelRenderer s = stage;
        if (!s.upperOccupied) {
            s.upperOccupied = true;
            s.upperCreature = this;
            toMainLane = true;
            // A locked stage sends both lead and second actors to the centre x; the third slot
            // ignores the lock.
            if (s.altLane) {
                setTargetPos(lockedLaneX[characterIndex] + laneOffset, lockedLaneY);
            } else if (isSprint) {
                setTargetPos(mainSprintX[col] + laneOffset, mainLaneY);
            } else {
                setTargetPos(mainLaneX[characterIndex] + laneOffset, mainLaneY);
            }
        } else if (!s.lowerOccupied) {
            s.lowerOccupied = true;
            s.lowerCreature = this;
            toSideLane = true;
            if (s.altLane) {
                setTargetPos(lockedLaneX[characterIndex] + laneOffset, lockedLaneY);
            } else if (isSprint) {
                setTargetPos(sideSprintX[col] + laneOffset, sideLaneY);
            } else {
                setTargetPos(sideLaneX[characterIndex] + laneOffset, sideLaneY);
            }
        } else if (!s.spawningDone) {
            s.spawningDone = true;
            s.nextCreature = this;
            toThirdLane = true;
            if (isSprint) {
                setTargetPos(thirdSprintX, thirdLaneY);
            } else {
                setTargetPos(thirdLaneX, thirdLaneY);
            }
        }
        // Overlay state is cleared each run; drawWithBubble() needs headRegion set again before
        // anything shows.
        runAheadActive = false;
        runAhead = false;
        headRegion = null;
        int index = characterIndex;
        // armRegions is read only for indexes 0–4, so characterIndex 5 keeps whatever bodyRegion
        // it had; baseRegions is read for every index.
        if (index < 5) {
            bodyRegion = owner.armRegions[index];
        }
        bubbleRegion = owner.sdRegions[index];
        updateBounds();
    }

    /**
     * Motion only runs leftward, so the moving branch of update() stops the actor the first frame
     * posX is at or below x. It then snaps posX to x; targetY is used later by the talking
     * descent.
     */
    protected void setTargetPos(float x, float y) {
        targetX = x;
        targetY = y;
        moving = true;
        elapsedTime = 0.0F;
        animate = true;
    }

    /**
     * Sends the actor off to stepTargetX and drops any lane flags so the arrival branches do not
     * fire again. For indexes 0–4 it starts the overlay oscillation, covering stepStartX/Y in 0.45
     * s. For index 0 that gives velY = 0.0625 / 0.45 ≈ 0.139 per second.
     */
    protected void startStep() {
        resetTimers();
        running = true;
        hopping = true;
        hopTimer = 0.0F;
        hopReturning = false;
        elapsedTime = 0.0F;
        animate = true;
        targetX = stepTargetX[characterIndex];
        targetY = stepEndY;
        moveSpeed = -2.7F;
        toMainLane = false;
        toSideLane = false;
        skeletonPose.setToSetupPose();
        animController.setAnimation(0, "Step", true);
        int index = characterIndex;
        if (index < 5) {
            hopOffsetX = 0.0F;
            hopOffsetY = 0.0F;
            velX = (stepStartX[index] - 0.0F) / 0.45F;
            velY = (stepStartY[index] - 0.0F) / 0.45F;
            hopFlipped = true;
        }
    }

    /**
     * Unlike startStep(), this keeps the timers, the lane flags and the overlay state. update()
     * calls it straight after a stop-mode arrival, so running takes over from moving on the next
     * frame.
     */
    protected void startRun() {
        running = true;
        hopping = true;
        hopTimer = 0.0F;
        hopReturning = false;
        elapsedTime = 0.0F;
        animate = true;
        targetX = runStartX[characterIndex];
        targetY = stepEndY;
        moveSpeed = -2.7F;
        skeletonPose.setToSetupPose();
        animController.setAnimation(0, "Run", true);
    }

    /**
     * Places the actor directly on a lane with animate and moving off, so it stands without
     * walking in. True puts it on the main lane and sets toMainLane; false puts it on the side
     * lane. A locked stage uses the centre for both. The step sound comes from the scene's
     * slotOrder at slotCursor.
     */
    protected void startIdle(LevelRenderer scene, boolean sideLane) {
        switch (characterIndex) {
            case 0 -> {
                skeletonPose = owner.rSkeleton;
                animController = owner.rController;
            }
            case 1 -> {
                skeletonPose = owner.rSkeleton;
                animController = owner.rController;
            }
            case 2 -> {
                skeletonPose = owner.aSkeleton;
                animController = owner.aController;
            }
            case 3 -> {
                skeletonPose = owner.bSkeleton;
                animController = owner.bController;
            }
            case 4 -> {
                skeletonPose = owner.bSkeleton;
                animController = owner.bController;
            }
            case 5 -> {
                skeletonPose = owner.sSkeleton;
                animController = owner.sController;
            }
        }
        stage = scene;
        random = scene.world.random;
        talking = false;
        hopReturning = false;
        hopping = false;
        finishedLap = false;
        toMainLane = false;
        toSideLane = false;
        toThirdLane = false;
        paused = false;
        running = false;
        animate = false;
        moving = false;
        sideFlag = false;
        hasShadow = false;
        resetTimers();
        active = true;
        resumeAt = 0.0F;
        elapsedTime = 0.0F;
        resumePending = false;
        pendingTake = false;
        leader = false;
        stopMode = false;
        arrived = false;
        launched = false;
        waitForStop = false;
        finished = false;
        landedFlag = false;
        landSoundPlayed = false;
        stepSoundPlayed = false;
        runSoundPending = false;
        squeezing = false;
        squeezePhase = false;
        subStarted = false;
        bouncePhase = false;
        settlePhase = false;
        finalPhase = false;
        shaking = false;
        LevelRenderer stageRef = stage;
        stepSound = owner.ftSounds[stageRef.spawnVariants[stageRef.spawnIndex]];
        moveSpeed = -2.7F;
        // Overwritten below by the lane position; kept so posX never holds a stale value if the
        // lane assignment changes.
        posX = runEndX;
        walkSpeed = walkSpeedA[characterIndex];
        walkSpeedTarget = walkSpeedB[characterIndex];
        trailOffset = 0.0F;
        stepPhase = 0.0F;
        skeletonPose.setToSetupPose();
        skeletonPose.setScaleX(1f);
        animController.setTimeScale(1.0F);
        animController.setAnimation(0, "Idle", false);
        toMainLane = sideLane;
        if (sideLane) {
            if (stage.altLane) {
                posX = lockedLaneX[characterIndex];
                posY = lockedLaneY;
            } else {
                posX = mainLaneX[characterIndex];
                posY = mainLaneY;
            }
        } else if (stage.altLane) {
            posX = lockedLaneX[characterIndex];
            posY = lockedLaneY;
        } else {
            posX = sideLaneX[characterIndex];
            posY = sideLaneY;
        }
        runAheadActive = false;
        runAhead = false;
        headRegion = null;
        int index = characterIndex;
        if (index < 5) {
            bodyRegion = owner.armRegions[index];
        }
        bubbleRegion = owner.sdRegions[index];
        updateBounds();
    }

    /**
     * Only update()'s stop-mode branch advances the wobble, so it has no effect on actors that are
     * not in stop mode.
     */
    protected void startWobble() {
        shaking = true;
        shakeCount = 6;
        shakeMagnitude = 0.05F;
    }

    /**
     * Stops the idle-variant timer; idleTwoActive and idleThreeActive are left as they were and
     * are rewritten when a variant next starts.
     */
    protected void resetTimers() {
        timerActive = false;
        idleVariantActive = false;
        timer = 0.0F;
    }

    /**
     * The timer counts up from seconds and the first variant check is at 5, so setTimer(-2) waits
     * 7 seconds.
     */
    protected void setTimer(float seconds) {
        timerActive = true;
        idleVariantActive = false;
        timer = seconds;
    }

    /**
     * The skeleton is positioned from posX/posY before this frame's movement, so it trails the
     * logical position by one frame. updateBounds() runs first for the same reason.
     */
    protected void update(float delta) {
        elapsedTime += delta;
        updateBounds();
        skeletonPose.setPosition(posX, posY + trailOffset);
        animController.update(delta);
        animController.apply(skeletonPose);
        skeletonPose.updateWorldTransform();
        if (stopMode) {
            // Until arrival the anchor follows the actor; after arrival only the drop and bounce
            // below move it.
            if (!arrived) {
                anchorX = posX - 0.0F + -0.7F;
                anchorY = posY + 0.0F;
            }
            // A new kick at a random angle is taken whenever the magnitude has decayed below 0.05.
            // Trace from startWobble() (magnitude 0.05, count 6): the first frame reuses the last
            // angle and decays to 0.02. Each of the next six frames re-kicks and decays. The frame
            // after the count hits 0 clears the offsets, so the jitter lasts seven frames.
            if (shaking) {
                if (shakeCount > 0) {
                    if (shakeMagnitude < 0.05F) {
                        shakeMagnitude = 0.05F;
                        shakeAngle = random.nextFloat() * 6.283185F;
                        shakeCount--;
                    }
                } else if (shakeMagnitude < 0.05F) {
                    shakeMagnitude = 0.0F;
                    shakeAngle = 0.0F;
                    shakeCount = 0;
                    shaking = false;
                }
                if (shaking) {
                    shakeX = shakeMagnitude * (float) Math.cos(shakeAngle);
                    shakeY = shakeMagnitude * (float) Math.sin(shakeAngle);
                    shakeMagnitude *= 0.4F;
                } else {
                    shakeX = 0.0F;
                    shakeY = 0.0F;
                }
            }
            // Falling into place, then a squash-and-bounce sequence in four phases.
            if (launched) {
                // The anchor falls at 8 units per second. Because mainLaneY equals sideLaneY after
                // construction, the same floor serves both lanes.
                anchorY += -8.0F * delta;
                if (anchorY <= mainLaneY) {
                    anchorY = mainLaneY;
                    launched = false;
                    squeezing = true;
                    squeezePhase = true;
                    subStarted = false;
                    bouncePhase = false;
                    settlePhase = false;
                    finalPhase = false;
                    bounceOffset = 0.0F;
                    bounceScale = 1.0F;
                    velocity = -8.0F;
                    impactVelocity = -8.0F;
                    // gravity = -64 / -0.45 ≈ 142.2. The -8 velocity reaches 0 after 8 / 142.2 ≈
                    // 0.056 s, having sunk 64 / (2 * 142.2) = 0.225, which is why the snap below
                    // uses -0.225.
                    gravity = -(-8.0F * -8.0F) / -0.45F;
                }
            } else if (squeezing) {
                if (squeezePhase) {
                    if (!subStarted) {
                        velocity += gravity * delta;
                        bounceOffset += delta * velocity;
                        if (velocity >= 0.0F) {
                            velocity = 0.0F;
                            bounceOffset = -0.225F;
                            subStarted = true;
                            phaseTimer = 0.0F;
                        }
                    } else {
                        phaseTimer += delta;
                        // At -0.2 per second over the 0.05 s hold, the scale shrinks from 1.0 to
                        // exactly the 0.99 floor.
                        bounceScale += -0.19999981F * delta;
                        if (bounceScale < 0.99F) bounceScale = 0.99F;
                        if (phaseTimer >= 0.05F) {
                            squeezePhase = false;
                            bouncePhase = true;
                            subStarted = false;
                            // The rebound starts at 4 with gravity -16 / 0.75 ≈ -21.3. It peaks
                            // after 0.1875 s, having risen 0.375 from -0.225 to 0.15.
                            // bounceDamping = 0.02 / 0.1875 carries the scale from 0.99 to 1.01
                            // over that rise.
                            velocity = impactVelocity * -0.5F;
                            gravity = -(velocity * velocity) / 0.75F;
                            bounceDamping = 0.01999998F / (-velocity / gravity);
                        }
                    }
                } else if (bouncePhase) {
                    if (!subStarted) {
                        velocity += gravity * delta;
                        bounceOffset += delta * velocity;
                        bounceScale += bounceDamping * delta;
                        if (bounceScale > 1.01F) bounceScale = 1.01F;
                        if (velocity <= 0.0F) {
                            velocity = 0.0F;
                            bounceOffset = 0.15F;
                            subStarted = true;
                            phaseTimer = 0.0F;
                        }
                    } else {
                        phaseTimer += delta;
                        if (phaseTimer >= 0.05F) {
                            bouncePhase = false;
                            settlePhase = true;
                            subStarted = false;
                            // Velocity -2.4 with gravity 5.76 / 0.45 = 12.8 stops after 0.1875 s,
                            // 0.225 lower, at -0.075. The damping of -0.08 per second brings the
                            // scale from 1.01 to 0.995.
                            velocity = impactVelocity * 0.3F;
                            gravity = -(velocity * velocity) / -0.45000002F;
                            bounceDamping = -0.014999986F / (-velocity / gravity);
                        }
                    }
                } else if (settlePhase) {
                    if (!subStarted) {
                        velocity += gravity * delta;
                        bounceOffset += delta * velocity;
                        bounceScale += bounceDamping * delta;
                        if (bounceScale < 0.995F) bounceScale = 0.995F;
                        if (velocity >= 0.0F) {
                            velocity = 0.0F;
                            bounceOffset = -0.075F;
                            subStarted = true;
                            phaseTimer = 0.0F;
                        }
                    } else {
                        phaseTimer += delta;
                        if (phaseTimer >= 0.05F) {
                            settlePhase = false;
                            finalPhase = true;
                            subStarted = false;
                            // Velocity 2 with gravity -4 / 0.15 ≈ -26.7 stops after 0.075 s,
                            // having risen 0.075 back to 0. The scale climbs from 0.995 to 1.0,
                            // and the end state fixes the shadow position.
                            velocity = impactVelocity * -0.25F;
                            gravity = -(velocity * velocity) / 0.15F;
                            bounceDamping = 0.004999995F / (-velocity / gravity);
                        }
                    }
                } else if (finalPhase) {
                    velocity += gravity * delta;
                    bounceOffset += delta * velocity;
                    bounceScale += bounceDamping * delta;
                    if (bounceScale > 1.0F) bounceScale = 1.0F;
                    if (velocity <= 0.0F) {
                        bounceOffset = 0.0F;
                        velocity = 0.0F;
                        bounceScale = 1.0F;
                        squeezing = false;
                        finalPhase = false;
                        shadowDrawX = anchorX + 0.0F;
                        shadowDrawY = anchorY + 0.0F;
                    }
                }
            }
        }
        // Holds the actor still until elapsedTime passes resumeAt. Anything that zeroes
        // elapsedTime in the meantime lengthens the hold.
        if (resumePending) {
            animate = false;
            if (elapsedTime > resumeAt) {
                animate = true;
                resumePending = false;
            }
        }
        // A parked third actor is promoted when the scene asks for a reroute, with the lead slot
        // checked before the second. It releases the third slot and clears the request, so only
        // one actor is moved per request.
        if (pendingTake) {
            LevelRenderer core = stage;
            if (core.awaitingNext) {
                if (!core.upperOccupied) {
                    pendingTake = false;
                    if (stopMode) {
                        setTargetPos(mainSprintX[slotIndex] + laneOffset, mainLaneY);
                    } else {
                        setTargetPos(mainLaneX[characterIndex] + laneOffset, mainLaneY);
                    }
                    paused = false;
                    toMainLane = true;
                    toThirdLane = false;
                    animController.setTimeScale(1.0F);
                    stage.nextCreature = null;
                    stage.spawningDone = false;
                    stage.upperOccupied = true;
                    stage.upperCreature = this;
                    stage.awaitingNext = false;
                    stepSound.loop(0.5F);
                } else if (!core.lowerOccupied) {
                    pendingTake = false;
                    if (stopMode) {
                        setTargetPos(sideSprintX[slotIndex] + laneOffset, sideLaneY);
                    } else {
                        setTargetPos(sideLaneX[characterIndex] + laneOffset, sideLaneY);
                    }
                    paused = false;
                    toSideLane = true;
                    toThirdLane = false;
                    animController.setTimeScale(1.0F);
                    stage.nextCreature = null;
                    stage.spawningDone = false;
                    stage.lowerOccupied = true;
                    stage.lowerCreature = this;
                    stage.awaitingNext = false;
                    stepSound.loop(0.5F);
                }
            }
        }
        if (animate) {
            if (moving) {
                if (!paused) {
                    // stepPhase is the distance from runEndX folded into one 0.81 step. For posX =
                    // runEndX - 1.0 it is 0.19, inside the rising window. Java's % keeps the
                    // dividend's sign, so a stop-mode actor still right of runEndX gets a negative
                    // phase and always takes the rising branch.
                    stepPhase = (runEndX - posX) % stepPeriod;
                    if (stepPhase < stepWindow) {
                        trailOffset += stepTrailRate * delta;
                    } else {
                        trailOffset -= trailSlide * delta;
                    }
                    posX += moveSpeed * delta;
                    if (posX <= stopX) stage.world.running = true;
                    // landSoundPlayed makes this restart fire once per run, on the first frame
                    // past width + 1.
                    if (posX <= stepSoundStartX[characterIndex] && !landSoundPlayed) {
                        landSoundPlayed = true;
                        stepSound.stop();
                        stepSound.loop(0.5F);
                    }
                    // Arrival: posX is clamped so an overshoot from a large delta never leaves the
                    // actor past its target.
                    if (posX <= targetX) {
                        posX = targetX;
                        if (toMainLane) {
                            if (stopMode) {
                                stepSound.stop();
                                moving = false;
                                arrived = true;
                                // Only the leader reports its arrival to the scene. With turns
                                // still pending the scene advances; otherwise the world grid is
                                // refreshed and the world's flags are set. setLevelIndex receives
                                // true for the main lane, and the side-lane branch below passes
                                // false.
                                if (leader) {
                                    stage.currentCreature = this;
                                    if (stage.pendingCount != 0) {
                                        stage.advanceStage();
                                    } else {
                                        World world = stage.world;
                                        world.debugMode = true;
                                        world.refreshBoard();
                                        stage.world.started = true;
                                    }
                                    finishedLap = true;
                                    stage.world.setLevelIndex(true, laneIndex);
                                }
                                // A stop-mode actor turns straight round into its exit run, while
                                // launched starts the shadow anchor's drop and bounce in the
                                // stop-mode block above.
                                startRun();
                                landedFlag = true;
                                trailOffset = 0.0F;
                                launched = true;
                            } else {
                                // A normal actor stops on the lane and enters the talking branch,
                                // with elapsedTime restarted for its 0.5 s timeout.
                                moving = false;
                                talking = true;
                                animController.setAnimation(0, "Step", true);
                                elapsedTime = 0.0F;
                                trailOffset = 0.0F;
                            }
                        } else if (toSideLane) {
                            if (stopMode) {
                                stepSound.stop();
                                moving = false;
                                arrived = true;
                                if (leader) {
                                    stage.currentCreature = this;
                                    if (stage.pendingCount != 0) {
                                        stage.advanceStage();
                                    } else {
                                        World world = stage.world;
                                        world.debugMode = true;
                                        world.refreshBoard();
                                        stage.world.started = true;
                                    }
                                    finishedLap = true;
                                    stage.world.setLevelIndex(false, laneIndex);
                                }
                                startRun();
                                landedFlag = true;
                                trailOffset = 0.0F;
                                launched = true;
                            } else {
                                moving = false;
                                talking = true;
                                animController.setAnimation(0, "Step", true);
                                elapsedTime = 0.0F;
                                trailOffset = 0.0F;
                            }
                        } else if (toThirdLane) {
                            // The third actor parks right of the screen with its sound stopped
                            // until a pendingTake reroute clears paused.
                            stepSound.stop();
                            paused = true;
                            trailOffset = 0.0F;
                            animController.setTimeScale(0.0F);
                        }
                    }
                }
            } else if (talking) {
                // The actor steps down from its raised spawn height at 1 unit per second; with
                // stepOffset 0.3375 that takes about 0.34 s. The speed and x adjustments are
                // applied per frame rather than scaled by delta. The snap afterwards removes them
                // by setting the lane x and the C/D speeds.
                if (posY > targetY) {
                    posY += -1.0F * delta;
                    walkSpeed += runStepSpeed;
                    walkSpeedTarget += runStepAccel;
                    posX -= runStepSpeed / 2.0F;
                    if (posY <= targetY) {
                        posY = targetY;
                        if (stage.altLane) {
                            posX = lockedLaneX[characterIndex];
                        } else if (toSideLane) {
                            posX = sideLaneX[characterIndex];
                        } else if (toMainLane) {
                            posX = mainLaneX[characterIndex];
                        }
                        walkSpeed = walkSpeedC[characterIndex];
                        walkSpeedTarget = walkSpeedD[characterIndex];
                    }
                }
                // After 0.5 s the talk ends and the actor idles. The leader then hands control to
                // the scene, runs the talk with its own volume, and arms the idle-variant timer 7
                // seconds out.
                if (elapsedTime > 0.5F) {
                    stepSound.stop();
                    talking = false;
                    animate = false;
                    animController.setAnimation(0, "Idle", true);
                    if (leader) {
                        stage.currentCreature = this;
                        if (stage.pendingCount != 0) {
                            stage.advanceStage();
                        } else {
                            World world = stage.world;
                            world.debugMode = true;
                            world.refreshBoard();
                            stage.world.started = true;
                        }
                        finishedLap = true;
                        setTimer(-2.0F);
                        stage.schedulePulse(1.0F);
                        animController.setAnimation(0, "talk", false);
                        animController.addAnimation(0, "Idle", true, 2.0F);
                        talkSound.stop();
                        talkSound.play(talkVolume);
                    }
                }
            } else if (running) {
                // Exits begin with a 0.5 s hold. Stop-mode actors skip the climb back to the
                // raised height because they never stepped down.
                if (hopping) {
                    hopTimer += delta;
                    if (hopTimer > 0.5F) {
                        hopping = false;
                        if (stopMode) {
                            hopReturning = false;
                        } else {
                            hopReturning = true;
                        }
                    }
                } else if (hopReturning) {
                    // Reverses the talking descent: y rises at 1 per second up to stepEndY, and
                    // the step sound restarts once on the way. At the top, runAhead decides
                    // whether the overlay run ("Run2") or the plain "Run" follows.
                    if (posY < targetY) {
                        if (!stepSoundPlayed) {
                            stepSoundPlayed = true;
                            stepSound.stop();
                            stepSound.loop(0.5F);
                        }
                        posY -= -1.0F * delta;
                        walkSpeed -= runStepSpeed;
                        walkSpeedTarget -= runStepAccel;
                        posX += runStepSpeed / 2.0F;
                        if (posY >= targetY) {
                            posY = targetY;
                            walkSpeed = walkSpeedA[characterIndex];
                            walkSpeedTarget = walkSpeedB[characterIndex];
                            hopReturning = false;
                            if (runAhead) {
                                runAhead = false;
                                runAheadActive = true;
                                animController.setAnimation(0, "Run2", true);
                            } else {
                                runAheadActive = false;
                                animController.setAnimation(0, "Run", true);
                            }
                        }
                    }
                } else {
                    // The run-off uses the same step bob as the walk-in. runSoundPending makes the
                    // sound stop only once, on crossing x = -1.
                    stepPhase = (runEndX - posX) % stepPeriod;
                    if (stepPhase < stepWindow) {
                        trailOffset += stepTrailRate * delta;
                    } else {
                        trailOffset -= trailSlide * delta;
                    }
                    posX += moveSpeed * delta;
                    if (posX <= stepSoundStopX[characterIndex] && runSoundPending) {
                        runSoundPending = false;
                        stepSound.stop();
                    }
                    // Finishing clamps to the target and sets finished. A normal actor always goes
                    // inactive. A stop-mode actor only stops animating and stays active unless
                    // waitForStop was set.
                    if (posX < targetX) {
                        posX = targetX;
                        finished = true;
                        if (stopMode) {
                            animate = false;
                            if (waitForStop) active = false;
                        } else {
                            active = false;
                        }
                    }
                }
            }
        }
        // Occasionally swaps the idle loop for "Idle2" or "Idle3".
        if (timerActive && stage.remainingCount > 0) {
            timer += delta;
            if (idleVariantActive) {
                if (idleTwoActive) {
                    if (timer >= 5.0F) {
                        timer = 0.0F;
                        idleVariantActive = false;
                        savedAnimTime = animController.getTracks().get(0).getTrackTime();
                        animController.setAnimation(0, "Idle", true);
                        animController.getTracks().get(0).setTrackTime(savedAnimTime);
                    }
                } else if (idleThreeActive && timer >= 3.0F) {
                    timer = 0.0F;
                    idleVariantActive = false;
                    animController.getTracks().get(0).setLoop(false);
                    animController.addAnimation(0, "Idle", true, 0.0F);
                }
            } else if (timer >= 5.0F) {
                timer = 0.0F;
                // Every 5 s one draw picks a variant: below 0.5 (50%) Idle2, below 0.7 (20%)
                // Idle3, otherwise (30%) nothing and the 5 s wait restarts. Idle2 is entered and
                // left at the saved track time so the loops stay in step.
                float lr = random.nextFloat();
                lastRandom = lr;
                if (lr < 0.5F) {
                    idleVariantActive = true;
                    idleTwoActive = true;
                    idleThreeActive = false;
                    savedAnimTime = animController.getTracks().get(0).getTrackTime();
                    animController.setAnimation(0, "Idle2", true);
                    animController.getTracks().get(0).setTrackTime(savedAnimTime);
                } else if (lr < 0.7F) {
                    idleVariantActive = true;
                    idleTwoActive = false;
                    idleThreeActive = true;
                    animController.getTracks().get(0).setLoop(false);
                    animController.addAnimation(0, "Idle3", true, 1.0F);
                }
            }
        }
        // The overlay offset ping-pongs between (0,0) and stepStartX/Y at the velocity set in
        // startStep(), flipping when y passes either end and clamping to that end. The body is
        // then placed from the shadowOffset tables, with the head 0.078125 to its right and
        // bubbleOffsetY above it.
        if (running && runAheadActive) {
            if (hopFlipped) {
                hopOffsetX += velX * delta;
                float curY = hopOffsetY + velY * delta;
                hopOffsetY = curY;
                if (curY >= stepStartY[characterIndex]) {
                    hopOffsetX = stepStartX[characterIndex];
                    hopOffsetY = stepStartY[characterIndex];
                    velX = -velX;
                    velY = -velY;
                    hopFlipped = false;
                }
            } else {
                hopOffsetX += velX * delta;
                float curY = hopOffsetY + velY * delta;
                hopOffsetY = curY;
                if (curY <= 0.0F) {
                    hopOffsetX = 0.0F;
                    hopOffsetY = 0.0F;
                    velX = -velX;
                    velY = -velY;
                    hopFlipped = true;
                }
            }
            hitX = posX + shadowOffsetX[characterIndex] + hopOffsetX;
            hitY = posY + trailOffset + shadowOffsetY[characterIndex] + hopOffsetY;
            frameX = hitX + 0.0781250F;
            frameY = hitY + bubbleOffsetY[characterIndex];
        }
    }

    /**
     * Only the position goes back to the spawn point; every other field is rebuilt by init() or
     * startIdle() before the actor runs again.
     */
    @Override
    public void reset() {
        posX = runEndX;
        posY = restY;
    }
}
