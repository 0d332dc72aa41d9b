/*
 * Drives one pooled sprite through a short scripted flight. initConstants must fill the shared
 * per-type constants first. Then launch or launchTypeTen sets up the instance, update advances it
 * each frame, and draw renders it. Types 0, 1 and 9 rise at a speed taken from a 3x3 table and
 * switch to a slower fall at their apex. They then alternate spinning and flipping while fading in
 * and out. Type 10 drifts down at a constant speed, turning steadily, and fades over a random
 * span; every type clears active when it should be retired.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import app.common.util.helpers.GameUtils;

import java.util.Random;

/**
 * Pooled particle that is launched, falls, bounces on the ground and fades out.
 */
final class Particle implements Pool.Poolable {
  /**
   * Opacity handed to the batch tint in draw; for types 0, 1 and 9 it starts at 0.5 and stays
   * within [0, 0.8].
   */
  private float alpha;
  /**
   * Cleared by update when the particle ages out, sinks below its own height under zero or, for
   * type 10, leaves the visible area; both launch methods set it back to true.
   */
  protected boolean active;
  /**
   * Read only by type 10, which is retired once it rises above this height while still moving up.
   */
  private float topLimit;
  protected TextureRegion texture;
  /**
   * Rotation in degrees passed to batch.draw, changed by the spin and flip phases of update.
   */
  private float angle;
  /**
   * Each particle's size is minSize + nextFloat() × sizeRange for its type.
   */
  protected static float minSizeType0;
  // Base launch velocities, indexed by [columnIndex][offsetRow]; filled in by initConstants.
  protected static float[][] horizontalOffsetsType0 = new float[0][];
  /**
   * Empty until initConstants runs, so launching type 0, 1 or 9 before then throws
   * ArrayIndexOutOfBoundsException.
   */
  protected static float[][] verticalOffsetsType0 = new float[0][];
  protected static float sizeRangeType0;
  /**
   * Replaces accelerationY at the apex: -2 × scale instead of -10 × scale, so the descent is much
   * slower than the rise.
   */
  private static float bounceSpeedType0;
  /**
   * Vertical acceleration used from launch until the apex.
   */
  protected static float initialSpeedType0;
  /**
   * Scales the random term added to the table speeds at launch; type 1 gets no such term.
   */
  protected static float horizontalScaleType0;
  protected static float verticalScaleType0;
  protected static float minSizeType1;
  protected static float[][] horizontalOffsetsType1 = new float[0][];
  protected static float[][] verticalOffsetsType1 = new float[0][];
  protected static float sizeRangeType1;
  private static float bounceSpeedType1;
  protected static float initialSpeedType1;
  protected static float minSizeType9;
  protected static float[][] horizontalOffsetsType9 = new float[0][];
  protected static float[][] verticalOffsetsType9 = new float[0][];
  protected static float sizeRangeType9;
  private static float bounceSpeedType9;
  protected static float initialSpeedType9;
  protected static float horizontalScaleType9;
  protected static float verticalScaleType9;
  /**
   * At the apex velocityX is replaced by a value in [-bounceJitter, bounceJitter).
   */
  private static float bounceJitter;
  /**
   * Type 10 fall speed is baseVerticalType10 + nextFloat() × verticalRangeType10, which lies in
   * (-2, -1] × scale.
   */
  private static float minSizeType10;
  private static float sizeRangeType10;
  private static float horizontalScaleType10;
  private static float baseVerticalType10;
  private static float verticalRangeType10;
  /**
   * Half of WorldGame.screenWidth; draw adds it so a particle at the camera's x lands at the
   * screen's centre.
   */
  protected static float screenHalfWidth;
  private boolean hasLifetime;
  private float lifetime;
  private float fadeDuration;
  /**
   * Accumulates frame time until it reaches delay; the particle does not move before that.
   */
  private float delayTimer;
  private float age;
  private int type;
  private float delay;
  private float velocityX;
  private float velocityY;
  private float accelerationY;
  private float x;
  private float y;
  private float originX;
  private float originY;
  private float width;
  private float height;
  private float size;
  /**
   * Equal to size at launch; the full height restored after each flip and the limit the flip
   * shrinks towards in negative.
   */
  private float maxSize;
  private Random random;
  private boolean turnsClockwise;
  /**
   * Angle at which the current spin stops and a flip begins.
   */
  private float targetAngle;
  /**
   * Type 10 alpha change per second, -alpha / fadeDuration, so alpha hits zero exactly
   * fadeDuration after fadeStartAge.
   */
  private float fadeRate;
  private float fadeStartAge;
  /**
   * Height change per second during a flip, -size / 0.2, so the height travels from +size to -size
   * in 0.4 s.
   */
  private float flipSpeedType1;
  private float flipSpeedType9;
  private float flipSpeedType0;
  /**
   * Supplies the horizontal scroll offset in draw; y is not adjusted.
   */
  private OrthographicCamera camera;
  /**
   * True while the height shrinks through zero; false while the particle spins toward targetAngle.
   */
  private boolean flipping;
  /**
   * Set only when a launch method recognises the type; draw skips the particle until then.
   */
  private boolean initialized;
  /**
   * False only from a type 0, 1 or 9 launch until the first descending frame, so the apex switch
   * runs once per launch.
   */
  private boolean grounded;
  protected boolean started;

  /**
   * Reuses this instance for type 0, 1 or 9: it resets timers and flags, then chooses size, launch
   * speed, lifetime and texture for the type. columnIndex and offsetRow must each be 0 to 2
   * because the tables built by initConstants are 3x3. Any other type leaves initialized false, so
   * nothing is drawn, although active is set.
   */
  protected void launch(float horizontalPosition, float verticalPosition, int particleType, float delayTime, Assets assets, int offsetRow, int columnIndex, LevelScreen screen) {
    this.type = particleType;
    this.age = 0.0F;
    this.delayTimer = 0.0F;
    this.delay = delayTime;
    active = true;
    started = false;
    // Random and camera come from the screen; update draws from random for every type and draw
    // needs camera.
    random = screen.random;
    camera = screen.camera;
    hasLifetime = true;
    grounded = true;
    flipping = false;
    initialized = false;
    switch (particleType) {
      case 0:
        x = horizontalPosition;
        y = verticalPosition;
        alpha = 0.5f;
        // With scale 1 this is in [0.2, 0.38).
        float baseSize0 = minSizeType0 + (random.nextFloat() * sizeRangeType0);
        maxSize = size = baseSize0;
        width = baseSize0;
        height = baseSize0;
        originX = baseSize0 / 2.0f;
        originY = baseSize0 / 2.0f;
        flipSpeedType0 = (-baseSize0) / 0.2f;
        velocityX = horizontalOffsetsType0[columnIndex][offsetRow] + (horizontalScaleType0 * GameUtils.randomBelow(random, 2.0f, 1.0f));
        velocityY = verticalOffsetsType0[columnIndex][offsetRow] + (verticalScaleType0 * GameUtils.randomBelow(random, 2.0f, 1.0f));
        accelerationY = initialSpeedType0;
        // Fading starts 0.6 s before the end; at 4/3 per second an alpha of 0.8 reaches zero in
        // exactly 0.6 s, matching the lifetime cut-off in update.
        lifetime = GameUtils.randomAbove(random, 1.5f, 1.5f);
        fadeStartAge = lifetime - 0.6f;
        texture = assets.p0Region;
        grounded = false;
        angle = 0.0f;
        initialized = true;
        break;
      case 1:
        x = horizontalPosition;
        y = verticalPosition;
        alpha = 0.5f;
        float baseSize1 = minSizeType1 + (random.nextFloat() * sizeRangeType1);
        maxSize = size = baseSize1;
        width = baseSize1;
        height = baseSize1;
        originX = baseSize1 / 2.0f;
        originY = baseSize1 / 2.0f;
        flipSpeedType1 = (-baseSize1) / 0.2f;
        // Type 1 uses the table speed alone, with no random term.
        velocityX = horizontalOffsetsType1[columnIndex][offsetRow];
        velocityY = verticalOffsetsType1[columnIndex][offsetRow];
        accelerationY = initialSpeedType1;
        lifetime = GameUtils.randomAbove(random, 1.5f, 1.5f);
        fadeStartAge = lifetime - 0.6f;
        texture = assets.p1Region;
        grounded = false;
        angle = 0.0f;
        initialized = true;
        break;
      case 9:
        x = horizontalPosition;
        y = verticalPosition;
        alpha = 0.5f;
        float baseSize9 = minSizeType9 + (random.nextFloat() * sizeRangeType9);
        maxSize = size = baseSize9;
        width = baseSize9;
        height = baseSize9;
        originX = baseSize9 / 2.0f;
        originY = baseSize9 / 2.0f;
        flipSpeedType9 = (-baseSize9) / 0.2f;
        velocityX = horizontalOffsetsType9[columnIndex][offsetRow] + (horizontalScaleType9 * GameUtils.randomBelow(random, 2.0f, 1.0f));
        velocityY = verticalOffsetsType9[columnIndex][offsetRow] + (verticalScaleType9 * GameUtils.randomBelow(random, 2.0f, 1.0f));
        accelerationY = initialSpeedType9;
        lifetime = GameUtils.randomAbove(random, 1.5f, 1.5f);
        fadeStartAge = lifetime - 0.6f;
        texture = assets.p9Region;
        grounded = false;
        angle = 0.0f;
        initialized = true;
    }
  }

  /**
   * Must run before any launch; every distance and speed is a multiple of screenScale. With scale
   * 2 the rising acceleration is -20 and the type 0 upward speeds are 5 to 6.
   */
  protected static void initConstants(float screenScale) {
    // Reads WorldGame.screenWidth, so it must be set before this call.
    screenHalfWidth = WorldGame.screenWidth / 2.0f;
    float scale = screenScale;
    initialSpeedType0 = -10.0f * scale;
    initialSpeedType1 = -10.0f * scale;
    initialSpeedType9 = -10.0f * scale;
    bounceSpeedType0 = -2.0f * scale;
    bounceSpeedType1 = -2.0f * scale;
    bounceSpeedType9 = -2.0f * scale;
    bounceJitter = 0.3f * scale;
    horizontalScaleType0 = 0.2f * scale;
    verticalScaleType0 = 0.2f * scale;
    horizontalScaleType9 = 0.2f * scale;
    verticalScaleType9 = 0.2f * scale;
    sizeRangeType0 = 0.18f * scale;
    sizeRangeType1 = 0.35f * scale;
    minSizeType0 = 0.2f * scale;
    minSizeType1 = 0.35f * scale;
    sizeRangeType9 = 0.25f * scale;
    minSizeType9 = 0.2f * scale;
    // launch picks the row by columnIndex and the column by offsetRow; in the first two rows the
    // middle column has no sideways speed.
    horizontalOffsetsType9 = new float[][]{
      {-0.8f * scale, 0.0f, 0.8f * scale},
      {0.8f * scale, 0.0f, -0.8f * scale},
      {-0.8f * scale, -0.8f * scale, 1.0f * scale}
    };
    verticalOffsetsType9 = new float[][]{
      {4.2f * scale, 4.8f * scale, 4.2f * scale},
      {4.3f * scale, 4.8f * scale, 4.3f * scale},
      {4.3f * scale, 4.8f * scale, 4.3f * scale}
    };
    horizontalOffsetsType0 = new float[][]{
      {-0.8f * scale, 0.0f, 0.8f * scale},
      {0.8f * scale, 0.0f, -0.8f * scale},
      {-0.8f * scale, -0.8f * scale, 1.0f * scale}
    };
    // With scale 1 an upward speed of 3 against -10 per second squared reaches its apex after 0.3
    // s.
    verticalOffsetsType0 = new float[][]{
      {2.5f * scale, 3.0f * scale, 2.5f * scale},
      {2.5f * scale, 3.0f * scale, 2.5f * scale},
      {2.5f * scale, 3.0f * scale, 2.5f * scale}
    };
    horizontalOffsetsType1 = new float[][]{
      {-0.8f * scale, 0.0f, 0.8f * scale},
      {0.8f * scale, 0.0f, -0.8f * scale},
      {-0.8f * scale, -0.8f * scale, 1.0f * scale}
    };
    verticalOffsetsType1 = new float[][]{
      {3.3f * scale, 3.95f * scale, 3.4f * scale},
      {3.4f * scale, 4.0f * scale, 3.35f * scale},
      {3.35f * scale, 4.05f * scale, 3.42f * scale}
    };
    // Both are negative, so type 10 always starts moving downward.
    baseVerticalType10 = -1.0f * scale;
    verticalRangeType10 = -1.0f * scale;
    minSizeType10 = 0.2f * scale;
    sizeRangeType10 = 0.1f * scale;
    horizontalScaleType10 = 1.0f * scale;
  }

  /**
   * Draws only after a launch has set up a known type, rotating about the sprite's centre. x is
   * shifted by the camera and by half the screen width, while y is used as is. The tint is reset
   * to opaque white afterwards so later draws on the same batch are unaffected.
   */
  protected void draw(PolygonSpriteBatch batch) {
    if (initialized) {
      batch.setColor(1.0f, 1.0f, 1.0f, alpha);
      batch.draw(texture, (x - originX) - camera.position.x + screenHalfWidth, y - originY, originX, originY, width, height, 1.0f, 1.0f, angle);
      batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
  }

  /**
   * Advances one frame. While delayTimer is below delay the frame only adds to it, so the frame
   * that uses up the last of the delay still leaves the particle in place. Afterwards age grows,
   * the type's branch integrates motion, and the shared lifetime check may clear active.
   */
  protected void update(float deltaTime) {
          if (delayTimer >= delay) {
            started = true;
            age += deltaTime;
            int particleType = type;
            if (particleType == 0) {
              // Velocity is updated before position, so each step moves with the new speed.
              velocityY = velocityY + (accelerationY * deltaTime);
              x += deltaTime * velocityX;
              y += deltaTime * velocityY;
              // Once falling, the first pass slows the fall, then the particle alternates spinning and flipping.
              if (velocityY < 0.0f) {
                // Runs on the first descending frame only: slower fall, small random drift and a
                // first spin direction and target.
                if (!grounded) {
                  grounded = true;
                  accelerationY = bounceSpeedType0;
                  velocityX = ((random.nextFloat() * 2.0f) - 1.0f) * bounceJitter;
                  turnsClockwise = random.nextBoolean();
                  if (turnsClockwise) {
                    targetAngle = GameUtils.randomBelow(random, 72.0f, angle);
                  } else {
                    targetAngle = GameUtils.randomAbove(random, 72.0f, angle);
                  }
                  flipping = false;
                } else if (flipping) {
                  // With size 0.3 the flip speed is -1.5 per second, so the height goes from 0.3
                  // to below -0.3 in about 0.4 s.
                  height += flipSpeedType0 * deltaTime;
                  originY = height / 2.0f;
                  // Since maxSize is positive, only height < -maxSize decides.
                  if (height < 0.0f && height < -maxSize) {
                    height = maxSize;
                    originY = maxSize / 2.0f;
                    flipping = false;
                    // After the flip the full height returns, the angle turns by 180 degrees and a
                    // new spin direction and target are drawn.
                    angle = (angle + 180.0f) % 360.0f;
                    turnsClockwise = random.nextBoolean();
                    if (turnsClockwise) {
                      targetAngle = GameUtils.randomBelow(random, 72.0f - angle, angle);
                    } else {
                      targetAngle = GameUtils.randomAbove(random, 72.0f - angle, angle);
                    }
                  }
                } else if (turnsClockwise) {
                  // Spins at 360 degrees per second until it passes the target, then starts a
                  // flip.
                  angle -= deltaTime * 360.0f;
                  if (angle <= targetAngle) {
                    // If the spin carried the angle below zero, the target is stored plus 360
                    // degrees.
                    if (angle < 0.0f) {
                      angle = targetAngle + 360.0f;
                    } else {
                      angle = targetAngle;
                    }
                    flipping = true;
                  }
                } else {
                  angle += deltaTime * 360.0f;
                  if (angle >= targetAngle) {
                    angle = targetAngle;
                    flipping = true;
                  }
                }
              }
              // Alpha falls by 4/3 per second after fadeStartAge, clamped at zero. Before 0.5 s it
              // rises from 0.5 at 0.6 per second and is capped at 0.8, which it reaches at exactly
              // 0.5 s.
              if (age > fadeStartAge) {
                alpha += deltaTime * -1.3333333f;
                if (alpha < 0.0f) {
                  alpha = 0.0f;
                }
              } else if (age < 0.5f && (alpha = alpha + (deltaTime * 0.6f)) > 0.8f) {
                alpha = 0.8f;
              }
            } else if (particleType == 1) {
              // Same steps as type 0, with a 60-degree target range and a 300 degrees per second
              // spin.
              float deltaTime2 = deltaTime;
              velocityY = velocityY + (accelerationY * deltaTime2);
              x += deltaTime2 * velocityX;
              y += deltaTime2 * velocityY;
              if (velocityY < 0.0f) {
                if (!grounded) {
                  grounded = true;
                  accelerationY = bounceSpeedType1;
                  velocityX = ((random.nextFloat() * 2.0f) - 1.0f) * bounceJitter;
                  turnsClockwise = random.nextBoolean();
                  if (turnsClockwise) {
                    targetAngle = GameUtils.randomBelow(random, 60.0f, angle);
                  } else {
                    targetAngle = GameUtils.randomAbove(random, 60.0f, angle);
                  }
                  flipping = false;
                } else if (flipping) {
                  height += flipSpeedType1 * deltaTime2;
                  originY = height / 2.0f;
                  if (height < 0.0f && height < -maxSize) {
                    height = maxSize;
                    originY = maxSize / 2.0f;
                    flipping = false;
                    angle = (angle + 180.0f) % 360.0f;
                    turnsClockwise = random.nextBoolean();
                    if (turnsClockwise) {
                      targetAngle = GameUtils.randomBelow(random, 60.0f - angle, angle);
                    } else {
                      targetAngle = GameUtils.randomAbove(random, 60.0f - angle, angle);
                    }
                  }
                } else if (turnsClockwise) {
                  angle -= deltaTime2 * 300.0f;
                  if (angle <= targetAngle) {
                    if (angle < 0.0f) {
                      angle = targetAngle + 360.0f;
                    } else {
                      angle = targetAngle;
                    }
                    flipping = true;
                  }
                } else {
                  angle += deltaTime2 * 300.0f;
                  if (angle >= targetAngle) {
                    angle = targetAngle;
                    flipping = true;
                  }
                }
              }
              if (age > fadeStartAge) {
                alpha += deltaTime2 * -1.3333333f;
                if (alpha < 0.0f) {
                  alpha = 0.0f;
                }
              } else if (age < 0.5f && (alpha = alpha + (deltaTime2 * 0.6f)) > 0.8f) {
                alpha = 0.8f;
              }
            } else if (particleType == 9) {
              velocityY = velocityY + (accelerationY * deltaTime);
              x += deltaTime * velocityX;
              y += deltaTime * velocityY;
              // For type 9 each spin branch sets flipping on reaching targetAngle, so the flip
              // branch runs next.
              if (velocityY < 0.0f) {
                if (!grounded) {
                  grounded = true;
                  accelerationY = bounceSpeedType9;
                  velocityX = ((random.nextFloat() * 2.0f) - 1.0f) * bounceJitter;
                  turnsClockwise = random.nextBoolean();
                  if (turnsClockwise) {
                    targetAngle = GameUtils.randomBelow(random, 60.0f, angle);
                  } else {
                    targetAngle = GameUtils.randomAbove(random, 60.0f, angle);
                  }
                  flipping = false;
                } else if (flipping) {
                  height += flipSpeedType9 * deltaTime;
                  originY = height / 2.0f;
                  if (height < 0.0f && height < -maxSize) {
                    height = maxSize;
                    originY = maxSize / 2.0f;
                    flipping = false;
                    angle = (angle + 180.0f) % 360.0f;
                    turnsClockwise = random.nextBoolean();
                    if (turnsClockwise) {
                      targetAngle = GameUtils.randomBelow(random, 60.0f - angle, angle);
                    } else {
                      targetAngle = GameUtils.randomAbove(random, 60.0f - angle, angle);
                    }
                  }
                } else if (turnsClockwise) {
                  angle -= deltaTime * 300.0f;
                  if (angle <= targetAngle) {
                    if (angle < 0.0f) {
                      angle = targetAngle + 360.0f;
                    } else {
                      angle = targetAngle;
                    }
                    flipping = true;
                  }
                } else {
                  angle += deltaTime * 300.0f;
                  if (angle >= targetAngle) {
                    angle = targetAngle;
                    flipping = true;
                  }
                }
              }
              if (age > fadeStartAge) {
                alpha += deltaTime * -1.3333333f;
                if (alpha < 0.0f) {
                  alpha = 0.0f;
                }
              } else if (age < 0.5f && (alpha = alpha + (deltaTime * 0.6f)) > 0.8f) {
                alpha = 0.8f;
              }
            } else if (particleType == 10) {
              // accelerationY is zero for type 10, so it moves in a straight line at its launch
              // speed.
              velocityY = velocityY + (accelerationY * deltaTime);
              x += deltaTime * velocityX;
              y += deltaTime * velocityY;
              if (turnsClockwise) {
                // Turns at a steady 90 degrees per second in the direction chosen at launch.
                angle -= 90.0f * deltaTime;
              } else {
                angle += 90.0f * deltaTime;
              }
              // Leaves the screen on the left, above the top limit or below the ground.
              if (x < 0.0f && velocityX < 0.0f) {
                active = false;
              }
              if (y > topLimit && velocityY > 0.0f) {
                active = false;
              }
              if (y < 0.0f) {
                active = false;
              }
              if (age > fadeStartAge) {
                // Type 10 retires as soon as alpha reaches zero, not only when its lifetime ends.
                alpha += fadeRate * deltaTime;
                if (alpha < 0.0f) {
                  alpha = 0.0f;
                  active = false;
                }
              }
            }
            // Applies to every type. During a flip the height is negative, so -height is positive
            // and this y threshold sits above zero.
            if (hasLifetime && (age > lifetime || y < -height)) {
              active = false;
            }
          } else {
              // Time counts toward the delay only until the particle starts; after that delayTimer
              // no longer changes.
              delayTimer += deltaTime;
          }
  }

  /**
   * Type 10 counterpart of launch: no delay and no speed tables, and any other type leaves
   * initialized false. Opacity, size, speed, lifetime, fade span, spin direction and one of two
   * textures are all drawn from the shared Random.
   */
  protected void launchTypeTen(float spawnX, float spawnY, int particleType, Assets assets, LevelScreen gameScreen) {
    this.type = particleType;
    this.age = 0.0F;
    this.delayTimer = 0.0F;
    this.delay = 0.0F;
    active = true;
    started = false;
    random = gameScreen.random;
    camera = gameScreen.camera;
    hasLifetime = true;
    grounded = true;
    flipping = false;
    initialized = false;
    if (particleType == 10) {
      x = spawnX;
      y = spawnY;
      alpha = GameUtils.randomAbove(random, 0.7F, 0.3F);
      maxSize = size = minSizeType10 + (random.nextFloat() * sizeRangeType10);
      width = size;
      height = size;
      originX = size / 2.0F;
      originY = size / 2.0F;
      velocityX = horizontalScaleType10 * GameUtils.randomBelow(random, 2.0F, 1.0F);
      velocityY = baseVerticalType10 + random.nextFloat() * verticalRangeType10;
      accelerationY = 0.0F;
      lifetime = GameUtils.randomAbove(random, 8.0F, 8.0F);
      fadeDuration = GameUtils.randomAbove(random, 4.0F, 4.0F);
      fadeStartAge = lifetime - fadeDuration;
      // Example: alpha 0.8 with a fade span of 5 s gives -0.16 per second.
      fadeRate = (0.0F - alpha) / fadeDuration;
      texture = random.nextBoolean() ? assets.p10Region : assets.p11Region;
      grounded = true;
      angle = 0.0F;
      initialized = true;
      turnsClockwise = random.nextBoolean();
      flipping = false;
      topLimit = Maps.scaledSize;
    }
  }

  /**
   * Leaves fields untouched; the next launch or launchTypeTen call rewrites the timers, flags and
   * motion state it relies on.
   */
  @Override
  public void reset() {
  }
}
