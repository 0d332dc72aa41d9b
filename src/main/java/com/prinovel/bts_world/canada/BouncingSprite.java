/*
 * Animates one cleared item from its board cell toward a goal counter, then credits the matching
 * level goal when it gets there. One of the init methods chooses the flight shape and fills the
 * shared state: position, velocity, accel, rootTime, and the size and swing fields. update then
 * advances that state once per frame and draw renders it, so an init call must come before the
 * first update or draw. Drop items also pass through the queue in world.entityList, so that only
 * one of them at a time holds the screen centre with a glow and rays.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Random;

/**
 * Instances come from a Pool. reset only clears rotation and origin, so every other field depends
 * on the next init call overwriting it.
 */
final class BouncingSprite implements Pool.Poolable {

    /**
     * Assigned from screen.batch by every init method. draw only issues draw calls on it and never
     * begins or ends it.
     */
    protected PolygonSpriteBatch batch;
    /**
     * The aim point in world units. Most init methods add level offsets to it, and update snaps
     * position onto it exactly on arrival.
     */
    protected Vector2 target = new Vector2();
    /**
     * Lower-left corner of the unscaled item box. Size changes are drawn through offsetX/offsetY,
     * so this corner stays on the physics path.
     */
    protected Vector2 position = new Vector2();
    protected Random random;
    protected Assets assets;
    /**
     * Kept at (baseWidth - curWidth) / 2 whenever the size changes. For example, base 1.0 and
     * current 1.2 give -0.1, so the item grows about its centre rather than its corner.
     */
    protected float offsetX;
    protected float offsetY;
    /**
     * Units per second and per second squared. update integrates both with explicit Euler steps:
     * velocity first, then position.
     */
    protected Vector2 velocity = new Vector2();
    protected Vector2 accel = new Vector2();
    protected boolean movingUp;
    protected boolean active;
    protected boolean inFlight;
    protected boolean growing;
    /**
     * Where the stem region is drawn while spinActive: the drawn corner plus pullX/pullY scaled by
     * the current scaleX/scaleY.
     */
    protected float drawX, drawY;
    protected float pullX, pullY;
    protected float stretchOffsetX, stretchOffsetY;
    protected float scaleX, scaleY;
    protected boolean spinActive;
    protected boolean spinning;
    protected boolean spinSettled;
    protected float angleDeg;
    /**
     * Counts how many times the swing has reached its ±15° limit. The third hit sets spinSettled,
     * and after that the swing ends at 0°.
     */
    protected int bounceCount;
    protected boolean spinUp;
    protected float phaseTime;
    protected boolean gravityOn;
    /**
     * The shrink window. Shrinking starts once the distance left to target.y drops below liftA,
     * and the size change is spread over a travel distance of liftB.
     */
    protected float liftA, liftB;
    /**
     * Scratch value holding the last distance-to-goal tested in update.
     */
    protected float remaining;
    protected boolean trailing;

    /**
     * Lower-left of the landing box at screen centre for drop items. bounceLimit is the height at
     * which a flying drop item hands the centre spot to the next queued one.
     */
    private float landX;
    private float landY;
    private float bounceLimit;

    /**
     * Drop-mode flags. falling, holding and flyingToTarget are the three phases in order. parked
     * and visible hide items waiting in the queue, and queued and removed make each item enter and
     * leave world.entityList once.
     */
    protected boolean visible;
    protected boolean parked;
    protected boolean dropMode;
    protected boolean falling;
    protected boolean holding;
    protected boolean flyingToTarget;
    protected boolean leader;
    protected boolean queued;
    protected boolean removed;
    protected boolean stretching;

    /**
     * While rising toward landY, a drop item grows toward stretchWidth once it is within stretchA
     * of the landing height; the growth is spread over a distance of stretchB.
     */
    private float stretchA;
    private float stretchB;
    private float stretchWidth;
    private float stretchHeight;
    /**
     * Seconds spent holding at the centre. The hold phase changes behaviour at 0.2, 0.3, 0.4 and
     * 1.6 s.
     */
    private float hangTimer;
    private boolean glowing;

    /**
     * Glow box that pulses between 4.0 and 4.4 units wide. glowX/glowY are moved with it so the
     * pulse stays centred on glowBaseX/glowBaseY + 2.
     */
    protected PolygonRegion glowRegion;
    private float glowWidth;
    private float glowHeight;
    private float glowOffsetX;
    private float glowOffsetY;
    private float glowX;
    private float glowY;
    protected boolean glowShrinking;
    private float glowStepX;
    private float glowStepY;
    private float glowBaseX;
    private float glowBaseY;

    /**
     * Rays region drawn rotated about its own centre: raysOriginX/raysOriginY are always set to
     * half its current size.
     */
    protected PolygonRegion raysRegion;
    private float raysWidth;
    private float raysHeight;
    private float raysX;
    private float raysY;
    private float raysOriginX;
    private float raysOriginY;
    private float raysAlpha;
    private float raysRotation;

    protected boolean sparkTrail;
    protected boolean plainSwing;
    protected PolygonSprite sprite;
    protected PolygonRegion stemRegion;
    protected float rootTime;
    /**
     * baseWidth/baseHeight are the size at init and curWidth/curHeight the drawn size.
     * savedWidth/savedHeight record the size from which the shrink toward sizeLimit/sizeLimitB is
     * measured.
     */
    protected float baseWidth, baseHeight;
    protected float curWidth, curHeight;
    protected float savedWidth, savedHeight;
    protected float sizeLimit, sizeLimitB;
    /**
     * Compared against level.goalTypes when the item is collected, to choose which goal count to
     * decrement.
     */
    protected int typeId;
    protected AnimatedSprite screen;
    protected LevelRenderer level;
    protected World world;
    protected boolean bossItem;
    protected boolean refillItem;
    /**
     * shrinkSeconds is the length of the initial grow phase, and scaleStepX/scaleStepY are the
     * growth rates used during it.
     */
    protected float shrinkSeconds;
    protected float scaleStepX, scaleStepY;
    protected boolean rotating;
    protected boolean arrived;
    protected boolean collectable;
    protected boolean useAltAngle;
    protected boolean popping;
    protected int frameIndex;
    /**
     * flapStep and flapTimer accumulate time toward the 1/60 s and 1/30 s particle intervals.
     * speed holds the last velocity magnitude used to normalise the direction.
     */
    protected float flapTimer, flapStep;
    protected float speed;

    /**
     * Displacement from the start to the aim point. It feeds solveRoot and the horizontal
     * acceleration fit, and the hold phase reuses it for the straight-line launch.
     */
    private float dxStart;
    private float dyStart;
    /**
     * Horizontal sign of the launch: -1 or 1.
     */
    private int dir;
    private float launchSpeed;
    private double angle;
    /**
     * Horizontal acceleration chosen so that x reaches the aim point after rootTime seconds, the
     * same moment the vertical motion does.
     */
    private float gravityK;

    /**
     * Scratch values for the unit direction and random jitter of the most recent particle.
     */
    protected float dirX, dirY, jitterX, jitterY;

    /**
     * Scratch fields reused by the particle and goal loops. Because they are fields, they keep
     * their last values between calls.
     */
    Effect marker;

    int markerIndex;
    int goalTotal;
    int loopIndex;

    /**
     * Takes the item, glow and rays regions from the given assets. The assets field itself stays
     * unset until an init method copies screen.assets2 into it.
     */
    protected BouncingSprite(Assets assets) {
        sprite = new PolygonSprite(assets.clgmPolygons[0]);
        glowRegion = assets.stsmPolygon;
        raysRegion = assets.stlgPolygon;
    }

    // Spawns sparkle particles behind the moving item
    private void emitTrail(float deltaTime) {
        // Velocity magnitude, used below to turn velocity into a unit direction for each particle.
        speed = (float) Math.sqrt(velocity.y * velocity.y + velocity.x * velocity.x);
        flapTimer += deltaTime;
        flapStep += deltaTime;
        // Every 1/60 s, two particles of kind 13 are spawned with jitter of up to ±0.3. The modulo
        // keeps the leftover time, so flapStep 0.02 emits and leaves about 0.0033. A frame longer
        // than two intervals still yields only one batch.
        if (flapStep >= 0.0166666f) {
            flapStep = flapStep % 0.0166666f;
            loopIndex = 0;
            while (loopIndex < 2) {
                dirX = velocity.x * 1.0f / speed;
                dirY = velocity.y * 1.0f / speed;
                jitterX = (random.nextFloat() * 2.0f - 1.0f) * 0.3f;
                jitterY = (random.nextFloat() * 2.0f - 1.0f) * 0.3f;
                marker = world.markerPool.obtain();
                // Spawn point is the item centre moved 0.1 units back along the travel direction,
                // plus jitter, so the particles appear behind the moving item.
                marker.initBouncer(velocity.x * -0.1f / speed + (curWidth / 2.0f + position.x) + jitterX, velocity.y * -0.1f / speed + (curHeight / 2.0f + position.y) + jitterY, 13, frameIndex, 0.0f, assets, world, dirX, dirY, false);
                // Each particle is taken from world.markerPool and only becomes live once it is
                // added to world.routes.
                world.routes.add(marker);
                loopIndex++;
            }
        }
        // Every 1/30 s, one particle of kind 12 is spawned with wider jitter of up to ±0.4, on its
        // own timer with the same carry-over rule.
        if (flapTimer >= 0.0333333f) {
            flapTimer = flapTimer % 0.0333333f;
            loopIndex = 0;
            while (loopIndex < 1) {
                dirX = velocity.x * 1.0f / speed;
                dirY = velocity.y * 1.0f / speed;
                jitterX = (random.nextFloat() * 2.0f - 1.0f) * 0.4f;
                jitterY = (random.nextFloat() * 2.0f - 1.0f) * 0.4f;
                marker = world.markerPool.obtain();
                marker.initBouncer(velocity.x * -0.1f / speed + (curWidth / 2.0f + position.x) + jitterX, velocity.y * -0.1f / speed + (curHeight / 2.0f + position.y) + jitterY, 12, frameIndex, 0.0f, assets, world, dirX, dirY, false);
                world.routes.add(marker);
                loopIndex++;
            }
        }
    }

    // Positive root of a*t^2 + b*t + c = 0, preferring the first one
    private double solveRoot(float a, float b, float c) {
        // Solves a·t² + b·t + c = 0. Callers pass half the vertical acceleration as a, the launch
        // vertical velocity as b and minus the vertical displacement as c, so the result is the
        // time to reach the aim height.
        double negB = -b;
        double discriminant = b * b - 4.0f * a * c;
        double numerator = Math.sqrt(discriminant) + negB;
        double denom = a * 2.0f;
        Double firstRoot = numerator / denom;
        Double secondRoot = (negB - Math.sqrt(discriminant)) / denom;
        // When both roots are numbers, the first positive one wins. For example, a = 15, b = -4.6
        // and c = -10 give a discriminant of about 621.2 and roots 0.984 and -0.677, so 0.984 s is
        // returned.
        if (!firstRoot.isNaN() && !secondRoot.isNaN()) {
            if (firstRoot > 0.0) {
                return firstRoot;
            }
            // With a = -15, the denominator is negative and the first root comes out negative, so
            // for a downward flight the second root is the one returned.
            if (secondRoot > 0.0) {
                return secondRoot;
            }
        } else {
            // When one root is not a number, the other is returned whatever its sign.
            if (!firstRoot.isNaN())
                return firstRoot;
            if (!secondRoot.isNaN())
                return secondRoot;
        }
        // Reached when no root qualifies. The method prints a message and returns 0, which becomes
        // rootTime.
        System.out.println("ERROR: imaginary solutions in Animation class");
        return 0.0;
    }

    /**
     * Modes are checked in priority order: spinning sprite, swinging item with stem, drop item,
     * plain item. Every mode draws at position plus offset so size changes stay centred.
     */
    protected void draw(float deltaTime) {
        if (sprite != null) {
            if (rotating) {
                // Adds 720° per second to the sprite's own rotation, so the angle builds up across
                // frames. The centre origin was set by the init method.
                sprite.rotate(720f * deltaTime);
                sprite.setSize(curWidth, curHeight);
                sprite.setPosition(position.x + offsetX, position.y + offsetY);
                sprite.draw(batch);
            } else if (spinActive) {
                if (!plainSwing) {
                    // The stem is drawn before the item so it sits behind it. Its size and origin
                    // are scaled by scaleX/scaleY, and it swings by the same angleDeg. plainSwing
                    // items skip it.
                    batch.draw(stemRegion, drawX, drawY, 0.34375f * scaleX, 0.5375f * scaleY, stretchOffsetX * scaleX, stretchOffsetY * scaleY, 1.0f, 1.0f, angleDeg);
                }
                sprite.setSize(curWidth, curHeight);
                // The origin sits at the horizontal centre and 0.24375 × scaleY above the bottom,
                // so the item swings about a point near its base instead of its middle.
                sprite.setOrigin(curWidth / 2.0f, scaleY * 0.24375f);
                sprite.setRotation(angleDeg);
                sprite.setPosition(position.x + offsetX, position.y + offsetY);
                sprite.draw(batch);
            } else if (dropMode) {
                // Drop items waiting in the queue are invisible and are skipped entirely, so only
                // the leader shows at the centre.
                if (visible) {
                    if (glowing) {
                        // Rays, then glow, then sprite, so both halos are drawn behind the item.
                        batch.draw(raysRegion, raysX, raysY, raysOriginX, raysOriginY, raysWidth, raysHeight, 1.0f, 1.0f, raysRotation);
                        batch.draw(glowRegion, glowX, glowY, glowWidth, glowHeight);
                    }
                    sprite.setSize(curWidth, curHeight);
                    sprite.setPosition(position.x + offsetX, position.y + offsetY);
                    sprite.draw(batch);
                }
            } else {
                sprite.setSize(curWidth, curHeight);
                sprite.setPosition(position.x + offsetX, position.y + offsetY);
                sprite.draw(batch);
            }
        }
    }

    /**
     * Sets up a projectile arc from a board cell to the goal. Items with isArcItem and type 12 or
     * below, and items with fromRightSide, first grow and swing before they launch.
     */
    protected void initArc(Vector2 fromPos, Vector2 toPos, PolygonRegion region, Random random, float drawWidth, float drawHeight, boolean collect, boolean steep, boolean rotate, int speedVar, int itemType, AnimatedSprite screen, boolean isArcItem, boolean fromRightSide) {
        this.screen = screen;
        level = screen.levelMap;
        world = screen.world;
        assets = screen.assets2;
        if (isArcItem) {
            // Both branches aim at the goal plus the level's target offset.
            target.set(toPos.x + level.plainAnswerInsetX, toPos.y + level.plainAnswerInsetY);
        } else {
            target.set(toPos.x + level.plainAnswerInsetX, toPos.y + level.plainAnswerInsetY);
        }
        // Centres the item inside its cell. For example, a cell width of 1.0 and a drawWidth of
        // 0.8 start it at fromPos.x + 0.1.
        position.set((Unit.tileWidth - drawWidth) / 2.0f + fromPos.x, (Unit.tileHeight - drawHeight) / 2.0f + fromPos.y);
        offsetX = 0.0f;
        offsetY = 0.0f;
        sprite.setRegion(region);
        batch = screen.batch;
        active = true;
        useAltAngle = steep;
        inFlight = true;
        phaseTime = 0.0f;
        arrived = false;
        rotating = rotate;
        collectable = collect;
        popping = false;
        curWidth = baseWidth = drawWidth;
        curHeight = baseHeight = drawHeight;
        sprite.setSize(drawWidth, drawHeight);
        if (rotating) {
            sprite.setOrigin(baseWidth / 2.0f, baseHeight / 2.0f);
        }
        typeId = itemType;
        if (world.bounded) {
            // When world.bounded is set, the goal lookup on collection compares against 171717
            // instead of itemType.
            typeId = 171717;
        }
        trailing = false;
        dropMode = false;
        glowing = false;
        sparkTrail = false;
        dyStart = toPos.y - fromPos.y;
        dxStart = toPos.x - fromPos.x;
        // When dyStart is exactly 0, neither branch runs and movingUp keeps whatever value this
        // pooled instance last held.
        if (dyStart > 0) {
            movingUp = true;
        } else if (dyStart < 0) {
            movingUp = false;
        }
        // nextInt(2) * 2 - 1 maps 0 to -1 and 1 to 1, giving a random left or right launch.
        this.dir = random.nextInt(2) * 2 - 1;

        launchSpeed = 0;
        // speedVar 1, 2 and 3 give speeds in [6,7), [14,15) and [10,11). Any other value leaves
        // the launch speed at 0.
        if (speedVar == 1) {
            launchSpeed = random.nextFloat() + 6.0f;
        } else if (speedVar == 2) {
            launchSpeed = random.nextFloat() + 14.0f;
        } else if (speedVar == 3) {
            launchSpeed = random.nextFloat() + 10.0f;
        }
        // Steep arcs launch at 60°, others at 45°.
        if (useAltAngle) {
            angle = 1.0471975511965976;
        } else {
            angle = Math.PI / 4.0f;
        }
        if (movingUp) {
            // Upward flights launch with negative vertical velocity under +30 acceleration, so the
            // item first moves against its travel direction and then turns. solveRoot(15, vy, -dy)
            // solves dy = vy·t + 15t².
            velocity.set(dir * launchSpeed * ((float) Math.cos(angle)), -launchSpeed * ((float) Math.sin(angle)));
            rootTime = (float) solveRoot(15.0f, velocity.y, -dyStart);
            gravityK = 0.0f;
            if (!useAltAngle) {
                // Fits dx = vx·t + ½·gravityK·t². For example, vx 4.6, t 0.984 and dx 3 give
                // gravityK ≈ 2(3 − 4.52)/0.968 ≈ −3.14. Steep arcs keep 0, so their horizontal
                // travel is not corrected.
                gravityK = (dxStart - velocity.x * rootTime) * 2.0f / (rootTime * rootTime);
            }
            accel.set(gravityK, 30.0f);
        } else {
            // The mirror of the upward case: vertical velocity starts positive under -30
            // acceleration, and solveRoot with a = -15 solves dy = vy·t − 15t² for a negative dy.
            velocity.set(dir * launchSpeed * ((float) Math.cos(angle)), launchSpeed * ((float) Math.sin(angle)));
            rootTime = (float) solveRoot(-15.0f, velocity.y, -dyStart);
            gravityK = 0.0f;
            if (!useAltAngle) {
                gravityK = (dxStart - velocity.x * rootTime) * 2.0f / (rootTime * rootTime);
            }
            accel.set(gravityK, -30.0f);
        }
        angleDeg = 0.0f;
        bounceCount = 0;
        plainSwing = fromRightSide;
        // Arc items grow, then swing with a stem. The stretch and pull values place the stem
        // relative to the item, and the origin near its base is the swing pivot.
        if (isArcItem && itemType <= 12) {
            spinActive = false;
            spinning = true;
            spinSettled = false;
            spinUp = true;
            growing = true;
            stretchOffsetX = 0.6875f;
            stretchOffsetY = 0.4625f;
            pullX = 0.1f;
            pullY = -0.32f;
            sprite.setOrigin(baseWidth / 2.0f, 0.24375f);
            shrinkSeconds = 0.3f;
            scaleX = 1.0f;
            scaleY = 1.0f;
            liftA = (toPos.y - fromPos.y) * 0.9f;
            liftB = (toPos.y - fromPos.y) * 0.55f;
        } else if (fromRightSide) {
            spinActive = false;
            spinning = true;
            spinSettled = false;
            spinUp = true;
            growing = true;
            sprite.setOrigin(baseWidth / 2.0f, baseHeight / 2.0f);
            shrinkSeconds = 0.3f;
            scaleX = 1.0f;
            scaleY = 1.0f;
            liftA = (toPos.y - fromPos.y) * 0.9f;
            liftB = (toPos.y - fromPos.y) * 0.55f;
        } else {
            spinActive = false;
            spinning = false;
            growing = false;
            shrinkSeconds = 0.2f;
            savedWidth = baseWidth;
            savedHeight = baseHeight;
            liftA = (toPos.y - fromPos.y) * 0.9f;
            liftB = (toPos.y - fromPos.y) * 0.5f;
        }
        gravityOn = true;
        // Plain arcs shrink toward the level's target size. Arc and right-side items use the arc
        // target size instead.
        if (!isArcItem && !fromRightSide) {
            sizeLimit = level.plainAnswerWidth;
            sizeLimitB = level.plainAnswerHeight;
        } else {
            sizeLimit = level.mediumAnswerWidth;
            sizeLimitB = level.mediumAnswerHeight;
        }
        if (!isArcItem && !fromRightSide) {
            // Growth rate per second over the grow phase. For example, drawWidth 1 gives 0.04/0.2
            // = 0.2 for plain items and 0.11/0.3 ≈ 0.367 for arc items.
            scaleStepX = drawWidth * 0.04f / shrinkSeconds;
            scaleStepY = 0.04f * drawHeight / shrinkSeconds;
        } else {
            scaleStepX = drawWidth * 0.11f / shrinkSeconds;
            scaleStepY = 0.11f * drawHeight / shrinkSeconds;
        }
        // Stem art used by draw while the swing is active.
        stemRegion = world.assets.wbfPolygons[0];
        bossItem = false;
        refillItem = false;
    }

    /**
     * Sets up a projectile arc toward the level's flat target. Unlike initArc, it starts at the
     * raw fromPos without cell centring, always grows for 0.3 s and never swings.
     */
    protected void initFlat(Vector2 fromPos, Vector2 toPos, PolygonRegion region, Random random, float drawWidth, float drawHeight, boolean collect, int speedLevel, int itemType, AnimatedSprite screen, boolean isBosses) {
        this.screen = screen;
        level = screen.levelMap;
        world = screen.world;
        assets = screen.assets2;
        // Aims at the goal plus the flat offsets rather than the arc offsets.
        target.set(toPos.x + level.compactIconInsetX, toPos.y + level.compactIconInsetY);
        position.set(fromPos.x, fromPos.y);
        offsetX = 0.0f;
        offsetY = 0.0f;
        sprite.setRegion(region);
        batch = screen.batch;
        active = true;
        useAltAngle = false;
        inFlight = true;
        arrived = false;
        rotating = false;
        growing = true;
        spinActive = false;
        spinning = false;
        phaseTime = 0.0f;
        gravityOn = true;
        curWidth = baseWidth = drawWidth;
        curHeight = baseHeight = drawHeight;
        liftA = (toPos.y - fromPos.y) * 0.9f;
        liftB = (toPos.y - fromPos.y) * 0.5f;
        shrinkSeconds = 0.3f;
        // Growth of 8% of the size per 0.3 s. For example, drawWidth 1 gives about 0.267 per
        // second.
        scaleStepX = drawWidth * 0.08f / 0.3f;
        scaleStepY = 0.08f * drawHeight / 0.3f;
        sizeLimit = level.compactAnswerWidth;
        sizeLimitB = level.compactAnswerHeight;
        collectable = collect;
        popping = false;
        sprite.setSize(drawWidth, drawHeight);
        if (rotating) {
            sprite.setOrigin(baseWidth / 2.0f, baseHeight / 2.0f);
        }
        typeId = itemType;
        trailing = false;
        dropMode = false;
        glowing = false;
        sparkTrail = false;
        dyStart = toPos.y - fromPos.y;
        dxStart = toPos.x - fromPos.x;
        if (dyStart > 0) {
            movingUp = true;
        } else if (dyStart < 0) {
            movingUp = false;
        }
        this.dir = random.nextInt(2) * 2 - 1;

        launchSpeed = 0;
        if (speedLevel == 1) {
            launchSpeed = random.nextFloat() + 6.0f;
        } else if (speedLevel == 2) {
            launchSpeed = random.nextFloat() + 14.0f;
        } else if (speedLevel == 3) {
            launchSpeed = random.nextFloat() + 10.0f;
        }
        if (useAltAngle) {
            angle = 1.0471975511965976;
        } else {
            angle = Math.PI / 4.0f;
        }
        if (movingUp) {
            velocity.set(dir * launchSpeed * ((float) Math.cos(angle)), -launchSpeed * ((float) Math.sin(angle)));
            rootTime = (float) solveRoot(15.0f, velocity.y, -dyStart);
            gravityK = 0.0f;
            if (!useAltAngle) {
                gravityK = (dxStart - velocity.x * rootTime) * 2.0f / (rootTime * rootTime);
            }
            accel.set(gravityK, 30.0f);
        } else {
            velocity.set(dir * launchSpeed * ((float) Math.cos(angle)), launchSpeed * ((float) Math.sin(angle)));
            rootTime = (float) solveRoot(-15.0f, velocity.y, -dyStart);
            gravityK = 0.0f;
            if (!useAltAngle) {
                gravityK = (dxStart - velocity.x * rootTime) * 2.0f / (rootTime * rootTime);
            }
            accel.set(gravityK, -30.0f);
        }
        plainSwing = false;
        // On the final goal in boss and tutorial levels, bossItem makes update refresh the board
        // instead of clearing marks.
        bossItem = isBosses;
        refillItem = false;
    }

    // Item falls to the screen centre, waits its turn with glow and rays, then flies to its goal
    protected void initDrop(Vector2 fromPos, Vector2 toPos, PolygonRegion region, Random random, float drawWidth, float drawHeight, boolean collect, int speedLevel, int itemType, AnimatedSprite screen) {
        this.screen = screen;
        level = screen.levelMap;
        world = screen.world;
        this.random = random;
        assets = screen.assets2;
        target.set(toPos.x + level.plainAnswerInsetX, toPos.y + level.plainAnswerInsetY);
        // The landing box is centred on the view and raised 1.46875. For example, viewWidth 20 and
        // drawWidth 1 give landX 9.5.
        landX = World.screenWidth / 2.0f - drawWidth / 2.0f;
        landY = World.screenHeight / 2.0f + 1.46875f - drawHeight / 2.0f;
        // Seventy percent of the way from the landing height up to the goal. For example, landY 10
        // and target.y 20 give 17.
        bounceLimit = (target.y - landY) * 0.7f + landY;
        // Lower-left of a 4 × 4 glow box centred on the same point as the landing box.
        glowBaseX = World.screenWidth / 2.0f - 2.0f;
        glowBaseY = World.screenHeight / 2.0f + 1.46875f - 2.0f;
        position.set(fromPos.x, fromPos.y);
        offsetX = 0.0f;
        offsetY = 0.0f;
        sprite.setRegion(region);
        batch = screen.batch;
        active = true;
        growing = false;
        spinActive = false;
        spinning = false;
        phaseTime = 0.0f;
        flapTimer = 0.0f;
        flapStep = 0.0f;
        // No shrinking while falling to the centre. The hold phase turns it back on for the final
        // flight to the goal.
        gravityOn = false;
        useAltAngle = false;
        inFlight = true;
        arrived = false;
        rotating = false;
        collectable = collect;
        popping = false;
        curWidth = baseWidth = drawWidth;
        curHeight = baseHeight = drawHeight;
        sprite.setSize(drawWidth, drawHeight);
        typeId = itemType;
        trailing = false;
        dropMode = true;
        falling = true;
        holding = false;
        flyingToTarget = false;
        visible = true;
        parked = false;
        stretching = true;
        leader = false;
        queued = false;
        removed = false;
        glowing = false;
        // The stretch toward 3.5 units starts within 80% of the fall height and is spread over 70%
        // of it.
        stretchA = (landY - fromPos.y) * 0.8f;
        stretchB = (landY - fromPos.y) * 0.7f;
        stretchWidth = 3.5f;
        stretchHeight = 3.5f;
        sparkTrail = false;
        plainSwing = false;
        dyStart = landY - fromPos.y;
        dxStart = landX - fromPos.x;
        // Forced true because every drop phase is handled inside the upward branch of update.
        movingUp = true;
        launchSpeed = 0;
        // Fixed speeds with no random part. speedLevel 4 gives 8, and any other unlisted value
        // gives 0.
        if (speedLevel == 1) {
            launchSpeed = 6.0f;
        } else if (speedLevel == 2) {
            launchSpeed = 14.0f;
        } else if (speedLevel == 3) {
            launchSpeed = 10.0f;
        } else if (speedLevel == 4) {
            launchSpeed = 8.0f;
        }
        angle = Math.PI / 4.0f;
        // The horizontal launch points away from landX, and gravityK then bends the path back so
        // it ends exactly on landX.
        if (dxStart > 0) {
            dir = -1;
        } else {
            dir = 1;
        }
        velocity.set(dir * launchSpeed * ((float) Math.cos(0.7853981633974483)), -launchSpeed * ((float) Math.sin(angle)));
        // Vertical acceleration here is 20, so the half passed to solveRoot is 10.
        rootTime = (float) solveRoot(10.0f, velocity.y, -dyStart);
        gravityK = 0.0f;
        gravityK = (dxStart - velocity.x * rootTime) * 2.0f / (rootTime * rootTime);
        accel.set(gravityK, 20.0f);
        bossItem = false;
        refillItem = false;
        // Raised once per drop item and lowered, with a floor of 0, when that item is collected.
        world.comboLevel++;
    }

    /**
     * Launches an item that leaves a particle trail from a raw start point to a raw goal point
     * without level offsets. It is marked refillItem for the completion logic in update.
     */
    protected void initSpin(float startX, float startY, Vector2 toPos, float drawWidth, float drawHeight, Random random, boolean collect, boolean rotate, int speedVar, int itemType, AnimatedSprite screen, boolean isArcItem, boolean fromRightSide, int frameIdx) {
        this.screen = screen;
        level = screen.levelMap;
        world = screen.world;
        this.random = random;
        assets = screen.assets2;
        target.set(toPos.x, toPos.y);
        position.set(startX, startY);
        offsetX = 0.0f;
        offsetY = 0.0f;
        // Arc and right-side items use frame 6, others frameIdx. frameIndex is also passed to
        // every trail particle.
        if (isArcItem) {
            sprite.setRegion(assets.clgmPolygons[6]);
            frameIndex = 6;
        } else if (fromRightSide) {
            sprite.setRegion(assets.clgmPolygons[6]);
            frameIndex = 6;
        } else {
            sprite.setRegion(assets.clgmPolygons[frameIdx]);
            frameIndex = frameIdx;
        }
        batch = screen.batch;
        active = true;
        growing = false;
        spinActive = false;
        spinning = false;
        phaseTime = 0.0f;
        flapTimer = 0.0f;
        flapStep = 0.0f;
        gravityOn = false;
        useAltAngle = false;
        inFlight = true;
        arrived = false;
        rotating = rotate;
        collectable = collect;
        popping = false;
        curWidth = baseWidth = drawWidth;
        curHeight = baseHeight = drawHeight;
        sprite.setSize(drawWidth, drawHeight);
        if (rotating) {
            sprite.setOrigin(baseWidth / 2.0f, baseHeight / 2.0f);
        }
        typeId = itemType;
        if (world.bounded) {
            typeId = 171717;
        }
        trailing = false;
        // With trailing off, sparkTrail makes the upward branch of update emit particles at the
        // same cadence as emitTrail.
        sparkTrail = true;
        dropMode = false;
        glowing = false;
        plainSwing = false;
        dyStart = toPos.y - startY;
        dxStart = toPos.x - startX;
        if (dyStart > 0) {
            movingUp = true;
        } else if (dyStart < 0) {
            movingUp = false;
        }
        launchSpeed = 0;
        if (speedVar == 1) {
            launchSpeed = random.nextFloat() + 6.0f;
        } else if (speedVar == 2) {
            launchSpeed = random.nextFloat() + 14.0f;
        } else if (speedVar == 3) {
            launchSpeed = random.nextFloat() + 10.0f;
        } else if (speedVar == 4) {
            launchSpeed = random.nextFloat() + 8.0f;
        }
        if (useAltAngle) {
            angle = 1.3089969389957472;
        } else {
            angle = Math.PI / 4.0f;
        }
        if (movingUp) {
            // Upward launches pick a random side. Downward launches take the sign of dxStart, and
            // when dxStart is 0 they keep this instance's previous dir.
            this.dir = random.nextInt(2) * 2 - 1;

            velocity.set(dir * launchSpeed * ((float) Math.cos(angle)), -launchSpeed * ((float) Math.sin(angle)));
            rootTime = (float) solveRoot(15.0f, velocity.y, -dyStart);
            gravityK = 0.0f;
            if (!useAltAngle) {
                gravityK = (dxStart - velocity.x * rootTime) * 2.0f / (rootTime * rootTime);
            }
            accel.set(gravityK, 30.0f);
        } else {
            if (dxStart > 0) {
                dir = 1;
            } else if (dxStart < 0) {
                dir = -1;
            }
            velocity.set(dir * launchSpeed * ((float) Math.cos(angle)), launchSpeed * ((float) Math.sin(angle)));
            rootTime = (float) solveRoot(-15.0f, velocity.y, -dyStart);
            gravityK = 0.0f;
            if (!useAltAngle) {
                gravityK = (dxStart - velocity.x * rootTime) * 2.0f / (rootTime * rootTime);
            }
            accel.set(gravityK, -30.0f);
        }
        bossItem = false;
        // refillItem makes the final-goal logic in boss and tutorial levels refresh the board
        // instead of clearing marks.
        refillItem = true;
    }

    /**
     * A projectile flight whose aim, gravity and angle depend on the flags. It grows and swings in
     * no case.
     */
    protected void initHoming(Vector2 fromPos, Vector2 toPos, PolygonRegion region, Random random, float drawWidth, float drawHeight, boolean collect, boolean isSlowHoming, boolean isRotating, int speedVar, int itemType, AnimatedSprite screen, boolean fromRightSide, boolean isTopSafe) {
        this.screen = screen;
        level = screen.levelMap;
        world = screen.world;
        this.random = random;
        assets = screen.assets2;
        // isTopSafe aims at the offset goal and, for upward flights, uses gentler vertical
        // acceleration (18 rather than 30).
        if (isTopSafe) {
            target.set(toPos.x + level.plainAnswerInsetX, toPos.y + level.plainAnswerInsetY);
        } else {
            target.set(toPos.x, toPos.y);
        }
        position.set(fromPos.x, fromPos.y);
        offsetX = 0.0f;
        offsetY = 0.0f;
        sprite.setRegion(region);
        batch = screen.batch;
        active = true;
        growing = false;
        spinActive = false;
        spinning = false;
        phaseTime = 0.0f;
        flapTimer = 0.0f;
        flapStep = 0.0f;
        gravityOn = false;
        // isSlowHoming launches at 75° and skips the horizontal fit, so gravityK stays 0.
        useAltAngle = isSlowHoming;
        inFlight = true;
        arrived = false;
        rotating = isRotating;
        collectable = collect;
        popping = false;
        curWidth = baseWidth = drawWidth;
        curHeight = baseHeight = drawHeight;
        sprite.setSize(drawWidth, drawHeight);
        if (rotating) {
            sprite.setOrigin(baseWidth / 2.0f, baseHeight / 2.0f);
        }
        typeId = itemType;
        trailing = false;
        sparkTrail = false;
        dropMode = false;
        glowing = false;
        plainSwing = false;
        dyStart = toPos.y - fromPos.y;
        dxStart = toPos.x - fromPos.x;
        if (dyStart > 0) {
            movingUp = true;
        } else if (dyStart < 0) {
            movingUp = false;
        }
        launchSpeed = 0;
        if (speedVar == 1) {
            launchSpeed = random.nextFloat() + 6.0f;
        } else if (speedVar == 2) {
            launchSpeed = random.nextFloat() + 14.0f;
        } else if (speedVar == 3) {
            launchSpeed = random.nextFloat() + 10.0f;
        } else if (speedVar == 4) {
            launchSpeed = random.nextFloat() + 8.0f;
        }
        if (useAltAngle) {
            angle = 1.3089969389957472;
        } else {
            angle = Math.PI / 4.0f;
        }
        if (movingUp) {
            if (isTopSafe) {
                this.dir = random.nextInt(2) * 2 - 1;

                velocity.set(dir * launchSpeed * ((float) Math.cos(angle)), -launchSpeed * ((float) Math.sin(angle)));
                // Half of the 18 acceleration is 9, which is the coefficient passed to solveRoot.
                rootTime = (float) solveRoot(9.0f, velocity.y, -dyStart);
                gravityK = 0.0f;
                if (!useAltAngle) {
                    gravityK = (dxStart - velocity.x * rootTime) * 2.0f / (rootTime * rootTime);
                }
                accel.set(gravityK, 18.0f);
            } else {
                this.dir = random.nextInt(2) * 2 - 1;

                velocity.set(dir * launchSpeed * ((float) Math.cos(angle)), -launchSpeed * ((float) Math.sin(angle)));
                rootTime = (float) solveRoot(15.0f, velocity.y, -dyStart);
                gravityK = 0.0f;
                if (!useAltAngle) {
                    gravityK = (dxStart - velocity.x * rootTime) * 2.0f / (rootTime * rootTime);
                }
                accel.set(gravityK, 30.0f);
            }
        } else {
            if (dxStart > 0) {
                dir = 1;
            } else if (dxStart < 0) {
                dir = -1;
            }
            velocity.set(dir * launchSpeed * ((float) Math.cos(angle)), launchSpeed * ((float) Math.sin(angle)));
            rootTime = (float) solveRoot(-15.0f, velocity.y, -dyStart);
            gravityK = 0.0f;
            if (!useAltAngle) {
                gravityK = (dxStart - velocity.x * rootTime) * 2.0f / (rootTime * rootTime);
            }
            accel.set(gravityK, -30.0f);
        }
        bossItem = false;
        // fromRightSide doubles as the refill flag used by the completion logic in update.
        refillItem = fromRightSide;
    }

    protected void update(float dt) {
        // Grow, swing, flight and collection are exclusive branches, so a launch waits until
        // growing and swinging have ended. phaseTime is the total elapsed time, so each frame's
        // increase gets larger as the phase goes on.
        if (growing) {
            phaseTime += dt;
            if (phaseTime > shrinkSeconds) {
                phaseTime = shrinkSeconds;
            }
            curWidth = scaleStepX * phaseTime + curWidth;
            curHeight = scaleStepY * phaseTime + curHeight;
            offsetX = (baseWidth - curWidth) / 2.0f;
            offsetY = (baseHeight - curHeight) / 2.0f;
            // At the end of the phase, the grown size becomes the starting point that the later
            // shrink toward sizeLimit is measured from.
            if (phaseTime >= shrinkSeconds) {
                growing = false;
                phaseTime = 0.0f;
                savedWidth = curWidth;
                savedHeight = curHeight;
            }
            // The ratios scale the stem offsets and size in draw and in the drawX/drawY
            // calculation.
            scaleX = curWidth / baseWidth;
            scaleY = curHeight / baseHeight;
        } else if (spinning) {
            if (!spinActive) {
                spinActive = true;
            }
            // The swing moves at 360° per second between -15° and +15°. Starting at 0, it goes to
            // -15 (hit 1), +15 (hit 2), -15 (hit 3, settled), then back up to 0 and stops: 90° in
            // 0.25 s.
            if (spinUp) {
                angleDeg = -360.0f * dt + angleDeg;
                if (spinSettled) {
                    if (angleDeg < 0.0f) {
                        angleDeg = 0.0f;
                        spinning = false;
                    }
                } else if (angleDeg < -15.0f) {
                    angleDeg = -15.0f;
                    spinUp = false;
                    if (++bounceCount >= 3) {
                        spinSettled = true;
                    }
                }
            } else {
                angleDeg = angleDeg - -360.0f * dt;
                if (spinSettled) {
                    if (angleDeg > 0.0f) {
                        angleDeg = 0.0f;
                        spinning = false;
                    }
                } else if (angleDeg > 15.0f) {
                    angleDeg = 15.0f;
                    spinUp = true;
                    if (++bounceCount >= 3) {
                        spinSettled = true;
                    }
                }
            }
            // The stem follows the item's drawn corner, offset by the scaled pull values.
            drawX = pullX * scaleX + (position.x + offsetX);
            drawY = pullY * scaleY + (position.y + offsetY);
        } else if (inFlight) {
            if (movingUp) {
                if (dropMode) {
                    if (falling) {
                        // Parked items do not move until they are promoted to leader.
                        if (!parked) {
                            velocity.x = accel.x * dt + velocity.x;
                            velocity.y = accel.y * dt + velocity.y;
                            float newY = velocity.y * dt + position.y;
                            // Landing snaps the item onto the centre box, hides it and parks it.
                            // Only the leader becomes visible again below.
                            if (newY >= landY) {
                                position.x = landX;
                                position.y = landY;
                                visible = false;
                                parked = true;
                                // queued ensures the item joins world.entityList only once, even
                                // when it lands again after being promoted.
                                if (!queued) {
                                    queued = true;
                                    world.entityList.add(this);
                                    // The first item in an empty queue leads immediately. Later
                                    // items wait until the leader passes bounceLimit.
                                    if (world.entityList.size == 1) {
                                        leader = true;
                                    }
                                }
                                // The leader starts the hold phase with the glow and rays at their
                                // starting sizes, and sets world.gameState.paused for as long as the
                                // hold lasts.
                                if (leader) {
                                    visible = true;
                                    falling = false;
                                    holding = true;
                                    hangTimer = 0.0f;
                                    world.gameState.paused = true;
                                    glowing = true;
                                    glowWidth = 4.0f;
                                    glowHeight = 4.0f;
                                    glowOffsetX = 0.0f;
                                    glowOffsetY = 0.0f;
                                    glowX = glowBaseX;
                                    glowY = glowBaseY;
                                    glowShrinking = false;
                                    raysWidth = 6.25f;
                                    raysHeight = 6.25f;
                                    raysX = World.screenWidth / 2.0f - 3.125f;
                                    raysY = World.screenHeight / 2.0f + 1.46875f - 3.125f;
                                    raysOriginX = 3.125f;
                                    raysOriginY = 3.125f;
                                    raysAlpha = 0.0f;
                                    raysRotation = 0.0f;
                                    assets.asc0Sound.stop();
                                    // Stopping first restarts the sound rather than layering
                                    // another copy over one already playing.
                                    assets.asc0Sound.play(0.8f);
                                }
                            } else {
                                // X moves with the same dt as y. Particles are only emitted when
                                // trailing is set.
                                position.x = velocity.x * dt + position.x;
                                position.y = newY;
                                if (trailing) {
                                    emitTrail(dt);
                                }
                            }
                        }
                    } else if (holding) {
                        // Hold timeline: up to 0.2 s the size is only capped at 3.5; it shrinks to
                        // 3.0 by 0.3 s, grows back to 3.3 by 0.4 s, then stays at 3.0 until 1.6 s.
                        hangTimer += dt;
                        if (hangTimer >= 1.6f) {
                            glowing = false;
                            holding = false;
                            flyingToTarget = true;
                            world.gameState.paused = false;
                            // Leaves in a straight line at 10 units per second with no
                            // acceleration. For example, dx 3 and dy 4 give length 5 and velocity
                            // (6, 8).
                            dyStart = target.y - position.y;
                            dxStart = target.x - position.x;
                            float length = (float) Math.sqrt(dxStart * dxStart + dyStart * dyStart);
                            velocity.set(dxStart * 10.0f / length, dyStart * 10.0f / length);
                            accel.set(0.0f, 0.0f);
                            gravityOn = true;
                            savedWidth = curWidth;
                            savedHeight = curHeight;
                            // The shrink toward the drop target size starts at once, because liftA
                            // is the whole remaining rise, and is spread over 90% of that rise.
                            sizeLimit = level.lockedAnswerWidth;
                            sizeLimitB = level.lockedAnswerHeight;
                            float rise = target.y - position.y;
                            liftA = rise * 1.0f;
                            liftB = rise * 0.9f;
                        } else if (hangTimer >= 0.4f) {
                            curWidth = 3.0f;
                            curHeight = 3.0f;
                            offsetX = (baseWidth - 3.0f) / 2.0f;
                            offsetY = (baseHeight - 3.0f) / 2.0f;
                        } else if (hangTimer >= 0.3f) {
                            // Grows at 3 units per second, capped at 3.3, so 3.0 reaches the cap
                            // in 0.1 s.
                            float step = 2.9999995f * dt;
                            curWidth += step;
                            curHeight += step;
                            if (curWidth >= 3.3f) {
                                curWidth = 3.3f;
                                curHeight = 3.3f;
                            }
                            offsetX = (baseWidth - curWidth) / 2.0f;
                            offsetY = (baseHeight - curHeight) / 2.0f;
                        } else if (hangTimer >= 0.2f) {
                            // Shrinks at 5 units per second with a floor of 3.0, so 3.5 reaches
                            // the floor in 0.1 s.
                            float step = -5.0f * dt;
                            curWidth += step;
                            curHeight += step;
                            if (curWidth <= 3.0f) {
                                curWidth = 3.0f;
                                curHeight = 3.0f;
                            }
                            offsetX = (baseWidth - curWidth) / 2.0f;
                            offsetY = (baseHeight - curHeight) / 2.0f;
                        } else {
                            float step = dt * 0.0f;
                            curWidth += step;
                            curHeight += step;
                            if (curWidth >= 3.5f) {
                                curWidth = 3.5f;
                                curHeight = 3.5f;
                            }
                            offsetX = (baseWidth - curWidth) / 2.0f;
                            offsetY = (baseHeight - curHeight) / 2.0f;
                        }
                    } else if (flyingToTarget) {
                        velocity.x = accel.x * dt + velocity.x;
                        velocity.y = accel.y * dt + velocity.y;
                        float newY = velocity.y * dt + position.y;
                        // Arrival is tested on y alone, so this phase relies on the goal being
                        // above the centre box.
                        if (newY >= target.y) {
                            position.x = target.x;
                            position.y = target.y;
                            inFlight = false;
                            arrived = true;
                            popping = true;
                            assets.geSound.stop();
                            assets.geSound.play(0.7f);
                        } else {
                            position.x = velocity.x * dt + position.x;
                            position.y = newY;
                            if (trailing) {
                                emitTrail(dt);
                            }
                        }
                        // Once past the limit, hand the centre spot to the next queued item
                        if (position.y >= bounceLimit && !removed) {
                            // removed stops the removal from repeating on later frames, because
                            // the position stays past the limit until arrival.
                            removed = true;
                            world.entityList.removeValue(this, true);
                            Array<BouncingSprite> queue = world.entityList;
                            if (queue.size >= 1) {
                                // The new head becomes leader and is unparked. On its next update
                                // its falling branch snaps it onto the centre again and begins its
                                // hold.
                                queue.get(0).leader = true;
                                world.entityList.get(0).parked = false;
                            }
                        }
                    }
                    // While rising, the size grows by (3.5 − base)·vy·dt/stretchB each frame, so
                    // it reaches 3.5 after about stretchB of travel inside the stretchA window.
                    if (stretching) {
                        float vy = velocity.y;
                        if (vy > 0.0f) {
                            float width = curWidth;
                            if (width < stretchWidth && (remaining = landY - position.y) < stretchA) {
                                curWidth = (stretchWidth - baseWidth) * vy * dt / stretchB + width;
                                curHeight = (stretchHeight - baseHeight) * vy * dt / stretchB + curHeight;
                                if (curWidth >= stretchWidth) {
                                    curWidth = stretchWidth;
                                    curHeight = stretchHeight;
                                    stretching = false;
                                }
                                offsetX = (baseWidth - curWidth) / 2.0f;
                                offsetY = (baseHeight - curHeight) / 2.0f;
                            }
                        }
                    }
                    // The glow width changes by 0.8 units per second, so each half of the 4.0–4.4
                    // pulse takes 0.5 s. The offsets keep the pulse centred.
                    if (glowing) {
                        if (glowShrinking) {
                            float step = dt * -0.20000005f;
                            glowStepX = step;
                            glowStepY = step;
                            float grow = step * 4.0f;
                            glowWidth = glowWidth + grow;
                            if (glowWidth <= 4.0f) {
                                glowShrinking = false;
                                glowWidth = 4.0f;
                                glowHeight = 4.0f;
                                glowOffsetX = 0.0f;
                                glowOffsetY = 0.0f;
                                glowX = glowBaseX + 0.0f;
                                glowY = glowBaseY + 0.0f;
                            } else {
                                glowHeight = grow + glowHeight;
                                glowOffsetX = (4.0f - glowWidth) / 2.0f;
                                glowOffsetY = (4.0f - glowHeight) / 2.0f;
                                glowX = glowBaseX + glowOffsetX;
                                glowY = glowBaseY + glowOffsetY;
                            }
                        } else {
                            float step = 0.20000005f * dt;
                            glowStepX = step;
                            glowStepY = step;
                            float grow = step * 4.0f;
                            glowWidth = glowWidth + grow;
                            if (glowWidth >= 4.4f) {
                                glowShrinking = true;
                                glowWidth = 4.4f;
                                glowHeight = 4.4f;
                                glowOffsetX = -0.20000005f;
                                glowOffsetY = -0.20000005f;
                                glowX = glowBaseX + -0.20000005f;
                                glowY = glowBaseY + -0.20000005f;
                            } else {
                                glowHeight = grow + glowHeight;
                                glowOffsetX = (4.0f - glowWidth) / 2.0f;
                                glowOffsetY = (4.0f - glowHeight) / 2.0f;
                                glowX = glowBaseX + glowOffsetX;
                                glowY = glowBaseY + glowOffsetY;
                            }
                        }
                        // The rays grow by 0.625 per second from 6.25 to a 6.875 cap, reaching it
                        // in 1 s while rotating 60° per second. Alpha ramps from 0 to 1 over the
                        // same second.
                        float raysStep = 0.625f * dt;
                        raysWidth = raysWidth + raysStep;
                        raysHeight += raysStep;
                        if (raysWidth > 6.875f) {
                            raysWidth = 6.875f;
                            raysHeight = 6.875f;
                        }
                        float halfWidth = raysWidth / 2.0f;
                        raysX = World.screenWidth / 2.0f - halfWidth;
                        float halfHeight = raysHeight / 2.0f;
                        raysY = World.screenHeight / 2.0f + 1.46875f - halfHeight;
                        if ((raysAlpha = dt * 1.0f + raysAlpha) >= 1.0f) {
                            raysAlpha = 1.0f;
                        }
                        raysOriginX = halfWidth;
                        raysOriginY = halfHeight;
                        raysRotation = 60.0f * dt + raysRotation;
                    }
                } else {
                    // Ordinary upward flight: integrate, then snap onto target once the next y
                    // would reach or pass it.
                    velocity.x = accel.x * dt + velocity.x;
                    velocity.y = accel.y * dt + velocity.y;
                    float newY = velocity.y * dt + position.y;
                    if (newY >= target.y) {
                        position.x = target.x;
                        position.y = target.y;
                        inFlight = false;
                        arrived = true;
                        popping = true;
                        assets.geSound.stop();
                        assets.geSound.play(0.7f);
                    } else {
                        position.x = velocity.x * dt + position.x;
                        position.y = newY;
                        if (trailing) {
                            emitTrail(dt);
                        } else if (sparkTrail) {
                            // Same cadence and spawn rule as emitTrail: two kind-13 particles
                            // every 1/60 s and one kind-12 every 1/30 s, placed behind the item.
                            speed = (float) Math.sqrt(velocity.y * velocity.y + velocity.x * velocity.x);
                            flapTimer += dt;
                            flapStep += dt;
                            if (flapStep >= 0.0166666f) {
                                flapStep = flapStep % 0.0166666f;
                                loopIndex = 0;
                                while (loopIndex < 2) {
                                    dirX = velocity.x * 1.0f / speed;
                                    dirY = velocity.y * 1.0f / speed;
                                    jitterX = (random.nextFloat() * 2.0f - 1.0f) * 0.3f;
                                    jitterY = (random.nextFloat() * 2.0f - 1.0f) * 0.3f;
                                    marker = world.markerPool.obtain();
                                    marker.initBouncer(velocity.x * -0.1f / speed + (curWidth / 2.0f + position.x) + jitterX, velocity.y * -0.1f / speed + (curHeight / 2.0f + position.y) + jitterY, 13, frameIndex, 0.0f, assets, world, dirX, dirY, false);
                                    world.routes.add(marker);
                                    loopIndex++;
                                }
                            }
                            if (flapTimer >= 0.0333333f) {
                                flapTimer = flapTimer % 0.0333333f;
                                loopIndex = 0;
                                while (loopIndex < 1) {
                                    dirX = velocity.x * 1.0f / speed;
                                    dirY = velocity.y * 1.0f / speed;
                                    jitterX = (random.nextFloat() * 2.0f - 1.0f) * 0.4f;
                                    jitterY = (random.nextFloat() * 2.0f - 1.0f) * 0.4f;
                                    marker = world.markerPool.obtain();
                                    marker.initBouncer(velocity.x * -0.1f / speed + (curWidth / 2.0f + position.x) + jitterX, velocity.y * -0.1f / speed + (curHeight / 2.0f + position.y) + jitterY, 12, frameIndex, 0.0f, assets, world, dirX, dirY, false);
                                    world.routes.add(marker);
                                    loopIndex++;
                                }
                            }
                        }
                    }
                }
            } else {
                // Downward flight arrives when the next y would reach or drop below target.y.
                // Unlike upward arrival, it plays no sound.
                velocity.x = accel.x * dt + velocity.x;
                velocity.y = accel.y * dt + velocity.y;
                float newY = velocity.y * dt + position.y;
                if (newY <= target.y) {
                    position.x = target.x;
                    position.y = target.y;
                    inFlight = false;
                    arrived = true;
                    popping = true;
                } else {
                    position.x = velocity.x * dt + position.x;
                    position.y = newY;
                }
            }
            if (gravityOn) {
                float width = curWidth;
                // Shrinking begins once the distance left is below liftA. Each frame removes
                // (saved − limit)·vy·dt/liftB, so the full reduction is spread over liftB of
                // travel. For example, saved 1.2, limit 0.8, liftB 5, vy 10 and dt 0.016 remove
                // 0.0128.
                if (width > sizeLimit && (remaining = target.y - position.y) < liftA) {
                    float vy = velocity.y;
                    curWidth = width - (savedWidth - sizeLimit) * vy * dt / liftB;
                    curHeight = curHeight - (savedHeight - sizeLimitB) * vy * dt / liftB;
                    // Clamps to the target size and switches shrinking off for the rest of the
                    // flight.
                    if (curWidth <= sizeLimit) {
                        curWidth = sizeLimit;
                        curHeight = sizeLimitB;
                        gravityOn = false;
                    }
                    offsetX = (baseWidth - curWidth) / 2.0f;
                    offsetY = (baseHeight - curHeight) / 2.0f;
                }
            }
            // During flight the swing angle is held at 0, and the stem keeps tracking the item's
            // current size and position.
            if (spinActive) {
                angleDeg = 0.0f;
                scaleX = curWidth / baseWidth;
                scaleY = curHeight / baseHeight;
                drawX = pullX * scaleX + (position.x + offsetX);
                drawY = pullY * scaleY + (position.y + offsetY);
            }
        } else if (collectable && arrived) {
            phaseTime += dt;
            LevelRenderer game = world.game;
            // sfxPlayed lets only one arriving item per scene trigger the mascot reaction. Mood 5
            // plays "Receive", any other mood plays "Happy".
            if (!game.labelRefreshPending) {
                CharacterActor actor = game.currentCreature;
                if (actor != null) {
                    game.labelRefreshPending = true;
                    actor.resetTimers();
                    CharacterActor current = world.game.currentCreature;
                    if (current.characterIndex == 5) {
                        current.animController.addAnimation(0, "Receive", false, 0.0f);
                    } else {
                        current.animController.addAnimation(0, "Happy", false, 0.0f);
                    }
                }
            }
            // Arrival pop: grows for 0.1 s, then shrinks for 0.1 s. Each frame's change uses the
            // total phaseTime, so the steps get larger as each half goes on.
            if (popping) {
                curWidth = sizeLimit * 0.5f * phaseTime + curWidth;
                curHeight = sizeLimitB * 0.5f * phaseTime + curHeight;
                offsetX = (baseWidth - curWidth) / 2.0f;
                offsetY = (baseHeight - curHeight) / 2.0f;
                if (phaseTime >= 0.1f) {
                    popping = false;
                    phaseTime = 0.0f;
                }
            } else {
                curWidth -= sizeLimit * 0.5f * phaseTime;
                curHeight -= sizeLimitB * 0.5f * phaseTime;
                offsetX = (baseWidth - curWidth) / 2.0f;
                offsetY = (baseHeight - curHeight) / 2.0f;
                // After the shrink, the item deactivates and credits exactly one goal before
                // returning.
                if (phaseTime >= 0.1f) {
                    arrived = false;
                    active = false;
                    goalTotal = level.currentBoxes.length;
                    loopIndex = 0;
                    // Scans goalTypes for the first slot equal to typeId. When there is no match,
                    // the loop ends without crediting anything.
                    while (true) {
                        int index = loopIndex;
                        if (index >= goalTotal) {
                            break;
                        }
                        int type = level.currentBoxes[index];
                        markerIndex = type;
                        if (typeId != type) {
                            index++;
                            loopIndex = index;
                            continue;
                        }
                        int[] counts = level.countdownValues;
                        // Each matching item takes one from that slot's count and adds one to
                        // world.cooldown.
                        counts[index]--;
                        world.cooldown++;
                        // Only slots 0 to 4 have a hit flag, and higher slots set none.
                        switch (index) {
                            case 0:
                                level.firstDirty = true;
                                break;
                            case 1:
                                level.secondDirty = true;
                                break;
                            case 2:
                                level.thirdDirty = true;
                                break;
                            case 3:
                                level.fourthDirty = true;
                                break;
                            case 4:
                                level.fifthDirty = true;
                                break;
                        }
                        // Counts that are still above zero need nothing more. A slot that just
                        // reached zero either finishes the level or clears the marks for its type.
                        if (counts[index] == 0) {
                            if (--level.boxCount == 0) {
                                // Boss and tutorial levels clear marks for ordinary items but
                                // refresh the board for boss or refill items, then complete the
                                // level.
                                if (screen.modeA) {
                                    if (!bossItem && !refillItem) {
                                        world.clearMarks();
                                    } else {
                                        world.refreshBoard();
                                    }
                                    level.finishCurrentCreature();
                                } else if (screen.modeB) {
                                    if (level.lockedAnswerPresent) {
                                        level.lockedAnswerPresent = false;
                                    }
                                    if (level.prActive) {
                                        level.prActive = false;
                                    }
                                    if (!world.bounded) {
                                        world.refreshBoard();
                                        world.clearMarks();
                                    } else {
                                        world.refreshBoard();
                                        world.clearMarks();
                                    }
                                    level.inputBusy = false;
                                    // A finish waiting on the last goal is consumed here and its
                                    // timer reset before the round ends.
                                    if (world.pendingFinish) {
                                        world.pendingFinish = false;
                                        world.finishShown = false;
                                        world.finishTimer = 0;
                                        LevelRenderer current = world.game;
                                        if (current.upperActive) {
                                            if (current.upperCreature != null) {
                                                Gdx.input.vibrate(new long[]{100L, 100L, 100L}, -1);
                                                // With vibrateEnabled set, the round ends with true
                                                // only when leftTarget exists. Otherwise it ends
                                                // with false only when rightTarget exists.
                                                world.endRound(true);
                                            }
                                        } else if (current.lowerCreature != null) {
                                            Gdx.input.vibrate(new long[]{100L, 100L, 100L}, -1);
                                            world.endRound(false);
                                        }
                                    }
                                    // Sound is switched on or off to match level.vibrateEnabled.
                                    if (level.upperActive) {
                                        screen.startPhaseB(true);
                                    } else {
                                        screen.startPhaseB(false);
                                    }
                                } else if (screen.modeC) {
                                    if (!bossItem && !refillItem) {
                                        world.clearMarks();
                                    } else {
                                        world.refreshBoard();
                                    }
                                    level.finishCurrentCreature();
                                }
                            } else if (type > 39 && type < 56) {
                                world.colIndex = 0;
                                // Walks every column and row using World's shared index fields, so
                                // World code must not rely on those indices across this call.
                                while (world.colIndex < world.columns2) {
                                    world.rowIndex = 0;
                                    while (world.rowIndex < world.rows2) {
                                        world.currentCell = world.cellGrid.get(world.rowIndex).get(world.colIndex);
                                        if (world.currentCell.coverLevel > 0 && world.currentCell.coverItem == type - 40) {
                                            world.currentCell.hasCoverTarget = false;
                                        }
                                        world.rowIndex++;
                                    }
                                    world.colIndex++;
                                }
                            } else if (type == 20) {
                                world.colIndex = 0;
                                while (world.colIndex < world.columns2) {
                                    world.rowIndex = 0;
                                    while (world.rowIndex < world.rows2) {
                                        world.currentCell = world.cellGrid.get(world.rowIndex).get(world.colIndex);
                                        if (world.currentCell.chainLevel > 0) {
                                            world.currentCell.hasChainTarget = false;
                                        }
                                        world.rowIndex++;
                                    }
                                    world.colIndex++;
                                }
                            } else if (type == 30) {
                                world.colIndex = 0;
                                while (world.colIndex < world.columns2) {
                                    world.rowIndex = 0;
                                    while (world.rowIndex < world.rows2) {
                                        world.currentCell = world.cellGrid.get(world.rowIndex).get(world.colIndex);
                                        if (world.currentCell.lockLevel > 0) {
                                            world.currentCell.hasLockTarget = false;
                                        }
                                        world.rowIndex++;
                                    }
                                    world.colIndex++;
                                }
                            } else {
                                // Any other type clears the marks on cells of that same type.
                                world.colIndex = 0;
                                while (world.colIndex < world.columns2) {
                                    world.rowIndex = 0;
                                    while (world.rowIndex < world.rows2) {
                                        world.currentCell = world.cellGrid.get(world.rowIndex).get(world.colIndex);
                                        if (world.currentCell.state == type) {
                                            world.currentCell.marked = false;
                                        }
                                        world.rowIndex++;
                                    }
                                    world.colIndex++;
                                }
                            }
                        }
                        break;
                    }
                    // Undoes the comboLevel increment from initDrop, with a floor of 0.
                    if (dropMode) {
                        if (--world.comboLevel < 0) {
                            world.comboLevel = 0;
                            return;
                        }
                    }
                    return;
                }
            }
        } else {
            // Reached when the item is neither flying nor collecting, for example a
            // non-collectable item after arrival, so it deactivates at once.
            active = false;
        }
    }

    @Override
    public void reset() {
        // Clears the spin and origin left by rotating or swinging use so they do not carry over
        // when the pooled instance is reused.
        sprite.setRotation(0.0f);
        sprite.setOrigin(0.0f, 0.0f);
    }

}
