/*
 * Implements a pooled particle with two motion models, chosen by whichever initializer ran last.
 * init sets up a ballistic piece that takes its velocity from the speed tables and falls under a
 * constant gravity of -17. It stops when it drops below the floor or outlives MAX_TIME. launch
 * sets up a polygon piece that drifts left with growing speed and derives its vertical speed from
 * its horizontal one along a curve; it may also spin or tumble, and it fades. update waits out
 * startDelay before moving anything, and draw takes the render path matching the mode.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import java.util.Objects;

import app.common.util.helpers.GameUtils;

final class Projectile implements Pool.Poolable {
    protected static final float MAX_TIME = ActorSpriteView.refillDelay * 5;
    /**
     * Starting velocities for ballistic pieces, indexed [variant][kind]. With three rows of nine,
     * variant must be 0 to 2 and kind 0 to 8; for example, variant 1 with kind 2 starts at (1.3,
     * 6.9).
     */
    protected static final float[][] SPEED_X = {
            {-1.4f, +0.3f, +1.2f, -1.2f, +0.6f, +1.35f, -1.05f, -0.3f, +1.1f},
            {-1.1f, +0.6f, +1.3f, -1.35f, +0, +1.2f, -1.2f, +0.5f, +1.2f},
            {-1f, -0.4f, +1.2f, -1.2f, -0.45f, +1.05f, -0.9f, -0.6f, +1.0f},
    };
    protected static final float[][] SPEED_Y = {
            {+6.6f, +7.2f, +6.3f, +6, +6.2f, +6.3f, +6.9f, +6.3f, +6},
            {+6f, +6, +6.9f, +5.8f, +5.95f, +6.1f, +7.2f, +6.1f, +6.6f},
            {+6.3f, +6.6f, +6f, +6.6f, +6.3f, +6.5f, +6f, +5.5f, +5.8f},
    };
    /**
     * Size and offset of untextured pieces, indexed by the variant that init derives. Kinds 0 to 4
     * use their own entry, and every kind from 5 up shares entry 5, the only entry with an offset.
     */
    protected static final float[] WIDTHS = {0.55f, 0.5f, 0.5875f, 0.4875f, 0.5125f, 0.16250f};
    protected static final float[] HEIGHTS = {0.58125f, 0.525f, 0.48125f, 0.50625f, 0.43125f, 0.16250f};
    protected static final float[] OFFSET_X = {0, 0, 0, 0, 0, 0.08125f};
    protected static final float[] OFFSET_Y = {0, 0, 0, 0, 0, 0.08125f};
    protected static final float[] WIDTHS_ALT = {0.45f, 0.45f, 0.425f, 0.425f, 0.1f, 0.26250f, 0.26250f, 0.325f, 0.350f};
    protected static final float[] HEIGHTS_ALT = {0.36825f, 0.4125f, 0.45f, 0.425f, 0.1f, 0.33750f, 0.325f, 0.33125f, 0.35625f};
    protected Vector2 position = new Vector2();
    protected World world;
    protected PolygonRegion region;
    protected TextureRegion textureRegion;
    protected Assets assets;
    /**
     * delay counts up from zero until it reaches startDelay; only then does the piece start
     * moving.
     */
    protected float startDelay, delay;
    protected float elapsed, velocityX, velocityY, accelX, targetY, lifetime, size;
    protected float angle, width, height;
    protected float alpha, fadeRate, angularVelocity, spinAngle, angleLimit, halfWidth, halfHeight;
    protected int kind, variant, pattern;
    protected boolean started, flipped, textured, usePolygon, alive, reversing, clockwise, linear, rotating, tumbling;
    /**
     * Curve terms that computeCurve writes and updateY reads; targetX matters only for pattern 2.
     */
    protected float curvature, apexX, apexY, targetX;

    protected Projectile() {
    }

    /**
     * Launched pieces are tinted by alpha and centred on position. Ballistic pieces are drawn from
     * their corner using the table sizes.
     */
    protected void draw(PolygonSpriteBatch batch) {
        if (usePolygon) {
            if (rotating) {
                batch.setColor(1f, 1f, 1f, alpha);
                // Setting the origin to the half sizes turns the piece about its centre. Tumbling
                // pieces pass spinAngle instead of angle, and a negative height during the tumble
                // mirrors the drawing.
                batch.draw(region, position.x - halfWidth, position.y - halfHeight, halfWidth, halfHeight, width, height, 1, 1, angle);
                // The tint goes back to opaque white so later draws in the same batch are not
                // faded.
                batch.setColor(1f, 1f, 1f, 1f);
            } else if (tumbling) {
                batch.setColor(1f, 1f, 1f, alpha);
                batch.draw(region, position.x - halfWidth, position.y - halfHeight, halfWidth, halfHeight, width, height, 1, 1, spinAngle);
                batch.setColor(1f, 1f, 1f, 1f);
            } else {
                batch.setColor(1f, 1f, 1f, alpha);
                batch.draw(region, position.x - halfWidth, position.y - halfHeight, width, height);
                batch.setColor(1f, 1f, 1f, 1f);
            }
        } else if (!textured) {
            if (flipped) {
                // A negative width mirrors the drawing, so the flipped piece extends to the left
                // of position.x plus the offset.
                batch.draw(region, position.x + OFFSET_X[variant], position.y - OFFSET_Y[variant], -WIDTHS[variant], HEIGHTS[variant]);
            } else {
                batch.draw(region, position.x - OFFSET_X[variant], position.y - OFFSET_Y[variant], WIDTHS[variant], HEIGHTS[variant]);
            }
        } else {
            if (flipped) {
                batch.draw(textureRegion, position.x, position.y, -WIDTHS_ALT[variant], HEIGHTS_ALT[variant]);
            } else {
                batch.draw(textureRegion, position.x, position.y, WIDTHS_ALT[variant], HEIGHTS_ALT[variant]);
            }
        }
    }

    /**
     * Prepares a ballistic piece. The variant argument only selects the speed-table row;
     * this.variant is then replaced by kind for textured pieces, or by min(kind, 5) otherwise.
     */
    protected void init(float x, float y, float delay, Assets assets, boolean flipX, int kind, int variant, World world, boolean textured) {
        elapsed = 0;
        this.delay = 0;
        startDelay = delay;
        alive = true;
        started = false;
        this.assets = assets;
        this.world = world;
        position.set(x, y);
        velocityX = SPEED_X[variant][kind];
        velocityY = SPEED_Y[variant][kind];
        this.textured = textured;
        if (!textured) {
            if (kind < 5) {
                region = this.assets.iffPolygons[kind];
                this.variant = kind;
            } else {
                region = this.assets.iffPolygons[5];
                this.variant = 5;
            }
        } else {
            textureRegion = this.assets.icRegions[kind];
            this.variant = kind;
        }
        flipped = flipX;
        // Clearing these flags sends both update and draw down the ballistic branch, whatever an
        // earlier launch left behind.
        usePolygon = false;
        linear = false;
        rotating = false;
        tumbling = false;
    }

    /**
     * Prepares a polygon piece of the given kind that starts at (x, y). targetX and targetY are
     * stored before computeCurve runs because the curve is solved from the current position to
     * them. intense doubles both the bounds of the starting x speed and the leftward acceleration.
     */
    protected void launch(float x, float y, float delay, World world, int kind, float targetX, float targetY, boolean intense) {
        elapsed = 0;
        this.delay = 0;
        startDelay = delay;
        alive = true;
        started = false;
        assets = world.assets;
        this.world = world;
        this.kind = kind;
        textured = false;
        position.set(x, y);
        usePolygon = true;
        this.targetX = targetX;
        this.targetY = targetY;

        if (kind == 0) {
            linear = false;
            rotating = false;
            tumbling = false;
            region = assets.bsb0Polygon;
            width = 0.35f;
            height = 0.35f;
            size = 0.35f;
            // pattern must be chosen before computeCurve and updateY, since both branch on it; the
            // first updateY call sets the starting y velocity.
            pattern = world.random.nextInt(3);
            computeCurve();
            if (intense) {
                velocityX = GameUtils.randomAbove(world.random, -2.0f * 2, -4.0f * 2);
                accelX = -4.0f * 2;
            } else {
                velocityX = GameUtils.randomAbove(world.random, -2.0f, -4.0f);
                accelX = -4.0f;
            }
            updateY();
            lifetime = 3.0f;
            alpha = 1;
            // Alpha falls by 0.7 over the 3-second lifetime, so a piece that lives its full time
            // ends at 0.3 opacity.
            fadeRate = -0.7f / 3.0f;

        } else if (kind == 1) {
            linear = false;
            rotating = true;
            tumbling = false;
            angle = 0;
            angularVelocity = GameUtils.randomAbove(world.random, +60, +360);
            Objects.requireNonNull(assets);
            world.random.nextInt(3);
            // this kind always ends in a NullPointerException
            throw null;
        } else if (kind == 2) {
            linear = false;
            rotating = false;
            tumbling = true;
            region = assets.bsf1Polygon;
            width = 0.35f;
            height = 0.35f;
            size = 0.35f;
            pattern = world.random.nextInt(3);
            computeCurve();
            if (intense) {
                velocityX = GameUtils.randomAbove(world.random, -2f * 2, -4f * 2);
                accelX = -4f * 2;
            } else {
                velocityX = GameUtils.randomAbove(world.random, -2f, -4f);
                accelX = -4f;
            }
            updateY();
            lifetime = 3.0f;
            alpha = 1;
            fadeRate = -0.7f / 3.0f;
            // The tumble starts at angle 0 and first turns toward angleLimit before reversing.
            spinAngle = 0;
            clockwise = this.world.random.nextBoolean();
            if (clockwise) {
                angleLimit = GameUtils.randomBelow(this.world.random, 60, spinAngle);
            } else {
                angleLimit = GameUtils.randomAbove(this.world.random, 60, spinAngle);
            }
            reversing = false;
        } else if (kind == 3) {
            linear = false;
            rotating = false;
            tumbling = true;
            region = assets.bsf0Polygon;
            width = 0.270f;
            height = 0.270f;
            size = 0.270f;
            pattern = world.random.nextInt(3);
            computeCurve();
            if (intense) {
                velocityX = GameUtils.randomAbove(world.random, -2f * 2, -4f * 2);
                accelX = -4f * 2;
            } else {
                velocityX = GameUtils.randomAbove(world.random, -2f, -4f);
                accelX = -4f;
            }
            updateY();
            lifetime = 3.0f;
            alpha = 1;
            fadeRate = -0.7f / 3.0f;
            spinAngle = 0;
            clockwise = this.world.random.nextBoolean();
            if (clockwise) {
                angleLimit = GameUtils.randomBelow(this.world.random, 72, spinAngle);
            } else {
                angleLimit = GameUtils.randomAbove(this.world.random, 72, spinAngle);
            }
            reversing = false;
        } else if (kind == 4) {
            // Linear pieces keep the velocityY chosen below, because update skips updateY for
            // them.
            linear = true;
            rotating = false;
            tumbling = false;
            Objects.requireNonNull(assets);
            region = null;
            width = 10;
            height = 13;
            if (intense) {
                velocityX = GameUtils.randomAbove(world.random, 0, -4f * 2);
                accelX = -4f * 2;
            } else {
                velocityX = GameUtils.randomAbove(world.random, 0, -4f);
                accelX = -4f;
            }
            velocityY = GameUtils.randomAbove(world.random, 0.2f, -0.1f);
            lifetime = 5.0f;
            alpha = 1;
            // Over a 5-second lifetime this fade also ends at 0.3 opacity.
            fadeRate = -0.7f / 5.0f;
        }

        // Half sizes are cached for draw, which centres the polygon on position.
        halfWidth = width / 2;
        halfHeight = height / 2;
    }

    /**
     * reset does nothing, so a pooled instance keeps its old values until init or launch
     * overwrites them; both reset alive, started, elapsed and delay.
     */
    @Override
    public void reset() {
    }

    // Coefficients of the path that gives the vertical velocity from the horizontal one.
    protected void computeCurve() {
        // Pattern 0 yields vy = curvature·(vx² − 2·x0·vx) + targetY, with curvature = (targetY −
        // y0)/x0². Pattern 1 drops the linear term and flips the sign. Pattern 2 is the line vy =
        // curvature·vx + targetY, with the rise to the target over the run as its slope. x0 must
        // be nonzero for patterns 0 and 1, and must differ from targetX for pattern 2.
        if (pattern == 0) {
            curvature = (targetY - position.y) / (position.x * position.x);
            // For x0 = 4, y0 = 2 and targetY = 6, this gives a curvature of 0.25 and an apexX of
            // -2, so updateY turns a vx of -3 into vy = 6 + 2.25 + 6 = 14.25.
            apexX = -2.0f * curvature * position.x;
            apexY = targetY;
        } else if (pattern == 1) {
            curvature = (position.y - targetY) / (position.x * position.x);
            apexX = 0;
            apexY = targetY;
        } else if (pattern == 2) {
            curvature = (targetY - position.y) / (targetX - position.x);
            // Pattern 2 keeps targetY in apexX as the constant term that updateY adds.
            apexX = targetY;
        }
    }

    /**
     * Until delay catches up with startDelay, nothing moves and elapsed stays at zero, so lifetime
     * and MAX_TIME count from the actual start.
     */
    protected void update(float delta) {
        if (delay >= startDelay) {
            started = true;
            elapsed += delta;
            if (usePolygon) {
                // Speed changes before the curve is read, so updateY sees this frame's horizontal
                // speed.
                velocityX += accelX * delta;
                if (!linear) updateY();
                if (rotating) angle += delta * angularVelocity;
                position.x += velocityX * delta;
                position.y += velocityY * delta;

                // Tumble cycle for kind 2. The piece spins toward angleLimit at 300 degrees per
                // second, then shrinks its height through zero to -size at 1.75 per second, which
                // flips the drawing. It then restores the height, adds a half turn to the spin and
                // picks a new direction and limit. From 0.35, the shrink takes 0.7 / 1.75 = 0.4 s.
                if(kind==2){
                    if (reversing) {
                        height += delta * -1.75f;
                        halfHeight = height / 2;
                        if (height < 0) {
                            if (height < -size) {
                                height = size;
                                halfHeight = height / 2.0f;
                                reversing = false;
                                spinAngle += 180;
                                spinAngle = spinAngle % 360;
                                clockwise = world.random.nextBoolean();
                                if (clockwise) {
                                    angleLimit = GameUtils.randomBelow(world.random, 60 - spinAngle, spinAngle);
                                } else {
                                    angleLimit = GameUtils.randomAbove(world.random, 60 - spinAngle, spinAngle);
                                }
                            }
                        }
                    } else {
                        if (clockwise) {
                            spinAngle -= delta * 300;
                            if (spinAngle <= angleLimit) {
                                // A clockwise spin that has passed below zero is moved into the
                                // 0-to-360 range by adding 360 to the limit.
                                if (spinAngle < 0) {
                                    spinAngle = 360 + angleLimit;
                                } else {
                                    spinAngle = angleLimit;
                                }
                                reversing = true;
                            }
                        } else {
                            spinAngle += delta * 300;
                            if (spinAngle >= angleLimit) {
                                spinAngle = angleLimit;
                                reversing = true;
                            }
                        }
                    }
                }else if(kind==3){
                    // Kind 3 runs the same cycle at 1.35 per second and 360 degrees per second;
                    // from 0.27, its shrink takes 0.54 / 1.35 = 0.4 s.
                    if (reversing) {
                        height += delta * -1.35f;
                        halfHeight = height / 2;
                        if (height < 0) {
                            if (height < -size) {
                                height = size;
                                halfHeight = height / 2.0f;
                                reversing = false;
                                spinAngle += 180;
                                spinAngle = spinAngle % 360;
                                clockwise = world.random.nextBoolean();
                                if (clockwise) {
                                    angleLimit = GameUtils.randomBelow(world.random, 72 - spinAngle, spinAngle);
                                } else {
                                    angleLimit = GameUtils.randomAbove(world.random, 72 - spinAngle, spinAngle);
                                }
                            }
                        }
                    } else {
                        if (clockwise) {
                            spinAngle -= delta * 360;
                            if (spinAngle <= angleLimit) {
                                if (spinAngle < 0) {
                                    spinAngle = 360 + angleLimit;
                                } else {
                                    spinAngle = angleLimit;
                                }
                                reversing = true;
                            }
                        } else {
                            spinAngle += delta * 360;
                            if (spinAngle >= angleLimit) {
                                spinAngle = angleLimit;
                                reversing = true;
                            }
                        }
                    }
                }

                alpha += delta * fadeRate;
                // Alpha is clamped at zero so the tint never goes negative.
                if (alpha < 0) alpha = 0;
                // The piece stops after its lifetime, or once it has fully left through the bottom
                // or left edge.
                if (elapsed > lifetime || position.y + height < 0 || position.x + width < 0) {
                    alive = false;
                }
            } else {
                // Ballistic pieces fall under a gravity of -17; with a starting y speed of 6.9,
                // they peak after about 0.41 s.
                velocityY += -17.0f * delta;
                position.x += velocityX * delta;
                position.y += velocityY * delta;
                if (!textured) {
                    // The lower bound uses the current variant's table height, so a piece stops
                    // once position.y drops below that height.
                    if (elapsed > MAX_TIME || (position.y - HEIGHTS[variant]) < 0) {
                        alive = false;
                    }
                } else {
                    if (elapsed > MAX_TIME || (position.y - HEIGHTS_ALT[variant]) < 0) {
                        alive = false;
                    }
                }
            }
        } else {
            delay += delta;
        }
    }

    /**
     * Patterns 0 and 1 share the quadratic form and differ only in the coefficients computeCurve
     * stored; any other pattern leaves velocityY unchanged.
     */
    protected void updateY() {
        if (pattern == 0) {
            velocityY = (apexX * velocityX) + (velocityX * velocityX * curvature) + apexY;
        } else if (pattern == 1) {
            velocityY = (apexX * velocityX) + (velocityX * velocityX * curvature) + apexY;
        } else if (pattern == 2) {
            velocityY = (curvature * velocityX) + apexX;
        }
    }
}
