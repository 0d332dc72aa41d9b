/*
 * Drives one short board animation per instance. The mode is whichever init method last configured
 * it: a charging then exploding bomb, a wave, ripple, ring or beam around a piece, a smoke or
 * blast puff, a glow, a guided missile aimed at a piece or a fighter, a straight, arcing or
 * spiralling bolt, or a piece flash. Each init rewrites the mode flags, size, alpha, timings and
 * position. update(delta) is then called every frame: it waits out the delay, animates the active
 * mode, fires that mode's one-time gameplay action and retires the effect. draw, drawPlain or
 * drawSpin render it. reset is empty, so every init must overwrite all the state its mode reads.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import java.util.Random;

import app.common.util.helpers.GameUtils;

/**
 * update checks bombMode, isDirectBolt, isArcBolt, isMissile, isGlow, isWave, isRipple,
 * isSmallRipple, isRing, isBeam, isBlast, isSmoke and isPieceFlash in that order and runs only the
 * first one that is set. That is why every init method clears all the other mode flags explicitly.
 * A leftover true flag from an earlier use of the instance would take priority over the intended
 * mode.
 */
final class BaseEffect implements Pool.Poolable {
    /**
     * Subtracted from the anchor point by initSmall to place the drawn rectangle. They are
     * class-wide, so every small effect uses the same offsets whatever its type.
     */
    protected static float smallOffsetX;
    protected static float smallOffsetY;
    /**
     * Beam parameters are static, so all beams share them. Each type 14 initWave call overwrites
     * them, and every beam's update then reads the latest values. beamMaxWidth and beamMaxHeight
     * cap the beam's size, beamDuration bounds its growth stage and beamFadeDelay is the age at
     * which fading begins.
     */
    protected static float beamMaxWidth;
    protected static float beamMaxHeight;
    protected static float beamFadeDelay;
    protected static float beamDuration;
    protected static float beamGrowthRate;
    protected static float beamFadeRate;
    protected static float beamSpinRate;
    /**
     * Size and draw offsets applied by initLegacy. Like the small offsets, they are class-wide,
     * not per instance.
     */
    protected static float defaultWidth;
    protected static float defaultHeight;
    protected static float defaultOffsetX;
    protected static float defaultOffsetY;
    /**
     * φ ≈ 1.618. Each spiral segment after the first divides the arc radius by it. A spiral that
     * starts at radius 2.48 continues with about 1.53, 0.95, 0.59 and 0.36.
     */
    protected static final float GOLDEN_RATIO = ((float) Math.sqrt(5.0) + 1.0F) / 2.0F;
    /**
     * SPIRAL_SHORT ≈ 0.382 and SPIRAL_LONG ≈ 1.146. Their ratio works out to φ² + φ⁻² = 3, so
     * SPIRAL_ANGLE below is atan 3.
     */
    protected static final float SPIRAL_SHORT = 1.0F / (GOLDEN_RATIO * GOLDEN_RATIO);
    protected static final float SPIRAL_LONG = 1.0F / (GOLDEN_RATIO * GOLDEN_RATIO * GOLDEN_RATIO * GOLDEN_RATIO) + 1.0F;
    /**
     * ≈ 1.208. nextSpiralSegment divides the start-to-target distance by this to get the first arc
     * radius, so a distance of 3 gives a radius of about 2.48.
     */
    protected static final float SPIRAL_DIAGONAL = (float) Math.sqrt(SPIRAL_LONG * SPIRAL_LONG + SPIRAL_SHORT * SPIRAL_SHORT);
    /**
     * About 1.249 rad (71.6°). On the first spiral step, spiralAngle is the heading to the target
     * minus this angle (mirrored for the clockwise case). The first arc's centre and start angle
     * are both placed relative to spiralAngle.
     */
    protected static final float SPIRAL_ANGLE = (float) Math.atan(SPIRAL_LONG / SPIRAL_SHORT);
    protected static float stepSize = 0.025F;
    protected static float trailDuration;
    /**
     * Read by initBlast for smoke puffs. The start-size and end-size tables are indexed with one
     * shared random index, so a puff always pairs entries at the same position, for example end
     * 0.7 with start 1.5. The two tables must stay the same length.
     */
    protected static final float[] explosionStartSizes;
    protected static final float[] explosionEndSizes;
    /**
     * Grow and fade times are picked independently of each other. A puff's lifetime is one grow
     * entry plus one fade entry, between 1.3 and 1.6 seconds.
     */
    protected static final float[] explosionGrowTimes;
    protected static final float[] explosionFadeTimes;
    /**
     * The X and Y offset tables are indexed by the slot argument of initBlast, and the angle table
     * by its variant argument. Each has three entries, so slot and variant must be 0 to 2. The
     * angles are in degrees.
     */
    protected static final float[] explosionOffsetsX;
    protected static final float[] explosionOffsetsY;
    protected static final float[] explosionAngles;
    /**
     * Indexed by frameIndex while a missile accelerates, which uses frames 0 to 6. That matches
     * the seven entries. The value times the current width sets how far behind the centre the
     * exhaust appears.
     */
    protected static final float[] exhaustOffsets;
    /**
     * Indexed by the target fighter's heightIndex, 0 to 5. The entry is added to fighter.baseY to
     * get the point a fighter missile aims at.
     */
    private static final float[] fighterHeightOffsets;
    /**
     * Debris velocity tables are indexed [world.debrisVariant][loopIndex]. The variant cycles 0 to
     * 4 and missile impacts read only columns 0 and 1.
     */
    protected static final float[][] debrisVelocitiesX;
    protected static final float[][] debrisVelocitiesY;
    /**
     * Arc centre and radius (arcCenterX, arcCenterY, arcRadius) define the circle that arc and
     * spiral bolts travel on. Position is recomputed each frame from the centre, the radius and
     * currentAngle.
     */
    protected float arcCenterY;
    /**
     * Seconds to wait before the effect starts. update only accumulates delayElapsed until it
     * reaches this, and nothing animates or draws before then.
     */
    protected float delay;
    protected float ringAlpha;
    /**
     * Angle in radians where the current arc ends. Travel on the arc stops once currentAngle
     * passes it in the direction given by increasingAngle.
     */
    protected float arcEndAngle;
    /**
     * Lifetime in seconds of age. update deactivates the effect once age exceeds it, but only
     * while expires is true. Several stage changes reset age to 0, so the lifetime counts from the
     * latest stage start.
     */
    protected float lifeTime;
    /**
     * Selects the bomb branch of update. bombCharging and bombExploding then say which bomb stage
     * is running.
     */
    protected boolean bombMode;
    /**
     * Snapshot of the previous spiral arc (radius, centre, end angle), taken by nextSpiralSegment
     * from step 2 on. Trail particles that would fall before the start of the current arc are
     * placed on this previous arc instead.
     */
    protected float prevArcRadius;
    protected PolygonRegion region;
    protected float prevArcCenterX;
    /**
     * Degrees. The bomb spins 180 per second while charging and exploding. Piece flashes draw
     * their flash with this angle, and it stays 0 for them.
     */
    protected float rotation;
    protected boolean bombCharging;
    protected float prevArcCenterY;
    protected Assets assets;
    protected boolean bombExploding;
    protected float prevArcEndAngle;
    /**
     * Supplies the shared Random, the particle pool and list, the board collections and the
     * counters that expiry decrements. Most init methods read world.random, so world must be
     * non-null.
     */
    protected World world;
    protected boolean bombTriggered;
    /**
     * Code 0 to 7 chosen in initBolt from the chord direction and the turn direction. The
     * arc-angle switch uses it to pick the start and end angles.
     */
    protected int arcQuadrant;
    protected Random random;
    /**
     * bombTile, bombAction and bombDamage are not assigned by any init method here. update reads
     * them once, on the first exploding frame after 0.4 s, so bombTile must be non-null by then.
     * Afterwards bombTile is set to null.
     */
    protected Unit bombTile;
    /**
     * Radius of the first spiral arc, kept after later segments have shrunk arcRadius.
     */
    protected float spiralRadius;
    protected int frameCount;
    protected int bombDamage;
    protected float spiralAngle;
    float growTime;
    protected int bombAction;
    /**
     * Current spiral segment, 1 to 5. When it would become 6, the bolt switches to its impact
     * stage.
     */
    protected int spiralStep;
    float startSize;
    /**
     * Charging pulse clock, wrapped at 0.5 s. Values below 0.2 select the small frame, so each
     * half-second shows the small frame for 0.2 s and the large one for 0.3 s.
     */
    protected float pulseTimer;
    protected boolean targetsFighter;
    /**
     * Smoke alpha rates per second. fadeInRate brings alpha to 0.7 exactly at growTime.
     * fadeOutRate brings it from 0.7 to 0 exactly at lifeTime.
     */
    float fadeInRate;
    protected float chargeTime;
    /**
     * Set by both missile inits. At expiry countsBoardMissile is checked first, so a board missile
     * decrements the board counter and never the fighter counter.
     */
    protected boolean countsFighterMissile;
    float fadeOutRate;
    /**
     * Read when the last bomb finishes. If false, the board is resolved immediately. If true,
     * resolution waits for world.boardIdle unless the board is already idle.
     */
    protected boolean waitForBoard;
    protected boolean isMissile;
    /**
     * exhaustTimer and trailTimer accumulate frame time. When one passes its period, one batch of
     * particles is spawned and the timer keeps only the remainder. A single long frame therefore
     * emits one batch, not several.
     */
    protected float exhaustTimer;
    protected boolean isPieceFlash;
    protected boolean missileLaunching;
    protected float trailTimer;
    protected boolean showFlash;
    protected boolean missileAccelerating;
    /**
     * Angle offset in radians that puts trail particles about 0.1 world units behind the bolt
     * along its arc. Its sign is opposite to the direction of travel.
     */
    protected float trailAngleOffset;
    protected boolean showPiece;
    protected boolean missileHoming;
    /**
     * Radians per second along the current arc, speed divided by radius. It is negative when the
     * angle decreases, so the bolt moves at the same linear speed on every arc.
     */
    protected float angularSpeed;
    protected PolygonRegion flashRegion;
    protected boolean missileImpact;
    /**
     * World units per second. Bolts fix it at 20. Missiles set it from their distance when
     * acceleration starts and add 40 per second while homing.
     */
    protected float speed;
    protected float flashWidth;
    /**
     * True only for the missile that claimed world.missileSoundPlaying. A board missile gives the
     * claim back on impact.
     */
    protected boolean ownsMissileSound;
    protected float velocityX;
    protected float flashHeight;
    /**
     * Passed in by initMissile. At expiry it decides whether this missile counts toward
     * ChainResolver.drawS.
     */
    protected boolean countsBoardMissile;
    protected float velocityY;
    /**
     * Flash growth speed. update adds 4 per second to it while the flash grows between 0.3 s and
     * 0.6 s.
     */
    protected float flashGrowthRate;
    protected CharacterActor targetFighter;
    /**
     * deltaX and deltaY form the vector from the start or current centre to the target. Homing
     * modes recompute it every frame, and trail and exhaust particles use it for direction.
     */
    protected float deltaX;
    protected float flashAlpha;
    protected com.badlogic.gdx.audio.Sound launchSoundA;
    protected float deltaY;
    protected com.badlogic.gdx.audio.Sound launchSoundB;
    /**
     * Length of the delta vector. The field briefly holds the squared length before the square
     * root replaces it.
     */
    protected float distance;
    protected com.badlogic.gdx.audio.Sound hitSound;
    protected float targetX;
    protected float flashOriginX;
    /**
     * When false, the age check at the end of update never retires the effect. Bombs, travelling
     * bolts and flying missiles rely on this and set it to true only when their final stage
     * begins.
     */
    protected boolean expires;
    protected float targetY;
    protected boolean isWave;
    /**
     * True when the arc or spiral angle grows toward arcEndAngle, false when it shrinks. This
     * decides both the sign of angularSpeed and which comparison ends the arc.
     */
    protected boolean increasingAngle;
    protected boolean isRipple;
    /**
     * Angle on the current arc at the latest update. Trail particles are placed relative to it.
     */
    protected float currentAngle;
    protected float flashOriginY;
    /**
     * Time spent on the current spiral segment. nextSpiralSegment resets it, unlike age, which arc
     * bolts use directly.
     */
    protected float spiralTime;
    protected float flashX;
    protected float haloX;
    protected boolean isSmallRipple;
    protected boolean impactTriggered;
    protected float flashY;
    protected float haloY;
    protected boolean isSmoke;
    /**
     * Distance covered since acceleration began. Compared against tailStartDistance and
     * tailEndDistance, which are 45% and 80% of the launch distance, to switch the missile's tail
     * frames.
     */
    protected float travelledDistance;
    protected float particleDirX;
    protected boolean isBlast;
    protected float missileAngle;
    protected float particleDirY;
    /**
     * worldX and worldY hold the anchor shifted by the tile offset. Bomb shards and glow and wave
     * explosions spawn from this point.
     */
    protected float worldX;
    protected boolean isRing;
    /**
     * Time since the missile's last frame change. It is reset to 0, not wrapped, so each frame
     * lasts at least 0.03 s.
     */
    protected float frameTimer;
    protected float jitterX;
    protected float worldY;
    protected boolean isBeam;
    /**
     * Missile frame, 0 to 6 while accelerating. Reaching 7 switches the missile to homing.
     */
    protected int frameIndex;
    protected float jitterY;
    /**
     * Cleared when the effect expires or when a piece flash loses its piece.
     */
    protected boolean active;
    /**
     * The four locking flags. Every init clears them and update only ever clears them, a few
     * frames after start.
     */
    protected boolean lockingInput;
    protected float tailStartDistance;
    /**
     * Loop counter kept as an instance field. initGlow and update reuse it, and its value means
     * nothing between calls.
     */
    int loopIndex;
    /**
     * Untextured effects (initLegacy, initSmall) take draw's untinted path, and drawSpin skips
     * them.
     */
    protected boolean textured;
    protected boolean lockingBoard;
    protected float tailEndDistance;
    /**
     * Last particle taken from world.particlePool. Each loop overwrites it before adding it to
     * world.particles.
     */
    Effect spawnedParticle;
    protected boolean isGlow;
    protected boolean lockingGravity;
    protected float shrinkRate;
    protected boolean isSmallGlow;
    protected boolean lockingSpawn;
    protected boolean haloPending;
    protected boolean isArcBolt;
    protected boolean startedAlt;
    protected boolean haloVisible;
    protected boolean isDirectBolt;
    /**
     * Set by update on the first frame after the delay. draw also accepts startedAlt, but
     * drawPlain and drawSpin check only started.
     */
    protected boolean started;
    protected boolean showsHalo;
    protected boolean boltTravelling;
    protected boolean visible;
    /**
     * Growth speed in world units per second added to width and height. Most stages also change
     * the rate itself every frame, so size follows a quadratic in time.
     */
    protected float growthRate;
    protected boolean boltImpact;
    /**
     * When true, lockingBoard and lockingInput are held until age 0.2 s instead of 0.1 s.
     */
    protected boolean extendedLock;
    /**
     * One-time guard. For waves, ripples and rings, update sets it on the first frame of the stage
     * that needs a new growth rate or a particle burst. Modes that need no such step start with it
     * true.
     */
    protected boolean burstSpawned;
    /**
     * Set on a bolt that should detonate chainedEffect instead of transforming its piece. It also
     * stops the world's bolts-running flag from clearing when the bolt expires.
     */
    protected boolean boltChained;
    protected boolean legacyMode;
    /**
     * originX and originY are the offsets subtracted from the centre to get drawPosition. They are
     * usually half the size minus the tile offset, so the rectangle follows size changes around a
     * fixed point.
     */
    protected float originX;
    /**
     * A bomb effect that this bolt detonates on impact through startBombExplosion.
     * hasChainedEffect guards it so the call happens once.
     */
    protected BaseEffect chainedEffect;
    protected ActorSpriteView linkedPiece;
    protected float originY;
    protected boolean hasChainedEffect;
    protected ActorSpriteView secondaryPiece;
    /**
     * Guards the glow's one-time switch to growthRate 2.15 when its shrinking stage begins.
     */
    protected boolean shrinkStarted;
    /**
     * Code 0 to 3 that the bolt impact turns into a piece transform: 0 gives kind 401, 1 gives
     * 400, 2 gives a vertical 502 and 3 a horizontal 502.
     */
    protected int boltTransform;
    protected float width;
    protected float alpha;
    protected boolean clockwise;
    protected float height;
    protected PolygonRegion ringRegion;
    protected boolean arcPath;
    /**
     * Numeric effect code set by each init: 4 glow, 10 wave, 11 bomb, 12 ripple, 13 ring, 14 beam,
     * 16 bolt, 17 missile, 20 to 22 blast and smoke, 30 small ripple, 33 piece flash.
     */
    protected int type;
    protected float ringX;
    protected boolean spiralPath;
    /**
     * 0 to 5 index the per-colour region arrays. 6 is used for rainbow or other colours, where
     * only some arrays have an entry.
     */
    protected int colorIndex;
    protected float ringY;
    protected boolean stayPath;
    protected ActorSpriteView piece;
    protected float ringCenterX;
    protected float arcOffset;
    protected Unit targetTile;
    protected float ringCenterY;
    protected float arcRadius;
    protected ActorSpriteView sourcePiece;
    protected float ringWidth;
    protected float arcStartAngle;
    protected float age;
    protected float ringHeight;
    protected float arcCenterX;
    protected float delayElapsed;
    protected float ringRotation;
    /**
     * drawPosition is the lower-left corner handed to the batch. center is the anchor that motion
     * updates, and drawPosition is recomputed from it minus the origin whenever either changes.
     */
    protected Vector2 drawPosition = new Vector2();
    protected Vector2 center = new Vector2();
    /**
     * Set by the board code right after an init: the piece or cell an effect belongs to, its
     * group and slot among the lamps, and marks that say how the board treats it.
     */
    protected ActorSpriteView target;
    protected Unit unit, cell;
    protected BaseEffect parent;
    protected int groupId, ownerId, kindCode, phase, slot;
    protected boolean delayed, overlay, spawned, counted, verticalFlag, horizontalFlag, attached, linked, spawnedFromTile;

    static {
        float[] pieceScales = ActorSpriteView.frameUvA;
        trailDuration = 0.3F;
        explosionStartSizes = new float[]{1.5F, 1.55F, 1.6F, 1.62F};
        explosionEndSizes = new float[]{0.7F, 0.75F, 0.8F, 0.82F};
        explosionGrowTimes = new float[]{0.3F, 0.3F, 0.3F, 0.3F, 0.3F};
        explosionFadeTimes = new float[]{1.0F, 1.15F, 1.2F, 1.25F, 1.3F};
        explosionOffsetsX = new float[]{0.25F, 0.5F, 0.75F};
        explosionOffsetsY = new float[]{0.3F, 0.7F, 0.3F};
        explosionAngles = new float[]{-30.0F, 90.0F, 210.0F};
        exhaustOffsets = new float[]{-0.4F, -0.4F, -0.35F, -0.5F, -0.6F, -0.7F, -0.8F};
        fighterHeightOffsets = new float[]{1.9350001F, 2.0325F, 2.2050002F, 2.2350001F, 2.7375002F, 2.41125F};
        debrisVelocitiesX = new float[][]{{0.55F, -0.3F, -0.9F, -0.36F, 0.5F}, {1.0F, 0.27F, -0.57F, -0.5F, 0.24F},
                {1.0F, -0.36F, -1.0F, -0.33F, 0.3F}, {0.62F, 0.45F, -0.33F, -0.51F, -0.5F},
                {1.0F, 0.24F, -0.35F, -1.0F, 0.28F}};
        debrisVelocitiesY = new float[][]{{0.8F, 0.54F, 0.1F, -0.48F, -0.8F}, {-0.1F, 0.5F, 0.06F, -0.9F, -0.5F},
                {0.1F, 0.45F, -0.1F, -0.52F, -0.45F}, {-0.06F, 0.85F, 0.48F, 0.06F, -0.9F},
                {0.1F, 0.55F, 0.45F, -0.1F, -0.48F}};
    }

    /**
     * Leaves every field at its default. An init method must run before update or any draw,
     * because both read world, assets and region.
     */
    protected BaseEffect() {}

    protected static void setStepSize(int step){
        switch (step){
            case 0: stepSize=0.025F;
            break;
            case 1: stepSize=0.025F;
            break;
            case 2: stepSize=0.025F;
            break;
            case 3: stepSize=0.025F;
            break;
            case 4: stepSize=0.025F;
            break;
        }
    }

    /**
     * Draws the effect according to its mode flags. Bomb effects draw nothing here. Glows, rings,
     * beams and piece flashes each have their own branch. Every other textured mode falls through
     * to a plain tinted draw at drawPosition.
     */
    protected void draw(PolygonSpriteBatch spriteBatch) {
        // Nothing is drawn until update has seen the delay run out, or after a mode hides itself
        // by clearing visible.
        if ((started || startedAlt) && visible) {
            if (textured) {
                if (showsHalo) {
                    spriteBatch.draw((PolygonRegion) null, haloX, haloY, 0.825F, 0.825F);
                    spriteBatch.setColor(1f, 1f, 1f, alpha);
                    spriteBatch.draw(region.getRegion(), drawPosition.x, drawPosition.y, width / 2, height / 2, width, height, 1f, 1f, rotation, false);
                    spriteBatch.setColor(1f, 1f, 1f, 1f);
                } else if (!bombMode) {
                    // Both glow sizes draw the same way. The size difference comes only from
                    // width, height and growth, set by initGlow and update.
                    if (isGlow) {
                        if (isSmallGlow) {
                            if (region != null) {
                                // alpha is applied through the batch tint. Restoring opaque white
                                // right after keeps the fade from leaking into every later draw in
                                // the same batch.
                                spriteBatch.setColor(1f, 1f, 1f, alpha);
                                spriteBatch.draw(region, drawPosition.x, drawPosition.y, width, height);
                                spriteBatch.setColor(1f, 1f, 1f, 1f);
                            }
                        } else {
                            if (region != null) {
                                spriteBatch.setColor(1f, 1f, 1f, alpha);
                                spriteBatch.draw(region, drawPosition.x, drawPosition.y, width, height);
                                spriteBatch.setColor(1f, 1f, 1f, 1f);
                            }
                        }
                    } else if (isPieceFlash) {
                        // showPiece and showFlash are cleared together between 0.6 s and 0.64 s of
                        // age. The piece blinks out, then reappears at size 1.3.
                        if (showPiece) {
                            spriteBatch.draw(piece.sprite.getRegion(), drawPosition.x, drawPosition.y, width, height);
                        }
                        if (showFlash) {
                            spriteBatch.setColor(1f, 1f, 1f, flashAlpha);
                            // The flash rotates about its own centre, using half its size as the
                            // origin. rotation stays 0 for piece flashes, because initPieceFlash
                            // zeroes it and update never changes it in this mode.
                            spriteBatch.draw(flashRegion.getRegion(), flashX, flashY, flashWidth / 2, flashHeight / 2, flashWidth, flashHeight, 1f, 1f, rotation, false);
                            spriteBatch.setColor(1f, 1f, 1f, 1f);
                        }
                    } else if (isRing) {
                        // The ring draws only when the glow region is set, and then draws both
                        // layers: the glow at alpha, then the ring image centred on
                        // ringCenterX/ringCenterY at ringAlpha.
                        if (region != null) {
                            spriteBatch.setColor(1f, 1f, 1f, alpha);
                            spriteBatch.draw(region, drawPosition.x, drawPosition.y, width, height);
                            spriteBatch.setColor(1f, 1f, 1f, 1f);
                            spriteBatch.setColor(1f, 1f, 1f, ringAlpha);
                            spriteBatch.draw(ringRegion.getRegion(), ringX, ringY, ringWidth / 2, ringHeight / 2, ringWidth, ringHeight, 1f, 1f, ringRotation, false);
                            spriteBatch.setColor(1f, 1f, 1f, 1f);
                        }
                    } else if (isBeam) {
                        if (region != null) {
                            spriteBatch.setColor(1f, 1f, 1f, alpha);
                            // Beams reuse ringRotation as their spin angle in degrees. update
                            // advances it by beamSpinRate every frame.
                            spriteBatch.draw(region.getRegion(), drawPosition.x, drawPosition.y, width / 2, height / 2, width, height, 1f, 1f, ringRotation);
                            spriteBatch.setColor(1f, 1f, 1f, 1f);
                        }
                    } else if (region != null) {
                        spriteBatch.setColor(1f, 1f, 1f, alpha);
                        spriteBatch.draw(region, drawPosition.x, drawPosition.y, width, height);
                        spriteBatch.setColor(1f, 1f, 1f, 1f);
                    }
                }
            } else {
                // Untextured effects draw their region with whatever tint the batch already has
                // and no rotation.
                spriteBatch.draw(region, drawPosition.x, drawPosition.y, width, height);
            }
        }
    }

    /**
     * Draws the region untinted and unrotated, ignoring textured and every mode flag. Unlike draw,
     * it needs started and ignores startedAlt.
     */
    protected void drawPlain(PolygonSpriteBatch spriteBatch) {
        if(started&&visible) {
            spriteBatch.draw(region, drawPosition.x, drawPosition.y, width, height);
        }
    }

    /**
     * Rotates the region about its centre by missileAngle, which update keeps equal to the heading
     * to the target minus 135°, and applies alpha. Untextured effects draw nothing here.
     */
    protected void drawSpin(PolygonSpriteBatch spriteBatch) {
        if((started)&&visible) {
            if(textured){
                spriteBatch.setColor(1f,1f,1f,alpha);
                spriteBatch.draw(region.getRegion(),drawPosition.x,drawPosition.y,width/2,height/2,width,height,1,1,missileAngle,false);
                spriteBatch.setColor(1f,1f,1f,1f);
            }
        }
    }

    /**
     * Sets up a charging bomb. It pulses once its delay passes and never expires on its own,
     * because expires stays false until startBombExplosion switches it to the exploding stage with
     * a 0.7 s lifetime.
     */
    protected void init(float x, float y, float delay, Assets assets, World world) {
        visible = true;
        piece = null;
        bombMode = true;
        bombCharging = true;
        bombExploding = false;
        waitForBoard = false;
        bombTriggered = false;
        pulseTimer = 0.0F;
        chargeTime = 0.0F;
        haloPending = false;
        haloVisible = false;
        showsHalo = false;
        isDirectBolt = false;
        isArcBolt = false;
        boltTravelling = false;
        boltImpact = false;
        boltChained = false;
        isMissile = false;
        missileLaunching = false;
        missileAccelerating = false;
        missileHoming = false;
        missileImpact = false;
        targetsFighter = false;
        countsFighterMissile = false;
        countsBoardMissile = false;
        expires = false;
        textured = true;
        // The 1.6 size matches the small pulse frame that update selects on the first frame, when
        // pulseTimer is still under 0.2.
        width = 1.6F;
        height = 1.6F;
        isWave = false;
        isRipple = false;
        isSmallRipple = false;
        isRing = false;
        isBeam = false;
        isGlow = false;
        isSmallGlow = false;
        // Charging adds 2 alpha per second, so alpha climbs from 0.4 to its cap of 1 in 0.3 s.
        alpha = 0.4F;
        type = 11;
        region = assets.rbPolygon;
        center.set(x, y);
        // The origin is half the size minus the tile offset, so drawPosition becomes (x − 0.8 +
        // Tile.offsetX, y − 0.8 + Tile.offsetY). Most modes place their rectangle with this same
        // pattern.
        float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
        float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
        drawPosition.set(x - offsetX, y - offsetY);
        // Bomb shards spawn from this tile-shifted point when the explosion fires.
        worldX = x + Unit.chainEffectOffsetX;
        worldY = y + Unit.chainEffectOffsetY;
        age = 0.0F;
        delayElapsed = 0.0F;
        frameCount = 0;
        rotation = 0.0F;
        this.delay = delay;
        active = true;
        lockingInput = false;
        lockingBoard = false;
        lockingGravity = false;
        lockingSpawn = false;
        started = false;
        startedAlt = false;
        linkedPiece = null;
        legacyMode = false;
        this.assets = assets;
        this.world = world;
        // The bomb never reads burstSpawned. Setting it true keeps no one-time burst pending.
        burstSpawned = true;
        random = world.random;
        isSmoke = false;
        isBlast = false;
        isPieceFlash = false;
        hasChainedEffect = false;
        chainedEffect = null;
    }

    /**
     * Configures a piece-centred effect from type: 10 wave, 12 ripple, 13 ring, 14 beam, 30 small
     * ripple. Any other type leaves all these mode flags false, so update animates nothing but the
     * effect still expires after whatever lifeTime it held.
     */
    protected void initWave(float x, float y, float delay, Assets assets, World world, ActorSpriteView piece, int type) {
        this.type = type;
        center.set(x, y);
        this.piece = piece;
        // piece must be non-null. Its colour selects the region, and for the region-indexed types
        // a colour of 6 or more only clears visible.
        int color = piece.color;
        colorIndex = color;
        visible = true;
        isWave = false;
        isRipple = false;
        isSmallRipple = false;
        isRing = false;
        isBeam = false;
        // Wave: starts at 4 units, transparent, shrinking at 18 per second. update collapses it to
        // 0.3 by 0.2 s, blooms it to 1.8 by 0.4 s and fades it out at 0.5 s, which equals
        // lifeTime.
        if (type == 10) {
            if (color < 6) {
                region = assets.cePolygons[color];
            } else {
                visible = false;
            }
            isWave = true;
            width = 4.0F;
            height = 4.0F;
            alpha = 0.0F;
            lifeTime = 0.5F;
            growthRate = -18.0F;
        } else if (type == 12) {
            if (color < 6) {
                region = assets.cePolygons[color];
            } else {
                visible = false;
            }
            isRipple = true;
            width = 1.8F;
            height = 1.8F;
            alpha = 0.8F;
            lifeTime = 0.2F;
            // Because burstSpawned is left false at the end of this method, the first update frame
            // replaces this rate with 25.
            growthRate = Float.NEGATIVE_INFINITY;
        } else if (type == 13) {
            if (color < 6) {
                region = assets.mePolygons[color];
            } else {
                visible = false;
            }
            isRing = true;
            width = 1.8F;
            height = 1.8F;
            alpha = 0.8F;
            lifeTime = 0.2F;
            growthRate = Float.NEGATIVE_INFINITY;
            ringRegion = assets.ccsPolygon;
            ringWidth = 2.875F;
            ringHeight = 2.875F;
            // The ring centre is fixed at the anchor plus the tile offset. Subtracting 1.4375,
            // half of 2.875, centres the ring square on it. update recentres it the same way as it
            // grows.
            float ringMidX = ringCenterX = Unit.chainEffectOffsetX + x;
            float ringMidY = ringCenterY = Unit.chainEffectOffsetY + y;
            ringX = ringMidX - 1.4375F;
            ringY = ringMidY - 1.4375F;
            ringRotation = 0.0F;
            ringAlpha = 0.3F;
        } else if (type == 14) {
            region = assets.ftlPolygons[0];
            isBeam = true;
            // The beam has to reach the farthest board edge from the piece.
            int columns = world.columns2;
            int column = piece.column;
            int columnsLeft = columns - column;
            float spanX;
            // Columns to the farther side. With 9 columns and the piece in column 2, columnsLeft
            // is 7, so spanX is 7.
            if (columnsLeft > column) {
                spanX = columnsLeft;
            } else {
                spanX = column;
            }
            int rows = world.rows2;
            int row = piece.row;
            int rowsLeft = rows - row;
            float spanY;
            // Rows are handled the same way. With 9 rows and the piece in row 4, rowsLeft is 5, so
            // spanY is 5.
            if (rowsLeft > row) {
                spanY = rowsLeft;
            } else {
                spanY = row;
            }
            // The larger span wins. Spans 7 and 5 keep 7, so the beam's maximum size is 5 × 7 = 35
            // units.
            if (!(spanX > spanY)) {
                spanX = spanY;
            }
            float maxSize = 5.0F * spanX;
            beamMaxWidth = maxSize;
            beamMaxHeight = maxSize;
            // Beam duration is GameUtils.mulDivAdd applied to spanX, 0.1, 9 and 0.2. It is also the
            // lifetime and the growth window.
            float duration = GameUtils.mulDivAdd(spanX, 0.1F, 9.0F, 0.2F);
            beamDuration = duration;
            // Fading starts after the first tenth of the duration.
            float fadeDelay = beamFadeDelay = 0.1F * duration;
            // update adds 10 per second to the rate, so width follows 0.3 + g·t + 5t². Choosing g
            // = (max − 0.3)/T − 5T makes the width reach the maximum exactly at t = T. For
            // example, with max 35 and T = 1.0, g = 34.7 − 5 = 29.7.
            float growth = beamGrowthRate = (maxSize - 0.3F) / duration - 10.0F * duration / 2.0F;
            // Alpha starts at 1 and falls over the remaining 90% of the duration, so it reaches 0
            // exactly at the duration.
            beamFadeRate = -1.0F / (duration - fadeDelay);
            width = 0.3F;
            height = 0.3F;
            alpha = 1.0F;
            lifeTime = duration;
            growthRate = growth;
            ringRotation = 0.0F;
            // Thirty degrees of spin spread over the lifetime, whatever the beam's duration.
            beamSpinRate = 30.0F / duration;
        } else if (type == 30) {
            if (color < 6) {
                region = assets.cePolygons[color];
            } else {
                visible = false;
            }
            isSmallRipple = true;
            width = 1.0F;
            height = 1.0F;
            alpha = 0.8F;
            lifeTime = 0.2F;
            growthRate = Float.NEGATIVE_INFINITY;
        }
        // Shared placement for every type. For the ring this positions the glow rectangle; the
        // ring has its own coordinates.
        float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
        float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
        drawPosition.set(x - offsetX, y - offsetY);
        worldX = x + Unit.chainEffectOffsetX;
        worldY = Unit.chainEffectOffsetY + y;
        age = 0.0F;
        delayElapsed = 0.0F;
        frameCount = 0;
        this.delay = delay;
        active = true;
        isGlow = false;
        isSmallGlow = false;
        bombMode = false;
        bombCharging = false;
        bombExploding = false;
        waitForBoard = false;
        bombTriggered = false;
        haloPending = false;
        haloVisible = false;
        showsHalo = false;
        isDirectBolt = false;
        isArcBolt = false;
        boltTravelling = false;
        boltImpact = false;
        boltChained = false;
        isMissile = false;
        missileLaunching = false;
        missileAccelerating = false;
        missileHoming = false;
        missileImpact = false;
        targetsFighter = false;
        countsFighterMissile = false;
        countsBoardMissile = false;
        textured = true;
        lockingInput = false;
        lockingBoard = false;
        lockingGravity = false;
        lockingSpawn = false;
        started = false;
        startedAlt = false;
        linkedPiece = null;
        legacyMode = false;
        this.assets = assets;
        this.world = world;
        // Left false so that the first growing frame of a ripple or ring, or the bloom stage of a
        // wave, runs its one-time setup.
        burstSpawned = false;
        // These effects end by age alone. update deactivates them once age passes lifeTime.
        expires = true;
        isSmoke = false;
        isBlast = false;
        isPieceFlash = false;
        hasChainedEffect = false;
        chainedEffect = null;
    }

    /**
     * The parameter order is x, type, y. Type 20 builds one growing blast. Types 21 and 22 build
     * one drifting smoke puff whose direction comes from variant and whose position comes from
     * slot, so both must be 0 to 2.
     */
    protected void initBlast(float x, int type, float y, float delay, Assets assets, World world, ActorSpriteView piece, int variant, int slot) {
        this.type = type;
        center.set(x, y);
        this.piece = piece;
        int color = colorIndex = piece.color;
        visible = true;
        isWave = false;
        isRipple = false;
        isSmallRipple = false;
        isRing = false;
        isBeam = false;
        isSmoke = false;
        isBlast = false;
        this.world = world;
        random = world.random;
        // Blast: a 0.8-unit transparent burst that grows for 0.4 s while fading in, then fades
        // out. Only a piece of colour 6 or more has a blast picture; for the others the blast
        // only clears visible, as the colour-indexed types of initWave do.
        if (type == 20) {
            isBlast = true;
            if (color >= 6) {
                region = assets.bzePolygons[0];
            } else {
                visible = false;
            }
            width = 0.8F;
            height = 0.8F;
            alpha = 0.0F;
            // The lifetime matches the fade. Alpha reaches 0.6 at 0.4 s and drops at 2 per second,
            // hitting zero at 0.7 s.
            lifeTime = 0.70000005F;
            growthRate = 1.45F;
            // 0.4 is half of the 0.8 size, less the tile offset.
            float offsetX = originX = 0.4F - Unit.chainEffectOffsetX;
            float offsetY = originY = 0.4F - Unit.chainEffectOffsetY;
            drawPosition.set(x - offsetX, y - offsetY);
        } else {
            // Types 21 and 22 differ only in which smoke region array the variant indexes.
            isSmoke = true;
            if (type == 21) {
                region = assets.bzePolygons[variant];
            } else if (type == 22) {
                region = assets.ieePolygons[variant];
            } else {
                Gdx.app.log("StationaryEffect",
                        "wrong effect type, effect should be ether missile explosion or ice bomb explosion");
                visible = false;
            }
            float baseAngle = explosionAngles[variant];
            // A random heading derived by GameUtils.randomSpread from the variant's base angle.
            // Variants 0, 1 and 2 aim near −30°, 90° and 210°.
            float angle = GameUtils.randomSpread(random, 2.0F, 1.0F, 2.0F, baseAngle);
            // Drift speed is 0.4 units per second along that heading. update moves the centre by
            // it in both the grow and fade stages.
            velocityX = MathUtils.cosDeg(angle) * 0.4F;
            velocityY = MathUtils.sinDeg(angle) * 0.4F;
            float[] growTimes = explosionGrowTimes;
            growTime = growTimes[random.nextInt(growTimes.length)];
            float[] fadeTimes = explosionFadeTimes;
            float fadeTime = fadeTimes[random.nextInt(fadeTimes.length)];
            // Example: a grow time of 0.3 and a fade time of 1.2 give a lifetime of 1.5 s.
            lifeTime = growTime + fadeTime;
            Random worldRandom = world.random;
            float[] startSizes = explosionStartSizes;
            // One index feeds both size tables, keeping each start size paired with its own end
            // size.
            int sizeIndex = worldRandom.nextInt(startSizes.length);
            float start = startSizes[sizeIndex];
            startSize = start;
            float end = explosionEndSizes[sizeIndex];
            // The puff starts at the end-table size and grows to the start-table size during
            // growTime, then shrinks back by lifeTime.
            width = end;
            height = end;
            alpha = 0.0F;
            float grow = growTime;
            // update adds 4 per second to the rate, so width follows end + g·t + 2t², and this g
            // lands on the start size at growTime. For end 0.7, start 1.5 and grow 0.3: g =
            // 0.8/0.3 − 0.6 ≈ 2.07, and 0.7 + 0.62 + 0.18 = 1.5.
            growthRate = (start - end) / grow - 4.0F * grow / 2.0F;
            // While fading, the rate loses 1 per second, so width follows start + s·t − t²/2. This
            // s returns the width to the end size exactly when the fade time has passed.
            shrinkRate = (end - start) / fadeTime - fadeTime * -1.0F / 2.0F;
            // Alpha ramps to 0.7 over the grow time and back to 0 over the fade time, which is
            // lifeTime minus the grow time.
            fadeInRate = 0.7F / grow;
            fadeOutRate = -0.7F / (lifeTime - grow);
            // The slot offset moves the puff away from the anchor, for example slot 1 adds (0.5,
            // 0.7), so the three puffs of one blast sit apart.
            center.set(explosionOffsetsX[slot] + x, explosionOffsetsY[slot] + y);
            // Smoke origins leave out the tile offset, unlike other modes, so drawPosition is the
            // offset centre minus exactly half the size.
            float offsetX = originX = width / 2.0F;
            float offsetY = originY = height / 2.0F;
            drawPosition.set(center.x - offsetX, center.y - offsetY);
        }
        // worldX and worldY stay at the anchor plus the tile offset, even for smoke whose drawn
        // centre was moved by the slot offset.
        worldX = x + Unit.chainEffectOffsetX;
        worldY = y + Unit.chainEffectOffsetY;
        age = 0.0F;
        delayElapsed = 0.0F;
        frameCount = 0;
        this.delay = delay;
        active = true;
        isGlow = false;
        isSmallGlow = false;
        bombMode = false;
        bombCharging = false;
        bombExploding = false;
        waitForBoard = false;
        bombTriggered = false;
        haloPending = false;
        haloVisible = false;
        showsHalo = false;
        isDirectBolt = false;
        isArcBolt = false;
        boltTravelling = false;
        boltImpact = false;
        boltChained = false;
        isMissile = false;
        missileLaunching = false;
        missileAccelerating = false;
        missileHoming = false;
        missileImpact = false;
        targetsFighter = false;
        countsFighterMissile = false;
        countsBoardMissile = false;
        textured = true;
        lockingInput = false;
        lockingBoard = false;
        lockingGravity = false;
        lockingSpawn = false;
        started = false;
        startedAlt = false;
        linkedPiece = null;
        legacyMode = false;
        this.assets = assets;
        burstSpawned = false;
        expires = true;
        isPieceFlash = false;
        hasChainedEffect = false;
        chainedEffect = null;
    }

    /**
     * Sets up either a colour wave, identical to initWave type 10, or a glow over the piece. A
     * normal-colour glow also launches four explosion particles unless skipExplosion is set.
     * Rainbow pieces use colour slot 6 and get a smaller, faster glow with no particles.
     */
    protected void initGlow(float x, float y, float delay, Assets assets, World world, ActorSpriteView piece, boolean wave, boolean skipExplosion) {
        visible = true;
        this.piece = piece;
        // Rainbow pieces map to colour slot 6 whatever their own colour value.
        if (piece.rainbow) {
            colorIndex = 6;
        } else {
            colorIndex = piece.color;
        }
        bombMode = false;
        bombCharging = false;
        bombExploding = false;
        waitForBoard = false;
        bombTriggered = false;
        haloPending = false;
        haloVisible = false;
        showsHalo = false;
        isDirectBolt = false;
        isArcBolt = false;
        boltTravelling = false;
        boltImpact = false;
        boltChained = false;
        isMissile = false;
        missileLaunching = false;
        missileAccelerating = false;
        missileHoming = false;
        missileImpact = false;
        targetsFighter = false;
        countsFighterMissile = false;
        countsBoardMissile = false;
        worldX = Unit.chainEffectOffsetX + x;
        worldY = Unit.chainEffectOffsetY + y;
        shrinkStarted = false;
        // The wave branch repeats initWave's type 10 settings, so a rainbow wave, with colour 6,
        // is invisible.
        if (wave) {
            type = 10;
            width = 4.0F;
            height = 4.0F;
            isWave = true;
            textured = true;
            isGlow = false;
            isSmallGlow = false;
            isRipple = false;
            isSmallRipple = false;
            isRing = false;
            isBeam = false;
            alpha = 0.0F;
            lifeTime = 0.5F;
            growthRate = -18.0F;
            burstSpawned = false;
            int color = colorIndex;
            if (color < 6) {
                region = assets.cePolygons[color];
            } else {
                visible = false;
            }
            center.set(x, y);
            float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
            float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
            drawPosition.set(x - offsetX, y - offsetY);
        } else {
            // Glow: type 4. It grows and brightens for 0.2 s, then shrinks and fades under a 0.4 s
            // lifetime.
            type = 4;
            isGlow = true;
            textured = true;
            isWave = false;
            isRipple = false;
            isSmallRipple = false;
            isRing = false;
            isBeam = false;
            burstSpawned = true;
            int color = colorIndex;
            // Normal-colour glow: 1 unit at alpha 0.2. Its rate of 1.6 plus 4 per second brings it
            // to about 1.4 units at 0.2 s, and alpha reaches 0.8 by then.
            if (color < 6) {
                isSmallGlow = false;
                region = assets.mePolygons[color];
                width = 1.0F;
                height = 1.0F;
                float offsetX = originX = 0.5F - Unit.chainEffectOffsetX;
                float offsetY = originY = 0.5F - Unit.chainEffectOffsetY;
                // center has not been reassigned yet at this point, so this drawPosition is
                // computed from the previous anchor. The following update frames recompute it from
                // center.
                drawPosition.set(center.x - offsetX, center.y - offsetY);
                alpha = 0.2F;
                lifeTime = 0.4F;
                growthRate = 1.5999999F;
                center.set(x, y);
            } else if (color == 6) {
                isSmallGlow = true;
                region = assets.mePolygons[color];
                width = 0.5F;
                height = 0.5F;
                alpha = 0.2F;
                lifeTime = 0.4F;
                growthRate = 3.9999998F;
                center.set(x, y);
                float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
                float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
                drawPosition.set(x - offsetX, y - offsetY);
            } else {
                isSmallGlow = false;
                visible = false;
            }
        }
        age = 0.0F;
        delayElapsed = 0.0F;
        frameCount = 0;
        this.delay = delay;
        active = true;
        lockingInput = false;
        lockingBoard = false;
        lockingGravity = false;
        lockingSpawn = false;
        started = false;
        startedAlt = false;
        linkedPiece = null;
        legacyMode = false;
        isSmoke = false;
        isBlast = false;
        isPieceFlash = false;
        hasChainedEffect = false;
        chainedEffect = null;
        expires = true;
        this.assets = assets;
        this.world = world;
        // Waves, rainbow glows and callers that pass skipExplosion spawn nothing here.
        if (!wave && colorIndex < 6 && !skipExplosion) {
            loopIndex = 0;
            while (loopIndex < 2) {
                // Each step adds 2 modulo 3, so the variant cycles 0, 2, 1, 0. The four particles,
                // two of kind 2 and two of kind 3, each get a different variant from the previous
                // one.
                world.explosionVariant = (world.explosionVariant += 2) % 3;
                (spawnedParticle = this.world.particlePool.obtain()).initTypedEffect(worldX, worldY, 2, piece, delay, assets, loopIndex, world.explosionVariant, world);
                world.particles.add(spawnedParticle);
                loopIndex++;
            }
            loopIndex = 0;
            while (loopIndex < 2) {
                world.explosionVariant = (world.explosionVariant += 2) % 3;
                (spawnedParticle = this.world.particlePool.obtain()).initTypedEffect(worldX, worldY, 3, piece, delay, assets, loopIndex, world.explosionVariant, world);
                world.particles.add(spawnedParticle);
                loopIndex++;
            }
        }
    }

    /**
     * Sets up a missile from sourcePiece's side toward targetPiece. It does not expire until
     * impact, and it runs through launching, accelerating and homing stages in update. countsBoard
     * decides whether its impact counts toward the board-wide missile counter.
     */
    protected void initMissile(ActorSpriteView targetPiece, Unit targetTile, ActorSpriteView sourcePiece, float x, float y, float delay, Assets assets, World world, boolean countsBoard) {
        visible = true;
        this.piece = targetPiece;
        this.targetTile = targetTile;
        this.sourcePiece = sourcePiece;
        int color = sourcePiece.color;
        colorIndex = color;
        bombMode = false;
        bombCharging = false;
        bombExploding = false;
        waitForBoard = false;
        bombTriggered = false;
        haloPending = false;
        haloVisible = false;
        showsHalo = false;
        isDirectBolt = false;
        isArcBolt = false;
        boltTravelling = false;
        boltImpact = false;
        boltChained = false;
        isMissile = true;
        missileLaunching = true;
        missileAccelerating = false;
        missileHoming = false;
        missileImpact = false;
        ownsMissileSound = false;
        targetsFighter = false;
        // Both counters are set for a board missile. At expiry the board counter is checked first,
        // so this flag only matters when countsBoard is false.
        countsFighterMissile = true;
        countsBoardMissile = countsBoard;
        // Flight has no time limit. Only arrival at the target sets expires, with a lifetime of
        // 0.3 s.
        expires = false;
        textured = true;
        width = 0.95F;
        height = 0.95F;
        exhaustTimer = 0.0F;
        trailTimer = 0.0F;
        isWave = false;
        isRipple = false;
        isSmallRipple = false;
        isRing = false;
        isBeam = false;
        isGlow = false;
        isSmallGlow = false;
        alpha = 1.0F;
        this.assets = assets;
        this.world = world;
        // Pieces of kind 402 fire a special missile region instead of their colour's region.
        if (sourcePiece.state == 402) {
            region = assets.s1Polygon;
        } else {
            region = assets.gmPolygons[color];
        }
        // This writes into the shared assets table, so frame 5 of every later missile of this
        // colour row uses the region chosen here until another missile overwrites it.
        if (color < 6) {
            assets.graPolygons[color][5] = region;
        } else {
            colorIndex = 6;
            assets.graPolygons[6][5] = region;
        }
        type = 17;
        center.set(x, y);
        // This origin uses Tile.insetX and Tile.insetY rather than the tile offset that most other
        // modes use.
        float offsetX = originX = (width - Unit.tileWidth) / 2.0F;
        float offsetY = originY = (height - Unit.tileHeight) / 2.0F;
        drawPosition.set(x - offsetX, y - offsetY);
        worldX = Unit.chainEffectOffsetX + x;
        worldY = Unit.chainEffectOffsetY + y;
        age = 0.0F;
        delayElapsed = 0.0F;
        frameCount = 0;
        frameIndex = 0;
        this.delay = delay;
        active = true;
        lockingInput = false;
        lockingBoard = false;
        lockingGravity = false;
        lockingSpawn = false;
        started = false;
        startedAlt = false;
        linkedPiece = null;
        legacyMode = false;
        burstSpawned = true;
        isSmoke = false;
        isBlast = false;
        isPieceFlash = false;
        hasChainedEffect = false;
        chainedEffect = null;
        random = world.random;
        // The target piece's position is only a starting aim. update rereads piece.position every
        // frame, so the missile follows the piece if it moves.
        Vector2 target = targetPiece.position;
        float endX = targetX = target.x;
        float endY = targetY = target.y;
        float dx = endX - x;
        deltaX = dx;
        float dy = endY - y;
        deltaY = dy;
        // The field briefly holds the squared length before the square root replaces it.
        float dist = (float) Math.sqrt(distance = dy * dy + dx * dx);
        distance = dist;
        // The tail frames switch after 45% and 80% of the launch distance. A 4-unit shot switches
        // at 1.8 and 3.2 units.
        tailStartDistance = 0.45F * dist;
        tailEndDistance = 0.8F * dist;
        // The shrink rate used while homing, scaled so a shorter shot shrinks faster. At distance
        // 4 it is −1.092/2.4 ≈ −0.455.
        shrinkRate = -1.0919999F / (dist * 0.6F);
        travelledDistance = 0.0F;
        // Heading in degrees minus 135. A target straight to the right gives −135, and a target up
        // and to the right at 45° gives −90.
        missileAngle = (float) Math.atan2(deltaY, deltaX) * 180.0F / 3.1415925F - 135.0F;
        launchSoundA = assets.fw0Sound;
        launchSoundB = assets.fw1Sound;
        hitSound = assets.fwbSound;
    }

    /**
     * Sets up a missile aimed at one of the arena fighters instead of a piece. Its aim point is
     * fixed at launch, because update skips the target refresh when targetsFighter is set. The
     * missile carries no piece, so piece is null.
     */
    protected void initFighterMissile(ActorSpriteView sourcePiece, float x, float y, float delay, Assets assets, World world, boolean leftSide) {
        visible = true;
        piece = null;
        this.sourcePiece = sourcePiece;
        int color = sourcePiece.color;
        colorIndex = color;
        bombMode = false;
        bombCharging = false;
        bombExploding = false;
        waitForBoard = false;
        bombTriggered = false;
        haloPending = false;
        haloVisible = false;
        showsHalo = false;
        isDirectBolt = false;
        isArcBolt = false;
        boltTravelling = false;
        boltImpact = false;
        boltChained = false;
        isMissile = true;
        missileLaunching = true;
        missileAccelerating = false;
        missileHoming = false;
        missileImpact = false;
        ownsMissileSound = false;
        targetsFighter = true;
        countsFighterMissile = true;
        countsBoardMissile = false;
        expires = false;
        textured = true;
        width = 0.95F;
        height = 0.95F;
        exhaustTimer = 0.0F;
        trailTimer = 0.0F;
        isWave = false;
        isRipple = false;
        isSmallRipple = false;
        isRing = false;
        isBeam = false;
        isGlow = false;
        isSmallGlow = false;
        alpha = 1.0F;
        this.assets = assets;
        this.world = world;
        if (sourcePiece.state == 402) {
            region = assets.s1Polygon;
        } else {
            region = assets.gmPolygons[color];
        }
        if (color < 6) {
            assets.graPolygons[color][5] = region;
        } else {
            colorIndex = 6;
            assets.graPolygons[6][5] = region;
        }
        type = 17;
        center.set(x, y);
        float offsetX = originX = (width - Unit.tileWidth) / 2.0F;
        float offsetY = originY = (height - Unit.tileHeight) / 2.0F;
        drawPosition.set(x - offsetX, y - offsetY);
        worldX = Unit.chainEffectOffsetX + x;
        worldY = Unit.chainEffectOffsetY + y;
        age = 0.0F;
        delayElapsed = 0.0F;
        frameCount = 0;
        frameIndex = 0;
        this.delay = delay;
        active = true;
        lockingInput = false;
        lockingBoard = false;
        lockingGravity = false;
        lockingSpawn = false;
        started = false;
        startedAlt = false;
        linkedPiece = null;
        legacyMode = false;
        burstSpawned = true;
        isSmoke = false;
        isBlast = false;
        isPieceFlash = false;
        hasChainedEffect = false;
        chainedEffect = null;
        random = world.random;
        // leftSide picks the fighter and its side's slot X table. The aim height is the fighter's
        // baseY plus the height offset for its heightIndex.
        if (leftSide) {
            CharacterActor fighter = world.game.upperCreature;
            targetFighter = fighter;
            targetX = fighter.mainSprintX[fighter.slotIndex];
            targetY = fighter.targetY + fighterHeightOffsets[fighter.characterIndex];
        } else {
            CharacterActor fighter = world.game.lowerCreature;
            targetFighter = fighter;
            targetX = fighter.sideSprintX[fighter.slotIndex];
            targetY = fighter.targetY + fighterHeightOffsets[fighter.characterIndex];
        }
        // distance is measured to the fixed aim point. The launch-to-acceleration switch later
        // sets speed to 40% of it.
        float dx = targetX - x;
        deltaX = dx;
        float dy = targetY - y;
        deltaY = dy;
        float dist = (float) Math.sqrt(distance = dy * dy + dx * dx);
        distance = dist;
        tailStartDistance = 0.45F * dist;
        tailEndDistance = 0.8F * dist;
        shrinkRate = -1.0919999F / (dist * 0.6F);
        travelledDistance = 0.0F;
        missileAngle = (float) Math.atan2(deltaY, deltaX) * 180.0F / 3.1415925F - 135.0F;
        launchSoundA = assets.fw0Sound;
        launchSoundB = assets.fw1Sound;
        hitSound = assets.fwbSound;
    }

    /**
     * Sets up a bolt flying at 20 units per second from (x, y) to the piece's position. path 0
     * flies straight, path 1 along a circular arc through a side point, path 2 along a
     * five-segment golden spiral (straight if the target is under 1 unit away), and path 3 marks
     * stayPath. transform is the piece change applied on impact.
     */
    protected void initBolt(ActorSpriteView piece, float x, float y, float delay, Assets assets, World world, boolean extendedLock, int transform, int path) {
        visible = true;
        this.piece = piece;
        int color = colorIndex = piece.color;
        bombMode = false;
        bombCharging = false;
        bombExploding = false;
        waitForBoard = false;
        bombTriggered = false;
        haloPending = false;
        haloVisible = false;
        showsHalo = false;
        isMissile = false;
        missileLaunching = false;
        missileAccelerating = false;
        missileHoming = false;
        missileImpact = false;
        targetsFighter = false;
        countsFighterMissile = false;
        countsBoardMissile = false;
        expires = false;
        textured = true;
        // Bolts start tiny and faint. Growth of 4.1 plus 4 per second brings the width to exactly
        // 1.0 at 0.2 s (0.1 + 0.82 + 0.08), where update fixes it at 1.
        speed = 20.0F;
        width = 0.1F;
        height = 0.1F;
        exhaustTimer = 0.0F;
        trailTimer = 0.0F;
        isWave = false;
        isRipple = false;
        isSmallRipple = false;
        isRing = false;
        isBeam = false;
        isGlow = false;
        isSmallGlow = false;
        alpha = 0.1F;
        growthRate = 4.1F;
        region = assets.clgmPolygons[color];
        type = 16;
        center.set(x, y);
        float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
        float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
        drawPosition.set(x - offsetX, y - offsetY);
        worldX = Unit.chainEffectOffsetX + x;
        worldY = Unit.chainEffectOffsetY + y;
        age = 0.0F;
        delayElapsed = 0.0F;
        frameCount = 0;
        this.delay = delay;
        active = true;
        lockingInput = false;
        lockingBoard = false;
        lockingGravity = false;
        lockingSpawn = false;
        started = false;
        startedAlt = false;
        linkedPiece = null;
        legacyMode = false;
        this.assets = assets;
        this.world = world;
        burstSpawned = true;
        random = world.random;
        Vector2 target = piece.position;
        float endX = targetX = target.x;
        float endY = targetY = target.y;
        float dx = endX - x;
        deltaX = dx;
        float dy = endY - y;
        deltaY = dy;
        // A zero distance makes these velocities non-numbers, but update's straight-line step
        // treats an axis with zero delta as already reached, so such a bolt hits on its first
        // frame.
        float dist = (float) Math.sqrt(distance = dy * dy + dx * dx);
        distance = dist;
        float boltSpeed = speed;
        velocityX = deltaX * boltSpeed / dist;
        velocityY = boltSpeed * deltaY / dist;
        this.extendedLock = extendedLock;
        isSmoke = false;
        isBlast = false;
        isPieceFlash = false;
        boltTransform = transform;
        // The random turn direction is overridden later for spiral bolts and for targets left of x
        // = 3.
        clockwise = random.nextBoolean();
        boltChained = false;
        if (path != 0) {
            if (path != 1) {
                if (path != 2) {
                    if (path == 3) {
                        isDirectBolt = false;
                        isArcBolt = true;
                        arcPath = false;
                        spiralPath = false;
                        stayPath = true;
                    }
                } else {
                    // Spiral bolts always turn counter-clockwise. Targets closer than 1 unit fall
                    // back to a straight flight.
                    clockwise = false;
                    spiralTime = 0.0F;
                    if (distance < 1.0F) {
                        isDirectBolt = true;
                        isArcBolt = false;
                        arcPath = false;
                        spiralPath = false;
                        stayPath = false;
                    } else {
                        isDirectBolt = false;
                        isArcBolt = true;
                        arcPath = false;
                        spiralPath = true;
                        stayPath = false;
                        spiralStep = 1;
                        nextSpiralSegment(x, y, 1);
                    }
                }
            } else {
                // Arc path: pick a point beside the chord's midpoint, then fly along the circle
                // through the start, that point and the target.
                isDirectBolt = false;
                isArcBolt = true;
                arcPath = true;
                spiralPath = false;
                stayPath = false;
                // The side offset is (4·distance − 1)/19. A 3-unit chord bulges 0.579 units, and a
                // 0.25-unit chord not at all.
                float offset = distance * 0.21052632F + -0.052631617F;
                arcOffset = offset;
                ActorSpriteView boltTarget = this.piece;
                // For targets left of x = 3 the bolt never takes the clockwise side point.
                if (boltTarget != null && boltTarget.position.x < 3.0F) {
                    clockwise = false;
                }
                float pathEndX = targetX;
                float midX = (pathEndX + x) / 2.0F;
                float pathEndY = targetY;
                float midY = (pathEndY + y) / 2.0F;
                float rise = deltaY;
                // Pick a point beside the chord's midpoint; the arc runs through it.
                if (rise == 0.0F) {
                    // Horizontal chord: a clockwise bolt bulges below the midpoint (quadrant 0), a
                    // counter-clockwise one above it (quadrant 1). The target's side then decides
                    // whether the angle rises or falls.
                    if (clockwise) {
                        arcQuadrant = 0;
                        midY -= offset;
                        if (pathEndX > x) {
                            increasingAngle = true;
                        } else if (pathEndX < x) {
                            increasingAngle = false;
                        } else {
                            // Start and target coincide on this axis, so the bolt is switched
                            // straight to its impact state.
                            startImpact();
                        }
                    } else {
                        arcQuadrant = 1;
                        midY += offset;
                        if (pathEndX > x) {
                            increasingAngle = false;
                        } else if (pathEndX < x) {
                            increasingAngle = true;
                        } else {
                            startImpact();
                        }
                    }
                } else {
                    float run = deltaX;
                    if (run == 0.0F) {
                        // Vertical chord: the clockwise side point goes left (quadrant 2) and the
                        // counter-clockwise one right (quadrant 3).
                        if (clockwise) {
                            arcQuadrant = 2;
                            midX -= offset;
                            if (pathEndY > y) {
                                increasingAngle = false;
                            } else if (pathEndY < y) {
                                increasingAngle = true;
                            } else {
                                startImpact();
                            }
                        } else {
                            arcQuadrant = 3;
                            midX += offset;
                            if (pathEndY > y) {
                                increasingAngle = true;
                            } else if (pathEndY < y) {
                                increasingAngle = false;
                            } else {
                                startImpact();
                            }
                        }
                    } else {
                        // Slope of the perpendicular bisector. Dividing the offset by √(s² + 1)
                        // and by √(1/s² + 1) splits it into x and y parts along that
                        // perpendicular. For a chord from (0,0) to (3,3), s = −1 and each part is
                        // offset/√2.
                        float slope = -run / rise;
                        // Left of x = 3 the turn direction is tied to the slope's sign instead of
                        // the random choice.
                        if (boltTarget != null && boltTarget.position.x < 3.0F) {
                            if (slope > 0.0F) {
                                clockwise = false;
                            } else if (slope < 0.0F) {
                                clockwise = true;
                            }
                        }
                        if (clockwise) {
                            if (slope > 0.0F) {
                                // Each of the four slope and turn combinations moves the side
                                // point to a different side of the midpoint and gets its own
                                // quadrant code, 4 to 7.
                                arcQuadrant = 5;
                                float slopeSquared = slope * slope;
                                midX -= offset / (float) Math.sqrt(slopeSquared + 1.0F);
                                midY -= arcOffset / (float) Math.sqrt(1.0F / slopeSquared + 1.0F);
                                float finalX = targetX;
                                if (finalX > x) {
                                    increasingAngle = true;
                                } else if (finalX < x) {
                                    increasingAngle = false;
                                } else {
                                    startImpact();
                                }
                            } else if (slope < 0.0F) {
                                arcQuadrant = 7;
                                float slopeSquared = slope * slope;
                                midX += offset / (float) Math.sqrt(slopeSquared + 1.0F);
                                midY -= arcOffset / (float) Math.sqrt(1.0F / slopeSquared + 1.0F);
                                float finalX = targetX;
                                if (finalX > x) {
                                    increasingAngle = true;
                                } else if (finalX < x) {
                                    increasingAngle = false;
                                } else {
                                    startImpact();
                                }
                            } else {
                                midX = 0.0F;
                                midY = 0.0F;
                            }
                        } else if (slope > 0.0F) {
                            arcQuadrant = 4;
                            float slopeSquared = slope * slope;
                            midX += offset / (float) Math.sqrt(slopeSquared + 1.0F);
                            midY = arcOffset / (float) Math.sqrt(1.0F / slopeSquared + 1.0F) + midY;
                            float finalX = targetX;
                            if (finalX > x) {
                                increasingAngle = false;
                            } else if (finalX < x) {
                                increasingAngle = true;
                            } else {
                                startImpact();
                            }
                        } else if (slope < 0.0F) {
                            // Example: for (0,0) to (3,3) counter-clockwise, the offset is 0.841,
                            // so the side point is (1.5 − 0.595, 1.5 + 0.595) = (0.905, 2.095).
                            // The target lies to the right, so the angle decreases.
                            arcQuadrant = 6;
                            float slopeSquared = slope * slope;
                            midX -= offset / (float) Math.sqrt(slopeSquared + 1.0F);
                            midY = arcOffset / (float) Math.sqrt(1.0F / slopeSquared + 1.0F) + midY;
                            float finalX = targetX;
                            if (finalX > x) {
                                increasingAngle = false;
                            } else if (finalX < x) {
                                increasingAngle = true;
                            } else {
                                startImpact();
                            }
                        } else {
                            midX = 0.0F;
                            midY = 0.0F;
                        }
                    }
                }
                // Circle through start, side point and target.
                float endPointY = targetY;
                // These start-relative differences feed GameUtils.determinant and GameUtils.solveAxis,
                // which produce the centre of the circle through the start, the side point and the
                // target.
                float riseToEnd = y - endPointY;
                float riseToMid = y - midY;
                float endPointX = targetX;
                float determinantX = GameUtils.determinant(endPointX, x, riseToMid * 4.0F, (midX - x) * (riseToEnd * 4.0F));
                float runToEnd = x - endPointX;
                float runToMid = x - midX;
                float determinantY = GameUtils.determinant(endPointY, y, 4.0F * runToMid, (midY - y) * (runToEnd * 4.0F));
                // If either helper result is 0, no arc is built and the bolt falls back to a
                // straight flight.
                if (determinantX != 0.0F && determinantY != 0.0F) {
                    float twiceRiseToMid = riseToMid * 2.0F;
                    float xSquared = x * x;
                    float xSquaredDiffEnd = xSquared - endPointX * endPointX;
                    float ySquared = y * y;
                    float ySquaredDiffEnd = ySquared - endPointY * endPointY;
                    float twiceRiseToEnd = riseToEnd * 2.0F;
                    float xSquaredDiffMid = xSquared - midX * midX;
                    float ySquaredDiffMid = ySquared - midY * midY;
                    float circleX = arcCenterX = GameUtils.solveAxis(twiceRiseToEnd, ySquaredDiffMid, twiceRiseToMid * ySquaredDiffEnd + xSquaredDiffEnd * twiceRiseToMid - twiceRiseToEnd * xSquaredDiffMid, determinantX);
                    float twiceRunToMid = runToMid * 2.0F;
                    float twiceRunToEnd = runToEnd * 2.0F;
                    float circleY = arcCenterY = GameUtils.solveAxis(twiceRunToEnd, ySquaredDiffMid, ySquaredDiffEnd * twiceRunToMid + xSquaredDiffEnd * twiceRunToMid - xSquaredDiffMid * twiceRunToEnd, determinantY);
                    float fromCenterX = x - circleX;
                    float fromCenterY = y - circleY;
                    // The radius is the distance from the start to the centre. The side point and
                    // the target lie on the same circle.
                    float radius = (float) Math.sqrt(fromCenterY * fromCenterY + fromCenterX * fromCenterX);
                    arcRadius = radius;
                    // Dividing by the radius keeps the linear speed at 20 units per second. A
                    // radius of 2.5 gives 8 rad/s, negated when the angle has to fall.
                    float angularRate = angularSpeed = speed / radius;
                    boolean increasing = increasingAngle;
                    if (increasing) {
                        // An angle of 0.1/radius is 0.1 units of arc, so the trail stays that far
                        // behind the bolt whatever the radius.
                        trailAngleOffset = -0.1F / radius;
                    } else {
                        angularSpeed = -angularRate;
                        trailAngleOffset = 0.1F / radius;
                    }
                    // Quadrants 0 to 3 use fixed half-circle sweeps. Quadrants 4 to 7 take the
                    // real start and target angles from atan2.
                    switch (arcQuadrant) {
                        case 0:
                            if (increasing) {
                                // Quadrant 0 sweeps from π to 2π, below the circle's centre,
                                // rising when the target lies to the right.
                                arcStartAngle = 3.1415925F;
                                arcEndAngle = 6.283185F;
                                break;
                            }
                            arcStartAngle = 6.283185F;
                            arcEndAngle = 3.1415925F;
                            break;
                        case 1:
                            if (increasing) {
                                arcStartAngle = 0.0F;
                                arcEndAngle = 3.1415925F;
                                break;
                            }
                            arcStartAngle = 3.1415925F;
                            arcEndAngle = 0.0F;
                            break;
                        case 2:
                            if (increasing) {
                                arcStartAngle = 1.5707963F;
                                arcEndAngle = 4.712389F;
                                break;
                            }
                            arcStartAngle = 4.712389F;
                            arcEndAngle = 1.5707963F;
                            break;
                        case 3:
                            if (increasing) {
                                arcStartAngle = -1.5707963F;
                                arcEndAngle = 1.5707963F;
                                break;
                            }
                            arcStartAngle = 1.5707963F;
                            arcEndAngle = -1.5707963F;
                            break;
                        case 4:
                        case 7:
                            // Quadrants 4 and 7 keep atan2's raw range of −π to π.
                            arcStartAngle = (float) Math.atan2(y - arcCenterY, x - arcCenterX);
                            arcEndAngle = (float) Math.atan2(targetY - arcCenterY, targetX - arcCenterX);
                            break;
                        case 5:
                        case 6:
                            {
                                // Quadrants 5 and 6 shift negative angles by 2π, so both ends lie
                                // in 0 to 2π before update compares them.
                                float startAngle = (float) Math.atan2(y - arcCenterY, x - arcCenterX);
                                arcStartAngle = startAngle;
                                if (startAngle < 0.0F) {
                                    arcStartAngle = startAngle + 6.283185F;
                                }
                                float endAngle = (float) Math.atan2(targetY - arcCenterY, targetX - arcCenterX);
                                arcEndAngle = endAngle;
                                if (endAngle < 0.0F) {
                                    arcEndAngle = endAngle + 6.283185F;
                                }
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    // Straight flight is the fallback when no circle could be built.
                    isDirectBolt = true;
                    isArcBolt = false;
                }
            }
        } else {
            // path 0 always flies straight at the target.
            isDirectBolt = true;
            isArcBolt = false;
            arcPath = false;
            spiralPath = false;
            stayPath = false;
        }
        boltTravelling = true;
        boltImpact = false;
        hasChainedEffect = false;
        chainedEffect = null;
    }

    /**
     * Makes a piece pulse: it holds still for 0.3 s, then the piece and a coloured flash grow
     * until 0.6 s, both vanish until 0.64 s, and the piece returns at size 1.3 until the 0.68 s
     * lifetime ends. It marks the piece as flashing and tracks its position every frame.
     */
    protected void initPieceFlash(float x, float y, float delay, World world, ActorSpriteView piece) {
        visible = true;
        this.piece = piece;
        // Pieces of kind 102 are never marked flashing, and update ends such a flash on its first
        // frame.
        if (piece.state != 102) {
            piece.flashing = true;
        }
        colorIndex = piece.color;
        isPieceFlash = true;
        showFlash = true;
        showPiece = true;
        bombMode = false;
        bombCharging = false;
        bombExploding = false;
        waitForBoard = false;
        bombTriggered = false;
        haloPending = false;
        haloVisible = false;
        showsHalo = false;
        isDirectBolt = false;
        isArcBolt = false;
        boltTravelling = false;
        boltImpact = false;
        boltChained = false;
        isMissile = false;
        missileLaunching = false;
        missileAccelerating = false;
        missileHoming = false;
        missileImpact = false;
        targetsFighter = false;
        countsFighterMissile = false;
        expires = true;
        textured = true;
        width = 0.9F;
        height = 0.9F;
        exhaustTimer = 0.0F;
        trailTimer = 0.0F;
        countsBoardMissile = false;
        isWave = false;
        isRipple = false;
        isSmallRipple = false;
        isRing = false;
        isBeam = false;
        isGlow = false;
        isSmallGlow = false;
        alpha = 1.0F;
        lifeTime = 0.68000007F;
        // The rate plus 4 per second over the 0.3 s growth window takes the piece from 0.9 to 0.9
        // + 0.72 + 0.18 = 1.8 units.
        growthRate = 2.3999996F;
        // draw uses piece.sprite directly for the piece layer.
        region = piece.sprite.getRegion();
        type = 33;
        center.set(x, y);
        float offsetX = originX = (width - Unit.tileWidth) / 2.0F;
        float offsetY = originY = (height - Unit.tileHeight) / 2.0F;
        drawPosition.set(x - offsetX, y - offsetY);
        worldX = Unit.chainEffectOffsetX + x;
        worldY = Unit.chainEffectOffsetY + y;
        age = 0.0F;
        delayElapsed = 0.0F;
        frameCount = 0;
        this.delay = delay;
        active = true;
        lockingInput = false;
        lockingBoard = false;
        lockingGravity = false;
        lockingSpawn = false;
        started = false;
        startedAlt = false;
        linkedPiece = null;
        legacyMode = false;
        // This method takes no assets argument. It uses the world's assets and stores them for
        // later use.
        Assets worldAssets = world.assets;
        assets = worldAssets;
        this.world = world;
        burstSpawned = true;
        isSmoke = false;
        isBlast = false;
        random = world.random;
        int color = colorIndex;
        // The flash image depends on the piece kind. Kinds 400 and 401 use the horizontal flash.
        // Kind 502 uses the vertical or horizontal flash according to piece.vertical. Kind 300
        // uses the bomb flash. Colours of 6 or more always use bomb flash slot 6.
        if (color < 6) {
            int kind = piece.state;
            if (kind != 400 && kind != 401) {
                if (kind == 502) {
                    if (piece.hasShadow) {
                        flashRegion = worldAssets.vaSsPolygons[color];
                    } else {
                        flashRegion = worldAssets.haSsPolygons[color];
                    }
                } else if (kind == 300) {
                    flashRegion = worldAssets.gmPolygons[color];
                }
            } else {
                flashRegion = worldAssets.haSsPolygons[color];
            }
        } else {
            flashRegion = worldAssets.gmPolygons[6];
        }
        flashWidth = 1.8F;
        flashHeight = 1.8F;
        // The flash grows from 1.8 with a rate of 13.4 plus 4 per second, reaching 1.8 + 4.02 +
        // 0.18 = 6.0 units at 0.6 s.
        flashGrowthRate = 13.399999F;
        flashAlpha = 0.0F;
        // 0.9 is half of the 1.8 flash size, less the tile offset. The flash then stays at this
        // point until growth begins at 0.3 s.
        float flashOffsetX = flashOriginX = 0.9F - Unit.chainEffectOffsetX;
        float flashOffsetY = flashOriginY = 0.9F - Unit.chainEffectOffsetY;
        flashX = x - flashOffsetX;
        flashY = y - flashOffsetY;
        rotation = 0.0F;
        hasChainedEffect = false;
        chainedEffect = null;
    }

    /**
     * Sets up an untextured effect from the class-wide default size and offsets. Types 0, 1 and 6
     * are hidden and run only as a 0.2 s timer that clears their locks and then expires.
     */
    protected void initLegacy(float x, float y, int type, float delay, Assets assets, boolean extendedLock) {
        this.type = type;
        drawPosition.set(x - defaultOffsetX, y - defaultOffsetY);
        center.set(x, y);
        width = defaultWidth;
        height = defaultHeight;
        age = 0.0F;
        delayElapsed = 0.0F;
        frameCount = 0;
        this.delay = delay;
        active = true;
        isGlow = false;
        isSmallGlow = false;
        bombMode = false;
        bombCharging = false;
        bombExploding = false;
        waitForBoard = false;
        bombTriggered = false;
        haloPending = false;
        haloVisible = false;
        showsHalo = false;
        isDirectBolt = false;
        isArcBolt = false;
        boltTravelling = false;
        boltImpact = false;
        boltChained = false;
        isMissile = false;
        missileLaunching = false;
        missileAccelerating = false;
        missileHoming = false;
        missileImpact = false;
        targetsFighter = false;
        countsFighterMissile = false;
        countsBoardMissile = false;
        isWave = false;
        isRipple = false;
        isSmallRipple = false;
        isRing = false;
        isBeam = false;
        textured = false;
        lockingInput = false;
        lockingBoard = false;
        lockingGravity = false;
        lockingSpawn = false;
        started = false;
        visible = true;
        startedAlt = false;
        linkedPiece = null;
        secondaryPiece = null;
        legacyMode = true;
        burstSpawned = true;
        expires = true;
        isSmoke = false;
        isBlast = false;
        isPieceFlash = false;
        this.extendedLock = extendedLock;
        this.assets = assets;
        hasChainedEffect = false;
        chainedEffect = null;
        int currentType = this.type;
        if (currentType != 0) {
            if (currentType != 1) {
                if (currentType == 2) {
                    lifeTime = 0.5F;
                    throw null;
                }
                if (currentType == 3) {
                    lifeTime = 0.5F;
                    throw null;
                }
                if (currentType != 6) {
                    if (currentType == 8) {
                        lifeTime = trailDuration;
                        throw null;
                    }
                    if (currentType == 9) {
                        lifeTime = 0.2F;
                        throw null;
                    }
                } else {
                    lifeTime = 0.2F;
                    visible = false;
                    legacyMode = false;
                }
            } else {
                lifeTime = 0.2F;
                visible = false;
                legacyMode = false;
            }
        } else {
            lifeTime = 0.2F;
            visible = false;
            legacyMode = false;
        }
    }

    /**
     * Sets up a hidden, untextured 1.25-unit effect that only runs a 0.2 s timer. update clears
     * its locks and expires it without drawing anything.
     */
    protected void initSmall(float x, float y, int type, float delay, Assets assets) {
        this.type = type;
        drawPosition.set(x - smallOffsetX, y - smallOffsetY);
        center.set(x, y);
        width = 1.25F;
        height = 1.25F;
        age = 0.0F;
        delayElapsed = 0.0F;
        frameCount = 0;
        this.delay = delay;
        active = true;
        isGlow = false;
        isSmallGlow = false;
        bombMode = false;
        bombCharging = false;
        bombExploding = false;
        waitForBoard = false;
        bombTriggered = false;
        haloPending = false;
        haloVisible = false;
        showsHalo = false;
        isDirectBolt = false;
        isArcBolt = false;
        boltTravelling = false;
        boltImpact = false;
        boltChained = false;
        isMissile = false;
        missileLaunching = false;
        missileAccelerating = false;
        missileHoming = false;
        missileImpact = false;
        targetsFighter = false;
        countsFighterMissile = false;
        countsBoardMissile = false;
        isWave = false;
        isRipple = false;
        isSmallRipple = false;
        isRing = false;
        isBeam = false;
        textured = false;
        lockingInput = false;
        lockingBoard = false;
        lockingGravity = false;
        lockingSpawn = false;
        started = false;
        startedAlt = false;
        linkedPiece = null;
        this.assets = assets;
        lifeTime = 0.2F;
        visible = false;
        legacyMode = false;
        burstSpawned = true;
        expires = true;
        isSmoke = false;
        isBlast = false;
        isPieceFlash = false;
        hasChainedEffect = false;
        chainedEffect = null;
    }

    // Starts the next arc of the spiral; each arc's radius shrinks by the golden ratio.
    protected void nextSpiralSegment(float x, float y, int step) {
        // spiralTime counts from zero on each segment, since the arc's angle is measured from that
        // segment's own start.
        spiralTime = 0.0F;
        // Steps 2 to 5 keep the arc just finished, so trail particles can still be placed on it
        // while the bolt is near the joint.
        if (step > 1) {
            prevArcRadius = arcRadius;
            prevArcCenterX = arcCenterX;
            prevArcCenterY = arcCenterY;
            prevArcEndAngle = arcEndAngle;
        }
        // Each later step starts where the previous quarter arc ended. The new centre lies
        // opposite the start angle from the current point, one radius away. The start angle
        // advances a quarter turn per step: spiralAngle − π/2, spiralAngle, +π/2, +π, +3π/2.
        if (step != 1) {
            if (step != 2) {
                if (step != 3) {
                    if (step != 4) {
                        // Step 5 repeats step 1's orientation on the fifth, smallest radius. For a
                        // 3-unit bolt that radius is about 0.36.
                        if (step == 5) {
                            float radius = arcRadius / GOLDEN_RATIO;
                            arcRadius = radius;
                            // The angular speed is recomputed for the smaller radius, so the
                            // linear speed stays at 20 while the turns tighten.
                            angularSpeed = speed / radius;
                            arcCenterX = MathUtils.cos(spiralAngle + 1.5707963F) * radius + x;
                            arcCenterY = MathUtils.sin(spiralAngle + 1.5707963F) * arcRadius + y;
                            arcEndAngle = (arcStartAngle = spiralAngle + -1.5707963F) + 1.5707963F;
                            if (clockwise) {
                                angularSpeed = -angularSpeed;
                                trailAngleOffset = 0.1F / arcRadius;
                            } else {
                                trailAngleOffset = -0.1F / arcRadius;
                            }
                        }
                    } else {
                        float radius = arcRadius / GOLDEN_RATIO;
                        arcRadius = radius;
                        angularSpeed = speed / radius;
                        arcCenterX = MathUtils.cos(spiralAngle) * radius + x;
                        arcCenterY = MathUtils.sin(spiralAngle) * arcRadius + y;
                        arcEndAngle = (arcStartAngle = spiralAngle + 3.1415925F) + 1.5707963F;
                        if (clockwise) {
                            angularSpeed = -angularSpeed;
                            trailAngleOffset = 0.1F / arcRadius;
                        } else {
                            trailAngleOffset = -0.1F / arcRadius;
                        }
                    }
                } else {
                    float radius = arcRadius / GOLDEN_RATIO;
                    arcRadius = radius;
                    angularSpeed = speed / radius;
                    arcCenterX = MathUtils.cos(spiralAngle + 4.712389F) * radius + x;
                    arcCenterY = MathUtils.sin(spiralAngle + 4.712389F) * arcRadius + y;
                    arcEndAngle = (arcStartAngle = spiralAngle + 1.5707963F) + 1.5707963F;
                    if (clockwise) {
                        angularSpeed = -angularSpeed;
                        trailAngleOffset = 0.1F / arcRadius;
                    } else {
                        trailAngleOffset = -0.1F / arcRadius;
                    }
                }
            } else {
                float radius = arcRadius / GOLDEN_RATIO;
                arcRadius = radius;
                angularSpeed = speed / radius;
                arcCenterX = MathUtils.cos(spiralAngle + 3.1415925F) * radius + x;
                arcCenterY = MathUtils.sin(spiralAngle + 3.1415925F) * arcRadius + y;
                arcEndAngle = (arcStartAngle = spiralAngle) + 1.5707963F;
                if (clockwise) {
                    angularSpeed = -angularSpeed;
                    trailAngleOffset = 0.1F / arcRadius;
                } else {
                    trailAngleOffset = -0.1F / arcRadius;
                }
            }
        } else {
            // First segment: radius = distance / SPIRAL_DIAGONAL. For a 3-unit bolt that is 2.48;
            // later steps shrink it to about 1.53, 0.95, 0.59 and 0.36.
            float radius = distance / SPIRAL_DIAGONAL;
            spiralRadius = radius;
            arcRadius = radius;
            angularSpeed = speed / radius;
            // The clockwise case mirrors the heading (−deltaX) and sweeps the angle downward with
            // a negated angular speed.
            if (clockwise) {
                float rise = deltaY;
                if (rise >= 0.0F) {
                    // For an upward or level chord, spiralAngle is the heading minus SPIRAL_ANGLE,
                    // shifted by 2π when negative, so it stays in 0 to 2π.
                    float angle = (float) Math.atan2(rise, -deltaX) - SPIRAL_ANGLE;
                    spiralAngle = angle;
                    if (angle < 0.0F) {
                        spiralAngle = angle + 6.283185F;
                    }
                    // The centre sits a quarter turn counter-clockwise from spiralAngle, one
                    // radius away. The arc runs from spiralAngle − π/2 to spiralAngle.
                    arcCenterX = MathUtils.cos(spiralAngle + 1.5707963F) * arcRadius + x;
                    arcCenterY = MathUtils.sin(spiralAngle + 1.5707963F) * arcRadius + y;
                    arcEndAngle = (arcStartAngle = -1.5707963F - spiralAngle) - 1.5707963F;
                } else {
                    float angle = spiralAngle = (float) Math.atan2(rise, -deltaX) + 6.283185F - SPIRAL_ANGLE;
                    arcCenterX = MathUtils.cos(angle + 1.5707963F) * arcRadius + x;
                    arcCenterY = MathUtils.sin(spiralAngle + 1.5707963F) * arcRadius + y;
                    arcEndAngle = (arcStartAngle = -1.5707963F - spiralAngle) - 1.5707963F;
                }
                increasingAngle = false;
                angularSpeed = -angularSpeed;
                trailAngleOffset = 0.1F / arcRadius;
            } else {
                float rise = deltaY;
                if (rise >= 0.0F) {
                    float angle = (float) Math.atan2(rise, deltaX) - SPIRAL_ANGLE;
                    spiralAngle = angle;
                    if (angle < 0.0F) {
                        spiralAngle = angle + 6.283185F;
                    }
                    arcCenterX = MathUtils.cos(spiralAngle + 1.5707963F) * arcRadius + x;
                    arcCenterY = MathUtils.sin(spiralAngle + 1.5707963F) * arcRadius + y;
                    arcEndAngle = (arcStartAngle = spiralAngle + -1.5707963F) + 1.5707963F;
                } else {
                    // For a downward chord the 2π shift is applied before subtracting
                    // SPIRAL_ANGLE.
                    float angle = spiralAngle = (float) Math.atan2(rise, deltaX) + 6.283185F - SPIRAL_ANGLE;
                    arcCenterX = MathUtils.cos(angle + 1.5707963F) * arcRadius + x;
                    arcCenterY = MathUtils.sin(spiralAngle + 1.5707963F) * arcRadius + y;
                    arcEndAngle = (arcStartAngle = spiralAngle + -1.5707963F) + 1.5707963F;
                }
                // Counter-clockwise spirals raise the angle, and the trail offset points backward
                // along the arc.
                increasingAngle = true;
                trailAngleOffset = -0.1F / arcRadius;
            }
        }
    }

    /**
     * Switches a charging bomb into its exploding stage. age restarts at 0, a 0.7 s lifetime now
     * applies, and the burst region replaces the pulse frames. A bolt impact with a chained effect
     * calls this.
     */
    protected void startBombExplosion() {
        bombCharging = false;
        bombExploding = true;
        age = 0.0F;
        expires = true;
        width = 0.2F;
        height = 0.2F;
        alpha = 0.1F;
        lifeTime = 0.70000005F;
        // With 4 per second added to this rate, width goes from 0.2 to 0.2 + 2.08 + 0.32 = 2.6 by
        // 0.4 s, when the board action fires.
        growthRate = 5.1999993F;
        float offsetX = originX = 0.2F / 2.0F - Unit.chainEffectOffsetX;
        float offsetY = originY = 0.2F / 2.0F - Unit.chainEffectOffsetY;
        drawPosition.set(center.x - offsetX, center.y - offsetY);
        region = assets.sb1Polygon;
    }

    /**
     * Switches a bolt from travel to impact with a fresh age and a 0.4 s lifetime. The impact
     * grows from 0.8 to about 1.2 units in 0.2 s, then fades. update performs the same switch
     * inline when a travelling bolt arrives.
     */
    protected void startImpact() {
        boltTravelling = false;
        boltImpact = true;
        age = 0.0F;
        impactTriggered = false;
        expires = true;
        width = 0.8F;
        height = 0.8F;
        alpha = 0.4F;
        lifeTime = 0.4F;
        growthRate = 1.6000003F;
        float offsetX = originX = 0.8F / 2.0F - Unit.chainEffectOffsetX;
        float offsetY = originY = 0.8F / 2.0F - Unit.chainEffectOffsetY;
        drawPosition.set(center.x - offsetX, center.y - offsetY);
    }

    /**
     * Advances one frame. It waits out the delay, runs the branch for the first mode flag that is
     * set, then releases locks and handles expiry. Expiry may decrement world counters and resolve
     * the board, so each effect must reach this method until it is inactive.
     */
    protected void update(float delta) {
        float elapsedDelay = delayElapsed;
        // The frame on which delayElapsed reaches the delay is spent in the else branch. age
        // starts growing on the next frame.
        if (elapsedDelay >= delay) {
            started = true;
            float currentAge = age + delta;
            age = currentAge;
            if (legacyMode) {
                throw null;
            }
            if (bombMode) {
                if (bombCharging) {
                    // pulseTimer wraps every 0.5 s. Alpha rises 2 per second from 0.4 and is
                    // capped at 1 after 0.3 s.
                    float pulse = pulseTimer = (pulseTimer += delta) % 0.5F;
                    if ((alpha = delta * 2.0F + alpha) > 1.0F) {
                        alpha = 1.0F;
                    }
                    // The first 0.2 s of each half-second shows the 1.6 small frame, the rest the
                    // 1.8 large frame. Both are recentred on center.
                    if (pulse < 0.2F) {
                        region = assets.ssePolygon;
                        width = 1.6F;
                        height = 1.6F;
                        float offsetX = originX = 1.6F / 2.0F - Unit.chainEffectOffsetX;
                        float offsetY = originY = 1.6F / 2.0F - Unit.chainEffectOffsetY;
                        drawPosition.set(center.x - offsetX, center.y - offsetY);
                    } else {
                        region = assets.rbPolygon;
                        width = 1.8F;
                        height = 1.8F;
                        float offsetX = originX = 1.8F / 2.0F - Unit.chainEffectOffsetX;
                        float offsetY = originY = 1.8F / 2.0F - Unit.chainEffectOffsetY;
                        drawPosition.set(center.x - offsetX, center.y - offsetY);
                    }
                    // The bomb spins at 180° per second in both the charging and exploding stages.
                    rotation = delta * 180.0F + rotation;
                    chargeTime += delta;
                } else if (bombExploding) {
                    rotation = delta * 180.0F + rotation;
                    // Growing stage: alpha climbs from 0.1 at 1.75 per second, reaching 0.8 at 0.4
                    // s.
                    if (currentAge < 0.4F) {
                        float rate = delta * 4.0F + growthRate;
                        growthRate = rate;
                        float newWidth = width = rate * delta + width;
                        float newHeight = height = rate * delta + height;
                        float offsetX = originX = newWidth / 2.0F - Unit.chainEffectOffsetX;
                        float offsetY = originY = newHeight / 2.0F - Unit.chainEffectOffsetY;
                        drawPosition.set(center.x - offsetX, center.y - offsetY);
                        if ((alpha = delta * 1.75F + alpha) > 1.0F) {
                            alpha = 1.0F;
                        }
                    } else {
                        // At −3.33 per second, alpha falls from 0.8 to zero in 0.24 s, so the
                        // burst disappears at about 0.64 s, before the 0.7 s lifetime ends.
                        if ((alpha = delta * -3.3333333F + alpha) <= 0.0F) {
                            alpha = 0.0F;
                            visible = false;
                        }
                        // bombTriggered makes the board action run once, on the first frame after
                        // 0.4 s.
                        if (!bombTriggered) {
                            bombTriggered = true;
                            int action = bombAction;
                            // Action 0 only deals bombDamage to the tile.
                            if (action == 0) {
                                bombTile.hit(bombDamage);
                            } else if (action == 1) {
                                Unit tile = bombTile;
                                int tileType = tile.state;
                                if (tileType == 100) {
                                    // changedTiles.contains uses identity (true), so a tile is
                                    // queued at most once however many bombs hit it.
                                    world.grid.get(tile.column).get(bombTile.row).clearStatus();
                                    bombTile.setCleared(true);
                                    bombTile.updateSprite();
                                    if (!world.changedTiles.contains(bombTile, true)) {
                                        world.changedTiles.add(bombTile);
                                    }
                                    bombTile.markChanged();
                                } else if (tileType == 104) {
                                    tile.setCleared(false);
                                    bombTile.updateSprite();
                                } else if (tileType == 103) {
                                    world.grid.get(tile.column).get(bombTile.row).clearStatus();
                                    bombTile.setCleared(true);
                                    bombTile.updateSprite();
                                    if (!world.changedTiles.contains(bombTile, true)) {
                                        world.changedTiles.add(bombTile);
                                    }
                                    bombTile.markChanged();
                                } else if (tileType == 101) {
                                    world.grid.get(tile.column).get(bombTile.row).clearStatus();
                                    bombTile.setCleared(true);
                                    bombTile.updateSprite();
                                    Unit clearedTile = bombTile;
                                    clearedTile.needsRefill = true;
                                    clearedTile.markChanged();
                                }
                            } else if (action == 2) {
                                bombTile.hit(bombDamage);
                                Unit tile = bombTile;
                                int tileType = tile.state;
                                if (tileType == 100) {
                                    world.grid.get(tile.column).get(bombTile.row).clearStatus();
                                    bombTile.setCleared(true);
                                    bombTile.updateSprite();
                                    if (!world.changedTiles.contains(bombTile, true)) {
                                        world.changedTiles.add(bombTile);
                                    }
                                    bombTile.markChanged();
                                } else if (tileType == 104) {
                                    tile.setCleared(false);
                                    bombTile.updateSprite();
                                } else if (tileType == 103) {
                                    world.grid.get(tile.column).get(bombTile.row).clearStatus();
                                    bombTile.setCleared(true);
                                    bombTile.updateSprite();
                                    if (!world.changedTiles.contains(bombTile, true)) {
                                        world.changedTiles.add(bombTile);
                                    }
                                    bombTile.markChanged();
                                } else if (tileType == 101) {
                                    world.grid.get(tile.column).get(bombTile.row).clearStatus();
                                    bombTile.setCleared(true);
                                    bombTile.updateSprite();
                                    Unit clearedTile = bombTile;
                                    clearedTile.needsRefill = true;
                                    clearedTile.markChanged();
                                }
                            } else if (action == 3) {
                                ActorSpriteView target = world.grid.get(bombTile.column).get(bombTile.row);
                                if (!target.charged) {
                                    target.lock(1, 1);
                                    bombTile.setLocked(true);
                                    ChainResolver.activeUnits.removeValue(target, true);
                                    world.matchQueue.removeValue(target, true);
                                    world.fallingPieces.removeValue(target, true);
                                    world.unlockedPieces.removeValue(target, true);
                                    if (!world.lockedPieces.contains(target, true)) {
                                        world.lockedPieces.add(target);
                                    }
                                }
                            } else if (action == 4) {
                                ActorSpriteView target = world.grid.get(bombTile.column).get(bombTile.row);
                                if (!target.charged) {
                                    target.lock(1, 2);
                                    bombTile.setLocked(true);
                                    ChainResolver.activeUnits.removeValue(target, true);
                                    world.matchQueue.removeValue(target, true);
                                    world.fallingPieces.removeValue(target, true);
                                    world.unlockedPieces.removeValue(target, true);
                                    if (!world.lockedPieces.contains(target, true)) {
                                        world.lockedPieces.add(target);
                                    }
                                }
                            } else if (action == 5) {
                                world.grid.get(bombTile.column).get(bombTile.row).clearStatus();
                                bombTile.clearCover();
                                bombTile.updateSprite();
                                if (!world.changedTiles.contains(bombTile, true)) {
                                    world.changedTiles.add(bombTile);
                                }
                                bombTile.markChanged();
                            } else if (action == 6) {
                                ActorSpriteView target = world.grid.get(bombTile.column).get(bombTile.row);
                                if (!target.charged) {
                                    target.unlock();
                                    ChainResolver.activeUnits.removeValue(target, true);
                                    world.matchQueue.removeValue(target, true);
                                    world.fallingPieces.removeValue(target, true);
                                    world.lockedPieces.removeValue(target, true);
                                    if (!world.unlockedPieces.contains(target, true)) {
                                        world.unlockedPieces.add(target);
                                    }
                                }
                            } else if (action == 7) {
                                ActorSpriteView target = world.grid.get(bombTile.column).get(bombTile.row);
                                if (!target.charged) {
                                    Unit tile = bombTile;
                                    int tileType = tile.state;
                                    // On a type 103 tile, the top layer is removed first and the
                                    // tile's base type becomes 100.
                                    if (tileType == 103) {
                                        tile.removeTopLayer();
                                        bombTile.previousState = 100;
                                        ChainResolver.activeUnits.removeValue(target, true);
                                        target.destroy(bombDamage);
                                        world.matchQueue.removeValue(target, true);
                                        world.fallingPieces.removeValue(target, true);
                                        world.unlockedPieces.removeValue(target, true);
                                        world.lockedPieces.removeValue(target, true);
                                    } else if (tileType == 100 || tileType == 104 || tileType == 101) {
                                        ChainResolver.activeUnits.removeValue(target, true);
                                        target.destroy(bombDamage);
                                        world.matchQueue.removeValue(target, true);
                                        world.fallingPieces.removeValue(target, true);
                                        world.unlockedPieces.removeValue(target, true);
                                        world.lockedPieces.removeValue(target, true);
                                    }
                                }
                            } else if (action == 8) {
                                Unit tile = bombTile;
                                int tileType = tile.state;
                                if (tileType == 100) {
                                    world.grid.get(tile.column).get(bombTile.row).clearStatus();
                                    bombTile.setCleared(true);
                                    bombTile.updateSprite();
                                    if (!world.changedTiles.contains(bombTile, true)) {
                                        world.changedTiles.add(bombTile);
                                    }
                                    bombTile.markChanged();
                                } else if (tileType == 104) {
                                    tile.setCleared(false);
                                    bombTile.updateSprite();
                                } else if (tileType == 103) {
                                    world.grid.get(tile.column).get(bombTile.row).clearStatus();
                                    bombTile.setCleared(true);
                                    bombTile.updateSprite();
                                    if (!world.changedTiles.contains(bombTile, true)) {
                                        world.changedTiles.add(bombTile);
                                    }
                                    bombTile.markChanged();
                                } else if (tileType == 101) {
                                    world.grid.get(tile.column).get(bombTile.row).clearStatus();
                                    bombTile.setCleared(true);
                                    bombTile.updateSprite();
                                    Unit clearedTile = bombTile;
                                    clearedTile.needsRefill = true;
                                    clearedTile.markChanged();
                                }
                                // The piece is looked up again because the blocker handling may
                                // have changed the tile.
                                ActorSpriteView target = world.grid.get(bombTile.column).get(bombTile.row);
                                if (!target.charged) {
                                    Unit currentTile = bombTile;
                                    int currentType = currentTile.state;
                                    if (currentType == 103) {
                                        currentTile.removeTopLayer();
                                        bombTile.previousState = 100;
                                        ChainResolver.activeUnits.removeValue(target, true);
                                        target.destroy(bombDamage);
                                        world.matchQueue.removeValue(target, true);
                                        world.fallingPieces.removeValue(target, true);
                                        world.unlockedPieces.removeValue(target, true);
                                        world.lockedPieces.removeValue(target, true);
                                    } else if (currentType == 100 || currentType == 104 || currentType == 101) {
                                        ChainResolver.activeUnits.removeValue(target, true);
                                        target.destroy(bombDamage);
                                        world.matchQueue.removeValue(target, true);
                                        world.fallingPieces.removeValue(target, true);
                                        world.unlockedPieces.removeValue(target, true);
                                        world.lockedPieces.removeValue(target, true);
                                    }
                                }
                            }
                            // The tile is released for other effects, and this effect drops its
                            // reference so the action cannot repeat.
                            bombTile.targeted = false;
                            bombTile = null;
                            // The variant advances by one modulo 3, so consecutive bombs cycle
                            // their shard variants.
                            world.explosionVariant = ++world.explosionVariant % 3;
                            loopIndex = 0;
                            // 14 shards of kind 1 and 7 of kind 2 spawn from the tile-shifted
                            // anchor, with no delay and no piece.
                            while (loopIndex < 14) {
                                Effect particle = spawnedParticle = world.particlePool.obtain();
                                particle.initIndicator(worldX, worldY, 0.0F, null, assets, world, 1, true, world.explosionVariant, loopIndex);
                                world.particles.add(spawnedParticle);
                                loopIndex++;
                            }
                            loopIndex = 0;
                            while (loopIndex < 7) {
                                Effect particle = spawnedParticle = world.particlePool.obtain();
                                particle.initIndicator(worldX, worldY, 0.0F, null, assets, world, 2, true, world.explosionVariant, loopIndex);
                                world.particles.add(spawnedParticle);
                                loopIndex++;
                            }
                        }
                    }
                }
            } else if (isDirectBolt) {
                if (boltTravelling) {
                    // Trail and exhaust clocks only start after the 0.2 s growth, so a bolt leaves
                    // no particles until it is full size.
                    if (currentAge > 0.2F) {
                        exhaustTimer += delta;
                        trailTimer += delta;
                    }
                    // Width grows to about 1.0 by 0.2 s (0.1 + 0.82 + 0.08), and from then on it
                    // is set to 1 directly.
                    if (currentAge < 0.2F) {
                        float rate = delta * 4.0F + growthRate;
                        growthRate = rate;
                        float newWidth = width = rate * delta + width;
                        float newHeight = height = rate * delta + height;
                        originX = newWidth / 2.0F - Unit.chainEffectOffsetX;
                        originY = newHeight / 2.0F - Unit.chainEffectOffsetY;
                    } else {
                        width = 1.0F;
                        height = 1.0F;
                        originX = 1.0F / 2.0F - Unit.chainEffectOffsetX;
                        originY = 1.0F / 2.0F - Unit.chainEffectOffsetY;
                    }
                    // At 9 per second alpha goes from 0.1 to full within about 0.1 s.
                    if ((alpha = 9.0F * delta + alpha) > 1.0F) {
                        alpha = 1.0F;
                    }
                    // Re-aiming each frame lets the bolt follow a piece that is still falling or
                    // moving.
                    Vector2 target = piece.position;
                    float endX = targetX = target.x;
                    float endY = targetY = target.y;
                    float dx = endX - center.x;
                    deltaX = dx;
                    float dy = endY - center.y;
                    deltaY = dy;
                    float dist = (float) Math.sqrt(distance = dy * dy + dx * dx);
                    distance = dist;
                    float boltSpeed = speed;
                    float currentDeltaX = deltaX;
                    float stepX = boltSpeed * currentDeltaX / dist;
                    velocityX = stepX;
                    float currentDeltaY = deltaY;
                    float stepY = boltSpeed * currentDeltaY / dist;
                    velocityY = stepY;
                    int reachedY;
                    // Each axis moves independently and is clamped at the target once it passes
                    // it, so overshoot cannot make the bolt oscillate.
                    if (currentDeltaY > 0.0F) {
                        float newY = center.y = stepY * delta + center.y;
                        float limitY = targetY;
                        if (newY >= limitY) {
                            center.y = limitY;
                            reachedY = 1;
                        } else {
                            reachedY = 0;
                        }
                    } else if (!(currentDeltaY < 0.0F)) {
                        reachedY = 1;
                    } else {
                        float newY = center.y = stepY * delta + center.y;
                        float limitY = targetY;
                        if (newY <= limitY) {
                            center.y = limitY;
                            reachedY = 1;
                        } else {
                            reachedY = 0;
                        }
                    }
                    int reachedX;
                    if (currentDeltaX > 0.0F) {
                        float newX = center.x = stepX * delta + center.x;
                        float limitX = targetX;
                        if (newX >= limitX) {
                            center.x = limitX;
                            reachedX = 1;
                        } else {
                            reachedX = 0;
                        }
                    } else if (!(currentDeltaX < 0.0F)) {
                        reachedX = 1;
                    } else {
                        float newX = center.x = stepX * delta + center.x;
                        float limitX = targetX;
                        if (newX <= limitX) {
                            center.x = limitX;
                            reachedX = 1;
                        } else {
                            reachedX = 0;
                        }
                    }
                    // Arrival on both axes repeats startImpact's state change inline.
                    if (reachedX != 0 && reachedY != 0) {
                        boltTravelling = false;
                        boltImpact = true;
                        age = 0.0F;
                        impactTriggered = false;
                        expires = true;
                        width = 0.8F;
                        height = 0.8F;
                        alpha = 0.4F;
                        lifeTime = 0.4F;
                        growthRate = 1.6000003F;
                        float offsetX = originX = 0.8F / 2.0F - Unit.chainEffectOffsetX;
                        float offsetY = originY = 0.8F / 2.0F - Unit.chainEffectOffsetY;
                        drawPosition.set(center.x - offsetX, center.y - offsetY);
                    } else {
                        float trail = trailTimer;
                        // Every 1/60 s, five trail particles of kind 13 spawn 0.1 units behind the
                        // centre along the heading, each with up to 0.1 units of random jitter.
                        // Their direction is the unit heading.
                        if (trail >= 0.0166666F) {
                            trailTimer = trail % 0.0166666F;
                            loopIndex = 0;
                            while (loopIndex < 5) {
                                float dirX = deltaX * 1.0F;
                                float totalDistance = distance;
                                particleDirX = dirX / totalDistance;
                                particleDirY = deltaY * 1.0F / totalDistance;
                                jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                Effect particle = spawnedParticle = world.particlePool.obtain();
                                float middleX = width / 2.0F + center.x;
                                float backX = deltaX * -0.1F;
                                float currentDistance = distance;
                                // −0.1 × deltaX / distance is the x part of a point 0.1 units back
                                // along the flight line.
                                float particleX = backX / currentDistance + middleX + jitterX;
                                float middleY = height / 2.0F + center.y;
                                particle.initBouncer(particleX, GameUtils.mulDivAdd(deltaY, -0.1F, currentDistance, middleY) + jitterY, 13, colorIndex, 0.0F, assets, world, particleDirX, particleDirY,
                                        true);
                                world.particles.add(spawnedParticle);
                                loopIndex++;
                            }
                        }
                        float exhaust = exhaustTimer;
                        // Every 1/30 s, one exhaust particle of kind 12 spawns at the same point
                        // with twice the jitter.
                        if (exhaust >= 0.0333333F) {
                            exhaustTimer = exhaust % 0.0333333F;
                            loopIndex = 0;
                            while (loopIndex < 1) {
                                float dirX = deltaX * 1.0F;
                                float totalDistance = distance;
                                particleDirX = dirX / totalDistance;
                                particleDirY = deltaY * 1.0F / totalDistance;
                                jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.2F);
                                jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.2F);
                                Effect particle = spawnedParticle = world.particlePool.obtain();
                                float middleX = width / 2.0F + center.x;
                                float backX = deltaX * -0.1F;
                                float currentDistance = distance;
                                float particleX = backX / currentDistance + middleX + jitterX;
                                float middleY = height / 2.0F + center.y;
                                particle.initBouncer(particleX, GameUtils.mulDivAdd(deltaY, -0.1F, currentDistance, middleY) + jitterY, 12, colorIndex, 0.0F, assets, world, particleDirX, particleDirY,
                                        true);
                                world.particles.add(spawnedParticle);
                                loopIndex++;
                            }
                        }
                        // drawPosition is refreshed only while travelling. The arrival frame sets
                        // it in the impact switch.
                        drawPosition.set(center.x - originX, center.y - originY);
                    }
                } else if (boltImpact) {
                    if (currentAge < 0.2F) {
                        float rate = delta * 4.0F + growthRate;
                        growthRate = rate;
                        float newWidth = width = rate * delta + width;
                        float newHeight = height = rate * delta + height;
                        originX = newWidth / 2.0F - Unit.chainEffectOffsetX;
                        originY = newHeight / 2.0F - Unit.chainEffectOffsetY;
                        if ((alpha = delta * 3.0F + alpha) > 1.0F) {
                            alpha = 1.0F;
                        }
                    } else if ((alpha = delta * -5.0F + alpha) <= 0.0F) {
                        alpha = 0.0F;
                        visible = false;
                    }
                    // Fires once, on the first impact frame with positive age. The hit sound
                    // object gets stop() and then b(0.85F) before the board action.
                    if (!impactTriggered && currentAge > 0.0F) {
                        impactTriggered = true;
                        assets.bhSound.stop();
                        assets.bhSound.play(0.85F);
                        // A chained bolt only detonates the linked bomb effect. The piece itself
                        // is not transformed.
                        if (boltChained) {
                            if (hasChainedEffect) {
                                hasChainedEffect = false;
                                chainedEffect.startBombExplosion();
                                chainedEffect = null;
                            }
                        } else {
                            ActorSpriteView target = piece;
                            // An ordinary piece of kind 100 is first transformed according to
                            // boltTransform, then activated. Any other kind is activated as it is.
                            if (target.state == 100) {
                                int transform = boltTransform;
                                if (transform != 0) {
                                    if (transform != 1) {
                                        if (transform != 2) {
                                            if (transform == 3) {
                                                target.beginTransition(0.0F, 502, false);
                                                piece.hasShadow = false;
                                            }
                                        } else {
                                            target.beginTransition(0.0F, 502, false);
                                            piece.hasShadow = true;
                                        }
                                    } else {
                                        target.beginTransition(0.0F, 400, false);
                                    }
                                } else {
                                    target.beginTransition(0.0F, 401, false);
                                }
                                piece.activate(0.0F, true, true);
                                // activePieces is checked by identity before adding, so a piece
                                // hit by several bolts appears once. ActivationQueue gets it each
                                // time.
                                if (!ChainResolver.activeUnits.contains(piece, true)) {
                                    ChainResolver.activeUnits.add(piece);
                                }
                                world.actionQueue.add(piece);
                            } else {
                                target.activate(0.0F, true, true);
                                world.actionQueue.add(piece);
                            }
                        }
                    }
                    drawPosition.set(center.x - originX, center.y - originY);
                }
            } else if (isArcBolt) {
                if (boltTravelling) {
                    if (currentAge > 0.2F) {
                        exhaustTimer += delta;
                        trailTimer += delta;
                    }
                    if (currentAge < 0.2F) {
                        float rate = delta * 4.0F + growthRate;
                        growthRate = rate;
                        float newWidth = width = rate * delta + width;
                        float newHeight = height = rate * delta + height;
                        originX = newWidth / 2.0F - Unit.chainEffectOffsetX;
                        originY = newHeight / 2.0F - Unit.chainEffectOffsetY;
                    } else {
                        width = 1.0F;
                        height = 1.0F;
                        originX = 1.0F / 2.0F - Unit.chainEffectOffsetX;
                        originY = 1.0F / 2.0F - Unit.chainEffectOffsetY;
                    }
                    if ((alpha = 9.0F * delta + alpha) > 1.0F) {
                        alpha = 1.0F;
                    }
                    int reached;
                    if (arcPath) {
                        // Arc position comes from total age, since age and the arc's start share
                        // the same time origin.
                        float angle = angularSpeed * currentAge + arcStartAngle;
                        currentAngle = angle;
                        boolean increasing = increasingAngle;
                        // The arc ends once the angle reaches arcEndAngle in the direction of
                        // travel. The bolt then snaps to the target point, so small angle errors
                        // never leave a gap.
                        if ((!increasing || !(angle >= arcEndAngle)) && (increasing || !(angle <= arcEndAngle))) {
                            center.y = arcRadius * (float) Math.sin(angle) + arcCenterY;
                            center.x = arcRadius * (float) Math.cos(currentAngle) + arcCenterX;
                            reached = 0;
                        } else {
                            currentAngle = arcEndAngle;
                            center.y = targetY;
                            center.x = targetX;
                            reached = 1;
                        }
                    } else if (!spiralPath) {
                        reached = 0;
                    } else {
                        // Spiral segments measure their angle from spiralTime, which
                        // nextSpiralSegment resets.
                        float time = spiralTime += delta;
                        float angle = angularSpeed * time + arcStartAngle;
                        currentAngle = angle;
                        boolean increasing = increasingAngle;
                        if ((!increasing || !(angle >= arcEndAngle)) && (increasing || !(angle <= arcEndAngle))) {
                            center.y = arcRadius * (float) Math.sin(angle) + arcCenterY;
                            center.x = arcRadius * (float) Math.cos(currentAngle) + arcCenterX;
                            reached = 0;
                        } else {
                            // At the end of a segment the bolt snaps to the exact end point, and
                            // the next segment starts from there.
                            float endAngle = currentAngle = arcEndAngle;
                            center.y = arcRadius * (float) Math.sin(endAngle) + arcCenterY;
                            center.x = arcRadius * (float) Math.cos(currentAngle) + arcCenterX;
                            int step = spiralStep + 1;
                            spiralStep = step;
                            // Segments 2 to 5 follow. After the fifth, the bolt switches to impact
                            // wherever that arc ended.
                            if (step <= 5) {
                                nextSpiralSegment(center.x, center.y, step);
                                reached = 0;
                            } else {
                                reached = 1;
                            }
                        }
                    }
                    if (reached != 0 && reached != 0) {
                        boltTravelling = false;
                        boltImpact = true;
                        age = 0.0F;
                        impactTriggered = false;
                        expires = true;
                        width = 0.8F;
                        height = 0.8F;
                        alpha = 0.4F;
                        lifeTime = 0.4F;
                        growthRate = 1.6000003F;
                        float offsetX = originX = 0.8F / 2.0F - Unit.chainEffectOffsetX;
                        float offsetY = originY = 0.8F / 2.0F - Unit.chainEffectOffsetY;
                        drawPosition.set(center.x - offsetX, center.y - offsetY);
                    } else {
                        float trail = trailTimer;
                        if (trail >= 0.0166666F) {
                            trailTimer = trail % 0.0166666F;
                            // Arc trail particles sit 0.1 units behind on the circle, using
                            // trailAngleOffset, with up to 0.1 units of jitter.
                            if (arcPath) {
                                loopIndex = 0;
                                while (loopIndex < 5) {
                                    float dirX = deltaX * 1.0F;
                                    float totalDistance = distance;
                                    particleDirX = dirX / totalDistance;
                                    particleDirY = deltaY * 1.0F / totalDistance;
                                    jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                    jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                    Effect particle = spawnedParticle = world.particlePool.obtain();
                                    float halfWidth = width / 2.0F;
                                    float particleX = arcRadius * (float) Math.cos(currentAngle + trailAngleOffset) + halfWidth + arcCenterX + jitterX;
                                    float halfHeight = height / 2.0F;
                                    particle.initBouncer(particleX, arcRadius * (float) Math.sin(currentAngle + trailAngleOffset) + halfHeight + arcCenterY + jitterY, 13, colorIndex, 0.0F, assets,
                                            world, particleDirX, particleDirY, true);
                                    world.particles.add(spawnedParticle);
                                    loopIndex++;
                                }
                            } else if (spiralPath) {
                                loopIndex = 0;
                                while (loopIndex < 5) {
                                    float dirX = deltaX * 1.0F;
                                    float totalDistance = distance;
                                    particleDirX = dirX / totalDistance;
                                    particleDirY = deltaY * 1.0F / totalDistance;
                                    jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                    jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                    Effect particle = world.particlePool.obtain();
                                    spawnedParticle = particle;
                                    float angle = currentAngle;
                                    float offset = trailAngleOffset;
                                    float startAngle = arcStartAngle;
                                    // Trail points behind the start of this arc lie on the previous arc.
                                    if (angle + offset < startAngle && increasingAngle || angle + offset > startAngle && !increasingAngle) {
                                        // The overshoot past the start is carried onto the
                                        // previous arc. With start 1.0, angle 1.02 and offset
                                        // −0.05, the point falls 0.03 rad before prevArcEndAngle,
                                        // on the previous radius and centre.
                                        float previousAngle = angle - startAngle + offset + prevArcEndAngle;
                                        float halfWidth = width / 2.0F;
                                        float previousRadius = prevArcRadius;
                                        double previousAngleRadians = previousAngle;
                                        float particleX = previousRadius * (float) Math.cos(previousAngleRadians) + halfWidth + prevArcCenterX + jitterX;
                                        float halfHeight = height / 2.0F;
                                        particle.initBouncer(particleX, prevArcRadius * (float) Math.sin(previousAngleRadians) + halfHeight + prevArcCenterY + jitterY, 13, colorIndex, 0.0F, assets, world,
                                                particleDirX, particleDirY, true);
                                    } else {
                                        float halfWidth = width / 2.0F;
                                        float particleX = arcRadius * (float) Math.cos(angle + offset) + halfWidth + arcCenterX + jitterX;
                                        float halfHeight = height / 2.0F;
                                        particle.initBouncer(particleX, arcRadius * (float) Math.sin(currentAngle + trailAngleOffset) + halfHeight + arcCenterY + jitterY, 13, colorIndex, 0.0F,
                                                assets, world, particleDirX, particleDirY, true);
                                    }
                                    world.particles.add(spawnedParticle);
                                    loopIndex++;
                                }
                            } else if (stayPath) {
                                loopIndex = 0;
                                while (loopIndex < 5) {
                                    float dirX = deltaX * 1.0F;
                                    float totalDistance = distance;
                                    particleDirX = dirX / totalDistance;
                                    particleDirY = deltaY * 1.0F / totalDistance;
                                    jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                    jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                    loopIndex++;
                                }
                            }
                        }
                        float exhaust = exhaustTimer;
                        if (exhaust >= 0.0333333F) {
                            exhaustTimer = exhaust % 0.0333333F;
                            // Arc and spiral exhaust uses the same placement as the trail, with
                            // one particle of kind 12 and doubled jitter every 1/30 s.
                            if (arcPath) {
                                loopIndex = 0;
                                while (loopIndex < 1) {
                                    float dirX = deltaX * 1.0F;
                                    float totalDistance = distance;
                                    particleDirX = dirX / totalDistance;
                                    particleDirY = deltaY * 1.0F / totalDistance;
                                    jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.2F);
                                    jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.2F);
                                    Effect particle = spawnedParticle = world.particlePool.obtain();
                                    float halfWidth = width / 2.0F;
                                    float particleX = arcRadius * (float) Math.cos(currentAngle + trailAngleOffset) + halfWidth + arcCenterX + jitterX;
                                    float halfHeight = height / 2.0F;
                                    particle.initBouncer(particleX, arcRadius * (float) Math.sin(currentAngle + trailAngleOffset) + halfHeight + arcCenterY + jitterY, 12, colorIndex, 0.0F, assets,
                                            world, particleDirX, particleDirY, true);
                                    world.particles.add(spawnedParticle);
                                    loopIndex++;
                                }
                            } else if (spiralPath) {
                                loopIndex = 0;
                                while (loopIndex < 1) {
                                    float dirX = deltaX * 1.0F;
                                    float totalDistance = distance;
                                    particleDirX = dirX / totalDistance;
                                    particleDirY = deltaY * 1.0F / totalDistance;
                                    jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.2F);
                                    jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.2F);
                                    Effect particle = world.particlePool.obtain();
                                    spawnedParticle = particle;
                                    float angle = currentAngle;
                                    float offset = trailAngleOffset;
                                    float startAngle = arcStartAngle;
                                    if (angle + offset < startAngle && increasingAngle || angle + offset > startAngle && !increasingAngle) {
                                        float previousAngle = angle - startAngle + offset + prevArcEndAngle;
                                        float halfWidth = width / 2.0F;
                                        float previousRadius = prevArcRadius;
                                        double previousAngleRadians = previousAngle;
                                        float particleX = previousRadius * (float) Math.cos(previousAngleRadians) + halfWidth + prevArcCenterX + jitterX;
                                        float halfHeight = height / 2.0F;
                                        particle.initBouncer(particleX, prevArcRadius * (float) Math.sin(previousAngleRadians) + halfHeight + prevArcCenterY + jitterY, 12, colorIndex, 0.0F, assets, world,
                                                particleDirX, particleDirY, true);
                                    } else {
                                        float halfWidth = width / 2.0F;
                                        float particleX = arcRadius * (float) Math.cos(angle + offset) + halfWidth + arcCenterX + jitterX;
                                        float halfHeight = height / 2.0F;
                                        particle.initBouncer(particleX, arcRadius * (float) Math.sin(currentAngle + trailAngleOffset) + halfHeight + arcCenterY + jitterY, 12, colorIndex, 0.0F,
                                                assets, world, particleDirX, particleDirY, true);
                                    }
                                    world.particles.add(spawnedParticle);
                                    loopIndex++;
                                }
                            } else if (stayPath) {
                                loopIndex = 0;
                                while (loopIndex < 1) {
                                    float dirX = deltaX * 1.0F;
                                    float totalDistance = distance;
                                    particleDirX = dirX / totalDistance;
                                    particleDirY = deltaY * 1.0F / totalDistance;
                                    jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.2F);
                                    jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.2F);
                                    loopIndex++;
                                }
                            }
                        }
                        // As with straight bolts, drawPosition is refreshed only while travelling.
                        drawPosition.set(center.x - originX, center.y - originY);
                    }
                } else if (boltImpact) {
                    if (currentAge < 0.2F) {
                        float rate = delta * 4.0F + growthRate;
                        growthRate = rate;
                        float newWidth = width = rate * delta + width;
                        float newHeight = height = rate * delta + height;
                        originX = newWidth / 2.0F - Unit.chainEffectOffsetX;
                        originY = newHeight / 2.0F - Unit.chainEffectOffsetY;
                        if ((alpha = delta * 3.0F + alpha) > 1.0F) {
                            alpha = 1.0F;
                        }
                    } else if ((alpha = delta * -5.0F + alpha) <= 0.0F) {
                        alpha = 0.0F;
                        visible = false;
                    }
                    if (!impactTriggered && currentAge > 0.0F) {
                        impactTriggered = true;
                        assets.bhSound.stop();
                        assets.bhSound.play(0.85F);
                        // As with straight bolts: a chained bolt only detonates the linked bomb
                        // effect, only an ordinary piece of kind 100 is transformed, and it is
                        // listed in activeUnits once however many bolts hit it.
                        if (boltChained) {
                            if (hasChainedEffect) {
                                hasChainedEffect = false;
                                chainedEffect.startBombExplosion();
                                chainedEffect = null;
                            }
                        } else if (piece.state == 100) {
                            int transform = boltTransform;
                            if (transform != 0) {
                                if (transform != 1) {
                                    if (transform != 2) {
                                        if (transform == 3) {
                                            piece.beginTransition(0.0F, 502, false);
                                            piece.hasShadow = false;
                                        }
                                    } else {
                                        piece.beginTransition(0.0F, 502, false);
                                        piece.hasShadow = true;
                                    }
                                } else {
                                    piece.beginTransition(0.0F, 400, false);
                                }
                            } else {
                                piece.beginTransition(0.0F, 401, false);
                            }
                            piece.activate(0.0F, true, true);
                            if (!ChainResolver.activeUnits.contains(piece, true)) {
                                ChainResolver.activeUnits.add(piece);
                            }
                            world.actionQueue.add(piece);
                        } else {
                            piece.activate(0.0F, true, true);
                            world.actionQueue.add(piece);
                        }
                    }
                    drawPosition.set(center.x - originX, center.y - originY);
                }
            } else if (isMissile) {
                // Launching lasts until age passes 0.03 s. Its particle clocks carry over into the
                // accelerating stage.
                if (missileLaunching) {
                    if (currentAge > 0.0F) {
                        exhaustTimer += delta;
                        trailTimer += delta;
                    }
                    float exhaust = exhaustTimer;
                    // Exhaust values do not include the centre: 0.6 units back along the heading
                    // plus jitter, with a backward velocity of 1.8 spread around the heading. Kind
                    // 15 is used for exhaust and kind 16 for trail.
                    if (exhaust >= 0.07000001F) {
                        exhaustTimer = exhaust % 0.07000001F;
                        loopIndex = 0;
                        while (loopIndex < 2) {
                            // The heading is converted to degrees because GameUtils.randomSpread
                            // works on the degree value here, and cosDeg and sinDeg consume it.
                            float heading = MathUtils.atan2(deltaY, deltaX) * 180.0F / 3.1415925F;
                            float angle = GameUtils.randomSpread(random, 2.0F, 1.0F, 7.0F, heading);
                            particleDirX = MathUtils.cosDeg(angle) * -1.8F;
                            particleDirY = MathUtils.sinDeg(angle) * -1.8F;
                            jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                            jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                            Effect particle = spawnedParticle = world.particlePool.obtain();
                            float backX = deltaX * -0.6F;
                            float totalDistance = distance;
                            particle.initTrail(backX / totalDistance + jitterX, deltaY * -0.6F / totalDistance + jitterY, 15, piece, 0.0F, world, particleDirX, particleDirY, this);
                            world.particles.add(spawnedParticle);
                            loopIndex++;
                        }
                    }
                    float trail = trailTimer;
                    if (trail >= 0.060000002F) {
                        trailTimer = trail % 0.060000002F;
                        loopIndex = 0;
                        while (loopIndex < 2) {
                            float heading = MathUtils.atan2(deltaY, deltaX) * 180.0F / 3.1415925F;
                            float angle = GameUtils.randomSpread(random, 2.0F, 1.0F, 7.0F, heading);
                            particleDirX = MathUtils.cosDeg(angle) * -1.7F;
                            particleDirY = MathUtils.sinDeg(angle) * -1.7F;
                            jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                            jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                            Effect particle = spawnedParticle = world.particlePool.obtain();
                            float backX = deltaX * -0.6F;
                            float totalDistance = distance;
                            particle.initTrail(backX / totalDistance + jitterX, deltaY * -0.6F / totalDistance + jitterY, 16, piece, 0.0F, world, particleDirX, particleDirY, this);
                            world.particles.add(spawnedParticle);
                            loopIndex++;
                        }
                    }
                    // Piece-targeted missiles re-aim at the piece every frame. CharacterActor missiles
                    // keep the aim point fixed at launch.
                    if (!targetsFighter) {
                        Vector2 target = piece.position;
                        targetX = target.x;
                        targetY = target.y;
                    }
                    float endX = targetX;
                    float dx = deltaX = endX - center.x;
                    deltaY = targetY - center.y;
                    // missileAngle is only recomputed while both delta components are at least
                    // 0.1. Closer to the target, the last angle is kept.
                    if (Math.abs(dx) >= 0.1F && Math.abs(deltaY) >= 0.1F) {
                        missileAngle = (float) Math.atan2(deltaY, deltaX) * 180.0F / 3.1415925F - 135.0F;
                    }
                    // Speed is 40% of the launch distance, so a 5-unit shot starts accelerating at
                    // 2 units per second. growthRate 10 then drives the size.
                    if (age > 0.03F) {
                        missileLaunching = false;
                        missileAccelerating = true;
                        float totalDistance = distance;
                        float missileSpeed = 0.4F * totalDistance;
                        speed = missileSpeed;
                        growthRate = 10.0F;
                        velocityX = deltaX * missileSpeed / totalDistance;
                        velocityY = missileSpeed * deltaY / totalDistance;
                        frameTimer = 0.0F;
                        // Only one missile plays a launch sound at a time. The first to accelerate
                        // claims world.missileSoundPlaying and picks one of two launch sounds at
                        // random.
                        if (!world.missileSoundPlaying) {
                            world.missileSoundPlaying = true;
                            ownsMissileSound = true;
                            if (random.nextBoolean()) {
                                launchSoundA.stop();
                                launchSoundA.play(0.82F);
                            } else {
                                launchSoundB.stop();
                                launchSoundB.play(0.82F);
                            }
                        }
                    }
                } else if (missileAccelerating) {
                    float oldWidth = width;
                    float rate = growthRate;
                    float newWidth = width = rate * delta + oldWidth;
                    height = rate * delta + height;
                    if (newWidth >= 3.05F) {
                        width = 3.05F;
                        height = 3.05F;
                    }
                    originX = width / 2.0F - Unit.chainEffectOffsetX;
                    originY = height / 2.0F - Unit.chainEffectOffsetY;
                    if (!targetsFighter) {
                        Vector2 target = piece.position;
                        targetX = target.x;
                        targetY = target.y;
                    }
                    float endX = targetX;
                    float dx = endX - center.x;
                    deltaX = dx;
                    float dy = targetY - center.y;
                    deltaY = dy;
                    float dist = (float) Math.sqrt(distance = dy * dy + dx * dx);
                    distance = dist;
                    // Speed stays at its launch value during this stage. Only the direction is
                    // re-aimed each frame.
                    float missileSpeed = speed;
                    float stepX = velocityX = deltaX * missileSpeed / dist;
                    float stepY = velocityY = deltaY * missileSpeed / dist;
                    float newX = center.x = stepX * delta + center.x;
                    float newY = center.y = stepY * delta + center.y;
                    travelledDistance = missileSpeed * delta + travelledDistance;
                    drawPosition.set(newX - originX, newY - originY);
                    // A frame advances every 0.03 s or more. At 60 frames per second that is every
                    // second frame, so the seventh switch comes after about 0.23 s.
                    if ((frameTimer += delta) >= 0.03F) {
                        frameTimer = 0.0F;
                        int frame = frameIndex + 1;
                        frameIndex = frame;
                        // Frame 7 ends acceleration. The missile switches to homing with a
                        // velocity re-aimed at the current delta.
                        if (frame > 6) {
                            missileAccelerating = false;
                            missileHoming = true;
                            float currentSpeed = speed;
                            float scaledX = deltaX * currentSpeed;
                            float currentDistance = distance;
                            velocityX = scaledX / currentDistance;
                            velocityY = currentSpeed * deltaY / currentDistance;
                        } else {
                            // Frames come from the shared missileFrames row for this colour. Frame
                            // 5 holds the region that the latest missile init stored there.
                            region = assets.graPolygons[colorIndex][frame];
                        }
                    }
                    // The frameIndex ≤ 6 check keeps exhaustOffsets from being read at index 7 on
                    // the frame the missile starts homing.
                    if (frameIndex <= 6) {
                        if (age > 0.0F) {
                            exhaustTimer += delta;
                            trailTimer += delta;
                        }
                        float exhaust = exhaustTimer;
                        if (exhaust >= 0.07000001F) {
                            exhaustTimer = exhaust % 0.07000001F;
                            loopIndex = 0;
                            while (loopIndex < 2) {
                                float heading = MathUtils.atan2(deltaY, deltaX) * 180.0F / 3.1415925F;
                                float angle = GameUtils.randomSpread(random, 2.0F, 1.0F, 15.0F, heading);
                                particleDirX = MathUtils.cosDeg(angle) * -3.5F;
                                particleDirY = MathUtils.sinDeg(angle) * -3.5F;
                                jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                Effect particle = spawnedParticle = world.particlePool.obtain();
                                float currentWidth = width;
                                float[] offsets = exhaustOffsets;
                                int frame = frameIndex;
                                // The offset scales with the current size. At frame 3 with width
                                // 1.9, the −0.5 entry puts exhaust 0.95 units behind along the
                                // heading.
                                float backX = currentWidth * offsets[frame] * deltaX;
                                float totalDistance = distance;
                                float particleX = backX / totalDistance + jitterX;
                                float particleY = height * offsets[frame] * deltaY / totalDistance;
                                particle.initTrail(particleX, jitterY + particleY, 15, piece, 0.0F, world, particleDirX, particleDirY, this);
                                world.particles.add(spawnedParticle);
                                loopIndex++;
                            }
                        }
                        float trail = trailTimer;
                        if (trail >= 0.060000002F) {
                            trailTimer = trail % 0.060000002F;
                            loopIndex = 0;
                            while (loopIndex < 2) {
                                float heading = MathUtils.atan2(deltaY, deltaX) * 180.0F / 3.1415925F;
                                float angle = GameUtils.randomSpread(random, 2.0F, 1.0F, 15.0F, heading);
                                particleDirX = MathUtils.cosDeg(angle) * -3.5F;
                                particleDirY = MathUtils.sinDeg(angle) * -3.5F;
                                jitterX = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                jitterY = GameUtils.randomSpread(random, 2.0F, 1.0F, 0.1F);
                                Effect particle = spawnedParticle = world.particlePool.obtain();
                                float currentWidth = width;
                                float[] offsets = exhaustOffsets;
                                int frame = frameIndex;
                                float backX = currentWidth * offsets[frame] * deltaX;
                                float totalDistance = distance;
                                float particleX = backX / totalDistance + jitterX;
                                float particleY = height * offsets[frame] * deltaY / totalDistance;
                                particle.initTrail(particleX, jitterY + particleY, 16, piece, 0.0F, world, particleDirX, particleDirY, this);
                                world.particles.add(spawnedParticle);
                                loopIndex++;
                            }
                        }
                    }
                } else if (missileHoming) {
                    float currentSpeed = 40.0F * delta + speed;
                    speed = currentSpeed;
                    float oldWidth = width;
                    float rate = shrinkRate;
                    float newWidth = width = GameUtils.advance(rate, currentSpeed, delta, oldWidth);
                    height = GameUtils.advance(rate, currentSpeed, delta, height);
                    if (newWidth <= 0.85F) {
                        width = 0.85F;
                        height = 0.85F;
                    }
                    originX = width / 2.0F - Unit.chainEffectOffsetX;
                    originY = height / 2.0F - Unit.chainEffectOffsetY;
                    if (!targetsFighter) {
                        Vector2 target = piece.position;
                        targetX = target.x;
                        targetY = target.y;
                    }
                    float endX = targetX;
                    float dx = endX - center.x;
                    deltaX = dx;
                    float dy = targetY - center.y;
                    deltaY = dy;
                    float dist = (float) Math.sqrt(distance = dy * dy + dx * dx);
                    distance = dist;
                    float missileSpeed = speed;
                    float currentDeltaX = deltaX;
                    velocityX = missileSpeed * currentDeltaX / dist;
                    velocityY = missileSpeed * deltaY / dist;
                    if (Math.abs(currentDeltaX) >= 0.1F && Math.abs(deltaY) >= 0.1F) {
                        missileAngle = (float) Math.atan2(deltaY, deltaX) * 180.0F / 3.1415925F - 135.0F;
                    }
                    float currentDeltaY = deltaY;
                    int reachedY;
                    // Same per-axis clamping as straight bolts. An axis with zero delta counts as
                    // reached at once.
                    if (currentDeltaY > 0.0F) {
                        float oldY = center.y;
                        float newY = center.y = velocityY * delta + oldY;
                        float limitY = targetY;
                        if (newY >= limitY) {
                            center.y = limitY;
                            reachedY = 1;
                        } else {
                            reachedY = 0;
                        }
                    } else if (!(currentDeltaY < 0.0F)) {
                        reachedY = 1;
                    } else {
                        float oldY = center.y;
                        float newY = center.y = velocityY * delta + oldY;
                        float limitY = targetY;
                        if (newY <= limitY) {
                            center.y = limitY;
                            reachedY = 1;
                        } else {
                            reachedY = 0;
                        }
                    }
                    float latestDeltaX = deltaX;
                    int reachedX;
                    if (latestDeltaX > 0.0F) {
                        float oldX = center.x;
                        float newX = center.x = velocityX * delta + oldX;
                        float limitX = targetX;
                        if (newX >= limitX) {
                            center.x = limitX;
                            reachedX = 1;
                        } else {
                            reachedX = 0;
                        }
                    } else if (!(latestDeltaX < 0.0F)) {
                        reachedX = 1;
                    } else {
                        float oldX = center.x;
                        float newX = center.x = velocityX * delta + oldX;
                        float limitX = targetX;
                        if (newX <= limitX) {
                            center.x = limitX;
                            reachedX = 1;
                        } else {
                            reachedX = 0;
                        }
                    }
                    drawPosition.set(center.x - originX, center.y - originY);
                    // On arrival the missile enters its impact stage with a fresh age and a 0.3 s
                    // lifetime, which finally lets it expire.
                    if (reachedX != 0 && reachedY != 0) {
                        missileHoming = false;
                        missileImpact = true;
                        age = 0.0F;
                        impactTriggered = false;
                        expires = true;
                        lifeTime = 0.3F;
                    } else {
                        float travelled = travelledDistance;
                        float newTravelled = speed * delta + travelled;
                        travelledDistance = newTravelled;
                        // Past 80% of the launch distance the second tail frame is used, past 45%
                        // the first.
                        if (newTravelled >= tailEndDistance) {
                            region = assets.grfPolygons[colorIndex][1];
                        } else if (newTravelled >= tailStartDistance) {
                            region = assets.grfPolygons[colorIndex][0];
                        }
                    }
                } else if (missileImpact && !impactTriggered && currentAge > 0.0F) {
                    impactTriggered = true;
                    // A fighter hit calls world.onFighterHit. For the targeted side, if that
                    // fighter exists, the device vibrates with {100, 100, 100} and −1 before
                    // world.endRound.
                    if (targetsFighter) {
                        world.onFighterHit();
                        LevelRenderer arena = world.game;
                        if (arena.upperActive) {
                            if (arena.upperCreature != null) {
                                long[] pattern = {100L, 100L, 100L};
                                Gdx.input.vibrate(pattern, -1);
                                world.endRound(true);
                            }
                        } else if (arena.lowerCreature != null) {
                            long[] pattern = {100L, 100L, 100L};
                            Gdx.input.vibrate(pattern, -1);
                            world.endRound(false);
                        }
                    } else {
                        // A board hit passes targetTile to the piece and, if this missile claimed
                        // the launch sound flag, releases it for the next launch.
                        piece.hitByMissile(false, targetTile);
                        if (ownsMissileSound) {
                            ownsMissileSound = false;
                            world.missileSoundPlaying = false;
                        }
                    }
                    // Two explosion particles of kind 2 and two of kind 3 spawn at the missile's
                    // centre plus half its size. The variant is stepped by one each time.
                    loopIndex = 0;
                    while (loopIndex < 2) {
                        world.explosionVariant = ++world.explosionVariant % 3;
                        Effect particle = spawnedParticle = world.particlePool.obtain();
                        float particleX = width / 2.0F + center.x;
                        float particleY = height / 2.0F + center.y;
                        particle.initTypedEffect(particleX, particleY, 2, sourcePiece, 0.0F, assets, loopIndex, world.explosionVariant, world);
                        world.particles.add(spawnedParticle);
                        loopIndex++;
                    }
                    loopIndex = 0;
                    while (loopIndex < 2) {
                        world.explosionVariant = ++world.explosionVariant % 3;
                        Effect particle = spawnedParticle = world.particlePool.obtain();
                        float particleX = width / 2.0F + center.x;
                        float particleY = height / 2.0F + center.y;
                        particle.initTypedEffect(particleX, particleY, 3, sourcePiece, 0.0F, assets, loopIndex, world.explosionVariant, world);
                        world.particles.add(spawnedParticle);
                        loopIndex++;
                    }
                    loopIndex = 0;
                    while (loopIndex < 2) {
                        // Two debris particles use the next velocity row, cycling modulo 5, and
                        // columns 0 and 1 of it.
                        world.debrisVariant = ++world.debrisVariant % 5;
                        Effect particle = spawnedParticle = world.particlePool.obtain();
                        float particleX = width / 2.0F + center.x;
                        float particleY = height / 2.0F + center.y;
                        int color = sourcePiece.color;
                        int variant = world.debrisVariant;
                        float[] velocitiesX = debrisVelocitiesX[variant];
                        particle.initBurst(particleX, particleY, color, 0.0F, world, velocitiesX[loopIndex], debrisVelocitiesY[variant][loopIndex]);
                        world.particles.add(spawnedParticle);
                        loopIndex++;
                    }
                    // The missile is hidden at once but stays active until the 0.3 s impact
                    // lifetime lets the counters at the end of update run.
                    visible = false;
                    Gdx.app.log("stationaryEffect",
                            "isGuidedMissleEffectPhaseIII is now true, stationaryEffect address is : " + this);
                }
            } else if (isGlow) {
                if (isSmallGlow) {
                    // Small glow: alpha 0.2 + 2 × 0.2 = 0.6 at 0.2 s, then −5 per second hides it
                    // at about 0.32 s.
                    if (currentAge < 0.2F) {
                        float rate = delta * 4.0F + growthRate;
                        growthRate = rate;
                        float newWidth = width = rate * delta + width;
                        float newHeight = height = rate * delta + height;
                        float offsetX = originX = newWidth / 2.0F - Unit.chainEffectOffsetX;
                        float offsetY = originY = newHeight / 2.0F - Unit.chainEffectOffsetY;
                        drawPosition.set(center.x - offsetX, center.y - offsetY);
                        if ((alpha = delta * 1.9999999F + alpha) > 1.0F) {
                            alpha = 1.0F;
                        }
                    } else if ((alpha = delta * -5.0F + alpha) <= 0.0F) {
                        alpha = 0.0F;
                        visible = false;
                    }
                } else if (currentAge <= 0.2F) {
                    float rate = delta * 4.0F + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    float newHeight = height = rate * delta + height;
                    float offsetX = originX = newWidth / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = newHeight / 2.0F - Unit.chainEffectOffsetY;
                    drawPosition.set(center.x - offsetX, center.y - offsetY);
                    if ((alpha = delta * 3.0F + alpha) > 1.0F) {
                        alpha = 1.0F;
                    }
                } else {
                    // The shrinking stage restarts the rate at 2.15 and removes 4 per second, so
                    // the glow still widens for a while, to about 1.75 at 0.4 s. Alpha is still
                    // near 0.3 when the 0.4 s lifetime ends the effect.
                    if (!shrinkStarted) {
                        shrinkStarted = true;
                        growthRate = 2.15F;
                    }
                    float rate = -4.0F * delta + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    float newHeight = height = rate * delta + height;
                    float offsetX = originX = newWidth / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = newHeight / 2.0F - Unit.chainEffectOffsetY;
                    drawPosition.set(center.x - offsetX, center.y - offsetY);
                    if ((alpha = delta * -2.5F + alpha) <= 0.0F) {
                        alpha = 0.0F;
                        visible = false;
                    }
                }
            } else if (isWave) {
                // −18 per second plus −5 per second squared takes the width from 4 to exactly 0.3
                // at 0.2 s (4 − 3.6 − 0.1). The 0.3 floor holds it there. Alpha reaches 1 at the
                // same moment.
                if (currentAge < 0.2F) {
                    float rate = delta * -5.0F + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    height = rate * delta + height;
                    if (newWidth < 0.3F) {
                        width = 0.3F;
                        height = 0.3F;
                    }
                    float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
                    Vector2 target = piece.position;
                    float newX = center.x = target.x;
                    float newY = center.y = target.y;
                    drawPosition.set(newX - offsetX, newY - offsetY);
                    if ((alpha = delta * 5.0F + alpha) > 1.0F) {
                        alpha = 1.0F;
                    }
                } else if (currentAge < 0.4F) {
                    // At the start of the bloom stage, 14 explosion particles of kind 5 spawn once
                    // from the tile-shifted anchor, all sharing one freshly stepped variant.
                    if (!burstSpawned) {
                        burstSpawned = true;
                        growthRate = 6.9F;
                        world.explosionVariant = ++world.explosionVariant % 3;
                        loopIndex = 0;
                        while (loopIndex < 14.0F) {
                            Effect particle = spawnedParticle = world.particlePool.obtain();
                            particle.initTypedEffect(worldX, worldY, 5, piece, 0.0F, assets, loopIndex, world.explosionVariant, world);
                            world.particles.add(spawnedParticle);
                            loopIndex++;
                        }
                    }
                    // 6.9 plus 6 per second brings the width from 0.3 to exactly 1.8 by 0.4 s (0.3
                    // + 1.38 + 0.12). It is capped there.
                    float rate = 6.0F * delta + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    height = rate * delta + height;
                    if (newWidth > 1.8F) {
                        width = 1.8F;
                        height = 1.8F;
                    }
                    float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
                    Vector2 target = piece.position;
                    float newX = center.x = target.x;
                    float newY = center.y = target.y;
                    drawPosition.set(newX - offsetX, newY - offsetY);
                } else if (currentAge < 0.5F && (alpha = delta * -10.0F + alpha) <= 0.0F) {
                    alpha = 0.0F;
                    visible = false;
                }
            } else if (isRipple) {
                if (currentAge < 0.0F) {
                    float rate = delta * -5.0F + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    height = rate * delta + height;
                    if (newWidth < 0.3F) {
                        width = 0.3F;
                        height = 0.3F;
                    }
                    float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
                    drawPosition.set(center.x - offsetX, center.y - offsetY);
                    if ((alpha = delta * Float.POSITIVE_INFINITY + alpha) > 1.0F) {
                        alpha = 1.0F;
                    }
                } else if (currentAge < 0.2F) {
                    if (!burstSpawned) {
                        burstSpawned = true;
                        growthRate = 24.999998F;
                    }
                    float rate = 10.0F * delta + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    height = rate * delta + height;
                    if (newWidth > 5.5F) {
                        width = 5.5F;
                        height = 5.5F;
                    }
                    float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
                    drawPosition.set(center.x - offsetX, center.y - offsetY);
                    if (age > 0.2F && (alpha = delta * Float.NEGATIVE_INFINITY + alpha) <= 0.0F) {
                        alpha = 0.0F;
                        visible = false;
                    }
                }
            } else if (isSmallRipple) {
                if (currentAge < 0.0F) {
                    float rate = delta * -5.0F + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    height = rate * delta + height;
                    if (newWidth < 0.3F) {
                        width = 0.3F;
                        height = 0.3F;
                    }
                    float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
                    drawPosition.set(center.x - offsetX, center.y - offsetY);
                    if ((alpha = delta * Float.POSITIVE_INFINITY + alpha) > 1.0F) {
                        alpha = 1.0F;
                    }
                } else if (currentAge < 0.2F) {
                    if (!burstSpawned) {
                        burstSpawned = true;
                        growthRate = 19.999998F;
                    }
                    float rate = 10.0F * delta + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    height = rate * delta + height;
                    if (newWidth > 4.5F) {
                        width = 4.5F;
                        height = 4.5F;
                    }
                    float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
                    drawPosition.set(center.x - offsetX, center.y - offsetY);
                    if (age > 0.2F && (alpha = delta * Float.NEGATIVE_INFINITY + alpha) <= 0.0F) {
                        alpha = 0.0F;
                        visible = false;
                    }
                }
            } else if (isRing) {
                if (currentAge < 0.0F) {
                    float rate = delta * -5.0F + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    height = rate * delta + height;
                    if (newWidth < 0.3F) {
                        width = 0.3F;
                        height = 0.3F;
                    }
                    float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
                    drawPosition.set(center.x - offsetX, center.y - offsetY);
                    if ((alpha = delta * Float.POSITIVE_INFINITY + alpha) > 1.0F) {
                        alpha = 1.0F;
                    }
                } else if (currentAge < 0.2F) {
                    if (!burstSpawned) {
                        burstSpawned = true;
                        growthRate = 32.5F;
                    }
                    float rate = 10.0F * delta + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    height = rate * delta + height;
                    if (newWidth > 7.0F) {
                        width = 7.0F;
                        height = 7.0F;
                    }
                    float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
                    drawPosition.set(center.x - offsetX, center.y - offsetY);
                    if (age > 0.2F && (alpha = Float.NEGATIVE_INFINITY * delta + alpha) <= 0.0F) {
                        alpha = 0.0F;
                        visible = false;
                    }
                    // The ring image widens by 8.125 per second from 2.875, hitting the 4.5 cap
                    // exactly at 0.2 s. ringX and ringY keep it centred on the fixed ring centre.
                    float oldRingWidth = ringWidth;
                    float ringGrowth = 8.125F * delta;
                    float newRingWidth = ringWidth = oldRingWidth + ringGrowth;
                    ringHeight += ringGrowth;
                    if (newRingWidth > 4.5F) {
                        ringWidth = 4.5F;
                        ringHeight = 4.5F;
                    }
                    ringX = ringCenterX - ringWidth / 2.0F;
                    ringY = ringCenterY - ringHeight / 2.0F;
                    // The ring spins 1800° per second, five turns a second.
                    ringRotation = 1800.0F * delta + ringRotation;
                    // ringAlpha rises from 0.3 at 3.5 per second, reaching 1 exactly at 0.2 s.
                    if ((ringAlpha = delta * 3.5F + ringAlpha) > 1.0F) {
                        ringAlpha = 1.0F;
                    }
                }
            } else if (isBeam) {
                if (currentAge < beamDuration) {
                    float rate = 10.0F * delta + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    height = rate * delta + height;
                    float maxWidth = beamMaxWidth;
                    if (newWidth > maxWidth) {
                        width = maxWidth;
                        height = beamMaxHeight;
                    }
                    float offsetX = originX = width / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = height / 2.0F - Unit.chainEffectOffsetY;
                    drawPosition.set(center.x - offsetX, center.y - offsetY);
                    // Fading starts after beamFadeDelay. From then on alpha drops linearly to zero
                    // by beamDuration.
                    if (age > beamFadeDelay) {
                        float oldAlpha = alpha;
                        if ((alpha = beamFadeRate * delta + oldAlpha) <= 0.0F) {
                            alpha = 0.0F;
                            visible = false;
                        }
                    }
                    float oldRotation = ringRotation;
                    ringRotation = beamSpinRate * delta + oldRotation;
                }
            } else if (isBlast) {
                if (currentAge < 0.4F) {
                    float rate = delta * 4.0F + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    float newHeight = height = rate * delta + height;
                    float offsetX = originX = newWidth / 2.0F - Unit.chainEffectOffsetX;
                    float offsetY = originY = newHeight / 2.0F - Unit.chainEffectOffsetY;
                    drawPosition.set(center.x - offsetX, center.y - offsetY);
                    if ((alpha = delta * 1.5F + alpha) > 1.0F) {
                        alpha = 1.0F;
                    }
                } else if ((alpha = delta * -2.0F + alpha) <= 0.0F) {
                    alpha = 0.0F;
                    visible = false;
                }
            } else if (isSmoke) {
                // Growing stage: the size heads to the start-table size and alpha to its 0.7 cap,
                // both reached at growTime.
                if (currentAge < growTime) {
                    float newX = center.x = velocityX * delta + center.x;
                    float newY = center.y = velocityY * delta + center.y;
                    float rate = delta * 4.0F + growthRate;
                    growthRate = rate;
                    float newWidth = width = rate * delta + width;
                    float newHeight = height = rate * delta + height;
                    float offsetX = originX = newWidth / 2.0F;
                    float offsetY = originY = newHeight / 2.0F;
                    drawPosition.set(newX - offsetX, newY - offsetY);
                    float oldAlpha = alpha;
                    if ((alpha = fadeInRate * delta + oldAlpha) > 0.7F) {
                        alpha = 0.7F;
                    }
                } else {
                    float newX = center.x = velocityX * delta + center.x;
                    float newY = center.y = velocityY * delta + center.y;
                    float rate = -1.0F * delta + shrinkRate;
                    shrinkRate = rate;
                    float newWidth = width = rate * delta + width;
                    float newHeight = height = rate * delta + height;
                    float offsetX = originX = newWidth / 2.0F;
                    float offsetY = originY = newHeight / 2.0F;
                    drawPosition.set(newX - offsetX, newY - offsetY);
                    float oldAlpha = alpha;
                    if ((alpha = fadeOutRate * delta + oldAlpha) <= 0.0F) {
                        alpha = 0.0F;
                        visible = false;
                    }
                }
            } else if (isPieceFlash) {
                ActorSpriteView target = piece;
                // Kind 102 pieces end the flash on the first frame and clear their flashing flag.
                if (target.state != 102) {
                    if (target.flashing) {
                        // A detached piece is no longer followed. The flash stays where it last
                        // was.
                        if (!target.detached) {
                            Vector2 position = target.position;
                            center.x = position.x;
                            center.y = position.y;
                        }
                        // During the first 0.3 s nothing changes but the tracked centre.
                        if (!(currentAge < 0.3F)) {
                            // Between 0.3 s and 0.6 s the piece grows from 0.9 to 1.8 and the
                            // flash from 1.8 to 6.0. Flash alpha rises 0.667 per second, landing
                            // on its 0.2 cap at 0.6 s.
                            if (currentAge < 0.6F) {
                                float rate = growthRate;
                                float increment = delta * 4.0F;
                                float newRate = rate + increment;
                                growthRate = newRate;
                                float newWidth = width = newRate * delta + width;
                                float newHeight = height = newRate * delta + height;
                                float offsetX = originX = newWidth / 2.0F - Unit.chainEffectOffsetX;
                                float offsetY = originY = newHeight / 2.0F - Unit.chainEffectOffsetY;
                                drawPosition.set(center.x - offsetX, center.y - offsetY);
                                float flashRate = flashGrowthRate + increment;
                                flashGrowthRate = flashRate;
                                float newFlashWidth = flashWidth = flashRate * delta + flashWidth;
                                float newFlashHeight = flashHeight = flashRate * delta + flashHeight;
                                float flashOffsetX = flashOriginX = newFlashWidth / 2.0F - Unit.chainEffectOffsetX;
                                float flashOffsetY = flashOriginY = newFlashHeight / 2.0F - Unit.chainEffectOffsetY;
                                flashX = center.x - flashOffsetX;
                                flashY = center.y - flashOffsetY;
                                if ((flashAlpha = delta * 0.6666666F + flashAlpha) >= 0.2F) {
                                    flashAlpha = 0.2F;
                                }
                            } else if (currentAge < 0.64000005F) {
                                showFlash = false;
                                showPiece = false;
                            } else {
                                showPiece = true;
                                width = 1.3F;
                                height = 1.3F;
                                float offsetX = originX = 1.3F / 2.0F - Unit.chainEffectOffsetX;
                                float offsetY = originY = 1.3F / 2.0F - Unit.chainEffectOffsetY;
                                drawPosition.set(center.x - offsetX, center.y - offsetY);
                            }
                        }
                    } else {
                        active = false;
                        showFlash = false;
                        showPiece = false;
                    }
                } else {
                    target.flashing = false;
                    active = false;
                    showFlash = false;
                    showPiece = false;
                }
            }
            // frameCount counts updates since the start. Requiring more than two keeps every lock
            // for at least three frames, even if one long frame pushes age past the threshold.
            int frames = frameCount + 1;
            frameCount = frames;
            // Board and input locks last 0.2 s with extendedLock and 0.1 s otherwise. Gravity and
            // spawn locks always last 0.1 s.
            if (extendedLock) {
                if (age > 0.2F && frames > 2) {
                    lockingBoard = false;
                    lockingInput = false;
                }
            } else if (age > 0.1F && frames > 2) {
                lockingBoard = false;
                lockingInput = false;
            }
            float finalAge = age;
            if (finalAge > 0.1F && frames > 2) {
                lockingGravity = false;
            }
            if (finalAge > 0.1F && frames > 2) {
                lockingSpawn = false;
            }
            // Expiry runs the bookkeeping for the first matching stage, then always deactivates
            // the effect.
            if (expires && finalAge > lifeTime) {
                if (showsHalo) {
                    showsHalo = false;
                } else if (boltImpact) {
                    boltImpact = false;
                    // The last bolt of a combo's follow-up (World's shotCount) ends its phase.
                    if (--world.shotCount <= 0 && !boltChained) {
                        world.busy = false;
                    }
                } else if (missileImpact) {
                    Gdx.app.log("stationaryEffect", "isGuidedMissleEffectPhaseIII is now false");
                    missileImpact = false;
                    // The last board missile resets the board-wide counter to 0, marks the board
                    // missiles done (world.aborted ends the move) and unblocks every spawner from
                    // 0 to spawnerCount − 1.
                    if (countsBoardMissile) {
                        if (--ChainResolver.drawS <= 0) {
                            ChainResolver.drawS = 0;
                            world.boardMissilesDone = world.aborted = true;
                            loopIndex = 0;
                            while (true) {
                                int index = loopIndex;
                                if (index >= world.spawnerCount) {
                                    break;
                                }
                                world.spawnerBlocked[index] = false;
                                index++;
                                loopIndex = index;
                            }
                        }
                    } else if (countsFighterMissile) {
                        countsFighterMissile = false;
                        if (--world.pendingFighterMissiles <= 0) {
                            world.pendingFighterMissiles = 0;
                            world.fighterMissilesDone = true;
                        }
                    }
                } else if (bombExploding) {
                    bombExploding = false;
                    visible = false;
                    if (--world.activeBombs <= 0) {
                        world.activeBombs = 0;
                        // Without waitForBoard, pending clears are dropped and the board is
                        // resolved at once. Otherwise bombsPending is set, and resolution happens
                        // now only if the board is idle.
                        if (!waitForBoard) {
                            world.pendingClears.clear();
                            world.resolveBoard();
                        } else {
                            world.bombsPending = true;
                            if (world.boardIdle) {
                                world.pendingClears.clear();
                                world.resolveBoard();
                            }
                        }
                    }
                }
                // Every expiring stage ends here. Non-expiring stages, such as a charging bomb or
                // a flying missile, never reach this point.
                active = false;
            }
        } else {
            // Before the start only the delay clock advances. Locks, expiry and drawing all wait.
            delayElapsed = elapsedDelay + delta;
        }
    }

    /**
     * Pool calls this when an instance is freed. It does nothing, so stale state survives until
     * the next init overwrites it.
     */
    @Override
    public void reset() {}
}
