/*
 * Runs a pooled, per-frame visual effect whose behaviour is chosen by `kind`. One init method per
 * effect family clears the shared draw flags, then sets position, size, velocity, lifetime and
 * region for its kinds. `update(delta)` first waits out `startDelay`, then advances motion, size
 * and alpha for the current kind, and marks the effect dead once `lifetime` passes or it drops
 * below the bottom edge. `draw` picks one style from the first draw flag that is set. The expected
 * order is: obtain from a pool, call an init method (and `setFrame` for board chips), then call
 * `update` and `draw` each frame while `alive` stays true. Kinds 17 and 21 spawn further effects
 * into world lists.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import app.common.util.helpers.GameUtils;

import java.util.Random;

/**
 * One class serves every effect kind, so its fields hold what all the kinds need together. Each
 * init method writes only the part its kind reads. `reset` clears nothing but `alive`, so a
 * recycled instance behaves correctly only after a full init call.
 */
final class Effect
  implements Pool.Poolable
{
  /**
   * Period of the tumble animation for kinds 6 and 7. `cyclePhase` wraps modulo this value.
   */
  protected static final float cycleLength;
  /**
   * Display time of one tumble frame. With cycleLength = 2·baseSpeed and frameSpan =
   * 1.5·baseSpeed, cyclePhase/frameSpan runs from 0 up to about 1.33 for a positive baseSpeed, so
   * only frames 0 and 1 are ever indexed.
   */
  protected static final float frameSpan;
  /**
   * Launch velocities for the flutter kinds 0, 1 and 9, indexed [row][column] with three rows and
   * three columns. Kinds 0 and 9 jitter these values through GameUtils; kind 1 copies them
   * unchanged.
   */
  protected static final float[][] typeZeroVelX;
  protected static final float[][] typeZeroVelY;
  protected static final float[][] typeOneVelX;
  protected static final float[][] typeOneVelY;
  protected static final float[][] typeNineVelX;
  protected static final float[][] typeNineVelY;
  /**
   * Launch velocity tables for tumble kind 6 (3 rows × 9 columns) and kind 7 (3 × 6), indexed
   * [row][column] and copied straight into velX and velY.
   */
  protected static final float[][] typeSixOffX;
  protected static final float[][] typeSixOffY;
  protected static final float[][] typeSevenOffX;
  protected static final float[][] typeSevenOffY;
  protected static final float wrapSpan;
  /**
   * Not final, and read as the lifetime in seconds of kinds 4 and 5. Any change affects every
   * later spawn of those kinds.
   */
  protected static float spinSpeed;
  /**
   * Lifetime of chip kinds 10 and 11: three times ActorSpriteView.baseSpeed.
   */
  protected static final float lifeSpan;
  /**
   * Launch velocities for kind 2 (3 × 5) and kind 3 (3 × 3). Both initBoardEffect and
   * initTypedEffect read them.
   */
  protected static final float[][] typeTwoOffX;
  protected static final float[][] typeTwoOffY;
  protected static final float[][] typeThreeOffX;
  protected static final float[][] typeThreeOffY;
  /**
   * Launch velocities for chip kind 10 (3 × 3) and kind 11 (3 × 5), indexed [row][column].
   */
  protected static final float[][] typeTenOffX;
  protected static final float[][] typeTenOffY;
  protected static final float[][] typeElevenOffX;
  protected static final float[][] typeElevenOffY;
  /**
   * Alpha change per second for kind 5: -0.5 / 0.8 = -0.625. From an alpha of 1.0 that would reach
   * 0 after 1.6 s, but the 0.8 s lifetime ends the effect at about alpha 0.5.
   */
  protected static final float decelRate;
  /**
   * Kinds 0, 1, 6, 7 and 9 draw their lifetime as nextFloat()·lifeJitter + baseLife. With the
   * values set below that is [1.5, 3.0) seconds.
   */
  protected static float baseLife;
  protected static float lifeJitter;
  /**
   * Launch velocities for spark kind 4 (3 × 7) and kind 5 (3 × 14), indexed [row][column].
   */
  protected static final float[][] typeFourOffX;
  protected static final float[][] typeFourOffY;
  protected static final float[][] typeFiveOffX;
  protected static final float[][] typeFiveOffY;
  /**
   * Velocities for moving indicators: sparkOff is used by variant 2 (3 × 7) and trailOff by
   * variant 1 (3 × 14), both indexed [row][column].
   */
  protected static final float[][] sparkOffX;
  protected static final float[][] sparkOffY;
  protected static final float[][] trailOffX;
  protected static final float[][] trailOffY;
  protected static final float[] shadowScaleA;
  protected static final float[] shadowScaleB;
  protected static final float[][] extraOffsets;
  protected static final float[][] extraSizes;
  /**
   * Indicator variant 0, 1 or 2 for kind 8. It selects the grow and fade timings in update.
   */
  protected int subType;
  /**
   * Kind 21 only. Set once the vertical motion switches to its upward phase, so that phase and its
   * lifetime roll happen just once.
   */
  protected boolean peaked;
  protected int frameIndex;
  protected boolean alternateBounce;
  protected ActorSpriteView owner;
  /**
   * Kind 21 only: the elapsed time after which the upward phase is forced and trail spawning
   * stops.
   */
  protected float phaseTimeout;
  /**
   * Token that the kind 17 projectile aims at. Its position is also where spawnChildren launches
   * the three child effects.
   */
  private Unit sourceToken;
  /**
   * Kind 21 only: the upper cap for velY after the upward phase begins.
   */
  protected float peakLimit;
  /**
   * Opacity passed to batch.setColor by the tinted draw branches. Each kind's update keeps it
   * inside its own bounds, for example 0 to 0.8 for the flutter kinds.
   */
  protected float alpha;
  /**
   * Kind 21 trail: how many 0.03-unit steps fit into this frame's movement.
   */
  protected int segmentCount;
  /**
   * Peak opacity where the fade-in stops, for kinds 20, 21 and 24.
   */
  protected float maxAlpha;
  /**
   * Emitter whose origin the attached smoke kinds 15 and 16 follow. It is set to null when the
   * effect expires.
   */
  BaseEffect parentEffect;
  protected boolean usePlainOne;
  protected boolean useRotateOne;
  protected boolean usePlainThree;
  protected boolean usePlainFour;
  /**
   * Size change per second, used by kinds 12, 20 and 24.
   */
  protected float growthRate;
  /**
   * Pulsing mode of kind 12: the effect drifts, spins, and swings both alpha and size back and
   * forth instead of fading once. Draw also checks it early and then draws the quad rotated.
   */
  protected boolean altMotion;
  protected boolean sizeGrowing;
  /**
   * Seconds since the start delay ended. Kind 17 sets it back to zero on landing and again after
   * spawning children, which times its second phase.
   */
  protected float elapsed;
  /**
   * Kinds 6 and 7: position inside the tumble cycle, always kept in [0, cycleLength).
   */
  protected float cyclePhase;
  protected float delayElapsed;
  /**
   * Seconds update waits, accumulating delayElapsed, before any motion or timing starts.
   */
  protected float startDelay;
  protected float lifetime;
  protected float shrinkRate;
  /**
   * When false, update never expires the effect by time or height. Kind 17 keeps it false until
   * its projectile has landed.
   */
  protected boolean canExpire;
  protected PolygonRegion region;
  protected Assets assets;
  protected com.prinovel.bts_world.canada.World world;
  protected ActorSpriteView linkedSprite;
  protected boolean bounced;
  protected boolean expanded;
  /**
   * Kind 21: position at the start of the frame, used to measure the distance travelled that the
   * trail must fill.
   */
  protected float prevX;
  protected float spinAngle;
  protected float prevY;
  protected float stepCounter;
  /**
   * Shared scratch value whose meaning depends on kind: offset from an anchor for kinds 5, 15, 16,
   * 25 and 26; horizontal distance to the target for 17; fade-in duration for 20; this frame's
   * displacement for 21.
   */
  protected float offsetX;
  /**
   * Counterpart of offsetX: vertical offset or distance for the same kinds, and fade-out duration
   * for kind 20.
   */
  protected float offsetY;
  protected Random random;
  protected float heightRateA;
  protected float segmentLength;
  protected float heightRateB;
  /**
   * Distance from the centre to the quad's corner, used by the centred draw branches. For a
   * rightward kind 17 projectile it is negative together with width, so the quad is drawn
   * mirrored.
   */
  protected float halfWidth;
  protected float halfHeight;
  protected float heightRateC;
  protected float fadeStart;
  /**
   * Cleared on expiry, by kinds that end themselves early, and by reset. The trail spawner treats
   * a true value as still in use.
   */
  protected boolean alive;
  protected boolean fadingIn;
  /**
   * Becomes true on the first update after the start delay has passed.
   */
  protected boolean started;
  protected boolean fadingOut;
  protected boolean unsupported;
  protected boolean useRotateThree;
  /**
   * Current drawn size. baseWidth and baseHeight keep the starting size, which the flutter flip
   * restores.
   */
  protected float width;
  protected float baseWidth;
  protected float height;
  protected float baseHeight;
  protected float velX;
  protected float velY;
  /**
   * Kind 17: the projectile has reached its target and is waiting one more update before it
   * triggers.
   */
  protected boolean landedPending;
  protected float speedMagnitude;
  /**
   * Kind 17 landing point. Only the x value ends the flight; the y value is used only to aim the
   * launch velocity.
   */
  protected float targetX;
  protected float accelX;
  protected float targetY;
  protected float accelY;
  /**
   * Kind 17: selects which way the crossing of targetX is tested.
   */
  protected boolean movingRight;
  /**
   * Angle in degrees used only by the `spinning` draw branch, that is, by the flutter kinds.
   */
  protected float rotationDeg;
  /**
   * Kind 17 sets `triggered` on this object after landing.
   */
  protected StationaryEffect signal;
  /**
   * Flutter kinds: angle the rotation turns toward before the height flip starts.
   */
  protected float targetAngle;
  /**
   * Kind 21: the last marker taken from world.markerPool for the trail.
   */
  protected Effect spawnedEffect;
  protected boolean spinning;
  protected int slotIndex;
  protected boolean wobbleDown;
  protected boolean attached;
  /**
   * 0.6 for small puffs and 1.0 otherwise. It scales both the start size and maxSize of kinds 25
   * and 26.
   */
  protected float scaleFactor;
  protected boolean flying;
  /**
   * Kinds 25 and 26: size growth per second during the first 0.2 s.
   */
  protected float growRate;
  protected float maxSize;
  protected boolean trailActive;
  protected boolean useRotateFour;
  protected boolean useRotateFive;
  protected boolean usePlainFive;
  /**
   * Selects the update branch. Kinds 2, 3, 12, 13, 25 and 26 also make some init methods choose
   * sizes and regions.
   */
  protected int kind;
  /**
   * Alpha change per second in the rising phase. rateB is its counterpart for the falling phase
   * and is negative.
   */
  protected float rateA;
  protected float rateB;
  /**
   * Flutter kinds: true turns the rotation downward toward targetAngle, false turns it upward.
   */
  protected boolean wobbleDirection;
  /**
   * World position. Most draw branches treat it as the centre of the quad; usePlainThree and
   * usePlainFour treat it as the lower-left corner.
   */
  protected Vector2 position = new Vector2();
  
  static
  {
    // Every timing constant below scales with ActorSpriteView.baseSpeed, which is read once when
    // this class is initialised.
    float baseSpeed = ActorSpriteView.refillDelay;
    cycleLength = 2.0F * baseSpeed;
    frameSpan = baseSpeed * 1.5F;
    typeZeroVelX = new float[][] { { -0.8F, 0.0F, 0.8F }, { 0.8F, 0.0F, -0.8F }, { -0.8F, -0.8F, 1.0F } };
    typeZeroVelY = new float[][] { { 2.5F, 3.0F, 2.5F }, { 2.5F, 3.0F, 2.5F }, { 2.5F, 3.0F, 2.5F } };
    typeOneVelX = new float[][] { { -0.8F, 0.0F, 0.8F }, { 0.8F, 0.0F, -0.8F }, { -0.8F, -0.8F, 1.0F } };
    typeOneVelY = new float[][] { { 3.3F, 3.95F, 3.4F }, { 3.4F, 4.0F, 3.35F }, { 3.35F, 4.05F, 3.42F } };
    typeNineVelX = new float[][] { { -0.8F, 0.0F, 0.8F }, { 0.8F, 0.0F, -0.8F }, { -0.8F, -0.8F, 1.0F } };
    typeNineVelY = new float[][] { { 4.2F, 4.8F, 4.2F }, { 4.3F, 4.8F, 4.3F }, { 4.3F, 4.8F, 4.3F } };
    typeSixOffX = new float[][] { { -0.67F, -0.8F, -0.9F, 0.0F, 0.1F, -0.05F, 0.84F, 1.0F, 1.15F }, { -0.7F, -0.85F, -0.8F, -0.1F, 0.0F, 0.0F, 0.8F, 0.9F, 1.2F }, { -0.65F, -0.75F, -1.0F, 0.1F, -0.1F, 0.1F, 0.9F, 1.1F, 1.0F } };
    typeSixOffY = new float[][] { { 3.3F, 3.8F, 4.3F, 3.9F, 4.4F, 4.8F, 3.2F, 3.8F, 4.3F }, { 3.2F, 3.7F, 4.4F, 4.0F, 4.4F, 4.7F, 3.3F, 3.9F, 4.1F }, { 3.4F, 3.85F, 4.2F, 3.85F, 4.45F, 4.75F, 3.1F, 3.7F, 4.4F } };
    typeSevenOffX = new float[][] { { -0.75F, -0.9F, 0.0F, -0.1F, 0.9F, 1.1F }, { -0.8F, -0.85F, -0.1F, 0.0F, 0.9F, 1.1F }, { -0.85F, -0.95F, 0.1F, 0.1F, 1.0F, 0.9F } };
    typeSevenOffY = new float[][] { { 3.4F, 4.2F, 4.0F, 4.7F, 3.3F, 4.1F }, { 3.3F, 4.3F, 4.1F, 4.6F, 3.4F, 4.0F }, { 3.45F, 4.1F, 3.9F, 4.7F, 3.3F, 4.2F } };
    wrapSpan = baseSpeed * 1.5F;
    spinSpeed = 0.8F;
    lifeSpan = baseSpeed * 3.0F;
    typeTwoOffX = new float[][] { { -2.1F, 1.1F, -2.5F, 0.1F, 2.1F }, { -1.5F, 0.3F, 1.9F, 1.5F, 2.5F }, { -1.8F, -1.1F, 2.1F, 0.3F, 1.4F } };
    typeTwoOffY = new float[][] { { 9.2F, 11.6F, 4.4F, 4.0F, 4.4F }, { 12.8F, 8.8F, 8.4F, 6.4F, 4.0F }, { 8.8F, 12.4F, 8.8F, 4.4F, 6.0F } };
    typeThreeOffX = new float[][] { { -1.3F, 0.0F, 1.3F }, { -1.7F, 1.3F, -2.7F }, { -0.3F, 1.1F, 1.9F } };
    typeThreeOffY = new float[][] { { 12.0F, 9.2F, 6.8F }, { 8.4F, 12.8F, 4.0F }, { 8.4F, 13.2F, 4.8F } };
    typeTenOffX = new float[][] { { -0.65F, 0.0F, 0.65F }, { -0.85F, 0.65F, -1.35F }, { -0.15F, 0.55F, 0.95F } };
    typeTenOffY = new float[][] { { 3.0F, 2.3F, 1.7F }, { 2.1F, 3.2F, 1.0F }, { 2.1F, 3.3F, 1.2F } };
    typeElevenOffX = new float[][] { { -1.05F, 0.55F, -1.25F, 0.05F, 1.05F }, { -0.75F, 0.15F, 0.95F, 0.75F, 1.25F }, { -0.9F, -0.55F, 1.05F, 0.15F, 0.7F } };
    typeElevenOffY = new float[][] { { 2.3F, 2.9F, 1.1F, 1.0F, 1.1F }, { 3.2F, 2.2F, 2.1F, 1.6F, 1.0F }, { 2.2F, 3.1F, 2.2F, 1.1F, 1.5F } };
    decelRate = -0.5F / 0.8F;
    baseLife = 1.5F;
    lifeJitter = 1.5F;
    typeFourOffX = new float[][] { { -2.2F, -2.4F, -2.0F, 1.8F, -1.9F, 0.6F, -3.0F }, { -1.8F, 1.0F, 1.8F, 1.9F, 0.3F, -1.2F, -3.3F }, { -2.5F, 0.6F, 2.6F, 3.1F, 2.5F, -0.6F, -2.4F } };
    typeFourOffY = new float[][] { { 2.0F, 2.5F, 1.6F, 2.9F, -2.0F, -2.8F, -1.1F }, { 2.1F, 2.8F, 1.9F, -2.8F, -3.3F, -2.3F, -0.6F }, { 2.0F, 3.1F, 2.2F, 0.4F, -2.5F, -3.3F, -2.2F } };
    typeFiveOffX = new float[][] { { 2.2F, -2.4F, -2.4F, 1.8F, 2.8F, 0.2F, -2.7F, 0.1F, 2.6F, 0.78F, -1.56F, -2.34F, -1.04F, 1.3F }, { 2.4F, -2.2F, -2.2F, 2.0F, 2.6F, 0.0F, -2.8F, 0.0F, 2.86F, 1.04F, -1.82F, -2.08F, -1.3F, 1.56F }, { 2.0F, -2.6F, -2.0F, 2.2F, 2.4F, -0.2F, -2.6F, -0.2F, 2.34F, 0.52F, -1.3F, -1.82F, -0.78F, 1.04F } };
    typeFiveOffY = new float[][] { { 2.0F, 1.8F, -1.6F, -2.4F, 0.0F, 2.8F, -0.2F, -3.0F, 0.13F, 2.08F, 1.82F, 0.52F, -2.08F, -1.56F }, { 1.8F, 2.0F, -1.8F, -2.2F, 0.0F, 3.0F, 0.0F, -3.2F, -0.26F, 2.08F, 1.56F, 0.78F, -2.08F, -1.82F }, { 2.2F, 1.6F, -2.0F, -2.0F, 0.4F, 2.8F, -0.4F, -2.8F, 0.26F, 2.34F, 2.08F, 1.04F, -2.6F, -2.08F } };
    sparkOffX = new float[][] { { -2.2F, -2.4F, -2.0F, 1.8F, -1.9F, 0.6F, -3.0F }, { -1.8F, 1.0F, 1.8F, 1.9F, 0.3F, -1.2F, -3.3F }, { -2.5F, 0.6F, 2.6F, 3.1F, 2.5F, -0.6F, -2.4F } };
    sparkOffY = new float[][] { { 2.0F, 2.5F, 1.6F, 2.9F, -2.0F, -2.8F, -1.1F }, { 2.1F, 2.8F, 1.9F, -2.8F, -3.3F, -2.3F, -0.6F }, { 2.0F, 3.1F, 2.2F, 0.4F, -2.5F, -3.3F, -2.2F } };
    trailOffX = new float[][] { { 2.2F, -2.4F, -2.4F, 1.8F, 2.8F, 0.2F, -2.7F, 0.1F, 2.6F, 0.78F, -1.56F, -2.34F, -1.04F, 1.3F }, { 2.4F, -2.2F, -2.2F, 2.0F, 2.6F, 0.0F, -2.8F, 0.0F, 2.86F, 1.04F, -1.82F, -2.08F, -1.3F, 1.56F }, { 2.0F, -2.6F, -2.0F, 2.2F, 2.4F, -0.2F, -2.6F, -0.2F, 2.34F, 0.52F, -1.3F, -1.82F, -0.78F, 1.04F } };
    trailOffY = new float[][] { { 2.0F, 1.8F, -1.6F, -2.4F, 0.0F, 2.8F, -0.2F, -3.0F, 0.13F, 2.08F, 1.82F, 0.52F, -2.08F, -1.56F }, { 1.8F, 2.0F, -1.8F, -2.2F, 0.0F, 3.0F, 0.0F, -3.2F, -0.26F, 2.08F, 1.56F, 0.78F, -2.08F, -1.82F }, { 2.2F, 1.6F, -2.0F, -2.0F, 0.4F, 2.8F, -0.4F, -2.8F, 0.26F, 2.34F, 2.08F, 1.04F, -2.6F, -2.08F } };
    shadowScaleA = new float[] { 0.525F, 0.475F, 0.55625F, 0.46875F, 0.4875F, 0.15F };
    shadowScaleB = new float[] { 0.55625F, 0.5F, 0.45625F, 0.4875F, 0.4125F, 0.15F };
    extraOffsets = new float[][] { { -1.4F, 0.3F, 1.2F, -1.2F, 0.6F, 1.35F, -1.05F, -0.3F, 1.1F }, { -1.1F, 0.6F, 1.3F, -1.35F, 0.0F, 1.2F, -1.2F, 0.5F, 1.2F }, { -1.0F, -0.4F, 1.2F, -1.2F, -0.45F, 1.05F, -0.9F, -0.6F, 1.0F } };
    extraSizes = new float[][] { { 6.6F, 7.2F, 6.3F, 6.0F, 6.2F, 6.3F, 6.9F, 6.3F, 6.0F }, { 6.0F, 6.0F, 6.9F, 5.8F, 5.95F, 6.1F, 7.2F, 6.1F, 6.6F }, { 6.3F, 6.6F, 6.0F, 6.6F, 6.3F, 6.5F, 6.0F, 5.5F, 5.8F } };
  }
  
  /**
   * Instances come from pools. No field is meaningful until an init method has run.
   */
  protected Effect() {}
  
  /**
   * Draws with the first set flag in this fixed order, so when several flags are true the earlier
   * one wins. The rotating branches pass (halfWidth, halfHeight) as the origin, so the quad turns
   * about its centre by spinAngle, or by rotationDeg in the `spinning` branch.
   */
  protected void draw(PolygonSpriteBatch batch)
  {
    if (useRotateOne)
    {
      // Only alpha is tinted. The colour is set back to opaque white afterwards so the tint does
      // not leak into draws that follow in the same batch.
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      batch.draw(region, position.x - halfWidth, position.y - halfHeight, halfWidth, halfHeight, width, height, 1.0F, 1.0F, spinAngle);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    if (altMotion)
    {
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      batch.draw(region, position.x - halfWidth, position.y - halfHeight, halfWidth, halfHeight, width, height, 1.0F, 1.0F, spinAngle);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    if (usePlainOne)
    {
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      // Centred and unrotated. Kinds 4 and 5 use this branch.
      batch.draw(region, position.x - halfWidth, position.y - halfHeight, width, height);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    if (useRotateThree)
    {
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      batch.draw(region, position.x - halfWidth, position.y - halfHeight, halfWidth, halfHeight, width, height, 1.0F, 1.0F, spinAngle);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    if (attached)
    {
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      // Attached smoke, kinds 15 and 16: centred, unrotated and tinted.
      batch.draw(region, position.x - halfWidth, position.y - halfHeight, width, height);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    if (usePlainThree)
    {
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      // Lower-left anchored, with no half-size offset. The corner pieces of kind 14 use this
      // branch.
      batch.draw(region, position.x, position.y, width, height);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    if (useRotateFour)
    {
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      batch.draw(region, position.x - halfWidth, position.y - halfHeight, halfWidth, halfHeight, width, height, 1.0F, 1.0F, spinAngle);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    if (usePlainFour)
    {
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      batch.draw(region, position.x, position.y, width, height);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    if (useRotateFive)
    {
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      batch.draw(region, position.x - halfWidth, position.y - halfHeight, halfWidth, halfHeight, width, height, 1.0F, 1.0F, spinAngle);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    if (spinning)
    {
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      // Flutter kinds rotate by rotationDeg, the angle their update turns toward targetAngle, not
      // by spinAngle.
      batch.draw(region, position.x - halfWidth, position.y - halfHeight, halfWidth, halfHeight, width, height, 1.0F, 1.0F, rotationDeg);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    if (usePlainFive)
    {
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      batch.draw(region, position.x - halfWidth, position.y - halfHeight, width, height);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    // Reached when no flag is set, for example by kinds 2, 3, 6, 7, 10 and 11. It draws at the
    // batch's current colour and ignores alpha.
    batch.draw(region, position.x - halfWidth, position.y - halfHeight, width, height);
  }
  
  /**
   * Reduced drawing path: only useRotateThree gets rotation and alpha. Every other effect is drawn
   * centred at the batch's current colour.
   */
  protected void drawLite(PolygonSpriteBatch batch)
  {
    if (useRotateThree)
    {
      batch.setColor(1.0F, 1.0F, 1.0F, alpha);
      batch.draw(region, position.x - halfWidth, position.y - halfHeight, halfWidth, halfHeight, width, height, 1.0F, 1.0F, spinAngle);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      return;
    }
    batch.draw(region, position.x - halfWidth, position.y - halfHeight, width, height);
  }
  
  /**
   * Sets up board chip kinds 2 and 3 with slightly larger sizes than initTypedEffect uses. No
   * region is assigned here, so setFrame must be called before the first draw. row and column must
   * fall inside the tables: 3 × 5 for kind 2 and 3 × 3 for kind 3.
   */
  protected void initBoardEffect(float x, float y, int type, ActorSpriteView sourceSprite, float delay, Assets uiAssets, int column, int row, com.prinovel.bts_world.canada.World gameWorld)
  {
    kind = type;
    owner = null;
    elapsed = 0.0F;
    delayElapsed = 0.0F;
    startDelay = delay;
    alive = true;
    started = false;
    unsupported = true;
    assets = uiAssets;
    world = gameWorld;
    bounced = true;
    useRotateOne = false;
    usePlainThree = false;
    useRotateThree = false;
    usePlainOne = false;
    usePlainFour = false;
    usePlainFive = false;
    useRotateFive = false;
    wobbleDown = false;
    spinning = false;
    attached = false;
    useRotateFour = false;
    altMotion = false;
    canExpire = true;
    if (type == 2)
    {
      position.set(x, y);
      halfWidth = 0.175F;
      halfHeight = 0.175F;
      baseWidth = 0.35F;
      baseHeight = 0.35F;
      width = 0.35F;
      height = 0.35F;
      // Example: row 1, column 2 gives velX 1.9 and velY 8.4 from the kind 2 tables. With accelY
      // at -21 the chip reaches its highest point after 8.4 / 21 = 0.4 s.
      velX = typeTwoOffX[row][column];
      velY = typeTwoOffY[row][column];
      accelY = -21.0F;
      unsupported = false;
      // The 5 s lifetime is an upper bound. The below-screen check in update usually ends a
      // falling chip sooner.
      lifetime = 5.0F;
      return;
    }
    if (type == 3)
    {
      position.set(x, y);
      halfWidth = 0.225F;
      halfHeight = 0.225F;
      baseWidth = 0.45F;
      baseHeight = 0.45F;
      width = 0.45F;
      height = 0.45F;
      velX = typeThreeOffX[row][column];
      velY = typeThreeOffY[row][column];
      accelY = -21.0F;
      unsupported = false;
      lifetime = 5.0F;
    }
  }
  
  /**
   * Stores the frame index. Only for kinds 2 and 3 does it also pick the region, from ifPolygons
   * or bifPolygons; other kinds keep the region they already have.
   */
  protected void setFrame(int frame)
  {
    frameIndex = frame;
    if (kind == 2) {
      region = assets.ifPolygons[frame];
    } else if (kind == 3) {
      region = assets.bifPolygons[frame];
    }
  }
  
  /**
   * Launches the kind 17 projectile on a path with constant acceleration toward a token.
   * Horizontal speed starts at ±0.3 and accelerates at ±14; vertical gravity is -4. The flight
   * time is solved first, and the vertical launch speed is then chosen so the projectile arrives
   * at targetY at that time.
   */
  protected void initTokenEffect(float x, float y, ActorSpriteView sourceSprite, Unit token, float delay, Assets uiAssets, com.prinovel.bts_world.canada.World gameWorld, StationaryEffect targetSignal, boolean rightward)
  {
    kind = 17;
    owner = sourceSprite;
    signal = targetSignal;
    sourceToken = token;
    // Without a source sprite, frameIndex keeps its value from the previous use.
    if (sourceSprite != null) {
      frameIndex = sourceSprite.color;
    }
    elapsed = 0.0F;
    delayElapsed = 0.0F;
    startDelay = delay;
    alive = true;
    started = false;
    unsupported = false;
    assets = uiAssets;
    world = gameWorld;
    bounced = true;
    useRotateOne = false;
    usePlainOne = false;
    usePlainThree = false;
    usePlainFour = false;
    usePlainFive = false;
    useRotateFive = false;
    altMotion = false;
    wobbleDown = false;
    spinning = false;
    attached = false;
    // Starts faint at 0.3. Update adds 3.5 per second, so it is fully opaque after 0.2 s.
    fadingIn = true;
    fadingOut = false;
    useRotateThree = false;
    useRotateFour = true;
    flying = true;
    landedPending = false;
    // The projectile must not expire mid-flight. Update enables expiry only after it lands.
    canExpire = false;
    alpha = 0.3F;
    spinAngle = 0.0F;
    position.set(x, y);
    baseWidth = 1.2375F;
    baseHeight = 0.58125F;
    if (rightward)
    {
      // Heading right, it aims at the token's left edge, 70% of the way up the token's height.
      Vector2 tokenPosition = token.position;
      targetX = tokenPosition.x;
      targetY = Unit.tileHeight * 0.7F + tokenPosition.y;
      offsetX = targetX - x;
      offsetY = targetY - y;
      // The negative width and half width make the quad draw mirrored, so the projectile faces its
      // direction of travel.
      halfWidth = -0.61875F;
      width = -1.2375F;
      velX = 0.3F;
      accelX = 14.0F;
      movingRight = true;
      // Solves offsetX = 0.3t + 7t² for t. Example: offsetX = 2 gives sqrt(56.09) ≈ 7.489, and t =
      // (7.489 - 0.3) / 14 ≈ 0.514 s. offsetX must not be meaningfully negative here, or the
      // square root has nothing real to return.
      lifetime = ((float)Math.sqrt(offsetX * 28.0F + 0.09F) + -0.3F) / accelX;
    }
    else
    {
      Vector2 tokenPosition = token.position;
      // Heading left, it aims at the token's right edge, at the same height.
      targetX = tokenPosition.x + Unit.tileWidth;
      targetY = Unit.tileHeight * 0.7F + tokenPosition.y;
      offsetX = targetX - x;
      offsetY = targetY - y;
      halfWidth = 0.61875F;
      width = 1.2375F;
      velX = -0.3F;
      accelX = -14.0F;
      movingRight = false;
      // Mirror of the rightward formula: it solves offsetX = -0.3t - 7t², so offsetX is expected
      // to be zero or negative.
      lifetime = (0.3F - (float)Math.sqrt(offsetX * -28.0F + 0.09F)) / accelX;
    }
    halfHeight = 0.290625F;
    height = baseHeight;
    accelY = -4.0F;
    // Solves offsetY = velY·t - 2t² for velY. Example: t = 0.514 and offsetY = 1 give (1 +
    // 2·0.264) / 0.514 ≈ 2.97.
    velY = (offsetY - -2.0F * lifetime * lifetime) / lifetime;
    unsupported = false;
    region = assets.bzmPolygon;
  }
  
  /**
   * Sets up the typed kinds 0 to 7 and 9 to 11 at (x, y). Launch velocities are picked from the
   * static tables at [row][column]. A kind with no case below gets only the common reset.
   * gameWorld must be non-null, because its random generator is read before the switch.
   */
  protected void initTypedEffect(float x, float y, int type, ActorSpriteView sourceSprite, float delay, Assets uiAssets, int column, int row, com.prinovel.bts_world.canada.World gameWorld)
  {
    kind = type;
    owner = sourceSprite;
    if (sourceSprite != null) {
      frameIndex = sourceSprite.color;
    }
    elapsed = 0.0F;
    delayElapsed = 0.0F;
    startDelay = delay;
    alive = true;
    started = false;
    unsupported = true;
    assets = uiAssets;
    world = gameWorld;
    // Kept in a field because kinds 2 and 3 below use it to replace an out-of-range frame.
    random = gameWorld.random;
    bounced = true;
    useRotateOne = false;
    usePlainThree = false;
    useRotateThree = false;
    usePlainOne = false;
    usePlainFour = false;
    usePlainFive = false;
    useRotateFive = false;
    wobbleDown = false;
    spinning = false;
    attached = false;
    useRotateFour = false;
    altMotion = false;
    canExpire = true;
    switch (type)
    {
    case 0: 
    {
      position.set(x, y);
      alpha = 0.5F;
      // Size comes from GameUtils.randomAbove. Half of it becomes the half extents, so the quad
      // stays centred on position.
      float size = GameUtils.randomAbove(gameWorld.random, 0.18F, 0.2F);
      baseWidth = size;
      baseHeight = size;
      width = size;
      height = size;
      halfHeight = halfWidth = size / 2.0F;
      // Height falls at size / 0.2 per second during a flip. Example: size 0.2 gives -1.0 per
      // second, so height goes from +0.2 to below -0.2 in about 0.4 s.
      heightRateA = -size / 0.2F;
      velX = GameUtils.randomSpread(gameWorld.random, 2.0F, 1.0F, 0.2F, typeZeroVelX[row][column]);
      velY = GameUtils.randomSpread(gameWorld.random, 2.0F, 1.0F, 0.2F, typeZeroVelY[row][column]);
      accelY = -10.0F;
      // fadeStart is set 0.6 s before the end. Fading from 0.8 at 1.333 per second reaches 0 in
      // exactly 0.6 s, so the effect has vanished when its lifetime ends.
      fadeStart = (lifetime = gameWorld.random.nextFloat() * lifeJitter + baseLife) - 0.6F;
      region = uiAssets.bf1Polygon;
      // bounced = false makes the first downward frame in update run the one-time setup of the
      // flutter.
      bounced = false;
      unsupported = false;
      rotationDeg = 0.0F;
      // Selects the draw branch that rotates by rotationDeg.
      spinning = true;
      return;
    }
    case 1: 
    {
      position.set(x, y);
      alpha = 0.5F;
      // Both bounds passed are 0.35, which gives the kind 1 flutter a fixed size in practice.
      float size = GameUtils.randomAbove(gameWorld.random, 0.35F, 0.35F);
      baseWidth = size;
      baseHeight = size;
      width = size;
      height = size;
      halfHeight = halfWidth = size / 2.0F;
      heightRateB = -size / 0.2F;
      velX = typeOneVelX[row][column];
      velY = typeOneVelY[row][column];
      accelY = -10.0F;
      fadeStart = (lifetime = gameWorld.random.nextFloat() * lifeJitter + baseLife) - 0.6F;
      region = uiAssets.bf0Polygon;
      bounced = false;
      unsupported = false;
      rotationDeg = 0.0F;
      spinning = true;
      return;
    }
    case 2: 
      position.set(x, y);
      halfWidth = 0.16F;
      halfHeight = 0.16F;
      baseWidth = 0.32F;
      baseHeight = 0.32F;
      width = 0.32F;
      height = 0.32F;
      velX = typeTwoOffX[row][column];
      velY = typeTwoOffY[row][column];
      accelY = -21.0F;
      unsupported = false;
      lifetime = 5.0F;
      // A sprite layer of 6 or more has no matching region, so a random frame from 0 to 5 is used
      // instead.
      if (frameIndex >= 6) {
        frameIndex = random.nextInt(6);
      }
      region = assets.ifPolygons[frameIndex];
      return;
    case 3: 
      position.set(x, y);
      halfWidth = 0.2F;
      halfHeight = 0.2F;
      baseWidth = 0.4F;
      baseHeight = 0.4F;
      width = 0.4F;
      height = 0.4F;
      velX = typeThreeOffX[row][column];
      velY = typeThreeOffY[row][column];
      accelY = -21.0F;
      unsupported = false;
      lifetime = 5.0F;
      if (frameIndex >= 6) {
        frameIndex = random.nextInt(6);
      }
      region = assets.bifPolygons[frameIndex];
      return;
    case 4: 
      // Kind 5 moves relative to its owner's tip through these offsets, so they start at zero.
      // Kind 4 has no case in update and stays where it spawns until it expires.
      offsetX = 0.0F;
      offsetY = 0.0F;
      alpha = 1.0F;
      usePlainOne = true;
      position.set(x, y);
      halfWidth = 0.1F;
      halfHeight = 0.1F;
      baseWidth = 0.2F;
      baseHeight = 0.2F;
      width = 0.2F;
      height = 0.2F;
      velX = typeFourOffX[row][column];
      velY = typeFourOffY[row][column];
      accelY = -2.0F;
      unsupported = false;
      // Both spark kinds live for spinSpeed seconds.
      lifetime = spinSpeed;
      // The same frame rule as kinds 2 and 3: the sprite's layer picks the spark region when it is
      // below 6, otherwise a random one does.
      if (frameIndex < 6) {
        region = assets.cstPolygons[frameIndex];
      } else {
        region = assets.cstPolygons[gameWorld.random.nextInt(6)];
      }
      return;
    case 5: 
      offsetX = 0.0F;
      offsetY = 0.0F;
      alpha = 1.0F;
      usePlainOne = true;
      position.set(x, y);
      halfWidth = 0.1F;
      halfHeight = 0.1F;
      baseWidth = 0.2F;
      baseHeight = 0.2F;
      width = 0.2F;
      height = 0.2F;
      velX = typeFiveOffX[row][column];
      velY = typeFiveOffY[row][column];
      accelY = -2.0F;
      unsupported = false;
      lifetime = spinSpeed;
      if (frameIndex < 6) {
        region = assets.cstPolygons[frameIndex];
      } else {
        region = assets.cstPolygons[gameWorld.random.nextInt(6)];
      }
      return;
    case 6: 
      position.set(x, y);
      halfWidth = 0.075F;
      halfHeight = 0.075F;
      baseWidth = 0.15F;
      baseHeight = 0.15F;
      width = 0.15F;
      height = 0.15F;
      velX = typeSixOffX[row][column];
      velY = typeSixOffY[row][column];
      accelY = -10.0F;
      lifetime = gameWorld.random.nextFloat() * lifeJitter + baseLife;
      region = assets.de0Polygons[0];
      bounced = false;
      unsupported = false;
      // A random starting phase keeps tumblers launched together from switching frames in step.
      cyclePhase = gameWorld.random.nextFloat() * cycleLength;
      return;
    case 7: 
      position.set(x, y);
      halfWidth = 0.0875F;
      halfHeight = 0.0875F;
      baseWidth = 0.175F;
      baseHeight = 0.175F;
      width = 0.175F;
      height = 0.175F;
      velX = typeSevenOffX[row][column];
      velY = typeSevenOffY[row][column];
      accelY = -10.0F;
      lifetime = gameWorld.random.nextFloat() * lifeJitter + baseLife;
      region = assets.de1Polygons[0];
      bounced = false;
      unsupported = false;
      cyclePhase = gameWorld.random.nextFloat() * cycleLength;
      return;
    case 9: 
    {
      position.set(x, y);
      alpha = 0.5F;
      float size = GameUtils.randomAbove(gameWorld.random, 0.25F, 0.2F);
      baseWidth = size;
      baseHeight = size;
      width = size;
      height = size;
      halfHeight = halfWidth = size / 2.0F;
      heightRateC = -size / 0.2F;
      velX = GameUtils.randomSpread(gameWorld.random, 2.0F, 1.0F, 0.2F, typeNineVelX[row][column]);
      velY = GameUtils.randomSpread(gameWorld.random, 2.0F, 1.0F, 0.2F, typeNineVelY[row][column]);
      accelY = -10.0F;
      fadeStart = (lifetime = gameWorld.random.nextFloat() * lifeJitter + baseLife) - 0.6F;
      region = uiAssets.bsf9Polygon;
      bounced = false;
      unsupported = false;
      rotationDeg = 0.0F;
      spinning = true;
      return;
    }
    case 10: 
      position.set(x, y);
      halfWidth = 0.175F;
      halfHeight = 0.1375F;
      baseWidth = 0.35F;
      baseHeight = 0.275F;
      width = 0.35F;
      height = 0.275F;
      velX = typeTenOffX[row][column];
      velY = typeTenOffY[row][column];
      // Gravity is lower than the -21 used by kinds 2 and 3, so these chips fall more slowly.
      accelY = -9.0F;
      unsupported = false;
      lifetime = lifeSpan;
      region = assets.tlf0Polygon;
      return;
    case 11: 
      position.set(x, y);
      halfWidth = 0.15F;
      halfHeight = 0.1375F;
      baseWidth = 0.3F;
      baseHeight = 0.275F;
      width = 0.3F;
      height = 0.275F;
      velX = typeElevenOffX[row][column];
      velY = typeElevenOffY[row][column];
      accelY = -9.0F;
      unsupported = false;
      lifetime = lifeSpan;
      region = assets.tlf1Polygon;
      return;
    default: 
      return;
    }
  }
  
  /**
   * Sets up the drifting puff kinds 25 and 26. Each grows for 0.2 s while alpha rises from 0.7 to
   * 1.0, then fades to zero by the end of its lifetime. Drawn centred through usePlainFive.
   */
  protected void initScaleEffect(float x, float y, int type, float delay, com.prinovel.bts_world.canada.World gameWorld, float speedX, float speedY, boolean small)
  {
    kind = type;
    owner = null;
    elapsed = 0.0F;
    delayElapsed = 0.0F;
    startDelay = delay;
    alive = true;
    started = false;
    unsupported = false;
    assets = gameWorld.assets;
    world = gameWorld;
    bounced = true;
    useRotateOne = false;
    usePlainOne = false;
    usePlainThree = false;
    wobbleDown = false;
    spinning = false;
    fadingIn = true;
    fadingOut = false;
    useRotateThree = false;
    usePlainFour = false;
    usePlainFive = true;
    useRotateFive = false;
    useRotateFour = false;
    altMotion = false;
    attached = false;
    canExpire = true;
    if (small) {
      scaleFactor = 0.6F;
    } else {
      scaleFactor = 1.0F;
    }
    if (type == 25)
    {
      alpha = 0.7F;
      spinAngle = 0.0F;
      position.set(x, y);
      float size = scaleFactor * 0.4F;
      baseWidth = size;
      baseHeight = size;
      halfHeight = halfWidth = size / 2.0F;
      width = size;
      height = size;
      velX = speedX;
      velY = speedY;
      // Speed stored at spawn. Puff motion itself uses only velX and velY.
      speedMagnitude = (float)Math.sqrt(speedY * speedY + speedX * speedX);
      accelY = 0.0F;
      unsupported = false;
      float life = lifetime = GameUtils.randomAbove(gameWorld.random, 0.3F, 0.7F);
      region = assets.fin1Polygon;
      rateA = 1.5F;
      // Fades from 1.0 to 0 over the time left after the 0.2 s growth phase, so alpha reaches zero
      // when the lifetime ends. The lifetime must exceed 0.2 for this value to be negative.
      rateB = -1.0F / (life - 0.2F);
      // Reaches maxSize at the end of the 0.2 s growth. Example: scaleFactor 1 gives size 0.4,
      // maxSize 1.2 and growRate (1.2 - 0.4) / 0.2 = 4 per second.
      growRate = ((maxSize = scaleFactor * 1.2F) - baseWidth) / 0.2F;
    }
    else if (type == 26)
    {
      alpha = 0.7F;
      // Random starting angle. The puff draw branch does not rotate.
      spinAngle = gameWorld.random.nextFloat() * 6.2831855F;
      position.set(x, y);
      float size = scaleFactor * 0.3F;
      baseWidth = size;
      baseHeight = size;
      halfHeight = halfWidth = size / 2.0F;
      width = size;
      height = size;
      velX = speedX;
      velY = speedY;
      speedMagnitude = (float)Math.sqrt(speedY * speedY + speedX * speedX);
      accelY = 0.0F;
      unsupported = false;
      float life = lifetime = GameUtils.randomAbove(gameWorld.random, 0.2F, 0.7F);
      region = assets.fin2Polygon;
      rateA = 1.5F;
      rateB = -1.0F / (life - 0.2F);
      growRate = ((maxSize = scaleFactor * 1.2F) - baseWidth) / 0.2F;
    }
  }
  
  /**
   * Sets up a kind 23 trail shard: a still dot that jumps to 0.8 alpha, then fades to 0.1 while
   * shrinking, and dies there. frame must be a valid index into trailDotPolygons.
   */
  protected void initShard(float x, float y, int frame, com.prinovel.bts_world.canada.World gameWorld)
  {
    kind = 23;
    owner = null;
    frameIndex = frame;
    elapsed = 0.0F;
    delayElapsed = 0.0F;
    startDelay = 0.0F;
    alive = true;
    started = false;
    unsupported = false;
    assets = gameWorld.assets;
    world = gameWorld;
    random = gameWorld.random;
    useRotateFive = false;
    bounced = true;
    useRotateOne = false;
    usePlainOne = false;
    usePlainThree = false;
    usePlainFour = false;
    usePlainFive = false;
    wobbleDown = false;
    spinning = false;
    attached = false;
    useRotateFour = false;
    altMotion = false;
    fadingIn = true;
    fadingOut = false;
    canExpire = true;
    useRotateThree = false;
    sizeGrowing = false;
    position.set(x, y);
    alpha = GameUtils.randomAbove(gameWorld.random, 0.3F, 0.5F);
    width = 0.12F;
    height = 0.12F;
    halfWidth = 0.06F;
    halfHeight = 0.06F;
    velX = 0.0F;
    velY = 0.0F;
    lifetime = GameUtils.randomAbove(gameWorld.random, 0.02F, 0.4F);
    // Fast timings. From a start alpha of 0.3 to 0.5, rising at 7 per second reaches 0.8 within
    // about 0.07 s, and falling from 0.8 to 0.1 at 7 per second takes 0.1 s.
    rateA = 7.0F;
    rateB = -7.0F;
    // Shrinks about one unit per second, much faster than the 0.12 size, so the shard ends up
    // mirrored if it lives long enough.
    shrinkRate = -0.99999994F;
    region = assets.fwd1Polygons[frame];
  }
  
  /**
   * Sets up a kind 22 trail fragment. It follows the same rise, shrink and fade cycle as the
   * shard, but with slower, random timings.
   */
  protected void initFragment(float x, float y, int frame, com.prinovel.bts_world.canada.World gameWorld)
  {
    kind = 22;
    owner = null;
    frameIndex = frame;
    elapsed = 0.0F;
    delayElapsed = 0.0F;
    startDelay = 0.0F;
    alive = true;
    started = false;
    unsupported = false;
    assets = gameWorld.assets;
    world = gameWorld;
    random = gameWorld.random;
    useRotateFive = false;
    bounced = true;
    useRotateOne = false;
    usePlainOne = false;
    usePlainThree = false;
    usePlainFour = false;
    usePlainFive = false;
    wobbleDown = false;
    spinning = false;
    attached = false;
    useRotateFour = false;
    altMotion = false;
    fadingIn = true;
    fadingOut = false;
    canExpire = true;
    useRotateThree = false;
    sizeGrowing = false;
    position.set(x, y);
    alpha = GameUtils.randomAbove(gameWorld.random, 0.3F, 0.5F);
    width = 0.13F;
    height = 0.13F;
    halfWidth = 0.065F;
    halfHeight = 0.065F;
    velX = 0.0F;
    velY = 0.0F;
    lifetime = GameUtils.randomAbove(gameWorld.random, 0.05F, 0.8F);
    // Takes about 0.25 to 0.3 s to climb 0.7 in alpha, from 0.1 to 0.8.
    rateA = 0.7F / (gameWorld.random.nextFloat() * 0.05F + 0.25F);
    float fadeTime = GameUtils.randomAbove(gameWorld.random, 0.05F, 0.25F);
    // Both rates share fadeTime. Alpha falls 0.7, from 0.8 to 0.1, while the size shrinks 0.11,
    // from 0.13 to 0.02, and both finish together. Example: fadeTime 0.2 gives rateB -3.5 and
    // shrinkRate -0.55.
    rateB = -0.7F / fadeTime;
    shrinkRate = -0.11F / fadeTime;
    region = assets.fwd1Polygons[frame];
  }
  
  /**
   * Sets up a kind 20 burst puff. It grows to maxSize while alpha rises to a random peak over 0.5
   * s, then fades to zero over a random second span while spinning at 360 per second.
   */
  protected void initBurst(float x, float y, int frame, float delay, com.prinovel.bts_world.canada.World gameWorld, float speedX, float speedY)
  {
    kind = 20;
    owner = null;
    frameIndex = frame;
    elapsed = 0.0F;
    delayElapsed = 0.0F;
    startDelay = delay;
    alive = true;
    started = false;
    unsupported = false;
    assets = gameWorld.assets;
    world = gameWorld;
    // The world's generator is kept in `random` for the frame fallback at the end.
    Random rng = random = gameWorld.random;
    useRotateFive = true;
    bounced = true;
    useRotateOne = false;
    usePlainOne = false;
    usePlainThree = false;
    usePlainFour = false;
    usePlainFive = false;
    wobbleDown = false;
    spinning = false;
    attached = false;
    useRotateFour = false;
    altMotion = false;
    fadingIn = true;
    fadingOut = false;
    canExpire = true;
    useRotateThree = false;
    alpha = GameUtils.randomAbove(rng, 0.0F, 0.0F);
    spinAngle = gameWorld.random.nextFloat() * 360.0F;
    position.set(x, y);
    float size = GameUtils.randomAbove(gameWorld.random, 0.1F, 0.2F);
    baseWidth = size;
    baseHeight = size;
    width = size;
    height = size;
    halfHeight = halfWidth = size / 2.0F;
    accelY = 0.0F;
    velX = speedX;
    velY = speedY;
    // offsetX serves as the fade-in duration and offsetY as the fade-out duration. lifetime is
    // their sum, so the fade-out ends with the effect.
    offsetX = 0.5F;
    float fadeOutTime = offsetY = GameUtils.randomAbove(gameWorld.random, 0.8F, 0.5F);
    lifetime = offsetX + fadeOutTime;
    // Chosen so the size reaches maxSize at the same moment the fade-in ends.
    growthRate = ((maxSize = GameUtils.randomAbove(gameWorld.random, 0.2F, 0.4F)) - baseWidth) / offsetX;
    speedMagnitude = (GameUtils.randomAbove(gameWorld.random, 0.1F, 0.3F) - maxSize) / offsetY;
    float peakAlpha = GameUtils.randomAbove(gameWorld.random, 0.1F, 0.55F);
    maxAlpha = peakAlpha;
    // rateA reaches maxAlpha after exactly offsetX seconds. rateB returns from the peak to 0 over
    // offsetY seconds.
    rateA = (peakAlpha - alpha) / offsetX;
    rateB = (0.0F - peakAlpha) / offsetY;
    if (frame >= 6) {
      frameIndex = random.nextInt(6);
    }
    region = assets.msPolygons[frameIndex];
  }
  
  /**
   * Sets up smoke kinds 15 and 16, which are placed at a parent emitter's tip and follow it while
   * it is not attached. Any other type returns with only the common reset applied. `attached` is
   * set so that expiry clears parentEffect.
   */
  protected void initTrail(float startOffsetX, float startOffsetY, int type, ActorSpriteView sourceSprite, float delay, com.prinovel.bts_world.canada.World gameWorld, float speedX, float speedY, BaseEffect parent)
  {
    kind = type;
    owner = sourceSprite;
    if (sourceSprite != null) {
      frameIndex = sourceSprite.color;
    }
    elapsed = 0.0F;
    delayElapsed = 0.0F;
    startDelay = delay;
    alive = true;
    started = false;
    unsupported = true;
    assets = gameWorld.assets;
    world = gameWorld;
    bounced = true;
    useRotateOne = false;
    usePlainOne = false;
    usePlainThree = false;
    wobbleDown = false;
    spinning = false;
    fadingIn = true;
    fadingOut = false;
    useRotateThree = false;
    usePlainFour = false;
    usePlainFive = false;
    useRotateFive = false;
    useRotateFour = false;
    altMotion = false;
    attached = true;
    canExpire = true;
    offsetX = startOffsetX;
    offsetY = startOffsetY;
    parentEffect = parent;
    if (type != 15)
    {
      if (type != 16) {
        return;
      }
      // Kind 16 starts slightly visible. Update adds rateA = 1.333 per second for 0.3 s, which
      // brings it to 0.5 when growth stops.
      alpha = 0.1F;
      spinAngle = gameWorld.random.nextFloat() * 6.2831855F;
      Vector2 origin = parent.drawPosition;
      // Starts at the parent's origin plus the Token tip offset plus the given offset. Update uses
      // the same formula while the parent is not attached.
      position.set(origin.x + Unit.chainEffectOffsetX + startOffsetX, origin.y + Unit.chainEffectOffsetY + startOffsetY);
      baseWidth = 0.25F;
      baseHeight = 0.25F;
      halfWidth = 0.125F;
      halfHeight = 0.125F;
      width = 0.25F;
      height = 0.25F;
      velX = speedX;
      velY = speedY;
      speedMagnitude = (float)Math.sqrt(speedY * speedY + speedX * speedX);
      accelY = 0.0F;
      unsupported = false;
      float life = lifetime = GameUtils.randomAbove(gameWorld.random, 0.1F, 0.6F);
      region = assets.gmsPolygons[0];
      rateA = 1.3333333F;
      // Fades from 0.5 to 0 over the time left after the 0.3 s growth phase, ending at the
      // lifetime.
      rateB = -0.5F / (life - 0.3F);
      return;
    }
    // Kind 15 starts invisible. 1.25 per second over its 0.4 s growth phase brings it to 0.5.
    alpha = 0.0F;
    spinAngle = 0.0F;
    Vector2 origin = parent.drawPosition;
    position.set(origin.x + Unit.chainEffectOffsetX + startOffsetX, origin.y + Unit.chainEffectOffsetY + startOffsetY);
    baseWidth = 0.3F;
    baseHeight = 0.3F;
    halfWidth = 0.15F;
    halfHeight = 0.15F;
    width = 0.3F;
    height = 0.3F;
    velX = speedX;
    velY = speedY;
    speedMagnitude = (float)Math.sqrt(speedY * speedY + speedX * speedX);
    accelY = 0.0F;
    unsupported = false;
    float life = lifetime = GameUtils.randomAbove(gameWorld.random, 0.3F, 0.70000005F);
    region = assets.gmsPolygons[0];
    rateA = 1.25F;
    // Fades from 0.5 to 0 over the time left after the 0.4 s growth phase.
    rateB = -0.5F / (life - 0.4F);
  }
  
  /**
   * Sets up glow kinds 12 and 13, drawn rotated through useRotateThree. `primary` selects the
   * glowing region set over the plain one. Only a primary kind 12 can enter the pulsing altMotion
   * mode.
   */
  protected void initBouncer(float x, float y, int type, int frame, float delay, Assets uiAssets, com.prinovel.bts_world.canada.World gameWorld, float speedX, float speedY, boolean primary)
  {
    kind = type;
    owner = null;
    frameIndex = frame;
    elapsed = 0.0F;
    delayElapsed = 0.0F;
    startDelay = delay;
    alive = true;
    started = false;
    unsupported = true;
    assets = uiAssets;
    world = gameWorld;
    bounced = true;
    useRotateOne = false;
    usePlainOne = false;
    usePlainThree = false;
    usePlainFour = false;
    usePlainFive = false;
    useRotateFive = false;
    wobbleDown = false;
    spinning = false;
    attached = false;
    useRotateFour = false;
    altMotion = false;
    // Randomly starts the glow either fading in or fading out. Exactly one of the two flags ends
    // up true.
    fadingOut = !(fadingIn = gameWorld.random.nextBoolean());
    canExpire = true;
    useRotateThree = true;
    sizeGrowing = false;
    if (kind == 12)
    {
      // About a 17% chance, and only for primary glows.
      if (primary && gameWorld.random.nextFloat() <= 0.17F) {
        altMotion = true;
      }
      alpha = GameUtils.randomAbove(gameWorld.random, 0.3F, 0.5F);
      spinAngle = 0.0F;
      position.set(x, y);
      halfWidth = 0.25F;
      halfHeight = 0.25F;
      baseWidth = 0.5F;
      baseHeight = 0.5F;
      width = 0.5F;
      height = 0.5F;
      accelY = 0.0F;
      unsupported = false;
      if (altMotion)
      {
        sizeGrowing = true;
        velX = speedX;
        velY = speedY;
        lifetime = GameUtils.randomAbove(world.random, 0.4F, 1.5F);
        // One pulse time drives all three rates. Size moves 0.5 (between 0.3 and 0.8) and alpha
        // moves 0.7 (between 0.1 and 0.8) in that time. Example: pulseTime 0.25 gives a growth
        // rate of 2 and alpha rates of ±2.8.
        float pulseTime = GameUtils.randomAbove(gameWorld.random, 0.2F, 0.3F);
        growthRate = 0.5F / pulseTime;
        rateA = 0.7F / pulseTime;
        rateB = -0.7F / pulseTime;
      }
      else
      {
        velX = 0.0F;
        velY = 0.0F;
        lifetime = GameUtils.randomAbove(world.random, 0.4F, 0.2F);
        // The rise and the fall get separate random durations of about 0.1 to 0.3 s each.
        rateA = 0.7F / (gameWorld.random.nextFloat() * 0.2F + 0.1F);
        rateB = -0.7F / (gameWorld.random.nextFloat() * 0.2F + 0.1F);
      }
      if (primary) {
        region = assets.sk0Polygons[frame];
      } else {
        region = assets.sk1Polygons[frame];
      }
    }
    else if (kind == 13)
    {
      velX = 0.0F;
      velY = 0.0F;
      alpha = GameUtils.randomAbove(gameWorld.random, 0.3F, 0.5F);
      // Random starting angle.
      spinAngle = gameWorld.random.nextFloat() * 360.0F;
      position.set(x, y);
      halfWidth = 0.2F;
      halfHeight = 0.2F;
      baseWidth = 0.4F;
      baseHeight = 0.4F;
      width = 0.4F;
      height = 0.4F;
      velX = speedX;
      velY = speedY;
      accelY = 0.0F;
      unsupported = false;
      lifetime = GameUtils.randomAbove(world.random, 0.4F, 0.2F);
      if (primary) {
        region = assets.sk0Polygons[frame];
      } else {
        region = assets.sk1Polygons[frame];
      }
      rateA = 0.7F / (gameWorld.random.nextFloat() * 0.2F + 0.1F);
      rateB = -0.7F / (gameWorld.random.nextFloat() * 0.2F + 0.1F);
    }
  }
  
  /**
   * Sets up kind 8 indicators. Variant 0 is a fixed marker; variants 1 and 2 may move, using the
   * trail or spark tables at [row][column]. Each starts at 0.05 in size and grows in update, and
   * all are drawn rotated through useRotateOne.
   */
  protected void initIndicator(float x, float y, float delay, ActorSpriteView sourceSprite, Assets uiAssets, com.prinovel.bts_world.canada.World gameWorld, int variant, boolean moving, int row, int column)
  {
    subType = variant;
    kind = 8;
    frameIndex = 0;
    elapsed = 0.0F;
    delayElapsed = 0.0F;
    startDelay = delay;
    alive = true;
    started = false;
    attached = false;
    altMotion = false;
    assets = uiAssets;
    world = gameWorld;
    bounced = true;
    canExpire = true;
    position.set(x, y);
    if (variant == 0)
    {
      region = assets.spk0Polygon;
      velX = 0.0F;
      velY = 0.0F;
      accelY = 0.0F;
      // 0.8 s matches update's 0.2 s growth plus the fade out from 1.0 at 1.667 per second, which
      // takes 0.6 s.
      lifetime = 0.8F;
      halfWidth = 0.025F;
      halfHeight = 0.025F;
      baseWidth = 0.05F;
      baseHeight = 0.05F;
    }
    else if (variant == 1)
    {
      region = assets.spk1Polygon;
      if (moving)
      {
        velX = trailOffX[row][column];
        velY = trailOffY[row][column];
        accelY = 0.0F;
      }
      else
      {
        velX = 0.0F;
        velY = 0.0F;
        accelY = 0.0F;
      }
      // 0.9 s matches update's 0.6 s growth plus a 0.3 s fade from 1.0 at 3.333 per second.
      lifetime = 0.90000004F;
      halfWidth = 0.025F;
      halfHeight = 0.025F;
      baseWidth = 0.05F;
      baseHeight = 0.05F;
    }
    else if (variant == 2)
    {
      region = assets.spk2Polygon;
      if (moving)
      {
        velX = sparkOffX[row][column];
        velY = sparkOffY[row][column];
        accelY = 0.0F;
      }
      else
      {
        velX = 0.0F;
        velY = 0.0F;
        accelY = 0.0F;
      }
      lifetime = 0.90000004F;
      halfWidth = 0.025F;
      halfHeight = 0.025F;
      baseWidth = 0.05F;
      baseHeight = 0.05F;
    }
    // Variants other than 0 to 2 keep baseWidth, baseHeight, region and velocities from the
    // previous use.
    width = baseWidth;
    height = baseHeight;
    bounced = false;
    unsupported = false;
    usePlainOne = false;
    usePlainThree = false;
    useRotateOne = true;
    useRotateThree = false;
    spinAngle = 0.0F;
    expanded = false;
    wobbleDown = false;
    spinning = false;
    useRotateFour = false;
    usePlainFour = false;
    usePlainFive = false;
    useRotateFive = false;
  }
  
  /**
   * Sets up kind 14 corner pieces. Each flies diagonally outward at 0.8 per axis and fades out
   * after 0.5 s. They are drawn lower-left anchored through usePlainThree, which is why position
   * is shifted by a per-corner amount instead of being centred.
   */
  protected void initCorner(float x, float y, float delay, Assets uiAssets, com.prinovel.bts_world.canada.World gameWorld, int corner)
  {
    linkedSprite = null;
    kind = 14;
    frameIndex = 0;
    elapsed = 0.0F;
    delayElapsed = 0.0F;
    startDelay = delay;
    alive = true;
    started = false;
    assets = uiAssets;
    world = gameWorld;
    bounced = true;
    attached = false;
    useRotateFour = false;
    altMotion = false;
    usePlainThree = true;
    canExpire = true;
    alpha = 1.0F;
    // corner 0 goes down and left, 1 up and left, 2 up and right, 3 down and right. The position
    // offsets line each piece up with its corner of the shape at (x, y).
    if (corner == 0)
    {
      region = uiAssets.wrf0Polygon;
      velX = -0.8F;
      velY = -0.8F;
      accelY = 0.0F;
      lifetime = 0.9F;
      baseWidth = 0.64375F;
      baseHeight = 0.49375F;
      position.set(x + 0.0F, y + 0.0F);
    }
    else if (corner == 1)
    {
      region = uiAssets.wrf1Polygon;
      velX = -0.8F;
      velY = 0.8F;
      accelY = 0.0F;
      lifetime = 0.9F;
      baseWidth = 0.3125F;
      baseHeight = 0.6F;
      position.set(x + 0.0F, y + 0.40625F);
    }
    else if (corner == 2)
    {
      region = uiAssets.wrf2Polygon;
      velX = 0.8F;
      velY = 0.8F;
      accelY = 0.0F;
      lifetime = 0.9F;
      baseWidth = 0.725F;
      baseHeight = 0.53125F;
      position.set(x + 0.275F, y + 0.475F);
    }
    else if (corner == 3)
    {
      region = uiAssets.wrf3Polygon;
      velX = 0.8F;
      velY = -0.8F;
      accelY = 0.0F;
      lifetime = 0.9F;
      baseWidth = 0.5625F;
      baseHeight = 0.55625F;
      position.set(x + 0.4375F, y + 0.0F);
    }
    width = baseWidth;
    height = baseHeight;
    bounced = false;
    unsupported = false;
    usePlainOne = false;
    useRotateOne = false;
    useRotateThree = false;
    spinAngle = 0.0F;
    expanded = false;
    wobbleDown = false;
    spinning = false;
    usePlainFour = false;
    usePlainFive = false;
    useRotateFive = false;
  }
  
  /**
   * Launches three child effects from the target token's position. Each is given index 0, 1 or 2
   * and a distinct lane. Runs once, when a kind 17 projectile has landed.
   */
  protected void spawnChildren()
  {
    // The lanes are taken as first, first+step and first+2·step, all mod 3. A step of 1 or 2
    // visits all three lanes exactly once. Example: first 2 and step 2 give lanes 2, 1, 0.
    int firstLane = world.random.nextInt(3);
    int step;
    if (world.random.nextBoolean()) {
      step = 1;
    } else {
      step = 2;
    }
    BaseEffect child;
    // Keeps obtaining from the pool until it gets an effect whose inUse flag is clear.
    for (;;)
    {
      child = world.effectPool.obtain();
      if (!child.active) {
        break;
      }
    }
    Vector2 tokenPosition = sourceToken.position;
    child.initBlast(tokenPosition.x, 22, tokenPosition.y, 0.0F, assets, world, owner, 0, firstLane);
    world.activeEffects.add(child);
    int secondLane = (firstLane + step) % 3;
    for (;;)
    {
      child = world.effectPool.obtain();
      if (!child.active) {
        break;
      }
    }
    tokenPosition = sourceToken.position;
    child.initBlast(tokenPosition.x, 22, tokenPosition.y, 0.0F, assets, world, owner, 1, secondLane);
    world.activeEffects.add(child);
    int thirdLane = (secondLane + step) % 3;
    for (;;)
    {
      child = world.effectPool.obtain();
      if (!child.active) {
        break;
      }
    }
    tokenPosition = sourceToken.position;
    child.initBlast(tokenPosition.x, 22, tokenPosition.y, 0.0F, assets, world, owner, 2, thirdLane);
    world.activeEffects.add(child);
  }
  
  /**
   * Advances one frame. It consumes the start delay first, then runs the branch for `kind`, and
   * finally applies the shared expiry rule. Callers should stop drawing the effect once alive is
   * false.
   */
  protected void update(float delta)
  {
    // The frame on which the delay runs out still returns. Example: delay 0.1 with delta 0.05
    // spends two frames waiting and moves on the third. With a zero delay, the first call runs at
    // once.
    if (delayElapsed < startDelay)
    {
      delayElapsed += delta;
      return;
    }
    started = true;
    elapsed += delta;
    switch (kind)
    {
    // Flutter: a ballistic rise. From the first downward frame on it drifts sideways and
    // repeatedly turns toward a random angle, then flattens its height through zero to flip over.
    case 0: 
      velY += accelY * delta;
      position.x += velX * delta;
      position.y += velY * delta;
      if (velY < 0.0F)
      {
        // One-time change on the first descent: weaker gravity, a new random sideways speed from
        // GameUtils, and a first target angle derived from 72 and the current rotation.
        if (!bounced)
        {
          bounced = true;
          accelY = -2.0F;
          velX = GameUtils.randomSpread(world.random, 2.0F, 1.0F, 0.3F);
          if (wobbleDirection = world.random.nextBoolean()) {
            targetAngle = GameUtils.randomBelow(world.random, 72.0F, rotationDeg);
          } else {
            targetAngle = GameUtils.randomAbove(world.random, 72.0F, rotationDeg);
          }
          wobbleDown = false;
        }
        else if (wobbleDown)
        {
          height += heightRateA * delta;
          halfHeight = height / 2.0F;
          if (height < 0.0F && height < -baseHeight)
          {
            height = baseHeight;
            halfHeight = baseHeight / 2.0F;
            wobbleDown = false;
            rotationDeg = (rotationDeg + 180.0F) % 360.0F;
            if (wobbleDirection = world.random.nextBoolean()) {
              targetAngle = GameUtils.randomBelow(world.random, 72.0F - rotationDeg, rotationDeg);
            } else {
              targetAngle = GameUtils.randomAbove(world.random, 72.0F - rotationDeg, rotationDeg);
            }
          }
        }
        else if (wobbleDirection)
        {
          rotationDeg -= delta * 360.0F;
          if (rotationDeg <= targetAngle)
          {
            // If the downward turn crossed below zero, the stored angle becomes target + 360 so it
            // stays non-negative. Otherwise it snaps exactly onto the target.
            if (rotationDeg < 0.0F) {
              rotationDeg = targetAngle + 360.0F;
            } else {
              rotationDeg = targetAngle;
            }
            wobbleDown = true;
          }
        }
        else
        {
          rotationDeg += delta * 360.0F;
          if (rotationDeg >= targetAngle)
          {
            rotationDeg = targetAngle;
            wobbleDown = true;
          }
        }
      }
      // Fades out at 1.333 per second in the last 0.6 s. Before that, during the first 0.5 s, it
      // fades in at 0.6 per second up to a cap of 0.8.
      if (elapsed > fadeStart)
      {
        if ((alpha = -1.3333333F * delta + alpha) < 0.0F) {
          alpha = 0.0F;
        }
        break;
      }
      if (elapsed < 0.5F && (alpha = delta * 0.6F + alpha) > 0.8F) {
        alpha = 0.8F;
      }
      break;
    // Same flutter cycle as kind 0, but with a 60 degree target base, a turn rate of 300 degrees
    // per second and heightRateB.
    case 1: 
      velY += accelY * delta;
      position.x += velX * delta;
      position.y += velY * delta;
      if (velY < 0.0F)
      {
        if (!bounced)
        {
          bounced = true;
          accelY = -2.0F;
          velX = GameUtils.randomSpread(world.random, 2.0F, 1.0F, 0.3F);
          if (wobbleDirection = world.random.nextBoolean()) {
            targetAngle = GameUtils.randomBelow(world.random, 60.0F, rotationDeg);
          } else {
            targetAngle = GameUtils.randomAbove(world.random, 60.0F, rotationDeg);
          }
          wobbleDown = false;
        }
        else if (wobbleDown)
        {
          height += heightRateB * delta;
          halfHeight = height / 2.0F;
          if (height < 0.0F && height < -baseHeight)
          {
            height = baseHeight;
            halfHeight = baseHeight / 2.0F;
            wobbleDown = false;
            rotationDeg = (rotationDeg + 180.0F) % 360.0F;
            if (wobbleDirection = world.random.nextBoolean()) {
              targetAngle = GameUtils.randomBelow(world.random, 60.0F - rotationDeg, rotationDeg);
            } else {
              targetAngle = GameUtils.randomAbove(world.random, 60.0F - rotationDeg, rotationDeg);
            }
          }
        }
        else if (wobbleDirection)
        {
          rotationDeg -= 300.0F * delta;
          if (rotationDeg <= targetAngle)
          {
            if (rotationDeg < 0.0F) {
              rotationDeg = targetAngle + 360.0F;
            } else {
              rotationDeg = targetAngle;
            }
            wobbleDown = true;
          }
        }
        else
        {
          rotationDeg += 300.0F * delta;
          if (rotationDeg >= targetAngle)
          {
            rotationDeg = targetAngle;
            wobbleDown = true;
          }
        }
      }
      if (elapsed > fadeStart)
      {
        if ((alpha = -1.3333333F * delta + alpha) < 0.0F) {
          alpha = 0.0F;
        }
        break;
      }
      if (elapsed < 0.5F && (alpha = delta * 0.6F + alpha) > 0.8F) {
        alpha = 0.8F;
      }
      break;
    // Kinds 2 and 3 are plain projectiles under constant gravity. Velocity is updated before
    // position, so each step uses the new speed.
    case 2: 
      velY += accelY * delta;
      position.x += velX * delta;
      position.y += velY * delta;
      break;
    case 3: 
      velY += accelY * delta;
      position.x += velX * delta;
      position.y += velY * delta;
      break;
    // Spark attached to its owner sprite, which must be non-null for this kind. It dies at once
    // when the owner becomes charged. Each velocity component moves toward zero by 2 per second
    // squared, and alpha falls at decelRate.
    case 5: 
    {
      ActorSpriteView sprite = owner;
      if (sprite.charged)
      {
        alive = false;
        break;
      }
      if (velX > 0.0F) {
        velX = delta * -2.0F + velX;
      } else if (velX < 0.0F) {
        velX = velX - delta * -2.0F;
      }
      if (velY > 0.0F) {
        velY = -2.0F * delta + velY;
      } else if (velY < 0.0F) {
        velY = velY - -2.0F * delta;
      }
      offsetX += velX * delta;
      offsetY += velY * delta;
      // Placed at the owner's position plus the Token tip offset plus the accumulated offset, so
      // the spark moves with the sprite.
      Vector2 spritePosition = sprite.position;
      position.x = spritePosition.x + Unit.chainEffectOffsetX + offsetX;
      position.y = spritePosition.y + Unit.chainEffectOffsetY + offsetY;
      if ((alpha = decelRate * delta + alpha) <= 0.0F)
      {
        alpha = 0.0F;
        alive = false;
      }
      break;
    }
    // Tumbler: ballistic motion. On the first descent, gravity drops to -3 and the sideways speed
    // is re-rolled. While falling it cycles through the tumble frames.
    case 6: 
      velY += accelY * delta;
      position.x += velX * delta;
      position.y += velY * delta;
      if (velY < 0.0F)
      {
        if (!bounced)
        {
          bounced = true;
          accelY = -3.0F;
          velX = GameUtils.randomSpread(world.random, 2.0F, 1.0F, 0.5F);
        }
        // Example with baseSpeed 1: cycleLength is 2 and frameSpan 1.5, so a phase in [0, 1.5)
        // shows frame 0 and a phase in [1.5, 2) shows frame 1.
        cyclePhase = (cyclePhase + delta) % cycleLength;
        region = assets.de0Polygons[(int)(cyclePhase / frameSpan)];
      }
      break;
    case 7: 
      velY += accelY * delta;
      position.x += velX * delta;
      position.y += velY * delta;
      if (velY < 0.0F)
      {
        if (!bounced)
        {
          bounced = true;
          accelY = -3.0F;
          velX = GameUtils.randomSpread(world.random, 2.0F, 1.0F, 0.5F);
        }
        cyclePhase = (cyclePhase + delta) % cycleLength;
        region = assets.de1Polygons[(int)(cyclePhase / frameSpan)];
      }
      break;
    // Indicator timing by variant: grow and fade in, then snap to a final size and fade out.
    case 8: 
      if (subType == 0)
      {
        velY += accelY * delta;
        position.x += velX * delta;
        position.y += velY * delta;
        if (elapsed < 0.2F)
        {
          // Growth of 3 per second for 0.2 s takes the 0.05 start to about 0.65. Alpha rises at
          // 4.5 per second up to 1.0.
          float growth = 2.9999998F * delta;
          width += growth;
          height += growth;
          halfWidth = width / 2.0F;
          halfHeight = height / 2.0F;
          if ((alpha = 4.5F * delta + alpha) > 1.0F) {
            alpha = 1.0F;
          }
          break;
        }
        // Runs once at the end of growth, snapping to exactly 0.6 so frame timing cannot leave a
        // slightly different size.
        if (!expanded)
        {
          expanded = true;
          width = 0.6F;
          height = 0.6F;
          halfWidth = 0.6F / 2.0F;
          halfHeight = 0.6F / 2.0F;
        }
        // After growth, variant 0 spins at 180 degrees per second while fading at 1.667 per
        // second.
        spinAngle = 180.0F * delta + spinAngle;
        if ((alpha = -1.6666666F * delta + alpha) < 0.0F) {
          alpha = 0.0F;
        }
        break;
      }
      // Growth of 0.583 per second for 0.6 s takes 0.05 to 0.4, the size the snap below sets. The
      // fade-out at 3.333 per second then takes 0.3 s.
      if (subType == 1)
      {
        velY += accelY * delta;
        position.x += velX * delta;
        position.y += velY * delta;
        if (elapsed < 0.6F)
        {
          float growth = 0.5833333F * delta;
          width += growth;
          height += growth;
          halfWidth = width / 2.0F;
          halfHeight = height / 2.0F;
          if ((alpha = 1.4999999F * delta + alpha) > 1.0F) {
            alpha = 1.0F;
          }
          break;
        }
        if (!expanded)
        {
          expanded = true;
          width = 0.4F;
          height = 0.4F;
          halfWidth = 0.4F / 2.0F;
          halfHeight = 0.4F / 2.0F;
        }
        if ((alpha = -3.3333333F * delta + alpha) < 0.0F) {
          alpha = 0.0F;
        }
        break;
      }
      if (subType == 2)
      {
        velY += accelY * delta;
        position.x += velX * delta;
        position.y += velY * delta;
        if (elapsed < 0.6F)
        {
          float growth = 0.5833333F * delta;
          width += growth;
          height += growth;
          halfWidth = width / 2.0F;
          halfHeight = height / 2.0F;
          if ((alpha = 1.4999999F * delta + alpha) > 1.0F) {
            alpha = 1.0F;
          }
          break;
        }
        if (!expanded)
        {
          expanded = true;
          width = 0.4F;
          height = 0.4F;
          halfWidth = 0.4F / 2.0F;
          halfHeight = 0.4F / 2.0F;
        }
        if ((alpha = -3.3333333F * delta + alpha) < 0.0F) {
          alpha = 0.0F;
        }
      }
      break;
    // Same flutter cycle as kind 1, using heightRateC.
    case 9: 
      velY += accelY * delta;
      position.x += velX * delta;
      position.y += velY * delta;
      if (velY < 0.0F)
      {
        if (!bounced)
        {
          bounced = true;
          accelY = -2.0F;
          velX = GameUtils.randomSpread(world.random, 2.0F, 1.0F, 0.3F);
          if (wobbleDirection = world.random.nextBoolean()) {
            targetAngle = GameUtils.randomBelow(world.random, 60.0F, rotationDeg);
          } else {
            targetAngle = GameUtils.randomAbove(world.random, 60.0F, rotationDeg);
          }
          wobbleDown = false;
        }
        else if (wobbleDown)
        {
          height += heightRateC * delta;
          halfHeight = height / 2.0F;
          if (height < 0.0F && height < -baseHeight)
          {
            height = baseHeight;
            halfHeight = baseHeight / 2.0F;
            wobbleDown = false;
            rotationDeg = (rotationDeg + 180.0F) % 360.0F;
            if (wobbleDirection = world.random.nextBoolean()) {
              targetAngle = GameUtils.randomBelow(world.random, 60.0F - rotationDeg, rotationDeg);
            } else {
              targetAngle = GameUtils.randomAbove(world.random, 60.0F - rotationDeg, rotationDeg);
            }
          }
        }
        else if (wobbleDirection)
        {
          rotationDeg -= 300.0F * delta;
          if (rotationDeg <= targetAngle)
          {
            if (rotationDeg < 0.0F) {
              rotationDeg = targetAngle + 360.0F;
            } else {
              rotationDeg = targetAngle;
            }
            wobbleDown = true;
          }
        }
        else
        {
          rotationDeg += 300.0F * delta;
          if (rotationDeg >= targetAngle)
          {
            rotationDeg = targetAngle;
            wobbleDown = true;
          }
        }
      }
      if (elapsed > fadeStart)
      {
        if ((alpha = -1.3333333F * delta + alpha) < 0.0F) {
          alpha = 0.0F;
        }
        break;
      }
      if (elapsed < 0.5F && (alpha = delta * 0.6F + alpha) > 0.8F) {
        alpha = 0.8F;
      }
      break;
    // Chip kinds 10 and 11 are plain projectiles under the -9 gravity set at spawn.
    case 10: 
      velY += accelY * delta;
      position.x += velX * delta;
      position.y += velY * delta;
      break;
    case 11: 
      velY += accelY * delta;
      position.x += velX * delta;
      position.y += velY * delta;
      break;
    // Kind 12 in pulsing mode: alpha bounces between 0.1 and 0.8, size bounces between 0.3 and
    // 0.8, and it spins at 270 degrees per second. Each bound reverses the direction and snaps the
    // value onto the bound.
    case 12: 
      if (altMotion)
      {
        position.x += velX * delta;
        position.y += velY * delta;
        if (fadingIn)
        {
          if ((alpha = rateA * delta + alpha) >= 0.8F)
          {
            alpha = 0.8F;
            fadingIn = false;
            fadingOut = true;
          }
        }
        else if (fadingOut)
        {
          if ((alpha = rateB * delta + alpha) <= 0.1F)
          {
            alpha = 0.1F;
            fadingIn = true;
            fadingOut = false;
          }
        }
        spinAngle = 270.0F * delta + spinAngle;
        if (sizeGrowing)
        {
          width = delta * growthRate + width;
          height = growthRate * delta + height;
          halfWidth = width / 2.0F;
          halfHeight = height / 2.0F;
          if (width >= 0.8F)
          {
            sizeGrowing = false;
            width = 0.8F;
            height = 0.8F;
            halfWidth = 0.8F / 2.0F;
            halfHeight = 0.8F / 2.0F;
          }
          break;
        }
        width = width - delta * growthRate;
        height -= growthRate * delta;
        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;
        if (width <= 0.3F)
        {
          sizeGrowing = true;
          width = 0.3F;
          height = 0.3F;
          halfWidth = 0.3F / 2.0F;
          halfHeight = 0.3F / 2.0F;
        }
        break;
      }
      // Kind 12 in normal mode: a single rise to 0.8, then a fall to 0.1, where it holds until the
      // lifetime ends.
      position.x += velX * delta;
      position.y += velY * delta;
      if (fadingIn)
      {
        if ((alpha = rateA * delta + alpha) >= 0.8F)
        {
          alpha = 0.8F;
          fadingIn = false;
          fadingOut = true;
        }
        break;
      }
      if (fadingOut && (alpha = rateB * delta + alpha) <= 0.1F) {
        alpha = 0.1F;
      }
      break;
    // Same single rise and fall as normal kind 12, while drifting at its spawn velocity.
    case 13: 
      position.x += velX * delta;
      position.y += velY * delta;
      if (fadingIn)
      {
        if ((alpha = rateA * delta + alpha) >= 0.8F)
        {
          alpha = 0.8F;
          fadingIn = false;
          fadingOut = true;
        }
        break;
      }
      if (fadingOut && (alpha = rateB * delta + alpha) <= 0.1F) {
        alpha = 0.1F;
      }
      break;
    // Fades at 2.5 per second after 0.5 s, so alpha goes from 1.0 to 0 in 0.4 s, matching the 0.9
    // s lifetime.
    case 14: 
      velY += accelY * delta;
      position.x += velX * delta;
      position.y += velY * delta;
      if (elapsed > 0.5F && (alpha = -2.5F * delta + alpha) < 0.0F) {
        alpha = 0.0F;
      }
      break;
    // Attached smoke. Speed grows by the factor (1 + 0.5·delta / speedMagnitude) on x, while y
    // goes through GameUtils.mulDivAdd. The offset accumulates so the smoke can keep following
    // the parent.
    case 15: 
    {
      float halfStep = delta * 0.5F;
      velX = halfStep * velX / speedMagnitude + velX;
      velY = GameUtils.mulDivAdd(halfStep, velY, speedMagnitude, velY);
      offsetX = delta * velX + offsetX;
      offsetY = delta * velY + offsetY;
      BaseEffect parent = parentEffect;
      // While the parent is not attached, the smoke is rebuilt from the parent's origin each
      // frame. Otherwise it drifts freely from where it is.
      if (!parent.missileImpact)
      {
        Vector2 origin = parent.drawPosition;
        position.x = origin.x + Unit.chainEffectOffsetX + offsetX;
        position.y = origin.y + Unit.chainEffectOffsetY + offsetY;
      }
      else
      {
        position.x = velX * delta + position.x;
        position.y = velY * delta + position.y;
      }
      // Example: growth of 1.25 per second for 0.4 s takes the 0.3 start to 0.8. Alpha is capped
      // at 0.5, after which rateB fades it out.
      if (elapsed < 0.4F)
      {
        float growth = 1.25F * delta;
        width += growth;
        height += growth;
        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;
        if ((alpha = rateA * delta + alpha) >= 0.5F) {
          alpha = 0.5F;
        }
        break;
      }
      halfWidth = width / 2.0F;
      halfHeight = height / 2.0F;
      if ((alpha = rateB * delta + alpha) <= 0.0F) {
        alpha = 0.0F;
      }
      break;
    }
    // Same as kind 15, with a 0.3 s growth phase at 1.667 per second that takes the 0.25 start to
    // 0.75.
    case 16: 
    {
      float halfStep = delta * 0.5F;
      velX = halfStep * velX / speedMagnitude + velX;
      velY = GameUtils.mulDivAdd(halfStep, velY, speedMagnitude, velY);
      offsetX = delta * velX + offsetX;
      offsetY = delta * velY + offsetY;
      BaseEffect parent = parentEffect;
      if (!parent.missileImpact)
      {
        Vector2 origin = parent.drawPosition;
        position.x = origin.x + Unit.chainEffectOffsetX + offsetX;
        position.y = origin.y + Unit.chainEffectOffsetY + offsetY;
      }
      else
      {
        position.x = velX * delta + position.x;
        position.y = velY * delta + position.y;
      }
      if (elapsed < 0.3F)
      {
        float growth = 1.6666666F * delta;
        width += growth;
        height += growth;
        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;
        if ((alpha = rateA * delta + alpha) >= 0.5F) {
          alpha = 0.5F;
        }
        break;
      }
      halfWidth = width / 2.0F;
      halfHeight = height / 2.0F;
      if ((alpha = rateB * delta + alpha) <= 0.0F) {
        alpha = 0.0F;
      }
      break;
    }
    // Projectile flight. Velocity integrates both accelerations, the stored angle is the slope of
    // the velocity in degrees (within ±90, as the quad is already mirrored to face its heading), and
    // alpha fades in. Crossing targetX ends the flight, pins x to the target and resets the clock.
    case 17: 
      if (flying)
      {
        velX += accelX * delta;
        velY += accelY * delta;
        speedMagnitude = (float)Math.sqrt(velY * velY + velX * velX);
        spinAngle = (float)Math.toDegrees(Math.atan(velY / velX));
        position.x += velX * delta;
        position.y += velY * delta;
        if (fadingIn && (alpha = 3.5F * delta + alpha) >= 1.0F)
        {
          alpha = 1.0F;
          fadingIn = false;
        }
        if (movingRight)
        {
          if (position.x >= targetX)
          {
            position.x = targetX;
            flying = false;
            landedPending = true;
            elapsed = 0.0F;
          }
          break;
        }
        if (position.x <= targetX)
        {
          position.x = targetX;
          flying = false;
          landedPending = true;
          elapsed = 0.0F;
        }
        break;
      }
      // Runs on the first update after landing whose elapsed time is positive. It raises the
      // signal, spawns the three children, then allows expiry 0.1 s later.
      if (landedPending && elapsed > 0.0F)
      {
        landedPending = false;
        signal.hitTimerOn = true;
        spawnChildren();
        canExpire = true;
        lifetime = 0.1F;
        elapsed = 0.0F;
      }
      break;
    case 18: 
      offsetX = delta * velX + offsetX;
      offsetY = velX * delta + offsetY;
      throw null;
    // Plain projectile under its current acceleration.
    case 19: 
      velY += accelY * delta;
      position.x += velX * delta;
      position.y += velY * delta;
      break;
    // Burst puff. During fade-in, size grows toward maxSize (clamped there) and alpha rises to
    // maxAlpha. After that, alpha falls at rateB until it is clamped at 0. The spin of 360 per
    // second continues throughout.
    case 20: 
      position.x += velX * delta;
      position.y += velY * delta;
      if (fadingIn)
      {
        alpha = rateA * delta + alpha;
        width = delta * growthRate + width;
        height = growthRate * delta + height;
        if (width > maxSize)
        {
          width = maxSize;
          height = maxSize;
        }
        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;
        if (alpha >= maxAlpha)
        {
          alpha = maxAlpha;
          fadingIn = false;
        }
      }
      else
      {
        alpha = rateB * delta + alpha;
        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;
        if (alpha <= 0.0F) {
          alpha = 0.0F;
        }
      }
      spinAngle = delta * 360.0F + spinAngle;
      break;
    // Kind 21. Sideways speed brakes to rest. For the first 0.6 s it sinks at 1.5 per second
    // squared, then uses accelY. After a fall to -4, or once phaseTimeout passes, it switches to
    // lifting at 6.5 until velY reaches peakLimit. While trailActive, it lays marker particles
    // along its path.
    case 21: 
      if (elapsed > 0.05F) {
        trailActive = true;
      }
      // accelX is treated as a braking magnitude. On crossing zero, both velX and accelX are set
      // to zero so the effect stays at rest sideways.
      if (velX > 0.0F)
      {
        if ((velX = velX - accelX * delta) < 0.0F)
        {
          accelX = 0.0F;
          velX = 0.0F;
        }
      }
      else if (velX < 0.0F && (velX = accelX * delta + velX) > 0.0F)
      {
        accelX = 0.0F;
        velX = 0.0F;
      }
      if (elapsed < 0.6F)
      {
        velY = -1.5F * delta + velY;
      }
      else
      {
        // The first time velY falls to -4, it switches to lifting, turns on expiry and draws a
        // fresh lifetime from GameUtils.randomSpread. `peaked` stops this from happening twice.
        if ((velY = accelY * delta + velY) <= -4.0F && !peaked)
        {
          peaked = true;
          accelY = 6.5F;
          canExpire = true;
          lifetime = GameUtils.randomSpread(random, 2.0F, 1.0F, 1.0F, 2.3F);
        }
        // The same switch, forced after phaseTimeout if the -4 threshold was never reached. Trail
        // spawning stops from then on.
        if (elapsed > phaseTimeout)
        {
          if (!peaked)
          {
            peaked = true;
            accelY = 6.5F;
            canExpire = true;
            lifetime = GameUtils.randomSpread(random, 2.0F, 1.0F, 1.0F, 2.3F);
          }
          trailActive = false;
        }
        if (peaked && velY >= peakLimit)
        {
          velY = peakLimit;
          accelY = 0.0F;
        }
      }
      // Saves the old position so the trail can cover exactly this frame's movement.
      prevX = position.x;
      prevY = position.y;
      position.x = delta * velX + prevX;
      position.y = delta * velY + prevY;
      speedMagnitude = (float)Math.sqrt(velY * velY + velX * velX);
      // Rises to maxAlpha, then falls. At 0.3 the alternateBounce variant rises again; the other
      // variant dies at that point.
      if (fadingIn)
      {
        if ((alpha = rateA * delta + alpha) >= maxAlpha)
        {
          alpha = maxAlpha;
          fadingIn = false;
        }
      }
      else if ((alpha = rateB * delta + alpha) <= 0.3F)
      {
        if (alternateBounce)
        {
          alpha = 0.3F;
          fadingIn = true;
        }
        else
        {
          alive = false;
        }
      }
      if (trailActive)
      {
        // fill the distance travelled this frame with trail particles every 0.03 units
        offsetX = position.x - prevX;
        offsetY = position.y - prevY;
        // Example: moving 0.1 units gives 3 steps, so markers are placed 0.03, 0.06 and 0.09 back
        // along the path.
        segmentLength = (float)Math.sqrt(offsetY * offsetY + offsetX * offsetX);
        segmentCount = (int)(segmentLength / 0.03F);
        stepCounter = 1.0F;
        while (stepCounter <= segmentCount)
        {
          // Each step goes backward along this frame's movement direction, by stepCounter × 0.03
          // units.
          float stepX = 0.03F * stepCounter * -offsetX / segmentLength;
          float stepY = stepCounter * 0.03F * -offsetY / segmentLength;
          // Re-obtains until it gets a marker that is not alive, so live markers are never
          // initialised again.
          spawnedEffect = world.markerPool.obtain();
          while (spawnedEffect.alive) {
            spawnedEffect = world.markerPool.obtain();
          }
          // Adds a further 0.025 units opposite to the current velocity. The 0.09 marker in the
          // example above therefore lands about 0.115 behind the position.
          float spawnX = velX * -0.025F / speedMagnitude + position.x + stepX;
          float spawnY = velY * -0.025F / speedMagnitude + position.y + stepY;
          // The alternateBounce variant leaves slower, randomly timed fragments. The other variant
          // leaves fast shards. Both use this effect's frameIndex.
          if (alternateBounce) {
            spawnedEffect.initFragment(spawnX, spawnY, frameIndex, world);
          } else {
            spawnedEffect.initShard(spawnX, spawnY, frameIndex, world);
          }
          world.bonuses.add(spawnedEffect);
          stepCounter += 1.0F;
        }
      }
      break;
    // Kinds 22 and 23: rise to 0.8, then shrink by shrinkRate while alpha falls. The effect dies
    // when alpha reaches 0.1.
    case 22: 
      position.x += velX * delta;
      position.y += velY * delta;
      if (fadingIn)
      {
        if ((alpha = rateA * delta + alpha) >= 0.8F)
        {
          alpha = 0.8F;
          fadingIn = false;
          fadingOut = true;
        }
        break;
      }
      if (fadingOut)
      {
        width = delta * shrinkRate + width;
        height = shrinkRate * delta + height;
        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;
        if ((alpha = rateB * delta + alpha) <= 0.1F)
        {
          alpha = 0.1F;
          alive = false;
        }
      }
      break;
    case 23: 
      position.x += velX * delta;
      position.y += velY * delta;
      if (fadingIn)
      {
        if ((alpha = rateA * delta + alpha) >= 0.8F)
        {
          alpha = 0.8F;
          fadingIn = false;
          fadingOut = true;
        }
        break;
      }
      if (fadingOut)
      {
        width = delta * shrinkRate + width;
        height = shrinkRate * delta + height;
        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;
        if ((alpha = rateB * delta + alpha) <= 0.1F)
        {
          alpha = 0.1F;
          alive = false;
        }
      }
      break;
    // Same grow-then-fade cycle as kind 20, but with no spin.
    case 24: 
      position.x += velX * delta;
      position.y += velY * delta;
      if (fadingIn)
      {
        alpha = rateA * delta + alpha;
        width = delta * growthRate + width;
        height = growthRate * delta + height;
        if (width > maxSize)
        {
          width = maxSize;
          height = maxSize;
        }
        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;
        if (alpha >= maxAlpha)
        {
          alpha = maxAlpha;
          fadingIn = false;
        }
      }
      else
      {
        alpha = rateB * delta + alpha;
        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;
        if (alpha <= 0.0F) {
          alpha = 0.0F;
        }
      }
      spinAngle = delta * 0.0F + spinAngle;
      break;
    // Puffs drift at constant velocity. For 0.2 s they grow at growRate while alpha rises at
    // rateA. If alpha reaches 1.0 early, the size snaps straight to 1.2 × scaleFactor. After that
    // only alpha changes, falling at rateB down to 0.
    case 25: 
      offsetX = delta * velX + offsetX;
      offsetY = delta * velY + offsetY;
      position.x = velX * delta + position.x;
      position.y = velY * delta + position.y;
      if (elapsed < 0.2F)
      {
        width = delta * growRate + width;
        height = growRate * delta + height;
        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;
        if ((alpha = rateA * delta + alpha) >= 1.0F)
        {
          alpha = 1.0F;
          width = scaleFactor * 1.2F;
          height = scaleFactor * 1.2F;
        }
        break;
      }
      halfWidth = width / 2.0F;
      halfHeight = height / 2.0F;
      if ((alpha = rateB * delta + alpha) <= 0.0F) {
        alpha = 0.0F;
      }
      break;
    // Same behaviour as kind 25, for the rotated puff region.
    case 26: 
      offsetX = delta * velX + offsetX;
      offsetY = delta * velY + offsetY;
      position.x = velX * delta + position.x;
      position.y = velY * delta + position.y;
      if (elapsed < 0.2F)
      {
        width = delta * growRate + width;
        height = growRate * delta + height;
        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;
        if ((alpha = rateA * delta + alpha) >= 1.0F)
        {
          alpha = 1.0F;
          width = scaleFactor * 1.2F;
          height = scaleFactor * 1.2F;
        }
        break;
      }
      halfWidth = width / 2.0F;
      halfHeight = height / 2.0F;
      if ((alpha = rateB * delta + alpha) <= 0.0F) {
        alpha = 0.0F;
      }
      break;
    default: 
      break;
    }
    if (unsupported) {
      throw null;
    }
    // Shared expiry: once the lifetime has passed, or the effect has dropped more than its own
    // height below y = 0. The test runs only when canExpire is true.
    if (canExpire && (elapsed > lifetime || position.y < -height))
    {
      alive = false;
      // Attached smoke lets go of its parent emitter on expiry.
      if (attached) {
        parentEffect = null;
      }
    }
  }
  
  /**
   * Called by the pool on release. It only marks the instance not alive; all other state stays
   * until the next init method overwrites it.
   */
  @Override
  public void reset()
  {
    alive = false;
  }
}
