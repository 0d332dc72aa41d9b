/*
 * Runs one reusable on-screen effect in whichever mode its last init call chose: a character that
 * hops or drops beside a token, strikes it and leaves; a bazooka variant with muzzle flame, smoke
 * puffs and a pooled projectile; a spinning flash over a sprite; a thrown object that arcs onto a
 * token and shakes; an icon flying to a HUD slot; or a timed explosion scattering debris. Each
 * frame, update waits out startDelay, advances elapsed and steps that mode's phases. drawOverlay
 * or drawAttacker then draw from the fields update left behind. The effect is finished once
 * isAlive turns false.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import app.common.util.helpers.GameUtils;

import java.util.Random;

/**
 * All modes share one flat set of mutable fields, so a field's meaning depends on the active mode.
 * For example, distance is the straight-line path length in HUD flight but the ground height that
 * ends each hop for walking characters. When changing a field, check every mode that reads it.
 */
final class StationaryEffect {
    /**
     * Per-frame sizes for the throw animation, indexed by frames.getFrameIndex during a strike.
     * The sign of the width is applied at use to mirror the sprite, and the shift becomes offsetX,
     * positive when facing right. All three arrays must be as long as the number of frame indices
     * the throw animation can return.
     */
    protected static final float[] THROW_FRAME_WIDTHS = {1.078125f, 1.134375f, 1.134375f, 1.134375f, 1.44375f, 1.66875f, 1.66875f, 1.66875f, 1.5f, 1.2375f};
    protected static final float[] THROW_FRAME_HEIGHTS = {1.55625f, 1.378125f, 1.378125f, 1.378125f, 1.48125f, 1.29375f, 1.29375f, 1.29375f, 1.36875f, 1.40625f};
    protected static final float[] THROW_FRAME_SHIFTS = {0.50625f, 0.375f, 0.375f, 0.375f, 0.95625f, 1.190625f, 1.190625f, 1.190625f, 0.99375f, 0.73125f};
    /**
     * Body sizes for bazooka fire poses attackFrame 0..3. Index 3 is also held for as long as the
     * shot lasts past 0.7 s.
     */
    protected static final float[] FIRE_FRAME_WIDTHS = {1.471875f, 1.396875f, 1.321875f, 1.471875f};
    protected static final float[] FIRE_FRAME_HEIGHTS = {1.153125f, 1.565625f, 1.63125f, 1.275f};
    protected static final float[] FIRE_FRAME_SHIFTS = {0.9375f, 0.73125f, 0.646875f, 0.890625f};
    /**
     * Flame pivot offsets and rotations for flameFrame 0..4, added to location. Both offsetX and
     * rotation are negated for left-facing characters, so the flame mirrors with the body.
     */
    protected static final float[] FLAME_OFFSETS_X = {0.5625f, 0.3375f, 0.24375f, 0.24375f, 0.24375f};
    protected static final float[] FLAME_OFFSETS_Y = {0.834375f, 1.1625f, 1.228125f, 1.228125f, 1.228125f};
    protected static final float[] FLAME_ROTATIONS = {0.0f, 43.0f, 50.0f, 50.0f, 50.0f};
    /**
     * Six base smoke positions relative to the flame pivot, three below at y -0.475 and three
     * above at +0.475. Each SPREAD_ORDER row is a permutation of 0..5 that decides which puff slot
     * takes which base position, so the three small puffs land in different spots from shot to
     * shot.
     */
    protected static final float[] SMOKE_SPREAD_X = {0.30000058f, 0.9f, 1.4999994f, 1.4999994f, 0.9f, 0.30000058f};
    protected static final float[] SMOKE_SPREAD_Y = {-0.475f, -0.475f, -0.475f, 0.475f, 0.475f, 0.475f};
    protected static final short[][] SPREAD_ORDER = {{0, 2, 4, 1, 3, 5}, {1, 3, 5, 2, 4, 0}, {0, 2, 5, 1, 3, 4}, {0, 3, 5, 2, 4, 1}, {1, 2, 5, 0, 3, 4}, {0, 3, 4, 2, 5, 1}};
    /**
     * Drop animation sizes, indexed by dropFrame. All four entries are equal, so the dropper's box
     * does not change between drop frames.
     */
    protected static final float[] DROP_FRAME_WIDTHS = {1.6125f, 1.6125f, 1.6125f, 1.6125f};
    protected static final float[] DROP_FRAME_HEIGHTS = {2.540625f, 2.540625f, 2.540625f, 2.540625f};
    protected static final float[] DROP_FRAME_SHIFTS = {0.909375f, 0.909375f, 0.909375f, 0.909375f};
    protected float drawHeight;
    protected float pulseTime;
    protected float offsetX;
    protected float startWidth;
    protected float offsetY;
    protected float startHeight;
    protected float deltaX;
    protected float settleAlphaRate;
    protected float deltaY;
    /**
     * Ground y for hopping and dropping characters, where each hop or fall ends. In HUD flight it
     * is the total start-to-target length, against which remainingDistance is compared.
     */
    protected float distance;
    /**
     * Recomputed every flight update. When it falls to 60% of distance or less, the one-time
     * settle rates are derived from it.
     */
    protected float remainingDistance;
    protected boolean isExploding;
    protected float targetX;
    protected boolean firstPulseDone;
    protected float targetY;
    protected boolean secondPulseDone;
    protected float velocityX;
    protected boolean thirdPulseDone;
    protected float velocityY;
    protected boolean smokesActive;
    protected boolean lastPulseDone;
    protected float accelX;
    protected boolean smokesGrowing;
    protected boolean showsGlow;
    protected float accelY;
    protected int smokesLeft;
    protected boolean showsRegion;
    protected float growSpeed;
    /**
     * Counts up from 0 once a bazooka shot starts, but only while hitTimerOn is set. It times the
     * detach at 0.3 s and the retreat at 1.0 s.
     */
    protected float hitTime;
    /**
     * Instance field reused as the loop counter by spawnDebris, the smoke loops in update and the
     * smoke loop in drawAttacker. Each loop resets it to 0 first, so none of these loops may run
     * nested inside another.
     */
    int loopIndex;
    protected boolean hasHit;
    protected boolean hitTimerOn;
    /**
     * Scratch slot for the last effect taken from world.markerPool. It is initialised and added to
     * world.particles right away, and each later obtain overwrites it.
     */
    Effect pooledEffect;
    protected boolean isAttacker;
    protected boolean projectileSpawned;
    protected boolean isApproaching;
    private com.badlogic.gdx.audio.Sound stepSound;
    protected boolean isAttacking;
    private com.badlogic.gdx.audio.Sound landSound;
    protected boolean isLeaving;
    private com.badlogic.gdx.audio.Sound fallSound;
    protected boolean isCrouching;
    private com.badlogic.gdx.audio.Sound hitSound;
    protected boolean facingRight;
    private com.badlogic.gdx.audio.Sound fireSound;
    protected boolean attackStarted;
    /**
     * Horizontal gap to targetX measured at each landing. It decides whether the next hop is
     * resized to finish exactly on the target.
     */
    protected float impactDist;
    /**
     * Two right-side stand spots for the bazooka, screenWidth - 1.3 for slot 0 and screenWidth -
     * 2.0 otherwise. Each is then pushed 0.95625 further right to make targetX.
     */
    protected float nearSlotX;
    protected boolean isSnowman;
    protected float farSlotX;
    protected boolean isBazooka;
    /**
     * Added to the sprite's left corner when the projectile spawns. It is +0.25625 facing right
     * and -0.25625 facing left.
     */
    protected float muzzleOffsetX;
    protected boolean isPassive;
    protected boolean isFalling;
    protected boolean isDone;
    protected boolean isDropper;
    protected int dropFrame;
    protected boolean needsRefresh;
    protected PolygonRegion[] fireFrames;
    protected int kind;
    protected PolygonRegion[] flameFrames;
    protected int effectType;
    protected ActorSpriteView owner;
    protected PolygonRegion overlayRegion;
    protected boolean isFlash;
    protected Unit hitToken;
    protected PolygonRegion smokeRegion;
    protected boolean flashGrowing;
    protected Unit ownerToken;
    protected PolygonRegion smallSmokeRegion;
    protected boolean flashShrunk;
    /**
     * Time since the current phase began. Many transitions reset it to 0, so the thresholds in
     * update count from the last reset, not from the effect's start.
     */
    protected float elapsed;
    protected boolean flameStarted;
    protected boolean flashDone;
    /**
     * Accumulates frame time before the effect begins. update does nothing else until timer
     * reaches startDelay.
     */
    protected float timer;
    protected boolean secondFlameShown;
    protected boolean isThrown;
    protected float startDelay;
    protected boolean thirdFlameShown;
    protected boolean isRising;
    /**
     * Once isDone is set, the effect dies on the first update where elapsed exceeds this value.
     * The HUD flight uses 0.7, the flash 0.43, and the shake's end uses 0.
     */
    protected float lifetime;
    protected float overlaySpeed;
    protected boolean isReturning;
    protected boolean isAlive;
    protected float alpha;
    protected boolean isShaking;
    /**
     * Token tip point, the token position plus Token.tipOffsetX/Y, captured at init. The
     * explosion's 3x3 debris grid is centred on posX/posY.
     */
    protected float posX;
    protected float alphaRate;
    protected boolean isSpinning;
    protected float posY;
    protected float flameRotation;
    protected boolean goesLeft;
    protected float sizeW;
    protected int shakeCount;
    protected float sizeH;
    protected float jitterRadius;
    protected Assets assets;
    /**
     * Draw origin of the secondary quad: the flash or HUD glow, or the bazooka flame. It is
     * rebuilt from location and pivotX/pivotY whenever either changes.
     */
    protected float drawX;
    protected float jitterAngle;
    protected World world;
    protected float drawY;
    protected float jitterX;
    protected LevelRenderer game;
    protected float pivotX;
    protected float jitterY;
    protected Random random;
    protected float pivotY;
    protected Unit anchor;
    protected AnimationFrames frames;
    protected int flameFrame;
    protected boolean isFlyingToHud;
    protected int attackFrame;
    protected boolean showsFlame;
    protected boolean hudGrowing;
    protected PolygonRegion region;
    protected boolean smokesCreated;
    protected boolean hudFlying;
    protected float rotation;
    protected int smokeCount;
    protected boolean hudPulsing;
    protected boolean hasBegun;
    protected int extraSmokes;
    protected boolean hudReached;
    protected boolean isVisible;
    protected int smallSmokes;
    protected boolean needsSettle;
    protected float drawWidth;
    protected boolean pulseGrowing;
    /**
     * Per-puff state for one bazooka shot. The six slots bound smokeCount, which is at most 3 + 3.
     */
    protected float[] smokeOffsetsX = new float[6];
    protected float[] smokeOffsetsY = new float[6];
    protected float[] smokeLifetimes = new float[6];
    protected boolean[] smokeActive = new boolean[6];
    protected float[] smokeMaxSizes = new float[6];
    protected float[] smokeWidths = new float[6];
    protected float[] smokeHeights = new float[6];
    protected float[] smokeGrowth = new float[6];
    protected float[] smokeAlphas = new float[6];
    protected float[] smokeAlphaRates = new float[6];
    protected boolean[] smokeIsSmall = new boolean[6];
    /**
     * Delay after the bazooka enters its attack phase, measured from the last elapsed reset,
     * before the shot sequence starts.
     */
    protected float triggerTime = 0.3f;
    protected float[] spareTimes = new float[5];
    protected boolean[] spareFlags = new boolean[5];
    /**
     * Bottom-left corner handed to the batch for the main quad. For characters it is location.x +
     * offsetX at location.y; for centred effects it is location minus offsetX/offsetY.
     */
    protected Vector2 position = new Vector2();
    /**
     * Logical anchor that the physics moves. position is rebuilt from it after every change, so
     * edits here need a matching position.set.
     */
    protected Vector2 location = new Vector2();
    /**
     * Written only for the dropper: once at init and on every drop-animation update before the
     * fall.
     */
    protected Rectangle bounds = new Rectangle();

    /**
     * The constructor leaves everything at defaults, so an instance is unusable until an init
     * method runs. Each init assigns false to the flags of the other modes, so one instance can be
     * re-initialised into any mode whatever its previous one.
     */
    protected StationaryEffect() {
    }

    /**
     * Spawns six pooled effects at (x, y): two fragments with third argument 2, two with 3, then
     * two chips whose direction comes from FragmentTables. world.colCount advances modulo 3 before
     * each fragment and world.spawnCycle modulo 5 before each chip, so successive calls rotate
     * through those values across all effects in the world; a colCount of 2 wraps to 0.
     */
    protected void spawnDebris(float x, float y) {
        this.loopIndex = 0;
        while (this.loopIndex < 2) {
            World world = this.world;
            world.colCount = ++world.colCount % 3;
            this.pooledEffect = world.markerPool.obtain();
            // obtain is repeated until the pool hands back an effect whose inUse is false. Only
            // such an effect is initialised and added to world.particles.
            while (this.pooledEffect.alive) {
                this.pooledEffect = this.world.markerPool.obtain();
            }
            // loopIndex (0 or 1) is passed as the fragment's index within its pair, together with
            // the colCount value after the increment.
            this.pooledEffect.initBoardEffect(x, y, 2, null, 0.0f, this.assets, this.loopIndex, this.world.colCount, this.world);
            this.pooledEffect.setFrame(this.kind);
            this.world.particles.add(this.pooledEffect);
            this.loopIndex++;
        }
        this.loopIndex = 0;
        while (this.loopIndex < 2) {
            World world = this.world;
            world.colCount = ++world.colCount % 3;
            this.pooledEffect = world.markerPool.obtain();
            while (this.pooledEffect.alive) {
                this.pooledEffect = this.world.markerPool.obtain();
            }
            this.pooledEffect.initBoardEffect(x, y, 3, null, 0.0f, this.assets, this.loopIndex, this.world.colCount, this.world);
            this.pooledEffect.setFrame(this.kind);
            this.world.particles.add(this.pooledEffect);
            this.loopIndex++;
        }
        this.loopIndex = 0;
        while (this.loopIndex < 2) {
            World world = this.world;
            world.spawnCycle = ++world.spawnCycle % 5;
            this.pooledEffect = world.markerPool.obtain();
            while (this.pooledEffect.alive) {
                this.pooledEffect = this.world.markerPool.obtain();
            }
            // The chip direction is read at row spawnCycle (0..4) and column loopIndex (0..1) of
            // debrisDirX and debrisDirY. Both tables therefore need at least 5 rows of 2 entries.
            int cycle = this.world.spawnCycle;
            this.pooledEffect.initBurst(x, y, this.kind, 0.0f, this.world, BaseEffect.debrisVelocitiesX[cycle][this.loopIndex], BaseEffect.debrisVelocitiesY[cycle][this.loopIndex]);
            this.world.particles.add(this.pooledEffect);
            this.loopIndex++;
        }
    }

    /**
     * Draws the non-character modes. Exactly one branch runs, in the same priority order that
     * update checks: flash, thrown, HUD flight, exploding. Each tinted draw sets the batch colour
     * to the current alpha and then restores opaque white, because the batch colour stays in force
     * for every later draw.
     */
    protected void drawOverlay(PolygonSpriteBatch polygonSpriteBatch) {
        if (this.isFlash) {
            if (this.isVisible) {
                polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, this.alpha);
                // The glow is drawn with its origin at its centre (sizeW/2, sizeH/2), so rotation
                // spins it in place around the point update derived from location and
                // pivotX/pivotY.
                polygonSpriteBatch.draw(this.region.getRegion(), this.drawX, this.drawY, this.sizeW / 2.0f, this.sizeH / 2.0f, this.sizeW, this.sizeH, 1.0f, 1.0f, this.rotation, false);
                polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                if (this.flashGrowing) {
                    // While the flash is growing, the owner's sprite region is drawn again on top,
                    // at full opacity and at the enlarged drawWidth/drawHeight.
                    polygonSpriteBatch.draw(this.overlayRegion, this.position.x, this.position.y, this.drawWidth, this.drawHeight);
                }
            }
        } else if (this.isThrown) {
            if (this.isVisible) {
                // During flight the object rotates about its centre. After it lands, isSpinning is
                // false and the unrotated region is shifted by jitterX/jitterY for the shake.
                if (this.isSpinning) {
                    polygonSpriteBatch.draw(this.region.getRegion(), this.position.x, this.position.y, this.drawWidth / 2.0f, this.drawHeight / 2.0f, this.drawWidth, this.drawHeight, 1.0f, 1.0f, this.rotation, false);
                } else {
                    polygonSpriteBatch.draw(this.region, this.position.x + this.jitterX, this.jitterY + this.position.y, this.drawWidth, this.drawHeight);
                }
            }
        } else if (this.isFlyingToHud) {
            if (this.isVisible) {
                // The glow appears only during the grow and flight phases. During the pulse at the
                // HUD, only the icon quad is drawn.
                if (this.hudGrowing || this.hudFlying) {
                    polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, this.alpha);
                    polygonSpriteBatch.draw(this.region.getRegion(), this.drawX, this.drawY, this.sizeW / 2.0f, this.sizeH / 2.0f, this.sizeW, this.sizeH, 1.0f, 1.0f, this.rotation, false);
                    polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
                polygonSpriteBatch.draw(this.overlayRegion, this.position.x, this.position.y, this.drawWidth, this.drawHeight);
            }
        } else if (this.isExploding) {
            // Here the glow uses overlayRegion and the main quad uses region, the reverse of the
            // flash branch. showsGlow and showsRegion switch the two independently.
            if (this.showsGlow) {
                polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, this.alpha);
                polygonSpriteBatch.draw(this.overlayRegion.getRegion(), this.drawX, this.drawY, this.sizeW / 2.0f, this.sizeH / 2.0f, this.sizeW, this.sizeH, 1.0f, 1.0f, this.rotation, false);
                polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
            if (this.showsRegion) {
                polygonSpriteBatch.draw(this.region, this.position.x, this.position.y, this.drawWidth, this.drawHeight);
            }
        }
    }

    /**
     * Draws a character only after its start delay has passed. The body region is drawn at
     * position with a signed drawWidth: a negative width makes the quad extend leftward from
     * position.x and mirrors the image, which is how right-facing poses are produced, and offsetX
     * compensates for the shift. Flame and smoke are drawn on top when their flags are set.
     */
    protected void drawAttacker(PolygonSpriteBatch polygonSpriteBatch) {
        if (this.hasBegun && this.isVisible) {
            polygonSpriteBatch.draw(this.region, this.position.x, this.position.y, this.drawWidth, this.drawHeight);
            if (this.showsFlame) {
                polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, this.alpha);
                float f = this.sizeH;
                // The flame's origin is its left-middle point (0, h/2), and it is placed at drawY
                // - h/2. It therefore rotates by flameRotation about the pivot (drawX, drawY), and
                // a negative sizeW mirrors it for left-facing characters.
                polygonSpriteBatch.draw(this.overlayRegion, this.drawX, this.drawY - (f / 2.0f), 0.0f, f / 2.0f, this.sizeW, f, 1.0f, 1.0f, this.flameRotation);
                polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
            if (this.smokesActive) {
                this.loopIndex = 0;
                // Only the first smokeCount slots are read. Slots beyond it keep values from
                // earlier shots but are never drawn.
                while (this.loopIndex < this.smokeCount) {
                    int i = this.loopIndex;
                    if (this.smokeActive[i]) {
                        polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, this.smokeAlphas[i]);
                        if (this.smokeIsSmall[i]) {
                            // Each puff is centred on drawX/drawY plus its offset, so it stays
                            // attached to the flame pivot. Small and large puffs differ only in
                            // the region drawn.
                            float f1 = this.drawX + this.smokeOffsetsX[i] - this.smokeWidths[i] / 2.0f;
                            float f2 = this.drawY + this.smokeOffsetsY[i];
                            polygonSpriteBatch.draw(this.smallSmokeRegion, f1, f2 - this.smokeHeights[i] / 2.0f, this.smokeWidths[i], this.smokeHeights[i]);
                        } else {
                            float f1 = this.drawX + this.smokeOffsetsX[i] - this.smokeWidths[i] / 2.0f;
                            float f2 = this.drawY + this.smokeOffsetsY[i];
                            polygonSpriteBatch.draw(this.smokeRegion, f1, f2 - this.smokeHeights[i] / 2.0f, this.smokeWidths[i], this.smokeHeights[i]);
                        }
                        polygonSpriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    this.loopIndex++;
                }
            }
        }
    }

    /**
     * Prepares an icon that grows at (x, y) and then accelerates in a straight line to the HUD
     * icon slot, where it pulses. The target is the HUD icon's centre minus the token tip offset,
     * so location plus the tip offset ends on the icon centre. Velocity starts at 2 units/s and
     * acceleration at 6 units/s² along the path: for a delta of (3, 4), distance 5 gives velocity
     * (1.2, 1.6) and acceleration (3.6, 4.8).
     */
    protected void initHudFlight(float x, float y, float delay, World world, ActorSpriteView owner, int effectType) {
        this.isVisible = true;
        this.owner = owner;
        this.kind = owner.color;
        this.assets = world.assets;
        this.game = world.game;
        this.effectType = effectType;
        this.overlayRegion = owner.sprite.getRegion();
        this.isFlyingToHud = true;
        this.hudGrowing = true;
        this.hudFlying = false;
        this.hudPulsing = false;
        this.hudReached = false;
        this.needsSettle = true;
        this.pulseGrowing = true;
        this.isFlash = false;
        this.flashGrowing = false;
        this.flashShrunk = false;
        this.flashDone = false;
        this.isAttacker = false;
        this.isApproaching = false;
        this.isAttacking = false;
        this.isLeaving = false;
        this.isThrown = false;
        this.isRising = false;
        this.isReturning = false;
        this.isShaking = false;
        this.isExploding = false;
        this.isDone = false;
        this.drawWidth = 1.1f;
        this.drawHeight = 1.1f;
        LevelRenderer levelScene = world.game;
        this.startWidth = levelScene.frontBoxBounds.width;
        this.startHeight = levelScene.frontBoxBounds.height;
        this.targetX = this.startWidth / 2.0f - Unit.chainEffectOffsetX + levelScene.frontBoxBounds.x;
        this.targetY = this.startHeight / 2.0f - Unit.chainEffectOffsetY + levelScene.frontBoxBounds.y;
        this.deltaX = this.targetX - x;
        this.deltaY = this.targetY - y;
        this.distance = (float) Math.sqrt(this.deltaY * this.deltaY + this.deltaX * this.deltaX);
        this.remainingDistance = this.distance;
        this.velocityX = this.deltaX * 2.0f / this.distance;
        this.velocityY = this.deltaY * 2.0f / this.distance;
        this.accelX = this.deltaX * 6.0f / this.distance;
        this.accelY = this.deltaY * 6.0f / this.distance;
        // update adds 4 per second to growSpeed, so starting at -0.3 the icon first shrinks
        // slightly and then grows. Over 0.4 s the net change is -0.3*0.4 + 2*0.4² = +0.2, taking
        // drawWidth from 1.1 to 1.3.
        this.growSpeed = -0.3000002f;
        this.lifetime = 0.70000005f;
        this.location.set(x, y);
        this.offsetX = this.drawWidth / 2.0f - Unit.chainEffectOffsetX;
        this.offsetY = this.drawHeight / 2.0f - Unit.chainEffectOffsetY;
        this.position.set(x - this.offsetX, y - this.offsetY);
        this.posX = Unit.chainEffectOffsetX + x;
        this.posY = Unit.chainEffectOffsetY + y;
        this.sizeW = 1.6f;
        this.sizeH = 1.6f;
        // The glow starts at 1.6 with overlaySpeed 2.7, ramped by 4 per second, so it gains
        // 2.7*0.4 + 0.32 = 1.4 and reaches 3.0 by 0.4 s. Alpha rises from 0.6 at about 1 per
        // second, to roughly 1.0.
        this.overlaySpeed = 2.7f;
        this.alpha = 0.6f;
        this.alphaRate = 0.99999994f;
        this.pivotX = 0.8f - Unit.chainEffectOffsetX;
        this.pivotY = 0.8f - Unit.chainEffectOffsetY;
        this.drawX = x - this.pivotX;
        this.drawY = y - this.pivotY;
        // In this mode region is the glow, picked by kind from hudIconRegions, and overlayRegion
        // is the owner's current sprite, drawn as the icon.
        this.region = this.assets.clgmPolygons[this.kind];
        this.elapsed = 0.0f;
        this.timer = 0.0f;
        this.pulseTime = 0.0f;
        this.rotation = 0.0f;
        this.startDelay = delay;
        this.isAlive = true;
        this.hasBegun = false;
        this.needsRefresh = false;
        this.world = world;
        this.random = world.random;
    }

    // attackType: 0 snowman, 1 bazooka, 2 no movement set up, 3 dropped from above the screen
    protected void initAttacker(ActorSpriteView owner, Unit token, int attackType, float delay, Assets assets, World world, int slot) {
        // Places a character beside the token and off to one side so it can walk or fall in.
        // Snowman, bazooka and dropper each pick a side from the token's x: below 3.7, above 4.3,
        // or at random in between. Type 2 sets only its mode flags. The timing fields and the
        // flags of the other modes are reset after the branch for every type.
        this.isVisible = true;
        this.owner = owner;
        this.kind = owner.color;
        this.ownerToken = token;
        this.assets = assets;
        this.world = world;
        Random random = world.random;
        this.random = random;
        this.isAttacker = true;
        this.isApproaching = true;
        this.isAttacking = false;
        this.isLeaving = false;
        this.isDone = false;
        Vector2 tokenPosition = token.position;
        float x = tokenPosition.x;
        this.posX = Unit.chainEffectOffsetX + x;
        float y = tokenPosition.y;
        this.posY = Unit.chainEffectOffsetY + y;
        this.elapsed = 0.0f;
        this.stepSound = assets.sjSound;
        this.landSound = assets.seSound;
        this.fallSound = assets.szSound;
        this.hitSound = assets.shSound;
        this.fireSound = assets.sbSound;
        // For the snowman, targetX lies 0.440625 outside the token's near edge (its left edge when
        // facing right, its right edge plus Token.width otherwise), and the start is 7.2 further
        // out. A hop at vertical speed 1.0 under update's -5 gravity lasts 0.4 s and covers 3*0.4
        // = 1.2, so an uninterrupted walk-in takes six hops.
        if (attackType == 0) {
            this.isSnowman = true;
            this.isBazooka = false;
            this.isPassive = false;
            this.isDropper = false;
            this.region = assets.smhp0Polygon;
            this.frames = assets.smhAnimation;
            if (x < 3.7f) {
                this.facingRight = true;
                this.drawWidth = -0.984375f;
                this.drawHeight = 1.546875f;
                this.offsetX = 0.440625f;
                this.targetX = x - 0.440625f;
                this.location.set(this.targetX - 7.2000003f, y);
            } else if (x > 4.3f) {
                this.facingRight = false;
                this.drawWidth = 0.984375f;
                this.drawHeight = 1.546875f;
                this.offsetX = -0.440625f;
                this.targetX = x + Unit.tileWidth + 0.440625f;
                this.location.set(this.targetX + 7.2000003f, y);
            } else if (this.facingRight = random.nextBoolean()) {
                this.drawWidth = -0.984375f;
                this.drawHeight = 1.546875f;
                this.offsetX = 0.440625f;
                this.targetX = token.position.x - 0.440625f;
                this.location.set(this.targetX - 7.2000003f, token.position.y);
            } else {
                this.drawWidth = 0.984375f;
                this.drawHeight = 1.546875f;
                this.offsetX = -0.440625f;
                this.targetX = token.position.x + Unit.tileWidth + 0.440625f;
                this.location.set(this.targetX + 7.2000003f, token.position.y);
            }
            this.deltaX = this.targetX - this.location.x;
            this.velocityX = !this.facingRight ? -3.0f : 3.0f;
            this.velocityY = 1.0f;
            // distance stores the ground y. Every hop ends when location.y falls back to it.
            this.distance = this.location.y;
            this.position.set(this.location.x + this.offsetX, this.distance);
        } else if (attackType == 1) {
            this.isSnowman = false;
            this.isBazooka = true;
            this.isPassive = false;
            this.isDropper = false;
            this.hitTimerOn = false;
            this.showsFlame = false;
            this.smokesActive = false;
            this.smokesGrowing = true;
            this.region = assets.smhp1Polygon;
            this.fireFrames = assets.smbPolygons;
            this.flameFrames = assets.smbfPolygons;
            this.smokeRegion = assets.sm0Polygon;
            this.smallSmokeRegion = assets.sm1Polygon;
            float screenWidth = World.screenWidth;
            this.nearSlotX = screenWidth - 1.3f;
            this.farSlotX = screenWidth - 2.0f;
            if (x > 4.3f) {
                this.facingRight = true;
                this.drawWidth = -1.471875f;
                this.drawHeight = 1.21875f;
                this.offsetX = 0.95625f;
                if (slot == 0) {
                    this.targetX = 0.34374994f;
                } else {
                    this.targetX = 1.04375f;
                }
                this.location.set(this.targetX - 3.0f, y);
                // Signed by facing. It is used only when the projectile is spawned.
                this.muzzleOffsetX = 0.25625f;
            } else if (x < 3.7f) {
                this.facingRight = false;
                this.drawWidth = 1.471875f;
                this.drawHeight = 1.21875f;
                this.offsetX = -0.95625f;
                if (slot == 0) {
                    this.targetX = this.nearSlotX + 0.95625f;
                } else {
                    this.targetX = this.farSlotX + 0.95625f;
                }
                this.location.set(this.targetX + 3.0f, y);
                this.muzzleOffsetX = -0.25625f;
            } else if (this.facingRight = random.nextBoolean()) {
                this.drawWidth = -1.471875f;
                this.drawHeight = 1.21875f;
                this.offsetX = 0.95625f;
                if (slot == 0) {
                    this.targetX = 0.34374994f;
                } else {
                    this.targetX = 1.04375f;
                }
                this.location.set(this.targetX - 3.0f, token.position.y);
                this.muzzleOffsetX = 0.25625f;
            } else {
                this.drawWidth = 1.471875f;
                this.drawHeight = 1.21875f;
                this.offsetX = -0.95625f;
                if (slot == 0) {
                    this.targetX = this.nearSlotX + 0.95625f;
                } else {
                    this.targetX = this.farSlotX + 0.95625f;
                }
                this.location.set(this.targetX + 3.0f, token.position.y);
                this.muzzleOffsetX = -0.25625f;
            }
            this.deltaX = this.targetX - this.location.x;
            this.velocityX = this.facingRight ? 2.5f : -2.5f;
            this.velocityY = 1.0f;
            this.distance = this.location.y;
            this.position.set(this.location.x + this.offsetX, this.distance);
        } else if (attackType == 2) {
            this.isSnowman = false;
            this.isBazooka = false;
            this.isPassive = true;
            this.isDropper = false;
        } else if (attackType == 3) {
            this.isSnowman = false;
            this.isBazooka = false;
            this.isPassive = false;
            this.isDropper = true;
            this.isFalling = false;
            this.frames = assets.smsAnimation;
            this.elapsed = random.nextFloat() * 1.5f;
            this.dropFrame = this.frames.getFrameIndex(this.elapsed);
            this.region = this.frames.getKeyFrame(this.elapsed);
            Vector2 start = token.position;
            float startX = start.x;
            if (startX < 3.7f) {
                this.facingRight = true;
                this.drawWidth = -DROP_FRAME_WIDTHS[this.dropFrame];
                this.drawHeight = DROP_FRAME_HEIGHTS[this.dropFrame];
                this.offsetX = DROP_FRAME_SHIFTS[this.dropFrame];
                this.targetX = startX - 0.440625f;
                this.location.set(this.targetX, World.screenHeight + 0.3f + start.y - this.world.originY);
            } else if (startX > 4.3f) {
                this.facingRight = false;
                this.drawWidth = DROP_FRAME_WIDTHS[this.dropFrame];
                this.drawHeight = DROP_FRAME_HEIGHTS[this.dropFrame];
                this.offsetX = -DROP_FRAME_SHIFTS[this.dropFrame];
                this.targetX = startX + Unit.tileWidth + 0.440625f;
                this.location.set(this.targetX, World.screenHeight + 0.3f + start.y - this.world.originY);
            } else if (this.facingRight = world.random.nextBoolean()) {
                this.drawWidth = -DROP_FRAME_WIDTHS[this.dropFrame];
                this.drawHeight = DROP_FRAME_HEIGHTS[this.dropFrame];
                this.offsetX = DROP_FRAME_SHIFTS[this.dropFrame];
                Vector2 current = token.position;
                this.targetX = current.x - 0.440625f;
                this.location.set(this.targetX, World.screenHeight + 0.3f + current.y - this.world.originY);
            } else {
                this.drawWidth = DROP_FRAME_WIDTHS[this.dropFrame];
                this.drawHeight = DROP_FRAME_HEIGHTS[this.dropFrame];
                this.offsetX = -DROP_FRAME_SHIFTS[this.dropFrame];
                Vector2 current = token.position;
                this.targetX = current.x + Unit.tileWidth + 0.440625f;
                this.location.set(this.targetX, World.screenHeight + 0.3f + current.y - this.world.originY);
            }
            this.bounds.set(this.location.x + this.offsetX, this.location.y, this.drawWidth, this.drawHeight);
            // targetY and distance both become the token's y. The descent stops there, and the
            // later exit hops use it as ground.
            float groundY = token.position.y;
            this.targetY = groundY;
            this.deltaY = groundY - this.location.y;
            this.velocityY = -2.5f;
            this.distance = groundY;
            this.position.set(this.location.x + this.offsetX, this.location.y);
        }
        // This common reset runs for every attackType, including type 2 and values outside 0..3.
        this.timer = 0.0f;
        this.startDelay = delay;
        this.isAlive = true;
        this.hasBegun = false;
        this.needsRefresh = false;
        this.isFlash = false;
        this.flashGrowing = false;
        this.flashShrunk = false;
        this.isCrouching = false;
        this.attackStarted = false;
        this.isThrown = false;
        this.isRising = false;
        this.isReturning = false;
        this.isShaking = false;
        this.isExploding = false;
        this.isFlyingToHud = false;
        this.hudGrowing = false;
        this.hudFlying = false;
        this.hudPulsing = false;
        this.hudReached = false;
    }

    /**
     * Prepares a flash over the owner's sprite at (x, y). The flashRegion glow grows, spins and
     * fades in, while the owner sprite is redrawn slightly enlarged for as long as flashGrowing
     * holds. isDone ends up true, so with lifetime 0.43 the flash dies on the first update after
     * elapsed passes 0.43 s.
     */
    protected void initFlash(float x, float y, float delay, World world, ActorSpriteView owner, int effectType) {
        this.isVisible = true;
        this.owner = owner;
        this.kind = owner.color;
        this.assets = world.assets;
        this.game = world.game;
        this.effectType = effectType;
        this.overlayRegion = owner.sprite.getRegion();
        this.isFlash = true;
        this.flashGrowing = true;
        this.flashShrunk = false;
        this.flashDone = false;
        this.isAttacker = false;
        this.isApproaching = false;
        this.isAttacking = false;
        this.isLeaving = false;
        this.isThrown = false;
        this.isRising = false;
        this.isReturning = false;
        this.isShaking = false;
        this.isFlyingToHud = false;
        this.hudGrowing = false;
        this.hudFlying = false;
        this.hudPulsing = false;
        this.hudReached = false;
        this.isExploding = false;
        this.isDone = false;
        this.drawWidth = 1.1f;
        this.drawHeight = 1.1f;
        // With update adding 4 per second, a start of -0.05 gives a net growth of -0.05*0.4 +
        // 2*0.16 = 0.30 over 0.4 s. The redrawn sprite therefore goes from 1.1 to 1.4.
        this.growSpeed = -0.05000013f;
        this.lifetime = 0.43f;
        this.location.set(x, y);
        this.offsetX = this.drawWidth / 2.0f - Unit.chainEffectOffsetX;
        this.offsetY = this.drawHeight / 2.0f - Unit.chainEffectOffsetY;
        this.position.set(x - this.offsetX, y - this.offsetY);
        this.posX = Unit.chainEffectOffsetX + x;
        this.posY = Unit.chainEffectOffsetY + y;
        this.sizeW = 1.6f;
        this.sizeH = 1.6f;
        // The glow starts at 1.6 and gains 3.2*0.4 + 0.32 = 1.6, reaching 3.2 by 0.4 s. Alpha
        // climbs from 0 at 2 per second, to 0.8 at that point.
        this.overlaySpeed = 3.2f;
        this.alpha = 0.0f;
        this.alphaRate = 2.0f;
        this.pivotX = 0.8f - Unit.chainEffectOffsetX;
        this.pivotY = 0.8f - Unit.chainEffectOffsetY;
        this.drawX = x - this.pivotX;
        this.drawY = y - this.pivotY;
        this.region = this.assets.cg2Polygon;
        this.elapsed = 0.0f;
        this.timer = 0.0f;
        this.rotation = 0.0f;
        this.startDelay = delay;
        this.isAlive = true;
        this.hasBegun = false;
        this.needsRefresh = false;
        this.world = world;
        this.random = world.random;
        this.isDone = true;
    }

    /**
     * Launches a spinning object from off-screen: from x = -5 when the token's x is at least 4.5,
     * otherwise from x = 14. It flies a ballistic arc that ends on the token tip point 1.2 s
     * later. velocityX = deltaX / 1.2 covers the horizontal gap in that time; with velocityY 9 and
     * gravity 15 the height returns to its start at t = 2*9/15 = 1.2 s. A tip at x 6 launched from
     * -5 gives velocityX 11/1.2 ≈ 9.17.
     */
    protected void initThrow(float delay, World world, Unit token) {
        this.isVisible = true;
        this.owner = null;
        this.assets = world.assets;
        this.isThrown = true;
        this.isRising = true;
        this.isReturning = false;
        this.isShaking = false;
        this.isSpinning = true;
        this.isFlash = false;
        this.flashGrowing = false;
        this.flashShrunk = false;
        this.flashDone = false;
        this.isAttacker = false;
        this.isApproaching = false;
        this.isAttacking = false;
        this.isLeaving = false;
        this.isFlyingToHud = false;
        this.hudGrowing = false;
        this.hudFlying = false;
        this.hudPulsing = false;
        this.hudReached = false;
        this.isExploding = false;
        this.isDone = false;
        this.anchor = token;
        Vector2 tokenPosition = token.position;
        float x = tokenPosition.x;
        float centerX = Unit.chainEffectOffsetX + x;
        this.posX = centerX;
        float centerY = tokenPosition.y + Unit.chainEffectOffsetY;
        this.posY = centerY;
        this.drawWidth = 1.0f;
        this.drawHeight = 1.0f;
        this.offsetX = 0.5f;
        this.offsetY = 0.5f;
        this.targetX = centerX;
        this.targetY = centerY;
        this.goesLeft = !(x < 4.5f);
        if (this.goesLeft) {
            this.deltaX = centerX - (-5.0f);
            this.location.set(-5.0f, centerY);
        } else {
            this.deltaX = centerX - 14.0f;
            this.location.set(14.0f, centerY);
        }
        this.velocityX = this.deltaX / 1.2f;
        this.velocityY = 9.0f;
        // growSpeed starts at -0.7 and rises by 4 per second, adding 0.3 to the width by the 0.6 s
        // apex (-0.42 + 0.72). update then negates it to -1.7, so the same ramp removes 0.3 on the
        // way down and the width lands back at 1.0.
        this.growSpeed = -0.70000017f;
        this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
        this.region = this.assets.bzmPolygon;
        this.elapsed = 0.0f;
        this.timer = 0.0f;
        this.rotation = 0.0f;
        this.startDelay = delay;
        this.isAlive = true;
        this.hasBegun = false;
        this.needsRefresh = false;
        this.world = world;
        this.random = world.random;
    }

    /**
     * Switches a dropper from its steady descent to free fall. The falling region and its fixed
     * size replace the drop frames, and update then applies -8 units/s² gravity and stops
     * re-pinning x to the owner. It only changes the motion while the dropper is still approaching
     * and not yet landed. fallSound is stopped before play(0.5f) is called on it.
     */
    protected void startFall() {
        this.isFalling = true;
        this.region = this.assets.smsfPolygon;
        if (this.facingRight) {
            this.drawWidth = -1.18125f;
            this.drawHeight = 2.00625f;
            this.offsetX = 0.675f;
        } else {
            this.drawWidth = 1.18125f;
            this.drawHeight = 2.00625f;
            this.offsetX = -0.675f;
        }
        this.position.set(this.location.x + this.offsetX, this.location.y);
        this.fallSound.stop();
        this.fallSound.play(0.5f);
    }

    /**
     * Advances the effect by delta seconds. Before the start delay passes, only timer grows. After
     * that, elapsed advances, region follows frames when needsRefresh is set, and exactly one mode
     * branch runs, in the order character, flash, thrown, HUD flight, exploding. The final check
     * retires the effect when isDone is set and elapsed exceeds lifetime; an exploding effect
     * spawns its debris at that moment.
     */
    protected void update(float delta) {
        if (this.timer >= this.startDelay) {
            this.hasBegun = true;
            this.elapsed += delta;
            // Within this class needsRefresh is set only when a snowman or dropper strike starts,
            // at which point frames is the throw animation. The strike turns it off again after
            // 0.55 s.
            if (this.needsRefresh) {
                this.region = this.frames.getKeyFrame(this.elapsed);
            }
            if (this.isAttacker) {
                if (this.isSnowman) {
                    if (this.isApproaching) {
                        // The approach alternates crouch and hop. While crouched, arrival is
                        // tested with a 0.3 tolerance; if not yet arrived, the hop pose returns
                        // after 0.05 s and the next update moves again.
                        if (this.isCrouching) {
                            boolean right = this.facingRight;
                            boolean arrived = right ? this.location.x >= this.targetX - 0.3f : this.location.x <= this.targetX + 0.3f;
                            if (arrived) {
                                this.isApproaching = false;
                                // Arrival clears isApproaching and the character idles in its
                                // crouch. This class never sets isAttacking to true, so the strike
                                // phase starts only once that flag becomes true.
                                this.world.config.onMoveCountdown();
                            } else if (this.elapsed > 0.05f) {
                                this.elapsed = 0.0f;
                                this.isCrouching = false;
                                this.region = this.assets.smhp0Polygon;
                                if (right) {
                                    this.drawWidth = -0.984375f;
                                    this.drawHeight = 1.546875f;
                                    this.offsetX = 0.440625f;
                                } else {
                                    this.drawWidth = 0.984375f;
                                    this.drawHeight = 1.546875f;
                                    this.offsetX = -0.440625f;
                                }
                                this.position.set(this.location.x + this.offsetX, this.location.y);
                            }
                        } else {
                            // Hop physics use explicit Euler steps: constant horizontal velocityX
                            // and a gravity of -5 units/s² on velocityY.
                            Vector2 location = this.location;
                            location.x = this.velocityX * delta + location.x;
                            this.velocityY = delta * -5.0f + this.velocityY;
                            location.y = this.velocityY * delta + location.y;
                            if (location.y <= this.distance) {
                                location.y = this.distance;
                                this.impactDist = Math.abs(this.targetX - location.x);
                                // Near the target, the next hop is resized to land on it. A hop
                                // with vertical speed v lasts 2v/5 s and travels 3 * 2v/5, so v =
                                // d*5/6 covers exactly d; for example, d = 1.8 gives v = 1.5, a
                                // 0.6 s hop of 1.8. Farther out, the standard 1.2 hop is kept.
                                if (this.impactDist < 2.4f) {
                                    this.velocityY = this.impactDist * 5.0f / 6.0f;
                                } else {
                                    this.velocityY = 1.0f;
                                }
                                this.elapsed = 0.0f;
                                this.isCrouching = true;
                                this.region = this.assets.smog0Polygon;
                                if (this.facingRight) {
                                    this.drawWidth = -0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = 0.440625f;
                                } else {
                                    this.drawWidth = 0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = -0.440625f;
                                }
                                // This runs only while part of the sprite is within 0..screenWidth
                                // horizontally. stop is called on stepSound before play(0.4f) at each
                                // such landing.
                                if (Math.abs(this.drawWidth) + this.location.x >= 0.0f && this.location.x <= World.screenWidth) {
                                    this.stepSound.stop();
                                    this.stepSound.play(0.4f);
                                }
                            }
                            this.position.set(this.location.x + this.offsetX, this.location.y);
                        }
                    } else if (this.isAttacking) {
                        // Strike timeline once attackStarted is set: the hit happens at 0.3 s,
                        // once, guarded by hasHit; throw frames play until 0.55 s; the crouch pose
                        // holds until 1.2 s; then the exit begins. Before attackStarted, the phase
                        // waits until elapsed passes 0.3 s.
                        if (this.attackStarted) {
                            if (!this.hasHit && this.elapsed > 0.3f) {
                                this.hasHit = true;
                                // The struck token is looked up in world.tokenGrid by the owner's
                                // row and col at the moment of the hit, then passed to
                                // owner.detachFrom.
                                this.hitToken = this.world.cellGrid.get(this.owner.row).get(this.owner.column);
                                this.owner.detachFrom(false, this.hitToken);
                                this.world.config.onFinalCountdown();
                            }
                            float time = this.elapsed;
                            // The exit keeps the facing and the approach direction, so the
                            // character carries on and leaves past the far edge at 3.5 units/s. It
                            // starts crouched, so the first hop waits 0.05 s.
                            if (time > 1.2f) {
                                this.isAttacking = false;
                                this.isLeaving = true;
                                boolean right = this.facingRight;
                                if (right) {
                                    this.targetX = World.screenWidth + 0.5f;
                                } else {
                                    this.targetX = -0.5f;
                                }
                                this.elapsed = 0.0f;
                                this.isCrouching = true;
                                this.location.y = this.distance;
                                this.velocityY = 1.0f;
                                this.velocityX = right ? 3.5f : -3.5f;
                            } else if (time > 0.55f) {
                                this.needsRefresh = false;
                                this.region = this.assets.smog0Polygon;
                                if (this.facingRight) {
                                    this.drawWidth = -0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = 0.440625f;
                                } else {
                                    this.drawWidth = 0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = -0.440625f;
                                }
                                this.position.set(this.location.x + this.offsetX, this.location.y);
                            } else {
                                // The throw frame index picks matching width, height and shift
                                // from the THROW_ tables, so the body box follows the animation
                                // frame by frame.
                                int frame = this.frames.getFrameIndex(time);
                                this.attackFrame = frame;
                                if (this.facingRight) {
                                    this.drawWidth = -THROW_FRAME_WIDTHS[frame];
                                    this.drawHeight = THROW_FRAME_HEIGHTS[frame];
                                    this.offsetX = THROW_FRAME_SHIFTS[frame];
                                } else {
                                    this.drawWidth = THROW_FRAME_WIDTHS[frame];
                                    this.drawHeight = THROW_FRAME_HEIGHTS[frame];
                                    this.offsetX = -THROW_FRAME_SHIFTS[frame];
                                }
                                this.position.set(this.location.x + this.offsetX, this.location.y);
                            }
                        } else if (this.elapsed > 0.3f) {
                            this.elapsed = 0.0f;
                            this.attackStarted = true;
                            this.hasHit = false;
                            this.needsRefresh = true;
                        }
                    } else if (this.isLeaving) {
                        // The exit uses the same crouch-and-hop loop as the approach, but every
                        // hop uses the standard vertical speed of 1.0 with no target sizing.
                        if (this.isCrouching) {
                            if (this.elapsed > 0.05f) {
                                this.elapsed = 0.0f;
                                this.isCrouching = false;
                                this.region = this.assets.smhp0Polygon;
                                if (this.facingRight) {
                                    this.drawWidth = -0.984375f;
                                    this.drawHeight = 1.546875f;
                                    this.offsetX = 0.440625f;
                                } else {
                                    this.drawWidth = 0.984375f;
                                    this.drawHeight = 1.546875f;
                                    this.offsetX = -0.440625f;
                                }
                                this.position.set(this.location.x + this.offsetX, this.location.y);
                            }
                        } else {
                            Vector2 location = this.location;
                            float newX = location.x = this.velocityX * delta + location.x;
                            this.velocityY = delta * -5.0f + this.velocityY;
                            location.y = this.velocityY * delta + location.y;
                            if (location.y <= this.distance) {
                                location.y = this.distance;
                                this.velocityY = 1.0f;
                                this.elapsed = 0.0f;
                                this.isCrouching = true;
                                this.region = this.assets.smog0Polygon;
                                if (this.facingRight) {
                                    this.drawWidth = -0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = 0.440625f;
                                } else {
                                    this.drawWidth = 0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = -0.440625f;
                                }
                                if (Math.abs(this.drawWidth) + newX > 0.0f && this.location.x < World.screenWidth) {
                                    this.stepSound.stop();
                                    this.stepSound.play(0.4f);
                                }
                            }
                            this.position.set(this.location.x + this.offsetX, this.location.y);
                        }
                        // Leaving the screen ends the effect directly through isAlive rather than
                        // the lifetime check. It also decrements the shared counter in
                        // world.config, and when the counter reaches zero or below a log line is
                        // written.
                        if (this.facingRight ? this.location.x >= World.screenWidth + 0.5f : this.location.x <= -0.5f) {
                            this.isLeaving = false;
                            this.elapsed = 0.0f;
                            this.hasHit = false;
                            this.isDone = false;
                            this.lifetime = 0.0f;
                            this.isAlive = false;
                            if (--this.world.config.pendingHitCount <= 0) {
                                Gdx.app.log("StationaryEffects", "all created snowmans are deactivated");
                            }
                        }
                    }
                } else if (this.isBazooka) {
                    // The bazooka approach uses the same crouch-and-hop loop as the snowman, at
                    // horizontal speed 2.5. On arrival, play(0.4f) is also called on stepSound,
                    // without a stop first.
                    if (this.isApproaching) {
                        if (this.isCrouching) {
                            boolean right = this.facingRight;
                            boolean arrived = right ? this.location.x >= this.targetX - 0.3f : this.location.x <= this.targetX + 0.3f;
                            if (arrived) {
                                this.isApproaching = false;
                                this.world.config.onMoveCountdown();
                                this.stepSound.play(0.4f);
                            } else if (this.elapsed > 0.05f) {
                                this.elapsed = 0.0f;
                                this.isCrouching = false;
                                this.region = this.assets.smhp1Polygon;
                                if (right) {
                                    this.drawWidth = -1.471875f;
                                    this.drawHeight = 1.21875f;
                                    this.offsetX = 0.95625f;
                                } else {
                                    this.drawWidth = 1.471875f;
                                    this.drawHeight = 1.21875f;
                                    this.offsetX = -0.95625f;
                                }
                                this.position.set(this.location.x + this.offsetX, this.location.y);
                            }
                        } else {
                            Vector2 location = this.location;
                            location.x = this.velocityX * delta + location.x;
                            this.velocityY = delta * -5.0f + this.velocityY;
                            location.y = this.velocityY * delta + location.y;
                            if (location.y <= this.distance) {
                                location.y = this.distance;
                                this.impactDist = Math.abs(this.targetX - location.x);
                                // A hop with vertical speed v lasts 2v/5 s and travels 2.5 * 2v/5
                                // = v, so setting v to the remaining distance lands on the target;
                                // for example, d = 1.5 gives a 0.6 s hop of 1.5. At 2.0 or more,
                                // the standard hop of 1.0 is used.
                                if (this.impactDist < 2.0f) {
                                    this.velocityY = this.impactDist * 5.0f / 5.0f;
                                } else {
                                    this.velocityY = 1.0f;
                                }
                                this.elapsed = 0.0f;
                                this.isCrouching = true;
                                this.region = this.assets.smog1Polygon;
                                if (this.facingRight) {
                                    this.drawWidth = -1.471875f;
                                    this.drawHeight = 1.1625f;
                                    this.offsetX = 0.95625f;
                                } else {
                                    this.drawWidth = 1.471875f;
                                    this.drawHeight = 1.1625f;
                                    this.offsetX = -0.95625f;
                                }
                            }
                            this.position.set(this.location.x + this.offsetX, this.location.y);
                        }
                    } else if (this.isAttacking) {
                        // Shot timeline from attackStarted: fire poses 0..3 change at 0.2, 0.3,
                        // 0.6 and 0.7 s, and pose 3 is held afterwards. The smokes are created on
                        // the first update of the shot, the projectile on the first update at 0.1
                        // s or earlier, and the flame runs through its stages until 0.6 s.
                        if (this.attackStarted) {
                            float time = this.elapsed;
                            if (time <= 0.2f) {
                                this.attackFrame = 0;
                                // Smokes are built once per shot: 3 small plus 2 or 3 large, so
                                // smokeCount is 5 or 6 and fits the six-slot arrays. One random
                                // SPREAD_ORDER row assigns the base positions, and X is mirrored
                                // for left-facing characters.
                                if (!this.smokesCreated) {
                                    this.smokesCreated = true;
                                    this.fireSound.play(0.6f);
                                    this.extraSmokes = this.random.nextInt(2) + 2;
                                    this.smallSmokes = 3;
                                    this.smokeCount = this.extraSmokes + 3;
                                    this.smokesLeft = this.smokeCount;
                                    int order = this.random.nextInt(SPREAD_ORDER.length);
                                    this.loopIndex = 0;
                                    while (this.loopIndex < this.smokeCount) {
                                        int i = this.loopIndex;
                                        // Each puff's lifetime, drawn with bounds 0.3 and 1.5,
                                        // splits into a 0.3 s grow-in followed by a fade that
                                        // lasts the rest.
                                        this.smokeLifetimes[i] = GameUtils.randomAbove(this.random, 0.3f, 1.5f);
                                        this.smokeActive[i] = true;
                                        if (this.facingRight) {
                                            this.smokeOffsetsX[i] = GameUtils.randomSpread(this.random, 2.0f, 1.0f, 0.15f, SMOKE_SPREAD_X[SPREAD_ORDER[order][i]]);
                                        } else {
                                            this.smokeOffsetsX[i] = GameUtils.randomSpread(this.random, 2.0f, 1.0f, 0.15f, -SMOKE_SPREAD_X[SPREAD_ORDER[order][i]]);
                                        }
                                        this.smokeOffsetsY[i] = GameUtils.randomSpread(this.random, 2.0f, 1.0f, 0.4275f, SMOKE_SPREAD_Y[SPREAD_ORDER[order][i]]);
                                        this.smokeIsSmall[i] = i < this.smallSmokes;
                                        if (this.smokeIsSmall[i]) {
                                            this.smokeWidths[i] = GameUtils.randomAbove(this.random, 0.05f, 0.1f);
                                            this.smokeHeights[i] = this.smokeWidths[i] * 0.8666667f;
                                            this.smokeMaxSizes[i] = GameUtils.randomAbove(this.random, 0.1f, 0.5625f);
                                            // The growth rate takes a puff to smokeMaxSizes in 0.3
                                            // s; a width of 0.08 with a maximum of 0.38 grows at
                                            // 1.0 per second. The height starts at a fixed ratio
                                            // of the width and is reset to that ratio at the peak,
                                            // but in between it grows by the same absolute amount
                                            // as the width.
                                            this.smokeGrowth[i] = (this.smokeMaxSizes[i] - this.smokeWidths[i]) / 0.3f;
                                        } else {
                                            this.smokeWidths[i] = GameUtils.randomAbove(this.random, 0.1f, 0.15f);
                                            this.smokeHeights[i] = this.smokeWidths[i] * 0.9555556f;
                                            this.smokeMaxSizes[i] = GameUtils.randomAbove(this.random, 0.15f, 0.84375f);
                                            this.smokeGrowth[i] = (this.smokeMaxSizes[i] - this.smokeWidths[i]) / 0.3f;
                                        }
                                        this.smokeAlphas[i] = 0.0f;
                                        // At 3.3333333 per second, alpha goes from 0 to 1 in 0.3
                                        // s, in step with the size growth.
                                        this.smokeAlphaRates[i] = 3.3333333f;
                                        this.loopIndex = i + 1;
                                    }
                                    this.smokesActive = true;
                                    Application app = Gdx.app;
                                    GameUtils.logWithCount(GameUtils.builder("num of bazooka fire smokes created: "), this.smokeCount, app, "StationaryEffect");
                                }
                            } else if (time <= 0.3f) {
                                this.attackFrame = 1;
                            } else if (time <= 0.6f) {
                                this.attackFrame = 2;
                            } else if (time <= 0.7f) {
                                this.attackFrame = 3;
                            }
                            if (this.elapsed <= 0.7f) {
                                int frame = this.attackFrame;
                                this.region = this.fireFrames[frame];
                                if (this.facingRight) {
                                    this.drawWidth = -FIRE_FRAME_WIDTHS[frame];
                                    this.drawHeight = FIRE_FRAME_HEIGHTS[frame];
                                    this.offsetX = FIRE_FRAME_SHIFTS[frame];
                                } else {
                                    this.drawWidth = FIRE_FRAME_WIDTHS[frame];
                                    this.drawHeight = FIRE_FRAME_HEIGHTS[frame];
                                    this.offsetX = -FIRE_FRAME_SHIFTS[frame];
                                }
                                this.position.set(this.location.x + this.offsetX, this.location.y);
                            } else {
                                this.region = this.fireFrames[3];
                                if (this.facingRight) {
                                    this.drawWidth = -FIRE_FRAME_WIDTHS[3];
                                    this.drawHeight = FIRE_FRAME_HEIGHTS[3];
                                    this.offsetX = FIRE_FRAME_SHIFTS[3];
                                } else {
                                    this.drawWidth = FIRE_FRAME_WIDTHS[3];
                                    this.drawHeight = FIRE_FRAME_HEIGHTS[3];
                                    this.offsetX = -FIRE_FRAME_SHIFTS[3];
                                }
                                this.position.set(this.location.x + this.offsetX, this.location.y);
                            }
                            // Flame stages, by time since the shot began. Up to 0.1 s, the small
                            // pre-shot flame brightens from 0.9 at 1.0 per second. From 0.1 to 0.4
                            // s, the large flame follows the current attackFrame and shrinks. From
                            // 0.4 to 0.5 s and from 0.5 to 0.6 s, fixed flame frames 3 and 4 are
                            // shown. After 0.6 s the flame is hidden.
                            float fireTime = this.elapsed;
                            if (fireTime <= 0.1f) {
                                this.alpha = this.alphaRate * delta + this.alpha;
                                if (this.alpha > 1.0f) {
                                    this.alpha = 1.0f;
                                }
                                if (!this.projectileSpawned) {
                                    this.projectileSpawned = true;
                                    this.pooledEffect = this.world.markerPool.obtain();
                                    while (this.pooledEffect.alive) {
                                        this.pooledEffect = this.world.markerPool.obtain();
                                    }
                                    // The projectile starts at the muzzle: the body's left corner
                                    // (location.x + offsetX) plus muzzleOffsetX, and 0.83125 above
                                    // the feet. This instance is passed in along with owner and
                                    // ownerToken.
                                    this.pooledEffect.initTokenEffect(this.location.x + this.offsetX + this.muzzleOffsetX, 0.83125f + this.location.y, this.owner, this.ownerToken, 0.0f, this.assets, this.world, this, this.facingRight);
                                    this.world.particles.add(this.pooledEffect);
                                    Gdx.app.log("StationaryEffects", GameUtils.builder("fragEffects1 size = ").append(this.world.particles).toString());
                                    this.showsFlame = true;
                                }
                            } else if (fireTime <= 0.4f) {
                                int frame = this.attackFrame;
                                this.flameFrame = frame;
                                this.overlayRegion = this.flameFrames[frame];
                                // The first large-flame update sets 2.7 x 2.1375 at alpha 1.
                                // overlaySpeed -5 then shrinks both dimensions by 5 per second
                                // while alpha falls by 0.2 per 0.3 s, so by 0.4 s the flame is
                                // about 1.2 x 0.64 at alpha 0.8. For left-facing characters the
                                // width is negative and is moved toward zero, which shrinks its
                                // magnitude the same way.
                                if (!this.flameStarted) {
                                    this.flameStarted = true;
                                    if (this.facingRight) {
                                        this.sizeW = 2.7f;
                                        this.pivotX = FLAME_OFFSETS_X[0];
                                        this.flameRotation = FLAME_ROTATIONS[0];
                                    } else {
                                        this.sizeW = -2.7f;
                                        this.pivotX = -FLAME_OFFSETS_X[0];
                                        this.flameRotation = -FLAME_ROTATIONS[0];
                                    }
                                    this.sizeH = 2.1375f;
                                    this.pivotY = FLAME_OFFSETS_Y[0];
                                    this.drawX = this.location.x + this.pivotX;
                                    this.drawY = this.location.y + this.pivotY;
                                    this.alpha = 1.0f;
                                    this.alphaRate = (0.8f - 1.0f) / 0.3f;
                                    this.overlaySpeed = -5.0f;
                                } else {
                                    if (this.facingRight) {
                                        this.pivotX = FLAME_OFFSETS_X[frame];
                                        this.flameRotation = FLAME_ROTATIONS[frame];
                                        this.sizeW = this.overlaySpeed * delta + this.sizeW;
                                    } else {
                                        this.pivotX = -FLAME_OFFSETS_X[frame];
                                        this.flameRotation = -FLAME_ROTATIONS[frame];
                                        this.sizeW -= this.overlaySpeed * delta;
                                    }
                                    this.pivotY = FLAME_OFFSETS_Y[frame];
                                    this.drawX = this.location.x + this.pivotX;
                                    this.drawY = this.location.y + this.pivotY;
                                    this.sizeH = this.overlaySpeed * delta + this.sizeH;
                                    this.alpha = this.alphaRate * delta + this.alpha;
                                }
                            } else if (fireTime <= 0.5f) {
                                if (!this.secondFlameShown) {
                                    this.secondFlameShown = true;
                                    this.flameFrame = 3;
                                    this.overlayRegion = this.flameFrames[3];
                                    if (this.facingRight) {
                                        this.sizeW = 1.453125f;
                                        this.pivotX = FLAME_OFFSETS_X[3];
                                        this.flameRotation = FLAME_ROTATIONS[3];
                                    } else {
                                        this.sizeW = -1.453125f;
                                        this.pivotX = -FLAME_OFFSETS_X[3];
                                        this.flameRotation = -FLAME_ROTATIONS[3];
                                    }
                                    this.sizeH = 0.9375f;
                                    this.pivotY = FLAME_OFFSETS_Y[3];
                                    this.drawX = this.location.x + this.pivotX;
                                    this.drawY = this.location.y + this.pivotY;
                                    this.alpha = 1.0f;
                                }
                            } else if (fireTime <= 0.6f) {
                                if (!this.thirdFlameShown) {
                                    this.thirdFlameShown = true;
                                    this.flameFrame = 4;
                                    this.overlayRegion = this.flameFrames[4];
                                    if (this.facingRight) {
                                        this.sizeW = 1.453125f;
                                        this.pivotX = FLAME_OFFSETS_X[4];
                                        this.flameRotation = FLAME_ROTATIONS[4];
                                    } else {
                                        this.sizeW = -1.453125f;
                                        this.pivotX = -FLAME_OFFSETS_X[4];
                                        this.flameRotation = -FLAME_ROTATIONS[4];
                                    }
                                    this.sizeH = 0.3f;
                                    this.pivotY = FLAME_OFFSETS_Y[4];
                                    this.drawX = this.location.x + this.pivotX;
                                    this.drawY = this.location.y + this.pivotY;
                                    this.alpha = 1.0f;
                                }
                            } else {
                                this.showsFlame = false;
                            }
                            // Each puff grows in size and alpha until alpha reaches 1. It is then
                            // clamped to its maximum size and switched to a fade that takes alpha
                            // from 1 to 0.2 over lifetime - 0.3 s, while it shrinks toward 0.2
                            // (small) or 0.3 (large). smokesGrowing is a single flag for all puffs
                            // and turns false at the first peak; since all puffs start at alpha 0
                            // with the same rate, they peak on the same update.
                            if (this.smokesCreated) {
                                this.loopIndex = 0;
                                while (this.loopIndex < this.smokeCount) {
                                    int i = this.loopIndex;
                                    this.smokeWidths[i] = this.smokeGrowth[i] * delta + this.smokeWidths[i];
                                    this.smokeHeights[i] = this.smokeGrowth[i] * delta + this.smokeHeights[i];
                                    this.smokeAlphas[i] = this.smokeAlphaRates[i] * delta + this.smokeAlphas[i];
                                    if (this.smokeAlphas[i] >= 1.0f) {
                                        this.smokesGrowing = false;
                                        this.smokeAlphas[i] = 1.0f;
                                        this.smokeWidths[i] = this.smokeMaxSizes[i];
                                        if (this.smokeIsSmall[i]) {
                                            this.smokeHeights[i] = this.smokeMaxSizes[i] * 0.8666667f;
                                            this.smokeGrowth[i] = (0.2f - this.smokeMaxSizes[i]) / (this.smokeLifetimes[i] - 0.3f);
                                        } else {
                                            this.smokeHeights[i] = this.smokeMaxSizes[i] * 0.9555556f;
                                            this.smokeGrowth[i] = (0.3f - this.smokeMaxSizes[i]) / (this.smokeLifetimes[i] - 0.3f);
                                        }
                                        this.smokeAlphaRates[i] = -0.8f / (this.smokeLifetimes[i] - 0.3f);
                                    }
                                    // A faded puff stops being drawn at alpha 0.2. When smokesLeft
                                    // reaches zero, smokesActive turns false and drawAttacker
                                    // skips the smokes entirely.
                                    if (!this.smokesGrowing && this.smokeActive[i] && this.smokeAlphas[i] <= 0.2f) {
                                        this.smokeAlphas[i] = 0.2f;
                                        this.smokeActive[i] = false;
                                        if (--this.smokesLeft <= 0) {
                                            this.smokesActive = false;
                                        }
                                    }
                                    this.loopIndex = i + 1;
                                }
                            }
                            // hitTimerOn is never set to true inside this class. Once it is, the
                            // owner is detached 0.3 s later and the retreat starts after 1.0 s.
                            if (this.hitTimerOn) {
                                this.hitTime += delta;
                                if (!this.hasHit && this.hitTime > 0.3f) {
                                    this.hasHit = true;
                                    this.owner.detach(false);
                                    this.world.config.onFinalCountdown();
                                    this.hitSound.play(0.6f);
                                }
                                if (this.hasHit && this.hitTime > 1.0f) {
                                    this.isAttacking = false;
                                    this.isLeaving = true;
                                    // The retreat reverses the approach. facingRight stays
                                    // unchanged, but the drawWidth sign and offsetX flip to the
                                    // retreat poses, velocityX is reversed at 3.0, and the exit
                                    // test uses -1 or screenWidth + 1.
                                    this.region = this.assets.smog2Polygon;
                                    if (this.facingRight) {
                                        this.targetX = -1.0f;
                                        this.drawWidth = 1.471875f;
                                        this.drawHeight = 1.1625f;
                                        this.offsetX = -0.95625f;
                                    } else {
                                        this.targetX = 10.0f;
                                        this.drawWidth = -1.471875f;
                                        this.drawHeight = 1.1625f;
                                        this.offsetX = 0.95625f;
                                    }
                                    this.position.set(this.location.x + this.offsetX, this.location.y);
                                    this.elapsed = 0.0f;
                                    this.isCrouching = true;
                                    this.location.y = this.distance;
                                    this.velocityY = 1.0f;
                                    this.velocityX = this.facingRight ? -3.0f : 3.0f;
                                }
                            }
                        } else if (this.elapsed > this.triggerTime) {
                            this.elapsed = 0.0f;
                            this.hitTime = 0.0f;
                            this.attackStarted = true;
                            this.hasHit = false;
                            this.projectileSpawned = false;
                            this.smokesCreated = false;
                            this.flameStarted = false;
                            this.secondFlameShown = false;
                            this.thirdFlameShown = false;
                            this.flameFrame = 0;
                            this.overlayRegion = this.flameFrames[0];
                            if (this.facingRight) {
                                this.sizeW = 1.2f;
                                this.pivotX = FLAME_OFFSETS_X[0];
                            } else {
                                this.sizeW = -1.2f;
                                this.pivotX = -FLAME_OFFSETS_X[0];
                            }
                            this.sizeH = 0.9375f;
                            this.pivotY = FLAME_OFFSETS_Y[0];
                            this.drawX = this.location.x + this.pivotX;
                            this.drawY = this.location.y + this.pivotY;
                            this.flameRotation = FLAME_ROTATIONS[0];
                            this.alpha = 0.9f;
                            // The rate (1 - 0.9) / 0.1 = 1.0 per second brings alpha from 0.9 to 1
                            // over the first 0.1 s of the shot.
                            this.alphaRate = (1.0f - 0.9f) / 0.1f;
                        }
                    } else if (this.isLeaving) {
                        if (this.isCrouching) {
                            if (this.elapsed > 0.05f) {
                                this.elapsed = 0.0f;
                                this.isCrouching = false;
                                this.region = this.assets.smhp2Polygon;
                                if (this.facingRight) {
                                    this.drawWidth = 1.471875f;
                                    this.drawHeight = 1.21875f;
                                    this.offsetX = -0.95625f;
                                } else {
                                    this.drawWidth = -1.471875f;
                                    this.drawHeight = 1.21875f;
                                    this.offsetX = 0.95625f;
                                }
                                this.position.set(this.location.x + this.offsetX, this.location.y);
                                // play(0.4f) on stepSound is called on each new hop, but only while
                                // part of the sprite is inside 0..screenWidth.
                                if (Math.abs(this.drawWidth) + this.location.x > 0.0f && this.location.x < World.screenWidth) {
                                    this.stepSound.play(0.4f);
                                }
                            }
                        } else {
                            Vector2 location = this.location;
                            float newX = location.x = this.velocityX * delta + location.x;
                            this.velocityY = -5.0f * delta + this.velocityY;
                            location.y = this.velocityY * delta + location.y;
                            if (location.y <= this.distance) {
                                location.y = this.distance;
                                this.velocityY = 1.0f;
                                this.elapsed = 0.0f;
                                this.isCrouching = true;
                                this.region = this.assets.smog2Polygon;
                                if (this.facingRight) {
                                    this.drawWidth = 1.471875f;
                                    this.drawHeight = 1.1625f;
                                    this.offsetX = -0.95625f;
                                } else {
                                    this.drawWidth = -1.471875f;
                                    this.drawHeight = 1.1625f;
                                    this.offsetX = 0.95625f;
                                }
                            }
                            this.position.set(newX + this.offsetX, location.y);
                        }
                        // A right-facing bazooka retreats leftward and finishes at x <= -1. A
                        // left-facing one finishes at x >= screenWidth + 1.
                        if (this.facingRight ? this.location.x <= -1.0f : this.location.x >= World.screenWidth + 1.0f) {
                            this.isLeaving = false;
                            this.elapsed = 0.0f;
                            this.hasHit = false;
                            this.isDone = false;
                            this.lifetime = 0.0f;
                            this.isAlive = false;
                            if (--this.world.config.pendingHitCount <= 0) {
                                Gdx.app.log("StationaryEffects", "all created snowmans are deactivated");
                            }
                        }
                    }
                } else if (!this.isPassive && this.isDropper) {
                    // The dropper has no horizontal hops on approach. It descends onto the token,
                    // stays in its landing pose for 0.5 s, then takes the snowman crouch pose and
                    // fires the arrival callback on world.config.
                    if (this.isApproaching) {
                        if (this.isCrouching) {
                            if (this.elapsed > 0.5f) {
                                this.region = this.assets.smog0Polygon;
                                if (this.facingRight) {
                                    this.drawWidth = -0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = 0.440625f;
                                } else {
                                    this.drawWidth = 0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = -0.440625f;
                                }
                                this.isApproaching = false;
                                this.elapsed = 0.0f;
                                this.world.config.onMoveCountdown();
                            }
                        } else {
                            if (this.isFalling) {
                                // After startFall only gravity acts, and x stays wherever the last
                                // drop update left it.
                                this.velocityY = -8.0f * delta + this.velocityY;
                                this.location.y = this.velocityY * delta + this.location.y;
                            } else {
                                // Before the fall, the drop animation plays and x is re-pinned
                                // each update to the owner's current x plus the side offset, so
                                // the dropper tracks an owner that moves.
                                this.location.y = this.velocityY * delta + this.location.y;
                                this.region = this.frames.getKeyFrame(this.elapsed);
                                int frame = this.frames.getFrameIndex(this.elapsed);
                                this.dropFrame = frame;
                                if (this.facingRight) {
                                    this.drawWidth = -DROP_FRAME_WIDTHS[frame];
                                    this.drawHeight = DROP_FRAME_HEIGHTS[frame];
                                    this.offsetX = DROP_FRAME_SHIFTS[frame];
                                    this.targetX = this.owner.position.x - 0.440625f;
                                    this.location.x = this.targetX;
                                } else {
                                    this.drawWidth = DROP_FRAME_WIDTHS[frame];
                                    this.drawHeight = DROP_FRAME_HEIGHTS[frame];
                                    this.offsetX = -DROP_FRAME_SHIFTS[frame];
                                    this.targetX = this.owner.position.x + Unit.tileWidth + 0.440625f;
                                    this.location.x = this.targetX;
                                }
                                this.bounds.set(this.location.x + this.offsetX, this.location.y, this.drawWidth, this.drawHeight);
                            }
                            // Landing clamps location.y to targetY. landSound is stopped before
                            // play(0.6f) is called on it.
                            if (this.location.y <= this.targetY) {
                                this.location.y = this.targetY;
                                this.elapsed = 0.0f;
                                this.isCrouching = true;
                                this.region = this.assets.smslPolygon;
                                this.landSound.stop();
                                this.landSound.play(0.6f);
                                if (this.facingRight) {
                                    this.drawWidth = -1.153125f;
                                    this.drawHeight = 1.340625f;
                                    this.offsetX = 0.675f;
                                } else {
                                    this.drawWidth = 1.153125f;
                                    this.drawHeight = 1.340625f;
                                    this.offsetX = -0.675f;
                                }
                            }
                        }
                        // position is rebuilt on every approaching update, including the crouch
                        // wait, because offsetX may have just changed.
                        this.position.set(this.location.x + this.offsetX, this.location.y);
                    } else if (this.isAttacking) {
                        if (this.attackStarted) {
                            if (!this.hasHit && this.elapsed > 0.3f) {
                                this.hasHit = true;
                                this.hitToken = this.world.cellGrid.get(this.owner.row).get(this.owner.column);
                                this.owner.detachFrom(false, this.hitToken);
                                this.world.config.onFinalCountdown();
                            }
                            float time = this.elapsed;
                            if (time > 1.2f) {
                                this.isAttacking = false;
                                this.isLeaving = true;
                                boolean right = this.facingRight;
                                if (right) {
                                    this.targetX = World.screenWidth + 0.5f;
                                } else {
                                    this.targetX = -0.5f;
                                }
                                this.elapsed = 0.0f;
                                this.isCrouching = true;
                                this.location.y = this.distance;
                                this.velocityY = 1.0f;
                                this.velocityX = right ? 3.5f : -3.5f;
                            } else if (time > 0.55f) {
                                this.needsRefresh = false;
                                this.region = this.assets.smog0Polygon;
                                if (this.facingRight) {
                                    this.drawWidth = -0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = 0.440625f;
                                } else {
                                    this.drawWidth = 0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = -0.440625f;
                                }
                                this.position.set(this.location.x + this.offsetX, this.location.y);
                            } else {
                                int frame = this.frames.getFrameIndex(time);
                                this.attackFrame = frame;
                                if (this.facingRight) {
                                    this.drawWidth = -THROW_FRAME_WIDTHS[frame];
                                    this.drawHeight = THROW_FRAME_HEIGHTS[frame];
                                    this.offsetX = THROW_FRAME_SHIFTS[frame];
                                } else {
                                    this.drawWidth = THROW_FRAME_WIDTHS[frame];
                                    this.drawHeight = THROW_FRAME_HEIGHTS[frame];
                                    this.offsetX = -THROW_FRAME_SHIFTS[frame];
                                }
                                this.position.set(this.location.x + this.offsetX, this.location.y);
                            }
                        } else if (this.elapsed > 0.5f) {
                            this.elapsed = 0.0f;
                            this.attackStarted = true;
                            this.frames = this.assets.smhAnimation;
                            this.hasHit = false;
                            this.needsRefresh = true;
                        }
                    } else if (this.isLeaving) {
                        if (this.isCrouching) {
                            if (this.elapsed > 0.05f) {
                                this.elapsed = 0.0f;
                                this.isCrouching = false;
                                this.region = this.assets.smhp0Polygon;
                                if (this.facingRight) {
                                    this.drawWidth = -0.984375f;
                                    this.drawHeight = 1.546875f;
                                    this.offsetX = 0.440625f;
                                } else {
                                    this.drawWidth = 0.984375f;
                                    this.drawHeight = 1.546875f;
                                    this.offsetX = -0.440625f;
                                }
                                this.position.set(this.location.x + this.offsetX, this.location.y);
                            }
                        } else {
                            Vector2 location = this.location;
                            float newX = location.x = this.velocityX * delta + location.x;
                            this.velocityY = -5.0f * delta + this.velocityY;
                            location.y = this.velocityY * delta + location.y;
                            if (location.y <= this.distance) {
                                location.y = this.distance;
                                this.velocityY = 1.0f;
                                this.elapsed = 0.0f;
                                this.isCrouching = true;
                                this.region = this.assets.smog0Polygon;
                                if (this.facingRight) {
                                    this.drawWidth = -0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = 0.440625f;
                                } else {
                                    this.drawWidth = 0.984375f;
                                    this.drawHeight = 1.5f;
                                    this.offsetX = -0.440625f;
                                }
                                if (Math.abs(this.drawWidth) + newX > 0.0f && this.location.x < World.screenWidth) {
                                    this.stepSound.stop();
                                    this.stepSound.play(0.4f);
                                }
                            }
                            this.position.set(this.location.x + this.offsetX, this.location.y);
                        }
                        if (this.facingRight ? this.location.x >= World.screenWidth + 0.5f : this.location.x <= -0.5f) {
                            this.isLeaving = false;
                            this.elapsed = 0.0f;
                            this.hasHit = false;
                            this.isDone = false;
                            this.lifetime = 0.0f;
                            this.isAlive = false;
                            if (--this.world.config.pendingHitCount <= 0) {
                                Gdx.app.log("StationaryEffects", "all created snowmans are deactivated");
                            }
                        }
                    }
                }
            } else if (this.isFlash) {
                // The flash follows the owner on every update. Up to 0.4 s the glow grows at a
                // speed that rises by 4 per second, fades in at 2 per second and spins at 270
                // degrees per second. After 0.4 s the speed falls and both size and alpha shrink
                // back, but with a lifetime of 0.43 this shrink only lasts until the lifetime
                // check ends the flash.
                this.location.set(this.owner.position.x, this.owner.position.y);
                float time = this.elapsed;
                if (time <= 0.4f) {
                    this.overlaySpeed = delta * 4.0f + this.overlaySpeed;
                    this.sizeW = this.overlaySpeed * delta + this.sizeW;
                    this.sizeH = this.overlaySpeed * delta + this.sizeH;
                    this.pivotX = this.sizeW / 2.0f - Unit.chainEffectOffsetX;
                    this.pivotY = this.sizeH / 2.0f - Unit.chainEffectOffsetY;
                    this.drawX = this.location.x - this.pivotX;
                    this.drawY = this.location.y - this.pivotY;
                    this.alpha = 2.0f * delta + this.alpha;
                    if (this.alpha > 1.0f) {
                        this.alpha = 1.0f;
                    }
                    this.rotation = 270.0f * delta + this.rotation;
                } else {
                    this.overlaySpeed = this.overlaySpeed - delta * 4.0f;
                    this.sizeW -= this.overlaySpeed * delta;
                    this.sizeH -= this.overlaySpeed * delta;
                    this.pivotX = this.sizeW / 2.0f - Unit.chainEffectOffsetX;
                    this.pivotY = this.sizeH / 2.0f - Unit.chainEffectOffsetY;
                    this.drawX = this.location.x - this.pivotX;
                    this.drawY = this.location.y - this.pivotY;
                    this.alpha -= 2.0f * delta;
                    if (this.alpha < 0.0f) {
                        this.alpha = 0.0f;
                    }
                    this.rotation = 270.0f * delta + this.rotation;
                }
                // flashGrowing ends at 0.4 s, which stops drawOverlay from redrawing the owner
                // sprite. flashShrunk then lets flashDone be set once on a later update.
                if (this.flashGrowing) {
                    if (time <= 0.4f) {
                        this.growSpeed = 4.0f * delta + this.growSpeed;
                        this.drawWidth = this.growSpeed * delta + this.drawWidth;
                        this.drawHeight = this.growSpeed * delta + this.drawHeight;
                        this.offsetX = this.drawWidth / 2.0f - Unit.chainEffectOffsetX;
                        this.offsetY = this.drawHeight / 2.0f - Unit.chainEffectOffsetY;
                        this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                    }
                    if (this.elapsed > 0.4f) {
                        this.flashGrowing = false;
                        this.flashShrunk = true;
                    }
                } else if (this.flashShrunk && !this.flashDone) {
                    this.flashDone = true;
                }
            } else if (this.isThrown) {
                // The object rises for 0.6 s: its size grows, gravity of -15 bends the path, and
                // rotation accumulates at 1080 degrees per second. At 0.6 s, the apex for
                // velocityY 9, growSpeed is negated so the size change mirrors on the way down.
                if (this.isRising) {
                    this.growSpeed = 4.0f * delta + this.growSpeed;
                    this.drawWidth = delta * this.growSpeed + this.drawWidth;
                    this.drawHeight = delta * this.growSpeed + this.drawHeight;
                    this.offsetX = this.drawWidth / 2.0f;
                    this.offsetY = this.drawHeight / 2.0f;
                    this.velocityY = -15.0f * delta + this.velocityY;
                    Vector2 location = this.location;
                    location.x = this.velocityX * delta + location.x;
                    location.y = this.velocityY * delta + location.y;
                    if (this.elapsed >= 0.6f) {
                        this.isRising = false;
                        this.isReturning = true;
                        this.growSpeed = -this.growSpeed;
                    }
                    this.rotation = 1080.0f * delta + this.rotation;
                } else if (this.isReturning) {
                    this.growSpeed = 4.0f * delta + this.growSpeed;
                    this.drawWidth = delta * this.growSpeed + this.drawWidth;
                    this.drawHeight = this.growSpeed * delta + this.drawHeight;
                    this.offsetX = this.drawWidth / 2.0f;
                    this.offsetY = this.drawHeight / 2.0f;
                    this.velocityY = -15.0f * delta + this.velocityY;
                    Vector2 location = this.location;
                    float newX = this.velocityX * delta + location.x;
                    location.x = newX;
                    location.y = this.velocityY * delta + location.y;
                    // The landing test depends on the launch side. An object launched from -5
                    // moves right and lands once x reaches targetX; one launched from 14 lands
                    // once x drops to it. Snapping to the target removes any overshoot from the
                    // last step, and three shakes then start at a random angle.
                    if (this.goesLeft) {
                        if (newX >= this.targetX) {
                            location.x = this.targetX;
                            location.y = this.targetY;
                            this.isReturning = false;
                            this.isShaking = true;
                            this.isSpinning = false;
                            this.jitterAngle = this.random.nextFloat() * 6.283185f;
                            this.jitterRadius = 0.1f;
                            this.shakeCount = 3;
                        }
                    } else {
                        if (newX <= this.targetX) {
                            location.x = this.targetX;
                            location.y = this.targetY;
                            this.isReturning = false;
                            this.isShaking = true;
                            this.isSpinning = false;
                            this.jitterAngle = this.random.nextFloat() * 6.283185f;
                            this.jitterRadius = 0.1f;
                            this.shakeCount = 3;
                        }
                    }
                    this.rotation = 1080.0f * delta + this.rotation;
                } else if (this.isShaking) {
                    // Each update multiplies the jitter radius by 0.4, giving 0.1, 0.04 and then
                    // 0.016. Once it is below 0.03, a new random direction starts at 0.1 and one
                    // shake is counted. After three shakes the effect is marked done with lifetime
                    // 0, so the next update retires it, and world.stashUnit receives the anchor
                    // token once.
                    int count = this.shakeCount;
                    if (count > 0) {
                        float radius = this.jitterRadius;
                        if (radius < 0.03f) {
                            this.shakeCount = count - 1;
                            this.jitterAngle = this.world.random.nextFloat() * 6.283185f;
                            this.jitterRadius = 0.1f;
                            this.jitterX = (float) Math.cos(this.jitterAngle) * 0.1f;
                            this.jitterY = this.jitterRadius * (float) Math.sin(this.jitterAngle);
                        } else {
                            this.jitterRadius = radius * 0.4f;
                            this.jitterX = this.jitterRadius * (float) Math.cos(this.jitterAngle);
                            this.jitterY = this.jitterRadius * (float) Math.sin(this.jitterAngle);
                        }
                    } else {
                        this.isShaking = false;
                        this.elapsed = 0.0f;
                        this.isDone = true;
                        this.lifetime = 0.0f;
                        this.world.stashUnit(this.anchor);
                    }
                }
                this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
            } else if (this.isFlyingToHud) {
                // The grow phase lasts 0.4 s. The icon grows through growSpeed while needsSettle
                // is still set, the glow grows, and alpha rises by about 1 per second. After that
                // the flight starts, keeping the current sizes.
                if (this.hudGrowing) {
                    float time = this.elapsed;
                    if (time <= 0.4f) {
                        if (this.needsSettle) {
                            this.growSpeed = delta * 4.0f + this.growSpeed;
                            this.drawWidth = this.growSpeed * delta + this.drawWidth;
                            this.drawHeight = this.growSpeed * delta + this.drawHeight;
                            this.offsetX = this.drawWidth / 2.0f - Unit.chainEffectOffsetX;
                            this.offsetY = this.drawHeight / 2.0f - Unit.chainEffectOffsetY;
                        }
                    } else {
                        this.hudGrowing = false;
                        this.hudFlying = true;
                    }
                    if (time <= 0.4f) {
                        this.overlaySpeed = 4.0f * delta + this.overlaySpeed;
                        this.sizeW = this.overlaySpeed * delta + this.sizeW;
                        this.sizeH = this.overlaySpeed * delta + this.sizeH;
                        this.pivotX = this.sizeW / 2.0f - Unit.chainEffectOffsetX;
                        this.pivotY = this.sizeH / 2.0f - Unit.chainEffectOffsetY;
                        this.drawX = this.location.x - this.pivotX;
                        this.drawY = this.location.y - this.pivotY;
                        this.alpha = 0.99999994f * delta + this.alpha;
                    } else {
                        this.drawX = this.location.x - this.pivotX;
                        this.drawY = this.location.y - this.pivotY;
                    }
                    this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                } else if (this.hudFlying) {
                    // The flight accelerates along its initial direction, from 2 units/s at 6
                    // units/s², and the remaining straight-line distance is recomputed each
                    // update. Arrival is detected only by location.y reaching targetY, so the HUD
                    // slot must lie above the start point. On arrival the icon snaps to the target
                    // and to the HUD icon's size.
                    this.velocityX = this.accelX * delta + this.velocityX;
                    this.velocityY = this.accelY * delta + this.velocityY;
                    Vector2 location = this.location;
                    location.x = this.velocityX * delta + location.x;
                    location.y = this.velocityY * delta + location.y;
                    this.deltaX = this.targetX - location.x;
                    this.deltaY = this.targetY - location.y;
                    this.remainingDistance = (float) Math.sqrt(this.deltaY * this.deltaY + this.deltaX * this.deltaX);
                    if (location.y >= this.targetY) {
                        location.x = this.targetX;
                        location.y = this.targetY;
                        this.drawWidth = this.startWidth;
                        this.drawHeight = this.startHeight;
                        this.hudFlying = false;
                        this.hudPulsing = true;
                    }
                    if (this.elapsed <= 0.4f) {
                        this.overlaySpeed = 4.0f * delta + this.overlaySpeed;
                        this.sizeW = this.overlaySpeed * delta + this.sizeW;
                        this.sizeH = this.overlaySpeed * delta + this.sizeH;
                        this.pivotX = this.sizeW / 2.0f - Unit.chainEffectOffsetX;
                        this.pivotY = this.sizeH / 2.0f - Unit.chainEffectOffsetY;
                        this.drawX = location.x - this.pivotX;
                        this.drawY = location.y - this.pivotY;
                        this.alpha = 0.99999994f * delta + this.alpha;
                    } else {
                        this.drawX = location.x - this.pivotX;
                        this.drawY = location.y - this.pivotY;
                    }
                    // close to the HUD: settle size, glow and alpha towards their final values
                    if (this.remainingDistance / this.distance <= 0.6f) {
                        if (this.needsSettle) {
                            this.needsSettle = false;
                            // The settle rates are computed once, when the remaining distance r
                            // first drops to 60% of the total. Each rate is the gap to its final
                            // value (startWidth for the icon, 1.3 for the glow, 0.6 for alpha)
                            // times 2/r + sqrt(6/r). For example, r = 1.5 gives 1.33 + 2 = 3.33,
                            // so an icon 0.5 short of startWidth grows at 1.67 per second.
                            float settleFactor = 2.0f / this.remainingDistance + (float) Math.sqrt(6.0f / this.remainingDistance);
                            this.growSpeed = (this.startWidth - this.drawWidth) * settleFactor;
                            this.overlaySpeed = (1.3f - this.sizeW) * settleFactor;
                            this.settleAlphaRate = (0.6f - this.alpha) * settleFactor;
                        }
                        this.drawWidth = this.growSpeed * delta + this.drawWidth;
                        this.drawHeight = this.growSpeed * delta + this.drawHeight;
                        this.offsetX = this.drawWidth / 2.0f - Unit.chainEffectOffsetX;
                        this.offsetY = this.drawHeight / 2.0f - Unit.chainEffectOffsetY;
                        this.sizeW = this.overlaySpeed * delta + this.sizeW;
                        this.sizeH = this.overlaySpeed * delta + this.sizeH;
                        this.pivotX = this.sizeW / 2.0f - Unit.chainEffectOffsetX;
                        this.pivotY = this.sizeH / 2.0f - Unit.chainEffectOffsetY;
                        this.drawX = this.location.x - this.pivotX;
                        this.drawY = this.location.y - this.pivotY;
                        this.alpha = this.settleAlphaRate * delta + this.alpha;
                    }
                    this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                } else if (this.hudPulsing) {
                    // The pulse after arrival has two 0.1 s halves, timed by pulseTime. First
                    // GameUtils.advance drives the size with startWidth/startHeight and 0.5; then
                    // each update reduces it by half the start size times pulseTime. The end of
                    // the second half raises world.hudRefreshPending and sets the HUD flag for
                    // effectType 0, 1, 3 or 4, guarded by hudReached so this happens once. Other
                    // types set no flag but still finish.
                    float pulse = this.pulseTime + delta;
                    this.pulseTime = pulse;
                    if (this.pulseGrowing) {
                        this.drawWidth = GameUtils.advance(this.startWidth, 0.5f, pulse, this.drawWidth);
                        this.drawHeight = GameUtils.advance(this.startHeight, 0.5f, pulse, this.drawHeight);
                        this.offsetX = this.drawWidth / 2.0f - Unit.chainEffectOffsetX;
                        this.offsetY = this.drawHeight / 2.0f - Unit.chainEffectOffsetY;
                        if (pulse >= 0.1f) {
                            this.pulseGrowing = false;
                            this.pulseTime = 0.0f;
                        }
                    } else {
                        this.drawWidth -= this.startWidth * 0.5f * pulse;
                        this.drawHeight -= this.startHeight * 0.5f * pulse;
                        this.offsetX = this.drawWidth / 2.0f - Unit.chainEffectOffsetX;
                        this.offsetY = this.drawHeight / 2.0f - Unit.chainEffectOffsetY;
                        if (pulse >= 0.1f) {
                            this.hudPulsing = false;
                            if (!this.hudReached) {
                                this.hudReached = true;
                                this.world.hudRefreshPending = true;
                                int type = this.effectType;
                                if (type == 0) {
                                    this.game.firstDirty = true;
                                } else if (type == 1) {
                                    this.game.secondDirty = true;
                                } else if (type == 3) {
                                    this.game.fourthDirty = true;
                                } else if (type == 4) {
                                    this.game.fifthDirty = true;
                                }
                                this.isDone = true;
                            }
                        }
                    }
                    this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                }
            } else if (this.isExploding) {
                // Explosion timeline: spin only until 0.25 s. From 0.25 to 0.55 s both quads grow
                // with an acceleration of 4 per second² while the glow fades in at 1.333 per
                // second. At 0.55 s the glow hides and the main quad snaps to 2.8, then jumps once
                // to 3.2 and back to 2.8. It then twice grows from 2.8 for 0.3 s, adding 0.733*0.3
                // + 2*0.09 ≈ 0.4, before snapping back to 2.8.
                float time = this.elapsed;
                if (time < 0.25f) {
                    this.rotation = 270.0f * delta + this.rotation;
                } else if (time < 0.55f) {
                    float step = 4.0f * delta;
                    this.growSpeed = this.growSpeed + step;
                    this.drawWidth = this.growSpeed * delta + this.drawWidth;
                    this.drawHeight = this.growSpeed * delta + this.drawHeight;
                    this.offsetX = this.drawWidth / 2.0f - Unit.chainEffectOffsetX;
                    this.offsetY = this.drawHeight / 2.0f - Unit.chainEffectOffsetY;
                    this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                    this.overlaySpeed = this.overlaySpeed + step;
                    this.sizeW = this.overlaySpeed * delta + this.sizeW;
                    this.sizeH = this.overlaySpeed * delta + this.sizeH;
                    this.pivotX = this.sizeW / 2.0f - Unit.chainEffectOffsetX;
                    this.pivotY = this.sizeH / 2.0f - Unit.chainEffectOffsetY;
                    this.drawX = this.location.x - this.pivotX;
                    this.drawY = this.location.y - this.pivotY;
                    this.alpha = 1.3333333f * delta + this.alpha;
                    this.rotation = 270.0f * delta + this.rotation;
                } else if (time < 0.6f) {
                    this.showsGlow = false;
                    this.drawWidth = 2.8f;
                    this.drawHeight = 2.8f;
                    this.offsetX = 2.8f / 2.0f - Unit.chainEffectOffsetX;
                    this.offsetY = 2.8f / 2.0f - Unit.chainEffectOffsetY;
                    this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                } else if (time < 0.65000004f) {
                    // Each of firstPulseDone, secondPulseDone, thirdPulseDone and lastPulseDone
                    // makes its size snap run on one update only, even though its time window
                    // spans several updates.
                    if (!this.firstPulseDone) {
                        this.firstPulseDone = true;
                        this.drawWidth = 3.2f;
                        this.drawHeight = 3.2f;
                        this.offsetX = 3.2f / 2.0f - Unit.chainEffectOffsetX;
                        this.offsetY = 3.2f / 2.0f - Unit.chainEffectOffsetY;
                        this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                    }
                } else if (time < 1.1f) {
                    if (!this.secondPulseDone) {
                        this.secondPulseDone = true;
                        this.drawWidth = 2.8f;
                        this.drawHeight = 2.8f;
                        this.offsetX = 2.8f / 2.0f - Unit.chainEffectOffsetX;
                        this.offsetY = 2.8f / 2.0f - Unit.chainEffectOffsetY;
                        this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                        this.growSpeed = 0.7333336f;
                    }
                } else if (time < 1.4000001f) {
                    this.growSpeed = 4.0f * delta + this.growSpeed;
                    this.drawWidth = this.growSpeed * delta + this.drawWidth;
                    this.drawHeight = this.growSpeed * delta + this.drawHeight;
                    this.offsetX = this.drawWidth / 2.0f - Unit.chainEffectOffsetX;
                    this.offsetY = this.drawHeight / 2.0f - Unit.chainEffectOffsetY;
                    this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                } else if (time < 1.6000001f) {
                    if (!this.thirdPulseDone) {
                        this.thirdPulseDone = true;
                        this.drawWidth = 2.8f;
                        this.drawHeight = 2.8f;
                        this.offsetX = 2.8f / 2.0f - Unit.chainEffectOffsetX;
                        this.offsetY = 2.8f / 2.0f - Unit.chainEffectOffsetY;
                        this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                        this.growSpeed = 0.7333336f;
                    }
                } else if (time < 1.9000001f) {
                    this.growSpeed = 4.0f * delta + this.growSpeed;
                    this.drawWidth = this.growSpeed * delta + this.drawWidth;
                    this.drawHeight = this.growSpeed * delta + this.drawHeight;
                    this.offsetX = this.drawWidth / 2.0f - Unit.chainEffectOffsetX;
                    this.offsetY = this.drawHeight / 2.0f - Unit.chainEffectOffsetY;
                    this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                } else if (!this.lastPulseDone) {
                    this.lastPulseDone = true;
                    this.drawWidth = 2.8f;
                    this.drawHeight = 2.8f;
                    this.offsetX = 2.8f / 2.0f - Unit.chainEffectOffsetX;
                    this.offsetY = 2.8f / 2.0f - Unit.chainEffectOffsetY;
                    this.position.set(this.location.x - this.offsetX, this.location.y - this.offsetY);
                }
            }
            // isDone alone does not retire an effect; elapsed must also pass lifetime. The
            // character exits bypass this check by clearing isAlive directly.
            if (this.isDone && this.elapsed > this.lifetime) {
                this.isAlive = false;
                if (this.isExploding) {
                    this.isExploding = false;
                    // debris around the center in a 3x3 grid of token cells
                    for (int i = -1; i < 2; i++) {
                        for (int j = -1; j < 2; j++) {
                            // Offsets of -1, 0 and 1 token widths and heights around posX/posY
                            // give nine spawnDebris calls, which is 54 pooled effects in total.
                            spawnDebris(i * Unit.tileWidth + this.posX, j * Unit.tileHeight + this.posY);
                        }
                    }
                }
            }
        } else {
            // Before the start delay passes, only timer advances. elapsed keeps its init value,
            // which for a dropper is its random starting point in the animation.
            this.timer += delta;
        }
    }
}
