/*
 * The user data of every Box2D body of a fixedLayout level. LevelBuilder takes one from its pool
 * per body and init stores the sprite, the level type and subtype and the owning builder, and
 * sets the role flags that type stands for (table in init). The contact rules in LevelBuilder and
 * BodyContactHandler read those flags back and call the actions here: attackAt, spawnAt,
 * attackPoint, advanceFrame and markDone end an object with particles, a blast or a score, and the
 * start and update methods run the lever of a switch (setFrames kinds 0 to 7), which fires the
 * switch's targets at the end of its swing. Freeing an object to the pool clears it through reset.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.prinovel.bts_world.canada.bridge.BridgeBuilder;

import java.util.HashMap;
import java.util.Random;

public class GameObject implements Pool.Poolable {

    /**
     * Lever swing of a switch: out to LEVER_ANGLE radians in LEVER_TIME seconds, the targets fire,
     * and back in the same time.
     */
    private static final float LEVER_ANGLE = 0.6F;
    private static final float LEVER_TIME = 0.15F;

    // pooling and identity
    public boolean inUse;
    private LevelBuilder owner;
    public Sprite sprite;
    public Sprite baseSprite;
    public Sprite shadowSprite;
    public int spawnType;
    public int variant;
    public int layer;
    public int kind;
    public int index;
    protected Joint joint;

    // roles, from the type in init or set by the builder
    public boolean isRoot, isStuck, isNoCollide, isBoss, needsSetup, hasCurtain;
    public boolean isInAir, isCharging, isRepeating, isBreakable, isCarrier, isExplosive, isTimed;
    public boolean isRunner, isGlowing, isBouncing, isSplitting, isOwnerless, isSpawner, isChained;
    public boolean isModeA, isModeB, isModeC, isModeD, isModeE, isSwitchable, useAltAtlas;
    public boolean isCharged, isSplit, isFrozen, isStatic, isExploding, isChainEnd, canTrigger;
    public boolean isStunned, isDetached, onRope, onChain, inObstacle, paused, useTarget;

    // state
    public boolean needsRedraw, isReverse, isSkipped, isReady, isBlocked, isSlowed;
    public boolean isInvulnerable, isNoHit, isCollectible, isVisible;
    public boolean isAnimating, isPhaseActive, isShown, isPending, isProcessed, isSelected;
    public boolean isDead, isFriendly, isNewlySpawned, isBlinking, isFlickering;
    public boolean isDamaged, isDelayed, isPulsing, hitDone, isWandering, isSwinging, isHooked, isLeftward;
    public boolean hasLinkage;
    public float timeSinceHit, attackCooldown;

    // switches (setFrames)
    public boolean hasFrames, hasFrameZero, hasFrameOne, hasFrameTwo, hasFrameThree, hasFrameFive, hasFrameSix, hasFrameSeven;
    public int[] frameArrZero, frameArrOne, frameArrTwo, frameArrThree, framesFive, framesSix, framesSeven;
    public int moveDirection;
    public float launchX, launchY, launchDistance, trailLength;
    public Array<GameObject> chainActors, pilotActors, sprayActors, attachedActors, spinActors, linkedActors;
    public HashMap<GameObject, Boolean> attachedMap;
    public Array<BridgeBuilder> effects;
    public Array<Body> bodies;

    // drawing offsets and the attached second sprite
    public float launchRatio, gravityFactor, wanderVelX, wanderVelY;
    public float rangeScale, shadowOffsetY, opacity, knockback, speedScale;
    public float shadowWidth, shadowHeight, pushScale, hitWidth, attachWidth, attachHeight;
    public float lifeTime, accelRate, reachScale, bobScale, heightScale, baseAngle, armAngle;

    // blocks and their groups
    public int frameCountA, frameCountB, frameCountC, frameCountD, bodyType, burstIndex;
    public int retryCount, typeIndex, hitPoints, layerIndex, currentFrame, maxLoops, partIndex, partKind;
    public int[] frameArrA, frameArrB;
    public float shootSpeed, launchSpeed, dashSpeed, totalDuration, riseSpeed, riseDuration;
    public float jitterInterval, swayRate, delayScale, swellScale, swingAngle;
    public float partnerX, partnerY, linkDistance, linkAngle;
    public Body partnerBody, anchorBody, attachBody, pivotBody, pilotBody, sourceBody, hitData, launchSpeedBody, triggerBody;
    public BridgeBuilder currentEffect;
    public GameObject targetActor;

    // timers of the actions
    private float phaseTime;
    private boolean leverPositive;
    private boolean leverFired;
    private float timer;
    private int dashDirection;
    private TextureRegion[] overlayFrames;
    private final Vector2 anchorA = new Vector2();
    private final Vector2 anchorB = new Vector2();

    public GameObject() {
    }

    /**
     * Takes the object into use for a body of the given level type and subtype; extra is the
     * piece's end type, and jointed and joint tell a chain segment or cap with the joint that
     * holds it. Roles by type: 0 the thrown ball; 1000 to 1002 items (1001 explosive, 1002 timed
     * explosive); 10000 and up carriers; 500 to 599 kinematic runners; 10 to 16 pieces (15 the
     * switchable chain parts, 14 caged with a rider); 20000 blocks by subtype (2 spinner, 3 to 7
     * modes A, chained, B, C, D); 100000, 200000 and 400000 the level frame; 300000 push sensors.
     */
    public void init(Sprite sprite, int type, int subtype, int extra, boolean jointed, Joint joint, LevelBuilder owner) {
        reset();
        this.inUse = true;
        this.sprite = sprite;
        this.spawnType = type;
        this.variant = subtype;
        this.currentFrame = extra;
        this.joint = jointed ? joint : null;
        this.owner = owner;
        if (type == 0) {
            isRoot = true;
            isNoCollide = true;
            isBoss = true;
            needsSetup = true;
            hasCurtain = true;
            isInvulnerable = true;
            isNoHit = true;
        } else if (type >= 1000 && type < 1100) {
            isBoss = true;
            needsSetup = true;
            hasCurtain = true;
            if (type == 1000) {
                isInAir = true;
                isCharging = true;
                isRepeating = true;
            } else {
                isExplosive = true;
                isTimed = type == 1002;
            }
        } else if (type >= 10000 && type < 100000 && (type < 20000 || type >= 30000)) {
            isCarrier = true;
            isBoss = true;
            hasCurtain = true;
        } else if (type >= 500 && type < 600) {
            isRunner = true;
            isGlowing = true;
        } else if (type >= 10 && type <= 16) {
            isInAir = true;
            isBoss = true;
            isSwitchable = type == 15;
            useAltAtlas = type == 14;
        } else if (type >= 20000 && type < 30000) {
            isBoss = true;
            switch (subtype) {
                case 3: isModeA = true; isPending = true; break;
                case 4: isChained = true; break;
                case 5: isModeB = true; isPending = true; break;
                case 6: isModeC = true; isPending = true; break;
                case 7: isModeD = true; isPending = true; break;
                default: isOwnerless = true; break;
            }
        } else if (type == 100000 || type == 200000 || type == 400000) {
            isBreakable = true;
        } else if (type == 300000) {
            isSpawner = true;
        }
    }

    public Sprite getSprite() {
        return sprite;
    }

    /**
     * Makes this a switch of the given kind: groups are the group numbers it drives, direction
     * its facing, width and height the lever sprite's size, scaleX and scaleY its mirroring and
     * offsetX and offsetY the lever's offset from the body.
     */
    public void setFrames(int kind, int[] groups, int direction, float width, float height, float scaleX, float scaleY, float offsetX, float offsetY) {
        hasFrames = true;
        moveDirection = direction;
        launchDistance = width;
        trailLength = height;
        launchX = scaleX;
        launchY = scaleY;
        launchRatio = offsetX;
        gravityFactor = offsetY;
        switch (kind) {
            case 0: hasFrameZero = true; frameArrZero = groups; attachedMap = new HashMap<>(); break;
            case 1: hasFrameOne = true; frameArrOne = groups; break;
            case 2: hasFrameTwo = true; frameArrTwo = groups; break;
            case 3: hasFrameThree = true; frameArrThree = groups; break;
            case 5: hasFrameFive = true; framesFive = groups; break;
            case 6: hasFrameSix = true; framesSix = groups; break;
            case 7: hasFrameSeven = true; framesSeven = groups; break;
        }
    }

    // Effect frames of a kind 5 switch: the horizontal set for directions 0 and 1, else the vertical one
    public void loadAssets(Assets assets, int direction) {
        overlayFrames = direction < 2 ? assets.tbfFrames : assets.tsfFrames;
    }

    // Effect frames of a kind 7 switch
    public void setFrame(Assets assets, int direction) {
        overlayFrames = assets.trbfFrames;
    }

    public void drawOverlay(PolygonSpriteBatch batch) {
        if (overlayFrames == null || overlayFrames.length == 0) {
            return;
        }
        TextureRegion region = overlayFrames[(int) (phaseTime / 0.05F) % overlayFrames.length];
        batch.draw(region, sprite.getX(), sprite.getY(), sprite.getOriginX(), sprite.getOriginY(),
                sprite.getWidth(), sprite.getHeight(), 1.0F, 1.0F, sprite.getRotation());
    }

    // ----- switch levers -----

    public void startAttack(boolean positive) {
        beginLever(positive);
    }

    public void startSwing(Body body) {
        beginLever(true);
    }

    public void startSlide(Body body) {
        beginLever(true);
    }

    public void startSpin(boolean positive) {
        beginLever(positive);
    }

    public void startSweep(boolean positive) {
        beginLever(positive);
    }

    public void startRotate(Body body) {
        beginLever(true);
    }

    public void resetPhase(boolean positive) {
        beginLever(positive);
    }

    public void updateRotateAttack(Body body, float delta) {
        turnBody(body, stepLever(delta));
    }

    public void updateSlide(Body body, float delta) {
        sprite.setRotation(stepLever(delta) * MathUtils.radiansToDegrees);
    }

    public void updateSpraySwing(Body body, float delta) {
        sprite.setRotation(stepLever(delta) * MathUtils.radiansToDegrees);
    }

    public void updateLerpAngle(float delta) {
        speedScale = stepLever(delta);
    }

    public void updateSweepAttack(Body body, float delta) {
        turnBody(body, stepLever(delta));
    }

    public void updateSpin(Body body, float delta) {
        turnBody(body, stepLever(delta));
    }

    public void updateZap(Body body, float delta) {
        turnBody(body, stepLever(delta));
    }

    // The hint blink of switches: the base sprite fades to half and back every half second
    public void updateBlink(float delta) {
        timer += delta;
        if (timer >= 0.5F) {
            timer = 0.0F;
            isBlinking = !isBlinking;
        }
        baseSprite.setAlpha(isBlinking ? 0.5F : 1.0F);
    }

    // Ends a switch's busy state, e.g. when the water collapse it started is over
    public void clearHitFlags() {
        isAnimating = false;
        isPhaseActive = false;
        phaseTime = 0.0F;
    }

    public void resetPhaseState() {
        clearHitFlags();
        leverFired = false;
    }

    private void beginLever(boolean positive) {
        isAnimating = true;
        isPhaseActive = true;
        leverPositive = positive;
        leverFired = false;
        phaseTime = 0.0F;
        owner.rearFlipped = true;
    }

    // Advances the swing and returns the lever angle in radians; fires the targets at the peak
    private float stepLever(float delta) {
        phaseTime += delta;
        float angle;
        if (phaseTime < LEVER_TIME) {
            angle = LEVER_ANGLE * phaseTime / LEVER_TIME;
        } else {
            if (!leverFired) {
                leverFired = true;
                fire(leverPositive);
            }
            angle = Math.max(0.0F, LEVER_ANGLE * (2.0F * LEVER_TIME - phaseTime) / LEVER_TIME);
            if (angle == 0.0F) {
                isPhaseActive = false;
                // A water switch stays busy until its water areas call clearHitFlags.
                if (!hasFrameThree || effects == null || effects.size == 0) {
                    isAnimating = false;
                }
            }
        }
        return leverPositive ? angle : -angle;
    }

    private void turnBody(Body body, float angle) {
        body.setTransform(body.getPosition(), angle);
    }

    // What each switch kind does to the objects it drives
    private void fire(boolean positive) {
        if (hasFrameZero && chainActors != null) {
            for (int i = 0; i < chainActors.size; i++) {
                Body bar = chainActors.get(i).attachBody;
                if (bar != null && bar.getUserData() instanceof GameObject) {
                    GameObject belt = (GameObject) bar.getUserData();
                    belt.isShown = !belt.isShown;
                    belt.swellScale = positive ? 1.0F : -1.0F;
                }
            }
        } else if (hasFrameOne && pilotActors != null) {
            for (int i = 0; i < pilotActors.size; i++) {
                Body body = pilotActors.get(i).pilotBody;
                if (body != null) {
                    body.applyAngularImpulse((positive ? 1.0F : -1.0F) * body.getMass(), true);
                }
            }
        } else if (hasFrameTwo && sprayActors != null) {
            for (int i = 0; i < sprayActors.size; i++) {
                sprayActors.get(i).isWandering = true;
            }
        } else if (hasFrameThree) {
            if (effects != null) {
                for (int i = 0; i < effects.size; i++) {
                    effects.get(i).startCollapse(this);
                }
            }
            if (bodies != null) {
                for (int i = 0; i < bodies.size; i++) {
                    Object data = bodies.get(i).getUserData();
                    if (data instanceof GameObject) {
                        ((GameObject) data).isSelected = !((GameObject) data).isSelected;
                    }
                }
            }
        } else if (hasFrameFive && attachedActors != null) {
            for (int i = 0; i < attachedActors.size; i++) {
                attachedActors.get(i).isSwinging = true;
            }
        } else if (hasFrameSix && spinActors != null) {
            for (int i = 0; i < spinActors.size; i++) {
                spinActors.get(i).isWandering = true;
            }
        } else if (hasFrameSeven && linkedActors != null) {
            for (int i = 0; i < linkedActors.size; i++) {
                linkedActors.get(i).isHooked = true;
            }
        }
    }

    // ----- moving objects -----

    // A hanging piece sways: a small random torque every swayRate seconds
    public void updateShake(Body body, Random random, float delta) {
        timer += delta;
        if (timer >= swayRate) {
            timer = 0.0F;
            body.applyTorque((random.nextFloat() * 2.0F - 1.0F) * body.getMass() * 0.5F, true);
        }
    }

    /**
     * The rope of a hanging piece: from the rider's hook point (eight tenths up its sprite) to the
     * piece's (a tenth up), both sprites already placed at their bodies for this frame.
     */
    public void computeJointEnds() {
        hasLinkage = false;
        if (partnerBody == null || !(partnerBody.getUserData() instanceof GameObject)) {
            return;
        }
        Sprite rider = ((GameObject) partnerBody.getUserData()).sprite;
        spritePoint(sprite, 0.5F, 0.1F, anchorA);
        spritePoint(rider, 0.5F, 0.8F, anchorB);
        partnerX = anchorB.x;
        partnerY = anchorB.y;
        linkDistance = anchorB.dst(anchorA);
        linkAngle = MathUtils.atan2(anchorA.y - anchorB.y, anchorA.x - anchorB.x) * MathUtils.radiansToDegrees;
        hasLinkage = true;
    }

    private static void spritePoint(Sprite s, float fx, float fy, Vector2 out) {
        out.set(s.getWidth() * fx - s.getOriginX(), s.getHeight() * fy - s.getOriginY()).rotateDeg(s.getRotation());
        out.add(s.getX() + s.getOriginX(), s.getY() + s.getOriginY());
    }

    // Idle trigger bar of a chain: while its switch has it running, the bar glows
    public void updateFade(float delta) {
        timer += delta;
        sprite.setAlpha(0.75F + 0.25F * MathUtils.sin(timer * 8.0F));
    }

    // Mode A and C blocks shake for a second once their switch fires
    public void updateWander() {
        timer += 1.0F / 60.0F;
        wanderVelX = 0.03F * MathUtils.sin(timer * 40.0F);
        wanderVelY = 0.02F * MathUtils.cos(timer * 35.0F);
        if (timer >= 1.0F) {
            isWandering = false;
            timer = 0.0F;
            wanderVelX = 0.0F;
            wanderVelY = 0.0F;
        }
    }

    // Mode B blocks dash back and forth maxLoops times within totalDuration once their switch fires
    public void updateRepeating(float delta) {
        timer += delta;
        int loops = Math.max(1, maxLoops);
        if (totalDuration <= 0.0F || timer >= totalDuration) {
            isSwinging = false;
            timer = 0.0F;
            dashDirection = 0;
            return;
        }
        dashDirection = (int) (timer / (totalDuration / loops)) % 2 == 0 ? 1 : -1;
    }

    // While a Mode B block dashes, its horizontal speed is held at dashSpeed in the dash direction
    public void updateJitter(Body body, Random random, float delta) {
        if (dashDirection != 0) {
            body.setLinearVelocity(dashDirection * dashSpeed, body.getLinearVelocity().y);
        }
    }

    // Mode D blocks push what touches them at riseSpeed for riseDuration once their switch fires
    public void updatePull(float delta) {
        timer += delta;
        swingAngle = riseSpeed;
        if (riseDuration > 0.0F && timer >= riseDuration) {
            isHooked = false;
            timer = 0.0F;
            swingAngle = 0.0F;
        }
    }

    // The right-facing part kinds 12 to 14
    public boolean isRangedKind(int partKind) {
        return partKind >= 12 && partKind <= 14;
    }

    /**
     * A Mode D block reacts to a hooked contact once per cooldown: isProcessed is cleared 0.1 s
     * later by the builder.
     */
    public boolean checkReachedTarget(Body body) {
        if (isProcessed) {
            return false;
        }
        isProcessed = true;
        return true;
    }

    // ----- hits and ends -----

    /**
     * Blows up at (x, y): the bodies around are pushed by the builder's blast with the three
     * flags and the excluded object, and the object is removed, or for a ball released.
     */
    public void attackAt(float x, float y, float angle, boolean longRange, boolean repulsion, boolean explosion, GameObject excluded) {
        owner.applyBlast(x, y, 1.5F, longRange, repulsion, explosion, excluded);
        owner.renderer.spawnBurst(x, y, true);
        owner.renderer.spawnFlash(x, y);
        owner.breakSoundPending = true;
        if (isRoot) {
            isReverse = true;
        } else {
            needsRedraw = true;
        }
    }

    // A chained block bursts where it hits
    public void attackPoint(float x, float y) {
        owner.applyBlast(x, y, 1.0F, false, true, false, null);
        owner.renderer.spawnSmoke(x, y);
        owner.breakSoundPending = true;
        needsRedraw = true;
    }

    /**
     * An explosive comes to rest: it blasts and throws three chained blocks up, inside the level
     * that starts at (originX, originY).
     */
    public void spawnAt(float x, float y, float angle, float originX, float originY) {
        needsRedraw = true;
        owner.applyBlast(x, y, 1.5F, false, false, true, this);
        owner.renderer.spawnBurst(x, y, true);
        owner.breakSoundPending = true;
        float bx = Math.max(originX + 0.1875F, Math.min(x, originX + 8.8125F));
        for (int i = -1; i <= 1; i++) {
            owner.spawnDynamicBox(bx + i * 0.25F, Math.max(y, originY + 0.1875F) + 0.25F, i * 2.0F, 5.0F);
        }
    }

    /**
     * A hit: the object breaks into the particles of its type at (x, y) and leaves its body;
     * objects with a cooldown take one hit per cooldown. The ball and the fixed parts of the level
     * do not break.
     */
    public void advanceFrame(float x, float y, float angle) {
        if (needsRedraw || isBreakable || isSpawner || hasFrames || canTrigger) {
            return;
        }
        if (isRoot) {
            isReverse = true;
            return;
        }
        if (isPending) {
            if (isProcessed) {
                return;
            }
            isProcessed = true;
        }
        needsRedraw = true;
        if ((spawnType >= 10 && spawnType <= 14) || spawnType == 16) {
            owner.renderer.spawnWave(spawnType, variant, x, y, angle, true, false);
        } else if (spawnType >= 20000 && spawnType < 30000) {
            owner.renderer.spawnSparks(x, y);
        } else {
            owner.renderer.spawnBurst(x, y, false);
        }
        owner.score++;
        owner.breakSoundPending = true;
    }

    // An item has come to rest where it is collected
    public void markDone() {
        if (needsRedraw) {
            return;
        }
        needsRedraw = true;
        owner.renderer.spawnGlow(sprite.getX() + sprite.getWidth() / 2.0F, sprite.getY() + sprite.getHeight() / 2.0F);
        owner.score++;
        owner.rewardSoundPending = true;
    }

    /**
     * Called by the pool when the object is freed: everything goes back to its default.
     */
    @Override
    public void reset() {
        inUse = false;
        owner = null;
        sprite = baseSprite = shadowSprite = null;
        spawnType = variant = layer = kind = index = 0;
        joint = null;
        isRoot = isStuck = isNoCollide = isBoss = needsSetup = hasCurtain = false;
        isInAir = isCharging = isRepeating = isBreakable = isCarrier = isExplosive = isTimed = false;
        isRunner = isGlowing = isBouncing = isSplitting = isOwnerless = isSpawner = isChained = false;
        isModeA = isModeB = isModeC = isModeD = isModeE = isSwitchable = useAltAtlas = false;
        isCharged = isSplit = isFrozen = isStatic = isExploding = isChainEnd = canTrigger = false;
        isStunned = isDetached = onRope = onChain = inObstacle = paused = useTarget = false;
        needsRedraw = isReverse = isSkipped = isReady = isBlocked = isSlowed = false;
        isInvulnerable = isNoHit = isCollectible = isVisible = false;
        isAnimating = isPhaseActive = isShown = isPending = isProcessed = isSelected = false;
        isDead = isFriendly = isNewlySpawned = isBlinking = isFlickering = false;
        isDamaged = isDelayed = isPulsing = hitDone = isWandering = isSwinging = isHooked = isLeftward = false;
        hasLinkage = false;
        timeSinceHit = attackCooldown = 0.0F;
        hasFrames = hasFrameZero = hasFrameOne = hasFrameTwo = hasFrameThree = hasFrameFive = hasFrameSix = hasFrameSeven = false;
        frameArrZero = frameArrOne = frameArrTwo = frameArrThree = framesFive = framesSix = framesSeven = null;
        moveDirection = 0;
        launchX = launchY = launchDistance = trailLength = 0.0F;
        chainActors = pilotActors = sprayActors = attachedActors = spinActors = linkedActors = null;
        attachedMap = null;
        effects = null;
        bodies = null;
        launchRatio = gravityFactor = wanderVelX = wanderVelY = 0.0F;
        rangeScale = shadowOffsetY = opacity = knockback = speedScale = 0.0F;
        shadowWidth = shadowHeight = pushScale = hitWidth = attachWidth = attachHeight = 0.0F;
        lifeTime = accelRate = reachScale = bobScale = heightScale = baseAngle = armAngle = 0.0F;
        frameCountA = frameCountB = frameCountC = frameCountD = bodyType = burstIndex = 0;
        retryCount = typeIndex = hitPoints = layerIndex = currentFrame = maxLoops = partIndex = partKind = 0;
        frameArrA = frameArrB = null;
        shootSpeed = launchSpeed = dashSpeed = totalDuration = riseSpeed = riseDuration = 0.0F;
        jitterInterval = swayRate = delayScale = swellScale = swingAngle = 0.0F;
        partnerX = partnerY = linkDistance = linkAngle = 0.0F;
        partnerBody = anchorBody = attachBody = pivotBody = pilotBody = sourceBody = hitData = launchSpeedBody = triggerBody = null;
        currentEffect = null;
        targetActor = null;
        phaseTime = timer = 0.0F;
        leverPositive = leverFired = false;
        dashDirection = 0;
        overlayFrames = null;
    }
}
